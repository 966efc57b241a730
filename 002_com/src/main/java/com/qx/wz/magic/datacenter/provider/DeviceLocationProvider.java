/*
 * Sets up a device connection on QxLocationSManager, as the common provider does, and also drives
 * an Asdk object from the same events. init copies the options, picks a USB, Bluetooth LE or
 * internal serial path in initDevice, and then calls Asdk.initAsdk with the same options and
 * callback. The manager's listener forwards status, NMEA and location to mLocationCallback. It
 * also calls start_ or stop_ on Asdk for connect and disconnect status codes, and passes device
 * data of type 1 to injectGnssData_. Network state and position mode go straight to Asdk, and
 * close shuts the manager before calling Asdk.cleanUp_.
 */
package com.qx.wz.magic.datacenter.provider;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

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

public final class DeviceLocationProvider extends AbLocationProvider {
    static final String TAG = "DeviceLocationProvider";

    /**
     * Written as the provider name onto locations that arrive through the manager listener.
     */
    private String mMyProvider = "device";

    private static volatile DeviceLocationProvider sInstance;

    /**
     * Lazy singleton: the outer null check avoids locking once created, and the inner check stops
     * two racing threads from each building an instance.
     */
    public static DeviceLocationProvider getInstance() {
        if (sInstance == null) {
            synchronized (DeviceLocationProvider.class) {
                if (sInstance == null) {
                    sInstance = new DeviceLocationProvider();
                }
            }
        }
        return sInstance;
    }

    private DeviceLocationProvider() {
    }

    /**
     * The Asdk call comes before both log writes, so a throw there skips the logging.
     */
    @Override
    public void updateNetState(int netState) {

        Asdk.getInstance().updateConnStatus_(netState);
        CloudLogUtil.saveAlways("11305", "netState: " + netState);
        BLog.e("11305", "netState: " + netState);
    }

    /**
     * Passes both arguments to Asdk unchanged; nothing is stored in this provider.
     */
    @Override
    public void setPostionMode(int mode, int singleType) {

        Asdk.getInstance().setPositionMode_(mode, singleType);

    }

    public void init(Builder builder) {
        // Unlike the common provider, baud rates and module are not copied, and a null options is
        // still handed to initAsdk below.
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
        }
        this.mLocationCallback = builder.locationCallback;
        CloudLogUtil.saveAlways("11300", null);
        BLog.w("11300", "DeviceLocationProvider init");
        // initDevice runs before initAsdk, so device setup, and any BLE not-found status, happen
        // before Asdk is initialised.
        initDevice();

        Asdk.getInstance().initAsdk(options, this.mLocationCallback);


    }

    /**
     * The codes differ from the common provider: here 2 selects BLE and any other code selects
     * USB. For example, a blank path with mConnect 3 gives USB here but BLE there.
     */
    private void initDevice() {
        //没有串口路径且不是内部串口时，按连接方式初始化蓝牙或USB设备
        if (!StringUtil.isNotBlank(this.mSerialPath) && this.mConnect != 4) {
            if (this.mConnect == 2) {
                initForBleDevice();
            } else {
                initForUSBDevice();
            }
        } else {
            //如果路径不为空，则认为是串口设备
            initForInternalSerial();
        }
    }

    //初始化BLE设备
    private void initForBleDevice() {
        // No serial path is passed on this path, and the manager below is built with
        // isUseInternalRtcm false on all three paths.
        BtDeviceOption isOption = (new BtDeviceOption.Builder())
                .context(this.mContext)
                .module("RECEIVER")
                .ic("QIANXUN")
                .disconnectTime(0L)
                .dataSource(this.mDataSource)
                .extra(this.mExtra)
                .build();
        com.qx.wz.locations.Options options = (new com.qx.wz.locations.Options.Builder())
                .context(this.mContext)
                .appKey(this.mAppKey)
                .appSecret(this.mAppSecret)
                .deviceType(this.mDeviceType)
                .deviceId(this.mDeviceId)
                .isUseInternalRtcm(false)
                .looper(Looper.myLooper())
                .qxLocationSListener(new LocationSListener())
                .build();
        QxLocationSManager.getInstance().init(options);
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
        // Writes the shared static read gap of 20; the USB path here never sets it, so USB keeps
        // whatever value was written last, by either provider.
        BuildInfo.READ_SERIAL_TIME_GAP = 20;
        UsbDeviceOption usbDeviceOption = (new UsbDeviceOption.Builder())
                .context(this.mContext)
                .module("RECEIVER")
                .ic("QIANXUN")
                .serialPath(this.mSerialPath)
                .disconnectTime(0L)
                .dataSource(this.mDataSource)
                .build();
        // No deviceId is set on this path or the USB one, unlike the BLE path.
        com.qx.wz.locations.Options options = (new com.qx.wz.locations.Options.Builder())
                .context(this.mContext)
                .appKey(this.mAppKey)
                .appSecret(this.mAppSecret)
                .deviceType(this.mDeviceType)
                .isUseInternalRtcm(false)
                .looper(Looper.myLooper())
                .qxLocationSListener(new LocationSListener())
                .build();
        QxLocationSManager.getInstance().init(options);
        InternalSerialAdapter adapter = new InternalSerialAdapter(usbDeviceOption);
        QxLocationSManager.getInstance().setDeviceAdapter(adapter);
    }

    //初始USB设备
    private void initForUSBDevice() {
        // The baud rates are fixed at 115200 on both settings; any configured rate is not used
        // here.
        CloudLogUtil.saveAlways("11301", null);
        UsbDeviceOption usbDeviceOption = (new UsbDeviceOption.Builder())
                .context(this.mContext)
                .defaultBaudRate(115200)
                .realBaudRate(115200)
                .module("RECEIVER")
                .ic("QIANXUN")
                .disconnectTime(10L)
                .dataSource(this.mDataSource)
                .build();
        com.qx.wz.locations.Options options = (new com.qx.wz.locations.Options.Builder())
                .context(this.mContext)
                .appKey(this.mAppKey)
                .appSecret(this.mAppSecret)
                .deviceType(this.mDeviceType)
                .isUseInternalRtcm(false)
                .looper(Looper.myLooper())
                .qxLocationSListener(new LocationSListener())
                .build();
        QxLocationSManager.getInstance().init(options);
        UsbDeviceAdapter adapter = new UsbDeviceAdapter(usbDeviceOption);
        QxLocationSManager.getInstance().setDeviceAdapter(adapter);
    }

    public void requestLocationUpdate() {
        CloudLogUtil.saveAlways("11303", null);
        BLog.e("11303", "DeviceLocationProvider requestLocationUpdate");
        QxLocationSManager.getInstance().connect();
    }

    public void removeLocationUpdate() {
        CloudLogUtil.saveAlways("11311", null);
        BLog.e("11311", "removeLocationUpdate");
        Logger.e("DeviceLocationProvider removeLocationUpdate");
        QxLocationSManager.getInstance().disconnect();
    }

    /**
     * The manager is closed first, then Asdk.cleanUp_ runs.
     */
    public void close() {
        CloudLogUtil.saveAlways("11312", null);
        BLog.e("11312", "DeviceLocationProvider  close");
        QxLocationSManager.getInstance().close();


        Asdk.getInstance().cleanUp_();
    }

    /**
     * Returns before building anything when no callback is stored. e, when given, is read as ten
     * floats: a confidence flag followed by three triples for the 68, 95 and 99 levels, which are
     * placed into extras together with locFlag.
     */
    private void handleNativeLocation(int locFlag,
                                      double lat,
                                      double lng,
                                      double alt,
                                      float speed,
                                      float direction,
                                      float accuracy,
                                      long timeMill,
                                      float[] e) {
        if (ObjectUtil.isNull(this.mLocationCallback)) {
            return;
        }
        QxLocation qxLocation = new QxLocation("device");
        qxLocation.setLatitude(lat);
        qxLocation.setLongitude(lng);
        qxLocation.setAltitude(alt);
        qxLocation.setSpeed(speed);
        qxLocation.setBearing(direction);
        qxLocation.setAccuracy(accuracy);
        qxLocation.setTime(timeMill);
        // The elapsed-realtime stamp is taken when this object is built and does not depend on
        // timeMill.
        qxLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle bundle = new Bundle();
        bundle.putInt("flag", locFlag);
        float[] e68 = null;
        float[] e95 = null;
        float[] e99 = null;
        // Example: e = {1.9, a, b, c, d, f, g, h, i, j} gives confidence_flag 1 (the cast
        // truncates), confidence_68 {a, b, c}, confidence_95 {d, f, g} and confidence_99 {h, i,
        // j}, each a new array.
        if (e != null && e.length >= 10) {
            bundle.putInt("confidence_flag", (int) e[0]);
            e68 = new float[]{e[1], e[2], e[3]};
            bundle.putFloatArray("confidence_68", e68);
            e95 = new float[]{e[4], e[5], e[6]};
            bundle.putFloatArray("confidence_95", e95);
            e99 = new float[]{e[7], e[8], e[9]};
            bundle.putFloatArray("confidence_99", e99);
        } else {
            //没有e分量时，赋默认值0
            e68 = e95 = e99 = new float[]{0, 0, 0};
            bundle.putInt("confidence_flag", 0);
            bundle.putFloatArray("confidence_68", e68);
            bundle.putFloatArray("confidence_95", e95);
            bundle.putFloatArray("confidence_99", e99);
        }
        qxLocation.setExtras(bundle);
        // The location is delivered first and logged afterwards.
        mLocationCallback.onLocationChanged(qxLocation);

        CloudLogUtil.saveOnlyOne("11307", "qxLocation: " + qxLocation);
        BLog.e("11307", "qxLocation: " + qxLocation);
    }

    private final class LocationSListener implements QxLocationSListener {
        @Override
        public void onStatusChanged(int code, String message) {
            // Status is always forwarded first; only the connect-success and disconnect codes also
            // touch Asdk, and other codes are only forwarded.
            if (ObjectUtil.nonNull(mLocationCallback))
                mLocationCallback.onStatusChanged(code, message);
            if (code == QxSdkStatus.QXWZ_STATUS_DEVICE_CONNECT_SUCESS.getCode()) {
                Asdk.getInstance().start_();
            } else if (code == QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT.getCode()) {
                Asdk.getInstance().stop_();
            }
        }

        @Override
        public void onDeviceDataChanged(byte[] data, int dataType) {
            // Only dataType 1 reaches Asdk, and the length passed is the whole array's length;
            // other types are dropped.
            if (dataType == 1) {
                Asdk.getInstance().injectGnssData_(data, data.length);
            }
        }

        @Override
        public void onLocationChanged(QxLocation qxLocation) {
            // Null locations are dropped; others are relabelled as "device" in place before being
            // forwarded.
            if (null != mLocationCallback && null != qxLocation) {
                qxLocation.setProvider(mMyProvider);
                mLocationCallback.onLocationChanged(qxLocation);
            }
        }

        @Override
        public void onNmeaChanged(String nema) {
            if (null != mLocationCallback)
                mLocationCallback.onNmeaChanged(nema);
        }

        @Override
        public void onSourceTableChanged(List<MountPoint> list) {
        }
    }
}
