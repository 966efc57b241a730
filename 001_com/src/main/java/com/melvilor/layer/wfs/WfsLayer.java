/*
 * One WFS feature layer: its name, its colour and its labels' colour (ARGB), and its features
 * (WfsPointItem, WfsTextItem, WfsBlockItem or other drawn entities).
 */
package com.melvilor.layer.wfs;

import cad.export.model.CadEntity;

import java.util.ArrayList;

public class WfsLayer {
    public String name = "";
    public int color = 0xFF000000;
    public int textColor = 0xFF000000;

    private final ArrayList<CadEntity> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public int getItemCount() {
        return items.size();
    }

    public CadEntity getItem(int index) {
        return items.get(index);
    }
}
