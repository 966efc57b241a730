package com.melvilor.device.ntrip;

/**
 * How corrections are fetched. The plain names are links the receiver runs itself; the
 * CORS_CONNECT_MODE_ names are run by the app on the phone's network (NtripManager) and handed to
 * the receiver.
 */
public enum CorsConnectMode {
    NTRIP(0),
    TCP_CLIENT(1),
    TCP_SERVER(2),
    PPP(3),
    AUTO_CASTER(4),
    CUSTOM2(5),
    CUSTOM3(6),
    NTRIP_ALLYNAV(7),
    TERSUS_NET(8),
    CMCC_TERSUS(9),
    CORS_CONNECT_MODE_NTRIP(16),
    CORS_CONNECT_MODE_TCP(17),
    CORS_CONNECT_MODE_SERVER(18),
    CORS_CONNECT_MODE_CMCC_TERSUS(19),
    CORS_CONNECT_MODE_NTRIP_JIEBO(20);

    private final int value;

    CorsConnectMode(int value) {
        this.value = value;
    }

    /** Name shown in the mode lists. */
    public String getName() {
        return name();
    }

    public int getValue() {
        return value;
    }

    /** Unknown values give NTRIP. */
    public static CorsConnectMode fromValue(int value) {
        for (CorsConnectMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return NTRIP;
    }
}
