/*
 * The point library's rows: one point of the project a row, by the id the page holds at that
 * position, showing its name, code and grid coordinate. Deleted points show too, for the page that
 * picks them to restore.
 */
package com.melvilor.base.custom;

import android.content.Context;

import com.melvilor.base.widget.ItemClickListener;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.survey.record.PointRecord;

import java.util.ArrayList;

public class PointListAdapter extends TextRowAdapter {

    private boolean navigable = false;

    public PointListAdapter(Context context, ItemClickListener listener, ArrayList<Long> pointIds) {
        super(context, listener, pointIds);
    }

    /** Whether the page can navigate to the selected point. */
    public void setNavigable(boolean navigable) {
        this.navigable = navigable;
    }

    /** The rows show grid coordinates, not latitude and longitude. */
    public boolean isDisplayBLH() {
        return false;
    }

    @Override
    protected String getRowText(int position) {
        PointRecord point = PointDataManager2.getInstance().getPointRecord((Long) getItem(position), true, true);
        if (point == null) {
            return "";
        }
        tagNEhCoord coord = point.getNEhCoord();
        return format("%s  %s  N%.4f E%.4f h%.4f%s", point.name, point.code, coord.getNorth(), coord.getEast(),
                coord.getHeight(), navigable ? "  \u27a4" : "");
    }
}
