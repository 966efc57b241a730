package com.rentalix.aidl.bean;

/** One instrument-service reply: data when errorCode is 0, else the service's error code. */
public class Response<T> {
    /** The library's own codes, for calls that never reached a service implementation. */
    public static final int CODE_NOT_CONNECTED = -1;
    public static final int CODE_NOT_IMPLEMENTED = -2;
    public static final int CODE_NO_PERMISSION = -3;

    public T data;
    public int errorCode;
    public String message;

    public Response() {
    }

    public Response(T data, int errorCode, String message) {
        this.data = data;
        this.errorCode = errorCode;
        this.message = message;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public T getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
