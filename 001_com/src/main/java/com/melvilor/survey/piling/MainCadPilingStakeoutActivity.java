/*
 * Main cad piling stakeout: a screen that the main menu opens (MenuManager, MENU_TYPE_SURVEY_PILING) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.survey.piling;

import com.melvilor.base.CommonBaseActivity;

public class MainCadPilingStakeoutActivity extends CommonBaseActivity {
}
