/*
 * Carries the outcome of one geodesy call as a mutable bean: a method code, a status and message,
 * and two triples of numbers whose meaning depends on the call. The fields are protected, so
 * subclasses can fill them directly as well as through the setters.
 */
package com.qx.wz.opengeo.bean;

/**
 * Status of a geodesy call (0 = success) with the three raw values and three differences that the
 * engine returns; subclasses add the typed results.
 */
public class Result {
    protected int methodCode;
    /**
     * Defaults to 0, which reads as success until a failure code is set.
     */
    protected int status;
    protected String message;
    protected double x, y, z;
    protected double dx, dy, dz;

    public int getMethodCode() { return methodCode; }

    public void setMethodCode(int methodCode) { this.methodCode = methodCode; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public double getX() { return x; }

    public void setX(double x) { this.x = x; }

    public double getY() { return y; }

    public void setY(double y) { this.y = y; }

    public double getZ() { return z; }

    public void setZ(double z) { this.z = z; }

    public double getDx() { return dx; }

    public void setDx(double dx) { this.dx = dx; }

    public double getDy() { return dy; }

    public void setDy(double dy) { this.dy = dy; }

    public double getDz() { return dz; }

    public void setDz(double dz) { this.dz = dz; }
}
