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
package com.melvilor.project.format;

import com.example.surveyor.R;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppUtils;
import com.melvilor.base.FileUtils;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagCoordinateSystemParameter;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.nmeaparse.tagGnssRefStationItem;
import com.melvilor.project.ProjectManager2;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.software.settings.SoftwareDeviceManager;
import com.melvilor.survey.record.GnssEpoch;
import com.melvilor.survey.record.LaserPointRecord;
import com.melvilor.survey.record.RecordPoint;
import j.p.b_2;
import j.p.c_2;
import j.p.o_2;
import j.r.d_2;
import j.r.i_2;
import j.r.j_2;
import j.r.n_2;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import sdk.common.config.antenna.tagAntParameter;
import sdk.common.progress.ProgressNotifier;

/**
 * Relies on SessionManager for getProjectData(), getAngleFormat() and getUnitType(), which supply
 * the records and the display settings used throughout the export.
 */
public class ReportExporter extends SessionManager {
	protected static ReportExporter instance = null;

	private boolean ready = false;

	/**
	 * Read once per record point inside the measurement loop; when true, that loop stops, the
	 * output file is deleted instead of published, and the export returns false.
	 */
	private boolean cancelled = false;

	/**
	 * Every ID is looked up, and the result list keeps the input order, so points appear in each
	 * station table in the order the IDs were given. The return value depends only on the cancel
	 * flag: it is false only when cancelled.
	 */
	public boolean exportMeasurementReport(ArrayList<Long> measureIDList, String filename, String templateFile) {
		// Holds one entry per requested ID, including any lookup result, and is walked twice: once
		// to collect stations, and once per station to write rows.
		ArrayList<RecordPoint> recordPointList = new ArrayList<RecordPoint>();

		for (long lKeyId : measureIDList) {
			recordPointList.add(getProjectData().findRecordPoint(lKeyId));
		}

		/// 根据测站信息进行分组(先去重)
		ArrayList<tagGnssRefStationItem> stationList = new ArrayList<tagGnssRefStationItem>();
		// Filled from the first epoch that has a reference station, together with
		// antennaParameter; both stay at these initial values when no point has one.
		String strDeviceSerial = "";
		tagAntParameter antennaParameter = null;

		// First pass: find an epoch for each point only to learn its reference station and the
		// receiver details; nothing is written to the sheet here.
		for (int i = 0; i < recordPointList.size(); ++i) {
			RecordPoint pBasePoint = recordPointList.get(i);

			// The point's own epoch is the default, but it is replaced by the first member of an
			// observation group, and after that by the first laser record. The laser group is
			// checked last, so it wins when both groups are present.
			GnssEpoch gnssEpoch = pBasePoint.getGnssEpoch();
			if (null != pBasePoint.observationGroup && pBasePoint.observationGroup.memberIdList.size() > 0) {
				if (pBasePoint.observationGroup.isGnssEpoch()) {
					gnssEpoch = getProjectData().findGnssEpoch(pBasePoint.observationGroup.memberIdList.get(0));
				} else if (pBasePoint.observationGroup.isLaserPoint()) {
					LaserPointRecord laserPoint = getProjectData().findLaserPoint(pBasePoint.observationGroup.memberIdList.get(0));
					if(laserPoint != null){
						gnssEpoch = laserPoint.gnssEpoch;
					}
				}
			}
			
			// A laser record found without an epoch sets gnssEpoch to null, so the point is
			// skipped by the check below even if an earlier step had found an epoch.
			if (null != pBasePoint.laserGroup && pBasePoint.laserGroup.laserIdList.size() > 0) {
				LaserPointRecord laserPoint = getProjectData().findLaserPoint(pBasePoint.laserGroup.laserIdList.get(0));
				if(laserPoint != null){
					gnssEpoch = laserPoint.gnssEpoch;
				}
			}

			// Points with no epoch or no reference station add no station, so they cannot appear
			// in any station table later.
			if (null == gnssEpoch)
				continue;

			tagGnssRefStationItem baseStation = gnssEpoch.getRefStation();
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
				antennaParameter = gnssEpoch.getAntennaParameter();
				strDeviceSerial = gnssEpoch.getDeviceSerial();
			}
		}

		// 字体大小
		i_2 pCellFormatTitle = null;
		// Four formats are built: the title one for row 0, the base one for section titles, the
		// grid one for header lines, and grid2 for every table value and column heading.
		i_2 pCellFormatBase = null;
		i_2 pCellFormatGrid = null;
		i_2 pCellFormatGrid2 = null;

		// If construction throws part way through, the formats not yet built stay null and are
		// still passed to every later write.
		try {
			pCellFormatTitle = new i_2(new j_2(j_2.p, 14, j_2.r));
			pCellFormatTitle.Z(o_2.c);

			pCellFormatBase = new i_2(new j_2(j_2.p, 12, j_2.r));
			pCellFormatBase.Z(o_2.c);

			pCellFormatGrid = new i_2(new j_2(j_2.p, 12));
			pCellFormatGrid.Z(o_2.c);

			pCellFormatGrid2 = new i_2(new j_2(j_2.p, 10));
			pCellFormatGrid2.Z(o_2.c);
			pCellFormatGrid2.b0(b_2.b, c_2.e);

		} catch (n_2 e) {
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
		j.r.m_2 pBook = null;
		boolean bSucceed = false;
		try {
			j.m_2 templateBook = new j.m_2();
			templateBook.z(templateFile);

			// 创建Excel工作簿
			File nfile = new File(strResultPathFile);
			// The result file is created empty if it is missing before the workbook is opened on
			// it.
			if (!nfile.exists()) {
				nfile.createNewFile();
			}
			pBook = j.l_2.d(nfile);

			// 创建Excel工作表
			j.r.l_2 sheet = pBook.d("Report", 0);

			// 格式化
			sheet.d(0, 0, 10, 0);
			sheet.b(new d_2(0, 0, "GNSS MEASUREMENT REPORT", pCellFormatTitle));
			// Row 0 gets its own value here; the loop near the end starts at index 1, so it leaves
			// this one as set.
			sheet.c(0, 65 * 8);

			String strProjectName = AppUtils.getString(R.string.string_project_name);
			String strFormatText = StringUtils.format("%s:%s", strProjectName, ProjectManager2.getInstance().getProjectName());
			sheet.d(0, 2, 10, 2);
			sheet.b(new d_2(0, 2, strFormatText, pCellFormatBase));

			// 作业时间
			String strDateTime = "Date";
			// The report date is the export day in day-month-year order, taken from the device
			// clock and not from any survey epoch.
			strFormatText = StringUtils.format("%s:%s", strDateTime, StringUtils.formatDate("dd-MM-yyyy", Calendar.getInstance().getTime()));
			sheet.d(0, 4, 10, 4);
			sheet.b(new d_2(0, 4, strFormatText, pCellFormatGrid));

			// 投影模式
			CoordSystemManager projectManager = CoordSystemManager.getInstance();

			tagCoordinateSystemParameter pCoordProject = projectManager.getParameter();

			String strCoordinateSystemInformation = "Coordinate system";
			// A missing coordinate system still writes the row, with an empty name after the
			// colon.
			strFormatText = StringUtils.format("%s:%s", strCoordinateSystemInformation, (pCoordProject == null ? "" : pCoordProject.getName()));
			sheet.d(0, 6, 10, 6);
			sheet.b(new d_2(0, 6, strFormatText, pCellFormatGrid));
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
				sheet.d(0, nRowIndex, 10, nRowIndex);
				sheet.b(new d_2(0, nRowIndex, strFormatText, pCellFormatGrid));
				++nRowIndex;
			}

			// Grid
			if (pCoordProject != null && pCoordProject.getHorizontalTransformParameter().getGridFile().length() > 0) {
				String strGridPathName = pCoordProject.getHorizontalTransformParameter().getGridFile();
				if (strGridPathName.lastIndexOf('/') > 0) {
					strGridPathName = strGridPathName.substring(strGridPathName.lastIndexOf('/') + 1);
				}
				strFormatText = StringUtils.format("%s:%s", "Grid file", pCoordProject.getProjectParameter().getCoordinateType() == 1 ? "" : strGridPathName);
				sheet.d(0, nRowIndex, 10, nRowIndex);
				sheet.b(new d_2(0, nRowIndex, strFormatText, pCellFormatGrid));
				++nRowIndex;
			}

			// 移动站情况
			// 接收机信息
			String strTitle = "GPS receiver";
			// Leaves one blank row before the receiver section; with both file rows present, the
			// title lands on row 10.
			++nRowIndex;

			sheet.d(0, nRowIndex, 10, nRowIndex);
			sheet.b(new d_2(0, nRowIndex, strTitle, pCellFormatBase));

			String strGPSReceiver = "Receiver Type";
			++nRowIndex;
			sheet.d(0, nRowIndex, 10, nRowIndex);
			strFormatText = StringUtils.format("%s:%s", strGPSReceiver, SoftwareDeviceManager.getInstance().getReceiverInfo().getTypeName());
			sheet.b(new d_2(0, nRowIndex, strFormatText, pCellFormatGrid));

			String strGPSReceiver_SerialNumber = "Receiver serial number";
			++nRowIndex;
			sheet.d(0, nRowIndex, 10, nRowIndex);
			strFormatText = StringUtils.format("%s:%s", strGPSReceiver_SerialNumber, strDeviceSerial);
			sheet.b(new d_2(0, nRowIndex, strFormatText, pCellFormatGrid));

			if (null != antennaParameter) {

				String strAntenna = "Antenna type";
				++nRowIndex;
				sheet.d(0, nRowIndex, 10, nRowIndex);
				strFormatText = StringUtils.format("%s:%s", strAntenna, antennaParameter.antennaType);
				sheet.b(new d_2(0, nRowIndex, strFormatText, pCellFormatGrid));

				String strAntenna_L1L2 = "L1 offset";
				++nRowIndex;
				sheet.d(0, nRowIndex, 10, nRowIndex);
				// Each printed offset is the vertical offset plus the phase offset for that band,
				// for example 0.060 plus 0.010 prints as 0.070 before decimal formatting.
				strFormatText = StringUtils.format("%s:%s", strAntenna_L1L2, StringUtils.formatDouble(antennaParameter.verticalOffset + antennaParameter.l1PhaseOffset));
				sheet.b(new d_2(0, nRowIndex, strFormatText, pCellFormatGrid));

				strAntenna_L1L2 = "L2 offset";
				++nRowIndex;
				sheet.d(0, nRowIndex, 10, nRowIndex);
				strFormatText = StringUtils.format("%s:%s", strAntenna_L1L2, StringUtils.formatDouble(antennaParameter.verticalOffset + antennaParameter.l2PhaseOffset));
				sheet.b(new d_2(0, nRowIndex, strFormatText, pCellFormatGrid));
			}

			String strInformation = "Firmware Name";
			++nRowIndex;
			sheet.d(0, nRowIndex, 10, nRowIndex);
			strFormatText = StringUtils.format("%s:%s Version %s", strInformation, AppUtils.getFirmwareName(), AppUtils.getFirmwareVersion());
			sheet.b(new d_2(0, nRowIndex, strFormatText, pCellFormatGrid));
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
				sheet.d(0, nRowIndex, 10, nRowIndex);
				sheet.b(new d_2(0, nRowIndex, strTitle, pCellFormatBase));
				++nRowIndex;

				// 写入表头
				int nColumnIndex = 0;
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "Nr", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "Date", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "Time", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "B", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "L", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "H", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "X", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "Y", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "Z", pCellFormatGrid2));
				++nRowIndex;

				// The station table is a single data row whose date and time come from the station
				// record itself.
				tagDateTime baseStationDateTime = baseStation.getDateTime();

				// 写入表格
				nColumnIndex = 0;
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "" + baseStation.getBaseId(), pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, StringUtils.format("%02d-%02d-%d", baseStationDateTime.getDay(), baseStationDateTime.getMonth(), baseStationDateTime.getYear()), pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, StringUtils.format("%02d:%02d:%02d", baseStationDateTime.getHour(), baseStationDateTime.getMinute(), baseStationDateTime.getSecond()), pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, angelVisitor.format(baseStation.getLatitude(), AngleFormat.TYPE_LATITUDE), pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, angelVisitor.format(baseStation.getLongitude(), AngleFormat.TYPE_LONGITUDE), pCellFormatGrid2));
				// Height is converted from meters to the current display unit, like every length
				// in the report.
				sheet.b(new d_2(nColumnIndex++, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(baseStation.getAltitude())), pCellFormatGrid2));

				// X, Y and Z are derived from the station's latitude, longitude and altitude, then
				// converted to the display unit.
				NumberParser.blhToXyz(baseStation.getLatitude(), baseStation.getLongitude(), baseStation.getAltitude(), dbX, dbY, dbZ);
				sheet.b(new d_2(nColumnIndex++, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbX[0])), pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbY[0])), pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbZ[0])), pCellFormatGrid2));

				// Two increments leave a blank row between the station data row and the
				// measurements title.
				++nRowIndex;
				++nRowIndex;

				// 标题
				strTitle = "GNSS measurements";
				sheet.d(0, nRowIndex, 10, nRowIndex);
				sheet.b(new d_2(0, nRowIndex, strTitle, pCellFormatBase));
				++nRowIndex;

				// 写入表头
				nColumnIndex = 0;
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "Nr", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "Date", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "Time", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "GMT", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "Mode", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "B", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "L", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "H", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "X", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "Y", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "Z", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "x", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "y", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "h", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "E", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "Sat", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "PDOP", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "mp", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "mh", pCellFormatGrid2));
				sheet.b(new d_2(nColumnIndex++, nRowIndex, "H.ant", pCellFormatGrid2));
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
						ProgressNotifier.setProgress((nProgress = nValue));
					}

					RecordPoint pBasePoint = recordPointList.get(i);

					// The station is found with a different priority than in the first pass: the
					// point's own epoch first, then the first observation-group member, then the
					// first laser record.
					GnssEpoch gnssEpoch = pBasePoint.getGnssEpoch();
					tagGnssRefStationItem pStation = null;
					if (gnssEpoch != null) {
						pStation = gnssEpoch.getRefStation();
					} else if (null != pBasePoint.observationGroup && pBasePoint.observationGroup.memberIdList.size() > 0) {
						if (pBasePoint.observationGroup.isGnssEpoch()) {
							GnssEpoch gnssPoint = getProjectData().findGnssEpoch(pBasePoint.observationGroup.memberIdList.get(0));
							if (null != gnssPoint) {
								pStation = gnssPoint.getRefStation();
							}
						} else if (pBasePoint.observationGroup.isLaserPoint()) {
							LaserPointRecord laserPoint = getProjectData().findLaserPoint(pBasePoint.observationGroup.memberIdList.get(0));
							if(laserPoint != null && laserPoint.gnssEpoch != null){
								pStation = laserPoint.gnssEpoch.getRefStation();
							}
						}
					} else if (null != pBasePoint.laserGroup && pBasePoint.laserGroup.laserIdList.size() > 0) {
						LaserPointRecord laserPoint = getProjectData().findLaserPoint(pBasePoint.laserGroup.laserIdList.get(0));
						if(laserPoint != null && laserPoint.gnssEpoch != null){
							pStation = laserPoint.gnssEpoch.getRefStation();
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
						sheet.d(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.memberIdList.size() - 1);
						sheet.b(new d_2(nColumnIndex - 1, nRowIndex, pBasePoint.name, pCellFormatGrid2));

						tagBLHCoord coordBLH = pBasePoint.getBLHCoord();

						// 坐标从第5列开始
						nColumnIndex = 5;

						// Coordinates start at column 5, after name, date, time, GMT and mode;
						// each call covers the same row range as the name column.
						sheet.d(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.memberIdList.size() - 1);
						sheet.b(new d_2(nColumnIndex - 1, nRowIndex, angelVisitor.format(coordBLH.getLatitude(), AngleFormat.TYPE_LATITUDE), pCellFormatGrid2));
						sheet.d(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.memberIdList.size() - 1);
						sheet.b(new d_2(nColumnIndex - 1, nRowIndex, angelVisitor.format(coordBLH.getLongitude(), AngleFormat.TYPE_LONGITUDE), pCellFormatGrid2));
						sheet.d(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.memberIdList.size() - 1);
						sheet.b(new d_2(nColumnIndex - 1, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordBLH.getHeight()), false), pCellFormatGrid2));

						double[] dbX_Point = new double[1];
						double[] dbY_Point = new double[1];
						double[] dbZ_Point = new double[1];
						NumberParser.blhToXyz(baseStation.getLatitude(), baseStation.getLongitude(), baseStation.getAltitude(), dbX_Point, dbY_Point, dbZ_Point);
						sheet.d(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.memberIdList.size() - 1);
						sheet.b(new d_2(nColumnIndex - 1, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbX_Point[0]), false), pCellFormatGrid2));
						sheet.d(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.memberIdList.size() - 1);
						sheet.b(new d_2(nColumnIndex - 1, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbY_Point[0]), false), pCellFormatGrid2));
						sheet.d(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.memberIdList.size() - 1);
						sheet.b(new d_2(nColumnIndex - 1, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbZ_Point[0]), false), pCellFormatGrid2));

						tagNEhCoord coordNeh = pBasePoint.getNEhCoord();
						sheet.d(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.memberIdList.size() - 1);
						sheet.b(new d_2(nColumnIndex - 1, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getNorth()), false), pCellFormatGrid2));
						sheet.d(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.memberIdList.size() - 1);
						sheet.b(new d_2(nColumnIndex - 1, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getEast()), false), pCellFormatGrid2));
						sheet.d(nColumnIndex, nRowIndex, nColumnIndex++, nRowIndex + pBasePoint.observationGroup.memberIdList.size() - 1);
						sheet.b(new d_2(nColumnIndex - 1, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getHeight()), false), pCellFormatGrid2));

						// Each member fills row nRowIndex+k; a member with no epoch is skipped,
						// but its row is still counted, because the row index later advances by
						// the full member count.
						for (int k = 0; k < pBasePoint.observationGroup.memberIdList.size(); ++k) {
							gnssEpoch = null;
							if (pBasePoint.observationGroup.isGnssEpoch()) {
								gnssEpoch = getProjectData().findGnssEpoch(pBasePoint.observationGroup.memberIdList.get(k));
							} else if (pBasePoint.observationGroup.isLaserPoint()) {
								LaserPointRecord laserPoint = getProjectData().findLaserPoint(pBasePoint.observationGroup.memberIdList.get(k));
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
							sheet.b(new d_2(nColumnIndex++, nRowIndex + k, StringUtils.format("%02d-%02d-%d", 
									baseStationAverageDateTime.getDay(), baseStationAverageDateTime.getMonth(), baseStationAverageDateTime.getYear()), pCellFormatGrid2));
							sheet.b(new d_2(nColumnIndex++, nRowIndex + k, StringUtils.format("%02d:%02d:%02d", 
									baseStationAverageDateTime.getHour(), baseStationAverageDateTime.getMinute(), baseStationAverageDateTime.getSecond()), pCellFormatGrid2));
							
							// The offset is in milliseconds; integer division gives whole seconds,
							// then division by 3600.0 gives hours. For example, 28800000 becomes
							// 28800 and then 8.0, after "GMT+".
							int nTimezoneOffsetInSecond = gnssEpoch.getTimeZoneOffset() / 1000;
							sheet.b(new d_2(nColumnIndex++, nRowIndex + k, StringUtils.format("GMT%s%s", 
									nTimezoneOffsetInSecond < 0 ? "-" : "+", StringUtils.formatDouble(nTimezoneOffsetInSecond / 3600.0, true)), pCellFormatGrid2));

							sheet.b(new d_2(nColumnIndex++, nRowIndex + k, gnssEpoch.getSolutionType(), pCellFormatGrid2));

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
							sheet.b(new d_2(nColumnIndex++, nRowIndex + k, "" + gnssEpoch.getElevation(), pCellFormatGrid2));

							// 卫星个数
							sheet.b(new d_2(nColumnIndex++, nRowIndex + k, "" + gnssEpoch.getSatelliteCount(), pCellFormatGrid2));

							// Pdop
							sheet.b(new d_2(nColumnIndex++, nRowIndex + k, StringUtils.formatDouble(gnssEpoch.getPdop()), pCellFormatGrid2));

							// Hrms
                            sheet.b(new d_2(nColumnIndex++, nRowIndex + k, StringUtils.formatDouble(gnssEpoch.getHrms()), pCellFormatGrid2));

                            // Vrms
                            sheet.b(new d_2(nColumnIndex++, nRowIndex + k, StringUtils.formatDouble(gnssEpoch.getVrms()), pCellFormatGrid2));

							// 天线高
							sheet.b(new d_2(nColumnIndex++, nRowIndex + k, StringUtils.formatDouble(unitVisitor.convertFromMeters(gnssEpoch.getPhaseHeight())), pCellFormatGrid2));
						}

						// Advances past every member row, including rows left blank for members
						// with no epoch.
						nRowIndex += pBasePoint.observationGroup.memberIdList.size();

					} else if (pBasePoint.laserGroup != null) {
						// 激光点: 每个观测占一行, 点名和坐标合并单元格
						int nLastRow = nRowIndex + pBasePoint.laserGroup.laserIdList.size() - 1;

						// Uses the same column layout as the observation-group branch, but with
						// fixed indices instead of a running counter; nLastRow is the last row the
						// group covers.
						sheet.d(0, nRowIndex, 0, nLastRow);
						sheet.b(new d_2(0, nRowIndex, pBasePoint.name, pCellFormatGrid2));

						tagBLHCoord coordBLH = pBasePoint.getBLHCoord();
						sheet.d(5, nRowIndex, 5, nLastRow);
						sheet.b(new d_2(5, nRowIndex, angelVisitor.format(coordBLH.getLatitude(), AngleFormat.TYPE_LATITUDE), pCellFormatGrid2));
						sheet.d(6, nRowIndex, 6, nLastRow);
						sheet.b(new d_2(6, nRowIndex, angelVisitor.format(coordBLH.getLongitude(), AngleFormat.TYPE_LONGITUDE), pCellFormatGrid2));
						sheet.d(7, nRowIndex, 7, nLastRow);
						sheet.b(new d_2(7, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordBLH.getHeight()), false), pCellFormatGrid2));

						NumberParser.blhToXyz(baseStation.getLatitude(), baseStation.getLongitude(), baseStation.getAltitude(), dbX, dbY, dbZ);
						sheet.d(8, nRowIndex, 8, nLastRow);
						sheet.b(new d_2(8, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbX[0]), false), pCellFormatGrid2));
						sheet.d(9, nRowIndex, 9, nLastRow);
						sheet.b(new d_2(9, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbY[0]), false), pCellFormatGrid2));
						sheet.d(10, nRowIndex, 10, nLastRow);
						sheet.b(new d_2(10, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbZ[0]), false), pCellFormatGrid2));

						tagNEhCoord coordNeh = pBasePoint.getNEhCoord();
						sheet.d(11, nRowIndex, 11, nLastRow);
						sheet.b(new d_2(11, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getNorth()), false), pCellFormatGrid2));
						sheet.d(12, nRowIndex, 12, nLastRow);
						sheet.b(new d_2(12, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getEast()), false), pCellFormatGrid2));
						sheet.d(13, nRowIndex, 13, nLastRow);
						sheet.b(new d_2(13, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getHeight()), false), pCellFormatGrid2));

						// Member k goes on row nRowIndex+k; a missing record or epoch leaves that
						// row blank apart from the spanning columns.
						for (int k = 0; k < pBasePoint.laserGroup.laserIdList.size(); ++k) {
							LaserPointRecord laserPoint = getProjectData().findLaserPoint(pBasePoint.laserGroup.laserIdList.get(k));
							if (laserPoint == null || laserPoint.gnssEpoch == null)
								continue;

							GnssEpoch laserEpoch = laserPoint.gnssEpoch;

							// Time
							tagDateTime laserDateTime = laserEpoch.getDateTime();
							sheet.b(new d_2(1, nRowIndex + k, StringUtils.format("%02d-%02d-%d",
									laserDateTime.getDay(), laserDateTime.getMonth(), laserDateTime.getYear()), pCellFormatGrid2));
							sheet.b(new d_2(2, nRowIndex + k, StringUtils.format("%02d:%02d:%02d",
									laserDateTime.getHour(), laserDateTime.getMinute(), laserDateTime.getSecond()), pCellFormatGrid2));

							int nTimezoneOffsetInSecond = laserEpoch.getTimeZoneOffset() / 1000;
							sheet.b(new d_2(3, nRowIndex + k, StringUtils.format("GMT%s%s",
									nTimezoneOffsetInSecond < 0 ? "-" : "+", StringUtils.formatDouble(nTimezoneOffsetInSecond / 3600.0, true)), pCellFormatGrid2));

							sheet.b(new d_2(4, nRowIndex + k, laserEpoch.getSolutionType(), pCellFormatGrid2));

							// 高度角
							sheet.b(new d_2(14, nRowIndex + k, "" + laserEpoch.getElevation(), pCellFormatGrid2));

							// 卫星个数
							sheet.b(new d_2(15, nRowIndex + k, "" + laserEpoch.getSatelliteCount(), pCellFormatGrid2));
							sheet.b(new d_2(16, nRowIndex + k, StringUtils.formatDouble(laserEpoch.getPdop()), pCellFormatGrid2));
							sheet.b(new d_2(17, nRowIndex + k, StringUtils.formatDouble(laserEpoch.getHrms()), pCellFormatGrid2));
							sheet.b(new d_2(18, nRowIndex + k, StringUtils.formatDouble(laserEpoch.getVrms()), pCellFormatGrid2));

							// 天线高
							sheet.b(new d_2(19, nRowIndex + k, StringUtils.formatDouble(unitVisitor.convertFromMeters(laserEpoch.getPhaseHeight())), pCellFormatGrid2));
						}

						// The row index always advances by the full laser list size, so the next
						// point starts below all rows this group covered.
						nRowIndex += pBasePoint.laserGroup.laserIdList.size();

					} else {
						// Time
						tagDateTime baseStationAverageDateTime = gnssEpoch.getDateTime();
						// Reached only when the point has no observation or laser group; in that
						// case a station match proves gnssEpoch came from the point itself, so it
						// is non-null here.
						sheet.b(new d_2(0, nRowIndex, pBasePoint.name, pCellFormatGrid2));
						sheet.b(new d_2(1, nRowIndex, StringUtils.format("%02d-%02d-%d", 
								baseStationAverageDateTime.getDay(), baseStationAverageDateTime.getMonth(), baseStationAverageDateTime.getYear()), pCellFormatGrid2));
						sheet.b(new d_2(2, nRowIndex, StringUtils.format("%02d:%02d:%02d", 
								baseStationAverageDateTime.getHour(), baseStationAverageDateTime.getMinute(), baseStationAverageDateTime.getSecond()), pCellFormatGrid2));
						
						int nTimezoneOffsetInSecond = gnssEpoch.getTimeZoneOffset() / 1000;
						sheet.b(new d_2(3, nRowIndex, StringUtils.format("GMT%s%s", 
								nTimezoneOffsetInSecond < 0 ? "-" : "+", StringUtils.formatDouble(nTimezoneOffsetInSecond / 3600.0, true)), pCellFormatGrid2));

						sheet.b(new d_2(4, nRowIndex, gnssEpoch.getSolutionType(), pCellFormatGrid2));

						tagBLHCoord coord = pBasePoint.getBLHCoord();
						sheet.b(new d_2(5, nRowIndex, angelVisitor.format(coord.getLatitude(), AngleFormat.TYPE_LATITUDE), pCellFormatGrid2));
						sheet.b(new d_2(6, nRowIndex, angelVisitor.format(coord.getLongitude(), AngleFormat.TYPE_LONGITUDE), pCellFormatGrid2));
						sheet.b(new d_2(7, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coord.getHeight()), false), pCellFormatGrid2));

						NumberParser.blhToXyz(baseStation.getLatitude(), baseStation.getLongitude(), baseStation.getAltitude(), dbX, dbY, dbZ);
						sheet.b(new d_2(8, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbX[0]), false), pCellFormatGrid2));
						sheet.b(new d_2(9, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbY[0]), false), pCellFormatGrid2));
						sheet.b(new d_2(10, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(dbZ[0]), false), pCellFormatGrid2));

						tagNEhCoord coordNeh = pBasePoint.getNEhCoord();
						sheet.b(new d_2(11, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getNorth()), false), pCellFormatGrid2));
						sheet.b(new d_2(12, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getEast()), false), pCellFormatGrid2));
						sheet.b(new d_2(13, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(coordNeh.getHeight()), false), pCellFormatGrid2));

						// 高度角
						sheet.b(new d_2(14, nRowIndex, "" + gnssEpoch.getElevation(), pCellFormatGrid2));

						// 卫星个数
						sheet.b(new d_2(15, nRowIndex, "" + gnssEpoch.getSatelliteCount(), pCellFormatGrid2));
						sheet.b(new d_2(16, nRowIndex, StringUtils.formatDouble(gnssEpoch.getPdop()), pCellFormatGrid2));
						sheet.b(new d_2(17, nRowIndex, StringUtils.formatDouble(gnssEpoch.getHrms()), pCellFormatGrid2));
						sheet.b(new d_2(18, nRowIndex, StringUtils.formatDouble(gnssEpoch.getVrms()), pCellFormatGrid2));

						// 天线高
						sheet.b(new d_2(19, nRowIndex, StringUtils.formatDouble(unitVisitor.convertFromMeters(gnssEpoch.getPhaseHeight())), pCellFormatGrid2));

						++nRowIndex;
					}

				}

			}

			// 设置行高
			for (int nColumn = 1; nColumn < nRowIndex; ++nColumn) {
				// Indices 1 up to nRowIndex-1 each get 360; the variable name says column, but the
				// values passed are the row indices used above.
				sheet.c(nColumn, 360);
			}

			// Indices 0 to 19 match the twenty measurement columns, from Nr through H.ant.
			sheet.e(0, 8);
			sheet.e(1, 12);
			sheet.e(2, 10);
			sheet.e(3, 10);
			sheet.e(4, 10);
			sheet.e(5, 14);
			sheet.e(6, 14);
			sheet.e(7, 10);

			sheet.e(8, 16);
			sheet.e(9, 16);
			sheet.e(10, 16);
			sheet.e(11, 16);
			sheet.e(12, 16);
			sheet.e(13, 10);

			sheet.e(14, 3);		// 高度角
			sheet.e(15, 4);		// 卫星个数
			sheet.e(16, 6);		// Pdop
			sheet.e(17, 6);		// mp
			sheet.e(18, 6);		// mh
			sheet.e(19, 6);

			// bSucceed becomes true only if every step up to and including this call returned
			// without throwing.
			pBook.e();
			bSucceed = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not writing succeeded, so that pBook.c() is called whenever the
			// workbook was opened.
			try {
				if (pBook != null)
					pBook.c();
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
}
