/*
 * Runs a total-station camera screen that streams live frames from the instrument camera,
 * calibrates where the target sits in the image, and records survey or stakeout points from
 * instrument measurements. Camera2 opens on a background HandlerThread and delivers JPEG frames to
 * an ImageReader. Each frame is decoded on the UI thread into TpsImageBitmapView, and during
 * calibration it is also passed to TargetDetector to derive image offsets stored in SystemConfig.
 * Recording runs through onRecordPressed and saveRecordPoint, which configure surveyRecord and
 * drive TpsSurveyController. Record callbacks post numbered messages to uiHandler, and event-bus
 * events refresh angles, image rotation and stakeout values. finish tears down the camera and
 * thread and restores the previous work mode.
 */
package com.melvilor.survey.photo;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Size;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.CustomAutoTpsWaittingLayout;
import com.melvilor.base.widget.CustomCompass;
import com.melvilor.base.widget.CustomEditTextCodeSpinner;
import com.melvilor.base.widget.CustomImageButton;
import com.melvilor.base.widget.CustomInfoView;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.base.widget.CustomSurveyTitle;
import com.melvilor.base.widget.CustomTimerView;
import com.melvilor.base.widget.CustomToolMenu;
import com.melvilor.base.widget.ConfirmDialog;
import com.melvilor.base.widget.ConfirmDialog.ConfirmDialogListener;
import com.melvilor.base.widget.ItemClickListener;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.location.LocationService;
import com.melvilor.device.tps.command.LaserManager;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.device.tps.command.TpsDataSource;
import com.melvilor.device.tps.command.TpsSurveyController;
import com.melvilor.lineroadlib.tagStakeResult;
import com.melvilor.network.WmsServerConfig;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointDataStore;
import com.melvilor.project.data.PointLibraryActivityV2;
import com.melvilor.project.data.PointLibraryMode;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.software.settings.CurrentSettings;
import com.melvilor.software.settings.PositionState;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.software.setting.MenuType;
import com.melvilor.survey.RecordState;
import com.melvilor.survey.SurveyManager;
import com.melvilor.survey.WorkMode;
import com.melvilor.survey.function.DisplayItemType;
import com.melvilor.survey.function.FunctionSettings;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.function.MenuActionDispatcher;
import com.melvilor.survey.function.StakeDisplayFormatter;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.record.PointRecord2;
import com.melvilor.survey.record.RecordCallback;
import com.melvilor.survey.record.RecordManager2;
import com.melvilor.survey.record.TpsMultiPointRecord;
import com.melvilor.survey.setting.SurveySettingActivity;

import app.tps.rentalix.ConnectionCallback.ConnectionResult;
import geo.core.device.tps.model.DistanceResult;
import geo.core.device.tps.model.SurveyMode;
import geo.core.device.tps.model.TargetType;
import lib.tps.event.CompassEvent;
import lib.tps.event.PositionEvent;
import lib.tps.event.StakeResultEvent;
import lib.net.event.TitleRefreshEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** Tps测量界面 */
public class TpsCameraSurveyActivity extends CommonEventBaseActivity implements OnClickListener, ItemClickListener, RecordCallback
{
	//按键最后一次点击的时间，用来判断是否超过了双击间隔时间
	private long					lastClickTime = 0;

  //数据记录管理对象
  private TpsMultiPointRecord   surveyRecord = new TpsMultiPointRecord();

  /**
   * Set by the refresh button and read in the image listener. It stays true until a detection
   * lands near the image centre or the calibration panel is found hidden, so detection is retried
   * on every later frame until then.
   */
  private boolean captureRequested = false;

  /**
   * The JPEG reader's surface is the only capture target, so it must exist before the camera
   * opens; onOpened goes straight to createCaptureSession, which reads its surface.
   */
  private ImageReader imageReader;
  private CameraDevice cameraDevice;
  /**
   * Started in initCamera and stopped in finish. The camera state callbacks, the capture session
   * callbacks and the image-available listener all run on this thread's handler.
   */
  private HandlerThread backgroundThread = null;
  private Handler backgroundHandler;

  //是否返回测量点
  private boolean           returnSurveyPoint = false;

  //进入界面前的工作模式
  private WorkMode					workMode = WorkMode.WORK_MODE_NULL;
	
	//UI更新处理 handle
	private Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message codes used by this activity: -1 redraws the image, 4 updates record
			// progress, 0 and 1 end a record (finished or failed), 6 asks whether to save the last
			// point, 10 takes the record result, 14 triggers the instrument switch function, and
			// 15 resumes measuring.
			switch (msg.what)
			{
			// Posted after a new frame, an offset change or a stakeout refresh, so that the
			// overlay is redrawn on this thread.
			case -1:			//更新图像
			{
				((TpsImageBitmapView)findViewById(R.id.imageView_Image)).invalidate();
			}
			break;

			// Sent by onRecordProgress; it reads the "Index" and "Message" bundle keys written
			// there.
			case 4:
			{
				CustomTimerView customProgress = (CustomTimerView) findViewById(R.id.timerView);
				customProgress.setPosValue(msg.getData().getInt("Index"));
				customProgress.setPromptTextString(msg.getData().getString("Message"));

				// The finish button appears only when the timer view reports that the collection
				// can be finished early.
				setViewVisibility(R.id.button_Finish, customProgress.canFinish() ? View.VISIBLE : View.GONE);
				((ImageButton)findViewById(R.id.imageButton_Record)).setSelected(false);
				updateRecordButtonIcon();

				// While fewer points are collected than required, the tip is shown and message 14
				// is queued to run the switch function for the next point.
				if (surveyRecord.getCollectedCount() < surveyRecord.getRequiredCount())
				{
					setViewVisibility(R.id.linearLayout_Tip, View.VISIBLE);
					uiHandler.sendEmptyMessage(14);
				}
			}
			break;

      // Sent by onRecordFinish; it restores the title and record button before deciding whether
      // the result can be taken at once.
      case 0:
      {
        ((CustomSurveyTitle) findViewById(R.id.customActivityTitle)).setEnabled(true);
        setViewVisibility(R.id.linearLayout_Progress, View.GONE);

        ((ImageButton)findViewById(R.id.imageButton_Record)).setSelected(false);
        updateRecordButtonIcon();


        // In tracking or multi-point mode the result is taken right after the duplicate-name check
        // succeeds, through message 10; other modes do nothing more here.
        if (TpsSurveyController.getInstance().getSurveyMode() == SurveyMode.MODE_SURVEY_DISTANCE_TRACKING || ProjectSettings.getInstance().isMultiPointMode())
        {
          surveyRecord.confirmPointNameRepeat(false, new RecordManager2.CompletionListener()
          {
            @Override
            public void onComplete()
            {
              uiHandler.sendEmptyMessage(10);
            }

            @Override
            public void onCancel()
            {
            }
          });
        }
      }
      break;

      // Sent by onRecordFailed; it only restores the UI, and the record state is left for the
      // record object to handle.
      case 1:
      {
        ((CustomSurveyTitle) findViewById(R.id.customActivityTitle)).setEnabled(true);
        setViewVisibility(R.id.linearLayout_Progress, View.GONE);
        ((ImageButton)findViewById(R.id.imageButton_Record)).setSelected(false);
        updateRecordButtonIcon();
      }
      break;

			// Posted from the save button when a pending point exists outside multi-point mode.
			// The dialog cannot be dismissed by an outside touch, so one of the two buttons must
			// run.
			case 6:
			{
				ConfirmDialog dlg = new ConfirmDialog(AppUtils.currentActivity, R.string.string_prompt, R.string.string_prompt_message_save_last_record_point, R.string.button_ok, R.string.button_cancel);
				dlg.setCanceledOnTouchOutside(false);
				dlg.setListener(new ConfirmDialogListener()
				{
					
					@Override
					public void onConfirm(View v, DialogInterface dialog, int which)
					{
            // When the location service still holds a recorded point with an active survey mode,
            // its distance and angle are fed in as the last measurement before the name check, so
            // the saved point uses that reading.
            PointRecord2 recordPoint = LocationService.getInstance().getLastRecord();
            if (recordPoint != null && LocationService.getInstance().getSurveyMode() != SurveyMode.MODE_SURVEY_NULL)
            {

              surveyRecord.setLastMeasurement(recordPoint.distanceResult.distance, recordPoint.distanceResult.angle);
            }

						surveyRecord.confirmPointNameRepeat(false, new RecordManager2.CompletionListener()
            {
              @Override
              public void onComplete()
              {
                uiHandler.sendEmptyMessage(10);
              }

              @Override
              public void onCancel()
              {
                // Cancelling the duplicate-name prompt clears the record state, as cancelling the
                // dialog itself does below.
                surveyRecord.clearState();
              }
            });
					}

					@Override
					public void onCancel(View v, DialogInterface dialog, int which)
					{
						surveyRecord.clearState();
					}
				});
				dlg.show();
			}
			break;
		
			// Takes the finished point and reloads the name and code fields. When the activity was
			// started with ReturnSurveyPoint, it returns the point's objectId with result code 998
			// and closes.
			case 10:
      {
        PointRecord pointRecord = surveyRecord.takeResult();
        updateTargetInfo();
        if (returnSurveyPoint && pointRecord != null)
        {
          Intent intent = new Intent();
          intent.putExtra("ObjectID", pointRecord.id);

          TpsCameraSurveyActivity.this.setResult(998, intent);

          // finish returns early while the input view is visible, so it is hidden first; otherwise
          // the activity would stay open after setResult.
          setViewVisibility(R.id.inputViewCustom, View.GONE);
          finish();
        }
      }
      break;

      // Ignored while a distance survey is running. The switch function is dispatched only when
      // the switch button is shown, which initViews ties to the data source having a switch
      // command.
      case 14:
      {
        if (TpsSurveyController.getInstance().isDistanceSurvey())
          return;

        if (getViewVisibility(R.id.button_Switch) == View.VISIBLE)
          MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_TPS_SWITCH.getCode());
      }
      break;

      // Posted by the auto-TPS waiting layout when its command mode is 1.
      case 15:
      {
        //点数不够时继续测量
        if (surveyRecord.getCollectedCount() < surveyRecord.getRequiredCount())
        {
          // Resumes the instrument measurement and marks the record button as active again, so the
          // next press goes through the stop branch of onRecordPressed.
          TpsSurveyController.getInstance().restoreSurveyMode();
          ((ImageButton)findViewById(R.id.imageButton_Record)).setSelected(true);
          updateRecordButtonIcon();
        }
      }
      break;

      default:
			break;
			}
		}
	};

  /**
   * Returns true only when CAMERA is already granted. Otherwise it asks with request code 1234 and
   * returns false; the camera is then opened later from onRequestPermissionsResult.
   */
  private boolean ensureCameraPermission()
  {
    ArrayList<String>		arrayPermission = new ArrayList<String>();
    if (ContextCompat.checkSelfPermission(TpsCameraSurveyActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
    {
      arrayPermission.add(Manifest.permission.CAMERA);
    }

    //ActivityCompat.requestPermissions本身方法是异步的，会先返回没有权限，请求结束后返回结果，重新开始。
    if (arrayPermission.size() > 0)
    {
      ActivityCompat.requestPermissions(this, arrayPermission.toArray(new String[arrayPermission.size()]), 1234);
      return false;
    }

    return true;
  }

  //连接检查
  private boolean isCommunicationConnected()
  {
    //连接检查
    if (ConnectionResult.SUCCESS != TpsCommandSender.getInstance().getConnectionState())
    {
      // Every save attempt stops here with a toast unless the instrument link reports SUCCESS.
      AppUtils.showToast(AppUtils.getString(R.string.string_prompt_communication_not_connected));
      return false;
    }

    return true;
  }

  /**
   * In point stakeout it rebuilds the five info rows in the order used by initViews: ΔHA, ΔVA,
   * right or left, forward or backward, fill or cut. Other modes only ask the info view to refresh
   * its own items.
   */
  private void updateStakeoutDisplay()
  {
    CustomInfoView infoView = (CustomInfoView) findViewById(R.id.custom_display_info_view);
    if (SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT)
    {
      tagStakeResult stakeResult = StakeDisplayFormatter.getInstance().getStakeResult();
      ArrayList<String> arrayInfo = new ArrayList<String>();
      arrayInfo.add(StringUtils.format("Δ%s:%s", getString(R.string.string_tps_ha), StakeDisplayFormatter.getInstance().getAzimuthDiff()));
      arrayInfo.add(StringUtils.format("Δ%s:%s", getString(R.string.string_tps_va), StakeDisplayFormatter.getInstance().getVerticalAngleDiff()));

      if (stakeResult != null)
      {
        UnitType unitValue = ProjectManager2.getInstance().getLengthUnit();

        // The sign chooses the label and the absolute value is shown in project units. For
        // example, a right offset of -0.25 m shows the left label with 0.25 converted from metres.
        arrayInfo.add(StringUtils.format("%s:%s", getString(stakeResult.getRightOffset() >= 0.0 ? R.string.string_display_bar_right : R.string.string_display_bar_left), StringUtils.formatDouble(unitValue.convertFromMeters(Math.abs(stakeResult.getRightOffset()))) + unitValue.getSymbol()));
        arrayInfo.add(StringUtils.format("%s:%s", getString(stakeResult.getForwardOffset() >= 0.0 ? R.string.string_display_bar_forward : R.string.string_display_bar_backward), StringUtils.formatDouble(unitValue.convertFromMeters(Math.abs(stakeResult.getForwardOffset()))) + unitValue.getSymbol()));
        arrayInfo.add(StringUtils.format("%s:%s", getString(stakeResult.getFillHeight() >= 0.0 ? R.string.string_display_bar_to_fill : R.string.string_display_bar_to_cut), StringUtils.formatDouble(unitValue.convertFromMeters(Math.abs(stakeResult.getFillHeight()))) + unitValue.getSymbol()));
      }
      else
      {
        // Without a stake result the same three rows keep "?" placeholders, so the row count stays
        // at five.
        arrayInfo.add(StringUtils.format("%s:?", getString(R.string.string_display_bar_right)));
        arrayInfo.add(StringUtils.format("%s:?", getString(R.string.string_display_bar_forward)));
        arrayInfo.add(StringUtils.format("%s:?", getString(R.string.string_display_bar_to_fill)));
      }

      infoView.setTexts(arrayInfo);
      uiHandler.sendEmptyMessage(-1);
    }
    else
    {
      infoView.updateTexts();
    }
  }

  /**
   * Filled in initCamera with the camera's SurfaceTexture output sizes. previewSizeIndex stays -1
   * until one of the preferred sizes is found in that list.
   */
  private ArrayList<Size> outputSizes = new ArrayList<>();
  private int previewSizeIndex = -1;
  /**
   * Kept as "0" unless the camera manager reports exactly one camera, in which case that single id
   * is used.
   */
  private String cameraId = String.valueOf(0);

  /**
   * Uses the preferred size when the index is valid; otherwise it sizes from the image view. If
   * the view has not been measured yet (0 by 0), every listed size counts as big enough and the
   * smallest by area is picked.
   */
  private Size getPreviewSize()
  {
    if (previewSizeIndex >= 0 && previewSizeIndex < outputSizes.size())
      return outputSizes.get(previewSizeIndex);

    TpsImageBitmapView imageBitmapView = (TpsImageBitmapView) findViewById(R.id.imageView_Image);
    return chooseOptimalSize(imageBitmapView.getMeasuredWidth(), imageBitmapView.getMeasuredHeight());
  }

  /**
   * The first argument passed to every setAdjustment call: 2 in point stakeout and 1 in all other
   * work modes.
   */
  private int getDisplayScaleMode()
  {
    switch (SurveyManager.getInstance().getWorkMode())
    {
      case WORK_MODE_STAKEOUT_POINT:
        return 2;

      default:
        return 1;
    }
  }

  /**
   * Keeps only sizes strictly larger than the view in both directions, comparing against swapped
   * sides when the view is portrait, and returns the smallest by area. For a 1080x1920 view,
   * 2048x1536 and 2592x1944 both qualify and 2048x1536 wins (about 3.1 million pixels against 5.0
   * million). With no candidate, the view size itself is returned.
   */
  private Size chooseOptimalSize(int width, int height)
  {
    List<Size> bigEnough = new ArrayList<>();
    for (Size option : outputSizes)
    {
      if (width > height)
      {
        if (option.getWidth() > width && option.getHeight() > height)
          bigEnough.add(option);
      }
      else
      {
        if (option.getWidth() > height && option.getHeight() > width)
          bigEnough.add(option);
      }
    }

    if (bigEnough.size() > 0)
      return Collections.min(bigEnough, new Comparator<Size>()
      {
        public int compare(Size lhs, Size rhs)
        {
          return Long.signum(lhs.getWidth() * lhs.getHeight() - rhs.getWidth() * rhs.getHeight());
        }
      });

    return new Size(width, height);
  }

  /**
   * Caches the drawable currently set, so updateRecordButtonIcon loads a new drawable only when
   * the selected state really changes.
   */
  private int recordIconResId = -1;
  /**
   * Set after the first window focus change, so the saved position is applied at most once per
   * activity.
   */
  private boolean recordButtonPositioned = false;

  /**
   * Makes the record button draggable inside its parent by rewriting its RelativeLayout margins.
   * Because the listener consumes every event, a tap is detected here and passed on by hand.
   */
  @SuppressWarnings("ClickableViewAccessibility")
  private void setupRecordButtonDrag()
  {
    ImageButton imageButton = findViewById(R.id.imageButton_Record);
    OnTouchListener dragTouchListener = new OnTouchListener()
    {
      // This state belongs to the single listener instance: one LayoutParams object is reused for
      // every move, and the last raw pointer position and button centre carry over between events.
      int buttonSize = getResources().getDimensionPixelSize(R.dimen.main_record_button_size);
      int halfButtonSize = buttonSize / 2;
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
      float lastRawX, lastRawY;
      float buttonCenterX, buttonCenterY;
      boolean isDragging = false;

      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        View parent = (View)imageButton.getParent();
        switch (event.getAction())
        {
          case MotionEvent.ACTION_DOWN:
          {
            // The start point and the centre are taken from the current layout bounds, so a drag
            // continues from wherever the button is now.
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            isDragging = false;
            buttonCenterX = (imageButton.getLeft() + imageButton.getRight()) / 2;
            buttonCenterY = (imageButton.getTop() + imageButton.getBottom()) / 2;
            imageButton.setPressed(true);
          }
          break;

          case MotionEvent.ACTION_MOVE:
          {
            // 计算手指移动的距离
            float dx = event.getRawX() - lastRawX;
            float dy = event.getRawY() - lastRawY;
            // Movement under 8 px on both axes is not a drag. Such a gesture keeps the button in
            // place and is handled as a click on ACTION_UP.
            if (!isDragging && (Math.abs(dx) > 8 || Math.abs(dy) > 8))
            {
              isDragging = true;
              lastRawX = event.getRawX();
              lastRawY = event.getRawY();
            }

            if (!isDragging)
              return true;

            // A move that would bring the centre within half a button of any parent edge is
            // dropped. The last raw position is not updated in that case, so the next delta is
            // measured from the last accepted point.
            if (buttonCenterX + dx < halfButtonSize || parent.getWidth() - (buttonCenterX + dx) < halfButtonSize || buttonCenterY + dy < halfButtonSize || parent.getHeight() - (buttonCenterY + dy) < halfButtonSize)
              return true;

            buttonCenterY += dy;
            buttonCenterX += dx;

            // Margins are derived from the new centre: normally left is the centre minus half the
            // button and right is the parent width minus the far edge. The zero-margin branches
            // mirror the opposite margin around the centre.
            float marginLeft, marginTop, marginRight, marginBottom;
            if (buttonCenterX - buttonSize / 2 < 0)
            {
              marginLeft = 0;
              marginRight = parent.getWidth() - 2 * buttonCenterX;
            }
            else
            {
              marginRight = parent.getWidth() - (buttonCenterX + buttonSize / 2);
              if (marginRight < 0)
              {
                marginRight = 0;
                marginLeft = parent.getWidth() - 2 * (parent.getWidth() - buttonCenterX);
              }
              else
              {
                marginLeft = buttonCenterX - buttonSize / 2;
              }
            }

            if (buttonCenterY - buttonSize / 2 < 0)
            {
              marginTop = 0;
              marginBottom = parent.getHeight() - 2 * buttonCenterY;
            }
            else
            {
              marginBottom = parent.getHeight() - (buttonCenterY + buttonSize / 2);
              if (marginBottom < 0)
              {
                marginBottom = 0;
                marginTop = parent.getHeight() - 2 * (parent.getHeight()- buttonCenterY);
              }
              else
              {
                marginTop = buttonCenterY - buttonSize / 2;
              }
            }

            // If the margins leave a box that is not square, all four margins are recomputed
            // around the centre using half the shorter side, so the button keeps a square area.
            float width = parent.getWidth() - marginLeft - marginRight;
            float height = parent.getHeight() - marginTop - marginBottom;
            if (width != height)
            {
              float adjustScale = Math.min(width, height) / 2.0f;
              marginLeft = buttonCenterX - adjustScale;
              marginRight = parent.getWidth() - (buttonCenterX + adjustScale);
              marginTop = buttonCenterY - adjustScale;
              marginBottom = parent.getHeight() - (buttonCenterY + adjustScale);
            }

            // The float margins are truncated to whole pixels, which can lose up to one pixel per
            // side on each move.
            params.setMargins((int)marginLeft, (int)marginTop, (int)marginRight, (int)marginBottom);
            imageButton.setLayoutParams(params);

            // 更新上一次的触摸点
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
          }
          break;

          case MotionEvent.ACTION_UP:
          {
            // The normal click listener never fires because onTouch always returns true, so a
            // short tap calls the activity's onClick directly.
            if (!isDragging)
            {
              TpsCameraSurveyActivity.this.onClick(imageButton);
            }
            imageButton.setPressed(false);
          }
          break;

          default:
            break;
        }

        return true;
      }
    };

    imageButton.setOnTouchListener(dragTouchListener);
  }

  /** initialize button */
  private void layoutRecordButton()
  {
    // Runs from onWindowFocusChanged, when sizes are known. It places the button centre at the
    // saved fractions of the visible display frame, clamping each margin at zero.
    if (recordButtonPositioned)
      return;

    int buttonSize = getResources().getDimensionPixelSize(R.dimen.main_record_button_size);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
    ImageButton imageButton = findViewById(R.id.imageButton_Record);

    Rect rect = new Rect();
    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

    // Example: a saved fraction of 0.8 in a 1000 px wide frame gives centreX 800; with a 120 px
    // button, left is 740 and right is 140.
    float centerX = SystemConfig.getInstance().getCameraSurveyRecordPercentX() * rect.width();
    float centerY = SystemConfig.getInstance().getCameraSurveyRecordPercentY() * rect.height();
    // The saved position is skipped when the button has no width yet or a saved fraction is not
    // above zero; the button then keeps its layout position. The width is used for the vertical
    // margins too, since the button is square.
    if (imageButton.getWidth() > 0 && centerX > 0 && centerY > 0)
    {
      float marginLeft = centerX - imageButton.getWidth() / 2.0f;
      marginLeft = marginLeft > 0 ? marginLeft : 0;

      float marginRight = rect.width() - (centerX + imageButton.getWidth() / 2.0f);
      marginRight = marginRight > 0 ? marginRight : 0;

      float marginTop = centerY - imageButton.getWidth() / 2.0f;
      marginTop = marginTop > 0 ? marginTop : 0;

      float marginBottom = rect.height() - (centerY + imageButton.getWidth() / 2.0f);
      marginBottom = marginBottom > 0 ? marginBottom : 0;

      params.setMargins((int) marginLeft, (int) marginTop, (int) marginRight, (int) marginBottom);
      imageButton.setLayoutParams(params);
      imageButton.forceLayout();
    }

    imageButton.setVisibility(View.VISIBLE);
    // Marked done even when the saved position was skipped, so a later focus change does not retry
    // it.
    recordButtonPositioned = true;
  }

  private void initCamera()
  {
    // The thread must exist before openCamera2 runs, because the camera and image callbacks are
    // posted to backgroundHandler.
    startBackgroundThread();
    try
    {
      CameraManager cameraManager = (CameraManager)getSystemService(Context.CAMERA_SERVICE);
      String cameraList[] = cameraManager.getCameraIdList();

      // With several cameras the default id is kept; only a single reported camera replaces it.
      if (cameraList != null && cameraList.length == 1)
      {
        cameraId = cameraList[0];
      }

      CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
      StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
      // Get CameraSize list
      Size[] previewSizes = map.getOutputSizes(SurfaceTexture.class);
      outputSizes.clear();
      if (previewSizes != null)
      {
        for (int i = 0; i < previewSizes.length; i++)
        {
          outputSizes.add(previewSizes[i]);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }

    // Scans from the end of the size list and takes the first one that matches any of the four
    // listed 4:3 sizes. When none matches, the index stays -1 and getPreviewSize falls back to
    // chooseOptimalSize.
    if (previewSizeIndex < 0)
    {
      for (int i = (outputSizes.size() - 1); i >= 0; i--)
      {
        Size previewSize = outputSizes.get(i);
        if (previewSize.getWidth() == 2592 && previewSize.getHeight() == 1944 ||
          previewSize.getWidth() == 1920 && previewSize.getHeight() == 1440 ||
          previewSize.getWidth() == 2048 && previewSize.getHeight() == 1536 ||
          previewSize.getWidth() == 1600 && previewSize.getHeight() == 1200)
        {
          previewSizeIndex = i;
          break;
        }
      }
    }

    // The reader is created with the chosen size before the camera opens, whether or not the
    // permission is granted yet.
    setupImageReader();
    if (ensureCameraPermission())
    {
      openCamera2();
    }
  }

  private void initViews()
	{
    LocationService.getInstance().init();

	  setViewClickListener(R.id.linearLayout_Antenna, this);
    setViewClickListener(R.id.linearLayout_Target, this);
    setViewClickListener(R.id.linearLayout_ModeValue, this);
    setViewClickListener(R.id.button_MoveUp, this);
    setViewClickListener(R.id.button_MoveDown, this);
    setViewClickListener(R.id.button_MoveLeft, this);
    setViewClickListener(R.id.button_MoveRight, this);
    setViewClickListener(R.id.imageButton_Refresh, this);
    setViewClickListener(R.id.button_Apply, this);
    setViewClickListener(R.id.button_Finish, this);

    // The switch button is shown only when the data source has a switch command; message 14
    // depends on this visibility.
    setViewVisibility(R.id.button_Switch, TpsDataSource.getInstance().getSwitchCommand() != null ? View.VISIBLE : View.GONE);
    setViewClickListener(R.id.button_Switch, new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_TPS_SWITCH.getCode());
      }
    });

	  CustomInputView inputViewCustom = (CustomInputView) findViewById(R.id.inputViewCustom);

    // The name and code fields are bound to the custom input view only when that view exists and
    // SystemConfig reports it as available.
    if (inputViewCustom != null && SystemConfig.getInstance().isAvailable())
    {
      bindInputView(R.id.editText_Name, inputViewCustom);
      bindInputView(R.id.editText_Code, inputViewCustom);
    }

    TpsImageBitmapView imageBitmapView = (TpsImageBitmapView) findViewById(R.id.imageView_Image);
    CustomInfoView infoView = (CustomInfoView) findViewById(R.id.custom_display_info_view);

    // Full-screen mode, used when AppUtils.getOrientation() returns 2 (landscape), lowers the info view to one
    // row.
    FunctionSettings.fullScreenMode = AppUtils.getOrientation() == 2;
    infoView.setRowCount(FunctionSettings.fullScreenMode ? 1 : 2);

    // Starts with zero offsets; onCreate replaces them with the saved calibration after this
    // method returns.
    imageBitmapView.setAdjustment(getDisplayScaleMode(), 0, 0);

    ArrayList<Integer> arrayData;
    switch (SurveyManager.getInstance().getWorkMode())
    {
      // In stakeout the target row replaces the layer row, the compass is hidden, and the info
      // view gets placeholder texts instead of item codes.
      case WORK_MODE_STAKEOUT_POINT:
      {
        setTitleText(getString(R.string.title_point_stakeout));

        setViewVisibility(R.id.linearLayout_Target, View.VISIBLE);
        setViewVisibility(R.id.linearLayout_ModeValue, View.GONE);
        setViewVisibility(R.id.compassState, View.GONE);

        ArrayList<String> arrayInfo = new ArrayList<String>();
        arrayInfo.add(StringUtils.format("Δ%s:?", getString(R.string.string_tps_ha)));
        arrayInfo.add(StringUtils.format("Δ%s:?", getString(R.string.string_tps_va)));
        arrayInfo.add(StringUtils.format("%s:?", getString(R.string.string_display_bar_right)));
        arrayInfo.add(StringUtils.format("%s:?", getString(R.string.string_display_bar_forward)));
        arrayInfo.add(StringUtils.format("%s:?", getString(R.string.string_display_bar_to_fill)));

        infoView.setTexts(arrayInfo);
      }
      break;

      default:
      {
        // Other modes show six item codes: north, east, height, slope, horizontal and vertical
        // distance.
        arrayData = new ArrayList<Integer>();
        arrayData.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_TPS_NORTH.getCode()));
        arrayData.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_TPS_EAST.getCode()));
        arrayData.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_TPS_HEIGHT.getCode()));
        arrayData.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_TPS_SD.getCode()));
        arrayData.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_TPS_HD.getCode()));
        arrayData.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_TPS_VD.getCode()));

        infoView.setItemCodes(arrayData);
      }
      break;
    }

    CustomCompass customCompass = (CustomCompass) findViewById(R.id.compassState);
    customCompass.setAutoRotate(false);

    //标题栏
    CustomSurveyTitle customActivityTitle = (CustomSurveyTitle)findViewById(R.id.customActivityTitle);
    customActivityTitle.setDeviceMode(true);
    customActivityTitle.setRightImage(getString(R.string.string_swap_camera), getDrawable(R.drawable.icon_button_sort));
    customActivityTitle.setOnImageRightClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view)
      {
        // Only toggles the stored camera flag; onEventMainThread(PositionEvent) reads it when it
        // decides the image rotation.
        SystemConfig.getInstance().setTpsSwitchCamera(!SystemConfig.getInstance().isTpsSwitchCamera());
      }
    });

    CustomAutoTpsWaittingLayout autoTpsSurveyWaittingLayout = findViewById(R.id.autoTpsSurveyWaittingLayout);
    autoTpsSurveyWaittingLayout.setOnCommandListener(new CustomAutoTpsWaittingLayout.AutoTpsCommandListener()
    {
      @Override
      public void onCommand(int iMode) {
        // Only command mode 1 resumes the measurement, through message 15; cancelling does
        // nothing.
        if (iMode == 1) {
          uiHandler.sendEmptyMessage(15);
        }
      }

      @Override
      public void onCancel()
      {
      }
    });
	  
	  //保存记录
	  CustomImageButton customButtonSave = (CustomImageButton)findViewById(R.id.imageButton_Save);
	  customButtonSave.setOnClickListener(TpsCameraSurveyActivity.this);
    customButtonSave.setBackgroundResource(ProjectSettings.getInstance().isMultiPointMode() ? R.drawable.selector_main_button_select : R.drawable.selector_main_button);
    // The save and close buttons are shown one at a time: close appears only in distance tracking.
    // onRecordPressed and the close button swap them later.
    customButtonSave.setVisibility(TpsSurveyController.getInstance().getSurveyMode() == SurveyMode.MODE_SURVEY_DISTANCE_TRACKING ? View.GONE : View.VISIBLE);

    CustomImageButton customButtonTpsClose = (CustomImageButton)findViewById(R.id.imageButton_TpsClose);
    customButtonTpsClose.setOnClickListener(TpsCameraSurveyActivity.this);
    customButtonTpsClose.setVisibility(TpsSurveyController.getInstance().getSurveyMode() == SurveyMode.MODE_SURVEY_DISTANCE_TRACKING ? View.VISIBLE : View.GONE);

    UnitType unitValue = ProjectManager2.getInstance().getLengthUnit();
		TargetType targetType = CurrentSettings.getInstance().targetType;
    // Shows the target name and target height in project units; prism and remote-prism targets
    // also get the prism constant in millimetres. onActivityResult rebuilds the same text after
    // antenna settings return.
    String strAntennaValue = targetType.getName() + "," + StringUtils.formatDouble(unitValue.convertFromMeters(CurrentSettings.getInstance().getHeight()), true) + unitValue.getSymbol();

    setViewText(R.id.textView_AntennaValue, targetType == TargetType.TYPE_TARGET_PRISM || targetType == TargetType.TYPE_TARGET_REMOTE_PRISM ? (strAntennaValue + "," + StringUtils.formatDouble(CurrentSettings.getInstance().getPrismConstant(), true) + "mm") : strAntennaValue);

    CustomToolMenu customToolMenuLeft = (CustomToolMenu) findViewById(R.id.tool_menu_left);
    customToolMenuLeft.clearItems();
    customToolMenuLeft.addItem(FunctionType.FUNCTION_TYPE_SURVEY_SETTING);

    if (SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY_TPS)
      customToolMenuLeft.addItem(FunctionType.FUNCTION_TYPE_POINT_LIBRARY);

    // The measure-mode item is offered only when a point is not being returned and LaserManager
    // has a measure mode.
    if (!returnSurveyPoint && LaserManager.getInstance().getMeasureMode() != null)
      customToolMenuLeft.addItem(FunctionType.FUNCTION_TYPE_TPS_MEASURE_MODE);

    if (SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT)
      customToolMenuLeft.addItem(FunctionType.FUNCTION_TYPE_TPS_REMOTE_VIEW);

    customToolMenuLeft.addItem(FunctionType.FUNCTION_TYPE_TPS_CAMERA_CALIBRATION);

    customToolMenuLeft.setToolMenuClickListener(this);
    customToolMenuLeft.refresh();

    // The right menu gets next and previous stake point only in point stakeout; in other modes it
    // is left as the layout defines it.
    CustomToolMenu customToolMenuRight = (CustomToolMenu) findViewById(R.id.tool_menu_right);
    switch (SurveyManager.getInstance().getWorkMode())
    {
      case WORK_MODE_STAKEOUT_POINT:
      {
        customToolMenuRight.setVisibility(View.VISIBLE);
        customToolMenuRight.clearItems();

        customToolMenuRight.addItem(FunctionType.FUNCTION_TYPE_STAKE_POINT_NEXT);
        customToolMenuRight.addItem(FunctionType.FUNCTION_TYPE_STAKE_POINT_PRE);

        customToolMenuRight.setToolMenuClickListener(this);
        customToolMenuRight.refresh();
      }
      break;

      default:
      break;
    }
	}

  private void openCamera2()
  {
    try
    {
      CameraManager cameraManager = (CameraManager)getSystemService(Context.CAMERA_SERVICE);
      // Callbacks are delivered on the background handler. If openCamera throws, the exception is
      // swallowed and simply no frames arrive.
      cameraManager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * When true, the next frame is written to a JPEG file in the project photo folder; the image
   * listener clears it on use.
   */
  private boolean savePhotoPending = false;
  /**
   * frameBusy drops incoming frames while a decode is still queued on the UI thread;
   * lastFrameBytes holds the frame handed to that decode.
   */
  private boolean frameBusy = false;
  private byte[] lastFrameBytes = null;
  /**
   * Called on the camera thread for every frame. It posts the decode to the UI thread, so at most
   * one frame waits there and newer frames are dropped rather than queued.
   */
  private void showPreviewFrame(byte[] jpegBytes)
  {
    if (jpegBytes == null)
      return;

    if (frameBusy)
      return;

    frameBusy = true;
    lastFrameBytes = jpegBytes;
    AppUtils.currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run()
      {
        Bitmap bitmap = BitmapFactory.decodeByteArray(lastFrameBytes, 0, lastFrameBytes.length);
        // The busy flag is cleared on both paths, so an undecodable frame does not block later
        // frames.
        if (bitmap == null)
        {
          frameBusy = false;
        }
        else
        {
          TpsImageBitmapView tpsImageBitmapView = (TpsImageBitmapView) findViewById(R.id.imageView_Image);
          tpsImageBitmapView.setImageBitmap(bitmap);
          uiHandler.sendEmptyMessage(-1);

          frameBusy = false;
        }
      }
    });
  }

  /**
   * lastDetectTime is updated only after a target is found, so detections are spaced at least 300
   * ms after a success, while failed attempts are retried on the next free frame. The starting
   * value of -1 lets the first frame through.
   */
  private long lastDetectTime = -1;
  private boolean detectBusy = false;
  private byte[] lastDetectBytes = null;
  private void detectTargetFrame(byte[] jpegBytes)
  {
    if (jpegBytes == null)
      return;

    if (System.currentTimeMillis() - lastDetectTime < 300)
      return;

    if (detectBusy)
      return;

    detectBusy = true;
    lastDetectBytes = jpegBytes;
    AppUtils.currentActivity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        // Detection runs on the UI thread, on the frame bytes saved when the job was queued.
        PointF targetPt = TargetDetector.detectTarget(lastDetectBytes);
        if (targetPt != null)
        {
          lastDetectTime = System.currentTimeMillis();
          TpsImageBitmapView tpsImageBitmapView = (TpsImageBitmapView) findViewById(R.id.imageView_Image);
          Bitmap bitmap = tpsImageBitmapView.getImageBitmap();
          if (bitmap != null)
          {
            // The offset is measured from the centre of the displayed bitmap. Example: a 2048x1536
            // bitmap with the target at (1100, 700) gives offsets 76 and -68; these are inside the
            // 512 and 384 limits, so they are accepted.
            float offsetX = targetPt.x - bitmap.getWidth() / 2;
            float offsetY = targetPt.y - bitmap.getHeight() / 2;

            if (Math.abs(offsetX) < bitmap.getWidth() / 4 && Math.abs(offsetY) < bitmap.getHeight() / 4)
            {
              // An accepted detection ends the request; a detection outside the central half keeps
              // captureRequested set, so later frames are tried again.
              captureRequested = false;

              tpsImageBitmapView.setAdjustment(getDisplayScaleMode(), offsetX, offsetY);
              // The offset goes into the normal pair when the image is unrotated (under 90°) and
              // into the rotated pair otherwise. It is only kept in memory until Apply or closing
              // the calibration panel calls SystemConfig.save().
              if (tpsImageBitmapView.getRotateAngle() < 90.0f)
              {
                SystemConfig.getInstance().setLaserFace1OffsetX(offsetX);
                SystemConfig.getInstance().setLaserFace1OffsetY(offsetY);
              }
              else
              {
                SystemConfig.getInstance().setLaserFace2OffsetX(offsetX);
                SystemConfig.getInstance().setLaserFace2OffsetY(offsetY);
              }
            }
          }
          uiHandler.sendEmptyMessage(-1);
        }

        detectBusy = false;
      }
    });
  }

  /**
   * onOpened stores the device before creating the session, because createCaptureSession reads
   * cameraDevice. A disconnect or an error closes the device.
   */
  private CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback()
  {
    @Override
    public void onOpened(CameraDevice camera)
    {
      cameraDevice = camera;
      createCaptureSession();
    }

    @Override
    public void onDisconnected(CameraDevice camera)
    {
      closeCamera();
    }

    @Override
    public void onError(CameraDevice camera, int error)
    {
      closeCamera();
    }
  };

  private void closeCamera()
  {
    // The null check lets closeCamera run more than once, from finish and from the camera
    // callbacks, and onConfigured also checks for null after a close.
    if (cameraDevice != null)
    {
      cameraDevice.close();
      cameraDevice = null;
    }
  }

  private void setupImageReader()
  {
    Size previewSize = getPreviewSize();
    // A single-image JPEG reader: each frame's Image must be closed before the next one can be
    // acquired, which is why the listener closes it after all processing.
    imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.JPEG, 1);
    imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener()
    {
      @Override
      public void onImageAvailable(ImageReader reader)
      {
        Image image = reader.acquireLatestImage();
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        // The JPEG bytes are copied out of the plane buffer, so they outlive the Image closed at
        // the end of the listener.
        byte[] jpegBytes = new byte[buffer.remaining()];
        buffer.get(jpegBytes);

        // 保存照片
        if (savePhotoPending)
        {
          savePhotoPending = false;

          Date now = new Date(System.currentTimeMillis());
          // The file name is the timestamp inside the project photo path; a file with the same
          // name is deleted first so the new frame replaces it.
          String strDateTime = StringUtils.formatDate("yyyyMMddhhmmss", now);
          String strImageFileName = StringUtils.format("%s/%s.jpg", ProjectManager2.getInstance().getPhotoPath(), strDateTime);

          File imageFile = new File(strImageFileName);
          if (imageFile.exists())
          {
            imageFile.delete();
          }

          try
          {
            FileOutputStream fout = new FileOutputStream(imageFile);
            fout.write(jpegBytes);
            fout.flush();
            fout.close();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }

          AppUtils.notifyFileChanged(strImageFileName);
        }

        // A calibration request runs detection only while the calibration panel is visible; if the
        // panel is hidden, the request is dropped.
        if (captureRequested)
        {
          if (getViewVisibility(R.id.linearLayoutCalibration) == View.VISIBLE)
          {
            detectTargetFrame(jpegBytes);
          }
          else
          {
            captureRequested = false;
          }
        }
        // Every frame is also offered for display, including frames that were saved or sent to
        // detection.
        showPreviewFrame(jpegBytes);

        image.close();
      }
    }, backgroundHandler);
  }

  /**
   * The handler is bound to the new thread's looper, so anything posted with backgroundHandler
   * runs off the UI thread.
   */
  private void startBackgroundThread()
  {
    backgroundThread = new HandlerThread("CameraBackground");
    backgroundThread.start();
    backgroundHandler = new Handler(backgroundThread.getLooper());
  }

  private void stopBackgroundThread()
  {
    try
    {
      // quitSafely lets already queued messages finish; join then waits for the thread to end
      // before the references are cleared.
      backgroundThread.quitSafely();
      backgroundThread.join();
      backgroundThread = null;
      backgroundHandler = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void createCaptureSession()
  {
    try
    {
      // A preview request that targets only the reader surface. Once set as a repeating request,
      // it feeds a continuous stream of JPEG frames to the image listener.
      final CaptureRequest.Builder requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
      requestBuilder.addTarget(imageReader.getSurface());
      cameraDevice.createCaptureSession(Arrays.asList(new Surface[]{imageReader.getSurface()}), new CameraCaptureSession.StateCallback()
      {
        @Override
        public void onConfigured(CameraCaptureSession session)
        {
          // 相机已关闭
          if (cameraDevice == null)
            return;

          try
          {
            // Continuous picture autofocus and auto-flash exposure are set only after
            // configuration succeeds; the repeating request then runs on the camera thread.
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            session.setRepeatingRequest(requestBuilder.build(), null, backgroundHandler);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session)
        {
        }
      }, backgroundHandler);
    }
    catch (CameraAccessException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onKeyDown(int iKeyCode, KeyEvent event)
  {
    // Only a hardware key mapped to survey settings is handled here, by opening the settings
    // activity with the function code as request code; every other key goes to the base class.
    FunctionType functionType = MenuType.getInstance().getFunctionType(iKeyCode);
    if (functionType == FunctionType.FUNCTION_TYPE_SURVEY_SETTING)
    {
      Intent intent = new Intent(this, SurveySettingActivity.class);
      intent.putExtra("SurveyWorkMode", WorkMode.WORK_MODE_SURVEY_TPS.getCode());
      startActivityForResult(intent, functionType.getCode());
      return true;
    }
    else
    {
      return super.onKeyDown(iKeyCode, event);
    }
  }

	@Override
	public void onClick(View view)
	{
    // The nudge step shrinks as the zoom grows: above 2.5 it is 1 px, above 1.5 it is 2, above 0.5
    // it is 4, and otherwise 8. For example, at zoom 2.0, MoveLeft turns an offsetX of 10 into 8.
    TpsImageBitmapView imageBitmapView = (TpsImageBitmapView) findViewById(R.id.imageView_Image);
    int adjustPix = 8;
    if (imageBitmapView.getImageZoomScale() > 2.5)
    {
      adjustPix = 1;
    }
    else if (imageBitmapView.getImageZoomScale() > 1.5)
    {
      adjustPix = 2;
    }
    else if (imageBitmapView.getImageZoomScale() > 0.5)
    {
      adjustPix = 4;
    }

    float offsetX = 0;
    float offsetY = 0;
    // The current offsets are loaded from the pair that matches the rotation, and the same pair is
    // written back after the switch.
    if (imageBitmapView.getRotateAngle() < 90.0f)
    {
      offsetX = SystemConfig.getInstance().getLaserFace1OffsetX();
      offsetY = SystemConfig.getInstance().getLaserFace1OffsetY();
    }
    else
    {
      offsetX = SystemConfig.getInstance().getLaserFace2OffsetX();
      offsetY = SystemConfig.getInstance().getLaserFace2OffsetY();
    }
    switch (view.getId())
    {
      case R.id.imageButton_Save:
      {
        // Outside multi-point mode a pending point triggers the save-last-point dialog (message
        // 6); otherwise the record state is cleared. The save function is dispatched in both
        // cases, and the background is refreshed in case it changed the multi-point setting.
        if (surveyRecord.getPendingPoint() != null && !ProjectSettings.getInstance().isMultiPointMode())
        {
          uiHandler.sendEmptyMessage(6);
        }
        else
        {
          surveyRecord.clearState();
        }
        MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_TPS_SAVE_SURVEY_POINT.getCode());

        ((CustomImageButton) findViewById(R.id.imageButton_Save)).setBackgroundResource(ProjectSettings.getInstance().isMultiPointMode() ? R.drawable.selector_main_button_select : R.drawable.selector_main_button);
      }
      break;

      case R.id.imageButton_Record:
      {
        onRecordPressed();
      }
      break;

      case R.id.button_MoveUp:
        {
          offsetY -= adjustPix;
        }
        break;

        case R.id.button_MoveDown:
        {
          offsetY += adjustPix;
        }
        break;

        case R.id.button_MoveLeft:
        {
            offsetX -= adjustPix;
        }
        break;

        case R.id.button_MoveRight:
        {
            offsetX += adjustPix;
        }
        break;

        case R.id.imageButton_Refresh:
        {
          // Requests target detection on the following frames; it only takes effect while the
          // calibration panel is visible.
          captureRequested = true;
        }
        break;

        case R.id.imageButton_TpsClose:
        {
          // Ends tracking by returning the controller to distance mode and swaps the close button
          // back to save.
          TpsSurveyController.getInstance().resetToDistance();

          setViewVisibility(R.id.imageButton_Save, View.VISIBLE);
          setViewVisibility(R.id.imageButton_TpsClose, View.GONE);
        }
        break;

        case R.id.button_Apply:
        {
          // Stores the offsets changed by the move buttons or by detection, then hides the
          // calibration panel.
          SystemConfig.getInstance().saveConfig();

          setViewVisibility(R.id.linearLayoutCalibration, View.GONE);
        }
        break;

        case R.id.button_Finish:
        {
          surveyRecord.finishRecording();
        }
        break;

        case R.id.linearLayout_ModeValue:
        {
          MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_CAD_LAYER.getCode());
        }
        break;

        case R.id.linearLayout_Target:
        {
          // Opens the point library to choose a stake target; onActivityResult refreshes the
          // target and stake values when it returns with 100.
          Intent intent = new Intent(TpsCameraSurveyActivity.this, PointLibraryActivityV2.class);
          intent.putExtra("PointLibraryMode", PointLibraryMode.MODE_POINT_STAKEOUT.getCode());

          intent.putExtra("ReturnToSurveyMain", true);
          startActivityForResult(intent, FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode());
        }
        break;

        case R.id.linearLayout_Antenna:
          MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_TPS_ANTENNA_SETTING.getCode());
          break;

        default:
        {
          break;
        }
    }

    // Runs after every click, not only the move buttons, so the image always shows the offsets
    // stored for the current rotation.
    imageBitmapView.setAdjustment(getDisplayScaleMode(), offsetX, offsetY);
    if (imageBitmapView.getRotateAngle() < 90.0f)
    {
      SystemConfig.getInstance().setLaserFace1OffsetX(offsetX);
      SystemConfig.getInstance().setLaserFace1OffsetY(offsetY);
    }
    else
    {
      SystemConfig.getInstance().setLaserFace2OffsetX(offsetX);
      SystemConfig.getInstance().setLaserFace2OffsetY(offsetY);
    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The dispatcher's view is cleared before the base class runs.
		MenuActionDispatcher.getInstance().setView(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tps_camera_survey);

    returnSurveyPoint = getIntent().getBooleanExtra("ReturnSurveyPoint", returnSurveyPoint);

    // The camera is set up right after the layout is set, because getPreviewSize may read the
    // image view's measured size.
    initCamera();

    // The previous work mode is saved before it is replaced with the one from the intent's
    // "SurveyWordModeId" extra (TPS survey by default); finish restores it. initViews reads the
    // new mode, so the order matters.
    workMode = SurveyManager.getInstance().getWorkMode();
    SurveyManager.getInstance().setWorkMode(WorkMode.fromId(getIntent().getIntExtra("SurveyWordModeId", WorkMode.WORK_MODE_SURVEY_TPS.getCode())));

    surveyRecord.setRecordCallback(this);
    //初始化控件对象
		initViews();

    //根据现有的校正配置，设置界面拍摄图像偏移量
    TpsImageBitmapView tpsImageBitmapView = (TpsImageBitmapView) findViewById(R.id.imageView_Image);
    // Applies the saved calibration pair that matches the view's current rotation.
    if (tpsImageBitmapView.getRotateAngle() < 90.0f)
    {
      tpsImageBitmapView.setAdjustment(getDisplayScaleMode(), SystemConfig.getInstance().getLaserFace1OffsetX(), SystemConfig.getInstance().getLaserFace1OffsetY());
    }
    else
    {
      tpsImageBitmapView.setAdjustment(getDisplayScaleMode(), SystemConfig.getInstance().getLaserFace2OffsetX(), SystemConfig.getInstance().getLaserFace2OffsetY());
    }

    //显示放样目标点
		updateTargetInfo();

		String strCode = getIntent().getStringExtra("PointCode");
		if (strCode != null)
		{
      setViewText(R.id.editText_Code, strCode, true);
		}

		focusEditText(R.id.editText_Name);

		// Sends a fixed instrument command on entry; finish sends the same command with a
		// different final value.
		TpsCommandSender.getInstance().sendCommand("%R1Q,1004,0:2\r\n");

    setupRecordButtonDrag();
	}

	@Override
	protected void onDestroy()
	{
		//保存记录按钮位置
    ImageButton imageButton = findViewById(R.id.imageButton_Record);
    Rect rect = new Rect();
    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

    // The button centre is stored as a fraction of the visible frame. Example: a centre at 800 in
    // a 1000 px frame stores 0.8, which layoutRecordButton turns back into pixels.
    float centerXPercent = (float) ((imageButton.getRight() + imageButton.getLeft()) / 2) / rect.width();
    float centerYPercent = (float) ((imageButton.getBottom() + imageButton.getTop()) / 2) / rect.height();

    SystemConfig.getInstance().setCameraSurveyRecordPercentX(centerXPercent);
    SystemConfig.getInstance().setCameraSurveyRecordPercentY(centerYPercent);
    SystemConfig.getInstance().saveConfig();

		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Handles only request 1234, and only when the first permission is CAMERA or RECORD_AUDIO; a
    // grant opens the camera with the reader already made in initCamera.
    if (requestCode == 1234 && permissions.length > 0 && (permissions[0].equals(Manifest.permission.CAMERA) || permissions[0].equals(Manifest.permission.RECORD_AUDIO)))
    {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
      {
        openCamera2();
      }
      else
      {
        // On denial, the dialog offers the app's system settings page; cancelling shows a
        // no-permission toast and leaves the camera closed.
        ConfirmDialog dlg = new ConfirmDialog(TpsCameraSurveyActivity.this, R.string.string_permission_dialog_title, R.string.string_permission_dialog_message_camera, R.string.button_setting, R.string.button_cancel, false);
        dlg.setListener(new ConfirmDialogListener()
        {

          @Override
          public void onConfirm(View v, DialogInterface dialog, int which)
          {
            // 将用户引导到系统设置页面
            Uri uri = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
            startActivity(intent);
          }

          @Override
          public void onCancel(View v, DialogInterface dialog, int which)
          {
            showToast(getString(R.string.toast_error_no_camera_permission));
          }
        });
        dlg.show();

      }
    }
	}

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);

    // The first focus change is the earliest point in this code where the window frame and button
    // width are known for placing the button.
    layoutRecordButton();
  }

	@Override
	public void finish()
	{
		// Leaving takes several steps: a visible input view is hidden first, an active record
		// button blocks leaving, and a recording in progress is reset. Only when none of these
		// applies does teardown run.
		View customInput = findViewById(R.id.inputViewCustom);
		if (customInput != null && customInput.getVisibility() == View.VISIBLE)
		{
			customInput.setVisibility(View.GONE);
			return;
		}

    if (surveyRecord != null)
    {
      if (((ImageButton) findViewById(R.id.imageButton_Record)).isSelected())
      {
        return;
      }

      if (surveyRecord.getState() == RecordState.RECORD_STATE_RECORDING)
      {
        surveyRecord.resetRecord();
        setViewVisibility(R.id.linearLayout_Tip, View.GONE);
        return;
      }

      // The callback is detached before the reset, so no later record callback reaches an activity
      // that is closing.
      surveyRecord.setRecordCallback(null);

      surveyRecord.resetRecord();
    }
    // The camera is closed before its thread stops, because the camera callbacks are posted to
    // that thread.
    closeCamera();
    stopBackgroundThread();
    if (imageReader != null)
    {
      imageReader.close();
      imageReader = null;
    }

    SurveyManager.getInstance().setWorkMode(workMode);
    TpsCommandSender.getInstance().sendCommand("%R1Q,1004,0:0\r\n");

    TpsImageBitmapView imageBitmapView = (TpsImageBitmapView) findViewById(R.id.imageView_Image);
    imageBitmapView.recycleImage();

		super.finish();
	}
	
	@Override
	public void onRecordFinish()
	{
		// Routed through uiHandler, so the finish handling in message 0 runs on the thread that
		// owns the views.
		Message msg = new Message();
		msg.what = 0;
		
		if (uiHandler != null)
		{
			uiHandler.sendMessage(msg);
		}
	}

  public void onEventMainThread(PositionEvent event)
  {
    if (event == null)
    {
      return;
    }

    // The vertical angle is used as is, and the horizontal angle is shifted by the stored offset
    // and normalised; both go to the title and the WMS config.
    double positionDirection = event.getVerticalAngle();
    double deviceDirection = NumberParser.normalizeAngle(event.getHorizontalAngle() + PositionState.getInstance().getHorizontalOffset());

    //刷新标题栏信息
    CustomSurveyTitle customTitle = (CustomSurveyTitle) findViewById(R.id.customActivityTitle);
    customTitle.setAngles(positionDirection, deviceDirection);

    // During a multi-point collection, the tip hides when the current direction is roughly
    // opposite the last collected value (diff between 135 and 225) and shows when it is within 45°
    // (diff under 45 or over 315). Between these it keeps its state. Example: last value 200 and
    // current 20 give a diff of 180, so the tip hides.
    if (surveyRecord.getCollectedCount() > 0 && surveyRecord.getCollectedCount() < surveyRecord.getRequiredCount())
    {
      double diff = NumberParser.normalizeAngle(surveyRecord.getLastCollectedValue() - deviceDirection);

      View hintView = findViewById(R.id.linearLayout_Tip);
      if (diff > 135.0 && diff < 225.0)
      {
        if (hintView.getVisibility() == View.VISIBLE)
        {
          hintView.setVisibility(View.GONE);
        }
      }
      else if ((diff < 45.0 || diff > 315.0) && hintView.getVisibility() == View.GONE)
      {
        hintView.setVisibility(View.VISIBLE);
      }
    }
    else
    {
      View hintView = findViewById(R.id.linearLayout_Tip);
      if (hintView.getVisibility() == View.VISIBLE)
      {
        hintView.setVisibility(View.GONE);
      }
    }

    WmsServerConfig.getInstance().sendAngles(deviceDirection, positionDirection);

    // Stake rows are recomputed only when LocationService reports that the new angles changed its
    // state.
    if (LocationService.getInstance().updateAngles(event.getHorizontalAngle(), event.getVerticalAngle()))
    {
      updateStakeoutDisplay();
    }

    // The rotation follows the vertical angle, mirrored as 360 minus the angle when the swap-sides
    // flag is set and mirrored again when the camera is switched. Angles above 180 rotate the
    // image 180°, others 0°. Example: 270 with no flags gives 180; with the switch flag it becomes
    // 90, so 0°.
    if (CommandSupport.isAutoRotateSupported())
    {
      //根据角度自动旋转图像
      TpsImageBitmapView imageBitmapView = (TpsImageBitmapView) findViewById(R.id.imageView_Image);
      double degree = positionDirection;
      if (SystemConfig.getInstance().isTpsSwapSides())
      {
        degree = 360.0 - positionDirection;
      }

      if (SystemConfig.getInstance().isTpsSwitchCamera())
      {
        degree = 360.0 - degree;
      }


      float adjustDegree = degree > 180 ? 180 : 0;
      if (Math.abs(adjustDegree - imageBitmapView.getRotateAngle()) > 0.0001)
      {
        // Only a real change in rotation reapplies the offsets, choosing the calibration pair for
        // the new rotation.
        imageBitmapView.setRotateAngle(degree > 180.0 ? 180 : 0);

        if (adjustDegree < 90.0f)
        {
          imageBitmapView.setAdjustment(getDisplayScaleMode(), SystemConfig.getInstance().getLaserFace1OffsetX(), SystemConfig.getInstance().getLaserFace1OffsetY());
        }
        else
        {
          imageBitmapView.setAdjustment(getDisplayScaleMode(), SystemConfig.getInstance().getLaserFace2OffsetX(), SystemConfig.getInstance().getLaserFace2OffsetY());
        }
      }
    }
  }

  @Override
  public void onMeasureStart()
  {
  }

  /**
   * Locks the title, marks the record button active and shows the timer with the record mode and
   * its length in seconds; the finish button stays hidden until progress allows it.
   */
  @Override
  public void onRecordStart(int iMode, int iTimeSeconds)
  {
    ((CustomSurveyTitle) findViewById(R.id.customActivityTitle)).setEnabled(false);

    ((ImageButton)findViewById(R.id.imageButton_Record)).setSelected(true);
    updateRecordButtonIcon();
    setViewVisibility(R.id.button_Finish, View.GONE);
    setViewVisibility(R.id.linearLayout_Progress, View.VISIBLE);

    CustomTimerView customProgress = (CustomTimerView) findViewById(R.id.timerView);
    customProgress.setMode(iMode);
    customProgress.setMaxValue(iTimeSeconds);
    customProgress.setPromptTextString(AppUtils.getString(R.string.string_start_collect));
  }

  /**
   * Updates the views directly, unlike the finish and failure callbacks, which go through
   * uiHandler.
   */
  @Override
  public void onRecordStop()
  {
    ((CustomSurveyTitle) findViewById(R.id.customActivityTitle)).setEnabled(true);
    setViewVisibility(R.id.linearLayout_Progress, View.GONE);
    ((ImageButton)findViewById(R.id.imageButton_Record)).setSelected(false);
    updateRecordButtonIcon();
  }

  @Override
  public void onRecordProgress(int iProgressValue, String strMsg)
  {
    // The bundle keys must match the ones read in message 4.
    Message msg = new Message();
    msg.what = 4;

    Bundle data = new Bundle();
    data.putInt("Index", iProgressValue);
    data.putString("Message", strMsg);
    msg.setData(data);

    if (uiHandler != null)
    {
      uiHandler.sendMessage(msg);
    }
  }

  @Override
  public void onMeasureResult(boolean bSuccess, String strErrorCode)
  {
  }

  @Override
  public void onRecordFailed()
  {
    // Message 1 only restores the title, progress panel and record button.
    Message msg = new Message();
    msg.what = 1;

    //发送处理消息
    if (uiHandler != null)
    {
      uiHandler.sendMessage(msg);
    }
  }

  @Override
  public void onRecordResult()
  {
  }

  @Override
  public void onRecordPrecision(long iSatelliteNumber, double fRmsPosition, double fRmsHeight, double fPdop)
  {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Returning from offline angle or distance entry without result 998 and data resets the
    // record. These request codes end handling here, so the base class never sees them.
    if (requestCode == FunctionType.FUNCTION_TYPE_TPS_OFFLINE_ENTER_ANGLE.getCode() || requestCode == FunctionType.FUNCTION_TYPE_TPS_OFFLINE_ENTER_DISTANCE.getCode())
    {
      if (resultCode != 998 || data == null)
      {
        surveyRecord.resetRecord();
      }
      return;
    }
    else if ((requestCode & 0x0000FFFF) == 0x615)
    {
      //提取数据，显示测杆高度
      UnitType unitValue = ProjectManager2.getInstance().getLengthUnit();
      TargetType targetType = CurrentSettings.getInstance().targetType;
      String strAntennaValue = targetType.getName() + "," + StringUtils.formatDouble(unitValue.convertFromMeters(CurrentSettings.getInstance().getHeight()), true) + unitValue.getSymbol();

      setViewText(R.id.textView_AntennaValue, targetType == TargetType.TYPE_TARGET_PRISM || targetType == TargetType.TYPE_TARGET_REMOTE_PRISM ? (strAntennaValue + "," + StringUtils.formatDouble(CurrentSettings.getInstance().getPrismConstant(), true) + "mm") : strAntennaValue);
      return;
    }
    else if (requestCode == FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode() && resultCode == 100)
    {
      updateTargetInfo();

      // 刷新放样数据计算
      updateStakeoutDisplay();
    }
    else if (FunctionType.FUNCTION_TYPE_CAD_LAYER.getCode() == requestCode)
    {
      updateTargetInfo();
    }
    else
    {
      super.onActivityResult(requestCode, resultCode, data);

      // Also compares only the low 16 bits. The code result replaces the code field, or is
      // appended with "/" when "addCode" is set and the field is not empty. Example: the field
      // holds "TREE" and the result is "PINE", giving "TREE/PINE".
      switch (0x0000FFFF & requestCode)
      {
    		case 0x04BA:
    		{
    			((CustomEditTextCodeSpinner)findViewById(R.id.editText_Code)).reload();

    	    //特征编码
    	    if (data != null)
    	    {
    	      String dataResult = data.getStringExtra("resultValue");
    	      if (dataResult != null)
    	      {
    	        if (data.getBooleanExtra("addCode", false))
    	        {
    	          String code = getViewText(R.id.editText_Code);
    	          if (!code.isEmpty())
    	          {
    	            dataResult = code + "/" + dataResult;
    	          }
    	        }
    	        setViewText(R.id.editText_Code, dataResult);
    	      }
    	    }
    		}
    		break;
    
    		default:
    			break;
      }
    }
  }

  private void updateTargetInfo()
  {
    // Name and code always come from SurveyManager; the mode-specific row shows either the stake
    // target or the active layer.
    setViewText(R.id.editText_Name, SurveyManager.getInstance().getPointName(), true);
    setViewText(R.id.editText_Code, SurveyManager.getInstance().getPointCode(), true);

    switch (SurveyManager.getInstance().getWorkMode())
    {
      case WORK_MODE_STAKEOUT_POINT:
      {
        String strDisplay = StringUtils.format("%s:", getString(R.string.string_display_bar_target));
        // With no stake target chosen, only the label is shown.
        setViewText(R.id.textView_TargetValue, PointDataManager.getInstance().getStakePoint() != null ? (strDisplay + PointDataManager.getInstance().getStakePoint().name) : strDisplay);
      }
      break;

      default:
        setViewText(R.id.textView_ModeValue, StringUtils.format("%s:%s", getString(R.string.string_layer_activated), PointDataStore.getInstance().getCurrentLayer().getName()));
        break;
    }
  }

  @Override
  public void onItemClick(View view, int iFunctionCode)
  {
    // The settings activity is opened with the function code as request code. Calibration toggles
    // its panel and saves the offsets when it closes; every other function goes to the dispatcher.
    if (iFunctionCode == FunctionType.FUNCTION_TYPE_SURVEY_SETTING.getCode())
    {
      Intent intent = new Intent(TpsCameraSurveyActivity.this, SurveySettingActivity.class);
      intent.putExtra("SurveyWorkMode", WorkMode.WORK_MODE_SURVEY_TPS.getCode());
      startActivityForResult(intent, iFunctionCode);
    }
    else if (iFunctionCode == FunctionType.FUNCTION_TYPE_TPS_CAMERA_CALIBRATION.getCode())
    {
      if (getViewVisibility(R.id.linearLayoutCalibration) == View.VISIBLE)
      {
        SystemConfig.getInstance().saveConfig();

        setViewVisibility(R.id.linearLayoutCalibration, View.GONE);
      }
      else
      {
        setViewVisibility(R.id.linearLayoutCalibration, View.VISIBLE);
      }
    }
    else
    {
      MenuActionDispatcher.getInstance().handleFunction(iFunctionCode);
    }
  }

  @Override
  protected boolean onRecordPressed()
  {
    // While a record is active, a press stops or resumes it. Outside tracking, an active button
    // resets the controller to distance and an inactive one restores the survey mode. The
    // selection is then flipped, and a record with nothing collected is reset.
    if (surveyRecord.getState() != RecordState.RECORD_STATE_NULL)
    {
      ImageButton customNButton = (ImageButton) findViewById(R.id.imageButton_Record);

      if (TpsSurveyController.getInstance().getSurveyMode() != SurveyMode.MODE_SURVEY_DISTANCE_TRACKING)
      {
        if (customNButton.isSelected())
        { //点击时点测量到一半，重置测量控制，恢复测量模式
          TpsSurveyController.getInstance().resetToDistance();
        }
        else
        { //点击时点测量已结束，恢复测量模式
          TpsSurveyController.getInstance().restoreSurveyMode();
        }
      }

      customNButton.setSelected(!customNButton.isSelected());
      updateRecordButtonIcon();

      if (surveyRecord.getCollectedCount() < 1)
      {
        surveyRecord.resetRecord();
      }
    }
    else
    {
      // With no active record, the configured mode is used, forced to precision distance when a
      // point is being returned. Tracking that is not yet running is started and swaps save for
      // close; anything else goes to saveRecordPoint.
      SurveyMode surveyMode = SystemConfig.getInstance().getDistanceSurveyMode();
      if (returnSurveyPoint)
      {
        surveyMode = SurveyMode.MODE_SURVEY_DISTANCE_PRECISION;
      }

      if (surveyMode == SurveyMode.MODE_SURVEY_DISTANCE_TRACKING && !TpsSurveyController.getInstance().isDistanceSurvey())
      {
        TpsSurveyController.getInstance().switchSurveyMode(surveyMode);

        setViewVisibility(R.id.imageButton_Save, View.GONE);
        setViewVisibility(R.id.imageButton_TpsClose, View.VISIBLE);
      }
      else
      {
        saveRecordPoint();
      }
    }

    return true;
  }

  private void updateRecordButtonIcon()
  {
    ImageButton imageButton = (ImageButton) findViewById(R.id.imageButton_Record);

    // The stop icon shows while the button is selected and the record icon otherwise.
    int newIconResId = imageButton.isSelected() ? R.drawable.main_menu_survey_record_stop : R.drawable.main_menu_survey_record_tps;
    if (recordIconResId != newIconResId)
    {
      recordIconResId = newIconResId;
      imageButton.setImageDrawable(getDrawable(recordIconResId));
    }
  }

  public void saveRecordPoint()
  {
    // The click time is updated before any other check, so a second press within 500 ms is ignored
    // even when the first press failed validation. Example: presses at 0 ms and 300 ms run only
    // the first.
    if (System.currentTimeMillis() - lastClickTime < 500)
    {
      return;
    }
    lastClickTime = System.currentTimeMillis();

    if (!isCommunicationConnected())
    {
      return;
    }

    // 检查保存数据
    String strName = "";
    TextView textViewName = (TextView) findViewById(R.id.editText_Name);
    if (textViewName != null)
    {
      // An empty name or one with special characters stops the save with a toast. If the name
      // field is missing, an empty name is used.
      strName = textViewName.getText().toString();
      if (strName == null || strName.isEmpty())
      {
        AppUtils.showToast(AppUtils.getString(R.string.string_prompt_input_name_null));
        return;
      }

      // 判断敏感字符
      if (StringUtils.hasIllegalChars(strName))
      {
        AppUtils.showToast(AppUtils.getString(R.string.string_prompt_name_error));
        return;
      }
    }

    surveyRecord.setName(strName);
    String strCode = getViewText(R.id.editText_Code);
    surveyRecord.setCode(strCode);

    // The intent's note is kept only when the code entered still equals the code passed in, so
    // editing the code drops that note.
    if (!strCode.isEmpty() && strCode.equals(getIntent().getStringExtra("PointCode")))
    {
      surveyRecord.setNote(getIntent().getStringExtra("PointNote"));
    }
    else
    {
      surveyRecord.setNote("");
    }

    //设置默认图层名字
    surveyRecord.setLayerName(PointDataStore.getInstance().getCurrentLayer().getName());
    
    //质量控制，默认不保存点
    surveyRecord.setQualityControl(false);
    // Quality control and automatic saving are both switched off for records started here.
    surveyRecord.setAutoSavePoint(false);

    //设置自动记录模式
    boolean bMultiPointMode = ProjectSettings.getInstance().isMultiPointMode();
    if (TpsSurveyController.getInstance().getSurveyMode() == SurveyMode.MODE_SURVEY_DISTANCE_TRACKING)
    {
      // Tracking always records in multi-point mode, whatever the project setting is.
      bMultiPointMode = true;
    }
    surveyRecord.setMultiPointMode(bMultiPointMode);
    surveyRecord.startRecord();

    // In tracking the instrument is already measuring, so only the other modes restore the survey
    // mode to start a measurement.
    if (TpsSurveyController.getInstance().getSurveyMode() != SurveyMode.MODE_SURVEY_DISTANCE_TRACKING)
    {
      //TPS测量控制
      TpsSurveyController.getInstance().restoreSurveyMode();
    }
  }

  public void onEventMainThread(CompassEvent event)
  {
    if (event == null)
    {
      return;
    }

    CustomCompass customCompass = (CustomCompass) findViewById(R.id.compassState);
    // The compass is updated only while visible; initViews hides it in stakeout.
    if (customCompass.getVisibility() == View.VISIBLE)
    {
      customCompass.setAngles((float) event.getAngleX(), (float) event.getAngleY());
    }
  }

  public void onEventMainThread(TitleRefreshEvent event)
  {
    //刷新标题栏信息
    CustomSurveyTitle customTitle = (CustomSurveyTitle) findViewById(R.id.customActivityTitle);
    // Refreshes the title without new data, unlike the angle events.
    customTitle.refresh();
  }

  public void onEventMainThread(StakeResultEvent event)
  {
    // A missing event or distance result counts as a failed measurement: a toast is shown and the
    // record is reset.
    if (event == null || event.getDistanceResult() == null)
    {
      showToast(R.string.string_prompt_survey_failed);
      surveyRecord.resetRecord();
      return;
    }

    DistanceResult distanceResult = event.getDistanceResult();

    double positionDirection = distanceResult.getVerticalAngle();
    double deviceDirection = NumberParser.normalizeAngle(distanceResult.getHorizontalAngle() + PositionState.getInstance().getHorizontalOffset());

    CustomSurveyTitle customTitle = (CustomSurveyTitle) findViewById(R.id.customActivityTitle);
    customTitle.setAngles(positionDirection, deviceDirection);

    // The raw distance result is recorded by surveyRecord before the coordinate is computed. A null
    // coordinate skips the stake calculation, the WMS update and the display refresh.
    DistanceResult distanceCalculateResult = surveyRecord.recordPoint(distanceResult);

    tagNEhCoord coord_nEh = LocationService.getInstance().calculateCoordinate(distanceCalculateResult);
    if (coord_nEh != null)
    {
      tagStakeResult stakeResult = PointDataManager.getInstance().stake(coord_nEh.getNorth(), coord_nEh.getEast(), coord_nEh.getHeight());
      WmsServerConfig.getInstance().sendStakeResult(stakeResult);

      updateStakeoutDisplay();
    }
  }

}
