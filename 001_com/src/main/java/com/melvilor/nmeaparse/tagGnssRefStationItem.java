/*
 * The reference (base) station a GNSS solution was computed against: its id, its position, and
 * when it was last heard.
 */
package com.melvilor.nmeaparse;

public class tagGnssRefStationItem {

    private String baseId = "";
    private String keyId = "";
    private double latitude;
    private double longitude;
    private double altitude;
    private tagDateTime dateTime = new tagDateTime();

    public tagGnssRefStationItem() {
    }

    public tagGnssRefStationItem(String baseId, double latitude, double longitude, double altitude) {
        this.baseId = baseId;
        this.keyId = baseId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    /** The station id the correction stream gives, as text. */
    public String getBaseId() {
        return baseId;
    }

    /** The key the station is grouped under in reports. */
    public String getKeyId() {
        return keyId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public tagDateTime getDateTime() {
        return dateTime;
    }
}
