/*
 * A complete coordinate system: the local ellipsoid, the projection, the datum, plane and vertical
 * transformations, the point correction and the ITRF frame.
 */
package com.melvilor.coordconvert;

public class tagCoordinateSystemParameter {
    /**
     * Defaults to the empty string, so a new system has a non-null name before one is set.
     */
    private String name = "";
    /**
     * Each instance starts with its own WGS84 ellipsoid from the factory, so an unset local
     * ellipsoid stays on the ellipsoid GNSS positions come in.
     */
    private tagEllipsoidParameter ellipsoidParameter = tagEllipsoidParameter.wgs84();
    /**
     * This and the following parts each start as their own default instance, never null, so
     * getters can be chained without checks; the datum, horizontal, vertical and ITRF parts start
     * with their NULL type and the correction starts disabled.
     */
    private tagProjectParameter projectParameter = new tagProjectParameter();
    private tagDatumTransformParameter datumTransformParameter = new tagDatumTransformParameter();
    private tagHorizontalTransformParameter horizontalTransformParameter = new tagHorizontalTransformParameter();
    private tagVerticalTransformParameter verticalTransformParameter = new tagVerticalTransformParameter();
    private tagCorrectParameter correctParameter = new tagCorrectParameter();
    private tagItrfParameter itrfParameter = new tagItrfParameter();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the held object itself, not a copy, so changing its fields changes this system in
     * place.
     */
    public tagEllipsoidParameter getEllipsoidParameter() {
        return ellipsoidParameter;
    }

    /**
     * Stores the given reference as is, with no null check; passing one object to two systems
     * means an edit through either shows in both.
     */
    public void setEllipsoidParameter(tagEllipsoidParameter ellipsoidParameter) {
        this.ellipsoidParameter = ellipsoidParameter;
    }

    public tagProjectParameter getProjectParameter() {
        return projectParameter;
    }

    public void setProjectParameter(tagProjectParameter projectParameter) {
        this.projectParameter = projectParameter;
    }

    public tagDatumTransformParameter getDatumTransformParameter() {
        return datumTransformParameter;
    }

    public void setDatumTransformParameter(tagDatumTransformParameter datumTransformParameter) {
        this.datumTransformParameter = datumTransformParameter;
    }

    public tagHorizontalTransformParameter getHorizontalTransformParameter() {
        return horizontalTransformParameter;
    }

    public void setHorizontalTransformParameter(tagHorizontalTransformParameter horizontalTransformParameter) {
        this.horizontalTransformParameter = horizontalTransformParameter;
    }

    public tagVerticalTransformParameter getVerticalTransformParameter() {
        return verticalTransformParameter;
    }

    public void setVerticalTransformParameter(tagVerticalTransformParameter verticalTransformParameter) {
        this.verticalTransformParameter = verticalTransformParameter;
    }

    public tagCorrectParameter getCorrectParameter() {
        return correctParameter;
    }

    public void setCorrectParameter(tagCorrectParameter correctParameter) {
        this.correctParameter = correctParameter;
    }

    public tagItrfParameter getItrfParameter() {
        return itrfParameter;
    }

    public void setItrfParameter(tagItrfParameter itrfParameter) {
        this.itrfParameter = itrfParameter;
    }
}
