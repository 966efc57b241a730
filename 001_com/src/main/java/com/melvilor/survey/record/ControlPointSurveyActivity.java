/*
 * Control point survey, opened by the main menu (MenuManager, MENU_TYPE_SURVEY_CONTROL_POINT_SURVEY)
 * and the function menu (FUNCTION_TYPE_CONTROL_POINT_SURVEY). Start records the control point of
 * the name typed over several fixes of the receiver through ControlPointReportWriter (each fix
 * goes to its updateRecording; its groups a1, a2, b1.. end the recording by themselves, Stop ends
 * it early); the records taken are listed, and a long tap drops one (setRecordList with the
 * rest). Once the groups are in, the point is kept in the project at the mean of its records;
 * Report writes the HTML and XLS reports (exportHtmlReport, exportReport) to the project's
 * export folder.
 */
package com.melvilor.survey.record;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.surveyor.R;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.base.StringUtils;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;

import java.util.ArrayList;

import lib.gnss.event.GpsTimeEvent;

public class ControlPointSurveyActivity extends CommonEventBaseActivity implements RecordCallback {
    private final ControlPointReportWriter writer = new ControlPointReportWriter();
    private final ArrayList<String> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_point_survey);
        writer.setRecordCallback(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        ListView list = findViewById(R.id.listView);
        list.setAdapter(adapter);
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            ArrayList<GnssSolution> rest = new ArrayList<>(writer.getRecordList());
            rest.remove(position);
            writer.setRecordList(rest, writer.getCoordSystem());
            refreshList();
            return true;
        });
        setViewClickListener(R.id.button_Start, v -> {
            String name = getViewText(R.id.editText_Name).trim();
            if (name.isEmpty()) {
                showToast(R.string.string_prompt_input_name_null);
                return;
            }
            writer.setName(name);
            writer.setCode(getViewText(R.id.editText_Code));
            if (writer.record()) {
                refreshList();
            }
        });
        setViewClickListener(R.id.button_Stop, v -> writer.stopRecording());
        setViewClickListener(R.id.button_Report, v -> {
            String path = ProjectManager2.getInstance().getExportPath() + "/" + writer.surveyName();
            if (writer.exportHtmlReport(path + ".html") && writer.exportReport(path + ".xls")) {
                showToast(path + ".html");
            } else {
                showToast(R.string.control_point_report_failed);
            }
        });
    }

    public void onEventMainThread(GpsTimeEvent event) {
        writer.onLocationUpdate();
    }

    private void refreshList() {
        items.clear();
        for (GnssSolution record : writer.getRecordList()) {
            items.add(StringUtils.format("%s  N %.4f  E %.4f  h %.4f", record.getName(), record.getLocalCoord().getNorth(),
                    record.getLocalCoord().getEast(), record.getLocalCoord().getHeight()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRecordProgress(int index, String message) {
        setViewText(R.id.textView_Progress, message);
        refreshList();
    }

    @Override
    public void showPrompt(boolean valid, String message) {
        setViewText(R.id.textView_Progress, message);
    }

    /** The groups are in: the control point is kept at the mean of its records. */
    @Override
    public void onRecordComplete() {
        PointRecord point = writer.getRecordType();
        point.gnssData = writer.getLatestSolution();
        point.blhCoord.set(point.gnssData.getBlhCoord());
        point.nehCoord.copyFrom(point.gnssData.getLocalCoord());
        point.setTime(point.gnssData.getDateTime());
        PointDataManager2.getInstance().addPoint(point);
        setViewText(R.id.textView_Progress, getString(R.string.control_point_recorded));
    }

    @Override
    protected void onDestroy() {
        writer.setRecordCallback(null);
        super.onDestroy();
    }
}
