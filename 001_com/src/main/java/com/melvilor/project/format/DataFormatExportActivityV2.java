/*
 * Data format export, opened by the main menu (MenuManager, MENU_TYPE_PROJECT_EXPORT) and by the point libraries
 * (PointCommonFragment.exportPoints, extra PointLibrary), with DataFormatType naming the data to export: the project's
 * points (ReportExporter), the piling points (PilingPointExporter) or the stake points (StakePointExporter). It offers
 * that exporter's catalogue (loadExportFormats), the format chosen last first, and a file name; Export writes the file
 * into the project's export folder through the exporter's exportFile and shows the outcome. The CAD and DWG formats,
 * which exportFile leaves alone, open the CAD export screen (MxCadExportActivity) on the file with the points to draw.
 */
package com.melvilor.project.format;

import android.content.Intent;
import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.cad.mxcad.MxCadExportActivity;
import com.melvilor.project.ProjectManager2;

import java.io.File;

public class DataFormatExportActivityV2 extends CommonBaseActivity {

    private static final int REQUEST_CAD_EXPORT = 0x00e6;

    /** The format chosen at the last export, offered first the next time. */
    private static int chosenFormat = -1;

    private ReportExporter exporter;
    private CustomTextViewLayoutSelect formatSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_format_export);
        int dataType = getIntent().getIntExtra("DataFormatType", FormatType.FORMAT_TYPE_SURVEY_DATA_EXPORT.getCode());
        if (dataType == FormatType.FORMAT_TYPE_PILING_POINT_EXPORT.getCode()) {
            exporter = PilingPointExporter.getInstance();
        } else if (dataType == FormatType.FORMAT_TYPE_STAKE_POINT_EXPORT.getCode()) {
            exporter = StakePointExporter.getInstance();
        } else {
            exporter = ReportExporter.getInstance();
        }
        exporter.loadExportFormats();
        formatSelect = findViewById(R.id.layoutSelect_FileFormat);
        for (ExportFormat2 format : exporter.formatList) {
            formatSelect.addItem(format.name + "(*." + format.fileType.getExtensions()[0] + ")", format.typeId);
        }
        formatSelect.setSelectedId(chosenFormat);
        setViewText(R.id.editText_FileName, ProjectManager2.getInstance().getProjectName());
        setViewClickListener(R.id.button_Export, v -> export());
    }

    private void export() {
        String name = getViewText(R.id.editText_FileName).trim();
        if (name.isEmpty()) {
            showToast(R.string.base_hint_file_name);
            return;
        }
        int code = formatSelect.getSelectedId();
        chosenFormat = code;
        String path = new File(ProjectManager2.getInstance().getExportPath(),
                name + "." + exporter.getExportFormat(code).fileType.getExtensions()[0]).getPath();
        FormatType type = FormatType.fromCode(code);
        if (type == FormatType.FormatType_CAD || type == FormatType.FormatType_DWG) {
            Intent intent = new Intent(this, MxCadExportActivity.class);
            intent.putExtra("RootPath", path);
            intent.putExtra("ExportPointData", true);
            intent.putExtra("ExportCadMap", false);
            startActivityForResult(intent, REQUEST_CAD_EXPORT);
            return;
        }
        showResult(exporter.exportFile(code, path), path);
    }

    private void showResult(boolean done, String path) {
        if (done) {
            showToast(getString(R.string.string_prompt_export_file_succeed, path));
        } else {
            showToast(R.string.string_prompt_export_file_failed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAD_EXPORT && (resultCode == 998 || resultCode == 100) && data != null) {
            showResult(true, data.getStringExtra("RootPath"));
        }
    }
}
