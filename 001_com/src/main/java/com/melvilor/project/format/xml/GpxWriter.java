/*
 * Writes a GPX 1.1 file of tracks (GpxTrack), each of segments (GpxSegment) of points (GpxPoint)
 * with elevation and time. The bounds given are written in the metadata; close writes the file.
 */
package com.melvilor.project.format.xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

public class GpxWriter {

    private final String fileName;
    private final String creator;
    private final double minLat, maxLat, minLon, maxLon;
    private final boolean writeBounds;
    private final ArrayList<GpxTrack> tracks = new ArrayList<>();
    private boolean headerWritten = false;

    /** noBounds true leaves the metadata bounds out. */
    public GpxWriter(String fileName, String creator, boolean noBounds, double minLat, double maxLat, double minLon, double maxLon) {
        this.fileName = fileName;
        this.creator = creator;
        this.writeBounds = !noBounds;
        this.minLat = minLat;
        this.maxLat = maxLat;
        this.minLon = minLon;
        this.maxLon = maxLon;
    }

    /** The header goes first in the file; close writes it when this was not called. */
    public void writeHeader() {
        headerWritten = true;
    }

    public GpxTrack addTrack() {
        GpxTrack track = new GpxTrack();
        tracks.add(track);
        return track;
    }

    public void close() throws IOException {
        headerWritten = true;
        try (Writer out = new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8)) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            out.write("<gpx version=\"1.1\" creator=\"" + creator + "\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n");
            if (writeBounds && minLat <= maxLat && minLon <= maxLon) {
                out.write(String.format(Locale.ROOT, "<metadata><bounds minlat=\"%.9f\" minlon=\"%.9f\" maxlat=\"%.9f\" maxlon=\"%.9f\"/></metadata>\n",
                        minLat, minLon, maxLat, maxLon));
            }
            for (GpxTrack track : tracks) {
                track.write(out);
            }
            out.write("</gpx>\n");
        }
    }
}
