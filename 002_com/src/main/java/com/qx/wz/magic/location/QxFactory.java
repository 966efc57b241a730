package com.qx.wz.magic.location;

import com.qx.wz.magic.receiver.QxReceiver;

/** Hands out the SDK's services by id: 0 is the receiver protocol API. */
public final class QxFactory {
    public static final int SERVICE_RECEIVER = 0;

    private QxFactory() {
    }

    public static Object getQxService(int service) {
        if (service == SERVICE_RECEIVER) {
            return QxReceiver.getInstance();
        }
        return null;
    }
}
