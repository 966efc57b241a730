/*
 * Servers: a screen that the base data-link screen's CORS rows (EditBaseDataLinkParamActivity, result NtripServerItem) opens and whose own code is not part of this program. This is its
 * plain form: the base screen with its title; it hands nothing back.
 */
package com.melvilor.device.ntrip;

import com.melvilor.base.CommonBaseActivity;

public class ServerIPManageActivity extends CommonBaseActivity {
}
