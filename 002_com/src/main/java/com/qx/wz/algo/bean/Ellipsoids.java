/*
 * Describes a reference ellipsoid by its axes, eccentricities and inverse flattening, plus a name
 * and a description string. Algo builds its per-system table from these objects. A numeric field
 * that is never set reads back as -9999.0 rather than 0.
 */
package com.qx.wz.algo.bean;

/**
 * 基准 椭球
 */

public class Ellipsoids {
    /**
     * 默认值
     */
    public static final double DEFAULT_VALUE = -9999.0;
    // 椭球长半轴
    private double da;
    // 椭球半短轴
    private double db;
    // 第一偏心率
    private double de;
    // 第二偏心率
    private double des;
    // 扁率的倒数
    private double drf;
    // 名称
    private String name;
    // 简介
    private String parameter;

    /**
     * Puts the marker in all five numeric fields, while name and parameter stay null. Algo.init
     * then sets only da, db and drf, so de and des in its table remain -9999.0.
     */
    public Ellipsoids() {
        da = DEFAULT_VALUE;
        db = DEFAULT_VALUE;
        de = DEFAULT_VALUE;
        des = DEFAULT_VALUE;
        drf = DEFAULT_VALUE;
    }

    /**
     * Takes every value as given, with no check that db, de, des and drf are consistent with da.
     */
    public Ellipsoids(double da, double db, double de, double des, double drf, String name, String parameter) {
        this.da = da;
        this.db = db;
        this.de = de;
        this.des = des;
        this.drf = drf;
        this.name = name;
        this.parameter = parameter;
    }

    public double getDa() {
        return da;
    }

    public void setDa(double da) {
        this.da = da;
    }

    public double getDb() {
        return db;
    }

    public void setDb(double db) {
        this.db = db;
    }

    public double getDe() {
        return de;
    }

    public void setDe(double de) {
        this.de = de;
    }

    public double getDes() {
        return des;
    }

    public void setDes(double des) {
        this.des = des;
    }

    public double getDrf() {
        return drf;
    }

    public void setDrf(double drf) {
        this.drf = drf;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    @Override
    public String toString() {
        return "Ellipsoids{" +
                "da=" + da +
                ", db=" + db +
                ", de=" + de +
                ", des=" + des +
                ", drf=" + drf +
                ", name='" + name + '\'' +
                ", parameter='" + parameter + '\'' +
                '}';
    }
}
