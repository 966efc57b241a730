/*
 * Edits the rover's basic receiver settings, namely elevation cutoff angle, signal mask and
 * differential age, together with the same PPK recording options as the standalone PPK screen. All
 * of them are returned as Intent extras with result code 998. onCreate and onConfigurationChanged
 * load the layout and call initViews, which reads the incoming extras, fills the selectable lists
 * and hides each option that CommandManager reports as unsupported. OK calls returnResult, which
 * reads every widget, including hidden ones, and finishes. finish first closes an open custom
 * input view.
 */
package com.melvilor.device.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.CustomCheckButton;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.base.widget.CustomTextViewLayoutSelectEdit;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.software.settings.SystemConfig;

public class EditRoverBasicParamActivity extends CommonBaseActivity implements View.OnClickListener
{
	public void returnResult()
	{
		// Hidden fields are still read, so an unsupported option returns the value it was given in
		// the Intent.
		int nCutAngle = getViewIntValue(R.id.editText_RoverCutAngle);
		int nSignalMask = getViewIntValue(R.id.editText_MinSignal);
		int nRoverAge = getViewIntValue(R.id.editText_RoverDiffAge);

		// If initViews hid the checkbox, it was also set unchecked, so PPKEnable comes back false
		// in that case.
		boolean checked = isViewChecked(R.id.checkButton_RoverPPK);
		String szValue = getViewText(R.id.editText_RoverPPKPointName);
		
		CustomTextViewLayoutSelect selectPPKRecordInterval = findViewById(R.id.layoutSelect_RoverPPKRecordInterval);
		int nRecordInterval = selectPPKRecordInterval.getSelectedId();

		Intent intent = new Intent();
		intent.putExtra("ElevationMask", nCutAngle);
		intent.putExtra("SignalMask", nSignalMask);
		intent.putExtra("DiffAge", nRoverAge);
		intent.putExtra("PPKEnable", checked);
		intent.putExtra("PointName", szValue);
		// The interval is returned in milliseconds, as set by the item ids in initViews.
		intent.putExtra("RecordInterval", nRecordInterval);
		
		setResult(998, intent);

		// Hiding the input view before finish makes sure the screen actually closes.
		setViewVisibility(R.id.inputViewCustom, View.GONE);

		finish();
	}

	// 1.页面创建
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rover_basic_info);

		initViews();
	}

	// 3.更换界面语言
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The language is applied again before the layout is re-inflated; initViews then reloads
		// every value from the launching Intent.
		SystemConfig.getInstance().getLanguage().applyLocale(this);

		// 3.设置新的布局文件
		this.setContentView(R.layout.activity_rover_basic_info);

		// 4.重新加载控件内容
		initViews();
	}

	@Override
	public void finish()
	{
		// 判断inputViewCustom是否处于打开状体
		View inputView = findViewById(R.id.inputViewCustom);
		
		// The first back press or OK while the input view is open only hides it.
		if (null != inputView && inputView.getVisibility() == View.VISIBLE)
		{
			inputView.setVisibility(View.GONE);
		}
		else
		{
			super.finish();
		}
	}
	
	// 4.页面控件定义及绑定函数
	private void initViews()
	{
		setViewClickListener(R.id.button_OK, this);

		CustomInputView inputView = (CustomInputView) findViewById(R.id.inputViewCustom);
		// Only the PPK point name field is bound to the custom input view, and only when the view
		// exists and SystemConfig is available.
		if (null != inputView && SystemConfig.getInstance().isAvailable())
		{
			bindInputView(R.id.editText_RoverPPKPointName, inputView);
		}

		// 接收Intent
		int nCutAngle = getIntent().getIntExtra("ElevationMask", 0);
		int nSignalMask = getIntent().getIntExtra("SignalMask", 0);
		int nRoverAge = getIntent().getIntExtra("DiffAge", 30);

		int nPPKEnable =  getIntent().getBooleanExtra("PPKEnable", false) ? 1 : 0;
		String szPointName = getIntent().getStringExtra("PointName");
		int nRecordInterval = getIntent().getIntExtra("RecordInterval", 0);
		
		CustomTextViewLayoutSelectEdit selectCutAngle = findViewById(R.id.editText_RoverCutAngle);
		String[] cutAngleList = { "1", "2", "3", "5", "10", "15", "20", "25", "30", "35", "40", "45" };
		selectCutAngle.setItems(cutAngleList);
		// The incoming value is shown as text through StringUtils.formatInt.
		selectCutAngle.setText(StringUtils.valueOf(nCutAngle));
		
		CustomTextViewLayoutSelectEdit selectSignalMask = findViewById(R.id.editText_MinSignal);
		String[] signalList = { "1", "2", "3", "5", "10", "15", "20", "25", "30", "35", "40", "45" };
		selectSignalMask.setItems(signalList);
		selectSignalMask.setText(StringUtils.valueOf(nSignalMask));
		// Hiding this widget does not stop returnResult from reading it.
		if(!CommandManager.getInstance().isSignalMaskSupported())
		{
			selectSignalMask.setVisibility(View.GONE);
		}
		
		CustomTextViewLayoutSelectEdit selectRoverAge = findViewById(R.id.editText_RoverDiffAge);
		String[] diffageList = { "30", "60", "90", "120", "240" };
		selectRoverAge.setItems(diffageList);
		selectRoverAge.setText(StringUtils.valueOf(nRoverAge));
		if(!CommandManager.getInstance().isDiffAgeSupported())
		{
			selectRoverAge.setVisibility(View.GONE);
		}
		
		CustomTextViewLayoutSelect selectPPKRecordInterval = findViewById(R.id.layoutSelect_RoverPPKRecordInterval);
		selectPPKRecordInterval.addItem("60s", 60 * 1000);
		selectPPKRecordInterval.addItem("30s", 30 * 1000);
		selectPPKRecordInterval.addItem("15s", 15 * 1000);
		selectPPKRecordInterval.addItem("10s", 10 * 1000);
		selectPPKRecordInterval.addItem("5s", 5 * 1000);
		selectPPKRecordInterval.addItem("2s", 2 * 1000);
		selectPPKRecordInterval.addItem("1HZ", 1000);
		// This applies the same record-rate rule as the PPK screen: a rate of 0 or less counts as
		// 5 Hz, and each higher threshold adds a faster interval (for example, 10 adds 10HZ with
		// id 100).
		int nMaxRecordRate = DeviceManager.getInstance().deviceState.config.receiver.recordRate;
		if (nMaxRecordRate <= 0)
			nMaxRecordRate = 5;
		if (nMaxRecordRate >= 2)
			selectPPKRecordInterval.addItem("2HZ", 500);

		if (nMaxRecordRate >= 5)
			selectPPKRecordInterval.addItem("5HZ", 200);

		if (nMaxRecordRate >= 10)
			selectPPKRecordInterval.addItem("10HZ", 100);

		if (nMaxRecordRate >= 20)
			selectPPKRecordInterval.addItem("20HZ", 50);

		if (nMaxRecordRate >= 50)
			selectPPKRecordInterval.addItem("50HZ", 20);

		if (nMaxRecordRate >= 100)
			selectPPKRecordInterval.addItem("100HZ", 10);
		
		// The selection is made after all items exist, so a stored fast interval can match.
		selectPPKRecordInterval.setSelectedId(nRecordInterval);
		
		// 对PPK CheckBox设置监听器
		CustomCheckButton checkBox = (CustomCheckButton) findViewById(R.id.checkButton_RoverPPK);
		checkBox.setOnCheckedChangeListener(new CustomCheckButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(Button button, boolean isChecked) {
				setViewVisibility(R.id.editText_RoverPPKPointName,
						(CommandManager.getInstance().isPPKPointNameSupported() && isChecked) ? View.VISIBLE : View.GONE);
				setViewVisibility(R.id.layoutSelect_RoverPPKRecordInterval,
						(CommandManager.getInstance().isPPKRecordIntervalSupported() && isChecked) ? View.VISIBLE : View.GONE);
			}
		});
		
		// In static record mode, the PPK checkbox is relabelled with the static working-mode text.
		if(CommandManager.getInstance().isStaticRecordMode())
		{
			checkBox.setText(this.getString(R.string.main_menu_device_working_mode_static));
		}
		// The checkbox is hidden when PPK recording is unsupported or neither the point name nor
		// the interval is supported, since checking it would show nothing. Forcing the flag to 0
		// keeps the hidden checkbox unchecked.
		if(!CommandManager.getInstance().isPPKRecordSupported() || (!CommandManager.getInstance().isPPKPointNameSupported() && !CommandManager.getInstance().isPPKRecordIntervalSupported()))
		{
			checkBox.setVisibility(View.GONE);
			nPPKEnable = 0;
		}
		// Visibility is set directly from the flag as well as through the listener, so the
		// starting state is correct either way.
		checkBox.setChecked(nPPKEnable == 1);
		setViewVisibility(R.id.editText_RoverPPKPointName,
				(CommandManager.getInstance().isPPKPointNameSupported() && nPPKEnable == 1) ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.layoutSelect_RoverPPKRecordInterval,
				(CommandManager.getInstance().isPPKRecordIntervalSupported() && nPPKEnable == 1) ? View.VISIBLE : View.GONE);
		setViewText(R.id.editText_RoverPPKPointName, szPointName);
		
	}

	// 5.点击按键处理
	@Override
	public void onClick(View v)
	{
		// Only the OK button triggers any action.
		switch (v.getId())
		{
		// OK按键
		case R.id.button_OK:
		{
			returnResult();
		}
		break;
		default:
			break;
		}
	}

}
