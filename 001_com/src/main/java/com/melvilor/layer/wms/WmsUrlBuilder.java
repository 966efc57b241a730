/*
 * Turns a tile (x, y, zoom of the web-mercator tile grid) into the GetMap parameters a WMS server
 * needs: the tile's bounding box in the layer's CRS, in that CRS's axis order, and its pixel size.
 * Web-mercator CRSs take meters; EPSG:4326 and CRS:84 take degrees, latitude first for EPSG:4326
 * from WMS 1.3.0 on. Other CRSs have no builder.
 */
package com.melvilor.layer.wms;

import java.util.Locale;

public class WmsUrlBuilder {
    private static final double HALF_WORLD = 20037508.342789244;

    private final boolean degrees;
    private final boolean latitudeFirst;

    private WmsUrlBuilder(boolean degrees, boolean latitudeFirst) {
        this.degrees = degrees;
        this.latitudeFirst = latitudeFirst;
    }

    /** Returns null for a CRS it cannot cut tiles in. */
    public static WmsUrlBuilder create(String version, String crs) {
        String code = crs == null ? "" : crs.trim().toUpperCase(Locale.ROOT);
        switch (code) {
            case "EPSG:3857":
            case "EPSG:900913":
            case "EPSG:102100":
            case "EPSG:102113":
                return new WmsUrlBuilder(false, false);
            case "EPSG:4326":
                return new WmsUrlBuilder(true, version != null && version.compareTo("1.3.0") >= 0);
            case "CRS:84":
                return new WmsUrlBuilder(true, false);
            default:
                return null;
        }
    }

    public String buildTilePath(int x, int y, int zoom) {
        double tiles = Math.pow(2, zoom);
        double size = 2 * HALF_WORLD / tiles;
        double minE = -HALF_WORLD + x * size;
        double maxE = minE + size;
        double maxN = HALF_WORLD - y * size;
        double minN = maxN - size;
        double[] box;
        if (degrees) {
            double west = Math.toDegrees(minE / 6378137.0);
            double east = Math.toDegrees(maxE / 6378137.0);
            double south = Math.toDegrees(2 * Math.atan(Math.exp(minN / 6378137.0)) - Math.PI / 2);
            double north = Math.toDegrees(2 * Math.atan(Math.exp(maxN / 6378137.0)) - Math.PI / 2);
            box = latitudeFirst ? new double[] {south, west, north, east} : new double[] {west, south, east, north};
        } else {
            box = new double[] {minE, minN, maxE, maxN};
        }
        return String.format(Locale.ROOT, "&BBOX=%.9f,%.9f,%.9f,%.9f&WIDTH=256&HEIGHT=256", box[0], box[1], box[2], box[3]);
    }
}
