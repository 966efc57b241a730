/*
 * Reads everything from the context's resources: the current display metrics give pixels and
 * density, and the configuration's screen-layout size class drives the tablet test.
 */
package com.qx.wz.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

/** Screen size in pixels, for sizing the SDK's dialogs. */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isTablet(Context context) {
        // The mask keeps only the size class, so LARGE and XLARGE count as tablet and SMALL and
        // NORMAL don't.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static float dp2Px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dp2PxInt(Context context, float dp) {
        // Rounds to the nearest pixel: 1.5 dp at density 1.5 is 2.25 px, which becomes 2.
        return Math.round(dp2Px(context, dp));
    }
}
