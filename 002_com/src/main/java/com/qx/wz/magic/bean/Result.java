package com.qx.wz.magic.bean;

import com.qx.wz.magic.receiver.Protocol;
import com.qx.wz.magic.receiver.bean.CmdResult;

/** Outcome of a receiver engine call: which method, its status and a message. */
public class Result {
    protected int methodCode;
    protected int statusCode;
    protected String message;

    public int getMethodCode() {
        return methodCode;
    }

    public void setMethodCode(int methodCode) {
        this.methodCode = methodCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /** Reads a decoded reply of the given protocol key; each reply bean reads its own part, the base nothing. */
    public void fillData(Protocol protocol, CmdResult cmdResult) {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
