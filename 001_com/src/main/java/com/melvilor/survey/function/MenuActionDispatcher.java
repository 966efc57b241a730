/*
 * Builds the dialogs and screen changes behind the survey menu actions: the total-station
 * reflector type, the station azimuth, the distance measure mode, offset survey values, deleting
 * the last point and picking a point code. A single lazily created instance holds one
 * SurveyMenuListener. Dialogs that change what the map or menu shows report back through it with a
 * MenuEventType. Commands to the instrument follow a fixed order: stop the survey, send any
 * prepare or stop-tracking command, pause, send the new setting, pause, then restart the survey.
 * Every dialog is built on AppUtils.currentActivity and reads or writes shared singletons such as
 * CurrentSettings, PositionState, ProjectSettings and SystemConfig.
 */
package com.melvilor.survey.function;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CustomCodeSelectActivity;
import com.melvilor.base.CustomInputActivity;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.ConfirmDialog;
import com.melvilor.base.widget.CustomAngleEditTextLayout;
import com.melvilor.base.widget.CustomCheckButton;
import com.melvilor.base.widget.CustomEditTextCodeSpinner;
import com.melvilor.base.widget.CustomEditTextLayout;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.location.LocationService;
import com.melvilor.device.tps.command.LaserManager;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.device.tps.command.TpsDataSource;
import com.melvilor.device.tps.command.TpsSurveyController;
import com.melvilor.project.CodeEntry;
import com.melvilor.project.CodeType;
import com.melvilor.project.EntityCodeLibraryActivity;
import com.melvilor.project.ProjectCodeLibrary;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointDataStore;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.software.settings.CurrentSettings;
import com.melvilor.base.PointType;
import com.melvilor.software.settings.PositionState;
import com.melvilor.software.settings.SurveyPoint;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.DrawPanelView;
import com.melvilor.survey.SurveyManager;

import app.tps.rentalix.CurrentTpsDevice;
import app.tps.rentalix.ConnectionCallback;
import geo.core.device.tps.model.SurveyMode;
import geo.core.device.tps.model.TargetType;
import cad.export.model.CadEntity;
import cad.export.model.EntityType;
import cad.export.model.GeoCenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.LandaRex.McGeMatrix3d;
import com.LandaRex.MxFunction;
import com.melvilor.base.widget.CommonDialog;
import com.melvilor.cad.mxcad.MxCadCommandType;
import com.melvilor.cad.mxcad.MxCadDrawPanelView;
import com.melvilor.cad.mxcad.MxCadProjector;
import com.melvilor.cad.symbol.PointStyleView;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.layer.NetworkMapType;
import com.melvilor.layer.NetworkServerConfigActivity;
import com.melvilor.lineroadlib.RoadStakeType;
import com.melvilor.network.NetworkMapViewActivity;
import com.melvilor.project.settings.StakeoutSettings;
import com.melvilor.setting.correct.NetworkMapCorrectCalculateActivity;
import com.melvilor.survey.railway.RailwayAssistRoadListActivity;
import com.melvilor.survey.railway.RailwaySkewObjectLibraryManageActivity;
import com.melvilor.survey.railway.RailwayStakeObjectNodeListActivity;
import com.melvilor.survey.railway.RailwayStakeoutManager;
import com.melvilor.survey.railway.RailwayStakeoutTransectSettingActivity;
import com.qx.wz.device.QxDeviceManager;
import com.melvilor.device.command.CommandBuilder;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.ReceiverType;
import com.melvilor.software.settings.AntennaSettingManager;
import com.melvilor.software.settings.SensorMode;
import app.tps.rentalix.GimMiniReceiver;
import app.tps.rentalix.NmeaReceiverBase;
import lib.gnss.core.types.MountType;
import core.gnss.device.data.RoleType;
import com.melvilor.base.UnitType;
import com.melvilor.device.command.CommandFormatter;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.command.SensorType;
import com.melvilor.device.laser.LaserIntersectCalculateLayout;
import com.melvilor.device.location.LocationManager;
import com.melvilor.device.setting.DeviceSetting;
import com.melvilor.device.setting.TiltSurveyInitializeActivity;
import com.melvilor.device.setting.TiltSurveyInitializeActivity_ComNav;
import com.melvilor.device.setting.TiltSurveyInitializeActivity_Fmi;
import com.melvilor.device.setting.TiltSurveyInitializeActivity_HiTarget;
import com.melvilor.device.setting.TiltSurveyInitializeActivity_Unicore;
import com.melvilor.device.setting.TiltSurveyMagneticActivity;
import com.melvilor.lineroadlib.tagStakeResult;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.SoftwareSettings;
import com.melvilor.survey.WorkMode;
import com.melvilor.survey.record.BaseRecord;
import android.hardware.Camera;
import android.widget.CheckBox;
import com.gartator.tiltlaserlibrary.TiltLaserMethod;
import com.melvilor.base.AppProduct;
import com.melvilor.base.NumberParser;
import com.melvilor.base.ToolsInputAngleActivity;
import com.melvilor.base.custom.FileSelectActivity;
import com.melvilor.base.widget.CustomAutoTpsWaittingLayout;
import com.melvilor.base.widget.CustomImageButton;
import com.melvilor.cad.activity.EntityCadDrawLibraryActivity;
import com.melvilor.cad.mxcad.MxCadBlockLibraryActivity;
import com.melvilor.cad.mxcad.MxCadFileOpenRecordActivity;
import com.melvilor.cad.three_dimensional.CadView3DActivity;
import com.melvilor.cloud.InputDownloadCodeActivity;
import com.melvilor.cloud.InputShareCodeActivity;
import com.melvilor.cloud.TpsRemoteLoginUploadActivity;
import com.melvilor.custom.StaticPointStakeoutActivity;
import com.melvilor.device.command.CommandBuilder2;
import com.melvilor.device.command.ConnectType;
import com.melvilor.device.connect.WifiConnectHelper;
import com.melvilor.device.laser.DrawLaserBitmapView;
import com.melvilor.device.setting.RecordStaticDataActivity;
import com.melvilor.device.setting.SdkRegisterActivity_GartaTor;
import com.melvilor.device.tps.setting.TpsAimSettingActivity;
import com.melvilor.device.tps.setting.TpsEBubbleSettingActivity;
import com.melvilor.device.tps.setting.TpsEnterValueActivity;
import com.melvilor.device.tps.setting.TpsRotateToAngleActivity;
import com.melvilor.device.tps.setting.TpsSurveyHeightSettingActivity;
import com.melvilor.gis.activity.DicEntityManageActivity;
import com.melvilor.gis.activity.GisEntityLibraryActivity;
import com.melvilor.instasdk.Insta360CameraActivity;
import com.melvilor.layer.LayerSettingActivity;
import com.melvilor.layer.wfs.WfsManager;
import com.melvilor.lineroadlib.CrossSectionType;
import com.melvilor.lineroadlib.tagPolylineItem;
import com.melvilor.project.data.PointLibraryActivityV2;
import com.melvilor.project.data.PointLibraryMode;
import com.melvilor.project.data.PointLibraryPointAddActivity;
import com.melvilor.project.data.PointSearchActivity;
import com.melvilor.project.data.StakePointDetailsActivity;
import com.melvilor.project.settings.DisplaySettings;
import com.melvilor.project.settings.ElectricSettings;
import com.melvilor.project.settings.LineRoadSettings;
import com.melvilor.project.settings.PointStyleSettings;
import com.melvilor.setting.SettingRoverAntennaActivity;
import com.melvilor.setting.correct.CalibrationModelSettingActivity;
import com.melvilor.setting.correct.MxCadCorrectParameterActivity;
import com.melvilor.setting.correct.OffsetPointCorrectCalculateActivity;
import com.melvilor.survey.ClickMode;
import com.melvilor.survey.PhotoStakeoutActivity;
import com.melvilor.survey.PhotoStakeoutActivity_Fmi;
import com.melvilor.survey.PhotoStakeoutActivity_HiTarget;
import com.melvilor.survey.PhotoStakeoutActivity_Singular;
import com.melvilor.survey.PhotoStakeoutActivity_TX;
import com.melvilor.survey.PhotoStakeoutActivity_War;
import com.melvilor.survey.PhotoStakeoutActivity_ZX;
import com.melvilor.survey.PointRecordMode;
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
import com.melvilor.software.settings.PilingManager;
import com.melvilor.survey.railway.RailwayAddPegActivity;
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
import sdk.survey.cad.edit.EditToolManager;
import sdk.survey.device.info.InclineType;
import sdk.survey.device.receiver.LovdReceiver;
import app.gis.layertable.LayerTable;
import app.measure.tools.MeasureManager;
import app.ui.progress.ProgressReporter;
import com.melvilor.project.ProjectDetailsActivity;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.setting.coordsystem.CoordSystemType;
import com.melvilor.survey.RecordState;
import com.melvilor.survey.record.ConnectionPointSurveySettingActivity;
import com.melvilor.survey.record.RecordSessionManager;
import static com.melvilor.survey.WorkMode.WORK_MODE_STAKEOUT_ROAD;
import static com.melvilor.survey.WorkMode.WORK_MODE_SURVEY;

/**
 * 菜单分发器，将各个菜单的动作统一指定到不同的按钮操作事件
 */
public class MenuActionDispatcher {
  /**
   * Receives the refresh events raised by the dialogs. It stays null unless assigned, and every
   * notification checks for null first, so the dialogs still finish their work without a listener.
   */
  private SurveyMenuListener listener = null;
  
  /**
   * Created on the first getInstance call and reused after that.
   */
  private static MenuActionDispatcher instance;
  
  /**
   * Kinds of refresh a dialog asks the listener to perform after it changes settings or data.
   */
  public enum MenuEventType {
    EVENT_TYPE_NULL(-1),
    EVENT_TYPE_ZOOM_ALL,
    EVENT_TYPE_MX_ZOOM_ALL,
    EVENT_TYPE_MOVE_TO_CENTER,

    EVENT_TYPE_REFRESH_MAP,
    EVENT_TYPE_REFRESH_MENU,
    EVENT_TYPE_REFRESH_DISPLAY,
    EVENT_TYPE_REDRAW_MAP,
    EVENT_TYPE_REFRESH_ANTENNA,
    EVENT_TYPE_REFRESH_NAME_CODE,
    ;

    /**
     * The running count sits in a nested holder class because Java forbids enum constructors from
     * reading or writing the enum's own non-constant static fields.
     */
    private static class Counter
    {
        private static int counter ;
    }
    /**
     * Each constant without an argument adds one to the count. EVENT_TYPE_NULL(-1) sets it to 0,
     * so EVENT_TYPE_ZOOM_ALL brings it to 1 and EVENT_TYPE_REFRESH_NAME_CODE, the ninth, brings it
     * to 9.
     */
    private MenuEventType()
    {
        Counter.counter++ ;
    }

    /**
     * An explicit value resets the count to value plus one, so the following argument-less
     * constants continue counting from there.
     */
    private MenuEventType(int i)
    {
        Counter.counter=i+1 ;
    }
  }

  /**
   * Lazy creation: the same instance, and therefore the same listener, serves every caller.
   */
  public static MenuActionDispatcher getInstance() {
    if (null == instance) {
      instance = new MenuActionDispatcher();
    }
    return instance;
  }
  
  private boolean enabled = true;
  private long lastActionTime = 0L;
  
  /**
   * The list position doubles as the TargetType index. setSelection uses targetType.getIndex() and
   * the handler converts back with TargetType.fromIndex, so the order prism, sheet, none must
   * match those indices.
   */
  private void showReflectorTypeDialog() {
    ArrayList<String> reflectorTypeList = new ArrayList<String>();
    reflectorTypeList.add(AppUtils.getString(R.string.string_tps_reflector_type_prism));
    reflectorTypeList.add(AppUtils.getString(R.string.string_tps_reflector_type_sheet));
    reflectorTypeList.add(AppUtils.getString(R.string.string_tps_reflector_type_null));
    // Remote prism is appended last and only when the laser supports it, so index 3 can be
    // selected only on such devices.
    if (LaserManager.getInstance().isRemotePrismSupported())
      reflectorTypeList.add(AppUtils.getString(R.string.string_tps_reflector_type_remote_prism));
    

    CustomInputActivity.SelectionDialogBuilder selectionDialogBuilder = new CustomInputActivity.SelectionDialogBuilder(AppUtils.currentActivity);
    selectionDialogBuilder.setTitle((AppUtils.getString(R.string.main_menu_device_tps_prism_setting)));
    
    selectionDialogBuilder.setStyle(2);
    selectionDialogBuilder.setItems(reflectorTypeList);
    selectionDialogBuilder.setSelectedIndex(CurrentSettings.getInstance().targetType.getValue());
    selectionDialogBuilder.setListener(new CustomInputActivity.SelectionListener() {
      @Override
      public void onSelected(String strInputText, int nSel) {
        // The setting is saved before any command is sent, so the choice persists even when the
        // data source has no command for it.
        TargetType targetType = TargetType.fromValue(nSel);
        CurrentSettings.getInstance().targetType = targetType;
        CurrentSettings.getInstance().save();
        String commandString = TpsDataSource.getInstance().getTargetTypeName(targetType);

        // With no target-type command, nothing is sent to the instrument, but the device object is
        // still updated, startSurvey still runs and the listener is still notified.
        if (commandString != null) {
          // The survey stops before the prepare and target commands go out and restarts only after
          // them, so both commands are sent while no survey is running.
          TpsSurveyController.getInstance().stopSurvey();
          if (null != TpsDataSource.getInstance().getDistanceStopCommand())
            TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().getDistanceStopCommand());

          try {
            // Blocks the calling thread for 250 ms. If interrupted, the trace is printed and the
            // steps continue. Together with the later pause, a selection with a command takes at
            // least 500 ms.
            Thread.sleep(250);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

          TpsCommandSender.getInstance().sendCommand(commandString);
        }

        // 更新天线信息
        if (null != CurrentTpsDevice.getInstance())
          CurrentTpsDevice.getInstance().setTargetType(targetType);

        try {
          Thread.sleep(250);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        TpsSurveyController.getInstance().startSurvey();

        // 反射器变化通知
        if (null != MenuActionDispatcher.this.listener) {
          // Reflector changes affect the antenna display, so REFRESH_ANTENNA is raised after the
          // survey restarts.
          MenuActionDispatcher.this.listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_ANTENNA);
        }
      }
    });

    selectionDialogBuilder.show();
  }

  /**
   * Shows the station azimuth for editing and can also push the matching angle to the instrument.
   * The azimuth field is prefilled from PositionState.
   */
  private void showSetAngleDialog() {
    LayoutInflater factory = LayoutInflater.from(AppUtils.currentActivity);
    final View dialogView = factory.inflate(R.layout.layout_tps_set_angle, null, false);
    
    CustomAngleEditTextLayout editTextAzimuth = (CustomAngleEditTextLayout) dialogView.findViewById(R.id.editText_Azimuth);
    editTextAzimuth.setValue(PositionState.getInstance().azimuth);

    if (!TpsCommandSender.getInstance().isDisconnected()) {
      // Called with 0.0 only to find out whether the data source supports setting the angle. The
      // Apply box is shown and pre-checked only when the TPS link is up and such a command exists.
      if (null != TpsDataSource.getInstance().getOrientationCommand(0.0)) {
        CustomCheckButton checkBoxTarget = (CustomCheckButton) dialogView.findViewById(R.id.checkButton_Apply);
        checkBoxTarget.setChecked(true);
        checkBoxTarget.setVisibility(View.VISIBLE);
      }
    }

    ConfirmDialog confirmDialog = new ConfirmDialog(AppUtils.currentActivity, dialogView, AppUtils.getString(R.string.main_menu_device_tps_set_angle), AppUtils.getString(R.string.button_ok), AppUtils.getString(R.string.button_cancel));

    confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

      @Override
      public void onConfirm(View view, DialogInterface dialog, int which) {
        // Works on a copy of the station, so PositionState changes only if the edited values
        // differ. The live horizontal angle from LocationService is recorded, and the angle
        // correction is reset to 0.
        SurveyPoint point = new SurveyPoint();

        point.copyFrom(PositionState.getInstance());

        CustomAngleEditTextLayout editTextAzimuth = (CustomAngleEditTextLayout) dialogView.findViewById(R.id.editText_Azimuth);

        point.azimuth = editTextAzimuth.getValue();
        point.horizontalAngle = LocationService.getInstance().getMeasurement().observation.horizontalAngle;
        point.angleCorrection = 0.0;
        point.type = PointType.TYPE_AZIMUTH;

        CustomCheckButton checkBoxTarget = (CustomCheckButton) dialogView.findViewById(R.id.checkButton_Apply);
        // The instrument is commanded only when the Apply box is both visible and checked. Order:
        // stop the survey, wait 250 ms, stop tracking and wait 100 ms if supported, send the
        // set-angle command with CRLF appended, update CurrentTpsDevice, wait 250 ms, restart the
        // survey.
        if (checkBoxTarget.getVisibility() == View.VISIBLE && checkBoxTarget.isChecked()) {
          TpsSurveyController.getInstance().stopSurvey();

          try {
            Thread.sleep(250);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

          // 停止跟踪模式测量数据
          if (TpsDataSource.getInstance().getDistanceStopCommand() != null) {
            TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().getDistanceStopCommand());

            try {
              Thread.sleep(100);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }

          // 根据测站信息设置角度
          TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().getOrientationCommand(point.getTargetAngle()) + "\r\n");
          // 仪器设置角度
          if (null != CurrentTpsDevice.getInstance())
            CurrentTpsDevice.getInstance().setOrientation(point.getTargetAngle());

          try {
            Thread.sleep(250);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

          TpsSurveyController.getInstance().startSurvey();

          // Once the instrument is set to the target angle, the stored horizontal angle is set to
          // that same value so the station matches the instrument's new reading.
          point.horizontalAngle = point.getTargetAngle();
        }

        // Nothing is written when the edited point equals the current station. A changed station
        // that kept the old name gets a 14-digit yyyyMMddHHmmss timestamp as its new name.
        if (!point.isSameAs(PositionState.getInstance())) {
          if (point.name.equals(PositionState.getInstance().name)) {
            // 设置名称默认为时间
            point.name = StringUtils.formatDate("yyyyMMddHHmmss", Calendar.getInstance().getTime());
          }

          // Copy, then save, then apply: the station is persisted before its new values take
          // effect.
          PositionState.getInstance().copyFrom(point);
          PositionState.getInstance().save();
          PositionState.getInstance().apply();
        }
      }

      @Override
      public void onCancel(View view, DialogInterface dialog, int which) {

      }
    });

    confirmDialog.show();
  }
  
  /**
   * Returns without showing anything when the laser reports no survey modes.
   */
  private void showMeasureModeDialog() {
    List<SurveyMode> listMeasureMode = LaserManager.getInstance().getSurveyModes();
    if (null == listMeasureMode)
      return;
    
    ArrayList<String> inusePointList = new ArrayList<String>();
    int nIndex = 0;
    for (int i = 0; i < listMeasureMode.size(); i++) {
      inusePointList.add(listMeasureMode.get(i).getName());
    }
    // The current mode is located with indexOf. If it is not in the list, the first entry is
    // preselected.
    nIndex = listMeasureMode.indexOf(SystemConfig.getInstance().getDistanceSurveyMode());
    if (nIndex < 0)
      nIndex = 0;
    CustomInputActivity.SelectionListener lst = new CustomInputActivity.SelectionListener() {
      @Override
      public void onSelected(String strInputText, int nSel) {
        // The mode list is fetched again when a choice is made, and nSel is taken to index it in
        // the same order as the list shown.
        List<SurveyMode> listMeasureMode = LaserManager.getInstance().getSurveyModes();

        // Identity comparison; config is written and saved only when a different mode object is
        // chosen.
        if (listMeasureMode.get(nSel) == SystemConfig.getInstance().getDistanceSurveyMode()) {
          // 跟原来一致，不作处理
        }
        else {
          SystemConfig.getInstance().setDistanceSurveyMode(listMeasureMode.get(nSel));
          SystemConfig.getInstance().saveConfig();
        }
      }
    };

    CustomInputActivity.SelectionDialogBuilder selectionDialogBuilder = new CustomInputActivity.SelectionDialogBuilder(AppUtils.currentActivity);
    selectionDialogBuilder.setTitle((AppUtils.getString(R.string.string_tps_measure_mode)));
    selectionDialogBuilder.setStyle(2);
    selectionDialogBuilder.setItems(inusePointList);
    selectionDialogBuilder.setSelectedIndex(nIndex);
    selectionDialogBuilder.setListener(lst);
    selectionDialogBuilder.show();
  }
  
  /**
   * True only when the main CommandSender link reports SUCCESS. Otherwise a not-connected toast is
   * shown and false is returned.
   */
  private boolean isDeviceConnected() {
    if (ConnectionCallback.ConnectionResult.SUCCESS != CommandSender.getInstance().getConnectionResult()) {
      AppUtils.showToast(AppUtils.getString(R.string.string_prompt_communication_not_connected));
      return false;
    }
    
    return true;
  }
  
  /**
   * Same check as isDeviceConnected, but against the TPS command link.
   */
  private boolean isTpsConnected() {
    if (ConnectionCallback.ConnectionResult.SUCCESS != TpsCommandSender.getInstance().getConnectionState()) {
      AppUtils.showToast(AppUtils.getString(R.string.string_prompt_communication_not_connected));
      return false;
    }
    
    return true;
  }
  
  // 获取当前编码及备注
  private ArrayList<String> getCodeAndNote() {
    // Reads the code and note from the current screen. A missing code view leaves the code empty.
    String code = "";
    CustomEditTextCodeSpinner editTextCode = (CustomEditTextCodeSpinner) AppUtils.currentActivity.findViewById(R.id.editText_Code);
    if (null != editTextCode)
      code = editTextCode.getText();

    String note = "";
    if (!code.isEmpty()) {
      ProjectCodeLibrary codeLibrary = ProjectManager2.getInstance().getCodeLibrary();
      // 检查点编码属性
      CodeEntry entry = null;
      if (null != codeLibrary)
        entry = codeLibrary.findCode(code);

      // The note is taken only for a code found in the library with a connect type other than
      // TYPE_CONNECT_NULL, and only when the note row is visible. In every other case it stays
      // empty.
      if (null != entry && CodeType.TYPE_CONNECT_NULL != entry.type) {
        View linearLayoutNote = AppUtils.currentActivity.findViewById(R.id.linearLayout_Note);
        if (null != linearLayoutNote && linearLayoutNote.getVisibility() == View.VISIBLE) {
          TextView editTextNote = (TextView) AppUtils.currentActivity.findViewById(R.id.textView_Note);
          note = editTextNote.getText().toString();
        }
      }
    }

    // Always two entries, in fixed order: index 0 is the code, index 1 the note.
    ArrayList<String> stringList = new ArrayList<String>();
    stringList.add(code);
    stringList.add(note);

    return stringList;
  }

  private void showOffsetPointDialog() {
    LayoutInflater factory = LayoutInflater.from(AppUtils.currentActivity);
    final View dialogView = factory.inflate(R.layout.layout_offset_point_survey, null, false);

    CustomEditTextLayout editTextDistance = (CustomEditTextLayout) dialogView.findViewById(R.id.editText_Distance);
    // Stored values within ±0.0001 show as an empty field. For example, 0.00005 displays blank,
    // while 0.5 is shown in the current unit.
    if (Math.abs(ProjectSettings.getInstance().getOffsetDistance()) > 0.0001) {
      editTextDistance.setUnitDoubleValue(ProjectSettings.getInstance().getOffsetDistance());
    }
    else {
      editTextDistance.setText("");
    }

    CustomEditTextLayout editTextHeightDiff = (CustomEditTextLayout) dialogView.findViewById(R.id.editText_HeightDiff);
    if (Math.abs(ProjectSettings.getInstance().getOffsetHeightDiff()) > 0.0001) {
      editTextHeightDiff.setUnitDoubleValue(ProjectSettings.getInstance().getOffsetHeightDiff());
    }
    else {
      editTextHeightDiff.setText("");
    }

    CustomCheckButton checkButton = (CustomCheckButton) dialogView.findViewById(R.id.checkButton_AlwaysEffect);
    checkButton.setChecked(ProjectSettings.getInstance().isOffsetAlwaysEffective());

    ConfirmDialog confirmDialog = new ConfirmDialog(AppUtils.currentActivity, dialogView, AppUtils.getString(R.string.button_offset_point_survey), AppUtils.getString(R.string.button_ok),
        AppUtils.getString(R.string.button_cancel));

    confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

      @Override
      public void onConfirm(View view, DialogInterface dialog, int which) {

        // Each confirmation stores both offsets, turns offset survey on and turns the alternate
        // offset off.
        ProjectSettings.getInstance().setOffsetDistance(editTextDistance.getUnitDoubleValue());
        ProjectSettings.getInstance().setOffsetHeightDiff(editTextHeightDiff.getUnitDoubleValue());
        ProjectSettings.getInstance().setOffsetEnabled(true);
        ProjectSettings.getInstance().setAlternateOffsetEnabled(false);

        // save() is called only when the always-effective flag is toggled.
        if (ProjectSettings.getInstance().isOffsetAlwaysEffective() != checkButton.isChecked()) {
          ProjectSettings.getInstance().setOffsetAlwaysEffective(checkButton.isChecked());

          ProjectSettings.getInstance().save();
        }

        // 更新偏心测量标志
        if (null != listener) {
          // REFRESH_MENU lets the menu show that offset survey is now on.
          listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_MENU);
        }
      }

      @Override
      public void onCancel(View view, DialogInterface dialog, int which) {

      }
    });

    confirmDialog.show();
  }
  
  private void showDeletePointDialog() {
    
    // The target is always the most recent point. With no points, nothing happens.
    final GeoCenter geoCenter = PointDataManager.getInstance().getLastPoint();
    if (null == geoCenter) {
      return;
    }
    
    // 绘制预览状态取消绘制
    if (PointDataStore.getInstance().isDrawing()) {
      // While drawing, if the last point is not a vertex of the drawing and the note row is
      // visible, the drawing is cancelled and no point is deleted or confirmed.
      if (!PointDataStore.getInstance().hasVertex(geoCenter.north, geoCenter.east)) {
        // 取绘制界面上的数据做下面操作
        View linearLayoutNote = AppUtils.currentActivity.findViewById(R.id.linearLayout_Note);
        if (null != linearLayoutNote && linearLayoutNote.getVisibility() == View.VISIBLE) {
          PointDataStore.getInstance().cancelDrawing();
          return;
        }
      }
    }

    ConfirmDialog alertDialogDeleteAll = new ConfirmDialog(AppUtils.currentActivity, R.string.string_prompt, R.string.string_prompt_message_delete_last_point, R.string.button_yes,
        R.string.button_no);

    alertDialogDeleteAll.setListener(new ConfirmDialog.ConfirmDialogListener() {
      @Override
      public void onConfirm(View view, DialogInterface dialog, int which) {
        // For each code on the point whose library entry connects points, and for each of the
        // point's names, the matching entity (found by layer, name and code) loses the vertex at
        // the point's north/east.
        ProjectCodeLibrary codeLibrary = ProjectManager2.getInstance().getCodeLibrary();
        ArrayList<String> stringArrayList = geoCenter.getCodeList();
        for (int i = 0; i < stringArrayList.size(); i++) {
          CodeEntry codeEntry = null;
          if (null != codeLibrary) {
            codeEntry = codeLibrary.findCode(stringArrayList.get(i));
          }

          if (null == codeEntry || CodeType.TYPE_CONNECT_NULL == codeEntry.type)
            continue;

          ArrayList<String> pointNameList = geoCenter.getNameList();
          for (int n = 0; n < pointNameList.size(); n++) {
            CadEntity cadEntity = PointDataStore.getInstance().findEntity(codeEntry.layer, pointNameList.get(n), codeEntry.code);
            if (null != cadEntity) {
              cadEntity.load();
              cadEntity.removePoint(geoCenter.north, geoCenter.east);

              // An entity left with no vertices is removed. For example, a line whose only vertex
              // was this point disappears, while a longer one is just updated.
              if (cadEntity.getPointCount() < 1) {
                PointDataStore.getInstance().removeEntity(cadEntity);
              }
              else {
                // 更新点属性
                cadEntity.update();
              }
            }
          }
        }

        // 删除点
        PointDataManager2.getInstance().deletePoint(geoCenter.getId());

        TextView editTextName = (TextView) AppUtils.currentActivity.findViewById(R.id.editText_Name);
        if (null != editTextName) {
          // The name and code fields are refilled so the next survey continues after the deletion.
          editTextName.setText(SurveyManager.getInstance().getNextPointName());
        }

        CustomEditTextCodeSpinner editTextCode = (CustomEditTextCodeSpinner) AppUtils.currentActivity.findViewById(R.id.editText_Code);
        if (null != editTextCode) {
          editTextCode.setText(SurveyManager.getInstance().getPointCode());
        }
      }

      @Override
      public void onCancel(View view, DialogInterface dialog, int which) {

      }
    });

    alertDialogDeleteAll.show();
  }
  
  // 显示编码列表
  private void showCodeSelector() {

    // With no usable current library and no library in the project list, the user is sent to
    // library selection instead. Both branches use request code 1210.
    ProjectCodeLibrary codeLibrary = ProjectManager2.getInstance().getCodeLibrary();
    if ((null == codeLibrary || codeLibrary.getCount() == 0) && ProjectManager2.getInstance().getCodeLibraryList().size() == 0) {
      AppUtils.showToast(AppUtils.getString(R.string.toast_not_used_code_library));

      // 跳转到选择编码库界面
      Intent intentEntityCodeLibrary = new Intent();
      intentEntityCodeLibrary.setClass(AppUtils.currentActivity, EntityCodeLibraryActivity.class);
      AppUtils.startActivityForResult(intentEntityCodeLibrary, 1210);
      return;
    }

    View editViewCode = AppUtils.currentActivity.findViewById(R.id.editText_Code);

    Intent intent = new Intent();
    // The current code and note are passed only when a code view exists. The code is read from
    // either a CustomEditTextCodeSpinner or a plain EditText.
    if (null != editViewCode) {
      if (editViewCode instanceof CustomEditTextCodeSpinner) {
        CustomEditTextCodeSpinner editTextCode = (CustomEditTextCodeSpinner) editViewCode;
        intent.putExtra("CodeValue", editTextCode.getText());
      }
      else if (editViewCode instanceof EditText) {
        intent.putExtra("CodeValue", ((EditText) editViewCode).getText().toString());
      }

      // 检测当前Note节点的内容
      TextView editTextNote = (TextView) AppUtils.currentActivity.findViewById(R.id.textView_Note);
      // The note is passed as the view's CharSequence, or as an empty string when there is no note
      // view.
      intent.putExtra("NoteValue", (null == editTextNote) ? "" : editTextNote.getText());
    }

    intent.setClass(AppUtils.currentActivity, CustomCodeSelectActivity.class);
    AppUtils.startActivityForResult(intent, 1210);
  }
  
  /**
   * Callback from the dispatcher to the survey screen. Of its methods, only onMenuEvent is called
   * in this class.
   */
  public interface SurveyMenuListener {
    boolean isActive();

    void onMenuEvent(MenuEventType eventType);
    
    void onAngleSet(double dAngle, String strName);
    
    void onDataReceived(EntityType entityType);
    
    FunctionType getFunctionType();
    
    void setFunctionType(FunctionType functionType);
    
    void hideDialog(EntityType entityType);
    
    DrawPanelView getDrawPanel();
    
    void onPanelReset();
  }

  /* MenuActionDispatcher.2: */
  /*
   * Shows the survey screen's menu dialogs and passes the user's choice on. Each private method
   * reads the current value from a settings singleton such as SystemConfig, PointStyleSettings or
   * RailwayStakeoutManager, and uses it to preselect an item. On selection it writes the new value
   * back and may drive the MxCAD engine or open another activity. It then tells the optional
   * SurveyMenuListener which refresh it needs as a MenuEventType. The listener field is the only
   * state the dialogs share, and every notification checks it for null first.
   */



    /**
     * 提示重新定位接收机
     */
    private void confirmRepositionReceivers() {
        // Reuses the shared prompt strings; only the message resource sets this dialog apart.
        ConfirmDialog confirmDialog = new ConfirmDialog(AppUtils.context,
                R.string.string_prompt,
                R.string.string_prompt_message_receiver_to_reposition,
                R.string.button_ok, R.string.button_cancel);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view, DialogInterface dialog, int which) {
                // Confirm resends whatever CommandManager currently holds. If the list is null or
                // empty, nothing is sent.
                ArrayList<CommandItem> commandList = CommandManager.getInstance().getResetCommands();
                if (commandList != null && commandList.size() > 0) {
                    // The commands are queued first, then start pushes them out; that order
                    // matters, since a flush before queuing would send nothing new.
                    CommandSender2.getInstance().sendCommands(commandList);
                    CommandSender2.getInstance().start();
                }
            }

            @Override
            public void onCancel(View view, DialogInterface dialog, int which) {
                // 取消操作
            }
        });
        confirmDialog.show();
    }

    /**
     * 显示背景颜色选择对话框
     *
     * @param bCadBackgroundColor 是否为 MxCAD 背景颜色
     */
    private void showBgColorDialog(boolean bCadBackgroundColor) {
        // The list order white, gray, black fixes indices 0, 1 and 2. The two switches below and
        // the selection handler must keep to this order.
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add(AppUtils.getString(R.string.string_color_white));
        itemList.add(AppUtils.getString(R.string.string_color_gray));
        itemList.add(AppUtils.getString(R.string.string_color_black));

        int currentColor;
        SystemConfig systemConfig = SystemConfig.getInstance();
        // The flag picks which stored setting is shown and changed: the MxCAD background or the
        // normal draw panel background.
        if (bCadBackgroundColor) {
            currentColor = systemConfig.getMxCadBackgroundColor();
        } else {
            currentColor = systemConfig.getBackgroundColor();
        }

        CustomInputActivity.SelectionDialogBuilder builder =
                new CustomInputActivity.SelectionDialogBuilder(AppUtils.context);
        builder.setTitle(AppUtils.getString(R.string.string_draw_bg_color));
        builder.setStyle(2);
        builder.setItems(itemList);

        int selectedIndex = 0;
        // Any stored color other than the three known values falls through to index 0, so an
        // unknown color is shown as white.
        switch (currentColor) {
            case -16777216: // Black
                selectedIndex = 2;
                break;
            case -7829368: // Gray
                selectedIndex = 1;
                break;
            case -1: // White
            default:
                selectedIndex = 0;
                break;
        }
        builder.setSelectedIndex(selectedIndex);
        builder.setListener(new CustomInputActivity.SelectionListener() {
            @Override
            public void onSelected(String text, int selectedIndex) {
                if (bCadBackgroundColor) {
                    SystemConfig systemConfig = SystemConfig.getInstance();
                    switch (selectedIndex) {
                        case 0:
                            systemConfig.setMxCadBackgroundColor(-1); // White
                            break;
                        case 1:
                            systemConfig.setMxCadBackgroundColor(-7829368); // Gray
                            break;
                        // Index 2, and any index other than 0 or 1, saves black.
                        default:
                            systemConfig.setMxCadBackgroundColor(-16777216); // Black
                            break;
                    }
                    // The new color is pushed to the engine only while CAD is active. Otherwise it
                    // is only stored.
                    if (MxCadProjector.cadActive) {
                        int color = SystemConfig.getInstance().getMxCadBackgroundColor();
                        // Splits the packed int into red, green and blue bytes. For gray, -7829368
                        // is 0xFF888888, which gives 136, 136, 136; white (-1) gives 255, 255,
                        // 255.
                        MxFunction.setViewColor(
                                (color >> 16) & 0xFF,
                                (color >> 8) & 0xFF,
                                (color >> 0) & 0xFF);
                        // A regen is needed so the drawing is repainted on the new view color.
                        MxFunction.doCommand(MxCadCommandType.COMMAND_TYPE_CAD_REGEN_EX.getCommandName());
                    }
                } else {
                    SystemConfig systemConfig = SystemConfig.getInstance();
                    switch (selectedIndex) {
                        case 0:
                            systemConfig.setBackgroundColor(-1); // White
                            break;
                        case 1:
                            systemConfig.setBackgroundColor(-7829368); // Gray
                            break;
                        default:
                            systemConfig.setBackgroundColor(-16777216); // Black
                            break;
                    }
                }
                // Both branches end here, so the draw panel is redrawn whichever background was
                // changed.
                if (listener != null) {
                    listener.onMenuEvent(MenuEventType.EVENT_TYPE_REDRAW_MAP);
                }
            }
        });
        builder.show();
    }

    /**
     * 显示坐标类型选择对话框（WCS/UCS）
     */
    private void showCoordinateTypeDialog() {
        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(AppUtils.getString(R.string.string_wcs));
        // UCS is offered only when MxCadProjector holds a UCS matrix; otherwise the list has WCS
        // alone.
        if (MxCadProjector.ucsMatrix != null) {
            typeList.add(AppUtils.getString(R.string.string_ucs));
        }

        CustomInputActivity.SelectionDialogBuilder builder =
                new CustomInputActivity.SelectionDialogBuilder(AppUtils.context);
        builder.setTitle(AppUtils.getString(R.string.string_coordinate_type));
        builder.setStyle(2);
        builder.setItems(typeList);
        // The preselected row follows MxCadProjector.ucsEnabled, not which row was picked last
        // time.
        builder.setSelectedIndex(MxCadProjector.ucsEnabled ? 1 : 0);
        builder.setListener(new CustomInputActivity.SelectionListener() {
            @Override
            public void onSelected(String text, int selectedIndex) {
                // Index 1 applies the stored UCS matrix. Any other index sets a newly constructed
                // McGeMatrix3d, replacing whatever UCS the engine had.
                if (selectedIndex == 1) {
                    MxFunction.setUcsMatrix(MxCadProjector.ucsMatrix);
                } else {
                    MxFunction.setUcsMatrix(new McGeMatrix3d());
                }
                ((MxCadDrawPanelView) getDrawPanel()).refreshView();
                // Only a menu refresh is requested here, since the view itself was already
                // refreshed through the draw panel cast to MxCadDrawPanelView, which therefore
                // must be that type.
                if (listener != null) {
                    listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_MENU);
                }
            }
        });
        builder.show();
    }

    /**
     * 显示点样式选择对话框
     *
     * @param bCadBackgroundColor 是否应用于 CAD
     */
    private void showPointStyleDialog(boolean bCadBackgroundColor) {
        LayoutInflater inflater = LayoutInflater.from(AppUtils.context);
        // Inflated with a null parent, so the layout params are supplied by addContentView just
        // below.
        View layout = inflater.inflate(R.layout.layout_point_style_select, null);
        final CommonDialog commonDialog = new CommonDialog(AppUtils.context, R.style.CommonDialog);
        commonDialog.addContentView(layout,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // Cancelling (back key or outside tap) dismisses this dialog and every open ConfirmDialog,
        // the same cleanup a click does.
        commonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                ConfirmDialog.dismissAll();
            }
        });

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a click on a PointStyleView changes the style. Any other click just closes
                // the dialogs.
                if (view instanceof PointStyleView) {
                    PointStyleView pointStyleView = (PointStyleView) view;
                    PointStyleSettings.getInstance().setPointStyle(pointStyleView.getPointStyle());
                    // The style is saved at once, before the CAD update and redraw, so those read
                    // the new setting.
                    PointStyleSettings.getInstance().save();
                    // PDMODE is set in the engine only when the flag is true and CAD is active,
                    // followed by a regen so existing points are redrawn.
                    if (bCadBackgroundColor && MxCadProjector.cadActive) {
                        MxFunction.setSysVarLong("PDMODE", PointStyleSettings.getInstance().getPointDisplayMode());
                        MxFunction.doCommand(MxCadCommandType.COMMAND_TYPE_CAD_REGEN_EX.getCommandName());
                    }
                    if (listener != null) {
                        listener.onMenuEvent(MenuEventType.EVENT_TYPE_REDRAW_MAP);
                    }
                }
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                ConfirmDialog.dismissAll();
            }
        };

        // One variable is reused for all seven views with the same pattern: style index, selected
        // if it matches the saved index, shared click listener.
        PointStyleView pointStyleView;

        pointStyleView = (PointStyleView) layout.findViewById(R.id.pointStyleView0);
        pointStyleView.setPointStyle(0, true);
        pointStyleView.setSelected(PointStyleSettings.getInstance().getPointStyleIndex() == 0);
        pointStyleView.setOnClickListener(onClickListener);

        pointStyleView = (PointStyleView) layout.findViewById(R.id.pointStyleView1);
        // View 1 is configured like the others but hidden, so style 1 can be shown as selected yet
        // cannot be picked here.
        pointStyleView.setVisibility(View.GONE);
        pointStyleView.setPointStyle(1, true);
        pointStyleView.setSelected(PointStyleSettings.getInstance().getPointStyleIndex() == 1);
        pointStyleView.setOnClickListener(onClickListener);

        pointStyleView = (PointStyleView) layout.findViewById(R.id.pointStyleView2);
        pointStyleView.setPointStyle(2, true);
        pointStyleView.setSelected(PointStyleSettings.getInstance().getPointStyleIndex() == 2);
        pointStyleView.setOnClickListener(onClickListener);

        pointStyleView = (PointStyleView) layout.findViewById(R.id.pointStyleView3);
        pointStyleView.setPointStyle(3, true);
        pointStyleView.setSelected(PointStyleSettings.getInstance().getPointStyleIndex() == 3);
        pointStyleView.setOnClickListener(onClickListener);

        pointStyleView = (PointStyleView) layout.findViewById(R.id.pointStyleView4);
        pointStyleView.setPointStyle(4, true);
        pointStyleView.setSelected(PointStyleSettings.getInstance().getPointStyleIndex() == 4);
        pointStyleView.setOnClickListener(onClickListener);

        pointStyleView = (PointStyleView) layout.findViewById(R.id.pointStyleView5);
        pointStyleView.setPointStyle(5, true);
        pointStyleView.setSelected(PointStyleSettings.getInstance().getPointStyleIndex() == 5);
        pointStyleView.setOnClickListener(onClickListener);

        pointStyleView = (PointStyleView) layout.findViewById(R.id.pointStyleView6);
        pointStyleView.setPointStyle(6, true);
        pointStyleView.setSelected(PointStyleSettings.getInstance().getPointStyleIndex() == 6);
        pointStyleView.setOnClickListener(onClickListener);

        // The dialog is shown only after every view is wired, so no click can arrive before its
        // listener is set.
        commonDialog.show();
    }

    /**
     * 显示底图选择对话框
     */
    private void showNetworkMapDialog() {
        // The display names are built in the same order as mapTypeList, so a selected index maps
        // straight back to its NetworkMapType.
        ArrayList<NetworkMapType> mapTypeList = NetworkMapType.getSelectableTypes();
        ArrayList<String> itemList = new ArrayList<>();
        for (int i = 0; i < mapTypeList.size(); ++i) {
            itemList.add(mapTypeList.get(i).getDisplayName());
        }

        // indexOf returns -1 when the saved map type is not among the selectable types, and that
        // -1 goes straight to setSelectedIndex.
        int selectedIndex = mapTypeList.indexOf(SystemConfig.getInstance().getNetworkMapType());

        CustomInputActivity.SelectionListener selectionListener =
                new CustomInputActivity.SelectionListener() {
                    @Override
                    public void onSelected(String text, int selectedIndex) {
                        // Two entries are actions, not map types. They open a settings screen and
                        // leave the saved map type unchanged.
                        if (mapTypeList.get(selectedIndex) == NetworkMapType.NETWORK_MAP_MAP_SETTING) {
                            // Map setting
                            Intent intent = new Intent();
                            intent.putExtra("ReturnToSurveyMain", true);
                            // Clears the shared correction data before the screen opens, so it
                            // starts from an empty state.
                            NetworkMapCorrectCalculateActivity.correctData.reset();
                            intent.setClass(AppUtils.context, NetworkMapCorrectCalculateActivity.class);
                            // The request code is the FunctionType code, so the result can be
                            // matched to the map display or WMS/WFS flow.
                            AppUtils.startActivityForResult(intent,
                                    FunctionType.FUNCTION_TYPE_NETWORK_MAP_DISPLAY.getCode());
                        } else if (mapTypeList.get(selectedIndex) == NetworkMapType.NETWORK_MAP_WMS_WFS_SETTING) {
                            AppUtils.startActivityForResult(
                                    new Intent(AppUtils.context, NetworkServerConfigActivity.class),
                                    FunctionType.FUNCTION_TYPE_WMS_WFS_MAP.getCode());
                        } else {
                            // Saved through saveConfig right away, then the panel is reset and the
                            // menu refreshed, in that order; a base map picked is shown on the map screen.
                            SystemConfig.getInstance().setNetworkMapType(mapTypeList.get(selectedIndex));
                            SystemConfig.getInstance().saveConfig();
                            if (listener != null) {
                                listener.onPanelReset();
                                listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_MENU);
                            }
                            if (mapTypeList.get(selectedIndex) != NetworkMapType.NETWORK_MAP_TYPE_NULL) {
                                AppUtils.startActivity(new Intent(AppUtils.context, NetworkMapViewActivity.class));
                            }
                        }
                    }
                };

        CustomInputActivity.SelectionDialogBuilder builder =
                new CustomInputActivity.SelectionDialogBuilder(AppUtils.context);
        builder.setTitle(AppUtils.getString(R.string.string_display_network_map));
        builder.setStyle(2);
        builder.setItems(itemList);
        builder.setSelectedIndex(selectedIndex);
        builder.setListener(selectionListener);
        builder.show();
    }

    /**
     * 显示放样模式选择对话框（点/线/断面等）
     */
    private void showStakeoutModeDialog() {
        // stakeTypeList and itemList are filled in pairs, so row i of the dialog always stands for
        // stakeTypeList.get(i); new modes must be added to both together.
        final ArrayList<RoadStakeType> stakeTypeList = new ArrayList<>();
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add(AppUtils.getString(R.string.main_menu_survey_road_stakeout_point));
        stakeTypeList.add(RoadStakeType.ROAD_STAKE_TYPE_POINT);
        itemList.add(AppUtils.getString(R.string.main_menu_survey_road_stakeout_line));
        stakeTypeList.add(RoadStakeType.ROAD_STAKE_TYPE_WAY);
        itemList.add(AppUtils.getString(R.string.main_menu_survey_road_stakeout_cross_section));
        stakeTypeList.add(RoadStakeType.ROAD_STAKE_TYPE_TRANSECT);
        itemList.add(AppUtils.getString(R.string.string_road_stakeout_skew_bridge));
        stakeTypeList.add(RoadStakeType.ROAD_STAKE_TYPE_SKEW_BRIDGE);
        itemList.add(AppUtils.getString(R.string.string_road_stakeout_assist_road));
        stakeTypeList.add(RoadStakeType.ROAD_STAKE_TYPE_ASSIST_ROAD);
        itemList.add(AppUtils.getString(R.string.string_road_stakeout_skew_object));
        stakeTypeList.add(RoadStakeType.ROAD_STAKE_TYPE_SKEW_OJBECT);

        // The preselected row is the manager's current stake type, or -1 if that type is not in
        // the list.
        int selectedIndex = stakeTypeList.indexOf(
                RailwayStakeoutManager.getInstance().getStakeType());

        CustomInputActivity.SelectionListener selectionListener =
                new CustomInputActivity.SelectionListener() {
                    @Override
                    public void onSelected(String text, int selectedIndex) {
                        // Menu and display refresh only when setStakeType returns true; a false
                        // result still runs the steps below.
                        if (RailwayStakeoutManager.getInstance().setStakeType(
                                stakeTypeList.get(selectedIndex))) {
                            if (listener != null) {
                                listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_MENU);
                                listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_DISPLAY);
                            }
                        }

                        // Whatever the setStakeType result, the stakeout limit is set to
                        // 10000000000.0 and the mode to 0 on every pick.
                        StakeoutSettings.getInstance().setStakeoutLimit(10000000000.0);
                        StakeoutSettings.getInstance().setStakeoutMode(0);

                        // Point, transect, assist road and skew object each open a follow-up
                        // screen. Line (WAY) and skew bridge fall to default and open nothing.
                        switch (stakeTypeList.get(selectedIndex)) {
                            case ROAD_STAKE_TYPE_POINT:
                                AppUtils.startActivity(
                                        new Intent(AppUtils.context, RailwayStakeObjectNodeListActivity.class));
                                break;

                            case ROAD_STAKE_TYPE_TRANSECT:
                                AppUtils.startActivity(
                                        new Intent(AppUtils.context, RailwayStakeoutTransectSettingActivity.class));
                                break;

                            case ROAD_STAKE_TYPE_ASSIST_ROAD:
                                AppUtils.startActivity(
                                        new Intent(AppUtils.context, RailwayAssistRoadListActivity.class));
                                break;

                            case ROAD_STAKE_TYPE_SKEW_OJBECT:
                                AppUtils.startActivity(
                                        new Intent(AppUtils.context, RailwaySkewObjectLibraryManageActivity.class));
                                break;

                            default:
                                break;
                        }
                    }
                };

        // Same builder setup as the other selection dialogs: style 2, items, preselection,
        // listener, then show.
        CustomInputActivity.SelectionDialogBuilder builder =
                new CustomInputActivity.SelectionDialogBuilder(AppUtils.context);
        builder.setTitle(AppUtils.getString(R.string.string_stakeout_mode));
        builder.setStyle(2);
        builder.setItems(itemList);
        builder.setSelectedIndex(selectedIndex);
        builder.setListener(selectionListener);
        builder.show();
    }


    /**
     * Road stakeout option: what the road stakeout stakes (points, lines or cross sections).
     */
    private void showRoadOptionDialog() {
        final ArrayList<RoadStakeType> stakeTypeList = new ArrayList<>();
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add(AppUtils.getString(R.string.main_menu_survey_road_stakeout_point));
        stakeTypeList.add(RoadStakeType.ROAD_STAKE_TYPE_POINT);
        itemList.add(AppUtils.getString(R.string.main_menu_survey_road_stakeout_line));
        stakeTypeList.add(RoadStakeType.ROAD_STAKE_TYPE_WAY);
        itemList.add(AppUtils.getString(R.string.main_menu_survey_road_stakeout_cross_section));
        stakeTypeList.add(RoadStakeType.ROAD_STAKE_TYPE_TRANSECT);

        CustomInputActivity.SelectionDialogBuilder builder = new CustomInputActivity.SelectionDialogBuilder(AppUtils.context);
        builder.setTitle(AppUtils.getString(R.string.string_stakeout_type));
        builder.setStyle(2);
        builder.setItems(itemList);
        builder.setSelectedIndex(stakeTypeList.indexOf(RoadManager.getInstance().getStakeType()));
        builder.setListener(new CustomInputActivity.SelectionListener() {
            @Override
            public void onSelected(String text, int selectedIndex) {
                RoadManager.getInstance().setStakeType(stakeTypeList.get(selectedIndex));
                if (listener != null) {
                    listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_MENU);
                    listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_DISPLAY);
                }
            }
        });
        builder.show();
    }

    /**
     * Which point labels the map shows (name, code, height).
     */
    private void showLabelDisplayDialog(boolean bCad) {
        final SystemConfig config = SystemConfig.getInstance();
        final boolean[] checked = {config.isDisplayMapName(), config.isDisplayMapCode(), config.isDisplayMapHeight()};
        new android.app.AlertDialog.Builder(AppUtils.currentActivity)
                .setMultiChoiceItems(new String[]{AppUtils.getString(R.string.string_point_name_hint),
                        AppUtils.getString(R.string.string_point_code_hint), AppUtils.getString(R.string.string_h)}, checked,
                        (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                    config.setDisplayMapName(checked[0]);
                    config.setDisplayMapCode(checked[1]);
                    config.setDisplayMapHeight(checked[2]);
                    config.saveConfig();
                    if (bCad && MxCadProjector.cadActive) {
                        MxFunction.doCommand(MxCadCommandType.COMMAND_TYPE_CAD_REGEN_EX.getCommandName());
                    }
                    if (listener != null) {
                        listener.onMenuEvent(MenuEventType.EVENT_TYPE_REDRAW_MAP);
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    /**
     * Which layers the map shows: the layer screen, for the CAD drawing's layers on a CAD map.
     */
    private void showLayerDisplayDialog(boolean bCad) {
        Intent intent = new Intent(AppUtils.activity, LayerSettingActivity.class);
        intent.putExtra("MxCadLayer", bCad);
        AppUtils.startActivityForResult(intent, FunctionType.FUNCTION_TYPE_LAYER_DISPLAY.getCode());
    }

    /**
     * Prism search of a robotic total station: it aims at the prism (ATR) once the user confirms.
     */
    private void showPrismSearchDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(AppUtils.currentActivity, R.string.string_prompt,
                R.string.string_prompt_prism_search, R.string.button_ok, R.string.button_cancel);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view, DialogInterface dialog, int which) {
                TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().aimTarget(false));
            }

            @Override
            public void onCancel(View view, DialogInterface dialog, int which) {
            }
        });
        confirmDialog.show();
    }

    /**
     * Fits the map to the project's points.
     */
    private void fitExtent() {
        if (listener != null) {
            listener.onMenuEvent(MenuEventType.EVENT_TYPE_ZOOM_ALL);
        }
    }

  /* MenuActionDispatcher.3: */
  /*
   * Pushes a newly chosen coordinate sensor mode to the connected GNSS receiver. The mode is first
   * stored and saved in SystemConfig. The active command protocol from CommandManager then selects
   * one branch. QXWZ and GIM Mini get a direct call on a device handler or receiver object. Most
   * other protocols build an ordered list of CommandItem entries, each holding command text,
   * expected response, timeout and retry count, and hand it to CommandSender2, which is started
   * right after the list is set. Several branches also force the antenna mount type to Pole before
   * antenna height commands; if no branch matches, nothing is sent.
   */
  /**
   * Order matters: the mode is written and saved before any device command is built. The COMNAV,
   * JMS, IM19 and ALPHA branches read the mode back from SystemConfig instead of using sensorMode,
   * so they depend on this first step having run. The method returns nothing and inspects no
   * device reply itself.
   */
  public void applySensorMode(SensorMode sensorMode)
  {
    SystemConfig.getInstance().setSensorMode(sensorMode);
    SystemConfig.getInstance().saveConfig();

    // QXWZ takes an integer switch sent through the no-cache handler: 1 for INS and 0 for every
    // other mode.
    if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_QXWZ) {
      QxDeviceManager.getInstance().getNoCacheSendHandler().exeQxImuWork((sensorMode == SensorMode.MODE_SENSOR_INS ? 1 : 0));
    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_NMEA_GIM_MINI) {
      NmeaReceiverBase receiver = CommandSender.getInstance().getReceiver();
      if (receiver != null && receiver instanceof NmeaReceiverBase) {
        GimMiniReceiver receiverGim = (GimMiniReceiver) receiver;
        // GIM Mini uses a different code for the same choice: 2 for INS and 0 for any other mode.
        receiverGim.setInsMode((sensorMode == SensorMode.MODE_SENSOR_INS ? 2 : 0));
      }
    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GEO) {
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();
      CommandItem commandSetting = new CommandItem();
      // For GEO the SENSOR.FREQUENCY value doubles as the mode switch: the configured INS
      // frequency for INS, 0 for null, and 1 for any other mode. For example, an INS frequency of
      // 5 gives "SET,SENSOR.FREQUENCY,5".
      commandSetting.command = "SET,SENSOR.FREQUENCY," + (sensorMode == SensorMode.MODE_SENSOR_INS ? SystemConfig.getInstance().getInsFrequency() : (sensorMode == SensorMode.MODE_SENSOR_NULL ? 0 : 1));
      // The expected reply echoes the command, so with the example above the sender looks for
      // "@GNSS,SET,SENSOR.FREQUENCY,5,OK".
      commandSetting.response = StringUtils.format("@GNSS,%s,OK", commandSetting.command);
      commandSetting.timeout = 3;
      commandSetting.retryCount = 5;
      commandItemList.add(commandSetting);

      // setCommands comes before start so the sender runs this new list; the same
      // set-then-start pair ends every list-based branch below.
      CommandSender2.getInstance().setCommands(commandItemList);
      CommandSender2.getInstance().start();
    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SOUTH_SIC_INS) {
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();
      CommandItem commandSetting = new CommandItem();

      // SICTCM is set to OFF for null mode and to 1 otherwise. The response builds the same choice
      // with the condition inverted, so it always matches the command sent.
      commandSetting.command = "#SIC,,SET,GNSS.PSIC.SICTCM," + ((sensorMode == SensorMode.MODE_SENSOR_NULL) ? "OFF" : "1");
      commandSetting.response = "@SIC,,SET,GNSS.PSIC.SICTCM," + ((sensorMode != SensorMode.MODE_SENSOR_NULL) ? "1" : "OFF") + ",OK";
      commandSetting.timeout = 3;
      commandSetting.retryCount = 5;
      commandItemList.add(commandSetting);

      // Null mode restores plain NMEA output (GGA, GSA, ZDA) after SICTCM is switched off. The GGA
      // rate is the stored GPS frequency divided by 1000, so a stored 200 is formatted from 0.2.
      if (sensorMode == SensorMode.MODE_SENSOR_NULL) {
        CommandItem commandSetting2 = new CommandItem();
        commandSetting2.command =
            StringUtils.format("#sic,,set,gnss.nmea.gga,%s", StringUtils.formatDouble(SystemConfig.getInstance().getGpsFrequency() / 1000.0));
        commandSetting2.response =
            StringUtils.format("SIC,,SET,GNSS.NMEA.GGA,%s,OK", StringUtils.formatDouble(SystemConfig.getInstance().getGpsFrequency() / 1000.0));

        commandSetting2.retryCount = 3;
        commandSetting2.timeout = 5;
        commandSetting2.description = AppUtils.getString(R.string.command_function_set_data_output);
        commandItemList.add(commandSetting2);

        CommandItem commandSetting3 = new CommandItem();
        commandSetting3.command = "#sic,,set,gnss.nmea.gsa,1";
        commandSetting3.response = "SIC,,SET,GNSS.NMEA.GSA,1,OK";

        commandSetting3.retryCount = 3;
        commandSetting3.timeout = 5;
        commandSetting3.description = AppUtils.getString(R.string.command_function_set_data_output);
        commandItemList.add(commandSetting3);

        CommandItem commandSetting4 = new CommandItem();
        commandSetting4.command = "#sic,,set,gnss.nmea.zda,1";
        commandSetting4.response = "SIC,,SET,GNSS.NMEA.ZDA,1,OK";
        commandSetting4.retryCount = 3;
        commandSetting4.timeout = 5;
        commandSetting4.description = AppUtils.getString(R.string.command_function_set_data_output);
        commandItemList.add(commandSetting4);

      } else {
        // Any non-null mode stops all NMEA sentences first, then enables the SICPST output, and
        // the list keeps that order.
        CommandItem commandSetting5 = new CommandItem();
        commandSetting5.command = "#sic,,set,gnss.nmea.all,off";
        commandSetting5.response = "@SIC,,SET,GNSS.NMEA.ALL,OFF,OK";

        commandSetting5.retryCount = 3;
        commandSetting5.timeout = 5;
        commandSetting5.description = AppUtils.getString(R.string.command_function_set_data_output);
        commandItemList.add(commandSetting5);

        CommandItem commandSetting6 = new CommandItem();
        commandSetting6.command = "#SIC,,SET,GNSS.PSIC.SICPST,1";
        commandSetting6.response = "@SIC,,SET,GNSS.PSIC.SICPST,1,OK";

        commandSetting6.retryCount = 3;
        commandSetting6.timeout = 5;
        commandSetting6.description = AppUtils.getString(R.string.command_function_set_data_output);
        commandItemList.add(commandSetting6);
      }

      CommandSender2.getInstance().setCommands(commandItemList);
      CommandSender2.getInstance().start();

    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALLYNAV_V2 &&
               DeviceManager.getInstance().corsConfig.role == RoleType.Rover) {
      // The branch is entered only for an AllyNav V2 rover. For modes other than INS the list
      // stays empty but is still handed to the sender and started.
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();

      if (sensorMode == SensorMode.MODE_SENSOR_INS) {
        CommandItem commandConfig = new CommandItem();
        // The INS sequence is: enter config, set the lever arm, then SET ININIT. The list order is
        // the order the device receives them.
        commandConfig.command = "SYS CONFIG";
        commandConfig.response = "@SYS CONFIG";
        commandConfig.retryCount = 3;
        commandConfig.timeout = 9;
        commandConfig.description = AppUtils.getString(R.string.command_function_set_data_output);
        commandItemList.add(commandConfig);

        CommandItem commandSetting = new CommandItem();
        // The lever arm is the third ARMLEN component, with the first two fixed at 0. A lever arm
        // of 0.1 gives "SET ARMLEN 0,0,0.1000".
        commandSetting.command = StringUtils.format("SET ARMLEN 0,0,%.4f", AntennaSettingManager.getInstance().getLeverArm());
        commandSetting.response = "@SET ARMLEN";
        commandSetting.retryCount = 3;
        commandSetting.timeout = 9;
        commandSetting.description = AppUtils.getString(R.string.command_function_set_ant_height);
        commandItemList.add(commandSetting);

        CommandItem commandInit = new CommandItem();
        commandInit.command = "SET ININIT";
        commandInit.response = "@SET ININIT";
        commandInit.retryCount = 3;
        commandInit.timeout = 9;
        commandInit.description = AppUtils.getString(R.string.command_function_set_ant_height);
        commandItemList.add(commandInit);
      }

      CommandSender2.getInstance().setCommands(commandItemList);
      CommandSender2.getInstance().start();

    } else if ((CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALLYNAV || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALLYNAV_R10) &&
               DeviceManager.getInstance().corsConfig.role == RoleType.Rover) {
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();

      // An R10 in INS mode first gets a four-step UART setup (SET UART CONFIG, MODE4, CTRL0, SAVE
      // LIST). These items are added before the mode command so they run ahead of it.
      if (sensorMode == SensorMode.MODE_SENSOR_INS && CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALLYNAV_R10) {
        CommandItem commandItemMode1 = new CommandItem();
        commandItemMode1.command = "SET UART CONFIG";
        commandItemMode1.response = "@GEAN00;";
        commandItemMode1.retryCount = 3;
        commandItemMode1.timeout = 5;
        commandItemList.add(commandItemMode1);

        CommandItem commandItemMode2 = new CommandItem();
        commandItemMode2.command = StringUtils.format("MODE%d", 4);
        commandItemMode2.response = "@GEAN00;";
        commandItemMode2.retryCount = 3;
        commandItemMode2.timeout = 5;
        commandItemList.add(commandItemMode2);

        CommandItem commandItemMode3 = new CommandItem();
        commandItemMode3.command = "CTRL0";
        commandItemMode3.response = "@GEAN00;";
        commandItemMode3.retryCount = 3;
        commandItemMode3.timeout = 5;
        commandItemList.add(commandItemMode3);

        CommandItem commandItemMode4 = new CommandItem();
        commandItemMode4.command = "SAVE LIST";
        commandItemMode4.response = "@GEAN0103;";
        commandItemMode4.retryCount = 3;
        commandItemMode4.timeout = 5;
        commandItemList.add(commandItemMode4);
      }

      CommandItem commandMode = new CommandItem();
      String strPN = DeviceManager.getInstance().deviceState.partNumber;
      // the part number selects which INS command set the receiver understands
      if (strPN.length() > 8 && "086".equals(strPN.substring(4, 7))) {
        if ("31".equals(strPN.substring(2, 4))) {
          if (sensorMode == SensorMode.MODE_SENSOR_INS) {
            commandMode.command = "SET GYRO START";
          } else {
            commandMode.command = "SET GYRO STOP";
          }
        } else {
          if (sensorMode == SensorMode.MODE_SENSOR_INS) {
            commandMode.command = "CONFIG INS SLANTMEAS";
          } else {
            commandMode.command = "CONFIG INS DISABLE";
          }
        }
      } else {
        if (sensorMode == SensorMode.MODE_SENSOR_INS) {
          commandMode.command = "AT+FILTER_STOP=DISABLE";
        } else {
          commandMode.command = "AT+FILTER_STOP=ENABLE";
        }
      }
      // All three command families share the same expected reply, retry count and timeout.
      commandMode.response = "@GEAN00;";
      commandMode.retryCount = 3;
      commandMode.timeout = 5;
      commandItemList.add(commandMode);

      // Antenna height commands from CommandManager are appended after the mode command, so they
      // follow it. In this branch they are sent for every mode, not only INS.
      commandItemList.addAll(
          CommandManager.getInstance().getAntennaHeightCommands(AntennaSettingManager.getInstance().getMeasuredHeight(), AntennaSettingManager.getInstance().getPoleHeight(), AntennaSettingManager.getInstance().getLeverArm()));

      CommandSender2.getInstance().setCommands(commandItemList);
      CommandSender2.getInstance().start();
    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TERSUS) {
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();

      CommandItem commandItem = new CommandItem();
      // Tilt mode on Tersus needs a pole mount. The mount type is forced to Pole and saved before
      // the pole height goes into the command, so a pole height of 1.8 gives "tilt on 1.8000".
      if (sensorMode == SensorMode.MODE_SENSOR_INS) {
        MountType mountType = AntennaSettingManager.getInstance().getMountType();
        if (mountType != MountType.Pole) {
          AntennaSettingManager.getInstance().setMountType(MountType.Pole);
          AntennaSettingManager.getInstance().save();
        }

        commandItem.command = StringUtils.format("tilt on %.4f", AntennaSettingManager.getInstance().getPoleHeight());
      } else {
        commandItem.command = "tilt off";
      }
      // One response prefix covers both tilt on and tilt off.
      commandItem.response = "<tilt";
      commandItem.retryCount = 3;
      commandItem.timeout = 9;
      commandItemList.add(commandItem);

      CommandSender2.getInstance().setCommands(commandItemList);
      CommandSender2.getInstance().start();
    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_COMNAV) {
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();

      // switch INS RTK on or off
      CommandItem commandItem = new CommandItem();
      // COMNAV sends everything as one multi-line item. The log period is the reciprocal of the
      // INS frequency, so a frequency of 5 gives a period of 0.2 for BESTPOSB and both tilt logs.
      // The insrtkstatusb log stays fixed at 0.20.
      if (SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS) {
        commandItem.command = StringUtils.format("set insrtk on\r\n"
                                          + "LOG BESTPOSB ONTIME %s\r\n"
                                          + "log insrtkstatusb ontime 0.20\r\n"
                                          + "log tiltcompensationparab ontime %s\r\n"
                                          + "log tiltsensorstatusb ontime %s\r\n"
                                          + "insrtk reset",
                                      StringUtils.formatDouble(1.0 / SystemConfig.getInstance().getInsFrequency(), true),
                                      StringUtils.formatDouble(1.0 / SystemConfig.getInstance().getInsFrequency(), true),
                                      StringUtils.formatDouble(1.0 / SystemConfig.getInstance().getInsFrequency(), true));
      } else {
        // Leaving INS restores BESTPOSB at the GPS rate (stored value divided by 1000) and stops
        // the three INS logs before turning insrtk off.
        commandItem.command = StringUtils.format("LOG BESTPOSB ONTIME %s\r\n"
                                          + "unlog insrtkstatusb\r\n"
                                          + "unlog tiltcompensationparab\r\n"
                                          + "unlog tiltsensorstatusb\r\n"
                                          + "set insrtk off",
                                      StringUtils.formatDouble(SystemConfig.getInstance().getGpsFrequency() / 1000.0, true));
      }
      commandItem.response = "@GECNOK;";
      commandItem.retryCount = 3;
      commandItem.timeout = -1;
      commandItemList.add(commandItem);

      CommandSender2.getInstance().setCommands(commandItemList);
      CommandSender2.getInstance().start();
    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_JMS) {
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();

      CommandItem commandItem = new CommandItem();
      if (SystemConfig.getInstance().getSensorMode() != SensorMode.MODE_SENSOR_INS) {
        if (SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS) {
          commandItem.command = CommandBuilder.wrapCommand("JMS,SET,GNSS.IMU.ENABLE");
        } else {
          commandItem.command = CommandBuilder.wrapCommand("JMS,SET,GNSS.IMU.RESET");
        }
        // The response is a prefix shared by the ENABLE and RESET forms of the IMU command.
        commandItem.response = "@JMS,SET,GNSS.IMU.";
        commandItem.retryCount = 3;
        commandItem.timeout = 9;
        commandItemList.add(commandItem);
      } else {
        // In INS mode JMS gets no IMU command. The mount is only forced to Pole and saved, and
        // then the antenna height commands are queued.
        MountType mountType = AntennaSettingManager.getInstance().getMountType();
        if (mountType != MountType.Pole) {
          AntennaSettingManager.getInstance().setMountType(MountType.Pole);
          AntennaSettingManager.getInstance().save();
        }

        commandItemList.addAll(
            CommandManager.getInstance().getAntennaHeightCommands(AntennaSettingManager.getInstance().getMeasuredHeight(), AntennaSettingManager.getInstance().getPoleHeight(), AntennaSettingManager.getInstance().getLeverArm()));
      }

      CommandSender2.getInstance().setCommands(commandItemList);
      CommandSender2.getInstance().start();
    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_NMEA_IM19) {
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();

      CommandItem commandItem = new CommandItem();
      // IM19 uses the same AT filter switch as the non-086 AllyNav parts: filter disabled for INS
      // and enabled otherwise.
      if (SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS) {
        commandItem.command = "AT+FILTER_STOP=DISABLE";
      } else {
        commandItem.command = "AT+FILTER_STOP=ENABLE";
      }
      commandItem.response = "@GEOK;";
      commandItem.retryCount = 3;
      commandItem.timeout = -1;
      commandItemList.add(commandItem);

      // Antenna height commands follow the filter command only in INS mode.
      if (SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS) {
        commandItemList.addAll(
            CommandManager.getInstance().getAntennaHeightCommands(AntennaSettingManager.getInstance().getMeasuredHeight(), AntennaSettingManager.getInstance().getPoleHeight(), AntennaSettingManager.getInstance().getLeverArm()));
      }

      CommandSender2.getInstance().setCommands(commandItemList);
      CommandSender2.getInstance().start();

    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA) {
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();
      // Unicore boards toggle IMU.SLANTAPB with no height step. Other boards toggle IMU.NAVI and,
      // in INS mode, also get the pole height.
      if (DeviceManager.getInstance().getReceiverType() == ReceiverType.TYPE_UNICORE) {
        CommandItem commandSetting = new CommandItem();
        commandSetting.command =
            StringUtils.format("SET,IMU.SLANTAPB,%s", SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS ? "ON" : "OFF");
        // The reply echoes the command, so "SET,IMU.SLANTAPB,ON" expects
        // "@GNSS,SET,IMU.SLANTAPB,ON,OK".
        commandSetting.response = StringUtils.format("@GNSS,%s,OK", commandSetting.command);
        commandSetting.retryCount = 3;
        commandSetting.timeout = 5;
        commandItemList.add(commandSetting);
      } else {
        CommandItem commandSetting = new CommandItem();
        commandSetting.command = StringUtils.format("SET,IMU.NAVI,%s", SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS ? "ON" : "OFF");
        commandSetting.response = StringUtils.format("@GNSS,%s,OK", commandSetting.command);
        commandSetting.retryCount = 3;
        commandSetting.timeout = 5;
        commandItemList.add(commandSetting);

        if (SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS) {
          CommandItem commandHeight = new CommandItem();
          MountType mountType = AntennaSettingManager.getInstance().getMountType();
          if (mountType != MountType.Pole) {
            AntennaSettingManager.getInstance().setMountType(MountType.Pole);
            AntennaSettingManager.getInstance().save();
          }
          // Pole mount is forced and saved before the pole height is read for the command, so the
          // device and the saved settings agree.
          commandHeight.command = StringUtils.format("SET,DEVICE.POLE_HEIGHT,%s", StringUtils.formatDouble(AntennaSettingManager.getInstance().getPoleHeight(), true));
          commandHeight.response = StringUtils.format("@GNSS,%s,OK", commandHeight.command);
          commandHeight.retryCount = 3;
          commandHeight.timeout = 5;
          commandItemList.add(commandHeight);
        }
      }

      CommandSender2.getInstance().setCommands(commandItemList);
      CommandSender2.getInstance().start();

    } else if (sensorMode == SensorMode.MODE_SENSOR_INS && DeviceManager.getInstance().corsConfig.role == RoleType.Rover) {
      if (CommandManager.getInstance().getCommandType().isPoleMountRequired()) {
        MountType mountType = AntennaSettingManager.getInstance().getMountType();
        if (mountType != MountType.Pole) {
          AntennaSettingManager.getInstance().setMountType(MountType.Pole);
          AntennaSettingManager.getInstance().save();
        }
      }

      final ArrayList<CommandItem> commandItemList = new ArrayList<>();
      commandItemList.addAll(
          CommandManager.getInstance().getAntennaHeightCommands(AntennaSettingManager.getInstance().getMeasuredHeight(), AntennaSettingManager.getInstance().getPoleHeight(), AntennaSettingManager.getInstance().getLeverArm()));

      CommandSender2.getInstance().setCommands(commandItemList);
      CommandSender2.getInstance().start();
    }
  }

  /* MenuActionDispatcher.4: */
  /*
   * Runs survey menu actions on the current activity: recording a point (with a stakeout tolerance
   * check before it), entering a railway auxiliary-road offset, and choosing which tilt-survey setup
   * screen to open. checkStakeoutLimit leads to recordPoint, either directly or after the user
   * confirms a point that lies outside the limit. recordPoint either hands recording to a GIM Mini
   * receiver or fills and commits the shared BaseRecord singleton. All dialogs and intents use
   * AppUtils.currentActivity, so an activity must be current when any method runs. Value callbacks
   * go out through an optional SurveyMenuListener.
   */

    /**
     * Shows a cancelable prompt with only an OK button; recordPoint uses it to explain why it
     * returned without recording.
     */
    protected void showMessage(String strMessage)
    {
        ConfirmDialog dialog = new ConfirmDialog(AppUtils.currentActivity, AppUtils.getString(R.string.string_prompt), strMessage, AppUtils.getString(R.string.button_ok), null);
        dialog.setCancelable(true);
        dialog.show();
    }

    //输入偏距
    public void showRailwayOffsetInput()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(AppUtils.currentActivity);
        // Inflated without a parent, so the layout is attached only through the dialog.
        View dlgview				  = layoutInflater.inflate(R.layout.layout_input_offset, null, false);

        final CustomEditTextLayout editText_Offset = (CustomEditTextLayout) dlgview.findViewById(R.id.editText_Offset);

        ConfirmDialog dialog = new ConfirmDialog(AppUtils.currentActivity,
                dlgview,
                AppUtils.getString(R.string.label_railway_auxiliary_road),
                AppUtils.getString(R.string.button_ok),
                AppUtils.getString(R.string.button_cancel));
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener()
        {
            @Override
            public void onConfirm(View v, DialogInterface dlg, int which)
            {
                // The value from getUnitDoubleValue is added to the auxiliary-road offsets, and
                // the int that addOffset returns is passed straight to setAuxiliaryRoad, so the
                // new offset becomes the active auxiliary road as soon as it is added.
                int nOffset = RailwayStakeoutManager.getInstance().getAuxiliaryRoads().addOffset(editText_Offset.getUnitDoubleValue());
                RailwayStakeoutManager.getInstance().setAuxiliaryRoad(nOffset);
            }

            @Override
            public void onCancel(View v, DialogInterface dlg, int which)
            {
            }
        });
        // Not cancelable, so the dialog closes only through OK or Cancel; Cancel adds nothing.
        dialog.setCancelable(false);
        dialog.show();
    }

    //打点前校验
    public void checkStakeoutLimit()
    {
        // Stays null outside point-stakeout mode, so every other work mode skips the tolerance
        // check and records at once.
        tagStakeResult tagResult = null;
        if (SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT)
        {
            tagResult = PointDataManager.getInstance().getStakeResult();
        }

        //超出放样限差
        if (null != tagResult && tagResult.getDistance() > StakeoutSettings.getInstance().getStakeoutLimit())
        {
            // The stake values are converted through the project distance unit only for display,
            // and each is followed by its unit symbol.
            UnitType unit = ProjectManager2.getInstance().getLengthUnit();

            LayoutInflater layoutInflater        = LayoutInflater.from(AppUtils.currentActivity);
            View           dlgview               = layoutInflater.inflate(R.layout.layout_stakeout_limit_prompt, null, false);

            TextView textView_Prompt = (TextView)dlgview.findViewById(R.id.textView_Prompt);
            textView_Prompt.setVisibility(View.VISIBLE);
            // Builds four CRLF-separated lines: distance, north difference, east difference and
            // height difference.
            textView_Prompt.setText(StringUtils.format("%s:%s\r\n%s:%s\r\n%s:%s\r\n%s:%s",
                    AppUtils.getString(R.string.string_distance), StringUtils.formatDouble(unit.convertFromMeters(tagResult.getDistance())) + unit.getSymbol(),
                    AppUtils.getString(R.string.string_display_bar_transect_diff_north), StringUtils.formatDouble(unit.convertFromMeters(tagResult.getDeltaNorth())) + unit.getSymbol(),
                    AppUtils.getString(R.string.string_display_bar_transect_diff_east), StringUtils.formatDouble(unit.convertFromMeters(tagResult.getDeltaEast())) + unit.getSymbol(),
                    AppUtils.getString(R.string.string_display_bar_height_diff), StringUtils.formatDouble(unit.convertFromMeters(tagResult.getDeltaHeight())) + unit.getSymbol()));

            ConfirmDialog dialog = new ConfirmDialog(AppUtils.currentActivity,
                    dlgview,
                    AppUtils.getString(R.string.string_prompt),
                    AppUtils.getString(R.string.button_continue),
                    AppUtils.getString(R.string.button_cancel));
            // Continue records the out-of-tolerance point anyway; Cancel records nothing.
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener()
            {
                @Override
                public void onConfirm(View v, DialogInterface dlg, int which)
                {
                    recordPoint();
                }

                @Override
                public void onCancel(View v, DialogInterface dlg, int which)
                {
                }
            });
            dialog.show();
        }
        else
        {
            recordPoint();
        }
    }

    //记录点
    public void recordPoint()
    {
        //GIM Mini设备由接收机执行打点
        if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_GIM_MINI)
        {
            NmeaReceiverBase nmeaReceiverBase = CommandSender.getInstance().getReceiver();
            if (nmeaReceiverBase instanceof GimMiniReceiver)
            {
                GimMiniReceiver gimMiniReceiver = (GimMiniReceiver) nmeaReceiverBase;
                if (gimMiniReceiver.isReady())
                {
                    gimMiniReceiver.triggerRecord();
                }
            }
        }
        else
        {
            if (DeviceSetting.laserEnabled)
            {
                //当激光没有倾斜状态时,不接收激光数据
                if (0 >= (LocationManager.getInstance().getTiltState() & 0x02))
                {
                    showMessage(AppUtils.getString(R.string.string_ins_status_not_Ready));
                    return;
                }

                //过滤重复数据
                LaserIntersectCalculateLayout layout = (LaserIntersectCalculateLayout)AppUtils.currentActivity.findViewById(R.id.laserIntersectCalculateLayout);
                // Recording stops with the collected message only when the laser intersection
                // layout exists, is visible and is already full; a missing or hidden layout does
                // not block it.
                if (null != layout && layout.getVisibility() == View.VISIBLE && layout.isFull())
                {
                    showMessage(AppUtils.getString(R.string.string_collected));
                    return;
                }

                //GOOD_SURVEY设备激光交会, 发送指令
                if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_GOOD_SURVEY)
                {
                    // Only GOOD_SURVEY devices get this CRLF-terminated command, and the local
                    // record still follows right after it is sent.
                    CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.formatCommand("laser,3")));
                }
            }

            // The attached value is reset to zero with empty text before record() runs, so each
            // record is saved with it rather than with the value left from the previous one. The
            // code already set on BaseRecord is kept.
            BaseRecord.getInstance().setAttachedValue(0.0, "");
            BaseRecord.getInstance().record();
        }
    }

    //对中杆设置
    public void openTiltSurveyInitialize()
    {
        Intent intent;

        // The checks run in order and the first match wins, so the 0x0400 tilt-state bit selects
        // the magnetic screen ahead of any protocol check; some branches ask SensorType for the
        // command type and others ask CommandManager.
        if (0 < (LocationManager.getInstance().getTiltState() & 0x0400))
        {
            intent = new Intent(AppUtils.currentActivity, TiltSurveyMagneticActivity.class);
        }
        else if (SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX || SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)
        {
            intent = new Intent(AppUtils.currentActivity, TiltSurveyInitializeActivity_Fmi.class);
        }
        else if (SensorType.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_COMNAV || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_JMS)
        {
            intent = new Intent(AppUtils.currentActivity, TiltSurveyInitializeActivity_ComNav.class);
        }
        else if (SensorType.getInstance().getCommandType().isHiTargetV2())
        {
            intent = new Intent(AppUtils.currentActivity, TiltSurveyInitializeActivity_HiTarget.class);
        }
        else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA
                || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SINGULAR
                || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SINGULAR_P2)
        {
            // For the ALPHA, SINGULAR and SINGULAR_P2 command sets the receiver type decides:
            // Unicore receivers get their own screen, and any other receiver falls back to the
            // generic one.
            ReceiverType device_Receiver = DeviceManager.getInstance().getReceiverType();
            if(device_Receiver == ReceiverType.TYPE_UNICORE)
            {
                intent = new Intent(AppUtils.currentActivity, TiltSurveyInitializeActivity_Unicore.class);
            }
            else
            {
                intent = new Intent(AppUtils.currentActivity, TiltSurveyInitializeActivity.class);
            }
        }
        else
        {
            // Any unmatched protocol uses the generic initialization screen, so intent is always
            // assigned before startActivity.
            intent = new Intent(AppUtils.currentActivity, TiltSurveyInitializeActivity.class);
        }
        AppUtils.startActivity(intent);
    }

    /**
     * Forwards a value and its text to onAngleSet; they are dropped when no listener is set.
     */
    public void notifyValue(double value, String text)
    {
        if(listener!= null)
        {
            listener.onAngleSet(value, text);
        }
    }

  /* MenuActionDispatcher.5: */
  /*
   * Turns a numeric menu code from the survey screen into an action. handleFunction converts the
   * code to a FunctionType, and one large switch then does one of several things: it changes shared
   * settings and singletons directly, shows a dialog, sends an instrument command, or prepares an
   * Intent. Each branch records what it needs afterwards in local flags. A single tail section then
   * launches the prepared Intent and raises refresh events on the SurveyMenuListener in a fixed
   * order: menu, display, map. The listener is the only link back to the screen and its
   * DrawPanelView, so branches that need the map check it first, and many return early without it.
   */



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
            case FUNCTION_TYPE_CAD_DRAW_SQUARE:
            case FUNCTION_TYPE_CAD_DRAW_SQUARE_CENTER:
            case FUNCTION_TYPE_CAD_DRAW_TEXT:
            case FUNCTION_TYPE_CAD_DRAW_IMAGE:
            case FUNCTION_TYPE_CAD_DRAW_LINE:
            case FUNCTION_TYPE_CAD_DRAW_POLYLINE:
            case FUNCTION_TYPE_CAD_DRAW_RECT:
            case FUNCTION_TYPE_CAD_DRAW_RECT_CENTER:
            case FUNCTION_TYPE_CAD_DRAW_POLYGON:
            case FUNCTION_TYPE_CAD_DRAW_CIRCLE:
            case FUNCTION_TYPE_CAD_DRAW_CIRCLE_3P:
            case FUNCTION_TYPE_CAD_DRAW_ARC:
            case FUNCTION_TYPE_CAD_DRAW_B_SPLINE:
            // All drawing functions share one block. The inner switch maps each FunctionType to
            // the matching EntityType, which is then passed to hideDialog so the screen can begin
            // drawing that entity.
            case FUNCTION_TYPE_CAD_DRAW_SPLINE: {
                EntityType entityType = EntityType.ENTITY_TYPE_NULL;
                switch (nFunctionType) {
                    case FUNCTION_TYPE_CAD_DRAW_SQUARE:// 画正方形(顶点)
                        entityType = EntityType.ENTITY_TYPE_SQUARE;
                        break;
                    case FUNCTION_TYPE_CAD_DRAW_SQUARE_CENTER:// 画正方形(中心点)
                        entityType = EntityType.ENTITY_TYPE_SQUARE_CENTER;
                        break;
                    case FUNCTION_TYPE_CAD_DRAW_TEXT:// 文本
                        entityType = EntityType.ENTITY_TYPE_CAD_TEXT;
                        break;
                    case FUNCTION_TYPE_CAD_DRAW_IMAGE:// 图片
                        entityType = EntityType.ENTITY_TYPE_CAD_IMAGE;
                        break;
                    case FUNCTION_TYPE_CAD_DRAW_LINE:// 画线
                        entityType = EntityType.ENTITY_TYPE_CAD_LINE;
                        break;
                    case FUNCTION_TYPE_CAD_DRAW_POLYLINE:// 画多义线
                        entityType = EntityType.ENTITY_TYPE_CAD_POLYLINE;
                        break;
                    case FUNCTION_TYPE_CAD_DRAW_RECT:// 画矩形(基点)
                        entityType = EntityType.ENTITY_TYPE_RECT_BASE;
                        break;
                    case FUNCTION_TYPE_CAD_DRAW_RECT_CENTER:// 画矩形(中心点)
                        entityType = EntityType.ENTITY_TYPE_RECT_CENTER;
                        break;
                    case FUNCTION_TYPE_CAD_DRAW_POLYGON:// 画多边形
                        entityType = EntityType.ENTITY_TYPE_CAD_POLYGON;
                        break;
                    case FUNCTION_TYPE_CAD_DRAW_CIRCLE:// 画圆(半径)
                        entityType = EntityType.ENTITY_TYPE_CAD_CIRCLE;
                        break;
                    case FUNCTION_TYPE_CAD_DRAW_CIRCLE_3P:// 画圆(3点)
                        entityType = EntityType.ENTITY_TYPE_CIRCLE_3P;
                        break;
                    case FUNCTION_TYPE_CAD_DRAW_ARC:// 画圆弧(3点)
                        entityType = EntityType.ENTITY_TYPE_ARC_3P;
                        break;
                    case FUNCTION_TYPE_CAD_DRAW_B_SPLINE:// B样条曲线
                        entityType = EntityType.ENTITY_TYPE_CAD_BSPLINE;
                        break;
                    case FUNCTION_TYPE_CAD_DRAW_SPLINE:// 贝塞尔曲线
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
            case FUNCTION_TYPE_CAD_TOOL_2CIRCLE_INTERSECT_POINT://两圆交点计算
            case FUNCTION_TYPE_CAD_TOOL_4POINT_INTERSECT_POINT://四点交点计算
            case FUNCTION_TYPE_CAD_TOOL_4PT://四参数交点计算
            case FUNCTION_TYPE_CAD_TOOL_OBJECT_INTERSECT_POINT: //对象交点计算
            case FUNCTION_TYPE_CAD_TOOL_LINE_OFFSET_POINT: //BD偏移点
            case FUNCTION_TYPE_CAD_TOOL_ENTITY_OFFSET: //测量点偏移
            case FUNCTION_TYPE_CAD_TOOL_LINE_DIVIDE_POINT: //线等分
            case FUNCTION_TYPE_CAD_TOOL_DISTANCE_POINT: //距离单点
            case FUNCTION_TYPE_CAD_TOOL_LINE_INVERT: // 线伸缩
            case FUNCTION_TYPE_CAD_TOOL_LINE_EXTEND:
            case FUNCTION_TYPE_CAD_TOOL_AREA_DIVISION_POINT: //面积等分
            case FUNCTION_TYPE_CAD_TOOL_SUB_RECT://矩形加减
            case FUNCTION_TYPE_CAD_DRAW_RECT_OFFSET://画矩形
            case FUNCTION_TYPE_CAD_DRAW_SQUARE_OFFSET://画正方形
            case FUNCTION_TYPE_CAD_TOOL_EXTEND_POINT: //线伸长
            case FUNCTION_TYPE_CAD_TOOL_OFFSET_POINT: // 绘图偏移
            case FUNCTION_TYPE_CAD_TOOL_DIVIDE_POINT: // 绘图等分
            case FUNCTION_TYPE_CAD_TOOL_2PT_2LINE://2点2距离点
            case FUNCTION_TYPE_CAD_TOOL_2PT_2ANGLE://2点2角度
            case FUNCTION_TYPE_CAD_TOOL_2PT_LINE_ANGLE://2点1距离、1角度
            case FUNCTION_TYPE_CAD_TOOL_RECT_OFFSET_POINT: // 矩形偏移
            case FUNCTION_TYPE_CAD_TOOL_SQUARE_OFFSET_POINT: // 正方形偏移
            case FUNCTION_TYPE_CAD_MULTI_SELECT: //多点删除
            case FUNCTION_TYPE_CAD_TOOL_MEASURE_DISTANCE: //距离测量
            case FUNCTION_TYPE_CAD_TOOL_MEASURE_ANGLE: //角度测量
            // Computation and edit tools share one block that ends in a single onDataReceived
            // call. Tools marked as toggles send ENTITY_TYPE_NULL when EditToolManager already
            // reports the same tool, and they ask for a menu refresh so the menu can reflect the
            // new on/off state.
            case FUNCTION_TYPE_CAD_TOOL_MEASURE_OBJECT_DISTANCE: //目标长度测量
            {
                // Defaults to ENTITY_TYPE_NULL, which is also what a toggle sends when it is
                // switched off.
                EntityType toolType = EntityType.ENTITY_TYPE_NULL;

                switch (nFunctionType) {
                    case FUNCTION_TYPE_CAD_TOOL_2CIRCLE_INTERSECT_POINT://两圆交点计算
                        toolType = EntityType.ENTITY_TYPE_TOOLS_2CIRCLE_INTERSECT_POINT;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_4POINT_INTERSECT_POINT://四点交点计算
                    case FUNCTION_TYPE_CAD_TOOL_4PT://四参数交点计算
                        // Both the four-point and the four-parameter functions map to the same
                        // intersection tool. If that tool is already active, pressing either one
                        // sends ENTITY_TYPE_NULL; for example, pressing the four-parameter entry
                        // while the four-point tool runs turns it off rather than switching to the
                        // other.
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_TOOLS_4_POINTS_INTERSECT_POINT)
                            toolType = EntityType.ENTITY_TYPE_TOOLS_4_POINTS_INTERSECT_POINT;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_OBJECT_INTERSECT_POINT: //对象交点计算
                        toolType = EntityType.ENTITY_TYPE_TOOLS_OBJECT_INTERSECT_POINT;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_LINE_OFFSET_POINT: //BD偏移点
                        toolType = EntityType.ENTITY_TYPE_TOOLS_DIST_OFFSET_POINT;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_ENTITY_OFFSET: //测量点偏移
                        toolType = EntityType.ENTITY_TYPE_TOOLS_ENTITY_OFFSET;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_LINE_DIVIDE_POINT: //线等分
                        toolType = EntityType.ENTITY_TYPE_TOOLS_LINE_DIVIDE_POINT;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_DISTANCE_POINT: //距离单点
                        toolType = EntityType.ENTITY_TYPE_TOOLS_DISTANCE_POINT;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_LINE_INVERT: // 线伸缩
                        toolType = EntityType.ENTITY_TYPE_TOOLS_LINE_INVERT;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_LINE_EXTEND:
                        toolType = EntityType.ENTITY_TYPE_TOOLS_LINE_EXTEND;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_AREA_DIVISION_POINT: //面积等分
                        toolType = EntityType.ENTITY_TYPE_TOOLS_AREA_DIVISION_POINT;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_SUB_RECT://矩形加减
                        // Same toggle rule as above: a second press while
                        // ENTITY_TYPE_TOOLS_SUB_RECT is active leaves toolType as
                        // ENTITY_TYPE_NULL.
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_TOOLS_SUB_RECT)
                            toolType = EntityType.ENTITY_TYPE_TOOLS_SUB_RECT;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_CAD_DRAW_RECT_OFFSET://画矩形
                        // The function named square draw maps to ENTITY_TYPE_RECT_DRAW, and the
                        // next case does the reverse; the comments follow the FunctionType names,
                        // and the mapping is what the code applies.
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_RECT_DRAW)
                            toolType = EntityType.ENTITY_TYPE_RECT_DRAW;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_CAD_DRAW_SQUARE_OFFSET://画正方形
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_SQUARE_DRAW)
                            toolType = EntityType.ENTITY_TYPE_SQUARE_DRAW;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_EXTEND_POINT: //线伸长
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_TOOLS_EXTEND_POINT)
                            toolType = EntityType.ENTITY_TYPE_TOOLS_EXTEND_POINT;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_OFFSET_POINT: // 绘图偏移
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_TOOLS_OFFSET_POINT)
                            toolType = EntityType.ENTITY_TYPE_TOOLS_OFFSET_POINT;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_DIVIDE_POINT: // 绘图等分
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_TOOLS_DIVIDE_POINT)
                            toolType = EntityType.ENTITY_TYPE_TOOLS_DIVIDE_POINT;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_2PT_2LINE://2点2距离点
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_TOOLS_2PT_2LINE)
                            toolType = EntityType.ENTITY_TYPE_TOOLS_2PT_2LINE;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_2PT_2ANGLE://2点2角度
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_TOOLS_2PT_2ANGLE)
                            toolType = EntityType.ENTITY_TYPE_TOOLS_2PT_2ANGLE;
                        bMenuChanged = true;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_2PT_LINE_ANGLE://2点1距离、1角度
                        if (EditToolManager.getInstance().getToolType() != EntityType.ENTITY_TYPE_TOOLS_2PT_LINE_ANGLE)
                            toolType = EntityType.ENTITY_TYPE_TOOLS_2PT_LINE_ANGLE;
                        bMenuChanged = true;
                        break;
                    // Tools from here to the end of this block always send their EntityType, with
                    // no toggle check and no menu refresh.
                    case FUNCTION_TYPE_CAD_TOOL_RECT_OFFSET_POINT: // 矩形偏移
                        toolType = EntityType.ENTITY_TYPE_TOOLS_RECT_OFFSET_POINT;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_SQUARE_OFFSET_POINT: // 正方形偏移
                        toolType = EntityType.ENTITY_TYPE_TOOLS_SQUARE_OFFSET_POINT;
                        break;
                    case FUNCTION_TYPE_CAD_MULTI_SELECT: //多点删除
                        toolType = EntityType.ENTITY_TYPE_MULTI_DELETE;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_MEASURE_DISTANCE: //距离测量
                        toolType = EntityType.ENTITY_TYPE_TOOLS_MEASURE_DISTANCE;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_MEASURE_ANGLE: //角度测量
                        toolType = EntityType.ENTITY_TYPE_TOOLS_MEASURE_ANGLE;
                        break;
                    case FUNCTION_TYPE_CAD_TOOL_MEASURE_OBJECT_DISTANCE: //目标长度测量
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
            case FUNCTION_FINISH://退出程序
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
            case FUNCTION_TYPE_ZOOM_ALL: // 全图显示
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
            case FUNCTION_TYPE_GIS_ENTITY_SELECT:// 选择实体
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
            case FUNCTION_TYPE_ANTENNA_SETTING:
                // Launched with the fixed request code 1557 instead of the function code, so any
                // result arrives under that number.
                AppUtils.startActivityForResult(new Intent(AppUtils.activity, SettingRoverAntennaActivity.class), 1557);
                break;
            case FUNCTION_TYPE_TPS_ANTENNA_SETTING: //仪器高
                AppUtils.startActivityForResult(new Intent(AppUtils.activity, TpsSurveyHeightSettingActivity.class), 1557);
                break;
            case FUNCTION_TYPE_TPS_REFLECTOR:
                showReflectorTypeDialog();
                break;
            case FUNCTION_TYPE_CODE_LIBRARY:
                showCodeSelector();
                break;
            case FUNCTION_TYPE_SHARE_CODE: //分享码
                // The share screen is started without asking for a result, while the download-code
                // screen below is started for a result keyed by its function code.
                intent = new Intent(AppUtils.activity, InputShareCodeActivity.class);
                break;
            case FUNCTION_TYPE_DOWNLOAD_CODE://输入下载码
                intent = new Intent(AppUtils.activity, InputDownloadCodeActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_DOWNLOAD_WFS://更新网络图层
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
                                        ProgressReporter.setProgress(80);
                                        double[] windows = listener.getDrawPanel().getScreenMapConvert().getExtent();
                                        // The extent array is passed as elements 0, 2, 1, 3, so
                                        // the parameter order of updateLayers differs from the
                                        // order in which getExtent returns its values.
                                        WfsManager.getInstance().updateLayers(windows[0], windows[2], windows[1], windows[3]);
                                        ProgressReporter.setProgress(enabled ? 99 : 98);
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
            case FUNCTION_TYPE_POINT_ADD: { //手动加点
                // Clearing the static editingPoint makes the add screen start a new point rather than
                // edit a leftover one.
                PointLibraryPointAddActivity.editingPoint = null;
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
            case FUNCTION_TYPE_SCREEN_SURVEY: //添加点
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
            case FUNCTION_TYPE_CAD_LAYER: //图层管理
                intent = new Intent(AppUtils.activity, LayerSettingActivity.class);
                if (listener != null) {
                    // The MxCadLayer extra is added only on the CAD panel, so the same layer
                    // screen can serve both map types.
                    if (listener.getDrawPanel() instanceof MxCadDrawPanelView)
                        intent.putExtra("MxCadLayer", true);
                }
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_BG_LAYER:
                intent = new Intent(AppUtils.activity, LayerSettingActivity.class);
                // The BgLayer extra opens the same layer screen for background layers.
                intent.putExtra("BgLayer", true);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_MX_CAD_OPEN:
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
            case FUNCTION_TYPE_CAD_TOOLS:
                // A menu container entry with no action; since no flag is set, nothing follows.
                break;
            case FUNCTION_TYPE_MX_CAD_CATCH: {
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
            case FUNCTION_TYPE_MX_SELECT_NODE: {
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
            case FUNCTION_TYPE_MX_EXTRACT_POINT: {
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
            case FUNCTION_TYPE_POINT_SEARCH: //搜点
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
            case FUNCTION_TYPE_TPS_OFFLINE_ENTER_ANGLE:// 设置度盘角度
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
            case FUNCTION_TYPE_TPS_OFFLINE_ENTER_DISTANCE: // 设置距离
                if (!TpsCommandSender.getInstance().isConnected())
                    return;

                intent = new Intent(AppUtils.activity, TpsEnterValueActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_POINT_UNDO:
            {
                // While the measuring tool holds points, this drops the last one and redraws;
                // otherwise the delete dialog is shown.
                if (MeasureManager.getInstance().removeLastPoint()) {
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
            case FUNCTION_TYPE_OFFSET_POINT_SURVEY: // 偏心计算
                // When offset-point mode is on, one press turns it off directly. When it is off,
                // the dialog is shown instead and no menu refresh is requested here.
                if (ProjectSettings.getInstance().isOffsetPointMode()) {
                    ProjectSettings.getInstance().setOffsetPointMode(false);
                    bMenuChanged = true;
                } else {
                    showOffsetPointDialog();
                }
                break;
            case FUNCTION_TYPE_SCREEN_CAD_TEXT: //添加文本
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
            case FUNCTION_TYPE_SCREEN_NAVIGATION_POINT:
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
            case FUNCTION_TYPE_STAKE_POINT: //选择目标点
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
            case FUNCTION_TYPE_SCREEN_AREA_MEASURE: //面积测量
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
                        MeasureManager.getInstance().setMode(ClickMode.MODE_CLICK_NULL);
                    } else {
                        // When switching from angle or distance measurement, the panel is cleared
                        // before the new mode is set, so the previous measurement is not carried
                        // into the area tool.
                        if (ClickMode.MODE_CLICK_TOOLS_ANGLE_MEASURE == drawPanelView.getScreenClickMode()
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
            case FUNCTION_TYPE_SCREEN_ANGLE_MEASURE: //角度测量
            {
                if (listener == null)
                    return;
                if (listener.getDrawPanel() != null) {
                    DrawPanelView drawPanelView = listener.getDrawPanel();
                    // Angle measurement follows the same rule: a second press ends it on both the
                    // panel and MeasureManager.
                    if (ClickMode.MODE_CLICK_TOOLS_ANGLE_MEASURE == drawPanelView.getScreenClickMode()) {
                        drawPanelView.clearClickMode();
                        MeasureManager.getInstance().setMode(ClickMode.MODE_CLICK_NULL);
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
            case FUNCTION_TYPE_SCREEN_DISTANCE_MEASURE: //距离测量
            {
                if (listener == null)
                    return;
                if (listener.getDrawPanel() != null) {
                    DrawPanelView drawPanelView = listener.getDrawPanel();
                    // Distance measurement follows the same rule, and it clears an area or angle
                    // measurement before it starts.
                    if (ClickMode.MODE_CLICK_TOOLS_DISTANCE_MEASURE == drawPanelView.getScreenClickMode()) {
                        drawPanelView.clearClickMode();
                        MeasureManager.getInstance().setMode(ClickMode.MODE_CLICK_NULL);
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
            case FUNCTION_TYPE_MX_CAD_UCS: //角改
                // Opens angle-correction parameters and expects a result under this function code.
                intent = new Intent(AppUtils.activity, MxCadCorrectParameterActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_MAP_BACKGROUND: {
                if (listener == null)
                    return;

                // The background-colour dialog exists only for the CAD panel; any other panel
                // returns without a refresh.
                if (listener.getDrawPanel() instanceof MxCadDrawPanelView) {
                    showBgColorDialog(true);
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
            case FUNCTION_TYPE_MX_REFRESH: //图面重生成
            {
                if (listener == null || !(listener.getDrawPanel() instanceof MxCadDrawPanelView))
                    return;

                // Queues a full regeneration on the CAD engine thread; the menu is refreshed at
                // once, without waiting for the command.
                MxFunction.doThreadCommand(MxCadCommandType.COMMAND_TYPE_CAD_REGEN_EX.getCode());
                bMenuChanged = true;
            }

            break;
            case FUNCTION_TYPE_MX_BLOCK: {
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
            case FUNCTION_TYPE_MOVE_CENTER_CANCEL: {
                if (listener != null) {
                    // Sets the auto-centre mode to 0 and saves it. This happens only when a
                    // listener exists, because only then is a menu refresh meaningful.
                    SystemConfig.getInstance().setAutoMoveCenter(0);
                    SystemConfig.getInstance().saveConfig();
                    bMenuChanged = true;
                }
            }
            break;
            case FUNCTION_TYPE_MOVE_CENTER:// 移动地图中心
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
            case FUNCTION_TYPE_MOVE_CENTER_AUTO:// 自动地图中心模式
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
            case FUNCTION_TYPE_OFFSET_POINT_CALIBRATION:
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
            case FUNCTION_TYPE_TOOL_ANGLE_CONVERT:// 角度录入
                // The input, conversion, area and calculator tools are started without a result.
                intent = new Intent(AppUtils.activity, ToolsInputAngleActivity.class);
                break;
            case FUNCTION_TYPE_TOOL_COORD_CONVERT:// 坐标转换计算
                intent = new Intent(AppUtils.activity, ToolsTransformCoordinateActivity.class);
                break;
            case FUNCTION_TYPE_TOOL_AREA_CALCULATE: // 面积计算
            {
                intent = new Intent(AppUtils.activity, ToolsAreaCalculateActivity.class);
                // ReturnToSurveyMain is true only when a listener with a draw panel exists, and
                // false otherwise.
                intent.putExtra("ReturnToSurveyMain", (listener == null || listener.getDrawPanel() == null) ? false : true);
            }
            break;
            case FUNCTION_TYPE_TOOL_CALCULATOR: // 内置计算器
            {
                intent = new Intent(AppUtils.activity, ToolsCalculatorActivity.class);
            }
            break;
            case FUNCTION_TYPE_TOOL_AZIMUTH_DIST://方位角计算
                // The calculators from here on are started for a result under their own function
                // code, so the survey screen can receive what they compute.
                intent = new Intent(AppUtils.activity, ToolsAzimuthAngleActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOL_ANGLE_OFFSET://偏角计算
                intent = new Intent(AppUtils.activity, ToolsOffSetAngleActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOL_SPACE_DIST://空间距离计算
                intent = new Intent(AppUtils.activity, ToolsSpaceDistanceActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOL_INTERSECT_ANGLE:// 四点夹角计算
                intent = new Intent(AppUtils.activity, ToolsIncludedAngleActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOL_COORD_CALCULATE_4PT:// 四点计算
                intent = new Intent(AppUtils.activity, ToolsFourKnownPointCalculateActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_2LINE:// 2点2条线计算
                intent = new Intent(AppUtils.activity, ToolsTwoPointTwoLineCalculateActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_2ANGLE:// 2点2角度计算
                intent = new Intent(AppUtils.activity, ToolsTwoPointTwoAngleCalculateActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_LINE_ANGLE:// 2点角度距离计算
                intent = new Intent(AppUtils.activity, ToolsTwoPointLineAngleCalculateActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOL_COORD_CALCULATE_OFFSET_POINT:// 偏心计算
                intent = new Intent(AppUtils.activity, ToolsOffsetPointCalculateActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOL_COORD_CALCULATE_EXTEND_POINT:// 延长计算
                intent = new Intent(AppUtils.activity, ToolsExtendPointCalculateActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_TOOL_COORD_CALCULATE_EQUAL_POINT:// 等分计算
                intent = new Intent(AppUtils.activity, ToolsEqualPointCalculateActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_OFFSET_POINT_STAKEOUT:
                intent = new Intent(AppUtils.activity, ToolsOffsetPointStakeoutActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_STAKE_TARGET_INFO:// 放样坐标修改
            {
                // What can be edited depends on the work mode; for any mode other than point or
                // line stakeout, nothing opens.
                switch (SurveyManager.getInstance().getWorkMode()) {
                    case WORK_MODE_STAKEOUT_POINT: {
                        GeoCenter store_point = PointDataManager.getInstance().getStakePoint();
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
            case FUNCTION_TYPE_STAKE_STATIC_POINT: {
                intent = new Intent(AppUtils.activity, StaticPointStakeoutActivity.class);
            }
            break;
            case FUNCTION_TYPE_POINT_SURVEY:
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
            case FUNCTION_TYPE_TEXT_POINT_SURVEY: // 输入文字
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
                    intent.putExtra("ReturnSurveyPoint", PointDataStore.getInstance().isReturnSurveyPoint());
                }
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_TPS_SURVEY: // 点采集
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
                    intent.putExtra("ReturnSurveyPoint", PointDataStore.getInstance().isReturnSurveyPoint());
                }
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_TPS_MULTIPLE_SURVEY: // 多人测量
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
            case FUNCTION_TYPE_TPS_ANGLE_OFFSET: // 角度偏移点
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
            case FUNCTION_TYPE_TPS_DISTANCE_OFFSET: // 点位偏移点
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
            case FUNCTION_TYPE_TPS_PLANE_OFFSET:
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
            case FUNCTION_TYPE_TPS_CYLINDER_OFFSET: {
                ArrayList<String> szPoint = getCodeAndNote();
                intent = new Intent(AppUtils.activity, TpsCylinderOffsetPointSurveyActivity.class);
                if (szPoint.size() >= 2) {
                    intent.putExtra("PointCode", szPoint.get(0));
                    intent.putExtra("PointNote", szPoint.get(1));
                }
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_TPS_REMOTE_HEIGHT:
            {
                // 远程高程
                intent = new Intent(AppUtils.activity, TpsRemoteHeightSurveyActivity.class);
            }
            break;
            case FUNCTION_TYPE_CAD_3D_VIEW:// 三维可视化
                intent = new Intent(AppUtils.activity, CadView3DActivity.class);
                break;
            case FUNCTION_TYPE_CONTROL_POINT_SURVEY:
                intent = new Intent(AppUtils.activity, ControlPointSurveyActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_CONTINUUM_POINT_SURVEY: //自动连续绘图
            {
                if (listener != null) {
                    if (listener.getDrawPanel() != null) {
                        // Continuous drawing records in continuum mode and needs a panel.
                        recordPoint(PointRecordMode.POINT_RECORD_MODE_CONTINUUM);
                    }
                }
            }
            break;
            case FUNCTION_TYPE_TPS_CONTINUUM_SURVEY: //自动连续跟踪采集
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
            case FUNCTION_TYPE_POINT_LIBRARY: // 点库选点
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
            case FUNCTION_TYPE_POINT_LIBRARY_SELECT: {
                intent = new Intent(AppUtils.activity, PointLibraryActivityV2.class);
                // Opens the library in selection mode for setting the stakeout order, with a
                // result expected.
                intent.putExtra("PointLibraryMode", PointLibraryMode.MODE_SELECT_POINT.getCode());
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_GIS_ENTITY_LIBRARY:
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
            case FUNCTION_TYPE_SURVEY_SETTING:// 系统设置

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
                if (DeviceManager.getInstance().getDeviceType().hasCamera() && CommandSender.getInstance().getConnectType() == ConnectType.BLUETOOTH) {
                    if (!WifiConnectHelper.isWifiConnected(DeviceManager.getInstance().deviceState.serialNumber)) {
                        WifiConnectHelper.connectWifi(DeviceManager.getInstance().deviceState.serialNumber, 90);
                        return;
                    }
                }

                if (FunctionType.FUNCTION_TYPE_OPEN_CAMERA.isOn()) {
                    // The open laser camera view is closed through the screen-shot toggle, which
                    // stops its preview.
                    handleFunction(FunctionType.FUNCTION_TYPE_LASER_SCREEN_SHOT.getCode());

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
                if (DeviceManager.getInstance().getDeviceType().hasCamera()) {
                    // 电子气泡
                    if ((SystemConfig.getInstance().getSensorMode().getValue() < SensorMode.TiltSurvey.getValue()) && (DeviceManager.getInstance().getInclineType().getValue() >= InclineType.Incline_South.getValue()))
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
                            if (!DeviceManager.getInstance().getConfigLine().isEmpty())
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
                intent.putExtra("LineLibraryType", LineLibraryType.LineLibraryType_Lines.getValue());
                intent.putExtra("ReturnToSurveyMain", (listener == null || listener.getDrawPanel() == null) ? false : true);
            }
            break;

            // 线路工程
            case FUNCTION_TYPE_ELECTRIC_LINE_LIBRARY: //常规坐标
                intent = new Intent(AppUtils.activity, ElectricLineActivity.class);
                bActivityResult = true;
                break;
            case FUNCTION_TYPE_ELECTRIC_TOWER_LIBRARY:// 杆塔放样
            {
                intent = new Intent(AppUtils.activity, ElectricTowerStakeActivity.class);
                intent.putExtra("ReturnToSurveyMain", (listener == null || listener.getDrawPanel() == null) ? false : true);
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_ELECTRIC_ANGLE_BISECTOR://角平分线放样
            {
                intent = new Intent(AppUtils.activity, ElectricAngleBisectorStakeActivity.class);
                intent.putExtra("ReturnToSurveyMain", (listener == null || listener.getDrawPanel() == null) ? false : true);
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_ELECTRIC_POINT_LIBRARY:// 杆塔采集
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
            case FUNCTION_TYPE_TOWER_POINT_LIBRARY: // 杆塔库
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
                    if (RoadManager.getInstance().getRoadCount() > 1) {
                        intent = new Intent(AppUtils.activity, RoadMultiDesignActivity.class);
                    } else {
                        intent = new Intent(AppUtils.activity, RoadLibraryActivity.class);
                        intent.putExtra("RoadStakeMode", RoadManager.getInstance().getStakeType().getValue());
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
            case FUNCTION_TYPE_RAIL_ROAD_POINT_ADD_PEG: {
                intent = new Intent(AppUtils.activity, RailwayAddPegActivity.class);
                // The add-peg screen is told whether it adds a point peg or, in the next case, a
                // transect peg.
                intent.putExtra("RoadStakeMode", RoadStakeType.ROAD_STAKE_TYPE_POINT.getValue());
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_ADD_PEG: {
                intent = new Intent(AppUtils.activity, RailwayAddPegActivity.class);
                intent.putExtra("RoadStakeMode", RoadStakeType.ROAD_STAKE_TYPE_TRANSECT.getValue());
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
            case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_SETTING://横断面设置
                intent = new Intent(AppUtils.activity, RailwayTransectListManageActivity.class);
                break;
            case FUNCTION_TYPE_STAKE_CUSTOM_CROSS_SECTION_LIBRARY: //自定义断面
            {
                intent = new Intent(AppUtils.activity, CustomSectionManageActivity.class);
                // The custom-section screen receives the current work mode code.
                intent.putExtra("SurveyWorkMode", SurveyManager.getInstance().getWorkMode().getCode());
                bActivityResult = true;
            }
            break;
            case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_LIBRARY: //桥梁库
            {
                // The bridge library opens only from a screen with a draw panel; otherwise no
                // screen opens.
                if (listener != null && listener.getDrawPanel() != null) {
                    intent = new Intent(AppUtils.activity, RoadBridgeLibraryManageActivity.class);
                    intent.putExtra("ReturnToSurveyMain", true);
                }
            }
            break;
            case FUNCTION_TYPE_RAIL_SKEW_OBJECT_LIBRARY://异型建筑管理
                intent = new Intent(AppUtils.activity, RailwaySkewObjectLibraryManageActivity.class);
                break;
            case FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_LIBRARY: //边坡库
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
            case FUNCTION_TYPE_STAKE_CURVE_LIBRARY: //曲线库
            {
                intent = new Intent(AppUtils.activity, CurveLibraryActivity.class);
                // The curve library always opens; ReturnToSurveyMain reflects whether a panel
                // exists.
                intent.putExtra("ReturnToSurveyMain", (listener == null || listener.getDrawPanel() == null) ? false : true);
            }

            break;
            case FUNCTION_TYPE_RAIL_ASSIST_ROAD_LIBRARY: //辅助线
                intent = new Intent(AppUtils.activity, RailwayAssistRoadListActivity.class);
                break;
            case FUNCTION_TYPE_RAILWAY_STAKE_OBJECT_NODE:
                intent = new Intent(AppUtils.activity, RailwayStakeObjectNodeListActivity.class);
                break;
            case FUNCTION_TYPE_RAILWAY_TRANSECT_INTERVAL:
                intent = new Intent(AppUtils.activity, RailwayStakeoutTransectSettingActivity.class);
                break;
            case FUNCTION_TYPE_STAKE_ROAD_MEASURE: {
                intent = new Intent(AppUtils.activity, MeasurePointCalculateActivity.class);
            }
            break;
            case FUNCTION_TYPE_SWITCH_SENSOR: {
                // Switching sensors needs a successful connection and an incline sensor. Otherwise
                // nothing changes and no refresh follows.
                if (ConnectionCallback.ConnectionResult.SUCCESS == CommandSender.getInstance().getConnectionResult() && DeviceManager.getInstance().getInclineType() != InclineType.None) {
                    ArrayList<SensorMode> sensorList = DeviceManager.getInstance().getSensorModes();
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
                    if (!DeviceSetting.laserOn && SystemConfig.getInstance().getSensorMode().getValue() < SensorMode.TiltSurvey.getValue()
                            && DeviceManager.getInstance().getInclineType().getValue() >= InclineType.Incline_South.getValue()) {
                        handleFunction(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
                    }

                    // 发送激光开关指令
                    if (DeviceManager.getInstance().getDeviceType().isGartaTorSdk()) {
                        // A tilt-laser device without an activated SDK opens registration and
                        // returns, leaving the laser state unchanged.
                        if (!TiltLaserMethod.isActivated()) {
                            AppUtils.startActivity(new Intent(AppUtils.activity, SdkRegisterActivity_GartaTor.class));
                            return;
                        }
                        // All commands below read laserOn before it is flipped further down, so
                        // they describe the transition from the current state.
                        CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.formatCommand(StringUtils.format("laser,%d", !DeviceSetting.laserOn ? 5 : 2))));
                    } else if (DeviceManager.getInstance().getDeviceType().isFmiType()) {
                        if (!DeviceSetting.laserOn) {
                            // Turning an alpha laser on clears the old laser data. The point and
                            // error counters are reset in both directions.
                            DeviceManager.getInstance().reset();
                        }
                        DeviceSetting.laserPointCount = 0;
                        DeviceSetting.laserErrorCount = 0;
                        // Auto lasers start or stop continuous measuring; other alpha-family
                        // lasers set a status. The command text differs between the alpha and ZKZT
                        // command types.
                        if (DeviceManager.getInstance().getDeviceType().isTxType()) {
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
                        CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.formatCommand(StringUtils.format("laser,%d", !DeviceSetting.laserOn ? 1 : 2))));
                    } else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_SINGULAR) {
                        // The single-byte payload is 1 when switching on and 0 when switching off,
                        // in an eight-byte buffer.
                        byte[] data = new byte[8];
                        data[0] = (byte) (!DeviceSetting.laserOn ? 1 : 0);
                        CommandSender.getInstance().sendCommand(CommandBuilder2.buildConfigCommand((short) 66, data, 2, 0));
                    } else if (DeviceManager.getInstance().getDeviceType().isTx()) {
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
                        if (!DeviceManager.getInstance().getDeviceType().isTxType()) {
                            if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA) {
                                CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DIST\r\n"));
                            } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
                                CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DISTANCE\r\n"));
                            } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY) {
                                CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.formatCommand(StringUtils.format("laser,%d", 1))));
                            } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SINGULAR) {
                                byte[] data = new byte[8];
                                data[0] = 1;
                                CommandSender.getInstance().sendCommand(CommandBuilder2.buildConfigCommand((short) 71, data, 0, 0));
                            }
                        }
                    } else {
                        LocationManager.laserRecord = null;
                    }
                    bMenuChanged = true;
                }
            }
            break;
            case FUNCTION_TYPE_INSTA_CAMERA: {
                //全景相机
                intent = new Intent(AppUtils.activity, Insta360CameraActivity.class);
            }
            break;
            case FUNCTION_TYPE_GRID_LINE: {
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
            case FUNCTION_TYPE_MOVE_LOCK:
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
                            if (!WifiConnectHelper.isWifiConnected(DeviceManager.getInstance().deviceState.serialNumber)) {
                                WifiConnectHelper.connectWifi(DeviceManager.getInstance().deviceState.serialNumber, 91);
                                return;
                            }
                        }

                        laserBitmapView.startPreview();
                    } else {
                        laserBitmapView.stopPreview();
                    }
                }
            }
            break;
            case FUNCTION_TYPE_TPS_CAMERA: //摄影测量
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
            case FUNCTION_TYPE_DEVICE_STATIC_RECORD: {
                // Static recording needs a successful connection, the rover role and no recording
                // already running; otherwise a failure toast is shown.
                if (ConnectionCallback.ConnectionResult.SUCCESS != CommandSender.getInstance().getConnectionResult()
                        || DeviceManager.getInstance().corsConfig.role != RoleType.Rover || DeviceManager.getInstance().corsConfig.record.logging) {
                    AppUtils.showToast(AppUtils.getString(R.string.toast_static_data_record_failed));
                    return;
                }

                // Even when these conditions hold, the command set must support static recording,
                // or a not-supported toast is shown.
                if (DeviceManager.getInstance().supportsStaticRecord()) {
                    intent = new Intent(AppUtils.activity, RecordStaticDataActivity.class);
                } else {
                    AppUtils.showToast(AppUtils.getString(R.string.toast_device_not_support));
                }
            }
            break;
            case FUNCTION_TYPE_TPS_SET_ANGLE: { //角度设置
                showSetAngleDialog();
            }
            break;
            case FUNCTION_TYPE_TPS_AIM_AUTO: { //目标瞄准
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
                            TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().unlockPrism());

                            if (CurrentTpsDevice.getInstance() != null)
                                CurrentTpsDevice.getInstance().onPrismUnlocked();
                        }
                    });
                    confirmDialog.show();

                    return;
                }

                // 目标瞄准
                TpsAimSettingActivity.setAimListener(new TpsAimSettingActivity.OnAimConfirmListener() {

                    @Override
                    public void onAimSet(int seriesNumber, double horizontalAngle, boolean bTrack) {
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
                                    TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().aimTarget(bTrack));

                                    if (CurrentTpsDevice.getInstance() != null)
                                        CurrentTpsDevice.getInstance().fineAdjust(SystemConfig.getInstance().getAimAngle(), SystemConfig.getInstance().getAimAngle(), false);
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
            case FUNCTION_TYPE_TPS_ROTATE_ANGEL: { //角度设置
                if (!TpsCommandSender.getInstance().isRobot())
                    return;

                intent = new Intent(AppUtils.activity, TpsRotateToAngleActivity.class);

                // The rotation callback is stored before the screen opens. The screen itself is
                // started without a result, since the callback delivers the angles.
                TpsRotateToAngleActivity.setCallback(new TpsRotateToAngleActivity.AngleCallback() {
                    @Override
                    public void onAngleSet(double horizontalAngle, double verticalAngle, boolean bTrack) {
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
                                        TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().rotateTo(horizontalAngle, verticalAngle));
                                    } else {
                                        CurrentTpsDevice.getInstance().startPositioning(horizontalAngle, verticalAngle);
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
            case FUNCTION_TYPE_TPS_SWITCH: {
                CustomAutoTpsWaittingLayout autoTpsSurveyWaittingLayout = (CustomAutoTpsWaittingLayout) AppUtils.activity.findViewById(R.id.autoTpsSurveyWaittingLayout);
                if (autoTpsSurveyWaittingLayout != null) {
                    // Cut-to-centre uses the waiting layout when it is shown. Otherwise it sends
                    // the command and also notifies CurrentTpsDevice, if one exists.
                    autoTpsSurveyWaittingLayout.startCutCenter();
                } else {
                    TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().cutCenter());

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

                TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().setCameraAuto(nValue));
                bMenuChanged = true;

            }
            break;
            case FUNCTION_TYPE_LASER_POWER: {
                // The new laser power state is stored in LaserManager before the command is sent,
                // so the menu refresh sees it.
                boolean bPower = !LaserManager.getInstance().isLaserPower();
                LaserManager.getInstance().setLaserPower(bPower);

                TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().setLaserPower(bPower));
                bMenuChanged = true;

            }
            break;
            case FUNCTION_TYPE_TPS_PILOT: {
                // Laser guide follows the same toggle-then-send order.
                boolean bValue = !LaserManager.getInstance().isLaserGuide();
                LaserManager.getInstance().setLaserGuide(bValue);

                TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().setLaserGuide(bValue));
                bMenuChanged = true;

            }
            break;
            case FUNCTION_TYPE_TPS_CROSS: {
                // A device reporting no cross-hair levels ignores the press.
                if (LaserManager.getInstance().getCrossHairLevelCount() > 0) {
                    int nLevel = LaserManager.getInstance().getCrossHairLevel();

                    if (LaserManager.getInstance().getCrossHairLevelCount() == 1) {
                        // With a single level, the light toggles between 0 and 1, and any other
                        // stored level becomes 1.
                        nLevel = (nLevel == 1) ? 0 : 1;
                        LaserManager.getInstance().setCrossHairLevel(nLevel);

                        TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().setCrossHairLight(nLevel));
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
                                TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().setCrossHairLight(nFlag));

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
            case FUNCTION_TYPE_TPS_LASER: {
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

                TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().setLaserAuto(nValue));
                bMenuChanged = true;

            }
            break;
            case FUNCTION_TYPE_NETWORK_MAP_DISPLAY:
                showNetworkMapDialog();
                break;
            case FUNCTION_TYPE_MX_CAD_WCS_UCS:
                if (listener != null && listener.getDrawPanel() instanceof MxCadDrawPanelView) {
                    showCoordinateTypeDialog();
                }
                break;
            case FUNCTION_TYPE_CAD_POINT_STYLE:
                if (listener != null && listener.getDrawPanel() != null) {
                    showPointStyleDialog(listener.getDrawPanel() instanceof MxCadDrawPanelView);
                }
                break;
            case FUNCTION_TYPE_DEVICE_RESET:
                confirmRepositionReceivers();
                break;
            case FUNCTION_TYPE_TPS_MEASURE_MODE:
                showMeasureModeDialog();
                break;
            case FUNCTION_TYPE_LAYER_DISPLAY: {
                if (listener != null && listener.getDrawPanel() != null) {
                    // Both display dialogs learn whether the CAD panel is active.
                    showLayerDisplayDialog(listener.getDrawPanel() instanceof MxCadDrawPanelView);
                }
            }
            break;
            case FUNCTION_TYPE_POINT_STYLE: {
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
            case FUNCTION_TYPE_STAKE_ROAD_MAP: {
                intent = new Intent(AppUtils.activity, RoadDesignMapActivity.class);
                // The design map and check calculation screens open whether or not a panel exists;
                // only ReturnToSurveyMain changes.
                intent.putExtra("ReturnToSurveyMain", (listener == null || listener.getDrawPanel() == null) ? false : true);
            }
            break;
            case FUNCTION_TYPE_STAKE_ROAD_CHECK: {
                intent = new Intent(AppUtils.activity, RoadCheckCalculateActivity.class);
                intent.putExtra("ReturnToSurveyMain", (listener == null || listener.getDrawPanel() == null) ? false : true);
            }
            break;
            case FUNCTION_TYPE_ROAD_OPTIONS:
                showRoadOptionDialog();
                break;
            case FUNCTION_TYPE_RAILWAY_OPTIONS:
                showStakeoutModeDialog();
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

  /* MenuActionDispatcher.6: */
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
                && RoadManager.getInstance().getStakePoint() == null) {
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
            if (LocationManager.getInstance().getTiltState() == 0 && CommandSender2.getInstance().isBusy()) {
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
            recordPoint();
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
            if (!LaserManager.getInstance().isOnline()) {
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
                        ProjectCodeLibrary codeLibrary = ProjectManager2.getInstance().getCodeLibrary();
                        CodeEntry codeEntry = codeLibrary != null ? codeLibrary.findCode(strCode) : null;
                        // A code not found in the library, or any code when no library is loaded,
                        // is added to the project. The note then stays empty.
                        if (null == codeEntry) {
                            ProjectManager2.getInstance().addCode(strCode);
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
                    RecordSessionManager.getInstance().setName(SurveyManager.getInstance().getPointName(WORK_MODE_SURVEY));
                    RecordSessionManager.getInstance().setCode(SurveyManager.getInstance().getPointCode(WORK_MODE_SURVEY));
                    RecordSessionManager.getInstance().setNote("");
                }

                // 数据源
                RecordSessionManager.getInstance().setDataSource(PointDataStore.getInstance().getCurrentLayer().getName());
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
            if (CoordSystemManager.getInstance().getSystemType() == CoordSystemType.SYSTEM_TYPE_RTCM) {
                if (!CoordSystemManager.getInstance().getRtcmCoordSystemParameter().isValid()) {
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
            if (LocationManager.getInstance().getTiltState() == 0 && CommandSender2.getInstance().isBusy()) {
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
                    GeoCenter linkPoint = PointDataStore.getInstance().getCurrent();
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
                        ProjectCodeLibrary codeLibrary = ProjectManager2.getInstance().getCodeLibrary();
                        CodeEntry codeEntry = codeLibrary != null ? codeLibrary.findCode(strCode) : null;
                        if (null == codeEntry) {
                            ProjectManager2.getInstance().addCode(strCode);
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
                    BaseRecord.getInstance().setName(SurveyManager.getInstance().getPointName(WORK_MODE_SURVEY));
                    BaseRecord.getInstance().setCode(SurveyManager.getInstance().getPointCode(WORK_MODE_SURVEY));
                    BaseRecord.getInstance().setNote("");
                }

                // The data source is the name of the current point data set.
                BaseRecord.getInstance().setDataSource(PointDataStore.getInstance().getCurrentLayer().getName());
                // A pending save is requested only when a linked point was found above.
                BaseRecord.getInstance().setPendingSave(bInEditMode);
                BaseRecord.getInstance().setAutoNumber(false);
                // Recording starts only after name, code, note, source and flags are all set on
                // BaseRecord.
                checkStakeoutLimit();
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


}
