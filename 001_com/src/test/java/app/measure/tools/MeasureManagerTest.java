/*
 * Drives the measuring singleton through distance, angle and area modes with hand-made GeoCenter
 * picks, then checks the label strings it draws. Each test opens a project first, because lengths
 * are shown in the open project's unit. The singleton and the project keep their state between
 * tests, so the feet test puts meters back in a finally block. The draw helper gives the tool a
 * canvas that records text instead of painting it, so the assertions compare exact strings, in
 * draw order for the distance labels.
 */
package app.measure.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.UnitType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.survey.ClickMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cad.export.model.GeoCenter;

/** The map's measuring tool: the distance, angle and area it prints for picked points, with units. */
@RunWith(RobolectricTestRunner.class)
public class MeasureManagerTest {

    @Test
    public void distanceAngleAndAreaOfPickedPoints() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ProjectManager2.getInstance().open("MeasureTest");
        MeasureManager measure = MeasureManager.getInstance();

        measure.setMode(ClickMode.MODE_CLICK_TOOLS_DISTANCE_MEASURE);
        measure.addPoint(point(0, 0, 0));
        // From (0,0,0) to north 30, east 40, height 2, the plane length is sqrt(30²+40²)=50 and
        // the 3D length is sqrt(2500+4)≈50.04. The azimuth is atan2(40,30)≈53.1301° clockwise from
        // north, and the slope 2/50 is 4%, or 1:25.
        measure.addPoint(point(30, 40, 2));
        List<String> texts = draw(measure);
        assertEquals("2D length:50m", texts.get(0));
        assertEquals("3D length:50.04m", texts.get(1));
        assertEquals("Azimuth:53°07'48.3685\"", texts.get(2));
        assertEquals("Height difference:2m", texts.get(3));
        assertEquals("Slope:4.000%(1:25.000)", texts.get(4));
        // a third pick starts a new segment
        measure.addPoint(point(5, 5, 0));
        assertEquals(1, measure.getPointCount());

        // the angle at the first pick, clockwise from the arm to the second pick to the arm to the third
        measure.setMode(ClickMode.MODE_CLICK_TOOLS_ANGLE_MEASURE);
        // The expected texts assume angle mode starts with no picks, so (0,0) is the vertex. The
        // arm to north 10 points north and the arm to east 10 points east, which gives 90°
        // clockwise and 360-90=270° for the other side.
        measure.addPoint(point(0, 0, 0));
        measure.addPoint(point(10, 0, 0));
        measure.addPoint(point(0, 10, 0));
        texts = draw(measure);
        assertTrue(texts.contains(AppUtils.getString(R.string.label_angle_clockwise) + ":90°00'00.0000\""));
        assertTrue(texts.contains(AppUtils.getString(R.string.label_angle_compl) + ":270°00'00.0000\""));

        measure.setMode(ClickMode.MODE_CLICK_TOOLS_AREA_MEASURE);
        // A 100 m by 200 m rectangle gives 20000 m², which is 2 ha at 10000 m² a hectare; its
        // perimeter is 2×(100+200)=600 m.
        measure.addPoint(point(0, 0, 0));
        measure.addPoint(point(0, 200, 0));
        measure.addPoint(point(100, 200, 0));
        measure.addPoint(point(100, 0, 0));
        texts = draw(measure);
        assertTrue(texts.contains("Area:20000m²"));
        assertTrue(texts.contains("Area:2ha"));
        // the perimeter, closing side included, at the first point
        assertTrue(texts.contains("600.00m"));
    }

    @Test
    public void areaInUsSurveyFeet() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ProjectManager2.getInstance().open("MeasureTest");
        ProjectManager2.getInstance().setLengthUnit(UnitType.UNIT_TYPE_FEET_USA);
        try {
            MeasureManager measure = MeasureManager.getInstance();
            measure.setMode(ClickMode.MODE_CLICK_TOOLS_AREA_MEASURE);
            measure.clearPoints();
            measure.addPoint(point(0, 0, 0));
            measure.addPoint(point(0, 200, 0));
            measure.addPoint(point(100, 200, 0));
            measure.addPoint(point(100, 0, 0));
            // 20000 m² at (3937/1200)² ft² per m²
            List<String> texts = draw(measure);
            // The joined text list is the failure message, so a wrong label shows everything that
            // was drawn.
            assertTrue(texts.toString(), texts.contains("Area:215277.347ft²"));
        } finally {
            ProjectManager2.getInstance().setLengthUnit(UnitType.UNIT_TYPE_METER);
        }
    }

    private static GeoCenter point(double north, double east, double height) {
        GeoCenter p = new GeoCenter();
        p.north = north;
        p.east = east;
        p.height = height;
        return p;
    }

    /** The texts the tool draws over a 480 x 480 view of the area. */
    private static List<String> draw(MeasureManager measure) {
        final List<String> texts = new ArrayList<>();
        // Only the four-argument drawText with float coordinates is overridden, so text drawn
        // through other overloads is not recorded.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        MapProjector projector = new DefaultLayer();
        projector.setViewBounds(new Rect(0, 0, 480, 480));
        // North runs from -10 to 110 and east from -10 to 210, which frames the 100 by 200 m area
        // picks with a 10 m margin.
        projector.setExtent(-10, 110, -10, 210, false);
        measure.draw(canvas, projector);
        return texts;
    }
}
