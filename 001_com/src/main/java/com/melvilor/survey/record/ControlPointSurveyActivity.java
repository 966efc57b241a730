/*
 * Control point survey: a screen that the main menu opens (MenuManager, MENU_TYPE_SURVEY_CONTROL_POINT_SURVEY) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.survey.record;

import com.melvilor.base.CommonBaseActivity;

public class ControlPointSurveyActivity extends CommonBaseActivity {
}
