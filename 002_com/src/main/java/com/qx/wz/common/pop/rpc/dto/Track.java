/*
 * Carries one track's descriptive data as a mutable bean: its owner key, the device it belongs to,
 * a server-issued id, its creation time, and the device's platform, SDK and model details. Values
 * go in through the all-arguments constructor or the setters and come out through the getters,
 * with nothing checked or derived on the way. toString renders every field for logging.
 */
package com.qx.wz.common.pop.rpc.dto;

public class Track {
    private String ak;

    /**
     * 标识哪个设备的信息
     */
    private String did;

    /**
     * 服务器生成的track的唯一标志
     */
    private long tid;

    /**
     * track 创建时间
     */
    private long ct;

    /**
     * 设备类型，分为：
     Android
     iOS
     */
    private String st;

    /**
     * SDK 版本，如 1.3.2
     */
    private String sv;

    /**
     * 操作系统名
     */
    private String on;

    /**
     * 操作系统版本号
     */
    private String ov;

    /**
     * 设备型号
     */
    private String model;

    /**
     * 可为切割轨迹或其他标识性用途填入一些用户的属性值。
     */
    private String au;

    /**
     * 额外信息
     */
    private String extras;

    /**
     * Leaves every string null and tid and ct at 0 until setters run, so a bean filled field by
     * field reports 0 for any long it never received.
     */
    public Track() {
    }

    /**
     * Arguments follow field order; tid and ct are adjacent longs, so passing them swapped still
     * compiles and silently stores the creation time as the id.
     */
    public Track(String ak, String did, long tid, long ct, String st, String sv, String on, String ov, String model, String au, String extras) {
        this.ak = ak;
        this.did = did;
        this.tid = tid;
        this.ct = ct;
        this.st = st;
        this.sv = sv;
        this.on = on;
        this.ov = ov;
        this.model = model;
        this.au = au;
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

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getSv() {
        return sv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public String getOn() {
        return on;
    }

    public void setOn(String on) {
        this.on = on;
    }

    public String getOv() {
        return ov;
    }

    public void setOv(String ov) {
        this.ov = ov;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAu() {
        return au;
    }

    public void setAu(String au) {
        this.au = au;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and longs are not; a null string prints as
        // null inside the quotes, so an unset did shows did='null'.
        return "Track{" +
                "ak='" + ak + '\'' +
                ", did='" + did +'\'' +
                ", tid=" + tid +
                ", ct=" + ct +
                ", st='" + st + '\'' +
                ", sv='" + sv + '\'' +
                ", on='" + on + '\'' +
                ", ov='" + ov + '\'' +
                ", model='" + model + '\'' +
                ", au='" + au + '\'' +
                ", extras='" + extras + '\'' +
                '}';
    }
}
