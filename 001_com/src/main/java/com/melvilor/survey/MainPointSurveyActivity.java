/*
 * Main point survey: a screen that the main menu opens (MenuManager, MENU_TYPE_CUSTOM_FUNCTION) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title, taking the work mode it is opened with
 * (the "SurveyWordModeId" extra) into SurveyManager.
 */
package com.melvilor.survey;

import android.os.Bundle;

import com.melvilor.base.CommonBaseActivity;

public class MainPointSurveyActivity extends CommonBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurveyManager.getInstance().setWorkMode(WorkMode.fromId(getIntent().getIntExtra("SurveyWordModeId", WorkMode.WORK_MODE_SURVEY.getCode())));
    }
}
