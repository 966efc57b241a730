/*
 * Photo stakeout (Fmi): a screen that the survey screens' function menu opens (MenuActionDispatcher.handleFunction) and whose
 * own code is not part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.survey;

public class PhotoStakeoutActivity_Fmi extends PhotoStakeoutActivity {
}
