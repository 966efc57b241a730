package com.qx.wz.common.config;

import android.os.Environment;

import java.io.File;

/** Process-wide SDK settings: log folders and mode flags. */
public final class Config {
    /** Where the SDK keeps its work files (SdkUtil's .magic folder). */
    public static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String sLogFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "qxwz";
    public static String sJavaLogFolder = sLogFolder + File.separator + "java";
    public static boolean sIsQxGlp = false;
    public static boolean sIsDebug = false;
    public static long sBootTime = System.currentTimeMillis();
    public static int RESULTCODE;

    private Config() {
    }
}
