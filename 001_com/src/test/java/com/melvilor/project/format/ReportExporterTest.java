/*
 * Calls ReportExporter directly, without any screen. Each test opens a named project, adds points
 * through PointDataManager2 and has exportFile write a chosen format to a path under the app's
 * external files directory. It then parses the output as text lines, fixed-size binary records,
 * XLS rows read with jxl, a KMZ zip, a shapefile with its DBF and PRJ, or an SQLite database.
 * Helper points carry plane coordinates and geodetic ones derived from them, and addSurvey adds
 * one point of each kind the reports treat differently. exportFile returns true on success; an
 * empty project, or a cancel raised from the progress shadow, makes it return false and leaves no
 * file.
 */
package com.melvilor.project.format;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.shape.PointShape;
import app.shape.ShapeFileReader;
import app.ui.progress.ProgressReporter;

import com.map.shapelib.CDbfReader;
import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;
import com.melvilor.base.UnitType;
import com.melvilor.nmeaparse.tagGnssRefStationItem;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.record.PointRecord2;
import com.melvilor.survey.stakeout.StakeoutPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/** Each format family writes the project's points, read back; no points or a cancel leaves no file. */
@RunWith(RobolectricTestRunner.class)
public class ReportExporterTest {

    /**
     * Directory that every export in this class is written to.
     */
    private File out;

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // The export folder sits under the application's external files directory; mkdirs leaves
        // an existing folder as it is.
        out = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "export");
        out.mkdirs();
        // ReportExporter is a singleton shared by all tests, so its record-id selection is reset
        // to null before each test.
        ReportExporter.getInstance().setRecordIds(null);
    }

    private static void addPoint(String name, String code, double n, double e, double h) {
        // Adds a typed input point straight into the open project.
        add(point(PointType.POINT_TYPE_INPUT, name, code, n, e, h));
    }

    private static PointRecord point(PointType type, String name, String code, double n, double e, double h) {
        PointRecord p = new PointRecord(type);
        p.name = name;
        p.code = code;
        p.getNEhCoord().setNorth(n);
        p.getNEhCoord().setEast(e);
        p.getNEhCoord().setHeight(h);
        // The geodetic values follow the plane ones: north 100.5 gives latitude 45.1005, east
        // 200.25 gives longitude 7.20025, and height 10 gives ellipsoidal height 310.
        p.getBLHCoord().setLatitude(45 + n / 1000);
        p.getBLHCoord().setLongitude(7 + e / 1000);
        p.getBLHCoord().setHeight(300 + h);
        return p;
    }

    private static void add(PointRecord p) {
        PointDataManager2.getInstance().addPoint(p);
    }

    private List<String> export(FormatType type, String fileName) throws Exception {
        File file = new File(out, fileName);
        // The return value is asserted true before reading, so a failed export stops here instead
        // of on a missing file.
        assertTrue(ReportExporter.getInstance().exportFile(type.getCode(), file.getPath()));
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    }

    private String exportText(FormatType type, String fileName) throws Exception {
        // Lines are rejoined with \n so expectations can span several lines; any carriage return
        // left inside a line is dropped.
        return String.join("\n", export(type, fileName)).replace("\r", "");
    }

    /** Every non-empty cell of the workbook, a row a line, cells joined by "|". */
    private List<String> exportXls(FormatType type, String fileName) throws Exception {
        File file = new File(out, fileName);
        assertTrue(ReportExporter.getInstance().exportFile(type.getCode(), file.getPath()));
        List<String> rows = new ArrayList<>();
        for (jxl.Sheet sheet : jxl.Workbook.getWorkbook(file).getSheets()) {
            for (int r = 0; r < sheet.getRows(); r++) {
                StringBuilder row = new StringBuilder();
                for (jxl.Cell cell : sheet.getRow(r)) {
                    // Each non-empty cell is appended followed by "|", so a row with no content
                    // yields an empty string.
                    if (!cell.getContents().isEmpty()) row.append(cell.getContents()).append('|');
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private static boolean hasLineStarting(List<String> lines, String start) {
        // True if any line begins with the prefix, so the trailing columns of a row are not
        // compared.
        return lines.stream().anyMatch(l -> l.startsWith(start));
    }

    @Test
    public void pointsAreWrittenInTheChosenFormats() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("ExportTest"));
        addPoint("P1", "TREE", 100.5, 200.25, 10);
        addPoint("P2", "WALL", 101, 201, 11.125);

        // In CASS NCN each line holds a padded name, then north, east and height at four decimals,
        // a 0 and three quoted fields, with the code in the first.
        assertEquals(List.of("P1   100.5000  200.2500  10.0000 0 \"TREE\" \"\" \"\"",
                "P2   101.0000  201.0000  11.1250 0 \"WALL\" \"\" \"\""), export(FormatType.FormatType_CASS_NCN, "points.ncn"));

        // In this format x is east and y is north: P1's x is 200.250 and its y is 100.500.
        assertEquals(List.of("P1 TREE x 200.250 y 100.500 z 10.000", "P2 WALL x 201.000 y 101.000 z 11.125"),
                export(FormatType.FormatType_GERMANY_BW, "points.txt"));

        // CRD: the 104-byte header then one 66-byte record per point
        File crd = new File(out, "points.crd");
        assertTrue(ReportExporter.getInstance().exportFile(FormatType.FormatType_CRD.getCode(), crd.getPath()));
        // Two points give 104 + 2 × 66 = 236 bytes.
        assertEquals(104 + 2 * 66, crd.length());
        byte[] head = Files.readAllBytes(crd.toPath());
        // Header bytes 72 to 86 hold the 15-character format text.
        assertArrayEquals("New CRD Format2".getBytes(StandardCharsets.US_ASCII), java.util.Arrays.copyOfRange(head, 72, 72 + 15));
        // the first record: east, north, height (big-endian), then the name at byte 56
        java.nio.ByteBuffer record = java.nio.ByteBuffer.wrap(head, 104, 66);
        // A buffer wrapped with an offset still indexes the whole array. Absolute getDouble(104)
        // therefore reads the first record's first eight bytes and getDouble(112) the next eight,
        // big-endian as ByteBuffer reads by default.
        assertEquals(200.25, record.getDouble(104), 0);
        assertEquals(100.5, record.getDouble(112), 0);
        // The name sits at offset 56 of the record, which is byte 160 of the file.
        assertEquals("P1", new String(head, 104 + 56, 2, StandardCharsets.US_ASCII));
    }

    @Test
    public void theDolReportListsEachStakeShotUnderItsTarget() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("StakeReportTest"));
        PointRecord target = new PointRecord(PointType.POINT_TYPE_INPUT);
        target.name = "T1";
        target.flags = 2;
        target.getNEhCoord().setHeight(12.3);
        PointDataManager2.getInstance().addPoint(target);
        PointRecord shot = new PointRecord(PointType.POINT_TYPE_INPUT);
        shot.name = "S1";
        shot.getNEhCoord().setHeight(12.345);
        shot.stakeout = new StakeoutPoint();
        shot.stakeout.target = "T1";
        // The shot is tied to T1 only through stakeout.target, by name.
        PointDataManager2.getInstance().addPoint(shot);

        File file = new File(out, "stake.html");
        assertTrue(ReportExporter.getInstance().exportFile(FormatType.FormatType_DOL_HTML.getCode(), file.getPath()));
        String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String cell = "<td class=\"td_center\" style='background-color:white;'>";
        assertTrue(html, html.contains("<tr>\r\n" + cell + "S1</td>"));
        assertTrue(html, html.contains(cell + "T1</td>"));
        // The last cell is the height difference, 12.345 − 12.3 = 0.045, printed as 0.0450 and
        // followed by a bare \r before the row end.
        assertTrue(html, html.contains(cell + "0.0450</td>\r</tr>"));
    }

    @Test
    public void theStakeReportTimesAGnssShotByHourMinuteSecond() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("StakeTimeTest"));
        addPoint("P1", "TREE", 100.5, 200.25, 10);
        PointRecord shot = point(PointType.POINT_TYPE_SURVEY_SMOOTH, "S1", "STAKE", 100.52, 200.24, 10.01);
        // The calendar uses the default time zone, and the report is expected to give back the
        // same hour, minute and second.
        long observed = new java.util.GregorianCalendar(2024, java.util.Calendar.MARCH, 7, 10, 25, 40).getTimeInMillis();
        shot.gnssData = new GnssObservation() {{
            dateTime = new com.melvilor.nmeaparse.tagDateTime(observed);
        }};
        shot.stakeout = new StakeoutPoint();
        shot.stakeout.target = "P1";
        add(shot);
        List<String> rows = exportXls(FormatType.FormatType_STAKE_REPORT_XLS, "stake.xls");
        // The row carries the observation's date and time, the status Stake finish and the target
        // P1; all rows joined form the failure message.
        assertTrue(String.join("\n", rows), rows.stream().anyMatch(l -> l.contains("|2024-03-07|10:25:40|Stake finish|P1|")));
    }

    @Test
    public void theJobFileWritesTheTgoVerticalOriginEastAsEast() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("JobTgoTest"));
        addPoint("P1", "TREE", 100.5, 200.25, 10);
        com.melvilor.coordconvert.tagCoordinateSystemParameter system =
                com.melvilor.setting.coordsystem.CoordSystemManager.getInstance().getCoordinateSystemParameter();
        // The current vertical parameter is kept so the finally block can put it back into the
        // shared coordinate system.
        com.melvilor.coordconvert.tagVerticalTransformParameter kept = system.getVerticalTransformParameter();
        com.melvilor.coordconvert.tagVerticalTransformParameter tgo = new com.melvilor.coordconvert.tagVerticalTransformParameter();
        tgo.setVerticalType(com.melvilor.coordconvert.VerticalTransformType.TYPE_VERTUCAL_TGO);
        // Origin north 3300000 and east 510000 differ, so the regex can tell whether the east
        // value lands in OriginEast.
        tgo.getBalancingParameter().setOriginNorth(3300000);
        tgo.getBalancingParameter().setOriginEast(510000);
        system.setVerticalTransformParameter(tgo);
        try {
            String job = exportText(FormatType.FormatType_JXL, "tgo.jxl");
            // (?s) lets .* cross lines, and [.0]* accepts any run of dots and zeros after the
            // whole number.
            assertTrue(job, job.matches("(?s).*<OriginNorth>3300000[.0]*</OriginNorth>\\s*<OriginEast>510000[.0]*</OriginEast>.*"));
        } finally {
            system.setVerticalTransformParameter(kept);
        }
    }

    @Test
    public void theJobFileWritesASevenParameterDatumRotationOnce() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("JobDatumTest"));
        addPoint("P1", "TREE", 100.5, 200.25, 10);
        com.melvilor.coordconvert.tagCoordinateSystemParameter system =
                com.melvilor.setting.coordsystem.CoordSystemManager.getInstance().getCoordinateSystemParameter();
        com.melvilor.coordconvert.tagDatumTransformParameter kept = system.getDatumTransformParameter();
        com.melvilor.coordconvert.tagDatumTransformParameter bursa = new com.melvilor.coordconvert.tagDatumTransformParameter();
        bursa.setDatumType(com.melvilor.coordconvert.DatumTransformType.TYPE_DATUM_BURSA);
        // Only Rz is set. The job file is expected to show it as 0.036, 3600 times the stored
        // 0.00001, with RotationY made only of zeros, dots or a minus sign.
        bursa.setRz(0.00001);
        system.setDatumTransformParameter(bursa);
        try {
            String job = exportText(FormatType.FormatType_JXL, "datum.jxl");
            assertTrue(job, job.matches("(?s).*<RotationY>[-0.]*</RotationY>\\s*<RotationZ>0.036[0]*</RotationZ>\\s*<Scale>.*"));
            // Splitting on the opening tag with limit -1 yields one more piece than there are
            // occurrences, so this checks that RotationZ appears exactly once.
            assertEquals(1, job.split("<RotationZ>", -1).length - 1);
        } finally {
            system.setDatumTransformParameter(kept);
        }
    }

    @Test
    public void theJobFileTakesARoversEcefDeltasFromItsHeight() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("JobRoverTest"));
        // the rover stands 12 m straight above its base (45°N 7°E), on a 2 m phase height
        PointRecord rover = point(PointType.POINT_TYPE_SURVEY_SMOOTH, "R1", "POLE", 0, 0, -38);
        rover.gnssData = new GnssObservation() {{
            refStationItem = new tagGnssRefStationItem("B1", 45, 7, 250);
            blhCoord.set(rover.getBLHCoord());
            phaseHeight = 2.0;
        }};
        add(rover);
        String job = exportText(FormatType.FormatType_JXL, "rover.jxl");
        // Twelve metres along the vertical at 45°N 7°E gives 12·cos45·cos7 ≈ 8.4220, 12·cos45·sin7
        // ≈ 1.0341 and 12·sin45 ≈ 8.4853, so the deltas match the full 12 m with nothing taken off
        // for the 2 m phase height.
        assertTrue(job, job.matches("(?s).*<ECEFDeltas>\\s*<DeltaX>8.4220</DeltaX>\\s*<DeltaY>1.0341</DeltaY>\\s*<DeltaZ>8.4853</DeltaZ>.*"));
    }

    @Test
    public void aProjectWithoutPointsExportsNoFile() {
        assertTrue(ProjectManager2.getInstance().open("EmptyExportTest"));
        File file = new File(out, "empty.ncn");
        // With no points, exportFile returns false and does not create the file.
        assertFalse(ReportExporter.getInstance().exportFile(FormatType.FormatType_CASS_NCN.getCode(), file.getPath()));
        assertFalse(file.exists());
    }

    @Test
    public void surveyExchangeFilesHoldEachPoint() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("ExchangeTest"));
        addPoint("P1", "TREE", 100.5, 200.25, 10);
        addPoint("P2", "WALL", 101, 201, 11.125);

        String script = exportText(FormatType.FormatType_BENTLEY_MICROSTATION, "points.scr");
        // The MicroStation script places text with the name, then gives xy= north, east and height
        // at three decimals.
        assertTrue(script, script.contains("place text\n P1\nxy=100.500,200.250,10.000\n"));
        // Each LSS line starts with 21, followed by name, north, east, height and code.
        assertTrue(export(FormatType.FormatType_LSS, "points.lss").contains("21, P2, 101.0000, 201.0000, 11.1250, WALL"));
        // PXY puts east before north; SDR33 writes each point as an 08 record
        assertTrue(exportText(FormatType.FormatType_PXY, "points.pxy").replaceAll(" +", " ").contains("\nP1 200.2500 100.5000 10.0000 TREE ,"));
        // Runs of spaces are squeezed to one, so column padding does not affect the match.
        assertTrue(exportText(FormatType.FormatType_SDR, "points.sdr").replaceAll(" +", " ").contains("\n08NMP1 100.500 200.250 10.000 TREE"));
        String job = exportText(FormatType.FormatType_JXL, "points.jxl");
        assertTrue(job, job.matches("(?s).*<Name>P2</Name>.*<North>101.0000</North>\\s*<East>201.0000</East>\\s*<Elevation>11.1250</Elevation>.*"));
    }

    @Test
    public void aCatalogueFormatWritesEveryKindOfPoint() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("CatalogueTest"));
        addSurvey();
        // the format-driven writer (name, code, east, north, height); G1's undulation is not known
        assertEquals(List.of("P1,TREE,200.250,100.500,10.000", "G1,POLE,210.000,110.000,12.000",
                "S1,STAKE,200.240,100.520,10.010", "T1,KERB,220.000,120.000,13.000"), export(FormatType.FormatType_CASS, "points.csv"));
    }

    @Test
    public void gisFilesHoldEachPointAtItsPosition() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("GisTest"));
        addPoint("P1", "TREE", 100, 200, 10);
        addPoint("P2", "WALL", 101, 201, 11);

        // In the GPX file, P2 at 101, 201, 11 becomes lat 45.101, lon 7.201 and elevation 311.
        assertTrue(exportText(FormatType.FormatType_GPX, "points.gpx")
                .contains("<trkpt lat=\"45.101000000\" lon=\"7.201000000\"><ele>311.0000</ele>"));
        String placemark = "<name>P1</name>\n<description>TREE</description>\n<Point><altitudeMode>absolute</altitudeMode>"
                + "<coordinates>7.200000000,45.100000000,310.0000</coordinates>";
        assertTrue(exportText(FormatType.FormatType_KML, "points.kml").contains(placemark));
        File kmz = new File(out, "points.kmz");
        assertTrue(ReportExporter.getInstance().exportFile(FormatType.FormatType_KMZ.getCode(), kmz.getPath()));
        // A KMZ is a zip; its doc.kml entry is read and must hold the same P1 placemark as the
        // plain KML, once carriage returns are dropped.
        try (ZipFile zip = new ZipFile(kmz)) {
            String doc = new String(zip.getInputStream(zip.getEntry("doc.kml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(doc, doc.replace("\r", "").contains(placemark));
        }

        File shp = new File(out, "points.shp");
        assertTrue(ReportExporter.getInstance().exportFile(FormatType.FormatType_SHP_NEh.getCode(), shp.getPath()));
        try (FileInputStream in = new FileInputStream(shp)) {
            // The first shape is P1, with shapefile X as east 200 and Y as north 100.
            PointShape first = (PointShape) new ShapeFileReader(in).next();
            assertEquals(200, first.getX(), 1e-9);
            assertEquals(100, first.getY(), 1e-9);
        }
        CDbfReader dbf = new CDbfReader();
        // The DBF written beside the .shp has two records; record 1 is P2, with its name in field
        // 0 and its code in field 1.
        assertTrue(dbf.open(new File(out, "points.dbf").getPath()));
        assertEquals(2, dbf.getRecordCount());
        assertEquals("P2", new String(dbf.readField(1, 0), StandardCharsets.UTF_8));
        assertEquals("WALL", new String(dbf.readField(1, 1), StandardCharsets.UTF_8));
        // The .prj begins with a PROJCS definition, meaning a projected system.
        assertTrue(new String(Files.readAllBytes(new File(out, "points.prj").toPath()), StandardCharsets.UTF_8).startsWith("PROJCS["));
    }

    @Test
    public void theSurpadDatabaseHoldsEachPoint() {
        assertTrue(ProjectManager2.getInstance().open("SurpadTest"));
        addPoint("P1", "TREE", 100.5, 200.25, 10);
        addPoint("P2", "WALL", 101, 201, 11.125);
        File file = new File(out, "points.pd");
        assertTrue(ReportExporter.getInstance().exportFile(FormatType.FormatType_SURPAD_PD.getCode(), file.getPath()));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Rows are ordered by ID and the cursor is moved to the last one, P2; the count confirms
        // exactly two rows.
        try (Cursor c = db.rawQuery("SELECT NAME, CODE, North, East, Height FROM Point ORDER BY ID", null)) {
            assertTrue(c.moveToLast());
            assertEquals(2, c.getCount());
            assertEquals("P2|WALL|101.0|201.0|11.125",
                    c.getString(0) + "|" + c.getString(1) + "|" + c.getDouble(2) + "|" + c.getDouble(3) + "|" + c.getDouble(4));
        } finally {
            db.close();
        }
    }

    @Test
    public void theSurpadDatabaseCanBeExportedOverAnEarlierOne() {
        assertTrue(ProjectManager2.getInstance().open("SurpadAgainTest"));
        addPoint("P1", "TREE", 100.5, 200.25, 10);
        File file = new File(out, "again.pd");
        assertTrue(ReportExporter.getInstance().exportFile(FormatType.FormatType_SURPAD_PD.getCode(), file.getPath()));
        // Exporting to the same path twice still succeeds, and the database then holds one row,
        // not two, so the second export does not add to the earlier file.
        assertTrue(ReportExporter.getInstance().exportFile(FormatType.FormatType_SURPAD_PD.getCode(), file.getPath()));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT NAME FROM Point", null)) {
            assertEquals(1, c.getCount());
        } finally {
            db.close();
        }
    }

    /** A project with an input point, a GNSS point on base B1, a stake shot of the input point and a total-station shot. */
    private static void addSurvey() {
        addPoint("P1", "TREE", 100.5, 200.25, 10);
        PointRecord gnss = point(PointType.POINT_TYPE_SURVEY_SMOOTH, "G1", "POLE", 110, 210, 12);
        gnss.gnssData = new GnssObservation() {{
            refStationItem = new tagGnssRefStationItem("B1", 45, 7, 250);
            // G1 gets base B1, with its observed position copied from its own BLH.
            blhCoord.set(gnss.getBLHCoord());
        }};
        add(gnss);
        PointRecord shot = point(PointType.POINT_TYPE_INPUT, "S1", "STAKE", 100.52, 200.24, 10.01);
        shot.stakeout = new StakeoutPoint();
        // S1 refers to P1 by name as its stake target.
        shot.stakeout.target = "P1";
        add(shot);
        PointRecord tps = point(PointType.POINT_TYPE_TPS_SURVEY, "T1", "KERB", 120, 220, 13);
        PointRecord2 record = new PointRecord2();
        // T1 gets a PointRecord2 whose station setup names ST1, which gives it a total-station
        // record.
        record.getStationSetup().stationId = "ST1";
        tps.record = record;
        add(tps);
    }

    @Test
    public void theReportsListEachPointTheyCover() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("ReportTest"));
        addSurvey();

        // survey report: the local coordinate table lists the typed, GNSS survey and stake points (a
        // total-station shot is no GNSS survey point), the base table the GNSS point's base
        List<String> survey = exportXls(FormatType.FormatType_REPORT_XLS_COMPLETE, "survey.xls");
        for (String row : new String[]{"P1|100.5000|200.2500|10.0000|", "G1|110.0000|210.0000|12.0000|",
                "S1|100.5200|200.2400|10.0100|"}) {
            assertTrue(row, survey.contains(row));
        }
        assertFalse(survey.contains("T1|120.0000|220.0000|13.0000|"));
        // The base row shows B1's latitude 45 and longitude 7 in degrees, minutes and seconds and
        // its height 250, then G1, the point it served.
        assertTrue(hasLineStarting(survey, "B1|45°00'00.0000\"|7°00'00.0000\"|250.0000|G1|"));
        assertTrue(hasLineStarting(exportXls(FormatType.FormatType_STAKE_REPORT_XLS, "stake.xls"), "S1|STAKE|Stake finish|P1|"));
        List<String> gnss = exportXls(FormatType.FormatType_GNSS_REPORT_XLS, "gnss.xls");
        assertTrue(hasLineStarting(gnss, "B1|"));
        // the point's own geocentric X, Y, Z follow its B, L, H
        assertTrue(gnss.stream().anyMatch(l -> l.startsWith("G1|")
                && l.contains("|312.000|4473503.905|565928.219|4496205.254|110.000|210.000|12.000|")));
        assertTrue(exportXls(FormatType.FormatType_CONTROL_REPORT_XLS, "control.xls").stream()
                .anyMatch(l -> l.startsWith("G1|1|") && l.endsWith("|210.000|110.000|12.000|")));
        // Unlike the complete survey report, the plain XLS report includes the total-station point
        // T1.
        assertTrue(exportXls(FormatType.FormatType_REPORT_XLS, "tps.xls").contains("T1|120.0000|220.0000|13.0000|"));
        assertTrue(export(FormatType.FormatType_CONTROL_REPORT_CSV, "control.csv").stream()
                .anyMatch(l -> l.startsWith("G1,1,") && l.contains(",110.0000,210.0000,12.0000,")));

        String html = exportText(FormatType.FormatType_DOL_HTML_COMPLETE, "survey.html");
        for (String name : new String[]{"P1", "G1", "S1", "T1"}) {
            // Each name is its own table cell followed by a newline.
            assertTrue(name, html.contains("<td>" + name + "</td>\n"));
        }
        // P1's row gives name, code, the type label Input, then north, east and height at three
        // decimals.
        assertTrue(html.contains("<td>P1</td>\n<td>TREE</td>\n<td>Input</td>\n<td>100.500</td>\n<td>200.250</td>\n<td>10.000</td>"));
    }

    @Test
    public void theTransectCsvLeavesOutPointsThatWereNotStaked() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("TransectTest"));
        addSurvey();
        PointRecord shot = point(PointType.POINT_TYPE_SURVEY_SMOOTH, "K1", "KERB", 100, 200, 10);
        shot.gnssData = new GnssObservation();
        shot.stakeout = new StakeoutPoint();
        // K1 carries stakeout data with mileage 20 and no target name.
        shot.stakeout.mileage = 20;
        add(shot);
        // G1 has no stake result, so only K1 makes a row, under station 20
        List<String> rows = export(FormatType.FormatType_Transect_REPORT_CSV, "transect.csv");
        // The row starts with the mileage, an empty field, the name, another empty field and the
        // code, then north, east and height at four decimals.
        assertTrue(String.join("\n", rows), hasLineStarting(rows, "20,,K1,,KERB,100.0000,200.0000,10.0000,"));
    }

    @Test
    public void theControlReportWritesTheMeanInFeet() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("ControlFeetTest"));
        addSurvey();
        UnitType before = ProjectManager2.getInstance().getLengthUnit();
        ProjectManager2.getInstance().setLengthUnit(UnitType.UNIT_TYPE_FEET_IOS);
        try {
            // G1 alone in its group at E 210, N 110, h 12 m: its own coordinate, then the group's mean
            assertTrue(exportXls(FormatType.FormatType_CONTROL_REPORT_XLS, "control_ft.xls").stream()
                    .anyMatch(l -> l.startsWith("G1|1|") && l.endsWith("|688.976|360.892|39.370|688.976|360.892|39.370|")));
        } finally {
            // The length unit is project state, so it is set back even if the assertion fails.
            ProjectManager2.getInstance().setLengthUnit(before);
        }
    }

    @Test
    public void theHtmlReportShowsTheInverseFlattening() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("HtmlEllipsoidTest"));
        addSurvey();
        // the project's default system, on the CGCS2000 ellipsoid
        String html = exportText(FormatType.FormatType_DOL_HTML_COMPLETE, "ellipsoid.html");
        assertTrue(html, html.contains("<th>Ellipsoid 1 f</th>\n<td>298.257222101</td>"));
    }

    /** The export screen's cancel, pressed as the first progress arrives. */
    @Implements(ProgressReporter.class)
    public static class CancelAtFirstProgress {
        @Implementation
        protected static void setProgress(int percent) {
            ReportExporter.getInstance().tryMarkStarted();
        }
    }

    @Test
    @Config(shadows = CancelAtFirstProgress.class)
    public void aCancelledExportFailsAndLeavesNoFile() {
        assertTrue(ProjectManager2.getInstance().open("CancelTest"));
        addSurvey();
        for (FormatType type : new FormatType[]{FormatType.FormatType_CASS_NCN, FormatType.FormatType_KML,
                FormatType.FormatType_REPORT_XLS_COMPLETE}) {
            // The ordinal gives each format a distinct file name.
            File file = new File(out, "cancelled." + type.ordinal());
            assertFalse(type.name(), ReportExporter.getInstance().exportFile(type.getCode(), file.getPath()));
            // The format's name is the failure message; no partial file may remain after the
            // cancel.
            assertFalse(type.name(), file.exists());
        }
    }
}
