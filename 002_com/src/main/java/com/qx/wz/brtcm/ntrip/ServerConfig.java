/*
 * Plain mutable settings holder with no logic of its own: a no-argument constructor that keeps the
 * field defaults, a ten-argument constructor, a getter and setter per field, and a toString that
 * prints every field. Defaults are cloudLogUploadLevel 2, userSetGGATime 5 * 1000 = 5000,
 * uploadLogLevel null, and zero or false for everything else. The two upload paths it describes,
 * location and log, are each switched by a boolean with interval and threshold values beside it.
 * Nothing here checks or links those values, so callers must keep them consistent themselves.
 */
package com.qx.wz.brtcm.ntrip;

public class ServerConfig {

    /**
     * 云端日志级别
     */
    private int cloudLogUploadLevel = 2;

    /**
     * 是否需要上传位置信息
     */
    private boolean needUploadLocation;
    /**
     * 上传位置时，快速移动时的上传间隔
     */
    private long quickUploadLocationSecond;
    /**
     * 上传位置时，慢速移动时的上传间隔
     */
    private long slowUploadLocationSecond;
    /**
     * 上传位置时的上传间隔
     */
    private long uploadLocationSecond;

    /**
     * 上传位置时，快速移动时的判定最小距离
     */
    private float quickUploadMinDistance;

    /**
     * 上传位置时，慢速移动时的判定最小距离
     */
    private float slowUploadMinDistance;

    /**
     * 是否需要上传日志
     */
    private boolean needUploadLog;
    /**
     * 上传日志时的上传间隔
     */
    private long uploadLogSecond;
    /**
     * 上传日志等级
     */
    private LogLevel uploadLogLevel;

    /**
     * 用户发送GGA信息时间间隔
     */
    private long userSetGGATime = 5 * 1000;


    /**
     * Not a parameter of either constructor, so it stays 0 until setSendGGASendTime is called; it
     * is separate from userSetGGATime and neither value updates the other.
     */
    private long sendGGASendTime;

    /**
     * Keeps every field initializer, so cloudLogUploadLevel is 2, userSetGGATime is 5000,
     * uploadLogLevel is null and the rest are zero or false.
     */
    public ServerConfig() {

    }

    /**
     * The parameter order is not the field order: the two distance floats come after the log level
     * and before userSetGGATime, so positional calls must follow this signature.
     * cloudLogUploadLevel and sendGGASendTime are not parameters and keep 2 and 0.
     */
    public ServerConfig(boolean needUploadLocation,
                        long quickUploadLocationSecond,
                        long slowUploadLocationSecond,
                        long uploadLocationSecond,
                        boolean needUploadLog,
                        long uploadLogSecond,
                        LogLevel uploadLogLevel,
                        float quickUploadMinDistance, float slowUploadMinDistance, long userSetGGATime) {
        this.needUploadLocation = needUploadLocation;
        this.quickUploadLocationSecond = quickUploadLocationSecond;
        this.slowUploadLocationSecond = slowUploadLocationSecond;
        this.uploadLocationSecond = uploadLocationSecond;
        this.needUploadLog = needUploadLog;
        this.uploadLogSecond = uploadLogSecond;
        this.uploadLogLevel = uploadLogLevel;
        this.quickUploadMinDistance = quickUploadMinDistance;
        this.slowUploadMinDistance = slowUploadMinDistance;
        // Replaces the 5000 default outright, so passing 0 here stores 0 and does not fall back to
        // the default.
        this.userSetGGATime = userSetGGATime;
    }

    public boolean isNeedUploadLocation() {
        return needUploadLocation;
    }

    public void setNeedUploadLocation(boolean needUploadLocation) {
        this.needUploadLocation = needUploadLocation;
    }

    public long getQuickUploadLocationSecond() {
        return quickUploadLocationSecond;
    }

    public void setQuickUploadLocationSecond(long quickUploadLocationSecond) {
        this.quickUploadLocationSecond = quickUploadLocationSecond;
    }

    public long getSlowUploadLocationSecond() {
        return slowUploadLocationSecond;
    }

    public void setSlowUploadLocationSecond(long slowUploadLocationSecond) {
        this.slowUploadLocationSecond = slowUploadLocationSecond;
    }

    public long getUploadLocationSecond() {
        return uploadLocationSecond;
    }

    public void setUploadLocationSecond(long uploadLocationSecond) {
        this.uploadLocationSecond = uploadLocationSecond;
    }

    public boolean isNeedUploadLog() {
        return needUploadLog;
    }

    public void setNeedUploadLog(boolean needUploadLog) {
        this.needUploadLog = needUploadLog;
    }

    public long getUploadLogSecond() {
        return uploadLogSecond;
    }

    public void setUploadLogSecond(long uploadLogSecond) {
        this.uploadLogSecond = uploadLogSecond;
    }

    public LogLevel getUploadLogLevel() {
        return uploadLogLevel;
    }

    public void setUploadLogLevel(LogLevel uploadLogLevel) {
        this.uploadLogLevel = uploadLogLevel;
    }

    public float getQuickUploadMinDistance() {
        return quickUploadMinDistance;
    }

    public void setQuickUploadMinDistance(float quickUploadMinDistance) {
        this.quickUploadMinDistance = quickUploadMinDistance;
    }

    public float getSlowUploadMinDistance() {
        return slowUploadMinDistance;
    }

    public void setSlowUploadMinDistance(float slowUploadMinDistance) {
        this.slowUploadMinDistance = slowUploadMinDistance;
    }

    /**
     * Returns the stored value unchanged, which is 5000 on a no-argument instance until the setter
     * or the full constructor replaces it.
     */
    public long getUserSetGGATime() {
        return userSetGGATime;
    }

    public void setUserSetGGATime(long userSetGGATime) {
        this.userSetGGATime = userSetGGATime;
    }

    public long getSendGGASendTime() {
        return sendGGASendTime;
    }

    public void setSendGGASendTime(long sendGGASendTime) {
        this.sendGGASendTime = sendGGASendTime;
    }

    /**
     * Plain int, unrelated in this class to the uploadLogLevel enum; it starts at 2 and no range
     * is enforced.
     */
    public int getCloudLogUploadLevel() {
        return cloudLogUploadLevel;
    }

    public void setCloudLogUploadLevel(int cloudLogUploadLevel) {
        this.cloudLogUploadLevel = cloudLogUploadLevel;
    }

    /**
     * Prints every field in declaration-independent order, and uploadLogLevel prints as "null"
     * when it was never set.
     */
    @Override
    public String toString() {
        return "ServerConfig{" +
                "needUploadLocation=" + needUploadLocation +
                ", quickUploadLocationSecond=" + quickUploadLocationSecond +
                ", slowUploadLocationSecond=" + slowUploadLocationSecond +
                ", uploadLocationSecond=" + uploadLocationSecond +
                ", needUploadLog=" + needUploadLog +
                ", uploadLogSecond=" + uploadLogSecond +
                ", uploadLogLevel=" + uploadLogLevel +
                ", quickUploadMinDistance=" + quickUploadMinDistance +
                ", slowUploadMinDistance=" + slowUploadMinDistance +
                ", userSetGGATime=" + userSetGGATime +
                ", sendGGASendTime=" + sendGGASendTime +
                ", cloudLogUploadLevel = " + cloudLogUploadLevel +
                '}';
    }

    /**
     * The constants are declared ERROR, WARN, INFO, DEBUG, so their ordinals run 0 to 3 in that
     * order.
     */
    public enum LogLevel {
        ERROR, WARN, INFO, DEBUG
    }


}
