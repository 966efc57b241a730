/*
 * IMU registration: a screen that the image survey's Register button (CameraSurveyActivity) opens
 * and whose own code is not part of this program. This is its plain form: the base screen with its
 * title; it hands nothing back.
 */
package com.melvilor.device.setting;

import com.melvilor.base.CommonBaseActivity;

public class ImuActivateActivity extends CommonBaseActivity {
}
