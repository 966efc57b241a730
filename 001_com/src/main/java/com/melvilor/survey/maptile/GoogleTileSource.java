/*
 * Serves tiles from fixed server lists whose entries differ only in the mt0–mt3 host and the lyrs
 * value (m in roadUrls, s in satelliteUrls). Callers pass one list to the constructor, and each
 * tile URL is a base URL plus x, y and zoom query parameters, with zoom 2 to 22 and 256-pixel
 * tiles.
 */
package com.melvilor.survey.maptile;

import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.MapTileIndex;

public class GoogleTileSource extends XYTileSource {
  public static final String[] roadUrls  = {
      "http://mt0.google.com/vt/lyrs=m&hl=en-US&gl=US&src=app&s=G", 
      "http://mt1.google.com/vt/lyrs=m&hl=en-US&gl=US&src=app&s=G",
      "http://mt2.google.com/vt/lyrs=m&hl=en-US&gl=US&src=app&s=G", 
      "http://mt3.google.com/vt/lyrs=m&hl=en-US&gl=US&src=app&s=G"};

  public static final String[] satelliteUrls  = {
      "http://mt0.google.com/vt/lyrs=s&hl=en-US&gl=US&src=app&s=G", 
      "http://mt1.google.com/vt/lyrs=s&hl=en-US&gl=US&src=app&s=G",
      "http://mt2.google.com/vt/lyrs=s&hl=en-US&gl=US&src=app&s=G", 
      "http://mt3.google.com/vt/lyrs=s&hl=en-US&gl=US&src=app&s=G"};

  public GoogleTileSource(String name, String[] urls) {
    super(name, 2, 22, 256, "png", urls);
  }

  @Override
  public String getTileURLString(final long _tileIndex) {

    // replace runs on the template literal before concatenation; tile x=3, y=5, zoom 4 gives the
    // base URL plus "&x=3&y=5&z=4".
    return getBaseUrl() + "&x={$x}&y={$y}&z={$z}".replace("{$x}", "" + MapTileIndex.getX(_tileIndex))
        .replace("{$y}", "" + MapTileIndex.getY(_tileIndex))
        .replace("{$z}", "" + MapTileIndex.getZoom(_tileIndex));
  }
}
