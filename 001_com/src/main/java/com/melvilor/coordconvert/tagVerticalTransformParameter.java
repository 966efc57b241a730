/*
 * The vertical part of a coordinate system: the height model and its coefficients, plus the geoid
 * file and geoid mode the system names.
 */
package com.melvilor.coordconvert;

public class tagVerticalTransformParameter {
    /**
     * Starts as TYPE_VERTUCAL_NULL; the type picks which of the two coefficient sets below
     * applies, and changing it leaves both sets' values untouched.
     */
    private VerticalTransformType verticalType = VerticalTransformType.TYPE_VERTUCAL_NULL;
    /**
     * Read by the fixed, plane, strip and surface models; created up front so it is never null
     * even when the type does not use it.
     */
    private tagHeightFitParameter heightFitParameter = new tagHeightFitParameter();
    /**
     * Read by the TGO type; like the fit set it always exists, whatever the type.
     */
    private tagVerticalBalancingParameter balancingParameter = new tagVerticalBalancingParameter();
    /**
     * Held as a name only, empty by default.
     */
    private String geoidFile = "";
    /**
     * Defaults to 0 and is stored and returned unchanged.
     */
    private int geoidMode;

    public VerticalTransformType getVerticalType() {
        return verticalType;
    }

    public void setVerticalType(VerticalTransformType verticalType) {
        this.verticalType = verticalType;
    }

    public tagHeightFitParameter getHeightFitParameter() {
        return heightFitParameter;
    }

    public void setHeightFitParameter(tagHeightFitParameter heightFitParameter) {
        this.heightFitParameter = heightFitParameter;
    }

    public tagVerticalBalancingParameter getBalancingParameter() {
        return balancingParameter;
    }

    public void setBalancingParameter(tagVerticalBalancingParameter balancingParameter) {
        this.balancingParameter = balancingParameter;
    }

    public String getGeoidFile() {
        return geoidFile;
    }

    public void setGeoidFile(String geoidFile) {
        this.geoidFile = geoidFile;
    }

    public int getGeoidMode() {
        return geoidMode;
    }

    public void setGeoidMode(int geoidMode) {
        this.geoidMode = geoidMode;
    }
}
