/*
 * Tools two point two angle calculate: a screen that the main menu opens (MenuManager, MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2ANGLE) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.tools;

import com.melvilor.base.CommonBaseActivity;

public class ToolsTwoPointTwoAngleCalculateActivity extends CommonBaseActivity {
}
