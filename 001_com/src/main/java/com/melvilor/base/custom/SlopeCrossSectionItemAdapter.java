/*
 * A side slope list, one row each: slope ratio, height and berm width.
 */
package com.melvilor.base.custom;

import android.content.Context;

import com.melvilor.base.widget.ItemClickListener;
import com.melvilor.lineroadlib.tagSlopeCrossSectionItem;

import java.util.List;

public class SlopeCrossSectionItemAdapter extends TextRowAdapter {

    public SlopeCrossSectionItemAdapter(Context context, ItemClickListener listener, List<tagSlopeCrossSectionItem> items) {
        super(context, listener, items);
    }

    @Override
    protected String getRowText(int position) {
        // The cast matches the list type the constructor takes.
        tagSlopeCrossSectionItem item = (tagSlopeCrossSectionItem) getItem(position);
        // The ratio is written after "1:", so a ratio of 1.5 shows as "1:1.500"; rows count from 1
        // and Locale.US keeps the dot.
        return format("%d  1:%.3f  H%.3f  B%.3f", position + 1, item.getRatio(), item.getHeight(), item.getBermWidth());
    }
}
