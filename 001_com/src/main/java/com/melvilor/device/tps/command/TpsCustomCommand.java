/*
 * Supplies commands for an instrument reached in one of two ways. When CurrentTpsDevice has an
 * instance, each method calls that device object directly and returns null or an empty string
 * instead of command text. Otherwise it builds a "TS,GET" or "TS,SET" text command for the caller.
 * Several aim, position and switch commands are produced only while LaserManager reports online.
 * getModeInitCommand stores the requested survey mode and getModeFinishCommand applies it, so the
 * two must be called in that order.
 */
package com.melvilor.device.tps.command;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.software.settings.SurveyRecordController;

import app.tps.rentalix.CurrentTpsDevice;

import geo.core.device.tps.model.SurveyMode;
import geo.core.device.tps.model.TargetType;

import java.util.ArrayList;

public class TpsCustomCommand extends TpsDataSource
{
	/**
	 * Holds the mode between getModeInitCommand and getModeFinishCommand. It is
	 * MODE_SURVEY_DISTANCE if the finish call comes first.
	 */
	private SurveyMode mode = SurveyMode.MODE_SURVEY_DISTANCE;

	@Override
	public DeviceCommandType getType()
	{
		return DeviceCommandType.TYPE_COMMAND_TPS_CUSTOM;
	}

	@Override
	public ArrayList<CommandItem> getCommands()
	{
		// 获取仪器所有信息
		ArrayList<CommandItem> list = new ArrayList<>();

		// With a device object present, requestAll does the work and an empty list is returned.
		if (CurrentTpsDevice.getInstance() != null)
		{
			CurrentTpsDevice.getInstance().syncAllStatus();
			return list;
		}

		//设置为读取整机信息命令
		CommandItem item = new CommandItem();
		item.command = "TS,GET,INFO";
		item.response = "@TPINFO";
		item.retryCount = 3;
		item.timeout = 9;
		item.description = AppUtils.getString(R.string.command_function_set_getall_output);
		list.add(item);

		item = new CommandItem();
		item.command = "TS,GET,PARAM";
		item.response = "@TPPARAM";
		item.retryCount = 3;
		item.timeout = 9;
		item.description = AppUtils.getString(R.string.command_function_set_getall_output);
		list.add(item);

		item = new CommandItem();
		item.command = "TS,GET,SETUP";
		item.response = "@TPSETUP";
		item.retryCount = 3;
		item.timeout = 9;
		item.description = AppUtils.getString(R.string.command_function_set_getall_output);
		list.add(item);

		return list;
	}

	@Override
	public String getPowerCommand()
	{
		if (CurrentTpsDevice.getInstance() != null)
		{
			CurrentTpsDevice.getInstance().requestPower();
			return "";
		}

		return "TS,GET,POWER";
	}

	@Override
	public String formatCoordinates(double x, double y, boolean bAuto)
	{
		// On the device path, a busy device yields an empty string and an idle one yields null;
		// neither is command text. The same pattern recurs below.
		if (CurrentTpsDevice.getInstance() != null)
		{
			return CurrentTpsDevice.getInstance().isBusy() ? "" : null;
		}

		if (LaserManager.getInstance().isOnline())
		{
			// x and y are written with eight decimals and the flag as 1 or 0. For example,
			// "TS,SET,AIM,AUTO,1.50000000,2.00000000,1".
			return StringUtils.format("TS,SET,AIM,AUTO,%.8f,%.8f,%d", x, y, bAuto ? 1 : 0);
		}

		return null;
	}

	@Override
	public String getGuideLightCommand(boolean bDisplay)
	{
		if (CurrentTpsDevice.getInstance() != null)
		{
			// The flag goes to the device object, and null means no text command is sent.
			CurrentTpsDevice.getInstance().setEglOnOff(bDisplay);
			return null;
		}

		return StringUtils.format("TS,SET,EGL,%s", bDisplay ? "ON" : "OFF");
	}

	@Override
	public String getLcdLightCommand(boolean b)
	{
		if (CurrentTpsDevice.getInstance() != null)
		{
			CurrentTpsDevice.getInstance().setNightLight(b);
			return null;
		}

		return StringUtils.format("TS,SET,LCD,%s", b ? "ON" : "OFF");
	}

	@Override
	public String rotateTo(double horizontal, double vertical)
	{
		if (CurrentTpsDevice.getInstance() != null)
			CurrentTpsDevice.getInstance().startPositioning(horizontal, vertical);
		return null;
	}

	@Override
	public String cutCenter()
	{
		if (CurrentTpsDevice.getInstance() != null)
			CurrentTpsDevice.getInstance().cutCenter();
		return null;
	}

	@Override
	public String formatPoint(double x, double y)
	{
		if (CurrentTpsDevice.getInstance() != null)
		{
			return CurrentTpsDevice.getInstance().isBusy() ? "" : null;
		}

		if (LaserManager.getInstance().isOnline())
		{
			// Same number format as formatCoordinates, but with POS and no auto flag.
			return StringUtils.format("TS,SET,POS,AUTO,%.8f,%.8f", x, y);
		}

		return null;
	}

	@Override
	public String getPowerOffCommand()
	{
		if (CurrentTpsDevice.getInstance() != null)
			return "";
		// The text path returns the power-off command; the device path returns an empty string.
		return "TS,SET,POWER,OFF";
	}

	@Override
	public String getOrientationCommand(double dAngle)
	{
		if (CurrentTpsDevice.getInstance() != null)
			return "";
		return StringUtils.format("TS,SET,AZIMUTH,%.8f", dAngle);
	}

	@Override
	public String getInclineSwitchCommand(int nMode)
	{
		if (CurrentTpsDevice.getInstance() != null)
		{
			CurrentTpsDevice.getInstance().setInclineSwitch(nMode);
			return null;
		}

		return StringUtils.format("TS,SET,TMC,%d", nMode);
	}

	@Override
	public String getTargetTypeName(TargetType nType)
	{
		if (CurrentTpsDevice.getInstance() != null)
			return "";

		// The target is sent as its numeric getCode value.
		return StringUtils.format("TS,SET,TARGET,%d", nType.getValue());
	}

	@Override
	public String getLaserLevelCommand(int nIndex)
	{
		if (CurrentTpsDevice.getInstance() != null)
		{
			CurrentTpsDevice.getInstance().setLaserPointer(nIndex);
			return null;
		}

		return StringUtils.format("TS,SET,LASER,%d", nIndex);
	}

	@Override
	public String getUnitName(int nUnit)
	{
		if (CurrentTpsDevice.getInstance() != null)
		{
			// On both paths the int argument is used as a plummet setting.
			CurrentTpsDevice.getInstance().setLaserPlummet(nUnit);
			return null;
		}

		return StringUtils.format("TS,SET,PLUMMET,%d", nUnit);
	}

	@Override
	public String getDistanceStopCommand()
	{
		if (CurrentTpsDevice.getInstance() != null)
		{
			CurrentTpsDevice.getInstance().stopMeasure();
			return null;
		}

		return "TS,SET,DIST,STOP";
	}

	@Override
	public String getAzimuthStopCommand()
	{
		return null;
	}

	@Override
	public String getMeasureCommand()
	{
		return null;
	}

	@Override
	public String getPositionStopCommand()
	{
		if (CurrentTpsDevice.getInstance() != null)
			return CurrentTpsDevice.getInstance().isBusy() ? "" : null;

		// These stop and switch commands exist only while LaserManager is online; otherwise the
		// result is null.
		if (LaserManager.getInstance().isOnline())
			return "TS,SET,POS,STOP";

		return null;
	}

	@Override
	public String getIdleCommand()
	{
		if (CurrentTpsDevice.getInstance() != null)
			return null;

		if (LaserManager.getInstance().isOnline())
			return "TS,SET,SWITCH,OFF";

		return null;
	}

	@Override
	public String getSwitchCommand()
	{
		if (CurrentTpsDevice.getInstance() != null)
			return CurrentTpsDevice.getInstance().isBusy() ? "" : null;

		if (LaserManager.getInstance().isOnline())
			return "TS,SET,SWITCH,ON";

		return null;
	}

	@Override
	public String getExtraCommand()
	{
		if (CurrentTpsDevice.getInstance() != null)
			return CurrentTpsDevice.getInstance().isBusy() ? "" : null;

		if (LaserManager.getInstance().isOnline())
			return "TS,SET,AIM,STOP";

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
		// Only records the mode; nothing is sent until getModeFinishCommand.
		this.mode = mode;
		return null;
	}

	@Override
	public String getModeEnterCommand(SurveyMode mode)
	{
		return null;
	}

	@Override
	public String getModeFinishCommand()
	{
		if (CurrentTpsDevice.getInstance() != null)
		{
			CurrentTpsDevice.getInstance().measureDistance(mode);
			return null;
		}

		// Sends the stored mode's code and the configured average count. For example, code 2 with
		// 3 averages gives "TS,SET,DIST,2,3".
		return StringUtils.format("TS,SET,DIST,%d,%d", mode.getValue(), SurveyRecordController.getInstance().getAverageTimes());
	}
}
