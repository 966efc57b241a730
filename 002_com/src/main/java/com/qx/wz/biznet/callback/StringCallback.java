package com.qx.wz.biznet.callback;

import com.qx.wz.biznet.exception.QxException;

/** Receives a request's body as text, or its failure. */
public abstract class StringCallback {
    public abstract void onSuccess(String string);

    public abstract void onError(QxException anError);
}
