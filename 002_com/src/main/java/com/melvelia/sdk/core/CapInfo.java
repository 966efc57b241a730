/*
 * Holds one capability's status: its id, state byte, activation method byte and expiry time, with
 * plain getters and setters. toString joins the four fields as comma-separated name:value pairs,
 * e.g. "capId:3,state:1,actMethod:0,expireTime:0".
 */
package com.melvelia.sdk.core;

public final class CapInfo {

    private int capId;
    private byte state;
    private byte actMethod;
    /**
     * Stored as a raw long; no unit conversion is applied anywhere in this class.
     */
    private long expireTime;

    public final int getCapId() {
        return capId;
    }

    public final void setCapId(int capId) {
        this.capId = capId;
    }

    public final byte getState() {
        return state;
    }

    public final void setState(byte state) {
        this.state = state;
    }

    public final byte getActMethod() {
        return actMethod;
    }

    public final void setActMethod(byte actMethod) {
        this.actMethod = actMethod;
    }

    public final long getExpireTime() {
        return expireTime;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("capId:").append(capId)
                .append(",state:").append(state)
                .append(",actMethod:").append(actMethod)
                .append(",expireTime:").append(expireTime);
        return sb.toString();
    }
}
