package com.qx.wz.magic.receiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The receiver command model: the receivers the protocol engine knows, the three request actions,
 * and the helpers that check arguments and read the receiver's time fields.
 */
public final class Commad {

    public enum Device {
        SR6(1, "SR6");

        private final int code;
        private final String name;

        Device(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    public enum Action {
        GET(0, "get"), SET(1, "set"), EXE(2, "exe");

        private final int code;
        private final String name;

        Action(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    private Commad() {
    }

    /** Integer.MAX_VALUE marks an unset field in the beans; such a value must not reach the receiver. */
    public static void checkParameter(int value) {
        if (value == Integer.MAX_VALUE) {
            throw new IllegalArgumentException("parameter not set");
        }
    }

    public static void checkParameter(double value) {
        if (value == Double.MAX_VALUE || Double.isNaN(value)) {
            throw new IllegalArgumentException("parameter not set");
        }
    }

    /** Receiver time "yyyyMMddHHmmss" (UTC) to epoch milliseconds; 0 when it can't be read. */
    public static long getUtcTimeFromStr(String value) {
        return parse(value, "yyyyMMddHHmmss");
    }

    /** Receiver time "yyyy-MM-dd HH:mm:ss" (UTC) to epoch milliseconds; 0 when it can't be read. */
    public static long getUtcTimeFromStr2(String value) {
        return parse(value, "yyyy-MM-dd HH:mm:ss");
    }

    private static long parse(String value, String pattern) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(value.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
