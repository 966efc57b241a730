/*
 * Holds a copy of an Ots.Status: the record state plus the remaining record and upload times,
 * taken once in the constructor and editable through setters.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Ots;

public class QxOtsStatus {

    /**
     * The two constants match the recordState values listed on the field below: 0 for none and 1
     * for running.
     */
    public static final int RECORDSTATE_NONE = 0;
    public static final int RECORDSTATE_RUNNING = 1;

    /**
     * 录像状态
     * 0 ：未录像
     * 1 ：录像；
     */
    private int recordState;
    /**
     * 剩余录像时间
     */
    private long remainRecordTime;
    /**
     * 剩余上传时间
     */
    private long remainUploadTime;

    /**
     * status is read with no null check, so passing null throws NullPointerException; the three
     * values are primitives copied by value, so later changes to status are not seen here.
     */
    public QxOtsStatus(Ots.Status status) {
        this.recordState = status.getRecordState();
        this.remainRecordTime = status.getRemainRecordTime();
        this.remainUploadTime = status.getRemainUploadTime();
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public long getRemainRecordTime() {
        return remainRecordTime;
    }

    public void setRemainRecordTime(long remainRecordTime) {
        this.remainRecordTime = remainRecordTime;
    }

    public long getRemainUploadTime() {
        return remainUploadTime;
    }

    public void setRemainUploadTime(long remainUploadTime) {
        this.remainUploadTime = remainUploadTime;
    }

    @Override
    public String toString() {
        return "QxOtsStatus{" +
                "recordState=" + recordState +
                ", remainRecordTime=" + remainRecordTime +
                ", remainUploadTime=" + remainUploadTime +
                '}';
    }
}
