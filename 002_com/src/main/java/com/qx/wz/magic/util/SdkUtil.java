/*
 * Static helpers shared by the SDK: they build log directory paths under Config.ROOT_PATH, install
 * or clear the logger adapters, and prepare cache files. They also format GNSS satellite status,
 * resolve a device id, and read or check NMEA GGA sentences. The helpers do not depend on each
 * other, except that getAutoDeviceId falls back to a private file-backed id generator. The only
 * shared state is the static LOG_PATH, which getLogPath rewrites.
 */
package com.qx.wz.magic.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.telephony.TelephonyManager;

import com.qx.wz.common.config.Config;
import com.qx.wz.loggerx.AndroidLogAdapter;
import com.qx.wz.loggerx.DiskLogAdapter;
import com.qx.wz.loggerx.Logger;
import com.qx.wz.parser.GGAParser;
import com.qx.wz.parser.util.Position;
import com.qx.wz.xutils.FileUtil;
import com.qx.wz.xutils.StringUtil;

import java.io.File;
import java.util.Random;
import java.util.UUID;

import javax.crypto.IllegalBlockSizeException;

public final class SdkUtil {
    public static final String SD_ROOT_DIR = Config.ROOT_PATH;
    private static final String WORK_DIR = ".magic";
    /**
     * Built once at class load. getLogPath rebuilds it from the current Config.ROOT_PATH, but
     * JAVA_LOG_PATH and SD_ROOT_DIR keep their load-time values.
     */
    public static String LOG_PATH = SD_ROOT_DIR + File.separator + WORK_DIR;

    public static final String JAVA_LOG_DIR = "asdk_log";
    public static final String JAVA_LOG_PATH = LOG_PATH + File.separator + JAVA_LOG_DIR;
    public static int GLOBAL_SDK_STATUS = 0;
    private static final String TAG = "SdkUtil";
    public static String getLogPath() {
        LOG_PATH = Config.ROOT_PATH + File.separator + WORK_DIR;
        return LOG_PATH;
    }

    /**
     * 初始化日志适配器
     */
    public static void initLogger() {
        // Messages go both to Android logcat and to disk once both adapters are added; clearLogger
        // removes every adapter.
        Logger.addLogAdapter(new AndroidLogAdapter());
        Logger.addLogAdapter(new DiskLogAdapter());
    }

    /**
     * 清空日志
     */
    public static void clearLogger() {
        Logger.clearLogAdapters();
    }

    /**
     * Read .so 需要有读权限，申请一个有读权限的目录来缓存.so
     * @return 10个文件路径
     */
    public static String[] getFilePathForSo(Context context) throws Exception {
        // Each path is the app cache directory plus a digit, for example ".../cache/0" through
        // ".../cache/9".
        String cacheDir = context.getCacheDir() + File.separator;

        String[] res = new String[10];
        for (int i = 0; i < res.length; ++i) {
            res[i] = cacheDir + i;
            File file = new File(res[i]);
            file.setExecutable(true);
            file.setReadable(true);
            file.setWritable(true);
            // An existing file is left as it is; an IOException here propagates to the caller
            // through the declared throws.
            file.createNewFile();
        }
        return res;
    }

    /**
     * 友好地打印所有的卫星信息
     */
    public static String gnssStatusToString(GnssStatus status) {
        StringBuilder varGsvSentence = new StringBuilder();
        varGsvSentence.append("SATELLITE_STATUS | [Satellites:\n");
        // Writes one line per satellite index. With zero satellites, only the header and the
        // closing bracket remain.
        for (int i = 0; i < status.getSatelliteCount(); i++) {
            varGsvSentence.append("Constellation = ").append(getConstellationName(status.getConstellationType(i)))
                    .append(", Svid = ").append(status.getSvid(i))
                    .append(", Cn0DbHz = ").append(status.getCn0DbHz(i))
                    .append(", Elevation = ").append(status.getElevationDegrees(i))
                    .append(", Azimuth = ").append(status.getAzimuthDegrees(i))
                    .append(", hasEphemeris = ").append(status.hasEphemerisData(i))
                    .append(", hasAlmanac = ").append(status.hasAlmanacData(i))
                    .append(", usedInFix = ").append(status.usedInFix(i)).append("\n");
        }
        varGsvSentence.append("]");
        return varGsvSentence.toString();
    }

    public static String getConstellationName(int constellation){
        switch (constellation){
            case GnssStatus.CONSTELLATION_GPS :
                return "GPS";
            case GnssStatus.CONSTELLATION_SBAS :
                return "SBAS";
            case GnssStatus.CONSTELLATION_GLONASS :
                return "GLONASS";
            case GnssStatus.CONSTELLATION_QZSS :
                return "QZSS";
            case GnssStatus.CONSTELLATION_BEIDOU :
                return "BEIDOU";
            case GnssStatus.CONSTELLATION_GALILEO :
                return "GALILEO";
            case GnssStatus.CONSTELLATION_UNKNOWN :
                // Any value without its own case, including CONSTELLATION_UNKNOWN, maps to
                // "UNKNOWN".
                default:
                return "UNKNOWN";
        }
    }

    /**
     * 获取so库日志路径
     */
    public static String getSoLogPath(Context context) {

        // A null context is rejected even when external storage would supply the path.
        if(context == null) {
            throw new IllegalArgumentException("context == null");
        }

        final File external = FileUtil.getExternalStorageRootDirectory();
        if(external != null) {
            return external.getAbsolutePath() + "/qxsdk/so_log";
        }

        // Used only when no external storage root is available; the app cache directory needs no
        // storage permission.
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * 获取自动的deviceid
     * 如果{@link TelephonyManager#getImei()}可用就返回
     * 如果{@link TelephonyManager#getSubscriberId()}可用就返回
     * 如果上述两个都不可用或没有权限，就读取日志目录下的.deviceid文件，
     * 或者随机生成一组用户ID
     * @return 返回可用的deviceid或随机生成一组
     */
    public static String getAutoDeviceId(Context context, String deviceId) {
        // Only the literal "QXSDKAUTO" triggers automatic lookup. Any other value, including null,
        // is returned unchanged.
        if("QXSDKAUTO".equals(deviceId)) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The permission is checked before any telephony call, because reading the IMEI or
                // subscriber id without READ_PHONE_STATE would fail.
                if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //没有权限
                    return getDeviceIdFromFile();
                }
                // The order of preference is a non-blank IMEI, then a non-blank subscriber id,
                // then the stored or generated id.
                if (StringUtil.isNotBlank(tm.getImei())) {
                    return tm.getImei();
                } else if (StringUtil.isNotBlank(tm.getSubscriberId())) {
                    return tm.getSubscriberId();
                } else {
                    return getDeviceIdFromFile();
                }
            }
            return getDeviceIdFromFile();
        }
        return deviceId;
    }

    private static String getDeviceIdFromFile() {
        String deviceId = null;
        try {
            // A read failure of this exception type is printed and treated like a missing file,
            // leading to a new id.
            deviceId = FileUtil.readString(Config.sLogFolder + "/.deviceid");
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        if (StringUtil.isBlank(deviceId)) {
            // The new UUID is saved to .deviceid so later calls return the same id instead of a
            // fresh random one.
            deviceId = UUID.randomUUID().toString();
            if (StringUtil.isNotBlank(deviceId)) {
                FileUtil.writeString(Config.sLogFolder + "/.deviceid", deviceId);
            }
        }
        return deviceId;
    }

    private String getRamdomString() {
        String str = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 10; i++) {
            // The bound 62 equals the alphabet length (26 lowercase, 26 uppercase, 10 digits), so
            // every character can be picked. The timestamp appended afterwards makes the total
            // length vary.
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }

    public static Location getLocationFromGga(String gga) {
        // A Location is always returned. If the input is not a usable GGA sentence, latitude,
        // longitude and altitude keep their defaults, and parse exceptions are swallowed.
        Location location = new Location("");
        if (StringUtil.isNotBlank(gga) && gga.contains("GGA")) {
            try {
                final String[] ggaArr = gga.split(",");

                // At least 15 comma-separated fields are required before the parser is used.
                if (ggaArr != null && ggaArr.length > 14) {
                    GGAParser perser = new GGAParser(gga);
                    Position position = perser.getPosition();
                    if (position != null) {
                        location.setLatitude(position.getLatitude());
                        location.setLongitude(position.getLongitude());
                        location.setAltitude(position.getAltitude());
                    }
                }

            } catch (Exception ignored) {
            }
        }
        return location;
    }

    public static boolean isValidGga(String gga) {
        if (StringUtil.isNotBlank(gga)) {
            if (gga.contains("GGA")) {
                final String[] ggaArr = gga.split(",");
                // More than 10 fields are needed, and fields 1 and 2 (UTC time and latitude in
                // GGA) must be non-blank. For example, "$GPGGA,,,," fails even though it contains
                // "GGA".
                if (ggaArr != null && ggaArr.length > 10) {
                    if (!StringUtil.isBlank(ggaArr[1]) && !StringUtil.isBlank(ggaArr[2])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
