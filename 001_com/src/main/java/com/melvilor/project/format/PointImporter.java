/*
 * Reads a point file that the import screen names into a list of typed-in points, which the
 * point library then saves to the project (PointCommonFragment.saveAllPoints). A file is read by
 * the exporter's catalogue entry of the chosen format (its FormatKeyId): its columns in order, its
 * separator, and a header line when the format writes one, the reverse of the export. Lengths are
 * in the project's unit and latitudes and longitudes in its latitude format, as the export writes
 * them. A point given by latitude and longitude keeps them and gets its grid coordinate from the
 * coordinate system.
 */
package com.melvilor.project.format;

import com.melvilor.base.CsvParser;
import com.melvilor.base.PointType;
import com.melvilor.coordconvert.CoordinateType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.survey.record.PointRecord;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PointImporter {

    private static final PointImporter instance = new PointImporter();

    private final ArrayList<PointRecord> pointList = new ArrayList<>();
    private FormatType format = FormatType.FormatType_SURVEY_NEH;

    public static PointImporter getInstance() {
        return instance;
    }

    /** The format of the last import, which the import screen offers first. */
    public FormatType getFormat() {
        return format;
    }

    /** The points of the last import, in file order. */
    public ArrayList<PointRecord> getPointList() {
        return pointList;
    }

    /**
     * Reads the file into the point list. False when the format is not in the catalogue, the file
     * cannot be read, or it holds no point; a line that lacks one of the format's columns is
     * skipped.
     */
    public boolean importData(int formatKeyId, String path) {
        pointList.clear();
        ExportFormat2 entry = ReportExporter.getInstance().getExportFormat(formatKeyId);
        if (entry == null) {
            return false;
        }
        ArrayList<FormatField> fields = entry.getFieldList();
        String separator = entry.variant == FormatVariant.TYPE_0 ? "," : "\\s+";
        ProjectManager2 project = ProjectManager2.getInstance();
        CsvParser parser = new CsvParser();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line = entry.hasHeader ? reader.readLine() : null;
            while ((line = reader.readLine()) != null) {
                if (parser.split(line.trim(), separator) < fields.size()) {
                    continue;
                }
                PointRecord point = new PointRecord(PointType.POINT_TYPE_INPUT);
                boolean geodetic = false;
                for (int i = 0; i < fields.size(); i++) {
                    String value = parser.getString(i).trim();
                    switch (fields.get(i)) {
                        case FORMAT_FIELD_NAME:
                            point.name = value;
                            break;
                        case FORMAT_FIELD_CODE:
                            point.code = value;
                            break;
                        case FORMAT_FIELD_NORTH:
                            point.getNEhCoord().setNorth(project.getLengthUnit().parseToMeters(value));
                            break;
                        case FORMAT_FIELD_EAST:
                            point.getNEhCoord().setEast(project.getLengthUnit().parseToMeters(value));
                            break;
                        case FORMAT_FIELD_ELEVATION:
                            point.getNEhCoord().setHeight(project.getLengthUnit().parseToMeters(value));
                            break;
                        case FORMAT_FIELD_LATITUDE:
                            point.getBLHCoord().setLatitude(project.getLatLonFormat().parseAngle(value));
                            geodetic = true;
                            break;
                        case FORMAT_FIELD_LONGITUDE:
                            point.getBLHCoord().setLongitude(project.getLatLonFormat().parseAngle(value));
                            break;
                        case FORMAT_FIELD_ALTITUDE:
                            point.getBLHCoord().setHeight(project.getLengthUnit().parseToMeters(value));
                            break;
                        default:
                            break;
                    }
                }
                if (geodetic) {
                    point.setCoordinateType(CoordinateType.TYPE_COORD_BLH);
                    point.getNEhCoord().copyFrom(CoordSystemManager.getInstance().convertToNEh(point.getBLHCoord().getLatitude(),
                            point.getBLHCoord().getLongitude(), point.getBLHCoord().getHeight()));
                }
                pointList.add(point);
            }
        } catch (IOException e) {
            pointList.clear();
            return false;
        }
        format = FormatType.fromCode(formatKeyId);
        return !pointList.isEmpty();
    }
}
