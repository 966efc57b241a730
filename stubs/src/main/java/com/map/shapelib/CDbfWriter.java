// Stand-in for the shapelib DBF writer wrapper (com.map.shapelib, a vendor native library no registry serves): writes a dBase III attribute table.
package com.map.shapelib;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CDbfWriter {
  private String path;
  private final List<byte[]> names = new ArrayList<>();
  private final List<int[]> fields = new ArrayList<>(); // type, width, decimals
  private final List<byte[][]> rows = new ArrayList<>();

  /** Starts a table to be written to path by close. */
  public boolean create(String path) {
    this.path = path;
    names.clear();
    fields.clear();
    rows.clear();
    return true;
  }

  /** type 0 text, 1 integer, 2 double (shapelib's field types). */
  public int addField(byte[] name, int length, int type, int width, int decimals) {
    names.add(Arrays.copyOf(name, Math.min(length, 10)));
    fields.add(new int[] {type, Math.max(1, Math.min(width, 254)), type == 2 ? decimals : 0});
    return fields.size() - 1;
  }

  private byte[][] row(int index) {
    while (rows.size() <= index) {
      rows.add(new byte[fields.size()][]);
    }
    return rows.get(index);
  }

  private void put(int row, int field, byte[] value) {
    int width = fields.get(field)[1];
    row(row)[field] = Arrays.copyOf(value, Math.min(value.length, width));
  }

  public boolean writeString(int row, int field, byte[] value, int length) {
    put(row, field, Arrays.copyOf(value, length));
    return true;
  }

  public boolean writeInt(int row, int field, int value) {
    put(row, field, String.valueOf(value).getBytes(StandardCharsets.US_ASCII));
    return true;
  }

  public boolean writeDouble(int row, int field, double value) {
    String text = String.format(Locale.ROOT, "%." + fields.get(field)[2] + "f", value);
    put(row, field, text.getBytes(StandardCharsets.US_ASCII));
    return true;
  }

  /** Writes the table; false when it cannot be written. */
  public boolean close() {
    if (path == null) {
      return false;
    }
    int recordLength = 1;
    for (int[] f : fields) {
      recordLength += f[1];
    }
    int headerLength = 32 + 32 * fields.size() + 1;
    ByteBuffer out = ByteBuffer.allocate(headerLength + recordLength * rows.size() + 1).order(ByteOrder.LITTLE_ENDIAN);
    Calendar now = Calendar.getInstance();
    out.put((byte) 3).put((byte) (now.get(Calendar.YEAR) - 1900)).put((byte) (now.get(Calendar.MONTH) + 1))
        .put((byte) now.get(Calendar.DAY_OF_MONTH));
    out.putInt(rows.size()).putShort((short) headerLength).putShort((short) recordLength).put(new byte[20]);
    for (int i = 0; i < fields.size(); i++) {
      int[] f = fields.get(i);
      out.put(Arrays.copyOf(names.get(i), 11)).put((byte) (f[0] == 0 ? 'C' : 'N')).put(new byte[4]);
      out.put((byte) f[1]).put((byte) f[2]).put(new byte[14]);
    }
    out.put((byte) 0x0D);
    for (byte[][] row : rows) {
      out.put((byte) ' ');
      for (int i = 0; i < fields.size(); i++) {
        int width = fields.get(i)[1];
        byte[] value = i < row.length && row[i] != null ? row[i] : new byte[0];
        byte[] cell = new byte[width];
        Arrays.fill(cell, (byte) ' ');
        // numbers are right-aligned, text left-aligned
        int start = fields.get(i)[0] == 0 ? 0 : width - value.length;
        System.arraycopy(value, 0, cell, start, value.length);
        out.put(cell);
      }
    }
    out.put((byte) 0x1A);
    try (FileOutputStream stream = new FileOutputStream(path)) {
      stream.write(out.array());
      return true;
    } catch (IOException e) {
      return false;
    } finally {
      path = null;
    }
  }
}
