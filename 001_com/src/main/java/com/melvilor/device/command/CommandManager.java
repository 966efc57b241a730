/*
 * The command set of the connected receiver: builds the command lists its settings pages send and
 * answers what the receiver supports. The set in use is chosen from the receiver's command type.
 */
package com.melvilor.device.command;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import core.gnss.device.data.AntennaInfo;
import core.gnss.device.data.BasePosition;
import core.gnss.device.data.NtripSource;
import core.gnss.device.data.SetupParams;
import core.gnss.device.data.StaticParams;
import lib.gnss.device.model.CommandTiming;
import lib.gnss.device.model.GnssMask;
import lib.gnss.device.model.RadioChannelTable;
import lib.gnss.device.model.ReceiverConfig;
import lib.gnss.device.model.TrackingConfig;
import lib.gnss.device.model.TrackingOptions;

public class CommandManager {
    private static CommandManager instance = new CommandManager();
    private DeviceCommandType commandType = DeviceCommandType.TYPE_COMMAND_UNKNOWN;

    public static CommandManager getInstance() {
        return instance;
    }

    /**
     * Installs the command set for this command type: an unknown receiver gets the one that sends
     * nothing and only reads the battery; other types without a set of their own get the plain set.
     */
    public static CommandManager select(DeviceCommandType type) {
        CommandManager manager;
        switch (type) {
            case TYPE_COMMAND_LOCAL_UNICORE:
                manager = new UnicoreConfigCommand();
                break;
            case TYPE_COMMAND_SOUTH_SIC_INS:
                manager = new SouthSicInsCommand();
                break;
            case TYPE_COMMAND_ICEGPS_NEW:
                manager = new IceGpsCommand();
                break;
            case TYPE_COMMAND_UNKNOWN:
                manager = new BatteryCommand();
                break;
            default:
                manager = new CommandManager();
                manager.commandType = type;
                break;
        }
        instance = manager;
        return manager;
    }

    public DeviceCommandType getCommandType() {
        return commandType;
    }

    /** State of the command set's own link (sets that talk through CommandSender have none). */
    public boolean isConnected() {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public boolean isBusy() {
        return false;
    }

    public boolean isSupported() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean supportsReconnect() {
        return false;
    }

    /** Wraps correction data for the receiver (null: sent as it is). */
    public byte[] encodeData(byte[] data, int length) {
        return null;
    }

    public int getVersion() {
        return 0;
    }

    /** Reads the receiver's battery into the device state; returns a command to ask for it (null: none). */
    public String updateBatteryLevel() {
        return null;
    }

    public ArrayList<CommandItem> buildInitCommands() {
        return new ArrayList<>();
    }

    public ArrayList<CommandItem> buildQueryCommands() {
        return new ArrayList<>();
    }

    public ArrayList<CommandItem> buildNameCommands(String name) {
        return new ArrayList<>();
    }

    public ArrayList<CommandItem> buildInfoCommands(String info) {
        return new ArrayList<>();
    }

    public ArrayList<CommandItem> buildTrackingCommands(TrackingConfig trackingConfig, TrackingOptions trackingOptions, CommandTiming timing) {
        return new ArrayList<>();
    }

    /** Starts static recording. */
    public ArrayList<CommandItem> buildCommandList(StaticParams staticParams) {
        return new ArrayList<>();
    }

    public ArrayList<CommandItem> buildOutputCommands(RadioChannelTable table) {
        return new ArrayList<>();
    }

    /** Starts a base at this position. */
    public ArrayList<CommandItem> buildPositionCommands(BasePosition basePosition, NtripSource ntripSource) {
        return new ArrayList<>();
    }

    public ArrayList<CommandItem> buildAntennaCommands(AntennaInfo antennaInfo, double measureMode, double antennaHeight) {
        return new ArrayList<>();
    }

    /** Sets a rover up with this correction source. */
    public ArrayList<CommandItem> buildSetupCommands(SetupParams setupParams, NtripSource ntripSource) {
        return new ArrayList<>();
    }

    /** The receiver takes an APN for its SIM. */
    public boolean isApnSupported() {
        return false;
    }

    /** A base's network link takes an account (user and password). */
    public boolean isBaseUserSupported() {
        return false;
    }

    /** The receiver's radio has a table of default channel settings. */
    public boolean isRadioDefaultSupported() {
        return false;
    }

    /** First radio channel number the receiver counts from (0 or 1). */
    public int getChannelStartIndex() {
        return 0;
    }

    public boolean isStaticRecordMode() {
        return false;
    }

    public boolean isPPKRecordSupported() {
        return false;
    }

    public boolean isPPKPointNameSupported() {
        return false;
    }

    public boolean isPPKRecordIntervalSupported() {
        return false;
    }

    public boolean isSignalMaskSupported() {
        return false;
    }

    public boolean isDiffAgeSupported() {
        return false;
    }

    /** True when each command must be acknowledged before the next is sent. */
    public boolean needsResponse() {
        return false;
    }

    /**
     * The commands that read the receiver's settings after it connects: a GET of each setting the
     * driver in use keeps in its settings map (none for drivers without one); the driver reads the
     * replies.
     */
    public ArrayList<CommandItem> sendCommands() {
        Map<String, String> settings = new LinkedHashMap<>();
        DeviceManager.getInstance().fillDefaultSettings(settings);
        ArrayList<CommandItem> items = new ArrayList<>();
        for (String key : settings.keySet()) {
            CommandItem item = new CommandItem();
            item.command = "GET," + key;
            item.response = "@GNSS,GET," + key;
            items.add(item);
        }
        return items;
    }

    public ArrayList<CommandItem> buildGnssMaskCommands(GnssMask mask) {
        return new ArrayList<>();
    }

    public ArrayList<CommandItem> buildPppCommands(ReceiverConfig config, NtripSource ntripSource) {
        return new ArrayList<>();
    }

    /** Sets an inertial receiver's antenna: measured height, pole height and lever arm (none for sets without one). */
    public ArrayList<CommandItem> getAntennaHeightCommands(double measuredHeight, double poleHeight, double leverArm) {
        return new ArrayList<>();
    }

    /** The commands that reset the receiver's settings (none for sets that can't). */
    public ArrayList<CommandItem> getResetCommands() {
        return new ArrayList<>();
    }

    public boolean isResetSupported() {
        return !getResetCommands().isEmpty();
    }

    /** The checks the receiver runs on itself (null: it has no self-check). */
    public ArrayList<CommandItem> getSelfCheckItems() {
        return null;
    }
}
