/*
 * Photo survey (TX): a screen that the main menu opens (MenuManager, MENU_TYPE_DEVICE_PHOTO_SURVEY) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.survey;

import com.melvilor.base.CommonBaseActivity;

public class PhotoSurveyActivity_TX extends CommonBaseActivity {
}
