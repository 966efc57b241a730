/*
 * Builds a spreadsheet report of total-station survey data from a chosen set of point records.
 * exportReport first resolves the record IDs through the project data, then keeps one SurveyPoint
 * per distinct station; if there are none, it returns before any file is touched. It then writes a
 * project info block and, for each station, the station coordinates, its resection or backsight
 * data, the coordinates of the points measured from it and their raw observations, reporting
 * progress through ProgressNotifier. When FileUtils.needsLocalCopy asks for it, output goes to a
 * copy in the project temp folder, which is copied to the target on success or deleted on failure
 * or cancellation.
 */
package com.melvilor.project.format;

import com.example.surveyor.R;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppUtils;
import com.melvilor.base.FileUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.PointType;
import com.melvilor.software.settings.SurveyPoint;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.record.PointRecord2;
import com.melvilor.survey.record.RecordData;
import com.melvilor.survey.record.TpsMultipleRecord;
import com.melvilor.survey.record.TpsSetupRecord;

import cad.export.model.GeoCenter;
import cad.export.ui.ProgressNotifier;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Calls getProjectData, getUnitType and getAngleFormat without defining them, so they come from
 * ExportFormat.
 */
public class ReportExporter extends ExportFormat
{
	protected static ReportExporter	s_instance;
	/**
	 * When true, both record loops stop at their next check, the work file is deleted at the end
	 * and exportReport returns false; nothing inside exportReport changes it from its starting
	 * false.
	 */
	private boolean cancelled = false;

	// Writes a sheet per station found in the chosen point records: station, backsight or resection data,
	// then the survey points measured from that station and their observations.
	private boolean exportReport(ArrayList<Long> listPointRecordChoose, String szOutputFileName, String szTemplateReportFile)
	{
		// Starts as the final path and becomes a temp-folder path only when a local copy is
		// needed; every later open, delete and copy uses this name, so without a local copy a
		// failed export deletes the output path itself.
		String szTempFile = szOutputFileName;
		// Set to false only by an exception in the workbook block; at the end it decides between
		// deleting the file and publishing it.
		boolean	 bReportResult = true;

		// Keeps the order of listPointRecordChoose, which therefore fixes the order of stations
		// and of rows inside each station; the list is walked once here and twice more per
		// station.
		ArrayList<PointRecord> listSelectPointRecord = new ArrayList<PointRecord>();
		for (long nPointID : listPointRecordChoose)
		{
			listSelectPointRecord.add(getProjectData().getPointRecord(nPointID));
		}
		
		ArrayList<SurveyPoint> listSurveyPoint = new ArrayList<SurveyPoint>();
		for (int i = 0; i < listSelectPointRecord.size(); i++)
		{
			PointRecord pointRecord = listSelectPointRecord.get(i);
			
			RecordData recordData = pointRecord.data;
			
			// Only PointRecord2 data carries a SurveyPoint, so records with other or no data add
			// no station.
			if (recordData == null || !(recordData instanceof PointRecord2))
			{
				continue;
			}
			
			SurveyPoint pathPoint = ((PointRecord2) recordData).getSurveyPoint();
			if (pathPoint == null)
			{
				continue;
			}
			
			// Linear search on stationId with equals; the first record seen for a station is kept,
			// so its station point, backsight, time and recordId stand for every later record of
			// that station. Example: records A on S1, B on S2, C on S1 give the list [A's point,
			// B's point].
			boolean bHave = false;
			for (int j = 0; j < listSurveyPoint.size(); j++)
			{
				if (pathPoint.stationId.equals(listSurveyPoint.get(j).stationId))
				{
					//存在
					bHave = true;
					break;
				}
			}
			
			if (!bHave)
			{
				listSurveyPoint.add(pathPoint);
			}
		}
		
		// No station means nothing to report, so the method returns false before building formats
		// or touching any folder or file.
		if (listSurveyPoint.size() <= 0)
		{
			return false;
		}
		
		// Read once so every length and angle in the sheet, and the unit and format names printed
		// in the info block, agree.
		final UnitType unit = getUnitType();
		final AngleFormat angleFormat = getAngleFormat();
		
		// Three cell formats are built once and shared by every cell; title and header take the
		// same font arguments and the title gets one extra setting. If construction throws j.r.n_2
		// the trace is printed, formats not yet built stay null, and the cells are still written
		// with them.
		j.r.i_2 cellFormatTitle = null;
		j.r.i_2 cellFormatHeader = null;
        j.r.i_2 cellFormatText = null;
        try 
        {
			cellFormatTitle = new j.r.i_2(new j.r.j_2(j.r.j_2.p, 10, j.r.j_2.r));  
        	cellFormatTitle.W(j.p.a.e);  
        	cellFormatTitle.a0(j.p.e_2.o);        // 颜色
			
			cellFormatHeader = new j.r.i_2(new j.r.j_2(j.r.j_2.p, 10, j.r.j_2.r));  
        	cellFormatHeader.W(j.p.a.e); 
        	
        	cellFormatText = new j.r.i_2(new j.r.j_2(j.r.j_2.p, 10));  
        	cellFormatText.W(j.p.a.d); 
        } 
        catch (j.r.n_2 e1) 
        {
        	e1.printStackTrace();
        }
		
        //本地增加副本文件夹
        if (FileUtils.isRestrictedPath(szOutputFileName))
        {
        	// The temp name keeps only the last part of the output path, so two outputs with the
        	// same file name in different folders map to the same temp file.
        	File fileName = new File(szOutputFileName);
        	szTempFile = ProjectManager2.getInstance().getTempPath() + "/" + fileName.getName();
        	
        	File fileCopyName = new File(szTempFile);
        	// A leftover copy from an earlier run is removed so the else branch below starts from
        	// a newly created file.
        	if (fileCopyName.exists())
        	{
        		fileCopyName.delete();
        	}
        }
        
        // Declared outside the try so the finally block can reach it; it stays null if anything
        // throws before it is assigned.
        j.r.m_2 workBook = null;
        try
		{
			//创建工作簿  
			j.m_2 workBookTemplate = new j.m_2();
			workBookTemplate.z(szTemplateReportFile);
			
			File excelFile = new File(szTempFile);
    		// Both branches pass the same File to j.l_2.d; the else branch only creates an empty
    		// file first.
    		if (excelFile.exists())
    		{
    			workBook = j.l_2.d(excelFile);
            }
    		else
    		{
	    		excelFile.createNewFile();
	    		workBook = j.l_2.d(excelFile);
    		}
			
	    	// All output goes to one sheet obtained with the name "Report" and index 0; nInfoRow
	    	// is the single running row counter for the whole sheet, so each block starts where
	    	// the previous one ended.
	    	j.r.l_2 statSheet = workBook.d("Report", 0);  
			statSheet.b(new j.r.d_2(0, 0, AppUtils.getString(R.string.label_info), cellFormatTitle));
			statSheet.d(0, 0, 1, 0);
			// The info block fills rows 1 to 5 with a label in column 0 and a value in column 1
			// (project, operator, report time, angle format, unit); one blank row follows, so the
			// first station starts at row 7.
			int nInfoRow = 1;
			//工程
			statSheet.b(new j.r.d_2(0, nInfoRow, AppUtils.getString(R.string.label_project_name), cellFormatText));
			String szProjectName = ProjectManager2.getInstance().getProjectName();
			statSheet.b(new j.r.d_2(1, nInfoRow, szProjectName));
			nInfoRow++;
			//操作员
			statSheet.b(new j.r.d_2(0, nInfoRow, AppUtils.getString(R.string.label_operator), cellFormatText));
			statSheet.b(new j.r.d_2(1, nInfoRow, ProjectManager2.getInstance().getOperator()));
			nInfoRow++;
			//报告时间
			statSheet.b(new j.r.d_2(0, nInfoRow, AppUtils.getString(R.string.label_report_time), cellFormatText));
			// The report time is the device clock at export; survey time comes from each station's
			// sourcePoint.time.
			String szTimeNow = StringUtils.formatDate("yyyy-MM-dd HH:mm:ss", (Calendar.getInstance()).getTime());
			statSheet.b(new j.r.d_2(1, nInfoRow, szTimeNow));
			nInfoRow++;
			//角度格式
			statSheet.b(new j.r.d_2(0, nInfoRow, AppUtils.getString(R.string.string_angle_format), cellFormatText));
			statSheet.b(new j.r.d_2(1, nInfoRow, angleFormat.getDisplayName()));
			nInfoRow++;
			//长度单位
			statSheet.b(new j.r.d_2(0, nInfoRow, AppUtils.getString(R.string.string_system_unit), cellFormatText));
			statSheet.b(new j.r.d_2(1, nInfoRow, unit.getDisplayName()));
			nInfoRow++;
			//空行
			nInfoRow++;
			
			for (int i = 0; i < listSurveyPoint.size(); ++i)
			{
				SurveyPoint sourcePoint = listSurveyPoint.get(i);
				// A negative recordId means no linked record: targetPointRecord stays null and the
				// resection branch cannot be taken.
				long targetPointRecordID = sourcePoint.recordId;
				
				PointRecord targetPointRecord = null;
				if (targetPointRecordID >= 0)
				{
					targetPointRecord = getProjectData().getPointRecord(sourcePoint.recordId);
				}
				
				//测点信息
				statSheet.b(new j.r.d_2(0, nInfoRow, AppUtils.getString(R.string.label_format_export_name_tps_report), cellFormatTitle));
				// Each station block opens with six rows: a title row, a header row and a value
				// row for the station (name, N, E, elevation, instrument height), a blank row, the
				// collection-time row and another blank row.
				statSheet.d(0, nInfoRow, 4, nInfoRow);
				nInfoRow++;
				
				//设站点
				statSheet.b(new j.r.d_2(0, nInfoRow, AppUtils.getString(R.string.string_station_setup_point), cellFormatHeader));
				statSheet.b(new j.r.d_2(1, nInfoRow, AppUtils.getString(R.string.label_point_detail_north), cellFormatHeader));
				statSheet.b(new j.r.d_2(2, nInfoRow, AppUtils.getString(R.string.label_point_detail_east), cellFormatHeader));
				statSheet.b(new j.r.d_2(3, nInfoRow, AppUtils.getString(R.string.label_point_detail_elevation), cellFormatHeader));
				statSheet.b(new j.r.d_2(4, nInfoRow, AppUtils.getString(R.string.string_instrument_height), cellFormatHeader));
				nInfoRow++;
				statSheet.b(new j.r.d_2(0, nInfoRow, sourcePoint.stationPoint.name, cellFormatText));
                // Every length is first converted with unit.convert and then printed with 4
                // decimals; the same pattern is used for all coordinates and distances below.
                statSheet.b(new j.r.d_2(1, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.stationPoint.north), 4), cellFormatText));
                statSheet.b(new j.r.d_2(2, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.stationPoint.east), 4), cellFormatText));
                statSheet.b(new j.r.d_2(3, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.stationPoint.height), 4), cellFormatText));
                statSheet.b(new j.r.d_2(4, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.instrumentHeight), 4), cellFormatText));
                nInfoRow++;
                //空行
				nInfoRow++;
				
				//测点采集时间
				statSheet.b(new j.r.d_2(0, nInfoRow, AppUtils.getString(R.string.label_point_detail_localTime), cellFormatHeader));
				statSheet.b(new j.r.d_2(1, nInfoRow, sourcePoint.time, cellFormatText));
				nInfoRow++;
				//空行
				nInfoRow++;
				
				RecordData targetRecordData = null;
				if (null != targetPointRecord)
				{
					targetRecordData = targetPointRecord.data;
				}
				// Resection data is written when the linked record holds a TpsSetupRecord;
				// otherwise a TYPE_POINT station gets the backsight block, and any other type goes
				// straight to the result table.
				if (null != targetRecordData && targetRecordData instanceof TpsSetupRecord)
				{
					//数据标题
					statSheet.b(new j.r.d_2(0, nInfoRow, AppUtils.getString(R.string.string_resection_point), cellFormatHeader));
	                statSheet.b(new j.r.d_2(1, nInfoRow, AppUtils.getString(R.string.label_point_detail_north), cellFormatHeader));
	                statSheet.b(new j.r.d_2(2, nInfoRow, AppUtils.getString(R.string.label_point_detail_east), cellFormatHeader));
	                statSheet.b(new j.r.d_2(3, nInfoRow, AppUtils.getString(R.string.label_point_detail_elevation), cellFormatHeader));
	                nInfoRow++;
	                
	                TpsSetupRecord tpsSetupRecord = (TpsSetupRecord) targetPointRecord.data;
	                // One row per known point with name, N, E and elevation; this table has no
	                // instrument-height column.
	                for (int j = 0; j < tpsSetupRecord.knownPoints.size(); j++)
	                {
		                GeoCenter geoCenter = tpsSetupRecord.knownPoints.get(j);
						
		                statSheet.b(new j.r.d_2(0, nInfoRow, geoCenter.name, cellFormatText));
		                statSheet.b(new j.r.d_2(1, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(geoCenter.north), 4), cellFormatText));
		                statSheet.b(new j.r.d_2(2, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(geoCenter.east), 4), cellFormatText));
		                statSheet.b(new j.r.d_2(3, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(geoCenter.height), 4), cellFormatText));
		                nInfoRow++;
	                }
	                
	                //数据标题
	                statSheet.b(new j.r.d_2(0, nInfoRow, AppUtils.getString(R.string.string_resection_point_survey_data), cellFormatHeader));
	                statSheet.b(new j.r.d_2(1, nInfoRow, AppUtils.getString(R.string.string_tps_va), cellFormatHeader));
	                statSheet.b(new j.r.d_2(2, nInfoRow, AppUtils.getString(R.string.string_tps_ha), cellFormatHeader));
	                statSheet.b(new j.r.d_2(3, nInfoRow, AppUtils.getString(R.string.string_tps_sd), cellFormatHeader));
	                statSheet.b(new j.r.d_2(4, nInfoRow, AppUtils.getString(R.string.string_tps_hd), cellFormatHeader));
	                statSheet.b(new j.r.d_2(5, nInfoRow, AppUtils.getString(R.string.string_tps_vd), cellFormatHeader));
	                statSheet.b(new j.r.d_2(6, nInfoRow, "Ph", cellFormatHeader));
	                nInfoRow++;
	                
	                // Group j is labelled with knownPoints.get(j).name, so groups are matched to
	                // known points by index, and the lookup needs at least as many known points as
	                // groups.
	                for (int j = 0; j < tpsSetupRecord.observationGroups.size(); j++)
	                {
	                	cad.export.tps.survey.data.MeasureGroup measureGroup = tpsSetupRecord.observationGroups.get(j);
	                	
	                	// The point name is written once, in column 0 of the group's first row;
	                	// the observations fill columns 1 to 6 of rows nInfoRow+m, and nInfoRow
	                	// advances only after the whole group.
	                	statSheet.b(new j.r.d_2(0, nInfoRow, tpsSetupRecord.knownPoints.get(j).name, cellFormatText));
		                
		                for (int m = 0; m < measureGroup.size(); m++)
		                {
			                cad.export.tps.survey.data.DistanceResult measureData = measureGroup.get(m);
			                
			                statSheet.b(new j.r.d_2(1, nInfoRow+m, angleFormat.format(measureData.getVerticalAngle(), AngleFormat.TYPE_ANGLE), cellFormatText));
			                statSheet.b(new j.r.d_2(2, nInfoRow+m, angleFormat.format(measureData.getHorizontalAngle(), AngleFormat.TYPE_ANGLE), cellFormatText));
			                statSheet.b(new j.r.d_2(3, nInfoRow+m, StringUtils.formatDouble(unit.convertFromMeters(measureData.getSlopeDistance()), 4), cellFormatText));
			                statSheet.b(new j.r.d_2(4, nInfoRow+m, StringUtils.formatDouble(unit.convertFromMeters(measureData.getHorizontalDistance()), 4), cellFormatText));
			                statSheet.b(new j.r.d_2(5, nInfoRow+m, StringUtils.formatDouble(unit.convertFromMeters(measureData.getVerticalDistance()), 4), cellFormatText));
			                statSheet.b(new j.r.d_2(6, nInfoRow+m, StringUtils.formatDouble(unit.convertFromMeters(measureData.target.getHeight()), 4), cellFormatText));
		                }
		                
		                // Spans column 0 from the group's first row to its last; for example, 3
		                // observations starting at row 20 cover rows 20 to 22, and nInfoRow then
		                // becomes 23. An empty group leaves nInfoRow unchanged.
		                statSheet.d(0, nInfoRow, 0, nInfoRow + measureGroup.size() - 1);
		                nInfoRow += measureGroup.size();
	                }
				}
				else if (sourcePoint.type == PointType.TYPE_POINT)
				{
					// The backsight block is a header and one coordinate row (name, N, E), then an
					// observation header with columns 1 to 5 and one observation row that also
					// fills column 6 with the target height.
					statSheet.b(new j.r.d_2(0, nInfoRow, AppUtils.getString(R.string.string_station_back_sight_point), cellFormatHeader));
	                statSheet.b(new j.r.d_2(1, nInfoRow, AppUtils.getString(R.string.label_point_detail_north), cellFormatHeader));
	                statSheet.b(new j.r.d_2(2, nInfoRow, AppUtils.getString(R.string.label_point_detail_east), cellFormatHeader));
	                nInfoRow++;
	                statSheet.b(new j.r.d_2(0, nInfoRow, sourcePoint.backsightPoint.name, cellFormatText));
	                statSheet.b(new j.r.d_2(1, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.backsightPoint.north), 4), cellFormatText));
	                statSheet.b(new j.r.d_2(2, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.backsightPoint.east), 4), cellFormatText));
	                nInfoRow++;
	                
					statSheet.b(new j.r.d_2(0, nInfoRow, AppUtils.getString(R.string.string_station_back_sight_point_survey_data), cellFormatHeader));
	                statSheet.b(new j.r.d_2(1, nInfoRow, AppUtils.getString(R.string.string_tps_va), cellFormatHeader));
	                statSheet.b(new j.r.d_2(2, nInfoRow, AppUtils.getString(R.string.string_tps_ha), cellFormatHeader));
	                statSheet.b(new j.r.d_2(3, nInfoRow, AppUtils.getString(R.string.string_tps_sd), cellFormatHeader));
	                statSheet.b(new j.r.d_2(4, nInfoRow, AppUtils.getString(R.string.string_tps_hd), cellFormatHeader));
	                statSheet.b(new j.r.d_2(5, nInfoRow, AppUtils.getString(R.string.string_tps_vd), cellFormatHeader));
	                nInfoRow++;
	                
	                statSheet.b(new j.r.d_2(0, nInfoRow, sourcePoint.backsightPoint.name, cellFormatText));
	                statSheet.b(new j.r.d_2(1, nInfoRow, angleFormat.format(sourcePoint.backsightObservation.getVerticalAngle(), AngleFormat.TYPE_ANGLE), cellFormatText));
	                statSheet.b(new j.r.d_2(2, nInfoRow, angleFormat.format(sourcePoint.backsightObservation.getHorizontalAngle(), AngleFormat.TYPE_ANGLE), cellFormatText));
	                statSheet.b(new j.r.d_2(3, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.backsightObservation.getSlopeDistance()), 4), cellFormatText));
	                statSheet.b(new j.r.d_2(4, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.backsightObservation.getHorizontalDistance()), 4), cellFormatText));
	                statSheet.b(new j.r.d_2(5, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.backsightObservation.getVerticalDistance()), 4), cellFormatText));
	                statSheet.b(new j.r.d_2(6, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.backsightObservation.target.getHeight()), 4), cellFormatText));
					
	                nInfoRow++;
				}
				
                // The result table's rows come from a full pass over all chosen records, filtered
                // by this station.
                statSheet.b(new j.r.d_2(0, nInfoRow, AppUtils.getString(R.string.string_survey_point_result), cellFormatHeader));
                statSheet.b(new j.r.d_2(1, nInfoRow, AppUtils.getString(R.string.label_point_detail_north), cellFormatHeader));
                statSheet.b(new j.r.d_2(2, nInfoRow, AppUtils.getString(R.string.label_point_detail_east), cellFormatHeader));
                statSheet.b(new j.r.d_2(3, nInfoRow, AppUtils.getString(R.string.label_point_detail_elevation), cellFormatHeader));
                nInfoRow++;
                
                // nOld is shared by both passes, so ProgressNotifier is called only when the
                // integer percentage changes; it is reset for each station, so progress runs from
                // 0 to 100 once per station.
                int nOld = 0;
				//查询所有属于该点号的测量记录
				for (int m = 0; m < listSelectPointRecord.size() && !cancelled; m++)
				{
		    		// The first pass covers 0 to 50 by integer division; with 4 records n is 12,
		    		// 25, 37, 50, and the second pass adds 50 to give 62, 75, 87, 100.
		    		int n = (m + 1) * 50 / listSelectPointRecord.size();
		    		if (nOld != n)
		    		{
		    			nOld = n;
		    			ProgressNotifier.setProgress(n);
		    		}
		    		
		    		PointRecord pointRecord = listSelectPointRecord.get(m);
					
					RecordData recordData = pointRecord.data;
					if (null != recordData && recordData instanceof PointRecord2)
					{
						PointRecord2 pointRecord2 = (PointRecord2) recordData;
						// Matches on stationId with equals, the same test as the station grouping,
						// so each record lands under the station it was grouped with, including
						// the record whose point represents the station.
						if (pointRecord2.getSurveyPoint().stationId.equals(sourcePoint.stationId))
						{
			                statSheet.b(new j.r.d_2(0, nInfoRow, pointRecord.name, cellFormatText));
			                tagNEhCoord ptSurvey = pointRecord.getCoord();
							
			                statSheet.b(new j.r.d_2(1, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(ptSurvey.getNorth()), 4), cellFormatText));
			                statSheet.b(new j.r.d_2(2, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(ptSurvey.getEast()), 4), cellFormatText));
			                statSheet.b(new j.r.d_2(3, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(ptSurvey.getHeight()), 4), cellFormatText));
			                nInfoRow++;
						}
					}
				}
                
                // Observation table for the measured points; column 6 holds the target height
                // under the "Ph" header.
                statSheet.b(new j.r.d_2(0, nInfoRow, AppUtils.getString(R.string.string_survey_point_survey_data), cellFormatHeader));
                statSheet.b(new j.r.d_2(1, nInfoRow, AppUtils.getString(R.string.string_tps_va), cellFormatHeader));
                statSheet.b(new j.r.d_2(2, nInfoRow, AppUtils.getString(R.string.string_tps_ha), cellFormatHeader));
                statSheet.b(new j.r.d_2(3, nInfoRow, AppUtils.getString(R.string.string_tps_sd), cellFormatHeader));
                statSheet.b(new j.r.d_2(4, nInfoRow, AppUtils.getString(R.string.string_tps_hd), cellFormatHeader));
                statSheet.b(new j.r.d_2(5, nInfoRow, AppUtils.getString(R.string.string_tps_vd), cellFormatHeader));
                statSheet.b(new j.r.d_2(6, nInfoRow, "Ph", cellFormatHeader));
                nInfoRow++;
                
                //查询所有属于该点号的测量记录
				for (int m = 0; m < listSelectPointRecord.size() && !cancelled; m++)
				{
		    		int n = 50 + (m + 1) * 50 / listSelectPointRecord.size();
		    		if (nOld != n)
		    		{
		    			nOld = n;
		    			ProgressNotifier.setProgress(n);
		    		}
		    		
		    		PointRecord pointRecord = listSelectPointRecord.get(m);
					
					RecordData recordData = pointRecord.data;
					// TpsMultipleRecord is tested first and gives one row per stored observation,
					// with the name only on the first row; other PointRecord2 records give a
					// single row from their one observation.
					if (null != recordData && recordData instanceof TpsMultipleRecord)
					{
						TpsMultipleRecord pointRecord2 = (TpsMultipleRecord) recordData;
						if (pointRecord2.getSurveyPoint().stationId.equals(sourcePoint.stationId))
						{
							TpsMultipleRecord pRecord = (TpsMultipleRecord) pointRecord.data;
							statSheet.b(new j.r.d_2(0, nInfoRow, pointRecord.name, cellFormatText));
							
							for (int j = 0; j < pRecord.observations.size(); j++)
							{
								cad.export.tps.survey.data.DistanceResult measureData = pRecord.observations.get(j);
								
								statSheet.b(new j.r.d_2(1, nInfoRow+j, angleFormat.format(measureData.getVerticalAngle(), AngleFormat.TYPE_ANGLE), cellFormatText));
								statSheet.b(new j.r.d_2(2, nInfoRow+j, angleFormat.format(measureData.getHorizontalAngle(), AngleFormat.TYPE_ANGLE), cellFormatText));
								statSheet.b(new j.r.d_2(3, nInfoRow+j, StringUtils.formatDouble(unit.convertFromMeters(measureData.getSlopeDistance()), 4), cellFormatText));
								statSheet.b(new j.r.d_2(4, nInfoRow+j, StringUtils.formatDouble(unit.convertFromMeters(measureData.getHorizontalDistance()), 4), cellFormatText));
								statSheet.b(new j.r.d_2(5, nInfoRow+j, StringUtils.formatDouble(unit.convertFromMeters(measureData.getVerticalDistance()), 4), cellFormatText));
								statSheet.b(new j.r.d_2(6, nInfoRow+j, StringUtils.formatDouble(unit.convertFromMeters(measureData.target.getHeight()), 4), cellFormatText));
							}
							// Same span-and-advance pattern as for resection groups: column 0 over
							// the record's observation rows, then nInfoRow moves past them.
							statSheet.d(0, nInfoRow, 0, nInfoRow + pRecord.observations.size() - 1);
			                nInfoRow += pRecord.observations.size();
						}
					}
					else
					{
						if (null != recordData && recordData instanceof PointRecord2)
						{
							PointRecord2 pointRecord2 = (PointRecord2) recordData;
							if (pointRecord2.getSurveyPoint().stationId.equals(sourcePoint.stationId))
							{
								cad.export.tps.survey.data.DistanceResult measureData = pointRecord2.observation;
								
								statSheet.b(new j.r.d_2(0, nInfoRow, pointRecord.name, cellFormatText));
								statSheet.b(new j.r.d_2(1, nInfoRow, angleFormat.format(measureData.getVerticalAngle(), AngleFormat.TYPE_ANGLE), cellFormatText));
								statSheet.b(new j.r.d_2(2, nInfoRow, angleFormat.format(measureData.getHorizontalAngle(), AngleFormat.TYPE_ANGLE), cellFormatText));
								statSheet.b(new j.r.d_2(3, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(measureData.getSlopeDistance()), 4), cellFormatText));
								statSheet.b(new j.r.d_2(4, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(measureData.getHorizontalDistance()), 4), cellFormatText));
								statSheet.b(new j.r.d_2(5, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(measureData.getVerticalDistance()), 4), cellFormatText));
				                statSheet.b(new j.r.d_2(6, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(measureData.target.getHeight()), 4), cellFormatText));
				                nInfoRow++;
							}
						}
					}
				}
                // One blank row separates this station's last table from the next station's title
                // row.
                nInfoRow++;
			}
				
    		// Applied once after all stations: columns 0 to 2 are given 20 and columns 3 to 6 are
    		// given 12.
    		statSheet.e(0, 20);
    		statSheet.e(1, 20);
    		statSheet.e(2, 20);
    		statSheet.e(3, 12);
			statSheet.e(4, 12);
			statSheet.e(5, 12);
			statSheet.e(6, 12);
			
			//写入工作簿  
			workBook.e();
		}
		catch (Exception e1)
		{
			bReportResult = false;
			e1.printStackTrace();
		}
		finally
		{
			// c runs on every path once the workbook exists, failures included; its own exceptions
			// are only printed and don't change bReportResult.
			if (null != workBook)
			{
				try
				{
					//关闭工作簿，释放资源  
					workBook.c();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		// On cancel or failure the work file is deleted; errors from the delete are ignored.
		if (cancelled || !bReportResult)
		{
			try
			{
				File fileCopyName = new File(szTempFile);
				fileCopyName.delete();
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			// Copies only when a temp path was used; notifyFileUpdated always names the final
			// output path.
			if (!szTempFile.equals(szOutputFileName))
			{
				FileUtils.copyFile(szTempFile, szOutputFileName);
			}
			
			AppUtils.notifyFileChanged(szOutputFileName);
		}
		
		// Returns false when cancelled; the no-station return above is the other path that yields
		// false.
		return !cancelled;
	}
}
