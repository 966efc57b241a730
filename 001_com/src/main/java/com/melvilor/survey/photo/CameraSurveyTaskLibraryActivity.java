/*
 * Lists each subfolder of the project's image library as an item in a three-column grid. A task
 * opens only when its folder holds a ".dat" data file, the one CameraSurveyTaskActivity loads.
 * Deleting removes both the list entry and the folder tree on disk; the other toolbar actions do
 * nothing.
 */
package com.melvilor.survey.photo;

import android.content.Intent;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.CommonGridBaseActivity;
import com.melvilor.base.FileUtils;
import com.melvilor.base.custom.StringListAdapter;
import com.melvilor.project.ProjectManager2;

import java.io.File;
import java.util.ArrayList;

public class CameraSurveyTaskLibraryActivity extends CommonGridBaseActivity {

  /**
   * Folder names in directory-listing order; grid positions index into this list for delete and
   * open.
   */
  private ArrayList<String> taskNames   = new ArrayList<>();

  @Override
  protected void onEditClick() {

  }

  @Override
  protected void onMoveItem(int index) {

  }

  @Override
  protected void onImportClick() {

  }

  @Override
  protected void onExportClick() {

  }

  @Override
  protected void onShareClick() {

  }

  @Override
  protected void onSortClick() {

  }



  @Override
  protected void initData() {
    setTitleText(getString(R.string.main_menu_project_image_library));
    setViewVisibility(R.id.layout_function_normal, View.GONE);

    // If creating the adapter throws, the method returns before binding the grid and listing
    // folders.
    try {
      if (null == adapter) {

        adapter = new StringListAdapter(this, this, taskNames);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    
    this.gridView.setAdapter(adapter);
    this.gridView.setNumColumns(3);

    taskNames.clear();


    File file = new File(ProjectManager2.getInstance().getImageSurveyPath());

    // listFiles gives null when the library path is missing or not a directory, which leaves the
    // list empty; plain files are skipped.
    File[] files = file.listFiles();
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        if (files[i].isDirectory()) {
          String name = files[i].getName();
          taskNames.add(name);
        }
      }
    }
  }

  @Override
  protected void onAddClick() {

  }

  @Override
  public void onDataChanged() {

  }

  @Override
  public void onExitSelectMode() {
    super.onExitSelectMode();

    setViewVisibility(R.id.layout_function_normal, View.GONE);
  }

  @Override
  public void onItemClicked(int position) {
    if (adapter.isSelectMode()) {
      adapter.toggleSelected(position);
    }

    else {
      openItem(position);
    }
  }

  @Override
  protected void deleteItem(int position) {
    // Out-of-range positions are ignored.
    if (position < 0 || position >= taskNames.size()) {
      return;
    }

    String imageFolderName = taskNames.get(position);


    FileUtils.deleteRecursively(new File(ProjectManager2.getInstance().getImageSurveyPath() + "/" + imageFolderName));
    taskNames.remove(position);

  }

  @Override
  protected void deleteItems(ArrayList<Integer> listRemoveID) {
    // 从后往前删除，避免下标错位
    for (int i = listRemoveID.size() - 1; i >= 0; --i) {
      // Working back to front keeps the remaining indices valid only if listRemoveID is in
      // ascending order. The name is read before removal because removal shifts later entries.
      String imageFolderName = taskNames.get(listRemoveID.get(i));

      taskNames.remove(listRemoveID.get(i).intValue());
      FileUtils.deleteRecursively(new File(ProjectManager2.getInstance().getImageSurveyPath() + "/" + imageFolderName));
    }
  }

  @Override
  protected void openItem(int pos) {
    // Only negative positions are rejected; if the task's data file is missing, the tap does
    // nothing.
    if (pos < 0) {
      return;
    }

    String taskName = (String) adapter.getItem(pos);

    File taskDataFileName = new File(FileUtils.findFile(ProjectManager2.getInstance().getImageSurveyPath() + "/" + taskName, "dat"));
    if (taskDataFileName.exists()) {
      Intent intent = new Intent(this, CameraSurveyTaskActivity.class);
      intent.putExtra("TaskName", taskName);

      startActivity(intent);
    }

  }
}
