package com.melvilor.survey;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The survey screens the menus open take the work mode they are opened with. */
@RunWith(RobolectricTestRunner.class)
public class SurveyScreenTest {
    private static void open(Class<? extends MainPointSurveyActivity> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void screenTakesItsWorkMode() {
        open(MainPointSurveyActivity.class, new Intent().putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode()));
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_ROAD, SurveyManager.getInstance().getWorkMode());

        // the map form, opened by the elevation-control editor to pick a point
        open(MainPointSurveyActivity_Map.class, new Intent().putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SELECT_POINT.getCode()));
        assertEquals(WorkMode.WORK_MODE_SELECT_POINT, SurveyManager.getInstance().getWorkMode());

        // without a mode the screen surveys points; an unknown code is no mode
        open(MainPointSurveyActivity.class, new Intent());
        assertEquals(WorkMode.WORK_MODE_SURVEY, SurveyManager.getInstance().getWorkMode());
        open(MainPointSurveyActivity.class, new Intent().putExtra("SurveyWordModeId", 999));
        assertEquals(WorkMode.WORK_MODE_NULL, SurveyManager.getInstance().getWorkMode());
    }
}
