// Stand-in for the vendor's native request-signing library (libwznativeglue): an HMAC-SHA256 request signature in Java.
package com.qx.wz.wznativeglue;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class WzNativeGlueUtil {
    private WzNativeGlueUtil() {
    }

    /** Hex HMAC-SHA256, keyed by the app secret, of path, sorted parameters, timestamp and app key. */
    public static String buildSignature(String path, Map<String, String> params, String timestamp, String appKey,
            String appSecret) {
        StringBuilder text = new StringBuilder(path == null ? "" : path);
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                text.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        text.append('&').append(timestamp).append('&').append(appKey);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((appSecret == null ? "" : appSecret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA256 unavailable", e);
        }
    }

    public static String getVersion() {
        return "1.0.0";
    }

    public static boolean isLibLoadedSuccess() {
        return true;
    }
}
