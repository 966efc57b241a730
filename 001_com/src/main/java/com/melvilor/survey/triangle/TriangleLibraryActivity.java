/*
 * Triangle library: a screen that the main menu opens (MenuManager, MENU_TYPE_SURVEY_ELEVATION_STATEOUT) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.survey.triangle;

import com.melvilor.base.CommonBaseActivity;

public class TriangleLibraryActivity extends CommonBaseActivity {
}
