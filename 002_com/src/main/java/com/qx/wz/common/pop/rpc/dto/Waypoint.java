/*
 * Holds one sampled position of a device on a track as a mutable bean: coordinates, altitude,
 * speed and heading, receiver quality figures such as fix status, satellite counts, dilution and
 * differential age, plus free-form source, accuracy and extras strings. did and tid have the same
 * names and types as in Track, and their field comments say they name the device and the track
 * this point belongs to. Nothing is validated or converted: the constructor and setters store what
 * they are given and the getters return it.
 */
package com.qx.wz.common.pop.rpc.dto;

public class Waypoint {
    /**
     * Named like Track's ak and kept as an opaque string; nothing in this class reads its content.
     */
    private String ak;

    /**
     * 标识哪个设备的信息
     */
    private String did;

    /**
     * 哪个track的参数
     */
    private long tid;

    /**
     * 位置更新时间
     */
    private long ut;

    /**
     * 纬度  (deciDegrees) 万度
     */
    private double lat;
    /**
     * 经度  (deciDegrees) 万度
     */
    private double lon;
    /**
     * 海拔
     */
    private double al;
    /**
     * 速度 (speed)
     */
    private double sp;
    /**
     * 角度 (heading)
     */
    private double head;
    /**
     * 数据创建的时间
     */
    private long ct;
    /**
     * Fix quality status
     0= Invalid
     1= Standard GNSS fix
     2= Differential GNSS fix
     6= Estimated fix
     */
    private int fs;
    /**
     * 使用的卫星数
     */
    private int siu;
    /**
     * 使用北斗卫星数
     */
    private int biu;
    /**
     * 信号强度
     */
    private int cn40;
    /**
     * 精度因子
     */
    private double hd;
    /**
     * 差分年龄
     */
    private int da;

    /**
     * 质量标志
     * I:No integer ambiguities
     * F:One or more integer ambiguities
     * S:Post processed static
     * K:Post processed kinematic
     * M:Manually edited
     * E:Estimate (derived by linear interpolation, etc.)
     * N:Not differentially corrected
     * D:Differentially corrected
     */
    private String qf;

    /**
     * 错误标识
     * P:Fixed position
     * C:Stable carrier
     */
    private String ef;

    /**
     * GPS数量
     */
    private int gc;
    /**
     * GPS在使用中的数量
     */
    private int ic;

    /**
     * 定位数量
     */
    private int lc;

    /**
     * 定位的来源
     */
    private String ps;

    /**
     * 定位的精度
     */
    private String acu;

    /**
     * 额外信息
     */
    private String extras;

    /**
     * Every numeric field starts at 0, so until setFs is called fs reads 0, which the field's own
     * list marks as an invalid fix; likewise lat and lon read 0.0 rather than an absent value.
     */
    public Waypoint() {
    }

    /**
     * Parameters follow field order, and runs of same-typed values sit side by side: lat, lon, al,
     * sp and head are five doubles, and fs, siu, biu and cn40 are four ints. A misordered call
     * therefore compiles and stores, say, longitude as latitude without complaint.
     */
    public Waypoint(String ak, String did, long tid, long ut, double lat, double lon, double al, double sp, double head, long ct, int fs, int siu, int biu, int cn40, double hd, int da, String qf, String ef, int gc, int ic, int lc, String ps, String acu, String extras) {
        this.ak = ak;
        this.did = did;
        this.tid = tid;
        this.ut = ut;
        this.lat = lat;
        this.lon = lon;
        this.al = al;
        this.sp = sp;
        this.head = head;
        this.ct = ct;
        this.fs = fs;
        this.siu = siu;
        this.biu = biu;
        this.cn40 = cn40;
        this.hd = hd;
        this.da = da;
        this.qf = qf;
        this.ef = ef;
        this.gc = gc;
        this.ic = ic;
        this.lc = lc;
        this.ps = ps;
        this.acu = acu;
        this.extras = extras;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    /**
     * ut and ct are separate longs, one for the position update and one for the record's creation,
     * so the same point can carry two different times.
     */
    public long getUt() {
        return ut;
    }

    public void setUt(long ut) {
        this.ut = ut;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getAl() {
        return al;
    }

    public void setAl(double al) {
        this.al = al;
    }

    public double getSp() {
        return sp;
    }

    public void setSp(double sp) {
        this.sp = sp;
    }

    public double getHead() {
        return head;
    }

    public void setHead(double head) {
        this.head = head;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public int getFs() {
        return fs;
    }

    /**
     * Accepts any int; codes outside the listed 0, 1, 2 and 6 are stored unchanged.
     */
    public void setFs(int fs) {
        this.fs = fs;
    }

    public int getSiu() {
        return siu;
    }

    public void setSiu(int siu) {
        this.siu = siu;
    }

    public int getBiu() {
        return biu;
    }

    public void setBiu(int biu) {
        this.biu = biu;
    }

    public int getCn40() {
        return cn40;
    }

    public void setCn40(int cn40) {
        this.cn40 = cn40;
    }

    public double getHd() {
        return hd;
    }

    public void setHd(double hd) {
        this.hd = hd;
    }

    public int getDa() {
        return da;
    }

    public void setDa(int da) {
        this.da = da;
    }

    public String getQf() {
        return qf;
    }

    /**
     * Stored as a whole string rather than a single character, so a value with several flag
     * letters, or none at all, is kept exactly as given.
     */
    public void setQf(String qf) {
        this.qf = qf;
    }

    public String getEf() {
        return ef;
    }

    public void setEf(String ef) {
        this.ef = ef;
    }

    public int getGc() {
        return gc;
    }

    public void setGc(int gc) {
        this.gc = gc;
    }

    public int getIc() {
        return ic;
    }

    public void setIc(int ic) {
        this.ic = ic;
    }

    public int getLc() {
        return lc;
    }

    public void setLc(int lc) {
        this.lc = lc;
    }

    public String getPs() {
        return ps;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public String getAcu() {
        return acu;
    }

    /**
     * Accuracy travels as text rather than a number, so any numeric comparison needs parsing by
     * the caller.
     */
    public void setAcu(String acu) {
        this.acu = acu;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        // Doubles go through Double.toString, so very small magnitudes appear in scientific
        // notation (0.0001 prints as 1.0E-4); strings are single-quoted, and null ones print as
        // null.
        return "Waypoint{" +
                "ak='" + ak + '\'' +
                ", did='" + did +'\'' +
                ", tid=" + tid +
                ", ut=" + ut +
                ", lat=" + lat +
                ", lon=" + lon +
                ", al=" + al +
                ", sp=" + sp +
                ", head=" + head +
                ", ct=" + ct +
                ", fs=" + fs +
                ", siu=" + siu +
                ", biu=" + biu +
                ", cn40=" + cn40 +
                ", hd=" + hd +
                ", da=" + da +
                ", qf='" + qf + '\'' +
                ", ef='" + ef + '\'' +
                ", gc=" + gc +
                ", ic=" + ic +
                ", lc=" + lc +
                ", ps='" + ps + '\'' +
                ", acu='" + acu + '\'' +
                ", extras='" + extras + '\'' +
                '}';
    }
}
