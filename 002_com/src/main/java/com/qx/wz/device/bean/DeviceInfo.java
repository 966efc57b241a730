/*
 * Holds one device's setup as mutable fields: credentials and identity strings, connection mode,
 * enum modes, radio and antenna values, a position as L, B and H, survey task settings, and NTRIP
 * settings. Callers fill it through setters and read it back through getters, and no method checks
 * or converts a value. Numeric fields that start at INTDEFAULT or DOUBLEDEFAULT let a reader tell
 * an unset value from a real one, while enum fields start at their DEFAULT constants. clone copies
 * another instance into this one field by field, and toString renders every field on one line.
 */
package com.qx.wz.device.bean;

import android.content.Context;
import android.net.Network;

import com.qx.wz.device.enumeration.DeviceConnectMode;
import com.qx.wz.device.enumeration.DeviceDiffMode;
import com.qx.wz.device.enumeration.DeviceName;
import com.qx.wz.device.enumeration.DeviceWorkMode;
import com.qx.wz.device.enumeration.MeasureMode;
import com.qx.wz.device.enumeration.StartUpType;
import com.qx.wz.device.enumeration.TaskMode;

public class DeviceInfo {
    /**
     * Marks an int field as not set. radioProtocol, radioBaudrate and collectionGap start at this
     * value, so a reader must compare against INTDEFAULT, not 0, to detect an unset value.
     * cutAngel, connectType and the NTRIP ints do not use it and start at 0.
     */
    public static final int INTDEFAULT = Integer.MAX_VALUE;
    /**
     * Double counterpart of INTDEFAULT, used by height, radioFrequency, antennaHeight, L, B, H and
     * localHeight until they are set. Check for it before doing arithmetic: for example, height +
     * antennaHeight with both unset is Double.MAX_VALUE + Double.MAX_VALUE, which overflows to
     * Infinity.
     */
    public static final double DOUBLEDEFAULT = Double.MAX_VALUE;
    private String appkey;
    private String appSecret;
    private String deviceType;
    private String deviceId;
    /**
     * Starts at Wifi, not at a DEFAULT constant like the enum fields below, so a fresh instance
     * already names a concrete connection mode.
     */
    private DeviceConnectMode deviceConnectMode = DeviceConnectMode.Wifi;
    private String mac;
    private String name;
    private DeviceName deviceName = DeviceName.DEFAULT;
    private DeviceWorkMode deviceWorkMode = DeviceWorkMode.DEFAULT;
    private DeviceDiffMode deviceDiffMode = DeviceDiffMode.DEFAULT;
    private CoordSystem coordSystem = CoordSystem.DEFAULT;
    private double height = DOUBLEDEFAULT;
    /**
     * The Context is held by reference, and clone shares that same reference with the copy.
     */
    private Context context;
    private int radioProtocol = INTDEFAULT;
    private double radioFrequency = DOUBLEDEFAULT;
    private int radioBaudrate = INTDEFAULT;
    private double antennaHeight = DOUBLEDEFAULT;
    /**
     * cutAngel has no sentinel, so an unset value reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int cutAngel;
    private double L = DOUBLEDEFAULT;
    private double B = DOUBLEDEFAULT;
    private double H = DOUBLEDEFAULT;
    private StartUpType startMode = StartUpType.DEFAULT;
    private double localHeight = DOUBLEDEFAULT;
    private TaskMode taskMode = TaskMode.DEFAULT;
    private MeasureMode measureMode = MeasureMode.DEFAULT;
    private String pointName;
    private int collectionGap = INTDEFAULT;
    private Network network;
    private boolean isUsed;
    private int connectType;
    /**
     * The NTRIP fields are public and also have getters and setters, so code may change them
     * either way. They start at Java defaults (0, null, false), not at the sentinels.
     */
    public int ntripType;
    public String ntripName;
    public String ntripHost;
    public int ntripPort;
    public String ntripMount;
    public int ntripBaseType;
    public String ntripAccount;
    public String ntripPwd;
    public boolean ntrip1021_1022;

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }

    /**
     * Returns INTDEFAULT (2147483647) until setCollectionGap is called.
     */
    public int getCollectionGap() {
        return collectionGap;
    }

    public void setCollectionGap(int collectionGap) {
        this.collectionGap = collectionGap;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public MeasureMode getMeasureMode() {
        return measureMode;
    }

    public void setMeasureMode(MeasureMode measureMode) {
        this.measureMode = measureMode;
    }

    public TaskMode getTaskMode() {
        return taskMode;
    }

    public void setTaskMode(TaskMode taskMode) {
        this.taskMode = taskMode;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceConnectMode getDeviceConnectMode() {
        return deviceConnectMode;
    }

    public void setDeviceConnectMode(DeviceConnectMode deviceConnectMode) {
        this.deviceConnectMode = deviceConnectMode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceName getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(DeviceName deviceName) {
        this.deviceName = deviceName;
    }

    public DeviceWorkMode getDeviceWorkMode() {
        return deviceWorkMode;
    }

    public void setDeviceWorkMode(DeviceWorkMode deviceWorkMode) {
        this.deviceWorkMode = deviceWorkMode;
    }

    public DeviceDiffMode getDeviceDiffMode() {
        return deviceDiffMode;
    }

    public void setDeviceDiffMode(DeviceDiffMode deviceDiffMode) {
        this.deviceDiffMode = deviceDiffMode;
    }

    public CoordSystem getCoordSystem() {
        return coordSystem;
    }

    public void setCoordSystem(CoordSystem coordSystem) {
        this.coordSystem = coordSystem;
    }

    /**
     * Returns DOUBLEDEFAULT until setHeight is called, so an unset height reads as
     * 1.7976931348623157E308.
     */
    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getRadioProtocol() {
        return radioProtocol;
    }

    public void setRadioProtocol(int radioProtocol) {
        this.radioProtocol = radioProtocol;
    }

    public double getRadioFrequency() {
        return radioFrequency;
    }

    public void setRadioFrequency(double radioFrequency) {
        this.radioFrequency = radioFrequency;
    }

    /**
     * Returns INTDEFAULT until a baud rate is set.
     */
    public int getRadioBaudrate() {
        return radioBaudrate;
    }

    public void setRadioBaudrate(int radioBaudrate) {
        this.radioBaudrate = radioBaudrate;
    }

    /**
     * Returns DOUBLEDEFAULT until setL is called. getB and getH behave the same way for their
     * fields.
     */
    public double getL() {
        return L;
    }

    public void setL(double l) {
        L = l;
    }

    public double getB() {
        return B;
    }

    public void setB(double b) {
        B = b;
    }

    public double getH() {
        return H;
    }

    public void setH(double h) {
        H = h;
    }

    public StartUpType getStartMode() {
        return startMode;
    }

    public void setStartMode(StartUpType startMode) {
        this.startMode = startMode;
    }

    public double getLocalHeight() {
        return localHeight;
    }

    public void setLocalHeight(double localHeight) {
        this.localHeight = localHeight;
    }

    /**
     * Returns 0 on a fresh instance, because cutAngel has no sentinel default.
     */
    public int getCutAngel() {
        return cutAngel;
    }

    public void setCutAngel(int cutAngel) {
        this.cutAngel = cutAngel;
    }

    public double getAntennaHeight() {
        return antennaHeight;
    }

    public void setAntennaHeight(double antennaHeight) {
        this.antennaHeight = antennaHeight;
    }

    /**
     * Reads the same public field that callers may also access directly as ntripType.
     */
    public int getNtripType() {
        return ntripType;
    }

    public void setNtripType(int ntripType) {
        this.ntripType = ntripType;
    }

    public String getNtripName() {
        return ntripName;
    }

    public void setNtripName(String ntripName) {
        this.ntripName = ntripName;
    }

    public String getNtripHost() {
        return ntripHost;
    }

    public void setNtripHost(String ntripHost) {
        this.ntripHost = ntripHost;
    }

    public int getNtripPort() {
        return ntripPort;
    }

    public void setNtripPort(int ntripPort) {
        this.ntripPort = ntripPort;
    }

    public String getNtripMount() {
        return ntripMount;
    }

    public void setNtripMount(String ntripMount) {
        this.ntripMount = ntripMount;
    }

    public int getNtripBaseType() {
        return ntripBaseType;
    }

    public void setNtripBaseType(int ntripBaseType) {
        this.ntripBaseType = ntripBaseType;
    }

    public String getNtripAccount() {
        return ntripAccount;
    }

    public void setNtripAccount(String ntripAccount) {
        this.ntripAccount = ntripAccount;
    }

    public String getNtripPwd() {
        return ntripPwd;
    }

    public void setNtripPwd(String ntripPwd) {
        this.ntripPwd = ntripPwd;
    }

    public boolean isNtrip1021_1022() {
        return ntrip1021_1022;
    }

    public void setNtrip1021_1022(boolean ntrip1021_1022) {
        this.ntrip1021_1022 = ntrip1021_1022;
    }

    /**
     * Defaults to 0, and no constant in this class gives that value a meaning.
     */
    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    /**
     * Overwrites this object's fields from info; it creates no new object. A null info throws
     * NullPointerException. network and isUsed are not copied and keep their current values
     * here.
     */
    public void clone(DeviceInfo info) {
        // Each assignment copies a reference or a primitive. The String, enum, Context and
        // CoordSystem values are shared with info, not duplicated.
        this.appkey = info.getAppkey();
        this.appSecret = info.getAppSecret();
        this.deviceType = info.getDeviceType();
        this.deviceId = info.getDeviceId();
        this.deviceConnectMode = info.getDeviceConnectMode();
        this.mac = info.getMac();
        this.name = info.getName();
        this.deviceName = info.getDeviceName();
        this.deviceWorkMode = info.getDeviceWorkMode();
        this.deviceDiffMode = info.getDeviceDiffMode();
        this.coordSystem = info.getCoordSystem();
        this.height = info.getHeight();
        this.context = info.getContext();
        this.radioProtocol = info.getRadioProtocol();
        this.radioFrequency = info.getRadioFrequency();
        this.radioBaudrate = info.getRadioBaudrate();
        // Copied as-is, so a DOUBLEDEFAULT in info stays DOUBLEDEFAULT here and an unset position
        // remains detectable as unset.
        this.L = info.getL();
        this.B = info.getB();
        this.H = info.getH();
        this.startMode = info.getStartMode();
        this.localHeight = info.getLocalHeight();
        this.measureMode = info.getMeasureMode();
        this.taskMode = info.getTaskMode();
        this.pointName = info.getPointName();
        this.collectionGap = info.getCollectionGap();
        this.antennaHeight = info.getAntennaHeight();
        this.cutAngel = info.getCutAngel();
        // The NTRIP values are read through getters even though the fields are public; both routes
        // return the same value.
        this.ntripType = info.getNtripType();
        this.ntripName = info.getNtripName();
        this.ntripHost = info.getNtripHost();
        this.ntripPort = info.getNtripPort();
        this.ntripMount = info.getNtripMount();
        this.ntripBaseType = info.getNtripBaseType();
        this.ntripAccount = info.getNtripAccount();
        this.ntripPwd = info.getNtripPwd();
        this.ntrip1021_1022 = info.isNtrip1021_1022();
        // Each assignment writes a distinct field, so the order of these copies does not affect
        // the result.
        this.connectType = info.getConnectType();
    }

    @Override
    public String toString() {
        // Also prints network and isUsed, which clone leaves untouched. String fields are wrapped
        // in single quotes, and unset numbers show their sentinels, for example
        // radioBaudrate=2147483647 and height=1.7976931348623157E308.
        return "DeviceInfo{" +
                "network=" + network +
                ", appkey='" + appkey + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceConnectMode=" + deviceConnectMode +
                ", mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", deviceName=" + deviceName +
                ", deviceWorkMode=" + deviceWorkMode +
                ", deviceDiffMode=" + deviceDiffMode +
                ", coordSystem=" + coordSystem +
                ", height=" + height +
                ", context=" + context +
                ", radioProtocol=" + radioProtocol +
                ", radioFrequency=" + radioFrequency +
                ", radioBaudrate=" + radioBaudrate +
                ", antennaHeight=" + antennaHeight +
                ", cutAngel=" + cutAngel +
                ", L=" + L +
                ", B=" + B +
                ", H=" + H +
                ", startMode=" + startMode +
                ", localHeight=" + localHeight +
                ", taskMode=" + taskMode +
                ", measureMode=" + measureMode +
                ", pointName='" + pointName + '\'' +
                ", collectionGap=" + collectionGap +
                ", isUsed=" + isUsed +
                ", connectType=" + connectType +
                ", ntripType=" + ntripType +
                ", ntripName='" + ntripName + '\'' +
                ", ntripHost='" + ntripHost + '\'' +
                ", ntripPort=" + ntripPort +
                ", ntripMount='" + ntripMount + '\'' +
                ", ntripBaseType=" + ntripBaseType +
                ", ntripAccount='" + ntripAccount + '\'' +
                ", ntripPwd='" + ntripPwd + '\'' +
                ", ntrip1021_1022='" + ntrip1021_1022 + '\'' +
                '}';
    }
}
