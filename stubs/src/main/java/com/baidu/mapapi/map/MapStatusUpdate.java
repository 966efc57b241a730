// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map, not served by Maven Central; it needs a Baidu key): a change of the map status.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
  final MapStatus status;

  MapStatusUpdate(MapStatus status) {
    this.status = status;
  }
}
