/*
 * Feeds ControlPointReportWriter one GnssSolution at a time by setting its solution field and
 * calling updateRecording, after record() has started recording. A float (FRTK) solution adds no
 * record, and four fixed ones are kept and named in groups. Both exports refuse while too few
 * records exist and write no file. Once recording has ended, the HTML text and the XLS cells are
 * checked, the latter through jxl.
 */
package com.melvilor.survey.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.survey.RecordState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fixed solutions of a control point are recorded in named groups and written as HTML and XLS reports. */
@RunWith(RobolectricTestRunner.class)
public class ControlPointReportWriterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Only type, time and local coordinates vary between solutions; satellite counts and the
     * geodetic coordinate are the same every time.
     */
    private static GnssSolution fix(FixType type, long millis, double north, double east, double height) {
        GnssSolution s = new GnssSolution();
        s.solutionType = type;
        s.dateTime = new tagDateTime(millis);
        s.solutionSatCount = 18;
        s.trackSatCount = 24;
        s.blhCoord = new tagBLHCoord(30.5, 114.3, 25.0);
        s.localCoord = new tagNEhCoord(north, east, height);
        return s;
    }

    @Test
    public void fixedSolutionsAreGroupedAndReported() throws Exception {
        ControlPointReportWriter writer = new ControlPointReportWriter();
        File html = new File(folder.getRoot(), "cp.html");
        File xls = new File(folder.getRoot(), "cp.xls");
        // record() returns true as recording starts; every solution below is fed after it.
        assertTrue(writer.record());

        // Each solution is stamped one second after the one before, starting from this time.
        long t = 1_700_000_000_000L;
        writer.solution = fix(FixType.FIX_TYPE_FRTK, t, 3000.0, 5000.0, 20.0);
        writer.updateRecording();
        // The FRTK solution leaves the count at zero.
        assertEquals(0, writer.getRecordCount());

        double[] norths = {3000.001, 3000.003, 2999.998, 3000.002};
        for (int i = 0; i < norths.length; i++) {
            // North wanders by a few millimetres and east grows by 1 mm per solution.
            writer.solution = fix(FixType.FIX_TYPE_FIXED, t + 1000 * (i + 1), norths[i], 5000.0 + i * 0.001, 20.0);
            writer.updateRecording();
            if (i == 2) {
                // Only four records: the reports refuse and leave no file.
                assertFalse(writer.exportHtmlReport(html.getPath()));
                assertFalse(writer.exportReport(xls.getPath()));
                assertFalse(html.exists() || xls.exists());
            }
        }
        assertEquals(4, writer.getRecordCount());
        assertEquals("a1", writer.getRecordList().get(0).getName());
        assertEquals("b2", writer.getRecordList().get(3).getName());
        // After the fourth fixed solution the state is back to RECORD_STATE_NULL without a call
        // from the test, so recording has stopped on its own.
        assertEquals(RecordState.RECORD_STATE_NULL, writer.getState());

        assertTrue(writer.exportHtmlReport(html.getPath()));
        String page = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
        assertTrue(page.contains("GNSS control point report"));
        assertTrue(page.contains("b2"));
        // 3000.003 is the largest north fed in, and it appears in the page.
        assertTrue(page.contains("3000.003"));

        assertTrue(writer.exportReport(xls.getPath()));
        Workbook book = Workbook.getWorkbook(xls);
        Sheet sheet = book.getSheet(0);
        // jxl's findCell returns null when no cell holds the text, so both names must be present
        // in the first sheet.
        assertNotNull(sheet.findCell("a1"));
        assertNotNull(sheet.findCell("b2"));
        book.close();
    }
}
