/*
 * The sketch screen's photo grid: one thumbnail per sketch page (its photo, or an empty square),
 * the selected page framed. A tap selects the page through the grid screen's onItemClicked (the
 * screen's ItemClickListener takes its tool menu).
 */
package com.melvilor.base.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.melvilor.base.CommonGridBaseActivity;
import com.melvilor.base.widget.ItemClickListener;
import com.melvilor.cad.sketch.SketchItem;

import java.util.ArrayList;

public class PhotoGridAdapter extends CommonGridAdapter {

    public PhotoGridAdapter(Context context, ItemClickListener listener, ArrayList<SketchItem> items) {
        super(context, listener, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = (int) (96 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setPadding(4, 4, 4, 4);
        SketchItem item = (SketchItem) getItem(position);
        view.setImageBitmap(item.getPhotoLayer() != null ? item.getPhotoLayer().getPhoto() : null);
        view.setBackgroundColor(position == getSelectedIndex() ? Color.BLUE : Color.LTGRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof CommonGridBaseActivity) {
                    ((CommonGridBaseActivity) context).onItemClicked(position);
                }
            }
        });
        return view;
    }
}
