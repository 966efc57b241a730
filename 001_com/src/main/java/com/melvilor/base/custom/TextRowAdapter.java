/*
 * Base of the list adapters whose rows are one line of text made from the item: the selected or
 * ticked row is highlighted and a tap goes to the screen's ItemClickListener.
 */
package com.melvilor.base.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvilor.base.widget.ItemClickListener;

import java.util.List;
import java.util.Locale;

public abstract class TextRowAdapter extends CommonGridAdapter {

    protected TextRowAdapter(Context context, ItemClickListener listener, List<?> items) {
        super(context, listener, items);
    }

    /** The row's text for the item at the position. */
    protected abstract String getRowText(int position);

    protected static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getRowText(position));
        boolean marked = position == getSelectedIndex() || isChecked(position);
        view.setBackgroundColor(marked ? 0xFFDCEBF7 : 0x00000000);
        bindClick(view, position);
        return view;
    }
}
