/*
 * The plane alignment's elements, one row each: mileage, start point, length and radii.
 */
package com.melvilor.base.custom;

import android.content.Context;

import com.melvilor.base.widget.ItemClickListener;
import com.melvilor.lineroadlib.tagElementItem;

import java.util.List;

public class ElementListAdapter extends TextRowAdapter {

    public ElementListAdapter(Context context, ItemClickListener listener, List<tagElementItem> items) {
        super(context, listener, items);
    }

    @Override
    protected String getRowText(int position) {
        // The cast holds because the constructor only takes a list of tagElementItem.
        tagElementItem item = (tagElementItem) getItem(position);
        // Rows are numbered from 1, not from the zero-based position, and format uses Locale.US,
        // so the item at position 0 with mileage 1234.5 prints as "1  K1234.500 ..." with a dot
        // whatever the device language.
        return format("%d  K%.3f  N%.3f E%.3f  L%.3f  R%.3f/%.3f", position + 1, item.getMileage(), item.getNorth(), item.getEast(), item.getLength(), item.getStartRadius(), item.getEndRadius());
    }
}
