/*
 * Turns a numeric menu code from the survey screen into an action. handleFunction converts the
 * code to a FunctionType, and one large switch then does one of several things: it changes shared
 * settings and singletons directly, shows a dialog, sends an instrument command, or prepares an
 * Intent. Each branch records what it needs afterwards in local flags. A single tail section then
 * launches the prepared Intent and raises refresh events on the SurveyMenuListener in a fixed
 * order: menu, display, map. The listener is the only link back to the screen and its
 * DrawPanelView, so branches that need the map check it first, and many return early without it.
 */
package com.melvilor.survey.function;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.LandaRex.MxFunction;
import com.example.surveyor.R;
import com.gartator.tiltlaserlibrary.TiltLaserMethod;
import com.melvilor.base.AppProduct;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CustomInputActivity;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.ToolsInputAngleActivity;
import com.melvilor.base.custom.FileSelectActivity;
import com.melvilor.base.widget.ConfirmDialog;
import com.melvilor.base.widget.CustomAutoTpsWaittingLayout;
import com.melvilor.base.widget.CustomImageButton;
import com.melvilor.cad.activity.EntityCadDrawLibraryActivity;
import com.melvilor.cad.mxcad.MxCadBlockLibraryActivity;
import com.melvilor.cad.mxcad.MxCadCommandType;
import com.melvilor.cad.mxcad.MxCadDrawPanelView;
import com.melvilor.cad.mxcad.MxCadFileOpenRecordActivity;
import com.melvilor.cad.mxcad.MxCadProjector;
import com.melvilor.cad.three_dimensional.CadView3DActivity;
import com.melvilor.cloud.InputDownloadCodeActivity;
import com.melvilor.cloud.InputShareCodeActivity;
import com.melvilor.cloud.TpsRemoteLoginUploadActivity;
import com.melvilor.custom.StaticPointStakeoutActivity;
import com.melvilor.device.command.CommandBuilder2;
import com.melvilor.device.command.CommandFormatter;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.ConnectType;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.connect.WifiConnectHelper;
import com.melvilor.device.laser.DrawLaserBitmapView;
import com.melvilor.device.location.LocationManager;
import com.melvilor.device.setting.DeviceSetting;
import com.melvilor.device.setting.RecordStaticDataActivity;
import com.melvilor.device.setting.SdkRegisterActivity_GartaTor;
import com.melvilor.device.tps.command.LaserManager;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.device.tps.command.TpsDataSource;
import com.melvilor.device.tps.setting.TpsAimSettingActivity;
import com.melvilor.device.tps.setting.TpsEBubbleSettingActivity;
import com.melvilor.device.tps.setting.TpsEnterValueActivity;
import com.melvilor.device.tps.setting.TpsRotateToAngleActivity;
import com.melvilor.device.tps.setting.TpsSurveyHeightSettingActivity;
import com.melvilor.gis.activity.DicEntityManageActivity;
import com.melvilor.gis.activity.GisEntityLibraryActivity;
import com.melvilor.instasdk.Insta360CameraActivity;
import com.melvilor.layer.LayerSettingActivity;
import com.melvilor.layer.wfs.WfsLayerManager;
import com.melvilor.lineroadlib.CrossSectionType;
import com.melvilor.lineroadlib.RoadStakeType;
import com.melvilor.lineroadlib.tagPolylineItem;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointDataStore;
import com.melvilor.project.data.PointLibraryActivityV2;
import com.melvilor.project.data.PointLibraryMode;
import com.melvilor.project.data.PointLibraryPointAddActivity;
import com.melvilor.project.data.PointSearchActivity;
import com.melvilor.project.data.StakePointDetailsActivity;
import com.melvilor.project.settings.DisplaySettings;
import com.melvilor.project.settings.ElectricSettings;
import com.melvilor.project.settings.LineRoadSettings;
import com.melvilor.project.settings.PointStyleSettings;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.setting.SettingRoverAntennaActivity;
import com.melvilor.setting.correct.CalibrationModelSettingActivity;
import com.melvilor.setting.correct.MxCadCorrectParameterActivity;
import com.melvilor.setting.correct.OffsetPointCorrectCalculateActivity;
import com.melvilor.software.settings.SensorMode;
import com.melvilor.software.settings.SoftwareSettings;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.ClickMode;
import com.melvilor.survey.DrawPanelView;
import com.melvilor.survey.PhotoStakeoutActivity;
import com.melvilor.survey.PhotoStakeoutActivity_Fmi;
import com.melvilor.survey.PhotoStakeoutActivity_HiTarget;
import com.melvilor.survey.PhotoStakeoutActivity_Singular;
import com.melvilor.survey.PhotoStakeoutActivity_TX;
import com.melvilor.survey.PhotoStakeoutActivity_War;
import com.melvilor.survey.PhotoStakeoutActivity_ZX;
import com.melvilor.survey.PointRecordMode;
import com.melvilor.survey.SurveyManager;
import com.melvilor.survey.WorkMode;
import com.melvilor.survey.curve.CurveLibraryActivity;
import com.melvilor.survey.curve.CurveSurvey;
import com.melvilor.survey.electric.AngleBisectorSurvey;
import com.melvilor.survey.electric.ElectricAngleBisectorStakeActivity;
import com.melvilor.survey.electric.ElectricLineActivity;
import com.melvilor.survey.electric.ElectricPointCustomLibraryActivity;
import com.melvilor.survey.electric.ElectricSurveyType;
import com.melvilor.survey.electric.ElectricTowerStakeActivity;
import com.melvilor.survey.electric.TowerPointLibraryActivity;
import com.melvilor.survey.electric.TowerSurvey;
import com.melvilor.survey.electric.dh.ElectricPointLibraryActivity_DH;
import com.melvilor.survey.electric.sw.ElectricPointLibraryActivity_SW;
import com.melvilor.survey.photo.TpsCameraSurveyActivity;
import com.melvilor.survey.piling.PilingManager;
import com.melvilor.survey.railway.RailwayAddPegActivity;
import com.melvilor.survey.railway.RailwayAssistRoadListActivity;
import com.melvilor.survey.railway.RailwaySkewObjectLibraryManageActivity;
import com.melvilor.survey.railway.RailwayStakeObjectNodeListActivity;
import com.melvilor.survey.railway.RailwayStakeoutManager;
import com.melvilor.survey.railway.RailwayStakeoutTransectSettingActivity;
import com.melvilor.survey.railway.RailwayTransectListManageActivity;
import com.melvilor.survey.record.ControlPointSurveyActivity;
import com.melvilor.survey.record.LaserRecord;
import com.melvilor.survey.record.TextPointSurveyActivity;
import com.melvilor.survey.record.TpsAngleOffsetPointSurveyActivity;
import com.melvilor.survey.record.TpsCylinderOffsetPointSurveyActivity;
import com.melvilor.survey.record.TpsDistanceOffsetPointSurveyActivity;
import com.melvilor.survey.record.TpsMultiplePointSurveyActivity;
import com.melvilor.survey.record.TpsPlaneOffsetPointSurveyActivity;
import com.melvilor.survey.record.TpsPointSurveyActivity;
import com.melvilor.survey.record.TpsRemoteHeightSurveyActivity;
import com.melvilor.survey.road.ConicalSlopeLibraryManageActivity;
import com.melvilor.survey.road.MeasurePointCalculateActivity;
import com.melvilor.survey.road.RoadBridgeLibraryManageActivity;
import com.melvilor.survey.road.RoadCheckCalculateActivity;
import com.melvilor.survey.road.RoadDesignMapActivity;
import com.melvilor.survey.road.RoadLibraryActivity;
import com.melvilor.survey.road.RoadManager;
import com.melvilor.survey.road.RoadMultiDesignActivity;
import com.melvilor.survey.road.RoadStakeCrossSectionItemListActivity;
import com.melvilor.survey.road.RoadStakeCrossSectionNodeListActivity;
import com.melvilor.survey.road.RoadStakeCrossSectionSurfItemListActivity;
import com.melvilor.survey.road.RoadStakePointNodeListActivity;
import com.melvilor.survey.road.RoadStakeTransectNodeListActivity;
import com.melvilor.survey.section.CustomSectionManageActivity;
import com.melvilor.survey.setting.GridLineSettingActivity;
import com.melvilor.survey.setting.PointDisplaySettingActivity;
import com.melvilor.survey.setting.SurveySettingActivity;
import com.melvilor.survey.stakeout.EditLineItemActivity;
import com.melvilor.survey.stakeout.LineLibraryType;
import com.melvilor.survey.stakeout.LineStakeout;
import com.melvilor.survey.stakeout.MountainStakeout;
import com.melvilor.survey.stakeout.ObjectStakeout;
import com.melvilor.survey.stakeout.StakeoutLineLibraryActivity;
import com.melvilor.tools.ToolsAreaCalculateActivity;
import com.melvilor.tools.ToolsAzimuthAngleActivity;
import com.melvilor.tools.ToolsCalculatorActivity;
import com.melvilor.tools.ToolsEqualPointCalculateActivity;
import com.melvilor.tools.ToolsExtendPointCalculateActivity;
import com.melvilor.tools.ToolsFourKnownPointCalculateActivity;
import com.melvilor.tools.ToolsIncludedAngleActivity;
import com.melvilor.tools.ToolsManager;
import com.melvilor.tools.ToolsOffSetAngleActivity;
import com.melvilor.tools.ToolsOffsetPointCalculateActivity;
import com.melvilor.tools.ToolsOffsetPointStakeoutActivity;
import com.melvilor.tools.ToolsSpaceDistanceActivity;
import com.melvilor.tools.ToolsTransformCoordinateActivity;
import com.melvilor.tools.ToolsTwoPointLineAngleCalculateActivity;
import com.melvilor.tools.ToolsTwoPointTwoAngleCalculateActivity;
import com.melvilor.tools.ToolsTwoPointTwoLineCalculateActivity;

import cad.export.model.EntityType;
import cad.export.model.PointInfo;
import sdk.survey.cad.edit.EditToolManager;
import sdk.survey.device.info.InclineType;
import sdk.survey.device.info.RoleType;
import sdk.survey.device.receiver.ConnectionState;
import app.tps.rentalix.CurrentTpsDevice;
import app.tps.rentalix.GimMiniReceiver;
import sdk.survey.device.receiver.LovdReceiver;
import app.tps.rentalix.NmeaReceiverBase;
import sdk.survey.device.tps.types.SurveyMode;
import app.gis.layertable.LayerTable;
import app.measure.tools.MeasureManager;
import sdk.survey.notify.ProgressNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listener that connects the dispatcher to the survey screen, plus the remembered
 * checkbox state of the network-layer update dialog. The dispatcher keeps no other per-call state;
 * everything else it reads or changes lives in singletons such as ProjectSettings, SystemConfig,
 * LaserManager and the stakeout managers.
 */
public class MenuActionDispatcher {
    private static MenuActionDispatcher instance;
    /**
     * Starts as null, so every branch that touches the screen tests it first. Branches that return
     * early when it is null skip the tail section too, which means no Intent is launched and no
     * refresh event is raised.
     */
    private SurveyMenuListener listener = null;

    /**
     * Remembers the checkbox choice from the network-layer update dialog between openings,
     * starting checked. The background update thread reads it after the user confirms, to decide
     * which final progress message to send.
     */
    private boolean enabled = true;

    private long lastActionTime = 0;

    /**
     * 测量页面菜单事件接口
     */
    public interface SurveyMenuListener {
        /**
         * Receives function types that the dispatcher does not act on itself: the default branch
         * and the cut/copy branch pass the FunctionType through, so the screen treats it as its
         * current function.
         */
        void setFunctionType(FunctionType type);

        /**
         * Target of every refresh and view event raised by the dispatcher. These come either
         * directly inside a branch (zoom, move to centre, refresh name/code) or from the tail
         * section after the switch, driven by the local flags.
         */
        void onMenuEvent(MenuEventType event);

        /**
         * Gets the edit-tool EntityType chosen by the tool branches. For the toggling tools it
         * gets ENTITY_TYPE_NULL when the same tool was already active in EditToolManager, so the
         * screen can treat the second press as switching the tool off.
         */
        void onDataReceived(EntityType entityType);

        /**
         * May return null when no map panel is present; most map-related branches then do nothing.
         * A MxCadDrawPanelView result marks the CAD drawing screen, which some branches require
         * and others exclude.
         */
        DrawPanelView getDrawPanel();

        FunctionType getFunctionType();

        void onAngleSet(double angle, String number);

        boolean isActive();

        /**
         * Receives the entity type for the drawing functions, including ENTITY_TYPE_NULL if a
         * drawing function falls through the inner switch's default case.
         */
        void hideDialog(EntityType entityType);

        void onPanelReset();
    }

    /**
     * 封装扩展的交互事件类型
     */
    public enum MenuEventType {
        /**
         * EVENT_TYPE_NULL uses the int constructor with -1, which sets Counter.counter to 0. Every
         * later constant uses the no-argument constructor and adds one, so ZOOM_ALL leaves 1,
         * MX_ZOOM_ALL leaves 2, and after REFRESH_NAME_CODE the counter holds 9. Inserting or
         * reordering constants changes these running values.
         */
        EVENT_TYPE_NULL(-1), EVENT_TYPE_ZOOM_ALL, EVENT_TYPE_MX_ZOOM_ALL, EVENT_TYPE_MOVE_TO_CENTER, EVENT_TYPE_REFRESH_MAP, EVENT_TYPE_REFRESH_MENU,
        EVENT_TYPE_REFRESH_DISPLAY, EVENT_TYPE_REDRAW_MAP, EVENT_TYPE_REFRESH_ANTENNA, EVENT_TYPE_REFRESH_NAME_CODE;

        /**
         * Kept in a nested class because an enum constructor may not read or write the enum's own
         * static fields. A static field of a nested class is initialised on first use, so it is
         * ready before the first constant is built.
         */
        private static class Counter {
            private static int counter = 0;
        }

        /**
         * Adds one to the shared counter as each constant without an explicit start is created, in
         * declaration order.
         */
        private MenuEventType() {
            Counter.counter++;
        }

        /**
         * Resets the counter so that the constant after this one continues from start + 1.
         */
        private MenuEventType(int start) {
            Counter.counter = start + 1;
        }
    }

    /**
     * 子程序处理选中的菜单项
     */
    public void handleFunction(int functionType) {
        // Four flags collect follow-up work during the switch. bMenuChanged, bRefreshDisplay and
        // bRedrawMap each raise one listener event after the switch, and bActivityResult decides
        // whether the prepared Intent is launched for a result. Any branch that returns early
        // skips all of these.
        boolean bMenuChanged = false;
        boolean bRedrawMap = false;
        boolean bRefreshDisplay = false;
        boolean bActivityResult = false;

        // nFunctionType is the value the rest of the method works with. The attribute-select
        // branch reassigns it, which also changes the request code used when its Intent is
        // launched for a result.
        FunctionType nFunctionType = FunctionType.fromCode(functionType);

        // Stays null for branches that act directly; only a non-null Intent is launched by the
        // tail section.
        Intent intent = null;

        switch (nFunctionType) {
            case FUNCTION_TYPE_GIS_SQUARE:
            case FUNCTION_TYPE_GIS_SQUARE_CENTER:
            case FUNCTION_TYPE_CAD_TEXT:
            case FUNCTION_TYPE_IMAGE:
            case FUNCTION_TYPE_CAD_LINE:
            case FUNCTION_TYPE_CAD_POLYLINE:
            case FUNCTION_TYPE_GIS_RECT_BASE:
            case FUNCTION_TYPE_GIS_RECT_CENTER:
            case FUNCTION_TYPE_CAD_POLYGON:
            case FUNCTION_TYPE_CAD_CIRCLE:
            case FUNCTION_TYPE_CAD_CIRCLE3P:
            case FUNCTION_TYPE_CAD_ARC3P:
            case FUNCTION_TYPE_CAD_BSPLINE:
            // All drawing functions share one block. The inner switch maps each FunctionType to
            // the matching EntityType, which is then passed to hideDialog so the screen can begin
            // drawing that entity.
            case FUNCTION_TYPE_CAD_SPLINE: {
                EntityType entityType = EntityType.ENTITY_TYPE_NULL;
                switch (nFunctionType) {
                    case FUNCTION_TYPE_GIS_SQUARE:// 画正方形(顶点)
                        entityType = EntityType.ENTITY_TYPE_SQUARE;
                        break;
                    case FUNCTION_TYPE_GIS_SQUARE_CENTER:// 画正方形(中心点)
                        entityType = EntityType.ENTITY_TYPE_SQUARE_CENTER;
                        break;
                    case FUNCTION_TYPE_CAD_TEXT:// 文本
                        entityType = EntityType.ENTITY_TYPE_CAD_TEXT;
                        break;
                    case FUNCTION_TYPE_IMAGE:// 图片
                        entityType = EntityType.ENTITY_TYPE_CAD_IMAGE;
                        break;
                    case FUNCTION_TYPE_CAD_LINE:// 画线
                        entityType = EntityType.ENTITY_TYPE_CAD_LINE;
                        break;
                    case FUNCTION_TYPE_CAD_POLYLINE:// 画多义线
                        entityType = EntityType.ENTITY_TYPE_CAD_POLYLINE;
                        break;
                    case FUNCTION_TYPE_GIS_RECT_BASE:// 画矩形(基点)
                        entityType = EntityType.ENTITY_TYPE_RECT_BASE;
                        break;
                    case FUNCTION_TYPE_GIS_RECT_CENTER:// 画矩形(中心点)
                        entityType = EntityType.ENTITY_TYPE_RECT_CENTER;
                        break;
                    case FUNCTION_TYPE_CAD_POLYGON:// 画多边形
                        entityType = EntityType.ENTITY_TYPE_CAD_POLYGON;
                        break;
                    case FUNCTION_TYPE_CAD_CIRCLE:// 画圆(半径)
                        entityType = EntityType.ENTITY_TYPE_CAD_CIRCLE;
                        break;
                    case FUNCTION_TYPE_CAD_CIRCLE3P:// 画圆(3点)
                        entityType = EntityType.ENTITY_TYPE_CIRCLE_3P;
                        break;
                    case FUNCTION_TYPE_CAD_ARC3P:// 画圆弧(3点)
                        entityType = EntityType.ENTITY_TYPE_ARC_3P;
                        break;
                    case FUNCTION_TYPE_CAD_BSPLINE:// B样条曲线
                        entityType = EntityType.ENTITY_TYPE_CAD_BSPLINE;
                        break;
                    case FUNCTION_TYPE_CAD_SPLINE:// 贝塞尔曲线
                        entityType = EntityType.ENTITY_TYPE_CAD_SPLINE;
                        break;
                    default:
                        break;
                }

                // The entity type is passed on only when a listener exists; the drawing branch
                // never raises a refresh flag itself.
                if (listener != null) {
                    listener.hideDialog(entityType);
                }
            }

            break;
            case FUNCTION_TYPE_POINT_TOOLS_2CIRCLE://两圆交点计算
            case FUNCTION_TYPE_POINT_TOOLS_4POINTS://四点交点计算
            case FUNCTION_TYPE_POINT_TOOLS_4NUMBERS://四参数交点计算
            case FUNCTION_TYPE_POINT_TOOLS_OBJECT: //对象交点计算
            case FUNCTION_TYPE_POINT_TOOLS_DIST_OFFSET: //BD偏移点
            case FUNCTION_TYPE_POINT_TOOLS_ENTITY_OFFSET: //测量点偏移
            case FUNCTION_TYPE_POINT_TOOLS_LINE_DIVIDE: //线等分
            case FUNCTION_TYPE_POINT_TOOLS_DISTACNE_POINT: //距离单点
            case FUNCTION_TYPE_POINT_TOOLS_LINE_INVERT: // 线伸缩
            case FUNCTION_TYPE_POINT_TOOLS_LINE_EXTEND:
            case FUNCTION_TYPE_TOOLS_AREA_DIVISION: //面积等分
            case FUNCTION_TYPE_EDIT_SUB_RECT://矩形加减
            case FUNCTION_TYPE_EDIT_SQUARE_DRAW://画矩形
            case FUNCTION_TYPE_EDIT_RECT_DRAW://画正方形
            case FUNCTION_TYPE_EDIT_EXTEND: //线伸长
            case FUNCTION_TYPE_EDIT_OFFSET: // 绘图偏移
            case FUNCTION_TYPE_EDIT_PARALLEL: // 绘图等分
            case FUNCTION_TYPE_TOOLS_2PT_2LINE://2点2距离点
            case FUNCTION_TYPE_TOOLS_2PT_2ANGLE://2点2角度
            case FUNCTION_TYPE_TOOLS_2PT_LINE_ANGLE://2点1距离、1角度
            case FUNCTION_TYPE_POINT_TOOLS_RECT_OFFSET: // 矩形偏移
            case FUNCTION_TYPE_EDIT_SQUARE_OFFSET: // 正方形偏移
            case FUNCTION_TYPE_VIEW_DELETE_POINT_AREA: //多点删除
            case FUNCTION_TYPE_TOOLS_MEASURE_DISTANCE: //距离测量
            case FUNCTION_TYPE_TOOLS_MEASURE_ANGLE: //角度测量
            // Computation and edit tools share one block that ends in a single onDataReceived
            // call. Tools marked as toggles send ENTITY_TYPE_NULL when EditToolManager already
            // reports the same tool, and they ask for a menu refresh so the menu can reflect the
            // new on/off state.
            case FUNCTION_TYPE_TOOLS_MEASURE_LENGTH: //目标长度测量
            {
                // Defaults to ENTITY_TYPE_NULL, which is also what a toggle sends when it is
                // switched off.
                EntityType toolType = EntityType.ENTITY_TYPE_NULL;

                switch (nFunctionType) {
                    case FUNCTION_TYPE_POINT_TOOLS_2CIRCLE://两圆交点计算
                        toolType = EntityType.ENTITY_TYPE_TOOLS_2CIRCLE_INTERSECT_POINT;
                        break;
                    case FUNCTION_TYPE_POINT_TOOLS_4POINTS://四点交点计算
                    case FUNCTION_TYPE_POINT_TOOLS_4NUMBERS://四参数交点计算
                        // Both the four-point and the four-parameter functions map to the same
                        // intersection tool. If that tool is already active, pressing either one
                        // sends ENTITY_TYPE_NULL; for example, pressing the four-parameter entry
                        // while the four-point tool runs turns it off rather than switching to the
                        // other.
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_TOOLS_4_POINTS_INTERSECT_POINT)
                            toolType = EntityType.ENTITY_TYPE_TOOLS_4_POINTS_INTERSECT_POINT;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_POINT_TOOLS_OBJECT: //对象交点计算
                        toolType = EntityType.ENTITY_TYPE_TOOLS_OBJECT_INTERSECT_POINT;
                        break;
                    case FUNCTION_TYPE_POINT_TOOLS_DIST_OFFSET: //BD偏移点
                        toolType = EntityType.ENTITY_TYPE_TOOLS_DIST_OFFSET_POINT;
                        break;
                    case FUNCTION_TYPE_POINT_TOOLS_ENTITY_OFFSET: //测量点偏移
                        toolType = EntityType.ENTITY_TYPE_TOOLS_ENTITY_OFFSET;
                        break;
                    case FUNCTION_TYPE_POINT_TOOLS_LINE_DIVIDE: //线等分
                        toolType = EntityType.ENTITY_TYPE_TOOLS_LINE_DIVIDE_POINT;
                        break;
                    case FUNCTION_TYPE_POINT_TOOLS_DISTACNE_POINT: //距离单点
                        toolType = EntityType.ENTITY_TYPE_TOOLS_DISTANCE_POINT;
                        break;
                    case FUNCTION_TYPE_POINT_TOOLS_LINE_INVERT: // 线伸缩
                        toolType = EntityType.ENTITY_TYPE_TOOLS_LINE_INVERT;
                        break;
                    case FUNCTION_TYPE_POINT_TOOLS_LINE_EXTEND:
                        toolType = EntityType.ENTITY_TYPE_TOOLS_LINE_EXTEND;
                        break;
                    case FUNCTION_TYPE_TOOLS_AREA_DIVISION: //面积等分
                        toolType = EntityType.ENTITY_TYPE_TOOLS_AREA_DIVISION_POINT;
                        break;
                    case FUNCTION_TYPE_EDIT_SUB_RECT://矩形加减
                        // Same toggle rule as above: a second press while
                        // ENTITY_TYPE_TOOLS_SUB_RECT is active leaves toolType as
                        // ENTITY_TYPE_NULL.
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_TOOLS_SUB_RECT)
                            toolType = EntityType.ENTITY_TYPE_TOOLS_SUB_RECT;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_EDIT_SQUARE_DRAW://画矩形
                        // The function named square draw maps to ENTITY_TYPE_RECT_DRAW, and the
                        // next case does the reverse; the comments follow the FunctionType names,
                        // and the mapping is what the code applies.
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_RECT_DRAW)
                            toolType = EntityType.ENTITY_TYPE_RECT_DRAW;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_EDIT_RECT_DRAW://画正方形
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_SQUARE_DRAW)
                            toolType = EntityType.ENTITY_TYPE_SQUARE_DRAW;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_EDIT_EXTEND: //线伸长
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_TOOLS_EXTEND_POINT)
                            toolType = EntityType.ENTITY_TYPE_TOOLS_EXTEND_POINT;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_EDIT_OFFSET: // 绘图偏移
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_TOOLS_OFFSET_POINT)
                            toolType = EntityType.ENTITY_TYPE_TOOLS_OFFSET_POINT;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_EDIT_PARALLEL: // 绘图等分
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_TOOLS_DIVIDE_POINT)
                            toolType = EntityType.ENTITY_TYPE_TOOLS_DIVIDE_POINT;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_TOOLS_2PT_2LINE://2点2距离点
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_TOOLS_2PT_2LINE)
                            toolType = EntityType.ENTITY_TYPE_TOOLS_2PT_2LINE;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_TOOLS_2PT_2ANGLE://2点2角度
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_TOOLS_2PT_2ANGLE)
                            toolType = EntityType.ENTITY_TYPE_TOOLS_2PT_2ANGLE;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_TOOLS_2PT_LINE_ANGLE://2点1距离、1角度
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_TOOLS_2PT_LINE_ANGLE)
                            toolType = EntityType.ENTITY_TYPE_TOOLS_2PT_LINE_ANGLE;
                        bMenuChanged = true;
                        break;
                    // Tools from here to the end of this block always send their EntityType, with
                    // no toggle check and no menu refresh.
                    case FUNCTION_TYPE_POINT_TOOLS_RECT_OFFSET: // 矩形偏移
                        toolType = EntityType.ENTITY_TYPE_TOOLS_RECT_OFFSET_POINT;
                        break;
                    case FUNCTION_TYPE_EDIT_SQUARE_OFFSET: // 正方形偏移
                        toolType = EntityType.ENTITY_TYPE_TOOLS_SQUARE_OFFSET_POINT;
                        break;
                    case FUNCTION_TYPE_VIEW_DELETE_POINT_AREA: //多点删除
                        toolType = EntityType.ENTITY_TYPE_MULTI_DELETE;
                        break;
                    case FUNCTION_TYPE_TOOLS_MEASURE_DISTANCE: //距离测量
                        toolType = EntityType.ENTITY_TYPE_TOOLS_MEASURE_DISTANCE;
                        break;
                    case FUNCTION_TYPE_TOOLS_MEASURE_ANGLE: //角度测量
                        toolType = EntityType.ENTITY_TYPE_TOOLS_MEASURE_ANGLE;
                        break;
                    case FUNCTION_TYPE_TOOLS_MEASURE_LENGTH: //目标长度测量
                        toolType = EntityType.ENTITY_TYPE_TOOLS_MEASURE_OBJECT_DISTANCE;
                        break;
                }

                // Reached for every tool case, so the listener always hears about the selection,
                // including a switch-off through ENTITY_TYPE_NULL.
                if (listener != null) {
                    listener.onDataReceived(toolType);
                }
            }

            break;
            case FUNCTION_TYPE_COMMON_EXIT://退出程序
                // Finishes the activity held in AppUtils.activity; when that is null, nothing
                // happens.
                if (AppUtils.activity != null) {
                    AppUtils.activity.finish();
                }
                break;
            case FUNCTION_TYPE_CAD_FINISH:// 结束绘制
                // finishDraw and executeDraw go straight to the panel and raise no refresh flag,
                // so any redraw is up to the panel.
                if (listener != null) {
                    if (listener.getDrawPanel() != null)
                        listener.getDrawPanel().finishDraw();
                }

                break;
            case FUNCTION_TYPE_CAD_EXECUTE:// 执行绘制结果
                if (listener != null) {
                    if (listener.getDrawPanel() != null)
                        listener.getDrawPanel().executeDraw();
                }
                break;
            case FUNCTION_TYPE_CAD_INPUT_COORD:// CAD输入坐标
                if (listener != null) {
                    if (listener.getDrawPanel() != null) {
                        DrawPanelView drawPanelView = listener.getDrawPanel();
                        // Toggle pattern used by several click modes: if the panel is already in
                        // this mode, clearClickMode drops it; otherwise the panel switches to it.
                        // Two presses return the panel to its cleared state, and each press asks
                        // for a menu refresh.
                        if (ClickMode.MODE_CLICK_SCREEN_MOVE == drawPanelView.getScreenClickMode()) {
                            drawPanelView.clearClickMode();
                        } else {
                            drawPanelView.setClickMode(ClickMode.MODE_CLICK_SCREEN_MOVE);
                        }
                        bMenuChanged = true;
                    }
                }

                break;
            case FUNCTION_TYPE_VIEW_ZOOM_ALL: // 全图显示
                if (listener != null) {
                    // The event is passed through unchanged; the screen decides how to zoom.
                    listener.onMenuEvent(MenuEventType.EVENT_TYPE_ZOOM_ALL);
                }
                break;
            case FUNCTION_TYPE_MX_ZOOM_ALL: // 外图框全图显示
                if (listener != null) {
                    listener.onMenuEvent(MenuEventType.EVENT_TYPE_MX_ZOOM_ALL);
                }
                break;
            case FUNCTION_TYPE_VIEW_MODE_3D: // 3D显示
                // The 3D flag is flipped and saved immediately, so it persists, and the menu is
                // refreshed to show the new state.
                SoftwareSettings.getInstance().set3DMode(!SoftwareSettings.getInstance().is3DMode());
                SoftwareSettings.getInstance().save();
                bMenuChanged = true;
                break;
            case FUNCTION_TYPE_CAD_SELECT_ENTITY:// 选择实体
                if (listener != null) {
                    if (listener.getDrawPanel() != null)
                        listener.getDrawPanel().selectEntity();
                }

                break;
            case FUNCTION_TYPE_GIS_SELECT_ENTITY:// 选择实体
                if (listener != null) {
                    if (listener.getDrawPanel() != null) {
                        DrawPanelView drawPanelView = listener.getDrawPanel();
                        // Same toggle rule as the screen-move mode, but for GIS entity selection.
                        if (ClickMode.MODE_CLICK_GIS_SELECT_ENTITY == drawPanelView.getScreenClickMode()) {
                            drawPanelView.clearClickMode();
                        } else {
                            drawPanelView.setClickMode(ClickMode.MODE_CLICK_GIS_SELECT_ENTITY);
                        }
                        bMenuChanged = true;
                    }
                }

                break;
            case FUNCTION_TYPE_CONNECT_DEVICES:
                // Launched with the fixed request code 1557 instead of the function code, so any
                // result arrives under that number.
                AppUtils.startActivityForResult(new Intent(AppUtils.activity, SettingRoverAntennaActivity.class), 1557);
                break;
            case FUNCTION_TYPE_COMMON_SHOT_HEIGHT: //仪器高
                AppUtils.startActivityForResult(new Intent(AppUtils.activity, TpsSurveyHeightSettingActivity.class), 1557);
                break;
            case FUNCTION_TYPE_COMMON_REFLECTOR_HEIGHT:
                showReflectorTypeDialog();
                break;
            case FUNCTION_TYPE_COMMON_CODE_SELECT:
                showCodeSelector();
                break;
            case FUNCTION_TYPE_SHARE_CODE: //分享码
                // The share screen is started without asking for a result, while the download-code
                // screen below is started for a result keyed by its function code.
                intent = new Intent(AppUtils.activity, InputShareCodeActivity.class);
                break;
            case FUNCTION_TYPE_INPUT_SHARE_CODE://输入下载码
                intent = new Intent(AppUtils.activity, InputDownloadCodeActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_WFS_UPDATE_MAP://更新网络图层
            {
                // The network-layer update needs a non-CAD map panel, because the view extent is
                // read from that panel's screen-map converter.
                if (listener == null)
                    return;
                if (listener.getDrawPanel() == null)
                    return;
                if (listener.getDrawPanel() instanceof MxCadDrawPanelView)
                    return;

                LinearLayout layout = (LinearLayout) AppUtils.activity.getLayoutInflater().inflate(R.layout.layout_custom_affirm_dialog, null);

                final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkBox_Affirm);
                // The checkbox starts from the last confirmed choice held in enabled.
                checkBox.setChecked(enabled);
                checkBox.setText(AppUtils.getString(R.string.string_wfs_export));

                TextView textViewMessage = (TextView) layout.findViewById(R.id.textView_Message);
                textViewMessage.setText(AppUtils.getString(R.string.string_wfs_update));

                ConfirmDialog confirmDialog = new ConfirmDialog(AppUtils.activity, layout, AppUtils.getString(R.string.string_prompt), AppUtils.getString(R.string.button_download), AppUtils.getString(R.string.button_cancel),
                        false);
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onCancel(View view, DialogInterface dialog, int which) {
                    }

                    @Override
                    public void onConfirm(View view, DialogInterface dialog, int which) {
                        // The checkbox state is copied before the thread starts, so the thread
                        // reads the confirmed value and never touches the view.
                        enabled = checkBox.isChecked();
                        // The layer update runs on a new thread, keeping it off the UI thread that
                        // delivered the confirm callback.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The listener and panel are checked again inside the thread
                                // because they are read later, possibly after the screen has
                                // changed.
                                if (listener != null) {
                                    if (listener.getDrawPanel() != null) {
                                        // Progress message 80 is sent before the update, and 99 or
                                        // 98 after it, depending on the checkbox choice saved in
                                        // enabled.
                                        ProgressNotifier.sendMessage(80);
                                        double[] windows = listener.getDrawPanel().getScreenMapConvert().getViewExtent();
                                        // The extent array is passed as elements 0, 2, 1, 3, so
                                        // the parameter order of updateLayers differs from the
                                        // order in which getViewExtent returns its values.
                                        WfsLayerManager.getInstance().updateLayers(windows[0], windows[2], windows[1], windows[3]);
                                        ProgressNotifier.sendMessage(enabled ? 99 : 98);
                                    }
                                }
                            }
                        }).start();
                    }
                });

                // This branch leaves all flags false, so once the dialog is shown the tail section
                // does nothing; all further work happens in the confirm callback.
                confirmDialog.show();
            }
            break;
            case FUNCTION_TYPE_EDIT_MOVE: //平移点
                // Hands control to ToolsManager; no refresh is requested here.
                ToolsManager.getInstance().startMovePoint();
                break;
            case FUNCTION_TYPE_EDIT_CUT: //切图
            case FUNCTION_TYPE_EDIT_COPY: //拷贝
                // Cut and copy are not handled here. With a panel present, they are handed to the
                // screen as its current function type.
                if (listener == null)
                    return;

                if (listener.getDrawPanel() != null) {
                    listener.setFunctionType(nFunctionType);
                }
                break;
            case FUNCTION_TYPE_ADD_POINT: { //手动加点
                // Clearing the static editPoint makes the add screen start a new point rather than
                // edit a leftover one.
                PointLibraryPointAddActivity.editPoint = null;
                Intent addIntent = new Intent(AppUtils.activity, PointLibraryPointAddActivity.class);
                // The suggested name comes from the last point name, stepped by the project's
                // point-name increment, and is passed to the add screen as PointName.
                String szPoint = StringUtils.incrementName(PointDataManager.getInstance().getLastPointName(), ProjectSettings.getInstance().getNameIncrement()); //点号+1
                addIntent.putExtra("PointName", szPoint);
                // Launched directly with request code 196, not through the tail section, because
                // intent stays null here.
                AppUtils.startActivityForResult(addIntent, 196);
            }

            break;
            case FUNCTION_TYPE_GIS_CATCH_POINT: //添加点
            {
                if (listener == null)
                    return;
                // Toggles screen point capture like the other click modes, and also requests a
                // redraw so any capture overlay appears or disappears.
                if (listener.getDrawPanel() != null) {
                    DrawPanelView drawPanelView = listener.getDrawPanel();
                    if (ClickMode.MODE_CLICK_SCREEN_POINT == drawPanelView.getScreenClickMode()) {
                        drawPanelView.clearClickMode();
                    } else {
                        drawPanelView.setClickMode(ClickMode.MODE_CLICK_SCREEN_POINT);
                    }
                    bMenuChanged = true;
                    bRedrawMap = true;
                }
            }
            break;
            case FUNCTION_TYPE_LAYER_SETTING: //图层管理
                intent = new Intent(AppUtils.activity, LayerSettingActivity.class);
                if (listener != null) {
                    // The MxCadLayer extra is added only on the CAD panel, so the same layer
                    // screen can serve both map types.
                    if (listener.getDrawPanel() instanceof MxCadDrawPanelView)
                        intent.putExtra("MxCadLayer", true);
                }
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_LAYER_BACKGROUND:
                intent = new Intent(AppUtils.activity, LayerSettingActivity.class);
                // The BgLayer extra opens the same layer screen for background layers.
                intent.putExtra("BgLayer", true);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_CAR_MX_CAD_FILE:
            {
                if (listener == null)
                    return;
                // Opening recent CAD files is offered only on the CAD panel; on any other panel
                // the method returns without doing anything.
                if (listener.getDrawPanel() instanceof MxCadDrawPanelView) {
                    intent = new Intent(AppUtils.activity, MxCadFileOpenRecordActivity.class);
                    bActivityResult = true;
                } else {
                    return;
                }

            }
            break;
            case FUNCTION_TYPE_CAD_TOOLS_MENU:
                // A menu container entry with no action; since no flag is set, nothing follows.
                break;
            case FUNCTION_TYPE_CAD_CATCH_POINT: {
                if (listener == null)
                    return;
                if (listener.getDrawPanel() != null) {
                    DrawPanelView drawPanelView = listener.getDrawPanel();
                    // Flips CAD point snapping on the panel and requests only a redraw, so the
                    // menu is not refreshed for this toggle.
                    drawPanelView.setScreenCatchCadPoint(!drawPanelView.isScreenCatchCadPoint());
                    bRedrawMap = true;
                }
            }
            break;
            case FUNCTION_TYPE_SELECT_NODE_STAKE: {
                if (listener == null)
                    return;
                if (listener.getDrawPanel() != null) {
                    DrawPanelView drawPanelView = listener.getDrawPanel();
                    // Flips node selection for staking and requests both a menu refresh and a
                    // redraw.
                    drawPanelView.setSelectNodeStake(!drawPanelView.isSelectNodeStake());
                    bMenuChanged = true;
                    bRedrawMap = true;
                }
            }
            break;
            case FUNCTION_TYPE_CAD_EXTRACT_POINT: {
                // Point extraction works only on the CAD panel.
                if (listener == null || !(listener.getDrawPanel() instanceof MxCadDrawPanelView))
                    return;

                LinearLayout layout = (LinearLayout) AppUtils.activity.getLayoutInflater().inflate(R.layout.layout_custom_extract_dialog, null);
                // In mountain stakeout the circle-point, point and node-point checkboxes are
                // hidden, so the dialog offers only the remaining options.
                if (SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_MOUNTAIN) {
                    layout.findViewById(R.id.checkBox_CirclePoint).setVisibility(View.GONE);
                    layout.findViewById(R.id.checkBox_Point).setVisibility(View.GONE);
                    layout.findViewById(R.id.checkBox_NodePoint).setVisibility(View.GONE);
                }

                ConfirmDialog confirmDialog = new ConfirmDialog(AppUtils.activity, layout, AppUtils.getString(R.string.string_prompt), AppUtils.getString(R.string.button_yes), AppUtils.getString(R.string.button_cancel));
                // ExtractEntityListener receives this dispatcher and the dialog layout; the branch
                // itself sets no flags.
                confirmDialog.setListener(new ExtractEntityListener(this, layout));
                confirmDialog.show();
            }
            break;
            case FUNCTION_TYPE_POINT_TOOLS_POINT_SEARCH: //搜点
            {
                // Point search needs a listener with a draw panel; without one the method returns
                // and nothing opens.
                if (listener == null || listener.getDrawPanel() == null)
                    return;

                intent = new Intent(AppUtils.activity, PointSearchActivity.class);
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_ENTITY_LIBRARY: //实体库
                intent = new Intent(AppUtils.activity, EntityCadDrawLibraryActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_RECORD_CONTROL:
            {
                // Before record control is switched on, an active laser power is switched off by
                // re-entering handleFunction with FUNCTION_TYPE_LASER_POWER. That nested call
                // sends its own command and refreshes the menu before this branch continues.
                if (!ProjectSettings.getInstance().isRecordControl()) {
                    if (FunctionType.FUNCTION_TYPE_LASER_POWER.isOn()) {
                        handleFunction(FunctionType.FUNCTION_TYPE_LASER_POWER.getCode());
                    }
                }

                // The flip happens after the laser check, which reads the old value. Going from
                // off to on therefore also turns laser power off, while going from on to off
                // leaves the laser alone.
                ProjectSettings.getInstance().setRecordControl(!ProjectSettings.getInstance().isRecordControl());
                ProjectSettings.getInstance().save();
                bMenuChanged = true;
            }
            break;
            case FUNCTION_TYPE_RECORD_PHOTO:
                // Flipped first, so the following check sees the new value: the auto-finish dialog
                // appears only when photo recording has just been turned on.
                ProjectSettings.getInstance().setRecordPhoto(!ProjectSettings.getInstance().isRecordPhoto());


                if (ProjectSettings.getInstance().isRecordPhoto()) {
                    LinearLayout layout = (LinearLayout) AppUtils.activity.getLayoutInflater().inflate(R.layout.layout_custom_affirm_dialog, null);

                    final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkBox_Affirm);
                    // The checkbox shows the current auto-finish setting; confirm stores the
                    // checkbox value, and cancel leaves the setting unchanged.
                    checkBox.setChecked(ProjectSettings.getInstance().isAutoFinishPhoto());
                    checkBox.setText(AppUtils.getString(R.string.string_prompt_auto_finish_photo));

                    TextView textViewMessage = (TextView) layout.findViewById(R.id.textView_Message);
                    // The message line is hidden because this dialog only asks about the checkbox.
                    textViewMessage.setVisibility(View.GONE);

                    ConfirmDialog confirmDialog = new ConfirmDialog(AppUtils.activity, layout, AppUtils.getString(R.string.button_image_note), AppUtils.getString(R.string.button_ok), AppUtils.getString(R.string.button_cancel));
                    confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(View v, DialogInterface dialog, int which) {
                            ProjectSettings.getInstance().setAutoFinishPhoto(checkBox.isChecked());
                        }

                        @Override
                        public void onCancel(View v, DialogInterface dialog, int which) {

                        }
                    });

                    confirmDialog.show();
                }
                // The menu refresh is requested whether or not the dialog was shown.
                bMenuChanged = true;

                break;
            case FUNCTION_TYPE_RECORD_AUTO_PHOTO:
                // The auto-photo flag is flipped and the menu refreshed; this branch does not call
                // save.
                ProjectSettings.getInstance().setAutoPhoto(!ProjectSettings.getInstance().isAutoPhoto());

                bMenuChanged = true;

                break;
            case FUNCTION_TYPE_RECORD_AUTO_RECORD: //自动连续采集
                // Auto record is flipped and saved at once, then the menu is refreshed.
                ProjectSettings.getInstance().setAutoRecord(!ProjectSettings.getInstance().isAutoRecord());
                ProjectSettings.getInstance().save();

                bMenuChanged = true;
                break;
            case FUNCTION_TYPE_TPS_REMOTE_UPLOAD: //远程上传
                intent = new Intent(AppUtils.activity, TpsRemoteLoginUploadActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_SET_ANGLE:// 设置度盘角度
                // Angle and distance entry need a connected total station; without one the method
                // returns silently.
                if (!TpsCommandSender.getInstance().isConnected())
                    return;

                intent = new Intent(AppUtils.activity, TpsEnterValueActivity.class);
                // The EnterAngle extra switches TpsEnterValueActivity to angle entry; the distance
                // branch below sends no extra.
                intent.putExtra("EnterAngle", true);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_SET_DISTANCE: // 设置距离
                if (!TpsCommandSender.getInstance().isConnected())
                    return;

                intent = new Intent(AppUtils.activity, TpsEnterValueActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_DELETE_PICTURE:
            {
                // While a measurement is in progress, this only requests a redraw; otherwise the
                // delete dialog is shown.
                if (MeasureManager.getInstance().isMeasuring()) {
                    bRedrawMap = true;
                } else {
                    showDeletePointDialog();
                }
            }

            break;
            case FUNCTION_TYPE_RECORD_PHOTO_NOTE:
                // Photo note and control-point calculation are each flipped, saved and reflected
                // in the menu.
                ProjectSettings.getInstance().setPhotoNote(!ProjectSettings.getInstance().isPhotoNote());
                ProjectSettings.getInstance().save();

                bMenuChanged = true;
                break;
            case FUNCTION_TYPE_RECORD_CONTROL_POINT_CALC:
                ProjectSettings.getInstance().setControlPointCalc(!ProjectSettings.getInstance().isControlPointCalc());
                ProjectSettings.getInstance().save();

                bMenuChanged = true;
                break;
            case FUNCTION_TYPE_POINT_TOOLS_OFFSET_POINT_ITEM: // 偏心计算
                // When offset-point mode is on, one press turns it off directly. When it is off,
                // the dialog is shown instead and no menu refresh is requested here.
                if (ProjectSettings.getInstance().isOffsetPointMode()) {
                    ProjectSettings.getInstance().setOffsetPointMode(false);
                    bMenuChanged = true;
                } else {
                    showOffsetPointDialog();
                }
                break;
            case FUNCTION_TYPE_GIS_CAD_TEXT: //添加文本
            {
                if (listener == null)
                    return;

                if (listener.getDrawPanel() != null) {
                    DrawPanelView drawPanelView = listener.getDrawPanel();
                    // Same toggle rule for placing CAD text, plus a redraw.
                    if (ClickMode.MODE_CLICK_SCREEN_CAD_TEXT == drawPanelView.getScreenClickMode()) {
                        drawPanelView.clearClickMode();
                    } else {
                        drawPanelView.setClickMode(ClickMode.MODE_CLICK_SCREEN_CAD_TEXT);
                    }
                    bMenuChanged = true;
                    bRedrawMap = true;
                }
            }

            break;
            case FUNCTION_TYPE_GIS_CATCH_NAVIGATOR:
            {
                if (listener == null)
                    return;
                if (listener.getDrawPanel() != null) {
                    DrawPanelView drawPanelView = listener.getDrawPanel();
                    // Same toggle rule for picking a navigation point, plus a redraw.
                    if (ClickMode.MODE_CLICK_SCREEN_NAVIGATION_POINT == drawPanelView.getScreenClickMode()) {
                        drawPanelView.clearClickMode();
                    } else {
                        drawPanelView.setClickMode(ClickMode.MODE_CLICK_SCREEN_NAVIGATION_POINT);
                    }
                    bMenuChanged = true;
                    bRedrawMap = true;
                }
            }
            break;
            case FUNCTION_TYPE_STAKEOUT_POINT: //选择目标点
            {
                if (listener == null)
                    return;
                if (listener.getDrawPanel() != null) {
                    DrawPanelView drawPanelView = listener.getDrawPanel();
                    // Same toggle rule for picking a stakeout point. The point-library branch
                    // later reads this mode to decide whether the library returns a stake point.
                    if (ClickMode.MODE_CLICK_STAKE_POINT_SELECT == drawPanelView.getScreenClickMode()) {
                        drawPanelView.clearClickMode();
                    } else {
                        drawPanelView.setClickMode(ClickMode.MODE_CLICK_STAKE_POINT_SELECT);
                    }
                    bMenuChanged = true;
                    bRedrawMap = true;
                }
            }
            break;
            case FUNCTION_TYPE_GIS_MEASURE_AREA: //面积测量
            {
                if (listener == null)
                    return;
                if (listener.getDrawPanel() != null) {
                    DrawPanelView drawPanelView = listener.getDrawPanel();
                    // Pressing area measurement again clears the panel mode and also resets
                    // MeasureManager's click mode to MODE_CLICK_NULL, so both sides agree that
                    // measuring has stopped.
                    if (ClickMode.MODE_CLICK_TOOLS_AREA_MEASURE == drawPanelView.getScreenClickMode()) {
                        drawPanelView.clearClickMode();
                        MeasureManager.getInstance().setClickMode(ClickMode.MODE_CLICK_NULL);
                    } else {
                        // When switching from distance measurement, the panel is cleared before
                        // the new mode is set, so the previous measurement is not carried into the
                        // area tool.
                        if (ClickMode.MODE_CLICK_TOOLS_AREA_MEASURE == drawPanelView.getScreenClickMode()
                                || ClickMode.MODE_CLICK_TOOLS_DISTANCE_MEASURE == drawPanelView.getScreenClickMode()) {
                            drawPanelView.clearClickMode();
                        }
                        drawPanelView.setClickMode(ClickMode.MODE_CLICK_TOOLS_AREA_MEASURE);
                    }
                    bMenuChanged = true;
                    bRedrawMap = true;
                }
            }
            break;
            case FUNCTION_TYPE_GIS_MEASURE_ANGLE: //角度测量
            {
                if (listener == null)
                    return;
                if (listener.getDrawPanel() != null) {
                    DrawPanelView drawPanelView = listener.getDrawPanel();
                    // Angle measurement follows the same rule: a second press ends it on both the
                    // panel and MeasureManager.
                    if (ClickMode.MODE_CLICK_TOOLS_ANGLE_MEASURE == drawPanelView.getScreenClickMode()) {
                        drawPanelView.clearClickMode();
                        MeasureManager.getInstance().setClickMode(ClickMode.MODE_CLICK_NULL);
                    } else {
                        // An area or distance measurement in progress is cleared before angle mode
                        // starts.
                        if (ClickMode.MODE_CLICK_TOOLS_AREA_MEASURE == drawPanelView.getScreenClickMode()
                                || ClickMode.MODE_CLICK_TOOLS_DISTANCE_MEASURE == drawPanelView.getScreenClickMode()) {
                            drawPanelView.clearClickMode();
                        }
                        drawPanelView.setClickMode(ClickMode.MODE_CLICK_TOOLS_ANGLE_MEASURE);
                    }
                    bMenuChanged = true;
                    bRedrawMap = true;
                }
            }
            break;
            case FUNCTION_TYPE_GIS_MEASURE_DISTANCE: //距离测量
            {
                if (listener == null)
                    return;
                if (listener.getDrawPanel() != null) {
                    DrawPanelView drawPanelView = listener.getDrawPanel();
                    // Distance measurement follows the same rule, and it clears an area or angle
                    // measurement before it starts.
                    if (ClickMode.MODE_CLICK_TOOLS_DISTANCE_MEASURE == drawPanelView.getScreenClickMode()) {
                        drawPanelView.clearClickMode();
                        MeasureManager.getInstance().setClickMode(ClickMode.MODE_CLICK_NULL);
                    } else {
                        if (ClickMode.MODE_CLICK_TOOLS_AREA_MEASURE == drawPanelView.getScreenClickMode()
                                || ClickMode.MODE_CLICK_TOOLS_ANGLE_MEASURE == drawPanelView.getScreenClickMode()) {
                            drawPanelView.clearClickMode();
                        }
                        drawPanelView.setClickMode(ClickMode.MODE_CLICK_TOOLS_DISTANCE_MEASURE);
                    }
                    bMenuChanged = true;
                    bRedrawMap = true;
                }
            }
            break;
            case FUNCTION_TYPE_ADJUST_ANGLE_CORRECT: //角改
                // Opens angle-correction parameters and expects a result under this function code.
                intent = new Intent(AppUtils.activity, MxCadCorrectParameterActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_CAD_BG_COLOR: {
                if (listener == null)
                    return;

                // The background-colour dialog exists only for the CAD panel; any other panel
                // returns without a refresh.
                if (listener.getDrawPanel() instanceof MxCadDrawPanelView) {
                    showBgColorDialog();
                } else {
                    return;
                }
            }


            break;
            case FUNCTION_TYPE_CAD_ROTATE: //视图旋转
            {
                if (listener == null || !(listener.getDrawPanel() instanceof MxCadDrawPanelView))
                    return;

                // MxCadProjector.rotationEnabled is a static flag, so flipping it affects every
                // user of the projector. The zoom-rotation command is queued to the CAD engine
                // straight afterwards.
                MxCadProjector.rotationEnabled = !MxCadProjector.rotationEnabled;
                MxFunction.doThreadCommand(MxCadCommandType.COMMAND_TYPE_CAD_ZOOM_ROTATION.getCode());
                bMenuChanged = true;
            }

            break;
            case FUNCTION_TYPE_CAD_REGEN: //图面重生成
            {
                if (listener == null || !(listener.getDrawPanel() instanceof MxCadDrawPanelView))
                    return;

                // Queues a full regeneration on the CAD engine thread; the menu is refreshed at
                // once, without waiting for the command.
                MxFunction.doThreadCommand(MxCadCommandType.COMMAND_TYPE_CAD_REGEN_EX.getCode());
                bMenuChanged = true;
            }

            break;
            case FUNCTION_TYPE_CAD_BLOCK_LIBRARY: {
                // The block library is offered only on the CAD panel.
                if (listener == null || !(listener.getDrawPanel() instanceof MxCadDrawPanelView))
                    return;

                intent = new Intent(AppUtils.activity, MxCadBlockLibraryActivity.class);
                bActivityResult = true;
            }

            break;
            case FUNCTION_TYPE_CAD_INSERT_BLOCK: {
                if (listener == null || !(listener.getDrawPanel() instanceof MxCadDrawPanelView))
                    return;

                // The file picker is limited to the two CAD formats and allows a new file name.
                // Its root folder depends on the product: the geo product uses the geo CAD path,
                // every other product the normal CAD path.
                intent = new Intent(AppUtils.activity, FileSelectActivity.class);
                ArrayList<String> szFormatList = new ArrayList<String>();
                szFormatList.add(StringUtils.format("%s(*.dxf)", AppUtils.getString(R.string.label_format_name_cad)));
                szFormatList.add(StringUtils.format("%s(*.dwg)", AppUtils.getString(R.string.label_format_name_cad)));
                intent.putExtra("InputNameEnable", true);
                if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_FOR_GEO)
                    intent.putExtra("RootPath", ProjectManager2.getInstance().getCadPath());
                else
                    intent.putExtra("RootPath", ProjectManager2.getInstance().getCadPath());

                intent.putStringArrayListExtra("FileFormatList", szFormatList);
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_MOVE_MAP_CENTER: {
                if (listener != null) {
                    // Sets the auto-centre mode to 0 and saves it. This happens only when a
                    // listener exists, because only then is a menu refresh meaningful.
                    SystemConfig.getInstance().setAutoMoveCenter(0);
                    SystemConfig.getInstance().saveConfig();
                    bMenuChanged = true;
                }
            }
            break;
            case FUNCTION_TYPE_MOVE_MAP_CENTER_EX:// 移动地图中心
            {
                if (listener == null)
                    return;

                // The map is centred once first. If auto-centre was active it is then reset to 0,
                // so the one-off move does not leave continuous centring on.
                listener.onMenuEvent(MenuEventType.EVENT_TYPE_MOVE_TO_CENTER);
                if (SystemConfig.getInstance().isAutoMoveCenter()) {
                    SystemConfig.getInstance().setAutoMoveCenter(0);
                    SystemConfig.getInstance().saveConfig();
                    bMenuChanged = true;
                }
            }

            break;
            case FUNCTION_TYPE_AUTO_MOVE_MAP_CENTER:// 自动地图中心模式
            {
                if (listener == null)
                    return;

                // Work modes that lock the centre keep their auto-centre value and only re-centre
                // the map.
                if (!SurveyManager.getInstance().getWorkMode().isCenterLocked()) {
                    int nAutoMoveCenter = SystemConfig.getInstance().getAutoMoveCenter();
                    // Cycles the mode through 0, 1 and 2: for example 1 becomes 2, and 2 wraps
                    // back to 0.
                    nAutoMoveCenter = (nAutoMoveCenter + 1) % 3;

                    SystemConfig.getInstance().setAutoMoveCenter(nAutoMoveCenter);
                    // Checked after setting, so the new mode decides the event. An active mode
                    // centres the map and requests a redraw; an inactive one only asks the screen
                    // to redraw.
                    if (SystemConfig.getInstance().isAutoMoveCenter()) {
                        listener.onMenuEvent(MenuEventType.EVENT_TYPE_MOVE_TO_CENTER);
                        bRedrawMap = true;
                    } else {
                        listener.onMenuEvent(MenuEventType.EVENT_TYPE_REDRAW_MAP);
                    }
                    SystemConfig.getInstance().saveConfig();
                    bMenuChanged = true;
                } else {
                    listener.onMenuEvent(MenuEventType.EVENT_TYPE_MOVE_TO_CENTER);
                }
            }

            break;
            case FUNCTION_TYPE_FIT_EXTENT://方框咬合
            {
                if (listener != null) {
                    // Fitting to a frame works only on a non-CAD panel.
                    if (listener.getDrawPanel() != null && !(listener.getDrawPanel() instanceof MxCadDrawPanelView)) {
                        fitExtent();
                    }
                }
            }
            break;
            case FUNCTION_TYPE_OFFSET_POINT_CORRECT:
                // Offset-point correction opens only for non-total-station devices; on a total
                // station the branch does nothing.
                if (!AppUtils.isTpsMode()) {
                    intent = new Intent(AppUtils.activity, OffsetPointCorrectCalculateActivity.class);
                }
                break;

            case FUNCTION_TYPE_SYSTEM_LASER_POSITION:// 激光仪器投测点模式
            {
                if (listener != null) {
                    // The laser-position point style is flipped and saved, and then both the menu
                    // and the map are refreshed, since point symbols change.
                    PointStyleSettings.getInstance().setLaserPosition(!PointStyleSettings.getInstance().isLaserPosition());
                    PointStyleSettings.getInstance().save();

                    bMenuChanged = true;
                    bRedrawMap = true;
                }
            }

            break;
            case FUNCTION_TYPE_TOOLS_INPUTANGEL:// 角度录入
                // The input, conversion, area and calculator tools are started without a result.
                intent = new Intent(AppUtils.activity, ToolsInputAngleActivity.class);
                break;
            case FUNCTION_TYPE_TOOLS_CONVERT_COORD:// 坐标转换计算
                intent = new Intent(AppUtils.activity, ToolsTransformCoordinateActivity.class);
                break;
            case FUNCTION_TYPE_TOOLS_CALC_AREA: // 面积计算
            {
                intent = new Intent(AppUtils.activity, ToolsAreaCalculateActivity.class);
                // ReturnToSurveyMain is true only when a listener with a draw panel exists, and
                // false otherwise.
                intent.putExtra("ReturnToSurveyMain", (listener == null || listener.getDrawPanel() == null) ? false : true);
            }
            break;
            case FUNCTION_TYPE_TOOLS_CALC: // 内置计算器
            {
                intent = new Intent(AppUtils.activity, ToolsCalculatorActivity.class);
            }
            break;
            case FUNCTION_TYPE_TOOLS_CALC_ANGEL://方位角计算
                // The calculators from here on are started for a result under their own function
                // code, so the survey screen can receive what they compute.
                intent = new Intent(AppUtils.activity, ToolsAzimuthAngleActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOLS_CALC_OFFESTANGLE://偏角计算
                intent = new Intent(AppUtils.activity, ToolsOffSetAngleActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOLS_CALC_DISTANCEPOINTNUM://空间距离计算
                intent = new Intent(AppUtils.activity, ToolsSpaceDistanceActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOLS_CALC_INCLUDEANGLE:// 四点夹角计算
                intent = new Intent(AppUtils.activity, ToolsIncludedAngleActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOLS_CALC_4POINT:// 四点计算
                intent = new Intent(AppUtils.activity, ToolsFourKnownPointCalculateActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOLS_CALC_2LINE:// 2点2条线计算
                intent = new Intent(AppUtils.activity, ToolsTwoPointTwoLineCalculateActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOLS_CALC_2ANGLE:// 2点2角度计算
                intent = new Intent(AppUtils.activity, ToolsTwoPointTwoAngleCalculateActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOLS_CALC_LINE_ANGLE:// 2点角度距离计算
                intent = new Intent(AppUtils.activity, ToolsTwoPointLineAngleCalculateActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOLS_CALC_OFFSET:// 偏心计算
                intent = new Intent(AppUtils.activity, ToolsOffsetPointCalculateActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOLS_CALC_EXTEND:// 延长计算
                intent = new Intent(AppUtils.activity, ToolsExtendPointCalculateActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOLS_CALC_EQUAL:// 等分计算
                intent = new Intent(AppUtils.activity, ToolsEqualPointCalculateActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOLS_CALC_OFFSETSTAKEOUT:
                intent = new Intent(AppUtils.activity, ToolsOffsetPointStakeoutActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_STAKEOUT_COORDINATE_MODIFY:// 放样坐标修改
            {
                // What can be edited depends on the work mode; for any mode other than point or
                // line stakeout, nothing opens.
                switch (SurveyManager.getInstance().getWorkMode()) {
                    case WORK_MODE_STAKEOUT_POINT: {
                        PointInfo store_point = PointDataManager.getInstance().getStakePoint();
                        if (store_point != null) {
                            // The current stake point is looked up again by id in
                            // PointDataManager2 and placed in the static stakePoint field before
                            // launch. If there is no stake point, no screen opens.
                            StakePointDetailsActivity.stakePoint = PointDataManager2.getInstance().getPointRecord(store_point.getId());
                            intent = new Intent(AppUtils.activity, StakePointDetailsActivity.class);
                        }
                    }
                    break;
                    case WORK_MODE_STAKEOUT_LINE: {
                        // 当前放样索引号
                        int nIndex = LineStakeout.getInstance().getCurrentIndex();
                        // The line index must lie in 0 to count − 1; for example, with three items
                        // only 0, 1 and 2 open the editor. The item travels as its toString form
                        // together with its position.
                        if (nIndex >= 0 && nIndex < LineStakeout.getInstance().getCount()) {
                            tagPolylineItem polylineItem = LineStakeout.getInstance().getItem(nIndex);
                            if (polylineItem != null) {
                                intent = new Intent(AppUtils.activity, EditLineItemActivity.class);
                                intent.putExtra("EditMode", true);
                                intent.putExtra("Position", nIndex);
                                intent.putExtra("PolylineItem", polylineItem.toString());

                                bActivityResult = true;
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            case FUNCTION_TYPE_STAKEOUT_STATIC_POINT: {
                intent = new Intent(AppUtils.activity, StaticPointStakeoutActivity.class);
            }
            break;
            case FUNCTION_TYPE_RECORD_POINT2:
            {
                // 点采集
                if (listener != null) {
                    if (listener.getDrawPanel() != null) {
                        // A panel is required. Total stations record with the TPS survey mode,
                        // while all other devices record in smoothing mode.
                        if (AppUtils.isTpsMode()) {
                            recordPoint(PointRecordMode.POINT_RECORD_MODE_TPS_SURVEY);
                        } else {
                            recordPoint(PointRecordMode.POINT_RECORD_MODE_SMOOTH);
                        }
                    }
                }
            }
            break;
            case FUNCTION_TYPE_RECORD_WORD: // 输入文字
            {
                // Code and note are forwarded only when the list has at least two entries: the
                // first is the code and the second the note. A shorter list opens the screen with
                // neither.
                ArrayList<String> szPoint = getCodeAndNote();

                intent = new Intent(AppUtils.activity, TextPointSurveyActivity.class);
                if (szPoint.size() >= 2) {
                    intent.putExtra("PointCode", szPoint.get(0));
                    intent.putExtra("PointNote", szPoint.get(1));
                }

                // CAD编辑模式
                if (SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_CAD_EDIT) {
                    intent.putExtra("ReturnSurveyPoint", PointDataStore.getInstance().getLastSurveyPoint());
                }
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_RECORD_POINT1: // 点采集
            {
                ArrayList<String> szPoint = getCodeAndNote();

                // The single-point survey screen takes the same code/note rule and the same
                // CAD-edit extra as the text point.
                intent = new Intent(AppUtils.activity, TpsPointSurveyActivity.class);
                if (szPoint.size() >= 2) {
                    intent.putExtra("PointCode", szPoint.get(0));
                    intent.putExtra("PointNote", szPoint.get(1));
                }
                // CAD编辑模式
                if (SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_CAD_EDIT) {
                    intent.putExtra("ReturnSurveyPoint", PointDataStore.getInstance().getLastSurveyPoint());
                }
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_RECORD_POINT4: // 多人测量
            {
                ArrayList<String> szPoint = getCodeAndNote();
                // Multi-person survey forwards code and note but never the last survey point.
                intent = new Intent(AppUtils.activity, TpsMultiplePointSurveyActivity.class);
                if (szPoint.size() >= 2) {
                    intent.putExtra("PointCode", szPoint.get(0));
                    intent.putExtra("PointNote", szPoint.get(1));
                }
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_OFFSET_RECORD_ROTATE_ANGLE: // 角度偏移点
            {
                ArrayList<String> szPoint = getCodeAndNote();
                // Each offset survey screen below follows the same code/note rule and is started
                // for a result keyed by its own function code.
                intent = new Intent(AppUtils.activity, TpsAngleOffsetPointSurveyActivity.class);
                if (szPoint.size() >= 2) {
                    intent.putExtra("PointCode", szPoint.get(0));
                    intent.putExtra("PointNote", szPoint.get(1));
                }
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_OFFSET_RECORD_BD_OFFSET: // 点位偏移点
            {
                ArrayList<String> szPoint = getCodeAndNote();
                intent = new Intent(AppUtils.activity, TpsDistanceOffsetPointSurveyActivity.class);
                if (szPoint.size() >= 2) {
                    intent.putExtra("PointCode", szPoint.get(0));
                    intent.putExtra("PointNote", szPoint.get(1));
                }
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_OFFSET_RECORD_BC_OFFSET:
            {
                ArrayList<String> szPoint = getCodeAndNote();
                intent = new Intent(AppUtils.activity, TpsPlaneOffsetPointSurveyActivity.class);
                if (szPoint.size() >= 2) {
                    intent.putExtra("PointCode", szPoint.get(0));
                    intent.putExtra("PointNote", szPoint.get(1));
                }
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_OFFSET_RECORD_BAC_OFFSET: {
                ArrayList<String> szPoint = getCodeAndNote();
                intent = new Intent(AppUtils.activity, TpsCylinderOffsetPointSurveyActivity.class);
                if (szPoint.size() >= 2) {
                    intent.putExtra("PointCode", szPoint.get(0));
                    intent.putExtra("PointNote", szPoint.get(1));
                }
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_OFFSET_RECORD_HEIGHT_OFFSET:
            {
                // 远程高程
                intent = new Intent(AppUtils.activity, TpsRemoteHeightSurveyActivity.class);
            }
            break;
            case FUNCTION_TYPE_VIEW_3D:// 三维可视化
                intent = new Intent(AppUtils.activity, CadView3DActivity.class);
                break;
            case FUNCTION_TYPE_CONTROL_RECORD:
                intent = new Intent(AppUtils.activity, ControlPointSurveyActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_CAD_AUTO_RECORD: //自动连续绘图
            {
                if (listener != null) {
                    if (listener.getDrawPanel() != null) {
                        // Continuous drawing records in continuum mode and needs a panel.
                        recordPoint(PointRecordMode.POINT_RECORD_MODE_CONTINUUM);
                    }
                }
            }
            break;
            case FUNCTION_TYPE_TPS_AUTO_RECORD: //自动连续跟踪采集
            {
                if (listener != null) {
                    if (listener.getDrawPanel() != null) {
                        List<SurveyMode> listSurveyMode = LaserManager.getInstance().getSurveyModes();
                        // Continuous tracking needs the instrument to report distance-tracking
                        // mode. A null or non-matching mode list shows the not-supported toast and
                        // returns before any recording starts.
                        if (null == listSurveyMode || !listSurveyMode.contains(SurveyMode.MODE_SURVEY_DISTANCE_TRACKING)) {
                            AppUtils.showToast(AppUtils.getString(R.string.toast_device_not_support));
                            return;
                        }

                        recordPoint(PointRecordMode.POINT_RECORD_MODE_TPS_CONTINUUM);
                    }
                }
            }
            break;
            case FUNCTION_TYPE_LIBRARY_POINT_SELECT: // 点库选点
            {
                intent = new Intent(AppUtils.activity, PointLibraryActivityV2.class);

                // 放样点库
                if (SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT) {
                    intent.putExtra("PointLibraryMode", PointLibraryMode.MODE_POINT_STAKEOUT.getCode());
                    intent.putExtra("ReturnToSurveyMain", true);
                    bActivityResult = true;
                } else if (SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY) {// 采集点库
                    DrawPanelView drawPanelView = null;
                    if (listener != null)
                        drawPanelView = listener.getDrawPanel();

                    // In survey mode the library returns a stake point only while the panel is in
                    // stake-point selection mode. Otherwise, as in every other work mode, it opens
                    // plainly with no extras and no result.
                    if (drawPanelView != null && drawPanelView.getScreenClickMode() == ClickMode.MODE_CLICK_STAKE_POINT_SELECT) {
                        intent.putExtra("PointLibraryMode", PointLibraryMode.MODE_POINT_STAKEOUT.getCode());
                        intent.putExtra("ReturnToSurveyMain", true);
                        bActivityResult = true;
                    }
                }
            }
            break;
            case FUNCTION_TYPE_STAKE_POINT_ORDER: {
                intent = new Intent(AppUtils.activity, PointLibraryActivityV2.class);
                // Opens the library in selection mode for setting the stakeout order, with a
                // result expected.
                intent.putExtra("PointLibraryMode", PointLibraryMode.MODE_SELECT_POINT.getCode());
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_ATTRIBUTE_SELECT:
            {
                // With no layers in LayerTable, the dictionary library opens instead. Because
                // nFunctionType is reassigned, the result comes back under
                // FUNCTION_TYPE_GIS_DIC_LIBRARY's code rather than attribute select's.
                if (LayerTable.getInstance().getCount() > 0) {
                    intent = new Intent(AppUtils.activity, GisEntityLibraryActivity.class);
                } else {
                    nFunctionType = FunctionType.FUNCTION_TYPE_GIS_DIC_LIBRARY;
                    intent = new Intent(AppUtils.activity, DicEntityManageActivity.class);
                }
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_STAKEOUT_START: {
                // Moving to the next point first leaves detail mode if it is active, and refreshes
                // the menu for that change.
                if (SoftwareSettings.getInstance().isStakeDetailMode()) {
                    SoftwareSettings.getInstance().setStakeDetailMode(false);
                    bMenuChanged = true;
                }
                switch (SurveyManager.getInstance().getWorkMode()) {
                    case WORK_MODE_STAKEOUT_POINT:
                        // 点放样
                        if (PointDataManager.getInstance().stakeNextPoint()) {
                            // 放样下一点
                        } else {
                            // stakeNextPoint returning false means there is no next point, which
                            // the finish message reports; the name/code refresh is sent in both
                            // cases.
                            showMessage(AppUtils.getString(R.string.string_staked_point_finish));
                        }

                        if (listener != null) {
                            listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_NAME_CODE);
                        }

                        break;
                    case WORK_MODE_STAKEOUT_LINE: // 线放样
                        // 放样下一点
                        LineStakeout.getInstance().stakeNext();

                        break;
                    case WORK_MODE_STAKEOUT_CURVE: {
                        // 放样下一点
                        CurveSurvey.getInstance().stakeNext();

                    }

                    break;
                    case WORK_MODE_STAKEOUT_PILING: {
                        // 放样下一点
                        PilingManager.getInstance().stakeNext();
                    }
                    break;
                    case WORK_MODE_STAKEOUT_MOUNTAIN:
                        // 放样下一点
                        MountainStakeout.getInstance().stakeNext();
                        break;
                    case WORK_MODE_STAKEOUT_ROAD:
                        // 放样下一点
                        RoadManager.getInstance().stakeNext();
                        break;
                    case WORK_MODE_STAKEOUT_OBJECT: //自由放样
                    {
                        ObjectStakeout.getInstance().stakeNext();
                    }
                    break;
                    default:
                        break;
                }
                // Every work mode, including ones with no matching case, ends with a map redraw.
                bRedrawMap = true;
            }
            break;
            case FUNCTION_TYPE_STAKEOUT_BACK: {
                // Stepping back mirrors stepping forward: detail mode is left first, and in point
                // mode a false result from stakePreviousPoint shows the same finish message.
                if (SoftwareSettings.getInstance().isStakeDetailMode()) {
                    SoftwareSettings.getInstance().setStakeDetailMode(false);
                    bMenuChanged = true;
                }
                switch (SurveyManager.getInstance().getWorkMode()) {
                    case WORK_MODE_STAKEOUT_POINT: {
                        // 点放样(上一点)
                        if (PointDataManager.getInstance().stakePreviousPoint()) {
                        } else {
                            showMessage(AppUtils.getString(R.string.string_staked_point_finish));
                        }

                        if (listener != null) {
                            listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_NAME_CODE);
                        }

                    }
                    break;
                    case WORK_MODE_STAKEOUT_LINE: {
                        // 线放样(上一点)
                        LineStakeout.getInstance().stakePrevious();

                    }
                    break;
                    case WORK_MODE_STAKEOUT_CURVE: {
                        CurveSurvey.getInstance().stakePrevious();

                    }
                    break;
                    case WORK_MODE_STAKEOUT_PILING: {
                        PilingManager.getInstance().stakePrevious();

                    }
                    break;
                    case WORK_MODE_STAKEOUT_MOUNTAIN:
                        MountainStakeout.getInstance().stakePrevious();
                        break;
                    case WORK_MODE_STAKEOUT_ROAD:
                        // 放样上一点
                        RoadManager.getInstance().stakePrevious();
                        break;

                    case WORK_MODE_STAKEOUT_OBJECT: //自由放样
                    {
                        ObjectStakeout.getInstance().stakePrevious();

                    }

                    break;
                    default:
                        break;
                }
                // As with forward staking, the map is redrawn whatever the work mode.
                bRedrawMap = true;

            }
            break;
            case FUNCTION_TYPE_STAKEOUT_SWITCH_VIEW: {
                // Switches between detail and normal stakeout views without saving, so the choice
                // lasts only while SoftwareSettings holds it.
                SoftwareSettings.getInstance().setStakeDetailMode(!SoftwareSettings.getInstance().isStakeDetailMode());
                bMenuChanged = true;
                bRedrawMap = true;
            }
            break;
            case FUNCTION_TYPE_STAKEOUT_NEXT_POINT: {
                // Moves free stakeout on to its next node and redraws.
                ObjectStakeout.getInstance().stakeNextNode();
                bRedrawMap = true;
            }
            break;
            case FUNCTION_TYPE_SYSTEM_SETTING:// 系统设置

            {
                intent = new Intent(AppUtils.activity, SurveySettingActivity.class);
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_OPEN_CAMERA://打开相机
            {
                // A camera device linked over Bluetooth also needs a WiFi link. If that link is
                // missing, the WiFi connect dialog opens with request value 90 and the camera is
                // not opened yet.
                if (DeviceManager.getInstance().isCameraDevice() && CommandSender.getInstance().getConnectType() == ConnectType.BLUETOOTH) {
                    if (!WifiConnectHelper.isConnected(DeviceManager.getInstance().connectParam.address)) {
                        WifiConnectHelper.showConnectDialog(DeviceManager.getInstance().connectParam.address, 90);
                        return;
                    }
                }

                if (FunctionType.FUNCTION_TYPE_OPEN_CAMERA.isOn()) {
                    handleFunction(FunctionType.FUNCTION_TYPE_OPEN_CAMERA.getCode());

                    // The laser-camera button's background is reset to the normal main-button
                    // selector.
                    CustomImageButton imageButton = (CustomImageButton) AppUtils.activity.findViewById(R.id.imageButton_LaserCamera);
                    if (imageButton != null)
                        imageButton.setBackgroundResource(R.drawable.selector_main_button);
                }


                // Active laser power is switched off through a nested call before the photo screen
                // opens.
                if (FunctionType.FUNCTION_TYPE_LASER_POWER.isOn()) {
                    handleFunction(FunctionType.FUNCTION_TYPE_LASER_POWER.getCode());
                }

                // The sensor mode must be below tilt and the incline type at least Incline_South.
                // Only then does a camera device run the electronic-bubble function before the
                // photo screen is picked.
                if (DeviceManager.getInstance().isCameraDevice()) {
                    // 电子气泡
                    if ((SystemConfig.getInstance().getSensorMode().getValue() < SensorMode.MODE_SENSOR_TILT.getValue()) && (DeviceManager.getInstance().getInclineType().getValue() >= InclineType.Incline_South.getValue()))
                    {
                        handleFunction(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
                    }

                    // The photo screen variant is chosen from the command type. The alpha and ZKZT
                    // command types skip this chain and use the device checks further down; the TX
                    // type picks between two variants depending on whether camera info was
                    // reported.
                    if (CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_ALPHA && CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_ZKZT) {
                        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SINGULAR) {
                            intent = new Intent(AppUtils.activity, PhotoStakeoutActivity_Singular.class);
                        } else if (CommandManager.getInstance().getCommandType().isHiTargetV2()) {
                            intent = new Intent(AppUtils.activity, PhotoStakeoutActivity_HiTarget.class);
                        } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX) {
                            intent = new Intent(AppUtils.activity, PhotoStakeoutActivity_ZX.class);
                        } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
                            if (!DeviceManager.getInstance().getCameraInfo().isEmpty())
                                intent = new Intent(AppUtils.activity, PhotoStakeoutActivity_Fmi.class);
                            else
                                intent = new Intent(AppUtils.activity, PhotoStakeoutActivity_TX.class);
                        } else {
                            intent = new Intent(AppUtils.activity, PhotoStakeoutActivity.class);
                        }
                    } else if (DeviceManager.getInstance().isWarCamera()) {
                        intent = new Intent(AppUtils.activity, PhotoStakeoutActivity_War.class);
                    } else {
                        intent = new Intent(AppUtils.activity, PhotoStakeoutActivity_Fmi.class);
                    }
                } else {
                    // Devices that are not camera devices get the base photo stakeout screen.
                    // Every variant is started for a result under the open-camera code.
                    intent = new Intent(AppUtils.activity, PhotoStakeoutActivity.class);
                }
                bActivityResult = true;

            }
            break;
            case FUNCTION_TYPE_STAKE_LINE_LIBRARY:
            {
                intent = new Intent(AppUtils.activity, StakeoutLineLibraryActivity.class);
                // Opens the line library of stakeout lines; it is started without a result.
                intent.putExtra("LineLibraryType", LineLibraryType.LineLibraryType_Lines.getCode());
                intent.putExtra("ReturnToSurveyMain", (listener == null || listener.getDrawPanel() == null) ? false : true);
            }
            break;

            // 线路工程
            case FUNCTION_TYPE_ELECTRIC_LINE_POINT: //常规坐标
                intent = new Intent(AppUtils.activity, ElectricLineActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_ELECTRIC_LINE_TOWER:// 杆塔放样
            {
                intent = new Intent(AppUtils.activity, ElectricTowerStakeActivity.class);
                intent.putExtra("ReturnToSurveyMain", (listener == null || listener.getDrawPanel() == null) ? false : true);
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_ELECTRIC_LINE_ANGLEBISECTOR://角平分线放样
            {
                intent = new Intent(AppUtils.activity, ElectricAngleBisectorStakeActivity.class);
                intent.putExtra("ReturnToSurveyMain", (listener == null || listener.getDrawPanel() == null) ? false : true);
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_ELECTRIC_LINE_RECORD_TOWER:// 杆塔采集
            {
                // Tower recording opens the library matching ElectricSettings' survey type. DH and
                // SW have their own screens, custom types (by value) use the custom library, and
                // any other type uses the general point library.
                if (ElectricSettings.getInstance().getSurveyType() == ElectricSurveyType.SURVEY_TYPE_DH) {
                    intent = new Intent(AppUtils.activity, ElectricPointLibraryActivity_DH.class);
                } else if (ElectricSettings.getInstance().getSurveyType() == ElectricSurveyType.SURVEY_TYPE_SW) {
                    intent = new Intent(AppUtils.activity, ElectricPointLibraryActivity_SW.class);
                } else {
                    if (ElectricSettings.getInstance().getSurveyType().getValue() >= ElectricSurveyType.SURVEY_TYPE_CUSTOM.getValue()) {
                        intent = new Intent(AppUtils.activity, ElectricPointCustomLibraryActivity.class);
                    } else {
                        intent = new Intent(AppUtils.activity, PointLibraryActivityV2.class);
                    }
                }
            }
            break;
            case FUNCTION_TYPE_ELECTRIC_LINE_TOWER_LIBRARY: // 杆塔库
            {
                intent = new Intent(AppUtils.activity, TowerPointLibraryActivity.class);
            }

            break;
            case FUNCTION_TYPE_STAKE_ROAD:
                // The same button steps the road stake in road stakeout and otherwise moves line
                // stakeout to its next segment, redrawing either way.
                if (SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_ROAD) {
                    RoadManager.getInstance().stakeNext();
                } else {
                    LineStakeout.getInstance().nextSegment();
                }
                bRedrawMap = true;
                break;
            case FUNCTION_TYPE_STAKE_ROAD_BACK:
                // The backward counterpart of the previous case.
                if (SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_ROAD) {
                    RoadManager.getInstance().stakePrevious();
                } else {
                    LineStakeout.getInstance().previousSegment();
                }
                bRedrawMap = true;
                break;
            case FUNCTION_TYPE_STAKE_ROAD2:
                // Resets line stakeout without asking for a redraw.
                LineStakeout.getInstance().resetStake();
                break;
            case FUNCTION_TYPE_STAKE_OBJECT_NODE: //自由放样节点选择
            {
                // Refreshes happen only if setNodeSelect reports that the change was applied;
                // otherwise the press has no visible effect.
                if (ObjectStakeout.getInstance().setNodeSelect(!ObjectStakeout.getInstance().isNodeSelect())) {
                    bMenuChanged = true;
                    bRefreshDisplay = true;
                    bRedrawMap = true;
                }
            }
            break;
            case FUNCTION_TYPE_STAKE_TOWER_START: //杆塔放样开始
                // The tower and angle-bisector steps each advance their own singleton and redraw
                // the map.
                TowerSurvey.getInstance().start();
                bRedrawMap = true;
                break;
            case FUNCTION_TYPE_STAKE_TOWER_RESTART: //杆塔放样重新测量
                TowerSurvey.getInstance().restart();
                bRedrawMap = true;
                break;
            case FUNCTION_TYPE_STAKE_TOWER_NEXT: //杆塔放样下一步
                TowerSurvey.getInstance().next();
                bRedrawMap = true;
                break;
            case FUNCTION_TYPE_STAKE_TOWER_BACK: //杆塔放样返回
                TowerSurvey.getInstance().back();
                bRedrawMap = true;
                break;
            case FUNCTION_TYPE_STAKE_ANGLEBISECTOR_START://角平分线放样开始
                AngleBisectorSurvey.getInstance().start();
                bRedrawMap = true;
                break;
            case FUNCTION_TYPE_STAKE_ANGLEBISECTOR_RESTART://角平分线放样重新测量
                AngleBisectorSurvey.getInstance().restart();
                bRedrawMap = true;
                break;
            case FUNCTION_TYPE_SWITCH_WORK_MODE:  //切换工作模式
                // The work-mode switch is left entirely to SurveyManager; no refresh is raised
                // from here.
                SurveyManager.getInstance().switchWorkMode();
                break;
            case FUNCTION_TYPE_ROAD_LIBRARY: { //道路库
                if (listener != null && listener.getDrawPanel() != null) {
                    // From the map, more than one design opens the multi-design screen, while a
                    // single design opens the road library with the current stake type. Without a
                    // panel the plain library opens. None of these is started for a result.
                    if (RoadManager.getInstance().getDesignCount() > 1) {
                        intent = new Intent(AppUtils.activity, RoadMultiDesignActivity.class);
                    } else {
                        intent = new Intent(AppUtils.activity, RoadLibraryActivity.class);
                        intent.putExtra("RoadStakeMode", RoadManager.getInstance().getStakeType().getCode());
                    }
                    intent.putExtra("ReturnToSurveyMain", true);
                } else {
                    intent = new Intent(AppUtils.activity, RoadLibraryActivity.class);
                }
            }
            break;
            case FUNCTION_TYPE_ROAD_SET:
                // The node list is picked by stake type, and for cross-sections also by
                // cross-section type.
                switch (RoadManager.getInstance().getStakeType()) {
                    case ROAD_STAKE_TYPE_POINT:
                        intent = new Intent(AppUtils.activity, RoadStakePointNodeListActivity.class);
                        break;
                    case ROAD_STAKE_TYPE_TRANSECT:
                        intent = new Intent(AppUtils.activity, RoadStakeTransectNodeListActivity.class);
                        break;
                    case ROAD_STAKE_TYPE_CROSS_SECTION:
                        if (RoadManager.getInstance().getCrossSectionType() == CrossSectionType.CROSS_SECTION_TYPE_POINT)
                            intent = new Intent(AppUtils.activity, RoadStakeCrossSectionItemListActivity.class);
                        else if (RoadManager.getInstance().getCrossSectionType() == CrossSectionType.CROSS_SECTION_TYPE_SURF)
                            intent = new Intent(AppUtils.activity, RoadStakeCrossSectionSurfItemListActivity.class);
                        else
                            intent = new Intent(AppUtils.activity, RoadStakeCrossSectionNodeListActivity.class);
                        break;
                }
                // The list is started for a result under FUNCTION_TYPE_STAKE_ROAD's code, and the
                // method then returns, skipping the tail. Only an unmatched stake type reaches the
                // display refresh below.
                if (intent != null) {
                    AppUtils.startActivityForResult(intent, FunctionType.FUNCTION_TYPE_STAKE_ROAD.getCode());
                    return;
                }
                bRefreshDisplay = true;
                break;
            case FUNCTION_TYPE_ROAD_STAKE_CONTINUUM_POINT: //自动连点
            case FUNCTION_TYPE_ROAD_STAKE_CONTINUUM_POINT2: //自动连点
            {
                // A manual forward step first turns automatic continuation off, so the two do not
                // run together.
                if (LineRoadSettings.getInstance().isAutoContinuum()) {
                    LineRoadSettings.getInstance().setAutoContinuum(false);
                    bMenuChanged = true;
                }

                RoadManager.getInstance().stakeNext();
                bRedrawMap = true;
            }
            break;
            case FUNCTION_TYPE_ROAD_STAKE_CONTINUUM_TRANSECT: //自动跟踪
            case FUNCTION_TYPE_ROAD_STAKE_CONTINUUM_TRANSECT2: //自动跟踪
            {
                // Same rule for a manual backward step: automatic continuation stops before
                // stakePrevious.
                if (LineRoadSettings.getInstance().isAutoContinuum()) {
                    LineRoadSettings.getInstance().setAutoContinuum(false);
                    bMenuChanged = true;
                }

                RoadManager.getInstance().stakePrevious();
                bRedrawMap = true;
            }
            break;
            case FUNCTION_TYPE_ROAD_STAKE_AUTO_MODE: {
                // Flips automatic continuation; the menu and map refresh, but nothing is saved
                // here.
                LineRoadSettings.getInstance().setAutoContinuum(!LineRoadSettings.getInstance().isAutoContinuum());
                bMenuChanged = true;
                bRedrawMap = true;
            }
            break;
            case FUNCTION_TYPE_ROAD_DESIGN_GRID:
            case FUNCTION_TYPE_ROAD_DESIGN_GRID2:
            case FUNCTION_TYPE_ROAD_DESIGN_HOR:
            case FUNCTION_TYPE_ROAD_DESIGN_VER:
            case FUNCTION_TYPE_ROAD_DESIGN_SLO: {
                // All these design codes step railway stakeout forward.
                RailwayStakeoutManager.getInstance().stakeNext();
                bRedrawMap = true;
            }
            break;
            case FUNCTION_TYPE_ROAD_DESIGN_HOR2:
            case FUNCTION_TYPE_ROAD_DESIGN_VER2:
            case FUNCTION_TYPE_ROAD_DESIGN_SLO2:
            case FUNCTION_TYPE_ROAD_DESIGN_GRID3:
            case FUNCTION_TYPE_ROAD_DESIGN_GRID4:
            {
                // These design codes step railway stakeout back.
                RailwayStakeoutManager.getInstance().stakePrevious();
                bRedrawMap = true;
            }
            break;
            case FUNCTION_TYPE_ROAD_STAKE_CONTINUUM_ADD_POINT: {
                intent = new Intent(AppUtils.activity, RailwayAddPegActivity.class);
                // The add-peg screen is told whether it adds a point peg or, in the next case, a
                // transect peg.
                intent.putExtra("RoadStakeMode", RoadStakeType.ROAD_STAKE_TYPE_POINT.getCode());
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_ROAD_STAKE_CONTINUUM_ADD_TRANSECT: {
                intent = new Intent(AppUtils.activity, RailwayAddPegActivity.class);
                intent.putExtra("RoadStakeMode", RoadStakeType.ROAD_STAKE_TYPE_TRANSECT.getCode());
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_STAKEOUT_ROAD_OFFSET:
                showRailwayOffsetInput();
                break;
            case FUNCTION_TYPE_STAKEOUT_ROAD_MENU:
                break;
            case FUNCTION_TYPE_STAKEOUT_ROAD_TURN:
                // Reversal counts only when setReverse accepts it. Then the map is redrawn at once
                // and the menu and display refresh afterwards.
                if (RoadManager.getInstance().setReverse(!RoadManager.getInstance().isReverse())) {
                    if (listener != null) {
                        listener.onMenuEvent(MenuEventType.EVENT_TYPE_REDRAW_MAP);
                    }
                    bMenuChanged = true;
                    bRefreshDisplay = true;
                }

                break;
            case FUNCTION_TYPE_RAILWAY_MENU:
                break;
            case FUNCTION_TYPE_RAILWAY_SIDE://切换侧别
                // Changes no state here; it only raises all three refreshes.
                bMenuChanged = true;
                bRefreshDisplay = true;
                bRedrawMap = true;
                break;
            case FUNCTION_TYPE_RAILWAY_TRACK:
                // Track 1 becomes 0, and any other value becomes 1. For example, 0 and 2 both end
                // up at 1.
                if (RailwayStakeoutManager.getInstance().getTrack() == 1) {
                    RailwayStakeoutManager.getInstance().setTrack(0);
                } else {
                    RailwayStakeoutManager.getInstance().setTrack(1);
                }

                bMenuChanged = true;
                bRefreshDisplay = true;
                bRedrawMap = true;
                break;
            case FUNCTION_TYPE_RAILWAY_TRANSECT_SETTING://横断面设置
                intent = new Intent(AppUtils.activity, RailwayTransectListManageActivity.class);
                break;
            case FUNCTION_TYPE_ROAD_CUSTOM_SECTION: //自定义断面
            {
                intent = new Intent(AppUtils.activity, CustomSectionManageActivity.class);
                // The custom-section screen receives the current work mode code.
                intent.putExtra("SurveyWorkMode", SurveyManager.getInstance().getWorkMode().getCode());
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_ROAD_BRIDGE_LIBRARY: //桥梁库
            {
                // The bridge library opens only from a screen with a draw panel; otherwise no
                // screen opens.
                if (listener != null && listener.getDrawPanel() != null) {
                    intent = new Intent(AppUtils.activity, RoadBridgeLibraryManageActivity.class);
                    intent.putExtra("ReturnToSurveyMain", true);
                }
            }
            break;
            case FUNCTION_TYPE_ROAD_SKEW_OBJECT_LIBRARY://异型建筑管理
                intent = new Intent(AppUtils.activity, RailwaySkewObjectLibraryManageActivity.class);
                break;
            case FUNCTION_TYPE_ROAD_CONICAL_SLOPE_LIBRARY: //边坡库
            {
                // The slope library follows the same panel requirement.
                if (listener != null && listener.getDrawPanel() != null) {
                    intent = new Intent(AppUtils.activity, ConicalSlopeLibraryManageActivity.class);
                    intent.putExtra("ReturnToSurveyMain", true);
                }
            }
            break;
            case FUNCTION_TYPE_ROAD_EXPANSION_JOINT://伸缩缝
                break;
            case FUNCTION_TYPE_ROAD_CURVE_LIBRARY: //曲线库
            {
                intent = new Intent(AppUtils.activity, CurveLibraryActivity.class);
                // The curve library always opens; ReturnToSurveyMain reflects whether a panel
                // exists.
                intent.putExtra("ReturnToSurveyMain", (listener == null || listener.getDrawPanel() == null) ? false : true);
            }

            break;
            case FUNCTION_TYPE_ROAD_ASSIST_LINE: //辅助线
                intent = new Intent(AppUtils.activity, RailwayAssistRoadListActivity.class);
                break;
            case FUNCTION_TYPE_RAILWAY_STAKE_OBJECT_NODE:
                intent = new Intent(AppUtils.activity, RailwayStakeObjectNodeListActivity.class);
                break;
            case FUNCTION_TYPE_RAILWAY_TRANSECT_INTERVAL:
                intent = new Intent(AppUtils.activity, RailwayStakeoutTransectSettingActivity.class);
                break;
            case FUNCTION_TYPE_STAKEOUT_ROAD_MEASURE_POINT: {
                intent = new Intent(AppUtils.activity, MeasurePointCalculateActivity.class);
            }
            break;
            case FUNCTION_TYPE_SWITCH_SENSOR: {
                // Switching sensors needs a successful connection and an incline sensor. Otherwise
                // nothing changes and no refresh follows.
                if (ConnectionState.Result.SUCCESS == CommandSender.getInstance().getConnectResult() && DeviceManager.getInstance().getInclineType() != InclineType.None) {
                    ArrayList<SensorMode> sensorList = DeviceManager.getInstance().getSensorModeList();
                    int index = sensorList.indexOf(SystemConfig.getInstance().getSensorMode());
                    // Steps cyclically through the device's sensor list, which must not be empty
                    // because its size is the divisor. If the current mode is not in the list,
                    // indexOf gives −1 and the first entry is chosen; with three entries, index 2
                    // wraps to 0.
                    SensorMode sensorMode = sensorList.get((index + 1) % sensorList.size());

                    applySensorMode(sensorMode);

                    // After switching to the inertial mode, its status is requested at once.
                    if (sensorMode == SensorMode.MODE_SENSOR_INS) {
                        // 请求惯导状态
                        CommandSender.getInstance().requestInsStatus();
                    }
                    bMenuChanged = true;
                }
            }
            break;
            case FUNCTION_TYPE_DEBUG_GGA: {
                // clear GGA info
                LocationManager.ggaValue = 0;
                LocationManager.ggaTime = 0;
                LocationManager.ggaText = "";
                LocationManager.ggaExtra = "";

                // LOVD and GIM mini devices only flip their receiver debug flag. The GIM mini path
                // also needs the current receiver to be a GimMiniReceiver.
                if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_LOVD) {
                    LovdReceiver.setDebug(!LovdReceiver.debug);
                    bMenuChanged = true;
                } else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_GIM_MINI) {
                    NmeaReceiverBase receiverBase = CommandSender.getInstance().getReceiver();
                    if (receiverBase != null && receiverBase instanceof GimMiniReceiver) {
                        GimMiniReceiver gimMiniReceiver = (GimMiniReceiver) receiverBase;
                        gimMiniReceiver.setDebug(!gimMiniReceiver.isDebug());
                        bMenuChanged = true;
                    }
                } else if (DeviceManager.getInstance().getDeviceType() != DeviceType2.TYPE_NULL) {
                    // For other connected device types this branch toggles the laser. Before
                    // switching on, with the sensor mode below tilt and the incline type at least
                    // Incline_South, the electronic-bubble function runs first.
                    if (!DeviceSetting.laserOn && SystemConfig.getInstance().getSensorMode().getValue() < SensorMode.MODE_SENSOR_TILT.getValue()
                            && DeviceManager.getInstance().getInclineType().getValue() >= InclineType.Incline_South.getValue()) {
                        handleFunction(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
                    }

                    // 发送激光开关指令
                    if (DeviceManager.getInstance().getDeviceType().isTiltLaser()) {
                        // A tilt-laser device without an activated SDK opens registration and
                        // returns, leaving the laser state unchanged.
                        if (!TiltLaserMethod.isActivated()) {
                            AppUtils.startActivity(new Intent(AppUtils.activity, SdkRegisterActivity_GartaTor.class));
                            return;
                        }
                        // All commands below read laserOn before it is flipped further down, so
                        // they describe the transition from the current state.
                        CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.wrapCommand(StringUtils.format("laser,%d", !DeviceSetting.laserOn ? 5 : 2))));
                    } else if (DeviceManager.getInstance().getDeviceType().isAlphaLaser()) {
                        if (!DeviceSetting.laserOn) {
                            // Turning an alpha laser on clears the old laser data. The point and
                            // error counters are reset in both directions.
                            DeviceManager.getInstance().resetLaserData();
                        }
                        DeviceSetting.laserPointCount = 0;
                        DeviceSetting.laserErrorCount = 0;
                        // Auto lasers start or stop continuous measuring; other alpha-family
                        // lasers set a status. The command text differs between the alpha and ZKZT
                        // command types.
                        if (DeviceManager.getInstance().getDeviceType().isAutoLaser()) {
                            if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA) {
                                if (DeviceSetting.laserOn) {
                                    CommandSender.getInstance().sendCommand("SET,LASER.AUTO.STOP\r\n");
                                } else {
                                    CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DIST,%s\r\n", "AUTO_FAST"));
                                }
                            } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
                                CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER.RATE,%d\r\n", !DeviceSetting.laserOn ? 1 : 0));
                            }
                        } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA) {
                            CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER.STATUS,%d\r\n", !DeviceSetting.laserOn ? 1 : 0));
                        } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
                            CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER,%s\r\n", DeviceSetting.laserOn ? "CLOSE" : "OPEN"));
                        }
                    } else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_GOOD_SURVEY) {
                        CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.wrapCommand(StringUtils.format("laser,%d", !DeviceSetting.laserOn ? 1 : 2))));
                    } else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_SINGULAR) {
                        // The single-byte payload is 1 when switching on and 0 when switching off,
                        // in an eight-byte buffer.
                        byte[] data = new byte[8];
                        data[0] = (byte) (!DeviceSetting.laserOn ? 1 : 0);
                        CommandSender.getInstance().sendCommand(CommandBuilder2.buildCommand((short) 66, data, 2, 0));
                    } else if (DeviceManager.getInstance().getDeviceType().isShotLaser()) {
                        CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER,SHOT,%s\r\n", DeviceSetting.laserOn ? "OFF" : "AUTO"));
                    } else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_ZX || DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_ZX_V2) {
                        if (DeviceSetting.laserOn) {
                            CommandSender.getInstance().sendCommand("UNLOG,LASER\r\n");
                        } else {
                            CommandSender.getInstance().sendCommand("LOG,LASER,ONTIME,0.001\r\n");
                        }
                    }

                    // Flipped only after the device command, so the stored state matches what was
                    // just requested.
                    DeviceSetting.laserOn = !DeviceSetting.laserOn;
                    if (DeviceSetting.laserOn) {
                        // Switching the laser on also turns record control off and saves that, the
                        // reverse of the record-control branch, which turns laser power off.
                        if (ProjectSettings.getInstance().isRecordControl()) {
                            ProjectSettings.getInstance().setRecordControl(!ProjectSettings.getInstance().isRecordControl());
                            ProjectSettings.getInstance().save();
                        }
                        // A fresh LaserRecord is created for each switch-on, and it is cleared
                        // again on switch-off.
                        LocationManager.laserRecord = new LaserRecord();
                        // Lasers without automatic measuring get one distance request right after
                        // switching on; the form of the request depends on the command type.
                        if (!DeviceManager.getInstance().getDeviceType().isAutoLaser()) {
                            if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA) {
                                CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DIST\r\n"));
                            } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
                                CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DISTANCE\r\n"));
                            } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY) {
                                CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.wrapCommand(StringUtils.format("laser,%d", 1))));
                            } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SINGULAR) {
                                byte[] data = new byte[8];
                                data[0] = 1;
                                CommandSender.getInstance().sendCommand(CommandBuilder2.buildCommand((short) 71, data, 0, 0));
                            }
                        }
                    } else {
                        LocationManager.laserRecord = null;
                    }
                    bMenuChanged = true;
                }
            }
            break;
            case FUNCTION_TYPE_OPEN_CAMERA_INSTASDK: {
                //全景相机
                intent = new Intent(AppUtils.activity, Insta360CameraActivity.class);
            }
            break;
            case FUNCTION_TYPE_GIS_GRID: {
                if (listener != null && listener.getDrawPanel() != null) {
                    // If grid lines are visible, one press hides them and saves. Otherwise they
                    // are set up, either through the full settings screen or through the quick
                    // interval picker.
                    if (SystemConfig.getInstance().isGridLineEnabled()) {
                        SystemConfig.getInstance().setGridLineEnabled(false);
                        SystemConfig.getInstance().saveConfig();
                        bMenuChanged = true;
                        bRedrawMap = true;
                    } else {
                        if (AppUtils.getAppProduct().supportsGridLineSetting()) {
                            // 网格线设置
                            intent = new Intent(AppUtils.activity, GridLineSettingActivity.class);
                            bActivityResult = true;
                        } else {
                            ArrayList<String> szList = new ArrayList<String>();
                            szList.add(AppUtils.getString(R.string.string_auto_adjust));
                            szList.add("0.1");
                            szList.add("0.5");
                            szList.add("1");
                            szList.add("2");
                            szList.add("5");
                            szList.add("10");
                            szList.add("20");

                            // The picker's default shows the current interval only when it is
                            // above 1e-4; a zero interval leaves the default empty.
                            String szDefault = (SystemConfig.getInstance().getGridLineInterval() > 1e-4) ? StringUtils.formatDouble(SystemConfig.getInstance().getGridLineInterval(), true) : "";
                            CustomInputActivity.CustomInputBuilder builder = new CustomInputActivity.CustomInputBuilder(AppUtils.activity);
                            builder.setInputType(1);
                            builder.setItems(szList);
                            builder.setDefaultValue(szDefault);
                            builder.setTitle(AppUtils.getString(R.string.label_gird_line));
                            builder.setListener(new CustomInputActivity.CustomInputListener() {

                                @Override
                                public void onInput(String result, int nFlag) {
                                    // Choosing an interval turns the grid on, clears its origin,
                                    // stores the parsed interval and saves. The callback raises
                                    // its own refreshes, because the branch returns right after
                                    // showing the picker.
                                    SystemConfig.getInstance().setGridLineEnabled(true);
                                    SystemConfig.getInstance().setGridBaseEntityPoint(null);
                                    SystemConfig.getInstance().setGridLineInterval(NumberParser.parseDouble(result));
                                    SystemConfig.getInstance().saveConfig();
                                    if (listener != null) {
                                        listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_MENU);
                                        listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_MAP);
                                    }
                                }

                            });
                            builder.show();
                            return;
                        }

                    }

                }
            }
            break;
            case FUNCTION_TYPE_HOLD_POSITION:
                if (listener != null && listener.getDrawPanel() != null) {
                    // Hold position is flipped on the panel and the menu is refreshed.
                    listener.getDrawPanel().setHoldPosition(!listener.getDrawPanel().isHoldPosition());
                    bMenuChanged = true;
                }
                break;
            case FUNCTION_TYPE_MAP_CENTER_INVALID:
                ProjectSettings.getInstance().setMapCenterInvalid(!ProjectSettings.getInstance().isMapCenterInvalid());
                // Marking the map centre invalid also turns offset-point mode off. Neither change
                // is saved here.
                if (ProjectSettings.getInstance().isMapCenterInvalid()) {
                    ProjectSettings.getInstance().setOffsetPointMode(false);
                }

                bMenuChanged = true;
                break;
            case FUNCTION_TYPE_LASER_SCREEN_SHOT: {
                DrawLaserBitmapView laserBitmapView = (DrawLaserBitmapView) AppUtils.activity.findViewById(R.id.drawLaserBitmapView);
                if (laserBitmapView != null) {
                    // The laser view's visibility decides the direction: hidden starts capture,
                    // visible stops it.
                    if (laserBitmapView.getVisibility() == View.GONE) {
                        // Advanced models on Bluetooth need a WiFi link before capture. Without
                        // it, the connect dialog opens with request value 91 and capture does not
                        // start.
                        if (DeviceManager.getInstance().getDeviceType().isAdvancedModel() && CommandSender.getInstance().getConnectType() == ConnectType.BLUETOOTH) {
                            if (!WifiConnectHelper.isConnected(DeviceManager.getInstance().connectParam.address)) {
                                WifiConnectHelper.showConnectDialog(DeviceManager.getInstance().connectParam.address, 91);
                                return;
                            }
                        }

                        laserBitmapView.startCapture();
                    } else {
                        laserBitmapView.stopCapture();
                    }
                }
            }
            break;
            case FUNCTION_TYPE_TPS_CAMERA_SURVEY: //摄影测量
            {
                // Without any camera on the device, photogrammetry does not open.
                if (Camera.getNumberOfCameras() == 0) {
                    return;
                }

                intent = new Intent(AppUtils.activity, TpsCameraSurveyActivity.class);
                // The work mode code is passed under the key SurveyWordModeId, spelled as the
                // receiving screen expects it.
                intent.putExtra("SurveyWordModeId", SurveyManager.getInstance().getWorkMode().getCode());
            }
            break;
            case FUNCTION_TYPE_RECORD_STATIC_DATA: {
                // Static recording needs a successful connection, the rover role and no recording
                // already running; otherwise a failure toast is shown.
                if (ConnectionState.Result.SUCCESS != CommandSender.getInstance().getConnectResult()
                        || DeviceManager.getInstance().receiverInfo.role != RoleType.Rover || DeviceManager.getInstance().receiverInfo.staticRecord.running) {
                    AppUtils.showToast(AppUtils.getString(R.string.toast_static_data_record_failed));
                    return;
                }

                // Even when these conditions hold, the command set must support static recording,
                // or a not-supported toast is shown.
                if (CommandManager.getInstance().supportsStaticRecord()) {
                    intent = new Intent(AppUtils.activity, RecordStaticDataActivity.class);
                } else {
                    AppUtils.showToast(AppUtils.getString(R.string.toast_device_not_support));
                }
            }
            break;
            case FUNCTION_TYPE_ROBOT_SET_ANGLE: { //角度设置
                showSetAngleDialog();
            }
            break;
            case FUNCTION_TYPE_ROBOT_AIM: { //目标瞄准
                // Robot aiming works only on a robotic total station.
                if (!TpsCommandSender.getInstance().isRobot())
                    return;

                // With the prism locked, the user is first asked to unlock, and aiming stops
                // there. Confirming sends the unlock command and notifies CurrentTpsDevice, if one
                // exists.
                if (LaserManager.getInstance().isPrismLocked()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(AppUtils.activity, AppUtils.getString(R.string.string_prompt), AppUtils.getString(R.string.string_prompt_unlock_prism), AppUtils.getString(R.string.button_yes),
                            AppUtils.getString(R.string.button_no));
                    confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

                        @Override
                        public void onCancel(View v, DialogInterface dialog, int which) {

                        }

                        @Override
                        public void onConfirm(View v, DialogInterface dialog, int which) {
                            TpsCommandSender.getInstance().send(TpsDataSource.getInstance().unlockPrism());

                            if (CurrentTpsDevice.getInstance() != null)
                                CurrentTpsDevice.getInstance().onPrismUnlocked();
                        }
                    });
                    confirmDialog.show();

                    return;
                }

                // 目标瞄准
                TpsAimSettingActivity.setCallback(new TpsAimSettingActivity.OnAimConfirmListener() {

                    @Override
                    public void onAimConfirmed(int seriesNumber, double horizontalAngle, boolean bTrack) {
                        // The aim angle is saved only when it differs from the stored one by more
                        // than 1e-4.
                        if (Math.abs(horizontalAngle - SystemConfig.getInstance().getAimAngle()) > 1e-4) {
                            SystemConfig.getInstance().setAimAngle(horizontalAngle);
                            SystemConfig.getInstance().saveConfig();
                        }

                        AppUtils.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // After a 200 ms pause on the UI thread, the waiting layout
                                    // takes over the aim if it is on screen. Otherwise the aim
                                    // command is sent directly and CurrentTpsDevice aims with the
                                    // stored angle.
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                CustomAutoTpsWaittingLayout autoTpsSurveyWaittingLayout = (CustomAutoTpsWaittingLayout) AppUtils.activity.findViewById(R.id.autoTpsSurveyWaittingLayout);
                                if (autoTpsSurveyWaittingLayout != null) {
                                    autoTpsSurveyWaittingLayout.startAim(seriesNumber, bTrack);
                                } else {
                                    TpsCommandSender.getInstance().send(TpsDataSource.getInstance().aimTarget(bTrack));

                                    if (CurrentTpsDevice.getInstance() != null)
                                        CurrentTpsDevice.getInstance().aim(SystemConfig.getInstance().getAimAngle(), SystemConfig.getInstance().getAimAngle(), false);
                                }
                            }
                        });
                    }
                });

                intent = new Intent(AppUtils.activity, TpsAimSettingActivity.class);

            }
            break;
            case FUNCTION_TYPE_ROBOT_PRISM_SEARCH: {
                // Prism search is offered only on a robotic total station.
                if (!TpsCommandSender.getInstance().isRobot())
                    return;

                showPrismSearchDialog();
            }
            break;
            case FUNCTION_TYPE_ROBOT_ANGLE_SETTING: { //角度设置
                if (!TpsCommandSender.getInstance().isRobot())
                    return;

                intent = new Intent(AppUtils.activity, TpsRotateToAngleActivity.class);

                // The rotation callback is stored before the screen opens. The screen itself is
                // started without a result, since the callback delivers the angles.
                TpsRotateToAngleActivity.setCallback(new TpsRotateToAngleActivity.AngleCallback() {
                    @Override
                    public void onAngleConfirmed(double horizontalAngle, double verticalAngle, boolean bTrack) {
                        AppUtils.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                CustomAutoTpsWaittingLayout autoTpsSurveyWaittingLayout = (CustomAutoTpsWaittingLayout) AppUtils.activity.findViewById(R.id.autoTpsSurveyWaittingLayout);
                                if (autoTpsSurveyWaittingLayout != null) {
                                    autoTpsSurveyWaittingLayout.startRotate(horizontalAngle, verticalAngle);
                                } else {
                                    // Without the waiting layout, rotation goes either to
                                    // CurrentTpsDevice or, when none exists, to TpsCommandSender,
                                    // never to both.
                                    if (CurrentTpsDevice.getInstance() == null) {
                                        TpsCommandSender.getInstance().send(TpsDataSource.getInstance().rotateTo(horizontalAngle, verticalAngle));
                                    } else {
                                        CurrentTpsDevice.getInstance().rotateTo(horizontalAngle, verticalAngle);
                                    }
                                }
                            }
                        });
                    }
                });
            }
            break;
            case FUNCTION_TYPE_ELECTRON_BUBBLE: {
                // The electronic-bubble screen opens only on a robotic total station; nested calls
                // from other devices return here.
                if (!TpsCommandSender.getInstance().isRobot())
                    return;

                intent = new Intent(AppUtils.activity, TpsEBubbleSettingActivity.class);
            }
            break;
            case FUNCTION_TYPE_ROBOT_CUT_CENTER: {
                CustomAutoTpsWaittingLayout autoTpsSurveyWaittingLayout = (CustomAutoTpsWaittingLayout) AppUtils.activity.findViewById(R.id.autoTpsSurveyWaittingLayout);
                if (autoTpsSurveyWaittingLayout != null) {
                    // Cut-to-centre uses the waiting layout when it is shown. Otherwise it sends
                    // the command and also notifies CurrentTpsDevice, if one exists.
                    autoTpsSurveyWaittingLayout.startCutCenter();
                } else {
                    TpsCommandSender.getInstance().send(TpsDataSource.getInstance().cutCenter());

                    if (CurrentTpsDevice.getInstance() != null)
                        CurrentTpsDevice.getInstance().cutCenter();
                }
            }
            break;
            case FUNCTION_TYPE_CAMERA_AUTO: {
                int nValue = 2;
                // When camera auto is off (value 0 or less), the configured value is used if it is
                // positive, otherwise 2; when it is on, it becomes 0. For example, config 5 gives
                // 5, config 0 gives 2, and a current value of 3 gives 0.
                if (LaserManager.getInstance().getCameraAuto() <= 0) {
                    int nConfigValue = SystemConfig.getInstance().getCameraAutoValue();
                    if (nConfigValue > 0) {
                        nValue = nConfigValue;
                    }
                } else {
                    nValue = 0;
                }

                LaserManager.getInstance().setCameraAuto(nValue);

                TpsCommandSender.getInstance().send(TpsDataSource.getInstance().setCameraAuto(nValue));
                bMenuChanged = true;

            }
            break;
            case FUNCTION_TYPE_LASER_POWER: {
                // The new laser power state is stored in LaserManager before the command is sent,
                // so the menu refresh sees it.
                boolean bPower = !LaserManager.getInstance().isLaserPower();
                LaserManager.getInstance().setLaserPower(bPower);

                TpsCommandSender.getInstance().send(TpsDataSource.getInstance().setLaserPower(bPower));
                bMenuChanged = true;

            }
            break;
            case FUNCTION_TYPE_LASER_GUIDE: {
                // Laser guide follows the same toggle-then-send order.
                boolean bValue = !LaserManager.getInstance().isLaserGuide();
                LaserManager.getInstance().setLaserGuide(bValue);

                TpsCommandSender.getInstance().send(TpsDataSource.getInstance().setLaserGuide(bValue));
                bMenuChanged = true;

            }
            break;
            case FUNCTION_TYPE_LASER_LEVEL: {
                // A device reporting no cross-hair levels ignores the press.
                if (LaserManager.getInstance().getCrossHairLevelCount() > 0) {
                    int nLevel = LaserManager.getInstance().getCrossHairLevel();

                    if (LaserManager.getInstance().getCrossHairLevelCount() == 1) {
                        // With a single level, the light toggles between 0 and 1, and any other
                        // stored level becomes 1.
                        nLevel = (nLevel == 1) ? 0 : 1;
                        LaserManager.getInstance().setCrossHairLevel(nLevel);

                        TpsCommandSender.getInstance().send(TpsDataSource.getInstance().setCrossHairLight(nLevel));
                        bMenuChanged = true;
                    } else {
                        // pop-up
                        ArrayList<String> szList = new ArrayList<>();
                        szList.add(AppUtils.getString(R.string.string_laser_off));
                        // With several levels the list offers off plus 1 to count − 1; a count of
                        // 4 gives off, 1, 2 and 3, with the current level preselected.
                        for (int i = 1; i < LaserManager.getInstance().getCrossHairLevelCount(); i++) {
                            szList.add(StringUtils.valueOf(i));
                        }
                        CustomInputActivity.CustomInputBuilder builder = new CustomInputActivity.CustomInputBuilder(AppUtils.activity);
                        builder.setTitle(AppUtils.getString(R.string.label_cross_hair_light));
                        builder.setInputType(2);
                        builder.setItems(szList);
                        builder.setSelectedIndex(nLevel);
                        builder.setListener(new CustomInputActivity.CustomInputListener() {

                            @Override
                            public void onInput(String result, int nFlag) {
                                // The picker's flag becomes the new level. The callback refreshes
                                // the menu itself, because this path sets no flag before returning
                                // to the tail.
                                LaserManager.getInstance().setCrossHairLevel(nFlag);
                                TpsCommandSender.getInstance().send(TpsDataSource.getInstance().setCrossHairLight(nFlag));

                                if (listener != null) {
                                    listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_MENU);
                                }
                            }

                        });
                        builder.show();
                    }
                }
            }
            break;
            case FUNCTION_TYPE_LASER_AUTO: {
                int nValue = 2;
                // Laser auto uses the same rule as camera auto, with its own configured value and
                // 2 as the fallback.
                if (LaserManager.getInstance().getLaserAuto() <= 0) {
                    int nConfigValue = SystemConfig.getInstance().getLaserAutoValue();
                    if (nConfigValue > 0) {
                        nValue = nConfigValue;
                    }
                } else {
                    nValue = 0;
                }

                LaserManager.getInstance().setLaserAuto(nValue);

                TpsCommandSender.getInstance().send(TpsDataSource.getInstance().setLaserAuto(nValue));
                bMenuChanged = true;

            }
            break;
            case FUNCTION_TYPE_LAYER_DISPLAY: {
                if (listener != null && listener.getDrawPanel() != null) {
                    // Both display dialogs learn whether the CAD panel is active.
                    showLayerDisplayDialog(listener.getDrawPanel() instanceof MxCadDrawPanelView);
                }
            }
            break;
            case FUNCTION_TYPE_POINT_DISPLAY_SETTING: {
                if (listener != null && listener.getDrawPanel() != null) {
                    intent = new Intent(AppUtils.activity, PointDisplaySettingActivity.class);
                    bActivityResult = true;
                }
            }
            break;
            case FUNCTION_TYPE_LABEL_DISPLAY: {
                if (listener != null && listener.getDrawPanel() != null) {
                    showLabelDisplayDialog(listener.getDrawPanel() instanceof MxCadDrawPanelView);
                }
            }
            break;
            case FUNCTION_TYPE_DISPLAY_SWITCH: {
                // The display switch is flipped, saved, and reflected in both the menu and the
                // map.
                DisplaySettings.getInstance().setDisplayEnabled(!DisplaySettings.getInstance().isDisplayEnabled());
                DisplaySettings.getInstance().save();
                bMenuChanged = true;
                bRedrawMap = true;
            }
            break;
            case FUNCTION_TYPE_CALIBRATION_MODEL:
                intent = new Intent(AppUtils.activity, CalibrationModelSettingActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_ROAD_DESIGN_MAP: {
                intent = new Intent(AppUtils.activity, RoadDesignMapActivity.class);
                // The design map and check calculation screens open whether or not a panel exists;
                // only ReturnToSurveyMain changes.
                intent.putExtra("ReturnToSurveyMain", (listener == null || listener.getDrawPanel() == null) ? false : true);
            }
            break;
            case FUNCTION_TYPE_ROAD_CHECK_CALCULATE: {
                intent = new Intent(AppUtils.activity, RoadCheckCalculateActivity.class);
                intent.putExtra("ReturnToSurveyMain", (listener == null || listener.getDrawPanel() == null) ? false : true);
            }
            break;
            case FUNCTION_TYPE_ROAD_OPTIONS:
                showRoadOptionDialog();
                break;
            case FUNCTION_TYPE_RAILWAY_OPTIONS:
                showRailwayOptionDialog();
                break;
            case FUNCTION_TYPE_GIS_DIC_LIBRARY:
                intent = new Intent(AppUtils.activity, DicEntityManageActivity.class);
                bActivityResult = true;
                break;
            default:
                if (listener != null) {
                    // Any code not handled above becomes the screen's current function, provided a
                    // listener exists.
                    listener.setFunctionType(nFunctionType);
                }
                break;
        }

        // The request code is the possibly reassigned nFunctionType's code, so each screen's
        // result can be matched to the function that opened it.
        if (intent != null) {
            if (bActivityResult) {
                AppUtils.startActivityForResult(intent, nFunctionType.getCode());
            } else {
                AppUtils.startActivity(intent);
            }
        }

        // The refreshes run after the launch, in the order menu, display, map, and each only when
        // its flag was set and a listener exists.
        if (bMenuChanged) {
            if (listener != null) {
                listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_MENU);
            }
        }

        if (bRefreshDisplay) {
            if (listener != null) {
                listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_DISPLAY);
            }
        }

        if (bRedrawMap) {
            if (listener != null) {
                listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_MAP);
            }
        }
    }
}
