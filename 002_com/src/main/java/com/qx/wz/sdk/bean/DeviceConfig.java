/*
 * Carries one receiver configuration as public, mutable fields with no checks, so the code that
 * reads or writes it decides which values are allowed. The int fields hold the enum codes listed
 * above. Several of those enums number their constants from 1, so a field left at 0 matches none
 * of their constants.
 */
package com.qx.wz.sdk.bean;

/**
 * The user's receiver configuration as the SDK screens and AppUtil keep it (stored as JSON in the
 * "QX_DEVICE_CONFIG" preference). Codes are those of BaseStationType, StationWorkMode, NtripType,
 * StationCoordinateType, MeasureMode, StartUpType and TaskMode.
 */
public class DeviceConfig {
    /**
     * Every field starts at Java's default (0, 0.0, false or null) and no constructor sets any of
     * them, so a new instance records no choices yet.
     */
    public long gmtCreate;
    public long gmtModified;
    public String deviceName;
    public String deviceNumber;
    public int deviceType;
    public int workMode;
    public int registerMode;
    public int connectType;
    public int hostCoorSys;
    public int mobileCoorSys;
    public double heightAngle;
    public int ntripType;
    public String ntripName;
    public String ntripHost;
    public int ntripPort;
    public String ntripMount;
    public String ntripAccount;
    public String ntripPwd;
    public int ntripBaseType;
    public boolean ntrip1021_1022;
    public int radioProtocolCode;
    public String radioProtocolName;
    public int radioChannel;
    public double radioFrequency;
    public int radioBaudrate;
    public int startMode;
    public int taskMode;
    public double localNorth;
    public double localEast;
    public double localHeight;
    public int measureMode;
    public double antennaTiltHeight;
    public double antennaAltitudeHeight;
    public String pointName;
    public int collectionGap;

    @Override
    public String toString() {
        // Prints only the connection and mode fields; the account, password, local coordinates,
        // antenna heights and point settings are left out of the string.
        return "DeviceConfig{deviceType=" + deviceType + ", workMode=" + workMode + ", ntripType=" + ntripType
                + ", hostCoorSys=" + hostCoorSys + ", heightAngle=" + heightAngle + ", ntripHost=" + ntripHost
                + ", ntripPort=" + ntripPort + ", ntripMount=" + ntripMount + ", radioChannel=" + radioChannel
                + ", radioFrequency=" + radioFrequency + ", radioBaudrate=" + radioBaudrate
                + ", startMode=" + startMode + ", taskMode=" + taskMode + '}';
    }
}
