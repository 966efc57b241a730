// Stand-in for the AR-RTK SDK's projection (com.brametor.arrtksdk.algo), which no registry serves: a level pinhole camera; image x runs down the frame, y across it.
package com.brametor.arrtksdk.algo;

import java.util.ArrayList;
import java.util.List;

public class ArRtkAlgorithm {
    private static final double EARTH_RADIUS = 6378137.0;
    private ArRtkCameraPara para = new ArRtkCameraPara();

    public void setCameraPara(ArRtkCameraPara para) {
        this.para = para;
    }

    private static ArRtkPoint2D project(ArRtkCameraPara para, double forward, double right, double up) {
        double depth = Math.max(forward, 0.01);
        return new ArRtkPoint2D(para.getHeight() / 2 - para.getFocal() * up / depth, para.getWidth() / 2 + para.getFocal() * right / depth);
    }

    /** A device-frame point (x forward, y right, z down from the camera) in pixels. */
    public ArRtkPoint2D calcDev2Pix(ArRtkCameraPara para, ArRtkPoint3D point) {
        return project(para, Math.max(point.x, 1.0), point.y, -point.z);
    }

    public ArRtkPoint2D calcBlh2Pix(ArRtkCameraPara para, ArRtkCameraData data, ArRtkPoint3D point) {
        ArRtkPoint3D camera = data.getPosition();
        double north = (point.x - camera.x) * EARTH_RADIUS;
        double east = (point.y - camera.y) * EARTH_RADIUS;
        double heading = Math.toRadians(data.getHeading());
        double forward = north * Math.cos(heading) + east * Math.sin(heading);
        double right = -north * Math.sin(heading) + east * Math.cos(heading);
        return project(para, forward, right, point.z - camera.z);
    }

    public List<ArRtkPoint2D> calcBlh2Pixs(ArRtkCameraPara para, ArRtkCameraData data, List<ArRtkPoint3D> points) {
        List<ArRtkPoint2D> pixels = new ArrayList<>();
        for (ArRtkPoint3D point : points) {
            pixels.add(calcBlh2Pix(para, data, point));
        }
        return pixels;
    }
}
