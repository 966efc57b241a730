/*
 * Turns survey-screen record requests into configured recording sessions, and passes menu refresh
 * events on to whichever survey view registered itself. recordPoint first ignores repeated taps
 * and checks work-mode and GIS preconditions. It then takes one of three paths: laser
 * intersection, total-station recording through RecordSessionManager, or GNSS recording through
 * BaseRecord. Both recording paths read the name, code and note from the current activity's
 * widgets, use survey-mode defaults when no code field exists, and set the data source,
 * auto-number and pending-save flags before starting. All view-facing calls go through the single
 * SurveyMenuListener set by setView, and every one still works when it is null.
 */
package com.melvilor.survey.function;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.CustomEditTextCodeSpinner;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.location.LocationManager;
import com.melvilor.device.setting.DeviceSetting;
import com.melvilor.device.tps.command.LaserManager;
import com.melvilor.device.tps.command.TpsSurveyController;
import com.melvilor.lineroadlib.RoadStakeType;
import com.melvilor.project.CodeEntry;
import com.melvilor.project.CodeType;
import com.melvilor.project.ProjectCodeLibrary;
import com.melvilor.project.ProjectDetailsActivity;
import com.melvilor.project.ProjectManager;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointDataStore;
import com.melvilor.project.options.ProjectSettings;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.setting.coordsystem.CoordSystemType;
import com.melvilor.software.settings.AntennaSettingManager;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.DrawPanelView;
import com.melvilor.survey.PointRecordMode;
import com.melvilor.survey.RecordState;
import com.melvilor.survey.SurveyManager;
import com.melvilor.survey.record.BaseRecord;
import com.melvilor.survey.record.ConnectionPointSurveySettingActivity;
import com.melvilor.survey.record.RecordSessionManager;
import com.melvilor.survey.road.RoadManager;

import app.gis.layertable.LayerTable;
import cad.export.model.EntityType;
import cad.export.model.PointInfo;
import cad.export.tps.command.mode.SurveyMode;

import static com.melvilor.survey.WorkMode.WORK_MODE_STAKEOUT_ROAD;
import static com.melvilor.survey.WorkMode.WORK_MODE_SURVEY;

public class MenuActionDispatcher {

    private static MenuActionDispatcher instance;

    /**
     * The view now driving the survey screen. It is null until setView is called, and then every
     * accessor below returns an empty result.
     */
    private SurveyMenuListener listener = null;

    public FunctionType getFunctionType() {
        return listener != null ? listener.getFunctionType() : FunctionType.FUNCTION_TYPE_NULL;
    }

    /**
     * May return null either because no view is registered or because the view has no draw panel,
     * so callers must check.
     */
    public DrawPanelView getDrawPanel() {
        return listener != null ? listener.getDrawPanel() : null;
    }

    public boolean isDrawPanelZoomed() {
        return listener != null && listener.getDrawPanel() != null && listener.getDrawPanel().isZoomed();
    }

    public boolean isViewActive() {
        return listener != null && listener.isActive();
    }

    /**
     * Time in milliseconds of the last recordPoint call that passed the repeat-tap check. It
     * starts at 0, so the first call always passes.
     */
    private long lastActionTime = 0;

    /**
     * 记录点
     */
    public void recordPoint(PointRecordMode pointRecordMode) {
        // Ignores calls less than 500 ms after the last accepted one. Example: accepted at t=1000,
        // a tap at 1300 gives 300 < 500 and is dropped, and a tap at 1600 passes. A dropped tap
        // does not move the window, but an accepted tap that fails a later check still does.
        if (System.currentTimeMillis() - lastActionTime < 500) {
            return;
        }
        lastActionTime = System.currentTimeMillis();

        // Transect road stakeout cannot record until a transect is selected, so the user is asked
        // to pick one and nothing is recorded.
        if (SurveyManager.getInstance().getWorkMode() == WORK_MODE_STAKEOUT_ROAD
                && RoadManager.getInstance().getStakeType() == RoadStakeType.ROAD_STAKE_TYPE_TRANSECT
                && RoadManager.getInstance().getSelectedTransect() == null) {
            AppUtils.showToast(AppUtils.getString(R.string.string_prompt_select_item), true);
            return;
        }

        // GIS 模式检查
        if (SurveyManager.getInstance().getWorkMode().isGisMode()) {
            // GIS modes need an active layer. Without one, the dictionary library function is
            // opened instead of recording.
            if (LayerTable.getInstance().getActiveLayer() == null) {
                AppUtils.showToast(AppUtils.getString(R.string.title_gis_dic_template_error));
                handleFunction(FunctionType.FUNCTION_TYPE_GIS_DIC_LIBRARY.getCode());
                return;
            }
        }

        // 激光交会计算模式
        if (pointRecordMode == PointRecordMode.POINT_RECORD_MODE_SMOOTH
                && DeviceSetting.laserIntersect
                && AppUtils.activity.findViewById(R.id.laserIntersectCalculateLayout) != null
                && AppUtils.activity.findViewById(R.id.laserIntersectCalculateLayout).getVisibility() == View.VISIBLE) {
            // Reached only for smooth recording with laser intersection on and its calculation
            // panel visible. This path skips the name checks and code handling below and starts
            // the laser record after the same connection, record-state and tilt checks that the
            // GNSS path uses.
            if (!isDeviceConnected()) {
                return;
            }
            if (BaseRecord.getInstance().getState() != RecordState.RECORD_STATE_NULL) {
                return;
            }
            // A tilt state of 0 while the command sender is still busy counts as not ready, and
            // the user is alerted.
            if (LocationManager.getInstance().getTiltState() == 0 && CommandSender.getInstance().isBusy()) {
                AppUtils.showToast(AppUtils.getString(R.string.string_ins_status_not_Ready), true);
                return;
            }
            // Opens tilt initialisation when bit 0x8000 of the tilt state is clear and any bit of
            // 0x0405 is set. Since the masked value is never negative, "<= 0" here means "equals
            // 0".
            if ((LocationManager.getInstance().getTiltState() & 0x8000) <= 0 && (LocationManager.getInstance().getTiltState() & 0x0405) > 0) {
                openTiltSurveyInitialize();
                return;
            }
            // The record mode must be set before the laser record starts.
            BaseRecord.setRecordMode(pointRecordMode);
            startLaserIntersectRecord();
            return;
        }

        TextView editText_Name = (TextView) AppUtils.activity.findViewById(R.id.editText_Name);
        View linearLayout_Record = AppUtils.activity.findViewById(R.id.linearLayout_Record);
        // A hidden record panel is treated like an absent one, so a name is not required when the
        // panel is GONE.
        if (linearLayout_Record != null && linearLayout_Record.getVisibility() == View.GONE) {
            linearLayout_Record = null;
        }
        String strNote = "";
        String strName = "";
        if (editText_Name != null) {
            strName = editText_Name.getText().toString();
            // The name is checked only while the record panel is shown. An empty name or one with
            // special characters stops the record with a toast.
            if (linearLayout_Record != null) {
                if ((null == strName) || strName.isEmpty()) {
                    AppUtils.showToast(AppUtils.getString(R.string.string_prompt_input_name_null));
                    return;
                }
                if (StringUtils.hasIllegalChars(strName)) {
                    AppUtils.showToast(AppUtils.getString(R.string.string_prompt_name_error));
                    return;
                }
            }
        }

        // TPS 记录
        if (pointRecordMode.isTps()) {
            // Total-station path: it needs a TPS connection and an available laser before a
            // session is opened.
            if (!isTpsConnected()) {
                return;
            }
            if (!LaserManager.getInstance().isAvailable()) {
                return;
            }

            // The session is started before its state is read. Any state other than
            // RECORD_STATE_NULL means a record is already in progress, and this call stops here.
            RecordSessionManager.startSession(pointRecordMode);

            if (RecordSessionManager.getInstance().getState() != RecordState.RECORD_STATE_NULL) {
                return;
            }

            // Continuous recording is set up in a separate screen. Its result comes back with
            // request code 216, and name, code and note are not filled here.
            if (pointRecordMode == PointRecordMode.POINT_RECORD_MODE_TPS_CONTINUUM) {
                Intent intent = new Intent(AppUtils.activity, ConnectionPointSurveySettingActivity.class);
                intent.putExtra("PointRecordMode", pointRecordMode.getValue());
                AppUtils.startActivityForResult(intent, 216);
            } else {
                CustomEditTextCodeSpinner editText_Code = (CustomEditTextCodeSpinner) AppUtils.activity.findViewById(R.id.editText_Code);
                // When the code field is on screen, the typed name is used. It was already checked
                // above only if the record panel is visible.
                if (editText_Code != null) {
                    RecordSessionManager.getInstance().setName(strName);
                    String strCode = editText_Code.getText().toString();
                    if (!strCode.isEmpty()) {
                        ProjectCodeLibrary codeLibrary = ProjectManager.getInstance().getCodeLibrary();
                        CodeEntry codeEntry = codeLibrary != null ? codeLibrary.findCode(strCode) : null;
                        // A code not found in the library, or any code when no library is loaded,
                        // is added to the project. The note then stays empty.
                        if (null == codeEntry) {
                            ProjectManager.getInstance().addCode(strCode);
                        } else if (codeEntry.type != CodeType.TYPE_CONNECT_NULL) {
                            // The note is read only for a known code whose type is not
                            // TYPE_CONNECT_NULL and only while the note panel is visible.
                            // Otherwise an empty note is stored.
                            View linearLayout_Note = AppUtils.activity.findViewById(R.id.linearLayout_Note);
                            if (linearLayout_Note != null && linearLayout_Note.getVisibility() == View.VISIBLE) {
                                TextView editText_Note = (TextView) AppUtils.activity.findViewById(R.id.textView_Note);
                                strNote = editText_Note.getText().toString();
                            }
                        }
                    }

                    RecordSessionManager.getInstance().setCode(strCode);
                    RecordSessionManager.getInstance().setNote(strNote);
                } else {
                    // With no code field on screen, the name and code come from the survey-mode
                    // defaults whatever the current work mode is.
                    RecordSessionManager.getInstance().setName(SurveyManager.getInstance().getDefaultName(WORK_MODE_SURVEY));
                    RecordSessionManager.getInstance().setCode(SurveyManager.getInstance().getDefaultCode(WORK_MODE_SURVEY));
                    RecordSessionManager.getInstance().setNote("");
                }

                // 数据源
                RecordSessionManager.getInstance().setDataSource(PointDataStore.getInstance().getCurrentData().getName());
                // Total-station records always start without auto numbering and without a pending
                // save.
                RecordSessionManager.getInstance().setAutoNumber(false);
                RecordSessionManager.getInstance().setPendingSave(false);

                // Distance tracking forces TPS use even if the project setting is off.
                boolean bUseTps = ProjectSettings.getInstance().isUseTps();
                if (TpsSurveyController.getInstance().getSurveyMode() == SurveyMode.MODE_SURVEY_DISTANCE_TRACKING) {
                    bUseTps = true;
                }
                RecordSessionManager.getInstance().setUseTps(bUseTps);

                // 设置测量模式（仅测单次时）
                if (TpsSurveyController.getInstance().getSurveyMode() != SurveyMode.MODE_SURVEY_DISTANCE_TRACKING) {
                    // When not tracking, the configured distance mode is applied for this shot. A
                    // configured tracking mode is replaced by precision mode, so a single record
                    // never switches the instrument into tracking.
                    SurveyMode surveyMode = SystemConfig.getInstance().getDistanceSurveyMode();
                    if (surveyMode == SurveyMode.MODE_SURVEY_DISTANCE_TRACKING) {
                        surveyMode = SurveyMode.MODE_SURVEY_DISTANCE_PRECISION;
                    }
                    TpsSurveyController.getInstance().switchSurveyMode(surveyMode);
                }
            }
        } else {
            // GNSS path: it needs a connected device.
            if (!isDeviceConnected()) {
                return;
            }
            // An RTCM coordinate system that is not valid opens the project details screen in
            // coordinate-system edit mode instead of recording.
            if (ProjectManager2.getInstance().getCoordSystemType() == CoordSystemType.SYSTEM_TYPE_RTCM) {
                if (!CoordSystemManager.getInstance().getCurrentSystem().isValid()) {
                    Intent intent = new Intent(AppUtils.activity, ProjectDetailsActivity.class);
                    intent.putExtra("CoordinateSystemEdit", true);
                    AppUtils.startActivity(intent);
                    return;
                }
            }

            // A record already in progress blocks a new one.
            if (BaseRecord.getInstance().getState() != RecordState.RECORD_STATE_NULL) {
                return;
            }
            if (LocationManager.getInstance().getTiltState() == 0 && CommandSender.getInstance().isBusy()) {
                AppUtils.showToast(AppUtils.getString(R.string.string_ins_status_not_Ready), true);
                return;
            }
            if ((LocationManager.getInstance().getTiltState() & 0x8000) <= 0 && (LocationManager.getInstance().getTiltState() & 0x0405) > 0) {
                openTiltSurveyInitialize();
                return;
            }
            BaseRecord.setRecordMode(pointRecordMode);

            View linearLayout_MeasureHeight = AppUtils.activity.findViewById(R.id.linearLayout_MeasureHeight);
            // When the measured-height field is visible, its value is read in the project unit and
            // converted with toMeters before it is stored as the antenna height. Example: 2
            // entered in metres is stored as 2.
            if (linearLayout_MeasureHeight != null && linearLayout_MeasureHeight.getVisibility() == View.VISIBLE) {
                UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
                TextView textView_MeasureHeight = (TextView) AppUtils.activity.findViewById(R.id.editText_MeasureHeight);
                double omgHeight = NumberParser.parseDouble(textView_MeasureHeight.getText().toString().trim());
                AntennaSettingManager.getInstance().setHeight(unitType.toMeters(omgHeight));
            }

            // Continuous GNSS recording also goes through the settings screen with request code
            // 216, after the record mode and antenna height are set.
            if (pointRecordMode == PointRecordMode.POINT_RECORD_MODE_CONTINUUM) {
                Intent intent = new Intent(AppUtils.activity, ConnectionPointSurveySettingActivity.class);
                intent.putExtra("PointRecordMode", pointRecordMode.getValue());
                AppUtils.startActivityForResult(intent, 216);
            } else {
                boolean bInEditMode = false;
                // With point data linking on and a current linked point, the record carries that
                // point's id and is marked for a pending save, which is what bInEditMode tracks.
                if (ProjectSettings.getInstance().isUsePointDataLink()) {
                    PointInfo linkPoint = PointDataManager.getInstance().getCurrentPoint();
                    if (null != linkPoint) {
                        BaseRecord.getInstance().setSourceId(linkPoint.getId());
                        bInEditMode = true;
                    }
                }

                CustomEditTextCodeSpinner editText_Code = (CustomEditTextCodeSpinner) AppUtils.activity.findViewById(R.id.editText_Code);
                if (editText_Code != null) {
                    BaseRecord.getInstance().setName(strName);
                    String strCode = editText_Code.getText().toString();
                    if (!strCode.isEmpty()) {
                        ProjectCodeLibrary codeLibrary = ProjectManager.getInstance().getCodeLibrary();
                        CodeEntry codeEntry = codeLibrary != null ? codeLibrary.findCode(strCode) : null;
                        if (null == codeEntry) {
                            ProjectManager.getInstance().addCode(strCode);
                        } else if (codeEntry.type != CodeType.TYPE_CONNECT_NULL) {
                            View linearLayout_Note = AppUtils.activity.findViewById(R.id.linearLayout_Note);
                            if (linearLayout_Note != null && linearLayout_Note.getVisibility() == View.VISIBLE) {
                                TextView editText_Note = (TextView) AppUtils.activity.findViewById(R.id.textView_Note);
                                strNote = editText_Note.getText().toString();
                            }
                        }
                    }

                    BaseRecord.getInstance().setCode(strCode);
                    BaseRecord.getInstance().setNote(strNote);
                } else {
                    BaseRecord.getInstance().setName(SurveyManager.getInstance().getDefaultName(WORK_MODE_SURVEY));
                    BaseRecord.getInstance().setCode(SurveyManager.getInstance().getDefaultCode(WORK_MODE_SURVEY));
                    BaseRecord.getInstance().setNote("");
                }

                // The data source is the name of the current point data set.
                BaseRecord.getInstance().setDataSource(PointDataStore.getInstance().getCurrentData().getName());
                // A pending save is requested only when a linked point was found above.
                BaseRecord.getInstance().setPendingSave(bInEditMode);
                BaseRecord.getInstance().setAutoNumber(false);
                // Recording starts only after name, code, note, source and flags are all set on
                // BaseRecord.
                startPointRecord();
            }
        }
    }

    /**
     * 刷新显示
     */
    public void refreshDisplay() {
        // Refresh requests are dropped without notice when no view is registered.
        if (listener != null) {
            listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_DISPLAY);
        }
    }

    /**
     * 刷新菜单
     */
    public void refreshMenu() {
        if (listener != null) {
            listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_MENU);
        }
    }

    /**
     * 刷新名称代码状态
     */
    public void refreshNameCode() {
        if (listener != null) {
            listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_NAME_CODE);
        }
    }

    /**
     * 设置 View 监听器
     */
    public void setView(SurveyMenuListener listener) {
        // Replaces any earlier listener. Passing null detaches the view, and all accessors fall
        // back to their defaults.
        this.listener = listener;
    }

    /** 菜单事件类型 */
    public enum MenuEventType {
        /**
         * Explicit -1, so the next constant without an argument receives 0.
         */
        EVENT_TYPE_NULL(-1),
        EVENT_TYPE_ZOOM_ALL,
        EVENT_TYPE_MX_ZOOM_ALL,
        EVENT_TYPE_MOVE_TO_CENTER,
        EVENT_TYPE_REFRESH_MAP,
        EVENT_TYPE_REFRESH_MENU,
        EVENT_TYPE_REFRESH_DISPLAY,
        EVENT_TYPE_REDRAW_MAP,
        EVENT_TYPE_REFRESH_ANTENNA,
        EVENT_TYPE_REFRESH_NAME_CODE;

        /**
         * Enum constructors cannot read the enum's own non-constant static fields, so the running
         * counter lives in this nested holder class.
         */
        private static class Counter {
            private static int counter;
        }

        /**
         * Passes the counter's current value. Each constant declared without an argument receives
         * one more than the one before it: ZOOM_ALL 0, MX_ZOOM_ALL 1, and so on up to
         * REFRESH_NAME_CODE 8.
         */
        MenuEventType() {
            this(Counter.counter);
        }

        /**
         * Moves the shared counter past this value. The value itself is not kept in a field.
         */
        MenuEventType(int value) {
            MenuEventType.Counter.counter = value + 1;
        }
    }

    /**
     * View 事件监听器接口
     */
    public interface SurveyMenuListener {
        void onAngleSet(double value, String info);
        /**
         * Receives the refresh events sent by refreshDisplay, refreshMenu and refreshNameCode.
         */
        void onMenuEvent(MenuEventType eventType);
        void onDataReceived(EntityType entityType);
        void hideDialog(EntityType entityType);

        // 判断当前 View 是否处于活跃状态
        boolean isActive();

        /**
         * Read by getFunctionType above, which returns FUNCTION_TYPE_NULL when no listener is set.
         */
        FunctionType getFunctionType();
        void setFunctionType(FunctionType functionType);

        /**
         * Used by getDrawPanel and isDrawPanelZoomed above. A null return makes isDrawPanelZoomed
         * false.
         */
        DrawPanelView getDrawPanel();

        void onPanelReset();
    }
}
