/*
 * Driver of GEO receivers (the plain info driver besides): where its camera sees the pole point
 * (pixel x|y) and the camera's offset from the antenna (x|y|z in millimetres), as the receiver
 * reports them.
 */
package com.melvilor.device.command;

public class GeoCommandDevice extends DeviceInfoCommand {
    public String targetPixel = "";
    public String cameraOffset = "";
}
