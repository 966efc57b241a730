/*
 * Writes a list of survey point ids to one of five file layouts: a text placement script, a binary
 * CRD file, a GNSS measurement report, and two plain coordinate lists. Every export follows the
 * same path. It opens a TextFileWriter and fetches each point record from getProjectData(). It
 * reports progress in whole percents and checks the shared cancelled flag before each point. At
 * the end it calls finish, then calls abort if cancelled, swallowing any exception abort throws.
 * An export returns false if the file could not be opened or if it was cancelled.
 */
package com.melvilor.project.format;

import app.ui.progress.ProgressReporter;
import com.example.surveyor.R;
import com.melvilor.base.UnitType;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.nmeaparse.tagDateTime;
import java.util.ArrayList;

public class ReportExporter extends ExportFormat {
	
	protected static ReportExporter		 instance = null;
	/**
	 * Creates the single shared instance lazily. clearRecords runs only when the instance is
	 * created, so later calls return the same object with whatever state it has built up.
	 */
	public static ReportExporter getInstance(){  
		if (null == instance) {
			instance = new ReportExporter();	
			instance.clearRecords();
		}
		return instance;
	}
	
	
	private boolean 			ready = false;

	/**
	 * Read in every export loop condition. Once it is true, no further points are written and the
	 * export returns false.
	 */
	private boolean				cancelled = false;

	private com.melvilor.project.data.PointDataManager2	dataStore = null;

	// Falls back to the shared point data when no store has been set
	private com.melvilor.project.data.PointDataManager2 getProjectData()
	{
		return (dataStore == null) ? com.melvilor.project.data.PointDataManager2.getInstance() : dataStore;
	}
	
	private ArrayList<Long>	pointIds = new ArrayList<Long>();
	
	/**
	 * For each point, writes four placement blocks: the name label, the height label rounded to
	 * two decimals, the code label, and a cell. Each block ends with an xy line in north, east,
	 * height order. Coordinates are written as stored, with no unit conversion, unlike the two
	 * text-list exports.
	 */
	private boolean exportDwgScript(ArrayList<Long> arrayPointId, String fileName, String charset)
	{
		com.melvilor.base.TextFileWriter textFile = new com.melvilor.base.TextFileWriter(fileName);
		if(textFile.hasError() || !textFile.isOpen())
			return false;
		
		int percentComplete = 0;
		for(int i = 0; i < arrayPointId.size() && !cancelled; ++i)
		{
			// The percentage is integer-divided and reported only when it changes. With 3 points
			// the reported values are 33, 66 and 100, and 1000 points produce at most 100 updates.
			// An empty list never enters the loop, so there is no division by zero.
			int percent = (i + 1) * 100 / arrayPointId.size();
			if (percentComplete != percent)
			{
				percentComplete = percent;
				ProgressReporter.update(percent);
			}
			
			com.melvilor.survey.record.PointRecord point = getProjectData().getPointRecord(arrayPointId.get(i));
			tagNEhCoord coord = point.getCoordinate();
			
			
			textFile.write("aa=0\r\n" +
								"lv=615\r\n" +
								"co=27\r\n" +
								"wt=bylayer\r\n" +
								"ft=Tahoma\r\n"+
								"tx=0.3\r\n",		charset);
			textFile.write("active txj LC ~textstyle active Tahoma_05_LC\r\n",			charset);
			textFile.write(com.melvilor.base.StringUtils.format("place text\r\n %s\r\n", point.name),	charset);
			textFile.write(com.melvilor.base.StringUtils.format("xy=%s,%s,%s\r\n", 
										com.melvilor.base.StringUtils.formatDouble(coord.getNorth()),
										com.melvilor.base.StringUtils.formatDouble(coord.getEast()),
										com.melvilor.base.StringUtils.formatDouble(coord.getHeight())),	charset);
			textFile.write("lv=14\r\n" +
								"co=bylayer\r\n" +
								"wt=bylayer\r\n" +
								"ft=Tahoma\r\n" +
								"tx=0.5\r\n", charset);
			textFile.write("active txj LT ~textstyle active Tahoma_05_LT\r\n",			charset);
			textFile.write(com.melvilor.base.StringUtils.format("place text\r\n %.2f\r\n", coord.getHeight()),	charset);
			textFile.write(com.melvilor.base.StringUtils.format("xy=%s,%s,%s\r\n", com.melvilor.base.StringUtils.formatDouble(coord.getNorth()), com.melvilor.base.StringUtils.formatDouble(coord.getEast()), com.melvilor.base.StringUtils.formatDouble(coord.getHeight())), charset);

			textFile.write("lv=480\r\n" +
								"co=6\r\n" +
								"wt=bylayer\r\n" +
								"ft=Tahoma\r\n" +
								"tx=0.5\r\n", charset);
			textFile.write("active txj LB ~textstyle active Tahoma_05_LB\r\n",			charset);
			textFile.write(com.melvilor.base.StringUtils.format("place text\r\n %s\r\n", point.code),	charset);
			textFile.write(com.melvilor.base.StringUtils.format("xy=%s,%s,%s\r\n", com.melvilor.base.StringUtils.formatDouble(coord.getNorth()), com.melvilor.base.StringUtils.formatDouble(coord.getEast()), com.melvilor.base.StringUtils.formatDouble(coord.getHeight())), charset);
			
			textFile.write(	"aa=0.000\r\n" +
								"as=1\r\n" +
								"ac=pkt\r\n" +
								"place cell\r\n", charset); 

			textFile.write(com.melvilor.base.StringUtils.format("xy=%s,%s,%s\r\n", 
					com.melvilor.base.StringUtils.formatDouble(coord.getNorth()),
					com.melvilor.base.StringUtils.formatDouble(coord.getEast()),
					com.melvilor.base.StringUtils.formatDouble(coord.getHeight())), charset);
		}
		
		// This closing line is written even after a cancel, because it comes after the loop.
		textFile.write("aa=0\r\n", charset);

		// finish is called before the cancel check, so a cancelled export still finishes the
		// writer before abort is attempted.
		textFile.close();		
		if(cancelled)
		{
			try{
		        textFile.delete();
			}
			catch(Exception e) {

			}
		}
		return !cancelled;
	}	
	
	/**
	 * Layout is a 104-byte header followed by one 66-byte record per point. Header bytes not
	 * written below stay zero.
	 */
	private boolean exportCrdBinary(ArrayList<Long> arrayPointId, String fileName)
	{
		com.melvilor.base.TextFileWriter textFile = new com.melvilor.base.TextFileWriter(fileName);
		if(textFile.hasError() || !textFile.isOpen())
			return false;	

		// The header date comes from the project timestamp, not from the time of export.
		com.melvilor.nmeaparse.tagDateTime timestamp = com.melvilor.base.NumberParser.parseDateTime(com.melvilor.project.ProjectManager2.getInstance().getCreateTime());		

		// 104-byte header: date at offset 8, format name at offset 72
		byte[] buffer = new byte[104];
		// Formatted as month-day-year, which is 10 bytes with a four-digit year. It therefore
		// occupies offsets 8 to 17, well before the name at 72.
		byte[] date = com.melvilor.base.StringUtils.format("%02d-%02d-%04d", timestamp.getMonth(), timestamp.getDay(), timestamp.getYear()).getBytes();
		System.arraycopy(date, 0, buffer, 8, date.length);
		
		// 15 bytes, filling offsets 72 to 86 of the 104-byte header.
		byte[] name = "New CRD Format2".getBytes();
		System.arraycopy(name, 0, buffer, 72, name.length);
		
		textFile.writeBytes(buffer, buffer.length);		

		int percentComplete = 0;
		for(int i = 0; i < arrayPointId.size() && !cancelled; ++i)
		{
			int percent = (i + 1) * 100 / arrayPointId.size();
			if (percentComplete != percent)
			{
				percentComplete = percent;
				ProgressReporter.update(percent);
			}
			
			com.melvilor.survey.record.PointRecord point = getProjectData().getPointRecord(arrayPointId.get(i));
			tagNEhCoord coord = point.getCoordinate();
			
			// 66-byte record: three doubles, 32-byte code, 10-byte point name
			byte[] bufferPoint = new byte[66];

			// Unlike the script export, east comes before north. The three doubles sit at offsets
			// 0, 8 and 16, 8 bytes each, ending at 24.
			com.melvilor.base.BigEndianCodec.putDouble(coord.getEast(), bufferPoint, 0);
			com.melvilor.base.BigEndianCodec.putDouble(coord.getNorth(), bufferPoint, 8);	
			com.melvilor.base.BigEndianCodec.putDouble(coord.getHeight(), bufferPoint, 16);	

			byte[] bufferCode = point.code.getBytes();
			// The code is cut to 32 bytes using the platform default charset. A 40-byte code keeps
			// its first 32 bytes, and a 5-byte code leaves 27 zero bytes.
			System.arraycopy(bufferCode, 0, bufferPoint, 24, Math.min(32, bufferCode.length));

			byte[] bufferName = point.name.getBytes();
			// The name gets only 10 bytes, at offsets 56 to 65. A 12-character ASCII name loses
			// its last two characters.
			System.arraycopy(bufferName, 0, bufferPoint, 56, Math.min(10, bufferName.length));

			textFile.writeBytes(bufferPoint, bufferPoint.length);		
		}

		textFile.close();		
		if(cancelled)
		{
			try{
		        textFile.delete();
			}
			catch(Exception e) {

			}
		}
		return !cancelled;
	}
	
	
	/**
	 * Writes three header lines and then one line per point that has a GNSS observation. The
	 * stored latitude, longitude and height are converted to X, Y, Z for output. Text is encoded
	 * with the platform default charset, because this method takes no charset parameter.
	 */
	private boolean exportMeasurementReport(ArrayList<Long> arrayPointId, String fileName)
	{
		com.melvilor.base.TextFileWriter textFile = new com.melvilor.base.TextFileWriter(fileName);
		if(textFile.hasError() || !textFile.isOpen())
			return false;	
		
		String fileContent = com.melvilor.base.StringUtils.format("%s: %s                %s: %s\r\n\r\n", 
								com.melvilor.base.AppUtils.getString(R.string.label_project_name), com.melvilor.project.ProjectManager2.getInstance().getProjectName(), 
								com.melvilor.base.AppUtils.getString(R.string.label_operator), com.melvilor.project.ProjectManager2.getInstance().getOperator());

		textFile.writeBytes(fileContent.getBytes(), fileContent.getBytes().length);		

		fileContent = com.melvilor.base.StringUtils.format("%s\r\n", com.melvilor.project.ProjectManager2.getInstance().getProjectName());

		textFile.writeBytes(fileContent.getBytes(), fileContent.getBytes().length);		

		fileContent = "           Pkt.Nr  Ant/H\u00f6  K/L  PA  VA  Ko/kl dd/mm/yyyy  hh:mm:ss     X           Y          Z         PQ      LQ    HQ    Ant.Ser.Nr.\r\n\r\n";
		
		textFile.writeBytes(fileContent.getBytes(), fileContent.getBytes().length);		

		int percentComplete = 0;
		double x, y, h;
		// Single-element arrays act as output parameters for blhToXyz. They are reused for every
		// point, and their contents are copied into x, y and h right after each call.
		double xArray[] = new double[1];
		double yArray[] = new double[1];
		double hArray[] = new double[1];
		
		for(int i = 0; i < arrayPointId.size() && !cancelled; ++i)
		{
			int percent = (i + 1) * 100 / arrayPointId.size();
			if (percentComplete != percent)
			{
				percentComplete = percent;
				ProgressReporter.update(percent);
			}
			
			com.melvilor.survey.record.PointRecord point = getProjectData().getPointRecord(arrayPointId.get(i));
			com.melvilor.survey.record.GnssObservation observation = point.getObservation();
			// Points without an observation are skipped silently. Progress has already been
			// counted for them, so the bar still reaches 100.
			if (observation == null)
				continue;

			tagBLHCoord coord = observation.getBlhCoord();
			com.melvilor.base.NumberParser.blhToXyz(coord.getLatitude(), coord.getLongitude(), coord.getHeight(), xArray, yArray, hArray);
			
			x = xArray[0];
			y = yArray[0];
			h = hArray[0];

			com.melvilor.nmeaparse.tagDateTime timestamp = observation.getDateTime();
			// The name is right-aligned in 18 characters, and the date is printed day/month/year.
			// The three dilution values from the observation follow the X, Y, Z columns, each with
			// three decimals.
			fileContent = com.melvilor.base.StringUtils.format("%18s %6.3f               MEAS %02d/%02d/%d  %02d:%02d:%02d %.3f %.3f %.3f  %.3f  %.3f  %.3f  %s\r\n", 
											point.name, observation.getPhaseHeight(), 
											timestamp.getDay(), timestamp.getMonth(), timestamp.getYear(),
											timestamp.getHour(), timestamp.getMinute(), timestamp.getSecond(),
											x, y, h, 
											observation.getPdop(), observation.getHdop(), observation.getVdop(),
											observation.getAntennaSerialNumber());

			textFile.writeBytes(fileContent.getBytes(), fileContent.getBytes().length);		
		}
		
		textFile.close();
				
		if(cancelled)
		{
			try{
		        textFile.delete();
			}
			catch(Exception e) {

			}
		}
		return !cancelled;
	}

	
	
	/**
	 * One line per point: name, then north, east and height with four decimals in the unit from
	 * getUnitType, then a literal 0, the quoted code, and two empty quoted fields. The north value
	 * comes first here.
	 */
	private boolean exportPointsTxt(ArrayList<Long> arrayPointId, String fileName, String charset)
	{
		com.melvilor.base.TextFileWriter textFile = new com.melvilor.base.TextFileWriter(fileName);
		if(textFile.hasError() || !textFile.isOpen())
			return false;

		UnitType unitType = getUnitType(); 

		int percentComplete = 0;
		for(int i = 0; i < arrayPointId.size() && !cancelled; ++i)
		{
			int percent = (i + 1) * 100 / arrayPointId.size();
			if (percentComplete != percent)
			{
				percentComplete = percent;
				ProgressReporter.update(percent);
			}
			
			com.melvilor.survey.record.PointRecord point = getProjectData().getPointRecord(arrayPointId.get(i));
			tagNEhCoord coord = point.getCoordinate();
			
			textFile.write(com.melvilor.base.StringUtils.format("%s   %.4f  %.4f  %.4f 0 \"%s\" \"\" \"\"\r\n", 
					point.name, unitType.convertFromMeters(coord.getNorth()), unitType.convertFromMeters(coord.getEast()), unitType.convertFromMeters(coord.getHeight()), point.code), charset);
		}
		
		textFile.close();
		if(cancelled)
		{
			try{
		        textFile.delete();
			}
			catch(Exception e) {

			}
		}
		return !cancelled;
	}

	
	/**
	 * One line per point: name, then code, then labelled x, y and z values. East is written as x
	 * and north as y, which is the reverse of exportPointsTxt's order. Values are converted to the
	 * unit from getUnitType and formatted by formatNumber rather than with a fixed decimal count.
	 */
	private boolean exportCoordinatesText(ArrayList<Long> arrayPointId, String fileName, String charset) {
		com.melvilor.base.TextFileWriter textFile = new com.melvilor.base.TextFileWriter(fileName);
		if(textFile.hasError() || !textFile.isOpen())
			return false;

		UnitType unitType = getUnitType(); 

		int percentComplete = 0;
		for(int i = 0; i < arrayPointId.size() && !cancelled; ++i)
		{
			int percent = (i + 1) * 100 / arrayPointId.size();
			if (percentComplete != percent)
			{
				percentComplete = percent;
				ProgressReporter.update(percent);
			}
			
			com.melvilor.survey.record.PointRecord point = getProjectData().getPointRecord(arrayPointId.get(i));
			tagNEhCoord coord = point.getCoordinate();
			
			textFile.write(com.melvilor.base.StringUtils.format("%s %s x %s y %s z %s\r\n", 
					point.name,point.code,com.melvilor.base.StringUtils.formatDouble(unitType.convertFromMeters(coord.getEast())), 
					com.melvilor.base.StringUtils.formatDouble(unitType.convertFromMeters(coord.getNorth())),
					com.melvilor.base.StringUtils.formatDouble(unitType.convertFromMeters(coord.getHeight()))), charset);
		}
		
		textFile.close();
		if(cancelled)
		{
			try{
		        textFile.delete();
			}
			catch(Exception e) {

			}
		}
		return !cancelled;

	}

}
