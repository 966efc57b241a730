/*
 * One row of the road design list: a road's name, mileage range, design type and the counts of
 * its parts.
 */
package com.melvilor.survey.road;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.lineroadlib.DesignType;

/**
 * Counts start at zero, and the design type starts as element, which getDesignTypeName also falls
 * back to.
 */
public class RoadDesignItem {
    public String name = "";
    public double startMileage;
    public double endMileage;
    public DesignType designType = DesignType.DESIGN_TYPE_ELEMENT;
    public int verticalCurveCount;
    public int crossSectionCount;
    public int superElevationCount;
    public int wideningCount;
    public int slopeCount;
    public int structureCount;
    public int brokenChainCount;
    public int stakeCount;

    /**
     * Only intersect and coordinate get their own names; element and any other type take the
     * element name. A null designType throws NullPointerException at the switch, since Java
     * switches on an enum through its ordinal.
     */
    public static String getDesignTypeName(DesignType designType) {
        switch (designType) {
            case DESIGN_TYPE_INTERSECT:
                return AppUtils.getString(R.string.string_road_design_type_intersect);
            case DESIGN_TYPE_COORDINATE:
                return AppUtils.getString(R.string.string_road_design_type_coordinate);
            default:
                return AppUtils.getString(R.string.string_road_design_type_element);
        }
    }
}
