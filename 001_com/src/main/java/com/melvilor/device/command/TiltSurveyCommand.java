/*
 * Drives a tilt-survey receiver that answers with text lines of the form +TITLE=content. It
 * records version, model, vector and camera details, and turns laser measurement lines into
 * LocationManager values and LaserDataHandler events. reset makes the session a rover using stored
 * CORS settings and restores a default target. The camera parameters and device type set by
 * onReceiveLine must arrive before the camera init methods run, which return early otherwise. All
 * parsing uses the shared GnssParser.parser, and each split replaces what it last held.
 */
package com.melvilor.device.command;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.example.surveyor.R;
import com.fmi.theia.LibARCore;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CsvParser;
import com.melvilor.base.DebugLogger;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.device.location.LocationManager;
import com.melvilor.device.setting.DeviceSetting;
import com.melvilor.device.setting.DeviceSettingManager;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.software.DeviceInfo;
import com.melvilor.software.settings.CorsProfileManager;
import com.melvilor.software.settings.SensorMode;
import com.melvilor.software.settings.SystemConfig;

import java.util.ArrayList;

import core.gnss.device.data.BaseStartMode;
import lib.gnss.device.model.CommandTiming;
import lib.gnss.device.model.NetworkMode;
import core.gnss.device.data.RoleType;
import com.melvilor.software.settings.SensorMode;
import core.gnss.event.DeviceLog;

public class TiltSurveyCommand extends DeviceManager {
    /**
     * Set true by either a DUAL or a SINGLE +CAMERASETUP reply and cleared by reset; isDualCamera
     * returns it unchanged.
     */
    private boolean cameraSetup = false;

    /**
     * Comma-separated values from +ARCAMERAPARAM, empty until that reply arrives; initArCamera
     * reads the first 15.
     */
    private String arCameraParam = "";

    /**
     * Comma-separated values from +LASERCAMERAPARAM; initLaserCamera reads the first 21.
     */
    private String laserCameraParam = "";

    @Override
    public void reset() {
        super.reset();

        deviceState.sensorMode = SensorMode.TiltSurvey;

        CommandSender.getInstance().setInsMode(SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS);

        // Stored CORS settings for this device are loaded first and then the role and network mode
        // are overwritten, so the rover role and the profile's mode take precedence over what was
        // stored.
        this.corsConfig.setFrom(DeviceSettingManager.getInstance().getCorsConfig(DeviceInfo.getInstance().getDeviceId()));
        this.corsConfig.role = RoleType.Rover;
        this.corsConfig.ntripSource.mode = CorsProfileManager.getInstance().getNetworkMode();

        CommandTiming.retryCount = 3;

        cameraSetup = false;
        // Device type returns to TYPE_NULL until a +CAMERASETUP DUAL reply sets it, so the
        // FMI-only paths stay off after each reset.
        fmiType = DeviceType2.TYPE_NULL;

        // 默认靶杆
        deviceState.target.type = "cube";
        deviceState.target.width = 0.0512;
        deviceState.target.height = 0.0512;
        deviceState.target.offsetX = 0.0;
        deviceState.target.offsetY = 0.0;
    }

    @Override
    public ParseType getParseType() {
        return ParseType.PARSE_TYPE_ICEGPS;
    }

    /**
     * The role argument is ignored; every role gets Network and ExtendSource.
     */
    @Override
    public ArrayList<NetworkMode> getDataSources(RoleType roleType) {
        ArrayList<NetworkMode> networkModeList = new ArrayList<NetworkMode>();
        networkModeList.add(NetworkMode.Network);
        networkModeList.add(NetworkMode.ExtendSource);

        return networkModeList;
    }

    @Override
    public ArrayList<BaseStartMode> getMeasureModes() {
        ArrayList<BaseStartMode> resultList = new ArrayList<>();
        resultList.add(BaseStartMode.SINGLE);
        resultList.add(BaseStartMode.REPEAT);
        resultList.add(BaseStartMode.SURVEY_POINT);

        return resultList;
    }

    @Override
    public String getGatewayAddress() {
        int gatewayIp = 0;

        try {
            final WifiManager wifiManager = (WifiManager) AppUtils.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            final DhcpInfo dhcp = wifiManager.getDhcpInfo();

            gatewayIp = dhcp.gateway;

        } catch (Exception e) {
        }

        int b1 = gatewayIp & 0xff;
        int b2 = (gatewayIp >> 8) & 0xff;
        int b3 = (gatewayIp >> 16) & 0xff;
        int b4 = (gatewayIp >> 24) & 0xff;

        return StringUtils.format("%d.%d.%d.%d:8088", b1, b2, b3, b4);
    }

    @Override
    public void initCameraIfNeeded() {
        if (this.fmiType.isFmiType())
            initLaserCamera();
    }

    @Override
    public void initArCamera()
    {
        if (arCameraParam.isEmpty())
            return;

        double[] pose = new double[]{0, 0, 0};
        double[] image_dimension = new double[]{720, 1280};
        double[] ar_to_gps = new double[]{-0.0375, 0.00, -0.060};

        // This split replaces the received line the shared parser held; its first 15 values become
        // the intrinsics array.
        GnssParser.parser.split(arCameraParam, ",");

        double[] cam_intrinsic = new double[15];
        for (int i = 0; i < 15; i++) {
            cam_intrinsic[i] = GnssParser.parser.getDouble(i);
        }

        LibARCore.getInstance().init2(pose, image_dimension, ar_to_gps, cam_intrinsic);
    }

    @Override
    public void initLaserCamera()
    {
        if (laserCameraParam.isEmpty())
            return;

        if (this.fmiType.isFmiType()) {
            double pose[] = new double[]{0, 0, 0};
            double image_dimension[] = new double[]{720, 1280};
            double ar_to_gps[] = new double[]{0.00, -0.0375, -0.0600};

            // Unlike initArCamera, this reads 21 values and passes a different offset vector to
            // the same init2 call.
            GnssParser.parser.split(laserCameraParam, ",");

            double cam_intrinsic[] = new double[21];

            for (int i=0;i<21;i++)
            {
                cam_intrinsic[i] = GnssParser.parser.getDouble(i);
            }

            LibARCore.getInstance().init2(pose, image_dimension, ar_to_gps, cam_intrinsic);
        }
    }

    @Override
    public boolean isDualCamera() {
        return this.cameraSetup;
    }

    @Override
    public void processGnssLine(String gnssLine) {
        Log.d("debugd", "processGnssLine: " + gnssLine);
        // Lines without an '=' are ignored, and only parts 0 and 1 are used, e.g. "+DTYPE=ABC"
        // sets the model to "ABC".
        if (GnssParser.parser.split(gnssLine, "=") < 2)
            return;

        String title = GnssParser.parser.getString(0);
        String content = GnssParser.parser.getString(1);

        if (title.equals("+VER")) {
            // Example: "+VER=a,b,c" stores a as the firmware version, b as the version number and
            // c as the version date.
            GnssParser.parser.split(content, ",");

            deviceState.firmwareVersion = GnssParser.parser.getString(0);
            deviceState.versionInfo.versionNumber = GnssParser.parser.getString(1);
            deviceState.versionInfo.versionDate = GnssParser.parser.getString(2);
        } else if (title.equals("+DTYPE")) {
            deviceState.model = content;
        } else if (title.equals("+ICE_VECTOR")) {
            deviceState.iceVector = content;
        } else if (title.equals("+SINGLEMEASUREMENT")) {
            int error = 0;
            // The reading is scaled by 0.001, so "12345" becomes 12.345; this value reaches
            // LaserDataHandler whether or not the laser is enabled.
            double horizontalDistance = NumberParser.parseDouble(content) * 0.001;
            String strLaserData = "";
            if (DeviceSetting.laserEnabled) {
                LocationManager.laserDistance = horizontalDistance;
                if (DeviceManager.getInstance().getDeviceType().isFmiType()) {
                    tagDateTime laserTime = LocationManager.getInstance().getDateTime();
                    // The parser still holds the split on '=', so index 1 is the same text as
                    // content. If it is shorter than six characters, an HHMMSS.cc time is built
                    // from the location time instead, e.g. 12:05:03.470 gives "120503.47".
                    String strTime = GnssParser.parser.getString(1);
                    if (strTime.length() < 6) {
                        strTime = StringUtils.format("%02d%02d%02d.%02d", laserTime.getHour(), laserTime.getMinute(), laserTime.getSecond(), laserTime.getMillisecond() / 10);
                    }

                    String message = LibARCore.getInstance().laserMeasure(horizontalDistance, strTime);

                    // The raw library reply is logged before trimming, under a name derived from
                    // the debug file, e.g. "Debug_01.dbg" becomes "Laser_01.txt".
                    if (!AppUtils.debugFilePath.isEmpty()) {
                        DebugLogger.appendLine(AppUtils.debugFilePath.replace("Debug", "Laser").replace(".dbg", ".txt"), message);
                    }

                    // Text before "$LASER" is dropped, then everything from the last '*' onward,
                    // leaving only the comma fields of that sentence.
                    if (message.indexOf("$LASER") > 0) {
                        message = message.substring(message.indexOf("$LASER"));
                    }

                    if (message.indexOf("$LASER") >= 0) {
                        if (message.indexOf('*') > 0) {
                            message = message.substring(0, message.lastIndexOf('*'));
                        }

                        CsvParser m_cvsParser = new CsvParser();
                        m_cvsParser.split(message, ",");

                        DeviceSetting.laserRange = (int) m_cvsParser.getDouble(3);
                        DeviceSetting.laserSignal = (int) m_cvsParser.getDouble(4);

                        // Seventeen fields are joined with '|' in the order 1, 5, 6, 7, 2, 3, 4, 8
                        // to 16, then 19. A non-empty result selects sendMeasure below.
                        strLaserData = StringUtils.format("%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s",
                                m_cvsParser.getString(1),
                                m_cvsParser.getString(5),
                                m_cvsParser.getString(6),
                                m_cvsParser.getString(7),
                                m_cvsParser.getString(2),
                                m_cvsParser.getString(3),
                                m_cvsParser.getString(4),
                                m_cvsParser.getString(8),
                                m_cvsParser.getString(9),
                                m_cvsParser.getString(10),
                                m_cvsParser.getString(11),
                                m_cvsParser.getString(12),
                                m_cvsParser.getString(13),
                                m_cvsParser.getString(14),
                                m_cvsParser.getString(15),
                                m_cvsParser.getString(16),
                                m_cvsParser.getString(19));

                        LocationManager.laserPrecisionText = StringUtils.format("σN:%s σE:%s σD:%s", m_cvsParser.getString(8), m_cvsParser.getString(9), m_cvsParser.getString(10));

                        // error ends as 0 when field 18 is positive and the hex status in field 19
                        // has bit value 2 set. It is 1 when that bit is clear or the status fails
                        // to parse (the status then stays 0), and 2 when field 18 is not positive.
                        // Example: status "3" gives 0, and status "1" gives 1.
                        if (m_cvsParser.getInt(18) > 0) {
                            LocationManager.laserDistanceTime = System.currentTimeMillis();

                            int nDeviceStatus = 0;
                            try {
                                nDeviceStatus = Integer.parseInt(m_cvsParser.getString(19),16);
                            } catch (Exception exception) {
                            }

                            if ((nDeviceStatus & 2) > 0) {
                                error = 0;
                            } else {
                                error = 1;
                            }

                            if (error != 0) {
                                LocationManager.laserStatus = AppUtils.getString(R.string.string_ins_status_not_Ready);
                            } else {
                                LocationManager.laserStatus = "";
                            }
                        } else {
                            error = 2;
                            LocationManager.laserStatus = AppUtils.getString(R.string.string_laser_error_402);
                        }
                    } else {
                        LocationManager.laserPrecisionText = "";
                    }
                } else {
                    LocationManager.laserPrecisionText = "";
                }
            }

            // Every path that built no laser data, including a disabled laser, reports an error
            // carrying only the distance.
            if (!strLaserData.isEmpty()) {
                DeviceLog.notifyLaserResult(error, horizontalDistance, strLaserData);
            } else {
                DeviceLog.notifyLaserDistance(horizontalDistance);
            }
        } else if (title.equals("+CAMERASETUP")) {
            // DUAL also switches the device type to TYPE_FMI_ICEGPS, which initCameraIfNeeded and
            // the laser path require. SINGLE only marks the camera as set up.
            if (content.equals("DUAL")) {
                this.cameraSetup = true;
                this.fmiType = DeviceType2.TYPE_FMI_ICEGPS;
            } else if (content.equals("SINGLE")) {
                this.cameraSetup = true;
            }
        } else if (title.equals("+ARCAMERAPARAM")) {
            arCameraParam = content;
        } else if (title.equals("+LASERCAMERAPARAM")) {
            laserCameraParam = content;
        }
    }
}
