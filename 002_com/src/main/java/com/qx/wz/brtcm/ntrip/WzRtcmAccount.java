/*
 * Plain mutable holder of account values, filled only through setters since it declares no
 * constructor, so every String starts null and expireTime starts 0. expireTime is written as a raw
 * long but getExpireTime returns it as a String produced by DateUtils.parseDateToYMD_HMS, while
 * toString prints the raw long.
 */
package com.qx.wz.brtcm.ntrip;

public class WzRtcmAccount {
  private String wzAppkey;
  private String wzDeviceID;
  private String wzDeviceType;
  private String wzServiceType;
  private String wzNtripUserName;
  private String wzNtripPassword;
  private long expireTime;

  public String getWzAppkey() {
    return wzAppkey;
  }

  public void setWzAppkey(String wzAppkey) {
    this.wzAppkey = wzAppkey;
  }

  public String getWzDeviceID() {
    return wzDeviceID;
  }

  public void setWzDeviceID(String wzDeviceID) {
    this.wzDeviceID = wzDeviceID;
  }

  public String getWzDeviceType() {
    return wzDeviceType;
  }

  public void setWzDeviceType(String wzDeviceType) {
    this.wzDeviceType = wzDeviceType;
  }

  public String getWzServiceType() {
    return wzServiceType;
  }

  public void setWzServiceType(String wzServiceType) {
    this.wzServiceType = wzServiceType;
  }

  public String getWzNtripUserName() {
    return wzNtripUserName;
  }

  public void setWzNtripUserName(String wzNtripUserName) {
    this.wzNtripUserName = wzNtripUserName;
  }

  public String getWzNtripPassword() {
    return wzNtripPassword;
  }

  public void setWzNtripPassword(String wzNtripPassword) {
    this.wzNtripPassword = wzNtripPassword;
  }

  /**
   * The getter and setter types differ: the setter takes a long and this returns the formatted
   * String, so the raw value can only be read back through toString.
   */
  public String getExpireTime() {
    return DateUtils.parseDateToYMD_HMS(expireTime);
  }

  public void setExpireTime(long expireTime) {
    this.expireTime = expireTime;
  }

  @Override
  public String toString() {
    return "WzRtcmAccount{" +
        "wzAppkey='" + wzAppkey + '\'' +
        ", wzDeviceID='" + wzDeviceID + '\'' +
        ", wzDeviceType='" + wzDeviceType + '\'' +
        ", wzServiceType='" + wzServiceType + '\'' +
        ", wzNtripUserName='" + wzNtripUserName + '\'' +
        ", wzNtripPassword='" + wzNtripPassword + '\'' +
        ", expireTime=" + expireTime +
        '}';
  }
}
