/*
 * Feeds GPS data and motion-sensor samples into the Asdk engine and passes the engine's results on
 * to the caller's callback. init must run first: it copies the options, gets the LocationManager,
 * starts a background HandlerThread and initialises Asdk with an AlgoCallback.
 * requestLocationUpdate then registers the location, measurement, NMEA and satellite-status
 * listeners and starts Asdk; removeLocationUpdate undoes both. Raw measurements and paired
 * accelerometer/gyroscope samples are packed into positional lists and posted to the handler
 * thread, which unpacks them for Asdk. Satellite-status updates fill shared static counters that
 * the NMEA listener sends along with each parsed position.
 */
package com.qx.wz.magic.datacenter.provider;

import android.content.Context;
import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.qx.wz.bizutils.BLog;
import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.deviceadapter.util.DeviceUtils;
import com.qx.wz.magic.location.Options;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GnssLocationProvider extends AbLocationProvider {

    private static String TAG = GnssLocationProvider.class.getSimpleName();

    private static volatile GnssLocationProvider sInstance;

    /**
     * Double-checked lazy singleton: the volatile field means a thread that sees it non-null also
     * sees the fully built instance, and the lock is taken only while it is still null.
     */
    public static GnssLocationProvider getInstance() {
        if (sInstance == null) {
            synchronized (GnssLocationProvider.class) {
                if (sInstance == null) {
                    sInstance = new GnssLocationProvider();
                }
            }
        }
        return sInstance;
    }

    private LocationManager manager;

    private boolean isGnssMeasSupport = false; //是否有观测量输出

    private Handler mHandler;
    private static final int MSG_SEND_SENSOR_DATA = 100;
    private static final int MSG_SEND_MEASUREMENT_DATA = 101;
    private static final boolean IMU_SUPPORT = true;

    @Override
    public void init(Builder builder) {

        Options options = builder.options;

        //启动消息处理线程，避免影响定位和观测量更新线程的实时性
        if (mHandler != null) {
            // A repeated init replaces the worker thread; quitSafely delivers messages already due
            // and then ends the old looper, so work posted earlier is not run twice.
            mHandler.getLooper().quitSafely();
        }
        HandlerThread mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();

        //观测量数据在定位线程中获取，新开线程避免影响时效性
        mHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Each obj is a list filled in a fixed order by its producer. Measurements are
                // clock, measurement list, elapsedRealtime; sensors are time, index array, six
                // floats. Changing the order on either side breaks these casts.
                switch (msg.what) {
                    case MSG_SEND_MEASUREMENT_DATA:
                        List<Object> data = (List<Object>) msg.obj;
                        GnssClock gnssClock = (GnssClock) data.get(0);
                        List<GnssMeasurement> measurements = (List<GnssMeasurement>) data.get(1);
                        long sys_time = (long) data.get(2);
                        Log.w(TAG, "MSG_SEND_MEASUREMENT_DATA sys_time: " + sys_time);
                        Asdk.getInstance().sendMeaMsgs_(gnssClock, measurements, null, sys_time);
                        break;
                    case MSG_SEND_SENSOR_DATA:
                        List list = (List) msg.obj;
                        long sysTime = (long) list.get(0);
                        int[] indexs = (int[]) list.get(1);
                        float[] datas = (float[]) list.get(2);
                        Log.w(TAG, "MSG_SEND_SENSOR_DATA time: " + sysTime);
                        Asdk.getInstance().sendSensers_(sysTime, indexs, datas);
                        break;
                }
                // Returning false also calls the Handler's own handleMessage, which this anonymous
                // Handler does not override.
                return false;
            }
        });

        // Clears the sensor pairing and throttle state so a re-init starts pairing samples afresh.
        lastUpdatedTime = 0;
        acc_ready = gyr_ready = false;
        totalCount = timeOutCount = 0;

        // With null options, the context, keys and paths keep their values from an earlier init.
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

        // The LocationManager is looked up once per instance and reused on later inits.
        if (manager == null) {
            manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        }

        // Asdk gets mAlgoCallback here, so engine output reaches whatever mLocationCallback was
        // set above.
        Asdk.getInstance().initAsdk(options, mAlgoCallback);

        if (IMU_SUPPORT) {
            initSensors();
        }
    }

    @Override
    public void requestLocationUpdate() {
        Log.w(TAG, "requestLocationUpdate");
        // Resetting lets the "GnssMeasurement OK!" status fire again on the first measurement
        // event after this request.
        isGnssMeasSupport = false; //重置值
        // Asks for GPS fixes at most every 1000 ms with no minimum distance; mLocationListener
        // ignores them, and positions sent to Asdk come from the NMEA listener.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mLocationListener);
        manager.registerGnssMeasurementsCallback(mGnssMeasureCallback);
        manager.addNmeaListener(nmeaListener);
        manager.registerGnssStatusCallback(mStatusCallback);
        Asdk.getInstance().start_();
        if (mLocationCallback != null) {
            mLocationCallback.onStatusChanged(0, "waiting for GnssMeasurement......");
        }
        if (IMU_SUPPORT) {
            startSensor();
        }
    }

    @Override
    public void removeLocationUpdate() {
        // manager is null until init runs; Asdk is told to stop in either case.
        if (manager != null) {
            Log.w(TAG, "removeLocationUpdate");
            manager.removeUpdates(mLocationListener);
            manager.unregisterGnssMeasurementsCallback(mGnssMeasureCallback);
            manager.removeNmeaListener(nmeaListener);
            manager.unregisterGnssStatusCallback(mStatusCallback);
        }
        Asdk.getInstance().stop_();
        if (IMU_SUPPORT) {
            stopSensor();
        }
    }

    @Override
    public void updateNetState(int connected) {
        Asdk.getInstance().updateConnStatus_(connected);
    }

    @Override
    public void setPostionMode(int mode, int option) {
        Asdk.getInstance().setPositionMode_(mode, option);
    }

    @Override
    public void close() {
        Asdk.getInstance().cleanUp_();
        // Drops queued measurement and sensor messages that have not yet been handled once Asdk is
        // cleaned up.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setSensorConfig(String beta, String temperature, String omegaXYServ, String omegaZServ) {
        Asdk.getInstance().setSensorConfig_(beta,temperature,omegaXYServ,omegaZServ);
    }

    @Override
    public void sendSensor(long sysTime, int type, float x, float y, float z) {
        // Pairs the latest accelerometer sample (type 1, datas 0..2) with the latest gyroscope
        // sample (type 2, datas 3..5) and posts them together. Other type values are stored
        // nowhere but can still trigger a post once both flags are set.
        if (lastUpdatedTime == 0) {//防止刚启动的时候没有重首帧开始发送
            lastUpdatedTime = sysTime;
        }
        // 1: accelerometer, 2: gyroscope
        if (type == 1) {
            acc_ready = true;
            indexs[0] = type;
            datas[0] = x;
            datas[1] = y;
            datas[2] = z;
        } else if (type == 2) {
            gyr_ready = true;
            indexs[1] = type;
            datas[3] = x;
            datas[4] = y;
            datas[5] = z;
        }
        // Posts only when both sensors have reported since the last post and at least 20 sysTime
        // units have passed. Example: the first call at 1000 sets lastUpdatedTime to 1000; acc at
        // 1005 and gyro at 1021 give 21, so the pair is posted and lastUpdatedTime becomes 1021.
        if (acc_ready && gyr_ready && sysTime - lastUpdatedTime >= 20) {
            List datas = new ArrayList(3);
            // The posted timestamp is elapsedRealtime in ms, not sysTime; sysTime only drives the
            // 20-unit throttle.
            datas.add(SystemClock.elapsedRealtime()); //默认系统启动时间
            datas.add(indexs.clone());
            // The posted list holds copies of the shared indexs and datas arrays, so the handler
            // reads the samples as they were at posting time.
            datas.add(this.datas.clone());
            Message.obtain(mHandler, MSG_SEND_SENSOR_DATA, datas).sendToTarget();
            lastUpdatedTime = sysTime;
            // Both flags are cleared, so the next post needs a fresh sample from each sensor.
            acc_ready = gyr_ready = false;
        }
    }

    private void cleanArray() {
        if (indexs != null) {
            for (int i = 0; i < indexs.length; i++) {
                indexs[i] = 0;
            }
        }
        if (datas != null) {
            for (int i = 0; i < datas.length; i++) {
                datas[i] = 0;
            }
        }
    }

    /**
     * Written by the satellite-status callback and read by the NMEA listener, which sends them
     * with each position.
     */
    private static int mSatNums;
    private static float mAvgCn0;
    /**
     * The defaults equal the tags onNmeaChanged searches for, so no rewrite happens unless these
     * are given other values.
     */
    private static String mGGAType = "$GPGGA";
    private static String mRMCType = "$GPRMC";

    private List<String> mGgaRmc = new ArrayList<>();
    private List<String> mNmeas = new ArrayList<>();

    /**
     * While false, onNmeaChanged forwards engine sentences unchanged.
     */
    private boolean needCorrectNmea = false;

    private final OnNmeaMessageListener nmeaListener = new OnNmeaMessageListener() {
        @Override
        public void onNmeaMessage(String s, long l) {
            parseNmea(s);
            if (StringUtil.isNotBlank(s) && (s.contains("GGA") || s.contains("RMC"))) {
                Log.w(TAG, "getLocationFromGga nmea : " + s);
                // The list is cut down to just this sentence before being handed to
                // DeviceUtils.syncGgaAndRmc.
                if (mNmeas != null) {
                    mNmeas.clear();
                    mNmeas.add(s);
                }
                // mGgaRmc is replaced by whatever list the sync call returns, and a position is
                // built only once it holds at least two sentences.
                mGgaRmc = DeviceUtils.syncGgaAndRmc(mNmeas);
                if (mGgaRmc != null && mGgaRmc.size() >= 2) { //GGA和RMC时间同步
                    QxLocation errorLocation = DeviceUtils.transferLocationFromNmeas(mGgaRmc);
                    // Clearing the returned list keeps a used pair from being reused when the next
                    // GGA or RMC sentence arrives.
                    mGgaRmc.clear(); //防止干扰下次NAME的数据
                    if (errorLocation != null) {
                        Asdk.getInstance().sendLocation_(errorLocation, mSatNums, mAvgCn0, mHdop);
                    } else {
                        // When the pair cannot be turned into a location, Asdk still gets an empty
                        // Location with zero satellites, CN0 and HDOP.
                        Asdk.getInstance().sendLocation_(new Location(""), 0, 0, 0);
                    }
                }
            }
        }
    };

    LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    private long lastUpdatedTime = 0;
    private boolean acc_ready = false;
    private boolean gyr_ready = false;
    private int[] indexs = new int[2];
    private float[] datas = new float[6];

    GnssMeasurementsEvent.Callback mGnssMeasureCallback = new GnssMeasurementsEvent.Callback() {
        @Override
        public void onGnssMeasurementsReceived(GnssMeasurementsEvent eventArgs) {
            super.onGnssMeasurementsReceived(eventArgs);
            BLog.w(TAG, "onGnssMeasurementsReceived eventArgs:" + eventArgs.toString());
            // The status callback fires only for the first event after requestLocationUpdate,
            // because isGnssMeasSupport is set just below.
            if (!isGnssMeasSupport && eventArgs != null && mLocationCallback != null) {
                mLocationCallback.onStatusChanged(0, " GnssMeasurement OK!");
            }
            if (eventArgs != null) {
                isGnssMeasSupport = true;
                // The measurements are copied into a new list so the handler thread works on its
                // own list rather than the event's collection.
                List<GnssMeasurement> meas = new ArrayList<GnssMeasurement>(eventArgs.getMeasurements().size());
                meas.addAll(eventArgs.getMeasurements());
                // Order must match the MSG_SEND_MEASUREMENT_DATA case: clock at 0, measurements at
                // 1, elapsedRealtime at 2.
                List<Object> datas = new ArrayList<>(5);
                datas.add(eventArgs.getClock());
                datas.add(meas);
                datas.add(SystemClock.elapsedRealtime()); //默认系统启动时间
                Log.w(TAG, "sendMeaMsgs send sys_time: ");
                Message.obtain(mHandler, MSG_SEND_MEASUREMENT_DATA, datas).sendToTarget();
            }
        }

        @Override
        public void onStatusChanged(int status) {
            Log.w(TAG, "onStatusChanged status:" + status);
            super.onStatusChanged(status);
        }
    };

    private GnssStatus.Callback mStatusCallback = new GnssStatus.Callback() {
        @Override
        public void onStarted() {
            super.onStarted();
        }

        @Override
        public void onStopped() {
            super.onStopped();
        }

        @Override
        public void onFirstFix(int ttffMillis) {
            super.onFirstFix(ttffMillis);
        }

        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            if (status == null) {
                return;
            }
            int count = status.getSatelliteCount();
            float cn0 = 0f;
            int satCount = 0;
            // Averages carrier-to-noise density over satellites with a positive reading; a lookup
            // that throws counts as 0 and is left out. Example: readings 30, 0 and 40 give
            // satCount 2 and mAvgCn0 35.
            for (int i = 0; i < count; i++) {
                float cn0DbHz = 0f;
                try {
                    cn0DbHz = status.getCn0DbHz(i);
                } catch (Exception e) {
                    BLog.i(TAG, "onSatelliteStatusChanged getCn0DbHz Exception:" + e.toString());
                }
                if (cn0DbHz > 0) {
                    cn0 += cn0DbHz;
                    satCount++;
                }
            }
            if (satCount > 0) {
                mAvgCn0 = cn0 / satCount;
            } else {
                mAvgCn0 = 0;
            }
            mSatNums = satCount;
        }
    };

    /**
     * Receives the Asdk engine's output and relays location, NMEA and device-id results to
     * mLocationCallback whenever one is set.
     */
    private final class AlgoCallback implements LocationCallback {

        /**
         * @description 定位状态回调
         */
        @Override
        public final void onStatusChanged(int status, String msg) {
            // status from the algorithm is not forwarded
            if (ObjectUtil.nonNull(mLocationCallback)) {
                boolean measSupport = isGnssMeasSupport;
            }
        }

        @Override
        public final void onLocationChanged(QxLocation location) {
            if (ObjectUtil.nonNull(mLocationCallback)) {
                mLocationCallback.onLocationChanged(location);
            }
        }

        @Override
        public final void onNmeaChanged(String nmea) {
            if (ObjectUtil.nonNull(mLocationCallback)) {
                if (needCorrectNmea && nmea != null) {
                    // Only one tag is rewritten per sentence and GGA is checked first;
                    // String.replace changes every occurrence of the tag within the sentence.
                    if (nmea.contains("$GPGGA") && StringUtil.isNotBlank(mGGAType) && !"$GPGGA".equals(mGGAType)) {
                        nmea = nmea.replace("$GPGGA", mGGAType);
                    } else if (nmea.contains("$GPRMC") && StringUtil.isNotBlank(mRMCType) && !"$GPRMC".equals(mRMCType)) {
                        nmea = nmea.replace("$GPRMC", mRMCType);
                    }
                }
                mLocationCallback.onNmeaChanged(nmea);
            }
        }

        @Override
        public final void onDeviceIdReceived(String deviceId) {
            if (ObjectUtil.nonNull(mLocationCallback)) {
                mLocationCallback.onDeviceIdReceived(deviceId);
            }
        }
    }

    private long totalCount = 0;
    private long timeOutCount = 0;

    /**
     * Built with the instance so it already exists when init hands it to Asdk.initAsdk.
     */
    private AlgoCallback mAlgoCallback = new AlgoCallback();

}
