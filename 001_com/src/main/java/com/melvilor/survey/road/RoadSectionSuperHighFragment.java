/*
 * Keeps an editable list of super-high items shown in a grid. Add, insert and edit open
 * EditSuperHighItemActivity. The result comes back in onActivityResult as a serialized item plus a
 * position: request 196 inserts or appends it, and 225 replaces an item. Removals change the list
 * directly. The adapter wraps this same list object, and refreshView clears the grid selection
 * after each change.
 */
package com.melvilor.survey.road;

import android.content.Intent;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonGridBaseFragment;
import com.melvilor.base.custom.SuperHighItemAdapter;
import com.melvilor.lineroadlib.tagSuperHighItem;

import java.util.ArrayList;

public class RoadSectionSuperHighFragment extends CommonGridBaseFragment {
    /**
     * One list instance lives as long as the fragment. setSuperHighItems copies into it rather
     * than replacing it, so the adapter built in initAdapter keeps holding the current items. The
     * getter returns this live list.
     */
    private ArrayList<tagSuperHighItem> superHighItems = new ArrayList<>();

    public ArrayList<tagSuperHighItem> getSuperHighItems() {
        return superHighItems;
    }

    public void setSuperHighItems(ArrayList<tagSuperHighItem> superHighItems) {
        this.superHighItems.clear();
        this.superHighItems.addAll(superHighItems);
    }

    @Override
    public void refreshView() {
        if (null == rootView) {
            return;
        }

        // With the selection cleared, insertItem does nothing until a row is picked again.
        adapter.setSelectedPosition(-1);
    }

    @Override
    protected void initAdapter() {
        try {
            // If the adapter cannot be built, the grid is left without one and refreshView is not
            // run.
            adapter = new SuperHighItemAdapter(getContext(), this, superHighItems);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        this.gridView.setAdapter((SuperHighItemAdapter) adapter);
        refreshView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 998 with data is applied; anything else leaves the list as it was.
        if (998 != resultCode || data == null) {
            return;
        }

        if ((requestCode == 196) || requestCode == 225) {
            int position = data.getIntExtra("Position", -1);

            tagSuperHighItem modifiedItem = new tagSuperHighItem();
            modifiedItem.parseString(data.getStringExtra("SuperHighItem"));

            if (requestCode == 196) {
                // The position comes from insertItem; from addItem it defaults to -1. Any value
                // outside 0..size-1 appends. With 3 items, 1 inserts before the old second item,
                // while -1 or 3 appends.
                if (position >= 0 && position < superHighItems.size()) {
                    superHighItems.add(position, modifiedItem);
                } else {
                    superHighItems.add(modifiedItem);
                }
            } else if (requestCode == 225) {
                superHighItems.set(position, modifiedItem);
            }

            refreshView();

            // When the editor asks for a next item, a new add starts at once, so several items can
            // be entered in a row.
            if (data.getBooleanExtra("NextItem", false)) {
                addItem();
            }
        }
    }

    @Override
    public void insertItem() {
        int position = adapter.getSelectedPosition();
        if (position < 0) {
            return;
        }

        Intent intent = new Intent(getContext(), EditSuperHighItemActivity.class);
        intent.putExtra("Position", position);

        getRequestFragment().startActivityForResult(intent, 196);
    }

    @Override
    public void addItem() {
        //添加抬高横断面
        Intent intent = new Intent(getContext(), EditSuperHighItemActivity.class);

        getRequestFragment().startActivityForResult(intent, 196);
    }

    @Override
    protected void refreshItems()
    {
    }

    @Override
    protected void removeItem(int position) {
        superHighItems.remove(position);
    }

    @Override
    protected void removeItems(ArrayList<Integer> indexList) {
        // Indices are removed from last to first so that earlier removals don't shift later ones;
        // this expects indexList in ascending order. For example, [1, 3] removes 3 and then 1.
        for (int i = indexList.size() - 1; i >= 0; --i) {
            // intValue() selects remove by index; passing the Integer itself would call
            // remove(Object).
            superHighItems.remove(indexList.get(i).intValue());
        }

        refreshView();
    }

    @Override
    protected void editItem(int position) {
        if (position < 0) {
            return;
        }

        tagSuperHighItem superHighItem = (tagSuperHighItem) adapter.getItem(position);

        Intent intent = new Intent(getContext(), EditSuperHighItemActivity.class);
        intent.putExtra("Position", position);
        // The item travels as its string form, and onActivityResult rebuilds it with parseString.
        intent.putExtra("SuperHighItem", superHighItem.toString());

        getRequestFragment().startActivityForResult(intent, 225);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getTitle() {
        return AppUtils.getString(R.string.title_road_add_height);
    }

    @Override
    public void onClose() {
    }
}
