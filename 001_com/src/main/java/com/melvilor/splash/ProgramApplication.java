/*
 * The survey app's Application. It hands its context to AppUtils before any screen starts, and
 * holds the process-wide switches that screens and the menu read: analytics, and whether the
 * device camera or the camera calibration core is in use.
 */
package com.melvilor.splash;

import android.app.Application;

import com.melvilor.base.AppUtils;

public class ProgramApplication extends Application {
    /** While set, MenuManager sends one analytics event per opened menu. */
    public static boolean analyticsEnabled = false;
    /** Set while the camera survey screen holds the device camera. */
    public static boolean cameraStarted = false;
    /** Set while camera calibration runs its core. */
    public static boolean isCalibrationCoreActive = false;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
    }
}
