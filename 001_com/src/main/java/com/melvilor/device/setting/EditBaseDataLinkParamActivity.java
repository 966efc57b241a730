/*
 * Edits the data-link settings of a base receiver and returns them to the caller. These cover
 * network (SIM or Wi-Fi with a chosen connection mode), UHF radio, external radio port and a
 * Bluetooth connection group. onCreate reads the data link type and work-mode flag from the
 * intent. initViews then fills the selectors and wires their listeners and visibility, and
 * loadParamsToViews parses the parameter strings from the intent and selects the matching items.
 * OK runs saveParamsAndFinish, which rebuilds each parameter object from the views and returns
 * their string forms under the same extra keys with result code 998. Sub-screens report back
 * through onActivityResult, and each DataUpdateEvent rebuilds the channel list through
 * updateHandler.
 */
package com.melvilor.device.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.example.surveyor.R;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.CustomCheckButton;
import com.melvilor.base.widget.CustomEditTextLayout;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.base.widget.CustomTextViewLayoutSelectEdit;
import com.melvilor.base.widget.CustomTextViewListLayout;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.connect.WifiSearchActivity;
import com.melvilor.device.ntrip.ServerIPManageActivity;
import com.melvilor.device.ntrip.CorsConnectMode;
import com.melvilor.device.ntrip.NtripServerItem;
import com.melvilor.software.settings.CorsProfileManager;
import com.melvilor.software.settings.SystemConfig;

import core.gnss.config.datalink.BluetoothParam;
import core.gnss.device.data.DataLinkType;
import core.gnss.config.datalink.DeviceFeatures;
import core.gnss.config.datalink.ExtRadioParam;
import core.gnss.config.datalink.LongBluetoothParam;
import core.gnss.config.datalink.NetworkParam;
import core.gnss.config.datalink.NetworkType;
import lib.gnss.device.model.RadioChannelTable;
import core.gnss.config.datalink.RadioProtocol;
import core.gnss.device.data.RoleType;
import core.gnss.config.datalink.UhfPower;
import core.gnss.event.DataUpdateEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the default and OK buttons itself; every other control gets an anonymous
 * listener in initViews.
 */
public class EditBaseDataLinkParamActivity extends CommonEventBaseActivity implements View.OnClickListener
{
/**
 * When true, the radio default button stays hidden even if the command set supports it; it is read
 * from the WorkModeConfig extra in onCreate before initViews uses it.
 */
private boolean workModeConfig = false;
/**
 * Decides which settings sections initViews shows; it stays None until onCreate parses the
 * DataLinkType extra, so initViews must not run before that.
 */
private DataLinkType dataLinkType = DataLinkType.None;

	/**
	 * Rebuilds the channel selector when message 0 arrives from onEventMainThread, using the same
	 * labelling rules as initViews so item ids stay positions in
	 * RadioChannelTable.getFrequencyList().
	 */
	private Handler	updateHandler	= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				CustomTextViewLayoutSelect layoutSelectFrequency = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_Channel);

				// Read before clearItems because clearing drops the selection; the id is used
				// afterwards to restore the selection and refill the frequency field.
				int nSelectedIndex = layoutSelectFrequency.getSelectedId();

				double[] defaultFrequencyList = RadioChannelTable.getFrequencyList();


				//刷新列表
				layoutSelectFrequency.clearItems();

				// With a start index of 0, labels count from 0 and the last entry is always the
				// custom one. Otherwise labels count from 1 and the last entry is custom only
				// while custom frequencies are allowed. Example with five frequencies and start
				// index 1: labels run 1[f0] to 4[f3], then custom with id 4, or 5[f4] when custom
				// is disabled.
				if (CommandManager.getInstance().getChannelStartIndex() == 0)
				{
					for (int i = 0; i < defaultFrequencyList.length - 1; i++)
					{
						layoutSelectFrequency.addItem(StringUtils.format("%d[%s]", i, defaultFrequencyList[i]), i);
					}
					//最后一个为自定义频道
					layoutSelectFrequency.addItem(EditBaseDataLinkParamActivity.this.getString(R.string.string_custom), defaultFrequencyList.length-1);
					
				}
				else
				{
					for (int i = 0; i < defaultFrequencyList.length; i++)
					{
						if (i == defaultFrequencyList.length - 1 && !DeviceManager.getInstance().isCustomFrequencyDisabled())
						{
							layoutSelectFrequency.addItem(EditBaseDataLinkParamActivity.this.getString(R.string.string_custom), i);
						}
						else
						{
							layoutSelectFrequency.addItem(StringUtils.format("%d[%s]", i + 1, defaultFrequencyList[i]), i);
						}
					}
					
				}
				//恢复之前的选择
				layoutSelectFrequency.setSelectedId(nSelectedIndex);
				CustomEditTextLayout editLayoutFrequency = (CustomEditTextLayout) findViewById(R.id.editText_Frequency);

				// Guards the array access, since loadParamsToViews sets the id to -1 when the
				// stored frequency matches no channel; five decimals are kept.
				if (nSelectedIndex >= 0 && nSelectedIndex < defaultFrequencyList.length)
				{
					editLayoutFrequency.setDoubleValue(defaultFrequencyList[nSelectedIndex],5);
				}
			}
		}
	};
	
	/**
	 * Fills every selector and attaches the listeners. It must run after setContentView and after
	 * workModeConfig and dataLinkType are set, and before loadParamsToViews, which selects by item
	 * id and checks the visibility set here. onConfigurationChanged calls it again on a fresh
	 * layout.
	 */
	private void initViews()
	{
		setViewClickListener(R.id.button_Default, this);
		setViewClickListener(R.id.button_OK, this);
		
		CustomInputView inputViewCustom = (CustomInputView)findViewById(R.id.inputViewCustom);
    	// The shared on-screen input view is bound to the text fields only when the layout
    	// contains it and SystemConfig reports it available; otherwise the fields keep the default
    	// input.
    	if (inputViewCustom!=null)
    	{
        	if (SystemConfig.getInstance().isAvailable())
        	{
        		//注册输入视图到各编辑框
        		bindInputView(R.id.editText_IP, inputViewCustom);
        		bindInputView(R.id.editText_Port, inputViewCustom);
        		bindInputView(R.id.editText_InPort, inputViewCustom);
        		bindInputView(R.id.editText_OutPort, inputViewCustom);
        		bindInputView(R.id.editText_ZHD_User, inputViewCustom);
        		bindInputView(R.id.editText_ZHD_Password, inputViewCustom);
        		bindInputView(R.id.editText_BaseMountPoint, inputViewCustom);
        		bindInputView(R.id.editText_HUACE_MountPoint, inputViewCustom);
        		bindInputView(R.id.editText_BaseUser, inputViewCustom);
        		bindInputView(R.id.editText_BasePassword, inputViewCustom);
        		bindInputView(R.id.editText_APN_Name, inputViewCustom);
        		bindInputView(R.id.editText_APN_User, inputViewCustom);
        		bindInputView(R.id.editText_APN_Password, inputViewCustom);

        		bindInputView(R.id.editText_WIFI_Name, inputViewCustom);
        		bindInputView(R.id.editText_WIFI_Password, inputViewCustom);
        		bindInputView(R.id.editText_UHFID, inputViewCustom);
        		

        		bindInputView(R.id.editText_Bluetooth_IP, inputViewCustom);
        		bindInputView(R.id.editText_Bluetooth_Port, inputViewCustom);
        		bindInputView(R.id.editText_Bluetooth_BaseUser, inputViewCustom);
        		bindInputView(R.id.editText_Bluetooth_BasePassword, inputViewCustom);
        	}
    	}
		
		
		// Limits the address fields to digits, letters, dot, hyphen, underscore and @, so host
		// names can be typed as well as dotted addresses; other characters are rejected as they
		// are entered.
		CustomEditTextLayout editTextLayout = (CustomEditTextLayout)findViewById(R.id.editText_IP);
		editTextLayout.setKeyListener(DigitsKeyListener.getInstance("0123456789.abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_@"));

		CustomEditTextLayout editTextLayoutBluetoothIP = (CustomEditTextLayout)findViewById(R.id.editText_Bluetooth_IP);
		editTextLayoutBluetoothIP.setKeyListener(DigitsKeyListener.getInstance("0123456789.abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_@"));
		
		// The right-hand action opens the server list in base mode. The request code is this
		// view's id, so onActivityResult knows to fill the network address and port.
		CustomTextViewListLayout textViewListLayoutCORS = (CustomTextViewListLayout)findViewById(R.id.textViewListLayout_CORS);
		textViewListLayoutCORS.setValueVisibility(View.GONE);
		textViewListLayoutCORS.setOnRightClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent	intent = new Intent(EditBaseDataLinkParamActivity.this, ServerIPManageActivity.class);
				intent.putExtra("BaseMode", true);
				startActivityForResult(intent, R.id.textViewListLayout_CORS);
			}
		});
		
		// Same server picker for the Bluetooth group; its distinct request code routes the result
		// to the Bluetooth address and port fields.
		CustomTextViewListLayout textViewListLayoutBluetoothCORS = (CustomTextViewListLayout)findViewById(R.id.textViewListLayout_Bluetooth_CORS);
		textViewListLayoutBluetoothCORS.setValueVisibility(View.GONE);
		textViewListLayoutBluetoothCORS.setOnRightClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent	intent = new Intent(EditBaseDataLinkParamActivity.this, ServerIPManageActivity.class);
				intent.putExtra("BaseMode", true);
				startActivityForResult(intent, R.id.textViewListLayout_Bluetooth_CORS);
			}
		});
		// Each section is shown only for matching link types. The default radio button also needs
		// a UHF link, command-set support and work-mode configuration being off.
		setViewVisibility(R.id.linearLayout_NetworkInfo, dataLinkType.isNetwork() ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.linearLayout_UhfInfo, dataLinkType.isUhf() ? View.VISIBLE : View.GONE);		
		setViewVisibility(R.id.button_Default,  !workModeConfig && CommandManager.getInstance().isRadioDefaultSupported() && dataLinkType.isUhf() ? View.VISIBLE : View.GONE);	
		setViewVisibility(R.id.linearLayout_ExtRadioInfo, dataLinkType.isExtRadio() ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.linearLayout_BluetoothInfo, dataLinkType == DataLinkType.ExtendSource ? View.VISIBLE : View.GONE);
		
		
	
		// APN operator picker; its result fills the three manual APN fields in onActivityResult.
		final CustomTextViewListLayout	textViewListLayoutApn = (CustomTextViewListLayout) findViewById(R.id.linearLayout_APN);
		textViewListLayoutApn.setValueVisibility(View.GONE);

		textViewListLayoutApn.setOnRightClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent	intent = new Intent(EditBaseDataLinkParamActivity.this, ApnOperatorManageActivity.class);
				startActivityForResult(intent, R.id.linearLayout_APN);
			}
		});

		// Checking automatic APN hides the manual name, user and password fields. The button
		// itself shows only when the device config reports automatic APN, and loadParamsToViews
		// forces the flag off while it is hidden.
		final CustomCheckButton customCheckButton = (CustomCheckButton) findViewById(R.id.checkButton_Auto_APN);
		customCheckButton.setOnCheckedChangeListener(new CustomCheckButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(Button buttonView, boolean isChecked)
			{
				setViewVisibility(R.id.editText_APN_Name, isChecked ? View.GONE : View.VISIBLE);
				setViewVisibility(R.id.editText_APN_User, isChecked ? View.GONE : View.VISIBLE);
				setViewVisibility(R.id.editText_APN_Password, isChecked ? View.GONE : View.VISIBLE);
			}
		});

		customCheckButton.setVisibility(DeviceManager.getInstance().deviceState.config.networkConfig.apnConfig.autoApn ? View.VISIBLE : View.GONE);

		// The SIM/Wi-Fi choice is wired only for network links when that bit of
		// DeviceFeatures.flags is set. Selecting SIM shows the APN row if supported and hides
		// Wi-Fi; selecting Wi-Fi does the reverse. Each listener acts only when checked, since the
		// button being unchecked fires with false.
		if (dataLinkType.isNetwork() && (DeviceFeatures.flags & 0x00000002) > 0)
		{
			((RadioButton) findViewById(R.id.radio_button_sim)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked)
					{
						setViewVisibility(R.id.linearLayout_Network_APN, CommandManager.getInstance().isApnSupported() ? View.VISIBLE : View.GONE);
						setViewVisibility(R.id.linearLayout_Network_WIFI, View.GONE);
					}
				}
			});

			((RadioButton) findViewById(R.id.radio_button_wifi)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked)
					{
						setViewVisibility(R.id.linearLayout_Network_APN, View.GONE);
						setViewVisibility(R.id.linearLayout_Network_WIFI, View.VISIBLE);
					}
				}
			});
			
			// Without GPRS among the supported networks, Wi-Fi is checked and the type row is left
			// as the layout has it. With GPRS the row is shown, which is what lets
			// loadParamsToViews and saveParamsAndFinish read and write the network type.
			if (!NetworkParam.supportedNetworks.contains("GPRS"))
			{
				setViewChecked(R.id.radio_button_wifi, true);
			}
			else
			{
				setViewVisibility(R.id.linearLayout_NetworkType, View.VISIBLE);
			}

			// Wi-Fi network picker; only the chosen name comes back, into the Wi-Fi name field.
			CustomTextViewListLayout textViewListLayoutWifi = (CustomTextViewListLayout) findViewById(R.id.linearLayout_WIFI);
			textViewListLayoutWifi.setValueVisibility(View.GONE);
			textViewListLayoutWifi.setOnRightClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent	intent = new Intent(EditBaseDataLinkParamActivity.this, WifiSearchActivity.class);
					startActivityForResult(intent, R.id.linearLayout_WIFI);
				}
			});
		}
		
		// Runs for every data link type and after the radio listeners were attached, so here the
		// APN row follows only the command set's support flag; a later radio check in
		// loadParamsToViews can change it again.
		setViewVisibility(R.id.linearLayout_Network_APN, CommandManager.getInstance().isApnSupported() ? View.VISIBLE : View.GONE);

		//网络模式改变处理
		CustomTextViewLayoutSelect layoutSelect_Connect_Mode = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_Connect_Mode);
		// Item ids are CorsConnectMode values, so the listener converts the id back with fromValue
		// before updateNetworkVisibility swaps the field set.
		layoutSelect_Connect_Mode.setOnItemSelectedListener(new CustomTextViewLayoutSelect.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(View view, String value, int nIndex)
			{
				updateNetworkVisibility(CorsConnectMode.fromValue(nIndex));
			}
		});
		
		layoutSelect_Connect_Mode.clearItems();
		List<CorsConnectMode> corsModeList = DeviceManager.getInstance().getNetworkModes(RoleType.Base);
		// Modes come from the device manager for the base role. When the RoverModeSetting extra is
		// true, only NTRIP passes the filter, so the list may hold one entry or none.
		for (CorsConnectMode mode : corsModeList)
		{
			if (getIntent().getBooleanExtra("RoverModeSetting", false))
			{
				if (mode != CorsConnectMode.NTRIP)
					continue;
			}
			
			layoutSelect_Connect_Mode.addItem(mode.getName(), mode.getValue());
		}

		// The selector is locked when the caller asks with EditConnectMode, or when there is
		// nothing to choose (one item or none).
		if (getIntent().getBooleanExtra("EditConnectMode", false) || layoutSelect_Connect_Mode.getItemCount() <= 1)
		{
			layoutSelect_Connect_Mode.setEnabled(false);
		}

		//频率改变处理
		final CustomTextViewLayoutSelect textViewLayoutChannel = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_Channel);
		// Item ids index RadioChannelTable.getFrequencyList(), so the frequency field always takes
		// that table's value with five decimals before its visibility is decided.
		textViewLayoutChannel.setOnItemSelectedListener(new CustomTextViewLayoutSelect.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(View view, String value, int nIndex)
			{
				double[] frequencyList = RadioChannelTable.getFrequencyList();

				CustomEditTextLayout editLayoutFrequency = (CustomEditTextLayout) findViewById(R.id.editText_Frequency);
				editLayoutFrequency.setDoubleValue(frequencyList[nIndex],5);

				// For the GEO command type, the field shows only when the item text equals the
				// string form of 8, or of -1 when custom frequencies are disabled. For other
				// command types it shows only for the last id, which is the custom entry unless
				// custom frequencies are disabled with a nonzero start index.
				if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GEO)
				{
					if (value.equalsIgnoreCase(StringUtils.valueOf(DeviceManager.getInstance().isCustomFrequencyDisabled() ? -1 : 8)))
					{
						editLayoutFrequency.setVisibility(View.VISIBLE);
					}
					else
					{
						editLayoutFrequency.setVisibility(View.GONE);
					}
				}
				else
				{
					if (nIndex == frequencyList.length-1)
					{
						editLayoutFrequency.setVisibility(View.VISIBLE);
					}
					else
					{
						editLayoutFrequency.setVisibility(View.GONE);
					}
				}
				
			}
		});

		// Same labelling as updateHandler; a change to one must be made in both, or ids and labels
		// would drift apart after a data update.
		double[] frequencyList = RadioChannelTable.getFrequencyList();
		textViewLayoutChannel.clearItems();
		if (CommandManager.getInstance().getChannelStartIndex() == 0)
		{
			for (int i = 0; i < frequencyList.length-1; i++)
			{
				textViewLayoutChannel.addItem(StringUtils.format("%d[%s]", i, frequencyList[i]), i);
			}
			//最后一个为自定义频道
			textViewLayoutChannel.addItem(this.getString(R.string.string_custom), frequencyList.length - 1);
		}
		else
		{

			for (int i = 0; i < frequencyList.length; i++)
			{
				if (i == frequencyList.length - 1 && !DeviceManager.getInstance().isCustomFrequencyDisabled())
				{
					textViewLayoutChannel.addItem(this.getString(R.string.string_custom), i);
				}
				else
				{
					textViewLayoutChannel.addItem(StringUtils.format("%d[%s]", i + 1, frequencyList[i]), i);
				}
			}
		}
		
		//默认选中最后一个通道
		textViewLayoutChannel.setSelectedIndex(frequencyList.length-1);
		
		// Only enabled protocols are offered, keyed by protocol id. An empty list hides the
		// selector, and loading and saving then skip protocol and baud entirely.
		ArrayList<RadioProtocol> uhfProtocolList = DeviceManager.getInstance().getUhfProtocols();

		final CustomTextViewLayoutSelect layoutSelect_UhfProtocol = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_UhfProtocol);
		for (int j = 0; j < uhfProtocolList.size(); j++)
		{
			RadioProtocol radioProtocol = uhfProtocolList.get(j);
			
			if (radioProtocol.isEnabled())
			{
				layoutSelect_UhfProtocol.addItem(radioProtocol.getName(), radioProtocol.getId());
			}
		}
		if (layoutSelect_UhfProtocol.getItemCount() < 1)
		{
			layoutSelect_UhfProtocol.setVisibility(View.GONE);
		}


		// On a protocol change, the baud list is rebuilt from that protocol with its default rate
		// tagged, and the previously selected baud id is set again. The baud selector shows only
		// with more than one rate, and the UHF ID field only for protocol ids of 512 or more.
		layoutSelect_UhfProtocol.setOnItemSelectedListener(new CustomTextViewLayoutSelect.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(View view, String value, int id)
			{
				RadioProtocol radioProtocol = DeviceManager.getInstance().getUhfProtocol(id,RoleType.Base);

				// When getUhfProtocol finds nothing for this id in the base role, the baud list,
				// UHF ID field and prompt are left as they were.
				if (radioProtocol == null)
					return;

				CustomTextViewLayoutSelect layoutSelect_UhfBaud = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_UhfBaud);
				int nSelectedIndex = layoutSelect_UhfBaud.getSelectedId();
				layoutSelect_UhfBaud.clearItems();

				ArrayList<Integer> baudList = radioProtocol.getBaudList();
				for (int i = 0; i < baudList.size(); i++)
				{
					String extern = "";
					if (baudList.get(i).intValue() == radioProtocol.getDefaultBaud())
					{
						extern += StringUtils.format("[%s]", getString(R.string.string_default));
					}
					layoutSelect_UhfBaud.addItem(StringUtils.valueOf(baudList.get(i)) + extern, baudList.get(i));
				}
				layoutSelect_UhfBaud.setSelectedId(nSelectedIndex);
				layoutSelect_UhfBaud.setVisibility(baudList.size() > 1 ? View.VISIBLE : View.GONE);

				setViewVisibility(R.id.editText_UHFID, radioProtocol.getId() >= 512 ? View.VISIBLE : View.GONE);
				
				// The protocol prompt shows only when the label contains 9600 or 4800 and does not
				// begin with the fixed name tested here, compared in upper case. For example, a
				// label with "4800" shows it, and a label with neither rate hides it.
				setViewVisibility(R.id.textView_PromptProtocol, ((!value.contains("9600") && !value.contains("4800")) || value.toUpperCase().indexOf("TRIMTALK") == 0) ? View.GONE : View.VISIBLE);
			}
		});

		// Power ids are UhfPower values, turned back into UhfPower by fromValue when saving.
		final CustomTextViewLayoutSelect layoutSelect_UhfPower = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_UhfPower);
		layoutSelect_UhfPower.clearItems();

		ArrayList<UhfPower> uhfPowerList = DeviceManager.getInstance().getUhfPowers();
		for (int j = 0; j < uhfPowerList.size(); j++)
		{
			UhfPower uhfPower = uhfPowerList.get(j);
			layoutSelect_UhfPower.addItem(uhfPower.toString(), uhfPower.getValue());
		}
		// With no powers, both the selector and its prompt are hidden, so loading and saving skip
		// the power.
		if (uhfPowerList.size() < 1)
		{
			layoutSelect_UhfPower.setVisibility(View.GONE);
			setViewVisibility(R.id.textView_PromptPower, View.GONE);
		}
				
		// Offers intervals 1 and 2, first by default. loadParamsToViews shows this selector only
		// when the parsed interval is positive, and saving writes the interval only while it is
		// visible.
		final CustomTextViewLayoutSelect layoutSelect_RadioInterval = (CustomTextViewLayoutSelect) findViewById(R.id.editText_RadioInterval);
		layoutSelect_RadioInterval.addItem("1", 1);
		layoutSelect_RadioInterval.addItem("2", 2);
		layoutSelect_RadioInterval.setSelectedIndex(0);
		
		CustomTextViewLayoutSelectEdit layoutSelect_ExtPortBaud = (CustomTextViewLayoutSelectEdit) findViewById(R.id.layoutSelect_ExtPortBaud);
		// Preset baud choices for the external radio port; the value is saved through getIntValue.
		layoutSelect_ExtPortBaud.setItems(new String[] {"9600","19200","38400","57600","115200","230400"});
		
		//网络模式改变处理
		CustomTextViewLayoutSelect layoutSelect_Bluetooth_Connect_Mode = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_Bluetooth_Connect_Mode);
		// The Bluetooth mode list comes from CorsProfileManager rather than the device manager and
		// is not filtered for rover mode, but it is locked by the same rule as the network
		// selector.
		layoutSelect_Bluetooth_Connect_Mode.setOnItemSelectedListener(new CustomTextViewLayoutSelect.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(View view, String value, int nIndex)
			{
				updateBluetoothVisibility(CorsConnectMode.fromValue(nIndex));
			}
		});
		
		layoutSelect_Bluetooth_Connect_Mode.clearItems();
		List<CorsConnectMode> corsBluetoothModeList = CorsProfileManager.getInstance().getConnectModes(RoleType.Base);
		for (CorsConnectMode mode : corsBluetoothModeList)
		{
			layoutSelect_Bluetooth_Connect_Mode.addItem(mode.getName(), mode.getValue());
		}

		if (getIntent().getBooleanExtra("EditConnectMode", false) || layoutSelect_Bluetooth_Connect_Mode.getItemCount() <= 1)
		{
			layoutSelect_Bluetooth_Connect_Mode.setEnabled(false);
		}
	}
	
	/**
	 * Shows the Bluetooth fields a mode uses: NTRIP needs address and password, TCP only the
	 * address, and server mode neither. Any other mode hides the whole group. Port and user rows
	 * follow only their container.
	 */
	private void updateBluetoothVisibility(CorsConnectMode corsConnectMode)
	{
		switch (corsConnectMode)
		{
		case CORS_CONNECT_MODE_NTRIP:
			setViewVisibility(R.id.linearLayout_Bluetooth_Setting, View.VISIBLE);
			setViewVisibility(R.id.editText_Bluetooth_IP, View.VISIBLE);
			setViewVisibility(R.id.editText_Bluetooth_BasePassword, View.VISIBLE);
			break;
			
		case CORS_CONNECT_MODE_TCP:
			setViewVisibility(R.id.linearLayout_Bluetooth_Setting, View.VISIBLE);
			setViewVisibility(R.id.editText_Bluetooth_IP, View.VISIBLE);
			setViewVisibility(R.id.editText_Bluetooth_BasePassword, View.GONE);
			break;
			
		case CORS_CONNECT_MODE_SERVER:
			setViewVisibility(R.id.linearLayout_Bluetooth_Setting, View.VISIBLE);
			setViewVisibility(R.id.editText_Bluetooth_IP, View.GONE);
			setViewVisibility(R.id.editText_Bluetooth_BasePassword, View.GONE);
			break;
			
		default:
			setViewVisibility(R.id.linearLayout_Bluetooth_Setting, View.GONE);
			break;
		}
	}

	/**
	 * Maps a network connection mode to the fields it uses. Each case sets every field explicitly,
	 * so nothing from the previous mode stays visible; the only exception is the two modes that
	 * just hide the whole settings group. AUTO_CASTER swaps the single port for in and out ports,
	 * TCP_SERVER keeps only the port, and the NTRIP-style default adds mount point, password and,
	 * when supported, the base user.
	 */
	private void updateNetworkVisibility(CorsConnectMode corsConnectMode)
	{
		switch (corsConnectMode)
		{
		// CUSTOM2 shows the alternate user and password fields, which loading and saving map to
		// the mount point and the user respectively.
		case CUSTOM2:
			setViewVisibility(R.id.linearLayout_Setting, View.VISIBLE);
			setViewVisibility(R.id.editText_IP, View.VISIBLE);
			setViewVisibility(R.id.editText_Port, View.VISIBLE);
			setViewVisibility(R.id.editText_InPort, View.GONE);
			setViewVisibility(R.id.editText_OutPort, View.GONE);
			setViewVisibility(R.id.editText_BaseMountPoint, View.GONE);
			setViewVisibility(R.id.editText_BaseUser, View.GONE);
			setViewVisibility(R.id.editText_BasePassword, View.GONE);
			setViewVisibility(R.id.editText_ZHD_User, View.VISIBLE);
			setViewVisibility(R.id.editText_ZHD_Password, View.VISIBLE);
			setViewVisibility(R.id.editText_HUACE_MountPoint, View.GONE);
			break;
			
		case CUSTOM3:
			setViewVisibility(R.id.linearLayout_Setting, View.VISIBLE);
			setViewVisibility(R.id.editText_IP, View.VISIBLE);
			setViewVisibility(R.id.editText_Port, View.VISIBLE);
			setViewVisibility(R.id.editText_InPort, View.GONE);
			setViewVisibility(R.id.editText_OutPort, View.GONE);
			setViewVisibility(R.id.editText_BaseMountPoint, View.GONE);
			setViewVisibility(R.id.editText_BaseUser, View.GONE);
			setViewVisibility(R.id.editText_BasePassword, View.GONE);
			setViewVisibility(R.id.editText_ZHD_User, View.GONE);
			setViewVisibility(R.id.editText_ZHD_Password, View.GONE);
			setViewVisibility(R.id.editText_HUACE_MountPoint, View.VISIBLE);
			break;
			
		case TCP_CLIENT:
		case PPP:
			setViewVisibility(R.id.linearLayout_Setting, View.VISIBLE);
			setViewVisibility(R.id.editText_IP, View.VISIBLE);
			setViewVisibility(R.id.editText_Port, View.VISIBLE);
			setViewVisibility(R.id.editText_InPort, View.GONE);
			setViewVisibility(R.id.editText_OutPort, View.GONE);
			setViewVisibility(R.id.editText_BaseMountPoint, View.GONE);
			setViewVisibility(R.id.editText_BaseUser, View.GONE);
			setViewVisibility(R.id.editText_BasePassword, View.GONE);
			setViewVisibility(R.id.editText_ZHD_User, View.GONE);
			setViewVisibility(R.id.editText_ZHD_Password, View.GONE);
			setViewVisibility(R.id.editText_HUACE_MountPoint, View.GONE);
			break;
			
		case TCP_SERVER:
			setViewVisibility(R.id.linearLayout_Setting, View.VISIBLE);
			setViewVisibility(R.id.editText_IP, View.GONE);
			setViewVisibility(R.id.editText_Port, View.VISIBLE);
			setViewVisibility(R.id.editText_InPort, View.GONE);
			setViewVisibility(R.id.editText_OutPort, View.GONE);
			setViewVisibility(R.id.editText_BaseMountPoint, View.GONE);
			setViewVisibility(R.id.editText_BaseUser, View.GONE);
			setViewVisibility(R.id.editText_BasePassword, View.GONE);
			setViewVisibility(R.id.editText_ZHD_User, View.GONE);
			setViewVisibility(R.id.editText_ZHD_Password, View.GONE);
			setViewVisibility(R.id.editText_HUACE_MountPoint, View.GONE);
			break;
			
		case AUTO_CASTER:
			setViewVisibility(R.id.linearLayout_Setting, View.VISIBLE);
			setViewVisibility(R.id.editText_IP, View.VISIBLE);
			setViewVisibility(R.id.editText_Port, View.GONE);
			setViewVisibility(R.id.editText_InPort, View.VISIBLE);
			setViewVisibility(R.id.editText_OutPort, View.VISIBLE);
			setViewVisibility(R.id.editText_BaseMountPoint, View.GONE);
			setViewVisibility(R.id.editText_BaseUser, View.GONE);
			setViewVisibility(R.id.editText_BasePassword, View.GONE);
			setViewVisibility(R.id.editText_ZHD_User, View.GONE);
			setViewVisibility(R.id.editText_ZHD_Password, View.GONE);
			setViewVisibility(R.id.editText_HUACE_MountPoint, View.GONE);
			break;

		case NTRIP_ALLYNAV:
		case TERSUS_NET:
			setViewVisibility(R.id.linearLayout_Setting, View.GONE);
			break;
			
		case CORS_CONNECT_MODE_NTRIP:
		case CORS_CONNECT_MODE_SERVER:
		case CORS_CONNECT_MODE_TCP:
		default:
			setViewVisibility(R.id.linearLayout_Setting, View.VISIBLE);
			setViewVisibility(R.id.editText_IP, View.VISIBLE);
			setViewVisibility(R.id.editText_Port, View.VISIBLE);
			setViewVisibility(R.id.editText_InPort, View.GONE);
			setViewVisibility(R.id.editText_OutPort, View.GONE);
			setViewVisibility(R.id.editText_BaseMountPoint, View.VISIBLE);
			setViewVisibility(R.id.editText_BaseUser, CommandManager.getInstance().isBaseUserSupported() ? View.VISIBLE : View.GONE);
			setViewVisibility(R.id.editText_BasePassword, View.VISIBLE);
			setViewVisibility(R.id.editText_ZHD_User, View.GONE);
			setViewVisibility(R.id.editText_ZHD_Password, View.GONE);
			setViewVisibility(R.id.editText_HUACE_MountPoint, View.GONE);
			break;
		}
	}
	
	/**
	 * Parses the five parameter strings from the intent and pushes them into views whose lists
	 * initViews already filled. Selections are by item id, so the ids used there and here must
	 * agree.
	 */
	private void loadParamsToViews()
	{
		NetworkParam networkParam = new NetworkParam();
		RadioChannelTable radioChannelTable = new RadioChannelTable();
		radioChannelTable.setChannelConfig(DeviceManager.getInstance().deviceState.config.radioConfig);
		BluetoothParam bluetoothParam = new BluetoothParam();
		ExtRadioParam extRadioParam = new ExtRadioParam();
		LongBluetoothParam longBluetoothParam = new LongBluetoothParam();
		
		networkParam.parse(getIntent().getStringExtra("NetworkParam"));
		bluetoothParam.parse(getIntent().getStringExtra("BluetoothParam"));
		longBluetoothParam.parse(getIntent().getStringExtra("LongBluetoothParam"));
		radioChannelTable.parse(getIntent().getStringExtra("UHFParam"));
		extRadioParam.parse(getIntent().getStringExtra("ExtRadioParam"));
		
		CustomTextViewLayoutSelect layoutSelect_Connect_Mode = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_Connect_Mode);

		// Uses the base-role connect mode value, the same id space the mode items were added with.
		layoutSelect_Connect_Mode.setSelectedId(networkParam.getConnectMode(RoleType.Base).getValue());
		
		setViewText(R.id.editText_IP, networkParam.address);
		setViewText(R.id.editText_Port, StringUtils.valueOf(networkParam.port));
		setViewText(R.id.editText_InPort, StringUtils.valueOf(networkParam.inPort));
		setViewText(R.id.editText_OutPort, StringUtils.valueOf(networkParam.outPort));
		// The mount point goes into all three mount-point-style fields and the user into both user
		// fields, so whichever mode is chosen shows stored values; saving reads back only the
		// fields of the chosen mode.
		setViewText(R.id.editText_ZHD_User, networkParam.mountPoint);
		setViewText(R.id.editText_HUACE_MountPoint, networkParam.mountPoint);
		setViewText(R.id.editText_BaseMountPoint, networkParam.mountPoint);
		setViewText(R.id.editText_ZHD_Password, networkParam.user);
		setViewText(R.id.editText_BaseUser, networkParam.user);	
		setViewText(R.id.editText_BasePassword, networkParam.password);
		setViewText(R.id.editText_APN_Name, networkParam.apn.name);
		setViewText(R.id.editText_APN_User, networkParam.apn.user);
		setViewText(R.id.editText_APN_Password, networkParam.apn.password);
		setViewText(R.id.editText_WIFI_Name, networkParam.wifi.name);
		setViewText(R.id.editText_WIFI_Password, networkParam.wifi.password);
		
		// The network type is restored only while the type row is visible; otherwise the radio
		// state left by initViews stands.
		if (getViewVisibility(R.id.linearLayout_NetworkType) == View.VISIBLE)
		{
			if (networkParam.networkType == NetworkType.TYPE_WIFI)
			{
				setViewChecked(R.id.radio_button_wifi, true);
			}
			else
			{
				setViewChecked(R.id.radio_button_sim, true);
			}
		}

		// Bluetooth values are loaded the same way as the network ones, using the base-role
		// connect mode id.
		CustomTextViewLayoutSelect layoutSelect_Bluetooth_Connect_Mode = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_Bluetooth_Connect_Mode);
		layoutSelect_Bluetooth_Connect_Mode.setSelectedId(bluetoothParam.getConnectMode(RoleType.Base).getValue());
		setViewText(R.id.editText_Bluetooth_IP, bluetoothParam.address);
		setViewText(R.id.editText_Bluetooth_Port, StringUtils.valueOf(bluetoothParam.port));
		setViewText(R.id.editText_Bluetooth_BaseUser, bluetoothParam.user);	
		setViewText(R.id.editText_Bluetooth_BasePassword, bluetoothParam.password);

		// A hidden automatic APN button forces the flag off, so the manual APN fields stay visible
		// and the saved flag is false.
		CustomCheckButton customCheckButton = (CustomCheckButton) findViewById(R.id.checkButton_Auto_APN);
		if (customCheckButton.getVisibility() == View.GONE)
		{
			networkParam.apn.auto = false;
		}
		customCheckButton.setChecked(networkParam.apn.auto);
		
    	
    	final CustomTextViewLayoutSelect textViewLayoutChannel = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_Channel);
    	// Turns the stored channel number into an item id by subtracting the start index, the
    	// inverse of saveParamsAndFinish; for example, start index 1 and channel 3 select id 2.
    	textViewLayoutChannel.setSelectedId(radioChannelTable.channel - CommandManager.getInstance().getChannelStartIndex());
    	// When the stored frequency differs from its channel's frequency by more than 0.00001, it
    	// is treated as custom: the selection is cleared to -1 and the exact frequency goes into
    	// the field with five decimals.
    	if (Math.abs(radioChannelTable.getFrequency()-radioChannelTable.getChannelFrequency()) > 0.00001)
    	{
        	textViewLayoutChannel.setSelectedId(-1);

        	final CustomEditTextLayout editLayoutFrequency = (CustomEditTextLayout)findViewById(R.id.editText_Frequency);

        	editLayoutFrequency.setDoubleValue(radioChannelTable.getFrequency(),5);
    	}
    	
    	CustomTextViewLayoutSelect layoutSelect_UhfProtocol = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_UhfProtocol);
    	// Protocol and baud are loaded only when the protocol selector is still visible after
    	// initViews, that is, when at least one enabled protocol exists.
    	if (layoutSelect_UhfProtocol.getVisibility() == View.VISIBLE)
    	{
        	layoutSelect_UhfProtocol.setSelectedId(radioChannelTable.getProtocol(RoleType.Base).getId());

        	CustomTextViewLayoutSelect textViewLayout_UhfBaud = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_UhfBaud);
        	textViewLayout_UhfBaud.setSelectedId(radioChannelTable.getBaudRate(RoleType.Base));
    	}

    	CustomTextViewLayoutSelect layoutSelect_UhfPower = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_UhfPower);
    	if (layoutSelect_UhfPower.getVisibility() == View.VISIBLE)
    	{
    		layoutSelect_UhfPower.setSelectedId(radioChannelTable.getPower().getValue());
    	}
    	
    	CustomTextViewLayoutSelect layoutSelect_RadioInterval = (CustomTextViewLayoutSelect)findViewById(R.id.editText_RadioInterval);
    	// A zero or negative interval hides the selector, which also keeps saveParamsAndFinish
    	// from writing an interval.
    	layoutSelect_RadioInterval.setVisibility(radioChannelTable.interval > 0 ? View.VISIBLE : View.GONE);
    	if (radioChannelTable.interval > 0)
    	{
    		layoutSelect_RadioInterval.setSelectedId(radioChannelTable.interval);
    	}
    	
    	setViewText(R.id.editText_UHFID, radioChannelTable.uhfId);
    	
    	CustomTextViewLayoutSelectEdit layoutSelect_ExtPortBaud = (CustomTextViewLayoutSelectEdit)findViewById(R.id.layoutSelect_ExtPortBaud);
    	layoutSelect_ExtPortBaud.setText(StringUtils.valueOf(extRadioParam.baudRate));
	}

	/**
	 * Back first closes a visible custom input view and leaves the screen open; only a call while
	 * it is hidden or absent really finishes.
	 */
	@Override
	public void finish()
	{
		View inputViewCustom = findViewById(R.id.inputViewCustom);
		if (inputViewCustom!=null && inputViewCustom.getVisibility() == View.VISIBLE)
    	{
			inputViewCustom.setVisibility(View.GONE);
		}
		else
		{
			super.finish();
		}
	}
		
	/**
	 * 储存参数并结束当前窗口
	 */
	public void saveParamsAndFinish()
	{
		// Starts from the incoming network string, so fields this screen does not edit keep their
		// parsed values; connect mode, address and ports are always overwritten.
		NetworkParam networkParam = new NetworkParam();
		networkParam.parse(getIntent().getStringExtra("NetworkParam"));
		
		CustomTextViewLayoutSelect layoutSelect_Connect_Mode = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_Connect_Mode);
		networkParam.connectMode = CorsConnectMode.fromValue(layoutSelect_Connect_Mode.getSelectedId());
		networkParam.address = getViewText(R.id.editText_IP).trim();
		networkParam.port = getViewIntValue(R.id.editText_Port);
		networkParam.inPort = getViewIntValue(R.id.editText_InPort);
		networkParam.outPort = getViewIntValue(R.id.editText_OutPort);
		
		// Field mapping depends on the mode: CUSTOM2 reads mount point and user from its alternate
		// fields, CUSTOM3 only the mount point, and all other modes mount point, user and password
		// from the base fields.
		if (networkParam.connectMode == CorsConnectMode.CUSTOM2)
		{
			networkParam.mountPoint = getViewText(R.id.editText_ZHD_User).trim();
			networkParam.user = getViewText(R.id.editText_ZHD_Password).trim();
		}
		else if (networkParam.connectMode == CorsConnectMode.CUSTOM3)
		{
			networkParam.mountPoint = getViewText(R.id.editText_HUACE_MountPoint).trim();
		}
		else
		{
			networkParam.mountPoint = getViewText(R.id.editText_BaseMountPoint).trim();
			networkParam.user = getViewText(R.id.editText_BaseUser).trim();	
			networkParam.password = getViewText(R.id.editText_BasePassword).trim();
		}
		// The automatic APN flag is read even when its button is hidden; loadParamsToViews has
		// already unchecked it in that case.
		networkParam.apn.auto = isViewChecked(R.id.checkButton_Auto_APN);
		networkParam.apn.name = getViewText(R.id.editText_APN_Name).trim();
		networkParam.apn.user = getViewText(R.id.editText_APN_User).trim();
		networkParam.apn.password = getViewText(R.id.editText_APN_Password).trim();
		networkParam.wifi.name = getViewText(R.id.editText_WIFI_Name).trim();
		networkParam.wifi.password = getViewText(R.id.editText_WIFI_Password).trim();
		
		// Wi-Fi is stored only when the type row is visible and Wi-Fi is checked; every other case
		// is saved as SIM.
		if (getViewVisibility(R.id.linearLayout_NetworkType) == View.VISIBLE && isViewChecked(R.id.radio_button_wifi))
		{
			networkParam.networkType = NetworkType.TYPE_WIFI;
		}
		else
		{
			networkParam.networkType = NetworkType.TYPE_SIM;
		}
		
		// The radio table is built new rather than parsed, so any member not set below keeps what
		// its constructor gives.
		RadioChannelTable radioChannelTable = new RadioChannelTable();
		
		CustomTextViewLayoutSelect textViewLayoutChannel = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_Channel);
		// Adds the start index back to turn the item id into a channel number; the frequency field
		// is saved whichever channel is chosen.
		radioChannelTable.channel = textViewLayoutChannel.getSelectedId()+CommandManager.getInstance().getChannelStartIndex();
		
		CustomEditTextLayout editTextFrequency = (CustomEditTextLayout)findViewById(R.id.editText_Frequency);
		radioChannelTable.frequency = editTextFrequency.getDoubleValue();
		
		CustomTextViewLayoutSelect layoutSelect_UhfProtocol = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_UhfProtocol);
		if (layoutSelect_UhfProtocol.getVisibility() == View.VISIBLE)
		{
			radioChannelTable.protocol = layoutSelect_UhfProtocol.getSelectedId();
			
			CustomTextViewLayoutSelect textViewLayout_UhfBaud = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_UhfBaud);
			// A baud id of zero or less is not written, leaving the constructed table's baud rate.
			if (textViewLayout_UhfBaud.getSelectedId() > 0)
			{
				radioChannelTable.baudRate = textViewLayout_UhfBaud.getSelectedId();
			}
		}
		
		CustomTextViewLayoutSelect layoutSelect_UhfPower = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_UhfPower);
		if (layoutSelect_UhfPower.getVisibility() == View.VISIBLE)
		{
			radioChannelTable.power = UhfPower.fromValue(layoutSelect_UhfPower.getSelectedId());
		}
		
		CustomTextViewLayoutSelect layoutSelect_RadioInterval = (CustomTextViewLayoutSelect)findViewById(R.id.editText_RadioInterval);
		if (layoutSelect_RadioInterval.getVisibility() == View.VISIBLE)
		{
			radioChannelTable.interval = layoutSelect_RadioInterval.getSelectedId();
		}
		
		CustomEditTextLayout editText_UHFID = (CustomEditTextLayout)findViewById(R.id.editText_UHFID);
		// The UHF ID is saved only while its field is visible, that is, when the chosen protocol
		// id was 512 or more.
		if (editText_UHFID.getVisibility() == View.VISIBLE)
		{
			radioChannelTable.uhfId = editText_UHFID.getText().toString();
		}
		
		ExtRadioParam extRadioParam = new ExtRadioParam();
		CustomTextViewLayoutSelectEdit layoutSelect_ExtPortBaud = (CustomTextViewLayoutSelectEdit)findViewById(R.id.layoutSelect_ExtPortBaud);
		extRadioParam.baudRate = layoutSelect_ExtPortBaud.getIntValue();
		
		BluetoothParam bluetoothParam = new BluetoothParam();
		// Bluetooth parameters also start from the incoming string, so members not edited here
		// keep their parsed values.
		bluetoothParam.parse(getIntent().getStringExtra("BluetoothParam"));
		CustomTextViewLayoutSelect layoutSelect_Bluetooth_Connect_Mode = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_Bluetooth_Connect_Mode);
		bluetoothParam.connectMode = CorsConnectMode.fromValue(layoutSelect_Bluetooth_Connect_Mode.getSelectedId());
		bluetoothParam.address = getViewText(R.id.editText_Bluetooth_IP).trim();
		bluetoothParam.port = getViewIntValue(R.id.editText_Bluetooth_Port);
		bluetoothParam.user = getViewText(R.id.editText_Bluetooth_BaseUser).trim();	
		bluetoothParam.password = getViewText(R.id.editText_Bluetooth_BasePassword).trim();
		
		// The long Bluetooth string returned comes from a new instance that is not parsed from the
		// intent.
		LongBluetoothParam longBluetoothParam = new LongBluetoothParam();
		
		Intent	intent = new Intent();
		intent.putExtra("NetworkParam", networkParam.toString());
		intent.putExtra("BluetoothParam", bluetoothParam.toString());
		intent.putExtra("LongBluetoothParam", longBluetoothParam.toString());
		intent.putExtra("UHFParam", radioChannelTable.toString());
		intent.putExtra("ExtRadioParam", extRadioParam.toString());

		// 998 is also the result code onActivityResult accepts from the sub-screens.
		setResult(998, intent);

		// Hides the input view first so the overridden finish closes the activity instead of only
		// dismissing that view.
		setViewVisibility(R.id.inputViewCustom, View.GONE);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Request codes are the ids of the views that opened each sub-screen. Only result 998 with
		// non-null data fills fields, and an unmatched code is ignored.
		super.onActivityResult(requestCode, resultCode, intent);

		// Result 100 from the radio default screen applies the channel selector's current id to it
		// again.
		if (100 == resultCode && requestCode == R.id.button_Default)
		{
			final CustomTextViewLayoutSelect textViewLayoutChannel = (CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_Channel);
			textViewLayoutChannel.setSelectedId(textViewLayoutChannel.getSelectedId());
        }
		
        if (998 == resultCode)
        {
			if (requestCode == R.id.textViewListLayout_CORS && intent!=null)
			{
				NtripServerItem ntripServerItem = new NtripServerItem();
				ntripServerItem.parse(intent.getStringExtra("NtripServerItem"));
				
				setViewText(R.id.editText_IP, ntripServerItem.address);
				setViewText(R.id.editText_Port, StringUtils.valueOf(ntripServerItem.port));
			}
			else if (requestCode == R.id.textViewListLayout_Bluetooth_CORS && intent!=null)
			{
				NtripServerItem ntripServerItem = new NtripServerItem();
				ntripServerItem.parse(intent.getStringExtra("NtripServerItem"));
				
				setViewText(R.id.editText_Bluetooth_IP, ntripServerItem.address);
				setViewText(R.id.editText_Bluetooth_Port, StringUtils.valueOf(ntripServerItem.port));
			}
			else if (requestCode == R.id.linearLayout_APN && intent != null)
			{
				ApnOperatorItem apnOperatorItem = new ApnOperatorItem();
				apnOperatorItem.parse(intent.getStringExtra("ApnOperatorItem"));

				setViewText(R.id.editText_APN_Name, apnOperatorItem.name);
				setViewText(R.id.editText_APN_User, apnOperatorItem.user);
				setViewText(R.id.editText_APN_Password, apnOperatorItem.password);
			}
			else if (requestCode == R.id.linearLayout_WIFI && intent != null)
			{
				// Only the network name comes back from the Wi-Fi search; the password field keeps
				// its value.
				setViewText(R.id.editText_WIFI_Name, intent.getStringExtra("WifiName"));
			}
        }
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Opens the radio default screen with this button's id as the request code, which
		// onActivityResult checks together with result 100.
		case R.id.button_Default:
		{
			Intent	intent = new Intent(EditBaseDataLinkParamActivity.this, RadioDefaultSettingActivity.class);
			this.startActivityForResult(intent, R.id.button_Default);
		}
			break;

		case R.id.button_OK:
			saveParamsAndFinish();
			break;
		}		
	}

	/**
	 * Re-applies the configured language and inflates a fresh layout, so initViews and
	 * loadParamsToViews must run again; values typed but not saved are replaced by those in the
	 * intent extras.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		SystemConfig.getInstance().getLanguage().applyLocale(this);
		
		setContentView(R.layout.activity_base_datalink_param);
		
		initViews();
		
		loadParamsToViews();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_datalink_param);
		// Both extras are read before initViews because its visibility rules depend on them;
		// missing extras fall back to false and None.
		workModeConfig = getIntent().getBooleanExtra("WorkModeConfig", false);
		dataLinkType = DataLinkType.fromValue(getIntent().getIntExtra("DataLinkType",DataLinkType.None.getValue()));
		initViews();
		loadParamsToViews();
	}
	
	/**
	 * Any non-null DataUpdateEvent queues message 0, which rebuilds the channel list; the event's
	 * contents are not read.
	 */
	public void onEventMainThread(DataUpdateEvent event)
	{
		if (event == null)
		{
			return;
		}

		if (updateHandler != null)
		{
			updateHandler.sendEmptyMessage(0);
		}
	}

}
