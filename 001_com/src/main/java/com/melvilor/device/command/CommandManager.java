/*
 * The command set of the connected receiver: builds the command lists its settings pages send and
 * answers what the receiver supports. The set in use is chosen from the receiver's command type.
 */
package com.melvilor.device.command;

import java.util.ArrayList;

import core.gnss.device.data.NtripSource;
import lib.gnss.device.model.GnssMask;
import lib.gnss.device.model.ReceiverConfig;

public class CommandManager {
    private static CommandManager instance = new CommandManager();
    private DeviceCommandType commandType = DeviceCommandType.TYPE_COMMAND_UNKNOWN;

    public static CommandManager getInstance() {
        return instance;
    }

    /** Installs the command set for this command type; types without one get the plain set. */
    public static CommandManager select(DeviceCommandType type) {
        CommandManager manager;
        switch (type) {
            case TYPE_COMMAND_LOCAL_UNICORE:
                manager = new UnicoreConfigCommand();
                break;
            case TYPE_COMMAND_SOUTH_SIC_INS:
                manager = new SouthSicInsCommand();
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

    /** The commands that read the receiver's settings after it connects. */
    public ArrayList<CommandItem> sendCommands() {
        return new ArrayList<>();
    }

    public ArrayList<CommandItem> buildGnssMaskCommands(GnssMask mask) {
        return new ArrayList<>();
    }

    public ArrayList<CommandItem> buildPppCommands(ReceiverConfig config, NtripSource ntripSource) {
        return new ArrayList<>();
    }
}
