/*
 * The profile page of the road design screen (RoadDesignActivity): lists the grade change points of
 * the road held by RoadDesignHolder (mileage, height, vertical curve radius) and adds the one typed
 * in, in mileage order. Road stakeout takes its design heights from them.
 */
package com.melvilor.survey.road;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonV4Fragment;
import com.melvilor.base.custom.StringListAdapter;
import com.melvilor.lineroadlib.tagVerticalCurveItem;

import java.util.ArrayList;
import java.util.Locale;

public class RoadVerticalCurveFragment extends CommonV4Fragment {
    /**
     * The list's text, one row per grade change point in the holder's order, rebuilt in full on
     * each refresh.
     */
    private final ArrayList<String> rows = new ArrayList<>();
    private StringListAdapter adapter;

    @Override
    public String getTitle() {
        return AppUtils.getString(R.string.string_road_vertical_curve);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_road_vertical_curve, container, false);
        adapter = new StringListAdapter(getContext(), null, rows);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        findViewById(R.id.button_Add).setOnClickListener(v -> addItem());
        // The list is filled here because a page that is replaced and shown again builds a new
        // view and adapter.
        refreshView();
        return rootView;
    }

    /**
     * Finds the insertion index by scanning up to the first point whose mileage is strictly
     * greater, so the list stays in mileage order. Example: mileages 0, 100, 200 and a new 150
     * skip 0 and 100 and stop at index 2. A new 100 goes after the existing 100, so equal mileages
     * keep the order they were added in. An empty list gives index 0.
     */
    private void addItem() {
        tagVerticalCurveItem item = new tagVerticalCurveItem();
        item.setMileage(getLengthValue(R.id.editText_Mileage));
        item.setHeight(getLengthValue(R.id.editText_Height));
        item.setRadius(getLengthValue(R.id.editText_Radius));
        RoadDesignHolder holder = RoadDesignHolder.getInstance();
        int position = 0;
        // One scratch item is refilled by each read rather than allocating a new item per point.
        tagVerticalCurveItem other = new tagVerticalCurveItem();
        while (position < holder.getVerticalCurveCount()) {
            holder.getVerticalCurveItem(position, other);
            if (other.getMileage() > item.getMileage()) {
                break;
            }
            position++;
        }
        holder.insertVerticalCurveItem(item, position);
        refreshView();
    }

    @Override
    public void refreshView() {
        // Before onCreateView there is no view or adapter to update.
        if (rootView == null) {
            return;
        }
        rows.clear();
        tagVerticalCurveItem item = new tagVerticalCurveItem();
        for (int i = 0; i < RoadDesignHolder.getInstance().getVerticalCurveCount(); i++) {
            RoadDesignHolder.getInstance().getVerticalCurveItem(i, item);
            // Locale.US keeps the decimal point whatever the device language, so mileage 150,
            // height 12.5 and radius 3000 read "150.000  12.500  R 3000.000".
            rows.add(String.format(Locale.US, "%.3f  %.3f  R %.3f", item.getMileage(), item.getHeight(), item.getRadius()));
        }
        adapter.notifyDataSetChanged();
    }
}
