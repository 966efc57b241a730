/*
 * GIS layer dictionary: a screen that the survey screen's GIS functions open (MenuActionDispatcher,
 * the dictionary library and attribute select without layers) and whose own code is not part of
 * this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.gis.activity;

import com.melvilor.base.CommonBaseActivity;

public class DicEntityManageActivity extends CommonBaseActivity {
}
