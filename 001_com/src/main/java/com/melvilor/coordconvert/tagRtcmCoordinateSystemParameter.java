/*
 * A coordinate system received in RTCM 3.1 transformation messages: the target ellipsoid, the
 * Helmert or Molodensky datum transformation from WGS84 and the projection.
 */
package com.melvilor.coordconvert;

public class tagRtcmCoordinateSystemParameter {
    private tagEllipsoidParameter ellipsoidParameter = tagEllipsoidParameter.wgs84();
    private tagDatumTransformParameter datumTransformParameter = new tagDatumTransformParameter();
    private tagProjectParameter projectionParameter = new tagProjectParameter();

    public tagEllipsoidParameter getEllipsoidParameter() {
        return ellipsoidParameter;
    }

    public void setEllipsoidParameter(tagEllipsoidParameter ellipsoidParameter) {
        this.ellipsoidParameter = ellipsoidParameter;
    }

    /** True once RTCM transformation messages have given the datum transformation. */
    public boolean isValid() {
        return datumTransformParameter.getDatumType() != DatumTransformType.TYPE_DATUM_NULL;
    }

    public tagDatumTransformParameter getDatumTransformParameter() {
        return datumTransformParameter;
    }

    public void setDatumTransformParameter(tagDatumTransformParameter datumTransformParameter) {
        this.datumTransformParameter = datumTransformParameter;
    }

    public tagProjectParameter getProjectionParameter() {
        return projectionParameter;
    }

    public void setProjectionParameter(tagProjectParameter projectionParameter) {
        this.projectionParameter = projectionParameter;
    }
}
