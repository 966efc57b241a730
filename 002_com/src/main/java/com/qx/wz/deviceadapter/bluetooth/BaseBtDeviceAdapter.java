/*
 * Finds and tracks one Bluetooth device picked by MAC address or name, and reports progress and
 * failures to the caller as status messages. init() gets the system adapter, asking for it to be
 * enabled if it is off, then starts a HandlerThread for timeouts and registers a broadcast
 * receiver, so it must run before startScan. startScan starts classic discovery and arms a 50 s
 * timeout; the receiver takes the first matching ACTION_FOUND device and stops the scan, and
 * ACTION_DISCOVERY_FINISHED then moves to startConnectBt, which arms a 20 s connect timeout. Each
 * timeout reports a status and opens mBtCond, releasing a thread parked in pauseThread; destroy
 * undoes init and also releases any waiting thread.
 */
package com.qx.wz.deviceadapter.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.qx.wz.bizutils.BLog;
import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.deviceadapter.internal.AbDeviceAdapter;
import com.qx.wz.xutils.StringUtil;

import java.util.concurrent.ExecutorService;

public class BaseBtDeviceAdapter extends AbDeviceAdapter {

    /**
     * Timeout message codes and adapter states are separate value spaces; the states roughly
     * follow the order init, scan, connect, transfer.
     */
    private static final String TAG = "BaseBtDeviceAdapter";
    private static final int MSG_SCAN_TIMEOUT = 1;
    private static final int MSG_CONNECT_TIMEOUT = 2;
    private static final int MSG_DISCOVER_SERVICE_TIMEOUT = 3;
    private static final int MSG_SET_NOTIFY_TIMEOUT = 4;
    public static final int STATE_NULL = 0;
    public static final int STATE_DISCONNECTED = 1;
    public static final int STATE_CLOSED = 2;
    public static final int STATE_INITED = 3;
    public static final int STATE_SCANING = 4;
    public static final int STATE_SCANED = 5;
    public static final int STATE_CONNECTING = 6;
    public static final int STATE_CONNECTED = 7;
    public static final int STATE_DISCOVERED = 8;
    public static final int STATE_TRANSFERING = 9;

    private static final int MSG_START_SCAN = 5;
    private static final int MSG_STOP_SCAN = 6;
    private static final int MSG_START_CONNECT = 7;
    private static final int MSG_STOP_CONNECT = 8;
    private static final int MSG_REBOOT_SYSTEM_BT = 9;
    private static final int MSG_START_MAIN_TASK = 10;
    private static final int MSG_HANDLE_RAW_DATA = 11;

    /**
     * Delays in milliseconds, so 50000 is the 50 s and 20000 the 20 s quoted in the timeout status
     * texts.
     */
    private static final int SCAN_WAIT_TIME = 50000;
    private static final int CONNECT_WAIT_TIME = 20000;
    private static final int DISCOVER_WAIT_TIME = 20000;
    private static final int SET_NOTIFY_WAIT_TIME = 20000;
    /**
     * Match targets for discovery; never left null by the constructor, so the equals calls in the
     * receiver have a string to compare.
     */
    protected String mTargetName = "";
    protected String mTargetModule = "";
    protected String mTargetMac = "";
    protected Handler mBtHandler;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBluetoothLeScanner;
    private BluetoothGatt mBluetoothGatt;
    private BtBroadcastReceiver mReceive;
    private ExecutorService mSendThread;

    private Context mContext;
    private static volatile boolean mWriting;
    /**
     * Written by the receiver when a match is found and cleared by startScan and disconnectBt;
     * volatile so every thread reading it sees the latest device.
     */
    private volatile BluetoothDevice mTargetDevice = null;

    private static volatile BaseBtDeviceAdapter sInstance;
    private BluetoothGattService mBluetoothGattService;

    private byte[] mWritingdata;
    private int WRITE_SIZE = 200;
    /**
     * Current STATE_* value, read by getState and isConnected.
     */
    private int mBtState = 0;
    /**
     * Code attached to this class's own scan, connect and error status reports.
     */
    private int STATUS_CODE = 6303;
    /**
     * Set true whenever the adapter cannot be used yet or a step timed out or Bluetooth turned
     * off; cleared only when initBt finds the adapter already enabled.
     */
    private boolean mIsConnectPending = false;

    private BtDeviceOption mBtDeviceOption;

    /**
     * Reads BTNAME and BTMAC from the option's extras; a missing or blank value becomes an empty
     * string. With a null option the context stays unset, so the receiver is never registered.
     */
    public BaseBtDeviceAdapter(BtDeviceOption option) {
        super(option);
        mReceive = new BtBroadcastReceiver();

        if (option != null) {
            mContext = option.getContext();
            mBtDeviceOption = option;

            Bundle bundle = mBtDeviceOption.getExtra();
            if (bundle != null) {
                mTargetName = bundle.getString("BTNAME");
                mTargetMac = bundle.getString("BTMAC");

                mTargetName = StringUtil.isNotBlank(mTargetName) ? mTargetName : "";
                mTargetMac = StringUtil.isNotBlank(mTargetMac) ? mTargetMac : "";
            }
        }

    }

    /**
     * Swaps context and option only; the target name and MAC from the first option are kept.
     */
    public void resetDeviceOption(BtDeviceOption option) {
        super.resetDeviceOption(option);
        if (option != null) {
            mContext = option.getContext();
            mBtDeviceOption = option;
        }
    }

    /**
     * Order matters: the adapter must exist before scanning, and the handler must exist before any
     * timeout can be armed.
     */
    @Override
    public void init() {

        preInit();
        initBt();
        initHandler();
        registerBluetoothReceiver();
    }

    protected void preInit() {
    }

    /**
     * Enabling is asynchronous, so a disabled adapter still ends in STATE_INITED with a connect
     * pending; the receiver's STATE_ON report signals when it is ready. A device with no adapter
     * gets STATE_NULL.
     */
    private void initBt() {
        BLog.w(TAG, "initBt mBtState == " + mBtState);

        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                onStatusChangedToUser(STATUS_CODE, "bt enabling");
                mBluetoothAdapter.enable();
                mIsConnectPending = true;
            } else {
                mIsConnectPending = false;
            }
            mBtState = STATE_INITED;
        } else {
            mIsConnectPending = true;
            setState(STATE_NULL);
            onStatusChangedToUser(STATUS_CODE, "System bt Error");
        }
    }

    /**
     * Returns false without scanning when no target is set or Bluetooth is off. Calling stopScan
     * first cancels any running discovery and old timeout, so each call restarts the 50 s window.
     */
    public boolean startScan() {
        BLog.w(TAG, "startScan mTargetName: "+mTargetName+" mTargetMac"+mTargetMac);
        // At least one of MAC or name must be non-blank. Found devices are matched by the MAC,
        // or by the name when no MAC is given.
        if (StringUtil.isBlank(mTargetMac) && StringUtil.isBlank(mTargetName)) {
            onStatusChangedToUser(STATUS_CODE, "Bt mac && name both empty!");
            return false;
        }
        mTargetDevice = null;
        if (mBluetoothAdapter.isEnabled()) {
            stopScan();
            BLog.w(TAG, " startDiscovery: ");
            setState(STATE_SCANING);
            mBluetoothAdapter.startDiscovery();
            setScanTimeout(SCAN_WAIT_TIME);
            return true;
        }
        onStatusChangedToUser(STATUS_CODE, "Bt is disable");
        return false;
    }

    /**
     * Also used as the normal end of a scan: once a match is found it reports the target, and
     * STATE_SCANED cancels the scan timeout again through setState.
     */
    public void stopScan() {
        BLog.w(TAG, "stopScan mBtState \uFF1A" + mBtState);

        if (mBtHandler != null) {
            mBtHandler.removeMessages(MSG_SCAN_TIMEOUT);
        }

        if (mBluetoothAdapter.isDiscovering()) {
            BLog.w(TAG, " stopScan: ");
            mBluetoothAdapter.cancelDiscovery();
        }

        if (mTargetDevice != null) {
            onStatusChangedToUser(STATUS_CODE, "bt  find target bluetooth: "+mTargetName);
        }
        setState(STATE_SCANED);
    }

    /**
     * Only records the connecting state and arms the 20 s connect timeout; the device argument is
     * not used here and no connection is opened.
     */
    public boolean startConnectBt(BluetoothDevice bluetoothDevice) {
        mBtState = STATE_CONNECTING;
        setConnectTimeout(CONNECT_WAIT_TIME);

        return true;
    }

    /**
     * resumeThread runs first so a thread blocked in pauseThread is not left waiting while the
     * handler and receiver are torn down.
     */
    @Override
    public void destroy() {
        super.destroy();
        BLog.w(TAG, "destroy ");
        resumeThread();
        closeBt();
        closeHandler();
        unregisterBluetoothReceiver();
    }

    private void closeBt() {
        BLog.w(TAG, "closeBt ");
        setState(STATE_CLOSED);
    }

    /**
     * Clearing the target lets a later ACTION_FOUND match again.
     */
    public void disconnectBt() {
        if (mTargetDevice != null) {
            mTargetDevice = null;
        }
        setState(STATE_DISCONNECTED);
    }

    /**
     * Removing pending messages with the same code first means re-arming a timeout restarts its
     * countdown instead of queueing a second one. Without a handler, before init or after destroy,
     * nothing is sent.
     */
    private void sendMessageDelayed(int what, Object obj, int delayTime) {
        if (mBtHandler != null) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = obj;
            mBtHandler.removeMessages(what);
            mBtHandler.sendMessageDelayed(message, delayTime);
        }
    }

    private void removeMessageDelayed(int what) {
        if (mBtHandler != null) {
            mBtHandler.removeMessages(what);
        }
    }

    /**
     * Recreates the receiver if destroy cleared it, so init can run again after destroy.
     */
    private void registerBluetoothReceiver() {
        BLog.w(TAG, "registerBluetoothReceiver");

        if (mReceive == null) {
            mReceive = new BtBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");

        if (mContext != null) {
            mContext.registerReceiver(mReceive, intentFilter);
        }

    }

    /**
     * The catch covers the case where the receiver was never registered, for example when the
     * context was null at init.
     */
    private void unregisterBluetoothReceiver() {
        BLog.w(TAG, "unregisterBluetoothReceiver");
        if (mReceive != null) {

            if (mContext != null) {
                try {
                    mContext.unregisterReceiver(mReceive);
                } catch (IllegalArgumentException e) {
                    BLog.w(TAG, "unregisterBluetoothReceiver: receiver not registered");
                }
            }
            mReceive = null;
        }
    }

    /**
     * Timeout callbacks run on this dedicated thread, not the caller's; a second init reuses the
     * existing handler.
     */
    private void initHandler() {

        BLog.w(TAG, "initHandler mBtHandler：" + mBtHandler);
        if (mBtHandler == null) {
            HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            mBtHandler = new Handler(handlerThread.getLooper(), mCallback);
        }

    }

    /**
     * Drops every pending timeout before quitting the looper, so no timeout fires after destroy;
     * the handler is cleared so the next init builds a new thread.
     */
    private void closeHandler() {

        BLog.w(TAG, "closeHandler mBtHandler：" + mBtHandler);
        if (mBtHandler != null) {
            mBtHandler.removeCallbacksAndMessages(null);
            mBtHandler.getLooper().quit();
            mBtHandler = null;
        }
    }

    @Override
    public void disconnect() {
        super.disconnect();
        resumeThread();
        setState(STATE_DISCONNECTED);
    }

    /**
     * The base adapter opens no connection and writes no data; these hooks all return false.
     */
    @Override
    protected boolean reallyConnect() {
        return false;
    }

    /**
     * True only in STATE_CONNECTED.
     */
    @Override
    public boolean isConnected() {
        Log.w(TAG, "isConnected getState == " + getState());
        return getState() == STATE_CONNECTED;
    }

    @Override
    protected boolean reallyDisConnect() {
        return false;
    }

    @Override
    protected boolean reallyWriteData(byte[] buffer) {
        return false;
    }

    public boolean readFwVersion(BluetoothGatt gatt) {
        return false;
    }

    @Override
    public void parseRawData(byte[] rawData, int dataSrcType) {
        super.parseRawData(rawData, dataSrcType);
    }

    /**
     * With data source 1 the bytes go to the listener unparsed as type 1; otherwise, or with no
     * option, they are parsed as type 2.
     */
    @Override
    public void handleRawData(byte[] rawData) {
        if (mBtDeviceOption != null) {
            if (mBtDeviceOption.getDataSource() == 1) {
                onDataChanged(rawData, 1);
                return;
            }
        }
        parseRawData(rawData, 2);
    }

    /**
     * Each timeout reports a status, marks a connect as pending and opens mBtCond. Returning false
     * lets the Handler's own handleMessage run as well.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCAN_TIMEOUT:
                    BLog.w(TAG, "handleMessage: MSG_SCAN_TIMEOUT: " + SCAN_WAIT_TIME);
                    stopScan();
                    onStatusChanged(STATUS_CODE, "bt scan timeout(50s)");
                    mIsConnectPending = true;
                    resumeThread();
                    break;
                case MSG_CONNECT_TIMEOUT:
                    BLog.w(TAG, "handleMessage: MSG_CONNECT_TIMEOUT: " + CONNECT_WAIT_TIME);
                    onStatusChanged(STATUS_CODE, "bt connect timeout(20s)");
                    mIsConnectPending = true;
                    resumeThread();
                    break;
                case MSG_DISCOVER_SERVICE_TIMEOUT:
                    BLog.w(TAG, "handleMessage: MSG_DISCOVER_SERVICE_TIMEOUT: " + DISCOVER_WAIT_TIME);
                    onStatusChanged(STATUS_CODE, "bt discover service timeout(20s)");
                    mIsConnectPending = true;
                    resumeThread();
                    break;
                case MSG_SET_NOTIFY_TIMEOUT:
                    BLog.w(TAG, "handleMessage: MSG_SET_NOTIFY_TIMEOUT: " + SET_NOTIFY_WAIT_TIME);
                    onStatusChanged(STATUS_CODE, "bt set notify timeout(20s)");
                    mIsConnectPending = true;
                    resumeThread();
                    break;
                case MSG_START_MAIN_TASK:
                    mainTask();
                    break;
                case MSG_START_SCAN:
                    startScan();
                    break;
                case MSG_STOP_SCAN:
                    stopScan();
                    break;
            }
            return false;
        }
    };

    /**
     * Receives Bluetooth broadcasts for adapter power, discovery results and connection state.
     * Only power changes, found devices and discovery finishing change this adapter; the other
     * actions are only logged.
     */
    private class BtBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (bluetoothState) {
                        case BluetoothAdapter.STATE_OFF:
                            mIsConnectPending = true;
                            onStatusChangedToUser(QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_WIFI_POWEROFF.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_WIFI_POWEROFF.getMessage());
                            break;
                        case BluetoothAdapter.STATE_ON:
                            onStatusChangedToUser(QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_CONNECT_RECOVERY.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_CONNECT_RECOVERY.getMessage());
                            break;
                    }
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    //蓝牙搜索到设备
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The first match wins; later found devices are ignored until the target is
                    // cleared.
                    if (mTargetDevice != null) {
                        break;
                    }
                    if (device != null) {
                        BLog.w(TAG, "ACTION_FOUND device.getAddress() : " + device.getAddress() + " device.getName()：" + device.getName());

                        // Matching is an exact, case-sensitive comparison with the full address
                        // string, or with the name when the target has no address.
                        if (device.getAddress().equals(mTargetMac)
                                || (StringUtil.isBlank(mTargetMac) && mTargetName.equals(device.getName()))) {
                            mTargetDevice = device;
                            stopScan();
                        }
                    }
                    break;

                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    BLog.w(TAG, "ACTION_DISCOVERY_STARTED : ");
                    break;

                // Stopping discovery after a match ends up here, so a found target goes straight
                // to startConnectBt; a scan that ends without a match reports not found.
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    BLog.w(TAG, "ACTION_DISCOVERY_FINISHED: ");
                    if (mTargetDevice != null) {
                        startConnectBt(mTargetDevice);
                    } else {
                        onStatusChanged(STATUS_CODE, "bt device not found");
                    }
                    break;
                case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                    int blueToothState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
                    BLog.w(TAG, "ACTION_CONNECTION_STATE_CHANGED: bluetoothState : " + blueToothState);
                    switch (blueToothState) {
                        case BluetoothProfile.STATE_CONNECTED:
                            BLog.w(TAG, "STATE_CONNECTED");
                            break;
                        case BluetoothProfile.STATE_CONNECTING:
                            BLog.w(TAG, "STATE_CONNECTING");
                            break;
                        case BluetoothProfile.STATE_DISCONNECTED:
                            BLog.w(TAG, "STATE_DISCONNECTED");
                            break;
                        case BluetoothProfile.STATE_DISCONNECTING:
                            BLog.w(TAG, "STATE_DISCONNECTING");
                            break;
                        default:
                            BLog.w(TAG, "DEFAULT");
                    }
                    break;

            }
        }

    }

    private void mainTask() {

    }

    /**
     * An interrupt ends the wait early; the exception is printed and not rethrown.
     */
    protected void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the next startScan and receiver match; unlike the constructor, no blank-to-empty
     * step is applied.
     */
    public void setTargetName(String targetName) {

        mTargetName = targetName;
    }

    public void setTargetMac(String targetMac) {
        this.mTargetMac = targetMac;
    }

    public int getState() {
        return mBtState;
    }

    /**
     * Reaching STATE_SCANED cancels the scan timeout and STATE_CONNECTED the connect timeout;
     * other states leave pending timeouts alone.
     */
    public void setState(int state) {
        Log.w(TAG, "setState state == " + state);
        mBtState = state;
        if (state == STATE_SCANED) {
            removeMessageDelayed(MSG_SCAN_TIMEOUT);
        }
        if (state == STATE_CONNECTED) {
            removeMessageDelayed(MSG_CONNECT_TIMEOUT);
        }
    }

    /**
     * Closing before blocking means an earlier open does not let the caller through; it waits
     * until the next resumeThread, such as from a timeout, disconnect or destroy.
     */
    public void pauseThread() {
        if (mBtCond != null) {
            mBtCond.close();
            mBtCond.block();
        }
    }

    /**
     * Once opened, the condition stays open, so a later block returns at once unless pauseThread
     * closes it again.
     */
    public void resumeThread() {
        if (mBtCond != null) {
            mBtCond.open();
        }
    }

    /**
     * These re-arm through sendMessageDelayed, replacing any pending timeout of the same kind.
     */
    public void setScanTimeout(int scanTime) {
        sendMessageDelayed(MSG_SCAN_TIMEOUT, null, scanTime);
    }

    public void setConnectTimeout(int time) {
        sendMessageDelayed(MSG_CONNECT_TIMEOUT, null, time);
    }

    public void setDiscoveryTimeout(int time) {
        sendMessageDelayed(MSG_DISCOVER_SERVICE_TIMEOUT, null, time);
    }

    /**
     * Shared gate between pauseThread and resumeThread.
     */
    private final ConditionVariable mBtCond = new ConditionVariable();

}
