/*
 * Plain mutable holder for a set of projection values: the datum, ellps, proj, fullProj, nProjType
 * and units strings, the numeric d-fields and an optional SevenParameters. It has no logic of its
 * own. Values go in through the full constructor or the setters and come out through the getters
 * and toString, so any checking of them falls to the code that reads them.
 */
package com.qx.wz.algo.bean;

public class ProjectParameter {
    private String datum;
    private double dCentralMeridian;
    private double dk;
    private double dRefHeight;
    private double dRefLatitude;
    private double dx;
    private double dy;
    private String ellps;
    private String fullProj;
    private String nProjType;
    private String proj;
    /**
     * Unlike the other fields this one is package-private, so code in com.qx.wz.algo.bean can read
     * or replace it without setSeven. It stays null unless it is set.
     */
    SevenParameters seven;
    private String units;
    /**
     * Starts at 0 in the no-arg constructor, not at -9999 like the other doubles.
     */
    private double dAveLatitude;

    /**
     * Sets every numeric field except dAveLatitude to -9999, so a value that is never set reads as
     * -9999 rather than 0. The string fields and seven stay null until they are set.
     */
    public ProjectParameter() {
        this.dCentralMeridian = -9999;
        this.dk = -9999;
        this.dRefHeight = -9999;
        this.dRefLatitude = -9999;
        this.dx = -9999;
        this.dy = -9999;
        this.dAveLatitude = 0;
    }

    /**
     * Stores each argument as given, with no checks. The parameter order differs from the field
     * order: dAveLatitude comes eighth, right after dy and before the strings, so positional
     * callers must follow this signature and not the field list.
     */
    public ProjectParameter(String datum, double dCentralMeridian, double dk, double dRefHeight, double dRefLatitude,
                            double dx, double dy, double dAveLatitude, String ellps, String fullProj, String nProjType,
                            String proj, SevenParameters seven, String units) {
        this.datum = datum;
        this.dCentralMeridian = dCentralMeridian;
        this.dk = dk;
        this.dRefHeight = dRefHeight;
        this.dRefLatitude = dRefLatitude;
        this.dx = dx;
        this.dy = dy;
        this.ellps = ellps;
        this.fullProj = fullProj;
        this.nProjType = nProjType;
        this.proj = proj;
        this.seven = seven;
        this.units = units;
        this.dAveLatitude = dAveLatitude;
    }


    public String getDatum() {
        return datum;
    }

    public void setDatum(String datum) {
        this.datum = datum;
    }

    public double getdCentralMeridian() {
        return dCentralMeridian;
    }

    public void setdCentralMeridian(double dCentralMeridian) {
        this.dCentralMeridian = dCentralMeridian;
    }

    public double getDk() {
        return dk;
    }

    public void setDk(double dk) {
        this.dk = dk;
    }

    public double getdRefHeight() {
        return dRefHeight;
    }

    public void setdRefHeight(double dRefHeight) {
        this.dRefHeight = dRefHeight;
    }

    public double getdRefLatitude() {
        return dRefLatitude;
    }

    public void setdRefLatitude(double dRefLatitude) {
        this.dRefLatitude = dRefLatitude;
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

    public String getEllps() {
        return ellps;
    }

    public void setEllps(String ellps) {
        this.ellps = ellps;
    }

    public String getFullProj() {
        return fullProj;
    }

    public void setFullProj(String fullProj) {
        this.fullProj = fullProj;
    }

    public String getnProjType() {
        return nProjType;
    }

    public void setnProjType(String nProjType) {
        this.nProjType = nProjType;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public SevenParameters getSeven() {
        return seven;
    }

    public void setSeven(SevenParameters seven) {
        this.seven = seven;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public double getdAveLatitude() {
        return dAveLatitude;
    }

    public void setdAveLatitude(double dAveLatitude) {
        this.dAveLatitude = dAveLatitude;
    }

    /**
     * Joins every field except dAveLatitude. Doubles print in Java's double form, so an unset dk
     * shows as -9999.0, and seven prints through SevenParameters.toString or as null.
     */
    @Override
    public String toString() {
        return "ProjectParameter{" +
                "datum='" + datum + '\'' +
                ", dCentralMeridian=" + dCentralMeridian +
                ", dk=" + dk +
                ", dRefHeight=" + dRefHeight +
                ", dRefLatitude=" + dRefLatitude +
                ", dx=" + dx +
                ", dy=" + dy +
                ", ellps='" + ellps + '\'' +
                ", fullProj='" + fullProj + '\'' +
                ", nProjType='" + nProjType + '\'' +
                ", proj='" + proj + '\'' +
                ", seven=" + seven +
                ", units='" + units + '\'' +
                '}';
    }
}
