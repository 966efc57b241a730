package com.qx.wz.xutils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-CBC for the receiver's FINDCM secret. */
public final class QxCipherUtil {

    private QxCipherUtil() {
    }

    /** Decrypts a Base64 AES/CBC/PKCS5 text with the given key and IV; null when it can't. */
    public static String decryptStringCBC_SR6(String secret, String key, String iv) {
        if (StringUtil.isBlank(secret) || key == null || iv == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(Base64.decode(secret, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
