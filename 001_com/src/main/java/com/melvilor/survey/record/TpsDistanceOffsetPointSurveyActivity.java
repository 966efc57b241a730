/*
 * TPS distance offset point survey: a screen that the main menu opens (MenuManager, MENU_TYPE_SURVEY_TPS_DISTANCE_OFFSET) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.survey.record;

import com.melvilor.base.CommonBaseActivity;

public class TpsDistanceOffsetPointSurveyActivity extends CommonBaseActivity {
}
