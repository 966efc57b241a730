// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map, not served by Maven Central; it needs a Baidu key): the map view; it shows a plain background in place of map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
  private final BaiduMap map = new BaiduMap(this);

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
  }

  public BaiduMap getMap() {
    return map;
  }

  public void showScaleControl(boolean show) {
  }

  public void showZoomControls(boolean show) {
  }
}
