/*
 * Base class for location providers. Subclasses implement the lifecycle methods: init, request and
 * remove updates, close, position mode and network state. This class adds shared NMEA tracking and
 * motion-sensor plumbing. The sensor calls must come in order. mContext must be set before
 * initSensors. initSensors creates the SensorManager, looks up each sensor (trying the
 * uncalibrated variant first) and passes the sensor names to setSensorConfig. startSensor needs
 * that manager. Accelerometer and gyroscope events then arrive on a private HandlerThread and pass
 * through SensorListener to sendSensor, until stopSensor detaches them. parseNmea writes static
 * fields that every provider instance shares.
 */
package com.qx.wz.magic.datacenter.provider;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.qx.wz.magic.location.Options;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

/**
 * mLocationProvider 抽象类
 */
public abstract class AbLocationProvider {
    // 无网络状态
    public static final int NETWORK_TYPE_NO_NETWORK             = 1;
    // WIFI
    public static final int NETWORK_TYPE_WIFI                   = 2;
    // 其它网络
    public static final int NETWORK_TYPE_GSM            = 3;
    // 未知网络
    public static final int NETWORK_TYPE_UNKNOWN            = 0;

    /**
     * Sampling period in microseconds, as registerListener expects. 2000 asks for a reading about
     * every 2 ms, roughly 500 Hz, though the system may deliver at another rate.
     */
    private static int SENSOR_DELAY = 2000; //us
    private static String TAG = AbLocationProvider.class.getSimpleName();
    /**
     * Static, so one value is shared by all providers. parseNmea overwrites it with the first
     * comma field of the latest GGA sentence, for example "$GNGGA" when that talker is used.
     */
    public static String mGGAType = "$GPGGA";
    public static String mRMCType = "$GPRMC";
    /**
     * Latest HDOP parsed from a GGA sentence. It is 0.0 until one arrives and goes back to 0.0
     * when a sentence leaves that field blank.
     */
    public static float mHdop = 0.0f;

    protected Context           mContext;
    protected String            mAppKey;
    protected String            mAppSecret;
    protected String            mDeviceId;
    protected String            mDeviceType;
    protected String            mSerialPath;
    protected String            mLogPath;
    protected String            mType;
    protected String            mModule;
    protected int               mScenario;
    protected int               mConnect;
    protected int               mDataSource;
    protected Bundle            mExtra;
    protected int               mRealBaudRate;
    protected int               mDefaultBaudRate;
    protected LocationCallback  mLocationCallback;
    /**
     * Bound to the HandlerThread's looper, so sensor callbacks run off the main thread.
     */
    private Handler             mHandler;

    public SensorManager mSensorManager; //传感器服务
    public Sensor mGyroscope;            //陀螺仪传感器
    public Sensor mAccelerometer;        //加速度传感器
    public Sensor mMagnetic;             //地磁传感器
    public Sensor mPressure;             //气压传感器
    public SensorListener mSensorListener;//监听器

    protected AbLocationProvider() {
        HandlerThread ht = new HandlerThread(TAG);
        ht.start();
        // The callback handles nothing and returns false. The handler only gives registerListener
        // a thread to deliver events on.
        mHandler = new Handler(ht.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });

    }

    /**
     * Self-typed builder: T is the concrete subclass, so each setter casts this to T and chained
     * calls still reach the subclass's own setters. The cast is unchecked, so a subclass must name
     * itself as T.
     */
    public static class Builder<T extends Builder> {
        protected Context               context;
        protected String                appKey;
        protected String                appSecret;
        protected String                deviceId;
        protected String                deviceType;
        protected String                serialPath;
        protected String                logPath;
        protected String                type;
        protected int                   scenario;
        protected Options               options;
        protected LocationCallback      locationCallback;

        public T context(Context context) {
            // A null context fails here. appKey, appSecret and deviceType likewise reject blank
            // values, while the other setters accept anything, including null.
            this.context = ObjectUtil.requireNonNull(context, "context == null");
            return (T) this;
        }

        public T appKey(String appKey) {
            this.appKey = StringUtil.requireNotBlank(appKey, "appKey is blank");
            return (T) this;
        }

        public T appSecret(String appSecret) {
            this.appSecret = StringUtil.requireNotBlank(appSecret, "appSecret is blank");
            return (T) this;
        }

        public T deviceId(String deviceId) {
            this.deviceId = deviceId;
            return (T) this;
        }

        public T deviceType(String deviceType) {
            this.deviceType = StringUtil.requireNotBlank(deviceType, "deviceType is blank");
            return (T) this;
        }

        public T serialPath(String serialPath) {
            this.serialPath = serialPath;
            return (T) this;
        }

        public T logPath(String logPath) {
            this.logPath = logPath;
            return (T) this;
        }

        public T type(String type) {
            this.type = type;
            return (T) this;
        }

        public T scenario(int scenario) {
            this.scenario = scenario;
            return (T) this;
        }

        public T options(Options options) {
            this.options = options;
            return (T) this;
        }

        public T locationCallback(LocationCallback locationCallback) {
            this.locationCallback = locationCallback;
            return (T) this;
        }
    }

    /**
     * 解析NMEA数据
     */
    public static void parseNmea(String nmea) {
        // Null input is ignored. Only text containing "GGA" or "RMC" changes state, and GGA is
        // checked first if both appear.
        if (nmea == null) {
            return;
        }

        if (nmea.contains("GGA")) {
            String[] data = nmea.split(",");

            // HDOP is the ninth comma field (index 8) of GGA, so a sentence with fewer fields
            // changes nothing. Example:
            // "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,," gives data[8] =
            // "0.9", so mGGAType becomes "$GPGGA" and mHdop becomes 0.9.
            if (data != null && data.length >= 9) {
                try {
                    mGGAType = data[0];
                    if (StringUtil.isNotBlank(data[8])) {
                        // A non-numeric HDOP lands in the empty catch. mGGAType is already updated
                        // at that point, but mHdop keeps its previous value.
                        float tempHdop = Float.parseFloat(data[8]);

                        mHdop = tempHdop;
                    } else {
                        mHdop = 0.0f;
                    }

                } catch (Exception ex) {

                }
            }

        } else if (nmea.contains("RMC")) {
            String[] data = nmea.split(",");
            if (data != null && data.length > 0) {
                mRMCType = data[0];
            }
        }
    }

    /**
     * Empty hooks for subclasses to override. initSensors calls setSensorConfig once, and
     * SensorListener calls sendSensor for each accelerometer or gyroscope event.
     */
    public void setSensorConfig(String mGyroscope,String mAccelerometer,String mMagnetic,String mPressure){};

    public void sendSensor(long time, int type, float x, float y,float z){};

    public void initSensors() {
        // The manager is fetched lazily from mContext; if mContext is still null this throws
        // NullPointerException. Each lookup below falls back to the calibrated type when the
        // device lacks the uncalibrated one.
        if (mSensorManager == null)
            mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        //陀螺仪传感器
        mGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED);
        if(mGyroscope == null){
            mGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        }
        //加速度传感器
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER_UNCALIBRATED);
        if(mAccelerometer == null){
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        //地磁传感器
        mMagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED);
        if(mMagnetic == null){
            mMagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }

        // A missing sensor reaches setSensorConfig as an empty name rather than null. mPressure is
        // passed as it stands, because this method does not look it up.
        String mGyroscopeName = mGyroscope == null ? "" : mGyroscope.getName();
        String mAccelerometerName = mAccelerometer == null ? "" : mAccelerometer.getName();
        String mMagneticName = mMagnetic == null ? "" : mMagnetic.getName();;
        String mPressureName = mPressure == null ? "" : mPressure.getName();;

        setSensorConfig(mGyroscopeName, mAccelerometerName, mMagneticName, mPressureName);
    }

    /**
     * Maps Android sensor types to the provider's codes (accelerometer 1, gyroscope 2) and drops
     * every other type.
     */
    private class SensorListener implements SensorEventListener {

        //当传感器精度发生变化时调用该函数
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Magnetic, pressure and any other type return here without calling sendSensor.
            int type = 0;
            float[] values = event.values;
            int sensorType = event.sensor.getType();
            switch (sensorType){
                case Sensor.TYPE_ACCELEROMETER_UNCALIBRATED:	//加速度传感器
                case Sensor.TYPE_ACCELEROMETER: 			//加速度传感器
                    type = 1;
                    break;
                case Sensor.TYPE_GYROSCOPE_UNCALIBRATED:	//陀螺仪传感器
                case Sensor.TYPE_GYROSCOPE:			//陀螺仪传感器
                    type = 2;
                    break;

                case Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED:	//地磁传感器
                case Sensor.TYPE_MAGNETIC_FIELD:			//地磁传感器
                case Sensor.TYPE_PRESSURE:			//气压传感器
                default:
                    return;

            }

            // The timestamp is the delivery time in milliseconds since boot, not the event's own
            // timestamp. Only values[0..2] (x, y, z) are passed on; uncalibrated types also carry
            // bias values, which are dropped.
            sendSensor(SystemClock.elapsedRealtime(), type, values[0], values[1], values[2]);

        }
    }

    /**
     * 打开Sensor
     */
    public void startSensor() {
        // Does nothing until initSensors has created mSensorManager. For each of the two sensors,
        // the uncalibrated type is registered first. registerListener returns false when that
        // sensor is absent, and only then is the calibrated type registered.
        if (mSensorManager != null) {
            // A new listener replaces any earlier one. stopSensor detaches only the listener held
            // in this field at that time.
            mSensorListener = new SensorListener();
            if(!mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER_UNCALIBRATED),SENSOR_DELAY,mHandler)){
                mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SENSOR_DELAY,mHandler);
            }
            if(!mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED),SENSOR_DELAY,mHandler)){
                mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),SENSOR_DELAY,mHandler);
            }
        }
    }

    /**
     * 停止Sensor
     */
    public void stopSensor() {
        // All four types are unregistered because startSensor may have attached either the
        // uncalibrated or the calibrated variant of each sensor.
        if (mSensorManager != null && mSensorListener != null) {
            mSensorManager.unregisterListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER_UNCALIBRATED));
            mSensorManager.unregisterListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            mSensorManager.unregisterListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED));
            mSensorManager.unregisterListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE));
        }
    }

    /**
     * 初始化
     *
     * @param builder Builder
     */
    public abstract void init(Builder builder);

    /**
     * 请求定位信息
     */
    public abstract void requestLocationUpdate();

    /**
     * 删除定位信息
     */
    public abstract void removeLocationUpdate();
    public abstract void close();

    /**
     * 重置解算状态
     */
    public abstract void setPostionMode(int runMode, int lockLevel);

    /**
     * 通知网络状态
     *
     * @param status 网络状态 {@link #NETWORK_TYPE_NO_NETWORK},
     * {@link #NETWORK_TYPE_GSM},
     * {@link #NETWORK_TYPE_WIFI},
     * {@link #NETWORK_TYPE_UNKNOWN}
     */
    public abstract void updateNetState(int status);

    /**
     * Lists the configuration only up to mScenario. Extras, baud rates, the callback and the
     * sensor fields are left out.
     */
    @Override
    public String toString() {
        return "AbLocationProvider{" +
                "mContext=" + mContext +
                ", mAppKey='" + mAppKey + '\'' +
                ", mAppSecret='" + mAppSecret + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mDeviceType='" + mDeviceType + '\'' +
                ", mSerialPath='" + mSerialPath + '\'' +
                ", mLogPath='" + mLogPath + '\'' +
                ", mType='" + mType + '\'' +
                ", mScenario='" + mScenario + '\'' +
                '}';
    }
}
