// Stand-in for the AR-RTK SDK's space point (com.brametor.arrtksdk.algo), which no registry serves: latitude and longitude differences in radians and a height difference, or device-frame metres.
package com.brametor.arrtksdk.algo;

public class ArRtkPoint3D {
    public double x, y, z;

    public ArRtkPoint3D() {
    }

    public ArRtkPoint3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
