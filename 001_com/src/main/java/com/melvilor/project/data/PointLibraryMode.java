/*
 * What the point library is opened for: browsing and editing, picking one point (the pick comes
 * back as result 998 with its "ObjectID"), picking a list, picking deleted points to restore, or
 * choosing the point to stake out. The code travels in the "PointLibraryMode" extra.
 */
package com.melvilor.project.data;

public enum PointLibraryMode {
    MODE_POINT_LIBRARY,
    MODE_SELECT_POINT,
    MODE_SELECT_POINT_LIST,
    MODE_SELECT_RESTORE_DELETE_POINT,
    MODE_POINT_STAKEOUT;

    public int getCode() {
        return ordinal();
    }

    public static PointLibraryMode fromCode(int code) {
        for (PointLibraryMode mode : values()) {
            if (mode.ordinal() == code) {
                return mode;
            }
        }
        return MODE_POINT_LIBRARY;
    }
}
