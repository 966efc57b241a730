/*
 * Main cad stakeout: the survey work screen that the main menu opens (MenuManager,
 * MENU_TYPE_CAD_STAKEOUT_FUNCTION) for staking out from a CAD drawing. Its plain form is the main
 * point survey screen with the CAD engine's map panel (MxCadDrawPanelView), on which the function
 * menu's CAD functions act.
 */
package com.melvilor.survey;

import com.example.surveyor.R;

public class MainCadStakeoutActivity extends MainPointSurveyActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_cad_stakeout;
    }
}
