/*
 * Point library: the screen that the main menu opens (MenuManager, MENU_TYPE_PROJECT_POINT_LIBRARY) and the screens that
 * pick points open, in the mode of the "PointLibraryMode" extra. It shows the project's points in a
 * PointLibraryFragment, hands it the results of the screens it opens (edit, add, import, restore;
 * after a point is added or edited the list is queried again),
 * and answers its worker threads on the main thread: the list is redrawn when a query or a change
 * ends, imported points are saved, and a name clash asks whether to replace, skip or rename.
 */
package com.melvilor.project.data;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.cloud.ShareDataUploadActivity;
import com.melvilor.cloud.ShareFunctionType;

import java.util.ArrayList;

public class PointLibraryActivityV2 extends CommonBaseActivity implements PointCommonFragment.PointListCallback {

    /** The ids picked in a list selection (MODE_SELECT_POINT_LIST, MODE_SELECT_RESTORE_DELETE_POINT), read by the opener. */
    public static ArrayList<Long> selectedIds = null;

    private PointLibraryFragment page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @Override
            public Fragment instantiate(ClassLoader classLoader, String className) {
                if (PointLibraryFragment.class.getName().equals(className)) {
                    return new PointLibraryFragment(PointLibraryActivityV2.this,
                            PointLibraryMode.fromCode(getIntent().getIntExtra("PointLibraryMode", 0)));
                }
                return super.instantiate(classLoader, className);
            }
        });
        super.onCreate(savedInstanceState);
        page = new PointLibraryFragment(this, PointLibraryMode.fromCode(getIntent().getIntExtra("PointLibraryMode", 0)));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
    }

    /** The first query runs here; back from another screen the list is redrawn. */
    @Override
    protected void onResume() {
        super.onResume();
        page.refreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 998 && (requestCode == 0xC4 || requestCode == 0xE1)) {
            // queried again on resume: a stored point that a replaced name removed leaves the list
            page.markReloadPending();
        }
    }

    /** The page after a change: the list redrawn, the waiting state ended. */
    private void showList() {
        runOnUiThread(() -> {
            showWaiting(false);
            page.refreshAdapter();
        });
    }

    @Override
    public void showProgress(boolean visible) {
        runOnUiThread(() -> showWaiting(visible));
    }

    @Override
    public boolean reportProgress(int percent) {
        return true;
    }

    @Override
    public void onRefreshFinished() {
        showList();
    }

    @Override
    public void onSortFinished() {
        showList();
    }

    @Override
    public void onQueryFinished() {
        showList();
    }

    @Override
    public void onSaveFinished(boolean success) {
        runOnUiThread(() -> {
            showWaiting(false);
            if (success) {
                page.markReloadPending();
                page.refreshData();
            } else {
                showToast(R.string.note_import_fail);
            }
        });
    }

    @Override
    public void onImportFinished() {
        page.saveAllPoints();
    }

    @Override
    public void onShareReady(ShareFunctionType functionType, String content, String shareFilePath) {
        runOnUiThread(() -> {
            showWaiting(false);
            Intent intent = new Intent(this, ShareDataUploadActivity.class);
            intent.putExtra("ShareFunctionType", functionType.getCode());
            intent.putExtra("ShareContent", content);
            intent.putExtra("ShareFilePath", shareFilePath);
            startActivity(intent);
        });
    }

    @Override
    public void onDataChanged() {
        showList();
    }

    /** Replace (1), skip (2) or rename (3) the imported points whose names the project holds. */
    @Override
    public void onDuplicateFound() {
        runOnUiThread(() -> {
            showWaiting(false);
            String[] choices = {getString(R.string.string_name_repetition_replace),
                    getString(R.string.string_name_repetition_skip), getString(R.string.string_name_repetition_rename)};
            new AlertDialog.Builder(this).setTitle(R.string.string_prompt_name_repeat)
                    .setItems(choices, (dialog, which) -> page.savePointsWithMode(which + 1))
                    .setNegativeButton(R.string.base_button_cancel, null).show();
        });
    }

    @Override
    public void onIdle() {
        showList();
    }
}
