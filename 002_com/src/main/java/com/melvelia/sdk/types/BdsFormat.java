package com.melvelia.sdk.types;

/** The RTCM message set used for BeiDou. */
public enum BdsFormat {
    RTCM_STANDARD(0),
    RTCM_QX(1);

    private final int value;

    BdsFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
