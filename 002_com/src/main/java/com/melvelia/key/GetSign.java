/*
 * Fetches sign text with an HTTP GET that carries the caller's string as one query parameter. It
 * also provides decodeText, an alternating two-value XOR that the key classes use to turn masked
 * literals into text.
 */
package com.melvelia.key;

import java.util.HashMap;
import java.util.Map;

public class GetSign {

    public String getSign(String s) throws Exception {
        return getSign1(s);
    }

    public  String getSign1(String s) throws Exception {
        String url = HttpUtil.unmaskText("");
        Map<String, String> params = new HashMap<>();
        params.put(decodeText(""),s);
        String signInfo = HttpUtil.httpGet(url,params);
        return signInfo;
    }

    public static String decodeText(String buff) {
        int length = buff.length();
        char[] chars = new char[length];
        // From the end backwards, characters alternate XOR 0x54 and 0x32: length 4 uses 0x54 at
        // positions 3 and 1 and 0x32 at positions 2 and 0.
        for (int i = length - 1; i >= 0; ) {
            chars[i] = (char) (buff.charAt(i--) ^ 0x54);
            if (i < 0) {
                break;
            }
            chars[i] = (char) (buff.charAt(i--) ^ 0x32);
        }

        return new String(chars);
    }
}
