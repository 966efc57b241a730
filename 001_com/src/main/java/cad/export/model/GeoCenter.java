/*
 * A named point of the project on the map: a plane point (north, east, height) with its record
 * id, WGS84 latitude/longitude where known, its feature codes ("/" between several) and how it
 * came to be (its point type, whose name is the map layer it is drawn on). toString and parse
 * keep it as "name,north,east,height,latitude,longitude".
 */
package cad.export.model;

import com.LandaRex.MxLibDraw;
import com.melvilor.base.NumberParser;
import com.melvilor.base.PointType;
import com.melvilor.nmeaparse.tagDateTime;

import java.util.ArrayList;

public class GeoCenter extends GeoPoint2 {
    public long id = -1;
    public String name = "";
    public String code = "";
    public PointType type = PointType.POINT_TYPE_INPUT;
    public double latitude;
    public double longitude;
    /** When the point was stored, or null. */
    public tagDateTime localTime = null;

    public long getId() {
        return id;
    }

    @Override
    public void copyFrom(GeoPoint2 other) {
        super.copyFrom(other);
        if (other instanceof GeoCenter) {
            GeoCenter point = (GeoCenter) other;
            id = point.id;
            name = point.name;
            code = point.code;
            type = point.type;
            latitude = point.latitude;
            longitude = point.longitude;
            localTime = point.localTime;
        }
    }

    /** The same name at the same place. */
    public boolean isSameAs(GeoCenter other) {
        return name.equals(other.name) && north == other.north && east == other.east && height == other.height;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<String> getCodeList() {
        return split(code);
    }

    public ArrayList<String> getNameList() {
        return split(name);
    }

    private static ArrayList<String> split(String text) {
        ArrayList<String> list = new ArrayList<>();
        for (String item : text.split("/")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /** Draws the point into the open CAD drawing, at its height when flags has 0x80, else at 0. */
    public void drawToCad(int flags, double scale) {
        MxLibDraw.drawPoint(east, north, (flags & 0x80) != 0 ? height : 0.0);
    }

    /** Points of a type share a layer, named after the type. */
    public String getLayerName() {
        return type.getName();
    }

    /** The name shown in lists: the point name, with its code when it has one. */
    public String getDisplayName() {
        return code.isEmpty() ? name : name + " (" + code + ")";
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
