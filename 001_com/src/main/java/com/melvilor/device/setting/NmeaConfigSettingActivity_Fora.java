/*
 * Lets the user view and change how often a GNSS receiver outputs seven NMEA sentences (GGA, GSA,
 * GSV, GST, ZDA, RMC, VTG). On creation it fills each selector with interval choices in
 * milliseconds and queues one GET command per sentence through CommandSender2. Replies arrive as
 * ConfigParamEvent on the main thread and are forwarded through messageHandler to
 * updateRateFromReply, which moves the matching selector. Pressing Apply turns every selection
 * back into a rate in Hz, queues one SET command per sentence, and shows the waiting layout.
 * finish is blocked while that layout is visible.
 */
package com.melvilor.device.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.base.CsvParser;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.CustomCommandWaittingLayout;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.software.settings.SystemConfig;

import lib.gnss.event.ConfigParamEvent;

import java.util.ArrayList;

public class NmeaConfigSettingActivity_Fora extends CommonEventBaseActivity implements OnClickListener {
	//消息管理器，负责在不同的线程中切换界面
	private Handler messageHandler = new Handler()
	{
		// Message 1 comes only from commandListener after a successful SET batch; message 3
		// carries a receiver reply under the bundle key "ConfigParam".
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
			// Only the Apply path attaches commandListener, so the initial GET queries never show
			// this success prompt.
			case 1:
				//提示命令已经发送成功
				showToast(R.string.string_prompt_message_succeeded);
				break;
			// The reply is parsed here rather than in onEventMainThread; both paths run on the
			// main looper, so selectors can be touched directly.
			case 3:
				updateRateFromReply((String)msg.getData().getString("ConfigParam"));
				showWaiting(false);
				break;
			}
		}
	};
	
	/**
	 * Posts message 1 only when the waiting layout reports success; a failed batch or a call to
	 * a() gives no prompt here.
	 */
	CustomCommandWaittingLayout.CommandWaitListener	commandListener = new CustomCommandWaittingLayout.CommandWaitListener() {
		
		@Override
		public void onCommandFinished(boolean isSucceeded) {
			// The null check guards against messageHandler being absent, so a late callback does
			// nothing instead of throwing.
			if (isSucceeded && null != messageHandler)
			{
				messageHandler.sendEmptyMessage(1);
			}
		}
		
		@Override
		public void onCommandCancel() {
			
		}
	};
	
	
	/**
	 * Must run after setContentView, because every findViewById below expects the
	 * activity_nmea_config_setting layout to be inflated.
	 */
	private void initViews() {
		setViewClickListener(R.id.button_Apply, this);
		
		//1-2-5-10HZ
		CustomTextViewLayoutSelect item = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_GPGGA);
		// Each label is paired with its output interval in milliseconds; for example 5HZ maps to
		// 200 because 1000 / 200 = 5 outputs per second. GGA has no OFF entry.
		item.addItem("1HZ", 1000);
		item.addItem("2HZ", 500);
		item.addItem("5HZ", 200);
		item.addItem("10HZ", 100);
		// The GGA selector starts from the value kept in SystemConfig, which applyNmeaRates later
		// compares against and updates.
		item.setSelectedId(SystemConfig.getInstance().getGpsFrequency());
		
		//OFF-1S-2S-5S
		ArrayList<Integer>	ids = new ArrayList<>();
		ids.add(R.id.layoutSelect_GPGSA);
		ids.add(R.id.layoutSelect_GPGSV);
		ids.add(R.id.layoutSelect_GPGST);
		ids.add(R.id.layoutSelect_GPZDA);
		ids.add(R.id.layoutSelect_GPRMC);
		ids.add(R.id.layoutSelect_GPVTG);
		for (int k = 0; k < ids.size(); k++)
		{
			item = (CustomTextViewLayoutSelect) findViewById(ids.get(k));
			// Value 0 stands for OFF; the other values are intervals, so 2S (2000) later becomes
			// 1000.0 / 2000 = 0.5 Hz.
			item.addItem("OFF", 0);
			item.addItem("1S", 1000);
			item.addItem("2S", 2000);
			item.addItem("5S", 5000);
			// These are only starting values until a reply arrives: GSV starts at 5S, the rest at
			// 1S.
			item.setSelectedId(ids.get(k) == R.id.layoutSelect_GPGSV ? 5000 : 1000);
			item.setVisibility(View.VISIBLE);
		}
		
		//查询所有设置
		ArrayList<CommandItem> commandList = new ArrayList<>();
		CommandItem commandItem = new CommandItem();
		// The seven GET items differ only in the sentence name at the end of the key, which
		// updateRateFromReply uses to choose the selector.
		commandItem.command = "GET,ROVER.NMEA_MSG_RATE.GGA";
		// For GGA, b becomes "@GNSS,GET,ROVER.NMEA_MSG_RATE.GGA,OK", the same leading fields that
		// updateRateFromReply checks.
		commandItem.response = StringUtils.format("@GNSS,%s,OK", commandItem.command);
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		commandList.add(commandItem);
		commandItem = new CommandItem();
		commandItem.command = "GET,ROVER.NMEA_MSG_RATE.GSA";
		commandItem.response = StringUtils.format("@GNSS,%s,OK", commandItem.command);
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		commandList.add(commandItem);
		commandItem = new CommandItem();
		commandItem.command = "GET,ROVER.NMEA_MSG_RATE.GSV";
		commandItem.response = StringUtils.format("@GNSS,%s,OK", commandItem.command);
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		commandList.add(commandItem);
		commandItem = new CommandItem();
		commandItem.command = "GET,ROVER.NMEA_MSG_RATE.GST";
		commandItem.response = StringUtils.format("@GNSS,%s,OK", commandItem.command);
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		commandList.add(commandItem);
		commandItem = new CommandItem();
		commandItem.command = "GET,ROVER.NMEA_MSG_RATE.ZDA";
		commandItem.response = StringUtils.format("@GNSS,%s,OK", commandItem.command);
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		commandList.add(commandItem);
		commandItem = new CommandItem();
		commandItem.command = "GET,ROVER.NMEA_MSG_RATE.RMC";
		commandItem.response = StringUtils.format("@GNSS,%s,OK", commandItem.command);
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		commandList.add(commandItem);
		commandItem = new CommandItem();
		commandItem.command = "GET,ROVER.NMEA_MSG_RATE.VTG";
		commandItem.response = StringUtils.format("@GNSS,%s,OK", commandItem.command);
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		commandList.add(commandItem);
		
		// The list always holds seven items here, so this branch always runs.
		if (0 < commandList.size())
		{
			CommandSender2.getInstance().sendCommands(commandList);
		
			CustomCommandWaittingLayout commandWaittingLayout = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
			// Clearing the listener means the query batch finishing does not post message 1 from
			// an earlier Apply.
			commandWaittingLayout.setOnCommandListener(null);
			commandWaittingLayout.startWaiting();
		}
	}
	
	/**
	 * Reads all seven selectors and queues one SET per sentence in a fixed order; the batch is
	 * always sent in full, including unchanged values.
	 */
	private void applyNmeaRates() {
		CustomTextViewLayoutSelect item = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGGA);
		
		// SystemConfig is set and saved only when the GGA selection differs from the
		// stored value, so re-applying the same rate skips them.
		if (SystemConfig.getInstance().getGpsFrequency() != item.getSelectedId())
		{
			SystemConfig.getInstance().setGpsFrequency(item.getSelectedId());
			SystemConfig.getInstance().saveConfig();
		}
		
		ArrayList<CommandItem> commandList = new ArrayList<>();
		CommandItem commandItem = new CommandItem();
		// GGA takes its rate from SystemConfig after the update above, so it always matches the
		// selector; for example 100 ms gives 1000.0 / 100 = 10 and the command
		// "SET,ROVER.NMEA_MSG_RATE.GGA,", the formatted number, "Hz".
		commandItem.command = StringUtils.format("SET,ROVER.NMEA_MSG_RATE.GGA,%sHz", StringUtils.formatDouble(1000.0 / SystemConfig.getInstance().getGpsFrequency(), true));
		commandItem.response = "@GNSS,SET,ROVER.NMEA_MSG_RATE.GGA,";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		commandList.add(commandItem);
		
		item = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGSA);
		commandItem = new CommandItem();
		// Value 0 sends the literal "Off" instead of a rate, which also keeps 1000.0 / 0 from
		// being formatted.
		if (0 == item.getSelectedId())
		{
			commandItem.command = StringUtils.format("SET,ROVER.NMEA_MSG_RATE.GSA,%s", "Off");
		}
		else
		{
			// A 2000 ms selection becomes 1000.0 / 2000 = 0.5, formatted by StringUtils.r before
			// "Hz" is appended.
			commandItem.command = StringUtils.format("SET,ROVER.NMEA_MSG_RATE.GSA,%sHz", StringUtils.formatDouble(1000.0 / (double)(item.getSelectedId()), true));
		}
		commandItem.response = "@GNSS,SET,ROVER.NMEA_MSG_RATE.GSA,";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		commandList.add(commandItem);
		
		item = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGSV);
		commandItem = new CommandItem();
		if (0 == item.getSelectedId())
		{
			commandItem.command = StringUtils.format("SET,ROVER.NMEA_MSG_RATE.GSV,%s", "Off");
		}
		else
		{
			commandItem.command = StringUtils.format("SET,ROVER.NMEA_MSG_RATE.GSV,%sHz", StringUtils.formatDouble(1000.0 / (double)(item.getSelectedId()), true));
		}
		commandItem.response = "@GNSS,SET,ROVER.NMEA_MSG_RATE.GSV,";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		commandList.add(commandItem);
		
		item = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGST);
		commandItem = new CommandItem();
		if (0 == item.getSelectedId())
		{
			commandItem.command = StringUtils.format("SET,ROVER.NMEA_MSG_RATE.GST,%s", "Off");
		}
		else
		{
			commandItem.command = StringUtils.format("SET,ROVER.NMEA_MSG_RATE.GST,%sHz", StringUtils.formatDouble(1000.0 / (double)(item.getSelectedId()), true));
		}
		commandItem.response = "@GNSS,SET,ROVER.NMEA_MSG_RATE.GST,";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		commandList.add(commandItem);
		
		
		item = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPZDA);
		commandItem = new CommandItem();
		if (0 == item.getSelectedId())
		{
			commandItem.command = StringUtils.format("SET,ROVER.NMEA_MSG_RATE.ZDA,%s", "Off");
		}
		else
		{
			commandItem.command = StringUtils.format("SET,ROVER.NMEA_MSG_RATE.ZDA,%sHz", StringUtils.formatDouble(1000.0 / (double)(item.getSelectedId()), true));
		}
		commandItem.response = "@GNSS,SET,ROVER.NMEA_MSG_RATE.ZDA,";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		commandList.add(commandItem);
		
		item = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPRMC);
		commandItem = new CommandItem();
		if (0 == item.getSelectedId())
		{
			commandItem.command = StringUtils.format("SET,ROVER.NMEA_MSG_RATE.RMC,%s", "Off");
		}
		else
		{
			commandItem.command = StringUtils.format("SET,ROVER.NMEA_MSG_RATE.RMC,%sHz", StringUtils.formatDouble(1000.0 / (double)(item.getSelectedId()), true));
		}
		commandItem.response = "@GNSS,SET,ROVER.NMEA_MSG_RATE.RMC,";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		commandList.add(commandItem);
		
		item = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPVTG);
		commandItem = new CommandItem();
		if (0 == item.getSelectedId())
		{
			commandItem.command = StringUtils.format("SET,ROVER.NMEA_MSG_RATE.VTG,%s", "Off");
		}
		else
		{
			commandItem.command = StringUtils.format("SET,ROVER.NMEA_MSG_RATE.VTG,%sHz", StringUtils.formatDouble(1000.0 / (double)(item.getSelectedId()), true));
		}
		commandItem.response = "@GNSS,SET,ROVER.NMEA_MSG_RATE.VTG,";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		commandList.add(commandItem);

		// One call queues the whole SET batch, unlike the per-item result handling in the
		// receiver.
		CommandSender2.getInstance().sendCommands(commandList);
	
		CustomCommandWaittingLayout commandWaittingLayout = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
		// The listener is attached before startWaiting() so the result of this batch reaches commandListener
		// and can trigger the success prompt.
		commandWaittingLayout.setOnCommandListener(commandListener);
		commandWaittingLayout.startWaiting();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nmea_config_setting);
		
		initViews();
	}

	@Override
	public void finish() {
		// While the waiting layout is visible, finish returns early, so back navigation cannot
		// close the screen mid-batch.
		CustomCommandWaittingLayout commandWaittingLayout = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
		if (View.VISIBLE == commandWaittingLayout.getVisibility())
		{
			return;
		}
		// The listener is detached only when the activity really finishes, so later callbacks
		// cannot post to this screen.
		commandWaittingLayout.setOnCommandListener(null);

		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Apply:
			applyNmeaRates();
			break;
		default:
			break;
		}
	}
	
	private void updateRateFromReply(String reply) {
		CsvParser csvParser = new CsvParser();

		csvParser.split(reply, ",");
		
		// Replies that are not a successful GET, such as SET echoes, fail this test and leave
		// every selector unchanged.
		if (csvParser.getString(0).equalsIgnoreCase("@GNSS")
			&& csvParser.getString(1).equalsIgnoreCase("GET")
			&& csvParser.getString(3).equalsIgnoreCase("OK"))
		{
			String key = csvParser.getString(2);
			// The rate is upper-cased and "HZ" is removed before parsing, so "0.5Hz" and "0.5HZ"
			// both give 0.5.
			double rateValue = NumberParser.parseDouble(csvParser.getString(4).toUpperCase().replace("HZ", ""));
			CustomTextViewLayoutSelect item = null;
			
			if (key.equalsIgnoreCase("ROVER.NMEA_MSG_RATE.GGA"))
			{
				item = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGGA);
			}
			else if (key.equalsIgnoreCase("ROVER.NMEA_MSG_RATE.GSA"))
			{
				item = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGSA);
			}
			else if (key.equalsIgnoreCase("ROVER.NMEA_MSG_RATE.GSV"))
			{
				item = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGSV);
			}
			else if (key.equalsIgnoreCase("ROVER.NMEA_MSG_RATE.GST"))
			{
				item = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGST);
			}
			else if (key.equalsIgnoreCase("ROVER.NMEA_MSG_RATE.ZDA"))
			{
				item = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPZDA);
			}
			else if (key.equalsIgnoreCase("ROVER.NMEA_MSG_RATE.RMC"))
			{
				item = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPRMC);
			}
			else if (key.equalsIgnoreCase("ROVER.NMEA_MSG_RATE.VTG"))
			{
				item = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPVTG);
			}
			
			// An unknown key leaves item null, so the reply is ignored.
			if (null != item)
			{
				// A rate below 0.0001 is treated as zero, which maps to the OFF entry (value 0).
				if (Math.abs(rateValue) < 0.0001)
				{
					item.setSelectedId(0);
				}
				else
				{
					// Converts Hz back to the millisecond interval, truncated by the int cast; 0.2
					// Hz gives 1000.0 / 0.2 = 5000, the 5S entry.
					item.setSelectedId((int)(1000.0 / rateValue));
				}
			}
		}
	}
	
	/**
	 * Called with each ConfigParamEvent; only events whose a() is 0 are forwarded, with b() as the
	 * reply text.
	 */
	public void onEventMainThread(ConfigParamEvent param)
	{
		if (param != null)
		{
			if (0 == param.getType())
			{
				Message	message = new Message();
				message.what = 3;
				Bundle bundle = new Bundle();
				bundle.putString("ConfigParam", param.getParam());
				message.setData(bundle);
				
				// The reply goes through messageHandler as message 3 so it is parsed in
				// handleMessage, the same place that handles Apply results.
				if (null != messageHandler)
				{
					messageHandler.sendMessage(message);
				}
			}
		}
	}

}
