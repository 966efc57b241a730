/*
 * Driver of TX receivers (the plain info driver besides): the parameters of its main and auxiliary
 * cameras that the photo stakeout projects with, each a "|"-separated list as the receiver reports
 * it (centre: four values, offset: six, pixel: the pole's pixel x|y when the camera gives it, else
 * empty).
 */
package com.melvilor.device.command;

public class TxCommandDevice extends DeviceInfoCommand {
    public String mainCameraCenter = "";
    public String mainCameraOffset = "";
    public String mainCameraPixel = "";
    public String auxCameraCenter = "";
    public String auxCameraOffset = "";
    public String auxCameraPixel = "";
}
