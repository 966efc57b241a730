package com.melvilor.project.data;

import static org.junit.Assert.assertEquals;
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
        long b = data.addPoint(point("P2", "O'WALL", PointType.POINT_TYPE_CAMERA, 101, 201, 11));
        PointRecord read = data.getPointRecord(a);
        assertEquals("P1", read.name);
        assertEquals(200.25, read.getNEhCoord().getEast(), 0);
        assertEquals(PointType.POINT_TYPE_CAMERA, data.getPointRecord(b).getPointType());

        // a quote in the searched text is a value, not SQL
        assertEquals(Arrays.asList(b), data.queryIds(PointQueryType.TYPE_QUERY_CODE, "O'W"));
        assertEquals(Arrays.asList(a), data.queryIds(PointQueryType.TYPE_EQUAL_NAME, "P1"));
        assertEquals(Arrays.asList(b), data.queryPointIds(PointQueryType.TYPE_QUERY_ALL, "",
                new PointType[]{PointType.POINT_TYPE_CAMERA}));

        read.name = "P1a";
        assertTrue(data.updatePoint(read));
        assertEquals("P1a", data.getPointRecord(a).name);

        data.deletePoint(a);
        assertNull(data.getPointRecord(a));
        assertEquals(new ArrayList<>(Arrays.asList(b)), data.getPointIds());
        data.restorePoint(a);
        assertEquals(Arrays.asList(a, b), data.getPointIds());
    }
}
