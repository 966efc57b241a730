/*
 * A named point on the map: plane coordinates x (north) and y (east) with height z, and its WGS84
 * latitude/longitude where known. toString and parse keep it as "name,x,y,z,latitude,longitude".
 */
package cad.export.model;

import com.melvilor.base.NumberParser;

public class GeoCenter {
    public String name = "";
    public double x;
    public double y;
    public double z;
    public double latitude;
    public double longitude;

    public double distance2D(GeoCenter other) {
        return NumberParser.distance(x, y, other.x, other.y);
    }

    public double distance3D(GeoCenter other) {
        return Math.hypot(distance2D(other), other.z - z);
    }

    /** Azimuth in degrees, clockwise from north, towards the other point. */
    public double azimuth(GeoCenter other) {
        return NumberParser.azimuth(x, y, other.x, other.y);
    }

    public boolean isInRect(double minX, double maxX, double minY, double maxY) {
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    @Override
    public String toString() {
        return name + "," + x + "," + y + "," + z + "," + latitude + "," + longitude;
    }

    /** Reads what toString wrote; fields that are missing or no number keep their values. */
    public void parse(String text) {
        String[] parts = text.split(",", -1);
        name = parts[0];
        double[] values = {x, y, z, latitude, longitude};
        for (int i = 1; i < parts.length && i <= values.length; i++) {
            try {
                values[i - 1] = Double.parseDouble(parts[i].trim());
            } catch (NumberFormatException ignored) {
            }
        }
        x = values[0];
        y = values[1];
        z = values[2];
        latitude = values[3];
        longitude = values[4];
    }
}
