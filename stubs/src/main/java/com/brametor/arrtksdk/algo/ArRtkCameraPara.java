// Stand-in for the AR-RTK SDK's camera intrinsics (com.brametor.arrtksdk.algo), which no registry serves.
package com.brametor.arrtksdk.algo;

public class ArRtkCameraPara {
    private double width, height;
    private double focal;

    public double getWidth() { return width; }
    public void setWidth(double width) { this.width = width; }
    public double getHeight() { return height; }
    public void setHeight(double height) { this.height = height; }
    /** Focal length in pixels; 0 takes the image width. */
    public double getFocal() { return focal > 0 ? focal : width; }
    public void setFocal(double focal) { this.focal = focal; }
}
