/*
 * A datum transformation from WGS84 cartesian coordinates to the local datum. Translations are
 * metres, rotations decimal degrees, the scale is the difference from unity (2.5e-6 for 2.5 ppm),
 * and x0, y0, z0 the rotation origin of the *_ORIGIN models.
 */
package com.melvilor.coordconvert;

public class tagDatumTransformParameter {
    private DatumTransformType datumType = DatumTransformType.TYPE_DATUM_NULL;
    private double dx;
    private double dy;
    private double dz;
    private double rx;
    private double ry;
    private double rz;
    private double scale;
    private double x0;
    private double y0;
    private double z0;

    public DatumTransformType getDatumType() {
        return datumType;
    }

    public void setDatumType(DatumTransformType datumType) {
        this.datumType = datumType;
    }

    public double getDx() {
        return dx;
    }

    public void setDx(double dx) {
        this.dx = dx;
    }

    public double getDy() {
        return dy;
    }

    public void setDy(double dy) {
        this.dy = dy;
    }

    public double getDz() {
        return dz;
    }

    public void setDz(double dz) {
        this.dz = dz;
    }

    public double getRx() {
        return rx;
    }

    public void setRx(double rx) {
        this.rx = rx;
    }

    public double getRy() {
        return ry;
    }

    public void setRy(double ry) {
        this.ry = ry;
    }

    public double getRz() {
        return rz;
    }

    public void setRz(double rz) {
        this.rz = rz;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getX0() {
        return x0;
    }

    public void setX0(double x0) {
        this.x0 = x0;
    }

    public double getY0() {
        return y0;
    }

    public void setY0(double y0) {
        this.y0 = y0;
    }

    public double getZ0() {
        return z0;
    }

    public void setZ0(double z0) {
        this.z0 = z0;
    }
}
