/*
 * The name check of the point add and edit screens (PointLibraryPointAddActivity,
 * SurveyPointEditActivity): a name is needed and may hold no illegal characters. A name that
 * another point of the project holds is answered as the point library answers imported points
 * whose names it holds (PointCommonFragment.savePointByMode): replace the stored point, skip (the
 * screen closes, nothing is kept), or rename to the next free name after the project's last point.
 */
package com.melvilor.project.data;

import android.app.AlertDialog;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.StringUtils;
import com.melvilor.survey.record.PointRecord;

import java.util.ArrayList;

final class PointNameCheck {

    /** Keeps the point under the name the check settled on. */
    interface Saver {
        void save(String name);
    }

    private PointNameCheck() {
    }

    /** Checks the screen's editText_Name for the point being edited (null: a new point). */
    static void check(CommonBaseActivity screen, PointRecord editing, Saver saver) {
        String name = screen.getViewText(R.id.editText_Name).trim();
        if (name.isEmpty()) {
            screen.showToast(R.string.string_prompt_input_name_null);
            return;
        }
        if (StringUtils.hasIllegalChars(name)) {
            screen.showToast(R.string.string_prompt_name_error);
            return;
        }
        ArrayList<Long> others = PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, name);
        if (editing != null) {
            others.remove(Long.valueOf(editing.id));
        }
        if (others.isEmpty()) {
            saver.save(name);
            return;
        }
        String[] choices = {screen.getString(R.string.string_name_repetition_replace),
                screen.getString(R.string.string_name_repetition_skip), screen.getString(R.string.string_name_repetition_rename)};
        new AlertDialog.Builder(screen).setTitle(R.string.string_prompt_name_repeat).setItems(choices, (dialog, which) -> {
            if (which == 0) {
                for (long id : others) {
                    PointDataManager2.getInstance().deletePoint(id);
                }
                saver.save(name);
            } else if (which == 1) {
                screen.finish();
            } else {
                String newName = StringUtils.incrementName(PointDataManager.getInstance().getLastPointName());
                while (PointDataManager.getInstance().containsName(newName)) {
                    newName = StringUtils.incrementName(newName);
                }
                saver.save(newName);
            }
        }).setNegativeButton(R.string.base_button_cancel, null).show();
    }
}
