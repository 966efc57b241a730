/*
 * Screen that shows the live state of a connected receiver: connection status, latitude,
 * longitude, height, solution type, correction age, time, satellite counts, tilt view and antenna
 * height. On creation it clears the fields to placeholders, registers with QxDeviceManager and
 * fills in cached values. After that, the @Attr-annotated methods update the display. Each
 * position or satellite update restarts a main-thread timeout that resets those fields if no newer
 * data arrives in time. onDestroy unregisters and drops pending timeouts.
 */
package com.qx.wz.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.device.annotion.Attr;
import com.qx.wz.device.annotion.AttrName;
import com.qx.wz.device.bean.QxAntenna;
import com.qx.wz.device.bean.QxPosition;
import com.qx.wz.device.bean.QxSatellites;
import com.qx.wz.device.bean.StatusDataInt;
import com.qx.wz.sdk.R;
import com.qx.wz.sdk.bean.SolutionStatus;
import com.qx.wz.sdk.config.GlobleDeviceConfig;
import com.qx.wz.sdk.devicesearch.DeviceSearchListActivity;
import com.qx.wz.sdk.tile.InputDialog;
import com.qx.wz.sdk.util.AntennaUtil;
import com.qx.wz.sdk.util.AppToast;
import com.qx.wz.sdk.util.AppUtil;
import com.qx.wz.sdk.util.DFUtil;
import com.qx.wz.sdk.util.DataModel;
import com.qx.wz.sdk.util.DeviceConfigUtil;
import com.qx.wz.sdk.util.StrParserUtil;
import com.qx.wz.sdk.util.TimeTransformUtil;
import com.qx.wz.sdk.view.DeviceTiltMeasureView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceManagerActivity extends FragmentActivity {
    private static final int MSG_POSITION_TIMEOUT = 11;
    private static final int MSG_SATELLITE_TIMEOUT = 12;
    private Button antennaHeight;
    private Button connect;
    private TextView connectStatus;
    private DeviceTiltMeasureView imu;
    private TextView positionB;
    private TextView positionH;
    private TextView positionL;
    private TextView positionTime;
    private TextView postionType;
    private TextView rtmcDelay;
    private TextView satellite;
    /**
     * Runs on the main looper, so the clear methods it calls may touch views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_POSITION_TIMEOUT) {
                DeviceManagerActivity.this.clearposition();
            } else if (msg.what == MSG_SATELLITE_TIMEOUT) {
                DeviceManagerActivity.this.clearSattlite();
            }
        }
    };
    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE; window features must be requested before setContentView or
        // Android throws.
        requestWindowFeature(1);
        setContentView(R.layout.qx_act_device_manager);
        findViewById(R.id.qx_tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceManagerActivity.this.finish();
            }
        });
        this.connect = findViewById(R.id.qx_devm_connect);
        this.connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceSearchListActivity.startActivity(DeviceManagerActivity.this);
            }
        });
        this.connectStatus = findViewById(R.id.qx_devm_connect_status);
        this.positionB = findViewById(R.id.qx_devm_b);
        this.positionL = findViewById(R.id.qx_devm_l);
        this.positionH = findViewById(R.id.qx_devm_h);
        this.postionType = findViewById(R.id.qx_devm_type);
        this.rtmcDelay = findViewById(R.id.qx_devm_delay);
        this.positionTime = findViewById(R.id.qx_devm_time);
        this.satellite = findViewById(R.id.qx_devm_satellite);
        this.antennaHeight = findViewById(R.id.qx_devm_antenna_height);
        this.antennaHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.changeAntennaHeight(DeviceManagerActivity.this, new InputDialog.ConfirmListener() {
                    @Override
                    public void onClick(String inputText) {
                        // Nothing is changed when AppUtil.isDeviceDisconOrMock reports true for
                        // this activity.
                        if (AppUtil.isDeviceDisconOrMock(DeviceManagerActivity.this)) {
                            return;
                        }
                        try {
                            double antennHeight = StrParserUtil.parserDouble(inputText);
                            // The accepted range is 0 to 30 inclusive, so 30 is stored and 30.5
                            // only shows a toast; text that fails to parse ends in the catch block
                            // instead.
                            if (antennHeight > 30.0d || antennHeight < 0.0d) {
                                AppToast.showToast(DeviceManagerActivity.this, "输入错误,杆高输入范围为0到30米");
                                return;
                            }
                            // The height is saved in the device config and sent to the rover
                            // antenna before the button shows it, so a throw in either step leaves
                            // the old label.
                            DeviceConfigUtil.setAntennHeight(antennHeight);
                            AntennaUtil.updateMovingStationAntennaHeight(antennHeight);
                            DeviceManagerActivity.this.antennaHeight.setText(String.valueOf(antennHeight));
                        } catch (Exception e) {
                            AppToast.showToast(DeviceManagerActivity.this, "输入错误");
                        }
                    }
                });
            }
        });
        this.imu = findViewById(R.id.qx_devm_imu);
        // The placeholders are set first; initDeviceConnect then replaces them only for caches
        // that are non-null, because the show methods return early on null.
        clearposition();
        clearSattlite();
        initDeviceConnect();
    }

    private void initDeviceConnect() {
        // Paired with unregister in onDestroy; without it the activity would stay registered after
        // it is gone.
        QxDeviceManager.getInstance().register(this);
        if (isConnect()) {
            this.connectStatus.setText("已连接");
        } else {
            this.connectStatus.setText("未连接");
        }
        this.antennaHeight.setText(DFUtil.D2.format(DeviceConfigUtil.getAntennHeight()));
        showPosition(GlobleDeviceConfig.config.getPositionCache());
        showSatellites(GlobleDeviceConfig.config.getSatellitesCache());
        this.imu.updateViews(GlobleDeviceConfig.config.getQxImuReportCache());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QxDeviceManager.getInstance().unregister(this);
        // Clears pending timeout messages so none run against a destroyed activity.
        this.mHandler.removeCallbacksAndMessages(null);
    }

    @Attr(attrName = AttrName.POSITION)
    public void getQxPosition(QxPosition qxPosition) {
        showPosition(qxPosition);
        // 11 is MSG_POSITION_TIMEOUT. Removing before resending restarts the 3-second timer, so
        // the fields are cleared only after 3 s with no new position.
        this.mHandler.removeMessages(11);
        this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(11), 3000L);
    }

    private void showPosition(QxPosition qxPosition) {
        if (qxPosition == null) {
            return;
        }
        String b = DFUtil.formatB(qxPosition.getLatitude(), DataModel.ANG_DMS_SYMBOL, true);
        this.positionB.setText(b);
        String l = DFUtil.formatL(qxPosition.getLongitude(), DataModel.ANG_DMS_SYMBOL, true);
        this.positionL.setText(l);
        // The shown height is altitude plus undulation, for example 50.0 + 10.5 gives 60.5 before
        // DFUtil.D3 formatting.
        this.positionH.setText(DFUtil.D3.format(qxPosition.getAltitude() + qxPosition.getUndulation()));
        // The raw type is converted to a command type before the status lookup, and its
        // description is shown.
        SolutionStatus solutionStatus = SolutionStatus.getSolutionStatus(SolutionStatus.convertCmdType(qxPosition.getType()));
        this.postionType.setText(solutionStatus.getDesc());
        // The age is truncated by the cast, so 1.8 is shown as "1".
        this.rtmcDelay.setText(String.valueOf((long) qxPosition.getAge()));
        this.positionTime.setText(this.format.format(new Date(TimeTransformUtil.utcFormat(qxPosition.getUtcTime()))));
    }

    @Attr(attrName = AttrName.STATUS)
    public void getQxDeviceStatus(StatusDataInt statusDataInt) {
        // Result 11018 is handled as a disconnection: fields return to placeholders and all
        // timeouts are cancelled. 11017 only sets the connected label, and other results change
        // nothing.
        if (statusDataInt.getResult() == 11018) {
            this.connectStatus.setText("未连接");
            clearposition();
            clearSattlite();
            this.mHandler.removeCallbacksAndMessages(null);
            return;
        }
        if (statusDataInt.getResult() == 11017) {
            this.connectStatus.setText("已连接");
        }
    }

    private void clearposition() {
        this.positionB.setText("- -");
        this.positionL.setText("- -");
        this.positionH.setText("- -");
        this.postionType.setText("- -");
        this.rtmcDelay.setText("- -");
        this.positionTime.setText("- -");
    }

    private void clearSattlite() {
        this.satellite.setText("- -");
    }

    @Attr(attrName = AttrName.SATELLITES)
    public void getQxSatellites(QxSatellites qxSatellites) {
        showSatellites(qxSatellites);
        this.mHandler.removeMessages(12);
        // 12 is MSG_SATELLITE_TIMEOUT; satellites get a 10-second window, longer than the 3
        // seconds for position.
        this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(12), 10000L);
    }

    private void showSatellites(QxSatellites qxSatellites) {
        if (qxSatellites == null) {
            return;
        }
        // Shown as working over available, for example 12 and 20 give "12/20".
        this.satellite.setText(qxSatellites.getWorkNumber() + "/" + qxSatellites.getAvailableNumber());
    }

    /**
     * Sends an antenna query through the no-cache send handler; this class shows a rover height
     * only in getQxAntenna.
     */
    public void getHeight() {
        QxDeviceManager.getInstance().getNoCacheSendHandler().getQxDevAntenna();
    }

    @Attr(attrName = AttrName.ANTENNA)
    public void getQxAntenna(QxAntenna qxAntenna) {
        // The rover height is divided by 1000 before formatting, so 1800 becomes 1.8.
        this.antennaHeight.setText(DFUtil.D2.format(qxAntenna.getRover().getHeight() / 1000.0d));
    }

    public boolean isConnect() {
        return QxDeviceManager.getInstance().isConnected();
    }

    public static void startDeviceManagerActivity(Context context) {
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP: if this activity is already in the task, the
        // activities above it are finished instead of a second copy being stacked.
        context.startActivity(new Intent(context, DeviceManagerActivity.class).addFlags(67108864));
    }
}
