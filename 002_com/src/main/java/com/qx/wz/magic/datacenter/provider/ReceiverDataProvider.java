/*
 * Connects a GNSS receiver over Wi-Fi, classic Bluetooth or a mock source and turns its output
 * into statuses, NMEA, locations and decoded receiver data for the registered callback and
 * QxReceiver. The expected order is init, which takes options and the callback, then initReceiver,
 * which takes the device and its frame delimiters, then switchConnect. switchConnect builds a
 * device adapter, initialises QxLocationSManager with a LocationSListener and connects. That
 * listener tracks the connecting, connected and kicked flags, starts the heartbeat thread and
 * schedules reconnects through mHandler. Raw bytes are framed, decoded by Asdk and fanned out by
 * handleCmdResult.
 */
package com.qx.wz.magic.datacenter.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qx.wz.bizutils.BLog;
import com.qx.wz.bizutils.CloudLogUtil;
import com.qx.wz.bizutils.PLog;
import com.qx.wz.brtcm.MountPoint;
import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.common.config.Config;
import com.qx.wz.deviceadapter.DeviceAdapter;
import com.qx.wz.deviceadapter.bluetooth.BtDeviceOption;
import com.qx.wz.deviceadapter.bluetooth.ClassicBtDeviceAdapter;
import com.qx.wz.deviceadapter.mock.MockDeviceAdapter;
import com.qx.wz.deviceadapter.mock.MockDeviceOption;
import com.qx.wz.deviceadapter.util.DeviceUtils;
import com.qx.wz.deviceadapter.wifi.WifiDeviceAdapter;
import com.qx.wz.deviceadapter.wifi.WifiDeviceOption;
import com.qx.wz.deviceadapter.wifi.WifiUtil;
import com.qx.wz.locations.QxLocationSListener;
import com.qx.wz.locations.QxLocationSManager;
import com.qx.wz.magic.location.Options;
import com.qx.wz.magic.receiver.Commad;
import com.qx.wz.magic.receiver.Protocol;
import com.qx.wz.magic.receiver.QxReceiver;
import com.qx.wz.magic.receiver.bean.BaseStation;
import com.qx.wz.magic.receiver.bean.CmdResult;
import com.qx.wz.magic.receiver.bean.Device;
import com.qx.wz.magic.receiver.bean.Gnss;
import com.qx.wz.magic.receiver.bean.GnssRtcm;
import com.qx.wz.magic.receiver.bean.Imu;
import com.qx.wz.magic.receiver.bean.Link;
import com.qx.wz.magic.receiver.bean.Occr;
import com.qx.wz.magic.receiver.bean.Ota;
import com.qx.wz.magic.receiver.bean.Ots;
import com.qx.wz.magic.receiver.bean.Record;
import com.qx.wz.xutils.HexDump;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class ReceiverDataProvider extends AbLocationProvider {


    static final String TAG = "ReceiverDataProvider";
    private String mMyProvider = "receiver";
    /**
     * Frame delimiters for the raw stream, filled by initReceiver from Asdk. They stay empty until
     * that call succeeds, and with an empty tail no frame is ever cut.
     */
    private volatile String currDeviceStarter = "";
    private volatile String currDeviceTail = "";
    /**
     * All timeouts are in milliseconds. STATUS_DELAY_TIMEOUT serves both as the heartbeat poll
     * period and as the delay before a connect success is reported.
     */
    private static final int EVENT_STATUS_6003_TIMEOUT = 1000 * 5;
    private static final int CONNECTING_WIAT_TIMEOUT = 1000 * 5;
    private static final int RECONNECT_DELAY_TIMEOUT = 1000 * 30;
    private static final int STATUS_DELAY_TIMEOUT = 1000;
    private static final int HEARTBEAT_DELAY_TIMEOUT = 1000 * 10;
    private static volatile ReceiverDataProvider sInstance = null;
    /**
     * Set only by initReceiver. sendCommand refuses to run while it is null.
     */
    private volatile Commad.Device mCurrentDevice;
    /**
     * Becomes true only on a connect-success status that was not preceded by a 6003 kick. The
     * heartbeat thread loops while it stays true.
     */
    private volatile boolean isConnected = false;
    private volatile boolean tryConnecting = false;
    /**
     * Holds bytes that have not yet been framed across successive onDeviceDataChanged calls. It is
     * only touched inside that synchronized method.
     */
    private volatile String mReadBuffer = "";
    private volatile boolean allowReconnet = false;
    private static final int MSG_HEARTBEAT_RSP_TIMEOUT = 1;
    private static final int MSG_EVENT_STATUS_6003 = 2;
    private static final int MSG_START_RECONNECT = 3;
    private static final int MSG_CONNECTTING_WAIT = 4;
    private static final int MSG_CONNECTED_SEND_DELAY = 0;
    /**
     * Ensures each run of failures is reported as one abnormal disconnect. It is set on the first
     * failure and cleared only by the next successful connection.
     */
    private volatile boolean isAbnormalDisconnected = false;
    /**
     * Set when the device reports event code 6003. While it holds, a connect success is turned
     * into a disconnect and disconnect statuses are swallowed. startConnect and init clear it.
     */
    private volatile boolean isDisconnetBySR6Kick = false;
    /**
     * Blocks a second switchConnect with a non-null option. It is cleared by connect success, by
     * resetConnectStatus, or by the 5 s timer in setConnectingStatus.
     */
    private volatile boolean isConnecting = false;
    /**
     * Type and option of the last switchConnect call. switchReConnect replays them, so a stored
     * null option makes a reconnect behave as a disconnect.
     */
    private int mCurrentConenctType;
    private Object mCurrentConnectOption;
    /**
     * Last status forwarded or recorded. It suppresses a repeated connect success and keeps
     * failures after a user disconnect from being reported as abnormal.
     */
    private volatile int latestStatus;
    /**
     * The Handler(Callback) constructor binds to the looper of the thread that first calls
     * getInstance. All delayed work below runs on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // The delayed connect-success report. Its message field carries the device name,
                // not the manager's original extras.
                case MSG_CONNECTED_SEND_DELAY:
                    Bundle bundle = msg.getData();
                    int status = bundle.getInt("status");
                    String extras = bundle.getString("message");
                    if (ObjectUtil.nonNull(mLocationCallback)) {
                        mLocationCallback.onStatusChanged(status, extras);
                    }
                    break;
                // Fires only if no device-status reply removed it within HEARTBEAT_DELAY_TIMEOUT.
                // When the manager's listener is the LocationSListener set in the init methods,
                // this status goes through its failure branch, which disconnects and schedules a
                // reconnect.
                case MSG_HEARTBEAT_RSP_TIMEOUT:
                    QxLocationSListener qxLocationSListener = QxLocationSManager.getInstance().getQxLocationSListener();
                    if (qxLocationSListener != null) {
                        qxLocationSListener.onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_BREAKHEART_TIMEOUT.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_BREAKHEART_TIMEOUT.getMessage());
                    }
                    break;
                // Posted RECONNECT_DELAY_TIMEOUT after a failure. It replays the last type and
                // option.
                case MSG_START_RECONNECT:
                    BLog.w(TAG, "switchConnect ## Staring ReConnect ## ");
                    switchReConnect();
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Double-checked locking. It depends on sInstance being volatile so that no thread sees a
     * half-built instance.
     */
    public static ReceiverDataProvider getInstance() {
        if (sInstance == null) {
            synchronized (ReceiverDataProvider.class) {
                if (sInstance == null) {
                    sInstance = new ReceiverDataProvider();
                }
            }
        }
        return sInstance;
    }

    private ReceiverDataProvider() {
    }

    /**
     * Copies the options only when they are present, but always replaces the callback. The kick
     * and connecting flags are reset so that a re-init starts clean.
     */
    @Override
    public final void init(AbLocationProvider.Builder builder) {
        com.qx.wz.magic.location.Options options = builder.options;
        if (options != null) {
            this.mContext = options.getContext();
            this.mAppKey = options.getAppKey();
            this.mAppSecret = options.getAppSecret();
            this.mDeviceId = options.getDeviceId();
            this.mDeviceType = options.getDeviceType();
            this.mSerialPath = options.getSerialPath();
            this.mLogPath = options.getLogPath();
            this.mType = options.getType();
            this.mScenario = options.getScenario();
            this.mDataSource = options.getDataSource();
            this.mExtra = options.getExtra();
            this.mConnect = options.getConnect();
        }
        this.mLocationCallback = builder.locationCallback;
        CloudLogUtil.saveAlways("11300", null);
        BLog.w("11300", "ReceiverDataProvider init" + getExtras());

        isDisconnetBySR6Kick = false;
        isConnecting = false;
    }

    /**
     * Nothing about the device is taken unless the device is non-null and the package passes the
     * whitelist. The whitelist check reads mContext before this method stores the context
     * argument, so on a first call init must already have set it.
     */
    public final void initReceiver(Commad.Device device, Context context) {
        if (device != null && checkAndPassedPackageWhiteList()) {
            this.mCurrentDevice = device;
            PLog.w(TAG, "initReceiver jniResult: " + Asdk.getInstance().initReceiver(device.getCode(), false).toString() + getExtras());
            this.currDeviceStarter = Asdk.getInstance().getStarter(false).getContent();
            this.currDeviceTail = Asdk.getInstance().getTail(false).getContent();
        }
        if (context != null) {
            this.mContext = context;
        }
    }

    /**
     * Returns false when there is no context or the package name is blank. Otherwise the answer
     * comes from Asdk.
     */
    private boolean checkAndPassedPackageWhiteList() {
        if (ObjectUtil.nonNull(this.mContext)) {
            String packageName = this.mContext.getPackageName();
            if (StringUtil.isNotBlank(packageName)) {
                PLog.w(TAG, "initReceiver passedPackageWhiteList: " + Asdk.getInstance().passedPackageWhiteList(packageName, false) + getExtras());
                if (Asdk.getInstance().passedPackageWhiteList(packageName, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the Bluetooth adapter with name and MAC passed as bundle extras. It then
     * re-initialises QxLocationSManager with a fresh LocationSListener bound to the calling
     * thread's looper. The adapter must be set before startConnect calls connect.
     */
    private void initForBtDevice(com.qx.wz.magic.receiver.bean.Options.Bluetooth bluetooth) {
        Bundle bundle = new Bundle();
        bundle.putString("BTNAME", bluetooth.getName());
        bundle.putString("BTMAC", bluetooth.getMac());
        BtDeviceOption btDeviceOption = new BtDeviceOption.Builder().context(mContext).module("RECEIVER")
                .ic("QIANXUN").disconnectTime(bluetooth.getTimeOut()).tryConnectCount(bluetooth.getReConnectCount())
                .firstConnectFailAction(0).dataSource(this.mDataSource).extra(bundle).build();
        // Device logs go under the shared log folder, in a subfolder named after the package.
        btDeviceOption.setPath(Config.sLogFolder + File.separator + this.mContext.getPackageName());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date nowTime = new Date(System.currentTimeMillis());
        btDeviceOption.setFileName(this.mCurrentDevice + "_mock_01");

        com.qx.wz.locations.Options options = new com.qx.wz.locations.Options.Builder()
                .context(this.mContext)
                .appKey(this.mAppKey)
                .appSecret(this.mAppSecret)
                .deviceId(this.mDeviceId)
                .deviceType(this.mDeviceType)
                .isUseInternalRtcm(false)
                .looper(Looper.myLooper())
                .qxLocationSListener(new LocationSListener()).build();
        QxLocationSManager.getInstance().init(options);

        ClassicBtDeviceAdapter classicBtDeviceAdapter = new ClassicBtDeviceAdapter(btDeviceOption);
        QxLocationSManager.getInstance().setDeviceAdapter(classicBtDeviceAdapter);
    }

    /**
     * Same sequence as the Bluetooth setup, without a device id in the manager options. A null
     * option only reports status 0, and switchConnect still calls startConnect after this returns.
     */
    private void initForWifiDevice(com.qx.wz.magic.receiver.bean.Options.Wifi wifi) {
        if (wifi != null) {
            String ip = wifi.getIp();
            String ssid = wifi.getSsid();
            int port = wifi.getPort();
            int deviceType = wifi.getDeviceType();
            WifiDeviceOption wifiDeviceOption = new WifiDeviceOption.Builder()
                    .ip(ip)
                    .port(port)
                    .context(mContext)
                    .deviceType(deviceType)
                    .SSID(ssid)
                    .disconnectTime(wifi.getTimeOut())
                    .tryConnectCount(wifi.getReConnectCount())
                    .firstConnectFailAction(0)
                    .dataSource(this.mDataSource).build();
            wifiDeviceOption.setPath(Config.sLogFolder + File.separator + this.mContext.getPackageName());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date nowTime = new Date(System.currentTimeMillis());
            wifiDeviceOption.setFileName(this.mCurrentDevice + "_mock_01");

            com.qx.wz.locations.Options options = new com.qx.wz.locations.Options.Builder()
                    .context(this.mContext)
                    .appKey(this.mAppKey)
                    .appSecret(this.mAppSecret)
                    .deviceType(this.mDeviceType)
                    .isUseInternalRtcm(false)
                    .looper(Looper.myLooper())
                    .qxLocationSListener(new LocationSListener()).build();
            QxLocationSManager.getInstance().init(options);

            WifiDeviceAdapter wifiDeviceAdapter = new WifiDeviceAdapter(wifiDeviceOption);
            QxLocationSManager.getInstance().setDeviceAdapter(wifiDeviceAdapter);
            BLog.w(TAG, "switchConnect wifiDeviceAdapter =" + wifiDeviceAdapter);

        } else {
            this.mLocationCallback.onStatusChanged(0, "Parameter exral lost!");
        }
    }

    /**
     * Copies every mock field, including the fixed position and its update frequency, into the
     * mock adapter's option. A null option reports status 0, as in the Wi-Fi case.
     */
    private void initForMockDevice(com.qx.wz.magic.receiver.bean.Options.Mock mock) {
        if (mock != null) {
            PLog.w(TAG, "initForMockDevice,mock: " + mock.toString() + getExtras());
            MockDeviceOption mockDeviceOption = new MockDeviceOption();
            mockDeviceOption.setPath(mock.getPath());
            mockDeviceOption.setFileName(mock.getFileName());
            mockDeviceOption.setAppVersion(mock.getAppVersion());
            mockDeviceOption.setDataVersion(mock.getDataVersion());
            mockDeviceOption.setMockType(mock.getMockType());
            mockDeviceOption.setModule(mock.getDevice());

            mockDeviceOption.setLat(mock.getLat());
            mockDeviceOption.setLon(mock.getLon());
            mockDeviceOption.setHeight(mock.getHeight());
            mockDeviceOption.setPostionFreq(mock.getPostionFreq());

            com.qx.wz.locations.Options options = new com.qx.wz.locations.Options.Builder()
                    .context(this.mContext)
                    .appKey(this.mAppKey)
                    .appSecret(this.mAppSecret)
                    .deviceType(this.mDeviceType)
                    .isUseInternalRtcm(false)
                    .looper(Looper.myLooper())
                    .qxLocationSListener(new LocationSListener()).build();
            QxLocationSManager.getInstance().init(options);
            PLog.w(TAG, "initForMockDevice,mockDeviceOption: " + mockDeviceOption.toString() + getExtras());
            MockDeviceAdapter mockDeviceAdapter = new MockDeviceAdapter(mockDeviceOption);
            QxLocationSManager.getInstance().setDeviceAdapter(mockDeviceAdapter);

        } else {
            this.mLocationCallback.onStatusChanged(0, "Parameter exral lost!");
        }
    }

    @Override
    public final void requestLocationUpdate() {
    }

    /**
     * Only tells the manager to disconnect. Local flags change only if a resulting status reaches
     * the listener.
     */
    @Override
    public final void removeLocationUpdate() {
        CloudLogUtil.saveAlways("11311", null);
        BLog.w("11311", "removeLocationUpdate");
        QxLocationSManager.getInstance().disconnect();
    }

    public final String getOpensslCryptoString(int type, String username, String deviceid, String serialNumber, String expireTime) {
        return Asdk.getInstance().getOpensslCryptoString(type, username, deviceid, serialNumber, expireTime);
    }

    @Override
    public final void updateNetState(int netState) {
    }

    @Override
    public final void setPostionMode(int runMode, int lockLevel) {
    }

    /**
     * Removing every handler message also cancels any pending reconnect, heartbeat timeout and
     * delayed success report.
     */
    @Override
    public final void close() {
        CloudLogUtil.saveAlways("11312", null);
        BLog.e("11312", "ReceiverDataProvider  close");
        QxLocationSManager.getInstance().close();
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Prepares the flags and starts the manager connecting. The adapter must already be set by one
     * of the init methods.
     */
    private void startConnect() {
        this.isConnected = false;
        this.isDisconnetBySR6Kick = false;
        PLog.w(TAG, "startConnect " + getExtras());
        // Moving a user disconnect to connecting lets a failure on this new attempt be reported as
        // abnormal again.
        if (this.latestStatus == QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT.getCode()) {
            this.latestStatus = QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_CONNECTING.getCode();
        }
        if (this.mHandler != null) {
            // Drops stale timeouts, reconnects and success reports from any earlier connection.
            this.mHandler.removeCallbacksAndMessages(null);
        }
        QxLocationSManager.getInstance().connect();
    }

    /**
     * Polls the device status every second while connected, and posts a timeout 10 s ahead on each
     * poll. stopHeartBeat removes all of those posts at once. For example, polls at 1 s, 2 s and
     * so on with no reply let the first timeout fire at about 11 s. After isConnected turns false
     * the thread ends within about one poll period.
     */
    private class heartbeatThread extends Thread {
        @Override
        public void run() {
            while (isConnected) {
                try {
                    sleep(STATUS_DELAY_TIMEOUT);
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop goes on polling.
                    e.printStackTrace();
                }
                WifiUtil.saveLogsForTroubleShootingWifi(true);
                QxReceiver.getInstance().getQxDevStatus();
                if (mHandler != null && isConnected) {
                    mHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT_RSP_TIMEOUT, HEARTBEAT_DELAY_TIMEOUT);
                    // A disconnect between the check and the post has already cleared the timeouts,
                    // so this one is dropped as well.
                    if (!isConnected) {
                        stopHeartBeat();
                    }
                }
            }
        }
    }

    /**
     * The extras argument is not used, since the message is the current device name. Earlier
     * pending reports are removed, so only the latest one fires, one second later.
     */
    private void sendDelayConnectedStatus(int status, String extras) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("message", getCurrentDeviceName());
        Message msg = Message.obtain();
        msg.what = MSG_CONNECTED_SEND_DELAY;
        msg.setData(bundle);

        PLog.w(TAG, "onStatusChanged sendMessageDelayed =" + STATUS_DELAY_TIMEOUT + getExtras());
        if (mHandler != null) {
            mHandler.removeMessages(MSG_CONNECTED_SEND_DELAY);
            mHandler.sendMessageDelayed(msg, STATUS_DELAY_TIMEOUT);
        }
    }

    /**
     * Cancels the delayed success report and the heartbeat timeouts but leaves a scheduled
     * reconnect in place. Clearing isConnected also ends the heartbeat loop.
     */
    private void resetConnectStatus() {
        if (this.mHandler != null) {
            this.mHandler.removeMessages(MSG_CONNECTED_SEND_DELAY);
        }
        this.isConnecting = false;
        this.isConnected = false;
        stopHeartBeat();
    }

    /**
     * Local state is reset first, so the heartbeat stops before the manager is told to disconnect.
     */
    private void disConnect() {
        resetConnectStatus();
        QxLocationSManager.getInstance().disconnect();
    }

    private void switchReConnect() {
        switchConnect(mCurrentConenctType, mCurrentConnectOption);
    }

    /**
     * Only Wi-Fi and classic Bluetooth adapters report I/O state. Mock or absent adapters give
     * false.
     */
    private boolean checkIoStatus() {
        DeviceAdapter deviceAdapter = QxLocationSManager.getInstance().getDeviceAdapter();
        if (deviceAdapter instanceof WifiDeviceAdapter) {
            WifiDeviceAdapter wifiDeviceAdapter = (WifiDeviceAdapter) deviceAdapter;

            return wifiDeviceAdapter.isIoNormal();
        }
        if (deviceAdapter instanceof ClassicBtDeviceAdapter) {
            ClassicBtDeviceAdapter classicBtDeviceAdapter = (ClassicBtDeviceAdapter) deviceAdapter;
            return classicBtDeviceAdapter.isIoNormal();
        }
        return false;
    }

    /**
     * Display name for status messages: SSID for Wi-Fi, name for Bluetooth or mock, and an empty
     * string otherwise.
     */
    private String getCurrentDeviceName() {
        if (this.mCurrentConnectOption == null) {
            return "";
        } else if (this.mCurrentConnectOption instanceof com.qx.wz.magic.receiver.bean.Options.Wifi) {
            com.qx.wz.magic.receiver.bean.Options.Wifi wifi = (com.qx.wz.magic.receiver.bean.Options.Wifi) this.mCurrentConnectOption;
            return wifi.getSsid();
        } else if (this.mCurrentConnectOption instanceof com.qx.wz.magic.receiver.bean.Options.Bluetooth) {
            com.qx.wz.magic.receiver.bean.Options.Bluetooth bluetooth = (com.qx.wz.magic.receiver.bean.Options.Bluetooth) this.mCurrentConnectOption;
            return bluetooth.getName();
        } else if (this.mCurrentConnectOption instanceof com.qx.wz.magic.receiver.bean.Options.Mock) {
            com.qx.wz.magic.receiver.bean.Options.Mock mock = (com.qx.wz.magic.receiver.bean.Options.Mock) this.mCurrentConnectOption;
            return mock.getName();
        } else {
            return "";
        }
    }

    /**
     * Opens a 5 s window in which further connect requests are refused. Each call starts its own
     * timer, so a timer from an earlier call can clear the flag set by a later one.
     */
    private void setConnectingStatus() {
        this.isConnecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    isConnecting = false;
                }
            }
        }).start();
    }

    /**
     * Checks run in order: the whitelist, a pending connect, then the adapter state. A null option
     * means disconnect. With an adapter present, an already-connected state makes the call a
     * no-op. Otherwise the adapter is rebuilt for the type and connecting starts. For example,
     * switchConnect(3, wifi) with no adapter yet sets the connecting flag, waits 500 ms, builds
     * the Wi-Fi adapter and connects. An unknown type only sets the flag, and the 5 s timer later
     * clears it.
     */
    public final void switchConnect(int type, Object object) {
        BLog.w(TAG, "switchConnect type =" + type + " object: " + object + getExtras());
        if (!checkAndPassedPackageWhiteList()) {
            PLog.e(TAG, "packname 未注册！" + getExtras());
            return;
        }
        BLog.w(TAG, "##switchConnect check Passed ##  switchConnect isConnecting =" + isConnecting + getExtras());
        // A null option skips this guard, so a disconnect still goes through while a connect is
        // pending.
        if (this.isConnecting && object != null) {
            if (ObjectUtil.nonNull(mLocationCallback)) {
                mLocationCallback.onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_CONNECTING.getCode(), getCurrentDeviceName() + " " + QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_CONNECTING.getMessage());
            }
            return;
        }
        // Stored before the checks below, so even a refused or disconnecting call becomes what a
        // later reconnect replays.
        this.mCurrentConenctType = type;
        this.mCurrentConnectOption = object;
        DeviceAdapter deviceAdapt = QxLocationSManager.getInstance().getDeviceAdapter();
        BLog.w(TAG, "switchConnect deviceAdapter =" + deviceAdapt + " object: " + object + getExtras());
        if (deviceAdapt != null) {
            if (object == null) {
                disConnect();
                if (ObjectUtil.nonNull(mLocationCallback)) {
                    mLocationCallback.onStatusChanged(QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT.getCode(), QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT.getMessage());
                }
                // Marks the stop as user-requested. Later failures are then not reported as
                // abnormal until startConnect changes this value.
                latestStatus = QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT.getCode();
                return;
            } else if (this.isConnected) {
                return;
            }
        } else if (object == null) {
            if (ObjectUtil.nonNull(mLocationCallback)) {
                mLocationCallback.onStatusChanged(QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT.getCode(), QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT.getMessage());
            }
            return;
        }

        setConnectingStatus();
        try {
            // Sleeps on the caller's thread. When the call comes from a reconnect message, this
            // blocks mHandler's looper for half a second.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 0: mock, 3: wifi, 5: bluetooth
        switch (type) {
            case 3:
                initForWifiDevice((com.qx.wz.magic.receiver.bean.Options.Wifi) object);
                startConnect();
                break;
            case 5:
                initForBtDevice((com.qx.wz.magic.receiver.bean.Options.Bluetooth) object);
                startConnect();
                break;
            case 0:
                initForMockDevice((com.qx.wz.magic.receiver.bean.Options.Mock) object);
                startConnect();
                break;
            default:
                break;
        }
    }

    /**
     * Returns Asdk's result only when connected with a configured device. Otherwise it returns
     * null and reports either unconfigured (no device) or unconnected.
     */
    public final CmdResult sendCommand(Protocol protocol, Commad.Action action, String args) {
        if (this.isConnected && this.mCurrentDevice != null) {
            return Asdk.getInstance().sendCommand(protocol.getCode(), action.getCode(), args);
        } else if (this.mCurrentDevice == null) {
            if (ObjectUtil.nonNull(this.mLocationCallback)) {
                this.mLocationCallback.onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_UNCONFIG.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_UNCONFIG.getMessage());
            }
        } else if (ObjectUtil.nonNull(this.mLocationCallback)) {
            this.mLocationCallback.onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_UNCONNECTED.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_UNCONNECTED.getMessage());
        }
        return null;
    }

    /**
     * Event code 6003 marks the device as having kicked this connection and disconnects. Any
     * status other than Integer.MAX_VALUE counts as a heartbeat reply and clears every pending
     * heartbeat timeout.
     */
    private void handleDeviceInfo(Device deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        if (deviceInfo.getEvent() != null && deviceInfo.getEvent().getStatus() != null
                && "6003".equals(deviceInfo.getEvent().getStatus().getCode())) {
            BLog.w(TAG, "handleDeviceInfo event.status =" + deviceInfo.getEvent().getStatus() + getExtras());
            isDisconnetBySR6Kick = true;
            disConnect();
        }
        if (deviceInfo.getStatus() != Integer.MAX_VALUE && this.mHandler != null) {
            stopHeartBeat();
        }
    }

    private void stopHeartBeat() {
        if (this.mHandler != null) {
            this.mHandler.removeMessages(MSG_HEARTBEAT_RSP_TIMEOUT);
        }
    }

    /**
     * Builds a synthetic 6003 event and hands it straight to QxReceiver. It does not pass through
     * handleDeviceInfo, so the kick flag is not set here.
     */
    private void throw6003StatusCode() {
        Device device = new Device();
        Device.Event event = new Device.Event();
        Device.Event.Status status = new Device.Event.Status();
        status.setCode("6003");
        status.setInfo("connect success,but no responce from Sr6!");
        event.setStatus(status);
        device.setEvent(event);
        QxReceiver.getInstance().updateDeviceData(device);
    }

    /**
     * Maps the command id to a Protocol, whose template object picks the bean type to fill and
     * publish. An unknown id or an unlisted bean type is ignored.
     */
    private void handleCmdResult(CmdResult cmdResult) {
        if (cmdResult != null) {
            PLog.w(TAG, "handleCmdResult jniResult =" + cmdResult.toString() + getExtras());

            int code = cmdResult.getCmdId();
            PLog.w(TAG, "handleCmdResult qxcmdid =" + code + getExtras());

            Protocol protocol = Protocol.getProtocol(code);
            if (protocol != null) {
                Object anyClass = protocol.getObject();
                if (anyClass instanceof Device) {
                    Device deviceInfo = new Device();
                    deviceInfo.fillData(protocol, cmdResult);
                    // A Device is published unless it carries a download bean with no output
                    // stream. It still reaches handleDeviceInfo either way.
                    if (!ObjectUtil.nonNull(deviceInfo) || !ObjectUtil.nonNull(deviceInfo.getDownloadBean())
                            || (ObjectUtil.nonNull(deviceInfo.getDownloadBean()) && ObjectUtil.nonNull(deviceInfo.getDownloadBean().getOutStream()))) {
                        QxReceiver.getInstance().updateDeviceData(deviceInfo);
                    }
                    handleDeviceInfo(deviceInfo);
                } else if (anyClass instanceof Gnss) {
                    Gnss gnssInfo = new Gnss();
                    gnssInfo.fillData(protocol, cmdResult);
                    QxReceiver.getInstance().updateGnssData(gnssInfo);
                } else if (anyClass instanceof Imu) {
                    Imu imuInfo = new Imu();
                    imuInfo.fillData(protocol, cmdResult);
                    QxReceiver.getInstance().updateImuData(imuInfo);
                } else if (anyClass instanceof Link) {
                    Link linkInfo = new Link();
                    linkInfo.fillData(protocol, cmdResult);
                    QxReceiver.getInstance().updateLinkData(linkInfo);
                } else if (anyClass instanceof BaseStation) {
                    BaseStation baseStationInfo = new BaseStation();
                    baseStationInfo.fillData(protocol, cmdResult);
                    QxReceiver.getInstance().updateBaseStationData(baseStationInfo);
                } else if (anyClass instanceof Record) {
                    Record recordInfo = new Record();
                    recordInfo.fillData(protocol, cmdResult);
                    QxReceiver.getInstance().updateRecordData(recordInfo);
                } else if (anyClass instanceof Ots) {
                    Ots otsInfo = new Ots();
                    otsInfo.fillData(protocol, cmdResult);
                    QxReceiver.getInstance().updateOtsData(otsInfo);
                } else if (anyClass instanceof Ota) {
                    Ota otaInfo = new Ota();
                    otaInfo.fillData(protocol, cmdResult);
                    QxReceiver.getInstance().updateOtaData(otaInfo);
                } else if (anyClass instanceof GnssRtcm) {
                    GnssRtcm gnssRtcmInfo = new GnssRtcm();
                    gnssRtcmInfo.fillData(protocol, cmdResult);
                    QxReceiver.getInstance().updateGnssRtcmData(gnssRtcmInfo);
                } else if (anyClass instanceof Occr) {
                    Occr occrInfo = new Occr();
                    occrInfo.fillData(protocol, cmdResult);
                    // Occr data is published when it has no file, or when the file's get-data part
                    // has an output stream. A file without one is held back.
                    if (!ObjectUtil.nonNull(occrInfo) || !ObjectUtil.nonNull(occrInfo.getFile())
                            || (ObjectUtil.nonNull(occrInfo.getFile().getGetData()) && ObjectUtil.nonNull(occrInfo.getFile().getGetData().getOutStream()))) {
                        QxReceiver.getInstance().updateOccrData(occrInfo);
                    }
                }
            }
        }
    }

    /**
     * Receives the manager's callbacks for status, NMEA, location and raw device data.
     */
    private final class LocationSListener implements QxLocationSListener {
        @Override
        public final void onStatusChanged(int status, String extras) {
            BLog.w(TAG, "onStatusChanged status before=" + status + " extras: " + extras + getExtras());
            BLog.w(TAG, "onStatusChanged isDisconnetBySR6Kick=" + ReceiverDataProvider.this.isDisconnetBySR6Kick + getExtras());

            // The kick check comes first, so a device that sent 6003 is dropped again on reconnect
            // instead of reported as connected. That path returns before latestStatus is updated.
            if (status == QxSdkStatus.QXWZ_STATUS_DEVICE_CONNECT_SUCESS.getCode()) {
                isConnecting = false;
                if (isDisconnetBySR6Kick) {
                    disConnect();
                    return;
                }
                isConnected = true;
                isAbnormalDisconnected = false;
                isDisconnetBySR6Kick = false;

                // A new heartbeat thread is started on each accepted success. It stops by itself
                // once isConnected is false.
                new heartbeatThread().start();
            } else if (status == QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_SOCKET_CLOSE.getCode()
                    || status == QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_NOT_FOUND.getCode()
                    || status == QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_CONNECT_FAIL.getCode()
                    || status == QxSdkStatus.QXWZ_STATUS_DEVICE_CONNECT_FAIL_DO_NOTHING.getCode()
                    || status == QxSdkStatus.QXWZ_STATUS_DEVICE_CONNECT_FAIL_WAITING_DEVICE_ATTACH.getCode()
                    || status == QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_CONNECT_TIMEOUT.getCode()
                    || status == QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_BREAKHEART_TIMEOUT.getCode()
                    || status == QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_WRITE_FAIL.getCode()
                    || status == QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_READ_FAIL.getCode()
                    || status == QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_WIFI_POWEROFF.getCode()) {
                // Every failure disconnects and replaces any pending reconnect with one 30 s
                // later, even when the failure itself goes unreported.
                disConnect();
                if (mHandler != null) {
                    PLog.w(TAG, "MSG_START_RECONNECT wait :" + RECONNECT_DELAY_TIMEOUT + getExtras());
                    mHandler.removeMessages(MSG_START_RECONNECT);
                    BLog.w(TAG, "switchConnect ## try ReConnect  ## " + status);
                    mHandler.sendEmptyMessageDelayed(MSG_START_RECONNECT, RECONNECT_DELAY_TIMEOUT);
                }
                // Returns before latestStatus changes. For example, a read failure after a connect
                // is forwarded once as an abnormal disconnect. A second failure 30 s later is
                // dropped because isAbnormalDisconnected is still true.
                if (latestStatus == QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT.getCode()) {
                    return;
                }
                if (isAbnormalDisconnected) {
                    return;
                }
                isAbnormalDisconnected = true;
                status = QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT_ABNORMAL.getCode();
                extras = QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT_ABNORMAL.getMessage();
            } else if (status == QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_CONNECT_RECOVERY.getCode()) {
                // passed on to the callback unchanged
            } else if (status == QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT.getCode()) {
                // A plain disconnect from the manager closes it and resets the flags without
                // forwarding anything. latestStatus stays as it was.
                QxLocationSManager.getInstance().close();
                resetConnectStatus();
                return;
            }
            // A connect success is reported only when it differs from the last status, and one
            // second late. latestStatus records it at once, before the report fires.
            if (status == QxSdkStatus.QXWZ_STATUS_DEVICE_CONNECT_SUCESS.getCode() && mHandler != null) {
                if (latestStatus == status) {
                    return;
                }
                sendDelayConnectedStatus(status, extras);
            } else {
                if (status == QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT.getCode()
                        || status == QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT_ABNORMAL.getCode()) {

                    PLog.w(TAG, "onStatusChanged isDisconnetBySR6Kick =" + isDisconnetBySR6Kick + getExtras());

                    // While the kick flag holds, disconnects are swallowed and latestStatus keeps
                    // its old value.
                    if (isDisconnetBySR6Kick) {
                        return;
                    }
                }
                if (ObjectUtil.nonNull(mLocationCallback)) {
                    mLocationCallback.onStatusChanged(status, extras);
                }
            }
            latestStatus = status;
        }

        /**
         * NMEA and location updates are forwarded unchanged when a callback is present.
         */
        @Override
        public final void onNmeaChanged(String nmea) {
            if (mLocationCallback != null) {
                mLocationCallback.onNmeaChanged(nmea);
            }
        }

        @Override
        public final void onLocationChanged(QxLocation location) {
            if (mLocationCallback != null) {
                mLocationCallback.onLocationChanged(location);
            }
        }

        @Override
        public final synchronized void onDeviceDataChanged(byte[] data, int type) {
            PLog.w(TAG, " broadcastDeviceDatadata: " + data + getExtras());
            String readStr = "";
            if (data == null) {
                return;
            }
            // type 5: RTCM data
            if (type == 5) {
                // RTCM data is decoded and dispatched, and also sent on to the GNSS side as a
                // single-part message, index 0 of total 1. Its length is the length of the hex
                // string, not the byte count.
                CmdResult jniResult = Asdk.getInstance().decodeRtcm(data, data.length);
                if (ObjectUtil.nonNull(jniResult)) {
                    handleCmdResult(jniResult);
                }

                String hexStr = HexDump.toHexString(data);
                if (StringUtil.isNotBlank(hexStr)) {
                    Gnss.Rtcm rtcm = new Gnss.Rtcm();
                    rtcm.setData(hexStr);
                    rtcm.setType(0);
                    rtcm.setDestination(0);
                    rtcm.setTotal(1);
                    rtcm.setIndex(0);
                    rtcm.setLength(hexStr.length());
                    PLog.w(TAG, "onDeviceDataChanged rtcm =" + rtcm.toString() + getExtras());
                    QxReceiver.exeQxGnssSendData(rtcm);
                }
                return;
            } else {
                if (data != null && data.length > 0) {
                    // Non-RTCM bytes are read as UTF-8. A zero-length array leaves readStr empty.
                    readStr = new String(data, Charset.forName("UTF-8"));
                }
                PLog.w(TAG, " broadcastDeviceDatadata  readStr: " + readStr + getExtras());
                mReadBuffer += readStr;
                // Raw text goes out to QxReceiver before any framing, so it arrives even when no
                // frame completes.
                QxReceiver.getInstance().updateRawData(readStr);

                // Each frame runs from the starter up to, but not including, the tail, and the
                // tail stays at the front of the buffer. For example, with starter "<" and tail
                // ">", the buffer "x<ab>y<c" gives the frame "<ab" and leaves ">y<c". The next "<"
                // has no tail after it yet, so the loop stops and the buffer waits for more data.
                while (true) {
                    int winIndexStarter = mReadBuffer.indexOf(currDeviceStarter);
                    if (winIndexStarter < 0 || currDeviceTail.isEmpty()) {
                        // No frame can be cut, so only the end that may begin a split starter is kept.
                        mReadBuffer = mReadBuffer.substring(Math.max(0, mReadBuffer.length() - Math.max(0, currDeviceStarter.length() - 1)));
                        break;
                    }
                    int winIndextTail = mReadBuffer.indexOf(currDeviceTail, winIndexStarter);
                    // A starter without a tail after it leaves the buffer untrimmed until the tail
                    // arrives.
                    if (winIndextTail <= winIndexStarter) {
                        break;
                    }
                    String resultWin = mReadBuffer.substring(winIndexStarter, winIndextTail);
                    mReadBuffer = mReadBuffer.substring(winIndextTail);
                    if (StringUtil.isNotBlank(resultWin)) {
                        // Frames containing "@GESNR" are passed over rather than decoded.
                        if (!resultWin.contains("@GESNR")) {
                            CmdResult jniResult = Asdk.getInstance().handleRawData(resultWin, 0);
                            handleCmdResult(jniResult);
                        }
                    }
                }
                // NMEA is taken from this chunk alone, apart from the framing buffer. Every GGA is
                // sent to the manager, and each sentence goes to the callback.
                List<String> ggaData = DeviceUtils.splitNmeasFromString(readStr);
                String gGa = "";
                if (ggaData != null) {
                    for (int i = 0; i < ggaData.size(); i++) {
                        if (ggaData.get(i).contains("GGA")) {
                            gGa = ggaData.get(i);
                            QxLocationSManager.getInstance().sendGga(gGa);
                        }
                        if (mLocationCallback != null) {
                            mLocationCallback.onNmeaChanged(ggaData.get(i));
                        }
                    }
                }
                if (StringUtil.isNotBlank(gGa)) {
                    // Only the last GGA of the chunk becomes a location, tagged with this
                    // provider's name and delivered through onLocationChanged.
                    QxLocation location = DeviceUtils.getLocationFromGga(gGa);
                    location.setProvider(mMyProvider);
                    onLocationChanged(location);
                }

            }
        }

        @Override
        public final void onSourceTableChanged(List<MountPoint> list) {

        }
    }


    /**
     * Log suffix made of process id, thread id and uid, so that interleaved threads can be told
     * apart.
     */
    private String getExtras() {
        return "  getExtras  " + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-" + android.os.Process.myUid();
    }
}
