/*
 * Stakeout line library: the lines of line stakeout (LineStakeout), opened by the main menu
 * (MenuManager: line stakeout with "LineLibraryType", geophysical stakeout with its
 * "SurveyWordModeId") and the survey screens' function menu (MenuActionDispatcher, with
 * "ReturnToSurveyMain"). It lists the lines, adds one from its name, start mileage and start and
 * end points, and a tapped line becomes the line staked out: the survey screen opens in the work
 * mode given (line stakeout by default), or, opened from a survey screen, the screen returns to it.
 */
package com.melvilor.survey.stakeout;

import android.content.Intent;

import com.example.surveyor.R;
import com.melvilor.base.CommonGridBaseActivity;
import com.melvilor.base.custom.StringListAdapter;
import com.melvilor.lineroadlib.tagPolylineItem;
import com.melvilor.survey.MainPointSurveyActivity;
import com.melvilor.survey.WorkMode;

import java.util.ArrayList;

public class StakeoutLineLibraryActivity extends CommonGridBaseActivity {
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stakeout_line_library;
    }

    @Override
    protected void initView() {
        adapter = new StringListAdapter(this, this, names);
        listView.setAdapter(adapter);
        refreshNames();
    }

    private void refreshNames() {
        names.clear();
        for (int i = 0; i < LineStakeout.getInstance().getCount(); i++) {
            names.add(LineStakeout.getInstance().getItem(i).getName());
        }
        updateList(LineStakeout.getInstance().getCurrentIndex());
    }

    @Override
    protected void onAdd() {
        double startNorth = getLengthValue(R.id.editText_StartNorth);
        double startEast = getLengthValue(R.id.editText_StartEast);
        double endNorth = getLengthValue(R.id.editText_EndNorth);
        double endEast = getLengthValue(R.id.editText_EndEast);
        if (startNorth == endNorth && startEast == endEast) {
            showToast(R.string.string_line_library_same_points);
            return;
        }
        tagPolylineItem line = new tagPolylineItem(getViewText(R.id.editText_Name), getLengthValue(R.id.editText_StartMileage));
        line.addVertex(startNorth, startEast, getLengthValue(R.id.editText_StartHeight));
        line.addVertex(endNorth, endEast, getLengthValue(R.id.editText_EndHeight));
        LineStakeout.getInstance().addItem(line);
        refreshNames();
    }

    @Override
    protected void onSelectItem(int position) {
        LineStakeout.getInstance().select(position);
        if (!getIntent().getBooleanExtra("ReturnToSurveyMain", false)) {
            Intent intent = new Intent(this, MainPointSurveyActivity.class);
            intent.putExtra("SurveyWordModeId", getIntent().getIntExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_LINE.getCode()));
            startActivity(intent);
        }
        finish();
    }
}
