package com.qx.wz.device.bean;

/** Who provides the NTRIP account, and the server type the receiver's link setting carries for it. */
public enum Ntrip {
    QX_OSS(0, "1"),
    OTHER_NTRIP(1, "2");

    private final int code;
    private final String value;

    Ntrip(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    /** The server type for an ntripType code; the user's own caster when the code is unknown. */
    public static String getNtripValue(int code) {
        for (Ntrip ntrip : values()) {
            if (ntrip.code == code) {
                return ntrip.value;
            }
        }
        return OTHER_NTRIP.value;
    }
}
