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
import com.melvilor.base.AppUtils;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.FileUtils;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.coordconvert.CCoordinateConvert;
import com.melvilor.coordconvert.CRtcm31Convert;
import com.melvilor.coordconvert.DatumTransformType;
import com.melvilor.coordconvert.HorizontalTransformType;
import com.melvilor.coordconvert.ItrfType;
import com.melvilor.coordconvert.ProjectType;
import com.melvilor.coordconvert.VerticalTransformType;
import com.melvilor.coordconvert.tagCoordinateSystemParameter;
import com.melvilor.coordconvert.tagCorrectParameter;
import com.melvilor.coordconvert.tagDatumTransformParameter;
import com.melvilor.coordconvert.tagEllipsoidParameter;
import com.melvilor.coordconvert.tagHeightFitParameter;
import com.melvilor.coordconvert.tagHorizontalTransformParameter;
import com.melvilor.coordconvert.tagItrfParameter;
import com.melvilor.coordconvert.tagProjectParameter;
import com.melvilor.coordconvert.tagRtcmCoordinateSystemParameter;
import com.melvilor.coordconvert.tagVerticalBalancingParameter;
import com.melvilor.coordconvert.tagVerticalTransformParameter;
import com.melvilor.nmeaparse.tagGnssRefStationItem;
import com.melvilor.project.ProjectManager2;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.setting.coordsystem.CoordSystemNames;
import com.melvilor.software.settings.AdjustmentResult;
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.record.PointRecord;
import java.io.File;
import java.util.Calendar;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import com.melvilor.base.TextFileWriter;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.software.settings.SurveyPoint;
import com.melvilor.survey.record.PointRecord2;
import com.melvilor.survey.record.RecordData;
import com.melvilor.survey.record.TpsMultipleRecord;
import com.melvilor.survey.record.TpsSetupRecord;
import cad.export.model.GeoCenter;
import engine.survey.station.measure.model.Observation;
import geo.core.device.tps.model.DistanceResult;
import lib.survey.measure.tps.result.PointListItem;
import com.melvilor.survey.stakeout.StakeoutType;
import com.melvilor.base.PointType;
import com.melvilor.software.settings.SiteSettings;
import java.util.TimeZone;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.melvilor.survey.record.LaserRecord;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import com.map.shapelib.CDbfWriter;
import com.melvilor.base.FileUtils2;
import com.melvilor.base.widget.StakeoutPainter;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointDataStore;
import com.melvilor.project.format.xml.GpxPoint;
import com.melvilor.project.format.xml.GpxSegment;
import com.melvilor.project.format.xml.GpxTrack;
import com.melvilor.project.format.xml.GpxWriter;
import com.melvilor.project.format.kml.KmlWriter;
import cad.export.model.CadEntity;
import cad.export.model.GeoPoint2;
import cad.export.model.LayerData;
import cad.export.model.PolylineEntity;
import cad.export.projection.PrjWriter;
import app.measure.tools.DefaultLayer;
import app.measure.tools.MapProjector;
import cad.shape.writer.Shape;
import cad.shape.writer.ShapeFileWriter;
import cad.shape.writer.ShapePoint;
import cad.storage.document.api.model.DocumentDirectory;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.melvilor.survey.stakeout.StakeoutPoint;
import core.gnss.device.data.AntennaInfo;
import com.melvilor.base.CsvParser;
import com.melvilor.coordconvert.tagXYZCoord;
import com.melvilor.project.CodeEntry;
import com.melvilor.project.ProjectCodeLibrary;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.DeviceInfo;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.custom.CustomRecord;
import com.melvilor.survey.record.LaserPointRecord;
import com.melvilor.survey.record.RecordItem;
import com.melvilor.base.DebugLogger;
import java.util.Date;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.cloud.ShareFunctionType;
import com.melvilor.base.AppProduct;
import com.melvilor.setting.coordsystem.CoordSystemType;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
				ProgressReporter.setProgress(percent);
			}
			
			com.melvilor.survey.record.PointRecord point = getProjectData().getPointRecord(arrayPointId.get(i));
			tagNEhCoord coord = point.getNEhCoord();
			
			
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
				ProgressReporter.setProgress(percent);
			}
			
			com.melvilor.survey.record.PointRecord point = getProjectData().getPointRecord(arrayPointId.get(i));
			tagNEhCoord coord = point.getNEhCoord();
			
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
				ProgressReporter.setProgress(percent);
			}
			
			com.melvilor.survey.record.PointRecord point = getProjectData().getPointRecord(arrayPointId.get(i));
			com.melvilor.survey.record.GnssObservation observation = point.gnssData;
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
				ProgressReporter.setProgress(percent);
			}
			
			com.melvilor.survey.record.PointRecord point = getProjectData().getPointRecord(arrayPointId.get(i));
			tagNEhCoord coord = point.getNEhCoord();
			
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
				ProgressReporter.setProgress(percent);
			}
			
			com.melvilor.survey.record.PointRecord point = getProjectData().getPointRecord(arrayPointId.get(i));
			tagNEhCoord coord = point.getNEhCoord();
			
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

	// ---- ReportExporter.2.java
/*
 * Builds a spreadsheet survey report for a list of point indices and writes it with the jxl
 * library as one sheet named Report. writeReport first loads every point record while reporting
 * the first 30 percent of progress. It then writes project info, the current coordinate system
 * parameters and a series of per-point tables, spreading the remaining 70 percent of progress over
 * those tables. A shared cancelled flag is polled throughout; on cancel or failure the output file
 * is deleted, otherwise it is copied out of a temp folder when needed and announced. Rover mode
 * adds the correction, solution, satellite, base, observation and undulation tables.
 */


/**
 * Extends SessionManager, which supplies the project data and the unit, latitude/longitude and
 * angle formats that writeReport uses for every value it writes.
 */
	
	/**
	 * Class-wide static reference of this exporter type, shared by every caller of the class.
	 */
	
    /**
     * Polled by writeReport between points. Once true, record loading returns false at once, each
     * table loop stops, and the partial report file is deleted before returning.
     */
   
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
                ProgressReporter.setProgress(newFinished);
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
        	WritableFont fontTitle = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
        	titleCellStyle = new WritableCellFormat(fontTitle);
        	titleCellStyle.setAlignment(Alignment.CENTRE);
        	titleCellStyle.setBackground(Colour.GREY_25_PERCENT);

        	// Category style, used for sub-section labels and for the column header row of each
        	// table.
        	WritableFont fontRemark = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
        	categoryCellStyle = new WritableCellFormat(fontRemark);
        	categoryCellStyle.setAlignment(Alignment.CENTRE);

        	// Content style, built without the second font argument the other two fonts get. It is
        	// used for label cells and most data cells.
        	WritableFont fontContent = new WritableFont(WritableFont.ARIAL, 10);
        	contentCellStyle = new WritableCellFormat(fontContent);
        	contentCellStyle.setAlignment(Alignment.LEFT);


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
                WorkbookSettings templateBook = new WorkbookSettings();

                templateBook.setEncoding(strReportTemplate);
                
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
                tagCoordinateSystemParameter coordSystemParam = CoordSystemManager.getInstance().getCoordinateSystemParameter();
                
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
                	sheet.addCell(new Label(1, nRowIndex, CoordSystemNames.getProjectionTypeName(projectParam.getProjectionType())));
                	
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
                        ProgressReporter.setProgress(oldProgress);
                    }
                    
                    PointRecord ptSurveyData = pointRecords.get(i);
                    
                    // A point with no measure, stakeout, input or calculate data gets no geodetic
                    // row. The local table below uses the inverted form of the same test, so both
                    // tables list the same points.
                    if( !ptSurveyData.getPointType().isSurveyPoint()
                        && null == ptSurveyData.stakeout
                        && !ptSurveyData.getPointType().isInputPoint()
                        && PointType.POINT_TYPE_CALCULATE != ptSurveyData.getPointType() )
                    {
                        continue;
                    }
                    
                    tagBLHCoord blhCoord = ptSurveyData.getBLHCoord(); 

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
                        ProgressReporter.setProgress(oldProgress);
                    }
                    
                    PointRecord ptSurveyData = pointRecords.get(i);
                    
                    // This is the logical complement of the skip test in the geodetic loop,
                    // written as an if block instead of a continue.
                    if( ptSurveyData.getPointType().isSurveyPoint()
                        || ptSurveyData.getPointType().isInputPoint()
                        || ptSurveyData.stakeout != null
                        || PointType.POINT_TYPE_CALCULATE == ptSurveyData.getPointType() )
                    {
                    	tagNEhCoord nehCoord = ptSurveyData.getNEhCoord();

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
                        ProgressReporter.setProgress(oldProgress);
                    }
                    
                    PointRecord ptSurveyData = pointRecords.get(i);
                
                    // Points without a GNSS solution, or whose solution has no base station, are
                    // skipped and get no row.
                    GnssObservation gnssSolution = ptSurveyData.gnssData;
                    if( null == gnssSolution )
                    {
                        continue;
                    }
                    
                    tagBLHCoord blhCoord = ptSurveyData.getBLHCoord(); 
                    
                    tagGnssRefStationItem  baseStation = gnssSolution.getRefStationItem();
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
                            ProgressReporter.setProgress(oldProgress);
                        }
                        
                        PointRecord ptSurveyData = pointRecords.get(i);
                    
                        GnssObservation gnssSolution = ptSurveyData.gnssData;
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
                            ProgressReporter.setProgress(oldProgress);
                        }
                        
                        PointRecord ptSurveyData = pointRecords.get(i);
                        
                        // The GNSS solution is held in a GnssObservation variable, so GnssSolution
                        // is this type or a subtype of it. Points without one are skipped.
                        GnssObservation gnssObservation = ptSurveyData.gnssData;
                        if( null == gnssObservation )
                        {
                            continue;
                        }
                        
                        ++nRowIndex;
                        sheet.addCell(new Label(0, nRowIndex, ptSurveyData.name, contentCellStyle));
                        sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(gnssObservation.getHrms()), contentCellStyle));
                        sheet.addCell(new Label(2, nRowIndex, StringUtils.formatDouble(gnssObservation.getVrms()), contentCellStyle));
                        sheet.addCell(new Label(3, nRowIndex, gnssObservation.getSolutionName(), contentCellStyle));
                        sheet.addCell(new Label(4, nRowIndex, ptSurveyData.getPointType().getName(), contentCellStyle));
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
                            ProgressReporter.setProgress(oldProgress);
                        }
                        
                        PointRecord ptSurveyData = pointRecords.get(i);
                        
                        GnssObservation gnssObservation = ptSurveyData.gnssData;
                        if( null == gnssObservation )
                        {
                            continue;
                        }
                        
                        ++nRowIndex;
                        sheet.addCell(new Label(0, nRowIndex, ptSurveyData.name, contentCellStyle));
                        // Satellites used in the solution and satellites tracked are written as
                        // counts; PDOP is written as a number without unit conversion.
                        sheet.addCell(new Label(1, nRowIndex, StringUtils.valueOf(gnssObservation.getSolutionSatCount()), contentCellStyle));
                        sheet.addCell(new Label(2, nRowIndex, StringUtils.valueOf(gnssObservation.getTrackSatCount()), contentCellStyle));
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
                            ProgressReporter.setProgress(oldProgress);
                        }
                        
                        PointRecord ptSurveyData = pointRecords.get(i);
                    
                        GnssObservation gnssSolution = ptSurveyData.gnssData;
                        if( null == gnssSolution )
                        {
                            continue;
                        }
                        
                        tagGnssRefStationItem  baseStation = gnssSolution.getRefStationItem();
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
                        sheet.addCell(new Label(5, nRowIndex, StringUtils.formatDouble(unitType.convertFromMeters(gnssSolution.getRefStationDist()), 4), contentCellStyle));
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
                            ProgressReporter.setProgress(oldProgress);
                        }
                        
                        PointRecord ptSurveyData = pointRecords.get(i);
                    
                        GnssObservation gnssObservation  = ptSurveyData.gnssData;
                        if( null == gnssObservation ){
                            continue;
                        }
                        
                        ++nRowIndex;
                        sheet.addCell(new Label(0, nRowIndex, ptSurveyData.name, contentCellStyle));
                        // Local time is written through its toString form, so its text follows
                        // that type rather than the date pattern used in the header.
                        sheet.addCell(new Label(1, nRowIndex, gnssObservation.getLocalDateTime().toString(), contentCellStyle));
                        sheet.addCell(new Label(2, nRowIndex,  (gnssObservation.getMeasureType()).name(), contentCellStyle));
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
                CCoordinateConvert	romaniaProjection = null;
                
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
                        ProgressReporter.setProgress(oldProgress);
                    }
                    
                    PointRecord ptSurveyData = pointRecords.get(i);
                
                    GnssObservation gnssObservation  = ptSurveyData.gnssData;
                    if( null == gnssObservation )
                    {
                        continue;
                    }
                    
                    ++nRowIndex;
                    sheet.addCell(new Label(0, nRowIndex, ptSurveyData.name, contentCellStyle));
                    
                    tagBLHCoord blhCoord = ptSurveyData.getBLHCoord();
                                     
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
                					romaniaProjection = new CCoordinateConvert();
                				}

                				romaniaProjection.setParameter(csParam);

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
                        
                        GnssObservation  gnssSolution = ptSurveyData.gnssData;
                        if( null == gnssSolution )
                        {
                            continue;
                        }
                        
                        if( null == gnssSolution.getUndulation() ) 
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
                                ProgressReporter.setProgress(oldProgress);
                            }
                            
                            PointRecord ptSurveyData = pointRecords.get(i);

                            GnssObservation gnssSolution = ptSurveyData.gnssData;
                            if( null == gnssSolution )
                            {
                                continue;
                            }
                            
                            Double earthUndulation = gnssSolution.getUndulation();
                            if( null == earthUndulation )
                            {
                                continue;
                            }
                            
                            ++nRowIndex;
                            sheet.addCell(new Label(0, nRowIndex, ptSurveyData.name, contentCellStyle));
                            // Only the height of the undulation coordinate is written, formatted
                            // without conversion to the display unit.
                            sheet.addCell(new Label(1, nRowIndex, StringUtils.formatDouble(earthUndulation), contentCellStyle));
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
   

	// ---- ReportExporter.3.java
/*
 * Writes a list of project points to a text coordinate file in one of two layouts: an LSS load
 * file with a header and a closing record, or a fixed-column XYZ file. Each writer opens the
 * target and writes its header. It then walks the index list in order, fetches each point record
 * from the project data and converts north, east and height from metres into the selected distance
 * unit. Both writers read the cancelled flag before each point; when it is set they stop and
 * delete the file written so far. Progress is reported as whole percentages.
 */

	/**
	 * Read by both writers before each point; once true, the export stops early and the writer
	 * returns false.
	 */
	
	
	private boolean writeLssFile(ArrayList<Long> pointIndex_list, String filePath, String encodingName)
	{
		TextFileWriter textFileWriter = new TextFileWriter(filePath);
		// Writing goes ahead only when the file could be opened; otherwise nothing is written and
		// the method returns false.
		if(!textFileWriter.hasError() && textFileWriter.open())
		{
			textFileWriter.write(StringUtils.format("0, LSS load file converted from %s %s\r\n", 
					AppUtils.getAppName(), AppUtils.getVersionName()), encodingName);
	
			textFileWriter.write(StringUtils.format("0, Created: %s\r\n",
					StringUtils.formatDate("MM/dd/yyyy HH:mm", Calendar.getInstance().getTime())), encodingName);
			
			textFileWriter.write(StringUtils.format("0, Project name: %s\r\n", ProjectManager2.getInstance().getProjectName()), encodingName);
			
			textFileWriter.write(StringUtils.format("1, DMS, VASD, METRES\r\n"), encodingName);
			
			int nIndex = 0;
			int nPercentForReport = 0;

			UnitType unitFormat = getUnitType();
			while(nIndex < pointIndex_list.size() && !cancelled)
			{
				// Integer division gives the percentage after this point; with 3 points it yields
				// 33, 66 and 100, and each value is sent only once, so 1000 points give 100
				// notifications.
				int nPercentage = 100 * (nIndex + 1) / pointIndex_list.size();
				if(nPercentForReport != nPercentage)
				{
					nPercentForReport = nPercentage;
					ProgressReporter.setProgress(nPercentage);
				}
				
				PointRecord recordPoint = getProjectData().getPointRecord(pointIndex_list.get(nIndex));
				tagNEhCoord coord = recordPoint.getNEhCoord();
	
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
		if(!textFileWriter.hasError() && textFileWriter.open())
		{
			textFileWriter.write(StringUtils.format("XYZ-COORD-FILE ,V1.0,%s\r\n",
					StringUtils.formatDate("yyyy-MM-dd", Calendar.getInstance().getTime())), encodingName);
			
			textFileWriter.write("                 ,                 ,\r\n", encodingName);
			
			int nIndex = 0;
			
			int nPercentForReport = 0;
						
			UnitType unitFormat = getUnitType();

			while(nIndex < pointIndex_list.size() && !cancelled)
			{
				int nPercentage = 100 * (nIndex + 1) / pointIndex_list.size();
				if(nPercentForReport != nPercentage)
				{
					nPercentForReport = nPercentage;
					ProgressReporter.setProgress(nPercentage);
				}
				
				PointRecord recordPoint = getProjectData().getPointRecord(pointIndex_list.get(nIndex));
				tagNEhCoord coord = recordPoint.getNEhCoord();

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
	

	// ---- ReportExporter.4.java
/*
 * Converts a chosen list of project records into fixed-width text lines, each ending in CRLF, and
 * writes them to one file while reporting progress from 0 to 100. Three header lines come first. A
 * first pass over the ids then collects every station, reference and setup target point, and a
 * second pass writes each record's block. Several locals are shared across the second pass: str
 * holds the last station name written so that a repeated station block is skipped, while dL0,
 * dConv and a local scale factor hold the last values written so those lines are only re-emitted
 * when a value changes. The first pass must finish before the second, because plain points are
 * checked against what it collected.
 */


/**
 * getProjectData(), used to resolve each id, is not declared here and comes through
 * SessionManager.
 */
    /**
     * Both passes test this flag on every iteration. When it is true, the loops stop, the writer
     * is closed and false is returned. Nothing in this class sets it.
     */

    // Writes the records with the given ids to an SDR33 text file; returns false if the file
    // could not be opened or the export was cancelled.
    private boolean writeSdr33(ArrayList<Long> pidList, String fileName) {
        // If the file cannot be opened, the method returns false before any progress is reported
        // or any line is written.
        TextFileWriter fw = new TextFileWriter(fileName);

        if (fw.hasError() || fw.isOpen() == false) {
            return false;
        }

        AppUtils.prepare();

        // Builds the first header line. It holds a fixed label, four blank characters and the
        // current time formatted as dd-MMM-yy HH:mm, left-justified in 16 columns by %-16s.
        // getBytes() uses the platform default charset for this and every later line.
        String strRecord =
                StringUtils.format("00NM%-16s%4s%-16s113111\r\n", "SDR33 V04-04.02", "", StringUtils.formatDate("dd-MMM-yy HH:mm", Calendar.getInstance().getTime()));
        byte[] bytes = strRecord.getBytes();
        fw.writeBytes(bytes, bytes.length);

        // dConv starts as the project convergence. It is written here and later replaced only when
        // a record's convergence differs from it by more than 1e-8.
        double dConv = ProjectManager2.getInstance().getScaleFactor();

        // Writes two lines at once: the job line, then the convergence with eight decimals. For
        // example, 0.0123 is written as 06NM0.01230000.
        strRecord = StringUtils.format("10NM%-16s121111\r\n" + "06NM%.8f\r\n", "JOB1", dConv);
        bytes = strRecord.getBytes();
        fw.writeBytes(bytes, bytes.length);

        // dL0 starts as the central meridian from the current settings. The second pass writes a
        // new 01 line whenever a record's projection meridian differs from it by more than 0.0001.
        double dL0 = CoordSystemManager.getInstance().getCoordinateSystemParameter().getProjectParameter().getCentralMeridian();
        strRecord = StringUtils.format("01NM:%-16s%6s%-16s%6s31%16s%16s%-16s\r\n",
                "SET600 V32-00", "017040", "SET600 V32-00", "017040", "", "", StringUtils.formatDouble(dL0));

        bytes = strRecord.getBytes();
        fw.writeBytes(bytes, bytes.length);

        // Collects every GeoCenter that the second pass writes as a station, reference or setup
        // target. A plain point without refs is skipped when isSameAs matches any entry in this
        // list.
        ArrayList<GeoCenter> recordEntityList = new ArrayList<>();

        // Holds the distinct stations met in the first pass, in order. A setup whose coordinate
        // system is missing or unnamed looks its station up here by id.
        ArrayList<SurveyPoint> surveyPointList = new ArrayList<>();
        // str holds the name of the last station seen. Only a name change adds a new station, so
        // repeats are dropped only when they are consecutive. For example, the names A, A, B, A
        // add A, B, A.
        String str = "";
        int iLastProgress = 0;
        // First pass: collect the station and reference points already covered by setups.
        for (int i = 0; i < pidList.size() && !cancelled; i++) {
            // The first pass fills progress values 1 to 50. With 200 ids, i = 3 gives 4 * 50 / 200
            // = 1, and i = 199 gives 50. A value is only sent when it changes, so there are at
            // most 50 calls. An empty list runs neither loop, so no division happens.
            int iCurrentProgress = (i + 1) * 50 / pidList.size();
            if (iLastProgress != iCurrentProgress) {
                iLastProgress = iCurrentProgress;
                ProgressReporter.setProgress(iCurrentProgress);
            }

            // data may be null, or may be a type that neither branch handles. Such records add
            // nothing in this pass.
            RecordData recordData = this.getProjectData().getPointRecord(pidList.get(i)).record;
            if (recordData != null && recordData instanceof PointRecord2) {
                PointRecord2 surveyRecord = (PointRecord2) recordData;

                SurveyPoint surveyPoint = surveyRecord.getStationSetup();
                if (!str.equals(surveyPoint.name)) {
                    str = surveyPoint.name;

                    recordEntityList.add(surveyPoint.stationPoint);
                    surveyPointList.add(surveyPoint);

                    // A TYPE_POINT station also adds its single refPoint, and a TYPE_POINT_LIST
                    // station adds every list point. Any other type adds only the station point
                    // itself.
                    if (surveyPoint.type == PointType.TYPE_POINT) {
                        recordEntityList.add(surveyPoint.refPoint);
                    } else if (surveyPoint.type == PointType.TYPE_POINT_LIST) {
                        for (int k = 0; k < surveyPoint.pointList.size(); k++) {
                            recordEntityList.add(surveyPoint.pointList.get(k).point);
                        }
                    }
                }
            } else if (recordData != null && recordData instanceof TpsSetupRecord) {
                TpsSetupRecord surveyRecord = (TpsSetupRecord) recordData;

                // For a setup, a named coordinate system only updates str and is not added to
                // surveyPointList. All of the setup's target points are always added to
                // recordEntityList.
                SurveyPoint surveyPoint = surveyRecord.getCoordSystem();
                if (surveyPoint != null) {
                    if (!surveyPoint.name.isEmpty() && !str.equals(surveyPoint.name)) {
                        str = surveyPoint.name;
                    }
                }

                for (int k = 0; k < surveyRecord.points.size(); k++) {
                    recordEntityList.add(surveyRecord.points.get(k));
                }
            }
        }

        // Second pass: write the records.
        str = "";
        for (int i = 0; i < pidList.size() && !cancelled; i++) {
            // The second pass continues progress from 51 to 100. With 200 ids, the last index
            // gives 200 * 50 / 200 + 50 = 100. iLastProgress carries over from the first pass, so
            // the first value sent here is at least 51.
            int iCurrentProgress = (i + 1) * 50 / pidList.size() + 50;
            if (iLastProgress != iCurrentProgress) {
                iLastProgress = iCurrentProgress;
                ProgressReporter.setProgress(iCurrentProgress);
            }

            // Here the whole PointRecord is kept, not just data, because its name, code, id, refs
            // and getCoord() are written out below.
            PointRecord recordData = this.getProjectData().getPointRecord(pidList.get(i));

            DistanceResult distanceResult = null;

            // A setup takes the first result of its first observation list, and a point record
            // takes its own result. Any other record leaves distanceResult null, so no 01 or 06
            // lines are written for it.
            if (recordData.record != null && recordData.record instanceof TpsSetupRecord) {
                TpsSetupRecord surveyRecord = (TpsSetupRecord) recordData.record;

                distanceResult = surveyRecord.observations.get(0).getResult(0);
            } else if (recordData.record != null && recordData.record instanceof PointRecord2) {
                distanceResult = recordData.record.getResult();
            }

            if (distanceResult != null) {

                // Writes a new 01 line only when the meridian moves by more than 0.0001. For
                // example, 117.00005 against 117 writes nothing, while 120 against 117 writes a
                // line and makes 120 the new reference.
                if (Math.abs(dL0 - CoordSystemManager.getInstance().getCoordinateSystemParameter().getProjectParameter().getCentralMeridian()) > 0.0001) {
                    dL0 = CoordSystemManager.getInstance().getCoordinateSystemParameter().getProjectParameter().getCentralMeridian();

                    strRecord = StringUtils.format("01NM:%-16s%6s%-16s%6s31%16s%16s%-16s\r\n",
                            "SET600 V32-00", "017040", "SET600 V32-00", "017040", "", "", StringUtils.formatDouble(dL0));

                    bytes = strRecord.getBytes();
                    fw.writeBytes(bytes, bytes.length);
                }

                // Writes a new 06 line and keeps the new value only when convergence changes by
                // more than 1e-8.
                if (Math.abs(dConv - ProjectManager2.getInstance().getScaleFactor()) > 0.00000001) {
                    dConv = ProjectManager2.getInstance().getScaleFactor();
                    strRecord = StringUtils.format("06NM%.8f\r\n", dConv);
                    bytes = strRecord.getBytes();
                    fw.writeBytes(bytes, bytes.length);
                }
            }

            // A setup block is written in this order: the RS station line with heightOffset, the
            // 07 orientation line, the 03 scale line, an 08 line for each target, and then the 09
            // observation lines.
            if (recordData.record != null && recordData.record instanceof TpsSetupRecord) {
                TpsSetupRecord surveyRecord = (TpsSetupRecord) recordData.record;

                SurveyPoint surveyPoint = surveyRecord.getCoordSystem();
                // When the setup has no named coordinate system, the first stored station is used
                // whose id equals this record's id and whose angle is below 1e-6 in absolute
                // value. If none matches, surveyPoint keeps its null or unnamed value.
                if (surveyPoint == null || surveyPoint.name.isEmpty()) {
                    for (int k = 0; k < surveyPointList.size(); k++) {
                        if (recordData.id == surveyPointList.get(k).id && Math.abs(surveyPointList.get(k).azimuth) < 0.000001) {
                            surveyPoint = surveyPointList.get(k);
                            break;
                        }
                    }
                }

                // The three coordinate columns are written in the order pt.getNorth(), pt.getEast() and pt.getHeight().
                // The other record types below use the same order.
                tagNEhCoord pt = recordData.getNEhCoord();

                strRecord = StringUtils.format("02%s%-16s%-16s%-16s%-16s%-16s%-16s\r\n", "RS", recordData.name,
                        StringUtils.formatDouble(pt.getNorth()), StringUtils.formatDouble(pt.getEast()), StringUtils.formatDouble(pt.getHeight()), StringUtils.formatDouble(surveyRecord.heightOffset), recordData.code);
                bytes = strRecord.getBytes();
                fw.writeBytes(bytes, bytes.length);

                double dScaleFactor = 0.0;

                // The orientation angle is written with five decimals when a named station was
                // found, and as 0.00000 otherwise. Setting str here means a following point record
                // with the same station name does not write that station block again.
                if (surveyPoint != null && !surveyPoint.name.isEmpty()) {
                    str = surveyPoint.name;
                    strRecord =
                            StringUtils.format("07NM%-16s%-16s%-16s%-16s\r\n", recordData.name, "", "", StringUtils.formatDouble(surveyPoint.azimuth, 5));
                } else {
                    strRecord = StringUtils.format("07NM%-16s%-16s%-16s%-16s\r\n", recordData.name, "", "", StringUtils.formatDouble(0.0, 5));
                }
                bytes = strRecord.getBytes();
                fw.writeBytes(bytes, bytes.length);

                // dScaleFactor stays 0.0 unless a result exists. After this line it holds the
                // value last written, for the change test inside the observation loop.
                if (distanceResult != null) {
                    dScaleFactor = ProjectManager2.getInstance().getScaleFactor();
                    strRecord = StringUtils.format("03NM%-16s\r\n", StringUtils.formatDouble(dScaleFactor));
                    bytes = strRecord.getBytes();
                    fw.writeBytes(bytes, bytes.length);
                }

                // All target lines are written before any observation line. The second loop pairs
                // observations.get(k) with points.get(k), so observations needs at least as many
                // lists as points.
                for (int k = 0; k < surveyRecord.points.size(); k++) {
                    GeoCenter entity = surveyRecord.points.get(k);
                    strRecord =
                            StringUtils.format("08%s%-16s%-16s%-16s%-16s%-16s\r\n", "NM", entity.name, StringUtils.formatDouble(entity.north),
                                    StringUtils.formatDouble(entity.east), StringUtils.formatDouble(entity.height), entity.code);

                    bytes = strRecord.getBytes();
                    fw.writeBytes(bytes, bytes.length);
                }

                for (int k = 0; k < surveyRecord.points.size(); k++) {
                    GeoCenter entity = surveyRecord.points.get(k);

                    Observation observationList = surveyRecord.observations.get(k);

                    // Each observation in a target's list becomes one 09 line. The face digit is 2
                    // when the azimuth is above 180 and 1 otherwise: 200.5 gives 09F2, and exactly
                    // 180.0 gives 09F1. Both name columns use %16s, so they are right-justified,
                    // unlike the %-16s columns.
                    for (int i1 = 0; i1 < observationList.getSampleCount(); i1++) {
                        DistanceResult distance = observationList.getResult(i1);

                        // A new 03 line is written only when the scale factor compared here
                        // differs from the last one written by more than 0.0001.
                        if (Math.abs(dScaleFactor - ProjectManager2.getInstance().getScaleFactor()) > 0.0001) {
                            dScaleFactor = ProjectManager2.getInstance().getScaleFactor();
                            strRecord = StringUtils.format("03NM%-16s\r\n", StringUtils.formatDouble(dScaleFactor));
                            bytes = strRecord.getBytes();
                            fw.writeBytes(bytes, bytes.length);
                        }

                        strRecord = StringUtils.format("09F%d%16s%16s%-16s%-16s%-16s%-16s\r\n",
                                distance.getHorizontalAngle() > 180.0 ? 2 : 1,
                                recordData.name,
                                entity.name,
                                StringUtils.formatDouble(distance.getSlopeDistance()),
                                StringUtils.formatDouble(distance.getHorizontalAngle(), 5),
                                StringUtils.formatDouble(distance.getVerticalAngle(), 5),
                                recordData.code);

                        bytes = strRecord.getBytes();
                        fw.writeBytes(bytes, bytes.length);
                    }
                }
            } else if (recordData.record != null && recordData.record instanceof PointRecord2) {
                // A point record writes its station block only when the station name differs from
                // str. It then always writes a 03 scale line, an 08 TP line for the measured
                // point, and its 09 observation lines.
                PointRecord2 surveyRecord = (PointRecord2) recordData.record;

                SurveyPoint surveyPoint = surveyRecord.getStationSetup();
                if (!str.equals(surveyPoint.name)) {
                    str = surveyPoint.name;

                    // The station line puts the station's x, y and z in the coordinate columns,
                    // with surveyPoint.instrumentHeight in the fifth column.
                    strRecord = StringUtils.format("02NM%-16s%-16s%-16s%-16s%-16s%-16s\r\n",
                            surveyPoint.stationPoint.name, StringUtils.formatDouble(surveyPoint.stationPoint.north), StringUtils.formatDouble(surveyPoint.stationPoint.east),
                            StringUtils.formatDouble(surveyPoint.stationPoint.height), StringUtils.formatDouble(surveyPoint.instrumentHeight), surveyPoint.stationPoint.code);
                    bytes = strRecord.getBytes();
                    fw.writeBytes(bytes, bytes.length);

                    // The station type picks the extra lines. An azimuth station writes a 07 line
                    // with its angle. A single-point station writes an 08 line for refPoint, then
                    // an 11KI line and a 07 line that both carry the station-to-ref distance with
                    // five decimals. A point list writes all its 08 lines first, then an 11KI and
                    // 07 pair for each item.
                    if (surveyPoint.type == PointType.TYPE_AZIMUTH) {
                        strRecord =
                                StringUtils.format("07NM%-16s%-16s%-16s%-16s\r\n", surveyPoint.stationPoint.name, "", "", StringUtils.formatDouble(surveyPoint.azimuth, 5));
                        bytes = strRecord.getBytes();
                        fw.writeBytes(bytes, bytes.length);
                    } else if (surveyPoint.type == PointType.TYPE_POINT) {
                        strRecord = StringUtils.format("08%s%-16s%-16s%-16s%-16s%-16s\r\n",
                                "NM", surveyPoint.refPoint.name, StringUtils.formatDouble(surveyPoint.refPoint.north), StringUtils.formatDouble(surveyPoint.refPoint.east),
                                StringUtils.formatDouble(surveyPoint.refPoint.height), surveyPoint.refPoint.code);
                        bytes = strRecord.getBytes();
                        fw.writeBytes(bytes, bytes.length);

                        strRecord = StringUtils.format("11KI%-16s%-16s%-16s%-16s\r\n",
                                surveyPoint.stationPoint.name, surveyPoint.refPoint.name, StringUtils.formatDouble(surveyPoint.stationPoint.distanceTo(surveyPoint.refPoint), 5),
                                "");
                        bytes = strRecord.getBytes();
                        fw.writeBytes(bytes, bytes.length);

                        strRecord = StringUtils.format("07NM%-16s%-16s%-16s%-16s\r\n",
                                surveyPoint.stationPoint.name, surveyPoint.refPoint.name, "", StringUtils.formatDouble(surveyPoint.stationPoint.distanceTo(surveyPoint.refPoint), 5));

                        bytes = strRecord.getBytes();
                        fw.writeBytes(bytes, bytes.length);
                    } else if (surveyPoint.type == PointType.TYPE_POINT_LIST) {
                        for (int k = 0; k < surveyPoint.pointList.size(); k++) {
                            PointListItem item = surveyPoint.pointList.get(k);
                            strRecord = StringUtils.format("08%s%-16s%-16s%-16s%-16s%-16s\r\n",
                                    "NM", item.point.name, StringUtils.formatDouble(item.point.north), StringUtils.formatDouble(item.point.east),
                                    StringUtils.formatDouble(item.point.height), item.point.code);
                            bytes = strRecord.getBytes();
                            fw.writeBytes(bytes, bytes.length);
                        }

                        for (int k = 0; k < surveyPoint.pointList.size(); k++) {
                            PointListItem item = surveyPoint.pointList.get(k);

                            strRecord = StringUtils.format("11KI%-16s%-16s%-16s%-16s\r\n",
                                    surveyPoint.stationPoint.name, item.point.name, StringUtils.formatDouble(surveyPoint.stationPoint.distanceTo(item.point), 5), "");
                            bytes = strRecord.getBytes();
                            fw.writeBytes(bytes, bytes.length);

                            strRecord = StringUtils.format("07NM%-16s%-16s%-16s%-16s\r\n",
                                    surveyPoint.stationPoint.name, item.point.name, "", StringUtils.formatDouble(surveyPoint.stationPoint.distanceTo(item.point), 5));

                            bytes = strRecord.getBytes();
                            fw.writeBytes(bytes, bytes.length);
                        }
                    }
                }

                // This scale line is written for every point record, whatever earlier lines held.
                // It does not update any stored scale factor.
                strRecord = StringUtils.format("03NM%-16s\r\n", StringUtils.formatDouble(ProjectManager2.getInstance().getScaleFactor()));
                bytes = strRecord.getBytes();
                fw.writeBytes(bytes, bytes.length);

                tagNEhCoord pt = recordData.getNEhCoord();

                strRecord = StringUtils.format("08%s%-16s%-16s%-16s%-16s%-16s\r\n",
                        "TP", recordData.name, StringUtils.formatDouble(pt.getNorth()),
                        StringUtils.formatDouble(pt.getEast()), StringUtils.formatDouble(pt.getHeight()), recordData.code);
                bytes = strRecord.getBytes();
                fw.writeBytes(bytes, bytes.length);

                // A TpsMultipleRecord writes each stored sample as its own 09F line, from the
                // station name to the record name. Any other record writes a single line from
                // distanceResult.
                boolean bMultiple = (surveyRecord instanceof TpsMultipleRecord);

                if (bMultiple) {
                    TpsMultipleRecord multipleSurveyRecord = (TpsMultipleRecord) surveyRecord;
                    for (int k = 0; k < multipleSurveyRecord.samples.size(); k++) {
                        DistanceResult sampleDistance = multipleSurveyRecord.samples.get(k);

                        strRecord = StringUtils.format("09F%d%16s%16s%-16s%-16s%-16s%-16s\r\n",
                                sampleDistance.getHorizontalAngle() > 180.0 ? 2 : 1,
                                surveyPoint.stationPoint.name, recordData.name,
                                StringUtils.formatDouble(sampleDistance.getSlopeDistance()),
                                StringUtils.formatDouble(sampleDistance.getHorizontalAngle(), 5),
                                StringUtils.formatDouble(sampleDistance.getVerticalAngle(), 5),
                                recordData.code);

                        bytes = strRecord.getBytes();
                        fw.writeBytes(bytes, bytes.length);
                    }
                } else {
                    // In this branch bMultiple is false, so the prefix is F2 when the azimuth is
                    // above 180 and F1 otherwise.
                    strRecord =
                            StringUtils.format("09%s%-16s%-16s%-16s%-16s%-16s%-16s\r\n",
                                    (bMultiple ? "MD" : (distanceResult.getHorizontalAngle() > 180.0 ? "F2" : "F1")),
                                    surveyPoint.stationPoint.name, recordData.name,
                                    StringUtils.formatDouble(distanceResult.getSlopeDistance()),
                                    StringUtils.formatDouble(distanceResult.getHorizontalAngle(), 5),
                                    StringUtils.formatDouble(distanceResult.getVerticalAngle(), 5),
                                    recordData.code);

                    bytes = strRecord.getBytes();
                    fw.writeBytes(bytes, bytes.length);
                }

            } else {
                // Any other record without valid refs is a plain point and is written as 08NM
                // unless it matches a collected entity. A record with valid refs is written as
                // 08TP, and each referenced observation is then replayed.
                if (recordData.observationGroup == null || !recordData.observationGroup.isValid()) {
                    tagNEhCoord pt = recordData.getNEhCoord();

                    // This entity is built only for the isSameAs test. Its code is left unset, and
                    // it is never added to recordEntityList, so two matching plain points are both
                    // written.
                    GeoCenter protoEntity = new GeoCenter();
                    protoEntity.name = recordData.name;
                    protoEntity.north = pt.getNorth();
                    protoEntity.east = pt.getEast();
                    protoEntity.height = pt.getHeight();

                    // Skip points already written as stations or reference points.
                    boolean bExist = false;
                    for (int i1 = 0; i1 < recordEntityList.size(); i1++) {
                        if (protoEntity.isSameAs(recordEntityList.get(i1))) {
                            bExist = true;
                            break;
                        }
                    }

                    if (!bExist) {
                        strRecord = StringUtils.format("08NM%-16s%-16s%-16s%-16s%-16s\r\n",
                                recordData.name, StringUtils.formatDouble(pt.getNorth()),
                                StringUtils.formatDouble(pt.getEast()), StringUtils.formatDouble(pt.getHeight()), recordData.code);
                        bytes = strRecord.getBytes();
                        fw.writeBytes(bytes, bytes.length);
                    }

                } else {
                    tagNEhCoord pt = recordData.getNEhCoord();

                    strRecord = StringUtils.format("08%s%-16s%-16s%-16s%-16s%-16s\r\n",
                            "TP", recordData.name, StringUtils.formatDouble(pt.getNorth()),
                            StringUtils.formatDouble(pt.getEast()), StringUtils.formatDouble(pt.getHeight()), recordData.code);
                    bytes = strRecord.getBytes();
                    fw.writeBytes(bytes, bytes.length);

                    // This scale factor is local to the record and starts at 0.0. The first ref
                    // therefore writes a 03 line unless its scale factor lies within 0.0001 of
                    // zero.
                    double dScaleFactor = 0.0;

                    // Each ref id is resolved through PointDataManager2's singleton, not through
                    // getProjectData(). Refs that share one station name in a row write that
                    // station block only once, because str is updated as it goes.
                    for (int k = 0; k < recordData.observationGroup.recordIds.size(); k++) {
                        PointRecord2 record2 = PointDataManager2.getInstance().getTpsRecord(recordData.observationGroup.recordIds.get(k));

                        DistanceResult distance2 = record2.getResult();

                        if (Math.abs(dScaleFactor - ProjectManager2.getInstance().getScaleFactor()) > 0.0001) {
                            dScaleFactor = ProjectManager2.getInstance().getScaleFactor();
                            strRecord = StringUtils.format("03NM%-16s\r\n", StringUtils.formatDouble(dScaleFactor));
                            bytes = strRecord.getBytes();
                            fw.writeBytes(bytes, bytes.length);
                        }

                        SurveyPoint surveyPoint = record2.getStationSetup();
                        if (!str.equals(surveyPoint.name)) {
                            str = surveyPoint.name;

                            // This station block uses the same lines and per-type order as the
                            // point-record branch above.
                            strRecord = StringUtils.format("02NM%-16s%-16s%-16s%-16s%-16s%-16s\r\n",
                                    surveyPoint.stationPoint.name, StringUtils.formatDouble(surveyPoint.stationPoint.north), StringUtils.formatDouble(surveyPoint.stationPoint.east),
                                    StringUtils.formatDouble(surveyPoint.stationPoint.height), StringUtils.formatDouble(surveyPoint.instrumentHeight), surveyPoint.stationPoint.code);
                            bytes = strRecord.getBytes();
                            fw.writeBytes(bytes, bytes.length);

                            if (surveyPoint.type == PointType.TYPE_AZIMUTH) {
                                strRecord =
                                        StringUtils.format("07NM%-16s%-16s%-16s%-16s\r\n", surveyPoint.stationPoint.name, "", "", StringUtils.formatDouble(surveyPoint.azimuth, 5));
                                bytes = strRecord.getBytes();
                                fw.writeBytes(bytes, bytes.length);
                            } else if (surveyPoint.type == PointType.TYPE_POINT) {
                                strRecord = StringUtils.format("08%s%-16s%-16s%-16s%-16s%-16s\r\n",
                                        "NM", surveyPoint.refPoint.name, StringUtils.formatDouble(surveyPoint.refPoint.north), StringUtils.formatDouble(surveyPoint.refPoint.east),
                                        StringUtils.formatDouble(surveyPoint.refPoint.height), surveyPoint.refPoint.code);
                                bytes = strRecord.getBytes();
                                fw.writeBytes(bytes, bytes.length);

                                strRecord = StringUtils.format("11KI%-16s%-16s%-16s%-16s\r\n",
                                        surveyPoint.stationPoint.name, surveyPoint.refPoint.name, StringUtils.formatDouble(surveyPoint.stationPoint.distanceTo(surveyPoint.refPoint), 5),
                                        "");
                                bytes = strRecord.getBytes();
                                fw.writeBytes(bytes, bytes.length);

                                strRecord = StringUtils.format("07NM%-16s%-16s%-16s%-16s\r\n",
                                        surveyPoint.stationPoint.name, surveyPoint.refPoint.name, "", StringUtils.formatDouble(surveyPoint.stationPoint.distanceTo(surveyPoint.refPoint), 5));

                                bytes = strRecord.getBytes();
                                fw.writeBytes(bytes, bytes.length);
                            } else if (surveyPoint.type == PointType.TYPE_POINT_LIST) {
                                for (int k1 = 0; k1 < surveyPoint.pointList.size(); k1++) {
                                    PointListItem item = surveyPoint.pointList.get(k1);
                                    strRecord = StringUtils.format("08%s%-16s%-16s%-16s%-16s%-16s\r\n",
                                            "NM", item.point.name, StringUtils.formatDouble(item.point.north), StringUtils.formatDouble(item.point.east),
                                            StringUtils.formatDouble(item.point.height), item.point.code);
                                    bytes = strRecord.getBytes();
                                    fw.writeBytes(bytes, bytes.length);
                                }

                                for (int k1 = 0; k1 < surveyPoint.pointList.size(); k1++) {
                                    PointListItem item = surveyPoint.pointList.get(k1);

                                    strRecord = StringUtils.format("11KI%-16s%-16s%-16s%-16s\r\n",
                                            surveyPoint.stationPoint.name, item.point.name, StringUtils.formatDouble(surveyPoint.stationPoint.distanceTo(item.point), 5), "");
                                    bytes = strRecord.getBytes();
                                    fw.writeBytes(bytes, bytes.length);

                                    strRecord = StringUtils.format("07NM%-16s%-16s%-16s%-16s\r\n",
                                            surveyPoint.stationPoint.name, item.point.name, "", StringUtils.formatDouble(surveyPoint.stationPoint.distanceTo(item.point), 5));

                                    bytes = strRecord.getBytes();
                                    fw.writeBytes(bytes, bytes.length);
                                }
                            }
                        }

                        // The observation lines follow the point-record rules. The ref supplies
                        // the station name and the measurement, while this record's name and code
                        // fill the target columns.
                        boolean bMultiple = (record2 instanceof TpsMultipleRecord);

                        if (bMultiple) {
                            TpsMultipleRecord multipleSurveyRecord = (TpsMultipleRecord) record2;
                            for (int k1 = 0; k1 < multipleSurveyRecord.samples.size(); k1++) {
                                DistanceResult sampleDistance = multipleSurveyRecord.samples.get(k1);
                                strRecord = StringUtils.format("09F%d%16s%16s%-16s%-16s%-16s%-16s\r\n",
                                        sampleDistance.getHorizontalAngle() > 180.0 ? 2 : 1,
                                        surveyPoint.stationPoint.name, recordData.name,
                                        StringUtils.formatDouble(sampleDistance.getSlopeDistance()),
                                        StringUtils.formatDouble(sampleDistance.getHorizontalAngle(), 5),
                                        StringUtils.formatDouble(sampleDistance.getVerticalAngle(), 5),
                                        recordData.code);
                                bytes = strRecord.getBytes();
                                fw.writeBytes(bytes, bytes.length);
                            }
                        } else {
                            strRecord =
                                    StringUtils.format("09%s%-16s%-16s%-16s%-16s%-16s%-16s\r\n",
                                            (bMultiple ? "MD" : (distance2.getHorizontalAngle() > 180.0 ? "F2" : "F1")),
                                            record2.getStationSetup().stationPoint.name, recordData.name,
                                            StringUtils.formatDouble(distance2.getSlopeDistance()),
                                            StringUtils.formatDouble(distance2.getHorizontalAngle(), 5),
                                            StringUtils.formatDouble(distance2.getVerticalAngle(), 5),
                                            recordData.code);

                            bytes = strRecord.getBytes();
                            fw.writeBytes(bytes, bytes.length);
                        }
                    }
                }
            }
        }

        // Flushes once, after both passes. close is attempted here only when the export was
        // cancelled, and any exception it throws is ignored.
        fw.flush();

        if (cancelled) {
            try {
                fw.close();
            } catch (Exception ex) {
            }
        }
        // Returns true only when both loops ran to the end without the flag being set.
        return !cancelled;
    }

	// ---- ReportExporter.5.java
/*
 * Writes a one-sheet spreadsheet report of point stakeout results. The report holds project
 * information, the active coordinate-system parameters and one row per staked point.
 * exportPointsReport first scans the requested point ids and keeps only records whose stake result
 * is of the point type, which drives progress from 0 to 60. It then writes the header blocks and
 * the point rows, which drive progress from 60 to 100. Output can be built in a temporary file and
 * copied to the target afterwards. The cancelled flag is polled in both loops, and a cancelled or
 * failed run deletes the file it was writing.
 */


/**
 * Inherits getProjectData, getUnitType, getLatLonFormat and getAngleFormat from SessionManager,
 * which supply the point store and the display units used for every value in the report.
 */

  /**
   * Read in both loops of exportPointsReport and again after writing. Once it is true, no further
   * points are processed and the file being written is deleted.
   */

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
      if (pointRecord.stakeout == null) {
        continue;
      }

      // Only stake results of TYPE_POINT are kept. Other stakeout types are dropped even though
      // they have a result.
      if (pointRecord.stakeout.type == StakeoutType.TYPE_POINT) {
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
    WritableCellFormat headerStyle = null;
    // All three styles start as null. If building them throws WriteException, the ones not yet assigned stay
    // null and are still passed to the cells written below.
    WritableCellFormat headTitleStyle = null;
    WritableCellFormat contentStyle = null;

    try {
      // Header and section-title fonts use the same three-argument form. The content font uses the
      // two-argument form, which is the only difference in how the fonts are built.
      WritableFont headerFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
      headerStyle = new WritableCellFormat(headerFont);
      headerStyle.setAlignment(Alignment.CENTRE);
      headerStyle.setBackground(Colour.GREY_25_PERCENT);

      WritableFont titleFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
      headTitleStyle = new WritableCellFormat(titleFont);
      headTitleStyle.setAlignment(Alignment.CENTRE);

      WritableFont contentFont = new WritableFont(WritableFont.ARIAL, 10);
      contentStyle = new WritableCellFormat(contentFont);
      contentStyle.setAlignment(Alignment.LEFT);
    } catch (WriteException ex) {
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

    WritableWorkbook workbook = null;

    // Row cursor shared by every block below. Each written row advances it by one, and a bare
    // increment leaves a blank separator line between blocks.
    int rowIndex = 0;
    // Cleared by a cancel in the point loop or by any exception. Together with cancelled, it
    // decides whether the file is kept or deleted.
    boolean bComplete = true;
    try {
      WorkbookSettings ws = new WorkbookSettings();
      ws.setEncoding(strPassword);

      File file = new File(strTempFile);
      // Creates an empty file first if none exists at the output path. The workbook is then opened
      // on that file.
      if (!file.exists()) {
        file.createNewFile();
      }

      workbook = Workbook.createWorkbook(file);
      // Single sheet named "Report" at index 0. Every write below goes to this sheet.
      WritableSheet sheet = workbook.createSheet("Report", 0);

      /*
       * 报表信息
       */
      sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.label_info), headerStyle)); // 信息
      // Spans positions 0 to 1 on the title row, matching the two-column label/value layout of the
      // information block.
      sheet.mergeCells(0, rowIndex, 1, rowIndex);
      rowIndex++;

      sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.label_project_name), contentStyle)); // 项目
      String projectName = ProjectManager2.getInstance().getProjectName();
      sheet.addCell(new Label(1, rowIndex, projectName));
      rowIndex++;

      sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.label_operator), contentStyle)); // 操作员
      sheet.addCell(new Label(1, rowIndex, ProjectManager2.getInstance().getOperator()));
      rowIndex++;

      sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.label_report_time), contentStyle)); // 时间
      // The report time is the device clock at export, not the time of any observation.
      String reportTime = StringUtils.formatDate("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime());
      sheet.addCell(new Label(1, rowIndex, reportTime));
      rowIndex++;

      sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.string_angle_format), contentStyle)); // 角度格式
      sheet.addCell(new Label(1, rowIndex, unitAngle.getDisplayName()));
      rowIndex++;

      sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.string_latlon_format), contentStyle)); // 经纬度格式
      sheet.addCell(new Label(1, rowIndex, unitLatitude.getDisplayName()));
      rowIndex++;

      sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.string_system_unit), contentStyle)); // 系统单位
      sheet.addCell(new Label(1, rowIndex, unitLength.getDisplayName()));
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
        sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.title_coordinate_system_parameter), headerStyle)); // 坐标系统
        sheet.mergeCells(0, rowIndex, 1, rowIndex);
        rowIndex++;

        /* 椭球参数 */
        sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.title_ellipsoid_param), headTitleStyle));
        rowIndex++;

        sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.string_coordinate_system_name), contentStyle));
        sheet.addCell(new Label(1, rowIndex, coordSystemParameter.getName()));
        rowIndex++;

        // 椭球参数
        tagEllipsoidParameter ellipsoidParameter = coordSystemParameter.getEllipsoidParameter();
        sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.string_ellipsoid_name), contentStyle));
        sheet.addCell(new Label(1, rowIndex, ellipsoidParameter.getName()));
        rowIndex++;
        sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.string_ellipsoid_axis), contentStyle));
        // Semi-major axis is converted to the report's length unit and shown with 5 decimals.
        // Inverse flattening is unitless, so it is printed with 10 decimals and no conversion.
        sheet.addCell(
            new Label(
                1,
                rowIndex,
                StringUtils.formatDouble(unitLength.convertFromMeters(ellipsoidParameter.getSemiMajorAxis()), 5)));
        rowIndex++;
        sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.string_ellipsoid_1_f), contentStyle));
        sheet.addCell(new Label(1, rowIndex, StringUtils.formatDouble(ellipsoidParameter.getInverseFlattening(), 10)));
        rowIndex++;

        /* 投影参数 */
        sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.title_project_param), headTitleStyle));
        rowIndex++;

        // 投影参数
        tagProjectParameter projectParameter = coordSystemParameter.getProjectParameter();

        sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.string_projection_type), contentStyle));
        sheet.addCell(new Label(1, rowIndex, CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())));
        rowIndex++;
        sheet.addCell(
            new Label(
                0,
                rowIndex,
                AppUtils.getString(R.string.string_projection_central_meridian),
                contentStyle));
        // The central meridian is formatted with the LONGITUDE mode and the reference latitude
        // with the LATITUDE mode of the same lat/lon format, so both follow the chosen angle
        // notation.
        sheet.addCell(
            new Label(
                1,
                rowIndex,
                unitLatitude.format(projectParameter.getCentralMeridian(), AngleFormat.TYPE_LONGITUDE)));
        rowIndex++;
        sheet.addCell(
            new Label(
                0,
                rowIndex,
                AppUtils.getString(R.string.string_projection_false_northing),
                contentStyle));
        // False northing and easting go through unit conversion but use formatNumber rather than a
        // fixed decimal count.
        sheet.addCell(
            new Label(
                1,
                rowIndex,
                StringUtils.formatDouble(unitLength.convertFromMeters(projectParameter.getFalseNorthing()))));
        rowIndex++;
        sheet.addCell(
            new Label(
                0,
                rowIndex,
                AppUtils.getString(R.string.string_projection_false_easting),
                contentStyle));
        sheet.addCell(
            new Label(
                1,
                rowIndex,
                StringUtils.formatDouble(unitLength.convertFromMeters(projectParameter.getFalseEasting()))));
        rowIndex++;
        sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.string_projection_scale), contentStyle));
        sheet.addCell(new Label(1, rowIndex, StringUtils.formatDouble(projectParameter.getScale(), 10)));
        rowIndex++;
        sheet.addCell(
            new Label(
                0,
                rowIndex,
                AppUtils.getString(R.string.string_projection_projection_height),
                contentStyle));
        sheet.addCell(
            new Label(
                1,
                rowIndex,
                StringUtils.formatDouble(
                    unitLength.convertFromMeters(projectParameter.getProjectionHeight()),
                    6)));
        rowIndex++;
        sheet.addCell(
            new Label(
                0,
                rowIndex,
                AppUtils.getString(R.string.string_projection_reference_latitude),
                contentStyle));
        sheet.addCell(
            new Label(
                1,
                rowIndex,
                unitLatitude.format(projectParameter.getOriginLatitude(), AngleFormat.TYPE_LATITUDE)));
        rowIndex++;

        /* ITRF框架参数 */
        tagItrfParameter itrfParameter = coordSystemParameter.getItrfParameter();
        // The ITRF section appears only when a parameter exists and its type is not
        // TYPE_ITRF_NULL. The velocity rows inside it need the extra enabled flag.
        if (itrfParameter != null && itrfParameter.getItrfType() != ItrfType.TYPE_ITRF_NULL) {
          sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.title_itrf_param), headTitleStyle));
          rowIndex++;

          String strItrfType = CoordSystemNames.getItrfTypeName(itrfParameter.getItrfType());
          sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.label_itrf_type), contentStyle));
          sheet.addCell(new Label(1, rowIndex, strItrfType));
          rowIndex++;

          // 星历所在框架的参考历元
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.label_src_ellipsoid_itrf_eph),
                  contentStyle));
          sheet.addCell(
              new Label(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(itrfParameter.getEpoch())));
          rowIndex++;

          // 差分基站的运动参数
          if (itrfParameter.isVelocityEnabled()) {
            // These labels are fixed text carrying "mm" rather than resource strings. The values
            // are printed as stored, without unit conversion.
            sheet.addCell(new Label(0, rowIndex, "Vx(mm)", contentStyle));
            sheet.addCell(
                new Label(
                    1,
                    rowIndex,
                    StringUtils.formatDouble(itrfParameter.getVx())));
            rowIndex++;

            sheet.addCell(new Label(0, rowIndex, "Vy(mm)", contentStyle));
            sheet.addCell(
                new Label(
                    1,
                    rowIndex,
                    StringUtils.formatDouble(itrfParameter.getVy())));
            rowIndex++;

            sheet.addCell(new Label(0, rowIndex, "Vz(mm)", contentStyle));
            sheet.addCell(
                new Label(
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
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.title_coord_system_datum_convert),
                  headTitleStyle));
          rowIndex++;

          String strTransMode =
              CoordSystemNames.getDatumTypeName(
                  datumTransformParameter.getDatumType());
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_seven_parameter_mode),
                  contentStyle));
          sheet.addCell(new Label(1, rowIndex, strTransMode));
          rowIndex++;
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_seven_parameter_dx),
                  contentStyle));
          sheet.addCell(new Label(1, rowIndex, StringUtils.formatDouble(datumTransformParameter.getDx(), 6)));
          rowIndex++;
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_seven_parameter_dy),
                  contentStyle));
          sheet.addCell(new Label(1, rowIndex, StringUtils.formatDouble(datumTransformParameter.getDy(), 6)));
          rowIndex++;
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_seven_parameter_dz),
                  contentStyle));
          sheet.addCell(new Label(1, rowIndex, StringUtils.formatDouble(datumTransformParameter.getDz(), 6)));
          rowIndex++;
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_seven_parameter_rx),
                  contentStyle));
          // Each rotation is multiplied by 3600 before printing. For example, a stored 0.0001 is
          // shown as 0.36.
          sheet.addCell(
              new Label(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(datumTransformParameter.getRx() * 3600, 6)));
          rowIndex++;
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_seven_parameter_ry),
                  contentStyle));
          sheet.addCell(
              new Label(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(datumTransformParameter.getRy() * 3600, 6)));
          rowIndex++;
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_seven_parameter_rz),
                  contentStyle));
          sheet.addCell(
              new Label(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(datumTransformParameter.getRz() * 3600, 6)));
          rowIndex++;
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_seven_parameter_k),
                  contentStyle));
          // The scale is multiplied by 1,000,000 before printing. For example, a stored 0.0000025
          // is shown as 2.5.
          sheet.addCell(
              new Label(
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
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.title_coord_system_horizontal),
                  headTitleStyle));
          rowIndex++;

          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_horizontal_parameter_north),
                  contentStyle));
          sheet.addCell(
              new Label(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(horizontalTransformParameter.getNorthOffset()), 6)));
          rowIndex++;
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_horizontal_parameter_east),
                  contentStyle));
          sheet.addCell(
              new Label(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(horizontalTransformParameter.getEastOffset()), 6)));
          rowIndex++;
          String strCa =
              unitAngle.format(horizontalTransformParameter.getRotationAngle());
          sheet.addCell(
              new Label(
                  0, rowIndex, AppUtils.getString(R.string.string_horizontal_parameter_ca), contentStyle));
          sheet.addCell(new Label(1, rowIndex, strCa));
          rowIndex++;
          sheet.addCell(
              new Label(
                  0, rowIndex, AppUtils.getString(R.string.string_horizontal_parameter_k), contentStyle));
          // The scale is printed with 18 decimals, more than any other value in the report.
          sheet.addCell(new Label(1, rowIndex, StringUtils.formatDouble(horizontalTransformParameter.getScale(), 18)));
          rowIndex++;
        }

        // Tested separately from the block above. Because TGO is itself a non-null type, its
        // origin rows always follow the four common rows.
        if (horizontalTransformParameter.getHorizontalType()
            == HorizontalTransformType.TYPE_HORIZONTAL_TGO) {
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_horizontal_parameter_org_north),
                  contentStyle));
          sheet.addCell(
              new Label(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(horizontalTransformParameter.getOriginNorth()), 6)));
          rowIndex++;
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_horizontal_parameter_org_east),
                  contentStyle));
          sheet.addCell(
              new Label(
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
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  CoordSystemNames.getVerticalTypeName(
                      verticalTransformParameter.getVerticalType()),
                  headTitleStyle));
          rowIndex++;

          tagHeightFitParameter heightFitParameter = verticalTransformParameter.getHeightFitParameter();

          // A0 is a length and is unit-converted. A1 to A5 are printed as stored with no
          // conversion.
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_height_fitting_parameter_a0),
                  contentStyle));
          sheet.addCell(
              new Label(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(heightFitParameter.getA0()), 6)));
          rowIndex++;

          // A fixed-height fit stops after A0. The plane and strip types add A1, A2, N0 and E0.
          // The surface type additionally inserts A3 to A5 before N0 and E0.
          if (verticalTransformParameter.getVerticalType()
              != VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT) {
            sheet.addCell(
                new Label(
                    0,
                    rowIndex,
                    AppUtils.getString(R.string.string_height_fitting_parameter_a1),
                    contentStyle));
            sheet.addCell(new Label(1, rowIndex, StringUtils.formatDouble(heightFitParameter.getA1(), 10)));
            rowIndex++;
            sheet.addCell(
                new Label(
                    0,
                    rowIndex,
                    AppUtils.getString(R.string.string_height_fitting_parameter_a2),
                    contentStyle));
            sheet.addCell(new Label(1, rowIndex, StringUtils.formatDouble(heightFitParameter.getA2(), 10)));
            rowIndex++;

            if (verticalTransformParameter.getVerticalType()
                == VerticalTransformType.TYPE_VERTUCAL_SURFACE) {
              sheet.addCell(
                  new Label(
                      0,
                      rowIndex,
                      AppUtils.getString(R.string.string_height_fitting_parameter_a3),
                      contentStyle));
              // The surface coefficients use 15 decimals, more than the 10 used for A1 and A2.
              sheet.addCell(new Label(1, rowIndex, StringUtils.formatDouble(heightFitParameter.getA3(), 15)));
              rowIndex++;
              sheet.addCell(
                  new Label(
                      0,
                      rowIndex,
                      AppUtils.getString(R.string.string_height_fitting_parameter_a4),
                      contentStyle));
              sheet.addCell(new Label(1, rowIndex, StringUtils.formatDouble(heightFitParameter.getA4(), 15)));
              rowIndex++;
              sheet.addCell(
                  new Label(
                      0,
                      rowIndex,
                      AppUtils.getString(R.string.string_height_fitting_parameter_a5),
                      contentStyle));
              sheet.addCell(new Label(1, rowIndex, StringUtils.formatDouble(heightFitParameter.getA5(), 15)));
              rowIndex++;
            }

            sheet.addCell(
                new Label(
                    0,
                    rowIndex,
                    AppUtils.getString(R.string.string_height_fitting_parameter_n0),
                    contentStyle));
            // N0 and E0 are written after any A3 to A5 rows, so for the surface type they follow
            // the five coefficients.
            sheet.addCell(
                new Label(
                    1,
                    rowIndex,
                    StringUtils.formatDouble(
                        unitLength.convertFromMeters(heightFitParameter.getNorthOrigin()), 6)));
            rowIndex++;
            sheet.addCell(
                new Label(
                    0,
                    rowIndex,
                    AppUtils.getString(R.string.string_height_fitting_parameter_e0),
                    contentStyle));
            sheet.addCell(
                new Label(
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
          sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.title_vertical_param), headTitleStyle));
          rowIndex++;

          tagVerticalBalancingParameter verticalBalancingParameter =
              verticalTransformParameter.getBalancingParameter();

          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_vertical_parameter_dh),
                  contentStyle));
          sheet.addCell(
              new Label(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(verticalBalancingParameter.getHeightOffset()), 6)));
          rowIndex++;
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_vertical_parameter_north_slope),
                  contentStyle));
          // Both slopes are multiplied by 1,000,000. For example, a stored 0.000003 is shown as
          // 3.0.
          sheet.addCell(
              new Label(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      verticalBalancingParameter.getNorthSlope() * 1000000, 6)));
          rowIndex++;
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_vertical_parameter_east_slope),
                  contentStyle));
          sheet.addCell(
              new Label(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      verticalBalancingParameter.getEastSlope() * 1000000, 6)));
          rowIndex++;

          // Reuses the horizontal origin labels for the vertical balancing origin, with values
          // unit-converted to 6 decimals.
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_horizontal_parameter_org_north),
                  contentStyle));
          sheet.addCell(
              new Label(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(verticalBalancingParameter.getOriginNorth()), 6)));
          rowIndex++;
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_horizontal_parameter_org_east),
                  contentStyle));
          sheet.addCell(
              new Label(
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
          sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.title_geoid_file), headTitleStyle));
          rowIndex++;
          sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.label_file), contentStyle));
          sheet.addCell(new Label(1, rowIndex, geoidFile));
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
          sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.title_grid_file), headTitleStyle));
          rowIndex++;
          sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.label_file), contentStyle));
          sheet.addCell(new Label(1, rowIndex, gridFile));
          rowIndex++;
        }

        tagCorrectParameter correctParameter = coordSystemParameter.getCorrectParameter();
        // The correction section is written only when enabled. Its north, east and height values
        // are all unit-converted with 6 decimals.
        if (correctParameter.isEnabled()) {
          sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.title_correct_param), headTitleStyle));
          rowIndex++;
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_correct_parameter_north),
                  contentStyle));
          sheet.addCell(
              new Label(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(correctParameter.getNorth()), 6)));
          rowIndex++;
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_correct_parameter_east),
                  contentStyle));
          sheet.addCell(
              new Label(
                  1,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(correctParameter.getEast()), 6)));
          rowIndex++;
          sheet.addCell(
              new Label(
                  0,
                  rowIndex,
                  AppUtils.getString(R.string.string_correct_parameter_height),
                  contentStyle));
          sheet.addCell(
              new Label(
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

      sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.label_stake_survey_point), headerStyle));
      // The title spans positions 0 to 22, the same width as the 23-column point table below it.
      sheet.mergeCells(0, rowIndex, 22, rowIndex);
      rowIndex++;

      // The column order fixed here must match the first argument used for each value in the row
      // loop. Columns 0 to 1 are the name and code, 2 to 8 the base and its relation to the point,
      // 9 to 17 observation quality and time, and 18 to 22 the stakeout result.
      sheet.addCell(new Label(0, rowIndex, AppUtils.getString(R.string.label_point_detail_name), headTitleStyle));
      sheet.addCell(new Label(1, rowIndex, AppUtils.getString(R.string.label_point_detail_code), headTitleStyle));
      sheet.addCell(new Label(2, rowIndex, AppUtils.getString(R.string.label_point_detail_base_id), headTitleStyle));
      sheet.addCell(
          new Label(
              3,
              rowIndex,
              AppUtils.getString(R.string.label_point_detail_base_latitude),
              headTitleStyle));
      sheet.addCell(
          new Label(
              4,
              rowIndex,
              AppUtils.getString(R.string.label_point_detail_base_longitude),
              headTitleStyle));
      sheet.addCell(
          new Label(
              5,
              rowIndex,
              AppUtils.getString(R.string.label_point_detail_base_altitude),
              headTitleStyle));
      sheet.addCell(
          new Label(
              6,
              rowIndex,
              AppUtils.getString(R.string.label_point_detail_base_grid_azimuth),
              headTitleStyle));
      sheet.addCell(
          new Label(
              7,
              rowIndex,
              AppUtils.getString(R.string.string_display_bar_distance_to_base),
              headTitleStyle));
      sheet.addCell(
          new Label(
              8,
              rowIndex,
              AppUtils.getString(R.string.label_point_detail_base_height_diff),
              headTitleStyle));
      sheet.addCell(
          new Label(
              9,
              rowIndex,
              AppUtils.getString(R.string.string_display_bar_antenna_height),
              headTitleStyle));
      sheet.addCell(new Label(10, rowIndex, AppUtils.getString(R.string.string_record_epoch_number), headTitleStyle));
      sheet.addCell(new Label(11, rowIndex, AppUtils.getString(R.string.label_point_detail_hrms), headTitleStyle));
      sheet.addCell(new Label(12, rowIndex, AppUtils.getString(R.string.label_point_detail_vrms), headTitleStyle));
      sheet.addCell(new Label(13, rowIndex, AppUtils.getString(R.string.label_point_detail_pdop), headTitleStyle));
      sheet.addCell(
          new Label(
              14,
              rowIndex,
              AppUtils.getString(R.string.label_point_detail_solution_sate_num),
              headTitleStyle));
      sheet.addCell(
          new Label(
              15,
              rowIndex,
              AppUtils.getString(R.string.label_point_detail_tracked_sate_num),
              headTitleStyle));
      sheet.addCell(new Label(16, rowIndex, AppUtils.getString(R.string.label_point_detail_localDate), headTitleStyle));
      sheet.addCell(new Label(17, rowIndex, AppUtils.getString(R.string.label_point_detail_localTime), headTitleStyle));
      sheet.addCell(new Label(18, rowIndex, AppUtils.getString(R.string.string_project_remark), headTitleStyle));
      sheet.addCell(new Label(19, rowIndex, AppUtils.getString(R.string.string_display_bar_target), headTitleStyle));
      sheet.addCell(
          new Label(
              20,
              rowIndex,
              AppUtils.getString(R.string.string_display_bar_transect_diff_north),
              headTitleStyle));
      sheet.addCell(
          new Label(
              21,
              rowIndex,
              AppUtils.getString(R.string.string_display_bar_transect_diff_east),
              headTitleStyle));
      sheet.addCell(
          new Label(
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
        if (pointRecord.stakeout == null) {
          continue;
        }

        // If the record has no GNSS observation, columns 2 to 17 are left empty and only the name,
        // code and stakeout columns are filled.
        GnssObservation gnssObservation = pointRecord.gnssData;

        sheet.addCell(new Label(0, rowIndex, pointRecord.name, contentStyle));
        sheet.addCell(new Label(1, rowIndex, pointRecord.code, contentStyle));

        if (gnssObservation != null) {
          tagGnssRefStationItem refStationItem = gnssObservation.getRefStationItem();
          // Without a reference station, the base columns 2 to 8 stay empty, but the observation
          // columns 9 to 17 are still written.
          if (refStationItem != null) {
            sheet.addCell(new Label(2, rowIndex, refStationItem.getBaseId(), contentStyle));
            sheet.addCell(
                new Label(
                    3,
                    rowIndex,
                    unitLatitude.format(
                        refStationItem.getLatitude(),
                        AngleFormat.TYPE_LATITUDE),
                    contentStyle));
            sheet.addCell(
                new Label(
                    4,
                    rowIndex,
                    unitLatitude.format(
                        refStationItem.getLongitude(),
                        AngleFormat.TYPE_LONGITUDE),
                    contentStyle));
            sheet.addCell(
                new Label(
                    5,
                    rowIndex,
                    StringUtils.formatDouble(
                        unitLength.convertFromMeters(refStationItem.getAltitude()), 4),
                    contentStyle));

            // The base and the observed point are both projected to grid N/E through the active
            // coordinate system, so the azimuth in column 6 is a grid value.
            tagNEhCoord coordBase =
                CoordSystemManager.getInstance()
                    .convertToNEh(
                        refStationItem.getLatitude(),
                        refStationItem.getLongitude(),
                        refStationItem.getAltitude());
            tagNEhCoord coord =
                CoordSystemManager.getInstance()
                    .convertToNEh(
                        gnssObservation.getLatitude(),
                        gnssObservation.getLongitude(),
                        gnssObservation.getAltitude());

            // The observed point's north and east are passed first and the base's second.
            sheet.addCell(
                new Label(
                    6,
                    rowIndex,
                    unitAngle.format(
                        NumberParser.azimuth(
                            coord.getNorth(), coord.getEast(), coordBase.getNorth(), coordBase.getEast()),
                        AngleFormat.TYPE_AZIMUTH),
                    contentStyle));

            sheet.addCell(
                new Label(
                    7,
                    rowIndex,
                    StringUtils.formatDouble(
                        unitLength.convertFromMeters(gnssObservation.getRefStationDist()), 4),
                    contentStyle));

            // The height difference is the observation altitude minus the base altitude, converted
            // afterwards. For example, 105.2 - 100.0 gives 5.2 in the stored unit before
            // conversion.
            sheet.addCell(
                new Label(
                    8,
                    rowIndex,
                    StringUtils.formatDouble(
                        unitLength.convertFromMeters(
                            gnssObservation.getAltitude()
                                - refStationItem.getAltitude()),
                        4),
                    contentStyle));
          }

          sheet.addCell(
              new Label(
                  9,
                  rowIndex,
                  StringUtils.formatDouble(
                      unitLength.convertFromMeters(gnssObservation.getPhaseHeight()),
                      4),
                  contentStyle));

          sheet.addCell(
              new Label(
                  10, rowIndex, StringUtils.valueOf(gnssObservation.getEpochCount()), contentStyle));

          sheet.addCell(
              new Label(
                  11,
                  rowIndex,
                  StringUtils.formatDouble(gnssObservation.getHrms(), 4),
                  contentStyle));

          sheet.addCell(
              new Label(
                  12,
                  rowIndex,
                  StringUtils.formatDouble(gnssObservation.getVrms(), 4),
                  contentStyle));

          sheet.addCell(
              new Label(
                  13,
                  rowIndex,
                  StringUtils.formatDouble(gnssObservation.getPdop(), 4),
                  contentStyle));

          sheet.addCell(
              new Label(
                  14,
                  rowIndex,
                  StringUtils.valueOf(gnssObservation.getSolutionSatCount()),
                  contentStyle));

          sheet.addCell(
              new Label(
                  15,
                  rowIndex,
                  StringUtils.valueOf(gnssObservation.getTrackSatCount()),
                  contentStyle));

          tagDateTime dateTime = gnssObservation.getDateTime();
          // The date is written as year, then zero-padded month and day. For example, month 3 and
          // day 7 become "03" and "07".
          sheet.addCell(
              new Label(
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
          sheet.addCell(
              new Label(
                  17,
                  rowIndex,
                  StringUtils.format(
                      "%02d:%02d:%02d",
                      dateTime.getHour(),
                      dateTime.getMinute(),
                      dateTime.getSecond()),
                  contentStyle));
        }

        // Every row written here gets the same finish text in column 18, since only points with a
        // stake result reach this point.
        sheet.addCell(
            new Label(18, rowIndex, AppUtils.getString(R.string.string_stake_finish), contentStyle));
        sheet.addCell(new Label(19, rowIndex, pointRecord.stakeout.target, contentStyle));

        // The stakeout deltas come from the stake result, not the GNSS observation, so they are
        // filled even when columns 2 to 17 are empty.
        sheet.addCell(
            new Label(
                20,
                rowIndex,
                StringUtils.formatDouble(
                    unitLength.convertFromMeters(pointRecord.stakeout.deltaNorth), 4),
                contentStyle));
        sheet.addCell(
            new Label(
                21,
                rowIndex,
                StringUtils.formatDouble(
                    unitLength.convertFromMeters(pointRecord.stakeout.deltaEast), 4),
                contentStyle));
        sheet.addCell(
            new Label(
                22,
                rowIndex,
                StringUtils.formatDouble(
                    unitLength.convertFromMeters(pointRecord.stakeout.deltaHeight), 4),
                contentStyle));
        rowIndex++;
      }

      // The same value, 360, is applied to every row index from 0 up to the last row written,
      // including blank separator rows.
      for (int i = 0; i < rowIndex; i++) {
        sheet.setRowView(i, 360);
      }

      // One fixed value per column index 0 to 22, matching the 23 table columns. Columns with
      // latitude and longitude get the largest value, 20.
      sheet.setColumnView(0, 18);
      sheet.setColumnView(1, 18);
      sheet.setColumnView(2, 12);
      sheet.setColumnView(3, 20);
      sheet.setColumnView(4, 20);
      sheet.setColumnView(5, 12);
      sheet.setColumnView(6, 12);
      sheet.setColumnView(7, 18);
      sheet.setColumnView(8, 14);
      sheet.setColumnView(9, 14);
      sheet.setColumnView(10, 12);
      sheet.setColumnView(11, 12);
      sheet.setColumnView(12, 12);
      sheet.setColumnView(13, 12);
      sheet.setColumnView(14, 14);
      sheet.setColumnView(15, 14);
      sheet.setColumnView(16, 12);
      sheet.setColumnView(17, 12);
      sheet.setColumnView(18, 12);
      sheet.setColumnView(19, 12);
      sheet.setColumnView(20, 12);
      sheet.setColumnView(21, 12);
      sheet.setColumnView(22, 12);

      // Reached only when every write above succeeded. Any exception skips it and marks the run
      // incomplete.
      workbook.write();
    } catch (Exception e) {
      e.printStackTrace();
      bComplete = false;
    } finally {
      // Runs on both success and failure whenever the workbook was created. Its own exceptions are
      // printed and swallowed, so they do not change bComplete.
      if (workbook != null) {
        try {
          workbook.close();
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

	// ---- ReportExporter.6.java
/*
 * Builds a spreadsheet report of total-station survey data from a chosen set of point records.
 * exportReport first resolves the record IDs through the project data, then keeps one SurveyPoint
 * per distinct station; if there are none, it returns before any file is touched. It then writes a
 * project info block and, for each station, the station coordinates, its resection or backsight
 * data, the coordinates of the points measured from it and their raw observations, reporting
 * progress through ProgressReporter. When FileUtils.needsLocalCopy asks for it, output goes to a
 * copy in the project temp folder, which is copied to the target on success or deleted on failure
 * or cancellation.
 */



/**
 * Calls getProjectData, getUnitType and getAngleFormat without defining them, so they come from
 * ExportFormat.
 */
	/**
	 * When true, both record loops stop at their next check, the work file is deleted at the end
	 * and exportReport returns false; nothing inside exportReport changes it from its starting
	 * false.
	 */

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
			
			RecordData recordData = pointRecord.record;
			
			// Only PointRecord2 data carries a SurveyPoint, so records with other or no data add
			// no station.
			if (recordData == null || !(recordData instanceof PointRecord2))
			{
				continue;
			}
			
			SurveyPoint pathPoint = ((PointRecord2) recordData).getStationSetup();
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
		// same font arguments and the title gets one extra setting. If construction throws WriteException
		// the trace is printed, formats not yet built stay null, and the cells are still written
		// with them.
		WritableCellFormat cellFormatTitle = null;
		WritableCellFormat cellFormatHeader = null;
        WritableCellFormat cellFormatText = null;
        try 
        {
			cellFormatTitle = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));  
        	cellFormatTitle.setAlignment(Alignment.CENTRE);  
        	cellFormatTitle.setBackground(Colour.GREY_25_PERCENT);        // 颜色
			
			cellFormatHeader = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));  
        	cellFormatHeader.setAlignment(Alignment.CENTRE); 
        	
        	cellFormatText = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10));  
        	cellFormatText.setAlignment(Alignment.LEFT); 
        } 
        catch (WriteException e1) 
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
        WritableWorkbook workBook = null;
        try
		{
			//创建工作簿  
			WorkbookSettings workBookTemplate = new WorkbookSettings();
			workBookTemplate.setEncoding(szTemplateReportFile);
			
			File excelFile = new File(szTempFile);
    		// Both branches pass the same File to Workbook.createWorkbook; the else branch only creates an empty
    		// file first.
    		if (excelFile.exists())
    		{
    			workBook = Workbook.createWorkbook(excelFile);
            }
    		else
    		{
	    		excelFile.createNewFile();
	    		workBook = Workbook.createWorkbook(excelFile);
    		}
			
	    	// All output goes to one sheet obtained with the name "Report" and index 0; nInfoRow
	    	// is the single running row counter for the whole sheet, so each block starts where
	    	// the previous one ended.
	    	WritableSheet statSheet = workBook.createSheet("Report", 0);  
			statSheet.addCell(new Label(0, 0, AppUtils.getString(R.string.label_info), cellFormatTitle));
			statSheet.mergeCells(0, 0, 1, 0);
			// The info block fills rows 1 to 5 with a label in column 0 and a value in column 1
			// (project, operator, report time, angle format, unit); one blank row follows, so the
			// first station starts at row 7.
			int nInfoRow = 1;
			//工程
			statSheet.addCell(new Label(0, nInfoRow, AppUtils.getString(R.string.label_project_name), cellFormatText));
			String szProjectName = ProjectManager2.getInstance().getProjectName();
			statSheet.addCell(new Label(1, nInfoRow, szProjectName));
			nInfoRow++;
			//操作员
			statSheet.addCell(new Label(0, nInfoRow, AppUtils.getString(R.string.label_operator), cellFormatText));
			statSheet.addCell(new Label(1, nInfoRow, ProjectManager2.getInstance().getOperator()));
			nInfoRow++;
			//报告时间
			statSheet.addCell(new Label(0, nInfoRow, AppUtils.getString(R.string.label_report_time), cellFormatText));
			// The report time is the device clock at export; survey time comes from each station's
			// sourcePoint.time.
			String szTimeNow = StringUtils.formatDate("yyyy-MM-dd HH:mm:ss", (Calendar.getInstance()).getTime());
			statSheet.addCell(new Label(1, nInfoRow, szTimeNow));
			nInfoRow++;
			//角度格式
			statSheet.addCell(new Label(0, nInfoRow, AppUtils.getString(R.string.string_angle_format), cellFormatText));
			statSheet.addCell(new Label(1, nInfoRow, angleFormat.getDisplayName()));
			nInfoRow++;
			//长度单位
			statSheet.addCell(new Label(0, nInfoRow, AppUtils.getString(R.string.string_system_unit), cellFormatText));
			statSheet.addCell(new Label(1, nInfoRow, unit.getDisplayName()));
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
				statSheet.addCell(new Label(0, nInfoRow, AppUtils.getString(R.string.label_format_export_name_tps_report), cellFormatTitle));
				// Each station block opens with six rows: a title row, a header row and a value
				// row for the station (name, N, E, elevation, instrument height), a blank row, the
				// collection-time row and another blank row.
				statSheet.mergeCells(0, nInfoRow, 4, nInfoRow);
				nInfoRow++;
				
				//设站点
				statSheet.addCell(new Label(0, nInfoRow, AppUtils.getString(R.string.string_station_setup_point), cellFormatHeader));
				statSheet.addCell(new Label(1, nInfoRow, AppUtils.getString(R.string.label_point_detail_north), cellFormatHeader));
				statSheet.addCell(new Label(2, nInfoRow, AppUtils.getString(R.string.label_point_detail_east), cellFormatHeader));
				statSheet.addCell(new Label(3, nInfoRow, AppUtils.getString(R.string.label_point_detail_elevation), cellFormatHeader));
				statSheet.addCell(new Label(4, nInfoRow, AppUtils.getString(R.string.string_instrument_height), cellFormatHeader));
				nInfoRow++;
				statSheet.addCell(new Label(0, nInfoRow, sourcePoint.stationPoint.name, cellFormatText));
                // Every length is first converted with unit.convert and then printed with 4
                // decimals; the same pattern is used for all coordinates and distances below.
                statSheet.addCell(new Label(1, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.stationPoint.north), 4), cellFormatText));
                statSheet.addCell(new Label(2, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.stationPoint.east), 4), cellFormatText));
                statSheet.addCell(new Label(3, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.stationPoint.height), 4), cellFormatText));
                statSheet.addCell(new Label(4, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.instrumentHeight), 4), cellFormatText));
                nInfoRow++;
                //空行
				nInfoRow++;
				
				//测点采集时间
				statSheet.addCell(new Label(0, nInfoRow, AppUtils.getString(R.string.label_point_detail_localTime), cellFormatHeader));
				statSheet.addCell(new Label(1, nInfoRow, sourcePoint.time, cellFormatText));
				nInfoRow++;
				//空行
				nInfoRow++;
				
				RecordData targetRecordData = null;
				if (null != targetPointRecord)
				{
					targetRecordData = targetPointRecord.record;
				}
				// Resection data is written when the linked record holds a TpsSetupRecord;
				// otherwise a TYPE_POINT station gets the backsight block, and any other type goes
				// straight to the result table.
				if (null != targetRecordData && targetRecordData instanceof TpsSetupRecord)
				{
					//数据标题
					statSheet.addCell(new Label(0, nInfoRow, AppUtils.getString(R.string.string_resection_point), cellFormatHeader));
	                statSheet.addCell(new Label(1, nInfoRow, AppUtils.getString(R.string.label_point_detail_north), cellFormatHeader));
	                statSheet.addCell(new Label(2, nInfoRow, AppUtils.getString(R.string.label_point_detail_east), cellFormatHeader));
	                statSheet.addCell(new Label(3, nInfoRow, AppUtils.getString(R.string.label_point_detail_elevation), cellFormatHeader));
	                nInfoRow++;
	                
	                TpsSetupRecord tpsSetupRecord = (TpsSetupRecord) targetPointRecord.record;
	                // One row per known point with name, N, E and elevation; this table has no
	                // instrument-height column.
	                for (int j = 0; j < tpsSetupRecord.points.size(); j++)
	                {
		                GeoCenter geoCenter = tpsSetupRecord.points.get(j);
						
		                statSheet.addCell(new Label(0, nInfoRow, geoCenter.name, cellFormatText));
		                statSheet.addCell(new Label(1, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(geoCenter.north), 4), cellFormatText));
		                statSheet.addCell(new Label(2, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(geoCenter.east), 4), cellFormatText));
		                statSheet.addCell(new Label(3, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(geoCenter.height), 4), cellFormatText));
		                nInfoRow++;
	                }
	                
	                //数据标题
	                statSheet.addCell(new Label(0, nInfoRow, AppUtils.getString(R.string.string_resection_point_survey_data), cellFormatHeader));
	                statSheet.addCell(new Label(1, nInfoRow, AppUtils.getString(R.string.string_tps_va), cellFormatHeader));
	                statSheet.addCell(new Label(2, nInfoRow, AppUtils.getString(R.string.string_tps_ha), cellFormatHeader));
	                statSheet.addCell(new Label(3, nInfoRow, AppUtils.getString(R.string.string_tps_sd), cellFormatHeader));
	                statSheet.addCell(new Label(4, nInfoRow, AppUtils.getString(R.string.string_tps_hd), cellFormatHeader));
	                statSheet.addCell(new Label(5, nInfoRow, AppUtils.getString(R.string.string_tps_vd), cellFormatHeader));
	                statSheet.addCell(new Label(6, nInfoRow, "Ph", cellFormatHeader));
	                nInfoRow++;
	                
	                // Group j is labelled with knownPoints.get(j).name, so groups are matched to
	                // known points by index, and the lookup needs at least as many known points as
	                // groups.
	                for (int j = 0; j < tpsSetupRecord.observations.size(); j++)
	                {
	                	Observation measureGroup = tpsSetupRecord.observations.get(j);
	                	
	                	// The point name is written once, in column 0 of the group's first row;
	                	// the observations fill columns 1 to 6 of rows nInfoRow+m, and nInfoRow
	                	// advances only after the whole group.
	                	statSheet.addCell(new Label(0, nInfoRow, tpsSetupRecord.points.get(j).name, cellFormatText));
		                
		                for (int m = 0; m < measureGroup.getSampleCount(); m++)
		                {
			                DistanceResult measureData = measureGroup.getResult(m);
			                
			                statSheet.addCell(new Label(1, nInfoRow+m, angleFormat.format(measureData.getVerticalAngle(), AngleFormat.TYPE_ANGLE), cellFormatText));
			                statSheet.addCell(new Label(2, nInfoRow+m, angleFormat.format(measureData.getHorizontalAngle(), AngleFormat.TYPE_ANGLE), cellFormatText));
			                statSheet.addCell(new Label(3, nInfoRow+m, StringUtils.formatDouble(unit.convertFromMeters(measureData.getSlopeDistance()), 4), cellFormatText));
			                statSheet.addCell(new Label(4, nInfoRow+m, StringUtils.formatDouble(unit.convertFromMeters(measureData.getHorizontalDistance()), 4), cellFormatText));
			                statSheet.addCell(new Label(5, nInfoRow+m, StringUtils.formatDouble(unit.convertFromMeters(measureData.getHeightDifference()), 4), cellFormatText));
			                statSheet.addCell(new Label(6, nInfoRow+m, StringUtils.formatDouble(unit.convertFromMeters(measureData.targetInfo.getHeight()), 4), cellFormatText));
		                }
		                
		                // Spans column 0 from the group's first row to its last; for example, 3
		                // observations starting at row 20 cover rows 20 to 22, and nInfoRow then
		                // becomes 23. An empty group leaves nInfoRow unchanged.
		                statSheet.mergeCells(0, nInfoRow, 0, nInfoRow + measureGroup.getSampleCount() - 1);
		                nInfoRow += measureGroup.getSampleCount();
	                }
				}
				else if (sourcePoint.type == PointType.TYPE_POINT)
				{
					// The backsight block is a header and one coordinate row (name, N, E), then an
					// observation header with columns 1 to 5 and one observation row that also
					// fills column 6 with the target height.
					statSheet.addCell(new Label(0, nInfoRow, AppUtils.getString(R.string.string_station_back_sight_point), cellFormatHeader));
	                statSheet.addCell(new Label(1, nInfoRow, AppUtils.getString(R.string.label_point_detail_north), cellFormatHeader));
	                statSheet.addCell(new Label(2, nInfoRow, AppUtils.getString(R.string.label_point_detail_east), cellFormatHeader));
	                nInfoRow++;
	                statSheet.addCell(new Label(0, nInfoRow, sourcePoint.refPoint.name, cellFormatText));
	                statSheet.addCell(new Label(1, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.refPoint.north), 4), cellFormatText));
	                statSheet.addCell(new Label(2, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.refPoint.east), 4), cellFormatText));
	                nInfoRow++;
	                
					statSheet.addCell(new Label(0, nInfoRow, AppUtils.getString(R.string.string_station_back_sight_point_survey_data), cellFormatHeader));
	                statSheet.addCell(new Label(1, nInfoRow, AppUtils.getString(R.string.string_tps_va), cellFormatHeader));
	                statSheet.addCell(new Label(2, nInfoRow, AppUtils.getString(R.string.string_tps_ha), cellFormatHeader));
	                statSheet.addCell(new Label(3, nInfoRow, AppUtils.getString(R.string.string_tps_sd), cellFormatHeader));
	                statSheet.addCell(new Label(4, nInfoRow, AppUtils.getString(R.string.string_tps_hd), cellFormatHeader));
	                statSheet.addCell(new Label(5, nInfoRow, AppUtils.getString(R.string.string_tps_vd), cellFormatHeader));
	                nInfoRow++;
	                
	                statSheet.addCell(new Label(0, nInfoRow, sourcePoint.refPoint.name, cellFormatText));
	                statSheet.addCell(new Label(1, nInfoRow, angleFormat.format(sourcePoint.backsightObservation.getVerticalAngle(), AngleFormat.TYPE_ANGLE), cellFormatText));
	                statSheet.addCell(new Label(2, nInfoRow, angleFormat.format(sourcePoint.backsightObservation.getHorizontalAngle(), AngleFormat.TYPE_ANGLE), cellFormatText));
	                statSheet.addCell(new Label(3, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.backsightObservation.getSlopeDistance()), 4), cellFormatText));
	                statSheet.addCell(new Label(4, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.backsightObservation.getHorizontalDistance()), 4), cellFormatText));
	                statSheet.addCell(new Label(5, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.backsightObservation.getHeightDifference()), 4), cellFormatText));
	                statSheet.addCell(new Label(6, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(sourcePoint.backsightObservation.targetInfo.getHeight()), 4), cellFormatText));
					
	                nInfoRow++;
				}
				
                // The result table's rows come from a full pass over all chosen records, filtered
                // by this station.
                statSheet.addCell(new Label(0, nInfoRow, AppUtils.getString(R.string.string_survey_point_result), cellFormatHeader));
                statSheet.addCell(new Label(1, nInfoRow, AppUtils.getString(R.string.label_point_detail_north), cellFormatHeader));
                statSheet.addCell(new Label(2, nInfoRow, AppUtils.getString(R.string.label_point_detail_east), cellFormatHeader));
                statSheet.addCell(new Label(3, nInfoRow, AppUtils.getString(R.string.label_point_detail_elevation), cellFormatHeader));
                nInfoRow++;
                
                // nOld is shared by both passes, so ProgressReporter is called only when the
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
		    			ProgressReporter.setProgress(n);
		    		}
		    		
		    		PointRecord pointRecord = listSelectPointRecord.get(m);
					
					RecordData recordData = pointRecord.record;
					if (null != recordData && recordData instanceof PointRecord2)
					{
						PointRecord2 pointRecord2 = (PointRecord2) recordData;
						// Matches on stationId with equals, the same test as the station grouping,
						// so each record lands under the station it was grouped with, including
						// the record whose point represents the station.
						if (pointRecord2.getStationSetup().stationId.equals(sourcePoint.stationId))
						{
			                statSheet.addCell(new Label(0, nInfoRow, pointRecord.name, cellFormatText));
			                tagNEhCoord ptSurvey = pointRecord.getNEhCoord();
							
			                statSheet.addCell(new Label(1, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(ptSurvey.getNorth()), 4), cellFormatText));
			                statSheet.addCell(new Label(2, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(ptSurvey.getEast()), 4), cellFormatText));
			                statSheet.addCell(new Label(3, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(ptSurvey.getHeight()), 4), cellFormatText));
			                nInfoRow++;
						}
					}
				}
                
                // Observation table for the measured points; column 6 holds the target height
                // under the "Ph" header.
                statSheet.addCell(new Label(0, nInfoRow, AppUtils.getString(R.string.string_survey_point_survey_data), cellFormatHeader));
                statSheet.addCell(new Label(1, nInfoRow, AppUtils.getString(R.string.string_tps_va), cellFormatHeader));
                statSheet.addCell(new Label(2, nInfoRow, AppUtils.getString(R.string.string_tps_ha), cellFormatHeader));
                statSheet.addCell(new Label(3, nInfoRow, AppUtils.getString(R.string.string_tps_sd), cellFormatHeader));
                statSheet.addCell(new Label(4, nInfoRow, AppUtils.getString(R.string.string_tps_hd), cellFormatHeader));
                statSheet.addCell(new Label(5, nInfoRow, AppUtils.getString(R.string.string_tps_vd), cellFormatHeader));
                statSheet.addCell(new Label(6, nInfoRow, "Ph", cellFormatHeader));
                nInfoRow++;
                
                //查询所有属于该点号的测量记录
				for (int m = 0; m < listSelectPointRecord.size() && !cancelled; m++)
				{
		    		int n = 50 + (m + 1) * 50 / listSelectPointRecord.size();
		    		if (nOld != n)
		    		{
		    			nOld = n;
		    			ProgressReporter.setProgress(n);
		    		}
		    		
		    		PointRecord pointRecord = listSelectPointRecord.get(m);
					
					RecordData recordData = pointRecord.record;
					// TpsMultipleRecord is tested first and gives one row per stored observation,
					// with the name only on the first row; other PointRecord2 records give a
					// single row from their one observation.
					if (null != recordData && recordData instanceof TpsMultipleRecord)
					{
						TpsMultipleRecord pointRecord2 = (TpsMultipleRecord) recordData;
						if (pointRecord2.getStationSetup().stationId.equals(sourcePoint.stationId))
						{
							TpsMultipleRecord pRecord = (TpsMultipleRecord) pointRecord.record;
							statSheet.addCell(new Label(0, nInfoRow, pointRecord.name, cellFormatText));
							
							for (int j = 0; j < pRecord.samples.size(); j++)
							{
								DistanceResult measureData = pRecord.samples.get(j);
								
								statSheet.addCell(new Label(1, nInfoRow+j, angleFormat.format(measureData.getVerticalAngle(), AngleFormat.TYPE_ANGLE), cellFormatText));
								statSheet.addCell(new Label(2, nInfoRow+j, angleFormat.format(measureData.getHorizontalAngle(), AngleFormat.TYPE_ANGLE), cellFormatText));
								statSheet.addCell(new Label(3, nInfoRow+j, StringUtils.formatDouble(unit.convertFromMeters(measureData.getSlopeDistance()), 4), cellFormatText));
								statSheet.addCell(new Label(4, nInfoRow+j, StringUtils.formatDouble(unit.convertFromMeters(measureData.getHorizontalDistance()), 4), cellFormatText));
								statSheet.addCell(new Label(5, nInfoRow+j, StringUtils.formatDouble(unit.convertFromMeters(measureData.getHeightDifference()), 4), cellFormatText));
								statSheet.addCell(new Label(6, nInfoRow+j, StringUtils.formatDouble(unit.convertFromMeters(measureData.targetInfo.getHeight()), 4), cellFormatText));
							}
							// Same span-and-advance pattern as for resection groups: column 0 over
							// the record's observation rows, then nInfoRow moves past them.
							statSheet.mergeCells(0, nInfoRow, 0, nInfoRow + pRecord.samples.size() - 1);
			                nInfoRow += pRecord.samples.size();
						}
					}
					else
					{
						if (null != recordData && recordData instanceof PointRecord2)
						{
							PointRecord2 pointRecord2 = (PointRecord2) recordData;
							if (pointRecord2.getStationSetup().stationId.equals(sourcePoint.stationId))
							{
								DistanceResult measureData = pointRecord2.measureData;
								
								statSheet.addCell(new Label(0, nInfoRow, pointRecord.name, cellFormatText));
								statSheet.addCell(new Label(1, nInfoRow, angleFormat.format(measureData.getVerticalAngle(), AngleFormat.TYPE_ANGLE), cellFormatText));
								statSheet.addCell(new Label(2, nInfoRow, angleFormat.format(measureData.getHorizontalAngle(), AngleFormat.TYPE_ANGLE), cellFormatText));
								statSheet.addCell(new Label(3, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(measureData.getSlopeDistance()), 4), cellFormatText));
								statSheet.addCell(new Label(4, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(measureData.getHorizontalDistance()), 4), cellFormatText));
								statSheet.addCell(new Label(5, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(measureData.getHeightDifference()), 4), cellFormatText));
				                statSheet.addCell(new Label(6, nInfoRow, StringUtils.formatDouble(unit.convertFromMeters(measureData.targetInfo.getHeight()), 4), cellFormatText));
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
    		statSheet.setColumnView(0, 20);
    		statSheet.setColumnView(1, 20);
    		statSheet.setColumnView(2, 20);
    		statSheet.setColumnView(3, 12);
			statSheet.setColumnView(4, 12);
			statSheet.setColumnView(5, 12);
			statSheet.setColumnView(6, 12);
			
			//写入工作簿  
			workBook.write();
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
					workBook.close();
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

	// ---- ReportExporter.7.java
/*
 * Builds one XML job document from a list of point record IDs and writes it to a file. The first
 * pass walks the records in list order and fills a FieldBook with point records plus the
 * equipment, antenna and reference records that GNSS points link to by ID. A second pass reuses
 * the collected points and their IDs to fill a Reductions list. An Environment section then
 * describes the current coordinate system, local site and time zone from the app's settings.
 * Progress runs 0–50 during the first pass and 50–100 during the second, and a shared cancellation
 * flag stops either loop early.
 */




/**
 * Export format that writes project points in a job XML layout. All its work is done by
 * exportJobFile, which loads records through getProjectData() inherited from ExportFormat and
 * reads coordinate-system and site settings from their singletons.
 */
	/**
	 * Checked at the top of every iteration in both passes. Once it is true no more records are
	 * added, but the rest of the document is still built and written, and the method then returns
	 * false.
	 */

	/**
	 * Returns true only when the whole document was built, serialised and copied without an
	 * exception and the run was not cancelled. Any exception inside the try, from DOM setup, a
	 * null record or coordinate, or file output, is printed and turned into false. The order of
	 * listRecordID decides both the FieldBook order and the ID each point receives, and a rover
	 * links to the closest earlier base and equipment record in that order.
	 */
	private boolean exportJobFile(ArrayList<Long> listRecordID, String filename)
	{
		try
		{
			// Fresh empty DOM document. Every element below is created from it but stays detached
			// until doc.appendChild(topElement) near the end, so nothing is in the tree while the
			// sections are assembled.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// Marks the document as standalone before serialisation, so the XML declaration the
			// transformer writes reflects that flag.
			doc.setXmlStandalone(true);
			
			Element topElement = doc.createElement("JOBFile");
			topElement.setAttribute("jobName", ProjectManager2.getInstance().getProjectName());
			// Fixed schema version on the root element; it matches the version in the
			// schemaLocation file name below, so the two values must be changed together.
			topElement.setAttribute("version", "6.27");
			topElement.setAttribute("product", AppUtils.getAppName());
			topElement.setAttribute("productVersion", AppUtils.getVersionName());
			// The project creation time is stored with a space between date and time; replacing
			// that space with 'T' gives the date-T-time form used for every TimeStamp attribute in
			// the file.
			topElement.setAttribute("TimeStamp", ProjectManager2.getInstance().getCreateTime().replace(' ', 'T'));
			topElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			topElement.setAttribute("xsi:schemaLocation", "http://www.trimble.com/schema/JobXML/6_2 http://www.trimble.com/schema/JobXML/6_2/JobXMLSchema-6.27.xsd");

			// count indexes listRecordID in the first pass and listPointRecord in the second.
			// countLast holds the last progress value sent, so each percentage is posted only
			// once. lValue is the next record ID to hand out: it starts at 2 and is only ever
			// incremented, so every FieldBook record gets a distinct, rising ID.
			int count = 0;
			int countLast = 0;
			long lValue = 2;

			// IDs of the latest GPSEquipmentRecord, the latest rover AntennaRecord and the latest
			// ReferenceRecord; -1 means none has been written yet. Rovers read whatever these hold
			// when they are reached, so a rover links to the nearest earlier base and receiver.
			long lBaseRecordID = -1;
			long lAntennaRecordID = -1;
			long lReferRecordID = -1;

			// Phase height of the last rover AntennaRecord. It is set to -1 whenever a base or a
			// new receiver is met so that the next rover always writes a fresh AntennaRecord,
			// unless its phase height happens to be within 0.0001 of -1.
			double dGpsAntennaHeight = -1;

			// Serial of the receiver the current GPSEquipmentRecord describes, and the name of the
			// last base point. With the serial starting empty, the first rover with a non-empty
			// serial opens an equipment record.
			String strReceiverID = "";
			String strBase = "";

			// Built in step with the loop so that index i in both lists belongs to
			// listRecordID.get(i). The Reductions pass depends on this pairing, because it reads
			// the ID list by the same index as the point list.
			ArrayList<PointRecord> listPointRecord = new ArrayList<>();
			ArrayList<Long> listPointRecordID = new ArrayList<>();

			// Collects all first-pass records in the order they are written; each record is
			// appended only after its children and ID are set.
			Element fieldBookItem = doc.createElement("FieldBook");

			// Progress covers 0–50 here: with 4 records the integer formula gives 12, 25, 37 and
			// 50. An empty list skips the loop, so the division by size is never reached with
			// zero.
			while(count < listRecordID.size() && !cancelled)
			{
				// Record:	Point
				int percentValue = 50 * (count + 1) / listRecordID.size();
				// Suppresses repeated values: with 200 records the first two iterations both give
				// 0, which equals the initial countLast, so nothing is posted until the value
				// reaches 1.
				if (countLast != percentValue)
				{
					ProgressReporter.setProgress(percentValue);

					countLast = percentValue;
				}

				// A null record or a record without coordinates throws on the next calls, which
				// lands in the catch and makes the whole export return false.
				PointRecord pointRecord = getProjectData().getPointRecord(listRecordID.get(count));
				
				// Kept for the Reductions pass even when the loop later stops early, so only
				// records handled before cancellation appear there.
				listPointRecord.add(pointRecord);

				tagBLHCoord blhCoord = pointRecord.getBLHCoord();
				tagNEhCoord nehCoord = pointRecord.getNEhCoord();

				Element pointRecordItem = doc.createElement("PointRecord");
				
				Element nameItem = doc.createElement("Name");
				nameItem.setTextContent(pointRecord.name);
				pointRecordItem.appendChild(nameItem);
				
				Element codeItem = doc.createElement("Code");
				codeItem.setTextContent(pointRecord.code);
				pointRecordItem.appendChild(codeItem);
				
				Element methodItem = doc.createElement("Method");
				// A base becomes "FromBase", any other GNSS type "GpsStaticObservation", and
				// everything else "Coordinates".
				methodItem.setTextContent(pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_BASE ? "FromBase" : (pointRecord.getPointType().isGnss() ? "GpsStaticObservation" : "Coordinates"));
				pointRecordItem.appendChild(methodItem);
				
				Element surveyMethodItem = doc.createElement("SurveyMethod");
				// The base check comes first and the TPS check comes before the GNSS check, so a
				// type that reports both TPS and GNSS is written as "TPS"; anything matching none
				// falls back to "KeyedIn".
				surveyMethodItem.setTextContent(pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_BASE ? "KeyedIn" : (pointRecord.getPointType().isTps() ? "TPS" : (pointRecord.getPointType().isGnss() ? "RTK" : "KeyedIn")));
				pointRecordItem.appendChild(surveyMethodItem);
				
				Element classificationItem = doc.createElement("Classification");
				classificationItem.setTextContent("Normal");
				pointRecordItem.appendChild(classificationItem);
				
				Element deletedItem = doc.createElement("Deleted");
				deletedItem.setTextContent("false");
				pointRecordItem.appendChild(deletedItem);

				GnssObservation gnssObservation = pointRecord.gnssData;
				// Without a GNSS observation the point carries only grid coordinates, whatever its
				// point type, and no equipment, antenna or reference records are written for it.
				if (null == gnssObservation)
				{
					// read rectangular coordinate
					Element computedGridItem = doc.createElement("ComputedGrid");

					Element NorthItem = doc.createElement("North");
					NorthItem.setTextContent(StringUtils.format("%.4f", nehCoord.getNorth()));
					computedGridItem.appendChild(NorthItem);
					
					Element EastItem = doc.createElement("East");
					EastItem.setTextContent(StringUtils.format("%.4f", nehCoord.getEast()));
					computedGridItem.appendChild(EastItem);
					
					Element ElevationItem = doc.createElement("Elevation");
					ElevationItem.setTextContent(StringUtils.format("%.4f", nehCoord.getHeight()));
					computedGridItem.appendChild(ElevationItem);
					
					// Each branch that finishes a record adds exactly one ID, which keeps
					// listPointRecordID.get(count) equal to the value just added. For example, if
					// the first record is keyed in, it takes 2 and is written as "00000002".
					listPointRecordID.add(lValue++);

					pointRecordItem.setAttribute("ID", StringUtils.format("%08d", listPointRecordID.get(count)));
					pointRecordItem.setAttribute("TimeStamp", pointRecord.getTime().toString().replace(' ', 'T'));
					pointRecordItem.appendChild(computedGridItem);
					// Appended only now, after the ID and TimeStamp attributes and the grid child
					// are in place.
					fieldBookItem.appendChild(pointRecordItem);
				}
				else
				{
					// A base point gets both its WGS84 geodetic and grid coordinates, but no
					// precision or quality blocks; those are written only for rovers further down.
					if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_BASE)
					{
						// read wgs84 geodetic coordinate
						Element wgs84Item = doc.createElement("WGS84");

						Element NorthItem = doc.createElement("Latitude");
						NorthItem.setTextContent(StringUtils.format("%.10f", blhCoord.getLatitude()));
						wgs84Item.appendChild(NorthItem);

						Element EastItem = doc.createElement("Longitude");
						EastItem.setTextContent(StringUtils.format("%.10f", blhCoord.getLongitude()));
						wgs84Item.appendChild(EastItem);

						Element ElevationItem = doc.createElement("Height");
						ElevationItem.setTextContent(StringUtils.format("%.4f", blhCoord.getHeight()));
						wgs84Item.appendChild(ElevationItem);

						pointRecordItem.appendChild(wgs84Item);

						// read rectangular coordinate
						Element computedGridItem = doc.createElement("ComputedGrid");

						Element NorthItem2 = doc.createElement("North");
						NorthItem2.setTextContent(StringUtils.format("%.4f", nehCoord.getNorth()));
						computedGridItem.appendChild(NorthItem2);

						Element EastItem2 = doc.createElement("East");
						EastItem2.setTextContent(StringUtils.format("%.4f", nehCoord.getEast()));
						computedGridItem.appendChild(EastItem2);

						Element ElevationItem2 = doc.createElement("Elevation");
						ElevationItem2.setTextContent(StringUtils.format("%.4f", nehCoord.getHeight()));
						computedGridItem.appendChild(ElevationItem2);

						pointRecordItem.appendChild(computedGridItem);

						// The base point takes its ID before its equipment, antenna and reference
						// records. For example, after one keyed-in point the base gets 3, then the
						// equipment 4, antenna 5 and reference 6.
						listPointRecordID.add(lValue++);

						pointRecordItem.setAttribute("ID", StringUtils.format("%08d", listPointRecordID.get(count)));
						pointRecordItem.setAttribute("TimeStamp", pointRecord.getTime().toString().replace(' ', 'T'));
						fieldBookItem.appendChild(pointRecordItem);
					}

					// Each base opens a new equipment, antenna and reference chain. Rovers that
					// follow link to these IDs until another base or a different receiver serial
					// replaces them.
					if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_BASE)
					{
						Element gPSEquipmentRecordItem = doc.createElement("GPSEquipmentRecord");

						// Overwrites the equipment ID that later rover AntennaRecords use in
						// GPSEquipmentID.
						lBaseRecordID = lValue++;

						strBase = pointRecord.name;
						// Remembering the base's receiver serial means a rover from the same
						// receiver does not open a second equipment record.
						strReceiverID = gnssObservation.getSerialNumber();

						gPSEquipmentRecordItem.setAttribute("ID", StringUtils.format("%08d", lBaseRecordID));
						gPSEquipmentRecordItem.setAttribute("TimeStamp", pointRecord.getTime().toString().replace(' ', 'T'));
						
						Element receiverTypeItem = doc.createElement("ReceiverType");
						receiverTypeItem.setTextContent("");
						gPSEquipmentRecordItem.appendChild(receiverTypeItem);
						
						Element receiverNumberItem = doc.createElement("ReceiverSerialNumber");
						receiverNumberItem.setTextContent(strReceiverID);
						gPSEquipmentRecordItem.appendChild(receiverNumberItem);
						
						Element firmwareVersionItem = doc.createElement("ReceiverFirmwareVersion");
						firmwareVersionItem.setTextContent("");
						gPSEquipmentRecordItem.appendChild(firmwareVersionItem);
						
						Element antennaTypeItem = doc.createElement("AntennaType");
						antennaTypeItem.setTextContent("AdV Null Antenna");
						gPSEquipmentRecordItem.appendChild(antennaTypeItem);
						
						Element antennaNumberItem = doc.createElement("AntennaSerialNumber");
						antennaNumberItem.setTextContent("");
						gPSEquipmentRecordItem.appendChild(antennaNumberItem);
						
						Element antennaItem = doc.createElement("AntennaNumber");
						antennaItem.setTextContent("255");
						gPSEquipmentRecordItem.appendChild(antennaItem);

						Element antennaMeasurementMethodItem = doc.createElement("AntennaMeasurementMethod");
						antennaMeasurementMethodItem.setTextContent("Antenna Phase Center");
						gPSEquipmentRecordItem.appendChild(antennaMeasurementMethodItem);
						
						Element antennaMethodItem = doc.createElement("AntennaMethod");
						antennaMethodItem.setTextContent("3");
						gPSEquipmentRecordItem.appendChild(antennaMethodItem);

						Element antennaTapeAdjustmentItem = doc.createElement("AntennaTapeAdjustment");
						antennaTapeAdjustmentItem.setTextContent("0");
						gPSEquipmentRecordItem.appendChild(antennaTapeAdjustmentItem);

						Element antennaHorizontalOffsetItem = doc.createElement("AntennaHorizontalOffset");
						antennaHorizontalOffsetItem.setTextContent("0");
						gPSEquipmentRecordItem.appendChild(antennaHorizontalOffsetItem);

						Element antennaVerticalOffsetItem = doc.createElement("AntennaVerticalOffset");
						antennaVerticalOffsetItem.setTextContent("0");
						gPSEquipmentRecordItem.appendChild(antennaVerticalOffsetItem);
						
						fieldBookItem.appendChild(gPSEquipmentRecordItem);

						// antenna record
						Element antennaRecordItem	= doc.createElement("AntennaRecord");
	
						// Local to this block: only the base's ReferenceRecord refers to this
						// antenna record, while rovers use lAntennaRecordID instead.
						long lBaseAntennaRecordID	= lValue++;

						antennaRecordItem.setAttribute("ID", StringUtils.format("%08d", lBaseAntennaRecordID));
						antennaRecordItem.setAttribute("TimeStamp", pointRecord.getTime().toString().replace(' ', 'T'));

						Element measuredItem = doc.createElement("MeasuredHeight");
						// The antenna height goes into MeasuredHeight and the phase height into
						// ReducedHeight, both formatted with StringUtils.formatValue.
						measuredItem.setTextContent(StringUtils.formatDouble(gnssObservation.getAntennaHeight()));
						antennaRecordItem.appendChild(measuredItem);
						
						Element measurementTypeItem = doc.createElement("MeasurementType");
						measurementTypeItem.setTextContent("Corrected");
						antennaRecordItem.appendChild(measurementTypeItem);
						
						Element equipmentItem = doc.createElement("GPSEquipmentID");
						equipmentItem.setTextContent(StringUtils.format("%08d", lBaseRecordID));
						antennaRecordItem.appendChild(equipmentItem);
						
						Element reducedItem = doc.createElement("ReducedHeight");
						reducedItem.setTextContent(StringUtils.formatDouble(gnssObservation.getPhaseHeight()));
						antennaRecordItem.appendChild(reducedItem);
	
						fieldBookItem.appendChild(antennaRecordItem);
						
						// refer record
						Element referRecordItem	= doc.createElement("ReferenceRecord");
						
						// Any positive value here makes every later rover write ReferenceRecordID,
						// RTK_Base and AntennaID.
						lReferRecordID = lValue++;
						
						referRecordItem.setAttribute("ID", StringUtils.format("%08d", lReferRecordID));
						referRecordItem.setAttribute("TimeStamp", pointRecord.getTime().toString().replace(' ', 'T'));
						
						Element nameItem2 = doc.createElement("PointName");
						nameItem2.setTextContent(pointRecord.name);
						referRecordItem.appendChild(nameItem2);

						Element antennaIDItem = doc.createElement("AntennaID");
						antennaIDItem.setTextContent(StringUtils.format("%08d", lBaseAntennaRecordID));
						referRecordItem.appendChild(antennaIDItem);

						fieldBookItem.appendChild(referRecordItem);

						// Forces the next rover to write its own AntennaRecord instead of reusing
						// the base's height.
						dGpsAntennaHeight = -1;
					}
					else if (!strReceiverID.equals(gnssObservation.getSerialNumber()))
					{
						// Reached only for non-base GNSS records whose serial differs from the
						// last recorded one. String.equals returns false for a null argument, so a
						// null serial opens a new equipment record for every such point.
						strReceiverID = gnssObservation.getSerialNumber();
						dGpsAntennaHeight = -1;

						Element gPSEquipmentRecordItem = doc.createElement("GPSEquipmentRecord");
						// Later rover AntennaRecords take their GPSEquipmentID from this new
						// value, which ties them to the receiver that was just recorded.
						lBaseRecordID = lValue++;

						gPSEquipmentRecordItem.setAttribute("ID", StringUtils.format("%08d", lBaseRecordID));
						gPSEquipmentRecordItem.setAttribute("TimeStamp", pointRecord.getTime().toString().replace(' ', 'T'));
						
						Element receiverTypeItem = doc.createElement("ReceiverType");
						receiverTypeItem.setTextContent("");
						gPSEquipmentRecordItem.appendChild(receiverTypeItem);
						
						Element receiverNumberItem = doc.createElement("ReceiverSerialNumber");
						receiverNumberItem.setTextContent(strReceiverID);
						gPSEquipmentRecordItem.appendChild(receiverNumberItem);
						
						Element firmwareVersionItem = doc.createElement("ReceiverFirmwareVersion");
						firmwareVersionItem.setTextContent("");
						gPSEquipmentRecordItem.appendChild(firmwareVersionItem);
						
						Element antennaTypeItem = doc.createElement("AntennaType");
						antennaTypeItem.setTextContent("AdV Null Antenna");
						gPSEquipmentRecordItem.appendChild(antennaTypeItem);
						
						Element antennaNumberItem = doc.createElement("AntennaSerialNumber");
						antennaNumberItem.setTextContent("");
						gPSEquipmentRecordItem.appendChild(antennaNumberItem);
						
						Element antennaItem = doc.createElement("AntennaNumber");
						antennaItem.setTextContent("255");
						gPSEquipmentRecordItem.appendChild(antennaItem);

						Element antennaMeasurementMethodItem = doc.createElement("AntennaMeasurementMethod");
						antennaMeasurementMethodItem.setTextContent("Antenna Phase Center");
						gPSEquipmentRecordItem.appendChild(antennaMeasurementMethodItem);
						
						Element antennaMethodItem = doc.createElement("AntennaMethod");
						antennaMethodItem.setTextContent("3");
						gPSEquipmentRecordItem.appendChild(antennaMethodItem);

						Element antennaTapeAdjustmentItem = doc.createElement("AntennaTapeAdjustment");
						antennaTapeAdjustmentItem.setTextContent("0");
						gPSEquipmentRecordItem.appendChild(antennaTapeAdjustmentItem);

						Element antennaHorizontalOffsetItem = doc.createElement("AntennaHorizontalOffset");
						antennaHorizontalOffsetItem.setTextContent("0");
						gPSEquipmentRecordItem.appendChild(antennaHorizontalOffsetItem);

						Element antennaVerticalOffsetItem = doc.createElement("AntennaVerticalOffset");
						antennaVerticalOffsetItem.setTextContent("0");
						gPSEquipmentRecordItem.appendChild(antennaVerticalOffsetItem);

						fieldBookItem.appendChild(gPSEquipmentRecordItem);
					}

					// Rover-only part: antenna, ECEF delta, reference links, grid, precision and
					// quality blocks, then the point's own ID.
					if (pointRecord.getPointType() != PointType.POINT_TYPE_SURVEY_BASE)
					{
						// A new AntennaRecord is written only when the phase height moves by more
						// than 0.0001: with 1.8000 stored, 1.80005 reuses the old record while
						// 1.8002 writes a new one.
						if (Math.abs(dGpsAntennaHeight - gnssObservation.getPhaseHeight()) > 0.0001)
						{
							dGpsAntennaHeight = gnssObservation.getPhaseHeight();

							Element antennaRecordItem = doc.createElement("AntennaRecord");

							// Rovers that follow with the same height reuse this ID in their
							// AntennaID element.
							lAntennaRecordID = lValue++;
							
							antennaRecordItem.setAttribute("ID", StringUtils.format("%08d", lAntennaRecordID));
							antennaRecordItem.setAttribute("TimeStamp", pointRecord.getTime().toString().replace(' ', 'T'));

							Element measuredItem = doc.createElement("MeasuredHeight");
							measuredItem.setTextContent(StringUtils.formatDouble(gnssObservation.getAntennaHeight()));
							antennaRecordItem.appendChild(measuredItem);
							
							Element measurementTypeItem = doc.createElement("MeasurementType");
							measurementTypeItem.setTextContent("Corrected");
							antennaRecordItem.appendChild(measurementTypeItem);

							Element equipmentItem = doc.createElement("GPSEquipmentID");
							// Points at the latest equipment record, which may come from a base or
							// from a rover with a new receiver serial.
							equipmentItem.setTextContent(StringUtils.format("%08d", lBaseRecordID));
							antennaRecordItem.appendChild(equipmentItem);

							Element reducedItem = doc.createElement("ReducedHeight");
							reducedItem.setTextContent(StringUtils.formatDouble(gnssObservation.getPhaseHeight()));
							antennaRecordItem.appendChild(reducedItem);

							fieldBookItem.appendChild(antennaRecordItem);
						}

						{
							// Ecef Deltas
							
							tagGnssRefStationItem refStation = gnssObservation.getRefStationItem();
							// A rover without reference-station data gets no ECEFDeltas element;
							// the rest of its record is still written.
							if (null != refStation)
							{
								// read base station ecef coordinate
								double[] refCoordEcef = new double[1];
								// One-element arrays act as out-parameters: each blhToXyz call
								// writes one axis into each of its three arrays.
								double[] refCoordEcef2 = new double[1];
								double[] refCoordEcef3 = new double[1];

								double[] rovCoordEcef = new double[1];
								double[] rovCoordEcef2 = new double[1];
								double[] rovCoordEcef3 = new double[1];
								
								// The base-station position and the rover's position are
								// converted the same way, so the differences below are taken
								// between like quantities.
								NumberParser.blhToXyz(refStation.getLatitude(), refStation.getLongitude(), refStation.getAltitude(), refCoordEcef, refCoordEcef2, refCoordEcef3);

								NumberParser.blhToXyz(gnssObservation.getLatitude(), gnssObservation.getLongitude(), gnssObservation.getAltitude(), rovCoordEcef, rovCoordEcef2, rovCoordEcef3);

								Element ecefDeltasItem = doc.createElement("ECEFDeltas");
								
								Element DeltaXItem = doc.createElement("DeltaX");
								// Each delta is rover minus reference on the same axis, written
								// with four decimals; for example, rover X 1000.5 and reference X
								// 990.25 give "10.2500".
								DeltaXItem.setTextContent(StringUtils.format("%.4f", rovCoordEcef[0] - refCoordEcef[0]));
								ecefDeltasItem.appendChild(DeltaXItem);

								Element DeltaYItem = doc.createElement("DeltaY");
								DeltaYItem.setTextContent(StringUtils.format("%.4f", rovCoordEcef2[0] - refCoordEcef2[0]));
								ecefDeltasItem.appendChild(DeltaYItem);

								Element DeltaZItem = doc.createElement("DeltaZ");
								DeltaZItem.setTextContent(StringUtils.format("%.4f", rovCoordEcef3[0] - refCoordEcef3[0]));
								ecefDeltasItem.appendChild(DeltaZItem);

								pointRecordItem.appendChild(ecefDeltasItem);
							}
						}
						
						// Only rovers placed after some base in the list carry these links; rovers
						// before any base leave lReferRecordID at -1 and skip them.
						if (lReferRecordID > 0)
						{
							Element refIDItem = doc.createElement("ReferenceRecordID");
							refIDItem.setTextContent(StringUtils.format("%08d", lReferRecordID));
							pointRecordItem.appendChild(refIDItem);
	
							Element rtkBaseItem = doc.createElement("RTK_Base");
							rtkBaseItem.setTextContent(strBase);
							pointRecordItem.appendChild(rtkBaseItem);
							
							Element antennaIDItem = doc.createElement("AntennaID");
							// Refers to the latest rover AntennaRecord, not to the base's antenna
							// record, which is linked through the ReferenceRecord instead.
							antennaIDItem.setTextContent(StringUtils.format("%08d", lAntennaRecordID));
							pointRecordItem.appendChild(antennaIDItem);
						}

						Element computedGridItem = doc.createElement("ComputedGrid");

						Element NorthItem = doc.createElement("North");
						NorthItem.setTextContent(StringUtils.format("%.4f", nehCoord.getNorth()));
						computedGridItem.appendChild(NorthItem);

						Element EastItem = doc.createElement("East");
						EastItem.setTextContent(StringUtils.format("%.4f", nehCoord.getEast()));
						computedGridItem.appendChild(EastItem);

						Element ElevationItem = doc.createElement("Elevation");
						ElevationItem.setTextContent(StringUtils.format("%.4f", nehCoord.getHeight()));
						computedGridItem.appendChild(ElevationItem);

						pointRecordItem.appendChild(computedGridItem);

						Element precisionItem = doc.createElement("Precision");

						Element horizontalItem = doc.createElement("Horizontal");
						// Horizontal and vertical precision come from the observation's HRMS and
						// VRMS values, written with four decimals.
						horizontalItem.setTextContent(StringUtils.format("%.4f", gnssObservation.getHrms()));
						precisionItem.appendChild(horizontalItem);

						Element verticalItem = doc.createElement("Vertical");
						verticalItem.setTextContent(StringUtils.format("%.4f", gnssObservation.getVrms()));
						precisionItem.appendChild(verticalItem);

						pointRecordItem.appendChild(precisionItem);

						Element quality1Item = doc.createElement("QualityControl1");

						Element minSatellitesItem = doc.createElement("MinimumNumberOfSatellites");
						// The satellites-in-lock count is written as the minimum and the
						// satellites-in-view count as the total; QualityControl2 repeats the
						// in-view count.
						minSatellitesItem.setTextContent(StringUtils.format("%d", gnssObservation.getSolutionSatCount()));
						quality1Item.appendChild(minSatellitesItem);

						Element satellitesItem = doc.createElement("NumberOfSatellites");
						satellitesItem.setTextContent(StringUtils.format("%d", gnssObservation.getTrackSatCount()));
						quality1Item.appendChild(satellitesItem);

						Element relativeDOPsItem = doc.createElement("RelativeDOPs");
						relativeDOPsItem.setTextContent("false");
						quality1Item.appendChild(relativeDOPsItem);

						Element pdopItem = doc.createElement("PDOP");
						pdopItem.setTextContent(StringUtils.format("%.4f", gnssObservation.getPdop()));
						quality1Item.appendChild(pdopItem);

						Element hdopItem = doc.createElement("HDOP");
						hdopItem.setTextContent(StringUtils.format("%.4f", gnssObservation.getHdop()));
						quality1Item.appendChild(hdopItem);

						Element vdopItem = doc.createElement("VDOP");
						vdopItem.setTextContent(StringUtils.format("%.4f", gnssObservation.getVdop()));
						quality1Item.appendChild(vdopItem);

						// The at-store DOP values repeat the same PDOP, HDOP and VDOP as the live
						// values above, since the observation supplies only one set.
						Element pdopStoreItem = doc.createElement("PDOP_AtStore");
						pdopStoreItem.setTextContent(StringUtils.format("%.4f", gnssObservation.getPdop()));
						quality1Item.appendChild(pdopStoreItem);

						Element hdopStoreItem = doc.createElement("HDOP_AtStore");
						hdopStoreItem.setTextContent(StringUtils.format("%.4f", gnssObservation.getHdop()));
						quality1Item.appendChild(hdopStoreItem);

						Element vdopStoreItem = doc.createElement("VDOP_AtStore");
						vdopStoreItem.setTextContent(StringUtils.format("%.4f", gnssObservation.getVdop()));
						quality1Item.appendChild(vdopStoreItem);

						Element positionsUsedItem = doc.createElement("NumberOfPositionsUsed");
						// Integer product of repeat count and epoch count; for example, 3 repeats
						// of 5 epochs gives 15.
						positionsUsedItem.setTextContent(StringUtils.format("%d", gnssObservation.getRepeatCount() * gnssObservation.getEpochCount()));
						quality1Item.appendChild(positionsUsedItem);

						Element hStdDeviationItem = doc.createElement("HorizontalStandardDeviation");
						hStdDeviationItem.setTextContent(StringUtils.format("%.4f", gnssObservation.getHrms()));
						quality1Item.appendChild(hStdDeviationItem);

						Element vStdDeviationItem = doc.createElement("VerticalStandardDeviation");
						vStdDeviationItem.setTextContent(StringUtils.format("%.4f", gnssObservation.getVrms()));
						quality1Item.appendChild(vStdDeviationItem);

						// One-element arrays receive the GPS week and seconds from each
						// toGpsWeekTime call; seconds are later written with three decimals.
						int[] iWn = new int[1];
						double[] dSec = new double[1];
						int[] iWn2 = new int[1];
						double[] dSec2 = new double[1];
						NumberParser.toGpsWeekTime(gnssObservation.getStartTime().getTimeInMillis(), NumberParser.toTimeValue(Calendar.getInstance()), iWn, dSec);
						NumberParser.toGpsWeekTime(gnssObservation.getEndTime().getTimeInMillis(), NumberParser.toTimeValue(Calendar.getInstance()) - 1000, iWn2, dSec2);

						Element startTimeItem = doc.createElement("StartTime");

						Element gpsWeekItem = doc.createElement("GPSWeek");
						gpsWeekItem.setTextContent(StringUtils.format("%d", iWn[0]));
						startTimeItem.appendChild(gpsWeekItem);

						Element secondsItem = doc.createElement("Seconds");
						secondsItem.setTextContent(StringUtils.format("%.3f", dSec[0]));
						startTimeItem.appendChild(secondsItem);

						quality1Item.appendChild(startTimeItem);

						Element endTimeItem = doc.createElement("EndTime");

						Element gpsWeekItem2 = doc.createElement("GPSWeek");
						gpsWeekItem2.setTextContent(StringUtils.format("%d", iWn2[0]));
						endTimeItem.appendChild(gpsWeekItem2);

						Element secondsItem2 = doc.createElement("Seconds");
						secondsItem2.setTextContent(StringUtils.format("%.3f", dSec2[0]));
						endTimeItem.appendChild(secondsItem2);

						quality1Item.appendChild(endTimeItem);

						Element monitorStatusItem = doc.createElement("MonitorStatus");
						monitorStatusItem.setTextContent("NotMonitored");
						quality1Item.appendChild(monitorStatusItem);

						Element rtcmAgeItem = doc.createElement("RTCMAge");
						// The differential age uses StringUtils.formatValue rather than a fixed
						// decimal count.
						rtcmAgeItem.setTextContent(StringUtils.formatDouble(gnssObservation.getAgeOfDiff()));
						quality1Item.appendChild(rtcmAgeItem);

						// All warning flags are fixed strings; nothing here is read from the
						// observation.
						Element warningsItem = doc.createElement("Warnings");

						Element ExcessTiltWarningItem = doc.createElement("ExcessTiltWarning");
						ExcessTiltWarningItem.setTextContent("NotChecked");
						warningsItem.appendChild(ExcessTiltWarningItem);

						Element ExcessTiltAtStorageItem = doc.createElement("ExcessTiltAtStorage");
						ExcessTiltAtStorageItem.setTextContent("NotChecked");
						warningsItem.appendChild(ExcessTiltAtStorageItem);

						Element ExcessMovementWarningItem = doc.createElement("ExcessMovementWarning");
						ExcessMovementWarningItem.setTextContent("No");
						warningsItem.appendChild(ExcessMovementWarningItem);

						Element ExcessMovementAtStorageItem = doc.createElement("ExcessMovementAtStorage");
						ExcessMovementAtStorageItem.setTextContent("No");
						warningsItem.appendChild(ExcessMovementAtStorageItem);

						Element PoorPrecisionsWarningItem = doc.createElement("PoorPrecisionsWarning");
						PoorPrecisionsWarningItem.setTextContent("No");
						warningsItem.appendChild(PoorPrecisionsWarningItem);

						Element PoorPrecisionsAtStorageItem = doc.createElement("PoorPrecisionsAtStorage");
						PoorPrecisionsAtStorageItem.setTextContent("No");
						warningsItem.appendChild(PoorPrecisionsAtStorageItem);

						Element MagneticDisturbanceWarningItem = doc.createElement("MagneticDisturbanceWarning");
						MagneticDisturbanceWarningItem.setTextContent("NotChecked");
						warningsItem.appendChild(MagneticDisturbanceWarningItem);

						Element MagneticDisturbanceAtStorageItem = doc.createElement("MagneticDisturbanceAtStorage");
						MagneticDisturbanceAtStorageItem.setTextContent("NotChecked");
						warningsItem.appendChild(MagneticDisturbanceAtStorageItem);

						Element BadEnvironmentWarningItem = doc.createElement("BadEnvironmentWarning");
						BadEnvironmentWarningItem.setTextContent("No");
						warningsItem.appendChild(BadEnvironmentWarningItem);

						Element BadEnvironmentAtStorageItem = doc.createElement("BadEnvironmentAtStorage");
						BadEnvironmentAtStorageItem.setTextContent("No");
						warningsItem.appendChild(BadEnvironmentAtStorageItem);

						quality1Item.appendChild(warningsItem);

						pointRecordItem.appendChild(quality1Item);

						// The second quality block holds fixed variance/covariance values with a
						// unit variance of 1, plus the satellites-in-view count.
						Element quality2Item = doc.createElement("QualityControl2");

						Element satellitesItem2 = doc.createElement("NumberOfSatellites");
						satellitesItem2.setTextContent(StringUtils.format("%d", gnssObservation.getTrackSatCount()));
						quality2Item.appendChild(satellitesItem2);

						Element errorScaleItem = doc.createElement("ErrorScale");
						errorScaleItem.setTextContent("0");
						quality2Item.appendChild(errorScaleItem);

						Element vcvxxItem = doc.createElement("VCVxx");
						vcvxxItem.setTextContent("0");
						quality2Item.appendChild(vcvxxItem);

						Element vcvxyItem = doc.createElement("VCVxy");
						vcvxyItem.setTextContent("0");
						quality2Item.appendChild(vcvxyItem);

						Element vcvxzItem = doc.createElement("VCVxz");
						vcvxzItem.setTextContent("0");
						quality2Item.appendChild(vcvxzItem);

						Element vcvyyItem = doc.createElement("VCVyy");
						vcvyyItem.setTextContent("0");
						quality2Item.appendChild(vcvyyItem);

						Element vcvyzItem = doc.createElement("VCVyz");
						vcvyzItem.setTextContent("0");
						quality2Item.appendChild(vcvyzItem);

						Element vcvzzItem = doc.createElement("VCVzz");
						vcvzzItem.setTextContent("0");
						quality2Item.appendChild(vcvzzItem);

						Element uninitVarianceItem = doc.createElement("UnitVariance");
						uninitVarianceItem.setTextContent("1");
						quality2Item.appendChild(uninitVarianceItem);

						pointRecordItem.appendChild(quality2Item);

						// The rover takes its ID last, after any equipment and antenna records it
						// created. For example, after base records 3–6, a following rover from the
						// same receiver gets antenna 7 and point 8.
						listPointRecordID.add(lValue++);

						pointRecordItem.setAttribute("ID", StringUtils.format("%08d", listPointRecordID.get(count)));
						pointRecordItem.setAttribute("TimeStamp", pointRecord.getTime().toString().replace(' ', 'T'));
						// Appended after its equipment and antenna records, so in the FieldBook
						// every record a rover refers to comes before it.
						fieldBookItem.appendChild(pointRecordItem);
					}
				}
				// Advances only after one ID was added on every path, which keeps count aligned
				// with listPointRecordID.
				++count;
			}
			
			// The FieldBook is attached before Reductions and Environment, which fixes the section
			// order in the output file.
			topElement.appendChild(fieldBookItem);
			
			// Record : Reductions
			
			Element reductionItem = doc.createElement("Reductions");
			// Second pass over the points collected above. countLast carries over, and since the
			// first pass ends at 50 and this one starts above 50, every new value is posted.
			count = 0;
			while(count < listPointRecord.size() && !cancelled)
			{
				// Record:	Point
				int percentValue = 50 + 50 * (count + 1) / listPointRecord.size();
				// Progress covers 50–100 here: with 4 points the values are 62, 75, 87 and 100.
				if (countLast != percentValue)
				{
					ProgressReporter.setProgress(percentValue);

					countLast = percentValue;
				}

				PointRecord pointRecord = listPointRecord.get(count);

				tagBLHCoord blhCoord = pointRecord.getBLHCoord();
				tagNEhCoord nehCoord = pointRecord.getNEhCoord();
				
				Element pointItem = doc.createElement("Point");
				
				Element idItem = doc.createElement("ID");
				// Same index as the point list, so each Reductions Point repeats the ID its
				// FieldBook PointRecord received.
				idItem.setTextContent(StringUtils.format("%08d", listPointRecordID.get(count)));
				pointItem.appendChild(idItem);
				
				Element nameItem = doc.createElement("Name");
				nameItem.setTextContent(pointRecord.name);
				pointItem.appendChild(nameItem);
				
				Element codeItem = doc.createElement("Code");
				codeItem.setTextContent(pointRecord.code);
				pointItem.appendChild(codeItem);
				
				Element surveyTypeItem = doc.createElement("SurveyMethod");
				// Uses the same rule as the FieldBook SurveyMethod, so both sections agree for
				// every point.
				surveyTypeItem.setTextContent(pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_BASE ? "KeyedIn" : (pointRecord.getPointType().isTps() ? "TPS" : (pointRecord.getPointType().isGnss() ? "RTK" : "KeyedIn")));
				pointItem.appendChild(surveyTypeItem);
				
				Element classificationItem = doc.createElement("Classification");
				classificationItem.setTextContent("Normal");
				pointItem.appendChild(classificationItem);
				
				// Geodetic coordinates are added for any GNSS point type, whether or not the
				// record carried a GNSS observation; grid coordinates follow for every point.
				if (pointRecord.getPointType().isGnss())
				{
					Element WGS84Item = doc.createElement("WGS84");
					
					Element latitudeItem = doc.createElement("Latitude");
					latitudeItem.setTextContent(StringUtils.format("%.10f", blhCoord.getLatitude()));
					WGS84Item.appendChild(latitudeItem);
					
					Element longitudeItem = doc.createElement("Longitude");
					longitudeItem.setTextContent(StringUtils.format("%.10f", blhCoord.getLongitude()));
					WGS84Item.appendChild(longitudeItem);
					
					Element HeightItem = doc.createElement("Height");
					HeightItem.setTextContent(StringUtils.format("%.4f", blhCoord.getHeight()));
					WGS84Item.appendChild(HeightItem);
					
					pointItem.appendChild(WGS84Item);
				}
				
				Element gridItem = doc.createElement("Grid");
				
				Element NorthItem = doc.createElement("North");
				NorthItem.setTextContent(StringUtils.format("%.4f", nehCoord.getNorth()));
				gridItem.appendChild(NorthItem);
				
				Element EastItem = doc.createElement("East");
				EastItem.setTextContent(StringUtils.format("%.4f", nehCoord.getEast()));
				gridItem.appendChild(EastItem);
				
				Element ElevationItem = doc.createElement("Elevation");
				ElevationItem.setTextContent(StringUtils.format("%.4f", nehCoord.getHeight()));
				gridItem.appendChild(ElevationItem);
				
				pointItem.appendChild(gridItem);
				
				reductionItem.appendChild(pointItem);
				++count;
			}

			// Reductions goes after the FieldBook and before Environment.
			topElement.appendChild(reductionItem);
			
			// Record: Environment
			
			Element environmentItem = doc.createElement("Environment");
			
			// Written empty; nothing is added to it.
			Element displayItem = doc.createElement("DisplaySettings");
			environmentItem.appendChild(displayItem);
			
			{
				// The default time zone of the device supplies both ZoneName entries and
				// HoursToUTC.
				TimeZone timeZone = TimeZone.getDefault();
			
				// Current coordinate-system parameters. Ellipsoid, projection, datum, horizontal
				// and vertical sections are all read from this one object.
				tagCoordinateSystemParameter coordParam = CoordSystemManager.getInstance().getCoordinateSystemParameter();
			
				Element coordSystemItem = doc.createElement("CoordinateSystem");
				
				Element systemNameItem = doc.createElement("SystemName");
				systemNameItem.setTextContent(coordParam.getName());
				coordSystemItem.appendChild(systemNameItem);
				
				Element zoneNameItem = doc.createElement("ZoneName");
				zoneNameItem.setTextContent(timeZone.getDisplayName());
				coordSystemItem.appendChild(zoneNameItem);
	
				tagEllipsoidParameter ellipsoidParam = coordParam.getEllipsoidParameter();

				Element datumNameItem = doc.createElement("DatumName");
				datumNameItem.setTextContent(ellipsoidParam.getName());
				coordSystemItem.appendChild(datumNameItem);
				
				Element ellipsoidItem = doc.createElement("Ellipsoid");

				Element earthRadiusItem = doc.createElement("EarthRadius");
				// The semi-major axis is written as EarthRadius with four decimals; the Datum
				// section repeats the same value.
				earthRadiusItem.setTextContent(StringUtils.format("%.4f", ellipsoidParam.getSemiMajorAxis()));
				ellipsoidItem.appendChild(earthRadiusItem);
				
				Element flatteningItem = doc.createElement("Flattening");
				// Flattening is the reciprocal of the stored inverse flattening: 298.257223563
				// gives about 0.003352810665. A stored value of zero gives infinity from double
				// division rather than an exception.
				flatteningItem.setTextContent(StringUtils.format("%.12f", 1 / ellipsoidParam.getInverseFlattening()));
				ellipsoidItem.appendChild(flatteningItem);
				
				coordSystemItem.appendChild(ellipsoidItem);
				

				tagProjectParameter projParam = coordParam.getProjectParameter();
				
				Element projectionItem = doc.createElement("Projection");
				
				Element typeItem = doc.createElement("Type");
				// Three projection types get fixed names; every other type uses the name from
				// CoordSystemNames.
				if (projParam.getProjectionType() == ProjectType.PRJ_TRANSVERSE_MERCATOR)
				{
					typeItem.setTextContent("TransverseMercator");
				}
				else if (projParam.getProjectionType() == ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH)
				{
					typeItem.setTextContent("TransverseMercatorSouth");
				}
				else if (projParam.getProjectionType() == ProjectType.PRJ_UTM)
				{
					typeItem.setTextContent("UTM");
				}
				else
				{
					// Fallback for projection types without a fixed name above.
					typeItem.setTextContent(CoordSystemNames.getProjectionTypeName(projParam.getProjectionType()));
				}
				projectionItem.appendChild(typeItem);

				// case labels are ProjectType ordinals
				switch (projParam.getProjectionType().ordinal())
				{
					// The labels compare ordinals, so inserting or reordering ProjectType
					// constants changes which branch a projection takes, without any compile
					// error.
					case 61:
					case 114:
					case 115:
					{
						Element CentralLongitudeItem = doc.createElement("CentralLongitude");
						CentralLongitudeItem.setTextContent(StringUtils.formatDouble(projParam.getCentralMeridian(), 10, true));
						projectionItem.appendChild(CentralLongitudeItem);
						
						Element CentralLatitudeItem = doc.createElement("CentralLatitude");
						CentralLatitudeItem.setTextContent(StringUtils.formatDouble(projParam.getOriginLatitude(), 10, true));
						projectionItem.appendChild(CentralLatitudeItem);
						
						Element ScaleItem = doc.createElement("Scale");
						ScaleItem.setTextContent(StringUtils.formatDouble(projParam.getScale(), 8, true));
						projectionItem.appendChild(ScaleItem);
						
						Element FalseEastingItem = doc.createElement("FalseEasting");
						FalseEastingItem.setTextContent(StringUtils.formatDouble(projParam.getFalseEasting(), 4, true));
						projectionItem.appendChild(FalseEastingItem);
						
						Element FalseNorthingItem = doc.createElement("FalseNorthing");
						FalseNorthingItem.setTextContent(StringUtils.formatDouble(projParam.getFalseNorthing(), 4, true));
						projectionItem.appendChild(FalseNorthingItem);
						
						Element SouthAzimuthItem = doc.createElement("SouthAzimuth");
						// In this branch SouthAzimuth is true only for
						// PRJ_TRANSVERSE_MERCATOR_SOUTH.
						SouthAzimuthItem.setTextContent(projParam.getProjectionType() == ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH ? "true" : "false");
						projectionItem.appendChild(SouthAzimuthItem);
						
						Element GridOrientationItem = doc.createElement("GridOrientation");
						GridOrientationItem.setTextContent("IncreasingNorthEast");
						projectionItem.appendChild(GridOrientationItem);
						
						Element SeaLevelCorrectionItem = doc.createElement("ApplySeaLevelCorrection");
						SeaLevelCorrectionItem.setTextContent("false");
						projectionItem.appendChild(SeaLevelCorrectionItem);
						
					}
					break;

					// This branch writes two standard parallels and no scale.
					case 62:
					{
						Element CentralLongitudeItem = doc.createElement("CentralLongitude");
						CentralLongitudeItem.setTextContent(StringUtils.formatDouble(projParam.getCentralMeridian(), 10, true));
						projectionItem.appendChild(CentralLongitudeItem);
						
						Element CentralLatitudeItem = doc.createElement("CentralLatitude");
						CentralLatitudeItem.setTextContent(StringUtils.formatDouble(projParam.getOriginLatitude(), 10, true));
						projectionItem.appendChild(CentralLatitudeItem);
						
						Element FalseEastingItem = doc.createElement("FalseEasting");
						FalseEastingItem.setTextContent(StringUtils.formatDouble(projParam.getFalseEasting(), 4, true));
						projectionItem.appendChild(FalseEastingItem);
						
						Element FalseNorthingItem = doc.createElement("FalseNorthing");
						FalseNorthingItem.setTextContent(StringUtils.formatDouble(projParam.getFalseNorthing(), 4, true));
						projectionItem.appendChild(FalseNorthingItem);
						
						Element Parallel1Item = doc.createElement("Parallel1");
						Parallel1Item.setTextContent(StringUtils.formatDouble(projParam.getParallel1(), 10, true));
						projectionItem.appendChild(Parallel1Item);
						
						Element Parallel2Item = doc.createElement("Parallel2");
						Parallel2Item.setTextContent(StringUtils.formatDouble(projParam.getParallel2(), 10, true));
						projectionItem.appendChild(Parallel2Item);
						
						Element SouthAzimuthItem = doc.createElement("SouthAzimuth");
						SouthAzimuthItem.setTextContent("false");
						projectionItem.appendChild(SouthAzimuthItem);
						
						Element GridOrientationItem = doc.createElement("GridOrientation");
						GridOrientationItem.setTextContent("IncreasingNorthEast");
						projectionItem.appendChild(GridOrientationItem);
						
						Element SeaLevelCorrectionItem = doc.createElement("ApplySeaLevelCorrection");
						SeaLevelCorrectionItem.setTextContent("false");
						projectionItem.appendChild(SeaLevelCorrectionItem);
					}
					break;
					
					// Only the central longitude is written here. SouthAzimuth is derived from the
					// false easting instead of from the type.
					case 128:
					{
						Element CentralLongitudeItem = doc.createElement("CentralLongitude");
						CentralLongitudeItem.setTextContent(StringUtils.formatDouble(projParam.getCentralMeridian(), 10, true));
						projectionItem.appendChild(CentralLongitudeItem);
					
						Element SouthAzimuthItem = doc.createElement("SouthAzimuth");
						// True when the false easting lies within 0.0001 of 10,000,000, so
						// 10000000.00005 counts and 9999999.9 does not.
						SouthAzimuthItem.setTextContent(Math.abs(projParam.getFalseEasting() - 10000000.) < 0.0001 ? "true" : "false");
						projectionItem.appendChild(SouthAzimuthItem);
						
						Element GridOrientationItem = doc.createElement("GridOrientation");
						GridOrientationItem.setTextContent("IncreasingNorthEast");
						projectionItem.appendChild(GridOrientationItem);
						
						Element SeaLevelCorrectionItem = doc.createElement("ApplySeaLevelCorrection");
						SeaLevelCorrectionItem.setTextContent("false");
						projectionItem.appendChild(SeaLevelCorrectionItem);
					}
					break;
					
					// This branch writes a ProjectionHeight but no scale.
					case 12:
					{
						Element CentralLongitudeItem = doc.createElement("CentralLongitude");
						CentralLongitudeItem.setTextContent(StringUtils.formatDouble(projParam.getCentralMeridian(), 10, true));
						projectionItem.appendChild(CentralLongitudeItem);
						
						Element CentralLatitudeItem = doc.createElement("CentralLatitude");
						CentralLatitudeItem.setTextContent(StringUtils.formatDouble(projParam.getOriginLatitude(), 10, true));
						projectionItem.appendChild(CentralLatitudeItem);
						
						Element FalseEastingItem = doc.createElement("FalseEasting");
						FalseEastingItem.setTextContent(StringUtils.formatDouble(projParam.getFalseEasting(), 4, true));
						projectionItem.appendChild(FalseEastingItem);
						
						Element FalseNorthingItem = doc.createElement("FalseNorthing");
						FalseNorthingItem.setTextContent(StringUtils.formatDouble(projParam.getFalseNorthing(), 4, true));
						projectionItem.appendChild(FalseNorthingItem);
						
						Element SouthAzimuthItem = doc.createElement("SouthAzimuth");
						SouthAzimuthItem.setTextContent("false");
						projectionItem.appendChild(SouthAzimuthItem);

						Element HeightItem = doc.createElement("ProjectionHeight");
						HeightItem.setTextContent(StringUtils.formatDouble(projParam.getProjectionHeight(), 4, true));
						projectionItem.appendChild(HeightItem);
						
						Element GridOrientationItem = doc.createElement("GridOrientation");
						GridOrientationItem.setTextContent("IncreasingNorthEast");
						projectionItem.appendChild(GridOrientationItem);
						
						Element SeaLevelCorrectionItem = doc.createElement("ApplySeaLevelCorrection");
						SeaLevelCorrectionItem.setTextContent("false");
						projectionItem.appendChild(SeaLevelCorrectionItem);
					}
					break;
					
					// This branch writes a single parallel plus an azimuth, together with scale
					// and false origin.
					case 51:
					{
						Element CentralLongitudeItem = doc.createElement("CentralLongitude");
						CentralLongitudeItem.setTextContent(StringUtils.formatDouble(projParam.getCentralMeridian(), 10, true));
						projectionItem.appendChild(CentralLongitudeItem);
						
						Element CentralLatitudeItem = doc.createElement("CentralLatitude");
						CentralLatitudeItem.setTextContent(StringUtils.formatDouble(projParam.getOriginLatitude(), 10, true));
						projectionItem.appendChild(CentralLatitudeItem);
						
						Element FalseEastingItem = doc.createElement("FalseEasting");
						FalseEastingItem.setTextContent(StringUtils.formatDouble(projParam.getFalseEasting(), 4, true));
						projectionItem.appendChild(FalseEastingItem);
						
						Element FalseNorthingItem = doc.createElement("FalseNorthing");
						FalseNorthingItem.setTextContent(StringUtils.formatDouble(projParam.getFalseNorthing(), 4, true));
						projectionItem.appendChild(FalseNorthingItem);
						
						Element ScaleItem = doc.createElement("Scale");
						ScaleItem.setTextContent(StringUtils.formatDouble(projParam.getScale(), 8, true));
						projectionItem.appendChild(ScaleItem);
						
						Element ParallelItem = doc.createElement("Parallel");
						ParallelItem.setTextContent(StringUtils.formatDouble(projParam.getParallel1(), 10, true));
						projectionItem.appendChild(ParallelItem);
						
						Element AzimuthItem = doc.createElement("Azimuth");
						AzimuthItem.setTextContent(StringUtils.formatDouble(projParam.getAzimuth(), 10, true));
						projectionItem.appendChild(AzimuthItem);

						Element SouthAzimuthItem = doc.createElement("SouthAzimuth");
						SouthAzimuthItem.setTextContent("false");
						projectionItem.appendChild(SouthAzimuthItem);
						
						Element GridOrientationItem = doc.createElement("GridOrientation");
						GridOrientationItem.setTextContent("IncreasingNorthEast");
						projectionItem.appendChild(GridOrientationItem);
						
						Element SeaLevelCorrectionItem = doc.createElement("ApplySeaLevelCorrection");
						SeaLevelCorrectionItem.setTextContent("false");
						projectionItem.appendChild(SeaLevelCorrectionItem);
					}
					break;
					
					// This branch writes scale and false origin with no extra angle.
					case 113:
					{
						Element CentralLongitudeItem = doc.createElement("CentralLongitude");
						CentralLongitudeItem.setTextContent(StringUtils.formatDouble(projParam.getCentralMeridian(), 10, true));
						projectionItem.appendChild(CentralLongitudeItem);
						
						Element CentralLatitudeItem = doc.createElement("CentralLatitude");
						CentralLatitudeItem.setTextContent(StringUtils.formatDouble(projParam.getOriginLatitude(), 10, true));
						projectionItem.appendChild(CentralLatitudeItem);
						
						Element FalseEastingItem = doc.createElement("FalseEasting");
						FalseEastingItem.setTextContent(StringUtils.formatDouble(projParam.getFalseEasting(), 4, true));
						projectionItem.appendChild(FalseEastingItem);
						
						Element FalseNorthingItem = doc.createElement("FalseNorthing");
						FalseNorthingItem.setTextContent(StringUtils.formatDouble(projParam.getFalseNorthing(), 4, true));
						projectionItem.appendChild(FalseNorthingItem);
						
						Element ScaleItem = doc.createElement("Scale");
						ScaleItem.setTextContent(StringUtils.formatDouble(projParam.getScale(), 8, true));
						projectionItem.appendChild(ScaleItem);
						
						Element SouthAzimuthItem = doc.createElement("SouthAzimuth");
						SouthAzimuthItem.setTextContent("false");
						projectionItem.appendChild(SouthAzimuthItem);

						Element GridOrientationItem = doc.createElement("GridOrientation");
						GridOrientationItem.setTextContent("IncreasingNorthEast");
						projectionItem.appendChild(GridOrientationItem);
						
						Element SeaLevelCorrectionItem = doc.createElement("ApplySeaLevelCorrection");
						SeaLevelCorrectionItem.setTextContent("false");
						projectionItem.appendChild(SeaLevelCorrectionItem);
					}
					break;

					// This branch writes both a grid angle and an azimuth.
					case 91:
					{
						Element CentralLongitudeItem = doc.createElement("CentralLongitude");
						CentralLongitudeItem.setTextContent(StringUtils.formatDouble(projParam.getCentralMeridian(), 10, true));
						projectionItem.appendChild(CentralLongitudeItem);

						Element CentralLatitueItem = doc.createElement("CentralLatitude");
						CentralLatitueItem.setTextContent(StringUtils.formatDouble(projParam.getOriginLatitude(), 10, true));
						projectionItem.appendChild(CentralLatitueItem);

						Element FalseEastingItem = doc.createElement("FalseEasting");
						FalseEastingItem.setTextContent(StringUtils.formatDouble(projParam.getFalseEasting(), 4, true));
						projectionItem.appendChild(FalseEastingItem);

						Element FalseNorthingItem = doc.createElement("FalseNorthing");
						FalseNorthingItem.setTextContent(StringUtils.formatDouble(projParam.getFalseNorthing(), 4, true));
						projectionItem.appendChild(FalseNorthingItem);

						Element ScaleItem = doc.createElement("Scale");
						ScaleItem.setTextContent(StringUtils.formatDouble(projParam.getScale(), 8, true));
						projectionItem.appendChild(ScaleItem);

						Element GridAngleItem = doc.createElement("GridAngle");
						GridAngleItem.setTextContent(StringUtils.formatDouble(projParam.getGridAngle(), 10, true));
						projectionItem.appendChild(GridAngleItem);

						Element GridAzimuthItem = doc.createElement("Azimuth");
						GridAzimuthItem.setTextContent(StringUtils.formatDouble(projParam.getAzimuth(), 10, true));
						projectionItem.appendChild(GridAzimuthItem);

						Element SouthAzimuthItem = doc.createElement("SouthAzimuth");
						SouthAzimuthItem.setTextContent("false");
						projectionItem.appendChild(SouthAzimuthItem);

						Element GridOrientationItem = doc.createElement("GridOrientation");
						GridOrientationItem.setTextContent("IncreasingNorthEast");
						projectionItem.appendChild(GridOrientationItem);

						Element SeaLevelCorrectionItem = doc.createElement("ApplySeaLevelCorrection");
						SeaLevelCorrectionItem.setTextContent("false");
						projectionItem.appendChild(SeaLevelCorrectionItem);
					}
					break;
					
					// These two types write only the projection Type element and no parameters.
					case 147:
					case 148:
					break;
					
					// Any type not listed above gets the full transverse-Mercator-style set,
					// including ProjectionHeight. SouthAzimuth is true only for
					// PRJ_TRANSVERSE_MERCATOR_SOUTH.
					default:
					{
						Element CentralLongitudeItem = doc.createElement("CentralLongitude");
						CentralLongitudeItem.setTextContent(StringUtils.formatDouble(projParam.getCentralMeridian(), 10, true));
						projectionItem.appendChild(CentralLongitudeItem);
						
						Element CentralLatitudeItem = doc.createElement("CentralLatitude");
						CentralLatitudeItem.setTextContent(StringUtils.formatDouble(projParam.getOriginLatitude(), 10, true));
						projectionItem.appendChild(CentralLatitudeItem);
						
						Element ScaleItem = doc.createElement("Scale");
						ScaleItem.setTextContent(StringUtils.formatDouble(projParam.getScale(), 8, true));
						projectionItem.appendChild(ScaleItem);

						Element FalseEastingItem = doc.createElement("FalseEasting");
						FalseEastingItem.setTextContent(StringUtils.formatDouble(projParam.getFalseEasting(), 4, true));
						projectionItem.appendChild(FalseEastingItem);
						
						Element FalseNorthingItem = doc.createElement("FalseNorthing");
						FalseNorthingItem.setTextContent(StringUtils.formatDouble(projParam.getFalseNorthing(), 4, true));
						projectionItem.appendChild(FalseNorthingItem);

						Element HeightItem = doc.createElement("ProjectionHeight");
						HeightItem.setTextContent(StringUtils.formatDouble(projParam.getProjectionHeight(), 4, true));
						projectionItem.appendChild(HeightItem);
						
						Element SouthAzimuthItem = doc.createElement("SouthAzimuth");
						SouthAzimuthItem.setTextContent(projParam.getProjectionType() == ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH ? "true" : "false");
						projectionItem.appendChild(SouthAzimuthItem);
						
						Element GridOrientationItem = doc.createElement("GridOrientation");
						GridOrientationItem.setTextContent("IncreasingNorthEast");
						projectionItem.appendChild(GridOrientationItem);
						
						Element SeaLevelCorrectionItem = doc.createElement("ApplySeaLevelCorrection");
						SeaLevelCorrectionItem.setTextContent("false");
						projectionItem.appendChild(SeaLevelCorrectionItem);
					}
					break;
				}
				
				coordSystemItem.appendChild(projectionItem);
				
				
				// Site
				tagBLHCoord localSite = SiteSettings.getInstance().projectLocation;

				// The local site comes from SiteSettings rather than from the coordinate-system
				// parameters, and its type is always written as "Grid".
				Element localSiteItem = doc.createElement("LocalSite");
				
				Element siteTypeItem = doc.createElement("Type");
				siteTypeItem.setTextContent("Grid");
				localSiteItem.appendChild(siteTypeItem);
				
				Element siteLatitueItem = doc.createElement("ProjectLocationLatitude");
				siteLatitueItem.setTextContent(StringUtils.formatDouble(localSite.getLatitude(), 10, true));
				localSiteItem.appendChild(siteLatitueItem);
				
				Element siteLongitudeItem = doc.createElement("ProjectLocationLongitude");
				siteLongitudeItem.setTextContent(StringUtils.formatDouble(localSite.getLongitude(), 10, true));
				localSiteItem.appendChild(siteLongitudeItem);
				
				Element siteHeightItem = doc.createElement("ProjectLocationHeight");
				siteHeightItem.setTextContent(StringUtils.formatDouble(localSite.getHeight(), 10, true));
				localSiteItem.appendChild(siteHeightItem);
				
				coordSystemItem.appendChild(localSiteItem);

				
				// Datum Adjustment
				tagDatumTransformParameter datumParam = coordParam.getDatumTransformParameter();
			
				Element datumItem = doc.createElement("Datum");
				
				Element datumTypeItem = doc.createElement("Type");
				
				// A null datum becomes NoAdjustment, Molodensky becomes ThreeParameter, and every
				// other datum type is written as SevenParameter.
				if(datumParam.getDatumType() == DatumTransformType.TYPE_DATUM_NULL)
				{
					datumTypeItem.setTextContent("NoAdjustment");
				}
				else if (datumParam.getDatumType() == DatumTransformType.TYPE_DATUM_MOLODENSKY)
				{
					datumTypeItem.setTextContent("ThreeParameter");
				}
				else 
				{
					datumTypeItem.setTextContent("SevenParameter");
				}
				
				datumItem.appendChild(datumTypeItem);
				
				// With no datum adjustment only the Type element is written.
				if (datumParam.getDatumType() != DatumTransformType.TYPE_DATUM_NULL)
				{
					Element DirectionItem = doc.createElement("Direction");
					DirectionItem.setTextContent("WGS84ToLocal");
					datumItem.appendChild(DirectionItem);

					Element EarthRadiusItem = doc.createElement("EarthRadius");
					// The datum section reuses the coordinate system's ellipsoid, so these values
					// equal the EarthRadius and Flattening written earlier.
					EarthRadiusItem.setTextContent(StringUtils.format("%.4f", ellipsoidParam.getSemiMajorAxis()));
					datumItem.appendChild(EarthRadiusItem);

					Element FlatteningItem = doc.createElement("Flattening");
					FlatteningItem.setTextContent(StringUtils.format("%.12f", 1 / ellipsoidParam.getInverseFlattening()));
					datumItem.appendChild(FlatteningItem);
					
					Element TranslationXItem = doc.createElement("TranslationX");
					TranslationXItem.setTextContent(StringUtils.formatDouble(datumParam.getDx(), 6, true));
					datumItem.appendChild(TranslationXItem);
					
					Element TranslationYItem = doc.createElement("TranslationY");
					TranslationYItem.setTextContent(StringUtils.formatDouble(datumParam.getDy(), 6, true));
					datumItem.appendChild(TranslationYItem);
					
					Element TranslationZItem = doc.createElement("TranslationZ");
					TranslationZItem.setTextContent(StringUtils.formatDouble(datumParam.getDz(), 6, true));
					datumItem.appendChild(TranslationZItem);
					
					// Three-parameter datums stop after the translations; the rotation and scale
					// elements are written only for the seven-parameter case.
					if (datumParam.getDatumType() != DatumTransformType.TYPE_DATUM_MOLODENSKY)
					{
						Element RotationXItem = doc.createElement("RotationX");
						// The stored rotation is multiplied by 3600 before writing; for example, a
						// stored 0.00001 becomes 0.036.
						RotationXItem.setTextContent(StringUtils.formatDouble(datumParam.getRx() * 3600, 6, true));
						datumItem.appendChild(RotationXItem);
						
						Element RotationYItem = doc.createElement("RotationY");
						RotationYItem.setTextContent(StringUtils.formatDouble(datumParam.getRy() * 3600, 6, true));
						datumItem.appendChild(RotationYItem);
						
						Element RotationZItem = doc.createElement("RotationZ");
						RotationZItem.setTextContent(StringUtils.formatDouble(datumParam.getRz() * 3600, 6, true));
						datumItem.appendChild(RotationZItem);
						
						Element ScaleFactorItem = doc.createElement("Scale");
						// The stored scale is written as 1 plus its value; for example, 0.0000025
						// becomes 1.0000025.
						ScaleFactorItem.setTextContent(StringUtils.formatDouble(datumParam.getScale() + 1.0, 12, true));
						datumItem.appendChild(ScaleFactorItem);
					}
				}


				coordSystemItem.appendChild(datumItem);
				
				
				// Horizontal
				tagHorizontalTransformParameter horizontalParam = coordParam.getHorizontalTransformParameter();

				Element horizontalItem = doc.createElement("HorizontalAdjustment");
				
				Element typeItem2 = doc.createElement("Type");
				
				// Any horizontal type other than null is written as PlaneAdjustment with the same
				// six values.
				if(horizontalParam.getHorizontalType() == HorizontalTransformType.TYPE_HORIZONTAL_NULL)
				{
					typeItem2.setTextContent("NoAdjustment");
				}
				else 
				{
					typeItem2.setTextContent("PlaneAdjustment");
				}
				
				horizontalItem.appendChild(typeItem2);
				
				// Origin and translations are written with six decimals; rotation and scale factor
				// with twelve.
				if (horizontalParam.getHorizontalType() != HorizontalTransformType.TYPE_HORIZONTAL_NULL)
				{
					Element OriginNorthItem = doc.createElement("OriginNorth");
					OriginNorthItem.setTextContent(StringUtils.formatDouble(horizontalParam.getOriginNorth(), 6, true));
					horizontalItem.appendChild(OriginNorthItem);
					
					Element OriginEastItem = doc.createElement("OriginEast");
					OriginEastItem.setTextContent(StringUtils.formatDouble(horizontalParam.getOriginEast(), 6, true));
					horizontalItem.appendChild(OriginEastItem);
					
					Element TranslationNorthItem = doc.createElement("TranslationNorth");
					TranslationNorthItem.setTextContent(StringUtils.formatDouble(horizontalParam.getNorthOffset(), 6, true));
					horizontalItem.appendChild(TranslationNorthItem);
					
					Element TranslationEastItem = doc.createElement("TranslationEast");
					TranslationEastItem.setTextContent(StringUtils.formatDouble(horizontalParam.getEastOffset(), 6, true));
					horizontalItem.appendChild(TranslationEastItem);
					
					Element RotationItem = doc.createElement("Rotation");
					RotationItem.setTextContent(StringUtils.formatDouble(horizontalParam.getRotationAngle(), 12, true));
					horizontalItem.appendChild(RotationItem);
					
					Element scaleItem = doc.createElement("ScaleFactor");
					scaleItem.setTextContent(StringUtils.formatDouble(horizontalParam.getScale(), 12, true));
					horizontalItem.appendChild(scaleItem);
				}
				
				coordSystemItem.appendChild(horizontalItem);

				// Vertical
				tagVerticalTransformParameter verticalParam = coordParam.getVerticalTransformParameter();
			
				Element verticalItem = doc.createElement("VerticalAdjustment");
				
				Element typeItem3 = doc.createElement("Type");
				
				// Null becomes NoAdjustment and TGO becomes InclinedPlane; any other vertical type
				// takes its name from CoordSystemNames.
				if(verticalParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_NULL)
				{
					typeItem3.setTextContent("NoAdjustment");
				}
				else if (verticalParam.getVerticalType() == VerticalTransformType.TYPE_VERTUCAL_TGO)
				{
					typeItem3.setTextContent("InclinedPlane");
				}
				else
				{
					// Types that take this path fall to the default case below and get no
					// parameters.
					typeItem3.setTextContent(CoordSystemNames.getVerticalTypeName(verticalParam.getVerticalType()));
				}
				
				verticalItem.appendChild(typeItem3);
				
				// Only the TGO type writes parameters, read from its balancing sub-parameters.
				switch (verticalParam.getVerticalType())
				{
					case TYPE_VERTUCAL_TGO:
					{
						tagVerticalBalancingParameter verticalParamB = verticalParam.getBalancingParameter();

						Element OriginNorthItem = doc.createElement("OriginNorth");
						OriginNorthItem.setTextContent(StringUtils.formatDouble(verticalParamB.getOriginNorth(), 6, true));
						verticalItem.appendChild(OriginNorthItem);
						
						Element OriginEastItem = doc.createElement("OriginEast");
						OriginEastItem.setTextContent(StringUtils.formatDouble(verticalParamB.getOriginEast(), 6, true));
						verticalItem.appendChild(OriginEastItem);
						
						Element SlopeNorthPerUnitItem = doc.createElement("SlopeNorthPerUnit");
						SlopeNorthPerUnitItem.setTextContent(StringUtils.formatDouble(verticalParamB.getNorthSlope(), 10, true));
						verticalItem.appendChild(SlopeNorthPerUnitItem);
						
						Element SlopeEastPerUnitItem = doc.createElement("SlopeEastPerUnit");
						SlopeEastPerUnitItem.setTextContent(StringUtils.formatDouble(verticalParamB.getEastSlope(), 10, true));
						verticalItem.appendChild(SlopeEastPerUnitItem);
						
						Element ConstantAdjustmentItem = doc.createElement("ConstantAdjustment");
						ConstantAdjustmentItem.setTextContent(StringUtils.formatDouble(verticalParamB.getHeightOffset(), 6, true));
						verticalItem.appendChild(ConstantAdjustmentItem);
					}
					break;

					// Every other vertical type leaves the VerticalAdjustment with just its Type.
					default:
					break;
				}
				
				coordSystemItem.appendChild(verticalItem);

				environmentItem.appendChild(coordSystemItem);
			
			
				// Timezone
				Element timeZoneItem = doc.createElement("TimeZone");

				Element zoneNameItem2 = doc.createElement("ZoneName");
				zoneNameItem2.setTextContent(timeZone.getDisplayName());
				timeZoneItem.appendChild(zoneNameItem2);

				Element HoursToUTCItem = doc.createElement("HoursToUTC");
				// The raw offset in milliseconds is divided by 1000 as an integer and then by
				// 3600.0. For example, -12600000 becomes -12600 and then -3.5. getRawOffset
				// excludes daylight saving, so summer time does not change this value.
				HoursToUTCItem.setTextContent(StringUtils.formatDouble(timeZone.getRawOffset() / 1000 / 3600.0, true));
				timeZoneItem.appendChild(HoursToUTCItem);

				environmentItem.appendChild(timeZoneItem);
			}

			topElement.appendChild(environmentItem);

			// The root is attached only after all three sections are complete, so the tree is
			// whole before serialisation.
			doc.appendChild(topElement);
			
			// write DOM to file
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Turns on indenting with two spaces per level, using the indent-amount key understood
			// by the JDK's built-in transformer, and writes UTF-8.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			
			String strPathName = filename;
			// For targets that need a temporary copy, the XML is first written under the project's
			// temp path using the target's file name, then copied to the target.
			if (FileUtils.isRestrictedPath(filename))
			{
				// write to the project folder first, then copy to the target
				strPathName = ProjectManager2.getInstance().getTempPath() + "/" + new File(filename).getName();
				File file = new File(strPathName);
				// Removes an earlier temp file with the same name before it is written again.
				if (file.exists()) { file.delete(); }
			}

			// Serialises the whole DOM in one step; a failure here throws into the catch and
			// returns false.
			transformer.transform(new DOMSource(doc), new StreamResult(strPathName));

			// When a temp path was used, the copy to the real target comes last. Otherwise the
			// file was written in place, and the app is told it changed.
			if (!strPathName.equals(filename))
			{
				FileUtils.copyFile(strPathName, filename);
			}
			else
			{
				AppUtils.notifyFileChanged(filename);
			}
			

		}
		catch(Exception e)
		{
			// Every failure, from parser setup to the final copy, ends here with the stack trace
			// printed and false returned.
			e.printStackTrace();
			return false;
		}
		
		// A run stopped by cancellation still reaches this point with its partial document
		// written, but reports false.
		return !cancelled;
	}

	// ---- ReportExporter.8.java
/*
 * Exports a list of project points to a spreadsheet report with one row per GNSS observation,
 * showing each session's quality figures, its own coordinates and the averaged coordinate of its
 * group. exportRecords first loads every point record, then puts them into groups: the expanded
 * observation group or laser group of a point, or standalone records that lie within 0.07 of an
 * earlier group. It then writes the groups row by row. Progress is reported in three bands (0–50
 * loading, 50–70 grouping, 70–100 writing). The shared cancelled flag is checked inside each loop
 * so that the export can stop early.
 */



    /**
     * Checked inside every loop of exportRecords; once it is true, loading returns at once, the
     * later loops stop, and the partly written output file is deleted at the end.
     */

    /**
     * A set of point records treated as one point that was measured several times; its first
     * record acts as the reference position when later standalone records are matched against it.
     */
    class RecordGroup {
        public RecordGroup() {
            records = new ArrayList<>();
        }

        public ArrayList<PointRecord> records;

        /**
         * Divides each coordinate by the count before adding, so the result is the plain mean; for
         * example, N values 10.0 and 10.2 give 5.0 + 5.1 = 10.1. An empty group leaves the loop
         * unrun and returns 0, 0, 0.
         */
        public tagNEhCoord averageCoord() {
            double n = 0.0;
            double e = 0.0;
            double h = 0.0;
            for (int i = 0; i < records.size(); ++i) {
                tagNEhCoord coord = records.get(i).getNEhCoord();

                n += coord.getNorth() / records.size();
                e += coord.getEast() / records.size();
                h += coord.getHeight() / records.size();
            }

            tagNEhCoord coord = new tagNEhCoord();
            coord.setNorth(n);
            coord.setEast(e);
            coord.setHeight(h);

            return coord;
        }
    }

    /**
     * Returns !cancelled rather than the write result, so a caller sees true whenever the user did
     * not cancel.
     */
    private boolean exportRecords(ArrayList<Long> pointIds, String fileName, String strFormatFileName) {

        // Last percentage sent to ProgressReporter; it is compared before each update so the same
        // value is never sent twice in a row.
        int nProgress = 0;

        ArrayList<PointRecord> records = new ArrayList<>();

        // 1. 获取所有有效测点
        int nCount = 0;
        int progressPre = 0;
        for (long id : pointIds) {
            if (cancelled) {
                return false;
            }

            ++nCount;
            // Integer division maps loading onto 0–50; with 4 ids the values are 12, 25, 37, 50.
            progressPre = nCount * 50 / pointIds.size();
            if (nProgress != progressPre) {
                ProgressReporter.setProgress(progressPre);
                nProgress = progressPre;
            }

            // The records are gathered in id order, and that order later decides which group a
            // nearby standalone record joins.
            records.add(getProjectData().getPointRecord(id));
        }

        UnitType unit = getUnitType();

        WritableWorkbook excelFile = null;

        // 第一个工作表
        WritableSheet sheet = null;

        // 创建单元格样式
        WritableCellFormat headerCellFormat = null;
        WritableCellFormat cellFormat = null;

        // A failure while building the two styles is only printed, and the export carries on with
        // whatever style objects exist at that point.
        try {
            // 单元格样式
            WritableFont headercellFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);

            headerCellFormat = new WritableCellFormat(headercellFont);
            headerCellFormat.setAlignment(Alignment.CENTRE);
            headerCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            headerCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            headerCellFormat.setBackground(Colour.LIGHT_GREEN);

            // 单元格样式
            WritableFont cellfont = new WritableFont(WritableFont.ARIAL, 10);

            cellFormat = new WritableCellFormat(cellfont);
            cellFormat.setAlignment(Alignment.CENTRE);
            cellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);

        } catch (WriteException e1) {
            e1.printStackTrace();
        }

        String outputFileName = fileName;
        // For a removable-storage target the workbook is built in the project temp folder and
        // copied over only after it succeeds; any stale temp file with the same name is deleted
        // first.
        if (FileUtils.isRestrictedPath(fileName)) {
            // 先写到临时目录，完成后再复制到目标位置
            outputFileName = ProjectManager2.getInstance().getTempPath() + "/" + new File(fileName).getName();
            File file = new File(outputFileName);
            if (file.exists()) {
                file.delete();
            }
        }

        boolean bResult = false;
        try {
            new WorkbookSettings().setEncoding(strFormatFileName);

            File fileOut = new File(outputFileName);
            if (!fileOut.exists()) {
                fileOut.createNewFile();
            }

            // 创建工作簿
            excelFile = Workbook.createWorkbook(fileOut);

            // 创建第一个工作表，下面单元格就是在这里取得的
            sheet = excelFile.createSheet("Turkish", 0);

            // 创建标题
            sheet.mergeCells(15, 0, 17, 0);
            sheet.mergeCells(12, 0, 14, 0);
            sheet.mergeCells(0, 0, 0, 1);
            sheet.mergeCells(1, 0, 1, 1);
            sheet.mergeCells(2, 0, 2, 1);
            sheet.mergeCells(3, 0, 3, 1);
            sheet.mergeCells(4, 0, 4, 1);
            sheet.mergeCells(5, 0, 5, 1);
            sheet.mergeCells(6, 0, 6, 1);
            sheet.mergeCells(7, 0, 7, 1);
            sheet.mergeCells(8, 0, 8, 1);
            sheet.mergeCells(9, 0, 9, 1);
            sheet.mergeCells(10, 0, 10, 1);
            sheet.mergeCells(11, 0, 11, 1);

            sheet.addCell(new Label(0, 0, "POINT NAME", headerCellFormat)); // 测量点名
            sheet.addCell(new Label(1, 0, "SESSION NO", headerCellFormat));
            sheet.addCell(new Label(2, 0, "SESSION TIME(UTC)", headerCellFormat)); // 测量时间
            sheet.addCell(new Label(3, 0, "EPOCHS", headerCellFormat)); // 点数
            sheet.addCell(new Label(4, 0, "DATA COLLECT INTERVAL", headerCellFormat)); // 采样间隔
            sheet.addCell(new Label(5, 0, "SV NO", headerCellFormat)); // 星号
            sheet.addCell(new Label(6, 0, "HRMS(m)", headerCellFormat)); // 平面中误差
            sheet.addCell(new Label(7, 0, "VRMS(m)", headerCellFormat)); // 高程中误差
            sheet.addCell(new Label(8, 0, "PDOP", headerCellFormat)); // PDOP
            sheet.addCell(new Label(9, 0, "SOLUTION", headerCellFormat)); // 解类型
            sheet.addCell(new Label(10, 0, "MOUNT POINT", headerCellFormat)); // 差分结点
            sheet.addCell(new Label(11, 0, "ANTENNA HEIGHT", headerCellFormat)); // 天线高
            sheet.addCell(new Label(12, 0, "COORDINATES", headerCellFormat));
            // The header gains the current coordinate system's name in brackets when one is set,
            // and otherwise stays as the bare text.
            String strZoneDescription = "ABSOLUTE COORDINATES";
            tagCoordinateSystemParameter parameter = CoordSystemManager.getInstance().getCoordinateSystemParameter();
            if (null != parameter) {
                strZoneDescription += StringUtils.format("(%s)", parameter.getName());
            }
            sheet.addCell(new Label(15, 0, strZoneDescription, headerCellFormat));
            sheet.addCell(new Label(12, 1, "EASTING(Y)(m)", headerCellFormat));
            sheet.addCell(new Label(13, 1, "NORTHING(X)(m)", headerCellFormat));
            sheet.addCell(new Label(14, 1, "ELIPSOIDAL HEIGHT(H)(m)", headerCellFormat));
            sheet.addCell(new Label(15, 1, "EASTING(Y)(m)", headerCellFormat));
            sheet.addCell(new Label(16, 1, "NORTHING(X)(m)", headerCellFormat));
            sheet.addCell(new Label(17, 1, "ELIPSOIDAL HEIGHT(H)(m)", headerCellFormat));

            // Groups are filled in record order; a record can add up to two groups (an observation
            // group and a laser group) and can also join or start a proximity group.
            ArrayList<RecordGroup> recordGroups = new ArrayList<>();

            for (int i = 0; i < records.size(); ++i) {
                if (cancelled) {
                    break;
                }

                // The grouping pass fills 50–70; with 5 records, (i + 1) * 20 / 5 gives 4, 8, …
                // 20, which is added onto 50.
                progressPre = (i + 1) * 20 / records.size();
                if (nProgress != 50 + progressPre) {
                    ProgressReporter.setProgress(50 + progressPre);
                    nProgress = 50 + progressPre;
                }

                PointRecord record = records.get(i);
                // Each id in the observation group is expanded into a copy of the parent record
                // carrying one GNSS observation or laser record, so each session can later get its
                // own row; ids that fail to resolve are skipped.
                if (null != record.observationGroup) {
                    RecordGroup recordGroup = new RecordGroup();

                    if (record.observationGroup.isGnssSmooth()) {
                        for (int j = 0; j < record.observationGroup.recordIds.size(); ++j) {
                            GnssObservation observation = getProjectData().getGnssObservation(record.observationGroup.recordIds.get(j));
                            if (null != observation) {
                                PointRecord newRecord = new PointRecord();
                                newRecord.copyFrom(record);
                                newRecord.setPointType(PointType.POINT_TYPE_SURVEY_SMOOTH);
                                newRecord.gnssData = observation;

                                recordGroup.records.add(newRecord);
                            }
                        }
                    } else if (record.observationGroup.isLaserSmooth()) {
                        for (int j = 0; j < record.observationGroup.recordIds.size(); ++j) {
                            LaserRecord laser = getProjectData().getLaserRecord(record.observationGroup.recordIds.get(j));
                            if (laser != null) {
                                PointRecord newRecord = new PointRecord();
                                newRecord.copyFrom(record);
                                newRecord.setPointType(PointType.POINT_TYPE_LASER_SURVEY);
                                newRecord.record = laser;

                                recordGroup.records.add(newRecord);
                            }
                        }
                    }

                    recordGroups.add(recordGroup);
                }

                // A laser group is expanded the same way, and when one is present the record is
                // not also checked for proximity.
                if (null != record.laserGroup) {
                    RecordGroup recordGroup = new RecordGroup();

                    for (int j = 0; j < record.laserGroup.recordIds.size(); ++j) {
                        LaserRecord laser = getProjectData().getLaserRecord(record.laserGroup.recordIds.get(j));
                        if (laser != null) {
                            PointRecord newRecord = new PointRecord();
                            newRecord.copyFrom(record);
                            newRecord.setPointType(PointType.POINT_TYPE_LASER_SURVEY);
                            newRecord.record = laser;

                            recordGroup.records.add(newRecord);
                        }
                    }

                    recordGroups.add(recordGroup);
                } else if (record.gnssData != null || record.record != null) {
                    tagNEhCoord coord = record.getNEhCoord();

                    // 判断该坐标是否在之前测量的点位置
                    boolean isStationed = false;

                    for (int j = 0; j < recordGroups.size(); ++j) {
                        RecordGroup group = recordGroups.get(j);
                        tagNEhCoord groupCoord = group.records.get(0).getNEhCoord();
                        // All three axes must differ by less than 0.07; for example, N 100.00
                        // against 100.05 with E and H equal counts as the same station, while
                        // 100.08 starts a new group.
                        if (Math.abs(groupCoord.getNorth() - coord.getNorth()) < 0.07 && Math.abs(groupCoord.getEast() - coord.getEast()) < 0.07 &&
                                Math.abs(groupCoord.getHeight() - coord.getHeight()) < 0.07) {
                            // 点位在一定范围内重复了，则按照重复测量处理
                            isStationed = true;
                            group.records.add(records.get(i));
                            break;
                        }
                    }
                    if (!isStationed) {
                        RecordGroup group = new RecordGroup();
                        group.records.add(records.get(i));
                        recordGroups.add(group);
                    }
                }
            }

            // The total number of records over all groups is the denominator of the 70–100
            // progress band; this loop runs only when records exist, so it is positive whenever
            // the division happens.
            int nTotalPoints = 0;
            for (int j = 0; j < recordGroups.size(); ++j) {
                nTotalPoints += recordGroups.get(j).records.size();
            }

            // 记录行
            int nRow = 2;

            int nPointIndex = 0;
            for (int k = 0; k < recordGroups.size(); ++k) {
                if (cancelled) {
                    break;
                }

                RecordGroup recordGroup = recordGroups.get(k);

                // The group mean is computed over every record in the group, including those that
                // produce no row below.
                tagNEhCoord coord = recordGroup.averageCoord();

                // True when all records share one name; a one-record group counts as repeated,
                // which only affects the merged name column for groups of two or more.
                boolean bRepeat = true;
                for (int m = 1; m < recordGroup.records.size(); ++m) {
                    if (!recordGroup.records.get(m - 1).name.equals(recordGroup.records.get(m).name)) {
                        bRepeat = false;
                        break;
                    }
                }

                // Only multi-record groups get the spanning calls, sized from records.size()
                // starting at the current row.
                if (recordGroup.records.size() > 1) {
                    if (bRepeat) {
                        sheet.mergeCells(0, nRow, 0, nRow + recordGroup.records.size() - 1);
                    }

                    sheet.mergeCells(15, nRow, 15, nRow + recordGroup.records.size() - 1);
                    sheet.mergeCells(16, nRow, 16, nRow + recordGroup.records.size() - 1);
                    sheet.mergeCells(17, nRow, 17, nRow + recordGroup.records.size() - 1);
                }

                for (int i = 0; i < recordGroup.records.size(); ++i) {
                    if (cancelled) {
                        break;
                    }

                    ++nPointIndex;
                    // Writing maps onto 70–100; with 3 records, 10, 20, 30 are added onto 70.
                    progressPre = nPointIndex * 30 / nTotalPoints;
                    if (nProgress != 70 + progressPre) {
                        ProgressReporter.setProgress(70 + progressPre);
                        nProgress = 70 + progressPre;
                    }

                    PointRecord record = recordGroup.records.get(i);

                    // A row is written, and nRow advanced, only when the record yields a GNSS
                    // observation; other records consume progress steps but add no row.
                    GnssObservation observation = record.gnssData;
                    if (observation != null) {
                        tagNEhCoord coord1 = record.getNEhCoord();

                        // When the whole group shares a name it is written once on the first row;
                        // otherwise every row carries its own name.
                        if (!bRepeat || i == 0) {
                            sheet.addCell(new Label(0, nRow, record.name, cellFormat));
                        }

                        // Session numbers count from 1 within the group, by the record's position
                        // in it.
                        sheet.addCell(new Label(1, nRow, StringUtils.valueOf(i + 1), cellFormat));
                        sheet.addCell(new Label(2, nRow, observation.getDateTime().toString(), cellFormat));  // 时间
                        sheet.addCell(new Label(3, nRow, "" + observation.getEpochCount(), cellFormat));       // 历元
                        // The collection interval column is always written as the constant 1.
                        sheet.addCell(new Label(4, nRow, "" + 1, cellFormat));
                        sheet.addCell(new Label(5, nRow, "" + observation.getSolutionSatCount(), cellFormat));        // SV号
                        sheet.addCell(new Label(6, nRow, StringUtils.formatDouble(observation.getHrms()), cellFormat));    // HRMS
                        sheet.addCell(new Label(7, nRow, StringUtils.formatDouble(observation.getVrms()), cellFormat));    // VRMS
                        sheet.addCell(new Label(8, nRow, StringUtils.formatDouble(observation.getPdop()), cellFormat));    // PDOP
                        sheet.addCell(new Label(9, nRow, observation.getSolutionName(), cellFormat));    // 解类型
                        sheet.addCell(new Label(10, nRow, observation.getMountPoint(), cellFormat));    // 基准站点名

                        // Antenna height is converted to the display unit and fixed to three
                        // decimals, while the other lengths use formatNumber.
                        sheet.addCell(new Label(11, nRow, StringUtils.formatDouble(unit.convertFromMeters(observation.getPhaseHeight()), 3), cellFormat));    // 天线高

                        // Columns 12–14 hold this record's own coordinate, written East before
                        // North to match the header order.
                        sheet.addCell(new Label(12, nRow, StringUtils.formatDouble(unit.convertFromMeters(coord1.getEast())), cellFormat));    // 东
                        sheet.addCell(new Label(13, nRow, StringUtils.formatDouble(unit.convertFromMeters(coord1.getNorth())), cellFormat));    // 北
                        sheet.addCell(new Label(14, nRow, StringUtils.formatDouble(unit.convertFromMeters(coord1.getHeight())), cellFormat));    // 高程H

                        // The averaged group coordinate goes only on the group's first record, and
                        // only when that record yields an observation row.
                        if (i == 0) {
                            sheet.addCell(new Label(15, nRow, StringUtils.formatDouble(unit.convertFromMeters(coord.getEast())), cellFormat));    // 东
                            sheet.addCell(new Label(16, nRow, StringUtils.formatDouble(unit.convertFromMeters(coord.getNorth())), cellFormat));    // 北
                            sheet.addCell(new Label(17, nRow, StringUtils.formatDouble(unit.convertFromMeters(coord.getHeight())), cellFormat));    // 高程H
                        }

                        nRow++;
                    }
                }
            }

            // 设置行高
            for (int n = 0; n < nRow; n++) {
                // The height is applied to every row index from 0 up to the last written row.
                sheet.setRowView(n, 300 + 60);
            }

            // 设置列宽
            sheet.setColumnView(0, 12);
            sheet.setColumnView(1, 12);
            sheet.setColumnView(2, 32);
            sheet.setColumnView(3, 16);
            sheet.setColumnView(4, 24);
            sheet.setColumnView(5, 16);
            sheet.setColumnView(6, 16);
            sheet.setColumnView(7, 16);
            sheet.setColumnView(8, 16);
            sheet.setColumnView(9, 24);
            sheet.setColumnView(10, 24);
            sheet.setColumnView(11, 24);
            sheet.setColumnView(12, 24);
            sheet.setColumnView(13, 24);
            sheet.setColumnView(14, 24);
            sheet.setColumnView(15, 24);
            sheet.setColumnView(16, 24);
            sheet.setColumnView(17, 24);

            excelFile.write();

            bResult = true;

        } catch (Exception e) {
            e.printStackTrace();
            bResult = false;

        } finally {
            // Closing runs even after an exception so that the file handle is released before the
            // output file is deleted or copied below.
            if (excelFile != null) {
                try {
                    excelFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // On cancel or failure the output is deleted: the temp copy for removable storage,
        // otherwise the target file itself; errors from the delete are ignored.
        if (cancelled || !bResult) {
            try {
                File fileTemp = new File(outputFileName);
                fileTemp.delete();
            } catch (Exception e) {
            }
        } else {
            // The names differ only when the removable-storage redirect was used, so only then is
            // the temp file copied to the requested path.
            if (!outputFileName.equals(fileName)) {
                FileUtils.copyFile(outputFileName, fileName);
            }

            // Notification always names the requested path, not the temp location.
            AppUtils.notifyFileChanged(fileName);
        }

        return !cancelled;
    }

	// ---- ReportExporter.9.java
/*
 * Exports a chosen set of survey point records, given as record ids and looked up through
 * getProjectData().getRecord, to a GPX track, an XML point list, a folder of photo copies, a JPEG
 * map image or shapefiles. Every writer follows the same pattern: when the destination needs
 * document access, output goes first to a file of the same name under the project temp path and is
 * moved to the real destination at the end; otherwise the finished file is reported through
 * AppUtils.notifyFileChanged. Loops report percent progress through ExportProgress and poll the
 * shared cancel flag, and on cancel the partial output is deleted and false is returned.
 */




/**
 * Exports survey point records to GPX, XML, photo folders, map images and shapefiles.
 */
	/**
	 * Static slot for the shared exporter instance; no code in this class assigns it.
	 */
	/**
	 * Polled inside every export loop; once it is true each export stops, deletes what it wrote
	 * and returns false.
	 */

	/**
	 * Writes the records as one GPX track with one segment, in list order. It makes two passes
	 * over the records: the first finds the latitude and longitude bounds the GpxWriter needs
	 * before the header is written, and the second writes the points.
	 */
	private boolean exportGnssFile(ArrayList<Long> listData, String strOutputFile) {
        String out = strOutputFile;
        // Any stale temp file with the same name is removed first, so the final move never carries
        // leftover content.
        if (FileUtils.isRestrictedPath(out)) {
            out = ProjectManager2.getInstance().getTempPath() + "/" + new File(out).getName();
            File f = new File(out);
            if (f.exists())
                f.delete();
        }

        // Sentinels that the first record always replaces; with an empty list they stay as they
        // are and are passed to the writer unchanged.
        double minLat = 1e10, maxLat = -1e10, minLon = 1e10, maxLon = -1e10;

        try {
            for (int i = 0; i < listData.size(); i++) {
                // A cancel during the bounds pass returns before any output file has been created.
                if (cancelled)
                    return false;
                tagBLHCoord blh = getProjectData().getPointRecord(listData.get(i)).getBLHCoord();
                minLat = Math.min(minLat, blh.getLatitude());
                maxLat = Math.max(maxLat, blh.getLatitude());
                minLon = Math.min(minLon, blh.getLongitude());
                maxLon = Math.max(maxLon, blh.getLongitude());
            }

            GpxWriter gw = new GpxWriter(out, "gnss", false, minLat, maxLat, minLon, maxLon);
            gw.writeHeader();
            GpxTrack session = gw.addTrack();
            String name = new File(strOutputFile).getName();
            // The track name is the output file name with its last extension removed, so
            // "route.v2.gpx" gives "route.v2". Because the test is indexOf > 0, a name such as
            // ".gpx" keeps its leading dot and is used whole.
            if (name.indexOf('.') > 0)
                name = name.substring(0, name.lastIndexOf("."));
            if (!name.isEmpty())
                session.setName(name);
            session.begin();
            GpxSegment pathWriter = session.addSegment();
            int percent = 0;
            for (int i = 0; i < listData.size() && !cancelled; i++) {
                // Progress is reported only when the integer percent changes; with 3 records it
                // goes 33, 66, 100.
                if (percent != (i + 1) * 100 / listData.size()) {
                    percent = (i + 1) * 100 / listData.size();
                    ProgressReporter.setProgress(percent);
                }

                PointRecord data = getProjectData().getPointRecord(listData.get(i));
                tagBLHCoord pt = data.getBLHCoord();
                pathWriter.addPoint(pt.getLatitude(), pt.getLongitude());
                GpxPoint w = pathWriter.getLastPoint();
                w.setElevation(getValueFormatter().formatHeight(pt.getHeight()));
                // The space between the date and time in the record time text is replaced by T and
                // Z is appended, giving an ISO 8601 timestamp marked as UTC.
                w.setTime(data.getTime().toString().replace(" ", "T") + "Z");
            }
            gw.close();
        } catch (Exception e) {
            return false;
        }

        // On cancel the partial file is deleted. Otherwise the temp file is moved to the
        // destination, or a file written in place is announced.
        if (cancelled) {
            try {
                new File(out).delete();
            } catch (Exception ignored) {
            }
        } else {
            if (!out.equals(strOutputFile)) {
                FileUtils.moveFile(out, strOutputFile);
            } else
                AppUtils.notifyFileChanged(strOutputFile);
        }

		return !cancelled;
	}

	/**
	 * Writes one XML point item per record, holding its name, code and BLH position, in list
	 * order.
	 */
	private boolean exportXmlList(ArrayList<Long> listData, String strOutputFile) {
        String out = strOutputFile;
        if (FileUtils.isRestrictedPath(out)) {
            out = ProjectManager2.getInstance().getTempPath() + "/" + new File(out).getName();
            File f = new File(out);
            if (f.exists())
                f.delete();
        }

        KmlWriter writer = new KmlWriter();
        try {
            // If the writer cannot open the file, nothing is written and false is returned.
            if (!writer.open(out, true))
                return false;
            int percent = 0;
            for (int i = 0; i < listData.size() && !cancelled; i++) {
                if (percent != (i + 1) * 100 / listData.size()) {
                    percent = (i + 1) * 100 / listData.size();
                    ProgressReporter.setProgress(percent);
                }
                PointRecord data = getProjectData().getPointRecord(listData.get(i));
                KmlWriter.Placemark item = writer.new Placemark();
                // Only the ampersand is escaped in names and codes; other characters pass through
                // unchanged.
                item.setName(data.name.replace("&", "&amp;"));
                item.setDescription(data.code.replace("&", "&amp;"));
                item.setType(0);
                item.addCoord(data.getBLHCoord());
                writer.addPlacemark(item);
            }
            writer.close();
        } catch (Exception e) {
            // A failure part way through deletes the output file before returning false.
            try {
                new File(out).delete();
            } catch (Exception ignored) {
            }
            return false;
        }

        if (cancelled) {
            try {
                new File(out).delete();
            } catch (Exception ignored) {
            }
        } else {
            if (!out.equals(strOutputFile)) {
                FileUtils.moveFile(out, strOutputFile);
            } else
                AppUtils.notifyFileChanged(strOutputFile);
        }

		return !cancelled;
	}

	/**
	 * Copies each record's photos from the project photo folder into a folder beside the output
	 * file, with each photo renamed after its point name.
	 */
	private boolean copyPhotos(ArrayList<Long> listData, String strOutputFile) {
        String outRoot = strOutputFile;
        // The folder name cuts the path at its first dot and appends "mark", so "/sdcard/job.csv"
        // becomes "/sdcard/jobmark". The cut is at the first dot anywhere in the path, so a dot in
        // a directory name truncates the path there.
        if (outRoot.indexOf('.') > 0)
            outRoot = outRoot.substring(0, outRoot.indexOf('.'));
        outRoot += "mark";
        DocumentDirectory docDir = null;
        // A document path gets its directory through FileUtils2 with creation requested. A plain
        // path has any existing folder deleted and recreated, and a .nomedia file is added so
        // Android media scanning skips the copies.
        if (FileUtils.isRestrictedPath(outRoot)) {
            docDir = FileUtils2.getDocumentDirectory(outRoot, true);
        } else {
            File f = new File(outRoot);
            if (f.exists())
                FileUtils.deleteRecursively(f);
            FileUtils.createDir(outRoot);
            File nm = new File(outRoot + "/" + ".nomedia");
            if (!nm.exists()) {
                try {
                    nm.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        int percent = 0;
        for (int i = 0; i < listData.size() && !cancelled; i++) {
            if (percent != (1 + i) * 100 / listData.size()) {
                percent = (1 + i) * 100 / listData.size();
                ProgressReporter.setProgress(percent);
            }
            PointRecord data = getProjectData().getPointRecord(listData.get(i));
            boolean isIndexPhoto = false;
            // Indexed photos named id_2 to id_9 are copied as name-2 to name-9 with
            // FileUtils.copyFile. For a record with id 7 named P1 that has 7.jpg and 7_3.jpg, the
            // result is P1-3.jpg plus P1-1.jpg.
            for (int index = 9; index >= 2; --index) {
                String inputFileName = StringUtils.format("%s/%d_%d.jpg", ProjectManager2.getInstance().getPhotoPath(), data.id, index);
                if (new File(inputFileName).exists()) {
                    String outPath = StringUtils.format("%s/%s-%d.jpg", outRoot, data.name, index);
                    FileUtils.copyFile(inputFileName, outPath);
                    isIndexPhoto = true;
                }
            }
            // The base photo becomes name-1 when any indexed photo was found, and plain name.jpg
            // otherwise, so it never clashes with the numbered copies.
            String inputFileName = StringUtils.format("%s/%d.jpg", ProjectManager2.getInstance().getPhotoPath(), data.id);
            if (new File(inputFileName).exists()) {
                if (docDir != null) {
                    String outPath = isIndexPhoto ? StringUtils.format("%s/%s-%d.jpg", outRoot, data.name, 1)
                            : StringUtils.format("%s/%s.jpg", outRoot, data.name);
                    FileUtils2.copyToDocument(new File(inputFileName), docDir, outPath);
                } else {
                    String outPath = isIndexPhoto ? StringUtils.format("%s/%s-%d.jpg", outRoot, data.name, 1)
                            : StringUtils.format("%s/%s.jpg", outRoot, data.name);
                    FileUtils.copyFile(inputFileName, outPath);
                }
            }
        }

        // On cancel the whole photo folder is deleted, including photos already copied.
        if (cancelled) {
            File f = new File(outRoot);
            FileUtils.deleteRecursively(f);
        }

		return !cancelled;
	}

	/**
	 * Draws all project data into an off-screen bitmap, writes the project name centred at the top
	 * and saves the bitmap as a JPEG.
	 */
	private boolean saveMapImage(String strOutputFile) {
        boolean bSuccess = true;
        Bitmap bitmap = null;

        // 获取外边框的逻辑坐标值
        double[] xMin = {0};
        double[] yMin = {0};
        double[] xMax = {0};
        double[] yMax = {0};
        // getBounds takes its arrays in the order xMin, yMin, xMax, yMax, but extendBounds takes
        // xMin, xMax, yMin, yMax, so the argument order differs between the two calls. A false
        // result from extendBounds aborts the method before any bitmap is created.
        boolean bE = PointDataManager.getInstance().getBounds(xMin, yMin, xMax, yMax, false);
        if (!PointDataStore.getInstance().extendBounds(xMin, xMax, yMin, yMax, bE))
            return false;

        int width = 4200;
        int height = 2970;
        // When the x span is at least the y span, the image is 2970 wide by 4200 tall; otherwise
        // it is 4200 by 2970.
        if (!((xMax[0] - xMin[0]) < (yMax[0] - yMin[0]))) {
            width = 2970;
            height = 4200;
        }

        // 创建图片
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // 创建绘图画布
        Canvas canvas = new Canvas(bitmap);

        // 创建图层投影管理器
        MapProjector layer = new DefaultLayer();
        // The projector's view is the full canvas, and it is then zoomed onto the combined bounds.
        layer.setViewBounds(canvas.getClipBounds());
        // The projector's x is north: the points' north (y) and east (x) ranges, widened so they fill 80% of the view.
        layer.setExtent(yMin[0] - (yMax[0] - yMin[0]) * 0.125, yMax[0] + (yMax[0] - yMin[0]) * 0.125,
                xMin[0] - (xMax[0] - xMin[0]) * 0.125, xMax[0] + (xMax[0] - xMin[0]) * 0.125, false);

        // 创建画笔
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 绘制背景
        paint.setColor(layer.getBackgroundColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(canvas.getClipBounds(), paint);

        // 绘制图画
        StakeoutPainter.shouldDraw = true;
        // Both canvas sizes are ints, so this is integer division: min(4200, 2970) / 480 gives 6,
        // so fZoomRate is 6.0.
        float fZoomRate = Math.min(canvas.getWidth(), canvas.getHeight()) / 480;
        // The store is drawn first and the point manager second, so points appear on top. The
        // static StakeoutPainter.shouldDraw flag is set to true only around these draw calls.
        PointDataStore.getInstance().draw(canvas, layer, fZoomRate);
        PointDataManager.getInstance().draw(canvas, layer, fZoomRate);

        float fTextScale = fZoomRate;
        // A configured point text height above 0.0001 sets the text scale to the screen length of
        // one tenth of that height. Otherwise the zoom rate is used, which gives a title of 6 × 16
        // = 96 px with its baseline at 115.2 px.
        if (SystemConfig.getInstance().getPointTextHeight() > 0.0001) {
            fTextScale = layer.toScreenLength(SystemConfig.getInstance().getPointTextHeight() * 0.1f);
        }
        StakeoutPainter.shouldDraw = false;

        // 绘制项目名称
        paint.setColor(layer.getForegroundColor());
        paint.setTextSize(fTextScale * 16.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(ProjectManager2.getInstance().getProjectName(), width / 2, paint.getTextSize() * 1.20f, paint);

        if (bitmap == null)
            return false;
        String out = strOutputFile;
        if (FileUtils.isRestrictedPath(out)) {
            out = ProjectManager2.getInstance().getTempPath() + "/" + new File(out).getName();
            File f = new File(out);
            if (f.exists())
                f.delete();
        }

        try {
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(out));
            // The image is always JPEG at quality 100, whatever extension the output name has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            bSuccess = false;
        }

        // The bitmap's pixel memory is released before the move, whether or not the write
        // succeeded.
        if (!bitmap.isRecycled())
            bitmap.recycle();

        // The file is moved or announced only after a successful write.
        if (bSuccess) {
            if (!out.equals(strOutputFile)) {
                FileUtils.moveFile(out, strOutputFile);
            } else
                AppUtils.notifyFileChanged(strOutputFile);
        }

		return bSuccess;
	}

	/**
	 * Writes the records as a point shapefile set (.shp, .shx, .dbf, .prj), then writes every
	 * valid polyline from every layer to a second set whose name ends in "(Line)". Points take
	 * progress from 0 to 90 and lines take 90 to 100. With outWithNE the geometry is projected
	 * east, north and height; otherwise it is longitude, latitude and height.
	 */
	public boolean exportShapefile(ArrayList<Long> listData, String fileName, String encode, boolean outWithNE) {
        int count = listData.size();
        // An empty list writes nothing and returns false.
        if (count <= 0)
            return false;
        // The last four characters are taken as the extension, so "/data/pts.shp" gives the base
        // "/data/pts". Document destinations use a fixed temp base named cacheShpFile instead.
        String shpFile = fileName.substring(0, fileName.length() - 4);
        if (FileUtils.isRestrictedPath(shpFile))
            shpFile = ProjectManager2.getInstance().getTempPath() + "/cacheShpFile";
        ArrayList<String> list = new ArrayList<String>();
        list.add(shpFile + ".shp");
        list.add(shpFile + ".shx");
        list.add(shpFile + ".dbf");
        list.add(shpFile + ".prj");

        // Any old files in the set are deleted so that nothing stale is mixed with the new output.
        for (int i = 0; i < list.size(); i++) {
            File f = new File(list.get(i));
            if (f.exists())
                f.delete();
        }

        int nType = 11;
        ShapeFileWriter writer = new ShapeFileWriter(nType);

        // DBF fields are added in order: name, code, then three double fields, which are northing,
        // easting and elevation or latitude, longitude and altitude. That order fixes the column
        // indexes 0 to 4 used by the attribute writes below.
        CDbfWriter attributeWriter = new CDbfWriter();
        attributeWriter.create(shpFile + ".dbf");

        byte[] bName = null;
        String name = AppUtils.getString(R.string.string_point_name);
        try {
            bName = name.getBytes(encode);
        } catch (UnsupportedEncodingException e) {
        }
        attributeWriter.addField(bName, bName.length, 0, 50, 8);

        name = AppUtils.getString(R.string.string_point_code);
        try {
            bName = name.getBytes(encode);
        } catch (UnsupportedEncodingException e) {
        }
        attributeWriter.addField(bName, bName.length, 0, 50, 8);

        if (outWithNE) {
            name = AppUtils.getString(R.string.string_northing);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            attributeWriter.addField(bName, bName.length, 2 /* n_double*/, 10, 8);
            name = AppUtils.getString(R.string.string_easting);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            attributeWriter.addField(bName, bName.length, 2 /* n_double*/, 10, 8);
            name = AppUtils.getString(R.string.string_elevation);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            attributeWriter.addField(bName, bName.length, 2 /* n_double*/, 10, 8);
        } else {
            name = AppUtils.getString(R.string.string_latitude);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            attributeWriter.addField(bName, bName.length, 2 /* n_double*/, 10, 8);
            name = AppUtils.getString(R.string.string_longitude);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            attributeWriter.addField(bName, bName.length, 2 /* n_double*/, 10, 8);
            name = AppUtils.getString(R.string.string_altitude);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            attributeWriter.addField(bName, bName.length, 2 /* n_double*/, 10, 8);
        }

        int nIndex = 0;
        StringUtils.format("Latitude,Longitude,Altitude,x,y,h,UTCDate,UTCTime\r\n");
        int percent = 0;
        for (int i = 0; i < listData.size() && !cancelled; i++) {
            // Progress is scaled to 90; with 45 records the first record reports 2 and the last
            // reports 90.
            if (percent != (1 + i) * 90 / listData.size()) {
                percent = (1 + i) * 90 / listData.size();
                ProgressReporter.setProgress(percent);
            }
            PointRecord data = getProjectData().getPointRecord(listData.get(i));

            // Every record adds exactly one shape and one DBF row, so this running index keeps
            // attribute rows aligned with the shapes.
            int nIndexShape = nIndex++;
            Shape shape = new Shape(writer.getShapeType());
            // The geometry puts east or longitude in x, but the attribute columns list north or
            // latitude first.
            if (outWithNE) {
                tagNEhCoord ne = data.getNEhCoord();
                ShapePoint point = new ShapePoint(ne.getEast(), ne.getNorth(), ne.getHeight());
                shape.addPoint(point);
            } else {
                tagBLHCoord pt = data.getBLHCoord();
                ShapePoint point = new ShapePoint(pt.getLongitude(), pt.getLatitude(), pt.getHeight());
                shape.addPoint(point);
            }

            writer.addShape(shape);

            // An unsupported encoding skips the rest of that row's attributes, but its shape has
            // already been added.
            try {
                bName = data.name.getBytes(encode);
                attributeWriter.writeString(nIndexShape, 0, bName, bName.length);
                bName = data.code.getBytes(encode);
                attributeWriter.writeString(nIndexShape, 1, bName, bName.length);

                if (outWithNE) {
                    tagNEhCoord point = data.getNEhCoord();
                    attributeWriter.writeDouble(nIndexShape, 2, point.getNorth());
                    attributeWriter.writeDouble(nIndexShape, 3, point.getEast());
                    attributeWriter.writeDouble(nIndexShape, 4, point.getHeight());
                } else {
                    tagBLHCoord blh = data.getBLHCoord();
                    attributeWriter.writeDouble(nIndexShape, 2, blh.getLatitude());
                    attributeWriter.writeDouble(nIndexShape, 3, blh.getLongitude());
                    attributeWriter.writeDouble(nIndexShape, 4, blh.getHeight());
                }

            } catch (UnsupportedEncodingException e) {
            }
        }

        // The DBF is closed before the writer is given the base path, which it uses to produce the
        // .shp and .shx files. An IOException from that write is ignored.
        attributeWriter.close();

        try {
            writer.write(shpFile);
        } catch (IOException e) {
        }
        // Cancelling after the point loop deletes all four point files, and the line export is
        // never reached.
        if (cancelled) {
            for (int i = 0; i < list.size(); i++) {
                File f = new File(list.get(i));
                if (f.exists())
                    f.delete();
            }
            return false;
        }

        // 生成坐标系统
        if (outWithNE) {
            PrjWriter.writeProjectedPrj(shpFile + ".prj");
        } else {
            PrjWriter.writeGeographicPrj(shpFile + ".prj");
        }

        for (int i = 0; i < list.size(); i++) {
            String outFile = list.get(i);
            // Files written to the temp base are moved to the real base; every file is then
            // announced at its final path.
            if (!shpFile.equals(fileName.substring(0, fileName.length() - 4))) {
                outFile = list.get(i).replace(shpFile, fileName.substring(0, fileName.length() - 4));
                FileUtils.moveFile(list.get(i), outFile);
            }
            AppUtils.notifyFileChanged(outFile);
        }

        // 收集图层中的多段线
        ArrayList<PolylineEntity> listLayerNavi = new ArrayList<PolylineEntity>();
        // Collects polylines from every layer. A cancel breaks only the inner loop, so each
        // remaining layer's scan stops at its first entity.
        for (int i = 0; i < PointDataStore.getInstance().getLayerCount(); i++) {
            LayerData layer = PointDataStore.getInstance().getLayer(i);
            for (int j = 0; j < layer.getEntityCount(); j++) {
                if (cancelled)
                    break;

                CadEntity navi = layer.getEntity(j);
                if (navi instanceof PolylineEntity)
                    listLayerNavi.add((PolylineEntity) navi);
            }
        }

        if (listLayerNavi.size() > 0 && !cancelled) {
            // The line set is named after the same base plus "(Line)", as in
            // "/data/pts(Line).shp". Document destinations reuse the cacheShpFile temp base, whose
            // point files have already been moved away by then.
            shpFile = fileName.substring(0, fileName.length() - 4) + "(Line)";
            if (FileUtils.isRestrictedPath(fileName.substring(0, fileName.length() - 4)))
                shpFile = ProjectManager2.getInstance().getTempPath() + "/cacheShpFile";
            list.clear();
            list.add(shpFile + ".shp");
            list.add(shpFile + ".shx");
            list.add(shpFile + ".dbf");
            list.add(shpFile + ".prj");
            for (int i = 0; i < list.size(); i++) {
                File f = new File(list.get(i));
                if (f.exists())
                    f.delete();
            }

            int nLineType = 13;
            ShapeFileWriter lineShapeWriter = new ShapeFileWriter(nLineType);

            CDbfWriter lineAttributeWriter = new CDbfWriter();
            lineAttributeWriter.create(shpFile + ".dbf");

            // The line DBF has four string fields: name, code, length and 3D length. The lengths
            // are stored as text formatted by StringUtils.formatNumber.
            name = AppUtils.getString(R.string.string_name);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            lineAttributeWriter.addField(bName, bName.length, 0, 50, 8);

            name = AppUtils.getString(R.string.string_code);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            lineAttributeWriter.addField(bName, bName.length, 0, 50, 8);

            name = AppUtils.getString(R.string.string_length);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            lineAttributeWriter.addField(bName, bName.length, 0, 50, 8);

            name = AppUtils.getString(R.string.string_length_3d);
            try {
                bName = name.getBytes(encode);
            } catch (UnsupportedEncodingException e) {
            }
            lineAttributeWriter.addField(bName, bName.length, 0, 50, 8);

            int nIndexLine = 0;
            int nLinePercent = 0;
            for (int i = 0; i < listLayerNavi.size() && !cancelled; i++) {
                // Line progress runs from 90 to 100; with 5 polylines it reports 92, 94, 96, 98
                // and 100.
                if (nLinePercent != (1 + i) * 10 / listLayerNavi.size() + 90) {
                    nLinePercent = (1 + i) * 10 / listLayerNavi.size() + 90;
                    ProgressReporter.setProgress(nLinePercent);
                }
                PolylineEntity data = listLayerNavi.get(i);
                // Invalid polylines are skipped, and nIndexLine advances only for shapes actually
                // added, so DBF rows stay aligned with line shapes.
                if (data.isValid()) {
                    Shape shape = new Shape(lineShapeWriter.getShapeType());
                    for (int j = 0; j < data.getPointCount(); j++) {
                        // Polyline vertices hold north, east and height. For BLH output each
                        // vertex is converted through CoordSystemManager before it is written as
                        // longitude, latitude and height.
                        GeoPoint2 point = (GeoPoint2) data.getPoint(j);

                        if (outWithNE) {
                            ShapePoint geoPoint = new ShapePoint(point.east, point.north, point.height);
                            shape.addPoint(geoPoint);
                        } else {
                            tagBLHCoord blh = CoordSystemManager.getInstance().nehToBlh(point.north, point.east, point.height);
                            ShapePoint geoPoint = new ShapePoint(blh.getLongitude(), blh.getLatitude(), blh.getHeight());
                            shape.addPoint(geoPoint);
                        }
                    }
                    lineShapeWriter.addShape(shape);

                    try {
                        bName = data.getName().getBytes(encode);
                        lineAttributeWriter.writeString(nIndexLine, 0, bName, bName.length);
                        bName = data.getCode().getBytes(encode);
                        lineAttributeWriter.writeString(nIndexLine, 1, bName, bName.length);
                        bName = StringUtils.formatDouble(data.getLength()).getBytes(encode);
                        lineAttributeWriter.writeString(nIndexLine, 2, bName, bName.length);
                        bName = StringUtils.formatDouble(data.getLength3D()).getBytes(encode);
                        lineAttributeWriter.writeString(nIndexLine, 3, bName, bName.length);
                    } catch (UnsupportedEncodingException e) {
                    }

                    nIndexLine++;
                }
            }

            lineAttributeWriter.close();

            try {
                lineShapeWriter.write(shpFile);
            } catch (IOException e) {
            }
            // Cancelling here removes only the line files; the point files have already been
            // delivered and are kept.
            if (cancelled) {
                for (int i = 0; i < list.size(); i++) {
                    File f = new File(list.get(i));
                    if (f.exists())
                        f.delete();
                }
                return false;
            }

            // 生成坐标系统
            if (outWithNE) {
                PrjWriter.writeProjectedPrj(shpFile + ".prj");
            } else {
                PrjWriter.writeGeographicPrj(shpFile + ".prj");
            }

            for (int i = 0; i < list.size(); i++) {
                String outFile = list.get(i);
                // The comparison uses the "(Line)" base, so only temp-written line files are
                // moved.
                if (!shpFile.equals(fileName.substring(0, fileName.length() - 4) + "(Line)")) {
                    outFile = list.get(i).replace(shpFile, fileName.substring(0, fileName.length() - 4) + "(Line)");
                    FileUtils.moveFile(list.get(i), outFile);
                }
                AppUtils.notifyFileChanged(outFile);
            }
        }

        // The result is true unless a cancel occurred.
        return !cancelled;
    }

    @Override
    public boolean isEnabled(int index) {
        // The index argument is ignored; the result is always getInstance().hasNoRecords().
        return getInstance().hasNoRecords();
    }

	// ---- ReportExporter.10.java
/*
 * Exports a list of project points into a fresh SQLite file with four tables: Antenna, Point,
 * GPSCoordinate and Stakeout. For each point id it loads the record and writes one Point row. GNSS
 * survey points also get a GPSCoordinate row and, once per instrument, an Antenna row. Any record
 * that carries stakeout data also gets a Stakeout row. The rows of one point are tied together by
 * a GPSID text key built from the record timestamp. Running distance totals and the previous
 * coordinate carry across iterations, so the order of the id list changes the stored distances,
 * and a cancelled flag checked on every iteration stops the export and deletes the output.
 */


/**
 * Reads records through getProjectData() from ExportFormat and writes them into a database it
 * creates itself.
 */
    /**
     * Checked before every point; once true the loop stops, the written file is deleted and the
     * export returns false. Nothing in this class sets it back to false.
     */

    /**
     * 将指定的点导出为 SQLite 数据库文件
     *
     * @param pointNumberArray 要导出的点的 ID
     * @param fileName         目标文件
     * @return 点列表为空或导出被取消时返回 false
     */
    public boolean exportToDatabase(ArrayList<Long> pointNumberArray, String fileName) {
        // An empty list returns before any database is opened, so no output file is created.
        if (pointNumberArray.size() <= 0) {
            return false;
        }

        String databaseName = fileName;

        // For external-storage targets the database is built in the project temp folder under the
        // same file name and copied over at the end. Any older temp file of that name, or else any
        // older target file, is deleted first, so the CREATE TABLE statements below run on an
        // empty database.
        if (FileUtils.isRestrictedPath(fileName)) {
            databaseName = ProjectManager2.getInstance().getTempPath() + "/" + new File(fileName).getName();
            File database = new File(databaseName);
            if (database.exists()) {
                database.delete();
            }
        } else {
            new File(databaseName).delete();
        }

        // 打开或创建数据库
        SQLiteDatabase mDatabase = SQLiteDatabase.openOrCreateDatabase(databaseName, null);

        // Column names here must match the ContentValues keys and the bracketed column lists used
        // by the inserts further down.
        String createTable1 = "CREATE TABLE Antenna (ID CHAR NOT NULL,Type CHAR,H DOUBLE,R DOUBLE,HL1 DOUBLE,HL2 DOUBLE);";
        mDatabase.execSQL(createTable1);

        String createTable2 = "CREATE TABLE Point (ID INTEGER PRIMARY KEY,NAME CHAR,CODE CHAR,Latitude DOUBLE,Longitude DOUBLE,Altitude DOUBLE,North DOUBLE,East DOUBLE,Height DOUBLE,CoordinateType INT,PointType INT,DeleteSign INT,GPSID CHAR,EntityID INT64,NetConvertType INT,HostIMEI CHAR,TotalxyhDis DOUBLE DEFAULT 0,LastxyhDis DOUBLE DEFAULT 0,TotalspaceDis DOUBLE DEFAULT 0,LastspaceDis DOUBLE DEFAULT 0,ElevMask INT,StartTime CHAR,EndTime CHAR,EpochCount INT DEFAULT 1);";
        mDatabase.execSQL(createTable2);

        // One row per GNSS survey point, keyed by the same GPSID text as Point; the insert below
        // fills the columns by position, not by name.
        String createTable3 = "CREATE TABLE GPSCoordinate (ID CHAR NOTStringL,Sub_Index INT,Sub_Total INT,RecordMode INT,WGS84Latitude DOUBLE,WGS84Longitude DOUBLE,WGS84Altitude DOUBLE,Undulation DOUBLE,BaseChangeCorrect_Latitude DOUBLE,BaseChangeCorrect_Longitude DOUBLE,BaseChangeCorrect_Altitude DOUBLE,Satellite_Locked INT,Satellite_Tracked INT,HRMS DOUBLE,VRMS DOUBLE,PDOP DOUBLE,HDOP DOUBLE,VDOP DOUBLE,Pos_State CHAR,Pos_Type INT,Pos_Delay INT,LocalDate DATETIME,LocalTime DATETIME,UTCDate DATETIME,UTCTime DATETIME,Velocity DOUBLE,Direction DOUBLE,DistancetoBase DOUBLE,InstrumentID CHAR,Antenna_MeasureMode INT,Antenna_MeasureHeight DOUBLE,Antenna_AntennaHeight DOUBLE,Base_ID CHAR,Base_Latitude DOUBLE,Base_Longitude DOUBLE,Base_Altitude DOUBLE,CompensationType INT,Pitch DOUBLE,Roll DOUBLE,Rot DOUBLE,GyroX DOUBLE,GyroY DOUBLE,GyroZ DOUBLE,MagneticX DOUBLE,MagneticY DOUBLE,MagneticZ DOUBLE,Magnetic2X DOUBLE,Magnetic2Y DOUBLE,Magnetic2Z DOUBLE,Yaw DOUBLE,Yaw2 DOUBLE,CorrectX DOUBLE,CorrectY DOUBLE,CorrectH DOUBLE,BaseChangeCorrect_CorrectX DOUBLE DEFAULT 0,BaseChangeCorrect_CorrectY DOUBLE DEFAULT 0,BaseChangeCorrect_CorrectH DOUBLE DEFAULT 0 ,HostIMEI CHAR,NRMS DOUBLE DEFAULT 0,ERMS DOUBLE DEFAULT 0,Base_SN CHAR,Base_Time CHAR,[LBPosType] INTEGER);";
        mDatabase.execSQL(createTable3);

        // ID is an INTEGER PRIMARY KEY and the insert passes null for it, so SQLite assigns the
        // key.
        String createTable4 = "CREATE TABLE Stakeout (ID INTEGER PRIMARY KEY,GPSID CHAR NOT NULL,WorkMode INTEGER NOT NULL,Target CHAR,Dx DOUBLE,Dy DOUBLE,Dh DOUBLE,Mileage DOUBLE,Distance DOUBLE,Sub_WorkMode INTEGER,Sub_Target CHAR,Sub_Dx DOUBLE,Sub_Dy DOUBLE,Sub_Dh DOUBLE,Sub_Mileage DOUBLE,Sub_Distance DOUBLE,Sub_HorizontalDis DOUBLE,SublineOffset INT,HostIMEI CHAR);";
        mDatabase.execSQL(createTable4);

        // Instrument ids already written to Antenna, so each instrument gets a single row per
        // export no matter how many points use it.
        ArrayList<String> antennaNameList = new ArrayList<>();

        // These values live across iterations: the last reported percentage, the two running
        // distance totals and the coordinate of the previous point that reached the Point insert.
        int nCurrentProgress = 0;
        double distance_sum = 0;
        double xyh_distance_sum = 0;
        tagNEhCoord coordLast = null;
        for (int i = 0; i < pointNumberArray.size() && !cancelled; ++i) {
            // Integer percentage of points started. With 3 points it reports 33, 66, 100; with 250
            // points the first point gives 100/250 = 0, equal to the start value, so nothing is
            // reported until the third point gives 1.
            int nNewProgress = (i + 1) * 100 / pointNumberArray.size();
            if (nCurrentProgress != nNewProgress) {
                ProgressReporter.setProgress(nNewProgress);
                nCurrentProgress = nNewProgress;
            }

            // A null result fails on the first field read inside the try below, so only that point
            // is skipped.
            PointRecord pointRecord = getProjectData().getPointRecord(pointNumberArray.get(i), true, false);

            try {
                int nPointType = 0;
                String strPointName = pointRecord.name;
                String strPointCode = pointRecord.code;
                tagBLHCoord blhCoord = pointRecord.getBLHCoord();
                tagNEhCoord coord = pointRecord.getNEhCoord();

                tagDateTime dateTime = pointRecord.getTime();
                // Builds the key shared by this point's Point, GPSCoordinate and Stakeout rows as
                // yyyyMMdd_HHmmssSSS, 18 characters with zero padding. Two records with the same
                // timestamp down to the millisecond get the same key.
                String strGPSID = StringUtils.format("%04d%02d%02d_%02d%02d%02d%03d", dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), dateTime.getHour(),
                        dateTime.getMinute(), dateTime.getSecond(), dateTime.getMillisecond());

                ContentValues values = new ContentValues();
                values.put("NAME", strPointName);
                values.put("CODE", strPointCode);
                values.put("Latitude", blhCoord.getLatitude());
                values.put("Longitude", blhCoord.getLongitude());
                values.put("Altitude", blhCoord.getHeight());
                values.put("North", coord.getNorth());
                values.put("East", coord.getEast());
                values.put("Height", coord.getHeight());

                values.put("CoordinateType", pointRecord.getCoordinateType().getValue());

                // Maps the record's point type to the exported numeric code. The base check comes
                // before isGnssSurvey, so base points get 7 rather than 1; any type not listed
                // keeps 0. Only code 1 receives a GPSCoordinate row later.
                if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_BASE) {
                    nPointType = 7;
                } else if (pointRecord.getPointType().isGnss()) {
                    nPointType = 1;
                } else if (pointRecord.getPointType().isTps()) {
                    nPointType = 8;
                } else if (pointRecord.getPointType() == PointType.POINT_TYPE_CALCULATE) {
                    nPointType = 4;
                } else if (pointRecord.getPointType() == PointType.POINT_TYPE_INPUT) {
                    nPointType = 3;
                } else if (pointRecord.getPointType() == PointType.POINT_TYPE_INPUT_CONTROL) {
                    nPointType = 2;
                } else if (pointRecord.getPointType() == PointType.POINT_TYPE_SCREEN) {
                    nPointType = 6;
                }

                GnssObservation gnssCoord = pointRecord.gnssData;
                values.put("PointType", nPointType);
                values.put("DeleteSign", 0);
                values.put("GPSID", strGPSID);
                values.put("EntityID", "");
                values.put("NetConvertType", 0);

                // Records without a GNSS observation get an empty HostIMEI here, and default
                // values for ElevMask (0), StartTime and EndTime (empty) and EpochCount (1).
                values.put("HostIMEI", gnssCoord == null ? "" : gnssCoord.getSerialNumber());
                // 更新 值距离和总距离
                double ds = 0.0;
                double dxyh = 0.0;
                // Leg distances are computed only for smoothed, PPK, continuous and averaged
                // survey points that have a predecessor. Every other point adds 0 but still stores
                // the current totals. The predecessor is the last point that reached the insert,
                // whatever its type: after input point A and smoothed point B, B's leg is measured
                // from A.
                if ((pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_SMOOTH || pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_PPK ||
                        pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_CONTINUUM || pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_AVERAGE)
                        && coordLast != null) {
                    // The call with true feeds the space columns and the call with false the xyh
                    // columns; both totals are running sums over all rows written so far in this
                    // export.
                    ds = NumberParser.calcDistance(coordLast, coord, true);
                    dxyh = NumberParser.calcDistance(coordLast, coord, false);
                }
                distance_sum += ds;
                xyh_distance_sum += dxyh;
                values.put("TotalxyhDis", xyh_distance_sum);
                values.put("LastxyhDis", dxyh);
                values.put("TotalspaceDis", distance_sum);
                values.put("LastspaceDis", ds);

                values.put("ElevMask", (gnssCoord == null) ? 0 : gnssCoord.getCutAngle());

                values.put("StartTime", (gnssCoord == null) ? "" : gnssCoord.getStartTime().toString());
                values.put("EndTime", (gnssCoord == null) ? "" : gnssCoord.getEndTime().toString());

                values.put("EpochCount", (gnssCoord == null) ? 1 : gnssCoord.getEpochCount());

                // ID is not supplied, so SQLite assigns it; the return value is not checked.
                mDatabase.insert("Point", null, values);

                // 保留最后一次处理位置
                coordLast = coord;

                // Stays empty for points without a GPSCoordinate row, so their Stakeout row
                // carries an empty HostIMEI.
                String strStakeoutHostIMEI = "";

                // GNSS 观测信息
                if (gnssCoord != null && nPointType == 1) {
                    strStakeoutHostIMEI = String.valueOf(gnssCoord.getSerialNumber()).replace("'", "''");
                    String strGNSSID = String.valueOf(gnssCoord.getSerialNumber()).replace("'", "''");
                    AdjustmentResult adjustResult = gnssCoord.getAdjustmentResult();

                    // This and the following fragments are comma-separated value lists joined in
                    // the same order as the bracketed column list of the insert, so adding or
                    // moving a column means changing both places. Missing adjustment data is
                    // written as zeros.
                    String strCoordinateAdjust = StringUtils.format("%.16f,%.16f,%.6f,%.6f,%.16f,%.16f,%.6f",
                            gnssCoord.getLatitude(),
                            gnssCoord.getLongitude(),
                            gnssCoord.getAltitude(),
                            gnssCoord.getUndulation(),
                            (adjustResult == null) ? 0.0 : adjustResult.baseChangeCorrection.getLatitude(),
                            (adjustResult == null) ? 0.0 : adjustResult.baseChangeCorrection.getLongitude(),
                            (adjustResult == null) ? 0.0 : adjustResult.baseChangeCorrection.getHeight());

                    // Satellite counts, precision figures, the quoted position state, the solution
                    // type code and the differential age cut to an int. Local and UTC times are
                    // each written as a quoted date followed by a quoted time with milliseconds.
                    String strCoordinateGNSS = StringUtils.format("%d,%d,%.4f,%.4f,%.4f,%.4f,%.4f,'%s',%d,%d,'%02d-%02d-%02d','%02d:%02d:%02d.%03d','%d-%02d-%02d','%02d:%02d:%02d.%03d'",
                            gnssCoord.getSolutionSatCount(),
                            gnssCoord.getTrackSatCount(),
                            gnssCoord.getHrms(),
                            gnssCoord.getVrms(),
                            gnssCoord.getPdop(),
                            gnssCoord.getHdop(),
                            gnssCoord.getVdop(),
                            String.valueOf(gnssCoord.getPositionState()).replace("'", "''"),
                            gnssCoord.getSolutionType().getValue(),
                            (int) gnssCoord.getAgeOfDiff(),
                            gnssCoord.getLocalDateTime().getYear(),
                            gnssCoord.getLocalDateTime().getMonth(),
                            gnssCoord.getLocalDateTime().getDay(),
                            gnssCoord.getLocalDateTime().getHour(),
                            gnssCoord.getLocalDateTime().getMinute(),
                            gnssCoord.getLocalDateTime().getSecond(),
                            gnssCoord.getLocalDateTime().getMillisecond(),
                            gnssCoord.getDateTime().getYear(),
                            gnssCoord.getDateTime().getMonth(),
                            gnssCoord.getDateTime().getDay(),
                            gnssCoord.getDateTime().getHour(),
                            gnssCoord.getDateTime().getMinute(),
                            gnssCoord.getDateTime().getSecond(),
                            gnssCoord.getDateTime().getMillisecond());

                    // Velocity, azimuth and distance to base, all with four decimals.
                    String strCoordinateCompensation = StringUtils.format("%.4f,%.4f,%.4f",
                            gnssCoord.getVelocity(),
                            gnssCoord.getAzimuth(),
                            gnssCoord.getRefStationDist());

                    // Quoted instrument id, the antenna measure mode code, the measured height and
                    // the phase height.
                    String strInstrument = StringUtils.format("'%s',%d,%.4f,%.4f",
                            strGNSSID,
                            gnssCoord.getMeasureType().getValue(),
                            gnssCoord.getAntennaHeight(),
                            gnssCoord.getPhaseHeight());

                    AntennaInfo antennaData = gnssCoord.getAntennaModel();

                    // 仪器配置
                    if (antennaNameList.indexOf(gnssCoord.getSerialNumber()) < 0 && !gnssCoord.getSerialNumber().isEmpty()) {
                        antennaNameList.add(gnssCoord.getSerialNumber());
                        String strParamters = "insert into Antenna(ID,Type,H,R,HL1,HL2) values(?,?,?,?,?,?);";
                        mDatabase.execSQL(strParamters, new Object[]{gnssCoord.getSerialNumber(), antennaData.name,
                                antennaData.height, antennaData.radius, antennaData.height + antennaData.l1PhaseOffset, antennaData.height + antennaData.l2PhaseOffset});
                    }

                    tagGnssRefStationItem refStationData = gnssCoord.getRefStationItem();
                    // The base id text is turned into an integer for the numeric placeholder;
                    // without reference station data all four values are written as 0.
                    String strRefStation =
                            StringUtils.format("%d,%.16f,%.16f,%.16f",
                                    (refStationData == null) ? 0 : NumberParser.parseInt(refStationData.getBaseId()),
                                    (refStationData == null) ? 0.0 : refStationData.getLatitude(),
                                    (refStationData == null) ? 0.0 : refStationData.getLongitude(),
                                    (refStationData == null) ? 0.0 : refStationData.getAltitude());

                    // Compensation type 0, the sensor pitch, roll and azimuth to 16 decimals, then
                    // a run of fixed zero values in the same 16-decimal form.
                    String strRTK = StringUtils.format("%d,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                            0,
                            StringUtils.formatDouble(gnssCoord.getSensorPitch(), 16),
                            StringUtils.formatDouble(gnssCoord.getSensorRoll(), 16),
                            StringUtils.formatDouble(gnssCoord.getSensorAzimuth(), 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16),
                            StringUtils.formatDouble(0.0, 16));

                    // Local correction north, east and height; all three are 0 when there is no
                    // adjustment result or it has no correction.
                    tagNEhCoord coordCorrection = (adjustResult == null) ? null : adjustResult.getCorrection();
                    String strLocalParameter = StringUtils.format("%.4f,%.4f,%.4f",
                            (coordCorrection == null) ? 0.0 : coordCorrection.getNorth(),
                            (coordCorrection == null) ? 0.0 : coordCorrection.getEast(),
                            (coordCorrection == null) ? 0.0 : coordCorrection.getHeight());

                    // Record mode code for the GPSCoordinate row. Point types not listed keep 0,
                    // the same value as smoothed points.
                    int nRecordMode = 0;
                    if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_SMOOTH) {
                        nRecordMode = 0;
                    } else if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_CONTROL) {
                        nRecordMode = 1;
                    } else if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_CONTINUUM) {
                        nRecordMode = 3;
                    } else if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_PPK) {
                        nRecordMode = 6;
                    } else if (pointRecord.getPointType() == PointType.POINT_TYPE_SURVEY_BASE) {
                        nRecordMode = -1;
                    }

                    String strBaseSN = String.valueOf(gnssCoord.getBaseSn()).replace("'", "''");

                    // 写入数据库
                    String strSql = StringUtils.format("insert into %s(%s) values(%s);", "GPSCoordinate",
                            "[ID],[Sub_Index],[Sub_Total],[RecordMode],[WGS84Latitude],[WGS84Longitude],[WGS84Altitude],[Undulation],[BaseChangeCorrect_Latitude],[BaseChangeCorrect_Longitude]," +
                                    "[BaseChangeCorrect_Altitude],[Satellite_Locked],[Satellite_Tracked],[HRMS],[VRMS],[PDOP],[HDOP],[VDOP],[Pos_State],[Pos_Type],[Pos_Delay],[LocalDate]," +
                                    "[LocalTime],[UTCDate],[UTCTime],[Velocity],[Direction],[DistancetoBase],[InstrumentID],[Antenna_MeasureMode],[Antenna_MeasureHeight],[Antenna_AntennaHeight]," +
                                    "[Base_ID],[Base_Latitude],[Base_Longitude],[Base_Altitude],[CompensationType],[Pitch],[Roll],[Rot],[GyroX],[GyroY],[GyroZ],[MagneticX],[MagneticY],[MagneticZ]," +
                                    "[Magnetic2X],[Magnetic2Y],[Magnetic2Z],[Yaw],[Yaw2],[CorrectX],[CorrectY],[CorrectH],[BaseChangeCorrect_CorrectX],[BaseChangeCorrect_CorrectY],[BaseChangeCorrect_CorrectH]," +
                                    "[HostIMEI],[NRMS],[ERMS],[Base_SN],[Base_Time],[LBPosType]",
                            StringUtils.format("%s,%d,%d,%d,%s,%s,%s,%s,%s,%s,%s,'%s',%.4f,%.4f,'%s','%s',%d",
                                    "'" + strGPSID + "'",
                                    1,
                                    1,
                                    nRecordMode,
                                    strCoordinateAdjust,
                                    strCoordinateGNSS,
                                    strCoordinateCompensation,
                                    strInstrument,
                                    strRefStation,
                                    strRTK,
                                    strLocalParameter,
                                    strGNSSID,
                                    gnssCoord.getNrms(),
                                    gnssCoord.getErms(),
                                    strBaseSN,
                                    "",
                                    0
                            ));

                    // Any SQL error here goes to the catch below, after this point's Point row has
                    // already been inserted.
                    mDatabase.execSQL(strSql);
                }

                // Stakeout
                if (pointRecord.stakeout != null) {
                    StakeoutPoint stakeoutPoint = pointRecord.stakeout;

                    int nPointTypeStakeout = 0;
                    int nWorkMode = 0;
                    // The first code goes into the WorkMode column and nWorkMode into
                    // Sub_WorkMode. The road subtypes all share 15 and differ only in nWorkMode;
                    // types not listed leave both codes at 0.
                    switch (stakeoutPoint.type) {
                        case TYPE_POINT:
                        case TYPE_CATCH_POINT:
                            nPointTypeStakeout = 12;
                            break;

                        case TYPE_ROAD_SKEW_BRIDGE:
                            nPointTypeStakeout = 15;
                            nWorkMode = 5;
                            break;

                        case TYPE_ROAD_TRANSECT:
                        case TYPE_ROAD_TRANSECT_MID:
                            nPointTypeStakeout = 15;
                            nWorkMode = 3;
                            break;

                        case TYPE_ROAD_ASSIST:
                            nPointTypeStakeout = 15;
                            nWorkMode = 8;
                            break;

                        case TYPE_ROAD_CROSS_SECTION:
                            nPointTypeStakeout = 15;
                            nWorkMode = 7;
                            break;

                        case TYPE_ROAD_SKEW_OBJECT:
                            nPointTypeStakeout = 15;
                            nWorkMode = 9;
                            break;

                        case TYPE_LINE:
                        case TYPE_LINE_POINT:
                            nPointTypeStakeout = 13;
                            break;

                        case TYPE_CURVE:
                        case TYPE_CURVE_POINT:
                            nPointTypeStakeout = 14;
                            break;

                        case TYPE_ROAD:
                        case TYPE_ROAD_POINT:
                            nPointTypeStakeout = 15;
                            break;

                        case TYPE_ELECTRIC_LINE:
                            nPointTypeStakeout = 16;
                            break;

                        case TYPE_ELECTRIC_TOWER:
                            nPointTypeStakeout = 17;
                            break;

                        case TYPE_ELECTRIC_ANGLE_BISECTOR:
                            nPointTypeStakeout = 19;
                            break;

                        case TYPE_TRIANGLE:
                            nPointTypeStakeout = 27;
                            break;

                        default:
                            break;
                    }

                    // Doubling the quotes keeps a target name containing ' inside its string
                    // literal.
                    String strTarget = String.valueOf(stakeoutPoint.target).replace("'", "''");
                    // When nWorkMode is 0 the sub-target is empty and the sub-values are 0, so
                    // only the road subtypes that set a work mode carry sub data.
                    String strStakeout = StringUtils.format("'%s',%d,'%s',%.4f,%.4f,%.4f,%.4f,%.4f,%d,'%s',%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%d,'%s'",
                            strGPSID,
                            nPointTypeStakeout,
                            strTarget,
                            stakeoutPoint.dx,
                            stakeoutPoint.dy,
                            stakeoutPoint.dh,
                            stakeoutPoint.mileage,
                            stakeoutPoint.distance,
                            nWorkMode,
                            (nWorkMode == 0) ? "" : strTarget,
                            (nWorkMode == 0) ? 0.0 : stakeoutPoint.subDx,
                            (nWorkMode == 0) ? 0.0 : stakeoutPoint.subDy,
                            (nWorkMode == 0) ? 0.0 : stakeoutPoint.subDh,
                            (nWorkMode == 0) ? 0.0 : stakeoutPoint.subMileage,
                            (nWorkMode == 0) ? 0.0 : stakeoutPoint.subDistance,
                            (nWorkMode == 0) ? 0.0 : stakeoutPoint.subHorizontalDistance,
                            (nWorkMode == 0) ? 0 : (int) stakeoutPoint.lineOffset,
                            strStakeoutHostIMEI
                    );

                    // ID is given as null so SQLite assigns the key, followed by the assembled
                    // literals in column order.
                    mDatabase.execSQL(StringUtils.format("insert into Stakeout(%s) values(null,%s);",
                            "[ID],[GPSID],[WorkMode],[Target],[Dx],[Dy],[Dh],[Mileage],[Distance],[Sub_WorkMode],[Sub_Target],[Sub_Dx],[Sub_Dy],[Sub_Dh],[Sub_Mileage],[Sub_Distance],[Sub_HorizontalDis],[SublineOffset],[HostIMEI]",
                            strStakeout
                    ));
                }
            } catch (Exception e) {
                // A failure skips the rest of this point only. Rows already inserted for it stay,
                // and the loop goes on to the next id. No explicit transaction is opened, so each
                // insert stands on its own.
                Log.d("debugd", "exportSurpadFile: " + e.toString());
            }

        }

        // Closed before the file is deleted or copied, so the copy sees everything written.
        mDatabase.close();

        // On cancel the file actually written is removed: the temp copy for external targets,
        // otherwise the target file itself.
        if (cancelled) {
            // 删除无用文件
            try {
                File database = new File(databaseName);
                database.delete();
            } catch (Exception e) {

            }
        } else {
            // The names differ only when the temp folder was used, so the finished database is
            // copied to the requested location.
            if (!databaseName.equals(fileName)) {
                FileUtils.copyFile(databaseName, fileName);
            }

            // Scans the final path, never the temp copy.
            AppUtils.notifyFileChanged(fileName);
        }

        // False only after a cancel. Points skipped by the catch above do not change the result.
        return !cancelled;
    }

	// ---- ReportExporter.11.java
/*
 * Answers, for each export format index, whether the format is exportable, allows raw export,
 * needs geodetic conversion or counts as a data format, and supplies the default field lists for
 * total-station and GNSS point exports. A caller first stores point ids with setRecordIds.
 * getRecordItems then resolves each id through the shared PointDataManager2 instance and turns it
 * into a GeoCenter item. The id list is the only state those calls share, and clearRecords or
 * another setRecordIds call replaces it.
 */
    /**
     * Ids of the points to export, in the order getRecordItems returns them; this object owns the
     * list and fills it only through setRecordIds.
     */
    /**
     * Starts false and becomes true on the first tryMarkStarted call; nothing here resets it.
     */

	@Override
	public boolean isExportable(final int typeIndex) {
		// Only the listed formats are refused; any format not listed falls to the default and is
		// treated as exportable.
		switch (FormatType.fromIndex(typeIndex)) {
			case FormatType_CAD:
			case FormatType_DWG:
			case FormatType_KML:
			case FormatType_KMZ:
			case FormatType_GPX:
			case FormatType_CRD:
			case FormatType_SDR:
			case FormatType_CST:
			case FormatType_JXL:
			case FormatType_SHP_BLH:
			case FormatType_SHP_NEh:
			case FormatType_SURPAD_PD:
			case FormatType_PREVIEW_MAP:
				return false;
			default:
				return true;
		}
	}

	@Override
	public boolean supportsRawExport(final int typeIndex) {
		// Same pattern as isExportable: the eight listed formats return false and every other
		// format returns true.
		switch (FormatType.fromIndex(typeIndex)) {
			case FormatType_SDR:
			case FormatType_CST:
			case FormatType_CONTROL_REPORT_CSV:
			case FormatType_CONTROL_REPORT_XLS:
			case FormatType_GNSS_REPORT_XLS:
			case FormatType_Transect_REPORT_CSV:
			case FormatType_SURVEY_POINT_TPS_CSV:
			case FormatType_SURVEY_POINT_CSV:
				return false;
			default:
				return true;
		}
	}

	// The cases below are ordinals of FormatType.
	@Override
	public boolean needsGeoConversion(final int typeIndex) {
		// The ordinal, not the enum constant, drives both switches below, so reordering the
		// FormatType constants would change which formats take which branch.
		int ordinal = FormatType.fromIndex(typeIndex).ordinal();
		switch (ordinal) {
			// Ordinals 3, 1, 43, 20, 35 and 36 break out of the switch and reach the final return
			// false.
			case 3:
			case 1:
			case 43:
			case 20:
			case 35:
			case 36:
				break;
			case 95:
				{
					// Ordinal 95 depends on its export rule: it needs conversion only when the
					// configured fields include a plain, reference or original latitude or
					// longitude. For example, fields NAME and NORTH give false, and adding
					// LATITUDE gives true.
					ArrayList<FormatField> list = getExportFormat(typeIndex).getFieldList();
					return list.contains(FormatField.FORMAT_FIELD_LATITUDE)
							|| list.contains(FormatField.FORMAT_FIELD_LONGITUDE)
							|| list.contains(FormatField.FORMAT_FIELD_REF_LATITUDE)
							|| list.contains(FormatField.FORMAT_FIELD_REF_LONGITUDE)
							|| list.contains(FormatField.FORMAT_FIELD_ORG_LATITUDE)
							|| list.contains(FormatField.FORMAT_FIELD_ORG_LONGITUDE);
				}
			default:
				// Any ordinal not matched above is checked again here: the listed ones return
				// false and all others return true, so an unlisted ordinal such as 0 needs
				// conversion.
				switch (ordinal) {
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
						return false;
					default:
						return true;
				}
		}
		// Reached only from the break cases.
		return false;
	}

	public boolean hasNoRecords() {
		// True after construction, after clearRecords, or after setRecordIds with null or an empty
		// list.
		return pointIds.isEmpty();
	}

	public ArrayList<GeoCenter> getRecordItems() {
		ArrayList<GeoCenter> cadItemArray = new ArrayList<>();

		for (int i = 0; i < pointIds.size(); i++) {
			// Each id is resolved at call time through the shared singleton, so the result
			// reflects the point data as it is now, not as it was when the ids were set.
			PointRecord record = PointDataManager2.getInstance().getPointRecord(pointIds.get(i).longValue());
			
			GeoCenter cadItem = new GeoCenter();
			cadItem.name = record.name;
			cadItem.code = record.code;
			cadItem.north = record.getNEhCoord().getNorth();
			cadItem.east = record.getNEhCoord().getEast();
			cadItem.localTime = record.getTime();
			cadItem.type = record.getPointType();

			tagNEhCoord coord = record.getNEhCoord();
			// The grid coordinate gives north, east and height.
			cadItem.east = coord.getEast();
			cadItem.north = coord.getNorth();
			cadItem.height = coord.getHeight();
			// One item per id, in id order, so an empty id list gives an empty result.
			cadItemArray.add(cadItem);
		}

		return cadItemArray;
	}


	public void setRecordIds(final ArrayList<Long> recordIds) {
		// Clearing first makes the call replace the ids rather than append. The ids are copied
		// into this object's own list, so later changes to the caller's list do not affect it.
		pointIds.clear();

		// A null argument leaves the list empty instead of failing.
		if (recordIds != null) {
			pointIds.addAll(recordIds);
		}
	}

	public void clearRecords() {
		pointIds.clear();
	}

	/**
	 * Returns true only on the first call on this object; every later call returns false because
	 * the flag is never cleared here.
	 */
	public boolean tryMarkStarted() {
		if (!cancelled) {
			cancelled = true;
			return true;
		}

		return false;
	}

	@Override
	public void setReady(boolean ready) {
		this.ready = ready;
	}

	@Override
    public boolean isDataFormat(int i) {
        // The switch has no default: the listed formats return false and any other format falls
        // out of it to return true.
        switch (FormatType.fromIndex(i)) {
            case FormatType_CAD:
            case FormatType_DWG:
            case FormatType_KML:
            case FormatType_KMZ:
            case FormatType_GPX:
            case FormatType_JXL:
            case FormatType_SHP_BLH:
            case FormatType_SHP_NEh:
            case FormatType_SURPAD_PD:
            case FormatType_PREVIEW_MAP:

            case FormatType_CONTROL_REPORT_CSV:

            case FormatType_CONTROL_REPORT_XLS:

            case FormatType_GNSS_REPORT_PDF:
            case FormatType_GNSS_REPORT_XLS:
            case FormatType_BENTLEY_MICROSTATION:
            case FormatType_Transect_REPORT_CSV:

            case FormatType_REPORT_XLS_BRIEF:
            case FormatType_REPORT_XLS_COMPLETE:
            case FormatType_REPORT_XLS:
            case FormatType_DOL_HTML_BRIEF:
            case FormatType_DOL_HTML_COMPLETE:
            case FormatType_AGKK_BG_HTML:
            case FormatType_DOL_HTML:
            case FormatType_STAKE_REPORT_XLS:
                return false;
        }

        return true;
    }

	public ArrayList<FormatField> getTpsFields() {
		// A new list is built on each call, so a caller may edit it freely; the order of additions
		// below is the order callers receive.
		ArrayList<FormatField> fieldArray = new ArrayList<>();

		fieldArray.add(FormatField.FORMAT_FIELD_NAME);
		fieldArray.add(FormatField.FORMAT_FIELD_CODE);
		fieldArray.add(FormatField.FORMAT_FIELD_NORTH);
		fieldArray.add(FormatField.FORMAT_FIELD_EAST);
		fieldArray.add(FormatField.FORMAT_FIELD_ELEVATION);
		fieldArray.add(FormatField.FORMAT_FIELD_LOCAL_TIME);
		fieldArray.add(FormatField.FORMAT_FIELD_POINT_TYPE);
	
		// Total-station observation fields follow the common point fields.
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_S_DIST);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_H_DIST);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_V_DIFF);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_H_ANGLE);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_V_ANGLE);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_TARGET_TYPE);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_PRISM_CONSTANT);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_TARGET_HEIGHT);

		// Station coordinates and instrument height come last.
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_STATION_COORD_NORTH);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_STATION_COORD_EAST);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_STATION_COORD_HEIGHT);
		fieldArray.add(FormatField.FORMAT_FIELD_TPS_INSTRUMENT_HEIGHT);

		return fieldArray;
	}

	public ArrayList<FormatField> getGnssFields() {
		// Built fresh on each call like getTpsFields. It shares the name, code, north, east,
		// elevation and local time fields, but adds geodetic position, quality and sensor fields
		// instead of total-station observations.
		ArrayList<FormatField> fieldArray = new ArrayList<>();

		fieldArray.add(FormatField.FORMAT_FIELD_NAME);
		fieldArray.add(FormatField.FORMAT_FIELD_CODE);
		fieldArray.add(FormatField.FORMAT_FIELD_NORTH);
		fieldArray.add(FormatField.FORMAT_FIELD_EAST);
		fieldArray.add(FormatField.FORMAT_FIELD_ELEVATION);
		fieldArray.add(FormatField.FORMAT_FIELD_LATITUDE);
		fieldArray.add(FormatField.FORMAT_FIELD_LONGITUDE);
		fieldArray.add(FormatField.FORMAT_FIELD_ALTITUDE);
		fieldArray.add(FormatField.FORMAT_FIELD_LOCAL_TIME);


		{
			fieldArray.add(FormatField.FORMAT_FIELD_BASE_CORRECTION_NORTH);
			fieldArray.add(FormatField.FORMAT_FIELD_BASE_CORRECTION_EAST);
			fieldArray.add(FormatField.FORMAT_FIELD_BASE_CORRECTION_HEIGHT);
		}

		fieldArray.add(FormatField.FORMAT_FIELD_ORG_LATITUDE);
		fieldArray.add(FormatField.FORMAT_FIELD_ORG_LONGITUDE);
		fieldArray.add(FormatField.FORMAT_FIELD_ORG_ALTITUDE);
		{
			fieldArray.add(FormatField.FORMAT_FIELD_ANTENNA_MEASURE_TYPE);
			fieldArray.add(FormatField.FORMAT_FIELD_ANTENNA_MEASURE_HEIGHT);
			fieldArray.add(FormatField.FORMAT_FIELD_ANTENNA_HEIGHT);
		}

		fieldArray.add(FormatField.FORMAT_FIELD_START_TIME);
		fieldArray.add(FormatField.FORMAT_FIELD_END_TIME);

		fieldArray.add(FormatField.FORMAT_FIELD_DIFF_DELAY);


		fieldArray.add(FormatField.FORMAT_FIELD_SOLUTION_STATE);

		fieldArray.add(FormatField.FORMAT_FIELD_SOLUTION_NUM);
		fieldArray.add(FormatField.FORMAT_FIELD_TRACKED_SATE_NUM);
		fieldArray.add(FormatField.FORMAT_FIELD_RECORD_MODE);
		fieldArray.add(FormatField.FORMAT_FIELD_EPOCH_COUNT);


		// Precision values come first, then dilution-of-precision values, then reference station
		// data.
		fieldArray.add(FormatField.FORMAT_FIELD_NRMS);
		fieldArray.add(FormatField.FORMAT_FIELD_ERMS);
		fieldArray.add(FormatField.FORMAT_FIELD_HRMS);
		fieldArray.add(FormatField.FORMAT_FIELD_VRMS);

		fieldArray.add(FormatField.FORMAT_FIELD_PDOP);
		fieldArray.add(FormatField.FORMAT_FIELD_HDOP);
		fieldArray.add(FormatField.FORMAT_FIELD_VDOP);

		fieldArray.add(FormatField.FORMAT_FIELD_REF_ID);
		fieldArray.add(FormatField.FORMAT_FIELD_REF_LATITUDE);
		fieldArray.add(FormatField.FORMAT_FIELD_REF_LONGITUDE);
		fieldArray.add(FormatField.FORMAT_FIELD_REF_ALTITUDE);
		fieldArray.add(FormatField.FORMAT_FIELD_REF_DISTANCE);


		// Tilt-sensor and laser fields close the list.
		fieldArray.add(FormatField.FORMAT_FIELD_SENSOR_CORRECTION_TYPE);
		fieldArray.add(FormatField.FORMAT_FIELD_SENSOR_PITCH);
		fieldArray.add(FormatField.FORMAT_FIELD_SENSOR_ROLL);
		fieldArray.add(FormatField.FORMAT_FIELD_SENSOR_YAW);
		fieldArray.add(FormatField.FORMAT_FIELD_INCLINED_ANGLE);
		fieldArray.add(FormatField.FORMAT_FIELD_PROJECTED_ANGLE);

		fieldArray.add(FormatField.FORMAT_FIELD_LASER_OFFSET);
		fieldArray.add(FormatField.FORMAT_FIELD_LASER_HEIGHT_DIFF);

		return fieldArray;
	}

	// ---- ReportExporter.12.java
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


/**
 * Export format for survey point reports. All state for one export lives in exportPoints' locals,
 * except the cancelled flag, which is shared with whatever code stops a running export.
 */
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
        WritableCellFormat cellFormat = null;
        WritableWorkbook book = null;
        WritableSheet worksheet = null;

        // The spreadsheet is built at this path and copied to strFileName at the end if the two
        // differ. When the path is not restricted, both names are the same and no copy is made.
        String strTempFileName = strFileName;
        if (surveyFormat.fileType == FileType.TYPE_XLS)
        {
            try
            {
                // Exceptions from the cell format setup are printed and swallowed, so cellFormat
                // may stay null while the export goes on.
                WritableFont font = new WritableFont(WritableFont.ARIAL, 10);
                cellFormat = new WritableCellFormat(font);
                cellFormat.setAlignment(Alignment.LEFT);
            } catch (WriteException e)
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
                WorkbookSettings workbookSettings = new WorkbookSettings();

                workbookSettings.setEncoding(strEncoding);

                File f = new File(strTempFileName);
                if (!f.exists())
                    f.createNewFile();

                // The target file is created empty beforehand if missing, so the call that builds
                // book always gets an existing file.
                book = Workbook.createWorkbook(f);

                worksheet = book.createSheet("Point", 0);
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
        AngleFormat coordFormat =  getLatLonFormat();
        AngleFormat angleFormat =  getAngleFormat();

        UnitType lengthUnit = getUnitType();

        // Coordinate system columns: appended to the header line and to every record line
        String strFileBody2 = "";
        String strFileBody3 = "";
        boolean bExportTimeZone = false;

        // Holds the last percentage reported, so ProgressReporter is only called when the
        // whole-number percentage changes.
        int nProgress = 0;

        ProgressReporter.setProgress(nProgress);

        // Coordinate system columns are built only for the survey point CSV format, when the
        // config asks for them and the variant is TYPE_0. The same test turns on the GMT offset
        // suffix on times, even when no coordinate system is set.
        if (FormatType.FormatType_SURVEY_POINT_CSV.getCode() == surveyFormat.typeId && AppUtils.getAppProduct().isExportCoordSystemParam() && FormatVariant.TYPE_0 == surveyFormat.variant)
        {
            // When this is null, both strings stay empty, so neither the header nor any record
            // gets extra columns.
            tagCoordinateSystemParameter tagSurvey = CoordSystemManager.getInstance().getCoordinateSystemParameter();
            if (null != tagSurvey)
            {
                // The ITRF column value is written per record from its own GNSS data
                strFileBody2 = StringUtils.format(",%s", AppUtils.getString(R.string.title_itrf_param));
                StringUtils.format(",%s", CoordSystemNames.getItrfTypeName(tagSurvey.getItrfParameter().getItrfType()));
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
                strFileBody3 += StringUtils.format(",%s", CoordSystemNames.getProjectionTypeName(tagProject.getProjectionType()));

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
                strFileBody3 += StringUtils.format(",%s", CoordSystemNames.getDatumTypeName(datumTransformParam.getDatumType()));

                // A null datum adds only its name. Any other type adds at least the three shifts.
                if (datumTransformParam.getDatumType() != DatumTransformType.TYPE_DATUM_NULL)
                {
                    strFileBody2 += StringUtils.format(",%s,%s,%s", AppUtils.getString(R.string.string_seven_parameter_dx), AppUtils.getString(R.string.string_seven_parameter_dy), AppUtils.getString(R.string.string_seven_parameter_dz));
                    strFileBody3 += StringUtils.format(",%s,%s,%s",StringUtils.formatDouble(lengthUnit.convertFromMeters(datumTransformParam.getDx()), 6, true), StringUtils.formatDouble(lengthUnit.convertFromMeters(datumTransformParam.getDy()), 6, true), StringUtils.formatDouble(lengthUnit.convertFromMeters(datumTransformParam.getDz()), 6, true));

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
                            strFileBody3 += StringUtils.format(",%s,%s,%s", StringUtils.formatDouble(lengthUnit.convertFromMeters(datumTransformParam.getDx()), 6, true), StringUtils.formatDouble(lengthUnit.convertFromMeters(datumTransformParam.getDy()), 6, true), StringUtils.formatDouble(lengthUnit.convertFromMeters(datumTransformParam.getDz()), 6, true));
                        }
                    }
                }

                // The horizontal adjustment name is always written, followed by its four
                // parameters unless the type is null.
                tagHorizontalTransformParameter horizontalTransformParam = tagSurvey.getHorizontalTransformParameter();
                strFileBody2 += StringUtils.format(",%s", AppUtils.getString(R.string.title_coord_system_horizontal));
                strFileBody3 += StringUtils.format(",%s", CoordSystemNames.getHorizontalTypeName(horizontalTransformParam.getHorizontalType()));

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

                    // TGO also writes the origin north and east that the parameters are relative
                    // to.
                    if (horizontalTransformParam.getHorizontalType() == HorizontalTransformType.TYPE_HORIZONTAL_TGO)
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
                strFileBody3 += StringUtils.format(",%s", CoordSystemNames.getVerticalTypeName(verticalTransformParam.getVerticalType()));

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

        if (surveyFormat.hasHeader)
        {
            // The spreadsheet header gets one cell per selected field from the field's toString.
            // The coordinate system columns are never written to the spreadsheet.
            if (null != worksheet)
            {
                try
                {
                    for (i = 0; i < listExportTemp.size(); ++i)
                    {
                        worksheet.addCell(new Label(i, 0, listExportTemp.get(i).toString(), cellFormat));
                    }
                    // Set only after every header cell succeeded. If a header write throws, data
                    // rows start at 0 and overwrite the partial header.
                    nRecordIndex = 1;
                }
                catch (WriteException e)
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

        ProjectCodeLibrary codeLibrary = ProjectManager2.getInstance().getCodeLibrary();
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
            PointRecord tag = pointDataManager2.getPointRecord(listPointID.get(i), true, false);
            if (null != tag)
            {
                // Integer percentage of points processed. For example, point 3 of 8 gives
                // (3*100)/8 = 37, and the last point always gives 100.
                int percent = (i + 1) * 100 / listPointID.size();
                if (nProgress != percent)
                {
                    nProgress = percent;

                    ProgressReporter.setProgress(nProgress);
                }

                // For the survey point CSV format, only GNSS, averaged and GNSS-derived points are
                // written. For every other format, all point types pass this test.
                if (FormatType.FormatType_SURVEY_POINT_CSV.getCode() != surveyFormat.typeId || tag.getPointType().isGnss() || tag.getPointType() == PointType.POINT_TYPE_SURVEY_AVERAGE || tag.getPointType().isGnss())
                {
                    // The TPS CSV format also drops points that are not TPS points. Rejected
                    // points add no row and no sub-records, because sub-records are only collected
                    // inside this block.
                    if (FormatType.FormatType_SURVEY_POINT_TPS_CSV.getCode() != surveyFormat.typeId || tag.getPointType().isTps())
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
                        listValue.add(tag.note);

                        // Grid north, east and height are converted to the display unit, before
                        // the date and time.
                        tagNEhCoord ptGrid = tag.getNEhCoord();
                        listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(ptGrid.getNorth()), false));
                        listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(ptGrid.getEast()), false));
                        listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(ptGrid.getHeight()), false));

                        // ISO-style variants swap the space for "T". Only non-ISO output in
                        // coordinate-system mode gets a GMT suffix.
                        String strDateTime = tag.getTime().toString();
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
                            tagBLHCoord ptBlh = tag.getBLHCoord();
                            listValue.add(coordFormat.format(ptBlh.getLatitude(),  AngleFormat.TYPE_LATITUDE));
                            listValue.add(coordFormat.format(ptBlh.getLongitude(),  AngleFormat.TYPE_LONGITUDE));
                            listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(ptBlh.getHeight()), false));

                            // XYZ is computed from the point's BLH through the active coordinate
                            // system.
                            if (bExportUseSN)
                            {
                                tagXYZCoord xyz = CoordSystemManager.getInstance().toXYZ(tag.getBLHCoord());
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
                            GnssObservation gga = tag.gnssData;

                            if (null != gga)
                            {
                                // Fills the ITRF column of the coordinate system columns for this record
                                tagItrfParameter itrfParameter = gga.getItrfParameter();
                                // Appends the ITRF name, or the "none" string, after the lone
                                // separator set up earlier. Spreadsheet output never uses
                                // strHeadOut.
                                if (!strHeadOut.isEmpty())
                                {
                                    strHeadOut += itrfParameter != null ? CoordSystemNames.getItrfTypeName(itrfParameter.getItrfType()) : AppUtils.getString(R.string.string_none);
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

                                listValue.add(gga.getSolutionName());
                                // Age of differential correction is rounded up to a whole number.
                                // For example, 1.2 becomes 2.
                                listValue.add(StringUtils.formatDouble(Math.ceil(gga.getAgeOfDiff()), true));
                                listValue.add(StringUtils.formatDouble(gga.getSolutionSatCount(), true));
                                listValue.add(StringUtils.formatDouble(gga.getTrackSatCount(), true));
                                listValue.add(StringUtils.valueOf(gga.getEpochCount()));
                                listValue.add(StringUtils.valueOf(gga.getFixedCount()));
                                listValue.add(StringUtils.valueOf(gga.getEpochCount()));
                                listValue.add(StringUtils.valueOf(gga.getStationId()));
                                listValue.add(String.valueOf(tag.getPointType().getCode()));
                                listValue.add(gga.getDataSource());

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

                                String strRTKEndTime2 = gga.getSolutionEndTime().toString();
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
                                    listValue.add(gga.getAntennaModel().name);
                                }
                                else
                                {
                                    listValue.add("");
                                }

                                listValue.add(gga.getMeasureType().name());
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getAntennaHeight())));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getPhaseHeight())));

                                listValue.add(gga.getRemark());

                                // Serial number, device info and the software version label are
                                // added only when the config asks for device info.
                                if (AppUtils.getAppProduct().isExportDeviceInfo())
                                {
                                    listValue.add(gga.getSerialNumber());
                                    listValue.add(DeviceInfo.getInstance().getDeviceType());
                                    listValue.add(AppUtils.getString(R.string.label_detail_device_info_software_version));
                                }

                                // Without a reference station, five blanks stand in for base id,
                                // latitude, longitude, altitude and base distance.
                                tagGnssRefStationItem rtksetting = gga.getRefStationItem();
                                if (rtksetting != null)
                                {
                                    listValue.add(rtksetting.getBaseId());

                                    listValue.add(coordFormat.format(rtksetting.getLatitude(), AngleFormat.TYPE_LATITUDE));
                                    listValue.add(coordFormat.format(rtksetting.getLongitude(), AngleFormat.TYPE_LONGITUDE));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(rtksetting.getAltitude()), false));

                                    // The base distance is taken from the observation, not
                                    // computed from the station coordinates above.
                                    double dMinDistance = gga.getRefStationDist();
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

                                listValue.add(coordFormat.format(gga.getLatitude(), AngleFormat.TYPE_LATITUDE));
                                listValue.add(coordFormat.format(gga.getLongitude(), AngleFormat.TYPE_LONGITUDE));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getAltitude()), false));
                                listValue.add(gga.getUndulation() == null ? "" : StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getUndulation()), false));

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
                                if (null != tag.record && tag.record instanceof LaserRecord)
                                {
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(((LaserRecord)tag.record).distance)));
                                    listValue.add(angleFormat.format(((LaserRecord)tag.record).getAngle()));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(((LaserRecord)tag.record).getHorizontalDistance())));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(((LaserRecord)tag.record).getHeightDifference())));

                                    double halfCoord[] = new double[3];
                                    ((LaserRecord)tag.record).getOffsets(halfCoord);

                                    listValue.add(StringUtils.formatDouble(halfCoord[0]));
                                    listValue.add(StringUtils.formatDouble(halfCoord[1]));
                                    listValue.add(StringUtils.formatDouble(halfCoord[2]));
                                }
                                else if (null != tag.record && tag.record instanceof LaserPointRecord)
                                {
                                    listValue.add("");
                                    // A laser point record has no slope distance, so that cell
                                    // stays blank, followed by the same angle, distance and offset
                                    // values as a full laser record.
                                    listValue.add(angleFormat.format(((LaserPointRecord)tag.record).getAngle()));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(((LaserPointRecord)tag.record).getHorizontalDistance())));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(((LaserPointRecord)tag.record).getHeightDifference())));

                                    double halfCoord[] = new double[3];
                                    ((LaserPointRecord)tag.record).getOffsets(halfCoord);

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
                            else if (null != tag.observationGroup && surveyFormat.typeId == FormatType.FormatType_SURVEY_POINT_CSV.getCode())
                            {
                                // Only for the survey point CSV format, a GNSS group becomes one
                                // smoothed sub-record per observation that still exists.
                                if (tag.observationGroup.isGnssSmooth())
                                {
                                    for (int j = 0; j < tag.observationGroup.recordIds.size(); ++j)
                                    {
                                        gga = getProjectData().getGnssObservation(tag.observationGroup.recordIds.get(j));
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
                                else if (tag.observationGroup.isLaserSmooth())
                                {
                                    for (int j = 0; j < tag.observationGroup.recordIds.size(); ++j)
                                    {
                                        LaserRecord laserRecord = getProjectData().getLaserRecord(tag.observationGroup.recordIds.get(j));
                                        if (null == laserRecord)
                                        {
                                            continue;
                                        }

                                        PointRecord tag2 = new PointRecord(PointType.POINT_TYPE_LASER_SURVEY);
                                        tag2.name = StringUtils.format("%s_%d", tag.name, j + 1);
                                        tag2.record = laserRecord;
                                        listTempPointRecord.add(tag2);
                                    }
                                }
                            }
                            else if (null != tag.laserGroup && surveyFormat.typeId == FormatType.FormatType_SURVEY_POINT_CSV.getCode())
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
                                    tag2.record = laserRecord;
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
                            RecordItem pTpsTag = tag.record;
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

                                    listValue.add(distResult.targetInfo.targetType.getName());
                                    listValue.add(StringUtils.formatDouble(distResult.targetInfo.getPrismConstant(), 1));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(distResult.targetInfo.getHeight())));

                                    // Station name, station N/E/H and instrument height come from
                                    // the station setup stored with this TPS record.
                                    SurveyPoint surveyPoint = tag2.getStationSetup();
                                    listValue.add(surveyPoint.stationPoint.name);
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(surveyPoint.stationPoint.north)));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(surveyPoint.stationPoint.east)));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(surveyPoint.stationPoint.height)));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(surveyPoint.instrumentHeight)));
                                }
                            }
                            else if (null != tag.observationGroup && surveyFormat.typeId == FormatType.FormatType_SURVEY_POINT_CSV.getCode())
                            {
                                // A TPS record group becomes one sub-record per stored TPS record,
                                // keeping that record's own point type.
                                if (tag.observationGroup.isTpsGroup())
                                {
                                    for (int j = 0; j < tag.observationGroup.recordIds.size(); ++j)
                                    {
                                        tag2 = getProjectData().getTpsRecord(tag.observationGroup.recordIds.get(j));
                                        if (null == tag2)
                                        {
                                            continue;
                                        }

                                        PointRecord tag3 = new PointRecord(tag2.getPointType());
                                        tag3.name = StringUtils.format("%s_%d", tag.name, j + 1);
                                        tag3.record = tag2;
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

                        tagNEhCoord ptCoord = tag.getNEhCoord();

                        // Both distances are measured from the previously exported coordinate,
                        // using calculateDistance with flag true and then false. The first
                        // exported point, or one without a coordinate, gets two blanks.
                        if (null != ptCoord && null != prePointCoord)
                        {
                            listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(NumberParser.calcDistance(prePointCoord, ptCoord, true))));
                            listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(NumberParser.calcDistance(prePointCoord, ptCoord, false))));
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
                                        worksheet.addCell(new Label(k, nRecordIndex, listValue.get(nValueIndex), cellFormat));
                                    }
                                }
                                // Advanced only when the whole row succeeded. A row that throws
                                // leaves nRecordIndex unchanged, so the next record rewrites that
                                // row.
                                nRecordIndex++;
                            }
                            catch (WriteException e)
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

                        tagNEhCoord ptGrid = tag.getNEhCoord();
                        // North, east, height and then date and time are stored at consecutive
                        // positions starting at the NORTH field, so these fields must sit next to
                        // each other in getFields().
                        listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(ptGrid.getNorth()), false));
                        listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(ptGrid.getEast()), false));
                        listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(ptGrid.getHeight()), false));

                        // A sub-record's time gets a GMT suffix only when it has an observation to
                        // take the offset from.
                        String strDateTime = tag.getTime().toString();
                        if (surveyFormat.variant.isIsoStyle())
                        {
                            strDateTime = strDateTime.replace(" ", "T");
                        }
                        else if (bExportTimeZone && tag.gnssData != null)
                        {
                            int nTimeZone = tag.gnssData.getTimeZoneOffset() / 1000 / 60;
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
                            if (tag.record != null && tag.record instanceof LaserRecord)
                            {
                                gga = ((LaserRecord) tag.record).gnssData;
                            }

                            // With GNSS supported, a sub-record without an observation is not
                            // written, because continue moves to the next sub-record.
                            if (null != gga)
                            {
                                // Positions restart at the LATITUDE field, and then again at
                                // UTC_TIME, so the GNSS values must keep the same relative order
                                // in getFields() as in the parent row.
                                nNorthIndex = listFields.indexOf(FormatField.FORMAT_FIELD_LATITUDE);
                                tagBLHCoord ptBlh = gga.getBlhCoord();

                                listValue.set(nNorthIndex++, coordFormat.format(ptBlh.getLatitude(),  AngleFormat.TYPE_LATITUDE));
                                listValue.set(nNorthIndex++, coordFormat.format(ptBlh.getLongitude(),  AngleFormat.TYPE_LONGITUDE));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(ptBlh.getHeight()), false));

                                if (bExportUseSN)
                                {
                                    tagXYZCoord xyz = CoordSystemManager.getInstance().toXYZ(tagParent.getBLHCoord());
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

                                listValue.set(nNorthIndex++, gga.getSolutionName());
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(Math.ceil(gga.getAgeOfDiff()), true));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(gga.getSolutionSatCount(), true));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(gga.getTrackSatCount(), true));
                                listValue.set(nNorthIndex++, StringUtils.valueOf(gga.getEpochCount()));
                                listValue.set(nNorthIndex++, StringUtils.valueOf(gga.getFixedCount()));
                                listValue.set(nNorthIndex++, StringUtils.valueOf(gga.getEpochCount()));
                                listValue.set(nNorthIndex++, StringUtils.valueOf(gga.getStationId()));
                                // Every sub-record's type code cell is set to the smoothed point
                                // type's code, whatever the parent's type was.
                                listValue.set(nNorthIndex++, String.valueOf(PointType.POINT_TYPE_SURVEY_SMOOTH.getCode()));
                                listValue.set(nNorthIndex++, gga.getDataSource());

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

                                String strRTKEndTime2 = gga.getSolutionEndTime().toString();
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
                                    listValue.set(nNorthIndex++, gga.getAntennaModel().name);
                                }
                                else
                                {
                                    listValue.set(nNorthIndex++, "");
                                }

                                listValue.set(nNorthIndex++, gga.getMeasureType().name());
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getAntennaHeight())));
                                listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getPhaseHeight())));

                                listValue.set(nNorthIndex++, gga.getRemark());

                                tagGnssRefStationItem rtksetting = gga.getRefStationItem();
                                if (rtksetting != null)
                                {
                                    listValue.set(nNorthIndex++, rtksetting.getBaseId());

                                    listValue.set(nNorthIndex++, coordFormat.format(rtksetting.getLatitude(), AngleFormat.TYPE_LATITUDE));
                                    listValue.set(nNorthIndex++, coordFormat.format(rtksetting.getLongitude(), AngleFormat.TYPE_LONGITUDE));
                                    listValue.set(nNorthIndex++, StringUtils.formatDouble(lengthUnit.convertFromMeters(rtksetting.getAltitude()), false));

                                    double dMinDistance = gga.getRefStationDist();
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
                                listValue.set(nNorthIndex++, gga.getUndulation() == null ? "" : StringUtils.formatDouble(lengthUnit.convertFromMeters(gga.getUndulation()), false));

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

                                if (null != tag.record && tag.record instanceof LaserRecord)
                                {
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(((LaserRecord) tag.record).distance)));
                                    listValue.add(angleFormat.format(((LaserRecord) tag.record).getAngle()));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(((LaserRecord) tag.record).getHorizontalDistance())));
                                    listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(((LaserRecord) tag.record).getHeightDifference())));

                                    double halfCoord[] = new double[3];
                                    ((LaserRecord)tag.record).getOffsets(halfCoord);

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
                            RecordItem tagRecord = tag.record;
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

                                listValue.add(distResult.targetInfo.targetType.getName());
                                listValue.add(StringUtils.formatDouble(distResult.targetInfo.getPrismConstant(), 1));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(distResult.targetInfo.getHeight())));

                                SurveyPoint surveyPoint = tag2.getStationSetup();
                                listValue.add(surveyPoint.stationPoint.name);
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(surveyPoint.stationPoint.north)));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(surveyPoint.stationPoint.east)));
                                listValue.add(StringUtils.formatDouble(lengthUnit.convertFromMeters(surveyPoint.stationPoint.height)));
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
                                        worksheet.addCell(new Label(k, nRecordIndex, listValue.get(nValueIndex), cellFormat));
                                    }
                                }
                                nRecordIndex++;
                            }
                            catch (WriteException e)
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
                    worksheet.setRowView(i, 360);
                }
                for (i = 0; i < listExportTemp.size(); ++i)
                {
                    worksheet.setColumnView(i, 20);
                }
            }
            catch (WriteException e)
            {
                e.printStackTrace();
            }

            // book.write() runs before book.close(). A failure in either is printed and swallowed, and the
            // copy below still runs.
            try
            {
                book.write();
                book.close();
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
    /**
     * Read at the top of each point iteration and again after writing. Once true, the loop stops,
     * the output file is deleted, and exportPoints returns false.
     */

	// ---- ReportExporter.13.java
/*
 * Exports the project's points to a file whose format is picked by an integer code, by handing one
 * shared point-id list to the matching writer method. The point list is loaded from the project at
 * each export, then each format case calls its writer with the path and, for text-based formats, the
 * configured text encoding. Failures are logged rather than thrown, so callers learn of them only
 * through the false return value. After a successful export, photos are copied only when the ready
 * flag is also set.
 */
	/**
	 * Cleared when an export starts and set true when it returns, whether the export succeeded,
	 * failed or threw.
	 */

	@Override
	public boolean exportFile(int fileType, String filePath) {
		String strCharSet = SystemConfig.getInstance().getTextEncodingForUse();

		// The transect CSV report never triggers this load, so it can run with an empty list;
		// every other format gets all project point ids when no ids were set.
		ArrayList<Long> pointIds = this.pointIds;
		if (pointIds.size() <= 0 && FormatType.FormatType_Transect_REPORT_CSV.getCode() != fileType) {
			pointIds = getProjectData().getPointIds();
		}
		// A project without points exports nothing: no file is written and the export fails.
		if (pointIds.size() <= 0 && FormatType.FormatType_Transect_REPORT_CSV.getCode() != fileType) {
			return false;
		}

		// Stays false for CAD/DWG, which write nothing, and whenever a writer throws before its
		// result is assigned.
		boolean fileReady = false;
		cancelled = false;

		// 指定格式导出点数据
		try {
			switch (FormatType.fromCode(fileType)) {
			case FormatType_CAD: // AutoCAD
			case FormatType_DWG: // AutoCAD DWG
				break;

			case FormatType_KML: // KML
				fileReady = exportXmlList(pointIds, filePath);
				break;
			case FormatType_KMZ: // KMZ
				fileReady = exportKmz(pointIds, filePath);
				break;

			case FormatType_GPX: // Gpx文档
				fileReady = exportGnssFile(pointIds, filePath);
				break;

			case FormatType_CRD: // Crd
				fileReady = exportCrdBinary(pointIds, filePath);
				break;


			case FormatType_SDR: // SDR
				fileReady = writeSdr33(pointIds, filePath);
				break;
			case FormatType_CST:
				fileReady = exportCstFile(pointIds, filePath);
				break;
			case FormatType_JXL:
				fileReady = exportJobFile(pointIds, filePath);
				break;

			case FormatType_SHP_BLH:
				// Called before each shapefile write; the last argument is false for the BLH
				// variant and true for the NEh variant.
				AppUtils.prepare();
				fileReady = exportShapefile(pointIds, filePath, strCharSet, false);
				break;

			case FormatType_SHP_NEh:
				AppUtils.prepare();
				fileReady = exportShapefile(pointIds, filePath, strCharSet, true);
				break;

			case FormatType_SURPAD_PD: // PointDatabase *.pd
				fileReady = exportToDatabase(pointIds, filePath);
				break;

			case FormatType_PREVIEW_MAP:
				// The only writer here that takes no point list.
				fileReady = saveMapImage(filePath);
				break;
			case FormatType_CASS_NCN: // CASS Format *.ncn
				fileReady = exportPointsTxt(pointIds, filePath, strCharSet);
				break;
			case FormatType_PXY:
				fileReady = writeXyzFile(pointIds, filePath, strCharSet);
				break;
			case FormatType_LSS: // *.LSS
				fileReady = writeLssFile(pointIds, filePath, strCharSet);
				break;
			case FormatType_GERMANY_BW:
				fileReady = exportCoordinatesText(pointIds, filePath, strCharSet);
				break;
			case FormatType_CONTROL_REPORT_CSV:
				fileReady = exportRecordReport(pointIds, filePath, strCharSet);
				break;
			case FormatType_CONTROL_REPORT_XLS:
				fileReady = exportRecords(pointIds, filePath, strCharSet);
				break;
			case FormatType_GNSS_REPORT_PDF:
				fileReady = exportGnssReportPdf(pointIds, filePath, strCharSet);
				break;
			case FormatType_GNSS_REPORT_XLS:
				fileReady = exportMeasurementReport(pointIds, filePath, strCharSet);
				break;
			case FormatType_BENTLEY_MICROSTATION: //BentleyMicroStation
				fileReady = exportDwgScript(pointIds, filePath, strCharSet);
				break;
			case	FormatType_Transect_REPORT_CSV:
				fileReady = exportRecordsCsv(pointIds, filePath, strCharSet);
				break;
			case FormatType_REPORT_XLS_BRIEF:
				fileReady = writeReport(pointIds, filePath, strCharSet, false);
				break;
			case FormatType_REPORT_XLS_COMPLETE:
				fileReady = writeReport(pointIds, filePath, strCharSet, true);
				break;
			case FormatType_REPORT_XLS:
				fileReady = exportReport(pointIds, filePath, strCharSet);
				break;
			case FormatType_DOL_HTML_BRIEF:
				fileReady = exportDolHtmlReport(pointIds, filePath, false);
				break;
			case FormatType_DOL_HTML_COMPLETE:
				fileReady = exportDolHtmlReport(pointIds, filePath, true);
				break;
			case FormatType_AGKK_BG_HTML:
				// The fixed title string is passed as-is together with the complete-detail flag.
				fileReady = exportHtmlReport(pointIds, filePath, true,"Подробна информация от ГНСС измервания за нуждите на АГКК");
				break;
			case FormatType_DOL_HTML:
				fileReady = exportDolHtml(pointIds, filePath);
				break;
			case FormatType_STAKE_REPORT_XLS:
				fileReady = exportPointsReport(pointIds, filePath, strCharSet);
				break;
			default:
				// Any code without its own case is mapped through getExportFormat and written by
				// the generic point exporter.
				fileReady = exportPoints(pointIds, filePath, getExportFormat(fileType), strCharSet);
				break;
			}
		} catch (Exception e) {
			// Exceptions are swallowed; the message also goes to a daily log named from the date,
			// such as 20240105_error.log.
			Log.d("debugd", "exportFile: " + e.toString());
			DebugLogger.appendLine(StringUtils.formatDate("yyyyMMdd", new Date(System.currentTimeMillis())) + "_error.log", e.toString());
		}

		// Photos are copied next to the output only when the export reported success and ready is
		// true.
		if (fileReady && ready) {
			copyPhotos(pointIds, filePath);
		}

		cancelled = true;
		return fileReady;
	}

	/** The CST format has no writer in this program: nothing is written and the export fails. */
	private boolean exportCstFile(ArrayList<Long> arrayPointId, String fileName) {
		return false;
	}

	/**
	 * The GNSS report as a PDF document: exportMeasurementReport writes its workbook into the project's temp folder,
	 * and the sheet's cells are drawn on A4 landscape pages, a row a line, each column as wide as in the sheet scaled
	 * to the page. A failed or cancelled report writes no file.
	 */
	private boolean exportGnssReportPdf(ArrayList<Long> arrayPointId, String fileName, String charset) {
		File sheetFile = new File(ProjectManager2.getInstance().getTempPath(), new File(fileName).getName() + ".xls");
		if (!exportMeasurementReport(arrayPointId, sheetFile.getPath(), charset) || !sheetFile.isFile()) {
			return false;
		}
		final int pageWidth = 842, pageHeight = 595, margin = 24, lineHeight = 10;
		PdfDocument document = new PdfDocument();
		jxl.Workbook book = null;
		boolean written = false;
		try (FileOutputStream out = new FileOutputStream(fileName)) {
			WorkbookSettings settings = new WorkbookSettings();
			settings.setEncoding(charset);
			book = jxl.Workbook.getWorkbook(sheetFile, settings);
			jxl.Sheet sheet = book.getSheet(0);
			float[] columnX = new float[sheet.getColumns() + 1];
			for (int c = 0; c < sheet.getColumns(); c++) {
				columnX[c + 1] = columnX[c] + sheet.getColumnView(c).getSize();
			}
			float scale = (pageWidth - 2 * margin) / Math.max(columnX[sheet.getColumns()], 1);
			Paint paint = new Paint();
			PdfDocument.Page page = null;
			int y = pageHeight;
			for (int r = 0; r < sheet.getRows(); r++) {
				if (y + lineHeight > pageHeight - margin) {
					if (page != null) {
						document.finishPage(page);
					}
					page = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, document.getPages().size() + 1).create());
					y = margin;
				}
				y += lineHeight;
				for (jxl.Cell cell : sheet.getRow(r)) {
					if (cell.getContents().isEmpty()) {
						continue;
					}
					paint.setTextSize(cell.getCellFormat() == null ? 6 : cell.getCellFormat().getFont().getPointSize() * 0.6f);
					page.getCanvas().drawText(cell.getContents(), margin + columnX[cell.getColumn()] * scale, y, paint);
				}
			}
			if (page != null) {
				document.finishPage(page);
			}
			document.writeTo(out);
			written = !cancelled;
		} catch (Exception e) {
			Log.d("debugd", "exportGnssReportPdf: " + e.toString());
		} finally {
			document.close();
			if (book != null) {
				book.close();
			}
			sheetFile.delete();
		}
		if (written) {
			AppUtils.notifyFileChanged(fileName);
		} else {
			new File(fileName).delete();
		}
		return written;
	}

	// ---- ReportExporter.14.java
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


/**
 * Report exporter built on BaseExporter, from which it takes the angle formats, the distance unit
 * and the project data used to look up point records.
 */

	/**
	 * Cancellation flag checked in every loop condition and once at the end; while it is true,
	 * loops stop at their next check, the partially written file is discarded instead of closed,
	 * and the method returns false.
	 */

	/**
	 * Writes an HTML report with the project information, the coordinate system
	 * parameters, the stakeout list and the survey records of the given points.
	 */
	public boolean exportDolHtml(ArrayList<Long> pointItemIds, String fileName)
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
		AngleFormat coordFormat = getAngleFormat();
		AngleFormat angleFormat = getAngleFormat();
		// Stays empty when there is no coordinate system parameter; otherwise it receives the
		// system name and is printed in every base and survey point table.
		String strSystemParameter = "";
		// Every distance in the report is passed through unitType.convert and labelled with its
		// symbol, so all lengths share one unit chosen by the base exporter.
		UnitType unitType = getUnitType();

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
		tagCoordinateSystemParameter coordinateSystemParameter = CoordSystemManager.getInstance().getCoordinateSystemParameter();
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
				list_Value.add(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType()));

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
					list_Value.add(CoordSystemNames.getItrfTypeName(itrfParameter.getItrfType()));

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
					list_Value.add(CoordSystemNames.getDatumTypeName(datumTransformParameter.getDatumType()));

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
					list_Value.add(CoordSystemNames.getHorizontalTypeName(horizontalTransformParameter.getHorizontalType()));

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
					list_Value.add(CoordSystemNames.getVerticalTypeName(verticalTransformParameter.getVerticalType()));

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
		ArrayList<PointRecord> pArrayListBasePoint = new ArrayList<PointRecord>();
		ArrayList<PointRecord> pArrayListControlPoint = new ArrayList<PointRecord>();
		ArrayList<PointRecord> pArrayListSurveyPoint = new ArrayList<PointRecord>();
		for (int i = 0; i < pointItemIds.size() && !cancelled; ++i)
		{
			// Maps the first pass to 0–50 percent; with four ids the values are 12, 25, 37 and 50.
			// The division only runs inside the loop, so an empty id list never divides by zero.
			int iProgress = (i + 1) * 50 / pointItemIds.size();
			if (iPreProgress != iProgress)
			{
				// 设置进度值
				ProgressReporter.setProgress(iProgress);

				iPreProgress = iProgress;
			}

			// Each id is resolved to its record through the base exporter's project data.
			PointRecord pPointItem = getProjectData().getPointRecord(pointItemIds.get(i));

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
				ProgressReporter.setProgress(iProgress);

				iPreProgress = iProgress;
			}

			PointRecord pPointItem = getProjectData().getPointRecord(pointItemIds.get(i));

			// the low four bits hold the record kind; 2 marks a stakeout target
			if ((pPointItem.flags & 0xf) == 2)
			{
				// Every recorded stake shot for this target produces one row; a target without
				// shots produces none.
				ArrayList<PointRecord> pPointItemShootArray = getProjectData().getStakeoutRecords(pPointItem.id);
				// The target's coordinate is read once and compared with each of its shots below.
				tagNEhCoord stakeoutCoord = pPointItem.getNEhCoord();

				for (int j = 0; j < pPointItemShootArray.size() && !cancelled; ++j)
				{
					PointRecord pPointStake = pPointItemShootArray.get(j);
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
				PointRecord pPointItem = pArrayListBasePoint.get(i);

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
			PointRecord pPointItem = pArrayListSurveyPoint.get(i);
			// 观测值
			GnssObservation pGnssSavePoint = pPointItem.gnssData;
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
			AntennaInfo pAntennaType = pGnssSavePoint.getAntennaModel();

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
			str_report += "<td class=\"td_left\">" + pGnssSavePoint.getSolutionSatCount() + "</td>\r\n</tr>\r\n";

			str_report += "<tr>\r\n<th class=\"td_left\">" + AppUtils.getString(R.string.label_point_detail_solution_state) + "</th>\r\n";
			str_report += "<td style='background-color:white;'>" + pGnssSavePoint.getSolutionName() + "</td>\r\n</tr>\r\n";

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
			str_report += "<td style='background-color:white;'>" + angleFormat.format(pGnssSavePoint.getInclinedAngle()) + "</td>\r\n</tr>\r\n";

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
				str_report += "<td style='background-color:white;'>" + pGnssSavePoint.getSerialNumber() + "</td>\r\n</tr>\r\n";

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

	// ---- ReportExporter.15.java
/*
 * Defines a report exporter whose export call hands the chosen record ids, target file name and
 * code-list flag straight to the inherited HTML report routine. It also supplies the list of
 * fields the report can hold. That list is built fresh on every call from the project
 * point-attribute setting and the application GNSS, device-info and total-station switches, so it
 * reflects those switches at the moment of the call. No state is kept between calls, and the two
 * methods can be called in any order.
 */



/**
 * Adds no fields of its own; everything beyond the field list and the export entry point comes
 * from ExportFormat.
 */
    /**
     * Despite the name, this runs the HTML report export itself and passes its boolean result back
     * unchanged. It does no separate check first, so calling it writes the report.
     */
    public boolean exportDolHtmlReport(ArrayList<Long> listDataId, String strFileName, boolean bOnlyCurrentCodeList)
    {
        // The fourth argument is always the empty string here; the inherited routine decides what
        // that means.
        return exportHtmlReport(listDataId, strFileName, bOnlyCurrentCodeList, "");
    }

    /**
     * Returns a new list on each call, so callers may change it without affecting later calls.
     * Fields appear in the order they are added.
     */
    @Override
    public ArrayList<FormatField> getFields() {
        // Worked count: with point attributes, GNSS and total station all off, the list holds 9
        // base fields, point type, 2 distance fields and 8 stakeout fields, 20 in all. With every
        // switch on it grows to 105.
        ArrayList<FormatField>  listFormatField = new ArrayList<>();

        listFormatField.add(FormatField.FORMAT_FIELD_ID);
        listFormatField.add(FormatField.FORMAT_FIELD_NAME);
        listFormatField.add(FormatField.FORMAT_FIELD_CODE);
        listFormatField.add(FormatField.FORMAT_FIELD_CODE_NAME);
        listFormatField.add(FormatField.FORMAT_FIELD_LINE_NAME);
        listFormatField.add(FormatField.FORMAT_FIELD_NORTH);
        listFormatField.add(FormatField.FORMAT_FIELD_EAST);
        listFormatField.add(FormatField.FORMAT_FIELD_ELEVATION);
        listFormatField.add(FormatField.FORMAT_FIELD_LOCAL_TIME);

        // The attribute field comes right after local time and before point type only when the
        // project setting allows it. This shifts the position of every later field by one.
        if (ProjectSettings.getInstance().isPointAttributeEnabled()) {
            listFormatField.add(FormatField.FORMAT_FIELD_POINT_ATTRIBUTE);
        }
        listFormatField.add(FormatField.FORMAT_FIELD_POINT_TYPE);

        // GNSS related fields
        if (AppUtils.getAppProduct().supportsGnss()) {
            // The GNSS block holds 43 fields here, through instrument serial. Then come the
            // device-info fields and 25 more, for 68 with device info off or 71 with it on.
            listFormatField.add(FormatField.FORMAT_FIELD_LATITUDE);
            listFormatField.add(FormatField.FORMAT_FIELD_LONGITUDE);
            listFormatField.add(FormatField.FORMAT_FIELD_ALTITUDE);
            listFormatField.add(FormatField.FORMAT_FIELD_X);
            listFormatField.add(FormatField.FORMAT_FIELD_Y);
            listFormatField.add(FormatField.FORMAT_FIELD_Z);
            listFormatField.add(FormatField.FORMAT_FIELD_UTC_TIME);
            listFormatField.add(FormatField.FORMAT_FIELD_SOLUTION_STATE);
            listFormatField.add(FormatField.FORMAT_FIELD_DIFF_DELAY);
            listFormatField.add(FormatField.FORMAT_FIELD_DIFF_DELAY_WORST);
            listFormatField.add(FormatField.FORMAT_FIELD_DIFF_DELAY_BEST);
            listFormatField.add(FormatField.FORMAT_FIELD_SOLUTION_NUM);
            listFormatField.add(FormatField.FORMAT_FIELD_TRACKED_SATE_NUM);
            listFormatField.add(FormatField.FORMAT_FIELD_ELEV_MASK);
            listFormatField.add(FormatField.FORMAT_FIELD_MOUNT_POINT);
            listFormatField.add(FormatField.FORMAT_FIELD_RECORD_MODE);
            listFormatField.add(FormatField.FORMAT_FIELD_EPOCH_COUNT);
            listFormatField.add(FormatField.FORMAT_FIELD_START_TIME);
            listFormatField.add(FormatField.FORMAT_FIELD_END_TIME);
            listFormatField.add(FormatField.FORMAT_FIELD_RMS);
            listFormatField.add(FormatField.FORMAT_FIELD_HRMS);
            listFormatField.add(FormatField.FORMAT_FIELD_VRMS);
            listFormatField.add(FormatField.FORMAT_FIELD_NRMS);
            listFormatField.add(FormatField.FORMAT_FIELD_ERMS);
            listFormatField.add(FormatField.FORMAT_FIELD_PDOP);
            listFormatField.add(FormatField.FORMAT_FIELD_HDOP);
            listFormatField.add(FormatField.FORMAT_FIELD_VDOP);
            listFormatField.add(FormatField.FORMAT_FIELD_SPEED);
            listFormatField.add(FormatField.FORMAT_FIELD_HEADING);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CXX);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CXY);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CXZ);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CYX);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CYY);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CYZ);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CZX);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CZY);
            listFormatField.add(FormatField.FORMAT_FIELD_COVARIANCE_CZZ);
            listFormatField.add(FormatField.FORMAT_FIELD_ANTENNA_TYPE);
            listFormatField.add(FormatField.FORMAT_FIELD_ANTENNA_MEASURE_TYPE);
            listFormatField.add(FormatField.FORMAT_FIELD_ANTENNA_MEASURE_HEIGHT);
            listFormatField.add(FormatField.FORMAT_FIELD_ANTENNA_HEIGHT);
            listFormatField.add(FormatField.FORMAT_FIELD_INSTRUMENT_SERIAL);

            // This test sits inside the GNSS block, so firmware, controller serial and software
            // version are never listed when GNSS is off, even if device info is enabled.
            if (AppUtils.getAppProduct().isExportDeviceInfo()) {
                listFormatField.add(FormatField.FORMAT_FIELD_DEVICE_FIRMWARE);
                listFormatField.add(FormatField.FORMAT_FIELD_CONTROLLER_SN);
                listFormatField.add(FormatField.FORMAT_FIELD_SOFTWARE_VERSION);
            }

            // The reference-station, original-position, undulation, base-correction,
            // sensor-attitude, laser and attitude-RMS fields follow. They are listed only under
            // the GNSS switch.
            listFormatField.add(FormatField.FORMAT_FIELD_REF_ID);
            listFormatField.add(FormatField.FORMAT_FIELD_REF_LATITUDE);
            listFormatField.add(FormatField.FORMAT_FIELD_REF_LONGITUDE);
            listFormatField.add(FormatField.FORMAT_FIELD_REF_ALTITUDE);
            listFormatField.add(FormatField.FORMAT_FIELD_REF_DISTANCE);
            listFormatField.add(FormatField.FORMAT_FIELD_ORG_LATITUDE);
            listFormatField.add(FormatField.FORMAT_FIELD_ORG_LONGITUDE);
            listFormatField.add(FormatField.FORMAT_FIELD_ORG_ALTITUDE);

            listFormatField.add(FormatField.FORMAT_FIELD_UNDULATION_HEIGHT);

            listFormatField.add(FormatField.FORMAT_FIELD_BASE_CORRECTION_NORTH);
            listFormatField.add(FormatField.FORMAT_FIELD_BASE_CORRECTION_EAST);
            listFormatField.add(FormatField.FORMAT_FIELD_BASE_CORRECTION_HEIGHT);
            
            listFormatField.add(FormatField.FORMAT_FIELD_SENSOR_CORRECTION_TYPE);
            listFormatField.add(FormatField.FORMAT_FIELD_SENSOR_PITCH);
            listFormatField.add(FormatField.FORMAT_FIELD_SENSOR_ROLL);
            listFormatField.add(FormatField.FORMAT_FIELD_SENSOR_YAW);
            
            listFormatField.add(FormatField.FORMAT_FIELD_INCLINED_ANGLE);
            listFormatField.add(FormatField.FORMAT_FIELD_PROJECTED_ANGLE);
            listFormatField.add(FormatField.FORMAT_FIELD_LASER_DISTANCE);
            listFormatField.add(FormatField.FORMAT_FIELD_LASER_AZIMUTH);
            listFormatField.add(FormatField.FORMAT_FIELD_LASER_OFFSET);
            listFormatField.add(FormatField.FORMAT_FIELD_LASER_HEIGHT_DIFF);
            
            listFormatField.add(FormatField.FORMAT_FIELD_SENSOR_PITCH_RMS);
            listFormatField.add(FormatField.FORMAT_FIELD_SENSOR_ROLL_RMS);
            listFormatField.add(FormatField.FORMAT_FIELD_SENSOR_YAW_RMS);
        }

        // total station related fields
        if (AppUtils.getAppProduct().supportsTps()) {
            // Total-station measurement fields (8) and station setup fields (5) add 13 entries.
            // They come after any GNSS fields, so turning GNSS on or off moves their positions.
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_S_DIST);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_H_DIST);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_V_DIFF);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_H_ANGLE);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_V_ANGLE);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_TARGET_TYPE);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_PRISM_CONSTANT);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_TARGET_HEIGHT);

            listFormatField.add(FormatField.FORMAT_FIELD_TPS_STATION_COORD_NAME);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_STATION_COORD_NORTH);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_STATION_COORD_EAST);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_STATION_COORD_HEIGHT);
            listFormatField.add(FormatField.FORMAT_FIELD_TPS_INSTRUMENT_HEIGHT);
        }

        // The distance and stakeout fields below are added whatever the switches say, so every
        // list ends with these 10 entries.
        listFormatField.add(FormatField.FORMAT_FIELD_POINT_DISTANCE);
        listFormatField.add(FormatField.FORMAT_FIELD_POINT_DISTANCE_3D);

        // There are eight stakeout fields, from stake type through height difference. Together
        // with the distance pair they always close the list.
        listFormatField.add(FormatField.FORMAT_FIELD_STAKE_TYPE);
        listFormatField.add(FormatField.FORMAT_FIELD_TARGET);
        listFormatField.add(FormatField.FORMAT_FIELD_MILEAGE);
        listFormatField.add(FormatField.FORMAT_FIELD_OFFSET);
        listFormatField.add(FormatField.FORMAT_FIELD_DESIGN_HEIGHT);
        listFormatField.add(FormatField.FORMAT_FIELD_NORTH_DIFF);
        listFormatField.add(FormatField.FORMAT_FIELD_EAST_DIFF);
        listFormatField.add(FormatField.FORMAT_FIELD_HEIGHT_DIFF);
        
        // The caller receives the whole list directly, with no filtering, sorting or duplicate
        // removal. Each field constant appears once because each add runs at most once per call.
        return listFormatField;
    }

	// ---- ReportExporter.16.java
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


/**
 * Point-report exporter that turns project point records into an HTML document; it gets its unit
 * type, angle formats and project data from the ExportFormat base class.
 */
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



	/**
	 * Read before every point row and once after the table; while it is true the row loops stop,
	 * the writer is cancelled instead of closed, and exportHtmlReport returns false.
	 */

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
		exportContent.append("<h3 align=\"center\" class=\"STYLE5\">").append(infoTitle).append("</h3>\r\n");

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
			// The inverse flattening is printed as stored, with 12 digits and no unit conversion.
			paramContent.append("<td>")
					.append(StringUtils.formatDouble(ellipsoidParameter.getInverseFlattening(), 12, true))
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
				paramContent.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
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
				paramContent.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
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
				paramContent.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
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
				paramContent.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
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
				paramContent.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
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
				paramContent.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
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
				paramContent.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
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
				paramContent.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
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
				paramContent.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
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
				paramContent.append("<td>").append(CoordSystemNames.getProjectionTypeName(projectParameter.getProjectionType())).append("</td>");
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
				String sItrfType = CoordSystemNames.getItrfTypeName(itrfParameter.getItrfType());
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
				String sDatumType = CoordSystemNames.getDatumTypeName(datumParameter.getDatumType());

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
						.append(CoordSystemNames.getHorizontalTypeName(horizontalParameter.getHorizontalType()))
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
				paramContent.append("<td>").append(CoordSystemNames.getVerticalTypeName(verticalParameter.getVerticalType())).append("</td>");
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
					.isExportDeviceInfo()) {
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

			// percentComplete holds the last percentage sent to ProgressReporter, so a notification goes
			// out only when the whole-number percentage changes.
			int percentComplete = 0;
			int percent = 0;
			// The loop runs once per id unless cancelled becomes true. An empty list runs no
			// iterations, which also means the percentage division below never divides by zero.
			for (int i = 0; i < pointIds.size() && !cancelled; ++i) {
				// Integer arithmetic on the 1-based index: with 3 ids the values are 33, 66 and
				// 100. With 1000 ids, ten consecutive points share each value, so about 100
				// notifications are sent.
				percent = (i + 1) * 100 / pointIds.size();

				if (percentComplete != percent) {
					ProgressReporter.setProgress(percent);
					percentComplete = percent;
				}

				// Each record is fetched by id from the project data for this row only, so the
				// exporter never holds the whole point set.
				PointRecord pointRecord = getProjectData().getPointRecord(pointIds.get(i));
				// A record with none of its four coordinate fields set is skipped without a row,
				// but the progress percentage above has already counted it.
				if (pointRecord.nehCoord == null && pointRecord.blhCoord == null
						&& pointRecord.nehCoord == null && pointRecord.nehCoord == null) {
					continue;
				}

				exportContent.append("<tr>\r\n");

				// name
				exportContent.append("<td>").append(pointRecord.name).append("</td>\r\n");

				// The grid coordinate is read through getNehCoord and each component is converted
				// from meters before formatting, in the same column order as the header.
				tagNEhCoord coord1 = pointRecord.getNEhCoord();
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
				tagBLHCoord coord2 = pointRecord.getBLHCoord();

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
				GnssObservation gnssObservation = pointRecord.gnssData;
				// Points with an observation fill nine GNSS cells: measure height, measure type,
				// antenna height, solution state, PDOP, HDOP, VDOP, HRMS and VRMS. Points without
				// one get exactly nine empty cells, so later columns stay aligned.
				if (gnssObservation != null) {
					// Antenna measure height
					exportContent.append("<td>")
							.append(StringUtils.formatDouble(
									distanceUnitName.convertFromMeters(gnssObservation.getAntennaHeight())))
							.append("</td>\r\n");

					// The measure type cell shows the display name of the observation's
					// measure-type value, and the two heights around it are converted to the
					// report unit.
					exportContent.append("<td>").append(gnssObservation.getMeasureType().name()).append("</td>\r\n");

					exportContent.append("<td>")
							.append(StringUtils.formatDouble(
									distanceUnitName.convertFromMeters(gnssObservation.getPhaseHeight())))
							.append("</td>\r\n");

					// Solution type
					exportContent.append("<td>").append(gnssObservation.getSolutionName()).append("</td>\r\n");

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
						.isExportDeviceInfo()) {
					DeviceInfo deviceInfo = DeviceInfo.getInstance();

					if (gnssObservation != null) {
						exportContent.append("<td>").append(gnssObservation.getSerialNumber()).append("</td>\r\n");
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
					.isExportDeviceInfo()) {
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
			int percentComplete = 0;
			int percent = 0;
			for (int i = 0; i < pointIds.size() && !cancelled; ++i) {
				percent = (i + 1) * 100 / pointIds.size();

				if (percentComplete != percent) {
					ProgressReporter.setProgress(percent);
					percentComplete = percent;
				}

				// Records are fetched by id and skipped when they have no coordinates, exactly as
				// in the simple table.
				PointRecord pointRecord = getProjectData().getPointRecord(pointIds.get(i));
				if (pointRecord.nehCoord == null && pointRecord.blhCoord == null
						&& pointRecord.nehCoord == null && pointRecord.nehCoord == null) {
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
				exportContent.append("<td>").append(pointRecord.getPointType().getName())
						.append("</td>\r\n");

				// The grid coordinate columns follow the north-first setting and are converted
				// from meters, just as the detailed header expects.
				tagNEhCoord coord1 = pointRecord.getNEhCoord();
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
				tagBLHCoord coord2 = pointRecord.getBLHCoord();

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
				GnssObservation gnssObservation = pointRecord.gnssData;
				// With an observation present, this branch writes 27 cells in header order, from
				// the mount point through the worst differential delay. Without one, the else
				// branch writes 27 empty cells instead.
				if (gnssObservation != null) {
					// Mount point
					exportContent.append("<td>").append(gnssObservation.getMountPoint())
							.append("</td>\r\n");

					// 基站
					tagGnssRefStationItem refStationItem = gnssObservation.getRefStationItem();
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
								.convertToNEh(refStationItem.getLatitude(), refStationItem.getLongitude(),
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
										distanceUnitName.convertFromMeters(gnssObservation.getRefStationDist())))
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
					exportContent.append("<td>").append(gnssObservation.getSerialNumber()).append("</td>\r\n");

					exportContent.append("<td>")
							.append(StringUtils.formatDouble(
									distanceUnitName.convertFromMeters(gnssObservation.getAntennaHeight())))
							.append("</td>\r\n");

					exportContent.append("<td>").append(gnssObservation.getMeasureType().name()).append("</td>\r\n");

					exportContent.append("<td>")
							.append(StringUtils.formatDouble(
									distanceUnitName.convertFromMeters(gnssObservation.getPhaseHeight())))
							.append("</td>\r\n");

					// Epoch number
					exportContent.append("<td>").append(gnssObservation.getEpochCount()).append("</td>\r\n");

					// Time start
					exportContent.append("<td>").append(gnssObservation.getStartTime().toString())
							.append("</td>\r\n");

					// Time end
					exportContent.append("<td>").append(gnssObservation.getEndTime().toString())
							.append("</td>\r\n");

					// Solution type
					exportContent.append("<td>").append(gnssObservation.getSolutionName()).append("</td>\r\n");

					// PDOP
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getPdop())).append("</td>\r\n");

					// HDOP
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getHdop())).append("</td>\r\n");

					// VDOP
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getVdop())).append("</td>\r\n");

					// Track satellite
					exportContent.append("<td>").append(gnssObservation.getTrackSatCount()).append("</td>\r\n");

					// Solution satellite
					exportContent.append("<td>").append(gnssObservation.getSolutionSatCount()).append("</td>\r\n");

					// HRMS
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getHrms())).append("</td>\r\n");

					// VRMS
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getVrms())).append("</td>\r\n");

					// Cut angle
					exportContent.append("<td>").append(gnssObservation.getCutAngle()).append("</td>\r\n");

					// Diff delay best
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getBestDiffDelay(), true)).append("</td>\r\n");

					// Diff delay worst
					exportContent.append("<td>").append(StringUtils.formatDouble(gnssObservation.getWorstDiffDelay(), true)).append("</td>\r\n");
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
						.isExportDeviceInfo()) {
					DeviceInfo deviceInfo = DeviceInfo.getInstance();
					if (gnssObservation != null) {
						exportContent.append("<td>").append(gnssObservation.getSerialNumber()).append("</td>\r\n");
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

	// ---- ReportExporter.17.java
/*
 * Builds a spreadsheet report of GNSS survey points from a list of record IDs and writes it to the
 * given file path. The method first resolves each record to a GNSS epoch and collects the distinct
 * reference stations it finds, keeping the first receiver serial and antenna parameters seen. It
 * then writes a header block with project, date, coordinate system, optional geoid and grid files,
 * and receiver details. Next, for each station in turn, it writes a station table and a
 * measurement table listing only the points tied to that station. When the target path is
 * external, writing goes to a file in the project folder, which is moved into place only if
 * writing succeeded and the cancel flag stayed clear.
 */


/**
 * Relies on SessionManager for getProjectData(), getAngleFormat() and getUnitType(), which supply
 * the records and the display settings used throughout the export.
 */


	/**
	 * Read once per record point inside the measurement loop; when true, that loop stops, the
	 * output file is deleted instead of published, and the export returns false.
	 */

	/**
	 * Every ID is looked up, and the result list keeps the input order, so points appear in each
	 * station table in the order the IDs were given. The return value depends only on the cancel
	 * flag: it is false only when cancelled.
	 */
	public boolean exportMeasurementReport(ArrayList<Long> measureIDList, String filename, String templateFile) {
		// Holds one entry per requested ID, including any lookup result, and is walked twice: once
		// to collect stations, and once per station to write rows.
		ArrayList<PointRecord> recordPointList = new ArrayList<PointRecord>();

		for (long lKeyId : measureIDList) {
			recordPointList.add(getProjectData().getPointRecord(lKeyId));
		}

		/// 根据测站信息进行分组(先去重)
		ArrayList<tagGnssRefStationItem> stationList = new ArrayList<tagGnssRefStationItem>();
		// Filled from the first epoch that has a reference station, together with
		// antennaParameter; both stay at these initial values when no point has one.
		String strDeviceSerial = "";
		AntennaInfo antennaParameter = null;

		// First pass: find an epoch for each point only to learn its reference station and the
		// receiver details; nothing is written to the sheet here.
		for (int i = 0; i < recordPointList.size(); ++i) {
			PointRecord pBasePoint = recordPointList.get(i);

			// The point's own epoch is the default, but it is replaced by the first member of an
			// observation group, and after that by the first laser record. The laser group is
			// checked last, so it wins when both groups are present.
			GnssObservation gnssEpoch = pBasePoint.gnssData;
			if (null != pBasePoint.observationGroup && pBasePoint.observationGroup.recordIds.size() > 0) {
				if (pBasePoint.observationGroup.isGnssSmooth()) {
					gnssEpoch = getProjectData().getGnssObservation(pBasePoint.observationGroup.recordIds.get(0));
				} else if (pBasePoint.observationGroup.isLaserSmooth()) {
					LaserPointRecord laserPoint = getProjectData().findLaserPoint(pBasePoint.observationGroup.recordIds.get(0));
					if(laserPoint != null){
						gnssEpoch = laserPoint.gnssEpoch;
					}
				}
			}
			
			// A laser record found without an epoch sets gnssEpoch to null, so the point is
			// skipped by the check below even if an earlier step had found an epoch.
			if (null != pBasePoint.laserGroup && pBasePoint.laserGroup.recordIds.size() > 0) {
				LaserPointRecord laserPoint = getProjectData().findLaserPoint(pBasePoint.laserGroup.recordIds.get(0));
				if(laserPoint != null){
					gnssEpoch = laserPoint.gnssEpoch;
				}
			}

			// Points with no epoch or no reference station add no station, so they cannot appear
			// in any station table later.
			if (null == gnssEpoch)
				continue;

			tagGnssRefStationItem baseStation = gnssEpoch.getRefStationItem();
			if (null == baseStation)
				continue;

			// ++++++++++++++++++++++++++++++++++++++++++++++++
			// 去重
			boolean bIsFound = false;
			// Stations are matched by key ID ignoring case; for example, keys "AB1" and "ab1"
			// count as one station. The first one met is kept, and the list keeps first-seen
			// order, which is the order of the station sections in the report.
			for (int k = 0; k < stationList.size(); ++k) {
				if (stationList.get(k).getKeyId().equalsIgnoreCase(baseStation.getKeyId())) {
					bIsFound = true;
					break;
				}
			}
			if (!bIsFound) {
				stationList.add(baseStation);
			}

			// ++++++++++++++++++++++++++++++++++++++++++++++++
			// 测地型号
			if (null == antennaParameter) {
				// Only the first usable epoch supplies the serial and antenna values, so mixed
				// receivers across points are reported as that first one.
				antennaParameter = gnssEpoch.getAntennaModel();
				strDeviceSerial = gnssEpoch.getSerialNumber();
			}
		}

		// 字体大小
		WritableCellFormat pCellFormatTitle = null;
		// Four formats are built: the title one for row 0, the base one for section titles, the
		// grid one for header lines, and grid2 for every table value and column heading.
		WritableCellFormat pCellFormatBase = null;
		WritableCellFormat pCellFormatGrid = null;
		WritableCellFormat pCellFormatGrid2 = null;

		// If construction throws part way through, the formats not yet built stay null and are
		// still passed to every later write.
		try {
			pCellFormatTitle = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD));
			pCellFormatTitle.setVerticalAlignment(VerticalAlignment.CENTRE);

			pCellFormatBase = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD));
			pCellFormatBase.setVerticalAlignment(VerticalAlignment.CENTRE);

			pCellFormatGrid = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 12));
			pCellFormatGrid.setVerticalAlignment(VerticalAlignment.CENTRE);

			pCellFormatGrid2 = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10));
			pCellFormatGrid2.setVerticalAlignment(VerticalAlignment.CENTRE);
			pCellFormatGrid2.setBorder(Border.ALL, BorderLineStyle.THIN);

		} catch (WriteException e) {
			e.printStackTrace();
		}

		// 结果文件路径
		String strResultPathFile = filename;

		// For an external target, the file is written at the project path under the same file
		// name, and any old file there is removed first. The later comparison with filename
		// decides whether a move is needed.
		if (FileUtils.isRestrictedPath(strResultPathFile)) {
			strResultPathFile = ProjectManager2.getInstance().getProjectPath() + "/" + (new File(filename)).getName();
			File newFile = new File(strResultPathFile);
			if (newFile.exists()) {
				newFile.delete();
			}
		}

		// Fetched once so that every latitude, longitude and length in the report uses the same
		// angle format and unit.
		AngleFormat angelVisitor = getAngleFormat();
		UnitType unitVisitor = getUnitType();

		// Declared outside the try so that the finally block can reach it; it stays null if
		// opening fails, and then the close step is skipped.
		WritableWorkbook pBook = null;
		boolean bSucceed = false;
		try {
			WorkbookSettings templateBook = new WorkbookSettings();
			templateBook.setEncoding(templateFile);

			// 创建Excel工作簿
			File nfile = new File(strResultPathFile);
			// The result file is created empty if it is missing before the workbook is opened on
			// it.
			if (!nfile.exists()) {
				nfile.createNewFile();
			}
			pBook = Workbook.createWorkbook(nfile);

			// 创建Excel工作表
			WritableSheet sheet = pBook.createSheet("Report", 0);

			// 格式化
			sheet.mergeCells(0, 0, 10, 0);
			sheet.addCell(new Label(0, 0, "GNSS MEASUREMENT REPORT", pCellFormatTitle));
			// Row 0 gets its own value here; the loop near the end starts at index 1, so it leaves
			// this one as set.
			sheet.setRowView(0, 65 * 8);

			String strProjectName = AppUtils.getString(R.string.string_project_name);
			String strFormatText = StringUtils.format("%s:%s", strProjectName, ProjectManager2.getInstance().getProjectName());
			sheet.mergeCells(0, 2, 10, 2);
			sheet.addCell(new Label(0, 2, strFormatText, pCellFormatBase));

			// 作业时间
			String strDateTime = "Date";
			// The report date is the export day in day-month-year order, taken from the device
			// clock and not from any survey epoch.
			strFormatText = StringUtils.format("%s:%s", strDateTime, StringUtils.formatDate("dd-MM-yyyy", Calendar.getInstance().getTime()));
			sheet.mergeCells(0, 4, 10, 4);
			sheet.addCell(new Label(0, 4, strFormatText, pCellFormatGrid));

			// 投影模式
			CoordSystemManager projectManager = CoordSystemManager.getInstance();

			tagCoordinateSystemParameter pCoordProject = projectManager.getCoordinateSystemParameter();

			String strCoordinateSystemInformation = "Coordinate system";
			// A missing coordinate system still writes the row, with an empty name after the
			// colon.
			strFormatText = StringUtils.format("%s:%s", strCoordinateSystemInformation, (pCoordProject == null ? "" : pCoordProject.getName()));
			sheet.mergeCells(0, 6, 10, 6);
			sheet.addCell(new Label(0, 6, strFormatText, pCellFormatGrid));
			// Fixed rows so far are 0, 2, 4 and 6; optional file rows start at 7 and each one
			// pushes everything below down by one row.
			int nRowIndex = 7;

			// Geoid
			if (pCoordProject != null && pCoordProject.getVerticalTransformParameter().getGeoidFile().length() > 0) {
				String strSemiPathName = pCoordProject.getVerticalTransformParameter().getGeoidFile();
				// Only the part after the last slash is kept, for example "/data/geoid/g.bin"
				// becomes "g.bin". A slash at index 0 alone is not stripped, since the test needs
				// an index above 0.
				if (strSemiPathName.lastIndexOf('/') > 0) {
					strSemiPathName = strSemiPathName.substring(strSemiPathName.lastIndexOf('/') + 1);
				}
				// With height mode 1, the row is still written, but with an empty file name.
				strFormatText = StringUtils.format("%s:%s", "Geoid file", pCoordProject.getProjectParameter().getCoordinateType() == 1 ? "" : strSemiPathName);
				sheet.mergeCells(0, nRowIndex, 10, nRowIndex);
				sheet.addCell(new Label(0, nRowIndex, strFormatText, pCellFormatGrid));
				++nRowIndex;
			}

			// Grid
			if (pCoordProject != null && pCoordProject.getHorizontalTransformParameter().getGridFile().length() > 0) {
				String strGridPathName = pCoordProject.getHorizontalTransformParameter().getGridFile();
				if (strGridPathName.lastIndexOf('/') > 0) {
					strGridPathName = strGridPathName.substring(strGridPathName.lastIndexOf('/') + 1);
				}
				strFormatText = StringUtils.format("%s:%s", "Grid file", pCoordProject.getProjectParameter().getCoordinateType() == 1 ? "" : strGridPathName);
				sheet.mergeCells(0, nRowIndex, 10, nRowIndex);
				sheet.addCell(new Label(0, nRowIndex, strFormatText, pCellFormatGrid));
				++nRowIndex;
			}

			// 移动站情况
			// 接收机信息
			String strTitle = "GPS receiver";
			// Leaves one blank row before the receiver section; with both file rows present, the
			// title lands on row 10.
			++nRowIndex;

			sheet.mergeCells(0, nRowIndex, 10, nRowIndex);
			sheet.addCell(new Label(0, nRowIndex, strTitle, pCellFormatBase));

			String strGPSReceiver = "Receiver Type";
			++nRowIndex;
			sheet.mergeCells(0, nRowIndex, 10, nRowIndex);
			strFormatText = StringUtils.format("%s:%s", strGPSReceiver, DeviceInfo.getInstance().getDeviceType());
			sheet.addCell(new Label(0, nRowIndex, strFormatText, pCellFormatGrid));

			String strGPSReceiver_SerialNumber = "Receiver serial number";
			++nRowIndex;
			sheet.mergeCells(0, nRowIndex, 10, nRowIndex);
			strFormatText = StringUtils.format("%s:%s", strGPSReceiver_SerialNumber, strDeviceSerial);
			sheet.addCell(new Label(0, nRowIndex, strFormatText, pCellFormatGrid));

			if (null != antennaParameter) {

				String strAntenna = "Antenna type";
				++nRowIndex;
				sheet.mergeCells(0, nRowIndex, 10, nRowIndex);
				strFormatText = StringUtils.format("%s:%s", strAntenna, antennaParameter.name);
				sheet.addCell(new Label(0, nRowIndex, strFormatText, pCellFormatGrid));

				String strAntenna_L1L2 = "L1 offset";
				++nRowIndex;
				sheet.mergeCells(0, nRowIndex, 10, nRowIndex);
				// Each printed offset is the vertical offset plus the phase offset for that band,
				// for example 0.060 plus 0.010 prints as 0.070 before decimal formatting.
				strFormatText = StringUtils.format("%s:%s", strAntenna_L1L2, StringUtils.formatDouble(antennaParameter.height + antennaParameter.l1PhaseOffset));
				sheet.addCell(new Label(0, nRowIndex, strFormatText, pCellFormatGrid));

				strAntenna_L1L2 = "L2 offset";
				++nRowIndex;
				sheet.mergeCells(0, nRowIndex, 10, nRowIndex);
				strFormatText = StringUtils.format("%s:%s", strAntenna_L1L2, StringUtils.formatDouble(antennaParameter.height + antennaParameter.l2PhaseOffset));
				sheet.addCell(new Label(0, nRowIndex, strFormatText, pCellFormatGrid));
			}

			String strInformation = "Firmware Name";
			++nRowIndex;
			sheet.mergeCells(0, nRowIndex, 10, nRowIndex);
			strFormatText = StringUtils.format("%s:%s Version %s", strInformation, AppUtils.getAppName(), AppUtils.getVersionName());
			sheet.addCell(new Label(0, nRowIndex, strFormatText, pCellFormatGrid));
			// This extra increment, together with the one at the start of each station section,
			// leaves a blank row between the firmware line and the first station title.
			++nRowIndex;

			// One-element arrays act as output parameters for convertToXyz; the same arrays are
			// reused for every station and point.
			double[] dbX = new double[1];
			double[] dbY = new double[1];
			double[] dbZ = new double[1];
			// Second pass, one section per distinct station, in first-seen order; each section
			// rescans the whole point list.
			for (int j = 0; j < stationList.size(); ++j) {

				tagGnssRefStationItem baseStation = stationList.get(j);

				// 标题
				strTitle = "GNSS base station";
				++nRowIndex;
				sheet.mergeCells(0, nRowIndex, 10, nRowIndex);
				sheet.addCell(new Label(0, nRowIndex, strTitle, pCellFormatBase));
				++nRowIndex;

				// 写入表头
				int nColumnIndex = 0;
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "Nr", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "Date", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "Time", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "B", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "L", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "H", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "X", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "Y", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "Z", pCellFormatGrid2));
				++nRowIndex;

				// The station table is a single data row whose date and time come from the station
				// record itself.
				tagDateTime baseStationDateTime = baseStation.getDateTime();

				// 写入表格
				nColumnIndex = 0;
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "" + baseStation.getBaseId(), pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, StringUtils.format("%02d-%02d-%d", baseStationDateTime.getDay(), baseStationDateTime.getMonth(), baseStationDateTime.getYear()), pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, StringUtils.format("%02d:%02d:%02d", baseStationDateTime.getHour(), baseStationDateTime.getMinute(), baseStationDateTime.getSecond()), pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, angelVisitor.format(baseStation.getLatitude(), AngleFormat.TYPE_LATITUDE), pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, angelVisitor.format(baseStation.getLongitude(), AngleFormat.TYPE_LONGITUDE), pCellFormatGrid2));
				// Height is converted from meters to the current display unit, like every length
				// in the report.
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(baseStation.getAltitude())), pCellFormatGrid2));

				// X, Y and Z are derived from the station's latitude, longitude and altitude, then
				// converted to the display unit.
				NumberParser.blhToXyz(baseStation.getLatitude(), baseStation.getLongitude(), baseStation.getAltitude(), dbX, dbY, dbZ);
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbX[0])), pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbY[0])), pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbZ[0])), pCellFormatGrid2));

				// Two increments leave a blank row between the station data row and the
				// measurements title.
				++nRowIndex;
				++nRowIndex;

				// 标题
				strTitle = "GNSS measurements";
				sheet.mergeCells(0, nRowIndex, 10, nRowIndex);
				sheet.addCell(new Label(0, nRowIndex, strTitle, pCellFormatBase));
				++nRowIndex;

				// 写入表头
				nColumnIndex = 0;
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "Nr", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "Date", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "Time", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "GMT", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "Mode", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "B", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "L", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "H", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "X", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "Y", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "Z", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "x", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "y", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "h", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "E", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "Sat", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "PDOP", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "mp", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "mh", pCellFormatGrid2));
				sheet.addCell(new Label(nColumnIndex++, nRowIndex, "H.ant", pCellFormatGrid2));
				++nRowIndex;

				// Holds the last percentage sent, so the notifier is called only when the
				// whole-number value changes.
				int nProgress = 0;
				for (int i = 0; i < recordPointList.size(); ++i) {
					if(cancelled){
						break;
					}
					
					// Progress spans all stations: with 2 stations and 5 points, j=1 and i=2 give
					// (5*1+2+1)*100/(2*5) = 80. The last point of the last station gives exactly
					// 100. The station list is non-empty inside this loop, so the divisor is never
					// zero.
					int nValue = ((recordPointList.size() * j + i + 1) * 100) / (stationList.size() * recordPointList.size());
					if (nProgress != nValue) {
						ProgressReporter.setProgress((nProgress = nValue));
					}

					PointRecord pBasePoint = recordPointList.get(i);

					// The station is found with a different priority than in the first pass: the
					// point's own epoch first, then the first observation-group member, then the
					// first laser record.
					GnssObservation gnssEpoch = pBasePoint.gnssData;
					tagGnssRefStationItem pStation = null;
					if (gnssEpoch != null) {
						pStation = gnssEpoch.getRefStationItem();
					} else if (null != pBasePoint.observationGroup && pBasePoint.observationGroup.recordIds.size() > 0) {
						if (pBasePoint.observationGroup.isGnssSmooth()) {
							GnssObservation gnssPoint = getProjectData().getGnssObservation(pBasePoint.observationGroup.recordIds.get(0));
							if (null != gnssPoint) {
								pStation = gnssPoint.getRefStationItem();
							}
						} else if (pBasePoint.observationGroup.isLaserSmooth()) {
							LaserPointRecord laserPoint = getProjectData().findLaserPoint(pBasePoint.observationGroup.recordIds.get(0));
							if(laserPoint != null && laserPoint.gnssEpoch != null){
								pStation = laserPoint.gnssEpoch.getRefStationItem();
							}
						}
					} else if (null != pBasePoint.laserGroup && pBasePoint.laserGroup.recordIds.size() > 0) {
						LaserPointRecord laserPoint = getProjectData().findLaserPoint(pBasePoint.laserGroup.recordIds.get(0));
						if(laserPoint != null && laserPoint.gnssEpoch != null){
							pStation = laserPoint.gnssEpoch.getRefStationItem();
						}
					}

					// Skips points that belong to another station or have none; a skipped point
					// adds no rows, so the table has no gaps.
					if (null == pStation || pStation.getKeyId().equalsIgnoreCase(baseStation.getKeyId()) == false)
						continue;
					
					// Three layouts follow. An observation group or laser group takes one row per
					// member, with name and coordinates spanning all those rows. A plain point
					// takes a single row.
					if (pBasePoint.observationGroup != null) {

						nColumnIndex = 0;

						// The range runs from nRowIndex to nRowIndex+size-1; for three members
						// starting at row 20, that is rows 20 to 22. The post-increment advances
						// the column, so the value is written at nColumnIndex-1.
						sheet.mergeCells(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.recordIds.size() - 1);
						sheet.addCell(new Label(nColumnIndex - 1, nRowIndex, pBasePoint.name, pCellFormatGrid2));

						tagBLHCoord coordBLH = pBasePoint.getBLHCoord();

						// 坐标从第5列开始
						nColumnIndex = 5;

						// Coordinates start at column 5, after name, date, time, GMT and mode;
						// each call covers the same row range as the name column.
						sheet.mergeCells(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.recordIds.size() - 1);
						sheet.addCell(new Label(nColumnIndex - 1, nRowIndex, angelVisitor.format(coordBLH.getLatitude(), AngleFormat.TYPE_LATITUDE), pCellFormatGrid2));
						sheet.mergeCells(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.recordIds.size() - 1);
						sheet.addCell(new Label(nColumnIndex - 1, nRowIndex, angelVisitor.format(coordBLH.getLongitude(), AngleFormat.TYPE_LONGITUDE), pCellFormatGrid2));
						sheet.mergeCells(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.recordIds.size() - 1);
						sheet.addCell(new Label(nColumnIndex - 1, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordBLH.getHeight()), false), pCellFormatGrid2));

						double[] dbX_Point = new double[1];
						double[] dbY_Point = new double[1];
						double[] dbZ_Point = new double[1];
						NumberParser.blhToXyz(coordBLH.getLatitude(), coordBLH.getLongitude(), coordBLH.getHeight(), dbX_Point, dbY_Point, dbZ_Point);
						sheet.mergeCells(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.recordIds.size() - 1);
						sheet.addCell(new Label(nColumnIndex - 1, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbX_Point[0]), false), pCellFormatGrid2));
						sheet.mergeCells(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.recordIds.size() - 1);
						sheet.addCell(new Label(nColumnIndex - 1, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbY_Point[0]), false), pCellFormatGrid2));
						sheet.mergeCells(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.recordIds.size() - 1);
						sheet.addCell(new Label(nColumnIndex - 1, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbZ_Point[0]), false), pCellFormatGrid2));

						tagNEhCoord coordNeh = pBasePoint.getNEhCoord();
						sheet.mergeCells(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.recordIds.size() - 1);
						sheet.addCell(new Label(nColumnIndex - 1, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getNorth()), false), pCellFormatGrid2));
						sheet.mergeCells(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.recordIds.size() - 1);
						sheet.addCell(new Label(nColumnIndex - 1, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getEast()), false), pCellFormatGrid2));
						sheet.mergeCells(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.recordIds.size() - 1);
						sheet.addCell(new Label(nColumnIndex - 1, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getHeight()), false), pCellFormatGrid2));

						// Each member fills row nRowIndex+k; a member with no epoch is skipped,
						// but its row is still counted, because the row index later advances by
						// the full member count.
						for (int k = 0; k < pBasePoint.observationGroup.recordIds.size(); ++k) {
							gnssEpoch = null;
							if (pBasePoint.observationGroup.isGnssSmooth()) {
								gnssEpoch = getProjectData().getGnssObservation(pBasePoint.observationGroup.recordIds.get(k));
							} else if (pBasePoint.observationGroup.isLaserSmooth()) {
								LaserPointRecord laserPoint = getProjectData().findLaserPoint(pBasePoint.observationGroup.recordIds.get(k));
								if(laserPoint != null){
									gnssEpoch = laserPoint.gnssEpoch;
								}
							}

							if (null == gnssEpoch)
								continue;

							// Column 0 holds the spanning name, so per-member values start at
							// column 1.
							nColumnIndex = 1;

							// Time
							tagDateTime baseStationAverageDateTime = gnssEpoch.getDateTime();
							sheet.addCell(new Label(nColumnIndex++, nRowIndex + k, StringUtils.format("%02d-%02d-%d", 
									baseStationAverageDateTime.getDay(), baseStationAverageDateTime.getMonth(), baseStationAverageDateTime.getYear()), pCellFormatGrid2));
							sheet.addCell(new Label(nColumnIndex++, nRowIndex + k, StringUtils.format("%02d:%02d:%02d", 
									baseStationAverageDateTime.getHour(), baseStationAverageDateTime.getMinute(), baseStationAverageDateTime.getSecond()), pCellFormatGrid2));
							
							// The offset is in milliseconds; integer division gives whole seconds,
							// then division by 3600.0 gives hours. For example, 28800000 becomes
							// 28800 and then 8.0, after "GMT+".
							int nTimezoneOffsetInSecond = gnssEpoch.getTimeZoneOffset() / 1000;
							sheet.addCell(new Label(nColumnIndex++, nRowIndex + k, StringUtils.format("GMT%s%s", 
									nTimezoneOffsetInSecond < 0 ? "-" : "+", StringUtils.formatDouble(nTimezoneOffsetInSecond / 3600.0, true)), pCellFormatGrid2));

							sheet.addCell(new Label(nColumnIndex++, nRowIndex + k, gnssEpoch.getSolutionName(), pCellFormatGrid2));

							// Nine increments move from column 5 to column 14, past the B, L, H,
							// X, Y, Z, x, y and h values written once for the whole group above.
							++nColumnIndex;
							++nColumnIndex;
							++nColumnIndex;
							++nColumnIndex;
							++nColumnIndex;
							++nColumnIndex;
							++nColumnIndex;
							++nColumnIndex;
							++nColumnIndex;

							// 高度角
							sheet.addCell(new Label(nColumnIndex++, nRowIndex + k, "" + gnssEpoch.getCutAngle(), pCellFormatGrid2));

							// 卫星个数
							sheet.addCell(new Label(nColumnIndex++, nRowIndex + k, "" + gnssEpoch.getSolutionSatCount(), pCellFormatGrid2));

							// Pdop
							sheet.addCell(new Label(nColumnIndex++, nRowIndex + k, StringUtils.formatDouble(gnssEpoch.getPdop()), pCellFormatGrid2));

							// Hrms
                            sheet.addCell(new Label(nColumnIndex++, nRowIndex + k, StringUtils.formatDouble(gnssEpoch.getHrms()), pCellFormatGrid2));

                            // Vrms
                            sheet.addCell(new Label(nColumnIndex++, nRowIndex + k, StringUtils.formatDouble(gnssEpoch.getVrms()), pCellFormatGrid2));

							// 天线高
							sheet.addCell(new Label(nColumnIndex++, nRowIndex + k, StringUtils.formatDouble(unitVisitor.convertFromMeters(gnssEpoch.getPhaseHeight())), pCellFormatGrid2));
						}

						// Advances past every member row, including rows left blank for members
						// with no epoch.
						nRowIndex += pBasePoint.observationGroup.recordIds.size();

					} else if (pBasePoint.laserGroup != null) {
						// 激光点: 每个观测占一行, 点名和坐标合并单元格
						int nLastRow = nRowIndex + pBasePoint.laserGroup.recordIds.size() - 1;

						// Uses the same column layout as the observation-group branch, but with
						// fixed indices instead of a running counter; nLastRow is the last row the
						// group covers.
						sheet.mergeCells(0, nRowIndex, 0, nLastRow);
						sheet.addCell(new Label(0, nRowIndex, pBasePoint.name, pCellFormatGrid2));

						tagBLHCoord coordBLH = pBasePoint.getBLHCoord();
						sheet.mergeCells(5, nRowIndex, 5, nLastRow);
						sheet.addCell(new Label(5, nRowIndex, angelVisitor.format(coordBLH.getLatitude(), AngleFormat.TYPE_LATITUDE), pCellFormatGrid2));
						sheet.mergeCells(6, nRowIndex, 6, nLastRow);
						sheet.addCell(new Label(6, nRowIndex, angelVisitor.format(coordBLH.getLongitude(), AngleFormat.TYPE_LONGITUDE), pCellFormatGrid2));
						sheet.mergeCells(7, nRowIndex, 7, nLastRow);
						sheet.addCell(new Label(7, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordBLH.getHeight()), false), pCellFormatGrid2));

						NumberParser.blhToXyz(coordBLH.getLatitude(), coordBLH.getLongitude(), coordBLH.getHeight(), dbX, dbY, dbZ);
						sheet.mergeCells(8, nRowIndex, 8, nLastRow);
						sheet.addCell(new Label(8, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbX[0]), false), pCellFormatGrid2));
						sheet.mergeCells(9, nRowIndex, 9, nLastRow);
						sheet.addCell(new Label(9, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbY[0]), false), pCellFormatGrid2));
						sheet.mergeCells(10, nRowIndex, 10, nLastRow);
						sheet.addCell(new Label(10, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbZ[0]), false), pCellFormatGrid2));

						tagNEhCoord coordNeh = pBasePoint.getNEhCoord();
						sheet.mergeCells(11, nRowIndex, 11, nLastRow);
						sheet.addCell(new Label(11, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getNorth()), false), pCellFormatGrid2));
						sheet.mergeCells(12, nRowIndex, 12, nLastRow);
						sheet.addCell(new Label(12, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getEast()), false), pCellFormatGrid2));
						sheet.mergeCells(13, nRowIndex, 13, nLastRow);
						sheet.addCell(new Label(13, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getHeight()), false), pCellFormatGrid2));

						// Member k goes on row nRowIndex+k; a missing record or epoch leaves that
						// row blank apart from the spanning columns.
						for (int k = 0; k < pBasePoint.laserGroup.recordIds.size(); ++k) {
							LaserPointRecord laserPoint = getProjectData().findLaserPoint(pBasePoint.laserGroup.recordIds.get(k));
							if (laserPoint == null || laserPoint.gnssEpoch == null)
								continue;

							GnssObservation laserEpoch = laserPoint.gnssEpoch;

							// Time
							tagDateTime laserDateTime = laserEpoch.getDateTime();
							sheet.addCell(new Label(1, nRowIndex + k, StringUtils.format("%02d-%02d-%d",
									laserDateTime.getDay(), laserDateTime.getMonth(), laserDateTime.getYear()), pCellFormatGrid2));
							sheet.addCell(new Label(2, nRowIndex + k, StringUtils.format("%02d:%02d:%02d",
									laserDateTime.getHour(), laserDateTime.getMinute(), laserDateTime.getSecond()), pCellFormatGrid2));

							int nTimezoneOffsetInSecond = laserEpoch.getTimeZoneOffset() / 1000;
							sheet.addCell(new Label(3, nRowIndex + k, StringUtils.format("GMT%s%s",
									nTimezoneOffsetInSecond < 0 ? "-" : "+", StringUtils.formatDouble(nTimezoneOffsetInSecond / 3600.0, true)), pCellFormatGrid2));

							sheet.addCell(new Label(4, nRowIndex + k, laserEpoch.getSolutionName(), pCellFormatGrid2));

							// 高度角
							sheet.addCell(new Label(14, nRowIndex + k, "" + laserEpoch.getCutAngle(), pCellFormatGrid2));

							// 卫星个数
							sheet.addCell(new Label(15, nRowIndex + k, "" + laserEpoch.getSolutionSatCount(), pCellFormatGrid2));
							sheet.addCell(new Label(16, nRowIndex + k, StringUtils.formatDouble(laserEpoch.getPdop()), pCellFormatGrid2));
							sheet.addCell(new Label(17, nRowIndex + k, StringUtils.formatDouble(laserEpoch.getHrms()), pCellFormatGrid2));
							sheet.addCell(new Label(18, nRowIndex + k, StringUtils.formatDouble(laserEpoch.getVrms()), pCellFormatGrid2));

							// 天线高
							sheet.addCell(new Label(19, nRowIndex + k, StringUtils.formatDouble(unitVisitor.convertFromMeters(laserEpoch.getPhaseHeight())), pCellFormatGrid2));
						}

						// The row index always advances by the full laser list size, so the next
						// point starts below all rows this group covered.
						nRowIndex += pBasePoint.laserGroup.recordIds.size();

					} else {
						// Time
						tagDateTime baseStationAverageDateTime = gnssEpoch.getDateTime();
						// Reached only when the point has no observation or laser group; in that
						// case a station match proves gnssEpoch came from the point itself, so it
						// is non-null here.
						sheet.addCell(new Label(0, nRowIndex, pBasePoint.name, pCellFormatGrid2));
						sheet.addCell(new Label(1, nRowIndex, StringUtils.format("%02d-%02d-%d", 
								baseStationAverageDateTime.getDay(), baseStationAverageDateTime.getMonth(), baseStationAverageDateTime.getYear()), pCellFormatGrid2));
						sheet.addCell(new Label(2, nRowIndex, StringUtils.format("%02d:%02d:%02d", 
								baseStationAverageDateTime.getHour(), baseStationAverageDateTime.getMinute(), baseStationAverageDateTime.getSecond()), pCellFormatGrid2));
						
						int nTimezoneOffsetInSecond = gnssEpoch.getTimeZoneOffset() / 1000;
						sheet.addCell(new Label(3, nRowIndex, StringUtils.format("GMT%s%s", 
								nTimezoneOffsetInSecond < 0 ? "-" : "+", StringUtils.formatDouble(nTimezoneOffsetInSecond / 3600.0, true)), pCellFormatGrid2));

						sheet.addCell(new Label(4, nRowIndex, gnssEpoch.getSolutionName(), pCellFormatGrid2));

						tagBLHCoord coord = pBasePoint.getBLHCoord();
						sheet.addCell(new Label(5, nRowIndex, angelVisitor.format(coord.getLatitude(), AngleFormat.TYPE_LATITUDE), pCellFormatGrid2));
						sheet.addCell(new Label(6, nRowIndex, angelVisitor.format(coord.getLongitude(), AngleFormat.TYPE_LONGITUDE), pCellFormatGrid2));
						sheet.addCell(new Label(7, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coord.getHeight()), false), pCellFormatGrid2));

						NumberParser.blhToXyz(coord.getLatitude(), coord.getLongitude(), coord.getHeight(), dbX, dbY, dbZ);
						sheet.addCell(new Label(8, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbX[0]), false), pCellFormatGrid2));
						sheet.addCell(new Label(9, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbY[0]), false), pCellFormatGrid2));
						sheet.addCell(new Label(10, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbZ[0]), false), pCellFormatGrid2));

						tagNEhCoord coordNeh = pBasePoint.getNEhCoord();
						sheet.addCell(new Label(11, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getNorth()), false), pCellFormatGrid2));
						sheet.addCell(new Label(12, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getEast()), false), pCellFormatGrid2));
						sheet.addCell(new Label(13, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getHeight()), false), pCellFormatGrid2));

						// 高度角
						sheet.addCell(new Label(14, nRowIndex, "" + gnssEpoch.getCutAngle(), pCellFormatGrid2));

						// 卫星个数
						sheet.addCell(new Label(15, nRowIndex, "" + gnssEpoch.getSolutionSatCount(), pCellFormatGrid2));
						sheet.addCell(new Label(16, nRowIndex, StringUtils.formatDouble(gnssEpoch.getPdop()), pCellFormatGrid2));
						sheet.addCell(new Label(17, nRowIndex, StringUtils.formatDouble(gnssEpoch.getHrms()), pCellFormatGrid2));
						sheet.addCell(new Label(18, nRowIndex, StringUtils.formatDouble(gnssEpoch.getVrms()), pCellFormatGrid2));

						// 天线高
						sheet.addCell(new Label(19, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(gnssEpoch.getPhaseHeight())), pCellFormatGrid2));

						++nRowIndex;
					}

				}

			}

			// 设置行高
			for (int nColumn = 1; nColumn < nRowIndex; ++nColumn) {
				// Indices 1 up to nRowIndex-1 each get 360; the variable name says column, but the
				// values passed are the row indices used above.
				sheet.setRowView(nColumn, 360);
			}

			// Indices 0 to 19 match the twenty measurement columns, from Nr through H.ant.
			sheet.setColumnView(0, 8);
			sheet.setColumnView(1, 12);
			sheet.setColumnView(2, 10);
			sheet.setColumnView(3, 10);
			sheet.setColumnView(4, 10);
			sheet.setColumnView(5, 14);
			sheet.setColumnView(6, 14);
			sheet.setColumnView(7, 10);

			sheet.setColumnView(8, 16);
			sheet.setColumnView(9, 16);
			sheet.setColumnView(10, 16);
			sheet.setColumnView(11, 16);
			sheet.setColumnView(12, 16);
			sheet.setColumnView(13, 10);

			sheet.setColumnView(14, 3);		// 高度角
			sheet.setColumnView(15, 4);		// 卫星个数
			sheet.setColumnView(16, 6);		// Pdop
			sheet.setColumnView(17, 6);		// mp
			sheet.setColumnView(18, 6);		// mh
			sheet.setColumnView(19, 6);

			// bSucceed becomes true only if every step up to and including this call returned
			// without throwing.
			pBook.write();
			bSucceed = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not writing succeeded, so that pBook.close() is called whenever the
			// workbook was opened.
			try {
				if (pBook != null)
					pBook.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A successful export written to the project folder is moved to the requested external
		// path.
		if (!cancelled && bSucceed && !strResultPathFile.equals(filename)) {
			FileUtils.moveFile(strResultPathFile, filename);
		} else if(!cancelled && bSucceed) {
			AppUtils.notifyFileChanged(filename);
		} else {
			// On cancel or failure, the written file is deleted; when no move was needed, this is
			// the requested file itself.
			try {
				(new File(strResultPathFile)).delete();
			} catch (Exception e) {
			}
		}

		// A write that failed still returns true unless the cancel flag was set.
		return !cancelled;
	}

	// ---- ReportExporter.18.java
/*
 * Builds the built-in catalogue of export formats by rebuilding the inherited formatList from
 * scratch each time loadExportFormats runs. Each entry is a new ExportFormat2 whose type id,
 * display name, column list, variant and file type are set before it is appended, so the order of
 * the blocks below is the order of the entries. One scratch list of FormatField values is cleared
 * and refilled for each entry that carries columns, then turned into the stored fields value by
 * ExportFormat2.encodeFields. Which entries appear depends on the current AppProduct, its feature
 * methods and, for one report, the locale language.
 */


// Fills the list of default export formats; the available formats depend on the product and its features.
    /**
     * Rebuilds formatList in a fixed order: the coordinate formats first, then product-gated CSV,
     * CAD and GIS, DOL and XLS report entries, and finally the static GNSS, control and stake
     * reports. Fifteen entries are unconditional: CASS, SURVEY_NEH, SURVEY_BLH, CAD, DWG, SHP_NEh,
     * SHP_BLH, KML, KMZ, GPX, CASS_NCN, PXY, CRD, CST and GERMANY_BW. A product that matches none
     * of the specific ids tested here, and whose feature methods all return false, therefore ends
     * with exactly fifteen entries. getAppProduct is called again at every test, so each check
     * reads the product at that moment.
     */
    @Override
    public void loadExportFormats() {
        // Clearing first keeps the method repeatable; a second call without it would append a full
        // duplicate set after the existing entries.
        formatList.clear();

        // Scratch column list reused for every field-based entry. It can be cleared and refilled
        // because fields holds the String produced by encodeFields, and later changes to the list
        // cannot alter a String already stored.
        ArrayList<FormatField> names = new ArrayList<>();

        // CASS
        names.add(FormatField.FORMAT_FIELD_NAME);
        // Columns go in as name, code, east, north, elevation; this is the sequence handed to
        // encodeFields for the CASS entry, unlike the north-first lists further down.
        names.add(FormatField.FORMAT_FIELD_CODE);
        names.add(FormatField.FORMAT_FIELD_EAST);
        names.add(FormatField.FORMAT_FIELD_NORTH);
        names.add(FormatField.FORMAT_FIELD_ELEVATION);

        // A new ExportFormat2 is created for every entry because formatList keeps references;
        // reusing one object would make every appended entry show the last values set on it.
        ExportFormat2 exportFormat = new ExportFormat2();
        exportFormat.typeId = FormatType.FormatType_CASS.getCode();
        exportFormat.isDefault = true;
        exportFormat.name = AppUtils.getString(R.string.label_format_export_name_cass);
        // Encoding happens before names is cleared for the next block, so this entry keeps the
        // five CASS columns.
        exportFormat.fields = ExportFormat2.encodeFields(names);
        exportFormat.variant = FormatVariant.TYPE_0;
        exportFormat.fileType = FileType.TYPE_DAT;
        formatList.add(exportFormat);

        // Only the ART_GEO product gets this entry, placed between CASS and the NEH entry; its
        // name is a fixed literal rather than a value looked up through AppUtils.getString.
        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_ART_GEO){
            names.clear();
            names.add(FormatField.FORMAT_FIELD_NAME);
            names.add(FormatField.FORMAT_FIELD_NORTH);
            names.add(FormatField.FORMAT_FIELD_EAST);
            names.add(FormatField.FORMAT_FIELD_ELEVATION);
            names.add(FormatField.FORMAT_FIELD_CODE);

            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_WSP.getCode();
            exportFormat.isDefault = true;
            exportFormat.name = "wsp";
            exportFormat.fields = ExportFormat2.encodeFields(names);
            // Apart from CASS_NCN, this is the only entry with a column list that uses
            // FormatVariant.TYPE_2 instead of TYPE_0.
            exportFormat.variant = FormatVariant.TYPE_2;
            exportFormat.fileType = FileType.TYPE_TXT;
            formatList.add(exportFormat);
        }

        // The north, east, elevation, code order is written out again instead of relying on the
        // wsp list, because the wsp block may not have run and names would then still hold the
        // CASS order.
        names.clear();
        names.add(FormatField.FORMAT_FIELD_NAME);
        names.add(FormatField.FORMAT_FIELD_NORTH);
        names.add(FormatField.FORMAT_FIELD_EAST);
        names.add(FormatField.FORMAT_FIELD_ELEVATION);
        names.add(FormatField.FORMAT_FIELD_CODE);

        exportFormat = new ExportFormat2();
        exportFormat.typeId = FormatType.FormatType_SURVEY_NEH.getCode();
        exportFormat.isDefault = true;
        exportFormat.name = AppUtils.getString(R.string.label_format_export_name_xyh);
        exportFormat.fields = ExportFormat2.encodeFields(names);
        exportFormat.variant = FormatVariant.TYPE_0;
        // TYPE_DAT_TXT_CSV is used only by the plain coordinate entries (NEH, BLH and the
        // covariance BLH); every other entry names a single file type.
        exportFormat.fileType = FileType.TYPE_DAT_TXT_CSV;
        formatList.add(exportFormat);

        // K_PAD alone gets an extra CSV entry with the same five columns as the NEH entry, placed
        // right after it; its label is a fixed literal.
        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_K_PAD) {
            names.clear();
            names.add(FormatField.FORMAT_FIELD_NAME);
            names.add(FormatField.FORMAT_FIELD_NORTH);
            names.add(FormatField.FORMAT_FIELD_EAST);
            names.add(FormatField.FORMAT_FIELD_ELEVATION);
            names.add(FormatField.FORMAT_FIELD_CODE);

            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_CSV.getCode();
            exportFormat.isDefault = true;
            exportFormat.name = "CSV(X Y X 코드)";
            exportFormat.fields = ExportFormat2.encodeFields(names);
            exportFormat.variant = FormatVariant.TYPE_0;
            exportFormat.fileType = FileType.TYPE_CSV;
            formatList.add(exportFormat);
        }


        // Geodetic columns replace the grid ones: latitude, longitude and altitude take the places
        // of north, east and elevation, and code stays last.
        names.clear();
        names.add(FormatField.FORMAT_FIELD_NAME);
        names.add(FormatField.FORMAT_FIELD_LATITUDE);
        names.add(FormatField.FORMAT_FIELD_LONGITUDE);
        names.add(FormatField.FORMAT_FIELD_ALTITUDE);
        names.add(FormatField.FORMAT_FIELD_CODE);

        exportFormat = new ExportFormat2();
        exportFormat.typeId = FormatType.FormatType_SURVEY_BLH.getCode();
        exportFormat.isDefault = true;
        exportFormat.name = AppUtils.getString(R.string.label_format_export_name_blh);
        exportFormat.fields = ExportFormat2.encodeFields(names);
        exportFormat.variant = FormatVariant.TYPE_0;
        exportFormat.fileType = FileType.TYPE_DAT_TXT_CSV;
        formatList.add(exportFormat);

        // Extended editions get a second BLH entry that appends the nine covariance terms after
        // the five BLH columns, giving fourteen columns in all.
        if (AppUtils.getAppProduct().isExtendedEdition())
        {
            names.clear();
            names.add(FormatField.FORMAT_FIELD_NAME);
            names.add(FormatField.FORMAT_FIELD_LATITUDE);
            names.add(FormatField.FORMAT_FIELD_LONGITUDE);
            names.add(FormatField.FORMAT_FIELD_ALTITUDE);
            names.add(FormatField.FORMAT_FIELD_CODE);
            // The nine terms run row by row through the 3x3 matrix, from CXX to CZZ, and include
            // both CXY and CYX.
            names.add(FormatField.FORMAT_FIELD_COVARIANCE_CXX);
            names.add(FormatField.FORMAT_FIELD_COVARIANCE_CXY);
            names.add(FormatField.FORMAT_FIELD_COVARIANCE_CXZ);
            names.add(FormatField.FORMAT_FIELD_COVARIANCE_CYX);
            names.add(FormatField.FORMAT_FIELD_COVARIANCE_CYY);
            names.add(FormatField.FORMAT_FIELD_COVARIANCE_CYZ);
            names.add(FormatField.FORMAT_FIELD_COVARIANCE_CZX);
            names.add(FormatField.FORMAT_FIELD_COVARIANCE_CZY);
            names.add(FormatField.FORMAT_FIELD_COVARIANCE_CZZ);

            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_SURVEY_BLH_2.getCode();
            exportFormat.isDefault = true;
            // The name is the BLH label followed by the covariance label in square brackets, so
            // the two BLH entries share a prefix and differ only by this suffix.
            exportFormat.name = StringUtils.format("%s[%s]", AppUtils.getString(R.string.label_format_export_name_blh), AppUtils.getString(R.string.label_point_detail_covariance));
            exportFormat.fields = ExportFormat2.encodeFields(names);
            exportFormat.variant = FormatVariant.TYPE_0;
            exportFormat.fileType = FileType.TYPE_DAT_TXT_CSV;
            formatList.add(exportFormat);
        }

        if (AppUtils.getAppProduct().hasMainFeatures()) {
            // names is re-pointed to the list returned by getGnssFields; from here on, clear and
            // add calls act on that list rather than the one created at the start of the method.
            names = getGnssFields();

            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_SURVEY_POINT_CSV.getCode();
            exportFormat.isDefault = true;
            // "[GNSS]" is appended only when supportsRtk is true, which is exactly when the TPS
            // CSV entry below also exists. With both flags true the two entries read "<csv
            // label>[GNSS]" and "<csv label>[TPS]"; with only hasMainFeatures true this one is
            // plain "<csv label>" and no TPS entry is added.
            exportFormat.name = StringUtils.format("%s%s", AppUtils.getString(R.string.label_format_export_name_csv), (AppUtils.getAppProduct().supportsRtk() ? "[GNSS]" : ""));
            exportFormat.fields = ExportFormat2.encodeFields(names);
            exportFormat.variant = FormatVariant.TYPE_0;
            exportFormat.fileType = FileType.TYPE_CSV;
            // hasHeader is set only on the three column-listed CSV entries (GNSS, TPS and DOL
            // CSV); every other entry keeps ExportFormat2's initial value.
            exportFormat.hasHeader = true;
            formatList.add(exportFormat);
        }

        if (AppUtils.getAppProduct().supportsRtk()) {
            // names is re-pointed again, now to the list from getTpsFields, so any later clear
            // acts on that list.
            names = getTpsFields();

            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_SURVEY_POINT_TPS_CSV.getCode();
            exportFormat.isDefault = true;
            // Mirrors the GNSS naming rule: "[TPS]" is appended only when hasMainFeatures is true,
            // which is exactly when a GNSS CSV entry also exists.
            exportFormat.name = StringUtils.format("%s%s", AppUtils.getString(R.string.label_format_export_name_csv), (AppUtils.getAppProduct().hasMainFeatures() ? "[TPS]" : ""));
            exportFormat.fields = ExportFormat2.encodeFields(names);
            exportFormat.variant = FormatVariant.TYPE_0;
            exportFormat.fileType = FileType.TYPE_CSV;
            exportFormat.hasHeader = true;
            formatList.add(exportFormat);
        }

        // CAD
        exportFormat = new ExportFormat2();
        // The DXF and DWG entries share the CAD label and carry no column list; they differ only
        // in type id and file type.
        exportFormat.typeId = FormatType.FormatType_CAD.getCode();
        exportFormat.isDefault = true;
        exportFormat.name = AppUtils.getString(R.string.label_format_export_name_cad);
        exportFormat.fields = "";
        exportFormat.variant = FormatVariant.TYPE_NULL;
        exportFormat.fileType = FileType.TYPE_DXF;
        formatList.add(exportFormat);

        exportFormat = new ExportFormat2();
        exportFormat.typeId = FormatType.FormatType_DWG.getCode();
        exportFormat.isDefault = true;
        exportFormat.name = AppUtils.getString(R.string.label_format_export_name_cad);
        exportFormat.fields = "";
        exportFormat.variant = FormatVariant.TYPE_NULL;
        exportFormat.fileType = FileType.TYPE_DWG;
        formatList.add(exportFormat);

        // SHP
        exportFormat = new ExportFormat2();
        // SHP, KML, KMZ and GPX entries do not assign isDefault, so they keep ExportFormat2's
        // starting value, unlike the CASS, NEH, BLH and CAD entries above.
        exportFormat.typeId = FormatType.FormatType_SHP_NEh.getCode();
        // Two SHP entries are added, one labelled for grid coordinates and one for BLH, and both
        // use FileType.TYPE_SHP.
        exportFormat.name = AppUtils.getString(R.string.label_format_name_gis_xyh_shp);
        exportFormat.fields = "";
        exportFormat.variant = FormatVariant.TYPE_NULL;
        exportFormat.fileType = FileType.TYPE_SHP;
        formatList.add(exportFormat);

        exportFormat = new ExportFormat2();
        exportFormat.typeId = FormatType.FormatType_SHP_BLH.getCode();
        exportFormat.name = AppUtils.getString(R.string.label_format_name_gis_blh_shp);
        exportFormat.fields = "";
        exportFormat.variant = FormatVariant.TYPE_NULL;
        exportFormat.fileType = FileType.TYPE_SHP;
        formatList.add(exportFormat);

        // KML
        exportFormat = new ExportFormat2();
        exportFormat.typeId = FormatType.FormatType_KML.getCode();
        exportFormat.name = AppUtils.getString(R.string.label_format_export_name_kml);
        exportFormat.fields = "";
        exportFormat.variant = FormatVariant.TYPE_NULL;
        exportFormat.fileType = FileType.TYPE_KML;
        formatList.add(exportFormat);

        exportFormat = new ExportFormat2();
        exportFormat.typeId = FormatType.FormatType_KMZ.getCode();
        // KMZ reuses the KML label; only the type id and file type tell the two apart.
        exportFormat.name = AppUtils.getString(R.string.label_format_export_name_kml);
        exportFormat.fields = "";
        exportFormat.variant = FormatVariant.TYPE_NULL;
        exportFormat.fileType = FileType.TYPE_KMZ;
        formatList.add(exportFormat);

        // GPX
        exportFormat = new ExportFormat2();
        exportFormat.typeId = FormatType.FormatType_GPX.getCode();
        exportFormat.name = AppUtils.getString(R.string.label_format_export_name_gpx);
        exportFormat.fields = "";
        exportFormat.variant = FormatVariant.TYPE_NULL;
        exportFormat.fileType = FileType.TYPE_GPX;
        formatList.add(exportFormat);

        // preview map
        if (AppUtils.getAppProduct().isExtendedEdition() || AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP) {
            // The JPEG map preview is offered to extended editions and also to CLOUD_MAP, which
            // gets it even when isExtendedEdition is false for that product.
            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_PREVIEW_MAP.getCode();
            exportFormat.name = AppUtils.getString(R.string.stakeout_map_preview);
            exportFormat.fields = "";
            exportFormat.variant = FormatVariant.TYPE_NULL;
            exportFormat.fileType = FileType.TYPE_JPEG;
            formatList.add(exportFormat);
        }

        if ((AppUtils.getAppProduct().hasMainFeatures())) {
            // Because hasMainFeatures is true here, names is already the list from getGnssFields,
            // or from getTpsFields when supportsRtk is also true; clear empties that list before
            // the DOL columns go in.
            names.clear();
            // The DOL CSV list starts with id, name, code and point type, then grid, geodetic,
            // XYZ, reference-station, antenna, epoch, DOP, satellite, solution and delay fields:
            // thirty-five columns in all.
            names.add(FormatField.FORMAT_FIELD_ID);
            names.add(FormatField.FORMAT_FIELD_NAME);
            names.add(FormatField.FORMAT_FIELD_CODE);
            names.add(FormatField.FORMAT_FIELD_POINT_TYPE);

            names.add(FormatField.FORMAT_FIELD_NORTH);
            names.add(FormatField.FORMAT_FIELD_EAST);
            names.add(FormatField.FORMAT_FIELD_ELEVATION);

            names.add(FormatField.FORMAT_FIELD_LATITUDE);
            names.add(FormatField.FORMAT_FIELD_LONGITUDE);
            names.add(FormatField.FORMAT_FIELD_ALTITUDE);

            names.add(FormatField.FORMAT_FIELD_X);
            names.add(FormatField.FORMAT_FIELD_Y);
            names.add(FormatField.FORMAT_FIELD_Z);
            names.add(FormatField.FORMAT_FIELD_REF_ID);
            names.add(FormatField.FORMAT_FIELD_REF_LATITUDE);
            names.add(FormatField.FORMAT_FIELD_REF_LONGITUDE);
            names.add(FormatField.FORMAT_FIELD_REF_ALTITUDE);

            names.add(FormatField.FORMAT_FIELD_ANTENNA_TYPE);
            names.add(FormatField.FORMAT_FIELD_ANTENNA_MEASURE_HEIGHT);
            names.add(FormatField.FORMAT_FIELD_ANTENNA_HEIGHT);
            names.add(FormatField.FORMAT_FIELD_ANTENNA_MEASURE_TYPE);
            names.add(FormatField.FORMAT_FIELD_EPOCH_COUNT);
            names.add(FormatField.FORMAT_FIELD_START_TIME);
            names.add(FormatField.FORMAT_FIELD_END_TIME);
            names.add(FormatField.FORMAT_FIELD_PDOP);
            names.add(FormatField.FORMAT_FIELD_HDOP);
            names.add(FormatField.FORMAT_FIELD_VDOP);
            names.add(FormatField.FORMAT_FIELD_TRACKED_SATE_NUM);
            names.add(FormatField.FORMAT_FIELD_SOLUTION_NUM);
            names.add(FormatField.FORMAT_FIELD_SOLUTION_STATE);
            names.add(FormatField.FORMAT_FIELD_RMS);
            names.add(FormatField.FORMAT_FIELD_HRMS);
            names.add(FormatField.FORMAT_FIELD_ELEV_MASK);
            names.add(FormatField.FORMAT_FIELD_DIFF_DELAY_WORST);
            names.add(FormatField.FORMAT_FIELD_DIFF_DELAY_BEST);
            // Extended editions append four instrument and software columns after DIFF_DELAY_BEST,
            // for thirty-nine in total; placing them last leaves the first thirty-five positions
            // unchanged across editions.
            if (AppUtils.getAppProduct().isExtendedEdition()) {
                names.add(FormatField.FORMAT_FIELD_INSTRUMENT_SERIAL);
                names.add(FormatField.FORMAT_FIELD_DEVICE_FIRMWARE);
                names.add(FormatField.FORMAT_FIELD_CONTROLLER_SN);
                names.add(FormatField.FORMAT_FIELD_SOFTWARE_VERSION);
            }

            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_DOL_CSV.getCode();
            exportFormat.name = AppUtils.getString(R.string.label_format_export_name_dol_csv);
            exportFormat.fields = ExportFormat2.encodeFields(names);
            exportFormat.variant = FormatVariant.TYPE_0;
            exportFormat.fileType = FileType.TYPE_CSV;
            exportFormat.hasHeader = true;
            formatList.add(exportFormat);

            // The DOL HTML entry needs supportsVendorFormats and reuses the DOL CSV label; it is
            // told apart by its type id and TYPE_HTML.
            if (AppUtils.getAppProduct().supportsVendorFormats()) {
                exportFormat = new ExportFormat2();
                exportFormat.typeId = FormatType.FormatType_DOL_HTML.getCode();
                exportFormat.name = AppUtils.getString(R.string.label_format_export_name_dol_csv);
                exportFormat.fields = "";
                exportFormat.variant = FormatVariant.TYPE_0;
                exportFormat.fileType = FileType.TYPE_HTML;
                formatList.add(exportFormat);
            }

            // DOL
            exportFormat = new ExportFormat2();
            // The complete and brief DOL HTML entries are added for every product with main
            // features, with no vendor check.
            exportFormat.typeId = FormatType.FormatType_DOL_HTML_COMPLETE.getCode();
            exportFormat.name = AppUtils.getString(R.string.label_format_export_name_dol_html_complete);
            exportFormat.fields = "";
            exportFormat.variant = FormatVariant.TYPE_0;
            exportFormat.fileType = FileType.TYPE_HTML;
            formatList.add(exportFormat);

            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_DOL_HTML_BRIEF.getCode();
            exportFormat.name = AppUtils.getString(R.string.label_format_export_name_dol_html_brief);
            exportFormat.fields = "";
            exportFormat.variant = FormatVariant.TYPE_0;
            exportFormat.fileType = FileType.TYPE_HTML;
            formatList.add(exportFormat);

            // AGKK - BG
            if (AppUtils.getAppProduct().supportsJobXml() &&
                    (AppUtils.getLocale().getLanguage().equals("en") ||
                            AppUtils.getLocale().getLanguage().equals("bg"))) {
                // Needs supportsJobXml and a locale language of exactly "en" or "bg"; for any
                // other language, such as "de", the block is skipped. Being nested under
                // hasMainFeatures, it requires all three conditions, and its label is a fixed
                // literal.
                exportFormat = new ExportFormat2();
                exportFormat.typeId = FormatType.FormatType_AGKK_BG_HTML.getCode();
                exportFormat.name = "AGKK - BG file format";
                exportFormat.fields = "";
                exportFormat.variant = FormatVariant.TYPE_0;
                exportFormat.fileType = FileType.TYPE_HTML;
                formatList.add(exportFormat);
            }

            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_REPORT_XLS_BRIEF.getCode();
            // The brief and complete XLS reports follow the GNSS naming rule: "[GNSS]" is appended
            // only when supportsRtk is true.
            exportFormat.name = StringUtils.format("%s%s", AppUtils.getString(R.string.label_format_export_name_xls_brief), (AppUtils.getAppProduct().supportsRtk() ? "[GNSS]" : ""));
            exportFormat.fields = "";
            exportFormat.variant = FormatVariant.TYPE_NULL;
            exportFormat.fileType = FileType.TYPE_XLS;
            formatList.add(exportFormat);

            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_REPORT_XLS_COMPLETE.getCode();
            exportFormat.name = StringUtils.format("%s%s", AppUtils.getString(R.string.label_format_export_name_xls_complete), (AppUtils.getAppProduct().supportsRtk() ? "[GNSS]" : ""));
            exportFormat.fields = "";
            exportFormat.variant = FormatVariant.TYPE_NULL;
            exportFormat.fileType = FileType.TYPE_XLS;
            formatList.add(exportFormat);

            // The PD entry is added for vendor-format products and also for TX_INPAD, but only
            // inside the hasMainFeatures block; it reuses the CSV label.
            if (AppUtils.getAppProduct().supportsVendorFormats() || AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_TX_INPAD){
                exportFormat = new ExportFormat2();
                exportFormat.typeId = FormatType.FormatType_SURPAD_PD.getCode();
                exportFormat.name = AppUtils.getString(R.string.label_format_export_name_csv);
                exportFormat.fields = "";
                exportFormat.variant = FormatVariant.TYPE_NULL;
                exportFormat.fileType = FileType.TYPE_PD;
                formatList.add(exportFormat);
            }
        }

        // This XLS report follows the TPS rule: it exists only with supportsRtk and carries
        // "[TPS]" only when hasMainFeatures is also true.
        if (AppUtils.getAppProduct().supportsRtk()) {
            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_REPORT_XLS.getCode();
            exportFormat.name = StringUtils.format("%s%s", AppUtils.getString(R.string.label_format_export_name_xls), (AppUtils.getAppProduct().hasMainFeatures() ? "[TPS]" : ""));
            exportFormat.fields = "";
            exportFormat.variant = FormatVariant.TYPE_NULL;
            exportFormat.fileType = FileType.TYPE_XLS;
            formatList.add(exportFormat);
        }

        // K_PAD alone gets a transect report CSV, marked as default and with no column list.
        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_K_PAD)
        {
            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_Transect_REPORT_CSV.getCode();
            exportFormat.isDefault = true;
            exportFormat.name = AppUtils.getString(R.string.label_export_section_report_csv);
            exportFormat.fields = "";
            exportFormat.variant = FormatVariant.TYPE_0;
            exportFormat.fileType = FileType.TYPE_CSV;
            formatList.add(exportFormat);
        }

        // names is cleared again before the CASS_NCN columns; after the reassignments above it may
        // be a getter's list rather than the local one.
        names.clear();
        // Same column order as the first CASS entry, name, code, east, north, elevation, but
        // encoded with variant TYPE_2 and file type NCN.
        names.add(FormatField.FORMAT_FIELD_NAME);
        names.add(FormatField.FORMAT_FIELD_CODE);
        names.add(FormatField.FORMAT_FIELD_EAST);
        names.add(FormatField.FORMAT_FIELD_NORTH);
        names.add(FormatField.FORMAT_FIELD_ELEVATION);

        exportFormat = new ExportFormat2();
        exportFormat.typeId = FormatType.FormatType_CASS_NCN.getCode();
        exportFormat.name = AppUtils.getString(R.string.label_format_export_name_cass_ncn);
        exportFormat.fields = ExportFormat2.encodeFields(names);
        exportFormat.variant = FormatVariant.TYPE_2;
        exportFormat.fileType = FileType.TYPE_NCN;
        formatList.add(exportFormat);

        names.clear();
        names.add(FormatField.FORMAT_FIELD_NAME);
        names.add(FormatField.FORMAT_FIELD_EAST);
        names.add(FormatField.FORMAT_FIELD_CODE);
        names.add(FormatField.FORMAT_FIELD_NORTH);
        names.add(FormatField.FORMAT_FIELD_ELEVATION);

        exportFormat = new ExportFormat2();
        exportFormat.typeId = FormatType.FormatType_PXY.getCode();
        exportFormat.name = AppUtils.getString(R.string.label_format_export_name_pxy);
        exportFormat.fields = "";
        exportFormat.variant = FormatVariant.TYPE_2;
        exportFormat.fileType = FileType.TYPE_PXY;
        formatList.add(exportFormat);

        // CRD
        exportFormat = new ExportFormat2();
        // CRD, CST and GERMANY_BW are added for every product, between the product-gated blocks
        // around them.
        exportFormat.typeId = FormatType.FormatType_CRD.getCode();
        exportFormat.name = AppUtils.getString(R.string.label_format_export_name_crd);
        exportFormat.fields = "";
        exportFormat.variant = FormatVariant.TYPE_NULL;
        exportFormat.fileType = FileType.TYPE_CRD;
        formatList.add(exportFormat);

        // SDR
        if (AppUtils.getAppProduct().supportsRtk()) {
            // SDR needs supportsRtk and is the only entry from CASS_NCN onward that is marked as
            // default.
            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_SDR.getCode();
            exportFormat.name = AppUtils.getString(R.string.label_format_export_name_sdr);
            exportFormat.isDefault = true;
            exportFormat.fields = "";
            exportFormat.variant = FormatVariant.TYPE_NULL;
            exportFormat.fileType = FileType.TYPE_SDR;
            formatList.add(exportFormat);
        }

        // CST
        exportFormat = new ExportFormat2();
        exportFormat.typeId = FormatType.FormatType_CST.getCode();
        exportFormat.name = AppUtils.getString(R.string.label_format_export_name_cst);
        exportFormat.fields = "";
        exportFormat.variant = FormatVariant.TYPE_NULL;
        exportFormat.fileType = FileType.TYPE_CST;
        formatList.add(exportFormat);

        exportFormat = new ExportFormat2();
        // GERMANY_BW shares FileType.TYPE_TXT with wsp but has its own type id and no column list.
        exportFormat.typeId = FormatType.FormatType_GERMANY_BW.getCode();
        exportFormat.name = AppUtils.getString(R.string.label_format_export_name_germany_bw);
        exportFormat.fields = "";
        exportFormat.variant = FormatVariant.TYPE_NULL;
        exportFormat.fileType = FileType.TYPE_TXT;
        formatList.add(exportFormat);

        // JXL export requires supportsJobXml, the same flag that gates the locale-dependent HTML
        // report above.
        if (AppUtils.getAppProduct().supportsJobXml()) {
            //JXL
            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_JXL.getCode();
            exportFormat.name = AppUtils.getString(R.string.label_format_export_name_jxl);
            exportFormat.fields = "";
            exportFormat.variant = FormatVariant.TYPE_NULL;
            exportFormat.fileType = FileType.TYPE_JXL;
            formatList.add(exportFormat);
        }

        if (AppUtils.getAppProduct().supportsVendorFormats())
        {
            //MUC
            exportFormat = new ExportFormat2();
            // The Bentley Microstation entry, with file type MUC, requires supportsVendorFormats
            // and uses a fixed literal label.
            exportFormat.typeId = FormatType.FormatType_BENTLEY_MICROSTATION.getCode();
            exportFormat.name = "Bentley Microstation";
            exportFormat.fields = "";
            exportFormat.variant = FormatVariant.TYPE_NULL;
            exportFormat.fileType = FileType.TYPE_MUC;
            formatList.add(exportFormat);
        }

        if (AppUtils.getAppProduct().hasMainFeatures()) {
            //GNSS 靜態觀測報告
            exportFormat = new ExportFormat2();
            // The static GNSS, control point and stake point reports are all XLS with no columns,
            // need hasMainFeatures, and are always the last entries in formatList.
            exportFormat.typeId = FormatType.FormatType_GNSS_REPORT_XLS.getCode();
            exportFormat.name = AppUtils.getString(R.string.label_format_export_name_gnss_report);
            exportFormat.fields = "";
            exportFormat.variant = FormatVariant.TYPE_NULL;
            exportFormat.fileType = FileType.TYPE_XLS;
            formatList.add(exportFormat);

            // The same GNSS report as a PDF document (exportGnssReportPdf).
            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_GNSS_REPORT_PDF.getCode();
            exportFormat.name = AppUtils.getString(R.string.label_format_export_name_gnss_report_pdf);
            exportFormat.fields = "";
            exportFormat.variant = FormatVariant.TYPE_NULL;
            exportFormat.fileType = FileType.TYPE_PDF;
            formatList.add(exportFormat);

            // 控制點報告
            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_CONTROL_REPORT_XLS.getCode();
            exportFormat.name = AppUtils.getString(R.string.label_format_control_point_report_csv);
            exportFormat.fields = "";
            exportFormat.variant = FormatVariant.TYPE_NULL;
            exportFormat.fileType = FileType.TYPE_XLS;
            formatList.add(exportFormat);

            // 放樣點報告
            exportFormat = new ExportFormat2();
            exportFormat.typeId = FormatType.FormatType_STAKE_REPORT_XLS.getCode();
            exportFormat.name = AppUtils.getString(R.string.label_format_stake_point_report_csv);
            exportFormat.fields = "";
            exportFormat.variant = FormatVariant.TYPE_NULL;
            exportFormat.fileType = FileType.TYPE_XLS;
            formatList.add(exportFormat);
        }
    }

	// ---- ReportExporter.19.java
/*
 * Writes selected survey point records to disk in three forms: a GNSS CSV grouped by station, a
 * repeat-observation report that clusters nearby points and compares each one against its cluster
 * mean, and a zipped KML. Each export reads records from the project's point store, formats values
 * with unit and angle settings, and writes through a TextFileWriter using the caller's code page.
 * Every export loop checks the shared cancelled flag; when it is set, the partial file is closed
 * and deleted and the method returns false. The two format-query overrides report, per format
 * index, whether angle fields exist and whether CAD output is blocked.
 */
	/**
	 * Every export loop checks this flag; once it is true, loops stop, the output file is removed
	 * and the export reports failure.
	 */

	
	/// 导出CSV点坐标类型文件
	public boolean exportRecordsCsv(ArrayList<Long> exportIdList, final String fileName, final String strCodePage)
	{
		// The export fails when the file could not be opened.
		TextFileWriter textFileWriter = new TextFileWriter(fileName);
		if (textFileWriter.hasError() || false == textFileWriter.open())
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
			if (CoordSystemManager.getInstance().getSystemType() == CoordSystemType.SYSTEM_TYPE_LOCAL)
			{
				tagCoordinateSystemParameter coordinateSystemParameter = CoordSystemManager.getInstance().getCoordinateSystemParameter();			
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
						CoordSystemNames.getProjectionTypeName(coordinateSystemParameter.getProjectParameter().getProjectionType()),
						coordinateSystemParameter.getEllipsoidParameter().getName(),
						strCoordName);
			}
			else
			{
				tagRtcmCoordinateSystemParameter coordinateSystemParameter = CoordSystemManager.getInstance().getRtcmCoordSystemParameter();			
				strCoordName = "";
				
				strCoordInfo = StringUtils.format("%s,%s,동부원점,%s,사용안함\r\n\r\n", 
						CoordSystemNames.getProjectionTypeName(coordinateSystemParameter.getProjectionParameter().getProjectionType()),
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
		// included. Records without stakeout data have no mileage and are left out.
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

			if (null == pointData.stakeout)
			{
				continue;
			}
							
			boolean	bFind = false;
			
			// 是否为已有站点
			for (int k = 0; k < stationList.size(); ++k)
			{
				if (Math.abs(stationList.get(k) - pointData.stakeout.mileage) < 0.0001)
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
			stationList.add(pointData.stakeout.mileage);
		}
		
		// 排序
		Collections.sort(stationList);
		
		// 单位格式
        UnitType	unitType = ProjectManager2.getInstance().getLengthUnit();
        AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();

		ProjectCodeLibrary codeLibrary = ProjectManager2.getInstance().getCodeLibrary();
		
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

				if (null != pointData.stakeout && Math.abs(stationLength - pointData.stakeout.mileage) < 0.0001)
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
					
					
					GnssObservation gnssObservation = pointData.gnssData;
					// Records without a GNSS observation produce no row and do not advance iCount.
					if(gnssObservation != null)
					{
						tagNEhCoord pointNEhData = pointData.getNEhCoord();
						tagBLHCoord pointBLHData = pointData.getBLHCoord();
						
						tagGnssRefStationItem baseItem = gnssObservation.getRefStationItem();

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
								gnssObservation.getSolutionSatCount(),
								gnssObservation.getStartTime().toString(),
								gnssObservation.getEndTime().toString(),
								"",
								unitType.convertFromMeters(pointData.stakeout.station),
								
								pointData.stakeout.offset < 0.0 ? "좌" : "우",
								unitType.convertFromMeters(Math.abs(pointData.stakeout.offset)),
								unitType.convertFromMeters(pointData.stakeout.height));
						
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
		if (textFileWriter.hasError() || false == textFileWriter.open())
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
				
				ProgressReporter.setProgress(usPercent);
			}			
			
			PointRecord pointData = this.getProjectData().getPointRecord(exportIdList.get(k));

			// Records lacking a GNSS observation are left out of every group.
			if(pointData.gnssData == null)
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
					
					ProgressReporter.setProgress(usPercent);
				}

				PointRecord pointData = group.records.get(k);

				GnssObservation gnssObservation = pointData.gnssData;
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
							gnssObservation.getDateTime().toString(),
							gnssObservation.getEpochCount(),
							1,
							gnssObservation.getSolutionSatCount(),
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
			ArrayList<FormatField> listFormat = this.getExportFormat(formatIndex).getFieldList();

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
