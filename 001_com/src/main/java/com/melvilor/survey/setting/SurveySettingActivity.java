/*
 * Survey settings: the screen that the survey screens' function menu opens (MenuActionDispatcher).
 * It hosts the project's point attribute page (SettingAttributeFragment): Add opens the attribute
 * editor, OK saves the list into the project settings and closes, Cancel closes without saving.
 */
package com.melvilor.survey.setting;

import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.CommonGridBaseFragment;

public class SurveySettingActivity extends CommonBaseActivity {
    private CommonGridBaseFragment page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_setting);
        page = new SettingAttributeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_SettingPage, page).commitNow();
        setTitleText(page.getTitle());
        setViewClickListener(R.id.button_Add, v -> page.openAddAttribute());
        setViewClickListener(R.id.button_OK, v -> {
            page.saveAttributes();
            setResult(RESULT_OK);
            finish();
        });
        setViewClickListener(R.id.button_Cancel, v -> finish());
    }
}
