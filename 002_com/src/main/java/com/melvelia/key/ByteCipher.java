/*
 * XORs byte arrays with a repeating character key and swaps adjacent characters of strings; the
 * public methods only forward to the private helpers. The XOR helpers change the passed array in
 * place, so callers' input is overwritten.
 */
package com.melvelia.key;

public class ByteCipher {

    private byte[] xorWithKey(byte[] data, String key) {
        int dataSize = data.length;
        int sizeOfKey = key.length();
        for (int i = 0; i < dataSize; i++) {
            // The key index wraps with i % key length, so a three-character key reuses its first
            // character at positions 0, 3 and 6.
            data[i] ^= key.charAt(i % sizeOfKey);
        }
        return data;
    }

    private String xorWithKeyToString(byte[] data, String key) {
        int dataSize = data.length;
        int sizeOfKey = key.length();
        for (int i = 0; i < dataSize; i++) {
            data[i] ^= key.charAt(i % sizeOfKey);
        }
        return new String(data);
    }

    private String swapPairs(String buff) {
        int length = buff.length();
        char[] chars = buff.toCharArray();
        // Stopping before length - 1 leaves an odd last character in place: "abc" becomes "bac".
        for (int i = 0; i < (length - 1); i += 2) {
            char t = chars[i];
            chars[i] = chars[i + 1];
            chars[i + 1] = t;
        }
        return new String(chars);
    }

    public String decodeSwap(String buff) {
        return swapPairs(buff);
    }

    public byte[] decryptBytes(byte[] bytes, String s) {
        return xorWithKey(bytes, s);
    }

    public String decryptToString(byte[] bytes, String s) {
        return xorWithKeyToString(bytes, s);
    }
}
