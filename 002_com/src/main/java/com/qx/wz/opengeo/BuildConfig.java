package com.qx.wz.opengeo;

/** Build flags of the geodesy module. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
