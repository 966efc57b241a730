/*
 * Shows a receiver's NMEA output rates in a settings screen, reads the current values from the
 * device and sends back the user's choices. When the screen opens, initViews fills each sentence
 * selector, queues seven "get" queries and shows the waiting layout. Each successful reply arrives
 * as a ConfigParamEvent, which is handed to messageHandler as message 3, matched to its selector
 * by parseOutputResponse, and then the waiting layout is hidden. Pressing Apply saves the GGA rate
 * to SystemConfig and queues seven "set" commands. Only that batch gets commandListener, so only a
 * completed "set" batch shows the success toast.
 */
package com.melvilor.device.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.base.CsvParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.CustomCommandWaittingLayout;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.software.settings.SystemConfig;

import lib.gnss.event.ConfigParamEvent;

import java.util.ArrayList;
import java.util.List;

public class NmeaConfigSettingActivity_TX extends CommonEventBaseActivity implements View.OnClickListener
{

	/**
	 * Brings work onto the handler's thread: what 1 is the end of a "set" batch, and what 3
	 * carries one reply under the bundle key "ConfigParam", the same key onEventMainThread writes.
	 */
	private Handler messageHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 设置命令回复
				showToast(R.string.string_prompt_message_succeeded);
				break;
			case 3: // 输出内容
				{
					String cmdResponseString = msg.getData().getString("ConfigParam");
					// The waiting layout is hidden after the first reply that reaches here, even
					// though later replies from the same batch can still update their selectors.
					parseOutputResponse(cmdResponseString);
					showWaiting(false);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts the success message only when bAllFinish is true; a batch that ends with any command
	 * unfinished shows no toast.
	 */
	CustomCommandWaittingLayout.CommandWaitListener commandListener = new CustomCommandWaittingLayout.CommandWaitListener() {
		@Override
		public void onCommandFinished(boolean bAllFinish) {
			if (bAllFinish) {
				if (messageHandler != null) {
					messageHandler.sendEmptyMessage(1);
				}
			}
		}

		@Override
		public void onCommandCancel() {
			
		}
	};
	
	/**
	 * Must run after setContentView, because every selector and the waiting layout are looked up
	 * by id from that layout.
	 */
	private void initViews()
	{
		setViewClickListener(R.id.button_Apply,this);
		
		// Item ids are output periods in milliseconds, so a rate of n Hz is stored as 1000 / n
		// (5HZ -> 200). The starting choice is the interval last saved in SystemConfig, which the
		// device reply may replace.
		CustomTextViewLayoutSelect selectNmeaOutputInterval = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_GPGGA);
		selectNmeaOutputInterval.addItem("1HZ", 1000);
		selectNmeaOutputInterval.addItem("2HZ", 500);
		selectNmeaOutputInterval.addItem("5HZ", 200);
		selectNmeaOutputInterval.addItem("10HZ", 100);
		selectNmeaOutputInterval.addItem("20HZ", 50);
		selectNmeaOutputInterval.setSelectedId(SystemConfig.getInstance().getGpsFrequency());

		
		List<Integer> list = new ArrayList<Integer>();
		list.add(R.id.layoutSelect_GPGSA);
		list.add(R.id.layoutSelect_GPGSV);
		list.add(R.id.layoutSelect_GPGST);
		list.add(R.id.layoutSelect_GPZDA);
		list.add(R.id.layoutSelect_GPRMC);
		list.add(R.id.layoutSelect_GPVTG);
		
		// These six sentences share one scale in milliseconds, with 0 meaning off. They start at
		// 5000 for GSV and 1000 for the rest, and keep those values until a device reply
		// overwrites them.
		for (int i = 0; i < list.size(); i++)
		{
			CustomTextViewLayoutSelect selectNmeaOutputInterval2 = (CustomTextViewLayoutSelect)findViewById(list.get(i));
			selectNmeaOutputInterval2.addItem("OFF", 0);
			selectNmeaOutputInterval2.addItem("1S", 1 * 1000);
			selectNmeaOutputInterval2.addItem("2S", 2 * 1000);
			selectNmeaOutputInterval2.addItem("5S", 5 * 1000);
			selectNmeaOutputInterval2.addItem("10S", 10 * 1000);
			selectNmeaOutputInterval2.setSelectedId(list.get(i) == R.id.layoutSelect_GPGSV ? 5 * 1000 : 1 * 1000);
			selectNmeaOutputInterval2.setVisibility(View.VISIBLE);
		}
		
		ArrayList<CommandItem> commandItemList = new ArrayList<CommandItem>();
		
		// Every query allows 3 retries with a timeout of 9, and each expects its own
		// "@SIC,,GET,<key>" reply, which parseOutputResponse matches on the same header and key.
		CommandItem commandItem = new CommandItem();
		commandItem.command = "#car,,get,gnss.nmea.gga";
		commandItem.response = "@SIC,,GET,GNSS.NMEA.GGA";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		commandItemList.add(commandItem);
		
		commandItem = new CommandItem();
		commandItem.command = "#car,,get,gnss.nmea.gsa";
		commandItem.response = "@SIC,,GET,GNSS.NMEA.GSA";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		commandItemList.add(commandItem);
		
		commandItem = new CommandItem();
		commandItem.command = "#car,,get,gnss.nmea.gsv";
		commandItem.response = "@SIC,,GET,GNSS.NMEA.GSV";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		commandItemList.add(commandItem);
		
		commandItem = new CommandItem();
		commandItem.command = "#car,,get,gnss.nmea.gst";
		commandItem.response = "@SIC,,GET,GNSS.NMEA.GST";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		commandItemList.add(commandItem);
		
		commandItem = new CommandItem();
		commandItem.command = "#car,,get,gnss.nmea.zda";
		commandItem.response = "@SIC,,GET,GNSS.NMEA.ZDA";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		commandItemList.add(commandItem);
		
		commandItem = new CommandItem();
		commandItem.command = "#car,,get,gnss.nmea.rmc";
		commandItem.response = "@SIC,,GET,GNSS.NMEA.RMC";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		commandItemList.add(commandItem);
		
		commandItem = new CommandItem();
		commandItem.command = "#car,,get,gnss.nmea.vtg";
		commandItem.response = "@SIC,,GET,GNSS.NMEA.VTG";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		commandItemList.add(commandItem);
		
		// All seven queries go out as one batch, in the same order the selectors are listed.
		CommandSender2.getInstance().sendCommands(commandItemList);
		
		// 显示指令等待布局
		CustomCommandWaittingLayout commandWaitLayout = (CustomCommandWaittingLayout)findViewById(R.id.commandWaittingLayout);
		// No listener is set for the query batch, so finishing it does not post message 1 or a
		// success toast.
		commandWaitLayout.setOnCommandListener(null);
		commandWaitLayout.startWaiting();
	}

	/**
	 * The selectGPSGroup list built here is never read. The commands below read each selector
	 * directly.
	 */
	private void applyOutputSettings()
	{
		List<Integer> selectGPSGroup = new ArrayList<Integer>();
		selectGPSGroup.add(R.id.layoutSelect_GPGGA);
		selectGPSGroup.add(R.id.layoutSelect_GPGSA);
		selectGPSGroup.add(R.id.layoutSelect_GPGSV);
		selectGPSGroup.add(R.id.layoutSelect_GPGST);
		selectGPSGroup.add(R.id.layoutSelect_GPZDA);

		CustomTextViewLayoutSelect selectNmeaOutputInterval = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGGA);
		// The GGA interval is the only one saved locally, and it is written only when it changed.
		// The command then reads the saved value, so it always matches the selector.
		if (SystemConfig.getInstance().getGpsFrequency() != selectNmeaOutputInterval.getSelectedId()) {
			SystemConfig.getInstance().setGpsFrequency(selectNmeaOutputInterval.getSelectedId());
			SystemConfig.getInstance().saveConfig();
		}
		
		ArrayList<CommandItem> commandItemList = new ArrayList<CommandItem>();
		
		CommandItem commandItem = new CommandItem();
		// Milliseconds become seconds before formatting: 200 -> 0.2, 1000 -> 1.0. GGA has no OFF
		// item, so it has no "off" branch.
		commandItem.command = StringUtils.format("#car,,set,gnss.nmea.gga,%s", StringUtils.formatDouble((double)SystemConfig.getInstance().getGpsFrequency() / 1000.0, true));
		commandItem.response = "@CAR,,SET,GNSS.NMEA.GGA";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		commandItemList.add(commandItem);
				
		CustomTextViewLayoutSelect selectNmeaOutputInterval2 = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGSA);
		commandItem = new CommandItem();
		// An id of 0 sends the literal "off"; any other id is sent as seconds, for example 5000 ->
		// 5.0 before StringUtils.formatNumber formats it.
		commandItem.command = StringUtils.format("#car,,set,gnss.nmea.gsa,%s", selectNmeaOutputInterval2.getSelectedId() == 0 ? "off" : StringUtils.formatDouble((double)selectNmeaOutputInterval2.getSelectedId() / 1000.0, true));
		commandItem.response = "@CAR,,SET,GNSS.NMEA.GSA";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		commandItemList.add(commandItem);
		
		selectNmeaOutputInterval2 = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGSV);
		commandItem = new CommandItem();
		commandItem.command = StringUtils.format("#car,,set,gnss.nmea.gsv,%s", selectNmeaOutputInterval2.getSelectedId() == 0 ? "off" : StringUtils.formatDouble((double)selectNmeaOutputInterval2.getSelectedId() / 1000.0, true));
		commandItem.response = "@CAR,,SET,GNSS.NMEA.GSV";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		commandItemList.add(commandItem);
		
		selectNmeaOutputInterval2 = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGST);
		commandItem = new CommandItem();
		commandItem.command = StringUtils.format("#car,,set,gnss.nmea.gst,%s", selectNmeaOutputInterval2.getSelectedId() == 0 ? "off" : StringUtils.formatDouble((double)selectNmeaOutputInterval2.getSelectedId() / 1000.0, true));
		commandItem.response = "@CAR,,SET,GNSS.NMEA.GST";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		commandItemList.add(commandItem);
		
		selectNmeaOutputInterval2 = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPZDA);
		commandItem = new CommandItem();
		commandItem.command = StringUtils.format("#car,,set,gnss.nmea.zda,%s", selectNmeaOutputInterval2.getSelectedId() == 0 ? "off" : StringUtils.formatDouble((double)selectNmeaOutputInterval2.getSelectedId() / 1000.0, true));
		commandItem.response = "@CAR,,SET,GNSS.NMEA.ZDA";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		commandItemList.add(commandItem);
		
		selectNmeaOutputInterval2 = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPRMC);
		commandItem = new CommandItem();
		commandItem.command = StringUtils.format("#car,,set,gnss.nmea.rmc,%s", selectNmeaOutputInterval2.getSelectedId() == 0 ? "off" : StringUtils.formatDouble((double)selectNmeaOutputInterval2.getSelectedId() / 1000.0, true));
		commandItem.response = "@CAR,,SET,GNSS.NMEA.RMC";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		commandItemList.add(commandItem);
		
		selectNmeaOutputInterval2 = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPVTG);
		commandItem = new CommandItem();
		commandItem.command = StringUtils.format("#car,,set,gnss.nmea.vtg,%s", selectNmeaOutputInterval2.getSelectedId() == 0 ? "off" : StringUtils.formatDouble((double)selectNmeaOutputInterval2.getSelectedId() / 1000.0, true));
		commandItem.response = "@CAR,,SET,GNSS.NMEA.VTG";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		commandItemList.add(commandItem);
		
		
		// Sent as one batch that expects "@CAR,,SET,<key>" replies, so the success toast covers
		// all seven sentences together.
		CommandSender2.getInstance().sendCommands(commandItemList);
		
		// 显示指令等待布局
		CustomCommandWaittingLayout commandWaitLayout = (CustomCommandWaittingLayout)findViewById(R.id.commandWaittingLayout);
		// Setting commandListener here, and only here, is what ties the toast to an applied
		// change.
		commandWaitLayout.setOnCommandListener(commandListener);
		commandWaitLayout.startWaiting();
	}
	
	/**
	 * Reads a comma-separated reply in which field 0 is the header, field 2 the verb, field 3 the
	 * sentence key, field 4 the status and field 5 the period in seconds. Field 1 is empty in the
	 * expected form, and all matches ignore case.
	 */
	private void parseOutputResponse(String cmdString)
	{
		CsvParser csvParser = new CsvParser();
		csvParser.split(cmdString, ",");
		// A reply that is not a successful "@SIC" GET is ignored, and so is one with an unknown
		// key, leaving every selector unchanged.
		if (csvParser.getString(0).equalsIgnoreCase("@SIC") && csvParser.getString(2).equalsIgnoreCase("GET") && csvParser.getString(4).equalsIgnoreCase("OK"))
		{
			if (csvParser.getString(3).equalsIgnoreCase("GNSS.NMEA.GGA"))
			{
				CustomTextViewLayoutSelect selectNmeaOutputInterval2 = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_GPGGA);
				// Converts seconds back to the millisecond ids: "0.5" -> 500, which selects the
				// 2HZ item. The int cast truncates any fraction of a millisecond.
				selectNmeaOutputInterval2.setSelectedId((int)(csvParser.getDouble(5) * 1000.0));
			}
			else if (csvParser.getString(3).equalsIgnoreCase("GNSS.NMEA.GSA"))
			{
				CustomTextViewLayoutSelect selectNmeaOutputInterval2 = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_GPGSA);
				selectNmeaOutputInterval2.setSelectedId((int)(csvParser.getDouble(5) * 1000.0));
			}
			else if (csvParser.getString(3).equalsIgnoreCase("GNSS.NMEA.GSV"))
			{
				// Example: "@SIC,,GET,GNSS.NMEA.GSV,OK,5" gives 5 * 1000 = 5000, which selects the
				// "5S" item.
				CustomTextViewLayoutSelect selectNmeaOutputInterval2 = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_GPGSV);
				selectNmeaOutputInterval2.setSelectedId((int)(csvParser.getDouble(5) * 1000.0));
			}
			else if (csvParser.getString(3).equalsIgnoreCase("GNSS.NMEA.GST"))
			{
				CustomTextViewLayoutSelect selectNmeaOutputInterval2 = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_GPGST);
				selectNmeaOutputInterval2.setSelectedId((int)(csvParser.getDouble(5) * 1000.0));
			}
			else if (csvParser.getString(3).equalsIgnoreCase("GNSS.NMEA.ZDA"))
			{
				CustomTextViewLayoutSelect selectNmeaOutputInterval2 = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_GPZDA);
				selectNmeaOutputInterval2.setSelectedId((int)(csvParser.getDouble(5) * 1000.0));
			}
			else if (csvParser.getString(3).equalsIgnoreCase("GNSS.NMEA.RMC"))
			{
				CustomTextViewLayoutSelect selectNmeaOutputInterval2 = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_GPRMC);
				selectNmeaOutputInterval2.setSelectedId((int)(csvParser.getDouble(5) * 1000.0));
			}
			else if (csvParser.getString(3).equalsIgnoreCase("GNSS.NMEA.VTG"))
			{
				CustomTextViewLayoutSelect selectNmeaOutputInterval2 = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_GPVTG);
				selectNmeaOutputInterval2.setSelectedId((int)(csvParser.getDouble(5) * 1000.0));
			}
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initViews, which looks views up by id and starts the queries
		// straight away.
		setContentView(R.layout.activity_nmea_config_setting);

		initViews();
	}
	
	/**
	 * Refuses to close while the waiting layout is visible, so a pending batch cannot outlive the
	 * screen through a back press.
	 */
	@Override
	public void finish() {
		CustomCommandWaittingLayout commandWaitLayout = (CustomCommandWaittingLayout)findViewById(R.id.commandWaittingLayout);
		if (commandWaitLayout.getVisibility() == View.VISIBLE) {
			return;
		}
		
		// The listener is dropped before closing, so a late batch result cannot post the success
		// message after the screen has gone.
		commandWaitLayout.setOnCommandListener(null);
		
		super.finish();
	}
	
	@Override
	public void onClick(View view)
	{
		// Apply is the only click handled; the activity registers itself as the listener only for
		// R.id.button_Apply.
		if (view.getId() == R.id.button_Apply)
		{
			applyOutputSettings();
		}
	}

	/**
	 * Receives every configuration reply as an event and ignores null events and any with a
	 * non-zero status, so only successful replies reach parseOutputResponse.
	 */
	public void onEventMainThread(ConfigParamEvent result) 
	{
		if (result == null) {
			return;
		}
		
		if(0 != result.getType())
		{
			return;
		}
		
		// The reply is posted to messageHandler instead of being parsed here; parsing and hiding
		// the waiting layout happen when the handler runs message 3.
		Message message = new Message();
		message.what = 3;
		Bundle bundle = new Bundle();
		bundle.putString("ConfigParam", result.getParam());
		message.setData(bundle);
		
		if (messageHandler != null)
		{
			messageHandler.sendMessage(message);
		}
	}

}
