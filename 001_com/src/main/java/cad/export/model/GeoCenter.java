/*
 * A named point on the map: grid coordinates north and east with its height, its WGS84
 * latitude/longitude where known, its feature code and how it came to be (its point type, whose
 * name is the map layer it is drawn on). toString and parse keep it as
 * "name,north,east,height,latitude,longitude".
 */
package cad.export.model;

import com.melvilor.base.NumberParser;
import com.melvilor.base.PointType;

public class GeoCenter {
    public String name = "";
    public String code = "";
    public PointType type = PointType.POINT_TYPE_INPUT;
    public double north;
    public double east;
    public double height;
    public double latitude;
    public double longitude;

    /** Points of a type share a layer, named after the type. */
    public String getLayerName() {
        return type.getName();
    }

    /** The name shown in lists: the point name, with its code when it has one. */
    public String getDisplayName() {
        return code.isEmpty() ? name : name + " (" + code + ")";
    }

    public double distance2D(GeoCenter other) {
        return NumberParser.distance(north, east, other.north, other.east);
    }

    public double distance3D(GeoCenter other) {
        return Math.hypot(distance2D(other), other.height - height);
    }

    /** Azimuth in degrees, clockwise from north, towards the other point. */
    public double azimuth(GeoCenter other) {
        return NumberParser.azimuth(north, east, other.north, other.east);
    }

    public boolean isInRect(double minX, double maxX, double minY, double maxY) {
        return north >= minX && north <= maxX && east >= minY && east <= maxY;
    }

    @Override
    public String toString() {
        return name + "," + north + "," + east + "," + height + "," + latitude + "," + longitude;
    }

    /** Reads what toString wrote; fields that are missing or no number keep their values. */
    public void parse(String text) {
        String[] parts = text.split(",", -1);
        name = parts[0];
        double[] values = {north, east, height, latitude, longitude};
        for (int i = 1; i < parts.length && i <= values.length; i++) {
            try {
                values[i - 1] = Double.parseDouble(parts[i].trim());
            } catch (NumberFormatException ignored) {
            }
        }
        north = values[0];
        east = values[1];
        height = values[2];
        latitude = values[3];
        longitude = values[4];
    }
}
