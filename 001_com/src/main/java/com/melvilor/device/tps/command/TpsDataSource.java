/*
 * Base for TPS command sets. A singleton chosen by provider key supplies the command strings that
 * TpsSurveyController queues and sends (start, measure, mode enter, init and finish, and the
 * stops), along with display formatting. Subclasses must supply the abstract commands, the target
 * names and the degree format; the other hooks default to null, "", 15 or 0. getPollCommand sends
 * no text, but each poll refreshes the status item with the device battery percentage.
 */
package com.melvilor.device.tps.command;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.command.SensorType;
import com.melvilor.base.PointType;
import com.melvilor.software.settings.SystemConfig;

import java.util.ArrayList;

import app.tps.rentalix.ConnectionCallback;
import geo.core.device.tps.model.SurveyMode;
import geo.core.device.tps.model.TargetType;

public abstract class TpsDataSource extends SensorType {

	/**
	 * Starts as TpsAsciiCommand and changes only through selectProvider.
	 */
	private static TpsDataSource instance = null;

	public static TpsDataSource getInstance() {
		if (instance == null) {
			instance = new TpsAsciiCommand();
		}

		return instance;
	}

	public void selectProvider(CommandSupport commandSupport) {
		// Replaced only when the provider key differs from the current type, so selecting the same
		// provider again keeps the existing instance.
		if (instance == null || commandSupport.getProviderKey() != instance.getType() ) {
			instance = SensorType.create(commandSupport.getProviderKey());
		}
	}

	public int getRepeatInterval() {
		// The controller reloads its poll countdown to twice this value, so 15 gives 30.
		return 15;
	}

	@Override
	public ArrayList<PointType> getPointTypes() {
		ArrayList<PointType>	pointTypes = new ArrayList<PointType>();
		pointTypes.add(PointType.TYPE_STATION_POINT);
		return pointTypes;
	}

	public String getModelName() {
		return null;
	}

	@Override
	public String getPollCommand() {
		if (TpsCommandSender.getInstance().getConnectionState() == ConnectionCallback.ConnectionResult.SUCCESS) {
			if (TpsCommandSender.getInstance().getConnectType().hasBattery()) {
				int percent = 0;
				try {
					BatteryManager bm = (BatteryManager) AppUtils.context.getSystemService(Context.BATTERY_SERVICE);
					// The capacity property needs API 21. Older devices and any exception report
					// 0.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						percent = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
					} else {
						percent = 0;
					}
				} catch (Exception e) {
					percent = 0;
				}

				// Writes the formatted percentage followed by "%" into the current status item.
				LaserManager.getInstance().statusItem.text = StringUtils.valueOf(percent) + "%";
			}
		}
		
		// An empty poll command is returned whatever the connection state.
		return "";
	}

	public String getGuideLightCommand(boolean on) { return null; };

	public String formatDefault() {
		return formatResult(false);
	}

	public String formatResult(boolean bDetail) {
		double scale = SystemConfig.getInstance().getDisplayScale();
		// Scales below 1 are raised to 1, and the same scale is passed as both N and E.
		if (scale < 1.0) {
			scale = 1.0;
		}
		return formatCoordinates(scale, scale, bDetail);
	}

	public String getLcdLightCommand(boolean on) { return null; };
	public String formatCoordinates(double N, double E, boolean bDetail) { return null; };
	public String formatPoint(double N, double E) { return null; };
	public String getPowerOffCommand() { return null; };
	public String getErrorMessage(int error) { return null; };
	public String getCommandText(int item) { return null; };
	public String getInclineSwitchCommand(int item) { return null; };
	public String getLaserLevelCommand(int item) {return null; };
	public String getUnitName(int item) {return null; };
	public String getStatusText() {return null; };

	abstract public String getTargetTypeName(TargetType targetType);
	
	// Formats an angle in degrees as DDDMMSS, signed when bDetail is set
	protected String formatDms(double angle, boolean bDetail) {
		// Angles above 360 are brought down into range. Negative angles are raised only outside
		// detail mode, so detail mode keeps the sign.
		while (angle > 360.0) {
			angle -= 360.0;
		}
		
		if (!bDetail) {
			while (angle < 0.0) {
				angle += 360.0;
			}
		}
		
		// Values within 1e-10 of zero count as positive.
		boolean bNegative = angle < 0.0000000001 && Math.abs(angle) > 0.0000000001;
		angle = Math.abs(angle);

		double du = Math.floor(angle);
		// For example, 12.5 splits into 12 degrees, 30 minutes and 0 seconds, giving "0123000".
		double minutes = (angle - Math.floor(du)) * 60;
		double fen = Math.floor(minutes);
		double miao = (minutes - Math.floor(fen)) * 60;

		// Seconds within 0.0001 of 60 carry into the minutes, and 60 minutes carry into the
		// degrees. For example, 12.99999999 gives "0130000".
		if(Math.abs(miao - 60.0) < 0.0001) {
			fen += 1.0;
			if(Math.abs(fen - 60.0) < 0.0001) {
				du += 1.0;
				miao = 0.0;
				fen = 0.0;
			} else {
				miao = 0.0;
			}
		}
		
		if(Math.abs(miao - 60.0) < 0.00001) {
			fen += 1.0;
			miao = 0.0;
		}
		if(Math.abs(fen - 60.0) < 0.00001) {
			du += 1.0;
			fen = 0.0;
		}
		
		// The int cast truncates the seconds instead of rounding them, so 59.9 prints as 59.
		String	angleString = StringUtils.format("%03d%02d%02d", (int)du, (int)fen, (int)miao);
		if (bDetail) {
			if (bNegative) {
				angleString = "-" + angleString;
			} else {
				angleString = "+" + angleString;
			}
		}
		
		return angleString;
	}
	
	abstract public String getOrientationCommand(double angle);
	
	abstract public String getStartCommand();
	
	public String getExtraCommand() { return null; };
	public String getIdleCommand() { return null; };
	public String getPowerCommand() { return null; }
	public String getPositionStopCommand() { return null; }
	/** Turns the telescope to the other face; null when the instrument has no such command. */
	public String getSwitchCommand() { return null; }
	/** The command that starts aiming at the prism (tracking it after, when asked); null: none. */
	public String aimTarget(boolean track) { return null; }
	/** Instrument commands of the function menu; null: the dialect has none. */
	public String rotateTo(double horizontal, double vertical) { return null; }
	public String cutCenter() { return null; }
	public String unlockPrism() { return null; }
	public String setCameraAuto(int value) { return null; }
	public String setLaserAuto(int value) { return null; }
	public String setLaserPower(boolean on) { return null; }
	public String setLaserGuide(boolean on) { return null; }
	public String setCrossHairLight(int level) { return null; }
	abstract public String getModeInitCommand(SurveyMode surveyMode);
	abstract public String getMeasureCommand();
	abstract public String getModeFinishCommand();
	
	abstract public String getModeEnterCommand(SurveyMode surveyMode);
	
	abstract public String getAzimuthStopCommand();
	abstract public String getDistanceStopCommand();
	

	/**
	 * Extra ticks the controller waits between queued commands; 0 sends one queued command per
	 * tick.
	 */
	public int getDelayTicks() {
		return 0;
	}

	public String getDeviceName() { return null; };
	public boolean isAutoMeasure() {return false;};
	/** Whether the instrument takes a vertical angle mode setting while offline. */
	public boolean isAngleModeSupported() { return false; }

	public String getExtraText() {
		return null;
	}
}
