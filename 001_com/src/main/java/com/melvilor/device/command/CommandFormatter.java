package com.melvilor.device.command;

import com.melvilor.base.StringUtils;

/** Good Survey commands: "$body*CS", CS the XOR of the body's bytes as two hex digits. */
public class CommandFormatter {
    public static String formatCommand(String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i) & 0xFF;
        }
        return StringUtils.format("$%s*%02X", body, sum);
    }
}
