// Stand-in for the Google Maps SDK (play-services-maps, not served by Maven Central; it needs Play services and a key): a camera move.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
  final CameraPosition position;

  CameraUpdate(CameraPosition position) {
    this.position = position;
  }
}
