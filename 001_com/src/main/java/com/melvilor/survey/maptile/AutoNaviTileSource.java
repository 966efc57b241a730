/*
 * AutoNavi tiles: the base URL from the list plus x, y and zoom query parameters (no row flip),
 * zoom 3 to 18, 256-pixel PNG tiles; style 8 is the road map, style 6 the satellite image.
 */
package com.melvilor.survey.maptile;

import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.MapTileIndex;

public class AutoNaviTileSource extends XYTileSource {
  public static final String[] roadUrls = {
      "http://webrd01.is.autonavi.com/appmaptile?lang=zh_cn&size=1&scale=1&style=8",
      "http://webrd02.is.autonavi.com/appmaptile?lang=zh_cn&size=1&scale=1&style=8",
      "http://webrd03.is.autonavi.com/appmaptile?lang=zh_cn&size=1&scale=1&style=8",
      "http://webrd04.is.autonavi.com/appmaptile?lang=zh_cn&size=1&scale=1&style=8"};

  public static final String[] satelliteUrls = {
      "http://webst01.is.autonavi.com/appmaptile?style=6",
      "http://webst02.is.autonavi.com/appmaptile?style=6",
      "http://webst03.is.autonavi.com/appmaptile?style=6",
      "http://webst04.is.autonavi.com/appmaptile?style=6"};

  public AutoNaviTileSource(String name, String[] urls) {
    super(name, 3, 18, 256, "png", urls);
  }

  @Override
  public String getTileURLString(final long tileIndex) {
    return getBaseUrl() + "&x=" + MapTileIndex.getX(tileIndex) + "&y=" + MapTileIndex.getY(tileIndex)
        + "&z=" + MapTileIndex.getZoom(tileIndex);
  }
}
