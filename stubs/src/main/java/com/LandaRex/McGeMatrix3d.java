// Stand-in for the MxCAD engine's 3D transformation matrix (a new one is the identity, the world coordinate system).
package com.LandaRex;

public class McGeMatrix3d {
    public final double[][] entry = {{1, 0, 0, 0}, {0, 1, 0, 0}, {0, 0, 1, 0}, {0, 0, 0, 1}};
}
