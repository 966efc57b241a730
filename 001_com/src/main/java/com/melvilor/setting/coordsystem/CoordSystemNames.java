/*
 * The names reports and screens show for the kinds of projection, datum, plane and height
 * transformation, ITRF frame and geoid mode.
 */
package com.melvilor.setting.coordsystem;

import com.melvilor.coordconvert.DatumTransformType;
import com.melvilor.coordconvert.HorizontalTransformType;
import com.melvilor.coordconvert.ItrfType;
import com.melvilor.coordconvert.ProjectType;
import com.melvilor.coordconvert.VerticalTransformType;

import java.util.Locale;

public class CoordSystemNames {

    public static String getProjectionTypeName(ProjectType type) {
        return type == ProjectType.ProjectType_Gauss ? "Gauss-Kruger" : nameOf(type.name(), "PRJ_");
    }

    public static String getDatumTypeName(DatumTransformType type) {
        return nameOf(type.name(), "TYPE_DATUM_");
    }

    public static String getHorizontalTypeName(HorizontalTransformType type) {
        return nameOf(type.name(), "TYPE_HORIZONTAL_");
    }

    public static String getVerticalTypeName(VerticalTransformType type) {
        return nameOf(type.name(), "TYPE_VERTUCAL_");
    }

    public static String getItrfTypeName(ItrfType type) {
        return nameOf(type.name(), "TYPE_ITRF_");
    }

    /** 0 uses no geoid model, otherwise the system's geoid file. */
    public static String getGeoidModeName(int mode) {
        return mode == 0 ? "None" : "Geoid file";
    }

    /** "PRJ_LAMBERT_CONFORMAL_CONIC_1SP" reads "Lambert Conformal Conic 1SP"; a NULL type reads "None". */
    private static String nameOf(String constant, String prefix) {
        String text = constant.startsWith(prefix) ? constant.substring(prefix.length()) : constant;
        if (text.equals("NULL") || text.endsWith("_NULL")) {
            return "None";
        }
        StringBuilder name = new StringBuilder();
        for (String word : text.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (name.length() > 0) {
                name.append(' ');
            }
            boolean hasDigit = word.matches(".*\\d.*");
            name.append(hasDigit ? word : word.charAt(0) + word.substring(1).toLowerCase(Locale.ROOT));
        }
        return name.toString();
    }
}
