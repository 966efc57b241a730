/*
 * Replaces the parent's USB lookup with a built-in serial port, set up from the option and
 * returned already open, which the parent then reads on its own thread and writes to.
 */
package com.qx.wz.deviceadapter.internalserial;

import com.qx.wz.deviceadapter.internalserial.mc120m.MC120MInternalSerialPort;
import com.qx.wz.deviceadapter.usb.UsbDeviceAdapter;
import com.qx.wz.deviceadapter.usb.UsbDeviceOption;
import com.qx.wz.deviceadapter.usb.usbserial.driver.UsbSerialPort;

import java.io.IOException;

/** A receiver on the phone's internal serial port: the option's serial path, set up for its module. */
public class InternalSerialAdapter extends UsbDeviceAdapter {
    public InternalSerialAdapter(UsbDeviceOption option) {
        super(option);
    }

    @Override
    protected UsbSerialPort openPort() throws IOException {
        // Matching is case-sensitive, and because equals is called on the literal, a null module
        // just picks the plain port.
        InternalSerialPortImpl port = "MC120M".equals(mUsbDeviceOption.getModule())
                ? new MC120MInternalSerialPort() : new InternalSerialPortImpl();
        port.setPath(mUsbDeviceOption.getSerialPath());
        port.setDefaultBaudrate(mUsbDeviceOption.getDefaultBaudRate());
        port.setRealBaudrate(mUsbDeviceOption.getRealBaudRate());
        port.setListener(mListener);
        // setConfig must run before open and sendCommands after it; if open throws, the parent's
        // reallyConnect reports a failed connect and waits for a device.
        port.setConfig();
        port.open();
        port.sendCommands();
        return port;
    }
}
