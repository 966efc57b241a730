/*
 * Base of the adapters that the grid screens hold (CommonGridBaseActivity/Fragment.adapter): the
 * items, the tapped (selected) row, and a select mode in which taps tick rows for delete or share.
 * A row's view calls back the screen's ItemClickListener with its position; a long press on it
 * puts a grid screen or page in select mode.
 */
package com.melvilor.base.custom;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.melvilor.base.CommonGridBaseActivity;
import com.melvilor.base.CommonGridBaseFragment;
import com.melvilor.base.widget.ItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public abstract class CommonGridAdapter extends BaseAdapter {

    protected final Context context;
    protected final ItemClickListener listener;
    protected List<?> items;
    private int selectedIndex = -1;
    private boolean selectMode = false;
    private boolean editable = true;
    private final TreeSet<Integer> checked = new TreeSet<>();

    protected CommonGridAdapter(Context context, ItemClickListener listener, List<?> items) {
        this.context = context;
        this.listener = listener;
        this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /** Leaving select mode clears the ticks. */
    public void setEditMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            checked.clear();
        }
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void toggleSelected(int position) {
        setChecked(position, !checked.contains(position));
    }

    public void setChecked(int position, boolean check) {
        if (check) {
            checked.add(position);
        } else {
            checked.remove(position);
        }
        notifyDataSetChanged();
    }

    public boolean isChecked(int position) {
        return checked.contains(position);
    }

    /** Ticked positions in ascending order. */
    public ArrayList<Integer> getSelectedPositions() {
        return new ArrayList<>(checked);
    }

    /** Sends a tap on a row's view to the screen. */
    protected void bindClick(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        view.setOnLongClickListener(v -> {
            if (listener instanceof CommonGridBaseFragment) {
                ((CommonGridBaseFragment) listener).onItemLongClick(position);
                return true;
            }
            return listener instanceof CommonGridBaseActivity && ((CommonGridBaseActivity) listener).onItemLongClick(position);
        });
    }
}
