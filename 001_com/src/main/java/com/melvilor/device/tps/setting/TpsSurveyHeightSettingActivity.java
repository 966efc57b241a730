/*
 * Lets the user choose a total-station target type (prism, long-range prism, sheet or
 * reflectorless), its height and prism constant, and on some instruments a laser level. initView
 * fills the list of recently used targets from TpsUsedAntennaStore and preloads the form from
 * CurrentSettings, or from Intent extras when a TargetMode extra is present (edit mode). The OK
 * button or a tap on a list entry calls sendSettingCommands. In normal mode that stops surveying,
 * queues device-specific commands on TpsCommandSession and waits; the waiting layout's onFinish
 * restarts surveying and, on success, calls applyAndFinish to save. In edit mode no commands are
 * sent, and applyAndFinish hands the values back to the caller as a result Intent.
 */
package com.melvilor.device.tps.setting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonGridBaseActivity;
import com.melvilor.base.CsvParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.custom.StringListAdapter;
import com.melvilor.base.widget.CustomCommandWaittingLayout;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.base.widget.CustomTextViewLayoutSelectEdit;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.tps.command.LaserManager;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.device.tps.command.TpsCommandSession;
import com.melvilor.device.tps.command.TpsDataSource;
import com.melvilor.device.tps.command.TpsSurveyController;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.CurrentSettings;
import com.melvilor.software.settings.SystemConfig;

import app.tps.rentalix.CurrentTpsDevice;
import lib.survey.tps.target.model.TargetParam;
import geo.core.device.tps.model.TargetType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TpsSurveyHeightSettingActivity extends CommonGridBaseActivity
{
	/**
	 * Display strings for the used-target list, one per TpsUsedAntennaStore entry at the same
	 * index; onItemDelete depends on the two staying aligned.
	 */
	private ArrayList<String>	itemLabels              = new ArrayList<String>();

	/**
	 * Set in initView from whether a TargetMode extra was passed; when true no device commands are
	 * sent, and results go back through setResult instead of CurrentSettings.
	 */
	private boolean				isEditMode              = false;

	@Override
	protected void onSearch() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tps_survey_height_setting;
	}

	@Override
	protected void onSelectNone() {

	}

	@Override
	protected void onAddItem() {

	}

	@Override
	protected void onExport() {

	}

	@Override
	protected void onSelectAll() {

	}

	@Override
	protected void onImport() {

	}

	@Override
	protected void onDeleteItems(ArrayList<Integer> arraySelect) {
	}

	@Override
	protected void onCopyItem(int nIndex) {
	}

	@Override
	public void onListChanged() {

	}

	@Override
	protected void initView() {
		try {
			// The adapter is created only once and wraps itemLabels, so later changes to that list
			// show after notifyDataSetChanged.
			if (null == adapter) {
				adapter = new StringListAdapter(this, this, itemLabels);
			}

			// Labels are built only while the list is empty, so running initView again does not
			// duplicate entries.
			if (itemLabels.size() <= 0) {
				UnitType unitDefault = ProjectManager2.getInstance().getLengthUnit();

				for (int i = 0; i < TpsUsedAntennaStore.getInstance().getItemCount(); i++) {
					TargetParam item = TpsUsedAntennaStore.getInstance().getItem(i);

					// Height is converted to the project length unit and shown with its symbol;
					// only prism kinds also get the constant, always shown in mm.
					String sAntenna = item.targetType.getName() + "," + StringUtils.formatDouble(unitDefault.convertFromMeters(item.getHeight()), true) + unitDefault.getSymbol();
					if (item.targetType == TargetType.TYPE_TARGET_PRISM || item.targetType == TargetType.TYPE_TARGET_REMOTE_PRISM) {
						sAntenna += ("," + StringUtils.formatDouble(item.getPrismConstant(), true) + "mm");
					}

					itemLabels.add(sAntenna);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			// On failure initView returns before the adapter, listeners and radio buttons are set
			// up, leaving the screen unwired.
			return;
		}

		listView.setAdapter(adapter);

		final TargetParam targetParam = new TargetParam();

		// -1 is the default when no TargetMode extra was passed, which selects normal mode.
		int nTargetMode = getIntent().getIntExtra("TargetMode", -1);
		if (nTargetMode < 0) {
			isEditMode = false;
			targetParam.copyFrom(CurrentSettings.getInstance());
		} else {
			isEditMode = true;
			targetParam.targetType = TargetType.fromValue(nTargetMode);
			targetParam.setHeight(getIntent().getDoubleExtra("TargetHeight", 0.0));
			targetParam.prismConstant = getIntent().getDoubleExtra("PrismConstant", 0.0);

			// The station height from the caller is kept in the hidden field so applyAndFinish can
			// return it unchanged.
			setLengthValue(R.id.editText_StationHeight, getIntent().getDoubleExtra("StationHeight", 0.0));
			setViewVisibility(R.id.editText_StationHeight, View.GONE);
		}

		setViewClickListener(R.id.button_OK, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only for the two prism kinds is the typed constant remembered, as a
				// comma-separated list in the PrismConfig preferences, for the choice list built
				// later in initView.
				if (isViewChecked(R.id.radio_button_prism) || isViewChecked(R.id.radio_button_long_prism)) {
					Application myApp = AppUtils.mainActivity.getApplication();
					SharedPreferences sharedPreferences = myApp.getSharedPreferences("PrismConfig", Activity.MODE_PRIVATE);

					String sConstantList = sharedPreferences.getString("PrismConstantList", "");

					if (null != sConstantList && !sConstantList.isEmpty()) {
						CsvParser prisnConstantParser = new CsvParser();
						int length = prisnConstantParser.split(sConstantList, ",");

						boolean similar = false;
						for (int i = 0; i < length; i ++)
						{
							// A value within 0.01 of a saved one counts as already known; e.g.
							// with "-30" saved, an entry of -30.005 is not added.
							if ( Math.abs(prisnConstantParser.getDouble(i) - getViewDoubleValue(R.id.editText_PrismConstant)) < 0.01)
							{
								similar = true;
								break;
							}
						}

						if (!similar) {
							String sTmp = sConstantList + "," + StringUtils.toPlainString(getViewDoubleValue(R.id.editText_PrismConstant));

							if (!sTmp.equals(sConstantList)) {
								// save the parameters
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putString("PrismConstantList", sTmp);
								editor.commit();
							}
						}
					} else {
						// First saved constant: the list starts with just this value.
						String sTmp = StringUtils.toPlainString(getViewDoubleValue(R.id.editText_PrismConstant));

						if (!sTmp.equals(sConstantList)) {
							// save the parameters
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("PrismConstantList", sTmp);
							editor.commit();
						}
					}

				}

				// Commands are sent whether or not the constant was saved.
				sendSettingCommands();
			}
		});

		View inputViewCustom = findViewById(R.id.inputViewCustom);
		// The custom keypad is bound only when its view exists and SystemConfig reports it
		// available.
		if (null != inputViewCustom && SystemConfig.getInstance().isAvailable()) {
			CustomInputView inputView = (CustomInputView) inputViewCustom;
			bindInputView(R.id.editText_StationHeight, inputView);
			bindInputView(R.id.editText_PrismHeight, inputView);
		}

		CustomCommandWaittingLayout commandWaittingLayout = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
		commandWaittingLayout.setCommandSendManage(TpsCommandSession.getInstance());
		// sendSettingCommands stopped surveying before queuing, so both outcomes restart it; only
		// a successful run saves and closes the screen.
		commandWaittingLayout.setOnCommandListener(new CustomCommandWaittingLayout.CommandWaitListener() {
			@Override
			public void onCommandFinished(boolean bResult) {
				TpsSurveyController.getInstance().startSurvey();

				if (bResult)
				{
					applyAndFinish();
				}
			}

			@Override
			public void onCommandCancel() {
				// Cancel resumes surveying but leaves the screen open with nothing saved.
				TpsSurveyController.getInstance().startSurvey();
			}
		});

		// The four target radios are kept mutually exclusive here: checking one unchecks the
		// others, and each uncheck re-enters this listener with isChecked false, which only
		// refreshes the fields below.
		CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				RadioButton radioButtonPrism = (RadioButton) findViewById(R.id.radio_button_prism);
				RadioButton radioButtonLongPrism = (RadioButton) findViewById(R.id.radio_button_long_prism);
				RadioButton radioButtonSheet = (RadioButton) findViewById(R.id.radio_button_sheet);
				RadioButton radioButtonNull = (RadioButton) findViewById(R.id.radio_button_null);

				if (isChecked) {
					if (radioButtonPrism.getId() != buttonView.getId()) {
						radioButtonPrism.setChecked(false);
					}

					if (radioButtonLongPrism.getId() != buttonView.getId()) {
						radioButtonLongPrism.setChecked(false);
					}

					if (radioButtonSheet.getId() != buttonView.getId()) {
						radioButtonSheet.setChecked(false);
					}

					if (radioButtonNull.getId() != buttonView.getId()) {
						radioButtonNull.setChecked(false);
					}
				}

				// The constant field is shown only for the two prism kinds.
				setViewVisibility(R.id.editText_PrismConstant, ((radioButtonPrism.isChecked() || radioButtonLongPrism.isChecked()) ? View.VISIBLE : View.GONE));

				// Switching type loads the stored height for that kind from targetParam:
				// prismHeight for either prism, sheetHeight for sheet, reflectorlessHeight
				// otherwise.
				setLengthValue(R.id.editText_PrismHeight, ((radioButtonPrism.isChecked() || radioButtonLongPrism.isChecked()) ? targetParam.prismHeight
						: (radioButtonSheet.isChecked() ? targetParam.sheetHeight : targetParam.reflectorlessHeight)));
			}
		};

		RadioButton radioButtonPrism = (RadioButton) findViewById(R.id.radio_button_prism);
		// The listener is attached before setChecked, so the initial check also sets constant
		// visibility and height.
		radioButtonPrism.setOnCheckedChangeListener(checkedChangeListener);
		if (targetParam.targetType == TargetType.TYPE_TARGET_PRISM) {
			radioButtonPrism.setChecked(true);
		}

		RadioButton radioButtonSheet = (RadioButton) findViewById(R.id.radio_button_sheet);
		radioButtonSheet.setOnCheckedChangeListener(checkedChangeListener);
		if (targetParam.targetType == TargetType.TYPE_TARGET_SHEET) {
			radioButtonSheet.setChecked(true);
		}

		RadioButton radioButtonNull = (RadioButton) findViewById(R.id.radio_button_null);
		radioButtonNull.setOnCheckedChangeListener(checkedChangeListener);
		if (targetParam.targetType == TargetType.TYPE_TARGET_REFLECTORLESS) {
			radioButtonNull.setChecked(true);
		}

		RadioButton radioButtonLongPrism = (RadioButton) findViewById(R.id.radio_button_long_prism);
		radioButtonLongPrism.setOnCheckedChangeListener(checkedChangeListener);
		if (LaserManager.getInstance().isRemotePrismSupported()) {
			if (targetParam.targetType == TargetType.TYPE_TARGET_REMOTE_PRISM) {
				radioButtonLongPrism.setChecked(true);
			}
		} else {
			// INVISIBLE keeps the button's space in the layout while hiding it on instruments
			// without remote-prism support.
			radioButtonLongPrism.setVisibility(View.INVISIBLE);
		}

		// prism constant choices: defaults plus the saved ones, largest first
		CustomTextViewLayoutSelectEdit editTextViewLayoutSelectEdit = (CustomTextViewLayoutSelectEdit) findViewById(R.id.editText_PrismConstant);
		editTextViewLayoutSelectEdit.clearItems();

		Application myApp = AppUtils.mainActivity.getApplication();
		SharedPreferences sharedPreferences = myApp.getSharedPreferences("PrismConfig", Activity.MODE_PRIVATE);

		CsvParser prisnConstantParser = new CsvParser();
		ArrayList<Double> matchList = new ArrayList<Double>();
		// These three built-in values are always offered, whatever is saved.
		matchList.add(0.0);
		matchList.add(-30.00);
		matchList.add(-34.4);

		int length = prisnConstantParser.split(sharedPreferences.getString("PrismConstantList", ""), ",");
		for (int i = 0; i < length; i++) {
			Double dValue = prisnConstantParser.getDouble(i);
			// indexOf compares with Double.equals, so only exact repeats are skipped; e.g. a saved
			// "0" matches the built-in 0.0 and is not listed twice.
			if (matchList.indexOf(dValue) >= 0) {
				continue;
			}

			matchList.add(dValue);
		}

		// Sorts in descending order; e.g. 0, -30, -34.4 plus a saved -17.4 gives 0, -17.4, -30,
		// -34.4.
		Collections.sort(matchList, new Comparator<Double>() {
			@Override
			public int compare(Double lhs, Double rhs) {
				return rhs.compareTo(lhs);
			}
		});

		for (int i = 0; i < matchList.size(); i++) {
			editTextViewLayoutSelectEdit.addItem(StringUtils.formatDouble(matchList.get(i), true));
		}

		editTextViewLayoutSelectEdit.setText(StringUtils.formatDouble(targetParam.prismConstant, true));

		// Runs after the radio setup, so the field ends up with targetParam.getHeight() rather
		// than the per-type height the listener loaded.
		setLengthValue(R.id.editText_PrismHeight, targetParam.getHeight());

		// The laser panel appears only in normal mode and when the instrument reports at least one
		// laser level.
		if (!isEditMode && LaserManager.getInstance().getLaserLevelCount() > 0) {
			setViewVisibility(R.id.linearLayout_LaserParam, View.VISIBLE);
			CompoundButton.OnCheckedChangeListener checkedChangeListenerLaser = new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Unknown button ids fall back to level 0.
						int nLevel = 0;
						switch (buttonView.getId()) {
						case R.id.radio_button_laser_off:
							nLevel = 0;
							break;
						case R.id.radio_button_laser_level1:
							nLevel = 1;
							break;
						case R.id.radio_button_laser_level2:
							nLevel = 2;
							break;
						case R.id.radio_button_laser_level3:
							nLevel = 3;
							break;

						default:
							break;
						}

						LaserManager.getInstance().setLaserLevel(nLevel);

						// Each selection is sent to the instrument at once. The level is written
						// to SystemConfig only when it differs, which avoids a redundant
						// saveConfig.
						TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().getLaserLevelCommand(nLevel));
						if (nLevel != SystemConfig.getInstance().getTpsLaserLevel()) {
							SystemConfig.getInstance().setTpsLaserLevel(nLevel);
							SystemConfig.getInstance().saveConfig();
						}

					}
				}
			};

			((RadioButton) findViewById(R.id.radio_button_laser_off)).setOnCheckedChangeListener(checkedChangeListenerLaser);

			RadioButton radioButtonlaser1 = (RadioButton) findViewById(R.id.radio_button_laser_level1);
			radioButtonlaser1.setOnCheckedChangeListener(checkedChangeListenerLaser);
			if (LaserManager.getInstance().getLaserLevelCount() > 1) {
				RadioButton radioButtonlaser2 = (RadioButton) findViewById(R.id.radio_button_laser_level2);
				radioButtonlaser2.setVisibility(View.VISIBLE);
				radioButtonlaser2.setOnCheckedChangeListener(checkedChangeListenerLaser);
			} else {
				// With a single level, level 1 acts as a plain on switch and is relabelled to
				// match.
				radioButtonlaser1.setText(getString(R.string.string_laser_on));
			}

			if (LaserManager.getInstance().getLaserLevelCount() > 2) {
				RadioButton radioButtonlaser3 = (RadioButton) findViewById(R.id.radio_button_laser_level3);
				radioButtonlaser3.setOnCheckedChangeListener(checkedChangeListenerLaser);
				radioButtonlaser3.setVisibility(View.VISIBLE);
			}

			int nModeLevel = LaserManager.getInstance().getLaserLevel();

			// Clamps the stored level to what the instrument offers; e.g. a saved level 3 on a
			// one-level device checks level 1.
			if (nModeLevel > LaserManager.getInstance().getLaserLevelCount()) {
				nModeLevel = LaserManager.getInstance().getLaserLevelCount();
			}

			switch (nModeLevel) {
			case 1:
				setViewChecked(R.id.radio_button_laser_level1, true);
				break;
			case 2:
				setViewChecked(R.id.radio_button_laser_level2, true);
				break;
			case 3:
				setViewChecked(R.id.radio_button_laser_level3, true);
				break;
			default:
				setViewChecked(R.id.radio_button_laser_off, true);
				break;
			}
		}
	}

	/**
	 * Reads the form and stores the result: recorded in the used-target list, then either returned
	 * to the caller (edit mode) or written to CurrentSettings.
	 */
	private void applyAndFinish()
	{
		// Reflectorless is the fallback when no radio is checked; later checks win if more than
		// one is set.
		TargetType targetMode = TargetType.TYPE_TARGET_REFLECTORLESS;
		if (((RadioButton) findViewById(R.id.radio_button_prism)).isChecked()) {
			targetMode = TargetType.TYPE_TARGET_PRISM;
		}
		if (((RadioButton) findViewById(R.id.radio_button_long_prism)).isChecked()) {
			targetMode = TargetType.TYPE_TARGET_REMOTE_PRISM;
		}
		if (((RadioButton) findViewById(R.id.radio_button_sheet)).isChecked()) {
			targetMode = TargetType.TYPE_TARGET_SHEET;
		}

		// Edit mode leaves CurrentSettings untouched and returns type, height, constant and
		// station height under result code 998.
		if (isEditMode) {
			final TargetParam targetParam = new TargetParam();
			targetParam.targetType = targetMode;
			targetParam.setHeight(getLengthValue(R.id.editText_PrismHeight));
			targetParam.prismConstant = getViewDoubleValue(R.id.editText_PrismConstant);

			if (TpsUsedAntennaStore.getInstance().addItem(targetParam)) {
				TpsUsedAntennaStore.getInstance().saveToFile();
			}    

			Intent intent = new Intent();
			intent.putExtra("TargetMode", targetMode.getValue());
			intent.putExtra("TargetHeight", getLengthValue(R.id.editText_PrismHeight));
			intent.putExtra("PrismConstant", getViewDoubleValue(R.id.editText_PrismConstant));
			intent.putExtra("StationHeight", getLengthValue(R.id.editText_StationHeight));
			setResult(998, intent);

		} else {
			final TargetParam targetParam = new TargetParam();
			// Starting from CurrentSettings keeps every field this screen does not edit; only
			// type, height and constant are overwritten before saving.
			targetParam.copyFrom(CurrentSettings.getInstance());
			targetParam.targetType = targetMode;
			targetParam.setHeight(getLengthValue(R.id.editText_PrismHeight));
			targetParam.prismConstant = getViewDoubleValue(R.id.editText_PrismConstant);

			if (TpsUsedAntennaStore.getInstance().addItem(targetParam)) {
				TpsUsedAntennaStore.getInstance().saveToFile();
			}

			CurrentSettings.getInstance().copyFrom(targetParam);
			CurrentSettings.getInstance().save();

			setResult(100);
		}

		// The custom input is hidden first because the overridden finish() would otherwise only
		// hide it and keep the screen open.
		setViewVisibility(R.id.inputViewCustom, View.GONE);
		this.finish();
	}

	/**
	 * Builds the command list for the chosen target and queues it. When there is no target-mode
	 * command or the screen is in edit mode, it skips the device and saves directly.
	 */
	private void sendSettingCommands() {
		TargetType targetMode = TargetType.TYPE_TARGET_REFLECTORLESS;
		if (((RadioButton) findViewById(R.id.radio_button_prism)).isChecked()) {
			targetMode = TargetType.TYPE_TARGET_PRISM;
		}
		if (((RadioButton) findViewById(R.id.radio_button_long_prism)).isChecked()) {
			targetMode = TargetType.TYPE_TARGET_REMOTE_PRISM;
		}
		if (((RadioButton) findViewById(R.id.radio_button_sheet)).isChecked()) {
			targetMode = TargetType.TYPE_TARGET_SHEET;
		}

		// setting mode
		String sCommand = TpsDataSource.getInstance().getTargetTypeName(targetMode);
		// A null command means the data source has no target-mode command for this device, so
		// nothing is sent and the values are just stored.
		if (sCommand != null && !isEditMode) {
			TpsSurveyController.getInstance().stopSurvey();
			if (TpsDataSource.getInstance().getDistanceStopCommand() != null) {
				TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().getDistanceStopCommand());
			}

			try {
				// Pauses the calling thread 250 ms between the stop-measure command and queuing
				// the setting commands.
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			ArrayList<CommandItem> commandItemList = new ArrayList<CommandItem>();

			CommandItem settingItem = new CommandItem();
			settingItem.command = sCommand;
			settingItem.response = "@TPOK;";
			// Every item waits for its listed response, with up to 3 retries and a timeout of 9 in
			// CommandItem's units.
			settingItem.retryCount = 3;
			settingItem.timeout = 9;
			settingItem.description = AppUtils.getString(R.string.command_function_set_prism);

			commandItemList.add(settingItem);

			// The extra commands depend on the protocol type. The FOIF pad types send the constant
			// in mm with four decimals for both prism kinds; e.g. -30 becomes "-30.0000".
			if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_FOIF_PAD
					|| TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_FOIF_PAD_AUTO) {
				if (targetMode == TargetType.TYPE_TARGET_PRISM || targetMode == TargetType.TYPE_TARGET_REMOTE_PRISM) {
					CommandItem settingFoifItem = new CommandItem();
					settingFoifItem.command = "%R1Q,2024,999:" + StringUtils.format("%.4f", getViewDoubleValue(R.id.editText_PrismConstant));
					settingFoifItem.response = "@TPOK;";
					settingFoifItem.retryCount = 3;
					settingFoifItem.timeout = 9;
					settingFoifItem.description = AppUtils.getString(R.string.command_function_set_prism);

					commandItemList.add(settingFoifItem);

					CommandItem settingOutputTypeItem = new CommandItem();
					settingOutputTypeItem.command = "%R1Q,2023,2023:";
					settingOutputTypeItem.response = "%R1P,0,2023:";
					settingOutputTypeItem.retryCount = 3;
					settingOutputTypeItem.timeout = 9;
					settingOutputTypeItem.description = AppUtils.getString(R.string.command_function_set_getall_output);

					commandItemList.add(settingOutputTypeItem);
				}

			}else if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_ALPHA_PAD) {
				// The alpha pad type sends a constant only for the plain prism, in metres; e.g.
				// -30 becomes "-0.0300".
				if (targetMode == TargetType.TYPE_TARGET_PRISM) {
					CommandItem settingFoifItem = new CommandItem();
					settingFoifItem.command = "%R1Q,2022:" + StringUtils.format("%.4f", getViewDoubleValue(R.id.editText_PrismConstant) * 0.001); // mm->m
					settingFoifItem.response = "@TPOK;";
					settingFoifItem.retryCount = 3;
					settingFoifItem.timeout = 9;
					settingFoifItem.description = AppUtils.getString(R.string.command_function_set_prism);

					commandItemList.add(settingFoifItem);

					CommandItem settingOutputTypeItem = new CommandItem();
					settingOutputTypeItem.command = "%R1Q,2023:";
					settingOutputTypeItem.response = "%R1P,0,2023:";
					settingOutputTypeItem.retryCount = 3;
					settingOutputTypeItem.timeout = 9;
					settingOutputTypeItem.description = AppUtils.getString(R.string.command_function_set_getall_output);

					commandItemList.add(settingOutputTypeItem);
				}
			} else if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_CUSTOM) {
				// The custom type sends the height only when no CurrentTpsDevice exists; the
				// constant goes out for either prism kind.
				if (CurrentTpsDevice.getInstance() == null) {
					CommandItem settingHeightItem = new CommandItem();
					settingHeightItem.command = StringUtils.format("TS,SET,HEIGHT,%.4f", getLengthValue(R.id.editText_PrismHeight));
					settingHeightItem.response = "@TPOK;";
					settingHeightItem.retryCount = 3;
					settingHeightItem.timeout = 9;
					settingHeightItem.description = AppUtils.getString(R.string.command_function_set_prism);

					commandItemList.add(settingHeightItem);
				}

				if (targetMode == TargetType.TYPE_TARGET_PRISM || targetMode == TargetType.TYPE_TARGET_REMOTE_PRISM) {
					CommandItem settingFoifItem = new CommandItem();
					settingFoifItem.command = StringUtils.format("TS,SET,CONSTANT,%.4f", getViewDoubleValue(R.id.editText_PrismConstant));
					settingFoifItem.response = "@TPOK;";
					settingFoifItem.retryCount = 3;
					settingFoifItem.timeout = 9;
					settingFoifItem.description = AppUtils.getString(R.string.command_function_set_prism);

					commandItemList.add(settingFoifItem);
				}
			}

			// The result arrives later through the waiting layout's onFinish or onCancel.
			TpsCommandSession.getInstance().enqueue(commandItemList);
			((CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout)).startWaiting();

			// The device object gets the type and constant right after queuing, without waiting
			// for the command results.
			if (CurrentTpsDevice.getInstance() != null) {
				CurrentTpsDevice.getInstance().setTargetType(targetMode);
				if (targetMode == TargetType.TYPE_TARGET_PRISM || targetMode == TargetType.TYPE_TARGET_REMOTE_PRISM) {
					CurrentTpsDevice.getInstance().setPrismConstant(getViewDoubleValue(R.id.editText_PrismConstant));
				}
			}

		} else {
			applyAndFinish();
		}
	}

	@Override
	public void finish() {
		View viewInput = findViewById(R.id.inputViewCustom);
		if (viewInput != null && viewInput.getVisibility() == View.VISIBLE) {
			viewInput.setVisibility(View.GONE);
		} else {
			super.finish();
		}
	}

	@Override
	protected void onEditItem(int nIndex) {
	}

	@Override
	public void onItemDelete(int nIndex) {
		// Removes the same index from the labels and from the store, then saves, keeping the two
		// lists aligned.
		itemLabels.remove(nIndex);

		TpsUsedAntennaStore.getInstance().removeItem(nIndex);
		TpsUsedAntennaStore.getInstance().saveToFile();

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onShowItem(int nIndex) {
	}

	@Override
	public void onItemClick(int nIndex) {
		// Loads a used entry into the form and sends it at once, as if OK were pressed but without
		// the preference update for the constant.
		TargetParam item = TpsUsedAntennaStore.getInstance().getItem(nIndex);
		if (item.targetType == TargetType.TYPE_TARGET_PRISM) {
			setViewDoubleValue(R.id.editText_PrismConstant, item.prismConstant, 2);
			((RadioButton) findViewById(R.id.radio_button_prism)).setChecked(true);
		} else if (item.targetType == TargetType.TYPE_TARGET_SHEET) {
			((RadioButton) findViewById(R.id.radio_button_sheet)).setChecked(true);
		} else if (item.targetType == TargetType.TYPE_TARGET_REFLECTORLESS) {
			((RadioButton) findViewById(R.id.radio_button_null)).setChecked(true);
		} else if (item.targetType == TargetType.TYPE_TARGET_REMOTE_PRISM) {
			setViewDoubleValue(R.id.editText_PrismConstant, item.prismConstant, 2);

			RadioButton radioButtonLongPrism = (RadioButton) findViewById(R.id.radio_button_long_prism);
			// Shown here even when remote prism was hidden as unsupported, so the stored choice
			// can be selected.
			radioButtonLongPrism.setVisibility(View.VISIBLE);
			radioButtonLongPrism.setChecked(true);
		}

		// Set after the radio change, so it overrides the per-type height the radio listener just
		// loaded.
		setLengthValue(R.id.editText_PrismHeight, item.getHeight());

		sendSettingCommands();
	}
}
