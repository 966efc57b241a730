/*
 * Instrument register (ComNav): a screen that the main menu opens (MenuManager, MENU_TYPE_DEVICE_REGISTER) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.device.setting;

import com.melvilor.base.CommonBaseActivity;

public class InstrumentRegisterActivity_ComNav extends CommonBaseActivity {
}
