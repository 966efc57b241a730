// Stand-in for the shapelib DBF reader wrapper (com.map.shapelib, a vendor native library no registry serves): reads a dBase III attribute table.
package com.map.shapelib;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

public class CDbfReader {
  private byte[] data;
  private int fieldCount;
  private int recordCount;
  private int headerLength;
  private int recordLength;

  public boolean open(String path) {
    try {
      data = Files.readAllBytes(new File(path).toPath());
    } catch (IOException e) {
      data = null;
      return false;
    }
    if (data.length < 33) {
      data = null;
      return false;
    }
    ByteBuffer header = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    recordCount = header.getInt(4);
    headerLength = header.getShort(8) & 0xFFFF;
    recordLength = header.getShort(10) & 0xFFFF;
    fieldCount = Math.max(0, (headerLength - 33) / 32);
    return true;
  }

  public void close() {
    data = null;
  }

  public int getFieldCount() {
    return data == null ? 0 : fieldCount;
  }

  public int getRecordCount() {
    return data == null ? 0 : recordCount;
  }

  private int descriptor(int field) {
    return 32 + 32 * field;
  }

  public byte[] getFieldName(int field) {
    int start = descriptor(field);
    int end = start;
    while (end < start + 11 && data[end] != 0) {
      end++;
    }
    return Arrays.copyOfRange(data, start, end);
  }

  /** 0 text, 1 integer (a number without decimals), 2 double, 3 logical. */
  public int getFieldType(int field) {
    char type = (char) data[descriptor(field) + 11];
    int decimals = data[descriptor(field) + 17];
    switch (type) {
      case 'N':
        return decimals == 0 ? 1 : 2;
      case 'F':
        return 2;
      case 'L':
        return 3;
      default:
        return 0;
    }
  }

  /** The field's bytes without the padding; empty for a row or field that is not there. */
  public byte[] readField(int row, int field) {
    if (data == null || row < 0 || row >= recordCount || field < 0 || field >= fieldCount) {
      return new byte[0];
    }
    int offset = headerLength + row * recordLength + 1;
    for (int i = 0; i < field; i++) {
      offset += data[descriptor(i) + 16] & 0xFF;
    }
    int width = data[descriptor(field) + 16] & 0xFF;
    int start = offset, end = offset + width;
    while (start < end && data[start] == ' ') {
      start++;
    }
    while (end > start && (data[end - 1] == ' ' || data[end - 1] == 0)) {
      end--;
    }
    return Arrays.copyOfRange(data, start, end);
  }
}
