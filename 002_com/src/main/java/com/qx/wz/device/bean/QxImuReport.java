/*
 * Copies an Imu.Report snapshot into a Status subclass with getters, setters and a toString that
 * lists every field. The copying constructor reads each value through the matching source getter.
 * A null report returns early, and then every numeric field keeps its default of 0 or 0.0.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Imu;

public class QxImuReport extends Status {
    private int interval;
    private int status;
    /**
     * Filled from the source's getCode, although the field and its accessors are named codes.
     */
    private int codes;

    /**
     * The only height value, kept as a double like yaw and tilt; the other report values are ints.
     */
    private double estimatedHeight;
    private int calibrationDirection;
    private int calibrationProgress;

    private int yawID;
    private double yaw;
    private double tilt;

    /**
     * Four separate int fields, each copied from the source getter with the same suffix.
     */
    private int process_0;
    private int process_1;
    private int process_2;
    private int process_3;

    /**
     * All values start at 0 or 0.0.
     */
    public QxImuReport() {
    }

    public QxImuReport(Imu.Report report) {
        // After this return, the object cannot be told apart from one made with the no-argument
        // constructor.
        if (report == null){
            return;
        }
        this.interval = report.getInterval();
        this.status = report.getStatus();
        // The name changes here: getCode feeds codes.
        this.codes = report.getCode();
        this.estimatedHeight = report.getEstimatedHeight();
        this.calibrationDirection = report.getCalibrationDirection();
        this.calibrationProgress = report.getCalibrationProgress();
        this.yawID = report.getYawID();
        this.yaw = report.getYaw();
        this.tilt = report.getTilt();

        this.process_0 = report.getProcess_0();
        this.process_1 = report.getProcess_1();
        this.process_2 = report.getProcess_2();
        this.process_3 = report.getProcess_3();

    }

    public int getCalibrationDirection() {
        return calibrationDirection;
    }

    public void setCalibrationDirection(int calibrationDirection) {
        this.calibrationDirection = calibrationDirection;
    }

    public int getCalibrationProgress() {
        return calibrationProgress;
    }

    public void setCalibrationProgress(int calibrationProgress) {
        this.calibrationProgress = calibrationProgress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getEstimatedHeight() {
        return estimatedHeight;
    }

    public void setEstimatedHeight(double estimatedHeight) {
        this.estimatedHeight = estimatedHeight;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getCodes() {
        return codes;
    }

    public void setCodes(int codes) {
        this.codes = codes;
    }

    public int getYawID() {
        return yawID;
    }

    public void setYawID(int yawID) {
        this.yawID = yawID;
    }

    public double getYaw() {
        return yaw;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

    public double getTilt() {
        return tilt;
    }

    public void setTilt(double tilt) {
        this.tilt = tilt;
    }

    public int getProcess_0() {
        return process_0;
    }

    public void setProcess_0(int process_0) {
        this.process_0 = process_0;
    }

    public int getProcess_1() {
        return process_1;
    }

    public void setProcess_1(int process_1) {
        this.process_1 = process_1;
    }

    public int getProcess_2() {
        return process_2;
    }

    public void setProcess_2(int process_2) {
        this.process_2 = process_2;
    }

    public int getProcess_3() {
        return process_3;
    }

    public void setProcess_3(int process_3) {
        this.process_3 = process_3;
    }

    /**
     * Prints bare numbers with no quotes, for example QxImuReport{interval=1, status=0, codes=0,
     * ...}.
     */
    @Override
    public String toString() {
        return "QxImuReport{" +
                "interval=" + interval +
                ", status=" + status +
                ", codes=" + codes +
                ", estimatedHeight=" + estimatedHeight +
                ", calibrationDirection=" + calibrationDirection +
                ", calibrationProgress=" + calibrationProgress +
                ", yawID=" + yawID +
                ", yaw=" + yaw +
                ", tilt=" + tilt +
                ", process_0=" + process_0 +
                ", process_1=" + process_1 +
                ", process_2=" + process_2 +
                ", process_3=" + process_3 +
                '}';
    }
}
