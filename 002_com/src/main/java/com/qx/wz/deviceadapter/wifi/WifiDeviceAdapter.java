/*
 * Connects to a configured Wi-Fi network and exposes it through the AbDeviceAdapter hooks. init
 * prepares WifiManager, starts a private handler thread and registers a receiver for Wi-Fi
 * broadcasts, so it must run before any connect. reallyConnect runs on the caller's thread: it
 * posts MSG_CONNECT and blocks on mBtCond until the handler thread opens it, after a connect
 * attempt or a timeout. A successful connect starts a WifiIOManager whose listener forwards
 * status, data and NMEA to mListener. The receiver turns Wi-Fi state changes into SDK status
 * codes.
 */
package com.qx.wz.deviceadapter.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.qx.wz.bizutils.BLog;
import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.deviceadapter.QxDeviceListener;
import com.qx.wz.deviceadapter.internal.AbDeviceAdapter;

import java.util.List;

/**
 * reallyConnect, reallyDisConnect and reallyWriteData override AbDeviceAdapter hooks; the other
 * public methods configure the target or query the Wi-Fi state.
 */
public class WifiDeviceAdapter extends AbDeviceAdapter {

    private static final String TAG = "WifiDeviceAdapter";

    /**
     * 底层 接口消息
     */
    private static final int MSG_SCAN_TIMEOUT = 1;
    /**
     * The timeout codes share one handling in mCallback: report a status, set mIsConnectPending
     * and open mBtCond.
     */
    private static final int MSG_CONNECT_TIMEOUT = 2;
    private static final int MSG_DISCOVER_SERVICE_TIMEOUT = 3;
    private static final int MSG_SET_NOTIFY_TIMEOUT = 4;

    /**
     * 内部消息
     */
    private static final int MSG_START_SCAN = 5;
    /**
     * Work codes run on the handler thread; sendMessageDelayed drops any queued message with the
     * same code first, so at most one of each is pending.
     */
    private static final int MSG_STOP_SCAN = 6;
    private static final int MSG_CONNECT = 7;
    private static final int MSG_REBOOT_SYSTEM_BT = 8;
    private static final int MSG_START_MAIN_TASK = 9;
    private static final int MSG_HANDLE_RAW_DATA = 10;
    private static final int MSG_START_WIFI_IO = 11;


    /**
     * Delays in milliseconds; status texts divide by 1000, so SCAN_WAIT_TIME 50 * 1000 shows as
     * "(50s)".
     */
    private static final int CONNECT_WAIT_TIME = 20 * 1000;
    private static final int SET_NOTIFY_WAIT_TIME = 20 * 1000;
    private static final int DISCOVER_WAIT_TIME = 20 * 1000;
    private static final int SCAN_WAIT_TIME = 50 * 1000;
    private static final int SCAN_REBOOT_STSTEM_BT_WAIT_TIME = 8 * 1000;

    /**
     * 内部 状 态
     */
    private static final int STATE_NULL = 0;
    private static final int STATE_DISCONNECTING = 1;
    private static final int STATE_DISCONNECTED = 2;
    private static final int STATE_CLOSED = 3;
    private static final int STATE_INITED = 4;
    private static final int STATE_SCANING = 5;
    private static final int STATE_SCANED = 6;
    private static final int STATE_CONNECTING = 7;
    private static final int STATE_CONNECTED = 8;
    private static final int STATE_DISCOVERED = 9;
    private static final int STATE_TRANSFERING = 10;

    /**
     * Empty by default; preInit pushes the two names through the public setters.
     */
    protected String mTargetModule = "";
    protected String mTargetBleName = "";
    protected String mTargetBleMac = "";

    /**
     * Created by initHandler and nulled by closeHandler; while null, sendMessageDelayed silently
     * drops every message.
     */
    protected Handler mWifiHandler;
    /**
     * Created lazily in startWifiIO and closed and nulled in stopWifiIO, both synchronized on this
     * adapter.
     */
    private WifiIOManager mWifiIOManager;
    private Context mContext;
    private WifiDeviceOption mWifiDeviceOption;
    private WifiManager mWifiManager;
    private int WRITE_SIZE = 200;
    /**
     * Written from both the caller's thread and the handler thread.
     */
    private int mWifiState = STATE_NULL;
    /**
     * Code used for this class's own status messages; setStatusCode replaces it.
     */
    private int STATUS_CODE = 6301;
    private int MAX_MTU = 253;
    private byte[] mWritingdata;
    private static volatile boolean mWriting;
    /**
     * True when Wi-Fi was off at init or a connect attempt failed or timed out; MSG_CONNECT clears
     * it at the start of each attempt.
     */
    private boolean mIsConnectPending = false;
    private NetworkConnectChangedReceiver mReceive = null;
    /**
     * Hand-off between a caller blocked in reallyConnect or pauseThread and the handler thread;
     * open stays in effect until the next close.
     */
    private final ConditionVariable mBtCond = new ConditionVariable();
    private long lastedupdate = 0;

    /**
     * With a null option, mContext and mWifiDeviceOption stay unset.
     */
    public WifiDeviceAdapter(WifiDeviceOption option) {
        super(option);
        if (option != null) {
            this.mContext = option.getContext();
            this.mWifiDeviceOption = option;
        }
    }

    /**
     * Swaps only the option and context; the WifiManager, handler and receiver set up by init are
     * kept.
     */
    public void resetDeviceOption(WifiDeviceOption option) {
        super.resetDeviceOption(option);
        if (option != null) {
            this.mContext = option.getContext();
            this.mWifiDeviceOption = option;
        }
    }

    protected void preInit() {
        setTargetName(mTargetBleName);
        setTargetMac(mTargetBleMac);
    }

    /**
     * initWifi must run before registerWifiReceiver because the receiver calls getWifiEnabled,
     * which needs mWifiManager.
     */
    @Override
    public void init() {
        preInit();
        initWifi();
        initHandler();
        registerWifiReceiver();
    }




    /**
     * Returns false right away if init found no WifiManager or Wi-Fi is off. Otherwise the result
     * comes from mWifiIOManager.isConnected() after the handler finishes, not from ConnectWifi's
     * own return value.
     */
    @Override
    protected boolean reallyConnect() {
        BLog.w(TAG, "reallyConnect ## reallyConnect() ##");
        if (mWifiState == STATE_NULL) {
            BLog.w(TAG, "reallyConnect fail , mWifiState: " + mWifiState + " mIsConnectPending:" + mIsConnectPending + getExtras());
            return false;
        } else if (!getWifiEnabled()) {
            BLog.w(TAG, "reallyConnect getWifiEnabled : false " + getExtras());
            return false;
        }
        // Setting STATE_CONNECTING before posting lets MSG_CONNECT start IO and makes the receiver
        // ignore the transient disconnect broadcast.
        mWifiState = STATE_CONNECTING;
        // Closing first keeps an open left from an earlier call from letting block return at once.
        mBtCond.close();
        sendMessageDelayed(MSG_CONNECT, null, 0);
        // blocks until the handler thread finishes the connect attempt
        mBtCond.block();

        if (mWifiIOManager != null && mWifiIOManager.isConnected()) {
            BLog.w(TAG, "reallyConnect isConnected : true" + getExtras());
            mWifiState = STATE_CONNECTED;
            return true;
        }
        BLog.w(TAG, "reallyConnect isConnected : false" + getExtras());

        mWifiState = STATE_DISCONNECTED;
        return false;
    }

    /**
     * Opening the condition releases a caller blocked in reallyConnect; with mWifiIOManager now
     * null, that caller returns false.
     */
    @Override
    protected boolean reallyDisConnect() {
        BLog.w(TAG, "reallyDisConnect");
        mWifiState = STATE_DISCONNECTING;
        mIsConnectPending = false;
        stopScanWifiDevice();
        stopWifiIO();
        resumeThread();
        mWifiState = STATE_DISCONNECTED;
        return true;
    }

    /**
     * Reports true even when no IO manager exists and nothing is written.
     */
    @Override
    protected boolean reallyWriteData(byte[] data) {
        BLog.w(TAG, "reallyConnect ## reallyWriteData() ##");
        if (mWifiIOManager != null) {
            mWifiIOManager.write(data);
        }
        return true;
    }

    public boolean setConfigs() {
        return false;
    }


    /**
     * A null WifiManager leaves the state at STATE_NULL so reallyConnect refuses. Wi-Fi switched
     * off still reaches STATE_INITED, but with mIsConnectPending set.
     */
    private void initWifi() {
        QxNetworkMonitor.init(mContext);
        BLog.w(TAG, "initWifi mWifiState == " + mWifiState + getExtras());
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager == null) {
            mIsConnectPending = true;
            mWifiState = STATE_NULL;
            onStatusChangedToUser(STATUS_CODE, "System wifi Error" + getExtras());
        } else {
            BLog.w(TAG, "initWifi mWifiState getWifiEnabled()== " + getWifiEnabled()+ getExtras());
            if(!getWifiEnabled()){
                mIsConnectPending = true;
            }else {
                mIsConnectPending = false;
            }
            mWifiState = STATE_INITED;
        }
    }



    /**
     * Only arms the 50 s scan timeout and marks the state; when the timeout fires, the handler
     * stops the scan and opens mBtCond.
     */
    private void startScanWifiDevice() {
        BLog.w(TAG, "startScanBleDevice" + getExtras());

        if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
            sendMessageDelayed(MSG_SCAN_TIMEOUT, null, SCAN_WAIT_TIME);
            mWifiState = STATE_SCANING;
        }
    }

    /**
     * Acts only in STATE_SCANING: it cancels pending scan messages and notifies the user if Wi-Fi
     * is still on, but leaves mWifiState unchanged.
     */
    private void stopScanWifiDevice() {
        BLog.w(TAG, "stopScanWifiDevice ：" + mWifiState + getExtras());
        if (mWifiState == STATE_SCANING) {
            if (mWifiHandler != null) {
                mWifiHandler.removeMessages(MSG_REBOOT_SYSTEM_BT);
                mWifiHandler.removeMessages(MSG_SCAN_TIMEOUT);
            }
            if (mWifiManager == null) {
                return;
            }
            if (mWifiManager.isWifiEnabled()) {
                onStatusChangedToUser(STATUS_CODE, "bt stoped scan." + getExtras());
            }
        }
    }

    /**
     * Needs mWifiManager to be non-null; the status text carries the latest cached scan results.
     */
    private void finishScan() {
        mWifiState = STATE_SCANED;
        onStatusChangedToUser(STATUS_CODE, "wifi  find target: " + mWifiManager.getScanResults() + getExtras());
    }


    /**
     * resumeThread comes before closeHandler because, once the looper quits, nothing else would
     * open mBtCond for a blocked reallyConnect.
     */
    @Override
    public void destroy() {
        super.destroy();
        BLog.w(TAG, "destroy " + getExtras());
        mIsConnectPending = false;
        resumeThread();
        closeHandler();
        unregisterWifiReceiver();
    }

    private void closeWifi() {
        BLog.w(TAG, "closeWifi " + getExtras());
        if (mWifiManager != null) {
            mWifiManager.disconnect();
        }
        mWifiState = STATE_CLOSED;
    }

    /**
     * wifi io manager
     */
    private synchronized void startWifiIO() {
        BLog.w(TAG, "reallyConnect ## startWifiIO() ##");
        if (mWifiIOManager == null) {
            mWifiIOManager = new WifiIOManager();
        }
        mWifiIOManager.init(mWifiDeviceOption);
        mWifiIOManager.setListener(qxDeviceListener);
        BLog.w(TAG, "startWifiIO mWifiIOManager.isConnected() :" + mWifiIOManager.isConnected() + getExtras());
        if (mWifiIOManager.isConnected()) {
            mWifiIOManager.read();
            mWifiIOManager.write(null);
        }
    }

    /**
     * Synchronized with startWifiIO, so a disconnect cannot close the manager halfway through its
     * setup.
     */
    private synchronized void stopWifiIO() {
        BLog.w(TAG, "stopWifiIO" + getExtras());
        if (mWifiIOManager != null) {
            mWifiIOManager.close();
            mWifiIOManager = null;
        }
    }


    /**
     * Because any queued message with the same code is removed first, re-sending a timeout
     * restarts its countdown instead of adding a second one.
     */
    private void sendMessageDelayed(int what, Object obj, int delay) {
        if (mWifiHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            mWifiHandler.removeMessages(msg.what);
            mWifiHandler.sendMessageDelayed(msg, delay);
        }
    }




    /**
     * The action strings are the values of WifiManager's NETWORK_STATE_CHANGED_ACTION,
     * WIFI_STATE_CHANGED_ACTION and SCAN_RESULTS_AVAILABLE_ACTION constants.
     */
    private void registerWifiReceiver() {
        BLog.w(TAG, "registerWifiReceiver" + getExtras());
        if (mReceive == null) {
            mReceive = new NetworkConnectChangedReceiver();
        }
        if (mContext != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.STATE_CHANGE");
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
            mContext.registerReceiver(mReceive, intentFilter);
        }

    }

    /**
     * Uses the current mContext; afterwards mReceive is null, so a second call does nothing.
     */
    private void unregisterWifiReceiver() {
        BLog.w(TAG, "unregisterWifiReceiver" + getExtras());
        if (mReceive != null) {
            mContext.unregisterReceiver(mReceive);
            mReceive = null;
        }
    }

    /**
     * Skips the first and last byte and keeps a signed byte sum reduced by % 0xff. For middle
     * bytes 0x01, 0x02 the result is 3; a single middle byte 0x80 gives (byte)-128, and -128 % 255
     * stays -128.
     */
    private byte makeCheckSum(byte[] rawData) {
        byte sum = 0;
        for (int i = 1; i < rawData.length - 1; i++) {
            sum = (byte) (sum + rawData[i]);
            sum = (byte) (sum % 0xff);
        }
        return sum;
    }

    /**
     * handler thread
     */
    private void initHandler() {
        BLog.w(TAG, "initHandler mWifiHandler：" + mWifiHandler + getExtras());
        if (mWifiHandler == null) {
            HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            mWifiHandler = new Handler(handlerThread.getLooper(), mCallback);
        }
    }

    /**
     * Drops every queued message and quits the looper; a later init would start a fresh thread.
     */
    private void closeHandler() {
        BLog.w(TAG, "closeHandler mWifiHandler：" + mWifiHandler + getExtras());
        if (mWifiHandler != null) {
            mWifiHandler.removeCallbacksAndMessages(null);
            mWifiHandler.getLooper().quit();
            mWifiHandler = null;
        }
    }

    /**
     * Returns false after each message; the Handler is built only with this callback.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Each timeout marks the connection as pending and opens the condition, so a
                // thread blocked in reallyConnect returns instead of waiting forever.
                case MSG_SCAN_TIMEOUT:
                    BLog.w(TAG, "handleMessage: MSG_SCAN_TIMEOUT: " + SCAN_WAIT_TIME + getExtras());
                    stopScanWifiDevice();
                    onStatusChanged(STATUS_CODE, "bt scan timeout(" + SCAN_WAIT_TIME / 1000 + "s)");
                    mIsConnectPending = true;
                    if (mBtCond != null) {
                        mBtCond.open();
                    }
                    break;
                case MSG_CONNECT_TIMEOUT:
                    BLog.w(TAG, "handleMessage: MSG_CONNECT_TIMEOUT: " + CONNECT_WAIT_TIME + getExtras());
                    onStatusChanged(STATUS_CODE, "bt connect timeout(" + CONNECT_WAIT_TIME / 1000 + "s)");
                    mIsConnectPending = true;
                    if (mBtCond != null) {
                        mBtCond.open();
                    }
                    break;
                case MSG_DISCOVER_SERVICE_TIMEOUT:
                    BLog.w(TAG, "handleMessage: MSG_DISCOVER_SERVICE_TIMEOUT: " + DISCOVER_WAIT_TIME + getExtras());
                    onStatusChanged(STATUS_CODE, "bt discover service timeout(" + DISCOVER_WAIT_TIME / 1000 + "s)");
                    mIsConnectPending = true;
                    if (mBtCond != null) {
                        mBtCond.open();
                    }
                    break;
                case MSG_SET_NOTIFY_TIMEOUT:
                    BLog.w(TAG, "handleMessage: MSG_SET_NOTIFY_TIMEOUT: " + SET_NOTIFY_WAIT_TIME + getExtras());
                    onStatusChanged(STATUS_CODE, "bt set notify timeout(" + SET_NOTIFY_WAIT_TIME / 1000 + "s)");
                    mIsConnectPending = true;
                    if (mBtCond != null) {
                        mBtCond.open();
                    }
                    break;
                case MSG_START_SCAN:
                    startScanWifiDevice();
                    break;
                case MSG_STOP_SCAN:
                    finishScan();
                    break;
                // ConnectWifi blocks the handler thread, so queued timeouts wait behind it. The
                // state check under this adapter's lock skips IO if reallyDisConnect ran
                // meanwhile. mBtCond is opened on both the success and the failure path.
                case MSG_CONNECT:
                    mIsConnectPending = false;
                    boolean b = ConnectWifi();

                    BLog.w(TAG, "ConnectWifi result: " + b + getExtras());
                    if (b) {
                        synchronized (WifiDeviceAdapter.this) {
                            if (mWifiState == STATE_CONNECTING) {
                                startWifiIO();
                            }
                        }
                    } else {
                        mIsConnectPending = true;
                    }
                    resumeThread();
                    break;
                // Handled as a no-op; stopScanWifiDevice only removes this code from the queue.
                case MSG_REBOOT_SYSTEM_BT:
                    break;

                case MSG_START_MAIN_TASK:
                    mainTask();
                    break;
                // msg.obj must be a byte[], or the cast throws on the handler thread.
                case MSG_HANDLE_RAW_DATA:
                    byte[] data = (byte[]) msg.obj;
                    handleRawData(data);
                    break;

                // Opens mBtCond after setup, in the same way as MSG_CONNECT.
                case MSG_START_WIFI_IO:
                    startWifiIO();
                    resumeThread();
                    break;
            }
            return false;
        }
    };

    private void mainTask() {

    }

    /**
     * Bridges WifiIOManager callbacks to mListener. onDataChanged replaces the incoming source
     * with the option's data source, and device id and location reports are dropped.
     */
    private QxDeviceListener qxDeviceListener = new QxDeviceListener() {
        @Override
        public void onReportDeviceId(String deviceId) {

        }

        @Override
        public void onStatusChanged(int code, String message) {
            if (mListener != null) {
                mListener.onStatusChanged(code, message);
            }
        }

        @Override
        public void onDataChanged(byte[] data, int dataSource) {
            if (mListener != null && mWifiDeviceOption != null) {
                mListener.onDataChanged(data, mWifiDeviceOption.getDataSource());
            }

        }

        @Override
        public void onNmeaChanged(String nmea, boolean isSuccess) {

            if (mListener != null) {
                mListener.onNmeaChanged(nmea, isSuccess);
            }

        }

        @Override
        public void onLocationChanged(QxLocation location) {

        }
    };

    @Override
    public void disconnect() {
        super.disconnect();
    }

    @Override
    public void parseRawData(byte[] allData, int dataSource) {
        super.parseRawData(allData, dataSource);
    }

    /**
     * A data source of 1 passes bytes straight to onDataChanged with source 1; any other value
     * goes to the base parseRawData with source 2.
     */
    @Override
    public void handleRawData(byte[] rawData) {
        if (mWifiDeviceOption != null && mWifiDeviceOption.getDataSource() == 1) {
            onDataChanged(rawData, 1);
        } else {
            parseRawData(rawData, 2);
        }
    }

    /**
     * Registered on mContext by registerWifiReceiver and removed by unregisterWifiReceiver; its
     * callbacks run on the main thread.
     */
    class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // WifiInfo.getSSID usually returns the name in double quotes, so both the raw and
                // the unquoted form are compared: option "abc" matches "\"abc\"".
                case "android.net.wifi.STATE_CHANGE":
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info != null) {
                        boolean wifiIsConnected = info.isConnected();
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                        String ssid = connectionInfo.getSSID();
                        if (wifiIsConnected) {
                            if (mWifiDeviceOption.getSSID().equals(ssid) || mWifiDeviceOption.getSSID().equals(ssid.replaceAll("\"", ""))) {
                                BLog.w(TAG, "NETWORK_STATE_CHANGED isWifiConnected ：" + wifiIsConnected);
                                onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_CONNECT_RECOVERY.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_CONNECT_RECOVERY.getMessage());
                            }
                        } else {
                            // Disconnected with Wi-Fi off reports power-off. Otherwise a drop
                            // during STATE_CONNECTING, or while still on the target SSID, is
                            // ignored, and only leaving for another network reports a lost
                            // connection.
                            if(!getWifiEnabled()){
                                BLog.w(TAG, "wifi is power off now......");
                                onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_WIFI_POWEROFF.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_WIFI_POWEROFF.getMessage());
                                return;
                            }
                            else {
                                BLog.w(TAG, "wifi is changed  mWifiDeviceOption.getSSID()："+mWifiDeviceOption.getSSID()+"  ssid："+ssid);
                                if (mWifiState == STATE_CONNECTING || mWifiDeviceOption.getSSID().equals(ssid) || mWifiDeviceOption.getSSID().equals(ssid.replaceAll("\"", ""))) {
                                    return;
                                }
                                BLog.w(TAG, "wifi is changed  now......");
                                onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_CONNECT_LOST.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_CONNECT_LOST.getMessage());
                            }
                        }
                    }
                    break;
                // A missing extra yields -1, which matches no branch; only WIFI_STATE_DISABLING
                // produces a status, the others are just logged.
                case "android.net.wifi.WIFI_STATE_CHANGED":
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                    BLog.w(TAG, "wifiState:" + wifiState);
                    if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
                        onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_WIFI_POWEROFF.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_WIFI_POWEROFF.getMessage());
                        BLog.w(TAG, "wifiState:WIFI_STATE_DISABLING");
                    } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                        BLog.w(TAG, "wifiState:WIFI_STATE_DISABLED");
                    } else if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
                        BLog.w(TAG, "wifiState:WIFI_STATE_ENABLING");
                    } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                        BLog.w(TAG, "wifiState:WIFI_STATE_ENABLED");
                    } else if (wifiState == WifiManager.WIFI_STATE_UNKNOWN) {
                        BLog.w(TAG, "wifiState:WIFI_STATE_UNKNOWN");
                    }
                    break;
                // Scan-result broadcasts are received but not acted on.
                case "android.net.wifi.SCAN_RESULTS":

                    break;


            }
        }
    }

    /**
     * An interrupt is printed and swallowed, and the thread's interrupt flag stays cleared.
     */
    protected void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setTargetName(String bleName) {
        mTargetBleName = bleName;
    }

    public void setTargetMac(String bleMac) {
        mTargetBleMac = bleMac;
    }


    public void setWriteSize(int size) {
        WRITE_SIZE = size;
    }

    public void setStatusCode(int code) {
        STATUS_CODE = code;
    }

    public void setMaxMtu(int mtu) {
        MAX_MTU = mtu;
    }


    /**
     * Reports false until initWifi has obtained a WifiManager.
     */
    public boolean getWifiEnabled() {
        if (mWifiManager != null) {
            return mWifiManager.isWifiEnabled();
        }
        return false;
    }

    /**
     * Calls WifiManager only when the requested state differs from the current one.
     */
    private void setWifiEnabled(boolean enabled) {
        if (mWifiManager != null) {
            if (enabled) {
                if (!mWifiManager.isWifiEnabled()) {
                    mWifiManager.setWifiEnabled(true);
                }
            } else {
                if (mWifiManager.isWifiEnabled()) {
                    mWifiManager.setWifiEnabled(false);
                }
            }
        }
    }


    /**
     * Needs init to have run, because it reads mWifiManager and mWifiDeviceOption without null
     * checks. It filters the cached scan results by the option's SSID, and WifiUtil makes the
     * connect attempt from the filtered entry.
     */
    public boolean ConnectWifi() {
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        SimpleWifiBean simpleWifiBean = WifiUtil.FilterTargetWifi(mContext, scanResults, mWifiDeviceOption.getSSID());
        return WifiUtil.connectTargetWifi(mContext, simpleWifiBean, mWifiDeviceOption);
    }


    /**
     * Closes and then blocks, so the caller waits until the next resumeThread or handler-side
     * open.
     */
    public void pauseThread() {
        if (mBtCond != null) {
            mBtCond.close();
            mBtCond.block();
        }

    }

    /**
     * The open persists, so a later block without an intervening close returns at once.
     */
    public void resumeThread() {
        if (mBtCond != null) {
            mBtCond.open();
        }
    }

    /**
     * False whenever no IO manager exists, for example after a disconnect.
     */
    public boolean isIoNormal() {
        BLog.w(TAG, "reallyConnect ## isIoNormal() ##");
        if (mWifiIOManager != null) {
            return mWifiIOManager.isIoNormal();
        }
        return false;
    }

    /**
     * Log suffix of process id, thread id and uid, which shows whether a line came from the caller
     * or the handler thread.
     */
    private String getExtras() {
        return "  getExtras  " + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-" + android.os.Process.myUid();
    }


}
