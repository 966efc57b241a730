package com.qx.wz.common.pop.common;

/** Errors the client itself raises about a POP API call. */
public enum ServerErrorCode {
    MISSING_PARAM(4001, "missing parameter"),
    RESULT_IS_NULL(5002, "the server returned no result");

    private final int code;
    private final String message;

    ServerErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
