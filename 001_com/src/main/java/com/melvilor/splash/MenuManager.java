/*
 * Builds the menu lists shown on the main screen and turns a tapped entry into the screen or
 * device action it stands for. The list builders choose MenuType entries from the product, the
 * display language, TPS mode, the connected receiver's model and command type, and its sensor and
 * laser type. Each instance builder also sets mainType as a side effect, and bindMenu hands the
 * finished list to a CustomMenuGridAdapter. openMenu calls resolveIntent, which tries the project,
 * device, survey and tools routing blocks in turn, as far as mainType allows, and starts the first
 * Intent found. Many branches instead show a toast or dialog, send receiver commands, or start an
 * activity themselves and yield null.
 */
package com.melvilor.splash;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.example.surveyor.R;
import com.gartator.tiltlaserlibrary.TiltLaserMethod;
import com.umeng.analytics.MobclickAgent;
import com.melvilor.base.AppProduct;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.base.ToolsInputAngleActivity;
import com.melvilor.base.custom.CustomMenuGridAdapter;
import com.melvilor.base.custom.FileSelectActivity;
import com.melvilor.base.widget.ConfirmDialog;
import com.melvilor.custom.AzimuthSurveyActivity;
import com.melvilor.custom.GnssMetrologyVerificationActivity;
import com.melvilor.custom.TpsMetrologyVerificationActivity;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandSendActivity;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.command.ConnectType;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.command.ExtDeviceManager;
import com.melvilor.device.command.FactoryType;
import com.melvilor.device.command.ParseType;
import com.melvilor.device.command.SensorType;
import com.melvilor.device.command.TiltConstants;
import com.melvilor.device.connect.DeviceConnectActivity;
import com.melvilor.device.connect.DeviceSettingConnectActivity;
import com.melvilor.device.connect.WifiConnectHelper;
import com.melvilor.device.laser.LaserAimCorrectionActivity;
import com.melvilor.device.laser.LaserCalibrationActivity_GartaTor;
import com.melvilor.device.laser.LaserCalibrationActivity_TX;
import com.melvilor.device.laser.LaserRangingActivity;
import com.melvilor.device.ntrip.CorsConnectMode;
import com.melvilor.device.ntrip.NtripManager;
import com.melvilor.device.setting.BaseModeSettingActivity;
import com.melvilor.device.setting.CameraCalibrationActivity_Fmi;
import com.melvilor.device.setting.CameraSettingActivity_ZKZT;
import com.melvilor.device.setting.ComConfigSettingActivity;
import com.melvilor.device.setting.ComConfigSettingActivity_SV100;
import com.melvilor.device.setting.DeviceCorsLoginActivity;
import com.melvilor.device.setting.DeviceCorsLoginActivity_Tersus;
import com.melvilor.device.setting.DeviceInformationActivity;
import com.melvilor.device.setting.DeviceSelfCheckActivity;
import com.melvilor.device.setting.DeviceSettingActivity;
import com.melvilor.device.setting.DeviceWifiSettingActivity;
import com.melvilor.device.setting.DeviceWorkModeConfigManageActivity;
import com.melvilor.device.setting.EBubbleCalibrationActivity_South;
import com.melvilor.device.setting.EBubbleCalibrationActivity_Tersus;
import com.melvilor.device.setting.FunctionRegisterActivity;
import com.melvilor.device.setting.ImuCalibrationActivity_Fmi;
import com.melvilor.device.setting.ImuSettingActivity_ZKZT;
import com.melvilor.device.setting.InstrumentRegisterActivity;
import com.melvilor.device.setting.InstrumentRegisterActivity_ComNav;
import com.melvilor.device.setting.InstrumentRegisterActivity_TX;
import com.melvilor.device.setting.NmeaConfigSettingActivity_AllyNav;
import com.melvilor.device.setting.NmeaConfigSettingActivity_Fora;
import com.melvilor.device.setting.NmeaConfigSettingActivity_GartaTor;
import com.melvilor.device.setting.NmeaConfigSettingActivity_Jms;
import com.melvilor.device.setting.NmeaConfigSettingActivity_TX;
import com.melvilor.device.setting.NmeaConfigSettingActivity_Tersus;
import com.melvilor.device.setting.NmeaConfigSettingActivity_ZKZT;
import com.melvilor.device.setting.RecordStaticDataActivity_ComNav;
import com.melvilor.device.setting.RecordStaticDataActivity_GartaTor_K6;
import com.melvilor.device.setting.RecordStaticDataActivity_SV100;
import com.melvilor.device.setting.RecordStaticDataActivity_Unicode;
import com.melvilor.device.setting.RoverModeSettingActivity;
import com.melvilor.device.setting.SdkRegisterActivity_GartaTor;
import com.melvilor.device.setting.StaticSettingActivity;
import com.melvilor.device.setting.StaticSettingActivity_Alpha;
import com.melvilor.device.setting.StaticSettingActivity_HiTarget;
import com.melvilor.device.setting.StaticSettingActivity_ZX;
import com.melvilor.device.setting.TapSettingActivity;
import com.melvilor.device.setting.TiltSurveyAccuracyTestActivity;
import com.melvilor.device.setting.TiltSurveyCalibrationActivity;
import com.melvilor.device.setting.WorkModeSettingActivity_Singular;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.device.tps.command.TpsDataSource;
import com.melvilor.device.tps.setting.TpsEBubbleSettingActivity;
import com.melvilor.device.tps.setting.TpsFoifFactorySettingActivity;
import com.melvilor.device.tps.setting.TpsFreeSetupSettingActivity;
import com.melvilor.device.tps.setting.TpsHeightTransferSettingActivity;
import com.melvilor.device.tps.setting.TpsOrientateToLineSettingActivity;
import com.melvilor.device.tps.setting.TpsOrientationSetupSettingActivity;
import com.melvilor.layer.LayerSettingActivity;
import com.melvilor.lineroadlib.RoadStakeType;
import com.melvilor.project.EntityCodeLibraryActivity;
import com.melvilor.project.FileManageActivity;
import com.melvilor.project.ProjectDetailsActivity;
import com.melvilor.project.ProjectManageActivity;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointLibraryActivityV2;
import com.melvilor.project.data.PointLibraryMode;
import com.melvilor.project.format.DataFormatExportActivityV2;
import com.melvilor.project.format.DataFormatImportActivity;
import com.melvilor.project.format.DataFormatImportActivityV2;
import com.melvilor.project.format.ReportExporter;
import com.melvilor.project.settings.PointStyleSettings;
import com.melvilor.setting.SurveyRangeSettingActivity;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.setting.coordsystem.CoordSystemType;
import com.melvilor.setting.coordsystem.EditCoordinateSystemActivity;
import com.melvilor.setting.correct.BaseCorrectCalculateActivity;
import com.melvilor.setting.correct.BaseCorrectParameterCalculateActivity;
import com.melvilor.setting.correct.CalibrationModelSettingActivity;
import com.melvilor.setting.correct.GridToGroundCalculateActivity;
import com.melvilor.setting.correct.OffsetPointCorrectCalculateActivity;
import com.melvilor.setting.correct.TransformParameterActivity;
import com.melvilor.software.AboutProgramActivity;
import com.melvilor.software.CustomFunctionManageActivity;
import com.melvilor.software.CustomFunctionManager;
import com.melvilor.software.SimDataQueryActivity;
import com.melvilor.software.SimManager;
import com.melvilor.software.SunNavSimPayActivity;
import com.melvilor.software.settings.CorsProfileManager;
import com.melvilor.software.settings.PilingManager;
import com.melvilor.software.settings.SoftwareDeviceManager;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.software.setting.SettingSoftwareActivity;
import com.melvilor.survey.LaserCrossSurveyActivity_ZX;
import com.melvilor.survey.LaserSurveyActivity;
import com.melvilor.survey.MainCadStakeoutActivity;
import com.melvilor.survey.MainPointSurveyActivity;
import com.melvilor.survey.PhotoSurveyActivity_TX;
import com.melvilor.survey.WorkMode;
import com.melvilor.survey.curve.CurveLibraryActivity;
import com.melvilor.survey.electric.ElectricTowerStakeActivity;
import com.melvilor.survey.electric.PolylineLibraryActivity;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.function.MenuActionDispatcher;
import com.melvilor.survey.photo.CameraSurveyActivity;
import com.melvilor.survey.photo.CameraSurveyTaskLibraryActivity;
import com.melvilor.survey.photo.TpsCameraSurveyActivity;
import com.melvilor.survey.piling.MainCadPilingStakeoutActivity;
import com.melvilor.survey.record.ControlPointSurveyActivity;
import com.melvilor.survey.record.TextPointSurveyActivity;
import com.melvilor.survey.record.TpsAngleOffsetPointSurveyActivity;
import com.melvilor.survey.record.TpsCylinderOffsetPointSurveyActivity;
import com.melvilor.survey.record.TpsDistanceOffsetPointSurveyActivity;
import com.melvilor.survey.record.TpsMultiplePointSurveyActivity;
import com.melvilor.survey.record.TpsPlaneOffsetPointSurveyActivity;
import com.melvilor.survey.record.TpsPointOffsetMonitoringActivity;
import com.melvilor.survey.record.TpsPointSurveyActivity;
import com.melvilor.survey.record.TpsRemoteHeightSurveyActivity;
import com.melvilor.survey.road.RoadBridgeLibraryManageActivity;
import com.melvilor.survey.road.RoadLibraryActivity;
import com.melvilor.survey.road.RoadManager;
import com.melvilor.survey.sample.SamplePlotLibraryActivity;
import com.melvilor.survey.stakeout.ExcavationLineLibraryActivity;
import com.melvilor.survey.stakeout.LineLibraryType;
import com.melvilor.survey.stakeout.StakeoutLineLibraryActivity;
import com.melvilor.survey.triangle.TriangleLibraryActivity;
import com.melvilor.survey.triangle.TriangleSurvey;
import com.melvilor.tools.FtpServiceActivity;
import com.melvilor.tools.ToolsABLineActivity;
import com.melvilor.tools.ToolsAreaCalculateActivity;
import com.melvilor.tools.ToolsAverageCalculateActivity;
import com.melvilor.tools.ToolsAzimuthAngleActivity;
import com.melvilor.tools.ToolsCalculatorActivity;
import com.melvilor.tools.ToolsCircleCenterCalculateActivity;
import com.melvilor.tools.ToolsEqualPointCalculateActivity;
import com.melvilor.tools.ToolsExtendPointCalculateActivity;
import com.melvilor.tools.ToolsFourKnownPointCalculateActivity;
import com.melvilor.tools.ToolsIncludedAngleActivity;
import com.melvilor.tools.ToolsOffSetAngleActivity;
import com.melvilor.tools.ToolsOffsetPointCalculateActivity;
import com.melvilor.tools.ToolsRefreshAdjustStationActivity;
import com.melvilor.tools.ToolsSpaceDistanceActivity;
import com.melvilor.tools.ToolsTecMapActivity;
import com.melvilor.tools.ToolsTecMapActivity_hu;
import com.melvilor.tools.ToolsTransformCoordinateActivity;
import com.melvilor.tools.ToolsTwoPointLineAngleCalculateActivity;
import com.melvilor.tools.ToolsTwoPointTwoAngleCalculateActivity;
import com.melvilor.tools.ToolsTwoPointTwoLineCalculateActivity;
import com.melvilor.tools.ToolsVolumeCalculateActivity;

import app.tps.rentalix.ConnectionCallback;
import core.gnss.device.data.CorsConfig;
import framework.gnss.core.model.NtripProfile;
import core.gnss.device.data.RoleType;
import com.melvilor.software.settings.SensorMode;
import framework.gnss.core.model.SourceType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance serves one hosting activity and one adapter. mainType is the state that ties its
 * methods together: the last list builder that ran leaves it set, and resolveIntent reads it to
 * decide which routing blocks may handle a tap. A list therefore has to be built through bindMenu
 * before its entries are opened through openMenu. The static builders do not touch mainType, so
 * createIntent and getDeviceMenus can also be called from outside without an instance.
 */
public class MenuManager {
    /**
     * Holds which section the last bound list came from. MENU_TYPE_NULL lets resolveIntent try
     * every routing block in order. Before any builder has run the field is Java null, which
     * equals none of the constants tested in resolveIntent, so every tap resolves to null until
     * bindMenu has been called once.
     */
    protected MenuType mainType = null;
    /**
     * Stays null if the adapter constructor throws. bindMenu, openMenu, selectMenu and
     * updateMenuItem test for that case and then do nothing.
     */
    private CustomMenuGridAdapter menuAdapter = null;
    /**
     * Used as the Context for most Intents built by the instance methods and as the launcher in
     * openMenu. Some branches use AppUtils.currentActivity instead, so those screens start from
     * whatever activity is in front.
     */
    private Activity activity = null;

    MenuManager(Activity activity) {
        this.activity = activity;

        TiltLaserMethod.isActivated();

        // The adapter is created inside try so that a failure only leaves menuAdapter null, and
        // construction of the manager itself still succeeds.
        try {
            this.menuAdapter = new CustomMenuGridAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Chooses the device-section entries without changing any state. TPS mode takes precedence
     * over whatever GNSS receiver model is recorded, so a total-station session never sees
     * receiver menus. The returned list is freshly allocated on every call, and callers append to
     * it freely.
     */
    public static ArrayList<MenuType> getDeviceMenus() {
        if (AppUtils.isTpsMode()) {
            return tpsMenus();
        }

        return modelDeviceMenus();
    }

    /**
     * Every list starts with DEVICE_COMMUNICATION, so the connect screen stays reachable even when
     * no model matches. Models that share a command set share one builder below. A model that
     * reaches default gets only that entry, plus CORS login in the one product case tested next.
     * createIntent's DEVICE_SETTING branch also calls this method just to count the entries.
     */
    private static ArrayList<MenuType> modelDeviceMenus() {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_COMMUNICATION);
        // CORS login is added here only for that single product with Chinese as the language.
        // Builders below may add their own CORS login entry under other conditions.
        if (AppUtils.isChineseLanguage() && AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_PING_GIS) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CORS_LOGIN);
        }

        // The model is read from the live CommandSender, so the list reflects whichever receiver
        // was last connected. The menus have to be rebuilt through bindMenu after the model
        // changes.
        CommandSupport model = CommandSender.getInstance().getDeviceModel();
        switch (model) {
            case TYPE_MODEL_TX_RTK:
            case TYPE_MODEL_TX_RTK_1:
            case TYPE_MODEL_TX_RTK_2: {
                listMenuItem.addAll(laserRtkMenus());
                break;
            }
            case TYPE_MODEL_ZX_RTK:
            case TYPE_MODEL_ZX_RTK_1: {
                listMenuItem.addAll(registerRtkMenus());
                break;
            }
            case TYPE_MODEL_GEO_RTK:
            case TYPE_MODEL_GEO_RTK_1:
            case TYPE_MODEL_GEO_RTK_2:
            case TYPE_MODEL_GEO_RTK_FOIF:
            case TYPE_MODEL_GEO_RTK_SR3:
            case TYPE_MODEL_GEO_RTK_U1:
            case TYPE_MODEL_GEO_RTK_S321: {
                listMenuItem.addAll(workModeRtkMenus());
                break;
            }
            case TYPE_MODEL_GEO_M1G2: {
                listMenuItem.addAll(m1g2Menus());
                break;
            }
            case TYPE_MODEL_NMEA_PIGO: {
                listMenuItem.addAll(nmeaPigoMenus());
                break;
            }
            case TYPE_MODEL_HOWAY_P78P:
            case TYPE_MODEL_HOWAY_T38P:
            case TYPE_MODEL_GPS_TB8_F9P:
            case TYPE_MODEL_PDA_LOVD:
            case TYPE_MODEL_PDA_YAO_YOU:
            case TYPE_MODEL_SUNNAV_T200:
            case TYPE_MODEL_SINGULAR_T8PRO:
            case TYPE_MODEL_SINGULAR_T6:
            case TYPE_MODEL_UNISTRING_UG905:
            case TYPE_MODEL_LOCAL_GPS:
            case TYPE_MODEL_PAD_UNIONE:
            case TYPE_MODEL_SOUTH_PAD: {
                listMenuItem.addAll(standardDeviceMenus());
                break;
            }
            case TYPE_MODEL_PENTAX_RTK_G5:
            case TYPE_MODEL_FOIF_RTK_A30: {
                listMenuItem.addAll(foifMenus());
                break;
            }
            case TYPE_MODEL_KQGEO_RTK_M8:
            case TYPE_MODEL_KQGEO_RTK_M8_PRO:
            case TYPE_MODEL_KQGEO_RTK_M8_MINI: {
                listMenuItem.addAll(kqgeoMenus());
                break;
            }
            case TYPE_MODEL_TRIMBLE_RTK_R2: {
                listMenuItem.addAll(trimbleMenus());
                break;
            }
            case TYPE_MODEL_ZHD_RTK_TS3:
            case TYPE_MODEL_ZHD_RTK_V100:
            case TYPE_MODEL_ZHD_RTK_V90_A12:
            case TYPE_MODEL_ZHD_RTK_V60:
            case TYPE_MODEL_ZHD_RTK_V30_A10:
            case TYPE_MODEL_ZHD_RTK_IRTK5_A16:
            case TYPE_MODEL_ZHD_RTK_V8_A8: {
                listMenuItem.addAll(zhdMenus());
                break;
            }
            case TYPE_MODEL_SOKKIA_RTK_GCX2_3:
            case TYPE_MODEL_SOKKIA_RTK_HIPERVR: {
                listMenuItem.addAll(sokkiaMenus());
                break;
            }
            case TYPE_MODEL_FGS_LITE:
            case TYPE_MODEL_HUACE_RTK:
            case TYPE_MODEL_NMEA_ZHD:
            case TYPE_MODEL_JIEBO_MINI_8:
            case TYPE_MODEL_HUASI_GDM:
            case TYPE_MODEL_HUASI_GIM_MINI:
            case TYPE_MODEL_HUASI_GIM_MINI_4:
            case TYPE_MODEL_PDA_TF6762:
            case TYPE_MODEL_EMLID_REACH_RS_M:
            case TYPE_MODEL_EMLID_REACH_PDA:
            case TYPE_MODEL_EMLID_REACH_RS3:
            case TYPE_MODEL_EMLID_REACH_RX:
            case TYPE_MODEL_EMLID_REACH_RS2:
            case TYPE_MODEL_EMLID_FORA_FIX2:
            case TYPE_MODEL_GZG_GNSS_1JP:
            case TYPE_MODEL_GZG_GNSS_1J:
            case TYPE_MODEL_GZG_GNSS_1P:
            case TYPE_MODEL_GZG_GNSS_1:
            case TYPE_MODEL_NMEA0183:
            case TYPE_MODEL_YPP980: {
                listMenuItem.addAll(nmeaGenericMenus());
                break;
            }
            case TYPE_MODEL_SINGULAR_RTK_X1:
            case TYPE_MODEL_SINGULAR_RTK_Z1:
            case TYPE_MODEL_SINGULAR_RTK_O1:
            case TYPE_MODEL_SINGULAR_RTK_SV100:
            case TYPE_MODEL_SINGULAR_RTK_E1: {
                listMenuItem.addAll(singularRtkMenus());
                break;
            }
            case TYPE_MODEL_SINGULAR_RTK_P2: {
                listMenuItem.addAll(singularP2Menus());
                break;
            }
            case TYPE_MODEL_SOUTH_RTK_SIC_INS:
            case TYPE_MODEL_SOUTH_RTK_SIC_II:
            case TYPE_MODEL_SOUTH_RTK_SIC:
            case TYPE_MODEL_SOUTH_RTK_HEX: {
                listMenuItem.addAll(inclineRtkMenus());
                break;
            }
            case TYPE_MODEL_SINGULAR_T8PRO_V2: {
                listMenuItem.addAll(singularT8ProMenus());
                break;
            }
            case TYPE_MODEL_NORTH_RTK: {
                listMenuItem.addAll(northMenus());
                break;
            }
            case TYPE_MODEL_TERSUS_RTK: {
                listMenuItem.addAll(tapRtkMenus());
                break;
            }
            case TYPE_MODEL_ALPHA_RTK:
            case TYPE_MODEL_ALPHA_RTK_1: {
                listMenuItem.addAll(alphaMenus());
                break;
            }
            case TYPE_MODEL_QXWZ_SDK: {
                listMenuItem.addAll(qxwzMenus());
                break;
            }
            case TYPE_MODEL_ICEGPS_RTK: {
                listMenuItem.addAll(icegpsMenus());
                break;
            }
            case TYPE_MODEL_ICEGPS_NEW_RTK: {
                listMenuItem.addAll(icegpsNewMenus());
                break;
            }
            case TYPE_MODEL_JMS_RTK:
                listMenuItem.addAll(jmsMenus());
                break;
            case TYPE_MODEL_FORA_RTK: {
                listMenuItem.addAll(foraMenus());
                break;
            }
            case TYPE_MODEL_ZKZT_RTK: {
                listMenuItem.addAll(zkztMenus());
                break;
            }
            case TYPE_MODEL_NMEA_FMI:
            case TYPE_MODEL_NMEA_IM19: {
                listMenuItem.addAll(nmeaIm19Menus());
                break;
            }
            case TYPE_MODEL_COMNAV_RTK: {
                listMenuItem.addAll(comnavMenus());
                break;
            }
            case TYPE_MODEL_ALLYNAV_RTK_R10: {
                listMenuItem.addAll(r10Menus());
                break;
            }
            case TYPE_MODEL_ALLYNAV_RTK:
            case TYPE_MODEL_ALLYNAV_RTK_V2: {
                listMenuItem.addAll(nmeaOutputRtkMenus());
                break;
            }
            case TYPE_MODEL_DA_DAO_RTK: {
                listMenuItem.addAll(daDaoMenus());
                break;
            }
            case TYPE_MODEL_GOOD_SURVEY_RTK:
            case TYPE_MODEL_GOOD_SURVEY_RTK_2:
            case TYPE_MODEL_GOOD_SURVEY_RTK_K6: {
                listMenuItem.addAll(gartaTorMenus());
                break;
            }
            case TYPE_MODEL_HI_TARGET_RTK_V200:
            case TYPE_MODEL_HI_TARGET_RTK_V300:
            case TYPE_MODEL_ZHD_RTK_V200: {
                listMenuItem.addAll(hiTargetMenus());
                break;
            }
            // Models not listed leave only the entries added above.
            default:
                break;
        }

        return listMenuItem;
    }

    /**
     * Six orientation and setup entries always appear in TPS mode. The e-bubble entry depends on
     * the command type reported by TpsDataSource. The user and factory setting entries appear only
     * for the two PAD command types compared here, and only while CommandSupport reports factory
     * mode; both conditions are required.
     */
    private static ArrayList<MenuType> tpsMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_TPS_DEVICE_COMMUNICATION);
        listMenuItem.add(MenuType.MENU_TYPE_TPS_DEVICE_ORIENTATION);
        listMenuItem.add(MenuType.MENU_TYPE_TPS_DEVICE_AUTO_SETUP);
        listMenuItem.add(MenuType.MENU_TYPE_TPS_DEVICE_AXIS_LINE);
        listMenuItem.add(MenuType.MENU_TYPE_TPS_DEVICE_HEIGHT_TRANSFER);
        listMenuItem.add(MenuType.MENU_TYPE_TPS_DEVICE_SETTING);

        if (TpsDataSource.getInstance().getCommandType().hasEBubble()) {
            listMenuItem.add(MenuType.MENU_TYPE_TPS_DEVICE_E_BUBBLE);
        }

        if ((TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_FOIF_PAD
                || TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_FOIF_PAD_AUTO)
                && CommandSupport.isFactoryMode()) {
            listMenuItem.add(MenuType.MENU_TYPE_TPS_DEVICE_USER_SETTING);
            listMenuItem.add(MenuType.MENU_TYPE_TPS_DEVICE_FACTORY_SETTING);
        }

        return listMenuItem;
    }


    /**
     * Marks an entry as selected in the grid and is skipped silently when the adapter failed to
     * construct.
     */
    public void selectMenu(MenuType menuType) {
        if (null != menuAdapter)
            menuAdapter.setSelectedMenu(menuType);
    }

    public int getSelectedIndex() {
        return menuAdapter.getSelectedIndex();
    }

    /**
     * Reports true when the adapter reports any columns, and false when the adapter reports zero.
     */
    public boolean hasColumns() {
        return menuAdapter.getColumnCount() != 0;
    }

    /**
     * Together with lastClickType, remembers the last accepted tap so that isDuplicateClick can
     * compare against it.
     */
    private long lastClickTime = 0;
    private MenuType lastClickType = null;

    /**
     * Returns true only for the same menu type tapped again less than 1200 ms after the last
     * accepted tap. A duplicate does not update the stored time, so the window is counted from the
     * first tap. For example, taps on one entry at t=1000, 1500 and 2300 give false, true and
     * false, because 1500−1000=500 and 2300−1000=1300. A different type at t=1500 gives false and
     * becomes the new reference.
     */
    public boolean isDuplicateClick(MenuType menuType) {
        long time = System.currentTimeMillis();

        // Both bounds are strict. A difference of 0 ms is never a duplicate, and neither is a
        // negative difference, which occurs when the clock moves backwards.
        if (0 < (time - lastClickTime) && (time - lastClickTime) < 1200) {
            if (lastClickType == menuType) {
                return true;
            }
        }

        // Only accepted taps reach this point, so the reference is replaced with the current tap.
        lastClickTime = time;
        lastClickType = menuType;
        return false;
    }

    /**
     * Asks the adapter to refresh one entry, for example after a state change alters its look.
     * Nothing happens if the adapter is missing.
     */
    public void updateMenuItem(MenuType menuType) {
        if (null != menuAdapter) {
            menuAdapter.updateMenuItem(menuType);
        }
    }

    public void setSelectedIndex(int index) {
        menuAdapter.setSelectedIndex(index);
    }

    /**
     * The listener is stored on the adapter, which reports taps; the caller usually passes the
     * tapped type on to openMenu.
     */
    public void setOnMenuClickListener(CustomMenuGridAdapter.OnMenuClickListener listener) {
        menuAdapter.setOnMenuClickListener(listener);
    }

    public int getColumnCount() {
        return menuAdapter.getColumnCount();
    }

    /**
     * Sets mainType to the project section before building, so that resolveIntent routes these
     * entries through its project block when only this list is shown. The conditions read the
     * current product, TPS mode and coordinate system type at call time. The list has to be
     * rebuilt through bindMenu when any of them changes.
     */
    protected ArrayList<MenuType> projectMenus() {
        mainType = MenuType.MENU_TYPE_MAIN_PROJECT;

        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_MANAGE);
        // The file manager entry appears when any one of the four product checks holds.
        if(AppUtils.getAppProduct().hasSimService() || AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP || AppUtils.getAppProduct().hasFunctionRegister() || AppUtils.getAppProduct().isOverseasProduct())
            listMenuItem.add(MenuType.MENU_TYPE_PROJECT_FILE);
        // GNSS-only entries. The conversion-parameter entry needs a local coordinate system, while
        // station calibration and coordinate system editing always appear outside TPS mode.
        if (!AppUtils.isTpsMode()) {
            if (CoordSystemManager.getInstance().getSystemType() == CoordSystemType.SYSTEM_TYPE_LOCAL)
            {
                listMenuItem.add(MenuType.MENU_TYPE_PROJECT_CALCULATE_CONVERT_PARAMETER);
            }
            listMenuItem.add(MenuType.MENU_TYPE_PROJECT_STATION_CALIBRATION);
            listMenuItem.add(MenuType.MENU_TYPE_PROJECT_COORDINATE_SYSTEM);
        }
        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_POINT_LIBRARY);
        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_CODE_LIBRARY);
        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_IMPORT);
        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_EXPORT);
        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_SURVEY_RANGE_SETTING);
        // Grid-to-ground is hidden in TPS mode and in customized products. Offset-point
        // calibration additionally needs the product to be both licensed and enabled for it.
        if (!AppUtils.isTpsMode() && !AppUtils.getAppProduct().isCustomize()) {
            listMenuItem.add(MenuType.MENU_TYPE_PROJECT_GRID_TO_GROUND);
            if (AppUtils.getAppProduct().isOffsetPointLicensed() && AppUtils.getAppProduct().isOffsetPointEnabled()) {
                listMenuItem.add(MenuType.MENU_TYPE_PROJECT_OFFSET_POINT_CALIBRATION);
            }
        }
        listMenuItem.add(MenuType.MENU_TYPE_SETTING_LAYERS);
        listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_SETTING);

        // Store and payment entries appear only for this one product with Chinese as the language.
        // resolveIntent turns each of them into a web page.
        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP) {
            if (AppUtils.isChineseLanguage()) {
                listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_CORS_PAY);
                listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_MARKET);
                listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_SIM_PAY);
            }
        }
        // The about entry is left out only where the product asks for it to be hidden.
        if (!AppUtils.getAppProduct().isAboutHidden())
            listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_ABOUT);

        // This product drops the calibration and range entries after the list is built.
        // ArrayList.remove(Object) is a no-op for an entry that was never added. surveyMenus and
        // toolsMenus add several of these entries back for the same product, so they appear in
        // those sections instead.
        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_JALREZA_HUASI) {
            listMenuItem.remove(MenuType.MENU_TYPE_PROJECT_CALCULATE_CONVERT_PARAMETER);
            listMenuItem.remove(MenuType.MENU_TYPE_PROJECT_STATION_CALIBRATION);
            listMenuItem.remove(MenuType.MENU_TYPE_PROJECT_GRID_TO_GROUND);
            listMenuItem.remove(MenuType.MENU_TYPE_PROJECT_OFFSET_POINT_CALIBRATION);
            listMenuItem.remove(MenuType.MENU_TYPE_PROJECT_SURVEY_RANGE_SETTING);
        }

        return listMenuItem;
    }

    /**
     * Sets mainType to the device section and defers to the static getDeviceMenus.
     * locationServerMenus calls getDeviceMenus directly, so that path leaves mainType unchanged.
     */
    private ArrayList<MenuType> mainDeviceMenus()
    {
        mainType = MenuType.MENU_TYPE_MAIN_DEVICE;

        return getDeviceMenus();
    }

    /**
     * Checks the total-station link held by TpsCommandSender, not the GNSS CommandSender. It shows
     * the not-connected toast and returns false unless the connection result is SUCCESS.
     */
    private static boolean ensureTpsConnected() {
        if (ConnectionCallback.ConnectionResult.SUCCESS != TpsCommandSender.getInstance().getConnectionState()) {
            AppUtils.showToast(AppUtils.getString(R.string.string_prompt_communication_not_connected));
            return false;
        }
        return true;
    }

    /**
     * Every device action that talks to the receiver calls this first. Any connection result other
     * than SUCCESS produces a toast and false, and the caller then returns null.
     */
    private static boolean ensureCommConnected() {
        if (ConnectionCallback.ConnectionResult.SUCCESS != CommandSender.getInstance().getConnectionResult()) {
            AppUtils.showToast(AppUtils.getString(R.string.string_prompt_communication_not_connected));
            return false;
        }
        return true;
    }

    /**
     * Shows the load-project toast and returns false when ProjectManager2 reports that no project
     * is loaded.
     */
    private boolean ensureProjectLoaded() {
        if (!ProjectManager2.getInstance().isProjectLoaded()) {
            AppUtils.showToast(AppUtils.getString(R.string.string_prompt_load_project));
            return false;
        }
        return true;
    }

    /**
     * Maps a device-section menu type to an Intent for the caller to start. Null means either that
     * a guard refused the action with a toast, or that the branch already acted on its own by
     * opening a dialog, starting an activity or sending commands. Because this method is static
     * and public, code outside this manager can reuse it with any Context. Unhandled types fall to
     * default and return null.
     */
    public static Intent createIntent(Context context, MenuType menuType)
    {
        Intent intent = null;
        ConfirmDialog confirmDialog = null;
        switch (menuType)
        {
            // The GNSS and TPS communication entries open the same connection screen.
            case MENU_TYPE_TPS_DEVICE_COMMUNICATION:
            case MENU_TYPE_DEVICE_COMMUNICATION:
                intent = new Intent(context, DeviceConnectActivity.class);
                break;
            case MENU_TYPE_DEVICE_SETTING_COMMUNICATION:
                intent = new Intent(context, DeviceSettingConnectActivity.class);
                break;
            // This branch starts its screen for a result with request code 1628 itself. intent
            // stays null, so the caller does not start a second copy.
            case MENU_TYPE_DEVICE_WORKING_MODE_BASE:
                if (!ensureCommConnected())
                {
                    return null;
                }
                AppUtils.startActivityForResult(new Intent(context, BaseModeSettingActivity.class), 1628);
                break;
            case MENU_TYPE_DEVICE_WORKING_MODE_ROVER:
                if (!ensureCommConnected())
                {
                    return null;
                }
                intent = new Intent(context, RoverModeSettingActivity.class);
                break;
            case MENU_TYPE_DEVICE_WORKING_MODE:
                if (!ensureCommConnected())
                {
                    return null;
                }
                intent = new Intent(context, WorkModeSettingActivity_Singular.class);
                break;
            // The static settings screen depends on the active command type. Several types share
            // StaticSettingActivity_ZX, two have their own screens, and every other type gets the
            // generic StaticSettingActivity.
            case MENU_TYPE_DEVICE_WORKING_MODE_STATIC:
                if (!ensureCommConnected())
                {
                    return null;
                }
                if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
                    // indexOf == 0 tests that the device address begins with the literal shown. TX
                    // receivers with that prefix record static data on the Unicode screen, and all
                    // other TX receivers use the ZX settings screen.
                    if (DeviceManager.getInstance().deviceState.serialNumber.indexOf("T09") == 0) {
                        intent = new Intent(context, RecordStaticDataActivity_Unicode.class);
                    } else {
                        intent = new Intent(context, StaticSettingActivity_ZX.class);
                    }
                } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX) {
                    intent = new Intent(context, StaticSettingActivity_ZX.class);
                } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TERSUS) {
                    intent = new Intent(context, StaticSettingActivity_ZX.class);
                } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY) {
                    intent = new Intent(context, StaticSettingActivity_ZX.class);
                } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
                    intent = new Intent(context, StaticSettingActivity_ZX.class);
                } else if (CommandManager.getInstance().getCommandType().isHiTargetV2()) {
                    intent = new Intent(context, StaticSettingActivity_HiTarget.class);
                } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA) {
                    intent = new Intent(context, StaticSettingActivity_Alpha.class);
                } else {
                    intent = new Intent(context, StaticSettingActivity.class);
                }
                break;
            // Four command types open a static recording screen directly. The R10 type does so
            // only over Bluetooth. Every other type hands the static-record function code to
            // MenuActionDispatcher and leaves intent null, so nothing more is started here.
            case MENU_TYPE_DEVICE_STATIC_SURVEY:
                if (!ensureCommConnected())
                {
                    return null;
                }
                if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_COMNAV) {
                    intent = new Intent(context, RecordStaticDataActivity_ComNav.class);
                } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SINGULAR) {
                    intent = new Intent(context, RecordStaticDataActivity_SV100.class);
                } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY_K6) {
                    intent = new Intent(context, RecordStaticDataActivity_GartaTor_K6.class);
                } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALLYNAV_R10 && CommandSender.getInstance().getConnectType() == ConnectType.BLUETOOTH) {
                    intent = new Intent(context, RecordStaticDataActivity_Unicode.class);
                }
                else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SINGULAR_T8PRO) {
                    intent = new Intent(context, RecordStaticDataActivity_Unicode.class);
                } else {
                    MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_DEVICE_STATIC_RECORD.getCode());
                }
                break;
            // When the laser needs Wi-Fi, the link is Bluetooth and Wi-Fi to the device address is
            // not yet up, the branch begins a Wi-Fi connection with code 84 and returns no intent.
            // Otherwise only the two command types listed open the correction screen, and any
            // other type yields null without a message.
            case MENU_TYPE_DEVICE_LASER_CORRECTION:
                if (!ensureCommConnected())
                {
                    return null;
                }
                if (DeviceManager.getInstance().getDeviceType().requiresWifi() && CommandSender.getInstance().getConnectType() == ConnectType.BLUETOOTH && !WifiConnectHelper.isWifiConnected(DeviceManager.getInstance().deviceState.serialNumber)) {
                    WifiConnectHelper.connectWifi(DeviceManager.getInstance().deviceState.serialNumber, 84);
                } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY) {
                    intent = new Intent(context, LaserAimCorrectionActivity.class);
                } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
                    intent = new Intent(context, LaserAimCorrectionActivity.class);
                }
                break;
            // A tilt laser opens calibration when TiltLaserMethod reports activation, and
            // otherwise opens the SDK register screen first. Among lasers that are not tilt
            // lasers, only the TX command type gets a screen.
            case MENU_TYPE_DEVICE_LASER_CALIBRATION:
                if (!ensureCommConnected())
                {
                    return null;
                }
                if (DeviceManager.getInstance().getDeviceType().isGartaTorSdk()) {
                    if (TiltLaserMethod.isActivated()) {
                        intent = new Intent(context, LaserCalibrationActivity_GartaTor.class);
                    } else {
                        intent = new Intent(context, SdkRegisterActivity_GartaTor.class);
                    }
                }
                else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
                    intent = new Intent(context, LaserCalibrationActivity_TX.class);
                }
                break;
            case MENU_TYPE_TOOLS_LASER_RANGING:
                if (!ensureCommConnected())
                {
                    return null;
                }
                intent = new Intent(context, LaserRangingActivity.class);
                break;
            // One command type has its own COM configuration screen; all others share the generic
            // one.
            case MENU_TYPE_DEVICE_COM_SETTING:
                if (!ensureCommConnected())
                {
                    return null;
                }
                if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SINGULAR) {
                    intent = new Intent(context, ComConfigSettingActivity_SV100.class);
                } else {
                    intent = new Intent(context, ComConfigSettingActivity.class);
                }
                break;
            // The NMEA screen is chosen from SensorType's command type, not CommandManager's,
            // unlike most branches here. Command types not listed give null with no toast.
            case MENU_TYPE_DEVICE_NMEA_SETTING:
                if (!ensureCommConnected())
                {
                    return null;
                }
                if (SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALLYNAV_V2) {
                    intent = new Intent(context, NmeaConfigSettingActivity_AllyNav.class);
                } else if (SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_FORA) {
                    intent = new Intent(context, NmeaConfigSettingActivity_Fora.class);
                } else if (SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY_K6) {
                    intent = new Intent(context, NmeaConfigSettingActivity_GartaTor.class);
                } else if (SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TERSUS) {
                    intent = new Intent(context, NmeaConfigSettingActivity_Tersus.class);
                } else if (SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_JMS) {
                    intent = new Intent(context, NmeaConfigSettingActivity_Jms.class);
                } else if (SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
                    intent = new Intent(context, NmeaConfigSettingActivity_TX.class);
                } else if (SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
                    intent = new Intent(context, NmeaConfigSettingActivity_ZKZT.class);
                }
                break;
            case MENU_TYPE_DEVICE_INFORMATION:
                if (!ensureCommConnected())
                {
                    return null;
                }
                intent = new Intent(context, DeviceInformationActivity.class);
                break;
            // Products with SIM service open the data query page at once, without a connection
            // check. For other products a connection is required, and only the one product tested
            // builds a web page with the device address substituted for %s. Every other product
            // ends with null.
            case MENU_TYPE_DEVICE_SIM_PAY:
                if (AppUtils.getAppProduct().hasSimService()) {
                    intent = new Intent(AppUtils.currentActivity, SimDataQueryActivity.class);
                    break;
                }
                if (!ensureCommConnected())
                {
                    return null;
                }
                if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_PING_GIS) {
                    String strWebSite = StringUtils.format("https://securelink.whtyiot.com/esim-wx-client/jiou-h5/index.html?openId=YOUR_OPEN_ID&type=JO&traderId=YOUR_TRADER_ID&SN=%s&abc=123#/searchResult",
                            DeviceManager.getInstance().deviceState.serialNumber);
                    intent = new Intent(AppUtils.currentActivity, WebHttpActivity.class);
                    intent.putExtra("HttpUrl", strWebSite);
                }
                break;
            case MENU_TYPE_DEVICE_CONFIG_MANAGE:
                if (!ensureCommConnected())
                {
                    return null;
                }
                intent = new Intent(context, DeviceWorkModeConfigManageActivity.class);
                break;
            // Asks for confirmation first and always returns null. On confirm, the reset command
            // list comes from CommandManager, and CommandSender2 is started only when that list is
            // non-null and non-empty, so a type without reset commands silently does nothing.
            case MENU_TYPE_DEVICE_RESET:
                if (!ensureCommConnected())
                {
                    return null;
                }
                confirmDialog = new ConfirmDialog(context, R.string.string_prompt, R.string.string_prompt_message_receiver_to_reposition, R.string.button_ok, R.string.button_cancel);
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View buttonView, DialogInterface dialog, int id) {
                        ArrayList<CommandItem> commandList = CommandManager.getInstance().getResetCommands();

                        if (null != commandList && commandList.size() > 0) {
                            CommandSender2.getInstance().setCommands(commandList);
                            CommandSender2.getInstance().start();
                        }
                    }

                    @Override
                    public void onCancel(View buttonView, DialogInterface dialog, int id) {
                    }
                });
                confirmDialog.show();
                break;
            // On confirm, a single raw text line ending in CR LF is written through CommandSender.
            // No retry or reply check is set up here, unlike the CommandItem lists used elsewhere.
            case MENU_TYPE_DEVICE_RESET_FACTORY:
                if (!ensureCommConnected())
                {
                    return null;
                }
                confirmDialog = new ConfirmDialog(context, R.string.string_prompt, R.string.string_prompt_message_reset_factory, R.string.button_ok, R.string.button_cancel);
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View buttonView, DialogInterface dialog, int id) {
                        CommandSender.getInstance().sendCommand("factoryrst\r\n");
                    }

                    @Override
                    public void onCancel(View buttonView, DialogInterface dialog, int id) {
                    }
                });
                confirmDialog.show();
                break;
            // Two command types have their own register screens; every other type shares
            // InstrumentRegisterActivity.
            case MENU_TYPE_DEVICE_REGISTER:
                if (!ensureCommConnected())
                {
                    return null;
                }
                if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
                    intent = new Intent(context, InstrumentRegisterActivity_TX.class);
                } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_COMNAV)
                {
                    intent = new Intent(context, InstrumentRegisterActivity_ComNav.class);
                }
                else {
                    intent = new Intent(context, InstrumentRegisterActivity.class);
                }
                break;
            case MENU_TYPE_DEVICE_FUNCTION_REGISTER:
                if (!ensureCommConnected())
                {
                    return null;
                }
                intent = new Intent(context, FunctionRegisterActivity.class);
                break;
            // Only the one parse type checked has a calibration screen. Other parse types give
            // null without a message.
            case MENU_TYPE_DEVICE_EBUBBLE_CALIBRATION:
                if (!ensureCommConnected())
                {
                    return null;
                }
                if (DeviceManager.getInstance().getParseType() == ParseType.PARSE_TYPE_TERSUS) {
                    intent = new Intent(context, EBubbleCalibrationActivity_Tersus.class);
                }
                break;
            case MENU_TYPE_DEVICE_CAMERA_CALIBRATION:
                if (!ensureCommConnected())
                {
                    return null;
                }
                // For the ICEGPS_NEW command type over Bluetooth without Wi-Fi, a Wi-Fi connection
                // is started with code 85 and no screen opens. The camera choice below is made
                // only when that condition is false.
                if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW && CommandSender.getInstance().getConnectType() == ConnectType.BLUETOOTH && !WifiConnectHelper.isWifiConnected(DeviceManager.getInstance().deviceState.serialNumber)) {
                    WifiConnectHelper.connectWifi(DeviceManager.getInstance().deviceState.serialNumber, 85);
                } else {
                    // cameraType comes from radio buttons in the front activity: 2 when
                    // radioButton_IS is checked and the device has a camera; 1 when
                    // radioButton_Laser is checked and a laser exists; 0 when neither is checked
                    // and an IMU exists. A missing view counts as unchecked. For example, with no
                    // radio buttons on screen and an IMU present the result is 0, and with IS
                    // checked but no camera it stays −1.
                    int cameraType = -1;
                    RadioButton rbCameraIS = (RadioButton) AppUtils.currentActivity.findViewById(R.id.radioButton_IS);
                    if (rbCameraIS != null && rbCameraIS.isChecked()) {
                        if (DeviceManager.getInstance().hasCamera()) {
                            cameraType = 2;
                        }
                    } else {
                        RadioButton rbCameraLaser = (RadioButton) AppUtils.currentActivity.findViewById(R.id.radioButton_Laser);
                        if (rbCameraLaser != null && rbCameraLaser.isChecked()) {
                            if (DeviceManager.getInstance().getDeviceType().hasLaser()) {
                                cameraType = 1;
                            }
                        } else {
                            if (DeviceManager.getInstance().hasImu()) {
                                cameraType = 0;
                            }
                        }
                    }

                    // −1 means the selected source is not on this device, so a not-supported toast
                    // is shown and null returned before any screen starts.
                    if (cameraType < 0) {
                        AppUtils.showToast(AppUtils.getString(R.string.toast_device_not_support));
                        return null;
                    }

                    intent = new Intent(context, CameraCalibrationActivity_Fmi.class);
                    intent.putExtra("CalibrationCameraType", cameraType);
                }
                break;
            case MENU_TYPE_DEVICE_SELF_CHECK:
                if (!ensureCommConnected())
                {
                    return null;
                }
                // A null self-check list from CommandManager means that the command type has no
                // self-check, so a toast is shown instead of an empty screen.
                if (null == CommandManager.getInstance().getSelfCheckItems()) {
                    AppUtils.showToast(AppUtils.getString(R.string.toast_device_not_support));
                    return null;
                }
                intent = new Intent(context, DeviceSelfCheckActivity.class);
                break;
            case MENU_TYPE_DEVICE_IMU_CALIBRATION:
                if (!ensureCommConnected())
                {
                    return null;
                }
                // The calibration screen needs at least one of an IMU or a laser. The branch
                // refuses only when both are absent.
                if (!DeviceManager.getInstance().hasImu() && DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_NULL) {
                    AppUtils.showToast(AppUtils.getString(R.string.toast_device_not_support));
                    return null;
                }
                intent = new Intent(context, ImuCalibrationActivity_Fmi.class);
                break;
            case MENU_TYPE_DEVICE_ADJUST_SENSOR:
                if (!ensureCommConnected())
                {
                    return null;
                }
                // The sensor mode decides which screen opens. Any mode other than the two tested
                // shows a no-sensor toast and yields null.
                if (DeviceManager.getInstance().getSensorMode() == SensorMode.TiltSurvey) {
                    intent = new Intent(context, TiltSurveyAccuracyTestActivity.class);
                } else if (DeviceManager.getInstance().getSensorMode() == SensorMode.Incline_South) {
                    intent = new Intent(context, EBubbleCalibrationActivity_South.class);
                } else {
                    AppUtils.showToast(AppUtils.getString(R.string.string_prompt_sensor_measurements_not_exist));
                }
                break;
            case MENU_TYPE_DEVICE_CAMERA_SETTING:
                if (!ensureCommConnected())
                {
                    return null;
                }
                // Picks cameraType by the same radio-button rules as camera calibration. The rules
                // run and may reject with a toast before the command type is checked, and only the
                // ZKZT command type then receives an Intent carrying the type.
                RadioButton rbCameraIS = (RadioButton) AppUtils.currentActivity.findViewById(R.id.radioButton_IS);
                int cameraType = -1;
                if (rbCameraIS != null && rbCameraIS.isChecked()) {
                    if (DeviceManager.getInstance().hasCamera()) {
                        cameraType = 2;
                    }
                } else {
                    RadioButton rbCameraLaser = (RadioButton) AppUtils.currentActivity.findViewById(R.id.radioButton_Laser);
                    if (rbCameraLaser != null && rbCameraLaser.isChecked()) {
                        if (DeviceManager.getInstance().getDeviceType().hasLaser()) {
                            cameraType = 1;
                        }
                    } else {
                        if (DeviceManager.getInstance().hasImu()) {
                            cameraType = 0;
                        }
                    }
                }

                if (cameraType < 0) {
                    AppUtils.showToast(AppUtils.getString(R.string.toast_device_not_support));
                    return null;
                }

                if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
                    intent = new Intent(context, CameraSettingActivity_ZKZT.class);
                    intent.putExtra("CalibrationCameraType", cameraType);
                }
                break;
            case MENU_TYPE_DEVICE_WIFI_SETTING:
                if (!ensureCommConnected())
                {
                    return null;
                }
                intent = new Intent(context, DeviceWifiSettingActivity.class);
                break;
            // This entry only checks the connection and produces no intent. With mainType NULL,
            // resolveIntent then goes on to its later blocks for it.
            case MENU_TYPE_SURVEY_CUSTOM_5:
                if (!ensureCommConnected())
                {
                    return null;
                }
                break;
            case MENU_TYPE_DEVICE_TERSUS_TAP:
                if (!ensureCommConnected())
                {
                    return null;
                }
                intent = new Intent(context, TapSettingActivity.class);
                break;
            // In the factory product, only the ZKZT command type opens the IMU setting screen.
            // Single-menu products that have not yet shown the connect screen's settings go
            // through modelDeviceMenus, and all others open DeviceSettingActivity.
            case MENU_TYPE_DEVICE_SETTING:
                if (!ensureCommConnected())
                {
                    return null;
                }
                if (AppUtils.getAppProduct() == AppProduct.APP_ID_FACTORY_CALIBRATION) {
                    if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
                        intent = new Intent(context, ImuSettingActivity_ZKZT.class);
                    }
                }
                else if (AppUtils.getAppProduct().isSingleMenuMode() && !DeviceConnectActivity.settingShown) {
                    // modelDeviceMenus always contains the communication entry, so two or fewer
                    // entries means at most one receiver action. For example, an unlisted
                    // connection type on standardDeviceMenus gives [COMMUNICATION, ROVER], size 2,
                    // which opens the rover screen directly. A longer list reopens the connect
                    // screen with the DeviceSetting flag.
                    if (modelDeviceMenus().size() <= 2) {
                        intent = new Intent(context, RoverModeSettingActivity.class);
                    }
                    else {
                        intent = new Intent(context, DeviceConnectActivity.class);
                        intent.putExtra("DeviceSetting", true);
                    }
                } else {
                    intent = new Intent(context, DeviceSettingActivity.class);
                }
                break;
            // Three routes follow: a direct login screen for the listed products, a command dialog
            // for three command types, and otherwise a local NTRIP mode toggle. The first two
            // routes return early with their own Intent, so the tail of this case always returns
            // null.
            case MENU_TYPE_DEVICE_CORS_LOGIN:
                if (!ensureCommConnected())
                {
                    return null;
                }
                if (AppUtils.getAppProduct().hasSimService() || AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_ZX_KPL_SURVEY || AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_PING_GIS || AppUtils.getAppProduct().isLaserSurveyProduct() || AppUtils.getAppProduct().isCorsLoginProduct()) {
                    return new Intent(context, DeviceCorsLoginActivity.class);
                }

                if (AppUtils.getAppProduct().isCompactProduct()) {
                    return new Intent(context, DeviceCorsLoginActivity_Tersus.class);
                }
                else if (SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TERSUS
                        || SensorType.getInstance().getCommandType().isHiTargetV2()
                        || SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA) {
                    // The dialog body is inflated from layout_cors_login. The source radio group
                    // is made visible only for TERSUS; for the other two types its visibility is
                    // left as the layout defines it.
                    View layoutCorsLogin = LayoutInflater.from(AppUtils.currentActivity).inflate(R.layout.layout_cors_login, null, false);
                    View layoutSelectSource = layoutCorsLogin.findViewById(R.id.radioGroup_Setting);
                    if (SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TERSUS) {
                        layoutSelectSource.setVisibility(View.VISIBLE);

                        // Preselects the radio button that matches the stored NTRIP source type,
                        // so confirming without a change keeps the current source. Every source
                        // type other than Network preselects Bluetooth.
                        if (DeviceManager.getInstance().corsConfig.ntripSource.sourceType == SourceType.Network) {
                            RadioButton rbNetwork = layoutCorsLogin.findViewById(R.id.radioButton_Network);
                            rbNetwork.setChecked(true);
                        }
                        else {
                            RadioButton rbBluetooth = layoutCorsLogin.findViewById(R.id.radioButton_Bluetooth);
                            rbBluetooth.setChecked(true);
                        }
                    }

                    confirmDialog = new ConfirmDialog(context, layoutCorsLogin, AppUtils.getString(R.string.string_prompt), AppUtils.getString(R.string.button_yes), AppUtils.getString(R.string.button_no));
                    confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(View buttonView, DialogInterface dialog, int id) {
                            // Filled according to the command type on confirm. The ALPHA type adds
                            // nothing, so for it the confirm step ends without sending.
                            ArrayList<CommandItem> commandList = new ArrayList<>();

                            if (SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TERSUS) {
                                CommandItem commandItem;
                                RadioButton rbNetwork = layoutCorsLogin.findViewById(R.id.radioButton_Network);

                                // Works on a copy so that DeviceManager's stored configuration
                                // changes only through the guarded assign further down. The role
                                // is forced to Rover because both commands put the receiver in
                                // rover mode.
                                CorsConfig corsConfig = new CorsConfig();
                                corsConfig.setFrom(DeviceManager.getInstance().corsConfig);
                                String secondaryMode = "";
                                corsConfig.role = RoleType.Rover;

                                String firstCommand = "";
                                // Network selected: the receiver gets the "cors" rover mode and
                                // the primary profile's endpoint. The literal 8001 and the
                                // endpoint are formatted into the first command.
                                if (rbNetwork.isChecked()) {
                                    secondaryMode = "cors";
                                    corsConfig.ntripSource.sourceType = SourceType.Network;
                                    corsConfig.ntripSource.primaryProfile.connectMode = CorsConnectMode.CMCC_TERSUS;
                                    firstCommand = StringUtils.format("roverlink cors CMCC %d %s   1", 8001, DeviceManager.getInstance().corsConfig.ntripSource.primaryProfile.endpoint.getValue());
                                }
                                else {
                                    // Bluetooth selected: the receiver gets the "pda" mode and the
                                    // corrections come through the phone. The extend profile is
                                    // saved and the app's own NTRIP client is reconnected with it,
                                    // then CORS profiles are enabled. The first command still
                                    // takes the primary profile's endpoint value.
                                    secondaryMode = "pda";
                                    corsConfig.ntripSource.sourceType = SourceType.ExtendSource;
                                    corsConfig.ntripSource.extendProfile.connectMode = CorsConnectMode.CORS_CONNECT_MODE_CMCC_TERSUS;
                                    firstCommand = StringUtils.format("roverlink pda CMCC %d %s   1", 8001, DeviceManager.getInstance().corsConfig.ntripSource.primaryProfile.endpoint.getValue());

                                    // The client is stopped before its profile and connection
                                    // settings change, and started again only after setConnection,
                                    // so the new parameters are the ones in use when it restarts.
                                    NtripManager.getInstance().stop();
                                    CorsProfileManager.getInstance().update(corsConfig.ntripSource.extendProfile);
                                    CorsProfileManager.getInstance().save();
                                    NtripManager.getInstance().setConnection(corsConfig.ntripSource.extendProfile.resolveConnectMode(corsConfig.role),
                                            corsConfig.ntripSource.extendProfile.host,
                                            corsConfig.ntripSource.extendProfile.port,
                                            corsConfig.ntripSource.extendProfile.mountPoint,
                                            corsConfig.ntripSource.extendProfile.username,
                                            corsConfig.ntripSource.extendProfile.password,
                                            corsConfig.ntripSource.extendProfile.endpoint,
                                            corsConfig.ntripSource.extendProfile.account);
                                    NtripManager.getInstance().start();
                                    CorsProfileManager.getInstance().setEnabled(true);
                                }
                                // Each CommandItem carries a reply prefix used to recognise the
                                // answer, up to 3 retries and a 9-second timeout. The two commands
                                // go in order: link first, then the rover mode switch.
                                commandItem = new CommandItem();
                                commandItem.command = firstCommand;
                                commandItem.response = "<roverlink";
                                commandItem.retryCount = 3;
                                commandItem.timeout = 9;
                                commandItem.description = AppUtils.getString(R.string.command_function_set_rover_mode);
                                commandList.add(commandItem);

                                commandItem = new CommandItem();
                                commandItem.command = StringUtils.format("mode rover %s", secondaryMode);
                                commandItem.response = "<mode-rover";
                                commandItem.retryCount = 3;
                                commandItem.timeout = 9;
                                commandItem.description = AppUtils.getString(R.string.command_function_set_rover_mode);

                                commandList.add(commandItem);

                                // Only a connection type that stores its configuration locally
                                // copies the edited configuration back into DeviceManager. Other
                                // connection types leave the stored configuration as it was.
                                if (CommandSender.getInstance().getConnectType().storesConfigLocally()) {
                                    DeviceManager.getInstance().corsConfig.setFrom(corsConfig);
                                }
                            } else if (SensorType.getInstance().getCommandType().isHiTargetV2()) {
                                CommandItem commandItem;
                                // When the stored role is not Rover, a mode switch and a mode
                                // query go first, so the data-link settings below apply to a
                                // receiver already in rover mode. A receiver already recorded as
                                // Rover skips both.
                                if (DeviceManager.getInstance().corsConfig.role != RoleType.Rover) {
                                    commandItem = new CommandItem();
                                    commandItem.command = "HSET MODE ROVER";
                                    commandItem.retryCount = 3;
                                    commandItem.timeout = 9;
                                    commandItem.response = "<SET ";
                                    commandItem.description = AppUtils.getString(R.string.command_function_set_rover_mode);
                                    commandList.add(commandItem);

                                    commandItem = new CommandItem();
                                    commandItem.command = "HLOG MODE";
                                    commandItem.retryCount = 3;
                                    commandItem.timeout = 9;
                                    commandItem.response = "<LOG ";
                                    commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
                                    commandList.add(commandItem);
                                }

                                // The account and endpoint are inserted in encoded form through
                                // getEncodedValue, followed by a query of the data link so the
                                // receiver reports the new state.
                                commandItem = new CommandItem();
                                commandItem.command = StringUtils.format("HSET DLK SVRS CMCC %s %s",
                                        DeviceManager.getInstance().corsConfig.ntripSource.primaryProfile.account.getEncodedValue(),
                                        DeviceManager.getInstance().corsConfig.ntripSource.primaryProfile.endpoint.getEncodedValue());
                                commandItem.response = "<SET ";
                                commandItem.retryCount = 3;
                                commandItem.timeout = 9;
                                commandItem.description = AppUtils.getString(R.string.command_function_set_cur_dataLink_network);
                                commandList.add(commandItem);

                                commandItem = new CommandItem();
                                commandItem.command = "HLOG DLK";
                                commandItem.response = "<LOG ";
                                commandItem.retryCount = 3;
                                commandItem.timeout = 9;
                                commandItem.description = AppUtils.getString(R.string.command_function_set_getall_output);
                                commandList.add(commandItem);
                            }

                            // The commands are handed to CommandSender2, and CommandSendActivity
                            // is opened from the front activity to run them. An empty list, as for
                            // ALPHA, opens nothing.
                            if (commandList.size() > 0) {
                                CommandSender2.getInstance().setCommands(commandList);
                                Intent intent = new Intent();
                                intent.setClass(AppUtils.currentActivity, CommandSendActivity.class);
                                AppUtils.startActivity(intent);
                            }
                        }

                        @Override
                        public void onCancel(View buttonView, DialogInterface dialog, int id) {
                        }
                    });
                    confirmDialog.show();
                } else {
                    // When the NTRIP client is already running in the connect mode compared here,
                    // only an information dialog with no actions is shown. Otherwise the user is
                    // asked whether to switch to that mode.
                    if (NtripManager.getInstance().getConnectMode() == CorsConnectMode.CORS_CONNECT_MODE_NTRIP_JIEBO && NtripManager.getInstance().isRunning()) {
                        confirmDialog = new ConfirmDialog(context, AppUtils.getString(R.string.string_prompt), "一键固定已启动！",
                                AppUtils.getString(R.string.button_yes), null);
                        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(View buttonView, DialogInterface dialog, int id) {
                            }

                            @Override
                            public void onCancel(View buttonView, DialogInterface dialog, int id) {
                            }
                        });
                        confirmDialog.show();
                    }
                    else {
                        confirmDialog = new ConfirmDialog(context, AppUtils.getString(R.string.string_prompt), "是否启动一键固定？",
                                AppUtils.getString(R.string.button_yes), AppUtils.getString(R.string.button_no));
                        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(View buttonView, DialogInterface dialog, int id) {
                                // Stop, copy the saved profile, set the mode, save, reconfigure,
                                // start. The order keeps the saved profile and the live connection
                                // in step with each other.
                                NtripManager.getInstance().stop();
                                NtripProfile ntripProfile = new NtripProfile();
                                ntripProfile.loadFrom(CorsProfileManager.getInstance());
                                ntripProfile.connectMode = CorsConnectMode.CORS_CONNECT_MODE_NTRIP_JIEBO;
                                CorsProfileManager.getInstance().update(ntripProfile);
                                CorsProfileManager.getInstance().save();
                                NtripManager.getInstance().setConnection(ntripProfile.resolveConnectMode(RoleType.Rover), ntripProfile.host, ntripProfile.port, ntripProfile.mountPoint, ntripProfile.username, ntripProfile.password,
                                        ntripProfile.endpoint, ntripProfile.account);
                                NtripManager.getInstance().start();
                            }

                            @Override
                            public void onCancel(View buttonView, DialogInterface dialog, int id) {
                            }
                        });
                        confirmDialog.show();
                    }
                }
                break;
            // These TPS setup screens check the total-station link through ensureTpsConnected
            // rather than the GNSS link.
            case MENU_TYPE_TPS_DEVICE_ORIENTATION:
                if (!ensureTpsConnected())
                {
                    return null;
                }
                intent = new Intent(context, TpsOrientationSetupSettingActivity.class);
                break;
            case MENU_TYPE_TPS_DEVICE_AUTO_SETUP:
                if (!ensureTpsConnected())
                {
                    return null;
                }
                intent = new Intent(context, TpsFreeSetupSettingActivity.class);
                break;
            case MENU_TYPE_TPS_DEVICE_AXIS_LINE:
                if (!ensureTpsConnected())
                {
                    return null;
                }
                intent = new Intent(context, TpsOrientateToLineSettingActivity.class);
                break;
            case MENU_TYPE_TPS_DEVICE_HEIGHT_TRANSFER:
                if (!ensureTpsConnected())
                {
                    return null;
                }
                intent = new Intent(context, TpsHeightTransferSettingActivity.class);
                break;
            // Launches an external screen by action and category with NEW_TASK and SINGLE_TOP,
            // then returns null so that resolveIntent does not try to start anything else.
            case MENU_TYPE_TPS_DEVICE_USER_SETTING:
                Intent intentUserSetting = new Intent();
                intentUserSetting.setAction("free.software.surveyad.simplesurvey_usersetting_action");
                intentUserSetting.addCategory("free.software.surveyad.simplesurvey_usersetting_category");
                intentUserSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                AppUtils.startActivity(intentUserSetting);
                return null;
            // No connection check is made. The screen starts for a result, using the menu type's
            // own code as the request code, and intent stays null.
            case MENU_TYPE_TPS_DEVICE_FACTORY_SETTING:
                Intent intentSoftwareSettingTps = new Intent(context, TpsFoifFactorySettingActivity.class);
                AppUtils.startActivityForResult(intentSoftwareSettingTps, menuType.getCode());
                break;
            // Starts the e-bubble screen itself after the TPS link check, so intent stays null.
            case MENU_TYPE_TPS_DEVICE_E_BUBBLE:
                if (!ensureTpsConnected())
                {
                    return null;
                }
                AppUtils.startActivity(new Intent(context, TpsEBubbleSettingActivity.class));
                break;
            // Opens the same DeviceSettingActivity as the GNSS setting entry, but without any
            // connection check.
            case MENU_TYPE_TPS_DEVICE_SETTING:
                intent = new Intent(context, DeviceSettingActivity.class);
                break;
            default:
                break;
        }

        return intent;
    }

    /**
     * Runs four routing blocks in order: project, device, survey, tools. Each runs when mainType
     * is NULL or names its section, and returns as soon as it produces an Intent. With mainType
     * NULL, a null result from one block lets the next block see the same type. A null result
     * overall means that nothing should be started, either because a guard refused or because a
     * branch already acted.
     */
    private Intent resolveIntent(MenuType menuType)
    {
        Intent intent = null;

        if (mainType == MenuType.MENU_TYPE_NULL || mainType == MenuType.MENU_TYPE_MAIN_PROJECT)
        {
            // Project manage, software settings and about work without a loaded project.
            if (menuType != MenuType.MENU_TYPE_PROJECT_MANAGE
                    && menuType != MenuType.MENU_TYPE_SOFTWARE_SETTING
                    && menuType != MenuType.MENU_TYPE_SOFTWARE_ABOUT)
            {
                // For the other types, a loaded project is demanded only when the type's code lies
                // strictly below DEVICE_COMMUNICATION's and strictly above
                // DEVICE_SETTING_COMMUNICATION's. Codes outside that interval skip the check here.
                if (menuType.getCode() < MenuType.MENU_TYPE_DEVICE_COMMUNICATION.getCode() && menuType.getCode() > MenuType.MENU_TYPE_DEVICE_SETTING_COMMUNICATION.getCode())
                {
                    if (!ensureProjectLoaded())
                        return null;
                }
            }

            switch (menuType) {
                case MENU_TYPE_PROJECT_GRID_TO_GROUND:
                    intent = new Intent(activity, GridToGroundCalculateActivity.class);
                    break;
                case MENU_TYPE_PROJECT_OFFSET_POINT_CALIBRATION:
                    if (!AppUtils.isTpsMode()){
                        intent = new Intent(activity, OffsetPointCorrectCalculateActivity.class);
                    }
                    break;
                case MENU_TYPE_PROJECT_MANAGE:
                    intent = new Intent(activity, ProjectManageActivity.class);
                    break;
                case MENU_TYPE_PROJECT_FILE:
                    intent = new Intent(activity, FileManageActivity.class);
                    break;
                case MENU_TYPE_PROJECT_POINT_LIBRARY:
                    intent = new Intent(activity, PointLibraryActivityV2.class);
                    break;
                case MENU_TYPE_PROJECT_IMAGE_LIBRARY:
                    intent = new Intent(activity, CameraSurveyTaskLibraryActivity.class);
                    break;
                case MENU_TYPE_PROJECT_STATION_CALIBRATION:
                    // Compact products use the simpler base correction screen, and other products
                    // the parameter calculation screen.
                    if (AppUtils.getAppProduct().isCompactProduct())
                    {
                        intent = new Intent(activity, BaseCorrectCalculateActivity.class);
                    }
                    else
                    {
                        intent = new Intent(activity, BaseCorrectParameterCalculateActivity.class);
                    }
                    break;
                case MENU_TYPE_PROJECT_CALCULATE_CONVERT_PARAMETER:
                    intent = new Intent(activity, TransformParameterActivity.class);
                    break;
                case MENU_TYPE_PROJECT_COORDINATE_SYSTEM:
                    // Compact products with a local coordinate system edit it directly. All other
                    // cases open project details with the CoordinateSystemEdit flag.
                    if (AppUtils.getAppProduct().isCompactProduct() && CoordSystemManager.getInstance().getSystemType() == CoordSystemType.SYSTEM_TYPE_LOCAL) {
                        intent = new Intent(activity, EditCoordinateSystemActivity.class);
                    }
                    else {
                        intent = new Intent(activity, ProjectDetailsActivity.class);
                        intent.putExtra("CoordinateSystemEdit", true);
                    }
                    break;
                case MENU_TYPE_PROJECT_CODE_LIBRARY:
                    intent = new Intent(activity, EntityCodeLibraryActivity.class);
                    break;
                case MENU_TYPE_PROJECT_IMPORT:
                    // The product decides between the V2 import screen and the original import
                    // screen.
                    if (AppUtils.getAppProduct().useImportV2())
                    {
                        intent = new Intent(activity, DataFormatImportActivityV2.class);
                    }
                    else
                    {
                        intent = new Intent(activity, DataFormatImportActivity.class);
                    }
                    break;
                case MENU_TYPE_PROJECT_EXPORT:
                    intent = new Intent(activity, DataFormatExportActivityV2.class);
                    // The export screen opens on the format id that ReportExporter currently
                    // holds.
                    intent.putExtra("DataFormatType", ReportExporter.getInstance().getFormatType().getCode());
                    break;
                // Started for a result with the menu code as the request code, so the caller can
                // react when settings close. Two product cases open it with FragmentType 2.
                // Because intent stays null, later routing blocks still see this type when
                // mainType is NULL.
                case MENU_TYPE_SOFTWARE_SETTING:
                    Intent intentSoftwareSetting = new Intent(activity, SettingSoftwareActivity.class);
                    if (AppUtils.getAppProduct() == AppProduct.APP_ID_LOCATION_SERVER || (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_SOUTH_CH && AppUtils.getAppProduct().isSingleMenuMode())) {
                        intentSoftwareSetting.putExtra("FragmentType", 2);
                    }
                    activity.startActivityForResult(intentSoftwareSetting, MenuType.MENU_TYPE_SOFTWARE_SETTING.getCode());
                    break;
                case MENU_TYPE_SOFTWARE_ABOUT:
                    intent = new Intent(activity, AboutProgramActivity.class);
                    break;
                // Only the one product tested builds this page. The device address and the NTRIP
                // expiry time fill the two %s slots, and the page opens in WebHttpActivity from
                // the front activity.
                case MENU_TYPE_SOFTWARE_CORS_PAY:
                    if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP) {
                        String strWebSite;
                        if (!(strWebSite = StringUtils.format("https://mall.sncors.com/pagesOther/scanSN/scanSN?sn=%s&expiredTime=%s", DeviceManager.getInstance().deviceState.serialNumber, NtripManager.getInstance().getExpiredTime())).isEmpty()) {
                            intent = new Intent(AppUtils.currentActivity, WebHttpActivity.class);
                            intent.putExtra("HttpUrl", strWebSite);
                        }
                    }
                    break;
                case MENU_TYPE_SOFTWARE_SIM_PAY:
                    if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP) {
                        String strWebSite = "";
                        // A negative tenant id leaves the address empty, so no page opens. The
                        // piling product opens its own payment screen instead.
                        if (SimManager.getInstance().getTenantId() >= 0) {
                            strWebSite = StringUtils.format("https://store.sncors.com/pagesBuy/simRenewal/index?tenantId=%d", SimManager.getInstance().getTenantId());
                        }
                        if (!strWebSite.isEmpty()) {
                            intent = new Intent(AppUtils.currentActivity, WebHttpActivity.class);
                            intent.putExtra("HttpUrl", strWebSite);
                        }
                    }
                    else if (AppUtils.getAppProduct() == AppProduct.APP_ID_PILING_SUNNAV) {
                        intent = new Intent(activity, SunNavSimPayActivity.class);
                    }
                    break;
                case MENU_TYPE_SOFTWARE_MARKET:
                    if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP) {
                        String strWebSite = "";
                        // The market address comes from SimManager, and the fixed address is used
                        // only when that value is empty.
                        strWebSite= SimManager.getInstance().getMarketUrl();
                        if (strWebSite.isEmpty()) {
                            strWebSite= "https://mall.sncors.com/?tenantId=9";
                        }

                        if (!strWebSite.isEmpty()) {
                            intent = new Intent(AppUtils.currentActivity, WebHttpActivity.class);
                            intent.putExtra("HttpUrl", strWebSite);
                        }
                    }
                    break;
                // Opens layer settings with the BgLayer flag set.
                case MENU_TYPE_SETTING_LAYERS:
                    intent = new Intent(activity, LayerSettingActivity.class);
                    intent.putExtra("BgLayer", true);
                    break;
                case MENU_TYPE_PROJECT_SURVEY_RANGE_SETTING:
                    intent = new Intent(activity, SurveyRangeSettingActivity.class);
                    break;
                // Piling model settings talk to the receiver, so the GNSS connection is required
                // first.
                case MENU_TYPE_PROJECT_PILING_SETTING:
                    if (!ensureCommConnected())
                    {
                        return null;
                    }
                    intent = new Intent(activity, CalibrationModelSettingActivity.class);
                    break;
                default:
                    break;
            }

            // A project-block match ends routing here. A null falls through to the device block
            // only when mainType allows it.
            if (null != intent)
                return intent;
        }

        // Delegates to createIntent. Any dialogs, commands or toasts it produces happen here even
        // when it returns null.
        if (mainType == MenuType.MENU_TYPE_NULL || mainType == MenuType.MENU_TYPE_MAIN_DEVICE) {
            intent = createIntent(activity, menuType);
            if (null != intent) {
                // In the location-server product, and in the other product when it runs
                // single-menu, CommandSender may veto any device entry except communication. A
                // veto discards the Intent.
                if (AppUtils.getAppProduct() == AppProduct.APP_ID_LOCATION_SERVER || (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_SOUTH_CH && AppUtils.getAppProduct().isSingleMenuMode())) {
                    if (menuType != MenuType.MENU_TYPE_DEVICE_COMMUNICATION && CommandSender.getInstance().interceptMenu(menuType))
                    {
                        return null;
                    }
                }

                return intent;
            }
        }

        // Survey entries need a loaded project unless their code lies within the inclusive
        // communication..setting-communication range.
        if (mainType == MenuType.MENU_TYPE_NULL || mainType == MenuType.MENU_TYPE_MAIN_SURVEY)
        {
            if (!(menuType.getCode() >= MenuType.MENU_TYPE_DEVICE_COMMUNICATION.getCode() && menuType.getCode() <= MenuType.MENU_TYPE_DEVICE_SETTING_COMMUNICATION.getCode()))
            {
                if (!ensureProjectLoaded())
                    return null;
            }

            // Custom function entries take the codes from START to END. The offset from START is
            // the function index. For example, code START+2 selects function 2 in
            // CustomFunctionManager before MainPointSurveyActivity opens in custom-function mode.
            if (menuType.getCode() >= MenuType.MENU_TYPE_CUSTOM_FUNCTION_START.getCode() && menuType.getCode() <= MenuType.MENU_TYPE_CUSTOM_FUNCTION_END.getCode()) {

                intent = new Intent(activity, MainPointSurveyActivity.class);

                intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_CUSTOM_FUNCTION.getCode());
                CustomFunctionManager.getInstance().setCurrentIndex(menuType.getCode() - MenuType.MENU_TYPE_CUSTOM_FUNCTION_START.getCode());
            }
            else {
                // cases are MenuType ordinals
                switch (menuType.ordinal()) {
                    // These case labels are positions of constants in MenuType's declaration.
                    // Inserting, removing or reordering constants there silently sends taps to
                    // different screens, so the numbers have to be kept in line with that
                    // declaration.
                    case 26:
                        intent = new Intent(activity, CameraSurveyTaskLibraryActivity.class);
                        break;
                    case 21:
                        if (!AppUtils.isTpsMode()) {
                            intent = new Intent(activity, OffsetPointCorrectCalculateActivity.class);
                        }
                        break;
                    case 17:
                        intent = new Intent(activity, SurveyRangeSettingActivity.class);
                        break;
                    case 74:
                        // When a triangle file is configured it is loaded into TriangleSurvey
                        // before the survey screen opens, so the screen starts with it present.
                        // The same step repeats for ordinals 78 and 79.
                        if (PointStyleSettings.getInstance().hasTriangleFile()) {
                            TriangleSurvey.getInstance().load(PointStyleSettings.getInstance().getTriangleFile());
                        }
                        intent = new Intent(activity, MainPointSurveyActivity.class);
                        intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SURVEY.getCode());
                        break;
                    case 78:
                        if (PointStyleSettings.getInstance().hasTriangleFile()) {
                            TriangleSurvey.getInstance().load(PointStyleSettings.getInstance().getTriangleFile());
                        }
                        intent = new Intent(activity, MainPointSurveyActivity.class);
                        intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_CAD_EDIT.getCode());
                        break;
                    case 79:
                        if (PointStyleSettings.getInstance().hasTriangleFile()) {
                            TriangleSurvey.getInstance().load(PointStyleSettings.getInstance().getTriangleFile());
                        }
                        intent = new Intent(activity, MainCadStakeoutActivity.class);
                        intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_CAD_FUNCTION.getCode());
                        break;
                    case 92:
                        intent = new Intent(activity, MainCadStakeoutActivity.class);
                        intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_MOUNTAIN.getCode());
                        break;
                    case 93:
                        intent = new Intent(activity, ExcavationLineLibraryActivity.class);
                        intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_EXCAVATION_LINE.getCode());
                        break;
                    case 96:
                        intent = new Intent(activity, SamplePlotLibraryActivity.class);
                        break;
                    case 94:
                        intent = new Intent(activity, PolylineLibraryActivity.class);
                        intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_SLOPE.getCode());
                        break;
                    case 95:
                        intent = new Intent(activity, StakeoutLineLibraryActivity.class);
                        intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_GEOPHYSICAL.getCode());
                        break;
                    case 77:
                        intent = new Intent(activity, MainPointSurveyActivity.class);
                        intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SURVEY_GIS.getCode());
                        break;
                    case 102:
                        {
                            // The custom-function manager starts for a result using
                            // MENU_TYPE_CUSTOM_FUNCTION's code, and the case returns null so that
                            // openMenu does not start it a second time.
                            Intent intentCustom = new Intent(activity, CustomFunctionManageActivity.class);
                            activity.startActivityForResult(intentCustom, MenuType.MENU_TYPE_CUSTOM_FUNCTION.getCode());
                        }
                        return null;
                    case 67:
                        intent = new Intent(activity, MainPointSurveyActivity.class);
                        intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SURVEY_POLYLINE.getCode());
                        break;
                    case 68:
                        intent = new Intent(activity, MainPointSurveyActivity.class);
                        intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SURVEY_POLYGON.getCode());
                        break;
                    case 73:
                        {
                            // An invalid piling model shows a toast, opens the model settings
                            // directly and returns null, so the piling stakeout screen never opens
                            // without a valid model.
                            if (!PilingManager.getInstance().isModelValid())
                            {
                                AppUtils.showToast(AppUtils.getString(R.string.string_prompt_piling_model_setting_valid));

                                Intent intentPiling = new Intent(activity, CalibrationModelSettingActivity.class);
                                activity.startActivity(intentPiling);
                                return null;
                            }
                        }
                        intent = new Intent(activity, MainCadPilingStakeoutActivity.class);
                        break;
                    case 75:
                        intent = new Intent(activity, TextPointSurveyActivity.class);
                        break;
                    case 97:
                        intent = new Intent(activity, TpsPointSurveyActivity.class);
                        break;
                    case 135:
                        intent = new Intent(activity, TpsMultiplePointSurveyActivity.class);
                        break;
                    case 142:
                        // Devices without any camera get a toast and no intent.
                        if (Camera.getNumberOfCameras() == 0)
                        {
                            AppUtils.showToast(AppUtils.getString(R.string.toast_error_no_camera));
                        }
                        else {
                            intent = new Intent(activity, TpsCameraSurveyActivity.class);
                            intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_POINT.getCode());
                        }
                        break;
                    case 141:
                        intent = new Intent(activity, TpsPointOffsetMonitoringActivity.class);
                        break;
                    case 136:
                        intent = new Intent(activity, TpsAngleOffsetPointSurveyActivity.class);
                        break;
                    case 137:
                        intent = new Intent(activity, TpsDistanceOffsetPointSurveyActivity.class);
                        break;
                    case 138:
                        intent = new Intent(activity, TpsPlaneOffsetPointSurveyActivity.class);
                        break;
                    case 139:
                        intent = new Intent(activity, TpsCylinderOffsetPointSurveyActivity.class);
                        break;
                    case 140:
                        intent = new Intent(activity, TpsRemoteHeightSurveyActivity.class);
                        break;
                    case 76:
                        intent = new Intent(activity, ControlPointSurveyActivity.class);
                        break;
                    case 72:
                        // Without a laser cross the entry does nothing. With one, only the ZX
                        // command type has a screen.
                        if (!DeviceManager.getInstance().hasLaserCross()) {
                            return null;
                        }
                        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX) {
                            intent = new Intent(activity, LaserCrossSurveyActivity_ZX.class);
                        }
                        break;
                    case 70:
                        // Needs a laser. Over Bluetooth without Wi-Fi to the device address, a
                        // Wi-Fi connection is started with code 81 and nothing opens yet.
                        if (!DeviceManager.getInstance().getDeviceType().hasLaser()) {
                            return null;
                        }
                        if (CommandSender.getInstance().getConnectType() == ConnectType.BLUETOOTH && !WifiConnectHelper.isWifiConnected(DeviceManager.getInstance().deviceState.serialNumber)) {
                            WifiConnectHelper.connectWifi(DeviceManager.getInstance().deviceState.serialNumber, 81);
                            return null;
                        }
                        intent = new Intent(activity, LaserSurveyActivity.class);
                        break;
                    case 71:
                        // Only lasers that require Wi-Fi trigger a connection here, with code 82.
                        // Only the TX command type then gets the photo survey screen.
                        if (DeviceManager.getInstance().getDeviceType().requiresWifi() && CommandSender.getInstance().getConnectType() == ConnectType.BLUETOOTH && !WifiConnectHelper.isWifiConnected(DeviceManager.getInstance().deviceState.serialNumber)) {
                            WifiConnectHelper.connectWifi(DeviceManager.getInstance().deviceState.serialNumber, 82);
                            return null;
                        }
                        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
                            intent = new Intent(activity, PhotoSurveyActivity_TX.class);
                        }
                        break;
                    case 69:
                        // A device without a camera gets a not-supported toast. Over Bluetooth
                        // without Wi-Fi, a Wi-Fi connection is started with code 83.
                        if (!DeviceManager.getInstance().hasCamera()) {
                            AppUtils.showToast(AppUtils.getString(R.string.toast_device_not_support));
                            return null;
                        }
                        if (CommandSender.getInstance().getConnectType() == ConnectType.BLUETOOTH && !WifiConnectHelper.isWifiConnected(DeviceManager.getInstance().deviceState.serialNumber)) {
                            WifiConnectHelper.connectWifi(DeviceManager.getInstance().deviceState.serialNumber, 83);
                            return null;
                        }
                        intent = new Intent(activity, CameraSurveyActivity.class);
                        break;
                    case 98:
                        intent = new Intent(activity, GnssMetrologyVerificationActivity.class);
                        break;
                    case 99:
                        intent = new Intent(activity, TpsMetrologyVerificationActivity.class);
                        break;
                    case 100:
                        intent = new Intent(activity, AzimuthSurveyActivity.class);
                        break;
                    case 80:
                        // With a stakeout point already chosen, the survey screen opens in point
                        // stakeout mode. Otherwise the stored point id is reset to −1 and the
                        // point library opens in stakeout mode so that a point can be picked.
                        if (PointDataManager.getInstance().getStakeoutPoint() != null) {
                            intent = new Intent(activity, MainPointSurveyActivity.class);
                            intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_POINT.getCode());
                        }

                        if (null == intent) {
                            PointDataManager.getInstance().setStakeoutPointId(-1L);
                            intent = new Intent(activity, PointLibraryActivityV2.class);
                            intent.putExtra("PointLibraryMode", PointLibraryMode.MODE_POINT_STAKEOUT.getCode());
                        }
                        break;
                    case 81:
                        intent = new Intent(activity, StakeoutLineLibraryActivity.class);
                        intent.putExtra("LineLibraryType", LineLibraryType.LineLibraryType_Lines.getValue());
                        break;
                    case 84:
                        intent = new Intent(activity, TriangleLibraryActivity.class);
                        break;
                    case 82:
                        intent = new Intent(activity, CurveLibraryActivity.class);
                        break;
                    case 88:
                        intent = new Intent(activity, RoadLibraryActivity.class);
                        break;
                    case 83:
                        // Products with the feature enabled go straight to road stakeout when a
                        // current road name is set, and to the road library otherwise. Products
                        // without it always get the plain library.
                        if (AppUtils.getAppProduct().hasFeature()) {
                            if (!RoadManager.getInstance().getCurrentRoadName().isEmpty()) {
                                RoadManager.getInstance().setStakeType(RoadStakeType.ROAD_STAKE_TYPE_WAY);
                                intent = new Intent(activity, MainPointSurveyActivity.class);
                                intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode());
                            } else {
                                intent = new Intent(activity, RoadLibraryActivity.class);
                                intent.putExtra("RoadStakeMode", RoadStakeType.ROAD_STAKE_TYPE_WAY.getValue());
                            }
                        }
                        else {
                            intent = new Intent(activity, RoadLibraryActivity.class);
                        }
                        break;
                    case 90:
                        // Point stakeout on a road needs both a current road and at least one
                        // stake point. When either is missing, the road library opens in point
                        // mode instead.
                        if (!RoadManager.getInstance().getCurrentRoadName().isEmpty()) {
                            if (RoadManager.getInstance().getStakePoints().getCount() > 0) {
                                RoadManager.getInstance().setStakeType(RoadStakeType.ROAD_STAKE_TYPE_POINT);
                                intent = new Intent(activity, MainPointSurveyActivity.class);
                                intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode());
                            }
                        }

                        if (null == intent) {
                            intent = new Intent(activity, RoadLibraryActivity.class);
                            intent.putExtra("RoadStakeMode", RoadStakeType.ROAD_STAKE_TYPE_POINT.getValue());
                        }
                        break;
                    case 89:
                        // Transect stakeout likewise needs a current road with at least one
                        // transect. Otherwise the library opens in transect mode.
                        if (!RoadManager.getInstance().getCurrentRoadName().isEmpty()) {
                            if (RoadManager.getInstance().getTransects().getCount() > 0) {
                                RoadManager.getInstance().setStakeType(RoadStakeType.ROAD_STAKE_TYPE_TRANSECT);
                                intent = new Intent(activity, MainPointSurveyActivity.class);
                                intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode());
                            }
                        }

                        if (null == intent) {
                            intent = new Intent(activity, RoadLibraryActivity.class);
                            intent.putExtra("RoadStakeMode", RoadStakeType.ROAD_STAKE_TYPE_TRANSECT.getValue());
                        }
                        break;
                    case 91:
                        intent = new Intent(activity, RoadBridgeLibraryManageActivity.class);
                        break;
                    case 86:
                        intent = new Intent(activity, MainPointSurveyActivity.class);
                        intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_ELECTRIC_SURVEY.getCode());
                        break;
                    case 87:
                        intent = new Intent(activity, ElectricTowerStakeActivity.class);
                        break;
                    // Railway stakeout reuses the road library in way mode and passes the railway
                    // work mode as SurveyMode.
                    case 85:
                        intent = new Intent(activity, RoadLibraryActivity.class);
                        intent.putExtra("RoadStakeMode", RoadStakeType.ROAD_STAKE_TYPE_WAY.getValue());
                        intent.putExtra("SurveyMode", WorkMode.WORK_MODE_STAKEOUT_RAILWAY.getCode());
                        break;
                    default:
                        break;
                }
            }
            // CommandSender may still veto a resolved survey screen, in which case nothing opens.
            if (null != intent) {
                if (CommandSender.getInstance().interceptMenu(menuType))
                {
                    return null;
                }
                return intent;
            }
        }

        // COORD_CONVERSION and ADJUST_STATION_REFRESH are the only tool entries that need a loaded
        // project.
        if (mainType == MenuType.MENU_TYPE_NULL || mainType == MenuType.MENU_TYPE_MAIN_TOOLS)
        {
            if ((menuType == MenuType.MENU_TYPE_TOOLS_COORD_CONVERSION || menuType == MenuType.MENU_TYPE_TOOLS_ADJUST_STATION_REFRESH)) {
                if (!ensureProjectLoaded())
                    return null;
            }

            // cases are MenuType ordinals
            switch (menuType.ordinal()) {
                // These labels are also MenuType ordinals and depend on the enum's declaration
                // order in the same way as the survey block.
                case 12:
                    intent = new Intent(activity, TransformParameterActivity.class);
                    break;
                case 14:
                    if (AppUtils.getAppProduct().isCompactProduct())
                    {
                        intent = new Intent(activity, BaseCorrectCalculateActivity.class);
                    }
                    else
                    {
                        intent = new Intent(activity, BaseCorrectParameterCalculateActivity.class);
                    }
                    break;
                case 18:
                    intent = new Intent(activity, GridToGroundCalculateActivity.class);
                    break;
                case 153:
                    intent = new Intent(activity, ToolsTransformCoordinateActivity.class);
                    break;
                case 154:
                    intent = new Intent(activity, ToolsInputAngleActivity.class);
                    break;
                case 159:
                    intent = new Intent(activity, ToolsAreaCalculateActivity.class);
                    break;
                case 155:
                    intent = new Intent(activity, ToolsAzimuthAngleActivity.class);
                    break;
                case 156:
                    intent = new Intent(activity, ToolsOffSetAngleActivity.class);
                    break;
                case 157:
                    intent = new Intent(activity, ToolsSpaceDistanceActivity.class);
                    break;
                case 158:
                    intent = new Intent(activity, ToolsIncludedAngleActivity.class);
                    break;
                case 172:
                    intent = new Intent(activity, ToolsFourKnownPointCalculateActivity.class);
                    break;
                case 173:
                    intent = new Intent(activity, ToolsTwoPointTwoLineCalculateActivity.class);
                    break;
                case 174:
                    intent = new Intent(activity, ToolsTwoPointTwoAngleCalculateActivity.class);
                    break;
                case 175:
                    intent = new Intent(activity, ToolsTwoPointLineAngleCalculateActivity.class);
                    // CalculateMode 2 is passed to the two-point calculation screen unchanged.
                    intent.putExtra("CalculateMode", 2);
                    break;
                case 176:
                    intent = new Intent(activity, ToolsOffsetPointCalculateActivity.class);
                    break;
                case 178:
                    intent = new Intent(activity, ToolsExtendPointCalculateActivity.class);
                    break;
                case 177:
                    intent = new Intent(activity, ToolsEqualPointCalculateActivity.class);
                    break;
                case 163:
                    intent = new Intent(activity, ToolsCalculatorActivity.class);
                    break;
                case 160:
                    intent = new Intent(activity, ToolsVolumeCalculateActivity.class);
                    break;
                case 161:
                    intent = new Intent(activity, ToolsRefreshAdjustStationActivity.class);
                    break;
                case 170:
                    // For the "hu" and "pl" languages a dedicated screen is used. Otherwise
                    // SIM-service products open a web page and the rest open the standard map
                    // screen.
                    if (AppUtils.getLocale().getLanguage().equals("hu")
                    || AppUtils.getLocale().getLanguage().equals("pl")) {
                        intent = new Intent(activity, ToolsTecMapActivity_hu.class);
                    } else {
                        if (AppUtils.getAppProduct().hasSimService()) {
                            intent = new Intent(AppUtils.currentActivity, WebHttpActivity.class);
                            intent.putExtra("HttpUrl", "https://pnt.10086.cn/onst/v1/sdkbackendfront/#/user/ionosphere");
                        } else {
                            intent = new Intent(activity, ToolsTecMapActivity.class);
                        }
                    }
                    break;
                case 164:
                    intent = new Intent(activity, FtpServiceActivity.class);
                    break;
                case 167:
                    intent = new Intent(activity, ToolsABLineActivity.class);
                    break;
                case 168:
                    intent = new Intent(activity, ToolsAverageCalculateActivity.class);
                    break;
                case 169:
                    intent = new Intent(activity, ToolsCircleCenterCalculateActivity.class);
                    break;
                case 166:
                    intent = new Intent(activity, TiltSurveyCalibrationActivity.class);
                    intent.putExtra("FactoryCalibration", true);
                    break;
                case 165:
                    // File selection opens in share mode at the current project's path, with a
                    // single all-files format entry.
                    Intent intentShare = new Intent(activity, FileSelectActivity.class);
                    ArrayList<String> formatList = new ArrayList<>();
                    formatList.add(StringUtils.format("%s(*.*)", AppUtils.getString(R.string.label_format_all_file)));
                    intentShare.putStringArrayListExtra("FileFormatList", formatList);
                    intentShare.putExtra("RootPath", ProjectManager2.getInstance().getProjectPath());
                    intentShare.putExtra("is_share_mode", true);
                    intent = intentShare;
                    break;
                default:
                    break;
            }
            if (null != intent)
                return intent;
        }

        // Reached when no permitted block produced an intent.
        return null;
    }

    /**
     * Resolves and starts the tapped entry. Nothing happens when the activity or the adapter is
     * missing, or when resolution gives null.
     */
    public void openMenu(MenuType menuType)
    {
        if (null == activity || null == menuAdapter)
            return;

        Intent intent = resolveIntent(menuType);
        if (null != intent)
        {
            try {
                // When analytics is switched on, one survey event is sent per opened menu,
                // carrying the menu type's name.
                if (ProgramApplication.analyticsEnabled) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("menu", menuType.toString());
                    MobclickAgent.onEvent(AppUtils.currentActivity, "survey", map);
                }

                // Every opened screen receives the menu title under the key Name. Any exception
                // from logging or from startActivity is caught and dropped, so a failed launch
                // leaves the menu as it was.
                intent.putExtra("Name", menuType.getTitle());
                activity.startActivity(intent);
            } catch (Exception e)
            {
            }
        }

    }

    /**
     * Builds the list for the requested section and installs it in the adapter, then returns the
     * adapter, or null when the adapter or the type is missing. The item layout is taken from the
     * current menu style before each rebuild. Types not handled here keep the previous list.
     */
    public CustomMenuGridAdapter bindMenu(MenuType menuType)
    {
        if (null == menuAdapter || null == menuType)
                return null;

        com.melvilor.base.MenuType menuStyle = SystemConfig.getInstance().getMenuType();

        menuAdapter.setItemLayout(menuStyle.getItemLayout());

        switch (menuType)
        {
            // MENU_TYPE_NULL chooses a whole-screen layout by product. The first match wins, and
            // the special products use ungrouped flat lists.
            case MENU_TYPE_NULL:
                if (AppUtils.getAppProduct() == AppProduct.APP_ID_LOCATION_SERVER) {
                    menuAdapter.setGrouped(false);

                    menuAdapter.setMenuList(locationServerMenus());
                }
                else if (AppUtils.getAppProduct() == AppProduct.APP_ID_FACTORY_CALIBRATION)
                {
                    menuAdapter.setGrouped(false);

                    menuAdapter.setMenuList(factoryCalibrationMenus());
                }
                else if (AppUtils.getAppProduct().isSingleMenuMode()) {
                    menuAdapter.setGrouped(false);

                    if (AppUtils.getAppProduct() == AppProduct.APP_ID_MINI_SURVEY_JIEBO) {
                        menuAdapter.setMenuList(miniSurveyMenus());
                    } else if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_SOUTH_CH) {
                        menuAdapter.setMenuList(locationServerMenus());
                    } else if (AppUtils.getAppProduct().isCompactProduct()) {
                        menuAdapter.setMenuList(simpleDeviceMenus());
                    }
                    else {
                        menuAdapter.setMenuList(licensedMenus());
                    }
                }
                else if (AppUtils.getAppProduct().isPilingProduct()) {
                    menuAdapter.setGrouped(false);

                    menuAdapter.setMenuList(pilingMenus());
                }
                else {
                    // The grouped default concatenates all four sections. Each builder overwrites
                    // mainType, so it is reset to NULL afterwards. Without that reset only the
                    // tools block would route, and taps on project, device or survey entries would
                    // resolve to nothing.
                    menuAdapter.setGrouped(true);
                    ArrayList<MenuType> menuList = projectMenus();
                    menuList.addAll(mainDeviceMenus());
                    menuList.addAll(surveyMenus());
                    menuList.addAll(toolsMenus());
                    mainType = MenuType.MENU_TYPE_NULL;

                    menuAdapter.setMenuList(menuList);
                }
                break;
            // Single-section views call one builder, which leaves mainType naming that section, so
            // resolveIntent runs only that section's block.
            case MENU_TYPE_MAIN_PROJECT:
                menuAdapter.setGrouped(true);
                menuAdapter.setMenuList(projectMenus());
                break;
            case MENU_TYPE_MAIN_DEVICE:
                menuAdapter.setGrouped(true);
                menuAdapter.setMenuList(mainDeviceMenus());
                break;
            case MENU_TYPE_MAIN_SURVEY:
                menuAdapter.setGrouped(true);
                menuAdapter.setMenuList(surveyMenus());
                break;
            case MENU_TYPE_MAIN_TOOLS:
                menuAdapter.setGrouped(true);
                menuAdapter.setMenuList(toolsMenus());
                break;
            default:
                break;
        }

        return menuAdapter;
    }

    /**
     * Rover mode always appears. The base and static entries follow the receiver's reported work
     * modes, and the laser entries depend on the laser type. Information, setting and NMEA entries
     * always appear, and register is always last.
     */
    private static ArrayList<MenuType> laserRtkMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);

        // A null or empty workModes string counts as all three modes. The test is a plain
        // substring match, so "ROVER|STATIC" yields static but not base.
        String supportWorkMode = DeviceManager.getInstance().corsConfig.workModes;
        if (supportWorkMode == null || supportWorkMode.isEmpty()) {
            supportWorkMode = "BASE|ROVER|STATIC";
        }

        // Base also needs at least one base work mode from DeviceManager, so a work-mode string
        // that contains BASE is not enough on its own.
        if (DeviceManager.getInstance().getDataLinkTypes(RoleType.Base).size() > 0 && supportWorkMode.contains("BASE")) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);
        }

        if (supportWorkMode.contains("STATIC")) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC);
        }

        if (DeviceManager.getInstance().getSensorMode() == SensorMode.TiltSurvey) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);
        }

        // CORS login is offered for Chinese-language CORS-login products other than the cloud map
        // product.
        if (AppUtils.isChineseLanguage() && AppUtils.getAppProduct().isCorsLoginProduct() && AppUtils.getAppProduct() != AppProduct.APP_ID_SURVEY_CLOUD_MAP) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CORS_LOGIN);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_NMEA_SETTING);

        // Correction is offered only for TYPE_TX lasers, but calibration for any laser. Laser
        // ranging additionally depends on the product.
        if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_TX) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_LASER_CORRECTION);
        }

        if (DeviceManager.getInstance().getDeviceType() != DeviceType2.TYPE_NULL) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_LASER_CALIBRATION);

            if (AppUtils.getAppProduct().hasLaserRanging()) {
                listMenuItem.add(MenuType.MENU_TYPE_TOOLS_LASER_RANGING);
            }
        }

        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP)
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CONFIG_MANAGE);
        }

        if (CommandManager.getInstance().isResetSupported())
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET);
        }

        // Self check needs both a non-null check list and an overseas product.
        if (null != CommandManager.getInstance().getSelfCheckItems() && AppUtils.getAppProduct().isOverseasProduct()) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SELF_CHECK);
        }
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_REGISTER);

        return listMenuItem;
    }

    /**
     * Follows the same work-mode rules as laserRtkMenus but has no NMEA or laser entries. CORS
     * login here depends on one specific product, and function register appears for products that
     * have it plus one more product.
     */
    private static ArrayList<MenuType> registerRtkMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);

        String supportWorkMode = DeviceManager.getInstance().corsConfig.workModes;
        if (supportWorkMode == null || supportWorkMode.isEmpty()) {
            supportWorkMode = "BASE|ROVER|STATIC";
        }

        if (DeviceManager.getInstance().getDataLinkTypes(RoleType.Base).size() > 0 && supportWorkMode.contains("BASE")) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);
        }

        if (supportWorkMode.contains("STATIC")) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC);
        }

        if (DeviceManager.getInstance().getSensorMode() == SensorMode.TiltSurvey) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);
        }
        if (AppUtils.isChineseLanguage() && AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_ZX_KPL_SURVEY) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CORS_LOGIN);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);

        if (CommandManager.getInstance().isResetSupported())
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_REGISTER);
        if (AppUtils.getAppProduct().hasFunctionRegister() || AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_MERIDIAN)
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_FUNCTION_REGISTER);
        }

        return listMenuItem;
    }

    /**
     * Base and static depend only on the work-mode string, with the same empty-string default as
     * above and no check of DeviceManager's base modes. One product also gets the SIM payment
     * entry after register.
     */
    private static ArrayList<MenuType> workModeRtkMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);

        String supportWorkMode = DeviceManager.getInstance().corsConfig.workModes;
        if (supportWorkMode == null || supportWorkMode.isEmpty()) {
            supportWorkMode = "BASE|ROVER|STATIC";
        }

        if (supportWorkMode.contains("BASE")) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);
        }

        if (supportWorkMode.contains("STATIC")) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC);
        }

        if (DeviceManager.getInstance().getSensorMode() == SensorMode.TiltSurvey) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);

        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP)
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CONFIG_MANAGE);
        }

        if (CommandManager.getInstance().isResetSupported())
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_REGISTER);

        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_PING_GIS) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SIM_PAY);
        }

        return listMenuItem;
    }

    /**
     * Always offers rover and base. The sensor entry appears only in tilt survey mode.
     */
    private static ArrayList<MenuType> daDaoMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);
        if (DeviceManager.getInstance().getSensorMode() == SensorMode.TiltSurvey) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);
        }

        return listMenuItem;
    }

    /**
     * Generic NMEA receivers get the rover entry and, when supported, reset. Device information
     * appears only for the UNICORE command type.
     */
    private static ArrayList<MenuType> nmeaGenericMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);

        if (CommandManager.getInstance().isResetSupported())
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET);
        }

        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_UNICORE)
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);
        }

        return listMenuItem;
    }

    /**
     * The sensor and information entries appear only for the NMEA_IM19 command type. The other
     * model in this group gets just rover and, when supported, reset.
     */
    private static ArrayList<MenuType> nmeaIm19Menus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);

        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_NMEA_IM19) {
            if (DeviceManager.getInstance().getSensorMode() == SensorMode.TiltSurvey) {
                listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);
            }

            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);
        }

        if (CommandManager.getInstance().isResetSupported())
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET);
        }

        return listMenuItem;
    }

    /**
     * A fixed list with no conditions: rover, setting and information.
     */
    private static ArrayList<MenuType> nmeaPigoMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * Offers every work mode and the sensor entry without conditions. Compact products also get
     * e-bubble calibration, Chinese-language CORS login and, under the tilt rule below, the TAP
     * entry. Factory reset is always offered here.
     */
    private static ArrayList<MenuType> tapRtkMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);

        if (AppUtils.getAppProduct().isCompactProduct()) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_EBUBBLE_CALIBRATION);

            if (AppUtils.isChineseLanguage()) {
                listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CORS_LOGIN);
            }
            // TAP is hidden for base receivers and whenever tiltValue is at least 1 and below 2.
            // For example, tiltValue 1.5 hides it, while 0.5 or 2.0 shows it.
            if (DeviceManager.getInstance().corsConfig.role != RoleType.Base
                    && (TiltConstants.tiltValue < 1 || TiltConstants.tiltValue >= 2)) {
                listMenuItem.add(MenuType.MENU_TYPE_DEVICE_TERSUS_TAP);
            }
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_NMEA_SETTING);

        if (CommandManager.getInstance().isResetSupported())
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET_FACTORY);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_REGISTER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * Fixed work modes, configuration management for the cloud map product, and information.
     */
    private static ArrayList<MenuType> qxwzMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC);

        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CONFIG_MANAGE);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * A fixed list: rover, base, information and register.
     */
    private static ArrayList<MenuType> foifMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_REGISTER);

        return listMenuItem;
    }

    /**
     * A fixed list apart from reset, which appears only when supported.
     */
    private static ArrayList<MenuType> kqgeoMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        if (CommandManager.getInstance().isResetSupported())
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_REGISTER);

        return listMenuItem;
    }

    /**
     * A fixed list with the sensor and NMEA entries always present.
     */
    private static ArrayList<MenuType> jmsMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_NMEA_SETTING);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * Chinese-language SIM-service products also get CORS login and SIM payment. Laser ranging
     * needs any laser type other than TYPE_NULL.
     */
    private static ArrayList<MenuType> alphaMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);

        if (AppUtils.isChineseLanguage() && AppUtils.getAppProduct().hasSimService()) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CORS_LOGIN);
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SIM_PAY);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_REGISTER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);

        if (DeviceManager.getInstance().getDeviceType() != DeviceType2.TYPE_NULL) {
            listMenuItem.add(MenuType.MENU_TYPE_TOOLS_LASER_RANGING);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * The sensor entry needs tilt survey mode and the Rover role together. ALLYNAV_V2 gets NMEA
     * settings. Other command types get device settings only while the role is Rover.
     */
    private static ArrayList<MenuType> nmeaOutputRtkMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC);
        if (DeviceManager.getInstance().getSensorMode() == SensorMode.TiltSurvey && DeviceManager.getInstance().corsConfig.role == RoleType.Rover) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);
        }

        // The NMEA entry and the setting entry are exclusive: a receiver gets at most one of them.
        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALLYNAV_V2) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_NMEA_SETTING);
        }
        else if (DeviceManager.getInstance().corsConfig.role == RoleType.Rover) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);
        }

        if (CommandManager.getInstance().isResetSupported())
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET);
        }
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * Static recording is offered only over Bluetooth with no sensor mode, which matches the
     * Bluetooth-only condition for this type in createIntent.
     */
    private static ArrayList<MenuType> r10Menus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);

        if (CommandSender.getInstance().getConnectType() == ConnectType.BLUETOOTH && DeviceManager.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_NULL) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_STATIC_SURVEY);
        }

        if (DeviceManager.getInstance().getSensorMode() == SensorMode.TiltSurvey) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * A fixed list apart from reset, which appears only when supported.
     */
    private static ArrayList<MenuType> foraMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);

        if (CommandManager.getInstance().isResetSupported())
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * Static recording is always listed. COM settings depend on the product's AB-line feature.
     * Register needs SIM service or a DeviceManager that is an ExtDeviceManager with at least one
     * channel.
     */
    private static ArrayList<MenuType> comnavMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_STATIC_SURVEY);
        if (AppUtils.isChineseLanguage() && AppUtils.getAppProduct().hasSimService()) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CORS_LOGIN);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);
        if (AppUtils.getAppProduct().hasAbLine()) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_COM_SETTING);
        }

        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP)
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CONFIG_MANAGE);
        }

        if (CommandManager.getInstance().isResetSupported())
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET);
        }

        if ((DeviceManager.getInstance() instanceof ExtDeviceManager && ((ExtDeviceManager) DeviceManager.getInstance()).getChannelCount() > 0) || AppUtils.getAppProduct().hasSimService()) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_REGISTER);
        }
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * The customized product gets setting-communication before rover, then base a second time and
     * the Wi-Fi settings at the end. All other products get rover, base and the sensor entry.
     */
    private static ArrayList<MenuType> icegpsMenus() {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CUSTOMIZE_A) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING_COMMUNICATION);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);


        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CUSTOMIZE_A) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WIFI_SETTING);
        }
        return listMenuItem;
    }

    /**
     * A fixed list: the three work modes and the sensor entry.
     */
    private static ArrayList<MenuType> icegpsNewMenus() {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);
        return listMenuItem;
    }

    /**
     * Reset is listed without the isResetSupported check used by most builders. CORS login appears
     * for Chinese, and laser ranging for any laser type.
     */
    private static ArrayList<MenuType> zkztMenus() {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_NMEA_SETTING);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);

        if (AppUtils.isChineseLanguage()) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CORS_LOGIN);
        }

        if (DeviceManager.getInstance().getDeviceType() != DeviceType2.TYPE_NULL) {
            listMenuItem.add(MenuType.MENU_TYPE_TOOLS_LASER_RANGING);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_REGISTER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * The two command types differ in their static entries: the base type gets base and static
     * modes, while K6 gets static recording and NMEA settings. Laser entries depend on the laser
     * type, and device settings need the base command type or a tilt laser.
     */
    private static ArrayList<MenuType> gartaTorMenus() {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);

        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC);
        }
        else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY_K6) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_STATIC_SURVEY);
        }

        if (DeviceManager.getInstance().getSensorMode() == SensorMode.TiltSurvey) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);
        }

        // Correction is offered for any laser, but calibration only for tilt lasers, matching the
        // tilt-laser branch in createIntent.
        if (DeviceManager.getInstance().getDeviceType().hasLaser()) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_LASER_CORRECTION);
        }
        if (DeviceManager.getInstance().getDeviceType().isGartaTorSdk()) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_LASER_CALIBRATION);
        }
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY || DeviceManager.getInstance().getDeviceType().isGartaTorSdk()) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);
        }

        if (DeviceManager.getInstance().getDeviceType() != DeviceType2.TYPE_NULL) {
            listMenuItem.add(MenuType.MENU_TYPE_TOOLS_LASER_RANGING);
        }

        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY_K6) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_NMEA_SETTING);
        }

        if (CommandManager.getInstance().isResetSupported())
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_REGISTER);

        return listMenuItem;
    }

    /**
     * Rover, base and, when supported, reset.
     */
    private static ArrayList<MenuType> northMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);

        if (CommandManager.getInstance().isResetSupported())
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET);
        }

        return listMenuItem;
    }

    /**
     * The customized product gets only rover, base and information. Every other product gets the
     * full list, with the sensor entry shown for either tilt or incline sensor modes.
     */
    private static ArrayList<MenuType> inclineRtkMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CUSTOMIZE_B) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);

            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);
        } else {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC);

            if (DeviceManager.getInstance().getSensorMode() == SensorMode.TiltSurvey || DeviceManager.getInstance().getSensorMode() == SensorMode.Incline_South) {
                listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);
            }

            if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP) {
                listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CONFIG_MANAGE);
            }

            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

            // The setting entry depends on DeviceManager reporting that settings are supported.
            if (DeviceManager.getInstance().hasDeviceSetting()) {
                listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);
            }

            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_REGISTER);
        }

        return listMenuItem;
    }

    /**
     * The work-mode entries come from the roles DeviceManager reports, so a receiver that supports
     * neither role shows no work mode. Static recording and COM settings are always listed.
     */
    private static ArrayList<MenuType> singularRtkMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        if (DeviceManager.getInstance().getWorkModeList().contains(RoleType.Rover)) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        }

        if (DeviceManager.getInstance().getWorkModeList().contains(RoleType.Base)) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);
        }
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_STATIC_SURVEY);

        if (DeviceManager.getInstance().getSensorMode() == SensorMode.TiltSurvey) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);
        }
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_COM_SETTING);

        if (DeviceManager.getInstance().hasDeviceSetting()) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_REGISTER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * Rover and information always appear. The sensor and setting entries depend on DeviceManager.
     */
    private static ArrayList<MenuType> singularP2Menus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);

        if (DeviceManager.getInstance().getSensorMode() == SensorMode.TiltSurvey) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);
        }

        if (DeviceManager.getInstance().hasDeviceSetting()) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * A fixed flat list mixing all sections for licensed single-menu products. It resets mainType
     * to NULL so that every routing block is tried. CORS login appears only for Chinese, the ALPHA
     * command type and SIM service together.
     */
    private ArrayList<MenuType> licensedMenus()
    {
        mainType = MenuType.MENU_TYPE_NULL;
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_MANAGE);
        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_COORDINATE_SYSTEM);
        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_STATION_CALIBRATION);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_COMMUNICATION);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);
        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_CALCULATE_CONVERT_PARAMETER);

        if (AppUtils.isChineseLanguage() && CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA && AppUtils.getAppProduct().hasSimService()) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CORS_LOGIN);
        }

        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POINT_SURVEY);
        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POLYGON_SURVEY);
        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POINT_STATEOUT);
        if (AppUtils.getAppProduct().hasSurveyMode()) {
            listMenuItem.add(MenuType.MENU_TYPE_CAD_STAKEOUT_FUNCTION);
        }
        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_LINE_STATEOUT);

        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_POINT_LIBRARY);
        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_AREA);
        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_VOLUME);
        listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_SETTING);

        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP) {
            if (AppUtils.isChineseLanguage()) {
                listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_CORS_PAY);
                listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_MARKET);
                listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_SIM_PAY);
            }
        }

        if (!AppUtils.getAppProduct().isAboutHidden())
            listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_ABOUT);

        return listMenuItem;
    }

    /**
     * A compact fixed flat list. Resetting mainType to NULL lets the project, device and survey
     * entries all route from one grid.
     */
    private ArrayList<MenuType> simpleDeviceMenus()
    {
        mainType = MenuType.MENU_TYPE_NULL;
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_MANAGE);
        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_COORDINATE_SYSTEM);
        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_CALCULATE_CONVERT_PARAMETER);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_COMMUNICATION);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);

        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POINT_SURVEY);
        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POINT_STATEOUT);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_REGISTER);

        listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_SETTING);
        listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_ABOUT);

        return listMenuItem;
    }

    /**
     * Rover is offered unless the connection is LOCAL or UNKNOWN. Static recording needs the
     * factory type checked here together with a UDP_T8PRO connection.
     */
    private static ArrayList<MenuType> singularT8ProMenus() {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        if (CommandSender.getInstance().getConnectType() != ConnectType.LOCAL && CommandSender.getInstance().getConnectType() != ConnectType.UNKNOWN) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);

        }

        if (SoftwareDeviceManager.getInstance().getFactoryType() == FactoryType.TYPE_FACTORY_SINGULAR && CommandSender.getInstance().getConnectType() == ConnectType.UDP_T8PRO) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_STATIC_SURVEY);
        }

        return listMenuItem;
    }

    /**
     * A fixed list: rover, base and information.
     */
    private static ArrayList<MenuType> sokkiaMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * Rover, information and, when supported, reset.
     */
    private static ArrayList<MenuType> trimbleMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);

        if (CommandManager.getInstance().isResetSupported())
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * Rover, base, information and, when supported, reset.
     */
    private static ArrayList<MenuType> zhdMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);

        if (CommandManager.getInstance().isResetSupported())
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * All work modes, the sensor entry, settings, register and information, with CORS login for
     * Chinese and reset when supported.
     */
    private static ArrayList<MenuType> hiTargetMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_STATIC);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);

        if (AppUtils.isChineseLanguage()) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CORS_LOGIN);
        }

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);
        if (CommandManager.getInstance().isResetSupported())
        {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_RESET);
        }
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_REGISTER);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * A null or empty workModes is written back as "ROVER" into DeviceManager's shared corsConfig,
     * not just into a local copy. After this call, other builders read that value instead of their
     * all-modes default. Base appears only when the string contains BASE.
     */
    private static ArrayList<MenuType> m1g2Menus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);

        if (DeviceManager.getInstance().corsConfig.workModes == null || DeviceManager.getInstance().corsConfig.workModes.isEmpty())
        {
            DeviceManager.getInstance().corsConfig.workModes = "ROVER";
        }

        if (DeviceManager.getInstance().corsConfig.workModes.contains("BASE"))
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);

        return listMenuItem;
    }

    /**
     * A flat list with project, survey and stakeout entries. The sensor entry appears in tilt
     * mode, and mainType is reset to NULL for routing.
     */
    private ArrayList<MenuType> miniSurveyMenus()
    {
        mainType = MenuType.MENU_TYPE_NULL;
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_MANAGE);
        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_COORDINATE_SYSTEM);
        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_STATION_CALIBRATION);

        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POINT_SURVEY);
        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_POINT_LIBRARY);
        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POLYGON_SURVEY);

        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POINT_STATEOUT);
        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_LINE_STATEOUT);
        if (AppUtils.getAppProduct().hasSurveyMode()) {
            listMenuItem.add(MenuType.MENU_TYPE_CAD_STAKEOUT_FUNCTION);
        }

        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_CALCULATE_CONVERT_PARAMETER);

        if (DeviceManager.getInstance().getSensorMode() == SensorMode.TiltSurvey) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);
        }

        listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_SETTING);
        listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_ABOUT);

        return listMenuItem;
    }

    /**
     * Uses the static getDeviceMenus rather than mainDeviceMenus, so mainType stays NULL and
     * settings and about still route through the project block.
     */
    private ArrayList<MenuType> locationServerMenus()
    {
        mainType = MenuType.MENU_TYPE_NULL;
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.addAll(getDeviceMenus());

        listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_SETTING);
        listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_ABOUT);

        return listMenuItem;
    }

    /**
     * Factory flat list. The CAMERA_SETTING and DEVICE_SETTING entries appear only for the ZKZT
     * command type, which matches the only types that get screens in createIntent.
     */
    private ArrayList<MenuType> factoryCalibrationMenus()
    {
        mainType = MenuType.MENU_TYPE_NULL;
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_COMMUNICATION);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_ADJUST_SENSOR);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CAMERA_CALIBRATION);

        CommandManager.getInstance().getCommandType();

        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_IMU_CALIBRATION);

        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CAMERA_SETTING);
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_SETTING);
        }

        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_SHARE);
        listMenuItem.add(MenuType.MENU_TYPE_DEVICE_INFORMATION);
        listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_ABOUT);

        return listMenuItem;
    }

    /**
     * Piling flat list. The SIM payment entry appears only for the piling product in Chinese.
     */
    private ArrayList<MenuType> pilingMenus()
    {
        mainType = MenuType.MENU_TYPE_NULL;

        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_MANAGE);
        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_CALCULATE_CONVERT_PARAMETER);

        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_COORDINATE_SYSTEM);
        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_STATION_CALIBRATION);


        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POINT_SURVEY);
        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_POINT_LIBRARY);
        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POINT_STATEOUT);
        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_PILING);

        listMenuItem.add(MenuType.MENU_TYPE_PROJECT_PILING_SETTING);

        listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_SETTING);

        if (AppUtils.getAppProduct() == AppProduct.APP_ID_PILING_SUNNAV) {
            if (AppUtils.isChineseLanguage()) {
                listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_SIM_PAY);
            }
        }

        listMenuItem.add(MenuType.MENU_TYPE_SOFTWARE_ABOUT);

        return listMenuItem;
    }

    /**
     * Compact GNSS products return early with their own list. All other modes build the general
     * list, whose branches depend on TPS mode, product, laser and camera features, and the enabled
     * custom functions.
     */
    private ArrayList<MenuType> surveyMenus()
    {
        mainType = MenuType.MENU_TYPE_MAIN_SURVEY;

        ArrayList<MenuType> listMenuItem = new ArrayList<>();
        // The compact branch returns directly and never reaches the TPS, laser or customized
        // entries further down.
        if (AppUtils.getAppProduct().isCompactProduct() && !AppUtils.isTpsMode())
        {
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POINT_SURVEY);
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_CONTROL_POINT_SURVEY);
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POINT_STATEOUT);
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_LINE_STATEOUT);
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_ELEVATION_STATEOUT);

            AppUtils.getAppProduct().isStandardMode();
            if (AppUtils.getAppProduct().hasSurveyMode()) {
                listMenuItem.add(MenuType.MENU_TYPE_CAD_STAKEOUT_FUNCTION);
            }

            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_CURVE_STATEOUT);

            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT);

            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_ELECTRIC);
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_TOWER_STAKEOUT);
            if (AppUtils.isChineseLanguage()) {
                listMenuItem.add(MenuType.MENU_TYPE_SURVEY_MOUNTAIN_STATEOUT);
            }

            // Each enabled custom function at index i becomes the menu type whose code is START
            // plus i. Disabled ones leave gaps, for example enabled indices 0 and 2 give START and
            // START+2. resolveIntent subtracts START to recover the index.
            for (int i = 0; i < CustomFunctionManager.getInstance().getCount(); ++i) {
                if (CustomFunctionManager.getInstance().getFunction(i).enabled) {
                    listMenuItem.add(MenuType.fromCode(MenuType.MENU_TYPE_CUSTOM_FUNCTION_START.getCode() + i));
                }
            }

            listMenuItem.add(MenuType.MENU_TYPE_CUSTOM_FUNCTION);
            return listMenuItem;
        }

        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POINT_SURVEY);
        if (AppUtils.isTpsMode()) {
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POINT_SURVEY_TPS);
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_TPS_MULTIPLE_SURVEY);
        } else {
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POINT_SURVEY_TEXT);
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_CONTROL_POINT_SURVEY);

            // Laser-cross, camera and laser-survey entries apply only outside TPS mode.
            if (DeviceManager.getInstance().hasLaserCross()) {
                listMenuItem.add(MenuType.MENU_TYPE_DEVICE_LASER_CROSS);
            }

            if (AppUtils.getAppProduct().hasCameraSurvey()) {
                listMenuItem.add(MenuType.MENU_TYPE_DEVICE_CAMERA_SURVEY);
                listMenuItem.add(MenuType.MENU_TYPE_PROJECT_IMAGE_LIBRARY);
            }


            // Laser survey depends on both the laser type and the product. Survey-type lasers need
            // one of three products, FMI_ZKZT lasers need a laser-survey product, and ZX_V2 lasers
            // are always listed.
            if (DeviceManager.getInstance().getDeviceType().isLaserSurveyType()) {
                if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_JALREZA_GONGTU
                        || AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_JALREZA
                        || AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP) {
                    listMenuItem.add(MenuType.MENU_TYPE_DEVICE_LASER_SURVEY);
                }
            } else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_FMI_ZKZT) {
                if (AppUtils.getAppProduct().isLaserSurveyProduct()) {
                    listMenuItem.add(MenuType.MENU_TYPE_DEVICE_LASER_SURVEY);
                }
            } else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_ZX_V2) {
                listMenuItem.add(MenuType.MENU_TYPE_DEVICE_LASER_SURVEY);
            }
        }

        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CUSTOMIZE) {
            if (AppUtils.isChineseLanguage()) {
                listMenuItem.add(MenuType.MENU_TYPE_SURVEY_CUSTOM_1);
                listMenuItem.add(MenuType.MENU_TYPE_SURVEY_CUSTOM_2);
            }
        }

        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POINT_STATEOUT);

        AppUtils.getAppProduct().isStandardMode();
        if (AppUtils.getAppProduct().hasSurveyMode()) {
            listMenuItem.add(MenuType.MENU_TYPE_CAD_STAKEOUT_FUNCTION);
        }

        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_LINE_STATEOUT);
        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_CURVE_STATEOUT);

        // Polyline and polygon survey are hidden in customized products and in TPS mode.
        if (!AppUtils.getAppProduct().isCustomize() && !AppUtils.isTpsMode()) {
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POLYLINE_SURVEY);
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_POLYGON_SURVEY);
        }
        listMenuItem.add(MenuType.MENU_TYPE_SURVEY_ELEVATION_STATEOUT);

        // Products with the feature get the full set of road entries; the rest get only road
        // stakeout, which resolveIntent then sends to the road library.
        if (AppUtils.getAppProduct().hasFeature())
        {
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_ROAD_DESIGN);
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT);
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_ROAD_POINT_STATEOUT);
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_ROAD_TRANSECT_SURVEY);
        }
        else
        {
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT);
        }

        // The offset and remote-height survey entries appear only in TPS mode.
        if (AppUtils.isTpsMode()) {
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_TPS_ANGLE_OFFSET);
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_TPS_DISTANCE_OFFSET);
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_TPS_PLANE_OFFSET);
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_TPS_CYLINDER_OFFSET);
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_TPS_REMOTE_HEIGHT);

            TpsDataSource.getInstance().getDeviceName();
        }

        // This product receives here the calibration and range entries that projectMenus removed
        // for it.
        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_JALREZA_HUASI) {
            if (!AppUtils.isTpsMode()) {
                listMenuItem.add(MenuType.MENU_TYPE_PROJECT_OFFSET_POINT_CALIBRATION);
            }
            listMenuItem.add(MenuType.MENU_TYPE_PROJECT_SURVEY_RANGE_SETTING);
        }

        if (!AppUtils.getAppProduct().isCustomize()) {

            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_ELECTRIC);
            listMenuItem.add(MenuType.MENU_TYPE_SURVEY_TOWER_STAKEOUT);
            if (AppUtils.isChinaRegion()) {
                listMenuItem.add(MenuType.MENU_TYPE_SURVEY_MOUNTAIN_STATEOUT);
            }
            // Slope and excavation stakeout need one of four product conditions. CORS-login
            // products that meet none of them get slope stakeout only.
            if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP || AppUtils.getAppProduct().hasFunctionRegister() || AppUtils.getAppProduct().hasSimService() || AppUtils.getAppProduct().isLaserSurveyProduct()) {
                listMenuItem.add(MenuType.MENU_TYPE_SURVEY_SLOPE_STATEOUT);
                listMenuItem.add(MenuType.MENU_TYPE_SURVEY_EXCAVATION_STATEOUT);
            } else if (AppUtils.getAppProduct().isCorsLoginProduct()) {
                listMenuItem.add(MenuType.MENU_TYPE_SURVEY_SLOPE_STATEOUT);
            }

            for (int i = 0; i < CustomFunctionManager.getInstance().getCount(); ++i) {
                if (CustomFunctionManager.getInstance().getFunction(i).enabled) {
                    listMenuItem.add(MenuType.fromCode(MenuType.MENU_TYPE_CUSTOM_FUNCTION_START.getCode() + i));
                }
            }

            listMenuItem.add(MenuType.MENU_TYPE_CUSTOM_FUNCTION);
        }
        return listMenuItem;
    }

    /**
     * Sets mainType to the tools section. GNSS-only tools are skipped in TPS mode, and the TEC map
     * entry depends on language, region and product.
     */
    private ArrayList<MenuType> toolsMenus()
    {
        mainType = MenuType.MENU_TYPE_MAIN_TOOLS;

        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        if (!AppUtils.isTpsMode()) {
            listMenuItem.add(MenuType.MENU_TYPE_TOOLS_COORD_CONVERSION);
        }
        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_ANGLE_CONVERSION);
        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_AREA);
        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_VOLUME);

        // This product shows the conversion-parameter entry only for a local coordinate system,
        // mirroring projectMenus. Station calibration and grid-to-ground always appear for it.
        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_JALREZA_HUASI && !AppUtils.isTpsMode()) {
            if (CoordSystemManager.getInstance().getSystemType() == CoordSystemType.SYSTEM_TYPE_LOCAL)
            {
                listMenuItem.add(MenuType.MENU_TYPE_PROJECT_CALCULATE_CONVERT_PARAMETER);
            }
            listMenuItem.add(MenuType.MENU_TYPE_PROJECT_STATION_CALIBRATION);
            listMenuItem.add(MenuType.MENU_TYPE_PROJECT_GRID_TO_GROUND);
        }

        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_SHARE);


        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_CALCULATOR);

        if (AppUtils.getAppProduct().hasAbLine()) {
            listMenuItem.add(MenuType.MENU_TYPE_TOOLS_AB_LINE);
        }

        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_CIRCLE_CENTER);

        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_AVERAGE);

        if (!AppUtils.isTpsMode()) {
            listMenuItem.add(MenuType.MENU_TYPE_TOOLS_ADJUST_STATION_REFRESH);
        }

        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_AZIMUTH_DIST);
        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_ANGLE_OFFSET);

        if (!AppUtils.isTpsMode()) {
            listMenuItem.add(MenuType.MENU_TYPE_TOOLS_SPACE_DIST);
        }

        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_INTERSECT_ANGLE);

        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_4PT);
        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2LINE);
        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2ANGLE);
        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_LINE_ANGLE);
        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_OFFSET_POINT);
        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_EXTEND_POINT);
        listMenuItem.add(MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_EQUAL_POINT);

        // The TEC map is offered for overseas products in "hu" or "pl", for Chinese in one
        // product, and for SIM-service products in the China region. The first matching condition
        // adds it once.
        if (!AppUtils.isTpsMode()) {
            if (AppUtils.getAppProduct().isOverseasProduct() && (AppUtils.getLocale().getLanguage().equals("hu")
                    || AppUtils.getLocale().getLanguage().equals("pl"))) {
                listMenuItem.add(MenuType.MENU_TYPE_TOOLS_TEC_MAP);
            } else if (AppUtils.isChineseLanguage() && AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_GEO_POSITION) {
                listMenuItem.add(MenuType.MENU_TYPE_TOOLS_TEC_MAP);
            } else if (AppUtils.isChinaRegion() && AppUtils.getAppProduct().hasSimService()) {
                listMenuItem.add(MenuType.MENU_TYPE_TOOLS_TEC_MAP);
            }
        }

        return listMenuItem;
    }

    /**
     * Rover is offered unless the connection is LOCAL or UNKNOWN, so a purely local source shows
     * only the communication entry added in modelDeviceMenus.
     */
    private static ArrayList<MenuType> standardDeviceMenus()
    {
        ArrayList<MenuType> listMenuItem = new ArrayList<>();

        if (CommandSender.getInstance().getConnectType() != ConnectType.LOCAL && CommandSender.getInstance().getConnectType() != ConnectType.UNKNOWN) {
            listMenuItem.add(MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER);

        }

        return listMenuItem;
    }
}
