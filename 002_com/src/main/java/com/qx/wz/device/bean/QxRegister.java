package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Device;

/** The receiver's registration settings, as reported or to be set. */
public class QxRegister extends Status {
    private final Device.Register register;

    public QxRegister(Device.Register register) {
        this.register = register;
    }

    public Device.Register getRegister() {
        return register;
    }

    @Override
    public String toString() {
        return "QxRegister{" + register + '}';
    }
}
