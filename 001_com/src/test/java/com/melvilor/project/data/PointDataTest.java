/*
 * Uses the point store through PointDataManager2 directly, without any screen. It opens a named
 * project, adds records built by the point helper, and checks reads, queries by name, code and
 * type, updates, deletion and restore by id. The second test reads the same store through
 * PointDataManager, for name lookups, the last point name and the coordinate extent, and checks
 * that a deleted point drops out of all three.
 */
package com.melvilor.project.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.survey.record.PointRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The project's points in its database: stored, found by name, code and type, deleted and restored. */
@RunWith(RobolectricTestRunner.class)
public class PointDataTest {

    /**
     * The coordinate is set in place through the object getNEhCoord returns.
     */
    static PointRecord point(String name, String code, PointType type, double n, double e, double h) {
        PointRecord p = new PointRecord();
        p.name = name;
        p.code = code;
        p.setPointType(type);
        p.getNEhCoord().setNorth(n);
        p.getNEhCoord().setEast(e);
        p.getNEhCoord().setHeight(h);
        return p;
    }

    @Test
    public void pointsAreStoredQueriedDeletedAndRestored() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        assertTrue(ProjectManager2.getInstance().open("DataTest"));
        PointDataManager2 data = PointDataManager2.getInstance();

        long a = data.addPoint(point("P1", "TREE", PointType.POINT_TYPE_INPUT, 100.5, 200.25, 10));
        // The quote in O'WALL is what the code query below has to match as plain text.
        long b = data.addPoint(point("P2", "O'WALL", PointType.POINT_TYPE_CAMERA, 101, 201, 11));
        PointRecord read = data.getPointRecord(a);
        assertEquals("P1", read.name);
        assertEquals(200.25, read.getNEhCoord().getEast(), 0);
        assertEquals(PointType.POINT_TYPE_CAMERA, data.getPointRecord(b).getPointType());

        // a quote in the searched text is a value, not SQL
        assertEquals(Arrays.asList(b), data.queryIds(PointQueryType.TYPE_QUERY_CODE, "O'W"));
        // The code query finds O'WALL from O'W. The name query needs the whole name P1.
        assertEquals(Arrays.asList(a), data.queryIds(PointQueryType.TYPE_EQUAL_NAME, "P1"));
        // An empty text with TYPE_QUERY_ALL, filtered to the camera type, returns only P2.
        assertEquals(Arrays.asList(b), data.queryPointIds(PointQueryType.TYPE_QUERY_ALL, "",
                new PointType[]{PointType.POINT_TYPE_CAMERA}));

        read.name = "P1a";
        assertTrue(data.updatePoint(read));
        assertEquals("P1a", data.getPointRecord(a).name);

        // After deletion the record reads null and leaves the id list. Restoring puts it back
        // ahead of b, in the order a, b.
        data.deletePoint(a);
        assertNull(data.getPointRecord(a));
        assertEquals(new ArrayList<>(Arrays.asList(b)), data.getPointIds());
        data.restorePoint(a);
        assertEquals(Arrays.asList(a, b), data.getPointIds());
    }

    @Test
    public void deletedPointsFreeTheirNameAndLeaveTheExtent() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        assertTrue(ProjectManager2.getInstance().open("NameTest"));
        PointDataManager list = PointDataManager.getInstance();
        // One-element arrays act as out parameters. With no points, getBounds returns false.
        double[] minX = {0}, minY = {0}, maxX = {0}, maxY = {0};
        assertFalse(list.getBounds(minX, minY, maxX, maxY, false));

        PointDataManager2.getInstance().addPoint(point("A1", "", PointType.POINT_TYPE_INPUT, 10, 20, 0));
        long far = PointDataManager2.getInstance().addPoint(point("A2", "", PointType.POINT_TYPE_INPUT, 50, 90, 0));
        assertTrue(list.containsName("A2"));
        assertEquals("A2", list.getLastPointName());

        PointDataManager2.getInstance().deletePoint(far);
        assertFalse(list.containsName("A2"));
        assertEquals("A1", list.getLastPointName());
        assertTrue(list.getBounds(minX, minY, maxX, maxY, false));
        // X comes from east and y from north. Once A2 at north 50, east 90 is gone, A1 alone gives
        // maxX 20 and maxY 10.
        assertEquals(20, maxX[0], 0);
        assertEquals(10, maxY[0], 0);
    }
}
