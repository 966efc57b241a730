/*
 * The image core's log: debug lines only while debug is on; info and error always.
 */
package evlarex;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "TxImageSurvey";
    public static boolean debug;

    private LogUtil() {
    }

    public static void debug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
