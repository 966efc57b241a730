package com.melvilor.device.command;

import com.melvilor.base.StringUtils;

/** JMS commands: the text followed by "*CS", CS the XOR of its bytes as two hex digits. */
public class CommandBuilder {
    public static String wrapCommand(String text) {
        int sum = 0;
        for (int i = 0; i < text.length(); i++) {
            sum ^= text.charAt(i) & 0xFF;
        }
        return StringUtils.format("%s*%02X", text, sum);
    }
}
