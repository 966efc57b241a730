/*
 * Builds %R1Q request strings with numeric codes for a total station. getCommands queues six
 * queries, each retried up to three times with a timeout of 9 and matched against a %R1P,0 reply
 * carrying the same code. Mode init, distance stop and mode finish depend on currentMode, which
 * starts as MODE_SURVEY_NULL. In tracking, stop and finish use code 2008 with different arguments;
 * in every other mode they use 17017.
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

public class TpsAlphaPadCommand extends TpsDataSource {
    /**
     * Compared in getModeInitCommand, getDistanceStopCommand and getModeFinishCommand to choose
     * the command text.
     */
    private SurveyMode currentMode = SurveyMode.MODE_SURVEY_NULL;

    @Override
    public DeviceCommandType getType() {
        return DeviceCommandType.TYPE_COMMAND_TPS_ALPHA_PAD;
    }

    @Override
    public ArrayList<CommandItem> getCommands() {
        ArrayList<CommandItem> commandList = new ArrayList<CommandItem>();

        CommandItem cmd = null;
        // 5003, 5004 and 5034 are built but not queued
        cmd = new CommandItem();
        cmd.command = "%R1Q,5003:";
        cmd.response = "%R1P,0,5003:";
        cmd.retryCount = 3;
        cmd.timeout = 9;
        cmd.description = AppUtils.getString(R.string.command_function_set_getall_output);

        cmd = new CommandItem();
        cmd.command = "%R1Q,5004:";
        cmd.response = "%R1P,0,5004:";
        cmd.retryCount = 3;
        cmd.timeout = 9;
        cmd.description = AppUtils.getString(R.string.command_function_set_getall_output);

        cmd = new CommandItem();
        cmd.command = "%R1Q,5034:";
        cmd.response = "%R1P,0,5034:";
        cmd.retryCount = 3;
        cmd.timeout = 9;
        cmd.description = AppUtils.getString(R.string.command_function_set_getall_output);

        cmd = new CommandItem();
        cmd.command = "%R1Q,17022:";
        cmd.response = "%R1P,0,17022:";
        cmd.retryCount = 3;
        cmd.timeout = 9;
        cmd.description = AppUtils.getString(R.string.command_function_set_getall_output);
        // Only items passed to add are sent, and they go in the order added.
        commandList.add(cmd);

        cmd = new CommandItem();
        cmd.command = "%R1Q,1005:";
        cmd.response = "%R1P,0,1005:";
        cmd.retryCount = 3;
        cmd.timeout = 9;
        cmd.description = AppUtils.getString(R.string.command_function_set_getall_output);
        commandList.add(cmd);

        cmd = new CommandItem();
        cmd.command = "%R1Q,60044:";
        cmd.response = "%R1P,0,60044:";
        cmd.retryCount = 3;
        cmd.timeout = 9;
        cmd.description = AppUtils.getString(R.string.command_function_set_getall_output);
        commandList.add(cmd);

        cmd = new CommandItem();
        cmd.command = "%R1Q,2023:";
        cmd.response = "%R1P,0,2023:";
        cmd.retryCount = 3;
        cmd.timeout = 9;
        cmd.description = AppUtils.getString(R.string.command_function_set_getall_output);
        commandList.add(cmd);

        cmd = new CommandItem();
        cmd.command = "%R1Q,2007:";
        cmd.response = "%R1P,0,2007:";
        cmd.retryCount = 3;
        cmd.timeout = 9;
        cmd.description = AppUtils.getString(R.string.command_function_set_getall_output);
        commandList.add(cmd);

        cmd = new CommandItem();
        // Unlike the other queries, this one carries an argument and uses a different description,
        // but its expected reply still matches on the code alone.
        cmd.command = "%R1Q,1000:1";
        cmd.response = "%R1P,0,1000:";
        cmd.retryCount = 3;
        cmd.timeout = 9;
        cmd.description = AppUtils.getString(R.string.command_function_set_data_output_list);
        commandList.add(cmd);

        return commandList;
    }

    @Override
    public String getStartCommand() {
        return null;
    }

    @Override
    public String getLaserLevelCommand(int code) {
        // Each request built from a number ends with CRLF through the format string; for example,
        // code 7 gives %R1Q,1004:7 followed by CRLF.
        return "%R1Q,1004:" + StringUtils.format("%d\r\n", code);
    }

    @Override
    public String getTargetTypeName(TargetType targetType) {
        // Reflectorless and sheet targets are sent as 1 and 2. Every other target keeps its own
        // getValue number.
        int value = targetType.getValue();
        if (TargetType.TYPE_TARGET_REFLECTORLESS == targetType) {
            value = 1;
        } else if (TargetType.TYPE_TARGET_SHEET == targetType) {
            value = 2;
        }

        return "%R1Q,17021:" + StringUtils.format("%d\r\n", value);
    }

    @Override
    public String getModeInitCommand(SurveyMode surveyMode) {
        // Returns null when the requested mode equals currentMode, so no command is produced in
        // that case.
        if (currentMode == surveyMode) {
            return null;
        }
        currentMode = surveyMode;

        switch (surveyMode) {
        case MODE_SURVEY_DISTANCE_SKETCHY:
            return "%R1Q,2020,0:1\r\n";

        case MODE_SURVEY_DISTANCE_PRECISION:
            return "%R1Q,2020,0:2\r\n";

        case MODE_SURVEY_DISTANCE_AVERAGE:
            return "%R1Q,2020,0:10\r\n";

        case MODE_SURVEY_DISTANCE_TRACKING:
            return "%R1Q,2020,0:6\r\n";
        // Unlisted modes fall back to the same text as precision.
        default:
            return "%R1Q,2020,0:2\r\n";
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
        // Tracking stops with 2008:0,1. Every other mode, including MODE_SURVEY_NULL, uses
        // 17017:6.
        return currentMode == SurveyMode.MODE_SURVEY_DISTANCE_TRACKING ? "%R1Q,2008:0,1\r\n" : "%R1Q,17017:6\r\n";
    }

    @Override
    public String getOrientationCommand(double angle) {
        // Converts degrees to radians at six decimals with no line terminator; 180 becomes
        // 3.141593.
        return "%R1Q,2113:" + StringUtils.format("%.6f", angle * Math.PI / 180.0);
    }

    @Override
    public String getCommandText(int commandType) {
        return "%R1Q,60043:" + StringUtils.format("%d\r\n", commandType);
    }

    @Override
    public String getInclineSwitchCommand(int commandType) {
        return "%R1Q,2006:" + StringUtils.format("%d\r\n", commandType);
    }

    @Override
    public String getMeasureCommand() {
        return null;
    }

    @Override
    public String getModeFinishCommand() {
        // Mirrors getDistanceStopCommand: tracking uses 2008:1,1, and every other mode uses
        // 17017:2.
        return currentMode == SurveyMode.MODE_SURVEY_DISTANCE_TRACKING ? "%R1Q,2008:1,1\r\n" : "%R1Q,17017:2\r\n";
    }

    @Override
    public String getUnitName(int heightUnit) {
        return "%R1Q,60009:" + StringUtils.format("%d\r\n", heightUnit);
    }
}
