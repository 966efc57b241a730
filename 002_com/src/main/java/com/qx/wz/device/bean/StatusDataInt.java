/*
 * One mutable bean covers two uses. Its three constructors set the result alone, the result with
 * the disconnect flag, or the result with parsed event Info. Any field a constructor skips stays
 * false or null. message can be set only through setMessage, and info only through its
 * constructor.
 */
package com.qx.wz.device.bean;

/**
 * An int device value: the connection status (11017 connected, 11018 disconnected, 6003 taken
 * over by another controller, 6004 and up receiver events with their parsed info) or a setting.
 */
public class StatusDataInt extends Status {
    private int result;
    /**
     * Set only by the two-argument constructor or the setter; false otherwise.
     */
    private boolean normalDisconnect;
    private String message;
    /**
     * Null unless the Info constructor was used. getInfo returns this same object, so changes made
     * through it show here.
     */
    private Info info;

    public StatusDataInt(int result) {
        this.result = result;
    }

    public StatusDataInt(int result, boolean normalDisconnect) {
        this.result = result;
        this.normalDisconnect = normalDisconnect;
    }

    public StatusDataInt(int result, Info info) {
        this.result = result;
        this.info = info;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public boolean isNormalDisconnect() {
        return normalDisconnect;
    }

    public void setNormalDisconnect(boolean normalDisconnect) {
        this.normalDisconnect = normalDisconnect;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Info getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "StatusDataInt{result=" + result + ", normalDisconnect=" + normalDisconnect + ", message=" + message
                + ", info=" + info + '}';
    }

    /** The fields of a receiver event's info text: a result, an error code and up to seven raw params. */
    public static class Info {
        /**
         * The event's own result, separate from the outer status code in StatusDataInt.result.
         */
        private int result;
        private int errorCode;
        /**
         * The seven params are write-only here; only toString reads them, and they are kept as raw
         * strings.
         */
        private String params1;
        private String params2;
        private String params3;
        private String params4;
        private String params5;
        private String params6;
        private String params7;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setParams1(String params1) {
            this.params1 = params1;
        }

        public void setParams2(String params2) {
            this.params2 = params2;
        }

        public void setParams3(String params3) {
            this.params3 = params3;
        }

        public void setParams4(String params4) {
            this.params4 = params4;
        }

        public void setParams5(String params5) {
            this.params5 = params5;
        }

        public void setParams6(String params6) {
            this.params6 = params6;
        }

        public void setParams7(String params7) {
            this.params7 = params7;
        }

        @Override
        public String toString() {
            // Unset params print as "null", so an event that filled two params shows the other
            // five as null.
            return "Info{result=" + result + ", errorCode=" + errorCode + ", params=" + params1 + "," + params2 + ","
                    + params3 + "," + params4 + "," + params5 + "," + params6 + "," + params7 + '}';
        }
    }
}
