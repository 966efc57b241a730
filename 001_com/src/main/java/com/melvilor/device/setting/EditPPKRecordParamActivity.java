/*
 * Lets the user edit PPK recording settings received from the starting Intent (enable flag, point
 * name and record interval) and hands them back with result code 998. onCreate and
 * onConfigurationChanged both load the layout and then call initViews, which reads the Intent
 * extras, builds the interval list from the receiver's record rate, and shows the point-name and
 * interval fields only while the checkbox is on and CommandManager reports support for them.
 * Pressing OK runs returnResult, which packs the widget values under the same extra keys and
 * closes the screen. The finish override closes an open custom input view first instead of leaving
 * the screen.
 */
package com.melvilor.device.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.widget.CustomCheckButton;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.software.settings.SystemConfig;

public class EditPPKRecordParamActivity extends CommonBaseActivity implements View.OnClickListener
{
	public void returnResult()
	{
		boolean checked = isViewChecked(R.id.checkButton_PPK);
		String szValue = getViewText(R.id.editText_PPKPointName);
		
		CustomTextViewLayoutSelect selectPPKRecordInterval = findViewById(R.id.layoutSelect_PPKRecordInterval);
		// The selected id is the interval in milliseconds, as assigned in initViews; for example,
		// choosing "5HZ" returns 200.
		int nRecordInterval = selectPPKRecordInterval.getSelectedId();

		Intent intent = new Intent();

		intent.putExtra("PPKEnable", checked);
		intent.putExtra("PointName", szValue);
		
		intent.putExtra("RecordInterval", nRecordInterval);
		
		// The caller must test for result code 998 to pick up these extras.
		setResult(998, intent);

		// The input view has to be hidden before finish. If it were still visible, the overridden
		// finish would only hide it and the screen would stay open.
		setViewVisibility(R.id.inputViewCustom, View.GONE);

		finish();
	}

	// 页面控件定义及绑定函数
	private void initViews()
	{
		// 以下对界面控件进行绑定
		// 绑定OK按键的事件的处理函数
		setViewClickListener(R.id.button_OK, this);

		CustomInputView inputView = (CustomInputView) findViewById(R.id.inputViewCustom);
		// The on-screen input view is bound only when it exists in the layout and SystemConfig
		// reports it is available; otherwise the name field is left unbound.
		if (null != inputView && SystemConfig.getInstance().isAvailable())
		{
			bindInputView(R.id.editText_PPKPointName, inputView);
		}

		int nPPKEnable = getIntent().getBooleanExtra("PPKEnable", false) ? 1 : 0;
		String szPointName = getIntent().getStringExtra("PointName");
		// When the extra is missing the default is 0, which matches none of the ids added below.
		int nRecordInterval = getIntent().getIntExtra("RecordInterval", 0);
		
		CustomTextViewLayoutSelect selectPPKRecordInterval = findViewById(R.id.layoutSelect_PPKRecordInterval);
		// Each item id is the interval in milliseconds. For example, 60s gives 60 * 1000 = 60000
		// and 1HZ gives 1000.
		selectPPKRecordInterval.addItem("60s", 60 * 1000);
		selectPPKRecordInterval.addItem("30s", 30 * 1000);
		selectPPKRecordInterval.addItem("15s", 15 * 1000);
		selectPPKRecordInterval.addItem("10s", 10 * 1000);
		selectPPKRecordInterval.addItem("5s", 5 * 1000);
		selectPPKRecordInterval.addItem("2s", 2 * 1000);
		selectPPKRecordInterval.addItem("1HZ", 1000);
		// The receiver's recordRate acts as the highest rate in Hz offered. A value of 0 or less
		// is treated as 5, so the list ends at 5HZ. A rate of 20 adds 2HZ, 5HZ, 10HZ and 20HZ,
		// with ids 500, 200, 100 and 50.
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
		
		// The selection is made only after every item has been added, so that a stored high-rate
		// interval can still match.
		selectPPKRecordInterval.setSelectedId(nRecordInterval);
		
		// 对PPK CheckBox设置监听器
		CustomCheckButton checkBox = (CustomCheckButton) findViewById(R.id.checkButton_PPK);
		// The listener covers later toggles. The initial visibility is also set explicitly below,
		// so the starting state does not depend on whether setChecked fires the listener.
		checkBox.setOnCheckedChangeListener(new CustomCheckButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(Button button, boolean isChecked) {
				setViewVisibility(R.id.editText_PPKPointName,
						(CommandManager.getInstance().isPPKPointNameSupported() && isChecked) ? View.VISIBLE : View.GONE);
				setViewVisibility(R.id.layoutSelect_PPKRecordInterval,
						(CommandManager.getInstance().isPPKRecordIntervalSupported() && isChecked) ? View.VISIBLE : View.GONE);
			}
		});
		
		checkBox.setChecked(nPPKEnable == 1);
		setViewVisibility(R.id.editText_PPKPointName,
				(CommandManager.getInstance().isPPKPointNameSupported() && nPPKEnable == 1) ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.layoutSelect_PPKRecordInterval,
				(CommandManager.getInstance().isPPKRecordIntervalSupported() && nPPKEnable == 1) ? View.VISIBLE : View.GONE);
		setViewText(R.id.editText_PPKPointName, szPointName);
	}

	@Override
	public void onClick(View v)
	{
		// OK按键
		if (v.getId() == R.id.button_OK)
		{
			returnResult();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ppk_record_info);

		// In static record mode the title and the checkbox label change. The extras and the result
		// stay the same.
		if(CommandManager.getInstance().isStaticRecordMode())
		{
			setTitleText(this.getString(R.string.main_menu_device_working_mode_static));
			
			setViewText(R.id.checkButton_PPK, this.getString(R.string.string_enabled));
		}

		initViews();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The language is applied again before the layout is re-inflated, so the new views pick up
		// its strings. initViews then reloads values from the launching Intent.
		SystemConfig.getInstance().getLanguage().applyLocale(this);

		// 3.设置新的布局文件
		this.setContentView(R.layout.activity_ppk_record_info);

		// 4.重新加载控件内容
		initViews();
	}

	// 按返回键
	@Override
	public void finish()
	{
		// 判断inputViewCustom是否处于打开状体
		View inputView = findViewById(R.id.inputViewCustom);

		// A back press or an OK first hides an open input view, and a second call then closes the
		// screen.
		if (null != inputView && inputView.getVisibility() == View.VISIBLE)
		{
			inputView.setVisibility(View.GONE);
		}
		else
		{
			super.finish();
		}
	}
}
