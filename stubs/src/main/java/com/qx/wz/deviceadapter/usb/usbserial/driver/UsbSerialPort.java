// Stand-in for usb-serial-for-android (repackaged by the SDK): a serial port read and written in blocks.
package com.qx.wz.deviceadapter.usb.usbserial.driver;

import java.io.IOException;

public interface UsbSerialPort {
    int DATABITS_8 = 8;
    int STOPBITS_1 = 1;
    int PARITY_NONE = 0;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    /** Reads what has arrived into dest within the timeout; 0 when nothing came. */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    int write(byte[] src, int timeoutMillis) throws IOException;

    void close() throws IOException;
}
