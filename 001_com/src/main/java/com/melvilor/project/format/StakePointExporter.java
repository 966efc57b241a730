/*
 * The exporter of the stake point list: the point exporter with its formats and its record
 * selection, opening the export screen on the stake points.
 */
package com.melvilor.project.format;

public class StakePointExporter extends ReportExporter {

    private static StakePointExporter stakeInstance = null;

    public static synchronized StakePointExporter getInstance() {
        if (stakeInstance == null) {
            stakeInstance = new StakePointExporter();
        }
        return stakeInstance;
    }

    @Override
    public FormatType getFormatType() {
        return FormatType.FORMAT_TYPE_STAKE_POINT_EXPORT;
    }
}
