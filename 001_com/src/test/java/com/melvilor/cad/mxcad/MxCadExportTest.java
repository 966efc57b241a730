/*
 * Exercises the CAD export from a project's points to a DXF file. Each test opens its own named
 * project, adds input points through the point data manager and runs the export screen on a target
 * path. It then parses the written file. The DXF is read as alternating group-code and value
 * lines, grouped into entities from the ENTITIES section. POINT entities supply coordinates and
 * layer, and MTEXT entities supply labels. The report exporter's record-id selection is singleton
 * state: null exports every point, while a list exports only those ids, so the second test resets
 * it in finally.
 */
package com.melvilor.cad.mxcad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.format.ReportExporter;
import com.melvilor.survey.record.PointRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** CAD export: the project's points drawn through the CAD engine into a DXF file. */
@RunWith(RobolectricTestRunner.class)
public class MxCadExportTest {

    /**
     * Returns the id the data manager assigns, which the second test uses to choose one point for
     * the report.
     */
    private static long addPoint(String name, double n, double e, double h) {
        PointRecord p = new PointRecord();
        p.name = name;
        p.setPointType(PointType.POINT_TYPE_INPUT);
        p.getNEhCoord().setNorth(n);
        p.getNEhCoord().setEast(e);
        p.getNEhCoord().setHeight(h);
        return PointDataManager2.getInstance().addPoint(p);
    }

    /** Runs the export screen on the target file until it has written the file and closed. */
    private static MxCadExportActivity export(File target) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MxCadExportActivity.class);
        intent.putExtra("RootPath", target.getPath());
        intent.putExtra("ExportPointData", true);
        // setup() takes the activity through create, start and resume, so the export button exists
        // and can be clicked.
        ActivityController<MxCadExportActivity> controller = Robolectric.buildActivity(MxCadExportActivity.class, intent).setup();
        MxCadExportActivity activity = controller.get();
        activity.findViewById(R.id.button_Export).performClick();
        // Polls for up to 10 seconds, idling the main looper on each pass so posted work runs; if
        // time runs out, the unfinished activity is returned and the assertions fail.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    /** The group code / value pairs of a DXF file's ENTITIES section, one entity a list. */
    private static List<List<String[]>> entities(File dxf) throws Exception {
        List<String> lines = Files.readAllLines(dxf.toPath(), StandardCharsets.UTF_8);
        List<List<String[]>> entities = new ArrayList<>();
        boolean inEntities = false;
        // DXF stores each item as a code line followed by a value line, so lines are read in
        // pairs; an odd trailing line is ignored.
        for (int i = 0; i + 1 < lines.size(); i += 2) {
            String code = lines.get(i).trim(), value = lines.get(i + 1).trim();
            // The section-name pair (2, ENTITIES) switches collection on; the SECTION marker
            // before it is never collected.
            if (code.equals("2") && value.equals("ENTITIES")) {
                inEntities = true;
            } else if (code.equals("0") && inEntities) {
                if (value.equals("ENDSEC")) {
                    break;
                }
                entities.add(new ArrayList<String[]>());
            }
            // The isEmpty check skips the (2, ENTITIES) pair itself, which comes before any entity
            // exists.
            if (inEntities && !entities.isEmpty()) {
                entities.get(entities.size() - 1).add(new String[]{code, value});
            }
        }
        return entities;
    }

    /** The texts of the MTEXT labels in the DXF's entities. */
    private static List<String> labels(File dxf) throws Exception {
        List<String> names = new ArrayList<>();
        for (List<String[]> entity : entities(dxf)) {
            // entity.get(0) is the (0, type) pair that opened the entity.
            if (entity.get(0)[1].equals("MTEXT")) {
                names.add(value(entity, "1"));
            }
        }
        return names;
    }

    /**
     * Returns the first value with the given group code, or null when the entity has none.
     */
    private static String value(List<String[]> entity, String code) {
        for (String[] pair : entity) {
            if (pair[0].equals(code)) {
                return pair[1];
            }
        }
        return null;
    }

    @Test
    public void exportWritesTheProjectPointsToDxf() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // open returns true on success; each test uses a different project name.
        assertTrue(ProjectManager2.getInstance().open("CadExport"));
        addPoint("K1", 3500100.25, 500200.5, 12.5);
        addPoint("K2", 3500110.75, 500215.0, 13.0);
        addPoint("K3", 3500090.0, 500190.125, 11.0);
        File target = new File(ProjectManager2.getInstance().getExportPath(), "points.dxf");
        // The selection is shared singleton state, so it is cleared explicitly before the export.
        ReportExporter.getInstance().setRecordIds(null); // no points chosen for a report: all are exported

        MxCadExportActivity activity = export(target);

        assertTrue(target.isFile());
        assertEquals(998, shadowOf(activity).getResultCode());
        assertEquals(target.getPath(), shadowOf(activity).getResultIntent().getStringExtra("RootPath"));
        assertTrue(activity.isFinishing());
        List<String> points = new ArrayList<>();
        for (List<String[]> entity : entities(target)) {
            if (entity.get(0)[1].equals("POINT")) {
                // x is east, y is north; a 2D export puts every point at height 0
                points.add(value(entity, "10") + " " + value(entity, "20") + " " + value(entity, "30") + " " + value(entity, "8"));
            }
        }
        String layer = PointType.POINT_TYPE_INPUT.getName();
        // Codes 10, 20 and 30 are printed with six decimals and code 8 is the layer, named after
        // the point type; for example, K1 at north 3500100.25 and east 500200.5 becomes
        // "500200.500000 3500100.250000 0.000000".
        assertEquals(List.of("500200.500000 3500100.250000 0.000000 " + layer,
                "500215.000000 3500110.750000 0.000000 " + layer,
                "500190.125000 3500090.000000 0.000000 " + layer), points);
        // Labels appear in the order the points were added.
        assertEquals(List.of("K1", "K2", "K3"), labels(target));
    }

    @Test
    public void pointsChosenForTheReportAreExportedAlone() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        assertTrue(ProjectManager2.getInstance().open("CadExportChosen"));
        addPoint("A1", 100, 200, 1);
        long chosen = addPoint("A2", 110, 210, 2);
        addPoint("A3", 120, 220, 3);
        File target = new File(ProjectManager2.getInstance().getExportPath(), "chosen.dxf");

        // Only A2's id is chosen, so A1 and A3 must be left out of the DXF.
        ReportExporter.getInstance().setRecordIds(new ArrayList<>(List.of(chosen)));
        try {
            export(target);
        } finally {
            // Resetting in finally keeps a failed export from leaving the selection set for later
            // tests.
            ReportExporter.getInstance().setRecordIds(null);
        }

        assertEquals(List.of("A2"), labels(target));
    }
}
