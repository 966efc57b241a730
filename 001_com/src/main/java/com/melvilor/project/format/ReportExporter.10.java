/*
 * Exports a list of project points into a fresh SQLite file with four tables: Antenna, Point,
 * GPSCoordinate and Stakeout. For each point id it loads the record and writes one Point row. GNSS
 * survey points also get a GPSCoordinate row and, once per instrument, an Antenna row. Any record
 * that carries stakeout data also gets a Stakeout row. The rows of one point are tied together by
 * a GPSID text key built from the record timestamp. Running distance totals and the previous
 * coordinate carry across iterations, so the order of the id list changes the stored distances,
 * and a cancelled flag checked on every iteration stops the export and deletes the output.
 */
package com.melvilor.project.format;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.melvilor.base.AppUtils;
import com.melvilor.base.FileUtils;
import com.melvilor.base.NumberParser;
import com.melvilor.base.PointType;
import com.melvilor.base.StringUtils;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.nmeaparse.tagGnssRefStationItem;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.AdjustmentResult;
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.stakeout.StakeoutPoint;
import lib.core.device.antenna.AntennaInfo;
import lib.core.ui.ProgressNotifier;
import java.io.File;
import java.util.ArrayList;

/**
 * Reads records through getProjectData() from ExportFormat and writes them into a database it
 * creates itself.
 */
public class ReportExporter extends ExportFormat {

    /**
     * Checked before every point; once true the loop stops, the written file is deleted and the
     * export returns false. Nothing in this class sets it back to false.
     */
    private boolean cancelled = false;

    /**
     * 将指定的点导出为 SQLite 数据库文件
     *
     * @param pointNumberArray 要导出的点的 ID
     * @param fileName         目标文件
     * @return 点列表为空或导出被取消时返回 false
     */
    public boolean exportToDatabase(ArrayList<Long> pointNumberArray, String fileName) {
        // An empty list returns before any database is opened, so no output file is created.
        if (pointNumberArray.size() <= 0) {
            return false;
        }

        String databaseName = fileName;

        // For external-storage targets the database is built in the project temp folder under the
        // same file name and copied over at the end. Any older temp file of that name is deleted
        // first, so the CREATE TABLE statements below run on an empty database.
        if (FileUtils.isRestrictedPath(fileName)) {
            databaseName = ProjectManager2.getInstance().getTempPath() + "/" + new File(fileName).getName();
            File database = new File(databaseName);
            if (database.exists()) {
                database.delete();
            }
        }

        // 打开或创建数据库
        SQLiteDatabase mDatabase = SQLiteDatabase.openOrCreateDatabase(databaseName, null);

        // Column names here must match the ContentValues keys and the bracketed column lists used
        // by the inserts further down.
        String createTable1 = "CREATE TABLE Antenna (ID CHAR NOT NULL,Type CHAR,H DOUBLE,R DOUBLE,HL1 DOUBLE,HL2 DOUBLE);";
        mDatabase.execSQL(createTable1);

        String createTable2 = "CREATE TABLE Point (ID INTEGER PRIMARY KEY,NAME CHAR,CODE CHAR,Latitude DOUBLE,Longitude DOUBLE,Altitude DOUBLE,North DOUBLE,East DOUBLE,Height DOUBLE,CoordinateType INT,PointType INT,DeleteSign INT,GPSID CHAR,EntityID INT64,NetConvertType INT,HostIMEI CHAR,TotalxyhDis DOUBLE DEFAULT 0,LastxyhDis DOUBLE DEFAULT 0,TotalspaceDis DOUBLE DEFAULT 0,LastspaceDis DOUBLE DEFAULT 0,ElevMask INT,StartTime CHAR,EndTime CHAR,EpochCount INT DEFAULT 1);";
        mDatabase.execSQL(createTable2);

        // One row per GNSS survey point, keyed by the same GPSID text as Point; the insert below
        // fills the columns by position, not by name.
        String createTable3 = "CREATE TABLE GPSCoordinate (ID CHAR NOTStringL,Sub_Index INT,Sub_Total INT,RecordMode INT,WGS84Latitude DOUBLE,WGS84Longitude DOUBLE,WGS84Altitude DOUBLE,Undulation DOUBLE,BaseChangeCorrect_Latitude DOUBLE,BaseChangeCorrect_Longitude DOUBLE,BaseChangeCorrect_Altitude DOUBLE,Satellite_Locked INT,Satellite_Tracked INT,HRMS DOUBLE,VRMS DOUBLE,PDOP DOUBLE,HDOP DOUBLE,VDOP DOUBLE,Pos_State CHAR,Pos_Type INT,Pos_Delay INT,LocalDate DATETIME,LocalTime DATETIME,UTCDate DATETIME,UTCTime DATETIME,Velocity DOUBLE,Direction DOUBLE,DistancetoBase DOUBLE,InstrumentID CHAR,Antenna_MeasureMode INT,Antenna_MeasureHeight DOUBLE,Antenna_AntennaHeight DOUBLE,Base_ID CHAR,Base_Latitude DOUBLE,Base_Longitude DOUBLE,Base_Altitude DOUBLE,CompensationType INT,Pitch DOUBLE,Roll DOUBLE,Rot DOUBLE,GyroX DOUBLE,GyroY DOUBLE,GyroZ DOUBLE,MagneticX DOUBLE,MagneticY DOUBLE,MagneticZ DOUBLE,Magnetic2X DOUBLE,Magnetic2Y DOUBLE,Magnetic2Z DOUBLE,Yaw DOUBLE,Yaw2 DOUBLE,CorrectX DOUBLE,CorrectY DOUBLE,CorrectH DOUBLE,BaseChangeCorrect_CorrectX DOUBLE DEFAULT 0,BaseChangeCorrect_CorrectY DOUBLE DEFAULT 0,BaseChangeCorrect_CorrectH DOUBLE DEFAULT 0 ,HostIMEI CHAR,NRMS DOUBLE DEFAULT 0,ERMS DOUBLE DEFAULT 0,Base_SN CHAR,Base_Time CHAR,[LBPosType] INTEGER);";
        mDatabase.execSQL(createTable3);

        // ID is an INTEGER PRIMARY KEY and the insert passes null for it, so SQLite assigns the
        // key.
        String createTable4 = "CREATE TABLE Stakeout (ID INTEGER PRIMARY KEY,GPSID CHAR NOT NULL,WorkMode INTEGER NOT NULL,Target CHAR,Dx DOUBLE,Dy DOUBLE,Dh DOUBLE,Mileage DOUBLE,Distance DOUBLE,Sub_WorkMode INTEGER,Sub_Target CHAR,Sub_Dx DOUBLE,Sub_Dy DOUBLE,Sub_Dh DOUBLE,Sub_Mileage DOUBLE,Sub_Distance DOUBLE,Sub_HorizontalDis DOUBLE,SublineOffset INT,HostIMEI CHAR);";
        mDatabase.execSQL(createTable4);

        // Instrument ids already written to Antenna, so each instrument gets a single row per
        // export no matter how many points use it.
        ArrayList<String> antennaNameList = new ArrayList<>();

        // These values live across iterations: the last reported percentage, the two running
        // distance totals and the coordinate of the previous point that reached the Point insert.
        int nCurrentProgress = 0;
        double distance_sum = 0;
        double xyh_distance_sum = 0;
        tagNEhCoord coordLast = null;
        for (int i = 0; i < pointNumberArray.size() && !cancelled; ++i) {
            // Integer percentage of points started. With 3 points it reports 33, 66, 100; with 250
            // points the first point gives 100/250 = 0, equal to the start value, so nothing is
            // reported until the third point gives 1.
            int nNewProgress = (i + 1) * 100 / pointNumberArray.size();
            if (nCurrentProgress != nNewProgress) {
                ProgressNotifier.setProgress(nNewProgress);
                nCurrentProgress = nNewProgress;
            }

            // A null result fails on the first field read inside the try below, so only that point
            // is skipped.
            PointRecord pointRecord = getProjectData().queryPointRecord(pointNumberArray.get(i), true, false);

            try {
                int nPointType = 0;
                String strPointName = pointRecord.name;
                String strPointCode = pointRecord.code;
                tagBLHCoord blhCoord = pointRecord.getBlhCoord();
                tagNEhCoord coord = pointRecord.getNehCoord();

                tagDateTime dateTime = pointRecord.getDateTime();
                // Builds the key shared by this point's Point, GPSCoordinate and Stakeout rows as
                // yyyyMMdd_HHmmssSSS, 18 characters with zero padding. Two records with the same
                // timestamp down to the millisecond get the same key.
                String strGPSID = StringUtils.format("%04d%02d%02d_%02d%02d%02d%03d", dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), dateTime.getHour(),
                        dateTime.getMinute(), dateTime.getSecond(), dateTime.getMillisecond());

                ContentValues values = new ContentValues();
                values.put("NAME", strPointName);
                values.put("CODE", strPointCode);
                values.put("Latitude", blhCoord.getLatitude());
                values.put("Longitude", blhCoord.getLongitude());
                values.put("Altitude", blhCoord.getHeight());
                values.put("North", coord.getNorth());
                values.put("East", coord.getEast());
                values.put("Height", coord.getHeight());

                values.put("CoordinateType", pointRecord.getCoordType().getValue());

                // Maps the record's point type to the exported numeric code. The base check comes
                // before isGnssSurvey, so base points get 7 rather than 1; any type not listed
                // keeps 0. Only code 1 receives a GPSCoordinate row later.
                if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_BASE) {
                    nPointType = 7;
                } else if (pointRecord.getPointType().isGnss()) {
                    nPointType = 1;
                } else if (pointRecord.getPointType().isBradeLioSurvey()) {
                    nPointType = 8;
                } else if (pointRecord.getPointType() == PointType.POINT_TYPE_CALCULATE) {
                    nPointType = 4;
                } else if (pointRecord.getPointType() == PointType.POINT_TYPE_INPUT) {
                    nPointType = 3;
                } else if (pointRecord.getPointType() == PointType.POINT_TYPE_INPUT_CONTROL) {
                    nPointType = 2;
                } else if (pointRecord.getPointType() == PointType.POINT_TYPE_SCREEN) {
                    nPointType = 6;
                }

                GnssObservation gnssCoord = pointRecord.getGnssObservation();
                values.put("PointType", nPointType);
                values.put("DeleteSign", 0);
                values.put("GPSID", strGPSID);
                values.put("EntityID", "");
                values.put("NetConvertType", 0);

                // Records without a GNSS observation get an empty HostIMEI here, and default
                // values for ElevMask (0), StartTime and EndTime (empty) and EpochCount (1).
                values.put("HostIMEI", gnssCoord == null ? "" : gnssCoord.getInstrumentId());
                // 更新 值距离和总距离
                double ds = 0.0;
                double dxyh = 0.0;
                // Leg distances are computed only for smoothed, PPK, continuous and averaged
                // survey points that have a predecessor. Every other point adds 0 but still stores
                // the current totals. The predecessor is the last point that reached the insert,
                // whatever its type: after input point A and smoothed point B, B's leg is measured
                // from A.
                if ((pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_SMOOTH || pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_PPK ||
                        pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_CONTINUUM || pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_AVERAGE)
                        && coordLast != null) {
                    // The call with true feeds the space columns and the call with false the xyh
                    // columns; both totals are running sums over all rows written so far in this
                    // export.
                    ds = NumberParser.calcDistance(coordLast, coord, true);
                    dxyh = NumberParser.calcDistance(coordLast, coord, false);
                }
                distance_sum += ds;
                xyh_distance_sum += dxyh;
                values.put("TotalxyhDis", xyh_distance_sum);
                values.put("LastxyhDis", dxyh);
                values.put("TotalspaceDis", distance_sum);
                values.put("LastspaceDis", ds);

                values.put("ElevMask", (gnssCoord == null) ? 0 : gnssCoord.getElevationMask());

                values.put("StartTime", (gnssCoord == null) ? "" : gnssCoord.getStartTime().toString());
                values.put("EndTime", (gnssCoord == null) ? "" : gnssCoord.getEndTime().toString());

                values.put("EpochCount", (gnssCoord == null) ? 1 : gnssCoord.getEpochCount());

                // ID is not supplied, so SQLite assigns it; the return value is not checked.
                mDatabase.insert("Point", null, values);

                // 保留最后一次处理位置
                coordLast = coord;

                // Stays empty for points without a GPSCoordinate row, so their Stakeout row
                // carries an empty HostIMEI.
                String strStakeoutHostIMEI = "";

                // GNSS 观测信息
                if (gnssCoord != null && nPointType == 1) {
                    strStakeoutHostIMEI = String.valueOf(gnssCoord.getInstrumentId()).replace("'", "''");
                    String strGNSSID = String.valueOf(gnssCoord.getInstrumentId()).replace("'", "''");
                    AdjustmentResult adjustResult = gnssCoord.getAdjustmentResult();

                    // This and the following fragments are comma-separated value lists joined in
                    // the same order as the bracketed column list of the insert, so adding or
                    // moving a column means changing both places. Missing adjustment data is
                    // written as zeros.
                    String strCoordinateAdjust = StringUtils.format("%.16f,%.16f,%.6f,%.6f,%.16f,%.16f,%.6f",
                            gnssCoord.getLatitude(),
                            gnssCoord.getLongitude(),
                            gnssCoord.getAltitude(),
                            gnssCoord.getUndulation(),
                            (adjustResult == null) ? 0.0 : adjustResult.baseChangeCorrection.getLatitude(),
                            (adjustResult == null) ? 0.0 : adjustResult.baseChangeCorrection.getLongitude(),
                            (adjustResult == null) ? 0.0 : adjustResult.baseChangeCorrection.getAltitude());

                    // Satellite counts, precision figures, the quoted position state, the solution
                    // type code and the differential age cut to an int. Local and UTC times are
                    // each written as a quoted date followed by a quoted time with milliseconds.
                    String strCoordinateGNSS = StringUtils.format("%d,%d,%.4f,%.4f,%.4f,%.4f,%.4f,'%s',%d,%d,'%02d-%02d-%02d','%02d:%02d:%02d.%03d','%d-%02d-%02d','%02d:%02d:%02d.%03d'",
                            gnssCoord.getLockedSatelliteCount(),
                            gnssCoord.getTrackedSatelliteCount(),
                            gnssCoord.getHrms(),
                            gnssCoord.getVrms(),
                            gnssCoord.getPdop(),
                            gnssCoord.getHdop(),
                            gnssCoord.getVdop(),
                            String.valueOf(gnssCoord.getPositionState()).replace("'", "''"),
                            gnssCoord.getSolutionType().getValue(),
                            (int) gnssCoord.getAgeOfDiff(),
                            gnssCoord.getLocalTime().getYear(),
                            gnssCoord.getLocalTime().getMonth(),
                            gnssCoord.getLocalTime().getDay(),
                            gnssCoord.getLocalTime().getHour(),
                            gnssCoord.getLocalTime().getMinute(),
                            gnssCoord.getLocalTime().getSecond(),
                            gnssCoord.getLocalTime().getMillisecond(),
                            gnssCoord.getUtcTime().getYear(),
                            gnssCoord.getUtcTime().getMonth(),
                            gnssCoord.getUtcTime().getDay(),
                            gnssCoord.getUtcTime().getHour(),
                            gnssCoord.getUtcTime().getMinute(),
                            gnssCoord.getUtcTime().getSecond(),
                            gnssCoord.getUtcTime().getMillisecond());

                    // Velocity, azimuth and distance to base, all with four decimals.
                    String strCoordinateCompensation = StringUtils.format("%.4f,%.4f,%.4f",
                            gnssCoord.getVelocity(),
                            gnssCoord.getAzimuth(),
                            gnssCoord.getDistanceToBase());

                    // Quoted instrument id, the antenna measure mode code, the measured height and
                    // the phase height.
                    String strInstrument = StringUtils.format("'%s',%d,%.4f,%.4f",
                            strGNSSID,
                            gnssCoord.getAntennaMeasureMode().getCode(),
                            gnssCoord.getAntennaMeasureHeight(),
                            gnssCoord.getPhaseHeight());

                    AntennaInfo antennaData = gnssCoord.getAntenna();

                    // 仪器配置
                    if (antennaNameList.indexOf(gnssCoord.getInstrumentId()) < 0 && !gnssCoord.getInstrumentId().isEmpty()) {
                        antennaNameList.add(gnssCoord.getInstrumentId());
                        String strParamters = "insert into Antenna(ID,Type,H,R,HL1,HL2) values(?,?,?,?,?,?);";
                        mDatabase.execSQL(strParamters, new Object[]{gnssCoord.getInstrumentId(), String.valueOf(antennaData.type),
                                antennaData.height, antennaData.radius, antennaData.phaseHeightL1, antennaData.phaseHeightL2});
                    }

                    tagGnssRefStationItem refStationData = gnssCoord.getRefStation();
                    // The base id text is turned into an integer for the numeric placeholder;
                    // without reference station data all four values are written as 0.
                    String strRefStation =
                            StringUtils.format("%d,%.16f,%.16f,%.16f",
                                    (refStationData == null) ? 0 : NumberParser.parseInt(refStationData.getBaseId()),
                                    (refStationData == null) ? 0.0 : refStationData.getLatitude(),
                                    (refStationData == null) ? 0.0 : refStationData.getLongitude(),
                                    (refStationData == null) ? 0.0 : refStationData.getAltitude());

                    // Compensation type 0, the sensor pitch, roll and azimuth to 16 decimals, then
                    // a run of fixed zero values in the same 16-decimal form.
                    String strRTK = StringUtils.format("%d,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                            0,
                            StringUtils.formatDouble(gnssCoord.getSensorPitch(), 16),
                            StringUtils.formatDouble(gnssCoord.getSensorRoll(), 16),
                            StringUtils.formatDouble(gnssCoord.getSensorAzimuth(), 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16));

                    // Local correction north, east and height; all three are 0 when there is no
                    // adjustment result or it has no correction.
                    tagNEhCoord coordCorrection = (adjustResult == null) ? null : adjustResult.getCorrection();
                    String strLocalParameter = StringUtils.format("%.4f,%.4f,%.4f",
                            (coordCorrection == null) ? 0.0 : coordCorrection.getNorth(),
                            (coordCorrection == null) ? 0.0 : coordCorrection.getEast(),
                            (coordCorrection == null) ? 0.0 : coordCorrection.getHeight());

                    // Record mode code for the GPSCoordinate row. Point types not listed keep 0,
                    // the same value as smoothed points.
                    int nRecordMode = 0;
                    if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_SMOOTH) {
                        nRecordMode = 0;
                    } else if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_CONTROL) {
                        nRecordMode = 1;
                    } else if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_CONTINUUM) {
                        nRecordMode = 3;
                    } else if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_PPK) {
                        nRecordMode = 6;
                    } else if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_BASE) {
                        nRecordMode = -1;
                    }

                    String strBaseSN = String.valueOf(gnssCoord.getBaseSn()).replace("'", "''");

                    // 写入数据库
                    String strSql = StringUtils.format("insert into %s(%s) values(%s);", "GPSCoordinate",
                            "[ID],[Sub_Index],[Sub_Total],[RecordMode],[WGS84Latitude],[WGS84Longitude],[WGS84Altitude],[Undulation],[BaseChangeCorrect_Latitude],[BaseChangeCorrect_Longitude]," +
                                    "[BaseChangeCorrect_Altitude],[Satellite_Locked],[Satellite_Tracked],[HRMS],[VRMS],[PDOP],[HDOP],[VDOP],[Pos_State],[Pos_Type],[Pos_Delay],[LocalDate]," +
                                    "[LocalTime],[UTCDate],[UTCTime],[Velocity],[Direction],[DistancetoBase],[InstrumentID],[Antenna_MeasureMode],[Antenna_MeasureHeight],[Antenna_AntennaHeight]," +
                                    "[Base_ID],[Base_Latitude],[Base_Longitude],[Base_Altitude],[CompensationType],[Pitch],[Roll],[Rot],[GyroX],[GyroY],[GyroZ],[MagneticX],[MagneticY],[MagneticZ]," +
                                    "[Magnetic2X],[Magnetic2Y],[Magnetic2Z],[Yaw],[Yaw2],[CorrectX],[CorrectY],[CorrectH],[BaseChangeCorrect_CorrectX],[BaseChangeCorrect_CorrectY],[BaseChangeCorrect_CorrectH]," +
                                    "[HostIMEI],[NRMS],[ERMS],[Base_SN],[Base_Time],[LBPosType]",
                            StringUtils.format("%s,%d,%d,%d,%s,%s,%s,%s,%s,%s,%s,'%s',%.4f,%.4f,'%s','%s',%d",
                                    "'" + strGPSID + "'",
                                    1,
                                    1,
                                    nRecordMode,
                                    strCoordinateAdjust,
                                    strCoordinateGNSS,
                                    strCoordinateCompensation,
                                    strInstrument,
                                    strRefStation,
                                    strRTK,
                                    strLocalParameter,
                                    strGNSSID,
                                    gnssCoord.getNrms(),
                                    gnssCoord.getErms(),
                                    strBaseSN,
                                    "",
                                    0
                            ));

                    // Any SQL error here goes to the catch below, after this point's Point row has
                    // already been inserted.
                    mDatabase.execSQL(strSql);
                }

                // Stakeout
                if (pointRecord.stakeoutPoint != null) {
                    StakeoutPoint stakeoutPoint = pointRecord.stakeoutPoint;

                    int nPointTypeStakeout = 0;
                    int nWorkMode = 0;
                    // The first code goes into the WorkMode column and nWorkMode into
                    // Sub_WorkMode. The road subtypes all share 15 and differ only in nWorkMode;
                    // types not listed leave both codes at 0.
                    switch (stakeoutPoint.type) {
                        case TYPE_POINT:
                        case TYPE_CATCH_POINT:
                            nPointTypeStakeout = 12;
                            break;

                        case TYPE_ROAD_SKEW_BRIDGE:
                            nPointTypeStakeout = 15;
                            nWorkMode = 5;
                            break;

                        case TYPE_ROAD_TRANSECT:
                        case TYPE_ROAD_TRANSECT_MID:
                            nPointTypeStakeout = 15;
                            nWorkMode = 3;
                            break;

                        case TYPE_ROAD_ASSIST:
                            nPointTypeStakeout = 15;
                            nWorkMode = 8;
                            break;

                        case TYPE_ROAD_CROSS_SECTION:
                            nPointTypeStakeout = 15;
                            nWorkMode = 7;
                            break;

                        case TYPE_ROAD_SKEW_OBJECT:
                            nPointTypeStakeout = 15;
                            nWorkMode = 9;
                            break;

                        case TYPE_LINE:
                        case TYPE_LINE_POINT:
                            nPointTypeStakeout = 13;
                            break;

                        case TYPE_CURVE:
                        case TYPE_CURVE_POINT:
                            nPointTypeStakeout = 14;
                            break;

                        case TYPE_ROAD:
                        case TYPE_ROAD_POINT:
                            nPointTypeStakeout = 15;
                            break;

                        case TYPE_ELECTRIC_LINE:
                            nPointTypeStakeout = 16;
                            break;

                        case TYPE_ELECTRIC_TOWER:
                            nPointTypeStakeout = 17;
                            break;

                        case TYPE_ELECTRIC_ANGLE_BISECTOR:
                            nPointTypeStakeout = 19;
                            break;

                        case TYPE_TRIANGLE:
                            nPointTypeStakeout = 27;
                            break;

                        default:
                            break;
                    }

                    // Doubling the quotes keeps a target name containing ' inside its string
                    // literal.
                    String strTarget = String.valueOf(stakeoutPoint.target).replace("'", "''");
                    // When nWorkMode is 0 the sub-target is empty and the sub-values are 0, so
                    // only the road subtypes that set a work mode carry sub data.
                    String strStakeout = StringUtils.format("'%s',%d,'%s',%.4f,%.4f,%.4f,%.4f,%.4f,%d,'%s',%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%d,'%s'",
                            strGPSID,
                            nPointTypeStakeout,
                            strTarget,
                            stakeoutPoint.dx,
                            stakeoutPoint.dy,
                            stakeoutPoint.dh,
                            stakeoutPoint.mileage,
                            stakeoutPoint.distance,
                            nWorkMode,
                            (nWorkMode == 0) ? "" : strTarget,
                            (nWorkMode == 0) ? 0.0 : stakeoutPoint.subDx,
                            (nWorkMode == 0) ? 0.0 : stakeoutPoint.subDy,
                            (nWorkMode == 0) ? 0.0 : stakeoutPoint.subDh,
                            (nWorkMode == 0) ? 0.0 : stakeoutPoint.subMileage,
                            (nWorkMode == 0) ? 0.0 : stakeoutPoint.subDistance,
                            (nWorkMode == 0) ? 0.0 : stakeoutPoint.subHorizontalDistance,
                            (nWorkMode == 0) ? 0.0 : stakeoutPoint.lineOffset,
                            0,
                            strStakeoutHostIMEI
                    );

                    // ID is given as null so SQLite assigns the key, followed by the assembled
                    // literals in column order.
                    mDatabase.execSQL(StringUtils.format("insert into Stakeout(%s) values(null,%s);",
                            "[ID],[GPSID],[WorkMode],[Target],[Dx],[Dy],[Dh],[Mileage],[Distance],[Sub_WorkMode],[Sub_Target],[Sub_Dx],[Sub_Dy],[Sub_Dh],[Sub_Mileage],[Sub_Distance],[Sub_HorizontalDis],[SublineOffset],[HostIMEI]",
                            strStakeout
                    ));
                }
            } catch (Exception e) {
                // A failure skips the rest of this point only. Rows already inserted for it stay,
                // and the loop goes on to the next id. No explicit transaction is opened, so each
                // insert stands on its own.
                Log.d("debugd", "exportSurpadFile: " + e.toString());
            }

        }

        // Closed before the file is deleted or copied, so the copy sees everything written.
        mDatabase.close();

        // On cancel the file actually written is removed: the temp copy for external targets,
        // otherwise the target file itself.
        if (cancelled) {
            // 删除无用文件
            try {
                File database = new File(databaseName);
                database.delete();
            } catch (Exception e) {

            }
        } else {
            // The names differ only when the temp folder was used, so the finished database is
            // copied to the requested location.
            if (!databaseName.equals(fileName)) {
                FileUtils.copyFile(databaseName, fileName);
            }

            // Scans the final path, never the temp copy.
            AppUtils.notifyFileChanged(fileName);
        }

        // False only after a cancel. Points skipped by the catch above do not change the result.
        return !cancelled;
    }

}
