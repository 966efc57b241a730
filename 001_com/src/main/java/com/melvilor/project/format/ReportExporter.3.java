/*
 * Writes a list of project points to a text coordinate file in one of two layouts: an LSS load
 * file with a header and a closing record, or a fixed-column XYZ file. Each writer opens the
 * target and writes its header. It then walks the index list in order, fetches each point record
 * from the project data and converts north, east and height from metres into the selected distance
 * unit. Both writers read the cancelled flag before each point; when it is set they stop and
 * delete the file written so far. Progress is reported as whole percentages.
 */
package com.melvilor.project.format;

import app.events.progress.ProgressNotifier;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.base.TextFileWriter;
import com.melvilor.base.UnitType;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.project.ProjectManager2;
import com.melvilor.survey.record.PointRecord;
import java.util.ArrayList;
import java.util.Calendar;

public class ReportExporter extends ExportFormat
{
	static protected ReportExporter instance = null;

	/**
	 * Read by both writers before each point; once true, the export stops early and the writer
	 * returns false.
	 */
	private boolean cancelled = false;
	
	
	private boolean writeLssFile(ArrayList<Long> pointIndex_list, String filePath, String encodingName)
	{
		TextFileWriter textFileWriter = new TextFileWriter(filePath);
		// Writing goes ahead only when the writer is not already open and the open succeeds;
		// otherwise nothing is written and the method returns false.
		if(!textFileWriter.isOpen() && textFileWriter.open())
		{
			textFileWriter.write(StringUtils.format("0, LSS load file converted from %s %s\r\n", 
					AppUtils.getAppName(), AppUtils.getVersionName()), encodingName);
	
			textFileWriter.write(StringUtils.format("0, Created: %s\r\n",
					StringUtils.formatDate("MM/dd/yyyy HH:mm", Calendar.getInstance().getTime())), encodingName);
			
			textFileWriter.write(StringUtils.format("0, Project name: %s\r\n", ProjectManager2.getInstance().getProjectName()), encodingName);
			
			textFileWriter.write(StringUtils.format("1, DMS, VASD, METRES\r\n"), encodingName);
			
			int nIndex = 0;
			int nPercentForReport = 0;

			UnitType unitFormat = getDistanceUnit();
			while(nIndex < pointIndex_list.size() && !cancelled)
			{
				// Integer division gives the percentage after this point; with 3 points it yields
				// 33, 66 and 100, and each value is sent only once, so 1000 points give 100
				// notifications.
				int nPercentage = 100 * (nIndex + 1) / pointIndex_list.size();
				if(nPercentForReport != nPercentage)
				{
					nPercentForReport = nPercentage;
					ProgressNotifier.setProgress(nPercentage);
				}
				
				PointRecord recordPoint = getProjectData().getPointRecord(pointIndex_list.get(nIndex));
				tagNEhCoord coord = recordPoint.getCoord();
	
				// Record 21 holds name, north, east, height and code in that order, with four
				// decimals in the chosen distance unit.
				textFileWriter.write(StringUtils.format("21, %s, %.4f, %.4f, %.4f, %s\r\n", 
						recordPoint.name, unitFormat.convertFromMeters(coord.getNorth()), 
							unitFormat.convertFromMeters(coord.getEast()),
							unitFormat.convertFromMeters(coord.getHeight()), recordPoint.code), encodingName);
				
				++nIndex;
			}
			
			// The closing 9 is written even after cancellation, just before the file is deleted.
			textFileWriter.write(StringUtils.format("9\r\n"), encodingName);
			
			textFileWriter.close();
			
			// a cancelled export leaves no partial file behind
			if(cancelled)
			{
				try
				{
					textFileWriter.delete();
				}
				catch (Exception e)
				{
				}
			}
			
			return !cancelled;
		}
		
		return false;
	}
	
	
	private boolean writeXyzFile(ArrayList<Long> pointIndex_list, String filePath, String encodingName)
	{
		TextFileWriter textFileWriter = new TextFileWriter(filePath);
		if(!textFileWriter.isOpen() && textFileWriter.open())
		{
			textFileWriter.write(StringUtils.format("XYZ-COORD-FILE ,V1.0,%s\r\n",
					StringUtils.formatDate("yyyy-MM-dd", Calendar.getInstance().getTime())), encodingName);
			
			textFileWriter.write("                 ,                 ,\r\n", encodingName);
			
			int nIndex = 0;
			
			int nPercentForReport = 0;
						
			UnitType unitFormat = getDistanceUnit();

			while(nIndex < pointIndex_list.size() && !cancelled)
			{
				int nPercentage = 100 * (nIndex + 1) / pointIndex_list.size();
				if(nPercentForReport != nPercentage)
				{
					nPercentForReport = nPercentage;
					ProgressNotifier.setProgress(nPercentage);
				}
				
				PointRecord recordPoint = getProjectData().getPointRecord(pointIndex_list.get(nIndex));
				tagNEhCoord coord = recordPoint.getCoord();

				//补齐字符串到最大长度
				String sPointName = recordPoint.name;
				// Names shorter than 12 characters are padded with spaces so the columns line up;
				// longer names are kept whole and push the columns right.
				while(sPointName.length() < 12)
					sPointName += " ";
				
				String sPointCode = recordPoint.code;
				while(sPointCode.length() < 8)
					sPointCode += " ";
				
				// Unlike the LSS layout, east comes before north here; the line ends with the
				// padded code, two spaces and a comma.
				textFileWriter.write(StringUtils.format("%s %11.4f% 11.4f% 11.4f %s  ,\r\n", 
						sPointName, unitFormat.convertFromMeters(coord.getEast()), 
						unitFormat.convertFromMeters(coord.getNorth()),
						unitFormat.convertFromMeters(coord.getHeight()), sPointCode), encodingName);
				
				++nIndex;
			}
			
			textFileWriter.close();
			
			// a cancelled export leaves no partial file behind
			if(cancelled)
			{
				try
				{
					textFileWriter.delete();
				}
				catch (Exception e)
				{
				}
			}
			
			return !cancelled;
		}	
		return false;
	}
	
}
