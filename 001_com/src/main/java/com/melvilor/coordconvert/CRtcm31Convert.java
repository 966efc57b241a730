/*
 * The scale factor at WGS84 positions for a coordinate system received in RTCM 3.1
 * transformation messages (ellipsoid, datum transformation from WGS84, projection), worked out by
 * the same chain as CCoordinateConvert with no plane or height model.
 */
package com.melvilor.coordconvert;

public class CRtcm31Convert {
    private final CCoordinateConvert convert = new CCoordinateConvert();

    public void setParameter(tagRtcmCoordinateSystemParameter rtcm) {
        tagCoordinateSystemParameter parameter = new tagCoordinateSystemParameter();
        parameter.setEllipsoidParameter(rtcm.getEllipsoidParameter());
        parameter.setDatumTransformParameter(rtcm.getDatumTransformParameter());
        parameter.setProjectParameter(rtcm.getProjectionParameter());
        convert.setParameter(parameter);
    }

    public double getScaleFactor(double latitude, double longitude, double height) {
        return convert.getScaleFactor(latitude, longitude, height);
    }
}
