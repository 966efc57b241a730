/*
 * Writes selected survey point records to disk in three forms: a GNSS CSV grouped by station, a
 * repeat-observation report that clusters nearby points and compares each one against its cluster
 * mean, and a zipped KML. Each export reads records from the project's point store, formats values
 * with unit and angle settings, and writes through a TextFileWriter using the caller's code page.
 * Every export loop checks the shared cancelled flag; when it is set, the partial file is closed
 * and deleted and the method returns false. The two format-query overrides report, per format
 * index, whether angle fields exist and whether CAD output is blocked.
 */
package com.melvilor.project.format;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppUtils;
import com.melvilor.base.FileUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.base.TextFileWriter;
import com.melvilor.base.UnitType;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagCoordinateSystemParameter;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.coordconvert.tagRtcmCoordinateSystemParameter;
import com.melvilor.nmeaparse.tagGnssRefStationItem;
import com.melvilor.project.CodeEntry;
import com.melvilor.project.ProjectCodeLibrary;
import com.melvilor.project.ProjectManager;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.setting.coordsystem.CoordSystemNames;
import com.melvilor.setting.coordsystem.CoordSystemType;
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.record.PointRecord;
import framework.ui.dialog.ProgressDialogHelper;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ReportExporter extends ExportFormat
{
	protected static ReportExporter instance;
	private ArrayList<Long> recordIdList = new ArrayList<>();
	/**
	 * Every export loop checks this flag; once it is true, loops stop, the output file is removed
	 * and the export reports failure.
	 */
	private boolean cancelled = false;

	/**
	 * Holds records whose N, E and H each lie within 0.07 of the group's first record, as built by
	 * exportRecordReport.
	 */
	class RecordGroup
	{
		public ArrayList<PointRecord>	records = new ArrayList<PointRecord>();
		
		/**
		 * Averages by adding each component divided by the count, so the running sums stay at
		 * coordinate scale; e.g. norths 100.00 and 100.04 give 50.00 + 50.02 = 100.02. An empty
		 * group returns all zeros. The local e holds the north sum and n the east sum, and they
		 * are stored back in the same pairing, so the result is the per-axis mean.
		 */
		public tagNEhCoord averageCoord()
		{
			double e = 0.0;
			double n = 0.0;
			double h = 0.0;
			
			for (int i = 0; i < records.size(); ++ i)
			{
				PointRecord record = records.get(i);
				tagNEhCoord coord = record.getNEhCoord();
				
				e += coord.getNorth() / records.size();
				n += coord.getEast() / records.size();
				h += coord.getHeight() / records.size();
			}
			
			tagNEhCoord coord = new tagNEhCoord();
			coord.setNorth(e);
			coord.setEast(n);
			coord.setHeight(h);
			return coord;
		}
	};
	
	/// 导出CSV点坐标类型文件
	public boolean exportRecordsCsv(ArrayList<Long> exportIdList, final String fileName, final String strCodePage)
	{
		// A writer that is already open is refused, and the export fails if open does not succeed.
		TextFileWriter textFileWriter = new TextFileWriter(fileName);
		if (textFileWriter.isOpen() || false == textFileWriter.open())
		{
			// 打开文件失败
			return false;
		}
		
		// First a title row, then a coordinate-system description row and a blank line, then the
		// column header row.
		textFileWriter.write("좌표계,타원체,투영원점,지오이드,지역좌표\r\n", strCodePage);
		
		{
			String	strCoordName = "";
			String	strCoordInfo = "";

			// Local systems take projection, ellipsoid and geoid file name from the local
			// parameters; other types use the RTCM parameters and leave the geoid field blank.
			if (ProjectManager2.getInstance().getCoordSystemType() == CoordSystemType.SYSTEM_TYPE_LOCAL)
			{
				tagCoordinateSystemParameter coordinateSystemParameter = CoordSystemManager.getInstance().getCoordSystemParameter();			
				strCoordName = coordinateSystemParameter.getVerticalTransformParameter().getGeoidFile();
				// Keeps only the text after the last slash; a path with no slash, or with its only
				// slash at index 0, is kept whole.
				if(strCoordName.lastIndexOf('/') > 0)
				{
					strCoordName = strCoordName.substring(strCoordName.lastIndexOf('/') + 1);
				}
				
				// Projection mode 1 blanks the geoid name.
				if (coordinateSystemParameter.getProjectParameter().getCoordinateType() == 1)
				{
					strCoordName = "";
				}

				strCoordInfo = StringUtils.format("%s,%s,동부원점,%s,사용안함\r\n\r\n", 
						CoordSystemNames.getName(coordinateSystemParameter.getProjectParameter().getProjectionType()),
						coordinateSystemParameter.getEllipsoidParameter().getName(),
						strCoordName);
			}
			else
			{
				tagRtcmCoordinateSystemParameter coordinateSystemParameter = CoordSystemManager.getInstance().getRtcmCoordSystemParameter();			
				strCoordName = "";
				
				strCoordInfo = StringUtils.format("%s,%s,동부원점,%s,사용안함\r\n\r\n", 
						CoordSystemNames.getName(coordinateSystemParameter.getProjectionParameter().getProjectionType()),
						coordinateSystemParameter.getEllipsoidParameter().getName(),
						strCoordName);
			}
			textFileWriter.write(strCoordInfo, strCodePage);
		}

		textFileWriter.write("스테이션,종단점,횡단점,코드명,코드,X(N),Y(E),Z(H),안테나고,지오이드고,위도,경도,타원체고,PDOP,HDOP,VDOP,HRMS,VRMS,"
				+ "측정횟수,솔루션,위성수,관측시작 시간,관측종료 시간,메모,"
				+ "Stn,방향,오프셋,높이,"
				+ "기준국,X(N),Y(E),Z(H),지오이드고,위도,경도,타원체고,"
				+ "RTK Type,RTK IP,RTK Port,RTK Mount\r\n", strCodePage);
				
		// 必须有数据
		ArrayList<PointRecord>	pointList = PointDataManager2.getInstance().getRecordList();
		// With no records there are no data rows, and the method returns false.
		if(pointList.size() <= 0)
		{
			return false;
		}

		// 当前有几个站点
		ArrayList<Double> stationList = new ArrayList<Double>();
		
		// The first pass collects distinct stake mileages among the chosen records; two mileages
		// closer than 0.0001 count as one station. An empty exportIdList means every record is
		// included.
		for (int i = 0; i < pointList.size() && false == this.cancelled; ++i)
		{
			PointRecord pointData = pointList.get(i);
			
			if (exportIdList.size() > 0)
			{
				if (false == exportIdList.contains(pointData.id))
				{
					continue;
				}					
			}
							
			boolean	bFind = false;
			
			// 是否为已有站点
			for (int k = 0; k < stationList.size(); ++k)
			{
				if (Math.abs(stationList.get(k) - pointData.stakeInfo.mileage) < 0.0001)
				{
					bFind = true;
					break;
				}
			}
			
			if (bFind)
			{
				continue;					
			}
							
			// 记录新站点
			stationList.add(pointData.stakeInfo.mileage);
		}
		
		// 排序
		Collections.sort(stationList);
		
		// 单位格式
        UnitType	unitType = ProjectManager2.getInstance().getLengthUnit();
        AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();

		ProjectCodeLibrary codeLibrary = ProjectManager.getInstance().getCodeLibrary();
		
		// The second pass writes rows station by station in ascending mileage and rescans all
		// records each time; e.g. mileages 20.0, 10.0 and 20.00005 give stations 10.0 and 20.0,
		// with the first and third records written under 20.0 in list order.
		for (int k = 0; k < stationList.size() && false == this.cancelled; ++k)
		{
			double	stationLength = stationList.get(k);
			
			// Counts the rows written for this station so that only the first one carries the
			// station value.
			int iCount = 0;
			
			for (int i = 0; i < pointList.size() && false == this.cancelled; ++i)
			{
				PointRecord pointData = pointList.get(i);
				
				if (exportIdList.size() > 0)
				{
					if (false == exportIdList.contains(pointData.id))
					{
						continue;
					}					
				}

				if (Math.abs(stationLength - pointData.stakeInfo.mileage) < 0.0001)
				{
					String strCodeName = "";
					// Each slash-separated code is looked up in the code library, and the names of
					// the codes found are joined with "/"; e.g. "A/B" where only A is known gives
					// A's name alone, and unknown codes drop out.
					if(codeLibrary != null && false == pointData.code.isEmpty())
					{
						String[] theCodeName =  pointData.code.split("/");
						
						for (int m = 0; m < theCodeName.length; ++m)
						{
							CodeEntry libCodeEntry = codeLibrary.findCode(theCodeName[m]);
							if(libCodeEntry != null)
							{
								if(false == strCodeName.isEmpty())
								{
									strCodeName += "/";
								}
								
								strCodeName += libCodeEntry.name;
							}
						}
					}
					
					
					GnssObservation gnssObservation = pointData.getGnssObservation();
					// Records without a GNSS observation produce no row and do not advance iCount.
					if(gnssObservation != null)
					{
						tagNEhCoord pointNEhData = pointData.getNEhCoord();
						tagBLHCoord pointBLHData = pointData.getBLHCoord();
						
						tagGnssRefStationItem baseItem = gnssObservation.getBaseStationItem();

						// Geoid height at the point's latitude and longitude; like the other
						// distances, it is converted to output units.
						double dblJiaZhen = CoordSystemManager.getInstance().getGeoidHeight(pointBLHData.getLatitude(), pointBLHData.getLongitude());
						
						// Builds the 28 rover fields, matching the columns up to the stake height.
						// The station is printed only while iCount is 0, and the second column is
						// always blank. Distances are converted from meters, while DOPs and counts
						// are written raw. A negative offset selects the first side label and zero
						// or positive the second, and the offset itself is printed as its absolute
						// value.
						String	strReportText = StringUtils.format("%s,%s,%s,%s,%s,%.4f,%.4f,%.4f,"
								+ "%.4f,%.4f,%s,%s,%.4f,"
								+ "%.4f,%.4f,%.4f,%.4f,%.4f,"
								+ "%d,%s,%d,%s,%s,%s,%.4f,%s,%.4f,%.4f,",

								(iCount++ > 0) ? "" : StringUtils.formatDouble(unitType.convertFromMeters(stationLength), true),
								"",
								pointData.name,
								strCodeName,
								pointData.code,
								unitType.convertFromMeters(pointNEhData.getNorth()),
								unitType.convertFromMeters(pointNEhData.getEast()),
								unitType.convertFromMeters(pointNEhData.getHeight()),
								
								unitType.convertFromMeters(gnssObservation.getAntennaHeight()),
								unitType.convertFromMeters(dblJiaZhen),
								angleFormat.format(pointBLHData.getLatitude()),
								angleFormat.format(pointBLHData.getLongitude()),
								unitType.convertFromMeters(pointBLHData.getHeight()),
								
								gnssObservation.getPdop(),
								gnssObservation.getHdop(),
								gnssObservation.getVdop(),
								unitType.convertFromMeters(gnssObservation.getHrms()),
								unitType.convertFromMeters(gnssObservation.getVrms()),
								
								gnssObservation.getEpochCount(),
								gnssObservation.getSolutionType(),
								gnssObservation.getGgaSatInLock(),
								gnssObservation.getStartTime().toString(),
								gnssObservation.getEndTime().toString(),
								"",
								unitType.convertFromMeters(pointData.stakeInfo.station),
								
								pointData.stakeInfo.offset < 0.0 ? "좌" : "우",
								unitType.convertFromMeters(Math.abs(pointData.stakeInfo.offset)),
								unitType.convertFromMeters(pointData.stakeInfo.height));
						
						// The base station's NEh comes from converting its latitude, longitude and
						// altitude with the current coordinate system.
						if (null != baseItem)
						{					
							double dblJiaZhen_base = CoordSystemManager.getInstance().getGeoidHeight(baseItem.getLatitude(), baseItem.getLongitude());
							
							tagNEhCoord pointNEhBase = CoordSystemManager.getInstance().convertToNEh(baseItem.getLatitude(), baseItem.getLongitude(), baseItem.getAltitude());

							strReportText += StringUtils.format("%s,%.4f,%.4f,%.4f,%.4f,%s,%s,%.4f,",							
									baseItem.getBaseId(),

									unitType.convertFromMeters(pointNEhBase.getNorth()),
									unitType.convertFromMeters(pointNEhBase.getEast()),
									unitType.convertFromMeters(pointNEhBase.getHeight()),
									unitType.convertFromMeters(dblJiaZhen_base),
									
									angleFormat.format(baseItem.getLatitude()),
									angleFormat.format(baseItem.getLongitude()),
									unitType.convertFromMeters(baseItem.getAltitude()));
						}
						else
						{
							// Eight empty fields keep the column count the same when no base
							// station is known.
							strReportText += ",,,,,,,,";
						}					
						
						// RTK type, IP and port are written blank; only the mount point is filled.
						strReportText += StringUtils.format("%s,%s,%s,%s\r\n",
								"",
								"",
								"",
								gnssObservation.getMountPoint());
											
						textFileWriter.write(strReportText, strCodePage);
					}
				}
			}
		}
		
		// Closed before the cancel check so that the file can be deleted.
		textFileWriter.close();

		if(this.cancelled)
		{
			try
			{
				// A failed delete is ignored; the return value still reports the cancellation.
				textFileWriter.delete();
			}
			catch(Exception e)
			{						
			}
		}
				
		return !this.cancelled;
	}

	/// 导出成果报告
	public boolean exportRecordReport(ArrayList<Long> exportIdList, final String fileName, final String strCodePage)
	{
		TextFileWriter textFileWriter = new TextFileWriter(fileName);
		if (textFileWriter.isOpen() || false == textFileWriter.open())
		{
			// 打开文件失败
			return false;
		}

        // The unit comes from this exporter's own getUnitType, unlike the CSV export.
        UnitType	unitType = this.getUnitType();
        
		// Two header rows: a label row over the measured and accepted coordinate blocks, then 19
		// column names that match the 19 values written per row.
		textFileWriter.write(" , , , , , , , , , , ,Ger\u00e7ek Koordinatlar, , ,Kabuledilebilir Koordinatlar, , , ,\r\n", strCodePage);

		textFileWriter.write("Nokta No,Oturum No,\u00d6l\u00e7\u00fcm Zaman\u0131,Epok Say\u0131s\u0131,Veri Toplama Aral\u0131\u011f\u0131,Uydu Say\u0131s\u0131,HRMS(m),VRMS(m),"
				+ "PDOP,\u00c7\u00f6z\u00fcm Tipi,Anten Y\u00fcksekli\u011fi,(X)(m),(Y)(m),Elipsoid Y\u00fcksekli\u011fi(Z)(m),(X)(m),(Y)(m),(Z)(m),"
				+ "Fark X(m),Fark Y(m)\r\n", strCodePage);
		
		ArrayList<RecordGroup> listRecord =  new ArrayList<ReportExporter.RecordGroup>();
		
		// Progress runs from 0 to 60 while grouping and from 60 to 100 while writing; with 3 ids,
		// grouping reports 20, 40 and 60. Only changed values are sent to the dialog.
		int usPercent = 0;
		for (int k = 0; k < exportIdList.size() && false == this.cancelled; ++ k)
		{
			int progress = (k + 1) * 60 / exportIdList.size(); 
			if(usPercent != progress)
			{
				usPercent = progress;
				
				ProgressDialogHelper.setProgress(usPercent);
			}			
			
			PointRecord pointData = this.getProjectData().getRecord(exportIdList.get(k));

			// Records lacking a GNSS observation are left out of every group.
			if(pointData.getGnssObservation() == null)
			{
				continue;
			}
			
			tagNEhCoord newCoord = pointData.getNEhCoord();
			
			boolean bFind = false;
			// A record joins the first group whose first record lies within 0.07 on all three
			// axes, comparing against that first record rather than the running mean; if no group
			// matches, it starts a new one.
			for(int i = 0; i < listRecord.size(); ++ i)
			{
				RecordGroup group = listRecord.get(i);
				
				tagNEhCoord oldCoord = group.records.get(0).getNEhCoord();
				if(Math.abs(oldCoord.getNorth() - newCoord.getNorth()) < 0.07
					&& Math.abs(oldCoord.getEast() - newCoord.getEast()) < 0.07
					&& Math.abs(oldCoord.getHeight() - newCoord.getHeight()) < 0.07)
				{
					group.records.add(pointData);
					
					bFind = true;
					break;
				}
			}
			
			if(false == bFind)
			{
				RecordGroup group = new RecordGroup();
				group.records.add(pointData);
				
				listRecord.add(group);
			}
		}
		
		// The number of grouped records is the divisor for writing-stage progress; when no group
		// exists the loop below never runs, so no division by zero happens.
		int totalPoint = 0;
		for(int i = 0; i < listRecord.size(); ++ i)
		{
			RecordGroup group = listRecord.get(i);
			
			totalPoint += group.records.size();
		}		
		int indexPoint = 0;

		for(int i = 0; i < listRecord.size() && false == this.cancelled; ++ i)
		{
			RecordGroup group = listRecord.get(i);
			
			// Each row in the group is compared against this mean.
			tagNEhCoord oldCoord = group.averageCoord();
			
			for(int k = 0; k < group.records.size() && false == this.cancelled; ++ k)
			{
				++ indexPoint;
				
				// e.g. 4 grouped records report 70, 80, 90 and 100.
				int progress = indexPoint * 40 / totalPoint + 60; 
				if(usPercent != progress)
				{
					usPercent = progress;
					
					ProgressDialogHelper.setProgress(usPercent);
				}

				PointRecord pointData = group.records.get(k);

				GnssObservation gnssObservation = pointData.getGnssObservation();
				if(gnssObservation != null)
				{
					tagNEhCoord newCoord = pointData.getNEhCoord();
					
					// The session number is the record's 1-based position in its group, and the
					// sampling interval is fixed at 1. HRMS, VRMS and PDOP are written
					// unconverted, while phase height and coordinates go through the unit type.
					// The difference columns are record minus group mean, for N and E only; e.g.
					// norths 100.00 and 100.04 give -0.02 and 0.02.
					String	strReportText = StringUtils.format("%s,%d,%s,%d,%d,%d,%.4f,%.4f,%.4f,%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f\r\n",
							pointData.name,
							k + 1,
							gnssObservation.getObserveTime().toString(),
							gnssObservation.getEpochCount(),
							1,
							gnssObservation.getSatelliteCount(),
							gnssObservation.getHrms(),
							gnssObservation.getVrms(),
							gnssObservation.getPdop(),
							gnssObservation.getSolutionType(),
							unitType.convertFromMeters(gnssObservation.getPhaseHeight()),
							unitType.convertFromMeters(newCoord.getNorth()),
							unitType.convertFromMeters(newCoord.getEast()),
							unitType.convertFromMeters(newCoord.getHeight()),
							unitType.convertFromMeters(oldCoord.getNorth()),
							unitType.convertFromMeters(oldCoord.getEast()),
							unitType.convertFromMeters(oldCoord.getHeight()),
							unitType.convertFromMeters(newCoord.getNorth() - oldCoord.getNorth()),
							unitType.convertFromMeters(newCoord.getEast() - oldCoord.getEast()));

					textFileWriter.write(strReportText, strCodePage);
				}
			}
		}

		textFileWriter.close();

		if(this.cancelled)
		{
			try
			{
				textFileWriter.delete();
			}
			catch(Exception e)
			{						
			}
		}
				
		return !this.cancelled;
	}

	/// 导出kmz文件
	public boolean exportKmz(ArrayList<Long> exportIdList, final String fileName)
	{
		// For SAF paths the zip is built in the project temp folder under the same file name, with
		// any leftover copy there removed first; otherwise it is built directly at fileName. The
		// KML is always the zip path plus ".kml".
		String	strTempKml = fileName;
		String	strTempKmz = fileName;
		
		if(FileUtils.isRestrictedPath(strTempKml))
		{
			strTempKmz = ProjectManager2.getInstance().getTempPath() + "/" + (new File(strTempKml)).getName();
			
			File	fileKmz = new File(strTempKmz);
			if(fileKmz.exists())
			{
				fileKmz.delete();
			}
		}
		
		strTempKml = strTempKmz + ".kml";
		
		// The KML is written by exportXmlList; if that fails, nothing is zipped.
		if(false == this.exportXmlList(exportIdList, strTempKml))
		{
			return false;
		}
		
		boolean bFinished = false;
		try
		{
			// 压缩
			FileOutputStream fileOut = new FileOutputStream(strTempKmz);  
			ZipOutputStream zipOut = new ZipOutputStream(fileOut);  
	          
	        // The KMZ holds a single entry named doc.kml, copied in 4096-byte blocks until read
	        // returns -1.
	        zipOut.putNextEntry(new ZipEntry("doc.kml"));
	          
	        FileInputStream fileIn = new FileInputStream(strTempKml);
	        byte lenggth[] = new byte[4096];  
	        while(true)
	        {
	        	int readLen;
	        	readLen = fileIn.read(lenggth);
	        	
	        	if(readLen == -1)
	        	{
	        		break;
	        	}
	        	
	        	zipOut.write(lenggth, 0 , readLen);
	        }
	          
	        zipOut.closeEntry();  
	        zipOut.finish();
    		
	        // Syncing to the device is best effort; a sync failure does not fail the export.
	        try
	        {
	        	fileOut.getFD().sync();
	        }
	        catch (Exception e)
	        {
            }
	        
	        zipOut.close();
	          
	        bFinished = true;
		}
		catch (Exception e)
		{
			// Any error removes the partial KMZ and leaves bFinished false.
			File	fileKmz = new File(strTempKmz);
			if(fileKmz.exists())
			{
				fileKmz.delete();
			}
			
			e.printStackTrace();
		}
		finally
		{
			// The temporary KML is removed whether or not zipping succeeded.
			File	fileKml = new File(strTempKml);
			if(fileKml.exists())
			{
				fileKml.delete();
			}
		}
		
		if(bFinished)
		{
			// 临时文件移动到目标路径
			if(false == strTempKmz.equals(fileName))
			{
				FileUtils.moveFile(strTempKmz, fileName);
			}
			else
			{
				AppUtils.notifyFileChanged(fileName);
			}
		}

		return bFinished;
	}
	
	/**
	 * Decides by the ordinal of the format type. Ordinal 95 has angle fields only if its
	 * configured field list contains heading, inclined angle or projected angle, the listed
	 * ordinals never do, and every other format is treated as having them.
	 */
	@Override
	public boolean hasAngleFields(int formatIndex)
	{
		// 按格式类型的序号判断
		switch(FormatType.fromIndex(formatIndex).ordinal())
		{
		case 95:
		{
			ArrayList<FormatField> listFormat = this.getFormatSetting(formatIndex).getFieldList();

			return listFormat.contains(FormatField.FORMAT_FIELD_HEADING) || listFormat.contains(FormatField.FORMAT_FIELD_INCLINED_ANGLE) || listFormat.contains(FormatField.FORMAT_FIELD_PROJECTED_ANGLE);
		}
		case 5:
		case 46:
		case 7:
		case 8:
		case 9:
		case 22:
		case 52:
		case 47:
		case 51:
		case 33:
		case 32:
		case 42:
		case 44:
		case 15:
		case 21:
		case 26:
		case 38:
		case 17:
		case 25:
		case 27:
		case 28:
		case 3:
		case 4:
		case 53:
		case 1:
		case 43:
		case 40:
		case 93:
            return false;
		default:
			return true;
		}
	}
	
	@Override
	public boolean isCadUnavailable(int headerIndex)
	{
		// CAD and DWG formats are unavailable exactly when the app reports CAD as unavailable;
		// every other format index returns false.
		switch (FormatType.fromIndex(headerIndex))
		{
		case FormatType_CAD:
        case FormatType_DWG:
	         return !AppUtils.getAppProduct().isCadAvailable();
		default:
            break;
		}
		
		return false;
	}

	/**
	 * Writes nothing and always reports failure, whatever the ids, file name or code page.
	 */
	public boolean exportUnsupported(ArrayList<Long> exportIdList, final String fileName, final String strCodePage)
	{
		return false;
	}
}
