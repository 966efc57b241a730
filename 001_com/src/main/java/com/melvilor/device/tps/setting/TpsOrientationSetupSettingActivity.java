/*
 * TPS orientation setup setting: a screen that the main menu opens (MenuManager, MENU_TYPE_TPS_DEVICE_ORIENTATION) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.device.tps.setting;

import com.melvilor.base.CommonBaseActivity;

public class TpsOrientationSetupSettingActivity extends CommonBaseActivity {
}
