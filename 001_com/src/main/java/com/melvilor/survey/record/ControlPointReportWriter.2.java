/*
 * Builds a GNSS control-point report as one HTML page and writes it to a path the caller gives.
 * The single method reads inherited BaseRecord state (the solution, the record lists, codeName and
 * the tolerance and point-selection helpers) together with project-wide unit, angle and name
 * settings. It then emits a fixed sequence of tables: general info, coordinate-system parameters,
 * control and WGS84 coordinates, error analysis, statistics, a conclusion, reference-station data
 * and raw records. Text collects in one StringBuilder that is written to the stream section by
 * section and cleared after each write, so later appends never repeat earlier output.
 */
package com.melvilor.survey.record;

import com.example.surveyor.R;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppUtils;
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
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.nmeaparse.tagGnssRefStationItem;
import com.melvilor.project.ProjectManager2;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.setting.coordsystem.CoordSystemNames;
import com.melvilor.software.settings.AdjustmentResult;

import gnss.device.antenna.model.Antenna;
import gnss.device.antenna.model.AntennaInformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Declares no fields of its own. Everything the report prints comes from inherited members such as
 * recordList, solution and codeName and from helpers like surveyName, getRecordList,
 * selectNearestPoints and the two tolerance getters, so those must be filled in before
 * exportHtmlReport is called.
 */
public class ControlPointReportWriter extends BaseRecord
{
    /**
     * Returns false without touching the file when the guard fails, and also when an IOException
     * is thrown while writing. Returns true only after every section has been written, flushed,
     * synced and closed. Sections appear in the order they are appended. Later sections reuse
     * values set earlier (the coordinate-system parameter, the solution's NEh and BLH, the
     * statistics accumulators), so moving a block may leave a value unset.
     */
    public boolean exportHtmlReport(String filePath)
    {
        // At least four records are required, which matches the four-row merged cells (rowspan 4)
        // used later for the survey name and the solution columns. The solution is checked here
        // because it is dereferenced many times below without further null checks.
        if(recordList.size() < 4 || solution == null)
        {
            return false;
        }
        // Two angle formats are read. The display format is used for latitudes and longitudes:
        // central meridian, parallels, point and base coordinates. The plain angle format is used
        // for grid angle, azimuth and the horizontal rotation angle.
        AngleFormat fmt_angle_show = ProjectManager2.getInstance().getAngleFormat();
        AngleFormat fmt_angle = ProjectManager2.getInstance().getAngleFormat();
        // The length unit converts lengths and coordinates through unit.convert, and its name is
        // placed in column headers. Scale factors, the ITRF epoch and velocities, the
        // error-analysis offsets and the millimetre statistics are written without this
        // conversion.
        UnitType unit = ProjectManager2.getInstance().getLengthUnit();

        try
        {
            // The file is created if it is missing. The FileOutputStream opened next truncates any
            // existing content either way, so an older report at the same path is replaced, not
            // appended to.
            File   fReport = new File(filePath);
            if (!fReport.exists())
            {
                fReport.createNewFile();
            }

            // All report text passes through this one stream, in the order of the appends below.
            FileOutputStream out = new FileOutputStream(filePath);
            // The builder starts with 4096 chars of capacity. The raw-record loop near the end
            // writes whenever the text comes within 1024 chars of the current capacity.
            // setLength(0) never shrinks capacity, so that threshold reflects the largest chunk
            // buffered so far in this method.
            StringBuilder   pStrBulid   = new StringBuilder(4096) ;

            // Each chunk becomes bytes through getBytes() with no explicit charset, so the
            // platform default charset is used. On Android that default is UTF-8, which agrees
            // with the charset this meta tag declares.
            pStrBulid.append("<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n");
            pStrBulid.append("<title>").append(AppUtils.getString(R.string.string_gps_control_point_report)).append("</title>\r\n");
            pStrBulid.append("<style type=\"text/css\">\r\n");
            pStrBulid.append("<!--\r\n");
            // STYLE4 (red) highlights out-of-tolerance offsets, large Bursa rotations and the
            // negative conclusion throughout the page. STYLE5 colours the title, and STYLE_CAPTION
            // styles every table caption.
            pStrBulid.append(".STYLE4 {color: #FF0000}\r\n");
            pStrBulid.append(".STYLE5 {color: #225AD9}\r\n");
            pStrBulid.append(".STYLE_CAPTION {font-size:18;color:#225AD9;}\r\n");
            pStrBulid.append("-->\r\n</style>\r\n</head>\r\n\r\n");

            // Every section follows the same pattern: write the accumulated text, then clear the
            // builder with setLength(0). Without the clear, the next write would repeat this text
            // in the file.
            out.write(pStrBulid.toString().getBytes());
            pStrBulid.setLength(0);

            //报告标题
            pStrBulid.append("<body>\r\n");
            // The heading combines the localized report title with surveyName() in parentheses.
            // For a survey named K12 this gives a heading of the form Title(K12).
            pStrBulid.append("<h3 align=\"center\" class=\"STYLE5\">").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_report), surveyName())).append("</h2>\r\n");

            // First table: general information, with one header cell and one value cell per row,
            // taken from project settings and the solution.
            pStrBulid.append("<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
            pStrBulid.append("<caption class=\"STYLE_CAPTION\">").append(AppUtils.getString(R.string.label_info)).append("</caption>\r\n");

            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th >").append(AppUtils.getString(R.string.label_project_name)).append("</th>\r\n");
            // The project name is wrapped in parentheses before it goes into the cell.
            String str = StringUtils.format("(%s)", ProjectManager2.getInstance().getProjectName());
            pStrBulid.append("<td>").append(str).append("</td>\r\n");
            pStrBulid.append("</tr>\r\n");

            // The operator name is appended as returned. StringBuilder.append writes the text null
            // for a null String reference, so a missing name shows up as that word and does not
            // throw.
            String       pOperatorName = ProjectManager2.getInstance().getOperator();
            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th >").append(AppUtils.getString(R.string.label_operator)).append("</th>\r\n");
            pStrBulid.append("<td>").append(pOperatorName).append("</td>\r\n");
            pStrBulid.append("</tr>\r\n");

            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th >").append(AppUtils.getString(R.string.string_instrument_serial_no)).append("</th>\r\n");
            // The instrument serial number comes from the solution, not from the project settings.
            pStrBulid.append("<td>").append(solution.getSerialNumber()).append("</td>\r\n");
            pStrBulid.append("</tr>\r\n");

            // Report time is the device clock at the moment of export, formatted as year-month-day
            // hour:minute:second. It is independent of the observation start and end shown below.
            String   reportTime = StringUtils.formatDate("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime() );
            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th >").append(AppUtils.getString(R.string.label_report_time)).append("</th>\r\n");
            pStrBulid.append("<td>").append(reportTime).append("</td>\r\n");
            pStrBulid.append("</tr>\r\n");

            tagDateTime datetimeStart = solution.getStartTime();
            tagDateTime datetimeEnd = solution.getEndTime();
            // Start and end are reduced to seconds of the day. Subtracting 1 from the start makes
            // the printed duration count both end seconds. Example: 10:00:00 to 10:00:59 gives
            // timeStart 35999 and timeEnd 36059, so 60 seconds are reported.
            int timeStart = (datetimeStart.getHour() * 3600 + datetimeStart.getMinute() * 60 + datetimeStart.getSecond()) - 1;
            int timeEnd = datetimeEnd.getHour() * 3600 + datetimeEnd.getMinute() * 60 + datetimeEnd.getSecond();
            // Only hour, minute and second are compared, so the date part plays no role. A run
            // from 23:59:50 to 00:00:10 gives timeStart 86389 and timeEnd 10. Adding a day makes
            // timeEnd 86410, and the printed duration is 21 seconds.
            if(timeStart > timeEnd)
            {
                // observation crossed midnight; times are seconds of the day
                timeEnd += 24 * 3600;
            }
            pStrBulid.append("<tr>\r\n");
            // The header carries a literal (S) suffix after the localized label. The value cell is
            // the integer second count computed above, formatted with formatInt.
            pStrBulid.append("<th>").append(StringUtils.format("%s(S)", AppUtils.getString(R.string.string_observation_time))).append("</th>\r\n");
            pStrBulid.append("<td>").append(StringUtils.valueOf(timeEnd - timeStart)).append("</td>\r\n");
            pStrBulid.append("</tr>\r\n");

            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_adjust_station_refresh_start_time)).append("</th>\r\n");
            // Start and end cells use tagDateTime.toString() as it stands, so their text layout is
            // whatever that class produces.
            pStrBulid.append("<td>").append(datetimeStart.toString()).append("</td>\r\n");
            pStrBulid.append("</tr>\r\n");

            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_adjust_station_refresh_end_time)).append("</th>\r\n");
            pStrBulid.append("<td>").append(datetimeEnd.toString()).append("</td>\r\n");
            pStrBulid.append("</tr>\r\n");

            //天线信息
            Antenna antenna = solution.getAntenna(); //当前的观测天线
            // AntennaInformation receives the solution's antenna, measured height and measure mode
            // so it can supply the antenna height shown two rows below. The measured height and
            // mode are also read back from it, so all three setters must run before those getters.
            AntennaInformation antennaInformation = new AntennaInformation();
            antennaInformation.setAntenna(antenna);
            antennaInformation.setMeasuredHeight(solution.getMeasuredHeight());
            antennaInformation.setMeasureMode(solution.getMeasureMode());

            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th >").append(AppUtils.getString(R.string.label_antenna_type)).append("</th>\r\n");
            // The antenna type cell reads the name field of the solution's antenna directly, so
            // the antenna must be non-null here.
            pStrBulid.append("<td>").append(antenna.name).append("</td>\r\n");
            pStrBulid.append("</tr>\r\n");

            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th >").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.label_point_detail_measuring_height), unit.getSymbol())).append("</th>\r\n");
            // The measured height is the value stored in the solution. The antenna height on the
            // next row is the value AntennaInformation derives from measured height, mode and
            // antenna. Both are converted to the project length unit, and the unit name is added
            // to both headers.
            pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(antennaInformation.getMeasuredHeight()))).append("</td>\r\n");
            pStrBulid.append("</tr>\r\n");

            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th >").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_antenna_height), unit.getSymbol())).append("</th>\r\n");
            pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(antennaInformation.getAntennaHeight()))).append("</td>\r\n");
            pStrBulid.append("</tr>\r\n");

            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th >").append(AppUtils.getString(R.string.label_point_detail_measuring_type)).append("</th>\r\n");
            // The measure mode is shown by its display name, read back through AntennaInformation,
            // not directly from the solution.
            pStrBulid.append("<td>").append(antennaInformation.getMeasureMode().getDisplayName()).append("</td>\r\n");
            pStrBulid.append("</tr>\r\n");

            // The info table is closed and written before the optional coordinate-system section
            // starts.
            pStrBulid.append("</table>\r\n");
            out.write(pStrBulid.toString().getBytes());
            pStrBulid.setLength(0);

            //坐标系相关
            tagCoordinateSystemParameter    coordinateSystemParameter = solution.getCoordinateSystemParameter();
            if(coordinateSystemParameter != null)
            {
                pStrBulid.append("</br>\r\n</br>\r\n");

                // The second table has three columns: a group header whose rowspan covers all rows
                // of one parameter group, a parameter label, and its value. The name row has no
                // group header, so its value cell spans two columns to keep the grid aligned.
                pStrBulid.append("<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
                pStrBulid.append("<caption class=\"STYLE_CAPTION\">").append(AppUtils.getString(R.string.title_coordinate_system_parameter)).append("</caption>\r\n");
                pStrBulid.append("<tr>\r\n");
                pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_coordinate_system_name)).append("</th>\r\n");
                pStrBulid.append("<td colspan=\"2\">").append(coordinateSystemParameter.getName()).append("</td>");
                pStrBulid.append("</tr>\r\n");

                // Ellipsoid group: name, semi-major axis converted to the project unit with 6
                // decimals, and inverse flattening with 12 decimals and no conversion. Its rowspan
                // of 3 matches these three rows.
                tagEllipsoidParameter ellipsoidParameter = coordinateSystemParameter.getEllipsoidParameter();
                pStrBulid.append("<tr>\r\n");
                pStrBulid.append("<th rowspan=\"3\">").append(AppUtils.getString(R.string.title_ellipsoid_param)).append("</th>\r\n");
                pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_ellipsoid_name)).append("</th>\r\n");
                pStrBulid.append("<td>").append(ellipsoidParameter.getName()).append("</td>");
                pStrBulid.append("</tr>\r\n");
                pStrBulid.append("<tr>\r\n");
                pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_ellipsoid_axis), unit.getSymbol())).append("</th>\r\n");
                pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(ellipsoidParameter.getSemiMajorAxis()), 6, true)).append("</td>\r\n");
                pStrBulid.append("</tr>\r\n");
                pStrBulid.append("<tr>\r\n");
                pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_ellipsoid_1_f)).append("</th>\r\n");
                pStrBulid.append("<td>").append(StringUtils.formatDouble(ellipsoidParameter.getInverseFlattening(), 12, true)).append("</td>\r\n");
                pStrBulid.append("</tr>\r\n");

                // The ellipsoid rows are written before the projection switch. The table stays
                // open for the groups that follow.
                out.write(pStrBulid.toString().getBytes());
                pStrBulid.setLength(0);

                tagProjectParameter projectParameter = coordinateSystemParameter.getProjectParameter();

                // All six angle strings are formatted before the switch, although each projection
                // case uses only some of them. Latitudes and longitudes use the display format,
                // grid angle and azimuth use the plain format, and all use 6 decimals.
                String    sLongitude = fmt_angle_show.format(projectParameter.getCentralMeridian(), AngleFormat.TYPE_LONGITUDE, 6, true);
                String    sLatitude = fmt_angle_show.format(projectParameter.getOriginLatitude(), AngleFormat.TYPE_LATITUDE, 6, true);
                String    sParaller1 = fmt_angle_show.format(projectParameter.getParallel1(), AngleFormat.TYPE_LATITUDE, 6, true);
                String    sParaller2 = fmt_angle_show.format(projectParameter.getParallel2(), AngleFormat.TYPE_LATITUDE, 6, true);
                String    sAngleGrid = fmt_angle.format(projectParameter.getGridAngle(), AngleFormat.TYPE_ANGLE, 6, true);
                String    sAngleAzimuth = fmt_angle.format(projectParameter.getAzimuth(), AngleFormat.TYPE_ANGLE, 6, true);

                // Each case writes its own parameter rows. The rowspan on its first header cell
                // must equal the number of rows that case appends; for example, Lambert uses 7:
                // type, false northing, false easting, reference longitude, reference latitude and
                // two parallels. Adding or removing a row in a case means changing that number
                // too, or the cells of later rows move into the wrong columns.
                switch(projectParameter.getProjectionType())
                {
                    // Lambert lists two standard parallels and no scale factor. The longitude here
                    // is labelled reference longitude, although it comes from the central
                    // meridian.
                    case COORDINATE_PROJECT_TYPE_LAMBERT_PROJECTION:
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th rowspan=\"7\">").append(AppUtils.getString(R.string.title_project_param)).append("</th>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_type)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseNorthing()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseEasting()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");

                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_reference_longitude)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLongitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_reference_latitude)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLatitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_parallel1)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sParaller1).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_parallel2)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sParaller2).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        break;
                    // Six rows: type, false northing and easting, scale with 10 decimals,
                    // reference longitude and reference latitude. There are no parallel rows.
                    case COORDINATE_PROJECT_TYPE_LAMBERT_XIANGZHE_PROJECTION:
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th rowspan=\"6\">").append(AppUtils.getString(R.string.title_project_param)).append("</th>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_type)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseNorthing()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseEasting()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_scale)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(projectParameter.getScale(), 10)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");

                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_reference_longitude)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLongitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_reference_latitude)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLatitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        break;
                    // Eight rows: false offsets, scale, reference longitude and latitude, plus
                    // grid angle and azimuth. Grid angle and azimuth are the two values formatted
                    // with the plain angle format.
                    case COORDINATE_PROJECT_TYPE_LINE_OBLIQUE_MERCATOR:
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th rowspan=\"8\">").append(AppUtils.getString(R.string.title_project_param)).append("</th>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_type)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseNorthing()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseEasting()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_scale)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(projectParameter.getScale(), 10)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");

                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_reference_longitude)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLongitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_reference_latitude)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLatitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_grid_angle)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sAngleGrid).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_azimuth)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sAngleAzimuth).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        break;
                    // Three projection types share this seven-row layout. The longitude is
                    // labelled central meridian here, while the Lambert, Lambert Xiangzhe, line
                    // oblique Mercator and oblique cubic cases label the same value reference
                    // longitude.
                    case COORDINATE_PROJECT_TYPE_OBLIQUE_MERCATOR:
                    case COORDINATE_PROJECT_TYPE_DOUBLE_STAGE:
                    case COORDINATE_PROJECT_TYPE_DOUBLE_STAGE_GUANGXI:
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th rowspan=\"7\">").append(AppUtils.getString(R.string.title_project_param)).append("</th>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_type)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
                        pStrBulid.append("</tr>\r\n");

                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_central_meridian)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLongitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseNorthing()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseEasting()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_scale)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(projectParameter.getScale(), 10)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        // In this group, projection height is printed with 4 decimals and without
                        // unit conversion or a unit in its header. The polyconic and default cases
                        // convert it and use 6 decimals.
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_projection_height)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(projectParameter.getProjectionHeight(), 4)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_reference_latitude)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLatitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        break;
                    // Gauss and both transverse Mercator variants share six rows: type, central
                    // meridian, false northing, false easting, scale and reference latitude.
                    case COORDINATE_PROJECT_TYPE_GAUSS:
                    case COORDINATE_PROJECT_TYPE_TRANSVERSE_MERCATOR1:
                    case COORDINATE_PROJECT_TYPE_TRANSVERSE_MERCATOR2:
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th rowspan=\"6\">").append(AppUtils.getString(R.string.title_project_param)).append("</th>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_type)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
                        pStrBulid.append("</tr>\r\n");

                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_central_meridian)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLongitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseNorthing()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseEasting()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_scale)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(projectParameter.getScale(), 10)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_reference_latitude)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLatitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        break;
                    // UTM shows only type, central meridian and false northing, so its rowspan is
                    // 3.
                    case COORDINATE_PROJECT_TYPE_UTM:
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th rowspan=\"3\">").append(AppUtils.getString(R.string.title_project_param)).append("</th>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_type)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
                        pStrBulid.append("</tr>\r\n");

                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_central_meridian)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLongitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseNorthing()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        break;
                    // Polyconic has six rows. It includes a converted projection height but no
                    // scale factor.
                    case COORDINATE_PROJECT_TYPE_POLYCONIC:
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th rowspan=\"6\">").append(AppUtils.getString(R.string.title_project_param)).append("</th>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_type)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
                        pStrBulid.append("</tr>\r\n");

                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_central_meridian)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLongitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseNorthing()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseEasting()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_projection_height), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getProjectionHeight()), 6)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_reference_latitude)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLatitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        break;
                    // Oblique cubic uses eight rows. Its single parallel row reuses the
                    // first-parallel string, and its azimuth comes from the plain angle format.
                    case COORDINATE_PROJECT_TYPE_OBLIQUE_CUBIC:
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th rowspan=\"8\">").append(AppUtils.getString(R.string.title_project_param)).append("</th>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_type)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseNorthing()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseEasting()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_scale)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(projectParameter.getScale(), 10)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");

                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_reference_longitude)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLongitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_reference_latitude)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLatitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_parallel)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sParaller1).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_azimuth)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sAngleAzimuth).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        break;
                    // These two types list only the projection type, so the group header spans a
                    // single row.
                    case COORDINATE_PROJECT_TYPE_DOUBLE_EQUIDISTANT:
                    case COORDINATE_PROJECT_TYPE_PLANE_RECTANGULAR:
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th rowspan=\"1\">").append(AppUtils.getString(R.string.title_project_param)).append("</th>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_type)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
                        pStrBulid.append("</tr>\r\n");
                        break;
                        
                    // Any projection type not named above falls back to a seven-row layout with
                    // central meridian, false offsets, scale, converted projection height and
                    // reference latitude.
                    default:
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th rowspan=\"7\">").append(AppUtils.getString(R.string.title_project_param)).append("</th>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_type)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
                        pStrBulid.append("</tr>\r\n");

                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_central_meridian)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLongitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseNorthing()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getFalseEasting()))).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_scale)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(projectParameter.getScale(), 10)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_projection_height), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(projectParameter.getProjectionHeight()), 6)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_projection_reference_latitude)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(sLatitude).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        break;
                }

                // The projection rows are written here. The calibration, ITRF, datum and later
                // groups continue the same open table.
                out.write(pStrBulid.toString().getBytes());
                pStrBulid.setLength(0);

                // Calibration point rows appear only when an adjustment result exists and reports
                // itself valid. Otherwise the table goes straight on to the ITRF group.
                AdjustmentResult adjustmentResult = solution.getAdjustmentResult();
                if( adjustmentResult != null && adjustmentResult.isValid())
                {
                    // The calibration point's north, east and height are each converted to the
                    // project unit. The three rows match its rowspan of 3.
                    tagNEhCoord coordinateCalibrate = adjustmentResult.getCalibratePoint();

                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append("<th rowspan=\"3\">").append(AppUtils.getString(R.string.string_station_calibrate_point)).append("</th>\r\n");
                    pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_calibrate_parameter_north), unit.getSymbol())).append("</th>\r\n");
                    pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(coordinateCalibrate.getNorth()))).append("</td>");
                    pStrBulid.append("</tr>\r\n");
                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_calibrate_parameter_east), unit.getSymbol())).append("</th>\r\n");
                    pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(coordinateCalibrate.getEast()))).append("</td>\r\n");
                    pStrBulid.append("</tr>\r\n");
                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_calibrate_parameter_height), unit.getSymbol())).append("</th>\r\n");
                    pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(coordinateCalibrate.getHeight()))).append("</td>\r\n");
                    pStrBulid.append("</tr>\r\n");
                }

                // The ITRF, datum, horizontal, vertical and correction parameter objects are
                // dereferenced without null checks, so the coordinate-system parameter must always
                // hold them. A group is shown only when its type differs from the matching NULL
                // enum value.
                tagItrfParameter itrf = coordinateSystemParameter.getItrfParameter();
                if(itrf.getItrfType() != ItrfType.TYPE_ITRF_NULL)
                {
                    // With velocities enabled, the ITRF group has five rows (type, epoch, Vx, Vy,
                    // Vz), otherwise two. That is why the rowspan depends on this flag.
                    boolean bItrfVelocity = itrf.isVelocityEnabled();

                    pStrBulid.append("<tr>\r\n");
                    if(bItrfVelocity)
                    {
                        pStrBulid.append("<th rowspan=\"5\">").append(AppUtils.getString(R.string.title_itrf_param)).append("</th>\r\n");
                    }
                    else
                    {
                        pStrBulid.append("<th rowspan=\"2\">").append(AppUtils.getString(R.string.title_itrf_param)).append("</th>\r\n");
                    }
                    String strItrfType = CoordSystemNames.getItrfTypeName(itrf.getItrfType());
                    pStrBulid.append("<th>").append(AppUtils.getString(R.string.label_itrf_type)).append("</th>\r\n");
                    pStrBulid.append("<td>").append(strItrfType).append("</td>");
                    pStrBulid.append("</tr>\r\n");
                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append("<th>").append(AppUtils.getString(R.string.label_src_ellipsoid_itrf_eph)).append("</th>\r\n");
                    // The epoch and the velocities are printed with formatValue and no unit
                    // conversion. The velocity headers carry a fixed (mm) label whatever the
                    // project unit is.
                    pStrBulid.append("<td>").append(StringUtils.formatDouble(itrf.getEpoch())).append("</td>\r\n");
                    pStrBulid.append("</tr>\r\n");

                    if(bItrfVelocity)
                    {
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append("Vx(mm)").append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(itrf.getVx())).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");

                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append("Vy(mm)").append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(itrf.getVy())).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");

                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append("Vz(mm)").append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(itrf.getVz())).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                    }
                }

                // The datum group's rowspan depends on its type. Molodensky shows the type plus
                // dx, dy and dz (4 rows). The Bursa and Helmert origin variants add three
                // rotations, scale and three origin coordinates (11 rows). Every other type shows
                // type, translations, rotations and scale (8 rows).
                tagDatumTransformParameter datumTransformParameter = coordinateSystemParameter.getDatumTransformParameter();
                if(datumTransformParameter.getDatumType() != DatumTransformType.TYPE_DATUM_NULL)
                {
                    String  datumTransformTypeName = CoordSystemNames.getDatumTypeName(datumTransformParameter.getDatumType());

                    pStrBulid.append("<tr>\r\n");
                    if(datumTransformParameter.getDatumType() == DatumTransformType.TYPE_DATUM_MOLODENSKY)
                    {
                        pStrBulid.append("<th rowspan=\"4\">").append(AppUtils.getString(R.string.title_coord_system_datum_convert)).append("</th>\r\n");
                    }
                    else if(datumTransformParameter.getDatumType() == DatumTransformType.TYPE_DATUM_BURSA_ORIGIN
                            || datumTransformParameter.getDatumType() == DatumTransformType.TYPE_DATUM_HELMERT_ORIGIN)
                    {
                        pStrBulid.append("<th rowspan=\"11\">").append(AppUtils.getString(R.string.title_coord_system_datum_convert)).append("</th>\r\n");
                    }
                    else
                    {
                        pStrBulid.append("<th rowspan=\"8\">").append(AppUtils.getString(R.string.title_coord_system_datum_convert)).append("</th>\r\n");
                    }
                    pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_mode)).append("</th>\r\n");
                    pStrBulid.append("<td>").append(datumTransformTypeName).append("</td>");
                    pStrBulid.append("</tr>\r\n");
                    pStrBulid.append("<tr>\r\n");
                    // The translations dx, dy and dz are lengths, so they are converted to the
                    // project unit and printed with 6 decimals.
                    pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_dx), unit.getSymbol())).append("</th>\r\n");
                    pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(datumTransformParameter.getDx()), 6, true)).append("</td>\r\n");
                    pStrBulid.append("</tr>\r\n");
                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_dy), unit.getSymbol())).append("</th>\r\n");
                    pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(datumTransformParameter.getDy()), 6, true)).append("</td>\r\n");
                    pStrBulid.append("</tr>\r\n");
                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_dz), unit.getSymbol())).append("</th>\r\n");
                    pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(datumTransformParameter.getDz()), 6, true)).append("</td>\r\n");
                    pStrBulid.append("</tr>\r\n");

                    // Molodensky carries only translations, so its rotation and scale rows are
                    // skipped.
                    if(datumTransformParameter.getDatumType() != DatumTransformType.TYPE_DATUM_MOLODENSKY)
                    {
                        // Bursa rotations larger than one arc-minute are highlighted in red
                        if((datumTransformParameter.getDatumType() != DatumTransformType.TYPE_DATUM_BURSA && datumTransformParameter.getDatumType() != DatumTransformType.TYPE_DATUM_BURSA_ORIGIN)
                                || !(Math.abs(60.0 * datumTransformParameter.getRx()) > 1.0))
                        {
                            pStrBulid.append("<tr>\r\n");
                            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_rx)).append("</th>\r\n");
                            // In both branches the rotation is printed as 3600 times the stored
                            // value with 6 decimals. Only the cell class differs.
                            pStrBulid.append("<td>").append(StringUtils.formatDouble(3600.0 * datumTransformParameter.getRx(), 6, true)).append("</td>\r\n");
                            pStrBulid.append("</tr>\r\n");
                        }
                        else
                        {
                            pStrBulid.append("<tr>\r\n");
                            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_rx)).append("</th>\r\n");
                            // Worked case: for a BURSA or BURSA_ORIGIN datum with Rx = 0.02, 60 ×
                            // 0.02 = 1.2 exceeds 1, so this red branch is taken and 72.000000 is
                            // printed. With Rx = 0.01 the product 0.6 stays plain. Helmert types
                            // always take the plain branch.
                            pStrBulid.append("<td class=\"STYLE4\">").append(StringUtils.formatDouble(3600.0 * datumTransformParameter.getRx(), 6, true)).append("</td>\r\n");
                            pStrBulid.append("</tr>\r\n");
                        }

                        // Ry and Rz repeat the same test independently, so each rotation can be
                        // highlighted on its own.
                        if((datumTransformParameter.getDatumType() != DatumTransformType.TYPE_DATUM_BURSA && datumTransformParameter.getDatumType() != DatumTransformType.TYPE_DATUM_BURSA_ORIGIN)
                                || !(Math.abs(60.0 * datumTransformParameter.getRy()) > 1.0))
                        {
                            pStrBulid.append("<tr>\r\n");
                            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_ry)).append("</th>\r\n");
                            pStrBulid.append("<td>").append(StringUtils.formatDouble(3600.0 * datumTransformParameter.getRy(), 6, true)).append("</td>\r\n");
                            pStrBulid.append("</tr>\r\n");
                        }
                        else
                        {
                            pStrBulid.append("<tr>\r\n");
                            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_ry)).append("</th>\r\n");
                            pStrBulid.append("<td class=\"STYLE4\">").append(StringUtils.formatDouble(3600.0 * datumTransformParameter.getRy(), 6, true)).append("</td>\r\n");
                            pStrBulid.append("</tr>\r\n");
                        }

                        if((datumTransformParameter.getDatumType() != DatumTransformType.TYPE_DATUM_BURSA && datumTransformParameter.getDatumType() != DatumTransformType.TYPE_DATUM_BURSA_ORIGIN)
                                || !(Math.abs(60.0 * datumTransformParameter.getRz()) > 1.0))
                        {
                            pStrBulid.append("<tr>\r\n");
                            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_rz)).append("</th>\r\n");
                            pStrBulid.append("<td>").append(StringUtils.formatDouble(3600.0 * datumTransformParameter.getRz(), 6, true)).append("</td>\r\n");
                            pStrBulid.append("</tr>\r\n");
                        }
                        else
                        {
                            pStrBulid.append("<tr>\r\n");
                            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_rz)).append("</th>\r\n");
                            pStrBulid.append("<td class=\"STYLE4\">").append(StringUtils.formatDouble(3600.0 * datumTransformParameter.getRz(), 6, true)).append("</td>\r\n");
                            pStrBulid.append("</tr>\r\n");
                        }

                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_k)).append("</th>\r\n");
                        // Scale is printed as one million times the stored value with 10 decimals.
                        // A stored 2.5e-6 appears as 2.5 followed by the decimal padding.
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(1.0E6 * datumTransformParameter.getScale(), 10, true)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");

                    }

                    //如果使用Bursa-wolf模型 或者使用Helmert布尔莎一步法转换，记录七参数的中心点信息
                    if(datumTransformParameter.getDatumType() == DatumTransformType.TYPE_DATUM_BURSA_ORIGIN
                            || datumTransformParameter.getDatumType() == DatumTransformType.TYPE_DATUM_HELMERT_ORIGIN)
                    {
                        // The origin coordinates x0, y0 and z0 are lengths, converted to the
                        // project unit. They are written only for the two origin types, which
                        // matches the 11-row span chosen above.
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_x0), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(datumTransformParameter.getX0()), 6, true)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");

                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_y0), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(datumTransformParameter.getY0()), 6, true)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");

                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_z0), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(datumTransformParameter.getZ0()), 6, true)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                    }

                    // Datum rows are written only when the group was shown. Otherwise nothing new
                    // was appended since the last write.
                    out.write(pStrBulid.toString().getBytes());
                    pStrBulid.setLength(0);
                }

                // Horizontal group: five common rows (type, north offset, east offset, rotation,
                // scale). TGO adds origin north and origin east, so its rowspan is 7.
                tagHorizontalTransformParameter horizontalTransformParameter = coordinateSystemParameter.getHorizontalTransformParameter();
                if(horizontalTransformParameter.getHorizontalType() != HorizontalTransformType.TYPE_HORIZONTAL_NULL)
                {
                    pStrBulid.append("<tr>\r\n");

                    if(horizontalTransformParameter.getHorizontalType() == HorizontalTransformType.TYPE_HORIZONTAL_TGO)
                    {
                        pStrBulid.append("<th rowspan=\"7\">").append(AppUtils.getString(R.string.title_horizontal_param)).append("</th>\r\n");
                    }
                    else
                    {
                        pStrBulid.append("<th rowspan=\"5\">").append(AppUtils.getString(R.string.title_horizontal_param)).append("</th>\r\n");
                    }
                    pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_correction_type)).append("</th>\r\n");
                    pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(horizontalTransformParameter.getNorthOffset()), 6)).append(CoordSystemNames.getHorizontalTypeName(horizontalTransformParameter.getHorizontalType())).append("</td>");
                    pStrBulid.append("</tr>\r\n");

                    pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_north), unit.getSymbol())).append("</th>\r\n");
                    pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(horizontalTransformParameter.getNorthOffset()), 6)).append("</td>");
                    pStrBulid.append("</tr>\r\n");
                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_east), unit.getSymbol())).append("</th>\r\n");
                    pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(horizontalTransformParameter.getEastOffset()), 6)).append("</td>\r\n");
                    pStrBulid.append("</tr>\r\n");
                    // The rotation angle goes through the plain angle format's format method with
                    // default precision, unlike the projection angles, which use formatAngle with
                    // 6 decimals.
                    String  strCA = fmt_angle.format(horizontalTransformParameter.getRotationAngle());
                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_horizontal_parameter_ca)).append("</th>\r\n");
                    pStrBulid.append("<td>").append(strCA).append("</td>\r\n");
                    pStrBulid.append("</tr>\r\n");
                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_horizontal_parameter_k)).append("</th>\r\n");
                    // The horizontal scale is printed as stored, with 18 decimals and no unit
                    // conversion.
                    pStrBulid.append("<td>").append(StringUtils.formatDouble(horizontalTransformParameter.getScale(), 18, true)).append("</td>\r\n");
                    pStrBulid.append("</tr>\r\n");

                    // TGO also writes the origin of its horizontal transform as north and east,
                    // each converted to the project unit with 6 decimals.
                    if(horizontalTransformParameter.getHorizontalType() == HorizontalTransformType.TYPE_HORIZONTAL_TGO)
                    {
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_org_north), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(horizontalTransformParameter.getOriginNorth()), 6)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_org_east), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(horizontalTransformParameter.getOriginEast()), 6)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                    }

                    out.write(pStrBulid.toString().getBytes());
                    pStrBulid.setLength(0);
                }

                // Vertical group rowspan: fixed height shows type and a0 (2 rows); plane, strip
                // and TGO show six rows; any other type, such as the surface fit, shows nine rows
                // including a3 to a5.
                tagVerticalTransformParameter verticalTransformParameter = coordinateSystemParameter.getVerticalTransformParameter();
                if(verticalTransformParameter.getVerticalType() != VerticalTransformType.TYPE_VERTUCAL_NULL)
                {
                    pStrBulid.append("<tr>\r\n");

                    if(verticalTransformParameter.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT)
                    {
                        pStrBulid.append("<th rowspan=\"2\">").append(AppUtils.getString(R.string.title_vertical_param)).append("</th>\r\n");
                    }
                    else if(verticalTransformParameter.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_PLANE
                            || verticalTransformParameter.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_STRIP
                            || verticalTransformParameter.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_TGO)
                    {
                        pStrBulid.append("<th rowspan=\"6\">").append(AppUtils.getString(R.string.title_vertical_param)).append("</th>\r\n");
                    }
                    else
                    {
                        pStrBulid.append("<th rowspan=\"9\">").append(AppUtils.getString(R.string.title_vertical_param)).append("</th>\r\n");
                    }
                    pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_correction_type)).append("</th>\r\n");
                    pStrBulid.append("<td>").append(CoordSystemNames.getVerticalTypeName(verticalTransformParameter.getVerticalType())).append("</td>");
                    pStrBulid.append("</tr>\r\n");

                    //高程拟合参数
                    if(verticalTransformParameter.getVerticalType() != VerticalTransformType.TYPE_VERTUCAL_TGO)
                    {
                        // Every type except TGO uses the height-fit coefficients. Fixed height
                        // stops at a0. Plane and strip add a1, a2 and the fit origin. Surface adds
                        // a3, a4 and a5 as well. Only a0 and the origin are lengths and get unit
                        // conversion; a1 and a2 print raw with 10 decimals, a3 to a5 with 15.
                        tagHeightFitParameter heightFitParameter = verticalTransformParameter.getHeightFitParameter();
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_height_fitting_parameter_a0), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(heightFitParameter.getA0()), 6, true)).append("</td>");
                        pStrBulid.append("</tr>\r\n");

                        if(verticalTransformParameter.getVerticalType() != VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT)
                        {
                            pStrBulid.append("<tr>\r\n");
                            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_height_fitting_parameter_a1)).append("</th>\r\n");
                            pStrBulid.append("<td>").append(StringUtils.formatDouble(heightFitParameter.getA1(), 10, true)).append("</td>\r\n");
                            pStrBulid.append("</tr>\r\n");

                            pStrBulid.append("<tr>\r\n");
                            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_height_fitting_parameter_a2)).append("</th>\r\n");
                            pStrBulid.append("<td>").append(StringUtils.formatDouble(heightFitParameter.getA2(), 10, true)).append("</td>\r\n");
                            pStrBulid.append("</tr>\r\n");

                            if(verticalTransformParameter.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_SURFACE)
                            {
                                pStrBulid.append("<tr>\r\n");
                                pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_height_fitting_parameter_a3)).append("</th>\r\n");
                                pStrBulid.append("<td>").append(StringUtils.formatDouble(heightFitParameter.getA3(), 15, true)).append("</td>\r\n");
                                pStrBulid.append("</tr>\r\n");

                                pStrBulid.append("<tr>\r\n");
                                pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_height_fitting_parameter_a4)).append("</th>\r\n");
                                pStrBulid.append("<td>").append(StringUtils.formatDouble(heightFitParameter.getA4(), 15, true)).append("</td>\r\n");
                                pStrBulid.append("</tr>\r\n");

                                pStrBulid.append("<tr>\r\n");
                                pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_height_fitting_parameter_a5)).append("</th>\r\n");
                                pStrBulid.append("<td>").append(StringUtils.formatDouble(heightFitParameter.getA5(), 15, true)).append("</td>\r\n");
                                pStrBulid.append("</tr>\r\n");
                            }

                            pStrBulid.append("<tr>\r\n");
                            pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_height_fitting_parameter_n0), unit.getSymbol())).append("</th>\r\n");
                            pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(heightFitParameter.getNorthOrigin()), 6)).append("</td>\r\n");
                            pStrBulid.append("</tr>\r\n");

                            pStrBulid.append("<tr>\r\n");
                            pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_height_fitting_parameter_e0), unit.getSymbol())).append("</th>\r\n");
                            pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(heightFitParameter.getEastOrigin()), 6)).append("</td>\r\n");
                            pStrBulid.append("</tr>\r\n");
                        }
                    }
                    else
                    {
                        // TGO uses the balancing parameter instead. The height offset and origin
                        // are lengths converted to the project unit. The north and east slopes are
                        // printed as one million times the stored value, so a slope of 1.5e-6
                        // appears as 1.500000.
                        tagVerticalBalancingParameter verticalBalancingParameter = verticalTransformParameter.getBalancingParameter();
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_vertical_parameter_dh), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(verticalBalancingParameter.getHeightOffset()), 6)).append("</td>");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_vertical_parameter_north_slope)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(1.0E6 * verticalBalancingParameter.getNorthSlope(), 6)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_vertical_parameter_east_slope)).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(1.0E6 * verticalBalancingParameter.getEastSlope(), 6)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");

                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_org_north), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(verticalBalancingParameter.getOriginNorth()), 6)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                        pStrBulid.append("<tr>\r\n");
                        pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_org_east), unit.getSymbol())).append("</th>\r\n");
                        pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(verticalBalancingParameter.getOriginEast()), 6)).append("</td>\r\n");
                        pStrBulid.append("</tr>\r\n");
                    }

                    // The vertical rows are written here. The geoid, grid and correction rows that
                    // follow stay in the builder until the table closes.
                    out.write(pStrBulid.toString().getBytes());
                    pStrBulid.setLength(0);
                }

                // Geoid rows appear whenever a geoid file name is set, whether or not the vertical
                // group above was shown.
                if(verticalTransformParameter.getGeoidFile().length() > 0)
                {
                    String  geoidFileName = verticalTransformParameter.getGeoidFile();
                    // Only the text after the last slash is kept: dir/name.bin becomes name.bin. A
                    // name whose only slash is at index 0 fails the > 0 test and keeps that slash.
                    if (geoidFileName.lastIndexOf('/') > 0)
                    {
                        geoidFileName = geoidFileName.substring(geoidFileName.lastIndexOf('/') + 1);
                    }

                    // When the projection parameter's geoid type is 1, the file cell is left
                    // blank, but the geoid group header and mode row are still written.
                    if(coordinateSystemParameter.getProjectParameter().getCoordinateType() == 1)
                    {
                        geoidFileName = "";
                    }

                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append("<th rowspan=\"2\">").append(AppUtils.getString(R.string.title_geoid_file)).append("</th>\r\n");

                    pStrBulid.append("<th>").append(AppUtils.getString(R.string.label_geoid_mode)).append("</th>\r\n");
                    // The mode text comes from CoordSystemNames for the stored geoid mode,
                    // independent of the file name shown below.
                    String  geoidMode = CoordSystemNames.getGeoidModeName(verticalTransformParameter.getGeoidMode());
                    pStrBulid.append("<td>").append(geoidMode).append("</td>\r\n");
                    pStrBulid.append("</tr>\r\n");

                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append("<th>").append(AppUtils.getString(R.string.label_file)).append("</th>\r\n");
                    pStrBulid.append("<td>").append(geoidFileName).append("</td>\r\n");
                    pStrBulid.append("</tr>\r\n");
                }

                // The grid file block uses the horizontal parameter's file name. It strips the
                // directory the same way as the geoid name and is blanked by the same geoid type
                // test.
                if(horizontalTransformParameter.getGridFile().length() > 0)
                {
                    String sGridFileName = horizontalTransformParameter.getGridFile();
                    if (sGridFileName.lastIndexOf('/') > 0)
                    {
                        sGridFileName = sGridFileName.substring(sGridFileName.lastIndexOf('/') + 1);
                    }

                    if(coordinateSystemParameter.getProjectParameter().getCoordinateType() == 1)
                    {
                        sGridFileName = "";
                    }

                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append("<th rowspan=\"2\">").append(AppUtils.getString(R.string.title_grid_file)).append("</th>\r\n");
                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append("<th>").append(AppUtils.getString(R.string.label_file)).append("</th>\r\n");
                    pStrBulid.append("<td>").append(sGridFileName).append("</td>\r\n");
                    pStrBulid.append("</tr>\r\n");
                }

                // The correction group is shown only when enabled. Its north, east and height
                // shifts are converted to the project unit with 6 decimals, which matches rowspan
                // 3.
                tagCorrectParameter correctParameter = coordinateSystemParameter.getCorrectParameter();
                if(correctParameter.isEnabled())
                {
                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append("<th rowspan=\"3\">").append(AppUtils.getString(R.string.title_correct_param)).append("</th>\r\n");
                    
                    pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_correct_parameter_north), unit.getSymbol())).append("</th>\r\n");
                    pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(correctParameter.getNorth()), 6)).append("</td>");
                    pStrBulid.append("</tr>\r\n");
                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_correct_parameter_east), unit.getSymbol())).append("</th>\r\n");
                    pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(correctParameter.getEast()), 6)).append("</td>\r\n");
                    pStrBulid.append("</tr>\r\n");

                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_correct_parameter_height), unit.getSymbol())).append("</th>\r\n");
                    pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(correctParameter.getHeight()), 6)).append("</td>\r\n");
                    pStrBulid.append("</tr>\r\n");
                }

                // This closes the coordinate-system table, and the remaining buffer is written
                // right after.
                pStrBulid.append("</table>");

                out.write(pStrBulid.toString().getBytes());
                pStrBulid.setLength(0);
            }



            //控制点记录表
            pStrBulid.append("</br>\r\n");
            pStrBulid.append("</br>\r\n");
            // Third table: each point from the nearest-point selection gets its own row of N, E
            // and h. The solution's coordinate appears once, in merged cells on the right.
            pStrBulid.append("<table width=\"934\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
            pStrBulid.append("<caption class=\"STYLE_CAPTION\">").append(AppUtils.getString(R.string.string_gps_control_point_coordinate)).append("</caption>\r\n");

            pStrBulid.append("<tr>\r\n");
            // The first header row gives name and number rowspan 2 and each coordinate group
            // colspan 3. The second header row supplies the six N/E/h labels with units.
            pStrBulid.append("<th width=\"91\" rowspan=\"2\" scope=\"col\">").append(AppUtils.getString(R.string.string_export_field_define_name)).append("</th>\r\n");
            pStrBulid.append("<th width=\"58\" rowspan=\"2\" align=\"center\" valign=\"middle\" nowrap scope=\"col\">").append(AppUtils.getString(R.string.string_number)).append("</th>\r\n");
            pStrBulid.append("<th colspan=\"3\" scope=\"col\">").append(AppUtils.getString(R.string.string_gps_control_point_best_measured_data)).append("</th>\r\n");
            pStrBulid.append("<th colspan=\"3\" scope=\"col\">").append(AppUtils.getString(R.string.string_coordinate_result)).append("</th>\r\n");
            pStrBulid.append("</tr>\r\n");
            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<td height=\"19\">").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_export_field_define_north), unit.getSymbol())).append("</td>\r\n");
            pStrBulid.append("<td>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_export_field_define_east), unit.getSymbol())).append("</td>\r\n");
            pStrBulid.append("<td>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_export_field_define_height), unit.getSymbol())).append("</td>\r\n");
            pStrBulid.append("<td height=\"19\">").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_export_field_define_north), unit.getSymbol())).append("</td>\r\n");
            pStrBulid.append("<td>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_export_field_define_east), unit.getSymbol())).append("</td>\r\n");
            pStrBulid.append("<td>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_export_field_define_height), unit.getSymbol())).append("</td>\r\n");
            pStrBulid.append("</tr>\r\n");


            pStrBulid.append("<tr>\r\n");
            // The data row opened here starts with a survey-name cell spanning four rows and is
            // left open. The first loop iteration fills in the rest of that same row.
            pStrBulid.append(StringUtils.format("<th rowspan=\"4\" scope=\"row\">%s</th>\r\n", surveyName()));

            out.write(pStrBulid.toString().getBytes());
            pStrBulid.setLength(0);

            //以下开始写数据
            final ArrayList<GnssSolution> pResultPoint = getRecordList();
            // Two lists drive the rest of the report. pResultPoint, all records from
            // getRecordList, feeds the error analysis, statistics and raw-record table.
            // pResultPoint4List, from selectNearestPoints, fills the two coordinate tables, whose
            // rowspan-4 cells lay out four rows.
            final ArrayList<GnssSolution> pResultPoint4List = selectNearestPoints();

            // The extremes start at ±1E10, so the first record always replaces them. The error
            // loop fills them with the raw N, E and h of all records, and they are converted to
            // the project unit only when printed.
            double  maxNorth = -1E10;
            double  maxEast = -1E10;
            double  maxHeight = -1E10;
            double  minNorth = 1E10;
            double  minEast = 1E10;
            double  minHeight = 1E10;

            // After the error loop, rmsHorizental holds the largest plane offset and rmsHeight the
            // signed height offset with the largest magnitude. rms2D first sums squared plane
            // offsets and is then turned into their root mean square.
            double  rmsHorizental = 0.0;
            double  rmsHeight = 0.0;

            double  rms2D = 0.0;
            // Counts records whose plane and height offsets are both within tolerance. It feeds
            // the qualified, limit and rate rows of the statistics table.
            int     countQualifiedPoint = 0;

            // The solution's own NEh and BLH serve as the reference result. They appear in the
            // merged right-hand cells, and every offset in the error analysis is measured from
            // this NEh.
            tagNEhCoord coordinateNeh4 = solution.getNehCoord();
            tagBLHCoord coordinateBlh4 = solution.getBlhCoord();
            for(int i = 0; i < pResultPoint4List.size(); ++i)
            {
                GnssSolution resultPoint = pResultPoint4List.get(i);
                tagNEhCoord coordinateNeh = resultPoint.getNehCoord();
                // The first point continues the row opened before the loop, so it writes no
                // opening row tag. It also writes the three rowspan-4 solution cells, which the
                // later rows leave out.
                if(i == 0)
                {
                    pStrBulid.append(StringUtils.format("<td height=\"19\" width=\"58\">%s</td>\r\n", resultPoint.getName()));
                    pStrBulid.append(StringUtils.format("<td width=\"106\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(coordinateNeh.getNorth()))));
                    pStrBulid.append(StringUtils.format("<td width=\"106\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(coordinateNeh.getEast()))));
                    pStrBulid.append(StringUtils.format("<td width=\"106\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(coordinateNeh.getHeight()))));

                    pStrBulid.append(StringUtils.format("<td width=\"106\" rowspan=\"4\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(coordinateNeh4.getNorth()))));
                    pStrBulid.append(StringUtils.format("<td width=\"106\" rowspan=\"4\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(coordinateNeh4.getEast()))));
                    pStrBulid.append(StringUtils.format("<td width=\"106\" rowspan=\"4\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(coordinateNeh4.getHeight()))));

                    pStrBulid.append("</tr>\r\n");

                    // Each point's row is written as soon as it is built, so the builder holds at
                    // most one row here.
                    out.write(pStrBulid.toString().getBytes());
                    pStrBulid.setLength(0);
                }
                else
                {
                    // Later points open their own rows with only name, N, E and h, because the
                    // merged cells of the first row already cover the solution columns.
                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append(StringUtils.format("<td height=\"19\">%s</td>\r\n", resultPoint.getName()));
                    pStrBulid.append(StringUtils.format("<td>%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(coordinateNeh.getNorth()))));
                    pStrBulid.append(StringUtils.format("<td>%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(coordinateNeh.getEast()))));
                    pStrBulid.append(StringUtils.format("<td>%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(coordinateNeh.getHeight()))));

                    pStrBulid.append("</tr>\r\n");

                    out.write(pStrBulid.toString().getBytes());
                    pStrBulid.setLength(0);
                }
            }
            // The closing tag stays in the builder and is written together with the next table's
            // header.
            pStrBulid.append("</table>\r\n");


            //WGS84记录表
            pStrBulid.append("</br>\r\n");
            pStrBulid.append("</br>\r\n");
            // Fourth table repeats the layout for geodetic values. Each point gets latitude,
            // longitude, altitude and WGS84 X, Y, Z (six columns), and the solution gets six
            // merged columns.
            pStrBulid.append("<table width=\"934\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
            pStrBulid.append("<caption class=\"STYLE_CAPTION\">").append(AppUtils.getString(R.string.string_gps_control_point_wgs84_coordinate)).append("</caption>\r\n");

            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th width=\"91\" rowspan=\"2\" scope=\"col\">").append(AppUtils.getString(R.string.string_export_field_define_name)).append("</th>\r\n");
            pStrBulid.append("<th width=\"58\" rowspan=\"2\" align=\"center\" valign=\"middle\" nowrap scope=\"col\">").append(AppUtils.getString(R.string.string_number)).append("</th>\r\n");
            // Both groups use colspan 6 to cover the three geodetic and three WGS84 columns listed
            // in the second header row.
            pStrBulid.append("<th colspan=\"6\" scope=\"col\">").append(AppUtils.getString(R.string.string_gps_control_point_best_measured_data)).append("</th>\r\n");
            pStrBulid.append("<th colspan=\"6\" scope=\"col\">").append(AppUtils.getString(R.string.string_coordinate_result)).append("</th>\r\n");
            pStrBulid.append("</tr>\r\n");

            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<td height=\"19\">").append(AppUtils.getString(R.string.string_export_field_define_latitude)).append("</td>\r\n");
            pStrBulid.append("<td>").append(AppUtils.getString(R.string.string_export_field_define_longitude)).append("</td>\r\n");
            pStrBulid.append("<td>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_export_field_define_altitude), unit.getSymbol())).append("</td>\r\n");
            pStrBulid.append("<td>").append(StringUtils.format("%s(%s)", "WGS84 X", unit.getSymbol())).append("</td>\r\n");
            pStrBulid.append("<td>").append(StringUtils.format("%s(%s)", "WGS84 Y", unit.getSymbol())).append("</td>\r\n");
            pStrBulid.append("<td>").append(StringUtils.format("%s(%s)", "WGS84 Z", unit.getSymbol())).append("</td>\r\n");
            pStrBulid.append("<td height=\"19\">").append(AppUtils.getString(R.string.string_export_field_define_latitude)).append("</td>\r\n");
            pStrBulid.append("<td>").append(AppUtils.getString(R.string.string_export_field_define_longitude)).append("</td>\r\n");
            pStrBulid.append("<td>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_export_field_define_altitude), unit.getSymbol())).append("</td>\r\n");
            pStrBulid.append("<td>").append(StringUtils.format("%s(%s)", "WGS84 X", unit.getSymbol())).append("</td>\r\n");
            pStrBulid.append("<td>").append(StringUtils.format("%s(%s)", "WGS84 Y", unit.getSymbol())).append("</td>\r\n");
            pStrBulid.append("<td>").append(StringUtils.format("%s(%s)", "WGS84 Z", unit.getSymbol())).append("</td>\r\n");
            pStrBulid.append("</tr>\r\n");

            pStrBulid.append("<tr>\r\n");
            // As in the previous table, the row opened here is completed by the first loop
            // iteration.
            pStrBulid.append(StringUtils.format("<th rowspan=\"4\" scope=\"row\">%s</th>\r\n", surveyName()));


            out.write(pStrBulid.toString().getBytes());
            pStrBulid.setLength(0);
            for(int i = 0; i < pResultPoint4List.size(); ++i)
            {
                GnssSolution resultPoint = pResultPoint4List.get(i);
                tagBLHCoord coordinateBlh = resultPoint.getBlhCoord();
                // One-element arrays act as output parameters for NumberParser.blhToXyz. The three
                // values it writes are placed under the WGS84 X, Y and Z columns, in that order.
                double[]    dNorth = new double[1];
                double[]    dEast = new double[1];
                double[]    dHeight = new double[1];
                NumberParser.blhToXyz(coordinateBlh.getLatitude(), coordinateBlh.getLongitude(), coordinateBlh.getHeight(), dNorth, dEast, dHeight);

                if(i == 0)
                {
                    pStrBulid.append(StringUtils.format("<td height=\"19\" width=\"58\">%s</td>\r\n", resultPoint.getName()));
                    // Latitude and longitude go through the display format's formatLatLon. The
                    // altitude and the three computed values are converted to the project unit.
                    pStrBulid.append(StringUtils.format("<td width=\"106\">%s</td>\r\n", fmt_angle_show.format(coordinateBlh.getLatitude(), AngleFormat.TYPE_LATITUDE)));
                    pStrBulid.append(StringUtils.format("<td width=\"106\">%s</td>\r\n", fmt_angle_show.format(coordinateBlh.getLongitude(), AngleFormat.TYPE_LONGITUDE)));
                    pStrBulid.append(StringUtils.format("<td width=\"106\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(coordinateBlh.getHeight()))));
                    pStrBulid.append(StringUtils.format("<td width=\"106\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(dNorth[0]))));
                    pStrBulid.append(StringUtils.format("<td width=\"106\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(dEast[0]))));
                    pStrBulid.append(StringUtils.format("<td width=\"106\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(dHeight[0]))));

                    pStrBulid.append(StringUtils.format("<td width=\"106\" rowspan=\"4\">%s</td>\r\n", fmt_angle_show.format(coordinateBlh4.getLatitude(), AngleFormat.TYPE_LATITUDE)));
                    pStrBulid.append(StringUtils.format("<td width=\"106\" rowspan=\"4\">%s</td>\r\n", fmt_angle_show.format(coordinateBlh4.getLongitude(), AngleFormat.TYPE_LONGITUDE)));
                    pStrBulid.append(StringUtils.format("<td width=\"106\" rowspan=\"4\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(coordinateBlh4.getHeight()))));

                    double[]    dNorth4 = new double[1];
                    double[]    dEast4 = new double[1];
                    double[]    dHeight4 = new double[1];
                    // The solution's BLH is converted the same way, once, inside the first
                    // iteration, because its merged cells are written only there.
                    NumberParser.blhToXyz(coordinateBlh4.getLatitude(), coordinateBlh4.getLongitude(), coordinateBlh4.getHeight(), dNorth4, dEast4, dHeight4);

                    pStrBulid.append(StringUtils.format("<td width=\"106\" rowspan=\"4\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(dNorth4[0]))));
                    pStrBulid.append(StringUtils.format("<td width=\"106\" rowspan=\"4\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(dEast4[0]))));
                    pStrBulid.append(StringUtils.format("<td width=\"106\" rowspan=\"4\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(dHeight4[0]))));

                    pStrBulid.append("</tr>\r\n");

                    out.write(pStrBulid.toString().getBytes());
                    pStrBulid.setLength(0);
                }
                else
                {
                    // Rows after the first repeat the six per-point values and leave out the
                    // merged solution cells.
                    pStrBulid.append("<tr>\r\n");
                    pStrBulid.append(StringUtils.format("<td height=\"19\">%s</td>\r\n", resultPoint.getName()));
                    pStrBulid.append(StringUtils.format("<td>%s </td>\r\n", fmt_angle_show.format(coordinateBlh.getLatitude(), AngleFormat.TYPE_LATITUDE)));
                    pStrBulid.append(StringUtils.format("<td>%s </td>\r\n", fmt_angle_show.format(coordinateBlh.getLongitude(), AngleFormat.TYPE_LONGITUDE)));
                    pStrBulid.append(StringUtils.format("<td>%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(coordinateBlh.getHeight()))));

                    pStrBulid.append(StringUtils.format("<td width=\"106\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(dNorth[0]))));
                    pStrBulid.append(StringUtils.format("<td width=\"106\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(dEast[0]))));
                    pStrBulid.append(StringUtils.format("<td width=\"106\">%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(dHeight[0]))));

                    pStrBulid.append("</tr>\r\n");

                    out.write(pStrBulid.toString().getBytes());
                    pStrBulid.setLength(0);
                }
            }
            // The closing tag and the start of the error-analysis table go out in one buffer
            // write.
            pStrBulid.append("</table>\r\n");

            pStrBulid.append("</br>\r\n</br>\r\n");

            //控制点误差统计
            pStrBulid.append("<table width=\"200\" border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
            pStrBulid.append("<caption class=\"STYLE_CAPTION\">").append(AppUtils.getString(R.string.label_error_analysis)).append("</caption>\r\n");

            out.write(pStrBulid.toString().getBytes());
            pStrBulid.setLength(0);

            // Initial capacities are sized per record, 16 chars per name cell and 31 per value
            // cell. They only reduce regrowth; longer cells still fit.
            StringBuilder strNo = new StringBuilder(pResultPoint.size() * 16);
            StringBuilder strNorth = new StringBuilder(pResultPoint.size() * 31);
            StringBuilder strEast = new StringBuilder(pResultPoint.size() * 31);
            StringBuilder strHeight = new StringBuilder(pResultPoint.size() * 31);


            strNo.append("<tr>\r\n<th>").append(AppUtils.getString(R.string.string_number)).append("</th>\r\n");
            // The row labels use the Greek capital delta (U+0394), giving Δx, Δy and Δh.
            strNorth.append("<tr>\r\n<th>").append("\u0394x").append("</th>\r\n");
            strEast.append("<tr>\r\n<th>").append("\u0394y").append("</th>\r\n");
            strHeight.append("<tr>\r\n<th>").append("\u0394h").append("</th>\r\n");

            // Loops over all records, not the nearest-point selection, so the offsets and every
            // statistic cover the full record list.
            for(int i = 0; i < pResultPoint.size(); ++i)
            {
                GnssSolution resultPoint = pResultPoint.get(i);
                tagNEhCoord coordinateA = resultPoint.getNehCoord();
                
                // The extremes use the raw coordinates; conversion happens only when the
                // statistics are printed.
                maxNorth = Math.max(maxNorth, coordinateA.getNorth());
                minNorth = Math.min(minNorth, coordinateA.getNorth());

                maxEast = Math.max(maxEast, coordinateA.getEast());
                minEast = Math.min(minEast, coordinateA.getEast());

                maxHeight = Math.max(maxHeight, coordinateA.getHeight());
                minHeight = Math.min(minHeight, coordinateA.getHeight());

                // Each offset is record minus solution, without unit conversion. Example: a record
                // at N 1000.012, E 500.016 against a solution at N 1000.000, E 500.000 gives
                // dNorth 0.012 and dEast 0.016.
                double  dNorth = coordinateA.getNorth() - coordinateNeh4.getNorth();
                double  dEast = coordinateA.getEast() - coordinateNeh4.getEast();
                double  dHeight = coordinateA.getHeight() - coordinateNeh4.getHeight();

                // The plane offset is the 2-D distance. In the example, sqrt(0.012² + 0.016²) =
                // 0.020. Its square is added to rms2D, and rmsHorizental keeps the largest
                // distance seen.
                double  dPlane = Math.sqrt(Math.pow(dNorth, 2) + Math.pow(dEast, 2));
                rms2D += Math.pow(dPlane, 2);
                rmsHorizental = Math.max(rmsHorizental, dPlane);

                // The sign of the largest height offset is kept, not its absolute value. Example:
                // offsets 0.010, -0.030 and 0.020 leave rmsHeight at -0.030, which is printed
                // later as -30.0.
                if(Math.abs(rmsHeight) < Math.abs(dHeight))
                {
                    rmsHeight = dHeight;
                }

                // The number row shows the record name, so the columns of the four rows line up by
                // record.
                strNo.append("<td>").append(resultPoint.getName()).append("</td>\r\n");
                boolean bQualifiedPoint = true;
                // The test includes its limit: with a plane tolerance of 0.020, the example point
                // passes. On failure both the Δx and Δy cells are wrapped in the red span, because
                // the test is made on their combined distance, not on each offset alone.
                if(Math.abs(dPlane) <= getPlaneTolerance())
                {
                    strNorth.append("<td width=\"80\">").append(StringUtils.formatDouble(dNorth)).append("</td>\r\n");
                    strEast.append("<td width=\"80\">").append(StringUtils.formatDouble(dEast)).append("</td>\r\n");
                }
                else
                {
                    strNorth.append("<td width=\"80\"><span class=\"STYLE4\">").append(StringUtils.formatDouble(dNorth)).append("</span></td>\r\n");
                    strEast.append("<td width=\"80\"><span class=\"STYLE4\">").append(StringUtils.formatDouble(dEast)).append("</span></td>\r\n");
                    bQualifiedPoint = false;
                }

                // Height is tested on its own against getHeightTolerance. Failing this test also
                // disqualifies the point, so a point counts as qualified only when both tests
                // pass.
                if(Math.abs(dHeight) <= getHeightTolerance())
                {
                    strHeight.append("<td width=\"80\">").append(StringUtils.formatDouble(dHeight)).append("</td>\r\n");
                }
                else
                {
                    strHeight.append("<td width=\"80\"><span class=\"STYLE4\">").append(StringUtils.formatDouble(dHeight)).append("</span></td>\r\n");
                    bQualifiedPoint = false;
                }

                if(bQualifiedPoint)
                {
                    countQualifiedPoint++;
                }
            }

            // This takes the mean of the squared plane offsets and then the root. Example: plane
            // offsets 0.020 and 0.010 give sqrt((0.0004 + 0.0001) / 2) ≈ 0.0158, printed as 15.8.
            // With no records this is 0/0, which yields NaN.
            rms2D = Math.sqrt(rms2D / pResultPoint.size());

            strNo.append("</tr>\r\n");
            strNorth.append("</tr>\r\n");
            strEast.append("</tr>\r\n");
            strHeight.append("</tr>\r\n");

            // The four rows are appended in the order number, Δx, Δy, Δh, so each column reads top
            // to bottom for one record.
            pStrBulid.append(strNo.toString());
            pStrBulid.append(strNorth.toString());
            pStrBulid.append(strEast.toString());
            pStrBulid.append(strHeight.toString());
            pStrBulid.append("</table>");

            out.write(pStrBulid.toString().getBytes());
            pStrBulid.setLength(0);
            
            
            pStrBulid.append("</table>\r\n");

            //统计结果
            pStrBulid.append("</br>\r\n</br>\r\n");
            // The statistics table has one row per figure, each filled from a preformatted value
            // cell in strValue.
            pStrBulid.append("<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
            pStrBulid.append("<caption class=\"STYLE_CAPTION\">").append(AppUtils.getString(R.string.string_gps_control_point_statistics)).append("</caption>");

            // rms2D is multiplied by 1000 and printed with one decimal, matching the (mm) label.
            // The plane and height maxima below use the same scaling.
            String  strValue = StringUtils.format("<td>%s</td>\r\n", StringUtils.formatDouble(rms2D * 1000.0, 1));
            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th scope=\"row\">").append(AppUtils.getString(R.string.string_gps_control_point_mean_square_error)).append(" (mm)</th>\r\n");
            pStrBulid.append(strValue);

            // The plane maximum is the largest single 2-D offset, not an average. 0.020 prints as
            // 20.0.
            strValue = StringUtils.format("<td>%s</td>\r\n", StringUtils.formatDouble(rmsHorizental * 1000.0, 1));
            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th scope=\"row\">").append(AppUtils.getString(R.string.string_gps_control_point_plane_max)).append("</th>\r\n");
            pStrBulid.append(strValue);

            // The height maximum keeps its sign, so a value of -0.030 prints as -30.0.
            strValue = StringUtils.format("<td>%s</td>\r\n", StringUtils.formatDouble(rmsHeight * 1000.0, 1));
            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th scope=\"row\">").append(AppUtils.getString(R.string.string_gps_control_point_height_max)).append("</th>\r\n");
            pStrBulid.append(strValue);

            // The record count is the full record list size, not the size of the nearest-point
            // selection.
            strValue = StringUtils.format("<td>%d</td>\r\n", pResultPoint.size());
            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th scope=\"row\">").append(AppUtils.getString(R.string.string_gps_control_point_record_number)).append("</th>\r\n");
            pStrBulid.append(strValue);

            pStrBulid.append("</tr>\r\n");

            strValue = StringUtils.format("<td>%d</td>\r\n", countQualifiedPoint);
            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th scope=\"row\">").append(AppUtils.getString(R.string.string_gps_control_point_qualified_point)).append("</th>\r\n");
            pStrBulid.append(strValue);

            pStrBulid.append("</tr>\r\n");

            // Limit points are the records that failed at least one tolerance test, that is the
            // total minus the qualified count.
            strValue = StringUtils.format("<td>%d</td>\r\n", pResultPoint.size() - countQualifiedPoint);
            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th scope=\"row\">").append(AppUtils.getString(R.string.string_gps_control_point_limit_point)).append("</th>\r\n");
            pStrBulid.append(strValue);

            pStrBulid.append("</tr>\r\n");


            // The extremes are converted to the project unit here, at print time.
            strValue = StringUtils.format("<td>%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(maxNorth)));
            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th scope=\"row\">").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_max_north), unit.getSymbol())).append("</th>\r\n");
            pStrBulid.append(strValue);

            pStrBulid.append("</tr>\r\n");

            strValue = StringUtils.format("<td>%s</td>\r\n",  StringUtils.formatDouble(unit.convertFromMeters(minNorth)));
            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th scope=\"row\">").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_min_north), unit.getSymbol())).append("</th>\r\n");
            pStrBulid.append(strValue);

            pStrBulid.append("</tr>\r\n");

            strValue = StringUtils.format("<td>%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(maxEast)));
            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th scope=\"row\">").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_max_east), unit.getSymbol())).append("</th>\r\n");
            pStrBulid.append(strValue);

            pStrBulid.append("</tr>\r\n");

            strValue = StringUtils.format("<td>%s</td>\r\n",  StringUtils.formatDouble(unit.convertFromMeters(minEast)));
            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th scope=\"row\">").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_min_east), unit.getSymbol())).append("</th>\r\n");
            pStrBulid.append(strValue);

            pStrBulid.append("</tr>\r\n");

            strValue = StringUtils.format("<td>%s</td>\r\n", StringUtils.formatDouble(unit.convertFromMeters(maxHeight)));
            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th scope=\"row\">").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_max_height), unit.getSymbol())).append("</th>\r\n");
            pStrBulid.append(strValue);

            pStrBulid.append("</tr>\r\n");

            strValue = StringUtils.format("<td>%s</td>\r\n",  StringUtils.formatDouble(unit.convertFromMeters(minHeight)));
            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th scope=\"row\">").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_min_height), unit.getSymbol())).append("</th>\r\n");
            pStrBulid.append(strValue);

            pStrBulid.append("</tr>\r\n");

            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th scope=\"row\">").append(AppUtils.getString(R.string.string_gps_control_point_qualification_rate)).append("</th>\r\n");

            // The percentage is an integer and is truncated: 7 qualified of 9 gives 700 / 9 = 77.
            // The division needs getRecordList() to be non-empty. With an empty list it throws
            // ArithmeticException, which is not an IOException and so is not caught by the handler
            // below.
            int quality = countQualifiedPoint * 100 / pResultPoint.size();
            pStrBulid.append(StringUtils.format("<td>%d</td>\r\n", quality));

            pStrBulid.append("</tr>\r\n");

            pStrBulid.append("</table>\r\n");
            
            out.write(pStrBulid.toString().getBytes());
            pStrBulid.setLength(0);

            //结论
            if(quality >= 60)
            {
                // The conclusion uses a 60 percent threshold. 6 of 9 gives 66 and selects this
                // positive text. 5 of 9 gives 55 and selects the red negative text.
                pStrBulid.append("<p>").append(AppUtils.getString(R.string.string_gps_control_point_conclusion_point_can_used)).append("</p>\r\n");
            }
            else
            {
                pStrBulid.append("<p>").append("<span class=\"STYLE4\">").append(AppUtils.getString(R.string.string_gps_control_point_conclusion_point_can_not_used)).append("</span></p>\r\n");
            }

            out.write(pStrBulid.toString().getBytes());
            pStrBulid.setLength(0);

            //基准站信息
            tagGnssRefStationItem refStationItem = solution.getRefStationItem();
            // The reference-station table appears only when the solution has a reference station
            // item.
            if (refStationItem != null)
            {
                pStrBulid.append("</br>\r\n</br>\r\n");
                pStrBulid.append("<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
                pStrBulid.append("<caption class=\"STYLE_CAPTION\">").append(AppUtils.getString(R.string.string_base_information)).append("</caption>\r\n");

                CCoordinateConvert conv = new CCoordinateConvert();
                // The base position is converted with the solution's coordinate system when it has
                // one, which is the system described in the parameter table above. When the
                // solution has none, the current system from CoordSystemManager is used.
                if (coordinateSystemParameter != null)
                {
                    conv.setParameter(coordinateSystemParameter);
                }
                else
                {
                    conv.setParameter(CoordSystemManager.getCurrentParameter());
                }

                // The base's latitude, longitude and altitude are copied into a BLH value, and
                // blhToNeh fills coordNeh as an output parameter.
                tagBLHCoord coordBLH = new tagBLHCoord();
                coordBLH.setLatitude(refStationItem.getLatitude());
                coordBLH.setLongitude(refStationItem.getLongitude());
                coordBLH.setHeight(refStationItem.getAltitude());
                tagNEhCoord coordNeh = new tagNEhCoord();
                conv.blhToNeh(coordBLH, coordNeh);

                pStrBulid.append("<tr>\r\n");
                pStrBulid.append("<th>").append(AppUtils.getString(R.string.label_point_detail_base_id)).append("</th>\r\n");
                pStrBulid.append("<td>").append(refStationItem.getBaseId()).append("</td>\r\n");
                pStrBulid.append("</tr>\r\n");

                pStrBulid.append("<tr>\r\n");
                pStrBulid.append("<th>").append(AppUtils.getString(R.string.label_point_detail_latitude)).append("</th>\r\n");
                // Geodetic values are shown as the station item holds them. Only the grid rows
                // below depend on the coordinate system chosen above.
                pStrBulid.append("<td>").append(fmt_angle_show.format(refStationItem.getLatitude(), AngleFormat.TYPE_LATITUDE)).append("</td>\r\n");
                pStrBulid.append("</tr>\r\n");

                pStrBulid.append("<tr>\r\n");
                pStrBulid.append("<th>").append(AppUtils.getString(R.string.label_point_detail_longitude)).append("</th>\r\n");
                pStrBulid.append("<td>").append(fmt_angle_show.format(refStationItem.getLongitude(), AngleFormat.TYPE_LONGITUDE)).append("</td>\r\n");
                pStrBulid.append("</tr>\r\n");

                pStrBulid.append("<tr>\r\n");
                pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.label_point_detail_altitude), unit.getSymbol())).append("</th>\r\n");
                pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(refStationItem.getAltitude()))).append("</td>\r\n");
                pStrBulid.append("</tr>\r\n");

                pStrBulid.append("<tr>\r\n");
                pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_export_field_define_north), unit.getSymbol())).append("</th>\r\n");
                pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(coordNeh.getNorth()))).append("</td>\r\n");
                pStrBulid.append("</tr>\r\n");

                pStrBulid.append("<tr>\r\n");
                pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_export_field_define_east), unit.getSymbol())).append("</th>\r\n");
                pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(coordNeh.getEast()))).append("</td>\r\n");
                pStrBulid.append("</tr>\r\n");

                pStrBulid.append("<tr>\r\n");
                pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.label_point_detail_elevation), unit.getSymbol())).append("</th>\r\n");
                pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(coordNeh.getHeight()))).append("</td>\r\n");
                pStrBulid.append("</tr>\r\n");

                pStrBulid.append("<tr>\r\n");
                pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.label_point_detail_ref_distance), unit.getSymbol())).append("</th>\r\n");
                // The reference distance comes from the solution, not from the station item, and
                // is converted to the project unit.
                pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(solution.getRefDistance()))).append("</td>\r\n");
                pStrBulid.append("</tr>\r\n");

                pStrBulid.append("</table>\r\n");

                out.write(pStrBulid.toString().getBytes());
                pStrBulid.setLength(0);
            }


            //控制点原始记录表
            pStrBulid.append("</br>\r\n");
            pStrBulid.append("</br>\r\n");
            // The last table lists every record with grid, geodetic and WGS84 X, Y, Z values plus
            // quality data, 24 columns in all. The header order must match the cell order in the
            // loop below.
            pStrBulid.append("<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
            pStrBulid.append("<caption class=\"STYLE_CAPTION\">").append(AppUtils.getString(R.string.label_control_point_record)).append("</caption>\r\n");

            pStrBulid.append("<tr>\r\n");
            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_number)).append("</th>\r\n");
            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_name)).append("</th>\r\n");
            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_code)).append("</th>\r\n");
            pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_export_field_define_north), unit.getSymbol())).append("</th>\r\n");
            pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_export_field_define_east), unit.getSymbol())).append("</th>\r\n");
            pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_export_field_define_height), unit.getSymbol())).append("</th>\r\n");
            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_latitude)).append("</th>\r\n");
            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_longitude)).append("</th>\r\n");
            pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_export_field_define_altitude), unit.getSymbol())).append("</th>\r\n");
            pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", "WGS84 X", unit.getSymbol())).append("</th>\r\n");
            pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", "WGS84 Y", unit.getSymbol())).append("</th>\r\n");
            pStrBulid.append("<th>").append(StringUtils.format("%s(%s)", "WGS84 Z", unit.getSymbol())).append("</th>\r\n");
            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_base_information)).append("</th>\r\n");
            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_observation_time)).append("</th>\r\n");
            pStrBulid.append("<th>").append("PDOP").append("</th>\r\n");
            pStrBulid.append("<th>").append("HDOP").append("</th>\r\n");
            pStrBulid.append("<th>").append("VDOP").append("</th>\r\n");
            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_track_sat)).append("</th>\r\n");
            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_solution_sat)).append("</th>\r\n");
            pStrBulid.append("<th>").append(AppUtils.getString(R.string.label_point_detail_solution_state)).append("</th>\r\n");
            pStrBulid.append("<th>").append("HRMS").append("</th>\r\n");
            pStrBulid.append("<th>").append("VRMS").append("</th>\r\n");
            pStrBulid.append("<th>").append(AppUtils.getString(R.string.string_cut_angle)).append("</th>\r\n");
            pStrBulid.append("<th>").append(AppUtils.getString(R.string.label_point_detail_diff_delay)).append("</th>\r\n");
            pStrBulid.append("</tr>\r\n");

            out.write(pStrBulid.toString().getBytes());
            pStrBulid.setLength(0);

            for(int i = 0; i < pResultPoint.size(); ++i)
            {
                GnssSolution resultPoint = pResultPoint.get(i);
                tagNEhCoord coordNEH = resultPoint.getNehCoord();

                pStrBulid.append("<tr>\r\n");
                // The number column prints the zero-based loop index, so the first record shows 0.
                pStrBulid.append("<td>").append(i).append("</td>\r\n");
                pStrBulid.append("<td>").append(resultPoint.getName()).append("</td>\r\n");
                // Every row shows the same inherited codeName value.
                pStrBulid.append("<td>").append(codeName).append("</td>\r\n");

                tagBLHCoord blhCoord = resultPoint.getBlhCoord();
                double[]    dNorth = new double[1];
                double[]    dEast = new double[1];
                double[]    dHeight = new double[1];
                // The WGS84 X, Y and Z cells are computed per record with one-element output
                // arrays, as in the WGS84 table.
                NumberParser.blhToXyz(blhCoord.getLatitude(), blhCoord.getLongitude(), blhCoord.getHeight(), dNorth, dEast, dHeight);

                pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(coordNEH.getNorth()))).append("</td>\r\n");
                pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(coordNEH.getEast()))).append("</td>\r\n");
                pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(coordNEH.getHeight()))).append("</td>\r\n");

                pStrBulid.append("<td>").append(fmt_angle_show.format(blhCoord.getLatitude(), AngleFormat.TYPE_LATITUDE)).append("</td>\r\n");
                pStrBulid.append("<td>").append(fmt_angle_show.format(blhCoord.getLongitude(), AngleFormat.TYPE_LONGITUDE)).append("</td>\r\n");
                pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(blhCoord.getHeight()))).append("</td>\r\n");

                pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(dNorth[0]))).append("</td>\r\n");
                pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(dEast[0]))).append("</td>\r\n");
                pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(dHeight[0]))).append("</td>\r\n");

                // A record without a reference station item gets an empty base cell instead of
                // throwing.
                pStrBulid.append("<td>").append((resultPoint.getRefStationItem() == null ? "" : resultPoint.getRefStationItem().getBaseId())).append("</td>\r\n");

                // Observation time uses toString() of the record's time value, so its layout
                // matches the start and end cells of the info table only if both use the same
                // type.
                pStrBulid.append("<td>").append(resultPoint.getObservationTime().toString()).append("</td>\r\n");
                pStrBulid.append("<td>").append(StringUtils.formatDouble(resultPoint.getPdop())).append("</td>\r\n");
                pStrBulid.append("<td>").append(StringUtils.formatDouble(resultPoint.getHdop())).append("</td>\r\n");
                pStrBulid.append("<td>").append(StringUtils.formatDouble(resultPoint.getVdop())).append("</td>\r\n");
                pStrBulid.append("<td>").append(resultPoint.getTrackSatCount()).append("</td>\r\n");
                pStrBulid.append("<td>").append(resultPoint.getSolutionSatCount()).append("</td>\r\n");
                pStrBulid.append("<td>").append("FIXED").append("</td>\r\n");
                pStrBulid.append("<td>").append(StringUtils.formatDouble(resultPoint.getHrms())).append("</td>\r\n");
                pStrBulid.append("<td>").append(StringUtils.formatDouble(resultPoint.getVrms())).append("</td>\r\n");
                // The cut angle comes from the solution, so it is identical in every row.
                pStrBulid.append("<td>").append(StringUtils.valueOf( solution.getCutAngle() )).append("</td>\r\n");
                // Age of differential is rounded up before formatting: 1.2 becomes 2 and 3.0 stays
                // 3.
                pStrBulid.append("<td>").append(StringUtils.formatDouble(Math.ceil(resultPoint.getAgeOfDiff()), true)).append("</td>\r\n");

                pStrBulid.append("</tr>\r\n");

                // Large record lists are streamed: once the buffer comes within 1024 chars of its
                // capacity, it is written and cleared, so the builder rarely has to grow. With the
                // initial capacity of 4096, that means a write once the buffer passes 3072 chars.
                if(pStrBulid.length() > (pStrBulid.capacity() - 1024))
                {
                    out.write(pStrBulid.toString().getBytes());
                    pStrBulid.setLength(0);
                }
            }
            pStrBulid.append("</table>");
            
            pStrBulid.append("<p>&nbsp; </p>\r\n");
            
            pStrBulid.append("</body>\r\n");
            pStrBulid.append("</html>\r\n");

            // Any rows still buffered after the loop, plus the closing tags, go out in this final
            // write.
            out.write(pStrBulid.toString().getBytes());
            pStrBulid.setLength(0);


            // flush pushes buffered bytes to the operating system. getFD().sync() then asks it to
            // commit them to storage before the file is closed and refreshed.
            out.flush();

            try
            {
                out.getFD().sync();
            }
            catch (Exception e)
            {
                // sync failure is ignored; the data has already been flushed
            }
            out.close();

            // refreshFile is called only after the stream has been closed, so it sees the finished
            // report.
            AppUtils.notifyFileChanged(filePath);
        }
        catch (IOException e)
        {
        	// Any IOException from creating, writing, flushing or closing ends the export with
        	// false. The file may then hold only the sections written before the failure.
        	e.printStackTrace();
            return false;
        }

        // Reached only when every write, flush and close has completed.
        return  true;
    }

}
