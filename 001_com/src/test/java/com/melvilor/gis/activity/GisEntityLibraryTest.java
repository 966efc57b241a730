/*
 * Fills a GIS layer with two point entities through LayerTable's edit cycle, then opens the screen
 * that lists the entities of the selected layer. Each entity is made by reloading the edit values,
 * adding a point, giving the display value and committing. The test checks the screen's title and
 * its newest-first order. Then it checks that tapping a row puts that stored entity into edit and
 * closes the screen with result code 998.
 */
package com.melvilor.gis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.project.ProjectManager2;
import com.melvilor.survey.WorkMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.gis.layertable.LayerTable;
import app.gis.layertable.library.EntityLibrary;
import app.gis.layertable.library.TextAttribute;
import cad.export.model.VertexNode;

/** The active layer's entities screen: newest first, and a picked entity goes into edit. */
@RunWith(RobolectricTestRunner.class)
public class GisEntityLibraryTest {

    @Test
    public void entitiesAreListedNewestFirstAndAPickedOneIsEdited() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ProjectManager2.getInstance().open("GisListTest");
        LayerTable table = LayerTable.getInstance();
        // The work mode is set before reset and loadLayers, so those two run in GIS survey mode.
        table.setWorkMode(WorkMode.WORK_MODE_SURVEY_GIS);
        table.reset();
        table.loadLayers();
        EntityLibrary poles = new EntityLibrary();
        poles.setName("Poles");
        // Label 0 points the label at the library's first attribute, Name, whose value each entity
        // gets through setDisplayValues.
        poles.setLabel1(0);
        TextAttribute name = new TextAttribute();
        name.setName("Name");
        poles.addAttribute(name);
        table.addLibrary(poles);
        table.setSelectedLayer(poles);
        for (String label : Arrays.asList("P1", "P2")) {
            // The edit values are reloaded for each entity, so the second point does not carry
            // over the first one's edit state.
            table.reloadEditValues();
            VertexNode v = new VertexNode();
            // The two points get different north values, so the two entities are not the same.
            v.north = label.equals("P1") ? 10 : 20;
            table.addPointToEdit(v);
            table.setDisplayValues(Arrays.asList(label));
            table.commitEdit();
        }

        GisEntityLibraryActivity screen = Robolectric.buildActivity(GisEntityLibraryActivity.class).setup().get();
        assertEquals("Poles", screen.getTitle().toString());
        GridView grid = screen.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(android.R.id.text1);
        // P2 was committed last yet appears in row 0, so the list shows entities newest first.
        assertEquals("P2", first.getText().toString());

        // Row 1 holds P1, which is entity 0 in the layer's stored order. That is why the next
        // check compares with getEntity(0).
        grid.getAdapter().getView(1, null, grid).performClick();
        // assertSame checks that the very object stored in the layer was put into edit, not a copy
        // of it.
        assertSame(table.findLayerItem(poles).getEntity(0), table.getEditEntities());
        assertEquals(1, table.getEntityCount());
        assertEquals(998, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
