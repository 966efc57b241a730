/*
 * Supplies the command strings sent to one kind of total station, all prefixed with %V1T. Start,
 * target type, mode init, mode enter and azimuth stop yield null, and the startup command list is
 * empty. Only distance stop, measure, mode finish and angle setting produce text.
 */
package com.melvilor.device.tps.command;

import com.melvilor.base.StringUtils;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.DeviceCommandType;
import geo.core.device.tps.model.SurveyMode;
import geo.core.device.tps.model.TargetType;

import java.util.ArrayList;

public class TpsAlphaCommand extends TpsDataSource {

    @Override
    public DeviceCommandType getType() {
        return DeviceCommandType.TYPE_COMMAND_TPS_ALPHA;
    }

    @Override
    public ArrayList<CommandItem> getCommands() {
        ArrayList<CommandItem> commandList = new ArrayList<CommandItem>();

        return commandList;
    }

    @Override
    public String getStartCommand() {
        return null;
    }

    @Override
    public String getTargetTypeName(TargetType targetType) {
        return null;
    }

    @Override
    public String getModeInitCommand(SurveyMode surveyMode) {
        return null;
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
        return "%V1T,5100:0\r\n";
    }

    @Override
    public String getOrientationCommand(double angle) {
        // Converts degrees to radians at six decimals, with no line terminator added; for example,
        // 90 becomes 1.570796.
        return "%V1T,5129:" + StringUtils.format("%.6f", angle * Math.PI / 180.0);
    }

    @Override
    public String getMeasureCommand() {
        return "%V1T,5101:\r\n";
    }

    @Override
    public boolean isAutoMeasure() {
        return true;
    }

    @Override
    public String getModeFinishCommand() {
        // Shares the 5100 code with the distance stop command and differs only in the trailing
        // argument, 1 instead of 0.
        return "%V1T,5100:1\r\n";
    }

}
