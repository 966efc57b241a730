/*
 * Java side of a native positioning engine, kept as a process-wide singleton. It loads three
 * native libraries, and each method ending in an underscore forwards to the native method of the
 * same name. initAsdk must run first: it stores the application context, callback and provider
 * name, prepares the cache and log folders, and calls native init. The private report methods turn
 * engine output into callback events. reportLocation builds a QxLocation with confidence extras,
 * reportNmea emits a status when the GGA fix quality changes, and reportStatus filters routine
 * codes. Raw data goes to QxLocationSManager.
 */
package com.qx.wz.magic.datacenter.provider;

import android.content.Context;
import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.qx.wz.bizutils.BLog;
import com.qx.wz.bizutils.CloudLogUtil;
import com.qx.wz.bizutils.PLog;
import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.common.code.SoStatus;
import com.qx.wz.common.config.Config;
import com.qx.wz.locations.QxLocationSManager;
import com.qx.wz.loggerx.Logger;
import com.qx.wz.magic.location.Options;
import com.qx.wz.magic.receiver.bean.CmdResult;
import com.qx.wz.xutils.HexDump;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

/**
 * Asdk java部分, 提供调用Native代码的接口
 */
public final class Asdk {
    static final String TAG = "Asdk_java";

    /**
     * Volatile, so the unlocked check in getInstance never sees a half-built instance.
     */
    private static volatile Asdk sInstance = null;

    /**
     * Provider name stamped on each QxLocation. It stays "device" until initAsdk replaces it with
     * options.getProvider().
     */
    private String                              mProvider = "device";
    /**
     * Last GGA fix quality seen by parseNmea. -1 means none yet, and it is also the value a
     * sentence without that field produces, so such sentences never trigger a status.
     */
    private int                                 mLocFlags = -1;
    private LocationCallback                    mLocationCallback;
    private Context                             mContext;
    private Options                             mOptions;

    private long send_location_time = 0;
    private long send_measurement_time = 0;

    static {
        try {
            // Each library loads in its own try block. A failure is logged and swallowed, so the
            // class still initialises, but a native method whose library is missing throws
            // UnsatisfiedLinkError when called.
            System.loadLibrary("Amagic");
        } catch (Throwable e) {
            CloudLogUtil.saveOnlyOneException("71201", e);
            BLog.w("71201", e.toString());
            Log.w(TAG, "Amagic.so is not exist,or loadLibrary fail! \n" + e.getMessage());
        }

        try {
            System.loadLibrary("qxinertial");
        } catch (Throwable e) {
            CloudLogUtil.saveOnlyOneException("71201", e);
            BLog.w("71201", e.toString());
            Log.w(TAG, "qxinertial.so is not exist,or loadLibrary fail! \n" + e.getMessage());
        }
        try {
            System.loadLibrary("qxrtk_hal");
        } catch (Throwable e) {
            CloudLogUtil.saveOnlyOneException("71201", e);
            BLog.w("71201", e.toString());
            Log.w(TAG, "qxrtk_hal.so is not exist,or loadLibrary fail! \n" + e.getMessage());
        }

    }

    /**
     * The constructor is protected and the class is final, so instances come from getInstance or
     * from code in this package.
     */
    protected Asdk() {
    }

    // 以下为对native方法的java封装

    public final void init_(String appKey, String appSecret, String deviceId, String deviceType, String[] filePathForSo, boolean enableJniLog, int scenario) {
        // Each underscore wrapper passes its arguments unchanged to the matching native method.
        init(appKey, appSecret, deviceId, deviceType, filePathForSo, enableJniLog, scenario);
    }

    public final void setLogConfig_(boolean enable, String fileRootPath) {
        setLogConfig(enable, fileRootPath);
    }

    public final void start_() {
        start();
    }

    public final void injectGnssData_(byte[] data, int len) {
        injectGnssData(data, len);
    }

    public final void updateConnStatus_(int status) {
        updateConnStatus(status);
    }

    public final void stop_() {
        stop();
    }

    public final void cleanUp_() {
        cleanUp();
    }

    public final void sendSenser_(long n, int t, float x, float y, float z) {
        sendSenser(n, t, x, y, z);
    }

    public final void sendSensers_(long nSensorNum, int[] iSensorCode, float[] fSensorDatas) {
        sendSensers(nSensorNum, iSensorCode, fSensorDatas);
    }

    public final void sendLocation_(Location loc, int confidence, float vdop, float hdop) {
        sendLocation(loc, confidence, vdop, hdop);
    }

    public final void setSensorConfig_(String mGyroscope, String mAccelerometer, String mMagnetic, String mPressure) {
        setSensorConfig(mGyroscope, mAccelerometer, mMagnetic, mPressure);
    }

    public final void setPositionMode_(int runMode, int lockLevel) {
        setPositionMode(runMode, lockLevel);
    }

    public final void sendMeaMsgs_(GnssClock measStartNumber, Collection<GnssMeasurement> sourceMeas, Location cgpsLocation, long gnssMeasSysTime) {
        sendMeaMsgs(measStartNumber, sourceMeas, cgpsLocation, gnssMeasSysTime);
    }

    /**
     * Double-checked locking. The unlocked check keeps later calls lock-free, and the second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static Asdk getInstance() {
        if (sInstance == null) {
            synchronized (Asdk.class) {
                if (sInstance == null) {
                    sInstance = new Asdk();
                }
            }
        }
        return sInstance;
    }

    /**
     * native上报解算后的位置
     *
     * @param confidence [0]为置信度标志, 其后依次为68、95、99置信度各3个值
     * @param flag       位置信息标记源
     * @param latitude       纬度
     * @param longitude      经度
     * @param altitude       高度
     * @param speed          速度
     * @param bearing        航向
     * @param accuracy       精度
     * @param timestamp      时间
     */
    private void reportLocation(float[] confidence, int flag, double latitude, double longitude, double altitude, float speed,
                                float bearing, float accuracy, long timestamp) {
        // Logs every field before handing off. The location is only built and delivered if
        // initAsdk has set a callback.
        CloudLogUtil.saveOnlyOne("11406", "flag:"+flag+" latitude: " + latitude + " longitude: " + longitude + " altitude: " + altitude + " speed: " + speed + " bearing: " + bearing + " accuracy: " + accuracy + " timestamp: " + timestamp);
        PLog.w("11406", "reportLocation: flag:"+flag+" latitude: " + latitude + " longitude: " + longitude + " altitude: " + altitude + " speed: " + speed + " bearing: " + bearing + " accuracy: " + accuracy + " timestamp: " + timestamp);
        handleNativeLocation(flag, latitude, longitude, altitude, speed, bearing, accuracy, timestamp, confidence);
    }

    /**
     * native上报nmea数据
     *
     * @param nmea nmea数据
     */
    private void reportNmea(String nmea) {
        CloudLogUtil.saveOnlyOne("11408", "nmea: " + nmea);
        // Parsing runs before onNmeaChanged, so any fix-quality status for a sentence reaches the
        // callback ahead of the sentence itself.
        parseNmea(nmea);
        if (ObjectUtil.nonNull(mLocationCallback)) {
            mLocationCallback.onNmeaChanged(nmea);
        }
    }

    /**
     * native上报状态信息
     *
     * @param status 状态
     */
    private void reportStatus(int status) {
        CloudLogUtil.saveOnlyOne("11409", "status: " + status);
        PLog.w("11409", "status: " + status);
        if (ObjectUtil.nonNull(mLocationCallback)) {
            // Five routine codes are suppressed: unknown, stop success, cleanup success, GNSS has
            // position and auth success. Every other code goes to onStatusChanged with the message
            // SoStatus maps it to.
            if (status != SoStatus.QXWZ_SDK_STATUS_UNKNOWN.getCode() &&   // 未知状态
                    status != SoStatus.QXWZ_SDK_STATUS_STOP_SUCCESS.getCode() &&  // stop成功
                    status != SoStatus.QXWZ_SDK_STATUS_CLEANUP_SUCCESS.getCode() &&  // cleanUp成功
                    status != SoStatus.QXWZ_SDK_STATUS_GNSS_HAVE_POSITION.getCode() && // 模块工作正常
                    status != SoStatus.QXWZ_SDK_STATUS_AUTH_SUCCESS.getCode()   // 鉴权成功
                    ) {

                mLocationCallback.onStatusChanged(status, SoStatus.getMessageByCode(status));
            }
        }
    }

    /**
     * native上报设备号
     *
     * @param deviceId 设备号
     */
    private void reportDeviceId(String deviceId) {
        CloudLogUtil.saveOnlyOne("11410", "deviceId: " + deviceId);
        PLog.w("11410", "deviceId: " + deviceId);
        if (ObjectUtil.nonNull(mLocationCallback)) {
            mLocationCallback.onDeviceIdReceived(deviceId);
        }
    }

    /**
     * native上报 原始数据
     *
     * @param data 原始数据
     * @param len 长度
     */
    private void reportRawData(byte[] data, int len) {
        // Null data or a non-positive len is ignored. The loop is bounded by len, not data.length,
        // so a len larger than the array throws ArrayIndexOutOfBoundsException.
        if (data == null || len <= 0) {
            return;
        }

        CloudLogUtil.saveOnlyOne("11413", "reportRawData data: " + data);
        PLog.w("11413", "reportRawData data: " + data);
        String dataStr[] = new String[len];

        // Each byte becomes its own hex string via HexDump.toHexString, and
        // StringUtil.Strings2Bytes turns that array back into bytes. The original len is sent
        // along with the result.
        for (int i = 0; i < len; i++) {
            dataStr[i] = HexDump.toHexString(data[i]);
        }
        byte[] _data = StringUtil.Strings2Bytes(dataStr);
        QxLocationSManager.getInstance().sendRawData(_data, len);

    }


    private void reportStringData(String data) {
        if (StringUtil.isBlank(data)) {
            return;
        }

        // getBytes uses the platform default charset. The byte count, not the character count, is
        // sent with the data.
        byte[] _data = data.getBytes();
        QxLocationSManager.getInstance().sendRawData(_data, _data.length);
    }

    /**
     * 解析NMEA数据
     */
    private void parseNmea(String nmea) {
        if (nmea == null) {
            return;
        }

        // Only text containing "GPGGA" is checked, so a GGA from another talker, such as "$GNGGA",
        // never changes mLocFlags.
        if (nmea.contains("GPGGA")) {
            String[] data = nmea.split(",");
            if (data.length == 0) {
                return;
            }
            int gpsState = -1;
            // Field 6 of GGA is the fix quality. A missing or empty field leaves gpsState at -1,
            // and a non-numeric one throws NumberFormatException out of this method.
            if (data[0].contains("GGA") && data.length > 6 && !data[6].isEmpty()) {
                gpsState = Integer.parseInt(data[6]);
            }
            // A status is emitted only when the quality changes. Example: mLocFlags is -1 and a
            // sentence with quality "4" arrives, so 4 is stored and LOCATION_4 is sent. Further
            // "4" sentences return here, and a later "5" sends LOCATION_5.
            if (mLocFlags == gpsState) {
                return;
            }

            mLocFlags = gpsState;

            // Qualities 0, 1, 2, 4, 5, 6 and 8 each map to the QxSdkStatus LOCATION constant with
            // that digit. Any other value, such as 3, is still stored in mLocFlags but produces no
            // callback.
            switch (gpsState) {
                case 0:
                    if (ObjectUtil.nonNull(mLocationCallback)) {
                        mLocationCallback.onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_LOCATION_0.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_LOCATION_0.getMessage());
                    }
                    break;
                case 1:
                    if (ObjectUtil.nonNull(mLocationCallback)) {
                        mLocationCallback.onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_LOCATION_1.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_LOCATION_1.getMessage());
                    }
                    break;
                case 2:
                    if (ObjectUtil.nonNull(mLocationCallback)) {
                        mLocationCallback.onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_LOCATION_2.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_LOCATION_2.getMessage());
                    }
                    break;
                case 4:
                    if (ObjectUtil.nonNull(mLocationCallback)) {
                        mLocationCallback.onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_LOCATION_4.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_LOCATION_4.getMessage());
                    }
                    break;
                case 5:
                    if (ObjectUtil.nonNull(mLocationCallback)) {
                        mLocationCallback.onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_LOCATION_5.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_LOCATION_5.getMessage());
                    }
                    break;
                case 6:
                    if (ObjectUtil.nonNull(mLocationCallback)) {
                        mLocationCallback.onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_LOCATION_6.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_LOCATION_6.getMessage());
                    }
                    break;
                case 8:
                    if (ObjectUtil.nonNull(mLocationCallback)) {
                        mLocationCallback.onStatusChanged(QxSdkStatus.QXWZ_SDK_STATUS_LOCATION_8.getCode(), QxSdkStatus.QXWZ_SDK_STATUS_LOCATION_8.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void handleNativeLocation(int flag, double latitude, double longitude, double altitude, float speed, float bearing, float accuracy, long timestamp, float[] confidence) {
        // Without a callback nothing is built, because the location would have no receiver.
        if (ObjectUtil.isNull(mLocationCallback)) {
            return;
        }

        QxLocation location = new QxLocation(mProvider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setSpeed(speed);
        location.setBearing(bearing);
        location.setAccuracy(accuracy);
        location.setTime(timestamp);
        // The elapsed-time stamp is taken when this object is built, while setTime carries the
        // engine's own timestamp.
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        location.setElapsedRealtimeNanos(elapsedRealtimeNanos);

        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);

        // Example: {2, a, b, c, d, e, f, g, h, i} gives confidence_flag 2, confidence_68 {a, b, c}
        // and confidence_95 {d, e, f}. A null array or one with fewer than ten entries gives flag
        // 0 and zeros at every level.
        if (confidence != null && confidence.length >= 10) {
            bundle.putInt("confidence_flag", (int) confidence[0]);
            bundle.putFloatArray("confidence_68", new float[]{confidence[1], confidence[2], confidence[3]});
            bundle.putFloatArray("confidence_95", new float[]{confidence[4], confidence[5], confidence[6]});
            bundle.putFloatArray("confidence_99", new float[]{confidence[7], confidence[8], confidence[9]});
        } else {
            // One zero array is shared by all three confidence keys.
            float f[] = {0, 0, 0};
            bundle.putInt("confidence_flag", 0);
            bundle.putFloatArray("confidence_68", f);
            bundle.putFloatArray("confidence_95", f);
            bundle.putFloatArray("confidence_99", f);
        }
        // A fixed marker stored in the extras alongside the flag and confidence keys.
        bundle.putString("qxwz", "qx");

        location.setExtras(bundle);
        mLocationCallback.onLocationChanged(location);

        CloudLogUtil.saveOnlyOne("11407", "qxLocation: " + location);
        PLog.w("11407", "qxLocation: " + location);
    }

    /**
     * 初始化sdk
     * @param options 配置选择
     * @param locationCallback 定位结果回调
     */
    public final void initAsdk(Options options, LocationCallback locationCallback) {
        // Null options returns silently, leaving native init uncalled and the callback unset.
        if (options == null) {
            return;
        }
        String mAppKey = options.getAppKey();
        String mAppSecret = options.getAppSecret();
        String mDeviceId = options.getDeviceId();
        String mDeviceType = options.getDeviceType();
        int scenario = options.getScenario();
        // The application context is kept so the singleton holds no Activity. options.getContext()
        // must not be null.
        Context context = options.getContext().getApplicationContext();
        // Native logging is requested off on this path.
        boolean enableJniLog = false;
        this.mOptions = options;
        // mContext must be assigned before getFolderPathForSo runs, because its non-GLP branch
        // reads it.
        this.mContext = context;
        this.mLocationCallback = locationCallback;
        mProvider = options.getProvider();
        // filePathForSo[2]  str[0]： 是缓存目录路径；  str[1] 是日志打印目录
        String[] filePathForSo = getFolderPathForSo();
        init_(mAppKey, mAppSecret, mDeviceId, mDeviceType,filePathForSo,enableJniLog, scenario);
        // The secret is masked as *** in both log lines; the other fields appear in full.
        CloudLogUtil.saveAlways("11402", "mAppKey: " + mAppKey + " mAppSecret: ***" + " mDeviceId: " + mDeviceId + " mDeviceType: " + mDeviceType + " filePathForSo: " + Arrays.toString(filePathForSo) + " enableJniLog: " + enableJniLog);
        PLog.w("11402", "initJni mAppKey: " + mAppKey + " mAppSecret: ***" + " mDeviceId: " + mDeviceId + " mDeviceType: " + mDeviceType + " filePathForSo: " + Arrays.toString(filePathForSo) + " enableJniLog: " + enableJniLog);
    }


    /**
     * Returns {cachePath, logPath}, or null if creating the folders throws, and that null is
     * passed on to native init. With Config.sIsQxGlp set, both paths sit under the system data
     * directory. Otherwise the cache path is under the app cache dir and the log path is
     * Config.sLogFolder plus the package name.
     */
    private String[] getFolderPathForSo() {
        String path_[] = new String[2];
        String cachePath = "", logPath = "";
        String cacheDir = "";
        if (Config.sIsQxGlp) {
            cacheDir = Environment.getDataDirectory().getPath();
        }else{
            cacheDir =  mContext.getCacheDir().getPath();
        }
        // Example: a cache dir of /data/x/cache gives /data/x/cache/.magic/, ending in a
        // separator, while the log path has no trailing separator.
        cachePath = cacheDir + File.separator + ".magic" + File.separator;

        if(Config.sIsQxGlp){
            logPath = Environment.getDataDirectory().getPath() + File.separator + ".magic";
        }else{
            logPath = Config.sLogFolder + File.separator + mContext.getPackageName();
        }

        File file_cache = null;
        File file_log = null;
        try {
            file_cache = new File(cachePath);
            if(!file_cache.exists()){
                file_cache.mkdirs();
            }

            file_log = new File(logPath);
            if(!file_log.exists()){
                file_log.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("getFolderPathForSo Fail! \n "+ e.toString());
            return null;
        }

        path_[0] = cachePath;
        path_[1] = logPath;

        return path_;
    }

    /**
     * Native初始化
     * @param appKey app key
     * @param appSecret app secret
     * @param deviceId 设备号
     * @param deviceType 设备号类型
     * @param filePathForSo  file path for so
     * @param enableJniLog  是否开启日志
     * @param scenario 定位场景
     */
    public final native void init(String appKey, String appSecret, String deviceId, String deviceType, String[] filePathForSo, boolean enableJniLog, int scenario);

    /**
     * 开启
     */
    public final native void start();

    /**
     * 停止
     */
    public final native void stop();

    /**
     * 清空数据
     */
    public final native void cleanUp();

    /**
     * 启动流程
     * @param flag 加锁标志
     */
    public final native CmdResult getStarter(boolean flag);

    /**
     * 结束流程
     * @param flag 解锁标志
     */
    public final native CmdResult getTail(boolean flag);

    /**
     * 获取设备类型支持
     * @return 支持的设备类型 CmdResult
     */
    public final native CmdResult getSupportDevices();

    /**
     * 开启外设串口
     * @param deviceId 设备id
     * @param flag 数据是否加锁
     * @return CmdResult
     */
    public final native CmdResult initReceiver(int deviceId, boolean flag);

    /**
     * 控制本机外设
     * @param peripheralsId 组件id
     * @param code 控制码
     * @param command 口令
     */
    public final native CmdResult sendCommand(int peripheralsId, int code, String command);

    /**
     * 获取外设类型
     * @param peripheralsId 组件id
     * @return 外设类型
     */
    public final native CmdResult getType(int peripheralsId);

    /**
     * 结果检验
     * @return 状态码
     */
    public final native CmdResult getCheckFlag();

    /**
     * 获取校验码
     * @return 校验码
     */
    public final native CmdResult getCheckCodeType();

    /**
     * 传输外设控制数据
     * @param buffer 数据
     * @param len 长度
     * @return CmdResult
     */
    public final native CmdResult handleRawData(String buffer, int len);

    /**
     * sendLocation
     * @param loc 位置
     */
    public final native void sendLocation(Location loc, int confidence, float vdop, float hdop);

    /**
     * sendSenser (单个)
     * @param n 时间
     * @param t 类型
     * @param x x
     * @param y y
     * @param z z
     */
    public final native void sendSenser(long n, int t, float x, float y, float z);

    /**
     * sendSenser (打包)
     * @param iSensorCode sensor类型code
     * @param fSensorDatas xyz传感器采样数据
     */
    public final native void sendSensers(long nSensorNum, int[] iSensorCode, float[] fSensorDatas);

    /**
     * setSensorConfig
     */
    public final native void setSensorConfig(String mGyroscope,String mAccelerometer,String mMagnetic,String mPressure);

    /**
     * 网络状态变化
     * @param status 状态
     */
    public final native void updateConnStatus(int status);

    /**
     * 重置解算状态
     */
    public final native void setPositionMode(int runMode, int lockLevel);

    /**
     * 注入差分数据
     * @param data 原始数据
     * @param len 长度
     */
    public final native void injectGnssData(byte[] data, int len);

    /**
     * 执行结果回调
     * @param result 结果
     */
    public final void reportCmdResult(CmdResult result) {
    }

    /**
     * 设置是否开启日志
     * @param enable boolean 是否开启日志
     * @param fileRootPath 日志路径
     */
    public final native void setLogConfig(boolean enable, String fileRootPath);

    /**
     * 解析差分数据rtcm流
     * @param rev_data 差分数据
     */
    public final native CmdResult decodeRtcm(byte[] rev_data, int length);

    public final native void sendMeaMsgs(GnssClock measStartNumber, Collection<GnssMeasurement> sourceMeas, Location cgpsLocation, long gnssMeasSysTime);

    /**
     * SDK 动态鉴权相关
     */
    public final native String getOpensslCryptoString(int encode, String currentTime, String publicKey, String try_time, String try_interval);

    public final native boolean passedPackageWhiteList(String package_name, boolean packageVerify);
}
