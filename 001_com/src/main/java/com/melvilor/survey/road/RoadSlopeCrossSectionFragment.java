/*
 * Shows and edits one of four slope cross-section lists held by RoadDesignHolder, chosen by side
 * (left or right) and by fill or excavation. The grid shows a local copy that refreshView rebuilds
 * from the holder, while every change goes to the holder: removals directly, inserts and edits
 * after EditSlopeCrossSectionItemActivity returns a serialized item. setSlopeOptions should be
 * called before the view is shown, since the two flags pick the list, are passed to the editor and
 * decide the title.
 */
package com.melvilor.survey.road;

import android.content.Intent;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonGridBaseFragment;
import com.melvilor.base.custom.SlopeCrossSectionItemAdapter;
import com.melvilor.base.StringUtils;
import com.melvilor.lineroadlib.tagSlopeCrossSectionItem;

import java.util.ArrayList;

public class RoadSlopeCrossSectionFragment extends CommonGridBaseFragment {
    /**
     * Both false selects the left excavation list; getTitle maps all four combinations.
     */
    private boolean slopeRight = false;
    private boolean slopeFill = false;

    private ArrayList<tagSlopeCrossSectionItem> items = new ArrayList<>();

    public void setSlopeOptions(boolean isRight, boolean isFill)
    {
        slopeRight = isRight;
        slopeFill = isFill;
    }

    @Override
    public void refreshView() {
        if (null == rootView) {
            return;
        }

        // The list is cleared in place because the adapter holds this same object; it only mirrors
        // the holder and is never edited directly.
        items.clear();
        for (int i = 0; i < RoadDesignHolder.getInstance().getSlopeItemCount(slopeRight, slopeFill); ++i) {
            tagSlopeCrossSectionItem modifiedItem = new tagSlopeCrossSectionItem();
            // getSlopeItem fills the object passed in, so a new one is needed for each index.
            RoadDesignHolder.getInstance().getSlopeItem(slopeRight, slopeFill, i, modifiedItem);
            items.add(modifiedItem);
        }

        adapter.setSelectedPosition(-1);
    }

    @Override
    protected void initAdapter() {
        try {
            adapter = new SlopeCrossSectionItemAdapter(getContext(), this, items);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        this.gridView.setAdapter((SlopeCrossSectionItemAdapter) adapter);
        refreshView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (998 != resultCode || data == null) {
            return;
        }

        if ((requestCode == 196) || requestCode == 225) {
            // This is -1 when the editor was opened from addItem.
            int position = data.getIntExtra("Position", -1);

            tagSlopeCrossSectionItem modifiedItem = new tagSlopeCrossSectionItem();
            modifiedItem.parseString(data.getStringExtra("SlopeCrossSectionItem"));

            if (requestCode == 196) {
                // The -1 position from addItem is passed on unchanged; the holder decides where
                // the item goes.
                RoadDesignHolder.getInstance().insertSlopeItem(slopeRight, slopeFill, modifiedItem, position);
            } else if (requestCode == 225) {
                RoadDesignHolder.getInstance().setSlopeItem(slopeRight, slopeFill, position, modifiedItem);
            }

            // The grid is reloaded from the holder, since the local copy does not see the change.
            refreshView();
        }
    }

    @Override
    public void insertItem() {
        int position = adapter.getSelectedPosition();
        if (position < 0) {
            return;
        }

        Intent intent = new Intent(getContext(), EditSlopeCrossSectionItemActivity.class);
        // Every request carries the side and fill flags, so the editor works on the same list.
        intent.putExtra("SlopeFill", slopeFill);
        intent.putExtra("SlopeRight", slopeRight);
        intent.putExtra("Position", position);

        getRequestFragment().startActivityForResult(intent, 196);
    }

    @Override
    public void addItem() {
        Intent intent = new Intent(getContext(), EditSlopeCrossSectionItemActivity.class);
        intent.putExtra("SlopeFill", slopeFill);
        intent.putExtra("SlopeRight", slopeRight);

        getRequestFragment().startActivityForResult(intent, 196);
    }

    @Override
    protected void refreshItems()
    {
    }

    @Override
    protected void removeItem(int position) {
        RoadDesignHolder.getInstance().removeSlopeItem(slopeRight, slopeFill, position);

        // Removal reloads at once because the grid shows a copy, not the holder's list.
        refreshView();
    }

    @Override
    protected void removeItems(ArrayList<Integer> indexList) {
        // Removing from the highest index down keeps earlier indices valid, assuming indexList is
        // ascending.
        for (int i = indexList.size() - 1; i >= 0; --i) {
            RoadDesignHolder.getInstance().removeSlopeItem(slopeRight, slopeFill, indexList.get(i).intValue());
        }

        refreshView();
    }

    @Override
    protected void editItem(int position) {
        if (position < 0) {
            return;
        }

        // The item comes from the local copy, which matches the holder as of the last refreshView.
        tagSlopeCrossSectionItem modifiedItem = (tagSlopeCrossSectionItem) adapter.getItem(position);

        Intent intent = new Intent(getContext(), EditSlopeCrossSectionItemActivity.class);
        intent.putExtra("SlopeFill", slopeFill);
        intent.putExtra("SlopeRight", slopeRight);
        intent.putExtra("Position", position);
        intent.putExtra("SlopeCrossSectionItem", modifiedItem.toString());

        getRequestFragment().startActivityForResult(intent, 225);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getTitle() {
        // Three branches cover left excavation, left fill and right excavation; right fill reaches
        // the final return.
        if (!slopeRight && !slopeFill) {
            return StringUtils.format("%s-%s", AppUtils.getString(R.string.string_left), AppUtils.getString(R.string.string_road_slope_excavation));
        } else if (!slopeRight && slopeFill) {
            return StringUtils.format("%s-%s", AppUtils.getString(R.string.string_left), AppUtils.getString(R.string.string_road_slope_fill));
        } else if (slopeRight && !slopeFill) {
            return StringUtils.format("%s-%s", AppUtils.getString(R.string.string_right), AppUtils.getString(R.string.string_road_slope_excavation));
        }

        return StringUtils.format("%s-%s", AppUtils.getString(R.string.string_right), AppUtils.getString(R.string.string_road_slope_fill));
    }

    @Override
    public void onClose() {
    }
}
