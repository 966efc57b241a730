/*
 * Builds a spreadsheet survey report for a list of point indices and writes it with the jxl
 * library as one sheet named Report. writeReport first loads every point record while reporting
 * the first 30 percent of progress. It then writes project info, the current coordinate system
 * parameters and a series of per-point tables, spreading the remaining 70 percent of progress over
 * those tables. A shared cancelled flag is polled throughout; on cancel or failure the output file
 * is deleted, otherwise it is copied out of a temp folder when needed and announced. Rover mode
 * adds the correction, solution, satellite, base, observation and undulation tables.
 */
package com.melvilor.project.format;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.FileUtils;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.coordconvert.CCoordinateConvert;
import com.melvilor.coordconvert.CRtcm31Convert;
import com.melvilor.coordconvert.DatumTransformType;
import com.melvilor.coordconvert.HorizontalTransformType;
import com.melvilor.coordconvert.ItrfType;
import com.melvilor.coordconvert.ProjectType;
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
import com.melvilor.coordconvert.tagRtcmCoordinateSystemParameter;
import com.melvilor.coordconvert.tagVerticalBalancingParameter;
import com.melvilor.coordconvert.tagVerticalTransformParameter;
import com.melvilor.nmeaparse.tagGnssRefStationItem;
import com.melvilor.project.ProjectManager2;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.setting.coordsystem.CoordSystemNames;
import com.melvilor.setting.coordsystem.RomaniaProjectionConverter;
import com.melvilor.software.settings.AdjustmentResult;
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.record.GnssSolution;
import com.melvilor.survey.record.PointRecord;
import app.event.progress.ProgressNotifier;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Extends SessionManager, which supplies the project data and the unit, latitude/longitude and
 * angle formats that writeReport uses for every value it writes.
 */
public class ReportExporter extends SessionManager {
	
	/**
	 * Class-wide static reference of this exporter type, shared by every caller of the class.
	 */
	protected static ReportExporter	instance;
	
    /**
     * Polled by writeReport between points. Once true, record loading returns false at once, each
     * table loop stops, and the partial report file is deleted before returning.
     */
    private boolean cancelled = false;
   
    /**
     * pointNameList holds indices passed to getProjectData().getPointRecord, strFullFileName is
     * the final destination, strReportTemplate is handed to the template object and bRover turns
     * on the GNSS tables. The return value tracks only cancellation; whether the write succeeded
     * shows only in whether the file is kept and announced.
     */
    private boolean writeReport(ArrayList<Long> pointNameList, String strFullFileName, String strReportTemplate, boolean bRover) {
        // finishedPoint counts records read so far; readedPoint holds the last percentage sent, so
        // the notifier is only called when the value changes.
        int finishedPoint = 0;
        int readedPoint = 0;
        
        ArrayList<PointRecord> pointRecords = new ArrayList<>();

        // With an empty list this loop never runs, so the division by pointNameList.size() below
        // is never reached, and the tables later come out with headers only.
        for (long nPointIndex : pointNameList) {
            if (cancelled) {
                return false;
            }

            finishedPoint++;

            // Maps loading onto 0..30 percent with integer arithmetic. For example, with 200
            // points, point 7 gives 30*7/200 = 1 and point 200 gives exactly 30.
            int newFinished = 30 * finishedPoint / pointNameList.size();
            // Notifies only when the integer percentage moves, so a long list causes at most 30
            // progress calls instead of one per point.
            if (readedPoint != newFinished) {
                ProgressNotifier.setProgress(newFinished);
            	readedPoint = newFinished;
            }

            // Records are kept in the same order as pointNameList, so every table below lists
            // points in the caller's order.
            PointRecord ptRecord = getProjectData().getPointRecord(nPointIndex);
            
            pointRecords.add(ptRecord);
        }
        
        // The unit and both angle formats are read once, so all sections of the report use the
        // same formats even if settings change during the export.
        UnitType	unitType = getUnitType();
    	AngleFormat	angleFormatLatLon = getLatLonFormat();
    	AngleFormat	angleFormatAngle = getAngleFormat();
        
        // These stay null if creating any style throws WriteException. The exception is only
        // logged, so later cells are built with whatever styles were set before the failure.
        WritableCellFormat titleCellStyle = null;
        WritableCellFormat categoryCellStyle = null;
       	WritableCellFormat contentCellStyle = null;

        try {
        	// Title style: the same font size as the category style, plus two extra format
        	// settings. It is used for section headings and merged header rows.
        	WritableFont fontTitle = new WritableFont(WritableFont.p, 10, WritableFont.r);
        	titleCellStyle = new WritableCellFormat(fontTitle);
        	titleCellStyle.W(j.p.a.e);
        	titleCellStyle.a0(j.p.e_2.o);

        	// Category style, used for sub-section labels and for the column header row of each
        	// table.
        	WritableFont fontRemark = new WritableFont(WritableFont.p, 10, WritableFont.r);
        	categoryCellStyle = new WritableCellFormat(fontRemark);
        	categoryCellStyle.W(j.p.a.e);

        	// Content style, built without the second font argument the other two fonts get. It is
        	// used for label cells and most data cells.
        	WritableFont fontContent = new WritableFont(WritableFont.p, 10);
        	contentCellStyle = new WritableCellFormat(fontContent);
        	contentCellStyle.W(j.p.a.d);


        } catch (WriteException e) {
            e.printStackTrace();
        }

        WritableWorkbook wb = null;
      
        // bResult becomes true only after the workbook has been written. strReportFile starts as
        // the destination but may be redirected to the temp folder.
        boolean bResult = false;
        String strReportFile = strFullFileName;
        
        // The do/while(false) wrapper runs its body exactly once.
        do
        {
        	// For a restricted destination the workbook is built in the project temp folder under
        	// the same file name, and copied to strFullFileName after a successful write.
        	if (FileUtils.isRestrictedPath(strFullFileName))
        	{
        		strReportFile = ProjectManager2.getInstance().getTempPath() + "/" + (new File(strFullFileName)).getName();
                File exportFile =new File(strReportFile);
                // A leftover temp file from an earlier export is removed first, so the new report
                // never starts from stale content.
                if( exportFile.exists())
                {
                	exportFile.delete();
                }
        	}
        	
        	try {
                j.m_2 templateBook = new j.m_2();

                templateBook.z(strReportTemplate);
                
                // The file is created if missing before Workbook.createWorkbook is given it, so
                // the workbook always targets an existing path.
                File reportFile =new File(strReportFile);
                if( !reportFile.exists())
                {
                	reportFile.createNewFile();
                }
                wb = Workbook.createWorkbook(reportFile);

                // All content goes on this single sheet at index 0, in columns 0 through 5.
                WritableSheet sheet = wb.createSheet("Report", 0);
                
                // nRowIndex is the only row cursor. Each section pre-increments it before writing,
                // so it always equals the last row used; the row-height loop at the end relies on
                // this.
                int nRowIndex = 0;
                
                // Info heading in row 0, merged across the label and value columns.
                sheet.addCell(new Label(0, nRowIndex, AppUtils.getString(R.string.label_info), titleCellStyle));
                sheet.mergeCells(0, nRowIndex, 1, nRowIndex);
            
                sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_project_name), contentCellStyle));
                // Value cells in this header block are written without a cell format, unlike their
                // labels.
                sheet.addCell(new Label(1, nRowIndex, ProjectManager2.getInstance().getProjectName()));
                
                sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_operator), contentCellStyle));
            	sheet.addCell(new Label(1, nRowIndex, ProjectManager2.getInstance().getOperator()));
            	
            	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_report_time), contentCellStyle));
            	// Timestamp of the export itself, formatted as year-month-day followed by a
            	// 24-hour time.
            	String	strOprator = StringUtils.formatDate("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime());
            	sheet.addCell(new Label(1, nRowIndex, strOprator));
                
            	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_angle_format), contentCellStyle));
            	sheet.addCell(new Label(1, nRowIndex, angleFormatAngle.getDisplayName()));
            	
            	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_latlon_format), contentCellStyle));
            	sheet.addCell(new Label(1, nRowIndex, angleFormatLatLon.getDisplayName()));
            	
            	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_system_unit), contentCellStyle));
            	sheet.addCell(new Label(1, nRowIndex, unitType.getDisplayName()));
            	
            	// 空一行
            	++nRowIndex;
            	
            	// 坐标系统参数                
                tagCoordinateSystemParameter coordSystemParam = CoordSystemManager.getInstance().getCurrentParameter();
                
                // The whole coordinate system block is skipped when no current parameter exists.
                // Inside it, the ellipsoid, projection, datum, horizontal, vertical and correction
                // parameters are used without null checks; only ITRF is tested.
                if( coordSystemParam != null ) {
                	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.title_coordinate_system_parameter), titleCellStyle));
                    sheet.mergeCells(0, nRowIndex, 1, nRowIndex);
                    
                    //	椭球参数          
                    sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.title_ellipsoid_param), categoryCellStyle));
                    
                    sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_coordinate_system_name), contentCellStyle));
                    sheet.addCell(new Label(1, nRowIndex, coordSystemParam.getName()));
                    
                    tagEllipsoidParameter ellipsoidParam = coordSystemParam.getEllipsoidParameter();
                    
                    sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_ellipsoid_name), contentCellStyle));
                    sheet.addCell(new Label(1, nRowIndex, ellipsoidParam.getName()));
                    
                    sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_ellipsoid_axis), contentCellStyle));
                    // The semi-major axis is a length, so it is converted to the display unit.
                    // Inverse flattening has no unit and is written as stored.
                    sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(ellipsoidParam.getSemiMajorAxis()), 5)));
                    
                    sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_ellipsoid_1_f), contentCellStyle));
                    sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(ellipsoidParam.getInverseFlattening(), 10)));
                    
                    //	平面投影参数
                    sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.title_project_param), categoryCellStyle));
                    
                    tagProjectParameter projectParam = coordSystemParam.getProjectParameter();
                    
                	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_projection_type), contentCellStyle));
                	sheet.addCell(new Label(1, nRowIndex, CoordSystemNames.getProjectTypeName(projectParam.getProjectionType())));
                	
                	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_projection_central_meridian), contentCellStyle));
                	// The central meridian goes through the longitude formatter and the reference
                	// latitude below through the latitude formatter, both using the
                	// latitude/longitude format rather than the angle format.
                	sheet.addCell(new Label(1, nRowIndex, angleFormatLatLon.format(projectParam.getCentralMeridian(), AngleFormat.TYPE_LONGITUDE)));
                	
                	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_projection_false_northing), contentCellStyle));
                	// False northing and easting are converted to the display unit. The projection
                	// scale below is unitless and written raw at precision 10.
                	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(projectParam.getFalseNorthing()))));
                	
                	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_projection_false_easting), contentCellStyle));
                	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(projectParam.getFalseEasting()))));
                	
                	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_projection_scale), contentCellStyle));
                	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(projectParam.getScale(), 10)));
                	
                	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_projection_projection_height), contentCellStyle));
                	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(projectParam.getProjectionHeight()), 6)));
                	
                	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_projection_reference_latitude), contentCellStyle));
                	sheet.addCell(new Label(1, nRowIndex, angleFormatLatLon.format(projectParam.getOriginLatitude(), AngleFormat.TYPE_LATITUDE)));

                    //	地心地固参数，如果存在
                    tagItrfParameter itrfParam = coordSystemParam.getItrfParameter();
                    // ITRF rows appear only when a parameter exists and its type is not
                    // TYPE_ITRF_NULL. Velocity rows are added only when velocities are enabled.
                    if( itrfParam != null && itrfParam.getItrfType() != ItrfType.TYPE_ITRF_NULL)
                    {
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.title_itrf_param), categoryCellStyle));
                    	
                    	String strITRF = CoordSystemNames.getItrfTypeName(itrfParam.getItrfType());
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_itrf_type), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, strITRF));
                    	
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_src_ellipsoid_itrf_eph), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(itrfParam.getEpoch())));
                    	
                    	if( itrfParam.isVelocityEnabled())
                    	{
                    		// The velocity labels are fixed text with mm in the header, and the
                    		// values are written without unit conversion, so they do not follow
                    		// the display length unit.
                    		sheet.addCell(new Label(0, ++nRowIndex, "Vx(mm)", contentCellStyle));
                        	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(itrfParam.getVx())));
                    		
                    		sheet.addCell(new Label(0, ++nRowIndex, "Vy(mm)", contentCellStyle));
                        	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(itrfParam.getVy())));
                    		
                    		sheet.addCell(new Label(0, ++nRowIndex, "Vz(mm)", contentCellStyle));
                        	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(itrfParam.getVz())));
                    	}
                    }

                    //	基准转换参数
                    tagDatumTransformParameter datumTransParam = coordSystemParam.getDatumTransformParameter();
                    // The datum block is left out entirely for TYPE_DATUM_NULL. Otherwise it
                    // writes the mode name followed by three shifts, three rotations and a scale.
                    if( datumTransParam.getDatumType() != DatumTransformType.TYPE_DATUM_NULL)
                    {
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.title_coord_system_datum_convert), categoryCellStyle));
                    	//	7参数模式
                    	String strDatumTransParameterMode = CoordSystemNames.getDatumTypeName(datumTransParam.getDatumType());
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_seven_parameter_mode), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, strDatumTransParameterMode));
                    	
                    	//	7参数
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_seven_parameter_dx), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(datumTransParam.getDx(), 6)));
                    	
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_seven_parameter_dy), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(datumTransParam.getDy(), 6)));
                    	
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_seven_parameter_dz), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(datumTransParam.getDz(), 6)));
                    	
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_seven_parameter_rx), contentCellStyle));
                    	// Rotations are multiplied by 3600 before formatting; a stored rotation of
                    	// 0.0005 appears as 1.8. The same factor is applied to all three axes.
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(datumTransParam.getRx() * 3600.0, 6)));
                    	
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_seven_parameter_ry), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(datumTransParam.getRy() * 3600.0, 6)));
                    	
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_seven_parameter_rz), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(datumTransParam.getRz() * 3600.0, 6)));
                    	
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_seven_parameter_k), contentCellStyle));
                    	// The datum scale is multiplied by 1E6, so a stored 2.5E-6 appears as 2.5.
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(datumTransParam.getScale() * 1E6, 10)));
                    }

                    //	水平转换参数
                    tagHorizontalTransformParameter horizontalTransParam = coordSystemParam.getHorizontalTransformParameter();
                    // The horizontal block is written only for a type other than
                    // TYPE_HORIZONTAL_NULL. North and east shifts use the display unit, rotation
                    // uses the angle format and scale is raw.
                    if( horizontalTransParam.getHorizontalType() != HorizontalTransformType.TYPE_HORIZONTAL_NULL)
                    {
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.title_coord_system_horizontal), categoryCellStyle));
                    	
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_horizontal_parameter_north), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(horizontalTransParam.getNorthOffset()), 6)));
                    	
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_horizontal_parameter_east), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(horizontalTransParam.getEastOffset()), 6)));
                    	
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_horizontal_parameter_ca), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, angleFormatAngle.format(horizontalTransParam.getRotationAngle())));
                    	
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_horizontal_parameter_k), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(horizontalTransParam.getScale(), 18)));
                    	
                    	// Only the TGO horizontal type has origin north and east rows; other
                    	// horizontal types stop after the scale.
                    	if( horizontalTransParam.getHorizontalType() == HorizontalTransformType.TYPE_HORIZONTAL_TGO)
                    	{
                    		sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_horizontal_parameter_org_north), contentCellStyle));
                        	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(horizontalTransParam.getOriginNorth()), 6)));

                        	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_horizontal_parameter_org_east), contentCellStyle));
                        	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(horizontalTransParam.getOriginEast()), 6)));
                    	}

                    }
                    
                    //	垂直高程转换参数
                    tagVerticalTransformParameter verticalTransparam = coordSystemParam.getVerticalTransformParameter();
                    
                    // The four height-fitting types share one table whose title is the vertical
                    // type name. How many coefficients are written depends on the type, handled
                    // below.
                    if( verticalTransparam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT 
                    	|| verticalTransparam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_PLANE
                    	|| verticalTransparam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_STRIP
                    	|| verticalTransparam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_SURFACE)
                    {
                    	sheet.addCell(new Label(0, ++nRowIndex, CoordSystemNames.getVerticalTypeName(verticalTransparam.getVerticalType()), categoryCellStyle));
                    	
                    	tagHeightFitParameter heightFitParam = verticalTransparam.getHeightFitParameter();
                    	
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_height_fitting_parameter_a0), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(heightFitParam.getA0()), 6)));
                        
                        // A fixed-height type writes only A0. Plane and strip add A1, A2, N0 and
                        // E0, and surface additionally adds A3 to A5.
                        if( verticalTransparam.getVerticalType() != VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT )
                        {	                        	
	                        sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_height_fitting_parameter_a1), contentCellStyle));
	                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(heightFitParam.getA1(), 10)));
	                    	
	                        sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_height_fitting_parameter_a2), contentCellStyle));
	                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(heightFitParam.getA2(), 10)));
	                    	
	                    	// Only the surface type has the higher-order terms A3 to A5, written
	                    	// at precision 15.
	                    	if( verticalTransparam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_SURFACE )
	                    	{
	                    		sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_height_fitting_parameter_a3), contentCellStyle));
		                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(heightFitParam.getA3(), 15)));
		                    	
		                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_height_fitting_parameter_a4), contentCellStyle));
		                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(heightFitParam.getA4(), 15)));
		                    	
		                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_height_fitting_parameter_a5), contentCellStyle));
		                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(heightFitParam.getA5(), 15)));
	                    	}
	                        	
	                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_height_fitting_parameter_n0), contentCellStyle));
	                    	// N0 and E0 are lengths and are converted to the display unit, while
	                    	// the coefficients A1 to A5 are written raw.
	                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(heightFitParam.getNorthOrigin()), 6)));
	                    	
	                       	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_height_fitting_parameter_e0), contentCellStyle));
	                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(heightFitParam.getEastOrigin()), 6)));
	                    
                        }
                    }
                    else if( verticalTransparam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_TGO )
                    {
                    	// The TGO vertical type writes balancing parameters instead of fitting
                    	// coefficients. It reuses the horizontal origin-north and origin-east
                    	// labels for its own origin.
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.title_vertical_param), categoryCellStyle));
                    	
                    	tagVerticalBalancingParameter	balancingParam = verticalTransparam.getBalancingParameter();
                    	
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_vertical_parameter_dh), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(balancingParam.getHeightOffset()), 6)));
                    	
                       	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_vertical_parameter_north_slope), contentCellStyle));
                    	// Slopes are multiplied by 1E6; a stored north slope of 0.000012 appears
                    	// as 12.
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(balancingParam.getNorthSlope() * 1E6, 6)));
                    	
                       	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_vertical_parameter_east_slope), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(balancingParam.getEastSlope() * 1E6, 6)));
                    	
                       	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_horizontal_parameter_org_north), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(balancingParam.getOriginNorth()), 6)));
                    	
                       	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_horizontal_parameter_org_east), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(balancingParam.getOriginEast()), 6)));
                    }
                    
                    //	高程异常文件
                    String strGeoidFileName = verticalTransparam.getGeoidFile();
                    // Keeps only the file name after the last slash. For example,
                    // "/sdcard/geo/g.ggf" becomes "g.ggf". A name whose only slash is at index 0,
                    // such as "/g.ggf", has lastIndexOf equal to 0 and is kept whole.
                    if( strGeoidFileName.lastIndexOf('/') > 0)
                    {
                    	strGeoidFileName = strGeoidFileName.substring(strGeoidFileName.lastIndexOf('/') + 1);
                    }
                    // When the projection source type equals 1 the geoid name is cleared, which
                    // removes the geoid section below.
                    if( coordSystemParam.getProjectParameter().getCoordinateType() == 1 )
                    {
                    	strGeoidFileName = "";
                    }
                    
                    // An empty name means no geoid rows are written at all.
                    if( strGeoidFileName.length() > 0)
                    {
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.title_geoid_file), categoryCellStyle));
                    	
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_file), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, strGeoidFileName));
                    }
                    
                    //	格网文件
                    String strGridFileName = horizontalTransParam.getGridFile();
                    // The grid file name follows the same rules as the geoid file: the directory
                    // is stripped only for a slash after index 0, and the name is cleared for
                    // source type 1.
                    if( strGridFileName.lastIndexOf('/') > 0)
                    {
                    	strGridFileName = strGridFileName.substring(strGridFileName.lastIndexOf('/') + 1);
                    }
                    
                    if( coordSystemParam.getProjectParameter().getCoordinateType() == 1 )
                    {
                    	strGridFileName = "";
                    }
                    
                    if( strGridFileName.length() > 0)
                    {
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.title_grid_file), categoryCellStyle));
                    	
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_file), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, strGridFileName));
                    }
                    
                    //	测图改正参数
                    tagCorrectParameter correctParam = coordSystemParam.getCorrectParameter();
                    // Correction rows appear only when the correction parameter is enabled. All
                    // three values are lengths and are converted to the display unit.
                    if( correctParam.isEnabled() )
                    {
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.title_correct_param), categoryCellStyle));
                    	
                    	//	改正北
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_correct_parameter_north), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(correctParam.getNorth()), 6)));
                    	
                    	//	改正东
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_correct_parameter_east), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(correctParam.getEast()), 6)));
                    	
                    	// 改正高
                    	sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_correct_parameter_height), contentCellStyle));
                    	sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(correctParam.getHeight()), 6)));
                    }
                }
                
                ////////////////////////////////////////////////////////////////////////////////////

                // 每个分组前空一行
                ++nRowIndex;
                // Geodetic coordinate table. The heading is merged over the four columns name,
                // latitude, longitude and altitude.
                sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_coord_type_org_geodetic), titleCellStyle));
                sheet.mergeCells(0, nRowIndex, 3, nRowIndex);
                
                ++nRowIndex;
                sheet.addCell(new Label(0, nRowIndex, AppUtils.getString(R.string.label_point_detail_name), categoryCellStyle));
                sheet.addCell(new Label(1, nRowIndex, AppUtils.getString(R.string.label_point_detail_latitude), categoryCellStyle));
                sheet.addCell(new Label(2, nRowIndex, AppUtils.getString(R.string.label_point_detail_longitude), categoryCellStyle));
                sheet.addCell(new Label(3, nRowIndex, AppUtils.getString(R.string.label_point_detail_altitude), categoryCellStyle));

                // Progress budget for the table phase: five steps per point, eleven in rover mode.
                // For example, 10 points give 50 steps, or 110 in rover mode. Each table loop
                // below adds one step per point it visits.
                int	nTotalProgress = pointRecords.size() * 5;
                if( bRover )
                {
                    nTotalProgress += pointRecords.size() * 6;
                }
                int	nCompletedProgress = 0;
                int oldProgress = 0;
                
                for(int i = 0; i< pointRecords.size(); ++i)
                {
                    if( cancelled )
                    {
                        break;
                    }
                    
                    nCompletedProgress++;
                    
                    // Maps steps onto 30..100 percent. With 50 total steps, step 1 gives
                    // 1*70/50+30 = 31 and step 25 gives 35+30 = 65. The notifier is only called
                    // when that integer changes.
                    if( oldProgress != (nCompletedProgress * 70 / nTotalProgress + 30) )
                    {
                        oldProgress = nCompletedProgress * 70 / nTotalProgress + 30;
                        ProgressNotifier.setProgress(oldProgress);
                    }
                    
                    PointRecord ptSurveyData = pointRecords.get(i);
                    
                    // A point with no measure, stakeout, input or calculate data gets no geodetic
                    // row. The local table below uses the inverted form of the same test, so both
                    // tables list the same points.
                    if( null == ptSurveyData.measureData
                        && null == ptSurveyData.stakeoutData
                        && null == ptSurveyData.inputData
                        && null == ptSurveyData.calculateData )
                    {
                        continue;
                    }
                    
                    tagBLHCoord blhCoord = ptSurveyData.getBlhCoord(); 

                    ++nRowIndex;
                    sheet.addCell(new Label(0, nRowIndex, ptSurveyData.name, contentCellStyle));
                    // Latitude and longitude use the latitude/longitude format with the matching
                    // hemisphere kind. The height below is converted to the display unit at
                    // precision 4.
                    sheet.addCell(new Label(1, nRowIndex, angleFormatLatLon.format(blhCoord.getLatitude(),  AngleFormat.TYPE_LATITUDE), contentCellStyle));
                    sheet.addCell(new Label(2, nRowIndex, angleFormatLatLon.format(blhCoord.getLongitude(),  AngleFormat.TYPE_LONGITUDE), contentCellStyle));
                    sheet.addCell(new Label(3, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(blhCoord.getHeight()), 4), contentCellStyle));
                }

                ////////////////////////////////////////////////////////////////////////////////

                ++nRowIndex;
                sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_coord_type_local), titleCellStyle));
                sheet.mergeCells(0, nRowIndex, 3, nRowIndex);
                
                ++nRowIndex;
                sheet.addCell(new Label(0, nRowIndex, AppUtils.getString(R.string.label_point_detail_name), categoryCellStyle));
                sheet.addCell(new Label(1, nRowIndex, AppUtils.getString(R.string.label_point_detail_north), categoryCellStyle));
                sheet.addCell(new Label(2, nRowIndex, AppUtils.getString(R.string.label_point_detail_east), categoryCellStyle));
                sheet.addCell(new Label(3, nRowIndex, AppUtils.getString(R.string.label_point_detail_elevation), categoryCellStyle));
                
                for(int i = 0; i< pointRecords.size(); ++i)
                {
                    if( cancelled )
                    {
                        break;
                    }
                    
                    nCompletedProgress++;
                    
                    if( oldProgress != (nCompletedProgress * 70 / nTotalProgress + 30) )
                    {
                        oldProgress = nCompletedProgress * 70 / nTotalProgress + 30;
                        ProgressNotifier.setProgress(oldProgress);
                    }
                    
                    PointRecord ptSurveyData = pointRecords.get(i);
                    
                    // This is the logical complement of the skip test in the geodetic loop,
                    // written as an if block instead of a continue.
                    if( ptSurveyData.measureData != null
                        || ptSurveyData.inputData != null
                        || ptSurveyData.stakeoutData != null
                        || ptSurveyData.calculateData != null )
                    {
                    	tagNEhCoord nehCoord = ptSurveyData.getNehCoord();

                        ++nRowIndex;
                        sheet.addCell(new Label(0, nRowIndex, ptSurveyData.name, contentCellStyle));
                        // Northing, easting and height are each converted to the display unit and
                        // formatted at precision 4 with the same fixed formatter.
                        sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(nehCoord.getNorth()), 4, false), contentCellStyle));
                        sheet.addCell(new Label(2, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(nehCoord.getEast()), 4, false), contentCellStyle));
                        sheet.addCell(new Label(3, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(nehCoord.getHeight()), 4, false), contentCellStyle));
                    }
                }
                
                ////////////////////////////////////////////////////////////////////////////////

                ++nRowIndex;
                // Baseline table: Cartesian differences between each point and its base station,
                // in the columns dX, dY and dZ.
                sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_baseline_component), titleCellStyle));
                sheet.mergeCells(0, nRowIndex, 3, nRowIndex);
                
                ++nRowIndex;
                sheet.addCell(new Label(0, nRowIndex, AppUtils.getString(R.string.label_point_detail_name), categoryCellStyle));
                sheet.addCell(new Label(1, nRowIndex, "dX", categoryCellStyle));
                sheet.addCell(new Label(2, nRowIndex, "dY", categoryCellStyle));
                sheet.addCell(new Label(3, nRowIndex, "dZ", categoryCellStyle));
            
                for(int i = 0; i< pointRecords.size(); ++i)
                {
                    if( cancelled )
                    {
                        break;
                    }
                    
                    nCompletedProgress++;
                    
                    if( oldProgress != (nCompletedProgress * 70 / nTotalProgress + 30) )
                    {
                        oldProgress = nCompletedProgress * 70 / nTotalProgress + 30;
                        ProgressNotifier.setProgress(oldProgress);
                    }
                    
                    PointRecord ptSurveyData = pointRecords.get(i);
                
                    // Points without a GNSS solution, or whose solution has no base station, are
                    // skipped and get no row.
                    GnssSolution gnssSolution = ptSurveyData.getGnssSolution();
                    if( null == gnssSolution )
                    {
                        continue;
                    }
                    
                    tagBLHCoord blhCoord = ptSurveyData.getBlhCoord(); 
                    
                    tagGnssRefStationItem  baseStation = gnssSolution.getBaseStation();
                    if( null == baseStation )
                    {
                        continue;
                    }
                    
                    ++nRowIndex;
                    sheet.addCell(new Label(0, nRowIndex, ptSurveyData.name, contentCellStyle));
                    
                    // One-element arrays act as output parameters; blhToXyz writes each Cartesian
                    // component into index 0.
                    double[] dbX = new double[1];
                    double[] dbY = new double[1];
                    double[] dbZ = new double[1];
                    
                    double[] dbRefX = new double[1];
                    double[] dbRefY = new double[1];
                    double[] dbRefZ = new double[1];
                    
                    // The point and its base are both converted to XYZ, and each component is
                    // point minus base. For example, point X 100.5 and base X 90.0 give dX 10.5
                    // before unit conversion.
                    NumberParser.blhToXyz(blhCoord.getLatitude(), blhCoord.getLongitude(), blhCoord.getHeight(), dbX, dbY, dbZ);
                    NumberParser.blhToXyz(baseStation.getLatitude(), baseStation.getLongitude(), baseStation.getAltitude(), dbRefX, dbRefY, dbRefZ);
                    
                    sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(dbX[0] - dbRefX[0]), 4), contentCellStyle));
                    sheet.addCell(new Label(2, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(dbY[0] - dbRefY[0]), 4), contentCellStyle));
                    sheet.addCell(new Label(3, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(dbZ[0] - dbRefZ[0]), 4), contentCellStyle));

                }
                
                ////////////////////////////////////////////////////////////////////////////////

                ++nRowIndex;
                // The precision heading is always written, but the tables beneath it exist only in
                // rover mode. In non-rover mode the heading stands alone before the scale-factor
                // table.
                sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_coordinate_precision), titleCellStyle));
                sheet.mergeCells(0, nRowIndex, 3, nRowIndex);
                
                if( bRover )
                {
                    ++nRowIndex;
                    // Base correction table, filled from each solution's adjustment result.
                    sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_base_correction), titleCellStyle));
                    sheet.mergeCells(0, nRowIndex, 3, nRowIndex);
                    
                    ++nRowIndex;
                    sheet.addCell(new Label(0, nRowIndex, AppUtils.getString(R.string.label_point_detail_name), categoryCellStyle));
                    sheet.addCell(new Label(1, nRowIndex, AppUtils.getString(R.string.label_point_detail_correction_lat), categoryCellStyle));
                    sheet.addCell(new Label(2, nRowIndex, AppUtils.getString(R.string.label_point_detail_correction_lon), categoryCellStyle));
                    sheet.addCell(new Label(3, nRowIndex, AppUtils.getString(R.string.label_point_detail_correction_alt), categoryCellStyle));
                    
                    for(int i = 0; i< pointRecords.size(); ++i)
                    {
                        if( cancelled )
                        {
                            break;
                        }
                        
                        nCompletedProgress++;
                        
                        if( oldProgress != (nCompletedProgress * 70 / nTotalProgress + 30) )
                        {
                            oldProgress = nCompletedProgress * 70 / nTotalProgress + 30;
                            ProgressNotifier.setProgress(oldProgress);
                        }
                        
                        PointRecord ptSurveyData = pointRecords.get(i);
                    
                        GnssSolution gnssSolution = ptSurveyData.getGnssSolution();
                        if( null == gnssSolution )
                        {
                            continue;
                        }
                        
                        // Points with no adjustment result are skipped. Otherwise its correction
                        // north, east and height are converted to the display unit.
                        AdjustmentResult correctInfo = gnssSolution.getAdjustmentResult();
                        if( null == correctInfo )
                        {
                            continue;
                        }
                        
                        tagNEhCoord  nehCoord = correctInfo.getCorrection();
                        ++nRowIndex;
                        sheet.addCell(new Label(0, nRowIndex, ptSurveyData.name, contentCellStyle));
                        sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(nehCoord.getNorth())), contentCellStyle));
                        sheet.addCell(new Label(2, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(nehCoord.getEast())), contentCellStyle));
                        sheet.addCell(new Label(3, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(nehCoord.getHeight())), contentCellStyle));
                        
                    }
                
                    ////////////////////////////////////////////////////////////////////////////////

                    ++nRowIndex;
                    // The heading is merged across six columns to match the six-column header row
                    // that follows.
                    sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_solution_content), titleCellStyle));
                    sheet.mergeCells(0, nRowIndex, 5, nRowIndex);
     
                    ++nRowIndex;
                    sheet.addCell(new Label(0, nRowIndex, AppUtils.getString(R.string.label_point_detail_name), categoryCellStyle));
                    sheet.addCell(new Label(1, nRowIndex, AppUtils.getString(R.string.label_point_detail_hrms), categoryCellStyle));
                    sheet.addCell(new Label(2, nRowIndex, AppUtils.getString(R.string.label_point_detail_vrms), categoryCellStyle));
                    sheet.addCell(new Label(3, nRowIndex, AppUtils.getString(R.string.label_point_detail_solution_state), categoryCellStyle));
                    sheet.addCell(new Label(4, nRowIndex, AppUtils.getString(R.string.label_point_detail_storage_mode), categoryCellStyle));
                    sheet.addCell(new Label(5, nRowIndex, AppUtils.getString(R.string.label_point_detail_diff_delay), categoryCellStyle));
                    
                    for(int i = 0; i< pointRecords.size(); ++i)
                    {                                        
                        if( cancelled )
                        {
                            break;
                        }
                        
                        nCompletedProgress++;
                        
                        if( oldProgress != (nCompletedProgress * 70 / nTotalProgress + 30) )
                        {
                            oldProgress = nCompletedProgress * 70 / nTotalProgress + 30;
                            ProgressNotifier.setProgress(oldProgress);
                        }
                        
                        PointRecord ptSurveyData = pointRecords.get(i);
                        
                        // The GNSS solution is held in a GnssObservation variable, so GnssSolution
                        // is this type or a subtype of it. Points without one are skipped.
                        GnssObservation gnssObservation = ptSurveyData.getGnssSolution();
                        if( null == gnssObservation )
                        {
                            continue;
                        }
                        
                        ++nRowIndex;
                        sheet.addCell(new Label(0, nRowIndex, ptSurveyData.name, contentCellStyle));
                        sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(gnssObservation.getHrms()), contentCellStyle));
                        sheet.addCell(new Label(2, nRowIndex, StringUtils.formatDouble(gnssObservation.getVrms()), contentCellStyle));
                        sheet.addCell(new Label(3, nRowIndex, gnssObservation.getSolutionStateName(), contentCellStyle));
                        sheet.addCell(new Label(4, nRowIndex, ptSurveyData.getStorageMode().getName(), contentCellStyle));
                        // Differential age is rounded up before formatting, so 1.2 is written as
                        // 2.
                        sheet.addCell(new Label(5, nRowIndex, StringUtils.formatDouble(Math.ceil(gnssObservation.getAgeOfDiff()), true), contentCellStyle));
                    }
                    
                    ////////////////////////////////////////////////////////////////////////////////

                    ++nRowIndex;
                    sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_satellite_information), titleCellStyle));
                    sheet.mergeCells(0, nRowIndex, 3, nRowIndex);
                    
                    ++nRowIndex;
                    sheet.addCell(new Label(0, nRowIndex, AppUtils.getString(R.string.label_point_detail_name), categoryCellStyle));
                    sheet.addCell(new Label(1, nRowIndex, AppUtils.getString(R.string.label_point_detail_solution_sate_num), categoryCellStyle));
                    sheet.addCell(new Label(2, nRowIndex, AppUtils.getString(R.string.label_point_detail_tracked_sate_num), categoryCellStyle));
                    sheet.addCell(new Label(3, nRowIndex, AppUtils.getString(R.string.label_point_detail_pdop), categoryCellStyle));
                    
                    for(int i = 0; i< pointRecords.size(); ++i)
                    {                   
                        if( cancelled )
                        {
                            break;
                        }
                        
                        nCompletedProgress++;
                        
                        if( oldProgress != (nCompletedProgress * 70 / nTotalProgress + 30) )
                        {
                            oldProgress = nCompletedProgress * 70 / nTotalProgress + 30;
                            ProgressNotifier.setProgress(oldProgress);
                        }
                        
                        PointRecord ptSurveyData = pointRecords.get(i);
                        
                        GnssObservation gnssObservation = ptSurveyData.getGnssSolution();
                        if( null == gnssObservation )
                        {
                            continue;
                        }
                        
                        ++nRowIndex;
                        sheet.addCell(new Label(0, nRowIndex, ptSurveyData.name, contentCellStyle));
                        // Satellites used in the solution and satellites tracked are written as
                        // counts; PDOP is written as a number without unit conversion.
                        sheet.addCell(new Label(1, nRowIndex, StringUtils.valueOf(gnssObservation.getUsedSatelliteCount()), contentCellStyle));
                        sheet.addCell(new Label(2, nRowIndex, StringUtils.valueOf(gnssObservation.getTrackedSatelliteCount()), contentCellStyle));
                        sheet.addCell(new Label(3, nRowIndex, StringUtils.formatDouble(gnssObservation.getPdop()), contentCellStyle));
                    }
                    
                    ////////////////////////////////////////////////////////////////////////////////

                    ++nRowIndex;
                    // Base information table: one row per point that has a base. The base's own
                    // position comes first, followed by the point name and its distance to the
                    // base.
                    sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.string_base_information), titleCellStyle));
                    sheet.mergeCells(0, nRowIndex, 4, nRowIndex);
                    
                    ++nRowIndex;
                    sheet.addCell(new Label(0, nRowIndex, AppUtils.getString(R.string.string_base_id_show), categoryCellStyle));
                    sheet.addCell(new Label(1, nRowIndex, AppUtils.getString(R.string.label_point_detail_latitude), categoryCellStyle));
                    sheet.addCell(new Label(2, nRowIndex, AppUtils.getString(R.string.label_point_detail_longitude), categoryCellStyle));
                    sheet.addCell(new Label(3, nRowIndex, AppUtils.getString(R.string.label_point_detail_altitude), categoryCellStyle));
                    sheet.addCell(new Label(4, nRowIndex, AppUtils.getString(R.string.label_point_detail_name), categoryCellStyle));
                    sheet.addCell(new Label(5, nRowIndex, AppUtils.getString(R.string.string_display_bar_distance_to_base), categoryCellStyle));
                    
                    for(int i = 0; i< pointRecords.size(); ++i)
                    {                    
                        if( cancelled )
                        {
                            break;
                        }
                        
                        nCompletedProgress++;
                        
                        if( oldProgress != (nCompletedProgress * 70 / nTotalProgress + 30) )
                        {
                            oldProgress = nCompletedProgress * 70 / nTotalProgress + 30;
                            ProgressNotifier.setProgress(oldProgress);
                        }
                        
                        PointRecord ptSurveyData = pointRecords.get(i);
                    
                        GnssSolution gnssSolution = ptSurveyData.getGnssSolution();
                        if( null == gnssSolution )
                        {
                            continue;
                        }
                        
                        tagGnssRefStationItem  baseStation = gnssSolution.getBaseStation();
                        if( null == baseStation )
                        {
                            continue;
                        }
                        
                        ++nRowIndex;
                        // The base ID cell is written without a cell format, unlike the other
                        // cells in the row.
                        sheet.addCell(new Label(0, nRowIndex, baseStation.getBaseId()));
                        sheet.addCell(new Label(1, nRowIndex, angleFormatLatLon.format(baseStation.getLatitude(), AngleFormat.TYPE_LATITUDE), contentCellStyle));
                        sheet.addCell(new Label(2, nRowIndex, angleFormatLatLon.format(baseStation.getLongitude(), AngleFormat.TYPE_LONGITUDE), contentCellStyle));
                        sheet.addCell(new Label(3, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(baseStation.getAltitude()), 4), contentCellStyle));
                        sheet.addCell(new Label(4, nRowIndex, ptSurveyData.name, contentCellStyle));
                        // Distance to the base comes from the solution itself rather than from the
                        // XYZ conversion used in the baseline table, and is converted to the
                        // display unit.
                        sheet.addCell(new Label(5, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(gnssSolution.getBaseDistance()), 4), contentCellStyle));
                    }
                    
                    ////////////////////////////////////////////////////////////////////////////////

                    ++nRowIndex;
                    sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_survey_point_information), titleCellStyle));
                    sheet.mergeCells(0, nRowIndex, 4, nRowIndex);
                    
                    ++nRowIndex;
                    sheet.addCell(new Label(0, nRowIndex, AppUtils.getString(R.string.label_point_detail_name), categoryCellStyle));
                    sheet.addCell(new Label(1, nRowIndex, AppUtils.getString(R.string.label_point_detail_localTime), categoryCellStyle));
                    sheet.addCell(new Label(2, nRowIndex, AppUtils.getString(R.string.label_point_detail_measuring_type), categoryCellStyle));
                    sheet.addCell(new Label(3, nRowIndex, AppUtils.getString(R.string.label_point_detail_measuring_height), categoryCellStyle));
                    sheet.addCell(new Label(4, nRowIndex, AppUtils.getString(R.string.label_point_detail_antenna_phase_center), categoryCellStyle));
                    
                    for(int i = 0; i< pointRecords.size(); ++i){                    
                        if( cancelled ){
                            break;
                        }
                        
                        nCompletedProgress++;
                        
                        if( oldProgress != (nCompletedProgress * 70 / nTotalProgress + 30)){
                            oldProgress = nCompletedProgress * 70 / nTotalProgress + 30;
                            ProgressNotifier.setProgress(oldProgress);
                        }
                        
                        PointRecord ptSurveyData = pointRecords.get(i);
                    
                        GnssObservation gnssObservation  = ptSurveyData.getGnssSolution();
                        if( null == gnssObservation ){
                            continue;
                        }
                        
                        ++nRowIndex;
                        sheet.addCell(new Label(0, nRowIndex, ptSurveyData.name, contentCellStyle));
                        // Local time is written through its toString form, so its text follows
                        // that type rather than the date pattern used in the header.
                        sheet.addCell(new Label(1, nRowIndex, gnssObservation.getLocalTime().toString(), contentCellStyle));
                        sheet.addCell(new Label(2, nRowIndex,  (gnssObservation.getMeasureType()).getName(), contentCellStyle));
                        // Antenna height and phase-center height are both lengths converted to the
                        // display unit.
                        sheet.addCell(new Label(3, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(gnssObservation.getAntennaHeight())), contentCellStyle));
                        sheet.addCell(new Label(4, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(gnssObservation.getPhaseHeight())), contentCellStyle));
                    }
                }
                
                ////////////////////////////////////////////////////////////////////////////////

                ++nRowIndex;
                // The scale-factor table is written in both modes, one row per point that has a
                // GNSS solution.
                sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_scale_correction_factor), titleCellStyle));
                sheet.mergeCells(0, nRowIndex, 1, nRowIndex);
                
                ++nRowIndex;
                sheet.addCell(new Label(0, nRowIndex, AppUtils.getString(R.string.label_point_detail_name), categoryCellStyle));
                sheet.addCell(new Label(1, nRowIndex, AppUtils.getString(R.string.label_point_detail_scale_factor), categoryCellStyle));
                
                // Each converter is created once, on first need, and then reused. setParameter is
                // called for every point because each point carries its own coordinate parameters.
                CRtcm31Convert rtcm31Convert = null;
                CCoordinateConvert coordConvert = null;
                RomaniaProjectionConverter	romaniaProjection = null;
                
                for(int i = 0; i< pointRecords.size(); ++i)
                {                    
                    if( cancelled )
                    {
                        break;
                    }
                    
                    nCompletedProgress++;
                    
                    if( oldProgress != (nCompletedProgress * 70 / nTotalProgress + 30) )
                    {
                        oldProgress = nCompletedProgress * 70 / nTotalProgress + 30;
                        ProgressNotifier.setProgress(oldProgress);
                    }
                    
                    PointRecord ptSurveyData = pointRecords.get(i);
                
                    GnssObservation gnssObservation  = ptSurveyData.getGnssSolution();
                    if( null == gnssObservation )
                    {
                        continue;
                    }
                    
                    ++nRowIndex;
                    sheet.addCell(new Label(0, nRowIndex, ptSurveyData.name, contentCellStyle));
                    
                    tagBLHCoord blhCoord = ptSurveyData.getBlhCoord();
                                     
                    // An RTCM coordinate parameter on the observation takes precedence. Otherwise
                    // the observation's own coordinate system is used, and a point with neither
                    // gets a name-only row.
                    tagRtcmCoordinateSystemParameter		rtcmParam = gnssObservation.getRtcmParameter();
                    if( rtcmParam != null )
                    {
                    	if( null == rtcm31Convert )
                    	{
                    		rtcm31Convert = new CRtcm31Convert();
                    	}
                    	
                    	rtcm31Convert.setParameter(rtcmParam);
                    	
                    	double dbScale = rtcm31Convert.getScaleFactor(blhCoord.getLatitude(), blhCoord.getLongitude(), blhCoord.getHeight());
                    	
    	                sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(dbScale, 10), contentCellStyle));
                    }
                    else
                    {
                    	tagCoordinateSystemParameter csParam = gnssObservation.getCoordinateSystemParameter();
                    	if( csParam != null )
                    	{
                    		ProjectType nProjectType = csParam.getProjectParameter().getProjectionType();
                    		// The two Romania projection types use their dedicated converter, set
                    		// with the projection's auxiliary parameter and the vertical geoid
                    		// file. All other projection types use the general converter.
                    		if( nProjectType == ProjectType.ProjectType_Romania_70 || nProjectType == ProjectType.ProjectType_Romania_30)
                    		{
                				if ( null == romaniaProjection) {
                					romaniaProjection = new RomaniaProjectionConverter();
                				}

                				romaniaProjection.setParameter(nProjectType, csParam.getProjectParameter().getAuxiliaryParameter(), csParam.getVerticalTransformParameter().getGeoidFile());

    	                    	double dbScale = romaniaProjection.getScaleFactor(blhCoord.getLatitude(), blhCoord.getLongitude(), blhCoord.getHeight());

    	    	                sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(dbScale, 10), contentCellStyle));
                			}
                    		else
                    		{
	                    		if( null == coordConvert )
	                    		{
	                    			coordConvert = new CCoordinateConvert();
	                    		}
	                    		
	                    		coordConvert.setParameter(csParam);
	                    		
	                        	// Every branch passes the point's latitude, longitude and height
	                        	// and writes the result at precision 10 in column 1.
	                        	double dbScale = coordConvert.getScaleFactor(blhCoord.getLatitude(), blhCoord.getLongitude(), blhCoord.getHeight());
	                        	
	        	                sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(dbScale, 10), contentCellStyle));
                    		}
                    	}
                    }
                }
                
                // The undulation table exists only in rover mode, and only if at least one point
                // has an undulation value.
                if( bRover )
                {
                    ////////////////////////////////////////////////////////////////////////////////

                    boolean  bExistEarthUndulation = false;
                    // This pre-scan stops at the first point whose solution has an undulation. It
                    // neither advances progress nor checks cancellation, because it writes
                    // nothing.
                    for(int i = 0; i<pointRecords.size(); ++i)
                    {
                        PointRecord ptSurveyData = pointRecords.get(i);
                        
                        GnssSolution  gnssSolution = ptSurveyData.getGnssSolution();
                        if( null == gnssSolution )
                        {
                            continue;
                        }
                        
                        if( null == gnssSolution.getEarthUndulation() ) 
                        {
                            continue;
                        }
                        
                        bExistEarthUndulation = true;
                        break;
                    }

                    if( bExistEarthUndulation )
                    {
                        ++nRowIndex;
                        sheet.addCell(new Label(0, ++nRowIndex, AppUtils.getString(R.string.label_earth_undulation), titleCellStyle));
                        sheet.mergeCells(0, nRowIndex, 1, nRowIndex);
                        
                        ++nRowIndex;
                        sheet.addCell(new Label(0, nRowIndex, AppUtils.getString(R.string.label_point_detail_name), categoryCellStyle));
                        sheet.addCell(new Label(1, nRowIndex, AppUtils.getString(R.string.label_earth_undulation), categoryCellStyle));
                        
                        // This loop repeats the null checks of the pre-scan, so only points that
                        // have an undulation get a row.
                        for(int i = 0; i< pointRecords.size(); ++i)
                        {                           
                            if( cancelled )
                            {
                                break;
                            }
                            
                            nCompletedProgress++;
                            
                            if( oldProgress != (nCompletedProgress * 70 / nTotalProgress + 30) )
                            {
                                oldProgress = nCompletedProgress * 70 / nTotalProgress + 30;
                                ProgressNotifier.setProgress(oldProgress);
                            }
                            
                            PointRecord ptSurveyData = pointRecords.get(i);

                            GnssSolution gnssSolution = ptSurveyData.getGnssSolution();
                            if( null == gnssSolution )
                            {
                                continue;
                            }
                            
                            tagBLHCoord earthUndulation = gnssSolution.getEarthUndulation();
                            if( null == earthUndulation )
                            {
                                continue;
                            }
                            
                            ++nRowIndex;
                            sheet.addCell(new Label(0, nRowIndex, ptSurveyData.name, contentCellStyle));
                            // Only the height of the undulation coordinate is written, formatted
                            // without conversion to the display unit.
                            sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(earthUndulation.getHeight()), contentCellStyle));
                        }
                    }
                }
                
                // Every row from 0 to the final cursor gets the same height. This includes blank
                // spacer rows, but no row beyond the last one written.
                for(int i = 0; i<= nRowIndex; ++i)
                {
                    sheet.setRowView(i, 360);
                }
                int nWidth = 15;
                // Rover mode has six used columns and narrower widths; the default mode sizes only
                // columns 0 to 3.
                if( bRover )
                {
                	nWidth = 12;
                	sheet.setColumnView(0, nWidth);
                    
	                sheet.setColumnView(1, 20);
	                sheet.setColumnView(2, 18);
	                sheet.setColumnView(3, 12);
	                sheet.setColumnView(4, 10);
	                sheet.setColumnView(5, 10);
                }
                else
                {
	                sheet.setColumnView(0, nWidth);
	                sheet.setColumnView(1, 25);
	                sheet.setColumnView(2, 20);
	                sheet.setColumnView(3, 15);
                }
           
                //写入工作簿  
                wb.write();
                
                // Reached only if every cell, merge and the final write succeeded; any exception
                // above leaves bResult false.
                bResult = true;
                
			} catch (Exception e) {
	            // Any failure while building or writing is only logged. Cleanup after the loop
	            // then deletes the file.
	            e.printStackTrace();
	            bResult = false;
			}finally{
				// The workbook is closed on both the success and the failure path. An error during
				// close is logged and does not change bResult.
				if( wb != null ){
					try {
						wb.close();
					} catch (Exception e) {
			            e.printStackTrace();
					}
				}
			}
        }while(false);

        // A cancelled export is deleted as well as a failed one, even if the workbook was written
        // completely.
        if( cancelled || !bResult )
        {
        	try {
        		// Errors while deleting are ignored, so cleanup never stops the method from
        		// returning.
        		new File(strReportFile).delete();
			} catch (Exception e) {

			}
        }
        else
        {
        	// The paths differ only when the restricted-path branch redirected output to the temp
        	// folder; the finished file is then copied to the requested destination.
        	if( !strReportFile.equals(strFullFileName) )
        	{
        		FileUtils.copyFile(strReportFile, strFullFileName);
        	}
        	
        	// The notification always uses the requested destination, never the temp path.
        	AppUtils.notifyFileChanged(strFullFileName);
        }
        

        // This returns true whenever the export was not cancelled, including when the write failed
        // and the file was deleted.
        return !cancelled;
    }
   
}
