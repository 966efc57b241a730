/*
 * Produces framed ASCII commands for a total station. Each short letter code passes through
 * checksumCommand, which renders it as space-separated hex bytes. A three-digit checksum and a
 * fixed 03 0D 0A trailer follow. getCommands queues only the start command and expects @TPOK;
 * back.
 */
package com.melvilor.device.tps.command;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.DeviceCommandType;
import geo.core.device.tps.model.SurveyMode;
import geo.core.device.tps.model.TargetType;

import java.util.ArrayList;

public class TpsAsciiCommand extends TpsDataSource {

    @Override
    public String getStartCommand() {
        return checksumCommand("Z12");
    }

    @Override
    public String getTargetTypeName(TargetType targetType) {
        return null;
    }

    @Override
    public String getModeInitCommand(SurveyMode surveyMode) {
        switch (surveyMode) {
        // Unlisted modes, including average, fall back to the sketchy code Z32.
        case MODE_SURVEY_DISTANCE_SKETCHY:
            return checksumCommand("Z32");
        case MODE_SURVEY_DISTANCE_PRECISION:
            return checksumCommand("Z34");
        case MODE_SURVEY_DISTANCE_TRACKING:
            return checksumCommand("Z31");
        default:
            return checksumCommand("Z32");
        }
    }

    @Override
    public String getModeEnterCommand(SurveyMode surveyMode) {
        return null;
    }

    @Override
    public String getAzimuthStopCommand() {
        return null;
    }

    @Override
    public String getDistanceStopCommand() {
        return checksumCommand("N");
    }

    @Override
    public String getProviderKey() {
        return checksumCommand("J");
    }

    @Override
    public String getOrientationCommand(double angle) {
        // Places the DMS text from formatDms between J and d, then frames it like any other
        // command.
        return checksumCommand(StringUtils.format("J%sd", formatDms(angle, true)));
    }

    @Override
    public String getMeasureCommand() {
        return checksumCommand("C");
    }

    @Override
    public String getModeFinishCommand() {
        return checksumCommand("C");
    }

    /**
     * XORs all bytes of the command, writes the result as three decimal digits and hex-encodes
     * both parts. For "C" (0x43) the checksum is 067 and the output is 43 30 36 37 03 0D 0A. The
     * command must not be empty, because byte 0 is read before the loop.
     */
    protected String checksumCommand(String command) {

        byte[] bData = command.getBytes();

        int nValue = bData[0];
        for (int i = 1; i < bData.length; ++i) {
            nValue ^= bData[i];
        }

        // Masking with 0xFF keeps the value between 0 and 255 even when a byte is negative, so
        // three digits are always enough.
        String strChecksum = StringUtils.format("%03d", nValue & 0xFF);
        String strCommand = "";
        for (int i = 0; i < bData.length; ++i) {
            strCommand += StringUtils.format("%02X ", bData[i]);
        }

        bData = strChecksum.getBytes();
        for (int i = 0; i < bData.length; ++i) {
            strCommand += StringUtils.format("%02X ", bData[i]);
        }

        // The trailer is appended as hex text like the rest, with no trailing space after 0A.
        strCommand += "03 0D 0A";

        return strCommand;
    }

    @Override
    public DeviceCommandType getType() {
        return DeviceCommandType.TYPE_COMMAND_TPS_ASCII;
    }

    @Override
    public ArrayList<CommandItem> getCommands() {
        ArrayList<CommandItem> commandList = new ArrayList<CommandItem>();

        CommandItem cmd = null;

        // 数据格式
        cmd = new CommandItem();
        cmd.command = this.getStartCommand();
        cmd.response = "@TPOK;";
        cmd.retryCount = 3;
        cmd.timeout = 9;
        cmd.description = AppUtils.getString(R.string.command_function_set_data_output);
        commandList.add(cmd);

        return commandList;
    }

    @Override
    public int getDelayTicks() {
        return 2;
    }

}
