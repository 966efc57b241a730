/*
 * Main cad stakeout: a screen that the main menu opens (MenuManager, MENU_TYPE_CAD_STAKEOUT_FUNCTION) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.survey;

import com.melvilor.base.CommonBaseActivity;

public class MainCadStakeoutActivity extends CommonBaseActivity {
}
