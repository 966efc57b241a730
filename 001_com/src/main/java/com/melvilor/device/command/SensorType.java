/*
 * The instrument whose commands a screen sends: the GNSS receiver (getInstance, its command type is
 * the one the receiver's command set was chosen for) or a total station (TpsDataSource, which
 * overrides these with its own dialect).
 */
package com.melvilor.device.command;

import java.util.ArrayList;

public class SensorType {
    private static final SensorType receiver = new SensorType();

    /** The GNSS receiver. */
    public static SensorType getInstance() {
        return receiver;
    }

    /** The command dialect the instrument speaks. */
    public DeviceCommandType getType() {
        return CommandManager.getInstance().getCommandType();
    }

    public DeviceCommandType getCommandType() {
        return getType();
    }

    /** The commands that set the instrument up when it connects. */
    public ArrayList<CommandItem> getCommands() {
        return new ArrayList<>();
    }

    /** The command sent each poll ("": nothing to send). */
    public String getPollCommand() {
        return "";
    }
}
