/*
 * Connects to a classic Bluetooth device over an RFCOMM socket on the serial port profile UUID and
 * hands the socket to a ClassicBtIOManager for reading and writing. reallyConnect looks the device
 * up by the target MAC, opens the socket, sets state 7 and starts the IO manager. reallyDisConnect
 * stops the IO manager before closing the socket. Events from the IO manager pass through the
 * inner qxDeviceListener to the adapter's mListener. mClientSocket and mClassicBtIOManager form
 * the shared connection state, and starting and stopping the IO manager are guarded by the
 * instance lock.
 */
package com.qx.wz.deviceadapter.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ConditionVariable;
import android.util.Log;

import com.qx.wz.bizutils.BLog;
import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.deviceadapter.QxDeviceListener;
import com.qx.wz.xutils.StringUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ClassicBtDeviceAdapter extends BaseBtDeviceAdapter {

    private static final String TAG = "ClassicBtDeviceAdapter";
    //device type为Classic
    private static final String MODULE = "Classic";
    private static final String DEFAULT_TARGET_NAME = "Classic";
    private static final int STATUS_CODE = 0x189D;

    private static volatile ClassicBtDeviceAdapter sInstance;
    public BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothSocket mClientSocket;
    // 串口服务(SPP) UUID
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private ClassicBtIOManager mClassicBtIOManager;

    private final ConditionVariable mBtCond = new ConditionVariable();

    public ClassicBtDeviceAdapter(BtDeviceOption option) {
        super(option);
    }

    /**
     * Only the first call constructs the adapter. Every later call returns the same instance after
     * resetDeviceOption applies the new option.
     */
    public static ClassicBtDeviceAdapter getInstance(BtDeviceOption option) {
        if (sInstance == null) {
            synchronized (ClassicBtDeviceAdapter.class) {
                if (sInstance == null) {
                    sInstance = new ClassicBtDeviceAdapter(option);
                    return sInstance;
                }
            }
        }
        sInstance.resetDeviceOption(option);
        return sInstance;

    }

    @Override
    public void init() {
        super.init();
    }

    /**
     * 真正连接设备的接口
     */
    @Override
    protected boolean reallyConnect() {
        // Passing null makes connetBtDevice resolve the device from mTargetMac.
        return startConnectBt(null);
    }

    /**
     * 真正断开连接的接口
     */
    @Override
    protected boolean reallyDisConnect() {
        // The IO manager is stopped before the socket closes, so its streams and data recording
        // shut down first. The socket is closed only when it reports being connected, and the
        // method returns true whatever the close does.
        super.reallyDisConnect();
        this.stopScan();
        stopIoManager();

        Log.w(TAG, "reallyDisConnect mClientSocket: " + mClientSocket);

        if (mClientSocket != null && mClientSocket.isConnected()) {

            try {
                this.mClientSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        disconnectBt();
        return true;
    }

    /**
     * 真正写数据的方法
     */
    @Override
    protected boolean reallyWriteData(byte[] data) {
        // Returns true whether or not an IO manager exists; without one, the data is not sent.
        if (mClassicBtIOManager != null)
            mClassicBtIOManager.write(data);
        return true;
    }

    /**
     * 开始连接蓝牙设备
     *
     * @param device 待连接的BluetoothDevice，为null时按mTargetMac查找
     */
    @Override
    public boolean startConnectBt(BluetoothDevice device) {
        super.startConnectBt(device);
        return connetBtDevice(device);
    }

    private boolean connetBtDevice(BluetoothDevice device) {

        BLog.w(TAG, "connetBtDevice mTargetMac : " + mTargetMac);
        // An explicitly passed device is used as is. The device is looked up by MAC only when none
        // is given and mTargetMac is not blank.
        if (device == null && StringUtil.isNotBlank(mTargetMac)) {
            device = mBluetoothAdapter.getRemoteDevice(mTargetMac);
        }

        boolean success = false;
        // With no device, DEVICE_NOT_FOUND is reported and false is returned before the try block,
        // so resumeThread is not called on this path.
        if (device == null) {
            onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_NOT_FOUND.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_NOT_FOUND.getMessage());
            return success;
        }

        try {
            mClientSocket = getBluetoothSocket(device);
            if (mClientSocket == null)
                return false;
            // connect() blocks until the RFCOMM link is up or fails with an IOException. State 7
            // and the IO manager are set only after it succeeds.
            mClientSocket.connect();

            setState(7);
            startIoManager();

        } catch (IOException e) {
            // On failure the socket is closed and CONNECT_FAIL is reported. The finally block runs
            // resumeThread on success, on failure and on the null-socket return alike.
            try {
                mClientSocket.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_CONNECT_FAIL.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_CONNECT_FAIL.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            resumeThread();
        }
        return true;


    }

    /**
     * Tries an insecure RFCOMM socket first and falls back to a secure one only when the insecure
     * call throws IOException. Returns null when both fail.
     */
    private BluetoothSocket getBluetoothSocket(BluetoothDevice device) {
        BluetoothSocket tmp = null;
        try {
            BLog.w(TAG, "Create Insecure socket");
            tmp = device.createInsecureRfcommSocketToServiceRecord(MY_UUID);
        } catch (IOException e) {
            BLog.w(TAG, "Create Insecure socket failed");
            e.printStackTrace();
            try {
                BLog.w(TAG, "Create Secure socket");
                tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
                return tmp;
            } catch (Exception ioe) {
                BLog.w(TAG, "Create Secure socket failed");
                ioe.printStackTrace();
            }
        }
        return tmp;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Synchronized with stopIoManager, so a start and a stop cannot interleave on
     * mClassicBtIOManager. Because a stop sets the manager to null, each start after a stop
     * creates a new manager. It is initialized with the current socket and mDefaultOption and
     * given the forwarding listener before reading starts.
     */
    private synchronized void startIoManager() {
        BLog.w(TAG, "startIoManager  mClientSocket: " + mClientSocket);
        if (mClassicBtIOManager == null)
            mClassicBtIOManager = new ClassicBtIOManager();

        if (mClientSocket != null) {
            mClassicBtIOManager.init(mClientSocket, mDefaultOption);
            mClassicBtIOManager.setListener(qxDeviceListener);

            mClassicBtIOManager.read();
            mClassicBtIOManager.write(null);
        }
    }

    private synchronized void stopIoManager() {
        BLog.w(TAG, "stopIoManager : ");
        if (mClassicBtIOManager != null) {
            mClassicBtIOManager.close();
            mClassicBtIOManager = null;
        }
    }

    /**
     * Maps the module key "Classic" to the single name "Classic".
     */
    public static Map<String, String[]> getSupportedDevices() {
        Map<String, String[]> result = new LinkedHashMap<>();
        String[] devices = {DEFAULT_TARGET_NAME};
        result.put(MODULE, devices);
        return result;
    }

    /**
     * Returns false when no IO manager exists, for example before connecting or after a
     * disconnect.
     */
    public boolean isIoNormal() {
        if (mClassicBtIOManager != null)
            return mClassicBtIOManager.isIoNormal();
        return false;
    }


    /**
     * Forwards status and NMEA events to mListener unchanged. Raw data is forwarded with its
     * dataType replaced by the option's data source, and location and device id events are
     * dropped.
     */
    private QxDeviceListener qxDeviceListener = new QxDeviceListener() {
        @Override
        public void onStatusChanged(int code, String msg) {
            if (mListener != null)
                mListener.onStatusChanged(code, msg);
            if (code == QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_SOCKET_CLOSE.getCode()) {
            }
        }

        @Override
        public void onDataChanged(byte[] data, int dataType) {
            if(mListener != null && mDefaultOption != null)
                mListener.onDataChanged(data, mDefaultOption.getDataSource());
        }

        @Override
        public void onLocationChanged(QxLocation location) {
        }

        @Override
        public void onNmeaChanged(String nmea, boolean generatedByQx) {
            if (mListener != null)
                mListener.onNmeaChanged(nmea, generatedByQx);
        }

        @Override
        public void onReportDeviceId(String id) {
        }
    };

}
