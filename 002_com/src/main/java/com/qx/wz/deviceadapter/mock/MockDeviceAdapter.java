/*
 * Simulates a device adapter without real hardware. init marks the mock ready and starts a
 * background Handler thread. reallyConnect posts a connect message to that thread and blocks the
 * caller on a ConditionVariable until the thread opens it. On connect, the thread starts a
 * MockIOManager from the stored option, and its listener forwards status, data and NMEA to this
 * adapter's listener. Timeout messages also open the condition, but they set a pending flag that
 * makes later connects fail until a connect message, reallyDisConnect or destroy clears it.
 */
package com.qx.wz.deviceadapter.mock;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.qx.wz.bizutils.PLog;
import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.deviceadapter.QxDeviceListener;
import com.qx.wz.deviceadapter.internal.AbDeviceAdapter;

/**
 * Mock类
 */
public class MockDeviceAdapter extends AbDeviceAdapter {
    private static final String TAG = "MockDeviceAdapter";
    private static volatile boolean mWriting;
    private byte[] mWritingdata;
    protected String mTargetModule = "";
    protected String mTargetBleName = "";
    protected String mTargetBleMac = "";
    /**
     * Bluetooth Config
     */
    private static final int SCAN_REBOOT_STSTEM_BT_WAIT_TIME = 8000;//8s
    private static final int SCAN_WAIT_TIME = 50000;//50s
    private static final int CONNECT_WAIT_TIME = 20000;//20s
    private static final int DISCOVER_WAIT_TIME = 20000;//20s
    private static final int SET_NOTIFY_WAIT_TIME = 20000;//20s
    private Context mContext;
    protected Handler mMockHandler;
    private MockIOManager mMockIOManager;
    private int WRITE_SIZE = 200;
    /**
     * Message codes handled by mCallback on the handler thread; sendMessageDelayed keeps at most
     * one queued message per code.
     */
    private static final int MSG_SCAN_TIMEOUT = 1;
    private static final int MSG_CONNECT_TIMEOUT = 2;
    private static final int MSG_DISCOVER_SERVICE_TIMEOUT = 3;
    private static final int MSG_SET_NOTIFY_TIMEOUT = 4;
    private static final int MSG_START_SCAN = 5;
    private static final int MSG_STOP_SCAN = 6;
    private static final int MSG_CONNECT = 7;
    private static final int MSG_REBOOT_SYSTEM_BT = 8;
    private static final int MSG_START_MAIN_TASK = 9;
    private static final int MSG_HANDLE_RAW_DATA = 10;
    private static final int MSG_START_WIFI_IO = 11;
    /**
     * States for mMockState. This class sets NULL at start, INITED, SCANING, SCANED and
     * DISCONNECTED; reallyConnect only checks that the state is not NULL.
     */
    private static final int STATE_NULL = 0;
    private static final int STATE_DISCONNECTED = 1;
    private static final int STATE_CLOSED = 2;
    private static final int STATE_INITED = 3;
    private static final int STATE_SCANING = 4;
    private static final int STATE_SCANED = 5;
    private static final int STATE_CONNECTED = 6;
    private static final int STATE_DISCOVERED = 7;
    private static final int STATE_TRANSFERING = 8;
    private int mMockState = STATE_NULL;
    /**
     * Status code reported with the scan-finished and timeout messages; it stays 6301 until
     * setStatusCode changes it.
     */
    private int STATUS_CODE = 6301;
    /**
     * Set by each timeout message; while it is true, reallyConnect returns false without posting a
     * connect.
     */
    private boolean mIsConnectPending = false;
    /**
     * Gate that the caller of reallyConnect or pauseThread waits on; the handler thread opens it
     * on connect or timeout, and resumeThread opens it too.
     */
    private final ConditionVariable mBtCond = new ConditionVariable();
    private MockDeviceOption mMockDeviceOption;
    private long lastedupdate = 0L;

    /**
     * A null option leaves mContext and mMockDeviceOption unset.
     */
    public MockDeviceAdapter(MockDeviceOption option) {
        super(option);
        if (option != null) {
            this.mContext = option.getContext();
            this.mMockDeviceOption = option;
        }
    }

    /**
     * Same as the constructor, except that a null option keeps the previous context and option.
     */
    public void resetDeviceOption(MockDeviceOption option) {
        super.resetDeviceOption(option);
        if (option != null) {
            this.mContext = option.getContext();
            this.mMockDeviceOption = option;
        }
    }

    protected void preInit() {
        this.setTargetName(mTargetBleName);
        this.setTargetMac(mTargetBleMac);
    }

    @Override
    public void init() {
        // preInit runs first, then the state becomes INITED, then the handler thread starts;
        // reallyConnect needs both the non-NULL state and the handler.
        this.preInit();
        initMock();
        initHandler();
    }

    /**
     * Connect
     */
    @Override
    protected boolean reallyConnect() {
        // Refuses when init has not run or when a timeout has left a connect pending.
        if (mMockState != STATE_NULL && !mIsConnectPending) {
            // Closing before posting makes the block below wait for this connect, since a
            // ConditionVariable stays open after an earlier open.
            mBtCond.close();
            sendMessageDelayed(MSG_CONNECT, null, 0);
            // Blocks the calling thread with no time limit until MSG_CONNECT, any timeout message,
            // reallyDisConnect, destroy or resumeThread opens the condition.
            mBtCond.block();
            PLog.w(TAG, "reallyConnect mMockIOManager : " + mMockIOManager);
            // The IO manager decides the result: true for mock type 0, and true for type 1 only if
            // the file could be opened.
            return mMockIOManager != null && mMockIOManager.isConnected();
        } else {
            PLog.w(TAG, "reallyConnect fail , mMockState: " + mMockState);
            return false;
        }
    }

    /**
     * disconnected
     */
    @Override
    protected boolean reallyDisConnect() {
        PLog.w(TAG, "reallyDisConnect");
        // Clears the timeout flag so reallyConnect can try again, and releases any caller still
        // blocked in reallyConnect.
        mIsConnectPending = false;
        // This only removes queued scan messages while the state is SCANING; the state itself is
        // left as it is.
        stopScanMockDevice();
        stopMockIO();
        resumeThread();
        return true;
    }

    /**
     * writeCommand
     *
     * @param data 要发送的内容
     */
    @Override
    protected boolean reallyWriteData(byte[] data) {
        // Before the first connect there is no IO manager and the data is not written; the result
        // is true either way.
        if (null != mMockIOManager) {
            mMockIOManager.write(data);
        }
        return true;
    }

    /**
     * Init Mock
     */
    private void initMock() {
        /**
         * 启动模拟设备，此时只更新状态
         */
        mMockState = STATE_INITED;
    }

    /**
     * 开始扫描模拟设备
     */
    private void startScanMockDevice() {
        PLog.w(TAG, "startScanBleDevice");
        // Schedules the 50 s scan timeout, which marks the connect pending and releases a waiting
        // caller unless stopScanMockDevice removes it first.
        sendMessageDelayed(MSG_SCAN_TIMEOUT, null, SCAN_WAIT_TIME);
        mMockState = STATE_SCANING;
    }

    /**
     * stopScanMockDevice
     */
    private void stopScanMockDevice() {
        PLog.w(TAG, "stopScanMockDevice ：" + mMockState);
        // Removal happens only in SCANING; in any other state, queued scan timeouts stay in the
        // queue.
        if (mMockState == STATE_SCANING) {
            if (mMockHandler != null) {
                mMockHandler.removeMessages(MSG_REBOOT_SYSTEM_BT);
                mMockHandler.removeMessages(MSG_SCAN_TIMEOUT);
            }
        }
    }

    /**
     * finishScan
     */
    private void finishScan() {
        mMockState = STATE_SCANED;
        onStatusChangedToUser(STATUS_CODE, "Mock find target: ");
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // The condition is released before the looper quits, so a thread blocked in reallyConnect
        // or pauseThread returns.
        super.destroy();
        PLog.w(TAG, "destroy ");
        mIsConnectPending = false;
        resumeThread();
        closeHandler();
    }

    /**
     * 启动模拟服务
     */
    private void startMockIO() {
        // One IO manager is reused across connects. Each call re-runs its init with the current
        // option, which resets the connected flag, and then starts reading.
        if (mMockIOManager == null) {
            mMockIOManager = new MockIOManager();
        }
        mMockIOManager.init(mMockDeviceOption);
        mMockIOManager.setListener(qxDeviceListener);
        mMockIOManager.read();
        PLog.w(TAG, "startMockIO mMockIOManager.isConnected() :" + mMockIOManager.isConnected());
    }

    private void stopMockIO() {
        PLog.w(TAG, "stopMockIO");
        if (mMockIOManager != null) {
            mMockIOManager.close();
        }
    }

    /**
     * Does nothing when the handler is absent, that is, before init or after destroy.
     */
    private void sendMessageDelayed(int what, Object obj, int delayMs) {
        if (mMockHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            mMockHandler.removeMessages(what); //先清空以前得 再发这个
            mMockHandler.sendMessageDelayed(msg, delayMs);
        }
    }

    /**
     * Adds bytes from index 1 up to, but not including, the last byte, wrapping as a signed byte.
     * For example, {0x00, 0x10, 0x20, 0x00} gives 0x30.
     */
    private byte makeCheckSum(byte[] data) {
        byte checksum = 0;
        for (int i = 1; i < data.length - 1; i++) {
            checksum += data[i];
            checksum %= 255;
        }
        return checksum;
    }

    /**
     * The thread is created only once. After closeHandler sets the field to null, a later init
     * starts a new one.
     */
    private void initHandler() {
        PLog.w(TAG, "initHandler mMockHandler：" + mMockHandler);
        if (mMockHandler == null) {
            HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            mMockHandler = new Handler(handlerThread.getLooper(), mCallback);
        }

    }

    private void closeHandler() {
        PLog.w(TAG, "closeHandler mMockHandler：" + mMockHandler);
        if (mMockHandler != null) {
            mMockHandler.removeCallbacksAndMessages(null);
            // Quitting the looper ends the handler thread, and messages posted afterwards are
            // skipped because the field is null.
            mMockHandler.getLooper().quit();
            mMockHandler = null;
        }
    }

    /**
     * Runs on the handler thread. Returning false lets the Handler's own handleMessage run as
     * well, which for a plain Handler does nothing.
     */
    private Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCAN_TIMEOUT:
                    PLog.w(TAG, "handleMessage: MSG_SCAN_TIMEOUT: " + SCAN_WAIT_TIME);
                    stopScanMockDevice();
                    onStatusChanged(STATUS_CODE, "bt scan timeout(50s)");
                    // Each timeout ends a blocked connect. The flag makes later reallyConnect
                    // calls fail until it is cleared, and opening the condition lets the waiter
                    // return based on the current IO manager.
                    mIsConnectPending = true;
                    if (mBtCond != null) {
                        mBtCond.open();
                    }
                    break;
                case MSG_CONNECT_TIMEOUT:
                    PLog.w(TAG, "handleMessage: MSG_CONNECT_TIMEOUT: " + CONNECT_WAIT_TIME);
                    onStatusChanged(STATUS_CODE, "bt connect timeout(20s)");
                    mIsConnectPending = true;
                    if (mBtCond != null) {
                        mBtCond.open();
                    }
                    break;
                case MSG_DISCOVER_SERVICE_TIMEOUT:
                    PLog.w(TAG, "handleMessage: MSG_DISCOVER_SERVICE_TIMEOUT: " + DISCOVER_WAIT_TIME);
                    onStatusChanged(STATUS_CODE, "bt discover service timeout(20s)");
                    mIsConnectPending = true;
                    if (mBtCond != null) {
                        mBtCond.open();
                    }
                    break;
                case MSG_SET_NOTIFY_TIMEOUT:
                    PLog.w(TAG, "handleMessage: MSG_SET_NOTIFY_TIMEOUT: " + SET_NOTIFY_WAIT_TIME);
                    onStatusChanged(STATUS_CODE, "bt set notify timeout(20s)");
                    mIsConnectPending = true;
                    if (mBtCond != null) {
                        mBtCond.open();
                    }
                    break;
                case MSG_START_SCAN:
                    startScanMockDevice();
                    break;
                case MSG_STOP_SCAN:
                    finishScan();
                    break;
                case MSG_CONNECT:
                    // Clearing the flag before starting IO means a successful connect wipes out
                    // earlier timeouts; the waiting reallyConnect is then released.
                    mIsConnectPending = false;
                    startMockIO();
                    resumeThread();
                    break;
                case MSG_START_MAIN_TASK:
                    mainTask();
                    break;
                //mock用这个发数据
                case MSG_HANDLE_RAW_DATA:
                    // Senders must put a byte array in obj.
                    byte[] bytes = (byte[]) msg.obj;
                    handleRawData(bytes);
                    break;
                // Same as MSG_CONNECT, but the pending flag is left unchanged.
                case MSG_START_WIFI_IO:
                    startMockIO();
                    resumeThread();
                    break;
            }
            return false;
        }
    };

    /**
     * 将模拟IO的回调转给外部监听者
     */
    private QxDeviceListener qxDeviceListener = new QxDeviceListener() {

        @Override
        public void onStatusChanged(int status, String message) {
            if (mListener != null) {
                mListener.onStatusChanged(status, message);
            }
        }

        @Override
        public void onDataChanged(byte[] data, int dataSource) {
            // Null or empty data is dropped. The source reported is the option's data source, not
            // the dataSource passed in.
            if (mListener != null && mMockDeviceOption != null && data != null && data.length > 0) {
                mListener.onDataChanged(data, mMockDeviceOption.getDataSource());
            }
        }

        @Override
        public void onNmeaChanged(String nmea, boolean valid) {
            if (mListener != null) {
                mListener.onNmeaChanged(nmea, valid);
            }
        }

        // Location and device-id callbacks from the IO manager are not forwarded.
        @Override
        public void onLocationChanged(QxLocation location) {
        }

        @Override
        public void onReportDeviceId(String deviceId) {
        }
    };

    @Override
    public void disconnect() {
        super.disconnect();
        // Set after the base disconnect; reallyConnect still accepts this state because it only
        // refuses NULL.
        this.mMockState = STATE_DISCONNECTED;
    }

    @Override
    public void parseRawData(byte[] data, int dataSource) {
        super.parseRawData(data, dataSource);
    }

    /**
     * 数据源为1时直接回调，否则解析
     * @param data
     */
    @Override
    public void handleRawData(byte[] data) {
        // Source 1 skips parsing and reports the data as it is. Any other value, or a missing
        // option, sends the data to parseRawData tagged as source 2.
        if (mMockDeviceOption != null && mMockDeviceOption.getDataSource() == 1) {
            onDataChanged(data, 1);
        } else {
            parseRawData(data, 2);
        }
    }

    /**
     * in A thread
     */
    private void mainTask() {

    }

    /**
     * An interrupt is logged and not re-raised, so the sleep ends early and the thread's interrupt
     * flag stays cleared.
     */
    protected void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setWriteSize(int writeSize) {
        this.WRITE_SIZE = writeSize;
    }

    public boolean setConfigs() {
        return false;
    }

    /**
     * 读取版本
     *
     * @param gatt
     * @return
     */
    public boolean readFwVersion(BluetoothGatt gatt) {
        return false;
    }

    public void setTargetName(String name) {
        this.mTargetBleName = name;
    }

    public void setTargetMac(String targetBleMac) {
        this.mTargetBleMac = targetBleMac;
    }

    /**
     * 配置状态码
     *
     * @param statusCode
     */
    public void setStatusCode(int statusCode) {
        this.STATUS_CODE = statusCode;
    }

    /**
     * 配置封包最大值
     *
     * @param mMaxMTU
     */
    public void setMaxMtu(int mMaxMTU) {
        this.MAX_MTU = mMaxMTU;
    }

    private int MAX_MTU = 253;

    /**
     * Closing first means an earlier open cannot let the caller through; it waits until
     * resumeThread or a handler message opens the condition.
     */
    public void pauseThread() {
        if (mBtCond != null) {
            mBtCond.close();
            mBtCond.block();
        }
    }

    /**
     * Also releases a reallyConnect in progress, which then returns the current IO state.
     */
    public void resumeThread() {
        if (mBtCond != null) {
            mBtCond.open();
        }
    }

}
