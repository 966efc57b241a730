/*
 * Writes the .prj file of an exported shapefile: the project's coordinate system as ESRI WKT,
 * geographic (its ellipsoid) for latitude/longitude shapes, projected (its projection on that
 * ellipsoid) for grid shapes. Projections other than the Lambert ones are written as transverse
 * Mercator, whose parameters they share.
 */
package cad.export.projection;

import com.melvilor.coordconvert.ProjectType;
import com.melvilor.coordconvert.tagCoordinateSystemParameter;
import com.melvilor.coordconvert.tagEllipsoidParameter;
import com.melvilor.coordconvert.tagProjectParameter;
import com.melvilor.setting.coordsystem.CoordSystemManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Builds ESRI WKT from the coordinate system held by the CoordSystemManager singleton and writes
 * it as UTF-8 to the given path, returning whether that worked. The geographic text comes from
 * geographic and is also embedded inside the projected PROJCS, so both outputs describe the same
 * ellipsoid. Numbers are formatted with Locale.ROOT so the decimal separator is always a point,
 * since a comma would break the comma-separated WKT.
 */
public class PrjWriter {

    public static boolean writeGeographicPrj(String fileName) {
        return write(fileName, geographic(CoordSystemManager.getInstance().getCoordinateSystemParameter()));
    }

    public static boolean writeProjectedPrj(String fileName) {
        tagCoordinateSystemParameter system = CoordSystemManager.getInstance().getCoordinateSystemParameter();
        tagProjectParameter projection = system.getProjectParameter();
        ProjectType type = projection.getProjectionType();
        String name;
        String parameters;
        // The two-parallel Lambert form takes both parallels from the projection; the one-parallel
        // form reuses the origin latitude as its single standard parallel and adds the scale
        // factor.
        if (type == ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP) {
            name = "Lambert_Conformal_Conic";
            parameters = parameter("Standard_Parallel_1", projection.getParallel1())
                    + parameter("Standard_Parallel_2", projection.getParallel2());
        } else if (type == ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP) {
            name = "Lambert_Conformal_Conic";
            parameters = parameter("Standard_Parallel_1", projection.getOriginLatitude())
                    + parameter("Scale_Factor", projection.getScale());
        } else {
            name = "Transverse_Mercator";
            parameters = parameter("Scale_Factor", projection.getScale());
        }
        // An empty system name is replaced by "Project" so the PROJCS name is not blank.
        String systemName = system.getName().isEmpty() ? "Project" : system.getName();
        // Each parameter string carries its own trailing comma, so the %s slots sit directly after
        // one another and the last is followed by UNIT with no separator added here.
        String wkt = String.format(Locale.ROOT, "PROJCS[\"%s\",%s,PROJECTION[\"%s\"],%s%s%s%s%sUNIT[\"Meter\",1.0]]",
                clean(systemName), geographic(system), name,
                parameter("False_Easting", projection.getFalseEasting()),
                parameter("False_Northing", projection.getFalseNorthing()),
                parameter("Central_Meridian", projection.getCentralMeridian()),
                parameters,
                parameter("Latitude_Of_Origin", projection.getOriginLatitude()));
        return write(fileName, wkt);
    }

    private static String geographic(tagCoordinateSystemParameter system) {
        tagEllipsoidParameter ellipsoid = system.getEllipsoidParameter();
        String name = clean(ellipsoid.getName().isEmpty() ? "Ellipsoid" : ellipsoid.getName());
        return String.format(Locale.ROOT,
                "GEOGCS[\"GCS_%s\",DATUM[\"D_%s\",SPHEROID[\"%s\",%.4f,%.9f]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]",
                name, name, name, ellipsoid.getSemiMajorAxis(), ellipsoid.getInverseFlattening());
    }

    /**
     * Ten decimals: 0.9996 gives PARAMETER["Scale_Factor",0.9996000000], with the comma included.
     */
    private static String parameter(String name, double value) {
        return String.format(Locale.ROOT, "PARAMETER[\"%s\",%.10f],", name, value);
    }

    /**
     * A double quote would end the WKT string early, so it becomes a single quote.
     */
    private static String clean(String name) {
        return name.replace('"', '\'');
    }

    /**
     * An IOException from opening or writing gives false; try-with-resources closes the stream
     * either way.
     */
    private static boolean write(String fileName, String text) {
        try (OutputStream out = new FileOutputStream(fileName)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
