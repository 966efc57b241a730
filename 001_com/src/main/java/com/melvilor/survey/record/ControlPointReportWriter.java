/*
 * Records GNSS solutions for a control point: each updateRecording call passes the latest solution
 * through a chain of gates (recording state, record count, duplicate time, fixed solution type,
 * delay after fixing, precision check, record interval) and stores it only if all pass. The
 * tolerance, precision, code and sample getters return the values in settings when it is set, else
 * fall back to recordCondition or the base class. selectNearestPoints then reduces the stored
 * samples to the four closest to their own horizontal centre.
 */
package com.melvilor.survey.record;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;
import com.melvilor.base.StringUtils;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.setting.coordsystem.CoordSystemType;
import com.melvilor.survey.PointRecordMode;
import com.melvilor.survey.RecordState;
import com.melvilor.survey.SurveyEventManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.NumberParser;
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
import com.melvilor.coordconvert.tagProjectParameter;
import com.melvilor.coordconvert.tagVerticalBalancingParameter;
import com.melvilor.coordconvert.tagVerticalTransformParameter;
import com.melvilor.nmeaparse.tagGnssRefStationItem;
import com.melvilor.project.ProjectManager2;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.setting.coordsystem.CoordSystemNames;
import com.melvilor.software.settings.AdjustmentResult;
import core.gnss.device.data.AntennaInfo;
import gnss.device.antenna.model.AntennaInformation;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import com.melvilor.base.FileUtils;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.software.settings.BaseStoreCondition;
import com.melvilor.software.settings.SurveyRecordController;
import com.melvilor.software.settings.SystemConfig;
import framework.gnss.antenna.model.CoordinateInputConfig;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ControlPointReportWriter extends BaseRecord{ 
	
	/**
	 * When non-null, its fields take priority over recordCondition and the base class in every
	 * getter below.
	 */
	private RecordSettings settings = null;	
	
	int groupIndex = 0;
	int pointIndex = 0;
	
	int fixWaitSeconds = 0;
	int intervalSeconds = 0;
	/**
	 * Reset on every non-fixed epoch, so the fix delay counts from the last loss of fix; while it
	 * is still 0 the elapsed time is huge and the delay passes at once.
	 */
	long fixWaitStartMillis = 0;
	/**
	 * Starts at 0, so the first interval check always passes.
	 */
	long lastRecordMillis = 0;		// 最后记录的时间millis
	
	public ControlPointReportWriter()
	{
		recordCondition = getRecordCondition();
	}
	
	@Override
	protected boolean validateRecord(GnssSolution solution)
	{
		String validationError = getValidationError(solution);
		if (validationError != null)
		{
			if (callback != null)
			{
				callback.showPrompt(solution != null, validationError);
			}
			return false;
		}

		return true;
	}

	@Override
	public CoordSystemType getCoordSystem()
	{
		if (settings != null)
		{
			return settings.coordSystem;
		}
		
		return super.getCoordSystem();
	}

	@Override
	public int getPrecision()
	{
		if (settings != null)
		{
			return settings.precision;
		}
		
		return super.getPrecision();
	}

	@Override
	public double getHeightTolerance()
	{
		if (settings != null)
		{
			return settings.heightTolerance;
		}
		
		return recordCondition.heightTolerance;
	}

	@Override
	public double getPlanarTolerance()
	{
		if (settings != null)
		{
			return settings.planarTolerance;
		}
		
		return recordCondition.planarTolerance;
	}

	@Override
	public String getCodeName()
	{
		if (settings != null)
		{
			return settings.codeName;
		}
		
		return super.getCodeName();
	}

	@Override
	public int getSampleCount()
	{
		if (settings != null)
		{
			return settings.sampleCount;			
		}
		
		return recordCondition.sampleCount;
	}

	@Override
	public int getMinSatellites()
	{
		if (settings != null)
		{
			return settings.minSatellites;
		}
		
		return recordCondition.minSatellites;
	}
	
	@Override
	public ArrayList<GnssSolution>  selectNearestPoints()
	{
		ArrayList<GnssSolution>  pointList = new ArrayList<GnssSolution>();
		
		// 选取重叠的采集点
		ArrayList<GnssSolution> validRecordList = new ArrayList<GnssSolution>();		
		tagNEhCoord refenrenceCoord = getReferenceCoord();
		
		for (int i = 0; i < records.size(); i++)
		{
			tagNEhCoord coord = records.get(i).getLocalCoord();
			
			double dHDistance = Math.sqrt(Math.pow(refenrenceCoord.getEast() - coord.getEast(), 2) + Math.pow(refenrenceCoord.getNorth() - coord.getNorth(), 2));
			double dVDistance = Math.abs(refenrenceCoord.getHeight() - coord.getHeight());
			
			if (dHDistance <= this.getPlanarTolerance() && dVDistance <= this.getHeightTolerance())
			{
				validRecordList.add(records.get(i));
			}
		}
		
		if (validRecordList.size() < 4)
		{
			return pointList;
		}
		
		double dCenterE = 0.0;
		double dCenterN = 0.0;
		
		for (int i = 0; i < validRecordList.size(); i++)
		{
			tagNEhCoord coord = validRecordList.get(i).getLocalCoord();
			
			dCenterE += coord.getEast() / validRecordList.size();
			dCenterN += coord.getNorth() / validRecordList.size();
		}
		
    	final double centerE = dCenterE;
    	final double centerN = dCenterN;
    	
		// 按到中心点的距离排序
		Collections.sort(validRecordList, new Comparator<GnssSolution>()
		{
	        @Override
	        public int compare(GnssSolution t1, GnssSolution t2) 
	        {
	        	// Squared distances are compared, which orders the same as true distances without
	        	// a square root.
	        	double d1 = Math.pow(t1.getLocalCoord().getEast() - centerE, 2) + Math.pow(t1.getLocalCoord().getNorth() - centerN, 2);
	        	double d2 = Math.pow(t2.getLocalCoord().getEast() - centerE, 2) + Math.pow(t2.getLocalCoord().getNorth() - centerN, 2);
	            if (d1 < d2) 
	            {
	            	return -1;
	            }
	            else if (d1 > d2)
	            {
	            	return 1;
	            }
	            return 0;
	        }
	    }); 
		
		pointList.clear();
		
		for (int i = 0; i < Math.min(validRecordList.size(), 4); i++)
		{
			pointList.add(validRecordList.get(i));
		}
		
		return pointList;
	}
	
	@Override
	public void stopRecording()
	{
		if (isRecordingComplete())
		{
			if (callback != null)
			{
				callback.onRecordComplete();
			}
		}
		else
		{
			if (callback != null)
			{
				SurveyEventManager.getInstance().notifyEvent(2);
				callback.onRecordStopped();
			}
		}				
		
		state = RecordState.RECORD_STATE_NULL;
	}
	
	/** The live fix is taken only while recording, so a finished record keeps its result. */
	@Override
	public void onLocationUpdate()
	{
		if (RecordState.RECORD_STATE_RECORDING == state)
		{
			super.onLocationUpdate();
		}
	}

	@Override
	public void updateRecording() 
	{	
		if (RecordState.RECORD_STATE_NULL == state)
		{
			return;
		}
		
		// Once the maximum count is reached no more samples are taken, unless a pendingRecord is
		// still waiting.
		if (getRecordCount() >= getMaxRecordCount() && pendingRecord == null)
		{
			return;
		}
		
		if (RecordState.RECORD_STATE_RECORDING != state)
		{
			return;
		}
		
		GnssSolution  solution = getLatestSolution();
		
		if (null == solution)
		{
			String text = AppUtils.getString(R.string.string_prompt_no_gnss_data);

			if (callback != null)
			{
				callback.showPrompt(false, text);
			}
			
			return;			
		}

		// firstDateTime is taken from the first solution that is not invalid, even if it is not
		// fixed.
		if (null == firstDateTime)
		{
			if (solution.getSolutionType() != FixType.FIX_TYPE_INVALID)
			{
				firstDateTime = new tagDateTime();
				firstDateTime.copyFrom(solution.getDateTime());
			}
		}

		//抛出重复
		if (records.size() > 0)
		{
			// Compares with the latest stored record, and needs both time and date
			// to match.
			if (solution.getDateTime().getTime() == records.get(records.size() - 1).getDateTime().getTime() &&
				solution.getDateTime().getDate() == records.get(records.size() - 1).getDateTime().getDate())
			{
				return;
			}
		}
	
		if (solution.getSolutionType() != FixType.FIX_TYPE_FIXED 
				&& solution.getSolutionType() != FixType.FIX_TYPE_PPP 
				&& solution.getSolutionType() != FixType.FIX_TYPE_FIXED_TAP)
		{
			String text = AppUtils.getString(R.string.string_record_fixed_wait);

			if (callback != null)
			{
				callback.showPrompt((solution != null), text);
			}
			
			fixWaitSeconds = 0;
			fixWaitStartMillis = System.currentTimeMillis();
			
			return;
		}		

		long currentMillis = System.currentTimeMillis();
		// Example: fixWaitStartMillis 10000 and current 12500 give 2 s; with fixDelaySeconds 5 the
		// prompt shows 3.
		fixWaitSeconds = (int)((currentMillis - fixWaitStartMillis)/1000);
		intervalSeconds = (int)((currentMillis - lastRecordMillis)/1000);
		
			
		if (fixWaitSeconds < recordCondition.fixDelaySeconds)
		{
			String text = StringUtils.format(AppUtils.context.getString(R.string.string_record_fixed_delay_wait) + "%d", recordCondition.fixDelaySeconds - fixWaitSeconds);
	
			if (callback != null)
			{
				callback.showPrompt((solution != null), text);
			}
			return;
		}

		//检查采集精度是否满足要求
		if (!validateRecord(solution))
		{
			return;
		}

		// Checked after validation, so a precision failure is prompted before any interval wait.
		if (intervalSeconds < recordCondition.recordIntervalSeconds)
		{
			String text = StringUtils.format(AppUtils.getString(R.string.string_record_interval_wait) + "%d", recordCondition.recordIntervalSeconds - intervalSeconds);
			
			if (callback != null)
			{
				callback.showPrompt((solution != null), text);
			}
			return;
		}
			
		addRecord(solution);

		intervalSeconds = 0;
		// The interval for the next sample counts from this moment of storing.
		lastRecordMillis = System.currentTimeMillis();
	}

	@Override
	public PointRecordMode getRecordMode()
	{
		return PointRecordMode.POINT_RECORD_MODE_CONTROL;
	}

	@Override
	public PointType getPointType()
	{
		return PointType.POINT_TYPE_SURVEY_CONTROL;
	}

	/* ControlPointReportWriter.2: */
	/*
	 * Builds a GNSS control-point report as one HTML page and writes it to a path the caller gives.
	 * The single method reads inherited BaseRecord state (the solution, the record lists, codeName and
	 * the tolerance and point-selection helpers) together with project-wide unit, angle and name
	 * settings. It then emits a fixed sequence of tables: general info, coordinate-system parameters,
	 * control and WGS84 coordinates, error analysis, statistics, a conclusion, reference-station data
	 * and raw records. Text collects in one StringBuilder that is written to the stream section by
	 * section and cleared after each write, so later appends never repeat earlier output.
	 */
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
        if(records.size() < 4 || solution == null)
        {
            return false;
        }
        // Two angle formats are read. The display format is used for latitudes and longitudes:
        // central meridian, parallels, point and base coordinates. The plain angle format is used
        // for grid angle, azimuth and the horizontal rotation angle.
        AngleFormat fmt_angle_show = ProjectManager2.getInstance().getLatLonFormat();
        AngleFormat fmt_angle = ProjectManager2.getInstance().getAngleFormat();
        // The length unit converts lengths and coordinates through unit.convert, and its name is
        // placed in column headers. Scale factors, the ITRF epoch and velocities, the
        // error-analysis offsets and the millimetre statistics are written without this
        // conversion.
        UnitType unit = ProjectManager2.getInstance().getLengthUnit();

        FileOutputStream out = null;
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
            out = new FileOutputStream(filePath);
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
            pStrBulid.append("<h3 align=\"center\" class=\"STYLE5\">").append(StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_report), surveyName())).append("</h3>\r\n");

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
            AntennaInfo antenna = solution.getAntennaModel(); //当前的观测天线
            // AntennaInformation receives the solution's antenna, measured height and measure mode
            // so it can supply the antenna height shown two rows below. The measured height and
            // mode are also read back from it, so all three setters must run before those getters.
            AntennaInformation antennaInformation = new AntennaInformation();
            antennaInformation.setAntenna(antenna);
            antennaInformation.setMeasuredHeight(solution.getAntennaHeight());
            antennaInformation.setMeasureMode(solution.getMeasureType());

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
                    pStrBulid.append("<td>").append(CoordSystemNames.getHorizontalTypeName(horizontalTransformParameter.getHorizontalType())).append("</td>");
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
            tagNEhCoord coordinateNeh4 = solution.getLocalCoord();
            tagBLHCoord coordinateBlh4 = solution.getBlhCoord();
            for(int i = 0; i < pResultPoint4List.size(); ++i)
            {
                GnssSolution resultPoint = pResultPoint4List.get(i);
                tagNEhCoord coordinateNeh = resultPoint.getLocalCoord();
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
                tagNEhCoord coordinateA = resultPoint.getLocalCoord();
                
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
                if(Math.abs(dPlane) <= getPlanarTolerance())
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
                    conv.setParameter(CoordSystemManager.getInstance().getCoordinateSystemParameter());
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
                pStrBulid.append("<td>").append(StringUtils.formatDouble(unit.convertFromMeters(solution.getRefStationDist()))).append("</td>\r\n");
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
                tagNEhCoord coordNEH = resultPoint.getLocalCoord();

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
                pStrBulid.append("<td>").append(resultPoint.getDateTime().toString()).append("</td>\r\n");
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
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when every write, flush and close has completed.
        return  true;
    }


	/* ControlPointReportWriter.3 (its older names mapped to the ones above): */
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
    /**
     * Writes the whole report and returns true only when the sheet was built without an exception
     * reaching the catch. It returns false at once when there are fewer than four records or no
     * current working point. Every row is placed by the single counter nRow, which each block
     * advances after writing. Inserting a row anywhere therefore shifts everything below it, along
     * with every row range computed from nRow. Columns run from 0 to 7.
     */
    public boolean exportReport(String strFileName) {
        // Both preconditions are checked before any file is touched, so a rejected call creates
        // nothing. The four-record minimum is counted on records, while the tables below
        // iterate the lists from getRecordList and selectNearestPoints.
        if ((records.size() < 4) || (null == solution)) {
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
            WritableCellFormat cellFormatInfo = null;
            // Four cell formats are built here and shared by every cell: cellFormatInfo for
            // section titles, cellFormatTitle for column headers, cellFormatField for values, and
            // cellFormatTitle1 for the report title and the final verdict.
            WritableCellFormat cellFormatTitle = null;
            WritableCellFormat cellFormatField = null;
            WritableCellFormat cellFormatTitle1 = null;
            // If any call in this block throws, the catch only prints the trace and the export
            // continues. Any format not yet assigned stays null for the cells that use it.
            try {
                // cellFormatInfo and cellFormatTitle are built from identical font arguments and
                // the same setAlignment call. They differ only in the setBackground call that
                // cellFormatInfo also receives.
                WritableFont cellFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
                cellFormatInfo = new WritableCellFormat(cellFont);
                cellFormatInfo.setAlignment(Alignment.CENTRE);
                cellFormatInfo.setBackground(Colour.GREY_25_PERCENT);

                cellFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
                cellFormatTitle = new WritableCellFormat(cellFont);
                cellFormatTitle.setAlignment(Alignment.CENTRE);

                // The font for cellFormatField leaves out the third constructor argument that the
                // two formats above use.
                WritableFont cellFont0 = new WritableFont(WritableFont.ARIAL, 10);
                cellFormatField = new WritableCellFormat(cellFont0);
                cellFormatField.setAlignment(Alignment.CENTRE);

                // cellFormatTitle1 passes 12 where the others pass 10, and its font is also made red,
                // which sets the report title and the verdict apart from the other rows.
                WritableFont cellFont1 = new WritableFont(WritableFont.ARIAL, 12);
                cellFont1.setColour(Colour.RED);
                cellFormatTitle1 = new WritableCellFormat(cellFont1);
                cellFormatTitle1.setAlignment(Alignment.CENTRE);
                cellFormatTitle1.setBackground(Colour.GREY_25_PERCENT);
            } catch (WriteException e) {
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
            WritableWorkbook workbook = null;
            try {
                WorkbookSettings siFormat = new WorkbookSettings();
                siFormat.setEncoding(SystemConfig.getInstance().getTextEncodingForUse());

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
                workbook = Workbook.createWorkbook(fileSheet);

                // nRow is the zero-based index of the next row to write. It only ever grows, and
                // its final value is the row count that the row loop near the end covers.
                int nRow = 0;

                //一个sheet
                WritableSheet sheet = workbook.createSheet("ControlPointReport", 0);

                //本sheet的第一行第一列写入标题
                String strTitle = AppUtils.getString(R.string.string_gps_control_point_report);
                // The title is the localized report name followed by the record title in
                // parentheses, so a record title T1 gives the localized name followed by (T1).
                strTitle += "(" + getRecordTitle() + ")";
                // Row 0, column 0 holds the report title in cellFormatTitle1.
                Label titleCell = new Label(0, nRow, strTitle, cellFormatTitle1);
                sheet.addCell(titleCell);

                // The range given for the title row, columns 0 to 7, matches the eight columns
                // used by the record and observation tables at the end.
                sheet.mergeCells(0, nRow, 7, nRow);
                // The two increments leave row 1 empty as a spacer, so the info section starts at
                // row 2.
                nRow++;
                nRow++;

                // Section title rows use cellFormatInfo. The label/value rows below put a
                // localized label in column 0 and its value in column 1.
                String strInfo = AppUtils.getString(R.string.label_info);
                titleCell = new Label(0, nRow, strInfo, cellFormatInfo);
                sheet.addCell(titleCell);

                // The info title passes columns 0 to 1, the two columns used by the label/value
                // rows that follow.
                sheet.mergeCells(0, nRow, 1, nRow);
                nRow++;

                String strProjectName = AppUtils.getString(R.string.label_project_name);
                // Each info row follows one pattern: label in column 0, value in column 1, then
                // nRow advances by one.
                Label labelCell = new Label(0, nRow, strProjectName, cellFormatField);
                sheet.addCell(labelCell);
                // The project name is wrapped in parentheses, so a project named P1 prints as
                // (P1).
                String strProjectNAme1 = StringUtils.format("(%s)",
                        ProjectManager2.getInstance().getProjectName());
                labelCell = new Label(1, nRow, strProjectNAme1, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strOperator = AppUtils.getString(R.string.label_operator);
                labelCell = new Label(0, nRow, strOperator, cellFormatField);
                sheet.addCell(labelCell);
                String strOperator1 = ProjectManager2.getInstance().getOperator();
                labelCell = new Label(1, nRow, strOperator1, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strDevice = AppUtils.getString(R.string.string_instrument_serial_no);
                labelCell = new Label(0, nRow, strDevice, cellFormatField);
                sheet.addCell(labelCell);
                // The instrument serial number is taken from the working point itself.
                String strDevice1 = solution.getSerialNumber();
                labelCell = new Label(1, nRow, strDevice1, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strTime = AppUtils.getString(R.string.label_report_time);
                labelCell = new Label(0, nRow, strTime, cellFormatField);
                sheet.addCell(labelCell);
                // The report time is the device clock at the moment of export, formatted as
                // year-month-day hour:minute:second. It is unrelated to the observation times
                // below.
                String strTime1 = StringUtils.formatDate("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime());
                labelCell = new Label(1, nRow, strTime1, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                // The start and end times of the working point drive the duration row and the two
                // time rows after it.
                tagDateTime tStartTime = solution.getStartTime();
                tagDateTime tEndTime = solution.getEndTime();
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
                labelCell = new Label(0, nRow, strTime2, cellFormatField);
                sheet.addCell(labelCell);
                String strTime3 = StringUtils.valueOf(nEndTime - nStarTime);
                labelCell = new Label(1, nRow, strTime3, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strTime4 = AppUtils.getString(R.string.string_adjust_station_refresh_start_time);
                labelCell = new Label(0, nRow, strTime4, cellFormatField);
                sheet.addCell(labelCell);
                // Start and end are printed through tagDateTime.toString, so their layout comes
                // from that type, not from the pattern used for the report time.
                String strTime5 = tStartTime.toString();
                labelCell = new Label(1, nRow, strTime5, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strTime6 = AppUtils.getString(R.string.string_adjust_station_refresh_end_time);
                labelCell = new Label(0, nRow, strTime6, cellFormatField);
                sheet.addCell(labelCell);
                String strTime7 = tEndTime.toString();
                labelCell = new Label(1, nRow, strTime7, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                // The antenna model of the working point feeds both the antenna type row and the
                // antenna height calculation below.
                AntennaInfo antennaFormat = solution.getAntennaModel();
                String strType8 = AppUtils.getString(R.string.label_antenna_type);
                labelCell = new Label(0, nRow, strType8, cellFormatField);
                sheet.addCell(labelCell);
                String strType9 = antennaFormat.name;
                labelCell = new Label(1, nRow, strType9, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                // Height labels append the project unit symbol in parentheses, so the localized
                // word is followed by (m) when the symbol is m.
                String strType10 = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.label_point_detail_measuring_height), unitLengh.getSymbol());
                labelCell = new Label(0, nRow, strType10, cellFormatField);
                sheet.addCell(labelCell);
                String strType11 = StringUtils.formatDouble(unitLengh.convertFromMeters(solution.getAntennaHeight()));
                labelCell = new Label(1, nRow, strType11, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                // A temporary CoordinateInputConfig is filled with the antenna, the measured
                // height and the measure type, so its getAntennaHeight works from those three
                // values of this point. All three setters must run before the getter is called.
                CoordinateInputConfig addInfoShift = new CoordinateInputConfig();
                addInfoShift.setAntenna(antennaFormat);
                addInfoShift.setMeasuredHeight(solution.getAntennaHeight());
                addInfoShift.setMeasureType(solution.getMeasureType());
                String strType12 = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_antenna_height), unitLengh.getSymbol());
                labelCell = new Label(0, nRow, strType12, cellFormatField);
                sheet.addCell(labelCell);
                // The derived antenna height is shown directly below the measured height so the
                // two can be compared.
                String strType13 = StringUtils.formatDouble(unitLengh.convertFromMeters(addInfoShift.getAntennaHeight()));
                labelCell = new Label(1, nRow, strType13, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strType14 = AppUtils.getString(R.string.label_point_detail_measuring_type);
                labelCell = new Label(0, nRow, strType14, cellFormatField);
                sheet.addCell(labelCell);
                // The measure type is printed by its display name. It is the same type that went
                // into the antenna height calculation above.
                String strType15 = solution.getMeasureType().getDisplayName();
                labelCell = new Label(1, nRow, strType15, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                // An empty spacer row separates the info block from the coordinate system block.
                nRow++;

                // When the working point carries no coordinate system parameters, the whole
                // parameter block is skipped. In that case the base station conversion below falls
                // back to the global CoordSystemManager.
                tagCoordinateSystemParameter sysParameter = solution.getCoordinateSystemParameter();
                if (null != sysParameter) {
                    String strSysParamTitle = AppUtils.getString(R.string.title_coordinate_system_parameter);
                    titleCell = new Label(0, nRow, strSysParamTitle, cellFormatInfo);
                    sheet.addCell(titleCell);
                    // This section title passes columns 0 to 2. Parameter rows use three columns:
                    // group name in column 0, field label in column 1 and value in column 2.
                    sheet.mergeCells(0, nRow, 2, nRow);
                    nRow++;

                    String strSys = AppUtils.getString(R.string.string_coordinate_system_name);
                    labelCell = new Label(0, nRow, strSys, cellFormatField);
                    sheet.addCell(labelCell);
                    String strSys1 = sysParameter.getName();
                    labelCell = new Label(1, nRow, strSys1, cellFormatField);
                    sheet.addCell(labelCell);
                    // The system name row passes columns 1 to 2, because that row has no separate
                    // field label.
                    sheet.mergeCells(1, nRow, 2, nRow);
                    nRow++;

                    // The ellipsoid, projection and transform parameters are all read from
                    // sysParameter, so they describe the system stored with the working point.
                    tagEllipsoidParameter ellipParam = sysParameter.getEllipsoidParameter();
                    String strEll = AppUtils.getString(R.string.title_ellipsoid_param);
                    labelCell = new Label(0, nRow, strEll, cellFormatField);
                    sheet.addCell(labelCell);
                    String strEll1 = AppUtils.getString(R.string.string_ellipsoid_name);
                    labelCell = new Label(1, nRow, strEll1, cellFormatField);
                    sheet.addCell(labelCell);
                    String strEll11 = ellipParam.getName();
                    labelCell = new Label(2, nRow, strEll11, cellFormatField);
                    sheet.addCell(labelCell);
                    // The range here, column 0 from nRow to nRow+2, covers the three ellipsoid
                    // rows: name, semi-major axis and inverse flattening. Later groups pass
                    // similar ranges computed from their own row counts, so adding or removing a
                    // row inside a group also means changing its range.
                    sheet.mergeCells(0, nRow, 0, nRow + 2);
                    nRow++;
                    // Length labels throughout this block append the project unit symbol, matching
                    // the converted values beside them.
                    String strEll2 = StringUtils.format("%s(%s)",
                            AppUtils.getString(R.string.string_ellipsoid_axis), unitLengh.getSymbol());
                    labelCell = new Label(1, nRow, strEll2, cellFormatField);
                    sheet.addCell(labelCell);
                    // The semi-major axis is a length, so it is converted and formatted with
                    // precision argument 5. Inverse flattening has no unit and is formatted with
                    // precision argument 12, without conversion.
                    String strEll21 = StringUtils.formatDouble(unitLengh.convertFromMeters(ellipParam.getSemiMajorAxis()), 5, true);
                    labelCell = new Label(2, nRow, strEll21, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;
                    String strEll3 = AppUtils.getString(R.string.string_ellipsoid_1_f);
                    labelCell = new Label(1, nRow, strEll3, cellFormatField);
                    sheet.addCell(labelCell);
                    String strEll31 = StringUtils.formatDouble(ellipParam.getInverseFlattening(), 12, true);
                    labelCell = new Label(2, nRow, strEll31, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    // The projection group begins on the row right after the ellipsoid rows, with
                    // the projection type name in column 2.
                    tagProjectParameter projParam = sysParameter.getProjectParameter();
                    String strProj = AppUtils.getString(R.string.title_project_param);
                    labelCell = new Label(0, nRow, strProj, cellFormatField);
                    sheet.addCell(labelCell);
                    String strProj0 = AppUtils.getString(R.string.string_projection_type);
                    labelCell = new Label(1, nRow, strProj0, cellFormatField);
                    sheet.addCell(labelCell);
                    // The projection type is printed by its display name from CoordSystemNames.
                    // The same type then selects both the range length and the extra rows in the
                    // two switch statements below.
                    String strProj01 = CoordSystemNames.getProjectionTypeName(projParam.getProjectionType());
                    labelCell = new Label(2, nRow, strProj01, cellFormatField);
                    sheet.addCell(labelCell);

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
                        sheet.mergeCells(0, nRow, 0, nRow + nMergeRow);
                    }

                    // From here every projection type, including the 3 and 6 degree Gauss types,
                    // gets the same eleven rows: central meridian, false northing, false easting,
                    // scale, projection height, reference longitude, reference latitude, two
                    // standard parallels, grid angle and azimuth. The second switch below then
                    // appends more rows chosen by type.
                    nRow++;
                    strProj = AppUtils.getString(R.string.string_projection_central_meridian);
                    labelCell = new Label(1, nRow, strProj, cellFormatField);
                    sheet.addCell(labelCell);
                    // The central meridian string strProj1 is used again as the reference
                    // longitude value a few rows down.
                    labelCell = new Label(2, nRow, strProj1, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                    labelCell = new Label(1, nRow, strProj, cellFormatField);
                    sheet.addCell(labelCell);
                    // False northing and false easting are lengths, so they are converted to the
                    // project unit and printed with formatNumber.
                    strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                    labelCell = new Label(2, nRow, strProj7, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                    labelCell = new Label(1, nRow, strProj, cellFormatField);
                    sheet.addCell(labelCell);
                    strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                    labelCell = new Label(2, nRow, strProj7, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    strProj = AppUtils.getString(R.string.string_projection_scale);
                    labelCell = new Label(1, nRow, strProj, cellFormatField);
                    sheet.addCell(labelCell);
                    // The scale factor has no unit, so it goes to formatFixed with 10 decimals and
                    // no conversion.
                    strProj7 = StringUtils.formatDouble(projParam.getScale(), 10);
                    labelCell = new Label(2, nRow, strProj7, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_projection_height), unitLengh.getSymbol());
                    labelCell = new Label(1, nRow, strProj, cellFormatField);
                    sheet.addCell(labelCell);
                    // Projection height is converted to the project unit and formatted with 6
                    // fixed decimals.
                    strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getProjectionHeight()), 6);
                    labelCell = new Label(2, nRow, strProj7, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    strProj = AppUtils.getString(R.string.string_projection_reference_longitude);
                    labelCell = new Label(1, nRow, strProj, cellFormatField);
                    sheet.addCell(labelCell);
                    // Reference longitude reuses strProj1, the central meridian string, so both
                    // rows always show the same text.
                    labelCell = new Label(2, nRow, strProj1, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                    labelCell = new Label(1, nRow, strProj, cellFormatField);
                    sheet.addCell(labelCell);
                    labelCell = new Label(2, nRow, strProj2, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    // Parallel 1 and parallel 2 print strProj3 and strProj4, both formatted as
                    // latitudes.
                    strProj = AppUtils.getString(R.string.string_projection_parallel1);
                    labelCell = new Label(1, nRow, strProj, cellFormatField);
                    sheet.addCell(labelCell);
                    labelCell = new Label(2, nRow, strProj3, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    strProj = AppUtils.getString(R.string.string_projection_parallel2);
                    labelCell = new Label(1, nRow, strProj, cellFormatField);
                    sheet.addCell(labelCell);
                    labelCell = new Label(2, nRow, strProj4, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    // Grid angle and azimuth print strProj5 and strProj6, which use the bearing
                    // format.
                    strProj = AppUtils.getString(R.string.string_projection_grid_angle);
                    labelCell = new Label(1, nRow, strProj, cellFormatField);
                    sheet.addCell(labelCell);
                    labelCell = new Label(2, nRow, strProj5, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    strProj = AppUtils.getString(R.string.string_projection_azimuth);
                    labelCell = new Label(1, nRow, strProj, cellFormatField);
                    sheet.addCell(labelCell);
                    labelCell = new Label(2, nRow, strProj6, cellFormatField);
                    sheet.addCell(labelCell);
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
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_longitude);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj1, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj2, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_parallel1);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj3, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_parallel2);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj4, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;
                        }
                        break;

                        // Lambert azimuthal appends five rows: false northing, false easting,
                        // scale, reference longitude and reference latitude.
                        case PROJECTION_TYPE_LAMBERT_AZIMUTHAL: {
                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_scale);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(projParam.getScale(), 10);
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_longitude);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj1, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj2, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;
                        }
                        break;

                        // The axis form of oblique Mercator appends seven rows, ending with grid
                        // angle and azimuth. The points form further down also appends seven rows,
                        // but with a single parallel in place of the grid angle.
                        case PROJECTION_TYPE_OBL_MERCATOR_AXIS: {
                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_scale);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(projParam.getScale(), 10);
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_longitude);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj1, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj2, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_grid_angle);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj5, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_azimuth);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj6, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;
                        }
                        break;

                        // Gauss and inclined Gauss share one six-row case: central meridian, false
                        // northing, false easting, scale, projection height and reference
                        // latitude. Its projection height goes to formatFixed with 4 decimals.
                        case PROJECTION_TYPE_GAUSS:
                        case PROJECTION_TYPE_GAUSS_INCLINE: {
                            strProj = AppUtils.getString(R.string.string_projection_central_meridian);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj1, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_scale);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(projParam.getScale(), 10);
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_projection_height);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(projParam.getProjectionHeight(), 4);
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj2, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;
                        }
                        break;

                        // UTM, transverse Mercator and Mercator 1SP share a five-row case: central
                        // meridian, false northing, false easting, scale and reference latitude.
                        case PROJECTION_TYPE_UTM:
                        case PROJECTION_TYPE_TRANSVERSE_MERCATOR:
                        case PROJECTION_TYPE_MERCATOR1SP: {
                            strProj = AppUtils.getString(R.string.string_projection_central_meridian);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj1, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_scale);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(projParam.getScale(), 10);
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj2, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;
                        }
                        break;

                        // Plain Mercator appends only central meridian and false northing.
                        case PROJECTION_TYPE_MERCATOR: {
                            strProj = AppUtils.getString(R.string.string_projection_central_meridian);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj1, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;
                        }
                        break;

                        // Post Gauss appends five rows, including a converted projection height
                        // with 6 fixed decimals, but no scale row.
                        case PROJECTION_TYPE_POST_GAUSS: {
                            strProj = AppUtils.getString(R.string.string_projection_central_meridian);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj1, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_projection_height), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getProjectionHeight()), 6);
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj2, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;
                        }
                        break;

                        // Oblique Mercator by points appends seven rows: false northing, false
                        // easting, scale, reference longitude, reference latitude, parallel and
                        // azimuth.
                        case PROJECTION_TYPE_OBL_MERCATOR_POINTS: {
                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_scale);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(projParam.getScale(), 10);
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_longitude);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj1, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj2, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            // The single parallel row prints strProj3, the value from
                            // getParallel1.
                            strProj = AppUtils.getString(R.string.string_projection_parallel);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj3, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_azimuth);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj6, cellFormatField);
                            sheet.addCell(labelCell);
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
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj1, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_northing), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseNorthing()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_false_easting), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getFalseEasting()));
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_scale);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(projParam.getScale(), 10);
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_projection_projection_height), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            strProj7 = StringUtils.formatDouble(unitLengh.convertFromMeters(projParam.getProjectionHeight()), 6);
                            labelCell = new Label(2, nRow, strProj7, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strProj = AppUtils.getString(R.string.string_projection_reference_latitude);
                            labelCell = new Label(1, nRow, strProj, cellFormatField);
                            sheet.addCell(labelCell);
                            labelCell = new Label(2, nRow, strProj2, cellFormatField);
                            sheet.addCell(labelCell);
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
                        labelCell = new Label(0, nRow, strItrf0, cellFormatField);
                        sheet.addCell(labelCell);
                        String strItrf1 = AppUtils.getString(R.string.label_itrf_type);
                        labelCell = new Label(1, nRow, strItrf1, cellFormatField);
                        sheet.addCell(labelCell);
                        labelCell = new Label(2, nRow, strType, cellFormatField);
                        sheet.addCell(labelCell);

                        // The range length follows the row count: five rows with velocities (nRow
                        // to nRow+4), two rows without (nRow to nRow+1).
                        sheet.mergeCells(0, nRow, 0, bEphemoris ? (nRow + 4) : (nRow + 1));

                        nRow++;
                        String strItrf2 = AppUtils.getString(R.string.label_src_ellipsoid_itrf_eph);
                        labelCell = new Label(1, nRow, strItrf2, cellFormatField);
                        sheet.addCell(labelCell);
                        // The epoch is printed with formatNumber exactly as stored.
                        String strItrf21 = StringUtils.formatDouble(itrfParam.getEpoch());
                        labelCell = new Label(2, nRow, strItrf21, cellFormatField);
                        sheet.addCell(labelCell);
                        nRow++;

                        if(bEphemoris) {
                            // The velocity labels are fixed text in millimeters, and the values
                            // are printed as stored, without the project length unit.
                            String strItrf3 = "Vx(mm)";
                            labelCell = new Label(1, nRow, strItrf3, cellFormatField);
                            sheet.addCell(labelCell);
                            String strItrf31 = StringUtils.formatDouble(itrfParam.getVx());
                            labelCell = new Label(2, nRow, strItrf31, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strItrf3 = "Vy(mm)";
                            labelCell = new Label(1, nRow, strItrf3, cellFormatField);
                            sheet.addCell(labelCell);
                            strItrf31 = StringUtils.formatDouble(itrfParam.getVy());
                            labelCell = new Label(2, nRow, strItrf31, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            strItrf3 = "Vz(mm)";
                            labelCell = new Label(1, nRow, strItrf3, cellFormatField);
                            sheet.addCell(labelCell);
                            strItrf31 = StringUtils.formatDouble(itrfParam.getVz());
                            labelCell = new Label(2, nRow, strItrf31, cellFormatField);
                            sheet.addCell(labelCell);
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
                        labelCell = new Label(0, nRow, strTitle7p, cellFormatField);
                        sheet.addCell(labelCell);
                        String strType7p = AppUtils.getString(R.string.string_seven_parameter_mode);
                        labelCell = new Label(1, nRow, strType7p, cellFormatField);
                        sheet.addCell(labelCell);
                        labelCell = new Label(2, nRow, strType, cellFormatField);
                        sheet.addCell(labelCell);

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
                        sheet.mergeCells(0, nRow, 0, nRow + nDatumMergeRow);

                        nRow++;
                        // Each translation row puts a label with the unit symbol in column 1 and
                        // the converted value in column 2.
                        String strType7p_dx = StringUtils.format("%s(%s)",
                                AppUtils.getString(R.string.string_seven_parameter_dx), unitLengh.getSymbol());
                        labelCell = new Label(1, nRow, strType7p_dx, cellFormatField);
                        sheet.addCell(labelCell);
                        // Translations are lengths, converted from meters and formatted with
                        // precision argument 6.
                        String strType7p_dx0 = StringUtils.formatDouble(unitLengh.convertFromMeters(datumTransformParam.getDx()), 6, true);
                        labelCell = new Label(2, nRow, strType7p_dx0, cellFormatField);
                        sheet.addCell(labelCell);
                        nRow++;

                        String strType7p_dy = StringUtils.format("%s(%s)",
                                AppUtils.getString(R.string.string_seven_parameter_dy), unitLengh.getSymbol());
                        labelCell = new Label(1, nRow, strType7p_dy, cellFormatField);
                        sheet.addCell(labelCell);
                        String strType7p_dy0 = StringUtils.formatDouble(unitLengh.convertFromMeters(datumTransformParam.getDy()), 6, true);
                        labelCell = new Label(2, nRow, strType7p_dy0, cellFormatField);
                        sheet.addCell(labelCell);
                        nRow++;

                        String strType7p_dz = StringUtils.format("%s(%s)",
                                AppUtils.getString(R.string.string_seven_parameter_dz), unitLengh.getSymbol());
                        labelCell = new Label(1, nRow, strType7p_dz, cellFormatField);
                        sheet.addCell(labelCell);
                        String strType7p_dz0 = StringUtils.formatDouble(unitLengh.convertFromMeters(datumTransformParam.getDz()), 6, true);
                        labelCell = new Label(2, nRow, strType7p_dz0, cellFormatField);
                        sheet.addCell(labelCell);
                        nRow++;

                        // The NULL test repeats the enclosing check, so inside this block only
                        // Molodensky skips the rotation and scale rows.
                        if(datumTransformParam.getDatumType() != DatumTransformType.TYPE_DATUM_MOLODENSKY && datumTransformParam.getDatumType() != DatumTransformType.TYPE_DATUM_NULL) {
                            String strType7p_rx = AppUtils.getString(R.string.string_seven_parameter_rx);
                            labelCell = new Label(1, nRow, strType7p_rx, cellFormatField);
                            sheet.addCell(labelCell);
                            // Rotations are multiplied by 3600 before formatting, so a stored
                            // 0.0001 becomes 0.36. The labels carry their own text from resources.
                            String strType7p_rx0 = StringUtils.formatDouble(datumTransformParam.getRx() * 3600.0, 6, true);
                            labelCell = new Label(2, nRow, strType7p_rx0, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            String strType7p_ry = AppUtils.getString(R.string.string_seven_parameter_ry);
                            labelCell = new Label(1, nRow, strType7p_ry, cellFormatField);
                            sheet.addCell(labelCell);
                            String strType7p_ry0 = StringUtils.formatDouble(datumTransformParam.getRy() * 3600.0, 6, true);
                            labelCell = new Label(2, nRow, strType7p_ry0, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            String strType7p_rz = AppUtils.getString(R.string.string_seven_parameter_rz);
                            labelCell = new Label(1, nRow, strType7p_rz, cellFormatField);
                            sheet.addCell(labelCell);
                            String strType7p_rz0 = StringUtils.formatDouble(datumTransformParam.getRz() * 3600.0, 6, true);
                            labelCell = new Label(2, nRow, strType7p_rz0, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            String strType7p_scalep = AppUtils.getString(R.string.string_seven_parameter_k);
                            labelCell = new Label(1, nRow, strType7p_scalep, cellFormatField);
                            sheet.addCell(labelCell);
                            // The scale is multiplied by one million before formatting, so a
                            // stored 2.5E-6 becomes 2.5.
                            String strType7p_scalep0 = StringUtils.formatDouble(datumTransformParam.getScale() * 1E06, 6, true);
                            labelCell = new Label(2, nRow, strType7p_scalep0, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;
                        }

                        // Only the two origin forms add the X0, Y0 and Z0 rows, each converted
                        // from meters with precision argument 6.
                        if(datumTransformParam.getDatumType() == DatumTransformType.TYPE_DATUM_BURSA_ORIGIN
                                || datumTransformParam.getDatumType() == DatumTransformType.TYPE_DATUM_HELMERT_ORIGIN) {
                            String strType7p_x0 = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_x0), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strType7p_x0, cellFormatField);
                            sheet.addCell(labelCell);
                            String strType7p_x00 = StringUtils.formatDouble(unitLengh.convertFromMeters(datumTransformParam.getX0()), 6, true);
                            labelCell = new Label(2, nRow, strType7p_x00, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            String strType7p_y0 = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_y0), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strType7p_y0, cellFormatField);
                            sheet.addCell(labelCell);
                            String strType7p_y00 = StringUtils.formatDouble(unitLengh.convertFromMeters(datumTransformParam.getY0()), 6, true);
                            labelCell = new Label(2, nRow, strType7p_y00, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            String strType7p_z0 = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_seven_parameter_z0), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strType7p_z0, cellFormatField);
                            sheet.addCell(labelCell);
                            String strType7p_z00 = StringUtils.formatDouble(unitLengh.convertFromMeters(datumTransformParam.getZ0()), 6, true);
                            labelCell = new Label(2, nRow, strType7p_z00, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;
                        }
                    }

                    // The horizontal group is written unless the type is TYPE_HORIZONTAL_NULL.
                    // horizontalTransParam is also read later for the grid file, whether or not
                    // this group was printed.
                    tagHorizontalTransformParameter horizontalTransParam = sysParameter.getHorizontalTransformParameter();
                    if(horizontalTransParam.getHorizontalType() != HorizontalTransformType.TYPE_HORIZONTAL_NULL) {
                        String strTitleHo = AppUtils.getString(R.string.title_horizontal_param);
                        labelCell = new Label(0, nRow, strTitleHo, cellFormatField);
                        sheet.addCell(labelCell);
                        String strTypeHo = AppUtils.getString(R.string.string_correction_type);
                        labelCell = new Label(1, nRow, strTypeHo, cellFormatField);
                        sheet.addCell(labelCell);
                        // The horizontal method name is printed in column 2 of the first row of
                        // this group.
                        String strTypeHo0 = CoordSystemNames.getHorizontalTypeName(horizontalTransParam.getHorizontalType());
                        labelCell = new Label(2, nRow, strTypeHo0, cellFormatField);
                        sheet.addCell(labelCell);

                        // TGO has five common rows plus two origin rows, so its range is nRow to
                        // nRow+6. Every other type has five rows, nRow to nRow+4.
                        if(horizontalTransParam.getHorizontalType() == HorizontalTransformType.TYPE_HORIZONTAL_TGO) {
                            sheet.mergeCells(0, nRow, 0, nRow + 6);
                        }
                        else
                        {
                            sheet.mergeCells(0, nRow, 0, nRow + 4);
                        }
                        nRow++;

                        // The north and east shifts are lengths, converted and formatted with 6
                        // fixed decimals.
                        String strType7p_dx = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_north), unitLengh.getSymbol());
                        labelCell = new Label(1, nRow, strType7p_dx, cellFormatField);
                        sheet.addCell(labelCell);
                        String strType7p_dx0 = StringUtils.formatDouble(unitLengh.convertFromMeters(horizontalTransParam.getNorthOffset()), 6);
                        labelCell = new Label(2, nRow, strType7p_dx0, cellFormatField);
                        sheet.addCell(labelCell);
                        nRow++;

                        String strType7p_dy = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_east), unitLengh.getSymbol());
                        labelCell = new Label(1, nRow, strType7p_dy, cellFormatField);
                        sheet.addCell(labelCell);
                        String strType7p_dy0 = StringUtils.formatDouble(unitLengh.convertFromMeters(horizontalTransParam.getEastOffset()), 6);
                        labelCell = new Label(2, nRow, strType7p_dy0, cellFormatField);
                        sheet.addCell(labelCell);
                        nRow++;

                        // The rotation goes through the bearing angle format, so it prints as an
                        // angle rather than a plain number.
                        String strType7p_rx = angleFormatBearing.format(horizontalTransParam.getRotationAngle());
                        String strType7p_rx1 = AppUtils.getString(R.string.string_horizontal_parameter_ca);
                        labelCell = new Label(1, nRow, strType7p_rx1, cellFormatField);
                        sheet.addCell(labelCell);
                        labelCell = new Label(2, nRow, strType7p_rx, cellFormatField);
                        sheet.addCell(labelCell);
                        nRow++;

                        String strType7p_ry = AppUtils.getString(R.string.string_horizontal_parameter_k);
                        labelCell = new Label(1, nRow, strType7p_ry, cellFormatField);
                        sheet.addCell(labelCell);
                        // The horizontal scale uses precision argument 18, the largest in the
                        // report.
                        String strType7p_rz0 = StringUtils.formatDouble(horizontalTransParam.getScale(), 18, true);
                        labelCell = new Label(2, nRow, strType7p_rz0, cellFormatField);
                        sheet.addCell(labelCell);
                        nRow++;

                        // TGO adds origin north and origin east, converted and formatted with 6
                        // fixed decimals.
                        if(horizontalTransParam.getHorizontalType() == HorizontalTransformType.TYPE_HORIZONTAL_TGO) {
                            String strType7p_dx_origin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_org_north), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strType7p_dx_origin, cellFormatField);
                            sheet.addCell(labelCell);
                            String strType7p_dx00 = StringUtils.formatDouble(unitLengh.convertFromMeters(horizontalTransParam.getOriginNorth()), 6);
                            labelCell = new Label(2, nRow, strType7p_dx00, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            String strType7p_dy_origin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_org_east), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strType7p_dy_origin, cellFormatField);
                            sheet.addCell(labelCell);
                            String strType7p_dy00 = StringUtils.formatDouble(unitLengh.convertFromMeters(horizontalTransParam.getOriginEast()), 6);
                            labelCell = new Label(2, nRow, strType7p_dy00, cellFormatField);
                            sheet.addCell(labelCell);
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
                        labelCell = new Label(0, nRow, strTitleVe, cellFormatField);
                        sheet.addCell(labelCell);
                        String strTypeVe = AppUtils.getString(R.string.string_correction_type);
                        labelCell = new Label(1, nRow, strTypeVe, cellFormatField);
                        sheet.addCell(labelCell);
                        String strTypeVe0 = CoordSystemNames.getVerticalTypeName(verticalTransParam.getVerticalType());
                        labelCell = new Label(2, nRow, strTypeVe0, cellFormatField);
                        sheet.addCell(labelCell);

                        // Range lengths follow those layouts: fixed height two rows (nRow+1),
                        // surface nine rows (nRow+8), and plane, strip and TGO six rows (nRow+5).
                        // Any other vertical type gets no range here.
                        if(verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT) {
                            sheet.mergeCells(0, nRow, 0, nRow + 1);
                        }
                        else if(verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_SURFACE) {
                            sheet.mergeCells(0, nRow, 0, nRow + 8);
                        }
                        else if(verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_PLANE || verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_STRIP || verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_TGO) {
                            sheet.mergeCells(0, nRow, 0, nRow + 5);
                        }
                        nRow++;

                        // After the type row, column 0 of the next row receives the vertical type
                        // name again, on the row where the coefficient values start.
                        String strTypeVeDetail = CoordSystemNames.getVerticalTypeName(verticalTransParam.getVerticalType());
                        labelCell = new Label(0, nRow, strTypeVeDetail, cellFormatField);
                        sheet.addCell(labelCell);

                        tagHeightFitParameter heightFitParam = verticalTransParam.getHeightFitParameter();
                        if(verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT
                                || verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_PLANE
                                || verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_STRIP
                                || verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_SURFACE) {
                            String strType7p_dx = StringUtils.format("%s(%s)",
                                    AppUtils.getString(R.string.string_height_fitting_parameter_a0), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strType7p_dx, cellFormatField);
                            sheet.addCell(labelCell);
                            // The constant term from getA0 is a height and is converted from
                            // meters.
                            String strType7p_dx0 = StringUtils.formatDouble(unitLengh.convertFromMeters(heightFitParam.getA0()), 6, true);
                            labelCell = new Label(2, nRow, strType7p_dx0, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            // Fixed height stops after the constant term. The other fitted types
                            // add A1 and A2, then the two origin rows.
                            if(verticalTransParam.getVerticalType() != VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT) {
                                String strType7p_Qx = AppUtils.getString(R.string.string_height_fitting_parameter_a1);
                                labelCell = new Label(1, nRow, strType7p_Qx, cellFormatField);
                                sheet.addCell(labelCell);
                                // A1 and A2 are formatted with precision argument 10, without unit
                                // conversion.
                                String strType7p_Qx0 = StringUtils.formatDouble(heightFitParam.getA1(), 10, true);
                                labelCell = new Label(2, nRow, strType7p_Qx0, cellFormatField);
                                sheet.addCell(labelCell);
                                nRow++;

                                String strType7p_Qx1 = AppUtils.getString(R.string.string_height_fitting_parameter_a2);
                                labelCell = new Label(1, nRow, strType7p_Qx1, cellFormatField);
                                sheet.addCell(labelCell);
                                String strType7p_Qx11 = StringUtils.formatDouble(heightFitParam.getA2(), 10, true);
                                labelCell = new Label(2, nRow, strType7p_Qx11, cellFormatField);
                                sheet.addCell(labelCell);
                                nRow++;

                                // Only the surface type adds A3, A4 and A5, each with precision
                                // argument 15.
                                if(verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_SURFACE) {
                                    String strType7p_Qx2 = AppUtils.getString(R.string.string_height_fitting_parameter_a3);
                                    labelCell = new Label(1, nRow, strType7p_Qx2, cellFormatField);
                                    sheet.addCell(labelCell);
                                    String strType7p_Qx20 = StringUtils.formatDouble(heightFitParam.getA3(), 15, true);
                                    labelCell = new Label(2, nRow, strType7p_Qx20, cellFormatField);
                                    sheet.addCell(labelCell);
                                    nRow++;

                                    String strType7p_Qx3 = AppUtils.getString(R.string.string_height_fitting_parameter_a4);
                                    labelCell = new Label(1, nRow, strType7p_Qx3, cellFormatField);
                                    sheet.addCell(labelCell);
                                    String strType7p_Qx30 = StringUtils.formatDouble(heightFitParam.getA4(), 15, true);
                                    labelCell = new Label(2, nRow, strType7p_Qx30, cellFormatField);
                                    sheet.addCell(labelCell);
                                    nRow++;

                                    String strType7p_Qx4 = AppUtils.getString(R.string.string_height_fitting_parameter_a5);
                                    labelCell = new Label(1, nRow, strType7p_Qx4, cellFormatField);
                                    sheet.addCell(labelCell);
                                    String strType7p_Qx40 = StringUtils.formatDouble(heightFitParam.getA5(), 15, true);
                                    labelCell = new Label(2, nRow, strType7p_Qx40, cellFormatField);
                                    sheet.addCell(labelCell);
                                    nRow++;
                                }

                                // Origin north and origin east of the fit are converted and
                                // formatted with 6 fixed decimals.
                                String strType7p_dx_origin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_height_fitting_parameter_n0), unitLengh.getSymbol());
                                labelCell = new Label(1, nRow, strType7p_dx_origin, cellFormatField);
                                sheet.addCell(labelCell);
                                String strType7p_dx00 = StringUtils.formatDouble(unitLengh.convertFromMeters(heightFitParam.getNorthOrigin()), 6);
                                labelCell = new Label(2, nRow, strType7p_dx00, cellFormatField);
                                sheet.addCell(labelCell);
                                nRow++;

                                String strType7p_dy_origin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_height_fitting_parameter_e0), unitLengh.getSymbol());
                                labelCell = new Label(1, nRow, strType7p_dy_origin, cellFormatField);
                                sheet.addCell(labelCell);
                                String strType7p_dy00 = StringUtils.formatDouble(unitLengh.convertFromMeters(heightFitParam.getEastOrigin()), 6);
                                labelCell = new Label(2, nRow, strType7p_dy00, cellFormatField);
                                sheet.addCell(labelCell);
                                nRow++;
                            }
                        }
                        else if(verticalTransParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_TGO) {
                            // TGO vertical adjustment prints a height shift, two slopes and the
                            // origin.
                            tagVerticalBalancingParameter balanceParam = verticalTransParam.getBalancingParameter();
                            String strType7p_dz = StringUtils.format("%s(%s)",
                                    AppUtils.getString(R.string.string_vertical_parameter_dh), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strType7p_dz, cellFormatField);
                            sheet.addCell(labelCell);
                            // The height shift dh is converted and formatted with 6 fixed
                            // decimals.
                            String strType7p_dz0 = StringUtils.formatDouble(unitLengh.convertFromMeters(balanceParam.getHeightOffset()), 6);
                            labelCell = new Label(2, nRow, strType7p_dz0, cellFormatField);
                            sheet.addCell(labelCell);
                            // This range starts at the shift row rather than the type row and
                            // covers the five TGO value rows, nRow to nRow+4.
                            sheet.mergeCells(0, nRow, 0, nRow + 4);
                            nRow++;

                            String strType7p_slope_north = AppUtils.getString(R.string.string_vertical_parameter_north_slope);
                            labelCell = new Label(1, nRow, strType7p_slope_north, cellFormatField);
                            sheet.addCell(labelCell);
                            // Slopes are multiplied by one million before formatting, so a stored
                            // 0.000002 becomes 2.
                            String strType7p_slope_north0 = StringUtils.formatDouble(balanceParam.getNorthSlope() * 1000000.0, 6);
                            labelCell = new Label(2, nRow, strType7p_slope_north0, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            String strType7p_slope_east = AppUtils.getString(R.string.string_vertical_parameter_east_slope);
                            labelCell = new Label(1, nRow, strType7p_slope_east, cellFormatField);
                            sheet.addCell(labelCell);
                            String strType7p_slope_east0 = StringUtils.formatDouble(balanceParam.getEastSlope() * 1000000.0, 6);
                            labelCell = new Label(2, nRow, strType7p_slope_east0, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            String strType7p_dx_origin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_org_north), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strType7p_dx_origin, cellFormatField);
                            sheet.addCell(labelCell);
                            String strType7p_dx00 = StringUtils.formatDouble(unitLengh.convertFromMeters(balanceParam.getOriginNorth()), 6);
                            labelCell = new Label(2, nRow, strType7p_dx00, cellFormatField);
                            sheet.addCell(labelCell);
                            nRow++;

                            String strType7p_dy_origin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_horizontal_parameter_org_east), unitLengh.getSymbol());
                            labelCell = new Label(1, nRow, strType7p_dy_origin, cellFormatField);
                            sheet.addCell(labelCell);
                            String strType7p_dy00 = StringUtils.formatDouble(unitLengh.convertFromMeters(balanceParam.getOriginEast()), 6);
                            labelCell = new Label(2, nRow, strType7p_dy00, cellFormatField);
                            sheet.addCell(labelCell);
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
                        labelCell = new Label(0, nRow, strTitleModelFile, cellFormatField);
                        sheet.addCell(labelCell);
                        CoordSystemNames.getGeoidModeName(sysParameter.getVerticalTransformParameter().getGeoidMode());
                        String strTypeModel0 = AppUtils.getString(R.string.label_file);
                        labelCell = new Label(1, nRow, strTypeModel0, cellFormatField);
                        sheet.addCell(labelCell);
                        labelCell = new Label(2, nRow, fileModel.getName(), cellFormatField);
                        sheet.addCell(labelCell);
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
                        labelCell = new Label(0, nRow, strTitleModelFile, cellFormatField);
                        sheet.addCell(labelCell);
                        String strTypeModel = AppUtils.getString(R.string.label_file);
                        labelCell = new Label(1, nRow, strTypeModel, cellFormatField);
                        sheet.addCell(labelCell);
                        labelCell = new Label(2, nRow, strModelFile, cellFormatField);
                        sheet.addCell(labelCell);
                        nRow++;
                    }

                    tagCorrectParameter correctParam = sysParameter.getCorrectParameter();
                    // The correction group appears only when the absolute north, east and height
                    // corrections add up to more than 0.0001. For example, 0.00005 each sums to
                    // 0.00015 and is printed, while 0.00003 each sums to 0.00009 and is skipped.
                    if(Math.abs(correctParam.getNorth()) + Math.abs(correctParam.getEast()) + Math.abs(correctParam.getHeight()) > 0.0001) {
                        String strTitleCo = AppUtils.getString(R.string.title_correct_param);
                        labelCell = new Label(0, nRow, strTitleCo, cellFormatField);
                        sheet.addCell(labelCell);
                        String strTypeCo = StringUtils.format("%s(%s)",
                                AppUtils.getString(R.string.string_correct_parameter_north), unitLengh.getSymbol());
                        labelCell = new Label(1, nRow, strTypeCo, cellFormatField);
                        sheet.addCell(labelCell);
                        // North goes through formatNumber, while east and height use 6 fixed
                        // decimals. All three are converted to the project unit.
                        String strTypeCo0 = StringUtils.formatDouble(unitLengh.convertFromMeters(correctParam.getNorth()));
                        labelCell = new Label(2, nRow, strTypeCo0, cellFormatField);
                        sheet.addCell(labelCell);

                        // The three correction rows are covered by the range nRow to nRow+2.
                        sheet.mergeCells(0, nRow, 0, nRow + 2);
                        nRow++;

                        String strTypeCodetail = StringUtils.format("%s(%s)",
                                AppUtils.getString(R.string.string_correct_parameter_east), unitLengh.getSymbol());
                        labelCell = new Label(1, nRow, strTypeCodetail, cellFormatField);
                        sheet.addCell(labelCell);
                        String strTypeCodetail0 = StringUtils.formatDouble(unitLengh.convertFromMeters(correctParam.getEast()), 6);
                        labelCell = new Label(2, nRow, strTypeCodetail0, cellFormatField);
                        sheet.addCell(labelCell);
                        nRow++;

                        String strTypeCodetailok = StringUtils.format("%s(%s)",
                                AppUtils.getString(R.string.string_correct_parameter_height), unitLengh.getSymbol());
                        labelCell = new Label(1, nRow, strTypeCodetailok, cellFormatField);
                        sheet.addCell(labelCell);
                        String strTypeCodetailok0 = StringUtils.formatDouble(unitLengh.convertFromMeters(correctParam.getHeight()), 6);
                        labelCell = new Label(2, nRow, strTypeCodetailok0, cellFormatField);
                        sheet.addCell(labelCell);
                        nRow++;
                    }
                }

                // A spacer row follows the coordinate system block, whether or not that block was
                // written.
                nRow++;

                //基站信息
                tagGnssRefStationItem baseItem = solution.getRefStationItem();
                // The base station section is written only when the working point has a base
                // station item.
                if(null != baseItem) {
                    String strBaseInfo = AppUtils.getString(R.string.string_base_information);
                    titleCell = new Label(0, nRow, strBaseInfo, cellFormatInfo);
                    sheet.addCell(titleCell);
                    // The base title passes columns 0 to 1 like the info block, since the base
                    // rows are label/value pairs.
                    sheet.mergeCells(0, nRow, 1, nRow);
                    nRow++;

                    String strBaseId = AppUtils.getString(R.string.label_point_detail_base_id);
                    labelCell = new Label(0, nRow, strBaseId, cellFormatField);
                    sheet.addCell(labelCell);
                    String strBaseId1 = "" + baseItem.getBaseId();
                    labelCell = new Label(1, nRow, strBaseId1, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    String strBaseLat = AppUtils.getString(R.string.label_point_detail_latitude);
                    labelCell = new Label(0, nRow, strBaseLat, cellFormatField);
                    sheet.addCell(labelCell);
                    // Base latitude and longitude use the project lat/lon format, and the altitude
                    // is converted to the project length unit.
                    String strBaseLat1 = angleFormatLatLon.format(baseItem.getLatitude(), AngleFormat.TYPE_LATITUDE);
                    labelCell = new Label(1, nRow, strBaseLat1, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    String strBaseLon = AppUtils.getString(R.string.label_point_detail_longitude);
                    labelCell = new Label(0, nRow, strBaseLon, cellFormatField);
                    sheet.addCell(labelCell);
                    String strBaseLon1 = angleFormatLatLon.format(baseItem.getLongitude(), AngleFormat.TYPE_LONGITUDE);
                    labelCell = new Label(1, nRow, strBaseLon1, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    String strBaseHeight = StringUtils.format("%s(%s)",
                            AppUtils.getString(R.string.label_point_detail_altitude), unitLengh.getSymbol());
                    labelCell = new Label(0, nRow, strBaseHeight, cellFormatField);
                    sheet.addCell(labelCell);
                    String strBaseHeight1 = StringUtils.formatDouble(unitLengh.convertFromMeters(baseItem.getAltitude()));
                    labelCell = new Label(1, nRow, strBaseHeight1, cellFormatField);
                    sheet.addCell(labelCell);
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
                        coordinateSystemConvert.setParameter(CoordSystemManager.getInstance().getCoordinateSystemParameter());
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
                    labelCell = new Label(0, nRow, strtEn, cellFormatField);
                    sheet.addCell(labelCell);
                    // Base grid coordinates are printed with formatNumber after conversion.
                    String strtEn1 = StringUtils.formatDouble(unitLengh.convertFromMeters(desNEHCoord.getNorth()));
                    labelCell = new Label(1, nRow, strtEn1, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    String strtEe = StringUtils.format("%s(%s)",
                            AppUtils.getString(R.string.string_export_field_define_east), unitLengh.getSymbol());
                    labelCell = new Label(0, nRow, strtEe, cellFormatField);
                    sheet.addCell(labelCell);
                    String strtEe1 = StringUtils.formatDouble(unitLengh.convertFromMeters(desNEHCoord.getEast()));
                    labelCell = new Label(1, nRow, strtEe1, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    String strtEh = StringUtils.format("%s(%s)",
                            AppUtils.getString(R.string.string_export_field_define_height), unitLengh.getSymbol());
                    labelCell = new Label(0, nRow, strtEh, cellFormatField);
                    sheet.addCell(labelCell);
                    String strtEh1 = StringUtils.formatDouble(unitLengh.convertFromMeters(desNEHCoord.getHeight()));
                    labelCell = new Label(1, nRow, strtEh1, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    String strBaseDistance = StringUtils.format("%s(%s)",
                            AppUtils.getString(R.string.label_point_detail_ref_distance), unitLengh.getSymbol());
                    labelCell = new Label(0, nRow, strBaseDistance, cellFormatField);
                    sheet.addCell(labelCell);
                    // The base distance is the one stored on the working point, not recomputed
                    // from the coordinates above.
                    String strBaseDistance1 = StringUtils.formatDouble(unitLengh.convertFromMeters(solution.getRefStationDist()));
                    labelCell = new Label(1, nRow, strBaseDistance1, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;

                    // This spacer is added only inside the base block, so without a base station
                    // the result section directly follows the earlier spacer.
                    nRow++;
                }

                // The coordinate result section shows the working point, the reference that every
                // deviation below is measured from, in grid, geodetic and Cartesian form.
                String strSoluton = AppUtils.getString(R.string.string_coordinate_result);
                titleCell = new Label(0, nRow, strSoluton, cellFormatInfo);
                sheet.addCell(titleCell);
                // The result title passes columns 0 to 2, because the result rows put three values
                // side by side.
                sheet.mergeCells(0, nRow, 2, nRow);
                nRow++;

                // The result rows alternate between a header row in cellFormatTitle and a value
                // row in cellFormatField: grid first, then geodetic, then Cartesian.
                String strtEn = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_north), unitLengh.getSymbol());
                labelCell = new Label(0, nRow, strtEn, cellFormatTitle);
                sheet.addCell(labelCell);
                String strtEe = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_east), unitLengh.getSymbol());
                labelCell = new Label(1, nRow, strtEe, cellFormatTitle);
                sheet.addCell(labelCell);
                String strtEh = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_height), unitLengh.getSymbol());
                labelCell = new Label(2, nRow, strtEh, cellFormatTitle);
                sheet.addCell(labelCell);
                nRow++;

                // coordNE is kept for the deviation loop further down, where every record is
                // compared with it.
                tagNEhCoord coordNE = solution.getLocalCoord();
                tagBLHCoord coordBLH = solution.getBlhCoord();
                // Reference grid coordinates are converted and formatted with 3 fixed decimals.
                String strtEn1 = StringUtils.formatDouble(unitLengh.convertFromMeters(coordNE.getNorth()), 3);
                labelCell = new Label(0, nRow, strtEn1, cellFormatField);
                sheet.addCell(labelCell);
                String strtEe1 = StringUtils.formatDouble(unitLengh.convertFromMeters(coordNE.getEast()), 3);
                labelCell = new Label(1, nRow, strtEe1, cellFormatField);
                sheet.addCell(labelCell);
                String strtEh1 = StringUtils.formatDouble(unitLengh.convertFromMeters(coordNE.getHeight()), 3);
                labelCell = new Label(2, nRow, strtEh1, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strLat = AppUtils.getString(R.string.string_export_field_define_latitude);
                labelCell = new Label(0, nRow, strLat, cellFormatTitle);
                sheet.addCell(labelCell);
                String strLon = AppUtils.getString(R.string.string_export_field_define_longitude);
                labelCell = new Label(1, nRow, strLon, cellFormatTitle);
                sheet.addCell(labelCell);
                String strAlt = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_altitude), unitLengh.getSymbol());
                labelCell = new Label(2, nRow, strAlt, cellFormatTitle);
                sheet.addCell(labelCell);
                nRow++;
                // Geodetic values use the project lat/lon format for angles, and the height is
                // converted with 3 fixed decimals.
                String strLat1 = angleFormatLatLon.format(coordBLH.getLatitude(), AngleFormat.TYPE_LATITUDE);
                labelCell = new Label(0, nRow, strLat1, cellFormatField);
                sheet.addCell(labelCell);
                String strLon1 = angleFormatLatLon.format(coordBLH.getLongitude(), AngleFormat.TYPE_LONGITUDE);
                labelCell = new Label(1, nRow, strLon1, cellFormatField);
                sheet.addCell(labelCell);
                String strAlt1 = StringUtils.formatDouble(unitLengh.convertFromMeters(coordBLH.getHeight()), 3);
                labelCell = new Label(2, nRow, strAlt1, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                //WGS84 坐标
                String strX84 = StringUtils.format("%s(%s)",
                        "X", unitLengh.getSymbol());
                labelCell = new Label(0, nRow, strX84, cellFormatTitle);
                sheet.addCell(labelCell);
                String strY84 = StringUtils.format("%s(%s)",
                        "Y", unitLengh.getSymbol());
                labelCell = new Label(1, nRow, strY84, cellFormatTitle);
                sheet.addCell(labelCell);
                String strZ84 = StringUtils.format("%s(%s)",
                        "Z", unitLengh.getSymbol());
                labelCell = new Label(2, nRow, strZ84, cellFormatTitle);
                sheet.addCell(labelCell);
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
                labelCell = new Label(0, nRow, strX, cellFormatField);
                sheet.addCell(labelCell);
                String strY = StringUtils.formatDouble(unitLengh.convertFromMeters(pYT[0]));
                labelCell = new Label(1, nRow, strY, cellFormatField);
                sheet.addCell(labelCell);
                String strH = StringUtils.formatDouble(unitLengh.convertFromMeters(pZT[0]));
                labelCell = new Label(2, nRow, strH, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                nRow++;

                //重复定位点
                int nColCount = 3;

                // nColCount is the last column index of the four-column tables that follow
                // (number, then three values), so their section titles pass columns 0 to 3.
                String strRepeatPointTable = AppUtils.getString(R.string.string_gps_control_point_best_measured_data);
                titleCell = new Label(0, nRow, strRepeatPointTable, cellFormatInfo);
                sheet.addCell(titleCell);
                sheet.mergeCells(0, nRow, nColCount, nRow);
                nRow++;

                String strRepeatPointNo = AppUtils.getString(R.string.string_number);
                labelCell = new Label(0, nRow, strRepeatPointNo, cellFormatTitle);
                sheet.addCell(labelCell);
                String strRepeatPoint_en = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_north), unitLengh.getSymbol());
                labelCell = new Label(1, nRow, strRepeatPoint_en, cellFormatTitle);
                sheet.addCell(labelCell);
                String strRepeatPoint_east = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_east), unitLengh.getSymbol());
                labelCell = new Label(2, nRow, strRepeatPoint_east, cellFormatTitle);
                sheet.addCell(labelCell);
                String strRepeatPoint_height = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_height), unitLengh.getSymbol());
                labelCell = new Label(3, nRow, strRepeatPoint_height, cellFormatTitle);
                sheet.addCell(labelCell);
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
                    tagNEhCoord sourcePointNEH = sourcePoint.getLocalCoord();

                    // In the candidate tables the number column holds the point name, while the
                    // later record tables use the loop index instead.
                    String strPointName = sourcePoint.getName();
                    labelCell = new Label(0, nRow, strPointName, cellFormatField);
                    sheet.addCell(labelCell);

                    // Candidate grid coordinates use 3 fixed decimals, like the reference point
                    // above.
                    String strPointN = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePointNEH.getNorth()), 3);
                    labelCell = new Label(1, nRow, strPointN, cellFormatField);
                    sheet.addCell(labelCell);
                    String strPointE = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePointNEH.getEast()), 3);
                    labelCell = new Label(2, nRow, strPointE, cellFormatField);
                    sheet.addCell(labelCell);
                    String strPointZ = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePointNEH.getHeight()), 3);
                    labelCell = new Label(3, nRow, strPointZ, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;
                }

                // A blank row separates the candidate tables, and each table repeats its number
                // header so it reads on its own.
                nRow++;
                String strRepeatPointTable_BLH = AppUtils.getString(R.string.string_number);
                labelCell = new Label(0, nRow, strRepeatPointTable_BLH, cellFormatTitle);
                sheet.addCell(labelCell);
                String strRepeatPoint_Lat = AppUtils.getString(R.string.string_export_field_define_latitude);
                labelCell = new Label(1, nRow, strRepeatPoint_Lat, cellFormatTitle);
                sheet.addCell(labelCell);
                String strRepeatPoint_Lon = AppUtils.getString(R.string.string_export_field_define_longitude);
                labelCell = new Label(2, nRow, strRepeatPoint_Lon, cellFormatTitle);
                sheet.addCell(labelCell);
                String strRepeatPoint_Height = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_altitude), unitLengh.getSymbol());
                labelCell = new Label(3, nRow, strRepeatPoint_Height, cellFormatTitle);
                sheet.addCell(labelCell);
                nRow++;

                // The second pass over the same candidates prints latitude, longitude and height.
                // The height uses formatNumber rather than 3 fixed decimals.
                for (int i = 0; i < setBestPoint.size(); i++) {
                    GnssSolution sourcePoint = setBestPoint.get(i);
                    tagBLHCoord sourcePointBLH = sourcePoint.getBlhCoord();

                    String strPointName1 = sourcePoint.getName();
                    labelCell = new Label(0, nRow, strPointName1, cellFormatField);
                    sheet.addCell(labelCell);

                    String strPointLat1 = angleFormatLatLon.format(sourcePointBLH.getLatitude(), AngleFormat.TYPE_LATITUDE);
                    labelCell = new Label(1, nRow, strPointLat1, cellFormatField);
                    sheet.addCell(labelCell);
                    String strPointLon1 = angleFormatLatLon.format(sourcePointBLH.getLongitude(), AngleFormat.TYPE_LONGITUDE);
                    labelCell = new Label(2, nRow, strPointLon1, cellFormatField);
                    sheet.addCell(labelCell);
                    String strPointHeight1 = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePointBLH.getHeight()));
                    labelCell = new Label(3, nRow, strPointHeight1, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;
                }

                nRow++;
                String strRepeatPointTable_X = AppUtils.getString(R.string.string_number);
                labelCell = new Label(0, nRow, strRepeatPointTable_X, cellFormatTitle);
                sheet.addCell(labelCell);

                String strRepeatPoint_en1 = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.label_point_detail_wgs84_X), unitLengh.getSymbol());
                labelCell = new Label(1, nRow, strRepeatPoint_en1, cellFormatTitle);
                sheet.addCell(labelCell);
                String strRepeatPoint_east1 = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.label_point_detail_wgs84_Y), unitLengh.getSymbol());
                labelCell = new Label(2, nRow, strRepeatPoint_east1, cellFormatTitle);
                sheet.addCell(labelCell);
                String strRepeatPoint_height1 = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.label_point_detail_wgs84_Z), unitLengh.getSymbol());
                labelCell = new Label(3, nRow, strRepeatPoint_height1, cellFormatTitle);
                sheet.addCell(labelCell);
                nRow++;

                // The third pass converts each candidate's BLH to Cartesian X, Y and Z through the
                // shared output arrays and prints them at once.
                for (int i = 0; i < setBestPoint.size(); i++) {
                    GnssSolution sourcePoint = setBestPoint.get(i);
                    tagBLHCoord sourcePointBLH = sourcePoint.getBlhCoord();

                    NumberParser.blhToXyz(sourcePointBLH.getLatitude(), sourcePointBLH.getLongitude(), sourcePointBLH.getHeight(),
                            pXT, pYT, pZT);

                    String strPointName1 = sourcePoint.getName();
                    labelCell = new Label(0, nRow, strPointName1, cellFormatField);
                    sheet.addCell(labelCell);

                    String strPointLat1 = StringUtils.formatDouble(unitLengh.convertFromMeters(pXT[0]));
                    labelCell = new Label(1, nRow, strPointLat1, cellFormatField);
                    sheet.addCell(labelCell);
                    String strPointLon1 = StringUtils.formatDouble(unitLengh.convertFromMeters(pYT[0]));
                    labelCell = new Label(2, nRow, strPointLon1, cellFormatField);
                    sheet.addCell(labelCell);
                    String strPointHeight1 = StringUtils.formatDouble(unitLengh.convertFromMeters(pZT[0]));
                    labelCell = new Label(3, nRow, strPointHeight1, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;
                }

                nRow++;

                // The deviation table lists each record's difference from the reference point. Its
                // loop also gathers the statistics printed after it.
                String strRMS = AppUtils.getString(R.string.label_rms_error);
                titleCell = new Label(0, nRow, strRMS, cellFormatInfo);
                sheet.addCell(titleCell);
                // The deviation title also passes columns 0 to nColCount, covering the name and
                // the three differences.
                sheet.mergeCells(0, nRow, nColCount, nRow);
                nRow++;

                String strRmsNumber = AppUtils.getString(R.string.string_number);
                labelCell = new Label(0, nRow, strRmsNumber, cellFormatTitle);
                sheet.addCell(labelCell);
                // These headers fix the unit as mm regardless of the project length unit, because
                // the differences in meters are multiplied by 1000.
                labelCell = new Label(1, nRow, "ΔN(mm)", cellFormatTitle);
                sheet.addCell(labelCell);
                labelCell = new Label(2, nRow, "ΔE(mm)", cellFormatTitle);
                sheet.addCell(labelCell);
                labelCell = new Label(3, nRow, "Δh(mm)", cellFormatTitle);
                sheet.addCell(labelCell);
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
                    tagNEhCoord sourcePointNEH = sourcePoint.getLocalCoord();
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
                    if ((dwDistance <= getPlanarTolerance()) && (Math.abs(dwDiffH) <= getHeightTolerance())) {
                        nPointCount++;
                    }

                    String strPointName = sourcePoint.getName();
                    labelCell = new Label(0, nRow, strPointName, cellFormatField);
                    sheet.addCell(labelCell);

                    // Values are shown in millimeters with one decimal: 0.01234 m becomes 12.34
                    // before formatting to one decimal.
                    String strPointLat1 = StringUtils.formatDouble(dwDiffN * 1000.0, 1);
                    labelCell = new Label(1, nRow, strPointLat1, cellFormatField);
                    sheet.addCell(labelCell);
                    String strPointLon1 = StringUtils.formatDouble(dwDiffE * 1000.0, 1);
                    labelCell = new Label(2, nRow, strPointLon1, cellFormatField);
                    sheet.addCell(labelCell);
                    String strPointHeight1 = StringUtils.formatDouble(dwDiffH * 1000.0, 1);
                    labelCell = new Label(3, nRow, strPointHeight1, cellFormatField);
                    sheet.addCell(labelCell);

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
                titleCell = new Label(0, nRow, strZtjx, cellFormatInfo);
                sheet.addCell(titleCell);
                sheet.mergeCells(0, nRow, 1, nRow);
                nRow++;

                String strRMSe = StringUtils.format("%s(mm)", AppUtils.getString(R.string.string_gps_control_point_mean_square_error));
                labelCell = new Label(0, nRow, strRMSe, cellFormatField);
                sheet.addCell(labelCell);
                // The RMS is printed in millimeters with one decimal, matching the (mm) in its
                // label.
                String strRMSe1 = StringUtils.formatDouble(dwDistanceRMS * 1000.0, 1);
                labelCell = new Label(1, nRow, strRMSe1, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strPlaneMax = AppUtils.getString(R.string.string_gps_control_point_plane_max);
                labelCell = new Label(0, nRow, strPlaneMax, cellFormatField);
                sheet.addCell(labelCell);
                // The horizontal maximum is always zero or positive, because it starts at 0 and
                // takes square roots.
                strPlaneMax = StringUtils.formatDouble(dwDistanceMax * 1000.0, 1);
                labelCell = new Label(1, nRow, strPlaneMax, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strHeightMax = AppUtils.getString(R.string.string_gps_control_point_height_max);
                labelCell = new Label(0, nRow, strHeightMax, cellFormatField);
                sheet.addCell(labelCell);
                // The height maximum keeps its sign, so a largest difference of -0.005 prints as
                // -5.0.
                strHeightMax = StringUtils.formatDouble(dwHightMax * 1000.0, 1);
                labelCell = new Label(1, nRow, strHeightMax, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strPointCount = AppUtils.getString(R.string.string_gps_control_point_record_number);
                labelCell = new Label(0, nRow, strPointCount, cellFormatField);
                sheet.addCell(labelCell);
                // The record count is the size of setDesPoint, the list the statistics were taken
                // over.
                strPointCount = setDesPoint.size() + "";
                labelCell = new Label(1, nRow, strPointCount, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strPointCount1 = AppUtils.getString(R.string.string_gps_control_point_qualified_point);
                labelCell = new Label(0, nRow, strPointCount1, cellFormatField);
                sheet.addCell(labelCell);
                // The qualified count is the number of records that passed both tolerances in the
                // loop above.
                strPointCount1 = nPointCount + "";
                labelCell = new Label(1, nRow, strPointCount1, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strPointNMax = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_max_north), unitLengh.getSymbol());
                labelCell = new Label(0, nRow, strPointNMax, cellFormatField);
                sheet.addCell(labelCell);
                // Extremes are printed in the project length unit, unlike the millimeter
                // statistics above.
                strPointNMax = StringUtils.formatDouble(unitLengh.convertFromMeters(dwMaxN));
                labelCell = new Label(1, nRow, strPointNMax, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strPointNMin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_min_north), unitLengh.getSymbol());
                labelCell = new Label(0, nRow, strPointNMin, cellFormatField);
                sheet.addCell(labelCell);
                strPointNMin = StringUtils.formatDouble(unitLengh.convertFromMeters(dwMinN));
                labelCell = new Label(1, nRow, strPointNMin, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strPointEMax = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_max_east), unitLengh.getSymbol());
                labelCell = new Label(0, nRow, strPointEMax, cellFormatField);
                sheet.addCell(labelCell);
                strPointEMax = StringUtils.formatDouble(unitLengh.convertFromMeters(dwMaxE));
                labelCell = new Label(1, nRow, strPointEMax, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strPointEMin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_min_east), unitLengh.getSymbol());
                labelCell = new Label(0, nRow, strPointEMin, cellFormatField);
                sheet.addCell(labelCell);
                strPointEMin = StringUtils.formatDouble(unitLengh.convertFromMeters(dwMinE));
                labelCell = new Label(1, nRow, strPointEMin, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strPointHMax = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_max_height), unitLengh.getSymbol());
                labelCell = new Label(0, nRow, strPointHMax, cellFormatField);
                sheet.addCell(labelCell);
                strPointHMax = StringUtils.formatDouble(unitLengh.convertFromMeters(dwMaxH));
                labelCell = new Label(1, nRow, strPointHMax, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strPointHMin = StringUtils.format("%s(%s)", AppUtils.getString(R.string.string_gps_control_point_min_height), unitLengh.getSymbol());
                labelCell = new Label(0, nRow, strPointHMin, cellFormatField);
                sheet.addCell(labelCell);
                strPointHMin = StringUtils.formatDouble(unitLengh.convertFromMeters(dwMinH));
                labelCell = new Label(1, nRow, strPointHMin, cellFormatField);
                sheet.addCell(labelCell);
                nRow++;

                String strPointRate = AppUtils.getString(R.string.string_gps_control_point_qualification_rate);
                labelCell = new Label(0, nRow, strPointRate, cellFormatField);
                sheet.addCell(labelCell);
                // The rate is a whole percentage from integer division, truncated: 7 of 12
                // qualified gives 700/12=58. With an empty record list this integer division
                // throws ArithmeticException, which the catch below turns into a false return.
                strPointRate = nPointCount * 100 / setDesPoint.size() + "";
                labelCell = new Label(1, nRow, strPointRate, cellFormatField);
                sheet.addCell(labelCell);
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
                labelCell = new Label(0, nRow, strPointResult, cellFormatTitle1);
                sheet.addCell(labelCell);
                sheet.mergeCells(0, nRow, 1, nRow);
                nRow++;

                nRow++;

                String strRecordTitle = AppUtils.getString(R.string.label_control_point_record);
                titleCell = new Label(0, nRow, strRecordTitle, cellFormatInfo);
                sheet.addCell(titleCell);
                // The record table is the widest block, with all eight columns 0 to 7, which is
                // why its title passes that range.
                sheet.mergeCells(0, nRow, 7, nRow);
                nRow++;

                String strRecordNo = AppUtils.getString(R.string.string_number);
                labelCell = new Label(0, nRow, strRecordNo, cellFormatTitle);
                sheet.addCell(labelCell);
                String strRecordName = AppUtils.getString(R.string.string_display_bar_name);
                labelCell = new Label(1, nRow, strRecordName, cellFormatTitle);
                sheet.addCell(labelCell);
                String strRecord_en = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_north), unitLengh.getSymbol());
                labelCell = new Label(2, nRow, strRecord_en, cellFormatTitle);
                sheet.addCell(labelCell);
                String strRecord_east = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_east), unitLengh.getSymbol());
                labelCell = new Label(3, nRow, strRecord_east, cellFormatTitle);
                sheet.addCell(labelCell);
                String strRecord_height = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_height), unitLengh.getSymbol());
                labelCell = new Label(4, nRow, strRecord_height, cellFormatTitle);
                sheet.addCell(labelCell);
                // The latitude and longitude headers carry no unit, while the altitude header
                // appends the length unit symbol.
                labelCell = new Label(5, nRow, AppUtils.getString(R.string.string_export_field_define_latitude), cellFormatTitle);
                sheet.addCell(labelCell);
                labelCell = new Label(6, nRow, AppUtils.getString(R.string.string_export_field_define_longitude), cellFormatTitle);
                sheet.addCell(labelCell);
                strRecord_height = StringUtils.format("%s(%s)",
                        AppUtils.getString(R.string.string_export_field_define_altitude), unitLengh.getSymbol());
                labelCell = new Label(7, nRow, strRecord_height, cellFormatTitle);
                sheet.addCell(labelCell);
                nRow++;

                for (int i = 0; i < setDesPoint.size(); i++) {
                    GnssSolution sourcePoint = setDesPoint.get(i);
                    tagNEhCoord sourcePointNEH = sourcePoint.getLocalCoord();
                    tagBLHCoord sourcePointBLH = sourcePoint.getBlhCoord();

                    // The number column is the zero-based list index, so the first record is 0.
                    // The name column shows the group-letter name given in addRecord, such as a1.
                    String strPointName = i + "";
                    labelCell = new Label(0, nRow, strPointName, cellFormatField);
                    sheet.addCell(labelCell);

                    String strPointName1 = sourcePoint.getName();
                    labelCell = new Label(1, nRow, strPointName1, cellFormatField);
                    sheet.addCell(labelCell);

                    // Grid values here use formatNumber rather than the 3 fixed decimals of the
                    // candidate tables.
                    String strPointY1 = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePointNEH.getNorth()));
                    labelCell = new Label(2, nRow, strPointY1, cellFormatField);
                    sheet.addCell(labelCell);
                    String strPointX1 = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePointNEH.getEast()));
                    labelCell = new Label(3, nRow, strPointX1, cellFormatField);
                    sheet.addCell(labelCell);
                    String strPointZ1 = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePointNEH.getHeight()));
                    labelCell = new Label(4, nRow, strPointZ1, cellFormatField);
                    sheet.addCell(labelCell);

                    // Geodetic values use the same formats as the candidate tables, with the
                    // height through formatNumber.
                    String strLat2 = angleFormatLatLon.format(sourcePointBLH.getLatitude(), AngleFormat.TYPE_LATITUDE);
                    labelCell = new Label(5, nRow, strLat2, cellFormatField);
                    sheet.addCell(labelCell);
                    String strLon2 = angleFormatLatLon.format(sourcePointBLH.getLongitude(), AngleFormat.TYPE_LONGITUDE);
                    labelCell = new Label(6, nRow, strLon2, cellFormatField);
                    sheet.addCell(labelCell);
                    String strHeight1 = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePointBLH.getHeight()));
                    labelCell = new Label(7, nRow, strHeight1, cellFormatField);
                    sheet.addCell(labelCell);

                    nRow++;
                }

                nRow++;
                // The observation table gives, for each record, the observation time, PDOP, HDOP,
                // VDOP and the tracked and used satellite counts, in the same order and numbering
                // as the record table.
                String strSensorPoint = AppUtils.getString(R.string.label_observation_message);
                titleCell = new Label(0, nRow, strSensorPoint, cellFormatInfo);
                sheet.addCell(titleCell);
                sheet.mergeCells(0, nRow, 7, nRow);
                nRow++;

                labelCell = new Label(0, nRow, AppUtils.getString(R.string.string_number), cellFormatTitle);
                sheet.addCell(labelCell);
                labelCell = new Label(1, nRow, AppUtils.getString(R.string.string_display_bar_name), cellFormatTitle);
                sheet.addCell(labelCell);
                labelCell = new Label(2, nRow, AppUtils.getString(R.string.string_observation_time), cellFormatTitle);
                sheet.addCell(labelCell);
                labelCell = new Label(3, nRow, AppUtils.getString(R.string.label_point_detail_pdop), cellFormatTitle);
                sheet.addCell(labelCell);
                labelCell = new Label(4, nRow, AppUtils.getString(R.string.label_point_detail_hdop), cellFormatTitle);
                sheet.addCell(labelCell);
                labelCell = new Label(5, nRow, AppUtils.getString(R.string.label_point_detail_vdop), cellFormatTitle);
                sheet.addCell(labelCell);
                labelCell = new Label(6, nRow, AppUtils.getString(R.string.string_export_field_define_track_sat), cellFormatTitle);
                sheet.addCell(labelCell);
                labelCell = new Label(7, nRow, AppUtils.getString(R.string.string_export_field_define_solution_sat), cellFormatTitle);
                sheet.addCell(labelCell);
                nRow++;

                // Numbering again uses the list index, so these rows line up with the record table
                // above.
                for (int i = 0; i < setDesPoint.size(); i++) {
                    GnssSolution sourcePoint = setDesPoint.get(i);

                    String strPointName = i + "";
                    labelCell = new Label(0, nRow, strPointName, cellFormatField);
                    sheet.addCell(labelCell);

                    labelCell = new Label(1, nRow, sourcePoint.getName(), cellFormatField);
                    sheet.addCell(labelCell);

                    // The observation time is printed through its toString.
                    labelCell = new Label(2, nRow, sourcePoint.getDateTime().toString(), cellFormatField);
                    sheet.addCell(labelCell);

                    String strPointPdop = StringUtils.formatDouble(sourcePoint.getPdop());
                    labelCell = new Label(3, nRow, strPointPdop, cellFormatField);
                    sheet.addCell(labelCell);
                    String strPointHdop = StringUtils.formatDouble(sourcePoint.getHdop());
                    labelCell = new Label(4, nRow, strPointHdop, cellFormatField);
                    sheet.addCell(labelCell);
                    String strPointVdop = StringUtils.formatDouble(sourcePoint.getVdop());
                    labelCell = new Label(5, nRow, strPointVdop, cellFormatField);
                    sheet.addCell(labelCell);

                    // Satellite counts print as whole numbers through formatInt.
                    String strPointTrackNumber = StringUtils.valueOf(sourcePoint.getTrackSatCount());
                    labelCell = new Label(6, nRow, strPointTrackNumber, cellFormatField);
                    sheet.addCell(labelCell);

                    String strPointSolutionNumber = StringUtils.valueOf(sourcePoint.getSolutionSatCount());
                    labelCell = new Label(7, nRow, strPointSolutionNumber, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;
                }

                nRow++;
                // The solution table passes seven columns, 0 to 6: number, name, solution name,
                // HRMS, VRMS, cut angle and differential age.
                String strPointCalc = AppUtils.getString(R.string.string_rtk_calculate_message);
                titleCell = new Label(0, nRow, strPointCalc, cellFormatInfo);
                sheet.addCell(titleCell);
                sheet.mergeCells(0, nRow, 6, nRow);
                nRow++;

                labelCell = new Label(0, nRow, AppUtils.getString(R.string.string_number), cellFormatTitle);
                sheet.addCell(labelCell);
                labelCell = new Label(1, nRow, AppUtils.getString(R.string.string_display_bar_name), cellFormatTitle);
                sheet.addCell(labelCell);
                labelCell = new Label(2, nRow, AppUtils.getString(R.string.string_solution), cellFormatTitle);
                sheet.addCell(labelCell);
                labelCell = new Label(3, nRow, AppUtils.getString(R.string.label_point_detail_hrms), cellFormatTitle);
                sheet.addCell(labelCell);
                labelCell = new Label(4, nRow, AppUtils.getString(R.string.label_point_detail_vrms), cellFormatTitle);
                sheet.addCell(labelCell);
                labelCell = new Label(5, nRow, AppUtils.getString(R.string.string_cut_angle), cellFormatTitle);
                sheet.addCell(labelCell);
                labelCell = new Label(6, nRow, AppUtils.getString(R.string.label_point_detail_diff_delay), cellFormatTitle);
                sheet.addCell(labelCell);
                nRow++;

                // The third per-record table is again numbered by list index.
                for (int i = 0; i < setDesPoint.size(); i++) {
                    GnssSolution sourcePoint = setDesPoint.get(i);

                    String strPointName = i + "";
                    labelCell = new Label(0, nRow, strPointName, cellFormatField);
                    sheet.addCell(labelCell);

                    labelCell = new Label(1, nRow, sourcePoint.getName(), cellFormatField);
                    sheet.addCell(labelCell);

                    labelCell = new Label(2, nRow, sourcePoint.getSolutionName(), cellFormatField);
                    sheet.addCell(labelCell);

                    // HRMS and VRMS are converted from meters to the project unit.
                    String strPointHrms = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePoint.getHrms()));
                    labelCell = new Label(3, nRow, strPointHrms, cellFormatField);
                    sheet.addCell(labelCell);
                    String strPointVrms = StringUtils.formatDouble(unitLengh.convertFromMeters(sourcePoint.getVrms()));
                    labelCell = new Label(4, nRow, strPointVrms, cellFormatField);
                    sheet.addCell(labelCell);

                    // The cut angle comes from the working point, not from each record, so every
                    // row shows the same value.
                    String strPointAngle = solution.getCutAngle() + "";
                    labelCell = new Label(5, nRow, strPointAngle, cellFormatField);
                    sheet.addCell(labelCell);

                    // The differential age is rounded up with Math.ceil before formatting, so 1.2
                    // becomes 2 and 2.0 stays 2.
                    String strPointDelay = StringUtils.formatDouble(Math.ceil(sourcePoint.getAgeOfDiff()), true) + "";
                    labelCell = new Label(6, nRow, strPointDelay, cellFormatField);
                    sheet.addCell(labelCell);
                    nRow++;
                }

                //调整行高与列宽
                for(int i = 0; i < nRow; i++)
                {
                    // The loop covers row indices 0 to nRow-1, exactly the rows written above, and
                    // gives each the same value 360.
                    sheet.setRowView(i, 360);
                }

                // Columns 0 through 7, the full width of the widest tables, each get 24.
                sheet.setColumnView(0, 24);
                sheet.setColumnView(1, 24);
                sheet.setColumnView(2, 24);
                sheet.setColumnView(3, 24);
                sheet.setColumnView(4, 24);
                sheet.setColumnView(5, 24);
                sheet.setColumnView(6, 24);
                sheet.setColumnView(7, 24);

                // This call on workbook is the last step of the try block, after every cell has
                // been placed.
                workbook.write();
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
                        workbook.close();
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
     * added to records, and the list object itself is not kept.
     */
    public void setRecordList(ArrayList<GnssSolution> vectorRecord, CoordSystemType eCoordSysType) {
        // Clearing first means an empty argument leaves no records, after which exportReport
        // returns false.
        records.clear();

        // The type test sits inside the loop, so for other coordinate system types the loop walks
        // the list without doing anything.
        for(int i = 0; i < vectorRecord.size(); i++) {
            GnssSolution recordPoint = vectorRecord.get(i);

            if(eCoordSysType == CoordSystemType.SYSTEM_TYPE_LOCAL) {
                tagDateTime dateTimeItem = recordPoint.getDateTime();
                // Latitude and longitude are read from the fields of the record, while the year,
                // month and day come from its getDateTime.
                CoordSystemManager.getInstance().updateTransform(recordPoint.getLatitude(), recordPoint.getLongitude(), dateTimeItem.getYear(), dateTimeItem.getMonth(), dateTimeItem.getDay());
            }
        }

        // All given points are appended in one step after the loop, keeping their order.
        records.addAll(vectorRecord);
    }

    /**
     * Prepares a new repeated measurement. It captures the current store condition, zeroes the
     * counters and wait seconds, stamps the fix wait start, marks the state as recording, and
     * drops the working point and all records. addRecord reads the captured condition, so reset
     * must run before the first fix arrives.
     */
    @Override
    public void reset() {
        // The condition object is fetched here once. addRecord then reads group count, point count
        // and reinit mode from recordCondition, not from the controller.
        recordCondition = getRecordCondition();

        groupIndex = 0;               //当前组索引
        pointIndex = 0;               //当前点组内索引

        // Both wait counters start from zero for the new session.
        fixWaitSeconds = 0;
        intervalSeconds = 0;

        // The fix wait start takes the clock at the moment of the reset.
        fixWaitStartMillis     = System.currentTimeMillis();

        // The record state becomes recording at once, before any fix arrives.
        state = RecordState.RECORD_STATE_RECORDING;
        // Clearing the working point makes exportReport return false until a new one is set.
        solution = null;
        records.clear();
    }


    /**
     * Stores the session start and the record settings. The start is kept in a new tagDateTime
     * filled with copyFrom, not as the caller's object.
     */
    public void setStartTime(tagDateTime dateTime, RecordSettings recordSettings) {
        firstDateTime = new tagDateTime();
        firstDateTime.copyFrom(dateTime);
        settings = recordSettings;
    }

    /**
     * Accepts one fix. It names the fix, appends it to records, advances the point counter,
     * reports progress and, when a group fills, moves to the next group, stopping after the last
     * one. A name is a group letter plus a one-based point number: group index 0 with point index
     * 0 gives a1, and group 2 with point 3 gives c4.
     */
    protected void addRecord(GnssSolution item) {
        //设置当前采集点名
        item.setName(StringUtils.format("%c%d", (char) ('a' + groupIndex), pointIndex + 1));

        //加入到记录点列表
        records.add(item);

        //重复测量模式
        pointIndex++;

        // Progress shows the one-based group and the number of points already taken in it, because
        // pointIndex was incremented above. With 3 groups of 5, the third fix of the
        // second group shows 2/3 and 3/5, each after its localized word.
        String strPointFix = StringUtils.format("<" + AppUtils.getString(R.string.string_times) + "%d/%d,"
                        + AppUtils.getString(R.string.string_counts) + "%d/%d>",
                groupIndex + 1, this.recordCondition.groupCount,
                pointIndex, this.recordCondition.pointCount);

        // The callback is optional; without one the fix is still stored and counted.
        if (null != this.callback) {
            this.callback.onRecordProgress(getRecordKey(), strPointFix);
        }

        //本组测量完成
        if (pointIndex >= this.recordCondition.pointCount) {
            pointIndex = 0;
            groupIndex++;

            //所有组完成
            if (groupIndex >= this.recordCondition.groupCount) {
                // The record's result is the mean of its records, plane and geodetic.
                solution = new GnssSolution();
                solution.copyFrom(item);
                solution.localCoord = getReferenceCoord();
                double lat = 0, lon = 0, height = 0;
                for (GnssSolution s : records) {
                    lat += s.getLatitude() / records.size();
                    lon += s.getLongitude() / records.size();
                    height += s.getAltitude() / records.size();
                }
                solution.blhCoord = new tagBLHCoord(lat, lon, height);
                // stopRecording runs inside addRecord, right after the last fix is stored and the
                // progress callback has fired.
                stopRecording();
            } else {

                // With a positive reinit mode, the device init commands are queued and the sender
                // is started between groups, never after the last group. Nothing is sent when the
                // command list is null or empty.
                if(recordCondition.reinitMode > 0) {
                    // Init commands are fetched again from CommandManager at every group change.
                    ArrayList<CommandItem> commands = CommandManager.getInstance().buildInitCommands();
                    if(null != commands && commands.size() > 0) {
                        CommandSender2.getInstance().setCommands(commands);
                        CommandSender2.getInstance().start();
                    }
                }

                // The fix wait counter starts from zero for the new group.
                fixWaitSeconds = 0;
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
