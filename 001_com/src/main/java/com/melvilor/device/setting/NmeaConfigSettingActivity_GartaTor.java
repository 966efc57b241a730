/*
 * Shows and changes how often a connected receiver outputs each NMEA sentence. On creation it
 * fills the selectors with rate choices, queues "get" queries for six sentences and shows the
 * waiting layout with no listener. Each reply arrives as a ConfigParamEvent and is handed to
 * messageHandler as message 3, which calls handleConfigReply to move the matching selector to the
 * device's value. The Apply button saves the GGA rate to SystemConfig, sends "set" commands for
 * all seven sentences and waits again, this time with commandListener, which turns success into
 * message 1 and a toast. finish is refused while the waiting layout is visible.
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
import com.melvilor.device.command.CommandFormatter;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.software.settings.SystemConfig;

import lib.gnss.event.ConfigParamEvent;

import java.util.ArrayList;

public class NmeaConfigSettingActivity_GartaTor extends CommonEventBaseActivity implements View.OnClickListener
{
	/**
	 * Attached only by applyConfig, so only the batch of "set" commands ends in a success toast.
	 * It does not show the toast itself but posts message 1 to messageHandler. A failure or a
	 * cancel does nothing.
	 */
	CustomCommandWaittingLayout.CommandWaitListener commandListener	=	new CustomCommandWaittingLayout.CommandWaitListener() {
		
		@Override
		public void onCommandFinished(boolean isSuccess) {
			if (isSuccess)
			{
				if (messageHandler != null) 
				{
					messageHandler.sendEmptyMessage(1);
				}
			}
		}

		@Override
		public void onCommandCancel() {
		}
	};
	
	/**
	 * All UI reactions go through this handler: message 1 is the success toast, and message 3
	 * carries a reply string under the "ConfigParam" key filled in onEventMainThread. Created as a
	 * field without a Looper, it binds to the thread that builds the activity, the main thread.
	 */
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) 
			{
			case 1: //success
				showToast(R.string.string_prompt_message_succeeded);
				break;
				
			case 3:		//Nmea config reply
			{
				// The key must match the one onEventMainThread puts in the Bundle, or strParam is
				// null.
				Bundle dataPack = msg.getData();
				String strParam = dataPack.getString("ConfigParam");
				handleConfigReply(strParam);
				// Runs after every reply, whether handleConfigReply matched it or not.
				showWaiting(false);
				break;
			}
				
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nmea_config_setting);

		initViews();
	}
	
	/**
	 * Adds the rate choices, then starts reading the device's current settings. Selector ids are
	 * periods in milliseconds: the text and the id always describe the same rate.
	 */
	private void		initViews()
	{
		setViewClickListener(R.id.button_Apply, this);
		CustomTextViewLayoutSelect layoutFreq = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGGA);
		// Hz choices map to their period, e.g. 5HZ is 1000/5 = 200 ms and 20HZ is 50 ms.
		layoutFreq.addItem("1HZ", 1000);
		layoutFreq.addItem("2HZ", 500);
        layoutFreq.addItem("5HZ", 200);
        layoutFreq.addItem("10HZ", 100);
        layoutFreq.addItem("20HZ", 50);
        // The stored GPS frequency is kept in the same millisecond form, so it can be used
        // directly as an item id.
        layoutFreq.setSelectedId(SystemConfig.getInstance().getGpsFrequency());
        
        ArrayList<Integer> listIntervalViews = new ArrayList<Integer>();
        listIntervalViews.add(R.id.layoutSelect_GPGSA);
		listIntervalViews.add(R.id.layoutSelect_GPGSV);
		listIntervalViews.add(R.id.layoutSelect_GPGST);
		listIntervalViews.add(R.id.layoutSelect_GPZDA);
		listIntervalViews.add(R.id.layoutSelect_GPRMC);
		listIntervalViews.add(R.id.layoutSelect_GPVTG);

		// These six selectors share one set of interval choices. Ids are milliseconds, and 0
		// stands for OFF.
		for (int i = 0; i < listIntervalViews.size(); i++) 
		{
			CustomTextViewLayoutSelect layoutSelect = (CustomTextViewLayoutSelect) findViewById(listIntervalViews.get(i));
			layoutSelect.addItem("OFF", 0);
			layoutSelect.addItem("1S", 1000);
			layoutSelect.addItem("2S", 2000);
			layoutSelect.addItem("5S", 5000);
			layoutSelect.addItem("10S", 10000);
			// Defaults until a reply arrives: GSV starts at 5000 (5S) and the others at 1000 (1S).
			layoutSelect.setSelectedId(listIntervalViews.get(i) == R.id.layoutSelect_GPGSV ? 5000 : 1000);
			layoutSelect.setVisibility(View.VISIBLE);
		}
        
        
		// Only six sentences are queried. GGA is not read back from the device; its selector comes
		// from SystemConfig.
		ArrayList<CommandItem>   listCommandItem	= new ArrayList<CommandItem>();

		CommandItem commandItem = new CommandItem();
		commandItem.command = CommandFormatter.formatCommand("hc_gnss_nmea,get,gpgsa");
		commandItem.response = "$hc_gnss_nmea,get,gpgsa";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		listCommandItem.add(commandItem);

		commandItem = new CommandItem();
		commandItem.command = CommandFormatter.formatCommand("hc_gnss_nmea,get,gpgsv");
		commandItem.response = "$hc_gnss_nmea,get,gpgsv";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		listCommandItem.add(commandItem);

		commandItem = new CommandItem();
		commandItem.command = CommandFormatter.formatCommand("hc_gnss_nmea,get,gpgst");
		commandItem.response = "$hc_gnss_nmea,get,gpgst";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		listCommandItem.add(commandItem);

		commandItem = new CommandItem();
		commandItem.command = CommandFormatter.formatCommand("hc_gnss_nmea,get,gpzda");
		commandItem.response = "$hc_gnss_nmea,get,gpzda";
		commandItem.retryCount = 3;
		commandItem.timeout = 9;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		listCommandItem.add(commandItem);

		commandItem = new CommandItem();
		commandItem.command = CommandFormatter.formatCommand("hc_gnss_nmea,get,gprmc");
		commandItem.response = "$hc_gnss_nmea,get,gprmc";
		commandItem.retryCount = 3;
		// RMC and VTG get a timeout of 5, where the others use 9.
		commandItem.timeout = 5;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		listCommandItem.add(commandItem);

		commandItem = new CommandItem();
		commandItem.command = CommandFormatter.formatCommand("hc_gnss_nmea,get,gpvtg");
		commandItem.response = "$hc_gnss_nmea,get,gpvtg";
		commandItem.retryCount = 3;
		commandItem.timeout = 5;
		commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
		listCommandItem.add(commandItem);

		// send commands
		CommandSender2.getInstance().sendCommands(listCommandItem);

		// wait for reply
		CustomCommandWaittingLayout layoutWaitting = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
		// No listener here, so a successful read gives no success toast. Replies are shown through
		// handleConfigReply instead.
		layoutWaitting.setOnCommandListener(null);
		layoutWaitting.startWaiting();
	}
	
	/**
	 * Saves the GGA rate locally, then sends one "set" command per sentence with the selected
	 * period in seconds, and waits with commandListener.
	 */
	private void		applyConfig()
	{
        CustomTextViewLayoutSelect layoutFreq = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGGA);
        // Saves only when the value changed, so an unchanged GGA rate does not trigger a config
        // write.
        if (SystemConfig.getInstance().getGpsFrequency() != layoutFreq.getSelectedId())
        {
        	SystemConfig.getInstance().setGpsFrequency(layoutFreq.getSelectedId());
        	SystemConfig.getInstance().saveConfig();
        }
        
        ArrayList<CommandItem>   listCommandItem	= new ArrayList<CommandItem>();
        
        CommandItem commandTemp = new CommandItem();
    	// Reads the rate back from SystemConfig after saving it and converts milliseconds to
    	// seconds, e.g. 5HZ gives 200 / 1000.0 = 0.2, and 1HZ gives 1.
    	commandTemp.command = CommandFormatter.formatCommand(StringUtils.format("hc_gnss_nmea,set,gpgga,%s", StringUtils.formatDouble(SystemConfig.getInstance().getGpsFrequency()/1000.0, true)));
        // Unlike the "get" queries, every "set" command uses the same header prefix with no
        // sentence name.
        commandTemp.response = "$hc_gnss_nmea,set,";
        commandTemp.retryCount = 3;
        commandTemp.timeout = 9;
        commandTemp.description = AppUtils.getString(R.string.command_function_set_data_output_list);
        listCommandItem.add(commandTemp);
        
        CustomTextViewLayoutSelect layoutView = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGSA);        
		commandTemp = new CommandItem();
		// OFF sends 0 / 1000.0 = 0 seconds. 10S sends 10000 / 1000.0 = 10.
		commandTemp.command = CommandFormatter.formatCommand(StringUtils.format("hc_gnss_nmea,set,gpgsa,%s", StringUtils.formatDouble(layoutView.getSelectedId()/1000.0, true)));
		commandTemp.response = "$hc_gnss_nmea,set,";
		commandTemp.retryCount = 3;
		commandTemp.timeout = 9;
		commandTemp.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		listCommandItem.add(commandTemp);
		
        layoutView = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGSV);
		commandTemp = new CommandItem();
		commandTemp.command = CommandFormatter.formatCommand(StringUtils.format("hc_gnss_nmea,set,gpgsv,%s", StringUtils.formatDouble(layoutView.getSelectedId()/1000.0, true)));
		commandTemp.response = "$hc_gnss_nmea,set,";
		commandTemp.retryCount = 3;
		commandTemp.timeout = 9;
		commandTemp.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		listCommandItem.add(commandTemp);
		
        layoutView = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGST);
		commandTemp = new CommandItem();
		commandTemp.command = CommandFormatter.formatCommand(StringUtils.format("hc_gnss_nmea,set,gpgst,%s", StringUtils.formatDouble(layoutView.getSelectedId()/1000.0, true)));
		commandTemp.response = "$hc_gnss_nmea,set,";
		commandTemp.retryCount = 3;
		commandTemp.timeout = 9;
		commandTemp.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		listCommandItem.add(commandTemp);
		
        layoutView = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPZDA);
		commandTemp = new CommandItem();
		commandTemp.command = CommandFormatter.formatCommand(StringUtils.format("hc_gnss_nmea,set,gpzda,%s", StringUtils.formatDouble(layoutView.getSelectedId()/1000.0, true)));
		commandTemp.response = "$hc_gnss_nmea,set,";
		commandTemp.retryCount = 3;
		commandTemp.timeout = 9;
		commandTemp.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		listCommandItem.add(commandTemp);
		
        layoutView = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPRMC);
		commandTemp = new CommandItem();
		commandTemp.command = CommandFormatter.formatCommand(StringUtils.format("hc_gnss_nmea,set,gprmc,%s", StringUtils.formatDouble(layoutView.getSelectedId()/1000.0, true)));
		commandTemp.response = "$hc_gnss_nmea,set,";
		commandTemp.retryCount = 3;
		commandTemp.timeout = 9;
		commandTemp.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		listCommandItem.add(commandTemp);
		
        layoutView = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPVTG);
		commandTemp = new CommandItem();
		commandTemp.command = CommandFormatter.formatCommand(StringUtils.format("hc_gnss_nmea,set,gpvtg,%s", StringUtils.formatDouble(layoutView.getSelectedId()/1000.0, true)));
		commandTemp.response = "$hc_gnss_nmea,set,";
		commandTemp.retryCount = 3;
		commandTemp.timeout = 9;
		commandTemp.description = AppUtils.getString(R.string.command_function_set_data_output_list);
		listCommandItem.add(commandTemp);
		
        // send commands
        CommandSender2.getInstance().sendCommands(listCommandItem);

        // wait for reply
        CustomCommandWaittingLayout layoutWaitting = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
        // Attaching the listener before startWaiting means completion of this batch reaches
        // commandListener and shows the toast.
        layoutWaitting.setOnCommandListener(commandListener);
        layoutWaitting.startWaiting();
	}
	
	/**
	 * Splits a comma-separated reply. Field 0 must be "$hc_gnss_nmea" and field 3 must be "ok", or
	 * the reply is ignored. Field 2 names the sentence and field 4 holds the period in seconds.
	 * For example, "$hc_gnss_nmea,get,gpgsv,ok,5" gives 5.0 * 1000.0 = 5000, which selects 5S.
	 * Field 1 is not checked, and the (int) cast truncates any fraction of a millisecond.
	 */
	private void		handleConfigReply(String strParam)
	{
		// receive data
        CsvParser  csvParser = new CsvParser();        
		csvParser.split(strParam, ",");
		
		if (csvParser.getString(0).equalsIgnoreCase("$hc_gnss_nmea")
			&& csvParser.getString(3).equalsIgnoreCase("ok"))
		{
			// Names are compared case-insensitively, so "GPGSV" and "gpgsv" pick the same
			// selector.
			if (csvParser.getString(2).equalsIgnoreCase("gpgga")) 
			{
				((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGGA)).setSelectedId((int) (csvParser.getDouble(4) * 1000.0));
			}
			else if (csvParser.getString(2).equalsIgnoreCase("gpgsa")) 
			{
				((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGSA)).setSelectedId((int) (csvParser.getDouble(4) * 1000.0));
			}
			else if (csvParser.getString(2).equalsIgnoreCase("gpgsv")) 
			{
				((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGSV)).setSelectedId((int) (csvParser.getDouble(4) * 1000.0));
			}
			else if (csvParser.getString(2).equalsIgnoreCase("gpgst")) 
			{
				((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPGST)).setSelectedId((int) (csvParser.getDouble(4) * 1000.0));
			}
			else if (csvParser.getString(2).equalsIgnoreCase("gpzda")) 
			{
				((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPZDA)).setSelectedId((int) (csvParser.getDouble(4) * 1000.0));
			}
			else if (csvParser.getString(2).equalsIgnoreCase("gprmc")) 
			{
				((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPRMC)).setSelectedId((int) (csvParser.getDouble(4) * 1000.0));
			}
			else if (csvParser.getString(2).equalsIgnoreCase("gpvtg")) 
			{
				((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_GPVTG)).setSelectedId((int) (csvParser.getDouble(4) * 1000.0));
			}
		}
	}

	/**
	 * Blocks closing while a command exchange is in progress, since the waiting layout stays
	 * visible until it ends. After that, clears the listener so a late result cannot post a toast
	 * for a closed screen.
	 */
	@Override
	public void finish() 
	{
		CustomCommandWaittingLayout layoutSubView = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
		if (layoutSubView.getVisibility() == View.VISIBLE) 
		{
			// Returning without calling super.finish() leaves the activity open, so back presses
			// are ignored during the wait.
			return;
		}
		
		layoutSubView.setOnCommandListener(null);

		super.finish();
	}

	@Override
	public void onClick(View v)
	{
		// Apply is the only view registered with this listener in initViews.
		if (v.getId() == R.id.button_Apply) 
		{
			applyConfig();
		}
	}
	
	
	/**
	 * Receives device config events on the main thread. Only type 0 events are forwarded, by
	 * copying their content into a message 3 that carries the reply to handleConfigReply.
	 */
	public void onEventMainThread(ConfigParamEvent event) 
	{
		if (null == event)
		{
			return;
		}
		
		if (event.getType() == 0)
		{
			// The reply goes through the handler, not a direct call, so it is handled on the
			// handler's queue in the same order as the success message.
			Message msg = new Message();
			msg.what = 3;
			Bundle dataPack = new Bundle();
			dataPack.putString("ConfigParam", event.getParam());
			msg.setData(dataPack);
			if (null != messageHandler)
			{
				messageHandler.sendMessage(msg);
			}
		}
	}
}
