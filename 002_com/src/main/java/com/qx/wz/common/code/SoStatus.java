/*
 * Gives each status code of the native positioning engine a message. getMessageByCode turns any
 * int into text, and ints with no entry still produce a string.
 */
package com.qx.wz.common.code;

/** Status codes of the native positioning engine (Asdk reportStatus). */
public enum SoStatus {
    QXWZ_SDK_STATUS_UNKNOWN(0, "unknown"),
    QXWZ_SDK_STATUS_STOP_SUCCESS(1, "stop success"),
    QXWZ_SDK_STATUS_CLEANUP_SUCCESS(2, "cleanup success"),
    QXWZ_SDK_STATUS_GNSS_HAVE_POSITION(3, "gnss has position"),
    QXWZ_SDK_STATUS_AUTH_SUCCESS(4, "auth success");

    private final int code;
    private final String message;

    SoStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Scans values() in order and returns the first match, e.g. 3 gives "gnss has position". An
     * unknown code such as 7 gives "status 7", so the result is never null.
     */
    public static String getMessageByCode(int code) {
        for (SoStatus status : values()) {
            if (status.code == code) {
                return status.message;
            }
        }
        return "status " + code;
    }
}
