/*
 * Checks CoordSystemManager's projection with plain JUnit. With no system chosen, the first
 * conversion takes its central meridian from the first position's 3-degree zone, and later
 * positions, even those in another zone, stay on that grid and invert back exactly. A system set
 * explicitly keeps its own meridian. freshManager clears the singleton before and after each test,
 * so a meridian fixed by one test cannot carry over into another.
 */
package com.melvilor.setting.coordsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagCoordinateSystemParameter;
import com.melvilor.coordconvert.tagNEhCoord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

/** The default coordinate system: Gauss-Krüger on CGCS2000 in the 3-degree zone of the first position. */
public class CoordSystemManagerTest {

    /**
     * Running the reset on both sides also leaves a clean manager for other test classes.
     */
    @Before
    @After
    public void freshManager() throws Exception {
        Field instance = CoordSystemManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void defaultSystemProjectsInTheZoneOfTheFirstPosition() {
        CoordSystemManager manager = CoordSystemManager.getInstance();
        // Gauss-Krüger, CGCS2000, central meridian 114°, false easting 500 km
        tagNEhCoord first = manager.convertToNEh(22.5521, 113.9465, 10.0);
        // The 0.005 tolerance allows 5 mm on the grid.
        assertEquals(2494937.717, first.getNorth(), 0.005);
        assertEquals(494497.114, first.getEast(), 0.005);
        assertEquals(10.0, first.getHeight(), 1e-9);
        // 113.9465 / 3 = 37.98, which rounds to zone 38, and 38 × 3 = 114°.
        assertEquals(114.0, manager.getCoordinateSystemParameter().getProjectParameter().getCentralMeridian(), 0);

        // the point further east lies east, in the same zone
        tagNEhCoord second = new tagNEhCoord();
        manager.blhToNeh(new tagBLHCoord(22.5533, 113.9483, 10.0), second, 2026, 12, 16);
        assertEquals(494682.304, second.getEast(), 0.005);
        assertTrue(second.getEast() > first.getEast());

        // a later position in the next zone stays on the project's grid, and the grid inverts
        tagNEhCoord east = manager.convertToNEh(22.6, 115.7, 0.0);
        // 115.7 / 3 = 38.57 falls in the 117° zone, but 1.7° east of 114° puts easting beyond 670
        // km, so the grid stayed on 114°.
        assertTrue(east.getEast() > 500000 + 170000);
        // The inverse must return the input to 1e-9 degrees, so the off-zone point loses nothing.
        tagBLHCoord back = manager.nehToBlh(east.getNorth(), east.getEast(), 0.0);
        assertEquals(22.6, back.getLatitude(), 1e-9);
        assertEquals(115.7, back.getLongitude(), 1e-9);
    }

    @Test
    public void aChosenSystemKeepsItsOwnMeridian() {
        tagCoordinateSystemParameter chosen = new tagCoordinateSystemParameter();
        chosen.getProjectParameter().setCentralMeridian(117.0);
        chosen.getProjectParameter().setFalseEasting(500000.0);
        CoordSystemManager.getInstance().setCoordinateSystemParameter(chosen, CoordSystemType.SYSTEM_TYPE_PROJECTION);
        tagNEhCoord neh = CoordSystemManager.getInstance().convertToNEh(22.5521, 113.9465, 0.0);
        // The chosen parameter object itself is not rewritten by the first-position rule.
        assertEquals(117.0, chosen.getProjectParameter().getCentralMeridian(), 0);
        // 113.9465 lies 3.05° west of 117°, so easting falls below 200 km; a 114° grid would give
        // about 494 km.
        assertTrue(neh.getEast() < 500000 - 300000);
    }
}
