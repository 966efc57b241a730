/*
 * Azimuth survey: a screen that the main menu opens (MenuManager, MENU_TYPE_SURVEY_CUSTOM_3) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.custom;

import com.melvilor.base.CommonBaseActivity;

public class AzimuthSurveyActivity extends CommonBaseActivity {
}
