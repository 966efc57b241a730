/*
 * Produces tile URLs for a realtime-render server by appending z, x and a flipped y as query
 * parameters to a base URL from the constructor's list. It covers zoom 0 to 18 with 256-pixel PNG
 * tiles.
 */
package com.melvilor.survey.maptile;

import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.MapTileIndex;

public class TencentTileSource extends XYTileSource {

    public static final String[] serverUrls = {
            "http://rt0.map.gtimg.com/realtimerender?",
            "http://rt1.map.gtimg.com/realtimerender?",
            "http://rt2.map.gtimg.com/realtimerender?",
            "http://rt3.map.gtimg.com/realtimerender?"
    };

    public TencentTileSource(final String aName, final String[] aImageUrls) {
        super(aName, 0, 18, 256, "png", aImageUrls);
    }

    @Override
    public String getTileURLString(final long _tileIndex) {
        //示例：http://rt0.map.gtimg.com/realtimerender?z=16&x=53712&y=26136&ype=vector&style=0
        int z = MapTileIndex.getZoom(_tileIndex);
        int x = MapTileIndex.getX(_tileIndex);
        int y = MapTileIndex.getY(_tileIndex);
        // Rows are counted from the opposite edge on this server: y' = 2^z − 1 − y, so at z=2 row
        // 0 becomes 3 and row 3 becomes 0.
        y = (int) (Math.pow(2, z) - 1 - y);
        return getBaseUrl() + ("z=" + z + "&x=" + x + "&y=" + y + "&ype=vector&style=0");
    }
}
