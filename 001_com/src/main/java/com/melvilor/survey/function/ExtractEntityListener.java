/*
 * The confirm step of the function menu's point extraction on a CAD map: it takes which points the
 * user ticked (circle centres, points, line nodes) and puts the map into multiple selection, so the
 * entities tapped next give up those points.
 */
package com.melvilor.survey.function;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.example.surveyor.R;
import com.melvilor.survey.ClickMode;
import com.melvilor.survey.DrawPanelView;

public class ExtractEntityListener implements com.melvilor.base.widget.ConfirmDialog.ConfirmDialogListener {
    /** What the last confirmed extraction takes from the selected entities. */
    public static boolean circlePoint;
    public static boolean point;
    public static boolean nodePoint;

    private final MenuActionDispatcher dispatcher;
    private final View layout;

    public ExtractEntityListener(MenuActionDispatcher dispatcher, View layout) {
        this.dispatcher = dispatcher;
        this.layout = layout;
    }

    private boolean isTicked(int id) {
        CheckBox checkBox = (CheckBox) layout.findViewById(id);
        return checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked();
    }

    @Override
    public void onConfirm(View view, DialogInterface dialog, int which) {
        circlePoint = isTicked(R.id.checkBox_CirclePoint);
        point = isTicked(R.id.checkBox_Point);
        nodePoint = isTicked(R.id.checkBox_NodePoint);
        DrawPanelView drawPanel = dispatcher.getDrawPanel();
        if (drawPanel != null) {
            drawPanel.setClickMode(ClickMode.MODE_CLICK_SCREEN_MULTI_SELECT);
        }
        dispatcher.refreshMenu();
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
    }
}
