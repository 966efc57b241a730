/*
 * The GNSS receiver driver: the base of the per-model drivers and the singleton that holds the one
 * in use. A driver reads the receiver's reply lines (processGnssLine, fed by CommandSender) into
 * deviceState and corsConfig, and describes the model (parse type, radio and protocol lists, info
 * rows). The driver is chosen from the command type of the connected receiver.
 */
package com.melvilor.device.command;

import com.melvilor.software.settings.SensorMode;

import com.melvilor.device.ntrip.CorsConnectMode;
import com.melvilor.survey.record.GnssObservation;

import java.util.ArrayList;
import java.util.Map;

import core.gnss.config.datalink.RadioProtocol;
import core.gnss.config.datalink.UhfPower;
import core.gnss.device.data.BaseStartMode;
import core.gnss.device.data.CorsConfig;
import core.gnss.device.data.DataLinkType;
import core.gnss.device.data.ProtocolItem;
import core.gnss.device.data.RadioItem;
import core.gnss.device.data.RoleType;
import core.gnss.device.model.RadioPower;
import gnss.sdk.core.types.RtkType;
import lib.gnss.device.model.GnssMask;
import lib.gnss.device.model.NetworkMode;

public class DeviceManager {
    private static DeviceManager instance = new DeviceInfoCommand();

    public final DeviceState deviceState = new DeviceState();
    public final CorsConfig corsConfig = new CorsConfig();
    public final GnssMask gnssMask = new GnssMask();
    protected final ArCoreState arCoreState = new ArCoreState();
    /** Constellations the receiver reports tracking (SBAS and BeiDou as modes, 0 off). */
    public final SatelliteSystems satelliteSystems = new SatelliteSystems();
    /** The receiver's camera image module as it reports it. */
    public final ImageInfo imageInfo = new ImageInfo();
    /** Radio modulations, USB/serial ports and differential formats of the receiver in use. */
    public static final ArrayList<RadioItem> radioTypeList = new ArrayList<>();
    public static final ArrayList<String> usbPortList = new ArrayList<>();
    public static final ArrayList<String> diffFormatList = new ArrayList<>();
    protected final ArrayList<ProtocolItem> protocolItems = new ArrayList<>();
    protected DeviceType2 fmiType = DeviceType2.TYPE_NULL;
    private boolean aRtkEnabled = false;
    private int rtkQuality = -1;

    public static DeviceManager getInstance() {
        return instance;
    }

    /**
     * Installs the driver for a receiver of this command type and configures it. Types without a
     * driver of their own get the plain info driver.
     */
    public static DeviceManager select(DeviceCommandType commandType, DeviceType2 deviceType) {
        DeviceManager driver;
        switch (commandType) {
            case TYPE_COMMAND_LOCAL_UNICORE:
                driver = new UnicoreCommand();
                break;
            case TYPE_COMMAND_FOIF:
                driver = new FoifA30Command();
                break;
            case TYPE_COMMAND_ZKZT:
                driver = new ZkCameraConfig();
                break;
            case TYPE_COMMAND_ALPHA:
                driver = new AlphaDeviceCommand();
                break;
            case TYPE_COMMAND_TX:
                driver = new TxCommandDevice();
                break;
            case TYPE_COMMAND_GEO:
                driver = new GeoCommandDevice();
                break;
            case TYPE_COMMAND_SINGULAR:
                driver = new SingularCommandDevice();
                break;
            case TYPE_COMMAND_ICEGPS:
            case TYPE_COMMAND_ICEGPS_NEW:
                driver = new TiltSurveyCommand();
                break;
            default:
                driver = new DeviceInfoCommand();
                break;
        }
        driver.fmiType = deviceType;
        driver.configure();
        instance = driver;
        CommandManager.select(commandType);
        return driver;
    }

    public DeviceType2 getDeviceType() {
        return fmiType;
    }

    public ReceiverType getReceiverType() {
        return ReceiverType.TYPE_NULL;
    }

    public SensorMode getSensorMode() {
        return deviceState.sensorMode;
    }

    /** The tilt sensor the receiver reports: a South-type electronic inclinometer, or none. */
    public sdk.survey.device.info.InclineType getInclineType() {
        return deviceState.sensorMode == SensorMode.Incline_South
                ? sdk.survey.device.info.InclineType.Incline_South : sdk.survey.device.info.InclineType.None;
    }

    /** Measuring modes the receiver offers: the plain antenna, and the one it reports. */
    public ArrayList<SensorMode> getSensorModes() {
        ArrayList<SensorMode> modes = new ArrayList<>();
        modes.add(SensorMode.MODE_SENSOR_NULL);
        if (deviceState.sensorMode != SensorMode.MODE_SENSOR_NULL) {
            modes.add(deviceState.sensorMode);
        }
        return modes;
    }

    /** The receiver's RTK engine; models with aRTK or better say so. */
    public RtkType getRtkType() {
        return RtkType.TYPE_CONT_RTK_NORMAL;
    }

    public boolean isARtkEnabled() {
        return aRtkEnabled;
    }

    public void setARtkEnabled(boolean enabled) {
        aRtkEnabled = enabled;
    }

    /** Solution quality level the receiver reported (-1: it has none to choose). */
    public int getRtkQuality() {
        return rtkQuality;
    }

    public void setRtkQuality(int quality) {
        rtkQuality = quality;
    }

    public boolean isGgaOutputSupported() {
        return true;
    }

    public boolean isTtsSupported() {
        return false;
    }

    public boolean isWifiSupported() {
        return false;
    }

    /** Names of the receiver's data output channels (ports). */
    public ArrayList<String> getChannelList() {
        ArrayList<String> channels = new ArrayList<>();
        channels.add("COM1");
        channels.add("COM2");
        channels.add("USB");
        return channels;
    }

    public ParseType getParseType() {
        return ParseType.PARSE_TYPE_NONE;
    }

    /** Empties the model lists and resets the state; drivers add their own after calling this. */
    public void configure() {
        radioTypeList.clear();
        usbPortList.clear();
        diffFormatList.clear();
        protocolItems.clear();
        reset();
    }

    /** Forgets what the last receiver reported. */
    public void reset() {
        DeviceState empty = new DeviceState();
        deviceState.serialNumber = empty.serialNumber;
        deviceState.partNumber = empty.partNumber;
        deviceState.model = empty.model;
        deviceState.firmwareVersion = empty.firmwareVersion;
        deviceState.hardwareVersion = empty.hardwareVersion;
        deviceState.batteryPower = empty.batteryPower;
        arCoreState.initialized = false;
        arCoreState.calibrated = false;
        corsConfig.setFrom(new CorsConfig());
    }

    public ArrayList<ProtocolItem> getProtocolItems() {
        return protocolItems;
    }

    /** Work roles the receiver can take. */
    public ArrayList<RoleType> getWorkModeList() {
        ArrayList<RoleType> roles = new ArrayList<>();
        roles.add(RoleType.Base);
        roles.add(RoleType.Rover);
        return roles;
    }

    /** Correction sources a rover of this model can use. */
    public ArrayList<NetworkMode> getDataSources(RoleType roleType) {
        ArrayList<NetworkMode> modes = new ArrayList<>();
        modes.add(NetworkMode.Network);
        return modes;
    }

    /** How a base of this model can take its position. */
    public ArrayList<BaseStartMode> getMeasureModes() {
        ArrayList<BaseStartMode> modes = new ArrayList<>();
        modes.add(BaseStartMode.SINGLE);
        modes.add(BaseStartMode.REPEAT);
        return modes;
    }

    /** "host:port" of a receiver reached over its own Wi-Fi ("" when it is not). */
    public String getGatewayAddress() {
        return "";
    }

    /** Cameras: models with one set them up from the parameters the receiver reported. */
    public void initCameraIfNeeded() {
    }

    public void initArCamera() {
    }

    public void initLaserCamera() {
    }

    /** "host:port" of the receiver's camera image stream: its model's own address, else its Wi-Fi gateway's. */
    public String getCameraAddress() {
        String address = getDefaultAddress();
        return address.isEmpty() ? getGatewayAddress() : address;
    }

    public ArCoreState getArCoreState() {
        return arCoreState;
    }

    public boolean isDualCamera() {
        return false;
    }

    public boolean hasArCamera() {
        return false;
    }

    /** UHF air protocols of the receiver: its radio types, each at 9600 and 19200 baud. */
    public ArrayList<RadioProtocol> getUhfProtocols() {
        ArrayList<RadioProtocol> protocols = new ArrayList<>();
        for (RadioItem item : radioTypeList) {
            protocols.add(new RadioProtocol(item.getCode(), item.getName(), 9600, true, 9600, 19200));
        }
        return protocols;
    }

    /** The protocol with this id (null when the receiver has none). */
    public RadioProtocol getUhfProtocol(int id, RoleType role) {
        for (RadioProtocol protocol : getUhfProtocols()) {
            if (protocol.getId() == id) {
                return protocol;
            }
        }
        return null;
    }

    public ArrayList<UhfPower> getUhfPowers() {
        ArrayList<UhfPower> powers = new ArrayList<>();
        powers.add(UhfPower.Low);
        powers.add(UhfPower.High);
        return powers;
    }

    /** Models whose radios take only listed frequencies say so. */
    public boolean isCustomFrequencyDisabled() {
        return false;
    }

    /** Links offered for a role: network and UHF radio unless a model says otherwise. */
    public ArrayList<DataLinkType> getDataLinkTypes(RoleType roleType) {
        ArrayList<DataLinkType> types = new ArrayList<>();
        types.add(DataLinkType.Network);
        types.add(DataLinkType.UHF);
        return types;
    }

    /** Fills index-aligned title/value rows of the receiver's identity; false when none. */
    public boolean fillDeviceInfo(ArrayList<String> titleList, ArrayList<String> valueList) {
        titleList.clear();
        valueList.clear();
        return false;
    }

    /** Radio power levels the receiver offers. */
    public ArrayList<RadioPower> getPowerLevels() {
        ArrayList<RadioPower> powers = new ArrayList<>();
        powers.add(RadioPower.Low);
        powers.add(RadioPower.High);
        return powers;
    }

    /** Correction links the receiver can run itself for a role. */
    public ArrayList<CorsConnectMode> getNetworkModes(RoleType roleType) {
        ArrayList<CorsConnectMode> modes = new ArrayList<>();
        modes.add(CorsConnectMode.NTRIP);
        return modes;
    }

    /** Camera calibrations: models with cameras set their engines up from the reported parameters. */
    public void initBigCameraCalib() {
    }

    public void initArCameraCalib() {
    }

    public void initSmallCameraCalib() {
    }

    /** Models that answer from a settings map fill it with their defaults. */
    public void fillDefaultSettings(Map<String, String> outputSettings) {
    }

    /** A model's local answer to a command from its settings map (null: none). */
    public String buildResponse(Map<String, String> settings, String command) {
        return null;
    }

    /** The line a model's configuration is saved under ("" for none). */
    public String getConfigLine() {
        return "";
    }

    /** Default "host:port" of a receiver reached over its own Wi-Fi ("" for none). */
    public String getDefaultAddress() {
        return "";
    }

    public boolean isReadyToMeasure() {
        return true;
    }

    /** Models that check which part numbers the app may drive say so; others are not checked. */
    public boolean isSupportedModel() {
        return true;
    }

    /** Models whose licence limits the app say so; others carry no licence. */
    public boolean isLicenseLimited() {
        return false;
    }

    public boolean isFmiDevice() {
        return false;
    }

    public boolean isFmiFamily() {
        return false;
    }

    public boolean isG3xDevice() {
        return false;
    }

    public boolean isBigCameraEnabled() {
        return false;
    }

    /** Models whose camera the war-camera photo stakeout screen drives say so. */
    public boolean isWarCamera() {
        return false;
    }

    public boolean supportsLogging() {
        return false;
    }

    public boolean supportsStaticRecord() {
        return false;
    }

    public boolean supportsNtrip() {
        return false;
    }

    public boolean supportsDatalink() {
        return false;
    }

    public boolean supportsSlantMeasure() {
        return false;
    }

    public boolean supportsLaser() {
        return false;
    }

    /** The pole-tilt sensor the receiver measures with (TYPE_SENSOR_NULL: none). */
    public GnssObservation.SensorType getSensorType() {
        switch (deviceState.sensorMode) {
            case MODE_SENSOR_INS:
                return GnssObservation.SensorType.TYPE_SENSOR_TILT;
            case Incline_South:
                return GnssObservation.SensorType.TYPE_SENSOR_INCLINE;
            default:
                return GnssObservation.SensorType.TYPE_SENSOR_NULL;
        }
    }

    /** The receiver carries an inertial unit (it reports the INS sensor mode). */
    public boolean hasImu() {
        return deviceState.sensorMode == SensorMode.MODE_SENSOR_INS;
    }

    public boolean hasCamera() {
        return hasArCamera() || isDualCamera() || isBigCameraEnabled();
    }

    /** Models with a cross-line laser say so. */
    public boolean hasLaserCross() {
        return false;
    }

    /** A receiver whose protocol the app reads has a settings page. */
    public boolean hasDeviceSetting() {
        return getParseType() != ParseType.PARSE_TYPE_NONE;
    }

    public static class SatelliteSystems {
        public boolean gps = true;
        public boolean glonass = true;
        public boolean galileo = true;
        public boolean qzss = true;
        public int sbas = 0;
        public int beidou = 1;
    }

    /** The camera image module's name; characters 1-2 hold its model code. */
    public static class ImageInfo {
        public String name = "";
    }

    /** One line received from the receiver. */
    public void processGnssLine(String line) {
    }
}
