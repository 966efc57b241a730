/*
 * Holds the Bluetooth-specific device settings (default and actual baud rate, module, IC and
 * serial path) on top of the shared DeviceOption fields. Instances are created only through the
 * nested Builder. The Builder collects values with chained setters, and build() checks the
 * inherited context and fills in a default disconnect time. It then hands itself to the private
 * constructor, which copies every field once.
 */
package com.qx.wz.deviceadapter.bluetooth;

import com.qx.wz.deviceadapter.option.DeviceOption;
import com.qx.wz.xutils.ObjectUtil;

/**
 * 描述: 蓝牙设备option option构建类
 */

public class BtDeviceOption extends DeviceOption {

    private int defaultBaudRate;
    private int realBaudRate;
    private String module;
    private String ic;
    private String serialPath;


    private BtDeviceOption(BtDeviceOption.Builder builder) {
        super(builder);
        this.defaultBaudRate = builder.defaultBaudRate;
        this.realBaudRate = builder.realBaudRate;
        this.module = builder.module;
        this.ic = builder.ic;
        this.serialPath = builder.serialPath;
    }

    public int getDefaultBaudRate() {
        return this.defaultBaudRate;
    }

    public int getRealBaudRate() {
        return this.realBaudRate;
    }

    public String getModule() {
        return this.module;
    }

    public String getIC() {
        return this.ic;
    }

    public String getSerialPath() {
        return this.serialPath;
    }

    public String toString() {
        return "BtDeviceOption{ defaultbaudRate=" + this.defaultBaudRate + " realBaudRate=" + this.realBaudRate + " module=" + this.module + " IC=" + this.ic + " serialPath=" + this.serialPath + "} " + super.toString();
    }

    public static final class Builder extends DeviceOption.Builder<BtDeviceOption.Builder> {

        /**
         * A value of -1 marks a rate that was never set. The setters reject negative values, so -1
         * can only come from this default.
         */
        private int defaultBaudRate = -1;
        private int realBaudRate = -1;
        private String module;
        private String ic;
        private String serialPath;

        /**
         * The strings start empty rather than null, though the setters below accept null and store
         * it as given.
         */
        public Builder() {
            this.module = "";
            this.ic = "";
            this.serialPath = "";
        }

        public final BtDeviceOption.Builder defaultBaudRate(int defaultBaudRate) {
            if (defaultBaudRate < 0) {
                throw new IllegalArgumentException("baudRate < 0");
            } else {
                this.defaultBaudRate = defaultBaudRate;
                return this;
            }
        }

        public final BtDeviceOption.Builder realBaudRate(int realBaudRate) {
            if (realBaudRate < 0) {
                throw new IllegalArgumentException("baudRate < 0");
            } else {
                this.realBaudRate = realBaudRate;
                return this;
            }
        }

        public final BtDeviceOption.Builder module(String module) {
            this.module = module;
            return this;
        }

        public final BtDeviceOption.Builder ic(String ic) {
            this.ic = ic;
            return this;
        }

        public final BtDeviceOption.Builder serialPath(String serialPath) {
            this.serialPath = serialPath;
            return this;
        }

        public final BtDeviceOption build() {
            ObjectUtil.checkNonNull(this.context, "context == null");
            // disconnectTime becomes 60000 only when both disconnectTime and tryConnectCount are
            // negative. If either one was set to a non-negative value, both are kept as given; for
            // example, disconnectTime -1 with tryConnectCount 3 stays -1.
            if (this.disconnectTime < 0L && this.tryConnectCount < 0) {
                this.disconnectTime = 60000L;
            }

            return new BtDeviceOption(this);
        }
    }
}
