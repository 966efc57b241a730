/*
 * Lets the user read and change how often the receiver emits each NMEA sentence, using JMS text
 * commands. On creation it fills the interval pickers and queues one GET request. Each reply
 * arrives as a ConfigParamEvent, is posted through the handler to the main thread, and is parsed
 * to select the matching picker entry. Apply stores the GPGGA rate in SystemConfig and queues one
 * SET command per sentence. The waiting layout shows progress and, through commandListener,
 * reports success as a toast; while that layout is visible the activity refuses to close.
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
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.CustomCommandWaittingLayout;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.device.command.CommandBuilder;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.software.settings.SystemConfig;

import lib.gnss.event.ConfigParamEvent;

import java.util.ArrayList;

public class NmeaConfigSettingActivity_Jms extends CommonEventBaseActivity implements View.OnClickListener {
	/**
	 * Runs on the main thread. Message 1 shows the success toast. Message 3 parses the reply
	 * stored under "ConfigParam" and then hides the waiting dialog, even when the reply is
	 * ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1:
					showToast(R.string.string_prompt_message_succeeded);
					break;
				case 3:
					handleConfigReply(msg.getData().getString("ConfigParam"));
					showWaiting(false);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Attached only for the apply queue; loadSettings clears it, so the initial read never shows a
	 * success toast. A cancel does nothing here.
	 */
	CustomCommandWaittingLayout.CommandWaitListener commandListener = new CustomCommandWaittingLayout.CommandWaitListener() {
		@Override
		public void onCommandFinished(boolean bSucceed) {
			if (bSucceed && null != handler) {
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void onCommandCancel() {
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_nmea_config_setting);

		loadSettings();
	}

	@Override
	public void finish() {
		// Closing is ignored while commands are still running. The listener is detached before
		// closing so the layout no longer holds a callback into this activity.
		CustomCommandWaittingLayout waittingLayout = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
		if (waittingLayout.getVisibility() == View.VISIBLE) {
			return;
		}
		
		waittingLayout.setOnCommandListener(null);
		
		super.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.button_Apply:
				applySettings();
				break;

			default:
				break;
		}
		
	}
	
	/**
	 * Only events with result 0 are forwarded. Any other result is dropped, and this path does not
	 * hide the waiting dialog.
	 */
	public void onEventMainThread(ConfigParamEvent event) {
		if (null != event) {
			if (event.getType() == 0) {
				Message message = new Message();
				message.what = 3;
				Bundle bundle = new Bundle();
				bundle.putString("ConfigParam", event.getParam());
				message.setData(bundle);
				if (null != handler) {
					handler.sendMessage(message);
				}
			}
		}
	}

	private void loadSettings() {
		setViewClickListener(R.id.button_Apply, this);
		
		{
			// Each rate label is stored as a period in milliseconds, for example 5HZ is 200 ms.
			// The first selection comes from the saved SystemConfig frequency, and a later GET
			// reply for GPGGA overwrites it.
			CustomTextViewLayoutSelect layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGGA);
			layoutSelect.addItem("1HZ", 1000);
			layoutSelect.addItem("2HZ", 500);
			layoutSelect.addItem("5HZ", 200);
			layoutSelect.addItem("10HZ", 100);
			layoutSelect.setSelectedId(SystemConfig.getInstance().getGpsFrequency());
		}

		{
			// The other six sentences share OFF/1S/2S/5S, stored in milliseconds with 0 meaning
			// off. GPGSV starts at 5000 and the rest at 1000 until a reply sets the real value.
			ArrayList<Integer> nSelectList = new ArrayList<Integer>();
			nSelectList.add(R.id.layoutSelect_GPGSA);
			nSelectList.add(R.id.layoutSelect_GPGSV);
			nSelectList.add(R.id.layoutSelect_GPGST);
			
			nSelectList.add(R.id.layoutSelect_GPZDA);
			nSelectList.add(R.id.layoutSelect_GPRMC);
			nSelectList.add(R.id.layoutSelect_GPVTG);
			
			for (int i = 0; i < nSelectList.size(); i++) {
				CustomTextViewLayoutSelect layoutSelect = (CustomTextViewLayoutSelect) findViewById(nSelectList.get(i));
				layoutSelect.addItem("OFF", 0);
				layoutSelect.addItem("1S", 1000);
				layoutSelect.addItem("2S", 2 * 1000);
				layoutSelect.addItem("5S", 5 * 1000);
				
				layoutSelect.setSelectedId((nSelectList.get(i) == R.id.layoutSelect_GPGSV) ? (5 * 1000) : (1 * 1000));
				
				layoutSelect.setVisibility(View.VISIBLE);
			}
		}
		
		// One GET command asks for every output setting at once. It is retried up to 3 times with
		// a timeout of 9, and replies must begin with "@JMS,GET,GNSS.OUTPUT".
		ArrayList<CommandItem> commandList = new ArrayList<CommandItem>();
		CommandItem commandItem = new CommandItem();
		commandItem.command = CommandBuilder.wrapCommand(StringUtils.format("JMS,GET,GNSS.OUTPUT"));
		commandItem.response = "@JMS,GET,GNSS.OUTPUT";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		commandList.add(commandItem);

		//开始执行命令队列
		if (commandList.size() > 0)
		{
			CommandSender2.getInstance().sendCommands(commandList);

			CustomCommandWaittingLayout waittingLayout = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
			// No listener is set, so finishing this read gives no toast. The visible layout still
			// blocks finish() until the queue ends.
			waittingLayout.setOnCommandListener(null);
			waittingLayout.startWaiting();
		}
	}

	private void applySettings() {
		{
			// The GPGGA rate is saved locally before any command is sent, whether or not the
			// receiver later accepts it. saveConfig runs only when the value actually changed.
			CustomTextViewLayoutSelect layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGGA);
			if (SystemConfig.getInstance().getGpsFrequency() != layoutSelect.getSelectedId()) {
				SystemConfig.getInstance().setGpsFrequency(layoutSelect.getSelectedId());
				SystemConfig.getInstance().saveConfig();
			}
		}
		
		// Each block sends the selected period in seconds: milliseconds / 1000, formatted by
		// formatNumber. For example, 200 gives 0.2, 5000 gives 5, and OFF gives 0. The commands
		// are queued in picker order, with GPGGA first.
		ArrayList<CommandItem> commandList = new ArrayList<CommandItem>();
		{
			CustomTextViewLayoutSelect layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGGA);

			CommandItem commandItem = new CommandItem();
			commandItem.command = CommandBuilder.wrapCommand(StringUtils.format("JMS,SET,GNSS.OUTPUT.GPGGA,%s", StringUtils.formatDouble(layoutSelect.getSelectedId() / 1000.0, true)));
			commandItem.response = "@JMS,SET,GNSS.OUTPUT.GPGGA";
			commandItem.retryCount = 3;
			commandItem.timeout = 9;
			commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
			commandList.add(commandItem);
		}
		{
			CustomTextViewLayoutSelect layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGSA);

			CommandItem commandItem = new CommandItem();
			commandItem.command = CommandBuilder.wrapCommand(StringUtils.format("JMS,SET,GNSS.OUTPUT.GPGSA,%s", StringUtils.formatDouble(layoutSelect.getSelectedId() / 1000.0, true)));
			commandItem.response = "@JMS,SET,GNSS.OUTPUT.GPGSA";
			commandItem.retryCount = 3;
			commandItem.timeout = 9;
			commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
			commandList.add(commandItem);
		}
		{
			CustomTextViewLayoutSelect layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGSV);

			CommandItem commandItem = new CommandItem();
			commandItem.command = CommandBuilder.wrapCommand(StringUtils.format("JMS,SET,GNSS.OUTPUT.GPGSV,%s", StringUtils.formatDouble(layoutSelect.getSelectedId() / 1000.0, true)));
			commandItem.response = "@JMS,SET,GNSS.OUTPUT.GPGSV";
			commandItem.retryCount = 3;
			commandItem.timeout = 9;
			commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
			commandList.add(commandItem);
		}
		{
			CustomTextViewLayoutSelect layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGST);

			CommandItem commandItem = new CommandItem();
			commandItem.command = CommandBuilder.wrapCommand(StringUtils.format("JMS,SET,GNSS.OUTPUT.GPGST,%s", StringUtils.formatDouble(layoutSelect.getSelectedId() / 1000.0, true)));
			commandItem.response = "@JMS,SET,GNSS.OUTPUT.GPGST";
			commandItem.retryCount = 3;
			commandItem.timeout = 9;
			commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
			commandList.add(commandItem);
		}
		{
			CustomTextViewLayoutSelect layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPZDA);

			CommandItem commandItem = new CommandItem();
			commandItem.command = CommandBuilder.wrapCommand(StringUtils.format("JMS,SET,GNSS.OUTPUT.GPZDA,%s", StringUtils.formatDouble(layoutSelect.getSelectedId() / 1000.0, true)));
			commandItem.response = "@JMS,SET,GNSS.OUTPUT.GPZDA";
			commandItem.retryCount = 3;
			commandItem.timeout = 9;
			commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
			commandList.add(commandItem);
		}
		{
			CustomTextViewLayoutSelect layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPRMC);

			CommandItem commandItem = new CommandItem();
			commandItem.command = CommandBuilder.wrapCommand(StringUtils.format("JMS,SET,GNSS.OUTPUT.GPRMC,%s", StringUtils.formatDouble(layoutSelect.getSelectedId() / 1000.0, true)));
			commandItem.response = "@JMS,SET,GNSS.OUTPUT.GPRMC";
			commandItem.retryCount = 3;
			commandItem.timeout = 9;
			commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
			commandList.add(commandItem);
		}
		{
			CustomTextViewLayoutSelect layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPVTG);

			CommandItem commandItem = new CommandItem();
			commandItem.command = CommandBuilder.wrapCommand(StringUtils.format("JMS,SET,GNSS.OUTPUT.GPVTG,%s", StringUtils.formatDouble(layoutSelect.getSelectedId() / 1000.0, true)));
			commandItem.response = "@JMS,SET,GNSS.OUTPUT.GPVTG";
			commandItem.retryCount = 3;
			commandItem.timeout = 9;
			commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
			commandList.add(commandItem);
		}

		// The queue is handed to the sender before the layout starts waiting. commandListener is
		// attached so that a successful run posts message 1.
		CommandSender2.getInstance().sendCommands(commandList);

		CustomCommandWaittingLayout waittingLayout = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
		waittingLayout.setOnCommandListener(commandListener);
		waittingLayout.startWaiting();

	}


	/**
	 * 解析配置回复命令，并更新对应语句的输出间隔
	 *
	 * @param configParam 配置回复内容
	 */
	private void handleConfigReply(String configParam) {
		// Splits the reply on commas and reads fields by position. Field 1 must be GET or SET. For
		// GET, field 3 must be OK and field 4 holds the value. For SET, field 4 must be OK and
		// field 3 holds the value. For example, fields "@JMS,GET,GNSS.OUTPUT.GPGSV,OK,5" yield the
		// name GNSS.OUTPUT.GPGSV and the value 5.
		CsvParser csvParser = new CsvParser();
		csvParser.split(configParam, ",");

		String strGetType;
		String strNmeaFrequency;

		if (csvParser.getString(1).equalsIgnoreCase("GET")) {
			if ( ! csvParser.getString(3).equalsIgnoreCase("OK")) {
				return;
			}

			strGetType = csvParser.getString(2);

			strNmeaFrequency = csvParser.getString(4);
		}
		else if (csvParser.getString(1).equalsIgnoreCase("SET")) {
			if (!csvParser.getString(4).equalsIgnoreCase("OK")) {
				return;
			}

			strGetType = csvParser.getString(2);
			strNmeaFrequency = csvParser.getString(3);
		}
		else {
			return;
		}
		

		// Converts seconds back to the picker's milliseconds; the cast truncates toward zero. For
		// example, "0.2" becomes 200, which selects 5HZ, and "5" becomes 5000.
		int nValue = (int) (NumberParser.parseDouble(strNmeaFrequency) * 1000);
		CustomTextViewLayoutSelect layoutSelect = null;

		if (strGetType.equalsIgnoreCase("GNSS.OUTPUT.GPGGA")) {
			layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGGA);
		} else if (strGetType.equalsIgnoreCase("GNSS.OUTPUT.GPGSA")) {
			layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGSA);
		} else if (strGetType.equalsIgnoreCase("GNSS.OUTPUT.GPGSV")) {
			layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGSV);
		} else if (strGetType.equalsIgnoreCase("GNSS.OUTPUT.GPGST")) {
			layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGST);
		} else if (strGetType.equalsIgnoreCase("GNSS.OUTPUT.GPZDA")) {
			layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPZDA);
		} else if (strGetType.equalsIgnoreCase("GNSS.OUTPUT.GPRMC")) {
			layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPRMC);
		} else if (strGetType.equalsIgnoreCase("GNSS.OUTPUT.GPVTG")) {
			layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPVTG);
		} else {
			return;
		}

		// The selection is made by the millisecond value, so a receiver value is shown only if it
		// matches one of the ids added in loadSettings.
		layoutSelect.setSelectedId(nValue);
	}

}
