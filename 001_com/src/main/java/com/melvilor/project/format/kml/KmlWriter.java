/*
 * Writes a KML document of placemarks: points, lines (type 1) or polygons (type 2) over
 * latitude/longitude/height coordinates, each with a name and a description. Names and
 * descriptions are written as given (callers escape the ampersand). close writes the file.
 */
package com.melvilor.project.format.kml;

import com.melvilor.coordconvert.tagBLHCoord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

public class KmlWriter {

    /**
     * Placemark is an inner class, not a static one, so it is created through a writer instance
     * (writer.new Placemark()); its fields are read directly by close when the document is
     * written.
     */
    public class Placemark {
        private int type = 0;
        private String name = "";
        private String description = "";
        /**
         * Coordinates in the order they were added; addCoord stores a copy of each one, so later
         * changes to the caller's tagBLHCoord do not reach the placemark.
         */
        private final ArrayList<tagBLHCoord> coords = new ArrayList<>();

        /** 0 point, 1 line, 2 polygon. */
        public void setType(int type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void addCoord(tagBLHCoord coord) {
            coords.add(new tagBLHCoord(coord.getLatitude(), coord.getLongitude(), coord.getHeight()));
        }

        /**
         * Builds the text of the coordinates element from every stored coordinate, each followed
         * by one space, then trims the last space; with no coordinates the result is empty.
         */
        private String coordinates() {
            StringBuilder text = new StringBuilder();
            for (tagBLHCoord c : coords) {
                // KML puts longitude first, then latitude, then height; Locale.ROOT keeps '.' as
                // the decimal mark whatever the device locale is.
                text.append(String.format(Locale.ROOT, "%.9f,%.9f,%.4f ", c.getLongitude(), c.getLatitude(), c.getHeight()));
            }
            // A polygon ring is closed by repeating its first coordinate at the end, e.g. three
            // corners A, B, C give "A B C A".
            if (type == 2 && !coords.isEmpty()) {
                tagBLHCoord c = coords.get(0);
                text.append(String.format(Locale.ROOT, "%.9f,%.9f,%.4f", c.getLongitude(), c.getLatitude(), c.getHeight()));
            }
            return text.toString().trim();
        }
    }

    private File file = null;
    private final ArrayList<Placemark> placemarks = new ArrayList<>();

    /** Starts a document for that file (its folder is made); replace false refuses an existing file. */
    public boolean open(String fileName, boolean replace) {
        File target = new File(fileName);
        // An existing file is kept when replace is false, and the writer's state is left as it
        // was.
        if (target.exists() && !replace) {
            return false;
        }
        File parent = target.getAbsoluteFile().getParentFile();
        // Creates any missing parent folders; returns false when they cannot be made.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        file = target;
        // Placemarks from an earlier document are dropped only after an open succeeds.
        placemarks.clear();
        return true;
    }

    public void addPlacemark(Placemark placemark) {
        placemarks.add(placemark);
    }

    /**
     * Returns false when no open has succeeded since the last close; otherwise writes the whole
     * document in one pass and returns true.
     */
    public boolean close() throws IOException {
        if (file == null) {
            return false;
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            out.write("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n");
            // The document name is the file name, extension included.
            out.write("<name>" + file.getName() + "</name>\n");
            for (Placemark p : placemarks) {
                out.write("<Placemark>\n<name>" + p.name + "</name>\n");
                out.write("<description>" + p.description + "</description>\n");
                // Any type other than 1 or 2 is written as a Point, with all of its coordinates in
                // that one element.
                if (p.type == 1) {
                    out.write("<LineString><altitudeMode>absolute</altitudeMode><coordinates>" + p.coordinates() + "</coordinates></LineString>\n");
                } else if (p.type == 2) {
                    out.write("<Polygon><altitudeMode>absolute</altitudeMode><outerBoundaryIs><LinearRing><coordinates>"
                            + p.coordinates() + "</coordinates></LinearRing></outerBoundaryIs></Polygon>\n");
                } else {
                    out.write("<Point><altitudeMode>absolute</altitudeMode><coordinates>" + p.coordinates() + "</coordinates></Point>\n");
                }
                out.write("</Placemark>\n");
            }
            out.write("</Document>\n</kml>\n");
        } finally {
            // The file is cleared even when writing throws, so the next close returns false until
            // open is called again.
            file = null;
        }
        return true;
    }
}
