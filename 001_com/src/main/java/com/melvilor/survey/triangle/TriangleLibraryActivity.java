/*
 * Triangle library: the elevation-control areas of triangle stakeout (TriangleSurvey), opened by
 * the main menu (MenuManager, MENU_TYPE_SURVEY_ELEVATION_STATEOUT). It lists the areas of the
 * project's triangle file (PointStyleSettings; a new one in the project folder when there is none),
 * adds one or edits the tapped one in AddElevationControlActivity ("DataType" and "Position" in,
 * "NetTriangleItem" with result 998 back) and writes the file again, and stakes out the tapped area:
 * it becomes the current one and the survey screen opens in triangle stakeout.
 */
package com.melvilor.survey.triangle;

import android.content.Intent;

import com.example.surveyor.R;
import com.melvilor.base.CommonGridBaseActivity;
import com.melvilor.base.custom.StringListAdapter;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.settings.PointStyleSettings;
import com.melvilor.survey.MainPointSurveyActivity;
import com.melvilor.survey.WorkMode;

import java.util.ArrayList;

public class TriangleLibraryActivity extends CommonGridBaseActivity {
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_triangle_library;
    }

    @Override
    protected void initView() {
        PointStyleSettings settings = PointStyleSettings.getInstance();
        TriangleSurvey.getInstance().load(settings.hasTriangleFile() ? settings.getTriangleFile() : null);
        adapter = new StringListAdapter(this, this, names);
        listView.setAdapter(adapter);
        refreshNames();
    }

    private void refreshNames() {
        names.clear();
        for (int i = 0; i < TriangleSurvey.getInstance().getCount(); i++) {
            names.add(TriangleSurvey.getInstance().getItem(i).name);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAdd() {
        Intent intent = new Intent(this, AddElevationControlActivity.class);
        intent.putExtra("DataType", 1);
        intent.putExtra("Position", -1);
        startActivityForResult(intent, R.id.button_Add);
    }

    @Override
    protected void onEditItem(int position) {
        Intent intent = new Intent(this, AddElevationControlActivity.class);
        intent.putExtra("Position", position);
        intent.putExtra("NetTriangleItem", TriangleSurvey.getInstance().getItem(position).toString());
        startActivityForResult(intent, R.id.button_Edit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TriangleItem item = new TriangleItem();
        if (resultCode != 998 || data == null || !item.parseString(data.getStringExtra("NetTriangleItem"))) {
            return;
        }
        TriangleSurvey.getInstance().setItem(data.getIntExtra("Position", -1), item);
        PointStyleSettings settings = PointStyleSettings.getInstance();
        if (settings.getTriangleFile().isEmpty()) {
            settings.setTriangleFile(ProjectManager2.getInstance().getProjectPath() + "/ElevationControl.txt");
            settings.save();
        }
        TriangleSurvey.getInstance().save(settings.getTriangleFile());
        refreshNames();
    }

    /** Stakes out the tapped area. */
    @Override
    protected void onConfirm() {
        if (getSelectedIndex() < 0) {
            return;
        }
        TriangleSurvey.getInstance().select(getSelectedIndex());
        Intent intent = new Intent(this, MainPointSurveyActivity.class);
        intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_TRIANGLE.getCode());
        startActivity(intent);
        finish();
    }
}
