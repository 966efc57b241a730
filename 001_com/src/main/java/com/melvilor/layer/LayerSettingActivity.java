/*
 * Layer setting: a screen that the main menu opens (MenuManager, MENU_TYPE_SETTING_LAYERS) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.layer;

import com.melvilor.base.CommonBaseActivity;

public class LayerSettingActivity extends CommonBaseActivity {
}
