/*
 * Hashes a string with the MessageDigest algorithm named by unmasked text and renders the digest
 * as lowercase hex.
 */
package com.melvelia.key;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    public static String hashHex(String s) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance(HttpUtil.unmaskText("")).digest(s.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(GetSign.decodeText(""));
        }

        // Signum 1 reads the digest as unsigned, and toString(16) drops leading zeros, so hex can
        // be shorter than 32 characters and the loop then prefixes text.
        String hex = new BigInteger(1, digest).toString(16);
        for (int i = 0; i < 32 - hex.length(); i++)
            hex = new StringBuilder().insert(0, HttpUtil.unmaskText("")).append(hex).toString();
        return hex;
    }


}
