/*
 * Road library: the road designs of the session, opened by the main menu (MenuManager: road design
 * without extras; road, point, transect and railway stakeout with "RoadStakeMode" and, for railway,
 * "SurveyMode") and the survey screens' function menu (MenuActionDispatcher, with
 * "ReturnToSurveyMain"). Each design is one road or a multi-road design. Add opens the design
 * screen (RoadMultiDesignActivity) on an empty design; without a stake mode a tapped design opens
 * in it with its "Position", and the roads it returns with 998 (RoadManager's road list) become
 * that design. With a stake mode a tapped design's roads are loaded into RoadManager, its first
 * road the current one, and road stakeout opens in the survey screen (or the screen that opened
 * the library gets them back).
 */
package com.melvilor.survey.road;

import android.content.Intent;

import com.example.surveyor.R;
import com.melvilor.base.CommonGridBaseActivity;
import com.melvilor.base.custom.StringListAdapter;
import com.melvilor.lineroadlib.CStakeRoadManage;
import com.melvilor.lineroadlib.RoadStakeType;
import com.melvilor.survey.MainPointSurveyActivity;
import com.melvilor.survey.WorkMode;

import java.util.ArrayList;

public class RoadLibraryActivity extends CommonGridBaseActivity {
    /** The designs, each its roads in order. */
    private static final ArrayList<ArrayList<CStakeRoadManage>> designs = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_road_library;
    }

    @Override
    protected void initView() {
        adapter = new StringListAdapter(this, this, names);
        listView.setAdapter(adapter);
        refreshNames();
    }

    private void refreshNames() {
        names.clear();
        for (ArrayList<CStakeRoadManage> roads : designs) {
            StringBuilder name = new StringBuilder();
            for (CStakeRoadManage road : roads) {
                name.append(name.length() == 0 ? "" : " + ").append(road.getName());
            }
            names.add(name.toString());
        }
        adapter.notifyDataSetChanged();
    }

    /** Makes RoadManager's road list copies of the design's roads. */
    private static void loadRoads(ArrayList<CStakeRoadManage> roads) {
        RoadDesignHolder.getInstance().clear();
        for (CStakeRoadManage road : roads) {
            CStakeRoadManage copy = new CStakeRoadManage();
            copy.copyFrom(road);
            RoadDesignHolder.getInstance().addRoad(copy);
        }
    }

    @Override
    protected void onAdd() {
        RoadDesignHolder.getInstance().clear();
        Intent intent = new Intent(this, RoadMultiDesignActivity.class);
        intent.putExtra("Position", -1);
        startActivityForResult(intent, R.id.button_Add);
    }

    @Override
    protected void onSelectItem(int position) {
        loadRoads(designs.get(position));
        if (!getIntent().hasExtra("RoadStakeMode")) {
            Intent intent = new Intent(this, RoadMultiDesignActivity.class);
            intent.putExtra("Position", position);
            startActivityForResult(intent, R.id.button_Edit);
            return;
        }
        RoadManager.getInstance().setSelectedIndex(0);
        RoadManager.getInstance().setStakeType(RoadStakeType.fromValue(getIntent().getIntExtra("RoadStakeMode", 0)));
        if (!getIntent().getBooleanExtra("ReturnToSurveyMain", false)) {
            Intent intent = new Intent(this, MainPointSurveyActivity.class);
            intent.putExtra("SurveyWordModeId", getIntent().getIntExtra("SurveyMode", WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode()));
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != 998 || data == null) {
            return;
        }
        ArrayList<CStakeRoadManage> roads = new ArrayList<>();
        for (int i = 0; i < RoadManager.getInstance().getRoadCount(); i++) {
            CStakeRoadManage copy = new CStakeRoadManage();
            copy.copyFrom(RoadManager.getInstance().getRoad(i));
            roads.add(copy);
        }
        int position = data.getIntExtra("Position", -1);
        if (position >= 0 && position < designs.size()) {
            designs.set(position, roads);
        } else {
            designs.add(roads);
        }
        refreshNames();
    }
}
