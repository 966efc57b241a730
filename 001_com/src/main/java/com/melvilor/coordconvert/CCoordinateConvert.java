/*
 * The coordinate engine: converts WGS84 geodetic positions (degrees, ellipsoidal height) to the
 * grid of a coordinate system and back. The forward chain is: WGS84 BLH -> WGS84 XYZ -> datum
 * transformation -> local XYZ -> local BLH -> map projection -> plane (TGO) transformation ->
 * height model -> point correction. With no datum transformation the WGS84 latitude, longitude
 * and height are taken as local ones. nehToBlh runs the same chain backwards.
 */
package com.melvilor.coordconvert;

/**
 * The parameter set is read afresh on each call for the plane, height and point-correction steps,
 * but the projection and both datum matrices are built only in setParameter. A change made to the
 * parameter object's ellipsoid, projection or datum afterwards therefore has no effect until
 * setParameter is called again.
 */
public class CCoordinateConvert {
    private tagCoordinateSystemParameter parameter = new tagCoordinateSystemParameter();
    private MapProjection projection;
    /**
     * datumMatrix carries WGS84 cartesian offsets to the local datum in wgs84ToLocal, and
     * datumInverse undoes it in localToWgs84. Both are final, so buildDatumMatrix overwrites their
     * contents in place.
     */
    private final double[][] datumMatrix = new double[3][3];
    private final double[][] datumInverse = new double[3][3];

    /**
     * Running setParameter on the default parameter set means the projection and matrices exist
     * before any conversion can be made.
     */
    public CCoordinateConvert() {
        setParameter(parameter);
    }

    public void setParameter(tagCoordinateSystemParameter parameter) {
        this.parameter = parameter;
        // MapProjection's constructor throws IllegalArgumentException for a projection type
        // without formulas, so this is where such a setting fails.
        projection = new MapProjection(parameter.getEllipsoidParameter(), parameter.getProjectParameter());
        buildDatumMatrix(parameter.getDatumTransformParameter());
    }

    /** WGS84 geodetic position to grid north, east and local height, written into neh. */
    public void blhToNeh(tagBLHCoord blh, tagNEhCoord neh) {
        double[] local = wgs84ToLocal(blh);
        // wgs84ToLocal gives degrees, while the projection works in radians.
        double[] ne = projection.forward(Math.toRadians(local[0]), Math.toRadians(local[1]));
        double north = ne[0];
        double east = ne[1];
        double height = local[2];

        tagHorizontalTransformParameter horizontal = parameter.getHorizontalTransformParameter();
        if (horizontal.getHorizontalType() == HorizontalTransformType.TYPE_HORIZONTAL_TGO) {
            // TGO forward: take the offset from the origin, rotate it by r, scale it by k, then
            // add back the origin and the shift. Example: origin (1000, 2000), r = 0, k = 1,
            // offsets (5, -3). The point (1100, 2100) becomes (1105, 2097).
            double r = Math.toRadians(horizontal.getRotationAngle());
            double k = horizontal.getScale();
            double dn = north - horizontal.getOriginNorth();
            double de = east - horizontal.getOriginEast();
            north = horizontal.getOriginNorth() + horizontal.getNorthOffset() + k * (dn * Math.cos(r) - de * Math.sin(r));
            east = horizontal.getOriginEast() + horizontal.getEastOffset() + k * (dn * Math.sin(r) + de * Math.cos(r));
        }

        // The height model is evaluated at the plane-transformed position. nehToBlh removes it at
        // the same untransformed-by-TGO position before undoing TGO, so the round trip uses one
        // and the same correction value.
        height += heightCorrection(north, east);

        tagCorrectParameter correct = parameter.getCorrectParameter();
        if (correct.isEnabled()) {
            north += correct.getNorth();
            east += correct.getEast();
            height += correct.getHeight();
        }
        neh.setNorth(north);
        neh.setEast(east);
        neh.setHeight(height);
    }

    /** Grid north, east and local height back to the WGS84 geodetic position, written into blh. */
    public void nehToBlh(tagNEhCoord neh, tagBLHCoord blh) {
        double north = neh.getNorth();
        double east = neh.getEast();
        double height = neh.getHeight();

        // Every forward step is undone in exact reverse order: point correction, height model,
        // TGO, projection, then datum.
        tagCorrectParameter correct = parameter.getCorrectParameter();
        if (correct.isEnabled()) {
            north -= correct.getNorth();
            east -= correct.getEast();
            height -= correct.getHeight();
        }

        height -= heightCorrection(north, east);

        tagHorizontalTransformParameter horizontal = parameter.getHorizontalTransformParameter();
        if (horizontal.getHorizontalType() == HorizontalTransformType.TYPE_HORIZONTAL_TGO) {
            double r = Math.toRadians(horizontal.getRotationAngle());
            double k = horizontal.getScale();
            // Inverse TGO: remove the origin and the shift, rotate by -r, then divide by k.
            // Tracing the forward example, (1105, 2097) gives dn = de = 100 and returns (1100,
            // 2100). A scale of 0 leaves no inverse here.
            double dn = north - horizontal.getOriginNorth() - horizontal.getNorthOffset();
            double de = east - horizontal.getOriginEast() - horizontal.getEastOffset();
            north = horizontal.getOriginNorth() + (dn * Math.cos(r) + de * Math.sin(r)) / k;
            east = horizontal.getOriginEast() + (-dn * Math.sin(r) + de * Math.cos(r)) / k;
        }

        double[] bl = projection.inverse(north, east);
        // projection.inverse returns radians, while localToWgs84 expects degrees.
        double[] wgs = localToWgs84(Math.toDegrees(bl[0]), Math.toDegrees(bl[1]), height);
        blh.setLatitude(wgs[0]);
        blh.setLongitude(wgs[1]);
        blh.setHeight(wgs[2]);
    }

    /**
     * The combined scale factor at a WGS84 position: the projection's point scale factor (which
     * includes the projection height of a Gauss grid) times the TGO plane scale, times the height
     * reduction R / (R + h) to the ellipsoid, with R the local mean radius.
     */
    public double getScaleFactor(double latitude, double longitude, double height) {
        // The factor is computed on the local datum. The grid step, however, is taken from the
        // projection alone, before any height model.
        double[] local = wgs84ToLocal(new tagBLHCoord(latitude, longitude, height));
        double lat = Math.toRadians(local[0]);
        double lon = Math.toRadians(local[1]);
        tagEllipsoidParameter ellipsoid = parameter.getEllipsoidParameter();
        double f = ellipsoid.getFlattening();
        double e2 = f * (2 - f);
        // nu is the prime-vertical radius and rho the meridian radius at this latitude. Their
        // geometric mean r is used for the height reduction.
        double w = 1 - e2 * Math.sin(lat) * Math.sin(lat);
        double nu = ellipsoid.getSemiMajorAxis() / Math.sqrt(w);
        double rho = ellipsoid.getSemiMajorAxis() * (1 - e2) / Math.pow(w, 1.5);

        double step = 1e-6;
        // A central difference of ±1e-6 rad in longitude spans 2 * step * nu * cos(lat) metres of
        // the parallel. Grid distance divided by that length is the projection's point scale. At
        // latitude ±90 the divisor is zero.
        double[] p1 = projection.forward(lat, lon - step);
        double[] p2 = projection.forward(lat, lon + step);
        double k = Math.hypot(p2[0] - p1[0], p2[1] - p1[1]) / (2 * step * nu * Math.cos(lat));

        tagHorizontalTransformParameter horizontal = parameter.getHorizontalTransformParameter();
        if (horizontal.getHorizontalType() == HorizontalTransformType.TYPE_HORIZONTAL_TGO) {
            k *= horizontal.getScale();
        }
        double r = Math.sqrt(nu * rho);
        // Example: k = 1, r = 6,371,000 m, local height 100 m gives 6371000 / 6371100 ≈ 0.9999843.
        return k * r / (r + local[2]);
    }

    /** Geodetic position (degrees, metres) on an ellipsoid to earth-centred cartesian metres. */
    public static tagXYZCoord blhToXyz(tagEllipsoidParameter ellipsoid, tagBLHCoord blh) {
        double a = ellipsoid.getSemiMajorAxis();
        double f = ellipsoid.getFlattening();
        double e2 = f * (2 - f);
        double lat = Math.toRadians(blh.getLatitude());
        double lon = Math.toRadians(blh.getLongitude());
        double s = Math.sin(lat);
        // n is the prime-vertical radius, and the z term uses n(1 - e²). So latitude 0, longitude
        // 0, height 0 maps to (a, 0, 0).
        double n = a / Math.sqrt(1 - e2 * s * s);
        double h = blh.getHeight();
        return new tagXYZCoord((n + h) * Math.cos(lat) * Math.cos(lon), (n + h) * Math.cos(lat) * Math.sin(lon),
                (n * (1 - e2) + h) * s);
    }

    /** Earth-centred cartesian metres to the geodetic position (degrees, metres) on an ellipsoid. */
    public static tagBLHCoord xyzToBlh(tagEllipsoidParameter ellipsoid, tagXYZCoord xyz) {
        double a = ellipsoid.getSemiMajorAxis();
        double f = ellipsoid.getFlattening();
        double e2 = f * (2 - f);
        double x = xyz.getX();
        double y = xyz.getY();
        double z = xyz.getZ();
        double p = Math.hypot(x, y);
        double lon = Math.atan2(y, x);
        // The start value is the latitude for height zero. Each pass re-solves tan(lat) = (z + e²
        // n sin lat) / p, and the loop stops after the change drops below 1e-15 rad or after 10
        // passes.
        double lat = Math.atan2(z, p * (1 - e2));
        for (int i = 0; i < 10; i++) {
            double s = Math.sin(lat);
            double n = a / Math.sqrt(1 - e2 * s * s);
            double next = Math.atan2(z + e2 * n * s, p);
            if (Math.abs(next - lat) < 1e-15) {
                lat = next;
                break;
            }
            lat = next;
        }
        double s = Math.sin(lat);
        // This height formula holds at every latitude and does not divide by cos(lat), so it stays
        // finite at the poles. At x = y = 0 the longitude comes out as 0.
        double h = p * Math.cos(lat) + z * s - a * Math.sqrt(1 - e2 * s * s);
        return new tagBLHCoord(Math.toDegrees(lat), Math.toDegrees(lon), h);
    }

    /** WGS84 position to {latitude, longitude, height} on the local datum. */
    private double[] wgs84ToLocal(tagBLHCoord blh) {
        tagDatumTransformParameter datum = parameter.getDatumTransformParameter();
        // With no datum model the WGS84 values are handed on unchanged, even though the projection
        // uses the system's own ellipsoid.
        if (datum.getDatumType() == DatumTransformType.TYPE_DATUM_NULL) {
            return new double[] {blh.getLatitude(), blh.getLongitude(), blh.getHeight()};
        }
        tagXYZCoord xyz = blhToXyz(tagEllipsoidParameter.wgs84(), blh);
        double[] o = datumOrigin(datum);
        double[] v = {xyz.getX() - o[0], xyz.getY() - o[1], xyz.getZ() - o[2]};
        double[] r = multiply(datumMatrix, v);
        // local = o + d + M(X - o). For the models without an origin, o is zero and this reduces
        // to d + M·X. The result is read back on the system ellipsoid.
        tagXYZCoord local = new tagXYZCoord(o[0] + datum.getDx() + r[0], o[1] + datum.getDy() + r[1], o[2] + datum.getDz() + r[2]);
        tagBLHCoord out = xyzToBlh(parameter.getEllipsoidParameter(), local);
        return new double[] {out.getLatitude(), out.getLongitude(), out.getHeight()};
    }

    /** Local datum position back to WGS84 {latitude, longitude, height}. */
    private double[] localToWgs84(double lat, double lon, double height) {
        tagDatumTransformParameter datum = parameter.getDatumTransformParameter();
        if (datum.getDatumType() == DatumTransformType.TYPE_DATUM_NULL) {
            return new double[] {lat, lon, height};
        }
        tagXYZCoord xyz = blhToXyz(parameter.getEllipsoidParameter(), new tagBLHCoord(lat, lon, height));
        double[] o = datumOrigin(datum);
        // This is the exact inverse of the forward step: subtract o and d, apply M⁻¹, then add o
        // back. It is not the forward model with its parameters negated, so a round trip returns
        // the input up to rounding.
        double[] v = {xyz.getX() - o[0] - datum.getDx(), xyz.getY() - o[1] - datum.getDy(), xyz.getZ() - o[2] - datum.getDz()};
        double[] r = multiply(datumInverse, v);
        tagBLHCoord out = xyzToBlh(tagEllipsoidParameter.wgs84(), new tagXYZCoord(o[0] + r[0], o[1] + r[1], o[2] + r[2]));
        return new double[] {out.getLatitude(), out.getLongitude(), out.getHeight()};
    }

    private static double[] datumOrigin(tagDatumTransformParameter datum) {
        // Only the two origin-based models rotate about (X0, Y0, Z0). The others rotate about the
        // earth's centre.
        if (datum.getDatumType() == DatumTransformType.TYPE_DATUM_BURSA_ORIGIN
                || datum.getDatumType() == DatumTransformType.TYPE_DATUM_HELMERT_ORIGIN) {
            return new double[] {datum.getX0(), datum.getY0(), datum.getZ0()};
        }
        return new double[] {0, 0, 0};
    }

    /**
     * The scaled rotation (1 + m) R of the datum model, rotations in the coordinate-frame sense.
     * Bursa-Wolf uses the small-angle matrix; Helmert the exact product Rx * Ry * Rz; the
     * three-parameter model has none.
     */
    private void buildDatumMatrix(tagDatumTransformParameter datum) {
        double[][] r;
        DatumTransformType type = datum.getDatumType();
        // The three-parameter model gets the identity with no scale, so only dx, dy and dz act on
        // it; its scale and rotations are not used.
        if (type == DatumTransformType.TYPE_DATUM_NULL || type == DatumTransformType.TYPE_DATUM_MOLODENSKY) {
            r = new double[][] {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
        } else {
            double rx = Math.toRadians(datum.getRx());
            double ry = Math.toRadians(datum.getRy());
            double rz = Math.toRadians(datum.getRz());
            if (type == DatumTransformType.TYPE_DATUM_HELMERT_ORIGIN) {
                double[][] mx = {{1, 0, 0}, {0, Math.cos(rx), Math.sin(rx)}, {0, -Math.sin(rx), Math.cos(rx)}};
                double[][] my = {{Math.cos(ry), 0, -Math.sin(ry)}, {0, 1, 0}, {Math.sin(ry), 0, Math.cos(ry)}};
                double[][] mz = {{Math.cos(rz), Math.sin(rz), 0}, {-Math.sin(rz), Math.cos(rz), 0}, {0, 0, 1}};
                r = product(mx, product(my, mz));
            } else {
                // This is the first-order form of the same product, with cos taken as 1 and sin as
                // the angle. Example: rx = ry = 0 and rz = 1e-5 give first row (1, 1e-5, 0).
                r = new double[][] {{1, rz, -ry}, {-rz, 1, rx}, {ry, -rx, 1}};
            }
            // getScale is added to 1, so it is a fraction: 2e-6 gives m = 1.000002.
            double m = 1 + datum.getScale();
            for (double[] row : r) {
                for (int j = 0; j < 3; j++) {
                    row[j] *= m;
                }
            }
        }
        for (int i = 0; i < 3; i++) {
            System.arraycopy(r[i], 0, datumMatrix[i], 0, 3);
        }
        // The small-angle matrix is not orthogonal, so its transpose would not invert it; a true
        // inverse through the determinant is built instead. A zero determinant, as with m = 0,
        // makes every inverse entry divide by zero.
        double det = r[0][0] * (r[1][1] * r[2][2] - r[1][2] * r[2][1])
                - r[0][1] * (r[1][0] * r[2][2] - r[1][2] * r[2][0])
                + r[0][2] * (r[1][0] * r[2][1] - r[1][1] * r[2][0]);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Entry (i, j) of the inverse is the cofactor of element (j, i) over det. Taking
                // rows j+1, j+2 and columns i+1, i+2 in cyclic order gives that cofactor with its
                // sign already included.
                int i1 = (j + 1) % 3, i2 = (j + 2) % 3, j1 = (i + 1) % 3, j2 = (i + 2) % 3;
                datumInverse[i][j] = (r[i1][j1] * r[i2][j2] - r[i1][j2] * r[i2][j1]) / det;
            }
        }
    }

    private static double[][] product(double[][] x, double[][] y) {
        // A new array is returned, so neither input is changed.
        double[][] out = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                out[i][j] = x[i][0] * y[0][j] + x[i][1] * y[1][j] + x[i][2] * y[2][j];
            }
        }
        return out;
    }

    private static double[] multiply(double[][] m, double[] v) {
        return new double[] {m[0][0] * v[0] + m[0][1] * v[1] + m[0][2] * v[2],
                m[1][0] * v[0] + m[1][1] * v[1] + m[1][2] * v[2],
                m[2][0] * v[0] + m[2][1] * v[1] + m[2][2] * v[2]};
    }

    /** The height model's correction (metres) at a grid position. */
    private double heightCorrection(double north, double east) {
        tagVerticalTransformParameter vertical = parameter.getVerticalTransformParameter();
        tagHeightFitParameter fit = vertical.getHeightFitParameter();
        // dn and de are measured from the fit origin. The TGO case instead uses the balancing
        // parameter's own origin.
        double dn = north - fit.getNorthOrigin();
        double de = east - fit.getEastOrigin();
        switch (vertical.getVerticalType()) {
            case TYPE_VERTUCAL_FIX_HEIGHT:
                return fit.getA0();
            case TYPE_VERTUCAL_PLANE:
                // Example: a0 = 0.5, a1 = 1e-5, a2 = 2e-5, dn = 1000, de = 500 gives 0.5 + 0.01 +
                // 0.01 = 0.52 m.
                return fit.getA0() + fit.getA1() * dn + fit.getA2() * de;
            case TYPE_VERTUCAL_STRIP: {
                double s = Math.hypot(dn, de);
                // The strip model depends only on the horizontal distance s from the fit origin,
                // not on direction.
                return fit.getA0() + fit.getA1() * s + fit.getA2() * s * s;
            }
            case TYPE_VERTUCAL_SURFACE:
                return fit.getA0() + fit.getA1() * dn + fit.getA2() * de
                        + fit.getA3() * dn * dn + fit.getA4() * de * de + fit.getA5() * dn * de;
            case TYPE_VERTUCAL_TGO: {
                tagVerticalBalancingParameter b = vertical.getBalancingParameter();
                return b.getHeightOffset() + b.getNorthSlope() * (north - b.getOriginNorth())
                        + b.getEastSlope() * (east - b.getOriginEast());
            }
            default:
                // Any other vertical type adds nothing to the height.
                return 0;
        }
    }
}
