/*
 * The widening list, one row each: mileage and widening.
 */
package com.melvilor.base.custom;

import android.content.Context;

import com.melvilor.base.widget.ItemClickListener;
import com.melvilor.lineroadlib.tagSuperWidenItem;

import java.util.List;

public class SuperWidenItemAdapter extends TextRowAdapter {

    public SuperWidenItemAdapter(Context context, ItemClickListener listener, List<tagSuperWidenItem> items) {
        super(context, listener, items);
    }

    @Override
    protected String getRowText(int position) {
        // The cast matches the constructor's list type.
        tagSuperWidenItem item = (tagSuperWidenItem) getItem(position);
        // Counts rows from 1; mileage 50 with widening 0.6 shows as "1  K50.000  0.600", with a
        // dot under any locale.
        return format("%d  K%.3f  %.3f", position + 1, item.getMileage(), item.getWiden());
    }
}
