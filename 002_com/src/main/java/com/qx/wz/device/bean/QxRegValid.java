/*
 * Copies a Device.RegValid registration reply into a flat bean: eSim expiry and state, auth type,
 * device expiry, the valid flag, the rover, base and static station beans, and a set of values
 * lifted from the rover station. The copy happens once in the constructor. Setters afterwards
 * change only their own field, so the rover-derived strings and flags are not refreshed when
 * setRoverStationBean is called.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Device;
import com.qx.wz.xutils.ObjectUtil;

/**
 * 设备注册
 */
public class QxRegValid extends Status {

    /**
     * Renamed copies: eSimExpireTimestamp comes from getEsim_limittime, eSimStatus from
     * getEsim_state and devExpireTimestamp from getLimittime.
     */
    private long eSimExpireTimestamp;
    private int eSimStatus;
    private int authtype;
    private long devExpireTimestamp;  //设备有限期
    private int valid;
    /**
     * The three station beans are held by reference, not copied, so changes made to those objects
     * elsewhere show through the getters.
     */
    private Device.RegValid.Reginfo.RoverStationBean roverStationBean;
    private Device.RegValid.Reginfo.BaseStationBean baseStationBean;
    private Device.RegValid.Reginfo.StaticStationBean staticStationBean;

    /**
     * ntrip, imu and the five flags below duplicate values from the rover station and are read
     * once at construction.
     */
    private String ntrip;
    private String imu;
    private boolean qx_ntrip;
    private boolean p_ntrip;
    private boolean cm_ntrip;
    private boolean se_ntrip;
    private boolean other_ntrip;

    /**
     * Leaves every field at its default: zeros, false and null.
     */
    public QxRegValid() {

    }

    public QxRegValid(Device.RegValid val) {
        // A null reply returns at once with every field at its default, the same state the
        // no-argument constructor gives.
        if (val == null) {
            return;
        }
        eSimExpireTimestamp = val.getEsim_limittime();
        eSimStatus = val.getEsim_state();
        authtype = val.getAuthtype();
        devExpireTimestamp = val.getLimittime();
        valid = val.getValid();

        // Station values are taken only when both reginfo and its rover station pass
        // ObjectUtil.nonNull; if the rover check fails, the base and static station beans are
        // skipped too, even when reginfo holds them.
        if (ObjectUtil.nonNull(val.getReginfo()) && ObjectUtil.nonNull(val.getReginfo().getRover_station())) {
            roverStationBean = val.getReginfo().getRover_station();
            // The base and static station beans are taken without a check of their own.
            baseStationBean = val.getReginfo().getBase_station();
            staticStationBean = val.getReginfo().getStatic_station();

            // ntrip and imu capture the rover station's strings at this moment; later changes to
            // that bean's fields do not reach these copies.
            ntrip = val.getReginfo().getRover_station().getNtrip();
            imu = val.getReginfo().getRover_station().getImu();

            // The five ntrip flags are copied as primitives, so they are a snapshot of the rover
            // station at construction.
            qx_ntrip = val.getReginfo().getRover_station().isQx_ntrip();
            p_ntrip = val.getReginfo().getRover_station().isP_ntrip();

            cm_ntrip = val.getReginfo().getRover_station().isCm_ntrip();
            se_ntrip = val.getReginfo().getRover_station().isSe_ntrip();
            other_ntrip = val.getReginfo().getRover_station().isOther_ntrip();
        }
    }

    public long geteSimExpireTimestamp() {
        return eSimExpireTimestamp;
    }

    public void seteSimExpireTimestamp(long eSimExpireTimestamp) {
        this.eSimExpireTimestamp = eSimExpireTimestamp;
    }

    public int geteSimStatus() {
        return eSimStatus;
    }

    public void seteSimStatus(int eSimStatus) {
        this.eSimStatus = eSimStatus;
    }

    public int getAuthtype() {
        return authtype;
    }

    public void setAuthtype(int authtype) {
        this.authtype = authtype;
    }

    public long getDevExpireTimestamp() {
        return devExpireTimestamp;
    }

    public void setDevExpireTimestamp(long devExpireTimestamp) {
        this.devExpireTimestamp = devExpireTimestamp;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public String getNtrip() {
        return ntrip;
    }

    public void setNtrip(String ntrip) {
        this.ntrip = ntrip;
    }

    public String getImu() {
        return imu;
    }

    public void setImu(String imu) {
        this.imu = imu;
    }

    public Device.RegValid.Reginfo.RoverStationBean getRoverStationBean() {
        return roverStationBean;
    }

    public void setRoverStationBean(Device.RegValid.Reginfo.RoverStationBean roverStationBean) {
        this.roverStationBean = roverStationBean;
    }

    public Device.RegValid.Reginfo.BaseStationBean getBaseStationBean() {
        return baseStationBean;
    }

    public void setBaseStationBean(Device.RegValid.Reginfo.BaseStationBean baseStationBean) {
        this.baseStationBean = baseStationBean;
    }

    public Device.RegValid.Reginfo.StaticStationBean getStaticStationBean() {
        return staticStationBean;
    }

    public void setStaticStationBean(Device.RegValid.Reginfo.StaticStationBean staticStationBean) {
        this.staticStationBean = staticStationBean;
    }

    public boolean isQx_ntrip() {
        return qx_ntrip;
    }

    public void setQx_ntrip(boolean qx_ntrip) {
        this.qx_ntrip = qx_ntrip;
    }

    public boolean isP_ntrip() {
        return p_ntrip;
    }

    public void setP_ntrip(boolean p_ntrip) {
        this.p_ntrip = p_ntrip;
    }

    public boolean isCm_ntrip() {
        return cm_ntrip;
    }

    public void setCm_ntrip(boolean cm_ntrip) {
        this.cm_ntrip = cm_ntrip;
    }

    public boolean isSe_ntrip() {
        return se_ntrip;
    }

    public void setSe_ntrip(boolean se_ntrip) {
        this.se_ntrip = se_ntrip;
    }

    public boolean isOther_ntrip() {
        return other_ntrip;
    }

    public void setOther_ntrip(boolean other_ntrip) {
        this.other_ntrip = other_ntrip;
    }

    /**
     * Prints the station beans through their own toString; ntrip and imu appear in single quotes
     * and print as null when the rover station was never read.
     */
    @Override
    public String toString() {
        return "QxRegValid{" +
                "eSimExpireTimestamp=" + eSimExpireTimestamp +
                ", eSimStatus=" + eSimStatus +
                ", authtype=" + authtype +
                ", devExpireTimestamp=" + devExpireTimestamp +
                ", valid=" + valid +
                ", ntrip='" + ntrip + '\'' +
                ", imu='" + imu + '\'' +
                ", roverStationBean=" + roverStationBean +
                ", baseStationBean=" + baseStationBean +
                ", staticStationBean=" + staticStationBean +
                ", qx_ntrip=" + qx_ntrip +
                ", p_ntrip=" + p_ntrip +
                ", cm_ntrip=" + cm_ntrip +
                ", se_ntrip=" + se_ntrip +
                ", other_ntrip=" + other_ntrip +
                '}';
    }
}
