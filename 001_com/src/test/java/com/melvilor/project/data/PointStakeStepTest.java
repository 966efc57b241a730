/*
 * Opens a project, adds two typed points through PointDataManager2, then steps PointDataManager's
 * stakeout target over them; it checks which point is chosen, that stepping past either end
 * returns false and keeps the target, and that the north offset from a fixed position follows the
 * target.
 */
package com.melvilor.project.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;
import com.melvilor.project.ProjectManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Point stakeout steps through the project's points, stays at the ends, and the result follows the target. */
@RunWith(RobolectricTestRunner.class)
public class PointStakeStepTest {

    @Test
    public void stakeNextAndPreviousStayInRangeAndRetarget() {
        // Registers the Robolectric application with AppUtils before the project is opened; both
        // managers below work on that open project.
        AppUtils.init(RuntimeEnvironment.getApplication());
        assertTrue(ProjectManager2.getInstance().open("StakeStepTest"));
        PointDataManager2.getInstance().addPoint(PointDataTest.point("S1", "", PointType.POINT_TYPE_INPUT, 100, 200, 10));
        PointDataManager2.getInstance().addPoint(PointDataTest.point("S2", "", PointType.POINT_TYPE_INPUT, 110, 200, 10));
        PointDataManager manager = PointDataManager.getInstance();

        assertFalse(manager.stakePreviousPoint()); // nothing chosen yet
        assertTrue(manager.stakeNextPoint());
        assertEquals("S1", manager.getStakePoint().name);
        // S1 lies at north 100 and the position at north 90, so the north offset is 100 − 90 = 10.
        assertEquals(10.0, manager.stake(90, 200, 10).getDeltaNorth(), 1e-9);

        assertTrue(manager.stakeNextPoint());
        assertEquals("S2", manager.getStakePoint().name);
        assertNull(manager.getStakeResult()); // waits for the next position
        // After retargeting to S2 at north 110, the same position gives 110 − 90 = 20.
        assertEquals(20.0, manager.stake(90, 200, 10).getDeltaNorth(), 1e-9);

        assertFalse(manager.stakeNextPoint()); // last point: stays
        assertEquals("S2", manager.getStakePoint().name);
        assertTrue(manager.stakePreviousPoint());
        assertFalse(manager.stakePreviousPoint()); // first point: stays
        assertEquals("S1", manager.getStakePoint().name);
    }
}
