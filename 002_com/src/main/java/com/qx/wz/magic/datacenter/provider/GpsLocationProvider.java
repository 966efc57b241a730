/*
 * Runs as the single GNSS-and-sensor location source, feeding raw platform fixes, NMEA and
 * satellite signal statistics into the Asdk engine and relaying what that engine reports back to
 * the app's callback. The call order is init, then requestLocationUpdate, then
 * removeLocationUpdate, then close. init copies the Options into the base fields and sets up Asdk
 * with AlgoCallback and the sensors. requestLocationUpdate registers the platform listeners and
 * starts Asdk. GnssStatusListener keeps the static satellite count and average C/N0 current, and
 * every fix sent to Asdk carries them along with mHdop. close drops the LocationManager, so
 * removeLocationUpdate has to run first or the listeners stay registered.
 */
package com.qx.wz.magic.datacenter.provider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.common.config.Config;
import com.qx.wz.loggerx.Logger;
import com.qx.wz.magic.location.Options;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class GpsLocationProvider extends AbLocationProvider implements LocationListener {
    private static final String KEY_RANDOM_DEVICE_ID = "qx_key_random_device_id";
    private String myAppkey;
    private String myAppSecret;
    private String myDeviceType;
    private String myDeviceId;

    /**
     * Compile-time true, so every IMU_SUPPORT-guarded call to Asdk and the sensors always runs.
     */
    private static final boolean IMU_SUPPORT = true;

    private static final int SET_SYSTEM_LOCATION_REPORT_DELAY = 200;
    private static final int WAIT_SYSTEM_LOCATION_REPORT_TIMEOUT = 3000;

    /**
     * Set to true only by QxHandler when it receives SET_SYSTEM_LOCATION_REPORT_DELAY.
     */
    private static boolean mReportSystemLocation = false;
    private static Location mSystemLocation = null;

    private static Handler mHandler = null;
    /**
     * Static so the static sendLocation can read them; GnssStatusListener overwrites both on every
     * satellite status update.
     */
    private static int mSatNums = 0;
    private static float mAvgCn0 = 0;
    private static String TAG = "GpsLocationProvider";
    LocationManager mLocationManager;
    private String mMyProvider = LocationManager.GPS_PROVIDER;
    private GnssStatusListener mGnssStatusListener = new GnssStatusListener();

    private AlgoCallback mAlgoCallback = new AlgoCallback();

    /**
     * Forwards each platform GPS fix to Asdk with the most recent satellite count, average C/N0
     * and mHdop, so a fix can be paired with the statistics of an older satellite update.
     */
    @Override
    public final void onLocationChanged(Location location) {

        if (IMU_SUPPORT) {
            Asdk.getInstance().sendLocation_(location, mSatNums, mAvgCn0, mHdop);
        }
    }

    private static volatile GpsLocationProvider sInstance;

    /**
     * Double-checked locking: the volatile sInstance makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads from both creating one.
     */
    public static GpsLocationProvider getInstance() {
        if (sInstance == null) {
            synchronized (GpsLocationProvider.class) {
                if (sInstance == null) {
                    sInstance = new GpsLocationProvider();
                }
            }
        }
        return sInstance;
    }

    private GpsLocationProvider() {
    }

    @Override
    public final void init(Builder builder) {
        Logger.d("GpsLocationProvider init");

        Options options = builder.options;
        // With null options the base fields keep their old values, so mContext must already have
        // been set by an earlier init before the LocationManager lookup below.
        if (options != null) {
            mContext = options.getContext();
            mAppKey = options.getAppKey();
            mAppSecret = options.getAppSecret();
            mDeviceId = options.getDeviceId();
            mDeviceType = options.getDeviceType();
            mSerialPath = options.getSerialPath();
            mLogPath = options.getLogPath();
            mType = options.getType();
            mScenario = options.getScenario();
        }

        mLocationCallback = builder.locationCallback;
        // A fresh QxHandler on every init, bound to the Looper of the calling thread.
        mHandler = new QxHandler();
        // Reuses a manager that already exists; after close has set it to null, the next init
        // looks it up again.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }

        //设置qxlocation回调跟参数
        if (IMU_SUPPORT) {
            // AlgoCallback is the path by which Asdk's status, locations, NMEA and device ID reach
            // mLocationCallback.
            Asdk.getInstance().initAsdk(options, mAlgoCallback);
            initSensors();
        }
    }

    @Override
    public final void setSensorConfig(String rotateMtx, String gyroCalibration, String zeroV, String buildInfo) {
        if (IMU_SUPPORT) {
            Asdk.getInstance().setSensorConfig_(rotateMtx, gyroCalibration, zeroV, buildInfo);
        }
    }

    @Override
    public final void sendSensor(long time, int sensorType, float x, float y, float z) {
        if (IMU_SUPPORT) {
            Asdk.getInstance().sendSenser_(time, sensorType, x, y, z);
        }
    }

    private String getSystemProperties(String key) {
        Class<?> c;
        try {
            c = Class.forName("android.os.SystemProperties");
            Object obj = c.newInstance();
            Method method = c.getDeclaredMethod("get", new Class[]{String.class});
            return (String) method.invoke(obj, key);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return "";
    }

    private void setSystemProperty(String field, String value) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("set", String.class, String.class);
            method.invoke(cls, field, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAccoutFromXml() {
        BufferedReader reader = null;
        try {
            File application_config = new File("/data/account.xml");
            if (!application_config.exists()) {
                return;
            }
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(
                    application_config)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                String[] bs = line.split("=");
                if (bs.length >= 2) {
                    switch (bs[0]) {
                        case "appkey":
                            myAppkey = bs[1].trim();
                            break;
                        case "appsecret":
                            myAppSecret = bs[1].trim();
                            break;
                        case "devicetype":
                            myDeviceType = bs[1].trim();
                            break;
                        case "deviceid":
                            myDeviceId = bs[1].trim();
                            break;
                        default:
                            break;
                    }
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void requestLocationUpdate() {
        //初始化gps
        Logger.d("GpsLocationProvider requestLocationUpdate mLocationManager == " + mLocationManager);

        // Without fine-location permission the method returns without registering anything and
        // without starting the sensors or Asdk.
        if (mContext.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (mLocationManager != null) {
            // When Config.sIsQxGlp is set, no platform location or NMEA listener is added; only
            // the GNSS status callback and the sensors run, and the static sendLocation and
            // sendNmea remain as entry points for input.
            if (!Config.sIsQxGlp) {
                // Asks for GPS fixes at most once per 1000 ms with no minimum distance, delivered
                // to onLocationChanged.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            }
            mLocationManager.registerGnssStatusCallback(mGnssStatusListener);
        }
        if (!Config.sIsQxGlp && mLocationManager != null) {
            mLocationManager.addNmeaListener(nmeaListener);
        }
        if (IMU_SUPPORT) {
            startSensor();
            Asdk.getInstance().start_();
        }
    }

    @Override
    public final void removeLocationUpdate() {
        Logger.d("GpsLocationProvider removeLocationUpdate");
        if (mLocationManager != null) {
            // Uses the same sIsQxGlp condition as requestLocationUpdate, so only the listeners
            // that were added are removed.
            if (!Config.sIsQxGlp) {
                mLocationManager.removeUpdates(this);
            }
            mLocationManager.unregisterGnssStatusCallback(mGnssStatusListener);
        }

        if (IMU_SUPPORT) {
            stopSensor();
        }

        if (!Config.sIsQxGlp && mLocationManager != null) {
            mLocationManager.removeNmeaListener(nmeaListener);
        }
        if (IMU_SUPPORT) {
            Asdk.getInstance().stop_();
        }
    }

    @Override
    public final void updateNetState(int connMode) {
        Logger.d("GpsLocationProvider updateNetState: " + connMode);

        if (IMU_SUPPORT) {
            Asdk.getInstance().updateConnStatus_(connMode);
        }
    }

    @Override
    public final void setPostionMode(int curPositioningMode, int positionSubMode) {
        if (IMU_SUPPORT) {
            Asdk.getInstance().setPositionMode_(curPositioningMode, positionSubMode);
        }
    }

    @Override
    public final void close() {
        Logger.d("GpsLocationProvider close");
        // Only the reference is cleared; listeners still registered are not removed here.
        if (mLocationManager != null) {
            mLocationManager = null;
        }

        if (IMU_SUPPORT) {
            Asdk.getInstance().cleanUp_();
        }
    }

    /**
     * 判断Nmea语句是否为qx sdk支持的类型(GGA/RMC/ACCUR)
     */
    public static boolean isQxSdkSupportNmea(String str) {
        // Plain substring test on the whole sentence. For example, "$GNGGA,..." and "$GPRMC,..."
        // give true, "$GPGSV,..." gives false, and null gives false.
        boolean ret = false;
        if (str != null) {
            if (str.contains("GGA") || str.contains("RMC") || str.contains("ACCUR")) {
                ret = true;
            }
        }
        return ret;
    }

    public static void sendLocation(Location location) {
        if (IMU_SUPPORT) {
            Asdk.getInstance().sendLocation_(location, mSatNums, mAvgCn0, mHdop);
        }
    }

    /**
     * The timestamp argument is not passed on; only the sentence reaches parseNmea.
     */
    public static void sendNmea(String str, long time) {
        parseNmea(str);
    }

    private final OnNmeaMessageListener nmeaListener = new OnNmeaMessageListener() {
        @Override
        public void onNmeaMessage(String str, long timestamp) {
            // Every sentence is parsed first. Only sentences that are not GGA, RMC or ACCUR are
            // then forwarded to the app from here, so GGA, RMC and ACCUR sentences are withheld on
            // this path.
            parseNmea(str);

            if (!isQxSdkSupportNmea(str) && ObjectUtil.nonNull(mLocationCallback)) {
                mLocationCallback.onNmeaChanged(str);
            }
            Log.w(TAG, "onNmeaMessage mHdop: " + mHdop);
        }
    };

    @Override
    public final void onProviderDisabled(String s) {

    }

    @Override
    public final void onProviderEnabled(String s) {

    }

    @Override
    public final void onStatusChanged(String s, int i, Bundle bundle) {

    }

    private final class QxHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_SYSTEM_LOCATION_REPORT_DELAY:
                    mReportSystemLocation = true;
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Adapter passed to Asdk that relays each event to mLocationCallback and drops it while that
     * callback is null.
     */
    private final class AlgoCallback implements LocationCallback {
        @Override
        public final void onStatusChanged(int code, String message) {
            if (ObjectUtil.nonNull(mLocationCallback)) {
                mLocationCallback.onStatusChanged(code, message);
            }
        }

        @Override
        public final void onLocationChanged(QxLocation qxloc) {
            if (ObjectUtil.nonNull(mLocationCallback)) {
                mLocationCallback.onLocationChanged(qxloc);
            }
        }

        @Override
        public final void onNmeaChanged(String message) {
            if (ObjectUtil.nonNull(mLocationCallback)) {
                if (message != null) {
                    // Rewrites the talker prefix to the configured type. For example, with
                    // mGGAType "$GNGGA", "$GPGGA,0123..." becomes "$GNGGA,0123...". A blank type,
                    // or one equal to the default, leaves the text as it is. The else means a
                    // message containing both tags gets only its GGA tag replaced.
                    if (message.contains("$GPGGA") && StringUtil.isNotBlank(mGGAType) && !"$GPGGA".equals(mGGAType)) {
                        message = message.replace("$GPGGA", mGGAType);
                    } else if (message.contains("$GPRMC") && StringUtil.isNotBlank(mRMCType) && !"$GPRMC".equals(mRMCType)) {
                        message = message.replace("$GPRMC", mRMCType);
                    }
                }
                mLocationCallback.onNmeaChanged(message);
            }
        }

        @Override
        public final void onDeviceIdReceived(String s) {
            if (ObjectUtil.nonNull(mLocationCallback)) {
                mLocationCallback.onDeviceIdReceived(s);
            }
        }
    }
    private final class GnssStatusListener extends GnssStatus.Callback {

        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            if (null == status) {
                return;
            }
            // Averages C/N0 over satellites with a positive reading only. For example, readings of
            // 30, 40 and 0 dB-Hz give satNum 2 and mAvgCn0 35. A reading that throws counts as 0
            // and is skipped.
            int maxSatellites = status.getSatelliteCount();
            float cn0 = 0;
            int satNum = 0;
            float sum_cn0 = 0;
            for (int i = 0; i < maxSatellites; i++) {
                try {
                    cn0 = status.getCn0DbHz(i);
                } catch (Exception e) {
                    cn0 = 0;
                    Log.i(TAG, "onSatelliteStatusChanged getCn0DbHz Exception:" + e.toString());
                }
                if (cn0 > 0) {
                    sum_cn0 = sum_cn0 + cn0;
                    satNum++;
                }
            }
            // With no usable satellite the average is set to 0 instead of dividing by zero.
            if (satNum > 0) {
                mAvgCn0 = sum_cn0 / satNum;
            } else {
                mAvgCn0 = 0;
            }
            mSatNums = satNum;
        }

        @Override
        public void onFirstFix(int ttffMillis) {
            // 首次定位
        }

        @Override
        public void onStarted() {
            // gnss开启
        }

        @Override
        public void onStopped() {
            // gnss关闭
        }
    }
}
