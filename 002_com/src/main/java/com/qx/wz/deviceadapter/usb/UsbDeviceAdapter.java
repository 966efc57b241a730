package com.qx.wz.deviceadapter.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.deviceadapter.internal.AbDeviceAdapter;
import com.qx.wz.deviceadapter.usb.usbserial.driver.CdcAcmSerialPort;
import com.qx.wz.deviceadapter.usb.usbserial.driver.UsbSerialPort;

import java.io.IOException;

/**
 * A receiver on a serial port: opens the port, reads it on a UsbIOManager thread (data and NMEA go
 * to the listener) and writes commands to it. This class takes the first attached USB device the
 * app may use, as a CDC-ACM port at the real baud rate; subclasses open other ports.
 */
public class UsbDeviceAdapter extends AbDeviceAdapter {
    protected final UsbDeviceOption mUsbDeviceOption;
    protected volatile UsbSerialPort mPort;
    private UsbIOManager mIOManager;

    public UsbDeviceAdapter(UsbDeviceOption option) {
        super(option);
        this.mUsbDeviceOption = option;
    }

    @Override
    public void init() {
    }

    /** The opened port, or null when there is none to open. */
    protected UsbSerialPort openPort() throws IOException {
        Context context = mUsbDeviceOption.getContext();
        UsbManager manager = context == null ? null : (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) return null;
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (!manager.hasPermission(device)) continue;
            UsbDeviceConnection connection = manager.openDevice(device);
            if (connection == null) continue;
            CdcAcmSerialPort port = new CdcAcmSerialPort(device, connection);
            try {
                port.setParameters(mUsbDeviceOption.getRealBaudRate(), UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1,
                        UsbSerialPort.PARITY_NONE);
            } catch (IOException e) {
                connection.close();
                throw e;
            }
            return port;
        }
        return null;
    }

    @Override
    protected boolean reallyConnect() {
        try {
            mPort = openPort();
        } catch (IOException e) {
            mPort = null;
        }
        if (mPort == null) {
            onStatusChanged(QxSdkStatus.QXWZ_STATUS_DEVICE_CONNECT_FAIL_WAITING_DEVICE_ATTACH.getCode(),
                    QxSdkStatus.QXWZ_STATUS_DEVICE_CONNECT_FAIL_WAITING_DEVICE_ATTACH.getMessage());
            return false;
        }
        mIOManager = new UsbIOManager(mPort, mListener);
        mIOManager.setCallback(this);
        mIOManager.start();
        return true;
    }

    @Override
    protected boolean reallyDisConnect() {
        if (mIOManager != null) {
            mIOManager.stopLoop();
            mIOManager = null;
        }
        UsbSerialPort port = mPort;
        mPort = null;
        if (port == null) return false;
        try {
            port.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        return true;
    }

    @Override
    protected boolean reallyWriteData(byte[] data) {
        UsbSerialPort port = mPort;
        if (port == null) return false;
        try {
            return port.write(data, 1000) == data.length;
        } catch (IOException e) {
            return false;
        }
    }
}
