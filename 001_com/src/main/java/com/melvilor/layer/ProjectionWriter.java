/*
 * Writes the .prj file beside an exported shapefile: the coordinate system as ESRI well-known text.
 * The ellipsoid gives the geographic system, a datum transform its TOWGS84 (the inverse of the
 * WGS84-to-local shift, rotations in arc seconds, scale in ppm), and a projection the projected
 * system around it in meters. ESRI text has no place for a local horizontal fit or a geoid model,
 * so those parts are kept without being written.
 */
package com.melvilor.layer;

import com.melvilor.coordconvert.tagDatumTransformParameter;
import com.melvilor.coordconvert.tagEllipsoidParameter;
import com.melvilor.coordconvert.tagHorizontalTransformParameter;
import com.melvilor.coordconvert.tagProjectParameter;
import com.melvilor.coordconvert.tagVerticalTransformParameter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The setters only store parts, in any order and as often as wanted, and nothing is read until
 * write. write asks toWkt for the text: the bare GEOGCS when no projection is set, otherwise a
 * PROJCS with that same GEOGCS nested inside it. Every number passes through number, so the file
 * has one layout whatever the device locale, and each write builds the text afresh from the
 * current fields.
 */
public class ProjectionWriter {
    private String name = "";
    private tagEllipsoidParameter ellipsoid;
    private tagProjectParameter projection;
    private tagDatumTransformParameter datum;
    private tagHorizontalTransformParameter horizontal;
    private tagVerticalTransformParameter vertical;

    public void setName(String name) {
        // A null name becomes empty, so the PROJCS quotes "" rather than the word null; the
        // geographic part never uses this name.
        this.name = name == null ? "" : name;
    }

    public void setEllipsoid(tagEllipsoidParameter ellipsoid) {
        this.ellipsoid = ellipsoid;
    }

    public void setProjection(tagProjectParameter projection) {
        this.projection = projection;
    }

    public void setDatum(tagDatumTransformParameter datum) {
        this.datum = datum;
    }

    public void setHorizontal(tagHorizontalTransformParameter horizontal) {
        this.horizontal = horizontal;
    }

    public void setVertical(tagVerticalTransformParameter vertical) {
        this.vertical = vertical;
    }

    /**
     * The number is written to twelve significant digits in the root locale (a point, never a
     * comma), trailing zeros are trimmed, and a bare point gets one zero back: 6378137.0 becomes
     * 6378137.00000, then 6378137., then 6378137.0, and 1e-20 goes 1.00000000000e-20, 1.e-20,
     * 1.0e-20.
     */
    private static String number(double value) {
        return String.format(Locale.ROOT, "%.12g", value).replaceAll("(\\.\\d*?)0+($|e)", "$1$2").replaceAll("\\.($|e)", ".0$1");
    }

    private static String parameter(String key, double value) {
        return ",PARAMETER[\"" + key + "\"," + number(value) + "]";
    }

    private String geographic() {
        // With no ellipsoid, or an unnamed one, the text says WGS84. With no ellipsoid, the axis
        // and flattening are WGS84's too. One name fills the GCS_, D_ and spheroid names alike.
        String ell = ellipsoid == null || ellipsoid.getName() == null || ellipsoid.getName().isEmpty() ? "WGS84" : ellipsoid.getName();
        double a = ellipsoid == null ? 6378137.0 : ellipsoid.getSemiMajorAxis();
        double inverseFlattening = ellipsoid == null ? 298.257223563 : ellipsoid.getInverseFlattening();
        StringBuilder text = new StringBuilder("GEOGCS[\"GCS_" + ell + "\",DATUM[\"D_" + ell + "\",SPHEROID[\"" + ell + "\","
                + number(a) + "," + number(inverseFlattening) + "]");
        // Each value is negated, rotations are multiplied by 3600 and scale by a million: dx 100,
        // rx 0.0001 and scale 0.000002 come out as -100.0, -0.36 and -2.0. Without a datum,
        // TOWGS84 is left out.
        if (datum != null) {
            text.append(",TOWGS84[").append(number(-datum.getDx())).append(',').append(number(-datum.getDy())).append(',')
                    .append(number(-datum.getDz())).append(',').append(number(-datum.getRx() * 3600)).append(',')
                    .append(number(-datum.getRy() * 3600)).append(',').append(number(-datum.getRz() * 3600)).append(',')
                    .append(number(-datum.getScale() * 1e6)).append(']');
        }
        // This closes DATUM, then fixes the prime meridian at Greenwich and the angular unit as
        // one degree in radians.
        return text.append("],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]").toString();
    }

    private String projected() {
        String method;
        // toWkt calls this only with a projection set. Both Lambert types share one method, as do
        // both oblique Mercator types; every type not named falls to Transverse Mercator.
        switch (projection.getProjectionType()) {
            case PRJ_CASSINI:
                method = "Cassini";
                break;
            case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
            case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                method = "Lambert_Conformal_Conic";
                break;
            case PRJ_KROVAK:
                method = "Krovak";
                break;
            case PRJ_OMERC:
            case PRJ_SOMERC:
                method = "Hotine_Oblique_Mercator_Azimuth_Center";
                break;
            case PRJ_STERE:
                method = "Stereographic";
                break;
            case PRJ_STEREA:
                method = "Double_Stereographic";
                break;
            default:
                method = "Transverse_Mercator";
                break;
        }
        StringBuilder text = new StringBuilder("PROJCS[\"" + name + "\"," + geographic() + ",PROJECTION[\"" + method + "\"]");
        text.append(parameter("False_Easting", projection.getFalseEasting()));
        text.append(parameter("False_Northing", projection.getFalseNorthing()));
        text.append(parameter("Central_Meridian", projection.getCentralMeridian()));
        // A zero scale, which would collapse every coordinate, is written as 1.0.
        text.append(parameter("Scale_Factor", projection.getScale() == 0 ? 1.0 : projection.getScale()));
        // Standard parallels go only to the Lambert method, both of them even for the one-parallel
        // type, and the azimuth goes only to the oblique Mercator; every method then gets the
        // latitude of origin.
        if (method.equals("Lambert_Conformal_Conic")) {
            text.append(parameter("Standard_Parallel_1", projection.getParallel1()));
            text.append(parameter("Standard_Parallel_2", projection.getParallel2()));
        } else if (method.startsWith("Hotine")) {
            text.append(parameter("Azimuth", projection.getAzimuth()));
        }
        text.append(parameter("Latitude_Of_Origin", projection.getOriginLatitude()));
        return text.append(",UNIT[\"Meter\",1.0]]").toString();
    }

    /** The well-known text of the coordinate system set so far. */
    private String toWkt() {
        return projection == null ? geographic() : projected();
    }

    /**
     * This creates or overwrites the file. An IO failure on opening or writing gives false instead
     * of an exception, and the stream is closed either way.
     */
    public boolean write(String fileName) {
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            out.write(toWkt().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
