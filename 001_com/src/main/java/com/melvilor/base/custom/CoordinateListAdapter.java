/*
 * The plane alignment's coordinate items, one row each: mileage and coordinates.
 */
package com.melvilor.base.custom;

import android.content.Context;

import com.melvilor.base.widget.ItemClickListener;
import com.melvilor.lineroadlib.tagCoordinateItem;

import java.util.List;

public class CoordinateListAdapter extends TextRowAdapter {

    public CoordinateListAdapter(Context context, ItemClickListener listener, List<tagCoordinateItem> items) {
        super(context, listener, items);
    }

    @Override
    protected String getRowText(int position) {
        tagCoordinateItem item = (tagCoordinateItem) getItem(position);
        // Rows are numbered from 1, and the mileage is printed as a plain number with three
        // decimals rather than in chainage form. For example, position 0 at mileage 1234.5 reads
        // "1  K1234.500 …", not K1+234.500.
        return format("%d  K%.3f  N%.3f E%.3f", position + 1, item.getMileage(), item.getNorth(), item.getEast());
    }
}
