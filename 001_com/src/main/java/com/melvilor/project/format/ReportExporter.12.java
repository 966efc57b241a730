/*
 * Writes a chosen set of points as one line or one sheet row per point, either to a delimited text
 * file or, when the format's file type is TYPE_XLS, through the book and worksheet objects. For
 * each point id, exportPoints reads the point from the project data and fills listValue with every
 * value in the full order of getFields(). It then picks out only the fields the format selected,
 * using the index map it built at the start. Grouped points are then written again as numbered
 * sub-records that reuse the parent's values. The cancelled flag is checked once per point and
 * again at the end, where a partial file is deleted. Progress goes through ProgressReporter as a
 * percentage.
 */
package com.melvilor.project.format;

import com.example.surveyor.R;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CsvParser;
import com.melvilor.base.FileUtils;
import com.melvilor.base.NumberParser;
import com.melvilor.base.PointType;
import com.melvilor.base.StringUtils;
import com.melvilor.base.TextFileWriter;
import com.melvilor.base.UnitType;
import com.melvilor.coordconvert.DatumTransformType;
import com.melvilor.coordconvert.HorizontalTransformType;
import com.melvilor.coordconvert.VerticalTransformType;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagCoordinateSystemParameter;
import com.melvilor.coordconvert.tagDatumTransformParameter;
import com.melvilor.coordconvert.tagHeightFitParameter;
import com.melvilor.coordconvert.tagHorizontalTransformParameter;
import com.melvilor.coordconvert.tagItrfParameter;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.coordconvert.tagProjectParameter;
import com.melvilor.coordconvert.tagVerticalBalancingParameter;
import com.melvilor.coordconvert.tagVerticalTransformParameter;
import com.melvilor.coordconvert.tagXYZCoord;
import com.melvilor.nmeaparse.tagGnssRefStationItem;
import com.melvilor.project.CodeEntry;
import com.melvilor.project.ProjectCodeLibrary;
import com.melvilor.project.ProjectManager;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.setting.coordsystem.CoordSystemNames;
import com.melvilor.software.DeviceInfo;
import com.melvilor.software.settings.AdjustmentResult;
import com.melvilor.software.settings.SurveyPoint;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.custom.CustomRecord;
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.record.LaserPointRecord;
import com.melvilor.survey.record.LaserRecord;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.record.PointRecord2;
import com.melvilor.survey.record.RecordData;
import com.melvilor.survey.record.RecordItem;
import com.melvilor.survey.stakeout.StakeoutPoint;
import foundation.common.device.tps.data.DistanceResult;
import foundation.common.progress.ProgressReporter;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Export format for survey point reports. All state for one export lives in exportPoints' locals,
 * except the cancelled flag, which is shared with whatever code stops a running export.
 */
public class ReportExporter  extends ExportFormat
{
    /**
     * Returns false only when the output file cannot be made or opened. Otherwise it returns true
     * unless the export was cancelled. listPointID sets the output order, and distance columns
     * measure each point against the one exported just before it. strEncoding is used for every
     * text write and is also passed to the spreadsheet settings. No records are written when
     * listPointID is empty, but a header may still be written.
     */
    public boolean exportPoints(ArrayList<Long> listPointID, String strFileName, ExportFormat2 surveyFormat, String strEncoding)
    {
        // The writer is created for both output kinds, so the isInvalid check below also ends an
        // XLS export early. Only the text branch ever opens it.
        TextFileWriter fileWriter = new TextFileWriter(strFileName);
        if (fileWriter.hasError())
        {
            return false;
        }

        // These stay null unless the file type is TYPE_XLS. Everywhere below, a non-null worksheet
        // is the test that picks spreadsheet output over text output.
        j.r.i_2 cellFormat = null;
        j.r.m_2 book = null;
        j.r.l_2 worksheet = null;

        // The spreadsheet is built at this path and copied to strFileName at the end if the two
        // differ. When the path is not restricted, both names are the same and no copy is made.
        String strTempFileName = strFileName;
        if (surveyFormat.fileType == ExportFileType.TYPE_XLS)
        {
            try
            {
                // Exceptions from the cell format setup are printed and swallowed, so cellFormat
                // may stay null while the export goes on.
                j.r.j_2 font = new j.r.j_2(j.r.j_2.p, 10);
                cellFormat = new j.r.i_2(font);
                cellFormat.W(j.p.a.d);
            } catch (j.r.n_2 e)
            {
                e.printStackTrace();
            }

            // For a restricted destination, the book is built in the project temp directory under
            // the same file name. Any leftover file of that name is deleted first, so an earlier
            // export never leaks into this one.
            if (FileUtils.isRestrictedPath(strFileName))
            {
                strTempFileName = ProjectManager2.getInstance().getTempPath() + "/" + new File(strFileName).getName();

                File       fi       = new File(strTempFileName);

                if (fi.exists())
                    fi.delete();
            }

            // A failure anywhere in this block is printed and swallowed. Rows are then written
            // only if worksheet was assigned before the failure.
            try
            {
                j.m_2 workbookSettings = new j.m_2();

                workbookSettings.z(strEncoding);

                File f = new File(strTempFileName);
                if (!f.exists())
                    f.createNewFile();

                // The target file is created empty beforehand if missing, so the call that builds
                // book always gets an existing file.
                book = j.l_2.d(f);

                worksheet = book.d("Point", 0);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            // Text output opens the writer here. The XLS branch never opens it, and at the end it
            // closes only the text writer.
            if (!fileWriter.open())
            {
                return false;
            }
        }

        // Maps each output column, in the order the format lists its fields, to that field's
        // position in getFields(). For example, if the format selects [NORTH, NAME] and
        // getFields() holds NAME at 1 and NORTH at 5, the map is [5, 1]. A selected field missing
        // from getFields() gets no entry.
        ArrayList<Integer> listExportIndex = new ArrayList<>();

        ArrayList<FormatField> listFields   = getFields();
        ArrayList<FormatField> listExportTemp   = surveyFormat.getFieldList();
        for (int i = 0; i < listExportTemp.size(); ++i)
        {
            for (int j = 0; j < listFields.size(); ++j)
            {
                // Reference equality works here because the fields are compared as the same
                // constant instances.
                if (listExportTemp.get(i) == listFields.get(j))
                {
                    listExportIndex.add(j);
                    break;
                }
            }
        }

        // X, Y and Z are computed from BLH only when at least one of those three fields is
        // selected. Otherwise three blanks hold their places in listValue.
        boolean bExportUseSN = listExportTemp.contains(FormatField.FORMAT_FIELD_X) || listExportTemp.contains(FormatField.FORMAT_FIELD_Y) || listExportTemp.contains(FormatField.FORMAT_FIELD_Z);
        boolean bWriteAntennaType = listExportTemp.contains(FormatField.FORMAT_FIELD_ANTENNA_TYPE);
        // True when CODE is the last selected field; a multi-code value is then split across
        // trailing columns. With no fields selected, indexOf gives -1 and size()-1 is also -1, so
        // the flag is true, but nothing is exported.
        boolean bExportCodeTail = listExportTemp.indexOf(FormatField.FORMAT_FIELD_CODE) == (listExportTemp.size() - 1);

        // coordFormat formats latitude and longitude. angleFormat formats rotations, azimuths and
        // tilt, and lengthUnit converts every stored length to the display unit before formatting.
        AngleFormat coordFormat =  getCoordFormat();
        AngleFormat angleFormat =  getAngleFormat();

        UnitType lengthUnit = getLengthUnit();

        // Coordinate system columns: appended to the header line and to every record line
        String strFileBody2 = "";
        String strFileBody3 = "";
        boolean bExportTimeZone = false;

        // Holds the last percentage reported, so ProgressReporter is only called when the
        // whole-number percentage changes.
        int nProgress = 0;

        ProgressReporter.report(nProgress);

        // Coordinate system columns are built only for the survey point CSV format, when the
        // config asks for them and the variant is TYPE_0. The same test turns on the GMT offset
        // suffix on times, even when no coordinate system is set.
        if (FormatType.FormatType_SURVEY_POINT_CSV.getValue() == surveyFormat.formatType && AppUtils.getAppProduct().isExportCoordSystemParam() && FormatVariant.TYPE_0 == surveyFormat.variant)
        {
            // When this is null, both strings stay empty, so neither the header nor any record
            // gets extra columns.
            tagCoordinateSystemParameter tagSurvey = CoordSystemManager.getInstance().getCoordinateSystem();
            if (null != tagSurvey)
            {
                // The ITRF column value is written per record from its own GNSS data
                strFileBody2 = StringUtils.format(",%s", AppUtils.getString(R.string.title_itrf_param));
                StringUtils.format(",%s", CoordSystemNames.getItrfName(tagSurvey.getItrfParameter().getItrfType()));
                // strFileBody2 gets header labels and strFileBody3 gets the matching values. Every
                // block below adds the same number of items to each in the same order, so labels
                // and values line up column by column.
                strFileBody2 += StringUtils.format(",%s,%s,%s,%s", AppUtils.getString(R.string.string_system_parameter), AppUtils.getString(R.string.string_ellipsoid_name), AppUtils.getString(R.string.string_ellipsoid_axis), AppUtils.getString(R.string.string_ellipsoid_1_f));

                // Semi-major axis is written with 6 decimals and inverse flattening with 12. The
                // ITRF value is not part of strFileBody3.
                strFileBody3 = StringUtils.format(",%s", tagSurvey.getName()) + StringUtils.format(",%s,%s,%s",
                        tagSurvey.getEllipsoidParameter().getName(),
                        StringUtils.formatDouble(tagSurvey.getEllipsoidParameter().getSemiMajorAxis(),6, true),
                        StringUtils.formatDouble(tagSurvey.getEllipsoidParameter().getInverseFlattening(),12, true));

                // Each projection type appends only the parameters it uses. A type with no case
                // here adds just its name column.
                tagProjectParameter tagProject = tagSurvey.getProjectParameter();
                strFileBody2 += StringUtils.format(",%s", AppUtils.getString(R.string.string_projection_type));
                strFileBody3 += StringUtils.format(",%s", CoordSystemNames.getProjectionName(tagProject.getProjectionType()));

                // The projection blocks differ in field order. For example, the two-parallel
                // Lambert block writes false northing and easting before the central meridian
                // (labelled reference longitude), while the transverse Mercator block writes the
                // central meridian first.
                switch (tagProject.getProjectionType())
                {
                    // Transverse Mercator (north or south) and Gauss write six items: central
                    // meridian, false northing, false easting, scale with 10 decimals, projection
                    // height, and reference latitude.
                    case PRJ_TRANSVERSE_MERCATOR:
                    case PRJ_TRANSVERSE_MERCATOR_SOUTH:
                    case ProjectType_Gauss:
                        strFileBody2 += StringUtils.format(",%s,%s,%s,%s,%s,%s",
                                AppUtils.getString(R.string.string_projection_central_meridian),
                                AppUtils.getString(R.string.string_projection_false_northing),
                                AppUtils.getString(R.string.string_projection_false_easting),
                                AppUtils.getString(R.string.string_projection_scale),
                                AppUtils.getString(R.string.string_projection_projection_height),
                                AppUtils.getString(R.string.string_projection_reference_latitude));

                        strFileBody3 += StringUtils.format(",%s,%s,%s,%s,%s,%s",
                                coordFormat.format(tagProject.getCentralMeridian(), AngleFormat.TYPE_LONGITUDE),
                                StringUtils.formatDouble(lengthUnit.convertFromMeters(tagProject.getFalseNorthing()), 6, true),
                                StringUtils.formatDouble(lengthUnit.convertFromMeters(tagProject.getFalseEasting()), 6, true),
                                StringUtils.formatDouble(tagProject.getScale(), 10),
                                StringUtils.formatDouble(lengthUnit.convertFromMeters(tagProject.getProjectionHeight()), 6, true),
                                coordFormat.format(tagProject.getOriginLatitude(), AngleFormat.TYPE_LATITUDE));
                        break;
                    // These three types write the Mercator set of items without projection height,
                    // so five columns.
                    case PRJ_STEREA:
                    case PRJ_STERE:
                    case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
                        strFileBody2 += StringUtils.format(",%s,%s,%s,%s,%s",
                                AppUtils.getString(R.string.string_projection_central_meridian),
                                AppUtils.getString(R.string.string_projection_false_northing),
                                AppUtils.getString(R.string.string_projection_false_easting),
                                AppUtils.getString(R.string.string_projection_scale),
                                AppUtils.getString(R.string.string_projection_reference_latitude));

                        strFileBody3 += StringUtils.format(",%s,%s,%s,%s,%s",
                                coordFormat.format(tagProject.getCentralMeridian(), AngleFormat.TYPE_LONGITUDE),
                                StringUtils.formatDouble(lengthUnit.convertFromMeters(tagProject.getFalseNorthing()), 6, true),
                                StringUtils.formatDouble(lengthUnit.convertFromMeters(tagProject.getFalseEasting()), 6, true),
                                StringUtils.formatDouble(tagProject.getScale(), 10),
                                coordFormat.format(tagProject.getOriginLatitude(), AngleFormat.TYPE_LATITUDE));
                        break;
                    // UTM writes only the central meridian and false northing.
                    case PRJ_UTM:
                        strFileBody2 += StringUtils.format(",%s,%s",
                                AppUtils.getString(R.string.string_projection_central_meridian),
                                AppUtils.getString(R.string.string_projection_false_northing));

                        strFileBody3 += StringUtils.format(",%s,%s",
                                coordFormat.format(tagProject.getCentralMeridian(), AngleFormat.TYPE_LONGITUDE),
                                StringUtils.formatDouble(lengthUnit.convertFromMeters(tagProject.getFalseNorthing()), 6, true));
                        break;
                    // Writes false northing, false easting, reference longitude (from
                    // getCentralMeridian), reference latitude, and both standard parallels.
                    case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                        strFileBody2 += StringUtils.format(",%s,%s,%s,%s,%s,%s",
                                AppUtils.getString(R.string.string_projection_false_northing),
                                AppUtils.getString(R.string.string_projection_false_easting),
                                AppUtils.getString(R.string.string_projection_reference_longitude),
                                AppUtils.getString(R.string.string_projection_reference_latitude),
                                AppUtils.getString(R.string.string_projection_parallel),
                                AppUtils.getString(R.string.string_projection_parallel2));

                        strFileBody3 += StringUtils.format(",%s,%s,%s,%s,%s,%s",
                                StringUtils.formatDouble(lengthUnit.convertFromMeters(tagProject.getFalseNorthing()), 6, true),
                                StringUtils.formatDouble(lengthUnit.convertFromMeters(tagProject.getFalseEasting()), 6, true),
                                coordFormat.format(tagProject.getCentralMeridian(), AngleFormat.TYPE_LONGITUDE),
                                coordFormat.format(tagProject.getOriginLatitude(), AngleFormat.TYPE_LATITUDE),
                                coordFormat.format(tagProject.getParallel1(), AngleFormat.TYPE_LATITUDE),
                                coordFormat.format(tagProject.getParallel2(), AngleFormat.TYPE_LATITUDE));
                        break;
                    // Cassini writes four items. False easting here goes through formatValue, not
                    // the six-decimal formatDouble used for false northing.
                    case PRJ_CASSINI:
                        strFileBody2 += StringUtils.format(",%s,%s,%s,%s",
                                AppUtils.getString(R.string.string_projection_central_meridian),
                                AppUtils.getString(R.string.string_projection_false_northing),
                                AppUtils.getString(R.string.string_projection_false_easting),
                                AppUtils.getString(R.string.string_projection_reference_latitude));

                        strFileBody3 += StringUtils.format(",%s,%s,%s,%s",
                                coordFormat.format(tagProject.getCentralMeridian(), AngleFormat.TYPE_LONGITUDE),
                                StringUtils.formatDouble(lengthUnit.convertFromMeters(tagProject.getFalseNorthing()), 6, true),
                                StringUtils.formatDouble(lengthUnit.convertFromMeters(tagProject.getFalseEasting())),
                                coordFormat.format(tagProject.getOriginLatitude(), AngleFormat.TYPE_LATITUDE));
                        break;
                    // This block and the OMERC block write false northing and easting with
                    // formatValue, and take the reference longitude from getCentralMeridian.
                    case PRJ_SOMERC:
                        strFileBody2 += StringUtils.format(",%s,%s,%s,%s,%s",
                                AppUtils.getString(R.string.string_projection_false_northing),
                                AppUtils.getString(R.string.string_projection_false_easting),
                                AppUtils.getString(R.string.string_projection_scale),
                                AppUtils.getString(R.string.string_projection_reference_longitude),
                                AppUtils.getString(R.string.string_projection_reference_latitude));

                        strFileBody3 += StringUtils.format(",%s,%s,%s,%s,%s",
                                StringUtils.formatDouble(lengthUnit.convertFromMeters(tagProject.getFalseNorthing())),
                                StringUtils.formatDouble(lengthUnit.convertFromMeters(tagProject.getFalseEasting())),
                                StringUtils.formatDouble(tagProject.getScale(), 10),
                                coordFormat.format(tagProject.getCentralMeridian(), AngleFormat.TYPE_LONGITUDE),
                                coordFormat.format(tagProject.getOriginLatitude(), AngleFormat.TYPE_LATITUDE));
                        break;
                    // Krovak writes six items, ending with one parallel from getParallel1.
                    case PRJ_KROVAK:
                        strFileBody2 += StringUtils.format(",%s,%s,%s,%s,%s,%s",
                                AppUtils.getString(R.string.string_projection_false_northing),
                                AppUtils.getString(R.string.string_projection_false_easting),
                                AppUtils.getString(R.string.string_projection_scale),
                                AppUtils.getString(R.string.string_projection_reference_longitude),
                                AppUtils.getString(R.string.string_projection_reference_latitude),
                                AppUtils.getString(R.string.string_projection_parallel));

                        strFileBody3 += StringUtils.format(",%s,%s,%s,%s,%s,%s",
                                StringUtils.formatDouble(lengthUnit.convertFromMeters(tagProject.getFalseNorthing()), 6, true),
                                StringUtils.formatDouble(lengthUnit.convertFromMeters(tagProject.getFalseEasting()), 6, true),
                                StringUtils.formatDouble(tagProject.getScale(), 10),
                                coordFormat.format(tagProject.getCentralMeridian(), AngleFormat.TYPE_LONGITUDE),
                                coordFormat.format(tagProject.getOriginLatitude(), AngleFormat.TYPE_LATITUDE),
                                coordFormat.format(tagProject.getParallel1(), AngleFormat.TYPE_LATITUDE));
                        break;
                    // Oblique Mercator is the only block that adds azimuth and grid angle. Both
                    // use angleFormat, not the latitude/longitude formatter.
                    case PRJ_OMERC:
                        strFileBody2 += StringUtils.format(",%s,%s,%s,%s,%s,%s,%s",
                                AppUtils.getString(R.string.string_projection_false_northing),
                                AppUtils.getString(R.string.string_projection_false_easting),
                                AppUtils.getString(R.string.string_projection_scale),
                                AppUtils.getString(R.string.string_projection_reference_longitude),
                                AppUtils.getString(R.string.string_projection_reference_latitude),
                                AppUtils.getString(R.string.string_projection_azimuth),
                                AppUtils.getString(R.string.string_projection_grid_angle));

                        strFileBody3 += StringUtils.format(",%s,%s,%s,%s,%s,%s,%s",
                                StringUtils.formatDouble(lengthUnit.convertFromMeters(tagProject.getFalseNorthing())),
                                StringUtils.formatDouble(lengthUnit.convertFromMeters(tagProject.getFalseEasting())),
                                StringUtils.formatDouble(tagProject.getScale(), 10),
                                coordFormat.format(tagProject.getCentralMeridian(), AngleFormat.TYPE_LONGITUDE),
                                coordFormat.format(tagProject.getOriginLatitude(), AngleFormat.TYPE_LATITUDE),
                                angleFormat.format(tagProject.getAzimuth()),
                                angleFormat.format(tagProject.getGridAngle()));
                        break;
                }

                // The datum name is always written. The numeric parameters that follow depend on
                // the datum type.
                tagDatumTransformParameter datumTransformParam = tagSurvey.getDatumTransformParameter();
                strFileBody2 += StringUtils.format(",%s", AppUtils.getString(R.string.title_coord_system_datum_convert));
                strFileBody3 += StringUtils.format(",%s", CoordSystemNames.getDatumName(datumTransformParam.getDatumType()));

                // A null datum adds only its name. Any other type adds at least the three shifts.
                if (datumTransformParam.getDatumType() != DatumTransformType.TYPE_DATUM_NULL)
                {
                    strFileBody2 += StringUtils.format(",%s,%s,%s", AppUtils.getString(R.string.string_seven_parameter_dx), AppUtils.getString(R.string.string_seven_parameter_dy), AppUtils.getString(R.string.string_seven_parameter_dz));
                    strFileBody3 += StringUtils.format(",%s,%s,%s",StringUtils.formatDouble(lengthUnit.convertFromMeters(datumTransformParam.getDx()), 6, true), StringUtils.formatDouble(lengthUnit.convertFromMeters(datumTransformParam.getDy()), 6, true), StringUtils.formatDouble(datumTransformParam.getDz(), 6, true));

                    // Molodensky stops after the shifts. Other types add three rotations and a
                    // scale term.
                    if (datumTransformParam.getDatumType() != DatumTransformType.TYPE_DATUM_MOLODENSKY)
                    {
                        strFileBody2 += StringUtils.format(",%s,%s,%s,%s", AppUtils.getString(R.string.string_seven_parameter_rx), AppUtils.getString(R.string.string_seven_parameter_ry), AppUtils.getString(R.string.string_seven_parameter_rz), AppUtils.getString(R.string.string_seven_parameter_k));
                        // Rotations are multiplied by 3600 and scale by 1,000,000 before
                        // formatting. For example, a rotation of 0.0001 is written as 0.36, and a
                        // scale of 2.5e-6 as 2.5.
                        strFileBody3 += StringUtils.format(",%s,%s,%s,%s", StringUtils.formatDouble(datumTransformParam.getRx() * 3600, 6, true), StringUtils.formatDouble(datumTransformParam.getRy() * 3600, 6, true), StringUtils.formatDouble(datumTransformParam.getRz() * 3600, 6, true), StringUtils.formatDouble(datumTransformParam.getScale() * 1000000, 10, true));

                        // For the two origin-based types, a second copy of the dx, dy, dz labels
                        // and the same getDx/getDy/getDz values is appended after the scale.
                        if (datumTransformParam.getDatumType() == DatumTransformType.TYPE_DATUM_BURSA_ORIGIN || datumTransformParam.getDatumType() == DatumTransformType.TYPE_DATUM_HELMERT_ORIGIN)
                        {
                            strFileBody2 += StringUtils.format(",%s,%s,%s", AppUtils.getString(R.string.string_seven_parameter_dx), AppUtils.getString(R.string.string_seven_parameter_dy), AppUtils.getString(R.string.string_seven_parameter_dz));
                            strFileBody3 += StringUtils.format(",%s,%s,%s", StringUtils.formatDouble(lengthUnit.convertFromMeters(datumTransformParam.getDx()), 6, true), StringUtils.formatDouble(lengthUnit.convertFromMeters(datumTransformParam.getDy()), 6, true), StringUtils.formatDouble(datumTransformParam.getDz(), 6, true));
                        }
                    }
                }

                // The horizontal adjustment name is always written, followed by its four
                // parameters unless the type is null.
                tagHorizontalTransformParameter horizontalTransformParam = tagSurvey.getHorizontalTransformParameter();
                strFileBody2 += StringUtils.format(",%s", AppUtils.getString(R.string.title_coord_system_horizontal));
                strFileBody3 += StringUtils.format(",%s", CoordSystemNames.getHorizontalName(horizontalTransformParam.getHorizontalType()));

                if (horizontalTransformParam.getHorizontalType() != HorizontalTransformType.TYPE_HORIZONTAL_NULL)
                {
                    strFileBody2 += StringUtils.format(",%s,%s,%s,%s", AppUtils.getString(R.string.string_horizontal_parameter_north), AppUtils.getString(R.string.string_horizontal_parameter_east), AppUtils.getString(R.string.string_horizontal_parameter_ca), AppUtils.getString(R.string.string_horizontal_parameter_k));
                    // Rotation goes through angleFormat, and scale is written with 16 decimals so
                    // tiny differences from 1 still show.
                    strFileBody3 += StringUtils.format(",%s,%s,%s,%s",
                            StringUtils.formatDouble(lengthUnit.convertFromMeters(horizontalTransformParam.getNorthOffset()), 6, true),
                            StringUtils.formatDouble(lengthUnit.convertFromMeters(horizontalTransformParam.getEastOffset()), 6, true),
                            angleFormat.format(horizontalTransformParam.getRotationAngle()),
                            StringUtils.formatDouble(horizontalTransformParam.getScale(), 16, true));

                    // Every non-null horizontal type except TGO also writes the origin north and
                    // east that the parameters are relative to.
                    if (horizontalTransformParam.getHorizontalType() != HorizontalTransformType.TYPE_HORIZONTAL_TGO)
                    {
                        strFileBody2 += StringUtils.format(",%s,%s", AppUtils.getString(R.string.string_horizontal_parameter_org_north), AppUtils.getString(R.string.string_horizontal_parameter_org_east));
                        strFileBody3 += StringUtils.format(",%s,%s", StringUtils.formatDouble(lengthUnit.convertFromMeters(horizontalTransformParam.getOriginNorth()), 6, true), StringUtils.formatDouble(lengthUnit.convertFromMeters(horizontalTransformParam.getOriginEast()), 6, true));
                    }
                }

                // The grid file column is always present, so the header and value counts stay
                // equal whichever branches above ran.
                strFileBody2 += StringUtils.format(",%s", AppUtils.getString(R.string.title_grid_file));
                String strGridFile = horizontalTransformParam.getGridFile();
                // Keeps only the file name after the last slash. For example, "grids/a.grd"
                // becomes "a.grd". A path whose only slash is its first character, such as
                // "/a.grd", is left as it is, because lastIndexOf returns 0.
                if (strGridFile.lastIndexOf('/') > 0)
                {
                    strGridFile = strGridFile.substring(strGridFile.lastIndexOf('/') + 1);
                }
                // With grid mode 1, the file name is blanked, so the column shows the "none"
                // string below.
                if (tagSurvey.getProjectParameter().getCoordinateType() == 1)
                {
                    strGridFile = "";
                }
                strFileBody3 += StringUtils.format(",%s", strGridFile.isEmpty() ? AppUtils.getString(R.string.string_none) : strGridFile);

                // The vertical name is always written. TGO writes a balancing set, and other
                // non-null types write height fitting coefficients.
                tagVerticalTransformParameter verticalTransformParam = tagSurvey.getVerticalTransformParameter();
                strFileBody2 += StringUtils.format(",%s", AppUtils.getString(R.string.title_coord_system_vertical));
                strFileBody3 += StringUtils.format(",%s", CoordSystemNames.getVerticalName(verticalTransformParam.getVerticalType()));

                if (verticalTransformParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_TGO)
                {
                    tagVerticalBalancingParameter balancingParam = verticalTransformParam.getBalancingParameter();
                    strFileBody2 += StringUtils.format(",%s,%s,%s,%s,%s", AppUtils.getString(R.string.string_vertical_parameter_dh), AppUtils.getString(R.string.string_vertical_parameter_north_slope), AppUtils.getString(R.string.string_vertical_parameter_east_slope), AppUtils.getString(R.string.string_horizontal_parameter_org_north), AppUtils.getString(R.string.string_horizontal_parameter_org_east));
                    // The north and east slopes are multiplied by 1,000,000. For example, a slope
                    // of 0.0000035 is written as 3.500000. dh and the origin are converted lengths
                    // with 6 decimals.
                    strFileBody3 += StringUtils.format(",%s,%s,%s,%s,%s",
                            StringUtils.formatDouble(lengthUnit.convertFromMeters(balancingParam.getHeightOffset()), 6),
                            StringUtils.formatDouble(balancingParam.getNorthSlope() * 1000000.0, 6),
                            StringUtils.formatDouble(balancingParam.getEastSlope() * 1000000.0, 6),
                            StringUtils.formatDouble(lengthUnit.convertFromMeters(balancingParam.getOriginNorth()), 6),
                            StringUtils.formatDouble(lengthUnit.convertFromMeters(balancingParam.getOriginEast()), 6));
                }
                else if (verticalTransformParam.getVerticalType() != VerticalTransformType.TYPE_VERTUCAL_NULL)
                {
                    // a0 is written for every non-null, non-TGO type. Plane and strip add a1, a2
                    // and the N0/E0 origin, and surface adds a1 to a5 plus the origin.
                    tagHeightFitParameter heightParam = verticalTransformParam.getHeightFitParameter();
                    strFileBody2 += StringUtils.format(",%s", AppUtils.getString(R.string.string_height_fitting_parameter_a0));
                    strFileBody3 += StringUtils.format(",%s", StringUtils.formatDouble(lengthUnit.convertFromMeters(heightParam.getA0()), 6, true));

                    if (verticalTransformParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_PLANE || verticalTransformParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_STRIP)
                    {
                        strFileBody2 += StringUtils.format(",%s,%s,%s,%s", AppUtils.getString(R.string.string_height_fitting_parameter_a1), AppUtils.getString(R.string.string_height_fitting_parameter_a2), AppUtils.getString(R.string.string_height_fitting_parameter_n0), AppUtils.getString(R.string.string_height_fitting_parameter_e0));
                        strFileBody3 += StringUtils.format(",%s,%s,%s,%s", StringUtils.formatDouble(heightParam.getA1(), 10, true), StringUtils.formatDouble(heightParam.getA2(), 10, true), StringUtils.formatDouble(lengthUnit.convertFromMeters(heightParam.getNorthOrigin()), 6), StringUtils.formatDouble(lengthUnit.convertFromMeters(heightParam.getEastOrigin()), 6));
                    }
                    else  if (verticalTransformParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_SURFACE)
                    {
                        strFileBody2 += StringUtils.format(",%s,%s,%s,%s,%s,%s,%s", AppUtils.getString(R.string.string_height_fitting_parameter_a1), AppUtils.getString(R.string.string_height_fitting_parameter_a2), AppUtils.getString(R.string.string_height_fitting_parameter_a3), AppUtils.getString(R.string.string_height_fitting_parameter_a4), AppUtils.getString(R.string.string_height_fitting_parameter_a5), AppUtils.getString(R.string.string_height_fitting_parameter_n0), AppUtils.getString(R.string.string_height_fitting_parameter_e0));
                        strFileBody3 += StringUtils.format(",%s,%s,%s,%s,%s,%s,%s", StringUtils.formatDouble(heightParam.getA1(), 10, true), StringUtils.formatDouble(heightParam.getA2(), 10, true), StringUtils.formatDouble(heightParam.getA3(), 15, true), StringUtils.formatDouble(heightParam.getA4(), 15, true), StringUtils.formatDouble(heightParam.getA5(), 15, true), StringUtils.formatDouble(lengthUnit.convertFromMeters(heightParam.getNorthOrigin()), 6), StringUtils.formatDouble(lengthUnit.convertFromMeters(heightParam.getEastOrigin()), 6));
                    }
                }

                // The geoid file column follows the same rules as the grid file: directory
                // stripped, blanked in grid mode 1, and the "none" string when empty.
                strFileBody2 += StringUtils.format(",%s", AppUtils.getString(R.string.title_geoid_file));
                String strGeoidFile = verticalTransformParam.getGeoidFile();
                if (strGeoidFile.lastIndexOf('/') > 0)
                {
                    strGeoidFile = strGeoidFile.substring(strGeoidFile.lastIndexOf('/') + 1);
                }
                if (tagSurvey.getProjectParameter().getCoordinateType() == 1)
                {
                    strGeoidFile = "";
                }
                strFileBody3 += StringUtils.format(",%s", strGeoidFile.isEmpty() ? AppUtils.getString(R.string.string_none) : strGeoidFile);
            }

            // Set for every export that passed the format, config and variant test above, whether
            // or not a coordinate system was found.
            bExportTimeZone = true;
        }

        // i is reused by the header loop, the point loop and the final spreadsheet loops.
        // nRecordIndex counts rows written through worksheet, including the header row when one
        // was written.
        int i = 0;
        int nRecordIndex = 0;

        if (surveyFormat.writeHeader)
        {
            // The spreadsheet header gets one cell per selected field from the field's toString.
            // The coordinate system columns are never written to the spreadsheet.
            if (null != worksheet)
            {
                try
                {
                    for (i = 0; i < listExportTemp.size(); ++i)
                    {
                        worksheet.b(new j.r.d_2(i, 0, listExportTemp.get(i).toString(), cellFormat));
                    }
                    // Set only after every header cell succeeded. If a header write throws, data
                    // rows start at 0 and overwrite the partial header.
                    nRecordIndex = 1;
                }
                catch (j.r.n_2 e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // The text header uses the variant's separator between names and no leading or
                // trailing separator.
                String strHeadText = "";
                for (i = 0; i < listExportTemp.size(); ++i)
                {
                    if (i != 0)
                    {
                        strHeadText += surveyFormat.variant.getSeparator();
                    }

                    // ISO-style variants put each field name in square brackets, such as "[Name]".
                    // The same flag later switches dates to a "T" separator.
                    if (surveyFormat.variant.isIsoStyle())
                    {
                        strHeadText += StringUtils.format("[%s]", listExportTemp.get(i).toString());
                    }
                    else
                    {
                        strHeadText += StringUtils.format("%s", listExportTemp.get(i).toString());
                    }
                }

                // Adds the coordinate system labels after the selected fields. These start with
                // the ITRF label, which lines up with the ITRF cell each record adds through
                // strHeadOut.
                strHeadText += strFileBody2;

                strHeadText += "\r\n";

                fileWriter.write(strHeadText, strEncoding);
            }
        }

        // One builder is reused for every text line and reset with setLength(0) before each one.
        StringBuilder strRecord = new StringBuilder();

        ProjectCodeLibrary codeLibrary = ProjectManager.getInstance().getCodeLibrary();
        // The code name column is resolved only when selected. The index is used only as a
        // presence flag.
        int iCodeNameIndex = listExportTemp.indexOf(FormatField.FORMAT_FIELD_CODE_NAME);
        boolean bExportCodeName = (iCodeNameIndex >= 0);
        int iAttributeIndex = listExportTemp.indexOf(FormatField.FORMAT_FIELD_POINT_ATTRIBUTE);
        boolean bExportAttribute =  (iAttributeIndex >= 0);

        // The attribute field's place in getFields() decides whether an attribute value is added
        // to listValue at all. bExportAttribute decides whether that value is filled or left
        // blank.
        int iAttributeFieldIndex = listFields.indexOf(FormatField.FORMAT_FIELD_POINT_ATTRIBUTE);
        boolean bAttributeField =  (iAttributeFieldIndex >= 0);

        // Holds one record's values in getFields() order, not in output order. It is cleared per
        // parent point, and the sub-record loop then updates it in place.
        ArrayList<String> listValue = new ArrayList<String>();
        // Collects per-observation sub-records built from a grouped point. It is cleared per
        // point, so sub-records only come from the point that built them.
        ArrayList<PointRecord> listTempPointRecord = new ArrayList<>();
        // Coordinate of the last exported point that had one. It carries across loop iterations to
        // feed the two distance columns.
        tagNEhCoord prePointCoord = null;
        for (i = 0; i < listPointID.size(); ++i)
        {
            // Cancellation is checked before each point. The points already written stay in the
            // file until the cleanup at the end deletes it.
            if (cancelled)
            {
                break;
            }

            // For text output, strHeadOut starts as a lone separator when coordinate system values
            // exist. That opens the ITRF cell, which is filled later if the point has a GNSS
            // observation.
            String strHeadOut = strFileBody3;
            if (strHeadOut.isEmpty())
            {
                strHeadOut = "";
            }
            else
            {
                strHeadOut = ",";
            }

            listTempPointRecord.clear();

            PointDataManager2 pointDataManager2 = getProjectData();
            // A point id that no longer resolves is skipped whole: no progress update, no row and
            // no sub-records.
            PointRecord tag = pointDataManager2.getPoint(listPointID.get(i), true, false);
            if (null != tag)
            {
                // Integer percentage of points processed. For example, point 3 of 8 gives
                // (3*100)/8 = 37, and the last point always gives 100.
                int nTemp = (i + 1) * 100 / listPointID.size();
                if (nProgress != nTemp)
                {
                    nProgress = nTemp;

                    ProgressReporter.report(nProgress);
                }

                // For the survey point CSV format, only GNSS, averaged and GNSS-derived points are
                // written. For every other format, all point types pass this test.
                if (FormatType.FormatType_SURVEY_POINT_CSV.getValue() != surveyFormat.formatType || tag.getPointType().isGnss() || tag.getPointType() == PointType.POINT_TYPE_SURVEY_AVERAGE || tag.getPointType().isGnss())
                {
                    // The TPS CSV format also drops points that are not TPS points. Rejected
                    // points add no row and no sub-records, because sub-records are only collected
                    // inside this block.
                    if (FormatType.FormatType_SURVEY_POINT_TPS_CSV.getValue() != surveyFormat.formatType || tag.getPointType().isTps())
                    {
                        listValue.clear();

                        // The first three values are the formatted id, the name and the code.
                        // Every value below must be added in exactly the order of getFields(),
                        // because output columns look them up by position.
                        String strName = StringUtils.valueOf(tag.id);

                        listValue.add(strName);
                        listValue.add(tag.name);

                        // When CODE is the last column, "A/B" is written as "A,B", so each code
                        // spills into its own trailing column of a comma-separated line.
                        if (bExportCodeTail)
                        {
                            listValue.add(tag.code.replace('/', ','));
                        }
                        else
                        {
                            listValue.add(tag.code);
                        }

                        String strCodeName = "";
                        // Each "/"-separated code is looked up in the code library, and the names
                        // found are joined with "/". Codes not in the library are dropped. For
                        // example, "T1/ZZ" with only T1 known gives T1's name alone.
                        if (codeLibrary != null && !tag.code.isEmpty() && bExportCodeName)
                        {
                            String[] listCodeName = tag.code.split("/");
                            for (int nCodeNameIndex = 0; nCodeNameIndex < listCodeName.length; ++nCodeNameIndex)
                            {
                                CodeEntry codeEntry = codeLibrary.findCode(listCodeName[nCodeNameIndex]);
                                if (codeEntry != null)
                                {
                                    if (!strCodeName.isEmpty())
                                    {
                                        strCodeName += "/";
                                    }
                                    strCodeName += codeEntry.name;
                                }
                            }
                        }
                        listValue.add(strCodeName);
                        listValue.add(tag.description);

                        // Grid north, east and height are converted to the display unit, before
                        // the date and time.
                        tagNEhCoord ptGrid = tag.getCoord();
                        listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(ptGrid.getNorth()), false));
                        listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(ptGrid.getEast()), false));
                        listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(ptGrid.getHeight()), false));

                        // ISO-style variants swap the space for "T". Only non-ISO output in
                        // coordinate-system mode gets a GMT suffix.
                        String strDateTime = tag.getDateTime().toString();
                        if (surveyFormat.variant.isIsoStyle())
                        {
                            strDateTime = strDateTime.replace(" ", "T");
                        }
                        else if (bExportTimeZone)
                        {
                            // The offset comes from the point's GNSS data when it has some, else
                            // from the device's current calendar. Milliseconds are divided by 1000
                            // and 60 to give minutes.
                            int nTimeZone = 0;
                            if (null != tag.gnssData)
                            {
                                nTimeZone = tag.gnssData.getTimeZoneOffset() / 1000 / 60;
                            }
                            else
                            {
                                nTimeZone = NumberParser.getTimeZoneOffset(Calendar.getInstance()) / 1000 / 60;
                            }

                            // Minutes become a signed hh:mm suffix. For example, 28800000 ms gives
                            // 480 minutes and " GMT+08:00", and -19800000 ms gives -330 minutes
                            // and " GMT-05:30".
                            strDateTime += StringUtils.format(" GMT%s%02d:%02d", nTimeZone < 0 ? "-" : "+", Math.abs(nTimeZone) / 60, Math.abs(nTimeZone) % 60);
                        }

                        listValue.add(strDateTime);

                        // The attribute value is added only when getFields() has an attribute
                        // field, which keeps the positions of later values in line with
                        // getFields().
                        if (bAttributeField)
                        {
                            String strAttribute = "";
                            if (bExportAttribute)
                            {
                                PointDataManager2 pointDataManager2Temp = getProjectData();
                                RecordData tagRecord = pointDataManager2Temp.getRecord(listPointID.get(i));
                                if (null != tagRecord && tagRecord instanceof CustomRecord)
                                {
                                    CustomRecord customRecord = (CustomRecord) tagRecord;
                                    // Pairs keys and values by index up to the shorter of the two
                                    // lists. Each pair is written as "key:value", with the
                                    // variant's separator between pairs.
                                    for (int nFieldIndex = 0; nFieldIndex < customRecord.keys.size() && nFieldIndex < customRecord.values.size(); ++nFieldIndex)
                                    {
                                        if (null != strAttribute && !strAttribute.isEmpty())
                                        {
                                            strAttribute += surveyFormat.variant.getSeparator();
                                        }
                                        strAttribute += StringUtils.format("%s:%s", customRecord.keys.get(nFieldIndex), customRecord.values.get(nFieldIndex));
                                    }
                                }
                            }
                            listValue.add(strAttribute);
                        }

                        listValue.add(tag.getPointType().getName());

                        // The GNSS block is added only when GNSS is supported. Without it,
                        // listValue stays short here and the TPS padding below fills the gap with
                        // blanks.
                        if (AppUtils.getAppProduct().supportsGnss())
                        {
                            tagBLHCoord ptBlh = tag.getBLH();
                            listValue.add(coordFormat.format(ptBlh.getLatitude(),  AngleFormat.TYPE_LATITUDE));
                            listValue.add(coordFormat.format(ptBlh.getLongitude(),  AngleFormat.TYPE_LONGITUDE));
                            listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(ptBlh.getHeight()), false));

                            // XYZ is computed from the point's BLH through the active coordinate
                            // system.
                            if (bExportUseSN)
                            {
                                tagXYZCoord xyz = CoordSystemManager.getInstance().toXYZ(tag.getBLH());
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(xyz.getX()), false));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(xyz.getY()), false));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(xyz.getZ()), false));
                            }
                            else
                            {
                                listValue.add("");
                                listValue.add("");
                                listValue.add("");
                            }

                            // A point with an observation gets the full GNSS value set. A point
                            // without one may instead expand into sub-records if it carries a
                            // record or laser group.
                            GnssObservation gga = tag.getGnssObservation();

                            if (null != gga)
                            {
                                // Fills the ITRF column of the coordinate system columns for this record
                                tagItrfParameter itrfParameter = gga.getItrfParameter();
                                // Appends the ITRF name, or the "none" string, after the lone
                                // separator set up earlier. Spreadsheet output never uses
                                // strHeadOut.
                                if (!strHeadOut.isEmpty())
                                {
                                    strHeadOut += itrfParameter != null ? CoordSystemNames.getItrfName(itrfParameter.getItrfType()) : AppUtils.getString(R.string.string_none);
                                }

                                String strDateTime2 = gga.getDateTime().toString();
                                if (surveyFormat.variant.isIsoStyle())
                                {
                                    strDateTime2 = strDateTime2.replace(" ", "T");
                                }
                                else if (bExportTimeZone)
                                {
                                    int nTimeZone = gga.getTimeZoneOffset() / 1000 / 60;
                                    strDateTime2 += StringUtils.format(" GMT%s%02d:%02d", nTimeZone < 0 ? "-" : "+", Math.abs(nTimeZone) / 60, Math.abs(nTimeZone) % 60);
                                }

                                listValue.add(strDateTime2);

                                listValue.add(gga.getSolutionStatus());
                                // Age of differential correction is rounded up to a whole number.
                                // For example, 1.2 becomes 2.
                                listValue.add(StringUtils.formatDouble(Math.ceil(gga.getAgeOfDiff()), true));
                                listValue.add(StringUtils.formatDouble(gga.getUsedSatelliteCount(), true));
                                listValue.add(StringUtils.formatDouble(gga.getVisibleSatelliteCount(), true));
                                listValue.add(StringUtils.valueOf(gga.getObservationCount()));
                                listValue.add(StringUtils.valueOf(gga.getFixedCount()));
                                listValue.add(StringUtils.valueOf(gga.getSmoothCount()));
                                listValue.add(StringUtils.valueOf(gga.getStationId()));
                                listValue.add(tag.getPointType().getCode());
                                listValue.add(StringUtils.valueOf(gga.getDataSource()));

                                String strSolutionEndTime2 = gga.getSolutionEndTime().toString();
                                if (surveyFormat.variant.isIsoStyle())
                                {
                                    strSolutionEndTime2 = strSolutionEndTime2.replace(" ", "T");
                                }
                                else if (bExportTimeZone)
                                {
                                    int nTimeZone = gga.getTimeZoneOffset() / 1000 / 60;
                                    strSolutionEndTime2 += StringUtils.format(" GMT%s%02d:%02d", nTimeZone < 0 ? "-" : "+", Math.abs(nTimeZone) / 60, Math.abs(nTimeZone) % 60);
                                }

                                listValue.add(strSolutionEndTime2);

                                String strRTKEndTime2 = gga.getRtkEndTime().toString();
                                if (surveyFormat.variant.isIsoStyle())
                                {
                                    strRTKEndTime2 = strRTKEndTime2.replace(" ", "T");
                                }
                                else if (bExportTimeZone)
                                {
                                    int nTimeZone = gga.getTimeZoneOffset() / 1000 / 60;
                                    strRTKEndTime2 += StringUtils.format(" GMT%s%02d:%02d", nTimeZone < 0 ? "-" : "+", Math.abs(nTimeZone) / 60, Math.abs(nTimeZone) % 60);
                                }

                                listValue.add(strRTKEndTime2);
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(Math.sqrt(Math.pow(gga.getHrms(), 2) + Math.pow(gga.getVrms(), 2)))));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getHrms())));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getVrms())));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getNrms())));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getErms())));
                                listValue.add(StringUtils.formatDouble(gga.getPdop()));
                                listValue.add(StringUtils.formatDouble(gga.getHdop()));
                                listValue.add(StringUtils.formatDouble(gga.getVdop()));
                                listValue.add(StringUtils.formatDouble(SystemConfig.getInstance().getSpeedUnit().convert(gga.getVelocity())));
                                listValue.add(angleFormat.format(gga.getAzimuth(), AngleFormat.TYPE_AZIMUTH, 0));

                                // The covariance data is split on the "|" character, escaped
                                // because split takes a regular expression. Exactly nine items are
                                // always added, whatever the string holds.
                                CsvParser csvParser = new CsvParser();
                                csvParser.split(gga.getCovarainceData(), "\\|");

                                for (int j = 0; j < 9; ++j)
                                {
                                    listValue.add(csvParser.getString(j));
                                }

                                // Antenna type is filled only when that field is selected.
                                // Otherwise it stays blank but still takes its position.
                                if (bWriteAntennaType)
                                {
                                    listValue.add(gga.getAntenna().name);
                                }
                                else
                                {
                                    listValue.add("");
                                }

                                listValue.add(gga.getAntennaHeightType().getName());
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getAntennaHeight())));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getPhaseHeight())));

                                listValue.add(gga.getRemark());

                                // Serial number, device info and the software version label are
                                // added only when the config asks for device info.
                                if (AppUtils.getAppProduct().isExportDeviceInfo())
                                {
                                    listValue.add(gga.getSerialNumber());
                                    listValue.add(DeviceInfo.getInstance().getDeviceInfo());
                                    listValue.add(AppUtils.getString(R.string.label_detail_device_info_software_version));
                                }

                                // Without a reference station, five blanks stand in for base id,
                                // latitude, longitude, altitude and base distance.
                                tagGnssRefStationItem rtksetting = gga.getRefStation();
                                if (rtksetting != null)
                                {
                                    listValue.add(StringUtils.valueOf(rtksetting.getBaseId()));

                                    listValue.add(coordFormat.format(rtksetting.getLatitude(), AngleFormat.TYPE_LATITUDE));
                                    listValue.add(coordFormat.format(rtksetting.getLongitude(), AngleFormat.TYPE_LONGITUDE));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(rtksetting.getAltitude()), false));

                                    // The base distance is taken from the observation, not
                                    // computed from the station coordinates above.
                                    double dMinDistance = gga.getBaseDistance();
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(dMinDistance)));
                                }
                                else
                                {
                                    listValue.add("");
                                    listValue.add("");
                                    listValue.add("");
                                    listValue.add("");
                                    listValue.add("");
                                }

                                listValue.add(coordFormat.format(gga.getPhaseLatitude(), AngleFormat.TYPE_LATITUDE));
                                listValue.add(coordFormat.format(gga.getPhaseLongitude(), AngleFormat.TYPE_LONGITUDE));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getPhaseAltitude()), false));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getUndulation()), false));

                                // The adjusted coordinate is written when an adjustment result
                                // exists, and three blanks otherwise.
                                AdjustmentResult adjustResult = gga.getAdjustmentResult();
                                if (adjustResult != null)
                                {
                                    tagNEhCoord coord = adjustResult.getCoord();
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(coord.getNorth()), false));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(coord.getEast()), false));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(coord.getHeight()), false));
                                }
                                else
                                {
                                    listValue.add("");
                                    listValue.add("");
                                    listValue.add("");
                                }

                                // The listed sensor types count as tilt in use. Every other sensor
                                // type, including none, writes the "not use" string.
                                String strTiltStatus;
                                switch (gga.getSensorType())
                                {
                                    case TYPE_SENSOR_TILT_ICEGPS:
                                    case TYPE_SENSOR_TILT_COMVAV:
                                    case TYPE_SENSOR_UNICORE:
                                    case TYPE_SENSOR_TILT_TERSUS:
                                    case TYPE_SENSOR_TILT_EMILID:
                                    case TYPE_SENSOR_TILT:
                                    case TYPE_SENSOR_INCLINE:
                                        strTiltStatus = AppUtils.getString(R.string.string_use);
                                        break;
                                    default:
                                        strTiltStatus = AppUtils.getString(R.string.string_not_use);
                                        break;
                                }
                                listValue.add(strTiltStatus);
                                listValue.add(StringUtils.formatDouble(gga.getSensorPitch(), 8));
                                listValue.add(StringUtils.formatDouble(gga.getSensorRoll(), 8));
                                listValue.add(StringUtils.formatDouble(gga.getSensorAzimuth(), 8));

                                // Pitch, roll and azimuth are stored in degrees and are converted
                                // to radians for the trigonometry below.
                                double dInclinePitch = (gga.getSensorPitch() * Math.PI / 180.0);
                                double dInclineRoll  = (gga.getSensorRoll() * Math.PI / 180.0);
                                double dInclineAzimuth  = (gga.getSensorAzimuth() * Math.PI / 180.0);

                                // d11 and d12 are the horizontal parts of the rotated pole
                                // direction and d22 is its vertical part. For example, pitch 10°,
                                // roll 0 and azimuth 0 give d11 = sin 10° ≈ 0.1736, d12 = 0 and
                                // d22 = cos 10°.
                                double d11 = Math.sin(dInclineAzimuth) * Math.sin(dInclineRoll) + Math.cos(dInclineAzimuth) * Math.sin(dInclinePitch) * Math.cos(dInclineRoll);
                                double d12 = 0.0 - Math.cos(dInclineAzimuth) * Math.sin(dInclineRoll) + Math.sin(dInclineAzimuth) * Math.sin(dInclinePitch) * Math.cos(dInclineRoll);
                                double d22 = Math.cos(dInclinePitch) * Math.cos(dInclineRoll);

                                // Tilt direction (dangle1) and tilt angle (dAngle2) in degrees
                                double dangle1 = 0.0;
                                // When d11 is essentially zero, the direction stays 0. Otherwise
                                // the atan2 result in degrees is shifted by -180. In the example,
                                // atan2(0, 0.1736) = 0 becomes -180, and the wrap below turns that
                                // into 180.
                                if (Math.abs(d11) > 1e-15)
                                {
                                    dangle1 = Math.atan2(d12, d11);
                                    dangle1 = dangle1 * 180.0 / Math.PI;
                                    dangle1 = dangle1 - 180.0;
                                }

                                // The tilt angle is the arc cosine of the vertical part. In the
                                // example, acos(cos 10°) gives 10°, and zero pitch and roll give
                                // 0°.
                                double dAngle2 = Math.acos(d22);
                                dAngle2 = dAngle2 * 180.0 / Math.PI;

                                // atan2 returns a value in [-180, 180], so after the shift the
                                // direction lies in [-360, 0]. Adding 360 to negatives gives a
                                // value in [0, 360].
                                if (dangle1 > 360.0)
                                {
                                    dangle1 = dangle1 - 360.0;
                                }
                                else if (dangle1 < 0.0)
                                {
                                    dangle1 = dangle1 + 360.0;
                                }

                                listValue.add(angleFormat.format(dAngle2));
                                listValue.add(angleFormat.format(dangle1));

                                // A full laser record writes slope distance, angle, horizontal
                                // distance, height difference and three offsets. getOffsets fills
                                // the array passed to it.
                                if (null != tag.laserData && tag.laserData instanceof LaserRecord)
                                {
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(((LaserRecord)tag.laserData).distance)));
                                    listValue.add(angleFormat.format(((LaserRecord)tag.laserData).getAngle()));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(((LaserRecord)tag.laserData).getHorizontalDistance())));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(((LaserRecord)tag.laserData).getHeightDifference())));

                                    double halfCoord[] = new double[3];
                                    ((LaserRecord)tag.laserData).getOffsets(halfCoord);

                                    listValue.add(StringUtils.formatDouble(halfCoord[0]));
                                    listValue.add(StringUtils.formatDouble(halfCoord[1]));
                                    listValue.add(StringUtils.formatDouble(halfCoord[2]));
                                }
                                else if (null != tag.laserData && tag.laserData instanceof LaserPointRecord)
                                {
                                    listValue.add("");
                                    // A laser point record has no slope distance, so that cell
                                    // stays blank, followed by the same angle, distance and offset
                                    // values as a full laser record.
                                    listValue.add(angleFormat.format(((LaserPointRecord)tag.laserData).getAngle()));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(((LaserPointRecord)tag.laserData).getHorizontalDistance())));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(((LaserPointRecord)tag.laserData).getHeightDifference())));

                                    double halfCoord[] = new double[3];
                                    ((LaserPointRecord)tag.laserData).getOffsets(halfCoord);

                                    listValue.add(StringUtils.formatDouble(halfCoord[0]));
                                    listValue.add(StringUtils.formatDouble(halfCoord[1]));
                                    listValue.add(StringUtils.formatDouble(halfCoord[2]));
                                }
                                else
                                {
                                    // With no laser data, four blanks stand in for the laser
                                    // distance and angles. The last three positions take the GNSS
                                    // RMS pitch, roll and yaw, or blanks.
                                    listValue.add("");
                                    listValue.add("");
                                    listValue.add("");
                                    listValue.add("");

                                    if (tag.gnssData != null)
                                    {
                                        listValue.add(StringUtils.formatDouble(tag.gnssData.getRmsPitch()));
                                        listValue.add(StringUtils.formatDouble(tag.gnssData.getRmsRoll()));
                                        listValue.add(StringUtils.formatDouble(tag.gnssData.getRmsYaw()));
                                    }
                                    else
                                    {
                                        listValue.add("");
                                        listValue.add("");
                                        listValue.add("");
                                    }
                                }
                            }
                            else if (null != tag.recordGroup && surveyFormat.formatType == FormatType.FormatType_SURVEY_POINT_CSV.getValue())
                            {
                                // Only for the survey point CSV format, a GNSS group becomes one
                                // smoothed sub-record per observation that still exists.
                                if (tag.recordGroup.isGnssGroup())
                                {
                                    for (int j = 0; j < tag.recordGroup.recordIds.size(); ++j)
                                    {
                                        gga = getProjectData().getGnssObservation(tag.recordGroup.recordIds.get(j));
                                        if (null == gga)
                                        {
                                            continue;
                                        }

                                        PointRecord tag2 = new PointRecord(PointType.POINT_TYPE_SURVEY_SMOOTH);
                                        // Sub-records are named parent_N, with N one-based from
                                        // the group position. A missing record keeps its number,
                                        // so ids [a, missing, c] give "P_1" and "P_3".
                                        tag2.name = StringUtils.format("%s_%d", tag.name, j + 1);
                                        tag2.gnssData = gga;
                                        listTempPointRecord.add(tag2);
                                    }
                                }
                                else if (tag.recordGroup.isLaserGroup())
                                {
                                    for (int j = 0; j < tag.recordGroup.recordIds.size(); ++j)
                                    {
                                        LaserRecord laserRecord = getProjectData().getLaserRecord(tag.recordGroup.recordIds.get(j));
                                        if (null == laserRecord)
                                        {
                                            continue;
                                        }

                                        PointRecord tag2 = new PointRecord(PointType.POINT_TYPE_LASER_SURVEY);
                                        tag2.name = StringUtils.format("%s_%d", tag.name, j + 1);
                                        tag2.laserData = laserRecord;
                                        listTempPointRecord.add(tag2);
                                    }
                                }
                            }
                            else if (null != tag.laserGroup && surveyFormat.formatType == FormatType.FormatType_SURVEY_POINT_CSV.getValue())
                            {
                                // A laser group, when there is no record group, expands the same
                                // way into laser survey sub-records named parent_N.
                                for (int j = 0; j < tag.laserGroup.recordIds.size(); ++j)
                                {
                                    LaserRecord laserRecord = getProjectData().getLaserRecord(tag.laserGroup.recordIds.get(j));
                                    if (null == laserRecord)
                                    {
                                        continue;
                                    }

                                    PointRecord tag2 = new PointRecord(PointType.POINT_TYPE_LASER_SURVEY);
                                    tag2.name = StringUtils.format("%s_%d", tag.name, j + 1);
                                    tag2.laserData = laserRecord;
                                    listTempPointRecord.add(tag2);
                                }
                            }
                        }

                        // TPS values start at the TPS slope distance field's place in getFields().
                        // Any shorter listValue is padded with blanks first. For example, 40
                        // values and an index of 52 add 12 blanks.
                        if (AppUtils.getAppProduct().supportsTps())
                        {
                            PointRecord2 tag2 = null;
                            // Only a PointRecord2 in tpsData gives distance and station values.
                            // Other record types fall through to group expansion.
                            RecordItem pTpsTag = tag.tpsData;
                            if (pTpsTag != null && pTpsTag instanceof PointRecord2)
                            {
                                tag2 = (PointRecord2) pTpsTag;
                            }

                            int nTpsIndex = listFields.indexOf(FormatField.FORMAT_FIELD_TPS_S_DIST);
                            while (listValue.size() < nTpsIndex)
                            {
                                listValue.add("");
                            }

                            if (tag2 != null)
                            {
                                DistanceResult distResult = tag2.getDistanceResult();
                                if (distResult != null)
                                {
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(distResult.getSlopeDistance())));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(distResult.getHorizontalDistance())));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(distResult.getHeightDifference())));
                                    // The horizontal angle written is the measured angle plus the
                                    // record's angle offset, normalized by NumberParser before
                                    // formatting.
                                    listValue.add(angleFormat.format(NumberParser.normalizeAngle(distResult.getHorizontalAngle() + tag2.getAngleOffset()),  AngleFormat.TYPE_ANGLE));
                                    listValue.add(angleFormat.format(distResult.getVerticalAngle(),  AngleFormat.TYPE_ANGLE));

                                    listValue.add(distResult.target.type.getName());
                                    listValue.add(StringUtils.formatDouble(distResult.target.getConstant(), 1));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(distResult.target.getHeight())));

                                    // Station name, station N/E/H and instrument height come from
                                    // the station setup stored with this TPS record.
                                    SurveyPoint surveyPoint = tag2.getStationSetup();
                                    listValue.add(surveyPoint.station.name);
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(surveyPoint.station.north)));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(surveyPoint.station.east)));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(surveyPoint.station.height)));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(surveyPoint.instrumentHeight)));
                                }
                            }
                            else if (null != tag.recordGroup && surveyFormat.formatType == FormatType.FormatType_SURVEY_POINT_CSV.getValue())
                            {
                                // A TPS record group becomes one sub-record per stored TPS record,
                                // keeping that record's own point type.
                                if (tag.recordGroup.isTpsGroup())
                                {
                                    for (int j = 0; j < tag.recordGroup.recordIds.size(); ++j)
                                    {
                                        tag2 = getProjectData().getTpsRecord(tag.recordGroup.recordIds.get(j));
                                        if (null == tag2)
                                        {
                                            continue;
                                        }

                                        PointRecord tag3 = new PointRecord(tag2.getPointType());
                                        tag3.name = StringUtils.format("%s_%d", tag.name, j + 1);
                                        tag3.tpsData = tag2;
                                        listTempPointRecord.add(tag3);
                                    }
                                }
                            }
                        }

                        // Pads up to the point distance field so the two distance values land at
                        // its place in getFields(). indexOf returns -1 when the field is missing,
                        // and then no padding is added.
                        int nDistanceIndex = listFields.indexOf(FormatField.FORMAT_FIELD_POINT_DISTANCE);
                        while (listValue.size() < nDistanceIndex)
                        {
                            listValue.add("");
                        }

                        tagNEhCoord ptCoord = tag.getCoord();

                        // Both distances are measured from the previously exported coordinate,
                        // using calculateDistance with flag true and then false. The first
                        // exported point, or one without a coordinate, gets two blanks.
                        if (null != ptCoord && null != prePointCoord)
                        {
                            listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(NumberParser.calculateDistance(prePointCoord, ptCoord, true))));
                            listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(NumberParser.calculateDistance(prePointCoord, ptCoord, false))));
                        }
                        else
                        {
                            listValue.add("");
                            listValue.add("");
                        }
                        // Only points with a coordinate move the reference point forward, so a
                        // point without one is skipped over for the next distance.
                        if (null != ptCoord)
                        {
                            prePointCoord = ptCoord;
                        }

                        StakeoutPoint stakeout = tag.stakeout;
                        if (null == stakeout)
                        {
                            // Without stakeout data, blanks are added up to and including the
                            // height difference field's place in getFields(). After this,
                            // listValue holds at least that index plus one entries.
                            for (int j = 0; j < listFields.size(); ++j)
                            {
                                if (listFields.get(j) == FormatField.FORMAT_FIELD_HEIGHT_DIFF)
                                {
                                    while (listValue.size() <= j)
                                    {
                                        listValue.add("");
                                    }
                                    break;
                                }
                            }
                        }
                        else
                        {
                            // Stakeout values: type name, target name, distance and offset, then a
                            // design height, and the north, east and height deltas.
                            listValue.add(stakeout.type.getName());
                            listValue.add(stakeout.targetName);

                            listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(stakeout.distance)));
                            listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(stakeout.offset)));

                            // The design height is the measured height plus deltaHeight. For
                            // example, 12.30 and -0.05 give 12.25, and a missing coordinate uses
                            // 0.
                            double zHeight = 0.0;
                            if (null != ptCoord)
                            {
                                zHeight = ptCoord.getHeight();
                            }
                            listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(zHeight + stakeout.deltaHeight)));

                            listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(stakeout.deltaNorth)));
                            listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(stakeout.deltaEast)));
                            listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(stakeout.deltaHeight)));
                        }

                        // Spreadsheet rows place each selected value by output column k and row
                        // nRecordIndex. A value whose index is past the end of listValue leaves
                        // that cell unwritten.
                        if (null != worksheet)
                        {
                            try
                            {
                                for (int k = 0; k < listExportIndex.size(); ++k)
                                {
                                    int nValueIndex = listExportIndex.get(k);
                                    if (nValueIndex >= 0 && nValueIndex < listValue.size())
                                    {
                                        worksheet.b(new j.r.d_2(k, nRecordIndex, listValue.get(nValueIndex), cellFormat));
                                    }
                                }
                                // Advanced only when the whole row succeeded. A row that throws
                                // leaves nRecordIndex unchanged, so the next record rewrites that
                                // row.
                                nRecordIndex++;
                            }
                            catch (j.r.n_2 e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // Text rows write a separator before every column but the first, even
                            // when the value is missing. This keeps the column count fixed.
                            strRecord.setLength(0);

                            for (int k = 0; k < listExportIndex.size(); ++k)
                            {
                                int nValueIndex = listExportIndex.get(k);

                                if (k != 0)
                                    strRecord.append(surveyFormat.variant.getSeparator());

                                if (nValueIndex >= 0 && nValueIndex < listValue.size())
                                {
                                    // Variant TYPE_4 right-aligns each value in a field at least
                                    // 15 characters wide. For example, "12.5" becomes eleven
                                    // spaces then "12.5".
                                    if (surveyFormat.variant == FormatVariant.TYPE_4)
                                    {
                                        strRecord.append(StringUtils.format("%15s", listValue.get(nValueIndex)));
                                    }
                                    else
                                    {
                                        strRecord.append(listValue.get(nValueIndex));
                                    }
                                }
                            }

                            // strHeadOut adds the ITRF cell, and strFileBody3 adds the coordinate
                            // system values. Together they match strFileBody2 in the header.
                            strRecord.append(strHeadOut);
                            strRecord.append(strFileBody3);

                            String strPrintOut =  strRecord.toString() + "\r\n";
                            // For GB18030, UTF-8 and UNICODE, the angle marks are kept. Any other
                            // encoding gets d, m and s for the degree, minute and second signs.
                            if (strEncoding.equals("GB18030") || strEncoding.equals("UTF-8") || strEncoding.equals("UNICODE"))
                            {
                            }
                            else
                            {
                                strPrintOut = strPrintOut.replace("°", "d");
                                strPrintOut = strPrintOut.replace("′", "m");
                                strPrintOut = strPrintOut.replace("″", "s");
                            }

                            fileWriter.write(strPrintOut, strEncoding);
                        }
                    }
                }

                // Sub-records of a grouped point reuse the parent's values and overwrite their own columns
                PointRecord tagParent = tag;
                // Runs only after a parent row was built in listValue, because sub-records are
                // only collected there. set() overwrites the parent's values at fixed field
                // positions, and the rest are inherited.
                for (int nTempIndex = 0; nTempIndex < listTempPointRecord.size(); ++nTempIndex)
                {
                    tag = listTempPointRecord.get(nTempIndex);
                    if (null != tag)
                    {
                        // set() needs these fields to be in getFields() and listValue to reach
                        // that far. indexOf returning -1 makes set throw.
                        int nNorthIndex = listFields.indexOf(FormatField.FORMAT_FIELD_NAME);
                        listValue.set(nNorthIndex, tag.name);

                        nNorthIndex = listFields.indexOf(FormatField.FORMAT_FIELD_NORTH);

                        tagNEhCoord ptGrid = tag.getCoord();
                        // North, east, height and then date and time are stored at consecutive
                        // positions starting at the NORTH field, so these fields must sit next to
                        // each other in getFields().
                        listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(ptGrid.getNorth()), false));
                        listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(ptGrid.getEast()), false));
                        listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(ptGrid.getHeight()), false));

                        // A sub-record's time gets a GMT suffix only when it has an observation to
                        // take the offset from.
                        String strDateTime = tag.getDateTime().toString();
                        if (surveyFormat.variant.isIsoStyle())
                        {
                            strDateTime = strDateTime.replace(" ", "T");
                        }
                        else if (bExportTimeZone && tag.getGnssObservation() != null)
                        {
                            int nTimeZone = tag.getGnssObservation().getTimeZoneOffset() / 1000 / 60;
                            strDateTime += StringUtils.format(" GMT%s%02d:%02d", nTimeZone < 0 ? "-" : "+", Math.abs(nTimeZone) / 60, Math.abs(nTimeZone) % 60);
                        }

                        listValue.set(nNorthIndex++, strDateTime);

                        // Blanks the position right after the date and time.
                        listValue.set(nNorthIndex++, "");

                        // A laser sub-record takes its observation from the LaserRecord. A GNSS
                        // sub-record uses its own gnssData.
                        GnssObservation gga = tag.gnssData;
                        int nTimeZone = 0;
                        if (AppUtils.getAppProduct().supportsGnss())
                        {
                            if (tag.laserData != null && tag.laserData instanceof LaserRecord)
                            {
                                gga = ((LaserRecord) tag.laserData).gnssData;
                            }

                            // With GNSS supported, a sub-record without an observation is not
                            // written, because continue moves to the next sub-record.
                            if (null != gga)
                            {
                                // Positions restart at the LATITUDE field, and then again at
                                // UTC_TIME, so the GNSS values must keep the same relative order
                                // in getFields() as in the parent row.
                                nNorthIndex = listFields.indexOf(FormatField.FORMAT_FIELD_LATITUDE);
                                tagBLHCoord ptBlh = gga.getBLH();

                                listValue.set(nNorthIndex++, coordFormat.format(ptBlh.getLatitude(),  AngleFormat.TYPE_LATITUDE));
                                listValue.set(nNorthIndex++, coordFormat.format(ptBlh.getLongitude(),  AngleFormat.TYPE_LONGITUDE));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(ptBlh.getHeight()), false));

                                if (bExportUseSN)
                                {
                                    tagXYZCoord xyz = CoordSystemManager.getInstance().toXYZ(tagParent.getBLH());
                                    listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(xyz.getX()), false));
                                    listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(xyz.getY()), false));
                                    listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(xyz.getZ()), false));
                                }
                                else
                                {
                                    listValue.set(nNorthIndex++, "");
                                    listValue.set(nNorthIndex++, "");
                                    listValue.set(nNorthIndex++, "");
                                }

                                String strDateTime2 = gga.getDateTime().toString();
                                if (surveyFormat.variant.isIsoStyle())
                                {
                                    strDateTime2 = strDateTime2.replace(" ", "T");
                                }
                                else if (bExportTimeZone)
                                {
                                    nTimeZone = gga.getTimeZoneOffset() / 1000 / 60;
                                    strDateTime2 += StringUtils.format(" GMT%s%02d:%02d", nTimeZone < 0 ? "-" : "+", Math.abs(nTimeZone) / 60, Math.abs(nTimeZone) % 60);
                                }

                                nNorthIndex = listFields.indexOf(FormatField.FORMAT_FIELD_UTC_TIME);
                                listValue.set(nNorthIndex++, strDateTime2);

                                listValue.set(nNorthIndex++, gga.getSolutionStatus());
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(Math.ceil(gga.getAgeOfDiff()), true));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(gga.getUsedSatelliteCount(), true));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(gga.getVisibleSatelliteCount(), true));
                                listValue.set(nNorthIndex++, StringUtils.valueOf(gga.getObservationCount()));
                                listValue.set(nNorthIndex++, StringUtils.valueOf(gga.getFixedCount()));
                                listValue.set(nNorthIndex++, StringUtils.valueOf(gga.getSmoothCount()));
                                listValue.set(nNorthIndex++, StringUtils.valueOf(gga.getStationId()));
                                // Every sub-record's type code cell is set to the smoothed point
                                // type's code, whatever the parent's type was.
                                listValue.set(nNorthIndex++, PointType.POINT_TYPE_SURVEY_SMOOTH.getCode());
                                listValue.set(nNorthIndex++, StringUtils.valueOf(gga.getDataSource()));

                                String strSolutionEndTime2 = gga.getSolutionEndTime().toString();
                                if (surveyFormat.variant.isIsoStyle())
                                {
                                    strSolutionEndTime2 = strSolutionEndTime2.replace(" ", "T");
                                }
                                else if (bExportTimeZone)
                                {
                                    strSolutionEndTime2 += StringUtils.format(" GMT%s%02d:%02d", nTimeZone < 0 ? "-" : "+", Math.abs(nTimeZone) / 60, Math.abs(nTimeZone) % 60);
                                }

                                listValue.set(nNorthIndex++, strSolutionEndTime2);

                                String strRTKEndTime2 = gga.getRtkEndTime().toString();
                                if (surveyFormat.variant.isIsoStyle())
                                {
                                    strRTKEndTime2 = strRTKEndTime2.replace(" ", "T");
                                }
                                else if (bExportTimeZone)
                                {
                                    strRTKEndTime2 += StringUtils.format(" GMT%s%02d:%02d", nTimeZone < 0 ? "-" : "+", Math.abs(nTimeZone) / 60, Math.abs(nTimeZone) % 60);
                                }

                                listValue.set(nNorthIndex++, strRTKEndTime2);

                                listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(Math.sqrt(Math.pow(gga.getHrms(), 2) + Math.pow(gga.getVrms(), 2)))));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getHrms())));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getVrms())));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getNrms())));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getErms())));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(gga.getPdop()));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(gga.getHdop()));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(gga.getVdop()));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(SystemConfig.getInstance().getSpeedUnit().convert(gga.getVelocity())));
                                listValue.set(nNorthIndex++, angleFormat.format(gga.getAzimuth(), AngleFormat.TYPE_AZIMUTH, 0));

                                CsvParser csvParser = new CsvParser();
                                csvParser.split(gga.getCovarainceData(), "\\|");

                                // Exactly nine covariance items overwrite the same nine positions
                                // the parent filled.
                                for (int j = 0; j < 9; ++j)
                                {
                                    listValue.set(nNorthIndex++, csvParser.getString(j));
                                }

                                if (bWriteAntennaType)
                                {
                                    listValue.set(nNorthIndex++, gga.getAntenna().name);
                                }
                                else
                                {
                                    listValue.set(nNorthIndex++, "");
                                }

                                listValue.set(nNorthIndex++, gga.getAntennaHeightType().getName());
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getAntennaHeight())));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getPhaseHeight())));

                                listValue.set(nNorthIndex++, gga.getRemark());

                                tagGnssRefStationItem rtksetting = gga.getRefStation();
                                if (rtksetting != null)
                                {
                                    listValue.set(nNorthIndex++, StringUtils.valueOf(rtksetting.getBaseId()));

                                    listValue.set(nNorthIndex++, coordFormat.format(rtksetting.getLatitude(), AngleFormat.TYPE_LATITUDE));
                                    listValue.set(nNorthIndex++, coordFormat.format(rtksetting.getLongitude(), AngleFormat.TYPE_LONGITUDE));
                                    listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(rtksetting.getAltitude()), false));

                                    double dMinDistance = gga.getBaseDistance();
                                    listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(dMinDistance)));
                                }
                                else
                                {
                                    listValue.set(nNorthIndex++, "");
                                    listValue.set(nNorthIndex++, "");
                                    listValue.set(nNorthIndex++, "");
                                    listValue.set(nNorthIndex++, "");
                                    listValue.set(nNorthIndex++, "");
                                }

                                listValue.set(nNorthIndex++, coordFormat.format(gga.getLatitude(),  AngleFormat.TYPE_LATITUDE));
                                listValue.set(nNorthIndex++, coordFormat.format(gga.getLongitude(),  AngleFormat.TYPE_LONGITUDE));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getAltitude()), false));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getUndulation()), false));

                                AdjustmentResult adjustResult = gga.getAdjustmentResult();
                                if (adjustResult != null)
                                {
                                    tagNEhCoord coord = adjustResult.getCoord();
                                    listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(coord.getNorth()), false));
                                    listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(coord.getEast()), false));
                                    listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(coord.getHeight()), false));
                                }
                                else
                                {
                                    listValue.set(nNorthIndex++, "");
                                    listValue.set(nNorthIndex++, "");
                                    listValue.set(nNorthIndex++, "");
                                }

                                String strTiltStatus;
                                switch (gga.getSensorType())
                                {
                                    case TYPE_SENSOR_TILT_ICEGPS:
                                    case TYPE_SENSOR_TILT_COMVAV:
                                    case TYPE_SENSOR_UNICORE:
                                    case TYPE_SENSOR_TILT_TERSUS:
                                    case TYPE_SENSOR_TILT_EMILID:
                                    case TYPE_SENSOR_TILT:
                                    case TYPE_SENSOR_INCLINE:
                                        strTiltStatus = AppUtils.getString(R.string.string_use);
                                        break;
                                    default:
                                        strTiltStatus = AppUtils.getString(R.string.string_not_use);
                                        break;
                                }
                                listValue.set(nNorthIndex++, strTiltStatus);
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(gga.getSensorPitch(), 8));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(gga.getSensorRoll(), 8));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(gga.getSensorAzimuth(), 8));

                                // Same tilt computation as for the parent: direction from atan2
                                // shifted by -180 and wrapped into [0, 360], and tilt from
                                // acos(d22).
                                double dInclinePitch = (gga.getSensorPitch() * Math.PI / 180.0);
                                double dInclineRoll  = (gga.getSensorRoll() * Math.PI / 180.0);
                                double dInclineAzimuth  = (gga.getSensorAzimuth() * Math.PI / 180.0);

                                double d11 = Math.sin(dInclineAzimuth) * Math.sin(dInclineRoll) + Math.cos(dInclineAzimuth) * Math.sin(dInclinePitch) * Math.cos(dInclineRoll);
                                double d12 = 0.0 - Math.cos(dInclineAzimuth) * Math.sin(dInclineRoll) + Math.sin(dInclineAzimuth) * Math.sin(dInclinePitch) * Math.cos(dInclineRoll);
                                double d22 = Math.cos(dInclinePitch) * Math.cos(dInclineRoll);

                                double dangle1 = 0.0;
                                if (Math.abs(d11) > 1e-15)
                                {
                                    dangle1 = Math.atan2(d12, d11);
                                    dangle1 = dangle1 * 180.0 / Math.PI;
                                    dangle1 = dangle1 - 180.0;
                                }

                                double dAngle2 = Math.acos(d22);
                                dAngle2 = dAngle2 * 180.0 / Math.PI;

                                if (dangle1 > 360.0)
                                {
                                    dangle1 = dangle1 - 360.0;
                                }
                                else if (dangle1 < 0.0)
                                {
                                    dangle1 = dangle1 + 360.0;
                                }

                                listValue.set(nNorthIndex++, angleFormat.format(dAngle2));
                                listValue.set(nNorthIndex++, angleFormat.format(dangle1));

                                if (null != tag.laserData && tag.laserData instanceof LaserRecord)
                                {
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(((LaserRecord) tag.laserData).distance)));
                                    listValue.add(angleFormat.format(((LaserRecord) tag.laserData).getAngle()));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(((LaserRecord) tag.laserData).getHorizontalDistance())));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(((LaserRecord) tag.laserData).getHeightDifference())));

                                    double halfCoord[] = new double[3];
                                    ((LaserRecord)tag.laserData).getOffsets(halfCoord);

                                    listValue.add(StringUtils.formatDouble(halfCoord[0]));
                                    listValue.add(StringUtils.formatDouble(halfCoord[1]));
                                    listValue.add(StringUtils.formatDouble(halfCoord[2]));
                                }
                                else
                                {
                                    listValue.add("");
                                    listValue.add("");
                                    listValue.add("");
                                    listValue.add("");
                                    listValue.add(StringUtils.formatDouble(gga.getRmsPitch()));
                                    listValue.add(StringUtils.formatDouble(gga.getRmsRoll()));
                                    listValue.add(StringUtils.formatDouble(gga.getRmsYaw()));
                                }
                            }
                            else
                            {
                                continue;
                            }
                        }

                        // When TPS is supported, a sub-record is written only if its tpsData is a
                        // PointRecord2; otherwise continue skips it.
                        if (AppUtils.getAppProduct().supportsTps())
                        {
                            PointRecord2 tag2 = null;
                            RecordItem tagRecord = tag.tpsData;
                            if (tagRecord != null && tagRecord instanceof PointRecord2)
                            {
                                tag2 = (PointRecord2)tagRecord;
                            }
                            if (tag2 == null)
                            {
                                continue;
                            }

                            // Pads with blanks up to the TPS slope distance field before the TPS
                            // values are added.
                            nNorthIndex = listFields.indexOf(FormatField.FORMAT_FIELD_TPS_S_DIST);
                            while (listValue.size() < nNorthIndex)
                            {
                                listValue.add("");
                            }

                            DistanceResult distResult = tag2.getDistanceResult();
                            if (distResult != null)
                            {
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(distResult.getSlopeDistance())));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(distResult.getHorizontalDistance())));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(distResult.getHeightDifference())));
                                listValue.add(angleFormat.format(NumberParser.normalizeAngle(distResult.getHorizontalAngle() + tag2.getAngleOffset()),  AngleFormat.TYPE_ANGLE));
                                listValue.add(angleFormat.format(distResult.getVerticalAngle(),  AngleFormat.TYPE_ANGLE));

                                listValue.add(distResult.target.type.getName());
                                listValue.add(StringUtils.formatDouble(distResult.target.getConstant(), 1));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(distResult.target.getHeight())));

                                SurveyPoint surveyPoint = tag2.getStationSetup();
                                listValue.add(surveyPoint.station.name);
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(surveyPoint.station.north)));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(surveyPoint.station.east)));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(surveyPoint.station.height)));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(surveyPoint.instrumentHeight)));
                            }
                        }

                        // Sub-record rows go to the next free spreadsheet row, right after their
                        // parent's row.
                        if (null != worksheet)
                        {
                            try
                            {
                                for (int k = 0; k < listExportIndex.size(); ++k)
                                {
                                    int nValueIndex = listExportIndex.get(k);
                                    if (nValueIndex >= 0 && nValueIndex < listValue.size())
                                    {
                                        worksheet.b(new j.r.d_2(k, nRecordIndex, listValue.get(nValueIndex), cellFormat));
                                    }
                                }
                                nRecordIndex++;
                            }
                            catch (j.r.n_2 e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // Sub-record text lines are built like parent lines but end with
                            // strFileBody3 only, with no strHeadOut.
                            strRecord.setLength(0);

                            for (int k = 0; k < listExportIndex.size(); ++k)
                            {
                                if (k != 0)
                                    strRecord.append(surveyFormat.variant.getSeparator());

                                int nValueIndex = listExportIndex.get(k);
                                if (nValueIndex >= 0 && nValueIndex < listValue.size())
                                {
                                    if (surveyFormat.variant == FormatVariant.TYPE_4)
                                    {
                                        strRecord.append(StringUtils.format("%15s", listValue.get(nValueIndex)));
                                    }
                                    else
                                    {
                                        strRecord.append(listValue.get(nValueIndex));
                                    }
                                }
                            }

                            strRecord.append(strFileBody3);

                            String strPrintOut =  strRecord.toString() + "\r\n";

                            // Same encoding rule as parent lines: the angle marks are replaced by
                            // d, m and s unless the encoding is GB18030, UTF-8 or UNICODE.
                            if (strEncoding.equals("GB18030") || strEncoding.equals("UTF-8") || strEncoding.equals("UNICODE"))
                            {
                            }
                            else
                            {
                                strPrintOut = strPrintOut.replace("°", "d");
                                strPrintOut = strPrintOut.replace("′", "m");
                                strPrintOut = strPrintOut.replace("″", "s");
                            }

                            fileWriter.write(strPrintOut, strEncoding);
                        }
                    }
                }
            }
        }

        // The finishing steps below run even after a cancel, because book must still be finished
        // before the temp file can be deleted.
        if (null != worksheet)
        {
            try
            {
                // Calls worksheet.c once for each row written, header included, and worksheet.e
                // once for each selected column.
                for (i = 0; i < nRecordIndex; ++i)
                {
                    worksheet.c(i, 360);
                }
                for (i = 0; i < listExportTemp.size(); ++i)
                {
                    worksheet.e(i, 20);
                }
            }
            catch (j.r.n_2 e)
            {
                e.printStackTrace();
            }

            // book.e() runs before book.c(). A failure in either is printed and swallowed, and the
            // copy below still runs.
            try
            {
                book.e();
                book.c();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // On cancel, the spreadsheet is deleted at its build path. For a restricted path, that
            // is the temp file, and strFileName is left as it was.
            if (cancelled)
            {
                try
                {
                    new File(strTempFileName).delete();
                }
                catch (Exception e)
                {
                }
            }
            else
            {
                // Copies from the temp directory back to the restricted destination, then reports
                // the change for strFileName.
                if (!strTempFileName.equals(strFileName))
                {
                    FileUtils.copyFile(strTempFileName, strFileName);
                }
                AppUtils.notifyFileChanged(strFileName);
            }
        }
        else
        {
            // The text writer is always closed before any delete, so on cancel the partly written
            // file is removed.
            fileWriter.close();
            if (cancelled)
            {
                try
                {
                    fileWriter.delete();
                }
                catch (Exception e)
                {
                }
            }
        }

        // True whenever the loop finished without cancellation, even if some points were skipped
        // or some rows failed to write.
        return !cancelled;
    }

    /**
     * Shared class-level reference. It is neither read nor set in exportPoints.
     */
    protected static ReportExporter instance;
    private boolean ready = false;
    /**
     * Read at the top of each point iteration and again after writing. Once true, the loop stops,
     * the output file is deleted, and exportPoints returns false.
     */
    private boolean cancelled = false;
}
