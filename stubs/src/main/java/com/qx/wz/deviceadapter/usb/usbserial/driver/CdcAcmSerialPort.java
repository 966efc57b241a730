// Stand-in for usb-serial-for-android (repackaged by the SDK): the CDC-ACM driver, bulk transfers on the device's data interface.
package com.qx.wz.deviceadapter.usb.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

public class CdcAcmSerialPort implements UsbSerialPort {
    private static final int SET_LINE_CODING = 0x20;
    private static final int REQUEST_TYPE = 0x21; // class request to an interface

    private final UsbDeviceConnection connection;
    private final UsbInterface control;
    private final UsbInterface data;
    private final UsbEndpoint in;
    private final UsbEndpoint out;

    /** Claims the device's CDC data interface (the one with a bulk in and out endpoint). */
    public CdcAcmSerialPort(UsbDevice device, UsbDeviceConnection connection) throws IOException {
        this.connection = connection;
        UsbInterface ctl = device.getInterface(0), dat = null;
        UsbEndpoint bulkIn = null, bulkOut = null;
        for (int i = 0; i < device.getInterfaceCount() && dat == null; i++) {
            UsbInterface itf = device.getInterface(i);
            UsbEndpoint ei = null, eo = null;
            for (int e = 0; e < itf.getEndpointCount(); e++) {
                UsbEndpoint ep = itf.getEndpoint(e);
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) ei = ep;
                else eo = ep;
            }
            if (ei != null && eo != null) {
                dat = itf;
                bulkIn = ei;
                bulkOut = eo;
            }
        }
        if (dat == null) throw new IOException("no CDC data interface on " + device.getDeviceName());
        if (!connection.claimInterface(dat, true)) throw new IOException("cannot claim " + device.getDeviceName());
        this.control = ctl;
        this.data = dat;
        this.in = bulkIn;
        this.out = bulkOut;
    }

    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        // Values go out unchecked here; the library throws IllegalArgumentException for a
        // non-positive baud rate or unknown data bits or parity.
        byte[] coding = {(byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) (stopBits == STOPBITS_1 ? 0 : 2), (byte) parity, (byte) dataBits};
        if (connection.controlTransfer(REQUEST_TYPE, SET_LINE_CODING, 0, control.getId(), coding, coding.length, 1000) < 0) {
            throw new IOException("SET_LINE_CODING failed");
        }
    }

    @Override
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        // A failed transfer returns 0 here, like a timeout; the library's driver instead throws
        // IOException when the connection is lost.
        int n = connection.bulkTransfer(in, dest, dest.length, timeoutMillis);
        return Math.max(n, 0);
    }

    @Override
    public int write(byte[] src, int timeoutMillis) throws IOException {
        int n = connection.bulkTransfer(out, src, src.length, timeoutMillis);
        if (n < 0) throw new IOException("write failed");
        return n;
    }

    @Override
    public void close() {
        connection.releaseInterface(data);
        connection.close();
    }
}
