/*
 * Main point survey: a screen that the main menu opens (MenuManager, MENU_TYPE_CUSTOM_FUNCTION) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.survey;

import com.melvilor.base.CommonBaseActivity;

public class MainPointSurveyActivity extends CommonBaseActivity {
}
