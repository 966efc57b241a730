/*
 * The attributes of a settings list as rows, one attribute name a row; a tap goes to the screen.
 */
package com.melvilor.base.custom;

import android.content.Context;

import com.melvilor.base.widget.ItemClickListener;

import java.util.List;

import app.gis.data.layertable.AttributeItem;

public class AttributeListAdapter extends TextRowAdapter {

    public AttributeListAdapter(Context context, ItemClickListener listener, List<AttributeItem> items) {
        super(context, listener, items);
    }

    @Override
    protected String getRowText(int position) {
        return ((AttributeItem) getItem(position)).getName();
    }
}
