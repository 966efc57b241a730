/*
 * Live state of the receiver's laser and camera that the drivers set from the receiver's replies
 * and the laser screens read: power and measuring flags, the last range and signal, the laser
 * spot and cursor in the camera image, and which shots an intersection uses.
 */
package com.melvilor.device.setting;

public class DeviceSetting {
    public static boolean laserEnabled = false;
    public static boolean laserPowerOn = false;
    public static boolean laserOn = false;
    public static boolean laserRunning = false;
    public static boolean laserMeasuring = false;
    public static boolean laserMeasureEnabled = false;
    public static boolean laserIntersect = false;
    public static boolean useDeviceMode = false;
    public static int laserRange = 0;
    public static int laserSignal = 0;
    public static int laserErrorCount = 0;
    public static int laserPointCount = 0;
    public static int laserIndexA = 0;
    public static int laserIndexB = 0;
    /** Laser spot in the camera image (pixels). */
    public static int laserY = 0;
    public static int laserZ = 0;
    /** Aim cursor in the camera image (pixels). */
    public static int cursorX = 0;
    public static int cursorY = 0;
    /** Aim correction of the camera (pixels). */
    public static int cameraOffsetX = 0;
    public static int cameraOffsetY = 0;
}
