/*
 * Holds an enabled flag and seven text fields and converts them to and from a big-endian,
 * length-prefixed byte array. toBytes writes the flag word, then each string as a 4-byte length
 * followed by its UTF-8 bytes. fromBytes walks the same order with a running offset and accepts
 * shorter arrays that end before the owner, source and extra fields. Both methods depend on the
 * same field order, so a change to one must be matched in the other.
 */
package com.melvilor.layer.wms;

import com.melvilor.base.BigEndianCodec;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class WmsServerConfig {
  /**
   * Encoded as a 4-byte word, 1 for true and 0 for false; fromBytes reads this word first and
   * sets the field from it.
   */
  public boolean enabled = false;

  /**
   * Strings default to empty so toBytes can encode each one directly; a null here would make
   * getBytes throw NullPointerException.
   */
  public String label = "";
  public String remark = "";
  public String code = "";
  public String unit = "";

  public String owner = "";
  public String source = "";

  public String extra = "";

  public WmsServerConfig() {}

  // 二进制保存字串
  // Layout: enabled, label, remark, code, unit, owner, source, extra (each string as length + UTF-8 bytes)
  public byte[] toBytes() {
    byte[] byteLabel = null;
    byte[] byteRemark = null;
    byte[] byteCode = null;
    byte[] byteUnit = null;
    byte[] byteExtra = null;
    byte[] byteOwner = null;
    byte[] byteSource = null;
    // Every Java platform must support UTF-8, so the null return below is not reached in practice.
    try {
      byteLabel = label.getBytes("UTF-8");
      byteRemark = remark.getBytes("UTF-8");
      byteCode = code.getBytes("UTF-8");
      byteUnit = unit.getBytes("UTF-8");
      byteExtra = extra.getBytes("UTF-8");

      byteOwner = owner.getBytes("UTF-8");
      byteSource = source.getBytes("UTF-8");

    } catch (UnsupportedEncodingException e) {
      return null;
    }

    // Eight 4-byte words (the flag plus seven lengths) sit alongside the text, so with all strings
    // empty the array is exactly 32 bytes.
    byte[] bytes =
        new byte[4 + 4 + byteLabel.length + 4 + byteRemark.length + 4 + byteCode.length + 4
            + byteUnit.length + 4 + byteOwner.length + 4 + byteSource.length + 4 + byteExtra.length];
    int index = 0;

    BigEndianCodec.putInt(enabled ? 1 : 0, bytes, index);
    index += 4;

    BigEndianCodec.putInt(byteLabel.length, bytes, index);
    index += 4;
    // An empty string writes only its zero length, and index stays where it is.
    if (byteLabel.length > 0) {
      System.arraycopy(byteLabel, 0, bytes, index, byteLabel.length);
      index += byteLabel.length;
    }

    BigEndianCodec.putInt(byteRemark.length, bytes, index);
    index += 4;
    if (byteRemark.length > 0) {
      System.arraycopy(byteRemark, 0, bytes, index, byteRemark.length);
      index += byteRemark.length;
    }

    BigEndianCodec.putInt(byteCode.length, bytes, index);
    index += 4;
    if (byteCode.length > 0) {
      System.arraycopy(byteCode, 0, bytes, index, byteCode.length);
      index += byteCode.length;
    }

    BigEndianCodec.putInt(byteUnit.length, bytes, index);
    index += 4;
    if (byteUnit.length > 0) {
      System.arraycopy(byteUnit, 0, bytes, index, byteUnit.length);
      index += byteUnit.length;
    }

    // owner and source are written before extra, the order fromBytes expects when it reads the
    // optional tail.
    BigEndianCodec.putInt(byteOwner.length, bytes, index);
    index += 4;
    if (byteOwner.length > 0) {
      System.arraycopy(byteOwner, 0, bytes, index, byteOwner.length);
      index += byteOwner.length;
    }

    BigEndianCodec.putInt(byteSource.length, bytes, index);
    index += 4;
    if (byteSource.length > 0) {
      System.arraycopy(byteSource, 0, bytes, index, byteSource.length);
      index += byteSource.length;
    }

    BigEndianCodec.putInt(byteExtra.length, bytes, index);
    index += 4;
    if (byteExtra.length > 0) {
      System.arraycopy(byteExtra, 0, bytes, index, byteExtra.length);
      index += byteExtra.length;
    }

    return bytes;
  }

  // 从二进制中读取字串
  public void fromBytes(byte[] bytes) {
    if (null == bytes) return;

    // Any exception while decoding stops reading; fields assigned before it keep their new values,
    // and later ones keep what they held.
    try {
      // The enabled word is read first; the strings begin at offset 4, past it.
      enabled = BigEndianCodec.getInt(bytes, 0) != 0;
      int index = 4;

      int nLength = BigEndianCodec.getInt(bytes, index);
      index += 4;
      if (nLength > 0) {
        label = new String(Arrays.copyOfRange(bytes, index, index + nLength), "UTF-8");
      } else {
        label = "";
      }
      // Advancing by nLength moves index onto the next length word; a zero length adds nothing.
      index += nLength;

      nLength = BigEndianCodec.getInt(bytes, index);
      index += 4;
      if (nLength > 0) {
        remark = new String(Arrays.copyOfRange(bytes, index, index + nLength), "UTF-8");
      } else {
        remark = "";
      }
      index += nLength;

      nLength = BigEndianCodec.getInt(bytes, index);
      index += 4;
      if (nLength > 0) {
        code = new String(Arrays.copyOfRange(bytes, index, index + nLength), "UTF-8");
      } else {
        code = "";
      }
      index += nLength;

      nLength = BigEndianCodec.getInt(bytes, index);
      index += 4;
      if (nLength > 0) {
        unit = new String(Arrays.copyOfRange(bytes, index, index + nLength), "UTF-8");
      } else {
        unit = "";
      }
      index += nLength;

      // owner and source are only present in newer data
      if (index + 8 < bytes.length) {
        // This branch runs only when more than 8 bytes follow the unit field. Data that ends at
        // unit leaves index equal to bytes.length, so owner, source and extra are all reset to
        // empty.
        nLength = BigEndianCodec.getInt(bytes, index);
        index += 4;
        if (nLength > 0) {
          owner = new String(Arrays.copyOfRange(bytes, index, index + nLength), "UTF-8");
        } else {
          owner = "";
        }
        index += nLength;

        nLength = BigEndianCodec.getInt(bytes, index);
        index += 4;
        if (nLength > 0) {
          source = new String(Arrays.copyOfRange(bytes, index, index + nLength), "UTF-8");
        } else {
          source = "";
        }
        index += nLength;
      } else {
        owner = "";
        source = "";
        extra = "";
      }

      // extra is read only when more than 4 bytes remain. An empty extra takes up exactly 4 bytes,
      // fails this test and is set to empty anyway, which gives the same result.
      if (index + 4 < bytes.length) {
        nLength = BigEndianCodec.getInt(bytes, index);
        index += 4;
        if (nLength > 0) {
          extra = new String(Arrays.copyOfRange(bytes, index, index + nLength), "UTF-8");
        } else {
          extra = "";
        }
      } else {
        extra = "";
      }
    } catch (Exception ignored) {
    }
  }
}
