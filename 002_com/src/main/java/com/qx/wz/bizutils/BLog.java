package com.qx.wz.bizutils;

import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.common.config.Config;
import com.qx.wz.loggerx.AndroidLogAdapter;
import com.qx.wz.loggerx.BLogger;
import com.qx.wz.loggerx.CsvFormatStrategy;
import com.qx.wz.loggerx.DiskLogAdapter;

/**
 * 业务LOG输出类
 */
public final class BLog {

    /**
     * File lines have the form "#<level>,<millis>,<tag>,<msg>". For example:
     * "#DEBUG,1700,Net,lost".
     */
    private static final String PREFIX = "#";

    private static final String DEBUG = "DEBUG";

    static {
        //logcat log输出
        BLogger.addLogAdapter(new AndroidLogAdapter());
        //sdk log输出
        CsvFormatStrategy strategy = CsvFormatStrategy.newBuilder()
            .folder(Config.sJavaLogFolder)
            .build();
        // Both adapters are registered when the class loads, so the folder is read from
        // Config.sJavaLogFolder at the first use of BLog.
        BLogger.addLogAdapter(new DiskLogAdapter(strategy));
    }

    /**
     * Forbid it to construct an object.
     */
    private BLog() {
        // Throwing blocks instances, even ones made through reflection.
        throw new IllegalStateException("No instance!");
    }

    /**
     * Error log print.
     *
     * @param tag tag string.
     * @param msg message to be print.
     */
    public static void e(final String tag, final String msg) {
        // PLog's methods have empty bodies, so only BLogger produces output.
        PLog.e(tag, msg);
        BLogger.e(String.format("%s%s,%s,%s,%s", PREFIX, DEBUG, System.currentTimeMillis(), tag, msg));
    }

    /**
     * Error log print.
     *
     * @param tag tag string.
     * @param msg message to be print.
     */
    public static void e(final int tag, final String msg) {
        PLog.e(String.valueOf(tag), msg);
        BLogger.e(String.format("%s%s,%s,%s,%s", PREFIX, DEBUG, System.currentTimeMillis(), tag, msg));
    }
    /**
     * Error log print.
     *
     * @param tag tag string.
     * @param status message to be print.
     */
    public static void e(final String tag, final QxSdkStatus status) {
        // status must be non-null, because toString is called on it twice.
        PLog.e(tag, status.toString());
        BLogger.e(String.format("%s%s,%s,%s,%s", PREFIX, DEBUG, System.currentTimeMillis(), tag, status.toString()));
    }

    /**
     * Error log print with custom tag string.
     *
     * @param tag  tag string.
     * @param type tag type string.
     */
    public static void e(final String tag, final String type, final String msg) {
        PLog.e(type, msg);
        // Here tag fills the level field, and type fills the tag field. PLog gets type as its tag.
        BLogger.e(String.format("%s%s,%s,%s,%s", PREFIX, tag, System.currentTimeMillis(), type, msg));
    }

    /**
     * Error log print with custom tag string.
     *
     * @param tag  tag string.
     * @param type tag type string.
     */
    public static void e(final String tag, final int type, final String msg) {
        // The PLog tag is the two values joined. "Net" with 3 gives "Net3".
        PLog.e(tag + type, msg);
        BLogger.e(String.format("%s%s,%s,%s,%s", PREFIX, tag, System.currentTimeMillis(), type, msg));
    }

    /**
     * 输出异常等
     *
     * @param throwable 输出内容
     * @param message   输出消息
     * @param args      args
     */
    public static void e(final Throwable throwable, final String message, final Object... args) {
        PLog.e(throwable, message, args);
        BLogger.e(throwable, message, args);
    }

    /**
     * 输出警告等
     *
     * @param tag tag
     * @param msg msg
     */
    public static void w(final String tag, final String msg) {
        PLog.w(tag, msg);
        BLogger.w(String.format("%s%s,%s,%s,%s", PREFIX, DEBUG, System.currentTimeMillis(), tag, msg));
    }

    /**
     * 输出debug
     *
     * @param tag tag
     * @param msg msg
     */
    public static void d(final String tag, final String msg) {
        PLog.d(tag, msg);
        BLogger.d(String.format("%s%s,%s,%s,%s", PREFIX, DEBUG, System.currentTimeMillis(), tag, msg));
    }

    /**
     * 输出info
     *
     * @param tag tag
     * @param msg msg
     */
    public static void i(final String tag, final String msg) {
        PLog.i(tag, msg);
        // Info lines carry only "tag,msg", with no prefix, level or time.
        BLogger.i(String.format("%s,%s", tag, msg));
    }

    /**
     * 设置sdk打印log的文件名和路径
     *
     * @param logTag  log的tag
     * @param logPath log的文件夹路径
     */
    public static void setAdapterTagAndLogPath(String logTag, String logPath) {
        // Each call replaces the registered adapters with logcat output and one disk adapter.
        CsvFormatStrategy strategy = CsvFormatStrategy.newBuilder()
            .folder(logPath)
            .tag(logTag)
            .build();
        BLogger.clearLogAdapters();
        BLogger.addLogAdapter(new AndroidLogAdapter());
        BLogger.addLogAdapter(new DiskLogAdapter(strategy));
    }
}
