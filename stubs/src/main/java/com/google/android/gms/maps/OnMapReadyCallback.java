// Stand-in for the Google Maps SDK (play-services-maps, not served by Maven Central; it needs Play services and a key): told when the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
  void onMapReady(GoogleMap map);
}
