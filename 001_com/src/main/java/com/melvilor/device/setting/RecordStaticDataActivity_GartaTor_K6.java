/*
 * Record static data (GartaTor K6): a screen that the main menu opens (MenuManager, MENU_TYPE_DEVICE_STATIC_SURVEY) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.device.setting;

import com.melvilor.base.CommonBaseActivity;

public class RecordStaticDataActivity_GartaTor_K6 extends CommonBaseActivity {
}
