/*
 * Builds an HTML survey report for a list of point ids and writes it to a file in a single pass
 * through exportHtmlReport. The report has three parts: a project information table, a coordinate
 * system table filled from CoordSystemManager's current parameters, and a point table in either a
 * simple or a detailed column layout. Each part is assembled in a StringBuilder, written to the
 * TextFileWriter, and then cleared, so only one section or one point row is held in memory at a
 * time. Distances are converted from meters into the exporter's unit type, and angles go through
 * the exporter's two angle formats. The cancelled flag is checked between point rows and at the
 * end, and it decides both how the writer is finished and what the method returns.
 */
package com.melvilor.project.format;

import com.example.surveyor.R;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.base.TextFileWriter;
import com.melvilor.base.UnitType;
import com.melvilor.cloud.ShareFunctionType;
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
import com.melvilor.nmeaparse.tagGnssRefStationItem;
import com.melvilor.project.ProjectManager2;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.setting.coordsystem.CoordSystemNames;
import com.melvilor.software.DeviceInfo;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.record.PointRecord;
import framework.notify.dialog.ProgressNotifier;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Point-report exporter that turns project point records into an HTML document; it gets its unit
 * type, angle formats and project data from the ExportFormat base class.
 */
public class ReportExporter extends ExportFormat {
	/**
	 * Reports this exporter under the point-export share function, so it is grouped with the other
	 * point export formats.
	 */
	@Override
	public ShareFunctionType getFunctionType() {
		return ShareFunctionType.TYPE_FUNCTION_FORMAT_POINT_EXPORT;
	}

	/**
	 * Identifies the output as survey data export, the format category this HTML report is listed
	 * under.
	 */
	@Override
	public FormatType getFormatType() {
		return FormatType.FORMAT_TYPE_SURVEY_DATA_EXPORT;
	}

	protected static ReportExporter instance = null;

	private boolean ready = false;

	/**
	 * Read before every point row and once after the table; while it is true the row loops stop,
	 * the writer is cancelled instead of closed, and exportHtmlReport returns false.
	 */
	private boolean cancelled = false;

	/**
	 * Writes the whole report and returns true only if the file opened and the export was not
	 * cancelled. pointIds are looked up one at a time through getProjectData(). fileName is handed
	 * straight to TextFileWriter. detailed chooses between the simple and the detailed point
	 * table. An empty title falls back to a localized default heading. No point table row is
	 * written for an id whose record has no coordinate of any kind, but that id still counts
	 * toward progress.
	 */
	public boolean exportHtmlReport(ArrayList<Long> pointIds, String fileName, boolean detailed, String title) {
		// The writer is opened before anything is built; if it reports an error or is not open,
		// the method returns false at once and no HTML is produced.
		TextFileWriter fileWriter = new TextFileWriter(fileName);
		// This local shadows the field of the same name, so the early return depends only on this
		// writer's state.
		boolean ready = !fileWriter.hasError() && fileWriter.isOpen();
		if (!ready) {
			return false;
		}

		// 报告头部
		StringBuilder exportContent = new StringBuilder();
		// The head section declares UTF-8 so that localized labels and point names show correctly,
		// and it sets the page title from a resource string.
		exportContent.append("<html>\r\n");
		exportContent.append("<head>\r\n");
		exportContent.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n");
		exportContent.append("<title>").append(AppUtils.getString(R.string.string_gps_report)).append("</title>\r\n");

		// #FF0000: 亮红色
		// #225AD9: 蓝色
		exportContent.append("<style type=\"text/css\">\r\n");
		exportContent.append("<!--\r\n");
		// STYLE4 marks flagged values in red and is used only for large Bursa rotation cells;
		// STYLE5 colours the report heading, and STYLE_CAPTION sets the size and colour of every
		// table caption.
		exportContent.append(".STYLE4 {color: #FF0000}\r\n");
		exportContent.append(".STYLE5 {color: #225AD9}\r\n");
		exportContent.append(".STYLE_CAPTION {font-size:18;color:#225AD9;}\r\n");

		exportContent.append("-->\r\n");
		exportContent.append("</style>\r\n");

		exportContent.append("</head>\r\n");
		exportContent.append("\r\n");

		// This is the write-and-clear pattern used for the rest of the method: the builder's text
		// goes to the file and setLength(0) empties the builder for reuse. If the clear were left
		// out, the next section would write the head again.
		fileWriter.write(exportContent.toString());
		exportContent.setLength(0);

		// 报告内容
		exportContent.append("<body>\r\n");

		// isEmpty() is tested, not null, so the caller has to pass a non-null title; an empty
		// string picks the localized default name.
		String infoTitle = title.isEmpty() ? AppUtils.getString(R.string.label_format_export_name_dol_csv) : title;
		exportContent.append("<h3 align=\"center\" class=\"STYLE5\">").append(infoTitle).append("</h2>\r\n");

		// The angle formats and unit type are read once and used for every table, so every value
		// in the report uses the same units. angleFormat handles latitudes and longitudes, and
		// secondAngleFormat handles grid angle, azimuth and convergence.
		AngleFormat angleFormat = this.getAngleFormat();
		AngleFormat secondAngleFormat = this.getSecondAngleFormat();
		UnitType distanceUnitName  = this.getUnitType();

		// 1.项目信息(项目名称、操作员、生成时间、备注)
		exportContent.append("<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
		exportContent.append("<caption class=\"STYLE_CAPTION\">").append(AppUtils.getString(R.string.label_info))
				.append("</caption>\r\n");

		exportContent.append("<tr>\r\n");
		exportContent.append("<th >").append(AppUtils.getString(R.string.label_project_name)).append("</th>\r\n");
		exportContent.append("<td>").append(ProjectManager2.getInstance().getProjectName()).append("</td>\r\n");

		exportContent.append("</tr>\r\n");
		exportContent.append("<tr>\r\n");
		exportContent.append("<th >").append(AppUtils.getString(R.string.label_operator)).append("</th>\r\n");
		exportContent.append("<td>").append(ProjectManager2.getInstance().getOperator()).append("</td>\r\n");

		exportContent.append("</tr>\r\n");
		exportContent.append("<tr>\r\n");
		exportContent.append("<th >").append(AppUtils.getString(R.string.label_report_time)).append("</th>\r\n");
		// The timestamp is the moment this row is built, formatted as year-month-day
		// hour:minute:second. It is not the time the points were measured.
		exportContent.append("<td>")
				.append(StringUtils.formatDate("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime()))
				.append("</td>\r\n");
		exportContent.append("</tr>\r\n");
		exportContent.append("<tr>\r\n");

		exportContent.append("<th >").append(AppUtils.getString(R.string.string_project_remark)).append("</th>\r\n");
		exportContent.append("<td>").append(ProjectManager2.getInstance().getRemark()).append("</td>\r\n");

		exportContent.append("</tr>\r\n");
		exportContent.append("</table>\r\n");

		// The project table is complete here and is flushed before the coordinate system section
		// starts, so the first two parts of the report are on disk even if a later step fails.
		fileWriter.write(exportContent.toString());
		exportContent.setLength(0);

		// 2.坐标系参数
		// 坐标系名称
		tagCoordinateSystemParameter coordParam = CoordSystemManager.getInstance().getCoordinateSystemParameter();
		// If there is no coordinate system parameter, the whole second section is skipped and the
		// report goes straight from project info to the point table.
		if (coordParam != null) {
			// A separate builder with a 4096-character initial capacity holds the
			// coordinate-system rows. All groups (ellipsoid, projection, ITRF, datum, horizontal,
			// vertical, geoid, grid, correction) share one table that stays open until the closing
			// tag near the end of this block.
			StringBuilder paramContent = new StringBuilder(4096);

			// Two line breaks separate this table from the project table above it.
			paramContent.append("</br>\r\n</br>\r\n");
			paramContent.append("<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
			paramContent.append("<caption class=\"STYLE_CAPTION\">")
					.append(AppUtils.getString(R.string.title_coordinate_system_parameter)).append("</caption>\r\n");

			paramContent.append("<tr>\r\n");
			paramContent.append("<th>").append(AppUtils.getString(R.string.string_coordinate_system_name))
					.append("</th>\r\n");
			// colspan 2 lets the name cell span both the group column and the header column that
			// every later row uses. This keeps the table three columns wide: group label, field
			// label, value.
			paramContent.append("<td colspan=\"2\">").append(coordParam.getName()).append("</td>");
			paramContent.append("</tr>\r\n");

			// 参考椭球
			tagEllipsoidParameter ellipsoidParameter = coordParam.getEllipsoidParameter();

			// Each parameter group starts with a row whose first cell has a rowspan equal to the
			// number of rows in that group. Here the count is 3: name, semi-major axis and the
			// flattening row. If a row is added or removed without changing the rowspan, the
			// following groups shift to the wrong column.
			paramContent.append("<tr>\r\n");
			paramContent.append("<th rowspan=\"3\">").append(AppUtils.getString(R.string.title_ellipsoid_param))
					.append("</th>\r\n");
			paramContent.append("<th>").append(AppUtils.getString(R.string.string_ellipsoid_name)).append("</th>\r\n");
			paramContent.append("<td>").append(ellipsoidParameter.getName()).append("</td>");
			paramContent.append("</tr>\r\n");

			paramContent.append("<tr>\r\n");
			paramContent.append("<th>")
					.append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_ellipsoid_axis),
							distanceUnitName.getSymbol()))
					.append("</th>\r\n");
			// The semi-major axis is stored in meters. It is converted to the report unit and
			// shown with 6 digits, and the header shows the unit symbol in parentheses through the
			// "%s(%s)" pattern.
			paramContent.append("<td>")
					.append(StringUtils.formatDouble(
							distanceUnitName.convertFromMeters(ellipsoidParameter.getSemiMajorAxis()), 6, true))
					.append("</td>\r\n");
			paramContent.append("</tr>\r\n");

			paramContent.append("<tr>\r\n");
			paramContent.append("<th>").append(AppUtils.getString(R.string.string_ellipsoid_1_f)).append("</th>\r\n");
			// The flattening value is printed as stored, with 12 digits and no unit conversion.
			paramContent.append("<td>")
					.append(StringUtils.formatDouble(ellipsoidParameter.getFlattening(), 12, true))
					.append("</td>\r\n");
			paramContent.append("</tr>\r\n");

			// The ellipsoid rows are flushed before the projection rows, but the table element is
			// still open; the projection group continues inside it.
			fileWriter.write(paramContent.toString());

			paramContent.setLength(0);

			// 投影参数
			tagProjectParameter projectParameter = coordParam.getProjectParameter();

			// All six angle strings are formatted up front, whatever the projection type. Each
			// switch case below uses only the subset it needs, and reference longitude reuses the
			// central longitude string.
			String sCentralLongitude = angleFormat.format(projectParameter.getCentralMeridian(),
					AngleFormat.TYPE_LONGITUDE, 6, true);
			String sRefLatitude = angleFormat.format(projectParameter.getOriginLatitude(),
					AngleFormat.TYPE_LATITUDE, 6, true);
			String sParallel1 = angleFormat.format(projectParameter.getParallel1(), AngleFormat.TYPE_LATITUDE, 6,
					true);
			String sParallel2 = angleFormat.format(projectParameter.getParallel2(), AngleFormat.TYPE_LATITUDE, 6,
					true);
			// Grid angle and azimuth use secondAngleFormat with FORMAT_ANGLE, while the meridian,
			// reference latitude and parallels above use angleFormat with the longitude or
			// latitude formats.
			String sGridAngle = secondAngleFormat.format(projectParameter.getGridAngle(),
					AngleFormat.TYPE_ANGLE, 6, true);
			String sAzimuth = secondAngleFormat.format(projectParameter.getAzimuth(), AngleFormat.TYPE_ANGLE,
					6, true);

			// Each case writes its own set of projection rows, and the rowspan on its first row
			// must equal how many rows that case appends. Example: the transverse Mercator group
			// below writes type, central meridian, false northing, false easting, scale,
			// projection height and reference latitude, which is 7 rows, matching rowspan 7.
			switch (projectParameter.getProjectionType()) {
			case PRJ_TRANSVERSE_MERCATOR:
			case PRJ_TRANSVERSE_MERCATOR_SOUTH:
			case ProjectType_Gauss:
				// Transverse Mercator (north and south) and Gauss share these 7 rows.
				paramContent.append("<tr>\r\n");
				paramContent.append("<th rowspan=\"7\">").append(AppUtils.getString(R.string.title_project_param))
						.append("</th>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_type))
						.append("</th>\r\n");
				// CoordSystemNames supplies the display name for the projection enum. Every case
				// uses it for its first value cell, so the type row reads the same across cases.
				paramContent.append("<td>").append(CoordSystemNames.getProjectionName(projectParameter.getProjectionType())).append("</td>");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(AppUtils.getString(R.string.string_projection_central_meridian)).append("</th>\r\n");
				paramContent.append("<td>").append(sCentralLongitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_northing),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				// False northing and false easting are stored in meters and converted before
				// formatting, which keeps them consistent with the unit symbol in the header cell.
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseNorthing())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_easting),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseEasting())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_scale))
						.append("</th>\r\n");
				// The scale factor is shown with 10 fixed decimals and no unit conversion, because
				// it is a ratio.
				paramContent.append("<td>").append(StringUtils.formatDouble(projectParameter.getScale(), 10))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_projection_height))
						.append("</th>\r\n");
				// In this case the projection height is printed as stored, with 4 fixed decimals,
				// and its header has no unit symbol. The Cassini and default cases convert it and
				// label the unit.
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(projectParameter.getProjectionHeight(), 4))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_reference_latitude))
						.append("</th>\r\n");
				paramContent.append("<td>").append(sRefLatitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");
				break;

			// UTM shows only 3 rows: type, central meridian and false northing. That is why its
			// rowspan is 3.
			case PRJ_UTM:
				paramContent.append("<tr>\r\n");
				paramContent.append("<th rowspan=\"3\">").append(AppUtils.getString(R.string.title_project_param))
						.append("</th>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_type))
						.append("</th>\r\n");
				paramContent.append("<td>").append(CoordSystemNames.getProjectionName(projectParameter.getProjectionType())).append("</td>");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(AppUtils.getString(R.string.string_projection_central_meridian)).append("</th>\r\n");
				paramContent.append("<td>").append(sCentralLongitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_northing),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseNorthing())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");
				break;

			// Two-standard-parallel Lambert shows 7 rows: type, false northing, false easting,
			// reference longitude, reference latitude and both parallels. There is no central
			// meridian row because the reference longitude row carries that value.
			case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
				paramContent.append("<tr>\r\n");
				paramContent.append("<th rowspan=\"7\">").append(AppUtils.getString(R.string.title_project_param))
						.append("</th>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_type))
						.append("</th>\r\n");
				paramContent.append("<td>").append(CoordSystemNames.getProjectionName(projectParameter.getProjectionType())).append("</td>");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_northing),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseNorthing())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_easting),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseEasting())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(AppUtils.getString(R.string.string_projection_reference_longitude)).append("</th>\r\n");
				// The reference longitude cell shows sCentralLongitude, the same stored value that
				// other cases label as central meridian.
				paramContent.append("<td>").append(sCentralLongitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(AppUtils.getString(R.string.string_projection_reference_latitude)).append("</th>\r\n");
				paramContent.append("<td>").append(sRefLatitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(AppUtils.getString(R.string.string_projection_parallel1)).append("</th>\r\n");
				paramContent.append("<td>").append(sParallel1).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(AppUtils.getString(R.string.string_projection_parallel2)).append("</th>\r\n");
				paramContent.append("<td>").append(sParallel2).append("</td>\r\n");
				paramContent.append("</tr>\r\n");
				break;

			// One-parallel Lambert and both stereographic variants share 6 rows: type, central
			// meridian, false northing, false easting, scale and reference latitude.
			case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
			case PRJ_STERE:
			case PRJ_STEREA:

				paramContent.append("<tr>\r\n");
				paramContent.append("<th rowspan=\"6\">").append(AppUtils.getString(R.string.title_project_param))
						.append("</th>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_type))
						.append("</th>\r\n");
				paramContent.append("<td>").append(CoordSystemNames.getProjectionName(projectParameter.getProjectionType())).append("</td>");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(AppUtils.getString(R.string.string_projection_central_meridian)).append("</th>\r\n");
				paramContent.append("<td>").append(sCentralLongitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_northing),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseNorthing())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_easting),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseEasting())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_scale))
						.append("</th>\r\n");
				paramContent.append("<td>").append(StringUtils.formatDouble(projectParameter.getScale(), 10))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(AppUtils.getString(R.string.string_projection_reference_latitude)).append("</th>\r\n");
				paramContent.append("<td>").append(sRefLatitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");
				break;

			// Oblique Mercator has 8 rows, the most of any case. It adds grid angle and azimuth to
			// the false origin, scale and reference longitude/latitude.
			case PRJ_OMERC:
				paramContent.append("<tr>\r\n");
				paramContent.append("<th rowspan=\"8\">").append(AppUtils.getString(R.string.title_project_param))
						.append("</th>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_type))
						.append("</th>\r\n");
				paramContent.append("<td>").append(CoordSystemNames.getProjectionName(projectParameter.getProjectionType())).append("</td>");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_northing),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseNorthing())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_easting),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseEasting())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_scale))
						.append("</th>\r\n");
				paramContent.append("<td>").append(StringUtils.formatDouble(projectParameter.getScale(), 10))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(AppUtils.getString(R.string.string_projection_reference_longitude)).append("</th>\r\n");
				paramContent.append("<td>").append(sCentralLongitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(AppUtils.getString(R.string.string_projection_reference_latitude)).append("</th>\r\n");
				paramContent.append("<td>").append(sRefLatitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_grid_angle))
						.append("</th>\r\n");
				// Grid angle and azimuth strings come from secondAngleFormat, so they follow that
				// format's settings rather than the latitude/longitude one.
				paramContent.append("<td>").append(sGridAngle).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_azimuth))
						.append("</th>\r\n");
				paramContent.append("<td>").append(sAzimuth).append("</td>\r\n");
				paramContent.append("</tr>\r\n");
				break;

			// Cassini uses 6 rows. Unlike transverse Mercator, its projection height is converted
			// to the report unit with 6 decimals and labelled with the unit symbol.
			case PRJ_CASSINI:
				paramContent.append("<tr>\r\n");
				paramContent.append("<th rowspan=\"6\">").append(AppUtils.getString(R.string.title_project_param))
						.append("</th>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_type))
						.append("</th>\r\n");
				paramContent.append("<td>").append(CoordSystemNames.getProjectionName(projectParameter.getProjectionType())).append("</td>");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(AppUtils.getString(R.string.string_projection_central_meridian)).append("</th>\r\n");
				paramContent.append("<td>").append(sCentralLongitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_northing),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseNorthing())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_easting),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseEasting())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_projection_height),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getProjectionHeight()), 6))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_reference_latitude))
						.append("</th>\r\n");
				paramContent.append("<td>").append(sRefLatitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");
				break;

			// Swiss oblique Mercator has 6 rows: type, false northing, false easting, scale,
			// reference longitude and reference latitude.
			case PRJ_SOMERC:
				paramContent.append("<tr>\r\n");
				paramContent.append("<th rowspan=\"6\">").append(AppUtils.getString(R.string.title_project_param))
						.append("</th>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_type))
						.append("</th>\r\n");
				paramContent.append("<td>").append(CoordSystemNames.getProjectionName(projectParameter.getProjectionType())).append("</td>");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_northing),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseNorthing())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_easting),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseEasting())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(AppUtils.getString(R.string.string_projection_scale)).append("</th>\r\n");
				paramContent.append("<td>").append(StringUtils.formatDouble(projectParameter.getScale(), 10))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_reference_longitude))
						.append("</th>\r\n");
				paramContent.append("<td>").append(sCentralLongitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(AppUtils.getString(R.string.string_projection_reference_latitude)).append("</th>\r\n");
				paramContent.append("<td>").append(sRefLatitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");
				break;

			// Krovak has 8 rows. Its single standard parallel row uses sParallel1, and it ends
			// with the azimuth row.
			case PRJ_KROVAK:
				paramContent.append("<tr>\r\n");
				paramContent.append("<th rowspan=\"8\">").append(AppUtils.getString(R.string.title_project_param))
						.append("</th>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_type))
						.append("</th>\r\n");
				paramContent.append("<td>").append(CoordSystemNames.getProjectionName(projectParameter.getProjectionType())).append("</td>");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_northing),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseNorthing())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_easting),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseEasting())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_scale))
						.append("</th>\r\n");
				paramContent.append("<td>").append(StringUtils.formatDouble(projectParameter.getScale(), 10))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(AppUtils.getString(R.string.string_projection_reference_longitude)).append("</th>\r\n");
				paramContent.append("<td>").append(sCentralLongitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(AppUtils.getString(R.string.string_projection_reference_latitude)).append("</th>\r\n");
				paramContent.append("<td>").append(sRefLatitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_parallel))
						.append("</th>\r\n");
				paramContent.append("<td>").append(sParallel1).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_azimuth))
						.append("</th>\r\n");
				paramContent.append("<td>").append(sAzimuth).append("</td>\r\n");
				paramContent.append("</tr>\r\n");
				break;

			// Both Romanian projection types show only the projection name, so the group header
			// spans 1 row.
			case ProjectType_Romania_30:
			case ProjectType_Romania_70:
				paramContent.append("<tr>\r\n");
				paramContent.append("<th rowspan=\"1\">").append(AppUtils.getString(R.string.title_project_param))
						.append("</th>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_type))
						.append("</th>\r\n");
				paramContent.append("<td>").append(CoordSystemNames.getProjectionName(projectParameter.getProjectionType())).append("</td>");
				paramContent.append("</tr>\r\n");
				break;

			// Any other projection type gets the same 7-row layout as the cases above, including a
			// converted projection height with the unit symbol.
			default:

				paramContent.append("<tr>\r\n");
				paramContent.append("<th rowspan=\"7\">").append(AppUtils.getString(R.string.title_project_param))
						.append("</th>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_type))
						.append("</th>\r\n");
				paramContent.append("<td>").append(CoordSystemNames.getProjectionName(projectParameter.getProjectionType())).append("</td>");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(AppUtils.getString(R.string.string_projection_central_meridian)).append("</th>\r\n");
				paramContent.append("<td>").append(sCentralLongitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_northing),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseNorthing())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_false_easting),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getFalseEasting())))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_scale))
						.append("</th>\r\n");
				paramContent.append("<td>").append(StringUtils.formatDouble(projectParameter.getScale(), 10))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_projection_projection_height),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(projectParameter.getProjectionHeight()), 6))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_projection_reference_latitude))
						.append("</th>\r\n");
				paramContent.append("<td>").append(sRefLatitude).append("</td>\r\n");
				paramContent.append("</tr>\r\n");
				break;
			}

			// The projection rows go to the file here, whichever case ran; the buffer is cleared
			// so each optional group that follows starts empty.
			fileWriter.write(paramContent.toString());
			paramContent.setLength(0);

			// ITRF 板块运动参数
			tagItrfParameter itrfParameter = coordParam.getItrfParameter();
			// The ITRF group is written only when a plate-motion type is set; TYPE_ITRF_NULL
			// leaves it out completely.
			if (itrfParameter.getItrfType() != ItrfType.TYPE_ITRF_NULL) {
				boolean isVelocityParamValid = itrfParameter.isVelocityEnabled();

				paramContent.append("<tr>\r\n");
				// The rowspan follows whether velocities are enabled. With velocities the group is
				// type, epoch, Vx, Vy and Vz, which is 5 rows; without them it is type and epoch,
				// 2 rows.
				if (isVelocityParamValid) {
					paramContent.append("<th rowspan=\"5\">").append(AppUtils.getString(R.string.title_itrf_param))
							.append("</th>\r\n");
				} else {
					paramContent.append("<th rowspan=\"2\">").append(AppUtils.getString(R.string.title_itrf_param))
							.append("</th>\r\n");
				}
				String sItrfType = CoordSystemNames.getItrfName(itrfParameter.getItrfType());
				paramContent.append("<th>").append(AppUtils.getString(R.string.label_itrf_type)).append("</th>\r\n");
				paramContent.append("<td>").append(sItrfType).append("</td>");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.label_src_ellipsoid_itrf_eph))
						.append("</th>\r\n");
				// The epoch is printed through the generic value formatter with no unit handling.
				paramContent.append("<td>").append(StringUtils.formatDouble(itrfParameter.getEpoch())).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				if (isVelocityParamValid) {
					paramContent.append("<tr>\r\n");
					// The velocity labels carry a fixed "(mm)" and the values are printed as
					// stored, not run through the distance unit conversion.
					paramContent.append("<th>").append("Vx(mm)").append("</th>\r\n");
					paramContent.append("<td>").append(StringUtils.formatDouble(itrfParameter.getVx())).append("</td>\r\n");
					paramContent.append("</tr>\r\n");

					paramContent.append("<tr>\r\n");
					paramContent.append("<th>").append("Vy(mm)").append("</th>\r\n");
					paramContent.append("<td>").append(StringUtils.formatDouble(itrfParameter.getVy())).append("</td>\r\n");
					paramContent.append("</tr>\r\n");

					paramContent.append("<tr>\r\n");
					paramContent.append("<th>").append("Vz(mm)").append("</th>\r\n");
					paramContent.append("<td>").append(StringUtils.formatDouble(itrfParameter.getVz())).append("</td>\r\n");
					paramContent.append("</tr>\r\n");
				}

				fileWriter.write(paramContent.toString());
				paramContent.setLength(0);
			}

			// 基准转换
			// 基准类型
			tagDatumTransformParameter datumParameter = coordParam.getDatumTransformParameter();
			// The datum group is skipped when no datum transform is set; otherwise its row count
			// depends on the model, as picked just below.
			if (datumParameter.getDatumType() != DatumTransformType.TYPE_DATUM_NULL) {
				String sDatumType = CoordSystemNames.getDatumName(datumParameter.getDatumType());

				paramContent.append("<tr>\r\n");
				// Rowspan by model: Molodensky writes only type, dx, dy and dz, which is 4 rows.
				// The Bursa and Helmert origin models add rotations, scale and an origin X0/Y0/Z0,
				// which is 11 rows. Every other model has type, three translations, three
				// rotations and scale, which is 8 rows.
				if (datumParameter.getDatumType() == DatumTransformType.TYPE_DATUM_MOLODENSKY) {
					paramContent.append("<th rowspan=\"4\">");
				} else if (datumParameter.getDatumType() == DatumTransformType.TYPE_DATUM_BURSA_ORIGIN
						|| datumParameter.getDatumType() == DatumTransformType.TYPE_DATUM_HELMERT_ORIGIN) {
					paramContent.append("<th rowspan=\"11\">");
				} else {
					paramContent.append("<th rowspan=\"8\">");
				}
				paramContent.append(AppUtils.getString(R.string.title_coord_system_datum_convert)).append("</th>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_mode)).append("</th>\r\n");
				paramContent.append("<td>").append(sDatumType).append("</td>");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_dx),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				// Translations are stored in meters and converted to the report unit with 6
				// digits, matching the unit symbol in their header cells.
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(datumParameter.getDx()), 6, true))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_dy),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(datumParameter.getDy()), 6, true))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_dz),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(datumParameter.getDz()), 6, true))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				// Molodensky stops after the translations; every other model continues here with
				// three rotations and the scale term.
				if (datumParameter.getDatumType() != DatumTransformType.TYPE_DATUM_MOLODENSKY
						&& datumParameter.getDatumType() != DatumTransformType.TYPE_DATUM_NULL) {
					// 布尔沙模型下旋转角大于1分时标红
					if (datumParameter.getDatumType() == DatumTransformType.TYPE_DATUM_BURSA
							|| datumParameter.getDatumType() == DatumTransformType.TYPE_DATUM_BURSA_ORIGIN) {
						// A rotation is shown multiplied by 3600, but it is tested against 1.0
						// after multiplying by 60, so the threshold is 1/60 of the stored unit.
						// Example: Rx = 0.02 gives 0.02 × 60 = 1.2, which is greater than 1.0, so
						// the cell gets the STYLE4 red class and displays 0.02 × 3600 = 72.
						if (Math.abs(datumParameter.getRx() * 60.0) > 1.0) {
							paramContent.append("<tr>\r\n");
							paramContent.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_rx)).append("</th>\r\n");
							paramContent.append("<td class=\"STYLE4\">")
									.append(StringUtils.formatDouble(datumParameter.getRx() * 3600., 6, true))
									.append("</td>\r\n");
							paramContent.append("</tr>\r\n");
						} else {
							paramContent.append("<tr>\r\n");
							paramContent.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_rx)).append("</th>\r\n");
							paramContent.append("<td>")
									.append(StringUtils.formatDouble(datumParameter.getRx() * 3600., 6, true))
									.append("</td>\r\n");
							paramContent.append("</tr>\r\n");
						}

						// Ry and Rz below get the same test and highlighting as Rx, each one on
						// its own, so any one of the three rotations can be red while the others
						// are not.
						if (Math.abs(datumParameter.getRy() * 60.0) > 1.0) {
							paramContent.append("<tr>\r\n");
							paramContent.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_ry)).append("</th>\r\n");
							paramContent.append("<td class=\"STYLE4\">")
									.append(StringUtils.formatDouble(datumParameter.getRy() * 3600., 6, true))
									.append("</td>\r\n");
							paramContent.append("</tr>\r\n");
						} else {
							paramContent.append("<tr>\r\n");
							paramContent.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_ry)).append("</th>\r\n");
							paramContent.append("<td>")
									.append(StringUtils.formatDouble(datumParameter.getRy() * 3600., 6, true))
									.append("</td>\r\n");
							paramContent.append("</tr>\r\n");
						}

						if (Math.abs(datumParameter.getRz() * 60.0) > 1.0) {
							paramContent.append("<tr>\r\n");
							paramContent.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_rz)).append("</th>\r\n");
							paramContent.append("<td class=\"STYLE4\">")
									.append(StringUtils.formatDouble(datumParameter.getRz() * 3600., 6, true))
									.append("</td>\r\n");
							paramContent.append("</tr>\r\n");
						} else {
							paramContent.append("<tr>\r\n");
							paramContent.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_rz)).append("</th>\r\n");
							paramContent.append("<td>")
									.append(StringUtils.formatDouble(datumParameter.getRz() * 3600., 6, true))
									.append("</td>\r\n");
							paramContent.append("</tr>\r\n");
						}
					} else {
						// Models other than the two Bursa types print the same three rotation
						// rows, multiplied by 3600, without any highlighting.
						paramContent.append("<tr>\r\n");
						paramContent.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_rx)).append("</th>\r\n");
						paramContent.append("<td>")
								.append(StringUtils.formatDouble(datumParameter.getRx() * 3600., 6, true))
								.append("</td>\r\n");
						paramContent.append("</tr>\r\n");

						paramContent.append("<tr>\r\n");
						paramContent.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_ry)).append("</th>\r\n");
						paramContent.append("<td>")
								.append(StringUtils.formatDouble(datumParameter.getRy() * 3600., 6, true))
								.append("</td>\r\n");
						paramContent.append("</tr>\r\n");

						paramContent.append("<tr>\r\n");
						paramContent.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_rz)).append("</th>\r\n");
						paramContent.append("<td>")
								.append(StringUtils.formatDouble(datumParameter.getRz() * 3600., 6, true))
								.append("</td>\r\n");
						paramContent.append("</tr>\r\n");
					}

					paramContent.append("<tr>\r\n");
					paramContent.append("<th>").append(AppUtils.getString(R.string.string_seven_parameter_k)).append("</th>\r\n");
					// The scale term is shown multiplied by 1e6 with 10 digits. Example: a stored
					// value of 0.0000025 prints as 2.5.
					paramContent.append("<td>")
							.append(StringUtils.formatDouble(datumParameter.getScale() * 1.E6, 10, true))
							.append("</td>\r\n");
					paramContent.append("</tr>\r\n");
				}

				// Only the two origin-based models have a rotation origin, so only they get the
				// X0, Y0 and Z0 rows. These three rows are what take their rowspan from 8 to 11.
				if (datumParameter.getDatumType() == DatumTransformType.TYPE_DATUM_BURSA_ORIGIN
						|| datumParameter.getDatumType() == DatumTransformType.TYPE_DATUM_HELMERT_ORIGIN) {
					paramContent.append("<tr>\r\n");
					paramContent.append("<th>")
							.append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_x0),
									distanceUnitName.getSymbol()))
							.append("</th>\r\n");
					paramContent.append("<td>")
							.append(StringUtils.formatDouble(
									distanceUnitName.convertFromMeters(datumParameter.getX0()), 6, true))
							.append("</td>\r\n");
					paramContent.append("</tr>\r\n");

					paramContent.append("<tr>\r\n");
					paramContent.append("<th>")
							.append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_y0),
									distanceUnitName.getSymbol()))
							.append("</th>\r\n");
					paramContent.append("<td>")
							.append(StringUtils.formatDouble(
									distanceUnitName.convertFromMeters(datumParameter.getY0()), 6, true))
							.append("</td>\r\n");
					paramContent.append("</tr>\r\n");

					paramContent.append("<tr>\r\n");
					paramContent.append("<th>")
							.append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_z0),
									distanceUnitName.getSymbol()))
							.append("</th>\r\n");
					paramContent.append("<td>")
							.append(StringUtils.formatDouble(
									distanceUnitName.convertFromMeters(datumParameter.getZ0()), 6, true))
							.append("</td>\r\n");
					paramContent.append("</tr>\r\n");
				}

				// The datum rows are flushed here and the buffer is cleared for the horizontal
				// group.
				fileWriter.write(paramContent.toString());
				paramContent.setLength(0);
			}

			// 水平转换
			tagHorizontalTransformParameter horizontalParameter = coordParam.getHorizontalTransformParameter();
			// The horizontal adjustment group is written only for a non-null type. The TGO type
			// adds two origin rows, making 7 rows instead of 5: type, north, east, convergence and
			// scale.
			if (horizontalParameter.getHorizontalType() != HorizontalTransformType.TYPE_HORIZONTAL_NULL) {
				paramContent.append("<tr>\r\n");
				if (horizontalParameter.getHorizontalType() == HorizontalTransformType.TYPE_HORIZONTAL_TGO) {
					paramContent.append("<th rowspan=\"7\">");
				} else {
					paramContent.append("<th rowspan=\"5\">");
				}
				paramContent.append(AppUtils.getString(R.string.title_horizontal_param)).append("</th>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_correction_type)).append("</th>\r\n");
				paramContent.append("<td>")
						.append(CoordSystemNames.getHorizontalName(horizontalParameter.getHorizontalType()))
						.append("</td>");
				paramContent.append("</tr>\r\n");

				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_horizontal_parameter_north),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				// North and east shifts are stored in meters and converted, with 6 fixed decimals.
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(horizontalParameter.getNorthOffset()), 6))
						.append("</td>");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_horizontal_parameter_east),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(horizontalParameter.getEastOffset()), 6))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				// Convergence is formatted as an angle with secondAngleFormat, the same format
				// used for grid angle and azimuth.
				String sAngleConvergence = secondAngleFormat.format(horizontalParameter.getRotationAngle());

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_horizontal_parameter_ca))
						.append("</th>\r\n");
				paramContent.append("<td>").append(sAngleConvergence).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_horizontal_parameter_k))
						.append("</th>\r\n");
				// The horizontal scale factor is shown with 18 digits, far more than the other
				// scale values, and it is printed as stored with no conversion.
				paramContent.append("<td>").append(StringUtils.formatDouble(horizontalParameter.getScale(), 18, true))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				// Only TGO stores an origin north/east for its rotation and scale; other
				// horizontal types leave these rows out, which matches their 5-row rowspan.
				if (horizontalParameter.getHorizontalType() == HorizontalTransformType.TYPE_HORIZONTAL_TGO) {
					paramContent.append("<tr>\r\n");
					paramContent.append("<th>")
							.append(StringUtils.format("%s(%s)",
									AppUtils.getString(R.string.string_horizontal_parameter_org_north),
									distanceUnitName.getSymbol()))
							.append("</th>\r\n");
					paramContent.append("<td>")
							.append(StringUtils.formatDouble(
									distanceUnitName.convertFromMeters(horizontalParameter.getOriginNorth()), 6))
							.append("</td>\r\n");
					paramContent.append("</tr>\r\n");

					paramContent.append("<tr>\r\n");
					paramContent.append("<th>")
							.append(StringUtils.format("%s(%s)",
									AppUtils.getString(R.string.string_horizontal_parameter_org_east),
									distanceUnitName.getSymbol()))
							.append("</th>\r\n");
					paramContent.append("<td>")
							.append(StringUtils.formatDouble(
									distanceUnitName.convertFromMeters(horizontalParameter.getOriginEast()), 6))
							.append("</td>\r\n");
					paramContent.append("</tr>\r\n");
				}

				fileWriter.write(paramContent.toString());
				paramContent.setLength(0);
			}

			// 高程转换
			tagVerticalTransformParameter verticalParameter = coordParam.getVerticalTransformParameter();
			// The vertical group is skipped for TYPE_VERTUCAL_NULL. Its rowspan depends on the
			// type: fixed height has type and a0, 2 rows. Plane, strip and TGO have 6 rows each.
			// Every other type (the surface fit) writes type, a0 to a5, n0 and e0, which is 9
			// rows.
			if (verticalParameter.getVerticalType() != VerticalTransformType.TYPE_VERTUCAL_NULL) {
				paramContent.append("<tr>\r\n");
				if (verticalParameter.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT) {
					paramContent.append("<th rowspan=\"2\">");
				} else if (verticalParameter.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_PLANE
						|| verticalParameter.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_STRIP
						|| verticalParameter.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_TGO) {
					paramContent.append("<th rowspan=\"6\">");
				} else {
					paramContent.append("<th rowspan=\"9\">");
				}
				paramContent.append(AppUtils.getString(R.string.title_vertical_param)).append("</th>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.string_correction_type)).append("</th>\r\n");
				paramContent.append("<td>").append(CoordSystemNames.getVerticalName(verticalParameter.getVerticalType())).append("</td>");
				paramContent.append("</tr>\r\n");

				// Every vertical type except TGO is described by the height-fit coefficients; TGO
				// is described by the balancing parameters in the else branch.
				if (verticalParameter.getVerticalType() != VerticalTransformType.TYPE_VERTUCAL_TGO) {
					tagHeightFitParameter heightFitParameter = verticalParameter.getHeightFitParameter();

					paramContent.append("<th>")
							.append(StringUtils.format("%s(%s)",
									AppUtils.getString(R.string.string_height_fitting_parameter_a0),
									distanceUnitName.getSymbol()))
							.append("</th>\r\n");
					// a0 is a height offset, so it is converted to the report unit. The slope
					// coefficients a1 to a5 below are printed as stored.
					paramContent.append("<td>").append(StringUtils.formatDouble(distanceUnitName.convertFromMeters(heightFitParameter.getA0()), 6, true)).append("</td>");
					paramContent.append("</tr>\r\n");

					// A fixed-height transform has only a0, so its group ends after this row, in
					// line with its rowspan of 2.
					if (verticalParameter.getVerticalType() != VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT) {
						paramContent.append("<tr>\r\n");
						paramContent.append("<th>").append(AppUtils.getString(R.string.string_height_fitting_parameter_a1)).append("</th>\r\n");
						paramContent.append("<td>").append(StringUtils.formatDouble(heightFitParameter.getA1(), 10, true)).append("</td>\r\n");
						paramContent.append("</tr>\r\n");

						paramContent.append("<tr>\r\n");
						paramContent.append("<th>").append(AppUtils.getString(R.string.string_height_fitting_parameter_a2)).append("</th>\r\n");
						paramContent.append("<td>").append(StringUtils.formatDouble(heightFitParameter.getA2(), 10, true)).append("</td>\r\n");
						paramContent.append("</tr>\r\n");

						// Only the surface type adds the quadratic coefficients a3, a4 and a5.
						// This is what makes its group 9 rows instead of the 6 used by plane and
						// strip.
						if (verticalParameter.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_SURFACE) {
							paramContent.append("<tr>\r\n");
							paramContent.append("<th>").append(AppUtils.getString(R.string.string_height_fitting_parameter_a3)).append("</th>\r\n");
							paramContent.append("<td>").append(StringUtils.formatDouble(heightFitParameter.getA3(), 15, true)).append("</td>\r\n");
							paramContent.append("</tr>\r\n");

							paramContent.append("<tr>\r\n");
							paramContent.append("<th>").append(AppUtils.getString(R.string.string_height_fitting_parameter_a4)).append("</th>\r\n");
							paramContent.append("<td>").append(StringUtils.formatDouble(heightFitParameter.getA4(), 15, true)).append("</td>\r\n");
							paramContent.append("</tr>\r\n");

							paramContent.append("<tr>\r\n");
							paramContent.append("<th>").append(AppUtils.getString(R.string.string_height_fitting_parameter_a5)).append("</th>\r\n");
							paramContent.append("<td>").append(StringUtils.formatDouble(heightFitParameter.getA5(), 15, true)).append("</td>\r\n");
							paramContent.append("</tr>\r\n");
						}

						// n0 and e0 are the fit origin in grid coordinates. They are converted
						// like other distances and close the plane, strip and surface groups.
						paramContent.append("<tr>\r\n");
						paramContent.append("<th>")
								.append(StringUtils.format("%s(%s)",
										AppUtils.getString(R.string.string_height_fitting_parameter_n0),
										distanceUnitName.getSymbol()))
								.append("</th>\r\n");
						paramContent.append("<td>")
								.append(StringUtils.formatDouble(
										distanceUnitName.convertFromMeters(heightFitParameter.getNorthOrigin()), 6))
								.append("</td>\r\n");
						paramContent.append("</tr>\r\n");

						paramContent.append("<tr>\r\n");
						paramContent.append("<th>")
								.append(StringUtils.format("%s(%s)",
										AppUtils.getString(R.string.string_height_fitting_parameter_e0),
										distanceUnitName.getSymbol()))
								.append("</th>\r\n");
						paramContent.append("<td>")
								.append(StringUtils.formatDouble(
										distanceUnitName.convertFromMeters(heightFitParameter.getEastOrigin()), 6))
								.append("</td>\r\n");
						paramContent.append("</tr>\r\n");
					}
				} else {
					// 高程平差参数
					tagVerticalBalancingParameter balancingParameter = verticalParameter.getBalancingParameter();

					// TGO shows a height offset, two slopes and the slope origin, 6 rows including
					// the type row. The origin rows reuse the horizontal group's origin labels.
					paramContent.append("<th>")
							.append(StringUtils.format("%s(%s)",
									AppUtils.getString(R.string.string_vertical_parameter_dh),
									distanceUnitName.getSymbol()))
							.append("</th>\r\n");
					paramContent.append("<td>").append(StringUtils.formatDouble(distanceUnitName.convertFromMeters(balancingParameter.getHeightOffset()), 6)).append("</td>");
					paramContent.append("</tr>\r\n");

					paramContent.append("<tr>\r\n");
					paramContent.append("<th>").append(AppUtils.getString(R.string.string_vertical_parameter_north_slope)).append("</th>\r\n");
					// Slopes are multiplied by 1e6 and shown with 6 fixed decimals. Example: a
					// north slope of 0.000002 prints as 2.000000.
					paramContent.append("<td>").append(StringUtils.formatDouble(balancingParameter.getNorthSlope() * 1.e6, 6)).append("</td>\r\n");
					paramContent.append("</tr>\r\n");

					paramContent.append("<tr>\r\n");
					paramContent.append("<th>").append(AppUtils.getString(R.string.string_vertical_parameter_east_slope)).append("</th>\r\n");
					paramContent.append("<td>").append(StringUtils.formatDouble(balancingParameter.getEastSlope() * 1.e6, 6)).append("</td>\r\n");
					paramContent.append("</tr>\r\n");

					paramContent.append("<tr>\r\n");
					paramContent.append("<th>")
							.append(StringUtils.format("%s(%s)",
									AppUtils.getString(R.string.string_horizontal_parameter_org_north),
									distanceUnitName.getSymbol()))
							.append("</th>\r\n");
					paramContent.append("<td>")
							.append(StringUtils.formatDouble(
									distanceUnitName.convertFromMeters(balancingParameter.getOriginNorth()), 6))
							.append("</td>\r\n");
					paramContent.append("</tr>\r\n");

					paramContent.append("<tr>\r\n");
					paramContent.append("<th>")
							.append(StringUtils.format("%s(%s)",
									AppUtils.getString(R.string.string_horizontal_parameter_org_east),
									distanceUnitName.getSymbol()))
							.append("</th>\r\n");
					paramContent.append("<td>")
							.append(StringUtils.formatDouble(
									distanceUnitName.convertFromMeters(balancingParameter.getOriginEast()), 6))
							.append("</td>\r\n");
					paramContent.append("</tr>\r\n");
				}

				// The vertical rows are flushed here. The geoid, grid and correction rows that
				// follow stay in the buffer until the closing write at the end of this block.
				fileWriter.write(paramContent.toString());
				paramContent.setLength(0);
			}

			// The geoid group depends only on a non-empty geoid file name, not on the vertical
			// transform type. So it appears even when the vertical group above was skipped.
			if (verticalParameter.getGeoidFile().length() > 0) {
				String geoidFileName = verticalParameter.getGeoidFile();
				// Only the part after the last '/' is shown, for example "a/b/geoid.bin" becomes
				// "geoid.bin". A name whose only '/' is at index 0 is not stripped, because the
				// test requires an index greater than 0.
				if (geoidFileName.lastIndexOf('/') > 0) {
					geoidFileName = geoidFileName.substring(geoidFileName.lastIndexOf('/') + 1);
				}

				// When the projection's height mode is 1, the file cell is written empty but the
				// group rows still appear.
				if (coordParam.getProjectParameter().getCoordinateType() == 1) {
					// 省略显示
					geoidFileName = "";
				}

				paramContent.append("<tr>\r\n");
				paramContent.append("<th rowspan=\"2\">").append(AppUtils.getString(R.string.title_geoid_file))
						.append("</th>\r\n");

				paramContent.append("<th>").append(AppUtils.getString(R.string.label_geoid_mode))
						.append("</th>\r\n");
				// The geoid mode name comes from CoordSystemNames, which maps the stored mode to
				// its display text.
				String geoidModeName = CoordSystemNames.getGeoidModeName(verticalParameter.getGeoidMode());
				paramContent.append("<td>").append(geoidModeName).append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.label_file))
						.append("</th>\r\n");
				paramContent.append("<td>").append(geoidFileName).append("</td>\r\n");
				paramContent.append("</tr>\r\n");
			}

			// The grid file name uses the same rule as the geoid file: a non-empty name, the path
			// stripped after the last '/', and blanked when the height mode is 1.
			if (horizontalParameter.getGridFile().length() > 0) {
				String gridFileName = horizontalParameter.getGridFile();
				if (gridFileName.lastIndexOf('/') > 0) {
					gridFileName = gridFileName.substring(gridFileName.lastIndexOf('/') + 1);
				}

				if (coordParam.getProjectParameter().getCoordinateType() == 1) {
					// 省略显示
					gridFileName = "";
				}

				paramContent.append("<tr>\r\n");
				paramContent.append("<th rowspan=\"2\">").append(AppUtils.getString(R.string.title_grid_file))
						.append("</th>\r\n");
				paramContent.append("<tr>\r\n");
				paramContent.append("<th>").append(AppUtils.getString(R.string.label_file))
						.append("</th>\r\n");
				paramContent.append("<td>").append(gridFileName).append("</td>\r\n");
				paramContent.append("</tr>\r\n");
			}

			// The correction group is added only when its enabled flag is set. It always has three
			// rows (north, east and height shifts), each converted from meters with 6 fixed
			// decimals.
			tagCorrectParameter correctParameter = coordParam.getCorrectParameter();
			if (correctParameter.isEnabled()) {
				paramContent.append("<tr>\r\n");
				paramContent.append("<th rowspan=\"3\">").append(AppUtils.getString(R.string.title_correct_param))
						.append("</th>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_correct_parameter_north),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(correctParameter.getNorth()), 6))
						.append("</td>");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_correct_parameter_east),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(correctParameter.getEast()), 6))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");

				paramContent.append("<tr>\r\n");
				paramContent.append("<th>")
						.append(StringUtils.format("%s(%s)",
								AppUtils.getString(R.string.string_correct_parameter_height),
								distanceUnitName.getSymbol()))
						.append("</th>\r\n");
				paramContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(correctParameter.getHeight()), 6))
						.append("</td>\r\n");
				paramContent.append("</tr>\r\n");
			}

			// The table is closed here and everything still in the buffer is written out,
			// including any geoid, grid and correction rows.
			paramContent.append("</table>");
			fileWriter.write(paramContent.toString());
			paramContent.setLength(0);
		}

		// 3.输出站点信息
		if (!detailed) {
			// 简易
			// site data
			exportContent.append("</br>\r\n</br>\r\n");
			// The simple point table has one header row: name, two grid coordinates, height,
			// latitude, longitude, altitude, six GNSS quality columns, the antenna columns, and
			// optionally four device columns. Every data row must write cells in this same order.
			exportContent.append("<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
			exportContent.append("<caption class=\"STYLE_CAPTION\">").append(AppUtils.getString(R.string.string_measurement_point))
					.append("</caption>\r\n");

			exportContent.append("<tr>\r\n");

			// name
			exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_name))
					.append("</th>\r\n");

			// The north-first setting decides the order of the two grid columns. Each row reads
			// the same setting again below, so the header and the data columns line up.
			if (SystemConfig.getInstance().isDisplayNorthFirstEnabled()) {
				exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_north))
						.append("</th>\r\n");
				exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_east))
						.append("</th>\r\n");
			} else {
				exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_east))
						.append("</th>\r\n");
				exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_north))
						.append("</th>\r\n");
			}

			// Height
			exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_height))
					.append("</th>\r\n");

			// latitude, longitude
			exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_latitude))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_longitude))
					.append("</th>\r\n");

			// Altitude
			exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_altitude))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_antenna_measure_height))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_antenna_measure_type))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.string_antenna_height))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_solution_state))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_pdop))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_hdop))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_vdop))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_hrms))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_vrms))
					.append("</th>\r\n");

			// The device configuration adds four columns (receiver serial, firmware, controller
			// serial, software version). The same check is repeated for every row so the cell
			// count matches the header.
			if (AppUtils.getAppProduct()
					.isDetailInfoEnabled()) {
				exportContent.append("<th>").append(AppUtils.getString(R.string.label_detail_device_info_serial))
						.append("</th>\r\n");

				exportContent.append("<th>").append(AppUtils.getString(R.string.label_detail_device_info_firmware_version))
						.append("</th>\r\n");

				// Controller 信息
				exportContent.append("<th>").append(AppUtils.getString(R.string.label_detail_controller_info_serial))
						.append("</th>\r\n");

				exportContent.append("<th>").append(AppUtils.getString(R.string.label_detail_device_info_software_version))
						.append("</th>\r\n");
			}

			exportContent.append("</tr>\r\n");

			// The header row is flushed before the loop so each point row can be written and
			// cleared on its own.
			fileWriter.write(exportContent.toString());
			exportContent.setLength(0);

			// percent1 holds the last percentage sent to ProgressNotifier, so a notification goes
			// out only when the whole-number percentage changes.
			int percent1 = 0;
			int percent2 = 0;
			// The loop runs once per id unless cancelled becomes true. An empty list runs no
			// iterations, which also means the percentage division below never divides by zero.
			for (int i = 0; i < pointIds.size() && !cancelled; ++i) {
				// Integer arithmetic on the 1-based index: with 3 ids the values are 33, 66 and
				// 100. With 1000 ids, ten consecutive points share each value, so about 100
				// notifications are sent.
				percent2 = (i + 1) * 100 / pointIds.size();

				if (percent1 != percent2) {
					ProgressNotifier.setProgress(percent2);
					percent1 = percent2;
				}

				// Each record is fetched by id from the project data for this row only, so the
				// exporter never holds the whole point set.
				PointRecord pointRecord = getProjectData().getPointRecord(pointIds.get(i));
				// A record with none of its four coordinate fields set is skipped without a row,
				// but the progress percentage above has already counted it.
				if (pointRecord.gridCoord == null && pointRecord.geoCoord == null
						&& pointRecord.localCoord == null && pointRecord.nehCoord == null) {
					continue;
				}

				exportContent.append("<tr>\r\n");

				// name
				exportContent.append("<td>").append(pointRecord.name).append("</td>\r\n");

				// The grid coordinate is read through getNehCoord and each component is converted
				// from meters before formatting, in the same column order as the header.
				tagNEhCoord coord1 = pointRecord.getNehCoord();
				if (SystemConfig.getInstance().isDisplayNorthFirstEnabled()) {
					exportContent.append("<td>")
							.append(StringUtils.formatDouble(distanceUnitName.convertFromMeters(coord1.getNorth()), false))
							.append("</td>\r\n");
					exportContent.append("<td>")
							.append(StringUtils.formatDouble(distanceUnitName.convertFromMeters(coord1.getEast()), false))
							.append("</td>\r\n");
				} else {
					exportContent.append("<td>")
							.append(StringUtils.formatDouble(distanceUnitName.convertFromMeters(coord1.getEast()), false))
							.append("</td>\r\n");
					exportContent.append("<td>")
							.append(StringUtils.formatDouble(distanceUnitName.convertFromMeters(coord1.getNorth()), false))
							.append("</td>\r\n");
				}

				exportContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(coord1.getHeight()), false))
						.append("</td>\r\n");

				// The geodetic coordinate supplies latitude and longitude, formatted by
				// angleFormat with 6 places and the final flag false, and its height is converted
				// like the grid values.
				tagBLHCoord coord2 = pointRecord.getBlhCoord();

				// 纬度
				exportContent.append("<td>")
						.append(angleFormat.format(coord2.getLatitude(), AngleFormat.TYPE_LATITUDE, 6, false))
						.append("</td>\r\n");

				// 经度
				exportContent.append("<td>")
						.append(angleFormat.format(coord2.getLongitude(), AngleFormat.TYPE_LONGITUDE, 6, false))
						.append("</td>\r\n");

				// Height
				exportContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(coord2.getHeight()), false))
						.append("</td>\r\n");

				// 获取GNSS测量信息
				GnssObservation gnssObservation = pointRecord.getObservation();
				// Points with an observation fill nine GNSS cells: measure height, measure type,
				// antenna height, solution state, PDOP, HDOP, VDOP, HRMS and VRMS. Points without
				// one get exactly nine empty cells, so later columns stay aligned.
				if (gnssObservation != null) {
					// Antenna measure height
					exportContent.append("<td>")
							.append(StringUtils.formatDouble(
									distanceUnitName.convertFromMeters(gnssObservation.getMeasureHeight())))
							.append("</td>\r\n");

					// The measure type cell shows the display name of the observation's
					// measure-type value, and the two heights around it are converted to the
					// report unit.
					exportContent.append("<td>").append(gnssObservation.getMeasureType().getName()).append("</td>\r\n");

					exportContent.append("<td>")
							.append(StringUtils.formatDouble(
									distanceUnitName.convertFromMeters(gnssObservation.getPhaseHeight())))
							.append("</td>\r\n");

					// Solution type
					exportContent.append("<td>").append(gnssObservation.getSolutionState()).append("</td>\r\n");

					// PDOP
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getPdop())).append("</td>\r\n");

					// HDOP
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getHdop())).append("</td>\r\n");

					// VDOP
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getVdop())).append("</td>\r\n");

					// HRMS
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getHrms())).append("</td>\r\n");

					// VRMS
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getVrms())).append("</td>\r\n");

				} else {
					// Antenna measure height
					exportContent.append("<td></td>\r\n");

					exportContent.append("<td></td>\r\n");

					exportContent.append("<td></td>\r\n");

					// Solution type
					exportContent.append("<td></td>\r\n");

					// PDOP
					exportContent.append("<td></td>\r\n");

					// HDOP
					exportContent.append("<td></td>\r\n");

					// VDOP
					exportContent.append("<td></td>\r\n");

					// HRMS
					exportContent.append("<td></td>\r\n");

					// VRMS
					exportContent.append("<td></td>\r\n");
				}

				// The receiver serial and firmware come from the point's observation and are blank
				// when there is none. The controller serial and software version come from the
				// running device, so every row shows the same controller values.
				if (AppUtils.getAppProduct()
						.isDetailInfoEnabled()) {
					DeviceInfo deviceInfo = DeviceInfo.getInstance();

					if (gnssObservation != null) {
						exportContent.append("<td>").append(gnssObservation.getSerialNo()).append("</td>\r\n");
						exportContent.append("<td>").append(gnssObservation.getFirmwareVersion()).append("</td>\r\n");
					} else {
						exportContent.append("<td>").append("").append("</td>\r\n");
						exportContent.append("<td>").append("").append("</td>\r\n");
					}

					// Controller
					exportContent.append("<td>").append(deviceInfo.getSerialNumber()).append("</td>\r\n");
					exportContent.append("<td>").append(AppUtils.getVersionName()).append("</td>\r\n");
				}

				exportContent.append("</tr>\r\n");

				fileWriter.write(exportContent.toString());
				exportContent.setLength(0);
			}

			// The closing table tag is not written here; it goes out with the footer in the final
			// write.
			exportContent.append("</table>");
		} else {
			// 详细模式

			// site data
			exportContent.append("</br>\r\n</br>\r\n");
			// The detailed table adds a sequence number, code, data type, base-station columns,
			// satellite counts, epoch range, cut angle and differential delays. Its column order
			// must match the cells written in the loop below.
			exportContent.append("<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n");
			exportContent.append("<caption class=\"STYLE_CAPTION\">").append(AppUtils.getString(R.string.string_measurement_point))
					.append("</caption>\r\n");

			exportContent.append("<tr>\r\n");

			// 序号
			exportContent.append("<th>").append(AppUtils.getString(R.string.string_number))
					.append("</th>\r\n");

			// name
			exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_name))
					.append("</th>\r\n");

			// code
			exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_code))
					.append("</th>\r\n");

			// datatype
			exportContent.append("<th>").append(AppUtils.getString(R.string.string_data_type))
					.append("</th>\r\n");

			if (SystemConfig.getInstance().isDisplayNorthFirstEnabled()) {
				exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_north))
						.append("</th>\r\n");

				exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_east))
						.append("</th>\r\n");
			} else {
				exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_east))
						.append("</th>\r\n");

				exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_north))
						.append("</th>\r\n");
			}

			// Height
			exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_height))
					.append("</th>\r\n");

			// latitude, longitude
			exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_latitude))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_longitude))
					.append("</th>\r\n");

			// Altitude
			exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_altitude))
					.append("</th>\r\n");

			// The nine columns after altitude describe the correction source: mount point, base
			// id, base latitude/longitude/altitude, base grid north/east/height, and distance to
			// base.
			exportContent.append("<th>").append(AppUtils.getString(R.string.string_ntrip_mount_point))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_base_id))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_base_latitude))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_base_longitude))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_base_altitude))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.title_base_northing))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.title_base_easting))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.title_base_height))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_distance_to_base))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.string_instrument_serial_no))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_antenna_measure_height))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_antenna_measure_type))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.string_antenna_height))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.string_record_epoch_number))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.string_adjust_station_refresh_start_time))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.string_adjust_station_refresh_end_time))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_solution_state))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_pdop))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_hdop))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_vdop))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_track_sat))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.string_export_field_define_solution_sat))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_hrms))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_vrms))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.string_cut_angle))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_diff_delay_best))
					.append("</th>\r\n");

			exportContent.append("<th>").append(AppUtils.getString(R.string.label_point_detail_diff_delay_worst))
					.append("</th>\r\n");

			// The same optional four device columns as the simple table, checked again for each
			// row so header and rows stay the same width.
			if (AppUtils.getAppProduct()
					.isDetailInfoEnabled()) {
				exportContent.append("<th>").append(AppUtils.getString(R.string.label_detail_device_info_serial))
						.append("</th>\r\n");

				exportContent.append("<th>").append(AppUtils.getString(R.string.label_detail_device_info_firmware_version))
						.append("</th>\r\n");

				// Controller 信息
				exportContent.append("<th>").append(AppUtils.getString(R.string.label_detail_controller_info_serial))
						.append("</th>\r\n");

				exportContent.append("<th>").append(AppUtils.getString(R.string.label_detail_device_info_software_version))
						.append("</th>\r\n");
			}

			exportContent.append("</tr>\r\n");

			fileWriter.write(exportContent.toString());
			exportContent.setLength(0);

			// Progress is reported the same way as in the simple table: one notification per
			// change of whole-number percentage.
			int percent1 = 0;
			int percent2 = 0;
			for (int i = 0; i < pointIds.size() && !cancelled; ++i) {
				percent2 = (i + 1) * 100 / pointIds.size();

				if (percent1 != percent2) {
					ProgressNotifier.setProgress(percent2);
					percent1 = percent2;
				}

				// Records are fetched by id and skipped when they have no coordinates, exactly as
				// in the simple table.
				PointRecord pointRecord = getProjectData().getPointRecord(pointIds.get(i));
				if (pointRecord.gridCoord == null && pointRecord.geoCoord == null
						&& pointRecord.localCoord == null && pointRecord.nehCoord == null) {
					continue;
				}

				// The number cell shows i + 1, the position in pointIds, not a count of rows
				// written. If the second id is skipped, the rows read 1, 3 and so on.
				exportContent.append("<tr>\r\n");

				// number
				exportContent.append("<td>").append(i + 1).append("</td>\r\n");

				// name
				exportContent.append("<td>").append(pointRecord.name).append("</td>\r\n");

				// code
				exportContent.append("<td>").append(pointRecord.code).append("</td>\r\n");

				// datatype
				exportContent.append("<td>").append(pointRecord.getDataType().getName())
						.append("</td>\r\n");

				// The grid coordinate columns follow the north-first setting and are converted
				// from meters, just as the detailed header expects.
				tagNEhCoord coord1 = pointRecord.getNehCoord();
				if (SystemConfig.getInstance().isDisplayNorthFirstEnabled()) {
					exportContent.append("<td>")
							.append(StringUtils.formatDouble(distanceUnitName.convertFromMeters(coord1.getNorth()), false))
							.append("</td>\r\n");
					exportContent.append("<td>")
							.append(StringUtils.formatDouble(distanceUnitName.convertFromMeters(coord1.getEast()), false))
							.append("</td>\r\n");
				} else {
					exportContent.append("<td>")
							.append(StringUtils.formatDouble(distanceUnitName.convertFromMeters(coord1.getEast()), false))
							.append("</td>\r\n");
					exportContent.append("<td>")
							.append(StringUtils.formatDouble(distanceUnitName.convertFromMeters(coord1.getNorth()), false))
							.append("</td>\r\n");
				}

				exportContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(coord1.getHeight()), false))
						.append("</td>\r\n");

				// The latitude, longitude and height cells are built the same way as in the simple
				// table.
				tagBLHCoord coord2 = pointRecord.getBlhCoord();

				// 纬度
				exportContent.append("<td>")
						.append(angleFormat.format(coord2.getLatitude(), AngleFormat.TYPE_LATITUDE, 6, false))
						.append("</td>\r\n");

				// 经度
				exportContent.append("<td>")
						.append(angleFormat.format(coord2.getLongitude(), AngleFormat.TYPE_LONGITUDE, 6, false))
						.append("</td>\r\n");

				// Height
				exportContent.append("<td>")
						.append(StringUtils.formatDouble(
								distanceUnitName.convertFromMeters(coord2.getHeight()), false))
						.append("</td>\r\n");

				// 获取GNSS测量信息
				GnssObservation gnssObservation = pointRecord.getObservation();
				// With an observation present, this branch writes 27 cells in header order, from
				// the mount point through the worst differential delay. Without one, the else
				// branch writes 27 empty cells instead.
				if (gnssObservation != null) {
					// Mount point
					exportContent.append("<td>").append(gnssObservation.getFixedValue())
							.append("</td>\r\n");

					// 基站
					tagGnssRefStationItem refStationItem = gnssObservation.getRefStation();
					// A reference station fills eight cells: id, latitude, longitude, altitude,
					// the base converted to grid north/east/height, and the distance to base.
					// Without a station, the eight cells are left empty.
					if (refStationItem != null) {
						exportContent.append("<td>").append(refStationItem.getBaseId())
								.append("</td>\r\n");
						exportContent.append("<td>")
								.append(angleFormat.format(refStationItem.getLatitude(), AngleFormat.TYPE_LATITUDE, 6, false))
								.append("</td>\r\n");
						exportContent.append("<td>")
								.append(angleFormat.format(refStationItem.getLongitude(), AngleFormat.TYPE_LONGITUDE, 6, false))
								.append("</td>\r\n");
						// The base altitude is printed as stored, with no unit conversion. The
						// converted grid height of the same base appears three cells later.
						exportContent.append("<td>")
								.append(StringUtils.formatDouble(refStationItem.getAltitude()))
								.append("</td>\r\n");

						// The base's geodetic position is projected through the current coordinate
						// system, so its north/east/height follow the parameters shown in the
						// coordinate system table.
						tagNEhCoord baseCoord = CoordSystemManager.getInstance()
								.convertToNeh(refStationItem.getLatitude(), refStationItem.getLongitude(),
										refStationItem.getAltitude());
						exportContent.append("<td>")
								.append(StringUtils.formatDouble(distanceUnitName.convertFromMeters(baseCoord.getNorth()), false))
								.append("</td>\r\n");
						exportContent.append("<td>")
								.append(StringUtils.formatDouble(distanceUnitName.convertFromMeters(baseCoord.getEast()), false))
								.append("</td>\r\n");
						exportContent.append("<td>")
								.append(StringUtils.formatDouble(
										distanceUnitName.convertFromMeters(baseCoord.getHeight()), false))
								.append("</td>\r\n");

						exportContent.append("<td>")
								.append(StringUtils.formatDouble(
										distanceUnitName.convertFromMeters(gnssObservation.getDistanceToBase())))
								.append("</td>\r\n");
					} else {
						// Eight empty cells stand in for the eight reference-station columns,
						// keeping the serial number and the columns after it in place.
						exportContent.append("<td></td>\r\n");
						exportContent.append("<td></td>\r\n");
						exportContent.append("<td></td>\r\n");
						exportContent.append("<td></td>\r\n");
						exportContent.append("<td></td>\r\n");
						exportContent.append("<td></td>\r\n");
						exportContent.append("<td></td>\r\n");
						exportContent.append("<td></td>\r\n");
					}

					// Instrument serial number
					exportContent.append("<td>").append(gnssObservation.getSerialNo()).append("</td>\r\n");

					exportContent.append("<td>")
							.append(StringUtils.formatDouble(
									distanceUnitName.convertFromMeters(gnssObservation.getMeasureHeight())))
							.append("</td>\r\n");

					exportContent.append("<td>").append(gnssObservation.getMeasureType().getName()).append("</td>\r\n");

					exportContent.append("<td>")
							.append(StringUtils.formatDouble(
									distanceUnitName.convertFromMeters(gnssObservation.getPhaseHeight())))
							.append("</td>\r\n");

					// Epoch number
					exportContent.append("<td>").append(gnssObservation.getEpochNumber()).append("</td>\r\n");

					// Time start
					exportContent.append("<td>").append(gnssObservation.getStartTime().toString())
							.append("</td>\r\n");

					// Time end
					exportContent.append("<td>").append(gnssObservation.getEndTime().toString())
							.append("</td>\r\n");

					// Solution type
					exportContent.append("<td>").append(gnssObservation.getSolutionState()).append("</td>\r\n");

					// PDOP
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getPdop())).append("</td>\r\n");

					// HDOP
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getHdop())).append("</td>\r\n");

					// VDOP
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getVdop())).append("</td>\r\n");

					// Track satellite
					exportContent.append("<td>").append(gnssObservation.getTrackSat()).append("</td>\r\n");

					// Solution satellite
					exportContent.append("<td>").append(gnssObservation.getSolutionSat()).append("</td>\r\n");

					// HRMS
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getHrms())).append("</td>\r\n");

					// VRMS
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getVrms())).append("</td>\r\n");

					// Cut angle
					exportContent.append("<td>").append(gnssObservation.getCutAngle()).append("</td>\r\n");

					// Diff delay best
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getDelayBest(), true)).append("</td>\r\n");

					// Diff delay worst
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getDelayWorst(), true)).append("</td>\r\n");
				} else {
					// The count 27 must equal the number of cells the observation branch writes: 1
					// mount point, 8 base, 1 serial, 3 antenna, 1 epoch count, 2 times, 1
					// solution, 3 DOP, 2 satellite counts, 2 RMS, 1 cut angle and 2 delays.
					for (int column = 0; column < 27; column++) {
						exportContent.append("<td></td>\r\n");
					}
				}

				// The device cells work as in the simple table: receiver serial and firmware from
				// the observation, controller values from the device.
				if (AppUtils.getAppProduct()
						.isDetailInfoEnabled()) {
					DeviceInfo deviceInfo = DeviceInfo.getInstance();
					if (gnssObservation != null) {
						exportContent.append("<td>").append(gnssObservation.getSerialNo()).append("</td>\r\n");
						exportContent.append("<td>").append(gnssObservation.getFirmwareVersion()).append("</td>\r\n");
					} else {
						exportContent.append("<td>").append("").append("</td>\r\n");
						exportContent.append("<td>").append("").append("</td>\r\n");
					}

					// Controller
					exportContent.append("<td>").append(deviceInfo.getSerialNumber()).append("</td>\r\n");
					exportContent.append("<td>").append(AppUtils.getVersionName()).append("</td>\r\n");
				}

				exportContent.append("</tr>\r\n");

				fileWriter.write(exportContent.toString());
				exportContent.setLength(0);
			}

			// As in the simple branch, the closing table tag stays in the buffer and is written
			// together with the footer.
			exportContent.append("</table>");
		}

		// 报告尾部
		exportContent.append("<p> &nbsp; </p>\r\n");

		// The footer closes the body and html elements opened at the start; it is written even
		// when the export was cancelled mid-table.
		exportContent.append("</body>\r\n");

		exportContent.append("</html>\r\n");

		// A single write sends out the last table tag, the spacer paragraph and the document end.
		fileWriter.write(exportContent.toString());

		// A cancelled export ends with the writer's cancel call and a completed one with close, so
		// the writer is finished exactly once in either case.
		if (cancelled) {
			fileWriter.delete();
		} else {
			fileWriter.close();
		}
		// True means the file opened and every point was processed. False means the file could not
		// be opened or the export was cancelled.
		return !cancelled;
	}
}
