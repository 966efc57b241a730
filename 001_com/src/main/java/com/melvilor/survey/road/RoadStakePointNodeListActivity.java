/*
 * Stake points: a screen that the survey screens' function menu opens (MenuActionDispatcher) and whose own
 * code is not part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.survey.road;

import com.melvilor.base.CommonBaseActivity;

public class RoadStakePointNodeListActivity extends CommonBaseActivity {
}
