/*
 * Exports the project's points to a file whose format is picked by an integer code, by handing one
 * shared point-id list to the matching writer method. The point list is loaded from the project on
 * first use, then each format case calls its writer with the path and, for text-based formats, the
 * configured text encoding. Failures are logged rather than thrown, so callers learn of them only
 * through the false return value. After a successful export, photos are copied only when the ready
 * flag is also set.
 */
package com.melvilor.project.format;
import android.util.Log;

import com.melvilor.base.AppUtils;
import com.melvilor.base.DebugLogger;
import com.melvilor.base.StringUtils;
import com.melvilor.software.settings.SystemConfig;

import java.util.ArrayList;
import java.util.Date;

public class ReportExporter extends ExportFormat {
	/**
	 * Kept between calls: once it is filled, later exports reuse the same ids instead of reloading
	 * them.
	 */
	private ArrayList<Long> pointIds = new ArrayList<>();

	private boolean ready = false;
	/**
	 * Cleared when an export starts and set true when it returns, whether the export succeeded,
	 * failed or threw.
	 */
	private boolean cancelled = false;

	@Override
	public boolean exportFile(int fileType, String filePath) {
		String strCharSet = SystemConfig.getInstance().getTextEncodingForUse();

		// The transect CSV report never triggers this load, so it can run with an empty list;
		// every other format gets all project point ids when the list is empty.
		if (pointIds.size() <= 0 && FormatType.FormatType_Transect_REPORT_CSV.getCode() != fileType) {
			pointIds = getProjectData().getPointIds();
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
				AppUtils.getInstance().prepareShapefileExport();
				fileReady = exportShapefile(pointIds, filePath, strCharSet, false);
				break;

			case FormatType_SHP_NEh:
				AppUtils.getInstance().prepareShapefileExport();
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
}
