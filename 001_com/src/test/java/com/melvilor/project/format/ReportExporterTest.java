package com.melvilor.project.format;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.stakeout.StakeoutPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The exporter writes a project's points in the chosen format; a project without points exports nothing. */
@RunWith(RobolectricTestRunner.class)
public class ReportExporterTest {

    private File out;

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        out = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "export");
        out.mkdirs();
        ReportExporter.getInstance().setRecordIds(null);
    }

    private static void addPoint(String name, String code, double n, double e, double h) {
        PointRecord p = new PointRecord(PointType.POINT_TYPE_INPUT);
        p.name = name;
        p.code = code;
        p.getNEhCoord().setNorth(n);
        p.getNEhCoord().setEast(e);
        p.getNEhCoord().setHeight(h);
        PointDataManager2.getInstance().addPoint(p);
    }

    private List<String> export(FormatType type, String fileName) throws Exception {
        File file = new File(out, fileName);
        assertTrue(ReportExporter.getInstance().exportFile(type.getCode(), file.getPath()));
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void pointsAreWrittenInTheChosenFormats() throws Exception {
        assertTrue(ProjectManager2.getInstance().open("ExportTest"));
        addPoint("P1", "TREE", 100.5, 200.25, 10);
        addPoint("P2", "WALL", 101, 201, 11.125);

        assertEquals(List.of("P1   100.5000  200.2500  10.0000 0 \"TREE\" \"\" \"\"",
                "P2   101.0000  201.0000  11.1250 0 \"WALL\" \"\" \"\""), export(FormatType.FormatType_CASS_NCN, "points.ncn"));

        assertEquals(List.of("P1 TREE x 200.250 y 100.500 z 10.000", "P2 WALL x 201.000 y 101.000 z 11.125"),
                export(FormatType.FormatType_GERMANY_BW, "points.txt"));

        // CRD: the 104-byte header then one 66-byte record per point
        File crd = new File(out, "points.crd");
        assertTrue(ReportExporter.getInstance().exportFile(FormatType.FormatType_CRD.getCode(), crd.getPath()));
        assertEquals(104 + 2 * 66, crd.length());
        byte[] head = Files.readAllBytes(crd.toPath());
        assertArrayEquals("New CRD Format2".getBytes(StandardCharsets.US_ASCII), java.util.Arrays.copyOfRange(head, 72, 72 + 15));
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
        PointDataManager2.getInstance().addPoint(shot);

        File file = new File(out, "stake.html");
        assertTrue(ReportExporter.getInstance().exportFile(FormatType.FormatType_DOL_HTML.getCode(), file.getPath()));
        String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String cell = "<td class=\"td_center\" style='background-color:white;'>";
        assertTrue(html, html.contains("<tr>\r\n" + cell + "S1</td>"));
        assertTrue(html, html.contains(cell + "T1</td>"));
        assertTrue(html, html.contains(cell + "0.0450</td>\r</tr>"));
    }

    @Test
    public void aProjectWithoutPointsExportsNoFile() {
        assertTrue(ProjectManager2.getInstance().open("EmptyExportTest"));
        File file = new File(out, "empty.ncn");
        assertFalse(ReportExporter.getInstance().exportFile(FormatType.FormatType_CASS_NCN.getCode(), file.getPath()));
        assertFalse(file.exists());
    }
}
