/*
 * One GPX track segment: its points in order.
 */
package com.melvilor.project.format.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

public class GpxSegment {

    private final ArrayList<GpxPoint> points = new ArrayList<>();

    public void addPoint(double latitude, double longitude) {
        points.add(new GpxPoint(latitude, longitude));
    }

    /**
     * Gives the point addPoint just added, so the caller can set its elevation and time; null
     * while the segment is empty.
     */
    public GpxPoint getLastPoint() {
        return points.isEmpty() ? null : points.get(points.size() - 1);
    }

    /**
     * Points are written in the order they were added; an empty segment still writes an empty
     * trkseg element.
     */
    void write(Writer out) throws IOException {
        out.write("<trkseg>\n");
        for (GpxPoint point : points) {
            point.write(out);
        }
        out.write("</trkseg>\n");
    }
}
