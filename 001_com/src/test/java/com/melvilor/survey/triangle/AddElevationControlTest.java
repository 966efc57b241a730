/*
 * Drives the elevation-control editor through each of its three item types and checks the item it
 * returns. open builds the screen with a type and a list position. type fills one point's north,
 * east and elevation fields, found by resource name. save presses OK and parses the returned text
 * back into a TriangleItem. Grades are typed in percent and come back as fractions, and an item
 * handed back in refills the fields. A second test picks a stored project point into point A and
 * shows that an unknown object id leaves the typed values alone.
 */
package com.melvilor.survey.triangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.survey.record.PointRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The elevation-control editor hands back an item of each type, built from the typed or picked points. */
@RunWith(RobolectricTestRunner.class)
public class AddElevationControlTest {

    /**
     * Position 4 is an arbitrary row number that save expects to get back unchanged; setup runs
     * the screen's create, start and resume, so its views exist before any text is typed.
     */
    private static AddElevationControlActivity open(int type) {
        Intent intent = new Intent().putExtra("DataType", type).putExtra("Position", 4);
        return Robolectric.buildActivity(AddElevationControlActivity.class, intent).setup().get();
    }

    private static void type(AddElevationControlActivity screen, String point, double n, double e, double h) {
        // Ids are looked up by name, so point "A" reaches editText_ANorth, editText_AEast and
        // editText_AElevation, and a value such as 100 is typed as "100.0".
        screen.setViewText(screen.getResources().getIdentifier("editText_" + point + "North", "id", screen.getPackageName()), String.valueOf(n));
        screen.setViewText(screen.getResources().getIdentifier("editText_" + point + "East", "id", screen.getPackageName()), String.valueOf(e));
        screen.setViewText(screen.getResources().getIdentifier("editText_" + point + "Elevation", "id", screen.getPackageName()), String.valueOf(h));
    }

    /** Presses OK and reads the item the screen returned. */
    private static TriangleItem save(AddElevationControlActivity screen) {
        screen.findViewById(R.id.button_OK).performClick();
        // OK on a complete item must finish with result code 998 and return the same Position, so
        // the caller knows which of its rows to replace.
        assertEquals(998, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(4, result.getIntExtra("Position", -1));
        TriangleItem item = new TriangleItem();
        // The item travels in its text form; comparing the DataType extra with the parsed type
        // shows that the two agree.
        item.parseString(result.getStringExtra("NetTriangleItem"));
        assertEquals(item.type, result.getIntExtra("DataType", -1));
        return item;
    }

    @Test
    public void eachTypeReturnsItsPointsAndGrades() {
        AddElevationControlActivity one = open(1);
        // Type 1 has only point A, so the B row is hidden.
        assertEquals(View.GONE, one.findViewById(R.id.linearLayoutBPoint).getVisibility());
        one.setViewText(R.id.editText_Name, "Pad1");
        type(one, "A", 100, 200, 10);
        one.setViewText(R.id.editText_Grade_North, "2.5");
        one.setViewText(R.id.editText_Grade_East, "-1");
        TriangleItem item = save(one);
        assertEquals(1, item.type);
        assertEquals("Pad1", item.name);
        // Grades are typed as percentages: "2.5" becomes 0.025 and "-1" becomes -0.01.
        assertEquals(0.025, item.pointA.getGradeNorth(), 1e-12);
        assertEquals(-0.01, item.pointA.getGradeEast(), 1e-12);

        AddElevationControlActivity two = open(2);
        assertEquals(View.VISIBLE, two.findViewById(R.id.linearLayoutBPoint).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.linearLayoutCPoint).getVisibility());
        two.setViewText(R.id.editText_Name, "Ramp");
        type(two, "A", 0, 0, 5);
        type(two, "B", 30, 40, 6);
        two.setViewText(R.id.editText_Grade, "3");
        item = save(two);
        assertEquals(2, item.type);
        assertEquals(40, item.pointB.getEast(), 1e-9);
        // the one grade of type 2 travels in point A's east grade
        assertEquals(0.03, item.pointA.getGradeEast(), 1e-12);

        AddElevationControlActivity three = open(3);
        assertEquals(View.VISIBLE, three.findViewById(R.id.linearLayoutCPoint).getVisibility());
        three.setViewText(R.id.editText_Name, "Plane");
        type(three, "A", 0, 0, 1);
        type(three, "B", 10, 0, 2);
        type(three, "C", 0, 10, 3);
        item = save(three);
        assertEquals(3, item.type);
        assertEquals(3, item.pointC.getHeight(), 1e-9);

        // an item handed in is shown again for editing
        Intent edit = new Intent().putExtra("NetTriangleItem", item.toString());
        // Only the item's text is handed in, with no DataType or Position, and the screen takes
        // both the type and the fields from it.
        AddElevationControlActivity again = Robolectric.buildActivity(AddElevationControlActivity.class, edit).setup().get();
        assertEquals("Plane", again.getViewText(R.id.editText_Name));
        assertEquals(10, again.getLengthValue(R.id.editText_CEast), 1e-9);
    }

    @Test
    public void aPickedPointThatIsNotInTheProjectIsRefused() {
        ProjectManager2.getInstance().open("Elevation");
        PointRecord stored = new PointRecord();
        stored.name = "BM1";
        stored.getNEhCoord().setNorth(50);
        stored.getNEhCoord().setEast(60);
        stored.getNEhCoord().setHeight(7);
        long id = PointDataManager2.getInstance().addPoint(stored);

        AddElevationControlActivity screen = open(1);
        type(screen, "A", 1, 2, 3);
        // The request code is the id of point A's picker row. ObjectID id + 1000 names no stored
        // point here, so the typed north of 1 stays.
        screen.onActivityResult(R.id.viewListLayoutAPoint, 998, new Intent().putExtra("ObjectID", id + 1000));
        assertEquals(1, screen.getLengthValue(R.id.editText_ANorth), 1e-9);
        // With the stored point's id, the A fields take its values, north 50 and height 7, in
        // place of the typed 1 and 3.
        screen.onActivityResult(R.id.viewListLayoutAPoint, 998, new Intent().putExtra("ObjectID", id));
        assertEquals(50, screen.getLengthValue(R.id.editText_ANorth), 1e-9);
        assertEquals(7, screen.getLengthValue(R.id.editText_AElevation), 1e-9);

        // without a name nothing is returned
        screen.findViewById(R.id.button_OK).performClick();
        // The name field was never filled on this screen, so OK leaves it open and returns no
        // result.
        assertFalse(screen.isFinishing());
    }
}
