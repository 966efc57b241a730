package com.qx.wz.bizutils;

import com.qx.wz.common.code.QxSdkStatus;

/**
 * Logcat log print placeholder; all methods do nothing.
 */
public final class PLog {

    /**
     * Forbid it to construct an object.
     */
    private PLog() {
        // Every method in this class has an empty body, so the calls BLog makes into PLog produce
        // nothing. Logcat output comes only from the adapter that BLog registers with BLogger.
        // Throwing here keeps the class from being instantiated, even through reflection.
        throw new IllegalStateException("No instance!");
    }

    /**
     * Error level log print.
     *
     * @param tag     tag string.
     * @param message message to be print.
     */
    public static void e(final String tag, final String message) {
    }

    /**
     * Error level log print.
     *
     * @param tag     tag string.
     * @param message message to be print.
     */
    public static void e(final int tag, final String message) {
    }

    /**
     * Error level log print.
     *
     * @param tag     tag string.
     * @param type tag type string.
     */
    public static void e(final String tag, final String type, final String message) {
    }

    /**
     * Error level log print.
     *
     * @param tag     tag string.
     * @param type tag type string.
     */
    public static void e(final String tag, final int type, final String message) {
    }

    /**
     * 输出异常等
     *
     * @param throwable 输出内容
     * @param message   输出消息
     * @param args      args
     */
    public static void e(final Throwable throwable, final String message, final Object... args) {
    }

    /**
     * Error level log print.
     *
     * @param tag     tag string.
     * @param status message to be print.
     */
    public static void e(final String tag, final QxSdkStatus status) {
    }

    /**
     * Warn 警告等
     *
     * @param tag     tag
     * @param message message
     */
    public static void w(final String tag, final String message) {
    }

    /**
     * Debug debug输出
     *
     * @param tag     tag
     * @param message message
     */
    public static void d(final String tag, final String message) {
    }

    /**
     * Info 输出
     *
     * @param tag     tag
     * @param message message
     */
    public static void i(final String tag, final String message) {
    }
}
