/*
 * Sample plot library: a screen that the main menu opens (MenuManager, MENU_TYPE_SURVEY_SAMPLE_PLOT) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.survey.sample;

import com.melvilor.base.CommonBaseActivity;

public class SamplePlotLibraryActivity extends CommonBaseActivity {
}
