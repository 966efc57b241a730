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
import com.melvilor.project.ProjectManager;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointDataStore;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.software.settings.CurrentSettings;
import com.melvilor.software.settings.PointType;
import com.melvilor.software.settings.PositionState;
import com.melvilor.software.settings.SurveyPoint;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.DrawPanelView;
import com.melvilor.survey.SurveyManager;

import app.tps.rentalix.CurrentTpsDevice;
import lib.survey.device.common.DeviceConnection;
import lib.survey.device.tps.model.SurveyMode;
import lib.survey.device.tps.model.TargetType;
import cad.export.model.CadEntity;
import cad.export.model.EntityType;
import cad.export.model.GeoCenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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
    if (LaserManager.getInstance().supportsRemotePrism())
      reflectorTypeList.add(AppUtils.getString(R.string.string_tps_reflector_type_remote_prism));
    

    CustomInputActivity.SelectionDialogBuilder selectionDialogBuilder = new CustomInputActivity.SelectionDialogBuilder(AppUtils.currentActivity);
    selectionDialogBuilder.setTitle((AppUtils.getString(R.string.main_menu_device_tps_prism_setting)));
    
    selectionDialogBuilder.setStyle(2);
    selectionDialogBuilder.setItems(reflectorTypeList);
    selectionDialogBuilder.setSelection(CurrentSettings.getInstance().targetType.getIndex());
    selectionDialogBuilder.setListener(new CustomInputActivity.SelectionListener() {
      @Override
      public void onSelected(String strInputText, int nSel) {
        // The setting is saved before any command is sent, so the choice persists even when the
        // data source has no command for it.
        TargetType targetType = TargetType.fromIndex(nSel);
        CurrentSettings.getInstance().targetType = targetType;
        CurrentSettings.getInstance().save();
        String commandString = TpsDataSource.getInstance().getTargetTypeCommand(targetType);

        // With no target-type command, nothing is sent to the instrument, but the device object is
        // still updated, startSurvey still runs and the listener is still notified.
        if (commandString != null) {
          // The survey stops before the prepare and target commands go out and restarts only after
          // them, so both commands are sent while no survey is running.
          TpsSurveyController.getInstance().stopSurvey();
          if (null != TpsDataSource.getInstance().getPrepareCommand())
            TpsCommandSender.getInstance().send(TpsDataSource.getInstance().getPrepareCommand());

          try {
            // Blocks the calling thread for 250 ms. If interrupted, the trace is printed and the
            // steps continue. Together with the later pause, a selection with a command takes at
            // least 500 ms.
            Thread.sleep(250);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

          TpsCommandSender.getInstance().send(commandString);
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
      if (null != TpsDataSource.getInstance().getSetAngleCommand(0.0)) {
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
        point.horizontalAngle = LocationService.getInstance().getCurrentData().tpsData.horizontalAngle;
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
          if (TpsDataSource.getInstance().getStopTrackingCommand() != null) {
            TpsCommandSender.getInstance().send(TpsDataSource.getInstance().getStopTrackingCommand());

            try {
              Thread.sleep(100);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }

          // 根据测站信息设置角度
          TpsCommandSender.getInstance().send(TpsDataSource.getInstance().getSetAngleCommand(point.getTargetAngle()) + "\r\n");
          // 仪器设置角度
          if (null != CurrentTpsDevice.getInstance())
            CurrentTpsDevice.getInstance().setAngle(point.getTargetAngle());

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
    selectionDialogBuilder.setSelection(nIndex);
    selectionDialogBuilder.setListener(lst);
    selectionDialogBuilder.show();
  }
  
  /**
   * True only when the main CommandSender link reports SUCCESS. Otherwise a not-connected toast is
   * shown and false is returned.
   */
  private boolean isDeviceConnected() {
    if (DeviceConnection.ConnectionResult.SUCCESS != CommandSender.getInstance().getConnectionState()) {
      AppUtils.showToast(AppUtils.getString(R.string.string_prompt_communication_not_connected));
      return false;
    }
    
    return true;
  }
  
  /**
   * Same check as isDeviceConnected, but against the TPS command link.
   */
  private boolean isTpsConnected() {
    if (DeviceConnection.ConnectionResult.SUCCESS != TpsCommandSender.getInstance().getConnectionState()) {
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
      ProjectCodeLibrary codeLibrary = ProjectManager.getInstance().getCodeLibrary();
      // 检查点编码属性
      CodeEntry entry = null;
      if (null != codeLibrary)
        entry = codeLibrary.getEntryByCode(code);

      // The note is taken only for a code found in the library with a connect type other than
      // TYPE_CONNECT_NULL, and only when the note row is visible. In every other case it stays
      // empty.
      if (null != entry && CodeType.TYPE_CONNECT_NULL != entry.connectType) {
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
        ProjectCodeLibrary codeLibrary = ProjectManager.getInstance().getCodeLibrary();
        ArrayList<String> stringArrayList = geoCenter.getCodeList();
        for (int i = 0; i < stringArrayList.size(); i++) {
          CodeEntry codeEntry = null;
          if (null != codeLibrary) {
            codeEntry = codeLibrary.findEntry(stringArrayList.get(i));
          }

          if (null == codeEntry || CodeType.TYPE_CONNECT_NULL == codeEntry.connectType)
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
          editTextCode.setText(SurveyManager.getInstance().getDefaultCode());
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
    ProjectCodeLibrary codeLibrary = ProjectManager.getInstance().getCodeLibrary();
    if ((null == codeLibrary || codeLibrary.getCount() == 0) && ProjectManager.getInstance().getCodeLibraryList().size() == 0) {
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
}
