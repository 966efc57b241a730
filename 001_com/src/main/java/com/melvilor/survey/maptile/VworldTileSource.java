/*
 * Builds satellite tile URLs as base/zoom/x/y.jpeg with no row flip, covering zoom 0 to 21 with
 * 256-pixel JPEG tiles; the server list holds one base path.
 */
package com.melvilor.survey.maptile;

import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.MapTileIndex;

//韩国VWorld地图
public class VworldTileSource extends XYTileSource {

  public static final String[] serverUrls = {
      "https://xdworld.vworld.kr/2d/Satellite/service",
  };

  public VworldTileSource(final String aName, final String[] aImageUrls) {
    super(aName, 0, 21, 256, "jpeg", aImageUrls);
  }

  @Override
  public String getTileURLString(final long _tileIndex) {
    // 韩国VWorld瓦片示例：https://xdworld.vworld.kr/2d/Satellite/service/17/109864/54038.jpeg
    return getBaseUrl() + "/" + MapTileIndex.getZoom(_tileIndex) + "/" + MapTileIndex.getX(_tileIndex) + "/" + MapTileIndex.getY(_tileIndex) + ".jpeg";
  }
}
