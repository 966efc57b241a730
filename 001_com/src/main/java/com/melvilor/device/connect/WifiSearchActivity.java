/*
 * Wi-Fi search: a screen that the base data-link screen's Wi-Fi row (EditBaseDataLinkParamActivity, result WifiName) opens
 * and whose own code is not part of this program. This is its plain form: the base screen with its title; it hands nothing back.
 */
package com.melvilor.device.connect;

import com.melvilor.base.CommonBaseActivity;

public class WifiSearchActivity extends CommonBaseActivity {
}
