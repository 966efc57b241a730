package com.qx.wz.sdk.bean;

/** Source of the NTRIP account: the receiver vendor's service or the user's own caster. */
public enum NtripType {
    QX_OSS(0),
    OTHER_NTRIP(1);

    private final int value;

    NtripType(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }
}
