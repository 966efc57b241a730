/*
 * Base correct parameter calculate: a screen that the main menu opens (MenuManager, MENU_TYPE_PROJECT_STATION_CALIBRATION) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.setting.correct;

import com.melvilor.base.CommonBaseActivity;

public class BaseCorrectParameterCalculateActivity extends CommonBaseActivity {
}
