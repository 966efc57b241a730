/*
 * A reference ellipsoid: its name, semi-major axis in metres and inverse flattening.
 */
package com.melvilor.coordconvert;

public class tagEllipsoidParameter {
    private String name = "";
    private double semiMajorAxis;
    private double inverseFlattening;

    public tagEllipsoidParameter() {
    }

    public tagEllipsoidParameter(String name, double semiMajorAxis, double inverseFlattening) {
        this.name = name;
        this.semiMajorAxis = semiMajorAxis;
        this.inverseFlattening = inverseFlattening;
    }

    /** The WGS84 ellipsoid, the frame GNSS positions come in. */
    public static tagEllipsoidParameter wgs84() {
        return new tagEllipsoidParameter("WGS84", 6378137.0, 298.257223563);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getSemiMajorAxis() {
        return semiMajorAxis;
    }

    public void setSemiMajorAxis(double semiMajorAxis) {
        this.semiMajorAxis = semiMajorAxis;
    }

    public double getInverseFlattening() {
        return inverseFlattening;
    }

    public void setInverseFlattening(double inverseFlattening) {
        this.inverseFlattening = inverseFlattening;
    }

    /** The flattening f = 1 / inverse flattening; a sphere (inverse flattening 0) gives 0. */
    public double getFlattening() {
        return inverseFlattening == 0 ? 0 : 1.0 / inverseFlattening;
    }
}
