/*
 * The map projection of a coordinate system. Angles are decimal degrees, lengths metres. The scale
 * is the full factor on the central line (0.9996 for UTM). Which fields a projection reads is said
 * at each projection in CCoordinateConvert.
 */
package com.melvilor.coordconvert;

public class tagProjectParameter {
    private ProjectType projectionType = ProjectType.ProjectType_Gauss;
    private double centralMeridian;
    private double originLatitude;
    private double falseNorthing;
    private double falseEasting;
    private double scale = 1.0;
    private double projectionHeight;
    private double parallel1;
    private double parallel2;
    private double azimuth;
    private double gridAngle;
    private int coordinateType;
    private double auxiliaryParameter;

    /** The projection; the Gauss-Krüger projection unless set. */
    public ProjectType getProjectionType() {
        return projectionType;
    }

    public void setProjectionType(ProjectType projectionType) {
        this.projectionType = projectionType;
    }

    /** Central meridian, or the longitude of the projection centre. */
    public double getCentralMeridian() {
        return centralMeridian;
    }

    public void setCentralMeridian(double centralMeridian) {
        this.centralMeridian = centralMeridian;
    }

    /** Latitude of the false origin, or of the projection centre. */
    public double getOriginLatitude() {
        return originLatitude;
    }

    public void setOriginLatitude(double originLatitude) {
        this.originLatitude = originLatitude;
    }

    public double getFalseNorthing() {
        return falseNorthing;
    }

    public void setFalseNorthing(double falseNorthing) {
        this.falseNorthing = falseNorthing;
    }

    public double getFalseEasting() {
        return falseEasting;
    }

    public void setFalseEasting(double falseEasting) {
        this.falseEasting = falseEasting;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /** Height of the projection surface above the ellipsoid (Gauss and transverse Mercator). */
    public double getProjectionHeight() {
        return projectionHeight;
    }

    public void setProjectionHeight(double projectionHeight) {
        this.projectionHeight = projectionHeight;
    }

    /** First standard parallel (Lambert 2SP), or the pseudo standard parallel (Krovak). */
    public double getParallel1() {
        return parallel1;
    }

    public void setParallel1(double parallel1) {
        this.parallel1 = parallel1;
    }

    /** Second standard parallel (Lambert 2SP). */
    public double getParallel2() {
        return parallel2;
    }

    public void setParallel2(double parallel2) {
        this.parallel2 = parallel2;
    }

    /** Azimuth of the initial line (oblique Mercator), or the cone axis co-latitude (Krovak). */
    public double getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }

    /** Angle from the rectified to the skew grid (oblique Mercator). */
    public double getGridAngle() {
        return gridAngle;
    }

    public void setGridAngle(double gridAngle) {
        this.gridAngle = gridAngle;
    }

    /** Coordinate type 1 leaves the geoid and grid files unused in the reports. */
    public int getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    /** The extra value of the Romanian projections. */
    public double getAuxiliaryParameter() {
        return auxiliaryParameter;
    }

    public void setAuxiliaryParameter(double auxiliaryParameter) {
        this.auxiliaryParameter = auxiliaryParameter;
    }
}
