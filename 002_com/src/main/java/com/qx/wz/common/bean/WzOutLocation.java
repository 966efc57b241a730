/*
 * Extends Location with a string map of extra GGA-derived fields and an int technology code. The
 * public constants are the keys meant for that map. The copy constructor takes the base location's
 * fields, while extraMap starts null and tech starts 0 until their setters are called.
 */
package com.qx.wz.common.bean;

import android.location.Location;

import java.util.Map;

/** A fix as the correction client keeps it for the track: the location, extra GGA fields by key, and its technology code. */
public class WzOutLocation extends Location {
    public static final String FIX_QUALITY = "fixQuality";
    public static final String SATELLITES_IN_USE = "satellitesInUse";
    public static final String HORIZONTAL_DILUTION = "hdop";
    public static final String DGPS_AGE = "dgpsAge";
    public static final String QUALITY_FLAG = "qualityFlag";
    public static final String BEIDOU_IN_USE = "beidouInUse";
    public static final String CN0_GREAT_THAN_40 = "cn0GreatThan40";
    public static final String ERROR_FLAG = "errorFlag";
    public static final String GNSS_CPU = "gnssCpu";
    public static final String INS_CPU = "insCpu";
    public static final String LIVE_COUNT = "liveCount";
    public static final String ACCURACY_RANGE = "accuracyRange";

    /**
     * Stored by reference: setExtraMap keeps the caller's map and getExtraMap returns that same
     * map, so changes made on either side are shared.
     */
    private Map<String, String> extraMap;
    private int tech;

    public WzOutLocation(Location location) {
        super(location);
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    public void setExtraMap(Map<String, String> extraMap) {
        this.extraMap = extraMap;
    }

    public int getTech() {
        return tech;
    }

    public void setTech(int tech) {
        this.tech = tech;
    }
}
