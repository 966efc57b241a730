/*
 * The base of the exporters: the format catalogue (formatList, built by loadExportFormats and
 * rebuilt for every exporter by reloadAll when the language changes), the project's point data
 * and units, and the questions the export screen asks about a format.
 */
package com.melvilor.project.format;

import com.melvilor.base.AngleFormat;
import com.melvilor.base.UnitType;
import com.melvilor.cloud.ShareFunctionType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;

import java.util.ArrayList;

public abstract class ExportFormat {

    private static final ArrayList<ExportFormat> exporters = new ArrayList<>();

    protected ArrayList<ExportFormat2> formatList = new ArrayList<>();

    protected ExportFormat() {
        synchronized (exporters) {
            exporters.add(this);
        }
    }

    /** Rebuilds every exporter's catalogue (its names follow the language). */
    public static void reloadAll() {
        synchronized (exporters) {
            for (ExportFormat exporter : exporters) {
                exporter.loadExportFormats();
            }
        }
    }

    public abstract void loadExportFormats();

    /** The catalogue entry of that type code, the catalogue being built on first use; null when none. */
    public ExportFormat2 getExportFormat(int typeId) {
        if (formatList.isEmpty()) {
            loadExportFormats();
        }
        for (ExportFormat2 format : formatList) {
            if (format.typeId == typeId) {
                return format;
            }
        }
        return null;
    }

    protected PointDataManager2 getProjectData() {
        return PointDataManager2.getInstance();
    }

    protected UnitType getUnitType() {
        return ProjectManager2.getInstance().getLengthUnit();
    }

    /** Formats values for files whose units are fixed (GPX elevations are metres). */
    public static class ValueFormatter {
        public String formatHeight(double meters) {
            return String.format(java.util.Locale.ROOT, "%.4f", meters);
        }
    }

    private final ValueFormatter valueFormatter = new ValueFormatter();

    protected ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    protected AngleFormat getAngleFormat() {
        return ProjectManager2.getInstance().getAngleFormat();
    }

    /** The format of grid angles, azimuths and convergence where getAngleFormat serves latitudes. */
    protected AngleFormat getSecondAngleFormat() {
        return ProjectManager2.getInstance().getAngleFormat();
    }

    protected AngleFormat getLatLonFormat() {
        return ProjectManager2.getInstance().getLatLonFormat();
    }

    public abstract boolean exportFile(int fileType, String filePath);

    public abstract void setReady(boolean ready);

    public abstract boolean isExportable(int typeIndex);

    public abstract boolean supportsRawExport(int typeIndex);

    public abstract boolean needsGeoConversion(int typeIndex);

    public abstract boolean isDataFormat(int typeIndex);

    public abstract boolean hasAngleFields(int typeIndex);

    public abstract boolean isCadUnavailable(int typeIndex);

    public abstract boolean isEnabled(int typeIndex);

    public abstract ArrayList<FormatField> getFields();

    public abstract ShareFunctionType getFunctionType();

    public abstract FormatType getFormatType();
}
