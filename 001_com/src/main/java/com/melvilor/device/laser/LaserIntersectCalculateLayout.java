/*
 * Collects up to three laser range records in each of three separate slots, chosen with three
 * radio buttons, and computes an intersection point from the active slot. addPoint rejects a
 * record whose heading is within 10 degrees of one already in the slot. refreshView then rebuilds
 * the display and recomputes the shared calculator whenever the slot holds two or more records.
 * The Save button passes a new point record carrying that calculator to the edit activity through
 * a static field. savePoints later stores that record with its laser records and photos and
 * removes the slot. Showing the layout turns the laser on if it was off, and hiding it restores
 * that state.
 */
package com.melvilor.device.laser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.NumberParser;
import com.melvilor.base.PointType;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.CustomEditTextCodeSpinner;
import com.melvilor.base.widget.CustomImageButton;
import com.melvilor.device.setting.DeviceSetting;
import com.melvilor.project.data.LaserIntersectionPointEditActivity;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.ProjectManager2;
import com.melvilor.survey.function.MenuActionDispatcher;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.record.IntersectionCalculator;
import com.melvilor.survey.record.LaserRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class LaserIntersectCalculateLayout extends FrameLayout
{
	protected View					layoutView			= null;

	/**
	 * Holds the intersection result for the active slot; refreshView resets it to null on every
	 * call and sets it again only when calculation succeeds, so startPointEdit acts only on a
	 * current, valid result.
	 */
	private IntersectionCalculator	calculator			= null;

	// 0,1,2
	private int						selectedPoint		= 0;

	/**
	 * One slot's measurements: the laser records used in the intersection and any photos captured
	 * alongside them, kept in the order they were added.
	 */
	class LaserCalculateItem
	{
		public ArrayList<LaserRecord>	points	= new ArrayList<>();
		public ArrayList<byte[]>		photos	= new ArrayList<>();
	};

	/**
	 * Always padded to three slots by getLaserCalculateItem, indexed by selectedPoint.
	 */
	private ArrayList<LaserCalculateItem>	laserItems			= new ArrayList<>();

	public LaserIntersectCalculateLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public LaserIntersectCalculateLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		layoutView = LayoutInflater.from(context).inflate(R.layout.layout_laser_intersect_calculate, this);

		initListeners();
	}

	private void initListeners()
	{
		layoutView.findViewById(R.id.imageLaserButton_Save).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startPointEdit();
			}
		});
		layoutView.findViewById(R.id.imageLaserButton_Clear).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The slot's records and photos are cleared together.
				getLaserCalculateItem().points.clear();
				getLaserCalculateItem().photos.clear();

				refreshView();
			}
		});

		AppUtils.getInstance().reset();
		((RadioButton) findViewById(R.id.radioButton_Point1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					selectedPoint = 0;
					refreshView();
				}
			}
		});
		((RadioButton) findViewById(R.id.radioButton_Point2)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					selectedPoint = 1;
					refreshView();
				}
			}
		});
		((RadioButton) findViewById(R.id.radioButton_Point3)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					selectedPoint = 2;
					refreshView();
				}
			}
		});

		refreshView();
	}

	private void startPointEdit()
	{
		// Nothing to save unless refreshView produced a successful calculation from at least two
		// records.
		if (null == calculator) { return; }

		PointRecord	record	= new PointRecord();

		record.setPointType(PointType.POINT_TYPE_LASER_INTERSECTION);

		// Name, code and note are read from whichever activity is current, and each is copied only
		// if that view exists there.
		TextView textView = (TextView) AppUtils.currentActivity.findViewById(R.id.editText_Name);
		if (null != textView)
		{
			record.name = textView.getText().toString();
		}

		CustomEditTextCodeSpinner textCode = (CustomEditTextCodeSpinner) AppUtils.currentActivity.findViewById(R.id.editText_Code);
		if (null != textCode)
		{
			record.code = textCode.getText();
		}

		textView = (TextView) AppUtils.currentActivity.findViewById(R.id.textView_Note);
		if (null != textView)
		{
			record.note = textView.getText().toString();
		}

		// The record carries the same calculator object this layout holds, so savePoints can later
		// append laser ids to it.
		record.intersection = calculator;

		// The record is handed over through a static field rather than the intent; savePoints
		// reads the same field back.
		LaserIntersectionPointEditActivity.editingPoint = record;

		Intent intent = new Intent();
		intent.setClass(AppUtils.currentActivity, LaserIntersectionPointEditActivity.class);

		AppUtils.startActivityForResult(intent, 1351);
	}

	/**
	 * Redraws the slot's three indicators and distances, then recomputes the calculator. Fewer
	 * than two records gives an empty prompt, and a failed calculation gives a red error. Exactly
	 * two records give a "can finish" prompt. Three records give per-record residuals instead. The
	 * Save button is enabled only when calculation succeeds.
	 */
	private void refreshView()
	{
		LaserCalculateItem laserCalculateItem = getLaserCalculateItem();

		((ImageButton) layoutView.findViewById(R.id.imageButton_Laser1))
				.setImageResource(laserCalculateItem.points.size() > 0 ? R.drawable.icon_radio_selected : R.drawable.icon_radio_unselect);
		((ImageButton) layoutView.findViewById(R.id.imageButton_Laser2))
				.setImageResource(laserCalculateItem.points.size() > 1 ? R.drawable.icon_radio_selected : R.drawable.icon_radio_unselect);
		((ImageButton) layoutView.findViewById(R.id.imageButton_Laser3))
				.setImageResource(laserCalculateItem.points.size() > 2 ? R.drawable.icon_radio_selected : R.drawable.icon_radio_unselect);

		UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
		((TextView) layoutView.findViewById(R.id.textView_Distance1))
				.setText(laserCalculateItem.points.size() > 0 ? StringUtils.formatDouble(unitType.convertFromMeters(laserCalculateItem.points.get(0).getDistance()), 2)
						+ unitType.getSymbol() : "");
		((TextView) layoutView.findViewById(R.id.textView_Distance2))
				.setText(laserCalculateItem.points.size() > 1 ? StringUtils.formatDouble(unitType.convertFromMeters(laserCalculateItem.points.get(1).getDistance()), 2)
						+ unitType.getSymbol() : "");
		((TextView) layoutView.findViewById(R.id.textView_Distance3))
				.setText(laserCalculateItem.points.size() > 2 ? StringUtils.formatDouble(unitType.convertFromMeters(laserCalculateItem.points.get(2).getDistance()), 2)
						+ unitType.getSymbol() : "");

		((CustomImageButton) layoutView.findViewById(R.id.imageLaserButton_Clear)).setEnabled(laserCalculateItem.points.size() > 0);
		((CustomImageButton) layoutView.findViewById(R.id.imageLaserButton_Save)).setEnabled(false);

		// Cleared before any early return so a stale result from another slot or an earlier record
		// set can never be saved.
		calculator = null;

		TextView		textViewPrompt = (TextView) layoutView.findViewById(R.id.textView_Prompt);
		textViewPrompt.setVisibility(View.VISIBLE);

		TextView		textViewPrompt1 = (TextView) layoutView.findViewById(R.id.textView_Prompt1);
		TextView		textViewPrompt2 = (TextView) layoutView.findViewById(R.id.textView_Prompt2);
		TextView		textViewPrompt3 = (TextView) layoutView.findViewById(R.id.textView_Prompt3);
		textViewPrompt1.setVisibility(View.GONE);
		textViewPrompt2.setVisibility(View.GONE);
		textViewPrompt3.setVisibility(View.GONE);

		// With zero or one record there is nothing to intersect, so the method stops with Save
		// disabled.
		if (laserCalculateItem.points.size() < 2)
		{
			textViewPrompt.setText("");
			return;
		}

		calculator = new IntersectionCalculator();

		calculator.laserRecords.addAll(laserCalculateItem.points);

		// On failure the calculator is dropped so startPointEdit returns without opening the
		// editor.
		if (!calculator.calculate())
		{
			calculator = null;

			textViewPrompt.setTextColor(Color.RED);
			textViewPrompt.setText(AppUtils.getString(R.string.string_calculation_error));
			return;
		}

		// With a third record the result is over-determined, so each record is checked against the
		// computed solution instead of showing the single prompt.
		if (laserCalculateItem.points.size() > 2)
		{
			textViewPrompt.setVisibility(View.GONE);
			textViewPrompt1.setVisibility(View.VISIBLE);
			textViewPrompt2.setVisibility(View.VISIBLE);
			textViewPrompt3.setVisibility(View.VISIBLE);

			// Each residual is the absolute difference between the value computeResidual derives
			// from the station height and the calculator's referenceDistance, and that record's
			// own measured distance.
			double distance1 = Math.abs(NumberParser.computeResidual(calculator.laserRecords.get(0).station.getHeight(), calculator.referenceDistance, true)
					- calculator.laserRecords.get(0).getDistance());
			double distance2 = Math.abs(NumberParser.computeResidual(calculator.laserRecords.get(1).station.getHeight(), calculator.referenceDistance, true)
					- calculator.laserRecords.get(1).getDistance());
			double distance3 = Math.abs(NumberParser.computeResidual(calculator.laserRecords.get(2).station.getHeight(), calculator.referenceDistance, true)
					- calculator.laserRecords.get(2).getDistance());

			// Residuals above 0.02 are shown in red, and those at or below it in green.
			textViewPrompt1.setTextColor(distance1 > 0.02 ? Color.RED : Color.GREEN);
			textViewPrompt2.setTextColor(distance2 > 0.02 ? Color.RED : Color.GREEN);
			textViewPrompt3.setTextColor(distance3 > 0.02 ? Color.RED : Color.GREEN);

			// Shown in millimetres truncated toward zero, e.g. 0.0237 becomes "∆:23mm".
			textViewPrompt1.setText(StringUtils.format("∆:%dmm", (int) (distance1 * 1000)));
			textViewPrompt2.setText(StringUtils.format("∆:%dmm", (int) (distance2 * 1000)));
			textViewPrompt3.setText(StringUtils.format("∆:%dmm", (int) (distance3 * 1000)));
		}
		else
		{
			textViewPrompt.setTextColor(Color.BLACK);
			textViewPrompt.setText(AppUtils.getString(R.string.cad_element_type_can_finish));
		}

		((CustomImageButton) layoutView.findViewById(R.id.imageLaserButton_Save)).setEnabled(true);
	}

	/**
	 * True once the active slot holds three records, the most addPoint accepts.
	 */
	public boolean isFull()
	{
		return getLaserCalculateItem().points.size() >= 3;
	}

	/**
	 * Requires a pending record from the edit activity and at least two records in the slot.
	 * Returns false with nothing changed otherwise. The point is inserted first so its id can own
	 * the laser records and name the photo files; if insertion returns a negative id, records and
	 * photos are skipped but the slot is still removed.
	 */
	public boolean savePoints()
	{
		LaserCalculateItem laserCalculateItem = getLaserCalculateItem();

		PointRecord pointRecord = LaserIntersectionPointEditActivity.editingPoint;

		if (null != pointRecord && laserCalculateItem.points.size() >= 2)
		{
			pointRecord.id = PointDataManager2.getInstance().addPoint(pointRecord);
			if (pointRecord.id >= 0)
			{
				for (int i = 0; i < laserCalculateItem.points.size(); ++i)
				{
					long laserId = PointDataManager2.getInstance().saveLaserRecord(pointRecord.id, laserCalculateItem.points.get(i));

					// Each stored laser record id is appended to the intersection, and the point
					// is then updated so these links are persisted.
					pointRecord.intersection.laserIds.add(laserId);
				}

				PointDataManager2.getInstance().updatePoint(pointRecord);

				// save photo
				for (int i = 0; i < laserCalculateItem.photos.size(); ++i)
				{
					String fileName = "";

					// The first photo takes the plain point id, and later ones add a 1-based
					// suffix. For example, id 42 gives 42.jpg, 42_2.jpg and 42_3.jpg in the
					// project photo directory.
					if (i == 0)
					{
						fileName = StringUtils.format("%s/%d.jpg", ProjectManager2.getInstance().getPhotoPath(), pointRecord.id);
					}
					else
					{
						fileName = StringUtils.format("%s/%d_%d.jpg", ProjectManager2.getInstance().getPhotoPath(), pointRecord.id, i + 1);
					}

					File file = new File(fileName);

					// An existing file with the same name is deleted first, so the new photo
					// replaces it.
					if (file.exists())
					{
						file.delete();
					}

					byte[] imgData = laserCalculateItem.photos.get(i);

					if (null != imgData)
					{
						FileOutputStream os = null;
						try
						{
							os = new FileOutputStream(file);

							os.write(imgData, 0, imgData.length);
							os.flush();
						}
						catch (Exception e)
						{
							// A failed write is only printed; the remaining photos are still
							// attempted and the method still reports success.
							e.printStackTrace();
						}
						finally
						{
							if (null != os)
							{
								try
								{
									os.close();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					}
				}
			}

			// Removing the slot shifts any later slots down one index. The next
			// getLaserCalculateItem call appends a fresh empty slot, which keeps the count at
			// three.
			laserItems.remove(selectedPoint);

			refreshView();

			return true;
		}

		return false;
	}

	/**
	 * Lazily pads the list to three slots and forces an out-of-range selectedPoint back to 0, so
	 * the returned item is never null.
	 */
	public LaserCalculateItem getLaserCalculateItem()
	{
		while (laserItems.size() < 3)
		{
			laserItems.add(new LaserCalculateItem());
		}

		if (selectedPoint < 0 || selectedPoint > 2)
		{
			selectedPoint = 0;
		}

		return laserItems.get(selectedPoint);
	}

	/**
	 * Adds a record, and its photo if non-null, to the active slot. Returns false without changes
	 * when the slot already has three records or when the heading is too close to an existing one.
	 */
	public boolean addPoint(LaserRecord laserRecord, byte[] photoData)
	{
		LaserCalculateItem laserCalculateItem = getLaserCalculateItem();

		if (laserCalculateItem.points.size() >= 3)
		{
			return false;
		}

		if (laserCalculateItem.points.size() > 0)
		{
			double heading = laserRecord.getHeading();

			for (int i = 0; i < laserCalculateItem.points.size(); ++i)
			{
				double headingDiff = heading - laserCalculateItem.points.get(i).getHeading();

				// The heading difference is wrapped into the range -180 to 180, e.g. 355 against 3
				// gives 352, then -8.
				while (headingDiff > 180.0)
				{
					headingDiff -= 360.0;
				}

				while (headingDiff < -180.0)
				{
					headingDiff += 360.0;
				}

				// Sightings less than 10 degrees apart in either direction are rejected with a
				// prompt, e.g. the -8 above.
				if (Math.abs(headingDiff) < 10.0)
				{
					AppUtils.showToast(AppUtils.getString(R.string.string_prompt_laser_cross_survey), true);

					return false;
				}
			}
		}

		// A null photo is skipped, so the photos list can be shorter than the points list.
		if (null != photoData)
		{
			laserCalculateItem.photos.add(photoData);
		}

		laserCalculateItem.points.add(laserRecord);

		refreshView();

		return true;
	}

	/**
	 * Remembers whether the laser was already measuring when the layout became visible, so hiding
	 * it only undoes this layout's own change.
	 */
	private boolean	laserPowerState	= false;

	/**
	 * Acts only on a real change of visibility, so repeated calls with the same value never toggle
	 * the laser twice.
	 */
	@Override
	public void setVisibility(int visibility)
	{
		if (getVisibility() != visibility)
		{
			super.setVisibility(visibility);

			if (visibility == View.VISIBLE)
			{
				laserPowerState = DeviceSetting.laserMeasuring;
				if (!laserPowerState)
				{
					MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_LASER_POWER.getCode());
				}
			}
			else
			{
				// The power function is triggered again only if this layout turned the laser on
				// and it is still measuring.
				if (!laserPowerState && DeviceSetting.laserMeasuring)
				{
					MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_LASER_POWER.getCode());
				}
			}
		}
	}
}
