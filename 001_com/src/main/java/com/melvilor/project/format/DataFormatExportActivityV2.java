/*
 * Data format export: a screen that the main menu opens (MenuManager, MENU_TYPE_PROJECT_EXPORT) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.project.format;

import com.melvilor.base.CommonBaseActivity;

public class DataFormatExportActivityV2 extends CommonBaseActivity {
}
