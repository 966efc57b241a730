/*
 * Survey range setting: a screen that the main menu opens (MenuManager, MENU_TYPE_PROJECT_SURVEY_RANGE_SETTING) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.setting;

import com.melvilor.base.CommonBaseActivity;

public class SurveyRangeSettingActivity extends CommonBaseActivity {
}
