/*
 * The camera's azimuth correction: azimuthDelta is the last difference between a photo-measured
 * azimuth and the sensor's, azimuthOffset the offset added to the sensor azimuth.
 */
package com.melvilor.device.location;

public class CameraAzimuthState {
    public static double azimuthDelta = 0.0;
    public static double azimuthOffset = 0.0;
}
