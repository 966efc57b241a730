/*
 * Drives the export screen as a user would: it starts a home screen, opens a project and fills it
 * with typed points and a GNSS point, opens the export menu entry, sets a format and file name,
 * and clicks Export. Each test then checks the toast and parses the written file as text lines,
 * KML, an XLS workbook read through jxl, PDF text operators, DXF group codes or CSV headers. For
 * DXF, Export starts a CAD screen, and the test feeds that screen's result back. The GNSS CSV
 * helper swaps the coordinate-system singleton and the length unit for one export, then restores
 * both.
 */
package com.melvilor.project.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.surveyor.R;
import com.melvilor.base.PointType;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.cad.mxcad.MxCadExportActivity;
import com.melvilor.coordconvert.DatumTransformType;
import com.melvilor.coordconvert.HorizontalTransformType;
import com.melvilor.coordconvert.tagCoordinateSystemParameter;
import com.melvilor.nmeaparse.tagGnssRefStationItem;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointLibraryActivityV2;
import com.melvilor.project.data.PointLibraryPointAddActivity;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.setting.coordsystem.CoordSystemType;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.record.PointRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shadows.ShadowPdfDocument;

/** The project's points exported from the home menu's export screen, each file read back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataFormatExportTest {

    /**
     * Holds the home screen from the latest project-level exportScreen call; later steps in a test
     * open more screens from it and read its strings.
     */
    private static MainActivity home;

    /** Home, a project of two typed points and a GNSS point on base B1, the export screen with the format and name. */
    private static DataFormatExportActivityV2 exportScreen(String project, FormatType format, String name) throws Exception {
        // Each call starts a fresh home screen and opens the named project, so the three points
        // below go into that project.
        home = HomeTaps.startHome();
        HomeTaps.openProject(home, project);
        add(PointType.POINT_TYPE_INPUT, "P1", "TREE", 100.5, 200.25, 10);
        add(PointType.POINT_TYPE_INPUT, "P2", "WALL", 101, 201, 11.125);
        PointRecord gnss = add(PointType.POINT_TYPE_SURVEY_SMOOTH, "G1", "POLE", 110, 210, 12);
        // The anonymous subclass's initializer fills the observation: base B1 at latitude 45,
        // longitude 7 and height 250, plus a rover position copied from G1's own BLH. The PDF, XLS
        // and CSV reports read these values back.
        gnss.gnssData = new GnssObservation() {{
            refStationItem = new tagGnssRefStationItem("B1", 45, 7, 250);
            blhCoord.set(gnss.getBLHCoord());
        }};
        // add() stored the point before the observation was attached, so the point is written
        // again to keep its GNSS data.
        PointDataManager2.getInstance().updatePoint(gnss);
        return exportScreen(home, format, name);
    }

    /** The home menu's export screen with the format and name chosen. */
    private static DataFormatExportActivityV2 exportScreen(MainActivity home, FormatType format, String name) throws Exception {
        // Opens the screen through its home menu entry, selects the format by its code and types
        // the name without an extension.
        DataFormatExportActivityV2 screen = HomeTaps.openScreen(home, MenuType.MENU_TYPE_PROJECT_EXPORT, DataFormatExportActivityV2.class);
        ((CustomTextViewLayoutSelect) screen.findViewById(R.id.layoutSelect_FileFormat)).setSelectedId(format.getCode());
        ((EditText) screen.findViewById(R.id.editText_FileName)).setText(name);
        return screen;
    }

    private static PointRecord add(PointType type, String name, String code, double n, double e, double h) {
        PointRecord p = new PointRecord(type);
        p.name = name;
        p.code = code;
        p.getNEhCoord().setNorth(n);
        p.getNEhCoord().setEast(e);
        p.getNEhCoord().setHeight(h);
        // The geodetic values are derived from the plane ones. P2 at N 101, E 201, h 11.125 gets
        // latitude 45.101, longitude 7.201 and height 311.125, the numbers the KML check expects.
        p.getBLHCoord().setLatitude(45 + n / 1000);
        p.getBLHCoord().setLongitude(7 + e / 1000);
        p.getBLHCoord().setHeight(300 + h);
        PointDataManager2.getInstance().addPoint(p);
        return p;
    }

    /** Export tapped: the file written, and named in the outcome shown. */
    private static File export(DataFormatExportActivityV2 screen, String fileName) {
        screen.findViewById(R.id.button_Export).performClick();
        // The expected file sits in the project's export directory, named with the format's
        // extension added, for example list.dat for the name list in the NEH list format.
        File file = new File(ProjectManager2.getInstance().getExportPath(), fileName);
        // Success is read from the latest toast, which must carry the full path; a failed export
        // shows a different prompt and fails this assertion.
        assertEquals(screen.getString(R.string.string_prompt_export_file_succeed, file.getPath()), ShadowToast.getTextOfLatestToast());
        return file;
    }

    private static String text(File file) throws Exception {
        // Carriage returns are removed, so expectations can use \n whatever line ending the writer
        // chose.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("\r", "");
    }

    @Test
    public void aTextList() throws Exception {
        // Each line is name, north, east, height, code at three decimals, so P1's north 100.5
        // prints as 100.500. The GNSS point G1 is listed the same way as the typed points.
        File file = export(exportScreen("ExportText", FormatType.FormatType_SURVEY_NEH, "list"), "list.dat");
        assertEquals(List.of("P1,100.500,200.250,10.000,TREE", "P2,101.000,201.000,11.125,WALL", "G1,110.000,210.000,12.000,POLE"),
                Files.readAllLines(file.toPath()));
    }

    @Test
    public void aPointAddedInTheLibraryIsInTheNextExport() throws Exception {
        DataFormatExportActivityV2 screen = exportScreen("ExportTwice", FormatType.FormatType_SURVEY_NEH, "first");
        // The first export holds the three points, so the fourth line of the second export is the
        // point added in between.
        assertEquals(3, Files.readAllLines(export(screen, "first.dat").toPath()).size());
        // the point library from home: Add, the point typed, OK, the library keeps it
        PointLibraryActivityV2 library = HomeTaps.openScreen(home, MenuType.MENU_TYPE_PROJECT_POINT_LIBRARY, PointLibraryActivityV2.class);
        library.findViewById(R.id.button_Add).performClick();
        // The library starts the add screen for a result, and Robolectric does not launch it. The
        // intent is therefore taken from the shadow and the add screen is built from it.
        Intent intent = shadowOf(library).getNextStartedActivityForResult().intent;
        PointLibraryPointAddActivity add = Robolectric.buildActivity(PointLibraryPointAddActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.editText_Name)).setText("P4");
        ((EditText) add.findViewById(R.id.editText_North)).setText("120");
        ((EditText) add.findViewById(R.id.editText_East)).setText("220");
        ((EditText) add.findViewById(R.id.editText_Elevation)).setText("13");
        add.findViewById(R.id.button_OK).performClick();
        // The add screen's result code and intent are handed back to the library by hand, because
        // Robolectric does not pass results between the activities itself.
        shadowOf(library).receiveResult(intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        File file = export(exportScreen(home, FormatType.FormatType_SURVEY_NEH, "second"), "second.dat");
        // P4 was given no code, so its line ends with an empty field after the height 13.000.
        assertEquals("P4,120.000,220.000,13.000,", Files.readAllLines(file.toPath()).get(3));
    }

    @Test
    public void kml() throws Exception {
        File file = export(exportScreen("ExportKml", FormatType.FormatType_KML, "points"), "points.kml");
        // KML coordinates run longitude, latitude, altitude, so 7.201 comes before 45.101; the
        // description element carries the point code.
        assertTrue(text(file).contains("<name>P2</name>\n<description>WALL</description>\n<Point><altitudeMode>absolute</altitudeMode>"
                + "<coordinates>7.201000000,45.101000000,311.1250</coordinates>"));
    }

    @Test
    public void theXlsReport() throws Exception {
        // Each row of the workbook is flattened into a string of its non-empty cells so rows can
        // be looked up whole.
        File file = export(exportScreen("ExportXls", FormatType.FormatType_REPORT_XLS_COMPLETE, "report"), "report.xls");
        List<String> rows = new ArrayList<>();
        for (jxl.Cell[] row : rowsOf(file)) {
            StringBuilder line = new StringBuilder();
            for (jxl.Cell cell : row) {
                // Empty cells are skipped, so a row compares as its filled values in order, with
                // no gaps for blank columns.
                if (!cell.getContents().isEmpty()) line.append(cell.getContents()).append('|');
            }
            rows.add(line.toString());
        }
        // Survey report rows show name, north, east and height at four decimals.
        assertTrue(rows.contains("P1|100.5000|200.2500|10.0000|"));
        assertTrue(rows.contains("G1|110.0000|210.0000|12.0000|"));
    }

    private static List<jxl.Cell[]> rowsOf(File xls) throws Exception {
        List<jxl.Cell[]> rows = new ArrayList<>();
        // Collects every sheet's rows, sheet by sheet, in row order.
        for (jxl.Sheet sheet : jxl.Workbook.getWorkbook(xls).getSheets()) {
            for (int r = 0; r < sheet.getRows(); r++) rows.add(sheet.getRow(r));
        }
        return rows;
    }

    @Test
    public void thePdfReportHoldsTheGnssReport() throws Exception {
        File file = export(exportScreen("ExportPdf", FormatType.FormatType_GNSS_REPORT_PDF, "gnss"), "gnss.pdf");
        // ISO-8859-1 maps each byte to exactly one character, so the raw file, binary parts
        // included, becomes a string without decoding errors.
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        List<String> texts = new ArrayList<>();
        // Captures the string operand of each text-show operator. The dot does not match line
        // breaks, so each match stays within one content line.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\((.*)\\) Tj").matcher(pdf);
        while (m.find()) texts.add(m.group(1));
        assertTrue(texts.contains("GNSS MEASUREMENT REPORT"));
        // the base station's table, then the point's row: its name, B, L, H and its own X, Y, Z
        assertTrue(texts.contains("B1"));
        // G1 must come after B1, matching the base table placed before the point rows.
        int g1 = texts.indexOf("G1");
        assertTrue(g1 > texts.indexOf("B1"));
        // 312.000 is G1's ellipsoidal height, 300 + 12. The three large values are its geocentric
        // X, Y and Z, searched for only from G1's entry onward.
        assertTrue(texts.subList(g1, texts.size()).containsAll(List.of("312.000", "4473503.905", "565928.219", "4496205.254")));
    }

    @Test
    public void dxfThroughTheCadExportScreen() throws Exception {
        DataFormatExportActivityV2 screen = exportScreen("ExportDxf", FormatType.FormatType_CAD, "drawing");
        screen.findViewById(R.id.button_Export).performClick();
        // With the CAD format, Export starts a screen for a result; the test checks that its
        // intent names MxCadExportActivity.
        Intent cadIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MxCadExportActivity.class.getName(), cadIntent.getComponent().getClassName());
        MxCadExportActivity cad = Robolectric.buildActivity(MxCadExportActivity.class, cadIntent).setup().get();
        cad.findViewById(R.id.button_Export).performClick();
        // The loop idles the main looper and sleeps so posted work can run, until the CAD screen
        // is finishing. It gives up after 500 rounds of 20 ms, about 10 s.
        for (int i = 0; i < 500 && !cad.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The CAD screen's result goes back to the export screen, which then shows the toast
        // checked below.
        shadowOf(screen).receiveResult(cadIntent, shadowOf(cad).getResultCode(), shadowOf(cad).getResultIntent());

        File file = new File(ProjectManager2.getInstance().getExportPath(), "drawing.dxf");
        assertEquals(screen.getString(R.string.string_prompt_export_file_succeed, file.getPath()), ShadowToast.getTextOfLatestToast());
        String dxf = text(file);
        for (String name : new String[]{"P1", "P2", "G1"}) {
            // In DXF, group code 1 holds a text value, so each point name appears as a line "1"
            // followed by the name.
            assertTrue(name, dxf.contains("\n1\n" + name + "\n"));
        }
        // Group codes 10 and 20 carry X and Y. P1's east 200.25 is written as X and its north
        // 100.5 as Y, each with six decimals.
        assertTrue(dxf.contains("\n10\n200.250000\n20\n100.500000\n"));
    }

    @Test
    public void theCstFileHasNoLayoutAndFails() throws Exception {
        DataFormatExportActivityV2 screen = exportScreen("ExportCst", FormatType.FormatType_CST, "points");
        screen.findViewById(R.id.button_Export).performClick();
        // The CST format gives the failure prompt instead of a path, and no points.cst is created.
        assertEquals(screen.getString(R.string.string_prompt_export_file_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(ProjectManager2.getInstance().getExportPath(), "points.cst").exists());
    }
    /** The survey point CSV of the GNSS point, in the unit and (unless null) under the coordinate system chosen: each header's value. */
    private static Map<String, String> gnssCsv(String project, tagCoordinateSystemParameter system, UnitType unit) throws Exception {
        // CoordSystemManager keeps its singleton in a static field named instance. The current
        // object is saved so the finally block can put it back, and a system set here does not
        // carry into other tests.
        Field manager = CoordSystemManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        Object managerBefore = manager.get(null);
        UnitType unitBefore = ProjectManager2.getInstance().getLengthUnit();
        try {
            if (system != null) {
                // Only when a system is given does it become the current manager's projection
                // parameter, before the screen opens.
                CoordSystemManager.getInstance().setCoordinateSystemParameter(system, CoordSystemType.SYSTEM_TYPE_PROJECTION);
            }
            DataFormatExportActivityV2 screen = exportScreen(project, FormatType.FormatType_SURVEY_POINT_CSV, "points");
            // The unit changes after the screen is set up and before Export, so it applies when
            // the file is written.
            ProjectManager2.getInstance().setLengthUnit(unit);
            List<String> lines = Files.readAllLines(export(screen, "points.csv").toPath());
            // A limit of -1 keeps trailing empty fields, so the header and value arrays have the
            // same length and line up by index.
            String[] names = lines.get(0).split(",", -1);
            String[] values = lines.get(1).split(",", -1);
            Map<String, String> row = new LinkedHashMap<>();
            // The LinkedHashMap keeps header order; if a header appeared twice, only its last
            // value would be kept.
            for (int i = 0; i < names.length; i++) row.put(names[i], values[i]);
            return row;
        } finally {
            manager.set(null, managerBefore);
            // The length unit is restored along with the manager, so later exports run in their
            // starting unit.
            ProjectManager2.getInstance().setLengthUnit(unitBefore);
        }
    }

    @Test
    public void theGnssCsvWritesTheOriginalAltitude() throws Exception {
        // G1 lies at ellipsoidal height 312 m; its antenna phase height is 0
        Map<String, String> row = gnssCsv("ExportCsvAltitude", null, UnitType.UNIT_TYPE_METER);
        // Altitude and Org Altitude both read 312.000, the 300 + 12 height, because a zero phase
        // height changes nothing.
        assertEquals("312.000", row.get("Altitude"));
        assertEquals("312.000", row.get("Org Altitude"));
    }

    @Test
    public void theGnssCsvWritesTheTgoOrigin() throws Exception {
        tagCoordinateSystemParameter system = new tagCoordinateSystemParameter();
        system.getHorizontalTransformParameter().setHorizontalType(HorizontalTransformType.TYPE_HORIZONTAL_TGO);
        system.getHorizontalTransformParameter().setOriginNorth(1000.5);
        system.getHorizontalTransformParameter().setOriginEast(2000.25);
        Map<String, String> row = gnssCsv("ExportCsvTgo", system, UnitType.UNIT_TYPE_METER);
        // The horizontal column reads Tgo, and the origins are printed as given, without padding
        // to fixed decimals: 1000.5 and 2000.25.
        assertEquals("Tgo", row.get(home.getString(R.string.title_coord_system_horizontal)));
        assertEquals("1000.5", row.get(home.getString(R.string.string_horizontal_parameter_org_north)));
        assertEquals("2000.25", row.get(home.getString(R.string.string_horizontal_parameter_org_east)));
    }

    @Test
    public void theGnssCsvWritesTheDatumShiftsInFeet() throws Exception {
        tagCoordinateSystemParameter system = new tagCoordinateSystemParameter();
        system.getDatumTransformParameter().setDatumType(DatumTransformType.TYPE_DATUM_MOLODENSKY);
        system.getDatumTransformParameter().setDx(3.048);
        system.getDatumTransformParameter().setDy(6.096);
        system.getDatumTransformParameter().setDz(9.144);
        Map<String, String> row = gnssCsv("ExportCsvDatumFeet", system, UnitType.UNIT_TYPE_FEET_IOS);
        // The shifts are converted to the chosen foot: 3.048 ÷ 0.3048 = 10, 6.096 gives 20 and
        // 9.144 gives 30, printed with no decimals.
        assertEquals("10", row.get(home.getString(R.string.string_seven_parameter_dx)));
        assertEquals("20", row.get(home.getString(R.string.string_seven_parameter_dy)));
        assertEquals("30", row.get(home.getString(R.string.string_seven_parameter_dz)));
    }
}
