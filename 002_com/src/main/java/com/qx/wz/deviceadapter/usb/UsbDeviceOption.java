/*
 * Immutable serial-port settings made through the nested Builder, which adds module, chip, device
 * path and two baud rates to the shared DeviceOption builder fields. InternalSerialAdapter reads
 * the module, serial path and both rates. UsbDeviceAdapter uses only the real rate, for its
 * CDC-ACM port.
 */
package com.qx.wz.deviceadapter.usb;

import com.qx.wz.deviceadapter.option.DeviceOption;

/**
 * A serial receiver's settings: module and chip names, the serial device path (internal ports),
 * and the baud rate it starts at and the one it is switched to.
 */
public class UsbDeviceOption extends DeviceOption {
    private final String module;
    private final String ic;
    private final String serialPath;
    private final int defaultBaudRate;
    private final int realBaudRate;

    /**
     * Protected so a subclass with its own builder can reach it; the parent constructor copies the
     * common builder fields first, then the serial fields are taken.
     */
    protected UsbDeviceOption(Builder builder) {
        super(builder);
        this.module = builder.module;
        this.ic = builder.ic;
        this.serialPath = builder.serialPath;
        this.defaultBaudRate = builder.defaultBaudRate;
        this.realBaudRate = builder.realBaudRate;
    }

    public String getModule() {
        return module;
    }

    public String getIc() {
        return ic;
    }

    public String getSerialPath() {
        return serialPath;
    }

    public int getDefaultBaudRate() {
        return defaultBaudRate;
    }

    public int getRealBaudRate() {
        return realBaudRate;
    }

    public static class Builder extends DeviceOption.Builder<Builder> {
        private String module;
        private String ic;
        private String serialPath;
        /**
         * 9600 and 115200 apply when the caller sets no rate; neither setter checks its range, so
         * 0 or a negative rate is kept as given.
         */
        private int defaultBaudRate = 9600;
        private int realBaudRate = 115200;

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder ic(String ic) {
            this.ic = ic;
            return this;
        }

        public Builder serialPath(String serialPath) {
            this.serialPath = serialPath;
            return this;
        }

        public Builder defaultBaudRate(int baudRate) {
            this.defaultBaudRate = baudRate;
            return this;
        }

        public Builder realBaudRate(int baudRate) {
            this.realBaudRate = baudRate;
            return this;
        }

        public UsbDeviceOption build() {
            return new UsbDeviceOption(this);
        }
    }
}
