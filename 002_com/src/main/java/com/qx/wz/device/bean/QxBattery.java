/*
 * Copies a Device.Battery snapshot into a Status subclass. It holds two batteries, A and B, each
 * with level, health and charge status ints, plus an availableTime int. Every value has a plain
 * getter and setter, and none is converted or range-checked.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Device;

/**
 * desc:电池
 */
public class QxBattery extends Status {
    /**
     * The A and B fields are copied one-for-one from the matching Device.Battery getters.
     */
    private int ABatteryLevel;
    private int ABatteryHealth;
    private int ABatteryChargeStatus;
    private int BBatteryLevel;
    private int BBatteryHealth;
    private int BBatteryChargeStatus;
    private int availableTime;//电池可用时长

    /**
     * Leaves all seven ints at 0, the same state the converting constructor produces for a null
     * battery.
     */
    public QxBattery(){

    }

    /**
     * Returns early on null, so the result then matches the no-arg constructor with every field at
     * 0.
     */
    public QxBattery(Device.Battery battery) {
        if(battery == null){
            return;
        }
        this.ABatteryLevel = battery.getABatteryLevel();
        this.ABatteryHealth = battery.getABatteryHealth();
        this.ABatteryChargeStatus = battery.getABatteryChargeStatus();
        this.BBatteryLevel = battery.getBBatteryLevel();
        this.BBatteryHealth = battery.getBBatteryHealth();
        this.BBatteryChargeStatus = battery.getBBatteryChargeStatus();
        this.availableTime = battery.getAvailableTime();
    }

    public int getABatteryLevel() {
        return ABatteryLevel;
    }

    public void setABatteryLevel(int ABatteryLevel) {
        this.ABatteryLevel = ABatteryLevel;
    }

    public int getABatteryHealth() {
        return ABatteryHealth;
    }

    public void setABatteryHealth(int ABatteryHealth) {
        this.ABatteryHealth = ABatteryHealth;
    }

    public int getABatteryChargeStatus() {
        return ABatteryChargeStatus;
    }

    public void setABatteryChargeStatus(int ABatteryChargeStatus) {
        this.ABatteryChargeStatus = ABatteryChargeStatus;
    }

    public int getBBatteryLevel() {
        return BBatteryLevel;
    }

    public void setBBatteryLevel(int BBatteryLevel) {
        this.BBatteryLevel = BBatteryLevel;
    }

    public int getBBatteryHealth() {
        return BBatteryHealth;
    }

    public void setBBatteryHealth(int BBatteryHealth) {
        this.BBatteryHealth = BBatteryHealth;
    }

    public int getBBatteryChargeStatus() {
        return BBatteryChargeStatus;
    }

    public void setBBatteryChargeStatus(int BBatteryChargeStatus) {
        this.BBatteryChargeStatus = BBatteryChargeStatus;
    }

    public int getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(int availableTime) {
        this.availableTime = availableTime;
    }

    @Override
    public String toString() {
        // Labels itself "Battery" and, unlike QxAntenna, does not append super.toString().
        return "Battery{" +
                "ABatteryLevel=" + ABatteryLevel +
                ", ABatteryHealth=" + ABatteryHealth +
                ", ABatteryChargeStatus=" + ABatteryChargeStatus +
                ", BBatteryLevel=" + BBatteryLevel +
                ", BBatteryHealth=" + BBatteryHealth +
                ", BBatteryChargeStatus=" + BBatteryChargeStatus +
                ", availableTime=" + availableTime +
                '}';
    }
}
