/*
 * NMEA config setting (ZKZT): a screen that the main menu opens (MenuManager, MENU_TYPE_DEVICE_NMEA_SETTING) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.device.setting;

import com.melvilor.base.CommonBaseActivity;

public class NmeaConfigSettingActivity_ZKZT extends CommonBaseActivity {
}
