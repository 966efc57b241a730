/*
 * Builds the built-in catalogue of export formats by rebuilding the inherited formatList from
 * scratch each time loadExportFormats runs. Each entry is a new ExportFormat2 whose type id,
 * display name, column list, variant and file type are set before it is appended, so the order of
 * the blocks below is the order of the entries. One scratch list of FormatField values is cleared
 * and refilled for each entry that carries columns, then turned into the stored fields value by
 * ExportFormat2.encodeFields. Which entries appear depends on the current AppProduct, its feature
 * methods and, for one report, the locale language.
 */
package com.melvilor.project.format;

import com.example.surveyor.R;
import com.melvilor.base.AppProduct;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import java.util.ArrayList;

// Fills the list of default export formats; the available formats depend on the product and its features.
public class ReportExporter extends SessionManager {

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

}
