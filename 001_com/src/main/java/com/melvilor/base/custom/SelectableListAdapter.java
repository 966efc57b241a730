/*
 * The list of WMS servers in the layer settings (WmsConfigList): a row per server with a check box
 * that switches the server on or off (the screen's onItemCheck) and its name; a tap on the name goes
 * to the screen. The server whose map slot is the map in use (setMapType) is highlighted.
 */
package com.melvilor.base.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvilor.base.CommonGridBaseFragment;
import com.melvilor.layer.NetworkMapType;
import com.melvilor.layer.wms.WmsConfigList;
import com.melvilor.layer.wms.WmsServerConfig;

public class SelectableListAdapter extends CommonGridAdapter {
    private final CommonGridBaseFragment screen;
    private int mapType = -1;

    public SelectableListAdapter(Context context, CommonGridBaseFragment screen) {
        super(context, screen, WmsConfigList.getInstance());
        this.screen = screen;
    }

    /** The code of the map in use; a WMS slot's code is the first WMS code plus the server index. */
    public void setMapType(int mapType) {
        this.mapType = mapType;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        CheckBox check = new CheckBox(context);
        check.setChecked(isChecked(position));
        check.setOnClickListener(v -> {
            toggleSelected(position);
            screen.onItemCheck(position);
        });
        TextView name = new TextView(context);
        name.setText(((WmsServerConfig) getItem(position)).label);
        row.addView(check);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        boolean inUse = mapType == NetworkMapType.NETWORK_MAP_TYPE_WMS_CUSTOM.getCode() + position;
        row.setBackgroundColor(inUse || position == getSelectedIndex() ? 0xFFDCEBF7 : 0x00000000);
        bindClick(name, position);
        return row;
    }
}
