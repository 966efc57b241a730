/*
 * Collects total-station distance readings for one point, in one of two ways. A single shot
 * becomes a point record at once. In multi-round collection, readings are stored until the
 * required count is reached and then merged into one record. recordPoint feeds readings in while
 * the session is recording, finishRecording builds the final record and ends the session, and
 * takeResult hands the result out and empties the shared state. Before saving,
 * confirmPointNameRepeat checks the name against stored points and, on a clash, shows a dialog
 * whose choice sets replace, merge or rename options on the session.
 */
package com.melvilor.survey.record;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.NumberParser;
import com.melvilor.base.PointType;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.ConfirmDialog;
import com.melvilor.base.widget.CustomEditText;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.tps.command.TpsSurveyController;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.software.settings.PositionState;
import com.melvilor.software.settings.SurveyRecordController;
import com.melvilor.survey.PointRecordMode;
import com.melvilor.survey.SurveyEventManager;
import com.melvilor.survey.RecordState;
import com.melvilor.survey.SurveyManager;

import java.util.ArrayList;

import geo.core.device.tps.model.DistanceResult;
import geo.core.device.tps.model.SurveyMode;

/**
 * Readings are held in collectedPoints in arrival order. finishRecording does not clear them, so
 * the count stays at its final value and recordPoint rejects further input until resetRecord,
 * clearState or takeResult empties the list.
 */
public class TpsMultiPointRecord extends RecordSessionManager
{
	//电子测距多点采集结果
	protected ArrayList<DistanceResult> collectedPoints = new ArrayList<>();

	/**
	 * Selects single-shot recording (false) or multi-round collection (true); it changes
	 * getRequiredCount and which branch recordPoint takes.
	 */
	private boolean multiPointMode = false;

	@Override
	public boolean resetRecord()
	{
		if (super.resetRecord())
		{
			// The readings are cleared only when the base reset succeeds, so a refused reset keeps
			// what was gathered so far.
			collectedPoints.clear();		
			return true;
		}

		return false;
	}

	@Override
	public int getCollectedCount()
	{
		return collectedPoints.size();
	}

	@Override
	public double getLastCollectedValue()
	{
		// Gives the last kept horizontal angle only while collection is still in progress; with no
		// readings, or once the required count is reached, it returns -1.0.
		if (collectedPoints.size() > 0 && collectedPoints.size() < getRequiredCount())
		{
			return collectedPoints.get(collectedPoints.size()-1).getHorizontalAngle();
		}
		return -1.0;
	}

	@Override
	public int getRequiredCount()
	{
		if (!multiPointMode)
		{
			return 1;
		}
		// Each survey round contributes two readings, so 3 rounds require 6; a round setting of
		// zero or less falls back to one reading.
		int multiCount = SurveyRecordController.getInstance().getSurveyRounds() * 2;

		return (multiCount > 0) ? multiCount : 1;
	}

	//输入点数据，以完成计算，并获得计算结果
	@Override
	public	DistanceResult	recordPoint(DistanceResult measureAngleData)
	{
		// Outside the recording state the reading passes through unchanged and nothing is stored.
		if (this.state == RecordState.RECORD_STATE_RECORDING)
		{
			// A full series ignores extra readings until the list is emptied again.
			if (getCollectedCount() >= getRequiredCount())
			{
				return null;
			}
			//采集点间隔不应小于该值
			final double	FILTER_MIN_DISTANCE	= 90.0;

			double angleDiff = Math.abs(measureAngleData.getHorizontalAngle()-getLastCollectedValue()) % 360.0;
			//过滤无效采集
			if (collectedPoints.size() > 0 && Math.min(angleDiff, 360.0-angleDiff)<FILTER_MIN_DISTANCE)
			{
				// A reading whose horizontal angle lies within 90 of the last kept one is dropped.
				// For example, last 10.0 and new 95.0 differ by 85 and the new one is ignored,
				// while 120.0 is kept; the first reading always passes.
				return null;
			}

			if (multiPointMode)
			{
				DistanceResult node = new DistanceResult();
				node.copyFrom(measureAngleData);
				collectedPoints.add(node);					

				// The progress text is the collecting string followed by the count, e.g. <3/6>
				// after the third of six readings.
				String strCollectResult = AppUtils.getString(R.string.string_collecting) + "<" + getCollectedCount() + "/" + getRequiredCount() + ">";
				if (callback != null)
				{
					callback.onCollectProgress(getCollectedCount(), strCollectResult);
				}

				//指定点数多测回采集流程，采集点数达到指定点数，自动停止采集
				if (getCollectedCount() >= getRequiredCount())
				{
					//停止记录
					finishRecording();
					// Reaching the count ends the session at once and returns the merged record's
					// measureData, or null if no record exists.
					return (record == null)? null : record.measureData;
				}
				// While the series is incomplete the caller receives null, not the reading.
				return null;
			}
			else
			{
				// Single-shot mode builds and calculates a point record from this one reading
				// right away instead of waiting for finishRecording.
				this.record = new PointRecord2();
				this.record.setPositionState(PositionState.getCurrent());
				this.record.measureData.copyFrom(measureAngleData);
				this.record.calculate();

				//非跟踪测距模式
				if (TpsSurveyController.getInstance().getSurveyMode() != SurveyMode.MODE_SURVEY_DISTANCE_TRACKING)
				{
					// Outside distance tracking each shot ends the session through resetRecord; in
					// tracking mode the session stays open, so following readings keep replacing
					// the record.
					resetRecord();
				}
			}
		}

		return measureAngleData;
	}

	//多点采集
	@Override
	public void setMultiPointMode(boolean enable)
	{
		this.multiPointMode = enable;
		// The flag is set before listeners are notified, so getRequiredCount already reflects the
		// new mode when they query it.
		notifyModeChanged();
	}

	//停止采集
	@Override
	public void finishRecording()
	{
		// A second call after completion returns here, because the state is set to
		// RECORD_STATE_NULL at the end.
		if (this.state == RecordState.RECORD_STATE_NULL)
		{
			return;
		}

		// Two or more readings become one TpsMultipleRecord holding all of them, and exactly one
		// becomes a plain PointRecord2; with none, the current record is left as it is.
		if (getCollectedCount() > 1)
		{
			this.record = new TpsMultipleRecord();
			this.record.setPositionState(PositionState.getCurrent());

			for (int i=0; i<collectedPoints.size(); ++i)
			{
				((TpsMultipleRecord)this.record).samples.add(collectedPoints.get(i));
			}

			this.record.calculate();
		}
		else if (getCollectedCount() == 1)
		{
			this.record = new PointRecord2();
			this.record.setPositionState(PositionState.getCurrent());
			this.record.measureData.copyFrom(collectedPoints.get(0));
			this.record.calculate();
		}
		// With manual confirmation the callback is only told the record is ready; otherwise the
		// completion event is broadcast and the callback is told the record is complete.
		if (isManualConfirm())
		{
			if (callback != null)
			{
				callback.onRecordReady();
			}
		}
		else
		{
			//完成记录
			SurveyEventManager.getInstance().notifyEvent(2);
			if (callback != null)
			{
				callback.onRecordCompleted();
			}
		}

		this.state = RecordState.RECORD_STATE_NULL;
	}

	@Override
	public PointRecordMode getRecordMode()
	{
		return PointRecordMode.POINT_RECORD_MODE_TPS_SURVEY;
	}

	@Override
	public void clearState()
	{		
		// Drops the result, the record and all readings; the recording state itself is not
		// touched.
		this.result = null;
		this.record = null;
		collectedPoints.clear();
	}

	@Override
	public PointRecord takeResult()
	{
		// The result is read first because clearState then nulls result and record.
		PointRecord pointRecord = getResult();
		clearState();

		return pointRecord;
	}

	@Override
	public void confirmPointNameRepeat(boolean isOffset,final RecordSessionManager.OnNameConfirmListener listener)
	{
		//没有计算结果，需要重建
		if (this.record == null)
		{
			listener.onCanceled();
			return;
		}
		
		// With name checking disabled or the session locked, the name is accepted without looking
		// at stored points.
		if (this.nameCheckDisabled || isLocked)
		{
			listener.onConfirmed();
			return;
		}

		// The name is confirmed straight away unless the project enables the repeat check and a
		// stored point already has this name.
		if (!(ProjectSettings.getInstance().isNameRepeatCheckEnabled() && PointDataManager.getInstance().containsName(this.pointName)))
		{
			listener.onConfirmed();
			return;
		}

		LayoutInflater factory = LayoutInflater.from(AppUtils.context);
		final View dialogView = factory.inflate(R.layout.layout_name_repetition_prompt, null, false);
		//点名重复选项框：覆盖、融合、保留、重命名
		//最少选项框
		int nCheckBoxCount = AppUtils.getAppProduct().isKeepRepeatNameAllowed() ? 3 :1;

		//覆盖按钮
		ArrayList<Long> indexList = PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, this.pointName);
		// Replace and merge are offered only when exactly one stored point has the name; with
		// several matches only rename and possibly keep remain.
		if (indexList.size() == 1)
		{
			nCheckBoxCount |= 4;
			PointRecord rp = PointDataManager2.getInstance().getPointRecord(indexList.get(0));
			// Merging is offered for a mergeable average point or for TPS multiple, survey or
			// angle-offset points.
			if ((rp.getPointType() == PointType.POINT_TYPE_SURVEY_AVERAGE && rp.averageInfo.isMergeable())
					|| rp.getPointType() == PointType.POINT_TYPE_TPS_MULTIPLE
					|| rp.getPointType() == PointType.POINT_TYPE_TPS_SURVEY
					|| rp.getPointType() == PointType.POINT_TYPE_TPS_ANGLE_OFFSET
					)
			{
				//融合按钮
				nCheckBoxCount |= 8;
			}

			UnitType unit = ProjectManager2.getInstance().getLengthUnit();
			//显示提示
			TextView textPrompt = (TextView)dialogView.findViewById(R.id.textView_Prompt);
			textPrompt.setVisibility(View.VISIBLE);
			tagNEhCoord orgCoord = rp.getNEhCoord();
			// All differences are new record minus stored point, converted from meters to the
			// project distance unit.
			tagNEhCoord diffCoord = this.record.getResultCoord();
			// The split layout spreads north/east and distance/height over two text views; the
			// other layout puts all four lines in one.
			if (CommandSupport.isSplitPrompt())
			{
				textPrompt.setText(StringUtils.format("%s:%s\r\n%s:%s",
						AppUtils.getString(R.string.string_display_bar_transect_diff_north),
						StringUtils.formatDouble(unit.convertFromMeters(diffCoord.getNorth() - orgCoord.getNorth())) + unit.getSymbol(),
						AppUtils.getString(R.string.string_display_bar_transect_diff_east),
						StringUtils.formatDouble(unit.convertFromMeters(diffCoord.getEast() - orgCoord.getEast())) + unit.getSymbol()));

				TextView textPrompt2 = (TextView)dialogView.findViewById(R.id.textView_Prompt2);
				textPrompt2.setVisibility(View.VISIBLE);
				textPrompt2.setText(StringUtils.format("%s:%s\r\n%s:%s",
						AppUtils.getString(R.string.string_distance),
						StringUtils.formatDouble(unit.convertFromMeters(NumberParser.calculateDistance(orgCoord, diffCoord,true))) + unit.getSymbol(),
						AppUtils.getString(R.string.string_display_bar_height_diff),
						StringUtils.formatDouble(unit.convertFromMeters(diffCoord.getHeight() - orgCoord.getHeight())) + unit.getSymbol()));
			}
			else
			{
				textPrompt.setText(StringUtils.format("%s:%s\r\n%s:%s\r\n%s:%s\r\n%s:%s",
						AppUtils.getString(R.string.string_distance),
						StringUtils.formatDouble(unit.convertFromMeters(NumberParser.calculateDistance(orgCoord, diffCoord,true))) + unit.getSymbol(),
						AppUtils.getString(R.string.string_display_bar_transect_diff_north),
						StringUtils.formatDouble(unit.convertFromMeters(diffCoord.getNorth() - orgCoord.getNorth())) + unit.getSymbol(),
						AppUtils.getString(R.string.string_display_bar_transect_diff_east),
						StringUtils.formatDouble(unit.convertFromMeters(diffCoord.getEast() - orgCoord.getEast())) + unit.getSymbol(),
						AppUtils.getString(R.string.string_display_bar_height_diff),
						StringUtils.formatDouble(unit.convertFromMeters(diffCoord.getHeight() - orgCoord.getHeight())) + unit.getSymbol()));
			}

			//平均点默认勾选融合
			if (rp.getPointType() == PointType.POINT_TYPE_SURVEY_AVERAGE)
			{
				nCheckBoxCount |= 16;
			}

			// The stored point's instrument yaw is carried into this session.
			setInstrumentYaw(rp.instrumentYaw);
		}

		final CheckBox checkBox_Replace = (CheckBox)dialogView.findViewById(R.id.checkBox_Replace);
		checkBox_Replace.setVisibility((nCheckBoxCount & 4) > 0 ? View.VISIBLE : View.GONE);

		final CheckBox checkBox_Merge = (CheckBox)dialogView.findViewById(R.id.checkBox_Merge);
		checkBox_Merge.setVisibility((nCheckBoxCount & 8) > 0 ? View.VISIBLE : View.GONE);

		final CheckBox checkBox_Keep = (CheckBox)dialogView.findViewById(R.id.checkBox_Keep);
		checkBox_Keep.setVisibility((nCheckBoxCount & 2) > 0 ? View.VISIBLE : View.GONE);

		final CheckBox checkBox_Rename = (CheckBox)dialogView.findViewById(R.id.checkBox_Rename);
		final CustomEditText editName =(CustomEditText)dialogView.findViewById(R.id.editText_Name);
		String strName = SurveyManager.getInstance().getPointName();
		// The suggested new name starts from the survey's current point name and is advanced with
		// nextName until no stored point uses it.
		while(PointDataManager.getInstance().containsName(strName))
		{
			strName = StringUtils.incrementName(strName);
		}
		editName.setText(strName);
		dialogView.findViewById(R.id.linearLayout_Rename).setVisibility((nCheckBoxCount & 1) > 0 ? View.VISIBLE : View.GONE);

		//不可取消
		checkBox_Replace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Checking replace clears the other three choices. Unchecking it while nothing
				// else is checked re-checks it, but only when keep is visible.
				if (isChecked)
				{
					checkBox_Merge.setChecked(false);
					checkBox_Rename.setChecked(false);
					checkBox_Keep.setChecked(false);
				}
				else if (checkBox_Keep.getVisibility() == View.VISIBLE && !checkBox_Keep.isChecked() && !checkBox_Merge.isChecked() && !checkBox_Rename.isChecked())
				{
					checkBox_Replace.setChecked(true);
				}
			}
		});

		//不可取消
		checkBox_Merge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Same exclusion rule as replace: checking merge clears the rest, and it re-checks
				// itself only when keep is visible and no other choice is set.
				if (isChecked)
				{
					checkBox_Replace.setChecked(false);
					checkBox_Rename.setChecked(false);
					checkBox_Keep.setChecked(false);
				}
				else if (checkBox_Keep.getVisibility() == View.VISIBLE && !checkBox_Replace.isChecked() && !checkBox_Rename.isChecked() && !checkBox_Keep.isChecked())
				{
					checkBox_Merge.setChecked(true);
				}
			}
		});

		//不可取消
		checkBox_Rename.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// The name field is editable only while rename is checked.
				editName.setEnabled(isChecked);
				if (isChecked)
				{
					checkBox_Replace.setChecked(false);
					checkBox_Merge.setChecked(false);
					checkBox_Keep.setChecked(false);
				}
				else if (checkBox_Keep.getVisibility() == View.VISIBLE && !checkBox_Replace.isChecked() && !checkBox_Merge.isChecked() && !checkBox_Keep.isChecked())
				{
					checkBox_Rename.setChecked(true);
				}
			}
		});

		//不可取消
		checkBox_Keep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Checking keep clears the other three choices.
				if (isChecked)
				{
					checkBox_Replace.setChecked(false);
					checkBox_Merge.setChecked(false);
					checkBox_Rename.setChecked(false);
				}
				else if (!checkBox_Replace.isChecked() && !checkBox_Merge.isChecked() && !checkBox_Rename.isChecked())
				{
					// Keep re-checks itself whenever all others are clear, with no visibility
					// condition, so one choice always stays selected.
					checkBox_Keep.setChecked(true);
				}
			}
		});

		// Because + binds tighter than &, the mask is 24, so merge starts checked only when both 8
		// and 16 are set. A mergeable average point gives 3|4|8|16 = 31 and 31 & 24 = 24
		// (checked), while a TPS survey point gives 15 & 24 = 8 (unchecked). The listeners are
		// attached first, so this default also clears the other choices.
		checkBox_Merge.setChecked((nCheckBoxCount & 8+16) == 8+16);

		ConfirmDialog nameDialog = new ConfirmDialog(AppUtils.context, dialogView, 
				AppUtils.getString(R.string.string_prompt), 
				AppUtils.getString(R.string.button_continue), AppUtils.getString(R.string.button_cancel));
		// The dialog is not cancelable, so the listener is answered only through the two buttons.
		nameDialog.setCancelable(false);
		nameDialog.setListener(new ConfirmDialog.ConfirmDialogListener()
		{
			@Override
			public void onCancel(View view, DialogInterface dialog, int whichButton)
			{
				listener.onCanceled();
			}
			
			@Override
			public void onConfirm(View view, DialogInterface dialog, int whichButton)
			{
				CheckBox checkBox_Replace = (CheckBox)dialogView.findViewById(R.id.checkBox_Replace);
				// A hidden checkbox counts as unchecked, so options the dialog did not offer are
				// never applied.
				setReplaceExisting((checkBox_Replace.isChecked() && checkBox_Replace.getVisibility() == View.VISIBLE));
				
				CheckBox checkBox_Merge = (CheckBox)dialogView.findViewById(R.id.checkBox_Merge);
				boolean isMerge = (checkBox_Merge.isChecked() && checkBox_Merge.getVisibility() == View.VISIBLE);
				setMergeExisting(isMerge);

				// A rename is applied only when not merging and the rename row is shown and
				// checked; keep sets nothing here.
				if (!isMerge)
				{
					CheckBox checkBox_Rename = (CheckBox)dialogView.findViewById(R.id.checkBox_Rename);
					View layoutRename = dialogView.findViewById(R.id.linearLayout_Rename);
					if (checkBox_Rename.isChecked() && layoutRename.getVisibility() == View.VISIBLE)
					{
						CustomEditText editName =(CustomEditText)dialogView.findViewById(R.id.editText_Name);
						setNewPointName(editName.getText().toString());
					}
				}

				listener.onConfirmed();
			}
		});

		nameDialog.show();
	}
}
