package com.qx.wz.brtcm.ntrip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date formatting for times given as epoch milliseconds. */
public final class DateUtils {
    private DateUtils() {
    }

    /** Formats as year-month-day hour:minute:second in the device's time zone. */
    public static String parseDateToYMD_HMS(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
