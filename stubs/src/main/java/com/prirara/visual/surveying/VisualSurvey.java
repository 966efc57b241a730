// Stand-in for the vendor's camera projection engine (com.prirara.visual.surveying.VisualSurvey), which no registry serves: a pinhole camera on the pole, turned by yaw and pitch.
package com.prirara.visual.surveying;

public class VisualSurvey {
    private static final VisualSurvey INSTANCE = new VisualSurvey();
    private double fx, fy, cx, cy;
    private double offsetNorth, offsetEast, offsetUp;

    public static VisualSurvey getInstance() {
        return INSTANCE;
    }

    /** Focal lengths and principal point in pixels, then the camera's offset from the antenna (metres) and its mounting angles. */
    public void setCameraConfig(double fx, double fy, double cx, double cy, double ox, double oy, double oz, double rx, double ry, double rz) {
        this.fx = fx;
        this.fy = fy;
        this.cx = cx;
        this.cy = cy;
        this.offsetNorth = ox;
        this.offsetEast = oy;
        this.offsetUp = oz;
    }

    /** The pixel (x, y) of a point seen from the antenna at north/east/height with the pole's pitch, roll and yaw in degrees. */
    public double[] calculatePixelLocation(int cameraType, double north0, double east0, double height0, double pitch, double roll, double yaw,
                                           double north, double east, double height, double width, double imageHeight) {
        double dn = north - north0 - offsetNorth, de = east - east0 - offsetEast, du = height - height0 - offsetUp;
        double y = Math.toRadians(yaw), p = Math.toRadians(pitch);
        double forward = dn * Math.cos(y) + de * Math.sin(y);
        double right = -dn * Math.sin(y) + de * Math.cos(y);
        double f = forward * Math.cos(p) + du * Math.sin(p);
        double up = du * Math.cos(p) - forward * Math.sin(p);
        double depth = Math.max(f, 0.01);
        double focalX = fx > 0 ? fx : width, focalY = fy > 0 ? fy : width;
        double centreX = cx > 0 ? cx : width / 2, centreY = cy > 0 ? cy : imageHeight / 2;
        return new double[]{centreX + focalX * right / depth, centreY - focalY * up / depth};
    }
}
