/*
 * A list of plain text rows (labels, file names); the selected row is highlighted and a tap goes
 * to the screen's ItemClickListener.
 */
package com.melvilor.base.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvilor.base.widget.ItemClickListener;

import java.util.List;

public class StringListAdapter extends CommonGridAdapter {

    public StringListAdapter(Context context, ItemClickListener listener, List<String> items) {
        super(context, listener, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        TextView text = view.findViewById(android.R.id.text1);
        text.setText(String.valueOf(getItem(position)));
        boolean marked = position == getSelectedIndex() || isChecked(position);
        view.setBackgroundColor(marked ? 0xFFDCEBF7 : 0x00000000);
        bindClick(view, position);
        return view;
    }
}
