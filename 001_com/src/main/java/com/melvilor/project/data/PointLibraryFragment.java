/*
 * The page of the project's points that PointLibraryActivityV2 shows, in the mode it was opened
 * with. Browsing lists the points found by the query, ordered by name; picking deleted points to
 * restore lists the deleted ones. In the pick modes a tap on a point (MODE_SELECT_POINT) or OK on
 * the ticked points (a list, or the points to restore) hands them back with result 998. Choosing the
 * point to stake out (MODE_POINT_STAKEOUT), a tap makes it the stake target; a survey screen that
 * opened the library (ReturnToSurveyMain) gets result 100, else the point stakeout screen opens.
 */
package com.melvilor.project.data;

import android.content.Intent;
import android.view.View;

import cad.export.model.GeoCenter;

import com.example.surveyor.R;
import com.melvilor.survey.MainPointSurveyActivity;
import com.melvilor.survey.WorkMode;

import java.util.ArrayList;
import java.util.HashMap;

public class PointLibraryFragment extends PointCommonFragment {

    private final PointLibraryMode mode;

    public PointLibraryFragment(PointListCallback callback, PointLibraryMode mode) {
        super(callback);
        this.mode = mode;
    }

    private boolean isPickMode() {
        return mode == PointLibraryMode.MODE_SELECT_POINT_LIST || mode == PointLibraryMode.MODE_SELECT_RESTORE_DELETE_POINT;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        int browse = isPickMode() ? View.GONE : View.VISIBLE;
        for (int id : new int[]{R.id.button_Add, R.id.button_Delete, R.id.button_Import,
                R.id.button_Export, R.id.button_Library, R.id.button_Restore}) {
            setViewVisibility(id, browse);
        }
        setViewVisibility(R.id.button_OK, isPickMode() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isEditable() {
        return !isPickMode();
    }

    @Override
    public boolean isMultiSelectable() {
        return true;
    }

    @Override
    protected void runQuery(PointQueryType newQueryType, String queryText) {
        PointDataManager2 data = PointDataManager2.getInstance();
        ArrayList<Long> ids = mode == PointLibraryMode.MODE_SELECT_RESTORE_DELETE_POINT
                ? data.getDeletedPointIds() : data.queryIds(newQueryType, queryText);
        final HashMap<Long, String> names = new HashMap<>();
        for (long id : ids) {
            names.put(id, data.getPointRecord(id, true, true).name);
        }
        final NameComparator comparator = new NameComparator();
        ids.sort((a, b) -> comparator.compareNames(names.get(a), names.get(b)));
        pointIds.clear();
        pointIds.addAll(ids);
    }

    @Override
    public void onItemSelected(int position) {
        if (mode == PointLibraryMode.MODE_SELECT_POINT) {
            getHostActivity().setResult(998, new Intent().putExtra("ObjectID", pointIds.get(position).longValue()));
            getHostActivity().finish();
        } else if (mode == PointLibraryMode.MODE_POINT_STAKEOUT) {
            long id = pointIds.get(position);
            PointDataManager.getInstance().setStakeoutPointId(id);
            for (GeoCenter point : PointDataManager.getInstance().getPointList()) {
                if (point.id == id) {
                    PointDataManager.getInstance().setStakePoint(point);
                }
            }
            if (getHostActivity().getIntent().getBooleanExtra("ReturnToSurveyMain", false)) {
                getHostActivity().setResult(100);
            } else {
                getHostActivity().startActivity(new Intent(getHostActivity(), MainPointSurveyActivity.class)
                        .putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_POINT.getCode()));
            }
            getHostActivity().finish();
        }
    }

    @Override
    protected void confirmSelection() {
        ArrayList<Long> ids = new ArrayList<>();
        for (int position : getSelectedPositions()) {
            ids.add(pointIds.get(position));
        }
        PointLibraryActivityV2.selectedIds = ids;
        getHostActivity().setResult(998);
        getHostActivity().finish();
    }
}
