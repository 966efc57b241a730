/*
 * What the connected receiver has told about itself: identity, versions, power and the parts it
 * carries. The drivers fill it from the replies; the info pages read it.
 */
package com.melvilor.device.command;

import com.melvilor.software.settings.SensorMode;

import core.gnss.device.data.CorsConfig;
import core.gnss.device.data.RoleType;

public class DeviceState {
    public String serialNumber = "";
    public String partNumber = "";
    public String model = "";
    public String boardName = "";
    public String firmwareVersion = "";
    public String hardwareVersion = "";
    public String biosVersion = "";
    public String bootVersion = "";
    /** Battery charge as text, with or without a trailing '%'. */
    public String batteryPower = "";
    public String licenseFence = "";
    public String activateDate = "";
    public boolean wifiEnabled = false;
    public boolean ttsEnabled = false;
    public SensorMode sensorMode = SensorMode.MODE_SENSOR_NULL;
    /** The work role the receiver reports (base, rover, static). */
    public RoleType role = RoleType.None;
    public final Config config = new Config();
    /** Sighting target on the pole (tilt survey by camera). */
    public final Target target = new Target();
    /** Last camera-to-antenna vector the receiver reported. */
    public String iceVector = "";
    /** The IMU's effective-time reply, "minutes|IMU status|odometer status" (the image survey shows it); empty when none came. */
    public String text = "";
    public final OemInfo oemInfo = new OemInfo();
    public final VersionInfo versionInfo = new VersionInfo();
    public final ReceiverInfo receiverInfo = new ReceiverInfo();
    public final Antenna antenna = new Antenna();
    public final RadioInfo radioInfo = new RadioInfo();

    public static class OemInfo {
        public String serialNumber = "";
        public String version = "";
    }

    public static class VersionInfo {
        public String productName = "";
        public String buildDate = "";
        public String versionNumber = "";
        public String versionDate = "";
    }

    public static class Target {
        public String type = "";
        public double width = 0;
        public double height = 0;
        public double offsetX = 0;
        public double offsetY = 0;
    }

    /** What the receiver is set up with. */
    public static class Config {
        public final ReceiverSetup receiver = new ReceiverSetup();
        /** Radio channel frequencies the receiver reported. */
        public final CorsConfig.Radio radioConfig = new CorsConfig.Radio();
        public final NetworkConfig networkConfig = new NetworkConfig();
    }

    public static class NetworkConfig {
        public final ApnConfig apnConfig = new ApnConfig();
    }

    /** Whether the receiver can choose its APN itself. */
    public static class ApnConfig {
        public boolean autoApn = false;
    }

    public static class ReceiverSetup {
        /** Highest raw-data record rate in Hz (0: not reported). */
        public int recordRate = 0;
    }

    /** The receiver's antenna: name, phase-centre heights (m) and radius (m). */
    public static class Antenna {
        public String name = "";
        public double height = 0;
        public double heightL1 = 0;
        public double heightL2 = 0;
        public double radius = 0;
    }

    public static class RadioInfo {
        public String model = "";
    }

    /** Name and accuracy coefficients of the receiver model. */
    public static class ReceiverInfo {
        public String name = "";
        public double horizontalCoef = 0;
        public double verticalCoef = 0;
        public double staticHorizontalCoef = 0;
        public double staticVerticalCoef = 0;
    }
}
