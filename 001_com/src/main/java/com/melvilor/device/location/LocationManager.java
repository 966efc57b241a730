/*
 * The receiver's current state as the survey screens read it: the main antenna's fix (fed from
 * the NMEA sentences that CommandSender reads off the link), the position of the ground point
 * below it, the dual-antenna heading, the tilt (inertial) state and attitude a receiver with an
 * inertial unit logs on the same link (INS.NAVI), and the GNSS date and time.
 * The static fields carry the last laser reading and the texts the laser screens show.
 * Not android.location.LocationManager.
 */
package com.melvilor.device.location;

import cad.export.model.GeoCenter;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.CommandSender;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.software.settings.AntennaSettingManager;
import com.melvilor.software.settings.HeadingConfig;
import com.melvilor.software.settings.SoftwareSetting;

import com.melvilor.survey.record.LaserRecord;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import lib.gnss.event.GpsTimeEvent;

public class LocationManager extends GnssLocationAux {
    private static LocationManager instance;

    /** Last laser distance (m) and when it was read. */
    public static double laserDistance = 0.0;
    public static long laserDistanceTime = 0;
    public static String laserStatus = "";
    public static String laserPrecisionText = "";
    public static String rmsText = "";
    public static String watermark = "";
    public static int ggaValue = 0;
    public static long ggaTime = 0;
    public static String ggaText = "";
    public static String ggaExtra = "";
    public static double sReferenceDistance = 0.0;
    /** The reference station the distance is measured to. */
    public static GeoCenter sReferencePoint = new GeoCenter();
    /** The laser measurement under way, null when none. */
    public static LaserRecord laserRecord = null;

    /**
     * A receiver with an inertial unit logs its solution as its dialect answers a query of
     * INS.NAVI: "@GNSS,GET,INS.NAVI,OK,v" (Alpha), "@GET,INS.NAVI,v" (TX), "@JMS,GET,INS.NAVI,OK,v",
     * "$get_ins_navi,v*CS" (Good Survey), "+INSNAVI=v" (AT). v is the state word in hex, the
     * tilt angle and its azimuth, pitch, roll and yaw (degrees), and the RMS of pitch, roll and yaw.
     */
    private static final Pattern INS_NAVI = Pattern.compile("(?i)INS[._]?NAVI(?:,OK)?[,=]([0-9A-F]+(?:,[-+0-9.]*){8})");

    private long fixArrival;
    protected double heading;
    protected double baseLength;
    protected int tiltState;
    protected double tiltAngle, tiltAzimuth;
    protected double sensorPitch, sensorRoll, sensorAzimuth;
    protected double rmsPitch, rmsRoll, rmsYaw;

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /** Also takes the dual-antenna heading of an HDT sentence ("$GNHDT,123.4,T*XX"). */
    @Override
    public synchronized boolean processNmea(String line) {
        if (line != null && line.length() > 7 && line.startsWith("HDT,", 3)) {
            try {
                heading = Double.parseDouble(line.substring(7).split("[,*]", -1)[0]);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        if (line != null && processInsNavi(line)) {
            return true;
        }
        return super.processNmea(line);
    }

    private boolean processInsNavi(String line) {
        Matcher m = INS_NAVI.matcher(line);
        if (!m.find()) {
            return false;
        }
        String[] f = m.group(1).split(",", -1);
        double[] v = new double[8];
        try {
            for (int i = 0; i < 8; i++) {
                v[i] = f[i + 1].isEmpty() ? 0.0 : Double.parseDouble(f[i + 1]);
            }
            tiltState = Integer.parseInt(f[0], 16);
        } catch (NumberFormatException e) {
            return false;
        }
        tiltAngle = v[0];
        tiltAzimuth = v[1];
        sensorPitch = v[2];
        sensorRoll = v[3];
        sensorAzimuth = v[4];
        rmsPitch = v[5];
        rmsRoll = v[6];
        rmsYaw = v[7];
        return true;
    }

    @Override
    protected void onPositionChanged() {
        fixArrival = System.currentTimeMillis();
        EventBus.getDefault().post(new GpsTimeEvent());
    }

    public boolean isPositionValid() {
        return isAuxPositionValid();
    }

    /** The receiver link is up. */
    public boolean isConnected() {
        return CommandSender.getInstance().isConnected();
    }

    /** The receiver's clock now: the last fix's time plus the time since it came (local time); before any fix, now. */
    public tagDateTime getDateTime() {
        if (utcTimeOfDay < 0) {
            return new tagDateTime();
        }
        return new tagDateTime(getSolutionTime().getTimeInMillis() + System.currentTimeMillis() - fixArrival);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Altitude of the ground point below the antenna. */
    public double getAltitude() {
        return altitude - getPhaseHeight();
    }

    /** Latitude, longitude and altitude of the antenna phase centre. */
    public double getPhaseLatitude() {
        return latitude;
    }

    public double getPhaseLongitude() {
        return longitude;
    }

    public double getPhaseAltitude() {
        return altitude;
    }

    /** The ground point below the antenna. */
    @Override
    public tagBLHCoord getGeoCoord() {
        return new tagBLHCoord(latitude, longitude, getAltitude());
    }

    /** Height of the antenna phase centre above the ground point. */
    public double getPhaseHeight() {
        return AntennaSettingManager.getInstance().getAntennaHeight();
    }

    /** Grid coordinate of the antenna phase centre. */
    public tagNEhCoord getAntennaNehCoord() {
        return super.getLocalCoord();
    }

    /** Grid coordinate of the ground point: the antenna's, less the antenna height. */
    @Override
    public tagNEhCoord getLocalCoord() {
        tagNEhCoord coord = getAntennaNehCoord();
        coord.setHeight(coord.getHeight() - getPhaseHeight());
        return coord;
    }

    /** Speed over ground in m/s. */
    public double getVelocity() {
        return velocity;
    }

    /** Course over ground in degrees. */
    public double getAzimuth() {
        return azimuth;
    }

    /** The dual-antenna heading while a baseline is measured, else the course over ground. */
    public double getCurrentAzimuth() {
        return baseLength > 0.0001 ? heading : azimuth;
    }

    public double getHeading() {
        return heading;
    }

    public double getBaseLength() {
        return baseLength;
    }

    /** The heading set-up: flags in its low 8 bits say the stored baseline is used. */
    public HeadingConfig getHeadingConfig() {
        return SoftwareSetting.getInstance();
    }

    public double getBaseHeightDifference() {
        return getRefStation() == null ? 0.0 : altitude - getRefStation().getAltitude();
    }

    /** Inertial (tilt) state bits: 0 none, 0x8000 error, 0x0405 compensating (0x0400: magnetic calibration first), 0x0002 ready. */
    public int getTiltState() {
        return tiltState;
    }

    public String getTiltStateText(int state) {
        return ((state & 0x8000) == 0 && (state & 0x0002) != 0)
                ? AppUtils.getString(R.string.string_ins_status_Ready)
                : AppUtils.getString(R.string.string_ins_status_not_Ready);
    }

    public double getTiltAngle() {
        return tiltAngle;
    }

    public double getTiltAzimuth() {
        return tiltAzimuth;
    }

    public double getSensorPitch() {
        return sensorPitch;
    }

    public double getSensorRoll() {
        return sensorRoll;
    }

    public double getSensorAzimuth() {
        return sensorAzimuth;
    }

    public double getRmsPitch() {
        return rmsPitch;
    }

    public double getRmsRoll() {
        return rmsRoll;
    }

    public double getRmsYaw() {
        return rmsYaw;
    }
}
