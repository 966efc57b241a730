/*
 * The GNSS receiver driver: the base of the per-model drivers and the singleton that holds the one
 * in use. A driver reads the receiver's reply lines (processGnssLine, fed by CommandSender) into
 * deviceState and corsConfig, and describes the model (parse type, radio and protocol lists, info
 * rows). The driver is chosen from the command type of the connected receiver.
 */
package com.melvilor.device.command;

import java.util.ArrayList;

import core.gnss.device.data.CorsConfig;
import core.gnss.device.data.DataLinkType;
import core.gnss.device.data.ProtocolItem;
import core.gnss.device.data.RadioItem;
import core.gnss.device.data.RoleType;
import lib.gnss.device.model.GnssMask;

public class DeviceManager {
    private static DeviceManager instance = new DeviceInfoCommand();

    public final DeviceState deviceState = new DeviceState();
    public final CorsConfig corsConfig = new CorsConfig();
    public final GnssMask gnssMask = new GnssMask();
    protected final ArrayList<RadioItem> radioItems = new ArrayList<>();
    protected final ArrayList<ProtocolItem> protocolItems = new ArrayList<>();
    protected final ArrayList<String> protocolNames = new ArrayList<>();
    private DeviceType2 deviceType = DeviceType2.TYPE_NULL;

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
            default:
                driver = new DeviceInfoCommand();
                break;
        }
        driver.deviceType = deviceType;
        driver.configure();
        instance = driver;
        CommandManager.select(commandType);
        return driver;
    }

    public DeviceType2 getDeviceType() {
        return deviceType;
    }

    public ParseType getParseType() {
        return ParseType.PARSE_TYPE_NONE;
    }

    /** Sets the model's defaults; drivers add their own after calling this. */
    public void configure() {
        reset();
        radioItems.clear();
        protocolItems.clear();
        protocolNames.clear();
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
        corsConfig.setFrom(new CorsConfig());
    }

    public ArrayList<RadioItem> getRadioItems() {
        return radioItems;
    }

    public ArrayList<ProtocolItem> getProtocolItems() {
        return protocolItems;
    }

    public ArrayList<String> getProtocolNames() {
        return protocolNames;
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

    /** One line received from the receiver. */
    public void processGnssLine(String line) {
    }
}
