/*
 * Tools circle center calculate: a screen that the main menu opens (MenuManager, MENU_TYPE_TOOLS_CIRCLE_CENTER) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.tools;

import com.melvilor.base.CommonBaseActivity;

public class ToolsCircleCenterCalculateActivity extends CommonBaseActivity {
}
