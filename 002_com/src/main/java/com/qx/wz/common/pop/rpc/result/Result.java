/*
 * A serializable reply envelope holding a code, a message and typed data. The four constructors
 * set different subsets of these fields, and the setters allow a decoder or a caller to fill them
 * in later.
 */
package com.qx.wz.common.pop.rpc.result;

import java.io.Serializable;

/** A POP API reply: code 0 for success, a message, and the data. */
public class Result<T> implements Serializable {
    private int code;
    private String message;
    private T data;

    public Result() {
    }

    /**
     * Leaves code at 0, so a result built from data alone counts as success.
     */
    public Result(T data) {
        this.data = data;
    }

    /**
     * Leaves data null. This is the form used for failures such as acquireDsk's code -1.
     */
    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Result(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Wraps the message in single quotes even when it is null, so an empty Result prints as
        // Result{code=0, message='null', data=null}.
        return "Result{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
