/*
 * Lets the user annotate photos of a survey point record. Each page (a SketchItem) holds one photo
 * layer plus strokes, arrows and text labels, is shown in DrawPhotoSketchView, and is picked from
 * a grid of at most nine pages. Photos are loaded from the RootPath extra or from files named
 * after the record id. New captures arrive through onActivityResult and the Handler. saveAndExit
 * writes pages back under the same names with EXIF position and time, and finish() backs out of
 * open UI states before offering to save. The static currentPoint and saveListener are shared with
 * the caller, and the auto-mark label layout is kept in SystemConfig.
 */
package com.melvilor.cad.sketch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.example.surveyor.R;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonGridBaseActivity;
import com.melvilor.base.CsvParser;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.custom.PhotoGridAdapter;
import com.melvilor.base.widget.ColorPickerView;
import com.melvilor.base.widget.ConfirmDialog;
import com.melvilor.base.widget.ConfirmDialog.ConfirmDialogListener;
import com.melvilor.base.widget.CustomEditTextLayout;
import com.melvilor.base.widget.CustomToolMenuHorizontal;
import com.melvilor.base.widget.ItemClickListener;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.record.RecordData;

import geo.core.device.tps.model.DistanceResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the sketch view's event listener (draw-mode changes) and as the click listener of the
 * bottom tool menu, so tool clicks and mode changes all land in this activity.
 */
public class PhotoSketchActivity extends CommonGridBaseActivity implements DrawPhotoSketchView.SketchEventListener, ItemClickListener {
  /**
   * Callback for whoever opened the sketch: onSketchSaved gets the path of the last file written,
   * and onSketchCancelled fires when the activity closes without saving.
   */
  public interface SketchSaveListener {
    void onSketchSaved(boolean saved, String resultPath);
    void onSketchCancelled();
  }

  private static final SparseIntArray ROTATION_BY_ORIENTATION = new SparseIntArray();

  static {
    ROTATION_BY_ORIENTATION.append(Surface.ROTATION_0, 90);
    ROTATION_BY_ORIENTATION.append(Surface.ROTATION_90, 0);
    ROTATION_BY_ORIENTATION.append(Surface.ROTATION_180, 270);
    ROTATION_BY_ORIENTATION.append(Surface.ROTATION_270, 180);
  }

  /**
   * Pages of the sketch in grid order, capped at nine by appendEmptyItem, selectItem and
   * launchCamera. At most one trailing page is blank so there is a slot for a new photo. Index m
   * maps to file "<id>.jpg" for m == 0 and "<id>_<m+1>.jpg" otherwise.
   */
  private ArrayList<SketchItem> sketchItems = new ArrayList<>();

  private DrawPhotoSketchView sketchView = null;

  /**
   * Files that held photos when the activity opened, rebuilt at save time. Its size is the
   * baseline for change detection, and being empty is what allows auto-mark labels to be applied
   * and configured.
   */
  private ArrayList<String> photoPaths = new ArrayList<>();

  /**
   * Set by launchCamera just before capture and read by loadCapturedPhoto, so a result must not be
   * handled before a launch has happened.
   */
  private Uri photoUri;

  /**
   * Static, so callers must assign it before starting the activity; when null the record id falls
   * back to -1 and info labels cannot be added.
   */
  public static PointRecord currentPoint = null;

  /**
   * Static and outlives the activity instance; cleanupAndExit clears it after reporting a cancel.
   */
  private static SketchSaveListener saveListener = null;

  /**
   * What 1 loads the captured photo; in AutoFinish mode it then queues what 2, which saves and
   * closes without user interaction.
   */
  private Handler handler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case 1: {
              loadCapturedPhoto();
              // Posting rather than calling saveAndExit directly lets the photo added by
              // loadCapturedPhoto be processed by the view before the save.
              if (getIntent().getBooleanExtra("AutoFinish", false)) {
                handler.sendEmptyMessage(2);
              }
              break;
            }
            case 2: {
              PhotoSketchActivity.this.saveAndExit();
              break;
            }
          }
        }
      };

  @Override
  protected int getLayoutId() {
    return R.layout.activity_photo_sketch;
  }

  @Override
  protected void initView() {
    // The title gets the point name only when a record was handed in; otherwise the layout's
    // default title stays.
    if (currentPoint != null) {
      setTitleText(StringUtils.format("%s--%s", getString(R.string.title_photo_sketch), currentPoint.name));
    }

    try {
      // The adapter shares the sketchItems list, so later adds and removes on that list are what
      // the grid shows.
      if (adapter == null) {
        adapter = new PhotoGridAdapter(this, this, sketchItems);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

    gridView.setAdapter(adapter);
    // Five columns when AppUtils.getOrientation() returns 2, three otherwise;
    // onConfigurationChanged repeats the same rule.
    gridView.setNumColumns(AppUtils.getOrientation() == 2 ? 5 : 3);

    setViewClickListener(
        R.id.linearLayout_ZoomAll,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            sketchView.zoomAll();
          }
        });

    setViewClickListener(
        R.id.button_Cancel,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });

    // Toggles the page grid. Opening it also appends a blank page so there is always a slot to
    // select for a new photo.
    setViewClickListener(
        R.id.linearLayout_SubButton,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            View view = findViewById(R.id.gridView_DataList);
            if (view.getVisibility() == View.VISIBLE) {
              view.setVisibility(View.GONE);
            } else {
              view.setVisibility(View.VISIBLE);
              appendEmptyItem();
            }
          }
        });

    sketchView = findViewById(R.id.custom_photo_sketch_view);
    sketchView.setSketchEventListener(this);

    setViewClickListener(R.id.linearLayout_ItemColor, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setViewVisibility(R.id.linearLayout_ColorPickerView, View.VISIBLE);
      }
    });

    ColorPickerView colorPickerView = (ColorPickerView) findViewById(R.id.colorPickerView);
    colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
      @Override
      public void onColorChanged(int color) {

      }

      @Override
      public void onColorSelected() {
        // The chosen color becomes the drawing code for new strokes and is mirrored into the layer
        // picker, so both pickers show the same color.
        ColorPickerView colorPickerView = (ColorPickerView) findViewById(R.id.colorPickerView);
        setViewText(R.id.textView_Color, StringUtils.valueOf(colorPickerView.getColor()));

        setViewVisibility(R.id.linearLayout_ColorPickerView, View.GONE);
        ColorPickerView layerColorPickerView = (ColorPickerView) findViewById(R.id.layerColorPickerView);
        layerColorPickerView.setColor(colorPickerView.getColor());
        sketchView.setDrawCode(colorPickerView.getColor());

        sketchView.invalidate();
      }
    });

    setViewClickListener(R.id.linearLayout_ColorPickerView, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setViewVisibility(R.id.linearLayout_ColorPickerView, View.GONE);
      }
    });

    // Photos must be loaded after sketchView is found, because every page copies the view's clip
    // bounds.
    loadSavedPhotos();
    // Mode 0 builds the initial tool menu for the view's current drawing state.
    onDrawModeChanged(0);

    // AutoFinish flow: go straight to the in-app camera, and close if the device has no camera at
    // all, since nothing could be captured.
    if (getIntent().getBooleanExtra("AutoFinish", false)) {
      if (Camera.getNumberOfCameras() != 0) {
        launchCamera(true);
      }
      else {
        finish();
      }
    }
    else {
      // A RootPath that does not exist yet means there is no photo to edit, so capture starts
      // immediately.
      String strPath = getIntent().getStringExtra("RootPath");
      if (strPath != null && !strPath.isEmpty()) {
        File subFile = new File(strPath);
        if (!subFile.exists()) {
          launchCamera(true);
        }
      }
    }
  }

  @Override
  protected void onExportData() {}

  @Override
  protected void onSearchData() {}

  @Override
  protected void onRefreshData() {}

  @Override
  protected void onImportData() {}

  @Override
  protected void onViewItem(int nIndex) {}

  @Override
  protected void onDeleteItems(ArrayList<Integer> listSelect) {}

  @Override
  protected void onAddItem() {}


  @Override
  protected void onEditItem(int nIndex) {}

  @Override
  protected void onLoadData(int nStartIndex) {}

  /**
   * Returns true only when a camera exists and the CAMERA permission is already granted. Otherwise
   * it toasts or starts an asynchronous request with code 1234, whose answer arrives in
   * onRequestPermissionsResult, and the caller must stop.
   */
  private boolean requestCameraPermission() {
    if (Camera.getNumberOfCameras() == 0) {
      showToast(getString(R.string.toast_error_no_camera));
      return false;
    }

    ArrayList<String> permissions = new ArrayList<>();
    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED){
      permissions.add(android.Manifest.permission.CAMERA);
    }

    if (permissions.size() > 0) {
      String[] arrPermisson = new String[permissions.size()];
      permissions.toArray(arrPermisson);
      ActivityCompat.requestPermissions(this, arrPermisson, 1234);
      return false;
    }

    return true;
  }

  /**
   * Fills photoPaths and sketchItems from disk. With RootPath only that single file is used and
   * the page grid button is hidden, so there is one page. Otherwise it probes "<photo
   * dir>/<id>.jpg" and then "<id>_2.jpg" through "<id>_9.jpg", so record 42 yields up to 42.jpg,
   * 42_2.jpg … 42_9.jpg.
   */
  private void loadSavedPhotos() {
    // Without a current point the id stays -1, so files are looked up as "-1.jpg" and "-1_2.jpg"
    // and so on.
    long nRecordID = -1L;
    if (currentPoint != null) {
      nRecordID = currentPoint.id;
    }

    photoPaths.clear();

    String strPath = getIntent().getStringExtra("RootPath");
    if (strPath != null && !strPath.isEmpty()) {
      if (new File(strPath).exists()) {
        photoPaths.add(strPath);
      }

      setViewVisibility(R.id.linearLayout_SubButton, View.GONE);
    }
    else {
      String photoPathRoot = StringUtils.format("%s/%d.jpg", ProjectManager2.getInstance().getPhotoPath(), nRecordID);
      if (new File(photoPathRoot).exists()) {
        photoPaths.add(photoPathRoot);
      }

      // The loop bound 10 gives suffixes 2 to 9, which together with the unsuffixed file matches
      // the nine-page limit.
      for(int i = 2; i < 10; ++i) {
        photoPathRoot = StringUtils.format("%s/%d_%d.jpg", ProjectManager2.getInstance().getPhotoPath(), nRecordID, i);
        if (new File(photoPathRoot).exists()) {
          photoPaths.add(photoPathRoot);
        }
      }
    }

    setViewChecked(R.id.checkbox_AutoMarkInfo, SystemConfig.getInstance().isAutoMarkPointInfo());

    for (int m = 0; m < photoPaths.size(); ++m) {
      String strFileName = photoPaths.get(m);
      File file = new File(strFileName);
      // The whole file is read into memory and decoded from bytes. If opening the stream throws,
      // buffer stays null and the page is skipped.
      byte[] buffer = null;
      try {
        FileInputStream fis = new FileInputStream(file);
        int size = (int) file.length();
        buffer = new byte[size];
        fis.read(buffer, 0, size);
        fis.close();
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      if (buffer != null) {
        SketchItem sketchItem = new SketchItem();
        // Each loaded page gets its photo layer passed with the flag true and copies the view's
        // current clip bounds.
        sketchItem.setPhotoLayer(new SketchLayer(BitmapFactory.decodeByteArray(buffer, 0, buffer.length)), true);
        sketchItem.setBounds(sketchView.getClipBounds());
        sketchItems.add(sketchItem);
      }
    }

    // Selects page 0. When nothing was loaded the list is empty, so selectItem(0) appends one
    // blank page to draw on.
    selectItem(0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A delay of 200 ms before loading gives the camera's output file time to be available through
    // photoUri.
    if (requestCode == FunctionType.FUNCTION_TYPE_SKETCH_TAKE_PHOTO.getCode()) {
      if (resultCode == Activity.RESULT_OK) {
        handler.sendEmptyMessageDelayed(1, 200);
      }
      else if (resultCode == 100) {
        // 切换到系统相机
        launchCamera(false);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (requestCode == 1234) {
      // Only the first entry of the result is checked, and CAMERA or RECORD_AUDIO are both
      // accepted for this request code.
      if (permissions.length > 0
          && (permissions[0].equals(android.Manifest.permission.CAMERA)
              || permissions[0].equals(android.Manifest.permission.RECORD_AUDIO))) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // After a grant the camera relaunches by itself only in AutoFinish mode; otherwise the
          // user taps the camera tool again.
          if (getIntent().getBooleanExtra("AutoFinish", false)) {
            launchCamera(true);
          }
        } else {
          ConfirmDialog dlg =
              new ConfirmDialog(
                  this,
                  R.string.string_permission_dialog_title,
                  R.string.string_permission_dialog_message_camera,
                  R.string.button_setting,
                  R.string.button_cancel,
                  false);

          dlg.setListener(
              new ConfirmDialogListener() {
                @Override
                public void onConfirm(View view, DialogInterface dialog, int which) {
                  // The "package:" URI opens this app's system details page, where the user can
                  // grant the permission manually.
                  Uri uri = Uri.parse("package:" + getPackageName());
                  Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);

                  startActivity(intent);
                }

                @Override
                public void onCancel(View view, DialogInterface dialog, int which) {
                  showToast(getString(R.string.toast_error_no_camera_permission));
                }
              });

          dlg.show();
        }
      }
    }
  }

  /**
   * Adds a blank page only if none of the pages is blank yet and fewer than nine exist, so
   * repeated grid toggles never stack up empty pages.
   */
  private void appendEmptyItem() {
    boolean bHit = false;
    for (int m = sketchItems.size() - 1; m >= 0; --m) {
      if (sketchItems.get(m).isEmpty()) {
        bHit = true;
        break;
      }
    }

    if (!bHit && sketchItems.size() < 9) {
      SketchItem sketchItem = new SketchItem();
      sketchItem.setBounds(sketchView.getClipBounds());
      sketchItems.add(sketchItem);
    }
  }

  /**
   * The custom flag picks the in-app PhotoCameraActivityV3 (given an absolute output path) over
   * the system capture intent (given a content Uri with a read grant). Both write to the same temp
   * file and report with the SKETCH_TAKE_PHOTO request code.
   */
  public void launchCamera(boolean custom) {
    if (!requestCameraPermission()) {
      return;
    }

    // Capture is refused only when nine pages exist and the last one is filled, because
    // loadCapturedPhoto would have no page left to put the photo on.
    if (sketchView.hasPhoto()) {
      if(sketchItems.size() == 9 && !sketchItems.get(sketchItems.size() - 1).isEmpty()){
        showMessage(getString(R.string.string_new_function_error_over));
        return;
      }
    }

    File file = new File(ProjectManager2.getInstance().getTempPath(), "custom_photo_temp.jpg");
    // The old temp file is removed first so a cancelled or failed capture cannot reload the
    // previous picture.
    if (file.exists()) {
      file.delete();
    }

    photoUri = AppUtils.getFileUri(PhotoSketchActivity.this, file);

    if (custom) {
      Intent intent = new Intent(this, PhotoCameraActivityV3.class);
      intent.putExtra("AutoFinish", getIntent().getBooleanExtra("AutoFinish", false));
      intent.putExtra("output", file.getAbsolutePath());
      startActivityForResult(intent, FunctionType.FUNCTION_TYPE_SKETCH_TAKE_PHOTO.getCode());
    }

    else {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
      intent.putExtra("android.intent.extra.quickCapture", true);
      intent.putExtra(MediaStore.ACTION_REVIEW, false);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

      startActivityForResult(intent, FunctionType.FUNCTION_TYPE_SKETCH_TAKE_PHOTO.getCode());
    }
  }

  /**
   * Builds a dialog of checkboxes for point details and turns the ticked ones into one
   * TextLabelObject. The choice is kept as a bitmask in the "SketchParams" preferences: 1 name, 2
   * code, 0x4–0x40 total-station angles and distances, 0x100–0x400 N/E/H, 0x800 date,
   * 0x10000–0x40000 lat/lon/alt, 0x80000 time.
   */
  private void showAddInfoDialog(){
    View view = LayoutInflater.from(this).inflate(R.layout.layout_sketch_add_info, null, false);

    final CheckBox checkBoxName = (CheckBox) view.findViewById(R.id.check_name);
    final CheckBox checkBoxCode = (CheckBox) view.findViewById(R.id.check_code);
    final CheckBox checkBoxTpsHa = (CheckBox) view.findViewById(R.id.check_tps_ha);
    final CheckBox checkBoxTpsVa = (CheckBox) view.findViewById(R.id.check_tps_va);
    final CheckBox checkBoxN = (CheckBox) view.findViewById(R.id.check_north);
    final CheckBox checkBoxE = (CheckBox) view.findViewById(R.id.check_east);
    final CheckBox checkBoxH = (CheckBox) view.findViewById(R.id.check_height);
    final CheckBox checkBoxTpsSd = (CheckBox) view.findViewById(R.id.check_tps_sd);
    final CheckBox checkBoxTpsHd = (CheckBox) view.findViewById(R.id.check_tps_hd);
    final CheckBox checkBoxTpsVd = (CheckBox) view.findViewById(R.id.check_tps_vd);
    final CheckBox checkBoxLatitude = (CheckBox) view.findViewById(R.id.check_latitude);
    final CheckBox checkBoxLongitude = (CheckBox) view.findViewById(R.id.check_longitude);
    final CheckBox checkBoxAltitude = (CheckBox) view.findViewById(R.id.check_altitude);
    final CheckBox checkBoxDate = (CheckBox) view.findViewById(R.id.check_date);
    final CheckBox checkBoxTime = (CheckBox) view.findViewById(R.id.check_time);

    SharedPreferences pref = this.getSharedPreferences("SketchParams", 0);
    // 28673 is the mask used before any choice has been saved.
    final int nInfoItemsLast = pref.getInt("InfoItemsLast", 28673);

    checkBoxName.setChecked((nInfoItemsLast & 1) != 0);
    checkBoxCode.setChecked((nInfoItemsLast & 2) != 0);
    // Caller-supplied titles rename the name and code checkboxes. An empty string hides them,
    // which keeps their bits but drops their text.
    String label1 = getIntent().getStringExtra("LabelTitle1");
    String label2 = getIntent().getStringExtra("LabelTitle2");
    if (label1 != null) {
      checkBoxName.setText(label1);
      if (label1.isEmpty()) {
        checkBoxName.setVisibility(View.GONE);
      }
    }
    if (label2 != null) {
      checkBoxCode.setText(label2);
      if (label2.isEmpty()) {
        checkBoxCode.setVisibility(View.GONE);
      }
    }

    checkBoxTpsHa.setChecked((nInfoItemsLast & 0x4) != 0);
    checkBoxTpsVa.setChecked((nInfoItemsLast & 0x8) != 0);
    checkBoxTpsSd.setChecked((nInfoItemsLast & 0x10) != 0);
    checkBoxTpsHd.setChecked((nInfoItemsLast & 0x20) != 0);
    checkBoxTpsVd.setChecked((nInfoItemsLast & 0x40) != 0);

    checkBoxN.setChecked((nInfoItemsLast & 0x100) != 0);
    checkBoxE.setChecked((nInfoItemsLast & 0x200) != 0);
    checkBoxH.setChecked((nInfoItemsLast & 0x400) != 0);
    checkBoxDate.setChecked((nInfoItemsLast & 0x800) != 0);

    checkBoxLatitude.setChecked((nInfoItemsLast & 0x10000) != 0);
    checkBoxLongitude.setChecked((nInfoItemsLast & 0x20000) != 0);
    checkBoxAltitude.setChecked((nInfoItemsLast & 0x40000) != 0);
    checkBoxTime.setChecked((nInfoItemsLast & 0x80000) != 0);

    if (currentPoint != null) {

      RecordData rd = currentPoint.record;

      // Points with a total-station distance result show the angle and distance options and hide
      // latitude, longitude and altitude.
      if (rd != null && rd.getDistanceResult() != null) {
        checkBoxTpsHa.setVisibility(View.VISIBLE);
        checkBoxTpsVa.setVisibility(View.VISIBLE);
        checkBoxTpsSd.setVisibility(View.VISIBLE);
        checkBoxTpsHd.setVisibility(View.VISIBLE);
        checkBoxTpsVd.setVisibility(View.VISIBLE);
        checkBoxLatitude.setVisibility(View.GONE);
        checkBoxLongitude.setVisibility(View.GONE);
        checkBoxAltitude.setVisibility(View.GONE);
      }
    }

    ConfirmDialog dlg = new ConfirmDialog(
        AppUtils.context,
        view,
        AppUtils.getString(R.string.button_add_info),
        AppUtils.getString(R.string.button_ok),
        AppUtils.getString(R.string.button_cancel));

    dlg.setListener(new ConfirmDialogListener() {
      @Override
      public void onConfirm(View view, DialogInterface dialog, int which) {
        // Without a point there is nothing to print, and the previous bitmask in preferences is
        // left untouched.
        if (currentPoint == null) {
          return;
        }

        // The auto-mark checkbox is offered only when the point had no saved photos, matching the
        // condition under which loadCapturedPhoto reapplies the stored labels.
        if (photoPaths.size() <= 0) {
          setViewVisibility(R.id.checkbox_AutoMarkInfo, View.VISIBLE);
        }

        ArrayList<String> arrStrItems = new ArrayList<>();

        int nSelect = 0;
        if (checkBoxName.isChecked()) {
          // A bit is set whenever its box is ticked, even when the box is hidden and adds no text,
          // so a remembered choice survives a visit to a point where that field is not shown.
          if (checkBoxName.getVisibility() == View.VISIBLE) {
            String label = getIntent().getStringExtra("LabelTitle1");
            if (label == null) {
              label = getString(R.string.label_point_detail_name);
            }

            arrStrItems.add(label + ": " + currentPoint.name);
          }

          nSelect |= 1;
        }

        if (checkBoxCode.isChecked()) {
          if (checkBoxCode.getVisibility() == View.VISIBLE) {
            String label = getIntent().getStringExtra("LabelTitle2");
            if (label == null) {
              label = getString(R.string.label_point_detail_code);
            }

            arrStrItems.add(label + ": " + currentPoint.code);
          }

          nSelect |= 2;
        }

        DistanceResult ds = null;
        if (currentPoint.record != null) {
          ds = currentPoint.record.getDistanceResult();
        }

        // Angle and distance rows need a distance result; without one, their boxes contribute
        // neither text nor bits.
        if (ds != null) {
          AngleFormat af = ProjectManager2.getInstance().getAngleFormat();
          if (checkBoxTpsHa.isChecked()) {
            if (checkBoxTpsHa.getVisibility() == View.VISIBLE) {
              arrStrItems.add(getString(R.string.string_tps_horizontal_angle) + ": " + af.format(ds.getHorizontalAngle(), AngleFormat.TYPE_ANGLE));
            }

            nSelect |= 0x4;
          }

          if (checkBoxTpsVa.isChecked()) {
            if (checkBoxTpsVa.getVisibility() == View.VISIBLE) {
              arrStrItems.add(getString(R.string.string_tps_vertical_angle) + ": " + af.format(ds.getVerticalAngle(), AngleFormat.TYPE_ANGLE));
            }

            nSelect |= 0x8;
          }
        }

        // 单位转换
        UnitType unitType = ProjectManager2.getInstance().getLengthUnit();

        if (ds != null) {
          if (checkBoxTpsSd.isChecked()) {
            if (checkBoxTpsSd.getVisibility() == View.VISIBLE) {
              arrStrItems.add(getString(R.string.string_tps_slope_distance) + ": " + StringUtils.formatDouble(unitType.convertFromMeters(ds.getSlopeDistance())));
            }
            nSelect |= 0x10;
          }

          if (checkBoxTpsHd.isChecked()) {
            if (checkBoxTpsHd.getVisibility() == View.VISIBLE) {
              arrStrItems.add(getString(R.string.string_tps_horizontal_distance) + ": " + StringUtils.formatDouble(unitType.convertFromMeters(ds.getHorizontalDistance())));
            }
            nSelect |= 0x20;
          }

          if (checkBoxTpsVd.isChecked()) {
            if (checkBoxTpsVd.getVisibility() == View.VISIBLE) {
              arrStrItems.add(getString(R.string.string_tps_vertical_distance) + ": " + StringUtils.formatDouble(unitType.convertFromMeters(ds.getHeightDifference())));
            }
            nSelect |= 0x40;
          }
        }

        if (checkBoxN.isChecked()) {
          // Grid and distance values are stored in meters and converted to the project's distance
          // unit before formatting.
          arrStrItems.add(getString(R.string.label_point_detail_north) + ": " + StringUtils.formatDouble(unitType.convertFromMeters(currentPoint.getNEhCoord().getNorth())));
          nSelect |= 0x100;
        }

        if (checkBoxE.isChecked()) {
          arrStrItems.add(getString(R.string.label_point_detail_east) + ": " + StringUtils.formatDouble(unitType.convertFromMeters(currentPoint.getNEhCoord().getEast())));
          nSelect |= 0x200;
        }

        if (checkBoxH.isChecked()) {
          arrStrItems.add(getString(R.string.label_point_detail_elevation) + ": " + StringUtils.formatDouble(unitType.convertFromMeters(currentPoint.getNEhCoord().getHeight())));
          nSelect |= 0x400;
        }

        AngleFormat af = ProjectManager2.getInstance().getLatLonFormat();
        if (checkBoxLatitude.isChecked()) {
          if (checkBoxLatitude.getVisibility() == View.VISIBLE) {
            arrStrItems.add(getString(R.string.label_point_detail_latitude) + ": " + af.format(currentPoint.getBLHCoord().getLatitude(), AngleFormat.TYPE_LATITUDE));
          }

          nSelect |= 0x10000;
        }

        if (checkBoxLongitude.isChecked()) {
          if (checkBoxLongitude.getVisibility() == View.VISIBLE) {
            arrStrItems.add(getString(R.string.label_point_detail_longitude) + ": " + af.format(currentPoint.getBLHCoord().getLongitude(), AngleFormat.TYPE_LONGITUDE));
          }
          nSelect |= 0x20000;
        }

        if (checkBoxAltitude.isChecked()) {
          if (checkBoxLatitude.getVisibility() == View.VISIBLE) {
            arrStrItems.add(getString(R.string.label_point_detail_altitude) + ": " + StringUtils.formatDouble(unitType.convertFromMeters(currentPoint.getBLHCoord().getHeight())));
          }

          nSelect |= 0x40000;
        }

        // Date and time ticked together produce a single "yyyy-MM-dd HH:mm:ss" row with both bits
        // set 0x800|0x80000; either one alone produces only a date or only a time row.
        if (checkBoxDate.isChecked()) {
          if (checkBoxTime.isChecked() && checkBoxTime.getVisibility() == View.VISIBLE) {
            tagDateTime drr = currentPoint.getTime();
            arrStrItems.add(getString(R.string.string_attribute_style_time) + ": "
                + StringUtils.format("%d-%02d-%02d %02d:%02d:%02d", drr.getYear(), drr.getMonth(), drr.getDay(),
                drr.getHour(), drr.getMinute(), drr.getSecond()));
            nSelect |= 0x80000 | 0x800;
          } else {
            if (checkBoxDate.getVisibility() == View.VISIBLE) {
              tagDateTime drr = currentPoint.getTime();
              arrStrItems.add(getString(R.string.string_attribute_style_date) + ": " + StringUtils.format("%d-%02d-%02d",
                  drr.getYear(), drr.getMonth(), drr.getDay()));
            }
            nSelect |= 0x800;
          }
        } else if(checkBoxTime.isChecked()){
          if(checkBoxTime.getVisibility() == View.VISIBLE){
            tagDateTime drr = currentPoint.getTime();
            arrStrItems.add(getString(R.string.string_attribute_style_time) + ": " + StringUtils.format("%02d:%02d:%02d",
                drr.getHour(), drr.getMinute(), drr.getSecond()));
          }
          nSelect |= 0x80000;
        }

        // The combined mask is saved before the label is built, so the next dialog starts with
        // these boxes ticked.
        SharedPreferences pref =
            getBaseContext().getSharedPreferences("SketchParams", 0 /*MODE_PRIVATE*/);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("InfoItemsLast", nSelect);
        editor.commit();

        // A label is added only if at least one row of text resulted, and it arrives selected so
        // it can be moved or rotated at once.
        if (arrStrItems.size() > 0) {
          SketchObject textLabelObject = new TextLabelObject(nSelect, arrStrItems);
          textLabelObject.setSelected(true);
          sketchView.addObject(textLabelObject);
        }
      }

      @Override
      public void onCancel(View view, DialogInterface dialog, int which) {

      }
    });
    dlg.show();
  }

  /**
   * Adds a free-text label. Such labels are built without an info mask, so they are not captured
   * into the auto-mark layout on save.
   */
  private void showTextInputDialog(){
    View view = LayoutInflater.from(AppUtils.context).inflate(R.layout.layout_input_name, null,
        false);
    final CustomEditTextLayout text = (CustomEditTextLayout) view
        .findViewById(R.id.editText_Name);
    text.setHint(AppUtils.getString(R.string.cad_element_type_text_content));

    ConfirmDialog dlg = new ConfirmDialog(
        AppUtils.context,
        view,
        AppUtils.getString(R.string.cad_element_type_text_content),
        AppUtils.getString(R.string.button_ok),
        AppUtils.getString(R.string.button_cancel));

    dlg.setListener(new ConfirmDialogListener() {
      @Override
      public void onConfirm(View view, DialogInterface dialog, int which) {
        String text2 = text.getText().toString();
        if (text2.isEmpty()) {
          return;
        }

        SketchObject textLabelObject = new TextLabelObject(text2);
        textLabelObject.setSelected(true);
        sketchView.addObject(textLabelObject);
      }

      @Override
      public void onCancel(View view, DialogInterface dialog, int which) {

      }
    });
    dlg.show();
  }

  /**
   * Deletes whatever object the sketch view has selected, only after the user confirms.
   */
  private void showDeleteDialog(){
    ConfirmDialog dlg = new ConfirmDialog(this, R.string.button_delete,
        R.string.dialog_message_delete_data, R.string.button_yes, R.string.button_no);
    dlg.setListener(new ConfirmDialog.ConfirmDialogListener() {
      @Override
      public void onConfirm(View view, DialogInterface dialog, int which) {
        sketchView.deleteSelected();
      }

      @Override
      public void onCancel(View view, DialogInterface dialog, int which) {

      }});
    dlg.show();
  }

  /**
   * The entered number is parsed as a double and passed straight to rotateSelected; empty input
   * closes the dialog with no change.
   */
  private void showRotateDialog(){
    View view = LayoutInflater.from(AppUtils.context).inflate(R.layout.layout_input_offset_limit, null,
        false);
    final CustomEditTextLayout text = (CustomEditTextLayout) view
        .findViewById(R.id.editText_OffsetLimit);
    text.setHint(AppUtils.getString(R.string.string_horizontal_parameter_ca));

    ConfirmDialog dlg = new ConfirmDialog(
        AppUtils.context,
        view,
        AppUtils.getString(R.string.button_rotate),
        AppUtils.getString(R.string.button_ok),
        AppUtils.getString(R.string.button_cancel));
    dlg.setListener(new ConfirmDialogListener() {
      @Override
      public void onConfirm(View view, DialogInterface dialog, int which) {
        String str = text.getText().toString();
        if (str.isEmpty()) {
          return;
        }

        sketchView.rotateSelected((float)(NumberParser.parseDouble(str)));
      }

      @Override
      public void onCancel(View view, DialogInterface dialog, int which) {

      }
    });
    dlg.show();
  }

  /**
   * Decodes the photo behind photoUri, places it on the right page and, when enabled, recreates
   * the auto-mark labels. Returns true only when a bitmap was added; any exception is printed and
   * gives false.
   */
  private boolean loadCapturedPhoto() {
    try {
      InputStream in = this.getContentResolver().openInputStream(photoUri);
      if(in == null){
        return false;
      }

      BitmapFactory.Options options = new BitmapFactory.Options();

      // The first pass fills only options' size fields and returns no bitmap; it consumes the
      // stream, which is why the Uri is opened again before the real decode.
      options.inJustDecodeBounds = true;
      Bitmap photo = BitmapFactory.decodeStream(in, null, options);
      in.close();

      in = this.getContentResolver().openInputStream(photoUri);

      options.inDither = false;
      // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for
      // full-resolution photos (inSampleSize 1).
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      options.inScaled = true;
      options.inSampleSize = 1;
      options.inJustDecodeBounds = false;
      photo = BitmapFactory.decodeStream(in, null, options);
      in.close();
      if (photo != null) {
        if(photo == null){
          return false;
        }
        // In multi-page mode, when the current page already has a photo the new one goes to the
        // trailing blank page if there is one, or else to a newly appended page while fewer than
        // nine exist. In single-file mode it is added to the current page.
        if (sketchView.hasPhoto()) {
          if (getViewVisibility(R.id.linearLayout_SubButton) == View.VISIBLE) {
            if (sketchItems.size() > 0
                && sketchItems.get(sketchItems.size() - 1).isEmpty()) {
              selectItem(sketchItems.size() - 1);
            } else if (sketchItems.size() < 9) {
              selectItem(sketchItems.size());
            }
          }
        }

        sketchView.addObject(new SketchLayer(photo));
        Thread.sleep(200);

        // Auto-mark runs only for points without saved photos. The stored config is a list of
        // "flags,x,y,scale,rotation" entries separated by ';', as written in saveAndExit, and each
        // entry rebuilds one label with the same bit meanings as showAddInfoDialog.
        if (isViewChecked(R.id.checkbox_AutoMarkInfo) && photoPaths.size() <= 0) {
          CsvParser csvItem = new CsvParser();
          CsvParser csvArray = new CsvParser();

          int nCount = csvItem.split(SystemConfig.getInstance().getMarkPointInfoConfig(), ";");

          for (int i = 0; i < nCount; ++i) {
            csvArray.split(csvItem.getString(i), ",");

            int nSelect = csvArray.getInt(0);
            // A zero mask means an empty or unparsable entry, so no label is made for it.
            if (nSelect != 0) {
              ArrayList<String> arrStrItems = new ArrayList<>();
              if ((nSelect & 1) > 0) {
                String label = getIntent().getStringExtra("LabelTitle1");
                if (label == null) {
                  label = getString(R.string.label_point_detail_name);
                }
                arrStrItems.add(label + ": " + currentPoint.name);
              }

              if ((nSelect & 2) > 0) {
                String label = getIntent().getStringExtra("LabelTitle2");
                if (label == null) {
                  label = getString(R.string.label_point_detail_code);
                }
                arrStrItems.add(label + ": " + currentPoint.code);
              }

              DistanceResult ds = null;
              if (currentPoint.record != null) {
                ds = currentPoint.record.getDistanceResult();
              }

              // 单位转换
              UnitType unitType = ProjectManager2.getInstance().getLengthUnit();

              if (ds != null) {
                AngleFormat af = ProjectManager2.getInstance().getAngleFormat();
                if ((nSelect & 0x4) > 0) {
                  arrStrItems.add(getString(R.string.string_tps_horizontal_angle) + ": " + af.format(ds.getHorizontalAngle(), AngleFormat.TYPE_ANGLE));
                }
                if ((nSelect & 0x8) > 0) {
                  arrStrItems.add(getString(R.string.string_tps_vertical_angle) + ": " + af.format(ds.getVerticalAngle(), AngleFormat.TYPE_ANGLE));
                }
                if ((nSelect & 0x10) > 0) {
                  arrStrItems.add(getString(R.string.string_tps_slope_distance) + ": " + StringUtils.formatDouble(unitType.convertFromMeters(ds.getSlopeDistance())));
                }
                if ((nSelect & 0x20) > 0) {
                  arrStrItems.add(getString(R.string.string_tps_horizontal_distance) + ": " + StringUtils.formatDouble(unitType.convertFromMeters(ds.getHorizontalDistance())));
                }
                if ((nSelect & 0x40) > 0) {
                  arrStrItems.add(getString(R.string.string_tps_vertical_distance) + ": " + StringUtils.formatDouble(unitType.convertFromMeters(ds.getHeightDifference())));
                }
              }

              if ((nSelect & 0x100) > 0) {
                arrStrItems.add(getString(R.string.label_point_detail_north) + ": " + StringUtils.formatDouble(unitType.convertFromMeters(currentPoint.getNEhCoord().getNorth())));
              }

              if ((nSelect & 0x200) > 0) {
                arrStrItems.add(getString(R.string.label_point_detail_east) + ": " + StringUtils.formatDouble(unitType.convertFromMeters(currentPoint.getNEhCoord().getEast())));
              }

              if ((nSelect & 0x400) > 0) {
                arrStrItems.add(getString(R.string.label_point_detail_elevation) + ": " + StringUtils.formatDouble(unitType.convertFromMeters(currentPoint.getNEhCoord().getHeight())));
              }

              AngleFormat af = ProjectManager2.getInstance().getLatLonFormat();
              // Latitude, longitude and altitude rows are added only for points without a distance
              // result, mirroring the dialog, which hides those boxes for total-station points.
              if (ds == null) {
                if ((nSelect & 0x10000) > 0) {
                  arrStrItems.add(getString(R.string.label_point_detail_latitude) + ": " + af.format(currentPoint.getBLHCoord().getLatitude(), AngleFormat.TYPE_LATITUDE));
                }

                if ((nSelect & 0x20000) > 0) {
                  arrStrItems.add(getString(R.string.label_point_detail_longitude) + ": " + af.format(currentPoint.getBLHCoord().getLongitude(), AngleFormat.TYPE_LONGITUDE));
                }

                if ((nSelect & 0x40000) > 0) {
                  arrStrItems.add(getString(R.string.label_point_detail_altitude) + ": " + StringUtils.formatDouble(unitType.convertFromMeters(currentPoint.getBLHCoord().getHeight())));
                }
              }

              if ((nSelect & 0x800) > 0) {
                tagDateTime drr = currentPoint.getTime();
                if ((nSelect & 0x80000) > 0) {
                  arrStrItems.add(getString(R.string.string_attribute_style_time) + ": "
                      + StringUtils.format("%d-%02d-%02d %02d:%02d:%02d", drr.getYear(),
                      drr.getMonth(), drr.getDay(), drr.getHour(), drr.getMinute(), drr.getSecond()));
                } else {
                  arrStrItems.add(getString(R.string.string_attribute_style_date) + ": " + StringUtils.format("%d-%02d-%02d",
                      drr.getYear(), drr.getMonth(), drr.getDay()));
                }
              } else if((nSelect & 0x80000) > 0){
                tagDateTime drr = currentPoint.getTime();
                arrStrItems.add(getString(R.string.string_attribute_style_time) + ": " + StringUtils.format("%02d:%02d:%02d",
                    drr.getHour(), drr.getMinute(), drr.getSecond()));
              }

              if (arrStrItems.size() > 0) {
                TextLabelObject textLabelObject = new TextLabelObject(nSelect, arrStrItems);
                sketchView.addObject(textLabelObject);
                // Position, scale and rotation are restored from fields 1 to 4 of the entry, so
                // the label lands where it was when the layout was saved.
                textLabelObject.setPosition((float) csvArray.getDouble(1), (float) csvArray.getDouble(2));
                textLabelObject.setScale((float) csvArray.getDouble(3));
                textLabelObject.setRotation((float) csvArray.getDouble(4));

                sketchView.invalidate();
              }
            }
          }
        }

        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  public static void setSaveListener(SketchSaveListener listener) {
    saveListener = listener;
  }

  /**
   * Leave-without-save path: deletes the capture temp file, recycles every page's resources,
   * reports a cancel once and clears the listener. super.finish() is called because this class's
   * finish() would otherwise restart the back-out checks.
   */
  private void cleanupAndExit() {
    File file = new File(ProjectManager2.getInstance().getTempPath(), "custom_photo_temp.jpg");
    if (file.exists()) {
      file.delete();
    }

    for (int i = 0; i < sketchItems.size(); ++i) {
      sketchItems.get(i).recycle();
    }

    if (saveListener != null) {
      saveListener.onSketchCancelled();
      saveListener = null;
    }

    super.finish();
  }

  @Override
  protected void saveAndExit() {
    // With an object selected, the first save request only deselects and returns, so saving takes
    // a second press.
    if (sketchView.getSelectObject() != null) {
      sketchView.clearSelection();
      return;
    }

    boolean bChange = false;
    int nSaveCount = 0;
    // The change test skips a blank trailing page. For example, two loaded photos plus a blank
    // slot count as 2, equal to photoPaths.size(), so nothing is rewritten unless a page reports
    // isModified(). Deleting one photo gives 1 against 2 and forces a save.
    for (int m = 0; m < sketchItems.size(); ++m) {
      if ((m + 1 == sketchItems.size()) && sketchItems.get(m).isEmpty()) {
        continue;
      }

      ++nSaveCount;

      if (sketchItems.get(m).isModified()) {
        bChange = true;
        break;
      }
    }

    if (!bChange && nSaveCount != photoPaths.size()) {
      bChange = true;
    }

    String strPhotoPathFileName = "";
    // The auto-mark settings are stored only when the checkbox was offered. The layout comes from
    // the first page that has flagged labels, and every flagged label on that page is written as
    // "flags,x,y,scale,rotation;".
    if (getViewVisibility(R.id.checkbox_AutoMarkInfo) == View.VISIBLE) {
      if (isViewChecked(R.id.checkbox_AutoMarkInfo)) {

        String strInfo = "";
        for (int m = 0; m < sketchItems.size(); ++m) {
          SketchItem item = sketchItems.get(m);

          if (item.hasObjects()) {
            for (int n = 0; n < item.getObjectCount(); ++n) {
              if (item.getObject(n) instanceof TextLabelObject) {
                TextLabelObject textLabelObject = (TextLabelObject) item.getObject(n);

                if (textLabelObject.getInfoFlags() != 0) {
                  PointF pointText = textLabelObject.getPosition();
                  strInfo += StringUtils.format("%d,%.1f,%.1f,%.6f,%.6f;", textLabelObject.getInfoFlags(), pointText.x, pointText.y, textLabelObject.getScale(), textLabelObject.getRotation());
                }
              }
            }

            if (!strInfo.isEmpty()) {
              break;
            }
          }
        }

        SystemConfig.getInstance().setMarkPointInfoConfig(strInfo);
      }

      SystemConfig.getInstance().setAutoMarkPointInfo(isViewChecked(R.id.checkbox_AutoMarkInfo));
      SystemConfig.getInstance().saveConfig();
    }

    // Every page is prepared before any file is written.
    if (bChange) {
      for (int i = 0; i < sketchItems.size(); ++i) {
        sketchItems.get(i).prepareSave();
      }

      long nRecordID = -1L;
      if (currentPoint != null) {
        nRecordID = currentPoint.id;
      }

      String strPath = getIntent().getStringExtra("RootPath");
      // In RootPath mode only page 0 is saved, to that exact path. A blank page 0 deletes the file
      // instead.
      if (strPath != null && !strPath.isEmpty()) {
        photoPaths.clear();
        if (sketchItems.size() > 0 && !sketchItems.get(0).isEmpty()) {
          photoPaths.add(strPath);

          sketchItems.get(0).saveToFile(strPath);

          strPhotoPathFileName = strPath;
        }
        else {
          File sub = new File(strPath);
          if (sub.exists()) {
            sub.delete();
          }
        }

      } else {
        // All old record files are deleted first so that pages removed in this session do not
        // survive on disk; then each page is written back. Page m goes to "<id>.jpg" for m == 0,
        // else "<id>_<m+1>.jpg", e.g. m = 1 gives "<id>_2.jpg".
        String photoPathRoot = StringUtils.format("%s/%d.jpg", ProjectManager2.getInstance().getPhotoPath(), nRecordID);
        File file = new File(photoPathRoot);
        if (file.exists()) {
          file.delete();
        }

        for(int m = 2; m < 10; ++m) {
          photoPathRoot = StringUtils.format("%s/%d_%d.jpg", ProjectManager2.getInstance().getPhotoPath(), nRecordID, m);
          file = new File(photoPathRoot);
          if (file.exists()) {
            file.delete();
          }
        }

        String strFileName = photoPathRoot;
        photoPaths.clear();
        for(int m = 0; m < sketchItems.size(); ++m) {
          if (m == 0) {
            strFileName = StringUtils.format("%s/%d.jpg", ProjectManager2.getInstance().getPhotoPath(), nRecordID);
          }
          else {
            strFileName = StringUtils.format("%s/%d_%d.jpg", ProjectManager2.getInstance().getPhotoPath(), nRecordID, m + 1);
          }

          // Only files that were actually written are listed in photoPaths and get EXIF data.
          if (sketchItems.get(m).saveToFile(strFileName)) {
            photoPaths.add(strFileName);
            if (currentPoint != null) {
              try {
                // EXIF gets the software name, an empty make, the point's latitude, longitude and
                // altitude, and its time. The time string is cut at the first '.', with the
                // milliseconds going into the sub-second tag, plus the current time-zone offset.
                ExifInterface intf = new ExifInterface(strFileName);
                intf.setAttribute(ExifInterface.TAG_MAKE, "");
                intf.setAttribute(ExifInterface.TAG_SOFTWARE, AppUtils.getAppName());
                tagBLHCoord drrBLH = currentPoint.getBLHCoord();
                intf.setLatLong(drrBLH.getLatitude(), drrBLH.getLongitude());
                intf.setAltitude(drrBLH.getHeight());
                String strDateTime = currentPoint.getTime().toString();
                if(strDateTime.indexOf('.') > 0){
                  strDateTime = strDateTime.substring(0, strDateTime.indexOf('.'));
                }
                intf.setAttribute(ExifInterface.TAG_DATETIME, strDateTime);
                intf.setAttribute(ExifInterface.TAG_SUBSEC_TIME, StringUtils.valueOf(currentPoint.getTime().getMillisecond()));
                intf.setAttribute(ExifInterface.TAG_OFFSET_TIME, String.valueOf(NumberParser.getTimeZoneOffset(Calendar.getInstance())));
                intf.saveAttributes();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }

          sketchItems.get(m).finishSave();
        }

        // 保存最后一次 照片路径
        strPhotoPathFileName = photoPaths.isEmpty() ? "" : photoPaths.get(photoPaths.size() - 1);
      }

      // Result code 100 tells a caller that waits for a result that files were rewritten.
      setResult(100);

      if (saveListener != null) {
        saveListener.onSketchSaved(true, strPhotoPathFileName);
        saveListener = null;
      }
    }

    finish();
  }

  /**
   * Back handling undoes one UI state per call: first the open page grid, then an active drawing
   * mode, then a selection. Only when none apply does it compare the pages with photoPaths as
   * saveAndExit does, and either asks to save or leaves through cleanupAndExit.
   */
  @Override
  public void finish() {
    View view = findViewById(R.id.gridView_DataList);
    if (view.getVisibility() == View.VISIBLE) {

      adapter.setEditMode(false);

      view.setVisibility(View.GONE);
      return;
    }

    if (sketchView.isDrawing()) {
      sketchView.setDrawMode(0);
      return;
    }

    if (sketchView.getSelectObject() != null) {
      sketchView.clearSelection();
      return;
    }

    boolean bChange = false;
    int nSaveCount = 0;
    for (int m = 0; m < sketchItems.size(); ++m) {
      if ((m + 1 == sketchItems.size()) && sketchItems.get(m).isEmpty()) {
        continue;
      }

      ++nSaveCount;

      if (sketchItems.get(m).isModified()) {
        bChange = true;
        break;
      }
    }

    if (!bChange && nSaveCount != photoPaths.size()) {
      bChange = true;
    }

    if (bChange) {
      ConfirmDialog dlg =
          new ConfirmDialog(
              this,
              R.string.string_prompt,
              R.string.string_prompt_data_change_cinfirm_save,
              R.string.button_yes,
              R.string.button_no);

      dlg.setListener(
          new ConfirmDialogListener() {
            @Override
            public void onConfirm(View view, DialogInterface dialog, int which) {
              // "Yes" routes through the OK button's click handling instead of saving here, so the
              // same save path runs as for a direct OK press.
              findViewById(R.id.button_OK).performClick();
            }

            @Override
            public void onCancel(View view, DialogInterface dialog, int which) {
              cleanupAndExit();
            }
          });
      dlg.show();
    } else {
      cleanupAndExit();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    //加载内存中保存过的数据。
    for (int i = 0; i < sketchItems.size(); ++i) {
      sketchItems.get(i).reload();
    }

    if (gridView != null)
      gridView.setNumColumns(AppUtils.getOrientation() == 2 ? 5 : 3);
  }

  @Override
  public void onGridItemSelected(int nIndex) {
    selectItem(nIndex);
  }

  /**
   * After a delete the selection shifts and is clamped. For example, pages [A, B, blank] with index 2
   * selected and B deleted leave [A, blank]. Index 2 shifts down to 1, and since that last page is
   * blank it steps back to 0, selecting A. If the list becomes empty, selectItem(0) creates a
   * fresh blank page.
   */
  @Override
  public void onGridItemDelete(int nItem) {
    ConfirmDialog dlg =
        new ConfirmDialog(
            this,
            R.string.string_prompt,
            R.string.dialog_message_delete_data,
            R.string.button_ok,
            R.string.button_cancel);

    dlg.setListener(
        new ConfirmDialogListener() {
          @Override
          public void onConfirm(View view, DialogInterface dialog, int which) {
            int nSelectIndex = adapter.getSelectedIndex();

            sketchItems.remove(nItem);
            if (nItem < nSelectIndex) {
              nSelectIndex--;
            }

            if (nSelectIndex > 0 && nSelectIndex >= sketchItems.size()) {
              nSelectIndex = sketchItems.size() - 1;
            }

            if(nSelectIndex > 0 && nSelectIndex + 1 == sketchItems.size()){
              if(sketchItems.get(nSelectIndex).isEmpty()){
                nSelectIndex--;
              }
            }

            selectItem(nSelectIndex);
          }

          @Override
          public void onCancel(View view, DialogInterface dialog, int which) {}
        });

    dlg.show();
  }

  /**
   * Rebuilds the bottom tool menu for the mode value the sketch view reports. Modes 1 and 2 offer
   * rotate and delete, with mode 1 also showing the color item synced to the selected object. Mode
   * 0 offers undo, redo and close while the view is drawing, and the full tool set otherwise.
   */
  @Override
  public void onDrawModeChanged(int drawMode) {
    CustomToolMenuHorizontal toolMenu = (CustomToolMenuHorizontal) findViewById(R.id.tool_menu_bottom);
    toolMenu.setToolMenuClickListener(this);
    toolMenu.clearItems();

    if (drawMode == 2) {
      setViewVisibility(R.id.linearLayout_ItemMark, View.GONE);
      setViewVisibility(R.id.linearLayout_ItemColor, View.GONE);

      toolMenu.addItem(FunctionType.FUNCTION_TYPE_SKETCH_ROTATE);
      toolMenu.addItem(FunctionType.FUNCTION_TYPE_DELETE);
    } else if (drawMode == 1) {
      setViewVisibility(R.id.linearLayout_ItemMark, View.GONE);
      setViewVisibility(R.id.linearLayout_ItemColor, View.VISIBLE);

      ColorPickerView colorPickerView = (ColorPickerView) findViewById(R.id.layerColorPickerView);
      SketchObject sketchObject = sketchView.getSelectObject();
      if (sketchObject != null) {
        colorPickerView.setColor(sketchObject.getColor());
      }

      toolMenu.addItem(FunctionType.FUNCTION_TYPE_SKETCH_ROTATE);
      toolMenu.addItem(FunctionType.FUNCTION_TYPE_DELETE);
    } else if (drawMode == 0) {
      if (sketchView.isDrawing()) {
        setViewVisibility(R.id.linearLayout_ItemMark, View.GONE);
        setViewVisibility(R.id.linearLayout_ItemColor, View.VISIBLE);

        SketchObject sketchObject = sketchView.getLastObject();
        if (sketchObject != null) {
          // Undo is listed only when the newest object is a SketchAction, and redo only when the
          // view reports something to redo.
          if (sketchObject instanceof SketchAction) {
            toolMenu.addItem(FunctionType.FUNCTION_TYPE_SKETCH_UNDO);
          }
        }
        if (sketchView.canRedo()) {
          toolMenu.addItem(FunctionType.FUNCTION_TYPE_SKETCH_REDO);
        }
        toolMenu.addItem(FunctionType.FUNCTION_TYPE_SKETCH_CLOSE);
      } else {
        setViewVisibility(R.id.linearLayout_ItemMark, View.VISIBLE);
        setViewVisibility(R.id.linearLayout_ItemColor, View.GONE);

        toolMenu.addItem(FunctionType.FUNCTION_TYPE_SKETCH_TAKE_PHOTO);
        toolMenu.addItem(FunctionType.FUNCTION_TYPE_SKETCH_DRAW);
        toolMenu.addItem(FunctionType.FUNCTION_TYPE_SKETCH_ARROW);
        toolMenu.addItem(FunctionType.FUNCTION_TYPE_SKETCH_TEXT);
        toolMenu.addItem(FunctionType.FUNCTION_TYPE_SKETCH_POINT_INTO);
        toolMenu.addItem(FunctionType.FUNCTION_TYPE_SKETCH_UNDO);
        toolMenu.addItem(FunctionType.FUNCTION_TYPE_SKETCH_REDO);
      }
    } else {
      setViewVisibility(R.id.linearLayout_ItemMark, View.GONE);
      setViewVisibility(R.id.linearLayout_ItemColor, View.GONE);
    }

    toolMenu.refresh();
  }

  @Override
  public void onTitleBarClick() {
  }

  @Override
  public void onItemClick(View view, int resourceID) {
    // Maps tool menu codes to actions: the camera always starts with the in-app camera, and draw
    // and arrow switch the view into drawing modes 1 and 2.
    switch (FunctionType.fromCode(resourceID)) {
      case FUNCTION_TYPE_SKETCH_TAKE_PHOTO:
        launchCamera(true);

        break;
      case FUNCTION_TYPE_SKETCH_TEXT: {
        showTextInputDialog();

        break;
      }
      case FUNCTION_TYPE_SKETCH_POINT_INTO:
        showAddInfoDialog();
        break;
      case FUNCTION_TYPE_SKETCH_DRAW:
        sketchView.setDrawMode(1);
        break;
      case FUNCTION_TYPE_SKETCH_ARROW:
        sketchView.setDrawMode(2);
        break;
      case FUNCTION_TYPE_SKETCH_CLOSE:
        sketchView.setDrawMode(0);
        break;
      case FUNCTION_TYPE_SKETCH_ROTATE:
        showRotateDialog();
        break;
      case FUNCTION_TYPE_SKETCH_UNDO:
        sketchView.undo();
        break;
      case FUNCTION_TYPE_SKETCH_REDO:
        sketchView.redo();
        break;
      case FUNCTION_TYPE_ZOOM_ALL:
        sketchView.zoomAll();
        break;
      case FUNCTION_TYPE_DELETE:
        showDeleteDialog();
        break;
    }
  }

  /**
   * Valid indexes are 0 to size. An index equal to size and below 9 appends a new blank page
   * first, so selectItem(size) is how callers add a page. The grid is always hidden and edit mode
   * turned off afterwards.
   */
  @Override
  protected void selectItem(int nIndex) {
    if (nIndex >= 0 && nIndex <= sketchItems.size()) {
      if (nIndex < 9 && sketchItems.size() == nIndex) {
        SketchItem sketchItem = new SketchItem();
        sketchItem.setBounds(sketchView.getClipBounds());
        sketchItems.add(sketchItem);
      }

      if (nIndex <= sketchItems.size()) {
        sketchView.setSketchItemManager(sketchItems.get(nIndex));

        if (adapter != null) {
          adapter.setSelectedIndex(nIndex);
        }
      }
    }

    if (adapter != null) {
      adapter.setEditMode(false);
    }

    setViewVisibility(R.id.gridView_DataList, View.GONE);
  }

}
