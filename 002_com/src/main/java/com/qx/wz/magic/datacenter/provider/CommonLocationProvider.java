/*
 * Builds a device connection (USB, Bluetooth LE or internal serial) on QxLocationSManager from a
 * Builder's Options, then relays the manager's callbacks to the stored location callback. init
 * copies the option values into inherited fields, and initDevice then picks one of three setup
 * paths from the serial path and connection code. Each path builds a device option and a manager
 * option, calls the manager's init, and then attaches a device adapter. requestLocationUpdate,
 * removeLocationUpdate and close only forward to the manager's connect, disconnect and close, so
 * init has to run first. Each call reaches the manager through QxLocationSManager.getInstance().
 */
package com.qx.wz.magic.datacenter.provider;

import android.os.Looper;

import com.qx.wz.bizutils.BLog;
import com.qx.wz.bizutils.CloudLogUtil;
import com.qx.wz.brtcm.MountPoint;
import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.deviceadapter.bluetooth.BaseBtDeviceAdapter;
import com.qx.wz.deviceadapter.bluetooth.BluetoothProber;
import com.qx.wz.deviceadapter.bluetooth.BtDeviceOption;
import com.qx.wz.deviceadapter.internalserial.InternalSerialAdapter;
import com.qx.wz.deviceadapter.usb.UsbDeviceAdapter;
import com.qx.wz.deviceadapter.usb.UsbDeviceOption;
import com.qx.wz.deviceadapter.util.BuildInfo;
import com.qx.wz.locations.QxLocationSListener;
import com.qx.wz.locations.QxLocationSManager;
import com.qx.wz.loggerx.Logger;
import com.qx.wz.magic.location.Options;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

import java.util.List;

public final class CommonLocationProvider extends AbLocationProvider {
    static final String TAG = "CommonLocationProvider";
    /**
     * volatile together with the double-checked lock in getInstance makes other threads see a
     * fully constructed instance, never a half-built one.
     */
    private static volatile CommonLocationProvider sInstance;
    /**
     * Written as the provider name onto every location this class forwards.
     */
    private String mMyProvider = "common";
    private CommonLocationProvider() {
    }

    /**
     * Created lazily at most once: the outer null check skips locking after creation, and the
     * inner check stops two threads that both passed the outer one from each building an instance.
     */
    public static CommonLocationProvider getInstance(){
        if (sInstance == null){
            synchronized (CommonLocationProvider.class){
                if (sInstance == null){
                    sInstance = new CommonLocationProvider();
                }
            }
        }
        return sInstance;
    }

    /**
     * Empty on purpose: this provider ignores position mode and network state.
     */
    @Override
    public void setPostionMode(int mode, int type) {
    }

    @Override
    public void updateNetState(int netState) {
    }

    @Override
    public void init(Builder builder) {
        // When options is null the fields keep their earlier values, yet the callback is still
        // replaced and initDevice still runs with those older values.
        Options options = builder.options;
        if (null != options) {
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
            this.mDefaultBaudRate = options.getdefaultBaudRate();
            this.mRealBaudRate = options.getRealBaudRate();
            this.mModule = options.getModule();
        }
        // Assigned before initDevice because the BLE path may report adapter-not-found through
        // this callback during init itself.
        this.mLocationCallback = builder.locationCallback;
        CloudLogUtil.saveAlways("11300", null);
        BLog.w("11300", "DeviceLocationProvider init");
        //初始化设备
        initDevice();
    }

    /**
     * Example: blank path with mConnect 1 gives USB; blank path with 2, 3 or any code except 4
     * gives BLE; a non-blank path, or mConnect 4 even with a blank path, gives internal serial.
     */
    private void initDevice() {
        //没有串口路径且不是内部串口时，按连接方式初始化USB或蓝牙设备
        if (!StringUtil.isNotBlank(this.mSerialPath) && this.mConnect != 4) {
            if (this.mConnect == 1) {
                initForUSBDevice();
            } else {
                initForBleDevice();
            }
        } else {
            //如果路径不为空，则认为是串口设备
            initForInternalSerial();
        }
    }
    //初始化BLE设备
    private void initForBleDevice() {
        BtDeviceOption isOption = (new BtDeviceOption.Builder())
                .context(this.mContext)
                .serialPath(this.mSerialPath)
                .module("RECEIVER")
                .ic("QIANXUN")
                .disconnectTime(0L)
                .dataSource(this.mDataSource)
                .extra(this.mExtra)
                .build();
        // Looper.myLooper() passes the calling thread's Looper, which is null on a thread without
        // one.
        com.qx.wz.locations.Options options = (new com.qx.wz.locations.Options.Builder())
                .context(this.mContext)
                .appKey(this.mAppKey)
                .appSecret(this.mAppSecret)
                .deviceType(this.mDeviceType)
                .deviceId(this.mDeviceId)
                .isUseInternalRtcm(true)
                .looper(Looper.myLooper())
                .qxLocationSListener(new LocationSListener())
                .build();
        // The manager is initialised before any adapter is attached, and it stays initialised even
        // when the probe below finds nothing.
        QxLocationSManager.getInstance().init(options);
        // When no BLE adapter is found, no adapter is attached and nothing is thrown; the caller
        // learns of it only through the DEVICE_ADAPTER_NOT_FOUND status, and only if a callback is
        // set.
        BaseBtDeviceAdapter adapter = BluetoothProber.findBleAdapter(isOption);
        if (adapter != null) {
            QxLocationSManager.getInstance().setDeviceAdapter(adapter);
        } else if (ObjectUtil.nonNull(this.mLocationCallback)) {
            this.mLocationCallback.onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_ADAPTER_NOT_FOUND.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_DEVICE_ADAPTER_NOT_FOUND.getMessage());
        }
    }

    //初始化内部串口设备，即安卓内部串口
    private void initForInternalSerial() {
        CloudLogUtil.saveAlways("11301", null);
        // READ_SERIAL_TIME_GAP is a static field shared process-wide: it is set to 20 here and 10
        // on the USB path, while the BLE path leaves whatever value was last written.
        BuildInfo.READ_SERIAL_TIME_GAP = 20;
        UsbDeviceOption usbDeviceOption = (new UsbDeviceOption.Builder())
                .context(this.mContext)
                .module("RECEIVER")
                .ic("QIANXUN")
                .serialPath(this.mSerialPath)
                .defaultBaudRate(this.mDefaultBaudRate)
                .realBaudRate(this.mRealBaudRate)
                .disconnectTime(0L)
                .dataSource(this.mDataSource)
                .build();
        com.qx.wz.locations.Options options = (new com.qx.wz.locations.Options.Builder())
                .context(this.mContext)
                .appKey(this.mAppKey)
                .appSecret(this.mAppSecret)
                .deviceType(this.mDeviceType)
                .deviceId(this.mDeviceId)
                .isUseInternalRtcm(true)
                .looper(Looper.myLooper())
                .qxLocationSListener(new LocationSListener())
                .build();
        QxLocationSManager.getInstance().init(options);
        // The adapter is constructed directly rather than probed, so unlike BLE this path has no
        // not-found status.
        InternalSerialAdapter adapter = new InternalSerialAdapter(usbDeviceOption);
        QxLocationSManager.getInstance().setDeviceAdapter(adapter);
    }

    //初始USB设备
    private void initForUSBDevice() {
        // The USB path uses the configured module and a disconnect time of 10, where the other two
        // paths use a fixed module and 0.
        BuildInfo.READ_SERIAL_TIME_GAP = 10;
        UsbDeviceOption usbDeviceOption = (new UsbDeviceOption.Builder())
                .context(this.mContext)
                .defaultBaudRate(this.mDefaultBaudRate)
                .realBaudRate(this.mRealBaudRate)
                .module(this.mModule)
                .ic("QIANXUN")
                .disconnectTime(10L)
                .dataSource(this.mDataSource)
                .build();
        com.qx.wz.locations.Options options = (new com.qx.wz.locations.Options.Builder())
                .context(this.mContext)
                .appKey(this.mAppKey)
                .appSecret(this.mAppSecret)
                .deviceType(this.mDeviceType)
                .deviceId(this.mDeviceId)
                .isUseInternalRtcm(true)
                .looper(Looper.myLooper())
                .qxLocationSListener(new LocationSListener())
                .build();
        QxLocationSManager.getInstance().init(options);
        UsbDeviceAdapter adapter = new UsbDeviceAdapter(usbDeviceOption);
        QxLocationSManager.getInstance().setDeviceAdapter(adapter);
    }

    /**
     * Only starts the manager's connection; the adapter and listener must already be in place from
     * init.
     */
    public void requestLocationUpdate() {
        CloudLogUtil.saveAlways("11303", null);
        BLog.e("11303", "DeviceLocationProvider requestLocationUpdate");
        QxLocationSManager.getInstance().connect();
    }

    /**
     * disconnect is used here, while close below is the call that shuts the manager down.
     */
    public void removeLocationUpdate() {
        CloudLogUtil.saveAlways("11311", null);
        BLog.e("11311", "removeLocationUpdate");
        Logger.e("DeviceLocationProvider removeLocationUpdate");
        QxLocationSManager.getInstance().disconnect();
    }

    public void close() {
        CloudLogUtil.saveAlways("11312", null);
        BLog.e("11312", "CommonLocationProvider  close");
        QxLocationSManager.getInstance().close();
    }

    /**
     * Reads the outer mLocationCallback at each event rather than capturing it, so a listener
     * created by an earlier init delivers to whatever callback the latest init stored.
     */
    private final class LocationSListener implements QxLocationSListener {
        private LocationSListener() {
        }

        @Override
        public void onStatusChanged(int code, String msg) {
            // The callback is checked on every event because init may have stored null.
            if (ObjectUtil.nonNull(mLocationCallback))
                mLocationCallback.onStatusChanged(code, msg);
        }

        /**
         * Raw device data and source tables are dropped by this provider.
         */
        @Override
        public void onDeviceDataChanged(byte[] bytes, int dataType) {
        }

        @Override
        public void onLocationChanged(QxLocation qxLocation) {
            if (null != mLocationCallback && null != qxLocation) {
                // Null locations are dropped; otherwise the received object is relabelled as
                // "common" in place before being forwarded.
                qxLocation.setProvider(mMyProvider);
                mLocationCallback.onLocationChanged(qxLocation);
            }
        }

        @Override
        public void onNmeaChanged(String nmea) {
            if (null != mLocationCallback)
                mLocationCallback.onNmeaChanged(nmea);
        }

        @Override
        public void onSourceTableChanged(List<MountPoint> list) {
        }
    }
}
