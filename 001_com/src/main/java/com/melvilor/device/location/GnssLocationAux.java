/*
 * A GNSS position as the receiver's NMEA sentences give it: GGA (time, position, fix quality,
 * satellites, age of corrections), RMC (date, speed, course), GST (error estimates) and GSA
 * (dilutions of precision). The auxiliary antenna's fix is one of these; LocationManager holds
 * the main one.
 */
package com.melvilor.device.location;

import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.coordconvert.tagXYZCoord;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.nmeaparse.tagGnssRefStationItem;
import com.melvilor.setting.coordsystem.CoordSystemManager;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Holds the last value parsed from each sentence kind; each kind overwrites only its own fields,
 * so a GGA and a later RMC can describe different epochs. LocationManager extends it, overrides
 * onPositionChanged and reads these protected fields directly.
 */
public class GnssLocationAux {
    /**
     * Created lazily and shared by all callers; LocationManager keeps a separate instance of its
     * own in its own static field.
     */
    private static GnssLocationAux instance;

    protected FixType solutionType = FixType.FIX_TYPE_INVALID;
    protected double latitude;
    protected double longitude;
    protected double altitude;
    protected int satellites;
    protected double ageOfDiff;
    protected String refStationId = "";
    protected tagGnssRefStationItem refStation;
    protected double nrms, erms, vrms;
    protected double pdop, hdop, vdop;
    protected double velocity;
    protected double azimuth;
    /**
     * -1 means no time has been parsed yet, and the time getters then fall back to the current
     * time.
     */
    protected long utcTimeOfDay = -1;
    protected long utcDate = -1;

    public static synchronized GnssLocationAux getInstance() {
        if (instance == null) {
            instance = new GnssLocationAux();
        }
        return instance;
    }

    /** Takes one NMEA sentence ("$GNGGA,..."); other lines and sentences with a bad checksum are ignored. */
    public synchronized boolean processNmea(String line) {
        // Seven characters is the shortest start that can carry an address field, as in "$GNGGA,".
        if (line == null || !line.startsWith("$") || line.length() < 7) {
            return false;
        }
        // A line without '*' is accepted unchecked; only a '*' after the '$' turns the checksum
        // test on.
        int star = line.lastIndexOf('*');
        String body = star > 0 ? line.substring(1, star) : line.substring(1);
        if (star > 0 && !checksumMatches(body, line.substring(star + 1).trim())) {
            return false;
        }
        // The limit of -1 keeps trailing empty fields, so field indexes stay fixed even when the
        // last values are blank.
        String[] f = body.split(",", -1);
        // The last three letters of the address give the sentence type whatever the talker, so
        // "GPGGA" and "GNGGA" both give "GGA"; a shorter address gives "" and falls to default.
        String type = f[0].length() >= 5 ? f[0].substring(f[0].length() - 3) : "";
        switch (type) {
            case "GGA":
                if (f.length < 15) return false;
                utcTimeOfDay = parseTime(f[1]);
                solutionType = fixTypeOf(parseInt(f[6]));
                // With an invalid fix the previous position is kept, while isAuxPositionValid
                // reports false.
                if (solutionType != FixType.FIX_TYPE_INVALID) {
                    latitude = parseAngle(f[2], f[3]);
                    longitude = parseAngle(f[4], f[5]);
                    // Height above mean sea level plus geoid separation gives ellipsoidal height,
                    // e.g. 45.2 + (-10.3) = 34.9 m.
                    altitude = parseDouble(f[9]) + parseDouble(f[11]);
                }
                satellites = parseInt(f[7]);
                // GGA and GSA both write hdop, so the value from whichever arrived last is kept.
                hdop = parseDouble(f[8]);
                ageOfDiff = parseDouble(f[13]);
                refStationId = f[14];
                // Runs for every accepted GGA, including one whose fix is invalid.
                onPositionChanged();
                return true;
            case "RMC":
                if (f.length < 10) return false;
                utcTimeOfDay = parseTime(f[1]);
                // The date is kept as the number ddmmyy; getSolutionTime splits it later.
                if (f[9].length() == 6) {
                    utcDate = Long.parseLong(f[9]);
                }
                // Knots to m/s: 1852 m per 3600 s, so 10 knots gives about 5.144 m/s.
                velocity = parseDouble(f[7]) * 1852.0 / 3600.0;
                // An empty course field keeps the previous azimuth.
                if (!f[8].isEmpty()) {
                    azimuth = parseDouble(f[8]);
                }
                return true;
            case "GST":
                if (f.length < 9) return false;
                // GST fields 6 to 8 are the 1-sigma errors of latitude, longitude and altitude in
                // metres.
                nrms = parseDouble(f[6]);
                erms = parseDouble(f[7]);
                vrms = parseDouble(f[8]);
                return true;
            case "GSA":
                if (f.length < 18) return false;
                // In GSA, PDOP, HDOP and VDOP follow the mode fields and twelve satellite slots.
                pdop = parseDouble(f[15]);
                hdop = parseDouble(f[16]);
                vdop = parseDouble(f[17]);
                return true;
            default:
                return false;
        }
    }

    /** Called after each GGA; LocationManager tells the screens. */
    protected void onPositionChanged() {
    }

    /**
     * XOR of every character between '$' and '*', compared with the hex digits after '*'.
     */
    private static boolean checksumMatches(String body, String hex) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        try {
            return Integer.parseInt(hex, 16) == sum;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Looks for a FixType whose value equals the GGA quality; a quality of 3 with no match is
     * treated as DGPS, and any other unmatched quality as invalid.
     */
    private static FixType fixTypeOf(int quality) {
        for (FixType type : FixType.values()) {
            if (type.getValue() == quality) {
                return type;
            }
        }
        return quality == 3 ? FixType.FIX_TYPE_DGPS : FixType.FIX_TYPE_INVALID;
    }

    /**
     * Empty or malformed fields read as 0, so a missing value becomes zero instead of an error.
     */
    private static double parseDouble(String text) {
        try {
            return text.isEmpty() ? 0.0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Parsing through double lets both "8" and "8.0" give 8.
     */
    private static int parseInt(String text) {
        return (int) parseDouble(text);
    }

    /** "ddmm.mmmm" or "dddmm.mmmm" with its hemisphere letter, to signed degrees. */
    private static double parseAngle(String value, String hemisphere) {
        // "3015.4500" with "N": floor(30.1545) = 30 degrees, the remaining 15.45 minutes / 60 =
        // 0.2575, giving 30.2575; "S" or "W" makes it negative.
        double raw = parseDouble(value);
        double degrees = Math.floor(raw / 100.0);
        double result = degrees + (raw - degrees * 100.0) / 60.0;
        return ("S".equals(hemisphere) || "W".equals(hemisphere)) ? -result : result;
    }

    /** "hhmmss.ss" to milliseconds of the UTC day; -1 when empty. */
    private static long parseTime(String text) {
        // "123519.50" gives (12*3600 + 35*60)*1000 + 19500 = 45319500 ms.
        if (text.length() < 6) {
            return -1;
        }
        double seconds = parseDouble(text.substring(4));
        return (Integer.parseInt(text.substring(0, 2)) * 3600L + Integer.parseInt(text.substring(2, 4)) * 60L) * 1000L
                + Math.round(seconds * 1000.0);
    }

    public boolean isAuxPositionValid() {
        return solutionType != FixType.FIX_TYPE_INVALID;
    }

    public FixType getSolutionType() {
        return solutionType;
    }

    public String getSolutionText() {
        return solutionType.getName();
    }

    /** The time of the last fix (UTC date and time of day, shown in local time); now when no fix has come. */
    public tagDateTime getSolutionTime() {
        if (utcTimeOfDay < 0) {
            return new tagDateTime();
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (utcDate >= 0) {
            // clear() zeroes every field so only the date counts: day = utcDate/10000, month =
            // utcDate/100%100 - 1 (Calendar months start at 0), year = 2000 + utcDate%100.
            calendar.clear();
            calendar.set((int) (2000 + utcDate % 100), (int) (utcDate / 100 % 100) - 1, (int) (utcDate / 10000));
        } else {
            // With no RMC date, midnight UTC of the current day is the base.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        // The time of day in milliseconds is added to that midnight.
        return new tagDateTime(calendar.getTimeInMillis() + utcTimeOfDay);
    }

    /** Satellites in the solution. */
    public int getSatelliteCount() {
        return satellites;
    }

    public double getAgeOfDiff() {
        return ageOfDiff;
    }

    public tagGnssRefStationItem getRefStation() {
        return refStation;
    }

    /** Straight-line distance from the antenna to the reference station; 0 while none is known. */
    public double getBaseDistance() {
        if (refStation == null) {
            return 0.0;
        }
        // Both points go to XYZ and the chord length is taken; in LocationManager, getGeoCoord
        // gives the ground point, so the rover end lies below the antenna.
        tagXYZCoord base = CoordSystemManager.getInstance().toXYZ(new tagBLHCoord(refStation.getLatitude(), refStation.getLongitude(), refStation.getAltitude()));
        tagXYZCoord rover = CoordSystemManager.getInstance().toXYZ(getGeoCoord());
        return Math.sqrt(Math.pow(base.getX() - rover.getX(), 2) + Math.pow(base.getY() - rover.getY(), 2) + Math.pow(base.getZ() - rover.getZ(), 2));
    }

    public tagBLHCoord getGeoCoord() {
        return new tagBLHCoord(latitude, longitude, altitude);
    }

    /** The antenna's grid coordinate in the project's coordinate system. */
    public tagNEhCoord getLocalCoord() {
        return CoordSystemManager.getInstance().convertToNEh(latitude, longitude, altitude);
    }

    public double getHrms() {
        // Joins the north and east errors into one horizontal value, e.g. 0.03 and 0.04 give 0.05.
        return Math.hypot(nrms, erms);
    }

    public double getVrms() {
        return vrms;
    }

    public double getNrms() {
        return nrms;
    }

    public double getErms() {
        return erms;
    }

    public double getPdop() {
        return pdop;
    }

    public double getHdop() {
        return hdop;
    }

    public double getVdop() {
        return vdop;
    }
}
