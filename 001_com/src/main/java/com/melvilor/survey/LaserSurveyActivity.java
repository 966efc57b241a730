/*
 * Runs one laser point survey: onCreate switches on the receiver's laser with commands chosen by
 * device type, forces INS sensor mode, builds the tool menu and starts the camera preview.
 * GpsTimeEvent updates refresh the title, the record icon and the antenna coordinates, and re-poll
 * the laser when no reading has come for a while. LaserDistanceEvent readings feed recordManager and
 * pointCalculator and show the computed target coordinate. RecordManager callbacks become numbered
 * messages on messageHandler, which updates the UI and saves the finished record. finish refuses
 * to close during a record; otherwise it sends the matching laser-off command and clears
 * DeviceSetting.laserRunning.
 */
package com.melvilor.survey;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.surveyor.R;
import com.gartator.tiltlaserlibrary.TiltLaserMethod;
import com.melvilor.base.AppProduct;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.CustomEditText;
import com.melvilor.base.widget.CustomEditTextCodeSpinner;
import com.melvilor.base.widget.CustomSurveyTitle;
import com.melvilor.base.widget.CustomTimerView;
import com.melvilor.base.widget.CustomToolMenu;
import com.melvilor.base.widget.ImageBitmapView;
import com.melvilor.base.widget.ItemClickListener;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.CommandBuilder2;
import com.melvilor.device.command.CommandFormatter;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.laser.DrawLaserBitmapView;
import com.melvilor.device.laser.LaserIntersectCalculateLayout;
import com.melvilor.device.location.LocationManager;
import com.melvilor.device.setting.DeviceSetting;
import com.melvilor.device.setting.SdkRegisterActivity_GartaTor;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.project.ProjectDetailsActivity;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.LaserIntersectionPointEditActivity;
import com.melvilor.project.data.PointDataStore;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.setting.coordsystem.CoordSystemType;
import com.melvilor.software.settings.SensorMode;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.function.MenuActionDispatcher;
import com.melvilor.survey.record.BaseRecord;
import com.melvilor.survey.record.LaserRecord;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.record.RecordCallback;
import com.melvilor.survey.record.RecordItem;
import com.melvilor.survey.record.RecordManager;
import com.melvilor.survey.record.RecordManager2;

import app.tps.rentalix.ConnectionCallback.ConnectionResult;
import com.melvilor.survey.record.GnssObservation.SensorType;
import lib.gnss.event.GpsTimeEvent;
import event.notify.device.LaserDistanceEvent;
import lib.net.event.TitleRefreshEvent;

/**
 * Acts as its own record callback, click listener and tool menu listener, so every user action and
 * every record event ends up in one of the methods below.
 */
public class LaserSurveyActivity extends CommonEventBaseActivity implements RecordCallback, View.OnClickListener, ItemClickListener
{
	/**
	 * Receives each accepted laser reading together with the latest location copied in by the
	 * GpsTimeEvent handler; after calculate(), targetCoord holds the values shown in the N/E/H
	 * fields.
	 */
	private LaserRecord pointCalculator = new LaserRecord();
	
  /**
   * Its record state decides whether the record button and the back key start or stop a record,
   * and whether finish may close the activity.
   */
  private RecordManager recordManager = new RecordManager();

	/**
	 * Tilt state whose text was last written to text_ins_state; the text is rewritten only when
	 * the state read from LocationManager differs from this value.
	 */
	private int lastTiltState = 0;

  /**
   * -1 matches no drawable id, so the first updateRecordButtonIcon call always sets an image;
   * later calls skip setImageDrawable while the chosen icon stays the same.
   */
  private int lastIconRes = -1;
  /**
   * Makes showRecordButton act once; onConfigurationChanged clears it so the button is shown again
   * after a configuration change.
   */
  private boolean buttonsShown = false;
  /**
   * Time of the last startRecord call that passed the 500 ms debounce.
   */
  private long lastClickTime = 0;

	/**
	 * Time of the last laser poll or accepted reading; the GpsTimeEvent handler polls only after
	 * 2000 or 3000 ms without one, and each LaserDistanceEvent pushes it forward.
	 */
	private long lastUpdateTime = 0;

  /**
   * Recycled in onDestroy if it is set and not yet recycled.
   */
  private Bitmap bitmap = null;

  /**
   * True only when CommandSender reports ConnectionResult.SUCCESS; otherwise a toast is shown, so
   * callers only need to return on false.
   */
  private boolean checkCommConnected()
  {
    if (ConnectionResult.SUCCESS == CommandSender.getInstance().getConnectionResult())
    {
      return true;
    }

    AppUtils.showToast(AppUtils.getString(R.string.string_prompt_communication_not_connected));
    return false;
  }

  private void setupRecordButtonDrag()
  {
    final ImageButton button = (ImageButton) findViewById(R.id.imageButton_Record);
    // The button is both dragged and tapped through this listener: a press that moves no more than
    // 8 px in either axis counts as a tap on release, and anything further moves the button.
    button.setOnTouchListener(new View.OnTouchListener()
    {
      // These fields persist across the events of one gesture and across gestures, because the
      // listener is created once.
      private float lastRawX;
      private float lastRawY;
      private boolean isDragging = false;
      private float centerX, centerY;
      // The size is read once when the listener is created, and the same LayoutParams object is
      // reused for every move.
      private final int buttonSize = getResources().getDimensionPixelSize(R.dimen.main_record_button_size);
      private final int halfButtonSize = buttonSize / 2;
      private final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);

      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        // The parent's size bounds the button center on every move.
        View parent = (View) button.getParent();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN)
        {
          // Raw screen coordinates are used so the deltas do not depend on the button's own
          // position, which changes while it is dragged.
          lastRawX = event.getRawX();
          lastRawY = event.getRawY();
          isDragging = false;
          // Left plus right is divided as an int before being stored as a float, so an odd sum
          // rounds down; for example 101 + 200 gives 150, not 150.5.
          centerX = (button.getLeft() + button.getRight()) / 2;  // 获取中心点
          centerY = (button.getTop() + button.getBottom()) / 2;
          // The pressed look must be set by hand because this listener consumes the touch instead
          // of passing it to the button.
          button.setPressed(true);
        }
        else if (action == MotionEvent.ACTION_MOVE)
        {
          float dx = event.getRawX() - lastRawX;
          float dy = event.getRawY() - lastRawY;
          if (!isDragging)
          {
            // Once movement passes 8 px, lastRaw is moved to the current point, but the dx and dy
            // of this same event are still applied in the block below.
            if (Math.abs(dx) > 8 || Math.abs(dy) > 8)
            {
              isDragging = true;
              lastRawX = event.getRawX();
              lastRawY = event.getRawY();
            }
          }
          if (isDragging)
          {
            // A move that would put the center less than half a button from any parent edge is
            // consumed without moving; lastRaw is not updated, so the offset keeps growing until a
            // later move lands inside.
            if (centerX + dx < halfButtonSize || parent.getWidth() - (centerX + dx) < halfButtonSize
                    || centerY + dy < halfButtonSize || parent.getHeight() - (centerY + dy) < halfButtonSize)
            {
              return true;
            }
            centerX += dx;
            centerY += dy;

            // 这里1边距指的是父布局边缘到按钮中心点的距离，2边距是实际边距
            // 计算左右边距
            float margin1Left = centerX - buttonSize / 2;
            // A 1-margin runs from the parent edge to the button's side; when it is negative on
            // one side, that side's margin becomes 0 and the other side is chosen so the box width
            // is twice the distance from that edge to the center, which keeps the center in place.
            float margin2Right;
            float margin2Left;
            float margin1Right;
            // Example: parent width 1000, button 100, centerX 300 gives left margin 250 and right
            // margin 1000 - 350 = 650, so the box is 1000 - 250 - 650 = 100 wide.
            if (margin1Left < 0)
            {
              margin2Right = parent.getWidth() - centerX * 2;
              margin2Left = 0;
            }
            else
            {
              margin1Right = parent.getWidth() - (centerX + buttonSize / 2);
              if (margin1Right < 0)
              {
                margin2Left = parent.getWidth() - (parent.getWidth() - centerX) * 2;
                margin2Right = 0;
              }
              else
              {
                margin2Left = margin1Left;
                margin2Right = margin1Right;
              }
            }
            // 计算上下边距
            float margin1Top = centerY - buttonSize / 2;
            // The vertical margins follow the same rule as the horizontal ones, using the parent
            // height and centerY.
            float margin2Bottom;
            float margin2Top;
            float margin1Bottom;
            if (margin1Top < 0)
            {
              margin2Bottom = parent.getHeight() - centerY * 2;
              margin2Top = 0;
            }
            else
            {
              margin1Bottom = parent.getHeight() - (centerY + buttonSize / 2);
              if (margin1Bottom < 0)
              {
                margin2Top = parent.getHeight() - (parent.getHeight() - centerY) * 2;
                margin2Bottom = 0;
              }
              else
              {
                margin2Top = margin1Top;
                margin2Bottom = margin1Bottom;
              }
            }
            // If the horizontal and vertical boxes differ, both become the smaller side, centred
            // on (centerX, centerY), so the button stays square; for example, boxes of 80 and 100
            // give an 80 square with left margin centerX - 40.
            if (parent.getWidth() - margin2Left - margin2Right != parent.getHeight() - margin2Top - margin2Bottom)
            {
              float minParentDimension = Math.min(parent.getWidth() - margin2Left - margin2Right, parent.getHeight() - margin2Top - margin2Bottom);
              margin2Right = parent.getWidth() - (centerX + minParentDimension / 2);
              margin2Left = centerX - minParentDimension / 2;
              margin2Bottom = parent.getHeight() - (centerY + minParentDimension / 2);
              margin2Top = centerY - minParentDimension / 2;
            }

            // 设置按钮的布局参数
            params.setMargins((int) margin2Left, (int) margin2Top, (int) margin2Right, (int) margin2Bottom);
            // The margins are cast to int before setMargins, so fractional positions are truncated
            // and each move can lose up to a pixel.
            button.setLayoutParams(params);
            // lastRaw advances only after a move has been applied, so rejected moves add to the
            // next delta.
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
          }
        }
        else if (action == MotionEvent.ACTION_UP)
        {
          if (!isDragging)
          {
            // A release without a drag goes through onClick exactly as a tap on the record button
            // would, which toggles between starting and stopping a record.
            onClick(button);
          }
          button.setPressed(false);
        }
        // Returning true for every event means the button's own click handling never runs; taps
        // reach onClick only through the release branch above.
        return true;
      }
    });
  }

  private void showRecordButton()
  {
    // Runs from onWindowFocusChanged and onConfigurationChanged, so the button becomes visible
    // once per buttonsShown cycle.
    if (!buttonsShown)
    {
      // Convert the size to pixels
      int buttonSizeDp = getResources().getDimensionPixelSize(R.dimen.main_record_button_size);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonSizeDp,buttonSizeDp);

      ImageButton button = (ImageButton) findViewById(R.id.imageButton_Record);
      Rect rectangle = new Rect();
      getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);

      // Setting the flag right after showing the button keeps repeated focus changes from
      // repeating the work.
      button.setVisibility(View.VISIBLE);
      buttonsShown = true;
    }
  }

  private void initLeftToolMenu()
  {
    // 功能按键设置
    findViewById(R.id.button_Continue).setOnClickListener(this);

    // 激光手簿
    setViewVisibility(R.id.imageButton_LaserCalculate, View.VISIBLE);
    // The laser intersection toggle is always shown here; its clicks go to onClick, which shows or
    // hides the intersection layout.
    setViewClickListener(R.id.imageButton_LaserCalculate, this);

    CustomToolMenu toolMenu = (CustomToolMenu) findViewById(R.id.tool_menu_left);
    toolMenu.setToolMenuClickListener(this);
    // Menu items are added in display order; onItemClick rebuilds the same list after the
    // electron bubble item is used.
    toolMenu.addItem(FunctionType.FUNCTION_TYPE_POINT_LIBRARY);

    // 电子水泡
    if (DeviceManager.getInstance().getSensorType() != SensorType.TYPE_SENSOR_NULL)
    {
      // The electron bubble item is offered only when the device reports a sensor type other than
      // None.
      toolMenu.addItem(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE);
    }
    toolMenu.addItem(FunctionType.FUNCTION_TYPE_ANTENNA_SETTING);
    toolMenu.refresh();

    // The drag listener replaces plain click handling for the record button, so it must be
    // installed before the user can tap it.
    setupRecordButtonDrag();

    // Message 16 is handled later on the activity's looper, so the preview starts after the
    // current onCreate work is done.
    messageHandler.sendEmptyMessage(16);
  }

  /**
   * Copies SurveyManager's current point name and code into the input fields; this runs at
   * start-up, after a record is saved so the next name shows, and after the intersection editor
   * returns.
   */
  private void refreshPointInfo()
  {
    ((CustomEditText) findViewById(R.id.editText_Name)).setText(SurveyManager.getInstance().getPointName());
    ((CustomEditTextCodeSpinner) findViewById(R.id.editText_Code)).setText(SurveyManager.getInstance().getPointCode());
  }

  /**
   * The icon comes from the first rule that applies: the stop icon while a record runs, then
   * position validity, then tilt state, then whether INS is on, and last the GNSS fix type.
   */
  private void updateRecordButtonIcon()
  {
    int newIconRes;
    ImageButton imageButton = ((ImageButton) findViewById(R.id.imageButton_Record));

    // Selection is set in onRecordStarted and cleared when the record finishes, completes or is
    // stopped before collection.
    if (imageButton.isSelected())
    {
      newIconRes = R.drawable.main_menu_survey_record_stop;
    }
    else
    {
      int nInsState = LocationManager.getInstance().getTiltState();
      // The tilt state row is shown only for a nonzero state, and it is hidden again further down
      // when the position is not usable.
      setViewVisibility(R.id.linearLayout_ins_state, nInsState > 0 ? View.VISIBLE : View.GONE);
      if(lastTiltState != nInsState)
      {
        lastTiltState = nInsState;
        setViewText(R.id.text_ins_state, LocationManager.getInstance().getTiltStateText(nInsState));
      }

      boolean insValid = false;
      // The position counts as usable only when LocationManager reports it valid and the solution
      // type is not FIX_TYPE_INVALID.
      if(!LocationManager.getInstance().isPositionValid())
      {
        insValid = false;
      }
      else
      {
        FixType ntripStateType = LocationManager.getInstance().getSolutionType();
        if(FixType.FIX_TYPE_INVALID == ntripStateType)
        {
          insValid = false;
        }
        else
        {
          insValid = true;
        }
      }

      if(insValid)
      {
        FixType ntripStateType = LocationManager.getInstance().getSolutionType();
        if(nInsState > 0)
        {
          // Bit 0x8000 is tested before bit 2; with neither bit set, a nonzero tilt state still
          // gets the ins_false icon.
          if((nInsState & 0x8000) > 0)
          {
            newIconRes = R.drawable.main_menu_survey_ins_center;
          }
          else if( (nInsState & 2) > 0)
          {
            newIconRes = R.drawable.main_menu_survey_ins_true;
          }
          else
          {
            newIconRes = R.drawable.main_menu_survey_ins_false;
          }
        }
        else if (CommandSender.getInstance().isInsMode())
        {
          // INS is enabled but the tilt state is 0, which is the same case startRecord refuses
          // with a toast.
          newIconRes = R.drawable.main_menu_survey_ins_false;
        }
        else if(ntripStateType == FixType.FIX_TYPE_FIXED || ntripStateType == FixType.FIX_TYPE_PPP || ntripStateType == FixType.FIX_TYPE_FIXED_TAP)
        {
          // The fix type picks the icon only when there is no tilt state and INS is off: FIXED,
          // PPP or FIXED_TAP give fix; FRTK, FRTK_TAP or DGPS give float; anything else gives
          // sigle.
          newIconRes = R.drawable.main_menu_survey_record_fix;
        }
        else if(ntripStateType == FixType.FIX_TYPE_FRTK || ntripStateType == FixType.FIX_TYPE_FRTK_TAP || ntripStateType == FixType.FIX_TYPE_DGPS)
        {
          newIconRes = R.drawable.main_menu_survey_record_float;
        }
        else
        {
          newIconRes = R.drawable.main_menu_survey_record_sigle;
        }
      }
      else
      {
        setViewVisibility(R.id.linearLayout_ins_state,View.GONE);
        newIconRes = R.drawable.main_menu_survey_record_invalid;
      }
    }

    // This runs on every GpsTimeEvent, so the drawable is reloaded only when the chosen resource
    // changes.
    if (lastIconRes != newIconRes)
    {
      lastIconRes = newIconRes;
      imageButton.setImageDrawable(getDrawable(newIconRes));
    }
  }

  @Override
  public void onRecordError(boolean hasError, String sError)
  {
    // 采集失败
    Message msg = new Message();
    // Message 3 carries hasError under "Valid" and the text under "Error"; the handler shows the
    // text on the timer and shows Continue only when hasError is true.
    msg.what = 3;

    Bundle bundle = new Bundle();
    bundle.putBoolean("Valid", hasError);
    bundle.putString("Error", sError);
    msg.setData(bundle);

    if (messageHandler != null)
    {
      messageHandler.sendMessage(msg);
    }
  }

  @Override
  public void onRecordFinished()
  {
    // Unlike the other record callbacks, this one changes the views directly instead of posting a
    // message.
    setViewVisibility(R.id.linearLayout_Progress, View.GONE);
    ((ImageButton) findViewById(R.id.imageButton_Record)).setSelected(false);
    updateRecordButtonIcon();
  }

  @Override
  protected boolean onBackKeyAction()
  {
    // The back key toggles recording like the record button and returns true, so back never leaves
    // this screen by itself; leaving goes through finish, which also refuses during a record.
    if (recordManager.getRecordState() == RecordState.RECORD_STATE_NULL)
    {
      startRecord();
    }
    else
    {
      recordManager.stopRecord();
    }
    return true;
  }

  @Override
  public void onRecordStarted(int nRecordMode, int nRecordCount)
  {
    ((ImageButton) findViewById(R.id.imageButton_Record)).setSelected(true);
    // Selecting the button first makes updateRecordButtonIcon choose the stop icon.
    updateRecordButtonIcon();

    setViewVisibility(R.id.button_Continue, View.GONE);
    setViewVisibility(R.id.linearLayout_Progress, View.VISIBLE);
    CustomTimerView customTimerView = (CustomTimerView) findViewById(R.id.timerView);
    // 0xFFFFFFFF is opaque white in ARGB; the timer's mode and maximum come from the record mode
    // and count that RecordManager reports.
    customTimerView.setDrawBackground(0xFFFFFFFF);
    customTimerView.setMode(nRecordMode);
    customTimerView.setMaxValue(nRecordCount);
    customTimerView.setPromptTextString(AppUtils.getString(R.string.string_start_collect));
  }

  @Override
  public void setViewText(int viewId, String txt)
  {
    // Unlike a plain lookup, this override returns quietly when the id is missing, treats null
    // text as "", and writes only when the view is a TextView.
    View textView = findViewById(viewId);

    if (textView == null)
    {
      return;
    }
    if (txt == null)
    {
      txt = "";
    }
    if (textView instanceof TextView)
    {
      ((TextView) textView).setText(txt);
    }
  }

  /**
   * Message codes: 0 record complete, 1 stopped before collection, 2 cancelled (no action), 3
   * failure text, 4 progress, 5 waiting for Continue, 16 start camera preview.
   */
  private Handler messageHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
        case 0:
          // 采集完成
          ((ImageButton) findViewById(R.id.imageButton_Record)).setSelected(false);
          // Clearing the selection first makes the icon go back to the position-based choice.
          updateRecordButtonIcon();
          setViewVisibility(R.id.linearLayout_Progress, View.GONE);

          // 可到编辑模式
          ((CustomSurveyTitle) findViewById(R.id.customActivityTitle)).setEnabled(true);

          // 记录仪模式
          RecordItem recordItem = recordManager.getLastRecord();
          // When the intersection layout is visible, the record goes to that layout instead of the
          // normal save.
          if (recordItem != null)
          {
            //激光交会
            LaserIntersectCalculateLayout laserIntersectCalculateLayout = (LaserIntersectCalculateLayout) findViewById(R.id.laserIntersectCalculateLayout);
            if (laserIntersectCalculateLayout != null && laserIntersectCalculateLayout.getVisibility() == View.VISIBLE)
            {
              // The last record is cast to LaserRecord and added together with BaseRecord's data;
              // BaseRecord is then stopped and the handler returns, so this point is not saved
              // through recordManager.
              laserIntersectCalculateLayout.addPoint((LaserRecord) recordItem, BaseRecord.getInstance().getRecordData());
              BaseRecord.getInstance().stopRecording();

              return;
            }
          }

          // Point name and code are refreshed only in onSaved, so a cancelled save leaves the
          // fields as they were.
          recordManager.saveRecord(false, new RecordManager2.Listener()
          {
            @Override
            public void onSaved()
            {
              PointRecord pointRecord = recordManager.getPointRecord();
              // 刷新点名编码
              refreshPointInfo();

              // 显示在画面
              if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP)
              {
                // This point label is drawn only for the APP_ID_SURVEY_CLOUD_MAP product.
                tagNEhCoord coord = pointRecord.getNEhCoord();
                // The label is name and value pairs joined by commas, such as
                // "label:P1,label:100.000,…", with N, E and H passed through formatValue.
                String text = StringUtils.format("%s:%s,%s:%s,%s:%s,%s:%s",
                  getString(R.string.string_point_name),
                  pointRecord.name,
                  getString(R.string.string_northing),
                  StringUtils.formatDouble(coord.getNorth()),
                  getString(R.string.string_easting),
                  StringUtils.formatDouble(coord.getEast()),
                  getString(R.string.string_height),
                  StringUtils.formatDouble(coord.getHeight())
                );
                // invalidate makes the preview redraw with the new label.
                DrawLaserBitmapView drawLaserBitmapView = (DrawLaserBitmapView) findViewById(R.id.drawLaserBitmapView);
                drawLaserBitmapView.setPointText(text);
                drawLaserBitmapView.invalidate();
              }
            }

            @Override
            public void onCancelled()
            {}
          });
          break;

        // Resets the button and hides progress without saving anything, unlike message 0.
        case 1:
          // 点采集前停止
          ((ImageButton) findViewById(R.id.imageButton_Record)).setSelected(false);
          updateRecordButtonIcon();
          setViewVisibility(R.id.linearLayout_Progress, View.GONE);
          break;
        case 2:
          // 点采集取消

          break;

        case 3:
          // 采集失败
          CustomTimerView customTimerView = (CustomTimerView) findViewById(R.id.timerView);
          // The error text replaces the timer prompt; the progress panel stays visible.
          customTimerView.setPromptTextString(msg.getData().getString("Error"));
          setViewVisibility(R.id.button_Continue, msg.getData().getBoolean("Valid") ? View.VISIBLE : View.GONE);
          break;

        case 4:
          // 采集进度
          customTimerView = (CustomTimerView) findViewById(R.id.timerView);
          // Index is the count passed to onRecordProgress and moves the timer's position.
          customTimerView.setPosValue(msg.getData().getInt("Index"));
          customTimerView.setPromptTextString(msg.getData().getString("Message"));
          break;

        // Shows the Continue button so the user can resume; onRecordStarted hides it with GONE.
        case 5:
          // 等待手动操作确认继续
          setViewVisibility(R.id.button_Continue, View.VISIBLE);
          break;

        case 16:
          {
            DrawLaserBitmapView drawLaserBitmapView = (DrawLaserBitmapView) findViewById(R.id.drawLaserBitmapView);
            // Runs once from initLeftToolMenu; finish calls stopPreview on the same view.
            drawLaserBitmapView.startPreview();
          }
          messageHandler.sendEmptyMessage(17);
          break;

        default:
          break;
      }
    }
  };

  /**
   * 开始点采集
   */
  public void startRecord()
  {
    // 按钮不能按太快
    if (System.currentTimeMillis() - lastClickTime < 500)
    {
      return;
    }
    // The timestamp is stored before the other checks, so a rejected attempt also blocks the next
    // one for 500 ms; for example, a tap at 1000 ms that fails the name check makes a tap at 1300
    // ms do nothing.
    lastClickTime = System.currentTimeMillis();

    // Each gate below returns early: connection, RTCM coordinate system validity, INS readiness,
    // tilt initialisation, then the point name; only after all of them is recordManager set up and
    // started.
    if (!checkCommConnected())
    {
      return;
    }

    if (CoordSystemManager.getInstance().getSystemType() == CoordSystemType.SYSTEM_TYPE_RTCM)
    {
      // With an RTCM coordinate system that is not valid, recording is refused and the project
      // details screen opens with coordinate system editing turned on.
      if (!CoordSystemManager.getInstance().getRtcmCoordSystemParameter().isValid())
      {
        // 不允许差分对中杆坐标系统采集
        Intent intent = new Intent(this, ProjectDetailsActivity.class);
        intent.putExtra("CoordinateSystemEdit", true);

        startActivity(intent);
        return;
      }
    }

    // INS enabled with tilt state 0 is refused here; updateRecordButtonIcon shows ins_false in the
    // same case.
    if (LocationManager.getInstance().getTiltState() == 0 && CommandSender.getInstance().isInsMode())
    {
      showToast(R.string.string_ins_status_not_Ready);
      return;
    }

    // 电子水泡模式，进入水泡中心提示
    if ((LocationManager.getInstance().getTiltState() & 0x8000) <= 0 && (LocationManager.getInstance().getTiltState() & 1029) > 0)
    {
      // When bit 0x8000 is clear and any bit of mask 1029 is set, the tilt initialisation screen
      // opens instead of recording.
      MenuActionDispatcher.getInstance().openTiltSurveyInitialize();
      return;
    }

    // The name is checked only if the field exists; without it, sName stays "" and is passed on
    // unchecked.
    String sName = "";
    TextView textView = (TextView) findViewById(R.id.editText_Name);
    if (textView != null)
    {
      sName = textView.getText().toString();
      if (sName == null || sName.isEmpty())
      {
        AppUtils.showToast(AppUtils.getString(R.string.string_prompt_input_name_null));
        return;
      }
      else if (StringUtils.hasIllegalChars(sName))
      {
        AppUtils.showToast(AppUtils.getString(R.string.string_prompt_name_error));
        return;
      }
    }

    // Name, code and group are copied from the fields and the current group when the record
    // starts, so later edits do not change a running record.
    recordManager.setPointName(sName );
    recordManager.setPointCode(getViewText(R.id.editText_Code));
    recordManager.setGroupId(PointDataStore.getInstance().getCurrentLayer().getId());

    // Continuous and confirm modes are both turned off, so each start collects a single point.
    recordManager.setContinuousMode(false);
    recordManager.setConfirmMode(false);

    DrawLaserBitmapView.savedJpeg = null;
    // Clearing savedJpeg and setting saveRequested asks the preview for a fresh snapshot for this
    // record; the LaserDistanceEvent handler asks again while a record is running.
    DrawLaserBitmapView.saveRequested = true;
    recordManager.startRecord();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the low 16 bits of the request code are compared, so a code with higher bits set still
    // matches 1210 or 1351.
    switch (requestCode & 0xFFFF)
    {
    case 1210:
      {
        //编码输入
        CustomEditTextCodeSpinner editCode = (CustomEditTextCodeSpinner) findViewById(R.id.editText_Code);
        // The spinner is reloaded even when no result came back.
        editCode.reload();
        if (data != null)
        {
          String sCode = data.getStringExtra("resultValue");
          if (null != sCode)
          {
            // With addCode set and a non-empty field, the new code is appended after a slash; for
            // example, field "A" and result "B" give "A/B", while an empty field gives just "B".
            if (data.getBooleanExtra("addCode", false))
            {
              String sValue = editCode.getText();
              if(!sValue.isEmpty())
              {
                sCode = sValue + "/" + sCode;
              }
            }
            editCode.setText(sCode);
          }
        }
      }
      break;

    //激光交会
    case 1351:
      {
        // Only result code 998 with data saves the layout's points; result 1 is stored when
        // savePoints succeeds, and 2 when the layout is missing or the save fails.
        if (resultCode == 998 && data != null)
        {
          LaserIntersectCalculateLayout laserIntersectCalculateLayout = (LaserIntersectCalculateLayout) findViewById(R.id.laserIntersectCalculateLayout);
          if (laserIntersectCalculateLayout != null &&
            laserIntersectCalculateLayout.savePoints())
          {
            IntersectResultManager.getInstance().setIntersectResult(1);
          }
          else
          {
            IntersectResultManager.getInstance().setIntersectResult(2);
          }

        }
        // The editor's shared data is cleared and the name and code are refreshed whatever the
        // result, including a cancel.
        LaserIntersectionPointEditActivity.editingPoint = null;
        refreshPointInfo();
      }
      break;
    }
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.button_Continue:
        if (null != recordManager)
        {
          // Resumes a record that is waiting, after message 5 or a failure message that showed
          // Continue.
          recordManager.continueRecord();
        }
        break;
      case R.id.imageButton_Record:
        // A record in any state other than RECORD_STATE_NULL is stopped; otherwise startRecord
        // runs through its checks.
        if (recordManager.getRecordState() != RecordState.RECORD_STATE_NULL)
        {
          recordManager.stopRecord();
        }
        else
        {
          startRecord();
        }
        break;

      case R.id.imageButton_LaserCalculate:
      {
        ImageButton imageButton_LaserCalculate = (ImageButton) findViewById(R.id.imageButton_LaserCalculate);
        // Selection, background and the intersection layout's visibility change together; message
        // 0 checks the layout for VISIBLE to decide between intersection and a normal save.
        imageButton_LaserCalculate.setSelected(!imageButton_LaserCalculate.isSelected());
        imageButton_LaserCalculate.setBackgroundResource(imageButton_LaserCalculate.isSelected() ? R.drawable.selector_main_button_select : R.drawable.selector_main_button);
        // INVISIBLE rather than GONE keeps the layout's space when it is hidden.
        setViewVisibility(R.id.laserIntersectCalculateLayout, imageButton_LaserCalculate.isSelected() ? View.VISIBLE : View.INVISIBLE);

        break;
      }

      default:
        break;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // The flag is cleared so showRecordButton runs its body again for the new configuration.
    buttonsShown = false;

    showRecordButton();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_photo_survey);
    // The callback is set before any early return below, so record events reach this activity even
    // when SDK activation is pending.
    recordManager.setRecordCallback(this);

    // 激光定位开启状态设置
    DeviceSetting.laserRunning = true;
    // 启动激光头
    if (DeviceManager.getInstance().getDeviceType().isGartaTorSdk())
    {
      // If the SDK is not activated, the registration screen opens and onCreate returns, so sensor
      // mode, INS, the tool menu, point info and the icon are not set up.
      if (!TiltLaserMethod.isActivated())
      {
        AppUtils.startActivity(new Intent(AppUtils.context, SdkRegisterActivity_GartaTor.class));
        return;
      }
      // 启动激光
      CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.formatCommand(StringUtils.format("laser,%d", 5))));
    }
    else if (DeviceManager.getInstance().getDeviceType().isFmiType())
    {
      // FMI devices are reset and both laser indices are zeroed before any laser command is sent.
      DeviceManager.getInstance().reset();
      DeviceSetting.laserIndexA = 0;
      DeviceSetting.laserIndexB = 0;
      // TX-type FMI devices only get a measure or rate command; the other FMI devices get a start
      // command and then a first distance query, both chosen by command type.
      if (DeviceManager.getInstance().getDeviceType().isTxType())
      {
        // 设置激光仪测量模式
        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
        {
          // 启动激光
          CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DIST,%s\r\n", "AUTO_FAST"));
        }
        else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
        {
          // 设置激光仪频率
          CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER.RATE,%d\r\n", 1));
        }
      }
      else
      {
        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
        {
          // 启动激光
          CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER.STATUS,%d\r\n", 1));
          // 激光仪查询点
          CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DIST\r\n"));
        }
        else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
        {
          // 启动激光
          CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER,%s\r\n", "OPEN"));
          // 激光仪查询点
          CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DISTANCE\r\n"));
        }
      }
    }
    else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_GOOD_SURVEY)
    {
      // 启动激光
      CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.formatCommand(StringUtils.format("laser,%d", 1))));
      // Both commands are sent in this order; the LaserDistanceEvent handler sends "laser,1" again
      // after each status-0 reading.
      CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.formatCommand(StringUtils.format("laser,%d", 3))));
    }
    else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_SINGULAR)
    {
      // 启动激光
      CommandSender.getInstance().sendCommand(CommandBuilder2.buildConfigCommand((short) 66, new byte[] { 1, 0, 0, 0, 0, 0, 0, 0 }, 2, 0));

      // Binary frames come from CommandBuilder2, not from text lines; finish sends command id 66
      // with a first payload byte of 0 instead of 1.
      CommandSender.getInstance().sendCommand(CommandBuilder2.buildConfigCommand((short) 71, new byte[] { 1, 0, 0, 0, 0, 0, 0, 0 }, 0, 0));
    }
    else if(DeviceManager.getInstance().getDeviceType().isTx())
    {
      // TX devices get the same reset and index zeroing as the FMI branch before auto shot starts.
      DeviceManager.getInstance().reset();
      DeviceSetting.laserIndexA = 0;
      DeviceSetting.laserIndexB = 0;

      // 启动激光
      CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER,SHOT,%s\r\n", "AUTO"));
    }
    else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_ZX_V2)
    {
      CommandSender.getInstance().sendCommand("LOG,LASER,ONTIME,0.001\r\n");
    }
    else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_SOUTH_V2)
    {
      CommandSender.getInstance().sendCommand("#SIC,,SET,LASER.RANGING,2\r\n");
    }

    // The sensor mode is changed only when it differs, but INS is always enabled on CommandSender,
    // which startRecord and updateRecordButtonIcon both read.
    if (SystemConfig.getInstance().getSensorMode() != SensorMode.MODE_SENSOR_INS)
    {
      SystemConfig.getInstance().setSensorMode(SensorMode.MODE_SENSOR_INS);
    }
    CommandSender.getInstance().setInsMode(true);

    initLeftToolMenu();

    refreshPointInfo();
    
    // The first icon is chosen here, before any GpsTimeEvent arrives.
    updateRecordButtonIcon();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // The isRecycled check keeps an already-recycled bitmap from being recycled twice.
    if (bitmap != null && !bitmap.isRecycled())
    {
      bitmap.recycle();
      bitmap = null;
    }
  }

  public void onEventMainThread(TitleRefreshEvent event)
  {
   ((CustomSurveyTitle) findViewById(R.id.customActivityTitle)).refresh();
  }


  /**
   * While the preview is visible, volume up or D-pad up zooms by 1.25 and volume down or D-pad
   * down by 0.8; the factors are reciprocal (1.25 × 0.8 = 1), and the key is consumed.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // 放大键, 缩小键的监控
    if (getViewVisibility(R.id.drawLaserBitmapView) == View.VISIBLE && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP
          || keyCode == KeyEvent.KEYCODE_DPAD_DOWN))
    {
      // DrawLaserBitmapView is used through its ImageBitmapView type for zoomBy.
      ImageBitmapView imageBitmapView = (DrawLaserBitmapView) findViewById(R.id.drawLaserBitmapView);

      if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP)
        imageBitmapView.zoomBy(1.25f);
      else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
        imageBitmapView.zoomBy(0.8f);
      return true;
    }

    // Other keys, and these keys while the preview is hidden, go to the base class.
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);

    // Runs on every focus change; buttonsShown keeps this to one visibility change.
    showRecordButton();
  }


  @Override
  public void onRecordComplete()
  {
    // 采集完成
    Message msg = new Message();
    // Message 0 lets the handler decide between adding the point to the intersection layout and
    // saving it normally.
    msg.what = 0;
    if (messageHandler != null)
    {
      messageHandler.sendMessage(msg);
    }
  }

  /**
   * Location manager的刷新消息事件
   * @param eventLocation : 主消息
   */
  public void onEventMainThread(GpsTimeEvent eventLocation)
  {
    // Each location tick refreshes the RMS text, polls the laser if needed, updates the title and
    // icon, shows the antenna or base distance, and informs recordManager.
    if(eventLocation == null)
    {
      return;
    }

    // rmsText is replaced only when yaw RMS is above 0.0001, so otherwise the previous text stays;
    // each value is shown with three decimals.
    if(LocationManager.getInstance().getRmsYaw() > 0.0001)
    {
      LocationManager.rmsText = StringUtils.format("σP:%s σR:%s σY:%s",
              StringUtils.formatDouble(LocationManager.getInstance().getRmsPitch(), 3),
              StringUtils.formatDouble(LocationManager.getInstance().getRmsRoll(), 3),
              StringUtils.formatDouble(LocationManager.getInstance().getRmsYaw(), 3));
    }

    // 补偿点查询指令
    DeviceType2 deviceType = DeviceManager.getInstance().getDeviceType();
    // isGartaTorSdk devices are polled every 2000 ms, TX types never, and all others every 3000
    // ms with a query chosen by command type.
    if (deviceType.isGartaTorSdk())
    {
      if (DeviceSetting.laserRunning)
      {
        // Example: running, last reading at 10000 ms; a tick at 11000 ms sends nothing, and a tick
        // at 12001 ms sends "laser,5" and resets the timer.
        if (System.currentTimeMillis() - lastUpdateTime > 2000)
        {
          lastUpdateTime = System.currentTimeMillis();
          CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.formatCommand("laser,5")));
        }
      }
      else
      {
        // While the laser is off the timer keeps moving, so the first poll after it restarts waits
        // a full interval.
        lastUpdateTime = System.currentTimeMillis();
      }
    }
    else if(deviceType.isTxType())
    {
    }
    else
    {
      if (DeviceSetting.laserRunning)
      {
        if (System.currentTimeMillis() - lastUpdateTime > 3000)
        {
          lastUpdateTime = System.currentTimeMillis();
          // 激光仪查询
          if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
          {
            CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DIST\r\n"));
          }
          else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
          {
            CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DISTANCE\r\n"));
          }
          else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SINGULAR)
          {
            // The same binary query as at start-up; command types not listed here send nothing
            // even when the timer expires.
            CommandSender.getInstance().sendCommand(CommandBuilder2.buildConfigCommand((short) 71, new byte[] { 1, 0, 0, 0, 0, 0, 0, 0 }, 0, 0));
          }
        }
      }
      else
      {
        lastUpdateTime = System.currentTimeMillis();
      }
    }

    // 刷新标题
    ((CustomSurveyTitle) findViewById(R.id.customActivityTitle)).refresh();

    // 刷新记录仪工作状态指示灯
    updateRecordButtonIcon();

    // The location is copied into pointCalculator on every tick, so laser readings are computed
    // against the latest fix.
    pointCalculator.station.copyFrom(LocationManager.getInstance().getAntennaNehCoord());

    UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
    // With tilt bit 2 clear the antenna coordinate is shown; with it set, the fields are left for
    // the LaserDistanceEvent handler, which only computes targets in that state.
    if ((LocationManager.getInstance().getTiltState() & 0x2 ) == 0)
    {
      // 显示天线坐标值
      tagNEhCoord antennaPos = LocationManager.getInstance().getAntennaNehCoord();
      setViewText(R.id.editText_North, StringUtils.format("%s:%s", getString(R.string.string_n), StringUtils.formatDouble(unitType.convertFromMeters(antennaPos.getNorth()))) + unitType.getSymbol());
      setViewText(R.id.editText_East, StringUtils.format("%s:%s", getString(R.string.string_e), StringUtils.formatDouble(unitType.convertFromMeters(antennaPos.getEast()))) + unitType.getSymbol());
      setViewText(R.id.editText_Height, StringUtils.format("%s:%s", getString(R.string.string_h), StringUtils.formatDouble(unitType.convertFromMeters(antennaPos.getHeight()))) + unitType.getSymbol());
    }
    // The base distance is converted to project units and shown on every tick, whatever the tilt
    // state.
    setViewText(R.id.editText_Distance, StringUtils.format("%s:%s", getString(R.string.string_base_distance), StringUtils.formatDouble(unitType.convertFromMeters(LocationManager.getInstance().getBaseDistance()))) + unitType.getSymbol());

    if (null != recordManager)
    {
      // recordManager gets the location tick after the display is updated.
      recordManager.onLocationUpdate();
    }
  }

  /**
   * Drops distances under 0.0001, re-polls at once while the laser runs, then needs tilt bit 2
   * before the reading is recorded and computed by device type.
   */
  public void onEventMainThread(LaserDistanceEvent eventLaser)
  {
    if(eventLaser == null)
    {
      return;
    }
    if(eventLaser.getDistance() < 0.0001)
    {
      //无效数据
      return;
    }

    // 补偿点查询指令
    if (DeviceSetting.laserRunning)
    {
      // Moving the timer forward here means GpsTimeEvent polls only when readings stop; readings
      // keep coming in because each one sends the next query right away.
      lastUpdateTime = System.currentTimeMillis();

      // TX types get no query here, matching their lack of polling in the location handler.
      if (!DeviceManager.getInstance().getDeviceType().isTxType())
      {
        // 激光仪查询
        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
        {
          CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DIST\r\n"));
        }
        else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
        {
          CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DISTANCE\r\n"));
        }
        else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SINGULAR)
        {
          CommandSender.getInstance().sendCommand(CommandBuilder2.buildConfigCommand((short) 71, new byte[] { 1, 0, 0, 0, 0, 0, 0, 0 }, 0, 0));
        }
      }
    }

    //GNSS定位, 水准对中状态,才允许记录
    if ((LocationManager.getInstance().getTiltState() & 0x2 ) == 0)
    {
      // Without tilt bit 2 the reading is dropped, after the next query has already been sent.
      return;
    }

    // With a camera and a visible preview, every reading during a record asks for a fresh
    // snapshot; otherwise snapshot requests are turned off. When not recording, the flag is left
    // as it is.
    if (DeviceManager.getInstance().getDeviceType().hasCamera() && this.getViewVisibility(R.id.drawLaserBitmapView) == View.VISIBLE)
    {
      if (this.recordManager.getRecordState() == RecordState.RECORD_STATE_RECORDING)
      {
        DrawLaserBitmapView.savedJpeg = null;
        DrawLaserBitmapView.saveRequested = true;
      }
    }
    else
    {
      DrawLaserBitmapView.saveRequested = false;
    }

    // For isGartaTorSdk the cutoff is 0.05 m, not the 0.01 m used elsewhere; a 0.03 m reading is
    // dropped here but accepted by the FMI branch.
    if (DeviceManager.getInstance().getDeviceType().isGartaTorSdk())
    {
      // 距离为0时不保存
      if (eventLaser.getDistance() < 0.05)
      {
        return;
      }

      // The raw reading goes to recordManager before pointCalculator computes targetCoord, which
      // is then shown in project units.
      recordManager.addLaserRawData(eventLaser.getDistance(), eventLaser.getData());
      pointCalculator.calculate(DeviceManager.getInstance().getDeviceType(), eventLaser.getDistance(), eventLaser.getData());

      UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
      tagNEhCoord tagCoord = pointCalculator.targetCoord;
      setViewText(R.id.editText_North, StringUtils.format("%s:%s", getString(R.string.string_n), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord.getNorth()))) + unitType.getSymbol());
      setViewText(R.id.editText_East, StringUtils.format("%s:%s", getString(R.string.string_e), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord.getEast()))) + unitType.getSymbol());
      setViewText(R.id.editText_Height, StringUtils.format("%s:%s", getString(R.string.string_h), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord.getHeight()))) + unitType.getSymbol());
    }
    else if (DeviceManager.getInstance().getDeviceType().isFmiType())
    {
      // FMI readings count only while the laser runs and the status is 0; empty data is rejected
      // along with short distances.
      if (DeviceSetting.laserRunning && eventLaser.getStatus() == 0)
      {
        // 距离为0时不保存
        if (eventLaser.getDistance() < 0.01 || eventLaser.getData().isEmpty())
        {
          return;
        }

        recordManager.addLaserRawData(eventLaser.getDistance(), eventLaser.getData());
        pointCalculator.calculate(DeviceManager.getInstance().getDeviceType(), eventLaser.getDistance(), eventLaser.getData());

        UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
        tagNEhCoord tagCoord = pointCalculator.targetCoord;
        setViewText(R.id.editText_North, StringUtils.format("%s:%s", getString(R.string.string_n), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord.getNorth()))) + unitType.getSymbol());
        setViewText(R.id.editText_East, StringUtils.format("%s:%s", getString(R.string.string_e), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord.getEast()))) + unitType.getSymbol());
        setViewText(R.id.editText_Height, StringUtils.format("%s:%s", getString(R.string.string_h), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord.getHeight()))) + unitType.getSymbol());
      }
    }
    else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_SINGULAR)
    {
      if (DeviceSetting.laserRunning && eventLaser.getStatus() == 0)
      {
        // 距离为0时不保存
        if (eventLaser.getDistance() < 0.01 || eventLaser.getData().isEmpty())
        {
          return;
        }

        recordManager.addLaserRawData(eventLaser.getDistance(), eventLaser.getData());
        // Calculated as TYPE_SINGULAR, with the same checks as the FMI branch.
        pointCalculator.calculate(DeviceType2.TYPE_SINGULAR, eventLaser.getDistance(), eventLaser.getData());

        UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
        tagNEhCoord tagCoord = pointCalculator.targetCoord;
        setViewText(R.id.editText_North, StringUtils.format("%s:%s", getString(R.string.string_n), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord
                .getNorth()))) + unitType.getSymbol());
        setViewText(R.id.editText_East, StringUtils.format("%s:%s", getString(R.string.string_e), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord
                .getEast()))) + unitType.getSymbol());
        setViewText(R.id.editText_Height, StringUtils.format("%s:%s", getString(R.string.string_h), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord
                .getHeight()))) + unitType.getSymbol());
      }
    }
    else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_GOOD_SURVEY)
    {
      // For this device the laserRunning flag follows status 262: while running, any other status
      // clears it, and while stopped, 262 sets it; a status-0 reading clears it here and sets it
      // again in case 0.
      if (DeviceSetting.laserRunning && eventLaser.getStatus() != 262)
      {
        DeviceSetting.laserRunning = false;
      }
      else if (!DeviceSetting.laserRunning && eventLaser.getStatus() == 262)
      {
        DeviceSetting.laserRunning = true;
      }

      // Each listed status shows its own string resource; unlisted statuses do nothing beyond the
      // flag update above.
      switch (eventLaser.getStatus())
      {
        case 102:
          showToast(getString(R.string.string_laser_error_102));
          break;

        case 101:
          showToast(getString(R.string.string_laser_error_101));
          break;

        case 302:
          showToast(getString(R.string.string_laser_error_302));
          break;

        case 301:
          showToast(getString(R.string.string_laser_error_301));
          break;

        case 401:
          showToast(getString(R.string.string_laser_error_401));
          break;

        case 402:
          showToast(getString(R.string.string_laser_error_402));
          break;

        case 201:
          showToast(getString(R.string.string_laser_error_201));
          break;

        case 202:
          showToast(getString(R.string.string_laser_error_202));
          break;

        case 203:
          showToast(getString(R.string.string_laser_error_203));
          break;

        case 262:
          showToast(getString(R.string.string_laser_error_262));
          break;

        case 0:
          if (eventLaser.getDistance() > 0.01)
          {
            // Distance and angles go straight to recordManager; this branch never calls
            // pointCalculator, so the N/E/H fields are not updated from it.
            recordManager.addLaserData(eventLaser.getDistance(), eventLaser.getPitch(), eventLaser.getRoll(), eventLaser.getYaw());
          }
          // "laser,1" is sent after every status-0 reading, whatever the distance.
          CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.formatCommand("laser,1")));

          // 设置激光状态为运行状态
          DeviceSetting.laserRunning = true;
          break;

        default:
          break;
      }
    }
    else if (DeviceManager.getInstance().getDeviceType().isTx())
    {
      // TX readings carry no angles or raw data, so zeros and "" are passed and the calculation
      // uses TYPE_TX.
      if (eventLaser.getStatus() == 0)
      {
        // 距离为0时不保存
        if (eventLaser.getDistance() < 0.01)
        {
          return;
        }

        recordManager.addLaserData(eventLaser.getDistance(), 0, 0, 0);
        pointCalculator.calculate(DeviceType2.TYPE_TX, eventLaser.getDistance(),"");

        UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
        tagNEhCoord tagCoord = pointCalculator.targetCoord;
        setViewText(R.id.editText_North, StringUtils.format("%s:%s", getString(R.string.string_n), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord.getNorth()))) + unitType.getSymbol());
        setViewText(R.id.editText_East, StringUtils.format("%s:%s", getString(R.string.string_e), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord.getEast()))) + unitType.getSymbol());
        setViewText(R.id.editText_Height, StringUtils.format("%s:%s", getString(R.string.string_h), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord.getHeight()))) + unitType.getSymbol());
      }
    }
    else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_ZX_V2)
    {
      // ZX_V2 accepts status 0 or 1 and is calculated as TYPE_ZX.
      if (eventLaser.getStatus() == 0 || eventLaser.getStatus() == 1)
      {
        // 距离为0时不保存
        if (eventLaser.getDistance() < 0.01 || eventLaser.getData().isEmpty())
        {
          return;
        }

        recordManager.addLaserRawData(eventLaser.getDistance(), eventLaser.getData());
        pointCalculator.calculate(DeviceType2.TYPE_ZX, eventLaser.getDistance(), eventLaser.getData());

        UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
        tagNEhCoord tagCoord = pointCalculator.targetCoord;
        setViewText(R.id.editText_North, StringUtils.format("%s:%s", getString(R.string.string_n), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord.getNorth()))) + unitType.getSymbol());
        setViewText(R.id.editText_East, StringUtils.format("%s:%s", getString(R.string.string_e), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord.getEast()))) + unitType.getSymbol());
        setViewText(R.id.editText_Height, StringUtils.format("%s:%s", getString(R.string.string_h), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord.getHeight()))) + unitType.getSymbol());
      }
    }
    else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_SOUTH || DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_SOUTH_V2)
    {
      // For both SOUTH types, a nonzero status is ignored when BaseRecord is not recording, and
      // shows the unknown error toast during a record; either way no data is added.
      if (BaseRecord.getInstance().getState() == RecordState.RECORD_STATE_NULL && eventLaser.getStatus() != 0)
      {
        //不在记录中
        return;
      }

      if (eventLaser.getStatus() != 0)
      {
        showToast(R.string.string_laser_error_unknown);
      }
      else
      {
        // 距离为0时不保存
        if (eventLaser.getDistance() < 0.01 || eventLaser.getData().isEmpty())
        {
          return;
        }

        recordManager.addLaserRawData(eventLaser.getDistance(), eventLaser.getData());
        // Both SOUTH types are calculated as TYPE_SOUTH.
        pointCalculator.calculate(DeviceType2.TYPE_SOUTH, eventLaser.getDistance(), eventLaser.getData());

        UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
        tagNEhCoord tagCoord = pointCalculator.targetCoord;
        setViewText(R.id.editText_North, StringUtils.format("%s:%s", getString(R.string.string_n), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord.getNorth()))) + unitType.getSymbol());
        setViewText(R.id.editText_East, StringUtils.format("%s:%s", getString(R.string.string_e), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord.getEast()))) + unitType.getSymbol());
        setViewText(R.id.editText_Height, StringUtils.format("%s:%s", getString(R.string.string_h), StringUtils.formatDouble(unitType.convertFromMeters(tagCoord.getHeight()))) + unitType.getSymbol());
      }
    }
  }

  @Override
  public void onPositionChanged(long timestamp, double lat, double lng, double altitude)
  {
    
  }

  @Override
  public void onRecordProgress(int count, String prompt)
  {
    // 采集进度
    Message msg = new Message();
    // Message 4 carries the count under "Index" and the prompt under "Message".
    msg.what = 4;

    Bundle bundle = new Bundle();
    bundle.putInt("Index", count);
    bundle.putString("Message", prompt);
    msg.setData(bundle);

    if (messageHandler != null)
    {
      messageHandler.sendMessage(msg);
    }
  }


  @Override
  public void onItemClick(View view, int functionCode)
  {
    // The function runs first; the menu is then rebuilt only for the electron bubble item.
    MenuActionDispatcher.getInstance().handleFunction(functionCode);

    if (functionCode == FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode())
    {
      //电子水泡
      CustomToolMenu toolMenu = (CustomToolMenu) findViewById(R.id.tool_menu_left);
      toolMenu.setToolMenuClickListener(this);
      // The list is cleared and rebuilt with the same rules as initLeftToolMenu, including the
      // sensor type check.
      toolMenu.clearItems();
      toolMenu.addItem(FunctionType.FUNCTION_TYPE_POINT_LIBRARY);
      if (DeviceManager.getInstance().getSensorType() != SensorType.TYPE_SENSOR_NULL)
      {
        toolMenu.addItem(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE);
      }
      toolMenu.addItem(FunctionType.FUNCTION_TYPE_ANTENNA_SETTING);
      toolMenu.refresh();
    }
  }


  @Override
  public void finish()
  {
    if (null != recordManager)
    {
      // Closing is allowed only in RECORD_STATE_NULL; during a record, finish returns and the
      // activity stays open.
      if(recordManager.getRecordState() == RecordState.RECORD_STATE_NULL)
      {
        //非记录状态下
        recordManager.setRecordCallback(null);
        // The callback is removed before stopRecord, so any event fired while stopping does not
        // reach this closing activity.
        recordManager.stopRecord();
      }
      else
      {
        //不退出
        return;
      }
    }

    DrawLaserBitmapView drawLaserBitmapView = (DrawLaserBitmapView) findViewById(R.id.drawLaserBitmapView);
    // The preview stops before the laser-off command is sent.
    drawLaserBitmapView.stopPreview();

    // 关闭激光
    if (DeviceManager.getInstance().getDeviceType().isGartaTorSdk())
    {
      // Each device type gets the off counterpart of its onCreate command: "laser,2" here and for
      // TYPE_GOOD_SURVEY, a stop or zero rate for TX-type FMI, status 0 or CLOSE for other FMI,
      // and SHOT OFF for TX.
      CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.formatCommand(StringUtils.format("laser,%d", 2))));
    }
    else if (DeviceManager.getInstance().getDeviceType().isFmiType())
    {
      if (DeviceManager.getInstance().getDeviceType().isTxType())
      {
        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
        {
          CommandSender.getInstance().sendCommand("SET,LASER.AUTO.STOP\r\n");
        }
        else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
        {
          // 设置激光仪频率
          CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER.RATE,%d\r\n", 0));
        }
      }
      else
      {
        if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
        {
          // 关闭激光
          CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER.STATUS,%d\r\n", 0));
        }
        else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
        {
          // 关闭激光
          CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER,%s\r\n", "CLOSE"));
        }
      }
    }
    else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_GOOD_SURVEY)
    {
      // 关闭激光
      CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.formatCommand(StringUtils.format("laser,%d", 2))));
    }
    else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_SINGULAR)
    {
      // 关闭激光
      CommandSender.getInstance().sendCommand(CommandBuilder2.buildConfigCommand((short) 66, new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, 0));
    }
    else if(DeviceManager.getInstance().getDeviceType().isTx())
    {
      // 关闭激光
      CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER,SHOT,%s\r\n", "OFF"));
    }
    else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_ZX_V2)
    {
      // ZX_V2 stops the laser log that onCreate started, and SOUTH_V2 sets ranging back to 0.
      CommandSender.getInstance().sendCommand("UNLOG,LASER\r\n");
    }
    else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_SOUTH_V2)
    {
      CommandSender.getInstance().sendCommand("#SIC,,SET,LASER.RANGING,0\r\n");
    }

    // Clearing the shared flag after the commands stops the GpsTimeEvent polling and the
    // LaserDistanceEvent queries.
    DeviceSetting.laserRunning = false;

    super.finish();
  }

  @Override
  public void onRecordCancelled()
  {
    // 点采集取消
    Message msg = new Message();
    // The handler does nothing for message 2.
    msg.what = 2;
    if (messageHandler != null)
    {
      messageHandler.sendMessage(msg);
    }
  }

  @Override
  public void onRecordStopRequested()
  {
    // 点采集前停止
    Message msg = new Message();
    // Message 1 resets the button and hides progress without saving.
    msg.what = 1;
    if (messageHandler != null)
    {
      messageHandler.sendMessage(msg);
    }
  }

  @Override
  public void onRecordWaitContinue()
  {
    // 等待手动操作确认继续
    Message msg = new Message();
    // Message 5 makes the handler show Continue.
    msg.what = 5;

    if (messageHandler != null)
    {
      messageHandler.sendMessage(msg);
    }
  }
}
