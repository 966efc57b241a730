/*
 * The exporter of the piling point library: the point exporter with its formats and its record
 * selection, opening the export screen on the piling points.
 */
package com.melvilor.project.format;

public class PilingPointExporter extends ReportExporter {

    private static PilingPointExporter pilingInstance = null;

    public static synchronized PilingPointExporter getInstance() {
        if (pilingInstance == null) {
            pilingInstance = new PilingPointExporter();
        }
        return pilingInstance;
    }

    @Override
    public FormatType getFormatType() {
        return FormatType.FORMAT_TYPE_PILING_POINT_EXPORT;
    }
}
