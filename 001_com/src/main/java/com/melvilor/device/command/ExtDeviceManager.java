package com.melvilor.device.command;

/** A driver for receivers with extra data channels (ports) the app can register and use. */
public class ExtDeviceManager extends DeviceManager {
    public int getChannelCount() {
        return getChannelList().size();
    }
}
