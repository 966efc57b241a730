package com.qx.wz.deviceadapter.internalserial;

import com.qx.wz.deviceadapter.QxDeviceListener;
import com.qx.wz.deviceadapter.usb.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A serial port built into the phone, opened as its device file (such as /dev/ttyMT0). The line is
 * used at the speed the system set; the two baud rates are kept for modules whose setup commands
 * switch between them. Subclasses send a module's setup commands.
 */
public class InternalSerialPortImpl implements UsbSerialPort {
    private String path;
    private int defaultBaudrate;
    private int realBaudrate;
    private QxDeviceListener listener;
    private RandomAccessFile file;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setListener(QxDeviceListener listener) {
        this.listener = listener;
    }

    public QxDeviceListener getListener() {
        return listener;
    }

    public void setDefaultBaudrate(int baudrate) {
        this.defaultBaudrate = baudrate;
    }

    public int getDefaultBaudrate() {
        return defaultBaudrate;
    }

    public void setRealBaudrate(int baudrate) {
        this.realBaudrate = baudrate;
    }

    public int getRealBaudrate() {
        return realBaudrate;
    }

    /** Module settings applied before open; a plain port has none. */
    public void setConfig() {
    }

    public void open() throws IOException {
        if (path == null) throw new IOException("no serial path");
        file = new RandomAccessFile(path, "rw");
    }

    /** A module's setup commands, sent after open; a plain port has none. */
    public void sendCommands() {
    }

    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) {
        this.realBaudrate = baudRate;
    }

    @Override
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        if (file == null) throw new IOException("port not open");
        int n = file.read(dest, 0, dest.length);
        return Math.max(n, 0);
    }

    @Override
    public int write(byte[] src, int timeoutMillis) throws IOException {
        if (file == null) throw new IOException("port not open");
        file.write(src);
        return src.length;
    }

    @Override
    public void close() throws IOException {
        if (file != null) file.close();
        file = null;
    }
}
