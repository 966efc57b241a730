/*
 * Device setting connect: a screen that the main menu opens (MenuManager, MENU_TYPE_DEVICE_SETTING_COMMUNICATION) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.device.connect;

import com.melvilor.base.CommonBaseActivity;

public class DeviceSettingConnectActivity extends CommonBaseActivity {
}
