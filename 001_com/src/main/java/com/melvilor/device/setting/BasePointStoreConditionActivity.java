/*
 * Base point store condition: a screen that the Singular work-mode screen (WorkModeSettingActivity_Singular, extra
 * RecordStoreCondition) opens and whose own code is not part of this program. This is its plain form: the base screen
 * with its title; it hands nothing back.
 */
package com.melvilor.device.setting;

import com.melvilor.base.CommonBaseActivity;

public class BasePointStoreConditionActivity extends CommonBaseActivity {
}
