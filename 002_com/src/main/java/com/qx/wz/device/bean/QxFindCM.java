/*
 * Copies network credential and state data from a Link.NetWork.FindCM into a Status subclass.
 * Three of the source values arrive as strings and are parsed into numbers, each inside its own
 * try block. A value that fails to parse therefore keeps its default of 0 and does not stop the
 * rest from being copied. A null source returns early and leaves every field at its default.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Link;

public class QxFindCM extends Status {

    private String deviceId;
    private String deviceType;
    private String key;
    private String secret;
    /**
     * Parsed from the source string; 0 both when the source holds "0" and when parsing fails.
     */
    private int state;
    private long expireTime;
    private int lssrState;
    /**
     * Parsed from a string with Long.parseLong, unlike expireTime, which the source already
     * supplies as a number.
     */
    private long lssrExpireTime;
    private String lssrKeyExpireTime;
    private String RandomStr;

    public QxFindCM() {
    }

    public QxFindCM(Link.NetWork.FindCM findCM) {
        if (findCM == null){
            return;
        }
        this.deviceId = findCM.getDeviceId();
        this.deviceType = findCM.getDeviceType();
        this.key = findCM.getKey();
        this.secret = findCM.getSecret();
        // Example: "3" gives 3. "abc", or null, makes parseInt throw NumberFormatException; the
        // empty catch then leaves state at 0.
        try {
            this.state = Integer.parseInt(findCM.getState());
        } catch (Exception e) {
        }
        // Copied straight across, not parsed, so no try block is needed.
        this.expireTime = findCM.getExpireTime();
        try {
            // Has its own try block, so a bad state string above does not stop this value from
            // being parsed.
            this.lssrState = Integer.parseInt(findCM.getLssrState());
        } catch (Exception e) {
        }
        // Example: "1700000000" parses to that long; an empty string leaves the field at 0.
        try {
            this.lssrExpireTime = Long.parseLong(findCM.getLssrExpireTime());
        } catch (Exception e) {
        }
        // Kept as a string, unlike lssrExpireTime.
        this.lssrKeyExpireTime = findCM.getLssrKeyExpireTime();
        this.RandomStr = findCM.getRandomStr();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getLssrState() {
        return lssrState;
    }

    public void setLssrState(int lssrState) {
        this.lssrState = lssrState;
    }

    public long getLssrExpireTime() {
        return lssrExpireTime;
    }

    public void setLssrExpireTime(long lssrExpireTime) {
        this.lssrExpireTime = lssrExpireTime;
    }

    public String getLssrKeyExpireTime() {
        return lssrKeyExpireTime;
    }

    public void setLssrKeyExpireTime(String lssrKeyExpireTime) {
        this.lssrKeyExpireTime = lssrKeyExpireTime;
    }

    public String getRandomStr() {
        return RandomStr;
    }

    public void setRandomStr(String RandomStr) {
        this.RandomStr = RandomStr;
    }

    /**
     * lssrState and lssrExpireTime are numbers but printed inside quotes, while state and
     * expireTime are printed bare.
     */
    @Override
    public String toString() {
        return "QxFindCM{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", key='" + key + '\'' +
                ", secret='" + secret + '\'' +
                ", state=" + state +
                ", expireTime=" + expireTime +
                ", lssrState='" + lssrState + '\'' +
                ", lssrExpireTime='" + lssrExpireTime + '\'' +
                ", lssrKeyExpireTime='" + lssrKeyExpireTime + '\'' +
                ", RandomStr='" + RandomStr + '\'' +
                '}';
    }
}
