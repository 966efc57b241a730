/*
 * Total-station multi-round point survey, opened by the main menu (MenuManager,
 * MENU_TYPE_SURVEY_TPS_MULTIPLE_SURVEY) and the function menu (FUNCTION_TYPE_TPS_MULTIPLE_SURVEY,
 * with the "PointCode" and "PointNote" extras). Rounds switches the project's multi-point mode
 * (ProjectSettings) and the number typed is the rounds a point takes (SurveyRecordController).
 * Measure starts the point in the record session (TpsMultiPointRecord) on its first shot and
 * shoots through TpsSurveyController; in rounds each round is a face I and a face II shot, and
 * once all are in the session keeps them as one TpsMultipleRecord, stored under the name typed
 * (a repeated name is asked about).
 */
package com.melvilor.survey.record;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.example.surveyor.R;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.device.tps.command.TpsSurveyController;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.software.settings.SurveyRecordController;
import com.melvilor.survey.RecordState;

import lib.tps.event.StakeResultEvent;

public class TpsMultiplePointSurveyActivity extends CommonEventBaseActivity implements RecordCallback {
    private boolean measuring = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tps_multiple_point_survey);
        setViewText(R.id.editText_Code, getIntent().getStringExtra("PointCode"));
        setViewText(R.id.editText_Rounds, String.valueOf(SurveyRecordController.getInstance().getSurveyRounds()));
        setViewChecked(R.id.checkButton_MultiPoint, ProjectSettings.getInstance().isMultiPointMode());
        ((CompoundButton) findViewById(R.id.checkButton_MultiPoint)).setOnCheckedChangeListener((button, checked) -> {
            ProjectSettings.getInstance().setMultiPointMode(checked);
            ProjectSettings.getInstance().save();
        });
        setViewClickListener(R.id.button_Measure, v -> measure());
    }

    private void measure() {
        RecordSessionManager session = RecordSessionManager.getInstance();
        if (session.getState() == RecordState.RECORD_STATE_NULL) {
            String name = getViewText(R.id.editText_Name).trim();
            if (name.isEmpty()) {
                showToast(R.string.string_prompt_input_name_null);
                return;
            }
            SurveyRecordController.getInstance().setSurveyRounds(getViewIntValue(R.id.editText_Rounds));
            SurveyRecordController.getInstance().save();
            session.setName(name);
            session.setCode(getViewText(R.id.editText_Code));
            session.setNote(getIntent().getStringExtra("PointNote") == null ? "" : getIntent().getStringExtra("PointNote"));
            session.setRecordCallback(this);
            session.setMultiPointMode(ProjectSettings.getInstance().isMultiPointMode());
            session.startRecord();
        }
        measuring = true;
        TpsSurveyController.getInstance().restoreSurveyMode();
    }

    public void onEventMainThread(StakeResultEvent event) {
        RecordSessionManager session = RecordSessionManager.getInstance();
        if (!measuring || event.getDistanceResult() == null || session.getState() != RecordState.RECORD_STATE_RECORDING) {
            return;
        }
        measuring = false;
        session.recordPoint(event.getDistanceResult());
        if (session.getState() == RecordState.RECORD_STATE_NULL && session.getCollectedCount() == 0) {
            // a single shot ends the session itself and leaves its record pending
            onRecordFinish();
        }
    }

    @Override
    public void onCollectProgress(int count, String message) {
        setViewText(R.id.textView_Progress, message);
    }

    /** The shots are in: the point is kept once its name is confirmed. */
    @Override
    public void onRecordFinish() {
        final RecordSessionManager session = RecordSessionManager.getInstance();
        session.confirmPointNameRepeat(false, new RecordManager2.CompletionListener() {
            @Override
            public void onComplete() {
                PointRecord point = session.takeResult();
                setViewText(R.id.textView_Progress, point == null ? "" : point.name);
            }

            @Override
            public void onCancel() {
                session.clearState();
            }
        });
    }

    @Override
    protected void onDestroy() {
        RecordSessionManager session = RecordSessionManager.getInstance();
        session.resetRecord();
        session.setRecordCallback(null);
        super.onDestroy();
    }
}
