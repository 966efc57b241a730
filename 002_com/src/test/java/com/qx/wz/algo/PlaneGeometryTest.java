/*
 * Checks the angle conversions and navigation in OtherAlgo, and the inverse, azimuth and
 * intersection calculations in PointAlgo. Each runs on a small figure whose answer is known in
 * closed form. x points north and y east, so azimuths run clockwise from the x axis.
 */
package com.qx.wz.algo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qx.wz.algo.bean.Angle;
import com.qx.wz.algo.bean.Compass;
import com.qx.wz.algo.bean.CoordinateReverse;
import com.qx.wz.algo.bean.Dms;
import com.qx.wz.algo.bean.Point;
import com.qx.wz.algo.bean.PointLine;
import com.qx.wz.algo.bean.xyh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Angle formats, azimuths and plane constructions (x north, y east) that the SDK's angle fields and stake-out rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PlaneGeometryTest {
    private final PointAlgo points = Algo.getInstance().getPointAlgo();
    private final OtherAlgo other = Algo.getInstance().getOtherAlgo();

    @Test
    public void angleFormatsConvertBothWays() {
        Dms dms = other.ddd2Dms(30.5);
        assertEquals(30, dms.getIntD());
        assertEquals(30, dms.getIntM());
        assertEquals(0, dms.getS(), 1e-9);
        // The sign on the degrees applies to the whole angle: -30° 30' is -30.5, not -29.5.
        assertEquals(-30.5, other.Dms2Ddd(new Dms(-30, 30, 0)), 1e-12);
        // 30.3 is read as degrees.minutes, that is 30° 30' 00", which is 30.5 decimal degrees.
        Angle packed = other.angleTransfor_d_ms(30.3);
        assertEquals(30.5, packed.getDdd(), 1e-9);
        assertEquals(Math.toRadians(30.5), packed.getRadian(), 1e-12);
        assertEquals(90, other.angleTransfors(Math.PI / 2).getDdd(), 1e-9);
    }

    @Test
    public void azimuthReverseAndNavigation() {
        // From a to b the offsets are 30 north and 40 west, a 3-4-5 triangle scaled by ten, so the
        // distance is 50; the heights differ by 4.
        Point a = new Point(100, 200, 10), b = new Point(130, 160, 14);
        CoordinateReverse r = points.coordinateReverseCalculation(a, b);
        assertEquals(50, r.getD2d(), 1e-9);
        assertEquals(4, r.getDh(), 1e-9);
        assertEquals(30, r.getDeviationX(), 1e-9);
        assertEquals(-40, r.getDeviationY(), 1e-9);
        // Heading north-west, the azimuth is 360 − atan2(40, 30) ≈ 360 − 53.13 = 306.87°.
        assertEquals(360 - Math.toDegrees(Math.atan2(40, 30)), r.getGetAzimuth().getDdd(), 1e-9);

        assertEquals(90, points.calAzimuth(new Point(0, 0, 0), new Point(0, 100, 0))[0].getDdd(), 1e-9);
        Compass c = other.navigation(new xyh(0, 0, 0), new xyh(100, 100, 0));
        assertTrue(c.isN() && c.isE());
        assertFalse(c.isS() || c.isW());
    }

    @Test
    public void intersectionsAndPointToLine() {
        Point a = new Point(0, 0, 0), b = new Point(0, 100, 0);
        // a and b lie 100 apart along the east-running y axis, and 45° rays from each meet at (50,
        // 50).
        Point forward = points.forwardIntersection(a, b, new Dms(45, 0, 0), new Dms(45, 0, 0), false);
        assertEquals(50, forward.getX(), 1e-9);
        assertEquals(50, forward.getY(), 1e-9);
        // The same point from its distances to a and b.
        Point byDistance = points.backIntersection(a, b, Math.sqrt(5000), Math.sqrt(5000), false);
        assertEquals(50, byDistance.getX(), 1e-9);
        assertEquals(50, byDistance.getY(), 1e-9);

        // These are the diagonals of a 10 by 10 square, which cross at its centre.
        Point cross = points.fourIntersection(new Point(0, 0, 0), new Point(10, 10, 0), new Point(0, 10, 0), new Point(10, 0, 0));
        assertEquals(5, cross.getX(), 1e-9);
        assertEquals(5, cross.getY(), 1e-9);

        // The base line runs 10 north from the origin. The foot of (5, 5) is (5, 0), 5 from each
        // end and 5 off the line.
        PointLine pl = points.pointToLine(new Point(5, 5, 0), new Point(0, 0, 0), new Point(10, 0, 0));
        assertEquals(5, pl.getdStartBy(), 1e-9);
        assertEquals(5, pl.getdEndBy(), 1e-9);
        assertEquals(5, pl.getdByFoot(), 1e-9); // east of a line running north: on its right
    }
}
