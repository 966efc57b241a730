/*
 * Checks the coordinate engine numerically, stage by stage and end to end. It covers geodetic to
 * Cartesian conversion, map projections against an independent series and fixed reference values,
 * forward and inverse round trips, and scale factors. It also covers seven-parameter datum models,
 * the planar four-parameter step, height models and the final correction. Helpers build parameter
 * objects, join ellipsoid, projection and datum into a system, and load it into a
 * CCoordinateConvert through setParameter. toGrid converts geodetic to grid; assertRoundTrip sends
 * the grid back and demands latitude and longitude to 1e-9 degree and height to 0.01 mm. Rotation
 * parameters are passed in degrees, as the tests convert them with toRadians.
 */
package com.melvilor.coordconvert;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoordinateConvertTest {
    /**
     * One arc-second expressed in degrees, the unit in which rotations are passed to the datum
     * parameters.
     */
    private static final double ARC_SECOND = 1.0 / 3600;

    private static tagEllipsoidParameter cgcs2000() {
        // Semi-major axis in metres and inverse flattening, the same argument order as the other
        // ellipsoids built below.
        return new tagEllipsoidParameter("CGCS2000", 6378137.0, 298.257222101);
    }

    private static double dms(double d, double m, double s) {
        // The sign of the degrees applies to the whole angle; for example, dms(17, 55, 55.80) = 17
        // + 0.916667 + 0.0155 = 17.932167.
        return Math.signum(d) * (Math.abs(d) + m / 60 + s / 3600);
    }

    /**
     * Loads an ellipsoid and a projection only, leaving the datum as the system's default;
     * convert(system) below is the form with an explicit datum.
     */
    private static CCoordinateConvert converter(tagEllipsoidParameter ellipsoid, tagProjectParameter projection) {
        tagCoordinateSystemParameter system = new tagCoordinateSystemParameter();
        system.setEllipsoidParameter(ellipsoid);
        system.setProjectParameter(projection);
        CCoordinateConvert convert = new CCoordinateConvert();
        convert.setParameter(system);
        return convert;
    }

    /**
     * Fills origin latitude, central meridian, scale and false northing and easting; type-specific
     * fields such as parallels or azimuth are set afterwards by the callers.
     */
    private static tagProjectParameter projection(ProjectType type, double lat0, double lon0, double k0, double fn, double fe) {
        tagProjectParameter p = new tagProjectParameter();
        p.setProjectionType(type);
        p.setOriginLatitude(lat0);
        p.setCentralMeridian(lon0);
        p.setScale(k0);
        p.setFalseNorthing(fn);
        p.setFalseEasting(fe);
        return p;
    }

    private static tagNEhCoord toGrid(CCoordinateConvert convert, double lat, double lon, double h) {
        tagNEhCoord neh = new tagNEhCoord();
        convert.blhToNeh(new tagBLHCoord(lat, lon, h), neh);
        return neh;
    }

    private static void assertGrid(double north, double east, tagNEhCoord neh, double tolerance) {
        assertEquals("north", north, neh.getNorth(), tolerance);
        assertEquals("east", east, neh.getEast(), tolerance);
    }

    /** Grid -> geodetic must give back the geodetic position the grid came from. */
    private static void assertRoundTrip(CCoordinateConvert convert, double lat, double lon, double h) {
        tagNEhCoord neh = toGrid(convert, lat, lon, h);
        tagBLHCoord back = new tagBLHCoord();
        convert.nehToBlh(neh, back);
        assertEquals("latitude", lat, back.getLatitude(), 1e-9);
        assertEquals("longitude", lon, back.getLongitude(), 1e-9);
        assertEquals("height", h, back.getHeight(), 1e-5);
    }

    @Test
    public void geodeticAndCartesianRoundTripOnWgs84AndCgcs2000() {
        tagEllipsoidParameter wgs84 = tagEllipsoidParameter.wgs84();
        // At latitude 0 and longitude 90 the point lies on the Y axis, so X is 0 and Y is a + h =
        // 6378137 + 100.
        tagXYZCoord equator = CCoordinateConvert.blhToXyz(wgs84, new tagBLHCoord(0, 90, 100));
        assertEquals(0, equator.getX(), 1e-6);
        assertEquals(6378237.0, equator.getY(), 1e-6);
        // The pole lies at the semi-minor axis b = a (1 - f).
        tagXYZCoord pole = CCoordinateConvert.blhToXyz(wgs84, new tagBLHCoord(90, 0, 0));
        // With f = 1 / 298.257223563, b = 6378137 - 21384.686 = 6356752.314 m.
        assertEquals(6378137.0 * (1 - 1 / 298.257223563), pole.getZ(), 1e-6);

        for (tagEllipsoidParameter e : new tagEllipsoidParameter[] {wgs84, cgcs2000()}) {
            // The points include one near the pole, the southern hemisphere, one near the
            // antimeridian, and heights from -30 m to 8848 m, so they test the inverse across its
            // range.
            double[][] points = {{39.9, 116.4, 50}, {-33.86, 151.2, 1200.5}, {89.9999, -45, -30}, {0.0001, 179.9, 8848}};
            for (double[] p : points) {
                tagBLHCoord back = CCoordinateConvert.xyzToBlh(e, CCoordinateConvert.blhToXyz(e, new tagBLHCoord(p[0], p[1], p[2])));
                // A tolerance of 1e-10 degree is about 0.01 mm on the ground.
                assertEquals(p[0], back.getLatitude(), 1e-10);
                assertEquals(p[1], back.getLongitude(), 1e-10);
                assertEquals(p[2], back.getHeight(), 1e-5);
            }
        }
    }

    /** Gauss-Krueger against the classical power series in the longitude difference. */
    @Test
    public void gaussProjectionMatchesClassicalSeries() {
        tagEllipsoidParameter e = cgcs2000();
        // Gauss-Krueger on CGCS2000 with central meridian 117, scale 1 and a 500000 m false
        // easting.
        CCoordinateConvert convert = converter(e, projection(ProjectType.ProjectType_Gauss, 0, 117, 1, 0, 500000));
        double a = e.getSemiMajorAxis();
        double f = e.getFlattening();
        // e2 is the first eccentricity squared, derived from the flattening; ep2 is the second
        // eccentricity squared.
        double e2 = f * (2 - f);
        double ep2 = e2 / (1 - e2);
        for (double[] p : new double[][] {{31.5, 118.4}, {45.2, 115.6}, {22.0, 117.0}}) {
            double b = Math.toRadians(p[0]);
            // l is the longitude offset from the central meridian in radians; for 118.4 it is 1.4
            // degrees, about 0.02443 rad, and for the third point it is 0.
            double l = Math.toRadians(p[1] - 117);
            double t = Math.tan(b);
            double c = Math.cos(b);
            double eta2 = ep2 * c * c;
            // n is the prime-vertical radius of curvature at latitude b.
            double n = a / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
            double e4 = e2 * e2, e6 = e4 * e2, e8 = e6 * e2;
            // m is the meridian arc length from the equator to latitude b, as a series in e2 up to
            // the eighth power.
            double m = a * (1 - e2) * ((1 + 3 * e2 / 4 + 45 * e4 / 64 + 175 * e6 / 256 + 11025 * e8 / 16384) * b
                    - (3 * e2 / 4 + 15 * e4 / 16 + 525 * e6 / 512 + 2205 * e8 / 2048) * Math.sin(2 * b) / 2
                    + (15 * e4 / 64 + 105 * e6 / 256 + 2205 * e8 / 4096) * Math.sin(4 * b) / 4
                    - (35 * e6 / 512 + 315 * e8 / 2048) * Math.sin(6 * b) / 6
                    + (315 * e8 / 16384) * Math.sin(8 * b) / 8);
            // The northing is the arc plus even powers of l up to l^6, and the easting below uses
            // odd powers up to l^5; on the central meridian x reduces to m and y to 0.
            double x = m + n * t * c * c * l * l / 2
                    + n * t * Math.pow(c, 4) * (5 - t * t + 9 * eta2 + 4 * eta2 * eta2) * Math.pow(l, 4) / 24
                    + n * t * Math.pow(c, 6) * (61 - 58 * t * t + Math.pow(t, 4)) * Math.pow(l, 6) / 720;
            double y = n * c * l + n * Math.pow(c, 3) * (1 - t * t + eta2) * Math.pow(l, 3) / 6
                    + n * Math.pow(c, 5) * (5 - 18 * t * t + Math.pow(t, 4) + 14 * eta2 - 58 * eta2 * t * t) * Math.pow(l, 5) / 120;
            // A 2 mm tolerance allows for truncating the series at 1.4 to 2.1 degrees from the
            // meridian.
            assertGrid(x, 500000 + y, toGrid(convert, p[0], p[1], 0), 0.002);
            assertRoundTrip(convert, p[0], p[1], 35);
        }
    }

    /** Published EPSG examples (Guidance Note 7-2) for each projection family with formulas. */
    @Test
    public void projectionsReproduceReferenceExamples() {
        tagEllipsoidParameter airy = new tagEllipsoidParameter("Airy 1830", 6377563.396, 299.3249646);
        CCoordinateConvert tm = converter(airy, projection(ProjectType.PRJ_TRANSVERSE_MERCATOR, 49, -2, 0.9996012717, -100000, 400000));
        // The expected grid values are fixed reference numbers, checked to 1 cm.
        assertGrid(69740.50, 577274.99, toGrid(tm, 50.5, 0.5, 0), 0.01);

        tagEllipsoidParameter clarke1866 = new tagEllipsoidParameter("Clarke 1866", 6378206.4, 294.9786982);
        CCoordinateConvert lcc1 = converter(clarke1866, projection(ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP, 18, -77, 1, 150000, 250000));
        assertGrid(142493.51, 255966.58, toGrid(lcc1, dms(17, 55, 55.80), -dms(76, 56, 37.26), 0), 0.01);

        // One US survey foot is 1200 / 3937 m; the false easting and the expected values are given
        // in feet and converted to metres.
        double usFoot = 1200.0 / 3937;
        tagProjectParameter lcc2p = projection(ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP, dms(27, 50, 0), -99, 1, 0, 2000000 * usFoot);
        lcc2p.setParallel1(dms(28, 23, 0));
        lcc2p.setParallel2(dms(30, 17, 0));
        CCoordinateConvert lcc2 = converter(clarke1866, lcc2p);
        assertGrid(254759.80 * usFoot, 2963503.91 * usFoot, toGrid(lcc2, 28.5, -96, 0), 0.01);

        // Polar stereographic with its origin at the north pole and scale 0.994 there.
        CCoordinateConvert polar = converter(tagEllipsoidParameter.wgs84(), projection(ProjectType.PRJ_STERE, 90, 0, 0.994, 2000000, 2000000));
        assertGrid(632668.43, 3320416.75, toGrid(polar, 73, 44, 0), 0.01);

        // Cassini-Soldner on Clarke 1858, worked in links (1 link = 0.66 Clarke's foot).
        tagEllipsoidParameter clarke1858 = new tagEllipsoidParameter("Clarke 1858", 20926348 / 0.66, 20926348.0 / (20926348 - 20855233));
        CCoordinateConvert cass = converter(clarke1858, projection(ProjectType.PRJ_CASSINI, dms(10, 26, 30), -dms(61, 20, 0), 1, 325000, 430000));
        assertGrid(82536.22, 66644.94, toGrid(cass, 10, -62, 0), 0.02);

        tagEllipsoidParameter bessel = new tagEllipsoidParameter("Bessel 1841", 6377397.155, 299.1528128);
        CCoordinateConvert sterea = converter(bessel, projection(ProjectType.PRJ_STEREA, dms(52, 9, 22.178), dms(5, 23, 15.5), 0.9999079, 463000, 155000));
        assertGrid(557057.739, 196105.283, toGrid(sterea, 53, 6, 0), 0.01);

        // Krovak takes its two extra angles through the parallel1 and azimuth fields.
        tagProjectParameter krovak = projection(ProjectType.PRJ_KROVAK, 49.5, dms(24, 50, 0), 0.9999, 0, 0);
        krovak.setAzimuth(dms(30, 17, 17.30311));
        krovak.setParallel1(78.5);
        CCoordinateConvert kr = converter(bessel, krovak);
        // Krovak counts southing and westing; the engine gives their east-north form.
        assertGrid(-1050538.63, -568990.99, toGrid(kr, dms(50, 12, 32.442), dms(16, 50, 59.179), 0), 0.01);

        // The Swiss grid (LV03) against swisstopo's published WGS84 point (from its approximate
        // formulas, hence decimetres); CH1903 lies (-674.374, -15.056, -405.346) m from WGS84.
        CCoordinateConvert swiss = convert(system(bessel, projection(ProjectType.PRJ_SOMERC, dms(46, 57, 8.66), dms(7, 26, 22.5), 1, 200000, 600000),
                datum(DatumTransformType.TYPE_DATUM_MOLODENSKY, -674.374, -15.056, -405.346, 0, 0, 0, 0)));
        // The height of 650.60 m is passed in because the datum shift works on Cartesian
        // coordinates, which depend on it.
        assertGrid(99999.97, 699999.76, toGrid(swiss, dms(46, 2, 38.87), dms(8, 43, 49.79), 650.60), 0.3);

        tagEllipsoidParameter everest = new tagEllipsoidParameter("Everest 1830 (1967)", 6377298.556, 300.8017);
        // The oblique Mercator needs both the azimuth of its centre line and a separate grid
        // angle.
        tagProjectParameter omerc = projection(ProjectType.PRJ_OMERC, 4, 115, 0.99984, 442857.65, 590476.87);
        omerc.setAzimuth(dms(53, 18, 56.9537));
        omerc.setGridAngle(dms(53, 7, 48.3685));
        CCoordinateConvert om = converter(everest, omerc);
        assertGrid(596562.78, 679245.73, toGrid(om, dms(5, 23, 14.1129), dms(115, 48, 19.8196), 0), 0.01);
    }

    /** Every projection with formulas inverts its own grid, the iterated ones included. */
    @Test
    public void everyProjectionInvertsItsGrid() {
        tagEllipsoidParameter e = cgcs2000();
        ProjectType[] types = {ProjectType.ProjectType_Gauss, ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH, ProjectType.PRJ_UTM,
                ProjectType.PRJ_CASSINI, ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP, ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP,
                ProjectType.PRJ_STERE, ProjectType.PRJ_STEREA, ProjectType.PRJ_OMERC, ProjectType.PRJ_SOMERC, ProjectType.PRJ_KROVAK,
                ProjectType.ProjectType_Romania_70};
        for (ProjectType type : types) {
            // One shared parameter set serves every type, with each type reading the fields it
            // uses; Krovak gets its own parallel and azimuth values.
            tagProjectParameter p = projection(type, 46, 25, 0.9999, 200000, 500000);
            p.setParallel1(type == ProjectType.PRJ_KROVAK ? 78.5 : 45);
            p.setParallel2(47.5);
            p.setAzimuth(type == ProjectType.PRJ_KROVAK ? 30.288 : 40);
            p.setGridAngle(38);
            p.setProjectionHeight(300);
            CCoordinateConvert convert = converter(e, p);
            // The two test points lie on opposite sides of the origin (46, 25), at different
            // heights.
            assertRoundTrip(convert, 47.1234, 26.8765, 210);
            assertRoundTrip(convert, 44.5, 23.2, -15);
        }
        // The south-orientated grid counts westing and southing from the false origin.
        CCoordinateConvert north = converter(e, projection(ProjectType.PRJ_TRANSVERSE_MERCATOR, 0, 25, 1, 0, 0));
        CCoordinateConvert south = converter(e, projection(ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH, 0, 25, 1, 0, 0));
        tagNEhCoord n = toGrid(north, -30, 26, 0);
        // With a zero false origin, the south-orientated grid is the north-orientated one with
        // both axes negated.
        assertGrid(-n.getNorth(), -n.getEast(), toGrid(south, -30, 26, 0), 1e-6);
    }

    /** A polar stereographic grid (origin at a pole) inverts too. */
    @Test(timeout = 10000)
    public void polarStereographicGridInverts() {
        // Both poles are tried; the 10-second timeout turns a non-converging inverse iteration
        // into a failure.
        assertRoundTrip(converter(tagEllipsoidParameter.wgs84(), projection(ProjectType.PRJ_STERE, 90, 0, 0.994, 2000000, 2000000)), 73, 44, 0);
        assertRoundTrip(converter(tagEllipsoidParameter.wgs84(), projection(ProjectType.PRJ_STERE, -90, 0, 0.994, 2000000, 2000000)), -73, 44, 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void projectionWithoutFormulasIsRefused() {
        // Building the converter for a type without formulas must throw from setParameter.
        converter(cgcs2000(), projection(ProjectType.PRJ_RESERVED_3, 0, 0, 1, 0, 0));
    }

    /** Point scale factor, Gauss projection height and the height reduction. */
    @Test
    public void scaleFactorCombinesGridProjectionHeightAndElevation() {
        tagEllipsoidParameter e = cgcs2000();
        tagProjectParameter p = projection(ProjectType.ProjectType_Gauss, 0, 117, 1, 0, 500000);
        tagCoordinateSystemParameter system = system(e, p, new tagDatumTransformParameter());
        CCoordinateConvert convert = convert(system);
        // On the central meridian at zero height the scale factor is the projection scale, 1.
        assertEquals(1.0, convert.getScaleFactor(30, 117, 0), 1e-9);
        // Off the central meridian k = 1 + y^2 / (2 R^2) to first order.
        tagNEhCoord neh = toGrid(convert, 30, 120, 0);
        // At latitude 30, 3 degrees off the meridian, y is about 289 km, so k is about 1 +
        // 289000^2 / (2 * 6371000^2) = 1.00103.
        double y = neh.getEast() - 500000;
        double r = 6371000;
        assertEquals(1 + y * y / (2 * r * r), convert.getScaleFactor(30, 120, 0), 2e-6);
        // An ellipsoidal height of 1000 m shrinks ground distances by about h / R.
        assertEquals(1 - 1000.0 / r, convert.getScaleFactor(30, 117, 1000), 2e-7);
        // A projection surface at the working height cancels that reduction (up to the
        // difference between the semi-major axis it enlarges and the local radius).
        p.setProjectionHeight(1000);
        // The system is loaded again after the projection height is set to 1000 m, matching the
        // ellipsoidal height queried next.
        convert.setParameter(system);
        assertEquals(1.0, convert.getScaleFactor(30, 117, 1000), 5e-7);
    }

    /** Seven-parameter models: sign convention, the origin form, exact versus small rotations. */
    @Test
    public void datumTransformationsAgreeWithEachOther() {
        tagEllipsoidParameter wgs84 = tagEllipsoidParameter.wgs84();
        // Transverse Mercator at origin (0, 0) with no false values, so the easting is just the
        // distance from the prime meridian.
        tagProjectParameter tm = projection(ProjectType.PRJ_TRANSVERSE_MERCATOR, 0, 0, 1, 0, 0);

        // Coordinate-frame rotation: +1" about Z moves a point on the prime meridian west.
        tagCoordinateSystemParameter rz = system(wgs84, tm, datum(DatumTransformType.TYPE_DATUM_BURSA, 0, 0, 0, 0, 0, ARC_SECOND, 0));
        // Rotating the point (a, 0, 0) by 1 arc-second about Z gives an easting of -a * theta,
        // about -30.92 m.
        double expected = -6378137.0 * Math.toRadians(ARC_SECOND);
        assertEquals(expected, toGrid(convert(rz), 0, 0, 0).getEast(), 1e-3);

        // The three-parameter model is a pure shift: +100 m in Y at (0, 90) raises the height.
        tagCoordinateSystemParameter shift = system(wgs84, tm, datum(DatumTransformType.TYPE_DATUM_MOLODENSKY, 0, 100, 0, 5, 5, 5, 1e-5));
        // The rotations and scale given to this type leave the result at a pure 100 m shift; at
        // (0, 90) the Y axis is the local vertical, so all of it goes into the height.
        assertEquals(100, toGrid(convert(shift), 0, 90, 0).getHeight(), 1e-6);

        // Rotating about an origin equals rotating about the centre with the translation
        // T' = T + X0 - (1 + m) R X0.
        double rx = 2 * ARC_SECOND, ry = -1.5 * ARC_SECOND, rzz = 3 * ARC_SECOND, m = 4e-6;
        double x0 = -2200000, y0 = 4400000, z0 = 4000000;
        tagDatumTransformParameter origin = datum(DatumTransformType.TYPE_DATUM_BURSA_ORIGIN, 10, -20, 30, rx, ry, rzz, m);
        origin.setX0(x0);
        origin.setY0(y0);
        origin.setZ0(z0);
        double[] r = {Math.toRadians(rx), Math.toRadians(ry), Math.toRadians(rzz)};
        // Each row applies the small-angle rotation matrix to X0, scales it by 1 + m and folds it
        // into the translation as in the formula above.
        double tx = 10 + x0 - (1 + m) * (x0 + r[2] * y0 - r[1] * z0);
        double ty = -20 + y0 - (1 + m) * (-r[2] * x0 + y0 + r[0] * z0);
        double tz = 30 + z0 - (1 + m) * (r[1] * x0 - r[0] * y0 + z0);
        tagCoordinateSystemParameter a = system(wgs84, tm, origin);
        tagCoordinateSystemParameter b = system(wgs84, tm, datum(DatumTransformType.TYPE_DATUM_BURSA, tx, ty, tz, rx, ry, rzz, m));
        // Both forms convert the same point at latitude 39, longitude 0.5 and height 60 m, and
        // must agree to 0.1 mm.
        tagNEhCoord na = toGrid(convert(a), 39, 0.5, 60);
        assertGrid(toGrid(convert(b), 39, 0.5, 60).getNorth(), toGrid(convert(b), 39, 0.5, 60).getEast(), na, 1e-4);

        // For arc-second rotations the exact Helmert rotation matches the small-angle one up to
        // the second-order terms, theta^2 |X - X0|, a few millimetres here.
        origin.setDatumType(DatumTransformType.TYPE_DATUM_HELMERT_ORIGIN);
        // convert(a) is built anew after origin's type changes to the exact Helmert rotation, then
        // compared with the small-angle result.
        assertGrid(na.getNorth(), na.getEast(), toGrid(convert(a), 39, 0.5, 60), 5e-3);
    }

    /** The full chain and its inverse: datum, projection, plane, height model and correction. */
    @Test
    public void fullChainInvertsExactly() {
        tagProjectParameter gauss = projection(ProjectType.ProjectType_Gauss, 0, 114, 1, 0, 500000);
        gauss.setProjectionHeight(50);
        // A different ellipsoid from the grid's, so the datum stage really moves the point.
        tagEllipsoidParameter beijing54 = new tagEllipsoidParameter("Krassovsky", 6378245.0, 298.3);
        tagCoordinateSystemParameter s = system(beijing54, gauss,
                datum(DatumTransformType.TYPE_DATUM_BURSA, -15.4, 150.2, 80.7, 1.2 * ARC_SECOND, -0.8 * ARC_SECOND, 2.1 * ARC_SECOND, -3.5e-6));
        // The horizontal, vertical and correction settings are fetched from the system and changed
        // in place before the converter is built.
        tagHorizontalTransformParameter plane = s.getHorizontalTransformParameter();
        // The planar stage has offsets, a rotation of 1.25 degrees and a scale about the origin
        // (3400000, 500000).
        plane.setHorizontalType(HorizontalTransformType.TYPE_HORIZONTAL_TGO);
        plane.setNorthOffset(-3000000);
        plane.setEastOffset(-400000);
        plane.setRotationAngle(1.25);
        plane.setScale(1.00002);
        plane.setOriginNorth(3400000);
        plane.setOriginEast(500000);
        s.getVerticalTransformParameter().setVerticalType(VerticalTransformType.TYPE_VERTUCAL_SURFACE);
        tagHeightFitParameter fit = s.getVerticalTransformParameter().getHeightFitParameter();
        fit.setA0(-12.3);
        fit.setA1(2e-5);
        fit.setA2(-1e-5);
        fit.setA3(1e-10);
        fit.setA4(2e-10);
        fit.setA5(-1e-10);
        fit.setNorthOrigin(400000);
        fit.setEastOrigin(100000);
        s.getCorrectParameter().setEnabled(true);
        s.getCorrectParameter().setNorth(0.5);
        s.getCorrectParameter().setEast(-0.25);
        s.getCorrectParameter().setHeight(0.1);
        // Each round trip passes through every stage forward and back; the two points differ in
        // place and height, 25 m and 850 m.
        assertRoundTrip(convert(s), 30.7, 114.3, 25);
        assertRoundTrip(convert(s), 31.2, 112.9, 850);
    }

    /** A four-parameter transformation fitted from two points maps both points. */
    @Test
    public void fourParameterTransformFromTwoPoints() {
        tagEllipsoidParameter e = cgcs2000();
        tagProjectParameter gauss = projection(ProjectType.ProjectType_Gauss, 0, 120, 1, 0, 500000);
        CCoordinateConvert plain = converter(e, gauss);
        tagNEhCoord g1 = toGrid(plain, 30.10, 120.05, 0);
        tagNEhCoord g2 = toGrid(plain, 30.15, 120.12, 0);
        double[] l1 = {1000.0, 2000.0};
        double[] l2 = {6400.0, 9100.0};
        // Scale and rotation from the two baselines, rotation as the change of azimuth.
        double k = Math.hypot(l2[0] - l1[0], l2[1] - l1[1]) / Math.hypot(g2.getNorth() - g1.getNorth(), g2.getEast() - g1.getEast());
        // The rotation is the difference of the two azimuths, each taken as atan2 of the east
        // difference over the north difference.
        double rot = Math.atan2(l2[1] - l1[1], l2[0] - l1[0]) - Math.atan2(g2.getEast() - g1.getEast(), g2.getNorth() - g1.getNorth());
        tagCoordinateSystemParameter s = system(e, gauss, new tagDatumTransformParameter());
        tagHorizontalTransformParameter plane = s.getHorizontalTransformParameter();
        plane.setHorizontalType(HorizontalTransformType.TYPE_HORIZONTAL_TGO);
        // With the origin at g1, g1 maps to itself plus the offsets, which equals l1 whatever the
        // rotation and scale are.
        plane.setOriginNorth(g1.getNorth());
        plane.setOriginEast(g1.getEast());
        plane.setNorthOffset(l1[0] - g1.getNorth());
        plane.setEastOffset(l1[1] - g1.getEast());
        plane.setRotationAngle(Math.toDegrees(rot));
        plane.setScale(k);
        CCoordinateConvert local = convert(s);
        assertGrid(l1[0], l1[1], toGrid(local, 30.10, 120.05, 0), 1e-6);
        // The second point then lands on l2 only if the scale and rotation were derived correctly.
        assertGrid(l2[0], l2[1], toGrid(local, 30.15, 120.12, 0), 1e-6);
    }

    /** Each height model adds its own correction to the ellipsoidal height. */
    @Test
    public void heightModelsAddTheirCorrection() {
        tagEllipsoidParameter e = cgcs2000();
        tagProjectParameter gauss = projection(ProjectType.ProjectType_Gauss, 0, 120, 1, 0, 500000);
        tagNEhCoord g = toGrid(converter(e, gauss), 30.1, 120.2, 40);
        // dn and de are the grid offsets from the fit and balancing origin (3300000, 510000) used
        // by every height model.
        double dn = g.getNorth() - 3300000, de = g.getEast() - 510000;
        tagCoordinateSystemParameter s = system(e, gauss, new tagDatumTransformParameter());
        tagVerticalTransformParameter v = s.getVerticalTransformParameter();
        tagHeightFitParameter fit = v.getHeightFitParameter();
        fit.setA0(-8);
        fit.setA1(1e-5);
        fit.setA2(2e-5);
        fit.setA3(1e-9);
        fit.setA4(-1e-9);
        fit.setA5(3e-9);
        fit.setNorthOrigin(3300000);
        fit.setEastOrigin(510000);
        tagVerticalBalancingParameter tgo = v.getBalancingParameter();
        tgo.setHeightOffset(5);
        tgo.setNorthSlope(-2e-6);
        tgo.setEastSlope(4e-6);
        tgo.setOriginNorth(3300000);
        tgo.setOriginEast(510000);
        double s2 = dn * dn + de * de;
        // Each case pairs a model with the height it adds; for example, the fixed model adds only
        // a0, so 40 m becomes 32 m, and the strip model uses the distance sqrt(s2) and its square.
        Object[][] cases = {
                {VerticalTransformType.TYPE_VERTUCAL_NULL, 0.0},
                {VerticalTransformType.TYPE_VERTUCAL_FIX_HEIGHT, -8.0},
                {VerticalTransformType.TYPE_VERTUCAL_PLANE, -8 + 1e-5 * dn + 2e-5 * de},
                {VerticalTransformType.TYPE_VERTUCAL_STRIP, -8 + 1e-5 * Math.sqrt(s2) + 2e-5 * s2},
                {VerticalTransformType.TYPE_VERTUCAL_SURFACE, -8 + 1e-5 * dn + 2e-5 * de + 1e-9 * dn * dn - 1e-9 * de * de + 3e-9 * dn * de},
                {VerticalTransformType.TYPE_VERTUCAL_TGO, 5 - 2e-6 * dn + 4e-6 * de}};
        for (Object[] c : cases) {
            v.setVerticalType((VerticalTransformType) c[0]);
            // The same system is reused, with only the vertical type switched and a new converter
            // built for each case.
            assertEquals(c[0].toString(), 40 + (Double) c[1], toGrid(convert(s), 30.1, 120.2, 40).getHeight(), 1e-6);
        }
    }

    @Test
    public void rtcmSystemScalesLikeTheSameLocalSystem() {
        tagRtcmCoordinateSystemParameter rtcm = new tagRtcmCoordinateSystemParameter();
        rtcm.setEllipsoidParameter(new tagEllipsoidParameter("Krassovsky", 6378245.0, 298.3));
        rtcm.setDatumTransformParameter(datum(DatumTransformType.TYPE_DATUM_BURSA, 20, -120, -80, 0, 0, ARC_SECOND, 1e-6));
        rtcm.setProjectionParameter(projection(ProjectType.ProjectType_Gauss, 0, 117, 1, 0, 500000));
        CRtcm31Convert r = new CRtcm31Convert();
        r.setParameter(rtcm);
        // An ordinary system made from the same ellipsoid, projection and datum, whose scale
        // factor the RTCM converter must match to 1e-15.
        CCoordinateConvert c = convert(system(rtcm.getEllipsoidParameter(), rtcm.getProjectionParameter(), rtcm.getDatumTransformParameter()));
        assertEquals(c.getScaleFactor(36, 118, 40), r.getScaleFactor(36, 118, 40), 1e-15);
    }

    private static tagDatumTransformParameter datum(DatumTransformType type, double dx, double dy, double dz,
            double rx, double ry, double rz, double scale) {
        tagDatumTransformParameter d = new tagDatumTransformParameter();
        d.setDatumType(type);
        d.setDx(dx);
        d.setDy(dy);
        d.setDz(dz);
        d.setRx(rx);
        d.setRy(ry);
        d.setRz(rz);
        d.setScale(scale);
        return d;
    }

    private static tagCoordinateSystemParameter system(tagEllipsoidParameter e, tagProjectParameter p, tagDatumTransformParameter d) {
        tagCoordinateSystemParameter s = new tagCoordinateSystemParameter();
        s.setEllipsoidParameter(e);
        s.setProjectParameter(p);
        s.setDatumTransformParameter(d);
        return s;
    }

    private static CCoordinateConvert convert(tagCoordinateSystemParameter s) {
        CCoordinateConvert c = new CCoordinateConvert();
        c.setParameter(s);
        return c;
    }
}
