/*
 * Writes a one-sheet spreadsheet report of point stakeout results. The report holds project
 * information, the active coordinate-system parameters and one row per staked point.
 * exportPointsReport first scans the requested point ids and keeps only records whose stake result
 * is of the point type, which drives progress from 0 to 60. It then writes the header blocks and
 * the point rows, which drive progress from 60 to 100. Output can be built in a temporary file and
 * copied to the target afterwards. The cancelled flag is polled in both loops, and a cancelled or
 * failed run deletes the file it was writing.
 */
package com.melvilor.project.format;

import com.example.surveyor.R;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppUtils;
import com.melvilor.base.FileUtils;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.coordconvert.DatumTransformType;
import com.melvilor.coordconvert.HorizontalTransformType;
import com.melvilor.coordconvert.ItrfType;
import com.melvilor.coordconvert.VerticalTransformType;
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
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.stakeout.StakeoutType;
import common.ui.progress.ProgressReporter;
import j.r.d_2;
import j.r.i_2;
import j.r.j_2;
import j.r.l_2;
import j.r.m_2;
import j.r.n_2;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Inherits getProjectData, getUnitType, getLatLonFormat and getAngleFormat from SessionManager,
 * which supply the point store and the display units used for every value in the report.
 */
public class ReportExporter extends SessionManager {

  protected static ReportExporter instance = null;

  /**
   * Read in both loops of exportPointsReport and again after writing. Once it is true, no further
   * points are processed and the file being written is deleted.
   */
  private boolean cancelled = false;

  /**
   * Returns true only when the run was not cancelled. strPassword is passed to a separate object
   * before the file is opened. Point ids that resolve to records without a stake result are
   * ignored, so an empty or non-stakeout id list still produces a report with only the header
   * blocks.
   */
  private boolean exportPointsReport(ArrayList<Long> idPointList, String strFileName, String strPassword) {
    // Starts equal to the target name and is only redirected when a temporary file is needed. The
    // later copy step compares the two names to decide whether anything must be copied back.
    String strTempFile = strFileName;

    ArrayList<PointRecord> stakeoutPointList = new ArrayList<PointRecord>();

    // Last progress value sent. Both loops report only when the integer percentage changes, so a
    // long list does not flood ProgressReporter with identical values.
    int nProgress = 0;
    int nIndex = 0;

    for (long pointId : idPointList) {
      // An early cancel returns before any file exists, so there is nothing to delete here.
      if (cancelled) {
        return false;
      }

      nIndex++;
      // Maps the first pass onto 0 to 60 with integer division. For 3 ids, the values are
      // 1*60/3=20, 2*60/3=40 and 3*60/3=60. The loop body only runs when the list is non-empty, so
      // the division never sees zero.
      int nProcess = nIndex * 60 / idPointList.size();
      if (nProgress != nProcess) {
        nProgress = nProcess;
        ProgressReporter.setProgress(nProcess);
      }

      // The two boolean arguments are passed as they stand. The record returned here is kept in
      // stakeoutPointList and reused in the second pass without being fetched again.
      PointRecord pointRecord = getProjectData().getPointRecord(pointId, true, false);
      // Points that were never staked out carry no stake result and are left out of the report
      // entirely.
      if (pointRecord.stakeResult == null) {
        continue;
      }

      // Only stake results of TYPE_POINT are kept. Other stakeout types are dropped even though
      // they have a result.
      if (pointRecord.stakeResult.type == StakeoutType.TYPE_POINT) {
        stakeoutPointList.add(pointRecord);
      }
    }

    // Length, lat/lon and angle formats are read once here, so every value in the file uses the
    // same units as the information block that names them.
    UnitType unitLength = getUnitType();

    AngleFormat unitLatitude = getLatLonFormat();

    AngleFormat unitAngle = getAngleFormat();

    /**
     * 定义字体格式
     */
    i_2 headerStyle = null;
    // All three styles start as null. If building them throws n_2, the ones not yet assigned stay
    // null and are still passed to the cells written below.
    i_2 headTitleStyle = null;
    i_2 contentStyle = null;

    try {
      // Header and section-title fonts use the same three-argument form. The content font uses the
      // two-argument form, which is the only difference in how the fonts are built.
      j_2 headerFont = new j_2(j_2.p, 10, j_2.r);
      headerStyle = new i_2(headerFont);
      headerStyle.W(j.p.a.e);
      headerStyle.a0(j.p.e_2.o);

      j_2 titleFont = new j_2(j_2.p, 10, j_2.r);
      headTitleStyle = new i_2(titleFont);
      headTitleStyle.W(j.p.a.e);

      j_2 contentFont = new j_2(j_2.p, 10);
      contentStyle = new i_2(contentFont);
      contentStyle.W(j.p.a.d);
    } catch (n_2 ex) {
      ex.printStackTrace();
    }

    // When a temporary file is needed, the report is written under the project temp path using
    // only the target's file name. For a target "/x/y/report.xls", the temp path becomes tempPath
    // + "/report.xls".
    if (FileUtils.isRestrictedPath(strFileName)) {
      strTempFile = ProjectManager2.getInstance().getTempPath() + "/" + new File(strFileName).getName();

      File fileTemp = new File(strTempFile);
      // Any stale temp file from an earlier run is removed so the workbook is created from
      // scratch.
      if (fileTemp.exists()) {
        fileTemp.delete();
      }
    }

    m_2 workbook = null;

    // Row cursor shared by every block below. Each written row advances it by one, and a bare
    // increment leaves a blank separator line between blocks.
    int rowIndex = 0;
    // Cleared by a cancel in the point loop or by any exception. Together with cancelled, it
    // decides whether the file is kept or deleted.
    boolean bComplete = true;
    try {
      j.m_2 ws = new j.m_2();
      ws.z(strPassword);

      File file = new File(strTempFile);
      // Creates an empty file first if none exists at the output path. The workbook is then opened
      // on that file.
      if (!file.exists()) {
        file.createNewFile();
      }

      workbook = j.l_2.d(file);
      // Single sheet named "Report" at index 0. Every write below goes to this sheet.
      l_2 sheet = workbook.d("Report", 0);

      /*
       * 报表信息
       */
      sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.label_info), headerStyle)); // 信息
      // Spans positions 0 to 1 on the title row, matching the two-column label/value layout of the
      // information block.
      sheet.d(0, rowIndex, 1, rowIndex);
      rowIndex++;

      sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.label_project_name), contentStyle)); // 项目
      String projectName = ProjectManager2.getInstance().getProjectName();
      sheet.b(new d_2(1, rowIndex, projectName));
      rowIndex++;

      sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.label_operator), contentStyle)); // 操作员
      sheet.b(new d_2(1, rowIndex, ProjectManager2.getInstance().getOperator()));
      rowIndex++;

      sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.label_report_time), contentStyle)); // 时间
      // The report time is the device clock at export, not the time of any observation.
      String reportTime = StringUtils.formatDate("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime());
      sheet.b(new d_2(1, rowIndex, reportTime));
      rowIndex++;

      sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.string_angle_format), contentStyle)); // 角度格式
      sheet.b(new d_2(1, rowIndex, unitAngle.getDisplayName()));
      rowIndex++;

      sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.string_latlon_format), contentStyle)); // 经纬度格式
      sheet.b(new d_2(1, rowIndex, unitLatitude.getDisplayName()));
      rowIndex++;

      sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.string_system_unit), contentStyle)); // 系统单位
      sheet.b(new d_2(1, rowIndex, unitLength.getDisplayName()));
      rowIndex++;

      /*
       * 坐标系统信息
       */
      rowIndex++;
      tagCoordinateSystemParameter coordSystemParameter =
          CoordSystemManager.getInstance().getCoordinateSystemParameter();
      // Without a coordinate-system parameter, the whole block is skipped and the report moves
      // straight to the point table.
      if (null != coordSystemParameter) {
        sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.title_coordinate_system_parameter), headerStyle)); // 坐标系统
        sheet.d(0, rowIndex, 1, rowIndex);
        rowIndex++;

        /* 椭球参数 */
        sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.title_ellipsoid_param), headTitleStyle));
        rowIndex++;

        sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.string_coordinate_system_name), contentStyle));
        sheet.b(new d_2(1, rowIndex, coordSystemParameter.getName()));
        rowIndex++;

        // 椭球参数
        tagEllipsoidParameter ellipsoidParameter = coordSystemParameter.getEllipsoidParameter();
        sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.string_ellipsoid_name), contentStyle));
        sheet.b(new d_2(1, rowIndex, ellipsoidParameter.getName()));
        rowIndex++;
        sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.string_ellipsoid_axis), contentStyle));
        // Semi-major axis is converted to the report's length unit and shown with 5 decimals.
        // Inverse flattening is unitless, so it is printed with 10 decimals and no conversion.
        sheet.b(
            new d_2(
                1,
                rowIndex,
                StringUtils.formatDouble(unitLength.convertFromMeters(ellipsoidParameter.getSemiMajorAxis()), 5)));
        rowIndex++;
        sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.string_ellipsoid_1_f), contentStyle));
        sheet.b(new d_2(1, rowIndex, StringUtils.formatDouble(ellipsoidParameter.getInverseFlattening(), 10)));
        rowIndex++;

        /* 投影参数 */
        sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.title_project_param), headTitleStyle));
        rowIndex++;

        // 投影参数
        tagProjectParameter projectParameter = coordSystemParameter.getProjectParameter();

        sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.string_projection_type), contentStyle));
        sheet.b(new d_2(1, rowIndex, CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())));
        rowIndex++;
        sheet.b(
            new d_2(
                0,
                rowIndex,
                AppUtils.getString(R.string.string_projection_central_meridian),
                contentStyle));
        // The central meridian is formatted with the LONGITUDE mode and the reference latitude
        // with the LATITUDE mode of the same lat/lon format, so both follow the chosen angle
        // notation.
        sheet.b(
            new d_2(
                1,
                rowIndex,
                unitLatitude.format(projectParameter.getCentralMeridian(), AngleFormat.TYPE_LONGITUDE)));
        rowIndex++;
        sheet.b(
            new d_2(
                0,
                rowIndex,
                AppUtils.getString(R.string.string_projection_false_northing),
                contentStyle));
        // False northing and easting go through unit conversion but use formatNumber rather than a
        // fixed decimal count.
        sheet.b(
            new d_2(
                1,
                rowIndex,
                StringUtils.formatDouble(unitLength.convertFromMeters(projectParameter.getFalseNorthing()))));
        rowIndex++;
        sheet.b(
            new d_2(
                0,
                rowIndex,
                AppUtils.getString(R.string.string_projection_false_easting),
                contentStyle));
        sheet.b(
            new d_2(
                1,
                rowIndex,
                StringUtils.formatDouble(unitLength.convertFromMeters(projectParameter.getFalseEasting()))));
        rowIndex++;
        sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.string_projection_scale), contentStyle));
        sheet.b(new d_2(1, rowIndex, StringUtils.formatDouble(projectParameter.getScale(), 10)));
        rowIndex++;
        sheet.b(
            new d_2(
                0,
                rowIndex,
                AppUtils.getString(R.string.string_projection_projection_height),
                contentStyle));
        sheet.b(
            new d_2(
                1,
                rowIndex,
                StringUtils.formatDouble(
                    unitLength.convertFromMeters(projectParameter.getProjectionHeight()),
                    6)));
        rowIndex++;
        sheet.b(
            new d_2(
                0,
                rowIndex,
                AppUtils.getString(R.string.string_projection_reference_latitude),
                contentStyle));
        sheet.b(
            new d_2(
                1,
                rowIndex,
                unitLatitude.format(projectParameter.getOriginLatitude(), AngleFormat.TYPE_LATITUDE)));
        rowIndex++;

        /* ITRF框架参数 */
        tagItrfParameter itrfParameter = coordSystemParameter.getItrfParameter();
        // The ITRF section appears only when a parameter exists and its type is not
        // TYPE_ITRF_NULL. The velocity rows inside it need the extra enabled flag.
        if (itrfParameter != null && itrfParameter.getItrfType() != ItrfType.TYPE_ITRF_NULL) {
          sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.title_itrf_param), headTitleStyle));
          rowIndex++;

          String strItrfType = CoordSystemNames.getItrfTypeName(itrfParameter.getItrfType());
          sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.label_itrf_type), contentStyle));
          sheet.b(new d_2(1, rowIndex, strItrfType));
          rowIndex++;

          // 星历所在框架的参考历元
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.label_src_ellipsoid_itrf_eph),
                  contentStyle));
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(itrfParameter.getEpoch())));
          rowIndex++;

          // 差分基站的运动参数
          if (itrfParameter.isVelocityEnabled()) {
            // These labels are fixed text carrying "mm" rather than resource strings. The values
            // are printed as stored, without unit conversion.
            sheet.b(new d_2(0, rowIndex, "Vx(mm)", contentStyle));
            sheet.b(
                new d_2(
                    1,
                    rowIndex,
                    StringUtils.formatDouble(itrfParameter.getVx())));
            rowIndex++;

            sheet.b(new d_2(0, rowIndex, "Vy(mm)", contentStyle));
            sheet.b(
                new d_2(
                    1,
                    rowIndex,
                    StringUtils.formatDouble(itrfParameter.getVy())));
            rowIndex++;

            sheet.b(new d_2(0, rowIndex, "Vz(mm)", contentStyle));
            sheet.b(
                new d_2(
                    1,
                    rowIndex,
                    StringUtils.formatDouble(itrfParameter.getVz())));
            rowIndex++;
          }
        }

        /* 七参数 */
        tagDatumTransformParameter datumTransformParameter = coordSystemParameter.getDatumTransformParameter();
        // Only non-null datum transforms are listed. The three shifts are printed as stored with 6
        // decimals, without length conversion.
        if (datumTransformParameter.getDatumType() != DatumTransformType.TYPE_DATUM_NULL) {
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.title_coord_system_datum_convert),
                  headTitleStyle));
          rowIndex++;

          String strTransMode =
              CoordSystemNames.getDatumTypeName(
                  datumTransformParameter.getDatumType());
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_seven_parameter_mode),
                  contentStyle));
          sheet.b(new d_2(1, rowIndex, strTransMode));
          rowIndex++;
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_seven_parameter_dx),
                  contentStyle));
          sheet.b(new d_2(1, rowIndex, StringUtils.formatDouble(datumTransformParameter.getDx(), 6)));
          rowIndex++;
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_seven_parameter_dy),
                  contentStyle));
          sheet.b(new d_2(1, rowIndex, StringUtils.formatDouble(datumTransformParameter.getDy(), 6)));
          rowIndex++;
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_seven_parameter_dz),
                  contentStyle));
          sheet.b(new d_2(1, rowIndex, StringUtils.formatDouble(datumTransformParameter.getDz(), 6)));
          rowIndex++;
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_seven_parameter_rx),
                  contentStyle));
          // Each rotation is multiplied by 3600 before printing. For example, a stored 0.0001 is
          // shown as 0.36.
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(datumTransformParameter.getRx() * 3600, 6)));
          rowIndex++;
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_seven_parameter_ry),
                  contentStyle));
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(datumTransformParameter.getRy() * 3600, 6)));
          rowIndex++;
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_seven_parameter_rz),
                  contentStyle));
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(datumTransformParameter.getRz() * 3600, 6)));
          rowIndex++;
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_seven_parameter_k),
                  contentStyle));
          // The scale is multiplied by 1,000,000 before printing. For example, a stored 0.0000025
          // is shown as 2.5.
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(datumTransformParameter.getScale() * 1000000, 10)));
          rowIndex++;
        }

        /* 平面参数 */
        tagHorizontalTransformParameter horizontalTransformParameter =
            coordSystemParameter.getHorizontalTransformParameter();
        // Any non-null horizontal transform gets the north, east, rotation and scale rows. The TGO
        // type then adds its origin rows directly below, under the same title.
        if (horizontalTransformParameter.getHorizontalType() != HorizontalTransformType.TYPE_HORIZONTAL_NULL) {
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.title_coord_system_horizontal),
                  headTitleStyle));
          rowIndex++;

          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_horizontal_parameter_north),
                  contentStyle));
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(horizontalTransformParameter.getNorthOffset()), 6)));
          rowIndex++;
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_horizontal_parameter_east),
                  contentStyle));
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(horizontalTransformParameter.getEastOffset()), 6)));
          rowIndex++;
          String strCa =
              unitAngle.format(horizontalTransformParameter.getRotationAngle());
          sheet.b(
              new d_2(
                  0, rowIndex, AppUtils.getString(R.string.string_horizontal_parameter_ca), contentStyle));
          sheet.b(new d_2(1, rowIndex, strCa));
          rowIndex++;
          sheet.b(
              new d_2(
                  0, rowIndex, AppUtils.getString(R.string.string_horizontal_parameter_k), contentStyle));
          // The scale is printed with 18 decimals, more than any other value in the report.
          sheet.b(new d_2(1, rowIndex, StringUtils.formatDouble(horizontalTransformParameter.getScale(), 18)));
          rowIndex++;
        }

        // Tested separately from the block above. Because TGO is itself a non-null type, its
        // origin rows always follow the four common rows.
        if (horizontalTransformParameter.getHorizontalType()
            == HorizontalTransformType.TYPE_HORIZONTAL_TGO) {
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_horizontal_parameter_org_north),
                  contentStyle));
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(horizontalTransformParameter.getOriginNorth()), 6)));
          rowIndex++;
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_horizontal_parameter_org_east),
                  contentStyle));
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(horizontalTransformParameter.getOriginEast()), 6)));
          rowIndex++;
        }

        /* 高程参数 */
        tagVerticalTransformParameter verticalTransformParameter =
            coordSystemParameter.getVerticalTransformParameter();

        // Only these four height-fitting types get this section, titled with the type's own name.
        // Every other vertical type, including TGO, is handled or skipped elsewhere.
        if (verticalTransformParameter.getVerticalType()
                == VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT
            || verticalTransformParameter.getVerticalType()
                == VerticalTransformType.TYPE_VERTUCAL_PLANE
            || verticalTransformParameter.getVerticalType()
                == VerticalTransformType.TYPE_VERTUCAL_STRIP
            || verticalTransformParameter.getVerticalType()
                == VerticalTransformType.TYPE_VERTUCAL_SURFACE) {
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  CoordSystemNames.getVerticalTypeName(
                      verticalTransformParameter.getVerticalType()),
                  headTitleStyle));
          rowIndex++;

          tagHeightFitParameter heightFitParameter = verticalTransformParameter.getHeightFitParameter();

          // A0 is a length and is unit-converted. A1 to A5 are printed as stored with no
          // conversion.
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_height_fitting_parameter_a0),
                  contentStyle));
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(heightFitParameter.getA0()), 6)));
          rowIndex++;

          // A fixed-height fit stops after A0. The plane and strip types add A1, A2, N0 and E0.
          // The surface type additionally inserts A3 to A5 before N0 and E0.
          if (verticalTransformParameter.getVerticalType()
              != VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT) {
            sheet.b(
                new d_2(
                    0,
                    rowIndex,
                    AppUtils.getString(R.string.string_height_fitting_parameter_a1),
                    contentStyle));
            sheet.b(new d_2(1, rowIndex, StringUtils.formatDouble(heightFitParameter.getA1(), 10)));
            rowIndex++;
            sheet.b(
                new d_2(
                    0,
                    rowIndex,
                    AppUtils.getString(R.string.string_height_fitting_parameter_a2),
                    contentStyle));
            sheet.b(new d_2(1, rowIndex, StringUtils.formatDouble(heightFitParameter.getA2(), 10)));
            rowIndex++;

            if (verticalTransformParameter.getVerticalType()
                == VerticalTransformType.TYPE_VERTUCAL_SURFACE) {
              sheet.b(
                  new d_2(
                      0,
                      rowIndex,
                      AppUtils.getString(R.string.string_height_fitting_parameter_a3),
                      contentStyle));
              // The surface coefficients use 15 decimals, more than the 10 used for A1 and A2.
              sheet.b(new d_2(1, rowIndex, StringUtils.formatDouble(heightFitParameter.getA3(), 15)));
              rowIndex++;
              sheet.b(
                  new d_2(
                      0,
                      rowIndex,
                      AppUtils.getString(R.string.string_height_fitting_parameter_a4),
                      contentStyle));
              sheet.b(new d_2(1, rowIndex, StringUtils.formatDouble(heightFitParameter.getA4(), 15)));
              rowIndex++;
              sheet.b(
                  new d_2(
                      0,
                      rowIndex,
                      AppUtils.getString(R.string.string_height_fitting_parameter_a5),
                      contentStyle));
              sheet.b(new d_2(1, rowIndex, StringUtils.formatDouble(heightFitParameter.getA5(), 15)));
              rowIndex++;
            }

            sheet.b(
                new d_2(
                    0,
                    rowIndex,
                    AppUtils.getString(R.string.string_height_fitting_parameter_n0),
                    contentStyle));
            // N0 and E0 are written after any A3 to A5 rows, so for the surface type they follow
            // the five coefficients.
            sheet.b(
                new d_2(
                    1,
                    rowIndex,
                    StringUtils.formatDouble(
                        unitLength.convertFromMeters(heightFitParameter.getNorthOrigin()), 6)));
            rowIndex++;
            sheet.b(
                new d_2(
                    0,
                    rowIndex,
                    AppUtils.getString(R.string.string_height_fitting_parameter_e0),
                    contentStyle));
            sheet.b(
                new d_2(
                    1,
                    rowIndex,
                    StringUtils.formatDouble(
                        unitLength.convertFromMeters(heightFitParameter.getEastOrigin()), 6)));
            rowIndex++;
          }
        }

        // The vertical TGO type has its own section with its own title, separate from the four
        // height-fitting types above.
        if (verticalTransformParameter.getVerticalType()
            == VerticalTransformType.TYPE_VERTUCAL_TGO) {
          sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.title_vertical_param), headTitleStyle));
          rowIndex++;

          tagVerticalBalancingParameter verticalBalancingParameter =
              verticalTransformParameter.getBalancingParameter();

          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_vertical_parameter_dh),
                  contentStyle));
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(verticalBalancingParameter.getHeightOffset()), 6)));
          rowIndex++;
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_vertical_parameter_north_slope),
                  contentStyle));
          // Both slopes are multiplied by 1,000,000. For example, a stored 0.000003 is shown as
          // 3.0.
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      verticalBalancingParameter.getNorthSlope() * 1000000, 6)));
          rowIndex++;
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_vertical_parameter_east_slope),
                  contentStyle));
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      verticalBalancingParameter.getEastSlope() * 1000000, 6)));
          rowIndex++;

          // Reuses the horizontal origin labels for the vertical balancing origin, with values
          // unit-converted to 6 decimals.
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_horizontal_parameter_org_north),
                  contentStyle));
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(verticalBalancingParameter.getOriginNorth()), 6)));
          rowIndex++;
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_horizontal_parameter_org_east),
                  contentStyle));
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(verticalBalancingParameter.getOriginEast()), 6)));
          rowIndex++;
        }

        // Geoid file name only, without its folder
        String geoidFile = verticalTransformParameter.getGeoidFile();
        // Keeps only the part after the last '/'. For example, "a/b/geo.bin" becomes "geo.bin". A
        // slash only at index 0 fails the > 0 test, so "/geo.bin" is kept whole.
        if (geoidFile.lastIndexOf('/') > 0) {
          geoidFile = geoidFile.substring(geoidFile.lastIndexOf('/') + 1);
        }
        // When the projection mode is 1, the geoid name is blanked. The empty-length check below
        // then suppresses the section.
        if (coordSystemParameter.getProjectParameter().getCoordinateType() == 1) {
          geoidFile = "";
        }
        if (geoidFile.length() > 0) {
          sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.title_geoid_file), headTitleStyle));
          rowIndex++;
          sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.label_file), contentStyle));
          sheet.b(new d_2(1, rowIndex, geoidFile));
          rowIndex++;
        }

        // Grid file name only, without its folder
        String gridFile = horizontalTransformParameter.getGridFile();
        // The same name trimming and mode-1 blanking as for the geoid file are applied to the grid
        // file taken from the horizontal transform.
        if (gridFile.lastIndexOf('/') > 0) {
          gridFile = gridFile.substring(gridFile.lastIndexOf('/') + 1);
        }
        if (coordSystemParameter.getProjectParameter().getCoordinateType() == 1) {
          gridFile = "";
        }
        if (gridFile.length() > 0) {
          sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.title_grid_file), headTitleStyle));
          rowIndex++;
          sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.label_file), contentStyle));
          sheet.b(new d_2(1, rowIndex, gridFile));
          rowIndex++;
        }

        tagCorrectParameter correctParameter = coordSystemParameter.getCorrectParameter();
        // The correction section is written only when enabled. Its north, east and height values
        // are all unit-converted with 6 decimals.
        if (correctParameter.isEnabled()) {
          sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.title_correct_param), headTitleStyle));
          rowIndex++;
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_correct_parameter_north),
                  contentStyle));
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(correctParameter.getNorth()), 6)));
          rowIndex++;
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_correct_parameter_east),
                  contentStyle));
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(correctParameter.getEast()), 6)));
          rowIndex++;
          sheet.b(
              new d_2(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_correct_parameter_height),
                  contentStyle));
          sheet.b(
              new d_2(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(correctParameter.getHeight()), 6)));
          rowIndex++;
        }
      }

      /*
       * 采集信息
       */
      rowIndex++;

      sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.label_stake_survey_point), headerStyle));
      // The title spans positions 0 to 22, the same width as the 23-column point table below it.
      sheet.d(0, rowIndex, 22, rowIndex);
      rowIndex++;

      // The column order fixed here must match the first argument used for each value in the row
      // loop. Columns 0 to 1 are the name and code, 2 to 8 the base and its relation to the point,
      // 9 to 17 observation quality and time, and 18 to 22 the stakeout result.
      sheet.b(new d_2(0, rowIndex, AppUtils.getString(R.string.label_point_detail_name), headTitleStyle));
      sheet.b(new d_2(1, rowIndex, AppUtils.getString(R.string.label_point_detail_code), headTitleStyle));
      sheet.b(new d_2(2, rowIndex, AppUtils.getString(R.string.label_point_detail_base_id), headTitleStyle));
      sheet.b(
          new d_2(
              3,
              rowIndex,
              AppUtils.getString(R.string.label_point_detail_base_latitude),
              headTitleStyle));
      sheet.b(
          new d_2(
              4,
              rowIndex,
              AppUtils.getString(R.string.label_point_detail_base_longitude),
              headTitleStyle));
      sheet.b(
          new d_2(
              5,
              rowIndex,
              AppUtils.getString(R.string.label_point_detail_base_altitude),
              headTitleStyle));
      sheet.b(
          new d_2(
              6,
              rowIndex,
              AppUtils.getString(R.string.label_point_detail_base_grid_azimuth),
              headTitleStyle));
      sheet.b(
          new d_2(
              7,
              rowIndex,
              AppUtils.getString(R.string.string_display_bar_distance_to_base),
              headTitleStyle));
      sheet.b(
          new d_2(
              8,
              rowIndex,
              AppUtils.getString(R.string.label_point_detail_base_height_diff),
              headTitleStyle));
      sheet.b(
          new d_2(
              9,
              rowIndex,
              AppUtils.getString(R.string.string_display_bar_antenna_height),
              headTitleStyle));
      sheet.b(new d_2(10, rowIndex, AppUtils.getString(R.string.string_record_epoch_number), headTitleStyle));
      sheet.b(new d_2(11, rowIndex, AppUtils.getString(R.string.label_point_detail_hrms), headTitleStyle));
      sheet.b(new d_2(12, rowIndex, AppUtils.getString(R.string.label_point_detail_vrms), headTitleStyle));
      sheet.b(new d_2(13, rowIndex, AppUtils.getString(R.string.label_point_detail_pdop), headTitleStyle));
      sheet.b(
          new d_2(
              14,
              rowIndex,
              AppUtils.getString(R.string.label_point_detail_solution_sate_num),
              headTitleStyle));
      sheet.b(
          new d_2(
              15,
              rowIndex,
              AppUtils.getString(R.string.label_point_detail_tracked_sate_num),
              headTitleStyle));
      sheet.b(new d_2(16, rowIndex, AppUtils.getString(R.string.label_point_detail_localDate), headTitleStyle));
      sheet.b(new d_2(17, rowIndex, AppUtils.getString(R.string.label_point_detail_localTime), headTitleStyle));
      sheet.b(new d_2(18, rowIndex, AppUtils.getString(R.string.string_project_remark), headTitleStyle));
      sheet.b(new d_2(19, rowIndex, AppUtils.getString(R.string.string_display_bar_target), headTitleStyle));
      sheet.b(
          new d_2(
              20,
              rowIndex,
              AppUtils.getString(R.string.string_display_bar_transect_diff_north),
              headTitleStyle));
      sheet.b(
          new d_2(
              21,
              rowIndex,
              AppUtils.getString(R.string.string_display_bar_transect_diff_east),
              headTitleStyle));
      sheet.b(
          new d_2(
              22,
              rowIndex,
              AppUtils.getString(R.string.string_display_bar_height_diff),
              headTitleStyle));
      rowIndex++;

      // Iterates only the points kept by the first pass. A cancel here clears bComplete and stops
      // writing, and the file is later deleted.
      for (int i = 0; i < stakeoutPointList.size(); i++) {
        if (cancelled) {
          bComplete = false;
          break;
        }

        // Maps the second pass onto 60 to 100. For 4 points, the values are 1*40/4+60=70, then 80,
        // 90 and 100.
        int nProcess = (i + 1) * 40 / stakeoutPointList.size() + 60;
        if (nProgress != nProcess) {
          nProgress = nProcess;
          ProgressReporter.setProgress(nProcess);
        }

        PointRecord pointRecord = stakeoutPointList.get(i);
        if (pointRecord.stakeResult == null) {
          continue;
        }

        // If the record has no GNSS observation, columns 2 to 17 are left empty and only the name,
        // code and stakeout columns are filled.
        GnssObservation gnssObservation = pointRecord.getGnssObservation();

        sheet.b(new d_2(0, rowIndex, pointRecord.name, contentStyle));
        sheet.b(new d_2(1, rowIndex, pointRecord.code, contentStyle));

        if (gnssObservation != null) {
          tagGnssRefStationItem refStationItem = gnssObservation.getRefStation();
          // Without a reference station, the base columns 2 to 8 stay empty, but the observation
          // columns 9 to 17 are still written.
          if (refStationItem != null) {
            sheet.b(new d_2(2, rowIndex, refStationItem.getBaseId(), contentStyle));
            sheet.b(
                new d_2(
                    3,
                    rowIndex,
                    unitLatitude.format(
                        refStationItem.getLatitude(),
                        AngleFormat.TYPE_LATITUDE),
                    contentStyle));
            sheet.b(
                new d_2(
                    4,
                    rowIndex,
                    unitLatitude.format(
                        refStationItem.getLongitude(),
                        AngleFormat.TYPE_LONGITUDE),
                    contentStyle));
            sheet.b(
                new d_2(
                    5,
                    rowIndex,
                    StringUtils.formatDouble(
                        unitLength.convertFromMeters(refStationItem.getAltitude()), 4),
                    contentStyle));

            // The base and the observed point are both projected to grid N/E through the active
            // coordinate system, so the azimuth in column 6 is a grid value.
            tagNEhCoord coordBase =
                CoordSystemManager.getInstance()
                    .toNEhCoord(
                        refStationItem.getLatitude(),
                        refStationItem.getLongitude(),
                        refStationItem.getAltitude());
            tagNEhCoord coord =
                CoordSystemManager.getInstance()
                    .toNEhCoord(
                        gnssObservation.getLatitude(),
                        gnssObservation.getLongitude(),
                        gnssObservation.getAltitude());

            // The observed point's north and east are passed first and the base's second.
            sheet.b(
                new d_2(
                    6,
                    rowIndex,
                    unitAngle.format(
                        NumberParser.azimuth(
                            coord.getNorth(), coord.getEast(), coordBase.getNorth(), coordBase.getEast()),
                        AngleFormat.TYPE_AZIMUTH),
                    contentStyle));

            sheet.b(
                new d_2(
                    7,
                    rowIndex,
                    StringUtils.formatDouble(
                        unitLength.convertFromMeters(gnssObservation.getDistanceToBase()), 4),
                    contentStyle));

            // The height difference is the observation altitude minus the base altitude, converted
            // afterwards. For example, 105.2 - 100.0 gives 5.2 in the stored unit before
            // conversion.
            sheet.b(
                new d_2(
                    8,
                    rowIndex,
                    StringUtils.formatDouble(
                        unitLength.convertFromMeters(
                            gnssObservation.getAltitude()
                                - refStationItem.getAltitude()),
                        4),
                    contentStyle));
          }

          sheet.b(
              new d_2(
                  9,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(gnssObservation.getPhaseHeight()),
                      4),
                  contentStyle));

          sheet.b(
              new d_2(
                  10, rowIndex, StringUtils.valueOf(gnssObservation.getEpochCount()), contentStyle));

          sheet.b(
              new d_2(
                  11,
                  rowIndex,
                  StringUtils.formatDouble(gnssObservation.getHrms(), 4),
                  contentStyle));

          sheet.b(
              new d_2(
                  12,
                  rowIndex,
                  StringUtils.formatDouble(gnssObservation.getVrms(), 4),
                  contentStyle));

          sheet.b(
              new d_2(
                  13,
                  rowIndex,
                  StringUtils.formatDouble(gnssObservation.getPdop(), 4),
                  contentStyle));

          sheet.b(
              new d_2(
                  14,
                  rowIndex,
                  StringUtils.valueOf(gnssObservation.getSolutionSatCount()),
                  contentStyle));

          sheet.b(
              new d_2(
                  15,
                  rowIndex,
                  StringUtils.valueOf(gnssObservation.getTrackedSatCount()),
                  contentStyle));

          tagDateTime dateTime = gnssObservation.getDateTime();
          // The date is written as year, then zero-padded month and day. For example, month 3 and
          // day 7 become "03" and "07".
          sheet.b(
              new d_2(
                  16,
                  rowIndex,
                  StringUtils.format(
                      "%d-%02d-%02d",
                      dateTime.getYear(),
                      dateTime.getMonth(),
                      dateTime.getDay()),
                  contentStyle));

          // The time column is three zero-padded two-digit fields joined by colons, with the
          // arguments as listed.
          sheet.b(
              new d_2(
                  17,
                  rowIndex,
                  StringUtils.format(
                      "%02d:%02d:%02d",
                      dateTime.getHour(),
                      dateTime.getMonth(),
                      dateTime.getSecond()),
                  contentStyle));
        }

        // Every row written here gets the same finish text in column 18, since only points with a
        // stake result reach this point.
        sheet.b(
            new d_2(18, rowIndex, AppUtils.getString(R.string.string_stake_finish), contentStyle));
        sheet.b(new d_2(19, rowIndex, pointRecord.stakeResult.target, contentStyle));

        // The stakeout deltas come from the stake result, not the GNSS observation, so they are
        // filled even when columns 2 to 17 are empty.
        sheet.b(
            new d_2(
                20,
                rowIndex,
                StringUtils.formatDouble(
                    unitLength.convertFromMeters(pointRecord.stakeResult.deltaNorth), 4),
                contentStyle));
        sheet.b(
            new d_2(
                21,
                rowIndex,
                StringUtils.formatDouble(
                    unitLength.convertFromMeters(pointRecord.stakeResult.deltaEast), 4),
                contentStyle));
        sheet.b(
            new d_2(
                22,
                rowIndex,
                StringUtils.formatDouble(
                    unitLength.convertFromMeters(pointRecord.stakeResult.deltaHeight), 4),
                contentStyle));
        rowIndex++;
      }

      // The same value, 360, is applied to every row index from 0 up to the last row written,
      // including blank separator rows.
      for (int i = 0; i < rowIndex; i++) {
        sheet.c(i, 360);
      }

      // One fixed value per column index 0 to 22, matching the 23 table columns. Columns with
      // latitude and longitude get the largest value, 20.
      sheet.e(0, 18);
      sheet.e(1, 18);
      sheet.e(2, 12);
      sheet.e(3, 20);
      sheet.e(4, 20);
      sheet.e(5, 12);
      sheet.e(6, 12);
      sheet.e(7, 18);
      sheet.e(8, 14);
      sheet.e(9, 14);
      sheet.e(10, 12);
      sheet.e(11, 12);
      sheet.e(12, 12);
      sheet.e(13, 12);
      sheet.e(14, 14);
      sheet.e(15, 14);
      sheet.e(16, 12);
      sheet.e(17, 12);
      sheet.e(18, 12);
      sheet.e(19, 12);
      sheet.e(20, 12);
      sheet.e(21, 12);
      sheet.e(22, 12);

      // Reached only when every write above succeeded. Any exception skips it and marks the run
      // incomplete.
      workbook.e();
    } catch (Exception e) {
      e.printStackTrace();
      bComplete = false;
    } finally {
      // Runs on both success and failure whenever the workbook was created. Its own exceptions are
      // printed and swallowed, so they do not change bComplete.
      if (workbook != null) {
        try {
          workbook.c();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // On cancel or failure, the file just written is removed. When no temp file was needed,
    // strTempFile is the target itself, so the target file is what gets deleted.
    if (cancelled || !bComplete) {
      File file = new File(strTempFile);
      try {
        file.delete();
      } catch (Exception e) {
        // the unfinished file is left as it is
      }

      return !cancelled;
    }

    // A report written in the temp directory is copied to the requested name only after a
    // complete, uncancelled run.
    if (!strTempFile.equals(strFileName)) {
      FileUtils.copyFile(strTempFile, strFileName);
    }

    // Called with the final target name, not the temp path, after the copy has finished.
    AppUtils.notifyFileChanged(strFileName);

    return !cancelled;
  }

}
