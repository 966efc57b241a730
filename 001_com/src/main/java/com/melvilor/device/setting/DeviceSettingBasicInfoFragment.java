/*
 * Builds a receiver settings screen whose options depend on the connected device's command type,
 * and turns the user's choices into a list of device commands. onCreateView inflates the layout
 * once, fills the widgets in initSettingOptions from the CommandSender, DeviceManager and
 * SystemConfig singletons, and for TX devices asks the receiver for its time zone and voice state.
 * Replies come back through onDeviceResponse, which updates the matching widgets. buildCommandList
 * compares the widgets with the stored state, writes changed values into SystemConfig and
 * CommandSender, saves the config and returns the CommandItem list. It reads widgets from
 * rootView, so onCreateView must have run first.
 */
package com.melvilor.device.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonV4Fragment;
import com.melvilor.base.CsvParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.CustomCheckButton;
import com.melvilor.base.widget.CustomEditTextLayout;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.software.settings.SensorMode;
import com.melvilor.software.settings.SystemConfig;

import core.gnss.device.data.RoleType;
import gnss.sdk.core.types.RtkType;

import java.util.ArrayList;

public class DeviceSettingBasicInfoFragment extends CommonV4Fragment
{

	/**
	 * Fills every selector and check box on the screen and sets their visibility. Later,
	 * buildCommandList uses that visibility to decide which settings it may send, so hiding a
	 * widget here also stops its command.
	 */
	private void initSettingOptions() {
		CustomTextViewLayoutSelect excusionSelect = (CustomTextViewLayoutSelect)this.rootView.findViewById(R.id.layoutSelect_SolutionType);
		boolean bShowFix = false;

		DeviceCommandType deviceType = CommandManager.getInstance().getCommandType();
		// COMNAV and PIGO offer strict (id 1) and normal (id 0), preselected from CommandSender's
		// stored solution type. TERSUS offers three quality levels with ids 0 to 2, preselected
		// from the device's RTK quality. Other types get a single entry and stay hidden.
		if (deviceType == DeviceCommandType.TYPE_COMMAND_COMNAV
				|| CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_PIGO) {
			
			excusionSelect.addItem(AppUtils.getString(R.string.string_solution_type_strict), 1);
			excusionSelect.addItem(AppUtils.getString(R.string.string_solution_type_normal), 0);

			excusionSelect.setSelectedId(CommandSender.getInstance().getSolutionType());
			bShowFix = true;
		} else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TERSUS) {

			excusionSelect.addItem(AppUtils.getString(R.string.string_solution_type_rapid_fix), 0);
			excusionSelect.addItem(AppUtils.getString(R.string.string_solution_type_extreme_reliable), 1);
			excusionSelect.addItem(AppUtils.getString(R.string.string_solution_type_balance), 2);

			excusionSelect.setSelectedId(DeviceManager.getInstance().getRtkQuality());
			// A negative RTK quality keeps the selector hidden. buildCommandList then sends no
			// rtkqual command, because it checks the same condition.
			if (DeviceManager.getInstance().getRtkQuality() >= 0)
				bShowFix = true;
			
		} else {
			
			excusionSelect.addItem(AppUtils.getString(R.string.string_solution_type_normal), 0);
		}

		// Visibility is what buildCommandList checks before it copies the selection back into
		// CommandSender.
		excusionSelect.setVisibility(bShowFix ? View.VISIBLE : View.GONE);

		CustomEditTextLayout laserTime = (CustomEditTextLayout)this.rootView.findViewById(R.id.editText_LaserTime);
		if (laserTime != null)
			laserTime.setUnit((AppUtils.isChineseLanguage() ? "秒" : "S"));
		
		// GGA ids are output periods in milliseconds, not rates: 1HZ is 1000 and 5HZ is 200.
		// buildCommandList divides them by 1000 to get seconds, so 200 becomes 0.2, or takes
		// 1000/id to get a rate, so 200 becomes 5.
		CustomTextViewLayoutSelect gpsFrequency = (CustomTextViewLayoutSelect)this.rootView.findViewById(R.id.editText_GGAFrequency);
		gpsFrequency.addItem("1HZ", 1000);
		gpsFrequency.setVisibility(View.VISIBLE);
		gpsFrequency.addItem("2HZ", 500);
		gpsFrequency.addItem("5HZ", 200);

		// Only these device types are given the faster rates, so on other types a stored 10HZ or
		// 20HZ id has no matching entry to select.
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_HI_TARGET_V200
				|| CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX
				|| CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_FORA)
			gpsFrequency.addItem("10HZ", 100);

		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX
				|| CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_FORA)
			gpsFrequency.addItem("20HZ", 50);

		gpsFrequency.setSelectedId(SystemConfig.getInstance().getGpsFrequency());

		// The GGA selector is hidden only when the device reports no GGA output support and is
		// also none of the listed types. Any listed type keeps it shown regardless of that
		// support.
		if (!DeviceManager.getInstance().isGgaOutputSupported()
				&& CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_TX
				&& CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_HI_TARGET_V200
				&& CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_ALLYNAV
				&& CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_ALLYNAV_V2
				&& CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_COMNAV
				&& CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_PIGO
				&& CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_FORA) {
			gpsFrequency.setVisibility(View.GONE);
		}

		// ins frequency
		CustomTextViewLayoutSelect insFrequency = (CustomTextViewLayoutSelect)this.rootView.findViewById(R.id.editText_InsFrequency);
		// INS ids are in Hz, unlike the GGA ids. The commands take 1.0/id as the interval, so 5
		// gives 0.2 seconds.
		insFrequency.addItem("1HZ", 1);
		insFrequency.addItem("5HZ", 5);
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)
		{
			insFrequency.addItem("10HZ", 10);
		}
		insFrequency.setSelectedId(SystemConfig.getInstance().getInsFrequency());
		
		// The INS selector is made visible only in tilt survey mode and only for types outside
		// this exclusion list. This method never hides it.
		if (DeviceManager.getInstance().getSensorMode() == SensorMode.TiltSurvey
				&& CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_SOUTH_SIC_INS
				&& CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_TERSUS
				&& CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_HI_TARGET_V200
				&& CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_ALLYNAV
				&& CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_ALLYNAV_V2
				&& CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_PIGO)
			insFrequency.setVisibility(View.VISIBLE);

		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
			// The check box starts from the locally saved flag rather than a device query, and
			// buildCommandList compares against that same flag.
			setViewVisibility(R.id.checkBox_UGypsophila, View.VISIBLE);
			setViewChecked(R.id.checkBox_UGypsophila, SystemConfig.getInstance().isEnableUgypsophila());
		}
		
		// The aRTK button is offered only to rovers whose RTK type code is at least the aRTK code.
		// Its checked state mirrors the device's current setting, so buildCommandList can detect a
		// change.
		if (DeviceManager.getInstance().corsConfig.role == RoleType.Rover
				&& DeviceManager.getInstance().getRtkType().getCode() >= RtkType.TYPE_CONT_RTK_ARTK.getCode()) {

			CustomCheckButton checkButton_aRTK = ((CustomCheckButton) rootView.findViewById(R.id.checkButton_aRtk));
			checkButton_aRTK.setChecked(DeviceManager.getInstance().isARtkEnabled());
			checkButton_aRTK.setVisibility(View.VISIBLE);
			// For the XFILL RTK type, the label is relabelled in place by replacing the "aRTK"
			// substring, and only if it contains that substring.
			if (DeviceManager.getInstance().getRtkType() == RtkType.TYPE_CONT_RTK_XFILL) {
				String strText = checkButton_aRTK.getText().toString();
				if (strText.contains("aRTK")) {
					strText = strText.replace("aRTK", "xFill");
					checkButton_aRTK.setText(strText);
				}
			}
		}

		// The check state is set from device status even while the box stays hidden. The box is
		// shown only when the device reports support.
		setViewChecked(R.id.checkBox_tts, DeviceManager.getInstance().deviceState.ttsEnabled);

		if (DeviceManager.getInstance().isTtsSupported())
			setViewVisibility(R.id.checkBox_tts, View.VISIBLE);

		setViewChecked(R.id.checkBox_wifi, DeviceManager.getInstance().deviceState.wifiEnabled);

		if (DeviceManager.getInstance().isWifiSupported())
			setViewVisibility(R.id.checkBox_wifi, View.VISIBLE);

		// ids are the offset in hundredths of an hour
		CustomTextViewLayoutSelect timeZoneSelect = (CustomTextViewLayoutSelect)this.rootView.findViewById(R.id.layoutSelect_TimeZone);
		// Clearing first makes sure the selector holds exactly this list. Negative offsets follow
		// the positive ones, and each id is the label's offset: UTC+05:30 maps to 550, UTC-03:30
		// to -350.
		timeZoneSelect.clearItems();
		timeZoneSelect.addItem("UTC+00:00", 0);
		timeZoneSelect.addItem("UTC+01:00", 100);
		timeZoneSelect.addItem("UTC+02:00", 200);
		timeZoneSelect.addItem("UTC+03:00", 300);
		timeZoneSelect.addItem("UTC+03:30", 350);
		timeZoneSelect.addItem("UTC+04:00", 400);
		timeZoneSelect.addItem("UTC+04:30", 450);
		timeZoneSelect.addItem("UTC+05:00", 500);
		timeZoneSelect.addItem("UTC+05:30", 550);
		timeZoneSelect.addItem("UTC+06:00", 600);
		timeZoneSelect.addItem("UTC+06:30", 650);
		timeZoneSelect.addItem("UTC+07:00", 700);
		timeZoneSelect.addItem("UTC+08:00", 800);
		timeZoneSelect.addItem("UTC+08:30", 850);
		timeZoneSelect.addItem("UTC+09:00", 900);
		timeZoneSelect.addItem("UTC+10:00", 1000);
		timeZoneSelect.addItem("UTC+10:30", 1050);
		timeZoneSelect.addItem("UTC+11:00", 1100);
		timeZoneSelect.addItem("UTC+12:00", 1200);
		timeZoneSelect.addItem("UTC-01:00", -100);
		timeZoneSelect.addItem("UTC-02:00", -200);
		timeZoneSelect.addItem("UTC-03:00", -300);
		timeZoneSelect.addItem("UTC-03:30", -350);
		timeZoneSelect.addItem("UTC-04:00", -400);
		timeZoneSelect.addItem("UTC-05:00", -500);
		timeZoneSelect.addItem("UTC-06:00", -600);
		timeZoneSelect.addItem("UTC-07:00", -700);
		timeZoneSelect.addItem("UTC-08:00", -800);
		timeZoneSelect.addItem("UTC-09:00", -900);
		timeZoneSelect.addItem("UTC-09:30", -950);
		timeZoneSelect.addItem("UTC-10:00", -1000);
		timeZoneSelect.addItem("UTC-11:00", -1100);
		timeZoneSelect.addItem("UTC-12:00", -1200);

		// UTC+00:00 is the default until the device reports its zone. This method does not make
		// the selector visible; onDeviceResponse does that after a successful reply, and only a
		// visible selector produces a time-zone command.
		timeZoneSelect.setSelectedId(0);
	}

	/**
	 * Produces the commands for the current screen state, in a fixed order: solution type, GGA
	 * rate, INS rate, BESTPOSB logging, aRTK, voice and WLAN, SAU logging, time zone. Besides
	 * returning the list, it updates SystemConfig and CommandSender and saves the config, so
	 * calling it has side effects even if the list is never sent.
	 */
	public ArrayList<CommandItem> buildCommandList() {
		CustomTextViewLayoutSelect excusionSelect = (CustomTextViewLayoutSelect)this.rootView.findViewById(R.id.layoutSelect_SolutionType);
		// TERSUS is excluded because its choice goes out directly as an rtkqual command and is not
		// stored in CommandSender.
		if (excusionSelect.getVisibility() == View.VISIBLE
				&& CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_TERSUS) {
			CommandSender.getInstance().setSolutionType(excusionSelect.getSelectedId());
		}

		boolean bGetData = false;
		boolean bInsChanged = false;

		CustomTextViewLayoutSelect gpsFrequency = (CustomTextViewLayoutSelect)this.rootView.findViewById(R.id.editText_GGAFrequency);
		// Comparing before writing means bGetData becomes true only when the user picked a
		// different GGA period.
		if (SystemConfig.getInstance().getGpsFrequency() != gpsFrequency.getSelectedId()) {
			bGetData = true;
			SystemConfig.getInstance().setGpsFrequency(gpsFrequency.getSelectedId());
		}

		CustomTextViewLayoutSelect insFrequency = (CustomTextViewLayoutSelect)this.rootView.findViewById(R.id.editText_InsFrequency);
		if (SystemConfig.getInstance().getInsFrequency() != insFrequency.getSelectedId()) {
			bInsChanged = true;
			SystemConfig.getInstance().setInsFrequency(insFrequency.getSelectedId());
		}

		// Saved unconditionally, even when neither frequency changed.
		SystemConfig.getInstance().saveConfig();

		// On TX devices both flags are forced on, so the GGA and INS log commands are rebuilt
		// every time, changed or not.
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)
			bGetData = bInsChanged = true;
		
		ArrayList<CommandItem> commandList = new ArrayList<>();
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_COMNAV
				|| CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_PIGO) {
			CommandItem commandItem = new CommandItem();
			// Id 1 is the strict option added in initSettingOptions. Any other value sends the
			// second variant.
			if (CommandSender.getInstance().getSolutionType() == 1) {
				commandItem.command = "set rtkdeadreckon 59";
			} else {
				commandItem.command = "set rtkdeadreckon 32";
			}
			commandItem.response = "@GECNOK;";
			commandItem.timeout = 2;
			commandItem.retryCount = -1;
			commandItem.description = (AppUtils.getString(R.string.command_function_solving_setting));
			commandList.add(commandItem);

		} else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TERSUS) {

			// Same gate that made the TERSUS selector visible, so a hidden selector never produces
			// rtkqual.
			if (DeviceManager.getInstance().getRtkQuality() >= 0) {
				CommandItem commandItem = new CommandItem();
				commandItem.command = (StringUtils.format("rtkqual %d", excusionSelect.getSelectedId()));
				commandItem.response = ("#rtkqual");
				commandItem.timeout = 2;
				commandItem.retryCount = -1;
				commandItem.description = (AppUtils.getString(R.string.command_function_solving_setting));
				commandList.add(commandItem);
			}
		}

		if (bGetData) {
			// SIC II and SIC INS get a GGA command only if the device supports GGA output and the
			// sensor mode is not INS. Other listed types need only the changed flag.
			if ((CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SOUTH_SIC_II
				|| CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SOUTH_SIC_INS)
				&& DeviceManager.getInstance().isGgaOutputSupported()) {
				if (SystemConfig.getInstance().getSensorMode() != SensorMode.MODE_SENSOR_INS) {
					CommandItem commandItem = new CommandItem();
					// The period is converted to seconds, so 500 ms gives 0.5. The expected reply
					// echoes the same formatted value, so both strings must use the same
					// formatter.
					commandItem.command = (StringUtils.format("#sic,,set,gnss.nmea.gga,%s", StringUtils.formatDouble(((double) SystemConfig.getInstance().getGpsFrequency()) / 1000.0)));
					commandItem.response = (StringUtils.format("SIC,,SET,GNSS.NMEA.GGA,%s,OK", StringUtils.formatDouble(((double) SystemConfig.getInstance().getGpsFrequency()) / 1000.0)));
					commandItem.timeout = 3;
					commandItem.retryCount = 5;
					commandItem.description = (AppUtils.getString(R.string.command_function_set_bestPosa_output));
					commandList.add(commandItem);
				}

			} else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_HI_TARGET_V200) {
				CommandItem commandItem = new CommandItem();
				commandItem.command = StringUtils.format("HLOG COM1 GNPOS %s", StringUtils.formatDouble(((double) SystemConfig.getInstance().getGpsFrequency()) / 1000.0, true));
				commandItem.response = ("<LOG ");
				commandItem.timeout = 3;
				commandItem.retryCount = 5;
				commandItem.description = (AppUtils.getString(R.string.command_function_set_bestPosa_output));
				commandList.add(commandItem);
			} else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
				CommandItem commandItem = new CommandItem();
				commandItem.command = (StringUtils.format("LOG,GGA,ONTIME,%s", StringUtils.formatDouble(((double) SystemConfig.getInstance().getGpsFrequency()) / 1000.0, true)));
				// The expected reply is built from the command itself: for a 200 ms period it is
				// "#LOG,GGA,ONTIME,0.2,OK".
				commandItem.response = StringUtils.format("#%s,OK", commandItem.command);
				commandItem.timeout = 3;
				commandItem.retryCount = 5;
				commandItem.description = (AppUtils.getString(R.string.command_function_set_bestPosa_output));
				commandList.add(commandItem);
			} else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALLYNAV) {
				CommandItem commandItem = new CommandItem();
				commandItem.command = (StringUtils.format("LOG COM2 GPGGA ONTIME %s", StringUtils.formatDouble(((double) SystemConfig.getInstance().getGpsFrequency()) / 1000.0, true)));
				commandItem.response = "@GEAN00;";
				commandItem.timeout = 3;
				commandItem.retryCount = 5;
				commandItem.description = (AppUtils.getString(R.string.command_function_set_bestPosa_output));
				commandList.add(commandItem);
			} else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_FORA) {
				CommandItem commandItem = new CommandItem();
				// FORA takes a rate rather than a period, so 1000.0 divided by the stored period
				// is used: 200 ms gives "5Hz".
				commandItem.command = (StringUtils.format("SET,ROVER.NMEA_MSG_RATE.GGA,%sHz", StringUtils.formatDouble(1000.0/SystemConfig.getInstance().getGpsFrequency(), true)));
				commandItem.response = "@GNSS,SET,ROVER.NMEA_MSG_RATE.GGA,";
				commandItem.timeout = 3;
				commandItem.retryCount = 5;
				commandItem.description = (AppUtils.getString(R.string.command_function_set_data_output_list));
				commandList.add(commandItem);

				// A save-configuration command is queued right after the rate command, and only on
				// this branch.
				CommandItem saveItem = new CommandItem();
				saveItem.command = StringUtils.format("SET,DEVICE.SAVE_CONFIGURATION_CHANGES,%d", 1);
				saveItem.response = StringUtils.format("@GNSS,%s,OK", saveItem.command);
				saveItem.timeout = 3;
				saveItem.retryCount = 5;
				saveItem.description = (AppUtils.getString(R.string.command_function_save_config));
				commandList.add(saveItem);
			}
		}

		if (bInsChanged && (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)) {
			CommandItem commandItem = new CommandItem();
			// Interval is the inverse of the INS rate: 10 Hz gives 0.1 seconds. This runs on every
			// TX build because bInsChanged is forced on above.
			commandItem.command = "LOG,INS.NAVI,ONTIME," + StringUtils.formatDouble(1.0 / SystemConfig.getInstance().getInsFrequency(), true);
			commandItem.response = StringUtils.format("#%s,OK", commandItem.command);
			commandItem.retryCount = 3;
			commandItem.timeout = 5;
			commandItem.description = (AppUtils.getString(R.string.command_function_sensor_setting));
			commandList.add(commandItem);
		}

		// COMNAV and PIGO always get this command, whether or not a frequency changed. In INS
		// sensor mode, three logs share the INS interval; otherwise BESTPOSB uses the GGA period
		// in seconds. The lines are joined with CRLF into one item ending in SAVECONFIG, with one
		// expected reply.
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_COMNAV
				|| CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_PIGO) {
			CommandItem commandItem = new CommandItem();
			if (SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS)
				commandItem.command = StringUtils.format("LOG BESTPOSB ONTIME %s\r\nlog tiltcompensationparab ontime %s\r\nlog tiltsensorstatusb ontime %s\r\nSAVECONFIG",
						StringUtils.formatDouble(1.0 / SystemConfig.getInstance().getInsFrequency(), true),
						StringUtils.formatDouble(1.0 / SystemConfig.getInstance().getInsFrequency(), true),
						StringUtils.formatDouble(1.0 / SystemConfig.getInstance().getInsFrequency(), true));
			else
				commandItem.command = StringUtils.format("LOG BESTPOSB ONTIME %s\r\nSAVECONFIG",
						StringUtils.formatDouble(((double) SystemConfig.getInstance().getGpsFrequency()) / 1000.0, true));
			commandItem.response = "@GECNOK;";
			commandItem.timeout = 2;
			commandItem.retryCount = -1;
			commandItem.description = (AppUtils.getString(R.string.command_function_set_bestPosa_output));
			commandList.add(commandItem);
		}

		// set aRTK
		CustomCheckButton aRTK = (CustomCheckButton) rootView.findViewById(R.id.checkButton_aRtk);
		// Nothing is sent unless the button is visible and its state differs from the device's
		// current aRTK setting.
		if (aRTK.getVisibility() == View.VISIBLE
				&& aRTK.isChecked() != DeviceManager.getInstance().isARtkEnabled()) {
			// Only the SIC types produce commands here, so toggling the button on other types
			// sends nothing. Three items are queued: the L-band tracking setting (RTX when
			// checked, ALL otherwise), the xfill enable switch, and a read-back query.
			if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SOUTH_SIC_II
					|| CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SOUTH_SIC_INS) {
				CommandItem commandItem = new CommandItem();
				commandItem.command = StringUtils.format("#sic,,set,gnss.satellite.track.lband,%s", aRTK.isChecked() ? "RTX" : "ALL");
				commandItem.response = ("SIC,,SET,GNSS.SATELLITE.TRACK.LBAND");
				commandItem.timeout = 3;
				commandItem.retryCount = 5;
				commandItem.description = AppUtils.getString(R.string.command_function_set_fxed_life);
				// The shared description string is reused with "aRTK" swapped for "xFill" so the
				// progress text names the feature being set.
				commandItem.description = commandItem.description.replace("aRTK", "xFill");
				commandList.add(commandItem);

				commandItem = new CommandItem();
				commandItem.command = (StringUtils.format("#sic,,set,gnss.xfill.enable,%s", aRTK.isChecked() ? "ON" : "OFF"));
				commandItem.response = ("SIC,,SET,GNSS.XFILL.ENABLE");
				commandItem.timeout = 3;
				commandItem.retryCount = 5;
				commandItem.description = AppUtils.getString(R.string.command_function_set_fxed_life);
				commandItem.description = commandItem.description.replace("aRTK", "xFill");
				commandList.add(commandItem);

				commandItem = new CommandItem();
				commandItem.command = ("#sic,,get,gnss.xfill.enable");
				commandItem.response = "SIC,,GET,GNSS.XFILL.ENABLE,OK";
				commandItem.timeout = 3;
				// The read-back query uses a retry count of 0, unlike the two set commands before
				// it, which use 5.
				commandItem.retryCount = 0;
				commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
				commandList.add(commandItem);

			}
		}

		// Voice and WLAN commands exist only for TX. The check boxes are compared with the device
		// status fields that initSettingOptions loaded them from.
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {

			if (DeviceManager.getInstance().deviceState.ttsEnabled != isViewChecked(R.id.checkBox_tts)) {
				CommandItem commandItem = new CommandItem();
				commandItem.command = ("SET,VOICE," + (isViewChecked(R.id.checkBox_tts) ? "ENABLE" : "DISABLE"));
				commandItem.response = StringUtils.format("#%s,OK", commandItem.command);
				commandItem.retryCount = 3;
				commandItem.timeout = 5;
				commandItem.description = (AppUtils.getString(R.string.command_function_set_tts));
				commandList.add(commandItem);
			}

			if (DeviceManager.getInstance().deviceState.wifiEnabled != isViewChecked(R.id.checkBox_wifi)) {
				CommandItem commandItem = new CommandItem();
				// Checked puts WLAN0 into AP mode; unchecked disables it. The reply is expected to
				// echo the command with ",OK" appended.
				commandItem.command = ("SET,WLAN0," + (isViewChecked(R.id.checkBox_wifi) ? "AP" : "DISABLE"));
				commandItem.response = StringUtils.format("#%s,OK", commandItem.command);
				commandItem.retryCount = 3;
				commandItem.timeout = 5;
				commandItem.description = (AppUtils.getString(R.string.command_function_set_wifi));
				commandList.add(commandItem);

				// A GET,WLAN0 query follows the set command, expecting a reply that starts with
				// the echoed query.
				commandItem = new CommandItem();
				commandItem.command = ("GET,WLAN0");
				commandItem.response = StringUtils.format("#%s", commandItem.command);
				commandItem.retryCount = 3;
				commandItem.timeout = 5;
				commandItem.description = (AppUtils.getString(R.string.command_function_set_wifi));
				commandList.add(commandItem);
			}
		}

		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {

			// The local flag is updated and saved before the command list is returned, so the
			// stored setting changes even if the device never receives the command.
			if (isViewChecked(R.id.checkBox_UGypsophila) != SystemConfig.getInstance().isEnableUgypsophila()) {

				SystemConfig.getInstance().setEnableUgypsophila(isViewChecked(R.id.checkBox_UGypsophila));
				SystemConfig.getInstance().saveConfig();
				// The two branches are opposites: enabling the flag sends UNLOG,SAU to stop that
				// output, and disabling it sends LOG,SAU,ONTIME,1 to restart it.
				if (SystemConfig.getInstance().isEnableUgypsophila()) {
					CommandItem commandItem = new CommandItem();
					commandItem.command = ("UNLOG,SAU");
					commandItem.response = StringUtils.format("#%s,OK", commandItem.command);
					commandItem.timeout = 3;
					commandItem.retryCount = 9;
					commandItem.description = (AppUtils.getString(R.string.command_function_set_data_output_list));
					commandList.add(commandItem);
				} else {
					CommandItem commandItem = new CommandItem();
					commandItem.command = ("LOG,SAU,ONTIME,1");
					commandItem.response = StringUtils.format("#%s,OK", commandItem.command);
					commandItem.timeout = 3;
					commandItem.retryCount = 9;
					commandItem.description = (AppUtils.getString(R.string.command_function_set_data_output_list));
					commandList.add(commandItem);
				}
			}

			// set time zone
			CustomTextViewLayoutSelect timeZoneSelect = (CustomTextViewLayoutSelect) this.rootView.findViewById(R.id.layoutSelect_TimeZone);
			// The selector is visible only after onDeviceResponse has parsed a successful
			// time-zone reply, so no zone is sent before the device's current one is known. Ids
			// are scaled back to hours: 550 gives 5.5 and -350 gives -3.5.
			if (timeZoneSelect.getVisibility() == View.VISIBLE) {
				CommandItem commandItem = new CommandItem();
				commandItem.command = (StringUtils.format("#car,,set,gnss.timezone,%s", StringUtils.formatDouble(((double) timeZoneSelect.getSelectedId()) * 0.01, true)));
				commandItem.response = "@CAR,,SET,GNSS.TIMEZONE";
				commandItem.timeout = 3;
				commandItem.retryCount = -1;
				commandItem.description = (AppUtils.getString(R.string.command_function_set_data_output_list));
				commandList.add(commandItem);
			}
		}

		return commandList;
	}

	/**
	 * Always allows saving; there is no validation to fail on this screen.
	 */
	@Override
	public boolean canSaveSettings() {
		return true;
	}

	@Override
	public void resetPendingState() {

	}

	/**
	 * Always reports no pending changes; buildCommandList works out what differs by comparing the
	 * widgets with the stored state.
	 */
	public boolean hasPendingChanges() {
		return false;
	}

	public void onSettingsCleared() {

	}
	
	/**
	 * Updates widgets from receiver replies, only for TX devices. Replies that arrive before the
	 * view exists are dropped.
	 */
	public void onDeviceResponse(String strResponse) {
		if (null == rootView)
			return;

		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
			if (strResponse.indexOf("@SIC,,GET,GNSS.TIMEZONE") >= 0) {
				CsvParser csvParser = new CsvParser();
				// For the time-zone reply, the comma-separated field at index 4 must be OK, and
				// the field at index 5 holds the offset in hours. That value is scaled to
				// hundredths and cast to int to match the selector ids: 5.5 becomes 550. Only then
				// is the selector shown.
				csvParser.split(strResponse, ",");
				if (csvParser.getString(4).equals("OK")) {
					CustomTextViewLayoutSelect timeZoneSelect = (CustomTextViewLayoutSelect) this.rootView.findViewById(R.id.layoutSelect_TimeZone);
					timeZoneSelect.setSelectedId((int) (csvParser.getDouble(5) * 100));
					timeZoneSelect.setVisibility(View.VISIBLE);
				}
			} else if (strResponse.indexOf("#GET,VOICE") >= 0) {
				setViewChecked(R.id.checkBox_tts, DeviceManager.getInstance().deviceState.ttsEnabled);
			}
		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused, so initSettingOptions, which adds items to the
		// selectors, runs once and the widgets keep the user's edits.
		if (null != rootView)
			return rootView;

		rootView = inflater.inflate(R.layout.layout_device_setting_basic_info, container, false);

		initSettingOptions();

		// These queries are sent only after the widgets exist, because their replies are applied
		// by onDeviceResponse to this same rootView.
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
			CommandSender.getInstance().sendCommand("#car,,get,gnss.timezone\r\n");
			CommandSender.getInstance().sendCommand("GET,VOICE\r\n");
		}

		return rootView;
	}

	@Override
	public String getTitle() {
		return AppUtils.getString(R.string.title_basic_setting);
	}
}
