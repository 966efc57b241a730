/*
 * Static setting (ZX): a screen that the main menu opens (MenuManager, MENU_TYPE_DEVICE_WORKING_MODE_STATIC) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.device.setting;

import com.melvilor.base.CommonBaseActivity;

public class StaticSettingActivity_ZX extends CommonBaseActivity {
}
