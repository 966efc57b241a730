/*
 * APN operators: a screen that the base data-link screen's APN row (EditBaseDataLinkParamActivity, result ApnOperatorItem) opens and whose own code is not part of this program. This is its
 * plain form: the base screen with its title; it hands nothing back.
 */
package com.melvilor.device.setting;

import com.melvilor.base.CommonBaseActivity;

public class ApnOperatorManageActivity extends CommonBaseActivity {
}
