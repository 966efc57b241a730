/*
 * Road bridge library manage: a screen that the main menu opens (MenuManager, MENU_TYPE_SURVEY_ROAD_BRIDGE) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.survey.road;

import com.melvilor.base.CommonBaseActivity;

public class RoadBridgeLibraryManageActivity extends CommonBaseActivity {
}
