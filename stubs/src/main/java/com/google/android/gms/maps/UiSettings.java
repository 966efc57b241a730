// Stand-in for the Google Maps SDK (play-services-maps, not served by Maven Central; it needs Play services and a key): the gesture switches.
package com.google.android.gms.maps;

public final class UiSettings {
  boolean rotate = true;

  public void setRotateGesturesEnabled(boolean enabled) {
    rotate = enabled;
  }
}
