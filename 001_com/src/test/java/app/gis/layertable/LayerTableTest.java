/*
 * Drives LayerTable end to end under Robolectric: saving GIS layers and entities, reading them
 * back, hit-testing a tap, rebuilding tables from the backup log, and exporting to shapefile, CSV,
 * KMZ and XLS. Every test first initialises AppUtils with the test application, opens a project by
 * name, sets a work mode and loads layers. Entities are always built in the same order:
 * reloadEditValues, then addPointToEdit for each vertex, then setDisplayValues with one string per
 * attribute, then commitEdit. The two fixed survey modes check the length and area the table fills
 * in itself, and the last test checks that a shared observation outlives an entity removal.
 */
package app.gis.layertable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.graphics.Rect;

import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;
import com.melvilor.base.UnitType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.backup.BackupManager;
import com.melvilor.project.format.FormatVariant;
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.WorkMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.gis.layertable.library.AttributeStyle;
import app.gis.layertable.library.DoubleAttribute;
import app.gis.layertable.library.EntityLibrary;
import app.gis.layertable.library.FieldDefaultType;
import app.gis.layertable.library.IntAttribute;
import app.gis.layertable.library.TextAttribute;
import app.measure.tools.DefaultLayer;
import app.measure.tools.MapProjector;
import app.survey.entity.EntityItem;
import cad.export.model.EntityType;
import cad.export.model.VertexNode;

/** GIS layers in the project database: a layer and its entities saved, read back, tapped, rebuilt from the backup log, and exported (shapefile, CSV, KMZ, XLS). */
@RunWith(RobolectricTestRunner.class)
public class LayerTableTest {

    @Test
    public void layerWithAttributedEntitiesIsSavedQueriedTappedAndRestoredFromBackup() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ProjectManager2.getInstance().open("GisTest");
        LayerTable table = LayerTable.getInstance();
        table.setWorkMode(WorkMode.WORK_MODE_SURVEY_GIS);
        table.loadLayers();

        EntityLibrary trees = new EntityLibrary();
        trees.setName("Trees");
        trees.setEntityType(EntityType.ENTITY_TYPE_POINT);
        // Label 1 is attribute 0, so the entity's label is its Name value, "Oak".
        trees.setLabel1(0);
        TextAttribute name = new TextAttribute();
        name.setName("Name");
        trees.addAttribute(name);
        IntAttribute number = new IntAttribute();
        number.setName("No");
        // A last-value field with increment 1 starts the next edit from the previous entity's
        // value plus one: 7 here gives 8 at the next reload.
        number.setDefaultType(FieldDefaultType.DEFAULT_TYPE_LAST);
        number.setIncrement(1);
        trees.addAttribute(number);
        DoubleAttribute height = new DoubleAttribute();
        height.setName("Height");
        // Two decimals make the "12.5" that was typed come back from the record as "12.50".
        height.setDecimals(2);
        trees.addAttribute(height);
        assertTrue(table.addLibrary(trees));

        table.setSelectedLayer(trees);
        // Loads the edit values from the attribute defaults; it has to run before vertices and
        // values are set.
        table.reloadEditValues();
        table.addPointToEdit(vertex(100, 200));
        table.setDisplayValues(Arrays.asList("Oak", "7", "12.5"));
        table.commitEdit();
        assertEquals(1, table.getItemCount(trees));
        EntityItem oak = table.findLayerItem(trees).getEntity(0);
        assertEquals("Oak", oak.getLabel());
        assertEquals(Arrays.asList("Oak", "7", "12.50"), table.queryRecordValues(trees, oak.getId()));

        // a last-value number steps on from the previous entity's
        table.reloadEditValues();
        // The text and double fields have no default and come back empty, while the number has
        // stepped from 7 to 8.
        assertEquals(Arrays.asList("", "8", ""), table.getDisplayValues());
        table.addPointToEdit(vertex(150, 260));
        table.setDisplayValues(Arrays.asList("Elm", "8", "9"));
        table.commitEdit();

        // read back from the database: attributes and entities
        table.reset();
        table.loadLayers();
        EntityLibrary read = table.getActiveLayer();
        assertEquals("Trees", read.getName());
        // Attribute 2 keeps its double style through the round trip.
        assertEquals(AttributeStyle.ENTITY_ATTRIBUTE_STYLE_DOUBLE, read.getAttribute(2).getStyle());
        assertEquals(2, table.getItemCount(read));

        // a tap near Elm hits it
        MapProjector projector = new DefaultLayer();
        projector.setViewBounds(new Rect(0, 0, 400, 400));
        projector.setExtent(50, 250, 100, 300, false);
        android.graphics.Point elm = projector.toScreenPoint(150, 260);
        // The tap is 3 pixels to the right of Elm's screen point and still hits it, whereas the
        // far corner at (5, 395) hits nothing and gives null.
        EntityItem hit = (EntityItem) table.hitTestLayer(new PointF(elm.x + 3, elm.y), projector).item;
        assertEquals("Elm", hit.getLabel());
        assertNull(table.hitTestLayer(new PointF(5, 395), projector));

        // re-edit Oak's name, then rebuild every GIS table from the backup log
        table.beginEdit(read, table.findLayerItem(read).getEntity(0));
        table.setDisplayValues(Arrays.asList("Old oak", "7", "12.5"));
        table.commitEdit();
        // An in-memory database with no file is filled only from the backup log; restore returns a
        // count above zero when it rebuilt anything.
        SQLiteDatabase restored = SQLiteDatabase.create(null);
        assertTrue(BackupManager.getInstance().restore(restored) > 0);
        try (Cursor layers = restored.rawQuery("select Name from GisDicLayerTable", null)) {
            assertTrue(layers.moveToFirst());
            assertEquals("Trees", layers.getString(0));
        }
        // Each layer's entities live in GisEntityTable_ followed by the layer id, with one Field_n
        // column per attribute index. Ordering by ID puts Oak first, and its name shows the later
        // edit was replayed.
        try (Cursor rows = restored.rawQuery("select Field_0, Field_1, Field_2 from GisEntityTable_" + read.getId() + " order by ID", null)) {
            assertTrue(rows.moveToFirst());
            assertEquals("Old oak", rows.getString(0));
            assertEquals(7, rows.getInt(1));
            assertTrue(rows.moveToNext());
            assertEquals("Elm", rows.getString(0));
            // The 9 entered for Elm's height is stored as the double 9.0.
            assertEquals(9.0, rows.getDouble(2), 0);
        }
        restored.close();
    }

    @Test
    public void exportedShapefileImportsBackAsALayerWithItsAttributes() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ProjectManager2.getInstance().open("ShapeTest");
        LayerTable table = LayerTable.getInstance();
        table.setWorkMode(WorkMode.WORK_MODE_SURVEY_GIS);
        table.reset();
        table.loadLayers();

        EntityLibrary roads = new EntityLibrary();
        roads.setName("Roads");
        roads.setEntityType(EntityType.ENTITY_TYPE_POLYLINE);
        TextAttribute name = new TextAttribute();
        name.setName("Name");
        roads.addAttribute(name);
        IntAttribute lanes = new IntAttribute();
        lanes.setName("Lanes");
        roads.addAttribute(lanes);
        DoubleAttribute width = new DoubleAttribute();
        width.setName("Width");
        roads.addAttribute(width);
        table.addLibrary(roads);
        table.setSelectedLayer(roads);
        table.reloadEditValues();
        table.addPointToEdit(vertex(10, 20));
        table.addPointToEdit(vertex(30, 40));
        table.getCurrentEntities().getVertex(1).height = 5;
        table.setDisplayValues(Arrays.asList("Main", "2", "7.5"));
        table.commitEdit();

        String folder = ProjectManager2.getInstance().getProjectPath() + "/Export";
        // The import path that follows shows the export writes each layer under a folder named
        // after the output file, as out/Roads.shp.
        assertTrue(table.exportShapefile(folder + "/out.shp", "UTF-8", true));
        assertTrue(table.importShapefile(folder + "/out/Roads.shp"));

        // The imported layer becomes library 1, after the original Roads at index 0.
        EntityLibrary imported = table.getLibrary(1);
        assertEquals("Roads", imported.getName());
        assertEquals(EntityType.ENTITY_TYPE_POLYLINE, imported.getEntityType());
        // Int and double styles survive the shapefile; the double comes back with three decimals,
        // so 7.5 reads "7.500".
        assertEquals(AttributeStyle.ENTITY_ATTRIBUTE_STYLE_INT32, imported.getAttribute(1).getStyle());
        assertEquals(AttributeStyle.ENTITY_ATTRIBUTE_STYLE_DOUBLE, imported.getAttribute(2).getStyle());
        EntityItem road = table.findLayerItem(imported).getEntity(0);
        assertEquals(2, road.getVertexCount());
        assertEquals(40, road.getVertex(1).east, 1e-9);
        assertEquals(5, road.getVertex(1).height, 1e-9);
        assertEquals(Arrays.asList("Main", "2", "7.500"), table.queryRecordValues(imported, road.getId()));
    }

    @Test
    public void csvKmzAndXlsExportsHoldTheEntitiesAndTheirAttributes() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ProjectManager2.getInstance().open("ExportTest");
        LayerTable table = LayerTable.getInstance();
        table.setWorkMode(WorkMode.WORK_MODE_SURVEY_GIS);
        table.reset();
        table.loadLayers();

        EntityLibrary wells = new EntityLibrary();
        wells.setName("Wells");
        wells.setLabel1(0);
        TextAttribute name = new TextAttribute();
        name.setName("Name");
        wells.addAttribute(name);
        IntAttribute depth = new IntAttribute();
        depth.setName("Depth");
        wells.addAttribute(depth);
        table.addLibrary(wells);
        table.setSelectedLayer(wells);
        table.reloadEditValues();
        table.addPointToEdit(vertex(100, 200));
        // The ampersand in the name checks that the KML text is escaped.
        table.setDisplayValues(Arrays.asList("W&1", "30"));
        table.commitEdit();

        String folder = ProjectManager2.getInstance().getProjectPath();
        assertTrue(table.exportCsv(folder + "/wells.csv", "UTF-8", FormatVariant.TYPE_0, false, false));
        // With these arguments the CSV holds only the attribute columns: a header of attribute
        // names and then one row per entity, each line ending in a comma.
        assertEquals(Arrays.asList("Name,Depth,", "W&1,30,"),
                Files.readAllLines(new File(folder + "/wells.csv").toPath(), StandardCharsets.UTF_8));

        assertTrue(table.exportKmzFile(folder + "/wells.kmz"));
        try (ZipFile kmz = new ZipFile(folder + "/wells.kmz")) {
            ZipEntry doc = kmz.getEntry("doc.kml");
            String kml = new String(readAll(kmz.getInputStream(doc)), StandardCharsets.UTF_8);
            // The name is XML-escaped once. The attributes sit in an HTML table that is itself
            // escaped as text, so its tags appear as &lt;th&gt; and &lt;td&gt;.
            assertTrue(kml.contains("<name>W&amp;1</name>"));
            assertTrue(kml.contains("&lt;th&gt;Depth&lt;/th&gt;&lt;td&gt;30&lt;/td&gt;"));
        }
        // No intermediate .kml file is left beside the .kmz.
        assertFalse(new File(folder + "/wells.kmz.kml").exists());

        assertTrue(table.exportXls(folder + "/wells.xls", false, true));
        jxl.Workbook xls = jxl.Workbook.getWorkbook(new File(folder + "/wells.xls"));
        // The sheet is named after the layer.
        jxl.Sheet sheet = xls.getSheet("Wells");
        assertEquals("FID", sheet.getCell(0, 0).getContents());
        assertEquals("Name", sheet.getCell(5, 0).getContents());
        // Row 1 holds FID 1 in column 0 and 1 in column 1, and the attributes start at column 5:
        // Name at 5, Depth at 6.
        assertEquals(Arrays.asList("1", "1", "W&1", "30"), Arrays.asList(sheet.getCell(0, 1).getContents(),
                sheet.getCell(1, 1).getContents(), sheet.getCell(5, 1).getContents(), sheet.getCell(6, 1).getContents()));
        xls.close();
    }

    @Test
    public void polylineSurveyLayerFillsTheMeasuredLengthOfTheLine() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ProjectManager2.getInstance().open("PolylineTest");
        LayerTable table = LayerTable.getInstance();
        table.setWorkMode(WorkMode.WORK_MODE_SURVEY_POLYLINE);
        table.reset();
        table.loadLayers();
        // The polyline work mode supplies a fixed polyline layer whose attribute 1 defaults to
        // DEFAULT_TYPE_REAL, a value the table fills in itself at commit.
        EntityLibrary layer = table.getActiveLayer();
        assertEquals(EntityType.ENTITY_TYPE_POLYLINE, layer.getEntityType());
        assertEquals(FieldDefaultType.DEFAULT_TYPE_REAL, layer.getAttribute(1).getDefaultType());

        table.reloadEditValues();
        table.addPointToEdit(vertex(0, 0));
        table.addPointToEdit(vertex(30, 40));
        table.setDisplayValues(Arrays.asList("Fence"));
        table.commitEdit();
        EntityItem fence = table.findLayerItem(layer).getEntity(0);
        // The length from (0, 0) to (30, 40) is sqrt(30² + 40²) = 50, written with three decimals.
        assertEquals(Arrays.asList("Fence", "50.000"), table.queryRecordValues(layer, fence.getId()));

        // the same fixed layer comes back from the mode's dictionary table
        table.reset();
        table.loadLayers();
        // Reloading gives back the one fixed layer with its entity, not a second copy of the
        // layer.
        assertEquals(1, table.getCount());
        assertEquals(1, table.getItemCount(table.getActiveLayer()));
    }

    @Test
    public void polygonSurveyLayerFillsTheAreaInTheSquareOfTheProjectUnit() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ProjectManager2.getInstance().open("PolygonTest");
        LayerTable table = LayerTable.getInstance();
        table.setWorkMode(WorkMode.WORK_MODE_SURVEY_POLYGON);
        table.reset();
        table.loadLayers();
        EntityLibrary layer = table.getActiveLayer();
        // The unit is switched before the edit, and the finally block switches it back to metres
        // even when an assertion inside fails.
        ProjectManager2.getInstance().setLengthUnit(UnitType.UNIT_TYPE_FEET_IOS);
        try {
            table.reloadEditValues();
            table.addPointToEdit(vertex(0, 0));
            table.addPointToEdit(vertex(30, 0));
            // The triangle (0, 0), (30, 0), (30, 40) has legs of 30 and 40, so its area is 30 × 40
            // / 2 = 600.
            table.addPointToEdit(vertex(30, 40));
            table.setDisplayValues(Arrays.asList("Field"));
            table.commitEdit();
        } finally {
            ProjectManager2.getInstance().setLengthUnit(UnitType.UNIT_TYPE_METER);
        }
        // 600 m² is 6458.346 ft²
        EntityItem field = table.findLayerItem(layer).getEntity(0);
        // Field 2 holds the area in the square of the unit in force at commit: 600 / 0.3048² ≈
        // 6458.346.
        assertEquals("6458.346", table.queryRecordValues(layer, field.getId()).get(2));
    }

    @Test
    public void emptyingOneLayerKeepsTheObservationsOfTheOthers() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ProjectManager2.getInstance().open("RemoveTest");
        LayerTable table = LayerTable.getInstance();
        table.setWorkMode(WorkMode.WORK_MODE_SURVEY_GIS);
        table.reset();
        table.loadLayers();
        // One observation record is stored, and the vertices of both layers' entities point at it
        // through pointId.
        long observationId = table.insertPointRecord(new GnssObservation(), PointType.POINT_TYPE_SURVEY_AVERAGE);
        EntityLibrary[] layers = new EntityLibrary[2];
        for (int i = 0; i < 2; i++) {
            layers[i] = new EntityLibrary();
            layers[i].setName("Layer" + i);
            TextAttribute name = new TextAttribute();
            name.setName("Name");
            layers[i].addAttribute(name);
            table.addLibrary(layers[i]);
            table.setSelectedLayer(layers[i]);
            table.reloadEditValues();
            VertexNode v = vertex(10 * i, 20);
            v.pointId = (int) observationId;
            table.addPointToEdit(v);
            table.setDisplayValues(Arrays.asList("P" + i));
            table.commitEdit();
        }

        // Removing Layer0's entity must leave the observation in place, because Layer1's entity
        // still refers to it.
        table.removeEntity(layers[0], table.findLayerItem(layers[0]).getEntity(0));
        assertTrue(table.queryRecordObject(observationId) instanceof GnssObservation);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at the end of the stream; with a 4096-byte buffer, read
        // never returns 0 before the end.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static VertexNode vertex(double north, double east) {
        VertexNode v = new VertexNode();
        v.north = north;
        v.east = east;
        return v;
    }
}
