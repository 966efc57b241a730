/*
 * Reads the device's product model, serial number and Wi-Fi MAC from Android system properties
 * through reflection. Some methods fall back to SystemApiProxy when a property is empty or
 * unreadable. isDeviceEnable checks the serial's format, and FunctionUtil combines it with the
 * DevConfig bean to decide feature flags. getInfo and the toIntValue and toLongValue helpers turn
 * space-separated status replies into a StatusDataInt.Info, using 0 for blank or unparsable
 * numbers.
 */
package com.qx.wz.device.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.qx.wz.auth.client.SystemApiProxy;
import com.qx.wz.xutils.StringUtil;
import com.qx.wz.device.bean.StatusDataInt;
import com.qx.wz.loggerx.BLogger;
import com.qx.wz.xutils.FileUtil;

import java.lang.reflect.Method;

public class DeviceUtil {

    /**
     * Separator between the fields of a status reply parsed by getInfo.
     */
    public static final String STATUS_SPLIT = " ";

    /**
     * Enabled only for a 10-character serial starting with H whose characters 2-3 read as a number
     * of at least 20 and whose characters 4-5 read as a month from 1 to 12. HX2103ABCD passes (21,
     * 03), while HX1903ABCD fails on 19. An empty or short serial makes substring throw, which is
     * caught and gives false.
     */
    public static boolean isDeviceEnable(){
        String projectNumber = getSerialNumber();
        boolean enable = !TextUtils.isEmpty(projectNumber) && projectNumber.startsWith("H") && projectNumber.length() == 10;
        try {
            int year = Integer.parseInt(projectNumber.substring(2,4));
            if(year < 20){
                enable = false;
            }
        }catch (Exception e){
            enable  = false;
        }

        try {
            int month = Integer.parseInt(projectNumber.substring(4,6));
            if(month < 1 || month > 12){
                enable = false;
            }
        }catch (Exception e){
            enable = false;
        }
        return enable;
    }

    /**
     * Reads ro.product.model through the non-public Build.getString. If that fails or returns an
     * empty value, it asks SystemApiProxy when the proxy is connected, and otherwise returns an
     * empty string.
     */
    public static String getProjectNumber(){
        String pn = "";
        boolean reflectSuccess = false;
        try{
            Class cls = Class.forName("android.os.Build");
            Method method = cls.getDeclaredMethod("getString", String.class);
            method.setAccessible(true);
            String proName = (String)method.invoke(cls, "ro.product.model");
            // At this point the flag is true when the model is empty; the negation below turns it
            // into a success flag.
            reflectSuccess = TextUtils.isEmpty(proName);
            if(!reflectSuccess){
                pn = proName;
            }
            reflectSuccess = !reflectSuccess;
        }catch(Exception e){
            BLogger.d("pn exception" + e);
        }
        BLogger.d("pn : " + pn);
        if(!reflectSuccess){
            if(SystemApiProxy.getInstance().isConnected()){
                pn = SystemApiProxy.getInstance().getProjectNumber();
            }
        }
        Log.d("AAAA", "pn " + pn);
        BLogger.d("pn : " + pn);
        return pn;
    }

    /**
     * Same reflective model read as getProjectNumber but without the SystemApiProxy fallback, so a
     * failed read or an empty model gives an empty string.
     */
    public static String getHC5HC6ProjectNumber() {
        String pn = "";
        try {
            Class cls = Class.forName("android.os.Build");
            Method method = cls.getDeclaredMethod("getString", String.class);
            method.setAccessible(true);
            String proName = (String)method.invoke(cls, "ro.product.model");
            boolean reflectSuccess = TextUtils.isEmpty(proName);
            if(!reflectSuccess){
                pn = proName;
            }
        }catch(Exception e){
            BLogger.d("pn exception" + e);
        }
        BLogger.d("pn : " + pn);
        return pn;
    }

    /**
     * Reads ro.serialno via SystemProperties.get. If the value is empty or the reflection throws,
     * it falls back to SystemApiProxy when connected, and otherwise returns an empty string.
     */
    public static String getSerialNumber(){
        String sn = "";
        boolean reflectSuccess = false;
        try{
            Class cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", String.class);
            String devSn = (String)method.invoke(cls, "ro.serialno");
            reflectSuccess = TextUtils.isEmpty(devSn);
            if(!reflectSuccess){
                sn = devSn;
            }
            reflectSuccess = !reflectSuccess;
        }catch(Exception e){
            BLogger.d("sn exception" + e);
        }
        if(!reflectSuccess){
            if(SystemApiProxy.getInstance().isConnected()){
                sn = SystemApiProxy.getInstance().getSerialNumber();
            }
        }
        BLogger.d("sn : " + sn);
        return sn;
    }

    /**
     * Returns the serial only when READ_PHONE_STATE is granted, otherwise an empty string.
     */
    public static String getHC6SerialNumber(Context context) {
        // HC6 SN
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return Build.getSerial();
        }

        return "";
    }

    /**
     * Same property read as getSerialNumber with no proxy fallback.
     */
    public static String getHC5SerialNumber() {
        String sn = "";
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", String.class);
            String devSn = (String) method.invoke(cls, "ro.serialno");
            if (!TextUtils.isEmpty(devSn)) {
                sn = devSn;
            }
        } catch (Exception e) {
            BLogger.d("sn exception : " + e);
        }
        BLogger.d("sn : " + sn);
        return sn;
    }

    public static String getWifiMac(){
        // Returned unchanged whenever any step below fails.
        String mac = "02:00:00:00:00:00";
        String wlan;
        try{
            Class cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", String.class,String.class);
            // The two-argument get returns wlan0 when wifi.interface is unset.
            wlan = (String)method.invoke(cls, "wifi.interface", "wlan0");
            BLogger.d("wlan :" + wlan);
            if(!TextUtils.isEmpty(wlan)) {
                String reads = FileUtil.readString("/sys/class/net/" + wlan + "/address");
                // Keeps the first 17 characters, the length of a colon-separated six-byte address
                // such as aa:bb:cc:dd:ee:ff, which drops any trailing newline; shorter content
                // throws and the default is kept.
                mac = reads.substring(0, 17);
                BLogger.d("mac : " + mac);
            }
        }catch(Exception e){
            BLogger.d("mac exception" + e);
        }
        return mac;
    }

    /**
     * Splits on single spaces with limit -1 so trailing empty fields survive: "1 0 " gives three
     * fields, and params3 becomes empty. Field 0 fills result and params1, field 1 fills errorCode
     * and params2, and fields 2 to 6 fill params3 to params7; later fields are ignored. Blank
     * input gives null.
     */
    public static StatusDataInt.Info getInfo(String value){
        if(StringUtil.isBlank(value)){
            return null;
        }
        try {
            String[] split = value.split(STATUS_SPLIT, -1);
            if(split == null || split.length <1){
                return null;
            }
            StatusDataInt.Info info = new StatusDataInt.Info();
            info.setResult(toIntValue(split[0]));
            info.setParams1(split[0]);
            if(split.length >=2){
                info.setErrorCode(toIntValue(split[1]));
                info.setParams2(split[1]);
            }
            if(split.length >=3){
                info.setParams3(split[2]);
            }
            if(split.length >=4){
                info.setParams4(split[3]);
            }
            if(split.length >=5){
                info.setParams5(split[4]);
            }
            if(split.length >=6){
                info.setParams6(split[5]);
            }
            if(split.length >=7){
                info.setParams7(split[6]);
            }
            return info;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Blank or unparsable text gives 0, so a reply of "0" and a garbled one look the same to
     * callers.
     */
    public static int toIntValue(String value){
        int rst = 0;
        try {
            if(StringUtil.isNotBlank(value)){
                rst = Integer.parseInt(value);
            }
        }catch (Exception e){
        }
        return rst;
    }

    /**
     * Long counterpart of toIntValue, with the same fallback to 0.
     */
    public static long toLongValue(String value){
        long rst = 0;
        try {
            if(StringUtil.isNotBlank(value)){
                rst = Long.parseLong(value);
            }
        }catch (Exception e){
        }
        return rst;
    }

    /**
     * Feature switches filled from the JSON config by FunctionUtil; a key absent from the file
     * leaves its field at false or 0.
     */
    public static class DevConfig{
        @Deprecated
        private boolean app;
        private boolean auth;
        private boolean ntrip;
        private long maxPoint;

        public boolean isTts() {
            return tts;
        }

        public void setTts(boolean tts) {
            this.tts = tts;
        }

        private boolean tts;

        public boolean isBt() {
            return bt;
        }

        public void setBt(boolean bt) {
            this.bt = bt;
        }

        private boolean bt;

        @Deprecated
        public boolean isApp() {
            return app;
        }

        @Deprecated
        public void setApp(boolean app) {
            this.app = app;
        }

        public boolean isAuth() {
            return auth;
        }

        public void setAuth(boolean auth) {
            this.auth = auth;
        }

        public boolean isNtrip() {
            return ntrip;
        }

        public void setNtrip(boolean ntrip) {
            this.ntrip = ntrip;
        }

        public long getMaxPoint() {
            return maxPoint;
        }

        public void setMaxPoint(long maxPoint) {
            this.maxPoint = maxPoint;
        }
    }

}
