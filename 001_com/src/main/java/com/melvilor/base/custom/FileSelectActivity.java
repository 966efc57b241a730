/*
 * Picks a file (or names a new one) for an import or export. Extras: RootPath, the folder it
 * opens in; FileFormatList, the formats offered as "Label(*.ext,*.ext)", whose extensions filter
 * the list; InputNameEnable, a new file name may be typed; is_share_mode, the chosen file is
 * shared with another app instead. Folders open on a tap (".." goes up); OK returns result 998
 * with the chosen path in the RootPath extra, the chosen format's extension added to a typed name
 * that has none.
 */
package com.melvilor.base.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonGridBaseActivity;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileSelectActivity extends CommonGridBaseActivity {

    /**
     * The rows shown in the grid; the StringListAdapter wraps this same list, so loadFolder
     * refills it in place rather than replacing it.
     */
    private final ArrayList<String> names = new ArrayList<>();
    /**
     * The FileFormatList labels in order; the format select's ids index this list, which
     * extensions checks before use.
     */
    private final ArrayList<String> formats = new ArrayList<>();
    /**
     * The folder being listed; selectItem changes it, and loadFolder and onConfirm read it.
     */
    private File folder;
    private boolean shareMode;

    @Override
    protected int getLayoutId() {
        return R.layout.base_file_select;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String root = intent.getStringExtra("RootPath");
        // With no RootPath extra the list opens in the app's private files folder.
        folder = new File(root != null ? root : AppUtils.context.getFilesDir().getAbsolutePath());
        shareMode = intent.getBooleanExtra("is_share_mode", false);
        setViewVisibility(R.id.editText_FileName, intent.getBooleanExtra("InputNameEnable", false) ? View.VISIBLE : View.GONE);
        ArrayList<String> list = intent.getStringArrayListExtra("FileFormatList");
        // With no FileFormatList, formats stays empty, extensions returns an empty list and every
        // file is listed.
        if (list != null) {
            formats.addAll(list);
        }
        CustomTextViewLayoutSelect formatSelect = findViewById(R.id.layoutSelect_FileFormat);
        for (String format : formats) {
            formatSelect.addItem(format);
        }
        // Choosing another format reloads the folder so the extension filter follows the choice.
        formatSelect.setOnItemSelectedListener((view, value, id) -> loadFolder());
        adapter = new StringListAdapter(this, this, names);
        gridView.setAdapter(adapter);
        setViewClickListener(R.id.button_OK, v -> onConfirm());
        // The first load comes after the adapter is set, because loadFolder calls
        // notifyDataSetChanged on it.
        loadFolder();
    }

    /** Extensions of the chosen format, lower case without the dot; empty for all files. */
    private ArrayList<String> extensions() {
        ArrayList<String> list = new ArrayList<>();
        // An id outside the list, such as -1 when nothing is chosen, leaves the list empty, which
        // means all files.
        int index = ((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_FileFormat)).getSelectedId();
        if (index >= 0 && index < formats.size()) {
            // For "Text(*.txt,*.CSV)" this finds "txt" and "csv"; \w+ stops at the comma and the
            // parenthesis.
            Matcher matcher = Pattern.compile("\\*\\.(\\w+)").matcher(formats.get(index));
            while (matcher.find()) {
                list.add(matcher.group(1).toLowerCase());
            }
        }
        return list;
    }

    private void loadFolder() {
        names.clear();
        // At the file system root there is no parent, so no ".." row is offered.
        if (folder.getParentFile() != null) {
            names.add("..");
        }
        // listFiles returns null for a folder that can't be read, and the list then holds at most
        // "..".
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            // Files are collected apart and appended after the loop, so every folder row comes
            // before every file row, each group in sorted order.
            ArrayList<String> plain = new ArrayList<>();
            ArrayList<String> exts = extensions();
            for (File file : files) {
                String name = file.getName();
                if (file.isDirectory()) {
                    names.add(name + "/");
                } else if (exts.isEmpty() || exts.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
                    plain.add(name);
                }
            }
            names.addAll(plain);
        }
        setTitleText(folder.getAbsolutePath());
        updateList(-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void selectItem(int position) {
        // The position indexes names, which the last loadFolder built.
        String name = names.get(position);
        if (name.equals("..")) {
            folder = folder.getParentFile();
            loadFolder();
        } else if (name.endsWith("/")) {
            // Strips the "/" that loadFolder appended to mark folders.
            folder = new File(folder, name.substring(0, name.length() - 1));
            loadFolder();
        } else {
            ((EditText) findViewById(R.id.editText_FileName)).setText(name);
        }
    }

    @Override
    protected void onConfirm() {
        // A typed name wins over the selected row.
        String name = getViewText(R.id.editText_FileName).trim();
        if (name.isEmpty()) {
            int index = getSelectedIndex();
            // With nothing selected, a folder or ".." selected, OK does nothing.
            if (index < 0 || names.get(index).endsWith("/") || names.get(index).equals("..")) {
                return;
            }
            name = names.get(index);
        }
        ArrayList<String> exts = extensions();
        // An extension is added only when the name has no dot: "survey" with extensions txt and
        // csv becomes "survey.txt", while "v1.2" stays as typed.
        if (!name.contains(".") && !exts.isEmpty()) {
            name = name + "." + exts.get(0);
        }
        String path = new File(folder, name).getAbsolutePath();
        // In share mode the file goes to the system chooser and the screen stays open with no
        // result set.
        if (shareMode) {
            Intent share = new Intent(Intent.ACTION_SEND).setType("*/*")
                    .putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(this, new File(path)));
            startActivity(Intent.createChooser(share, name));
            return;
        }
        // The chosen path comes back under the same RootPath key that the caller used for the
        // start folder.
        setResult(998, new Intent().putExtra("RootPath", path));
        finish();
    }
}
