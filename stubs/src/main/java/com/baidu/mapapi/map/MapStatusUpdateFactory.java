// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map, not served by Maven Central; it needs a Baidu key): makes status changes.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
  public static MapStatusUpdate newMapStatus(MapStatus status) {
    return new MapStatusUpdate(status);
  }
}
