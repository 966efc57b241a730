/*
 * Builds an HTML survey report and streams it to a text file in stages: a fixed head with inline
 * CSS, a project information table, a coordinate system parameter table, a stakeout comparison
 * table, then one table per GNSS base point and one per surveyed point that carries GNSS
 * observation data. The whole document is accumulated in one string buffer that is written out and
 * reset at several checkpoints, so the output grows in chunks rather than in a single final write.
 * The given point ids are read twice: once to sort records into base, control and survey buckets,
 * and once to find stakeout targets; progress is reported as 0–50 for the first pass and 50–100
 * for the second. A shared cancellation flag stops every loop early and makes the method discard
 * the partial file and return false.
 */
package com.melvilor.project.format;

import com.example.surveyor.R;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;
import com.melvilor.base.StringUtils;
import com.melvilor.base.TextFileWriter;
import com.melvilor.base.UnitType;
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
import com.melvilor.setting.coordsystem.CoordSystemManager2;
import com.melvilor.setting.coordsystem.CoordSystemNames;
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.record.PointRecord2;
import framework.common.device.antenna.AntennaType;
import framework.common.ui.ProgressHelper;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Report exporter built on BaseExporter, from which it takes the angle formats, the distance unit
 * and the project data used to look up point records.
 */
public class ReportExporter extends BaseExporter {

	protected static ReportExporter instance;

	/**
	 * Cancellation flag checked in every loop condition and once at the end; while it is true,
	 * loops stop at their next check, the partially written file is discarded instead of closed,
	 * and the method returns false.
	 */
	private boolean cancelled = false;

	/**
	 * Writes an HTML report with the project information, the coordinate system
	 * parameters, the stakeout list and the survey records of the given points.
	 */
	public boolean exportHtmlReport(ArrayList<Long> pointItemIds, String fileName)
	{
		// The writer is created for the target file name here but only opened by the check below;
		// every later write goes through this one object until discard or close.
		TextFileWriter textfile_one = new TextFileWriter(fileName);
		// Fails fast without writing anything when the writer already reports itself open or when
		// opening fails, so the caller gets false and no report content is produced.
		if (textfile_one.hasError() || !textfile_one.open())
		{
			return false;
		}

		// str_report is the working buffer for the whole document; after each write to the file it
		// is reset to an empty string so the same text is never written twice.
		String str_report = "<html>\r\n" + "<head>\r\n" + "";
		str_report += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n";
		str_report += "<title>" + AppUtils.getString(R.string.string_gps_report) + "</title>\r\n";
		str_report += "</head>\r\n";

		// The gridtable class floats tables left, so consecutive tables sit side by side; the
		// div_clear and hr_line classes clear those floats so each new section starts below the
		// previous tables.
		str_report += "<style type=\"text/css\">";
		str_report += ".source_1{font-family: \"times\";font-size: 18px;font-weight: bold;}";
		str_report += ".td_2{font-family:\"arial\";font-size: 12px;position: static;width: 200px;}";
		str_report += "table.gridtable {font-family: verdana,arial,sans-serif;margin-bottom:20px;margin-right:20px;font-size:14px;color:#333333;border-width: 1px;border-color: #0F94D8;border-collapse: collapse;float:left;}";
		str_report += "table.gridtable th {border-width: 1px;padding: 8px;border-style: solid;border-color: #0F94D8;background-color: #2FB4F8;color:#ffffff;}";
		str_report += "table.gridtable td {border-width: 1px;padding: 8px;border-style: solid;border-color: #0F94D8;background-color: #96D6F8;}";
		str_report += ".div_clear{clear:both;}";
		str_report += ".hr_line{clear:both;}";
		str_report += ".noContent{margin-bottom:20px;}";
		str_report += ".td_left{text-align:left;width:200px;}";
		str_report += ".td_center{text-align:center;}\r\n";
		str_report += "</style>\r\n" + "\r\n";

		str_report += "<body>\r\n";

		str_report += "<center><h1>" + AppUtils.getString(R.string.label_format_export_name_dol_csv) + "</h1></center>\r\n";

		// Last progress value sent, shared by both passes over the point ids so a value is only
		// reported when the integer percentage actually changes.
		int iPreProgress = 0;

		// coordFormat formats the projection's latitude and longitude parameters, while
		// angleFormat formats plain angles and the latitude and longitude of individual points.
		AngleFormat coordFormat = getParameterAngleFormat();
		AngleFormat angleFormat = getAngleFormat();
		// Stays empty when there is no coordinate system parameter; otherwise it receives the
		// system name and is printed in every base and survey point table.
		String strSystemParameter = "";
		// Every distance in the report is passed through unitType.convert and labelled with its
		// symbol, so all lengths share one unit chosen by the base exporter.
		UnitType unitType = getDistanceUnit();

		// 项目信息
		str_report += "<hr class=\"hr_line\" color=#0F94D8>\r\n";
		str_report += "<font class=\"source_1\">" + AppUtils.getString(R.string.label_info) + "</font>\r\n";
		str_report += "<hr class=\"hr_line\" color=#0F94D8>\r\n";

		// Project information table with four rows; the value cells alternate between the blue
		// td_left style and an inline white background to stripe the rows.
		str_report += "<table class=\"gridtable\">\r\n";
		str_report += "<tr>\r\n";
		str_report += "<th class=\"td_left\">" + AppUtils.getString(R.string.label_project_name) + "</th>\r\n";
		str_report += "<td class=\"td_left\">" + ProjectManager2.getInstance().getProjectName() + "</td>\r\n";
		str_report += "</tr>\r\n";

		str_report += "<tr>\r\n";
		str_report += "<th class=\"td_left\">" + AppUtils.getString(R.string.label_operator) + "</th>\r\n";
		str_report += "<td style='background-color:white;'>" + ProjectManager2.getInstance().getOperator() + "</td>\r\n";
		str_report += "</tr>\r\n";

		str_report += "<tr>\r\n";
		str_report += "<th class=\"td_left\">" + AppUtils.getString(R.string.label_report_time) + "</th>\r\n";
		// The report time is the device's current time at the moment of export, not a time stored
		// in the project.
		str_report += "<td class=\"td_left\">" + StringUtils.formatDate("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime()) + "</td>\r\n";
		str_report += "</tr>\r\n";

		str_report += "<tr>\r\n";
		str_report += "<th class=\"td_left\">" + AppUtils.getString(R.string.string_project_remark) + "</th>\r\n";
		str_report += "<td style='background-color:white;'>" + ProjectManager2.getInstance().getRemark() + "</td>\r\n";
		str_report += "</tr>\r\n";
		str_report += "</table>\r\n";

		str_report += "<div class=\"div_clear\"></div>\r\n";

		// 投影 参数
		tagCoordinateSystemParameter coordinateSystemParameter = CoordSystemManager2.getInstance().getCoordinateSystemParameter();
		// When there is no coordinate system parameter the whole parameter section is left out,
		// and strSystemParameter stays empty for the point tables further down.
		if (coordinateSystemParameter != null)
		{
			str_report += "<hr class=\"hr_line\" color=#0F94D8>\r\n";
			str_report += "<font class=\"source_1\">" + AppUtils.getString(R.string.title_coordinate_system_parameter) + "</font>\r\n";

			str_report += "<hr class=\"hr_line\" color=#0F94D8>\r\n";

			// Kept for reuse in each point table's system parameter row.
			strSystemParameter = coordinateSystemParameter.getName();

			tagEllipsoidParameter ellipsoidParameter = coordinateSystemParameter.getEllipsoidParameter();

			{
				// This table is opened here and only closed after the collected parameter rows are
				// written, so the ellipsoid rows and the projection rows form one striped table.
				str_report += "<table class=\"gridtable\">\r\n";
				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_coordinate_system_name) + "</th>\r\n";
				str_report += "<td class=\"td_left\">" + coordinateSystemParameter.getName() + "</td>\r\n</tr>\r\n";
				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_ellipsoid_name) + "</th>\r\n";
				str_report += "<td style='background-color:white;'>" + ellipsoidParameter.getName() + "</td>\r\n</tr>\r\n";
				str_report += "<tr>\r\n<th class=\"td_left\">" + StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_ellipsoid_axis), unitType.getSymbol()) + "</th>\r\n";
				// The semi-major axis is converted to the report unit and shown with six decimals;
				// the inverse flattening on the next row is a ratio and gets twelve decimals
				// without unit conversion.
				str_report += "<td class=\"td_left\">" + StringUtils.formatDouble(unitType.convertFromMeters(ellipsoidParameter.getSemiMajorAxis()), 6, true) + "</td>\r\n</tr>\r\n";
				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_ellipsoid_1_f) + "</th>\r\n";
				str_report += "<td style='background-color:white;'>" + StringUtils.formatDouble(ellipsoidParameter.getInverseFlattening(), 12, true) + "</td>\r\n</tr>\r\n";

				tagProjectParameter projectParameter = coordinateSystemParameter.getProjectParameter();

				// All six angle strings are formatted up front so every projection case can reuse
				// them; cases that do not list a parameter simply leave its string unused.
				String strLongitude = coordFormat.format(projectParameter.getCentralMeridian(), AngleFormat.TYPE_LONGITUDE, 6, true);
				String strLatitude = coordFormat.format(projectParameter.getOriginLatitude(), AngleFormat.TYPE_LATITUDE, 6, true);
				String strParallel1 = coordFormat.format(projectParameter.getParallel1(), AngleFormat.TYPE_LATITUDE, 6, true);
				String strParallel2 = coordFormat.format(projectParameter.getParallel2(), AngleFormat.TYPE_LATITUDE, 6, true);
				String strLGridAngle = angleFormat.format(projectParameter.getGridAngle(), AngleFormat.TYPE_ANGLE, 6, true);
				String strAzimuth = angleFormat.format(projectParameter.getAzimuth(), AngleFormat.TYPE_ANGLE, 6, true);

				// Parallel lists holding label and value at the same index; every label added must
				// be matched by exactly one value, or the row loop below would pair the wrong
				// cells or read past the end of the value list.
				ArrayList<String> list_Field = new ArrayList<>();
				ArrayList<String> list_Value = new ArrayList<>();

				list_Field.add(AppUtils.getString(R.string.string_projection_type));
				list_Value.add(CoordSystemNames.getProjectionName(projectParameter.getProjectionType()));

				// The projection type selects which parameter rows follow the projection name row;
				// for example PRJ_UTM adds only the central meridian and false northing, while
				// PRJ_OMERC adds seven rows including grid angle and azimuth.
				switch (projectParameter.getProjectionType())
				{
				// The two-parallel Lambert case lists the reference longitude rather than a
				// central meridian and has no scale row, since it shows both standard parallels
				// instead.
				case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseNorthing())));

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseEasting())));

					list_Field.add(AppUtils.getString(R.string.string_projection_reference_longitude));
					list_Value.add(strLongitude);

					list_Field.add(AppUtils.getString(R.string.string_projection_reference_latitude));
					list_Value.add(strLatitude);

					list_Field.add(AppUtils.getString(R.string.string_projection_parallel1));
					list_Value.add(strParallel1);

					list_Field.add(AppUtils.getString(R.string.string_projection_parallel2));
					list_Value.add(strParallel2);
					break;

				// The Romania projection types add no rows, so only the projection name row
				// appears for them.
				case ProjectType_Romania_30:
				case ProjectType_Romania_70:
					break;

				// These three projection types share one row set: central meridian, false northing
				// and easting, scale and reference latitude.
				case PRJ_STERE:
				case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
				case PRJ_STEREA:
					list_Field.add(AppUtils.getString(R.string.string_projection_central_meridian));
					list_Value.add(strLongitude);

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseNorthing())));

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseEasting())));

					list_Field.add(AppUtils.getString(R.string.string_projection_scale));
					// Scale values are printed with ten fixed decimals, enough to show small
					// deviations from one.
					list_Value.add(StringUtils.formatDouble(projectParameter.getScale(), 10));

					list_Field.add(AppUtils.getString(R.string.string_projection_reference_latitude));
					list_Value.add(strLatitude);
					break;

				// PRJ_SOMERC lists the reference longitude instead of a central meridian and,
				// unlike the Gauss and transverse Mercator group, has no projection height row.
				case PRJ_SOMERC:
					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseNorthing())));

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseEasting())));
					
					list_Field.add(AppUtils.getString(R.string.string_projection_scale));
					list_Value.add(StringUtils.formatDouble(projectParameter.getScale(), 10));
					
					list_Field.add(AppUtils.getString(R.string.string_projection_reference_longitude));
					list_Value.add(strLongitude);

					list_Field.add(AppUtils.getString(R.string.string_projection_reference_latitude));
					list_Value.add(strLatitude);
					break;

				// PRJ_OMERC is the only case that adds both the grid angle and the azimuth, each
				// formatted with the plain angle format.
				case PRJ_OMERC:
					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseNorthing())));

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseEasting())));
					
					list_Field.add(AppUtils.getString(R.string.string_projection_scale));
					list_Value.add(StringUtils.formatDouble(projectParameter.getScale(), 10));
					
					list_Field.add(AppUtils.getString(R.string.string_projection_reference_longitude));
					list_Value.add(strLongitude);

					list_Field.add(AppUtils.getString(R.string.string_projection_reference_latitude));
					list_Value.add(strLatitude);

					list_Field.add(AppUtils.getString(R.string.string_projection_grid_angle));
					list_Value.add(strLGridAngle);

					list_Field.add(AppUtils.getString(R.string.string_projection_azimuth));
					list_Value.add(strAzimuth);
					break;

				// Gauss and both transverse Mercator variants add a projection height row, printed
				// with four fixed decimals and without unit conversion.
				case ProjectType_Gauss:
				case PRJ_TRANSVERSE_MERCATOR:
				case PRJ_TRANSVERSE_MERCATOR_SOUTH:
					list_Field.add(AppUtils.getString(R.string.string_projection_central_meridian));
					list_Value.add(strLongitude);

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseNorthing())));

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseEasting())));

					list_Field.add(AppUtils.getString(R.string.string_projection_scale));
					list_Value.add(StringUtils.formatDouble(projectParameter.getScale(), 10));

					list_Field.add(AppUtils.getString(R.string.string_projection_projection_height));
					list_Value.add(StringUtils.formatDouble(projectParameter.getProjectionHeight(), 4));

					list_Field.add(AppUtils.getString(R.string.string_projection_reference_latitude));
					list_Value.add(strLatitude);
					break;

				// PRJ_UTM lists only the central meridian and the false northing after the
				// projection name.
				case PRJ_UTM:
					list_Field.add(AppUtils.getString(R.string.string_projection_central_meridian));
					list_Value.add(strLongitude);

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseNorthing())));
					break;

				// PRJ_CASSINI has no scale row but does list the projection height.
				case PRJ_CASSINI:
					list_Field.add(AppUtils.getString(R.string.string_projection_central_meridian));
					list_Value.add(strLongitude);

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseNorthing())));

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseEasting())));

					list_Field.add(AppUtils.getString(R.string.string_projection_projection_height));
					list_Value.add(StringUtils.formatDouble(projectParameter.getProjectionHeight(), 4));

					list_Field.add(AppUtils.getString(R.string.string_projection_reference_latitude));
					list_Value.add(strLatitude);
					break;

				// PRJ_KROVAK reuses strLongitude for both the central meridian and the reference
				// longitude rows, and the first standard parallel for its single parallel row.
				case PRJ_KROVAK:
					list_Field.add(AppUtils.getString(R.string.string_projection_central_meridian));
					list_Value.add(strLongitude);

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseNorthing())));

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseEasting())));

					list_Field.add(AppUtils.getString(R.string.string_projection_scale));
					list_Value.add(StringUtils.formatDouble(projectParameter.getScale(), 10));

					list_Field.add(AppUtils.getString(R.string.string_projection_reference_longitude));
					list_Value.add(strLongitude);

					list_Field.add(AppUtils.getString(R.string.string_projection_reference_latitude));
					list_Value.add(strLatitude);

					list_Field.add(AppUtils.getString(R.string.string_projection_parallel));
					list_Value.add(strParallel1);

					list_Field.add(AppUtils.getString(R.string.string_projection_azimuth));
					list_Value.add(strAzimuth);
					break;

				// Any projection type not matched above gets the full transverse-Mercator-style
				// row set, so a new type still produces a complete table.
				default:
					list_Field.add(AppUtils.getString(R.string.string_projection_central_meridian));
					list_Value.add(strLongitude);

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseNorthing())));

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(projectParameter.getFalseEasting())));

					list_Field.add(AppUtils.getString(R.string.string_projection_scale));
					list_Value.add(StringUtils.formatDouble(projectParameter.getScale(), 10));

					list_Field.add(AppUtils.getString(R.string.string_projection_projection_height));
					list_Value.add(StringUtils.formatDouble(projectParameter.getProjectionHeight(), 4));

					list_Field.add(AppUtils.getString(R.string.string_projection_reference_latitude));
					list_Value.add(strLatitude);
					break;
				}

				// ITRF rows are added only when an ITRF type is set; the velocity rows appear only
				// when velocity is enabled, with fixed mm labels and values printed through
				// formatNumber without unit conversion.
				tagItrfParameter itrfParameter = coordinateSystemParameter.getItrfParameter();
				if (itrfParameter.getItrfType() != ItrfType.TYPE_ITRF_NULL)
				{
					list_Field.add(AppUtils.getString(R.string.label_itrf_type));
					list_Value.add(CoordSystemNames.getItrfName(itrfParameter.getItrfType()));

					list_Field.add(AppUtils.getString(R.string.label_src_ellipsoid_itrf_eph));
					list_Value.add(StringUtils.formatDouble(itrfParameter.getEpoch()));

					if (itrfParameter.isVelocityEnabled())
					{
						list_Field.add("Vx(mm)");
						list_Value.add(StringUtils.formatDouble(itrfParameter.getVx()));

						list_Field.add("Vy(mm)");
						list_Value.add(StringUtils.formatDouble(itrfParameter.getVy()));

						list_Field.add("Vz(mm)");
						list_Value.add(StringUtils.formatDouble(itrfParameter.getVz()));
					}
				}

				// Datum rows are added only when a datum transform type is set; the three
				// translations are always listed and converted to the report unit.
				tagDatumTransformParameter datumTransformParameter = coordinateSystemParameter.getDatumTransformParameter();
				if (datumTransformParameter.getDatumType() != DatumTransformType.TYPE_DATUM_NULL)
				{
					list_Field.add(AppUtils.getString(R.string.string_seven_parameter_mode));
					list_Value.add(CoordSystemNames.getDatumName(datumTransformParameter.getDatumType()));

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_dx), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(datumTransformParameter.getDx()), 6, true));

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_dy), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(datumTransformParameter.getDy()), 6, true));

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_dz), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(datumTransformParameter.getDz()), 6, true));

					// Rotation and scale rows are left out for the Molodensky type. Rotations are
					// multiplied by 3600, so a stored 0.0005 prints as 1.800000, and the scale is
					// multiplied by one million, so 0.0000042 prints as 4.2.
					if ((datumTransformParameter.getDatumType() != DatumTransformType.TYPE_DATUM_MOLODENSKY)
							&& (datumTransformParameter.getDatumType() != DatumTransformType.TYPE_DATUM_NULL))
					{
						list_Field.add(AppUtils.getString(R.string.string_seven_parameter_rx));
						list_Value.add(StringUtils.formatDouble(datumTransformParameter.getRx() * 3600.0, 6, true));

						list_Field.add(AppUtils.getString(R.string.string_seven_parameter_ry));
						list_Value.add(StringUtils.formatDouble(datumTransformParameter.getRy() * 3600.0, 6, true));

						list_Field.add(AppUtils.getString(R.string.string_seven_parameter_rz));
						list_Value.add(StringUtils.formatDouble(datumTransformParameter.getRz() * 3600.0, 6, true));

						list_Field.add(AppUtils.getString(R.string.string_seven_parameter_k));
						list_Value.add(StringUtils.formatDouble(datumTransformParameter.getScale() * 1000000.0, 10, true));
					}

					// Only the two origin-based datum types list the rotation origin, again
					// converted to the report unit.
					if ((datumTransformParameter.getDatumType() == DatumTransformType.TYPE_DATUM_BURSA_ORIGIN)
							|| (datumTransformParameter.getDatumType() == DatumTransformType.TYPE_DATUM_HELMERT_ORIGIN))
					{
						list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_x0), unitType.getSymbol()));
						list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(datumTransformParameter.getX0()), 6, true));

						list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_y0), unitType.getSymbol()));
						list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(datumTransformParameter.getY0()), 6, true));

						list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_z0), unitType.getSymbol()));
						list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(datumTransformParameter.getZ0()), 6, true));
					}
				}

				// Horizontal transform rows follow only when a horizontal type is set; the scale
				// is shown with eighteen decimals and the rotation angle through the plain angle
				// format.
				tagHorizontalTransformParameter horizontalTransformParameter = coordinateSystemParameter.getHorizontalTransformParameter();
				if (horizontalTransformParameter.getHorizontalType() != HorizontalTransformType.TYPE_HORIZONTAL_NULL)
				{
					list_Field.add(AppUtils.getString(R.string.string_correction_type));
					list_Value.add(CoordSystemNames.getHorizontalName(horizontalTransformParameter.getHorizontalType()));

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_north), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(horizontalTransformParameter.getNorthOffset()), 6));

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_east), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(horizontalTransformParameter.getEastOffset()), 6));

					list_Field.add(AppUtils.getString(R.string.string_horizontal_parameter_ca));
					list_Value.add(angleFormat.format(horizontalTransformParameter.getRotationAngle()));

					list_Field.add(AppUtils.getString(R.string.string_horizontal_parameter_k));
					list_Value.add(StringUtils.formatDouble(horizontalTransformParameter.getScale(), 18, true));

					// The TGO horizontal type additionally lists its origin north and east.
					if (horizontalTransformParameter.getHorizontalType() == HorizontalTransformType.TYPE_HORIZONTAL_TGO)
					{
						list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_org_north), unitType.getSymbol()));
						list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(horizontalTransformParameter.getOriginNorth()), 6));

						list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_org_east), unitType.getSymbol()));
						list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(horizontalTransformParameter.getOriginEast()), 6));
					}
				}

				// The vertical section reuses the same correction type label as the horizontal
				// one, so the two rows are told apart by the name value next to them.
				tagVerticalTransformParameter verticalTransformParameter = coordinateSystemParameter.getVerticalTransformParameter();
				if (verticalTransformParameter.getVerticalType() != VerticalTransformType.TYPE_VERTUCAL_NULL)
				{
					list_Field.add(AppUtils.getString(R.string.string_correction_type));
					list_Value.add(CoordSystemNames.getVerticalName(verticalTransformParameter.getVerticalType()));

					// The TGO vertical type lists balancing parameters; its two slopes are
					// multiplied by one million, so a slope of 0.0000035 prints as 3.500000.
					if (verticalTransformParameter.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_TGO)
					{
						tagVerticalBalancingParameter pBalancingParameter = verticalTransformParameter.getBalancingParameter();
						// 调整面参数
						list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_vertical_parameter_dh), unitType.getSymbol()));
						list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(pBalancingParameter.getHeightOffset()), 6));

						list_Field.add(AppUtils.getString(R.string.string_vertical_parameter_north_slope));
						list_Value.add(StringUtils.formatDouble(pBalancingParameter.getNorthSlope() * 1000000.0, 6));

						list_Field.add(AppUtils.getString(R.string.string_vertical_parameter_east_slope));
						list_Value.add(StringUtils.formatDouble(pBalancingParameter.getEastSlope() * 1000000.0, 6));

						list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_org_north), unitType.getSymbol()));
						list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(pBalancingParameter.getOriginNorth()), 6));

						list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_org_east), unitType.getSymbol()));
						list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(pBalancingParameter.getOriginEast()), 6));
					}
					else
					{
						// Other vertical types list height fit terms in steps: A0 always; every
						// type except fixed height adds A1, A2 and the N0 and E0 origin; the
						// surface type also adds A3 to A5 with fifteen decimals.
						tagHeightFitParameter pHeightFitParameter = verticalTransformParameter.getHeightFitParameter();
						// 高程拟合参数
						list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_height_fitting_parameter_a0), unitType.getSymbol()));
						list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(pHeightFitParameter.getA0()), 6, true));

						if (verticalTransformParameter.getVerticalType() != VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT)
						{
							list_Field.add(AppUtils.getString(R.string.string_height_fitting_parameter_a1));
							list_Value.add(StringUtils.formatDouble(pHeightFitParameter.getA1(), 10, true));

							list_Field.add(AppUtils.getString(R.string.string_height_fitting_parameter_a2));
							list_Value.add(StringUtils.formatDouble(pHeightFitParameter.getA2(), 10, true));

							if (verticalTransformParameter.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_SURFACE)
							{
								list_Field.add(AppUtils.getString(R.string.string_height_fitting_parameter_a3));
								list_Value.add(StringUtils.formatDouble(pHeightFitParameter.getA3(), 15, true));

								list_Field.add(AppUtils.getString(R.string.string_height_fitting_parameter_a4));
								list_Value.add(StringUtils.formatDouble(pHeightFitParameter.getA4(), 15, true));

								list_Field.add(AppUtils.getString(R.string.string_height_fitting_parameter_a5));
								list_Value.add(StringUtils.formatDouble(pHeightFitParameter.getA5(), 15, true));
							}

							list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_height_fitting_parameter_n0), unitType.getSymbol()));
							list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(pHeightFitParameter.getNorthOrigin()), 6));

							list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_height_fitting_parameter_e0), unitType.getSymbol()));
							list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(pHeightFitParameter.getEastOrigin()), 6));
						}
					}
				}

				// The geoid file row is considered only when a file name is set, and is still
				// dropped if the checks below leave the name empty.
				if (verticalTransformParameter.getGeoidFile().length() > 0)
				{
					String str = verticalTransformParameter.getGeoidFile();
					// Keeps only the part after the last slash, so a stored path such as
					// data/geoid/model.bin shows as model.bin; a name whose only slash is its
					// first character is kept whole, because the test requires an index above
					// zero.
					if (str.lastIndexOf('/') > 0)
					{
						str = str.substring(str.lastIndexOf('/') + 1);
					}

					// Coordinate type 1 blanks the name, which removes the geoid row entirely.
					if (coordinateSystemParameter.getProjectParameter().getCoordinateType() == 1)
					{
						str = "";
					}

					if (!str.isEmpty())
					{
						list_Field.add(AppUtils.getString(R.string.title_geoid_file));
						list_Value.add(str);
					}
				}

				// The grid file row follows the same rules as the geoid row: directory stripped,
				// blanked for coordinate type 1, omitted when empty.
				if (horizontalTransformParameter.getGridFile().length() > 0)
				{
					String str = horizontalTransformParameter.getGridFile();
					if (str.lastIndexOf('/') > 0)
					{
						str = str.substring(str.lastIndexOf('/') + 1);
					}

					if (coordinateSystemParameter.getProjectParameter().getCoordinateType() == 1)
					{
						str = "";
					}

					if (!str.isEmpty())
					{
						list_Field.add(AppUtils.getString(R.string.title_grid_file));
						list_Value.add(str);
					}
				}

				// The correction shifts in north, east and height are listed only when the
				// correction parameter is enabled.
				tagCorrectParameter correctParameter = coordinateSystemParameter.getCorrectParameter();
				if (correctParameter.isEnabled())
				{
					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_correct_parameter_north), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(correctParameter.getNorth()), 6));

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_correct_parameter_east), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(correctParameter.getEast()), 6));

					list_Field.add(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_correct_parameter_height), unitType.getSymbol()));
					list_Value.add(StringUtils.formatDouble(unitType.convertFromMeters(correctParameter.getHeight()), 6));
				}

				// rows are written in pairs, flushing the buffer every ten pairs
				for (int i = 0; i < list_Field.size() && !cancelled; i += 2)
				{
					// With i stepping by two, this fires at i equal to 0, 20, 40 and so on. The
					// flush at i equal to 0 writes everything buffered since the start, including
					// the head, CSS, project table and ellipsoid rows. With 25 rows, flushes
					// happen at 0 and 20, and rows 20 to 24 stay buffered until the next write.
					if (i % 20 == 0)
					{
						textfile_one.write(str_report);
						str_report = "";
					}

					// Even-indexed rows use the td_left class and odd-indexed rows an inline white
					// background, which stripes the table.
					str_report += "<tr>\r\n<th class=\"td_left\">" + list_Field.get(i) + "</th>\r\n";
					str_report += "<td class=\"td_left\">" + list_Value.get(i) + "</td>\r\n</tr>\r\n";

					// With an odd number of rows the last pair has only one row; this guard keeps
					// the loop from reading one index past the end.
					if (i + 1 < list_Field.size())
					{
						str_report += "<tr>\r\n<th class=\"td_left\">" + list_Field.get(i + 1) + "</th>\r\n";
						str_report += "<td style='background-color:white;'>" + list_Value.get(i + 1) + "</td>\r\n</tr>\r\n";
					}
				}

				// Closes the table opened for the ellipsoid rows, so the ellipsoid and parameter
				// rows end up in one table.
				str_report += "</table>\r\n";
				str_report += "<div class=\"div_clear\"></div>\r\n";
			}
		}

		// Buckets for the first pass; a record whose type is none of base, control or survey is
		// not added to any of them and so does not appear in the point sections.
		ArrayList<PointRecord2> pArrayListBasePoint = new ArrayList<PointRecord2>();
		ArrayList<PointRecord2> pArrayListControlPoint = new ArrayList<PointRecord2>();
		ArrayList<PointRecord2> pArrayListSurveyPoint = new ArrayList<PointRecord2>();
		for (int i = 0; i < pointItemIds.size() && !cancelled; ++i)
		{
			// Maps the first pass to 0–50 percent; with four ids the values are 12, 25, 37 and 50.
			// The division only runs inside the loop, so an empty id list never divides by zero.
			int iProgress = (i + 1) * 50 / pointItemIds.size();
			if (iPreProgress != iProgress)
			{
				// 设置进度值
				ProgressHelper.setProgress(iProgress);

				iPreProgress = iProgress;
			}

			// Each id is resolved to its record through the base exporter's project data.
			PointRecord2 pPointItem = getProjectData().getPointRecord(pointItemIds.get(i));

			// The checks run in order, so a base-type record is only placed in the base bucket
			// even if its type would also count as a survey point.
			if (pPointItem.getPointType() == PointType.POINT_TYPE_SURVEY_BASE)
			{
				pArrayListBasePoint.add(pPointItem);
			}
			else if (pPointItem.getPointType() == PointType.POINT_TYPE_SURVEY_CONTROL)
			{
				pArrayListControlPoint.add(pPointItem);
			}
			else if (pPointItem.getPointType().isSurveyPoint())
			{
				pArrayListSurveyPoint.add(pPointItem);
			}
		}

		// The stakeout section heading and column headers are always written, even when none of
		// the points is a stakeout target.
		str_report += "<hr class=\"hr_line\" color=#0F94D8>\r\n";
		str_report += "<font class=\"source_1\">" + "Stakeout list" + "</font>\r\n";
		str_report += "<hr class=\"hr_line\" color=#0F94D8>\r\n";

		str_report += "<table class=\"gridtable\">\r\n";

		// Twelve header cells; every data row below must also write twelve cells to keep the
		// columns aligned.
		str_report += "<tr>\r\n";
		str_report += "<th align='center'>Point to be staked</th>\r\n";
		str_report += "<th align='center'>N(X)</th>\r\n";
		str_report += "<th align='center'>E(Y)</th>\r\n";
		str_report += "<th align='center'>H</th>\r\n";
		str_report += "<th align='center'>Stakeout point</th>\r\n";
		str_report += "<th align='center'>x</th>\r\n";
		str_report += "<th align='center'>y</th>\r\n";
		str_report += "<th align='center'>H</th>\r\n";
		str_report += "<th align='center'>Horizontal tolerance</th>\r\n";
		str_report += "<th align='center'>Vertical tolerance</th>\r\n";
		str_report += "<th align='center'>Horizontal error</th>\r\n";
		str_report += "<th align='center'>Vertical error</th>\r\n";

		str_report += "</tr>\r\n";

		// Flushes everything up to the stakeout header. The stakeout rows and base point tables
		// after this stay in the buffer until the first survey point table is written or the final
		// write.
		textfile_one.write(str_report);
		str_report = "";

		// The second pass reloads each record instead of reusing the buckets and maps progress to
		// 50–100; with four ids the values are 62, 75, 87 and 100.
		for (int i = 0; i < pointItemIds.size() && !cancelled; ++i)
		{
			int iProgress = (i + 1) * 50 / pointItemIds.size() + 50;
			if (iPreProgress != iProgress)
			{
				// 设置进度值
				ProgressHelper.setProgress(iProgress);

				iPreProgress = iProgress;
			}

			PointRecord2 pPointItem = getProjectData().getPointRecord(pointItemIds.get(i));

			// the low four bits hold the record kind; 2 marks a stakeout target
			if ((pPointItem.flags & 0xf) == 2)
			{
				// Every recorded stake shot for this target produces one row; a target without
				// shots produces none.
				ArrayList<PointRecord2> pPointItemShootArray = getProjectData().getStakeoutRecords(pPointItem.id);
				// The target's coordinate is read once and compared with each of its shots below.
				tagNEhCoord stakeoutCoord = pPointItem.getNEhCoord();

				for (int j = 0; j < pPointItemShootArray.size() && !cancelled; ++j)
				{
					PointRecord2 pPointStake = pPointItemShootArray.get(j);
					// The first four cells come from the shot record and the next four from the
					// target record.
					str_report += "<tr>\r\n";

					// 行
					str_report += "<td class=\"td_center\" style='background-color:white;'>" + pPointStake.name + "</td>\r\n";
					tagNEhCoord shootCoord = pPointStake.getNEhCoord();
					str_report += "<td class=\"td_center\" style='background-color:white;'>" + StringUtils.formatDouble(unitType.convertFromMeters(shootCoord.getNorth()), 4)
							+ "</td>\r\n";
					str_report += "<td class=\"td_center\" style='background-color:white;'>" + StringUtils.formatDouble(unitType.convertFromMeters(shootCoord.getEast()), 4)
							+ "</td>\r\n";
					str_report += "<td class=\"td_center\" style='background-color:white;'>" + StringUtils.formatDouble(unitType.convertFromMeters(shootCoord.getHeight()), 4)
							+ "</td>\r\n";
					str_report += "<td class=\"td_center\" style='background-color:white;'>" + pPointItem.name + "</td>\r\n";
					str_report += "<td class=\"td_center\" style='background-color:white;'>" + StringUtils.formatDouble(unitType.convertFromMeters(stakeoutCoord.getNorth()), 4)
							+ "</td>\r\n";
					str_report += "<td class=\"td_center\" style='background-color:white;'>" + StringUtils.formatDouble(unitType.convertFromMeters(stakeoutCoord.getEast()), 4)
							+ "</td>\r\n";
					str_report += "<td class=\"td_center\" style='background-color:white;'>" + StringUtils.formatDouble(unitType.convertFromMeters(stakeoutCoord.getHeight()), 4)
							+ "</td>\r\n";
					// The two tolerance cells are written empty so the row still has twelve cells.
					str_report += "<td class=\"td_center\" style='background-color:white;'></td>\r\n";
					str_report += "<td class=\"td_center\" style='background-color:white;'></td>\r\n";
					// Plan distance between shot and target; with a north difference of 0.03 and
					// an east difference of 0.04 it is 0.05, converted to the report unit and
					// shown as 0.0500 in metres.
					str_report += "<td class=\"td_center\" style='background-color:white;'>"
							+ StringUtils.formatDouble(
									unitType.convertFromMeters(Math.sqrt((shootCoord.getNorth() - stakeoutCoord.getNorth()) * (shootCoord.getNorth() - stakeoutCoord.getNorth())
											+ (shootCoord.getEast() - stakeoutCoord.getEast()) * (shootCoord.getEast() - stakeoutCoord.getEast()))), 4)
							+ "</td>\r\n";
					// Signed height difference, shot minus target; a shot at 12.345 against a
					// target at 12.300 gives 0.0450 before unit conversion.
					str_report += "<td class=\"td_center\" style='background-color:white;'>" + StringUtils.formatDouble(unitType.convertFromMeters(shootCoord.getHeight() - stakeoutCoord.getHeight()), 4)
							+ "</td>\r</tr>\r\n";
				}
			}
		}

		// The stakeout table is closed after all targets, even when it holds only the header row.
		str_report += "</table>\r\n";
		str_report += "<div class=\"div_clear\"></div>\r\n";

		str_report += "<hr class=\"hr_line\" color=#0F94D8>\r\n";
		str_report += "<font class=\"source_1\">" + "Survey" + "</font>\r\n";
		str_report += "<hr class=\"hr_line\" color=#0F94D8>\r\n";

		/// 基准站
		if (pArrayListBasePoint.size() > 0)
		{
			str_report += "<font class=\"source_1\">Points with GNSS base</font>\r\n";

			str_report += "<div class=\"div_clear\"></div>\r\n";

			// Each base point gets its own floating table, so several base tables sit side by
			// side.
			for (int i = 0; i < pArrayListBasePoint.size() && !cancelled; ++i)
			{
				str_report += "<table class=\"gridtable\">\r\n";
				PointRecord2 pPointItem = pArrayListBasePoint.get(i);

				// 输出信息
				str_report += "<tr>\r\n<th class=\"td_left\">PointID" + "</th>\r\n";
				str_report += "<td class=\"td_left\">" + pPointItem.id + "</td>\r\n</tr>\r\n";

				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_export_field_define_name) + "</th>\r\n";
				str_report += "<td style='background-color:white;'>" + pPointItem.name + "</td>\r\n</tr>\r\n";

				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_export_field_define_code) + "</th>\r\n";
				str_report += "<td class=\"td_left\">" + pPointItem.code + "</td>\r\n</tr>\r\n";

				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_system_parameter) + "</th>\r\n";
				str_report += "<td style='background-color:white;'>" + strSystemParameter + "</td>\r\n</tr>\r\n";

				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_coordinate_type) + "</th>\r\n";
				// The coordinate type cell always shows the same fixed text and is not read from
				// the point.
				str_report += "<td class=\"td_left\">" + "WGS84 Lat/Lon/H" + "</td>\r\n</tr>\r\n";

				// 平面
				tagNEhCoord nehCoord = pPointItem.getNEhCoord();
				tagBLHCoord blhCoord = pPointItem.getBLHCoord();

				// 平面信息
				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_export_field_define_north) + "</th>\r\n";
				// The plane coordinates come from getNEhCoord and are converted and printed with
				// four decimals, like all coordinates in this report.
				str_report += "<td style='background-color:white;'>" + StringUtils.formatDouble(unitType.convertFromMeters(nehCoord.getNorth()), 4) + "</td>\r\n</tr>\r\n";

				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_export_field_define_east) + "</th>\r\n";
				str_report += "<td class=\"td_left\">" + StringUtils.formatDouble(unitType.convertFromMeters(nehCoord.getEast()), 4) + "</td>\r\n</tr>\r\n";

				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_export_field_define_height) + "</th>\r\n";
				str_report += "<td style='background-color:white;'>" + StringUtils.formatDouble(unitType.convertFromMeters(nehCoord.getHeight()), 4) + "</td>\r\n</tr>\r\n";

				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_export_field_define_latitude) + "</th>\r\n";
				str_report += "<td class=\"td_left\">" + angleFormat.format(blhCoord.getLatitude(), AngleFormat.TYPE_LATITUDE) + "</td>\r\n</tr>\r\n";

				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_export_field_define_longitude) + "</th>\r\n";
				str_report += "<td style='background-color:white;'>" + angleFormat.format(blhCoord.getLongitude(), AngleFormat.TYPE_LONGITUDE) + "</td>\r\n</tr>\r\n";

				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_export_field_define_altitude) + "</th>\r\n";
				str_report += "<td class=\"td_left\">" + StringUtils.formatDouble(unitType.convertFromMeters(blhCoord.getHeight()), 4) + "</td>\r\n</tr>\r\n";

				// The three offset rows always print a converted zero with four decimals.
				str_report += "<tr>\r\n<th class=\"td_left\">Offset X</th>\r\n";
				str_report += "<td style='background-color:white;'>" + StringUtils.formatDouble(unitType.convertFromMeters(0.0), 4) + "</td>\r\n</tr>\r\n";

				str_report += "<tr>\r\n<th class=\"td_left\">Offset Y</th>\r\n";
				str_report += "<td class=\"td_left\">" + StringUtils.formatDouble(unitType.convertFromMeters(0.0), 4) + "</td>\r\n</tr>\r\n";

				str_report += "<tr>\r\n<th class=\"td_left\">Offset Z</th>\r\n";
				str_report += "<td style='background-color:white;'>" + StringUtils.formatDouble(unitType.convertFromMeters(0.0), 4) + "</td>\r\n</tr>\r\n";

				str_report += "<tr>\r\n<th class=\"td_left\">Start on a known position</th>\r\n";
				str_report += "<td class=\"td_left\">" + "No" + "</td>\r\n</tr>\r\n";

				str_report += "<tr>\r\n<th class=\"td_left\">Initialization time</th>\r\n";
				str_report += "<td style='background-color:white;'>" + "" + "</td>\r\n</tr>\r\n";

				str_report += "</table>\r\n";
			}
		}

		// Clears the floating base tables so the survey tables start on a new line.
		str_report += "<div class=\"div_clear\"></div>\r\n";

		// 观测值
		for (int i = 0; i < pArrayListSurveyPoint.size() && !cancelled; ++i)
		{
			PointRecord2 pPointItem = pArrayListSurveyPoint.get(i);
			// 观测值
			GnssObservation pGnssSavePoint = pPointItem.getGnssData();
			// A survey point without GNSS observation data is skipped completely, with no table
			// and no row.
			if (pGnssSavePoint == null)
			{
				continue;
			}

			str_report += "<table class=\"gridtable\">\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">PointID" + "</th>\r\n";
			str_report += "<td class=\"td_left\">" + pPointItem.id + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_export_field_define_name) + "</th>\r\n";
			str_report += "<td style='background-color:white;'>" + pPointItem.name + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_export_field_define_code) + "</th>\r\n";
			str_report += "<td class=\"td_left\">" + pPointItem.code + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_system_parameter) + "</th>\r\n";
			str_report += "<td style='background-color:white;'>" + strSystemParameter + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_coordinate_type) + "</th>\r\n";
			str_report += "<td class=\"td_left\">" + "WGS84 Lat/Lon/H" + "</td>\r\n</tr>\r\n";

			// 平面
			tagNEhCoord nehCoord = pPointItem.getNEhCoord();

			// 平面信息
			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_export_field_define_north) + "</th>\r\n";
			str_report += "<td style='background-color:white;'>" + StringUtils.formatDouble(unitType.convertFromMeters(nehCoord.getNorth()), 4) + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_export_field_define_east) + "</th>\r\n";
			str_report += "<td class=\"td_left\">" + StringUtils.formatDouble(unitType.convertFromMeters(nehCoord.getEast()), 4) + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_export_field_define_height) + "</th>\r\n";
			str_report += "<td style='background-color:white;'>" + StringUtils.formatDouble(unitType.convertFromMeters(nehCoord.getHeight()), 4) + "</td>\r\n</tr>\r\n";

			// 经纬度信息
			tagBLHCoord blhCoord = pPointItem.getBLHCoord();

			// The reference station and antenna type may be missing; each then produces an empty
			// cell instead of a value.
			tagGnssRefStationItem refStationItem = pGnssSavePoint.getRefStationItem();

			// 天线类型
			AntennaType pAntennaType = pGnssSavePoint.getAntennaType();

			str_report += "<tr>\r\n<th class=\"td_left\">GNSS base</th>\r\n";
			str_report += "<td class=\"td_left\">" + (refStationItem != null ? refStationItem.getBaseId() : "") + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_antenna_type) + "</th>\r\n";
			str_report += "<td style='background-color:white;'>" + (pAntennaType != null ? pAntennaType.name : "") + "</td>\r\n</tr>\r\n";

			// 天线高
			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_antenna_measure_height) + "</th>\r\n";
			// Antenna and phase heights are printed through formatNumber without passing through
			// unitType, unlike the coordinates.
			str_report += "<td class=\"td_left\">" + StringUtils.formatDouble(pGnssSavePoint.getAntennaHeight()) + "</td>\r\n</tr>\r\n";

			// 天线相位高
			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_display_bar_antenna_height) + "</th>\r\n";
			str_report += "<td style='background-color:white;'>" + StringUtils.formatDouble(pGnssSavePoint.getPhaseHeight()) + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_point_detail_record_mode) + "</th>\r\n";
			str_report += "<td class=\"td_left\">" + pPointItem.getPointType().getName() + "</td>\r\n</tr>\r\n";

			// pdop
			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_point_detail_pdop) + "</th>\r\n";
			str_report += "<td style='background-color:white;'>" + StringUtils.formatDouble(pGnssSavePoint.getPdop()) + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_point_detail_solution_sate_num) + "</th>\r\n";
			str_report += "<td class=\"td_left\">" + pGnssSavePoint.getSatelliteCount() + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_point_detail_solution_state) + "</th>\r\n";
			str_report += "<td style='background-color:white;'>" + pGnssSavePoint.getSolutionState() + "</td>\r\n</tr>\r\n";

			// 测量精度
			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_point_detail_rms) + "</th>\r\n";
			// Combined RMS is the square root of the sum of the squared horizontal and vertical
			// RMS; 0.012 and 0.016 give 0.02.
			str_report += "<td class=\"td_left\">" + StringUtils.formatDouble(Math.sqrt(pGnssSavePoint.getHrms() * pGnssSavePoint.getHrms() + pGnssSavePoint.getVrms() * pGnssSavePoint.getVrms())) + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_point_detail_hrms) + "</th>\r\n";
			str_report += "<td style='background-color:white;'>" + StringUtils.formatDouble(pGnssSavePoint.getHrms()) + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_point_detail_vrms) + "</th>\r\n";
			str_report += "<td class=\"td_left\">" + StringUtils.formatDouble(pGnssSavePoint.getVrms()) + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_adjust_station_refresh_start_time) + "</th>\r\n";
			// Start and end times are printed with their own toString, so their format depends on
			// the time class, not on StringUtils.
			str_report += "<td style='background-color:white;'>" + pGnssSavePoint.getStartTime().toString() + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_adjust_station_refresh_end_time) + "</th>\r\n";
			str_report += "<td class=\"td_left\">" + pGnssSavePoint.getEndTime().toString() + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_record_epoch_number) + "</th>\r\n";
			str_report += "<td style='background-color:white;'>" + pGnssSavePoint.getEpochCount() + "</td>\r\n</tr>\r\n";

			// 差分延时
			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_point_detail_diff_delay_best) + "</th>\r\n";
			// Best and worst differential delays are both formatted by StringUtils.formatDelay
			// with the same flag.
			str_report += "<td class=\"td_left\">" + StringUtils.formatDouble(pGnssSavePoint.getBestDiffDelay(), true) + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_point_detail_diff_delay_worst) + "</th>\r\n";
			str_report += "<td style='background-color:white;'>" + StringUtils.formatDouble(pGnssSavePoint.getWorstDiffDelay(), true) + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_export_field_define_latitude) + "</th>\r\n";
			str_report += "<td class=\"td_left\">" + angleFormat.format(blhCoord.getLatitude(), AngleFormat.TYPE_LATITUDE) + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_export_field_define_longitude) + "</th>\r\n";
			str_report += "<td style='background-color:white;'>" + angleFormat.format(blhCoord.getLongitude(), AngleFormat.TYPE_LONGITUDE) + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.string_export_field_define_altitude) + "</th>\r\n";
			str_report += "<td class=\"td_left\">" + StringUtils.formatDouble(unitType.convertFromMeters(blhCoord.getHeight()), 4) + "</td>\r\n</tr>\r\n";

			// 斜站参数
			str_report += "<tr>\r\n<th class=\"td_left\">Sensor Roll" + "</th>\r\n";
			// Roll, pitch, sensor angle, projected angle and inclined angle all use the plain
			// angle format.
			str_report += "<td style='background-color:white;'>" + angleFormat.format(pGnssSavePoint.getSensorRoll()) + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">Sensor Pitch" + "</th>\r\n";
			str_report += "<td class=\"td_left\">" + angleFormat.format(pGnssSavePoint.getSensorPitch()) + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">Sensor Angle" + "</th>\r\n";
			str_report += "<td style='background-color:white;'>" + angleFormat.format(pGnssSavePoint.getSensorAngle()) + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_point_detail_projected_angle) + "</th>\r\n";
			str_report += "<td class=\"td_left\">" + angleFormat.format(pGnssSavePoint.getProjectedAngle()) + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_point_detail_inclined_angle) + "</th>\r\n";
			str_report += "<td style='background-color:white;'>" + angleFormat.format(pGnssSavePoint.getInclinedAngle()) + "</td>\r\n</tr>\r\n";

			// Device and controller rows depend on the app configuration at export time, so the
			// same project can produce reports with or without them.
			if (AppUtils.getAppProduct().isDeviceInfoVisible())
			{
				// 仪器序列号
				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_detail_device_info_serial) + "</th>\r\n";
				str_report += "<td style='background-color:white;'>" + pGnssSavePoint.getDeviceSerial() + "</td>\r\n</tr>\r\n";

				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_detail_device_info_firmware_version) + "</th>\r\n";
				str_report += "<td style='background-color:white;'>" + pGnssSavePoint.getFirmwareVersion() + "</td>\r\n</tr>\r\n";

				// 控制器序列号
				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_detail_controller_info_serial) + "</th>\r\n";
				// The controller serial and software version come from the running device and app,
				// so every survey table in one report shows the same two values.
				str_report += "<td style='background-color:white;'>" + com.melvilor.software.DeviceInfo.getInstance().getSerialNumber() + "</td>\r\n</tr>\r\n";

				str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_detail_device_info_software_version) + "</th>\r\n";
				str_report += "<td style='background-color:white;'>" + AppUtils.getVersionName() + "</td>\r\n</tr>\r\n";
			}

			str_report += "</table>\r\n";

			// Writing after each survey table keeps the buffer down to one table plus whatever was
			// buffered since the stakeout header.
			textfile_one.write(str_report);
			str_report = "";
		}

		// The closing tags are always written, even after cancellation, before the writer is
		// discarded or closed.
		str_report += "<hr class=\"hr_line\" color=#0F94D8>\r\n";
		str_report += "</body>\r\n";
		str_report += "</html>\r\n";
		textfile_one.write(str_report);
		str_report = "";

		// A cancelled export throws the partial file away through discard; otherwise close
		// finishes the file. The return value is true only when no cancellation happened.
		if (cancelled)
		{
			textfile_one.delete();
		}
		else
		{
			textfile_one.close();
		}
		return !cancelled;
	}
}
