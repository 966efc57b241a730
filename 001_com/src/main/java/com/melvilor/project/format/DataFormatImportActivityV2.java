/*
 * Data format import: a screen that the main menu opens (MenuManager, MENU_TYPE_PROJECT_IMPORT) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.project.format;

import com.melvilor.base.CommonBaseActivity;

public class DataFormatImportActivityV2 extends CommonBaseActivity {
}
