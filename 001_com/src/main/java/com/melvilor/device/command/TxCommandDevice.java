/*
 * Driver of TX receivers (the plain info driver besides): the parameters of its main and auxiliary
 * cameras that the photo stakeout projects with, each a "|"-separated list as the receiver reports
 * it (centre: four values, offset: six, pixel: the pole's pixel x|y when the camera gives it, else
 * empty). A TX receiver carries the camera its model has (DeviceType2.hasCamera), which
 * TxImageSurveyManager drives with the image-engine configuration the receiver reports for it
 * (getConfigLine: type|rx|ry|rz|width|height|tx|ty|tz and 15 rectify values); the driver asks for
 * it once the receiver first talks ("GET,CAMERA.VISION.PARA", answered "@GET,CAMERA.VISION.PARA,v").
 */
package com.melvilor.device.command;

public class TxCommandDevice extends DeviceInfoCommand {
    public String mainCameraCenter = "";
    public String mainCameraOffset = "";
    public String mainCameraPixel = "";
    public String auxCameraCenter = "";
    public String auxCameraOffset = "";
    public String auxCameraPixel = "";
    private String visionCameraPara = "";
    private boolean visionCameraAsked = false;

    @Override
    public boolean hasCamera() {
        return fmiType.hasCamera();
    }

    @Override
    public String getConfigLine() {
        return visionCameraPara;
    }

    @Override
    public void processGnssLine(String line) {
        if (line.startsWith("@GET,CAMERA.VISION.PARA,")) {
            visionCameraPara = line.substring(24);
        } else if (!visionCameraAsked && hasCamera()) {
            visionCameraAsked = true;
            CommandSender.getInstance().sendCommand("GET,CAMERA.VISION.PARA\r\n");
        }
    }
}
