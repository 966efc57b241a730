package com.melvilor.survey.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.ClickMode;
import com.melvilor.survey.DrawPanelView;
import com.melvilor.survey.MainPointSurveyActivity;
import com.melvilor.survey.WorkMode;
import com.melvilor.survey.setting.SurveySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The function menu of the survey screen: a tapped tool runs its branch in the dispatcher. */
@RunWith(RobolectricTestRunner.class)
public class FunctionMenuTest {

    private static View button(MainPointSurveyActivity screen, FunctionType type) {
        return screen.findViewById(R.id.tool_menu_left).findViewWithTag(type.getCode());
    }

    @Test
    public void toolMenuRunsTheDispatcher() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPointSurveyActivity.class)
                .putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SURVEY.getCode());
        MainPointSurveyActivity screen = Robolectric.buildActivity(MainPointSurveyActivity.class, intent).setup().get();
        DrawPanelView panel = screen.findViewById(R.id.drawPanelView);

        // a map tool: the panel measures distances and the button shows it running; a second tap ends it
        button(screen, FunctionType.FUNCTION_TYPE_SCREEN_DISTANCE_MEASURE).performClick();
        assertEquals(ClickMode.MODE_CLICK_TOOLS_DISTANCE_MEASURE, panel.getScreenClickMode());
        assertTrue(button(screen, FunctionType.FUNCTION_TYPE_SCREEN_DISTANCE_MEASURE).isSelected());
        button(screen, FunctionType.FUNCTION_TYPE_SCREEN_DISTANCE_MEASURE).performClick();
        assertEquals(ClickMode.MODE_CLICK_NULL, panel.getScreenClickMode());

        // a setting: the grid lines shown on the map are switched off
        SystemConfig.getInstance().setGridLineEnabled(true);
        button(screen, FunctionType.FUNCTION_TYPE_GRID_LINE).performClick();
        assertFalse(SystemConfig.getInstance().isGridLineEnabled());

        // a screen: the survey settings open
        button(screen, FunctionType.FUNCTION_TYPE_SURVEY_SETTING).performClick();
        assertEquals(SurveySettingActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
