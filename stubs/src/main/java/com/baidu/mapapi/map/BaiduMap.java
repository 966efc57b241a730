// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map, not served by Maven Central; it needs a Baidu key): the map of a MapView: type, status, gestures and projection; it draws no tiles.
package com.baidu.mapapi.map;

import android.view.View;

public class BaiduMap {
  public static final int MAP_TYPE_NORMAL = 1;
  public static final int MAP_TYPE_SATELLITE = 2;

  public interface OnMapStatusChangeListener {
    void onMapStatusChangeStart(MapStatus status);

    void onMapStatusChangeStart(MapStatus status, int reason);

    void onMapStatusChange(MapStatus status);

    void onMapStatusChangeFinish(MapStatus status);
  }

  final View view;
  private int mapType = MAP_TYPE_NORMAL;
  private MapStatus status = new MapStatus.Builder().build();
  private final UiSettings uiSettings = new UiSettings();
  private OnMapStatusChangeListener listener;

  BaiduMap(View view) {
    this.view = view;
  }

  public void setMapType(int type) {
    mapType = type;
  }

  public int getMapType() {
    return mapType;
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
    this.listener = listener;
  }

  public MapStatus getMapStatus() {
    return status;
  }

  public void setMapStatus(MapStatusUpdate update) {
    status = update.status;
    if (listener != null) {
      listener.onMapStatusChangeFinish(status);
    }
  }

  public Projection getProjection() {
    return new Projection(this);
  }
}
