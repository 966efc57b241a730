/*
 * The superelevation list, one row each: mileage and cross slope.
 */
package com.melvilor.base.custom;

import android.content.Context;

import com.melvilor.base.widget.ItemClickListener;
import com.melvilor.lineroadlib.tagSuperHighItem;

import java.util.List;

public class SuperHighItemAdapter extends TextRowAdapter {

    public SuperHighItemAdapter(Context context, ItemClickListener listener, List<tagSuperHighItem> items) {
        super(context, listener, items);
    }

    @Override
    protected String getRowText(int position) {
        // The cast matches the constructor's list type.
        tagSuperHighItem item = (tagSuperHighItem) getItem(position);
        // Counts rows from 1; mileage 120.25 with slope ratio 0.02 shows as "1  K120.250  0.020",
        // with a dot under any locale.
        return format("%d  K%.3f  %.3f", position + 1, item.getMileage(), item.getSlopeRatio());
    }
}
