/*
 * One GPX track: a name and its segments.
 */
package com.melvilor.project.format.xml;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

public class GpxTrack {

    private String name = "";
    private final ArrayList<GpxSegment> segments = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    /** The track's content starts here (its name is set by then). */
    public void begin() {
    }

    public GpxSegment addSegment() {
        GpxSegment segment = new GpxSegment();
        segments.add(segment);
        return segment;
    }

    void write(Writer out) throws IOException {
        out.write("<trk>\n");
        if (!name.isEmpty()) {
            out.write("<name>" + name.replace("&", "&amp;").replace("<", "&lt;") + "</name>\n");
        }
        for (GpxSegment segment : segments) {
            segment.write(out);
        }
        out.write("</trk>\n");
    }
}
