// Stand-in for the Google Maps SDK (play-services-maps, not served by Maven Central; it needs Play services and a key): the map of a MapFragment: type, camera, gestures and projection; it draws no tiles.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMap {
  public static final int MAP_TYPE_NONE = 0;
  public static final int MAP_TYPE_NORMAL = 1;
  public static final int MAP_TYPE_SATELLITE = 2;

  public interface OnCameraMoveListener {
    void onCameraMove();
  }

  final View view;
  private int mapType = MAP_TYPE_NORMAL;
  private CameraPosition camera = new CameraPosition.Builder().build();
  private final UiSettings uiSettings = new UiSettings();
  private OnCameraMoveListener listener;

  GoogleMap(View view) {
    this.view = view;
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  public void setOnCameraMoveListener(OnCameraMoveListener listener) {
    this.listener = listener;
  }

  public void setMapType(int type) {
    mapType = type;
  }

  public int getMapType() {
    return mapType;
  }

  public CameraPosition getCameraPosition() {
    return camera;
  }

  public void moveCamera(CameraUpdate update) {
    camera = update.position;
    if (listener != null) {
      listener.onCameraMove();
    }
  }

  public Projection getProjection() {
    return new Projection(this);
  }
}
