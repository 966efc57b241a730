/*
 * E-bubble calibration (South): a screen that the main menu opens (MenuManager, MENU_TYPE_DEVICE_ADJUST_SENSOR) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.device.setting;

import com.melvilor.base.CommonBaseActivity;

public class EBubbleCalibrationActivity_South extends CommonBaseActivity {
}
