/*
 * Collects repeated GNSS fixes of one control point in groups, then writes a spreadsheet report
 * that judges whether the point can be used. reset captures the current store condition and clears
 * the records. Each addRecord call names one fix by group letter and point number, reports
 * progress through the callback, and moves the group and point counters on until every group is
 * done and recording stops. setRecordList can instead load a finished list in one step.
 * exportReport needs at least four records and a current working point. It then writes one sheet
 * from top to bottom with a single running row counter, covering project info, coordinate system
 * parameters, base station, reference coordinates, candidate points, per-fix deviations with
 * statistics and a verdict, and per-fix observation and solution tables.
 */
package com.melvilor.survey.record;

import com.example.surveyor.R;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppUtils;
import com.melvilor.base.FileUtils;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.coordconvert.CCoordinateConvert;
import com.melvilor.coordconvert.DatumTransformType;
import com.melvilor.coordconvert.HorizontalTransformType;
import com.melvilor.coordconvert.ItrfType;
import com.melvilor.coordconvert.VerticalTransformType;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagCoordinateSystemParameter;
import com.melvilor.coordconvert.tagCorrectParameter;
import com.melvilor.coordconvert.tagDatumTransformParameter;
import com.melvilor.coordconvert.tagEllipsoidParameter;
import com.melvilor.coordconvert.tagHeightFitParameter;
import com.melvilor.coordconvert.tagHorizontalTransformParameter;
import com.melvilor.coordconvert.tagItrfParameter;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.coordconvert.tagProjectParameter;
import com.melvilor.coordconvert.tagVerticalBalancingParameter;
import com.melvilor.coordconvert.tagVerticalTransformParameter;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.nmeaparse.tagGnssRefStationItem;
import com.melvilor.project.ProjectManager2;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.setting.coordsystem.CoordSystemNames;
import com.melvilor.setting.coordsystem.CoordSystemType;
import com.melvilor.software.settings.BaseStoreCondition;
import com.melvilor.software.settings.SurveyRecordController;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.RecordState;

import framework.gnss.antenna.model.CoordinateInputConfig;
import framework.gnss.antenna.model.tagAntennaHeightFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/*
 * 控制点重复测量记录，并导出控制点检测报告
 */
public class ControlPointReportWriter extends BaseRecord {

    //数据存储参数
    private RecordSettings    m_recordSettings  = null;                //记录存储参数

    /**
     * Zero-based group counter. addRecord turns it into the letter of a fix name ('a' for 0, 'b'
     * for 1), advances it each time a group fills up, and stops recording once it reaches
     * groupCount.
     */
    int      m_nRepeatGroupIndex = 0;               // 当前组索引
    /**
     * Zero-based position inside the current group before a fix is added. addRecord prints it plus
     * one in the fix name, then increments it, and sets it back to 0 when it reaches pointCount.
     */
    int      m_nRepeatPointIndex = 0;               // 当前点组内索引
    /**
     * Within this class it is only written: reset sets it to zero, and so does addRecord each time
     * a new group begins.
     */
    int      m_nRepeatFixWaitSecond = 0;
    /**
     * Within this class it is only set to zero, by reset.
     */
    int      m_nRepeatIntervalSecond = 0;

    //点重复测量计时基准
    long      m_dwRepeatPointWaitStartTime     = 0L;
    /**
     * Both wait start times hold System.currentTimeMillis values in milliseconds. reset stamps
     * them with the moment of the reset, and this class writes them nowhere else.
     */
    long      m_dwRepeatGroupWaitStartTime     = 0L;

    /**
     * Writes the whole report and returns true only when the sheet was built without an exception
     * reaching the catch. It returns false at once when there are fewer than four records or no
     * current working point. Every row is placed by the single counter nRow, which each block
     * advances after writing. Inserting a row anywhere therefore shifts everything below it, along
     * with every row range computed from nRow. Columns run from 0 to 7.
     */
    public boolean exportReport(String strFileName) {
        // Both preconditions are checked before any file is touched, so a rejected call creates
        // nothing. The four-record minimum is counted on m_vectorRecord, while the tables below
        // iterate the lists from getRecordList and selectNearestPoints.
        if ((m_vectorRecord.size() < 4) || (null == m_solutionCurrentWorkingPoint)) {
            return false;
        }

        {
            // The lat/lon format, the bearing format and the length unit are read once from the
            // project, so every cell in one report uses the same settings. Lengths stored in
            // meters pass through unitLengh.convertFromMeters before printing. The deviation
            // columns further down instead print millimeters directly.
            AngleFormat angleFormatLatLon = ProjectManager2.getInstance().getLatLonFormat();
            AngleFormat angleFormatBearing = ProjectManager2.getInstance().getAngleFormat();
            UnitType unitLengh = ProjectManager2.getInstance().getLengthUnit();

            //设置表格样式
            j.r.i_2 cellFormatInfo = null;
            // Four cell formats are built here and shared by every cell: cellFormatInfo for
            // section titles, cellFormatTitle for column headers, cellFormatField for values, and
            // cellFormatTitle1 for the report title and the final verdict.
            j.r.i_2 cellFormatTitle = null;
            j.r.i_2 cellFormatField = null;
            j.r.i_2 cellFormatTitle1 = null;
            // If any call in this block throws, the catch only prints the trace and the export
            // continues. Any format not yet assigned stays null for the cells that use it.
            try {
                // cellFormatInfo and cellFormatTitle are built from identical font arguments and
                // the same W call. They differ only in the a0 call that cellFormatInfo also
                // receives.
                j.r.j_2 cellFont = new j.r.j_2(j.r.j_2.p, 10, j.r.j_2.r);
                cellFormatInfo = new j.r.i_2(cellFont);
                cellFormatInfo.W(j.p.a.e);
                cellFormatInfo.a0(j.p.e_2.o);

                cellFont = new j.r.j_2(j.r.j_2.p, 10, j.r.j_2.r);
                cellFormatTitle = new j.r.i_2(cellFont);
                cellFormatTitle.W(j.p.a.e);

                // The font for cellFormatField leaves out the third constructor argument that the
                // two formats above use.
                j.r.j_2 cellFont0 = new j.r.j_2(j.r.j_2.p, 10);
                cellFormatField = new j.r.i_2(cellFont0);
                cellFormatField.W(j.p.a.e);

                // cellFormatTitle1 passes 12 where the others pass 10, and its font also gets the
                // z call, which sets the report title and the verdict apart from the other rows.
                j.r.j_2 cellFont1 = new j.r.j_2(j.r.j_2.p, 12);
                cellFont1.z(j.p.e_2.h);
                cellFormatTitle1 = new j.r.i_2(cellFont1);
                cellFormatTitle1.W(j.p.a.e);
                cellFormatTitle1.a0(j.p.e_2.o);
            } catch (j.r.n_2 e) {
                e.printStackTrace();
            }

            // strFileName1 is the path actually written. It equals strFileName unless the target
            // is on external storage, and that equality decides the copy at the end of the method.
            String strFileName1 = strFileName;

            // 先写入项目临时目录，完成后再复制到目标位置
            if(FileUtils.isRestrictedPath(strFileName1)) {
                // The redirected path keeps only the file name of the target. A target ending in
                // report.xls is therefore written as report.xls inside the project temp path, and
                // two external targets with the same name share one temporary file.
                strFileName1 = ProjectManager2.getInstance().getTempPath() + "/" + (new File(strFileName1)).getName();

                File file = new File(strFileName1);
                // A temporary file left from an earlier export is deleted, so the file is created
                // fresh at the createNewFile call below.
                if(file.exists())
                {
                    file.delete();
                }
            }

            //创建文件
            j.r.m_2 workbook = null;
            try {
                j.m_2 siFormat = new j.m_2();
                siFormat.z(SystemConfig.getInstance().getTextEncodingForUse());

                //一个excel文档
                File fileSheet = new File(strFileName1);
                // The file is created empty when it is missing. A false return from createNewFile
                // is ignored, while an IOException reaches the catch below and makes the method
                // return false.
                if(!fileSheet.exists())
                {
                    fileSheet.createNewFile();
                }

                // workbook stays null if this line throws, and the finally block checks for that
                // before its cleanup call.
                workbook = j.l_2.d(fileSheet);

                // nRow is the zero-based index of the next row to write. It only ever grows, and
                // its final value is the row count that the row loop near the end covers.
                int nRow = 0;

                //一个sheet
                j.r.l_2 sheet = workbook.d("ControlPointReport", 0);

                //本sheet的第一行第一列写入标题
                String strTitle = AppUtils.getString(R.string.string_gps_control_point_report);
                // The title is the localized report name followed by the record title in
                // parentheses, so a record title T1 gives the localized name followed by (T1).
                strTitle += "(" + getRecordTitle() + ")";
                // Row 0, column 0 holds the report title in cellFormatTitle1.
                j.r.d_2 titleCell = new j.r.d_2(0, nRow, strTitle, cellFormatTitle1);
                sheet.b(titleCell);

                // The range given for the title row, columns 0 to 7, matches the eight columns
                // used by the record and observation tables at the end.
                sheet.d(0, nRow, 7, nRow);
                // The two increments leave row 1 empty as a spacer, so the info section starts at
                // row 2.
                nRow++;
                nRow++;

                // Section title rows use cellFormatInfo. The label/value rows below put a
                // localized label in column 0 and its value in column 1.
                String strInfo = AppUtils.getString(R.string.label_info);
                titleCell = new j.r.d_2(0, nRow, strInfo, cellFormatInfo);
                sheet.b(titleCell);

                // The info title passes columns 0 to 1, the two columns used by the label/value
                // rows that follow.
                sheet.d(0, nRow, 1, nRow);
                nRow++;

                String strProjectName = AppUtils.getString(R.string.label_project_name);
                // Each info row follows one pattern: label in column 0, value in column 1, then
                // nRow advances by one.
                j.r.d_2 labelCell = new j.r.d_2(0, nRow, strProjectName, cellFormatField);
                sheet.b(labelCell);
                // The project name is wrapped in parentheses, so a project named P1 prints as
                // (P1).
                String strProjectNAme1 = StringUtils.format("(%s)",
                        ProjectManager2.getInstance().getProjectName());
                labelCell = new j.r.d_2(1, nRow, strProjectNAme1, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strOperator = AppUtils.getString(R.string.label_operator);
                labelCell = new j.r.d_2(0, nRow, strOperator, cellFormatField);
                sheet.b(labelCell);
                String strOperator1 = ProjectManager2.getInstance().getOperator();
                labelCell = new j.r.d_2(1, nRow, strOperator1, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strDevice = AppUtils.getString(R.string.string_instrument_serial_no);
                labelCell = new j.r.d_2(0, nRow, strDevice, cellFormatField);
                sheet.b(labelCell);
                // The instrument serial number is taken from the working point itself.
                String strDevice1 = m_solutionCurrentWorkingPoint.getSerialNumber();
                labelCell = new j.r.d_2(1, nRow, strDevice1, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strTime = AppUtils.getString(R.string.label_report_time);
                labelCell = new j.r.d_2(0, nRow, strTime, cellFormatField);
                sheet.b(labelCell);
                // The report time is the device clock at the moment of export, formatted as
                // year-month-day hour:minute:second. It is unrelated to the observation times
                // below.
                String strTime1 = StringUtils.formatDate("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime());
                labelCell = new j.r.d_2(1, nRow, strTime1, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                // The start and end times of the working point drive the duration row and the two
                // time rows after it.
                tagDateTime tStartTime = m_solutionCurrentWorkingPoint.getStartTime();
                tagDateTime tEndTime = m_solutionCurrentWorkingPoint.getEndTime();
                // Start and end are reduced to seconds of the day, and one second is subtracted
                // from the start so the duration counts both ends. For example, 10:00:00 to
                // 10:00:59 gives 35999 and 36059, a duration of 60. Dates are ignored, so only the
                // time of day counts.
                int nStarTime = tStartTime.getHour() * 3600 + tStartTime.getMinute() * 60 + tStartTime.getSecond() - 1;
                int nEndTime = tEndTime.getHour() * 3600 + tEndTime.getMinute() * 60 + tEndTime.getSecond();
                // 跨天观测
                if (nStarTime > nEndTime) {
                    nEndTime += (24 * 3600);
                }

                // The duration label is the localized observation time word with an (S) suffix.
                // The value next to it is a whole number of seconds.
                String strTime2 = StringUtils.format("%s(S)", AppUtils.getString(R.string.string_observation_time));
                labelCell = new j.r.d_2(0, nRow, strTime2, cellFormatField);
                sheet.b(labelCell);
                String strTime3 = StringUtils.valueOf(nEndTime - nStarTime);
                labelCell = new j.r.d_2(1, nRow, strTime3, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strTime4 = AppUtils.getString(R.string.string_adjust_station_refresh_start_time);
                labelCell = new j.r.d_2(0, nRow, strTime4, cellFormatField);
                sheet.b(labelCell);
                // Start and end are printed through tagDateTime.toString, so their layout comes
                // from that type, not from the pattern used for the report time.
                String strTime5 = tStartTime.toString();
                labelCell = new j.r.d_2(1, nRow, strTime5, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strTime6 = AppUtils.getString(R.string.string_adjust_station_refresh_end_time);
                labelCell = new j.r.d_2(0, nRow, strTime6, cellFormatField);
                sheet.b(labelCell);
                String strTime7 = tEndTime.toString();
                labelCell = new j.r.d_2(1, nRow, strTime7, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                // The antenna model of the working point feeds both the antenna type row and the
                // antenna height calculation below.
                tagAntennaHeightFormat antennaFormat = m_solutionCurrentWorkingPoint.antenna;
                String strType8 = AppUtils.getString(R.string.label_antenna_type);
                labelCell = new j.r.d_2(0, nRow, strType8, cellFormatField);
                sheet.b(labelCell);
                String strType9 = antennaFormat.name;
                labelCell = new j.r.d_2(1, nRow, strType9, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                // Height labels append the project unit symbol in parentheses, so the localized
                // word is followed by (m) when the symbol is m.
                String strType10 = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.label_point_detail_measuring_height), unitLengh.getSymbol());
                labelCell = new j.r.d_2(0, nRow, strType10, cellFormatField);
                sheet.b(labelCell);
                String strType11 = StringUtils.formatDouble(m_solutionCurrentWorkingPoint.getMeasuredHeight());
                labelCell = new j.r.d_2(1, nRow, strType11, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                // A temporary CoordinateInputConfig is filled with the antenna, the measured
                // height and the measure type, so its getAntennaHeight works from those three
                // values of this point. All three setters must run before the getter is called.
                CoordinateInputConfig addInfoShift = new CoordinateInputConfig();
                addInfoShift.setAntenna(antennaFormat);
                addInfoShift.setMeasuredHeight(m_solutionCurrentWorkingPoint.getMeasuredHeight());
                addInfoShift.setMeasureType(m_solutionCurrentWorkingPoint.getMeasureType());
                String strType12 = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_antenna_height), unitLengh.getSymbol());
                labelCell = new j.r.d_2(0, nRow, strType12, cellFormatField);
                sheet.b(labelCell);
                // The derived antenna height is shown directly below the measured height so the
                // two can be compared.
                String strType13 = StringUtils.formatDouble(addInfoShift.getAntennaHeight());
                labelCell = new j.r.d_2(1, nRow, strType13, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strType14 = AppUtils.getString(R.string.label_point_detail_measuring_type);
                labelCell = new j.r.d_2(0, nRow, strType14, cellFormatField);
                sheet.b(labelCell);
                // The measure type is printed by its display name. It is the same type that went
                // into the antenna height calculation above.
                String strType15 = m_solutionCurrentWorkingPoint.getMeasureType().getDisplayName();
                labelCell = new j.r.d_2(1, nRow, strType15, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                // An empty spacer row separates the info block from the coordinate system block.
                nRow++;

                // When the working point carries no coordinate system parameters, the whole
                // parameter block is skipped. In that case the base station conversion below falls
                // back to the global CoordSystemManager.
                tagCoordinateSystemParameter sysParameter = m_solutionCurrentWorkingPoint.getCoordinateSystemParameter();
                if (null != sysParameter) {
                    String strSysParamTitle = AppUtils.getString(R.string.title_coordinate_system_parameter);
                    titleCell = new j.r.d_2(0, nRow, strSysParamTitle, cellFormatInfo);
                    sheet.b(titleCell);
                    // This section title passes columns 0 to 2. Parameter rows use three columns:
                    // group name in column 0, field label in column 1 and value in column 2.
                    sheet.d(0, nRow, 2, nRow);
                    nRow++;

                    String strSys = AppUtils.getString(R.string.string_coordinate_system_name);
                    labelCell = new j.r.d_2(0, nRow, strSys, cellFormatField);
                    sheet.b(labelCell);
                    String strSys1 = sysParameter.getName();
                    labelCell = new j.r.d_2(1, nRow, strSys1, cellFormatField);
                    sheet.b(labelCell);
                    // The system name row passes columns 1 to 2, because that row has no separate
                    // field label.
                    sheet.d(1, nRow, 2, nRow);
                    nRow++;

                    // The ellipsoid, projection and transform parameters are all read from
                    // sysParameter, so they describe the system stored with the working point.
                    tagEllipsoidParameter ellipParam = sysParameter.getEllipsoidParameter();
                    String strEll = AppUtils.getString(R.string.title_ellipsoid_param);
                    labelCell = new j.r.d_2(0, nRow, strEll, cellFormatField);
                    sheet.b(labelCell);
                    String strEll1 = AppUtils.getString(R.string.string_ellipsoid_name);
                    labelCell = new j.r.d_2(1, nRow, strEll1, cellFormatField);
                    sheet.b(labelCell);
                    String strEll11 = ellipParam.getName();
                    labelCell = new j.r.d_2(2, nRow, strEll11, cellFormatField);
                    sheet.b(labelCell);
                    // The range here, column 0 from nRow to nRow+2, covers the three ellipsoid
                    // rows: name, semi-major axis and inverse flattening. Later groups pass
                    // similar ranges computed from their own row counts, so adding or removing a
                    // row inside a group also means changing its range.
                    sheet.d(0, nRow, 0, nRow + 2);
                    nRow++;
                    // Length labels throughout this block append the project unit symbol, matching
                    // the converted values beside them.
                    String strEll2 = StringUtils.format("%s(%s)",
                            AppUtils.getString(R.string.string_ellipsoid_axis), unitLengh.getSymbol());
                    labelCell = new j.r.d_2(1, nRow, strEll2, cellFormatField);
                    sheet.b(labelCell);
                    // The semi-major axis is a length, so it is converted and formatted with
                    // precision argument 5. Inverse flattening has no unit and is formatted with
                    // precision argument 12, without conversion.
                    String strEll21 = StringUtils.formatDouble(unitLengh.convertFromMeters(ellipParam.getSemiMajorAxis()), 5, true);
                    labelCell = new j.r.d_2(2, nRow, strEll21, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;
                    String strEll3 = AppUtils.getString(R.string.string_ellipsoid_1_f);
                    labelCell = new j.r.d_2(1, nRow, strEll3, cellFormatField);
                    sheet.b(labelCell);
                    String strEll31 = StringUtils.formatDouble(ellipParam.getInverseFlattening(), 12, true);
                    labelCell = new j.r.d_2(2, nRow, strEll31, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    // The projection group begins on the row right after the ellipsoid rows, with
                    // the projection type name in column 2.
                    tagProjectParameter projParam = sysParameter.getProjectParameter();
                    String strProj = AppUtils.getString(R.string.title_project_param);
                    labelCell = new j.r.d_2(0, nRow, strProj, cellFormatField);
                    sheet.b(labelCell);
                    String strProj0 = AppUtils.getString(R.string.string_projection_type);
                    labelCell = new j.r.d_2(1, nRow, strProj0, cellFormatField);
                    sheet.b(labelCell);
                    // The projection type is printed by its display name from CoordSystemNames.
                    // The same type then selects both the range length and the extra rows in the
                    // two switch statements below.
                    String strProj01 = CoordSystemNames.getProjectionTypeName(projParam.getProjectionType());
                    labelCell = new j.r.d_2(2, nRow, strProj01, cellFormatField);
                    sheet.b(labelCell);

                    //中央经线
                    String strProj1 = angleFormatLatLon.format(projParam.getCentralMeridian(), AngleFormat.TYPE_LONGITUDE, 6, true);
                    //基准纬度
                    String strProj2 = angleFormatLatLon.format(projParam.getOriginLatitude(), AngleFormat.TYPE_LATITUDE, 6, true);
                    //标准纬度1
                    String strProj3 = angleFormatLatLon.format(projParam.getParallel1(), AngleFormat.TYPE_LATITUDE, 6, true);
                    //标准纬度2
                    String strProj4 = angleFormatLatLon.format(projParam.getParallel2(), AngleFormat.TYPE_LATITUDE, 6, true);
                    //格网角
                    String strProj5 = angleFormatBearing.format(projParam.getGridAngle(), AngleFormat.TYPE_AZIMUTH, 6, true);
                    //方位角
                    String strProj6 = angleFormatBearing.format(projParam.getAzimuth(), AngleFormat.TYPE_AZIMUTH, 6, true);
                    // The six angle strings above are formatted once, with precision argument 6,
                    // because the common rows and several switch cases print the same values.
                    // Latitude and longitude use the lat/lon format, while grid angle and azimuth
                    // use the bearing format. nMergeRow then holds, per projection type, how many
                    // rows below the projection type row the column 0 range reaches.
                    int nMergeRow = 0;

                    // 投影参数附加行数
                    switch (projParam.getProjectionType()) {
                        case PROJECTION_TYPE_LAMBERT_AZIMUTHAL:
                        case PROJECTION_TYPE_UTM:
                        case PROJECTION_TYPE_TRANSVERSE_MERCATOR:
                        case PROJECTION_TYPE_MERCATOR1SP:
                        case PROJECTION_TYPE_POST_GAUSS:
                            nMergeRow = 5;
                            break;
                        case PROJECTION_TYPE_OBL_MERCATOR_AXIS:
                        case PROJECTION_TYPE_OBL_MERCATOR_POINTS:
                            nMergeRow = 7;
                            break;
                        case PROJECTION_TYPE_MERCATOR:
                            nMergeRow = 2;
                            break;
                        // The 3 and 6 degree Gauss types get 0, which skips the range call
                        // entirely.
                        case PROJECTION_TYPE_3_DEGREE_GAUSS:
                        case PROJECTION_TYPE_6_DEGREE_GAUSS:
                            nMergeRow = 0;
                            break;

                        default:
                            nMergeRow = 6;
                            break;
                    }

                    String strProj7;
                    // A positive count gives a column 0 range from nRow to nRow+nMergeRow. For
                    // example, UTM with nMergeRow 5 covers six rows starting at the projection
                    // type row.
                    if(nMergeRow > 0) {
                        sheet.d(0, nRow, 0, nRow + nMergeRow);
                    }

                    // From here every projection type, including the 3 and 6 degree Gauss types,
                    // gets the same eleven rows: central meridian, false northing, false easting,
                    // scale, projection height, reference longitude, reference latitude, two
                    // standard parallels, grid angle and azimuth. The second switch below then
                    // appends more rows chosen by type.
                    nRow++;
                    strProj = AppUtils.getString(R.string.string_projection_central_meridian);
                    labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                    sheet.b(labelCell);
                    // The central meridian string strProj1 is used again as the reference
                    // longitude value a few rows down.
                    labelCell = new j.r.d_2(2, nRow, strProj1, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                    labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                    sheet.b(labelCell);
                    // False northing and false easting are lengths, so they are converted to the
                    // project unit and printed with formatNumber.
                    strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                    labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                    labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                    sheet.b(labelCell);
                    strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                    labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    strProj = AppUtils.getString(R.string.string_projection_scale);
                    labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                    sheet.b(labelCell);
                    // The scale factor has no unit, so it goes to formatFixed with 10 decimals and
                    // no conversion.
                    strProj7 = StringUtils.formatDouble(projParam.getScale(), 10);
                    labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_projection_height), unitLengh.getSymbol());
                    labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                    sheet.b(labelCell);
                    // Projection height is converted to the project unit and formatted with 6
                    // fixed decimals.
                    strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getProjectionHeight()), 6);
                    labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    strProj = AppUtils.getString(R.string.string_projection_reference_longitude);
                    labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                    sheet.b(labelCell);
                    // Reference longitude reuses strProj1, the central meridian string, so both
                    // rows always show the same text.
                    labelCell = new j.r.d_2(2, nRow, strProj1, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                    labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                    sheet.b(labelCell);
                    labelCell = new j.r.d_2(2, nRow, strProj2, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    // Parallel 1 and parallel 2 print strProj3 and strProj4, both formatted as
                    // latitudes.
                    strProj = AppUtils.getString(R.string.string_projection_parallel1);
                    labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                    sheet.b(labelCell);
                    labelCell = new j.r.d_2(2, nRow, strProj3, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    strProj = AppUtils.getString(R.string.string_projection_parallel2);
                    labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                    sheet.b(labelCell);
                    labelCell = new j.r.d_2(2, nRow, strProj4, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    // Grid angle and azimuth print strProj5 and strProj6, which use the bearing
                    // format.
                    strProj = AppUtils.getString(R.string.string_projection_grid_angle);
                    labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                    sheet.b(labelCell);
                    labelCell = new j.r.d_2(2, nRow, strProj5, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    strProj = AppUtils.getString(R.string.string_projection_azimuth);
                    labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                    sheet.b(labelCell);
                    labelCell = new j.r.d_2(2, nRow, strProj6, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    // The second switch appends type-specific rows after the common ones, reusing
                    // the angle strings and strProj7. The 3 and 6 degree Gauss types append
                    // nothing, and types not listed fall to the default case.
                    switch (projParam.getProjectionType()) {
                        // Lambert has no case in the first switch, so its count there came from
                        // the default, 6. Here it appends six rows: false northing, false easting,
                        // reference longitude, reference latitude and both parallels.
                        case PROJECTION_TYPE_LAMBERT: {
                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_longitude);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj1, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj2, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_parallel1);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj3, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_parallel2);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj4, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;
                        }
                        break;

                        // Lambert azimuthal appends five rows: false northing, false easting,
                        // scale, reference longitude and reference latitude.
                        case PROJECTION_TYPE_LAMBERT_AZIMUTHAL: {
                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_scale);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(projParam.getScale(), 10);
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_longitude);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj1, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj2, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;
                        }
                        break;

                        // The axis form of oblique Mercator appends seven rows, ending with grid
                        // angle and azimuth. The points form further down also appends seven rows,
                        // but with a single parallel in place of the grid angle.
                        case PROJECTION_TYPE_OBL_MERCATOR_AXIS: {
                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_scale);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(projParam.getScale(), 10);
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_longitude);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj1, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj2, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_grid_angle);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj5, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_azimuth);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj6, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;
                        }
                        break;

                        // Gauss and inclined Gauss share one six-row case: central meridian, false
                        // northing, false easting, scale, projection height and reference
                        // latitude. Its projection height goes to formatFixed with 4 decimals.
                        case PROJECTION_TYPE_GAUSS:
                        case PROJECTION_TYPE_GAUSS_INCLINE: {
                            strProj = AppUtils.getString(R.string.string_projection_central_meridian);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj1, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_scale);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(projParam.getScale(), 10);
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_projection_height);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(projParam.getProjectionHeight(), 4);
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj2, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;
                        }
                        break;

                        // UTM, transverse Mercator and Mercator 1SP share a five-row case: central
                        // meridian, false northing, false easting, scale and reference latitude.
                        case PROJECTION_TYPE_UTM:
                        case PROJECTION_TYPE_TRANSVERSE_MERCATOR:
                        case PROJECTION_TYPE_MERCATOR1SP: {
                            strProj = AppUtils.getString(R.string.string_projection_central_meridian);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj1, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_scale);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(projParam.getScale(), 10);
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj2, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;
                        }
                        break;

                        // Plain Mercator appends only central meridian and false northing.
                        case PROJECTION_TYPE_MERCATOR: {
                            strProj = AppUtils.getString(R.string.string_projection_central_meridian);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj1, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;
                        }
                        break;

                        // Post Gauss appends five rows, including a converted projection height
                        // with 6 fixed decimals, but no scale row.
                        case PROJECTION_TYPE_POST_GAUSS: {
                            strProj = AppUtils.getString(R.string.string_projection_central_meridian);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj1, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_projection_height), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getProjectionHeight()), 6);
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj2, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;
                        }
                        break;

                        // Oblique Mercator by points appends seven rows: false northing, false
                        // easting, scale, reference longitude, reference latitude, parallel and
                        // azimuth.
                        case PROJECTION_TYPE_OBL_MERCATOR_POINTS: {
                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_scale);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(projParam.getScale(), 10);
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_longitude);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj1, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj2, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            // The single parallel row prints strProj3, the value from
                            // getParallel1.
                            strProj = AppUtils.getString(R.string.string_projection_parallel);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj3, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_azimuth);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj6, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;
                        }
                        break;

                        // No rows are appended for the 3 and 6 degree Gauss types, matching their
                        // count of 0 in the first switch.
                        case PROJECTION_TYPE_3_DEGREE_GAUSS:
                        case PROJECTION_TYPE_6_DEGREE_GAUSS:
                            break;

                        // Any projection type not named in either switch appends six rows: the
                        // post Gauss set plus the scale.
                        default: {
                            strProj = AppUtils.getString(R.string.string_projection_central_meridian);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj1, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_scale);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(projParam.getScale(), 10);
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_projection_height), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getProjectionHeight()), 6);
                            labelCell = new j.r.d_2(2, nRow, strProj7, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                            labelCell = new j.r.d_2(1, nRow, strProj, cellFormatField);
                            sheet.b(labelCell);
                            labelCell = new j.r.d_2(2, nRow, strProj2, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;
                        }
                        break;
                    }

                    // The ITRF group is written only when a frame type other than TYPE_ITRF_NULL
                    // is set. Its rows are the frame type, the epoch and, when velocities are
                    // used, Vx, Vy and Vz.
                    tagItrfParameter itrfParam = sysParameter.getItrfParameter();
                    // With TYPE_ITRF_NULL none of the ITRF rows are written and nRow does not
                    // move.
                    if(itrfParam.getItrfType() != ItrfType.TYPE_ITRF_NULL) {
                        String strType = CoordSystemNames.getItrfTypeName(itrfParam.getItrfType());
                        // bEphemoris mirrors isUseVelocity. It controls both the range length and
                        // whether the three velocity rows follow.
                        boolean bEphemoris = itrfParam.isVelocityEnabled();

                        String strItrf0 = AppUtils.getString(R.string.title_itrf_param);
                        labelCell = new j.r.d_2(0, nRow, strItrf0, cellFormatField);
                        sheet.b(labelCell);
                        String strItrf1 = AppUtils.getString(R.string.label_itrf_type);
                        labelCell = new j.r.d_2(1, nRow, strItrf1, cellFormatField);
                        sheet.b(labelCell);
                        labelCell = new j.r.d_2(2, nRow, strType, cellFormatField);
                        sheet.b(labelCell);

                        // The range length follows the row count: five rows with velocities (nRow
                        // to nRow+4), two rows without (nRow to nRow+1).
                        sheet.d(0, nRow, 0, bEphemoris ? (nRow + 4) : (nRow + 1));

                        nRow++;
                        String strItrf2 = AppUtils.getString(R.string.label_src_ellipsoid_itrf_eph);
                        labelCell = new j.r.d_2(1, nRow, strItrf2, cellFormatField);
                        sheet.b(labelCell);
                        // The epoch is printed with formatNumber exactly as stored.
                        String strItrf21 = StringUtils.formatDouble(itrfParam.getEpoch());
                        labelCell = new j.r.d_2(2, nRow, strItrf21, cellFormatField);
                        sheet.b(labelCell);
                        nRow++;

                        if(bEphemoris) {
                            // The velocity labels are fixed text in millimeters, and the values
                            // are printed as stored, without the project length unit.
                            String strItrf3 = "Vx(mm)";
                            labelCell = new j.r.d_2(1, nRow, strItrf3, cellFormatField);
                            sheet.b(labelCell);
                            String strItrf31 = StringUtils.formatDouble(itrfParam.getVx());
                            labelCell = new j.r.d_2(2, nRow, strItrf31, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strItrf3 = "Vy(mm)";
                            labelCell = new j.r.d_2(1, nRow, strItrf3, cellFormatField);
                            sheet.b(labelCell);
                            strItrf31 = StringUtils.formatDouble(itrfParam.getVy());
                            labelCell = new j.r.d_2(2, nRow, strItrf31, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            strItrf3 = "Vz(mm)";
                            labelCell = new j.r.d_2(1, nRow, strItrf3, cellFormatField);
                            sheet.b(labelCell);
                            strItrf31 = StringUtils.formatDouble(itrfParam.getVz());
                            labelCell = new j.r.d_2(2, nRow, strItrf31, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;
                        }
                    }

                    // The datum group is skipped for TYPE_DATUM_NULL. Otherwise it prints the
                    // method name, three translations and, depending on the method, rotations with
                    // scale and the origin coordinates.
                    tagDatumTransformParameter datumTransformParam = sysParameter.getDatumTransformParameter();
                    if(datumTransformParam.getDatumType() != DatumTransformType.TYPE_DATUM_NULL) {
                        // The datum method name comes from CoordSystemNames and is printed in
                        // column 2, beside the seven-parameter mode label.
                        String strType = CoordSystemNames.getDatumTypeName(datumTransformParam.getDatumType());

                        String strTitle7p = AppUtils.getString(R.string.title_coord_system_datum_convert);
                        labelCell = new j.r.d_2(0, nRow, strTitle7p, cellFormatField);
                        sheet.b(labelCell);
                        String strType7p = AppUtils.getString(R.string.string_seven_parameter_mode);
                        labelCell = new j.r.d_2(1, nRow, strType7p, cellFormatField);
                        sheet.b(labelCell);
                        labelCell = new j.r.d_2(2, nRow, strType, cellFormatField);
                        sheet.b(labelCell);

                        // nDatumMergeRow picks the column 0 range length by method. It is 8 by
                        // default, 4 for Molodensky, which prints no rotations or scale, and 11
                        // for the Bursa and Helmert origin forms, which add three origin rows.
                        int nDatumMergeRow = 8;
                        if(datumTransformParam.getDatumType() == DatumTransformType.TYPE_DATUM_MOLODENSKY) {
                            nDatumMergeRow = 4;
                        }
                        else if(datumTransformParam.getDatumType() == DatumTransformType.TYPE_DATUM_BURSA_ORIGIN
                                || datumTransformParam.getDatumType() == DatumTransformType.TYPE_DATUM_HELMERT_ORIGIN) {
                            nDatumMergeRow = 11;
                        }

                        // The range starts at the method row and runs nDatumMergeRow rows further
                        // down column 0.
                        sheet.d(0, nRow, 0, nRow + nDatumMergeRow);

                        nRow++;
                        // Each translation row puts a label with the unit symbol in column 1 and
                        // the converted value in column 2.
                        String strType7p_dx = StringUtils.format("%s(%s)",
                                AppUtils.getString(R.string.string_seven_parameter_dx), unitLengh.getSymbol());
                        labelCell = new j.r.d_2(1, nRow, strType7p_dx, cellFormatField);
                        sheet.b(labelCell);
                        // Translations are lengths, converted from meters and formatted with
                        // precision argument 6.
                        String strType7p_dx0 = StringUtils.formatDouble(unitLengh.convertFromMeters(datumTransformParam.getDx()), 6, true);
                        labelCell = new j.r.d_2(2, nRow, strType7p_dx0, cellFormatField);
                        sheet.b(labelCell);
                        nRow++;

                        String strType7p_dy = StringUtils.format("%s(%s)",
                                AppUtils.getString(R.string.string_seven_parameter_dy), unitLengh.getSymbol());
                        labelCell = new j.r.d_2(1, nRow, strType7p_dy, cellFormatField);
                        sheet.b(labelCell);
                        String strType7p_dy0 = StringUtils.formatDouble(unitLengh.convertFromMeters(datumTransformParam.getDy()), 6, true);
                        labelCell = new j.r.d_2(2, nRow, strType7p_dy0, cellFormatField);
                        sheet.b(labelCell);
                        nRow++;

                        String strType7p_dz = StringUtils.format("%s(%s)",
                                AppUtils.getString(R.string.string_seven_parameter_dz), unitLengh.getSymbol());
                        labelCell = new j.r.d_2(1, nRow, strType7p_dz, cellFormatField);
                        sheet.b(labelCell);
                        String strType7p_dz0 = StringUtils.formatDouble(unitLengh.convertFromMeters(datumTransformParam.getDz()), 6, true);
                        labelCell = new j.r.d_2(2, nRow, strType7p_dz0, cellFormatField);
                        sheet.b(labelCell);
                        nRow++;

                        // The NULL test repeats the enclosing check, so inside this block only
                        // Molodensky skips the rotation and scale rows.
                        if(datumTransformParam.getDatumType() != DatumTransformType.TYPE_DATUM_MOLODENSKY && datumTransformParam.getDatumType() != DatumTransformType.TYPE_DATUM_NULL) {
                            String strType7p_rx = AppUtils.getString(R.string.string_seven_parameter_rx);
                            labelCell = new j.r.d_2(1, nRow, strType7p_rx, cellFormatField);
                            sheet.b(labelCell);
                            // Rotations are multiplied by 3600 before formatting, so a stored
                            // 0.0001 becomes 0.36. The labels carry their own text from resources.
                            String strType7p_rx0 = StringUtils.formatDouble(datumTransformParam.getRx() * 3600.0, 6, true);
                            labelCell = new j.r.d_2(2, nRow, strType7p_rx0, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            String strType7p_ry = AppUtils.getString(R.string.string_seven_parameter_ry);
                            labelCell = new j.r.d_2(1, nRow, strType7p_ry, cellFormatField);
                            sheet.b(labelCell);
                            String strType7p_ry0 = StringUtils.formatDouble(datumTransformParam.getRy() * 3600.0, 6, true);
                            labelCell = new j.r.d_2(2, nRow, strType7p_ry0, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            String strType7p_rz = AppUtils.getString(R.string.string_seven_parameter_rz);
                            labelCell = new j.r.d_2(1, nRow, strType7p_rz, cellFormatField);
                            sheet.b(labelCell);
                            String strType7p_rz0 = StringUtils.formatDouble(datumTransformParam.getRz() * 3600.0, 6, true);
                            labelCell = new j.r.d_2(2, nRow, strType7p_rz0, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            String strType7p_scalep = AppUtils.getString(R.string.string_seven_parameter_k);
                            labelCell = new j.r.d_2(1, nRow, strType7p_scalep, cellFormatField);
                            sheet.b(labelCell);
                            // The scale is multiplied by one million before formatting, so a
                            // stored 2.5E-6 becomes 2.5.
                            String strType7p_scalep0 = StringUtils.formatDouble(datumTransformParam.getScale() * 1E06, 6, true);
                            labelCell = new j.r.d_2(2, nRow, strType7p_scalep0, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;
                        }

                        // Only the two origin forms add the X0, Y0 and Z0 rows, each converted
                        // from meters with precision argument 6.
                        if(datumTransformParam.getDatumType() == DatumTransformType.TYPE_DATUM_BURSA_ORIGIN
                                || datumTransformParam.getDatumType() == DatumTransformType.TYPE_DATUM_HELMERT_ORIGIN) {
                            String strType7p_x0 = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_x0), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strType7p_x0, cellFormatField);
                            sheet.b(labelCell);
                            String strType7p_x00 = StringUtils.formatDouble(unitLengh.convertFromMeters(datumTransformParam.getX0()), 6, true);
                            labelCell = new j.r.d_2(2, nRow, strType7p_x00, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            String strType7p_y0 = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_y0), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strType7p_y0, cellFormatField);
                            sheet.b(labelCell);
                            String strType7p_y00 = StringUtils.formatDouble(unitLengh.convertFromMeters(datumTransformParam.getY0()), 6, true);
                            labelCell = new j.r.d_2(2, nRow, strType7p_y00, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            String strType7p_z0 = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_z0), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strType7p_z0, cellFormatField);
                            sheet.b(labelCell);
                            String strType7p_z00 = StringUtils.formatDouble(unitLengh.convertFromMeters(datumTransformParam.getZ0()), 6, true);
                            labelCell = new j.r.d_2(2, nRow, strType7p_z00, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;
                        }
                    }

                    // The horizontal group is written unless the type is TYPE_HORIZONTAL_NULL.
                    // horizontalTransParam is also read later for the grid file, whether or not
                    // this group was printed.
                    tagHorizontalTransformParameter horizontalTransParam = sysParameter.getHorizontalTransformParameter();
                    if(horizontalTransParam.getHorizontalType() != HorizontalTransformType.TYPE_HORIZONTAL_NULL) {
                        String strTitleHo = AppUtils.getString(R.string.title_horizontal_param);
                        labelCell = new j.r.d_2(0, nRow, strTitleHo, cellFormatField);
                        sheet.b(labelCell);
                        String strTypeHo = AppUtils.getString(R.string.string_correction_type);
                        labelCell = new j.r.d_2(1, nRow, strTypeHo, cellFormatField);
                        sheet.b(labelCell);
                        // The horizontal method name is printed in column 2 of the first row of
                        // this group.
                        String strTypeHo0 = CoordSystemNames.getHorizontalTypeName(horizontalTransParam.getHorizontalType());
                        labelCell = new j.r.d_2(2, nRow, strTypeHo0, cellFormatField);
                        sheet.b(labelCell);

                        // TGO has five common rows plus two origin rows, so its range is nRow to
                        // nRow+6. Every other type has five rows, nRow to nRow+4.
                        if(horizontalTransParam.getHorizontalType() == HorizontalTransformType.TYPE_HORIZONTAL_TGO) {
                            sheet.d(0, nRow, 0, nRow + 6);
                        }
                        else
                        {
                            sheet.d(0, nRow, 0, nRow + 4);
                        }
                        nRow++;

                        // The north and east shifts are lengths, converted and formatted with 6
                        // fixed decimals.
                        String strType7p_dx = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_north), unitLengh.getSymbol());
                        labelCell = new j.r.d_2(1, nRow, strType7p_dx, cellFormatField);
                        sheet.b(labelCell);
                        String strType7p_dx0 = StringUtils.formatDouble(unitLengh.convertFromMeters(horizontalTransParam.getNorthOffset()), 6);
                        labelCell = new j.r.d_2(2, nRow, strType7p_dx0, cellFormatField);
                        sheet.b(labelCell);
                        nRow++;

                        String strType7p_dy = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_east), unitLengh.getSymbol());
                        labelCell = new j.r.d_2(1, nRow, strType7p_dy, cellFormatField);
                        sheet.b(labelCell);
                        String strType7p_dy0 = StringUtils.formatDouble(unitLengh.convertFromMeters(horizontalTransParam.getEastOffset()), 6);
                        labelCell = new j.r.d_2(2, nRow, strType7p_dy0, cellFormatField);
                        sheet.b(labelCell);
                        nRow++;

                        // The rotation goes through the bearing angle format, so it prints as an
                        // angle rather than a plain number.
                        String strType7p_rx = angleFormatBearing.format(horizontalTransParam.getRotationAngle());
                        String strType7p_rx1 = AppUtils.getString(R.string.string_horizontal_parameter_ca);
                        labelCell = new j.r.d_2(1, nRow, strType7p_rx1, cellFormatField);
                        sheet.b(labelCell);
                        labelCell = new j.r.d_2(2, nRow, strType7p_rx, cellFormatField);
                        sheet.b(labelCell);
                        nRow++;

                        String strType7p_ry = AppUtils.getString(R.string.string_horizontal_parameter_k);
                        labelCell = new j.r.d_2(1, nRow, strType7p_ry, cellFormatField);
                        sheet.b(labelCell);
                        // The horizontal scale uses precision argument 18, the largest in the
                        // report.
                        String strType7p_rz0 = StringUtils.formatDouble(horizontalTransParam.getScale(), 18, true);
                        labelCell = new j.r.d_2(2, nRow, strType7p_rz0, cellFormatField);
                        sheet.b(labelCell);
                        nRow++;

                        // TGO adds origin north and origin east, converted and formatted with 6
                        // fixed decimals.
                        if(horizontalTransParam.getHorizontalType() == HorizontalTransformType.TYPE_HORIZONTAL_TGO) {
                            String strType7p_dx_origin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_org_north), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strType7p_dx_origin, cellFormatField);
                            sheet.b(labelCell);
                            String strType7p_dx00 = StringUtils.formatDouble(unitLengh.convertFromMeters(horizontalTransParam.getOriginNorth()), 6);
                            labelCell = new j.r.d_2(2, nRow, strType7p_dx00, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            String strType7p_dy_origin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_org_east), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strType7p_dy_origin, cellFormatField);
                            sheet.b(labelCell);
                            String strType7p_dy00 = StringUtils.formatDouble(unitLengh.convertFromMeters(horizontalTransParam.getOriginEast()), 6);
                            labelCell = new j.r.d_2(2, nRow, strType7p_dy00, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;
                        }

                    }

                    tagVerticalTransformParameter verticalTransParam = sysParameter.getVerticalTransformParameter();
                    // The vertical group is skipped for TYPE_VERTUCAL_NULL. Otherwise the layout
                    // depends on the type: fixed height prints one coefficient, plane and strip
                    // print three coefficients plus the origin, surface prints six coefficients
                    // plus the origin, and TGO prints its balancing parameters.
                    if(verticalTransParam.getVerticalType() != VerticalTransformType.TYPE_VERTUCAL_NULL) {
                        String strTitleVe = AppUtils.getString(R.string.title_vertical_param);
                        labelCell = new j.r.d_2(0, nRow, strTitleVe, cellFormatField);
                        sheet.b(labelCell);
                        String strTypeVe = AppUtils.getString(R.string.string_correction_type);
                        labelCell = new j.r.d_2(1, nRow, strTypeVe, cellFormatField);
                        sheet.b(labelCell);
                        String strTypeVe0 = CoordSystemNames.getVerticalTypeName(verticalTransParam.getVerticalType());
                        labelCell = new j.r.d_2(2, nRow, strTypeVe0, cellFormatField);
                        sheet.b(labelCell);

                        // Range lengths follow those layouts: fixed height two rows (nRow+1),
                        // surface nine rows (nRow+8), and plane, strip and TGO six rows (nRow+5).
                        // Any other vertical type gets no range here.
                        if(verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT) {
                            sheet.d(0, nRow, 0, nRow + 1);
                        }
                        else if(verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_SURFACE) {
                            sheet.d(0, nRow, 0, nRow + 8);
                        }
                        else if(verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_PLANE || verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_STRIP || verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_TGO) {
                            sheet.d(0, nRow, 0, nRow + 5);
                        }
                        nRow++;

                        // After the type row, column 0 of the next row receives the vertical type
                        // name again, on the row where the coefficient values start.
                        String strTypeVeDetail = CoordSystemNames.getVerticalTypeName(verticalTransParam.getVerticalType());
                        labelCell = new j.r.d_2(0, nRow, strTypeVeDetail, cellFormatField);
                        sheet.b(labelCell);

                        tagHeightFitParameter heightFitParam = verticalTransParam.getHeightFitParameter();
                        if(verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT
                                || verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_PLANE
                                || verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_STRIP
                                || verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_SURFACE) {
                            String strType7p_dx = StringUtils.format("%s(%s)",
                                    AppUtils.getString(R.string.string_height_fitting_parameter_a1), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strType7p_dx, cellFormatField);
                            sheet.b(labelCell);
                            // The constant term from getA0 is a height and is converted from
                            // meters.
                            String strType7p_dx0 = StringUtils.formatDouble(unitLengh.convertFromMeters(heightFitParam.getA0()), 6, true);
                            labelCell = new j.r.d_2(2, nRow, strType7p_dx0, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            // Fixed height stops after the constant term. The other fitted types
                            // add A1 and A2, then the two origin rows.
                            if(verticalTransParam.getVerticalType() != VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT) {
                                String strType7p_Qx = AppUtils.getString(R.string.string_height_fitting_parameter_a1);
                                labelCell = new j.r.d_2(1, nRow, strType7p_Qx, cellFormatField);
                                sheet.b(labelCell);
                                // A1 and A2 are formatted with precision argument 10, without unit
                                // conversion.
                                String strType7p_Qx0 = StringUtils.formatDouble(heightFitParam.getA1(), 10, true);
                                labelCell = new j.r.d_2(2, nRow, strType7p_Qx0, cellFormatField);
                                sheet.b(labelCell);
                                nRow++;

                                String strType7p_Qx1 = AppUtils.getString(R.string.string_height_fitting_parameter_a2);
                                labelCell = new j.r.d_2(1, nRow, strType7p_Qx1, cellFormatField);
                                sheet.b(labelCell);
                                String strType7p_Qx11 = StringUtils.formatDouble(heightFitParam.getA2(), 10, true);
                                labelCell = new j.r.d_2(2, nRow, strType7p_Qx11, cellFormatField);
                                sheet.b(labelCell);
                                nRow++;

                                // Only the surface type adds A3, A4 and A5, each with precision
                                // argument 15.
                                if(verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_SURFACE) {
                                    String strType7p_Qx2 = AppUtils.getString(R.string.string_height_fitting_parameter_a3);
                                    labelCell = new j.r.d_2(1, nRow, strType7p_Qx2, cellFormatField);
                                    sheet.b(labelCell);
                                    String strType7p_Qx20 = StringUtils.formatDouble(heightFitParam.getA3(), 15, true);
                                    labelCell = new j.r.d_2(2, nRow, strType7p_Qx20, cellFormatField);
                                    sheet.b(labelCell);
                                    nRow++;

                                    String strType7p_Qx3 = AppUtils.getString(R.string.string_height_fitting_parameter_a4);
                                    labelCell = new j.r.d_2(1, nRow, strType7p_Qx3, cellFormatField);
                                    sheet.b(labelCell);
                                    String strType7p_Qx30 = StringUtils.formatDouble(heightFitParam.getA4(), 15, true);
                                    labelCell = new j.r.d_2(2, nRow, strType7p_Qx30, cellFormatField);
                                    sheet.b(labelCell);
                                    nRow++;

                                    String strType7p_Qx4 = AppUtils.getString(R.string.string_height_fitting_parameter_a5);
                                    labelCell = new j.r.d_2(1, nRow, strType7p_Qx4, cellFormatField);
                                    sheet.b(labelCell);
                                    String strType7p_Qx40 = StringUtils.formatDouble(heightFitParam.getA5(), 15, true);
                                    labelCell = new j.r.d_2(2, nRow, strType7p_Qx40, cellFormatField);
                                    sheet.b(labelCell);
                                    nRow++;
                                }

                                // Origin north and origin east of the fit are converted and
                                // formatted with 6 fixed decimals.
                                String strType7p_dx_origin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_height_fitting_parameter_n0), unitLengh.getSymbol());
                                labelCell = new j.r.d_2(1, nRow, strType7p_dx_origin, cellFormatField);
                                sheet.b(labelCell);
                                String strType7p_dx00 = StringUtils.formatDouble(unitLengh.convertFromMeters(heightFitParam.getNorthOrigin()), 6);
                                labelCell = new j.r.d_2(2, nRow, strType7p_dx00, cellFormatField);
                                sheet.b(labelCell);
                                nRow++;

                                String strType7p_dy_origin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_height_fitting_parameter_e0), unitLengh.getSymbol());
                                labelCell = new j.r.d_2(1, nRow, strType7p_dy_origin, cellFormatField);
                                sheet.b(labelCell);
                                String strType7p_dy00 = StringUtils.formatDouble(unitLengh.convertFromMeters(heightFitParam.getEastOrigin()), 6);
                                labelCell = new j.r.d_2(2, nRow, strType7p_dy00, cellFormatField);
                                sheet.b(labelCell);
                                nRow++;
                            }
                        }
                        else if(verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_TGO) {
                            // TGO vertical adjustment prints a height shift, two slopes and the
                            // origin.
                            tagVerticalBalancingParameter balanceParam = verticalTransParam.getBalancingParameter();
                            String strType7p_dz = StringUtils.format("%s(%s)",
                                    AppUtils.getString(R.string.string_vertical_parameter_dh), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strType7p_dz, cellFormatField);
                            sheet.b(labelCell);
                            // The height shift dh is converted and formatted with 6 fixed
                            // decimals.
                            String strType7p_dz0 = StringUtils.formatDouble(unitLengh.convertFromMeters(balanceParam.getHeightOffset()), 6);
                            labelCell = new j.r.d_2(2, nRow, strType7p_dz0, cellFormatField);
                            sheet.b(labelCell);
                            // This range starts at the shift row rather than the type row and
                            // covers the five TGO value rows, nRow to nRow+4.
                            sheet.d(0, nRow, 0, nRow + 4);
                            nRow++;

                            String strType7p_slope_north = AppUtils.getString(R.string.string_vertical_parameter_north_slope);
                            labelCell = new j.r.d_2(1, nRow, strType7p_slope_north, cellFormatField);
                            sheet.b(labelCell);
                            // Slopes are multiplied by one million before formatting, so a stored
                            // 0.000002 becomes 2.
                            String strType7p_slope_north0 = StringUtils.formatDouble(balanceParam.getNorthSlope() * 1000000.0, 6);
                            labelCell = new j.r.d_2(2, nRow, strType7p_slope_north0, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            String strType7p_slope_east = AppUtils.getString(R.string.string_vertical_parameter_east_slope);
                            labelCell = new j.r.d_2(1, nRow, strType7p_slope_east, cellFormatField);
                            sheet.b(labelCell);
                            String strType7p_slope_east0 = StringUtils.formatDouble(balanceParam.getEastSlope() * 1000000.0, 6);
                            labelCell = new j.r.d_2(2, nRow, strType7p_slope_east0, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            String strType7p_dx_origin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_org_north), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strType7p_dx_origin, cellFormatField);
                            sheet.b(labelCell);
                            String strType7p_dx00 = StringUtils.formatDouble(unitLengh.convertFromMeters(balanceParam.getOriginNorth()), 6);
                            labelCell = new j.r.d_2(2, nRow, strType7p_dx00, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;

                            String strType7p_dy_origin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_org_east), unitLengh.getSymbol());
                            labelCell = new j.r.d_2(1, nRow, strType7p_dy_origin, cellFormatField);
                            sheet.b(labelCell);
                            String strType7p_dy00 = StringUtils.formatDouble(unitLengh.convertFromMeters(balanceParam.getOriginEast()), 6);
                            labelCell = new j.r.d_2(2, nRow, strType7p_dy00, cellFormatField);
                            sheet.b(labelCell);
                            nRow++;
                        }

                    }

                    // A geoid model file is reported whenever its path is not empty, whatever the
                    // vertical type above.
                    if(sysParameter.getVerticalTransformParameter().getGeoidFile().length() > 0) {
                        String strModelFile = sysParameter.getVerticalTransformParameter().getGeoidFile();

                        // Only the last path element is printed, through File.getName, so folder
                        // names never reach the report.
                        File fileModel = new File(strModelFile);

                        String strTitleModelFile = AppUtils.getString(R.string.title_geoid_file);
                        labelCell = new j.r.d_2(0, nRow, strTitleModelFile, cellFormatField);
                        sheet.b(labelCell);
                        CoordSystemNames.getGeoidModeName(sysParameter.getVerticalTransformParameter().getGeoidMode());
                        String strTypeModel0 = AppUtils.getString(R.string.label_file);
                        labelCell = new j.r.d_2(1, nRow, strTypeModel0, cellFormatField);
                        sheet.b(labelCell);
                        labelCell = new j.r.d_2(2, nRow, fileModel.getName(), cellFormatField);
                        sheet.b(labelCell);
                        nRow++;
                    }

                    if(horizontalTransParam.getGridFile().length() > 0) {
                        String strModelFile = horizontalTransParam.getGridFile();
                        // The name after the last slash is kept, so dir/grid.bin becomes grid.bin.
                        // A path whose only slash is at index 0 is kept whole, because lastIndexOf
                        // must be greater than 0.
                        strModelFile = strModelFile.lastIndexOf('/') > 0 ? strModelFile.substring(strModelFile.lastIndexOf('/') + 1) : strModelFile;
                        // The grid type is read from the projection parameters, while the file
                        // name comes from the horizontal parameters. With grid type 1 the name is
                        // blanked, but the row is still written.
                        if(sysParameter.getProjectParameter().getCoordinateType() == 1) {
                            strModelFile = "";
                        }

                        String strTitleModelFile = AppUtils.getString(R.string.title_grid_file);
                        labelCell = new j.r.d_2(0, nRow, strTitleModelFile, cellFormatField);
                        sheet.b(labelCell);
                        String strTypeModel = AppUtils.getString(R.string.label_file);
                        labelCell = new j.r.d_2(1, nRow, strTypeModel, cellFormatField);
                        sheet.b(labelCell);
                        labelCell = new j.r.d_2(2, nRow, strModelFile, cellFormatField);
                        sheet.b(labelCell);
                        nRow++;
                    }

                    tagCorrectParameter correctParam = sysParameter.getCorrectParameter();
                    // The correction group appears only when the absolute north, east and height
                    // corrections add up to more than 0.0001. For example, 0.00005 each sums to
                    // 0.00015 and is printed, while 0.00003 each sums to 0.00009 and is skipped.
                    if(Math.abs(correctParam.getNorth()) + Math.abs(correctParam.getEast()) + Math.abs(correctParam.getHeight()) > 0.0001) {
                        String strTitleCo = AppUtils.getString(R.string.title_correct_param);
                        labelCell = new j.r.d_2(0, nRow, strTitleCo, cellFormatField);
                        sheet.b(labelCell);
                        String strTypeCo = StringUtils.format("%s(%s)",
                                AppUtils.getString(R.string.string_correct_parameter_north), unitLengh.getSymbol());
                        labelCell = new j.r.d_2(1, nRow, strTypeCo, cellFormatField);
                        sheet.b(labelCell);
                        // North goes through formatNumber, while east and height use 6 fixed
                        // decimals. All three are converted to the project unit.
                        String strTypeCo0 = StringUtils.formatDouble(unitLengh.convertFromMeters(correctParam.getNorth()));
                        labelCell = new j.r.d_2(2, nRow, strTypeCo0, cellFormatField);
                        sheet.b(labelCell);

                        // The three correction rows are covered by the range nRow to nRow+2.
                        sheet.d(0, nRow, 0, nRow + 2);
                        nRow++;

                        String strTypeCodetail = StringUtils.format("%s(%s)",
                                AppUtils.getString(R.string.string_correct_parameter_east), unitLengh.getSymbol());
                        labelCell = new j.r.d_2(1, nRow, strTypeCodetail, cellFormatField);
                        sheet.b(labelCell);
                        String strTypeCodetail0 = StringUtils.formatDouble(unitLengh.convertFromMeters(correctParam.getEast()), 6);
                        labelCell = new j.r.d_2(2, nRow, strTypeCodetail0, cellFormatField);
                        sheet.b(labelCell);
                        nRow++;

                        String strTypeCodetailok = StringUtils.format("%s(%s)",
                                AppUtils.getString(R.string.string_correct_parameter_height), unitLengh.getSymbol());
                        labelCell = new j.r.d_2(1, nRow, strTypeCodetailok, cellFormatField);
                        sheet.b(labelCell);
                        String strTypeCodetailok0 = StringUtils.formatDouble(unitLengh.convertFromMeters(correctParam.getHeight()), 6);
                        labelCell = new j.r.d_2(2, nRow, strTypeCodetailok0, cellFormatField);
                        sheet.b(labelCell);
                        nRow++;
                    }
                }

                // A spacer row follows the coordinate system block, whether or not that block was
                // written.
                nRow++;

                //基站信息
                tagGnssRefStationItem baseItem = m_solutionCurrentWorkingPoint.getBaseStation();
                // The base station section is written only when the working point has a base
                // station item.
                if(null != baseItem) {
                    String strBaseInfo = AppUtils.getString(R.string.string_base_information);
                    titleCell = new j.r.d_2(0, nRow, strBaseInfo, cellFormatInfo);
                    sheet.b(titleCell);
                    // The base title passes columns 0 to 1 like the info block, since the base
                    // rows are label/value pairs.
                    sheet.d(0, nRow, 1, nRow);
                    nRow++;

                    String strBaseId = AppUtils.getString(R.string.label_point_detail_base_id);
                    labelCell = new j.r.d_2(0, nRow, strBaseId, cellFormatField);
                    sheet.b(labelCell);
                    String strBaseId1 = "" + baseItem.getBaseId();
                    labelCell = new j.r.d_2(1, nRow, strBaseId1, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    String strBaseLat = AppUtils.getString(R.string.label_point_detail_latitude);
                    labelCell = new j.r.d_2(0, nRow, strBaseLat, cellFormatField);
                    sheet.b(labelCell);
                    // Base latitude and longitude use the project lat/lon format, and the altitude
                    // is converted to the project length unit.
                    String strBaseLat1 = angleFormatLatLon.format(baseItem.getLatitude(), AngleFormat.TYPE_LATITUDE);
                    labelCell = new j.r.d_2(1, nRow, strBaseLat1, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    String strBaseLon = AppUtils.getString(R.string.label_point_detail_longitude);
                    labelCell = new j.r.d_2(0, nRow, strBaseLon, cellFormatField);
                    sheet.b(labelCell);
                    String strBaseLon1 = angleFormatLatLon.format(baseItem.getLongitude(), AngleFormat.TYPE_LONGITUDE);
                    labelCell = new j.r.d_2(1, nRow, strBaseLon1, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    String strBaseHeight = StringUtils.format("%s(%s)",
                            AppUtils.getString(R.string.label_point_detail_altitude), unitLengh.getSymbol());
                    labelCell = new j.r.d_2(0, nRow, strBaseHeight, cellFormatField);
                    sheet.b(labelCell);
                    String strBaseHeight1 = StringUtils.formatDouble(unitLengh.convertFromMeters(baseItem.getAltitude()));
                    labelCell = new j.r.d_2(1, nRow, strBaseHeight1, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    //计算基站平面坐标
                    CCoordinateConvert coordinateSystemConvert = new CCoordinateConvert();
                    // The conversion uses the working point's own parameters when present, so the
                    // base grid coordinates follow the same system as the rest of the report.
                    // Without them it falls back to the global coordinate system manager.
                    if (null != sysParameter) {
                        coordinateSystemConvert.setParameter(sysParameter);
                    }
                    else
                    {
                        coordinateSystemConvert.setParameter(CoordSystemManager.getInstance());
                    }
                    // The base altitude is fed in as the height of the source BLH coordinate.
                    tagBLHCoord sourceBLHCoord = new tagBLHCoord();

                    //纬度
                    sourceBLHCoord.setLatitude(baseItem.getLatitude());
                    //经度
                    sourceBLHCoord.setLongitude(baseItem.getLongitude());
                    //椭球高
                    sourceBLHCoord.setHeight(baseItem.getAltitude());

                    // desNEHCoord is filled by convertBLHToNEh as an output argument. Its north,
                    // east and height are then converted to the project unit.
                    tagNEhCoord desNEHCoord = new tagNEhCoord();
                    //坐标转换
                    coordinateSystemConvert.blhToNeh(sourceBLHCoord, desNEHCoord);

                    String strtEn = StringUtils.format("%s(%s)",
                            AppUtils.getString(R.string.string_export_field_define_north), unitLengh.getSymbol());
                    labelCell = new j.r.d_2(0, nRow, strtEn, cellFormatField);
                    sheet.b(labelCell);
                    // Base grid coordinates are printed with formatNumber after conversion.
                    String strtEn1 = StringUtils.formatDouble(unitLengh.convertFromMeters(desNEHCoord.getNorth()));
                    labelCell = new j.r.d_2(1, nRow, strtEn1, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    String strtEe = StringUtils.format("%s(%s)",
                            AppUtils.getString(R.string.string_export_field_define_east), unitLengh.getSymbol());
                    labelCell = new j.r.d_2(0, nRow, strtEe, cellFormatField);
                    sheet.b(labelCell);
                    String strtEe1 = StringUtils.formatDouble(unitLengh.convertFromMeters(desNEHCoord.getEast()));
                    labelCell = new j.r.d_2(1, nRow, strtEe1, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    String strtEh = StringUtils.format("%s(%s)",
                            AppUtils.getString(R.string.string_export_field_define_height), unitLengh.getSymbol());
                    labelCell = new j.r.d_2(0, nRow, strtEh, cellFormatField);
                    sheet.b(labelCell);
                    String strtEh1 = StringUtils.formatDouble(unitLengh.convertFromMeters(desNEHCoord.getHeight()));
                    labelCell = new j.r.d_2(1, nRow, strtEh1, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    String strBaseDistance = StringUtils.format("%s(%s)",
                            AppUtils.getString(R.string.label_point_detail_ref_distance), unitLengh.getSymbol());
                    labelCell = new j.r.d_2(0, nRow, strBaseDistance, cellFormatField);
                    sheet.b(labelCell);
                    // The base distance is the one stored on the working point, not recomputed
                    // from the coordinates above.
                    String strBaseDistance1 = StringUtils.formatDouble(unitLengh.convertFromMeters(m_solutionCurrentWorkingPoint.getBaseDistance()));
                    labelCell = new j.r.d_2(1, nRow, strBaseDistance1, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;

                    // This spacer is added only inside the base block, so without a base station
                    // the result section directly follows the earlier spacer.
                    nRow++;
                }

                // The coordinate result section shows the working point, the reference that every
                // deviation below is measured from, in grid, geodetic and Cartesian form.
                String strSoluton = AppUtils.getString(R.string.string_coordinate_result);
                titleCell = new j.r.d_2(0, nRow, strSoluton, cellFormatInfo);
                sheet.b(titleCell);
                // The result title passes columns 0 to 2, because the result rows put three values
                // side by side.
                sheet.d(0, nRow, 2, nRow);
                nRow++;

                // The result rows alternate between a header row in cellFormatTitle and a value
                // row in cellFormatField: grid first, then geodetic, then Cartesian.
                String strtEn = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_north), unitLengh.getSymbol());
                labelCell = new j.r.d_2(0, nRow, strtEn, cellFormatTitle);
                sheet.b(labelCell);
                String strtEe = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_east), unitLengh.getSymbol());
                labelCell = new j.r.d_2(1, nRow, strtEe, cellFormatTitle);
                sheet.b(labelCell);
                String strtEh = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_height), unitLengh.getSymbol());
                labelCell = new j.r.d_2(2, nRow, strtEh, cellFormatTitle);
                sheet.b(labelCell);
                nRow++;

                // coordNE is kept for the deviation loop further down, where every record is
                // compared with it.
                tagNEhCoord coordNE = m_solutionCurrentWorkingPoint.getNEhCoord();
                tagBLHCoord coordBLH = m_solutionCurrentWorkingPoint.getBLHCoord();
                // Reference grid coordinates are converted and formatted with 3 fixed decimals.
                String strtEn1 = StringUtils.formatDouble(unitLengh.convertFromMeters(coordNE.getNorth()), 3);
                labelCell = new j.r.d_2(0, nRow, strtEn1, cellFormatField);
                sheet.b(labelCell);
                String strtEe1 = StringUtils.formatDouble(unitLengh.convertFromMeters(coordNE.getEast()), 3);
                labelCell = new j.r.d_2(1, nRow, strtEe1, cellFormatField);
                sheet.b(labelCell);
                String strtEh1 = StringUtils.formatDouble(unitLengh.convertFromMeters(coordNE.getHeight()), 3);
                labelCell = new j.r.d_2(2, nRow, strtEh1, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strLat = AppUtils.getString(R.string.string_export_field_define_latitude);
                labelCell = new j.r.d_2(0, nRow, strLat, cellFormatTitle);
                sheet.b(labelCell);
                String strLon = AppUtils.getString(R.string.string_export_field_define_longitude);
                labelCell = new j.r.d_2(1, nRow, strLon, cellFormatTitle);
                sheet.b(labelCell);
                String strAlt = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_altitude), unitLengh.getSymbol());
                labelCell = new j.r.d_2(2, nRow, strAlt, cellFormatTitle);
                sheet.b(labelCell);
                nRow++;
                // Geodetic values use the project lat/lon format for angles, and the height is
                // converted with 3 fixed decimals.
                String strLat1 = angleFormatLatLon.format(coordBLH.getLatitude(), AngleFormat.TYPE_LATITUDE);
                labelCell = new j.r.d_2(0, nRow, strLat1, cellFormatField);
                sheet.b(labelCell);
                String strLon1 = angleFormatLatLon.format(coordBLH.getLongitude(), AngleFormat.TYPE_LONGITUDE);
                labelCell = new j.r.d_2(1, nRow, strLon1, cellFormatField);
                sheet.b(labelCell);
                String strAlt1 = StringUtils.formatDouble(unitLengh.convertFromMeters(coordBLH.getHeight()), 3);
                labelCell = new j.r.d_2(2, nRow, strAlt1, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                //WGS84 坐标
                String strX84 = StringUtils.format("%s(%s)",
                        "X", unitLengh.getSymbol());
                labelCell = new j.r.d_2(0, nRow, strX84, cellFormatTitle);
                sheet.b(labelCell);
                String strY84 = StringUtils.format("%s(%s)",
                        "Y", unitLengh.getSymbol());
                labelCell = new j.r.d_2(1, nRow, strY84, cellFormatTitle);
                sheet.b(labelCell);
                String strZ84 = StringUtils.format("%s(%s)",
                        "Z", unitLengh.getSymbol());
                labelCell = new j.r.d_2(2, nRow, strZ84, cellFormatTitle);
                sheet.b(labelCell);
                nRow++;

                // One-element arrays act as output arguments for NumberParser.blhToXyz. They are
                // reused for the candidate points below, so each set of values must be printed
                // before the next call overwrites it.
                double[] pXT = new double[1];
                double[] pYT = new double[1];
                double[] pZT = new double[1];
                // X, Y and Z are computed from the reference latitude, longitude and height, and
                // come back in pXT[0], pYT[0] and pZT[0].
                NumberParser.blhToXyz(coordBLH.getLatitude(), coordBLH.getLongitude(), coordBLH.getHeight(),
                        pXT, pYT, pZT);

                // The Cartesian values are converted to the project length unit like every other
                // length.
                String strX = StringUtils.formatDouble(unitLengh.convertFromMeters(pXT[0]));
                labelCell = new j.r.d_2(0, nRow, strX, cellFormatField);
                sheet.b(labelCell);
                String strY = StringUtils.formatDouble(unitLengh.convertFromMeters(pYT[0]));
                labelCell = new j.r.d_2(1, nRow, strY, cellFormatField);
                sheet.b(labelCell);
                String strH = StringUtils.formatDouble(unitLengh.convertFromMeters(pZT[0]));
                labelCell = new j.r.d_2(2, nRow, strH, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                nRow++;

                //重复定位点
                int nColCount = 3;

                // nColCount is the last column index of the four-column tables that follow
                // (number, then three values), so their section titles pass columns 0 to 3.
                String strRepeatPointTable = AppUtils.getString(R.string.string_gps_control_point_best_measured_data);
                titleCell = new j.r.d_2(0, nRow, strRepeatPointTable, cellFormatInfo);
                sheet.b(titleCell);
                sheet.d(0, nRow, nColCount, nRow);
                nRow++;

                String strRepeatPointNo = AppUtils.getString(R.string.string_number);
                labelCell = new j.r.d_2(0, nRow, strRepeatPointNo, cellFormatTitle);
                sheet.b(labelCell);
                String strRepeatPoint_en = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_north), unitLengh.getSymbol());
                labelCell = new j.r.d_2(1, nRow, strRepeatPoint_en, cellFormatTitle);
                sheet.b(labelCell);
                String strRepeatPoint_east = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_east), unitLengh.getSymbol());
                labelCell = new j.r.d_2(2, nRow, strRepeatPoint_east, cellFormatTitle);
                sheet.b(labelCell);
                String strRepeatPoint_height = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_height), unitLengh.getSymbol());
                labelCell = new j.r.d_2(3, nRow, strRepeatPoint_height, cellFormatTitle);
                sheet.b(labelCell);
                nRow++;

                //点组列表
                ArrayList<GnssSolution> setDesPoint = getRecordList();
                // Two lists drive the tables. setDesPoint, from getRecordList, feeds the
                // deviation, statistics, record, observation and solution tables. setBestPoint,
                // from selectNearestPoints, feeds only the three candidate tables, which iterate
                // it in the same order, so row k describes the same point in each.
                ArrayList<GnssSolution> setBestPoint = selectNearestPoints();

                //备选坐标点
                for (int i = 0; i < setBestPoint.size(); i++) {
                    GnssSolution sourcePoint = setBestPoint.get(i);
                    tagNEhCoord sourcePointNEH = sourcePoint.getNEhCoord();

                    // In the candidate tables the number column holds the point name, while the
                    // later record tables use the loop index instead.
                    String strPointName = sourcePoint.getName();
                    labelCell = new j.r.d_2(0, nRow, strPointName, cellFormatField);
                    sheet.b(labelCell);

                    // Candidate grid coordinates use 3 fixed decimals, like the reference point
                    // above.
                    String strPointN = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePointNEH.getNorth()), 3);
                    labelCell = new j.r.d_2(1, nRow, strPointN, cellFormatField);
                    sheet.b(labelCell);
                    String strPointE = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePointNEH.getEast()), 3);
                    labelCell = new j.r.d_2(2, nRow, strPointE, cellFormatField);
                    sheet.b(labelCell);
                    String strPointZ = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePointNEH.getHeight()), 3);
                    labelCell = new j.r.d_2(3, nRow, strPointZ, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;
                }

                // A blank row separates the candidate tables, and each table repeats its number
                // header so it reads on its own.
                nRow++;
                String strRepeatPointTable_BLH = AppUtils.getString(R.string.string_number);
                labelCell = new j.r.d_2(0, nRow, strRepeatPointTable_BLH, cellFormatTitle);
                sheet.b(labelCell);
                String strRepeatPoint_Lat = AppUtils.getString(R.string.string_export_field_define_latitude);
                labelCell = new j.r.d_2(1, nRow, strRepeatPoint_Lat, cellFormatTitle);
                sheet.b(labelCell);
                String strRepeatPoint_Lon = AppUtils.getString(R.string.string_export_field_define_longitude);
                labelCell = new j.r.d_2(2, nRow, strRepeatPoint_Lon, cellFormatTitle);
                sheet.b(labelCell);
                String strRepeatPoint_Height = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_altitude), unitLengh.getSymbol());
                labelCell = new j.r.d_2(3, nRow, strRepeatPoint_Height, cellFormatTitle);
                sheet.b(labelCell);
                nRow++;

                // The second pass over the same candidates prints latitude, longitude and height.
                // The height uses formatNumber rather than 3 fixed decimals.
                for (int i = 0; i < setBestPoint.size(); i++) {
                    GnssSolution sourcePoint = setBestPoint.get(i);
                    tagBLHCoord sourcePointBLH = sourcePoint.getBLHCoord();

                    String strPointName1 = sourcePoint.getName();
                    labelCell = new j.r.d_2(0, nRow, strPointName1, cellFormatField);
                    sheet.b(labelCell);

                    String strPointLat1 = angleFormatLatLon.format(sourcePointBLH.getLatitude(), AngleFormat.TYPE_LATITUDE);
                    labelCell = new j.r.d_2(1, nRow, strPointLat1, cellFormatField);
                    sheet.b(labelCell);
                    String strPointLon1 = angleFormatLatLon.format(sourcePointBLH.getLongitude(), AngleFormat.TYPE_LONGITUDE);
                    labelCell = new j.r.d_2(2, nRow, strPointLon1, cellFormatField);
                    sheet.b(labelCell);
                    String strPointHeight1 = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePointBLH.getHeight()));
                    labelCell = new j.r.d_2(3, nRow, strPointHeight1, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;
                }

                nRow++;
                String strRepeatPointTable_X = AppUtils.getString(R.string.string_number);
                labelCell = new j.r.d_2(0, nRow, strRepeatPointTable_X, cellFormatTitle);
                sheet.b(labelCell);

                String strRepeatPoint_en1 = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.label_point_detail_wgs84_X), unitLengh.getSymbol());
                labelCell = new j.r.d_2(1, nRow, strRepeatPoint_en1, cellFormatTitle);
                sheet.b(labelCell);
                String strRepeatPoint_east1 = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.label_point_detail_wgs84_Y), unitLengh.getSymbol());
                labelCell = new j.r.d_2(2, nRow, strRepeatPoint_east1, cellFormatTitle);
                sheet.b(labelCell);
                String strRepeatPoint_height1 = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.label_point_detail_wgs84_Z), unitLengh.getSymbol());
                labelCell = new j.r.d_2(3, nRow, strRepeatPoint_height1, cellFormatTitle);
                sheet.b(labelCell);
                nRow++;

                // The third pass converts each candidate's BLH to Cartesian X, Y and Z through the
                // shared output arrays and prints them at once.
                for (int i = 0; i < setBestPoint.size(); i++) {
                    GnssSolution sourcePoint = setBestPoint.get(i);
                    tagBLHCoord sourcePointBLH = sourcePoint.getBLHCoord();

                    NumberParser.blhToXyz(sourcePointBLH.getLatitude(), sourcePointBLH.getLongitude(), sourcePointBLH.getHeight(),
                            pXT, pYT, pZT);

                    String strPointName1 = sourcePoint.getName();
                    labelCell = new j.r.d_2(0, nRow, strPointName1, cellFormatField);
                    sheet.b(labelCell);

                    String strPointLat1 = StringUtils.formatDouble(unitLengh.convertFromMeters(pXT[0]));
                    labelCell = new j.r.d_2(1, nRow, strPointLat1, cellFormatField);
                    sheet.b(labelCell);
                    String strPointLon1 = StringUtils.formatDouble(unitLengh.convertFromMeters(pYT[0]));
                    labelCell = new j.r.d_2(2, nRow, strPointLon1, cellFormatField);
                    sheet.b(labelCell);
                    String strPointHeight1 = StringUtils.formatDouble(unitLengh.convertFromMeters(pZT[0]));
                    labelCell = new j.r.d_2(3, nRow, strPointHeight1, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;
                }

                nRow++;

                // The deviation table lists each record's difference from the reference point. Its
                // loop also gathers the statistics printed after it.
                String strRMS = AppUtils.getString(R.string.label_rms_error);
                titleCell = new j.r.d_2(0, nRow, strRMS, cellFormatInfo);
                sheet.b(titleCell);
                // The deviation title also passes columns 0 to nColCount, covering the name and
                // the three differences.
                sheet.d(0, nRow, nColCount, nRow);
                nRow++;

                String strRmsNumber = AppUtils.getString(R.string.string_number);
                labelCell = new j.r.d_2(0, nRow, strRmsNumber, cellFormatTitle);
                sheet.b(labelCell);
                // These headers fix the unit as mm regardless of the project length unit, because
                // the differences in meters are multiplied by 1000.
                labelCell = new j.r.d_2(1, nRow, "ΔN(mm)", cellFormatTitle);
                sheet.b(labelCell);
                labelCell = new j.r.d_2(2, nRow, "ΔE(mm)", cellFormatTitle);
                sheet.b(labelCell);
                labelCell = new j.r.d_2(3, nRow, "Δh(mm)", cellFormatTitle);
                sheet.b(labelCell);
                nRow++;

                // Maxima start at -1E10 and minima at 1E10, so the first record replaces both.
                // With no records they would keep these starting values.
                double dwMaxN  = -1E10;
                double dwMinN  = 1E10;
                double dwMaxE  = -1E10;
                double dwMinE  = 1E10;
                double dwMaxH  = -1E10;
                double dwMinH  = 1E10;
                // dwDistanceRMS first adds up squared horizontal distances and becomes the RMS
                // after the loop. dwDistanceMax keeps the largest horizontal distance, dwHightMax
                // the signed height difference of largest size, and nPointCount the records inside
                // both tolerances.
                double dwDistanceRMS  = 0.0;
                double dwDistanceMax  = 0.0;
                double dwHightMax  = 0.0;
                int nPointCount = 0;
                // In one pass, each record updates the extremes, the RMS sum, the maxima and the
                // qualified count, and writes its own row.
                for (int i = 0; i < setDesPoint.size(); i++) {
                    GnssSolution sourcePoint = setDesPoint.get(i);
                    tagNEhCoord sourcePointNEH = sourcePoint.getNEhCoord();
                    // Extremes are taken on the raw record coordinates, not on the differences,
                    // and are converted only when printed.
                    dwMaxN = Math.max(dwMaxN, sourcePointNEH.getNorth());
                    dwMinN = Math.min(dwMinN, sourcePointNEH.getNorth());

                    dwMaxE = Math.max(dwMaxE, sourcePointNEH.getEast());
                    dwMinE = Math.min(dwMinE, sourcePointNEH.getEast());

                    dwMaxH = Math.max(dwMaxH, sourcePointNEH.getHeight());
                    dwMinH = Math.min(dwMinH, sourcePointNEH.getHeight());

                    // Differences are record minus reference, in meters. A record at N=1000.012
                    // against a reference at N=1000.000 gives 0.012.
                    double dwDiffN = sourcePointNEH.getNorth() - coordNE.getNorth();
                    double dwDiffE = sourcePointNEH.getEast() - coordNE.getEast();
                    // The height difference uses the heights from getNEhCoord of both the record
                    // and the reference.
                    double dwDiffH = sourcePointNEH.getHeight() - coordNE.getHeight();
                    //单点平面距离
                    double dwDistance = Math.sqrt(Math.pow(dwDiffN, 2.0) + Math.pow(dwDiffE, 2.0));
                    //平面距离平方和
                    dwDistanceRMS += Math.pow(dwDistance, 2.0);
                    //最大平面距离
                    dwDistanceMax = Math.max(dwDistanceMax, dwDistance);
                    //高程
                    if (Math.abs(dwHightMax) < Math.abs(dwDiffH)) {
                        // Only a strictly larger size replaces the kept value, and its sign is
                        // kept. Differences of +0.002 then -0.005 leave -0.005, which prints as
                        // -5.0 mm.
                        dwHightMax = dwDiffH;
                    }

                    // A record qualifies only when its horizontal distance and its absolute height
                    // difference are both within getPlaneTolerance and getHeightTolerance, with
                    // equal values counting as inside. With 0.02 and 0.03, a record 0.015 away
                    // horizontally but 0.031 off in height fails.
                    if ((dwDistance <= getPlaneTolerance()) && (Math.abs(dwDiffH) <= getHeightTolerance())) {
                        nPointCount++;
                    }

                    String strPointName = sourcePoint.getName();
                    labelCell = new j.r.d_2(0, nRow, strPointName, cellFormatField);
                    sheet.b(labelCell);

                    // Values are shown in millimeters with one decimal: 0.01234 m becomes 12.34
                    // before formatting to one decimal.
                    String strPointLat1 = StringUtils.formatDouble(dwDiffN * 1000.0, 1);
                    labelCell = new j.r.d_2(1, nRow, strPointLat1, cellFormatField);
                    sheet.b(labelCell);
                    String strPointLon1 = StringUtils.formatDouble(dwDiffE * 1000.0, 1);
                    labelCell = new j.r.d_2(2, nRow, strPointLon1, cellFormatField);
                    sheet.b(labelCell);
                    String strPointHeight1 = StringUtils.formatDouble(dwDiffH * 1000.0, 1);
                    labelCell = new j.r.d_2(3, nRow, strPointHeight1, cellFormatField);
                    sheet.b(labelCell);

                    nRow++;

                }
                // RMS is the square root of the mean squared horizontal distance over all records.
                // Distances of 0.003 and 0.004 m give sqrt((0.000009+0.000016)/2), about 0.00354
                // m, shown as 3.5 mm. With an empty list this floating-point division gives NaN
                // rather than throwing.
                dwDistanceRMS = Math.sqrt(dwDistanceRMS / setDesPoint.size());

                nRow++;
                // The statistics block is made of label/value pairs in columns 0 and 1.
                String strZtjx = AppUtils.getString(R.string.label_statistical_analysis);
                titleCell = new j.r.d_2(0, nRow, strZtjx, cellFormatInfo);
                sheet.b(titleCell);
                sheet.d(0, nRow, 1, nRow);
                nRow++;

                String strRMSe = StringUtils.format("%s(mm)", AppUtils.getString(R.string.string_gps_control_point_mean_square_error));
                labelCell = new j.r.d_2(0, nRow, strRMSe, cellFormatField);
                sheet.b(labelCell);
                // The RMS is printed in millimeters with one decimal, matching the (mm) in its
                // label.
                String strRMSe1 = StringUtils.formatDouble(dwDistanceRMS * 1000.0, 1);
                labelCell = new j.r.d_2(1, nRow, strRMSe1, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strPlaneMax = AppUtils.getString(R.string.string_gps_control_point_plane_max);
                labelCell = new j.r.d_2(0, nRow, strPlaneMax, cellFormatField);
                sheet.b(labelCell);
                // The horizontal maximum is always zero or positive, because it starts at 0 and
                // takes square roots.
                strPlaneMax = StringUtils.formatDouble(dwDistanceMax * 1000.0, 1);
                labelCell = new j.r.d_2(1, nRow, strPlaneMax, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strHeightMax = AppUtils.getString(R.string.string_gps_control_point_height_max);
                labelCell = new j.r.d_2(0, nRow, strHeightMax, cellFormatField);
                sheet.b(labelCell);
                // The height maximum keeps its sign, so a largest difference of -0.005 prints as
                // -5.0.
                strHeightMax = StringUtils.formatDouble(dwHightMax * 1000.0, 1);
                labelCell = new j.r.d_2(1, nRow, strHeightMax, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strPointCount = AppUtils.getString(R.string.string_gps_control_point_record_number);
                labelCell = new j.r.d_2(0, nRow, strPointCount, cellFormatField);
                sheet.b(labelCell);
                // The record count is the size of setDesPoint, the list the statistics were taken
                // over.
                strPointCount = setDesPoint.size() + "";
                labelCell = new j.r.d_2(1, nRow, strPointCount, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strPointCount1 = AppUtils.getString(R.string.string_gps_control_point_qualified_point);
                labelCell = new j.r.d_2(0, nRow, strPointCount1, cellFormatField);
                sheet.b(labelCell);
                // The qualified count is the number of records that passed both tolerances in the
                // loop above.
                strPointCount1 = nPointCount + "";
                labelCell = new j.r.d_2(1, nRow, strPointCount1, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strPointNMax = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_max_north), unitLengh.getSymbol());
                labelCell = new j.r.d_2(0, nRow, strPointNMax, cellFormatField);
                sheet.b(labelCell);
                // Extremes are printed in the project length unit, unlike the millimeter
                // statistics above.
                strPointNMax = StringUtils.formatDouble(unitLengh.convertFromMeters(dwMaxN));
                labelCell = new j.r.d_2(1, nRow, strPointNMax, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strPointNMin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_min_north), unitLengh.getSymbol());
                labelCell = new j.r.d_2(0, nRow, strPointNMin, cellFormatField);
                sheet.b(labelCell);
                strPointNMin = StringUtils.formatDouble(unitLengh.convertFromMeters(dwMinN));
                labelCell = new j.r.d_2(1, nRow, strPointNMin, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strPointEMax = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_max_east), unitLengh.getSymbol());
                labelCell = new j.r.d_2(0, nRow, strPointEMax, cellFormatField);
                sheet.b(labelCell);
                strPointEMax = StringUtils.formatDouble(unitLengh.convertFromMeters(dwMaxE));
                labelCell = new j.r.d_2(1, nRow, strPointEMax, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strPointEMin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_min_east), unitLengh.getSymbol());
                labelCell = new j.r.d_2(0, nRow, strPointEMin, cellFormatField);
                sheet.b(labelCell);
                strPointEMin = StringUtils.formatDouble(unitLengh.convertFromMeters(dwMinE));
                labelCell = new j.r.d_2(1, nRow, strPointEMin, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strPointHMax = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_max_height), unitLengh.getSymbol());
                labelCell = new j.r.d_2(0, nRow, strPointHMax, cellFormatField);
                sheet.b(labelCell);
                strPointHMax = StringUtils.formatDouble(unitLengh.convertFromMeters(dwMaxH));
                labelCell = new j.r.d_2(1, nRow, strPointHMax, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strPointHMin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_min_height), unitLengh.getSymbol());
                labelCell = new j.r.d_2(0, nRow, strPointHMin, cellFormatField);
                sheet.b(labelCell);
                strPointHMin = StringUtils.formatDouble(unitLengh.convertFromMeters(dwMinH));
                labelCell = new j.r.d_2(1, nRow, strPointHMin, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strPointRate = AppUtils.getString(R.string.string_gps_control_point_qualification_rate);
                labelCell = new j.r.d_2(0, nRow, strPointRate, cellFormatField);
                sheet.b(labelCell);
                // The rate is a whole percentage from integer division, truncated: 7 of 12
                // qualified gives 700/12=58. With an empty record list this integer division
                // throws ArithmeticException, which the catch below turns into a false return.
                strPointRate = nPointCount * 100 / setDesPoint.size() + "";
                labelCell = new j.r.d_2(1, nRow, strPointRate, cellFormatField);
                sheet.b(labelCell);
                nRow++;

                String strPointResult = AppUtils.getString(R.string.string_gps_control_point_conclusion_point_can_not_used);
                // The verdict repeats the same integer division and needs at least 60. For
                // example, 3 of 5 gives exactly 60 and passes, while 5 of 9 gives 55 and fails.
                boolean bOk = nPointCount * 100 / setDesPoint.size() >= 60;
                if(bOk) {
                    strPointResult = AppUtils.getString(R.string.string_gps_control_point_conclusion_point_can_used);
                }
                // The verdict row uses cellFormatTitle1, the format of the report title, and
                // passes columns 0 to 1.
                labelCell = new j.r.d_2(0, nRow, strPointResult, cellFormatTitle1);
                sheet.b(labelCell);
                sheet.d(0, nRow, 1, nRow);
                nRow++;

                nRow++;

                String strRecordTitle = AppUtils.getString(R.string.label_control_point_record);
                titleCell = new j.r.d_2(0, nRow, strRecordTitle, cellFormatInfo);
                sheet.b(titleCell);
                // The record table is the widest block, with all eight columns 0 to 7, which is
                // why its title passes that range.
                sheet.d(0, nRow, 7, nRow);
                nRow++;

                String strRecordNo = AppUtils.getString(R.string.string_number);
                labelCell = new j.r.d_2(0, nRow, strRecordNo, cellFormatTitle);
                sheet.b(labelCell);
                String strRecordName = AppUtils.getString(R.string.string_display_bar_name);
                labelCell = new j.r.d_2(1, nRow, strRecordName, cellFormatTitle);
                sheet.b(labelCell);
                String strRecord_en = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_north), unitLengh.getSymbol());
                labelCell = new j.r.d_2(2, nRow, strRecord_en, cellFormatTitle);
                sheet.b(labelCell);
                String strRecord_east = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_east), unitLengh.getSymbol());
                labelCell = new j.r.d_2(3, nRow, strRecord_east, cellFormatTitle);
                sheet.b(labelCell);
                String strRecord_height = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_height), unitLengh.getSymbol());
                labelCell = new j.r.d_2(4, nRow, strRecord_height, cellFormatTitle);
                sheet.b(labelCell);
                // The latitude and longitude headers carry no unit, while the altitude header
                // appends the length unit symbol.
                labelCell = new j.r.d_2(5, nRow, AppUtils.getString(R.string.string_export_field_define_latitude), cellFormatTitle);
                sheet.b(labelCell);
                labelCell = new j.r.d_2(6, nRow, AppUtils.getString(R.string.string_export_field_define_longitude), cellFormatTitle);
                sheet.b(labelCell);
                strRecord_height = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_altitude), unitLengh.getSymbol());
                labelCell = new j.r.d_2(7, nRow, strRecord_height, cellFormatTitle);
                sheet.b(labelCell);
                nRow++;

                for (int i = 0; i < setDesPoint.size(); i++) {
                    GnssSolution sourcePoint = setDesPoint.get(i);
                    tagNEhCoord sourcePointNEH = sourcePoint.getNEhCoord();
                    tagBLHCoord sourcePointBLH = sourcePoint.getBLHCoord();

                    // The number column is the zero-based list index, so the first record is 0.
                    // The name column shows the group-letter name given in addRecord, such as a1.
                    String strPointName = i + "";
                    labelCell = new j.r.d_2(0, nRow, strPointName, cellFormatField);
                    sheet.b(labelCell);

                    String strPointName1 = sourcePoint.getName();
                    labelCell = new j.r.d_2(1, nRow, strPointName1, cellFormatField);
                    sheet.b(labelCell);

                    // Grid values here use formatNumber rather than the 3 fixed decimals of the
                    // candidate tables.
                    String strPointY1 = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePointNEH.getNorth()));
                    labelCell = new j.r.d_2(2, nRow, strPointY1, cellFormatField);
                    sheet.b(labelCell);
                    String strPointX1 = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePointNEH.getEast()));
                    labelCell = new j.r.d_2(3, nRow, strPointX1, cellFormatField);
                    sheet.b(labelCell);
                    String strPointZ1 = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePointNEH.getHeight()));
                    labelCell = new j.r.d_2(4, nRow, strPointZ1, cellFormatField);
                    sheet.b(labelCell);

                    // Geodetic values use the same formats as the candidate tables, with the
                    // height through formatNumber.
                    String strLat2 = angleFormatLatLon.format(sourcePointBLH.getLatitude(), AngleFormat.TYPE_LATITUDE);
                    labelCell = new j.r.d_2(5, nRow, strLat2, cellFormatField);
                    sheet.b(labelCell);
                    String strLon2 = angleFormatLatLon.format(sourcePointBLH.getLongitude(), AngleFormat.TYPE_LONGITUDE);
                    labelCell = new j.r.d_2(6, nRow, strLon2, cellFormatField);
                    sheet.b(labelCell);
                    String strHeight1 = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePointBLH.getHeight()));
                    labelCell = new j.r.d_2(7, nRow, strHeight1, cellFormatField);
                    sheet.b(labelCell);

                    nRow++;
                }

                nRow++;
                // The observation table gives, for each record, the observation time, PDOP, HDOP,
                // VDOP and the tracked and used satellite counts, in the same order and numbering
                // as the record table.
                String strSensorPoint = AppUtils.getString(R.string.label_observation_message);
                titleCell = new j.r.d_2(0, nRow, strSensorPoint, cellFormatInfo);
                sheet.b(titleCell);
                sheet.d(0, nRow, 7, nRow);
                nRow++;

                labelCell = new j.r.d_2(0, nRow, AppUtils.getString(R.string.string_number), cellFormatTitle);
                sheet.b(labelCell);
                labelCell = new j.r.d_2(1, nRow, AppUtils.getString(R.string.string_display_bar_name), cellFormatTitle);
                sheet.b(labelCell);
                labelCell = new j.r.d_2(2, nRow, AppUtils.getString(R.string.string_observation_time), cellFormatTitle);
                sheet.b(labelCell);
                labelCell = new j.r.d_2(3, nRow, AppUtils.getString(R.string.label_point_detail_pdop), cellFormatTitle);
                sheet.b(labelCell);
                labelCell = new j.r.d_2(4, nRow, AppUtils.getString(R.string.label_point_detail_hdop), cellFormatTitle);
                sheet.b(labelCell);
                labelCell = new j.r.d_2(5, nRow, AppUtils.getString(R.string.label_point_detail_vdop), cellFormatTitle);
                sheet.b(labelCell);
                labelCell = new j.r.d_2(6, nRow, AppUtils.getString(R.string.string_export_field_define_track_sat), cellFormatTitle);
                sheet.b(labelCell);
                labelCell = new j.r.d_2(7, nRow, AppUtils.getString(R.string.string_export_field_define_solution_sat), cellFormatTitle);
                sheet.b(labelCell);
                nRow++;

                // Numbering again uses the list index, so these rows line up with the record table
                // above.
                for (int i = 0; i < setDesPoint.size(); i++) {
                    GnssSolution sourcePoint = setDesPoint.get(i);

                    String strPointName = i + "";
                    labelCell = new j.r.d_2(0, nRow, strPointName, cellFormatField);
                    sheet.b(labelCell);

                    labelCell = new j.r.d_2(1, nRow, sourcePoint.getName(), cellFormatField);
                    sheet.b(labelCell);

                    // The observation time is printed through its toString.
                    labelCell = new j.r.d_2(2, nRow, sourcePoint.getObservationTime().toString(), cellFormatField);
                    sheet.b(labelCell);

                    String strPointPdop = StringUtils.formatDouble(sourcePoint.getPdop());
                    labelCell = new j.r.d_2(3, nRow, strPointPdop, cellFormatField);
                    sheet.b(labelCell);
                    String strPointHdop = StringUtils.formatDouble(sourcePoint.getHdop());
                    labelCell = new j.r.d_2(4, nRow, strPointHdop, cellFormatField);
                    sheet.b(labelCell);
                    String strPointVdop = StringUtils.formatDouble(sourcePoint.getVdop());
                    labelCell = new j.r.d_2(5, nRow, strPointVdop, cellFormatField);
                    sheet.b(labelCell);

                    // Satellite counts print as whole numbers through formatInt.
                    String strPointTrackNumber = StringUtils.valueOf(sourcePoint.getTrackedSatellites());
                    labelCell = new j.r.d_2(6, nRow, strPointTrackNumber, cellFormatField);
                    sheet.b(labelCell);

                    String strPointSolutionNumber = StringUtils.valueOf(sourcePoint.getUsedSatellites());
                    labelCell = new j.r.d_2(7, nRow, strPointSolutionNumber, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;
                }

                nRow++;
                // The solution table passes seven columns, 0 to 6: number, name, solution name,
                // HRMS, VRMS, cut angle and differential age.
                String strPointCalc = AppUtils.getString(R.string.string_rtk_calculate_message);
                titleCell = new j.r.d_2(0, nRow, strPointCalc, cellFormatInfo);
                sheet.b(titleCell);
                sheet.d(0, nRow, 6, nRow);
                nRow++;

                labelCell = new j.r.d_2(0, nRow, AppUtils.getString(R.string.string_number), cellFormatTitle);
                sheet.b(labelCell);
                labelCell = new j.r.d_2(1, nRow, AppUtils.getString(R.string.string_display_bar_name), cellFormatTitle);
                sheet.b(labelCell);
                labelCell = new j.r.d_2(2, nRow, AppUtils.getString(R.string.string_solution), cellFormatTitle);
                sheet.b(labelCell);
                labelCell = new j.r.d_2(3, nRow, AppUtils.getString(R.string.label_point_detail_hrms), cellFormatTitle);
                sheet.b(labelCell);
                labelCell = new j.r.d_2(4, nRow, AppUtils.getString(R.string.label_point_detail_vrms), cellFormatTitle);
                sheet.b(labelCell);
                labelCell = new j.r.d_2(5, nRow, AppUtils.getString(R.string.string_cut_angle), cellFormatTitle);
                sheet.b(labelCell);
                labelCell = new j.r.d_2(6, nRow, AppUtils.getString(R.string.label_point_detail_diff_delay), cellFormatTitle);
                sheet.b(labelCell);
                nRow++;

                // The third per-record table is again numbered by list index.
                for (int i = 0; i < setDesPoint.size(); i++) {
                    GnssSolution sourcePoint = setDesPoint.get(i);

                    String strPointName = i + "";
                    labelCell = new j.r.d_2(0, nRow, strPointName, cellFormatField);
                    sheet.b(labelCell);

                    labelCell = new j.r.d_2(1, nRow, sourcePoint.getName(), cellFormatField);
                    sheet.b(labelCell);

                    labelCell = new j.r.d_2(2, nRow, sourcePoint.getSolutionName(), cellFormatField);
                    sheet.b(labelCell);

                    // HRMS and VRMS are converted from meters to the project unit.
                    String strPointHrms = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePoint.getHrms()));
                    labelCell = new j.r.d_2(3, nRow, strPointHrms, cellFormatField);
                    sheet.b(labelCell);
                    String strPointVrms = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePoint.getVrms()));
                    labelCell = new j.r.d_2(4, nRow, strPointVrms, cellFormatField);
                    sheet.b(labelCell);

                    // The cut angle comes from the working point, not from each record, so every
                    // row shows the same value.
                    String strPointAngle = m_solutionCurrentWorkingPoint.getCutAngle() + "";
                    labelCell = new j.r.d_2(5, nRow, strPointAngle, cellFormatField);
                    sheet.b(labelCell);

                    // The differential age is rounded up with Math.ceil before formatting, so 1.2
                    // becomes 2 and 2.0 stays 2.
                    String strPointDelay = StringUtils.formatDouble(Math.ceil(sourcePoint.getAgeOfDiff()), true) + "";
                    labelCell = new j.r.d_2(6, nRow, strPointDelay, cellFormatField);
                    sheet.b(labelCell);
                    nRow++;
                }

                //调整行高与列宽
                for(int i = 0; i < nRow; i++)
                {
                    // The loop covers row indices 0 to nRow-1, exactly the rows written above, and
                    // gives each the same value 360.
                    sheet.c(i, 360);
                }

                // Columns 0 through 7, the full width of the widest tables, each get 24.
                sheet.e(0, 24);
                sheet.e(1, 24);
                sheet.e(2, 24);
                sheet.e(3, 24);
                sheet.e(4, 24);
                sheet.e(5, 24);
                sheet.e(6, 24);
                sheet.e(7, 24);

                // This call on workbook is the last step of the try block, after every cell has
                // been placed.
                workbook.e();
            } catch (Exception e) {
                // Any exception while building the sheet, including an IOException from creating
                // the file, ends the export with false. The copy and the change notification below
                // are then never reached.
                e.printStackTrace();
                return false;
            } finally {
                // The finally block runs on success and on failure. workbook is null only if
                // opening it failed, and a failure in this cleanup call is only printed and does
                // not change the result.
                if (workbook != null) {
                    try {
                        workbook.c();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The copy runs only when the path was redirected to the temp folder, and it moves the
            // finished file to the requested external location.
            if(strFileName1.equals(strFileName) == false) {
                FileUtils.copyFile(strFileName1, strFileName);
            }

            // The change notification names the requested path, not the temporary one.
            AppUtils.notifyFileChanged(strFileName);

            return true;
        }
    }

    /**
     * Replaces the record list with the given one. For a local coordinate system, each point's
     * latitude, longitude and date are passed to CoordSystemManager.updateTransform in list order
     * before any point is added, so the call for the last point is the final one. The elements are
     * added to m_vectorRecord, and the list object itself is not kept.
     */
    public void setRecordList(ArrayList<GnssSolution> vectorRecord, CoordSystemType eCoordSysType) {
        // Clearing first means an empty argument leaves no records, after which exportReport
        // returns false.
        m_vectorRecord.clear();

        // The type test sits inside the loop, so for other coordinate system types the loop walks
        // the list without doing anything.
        for(int i = 0; i < vectorRecord.size(); i++) {
            GnssSolution recordPoint = vectorRecord.get(i);

            if(eCoordSysType == CoordSystemType.SYSTEM_TYPE_LOCAL) {
                tagDateTime dateTimeItem = recordPoint.getDateTime();
                // Latitude and longitude are read from the fields of the record, while the year,
                // month and day come from its getDateTime.
                CoordSystemManager.getInstance().updateTransform(recordPoint.latitude, recordPoint.longitude, dateTimeItem.getYear(), dateTimeItem.getMonth(), dateTimeItem.getDay());
            }
        }

        // All given points are appended in one step after the loop, keeping their order.
        m_vectorRecord.addAll(vectorRecord);
    }

    /**
     * Prepares a new repeated measurement. It captures the current store condition, zeroes the
     * counters and wait seconds, stamps both wait start times, marks the state as recording, and
     * drops the working point and all records. addRecord reads the captured condition, so reset
     * must run before the first fix arrives.
     */
    @Override
    public void reset() {
        // The condition object is fetched here once. addRecord then reads group count, point count
        // and reinit mode from m_storeCondition, not from the controller.
        m_storeCondition = getSurveyConfig();

        m_nRepeatGroupIndex = 0;               //当前组索引
        m_nRepeatPointIndex = 0;               //当前点组内索引

        // Both wait counters start from zero for the new session.
        m_nRepeatFixWaitSecond = 0;
        m_nRepeatIntervalSecond = 0;

        // Both wait start times take the clock at the moment of the reset.
        m_dwRepeatPointWaitStartTime     = System.currentTimeMillis();
        m_dwRepeatGroupWaitStartTime     = System.currentTimeMillis();

        // The record state becomes recording at once, before any fix arrives.
        m_nRecordState = RecordState.RECORD_STATE_RECORDING;
        // Clearing the working point makes exportReport return false until a new one is set.
        m_solutionCurrentWorkingPoint = null;
        m_vectorRecord.clear();
    }

    /**
     * Returns the condition currently held by the survey record controller. reset stores it for
     * the repeat counts.
     */
    public BaseStoreCondition getSurveyConfig() {
        return SurveyRecordController.getInstance().getCurrentCondition();
    }

    /**
     * Stores the session start and the record settings. The start is kept in a new tagDateTime
     * filled with copyFrom, not as the caller's object.
     */
    public void setStartTime(tagDateTime dateTime, RecordSettings recordSettings) {
        m_startTime = new tagDateTime();
        m_startTime.copyFrom(dateTime);
        m_recordSettings = recordSettings;
    }

    /**
     * Accepts one fix. It names the fix, appends it to m_vectorRecord, advances the point counter,
     * reports progress and, when a group fills, moves to the next group, stopping after the last
     * one. A name is a group letter plus a one-based point number: group index 0 with point index
     * 0 gives a1, and group 2 with point 3 gives c4.
     */
    protected void addRecord(GnssSolution item) {
        //设置当前采集点名
        item.setName(StringUtils.format("%c%d", (char) ('a' + m_nRepeatGroupIndex), m_nRepeatPointIndex + 1));

        //加入到记录点列表
        m_vectorRecord.add(item);

        //重复测量模式
        m_nRepeatPointIndex++;

        // Progress shows the one-based group and the number of points already taken in it, because
        // m_nRepeatPointIndex was incremented above. With 3 groups of 5, the third fix of the
        // second group shows 2/3 and 3/5, each after its localized word.
        String strPointFix = StringUtils.format("<" + AppUtils.getString(R.string.string_times) + "%d/%d,"
                        + AppUtils.getString(R.string.string_counts) + "%d/%d>",
                m_nRepeatGroupIndex + 1, this.m_storeCondition.groupCount,
                m_nRepeatPointIndex, this.m_storeCondition.pointCount);

        // The callback is optional; without one the fix is still stored and counted.
        if (null != this.callback) {
            this.callback.onRecordProgress(getRecordKey(), strPointFix);
        }

        //本组测量完成
        if (m_nRepeatPointIndex >= this.m_storeCondition.pointCount) {
            m_nRepeatPointIndex = 0;
            m_nRepeatGroupIndex++;

            //所有组完成
            if (m_nRepeatGroupIndex >= this.m_storeCondition.groupCount) {
                // stopRecording runs inside addRecord, right after the last fix is stored and the
                // progress callback has fired.
                stopRecording();
            } else {

                // With a positive reinit mode, the device init commands are queued and the sender
                // is started between groups, never after the last group. Nothing is sent when the
                // command list is null or empty.
                if(m_storeCondition.reinitMode > 0) {
                    // Init commands are fetched again from CommandManager at every group change.
                    ArrayList<CommandItem> commands = CommandManager.getInstance().getInitCommands();
                    if(null != commands && commands.size() > 0) {
                        CommandSender2.getInstance().addCommands(commands);
                        CommandSender2.getInstance().start();
                    }
                }

                // The fix wait counter starts from zero for the new group.
                m_nRepeatFixWaitSecond = 0;
            }

        }
    }

    /**
     * The record type is whatever getDefaultRecordType returns.
     */
    @Override
    public PointRecord getRecordType() {
        return getDefaultRecordType();
    }

}
