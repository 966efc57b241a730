/*
 * Builds the voice prompt settings page. The first time the view is inflated, initViews wires a
 * button that opens the system TTS settings, a long press that speaks a test phrase, a toggle that
 * shows or hides the TTS options, and two seek bars that change the system and music stream
 * volumes at once. loadSettings copies VoiceReportSettings into the check buttons. applySettings
 * writes them back, saves once, and passes the enabled state to TtsManager. The engine name label
 * is refreshed after returning from the system TTS screen and after TTS is turned on.
 */
package com.melvilor.software.setting;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.example.surveyor.R;
import com.melvilor.base.AppProduct;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonV4Fragment;
import com.melvilor.base.widget.CustomCheckButton;
import com.melvilor.base.widget.CustomEventLayout;
import com.melvilor.software.settings.VoiceReportSettings;

public class SettingTTSFragment extends CommonV4Fragment 
{
	/**
	 * Called only from onCreateView on the first inflation, so the listeners are attached exactly
	 * once.
	 */
	private void initViews() 
	{
		// This manager only sets the initial range and position of the two bars. Each listener
		// fetches its own manager when the bar moves.
		final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		
		// 打开系统TTS设置
		setViewClickListener(R.id.eventLayout_tts_setting, new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Starts the system TTS settings screen with request code 1154, which
				// onActivityResult matches to reload the engine once the user returns.
				Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
				getHostActivity().startActivityForResult(intent, 1154);
			}
		});
		
		// 测试语音播报
		this.rootView.findViewById(R.id.eventLayout_tts_setting).setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// Returning true consumes the long press, so the click handler does not also open
				// the settings screen.
				TtsManager.getInstance().speak("TTS测试");
				return true;
			}
		});
		
		((CustomCheckButton)this.rootView.findViewById(R.id.checkButton_tts_enable)).setOnCheckedChangeListener(new CustomCheckButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(Button buttonView, boolean isChecked)
			{
				// The dependent options are shown only while TTS is enabled. The box's stored
				// state is set later, in loadSettings.
				setViewVisibility(R.id.linearLayout_tts, isChecked?View.VISIBLE:View.GONE);
			}
		});

		refreshEventLayout();

		setViewVisibility(R.id.linearLayout_Gnss, !AppUtils.getAppProduct().supportsGnss() ? View.GONE : View.VISIBLE);

		SeekBar seekBar = this.rootView.findViewById(R.id.seekbar_volume_tone);
		// The bar's range is the stream's own maximum, so its progress is the volume index passed
		// directly to setStreamVolume.
		seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
		seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

				try
				{
					// Moving the bar switches the ringer to normal first, which also takes the
					// device out of silent or vibrate mode. If the ringer change or the volume
					// change throws, the bar is moved back to the current stream volume.
					if (am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
					{
						am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					}

					am.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, 0);
				}
				catch (Exception e)
				{
					seekBar.setProgress(am.getStreamVolume(AudioManager.STREAM_SYSTEM));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}
		});

		// The second bar works the same way but controls the music stream instead of the system
		// stream.
		SeekBar seekBarTts = this.rootView.findViewById(R.id.seekbar_volume_tts);
		seekBarTts.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		seekBarTts.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

		seekBarTts.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

				try
				{
					if (am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
					{
						am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					}

					am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
				catch (Exception e)
				{
					seekBar.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}
		});
	}
	
	private void refreshEventLayout()
	{
		// Also reached from onActivityResult, which can arrive before any view exists, so a
		// missing view is skipped.
		if (null == this.rootView)
		{
			return;
		}
		CustomEventLayout eventLayout_tts_setting = (CustomEventLayout) this.rootView.findViewById(R.id.eventLayout_tts_setting);
		
		eventLayout_tts_setting.setText(TtsManager.getInstance().getEngineName());
	}
	

	@Override
    public boolean applySettings()
	{
		if (null == this.rootView)
		{
			return true;
		}
		
		CustomCheckButton checkButton_tts_enable = (CustomCheckButton) this.rootView.findViewById(R.id.checkButton_tts_enable); 
		// The flag is both saved in VoiceReportSettings and pushed to TtsManager, so the change
		// takes effect without a reload.
		VoiceReportSettings.getInstance().setTtsEnabled(checkButton_tts_enable.isChecked());
		TtsManager.getInstance().setEnabled(checkButton_tts_enable.isChecked());

		if(checkButton_tts_enable.isChecked())
		{
			// The engine is reloaded only when TTS is enabled. The label is then refreshed because
			// the active engine may have changed.
			TtsManager.getInstance().reloadEngine();
			
			refreshEventLayout();
		}
        
		boolean checkReportWorkMode = ((CustomCheckButton) this.rootView.findViewById(R.id.check_report_work_mode)).isChecked();
		VoiceReportSettings.getInstance().setReportWorkMode(checkReportWorkMode);

		boolean checkReportSolutionStatus = ((CustomCheckButton) this.rootView.findViewById(R.id.check_report_solution_status)).isChecked();
		VoiceReportSettings.getInstance().setReportSolutionStatus(checkReportSolutionStatus);
		
		boolean checkReportStakeout = ((CustomCheckButton) this.rootView.findViewById(R.id.check_report_stakeout)).isChecked();
		VoiceReportSettings.getInstance().setReportStakeout(checkReportStakeout);
		
		boolean checkReportInsStatus = ((CustomCheckButton) this.rootView.findViewById(R.id.check_report_ins_status)).isChecked();
		VoiceReportSettings.getInstance().setReportInsStatus(checkReportInsStatus);
		
		boolean checkReportDataLink = ((CustomCheckButton) this.rootView.findViewById(R.id.check_report_data_link)).isChecked();
		VoiceReportSettings.getInstance().setReportDataLink(checkReportDataLink);
		
		boolean checkPromptStakeout = ((CustomCheckButton) this.rootView.findViewById(R.id.check_prompt_stakeout)).isChecked();
		VoiceReportSettings.getInstance().setPromptStakeout(checkPromptStakeout);
		
		boolean checkPromptRange = ((CustomCheckButton) this.rootView.findViewById(R.id.check_prompt_range)).isChecked();
		VoiceReportSettings.getInstance().setPromptRange(checkPromptRange);
		
		boolean checkPromptSavePoint = ((CustomCheckButton) this.rootView.findViewById(R.id.check_prompt_save_point)).isChecked();
		VoiceReportSettings.getInstance().setPromptSavePoint(checkPromptSavePoint);
		
		boolean checkPromptBatteryWarning = ((CustomCheckButton) this.rootView.findViewById(R.id.check_prompt_battery_warning)).isChecked();
		VoiceReportSettings.getInstance().setPromptBatteryWarning(checkPromptBatteryWarning);
		
		// One save persists all the flags set above.
		VoiceReportSettings.getInstance().save();

		return true;
	}

	@Override
	public void loadSettings()
	{
		if(null == this.rootView)
		{
			return;
		}

		((CustomCheckButton) this.rootView.findViewById(R.id.checkButton_tts_enable)).setChecked(VoiceReportSettings.getInstance().isTtsEnabled());

		((CustomCheckButton) this.rootView.findViewById(R.id.check_report_work_mode)).setChecked(VoiceReportSettings.getInstance().isReportWorkMode());

		((CustomCheckButton) this.rootView.findViewById(R.id.check_report_solution_status)).setChecked(VoiceReportSettings.getInstance().isReportSolutionStatus());
		
		((CustomCheckButton) this.rootView.findViewById(R.id.check_report_stakeout)).setChecked(VoiceReportSettings.getInstance().isReportStakeout());
		
		((CustomCheckButton) this.rootView.findViewById(R.id.check_report_ins_status)).setChecked(VoiceReportSettings.getInstance().isReportInsStatus());
		
		((CustomCheckButton) this.rootView.findViewById(R.id.check_report_data_link)).setChecked(VoiceReportSettings.getInstance().isReportDataLink());
		
		((CustomCheckButton) this.rootView.findViewById(R.id.check_prompt_stakeout)).setChecked(VoiceReportSettings.getInstance().isPromptStakeout());
		
		((CustomCheckButton) this.rootView.findViewById(R.id.check_prompt_range)).setChecked(VoiceReportSettings.getInstance().isPromptRange());
		
		((CustomCheckButton) this.rootView.findViewById(R.id.check_prompt_save_point)).setChecked(VoiceReportSettings.getInstance().isPromptSavePoint());
		
		((CustomCheckButton) this.rootView.findViewById(R.id.check_prompt_battery_warning)).setChecked(VoiceReportSettings.getInstance().isPromptBatteryWarning());

		// The location server product and the lite South CH edition hide the basic info group and
		// the INS and stakeout reports. Their boxes still load and save normally.
		if(AppUtils.getAppProduct() == AppProduct.APP_ID_LOCATION_SERVER || (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_SOUTH_CH && AppUtils.getAppProduct().isLiteEdition()))
		{
			setViewVisibility(R.id.linearLayout_BasicInfo, View.GONE);

			setViewVisibility(R.id.check_report_ins_status, View.GONE);
			setViewVisibility(R.id.check_report_stakeout, View.GONE);
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the low 16 bits are compared, so a request code with extra high bits set still
		// matches 1154.
		int iFragmentId = requestCode & 0xFFFF;

		if(1154 == iFragmentId)
		{
			TtsManager.getInstance().reloadEngine();
			
			refreshEventLayout();
		}
	}
	
	@Override
	public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
	{
		// Reusing the cached view skips initViews, which keeps listeners from being attached
		// twice.
		if (null != this.rootView)
		{
			return this.rootView;
		}
		
		// Inflate the layout for this fragment
		this.rootView = inflater.inflate(R.layout.activity_tts_setting, container, false);

		initViews();
		
		return this.rootView;
	}

	@Override
    public String getTitle()
    {
        return AppUtils.getString(R.string.label_voice_prompt_settings);
    }
}
