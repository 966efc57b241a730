/*
 * Keeps an editable list of super-widen items shown in a grid. New, inserted and edited items are
 * entered in EditSuperWidenItemActivity. onActivityResult parses the returned item and puts it at
 * the returned position: request 196 inserts or appends it, and 225 overwrites. Deletions act on
 * the list at once. The adapter shares this list object, and refreshView only clears the grid
 * selection.
 */
package com.melvilor.survey.road;

import android.content.Intent;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonGridBaseFragment;
import com.melvilor.base.custom.SuperWidenItemAdapter;
import com.melvilor.lineroadlib.tagSuperWidenItem;

import java.util.ArrayList;

public class RoadSectionSuperWidenFragment extends CommonGridBaseFragment {
    /**
     * The same instance is handed to the adapter, so setSuperWidenItems refills it in place, and
     * the getter exposes it rather than a copy.
     */
    private ArrayList<tagSuperWidenItem> superWidenItems = new ArrayList<>();

    public ArrayList<tagSuperWidenItem> getSuperWidenItems() {
        return superWidenItems;
    }

    public void setSuperWidenItems(ArrayList<tagSuperWidenItem> superWidenItems) {
        this.superWidenItems.clear();
        this.superWidenItems.addAll(superWidenItems);
    }

    @Override
    public void refreshView() {
        if (null == rootView) {
            return;
        }

        adapter.setSelectedPosition(-1);
    }

    @Override
    protected void initAdapter() {
        try {
            // A failed construction leaves the grid without an adapter and skips refreshView.
            adapter = new SuperWidenItemAdapter(getContext(), this, superWidenItems);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        this.gridView.setAdapter((SuperWidenItemAdapter) adapter);
        refreshView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than code 998 with data are ignored.
        if (998 != resultCode || data == null) {
            return;
        }

        if ((requestCode == 196) || requestCode == 225) {
            int position = data.getIntExtra("Position", -1);

            tagSuperWidenItem modifiedItem = new tagSuperWidenItem();
            modifiedItem.parseString(data.getStringExtra("SuperWidenItem"));

            if (requestCode == 196) {
                // Positions in range insert before that index. The -1 default sent by addItem, or
                // any value out of range, appends at the end.
                if (position >= 0 && position < superWidenItems.size()) {
                    superWidenItems.add(position, modifiedItem);
                } else {
                    superWidenItems.add(modifiedItem);
                }
            } else if (requestCode == 225) {
                superWidenItems.set(position, modifiedItem);
            }

            refreshView();

            // If the editor returned NextItem=true, another add is opened straight away.
            if (data.getBooleanExtra("NextItem", false)) {
                addItem();
            }
        }
    }

    @Override
    public void insertItem() {
        // Insert requires a selected row; the new item is placed before it.
        int position = adapter.getSelectedPosition();
        if (position < 0) {
            return;
        }

        Intent intent = new Intent(getContext(), EditSuperWidenItemActivity.class);
        intent.putExtra("Position", position);

        getRequestFragment().startActivityForResult(intent, 196);
    }

    @Override
    public void addItem() {
        Intent intent = new Intent(getContext(), EditSuperWidenItemActivity.class);

        getRequestFragment().startActivityForResult(intent, 196);
    }

    @Override
    protected void refreshItems()
    {
    }

    @Override
    protected void removeItem(int position) {
        superWidenItems.remove(position);
    }

    @Override
    protected void removeItems(ArrayList<Integer> indexList) {
        // Walking indexList backwards keeps the remaining indices valid, provided the list is
        // ascending. Removing [0, 2] from four items takes out 2 and then 0.
        for (int i = indexList.size() - 1; i >= 0; --i) {
            superWidenItems.remove(indexList.get(i).intValue());
        }

        refreshView();
    }

    @Override
    protected void editItem(int position) {
        if (position < 0) {
            return;
        }

        tagSuperWidenItem superWidenItem = (tagSuperWidenItem) adapter.getItem(position);

        Intent intent = new Intent(getContext(), EditSuperWidenItemActivity.class);
        intent.putExtra("Position", position);
        // Sent as text; parseString in onActivityResult turns the returned text back into an item.
        intent.putExtra("SuperWidenItem", superWidenItem.toString());

        getRequestFragment().startActivityForResult(intent, 225);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getTitle() {
        return AppUtils.getString(R.string.title_road_add_width);
    }

    @Override
    public void onClose() {
    }
}
