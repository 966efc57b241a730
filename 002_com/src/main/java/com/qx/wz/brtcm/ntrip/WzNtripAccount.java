/*
 * Plain mutable record of account details with no logic beyond its accessors. Four constructors
 * fill different subsets of the fields: name and id only, those plus expiry, a wider set with no
 * expiry, or everything. Any field a constructor skips keeps its Java default (0, null or false),
 * so callers cannot tell an unset value from a real zero. expireTime and toExpire are stored
 * independently and nothing here keeps them in step.
 */
package com.qx.wz.brtcm.ntrip;

public class WzNtripAccount {
  private long    wzPOPUserId;
  private String  deviceId;
  private long    wzAppId;
  private long    wzNtripUserId;
  private String  wzNtripUserName;
  private String  wzNtrippd;
  private int     wzNtripUserType;
  private long    expireTime;
  private boolean toExpire;

  public WzNtripAccount() {
  }

  /**
   * Sets only the id, name and wzNtrippd; wzPOPUserId, wzAppId and wzNtripUserType stay 0,
   * deviceId stays null, and expireTime is 0 with toExpire false.
   */
  public WzNtripAccount(long wzNtripUserId, String wzNtripUserName, String wzNtripPwd) {
    this.wzNtripUserId = wzNtripUserId;
    this.wzNtripUserName = wzNtripUserName;
    this.wzNtrippd = wzNtripPwd;
  }


  /**
   * Same three fields as the shorter constructor plus expiry; the POP user id, device id, app id
   * and user type are left at their defaults.
   */
  public WzNtripAccount(long wzNtripUserId, String wzNtripUserName, String wzNtripPwd, long expireTime, boolean toExpire) {
    this.wzNtripUserId = wzNtripUserId;
    this.wzNtripUserName = wzNtripUserName;
    this.wzNtrippd = wzNtripPwd;
    this.expireTime = expireTime;
    this.toExpire = toExpire;
  }

  /**
   * Fills every field except expireTime and toExpire, which stay 0 and false.
   */
  public WzNtripAccount(long wzPOPUserId, String deviceId, long wzAppId, long wzNtripUserId, String wzNtripUserName,
      String wzNtrippd, int wzNtripUserType) {
    this.wzPOPUserId = wzPOPUserId;
    this.deviceId = deviceId;
    this.wzAppId = wzAppId;
    this.wzNtripUserId = wzNtripUserId;
    this.wzNtripUserName = wzNtripUserName;
    this.wzNtrippd = wzNtrippd;
    this.wzNtripUserType = wzNtripUserType;
  }

  /**
   * The only constructor that sets all nine fields.
   */
  public WzNtripAccount(long wzPOPUserId, String deviceId, long wzAppId, long wzNtripUserId, String wzNtripUserName, String wzNtrippd, int wzNtripUserType,long expireTime, boolean toExpire) {
    this.wzPOPUserId = wzPOPUserId;
    this.deviceId = deviceId;
    this.wzAppId = wzAppId;
    this.wzNtripUserId = wzNtripUserId;
    this.wzNtripUserName = wzNtripUserName;
    this.wzNtrippd = wzNtrippd;
    this.wzNtripUserType = wzNtripUserType;
    this.expireTime = expireTime;
    this.toExpire = toExpire;
  }


  public long getWzPOPUserId() {
    return wzPOPUserId;
  }

  public void setWzPOPUserId(long wzPOPUserId) {
    this.wzPOPUserId = wzPOPUserId;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public long getWzAppId() {
    return wzAppId;
  }

  public void setWzAppId(long wzAppId) {
    this.wzAppId = wzAppId;
  }

  public long getWzNtripUserId() {
    return wzNtripUserId;
  }

  public void setWzNtripUserId(long wzNtripUserId) {
    this.wzNtripUserId = wzNtripUserId;
  }

  public String getWzNtripUserName() {
    return wzNtripUserName;
  }

  public void setWzNtripUserName(String wzNtripUserName) {
    this.wzNtripUserName = wzNtripUserName;
  }

  public String getWzNtrippd() {
    return wzNtrippd;
  }

  public void setWzNtrippd(String wzNtrippd) {
    this.wzNtrippd = wzNtrippd;
  }

  public int getWzNtripUserType() {
    return wzNtripUserType;
  }

  public void setWzNtripUserType(int wzNtripUserType) {
    this.wzNtripUserType = wzNtripUserType;
  }

  public long getExpireTime() {
    return expireTime;
  }

  public void setExpireTime(long expireTime) {
    this.expireTime = expireTime;
  }
  public boolean isToExpire() {
    return toExpire;
  }

  public void setToExpire(boolean toExpire) {
    this.toExpire = toExpire;
  }
}
