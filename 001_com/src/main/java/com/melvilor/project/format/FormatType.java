/*
 * The export formats. The exporter's capability switches go by ordinal (needsGeoConversion,
 * hasAngleFields: 95 is the user-defined format whose fields decide), so the order stays fixed;
 * the RESERVED places keep those numbers for formats this app does not offer. A format's code
 * (its typeId in the catalogue and the number exportFile is handed) is its ordinal.
 */
package com.melvilor.project.format;

public enum FormatType {
    FormatType_SURVEY_POINT_CSV,
    FormatType_CASS,
    FormatType_JXL,
    FormatType_SURVEY_NEH,
    FormatType_SURVEY_BLH,
    FormatType_CAD,
    FormatType_SURPAD_PD,
    FormatType_DWG,
    FormatType_SHP_NEh,
    FormatType_CASS_NCN,
    FormatType_GNSS_REPORT_XLS,
    FormatType_CONTROL_REPORT_XLS,
    FormatType_CONTROL_REPORT_CSV,
    FormatType_REPORT_XLS_BRIEF,
    FormatType_REPORT_XLS_COMPLETE,
    FormatType_CRD,
    FormatType_DOL_HTML,
    FormatType_PXY,
    FormatType_DOL_HTML_BRIEF,
    FormatType_DOL_HTML_COMPLETE,
    FormatType_SDR,
    FormatType_LSS,
    FormatType_GERMANY_BW,
    FormatType_AGKK_BG_HTML,
    FormatType_GNSS_REPORT_PDF,
    FormatType_BENTLEY_MICROSTATION,
    FormatType_CST,
    FormatType_KML,
    FormatType_KMZ,
    FormatType_STAKE_REPORT_XLS,
    FormatType_Transect_REPORT_CSV,
    FormatType_PREVIEW_MAP,
    FormatType_WSP,
    FormatType_CSV,
    FormatType_DOL_CSV,
    FormatType_SURVEY_POINT_TPS_CSV,
    FormatType_REPORT_XLS,
    FormatType_RESERVED_37,
    FormatType_RESERVED_38,
    FormatType_RESERVED_39,
    FormatType_GPX,
    FormatType_RESERVED_41,
    FormatType_RESERVED_42,
    FormatType_RESERVED_43,
    FormatType_RESERVED_44,
    FormatType_RESERVED_45,
    FormatType_RESERVED_46,
    FormatType_RESERVED_47,
    FormatType_RESERVED_48,
    FormatType_RESERVED_49,
    FormatType_RESERVED_50,
    FormatType_RESERVED_51,
    FormatType_RESERVED_52,
    FormatType_SHP_BLH,
    FormatType_RESERVED_54,
    FormatType_RESERVED_55,
    FormatType_RESERVED_56,
    FormatType_RESERVED_57,
    FormatType_RESERVED_58,
    FormatType_RESERVED_59,
    FormatType_RESERVED_60,
    FormatType_RESERVED_61,
    FormatType_RESERVED_62,
    FormatType_RESERVED_63,
    FormatType_RESERVED_64,
    FormatType_RESERVED_65,
    FormatType_RESERVED_66,
    FormatType_RESERVED_67,
    FormatType_RESERVED_68,
    FormatType_RESERVED_69,
    FormatType_RESERVED_70,
    FormatType_RESERVED_71,
    FormatType_RESERVED_72,
    FormatType_RESERVED_73,
    FormatType_RESERVED_74,
    FormatType_RESERVED_75,
    FormatType_RESERVED_76,
    FormatType_RESERVED_77,
    FormatType_RESERVED_78,
    FormatType_RESERVED_79,
    FormatType_RESERVED_80,
    FormatType_RESERVED_81,
    FormatType_RESERVED_82,
    FormatType_RESERVED_83,
    FormatType_RESERVED_84,
    FormatType_RESERVED_85,
    FormatType_RESERVED_86,
    FormatType_RESERVED_87,
    FormatType_RESERVED_88,
    FormatType_RESERVED_89,
    FormatType_RESERVED_90,
    FormatType_RESERVED_91,
    FormatType_RESERVED_92,
    FormatType_SURVEY_BLH_2,
    FormatType_RESERVED_94,
    FormatType_USER_DEFINED,
    // The kind of data an export screen works on (ExportFormat.getFormatType), not a file format:
    // the project's points, the piling points, the stake points.
    FORMAT_TYPE_SURVEY_DATA_EXPORT,
    FORMAT_TYPE_PILING_POINT_EXPORT,
    FORMAT_TYPE_STAKE_POINT_EXPORT;

    public int getCode() {
        return ordinal();
    }

    /** The format of that code; any other code is a user-defined format. */
    public static FormatType fromCode(int code) {
        return code >= 0 && code < FormatType_USER_DEFINED.ordinal() ? values()[code] : FormatType_USER_DEFINED;
    }

    public static FormatType fromIndex(int index) {
        return fromCode(index);
    }
}
