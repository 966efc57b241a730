/*
 * The CAD view's projector and its shared state: whether the engine was set up (initialized) and is showing a
 * drawing (cadActive), the view rotation and user-coordinate switches, the drawing's user coordinate
 * system (ucsMatrix, null when it has none), and the angle of north on the view.
 */
package com.melvilor.cad.mxcad;

import com.LandaRex.McGeMatrix3d;

import app.measure.tools.MapProjector;

public class MxCadProjector extends MapProjector {

    public static boolean initialized = false;
    public static boolean cadActive = false;
    public static boolean rotationEnabled = false;
    public static boolean ucsEnabled = false;
    public static boolean wcsUcsEnabled = false;
    public static boolean wcsViewEnabled = false;
    public static McGeMatrix3d ucsMatrix = null;

    private static double northAngle = 0.0;

    /** Where north points on the CAD view, in radians from the view's up direction. */
    public static double getNorthAngle() {
        return northAngle;
    }

    public static void setNorthAngle(double radians) {
        northAngle = radians;
    }
}
