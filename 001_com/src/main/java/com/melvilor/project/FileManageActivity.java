/*
 * File manage: a screen that the main menu opens (MenuManager, MENU_TYPE_PROJECT_FILE) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.project;

import com.melvilor.base.CommonBaseActivity;

public class FileManageActivity extends CommonBaseActivity {
}
