/*
 * Data format import, opened by the main menu (MenuManager, MENU_TYPE_PROJECT_IMPORT), by the point library
 * (PointCommonFragment, request 0xf1, extras PointLibrary and DataFormatType) and by the road design list
 * (RoadMultiDesignActivity, request R.id.button_Import). It offers the exporter's catalogue formats that have columns,
 * the DataFormatType one chosen first, and a file picked with FileSelectActivity. OK hands a waiting caller result 998
 * with FormatKeyId (the format's code) and RootPath (the file), which the caller imports; opened from the main menu,
 * with no caller waiting, the screen imports the file into the project itself through PointImporter, unless a point
 * of the file has a name the project holds.
 */
package com.melvilor.project.format;

import android.content.Intent;
import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.custom.FileSelectActivity;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.database.ProjectDatabase;
import com.melvilor.survey.record.PointRecord;

import java.util.ArrayList;

public class DataFormatImportActivityV2 extends CommonBaseActivity {

    private static final int REQUEST_SELECT_FILE = 0x00e5;

    private CustomTextViewLayoutSelect formatSelect;
    private String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_format_import);
        formatSelect = findViewById(R.id.layoutSelect_FileFormat);
        ReportExporter exporter = ReportExporter.getInstance();
        if (exporter.formatList.isEmpty()) {
            exporter.loadExportFormats();
        }
        for (ExportFormat2 format : exporter.formatList) {
            if (!format.getFieldList().isEmpty()) {
                formatSelect.addItem(format.name, format.typeId);
            }
        }
        formatSelect.setSelectedId(getIntent().getIntExtra("DataFormatType", PointImporter.getInstance().getFormat().getCode()));
        setViewClickListener(R.id.button_Select, v -> selectFile());
        setViewClickListener(R.id.button_OK, v -> onConfirm());
    }

    /** The picker lists the project's files of the chosen format's name endings. */
    private void selectFile() {
        ExportFormat2 format = ReportExporter.getInstance().getExportFormat(formatSelect.getSelectedId());
        ArrayList<String> formats = new ArrayList<>();
        formats.add(format.name + "(*." + String.join(",*.", format.fileType.getExtensions()) + ")");
        Intent intent = new Intent(this, FileSelectActivity.class);
        intent.putExtra("RootPath", ProjectManager2.getInstance().getFilesPath());
        intent.putStringArrayListExtra("FileFormatList", formats);
        startActivityForResult(intent, REQUEST_SELECT_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_FILE && resultCode == 998 && data != null) {
            filePath = data.getStringExtra("RootPath");
            setViewText(R.id.textView_FilePath, filePath);
        }
    }

    private void onConfirm() {
        if (filePath.isEmpty()) {
            showToast(R.string.base_hint_file_name);
            return;
        }
        if (getCallingActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("FormatKeyId", formatSelect.getSelectedId());
            intent.putExtra("RootPath", filePath);
            setResult(998, intent);
            finish();
            return;
        }
        if (!PointImporter.getInstance().importData(formatSelect.getSelectedId(), filePath)) {
            showToast(R.string.note_import_fail);
            return;
        }
        ArrayList<PointRecord> list = PointImporter.getInstance().getPointList();
        for (PointRecord point : list) {
            if (PointDataManager.getInstance().containsName(point.name)) {
                showToast(R.string.string_prompt_name_repeat);
                return;
            }
        }
        ProjectDatabase.getInstance().beginTransaction();
        for (PointRecord point : list) {
            PointDataManager2.getInstance().addPoint(point);
        }
        ProjectDatabase.getInstance().endTransaction();
        showToast(R.string.string_prompt_import_file_succeed);
        finish();
    }
}
