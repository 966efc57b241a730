/*
 * One GPX track point: latitude, longitude, and the elevation and time texts when set.
 */
package com.melvilor.project.format.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

public class GpxPoint {

    private final double latitude;
    private final double longitude;
    private String elevation = null;
    private String time = null;

    /**
     * Package-private, so points are created through GpxSegment.addPoint.
     */
    GpxPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setElevation(String elevation) {
        this.elevation = elevation;
    }

    /** ISO 8601, e.g. 2024-01-05T10:20:30Z. */
    public void setTime(String time) {
        this.time = time;
    }

    void write(Writer out) throws IOException {
        // Nine decimals for latitude and longitude; Locale.ROOT keeps '.' as the decimal mark.
        out.write(String.format(Locale.ROOT, "<trkpt lat=\"%.9f\" lon=\"%.9f\">", latitude, longitude));
        // Elevation and time are written as the text given, and each is left out while it is null.
        if (elevation != null) {
            out.write("<ele>" + elevation + "</ele>");
        }
        if (time != null) {
            out.write("<time>" + time + "</time>");
        }
        out.write("</trkpt>\n");
    }
}
