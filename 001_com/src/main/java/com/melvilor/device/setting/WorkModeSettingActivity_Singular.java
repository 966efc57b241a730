/*
 * Screen that reads the receiver's work-mode configuration (config type 0x0007), lets the user
 * edit role, base start mode, base ID, 1PPS output and base start position, and writes them back
 * as one 48-byte block. onCreate starts a polling loop through the handler that repeats the query
 * until a ConfigParamEvent of that type arrives and loadConfigParam fills the form. Apply either
 * sends the block at once or, for a base started from a surveyed point, first runs
 * recordController and sends it once onRecordUpdate has put the averaged position in
 * startCoordinate. Record callbacks and events reach the UI as handler messages, and finish() sets
 * handler to null so late ones are dropped.
 */
package com.melvilor.device.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppUtils;
import com.melvilor.base.BigEndianCodec;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.base.CsvParser;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.ConfirmDialog;
import com.melvilor.base.widget.CustomCommandWaittingLayout;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.base.widget.CustomTextViewListLayout;
import com.melvilor.base.widget.CustomTimerView;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.device.command.CommandBuilder2;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.location.LocationManager;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.AntennaSettingManager;
import com.melvilor.software.settings.BaseStoreCondition;
import com.melvilor.software.settings.SurveyRecordController;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.RecordState;
import com.melvilor.survey.SurveyManager;
import com.melvilor.survey.WorkMode;
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.record.RecordCallback;
import com.melvilor.survey.record.RecordController;

import core.gnss.device.data.BaseStartMode;
import core.gnss.device.data.RoleType;
import lib.gnss.event.ConfigParamEvent;
import lib.gnss.event.GpsTimeEvent;

import java.util.ArrayList;

/**
 * 工作模式配置界面
 */

public class WorkModeSettingActivity_Singular extends CommonEventBaseActivity implements View.OnClickListener, RecordCallback
{
	/**
	 * Polling tick counter for the configuration query; set to -1 by the ConfigParamEvent handler,
	 * which stops the loop in message 2.
	 */
	private int								retryCount		= 0;
    /**
     * Local copy of the saved base store conditions, shown in the summary, sent to the condition
     * screen and saved back after it returns.
     */
    private BaseStoreCondition              storeCondition = new BaseStoreCondition();
	/**
	 * Base start position encoded into every config block; filled from the device readback, from
	 * the coordinate screen or from a finished recording.
	 */
	private tagBLHCoord						startCoordinate = new tagBLHCoord();
	/**
	 * Averages a position when the base starts from a surveyed point; this activity is its
	 * callback from onCreate until finish().
	 */
	private RecordController			recordController = new RecordController();
	
	/**
	 * 处理函数.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle data;	
			
			// 0 sends the config after a recording, 1 closes the progress panel, 2 is the polling
			// tick, 3 and 4 update the timer view, 5 reports success, 7 loads the readback.
			switch (msg.what)
			{
			// Posted by onRecordUpdate: the recorded position is already in startCoordinate, so
			// the config block can now be sent.
			case 0:
				setViewVisibility(R.id.linearLayout_Progress, View.GONE);
				setViewEnabled(R.id.button_Back, true);
				sendSetModeCommand();
				break;
			case 1:
				setViewVisibility(R.id.linearLayout_Progress, View.GONE);
				setViewEnabled(R.id.button_Back, true);
				break;
            // Each tick reschedules itself one second later until the reply arrives or the count
            // runs out.
            case 2:
                // A negative count means the reply already arrived; a delayed tick still pending
                // then does nothing and ends the loop.
                if(retryCount >= 0)
                {
					// The query is resent only every third tick, at counts 0, 3, 6 and 9, so it is
					// not flooded while waiting.
					if(retryCount % 3 == 0)
					{
						byte[] bOutputData = new byte[2];
						short nConfigType = 0x0007;
						CommandSender.getInstance().sendCommand(CommandBuilder2.buildConfigCommand(nConfigType, bOutputData, 0, 0));
					}
                	
					retryCount++;
					// Tracing from 0: the eleventh tick finds count 10, raises it to 11 and gives
					// up, about ten seconds after the first, after four queries.
					if(retryCount > 10)
					{
						showToast(R.string.string_prompt_message_get_failed);
						showWaiting(false);
						return;
					}
                    if(handler != null)
                    {
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                }
                break;
             
            case 3:
                {
                    data = msg.getData();
					((CustomTimerView) findViewById(R.id.timerView)).setPromptTextString(data.getString("Error"));
                }
                break;
            case 4:
				{
					CustomTimerView timerView = (CustomTimerView) findViewById(R.id.timerView);
					timerView.setPosValue(msg.getData().getInt("Index"));
					timerView.setPromptTextString(msg.getData().getString("Message"));
				}
                break;
            case 5:
				showToast(R.string.string_prompt_message_succeeded);
                break;
            // Reply to the configuration query: fill the form, then drop the waiting indicator
            // shown by onCreate or onConfigurationChanged.
            case 7:
                {
                    data = msg.getData();
                    loadConfigParam(data.getString("ConfigParam"));
					showWaiting(false);
                }
                break;
			}
		}
	};

	/**
	 * Attached only by sendSetModeCommand; sendStopRecordCommand clears it, so a stop gives no
	 * success toast.
	 */
	private CustomCommandWaittingLayout.CommandWaitListener commandListener = new CustomCommandWaittingLayout.CommandWaitListener()
	{
		@Override
		public void onCommandFinished(boolean bResult)
		{	
			// A failed list or a finished activity (handler null) posts nothing.
			if (!bResult || null == handler)
			{
				return;
			}	
			
			Message message = new Message();
			message.what = 5;
			handler.sendMessage(message);
		}

		@Override
		public void onCommandCancel()
		{	
		}
	};

    /**
     * Builds the config block from the form and queues it, followed by a repeat of the 0x0007
     * query, then shows the command progress view.
     */
    private void sendSetModeCommand()
    {
        RoleType modelType = RoleType.fromId(((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_WorkMode)).getSelectedId());
		BaseStartMode startMode = BaseStartMode.fromId(((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_BaseStartMode)).getSelectedId());
		// The block has only two start mode codes; a surveyed-point start is sent as repeat mode
		// because by now startCoordinate holds the recorded position.
		if (startMode == BaseStartMode.SURVEY_POINT)
		{
			startMode = BaseStartMode.REPEAT;
		}
		
		String szBaseId = getViewText(R.id.editText_BaseID);	
		
		byte[] byConfig = new byte[48];		

		//Base Mode(0:Rover 1:Base)
		byConfig[0] = (byte) (modelType == RoleType.Base ? 1 : 0);

		// For a rover bytes 1 and 2 stay zero; sendStopRecordCommand writes the same layout with
		// byte 2 cleared.
		if (modelType == RoleType.Base)
		{
			//启动模式(1:基准站重复模式 2:基准站单点模式)
			byConfig[1] = (byte) (startMode == BaseStartMode.REPEAT ? 1 : 2);	
			
			byConfig[2] = 1;	
		}	

		// The base ID fills bytes 4 to 11; longer IDs are cut to 8 bytes, shorter ones leave
		// trailing zeros.
		byte[] szBaseIdData = szBaseId.getBytes();
		System.arraycopy(szBaseIdData, 0, byConfig, 4, Math.min(szBaseIdData.length, 8));

		//纬度
		BigEndianCodec.putDouble(Math.abs(startCoordinate.getLatitude()), byConfig, 12);	

		// The doubles hold only magnitudes, so the sign travels in this letter; zero takes the
		// second letter because the test is strictly greater than zero.
		byConfig[20] = (byte)(startCoordinate.getLatitude() > 0 ? 'E' : 'W');

		//经度
		BigEndianCodec.putDouble(Math.abs(startCoordinate.getLongitude()), byConfig, 24);	

		byConfig[32] = (byte)(startCoordinate.getLongitude() > 0 ? 'N' : 'S');	

		//大地高
		BigEndianCodec.putDouble((startCoordinate.getHeight()), byConfig, 36);	

		//输出1PPS信号
		byConfig[44] = (byte)(isViewChecked(R.id.checkButton_PPS) ? 1 : 0);
		
		// Items are sent in list order, so the block is written before the query that follows it.
		ArrayList<CommandItem> arrayCommand = new ArrayList<CommandItem>();

		{
			CommandItem commandItem = new CommandItem();

			commandItem.command = CommandBuilder2.buildConfigCommand((short) 0x07, byConfig, 2, 0);
			commandItem.response = "@GECN07;";
			commandItem.retryCount = 3;
			commandItem.timeout = 9;
			commandItem.description = AppUtils.getString(modelType == RoleType.Base ? R.string.command_function_set_base_mode : R.string.command_function_set_rover_mode);
			arrayCommand.add(commandItem);
		}

		{
			byte[] bOutputData = new byte[2];
			short nConfigType = 0x0007;

			CommandItem commandItem = new CommandItem();

			commandItem.command = CommandBuilder2.buildConfigCommand(nConfigType, bOutputData, 0, 0);
			commandItem.response = "@GECN07;";
			commandItem.retryCount = 3;
			commandItem.timeout = 9;
			commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
			arrayCommand.add(commandItem);
		}

		CommandSender2.getInstance().sendCommands(arrayCommand);

		CustomCommandWaittingLayout progressView = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
		progressView.setOnCommandListener(commandListener);
		progressView.startWaiting();
    }


	/**
	 * 初始化界面控件
	 */
	private void initView()
	{
		this.setViewClickListener(R.id.button_Apply, this);
		this.setViewClickListener(R.id.button_Stop, this);
		this.setViewClickListener(R.id.button_Cancel, this);

		CustomInputView inputView = (CustomInputView) this.findViewById(R.id.inputViewCustom);	
		
		// The custom input view is bound to the base ID field only when that view exists in the
		// layout and SystemConfig reports it available.
		if (inputView != null && SystemConfig.getInstance().isAvailable())
		{
			bindInputView(R.id.editText_BaseID, inputView);
		}

		CustomTextViewLayoutSelect layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_WorkMode);
		
		ArrayList<RoleType> workModeLists = DeviceManager.getInstance().getWorkModeList();	
		
		for (int i = 0; i < workModeLists.size(); i++)
		{
			RoleType workMode = workModeLists.get(i);
			layoutSelect.addItem( workMode.getName(),workMode.getId());
		}
		// Base-only parameters are shown only while the Base role is selected.
		layoutSelect.setOnItemSelectedListener(new CustomTextViewLayoutSelect.OnItemSelectedListener()
		{
			
			@Override
			public void onItemSelected(View v, String strItem, int nIndex)
			{
				RoleType role = RoleType.fromId(nIndex);
				setViewVisibility(R.id.linearLayout_BaseParam, role == RoleType.Base ? View.VISIBLE : View.GONE);
				
			}
		});
		
		layoutSelect.setSelectedId(RoleType.Rover.getId());
		
		CustomTextViewLayoutSelect layoutSelectBaseStartMode = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_BaseStartMode);
		
		ArrayList<BaseStartMode> aStartModes = DeviceManager.getInstance().getMeasureModes();	
		
		layoutSelectBaseStartMode.clearItems();
		
		for (int i = 0; i < aStartModes.size(); i++)
		{
			layoutSelectBaseStartMode.addItem(aStartModes.get(i).getName(), aStartModes.get(i).getId());
		}
		
		// With one or no start modes there is nothing to choose, so the selector is disabled.
		if (aStartModes.size() <= 1)
		{
			layoutSelectBaseStartMode.setEnabled(false);
		}
		// Rebuilds the summary from scratch on each change: store conditions for a surveyed-point
		// start, the coordinate for repeat mode, hidden otherwise.
		layoutSelectBaseStartMode.setOnItemSelectedListener(new CustomTextViewLayoutSelect.OnItemSelectedListener()
		{
			
			@Override
			public void onItemSelected(View v, String strItem, int nIndex)
			{
				BaseStartMode startMode = BaseStartMode.fromId(nIndex);
				CustomTextViewListLayout contentView = (CustomTextViewListLayout)findViewById(R.id.linearLayout_BaseStartPosition);
				contentView.clearRows();
				if (startMode == BaseStartMode.SURVEY_POINT)
				{					
					contentView.setVisibility(View.VISIBLE);
					
					String fixTypeString;
					
					if (FixType.FIX_TYPE_GPS == storeCondition.fixType)
					{
						fixTypeString = getString(R.string.string_solution_single);
					}
					else if (FixType.FIX_TYPE_DGPS == storeCondition.fixType)
					{
						fixTypeString = getString(R.string.string_solution_dgnss);
					}
					else if (FixType.FIX_TYPE_FRTK == storeCondition.fixType)
					{
						fixTypeString = getString(R.string.string_solution_float);
					}
					else if (FixType.FIX_TYPE_FIXED == storeCondition.fixType)
					{
						fixTypeString = getString(R.string.string_solution_fixed);
					}
					else
					{
						fixTypeString = "";
					}
					
					contentView.addRow(2, 
							StringUtils.format("%s:%s",getString(R.string.string_record_solution_limit),fixTypeString),
							StringUtils.format("%s:%s",getString(R.string.string_record_pdop_limit),StringUtils.formatDouble(storeCondition.pdopLimit,true)),
							"",
							"");
					contentView.addRow(2, 
							StringUtils.format("%s:%s",getString(R.string.string_record_hrms_limit),StringUtils.formatDouble(storeCondition.hrmsLimit,true)),
							StringUtils.format("%s:%s",getString(R.string.string_record_vrms_limit),StringUtils.formatDouble(storeCondition.vrmsLimit,true)),
							"",
							"");
					
					String sDelayLimit = StringUtils.valueOf(storeCondition.delayLimit);
					// A delay limit of zero or less is shown as no limit rather than as a number.
					if (storeCondition.delayLimit <= 0 )
					{
						sDelayLimit = AppUtils.getString(R.string.string_not_limit);
					}
					contentView.addRow(2, 
							StringUtils.format("%s:%s",getString(R.string.string_record_delay_limit),sDelayLimit),
							StringUtils.format("%s:%s",getString(R.string.string_record_average_count),StringUtils.valueOf(storeCondition.averageCount)),
							"",
							"");
				}
				else if (startMode == BaseStartMode.REPEAT )
				{
					contentView.setVisibility(View.VISIBLE);
					// Altitude is shown less the antenna's total height, in project units; for
					// example 105.2 with a 1.8 total height shows 103.4 before unit conversion.
					UnitType unitType = ProjectManager2.getInstance().getLengthUnit();

					AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();
					double dHeight = AntennaSettingManager.getInstance().getAntennaParam().getTotalHeight(null);
					contentView.addRow(2, 
							StringUtils.format("%s:%s",getString(R.string.string_display_bar_latitude),angleFormat.format(startCoordinate.getLatitude(), AngleFormat.TYPE_LATITUDE, true)),
							StringUtils.format("%s:%s",getString(R.string.string_display_bar_altitude),StringUtils.formatDouble(unitType.convertFromMeters(startCoordinate.getHeight()-dHeight),true)),
							"",
							"");
					
					contentView.addRow(2, 
							StringUtils.format("%s:%s",getString(R.string.string_display_bar_longitude),angleFormat.format(startCoordinate.getLongitude(), AngleFormat.TYPE_LONGITUDE, true)),
							StringUtils.format("%s(%s):%s",getString(R.string.string_display_bar_antenna_height), unitType.getSymbol(), StringUtils.formatDouble(unitType.convertFromMeters(dHeight))),
							"",
							"");
					
				}
				else
				{
					contentView.setVisibility(View.GONE);
				}
				
			}
		});
		
		// Tapping the summary opens the screen that edits the current start mode's settings.
		CustomTextViewListLayout contentView = (CustomTextViewListLayout)findViewById(R.id.linearLayout_BaseStartPosition);
		contentView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startBasePositionActivity();
			}
		});
	}

    /**
     * Base with a surveyed-point start records first and sends later from handler message 0; every
     * other combination is sent at once.
     */
    private void applyWorkMode()
	{
		CustomTextViewLayoutSelect layoutSelect = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_WorkMode);
		CustomTextViewLayoutSelect layoutSelectBaseStartMode = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_BaseStartMode);
		if (layoutSelect.getSelectedId() == RoleType.Base.getId()
				&& layoutSelectBaseStartMode.getSelectedId() == BaseStartMode.SURVEY_POINT.getId())
		{
			recordController.startRecord();
		}
		else
		{
			sendSetModeCommand();
		}
	}
    
    /**
     * The summary's view id is reused as the request code so onActivityResult can match the reply.
     */
    private void startBasePositionActivity()
	{
		CustomTextViewLayoutSelect layoutSelectBaseStartMode = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_BaseStartMode);
		
		Intent it = new Intent();

    	// A surveyed-point start edits the store conditions; any other start edits the coordinate,
    	// passed in and read back as text.
    	if (BaseStartMode.fromId(layoutSelectBaseStartMode.getSelectedId()) == BaseStartMode.SURVEY_POINT)
    	{
			it.setClass(this, BasePointStoreConditionActivity.class);
			it.putExtra("RecordStoreCondition", storeCondition.toString());
    	}
    	else
		{
			it.setClass(this, BaseCoordinateSettingActivity.class);
			it.putExtra("BaseStartUpType", layoutSelectBaseStartMode.getSelectedId());
			it.putExtra("StartUpLimit", 0);
			it.putExtra("StartCoordinate", startCoordinate.toString());
		}
		startActivityForResult(it, R.id.linearLayout_BaseStartPosition);
	}

	/**
	 * Sends the same block layout as sendSetModeCommand but always as a base with byte 2 cleared,
	 * so the form values other than the role are written unchanged.
	 */
	private void sendStopRecordCommand()
	{
		CustomTextViewLayoutSelect layoutSelectBaseStartMode = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_BaseStartMode);

		BaseStartMode startMode = BaseStartMode.fromId(layoutSelectBaseStartMode.getSelectedId());
		if (startMode == BaseStartMode.SURVEY_POINT)
		{
			startMode = BaseStartMode.REPEAT;
		}

		String szBaseId = getViewText(R.id.editText_BaseID);

		byte[] byConfig = new byte[48];

		//Base Mode(0:Rover 1:Base)
		byConfig[0] = 1;
   
		//启动模式(1:基准站重复模式 2:基准站单点模式)
		byConfig[1] = (byte) (startMode == BaseStartMode.REPEAT ? 1 : 2);

		byConfig[2] = 0;

		byte[] szBaseIdData = szBaseId.getBytes();
		System.arraycopy(szBaseIdData, 0, byConfig, 4, Math.min(szBaseIdData.length, 8));

		//纬度
		BigEndianCodec.putDouble(Math.abs(startCoordinate.getLatitude()), byConfig, 12);

		byConfig[20] = (byte)(startCoordinate.getLatitude() > 0 ? 'E' : 'W');

		//经度
		BigEndianCodec.putDouble(Math.abs(startCoordinate.getLongitude()), byConfig, 24);

		byConfig[32] = (byte)(startCoordinate.getLongitude() > 0 ? 'N' : 'S');

		//大地高
		BigEndianCodec.putDouble((startCoordinate.getHeight()), byConfig, 36);

		//输出1PPS信号
		byConfig[44] = (byte)(isViewChecked(R.id.checkButton_PPS) ? 1 : 0);

		ArrayList<CommandItem> arrayCommand = new ArrayList<CommandItem>();

		{
			CommandItem commandItem = new CommandItem();

			commandItem.command = CommandBuilder2.buildConfigCommand((short) 0x07, byConfig, 2, 0);
			commandItem.response = "@GECN07;";
			commandItem.retryCount = 3;
			commandItem.timeout = 9;
			commandItem.description = AppUtils.getString(R.string.command_function_set_stop_record);
			arrayCommand.add(commandItem);
		}

		{
			byte[] bOutputData = new byte[2];
			short nConfigType = 0x0007;

			CommandItem commandItem = new CommandItem();

			commandItem.command = CommandBuilder2.buildConfigCommand(nConfigType, bOutputData, 0, 0);
			commandItem.response = "@GECN07;";
			commandItem.retryCount = 3;
			commandItem.timeout = 9;
			commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
			arrayCommand.add(commandItem);
		}

		CommandSender2.getInstance().sendCommands(arrayCommand);

		CustomCommandWaittingLayout progressView = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
		// No listener, so completion of a stop shows no toast.
		progressView.setOnCommandListener(null);
		progressView.startWaiting();
	}

    
    /**
     * Parses the semicolon-separated reply: field 0 role, 1 start mode, 2 recording flag, 3 base
     * ID, 4 to 6 latitude, longitude and altitude, 7 PPS.
     */
    private void loadConfigParam(String strConfigParam)
    {	    
    	CsvParser csvResult = new CsvParser();
		csvResult.split(strConfigParam, ";");
 
		CustomTextViewLayoutSelect layoutSelectWorkMode = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_WorkMode);		

		// Only 1 selects Base; any other value, missing fields included, selects Rover.
		if(1 == csvResult.getInt(0))
		{
			layoutSelectWorkMode.setSelectedId(RoleType.Base.getId());
		}
		else
		{
			layoutSelectWorkMode.setSelectedId(RoleType.Rover.getId());
		}

		// The coordinate is stored before the start mode is selected, so any summary redraw caused
		// by that selection shows the new values.
		startCoordinate.setLatitude(csvResult.getDouble(4));
		startCoordinate.setLongitude(csvResult.getDouble(5));
		startCoordinate.setHeight(csvResult.getDouble(6));


		CustomTextViewLayoutSelect layoutSelectBaseStartMode = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_BaseStartMode);
		// The reply only distinguishes repeat (1) from single; a surveyed-point start is never
		// restored here.
		if(1 == csvResult.getInt(1))
		{
			layoutSelectBaseStartMode.setSelectedId(BaseStartMode.REPEAT.getId());
		}
		else
		{
			layoutSelectBaseStartMode.setSelectedId(BaseStartMode.SINGLE.getId());
		}	
			
		// For example a reply beginning "1;1;1;" gives base, repeat mode and recording on, which
		// shows Stop, hides Apply and locks every input.
		boolean bOnRecordMode = 1 == csvResult.getInt(2);			
			
		setViewText(R.id.editText_BaseID, csvResult.getString(3));

    	setViewChecked(R.id.checkButton_PPS, csvResult.getInt(7) == 1);

		setViewVisibility(R.id.button_Stop, bOnRecordMode ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.button_Apply, bOnRecordMode ? View.GONE : View.VISIBLE);
		setViewEnabled(R.id.layoutSelect_WorkMode, !bOnRecordMode);
		setViewEnabled(R.id.editText_BaseID, !bOnRecordMode);
		setViewEnabled(R.id.layoutSelect_BaseStartMode, !bOnRecordMode);
		setViewEnabled(R.id.linearLayout_BaseStartPosition, !bOnRecordMode);
		setViewEnabled(R.id.checkButton_PPS, !bOnRecordMode);
    }

    
    
    /**
     * Passes the error text to the handler (message 3) for the timer view; the validity flag is
     * packed but not read there.
     */
    @Override
	public void onRecordError(boolean bValid, String strMessage)
	{
        Message message = new Message();
        message.what = 3;
        Bundle data = new Bundle();
		data.putBoolean("Valid", bValid);
        data.putString("Error", strMessage);	    
        message.setData(data);
        if(handler != null)
        {
        	handler.sendMessage(message);
        }
	}
	
	/**
	 * Unlike the posting callbacks, this and onRecordStart change views directly.
	 */
	@Override
	public void onRecordFinished()
	{
		setViewEnabled(R.id.button_Back, true);
		setViewVisibility(R.id.linearLayout_Progress, View.GONE);
	}

	/**
	 * Locks Back and shows the timer set to the record type and total time while recording runs.
	 */
	@Override
	public void onRecordStart(int nRecordType, int nTotalTime)
	{
		setViewEnabled(R.id.button_Back, false);
		setViewVisibility(R.id.linearLayout_Progress, View.VISIBLE);
		
		CustomTimerView timerView = (CustomTimerView) findViewById(R.id.timerView);
		
		timerView.setMode(nRecordType);
		
		timerView.setMaxValue(nTotalTime);
		
		timerView.setPromptTextString(AppUtils.getString(R.string.string_start_collect));
		
	}

	@Override
	public void onRecordProgress(int nIndex, String strMessage)
	{
		Message message = new Message();
		message.what = 4;
		Bundle data = new Bundle();
		data.putInt("Index", nIndex);
		data.putString("Message", strMessage);
		message.setData(data);
		if(handler != null)
		{
			handler.sendMessage(message);
		}
	}

	/**
	 * Called when recording yields a result: optionally stores it as a survey point, copies its
	 * position and antenna settings, then asks the handler to send the config.
	 */
	@Override
	public void onRecordUpdate()
	{		
		GnssObservation observation = recordController.getResult();	
		
		if (observation != null)
		{
			if (SurveyRecordController.getInstance().isAutoStore())
			{
				// Auto-store names and codes the point as in text survey mode.
				recordController.setPointName(SurveyManager.getInstance().getPointName(WorkMode.WORK_MODE_SURVEY_TEXT));
				recordController.setPointCode(SurveyManager.getInstance().getPointCode(WorkMode.WORK_MODE_SURVEY_TEXT));	
				recordController.storePoint();
			}
			
			startCoordinate.setLatitude(observation.getLatitude());
			startCoordinate.setLongitude(observation.getLongitude());
			startCoordinate.setHeight(observation.getAltitude());
			// The antenna height, measure type and model of the recorded point become the global
			// antenna setting, which the summary subtracts from altitude.
			AntennaSettingManager.getInstance().getAntennaParam().setHeight(observation.getAntennaHeight());
			AntennaSettingManager.getInstance().getAntennaParam().setMeasureType(observation.getMeasureType());
			AntennaSettingManager.getInstance().getAntennaParam().setAntennaModel(observation.getAntennaModel());
		}
		
		// Message 0 is posted even when no observation was produced, so the config is then sent
		// with the previous startCoordinate.
		Message msg = new Message();
		msg.what = 0;
        if(handler != null)
        {
            handler.sendMessage(msg);
        }
	}

	@Override
	public void onRecordPause()
	{		
	}

	@Override
	public void onRecordStop()
	{
		Message msg = new Message();
		msg.what = 1;
        if(handler != null)
        {
            handler.sendMessage(msg);
        }
	}

	@Override
	public void onRecordIdle()
	{
	
	}
	
	/**
	 * Each guard returns without closing: an open input view is hidden first, an active recording
	 * or a command still in progress keeps the screen open.
	 */
	@Override
	public void finish()
	{
		View inputView = (View) findViewById(R.id.inputViewCustom);
		
		if (inputView != null && View.VISIBLE == inputView.getVisibility())
		{
			inputView.setVisibility(View.GONE);
			return;
		}
		
		if(null != recordController)
		{
			if (recordController.getRecordState() != RecordState.RECORD_STATE_NULL)
			{
				return;
			}
			
			// The callback is cleared before stopping so stopping raises no further UI updates on
			// a closing screen.
			recordController.setRecordCallback(null);
			recordController.stopRecord();
		}
		
		CustomCommandWaittingLayout commandWaittingLayout = (CustomCommandWaittingLayout)findViewById(R.id.commandWaittingLayout);
		if (commandWaittingLayout.getVisibility() == View.VISIBLE)
		{
			return;
		}
		commandWaittingLayout.setOnCommandListener(null);
		// Closes the setting session opened in onCreate and onActivityResult.
		CommandSender.getInstance().endSetting();	
		// Every posting path checks for null, so callbacks arriving after this point are ignored.
		handler = null;

		super.finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Setting mode is reopened on return from either sub-screen, whatever the result.
		if (requestCode == R.id.linearLayout_BaseStartPosition)
		{
			CommandSender.getInstance().beginSetting();
		}
		
		// Only result code 998 with data carries new values; any other result keeps the current
		// ones.
		if (resultCode == 998 && requestCode == R.id.linearLayout_BaseStartPosition)
		{
			if (data != null) {
				CustomTextViewLayoutSelect layoutSelectStartUpMode = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_BaseStartMode);
				BaseStartMode startMode = BaseStartMode.fromId(layoutSelectStartUpMode.getSelectedId());
				if (startMode == BaseStartMode.SURVEY_POINT)
				{

					// The edited conditions are stored locally and also copied into the global
					// controller and saved, so they outlast this screen.
					storeCondition.fromString(data.getStringExtra("RecordStoreCondition"));
					SurveyRecordController.getInstance().getBaseStoreCondition().copyFrom(storeCondition);
					SurveyRecordController.getInstance().save();

					CustomTextViewListLayout contentView = (CustomTextViewListLayout) findViewById(R.id.linearLayout_BaseStartPosition);

					String fixTypeString;

					if (FixType.FIX_TYPE_GPS == storeCondition.fixType) {
						fixTypeString = getString(R.string.string_solution_single);
					} else if (FixType.FIX_TYPE_DGPS == storeCondition.fixType) {
						fixTypeString = getString(R.string.string_solution_dgnss);
					} else if (FixType.FIX_TYPE_FRTK == storeCondition.fixType) {
						fixTypeString = getString(R.string.string_solution_float);
					} else if (FixType.FIX_TYPE_FIXED == storeCondition.fixType) {
						fixTypeString = getString(R.string.string_solution_fixed);
					} else {
						fixTypeString = "";
					}

					contentView.clearRows();
					contentView.addRow(2,
							StringUtils.format("%s:%s", getString(R.string.string_record_solution_limit), fixTypeString),
							StringUtils.format("%s:%s", getString(R.string.string_record_pdop_limit),
									StringUtils.formatDouble(storeCondition.pdopLimit, true)),
							"",
							"");
					contentView.addRow(2,
							StringUtils.format("%s:%s", getString(R.string.string_record_hrms_limit),
									StringUtils.formatDouble(storeCondition.hrmsLimit, true)),
							StringUtils.format("%s:%s", getString(R.string.string_record_vrms_limit),
									StringUtils.formatDouble(storeCondition.vrmsLimit, true)),
							"",
							"");

					String sDelayLimit = StringUtils.valueOf(storeCondition.delayLimit);
					if (storeCondition.delayLimit <= 0) {
						sDelayLimit = AppUtils.getString(R.string.string_not_limit);
					}
					contentView.addRow(2,
							StringUtils.format("%s:%s", getString(R.string.string_record_delay_limit), sDelayLimit),
							StringUtils.format("%s:%s", getString(R.string.string_record_average_count), StringUtils.valueOf(storeCondition.averageCount)),
							"",
							"");
				}
				else
				{
					BaseStartMode startModeResult = BaseStartMode.fromId(data.getIntExtra("BaseStartUpType", BaseStartMode.SINGLE.getId()));

					// The coordinate screen returns "latitude,longitude,altitude" as
					// comma-separated text.
					String coordinateText = data.getStringExtra("StartCoordinate");
					CsvParser csvResult = new CsvParser();
					csvResult.split(coordinateText, ",");
					startCoordinate.setLatitude(csvResult.getDouble(0));
					startCoordinate.setLongitude(csvResult.getDouble(1));
					startCoordinate.setHeight(csvResult.getDouble(2));

					CustomTextViewListLayout contentView = (CustomTextViewListLayout) findViewById(R.id.linearLayout_BaseStartPosition);
					UnitType unitType = ProjectManager2.getInstance().getLengthUnit();

					AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();
					double dHeight = AntennaSettingManager.getInstance().getAntennaParam().getTotalHeight(null);
					contentView.clearRows();
					contentView.addRow(2,
							StringUtils.format("%s:%s", getString(R.string.string_display_bar_latitude), angleFormat.format(startCoordinate.getLatitude(), AngleFormat.TYPE_LATITUDE, true)),
							StringUtils.format("%s:%s", getString(R.string.string_display_bar_altitude), StringUtils.formatDouble(unitType.convertFromMeters(startCoordinate.getHeight() - dHeight), true)),
							"",
							"");

					contentView.addRow(2,
							StringUtils.format("%s:%s", getString(R.string.string_display_bar_longitude), angleFormat.format(startCoordinate.getLongitude(), AngleFormat.TYPE_LONGITUDE, true)),
							StringUtils.format("%s(%s):%s", getString(R.string.string_display_bar_antenna_height), unitType.getSymbol(), StringUtils.formatDouble(unitType.convertFromMeters(dHeight))),
							"",
							"");
				}
			}
		}
	}
	
	/**
	 * Apply checks a repeat-mode start against the current position first; Stop and Cancel act at
	 * once.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.button_Apply:
			CustomTextViewLayoutSelect layoutSelectBaseStartMode = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_BaseStartMode);
			// The check needs a valid current position and repeat mode; otherwise Apply falls
			// through to applyWorkMode.
			if (LocationManager.getInstance().isPositionValid() && layoutSelectBaseStartMode.getSelectedId() == BaseStartMode.REPEAT.getId())
			{
				UnitType unitType = ProjectManager2.getInstance().getLengthUnit();

				double dDistance = NumberParser.calculateDistance(
						LocationManager.getInstance().getLatitude(), LocationManager.getInstance().getLongitude(),
						LocationManager.getInstance().getAltitude(),
						startCoordinate.getLatitude(), startCoordinate.getLongitude(), startCoordinate.getHeight());
				// Start coordinate more than 50 away from the current position: with the singular
				// command type this is refused with a toast, otherwise the user confirms.
				if (dDistance > 50.0)
				{

					if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SINGULAR)
					{
						showToast(R.string.string_error_start_coordinate_to_big);
						// Leaving the switch here skips applyWorkMode, so nothing is sent.
						break;
					}

					// The distance is shown in project units with four decimals, for example 73.5
					// as 73.5000 followed by the unit name.
					String strMessage = StringUtils.format(getString(R.string.string_prompt_start_coordinate_to_big),
							StringUtils.format("%.4f%s", unitType.convertFromMeters(dDistance), unitType.getSymbol()));

					ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.string_prompt), strMessage, getString(R.string.button_ok), getString(R.string.button_cancel));
					dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
						@Override
						public void onConfirm(View view, DialogInterface dialog, int which) {
							applyWorkMode();
						}

						@Override
						public void onCancel(View view, DialogInterface dialog, int which) {

						}
					});
					dialog.show();
					// Applying now waits for the dialog; only confirm calls applyWorkMode.
					break;
				}
			}
			applyWorkMode();
			break;
		case R.id.button_Stop:
			sendStopRecordCommand();
			break;
		case R.id.button_Cancel:
			recordController.stopRecord();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLocationUpdate(long ts, double lat, double lon, double alt)
	{
	}

	/**
	 * Each GPS time event advances the record controller's timing.
	 */
	public void onEventMainThread(GpsTimeEvent gpsTimeEvent)
	{
		if (gpsTimeEvent == null)
		{
			return;
		}
		if (recordController != null)
		{
			recordController.updateTime();
		}
	}

	//回调获取传入的结果
	public void onEventMainThread(ConfigParamEvent event)
	{
		if (event == null)
		{
			return;
		}

		// Only the 0x0007 reply is handled; other configuration types are ignored.
		switch (event.getType())
		{
			case 0x0007:
				// Stops the polling loop before the reply is loaded.
				retryCount = -1;
				Message msg = new Message();
				msg.what = 7;
				Bundle data = new Bundle();
				data.putString("ConfigParam", event.getParam());
				msg.setData(data);
				if (handler != null) {
					handler.sendMessage(msg);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The layout is recreated empty, so the views are rebuilt and the configuration is queried
	 * again from a count of zero.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		SystemConfig.getInstance().getLanguage().applyLocale(this);

		this.setContentView(R.layout.activity_work_mode_setting_singular);

		initView();

		retryCount = 0;
		showWaiting(true);

		handler.sendEmptyMessage(2);
	}

	/**
	 * Order matters: setting mode opens first, the saved store conditions are copied before
	 * initView uses them, and the callback is set before any recording can start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_work_mode_setting_singular);

		CommandSender.getInstance().beginSetting();
		
		storeCondition.copyFrom(SurveyRecordController.getInstance().getBaseStoreCondition());

		initView();

		recordController.setRecordCallback(this);
		
		showWaiting(true);

		// Starts the polling loop; the form stays empty behind the waiting indicator until the
		// reply arrives.
		handler.sendEmptyMessage(2);
	}
}
