package com.qx.wz.biznet.exception;

/** A failed request: the HTTP status (or -1 when no answer came) and the reason. */
public class QxException extends Exception {
    private final int code;

    public QxException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
