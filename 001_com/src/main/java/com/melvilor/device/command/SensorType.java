/*
 * The instrument whose commands a screen sends: the GNSS receiver (getInstance, its command type is
 * the one the receiver's command set was chosen for) or a total station (TpsDataSource, which
 * overrides these with its own dialect).
 */
package com.melvilor.device.command;

import com.melvilor.base.PointType;
import com.melvilor.device.tps.command.TpsAlphaCommand;
import com.melvilor.device.tps.command.TpsAlphaPadCommand;
import com.melvilor.device.tps.command.TpsAlphaParser;
import com.melvilor.device.tps.command.TpsAsciiCommand;
import com.melvilor.device.tps.command.TpsCustomCommand;
import com.melvilor.device.tps.command.TpsDataSource;
import com.melvilor.device.tps.command.TpsF310Command;
import com.melvilor.device.tps.command.TpsF310ResponseParser;
import com.melvilor.device.tps.command.TpsFoifCommand;
import com.melvilor.device.tps.command.TpsPadParser;
import com.melvilor.device.tps.command.TpsResponseParser;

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

    /** The kinds of point the instrument's measurements are stored as. */
    public ArrayList<PointType> getPointTypes() {
        return new ArrayList<>();
    }

    /** The request that identifies the instrument's dialect (null: none). */
    public String getProviderKey() {
        return null;
    }

    /**
     * The total station's command set for a dialect; any other type gets the plain ASCII one. The
     * dialect's reply parser is made with it and becomes the one LaserManager feeds the replies to.
     */
    public static TpsDataSource create(DeviceCommandType type) {
        switch (type) {
            case TYPE_COMMAND_TPS_F310:
                new TpsF310ResponseParser();
                return new TpsF310Command();
            case TYPE_COMMAND_TPS_ALPHA:
                new TpsAlphaParser();
                return new TpsAlphaCommand();
            case TYPE_COMMAND_TPS_ALPHA_PAD:
                new TpsPadParser();
                return new TpsAlphaPadCommand();
            case TYPE_COMMAND_TPS_CUSTOM:
                new TpsResponseParser();
                return new TpsCustomCommand();
            default:
                new TpsFoifCommand();
                return new TpsAsciiCommand();
        }
    }

    /** The command sent each poll ("": nothing to send). */
    public String getPollCommand() {
        return "";
    }
}
