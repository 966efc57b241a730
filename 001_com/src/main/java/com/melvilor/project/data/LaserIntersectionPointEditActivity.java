/*
 * The point a laser intersection gives: named here before it is stored (LaserIntersectCalculateLayout)
 * or edited once stored (the point library). The point comes and goes in editingPoint. OK needs a
 * name; it writes the name, code and note into the point, with the intersection's coordinate when
 * it has one, and returns 998. Going back returns nothing and leaves the point as it was.
 */
package com.melvilor.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.StringUtils;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.survey.record.PointRecord;

public class LaserIntersectionPointEditActivity extends CommonBaseActivity implements View.OnClickListener {

    public static PointRecord editingPoint = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laser_intersection_point_edit);
        setTitleText(getString(R.string.string_laser_intersection_point));
        if (editingPoint == null) {
            finish();
            return;
        }
        setViewText(R.id.editText_Name, editingPoint.name);
        setViewText(R.id.editText_Code, editingPoint.code);
        setViewText(R.id.textView_Note, editingPoint.note);
        tagNEhCoord coord = coordinate();
        setViewText(R.id.textView_Coordinate, StringUtils.format("N:%s E:%s H:%s", StringUtils.formatDouble(coord.getNorth()),
                StringUtils.formatDouble(coord.getEast()), StringUtils.formatDouble(coord.getHeight())));
        setViewClickListener(R.id.button_OK, this);
    }

    /** The intersection's result, or the point's own coordinate when it carries no intersection. */
    private tagNEhCoord coordinate() {
        return editingPoint.intersection != null ? editingPoint.intersection.result : editingPoint.nehCoord;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.button_OK) {
            return;
        }
        if (isViewTextEmpty(R.id.editText_Name)) {
            showToast(R.string.string_prompt_input_name_null);
            return;
        }
        editingPoint.name = getViewText(R.id.editText_Name).trim();
        editingPoint.code = getViewText(R.id.editText_Code);
        editingPoint.note = getViewText(R.id.textView_Note);
        tagNEhCoord coord = coordinate();
        editingPoint.nehCoord = coord;
        editingPoint.blhCoord = CoordSystemManager.getInstance().nehToBlh(coord.getNorth(), coord.getEast(), coord.getHeight());
        setResult(998, new Intent());
        finish();
    }
}
