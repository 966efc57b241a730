/*
 * Electric tower stake: a screen that the main menu opens (MenuManager, MENU_TYPE_SURVEY_TOWER_STAKEOUT) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.survey.electric;

import com.melvilor.base.CommonBaseActivity;

public class ElectricTowerStakeActivity extends CommonBaseActivity {
}
