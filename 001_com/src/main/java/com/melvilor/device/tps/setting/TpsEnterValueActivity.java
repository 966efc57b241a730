/*
 * TPS enter value: a screen that the function menu opens (MenuActionDispatcher, the offline
 * angle and distance entries) and whose own code is not part of this program. This is its plain
 * form: the base screen with its title.
 */
package com.melvilor.device.tps.setting;

import com.melvilor.base.CommonBaseActivity;

public class TpsEnterValueActivity extends CommonBaseActivity {
}
