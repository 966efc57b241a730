/*
 * Survey point edit: the point library opens it to edit a point the GNSS receiver measured plainly
 * (PointCommonFragment editPointAt for PointType.isSurveyPoint, request 0xE1, the point in
 * editingPoint). Name, code and the measured antenna height (project unit) are edited; a changed
 * antenna height moves the point's heights with it (GnssObservation.setAntennaHeight). OK checks
 * the name (PointNameCheck) and returns 998 with the point's "PointType" and "Position".
 */
package com.melvilor.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.survey.record.PointRecord;

public class SurveyPointEditActivity extends CommonBaseActivity {

    /** The point being edited, handed over by the opener. */
    public static PointRecord editingPoint = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_point_edit);
        if (editingPoint == null) {
            finish();
            return;
        }
        setViewText(R.id.editText_Name, editingPoint.name);
        setViewText(R.id.editText_Code, editingPoint.code);
        if (editingPoint.gnssData != null) {
            setLengthValue(R.id.editText_AntennaHeight, editingPoint.gnssData.getAntennaHeight());
        } else {
            setViewVisibility(R.id.editText_AntennaHeight, View.GONE);
        }
        setViewClickListener(R.id.button_OK, v -> PointNameCheck.check(this, editingPoint, this::savePoint));
    }

    private void savePoint(String name) {
        editingPoint.name = name;
        editingPoint.code = getViewText(R.id.editText_Code).trim();
        if (editingPoint.gnssData != null) {
            double change = editingPoint.gnssData.setAntennaHeight(getLengthValue(R.id.editText_AntennaHeight));
            editingPoint.nehCoord.setHeight(editingPoint.nehCoord.getHeight() + change);
            editingPoint.blhCoord.setHeight(editingPoint.blhCoord.getHeight() + change);
        }
        setResult(998, new Intent().putExtra("PointType", editingPoint.getPointType().getCode())
                .putExtra("Position", getIntent().getIntExtra("Position", -1)));
        finish();
    }
}
