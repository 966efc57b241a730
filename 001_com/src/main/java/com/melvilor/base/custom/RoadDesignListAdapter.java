/*
 * The roads of a multi-road design, one row each: name, mileage range and design type.
 */
package com.melvilor.base.custom;

import android.content.Context;

import com.melvilor.base.widget.ItemClickListener;
import com.melvilor.survey.road.RoadDesignItem;

import java.util.List;

public class RoadDesignListAdapter extends TextRowAdapter {

    public RoadDesignListAdapter(Context context, ItemClickListener listener, List<RoadDesignItem> items) {
        super(context, listener, items);
    }

    @Override
    protected String getRowText(int position) {
        RoadDesignItem item = (RoadDesignItem) getItem(position);
        return format("%s  K%.3f-K%.3f  ", item.name, item.startMileage, item.endMileage) + RoadDesignItem.getDesignTypeName(item.designType);
    }
}
