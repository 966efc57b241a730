/*
 * Driver of ZKZT receivers: the camera parameters the camera screens read for this dialect, each a
 * "|"-separated list as the receiver reports it (image size w|h; for the AR, laser and image-survey
 * cameras a CCD size of three values, an extrinsic of three and an intrinsic of two). The
 * calibration start parameters default to the board the other dialects use (11|8|35).
 */
package com.melvilor.device.command;

public class ZkCameraConfig extends DeviceManager {
    public String cameraSize = "1280|720";
    public String calibStartParams = "11|8|35";
    public String arCameraIntrinsic = "";
    public String arCameraExtrinsic = "";
    public String arCameraSize = "";
    public String laserCameraIntrinsic = "";
    public String laserCameraExtrinsic = "";
    public String laserCameraSize = "";
    public String isCameraIntrinsic = "";
    public String isCameraExtrinsic = "";
    public String isCameraSize = "";
}
