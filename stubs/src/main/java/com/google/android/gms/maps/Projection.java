// Stand-in for the Google Maps SDK (play-services-maps, not served by Maven Central; it needs Play services and a key): turns a position into view pixels (web mercator, 256-pixel tiles, the camera target at the view centre).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
  private final GoogleMap map;

  Projection(GoogleMap map) {
    this.map = map;
  }

  private static double[] world(LatLng p, float zoom) {
    double size = 256 * Math.pow(2, zoom);
    double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, p.latitude)));
    return new double[] {(p.longitude + 180) / 360 * size,
        (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size};
  }

  public Point toScreenLocation(LatLng position) {
    float zoom = map.getCameraPosition().zoom;
    double[] p = world(position, zoom);
    double[] c = world(map.getCameraPosition().target, zoom);
    return new Point((int) Math.round(map.view.getWidth() / 2.0 + p[0] - c[0]),
        (int) Math.round(map.view.getHeight() / 2.0 + p[1] - c[1]));
  }
}
