/*
 * Photo stakeout: a screen that the survey screens' function menu opens (MenuActionDispatcher.handleFunction) and whose
 * own code is not part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.survey;

import com.melvilor.base.CommonBaseActivity;

public class PhotoStakeoutActivity extends CommonBaseActivity {
}
