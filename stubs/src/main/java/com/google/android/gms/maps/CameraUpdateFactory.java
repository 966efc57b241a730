// Stand-in for the Google Maps SDK (play-services-maps, not served by Maven Central; it needs Play services and a key): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
  public static CameraUpdate newCameraPosition(CameraPosition position) {
    return new CameraUpdate(position);
  }
}
