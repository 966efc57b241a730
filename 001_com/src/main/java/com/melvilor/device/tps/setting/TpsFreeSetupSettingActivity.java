/*
 * Total-station free set-up (resection), opened by the main menu (MenuManager,
 * MENU_TYPE_TPS_DEVICE_AUTO_SETUP) once the instrument is connected. Add enters or picks a known
 * point through TpsControlPointInputActivity (its extras in, 998 back; a tap on a listed point
 * edits it); Measure shoots, through TpsSurveyController, the first listed point not shot yet.
 * OK solves the station from two or more shot points (TpsSetupRecord.solve), keeps it as a
 * station point of the name typed with the set-up record, and makes it the current set-up
 * (PositionState), oriented on the first known point shot.
 */
package com.melvilor.device.tps.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.surveyor.R;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.base.PointType;
import com.melvilor.device.tps.command.TpsSurveyController;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.software.settings.PositionState;
import com.melvilor.software.settings.SurveyPoint;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.record.TpsSetupRecord;

import java.util.ArrayList;

import cad.export.model.GeoCenter;
import engine.survey.station.measure.model.Observation;
import geo.core.device.tps.model.DistanceResult;
import lib.tps.event.StakeResultEvent;

public class TpsFreeSetupSettingActivity extends CommonEventBaseActivity {
    /**
     * Points and observations form parallel lists: index i of one belongs to index i of the other.
     * Adding a point also adds its empty observation, while editing replaces only the point and
     * leaves its shot in place.
     */
    private final TpsSetupRecord setupRecord = new TpsSetupRecord();
    private final ArrayList<String> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Set by Measure and cleared by the first shot that arrives, so shot events while it is false
     * are ignored.
     */
    private boolean measuring = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tps_free_setup);
        // The adapter wraps the items list itself, so refreshList changes that list and then
        // notifies rather than building a new adapter.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        ListView list = findViewById(R.id.listView);
        list.setAdapter(adapter);
        // A tapped row edits the point at the same index, since refreshList writes one row per
        // point in list order; Position is sent so the result can replace that point.
        list.setOnItemClickListener((parent, view, position, id) -> {
            GeoCenter point = setupRecord.points.get(position);
            Intent intent = new Intent(this, TpsControlPointInputActivity.class);
            intent.putExtra("InputName", true);
            intent.putExtra("Position", position);
            intent.putExtra("PointName", point.name);
            intent.putExtra("PointNorth", point.north);
            intent.putExtra("PointEast", point.east);
            intent.putExtra("PointHeight", point.height);
            // The Add button's id is the request code for both new and edited points;
            // onActivityResult tells them apart only by Position.
            startActivityForResult(intent, R.id.button_Add);
        });
        setViewClickListener(R.id.button_Add, v -> startActivityForResult(
                new Intent(this, TpsControlPointInputActivity.class).putExtra("InputName", true), R.id.button_Add));
        setViewClickListener(R.id.button_Measure, v -> {
            // Only arms the flag and restores the survey mode; the shot itself comes later through
            // onEventMainThread.
            measuring = true;
            TpsSurveyController.getInstance().restoreSurveyMode();
        });
        setViewClickListener(R.id.button_OK, v -> solve());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as a cancelled input, leaves both lists unchanged.
        if (requestCode != R.id.button_Add || resultCode != 998 || data == null) {
            return;
        }
        GeoCenter point = new GeoCenter();
        point.name = data.getStringExtra("PointName");
        point.north = data.getDoubleExtra("PointNorth", 0.0);
        point.east = data.getDoubleExtra("PointEast", 0.0);
        point.height = data.getDoubleExtra("PointHeight", 0.0);
        // A missing Position reads as -1. Any index outside the list appends the point together
        // with an empty observation, so both lists keep the same length.
        int position = data.getIntExtra("Position", -1);
        if (position >= 0 && position < setupRecord.points.size()) {
            setupRecord.points.set(position, point);
        } else {
            setupRecord.points.add(point);
            setupRecord.observations.add(new Observation());
        }
        refreshList();
    }

    /** The shot asked for by Measure: the observation of the first point not shot yet. */
    public void onEventMainThread(StakeResultEvent event) {
        DistanceResult shot = event.getDistanceResult();
        if (!measuring || shot == null) {
            return;
        }
        measuring = false;
        // List order decides which point a shot belongs to: with points A, B, C and only A shot,
        // the next shot goes to B. When every point is already shot, the shot is dropped.
        for (Observation observation : setupRecord.observations) {
            if (observation.getSampleCount() == 0) {
                observation.add(shot.getSlopeDistance(), shot.getVerticalAngleDegrees(), shot.getHorizontalAngle());
                observation.distance.targetType = shot.targetInfo.targetType;
                observation.distance.setPrismConstant(shot.prismConstant);
                observation.distance.horizontalAngle = shot.getHorizontalAngle();
                observation.distance.verticalAngle = shot.getVerticalAngleDegrees();
                break;
            }
        }
        refreshList();
    }

    private void refreshList() {
        items.clear();
        for (int i = 0; i < setupRecord.points.size(); i++) {
            // Looks up the observation by the point's index, which relies on the parallel lists.
            // An unshot point shows only its text; a shot one adds horizontal angle and slope
            // distance to four decimals, for example " : 123.4560, 45.6789".
            DistanceResult shot = setupRecord.observations.get(i).getResult();
            items.add(setupRecord.points.get(i).toString() + (shot == null ? "" : String.format(" : %.4f, %.4f", shot.getHorizontalAngle(), shot.getSlopeDistance())));
        }
        adapter.notifyDataSetChanged();
    }

    private void solve() {
        // A blank or spaces-only name stops here, before anything is solved or stored.
        String name = getViewText(R.id.editText_Name).trim();
        if (name.isEmpty()) {
            showToast(R.string.string_prompt_input_name_null);
            return;
        }
        double instrumentHeight = getLengthValue(R.id.editText_InstrumentHeight);
        // Stored on the record before solve is called, so a failed solve still leaves the last
        // entered height on the record.
        setupRecord.heightOffset = instrumentHeight;
        // A false result shows the incomplete prompt and keeps the screen open, so more points can
        // be added or shot.
        if (!setupRecord.solve()) {
            showToast(R.string.tps_setup_incomplete);
            return;
        }
        PointRecord point = new PointRecord(PointType.POINT_TYPE_TPS_SETUP);
        point.name = name;
        point.record = setupRecord;
        point.nehCoord.copyFrom(setupRecord.getNEhCoord());
        point.blhCoord.set(setupRecord.getBLHCoord());
        // Saved first so that the returned id can link the current set-up to its stored point.
        long id = PointDataManager2.getInstance().addPoint(point);

        SurveyPoint setup = new SurveyPoint();
        setup.name = name;
        setup.type = PointType.TYPE_POINT;
        setup.stationPoint.name = name;
        setup.stationPoint.north = point.nehCoord.getNorth();
        setup.stationPoint.east = point.nehCoord.getEast();
        setup.stationPoint.height = point.nehCoord.getHeight();
        // Stops at the first observation that has a result, taking that point as the reference and
        // its horizontal reading as the orientation; with points A (unshot) and B (shot), B
        // becomes the reference.
        for (int i = 0; setup.refPoint == null; i++) {
            DistanceResult shot = setupRecord.observations.get(i).getResult();
            if (shot != null) {
                setup.refPoint = setupRecord.points.get(i);
                setup.horizontalAngle = shot.getHorizontalAngle();
            }
        }
        setup.instrumentHeight = instrumentHeight;
        setup.recordId = id;
        // The set-up is stored through save before apply makes it current; RESULT_OK tells the
        // opener that a set-up was made.
        PositionState.getInstance().setSurveyPoint(setup);
        PositionState.getInstance().save();
        PositionState.getInstance().apply();
        setResult(RESULT_OK);
        finish();
    }
}
