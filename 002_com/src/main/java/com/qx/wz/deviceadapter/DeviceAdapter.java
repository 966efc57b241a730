package com.qx.wz.deviceadapter;

/** A transport to a GNSS device: connect, write, report through the listener. */
public interface DeviceAdapter {
    void init();

    void setListener(QxDeviceListener listener);

    boolean connect();

    void disconnect();

    boolean isConnected();

    boolean writeData(byte[] data);

    void destroy();
}
