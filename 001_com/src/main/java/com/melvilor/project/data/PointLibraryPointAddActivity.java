/*
 * Point add or edit for a typed point: the point library opens it to add a point (PointCommonFragment
 * addPoint, request 0xC4, with the next name in "PointName") and to edit a typed point (editPointAt,
 * request 0xE1, the point in editingPoint). Name, code and the grid coordinate (N, E, H in the
 * project's unit) are entered; OK checks the name (PointNameCheck), leaves the point in editingPoint
 * and returns 998 with its "PointType" and the "Position" it was opened with, and the library keeps it.
 */
package com.melvilor.project.data;

import android.content.Intent;
import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.PointType;
import com.melvilor.coordconvert.CoordinateType;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.survey.record.PointRecord;

public class PointLibraryPointAddActivity extends CommonBaseActivity {

    /** The point being edited, handed over by the opener (null: a new point); the point kept on OK. */
    public static PointRecord editingPoint = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_library_point_add);
        if (editingPoint == null) {
            setViewText(R.id.editText_Name, getIntent().getStringExtra("PointName"));
        } else {
            setViewText(R.id.editText_Name, editingPoint.name);
            setViewText(R.id.editText_Code, editingPoint.code);
            setLengthValue(R.id.editText_North, editingPoint.getNEhCoord().getNorth());
            setLengthValue(R.id.editText_East, editingPoint.getNEhCoord().getEast());
            setLengthValue(R.id.editText_Elevation, editingPoint.getNEhCoord().getHeight());
        }
        setViewClickListener(R.id.button_OK, v -> PointNameCheck.check(this, editingPoint, this::savePoint));
    }

    private void savePoint(String name) {
        PointRecord point = editingPoint != null ? editingPoint : new PointRecord(PointType.POINT_TYPE_INPUT);
        point.name = name;
        point.code = getViewText(R.id.editText_Code).trim();
        point.nehCoord = new tagNEhCoord(getLengthValue(R.id.editText_North), getLengthValue(R.id.editText_East),
                getLengthValue(R.id.editText_Elevation));
        point.blhCoord = CoordSystemManager.getInstance().nehToBlh(point.nehCoord.getNorth(), point.nehCoord.getEast(),
                point.nehCoord.getHeight());
        point.setCoordinateType(CoordinateType.TYPE_COORD_NEH);
        editingPoint = point;
        setResult(998, new Intent().putExtra("PointType", point.getPointType().getCode())
                .putExtra("Position", getIntent().getIntExtra("Position", -1)));
        finish();
    }
}
