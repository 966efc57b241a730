// Stand-in for the AR-RTK SDK's camera frame data (com.brametor.arrtksdk.algo), which no registry serves: the frame size, the camera's position (as ArRtkPoint3D from the area origin) and heading in degrees.
package com.brametor.arrtksdk.algo;

public class ArRtkCameraData {
    private double width, height;
    private ArRtkPoint3D position = new ArRtkPoint3D();
    private double heading;

    public double getWidth() { return width; }
    public void setWidth(double width) { this.width = width; }
    public double getHeight() { return height; }
    public void setHeight(double height) { this.height = height; }
    public ArRtkPoint3D getPosition() { return position; }
    public void setPosition(ArRtkPoint3D position) { this.position = position; }
    public double getHeading() { return heading; }
    public void setHeading(double heading) { this.heading = heading; }
}
