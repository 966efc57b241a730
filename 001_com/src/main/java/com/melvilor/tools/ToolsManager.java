/*
 * The map tools the function menu starts on the survey screen. Moving a point: the next tap on the
 * map picks the point, the tap after it gives its new place.
 */
package com.melvilor.tools;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.survey.ClickMode;
import com.melvilor.survey.DrawPanelView;

public class ToolsManager {
    private static final ToolsManager instance = new ToolsManager();

    public static ToolsManager getInstance() {
        return instance;
    }

    public void startMovePoint() {
        DrawPanelView drawPanel = AppUtils.activity == null ? null : (DrawPanelView) AppUtils.activity.findViewById(R.id.drawPanelView);
        if (drawPanel != null) {
            drawPanel.setClickMode(ClickMode.MODE_CLICK_SCREEN_POINT);
        }
    }
}
