/*
 * The plane alignment's intersect points, one row each: coordinates and curve radius.
 */
package com.melvilor.base.custom;

import android.content.Context;

import com.melvilor.base.widget.ItemClickListener;
import com.melvilor.lineroadlib.tagIntersectItem;

import java.util.List;

public class IntersectListAdapter extends TextRowAdapter {

    public IntersectListAdapter(Context context, ItemClickListener listener, List<tagIntersectItem> items) {
        super(context, listener, items);
    }

    @Override
    protected String getRowText(int position) {
        // The constructor only takes tagIntersectItem items, so the cast holds.
        tagIntersectItem item = (tagIntersectItem) getItem(position);
        // Numbered from 1 like the other alignment lists; the radius prints with three decimals
        // and a dot under any locale, so a radius of 800 shows as "R800.000".
        return format("%d  N%.3f E%.3f  R%.3f", position + 1, item.getNorth(), item.getEast(), item.getRadius());
    }
}
