/*
 * Builds one XML job document from a list of point record IDs and writes it to a file. The first
 * pass walks the records in list order and fills a FieldBook with point records plus the
 * equipment, antenna and reference records that GNSS points link to by ID. A second pass reuses
 * the collected points and their IDs to fill a Reductions list. An Environment section then
 * describes the current coordinate system, local site and time zone from the app's settings.
 * Progress runs 0–50 during the first pass and 50–100 during the second, and a shared cancellation
 * flag stops either loop early.
 */
package com.melvilor.project.format;

import app.common.progress.ProgressUpdater;
import com.melvilor.base.AppUtils;
import com.melvilor.base.FileUtils;
import com.melvilor.base.NumberParser;
import com.melvilor.base.PointType;
import com.melvilor.base.StringUtils;
import com.melvilor.coordconvert.DatumTransformType;
import com.melvilor.coordconvert.HorizontalTransformType;
import com.melvilor.coordconvert.ProjectType;
import com.melvilor.coordconvert.VerticalTransformType;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagCoordinateSystemParameter;
import com.melvilor.coordconvert.tagDatumTransformParameter;
import com.melvilor.coordconvert.tagEllipsoidParameter;
import com.melvilor.coordconvert.tagHorizontalTransformParameter;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.coordconvert.tagProjectParameter;
import com.melvilor.coordconvert.tagVerticalBalancingParameter;
import com.melvilor.coordconvert.tagVerticalTransformParameter;
import com.melvilor.nmeaparse.tagGnssRefStationItem;
import com.melvilor.project.ProjectManager2;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.setting.coordsystem.CoordSystemNames;
import com.melvilor.software.settings.SiteSettings;
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.record.PointRecord;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Export format that writes project points in a job XML layout. All its work is done by
 * exportJobFile, which loads records through getProjectData() inherited from ExportFormat and
 * reads coordinate-system and site settings from their singletons.
 */
public class ReportExporter extends ExportFormat
{
	/**
	 * Checked at the top of every iteration in both passes. Once it is true no more records are
	 * added, but the rest of the document is still built and written, and the method then returns
	 * false.
	 */
	private boolean cancelled = false;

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
					ProgressUpdater.setProgress(percentValue);

					countLast = percentValue;
				}

				// A null record or a record without coordinates throws on the next calls, which
				// lands in the catch and makes the whole export return false.
				PointRecord pointRecord = getProjectData().getPointRecord(listRecordID.get(count));
				
				// Kept for the Reductions pass even when the loop later stops early, so only
				// records handled before cancellation appear there.
				listPointRecord.add(pointRecord);

				tagBLHCoord blhCoord = pointRecord.getBlhCoord();
				tagNEhCoord nehCoord = pointRecord.getNehCoord();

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

				GnssObservation gnssObservation = pointRecord.getGnssObservation();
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
					pointRecordItem.setAttribute("TimeStamp", pointRecord.getRecordTime().toString().replace(' ', 'T'));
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
						pointRecordItem.setAttribute("TimeStamp", pointRecord.getRecordTime().toString().replace(' ', 'T'));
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
						strReceiverID = gnssObservation.getReceiverSerial();

						gPSEquipmentRecordItem.setAttribute("ID", StringUtils.format("%08d", lBaseRecordID));
						gPSEquipmentRecordItem.setAttribute("TimeStamp", pointRecord.getRecordTime().toString().replace(' ', 'T'));
						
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
						antennaRecordItem.setAttribute("TimeStamp", pointRecord.getRecordTime().toString().replace(' ', 'T'));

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
						referRecordItem.setAttribute("TimeStamp", pointRecord.getRecordTime().toString().replace(' ', 'T'));
						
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
					else if (!strReceiverID.equals(gnssObservation.getReceiverSerial()))
					{
						// Reached only for non-base GNSS records whose serial differs from the
						// last recorded one. String.equals returns false for a null argument, so a
						// null serial opens a new equipment record for every such point.
						strReceiverID = gnssObservation.getReceiverSerial();
						dGpsAntennaHeight = -1;

						Element gPSEquipmentRecordItem = doc.createElement("GPSEquipmentRecord");
						// Later rover AntennaRecords take their GPSEquipmentID from this new
						// value, which ties them to the receiver that was just recorded.
						lBaseRecordID = lValue++;

						gPSEquipmentRecordItem.setAttribute("ID", StringUtils.format("%08d", lBaseRecordID));
						gPSEquipmentRecordItem.setAttribute("TimeStamp", pointRecord.getRecordTime().toString().replace(' ', 'T'));
						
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
							antennaRecordItem.setAttribute("TimeStamp", pointRecord.getRecordTime().toString().replace(' ', 'T'));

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
							
							tagGnssRefStationItem refStation = gnssObservation.getRefStation();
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
								
								// The base-station position and the rover's phase-centre position
								// are converted the same way, so the differences below are taken
								// between like quantities.
								NumberParser.blhToXyz(refStation.getLatitude(), refStation.getLongitude(), refStation.getAltitude(), refCoordEcef, refCoordEcef2, refCoordEcef3);

								NumberParser.blhToXyz(gnssObservation.getPhaseLatitude(), gnssObservation.getPhaseLongitude(), gnssObservation.getPhaseAltitude(), rovCoordEcef, rovCoordEcef2, rovCoordEcef3);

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
						minSatellitesItem.setTextContent(StringUtils.format("%d", gnssObservation.getGgaSatInLock()));
						quality1Item.appendChild(minSatellitesItem);

						Element satellitesItem = doc.createElement("NumberOfSatellites");
						satellitesItem.setTextContent(StringUtils.format("%d", gnssObservation.getGgaSatInView()));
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
						hStdDeviationItem.setTextContent(StringUtils.format("%.4f", gnssObservation.getHorizontalStdDev()));
						quality1Item.appendChild(hStdDeviationItem);

						Element vStdDeviationItem = doc.createElement("VerticalStandardDeviation");
						vStdDeviationItem.setTextContent(StringUtils.format("%.4f", gnssObservation.getVerticalStdDev()));
						quality1Item.appendChild(vStdDeviationItem);

						// One-element arrays receive the GPS week and seconds from each
						// toGpsWeekTime call; seconds are later written with three decimals.
						int[] iWn = new int[1];
						double[] dSec = new double[1];
						int[] iWn2 = new int[1];
						double[] dSec2 = new double[1];
						NumberParser.toGpsWeekTime(gnssObservation.getStartTime(), NumberParser.toTimeValue(Calendar.getInstance()), iWn, dSec);
						NumberParser.toGpsWeekTime(gnssObservation.getEndTime(), NumberParser.toTimeValue(Calendar.getInstance()) - 1000, iWn2, dSec2);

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
						satellitesItem2.setTextContent(StringUtils.format("%d", gnssObservation.getGgaSatInView()));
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
						pointRecordItem.setAttribute("TimeStamp", pointRecord.getRecordTime().toString().replace(' ', 'T'));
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
					ProgressUpdater.setProgress(percentValue);

					countLast = percentValue;
				}

				PointRecord pointRecord = listPointRecord.get(count);

				tagBLHCoord blhCoord = pointRecord.getBlhCoord();
				tagNEhCoord nehCoord = pointRecord.getNehCoord();
				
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
				tagCoordinateSystemParameter coordParam = CoordSystemManager.getInstance().getCoordSystemParameter();
			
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
					typeItem.setTextContent(CoordSystemNames.getProjectTypeName(projParam.getProjectionType()));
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

						Element RotationZ2Item = doc.createElement("RotationZ");
						RotationZ2Item.setTextContent(StringUtils.formatDouble(datumParam.getRz() * 3600, 6, true));
						datumItem.appendChild(RotationZ2Item);
						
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
						OriginEastItem.setTextContent(StringUtils.formatDouble(verticalParamB.getOriginNorth(), 6, true));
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
}
