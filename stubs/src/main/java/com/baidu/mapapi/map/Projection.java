// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map, not served by Maven Central; it needs a Baidu key): turns a position into view pixels (web mercator, 256-pixel tiles, the status target at the view centre).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
  private final BaiduMap map;

  Projection(BaiduMap map) {
    this.map = map;
  }

  private static double[] world(LatLng p, float zoom) {
    double size = 256 * Math.pow(2, zoom);
    double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, p.latitude)));
    return new double[] {(p.longitude + 180) / 360 * size,
        (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size};
  }

  public Point toScreenLocation(LatLng position) {
    MapStatus status = map.getMapStatus();
    double[] p = world(position, status.zoom);
    double[] c = world(status.target, status.zoom);
    return new Point((int) Math.round(map.view.getWidth() / 2.0 + p[0] - c[0]),
        (int) Math.round(map.view.getHeight() / 2.0 + p[1] - c[1]));
  }
}
