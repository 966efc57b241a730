/*
 * Supplies command text for a model that sends data without being asked per shot. getCommands
 * produces one setup command, Z32 passed through the inherited checksumCommand, and expects
 * "@TPOK;". getMeasureCommand returns fixed text, isAutoMeasure reports true, and most other hooks
 * return null, so they produce no command.
 */
package com.melvilor.device.tps.command;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.DeviceCommandType;

import geo.core.device.tps.model.SurveyMode;
import geo.core.device.tps.model.TargetType;

import java.util.ArrayList;

public class TpsF310Command extends TpsAsciiCommand
{
	public TpsF310Command()
	{
	}

	@Override
	public DeviceCommandType getType()
	{
		return DeviceCommandType.TYPE_COMMAND_TPS_F310;
	}

	@Override
	public ArrayList<CommandItem> getCommands()
	{
		ArrayList<CommandItem> list = new ArrayList<CommandItem>();

		// 主动输出坐标和角度信息
		CommandItem item = new CommandItem();
		// The command is retried with a repeatCount of 3 and timeoutTicks of 9 until "@TPOK;" is
		// matched.
		item.command = checksumCommand("Z32");
		item.response = "@TPOK;";
		item.retryCount = 3;
		item.timeout = 9;
		item.description = AppUtils.getString(R.string.command_function_set_data_output);
		list.add(item);
		
		return list;		
	}

	@Override
	public String getOrientationCommand(double dAngle)
	{
		return null;
	}

	@Override
	public String getTargetTypeName(TargetType nType)
	{
		return null;
	}

	@Override
	public String getStartCommand()
	{
		return null;
	}

	@Override
	public String getModeInitCommand(SurveyMode mode)
	{
		return null;
	}

	@Override
	public String getDistanceStopCommand()
	{
		return null;
	}

	@Override
	public String getAzimuthStopCommand()
	{
		return null;
	}
	
	@Override
	public String getMeasureCommand()
	{
		// Returned as literal text with spaces between the hex-style digit pairs.
		return "00 0D 0A";
	}

	@Override
	public boolean isAutoMeasure()
	{
		return true;
	}
}
