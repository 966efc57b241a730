package com.qx.wz.cloudlog.utils;

import java.util.UUID;

/** The id that ties this process's track and cloud-log records together. */
public final class CommonUtil {
    private static final String GLOBAL_TRACK_ID = UUID.randomUUID().toString();

    private CommonUtil() {
    }

    public static String getGlobalTrackId() {
        return GLOBAL_TRACK_ID;
    }
}
