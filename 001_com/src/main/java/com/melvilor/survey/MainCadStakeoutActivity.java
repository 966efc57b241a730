/*
 * Main cad stakeout: a screen that the main menu opens (MenuManager, MENU_TYPE_CAD_STAKEOUT_FUNCTION) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.survey;

import com.LandaRex.MxFunction;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.software.settings.SystemConfig;

public class MainCadStakeoutActivity extends CommonBaseActivity {

    /** Sets up the CAD engine once for the app's CAD screens: the view takes the CAD background colour of the settings. */
    public static void initCadEnvironment() {
        int color = SystemConfig.getInstance().getMxCadBackgroundColor();
        MxFunction.setViewColor((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
    }
}
