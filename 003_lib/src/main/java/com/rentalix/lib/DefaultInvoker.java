package com.rentalix.lib;

import com.rentalix.aidl.AIDLData;
import com.rentalix.aidl.IMInvoker;

/**
 * 默认的调用器，原样返回传入的 {@link com.rentalix.aidl.AIDLData} 数据
 */
public class DefaultInvoker implements IMInvoker {

    public AIDLData reply = new AIDLData();

    public DefaultInvoker() {
        reply.success = false;
    }

    @Override
    public AIDLData invokeMethod(AIDLData data) throws Exception {
        // Returns the caller's own object, not a copy, so later changes are shared.
        return data;
    }
}
