/*
 * Builds the basic-settings page for one receiver family and turns the user's choices into
 * receiver commands. onCreateView inflates the layout once, fills three selectors and asks the
 * receiver for its current USB channel, and also for IMU reliability on Unicore receivers.
 * onDeviceResponse writes each successful GET reply into its selector. buildCommandList later
 * reads the selectors and the shared SystemConfig to produce SET/LOG commands, each expecting the
 * reply "@GNSS,<command>,OK".
 */
package com.melvilor.device.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CsvParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.ReceiverType;
import com.melvilor.device.command.SessionManager;
import com.melvilor.software.settings.SystemConfig;

import java.util.ArrayList;

public class DeviceSettingBasicInfoFragment_Alpha extends DeviceSettingBasicInfoFragment
{

    /**
     * Always allows saving; nothing on this page is validated before buildCommandList runs.
     */
    @Override
    public boolean canSaveSettings() {
        return true;
    }

    /**
     * Must run only once per inflated view, because addItem appends and a second call would list
     * every option twice; onCreateView keeps this rule by returning the cached rootView.
     */
    private void initSettingOptions() {
        CustomTextViewLayoutSelect editTextGGAFrequency = rootView.findViewById(R.id.editText_GGAFrequency);
        editTextGGAFrequency.addItem("1HZ", 1000);
        editTextGGAFrequency.setVisibility(View.VISIBLE);
        editTextGGAFrequency.addItem("2HZ", 500);
        editTextGGAFrequency.addItem("5HZ", 200);
        editTextGGAFrequency.addItem("10HZ", 100);
        // The ids are output intervals in milliseconds, so the stored GPS frequency selects its
        // entry directly; for example, a stored 200 picks 5HZ.
        editTextGGAFrequency.setSelectedId(SystemConfig.getInstance().getGpsFrequency());

        CustomTextViewLayoutSelect editTextUSBChannel = rootView.findViewById(R.id.editText_UsbChannel);
        ArrayList<String> arrayChannel = DeviceManager.getInstance().getChannelList();
        for (int i = 0; i < arrayChannel.size(); i++) {
            editTextUSBChannel.addItem(arrayChannel.get(i));
        }
        // Channel entries are added without explicit ids; id 0 is only the starting choice until
        // the receiver's DEVICE.USB.CHANNEL reply overwrites it.
        editTextUSBChannel.setSelectedId(0);
        CustomTextViewLayoutSelect editTextInsAccuracy = rootView.findViewById(R.id.editText_InsAccuracy);
        editTextInsAccuracy.addItem(getString(R.string.string_power_low), 1);
        editTextInsAccuracy.addItem(getString(R.string.string_power_medium), 4);
        editTextInsAccuracy.addItem(getString(R.string.string_power_high), 7);
        // Medium is preselected; an IMU.RELIABILITY reply replaces this choice.
        editTextInsAccuracy.setSelectedId(4);
    }

    @Override
    public ArrayList<CommandItem> buildCommandList() {
        boolean bResetRTK = false;

        CustomTextViewLayoutSelect editTextGGAFrequency = rootView.findViewById(R.id.editText_GGAFrequency);
        // A changed interval is stored and saved at once, before any command is built, and it
        // flags the output-rate command below.
        if (SystemConfig.getInstance().getGpsFrequency() != editTextGGAFrequency.getSelectedId()) {
            SystemConfig.getInstance().setGpsFrequency(editTextGGAFrequency.getSelectedId());
            SystemConfig.getInstance().saveConfig();

            bResetRTK = true;
        }

        CustomTextViewLayoutSelect editTextUSBChannel = rootView.findViewById(R.id.editText_UsbChannel);

        ArrayList<CommandItem> arrayCommand = new ArrayList<>();

        if (bResetRTK) {
            // The stored frequency is an interval in milliseconds
            CommandItem commandItem = new CommandItem();
            // Example: a selected interval of 200 ms gives 1000 / 200 = 5 and the command
            // LOG,BESTNAVB,ONTIME,5HZ; 100 ms gives 10HZ.
            commandItem.command = StringUtils.format("LOG,BESTNAVB,ONTIME,%dHZ", 1000 / SystemConfig.getInstance().getGpsFrequency());
            commandItem.response = StringUtils.format("@GNSS,%s,OK", commandItem.command);
            commandItem.retryCount = 3;
            commandItem.timeout = 5;
            commandItem.description = AppUtils.getString(R.string.title_setting);
            arrayCommand.add(commandItem);
        }

		{
            CommandItem commandItem = new CommandItem();
            // The USB channel command is queued every time, whether or not the user changed the
            // channel.
            commandItem.command = StringUtils.format("SET,DEVICE.USB.CHANNEL,%d", editTextUSBChannel.getSelectedId());
            commandItem.response = StringUtils.format("@GNSS,%s,OK", commandItem.command);
            commandItem.retryCount = 3;
            commandItem.timeout = 5;
            commandItem.description = AppUtils.getString(R.string.title_setting);
            arrayCommand.add(commandItem);
        }

		{
		    CustomTextViewLayoutSelect editTextInsAccuracy = rootView.findViewById(R.id.editText_InsAccuracy);
			// The command is only sent while the selector is showing, and onDeviceResponse shows
			// it once the receiver answers IMU.RELIABILITY.
			if (editTextInsAccuracy.getVisibility() == View.VISIBLE)
            {
                CommandItem commandItem = new CommandItem();
                commandItem.command = StringUtils.format("SET,IMU.RELIABILITY,%d", editTextInsAccuracy.getSelectedId());
                commandItem.response = StringUtils.format("@GNSS,%s,OK", commandItem.command);
                commandItem.retryCount = 3;
                commandItem.timeout = 5;
                commandItem.description = AppUtils.getString(R.string.title_setting);
                arrayCommand.add(commandItem);
            }
        }

        return arrayCommand;
    }

    /**
     * Receives each raw receiver reply; the null check drops replies that arrive before the view
     * is inflated.
     */
    @Override
    public void onDeviceResponse(String commandResponse) {
        if (rootView == null)
            return;

        CsvParser cp = new CsvParser();
        cp.split(commandResponse, ",");

        // Only successful GET replies are used: field 1 must be GET and field 3 OK, field 2 names
        // the setting and field 4 carries its integer value.
        if (cp.getString(1).equals("GET") && cp.getString(3).equals("OK"))
        {
            String commandtype = cp.getString(2);
            if (commandtype.equals("DEVICE.USB.CHANNEL"))
            {
                CustomTextViewLayoutSelect editTextUSBChannel = rootView.findViewById(R.id.editText_UsbChannel);
                editTextUSBChannel.setSelectedId(cp.getInt(4));
            }
            else if (commandtype.equals("IMU.RELIABILITY"))
            {
                CustomTextViewLayoutSelect editTextInsAccuracy = rootView.findViewById(R.id.editText_InsAccuracy);

                editTextInsAccuracy.setSelectedId(cp.getInt(4));
                // Making the selector visible here is what enables the SET,IMU.RELIABILITY command
                // in buildCommandList.
                editTextInsAccuracy.setVisibility(View.VISIBLE);
            }
        }
    }

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
	{
		// Reusing the existing view keeps the selectors from being filled again and the GET
		// queries from being resent.
		if (null != rootView)
			return rootView;

        rootView = inflater.inflate(R.layout.layout_device_setting_basic_info_alpha, container, false);

        {
            initSettingOptions();
        }

        // Only Unicore receivers are asked for IMU.RELIABILITY; both queries go out in one write,
        // separated by CRLF.
        if (DeviceManager.getInstance().getReceiverType() == ReceiverType.TYPE_UNICORE)
        {
            SessionManager.getInstance().sendCommand("GET,DEVICE.USB.CHANNEL\r\nGET,IMU.RELIABILITY\r\n");
        }
        else
        {
            SessionManager.getInstance().sendCommand("GET,DEVICE.USB.CHANNEL\r\n");
        }

		return rootView;
	}

}
