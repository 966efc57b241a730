// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map, not served by Maven Central; it needs a Baidu key): the gesture switches.
package com.baidu.mapapi.map;

public class UiSettings {
  boolean overlooking = true;
  boolean rotate = true;

  public void setOverlookingGesturesEnabled(boolean enabled) {
    overlooking = enabled;
  }

  public void setRotateGesturesEnabled(boolean enabled) {
    rotate = enabled;
  }
}
