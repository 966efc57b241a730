/*
 * Camera-assisted stakeout overlay. Each frame reads the current stake result and, according to
 * the connected receiver's command type, projects the live pole point (startTarget) and the design
 * point (stopTarget) into pixels of the photo behind the view. It then draws the guide line,
 * target marker, chevron arrows, labels, nearby route and stake nodes, and gives spoken prompts.
 * The setters only store values, so the next frame uses them. When cameraType is not positive, a
 * compass-style navigation dial is drawn instead of the photo overlay.
 */
package com.melvilor.survey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.example.surveyor.R;
import com.fmi.theia.LibARCore;
import com.brametor.arrtksdk.algo.ArRtkAlgorithm;
import com.brametor.arrtksdk.algo.ArRtkCameraData;
import com.brametor.arrtksdk.algo.ArRtkCameraPara;
import com.brametor.arrtksdk.algo.ArRtkPoint2D;
import com.brametor.arrtksdk.algo.ArRtkPoint3D;
import com.prirara.lib.imagesurvey.TxImageSurveyManager;
import com.prirara.lib.imagesurvey.bean.ArRemapData;
import com.prirara.visual.surveying.VisualSurvey;
import com.melvilor.base.AppProduct;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CsvParser;
import com.melvilor.base.DebugLogger;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.GeoCommandDevice;
import com.melvilor.device.command.SingularCommandDevice;
import com.melvilor.device.command.TxCommandDevice;
import com.melvilor.device.location.CameraAzimuthState;
import com.melvilor.device.location.LocationManager;
import com.melvilor.lineroadlib.VectorNodeNE;
import com.melvilor.lineroadlib.tagNodeNE;
import com.melvilor.lineroadlib.tagRect;
import com.melvilor.lineroadlib.tagStakeNode;
import com.melvilor.lineroadlib.tagStakeResult;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.project.ProjectManager2;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.software.settings.AntennaSettingManager;
import com.melvilor.software.settings.AreaSettingManager;
import com.melvilor.software.settings.SoftwareSettings;
import com.melvilor.software.setting.TtsManager;
import com.melvilor.survey.curve.CurveSurvey;
import com.melvilor.survey.function.StakeDisplayFormatter;
import com.melvilor.survey.road.RoadManager;
import com.melvilor.survey.stakeout.LineStakeout;
import com.melvilor.survey.stakeout.MountainStakeout;
import com.melvilor.survey.stakeout.ObjectStakeout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DrawPanelPhotoView extends View {

  /**
   * UTC time tag of the displayed photo, set by the host. When it is non-empty, the ALPHA/ZKZT/ZX
   * branch passes it to posRemap instead of building a time string from the receiver clock.
   */
  private String imageUtcTime = ""; //当前图像UTC时间

  /**
   * Created on the first SINGULAR-device frame and reused for every later frame. It converts
   * device-frame points and origin-relative geodetic offsets into photo pixels.
   */
  private ArRtkAlgorithm arRtkAlgorithm = null;

  private ArRtkPoint3D arRtkPoint3D = null;

  /**
   * Camera data for the SINGULAR branch. That branch returns before drawing anything until
   * setArRtkCameraData has supplied a value.
   */
  private ArRtkCameraData cameraData = null;

  /**
   * Proximity ring last announced by speech. 3, 2 and 1 are the one-, two- and three-times
   * speak-distance rings, and 0 is set after a deviation warning. The initial 100 is not below 10,
   * so no deviation warning can be spoken before the point has been approached at least once.
   */
  private int speakState = 100;

  /**
   * Source photo size in pixels. The initial -1 makes onDraw return early for any positive
   * cameraType until setPhotoSize supplies positive values. Every later pixel-to-canvas mapping
   * divides by these two fields.
   */
  private int photoWidth = -1;    //照片尺寸
  private int photoHeight = -1;  //照片尺寸

  /**
   * Non-empty only when the constructor saw an ALPHA or ZKZT command type and a non-empty
   * configPath. Every DebugLogger.append in onDraw is gated on it, so an empty value turns
   * per-frame logging off.
   */
  private String logFilePath = "";

  /**
   * 1 selects the landscape mappings and the pole icon hanging below the live point, and 2 selects
   * the rotated mappings and the small target. Zero or negative skips photo projection and draws
   * the compass dial.
   */
  private int cameraType = 1;   //相机类型

  /**
   * When non-empty, this text is drawn a few lines below the top in place of the turn-the-camera
   * prompt.
   */
  private String debugValue = "";

  /**
   * Comma-separated pixel record supplied by the host. Fields 0–1 are the pole pixel, field 2 must
   * be positive for a target to exist, and fields 3–4 are the target pixel. ALPHA and ZX devices
   * use it only while it is non-empty; ZKZT always computes its own positions.
   */
  private String stakeValue = "";

  /**
   * Scratch parser reused for posRemap records, camera pixel strings and GEO settings. Each split
   * replaces the previous contents, so every needed field must be read before the next split.
   */
  private CsvParser valueParser = new CsvParser();

  /**
   * Angles in degrees pushed by updateAngles. They only drive the compass dial drawn when
   * cameraType is not positive.
   */
  private float compassAngle = 0;
  private float tiltAngle = 0;

  /**
   * Wall-clock time of the last sensor-driven invalidate, used to cap how often updateAngles
   * redraws.
   */
  private long lastInvalidateTime = 0;

  /**
   * Icons are decoded once on first draw and then kept. Which target icons get loaded depends on
   * the app product. Wherever an icon is null, onDraw draws vector shapes instead.
   */
  private Bitmap ploeIconBitmap = null;

  private Bitmap targetIconBitmap = null;

  private Bitmap targetV2IconBitmap = null;

  private Bitmap arrowIconBitmap = null;

  /**
   * One Paint shared by every drawing step. Each step sets its own colour, style, stroke, alpha or
   * path effect first, so a new drawing step must set whatever it needs rather than rely on an
   * earlier state.
   */
  private Paint paint = null;

  /**
   * Sets up debug logging only for ALPHA and ZKZT command types. The per-frame stake log gets a
   * minute-stamped name. The AR core library is pointed at its own log file inside the project
   * folder, stamped with the same yyyyMMddHHmm format.
   */
  public DrawPanelPhotoView(Context c, AttributeSet attr) {
    super(c, attr);

    if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
      if (!AppUtils.debugFilePath.isEmpty()) {
        logFilePath = "Stake_Debug_" + StringUtils.formatDate("yyyyMMddHHmm", new Date(System.currentTimeMillis())) + ".txt";
      }

      if (!logFilePath.isEmpty()) {
        LibARCore.getInstance().setLogFile(ProjectManager2.getInstance().getProjectPath() + "/AR_Stake_" + StringUtils.formatDate("yyyyMMddHHmm", new Date(System.currentTimeMillis())) + ".txt");
      }
    }

  }


  /**
   * Stored as given. On every frame the SINGULAR branch passes it to calcBlh2Pix and calcBlh2Pixs.
   */
  public void setArRtkCameraData(ArRtkCameraData cameraData) {
    this.cameraData = cameraData;
  }

  public void setStakeValue(String value) {
    stakeValue = value;
  }

  /**
   * Besides storing the type, this configures the VisualSurvey projection engine for TX devices
   * that report an empty image-engine config. Camera 1 uses the main camera centre and offset
   * strings; any other value uses the auxiliary ones. Call it before frames are drawn, because the
   * TX engine path in onDraw projects through that configuration.
   */
  public void setCameraType(int type) {
    cameraType = type;

    if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
      if (DeviceManager.getInstance().getConfigLine().isEmpty() && DeviceManager.getInstance() instanceof TxCommandDevice) {
        //初始化影像投射 引擎
        String cameraCenterString;
        String cameraOffsetString;
        if (cameraType == 1) {
          cameraCenterString = ((TxCommandDevice) DeviceManager.getInstance()).mainCameraCenter;
          cameraOffsetString = ((TxCommandDevice) DeviceManager.getInstance()).mainCameraOffset;
        } else {
          cameraCenterString = ((TxCommandDevice) DeviceManager.getInstance()).auxCameraCenter;
          cameraOffsetString = ((TxCommandDevice) DeviceManager.getInstance()).auxCameraOffset;
        }

        // Both strings are '|'-separated. The first four centre values and the first six offset
        // values are passed by position, so the stored string layout must follow that order.
        CsvParser parser1 = new CsvParser();
        CsvParser parser2 = new CsvParser();
        parser1.split(cameraCenterString, "\\|");
        parser2.split(cameraOffsetString, "\\|");
        VisualSurvey.getInstance().setCameraConfig(parser1.getDouble(0), parser1.getDouble(1), parser1.getDouble(2), parser1.getDouble(3), parser2.getDouble(0), parser2.getDouble(1), parser2.getDouble(2), parser2.getDouble(3), parser2.getDouble(4), parser2.getDouble(5));
      }
    }
  }

  /**
   * Unlike the other setters, this requests a redraw at once so the debug text shows without
   * waiting for new data.
   */
  public void setDebugValue(String value) {
    debugValue = value;
    invalidate();
  }

  /**
   * Expected in the HHmmss.cc form that onDraw would otherwise build from the receiver clock, for
   * example "080503.47".
   */
  public void setImageUtcTime(String utcTime) {
    imageUtcTime = utcTime;
  }

  /**
   * Both values must be positive before anything is drawn for a positive camera type.
   */
  public void setPhotoSize(int width, int height) {
    photoWidth = width;
    photoHeight = height;
  }

  /**
   * Stores both angles on every call but invalidates at most once per 50 ms. Example: after a long
   * pause, calls at 0, 30 and 60 ms redraw at 0 and 60; the values from 30 ms are simply
   * overwritten.
   */
  public void updateAngles(float compassAngle, float tiltAngle) {
    this.compassAngle = compassAngle;
    this.tiltAngle = tiltAngle;
    //限制刷新频率
    if (System.currentTimeMillis() - lastInvalidateTime > 50) {
      lastInvalidateTime = System.currentTimeMillis();
      invalidate();
    }
  }

  /**
   * Draws one frame. For a positive cameraType, a device-specific branch fills startTarget and
   * stopTarget. Shared code then draws the marker, arrows and labels, speaks prompts and returns.
   * Otherwise the compass dial at the end is drawn. Any early return leaves that frame blank or
   * partly drawn.
   */
  @Override
  @SuppressLint({"DrawAllocation", "WrongCall"})
  public void onDraw(Canvas canvas) {
    // Size unit tied to the shorter canvas side, so every size keeps its proportion on any screen.
    // Example: a 1080×2160 canvas gives UNIT 4.5, so 14-unit text is 63 px.
    float UNIT = (float) (Math.min(canvas.getWidth(), canvas.getHeight()) / 240.0);
    if (paint == null) {
      paint = new Paint();
      paint.setAntiAlias(true);
    }

    //设置画笔字体大小
    //设置样式（填充）
    paint.setTextSize(UNIT * 14f);
    paint.setStyle(Paint.Style.FILL);

    // ------------------ 1、定位数据
    tagStakeResult result = StakeDisplayFormatter.getInstance().getStakeResult();
    // Nothing is drawn without a stake result. Photo modes also need a known photo size, which
    // keeps the later divisions by photoWidth and photoHeight meaningful.
    if (result == null || (cameraType > 0 && (photoWidth <= 0 || photoHeight <= 0))) {
      return;
    }

    // Every distance shown or spoken is converted from metres into this project unit and suffixed
    // with its symbol.
    UnitType unitType = ProjectManager2.getInstance().getLengthUnit();

    //绘制点坐标
    if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_K_PAD) {
      // Only for this product: a translucent white panel at the left middle shows the current N, E
      // and height in red. The three lines sit 1.2 text heights apart around the vertical centre,
      // and the panel width fits the wider of the first two strings.
      paint.setTextAlign(Paint.Align.LEFT);
      paint.setColor(0x8fffffff);
      tagNEhCoord coord = LocationManager.getInstance().getLocalCoord();
      String stringLeft = StringUtils.format(StringUtils.format("%s:%s", AppUtils.getString(R.string.label_point_detail_north), StringUtils.formatDouble(unitType.convertFromMeters(coord.getNorth())) + unitType.getSymbol()));
      String stringRight = StringUtils.format(StringUtils.format("%s:%s", AppUtils.getString(R.string.label_point_detail_east), StringUtils.formatDouble(unitType.convertFromMeters(coord.getEast())) + unitType.getSymbol()));
      canvas.drawRect(paint.getTextSize() * 0.5f, canvas.getHeight() / 2 - paint.getTextSize() * 2.2f, paint.getTextSize() * 1.5f + Math.max(paint.measureText(stringLeft), paint.measureText(stringRight)), canvas.getHeight() / 2 + paint.getTextSize() * 1.8f, paint);
      paint.setColor(0xffff0000);
      canvas.drawText(stringLeft, paint.getTextSize(), canvas.getHeight() / 2 - paint.getTextSize() * 1.2f, paint);
      canvas.drawText(stringRight, paint.getTextSize(), canvas.getHeight() / 2 + 0, paint);
      String stringAltitude = StringUtils.format(StringUtils.format("%s:%s", AppUtils.getString(R.string.label_point_detail_elevation), StringUtils.formatDouble(unitType.convertFromMeters(coord.getHeight())) + unitType.getSymbol()));
      canvas.drawText(stringAltitude, paint.getTextSize(), canvas.getHeight() / 2 + paint.getTextSize() * 1.2f, paint);
    }


    // Decoded on first use and cached in the field, so later frames skip the decode.
    if (ploeIconBitmap == null) {
      ploeIconBitmap = BitmapFactory.decodeResource(AppUtils.context.getResources(), R.drawable.icon_ar_ploe);
    }

    // Product flags pick the icon family, and the first flag wins when both are set. With neither
    // flag, only the pole icon is loaded, so the target and arrows fall back to vector drawing.
    if (AppUtils.getAppProduct().useArTargetIcon()) {
      //矢量图标
      if (targetIconBitmap == null) {
        targetIconBitmap = BitmapFactory.decodeResource(AppUtils.context.getResources(), R.drawable.icon_ar_target);
      }

      if (arrowIconBitmap == null) {
        arrowIconBitmap = BitmapFactory.decodeResource(AppUtils.context.getResources(), R.drawable.icon_ar_arrow);
      }
    } else if (AppUtils.getAppProduct().useArTargetV2Icon()) {
      if (targetV2IconBitmap == null) {
        targetV2IconBitmap = BitmapFactory.decodeResource(AppUtils.context.getResources(), R.drawable.icon_ar_target_v2);
      }

      if (arrowIconBitmap == null) {
        arrowIconBitmap = BitmapFactory.decodeResource(AppUtils.context.getResources(), R.drawable.icon_ar_arrow);
      }
    }
    paint.setColor(0xffff0000);
    paint.setTextAlign(Paint.Align.CENTER);

    // Photo modes need a valid tilt solution. With tilt state 0, only the not-ready text appears
    // at the top.
    if (cameraType > 0) {
      if (LocationManager.getInstance().getTiltState() == 0) {
        //倾斜角无效
        canvas.drawText(AppUtils.getString(R.string.string_ins_status_not_Ready), canvas.getWidth() / 2, paint.getTextSize(), paint);
        return;
      }


      // Camera heading relative to the stakeout direction: the sensor azimuth less 90 degrees (ZX
      // uses the raw azimuth), plus the shared azimuthOffset, wrapped into -180..180. Example:
      // azimuth 300 with offset 0 gives 210, which wraps to -150. Its magnitude exceeds 45, so the
      // turn-camera prompt is drawn.
      double dCarAzimuth = LocationManager.getInstance().getSensorAzimuth() - 90.0;
      if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX) dCarAzimuth = LocationManager.getInstance().getSensorAzimuth();
      dCarAzimuth += CameraAzimuthState.azimuthOffset;

      //照片中心方位, 定位到目标点需要顺时针逆时针旋转的度数
      while (dCarAzimuth > 180.0) {
        dCarAzimuth -= 360.0;
      }
      while (dCarAzimuth < -180) {
        dCarAzimuth += 360.0;
      }

      // A debug string takes precedence over the direction prompt. The prompt is drawn 1.2 times
      // larger, and the size is restored afterwards so later text keeps the normal size.
      if (!debugValue.isEmpty()) {
        canvas.drawText(debugValue, canvas.getWidth() / 2, paint.getTextSize() * 4, paint);
      } else if (Math.abs(dCarAzimuth) > 45) {
        float textSize = paint.getTextSize();
        paint.setTextSize(textSize * 1.2f);
        canvas.drawText(AppUtils.getString(R.string.string_prompt_camera_stakeout_direction), canvas.getWidth() / 2, textSize * 4, paint);
        paint.setTextSize(textSize);
      }

      // Aspect-fit display size, using the smaller of the width and height scale factors. Example:
      // a 1920×1080 photo on a 1080×2160 canvas scales by 0.5625 to 1080×607. That leaves an
      // integer letterbox of (2160−607)/2 = 776 px, which the letterboxed mappings add to y.
      int photoCanvasWidth = (int) (photoWidth  * Math.min(canvas.getWidth() * 1.0 / photoWidth, canvas.getHeight() * 1.0 / photoHeight));      //图像显示宽度
      int photoCanvasHeight = (int) (photoHeight * Math.min(canvas.getWidth() * 1.0 / photoWidth, canvas.getHeight() * 1.0 / photoHeight));    //图像显示高度
      PointF startTarget = new PointF();
      PointF stopTarget = new PointF();

      // TX devices take one of two paths. With no image-engine config, VisualSurvey projects grid
      // coordinates using sensor attitude. Otherwise TxImageSurveyManager remaps BLH offsets from
      // the area origin.
      if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
        if (DeviceManager.getInstance().getConfigLine().isEmpty()) {
          //使用影像地面坐标投射引擎
          int canvasPhotoWidth;    //图像显示宽度
          int canvasPhotoHeight;    //图像显示高度
          // This path ignores the aspect-fit size above. It fits the photo to the canvas height
          // for camera 1 and to the canvas width otherwise, and maps y without a letterbox offset.
          if (cameraType == 1) {
            canvasPhotoWidth = (int) (photoWidth  * canvas.getHeight() * 1.0 / photoHeight);      //图像显示宽度
            canvasPhotoHeight = canvas.getHeight();    //图像显示高度
          } else {
            canvasPhotoWidth = canvas.getWidth();      //图像显示宽度
            canvasPhotoHeight = (int) (photoHeight * canvas.getWidth() * 1.0 / photoWidth);    //图像显示高度
          }

          //影像中心位置
          tagBLHCoord blhCenter = new tagBLHCoord();
          // The projection centre is the antenna phase position, shifted by the area origin when
          // that is enabled, then converted to grid coordinates using the receiver date.
          blhCenter.setLatitude(LocationManager.getInstance().getPhaseLatitude());
          blhCenter.setLongitude(LocationManager.getInstance().getPhaseLongitude());
          blhCenter.setHeight(LocationManager.getInstance().getPhaseAltitude());

          if (AreaSettingManager.getInstance().isOriginEnabled()) {
            blhCenter.setLatitude(blhCenter.getLatitude() + AreaSettingManager.getInstance().origin.getLatitude());
            blhCenter.setLongitude(blhCenter.getLongitude() + AreaSettingManager.getInstance().origin.getLongitude());
            blhCenter.setHeight(blhCenter.getHeight() + AreaSettingManager.getInstance().origin.getHeight());
          }

          //影像中心坐标
          tagNEhCoord coordCenter = new tagNEhCoord();
          tagDateTime dateTime = LocationManager.getInstance().getDateTime();
          CoordSystemManager.getInstance().blhToNeh(blhCenter, coordCenter, dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());

          //影像姿态信息
          double dRoll = LocationManager.getInstance().getSensorRoll() * Math.PI / 180;
          double dPitch = LocationManager.getInstance().getSensorPitch() * Math.PI / 180;
          double dYaw = LocationManager.getInstance().getSensorAzimuth() * Math.PI / 180;

          String cameraIn;
          if (this.cameraType == 2) {
            cameraIn = ((TxCommandDevice) DeviceManager.getInstance()).auxCameraPixel;
          } else {
            cameraIn = ((TxCommandDevice) DeviceManager.getInstance()).mainCameraPixel;
          }

          // This local engine type hides the field for the rest of the block, so the cameraType
          // tests below read the engine type. Field value 1 gives engine type 2 unless characters
          // 1–2 of a name longer than five characters are "14", "19" or "31", which give 1. Field
          // value 2 gives 2 only for "91" and 1 for anything else, short names included.
          int cameraType = this.cameraType == 2 ? 1 : 2;
          if (this.cameraType == 1) {
            String imageName = DeviceManager.getInstance().imageInfo.name;
            if (imageName.length() > 5 && (imageName.substring(1, 3).equals("14") || imageName.substring(1, 3).equals("19") || imageName.substring(1, 3).equals("31"))) {
              cameraType = 1;
            }

          } else if (this.cameraType == 2) {
            String imageName = DeviceManager.getInstance().imageInfo.name;
            if (imageName.length() > 5 && (imageName.substring(1, 3).equals("91"))) {
              cameraType = 2;
            } else {
              cameraType = 1;
            }
          }

          //定位点位坐标
          tagNEhCoord coordRtk = LocationManager.getInstance().getLocalCoord();
          double[] pixelTarget;
          // If the chosen pixel string holds a '|' after its first character, its first two values
          // are used directly as the pole pixel. Otherwise the live position is projected through
          // the engine.
          if (cameraIn.indexOf('|') > 0) {
            pixelTarget = new double[2];
            valueParser.split(cameraIn, "\\|");
            pixelTarget[0] = valueParser.getDouble(0);
            pixelTarget[1] = valueParser.getDouble(1);
          } else {
            pixelTarget = VisualSurvey.getInstance().calculatePixelLocation(cameraType, coordCenter.getNorth(), coordCenter.getEast(), coordCenter.getHeight(), dPitch, dRoll, dYaw, coordRtk.getNorth(), coordRtk.getEast(), coordRtk.getHeight(), photoWidth, photoHeight);
          }

          // A null or too-short result ends the frame, leaving only what was already drawn.
          if (pixelTarget == null || pixelTarget.length < 2) {
            return;
          }

          //点位在显示面板上的坐标
          if (cameraType == 1) {
            // Engine type 1 maps pixel x and y straight, centred horizontally. The other type is
            // turned a quarter: x comes from photoWidth minus pixel y, and y from pixel x.
            // Example: a 1920×1080 photo on a 1080×675 canvas shows 1200 px wide. Pixel x 960 maps
            // to 600 + (1080−1200)/2 = 600 − 60 = 540, the canvas centre.
            startTarget.x = (float) (pixelTarget[0] / photoWidth) * canvasPhotoWidth + (canvas.getWidth() - canvasPhotoWidth) / 2;
            startTarget.y = (float) (pixelTarget[1] / photoHeight) * canvasPhotoHeight;
          } else {
            startTarget.x = (float) ((photoWidth - pixelTarget[1]) / photoWidth) * canvasPhotoWidth + (canvas.getWidth() - canvasPhotoWidth) / 2;
            startTarget.y = (float) (pixelTarget[0] / photoHeight) * canvasPhotoHeight;
          }


          //当前设计点的坐标
          tagNEhCoord keyCoordNE = new tagNEhCoord();
          // The design point is the live grid position plus the stake deltas. Its height adds
          // deltaH only when the absolute difference is under 0.6; otherwise it keeps the live
          // height. Example: deltaH 0.4 is added, while deltaH 1.2 leaves the height unchanged.
          keyCoordNE.setNorth(coordRtk.getNorth() + result.getDeltaNorth());
          keyCoordNE.setEast(coordRtk.getEast() + result.getDeltaEast());
          if (Math.abs(result.getFillHeight()) < 0.6) {
            keyCoordNE.setHeight(coordRtk.getHeight() + result.getFillHeight());
          } else {
            keyCoordNE.setHeight(coordRtk.getHeight());
          }


          // The design point is projected the same way, reusing pixelTarget, to give stopTarget.
          pixelTarget = VisualSurvey.getInstance().calculatePixelLocation(cameraType, coordCenter.getNorth(), coordCenter.getEast(), coordCenter.getHeight(), dPitch, dRoll, dYaw, keyCoordNE.getNorth(), keyCoordNE.getEast(), keyCoordNE.getHeight(), photoWidth, photoHeight);

          if (pixelTarget == null || pixelTarget.length < 2) {
            return;
          }

          if (cameraType == 1) {
            //横图
            stopTarget.x = (float) (pixelTarget[0] / photoWidth) * canvasPhotoWidth + (canvas.getWidth() - canvasPhotoWidth) / 2;
            stopTarget.y = (float) (pixelTarget[1] / photoHeight) * canvasPhotoHeight;
          } else {
            stopTarget.x = (float) ((photoWidth - pixelTarget[1]) / photoWidth) * canvasPhotoWidth + (canvas.getWidth() - canvasPhotoWidth) / 2;
            stopTarget.y = (float) (pixelTarget[0] / photoHeight) * canvasPhotoHeight;
          }


          //当前设计点附近的地平面
          tagRect rect = new tagRect();
          // A window of ±10 grid units around the design point limits which route segments are
          // fetched and which stake nodes are drawn.
          rect.setMinE(keyCoordNE.getEast() - 10);
          rect.setMaxE(keyCoordNE.getEast() + 10);
          rect.setMinN(keyCoordNE.getNorth() - 10);
          rect.setMaxN(keyCoordNE.getNorth() + 10);

          VectorNodeNE vectorNodeNE = new VectorNodeNE();
          ArrayList<tagStakeNode> arrayListStakeoutNode = new ArrayList<>();

          //组织线路, 并生成线路实体
          switch (SurveyManager.getInstance().getWorkMode()) {
            // Each stakeout work mode fills the clipped polyline and its full stake-node list. Any
            // other mode leaves both empty, so only the target is drawn.
            case WORK_MODE_STAKEOUT_LINE:
              //线路放样
              LineStakeout.getInstance().getRouteNodes(rect, vectorNodeNE);
              LineStakeout.getInstance().getStakeNodes(arrayListStakeoutNode);
              break;

            case WORK_MODE_STAKEOUT_MOUNTAIN:
              MountainStakeout.getInstance().getRouteNodes(rect, vectorNodeNE);
              MountainStakeout.getInstance().getStakeNodes(arrayListStakeoutNode);
              break;

            case WORK_MODE_STAKEOUT_CURVE:
              //多点或曲线放样
              CurveSurvey.getInstance().getRouteNodes(rect, vectorNodeNE);
              CurveSurvey.getInstance().getStakeNodes(arrayListStakeoutNode);
              break;

            case WORK_MODE_STAKEOUT_OBJECT:
              ObjectStakeout.getInstance().getRouteNodes(rect, vectorNodeNE);
              ObjectStakeout.getInstance().getStakeNodes(arrayListStakeoutNode);
              break;

            case WORK_MODE_STAKEOUT_ROAD:
              RoadManager.getInstance().getRouteNodes(rect, vectorNodeNE);
              RoadManager.getInstance().getStakeNodes(arrayListStakeoutNode);
              break;

            default:
              break;
          }

          // A route needs at least two vertices to form a segment. Every vertex is projected at
          // the design point's height, so the route lies on that level plane, and the same camera
          // mapping as the target is applied.
          if (vectorNodeNE.size() >= 2) {
            PointF[] routePixelNode = new PointF[vectorNodeNE.size()];
            for (int i = 0; i < vectorNodeNE.size(); ++i) {
              routePixelNode[i] = new PointF();
              tagNodeNE node2D = vectorNodeNE.get(i);
              double[] pixelDouble = VisualSurvey.getInstance().calculatePixelLocation(cameraType, coordCenter.getNorth(), coordCenter.getEast(), coordCenter.getHeight(), dPitch, dRoll, dYaw, node2D.getN(), node2D.getE(), keyCoordNE.getHeight(), photoWidth, photoHeight);
              if (pixelDouble == null || pixelDouble.length < 2) {
                continue;
              }
              if (cameraType == 1) {
                routePixelNode[i].x = (float) (pixelDouble[0] / photoWidth) * canvasPhotoWidth + (canvas.getWidth() - canvasPhotoWidth) / 2;
                routePixelNode[i].y = (float) (pixelDouble[1] / photoHeight) * canvasPhotoHeight;
              } else {
                routePixelNode[i].x = (float) ((photoWidth - pixelDouble[1]) / photoWidth) * canvasPhotoWidth + (canvas.getWidth() - canvasPhotoWidth) / 2;
                routePixelNode[i].y = (float) (pixelDouble[0] / photoHeight) * canvasPhotoHeight;
              }
            }

            //线路
            paint.setColor(Math.abs(result.getOffset()) < 0.02 ? Color.GREEN : Color.BLUE);
            // The route is drawn green when the absolute offsetDistance is under 0.02 (0.015 is
            // green, 0.03 is blue) and blue otherwise, with a 4 dp stroke.
            paint.setStrokeWidth(AppUtils.dpToPx(4));
            for (int i = 1; i < routePixelNode.length; ++i) {
              canvas.drawLine(routePixelNode[i - 1].x, routePixelNode[i - 1].y, routePixelNode[i].x, routePixelNode[i].y, paint);
            }
          }

          // Stake nodes inside the window are projected at the design height and drawn as 4 dp red
          // dots. Nodes outside the window are skipped before any projection. One PointF is reused
          // for all the dots.
          if (arrayListStakeoutNode.size() > 0) {
            paint.setColor(0xffff0000);
            PointF rtkPixel = new PointF();
            for (int i = 0; i < arrayListStakeoutNode.size(); ++i) {
              tagStakeNode node3D = arrayListStakeoutNode.get(i);
              if (node3D.getEast() < rect.getMinE() || node3D.getEast() > rect.getMaxE()
                      || node3D.getNorth() < rect.getMinN() || node3D.getNorth() > rect.getMaxN()) {
                continue;
              }

              double[] pixelDouble = VisualSurvey.getInstance().calculatePixelLocation(cameraType, coordCenter.getNorth(), coordCenter.getEast(), coordCenter.getHeight(), dPitch, dRoll, dYaw, node3D.getNorth(), node3D.getEast(), keyCoordNE.getHeight(), photoWidth, photoHeight);
              if (pixelDouble == null || pixelDouble.length < 2) {
                continue;
              }
              if (cameraType == 1) {
                rtkPixel.x = (float) (pixelDouble[0] / photoWidth) * canvasPhotoWidth + (canvas.getWidth() - canvasPhotoWidth) / 2;
                rtkPixel.y = (float) (pixelDouble[1] / photoHeight) * canvasPhotoHeight;
              } else {
                rtkPixel.x = (float) ((photoWidth - pixelDouble[1]) / photoWidth) * canvasPhotoWidth + (canvas.getWidth() - canvasPhotoWidth) / 2;
                rtkPixel.y = (float) (pixelDouble[0] / photoHeight) * canvasPhotoHeight;
              }

              canvas.drawCircle(rtkPixel.x, rtkPixel.y, AppUtils.dpToPx(4), paint);
            }
          }
        } else {
          // Remap path. Every point is sent as latitude, longitude and height differences from the
          // area origin, together with a time tag, to TxImageSurveyManager.
          if (LocationManager.getInstance().getTiltState() == 0) {
            //倾斜角无效
            canvas.drawText(AppUtils.getString(R.string.string_ins_status_not_Ready), canvas.getWidth() / 2, paint.getTextSize(), paint);
            return;
          }

          tagDateTime dateTime = LocationManager.getInstance().getDateTime();
          //测区设置中的原点坐标
          tagBLHCoord originBL = AreaSettingManager.getInstance().origin;

          //当前坐标
          tagNEhCoord coordNE = LocationManager.getInstance().getAntennaNehCoord();

          //设计点坐标(BLH)
          tagBLHCoord dktCoordBL = CoordSystemManager.getInstance().nehToBlh(coordNE.getNorth() + result.getDeltaNorth(), coordNE.getEast() + result.getDeltaEast(), coordNE.getHeight() + result.getFillHeight());

          // Time tag in HHmmss.cc form from the receiver clock, with hundredths taken as
          // milliseconds/10. Example: 08:05:03.470 becomes "080503.47".
          String utcTimeString = StringUtils.format("%02d%02d%02d.%02d", dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond(), dateTime.getMillisecond() / 10);

          // Here the design BLH uses the full deltaH with no 0.6 limit. One call returns both the
          // pole and the target pixel, and a null result ends the frame.
          ArRemapData remapData = TxImageSurveyManager.getInstance().calculateTargetPointLocation(dktCoordBL.getLatitude() - originBL.getLatitude(), dktCoordBL.getLongitude() - originBL.getLongitude(), dktCoordBL.getHeight() - originBL.getHeight(), utcTimeString);
          if (remapData == null) {
            return;
          }

          // For camera 1 the remapped axes are swapped and mirrored: x is the canvas width minus
          // the fitted Y value, and y is the fitted X value plus the letterbox offset. Other
          // cameras map X and Y straight, with both centring offsets.
          if (cameraType == 1) {
            startTarget.x = canvas.getWidth() - ((float) (remapData.getPoleY() / photoWidth) * photoCanvasWidth + (canvas.getWidth() - photoCanvasWidth) / 2);
            startTarget.y = (float) (remapData.getPoleX() / photoHeight) * photoCanvasHeight + (canvas.getHeight() - photoCanvasHeight) / 2;
            stopTarget.x = canvas.getWidth() - ((float) (remapData.getPointY() / photoWidth) * photoCanvasWidth + (canvas.getWidth() - photoCanvasWidth) / 2);
            stopTarget.y = (float) (remapData.getPointX() / photoHeight) * photoCanvasHeight + (canvas.getHeight() - photoCanvasHeight) / 2;
          } else {
            startTarget.x = (float) (remapData.getPoleX() / photoWidth) * photoCanvasWidth + (canvas.getWidth() - photoCanvasWidth) / 2;
            startTarget.y = (float) (remapData.getPoleY() / photoHeight) * photoCanvasHeight + (canvas.getHeight() - photoCanvasHeight) / 2;
            stopTarget.x = (float) (remapData.getPointX() / photoWidth) * photoCanvasWidth + (canvas.getWidth() - photoCanvasWidth) / 2;
            stopTarget.y = (float) (remapData.getPointY() / photoHeight) * photoCanvasHeight + (canvas.getHeight() - photoCanvasHeight) / 2;
          }

          //当前位置附近的地平面
          tagRect rect = new tagRect();
          // In this path the ±10 window is centred on the live antenna position rather than on the
          // design point.
          rect.setMinE(coordNE.getEast() - 10);
          rect.setMaxE(coordNE.getEast() + 10);
          rect.setMinN(coordNE.getNorth() - 10);
          rect.setMaxN(coordNE.getNorth() + 10);

          VectorNodeNE vectorNodeNE = new VectorNodeNE();
          ArrayList<tagStakeNode> arrayListStakeoutNode = new ArrayList<>();

          //组织线路, 并生成线路实体
          switch (SurveyManager.getInstance().getWorkMode()) {
            case WORK_MODE_STAKEOUT_LINE:
              //线路放样
              LineStakeout.getInstance().getRouteNodes(rect, vectorNodeNE);
              LineStakeout.getInstance().getStakeNodes(arrayListStakeoutNode);
              break;

            case WORK_MODE_STAKEOUT_MOUNTAIN:
              MountainStakeout.getInstance().getRouteNodes(rect, vectorNodeNE);
              MountainStakeout.getInstance().getStakeNodes(arrayListStakeoutNode);
              break;

            case WORK_MODE_STAKEOUT_CURVE:
              //多点或曲线放样
              CurveSurvey.getInstance().getRouteNodes(rect, vectorNodeNE);
              CurveSurvey.getInstance().getStakeNodes(arrayListStakeoutNode);
              break;

            case WORK_MODE_STAKEOUT_OBJECT:
              ObjectStakeout.getInstance().getRouteNodes(rect, vectorNodeNE);
              ObjectStakeout.getInstance().getStakeNodes(arrayListStakeoutNode);
              break;

            case WORK_MODE_STAKEOUT_ROAD:
              RoadManager.getInstance().getRouteNodes(rect, vectorNodeNE);
              RoadManager.getInstance().getStakeNodes(arrayListStakeoutNode);
              break;

            default:
              break;
          }

          // Route vertices are remapped at the live height plus deltaH with the same time tag, so
          // the whole overlay refers to one instant.
          if (vectorNodeNE.size() >= 2) {
            PointF[] routePixelNode = new PointF[vectorNodeNE.size()];
            for (int i = 0; i < vectorNodeNE.size(); ++i) {
              routePixelNode[i] = new PointF();
              tagNodeNE node2D = vectorNodeNE.get(i);
              tagBLHCoord node_BL = CoordSystemManager.getInstance().nehToBlh(node2D.getN(), node2D.getE(), coordNE.getHeight() + result.getFillHeight());
              ArRemapData nodeRemap = TxImageSurveyManager.getInstance().calculateTargetPointLocation(node_BL.getLatitude() - originBL.getLatitude(), node_BL.getLongitude() - originBL.getLongitude(), node_BL.getHeight() - originBL.getHeight(), utcTimeString);
              if (nodeRemap == null) {
                continue;
              }

              if (cameraType == 1) {
                routePixelNode[i].x = canvas.getWidth() - ((float) (nodeRemap.getPointY() / photoWidth) * photoCanvasWidth + (canvas.getWidth() - photoCanvasWidth) / 2);
                routePixelNode[i].y = (float) (nodeRemap.getPointX() / photoHeight) * photoCanvasHeight + (canvas.getHeight() - photoCanvasHeight) / 2;
              } else {
                routePixelNode[i].x = (float) (nodeRemap.getPointX() / photoWidth) * photoCanvasWidth + (canvas.getWidth() - photoCanvasWidth) / 2;
                routePixelNode[i].y = (float) (nodeRemap.getPointY() / photoHeight) * photoCanvasHeight + (canvas.getHeight() - photoCanvasHeight) / 2;
              }
            }

            //线路
            paint.setColor(Math.abs(result.getOffset()) < 0.02 ? Color.GREEN : Color.BLUE);
            paint.setStrokeWidth(AppUtils.dpToPx(4));
            for (int i = 1; i < routePixelNode.length; ++i) {
              canvas.drawLine(routePixelNode[i - 1].x, routePixelNode[i - 1].y, routePixelNode[i].x, routePixelNode[i].y, paint);
            }

          }

          // Stake nodes inside the window are remapped one by one, and a node whose remap returns
          // null is not drawn.
          if (arrayListStakeoutNode.size() > 0) {
            //刺点
            paint.setColor(0xffff0000);
            PointF rtkPixel = new PointF();
            for (int i = 0; i < arrayListStakeoutNode.size(); ++i) {
              tagStakeNode node3D = arrayListStakeoutNode.get(i);
              if (node3D.getEast() < rect.getMinE() || node3D.getEast() > rect.getMaxE()
                      || node3D.getNorth() < rect.getMinN() || node3D.getNorth() > rect.getMaxN()) {
                continue;
              }

              //设计点坐标(BLH)
              tagBLHCoord nodeBL = CoordSystemManager.getInstance().nehToBlh(node3D.getNorth(), node3D.getEast(), coordNE.getHeight() + result.getFillHeight());

              ArRemapData nodeRemap = TxImageSurveyManager.getInstance().calculateTargetPointLocation(nodeBL.getLatitude() - originBL.getLatitude(), nodeBL.getLongitude() - originBL.getLongitude(), nodeBL.getHeight() - originBL.getHeight(), utcTimeString);
              if (nodeRemap == null) {
                continue;
              }

              if (cameraType == 1) {
                rtkPixel.x = canvas.getWidth() - ((float) (nodeRemap.getPointY() / photoWidth) * photoCanvasWidth + (canvas.getWidth() - photoCanvasWidth) / 2);
                rtkPixel.y = (float) (nodeRemap.getPointX() / photoHeight) * photoCanvasHeight + (canvas.getHeight() - photoCanvasHeight) / 2;
              } else {
                rtkPixel.x = (float) (nodeRemap.getPointX() / photoWidth) * photoCanvasWidth + (canvas.getWidth() - photoCanvasWidth) / 2;
                rtkPixel.y = (float) (nodeRemap.getPointY() / photoHeight) * photoCanvasHeight + (canvas.getHeight() - photoCanvasHeight) / 2;
              }

              canvas.drawCircle(rtkPixel.x, rtkPixel.y, AppUtils.dpToPx(4), paint);
            }
          }
        }

        // 计算当前点到目标点偏移, 目标方位
        double dDeltaAngle = NumberParser.normalizeAngle(Math.atan2(stopTarget.x - startTarget.x, startTarget.y - stopTarget.y) * 180 / Math.PI);
        // Screen bearing from the pole pixel to the target pixel, clockwise from straight up; y is
        // reversed because screen y grows downward. Example: a target directly to the right gives
        // atan2(dx, 0) = 90. The difference from the stake azimuth is stored in
        // CameraAzimuthState.azimuthDelta.
        CameraAzimuthState.azimuthDelta = result.getAzimuth() - dDeltaAngle;

        // Direction text appears only beyond 0.1 of distance. The bands are tested in order, so an
        // overlap goes to the earlier band: 157 reads as back, not back-right. Back needs only
        // more than 0.1, the back diagonals more than 0.2, and pure right or left more than 0.5.
        // Example: 95 at distance 0.3 matches no band.
        if (result.getDistance() > 0.1) //10cm
        {
          paint.setColor(0xffff0000);
          if (dDeltaAngle > 155.0 && dDeltaAngle < 205) {
            canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_back), canvas.getWidth() / 2, paint.getTextSize(), paint);
          } else if (dDeltaAngle > 105 && dDeltaAngle < 160 && result.getDistance() > 0.2) {
            canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_back_right), canvas.getWidth() / 2, paint.getTextSize(), paint);
          } else if (dDeltaAngle > 200 && dDeltaAngle < 255 && result.getDistance() > 0.2) {
            canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_back_left), canvas.getWidth() / 2, paint.getTextSize(), paint);
          } else if (dDeltaAngle > 80 && dDeltaAngle < 110 && result.getDistance() > 0.5) {
            canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_right), canvas.getWidth() / 2, paint.getTextSize(), paint);
          } else if (dDeltaAngle > 250 && dDeltaAngle < 280 && result.getDistance() > 0.5) {
            canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_left), canvas.getWidth() / 2, paint.getTextSize(), paint);
          } else if (cameraType == 2) {
            if (startTarget.y > canvas.getHeight()) {
              if (stopTarget.x > canvas.getWidth()) {
                canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_right), canvas.getWidth() / 2, paint.getTextSize(), paint);
              } else if (stopTarget.x < 0) {
                canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_left), canvas.getWidth() / 2, paint.getTextSize(), paint);
              }
            }
          }
        }
      } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SINGULAR) {
        // SINGULAR devices project with ArRtkAlgorithm. They need a tilt solution and camera data,
        // and return without drawing more until both are present.
        if (LocationManager.getInstance().getTiltState() == 0) {
          //倾斜角无效
          canvas.drawText(AppUtils.getString(R.string.string_ins_status_not_Ready), canvas.getWidth() / 2, paint.getTextSize(), paint);
          return;
        }

        if (cameraData == null) {
          return;
        }

        if (this.arRtkAlgorithm == null) {
          this.arRtkAlgorithm = new ArRtkAlgorithm();
        }

        if (this.arRtkPoint3D == null) {
          this.arRtkPoint3D = new ArRtkPoint3D();
        }

        // Camera parameters are read from the device each frame and handed to the algorithm before
        // any projection.
        ArRtkCameraPara cameraPara = ((SingularCommandDevice) DeviceManager.getInstance()).getCameraPara();
        cameraPara.setWidth(cameraData.getWidth());
        cameraPara.setHeight(cameraData.getHeight());
        this.arRtkAlgorithm.setCameraPara(cameraPara);

        //测区设置中的原点坐标
        tagBLHCoord originBL = AreaSettingManager.getInstance().origin;

        //当前坐标
        tagNEhCoord coordNE = LocationManager.getInstance().getAntennaNehCoord();

        //设计点坐标(默认情况下与定位取一致)
        tagNEhCoord dktCoord = new tagNEhCoord();
        // Same design-point rule as the TX engine path: deltaH is applied only when its magnitude
        // is under 0.6.
        dktCoord.setNorth(coordNE.getNorth() + result.getDeltaNorth());
        dktCoord.setEast(coordNE.getEast() + result.getDeltaEast());

        //高程方向取设计点高程
        if (Math.abs(result.getFillHeight()) < 0.6) {
          dktCoord.setHeight(coordNE.getHeight() + result.getFillHeight());
        } else {
          dktCoord.setHeight(coordNE.getHeight());
        }

        tagBLHCoord dktCoordBL = CoordSystemManager.getInstance().nehToBlh(dktCoord.getNorth(), dktCoord.getEast(), dktCoord.getHeight());

        //基准点经纬度坐标
        ArRtkPoint3D arOrigin3D = new ArRtkPoint3D(0, 0, AntennaSettingManager.getInstance().getAntennaHeight());
        // The pole pixel is the projection of a device-frame point at antenna height. The target
        // is given as latitude and longitude differences from the area origin in radians, plus a
        // height difference. Example: a 0.0001 degree latitude difference becomes about 1.745e-6
        // rad.
        ArRtkPoint2D arOrigin2D = this.arRtkAlgorithm.calcDev2Pix(cameraPara, arOrigin3D);

        ArRtkPoint3D arTarget3D = new ArRtkPoint3D((dktCoordBL.getLatitude() - originBL.getLatitude()) * Math.PI / 180, (dktCoordBL.getLongitude() - originBL.getLongitude()) * Math.PI / 180, dktCoordBL.getHeight() - originBL.getHeight());
        ArRtkPoint2D arTarget2D = this.arRtkAlgorithm.calcBlh2Pix(cameraPara, this.cameraData, arTarget3D);

        //横图
        startTarget.x = canvas.getWidth() - ((float) (arOrigin2D.getY() / photoWidth) * photoCanvasWidth + (canvas.getWidth() - photoCanvasWidth) / 2);
        // This device always uses the swapped-and-mirrored landscape mapping, whatever cameraType
        // is.
        startTarget.y = (float) (arOrigin2D.getX() / photoHeight) * photoCanvasHeight + (canvas.getHeight() - photoCanvasHeight) / 2;

        stopTarget.x = canvas.getWidth() - ((float) (arTarget2D.getY() / photoWidth) * photoCanvasWidth + (canvas.getWidth() - photoCanvasWidth) / 2);
        stopTarget.y = (float) (arTarget2D.getX() / photoHeight) * photoCanvasHeight + (canvas.getHeight() - photoCanvasHeight) / 2;

        //当前设计点附近的地平面
        tagRect rect = new tagRect();
        rect.setMinE(dktCoord.getEast() - 10);
        rect.setMaxE(dktCoord.getEast() + 10);
        rect.setMinN(dktCoord.getNorth() - 10);
        rect.setMaxN(dktCoord.getNorth() + 10);

        VectorNodeNE vectorNodeNE = new VectorNodeNE();
        ArrayList<tagStakeNode> arrayListStakeoutNode = new ArrayList<>();

        //组织线路, 并生成线路实体
        switch (SurveyManager.getInstance().getWorkMode()) {
          case WORK_MODE_STAKEOUT_LINE:
            //线路放样
            LineStakeout.getInstance().getRouteNodes(rect, vectorNodeNE);
            LineStakeout.getInstance().getStakeNodes(arrayListStakeoutNode);
            break;

          case WORK_MODE_STAKEOUT_MOUNTAIN:
            MountainStakeout.getInstance().getRouteNodes(rect, vectorNodeNE);
            MountainStakeout.getInstance().getStakeNodes(arrayListStakeoutNode);
            break;

          case WORK_MODE_STAKEOUT_CURVE:
            //多点或曲线放样
            CurveSurvey.getInstance().getRouteNodes(rect, vectorNodeNE);
            CurveSurvey.getInstance().getStakeNodes(arrayListStakeoutNode);
            break;

          case WORK_MODE_STAKEOUT_OBJECT:
            ObjectStakeout.getInstance().getRouteNodes(rect, vectorNodeNE);
            ObjectStakeout.getInstance().getStakeNodes(arrayListStakeoutNode);
            break;

          case WORK_MODE_STAKEOUT_ROAD:
            RoadManager.getInstance().getRouteNodes(rect, vectorNodeNE);
            RoadManager.getInstance().getStakeNodes(arrayListStakeoutNode);
            break;

          default:
            break;
        }

        // All route vertices are converted first and then projected in a single calcBlh2Pixs call.
        // The pixel array takes the size of the returned list, not of the vertex list.
        if (vectorNodeNE.size() >= 2) {
          List<ArRtkPoint3D> nodeList = new ArrayList<>();
          for (int i = 0; i < vectorNodeNE.size(); ++i) {
            tagNodeNE node2D = vectorNodeNE.get(i);
            tagBLHCoord node_BL = CoordSystemManager.getInstance().nehToBlh(node2D.getN(), node2D.getE(), dktCoord.getHeight());
            nodeList.add(new ArRtkPoint3D((node_BL.getLatitude() - originBL.getLatitude()) * Math.PI / 180, (node_BL.getLongitude() - originBL.getLongitude()) * Math.PI / 180, node_BL.getHeight() - originBL.getHeight()));
          }

          List<ArRtkPoint2D> resultNode = this.arRtkAlgorithm.calcBlh2Pixs(cameraPara, cameraData, nodeList);

          PointF[] routePixelNode = new PointF[resultNode.size()];
          for (int i = 0; i < resultNode.size(); ++i) {
            routePixelNode[i] = new PointF();
            ArRtkPoint2D arRtkPoint2D = resultNode.get(i);
            routePixelNode[i].x = canvas.getWidth() - ((float) (arRtkPoint2D.getY() / photoWidth) * photoCanvasWidth + (canvas.getWidth() - photoCanvasWidth) / 2);
            routePixelNode[i].y = (float) (arRtkPoint2D.getX() / photoHeight) * photoCanvasHeight + (canvas.getHeight() - photoCanvasHeight) / 2;
          }

          //线路
          paint.setColor(Math.abs(result.getOffset()) < 0.02 ? Color.GREEN : Color.BLUE);
          paint.setStrokeWidth(AppUtils.dpToPx(4));
          for (int i = 1; i < routePixelNode.length; ++i) {
            canvas.drawLine(routePixelNode[i - 1].x, routePixelNode[i - 1].y, routePixelNode[i].x, routePixelNode[i].y, paint);
          }

        }

        // Stake nodes inside the design-point window are converted and projected one at a time,
        // then drawn as 4 dp red dots.
        if (arrayListStakeoutNode.size() > 0) {
          paint.setColor(0xffff0000);
          PointF rtkPixel = new PointF();
          for (int i = 0; i < arrayListStakeoutNode.size(); ++i) {
            tagStakeNode node3D = arrayListStakeoutNode.get(i);
            if (node3D.getEast() < rect.getMinE() || node3D.getEast() > rect.getMaxE()
                    || node3D.getNorth() < rect.getMinN() || node3D.getNorth() > rect.getMaxN()) {
              continue;
            }

            //设计点坐标(BLH)
            tagBLHCoord nodeBL = CoordSystemManager.getInstance().nehToBlh(node3D.getNorth(), node3D.getEast(), dktCoord.getHeight());

            ArRtkPoint3D arTarget3Dnode = new ArRtkPoint3D((nodeBL.getLatitude() - originBL.getLatitude()) * Math.PI / 180, (nodeBL.getLongitude() - originBL.getLongitude()) * Math.PI / 180, nodeBL.getHeight() - originBL.getHeight());
            ArRtkPoint2D arTarget2Dnode = this.arRtkAlgorithm.calcBlh2Pix(cameraPara, this.cameraData, arTarget3Dnode);

            rtkPixel.x = canvas.getWidth() - ((float) (arTarget2Dnode.getY() / photoWidth) * photoCanvasWidth + (canvas.getWidth() - photoCanvasWidth) / 2);
            rtkPixel.y = (float) (arTarget2Dnode.getX() / photoHeight) * photoCanvasHeight + (canvas.getHeight() - photoCanvasHeight) / 2;
            canvas.drawCircle(rtkPixel.x, rtkPixel.y, AppUtils.dpToPx(4), paint);
          }
        }

        // 计算当前点到目标点偏移, 目标方位
        double dDeltaAngle = NumberParser.normalizeAngle(Math.atan2(stopTarget.x - startTarget.x, startTarget.y - stopTarget.y) * 180 / Math.PI);
        CameraAzimuthState.azimuthDelta = result.getAzimuth() - dDeltaAngle;

        if (result.getDistance() > 0.1) //10cm
        {
          paint.setColor(0xffff0000);
          if (dDeltaAngle > 155.0 && dDeltaAngle < 205) {
            canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_back), canvas.getWidth() / 2, paint.getTextSize(), paint);
          } else if (dDeltaAngle > 105 && dDeltaAngle < 160 && result.getDistance() > 0.2) {
            canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_back_right), canvas.getWidth() / 2, paint.getTextSize(), paint);
          } else if (dDeltaAngle > 200 && dDeltaAngle < 255 && result.getDistance() > 0.2) {
            canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_back_left), canvas.getWidth() / 2, paint.getTextSize(), paint);
          } else if (dDeltaAngle > 80 && dDeltaAngle < 110 && result.getDistance() > 0.5) {
            canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_right), canvas.getWidth() / 2, paint.getTextSize(), paint);
          } else if (dDeltaAngle > 250 && dDeltaAngle < 280 && result.getDistance() > 0.5) {
            canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_left), canvas.getWidth() / 2, paint.getTextSize(), paint);
          } else if (startTarget.y > canvas.getHeight()) {
            if (stopTarget.x > canvas.getWidth()) {
              canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_right), canvas.getWidth() / 2, paint.getTextSize(), paint);
            } else if (stopTarget.x < 0) {
              canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_left), canvas.getWidth() / 2, paint.getTextSize(), paint);
            }
          }
        }
      } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX) {
        // ALPHA and ZX compute the overlay themselves only while no stakeValue has been supplied;
        // ZKZT always computes it. Otherwise the precomputed pixel record in stakeValue is drawn.
        if (stakeValue.isEmpty() || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
          if (LocationManager.getInstance().getTiltState() == 0) {
            //倾斜角无效
            canvas.drawText(AppUtils.getString(R.string.string_ins_status_not_Ready), canvas.getWidth() / 2, paint.getTextSize(), paint);
            return;
          }

          tagDateTime dateTime = LocationManager.getInstance().getDateTime();
          //测区设置中的原点坐标
          tagBLHCoord originBL = AreaSettingManager.getInstance().origin;

          //当前坐标
          tagNEhCoord coordNE = LocationManager.getInstance().getAntennaNehCoord();

          //设计点坐标(默认情况下与定位取一致)
          tagNEhCoord dktCoord = new tagNEhCoord();
          dktCoord.setNorth(coordNE.getNorth() + result.getDeltaNorth());
          dktCoord.setEast(coordNE.getEast() + result.getDeltaEast());

          //高程方向取设计点高程
          if (Math.abs(result.getFillHeight()) < 0.6) {
            dktCoord.setHeight(coordNE.getHeight() + result.getFillHeight());
          } else {
            dktCoord.setHeight(coordNE.getHeight());
          }

          //设计点坐标(BLH)
          tagBLHCoord dktCoordBL = CoordSystemManager.getInstance().nehToBlh(dktCoord.getNorth(), dktCoord.getEast(), dktCoord.getHeight());

          //相对原点的偏移
          double[] xyzOrigin = new double[3];
          xyzOrigin[0] = dktCoordBL.getLatitude() - originBL.getLatitude();
          xyzOrigin[1] = dktCoordBL.getLongitude() - originBL.getLongitude();
          xyzOrigin[2] = dktCoordBL.getHeight() - originBL.getHeight();

          String utcTimeString;
          // The photo's own time tag is used when set; otherwise the tag is built from the
          // receiver clock.
          if (imageUtcTime.isEmpty()) {
            utcTimeString = StringUtils.format("%02d%02d%02d.%02d", dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond(), dateTime.getMillisecond() / 10);
          } else {
            utcTimeString = imageUtcTime;
          }

          // posRemap takes the origin-relative BLH differences and returns a comma-separated
          // record. As the reads below show, fields 2–3 hold the target pixel and fields 4–5 the
          // pole pixel. The raw record is logged when logging is on.
          String imageTargetPoint = LibARCore.getInstance().posRemap(xyzOrigin, true, utcTimeString);

          if (!logFilePath.isEmpty()) {
            DebugLogger.appendLine(logFilePath, imageTargetPoint);
          }

          valueParser.split(imageTargetPoint, ",");

          // Every value read from the record is scaled by MenuType.scaleX or scaleY, shifted by
          // offsetX or offsetY, and fitted into the letterboxed photo. ZX records are swapped and
          // mirrored: the pole uses field 5 for x and field 4 for y.
          int canvasPhotoWidth = photoCanvasWidth;    //图像显示宽度
          int canvasPhotoHeight = photoCanvasHeight;    //图像显示高度

          if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX) {
            //数据存在旋转
            startTarget.x = canvas.getWidth() - ((float) ((valueParser.getDouble(5) * MenuType.scaleX + MenuType.offsetX) / photoWidth) * canvasPhotoWidth + (canvas.getWidth() - canvasPhotoWidth) / 2);
            startTarget.y = (float) ((valueParser.getDouble(4) * MenuType.scaleY + MenuType.offsetY) / photoHeight) * canvasPhotoHeight + (canvas.getHeight() - canvasPhotoHeight) / 2;
            stopTarget.x = canvas.getWidth() - ((float) ((valueParser.getDouble(3) * MenuType.scaleX + MenuType.offsetX) / photoWidth) * canvasPhotoWidth + (canvas.getWidth() - canvasPhotoWidth) / 2);
            stopTarget.y = (float) ((valueParser.getDouble(2) * MenuType.scaleY + MenuType.offsetY) / photoHeight) * canvasPhotoHeight + (canvas.getHeight() - canvasPhotoHeight) / 2;
          } else {
            // For devices other than ZX, a pole pixel at or next to (0,0) ends the frame. Example:
            // |0.00005| + |0.00004| = 0.00009, which is within the 0.0001 limit.
            if (Math.abs(valueParser.getDouble(4)) + Math.abs(valueParser.getDouble(5)) <= 0.0001) {
              return;
            }

            startTarget.x = (float) ((valueParser.getDouble(4) * MenuType.scaleX + MenuType.offsetX) / photoWidth) * canvasPhotoWidth + (canvas.getWidth() - canvasPhotoWidth) / 2;
            startTarget.y = (float) ((valueParser.getDouble(5) * MenuType.scaleY + MenuType.offsetY) / photoHeight) * canvasPhotoHeight + (canvas.getHeight() - canvasPhotoHeight) / 2;
            stopTarget.x = (float) ((valueParser.getDouble(2) * MenuType.scaleX + MenuType.offsetX) / photoWidth) * canvasPhotoWidth + (canvas.getWidth() - canvasPhotoWidth) / 2;
            stopTarget.y = (float) ((valueParser.getDouble(3) * MenuType.scaleY + MenuType.offsetY) / photoHeight) * canvasPhotoHeight + (canvas.getHeight() - canvasPhotoHeight) / 2;
          }

          // One log line per frame: time tag, photo and view sizes, raw and mapped target pixel,
          // stake deltas, design latitude and longitude, and altitude.
          if (!logFilePath.isEmpty()) {
            DebugLogger.appendLine(logFilePath, StringUtils.format("%s,Photo:%d,%d,%d,%d,view:%d,%d,canvas:%d,%d,%.1f,%.1f, %.1f,%.1f, %.4f,%.4f, %.10f,%.10f,%.4f",
                    utcTimeString, photoWidth, photoHeight, canvasPhotoWidth, canvasPhotoHeight,
                    getWidth(), getHeight(),
                    canvas.getWidth(), canvas.getHeight(),
                    valueParser.getDouble(2), valueParser.getDouble(3),
                    stopTarget.x, stopTarget.y,
                    result.getDeltaNorth(), result.getDeltaEast(),
                    dktCoordBL.getLatitude(), dktCoordBL.getLongitude(),
                    LocationManager.getInstance().getAltitude()));
          }

          //当前设计点附近的地平面
          tagRect rect = new tagRect();
          rect.setMinE(dktCoord.getEast() - 10);
          rect.setMaxE(dktCoord.getEast() + 10);
          rect.setMinN(dktCoord.getNorth() - 10);
          rect.setMaxN(dktCoord.getNorth() + 10);

          VectorNodeNE vectorNodeNE = new VectorNodeNE();
          ArrayList<tagStakeNode> arrayListStakeoutNode = new ArrayList<>();

          //组织线路, 并生成线路实体
          switch (SurveyManager.getInstance().getWorkMode()) {
            case WORK_MODE_STAKEOUT_LINE:
              //线路放样
              LineStakeout.getInstance().getRouteNodes(rect, vectorNodeNE);
              LineStakeout.getInstance().getStakeNodes(arrayListStakeoutNode);
              break;

            case WORK_MODE_STAKEOUT_MOUNTAIN:
              MountainStakeout.getInstance().getRouteNodes(rect, vectorNodeNE);
              MountainStakeout.getInstance().getStakeNodes(arrayListStakeoutNode);
              break;

            case WORK_MODE_STAKEOUT_CURVE:
              //多点或曲线放样
              CurveSurvey.getInstance().getRouteNodes(rect, vectorNodeNE);
              CurveSurvey.getInstance().getStakeNodes(arrayListStakeoutNode);
              break;

            case WORK_MODE_STAKEOUT_OBJECT:
              ObjectStakeout.getInstance().getRouteNodes(rect, vectorNodeNE);
              ObjectStakeout.getInstance().getStakeNodes(arrayListStakeoutNode);
              break;

            case WORK_MODE_STAKEOUT_ROAD:
              RoadManager.getInstance().getRouteNodes(rect, vectorNodeNE);
              RoadManager.getInstance().getStakeNodes(arrayListStakeoutNode);
              break;

            default:
              break;
          }

          // xyzOrigin and valueParser are overwritten for each vertex. The design point's record
          // has already been used by this point. Only the target fields 2–3 of each vertex's remap
          // are read.
          if (vectorNodeNE.size() >= 2) {
            PointF[] routePixelNode = new PointF[vectorNodeNE.size()];
            for (int i = 0; i < vectorNodeNE.size(); ++i) {
              routePixelNode[i] = new PointF();
              tagNodeNE node2D = vectorNodeNE.get(i);
              tagBLHCoord node_BL = CoordSystemManager.getInstance().nehToBlh(node2D.getN(), node2D.getE(), dktCoord.getHeight());
              xyzOrigin[0] = node_BL.getLatitude() - originBL.getLatitude();
              xyzOrigin[1] = node_BL.getLongitude() - originBL.getLongitude();
              xyzOrigin[2] = node_BL.getHeight() - originBL.getHeight();
              imageTargetPoint = LibARCore.getInstance().posRemap(xyzOrigin, true, utcTimeString);
              valueParser.split(imageTargetPoint, ",");

              if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX) {
                routePixelNode[i].x = canvas.getWidth() - ((float) ((valueParser.getDouble(3) * MenuType.scaleX + MenuType.offsetX) / photoWidth) * canvasPhotoWidth + (canvas.getWidth() - canvasPhotoWidth) / 2);
                routePixelNode[i].y = (float) ((valueParser.getDouble(2) * MenuType.scaleY + MenuType.offsetY) / photoHeight) * canvasPhotoHeight + (canvas.getHeight() - canvasPhotoHeight) / 2;
              } else {
                routePixelNode[i].x = (float) ((valueParser.getDouble(2) * MenuType.scaleX + MenuType.offsetX) / photoWidth) * canvasPhotoWidth + (canvas.getWidth() - canvasPhotoWidth) / 2;
                routePixelNode[i].y = (float) ((valueParser.getDouble(3) * MenuType.scaleY + MenuType.offsetY) / photoHeight) * canvasPhotoHeight + (canvas.getHeight() - canvasPhotoHeight) / 2;
              }
            }

            //线路
            paint.setColor(Math.abs(result.getOffset()) < 0.02 ? Color.GREEN : Color.BLUE);
            paint.setStrokeWidth(AppUtils.dpToPx(4));
            for (int i = 1; i < routePixelNode.length; ++i) {
              canvas.drawLine(routePixelNode[i - 1].x, routePixelNode[i - 1].y, routePixelNode[i].x, routePixelNode[i].y, paint);
            }

          }

          if (arrayListStakeoutNode.size() > 0) {
            paint.setColor(0xffff0000);
            PointF rtkPixel = new PointF();
            for (int i = 0; i < arrayListStakeoutNode.size(); ++i) {
              tagStakeNode node3D = arrayListStakeoutNode.get(i);
              if (node3D.getEast() < rect.getMinE() || node3D.getEast() > rect.getMaxE()
                      || node3D.getNorth() < rect.getMinN() || node3D.getNorth() > rect.getMaxN()) {
                continue;
              }

              //设计点坐标(BLH)
              tagBLHCoord nodeBL = CoordSystemManager.getInstance().nehToBlh(node3D.getNorth(), node3D.getEast(), dktCoord.getHeight());

              xyzOrigin[0] = nodeBL.getLatitude() - originBL.getLatitude();
              xyzOrigin[1] = nodeBL.getLongitude() - originBL.getLongitude();
              xyzOrigin[2] = nodeBL.getHeight() - originBL.getHeight();

              //计算导航点
              imageTargetPoint = LibARCore.getInstance().posRemap(xyzOrigin, true, utcTimeString);
              valueParser.split(imageTargetPoint, ",");

              if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX) {
                rtkPixel.x = canvas.getWidth() - ((float) ((valueParser.getDouble(3) * MenuType.scaleX + MenuType.offsetX) / photoWidth) * canvasPhotoWidth + (canvas.getWidth() - canvasPhotoWidth) / 2);
                rtkPixel.y = (float) ((valueParser.getDouble(2) * MenuType.scaleY + MenuType.offsetY) / photoHeight) * canvasPhotoHeight + (canvas.getHeight() - canvasPhotoHeight) / 2;
              } else {
                rtkPixel.x = (float) ((valueParser.getDouble(2) * MenuType.scaleX + MenuType.offsetX) / photoWidth) * canvasPhotoWidth + (canvas.getWidth() - canvasPhotoWidth) / 2;
                rtkPixel.y = (float) ((valueParser.getDouble(3) * MenuType.scaleY + MenuType.offsetY) / photoHeight) * canvasPhotoHeight + (canvas.getHeight() - canvasPhotoHeight) / 2;
              }

              canvas.drawCircle(rtkPixel.x, rtkPixel.y, AppUtils.dpToPx(4), paint);
            }
          }

          // 计算当前点到目标点偏移, 目标方位
          double dDeltaAngle = NumberParser.normalizeAngle(Math.atan2(stopTarget.x - startTarget.x, startTarget.y - stopTarget.y) * 180 / Math.PI);
          CameraAzimuthState.azimuthDelta = result.getAzimuth() - dDeltaAngle;

          if (result.getDistance() > 0.1) //10cm
          {
            paint.setColor(0xffff0000);
            if (dDeltaAngle > 155.0 && dDeltaAngle < 205) {
              canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_back), canvas.getWidth() / 2, paint.getTextSize(), paint);
            } else if (dDeltaAngle > 105 && dDeltaAngle < 160 && result.getDistance() > 0.2) {
              canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_back_right), canvas.getWidth() / 2, paint.getTextSize(), paint);
            } else if (dDeltaAngle > 200 && dDeltaAngle < 255 && result.getDistance() > 0.2) {
              canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_back_left), canvas.getWidth() / 2, paint.getTextSize(), paint);
            } else if (dDeltaAngle > 80 && dDeltaAngle < 110 && result.getDistance() > 0.5) {
              canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_right), canvas.getWidth() / 2, paint.getTextSize(), paint);
            } else if (dDeltaAngle > 250 && dDeltaAngle < 280 && result.getDistance() > 0.5) {
              canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_left), canvas.getWidth() / 2, paint.getTextSize(), paint);
            } else {
              if (startTarget.y > canvas.getHeight()) {
                if (stopTarget.x > canvas.getWidth()) {
                  canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_right), canvas.getWidth() / 2, paint.getTextSize(), paint);
                } else if (stopTarget.x < 0) {
                  canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_left), canvas.getWidth() / 2, paint.getTextSize(), paint);
                }
              }
            }

          }
        } else {
          // Precomputed path: stakeValue already holds pixel positions. When logging is on, it is
          // logged together with the photo, view and canvas sizes.
          if (!logFilePath.isEmpty()) {
            DebugLogger.appendLine(logFilePath, StringUtils.format("%s:Photo:%d,%d,%d,%d,canvas:%d,%d, %d,%d", stakeValue, photoWidth, photoHeight, photoCanvasWidth, photoCanvasHeight, getWidth(), getHeight(), canvas.getWidth(), canvas.getHeight()));
          }

          CsvParser parser = new CsvParser();
          parser.split(stakeValue, ",");
          // ZX pixels are scaled, shifted, swapped and mirrored. Other devices use the raw values,
          // only fitted into the letterboxed photo.
          if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX) {
            //数据为实时导航点， 数据存在旋转
            startTarget.x = canvas.getWidth() - ((float) ((parser.getDouble(1) * MenuType.scaleX + MenuType.offsetX) / photoWidth) * photoCanvasWidth + (canvas.getWidth() - photoCanvasWidth) / 2);
            startTarget.y = (float) ((parser.getDouble(0) * MenuType.scaleY + MenuType.offsetY) / photoHeight) * photoCanvasHeight + (canvas.getHeight() - photoCanvasHeight) / 2;
          } else {
            startTarget.x = (float) (parser.getDouble(0) / photoWidth) * photoCanvasWidth + (canvas.getWidth() - photoCanvasWidth) / 2;
            startTarget.y = (float) (parser.getDouble(1) / photoHeight) * photoCanvasHeight + (canvas.getHeight() - photoCanvasHeight) / 2;
          }

          // Field 2 at zero or below means there is no target. Only the pole icon is drawn (for
          // camera 1), and the frame ends without marker, labels or speech. The icon is 140 UNIT
          // tall, keeps the bitmap's aspect ratio and hangs downward from the pole point.
          if (parser.getInt(2) <= 0) {
            //无矢量数据， 直接绘制
            if (cameraType == 1 && ploeIconBitmap != null) {
              //显示状况: 横图， 图标存放在底部中心
              Rect src = new Rect(0, 0, ploeIconBitmap.getWidth(), ploeIconBitmap.getHeight());
              int ploeIconHeight = (int) (UNIT * 140f);
              int ploeIconWidth = (ploeIconBitmap.getWidth() * ploeIconHeight / ploeIconBitmap.getHeight());
              Rect dest = new Rect((int) (startTarget.x - ploeIconWidth / 2), (int) startTarget.y, (int) (startTarget.x + ploeIconWidth / 2), (int) (startTarget.y + ploeIconHeight));
              canvas.drawBitmap(ploeIconBitmap, src, dest, paint);
            }
            return;
          } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX) {
            //数据为实时导航点， 数据存在旋转
            stopTarget.x = canvas.getWidth() - ((float) ((parser.getDouble(4) * MenuType.scaleX + MenuType.offsetX) / photoWidth) * photoCanvasWidth + (canvas.getWidth() - photoCanvasWidth) / 2);
            stopTarget.y = (float) ((parser.getDouble(3) * MenuType.scaleY + MenuType.offsetY) / photoHeight) * photoCanvasHeight + (canvas.getHeight() - photoCanvasHeight) / 2;
          } else {
            stopTarget.x = (float) (parser.getDouble(3) / photoWidth) * photoCanvasWidth + (canvas.getWidth() - photoCanvasWidth) / 2;
            stopTarget.y = (float) (parser.getDouble(4) / photoHeight) * photoCanvasHeight + (canvas.getHeight() - photoCanvasHeight) / 2;
          }

          // 计算当前点到目标点偏移, 目标方位
          double dDeltaAngle = NumberParser.normalizeAngle(Math.atan2(stopTarget.x - startTarget.x, startTarget.y - stopTarget.y) * 180 / Math.PI);
          CameraAzimuthState.azimuthDelta = result.getAzimuth() - dDeltaAngle;

          if (result.getDistance() > 0.1) //10cm
          {
            paint.setColor(0xffff0000);
            if (dDeltaAngle > 155.0 && dDeltaAngle < 205) {
              canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_back), canvas.getWidth() / 2, paint.getTextSize(), paint);
            } else if (dDeltaAngle > 105 && dDeltaAngle < 160 && result.getDistance() > 0.2) {
              canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_back_right), canvas.getWidth() / 2, paint.getTextSize(), paint);
            } else if (dDeltaAngle > 200 && dDeltaAngle < 255 && result.getDistance() > 0.2) {
              canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_back_left), canvas.getWidth() / 2, paint.getTextSize(), paint);
            } else if (dDeltaAngle > 80 && dDeltaAngle < 110 && result.getDistance() > 0.5) {
              canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_right), canvas.getWidth() / 2, paint.getTextSize(), paint);
            } else if (dDeltaAngle > 250 && dDeltaAngle < 280 && result.getDistance() > 0.5) {
              canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_left), canvas.getWidth() / 2, paint.getTextSize(), paint);
            } else {
              if (startTarget.y > canvas.getHeight()) {
                if (stopTarget.x > canvas.getWidth()) {
                  canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_right), canvas.getWidth() / 2, paint.getTextSize(), paint);
                } else if (stopTarget.x < 0) {
                  canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_left), canvas.getWidth() / 2, paint.getTextSize(), paint);
                }
              }
            }

          }
        }
      } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GEO) {
        // GEO devices place the pole point from a device setting and compute the target
        // geometrically from tilt, heading, pole length and camera offset, without any image
        // remap. A device of another class uses fixed strings instead.
        String targetPixelString;
        String cameraOffsetString;
        if (DeviceManager.getInstance() instanceof GeoCommandDevice) {
          targetPixelString = ((GeoCommandDevice) DeviceManager.getInstance()).targetPixel;
          cameraOffsetString = ((GeoCommandDevice) DeviceManager.getInstance()).cameraOffset;
        } else {
          targetPixelString = "342|615";
          cameraOffsetString = "0.0|47.83|-53.3";
        }

        //实时点在画面中的位置
        startTarget.x = getWidth() / 2;
        // By default the pole point sits horizontally centred at 63% of the view height. A
        // '|'-separated setting moves it by its difference from fixed reference values, scaled
        // from photo pixels to displayed pixels. This code reads the view size, not the canvas
        // size.
        startTarget.y = getHeight() * 0.63f;
        if (targetPixelString.indexOf('|') > 0) {
          valueParser.split(targetPixelString, "\\|");
          startTarget.x = getWidth() / 2 + (float) (valueParser.getDouble(0) - 360.0) * photoCanvasWidth / photoWidth;
          startTarget.y = getHeight() * 0.63f + (float) (valueParser.getDouble(1) - 615.0) * photoCanvasHeight / photoHeight;
        }

        // Offset string fields: index 2, multiplied by 0.001, is added to the phase height to give
        // poleLength. Index 1, multiplied by 0.001, becomes cameraOffset.
        valueParser.split(cameraOffsetString, "\\|");
        tagNEhCoord coordNE = LocationManager.getInstance().getLocalCoord();
        double poleLength = LocationManager.getInstance().getPhaseHeight() + valueParser.getDouble(2) * 0.001;
        double tiltRad = LocationManager.getInstance().getTiltAngle() * Math.PI / 180;
        double tiltAzimuthRad = LocationManager.getInstance().getTiltAzimuth() * Math.PI / 180;

        //倾斜后的杆顶坐标
        tagNEhCoord poleTopCoord = new tagNEhCoord();
        // Pole top after leaning by tiltRad toward tiltAzimuthRad. Example: a pole length of 2
        // tilted 30 degrees toward azimuth 0 moves the top 1.0 north and leaves it 1.732 above the
        // base.
        poleTopCoord.setNorth(coordNE.getNorth() + Math.sin(tiltRad) * poleLength * Math.cos(tiltAzimuthRad));
        poleTopCoord.setEast(coordNE.getEast() + Math.sin(tiltRad) * poleLength * Math.sin(tiltAzimuthRad));
        poleTopCoord.setHeight(coordNE.getHeight() + Math.cos(tiltRad) * poleLength);

        valueParser.split(cameraOffsetString, "\\|");
        // Heading is the sensor azimuth plus 180 degrees. The camera offset is split relative to
        // the tilt direction into a forward part, shortened by cos(tilt), and a side part, then
        // recombined into one horizontal length.
        double headingRad = (LocationManager.getInstance().getSensorAzimuth() + 180.0) * Math.PI / 180;
        double cameraOffset = valueParser.getDouble(1) * 0.001;
        double relativeAzimuth = headingRad - tiltAzimuthRad;
        double offsetForward = Math.cos(tiltRad) * cameraOffset * Math.cos(relativeAzimuth);
        double offsetSide = cameraOffset * Math.sin(relativeAzimuth);
        double offsetLength = Math.sqrt(offsetForward * offsetForward + offsetSide * offsetSide);

        //相机镜头坐标
        tagNEhCoord lensCoord = new tagNEhCoord();
        // The lens lies along the heading from the pole top, lowered by the part of the offset
        // that runs along the tilt. lensHeight, its height above the live point, divides the
        // view-angle terms below.
        lensCoord.setNorth(poleTopCoord.getNorth() + Math.cos(headingRad) * offsetLength);
        lensCoord.setEast(poleTopCoord.getEast() + Math.sin(headingRad) * offsetLength);
        lensCoord.setHeight(poleTopCoord.getHeight() - offsetLength * Math.sin(tiltRad) * Math.cos(relativeAzimuth));
        double lensHeight = lensCoord.getHeight() - coordNE.getHeight();

        // Target bearing relative to the heading. A value at or below zero is raised by one turn,
        // then split into forward and side parts of the stake distance. Example: a bearing equal
        // to the heading gives 0, raised to 2π, so the whole distance is forward.
        double targetAngle = result.getAzimuth() * Math.PI / 180 - headingRad;
        if (!(targetAngle > 0.0)) {
          targetAngle += 2 * Math.PI;
        }
        double dDistance = result.getDistance();
        double targetForward = dDistance * Math.cos(targetAngle);
        double targetSide = dDistance * Math.sin(targetAngle);

        if (result.getDistance() > 0.1) //10cm
        {
          // In GEO the hint bands use the target bearing relative to the heading, not screen
          // pixels. The three backward hints return at once, so those frames show only the hint
          // text: no pole dot, marker, labels or speech.
          double dDeltaAngle = NumberParser.normalizeAngle(Math.atan2(targetSide, targetForward) * 180 / Math.PI);
          if (dDeltaAngle > 155.0 && dDeltaAngle < 205) {
            canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_back), canvas.getWidth() / 2, paint.getTextSize(), paint);
            return;
          }
          if (dDeltaAngle > 105 && dDeltaAngle < 160 && result.getDistance() > 0.2) {
            canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_back_right), canvas.getWidth() / 2, paint.getTextSize(), paint);
            return;
          }
          if (dDeltaAngle > 200 && dDeltaAngle < 255 && result.getDistance() > 0.2) {
            canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_back_left), canvas.getWidth() / 2, paint.getTextSize(), paint);
            return;
          }
          if (dDeltaAngle > 80 && dDeltaAngle < 110 && result.getDistance() > 0.5) {
            canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_right), canvas.getWidth() / 2, paint.getTextSize(), paint);
          } else if (dDeltaAngle > 250 && dDeltaAngle < 280 && result.getDistance() > 0.5) {
            canvas.drawText(AppUtils.getString(R.string.speak_stakeout_direction_left), canvas.getWidth() / 2, paint.getTextSize(), paint);
          }
        }

        // 角度常数(弧度): 47°, 54°, 52°, 28°
        double tiltForward = Math.cos(relativeAzimuth) * tiltRad;
        // tiltForward and tiltSide split the tilt by direction. groundForward and groundSide
        // locate the ground point seen from the lens: the offset plus lensHeight times the tangent
        // of each tilt part. projectedForward adjusts the forward distance for forward tilt, less
        // the absolute side coupling.
        double tiltSide = tiltRad * Math.sin(relativeAzimuth);
        double groundForward = offsetForward + Math.tan(tiltForward) * lensHeight;
        double groundSide = offsetSide + Math.tan(tiltSide) * lensHeight;
        double projectedForward = targetForward * Math.cos(tiltForward) - Math.abs(Math.sin(tiltForward) * targetSide);
        float targetY;
        // Screen y is startY·(1 − viewAngle/span). viewAngle is the lens angle to the target, on
        // either side of the ground point. span combines atan(offsetForward/poleLength) with fixed
        // radian constants chosen by that side and by the sign of the forward tilt. Example: a
        // viewAngle of 0 puts the target on the pole point's row.
        if (projectedForward < groundForward) {
          double viewAngle = tiltForward - Math.atan((groundForward - projectedForward) / lensHeight);
          targetY = (float) (startTarget.y * (1.0 - viewAngle / (Math.atan(offsetForward / poleLength) + 0.8203047484373349)));
        } else {
          double baseRatio = offsetForward / poleLength;
          double viewAngle = tiltForward + Math.atan(baseRatio) + Math.atan((projectedForward - groundForward) / lensHeight);
          double startY;
          double scale;
          if (tiltForward > 0.0) {
            startY = startTarget.y;
            scale = viewAngle / (0.9424777960769379 - Math.atan(baseRatio));
          } else {
            startY = startTarget.y;
            scale = viewAngle / (Math.atan(baseRatio) + 0.9075712110370514);
          }
          targetY = (float) (startY * (1.0 - scale));
        }

        double sideAngle;
        // The side angle is measured the same way about groundSide. It is damped by
        // cos(tiltForward) when tilting forward and by its seventh power otherwise. x = startX·(1
        // + correctedSide/constant), so a zero angle keeps the target in the pole point's column.
        if (targetSide < groundSide) {
          sideAngle = tiltSide - Math.atan((groundSide - targetSide) / lensHeight);
        } else {
          sideAngle = tiltSide + Math.atan((targetSide - groundSide) / lensHeight);
        }
        double correctedSide = tiltForward > 0.0 ? sideAngle * Math.cos(tiltForward)
                : sideAngle * (Math.cos(tiltForward) * Math.cos(tiltForward) * Math.cos(tiltForward) * Math.cos(tiltForward)
                * Math.cos(tiltForward) * Math.cos(tiltForward) * Math.cos(tiltForward));
        stopTarget.x = (float) (startTarget.x * (correctedSide / 0.4886921905584123 + 1.0));
        stopTarget.y = targetY;
      }


      //绘制实时点
      canvas.drawCircle(startTarget.x, startTarget.y, UNIT, paint);

      // From here every device shares the drawing. The pole point is a dot of radius UNIT in
      // whatever colour the paint last held, and the remaining distance is formatted once for both
      // labels.
      double dDistance = result.getDistance();
      String distanceLeftString = StringUtils.formatDouble(unitType.convertFromMeters(dDistance)) + unitType.getSymbol();

      float fPloeHeight;
      float fTitleExtend = 0;
      //绘制返回点
      if (result.getDistance() < 0.05) {
        // Within 0.05 the target becomes a translucent green disk of radius 20 UNIT with a 6-UNIT
        // dark ring, and no guide line or arrows are drawn. fPloeHeight of 9 UNIT then lifts the
        // label above the ring.
        paint.setColor(0x7f00ff00);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(stopTarget.x, stopTarget.y, 20f * UNIT, paint);
        fPloeHeight = 9f * UNIT;
        paint.setColor(Color.rgb(136, 0, 21));
        paint.setStrokeWidth(6f * UNIT);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(stopTarget.x, stopTarget.y, 6f * UNIT, paint);
        paint.setStrokeWidth(1);
      } else {
        //导航线
        if (AppUtils.getAppProduct().useArTargetV2Icon()) {
          // Beyond 0.05 a dashed 3 dp guide line (15 px on, 10 px off) joins the pole and the
          // target. The dash effect is cleared right after so later strokes stay solid.
          paint.setColor(Color.rgb(140, 201, 147));
        } else {
          paint.setColor(Color.rgb(40, 138, 239));
        }
        paint.setStrokeWidth(AppUtils.dpToPx(3));
        paint.setPathEffect(new DashPathEffect(new float[]{15f, 10f}, 0f));
        canvas.drawLine(startTarget.x, startTarget.y, stopTarget.x, stopTarget.y, paint);
        paint.setPathEffect(null);

        float fLineLength = (float) Math.sqrt((stopTarget.x - startTarget.x) * (stopTarget.x - startTarget.x) + (stopTarget.y - startTarget.y) * (stopTarget.y - startTarget.y));
        paint.setColor(Color.rgb(136, 0, 21));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);

        float fTargetSize;
        // Target size is 4 UNIT for camera 2. Otherwise, with no V2 icon and a line at most 60% of
        // the canvas height, it grows linearly from 4 to 10 UNIT; in every other case it is 10
        // UNIT. Example: canvas height 2160 and a 648 px line give 648/1296·6 + 4 = 7 UNIT.
        if (cameraType == 2) {
          fTargetSize = UNIT * 4f;
        } else {
          fTargetSize = (!(fLineLength > canvas.getHeight() * 0.6) && targetV2IconBitmap == null
                  ? fLineLength / (canvas.getHeight() * 0.6f) * 6f + 4f : 10f) * UNIT;
        }

        // The first icon is centred on the target. The V2 icon is tripled in size, keeps its
        // aspect ratio and stands with its bottom edge on the target point.
        if (targetIconBitmap != null) {
          Rect src = new Rect(0, 0, targetIconBitmap.getWidth(), targetIconBitmap.getHeight());
          Rect dest = new Rect((int) (stopTarget.x - fTargetSize), (int) (stopTarget.y - fTargetSize), (int) (stopTarget.x + fTargetSize), (int) (stopTarget.y + fTargetSize));
          canvas.drawBitmap(targetIconBitmap, src, dest, paint);
        } else if (targetV2IconBitmap != null) {
          fTargetSize *= 3f;
          Rect src = new Rect(0, 0, targetV2IconBitmap.getWidth(), targetV2IconBitmap.getHeight());
          float fIconWidth = targetV2IconBitmap.getWidth() * fTargetSize / targetV2IconBitmap.getHeight();
          float fHalfWidth = fIconWidth / 2f;
          Rect dest = new Rect((int) (stopTarget.x - fHalfWidth), (int) (stopTarget.y - fTargetSize), (int) (stopTarget.x + fHalfWidth), (int) stopTarget.y);
          canvas.drawBitmap(targetV2IconBitmap, src, dest, paint);
        } else {
          canvas.drawCircle(stopTarget.x, stopTarget.y, fTargetSize, paint);
        }

        // Angle of the pole-to-target line from screen-up: 0 when the target is straight above,
        // negative when it is to the right. The canvas is rotated by its negative, so arrows drawn
        // along −y point at the target. No arrows are drawn when |angle| ≥ 135 or the line is 12
        // UNIT or shorter.
        double dLineAngle = Math.atan2(startTarget.x - stopTarget.x, startTarget.y - stopTarget.y) * 180 / Math.PI;
        if (dLineAngle > 180.0) {
          dLineAngle -= 360.0;
        } else if (dLineAngle < -180.0) {
          dLineAngle += 360.0;
        }

        if (Math.abs(dLineAngle) < 135.0 && fLineLength > 12f * UNIT) {
          // TX devices draw translucent orange vector chevrons. The arrow size starts at 8 UNIT
          // and shrinks by 20% until 3.5 sizes fit within the line. Example: UNIT 4.5 and a 100 px
          // line give 36, then 28.8 (3.5 × 28.8 = 100.8 is still too long), then 23.04.
          if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
            paint.setColor(Color.rgb(255, 87, 34));
            paint.setAlpha(175);
            float fArrowSize = 8f * UNIT;
            while (fLineLength < 3.5f * fArrowSize) {
              fArrowSize *= 0.8f;
            }

            float fArrowOffset;
            // With the auxiliary camera and the pole point below the screen, a target outside both
            // the horizontal and vertical range gets a three-chevron pointer at the screen centre,
            // and the arrow size then becomes sixteen times larger. fArrowOffset shifts the line
            // arrows up by the pole's distance below the bottom plus two arrow sizes.
            if (cameraType == 2 && startTarget.y > canvas.getHeight()) {
              if ((stopTarget.x < 0 || stopTarget.x > canvas.getWidth()) && (stopTarget.y < 0 || stopTarget.y > canvas.getHeight())) {
                //目标在画面外, 在画面中心绘制指向箭头
                double dCenterAngle = Math.atan2(canvas.getWidth() / 2 - stopTarget.x, canvas.getHeight() / 2 - stopTarget.y) * 180 / Math.PI;
                canvas.save();
                canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
                canvas.rotate((float) -dCenterAngle);
                float fCenterArrow = fArrowSize * 4f;
                float fTop = -fCenterArrow;
                Path path = new Path();
                path.moveTo(0f, 1f * fTop);
                path.lineTo(0f - 1f * fCenterArrow, fTop * 0.2f);
                path.lineTo(0f, fTop * 0.5f);
                path.lineTo(1f * fCenterArrow + 0f, fTop * 0.2f);
                path.close();
                canvas.drawPath(path, paint);
                Path path1 = new Path();
                path1.moveTo(0f, 1.8f * fTop);
                path1.lineTo(0f - 0.8f * fCenterArrow, 1.1f * fTop);
                path1.lineTo(0f, 1.35f * fTop);
                path1.lineTo(0.8f * fCenterArrow + 0f, 1.1f * fTop);
                path1.close();
                canvas.drawPath(path1, paint);
                Path path2 = new Path();
                path2.moveTo(0f, 2.5f * fTop);
                path2.lineTo(0f - fCenterArrow * 0.6f, 1.9f * fTop);
                path2.lineTo(0f, fTop * 2.15f);
                path2.lineTo(fCenterArrow * 0.6f + 0f, 1.9f * fTop);
                path2.close();
                canvas.drawPath(path2, paint);
                fArrowSize = fCenterArrow * 4f;
                canvas.restore();
              }

              if (startTarget.y > canvas.getHeight()) {
                fArrowOffset = canvas.getHeight() - startTarget.y - fArrowSize * 2f;
              } else {
                fArrowOffset = 0f;
              }
            } else {
              fArrowOffset = 0f;
            }

            canvas.save();
            canvas.translate(startTarget.x, startTarget.y);
            canvas.rotate((float) -dLineAngle);
            float fHalfArrow = 1.5f * fArrowSize;
            float fLeft = 0f - fHalfArrow;
            float fRight = fHalfArrow + 0f;
            Path path = new Path();
            // Each chevron is a six-point outline pointing along −y. The first needs more than 3.5
            // arrow sizes of visible line (line length plus the offset, which is negative or
            // zero), the second more than 5.5 and the third more than 7.5.
            path.moveTo(0f, fArrowOffset - 2f * fArrowSize);
            float fTail = fArrowOffset - fArrowSize * 0.5f;
            path.lineTo(fLeft, fTail);
            float fShoulder = fArrowOffset - fHalfArrow;
            path.lineTo(fLeft, fShoulder);
            path.lineTo(0f, fArrowOffset - 3f * fArrowSize);
            path.lineTo(fRight, fShoulder);
            path.lineTo(fRight, fTail);
            path.close();
            float fVisibleLength = fLineLength + fArrowOffset;
            float fFirstLimit = 3.5f * fArrowSize;
            if (fVisibleLength > fFirstLimit) {
              canvas.drawPath(path, paint);
            }
            float fSecondLimit = 5.5f * fArrowSize;
            if (fVisibleLength > fSecondLimit) {
              Path path1 = new Path();
              path1.moveTo(0f, fArrowOffset - 4f * fArrowSize);
              float fTail1 = fArrowOffset - 2.5f * fArrowSize;
              path1.lineTo(fLeft, fTail1);
              float fShoulder1 = fArrowOffset - fFirstLimit;
              path1.lineTo(fLeft, fShoulder1);
              path1.lineTo(0f, fArrowOffset - 5f * fArrowSize);
              path1.lineTo(fRight, fShoulder1);
              path1.lineTo(fRight, fTail1);
              path1.close();
              canvas.drawPath(path1, paint);
              if (fVisibleLength > 7.5f * fArrowSize) {
                Path path2 = new Path();
                path2.moveTo(0f, fArrowOffset - 6f * fArrowSize);
                float fTail2 = fArrowOffset - 4.5f * fArrowSize;
                path2.lineTo(fLeft, fTail2);
                float fShoulder2 = fArrowOffset - fSecondLimit;
                path2.lineTo(fLeft, fShoulder2);
                path2.lineTo(0f, fArrowOffset - 7f * fArrowSize);
                path2.lineTo(fRight, fShoulder2);
                path2.lineTo(fRight, fTail2);
                path2.close();
                canvas.drawPath(path2, paint);
              }
            }

            float fTextWidth = paint.measureText(distanceLeftString);
            float fLabelWidth = fTextWidth * 1.2f;
            // The distance pill is drawn only when the line has room for eight arrow sizes plus
            // the label. It is rotated −90 degrees so it runs along the line, and each save is
            // paired with a restore to undo the transforms.
            if (fVisibleLength > 8f * fArrowSize + fLabelWidth) {
              canvas.save();
              canvas.translate(0f, fArrowOffset - fArrowSize * 7.8f);
              canvas.rotate(-90f);
              paint.setColor(Color.rgb(40, 138, 239));
              paint.setAlpha(207);
              canvas.drawRoundRect(0f, 0.75f * -paint.getTextSize(), fLabelWidth, paint.getTextSize() * 0.75f, 90f, 90f, paint);
              paint.setColor(Color.WHITE);
              canvas.drawText(distanceLeftString, fTextWidth * 0.6f, paint.getTextSize() * 0.4f, paint);
              canvas.restore();
            }
            canvas.restore();
          } else {
            // Other devices use 35-UNIT arrows, scaled down for lines shorter than half the canvas
            // height but never below 15 UNIT. Example: canvas height 2160 and a 540 px line give
            // 0.5·35 = 17.5 UNIT.
            canvas.save();
            canvas.translate(startTarget.x, startTarget.y);
            canvas.rotate((float) -dLineAngle);
            float fArrowSize = UNIT * 35f;
            if (fLineLength < canvas.getHeight() * 0.5f) {
              fArrowSize = fLineLength / (canvas.getHeight() * 0.5f) * 35f * UNIT;
              if (fArrowSize < 15f * UNIT) {
                fArrowSize = 15f * UNIT;
              }
            }

            // With the arrow bitmap, one to three copies are stacked along the line; the second
            // appears beyond two arrow sizes and the third beyond three. Without it, vector
            // chevrons are coloured green under 30 degrees, yellow under 90 and red otherwise, at
            // alpha 143.
            if (arrowIconBitmap != null) {
              float fIconWidth = arrowIconBitmap.getWidth() * fArrowSize / arrowIconBitmap.getHeight();
              Rect src = new Rect(0, 0, arrowIconBitmap.getWidth(), arrowIconBitmap.getHeight());
              int left = (int) (-fIconWidth / 2f);
              int top = (int) (0.8f * -fArrowSize);
              int right = (int) (fIconWidth / 2f);
              Rect dest = new Rect(left, top, right, (int) (0.2f * fArrowSize));
              canvas.drawBitmap(arrowIconBitmap, src, dest, paint);
              if (fLineLength > 2f * fArrowSize) {
                int top1 = (int) (1.8f * -fArrowSize);
                Rect dest1 = new Rect(left, top1, right, top);
                canvas.drawBitmap(arrowIconBitmap, src, dest1, paint);
                if (fLineLength > 3f * fArrowSize) {
                  Rect dest2 = new Rect(left, (int) (-fArrowSize * 2.8f), right, top1);
                  canvas.drawBitmap(arrowIconBitmap, src, dest2, paint);
                }
              }
            } else {
              paint.setColor(Math.abs(dLineAngle) < 30.0 ? Color.GREEN : Math.abs(dLineAngle) < 90.0 ? Color.YELLOW : Color.RED);
              paint.setAlpha(143);
              float fTop = -fArrowSize;
              Path path = new Path();
              path.moveTo(0f, 1f * fTop);
              path.lineTo(0f - 1f * fArrowSize, 0.2f * fTop);
              path.lineTo(0f, fTop * 0.5f);
              path.lineTo(1f * fArrowSize + 0f, 0.2f * fTop);
              path.close();
              canvas.drawPath(path, paint);
              if (fLineLength > 2f * fArrowSize) {
                Path path1 = new Path();
                path1.moveTo(0f, 1.8f * fTop);
                path1.lineTo(0f - 0.8f * fArrowSize, 1.1f * fTop);
                path1.lineTo(0f, 1.35f * fTop);
                path1.lineTo(0.8f * fArrowSize + 0f, 1.1f * fTop);
                path1.close();
                canvas.drawPath(path1, paint);
                if (fLineLength > 3f * fArrowSize) {
                  Path path2 = new Path();
                  path2.moveTo(0f, 2.5f * fTop);
                  path2.lineTo(0f - fArrowSize * 0.6f, 1.9f * fTop);
                  path2.lineTo(0f, fTop * 2.15f);
                  path2.lineTo(fArrowSize * 0.6f + 0f, 1.9f * fTop);
                  path2.close();
                  canvas.drawPath(path2, paint);
                }
              }
            }

            float fTextWidth = paint.measureText(distanceLeftString);
            float fLabelWidth = fTextWidth * 1.2f;
            // The distance pill needs 2.8 arrow sizes plus its own width. Its colour and corner
            // radius follow the product's icon family, and the text is white.
            if (fLineLength > 2.8f * fArrowSize + fLabelWidth) {
              canvas.save();
              canvas.translate(0f, -fArrowSize * 2.7f);
              canvas.rotate(-90f);
              paint.setAlpha(207);
              if (AppUtils.getAppProduct().useArTargetV2Icon()) {
                paint.setColor(Color.rgb(140, 201, 147));
                canvas.drawRoundRect(0f, 0.75f * -paint.getTextSize(), fLabelWidth, 0.75f * paint.getTextSize(), 30f, 30f, paint);
              } else {
                paint.setColor(Color.rgb(40, 138, 239));
                canvas.drawRoundRect(0f, 0.75f * -paint.getTextSize(), fLabelWidth, 0.75f * paint.getTextSize(), 90f, 90f, paint);
              }
              paint.setColor(Color.WHITE);
              canvas.drawText(distanceLeftString, fTextWidth * 0.6f, paint.getTextSize() * 0.4f, paint);
              canvas.restore();
            }
            canvas.restore();
          }
        }
        // The target size becomes the lift for the pointer and label drawn above the target.
        fPloeHeight = fTargetSize;
      }

      // For camera 1 the pole icon hangs below the pole point, 140 UNIT tall. Without the bitmap,
      // a black cap and two stacked trapezoids reaching 130 UNIT down are drawn in its place.
      if (cameraType == 1) {
        if (ploeIconBitmap != null) {
          //显示状况: 横图， 图标存放在底部中心
          Rect src = new Rect(0, 0, ploeIconBitmap.getWidth(), ploeIconBitmap.getHeight());
          int ploeIconHeight = (int) (140f * UNIT);
          int ploeIconWidth = (ploeIconBitmap.getWidth() * ploeIconHeight / ploeIconBitmap.getHeight());
          Rect dest = new Rect((int) (startTarget.x - ploeIconWidth / 2), (int) startTarget.y, (int) (startTarget.x + ploeIconWidth / 2), (int) (startTarget.y + ploeIconHeight));
          canvas.drawBitmap(ploeIconBitmap, src, dest, paint);
        } else {
          paint.setColor(Color.BLACK);
          paint.setStyle(Paint.Style.FILL);
          canvas.drawCircle(startTarget.x, startTarget.y + 1.5f * UNIT, 1.5f * UNIT, paint);
          Path rangingPole = new Path();
          rangingPole.moveTo(startTarget.x + 1.5f * UNIT, startTarget.y + 1.5f * UNIT);
          rangingPole.lineTo(startTarget.x - 1.5f * UNIT, startTarget.y + 1.5f * UNIT);
          rangingPole.lineTo(startTarget.x - 12f * UNIT, startTarget.y + 50f * UNIT);
          rangingPole.lineTo(startTarget.x + 12f * UNIT, startTarget.y + 50f * UNIT);
          rangingPole.close();
          canvas.drawPath(rangingPole, paint);

          //填充颜色
          paint.setColor(Color.GRAY);
          Path path = new Path();
          path.moveTo(startTarget.x + 12f * UNIT, startTarget.y + 50f * UNIT);
          path.lineTo(startTarget.x - 12f * UNIT, startTarget.y + 50f * UNIT);
          path.lineTo(startTarget.x - 20f * UNIT, startTarget.y + 130f * UNIT);
          path.lineTo(startTarget.x + 20f * UNIT, startTarget.y + 130f * UNIT);
          path.close();
          canvas.drawPath(path, paint);
        }
      }

      //设置颜色 半透印气泡背景
      paint.setStyle(Paint.Style.FILL);
      // A downward pointer 20 UNIT tall sits above the marker, except when the V2 icon is in use
      // and the target is farther than 0.05. When it is drawn, fTitleExtend lifts the label by the
      // same 20 UNIT.
      if (targetV2IconBitmap == null || result.getDistance() < 0.05) {
        float fPointerHeight = UNIT * 20f;
        if (ploeIconBitmap != null) {
          paint.setAlpha(0xff);
          paint.setColor(Color.rgb(0, 129, 204));
        } else {
          paint.setAlpha(0xcf);
          paint.setColor(Color.rgb(40, 138, 239));
        }

        Path path = new Path();
        path.moveTo(stopTarget.x, stopTarget.y - fPloeHeight * 1.2f);
        path.lineTo(stopTarget.x - 8 * UNIT, stopTarget.y - fPloeHeight * 1.2f - 9 * UNIT);
        path.lineTo(stopTarget.x - 5 * UNIT, stopTarget.y - fPloeHeight * 1.2f - 9 * UNIT);
        path.lineTo(stopTarget.x - 5 * UNIT, stopTarget.y - fPloeHeight * 1.2f - fPointerHeight);
        path.lineTo(stopTarget.x + 5 * UNIT, stopTarget.y - fPloeHeight * 1.2f - fPointerHeight);
        path.lineTo(stopTarget.x + 5 * UNIT, stopTarget.y - fPloeHeight * 1.2f - 9 * UNIT);
        path.lineTo(stopTarget.x + 8 * UNIT, stopTarget.y - fPloeHeight * 1.2f - 9 * UNIT);

        path.close();
        canvas.drawPath(path, paint);
        fTitleExtend = fPointerHeight;
      }

      //设置字体大小
      paint.setTextSize(UNIT * 14f);

      if (AppUtils.getAppProduct().useArTargetV2Icon()) {
        paint.setColor(Color.rgb(140, 201, 147));
        paint.setAlpha(0xbf);
      } else {
        paint.setColor(Color.rgb(40, 138, 239));
        paint.setAlpha(0x7f);
      }

      // The label puts the name before the distance only when the pole icon is loaded and the name
      // is non-empty; in that case the name is also written in red at the bottom centre. The
      // rounded box is 1.2 times the text width, centred on the target.
      String targetAnnotation = distanceLeftString;
      if (ploeIconBitmap != null && !result.getName().isEmpty()) {
        targetAnnotation = result.getName() + ":" + distanceLeftString;
      }

      float fWidth = paint.measureText(targetAnnotation);

      canvas.drawRoundRect(
              stopTarget.x - fWidth * 0.6f,
              stopTarget.y - fPloeHeight * 1.2f - fTitleExtend - paint.getTextSize() * 1.6f,
              stopTarget.x + fWidth * 0.6f,
              stopTarget.y - fPloeHeight * 1.2f - fTitleExtend - paint.getTextSize() * 0.2f,
              80, 80, paint);

      paint.setColor(Color.WHITE);
      canvas.drawText(targetAnnotation, stopTarget.x, stopTarget.y - fPloeHeight * 1.2f - fTitleExtend - paint.getTextSize() * 0.5f, paint);

      if (targetAnnotation.equals(distanceLeftString) == false) {
        if (result.getName().isEmpty() == false) {
          paint.setColor(0xffff0000);
          canvas.drawText(result.getName(), canvas.getWidth() / 2, canvas.getHeight() - paint.getTextSize(), paint);
        }
      }


      //播放语音
      double dSpeakDistance = SoftwareSettings.getInstance().getSpeakDistance();
      // Inside the arrive distance, the arrived prompt repeats with a delay that shrinks as the
      // point nears: above 0.05 it is 3500 ms, above 0.02 2500 ms, above 0.01 1500 ms, and
      // otherwise 500 ms. Example: 0.03 gives 2500. speakState is left unchanged.
      if (result.getDistance() < SoftwareSettings.getInstance().getArriveDistance()) {
        int delay = 500;
        if (result.getDistance() > 0.05) {
          delay = 3500;
        } else if (result.getDistance() > 0.02) {
          delay = 2500;
        } else if (result.getDistance() > 0.01) {
          delay = 1500;
        }
        StakeoutPrompter.getInstance().promptArrived(10, delay);
      } else if (result.getDistance() < dSpeakDistance) {
        // Inside the speak distance d, approaching prompts are paced from 10000 ms (beyond 0.5)
        // down to 2500 ms. The close-to-target phrase is spoken only on the frame that enters this
        // ring, guarded by speakState 3.
        int delay = 2500;
        if (result.getDistance() > 0.5) {
          delay = 10000;
        } else if (result.getDistance() > 0.2) {
          delay = 6000;
        } else if (result.getDistance() > 0.1) {
          delay = 4500;
        } else if (result.getDistance() > 0.05) {
          delay = 3500;
        }

        StakeoutPrompter.getInstance().promptApproaching(10, delay);

        if (speakState != 3) {
          TtsManager.getInstance().speak(AppUtils.getString(R.string.speak_stakeout_close_to_target));
        }

        speakState = 3;
      } else if (result.getDistance() < dSpeakDistance * 2) {
        // The 2d and 3d rings each announce their size once on entry, tracked by speakState 2 and
        // 1. Example: d = 1 announces 2 or 3 in project units.
        if (speakState != 2) {
          String speakString = AppUtils.getString(R.string.string_speak_stakeout_into) + unitType.convertFromMeters(dSpeakDistance * 2) + unitType.getSymbol() + AppUtils.getString(R.string.string_stakeout_prompt_range);

          TtsManager.getInstance().speak(speakString);
        }

        speakState = 2;
      } else if (result.getDistance() < dSpeakDistance * 3) {
        if (speakState != 1) {
          String speakString = AppUtils.getString(R.string.string_speak_stakeout_into) + unitType.convertFromMeters(dSpeakDistance * 3) + unitType.getSymbol() + AppUtils.getString(R.string.string_stakeout_prompt_range);

          TtsManager.getInstance().speak(speakString);
        }

        speakState = 1;
      } else {
        // Outside 3d: if a ring had been entered (state 1–9), a deviation warning is spoken once
        // and the state drops to 0. After that check, front/right or north/east offsets are spoken
        // on every such frame, as the setting selects.
        if (speakState != 0) {
          //曾经处于接近过这个点的范围，提醒设备放样已经偏离
          if (speakState < 10) {
            TtsManager.getInstance().speak(AppUtils.getString(R.string.speak_stakeout_deviate_target));
            speakState = 0;
          }
        }

        if (SoftwareSettings.getInstance().isSpeakFrontRight()) {
          TtsManager.getInstance().speakFrontRight(result.getFrontBack(), result.getLeftRight());
        } else {
          TtsManager.getInstance().speakNorthEast(result.getDeltaNorth(), result.getDeltaEast());
        }
      }
      return;
    }

    //罗盘
    paint.setColor(Color.BLUE);
    // Compass dial mode: a blue circle of radius 40 UNIT, centred horizontally with its centre 1.4
    // radii above the bottom.
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(AppUtils.dpToPx(2));
    float fRadius = UNIT * 40f;
    PointF centre = new PointF();
    centre.x = canvas.getWidth() / 2;
    centre.y = canvas.getHeight() - 1.4f * fRadius;
    canvas.drawCircle(centre.x, centre.y, fRadius, paint);

    // dAngle adds the stake azimuth, its difference from the current azimuth and the compass
    // angle, then wraps into (−180, 180]. Example: azimuth 90, current 60 and compass −100 give 90
    // + 30 − 100 = 20, which is green. The arc starts at the top and sweeps dAngle.
    double dAzimuth = 0.0;
    double dAzimuthDiff = 0.0;
    if (result != null) {
      dAzimuth = result.getAzimuth();
      dAzimuthDiff = dAzimuth - result.getCurrentAzimuth();
    }
    double dAngle = dAzimuth + dAzimuthDiff + compassAngle;
    while (dAngle > 180.0) {
      dAngle -= 360.0;
    }
    while (dAngle <= -180.0) {
      dAngle += 360.0;
    }

    int angleColor;
    if (Math.abs(dAngle) < 30.0) {
      angleColor = Color.GREEN;
    } else if (Math.abs(dAngle) < 90.0) {
      angleColor = Color.YELLOW;
    } else {
      angleColor = Color.RED;
    }
    paint.setColor(angleColor);
    canvas.drawArc(centre.x - fRadius, centre.y - fRadius, centre.x + fRadius, centre.y + fRadius, -90f, (float) dAngle, false, paint);
    paint.setStyle(Paint.Style.FILL);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setStrokeWidth(AppUtils.dpToPx(1));

    //方向标记
    canvas.save();
    // The N label is rotated by compassAngle, with E, S and W at further 90-degree steps.
    // save/restore keeps these rotations from affecting later drawing.
    canvas.translate(centre.x, centre.y);
    paint.setColor(0xffff0000);
    paint.setTextSize(UNIT * 14f);
    canvas.rotate(compassAngle);
    float fTop = -fRadius;
    canvas.drawText(AppUtils.getString(R.string.string_eswn_n), 0f, 1.1f * fTop, paint);
    paint.setColor(Color.BLUE);
    paint.setTextSize(UNIT * 12f);
    canvas.rotate(90f);
    canvas.drawText(AppUtils.getString(R.string.string_eswn_e), 0f, 1.07f * fTop, paint);
    canvas.rotate(90f);
    canvas.drawText(AppUtils.getString(R.string.string_eswn_s), 0f, 1.07f * fTop, paint);
    canvas.rotate(90f);
    canvas.drawText(AppUtils.getString(R.string.string_eswn_w), 0f, 1.07f * fTop, paint);
    canvas.restore();

    if (result == null) {
      return;
    }

    //根据倾斜角计算目标线长度
    float fLineLength;
    // The line to the flag depends on the tilt band. Below −30 it spans the longer canvas side;
    // other bands scale distance by height·cos(tilt+offset)/1.2 plus a base. Example: on a
    // 1080×2160 canvas with UNIT 4.5 and tilt 0, centre.y is 1908 and the base 828, so distance 1
    // gives 1080/1.386 + 828 ≈ 1607. The cap is the longer side.
    if (tiltAngle < -30f) {
      fLineLength = Math.max(canvas.getWidth(), canvas.getHeight());
    } else if (tiltAngle < 10f) {
      double dScale = 1.2 / Math.cos((tiltAngle + 30f) * Math.PI / 180);
      float fBase = centre.y - canvas.getHeight() / 2;
      double dHeight = canvas.getHeight() / 2;
      fLineLength = (float) (dHeight * result.getDistance() / dScale) + fBase;
    } else if (tiltAngle < 20f) {
      double dScale = 1.2 / Math.cos((tiltAngle + 30f) * Math.PI / 180);
      float fBase = centre.y - canvas.getHeight() * 3 / 5;
      double dHeight = canvas.getHeight() * 3 / 5;
      fLineLength = (float) (dHeight * result.getDistance() / dScale) + fBase;
    } else if (tiltAngle < 30f) {
      double dScale = 1.2 / Math.cos((tiltAngle + 30f) * Math.PI / 180);
      float fBase = centre.y - canvas.getHeight() * 2 / 3;
      double dHeight = canvas.getHeight() * 2 / 3;
      fLineLength = (float) (dHeight * result.getDistance() / dScale) + fBase;
    } else {
      double dScale;
      if (tiltAngle < 50f) {
        dScale = 1.2 / Math.cos((tiltAngle + 25f) * Math.PI / 180);
      } else if (tiltAngle < 65f) {
        dScale = 1.2 / Math.cos((tiltAngle + 20f) * Math.PI / 180);
      } else if (tiltAngle < 75f) {
        dScale = 1.2 / Math.cos((tiltAngle + 15f) * Math.PI / 180);
      } else {
        dScale = 1.2 / Math.cos(tiltAngle * Math.PI / 180);
      }
      double dHeight = centre.y;
      fLineLength = (float) (dHeight * result.getDistance() / dScale);
    }
    if (fLineLength > Math.max(canvas.getWidth(), canvas.getHeight())) {
      fLineLength = Math.max(canvas.getWidth(), canvas.getHeight());
    }

    paint.setColor(0xffff0000);
    paint.setStrokeWidth(AppUtils.dpToPx(2));
    PointF endPoint = new PointF();
    double dAngleRad = dAngle * Math.PI / 180;
    endPoint.x = centre.x + (float) Math.sin(dAngleRad) * fLineLength;
    endPoint.y = centre.y - (float) Math.cos(dAngleRad) * fLineLength;
    canvas.drawLine(centre.x, centre.y, endPoint.x, endPoint.y, paint);

    paint.setColor(angleColor);
    paint.setAlpha(127);
    paint.setStyle(Paint.Style.FILL);
    // The centre arrow is flattened vertically by cos(tilt): at 60 degrees it is half as tall, and
    // at 90 degrees flat.
    float fTiltCos = (float) Math.cos(this.tiltAngle * Math.PI / 180);
    float fArrowHead = 0.8f * fRadius;
    float fArrowWing = 0.6f * fRadius;
    Path path = new Path();
    path.moveTo(centre.x, centre.y - fArrowHead * fTiltCos);
    path.lineTo(centre.x - fArrowWing, centre.y + fArrowWing * fTiltCos);
    path.lineTo(centre.x, centre.y + 0.2f * fRadius * fTiltCos);
    path.lineTo(centre.x + fArrowWing, centre.y + fArrowWing * fTiltCos);
    path.close();
    canvas.drawPath(path, paint);

    // Three chevrons point along dAngle only while the target is within 90 degrees of screen-up.
    if (Math.abs(dAngle) < 90.0) {
      canvas.save();
      canvas.translate(centre.x, centre.y);
      canvas.rotate((float) dAngle);
      Path path1 = new Path();
      path1.moveTo(0f, 3f * fTop);
      path1.lineTo(0f - 1f * fRadius, 2.2f * fTop);
      path1.lineTo(0f, 2.5f * fTop);
      path1.lineTo(1f * fRadius + 0f, 2.2f * fTop);
      path1.close();
      canvas.drawPath(path1, paint);
      Path path2 = new Path();
      path2.moveTo(0f, 3.8f * fTop);
      path2.lineTo(0f - fArrowHead, 3.1f * fTop);
      path2.lineTo(0f, 3.35f * fTop);
      path2.lineTo(fArrowHead + 0f, 3.1f * fTop);
      path2.close();
      canvas.drawPath(path2, paint);
      Path path3 = new Path();
      path3.moveTo(0f, 4.5f * fTop);
      path3.lineTo(0f - fArrowWing, 3.9f * fTop);
      path3.lineTo(0f, fTop * 4.15f);
      path3.lineTo(fArrowWing + 0f, 3.9f * fTop);
      path3.close();
      canvas.drawPath(path3, paint);
      canvas.restore();
    }

    paint.setAlpha(255);
    // The flag is placed near the line's end using an integer half-UNIT. Example: UNIT 4.5 gives
    // 2, moving the flag 10 px left and lowering it by 14 px.
    Bitmap flagBitmap = BitmapFactory.decodeResource(AppUtils.context.getResources(), R.drawable.stakeout_flag_red_48);
    int flagUnit = (int) (UNIT / 2f);
    canvas.drawBitmap(flagBitmap, endPoint.x - flagUnit * 5, endPoint.y - flagBitmap.getHeight() + flagUnit * 7, paint);
    paint.setColor(0xffff0000);
    paint.setStyle(Paint.Style.FILL);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(UNIT * 12f);
    // The target name is drawn below the dial centre in 12-UNIT text, and the remaining distance
    // 1.5 radii above the centre in 14-UNIT text.
    canvas.drawText(result.getName(), centre.x, centre.y + fArrowHead, paint);
    paint.setTextSize(UNIT * 14f);
    double dDistance = result.getDistance();
    canvas.drawText(StringUtils.formatDouble(unitType.convertFromMeters(dDistance)) + unitType.getSymbol(), centre.x, centre.y - fRadius * 1.5f, paint);
  }
}
