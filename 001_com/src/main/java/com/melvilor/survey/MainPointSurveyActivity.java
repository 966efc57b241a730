/*
 * Main point survey: the survey work screen that the main menu (MenuManager) and the function menu
 * open with a work mode (the "SurveyWordModeId" extra, kept in SurveyManager). Its plain form hosts
 * the function menu as the laser survey screen does: it is the dispatcher's view
 * (MenuActionDispatcher.setView), its tool menu sends the tapped function's code to handleFunction,
 * and it shows the map panel (DrawPanelView) and the name and code fields the dispatcher reads.
 * In total-station mode a distance shot is the point the menu's record asked for: it goes into the
 * record session the dispatcher opened, and the point is kept once its name is confirmed. In GNSS
 * mode each fix of the receiver goes into the GNSS record session (BaseRecord) the record key
 * started, and its finished record is kept as a point once its name is confirmed in the same way.
 * In a stakeout mode each fixed position goes to the stakeout of the work mode
 * (SurveyManager.stake) and the stakeout bar shows its result.
 */
package com.melvilor.survey;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.base.widget.CustomEditTextCodeSpinner;
import com.melvilor.base.widget.CustomToolMenu;
import com.melvilor.base.widget.ItemClickListener;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.location.LocationManager;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.survey.function.DisplayItemType;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.function.MenuActionDispatcher;
import com.melvilor.survey.function.StakeDisplayFormatter;
import com.melvilor.survey.record.BaseRecord;
import com.melvilor.survey.record.RecordCallback;
import com.melvilor.survey.record.RecordManager2;
import com.melvilor.survey.record.RecordSessionManager;

import cad.export.model.EntityType;
import lib.gnss.event.GpsTimeEvent;
import lib.tps.event.StakeResultEvent;
import sdk.survey.cad.edit.EditToolManager;

public class MainPointSurveyActivity extends CommonEventBaseActivity implements MenuActionDispatcher.SurveyMenuListener, ItemClickListener, RecordCallback {
    private FunctionType functionType = FunctionType.FUNCTION_TYPE_NULL;
    private DrawPanelView drawPanel;
    private CustomToolMenu toolMenu;
    private boolean active;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurveyManager.getInstance().setWorkMode(WorkMode.fromId(getIntent().getIntExtra("SurveyWordModeId", WorkMode.WORK_MODE_SURVEY.getCode())));
        setContentView(getLayoutId());
        drawPanel = (DrawPanelView) findViewById(R.id.drawPanelView);
        toolMenu = (CustomToolMenu) findViewById(R.id.tool_menu_left);
        toolMenu.setToolMenuClickListener(this);
        toolMenu.addItem(SurveyManager.getInstance().isStakeout() ? FunctionType.FUNCTION_TYPE_STAKE_POINT : FunctionType.FUNCTION_TYPE_POINT_SURVEY);
        toolMenu.addItem(FunctionType.FUNCTION_TYPE_POINT_LIBRARY);
        toolMenu.addItem(FunctionType.FUNCTION_TYPE_ZOOM_ALL);
        toolMenu.addItem(FunctionType.FUNCTION_TYPE_GRID_LINE);
        toolMenu.addItem(FunctionType.FUNCTION_TYPE_SCREEN_DISTANCE_MEASURE);
        toolMenu.addItem(FunctionType.FUNCTION_TYPE_SCREEN_AREA_MEASURE);
        toolMenu.addItem(FunctionType.FUNCTION_TYPE_ANTENNA_SETTING);
        toolMenu.addItem(FunctionType.FUNCTION_TYPE_SURVEY_SETTING);
        toolMenu.addItem(FunctionType.FUNCTION_TYPE_NETWORK_MAP_DISPLAY);
        if (AppUtils.isTpsMode()) {
            toolMenu.addItem(FunctionType.FUNCTION_TYPE_TPS_CAMERA);
        }
        refreshNameCode();
        refreshStakeBar();
        MenuActionDispatcher.getInstance().setView(this);
    }

    /** The CAD stakeout screen shows its map through the CAD engine's panel. */
    protected int getLayoutId() {
        return R.layout.activity_main_point_survey;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        MenuActionDispatcher.getInstance().setView(this);
        toolMenu.refresh();
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (MenuActionDispatcher.getInstance().getDrawPanel() == drawPanel) {
            MenuActionDispatcher.getInstance().setView(null);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int functionCode) {
        MenuActionDispatcher.getInstance().handleFunction(functionCode);
    }

    public void onEventMainThread(StakeResultEvent event) {
        RecordSessionManager session = RecordSessionManager.getInstance();
        if (!AppUtils.isTpsMode() || MenuActionDispatcher.getInstance().getDrawPanel() != drawPanel
                || event.getDistanceResult() == null || !session.startRecord()) {
            return;
        }
        session.setRecordCallback(this);
        session.recordPoint(event.getDistanceResult());
        if (session.getState() == RecordState.RECORD_STATE_RECORDING) {
            // rounds: the shots so far make the record
            session.finishRecording();
        } else if (session.getCollectedCount() == 0) {
            // a single shot ends the session itself and leaves its record pending
            onRecordCompleted();
        }
    }

    public void onEventMainThread(GpsTimeEvent event) {
        if (MenuActionDispatcher.getInstance().getDrawPanel() == drawPanel) {
            BaseRecord.getInstance().setRecordCallback(this);
            BaseRecord.getInstance().onLocationUpdate();
            if (LocationManager.getInstance().isPositionValid()) {
                tagNEhCoord position = LocationManager.getInstance().getLocalCoord();
                SurveyManager.getInstance().stake(position.getNorth(), position.getEast(), position.getHeight());
            }
            refreshStakeBar();
        }
    }

    /** The stakeout bar: the stakeout's items as the display formatter gives them ("?" before a result); hidden when surveying. */
    private void refreshStakeBar() {
        TextView bar = (TextView) findViewById(R.id.textView_StakeInfo);
        bar.setVisibility(SurveyManager.getInstance().isStakeout() ? View.VISIBLE : View.GONE);
        DisplayItemType[] items = SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_TRIANGLE
                ? new DisplayItemType[] {DisplayItemType.DISPLAY_ITEM_TYPE_TARGET, DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H, DisplayItemType.DISPLAY_ITEM_TYPE_HEIGHT_DIFF}
                : new DisplayItemType[] {DisplayItemType.DISPLAY_ITEM_TYPE_TARGET, DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE, DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET,
                        DisplayItemType.DISPLAY_ITEM_TYPE_DISTANCE, DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H, DisplayItemType.DISPLAY_ITEM_TYPE_HEIGHT_DIFF};
        StringBuilder text = new StringBuilder();
        for (DisplayItemType item : items) {
            text.append(text.length() == 0 ? "" : "  ").append(StakeDisplayFormatter.getInstance().getDisplayText(item));
        }
        bar.setText(text);
    }

    /** The GNSS session's fixes are in: its record is kept once its name is confirmed. */
    @Override
    public void onRecordComplete() {
        BaseRecord.getInstance().confirmPointNameRepeat(new RecordManager2.CompletionListener() {
            @Override
            public void onComplete() {
                if (BaseRecord.getInstance().storePoint()) {
                    drawPanel.invalidate();
                }
            }

            @Override
            public void onCancel() {
                // the record is not kept; the next record drops it
            }
        });
    }

    @Override
    public void onRecordCompleted() {
        final RecordSessionManager session = RecordSessionManager.getInstance();
        session.confirmPointNameRepeat(false, new RecordManager2.CompletionListener() {
            @Override
            public void onComplete() {
                session.takeResult();
                drawPanel.invalidate();
            }

            @Override
            public void onCancel() {
                session.clearState();
            }
        });
    }

    private void refreshNameCode() {
        ((TextView) findViewById(R.id.editText_Name)).setText(SurveyManager.getInstance().getPointName());
        ((CustomEditTextCodeSpinner) findViewById(R.id.editText_Code)).setText(SurveyManager.getInstance().getPointCode());
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void onMenuEvent(MenuActionDispatcher.MenuEventType eventType) {
        switch (eventType) {
            case EVENT_TYPE_REFRESH_MENU:
                toolMenu.refresh();
                break;
            case EVENT_TYPE_REFRESH_NAME_CODE:
                refreshNameCode();
                break;
            case EVENT_TYPE_ZOOM_ALL: {
                double[] minX = new double[1], minY = new double[1], maxX = new double[1], maxY = new double[1];
                if (PointDataManager.getInstance().getBounds(minX, minY, maxX, maxY, false)) {
                    // The map's x is north and its y east; the project's points give east as x.
                    drawPanel.getScreenMapConvert().setExtent(minY[0], maxY[0], minX[0], maxX[0], true);
                }
                break;
            }
            case EVENT_TYPE_REFRESH_MAP:
            case EVENT_TYPE_REDRAW_MAP:
            case EVENT_TYPE_REFRESH_DISPLAY:
                drawPanel.invalidate();
                break;
            default:
                break;
        }
    }

    /** A station angle set in the dialog; this screen shows no station, the dispatcher keeps it. */
    @Override
    public void onAngleSet(double dAngle, String strName) {
    }

    /** A CAD tool chosen in the menu runs on the map until it is chosen again. */
    @Override
    public void onDataReceived(EntityType entityType) {
        EditToolManager.getInstance().setToolType(entityType);
        toolMenu.refresh();
    }

    @Override
    public FunctionType getFunctionType() {
        return functionType;
    }

    @Override
    public void setFunctionType(FunctionType functionType) {
        this.functionType = functionType;
    }

    /** A drawing function: the menu steps aside and taps on the map place the entity's points. */
    @Override
    public void hideDialog(EntityType entityType) {
        drawPanel.setClickMode(ClickMode.MODE_CLICK_SCREEN_POINT);
    }

    @Override
    public DrawPanelView getDrawPanel() {
        return drawPanel;
    }

    @Override
    public void onPanelReset() {
        drawPanel.clearClickMode();
        EditToolManager.getInstance().setToolType(EntityType.ENTITY_TYPE_NULL);
    }
}
