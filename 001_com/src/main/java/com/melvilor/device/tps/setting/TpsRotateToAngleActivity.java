/*
 * Dialog that collects a horizontal and a vertical angle, typed in or computed from a point picked
 * in the point library. On OK the values go to the static callback if one is registered, or else
 * back to the caller as result 998 with "HorizontalAngle" and "VerticalAngle" extras. A picked
 * point fills both fields from the current position and confirms at once. finish clears the
 * callback, so setCallback applies to one launch only.
 */
package com.melvilor.device.tps.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.NumberParser;
import com.melvilor.base.widget.CustomAngleEditTextLayout;
import com.melvilor.base.widget.CustomLabelLayout;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointLibraryActivityV2;
import com.melvilor.project.data.PointLibraryMode;
import com.melvilor.software.settings.PositionState;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.record.PointRecord;

import geo.core.device.tps.model.VerticalAngleMode;

public class TpsRotateToAngleActivity extends CommonBaseActivity {
	public interface AngleCallback {
		/**
		 * Calls from this class always pass isFinish as false.
		 */
		public void onAngleSet(double angleHorizontal, double angleVertical, boolean isFinish);
	}
	
	/**
	 * Static, so a caller can register before the activity starts; all instances share it.
	 */
	static private AngleCallback	callback = null;

	private void initViews()
	{
		focusEditText(R.id.editText_HorizontalAngle);
		CustomAngleEditTextLayout editTextLayoutVerticalAngle = (CustomAngleEditTextLayout)findViewById(R.id.editText_VerticalAngle);
    	// In horizontal mode an empty entry is hinted as zero; in vertical mode confirm turns a
    	// zero entry into 90.
    	if (SystemConfig.getInstance().getVerticalAngleMode() == VerticalAngleMode.TYPE_HORIZONTAL)
    	{
    		editTextLayoutVerticalAngle.setHint("0°00′00″");
    	}

    	CustomLabelLayout customLabelLayoutAzimuth = (CustomLabelLayout)findViewById(R.id.labelLayout_Azimuth);
		customLabelLayoutAzimuth.setRightBackground(R.drawable.icon_list_select);
		customLabelLayoutAzimuth.setOnRightClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("PointLibraryMode", PointLibraryMode.MODE_SELECT_POINT.getCode());
				intent.setClass(TpsRotateToAngleActivity.this, PointLibraryActivityV2.class);

				// The layout id serves as request code and is matched in onActivityResult.
				startActivityForResult(intent, R.id.linearLayout_GnssPoint);
			}
		});

		setViewClickListener(R.id.button_OK, new View.OnClickListener() {
			public void onClick(View v) {
				confirm();
			}
		});	

		setViewClickListener(R.id.button_Cancel, new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});	

	}

	private void cancel() {
		finish();
	}

	private void confirm() {
		// Only the horizontal angle is required; the vertical field may stay empty.
		if (isViewTextEmpty(R.id.editText_HorizontalAngle))
		{
			showToast(R.string.string_prompt_input_can_not_none);
			return;
		}

		double dVAngle = getAngleValue(R.id.editText_VerticalAngle);
		// In vertical mode a value within 1e-8 of zero becomes 90 before conversion.
		if ((Math.abs(dVAngle) < 1.0e-8) && (SystemConfig.getInstance().getVerticalAngleMode() == VerticalAngleMode.TYPE_VERTICAL))
		{
			dVAngle = 90.0;
		}
		
		double angleH = getAngleValue(R.id.editText_HorizontalAngle);
		// The horizontal angle is reported as typed; the vertical goes through the mode's
		// convertAngle.
		double angleV = SystemConfig.getInstance().getVerticalAngleMode().convertAngle(dVAngle);
		
		if (callback != null)
		{
			callback.onAngleSet(angleH, angleV, false);
		}
		else
		{
			Intent intent = new Intent();
			intent.putExtra("VerticalAngle", angleV);
			intent.putExtra("HorizontalAngle", angleH);
			setResult(998, intent);
		}
		finish();
	}
	
	static public void setCallback(AngleCallback callback1)
	{
		callback = callback1;
	}

	@Override
	public void finish() {
		// Cleared here so a later launch without setCallback falls back to setResult.
		callback = null;
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null)
		{
			return;		
		}

		if (resultCode == 998 && data != null)
		{
			if (requestCode == R.id.linearLayout_GnssPoint)
			{
				// A non-negative ObjectID selects a stored point record; otherwise the coordinates
				// come from the extras, each defaulting to 0.
				long pointIndex = data.getLongExtra("ObjectID", -1) ;
				tagNEhCoord coordEdit;
				if (pointIndex >= 0)
				{
					PointRecord pointRecord = PointDataManager2.getInstance().getPointRecord(pointIndex);
					if (pointRecord == null)
					{
						return;
					}

					coordEdit = pointRecord.getNEhCoord();
				}
				else
				{
					coordEdit = new tagNEhCoord();
					coordEdit.setNorth(data.getDoubleExtra("PointNorth", 0.0));
					coordEdit.setEast(data.getDoubleExtra("PointEast", 0.0));
					coordEdit.setHeight(data.getDoubleExtra("PointHeight", 0.0));
				}
				
				// Without a current position, the origin is used as the station.
				tagNEhCoord coordCurrent = PositionState.getInstance().getCurrentCoord();
				
				if (coordCurrent == null)
				{
					coordCurrent = new tagNEhCoord();
				}
				
				// 方位角计算
				double dAzimuth = NumberParser.azimuth(coordCurrent.getNorth(), coordCurrent.getEast(), coordEdit.getNorth(), coordEdit.getEast());
				setAngleValue(R.id.editText_HorizontalAngle, dAzimuth);
				
				double dS = NumberParser.distance(coordCurrent.getNorth(), coordCurrent.getEast(), coordEdit.getNorth(), coordEdit.getEast());
				// Target height minus station height with heightOffset added.
				double dH = coordEdit.getHeight() - (coordCurrent.getHeight() + PositionState.getInstance().heightOffset);
				
				// atan2(distance, rise) gives the angle from vertical: dH 0 gives 90, and dS 10
				// with dH 10 gives 45.
				double dV = Math.atan2(dS, dH) * 180.0 / Math.PI;
				setAngleValue(R.id.editText_VerticalAngle, SystemConfig.getInstance().getVerticalAngleMode().convertAngle(dV));
				
				// Confirms at once, so picking a point closes the dialog without OK; confirm reads
				// the field back and applies convertAngle again.
				confirm();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tps_rotate_to_angle);

		initViews();
	}
	
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API 26 (Android 8.0) orientation requests are ignored.
		if(android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
		{
			return;
		}
		else
		{
			super.setRequestedOrientation(requestedOrientation);
		}
	}
	
	@Override
	public boolean	isDialogStyle() 
	{
        return true;
	}	
}
