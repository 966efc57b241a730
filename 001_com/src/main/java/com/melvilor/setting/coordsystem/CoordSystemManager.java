/*
 * The project's coordinate system and the conversions every screen makes through it: grid
 * (north, east, height) to latitude, longitude and ellipsoidal height and back, to earth-centred
 * XYZ, the grid rotation and the height of the geoid (the system's height model) at a place.
 * Until a system is chosen the project works in the default one: the CGCS2000 ellipsoid (GNSS
 * positions taken as its own), a Gauss-Krüger projection of scale 1 with the false easting of
 * 500 km, on the central meridian of the 3-degree zone of the first position it converts in the
 * open project.
 */
package com.melvilor.setting.coordsystem;

import com.melvilor.coordconvert.CCoordinateConvert;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagCoordinateSystemParameter;
import com.melvilor.coordconvert.tagEllipsoidParameter;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.coordconvert.tagRtcmCoordinateSystemParameter;
import com.melvilor.coordconvert.tagXYZCoord;
import com.melvilor.project.ProjectManager2;

public class CoordSystemManager {

    private static CoordSystemManager instance = null;

    private tagCoordinateSystemParameter parameter = defaultSystem();
    /** The default system has no zone until a position of the open project gives it one. */
    private boolean zoneFromPosition = true;
    private String zoneProject = null;
    private tagRtcmCoordinateSystemParameter rtcmParameter = new tagRtcmCoordinateSystemParameter();
    private CoordSystemType systemType = CoordSystemType.SYSTEM_TYPE_PROJECTION;
    private final CCoordinateConvert convert = new CCoordinateConvert();

    public static synchronized CoordSystemManager getInstance() {
        if (instance == null) {
            instance = new CoordSystemManager();
            instance.convert.setParameter(instance.parameter);
        }
        return instance;
    }

    private static tagCoordinateSystemParameter defaultSystem() {
        tagCoordinateSystemParameter system = new tagCoordinateSystemParameter();
        system.setName("CGCS2000");
        system.setEllipsoidParameter(new tagEllipsoidParameter("CGCS2000", 6378137.0, 298.257222101));
        system.getProjectParameter().setFalseEasting(500000.0);
        return system;
    }

    /** The default system takes the 3-degree zone of the project's first position it converts; a chosen one keeps its own. */
    private void takeZone(double longitude) {
        String project = ProjectManager2.getInstance().getProjectName();
        if (zoneFromPosition && !project.equals(zoneProject)) {
            zoneProject = project;
            parameter.getProjectParameter().setCentralMeridian(3 * Math.round(longitude / 3));
            convert.setParameter(parameter);
        }
    }

    public tagCoordinateSystemParameter getCoordinateSystemParameter() {
        return parameter;
    }

    /** Makes this the project's system (of the given kind); later conversions use it. */
    public synchronized void setCoordinateSystemParameter(tagCoordinateSystemParameter parameter, CoordSystemType type) {
        this.parameter = parameter;
        this.systemType = type;
        this.zoneFromPosition = false;
        convert.setParameter(parameter);
    }

    public tagRtcmCoordinateSystemParameter getRtcmCoordSystemParameter() {
        return rtcmParameter;
    }

    public CoordSystemType getSystemType() {
        return systemType;
    }

    public synchronized tagBLHCoord nehToBlh(double north, double east, double height) {
        tagBLHCoord blh = new tagBLHCoord();
        convert.nehToBlh(new tagNEhCoord(north, east, height), blh);
        return blh;
    }

    /** Grid coordinates of a place; the date (of the observation) is taken as the system's epoch. */
    public synchronized void blhToNeh(tagBLHCoord blh, tagNEhCoord neh, int year, int month, int day) {
        takeZone(blh.getLongitude());
        convert.blhToNeh(blh, neh);
    }

    /**
     * Readies the local system's transformation for a place and observation date. The engine's
     * transformations hold one epoch (blhToNeh takes the date for the same reason), so nothing
     * changes with them.
     */
    public synchronized void updateTransform(double latitude, double longitude, int year, int month, int day) {
    }

    public synchronized tagNEhCoord convertToNEh(double latitude, double longitude, double height) {
        tagNEhCoord neh = new tagNEhCoord();
        takeZone(longitude);
        convert.blhToNeh(new tagBLHCoord(latitude, longitude, height), neh);
        return neh;
    }

    public tagXYZCoord toXYZ(tagBLHCoord blh) {
        return CCoordinateConvert.blhToXyz(parameter.getEllipsoidParameter(), blh);
    }

    /** The plane transformation's rotation of the grid, in radians. */
    public double getRotationAngle() {
        return Math.toRadians(parameter.getHorizontalTransformParameter().getRotationAngle());
    }

    /** How far the system's height surface lies above the ellipsoid at that place. */
    public double getGeoidHeight(double latitude, double longitude) {
        return -convertToNEh(latitude, longitude, 0.0).getHeight();
    }
}
