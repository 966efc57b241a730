/*
 * Shows a camera-derived point's coordinates, precision and image-mark data, and saves its name,
 * code and layer. The mode depends on what the launcher supplies. A serialized record in the
 * "CameraPositionData" extra means a new point; otherwise the static editingPoint must already
 * hold the point to edit. savePoint either adds and logs a new point or updates the edited one,
 * and returns result code 998. Image notes and code picks come back through onActivityResult.
 */
package com.melvilor.survey.photo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.PointType;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.base.widget.CustomTextViewLayoutSelectCustom;
import com.melvilor.base.widget.CustomTextViewListLayout;
import com.melvilor.cad.sketch.PhotoSketchActivity;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.project.data.DataLogger;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointDataStore;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.AdjustmentResult;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.function.MenuActionDispatcher;
import com.melvilor.survey.record.CameraPositionRecord;
import com.melvilor.survey.record.PointRecord;

import java.util.Calendar;

public class CameraPointSaveActivity extends CommonBaseActivity implements View.OnClickListener {

  /**
   * Set by the launching screen before it opens edit mode, and cleared when a new-point packet
   * arrives. savePoint and the image-note flow both read it, and a null value there selects
   * new-point handling.
   */
  public static PointRecord editingPoint = null;

 /**
  * In edit mode this is the editing point's own record object; in new mode it is a fresh record
  * parsed from the intent bytes.
  */
 private CameraPositionRecord  pointRecord = null;

  /**
   * Rebuilds the layout in the configured language and reruns both setup methods. These reread the
   * intent or editingPoint, so name and code typed since opening are replaced by the original
   * values.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    SystemConfig.getInstance().getLanguage().applyLocale(this);
    setContentView(R.layout.activity_camera_point_save);

    initViews();
    showPointDetails();
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_camera_point_save);

    initViews();
    showPointDetails();
  }

  /**
   * Layer items use their index as value and index 0 is preselected; in edit mode showPointDetails
   * later overwrites this with the point's layer name. The selector is filled even when it is
   * hidden.
   */
  private void initViews() {
    setViewClickListener(R.id.button_OK, this);
    setViewClickListener(R.id.button_ImageNote, this);
    setViewClickListener(R.id.imageButton_CodeSelect, this);

    CustomInputView customInputView = findViewById(R.id.inputViewCustom);
    if (null != customInputView && SystemConfig.getInstance().isCustomKeyboardEnabled()) {
      bindInputView(R.id.editText_Name, customInputView);
      bindInputView(R.id.editText_Code, customInputView);
    }

    CustomTextViewLayoutSelectCustom customTextViewLayoutSelectCustom =
        (CustomTextViewLayoutSelectCustom) this.findViewById(R.id.layoutSelect_LayerName);
    // 添加图层
    for (int i = 0; i < PointDataStore.getInstance().getLayerCount(); ++i) {
      customTextViewLayoutSelectCustom.addItem(PointDataStore.getInstance().getLayer(i).getName(), i);
    }
    // 当前图层
    customTextViewLayoutSelectCustom.setSelectedIndex(0);

    // 判断是否显示图层选择对话框
    if (!AppUtils.getAppProduct().isLayerSelectEnabled()) {
      setViewVisibility(R.id.layoutSelect_LayerName, View.GONE);
    }
  }

  /**
   * With "CameraPositionData" present, the image-note button is hidden because image notes are
   * keyed by editingPoint.id, which is null in that mode. Without it, editingPoint must be
   * non-null or reading its record fails.
   */
  private void showPointDetails() {
    byte[] bytePacket = getIntent().getByteArrayExtra("CameraPositionData");
    if (bytePacket != null) {
      setTitleText(getString(R.string.string_camera_point));


      CameraPointSaveActivity.editingPoint = null;
      this.pointRecord = new CameraPositionRecord();
      this.pointRecord.readBytes(bytePacket);

      setViewText(R.id.editText_Name, getIntent().getStringExtra("PointName"));
      setViewText(R.id.editText_Code, getIntent().getStringExtra("PointCode"));

      setViewVisibility(R.id.button_ImageNote, View.GONE);
    } else {
      this.pointRecord = (CameraPositionRecord) editingPoint.record;

      setViewText(R.id.editText_Name, editingPoint.name);
      setViewText(R.id.editText_Code, editingPoint.code);
      setViewText(R.id.layoutSelect_LayerName, editingPoint.getLayerName());

      if (PointDataManager2.getInstance().hasImageNote(editingPoint.id)) {
        Button button = (Button) this.findViewById(R.id.button_ImageNote);
        button.setText(StringUtils.markText(button.getText().toString()));
      }
    }

    UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
    AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();

    CustomTextViewListLayout customListLayout =
        (CustomTextViewListLayout) this.findViewById(R.id.linearLayout_Coordinate);
    customListLayout.clearRows();

    tagBLHCoord coord1 = pointRecord.blhCoord;
    tagNEhCoord coord2 = pointRecord.nehCoord;

    String strMessage1;
    String strLabel2;
    String strMessage2;
    String strDegree = angleFormat.format(coord1.getLatitude(), AngleFormat.TYPE_LATITUDE);
    // Latitude pairs with north or east depending on the north-first setting, and longitude takes
    // the other axis, so each grid value appears once. Lengths are converted from metres to the
    // project unit.
    if (SystemConfig.getInstance().isDisplayNorthFirstEnabled()) {
      strLabel2 = getString(R.string.string_n);
      strMessage2 =
          StringUtils.formatDouble(unitType.convertFromMeters(coord2.getNorth())) + unitType.getSymbol();
    } else {
      strLabel2 = getString(R.string.string_e);
      strMessage2 =
          StringUtils.formatDouble(unitType.convertFromMeters(coord2.getEast())) + unitType.getSymbol();
    }

    customListLayout.addRow(4, getString(R.string.string_lat), strDegree, strLabel2, strMessage2);

    strDegree = angleFormat.format(coord1.getLongitude(), AngleFormat.TYPE_LONGITUDE);
    if (SystemConfig.getInstance().isDisplayNorthFirstEnabled()) {
      strLabel2 = getString(R.string.string_e);
      strMessage2 =
          StringUtils.formatDouble(unitType.convertFromMeters(coord2.getEast())) + unitType.getSymbol();
    } else {
      strLabel2 = getString(R.string.string_n);
      strMessage2 =
          StringUtils.formatDouble(unitType.convertFromMeters(coord2.getNorth())) + unitType.getSymbol();
    }
    customListLayout.addRow(4, getString(R.string.string_lon), strDegree, strLabel2, strMessage2);

    // Ellipsoidal altitude from the BLH coordinate sits beside grid height h from the NEh
    // coordinate.
    strMessage1 = StringUtils.formatDouble(unitType.convertFromMeters(coord1.getHeight())) + unitType.getSymbol();
    strMessage2 =
        StringUtils.formatDouble(unitType.convertFromMeters(coord2.getHeight())) + unitType.getSymbol();
    customListLayout.addRow(4, getString(R.string.string_alt), strMessage1, getString(R.string.string_h), strMessage2);




    // Adjustment rows appear only when the record has an adjustment result; north/east order
    // follows the same setting, and height is always last.
    AdjustmentResult adjustmentResult = pointRecord.getAdjustmentResult();
    if (adjustmentResult != null) {
      tagNEhCoord adjustmentCoord = adjustmentResult.getCorrection();

      if (SystemConfig.getInstance().isDisplayNorthFirstEnabled()) {
        strMessage2 = StringUtils.formatDouble(unitType.convertFromMeters(adjustmentCoord.getNorth())) + unitType.getSymbol();
        customListLayout.addRow(getString(R.string.label_adjustment_value_north), strMessage2);

        strMessage2 = StringUtils.formatDouble(unitType.convertFromMeters(adjustmentCoord.getEast())) + unitType.getSymbol();
        customListLayout.addRow(getString(R.string.label_adjustment_value_east), strMessage2);
      }
      else {
        strMessage2 = StringUtils.formatDouble(unitType.convertFromMeters(adjustmentCoord.getEast())) + unitType.getSymbol();
        customListLayout.addRow(getString(R.string.label_adjustment_value_east), strMessage2);

        strMessage2 = StringUtils.formatDouble(unitType.convertFromMeters(adjustmentCoord.getNorth())) + unitType.getSymbol();
        customListLayout.addRow(getString(R.string.label_adjustment_value_north), strMessage2);
      }

      strMessage2 = StringUtils.formatDouble(unitType.convertFromMeters(adjustmentCoord.getHeight())) + unitType.getSymbol();
      customListLayout.addRow(getString(R.string.label_adjustment_value_height), strMessage2);
    }
    
    

    customListLayout = (CustomTextViewListLayout) this.findViewById(R.id.linearLayout_Precision);
    customListLayout.clearRows();

    strMessage1 = StringUtils.formatDouble(pointRecord.nRms);
    strMessage2 = StringUtils.formatDouble(pointRecord.eRms);
    customListLayout.addRow(4, getString(R.string.string_export_field_define_nrms), strMessage1,
        getString(R.string.string_export_field_define_erms), strMessage2);

    // Horizontal RMS combines the north and east parts: nRms 0.03 and eRms 0.04 give 0.05. The
    // precision values are not passed through the unit type.
    strMessage1 = StringUtils.formatDouble(Math.sqrt(pointRecord.nRms * pointRecord.nRms + pointRecord.eRms * pointRecord.eRms));
    strMessage2 = StringUtils.formatDouble(pointRecord.vRms);
    customListLayout.addRow(4, getString(R.string.label_point_detail_hrms), strMessage1, getString(R.string.label_point_detail_vrms),
        strMessage2);

    // 本地时间戳
    customListLayout.addRow(getString(R.string.label_point_detail_localTime), pointRecord.localTime.toString());


    // -------------辅助------------------
    customListLayout = (CustomTextViewListLayout) this.findViewById(R.id.linearLayout_Other);
    customListLayout.clearRows();

    // 静态 标记名称
    if (!pointRecord.markName.isEmpty()) {
      strMessage1 = pointRecord.markName;
      customListLayout.addRow(strMessage1, "");
    }

    // 镜头中心
    strMessage1 = pointRecord.baseImageName;
    // Image positions show one decimal, so a centre at (1024.37, 768.02) reads "1024.4,768.0".
    strMessage2 = StringUtils.format("%.1f,%.1f", pointRecord.baseX, pointRecord.baseY);
    customListLayout.addRow(strMessage1, strMessage2);

    // 标记点
    for (int i = 0; i < pointRecord.imagePoints.size(); ++i) {
      CameraPositionRecord.RecordPoint recordPoint = pointRecord.imagePoints.get(i);
      strMessage1 = recordPoint.name;
      strMessage2 = StringUtils.format("%.1f,%.1f", recordPoint.x, recordPoint.y);
      customListLayout.addRow(strMessage1, strMessage2);
    }
  }

  /**
   * Returns early and leaves the screen open when no project is loaded, the name is empty, or
   * StringUtils.hasIllegalChars rejects the name.
   */
  private void savePoint() {
    if (!ProjectManager2.getInstance().isProjectLoaded()) {
      AppUtils.showToast(AppUtils.getString(R.string.string_prompt_load_project));
      return;
    }

    String strName = getViewText(R.id.editText_Name);
    if (null == strName || strName.isEmpty()) {
      showToast(R.string.string_prompt_input_name_null);
      return;
    }

    if (StringUtils.hasIllegalChars(strName)) {
      showToast(R.string.string_prompt_name_error);
      return;
    }

    boolean bModify = false;
    if (null == editingPoint) {
      // 保存新点
      PointRecord pointRecord = new PointRecord();
      pointRecord.setPointType(PointType.POINT_TYPE_CAMERA);

      pointRecord.name = strName;
      pointRecord.code = getViewText(R.id.editText_Code);
      pointRecord.layerName = getViewText(R.id.layoutSelect_LayerName);

      pointRecord.record.copyFrom(this.pointRecord);
      pointRecord.nehCoord.copyFrom(this.pointRecord.nehCoord);
      pointRecord.blhCoord.set(this.pointRecord.blhCoord);

      long pointID = PointDataManager2.getInstance().addPoint(pointRecord);
      
      
      // 写入记录日志
      String strContent = StringUtils.format("--DT%s\r\n--TM%s\r\n",
          StringUtils.formatDate("MM-dd-yyyy", Calendar.getInstance().getTime()), StringUtils.formatDate("HH:mm:ss", Calendar.getInstance().getTime()));
      // The record log gets a date header in month-day-year order and a time header before the
      // point line.
      DataLogger.getInstance().writeRecord(strContent);
      
      // Name P1 at N 1234.5, E 678.9, height 10 gives "GS,PNP1,N 1234.5000,E
      // 678.9000,EL10.0000,--" plus the solution type name, in metres. The same line goes to both
      // the raw and record logs.
      strContent = StringUtils.format("GS,PN%s,N %.4f,E %.4f,EL%.4f,--%s\r\n", strName, this.pointRecord.nehCoord.getNorth(),
          this.pointRecord.nehCoord.getEast(), this.pointRecord.nehCoord.getHeight(), this.pointRecord.getSolutionType().getName());
      DataLogger.getInstance().writeRaw(strContent);
      DataLogger.getInstance().writeRecord(strContent);
      DataLogger.getInstance().writeRaw("Initialization time 0,00s\r\n");

      // Result 998 carries the new point's id from addPoint under "ObjectID".
      Intent bundle = new Intent();
      bundle.putExtra("ObjectID", pointID);
      setResult(998, bundle);
    } else {
      // 修改已有点

      String strCode = getViewText(R.id.editText_Code);
      String strLayer = getViewText(R.id.layoutSelect_LayerName);

      // Only a change to name, code or layer counts as a modification; with no change, no 998
      // result is set.
      if (!strName.equals(editingPoint.name) || !strCode.equals(editingPoint.code)
          || !strLayer.equals(editingPoint.getLayerName())) {
        editingPoint.name = strName;
        editingPoint.code = strCode;
        editingPoint.layerName = strLayer;

        bModify = true;
      }

      if (bModify) {
        // When opened from the point library, the edited object changes in place but is not
        // written through PointDataManager2 here.
        if (!getIntent().getBooleanExtra("PointLibrary", false)) {
          PointDataManager2.getInstance().updatePoint(editingPoint);
        }


        Intent bundle = new Intent();
        // Echoes the caller's list position (-1 if none was passed) together with the camera point
        // type value.
        bundle.putExtra("Position", getIntent().getIntExtra("Position", -1));
        bundle.putExtra("PointType", PointType.POINT_TYPE_CAMERA.getCode());

        setResult(998, bundle);
      }
    }

    // Hiding the keyboard first is required, because the overridden finish only hides a visible
    // keyboard and returns without closing.
    setViewVisibility(R.id.inputViewCustom, View.GONE);
    this.finish();
  }

  /**
   * A visible embedded keyboard absorbs one finish call and is hidden instead; the next call
   * closes the activity.
   */
  @Override
  public void finish() {
    // 先隐藏嵌入键盘
    View customKeyboardView = this.findViewById(R.id.inputViewCustom);
    if (customKeyboardView != null && customKeyboardView.getVisibility() == View.VISIBLE) {
      customKeyboardView.setVisibility(View.GONE);
      return;
    }

    super.finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The image-note request uses the button's view id as its request code, and result 100
    // rechecks storage to refresh the mark. editingPoint.id is read here, which relies on edit
    // mode, the only mode that shows the button. The static PhotoSketchActivity.currentPoint is
    // cleared whatever the result.
    if (R.id.button_ImageNote == requestCode) {
      if (100 == resultCode) {
        Button button = (Button) this.findViewById(R.id.button_ImageNote);
        if (PointDataManager2.getInstance().hasImageNote(editingPoint.id)) {
          button.setText(StringUtils.markText(getString(R.string.button_image_note)));
        } else {
          button.setText(getString(R.string.button_image_note));
        }
      }

      PhotoSketchActivity.currentPoint = null;
    } else if ((requestCode & 0xFFFF) == 1210) {
      // -------------获得编码回传的数据------------------------------

      if (null == data) {
        return;
      }

      // Only the low 16 bits of the request code are compared, so 1210 also matches codes that
      // carry extra bits above them.
      String currentCode = data.getStringExtra("resultValue");
      if (currentCode != null) {
        // 判断是否追加到原编码后
        if (data.getBooleanExtra("addCode", false)) {
          // With "addCode" set, the pick is appended after a slash: existing "A1" and pick "B2"
          // become "A1/B2". An empty field just takes "B2".
          String oldCode = getViewText(R.id.editText_Code);
          if (!oldCode.isEmpty()) {
            currentCode = oldCode + "/" + currentCode;
          }
        }
        setViewText(R.id.editText_Code, currentCode);
      }

    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.button_OK) {
      savePoint();
    } else if (view.getId() == R.id.button_ImageNote) {
      Intent intent = new Intent(this, PhotoSketchActivity.class);
      // The point reaches the sketch screen only through this static field.
      PhotoSketchActivity.currentPoint = CameraPointSaveActivity.editingPoint;

      startActivityForResult(intent, R.id.button_ImageNote);
    } else if (R.id.imageButton_CodeSelect == view.getId()) {
      // The code library is opened through the function dispatcher by its function code.
      MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_CODE_LIBRARY.getCode());
    }
  }
}
