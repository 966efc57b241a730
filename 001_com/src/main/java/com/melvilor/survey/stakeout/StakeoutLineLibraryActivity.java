/*
 * Stakeout line library: a screen that the main menu opens (MenuManager, MENU_TYPE_SURVEY_GEOPHYSICAL_STATEOUT) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.survey.stakeout;

import com.melvilor.base.CommonBaseActivity;

public class StakeoutLineLibraryActivity extends CommonBaseActivity {
}
