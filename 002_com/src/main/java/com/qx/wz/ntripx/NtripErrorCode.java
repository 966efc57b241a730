package com.qx.wz.ntripx;

/** Errors the NTRIP client raises to its callback. */
public enum NtripErrorCode {
    NtripRunError(1500);

    private final int code;

    NtripErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
