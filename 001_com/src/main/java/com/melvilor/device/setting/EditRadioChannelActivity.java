/*
 * Edits a radio channel table made of a name followed by comma-separated frequencies, received and
 * returned under the "RadioChannel" extra with result code 998. initChannelViews decides which
 * frequency rows are visible from the size of RadioChannelTable's channel list and the start index
 * reported by CommandManager. It then parses the incoming string with SettingValueList into a
 * label and values and fills the visible rows in order. returnChannelResult rebuilds the string in
 * the same row order, so a round trip keeps each value in its position. finish is overridden to
 * close an open custom input view before the screen itself.
 */
package com.melvilor.device.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.device.command.CommandManager;
import com.melvilor.software.settings.SystemConfig;

import lib.gnss.device.model.RadioChannelTable;

public class EditRadioChannelActivity extends CommonBaseActivity implements View.OnClickListener
{
	private void returnChannelResult()
	{
		// An empty name shows a prompt and returns, so no result is set and the screen stays open.
		if (isViewTextEmpty(R.id.editText_Name))
		{
			showToast(R.string.string_prompt_input_name_error);
			return;
		}
		
		// 频率Channel
		String szChannel = getViewText(R.id.editText_Name);
		
		// Channel0 is visible only when the start index is 0, so it is written first, right after
		// the name, in the same place initChannelViews reads it from.
		if (getViewVisibility(R.id.editText_Channel0) == View.VISIBLE)
			szChannel += StringUtils.format(",%s", StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel0), true));
		// Channels 1 to 7 are always written, so the string holds at least the name plus seven
		// frequencies.
		szChannel += StringUtils.format(",%s,%s,%s,%s,%s,%s,%s",
				StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel1), true),
				StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel2),true),
				StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel3),true),
				StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel4),true),
				StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel5),true),
				StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel6),true),
				StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel7),true));
		
		// Channels 8 to 16 are appended only when visible, in ascending order, matching the order
		// in which initChannelViews consumes values.
		if (getViewVisibility(R.id.editText_Channel8) == View.VISIBLE)
			szChannel += StringUtils.format(",%s", StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel8),true));
		
		if (getViewVisibility(R.id.editText_Channel9) == View.VISIBLE)
			szChannel += StringUtils.format(",%s", StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel9),true));
		
		if (getViewVisibility(R.id.editText_Channel10) == View.VISIBLE)
			szChannel += StringUtils.format(",%s", StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel10),true));
		
		if (getViewVisibility(R.id.editText_Channel11) == View.VISIBLE)
			szChannel += StringUtils.format(",%s", StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel11),true));
		
		if (getViewVisibility(R.id.editText_Channel12) == View.VISIBLE)
			szChannel += StringUtils.format(",%s", StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel12),true));
		
		if (getViewVisibility(R.id.editText_Channel13) == View.VISIBLE)
			szChannel += StringUtils.format(",%s", StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel13),true));
		
		if (getViewVisibility(R.id.editText_Channel14) == View.VISIBLE)
			szChannel += StringUtils.format(",%s", StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel14),true));
		
		if (getViewVisibility(R.id.editText_Channel15) == View.VISIBLE)
			szChannel += StringUtils.format(",%s", StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel15),true));
		
		if (getViewVisibility(R.id.editText_Channel16) == View.VISIBLE)
			szChannel += StringUtils.format(",%s", StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Channel16),true));
		

		Intent intent = new Intent();
		
		intent.putExtra("RadioChannel", szChannel);
		
		// The caller must test for result code 998 to read "RadioChannel".
		setResult(998, intent);

		// Hiding the input view first ensures the finish call below closes the screen instead of
		// only hiding the input view.
		setViewVisibility(R.id.inputViewCustom, View.GONE);

		finish();
	}
	
	@Override
	public void finish()
	{
		// 判断inputViewCustom是否处于打开状体
		View inputView = findViewById(R.id.inputViewCustom);
		
		// A back press or OK while the input view is open only hides it, and a second call closes
		// the screen.
		if (null != inputView && inputView.getVisibility() == View.VISIBLE)
		{
			inputView.setVisibility(View.GONE);
		}
		else
		{
			super.finish();
		}
	}

	// 1.页面创建
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio_default_settings);
		setTitleText(this.getString(R.string.string_radio_channel_setting));

		initChannelViews();
	}

	// 3.更换界面语言
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The language is applied again before the layout is re-inflated; initChannelViews then
		// refills the fields from the launching Intent.
		SystemConfig.getInstance().getLanguage().applyLocale(this);

		// 3.设置新的布局文件
		this.setContentView(R.layout.activity_radio_default_settings);

		// 4.重新加载控件内容
		initChannelViews();
	}

	// 4.页面控件定义及绑定函数
	private void initChannelViews()
	{
		setViewClickListener(R.id.button_OK, this);
		
		// 隐藏Title
		setViewVisibility(R.id.linearLayout_Title, View.GONE);

		CustomInputView inputView = (CustomInputView) findViewById(R.id.inputViewCustom);
		// Every editable field shares the single custom input view, and this binding happens only
		// when the view exists and SystemConfig is available.
		if (null != inputView && SystemConfig.getInstance().isAvailable())
		{
			bindInputView(R.id.editText_Name, inputView);
			bindInputView(R.id.editText_Channel0, inputView);
			bindInputView(R.id.editText_Channel1, inputView);
			bindInputView(R.id.editText_Channel2, inputView);
			bindInputView(R.id.editText_Channel3, inputView);
			bindInputView(R.id.editText_Channel4, inputView);
			bindInputView(R.id.editText_Channel5, inputView);
			bindInputView(R.id.editText_Channel6, inputView);
			bindInputView(R.id.editText_Channel7, inputView);
			bindInputView(R.id.editText_Channel8, inputView);
			bindInputView(R.id.editText_Channel9, inputView);
			bindInputView(R.id.editText_Channel10, inputView);
			bindInputView(R.id.editText_Channel11, inputView);
			bindInputView(R.id.editText_Channel12, inputView);
			bindInputView(R.id.editText_Channel13, inputView);
			bindInputView(R.id.editText_Channel14, inputView);
			bindInputView(R.id.editText_Channel15, inputView);
			bindInputView(R.id.editText_Channel16, inputView);
		}
		
		// 显示FreqChannel行控制
		int nMaxRadioChannelCount = RadioChannelTable.getFrequencyList().length;
		// The table is treated as holding at least 8 channels.
		if(nMaxRadioChannelCount < 8)
			nMaxRadioChannelCount = 8;
		
		int nCtrlBegin = CommandManager.getInstance().getChannelStartIndex();
		setViewVisibility(R.id.editText_Channel0, (nCtrlBegin == 0) ? View.VISIBLE : View.GONE);
		// The count is shifted by start index minus one, so the number of visible rows equals the
		// table size. With 8 channels and start index 1 the count is 8, showing Channel1 to
		// Channel8. With start index 0 the count is 7, showing Channel0 to Channel7 and hiding
		// Channel8. With 16 channels and start index 0 the count is 15, showing Channel0 to
		// Channel15.
		nMaxRadioChannelCount += (CommandManager.getInstance().getChannelStartIndex() - 1);
		setViewVisibility(R.id.editText_Channel8, (nMaxRadioChannelCount >= 8) ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.editText_Channel9, (nMaxRadioChannelCount >= 9) ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.editText_Channel10, (nMaxRadioChannelCount >= 10) ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.editText_Channel11, (nMaxRadioChannelCount >= 11) ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.editText_Channel12, (nMaxRadioChannelCount >= 12) ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.editText_Channel13, (nMaxRadioChannelCount >= 13) ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.editText_Channel14, (nMaxRadioChannelCount >= 14) ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.editText_Channel15, (nMaxRadioChannelCount >= 15) ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.editText_Channel16, (nMaxRadioChannelCount >= 16) ? View.VISIBLE : View.GONE);	

		// 接收Intent
		String szParamRadio = getIntent().getStringExtra("RadioChannel");
		// When the extra is missing, parse is skipped and the fields take whatever label and
		// values the new SettingValueList starts with.
		SettingValueList channelSetting = new SettingValueList();
		if (null != szParamRadio)
		{
			channelSetting.parse(szParamRadio);
		}
		// 输出名称
		setViewText(R.id.editText_Name, channelSetting.label);
		// The name field is always shown, whatever the layout defaults to.
		setViewVisibility(R.id.editText_Name, View.VISIBLE);

		// 填充各频道频率
		if (channelSetting.values.size() >= 8)
		{
			int nIndex = 0;
			// With start index 0, values[0] goes to Channel0, so every later row reads one
			// position further than its row number.
			if (CommandManager.getInstance().getChannelStartIndex() == 0)
				setViewDoubleValue(R.id.editText_Channel0, channelSetting.values.get(nIndex++), 5);

			setViewDoubleValue(R.id.editText_Channel1, channelSetting.values.get(nIndex++), 5);
			setViewDoubleValue(R.id.editText_Channel2, channelSetting.values.get(nIndex++), 5);
			setViewDoubleValue(R.id.editText_Channel3, channelSetting.values.get(nIndex++), 5);
			setViewDoubleValue(R.id.editText_Channel4, channelSetting.values.get(nIndex++), 5);
			setViewDoubleValue(R.id.editText_Channel5, channelSetting.values.get(nIndex++), 5);
			setViewDoubleValue(R.id.editText_Channel6, channelSetting.values.get(nIndex++), 5);
			setViewDoubleValue(R.id.editText_Channel7, channelSetting.values.get(nIndex++), 5);
			
			// These guards use the same thresholds as the visibility settings above, so only
			// visible rows consume values.
			if(nMaxRadioChannelCount >= 8 && nIndex < channelSetting.values.size())
				setViewDoubleValue(R.id.editText_Channel8, channelSetting.values.get(nIndex++), 5);
			
			if(nMaxRadioChannelCount >= 9 && nIndex < channelSetting.values.size())
				setViewDoubleValue(R.id.editText_Channel9, channelSetting.values.get(nIndex++), 5);
			
			if(nMaxRadioChannelCount >= 10 && nIndex < channelSetting.values.size())
				setViewDoubleValue(R.id.editText_Channel10, channelSetting.values.get(nIndex++), 5);
			
			if(nMaxRadioChannelCount >= 11 && nIndex < channelSetting.values.size())
				setViewDoubleValue(R.id.editText_Channel11, channelSetting.values.get(nIndex++), 5);
			
			if(nMaxRadioChannelCount >= 12 && nIndex < channelSetting.values.size())
				setViewDoubleValue(R.id.editText_Channel12, channelSetting.values.get(nIndex++), 5);
			
			if(nMaxRadioChannelCount >= 13 && nIndex < channelSetting.values.size())
				setViewDoubleValue(R.id.editText_Channel13, channelSetting.values.get(nIndex++), 5);
			
			if(nMaxRadioChannelCount >= 14 && nIndex < channelSetting.values.size())
				setViewDoubleValue(R.id.editText_Channel14, channelSetting.values.get(nIndex++), 5);
			
			if(nMaxRadioChannelCount >= 15 && nIndex < channelSetting.values.size())
				setViewDoubleValue(R.id.editText_Channel15, channelSetting.values.get(nIndex++), 5);
			
			if(nMaxRadioChannelCount >= 16 && nIndex < channelSetting.values.size())
				setViewDoubleValue(R.id.editText_Channel16, channelSetting.values.get(nIndex++), 5);
		}
	}
	
	// 5.点击按键处理
	@Override
	public void onClick(View v)
	{
		// Only the OK button is handled here; other clicks do nothing.
		switch (v.getId())
		{
		// OK按键
		case R.id.button_OK:
			returnChannelResult();
			break;
		default:
			break;
		}
	}

}
