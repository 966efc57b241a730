/*
 * Project manage, opened by the main menu (MenuManager, MENU_TYPE_PROJECT_MANAGE): lists the projects under the
 * program's project folder and names the open one. A tapped project is opened; New opens (and so creates) the project
 * named in the name field, which may not be empty. Opening goes through ProjectManager2.open.
 */
package com.melvilor.project;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ProjectManageActivity extends CommonBaseActivity {

    private final ArrayList<String> projectNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_manage);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, projectNames);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openProject(projectNames.get(position)));
        setViewClickListener(R.id.button_Add, v -> openProject(getViewText(R.id.editText_Name).trim()));
        refresh();
    }

    private void openProject(String name) {
        if (name.isEmpty()) {
            showToast(R.string.string_prompt_project_name_empty);
            return;
        }
        if (!ProjectManager2.getInstance().open(name)) {
            showToast(R.string.string_prompt_project_open_failed);
        }
        refresh();
    }

    /** Lists the project folders again and names the open project. */
    private void refresh() {
        projectNames.clear();
        File[] folders = new File(ProjectManager2.getInstance().getRootPath() + "/Projects").listFiles(File::isDirectory);
        if (folders != null) {
            for (File folder : folders) {
                projectNames.add(folder.getName());
            }
        }
        Collections.sort(projectNames);
        adapter.notifyDataSetChanged();
        ProjectManager2 project = ProjectManager2.getInstance();
        setViewText(R.id.textView_Name, project.isProjectLoaded()
                ? getString(R.string.label_project_current, project.getProjectName()) : getString(R.string.string_prompt_load_project));
    }
}
