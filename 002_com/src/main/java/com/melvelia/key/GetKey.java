/*
 * Derives key and IV strings from joined inputs. The inputs are hashed to hex by HashUtil, XORed
 * with a fixed key, then XORed again using unmasked text as the key. The IV path keeps 16 hex
 * characters and reverses the result, while the key path swaps character pairs. The no-argument
 * overloads skip hashing and XOR an empty array with decoded text.
 */
package com.melvelia.key;

public class GetKey {

    public String generateIV1(String... s) {
        ByteCipher bc = new ByteCipher();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length; i++) {
            sb.append(s[i]);
        }
        // substring(0, 16) keeps the first 16 hex characters, one byte per character.
        byte[] bytes = HashUtil.hashHex(sb.toString()).substring(0, 16).getBytes();
        String key = new String(
                new byte[]{}
        );
        bytes = bc.decryptBytes(bytes, key);
        String password = HttpUtil.unmaskText("");
        password = bc.decryptToString(bytes, password);
        StringBuilder build = new StringBuilder(password);
        // Reversal is the IV path's last step; generateKey1 swaps pairs instead.
        return build.reverse().toString();
    }

    public String generateIV(String... s) {
        return generateIV1(s);
    }

    public String generateKey1(String... s) {
        ByteCipher bc = new ByteCipher();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length; i++) {
            sb.append(s[i]);
        }
        byte[] bytes = HashUtil.hashHex(sb.toString()).getBytes();
        String key = new String(
                new byte[]{}
        );
        bytes = bc.decryptBytes(bytes, key);
        String content = HttpUtil.unmaskText("");
        key = bc.decryptToString(bytes, content);

        return bc.decodeSwap(key);
    }

    public String generateIV() {
        ByteCipher bc = new ByteCipher();
        byte[] bytes = new byte[]{};
        String key = GetSign.decodeText("");
        return bc.decryptToString(bytes, key);
    }

    public String generateKey(String... s) {
        return generateKey1(s);
    }

    public String generateKey() {
        ByteCipher bc = new ByteCipher();
        byte[] bytes = new byte[]{};
        String key = GetSign.decodeText("");
        return bc.decryptToString(bytes, key);
    }
}
