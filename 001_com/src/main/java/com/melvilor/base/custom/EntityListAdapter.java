/*
 * The entities of one GIS layer as grid rows: each row shows the entity's label (or its ID when
 * it has none), the layer's name and the entity's vertex count; a tap goes to the screen.
 */
package com.melvilor.base.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvilor.base.widget.ItemClickListener;

import java.util.List;

import app.gis.layertable.library.EntityLibrary;
import app.survey.entity.EntityItem;

public class EntityListAdapter extends CommonGridAdapter {
    private EntityLibrary library;

    public EntityListAdapter(Context context, ItemClickListener listener, List<EntityItem> entities) {
        super(context, listener, entities);
    }

    public void setLibrary(EntityLibrary library) {
        this.library = library;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        EntityItem entity = (EntityItem) getItem(position);
        String label = entity.getLabel().isEmpty() ? String.valueOf(entity.getId()) : entity.getLabel();
        ((TextView) view.findViewById(android.R.id.text1)).setText(label);
        String type = library == null ? "" : library.getName() + " ";
        ((TextView) view.findViewById(android.R.id.text2)).setText(type + entity.getVertexCount());
        boolean marked = position == getSelectedIndex() || isChecked(position);
        view.setBackgroundColor(marked ? 0xFFDCEBF7 : 0x00000000);
        bindClick(view, position);
        return view;
    }
}
