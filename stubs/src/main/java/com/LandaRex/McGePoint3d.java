// Stand-in for the MxCAD engine's 3D point.
package com.LandaRex;

public class McGePoint3d {
    public double x;
    public double y;
    public double z;

    public McGePoint3d() {
    }

    public McGePoint3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
