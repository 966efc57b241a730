/*
 * Total-station set-up by orientation, opened by the main menu (MenuManager,
 * MENU_TYPE_TPS_DEVICE_ORIENTATION) once the instrument is connected. The station and the
 * backsight are known points entered or picked through TpsControlPointInputActivity (its extras
 * in, 998 back); Measure shoots the backsight through TpsSurveyController, and OK makes the
 * station, its instrument height and the backsight reading the current set-up (PositionState),
 * stored with the project, so the readings that follow are azimuths from the station.
 */
package com.melvilor.device.tps.setting;

import android.content.Intent;
import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.base.PointType;
import com.melvilor.base.StringUtils;
import com.melvilor.device.tps.command.TpsSurveyController;
import com.melvilor.software.settings.PositionState;
import com.melvilor.software.settings.SurveyPoint;

import cad.export.model.GeoCenter;
import geo.core.device.tps.model.DistanceResult;
import lib.tps.event.StakeResultEvent;

public class TpsOrientationSetupSettingActivity extends CommonEventBaseActivity {
    private GeoCenter station = null;
    private GeoCenter backsight = null;
    private DistanceResult backsightShot = null;
    private boolean measuring = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tps_orientation_setup);
        setViewClickListener(R.id.button_Station, v -> inputPoint(station, R.id.button_Station));
        setViewClickListener(R.id.button_Backsight, v -> inputPoint(backsight, R.id.button_Backsight));
        setViewClickListener(R.id.button_Measure, v -> {
            measuring = true;
            TpsSurveyController.getInstance().restoreSurveyMode();
        });
        setViewClickListener(R.id.button_OK, v -> {
            if (station == null || backsight == null || backsightShot == null) {
                showToast(R.string.tps_setup_incomplete);
                return;
            }
            SurveyPoint setup = new SurveyPoint();
            setup.name = station.name;
            setup.type = PointType.TYPE_POINT;
            setup.stationPoint = station;
            setup.refPoint = backsight;
            setup.instrumentHeight = getLengthValue(R.id.editText_InstrumentHeight);
            setup.horizontalAngle = backsightShot.getHorizontalAngle();
            setup.backsightObservation = backsightShot;
            PositionState.getInstance().setSurveyPoint(setup);
            PositionState.getInstance().save();
            PositionState.getInstance().apply();
            setResult(RESULT_OK);
            finish();
        });
    }

    /** Opens the control point input with the point's values (none for a new one). */
    private void inputPoint(GeoCenter point, int requestCode) {
        Intent intent = new Intent(this, TpsControlPointInputActivity.class);
        intent.putExtra("InputName", true);
        if (point != null) {
            intent.putExtra("PointName", point.name);
            intent.putExtra("PointNorth", point.north);
            intent.putExtra("PointEast", point.east);
            intent.putExtra("PointHeight", point.height);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != 998 || data == null) {
            return;
        }
        GeoCenter point = new GeoCenter();
        point.name = data.getStringExtra("PointName");
        point.north = data.getDoubleExtra("PointNorth", 0.0);
        point.east = data.getDoubleExtra("PointEast", 0.0);
        point.height = data.getDoubleExtra("PointHeight", 0.0);
        if (requestCode == R.id.button_Station) {
            station = point;
            setViewText(R.id.textView_Station, point.toString());
        } else if (requestCode == R.id.button_Backsight) {
            backsight = point;
            setViewText(R.id.textView_Backsight, point.toString());
        }
    }

    /** The backsight shot asked for by Measure. */
    public void onEventMainThread(StakeResultEvent event) {
        if (!measuring || event.getDistanceResult() == null) {
            return;
        }
        measuring = false;
        backsightShot = event.getDistanceResult();
        setViewText(R.id.textView_Shot, StringUtils.format("HA %.4f  SD %.4f", backsightShot.getHorizontalAngle(), backsightShot.getSlopeDistance()));
    }
}
