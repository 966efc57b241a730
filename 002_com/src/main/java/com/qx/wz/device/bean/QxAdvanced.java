/*
 * Mirrors BaseStation.Advanced as a Status subclass holding two strings, coordinateList and
 * offsetThreshold, and converts in both directions.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.BaseStation;

/**
 * desc:高级设置
 */

public class QxAdvanced extends Status{
    private String coordinateList;
    private String offsetThreshold;

    public QxAdvanced(){
    }

    /**
     * A null advanced leaves both fields null instead of failing.
     */
    public QxAdvanced(BaseStation.Advanced advanced){
        if(advanced != null){
            this.coordinateList = advanced.getCoordinateList();
            this.offsetThreshold = advanced.getOffsetThreshold();
        }

    }

    /**
     * Builds a new BaseStation.Advanced on each call from the current fields, so later changes to
     * the returned object do not reach this one.
     */
    public BaseStation.Advanced getAdanced(){
        BaseStation.Advanced advanced = new BaseStation.Advanced();
        advanced.setCoordinateList(coordinateList);
        advanced.setOffsetThreshold(offsetThreshold);
        return  advanced;
    }

    public String getCoordinateList() {
        return coordinateList;
    }

    public void setCoordinateList(String coordinateList) {
        this.coordinateList = coordinateList;
    }

    public String getOffsetThreshold() {
        return offsetThreshold;
    }

    public void setOffsetThreshold(String offsetThreshold) {
        this.offsetThreshold = offsetThreshold;
    }

    @Override
    public String toString() {
        return "Advanced{" +
                "coordinateList='" + coordinateList + '\'' +
                ", offsetThreshold='" + offsetThreshold + '\'' +
                '}';
    }
}
