/*
 * SIM data query: a screen that the main menu opens (MenuManager, MENU_TYPE_DEVICE_SIM_PAY) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.software;

import com.melvilor.base.CommonBaseActivity;

public class SimDataQueryActivity extends CommonBaseActivity {
}
