/*
 * Exercises the point, area and projection calculations reached through Algo.getInstance(), each
 * against values computed in the test itself. Seven- and four-parameter fits are fed points moved
 * by hand-written transforms, then must reproduce a fifth point and invert it. Area, Gauss
 * projection and height fitting are checked against closed-form numbers. Too few points or a
 * system without an ellipsoid must be refused.
 */
package com.qx.wz.algo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qx.wz.algo.bean.Area;
import com.qx.wz.algo.bean.BLH;
import com.qx.wz.algo.bean.FourParameters;
import com.qx.wz.algo.bean.Point;
import com.qx.wz.algo.bean.ProjectParameter;
import com.qx.wz.algo.bean.SevenParameters;
import com.qx.wz.algo.bean.XYZ;
import com.qx.wz.algo.bean.xyh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SDK's geodesy facade (Algo) as a calling app uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GeodesyTest {
    /**
     * 1e-8 degree of latitude is about 111 km × 1e-8 ≈ 1.1 mm, so the B and L asserts demand
     * millimetre agreement.
     */
    private static final double MM_DEG = 1e-8; // about a millimetre of latitude
    private final PointAlgo algo = Algo.getInstance().getPointAlgo();

    /** Bursa-Wolf with rotations in arc seconds and scale in ppm, written out for the check. */
    private static double[] bursaWolf(double[] p, double[] t) {
        // 648000 is the number of arc seconds in 180 degrees, so s turns seconds into radians. k
        // turns ppm into a factor, for example 4.5 gives 1.0000045. The rotation uses the
        // small-angle matrix, first order in rx, ry and rz.
        double s = Math.PI / 648000, k = 1 + t[6] * 1e-6;
        double rx = t[3] * s, ry = t[4] * s, rz = t[5] * s;
        return new double[] {t[0] + k * (p[0] - rz * p[1] + ry * p[2]),
                t[1] + k * (rz * p[0] + p[1] - rx * p[2]), t[2] + k * (-ry * p[0] + rx * p[1] + p[2])};
    }

    /**
     * Takes a geodetic point to Cartesian coordinates, applies the transform and returns WGS84
     * BLH, which gives the targets the fit must reproduce.
     */
    private BLH target(BLH src, double[] t) {
        XYZ x = algo.BLH2XYZ(src);
        double[] q = bursaWolf(new double[] {x.getX(), x.getY(), x.getZ()}, t);
        return algo.XYZ2BLH(new XYZ(LocationSystemEnum.WGS84, q[0], q[1], q[2]));
    }

    @Test
    public void sevenParametersFitAndRoundTripAPoint() {
        // The order is three shifts in metres, three rotations in arc seconds and a scale in ppm,
        // as bursaWolf reads them.
        double[] truth = {-85.3, 42.1, 96.8, 1.8, -2.4, 3.1, 4.5};
        List<BLH> src = new ArrayList<>(), dst = new ArrayList<>();
        // Four pairs give twelve equations for seven unknowns, so the fit is overdetermined.
        double[][] sites = {{30.0, 120.0, 10}, {30.2, 120.3, 25}, {30.4, 120.05, 40}, {30.1, 120.45, 5}};
        for (double[] s : sites) {
            BLH b = new BLH(LocationSystemEnum.CGCS2000, s[0], s[1], s[2]);
            src.add(b);
            dst.add(target(b, truth));
        }
        SevenParameters seven = algo.sevenParameters(src, dst, LocationSystemEnum.CGCS2000, LocationSystemEnum.WGS84);
        assertEquals(truth[0], seven.getDdx(), 1e-3);
        assertEquals(truth[5], seven.getDrz(), 1e-4);
        assertEquals(truth[6], seven.getDk(), 1e-4);

        BLH p = new BLH(LocationSystemEnum.CGCS2000, 30.25, 120.2, 18);
        BLH expected = target(p, truth);
        // p was not used in the fit, so this checks that the parameters predict a new point. The
        // last flag is false going forward and true for the reverse call.
        BLH out = algo.BLH2BLH(p, LocationSystemEnum.WGS84, seven, true, false);
        assertEquals(expected.getB(), out.getB(), MM_DEG);
        assertEquals(expected.getL(), out.getL(), MM_DEG);
        assertEquals(expected.getH(), out.getH(), 1e-3);

        // The converted point is labelled WGS84 before the reverse call, and the round trip must
        // land back on p within a millimetre.
        out.setSystem(LocationSystemEnum.WGS84);
        BLH back = algo.BLH2BLH(out, LocationSystemEnum.CGCS2000, seven, true, true);
        assertEquals(p.getB(), back.getB(), MM_DEG);
        assertEquals(p.getL(), back.getL(), MM_DEG);
        assertEquals(p.getH(), back.getH(), 1e-3);
    }

    @Test
    public void fourParametersFitAndRoundTripAPoint() {
        // k is 12 ppm of scale and r is 0.0031 rad, about 0.18°. dst is built from exactly this
        // rotation, scale and shift.
        double k = 1.000012, r = 0.0031, tx = 1520.25, ty = -830.5;
        List<xyh> src = new ArrayList<>(), dst = new ArrayList<>();
        double[][] pts = {{3320100, 500100}, {3321500, 500200}, {3320900, 501800}, {3319800, 501100}};
        for (double[] p : pts) {
            src.add(new xyh(p[0], p[1], 12));
            dst.add(new xyh(tx + k * (Math.cos(r) * p[0] - Math.sin(r) * p[1]),
                    ty + k * (Math.sin(r) * p[0] + Math.cos(r) * p[1]), 12));
        }
        FourParameters four = algo.fourParameters(src, dst);
        assertEquals(k, four.getDk(), 1e-9);
        // r is compared in radians, the unit the target points were built with.
        assertEquals(r, four.getDr(), 1e-9);

        xyh p = new xyh(3320700, 500900, 33);
        xyh out = algo.xyh2xyh(p, four, false);
        assertEquals(tx + k * (Math.cos(r) * p.getX() - Math.sin(r) * p.getY()), out.getX(), 1e-3);
        assertEquals(ty + k * (Math.sin(r) * p.getX() + Math.cos(r) * p.getY()), out.getY(), 1e-3);
        // The height passes through the plane transform unchanged, so 33 must come back exactly.
        assertEquals(33, out.getH(), 0);
        xyh back = algo.xyh2xyh(out, four, true);
        assertEquals(p.getX(), back.getX(), 1e-3);
        assertEquals(p.getY(), back.getY(), 1e-3);
    }

    @Test
    public void areaOfAKnownPolygon() {
        // For a 100 × 50 rectangle, 5000 m² is 0.5 hm² at 10000 m² each and 7.5 mu at 10000/15 m²
        // each. 300 matches the perimeter 2 × (100 + 50).
        List<Point> rect = Arrays.asList(new Point(0, 0, 0), new Point(100, 0, 0), new Point(100, 50, 0), new Point(0, 50, 0));
        Area area = Algo.getInstance().getAreaAlgo().calArea(rect);
        assertEquals(5000, area.getM2(), 1e-9);
        assertEquals(0.5, area.getHm2(), 1e-12);
        assertEquals(7.5, area.getMu(), 1e-9);
        assertEquals(300, area.getM(), 1e-9);
    }

    /** Gauss projection about 117°E: the meridian arc to 30°N, and back to the same BLH. */
    @Test
    public void gaussProjectionMatchesTheMeridianArcAndInverts() {
        ProjectParameter gauss = Algo.getInstance().getMapProjectParameter().get(LocationSystemEnum.CGCS2000);
        xyh onMeridian = algo.BLH2xyh(new BLH(LocationSystemEnum.CGCS2000, 30, 117, 50), gauss);
        // On the central meridian y is exactly the 500000 m offset and x is the meridian arc to
        // 30°, here 3320113.398 m within 2 mm.
        assertEquals(3320113.398, onMeridian.getX(), 2e-3);
        assertEquals(500000, onMeridian.getY(), 1e-6);

        BLH p = new BLH(LocationSystemEnum.CGCS2000, 31.123456789, 118.987654321, 70);
        xyh plane = algo.BLH2xyh(p, gauss);
        plane.setSystem(LocationSystemEnum.CGCS2000);
        BLH back = algo.xyh2BLH(plane, gauss);
        assertEquals(p.getB(), back.getB(), 1e-9);
        assertEquals(p.getL(), back.getL(), 1e-9);
        // Reaching Cartesian coordinates through the plane must match BLH2XYZ on X and Z within a
        // millimetre.
        XYZ viaPlane = algo.xyh2XYZ(plane, gauss);
        XYZ direct = algo.BLH2XYZ(p);
        assertEquals(direct.getX(), viaPlane.getX(), 1e-3);
        assertEquals(direct.getZ(), viaPlane.getZ(), 1e-3);
    }

    /** A plane anomaly fitted from four known points gives the height at a fifth. */
    @Test
    public void heightFittingCarriesTheAnomalyToANewPoint() {
        List<xyh> known = new ArrayList<>(), measured = new ArrayList<>();
        double[][] pts = {{0, 0}, {1000, 0}, {0, 1000}, {1000, 1000}};
        for (double[] p : pts) {
            // The anomaly is a plane a + bx + cy. At (300, 700) it is 12 + 0.6 − 0.7 = 11.9, so
            // the asserts expect 20 + 11.9 = 31.9 with true and 20 − 11.9 = 8.1 with false.
            double anomaly = 12.0 + 0.002 * p[0] - 0.001 * p[1];
            known.add(new xyh(p[0], p[1], 50 + anomaly));
            measured.add(new xyh(p[0], p[1], 50));
        }
        com.qx.wz.algo.bean.HeightFitting fit = algo.heightFittingParameter(known, measured, 1);
        assertEquals(12.0 + 0.002 * 300 - 0.001 * 700 + 20, algo.calNormalHeight(new xyh(300, 700, 20), fit, true), 1e-6);
        assertEquals(20 - (12.0 + 0.002 * 300 - 0.001 * 700), algo.calNormalHeight(new xyh(300, 700, 20), fit, false), 1e-6);
        // A plane needs three points.
        assertNull(algo.heightFittingParameter(known.subList(0, 2), measured.subList(0, 2), 1));
    }

    @Test
    public void tooFewPointsAndUnknownSystemsAreRefused() {
        // Two pairs give 3 × 2 = 6 equations, one short of the seven unknowns.
        BLH a = new BLH(LocationSystemEnum.CGCS2000, 30, 120, 0);
        BLH b = new BLH(LocationSystemEnum.CGCS2000, 30.1, 120.1, 0);
        // Two pairs cannot fix seven parameters: the manager answers with no parameters at all.
        assertNull(algo.sevenParameters(new ArrayList<>(Arrays.asList(a, b)),
                new ArrayList<>(Arrays.asList(a, b)), LocationSystemEnum.CGCS2000, LocationSystemEnum.CGCS2000));
        // WGS72 has projection settings but no ellipsoid.
        try {
            algo.BLH2XYZ(new BLH(LocationSystemEnum.WGS72, 30, 120, 0));
            fail("WGS72 has no ellipsoid");
        } catch (NullPointerException expected) {
            assertTrue(expected.getMessage().contains("ellipsoids null"));
        }
    }
}
