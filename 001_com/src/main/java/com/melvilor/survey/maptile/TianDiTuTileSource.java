/*
 * TianDiTu WMTS tiles in Web Mercator (matrix set w): the base URL from the list plus the tile
 * matrix (zoom), row (y) and column (x), zoom 1 to 18, 256-pixel tiles; img is the satellite
 * layer, vec the road layer.
 */
package com.melvilor.survey.maptile;

import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.MapTileIndex;

public class TianDiTuTileSource extends XYTileSource {
  public static final String[] roadUrls = {
      "http://t0.tianditu.gov.cn/vec_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=vec&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles",
      "http://t1.tianditu.gov.cn/vec_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=vec&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles"};

  public static final String[] satelliteUrls = {
      "http://t0.tianditu.gov.cn/img_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=img&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles",
      "http://t1.tianditu.gov.cn/img_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=img&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles"};

  public TianDiTuTileSource(String name, String[] urls) {
    super(name, 1, 18, 256, "png", urls);
  }

  @Override
  public String getTileURLString(final long tileIndex) {
    return getBaseUrl() + "&TILEMATRIX=" + MapTileIndex.getZoom(tileIndex) + "&TILEROW=" + MapTileIndex.getY(tileIndex)
        + "&TILECOL=" + MapTileIndex.getX(tileIndex);
  }
}
