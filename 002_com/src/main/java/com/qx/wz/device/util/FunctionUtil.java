/*
 * Decides which optional features are enabled by parsing dev.cfg, found at the external storage
 * root, as JSON into DeviceUtil.DevConfig; the file is read again on every call. isAppEnable and
 * isTtsEnable start from DeviceUtil.isDeviceEnable, and the file can only switch them on.
 * isAuthEnable, isNtripEnable and isBtEnable start false, and getMaxPoint starts at 0. A missing
 * file, empty content or a parse error leaves each default in place.
 */
package com.qx.wz.device.util;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.qx.wz.loggerx.BLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

/**
 * @Desc 功能相关的工具类
 */
public class FunctionUtil {

    /**
     * Computed once, when the class loads.
     */
    private static final String CFG_NAME = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dev.cfg";

    /**
     * A device that passes the serial check is enabled whatever the file says; otherwise the
     * deprecated app flag can still enable it.
     */
    public static boolean isAppEnable() {
        boolean enable = DeviceUtil.isDeviceEnable();
        try {
            File file = new File(CFG_NAME);
            String content = file2String(file);
            if (!TextUtils.isEmpty(content)) {
                DeviceUtil.DevConfig devConfig = JSON.parseObject(content, DeviceUtil.DevConfig.class);
                if (devConfig.isApp()) {
                    enable = true;
                    BLogger.d("special permisson app");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BLogger.d("app enbale : " + enable);
        return enable;
    }

    /**
     * Same rule as isAppEnable, using the tts flag.
     */
    public static boolean isTtsEnable() {
        boolean tts = DeviceUtil.isDeviceEnable();
        try {
            File file = new File(CFG_NAME);
            String content = file2String(file);
            if (!TextUtils.isEmpty(content)) {
                DeviceUtil.DevConfig devConfig = JSON.parseObject(content, DeviceUtil.DevConfig.class);
                if (devConfig.isTts()) {
                    tts = true;
                    BLogger.d("special permisson tts");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BLogger.d("tts enbale : " + tts);
        return tts;
    }

    public static String getAuthSn() {
        // Used unless isDeviceEnable passes, in which case the device's own serial is read again
        // and returned.
        String sn = "H520080001";
        if (DeviceUtil.isDeviceEnable()) {
            sn = DeviceUtil.getSerialNumber();
        }
        return sn;
    }

    /**
     * Unlike isAppEnable, only the auth flag in the file can enable this; the serial check plays
     * no part.
     */
    public static boolean isAuthEnable() {
        boolean enable = false;
        try {
            File file = new File(CFG_NAME);
            String content = file2String(file);
            if (!TextUtils.isEmpty(content)) {
                DeviceUtil.DevConfig devConfig = JSON.parseObject(content, DeviceUtil.DevConfig.class);
                if (devConfig.isAuth()) {
                    enable = true;
                    BLogger.d("special permisson auth");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BLogger.d("auth enbale : " + enable);
        return enable;
    }


    /**
     * Same pattern as isAuthEnable, using the ntrip flag.
     */
    public static boolean isNtripEnable() {
        boolean enable = false;
        try {
            File file = new File(CFG_NAME);
            String content = file2String(file);
            if (!TextUtils.isEmpty(content)) {
                DeviceUtil.DevConfig devConfig = JSON.parseObject(content, DeviceUtil.DevConfig.class);
                if (devConfig.isNtrip()) {
                    enable = true;
                    BLogger.d("special permisson auth");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BLogger.d("ntrip enbale : " + enable);
        return enable;
    }

    /**
     * Only a positive maxPoint is used, so zero and negative values in the file both yield 0.
     */
    public static long getMaxPoint() {
        long maxPoint = 0l;
        try {
            File file = new File(CFG_NAME);
            String content = file2String(file);
            if (!TextUtils.isEmpty(content)) {
                DeviceUtil.DevConfig devConfig = JSON.parseObject(content, DeviceUtil.DevConfig.class);
                if (devConfig.getMaxPoint() > 0) {
                    maxPoint = devConfig.getMaxPoint();
                    BLogger.d("special permisson auth");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BLogger.d("maxPoint : " + maxPoint);
        return maxPoint;
    }

    /**
     * Enabled only when the file sets bt to true.
     */
    public static boolean isBtEnable() {
        boolean enable = false;
        try {
            File file = new File(CFG_NAME);
            String content = file2String(file);
            if (!TextUtils.isEmpty(content)) {
                DeviceUtil.DevConfig devConfig = JSON.parseObject(content, DeviceUtil.DevConfig.class);
                if (devConfig.isBt()) {
                    enable = true;
                    BLogger.d("special permisson auth");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BLogger.d("bt enbale : " + enable);
        return enable;
    }

    /**
     * Returns null when the file does not exist; callers treat that like empty content.
     */
    public static String file2String(File file) {
        try {
            InputStream input = new FileInputStream(file);
            return file2String(input);
        } catch (FileNotFoundException e) {
        }
        return null;
    }

    /**
     * Reads in 1024-character chunks with the platform default charset and returns the whole text,
     * or null if reading fails. Closing the reader in finally also closes the given stream.
     */
    public static String file2String(InputStream input) {
        StringWriter writer = new StringWriter();
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(input);
            char[] chars = new char[1024];
            int len;
            while (-1 != (len = reader.read(chars))) {
                writer.write(chars, 0, len);
            }
            return writer.toString();
        } catch (Exception e) {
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
        return null;
    }
}
