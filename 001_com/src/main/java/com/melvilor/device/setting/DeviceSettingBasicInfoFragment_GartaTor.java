/*
 * Builds the basic-settings page for GartaTor-type receivers, with an extra SAU log option for
 * the TX command type. onCreateView inflates the layout once, fills the selectors and sends one
 * get_ query for each setting the receiver type is known to support. onDeviceResponse recognises
 * each reply by a key substring, caches the reported value in a field and reveals the matching
 * control. buildCommandList then compares each visible control with its cached value and emits a
 * set_ command only for the ones that changed. It also handles the GGA rate, the INS rate and the
 * TX-only SAU toggle, which are kept in the shared SystemConfig.
 */
package com.melvilor.device.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CsvParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.CustomCheckButton;
import com.melvilor.base.widget.CustomEditTextLayout;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.device.command.CommandFormatter;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.command.SessionManager;
import com.melvilor.software.settings.SystemConfig;

import java.util.ArrayList;

public class DeviceSettingBasicInfoFragment_GartaTor extends DeviceSettingBasicInfoFragment
{
    /**
     * These fields hold the last values reported by the receiver, and buildCommandList compares
     * the controls against them so unchanged settings produce no command. laserCloseTime stays -1
     * until a laser reply arrives; the others keep these defaults until their replies arrive.
     */
    private int     laserCloseTime = -1;
    private int     rtkVolume = 0;
    private boolean imuCovariance = false;
    private boolean gnssMmp = false;
    private boolean gnssAgnss = false;
    private int     gnssAntijam = 0;
    private int     gnssIonmode = 0;
    private int     gnssPvtalg = 0;
    private boolean gnssPsrPosBias = false;

    /**
     * Must run only once per inflated view, because addItem appends; onCreateView keeps this rule
     * by returning the cached rootView.
     */
    private void initSettingOptions() {
        CustomEditTextLayout editTextLaserTime = rootView.findViewById(R.id.editText_LaserTime);
        if (null != editTextLaserTime)
        {
            editTextLaserTime.setUnit(AppUtils.isChineseLanguage() ? "秒" : "S");
        }

        // The ids are GGA output intervals in milliseconds; the stored GPS frequency selects its
        // entry, so a stored 50 picks 20HZ.
        CustomTextViewLayoutSelect editTextGGAFrequency = rootView.findViewById(R.id.editText_GGAFrequency);
        editTextGGAFrequency.addItem("1HZ", 1000);
        editTextGGAFrequency.setVisibility(View.VISIBLE);
        editTextGGAFrequency.addItem("2HZ", 500);
        editTextGGAFrequency.addItem("5HZ", 200);
        editTextGGAFrequency.addItem("10HZ", 100);
        editTextGGAFrequency.addItem("20HZ", 50);
        editTextGGAFrequency.setSelectedId(SystemConfig.getInstance().getGpsFrequency());

        // This selector holds plain Hz values and starts hidden, yet buildCommandList still copies
        // its selected id into SystemConfig.
        CustomTextViewLayoutSelect editTextInsFrequency = rootView.findViewById(R.id.editText_InsFrequency);
        editTextInsFrequency.addItem("1HZ", 1);
        editTextInsFrequency.addItem("5HZ", 5);
        editTextInsFrequency.addItem("10HZ", 10);
        editTextInsFrequency.setSelectedId(SystemConfig.getInstance().getInsFrequency());
        editTextInsFrequency.setVisibility(View.GONE);

        // The UGypsophila checkbox exists only for the TX command type, and buildCommandList
        // checks the same condition before queuing SAU log commands.
        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)
        {
            setViewVisibility(R.id.checkBox_UGypsophila, View.VISIBLE);
            setViewChecked(R.id.checkBox_UGypsophila, SystemConfig.getInstance().isEnableUgypsophila());
        }

        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY)
        {
            CustomCheckButton checkBoxTTS = rootView.findViewById(R.id.checkBox_tts);
            // The volume panel follows the TTS checkbox, and buildCommandList sends set_rtk_volume
            // only while that panel is visible.
            checkBoxTTS.setOnCheckedChangeListener(new CustomCheckButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(Button checkButton, boolean bChecked)
                {
                    setViewVisibility(R.id.linearLayout_Volume, bChecked ? View.VISIBLE : View.GONE);
                }
            });

            SeekBar seekbarTts = rootView.findViewById(R.id.seekbar_volume_tts);
            seekbarTts.setMax(100);
            // The bar runs from 0 to 100; a later rtk_volume reply moves it to the receiver's
            // value.
            seekbarTts.setProgress(0);
        }
        // TTS and Wi-Fi states come from the cached deviceInfo, and each checkbox is only revealed
        // when the device reports support for it.
        setViewChecked(R.id.checkBox_tts, DeviceManager.getInstance().deviceState.ttsEnabled);
        if (DeviceManager.getInstance().isTtsSupported())
        {
            setViewVisibility(R.id.checkBox_tts, View.VISIBLE);
        }

        setViewChecked(R.id.checkBox_wifi, DeviceManager.getInstance().deviceState.wifiEnabled);
        if (DeviceManager.getInstance().isWifiSupported())
        {
            setViewVisibility(R.id.checkBox_wifi, View.VISIBLE);
        }

        {
            // Entries get no explicit ids; the integer each get_ reply reports goes to
            // setSelectedId, and getSelectedId is what the matching set_ command sends back.
            CustomTextViewLayoutSelect layoutSelect = rootView.findViewById(R.id.layoutSelect_GnssAntijam);
            layoutSelect.addItem(getString(R.string.string_antijam_0));
            layoutSelect.addItem(getString(R.string.string_antijam_1));
            layoutSelect.addItem(getString(R.string.string_antijam_2));
        }

        {
            CustomTextViewLayoutSelect layoutSelect = rootView.findViewById(R.id.layoutSelect_GnssIonmode);
            layoutSelect.addItem(getString(R.string.string_ionmode_0));
            layoutSelect.addItem(getString(R.string.string_ionmode_1));
            layoutSelect.addItem(getString(R.string.string_ionmode_2));
            layoutSelect.addItem(getString(R.string.string_ionmode_3));
        }

        {
            CustomTextViewLayoutSelect layoutSelect = rootView.findViewById(R.id.layoutSelect_GnssPvtalg);
            layoutSelect.addItem(getString(R.string.string_pvtagl_0));
            layoutSelect.addItem(getString(R.string.string_pvtagl_1));
            layoutSelect.addItem(getString(R.string.string_pvtagl_2));
        }
    }

    @Override
    public ArrayList<CommandItem> buildCommandList() {
        boolean bResetRTK = false;

        CustomTextViewLayoutSelect editTextGGAFrequency = rootView.findViewById(R.id.editText_GGAFrequency);
        // The new interval goes into SystemConfig here but is persisted only by the saveConfig
        // call below.
        if (SystemConfig.getInstance().getGpsFrequency() != editTextGGAFrequency.getSelectedId()) {
            SystemConfig.getInstance().setGpsFrequency(editTextGGAFrequency.getSelectedId());
            bResetRTK = true;
        }

        CustomTextViewLayoutSelect editTextInsFrequency = rootView.findViewById(R.id.editText_InsFrequency);

        if (SystemConfig.getInstance().getInsFrequency() != editTextInsFrequency.getSelectedId())
        {
            SystemConfig.getInstance().setInsFrequency(editTextInsFrequency.getSelectedId());
        }

        // Saves unconditionally, which covers both the GGA and the INS changes above.
        SystemConfig.getInstance().saveConfig();

        ArrayList<CommandItem> arrayCommand = new ArrayList<>();

        if (bResetRTK) {
            CommandItem commandItem = new CommandItem();
            // The millisecond interval is converted to seconds for the command: 200 ms gives 0.2
            // and 1000 ms gives 1. CommandFormatter builds the final line.
            commandItem.command = CommandFormatter.formatCommand(StringUtils.format("hc_gnss_nmea,set,gpgga,%s",
                    StringUtils.formatDouble(SystemConfig.getInstance().getGpsFrequency() / 1000.0, true)));
            commandItem.response = "$hc_gnss_nmea";
            commandItem.retryCount = 3;
            commandItem.timeout = 5;
            commandItem.description = AppUtils.getString(R.string.command_function_set_bestPosa_output);
            arrayCommand.add(commandItem);
        }

        // Visibility serves as a support flag here, since the laser editor is only revealed after
        // a laser_close_time reply.
        if (getViewVisibility(R.id.editText_LaserTime) == View.VISIBLE)
        {
            // The comparison uses the typed value before clamping, so a typed 30 against a
            // reported 60 still queues a command carrying 60.
            if (getViewIntValue(R.id.editText_LaserTime) != laserCloseTime)
            {
                CommandItem commandItem = new CommandItem();
				int nCloseTime = getViewIntValue(R.id.editText_LaserTime);
				// Keep the close time within 60..300 seconds
				if (nCloseTime < 60)
					nCloseTime = 60;
				// Example: 45 is raised to 60, 600 is lowered to 300, and 120 is sent unchanged.
				if (nCloseTime > 300)
					nCloseTime = 300;
                commandItem.command = CommandFormatter.formatCommand(StringUtils.format("set_laser_close_time,%d", nCloseTime));
                commandItem.response = "$set_laser_close_time";
                commandItem.retryCount = 3;
                commandItem.timeout = 5;
                commandItem.description = AppUtils.getString(R.string.command_function_set_bestPosa_output);
                arrayCommand.add(commandItem);
            }
        }

        if (getViewVisibility(R.id.checkBox_ImuCovariance) == View.VISIBLE)
        {
            if (isViewChecked(R.id.checkBox_ImuCovariance) != imuCovariance)
            {
                CommandItem commandItem = new CommandItem();
                // Checkbox states are sent as 1 or 0, matching onDeviceResponse, which treats only
                // a reported 1 as checked.
                commandItem.command = CommandFormatter.formatCommand(StringUtils.format("set_ins_fnie,%d", isViewChecked(R.id.checkBox_ImuCovariance) ? 1 : 0));
                commandItem.response = "$set_ins_fnie";
                commandItem.retryCount = 3;
                commandItem.timeout = 5;
                commandItem.description = AppUtils.getString(R.string.command_function_set_bestPosa_output);
                arrayCommand.add(commandItem);
            }
        }

        if (getViewVisibility(R.id.checkBox_GnssMmp) == View.VISIBLE)
        {
            if (isViewChecked(R.id.checkBox_GnssMmp) != gnssMmp)
            {
                CommandItem commandItem = new CommandItem();
                commandItem.command = CommandFormatter.formatCommand(StringUtils.format("set_mmp,%d", isViewChecked(R.id.checkBox_GnssMmp) ? 1 : 0));
                commandItem.response = "$set_mmp";
                commandItem.retryCount = 3;
                commandItem.timeout = 5;
                commandItem.description = AppUtils.getString(R.string.command_function_set_bestPosa_output);
                arrayCommand.add(commandItem);
            }
        }

        if (getViewVisibility(R.id.checkBox_GnssAgnss) == View.VISIBLE)
        {
            if (isViewChecked(R.id.checkBox_GnssAgnss) != gnssAgnss)
            {
                CommandItem commandItem = new CommandItem();
                commandItem.command = CommandFormatter.formatCommand(StringUtils.format("set_agnss,%d", isViewChecked(R.id.checkBox_GnssAgnss) ? 1 : 0));
                commandItem.response = "$set_agnss";
                commandItem.retryCount = 3;
                commandItem.timeout = 5;
                commandItem.description = AppUtils.getString(R.string.command_function_set_bestPosa_output);
                arrayCommand.add(commandItem);
            }
        }

        // The three selector settings follow the same pattern: each is shown only after the
        // receiver reports it, and each is sent only when the chosen id differs from the reported
        // one.
        CustomTextViewLayoutSelect layoutSelectGnssAntijam = rootView.findViewById(R.id.layoutSelect_GnssAntijam);
        if (layoutSelectGnssAntijam.getVisibility() == View.VISIBLE)
        {
            if (layoutSelectGnssAntijam.getSelectedId() != gnssAntijam)
            {
                CommandItem commandItem = new CommandItem();
                commandItem.command = CommandFormatter.formatCommand(StringUtils.format("set_antijam,%d", layoutSelectGnssAntijam.getSelectedId()));
                commandItem.response = "$set_antijam";
                commandItem.retryCount = 3;
                commandItem.timeout = 5;
                commandItem.description = AppUtils.getString(R.string.command_function_set_bestPosa_output);
                arrayCommand.add(commandItem);
            }
        }

        CustomTextViewLayoutSelect layoutSelectGnssIonmode = rootView.findViewById(R.id.layoutSelect_GnssIonmode);
        if (layoutSelectGnssIonmode.getVisibility() == View.VISIBLE)
        {
            if (layoutSelectGnssIonmode.getSelectedId() != gnssIonmode)
            {
                CommandItem commandItem = new CommandItem();
                commandItem.command = CommandFormatter.formatCommand(StringUtils.format("set_ionmode,%d", layoutSelectGnssIonmode.getSelectedId()));
                commandItem.response = "$set_ionmode";
                commandItem.retryCount = 3;
                commandItem.timeout = 5;
                commandItem.description = AppUtils.getString(R.string.command_function_set_bestPosa_output);
                arrayCommand.add(commandItem);
            }
        }

        CustomTextViewLayoutSelect layoutSelectGnssPvtalg = rootView.findViewById(R.id.layoutSelect_GnssPvtalg);
        if (layoutSelectGnssPvtalg.getVisibility() == View.VISIBLE)
        {
            if (layoutSelectGnssPvtalg.getSelectedId() != gnssPvtalg)
            {
                CommandItem commandItem = new CommandItem();
                commandItem.command = CommandFormatter.formatCommand(StringUtils.format("set_pvtalg,%d", layoutSelectGnssPvtalg.getSelectedId()));
                commandItem.response = "$set_pvtalg";
                commandItem.retryCount = 3;
                commandItem.timeout = 5;
                commandItem.description = AppUtils.getString(R.string.command_function_set_bestPosa_output);
                arrayCommand.add(commandItem);
            }
        }

        if (getViewVisibility(R.id.checkBox_GnssPsrposbias) == View.VISIBLE)
        {
            if (isViewChecked(R.id.checkBox_GnssPsrposbias) != gnssPsrPosBias)
            {
                CommandItem commandItem = new CommandItem();
                commandItem.command = CommandFormatter.formatCommand(StringUtils.format("set_psrposbias,%d", isViewChecked(R.id.checkBox_GnssPsrposbias) ? 1 : 0));
                commandItem.response = "$set_psrposbias";
                commandItem.retryCount = 3;
                commandItem.timeout = 5;
                commandItem.description = AppUtils.getString(R.string.command_function_set_bestPosa_output);
                arrayCommand.add(commandItem);
            }
        }

        {
            View viewVolume = rootView.findViewById(R.id.linearLayout_Volume);
            SeekBar seekbarTts = rootView.findViewById(R.id.seekbar_volume_tts);
            // The bar value is sent only while the volume panel is visible and differs from the
            // last reported rtkVolume. This command uses timeout 3 with 5 retries, the reverse of
            // the other commands.
            if (viewVolume.getVisibility() == View.VISIBLE && seekbarTts.getProgress() != rtkVolume)
            {
                CommandItem commandItem = new CommandItem();
                commandItem.command = CommandFormatter.formatCommand(StringUtils.format("set_rtk_volume,%d", seekbarTts.getProgress()));
                commandItem.response = "$set_rtk_volume";
                commandItem.timeout = 3;
                commandItem.retryCount = 5;
                commandItem.description = AppUtils.getString(R.string.command_function_set_tts);
                arrayCommand.add(commandItem);
            }
        }

        // The TX-only toggle is written to SystemConfig and saved here, before the command is
        // sent.
        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)
        {
            if (isViewChecked(R.id.checkBox_UGypsophila) != SystemConfig.getInstance().isEnableUgypsophila())
            {
                SystemConfig.getInstance().setEnableUgypsophila(isViewChecked(R.id.checkBox_UGypsophila));
                SystemConfig.getInstance().saveConfig();

                // Enabling the option stops the SAU log with UNLOG,SAU; disabling it restarts the
                // log with LOG,SAU,ONTIME,1. Both commands expect the reply #<command>,OK.
                if (SystemConfig.getInstance().isEnableUgypsophila())
                {
                    CommandItem commandItem = new CommandItem();
                    commandItem.command = String.format("UNLOG,SAU");
                    commandItem.response = StringUtils.format("#%s,OK", commandItem.command);
                    commandItem.retryCount = 3;
                    commandItem.timeout = 9;
                    commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
                    arrayCommand.add(commandItem);
                }
                else
                {
                    CommandItem commandItem = new CommandItem();
                    commandItem.command = "LOG,SAU,ONTIME,1";
                    commandItem.response = StringUtils.format("#%s,OK", commandItem.command);
                    commandItem.retryCount = 3;
                    commandItem.timeout = 9;
                    commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
                    arrayCommand.add(commandItem);
                }
            }
        }

        return arrayCommand;
    }

    @Override
    public void onDeviceResponse(String commandResponse) {
        if (rootView == null)
            return;

        CsvParser cp = new CsvParser();
        cp.split(commandResponse, ",");

        // Each reply is recognised by a key substring that must appear after position 0. The first
        // match in this chain wins, so a new key must not be contained in any reply matched
        // earlier. Field 1 of the comma-split reply holds the value.
        if (commandResponse.indexOf("_laser_close_time") > 0)
        {
            laserCloseTime = cp.getInt(1);
            setViewText(R.id.editText_LaserTime, StringUtils.valueOf(laserCloseTime));
            // Revealing the editor is what allows buildCommandList to send set_laser_close_time.
            setViewVisibility(R.id.editText_LaserTime, View.VISIBLE);
        }
        else if (commandResponse.indexOf("_rtk_volume") > 0)
        {
            // Only the bar moves here; the panel's visibility stays tied to the TTS checkbox.
            rtkVolume = cp.getInt(1);

            SeekBar seekbarTts = rootView.findViewById(R.id.seekbar_volume_tts);
            seekbarTts.setProgress(rtkVolume);

        }
        else if (commandResponse.indexOf("_ins_fnie") > 0)
        {
            // A reported 1 means enabled, and any other integer reads as off; the same rule
            // applies to the other flag replies below.
            imuCovariance = cp.getInt(1) == 1;
            setViewChecked(R.id.checkBox_ImuCovariance, imuCovariance);
            setViewVisibility(R.id.checkBox_ImuCovariance, View.VISIBLE);
        }
        else if (commandResponse.indexOf("_mmp") > 0)
        {
            gnssMmp = cp.getInt(1) == 1;
            setViewChecked(R.id.checkBox_GnssMmp, gnssMmp);
            setViewVisibility(R.id.checkBox_GnssMmp, View.VISIBLE);
        }
        else if (commandResponse.indexOf("_agnss") > 0)
        {
            gnssAgnss = cp.getInt(1) == 1;
            setViewChecked(R.id.checkBox_GnssAgnss, gnssAgnss);
            setViewVisibility(R.id.checkBox_GnssAgnss, View.VISIBLE);
        }
        else if (commandResponse.indexOf("_antijam") > 0)
        {
            // The reported integer is both cached for change detection and used as the selected
            // id.
            gnssAntijam = cp.getInt(1);
            CustomTextViewLayoutSelect layoutSelect = rootView.findViewById(R.id.layoutSelect_GnssAntijam);
            layoutSelect.setSelectedId(gnssAntijam);
            layoutSelect.setVisibility(View.VISIBLE);
        }
        else if (commandResponse.indexOf("_ionmode") > 0)
        {
            gnssIonmode = cp.getInt(1);
            CustomTextViewLayoutSelect layoutSelect = rootView.findViewById(R.id.layoutSelect_GnssIonmode);
            layoutSelect.setSelectedId(gnssIonmode);
            layoutSelect.setVisibility(View.VISIBLE);
        }
        else if (commandResponse.indexOf("_pvtalg") > 0)
        {
            gnssPvtalg = cp.getInt(1);
            CustomTextViewLayoutSelect layoutSelect = rootView.findViewById(R.id.layoutSelect_GnssPvtalg);
            layoutSelect.setSelectedId(gnssPvtalg);
            layoutSelect.setVisibility(View.VISIBLE);
        }
        else if (commandResponse.indexOf("_psrposbias") > 0)
        {
            gnssPsrPosBias = cp.getInt(1) == 1;
            setViewChecked(R.id.checkBox_GnssPsrposbias, gnssPsrPosBias);
            setViewVisibility(R.id.checkBox_GnssPsrposbias, View.VISIBLE);
        }
    }

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
	{
		// Reusing the existing view keeps the selectors from being refilled and the get_ queries
		// from being resent.
		if (null != rootView)
			return rootView;

        rootView = inflater.inflate(R.layout.layout_device_setting_basic_info_good_survey, container, false);

        {
            initSettingOptions();
        }

        // These queries go only to the GOOD_SURVEY command type. Each answer reveals its control
        // through onDeviceResponse, and buildCommandList only writes controls that are visible.
        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY)
        {
            SessionManager.getInstance().sendCommand(CommandFormatter.formatCommand("get_rtk_volume,") + "\r\n");
            SessionManager.getInstance().sendCommand(CommandFormatter.formatCommand("get_mmp") + "\r\n");
            SessionManager.getInstance().sendCommand(CommandFormatter.formatCommand("get_agnss") + "\r\n");
            SessionManager.getInstance().sendCommand(CommandFormatter.formatCommand("get_antijam") + "\r\n");
            SessionManager.getInstance().sendCommand(CommandFormatter.formatCommand("get_ionmode") + "\r\n");
            SessionManager.getInstance().sendCommand(CommandFormatter.formatCommand("get_pvtalg") + "\r\n");
            SessionManager.getInstance().sendCommand(CommandFormatter.formatCommand("get_psrposbias") + "\r\n");
        }

        if (DeviceManager.getInstance().getDeviceType().isGartaTorSdk())
        {
            // The laser close time is queried on any GartaTor SDK device type, while the IMU
            // covariance flag is queried only on SDK V2 and V3.
            SessionManager.getInstance().sendCommand(CommandFormatter.formatCommand("get_laser_close_time") + "\r\n");
            if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_GOOD_SURVEY_SDK_V2 ||
                DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_GOOD_SURVEY_SDK_V3)
            {
                SessionManager.getInstance().sendCommand(CommandFormatter.formatCommand("get_ins_fnie") + "\r\n");
            }
        }
		return rootView;
	}

}
