// Stand-in for the native OpenGeo geodesy engine (a JNI library): the same calls, computed in Java. It lives here, not in stubs/, because its signatures take this module's opengeo.bean types.
package com.qx.wz.opengeo;

import com.qx.wz.opengeo.bean.Coordinates;
import com.qx.wz.opengeo.bean.GeoMetry;
import com.qx.wz.opengeo.bean.JniResult;
import com.qx.wz.opengeo.bean.Parameters;
import com.qx.wz.opengeo.bean.Posture;
import com.qx.wz.opengeo.bean.TitleAngle;
import com.qx.wz.opengeo.bean.Units;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conventions: B and L in decimal degrees (radians where QxAlgoManager says so); plane points are
 * north x, east y, height h, with the false easting x_0 added to y and the false northing y_0 to
 * x; azimuths run clockwise from north (+x) toward east (+y); seven parameters rotate in arc
 * seconds and scale in ppm (the +towgs84 order). Status 0 means success.
 */
public class OpenGeo {
    /**
     * Degrees per radian. Dividing by it turns degrees into radians and multiplying turns radians
     * back into degrees, so 90 / RHO = π/2.
     */
    private static final double RHO = 180.0 / Math.PI;
    /**
     * Radians per arc second, so 1″ × SEC ≈ 4.848e-6 rad. The +towgs84 rotations and the fitted
     * seven parameters are converted through it.
     */
    private static final double SEC = Math.PI / (180.0 * 3600.0);

    // ---------------------------------------------------------------- ellipsoid and projection

    /** An ellipsoid by semi-major axis and flattening. */
    static final class Ellps {
        /**
         * e2 is the first eccentricity squared, f(2 − f). For WGS84, f = 1/298.257223563 gives e2
         * ≈ 0.00669438. A flattening of 0 gives e2 = 0, a sphere.
         */
        final double a, f, e2;

        Ellps(double a, double f) {
            this.a = a;
            this.f = f;
            this.e2 = f * (2 - f);
        }

        /**
         * Builds an ellipsoid from an inverse flattening. An rf of 0 is read as a sphere (f = 0),
         * so it never divides by zero. An infinite rf also yields f = 0.
         */
        static Ellps ofRf(double a, double rf) {
            return new Ellps(a, rf == 0 ? 0 : 1.0 / rf);
        }
    }

    /**
     * Maps proj4 +ellps names to {semi-major axis, inverse flattening}. A name not in the table
     * looks up null, and parse then falls back to the WGS84 values.
     */
    private static final Map<String, double[]> NAMED = new HashMap<>();

    static {
        NAMED.put("WGS84", new double[] {6378137, 298.257223563});
        NAMED.put("GRS80", new double[] {6378137, 298.257222101});
        NAMED.put("CGCS2000", new double[] {6378137, 298.257222101});
        NAMED.put("krass", new double[] {6378245, 298.3});
        NAMED.put("WGS72", new double[] {6378135, 298.26});
        NAMED.put("IAU76", new double[] {6378140, 298.257});
        NAMED.put("intl", new double[] {6378388, 297});
    }

    /** A parsed proj4 definition: a projection (null = geographic), its ellipsoid and datum shift. */
    static final class Proj {
        /**
         * Default ellipsoid. parse always replaces it, so it only matters for a Proj built without
         * parse.
         */
        Ellps ellps = Ellps.ofRf(6378137, 298.257223563);
        /**
         * tmerc is true only for +proj=tmerc or +proj=utm. Every other +proj value, or none, is
         * handled as geographic and passed through unchanged.
         */
        boolean tmerc;
        double lat0, lon0, k0 = 1, x0, y0;
        /**
         * Stays null when the definition has no +towgs84. Otherwise it always holds seven values,
         * with absent trailing ones left at 0.
         */
        double[] towgs84;

        /**
         * Splits on whitespace, ignores any token without a leading '+', and stores a bare flag
         * such as +south with an empty value. A repeated key keeps its last value. For example,
         * "+proj=utm +zone=50 +south" gives {proj=utm, zone=50, south=""}.
         */
        static Proj parse(String def) {
            Proj p = new Proj();
            Map<String, String> kv = new HashMap<>();
            for (String tok : def.trim().split("\\s+")) {
                if (!tok.startsWith("+")) continue;
                int eq = tok.indexOf('=');
                kv.put(eq < 0 ? tok.substring(1) : tok.substring(1, eq), eq < 0 ? "" : tok.substring(eq + 1));
            }
            String proj = kv.get("proj");
            p.tmerc = "tmerc".equals(proj) || "utm".equals(proj);
            p.lat0 = num(kv, "lat_0", 0);
            p.lon0 = num(kv, "lon_0", 0);
            // +k takes precedence over +k_0, and both default to 1.
            p.k0 = num(kv, "k", num(kv, "k_0", 1));
            p.x0 = num(kv, "x_0", 0);
            p.y0 = num(kv, "y_0", 0);
            // UTM overrides lon_0, k, x_0 and y_0 whatever the definition says. Zone 50 gives lon0
            // = −183 + 6·50 = 117°, and a missing +zone defaults to 31, giving 3°.
            if ("utm".equals(proj)) {
                p.lon0 = -183 + 6 * num(kv, "zone", 31);
                p.k0 = 0.9996;
                p.x0 = 500000;
                // The presence of +south alone selects the 10 000 000 m false northing; its value
                // is not read.
                p.y0 = kv.containsKey("south") ? 10000000 : 0;
            }
            // Without +ellps, kv.get returns null. A HashMap lookup of a null key is allowed and
            // finds nothing, so the WGS84 values are used.
            double[] named = NAMED.get(kv.get("ellps"));
            double a = named != null ? named[0] : 6378137;
            double rf = named != null ? named[1] : 298.257223563;
            // +a and +rf each override the named ellipsoid on their own, so "+ellps=krass
            // +a=6378140" keeps the Krassovsky rf.
            if (kv.containsKey("a")) a = num(kv, "a", a);
            if (kv.containsKey("rf")) rf = num(kv, "rf", rf);
            // A value above 1 is taken as an inverse flattening, anything else as a flattening.
            // For example, +f=0.0033528 gives rf ≈ 298.26. +f=0 gives rf = Infinity, which ofRf
            // turns into a sphere.
            if (kv.containsKey("f")) {
                double f = num(kv, "f", 0);
                rf = f > 1 ? f : 1 / f;
            }
            p.ellps = Ellps.ofRf(a, rf);
            // +b wins over +rf and +f, giving flattening (a − b)/a. When b equals a, the
            // flattening is 0.
            if (kv.containsKey("b")) p.ellps = new Ellps(a, (a - num(kv, "b", a)) / a);
            if (kv.containsKey("towgs84")) {
                // A list shorter than seven leaves the rest at 0, so a three-value shift works.
                // Values past the seventh are ignored, and a non-numeric value throws
                // NumberFormatException out of parse.
                String[] parts = kv.get("towgs84").split(",");
                p.towgs84 = new double[7];
                for (int i = 0; i < parts.length && i < 7; i++) p.towgs84[i] = Double.parseDouble(parts[i]);
            }
            return p;
        }

        /**
         * Returns def when the key is absent or was a bare flag, so "+k" alone still gives a scale
         * of 1. A malformed number throws.
         */
        private static double num(Map<String, String> kv, String key, double def) {
            String v = kv.get(key);
            return v == null || v.isEmpty() ? def : Double.parseDouble(v);
        }
    }

    /**
     * Uses the prime-vertical radius n at latitude b. On WGS84, B = 0, L = 0, h = 0 gives
     * (6378137, 0, 0), and B = 90 gives Z = n(1 − e2), the polar radius.
     */
    static double[] geodeticToGeocentric(Ellps e, double bDeg, double lDeg, double h) {
        double b = bDeg / RHO, l = lDeg / RHO;
        double n = e.a / Math.sqrt(1 - e.e2 * Math.sin(b) * Math.sin(b));
        return new double[] {(n + h) * Math.cos(b) * Math.cos(l), (n + h) * Math.cos(b) * Math.sin(l),
                (n * (1 - e.e2) + h) * Math.sin(b)};
    }

    /**
     * Starts from the latitude for h = 0, then alternately refines h and b. It stops after 20
     * passes or once b moves less than 1e-14 rad. Longitude comes straight from atan2, so it lies
     * in (−180, 180].
     */
    static double[] geocentricToGeodetic(Ellps e, double x, double y, double z) {
        double p = Math.hypot(x, y);
        double l = Math.atan2(y, x);
        double b = Math.atan2(z, p * (1 - e.e2));
        double h = 0;
        for (int i = 0; i < 20; i++) {
            double sin = Math.sin(b);
            double n = e.a / Math.sqrt(1 - e.e2 * sin * sin);
            // Near a pole cos b tends to 0 and p / cos b loses precision, so the height is taken
            // from |z| instead. At the pole itself p = 0, b = 90° and h = |z| − n(1 − e2).
            h = Math.abs(Math.cos(b)) > 1e-9 ? p / Math.cos(b) - n : Math.abs(z) - n * (1 - e.e2);
            double nb = Math.atan2(z, p * (1 - e.e2 * n / (n + h)));
            if (Math.abs(nb - b) < 1e-14) {
                b = nb;
                break;
            }
            b = nb;
        }
        return new double[] {b * RHO, l * RHO, h};
    }

    /** Transverse Mercator by Krüger's series to sixth order in n (sub-millimetre across a zone). */
    static final class TM {
        /**
         * k0A is the scale factor times the rectifying radius, and e is the first eccentricity.
         * alpha and beta hold the forward and inverse Krüger coefficients. Index 0 is left empty
         * so that coefficient j pairs with the 2j harmonics.
         */
        final double k0A, e, lon0, x0, y0;
        final double[] alpha, beta;

        TM(Ellps el, double lat0, double lon0, double k0, double falseEasting, double falseNorthing) {
            double f = el.f, n = f / (2 - f), n2 = n * n, n3 = n2 * n, n4 = n3 * n, n5 = n4 * n, n6 = n5 * n;
            // Rectifying radius A, computed from a and the third flattening n = f/(2 − f).
            double a = el.a / (1 + n) * (1 + n2 / 4 + n4 / 64 + n6 / 256);
            k0A = k0 * a;
            e = Math.sqrt(el.e2);
            this.lon0 = lon0;
            this.x0 = falseEasting;
            this.y0 = falseNorthing;
            alpha = new double[] {0,
                    n / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180 - 127 * n5 / 288 + 7891 * n6 / 37800,
                    13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440 + 281 * n5 / 630 - 1983433 * n6 / 1935360,
                    61 * n3 / 240 - 103 * n4 / 140 + 15061 * n5 / 26880 + 167603 * n6 / 181440,
                    49561 * n4 / 161280 - 179 * n5 / 168 + 6601661 * n6 / 7257600,
                    34729 * n5 / 80640 - 3418889 * n6 / 1995840,
                    212378941 * n6 / 319334400};
            beta = new double[] {0,
                    n / 2 - 2 * n2 / 3 + 37 * n3 / 96 - n4 / 360 - 81 * n5 / 512 + 96199 * n6 / 604800,
                    n2 / 48 + n3 / 15 - 437 * n4 / 1440 + 46 * n5 / 105 - 1118711 * n6 / 3870720,
                    17 * n3 / 480 - 37 * n4 / 840 - 209 * n5 / 4480 + 5569 * n6 / 90720,
                    4397 * n4 / 161280 - 11 * n5 / 504 - 830251 * n6 / 7257600,
                    4583 * n5 / 161280 - 108847 * n6 / 3991680,
                    20648693 * n6 / 638668800};
            // Raw northing of the origin latitude on the central meridian, where lam is 0. forward
            // subtracts it and inverse adds it back, so lat0 maps to the false northing. It must
            // be computed last because raw reads alpha, e, k0A and lon0.
            m0Value = raw(lat0, lon0)[0];
        }

        private double m0Value;

        /** Unshifted (northing, easting) of a point. */
        private double[] raw(double bDeg, double lDeg) {
            // Maps latitude to conformal latitude and then to the Gauss–Schreiber ξ′, η′. The six
            // alpha harmonics turn these into ξ, η, measured from the equator and the central
            // meridian before scaling by k0A.
            double phi = bDeg / RHO, lam = (lDeg - lon0) / RHO;
            double sin = Math.sin(phi);
            // t is the tangent of the conformal latitude. It is 0 on the equator and grows without
            // bound toward the poles.
            double t = Math.sinh(atanh(sin) - e * atanh(e * sin));
            double xiP = Math.atan2(t, Math.cos(lam));
            // On the equator, 90° from the central meridian, the argument reaches 1 and atanh
            // returns infinity. The easting diverges there.
            double etaP = atanh(Math.sin(lam) / Math.sqrt(1 + t * t));
            double xi = xiP, eta = etaP;
            for (int j = 1; j <= 6; j++) {
                xi += alpha[j] * Math.sin(2 * j * xiP) * Math.cosh(2 * j * etaP);
                eta += alpha[j] * Math.cos(2 * j * xiP) * Math.sinh(2 * j * etaP);
            }
            return new double[] {k0A * xi, k0A * eta};
        }

        double[] forward(double bDeg, double lDeg) {
            double[] r = raw(bDeg, lDeg);
            // The false northing y0 goes into the first (north) element and the false easting x0
            // into the second (east). A point at lat0 on the central meridian comes out as exactly
            // (y0, x0).
            return new double[] {r[0] - m0Value + y0, r[1] + x0};
        }

        double[] inverse(double north, double east) {
            // Undoes the false offsets and the origin northing, then removes the six beta
            // harmonics to recover ξ′ and η′.
            double xi = (north - y0 + m0Value) / k0A, eta = (east - x0) / k0A;
            double xiP = xi, etaP = eta;
            for (int j = 1; j <= 6; j++) {
                xiP -= beta[j] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
                etaP -= beta[j] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
            }
            // tauP is the tangent of the conformal latitude recovered from ξ′ and η′.
            double tauP = Math.sin(xiP) / Math.sqrt(Math.sinh(etaP) * Math.sinh(etaP) + Math.cos(xiP) * Math.cos(xiP));
            double lam = Math.atan2(Math.sinh(etaP), Math.cos(xiP));
            double e2 = e * e, tau = tauP;
            // Newton's method for tau = tan φ, starting from tau′. It takes at most 10 steps and
            // stops once the correction falls below 1e-14.
            for (int i = 0; i < 10; i++) {
                double s1 = Math.sqrt(1 + tau * tau);
                double sigma = Math.sinh(e * atanh(e * tau / s1));
                double tauI = tau * Math.sqrt(1 + sigma * sigma) - sigma * s1;
                double d = (tauP - tauI) / Math.sqrt(1 + tauI * tauI) * (1 + (1 - e2) * tau * tau) / ((1 - e2) * s1);
                tau += d;
                if (Math.abs(d) < 1e-14) break;
            }
            // Adds the central meridian back. The longitude is not wrapped into ±180, so a point
            // far west of a meridian near −180 can come out below −180.
            return new double[] {Math.atan(tau) * RHO, lon0 + lam * RHO};
        }

        /**
         * atanh through the log identity. It gives ±infinity at |x| = 1 and NaN beyond that.
         */
        private static double atanh(double x) {
            return 0.5 * Math.log((1 + x) / (1 - x));
        }
    }

    /**
     * A drf equal to −9999 selects the semi-minor axis route, giving flattening (Da − Db)/Da. Any
     * other value is used as the inverse flattening.
     */
    private static Ellps ellps(Coordinates.Ellipsoids e) {
        if (e.getDrf() != -9999) return Ellps.ofRf(e.getDa(), e.getDrf());
        return new Ellps(e.getDa(), (e.getDa() - e.getDb()) / e.getDa());
    }

    /**
     * ProjectParameter's Dx is passed as the false easting and Dy as the false northing, in the TM
     * constructor's parameter order.
     */
    private static TM tm(Parameters.ProjectParameter p, Ellps e) {
        return new TM(e, p.getDRefLatitude(), p.getDCentralMeridian(), p.getDk(), p.getDx(), p.getDy());
    }

    // ---------------------------------------------------------------- results

    private static JniResult ok(double x, double y, double z) {
        // Every successful result carries status 0 and the message "OK".
        JniResult r = new JniResult();
        r.setStatus(0);
        r.setMessage("OK");
        r.setX(x);
        r.setY(y);
        r.setZ(z);
        return r;
    }

    /**
     * Only status and message are set; the coordinates keep whatever defaults JniResult gives
     * them.
     */
    private static JniResult fail(int status, String message) {
        JniResult r = new JniResult();
        r.setStatus(status);
        r.setMessage(message);
        return r;
    }

    // ---------------------------------------------------------------- coordinate conversion

    public JniResult PjGeodeticToGeocentric(double a, double rf, long count, int offset, double b, double l, double h) {
        // B and L are in degrees and the result is geocentric X, Y, Z in metres. count and offset
        // play no part in the computation.
        double[] xyz = geodeticToGeocentric(Ellps.ofRf(a, rf), b, l, h);
        return ok(xyz[0], xyz[1], xyz[2]);
    }

    public JniResult PjGeocentricToGeodetic(double a, double rf, long count, int offset, double x, double y, double z) {
        // The result is B and L in degrees with the ellipsoidal height as Z.
        double[] blh = geocentricToGeodetic(Ellps.ofRf(a, rf), x, y, z);
        return ok(blh[0], blh[1], blh[2]);
    }

    /**
     * The definition is parsed afresh on every call. For a geographic definition, B, L and h are
     * returned unchanged.
     */
    public JniResult PjFwd(String def, double b, double l, double h) {
        Proj p = Proj.parse(def);
        if (!p.tmerc) return ok(b, l, h);
        // X holds the northing and Y the easting; the height passes through untouched.
        double[] ne = new TM(p.ellps, p.lat0, p.lon0, p.k0, p.x0, p.y0).forward(b, l);
        return ok(ne[0], ne[1], h);
    }

    /**
     * A geographic definition passes x, y and h back unchanged. Otherwise x is the northing and y
     * the easting, and the result is B, L in degrees.
     */
    public JniResult PjInv(String def, double x, double y, double h) {
        Proj p = Proj.parse(def);
        if (!p.tmerc) return ok(x, y, h);
        double[] bl = new TM(p.ellps, p.lat0, p.lon0, p.k0, p.x0, p.y0).inverse(x, y);
        return ok(bl[0], bl[1], h);
    }

    /** Source definition to target definition through WGS84 geocentric, using each +towgs84. */
    public JniResult PjTransform(String src, String dst, long count, int offset, double x, double y, double h, boolean geo) {
        // The chain is source plane → source geodetic → geocentric → WGS84 through the source
        // +towgs84 → destination datum through the inverse destination shift → destination
        // geodetic → destination plane. When neither side has +towgs84, only the ellipsoid
        // changes.
        Proj ps = Proj.parse(src), pd = Proj.parse(dst);
        // For a geographic source, x is taken as B and y as L, in degrees.
        double[] blh = ps.tmerc ? new TM(ps.ellps, ps.lat0, ps.lon0, ps.k0, ps.x0, ps.y0).inverse(x, y) : new double[] {x, y};
        double[] xyz = geodeticToGeocentric(ps.ellps, blh[0], blh[1], h);
        // The source shift must run forward first and the destination shift inverse second.
        // Swapping them, or the flags, would move the point the wrong way.
        if (ps.towgs84 != null) xyz = bursaWolf(xyz, ps.towgs84, false);
        if (pd.towgs84 != null) xyz = bursaWolf(xyz, pd.towgs84, true);
        double[] out = geocentricToGeodetic(pd.ellps, xyz[0], xyz[1], xyz[2]);
        if (pd.tmerc) {
            double[] ne = new TM(pd.ellps, pd.lat0, pd.lon0, pd.k0, pd.x0, pd.y0).forward(out[0], out[1]);
            return ok(ne[0], ne[1], out[2]);
        }
        return ok(out[0], out[1], out[2]);
    }

    public JniResult BLH2xyh(Coordinates.Point.BLH blh, Parameters.ProjectParameter p, Coordinates.Ellipsoids e) {
        if (blh == null || p == null || e == null) return fail(-1, "BLH2xyh parameter error!");
        // B and L are in degrees. The result is northing X, easting Y, with the height copied.
        double[] ne = tm(p, ellps(e)).forward(blh.getB(), blh.getL());
        return ok(ne[0], ne[1], blh.getH());
    }

    public JniResult xyh2BLH(Coordinates.Point.xyh xyh, Parameters.ProjectParameter p, Coordinates.Ellipsoids e) {
        if (xyh == null || p == null || e == null) return fail(-1, "xyh2BLH parameter error!");
        // x is the northing and y the easting. The result is B, L in degrees with h copied.
        double[] bl = tm(p, ellps(e)).inverse(xyh.getx(), xyh.gety());
        return ok(bl[0], bl[1], xyh.geth());
    }

    /** Position-vector (Bursa-Wolf) rotation matrix of a +towgs84 set, rotations in radians. */
    private static double[][] rotation(double rx, double ry, double rz) {
        // A linearised matrix for small angles. It is not exactly orthonormal, which is why the
        // inverse solves it rather than transposing it. For example, rz = 1″ puts ±4.848e-6 in the
        // off-diagonal terms.
        return new double[][] {{1, -rz, ry}, {rz, 1, -rx}, {-ry, rx, 1}};
    }

    /** Applies (or, inverse, undoes) X' = T + (1 + s) R X with +towgs84 units. */
    static double[] bursaWolf(double[] p, double[] t, boolean inverse) {
        // Entries 0–2 are metres, 3–5 arc seconds and 6 ppm. A scale of 2 ppm gives k = 1.000002.
        double[][] r = rotation(t[3] * SEC, t[4] * SEC, t[5] * SEC);
        double k = 1 + t[6] * 1e-6;
        if (!inverse) {
            double[] q = mul(r, p);
            return new double[] {t[0] + k * q[0], t[1] + k * q[1], t[2] + k * q[2]};
        }
        // Inverts each step in reverse order: remove the translation, divide out the scale, then
        // solve R X = d exactly. A forward then inverse pass returns the input to rounding.
        double[] d = {(p[0] - t[0]) / k, (p[1] - t[1]) / k, (p[2] - t[2]) / k};
        // solve returns null only for a singular matrix. With rotations of arc seconds, R stays
        // close to the identity.
        return solve(r, d);
    }

    private static double[] sevenArray(Parameters.Seven s) {
        // A null Seven becomes all zeros, which bursaWolf applies as the identity.
        return s == null ? new double[7]
                : new double[] {s.getDdx(), s.getDdy(), s.getDdz(), s.getDrx(), s.getDry(), s.getDrz(), s.getDk()};
    }

    public JniResult XYZ2XYZ(Coordinates.Point.XYZ xyz, Parameters.Seven seven, boolean refCoordsToXyz) {
        if (xyz == null) return fail(-1, "XYZ2XYZ parameter error!");
        // refCoordsToXyz set runs the inverse direction of bursaWolf; cleared, it runs forward.
        double[] out = bursaWolf(new double[] {xyz.getX(), xyz.getY(), xyz.getZ()}, sevenArray(seven), refCoordsToXyz);
        return ok(out[0], out[1], out[2]);
    }

    /** The seven parameters applied to a plane point as if it were X, Y, Z. */
    public JniResult xyh2xyh2(Coordinates.Point.xyh xyh, Parameters.Seven seven) {
        if (xyh == null) return fail(-1, "xyh2xyh2 parameter error!");
        // Always applied in the forward direction, with the plane x, y, h standing in for X, Y, Z.
        double[] out = bursaWolf(new double[] {xyh.getx(), xyh.gety(), xyh.geth()}, sevenArray(seven), false);
        return ok(out[0], out[1], out[2]);
    }

    /** x' = x0 + ddx + k(cos r (x - x0) - sin r (y - y0)), y' likewise; height unchanged. */
    public JniResult xyh2xyh(Coordinates.Point.xyh xyh, Parameters.Four four, boolean refCoordsToXyz) {
        if (xyh == null || four == null) return fail(-1, "xyh2xyh parameter error!");
        // c and s are k cos r and k sin r, with Dr in radians.
        double c = Math.cos(four.getDr()) * four.getDk(), s = Math.sin(four.getDr()) * four.getDk();
        double x0 = four.getX0(), y0 = four.getY0();
        // Forward: rotate and scale about (x0, y0), then add the shift. With k = 1, r = 0 and Ddx
        // = 10, x simply gains 10.
        if (!refCoordsToXyz) {
            double u = xyh.getx() - x0, v = xyh.gety() - y0;
            return ok(x0 + four.getDdx() + c * u - s * v, y0 + four.getDdy() + s * u + c * v, xyh.geth());
        }
        // Inverse: remove the shift, then apply the inverse of [[c, −s], [s, c]], which is its
        // transpose divided by k² = c² + s². A k of 0 gives division by zero.
        double u = xyh.getx() - x0 - four.getDdx(), v = xyh.gety() - y0 - four.getDdy();
        double k2 = c * c + s * s;
        return ok(x0 + (c * u + s * v) / k2, y0 + (-s * u + c * v) / k2, xyh.geth());
    }

    // ---------------------------------------------------------------- parameter fitting

    /** Least-squares seven parameters taking src onto dst (Gauss-Newton about the src centroid). */
    public JniResult PcSevenParameter(Coordinates.Point.XYZ[] src, Coordinates.Point.XYZ[] dst) {
        // The pair count comes from src. A null array throws, and fewer than three pairs or
        // unequal lengths fail with −1.
        int n = src.length;
        if (n < 3 || dst.length != n) return fail(-1, "PcSevenParameter needs three or more point pairs");
        // Source centroid. The model is solved as X′ = T′ + kR(X − c), so T′ is the shift at the
        // centroid rather than at the geocentre.
        double[] c = new double[3];
        for (Coordinates.Point.XYZ p : src) {
            c[0] += p.getX() / n;
            c[1] += p.getY() / n;
            c[2] += p.getZ() / n;
        }
        double[] q = new double[7]; // T' (about c), rx, ry, rz (rad), s
        // Up to 10 Gauss–Newton passes. Each rebuilds the normal matrix JᵀJ and the right side Jᵀr
        // at the current q and solves for the update.
        for (int it = 0; it < 10; it++) {
            double[][] nn = new double[7][7];
            double[] rhs = new double[7];
            double[][] r = rotation(q[3], q[4], q[5]);
            double k = 1 + q[6];
            for (int i = 0; i < n; i++) {
                double[] d = {src[i].getX() - c[0], src[i].getY() - c[1], src[i].getZ() - c[2]};
                double[] rd = mul(r, d);
                double[] obs = {dst[i].getX(), dst[i].getY(), dst[i].getZ()};
                double[][] jac = new double[3][7];
                for (int a = 0; a < 3; a++) {
                    // The translation derivatives form an identity block, and the derivative with
                    // respect to the scale term is R d.
                    jac[a][a] = 1;
                    jac[a][6] = rd[a];
                }
                // Derivatives of kRd for the linearised R: d/drx = k(0, −d2, d1), d/dry = k(d2, 0,
                // −d0) and d/drz = k(−d1, d0, 0).
                jac[1][3] = -k * d[2];
                jac[2][3] = k * d[1];
                jac[0][4] = k * d[2];
                jac[2][4] = -k * d[0];
                jac[0][5] = -k * d[1];
                jac[1][5] = k * d[0];
                for (int a = 0; a < 3; a++) {
                    // The residual is the observed destination coordinate minus the model q_a +
                    // k(Rd)_a.
                    double res = obs[a] - (q[a] + k * rd[a]);
                    for (int u = 0; u < 7; u++) {
                        rhs[u] += jac[a][u] * res;
                        for (int v = 0; v < 7; v++) nn[u][v] += jac[a][u] * jac[a][v];
                    }
                }
            }
            double[] dq = solve(nn, rhs);
            // A singular normal matrix, for example with all points on one line so the rotation
            // about it is undetermined, fails with −2.
            if (dq == null) return fail(-2, "PcSevenParameter: points are degenerate");
            double step = 0;
            for (int u = 0; u < 7; u++) {
                q[u] += dq[u];
                // The step size is the largest increment, with rotation and scale increments
                // multiplied by 6.4e6 before comparison against translation increments. Iteration
                // stops once that falls below 1e-7.
                step = Math.max(step, Math.abs(dq[u]) * (u < 3 ? 1 : 6.4e6));
            }
            if (step < 1e-7) break;
        }
        // Converts the centroid form to a geocentric translation: T′ + kR(X − c) = (T′ − kRc) +
        // kRX, so T = T′ − kRc.
        double k = 1 + q[6];
        double[] rc = mul(rotation(q[3], q[4], q[5]), c);
        // Rotations go back to arc seconds and the scale to ppm, the +towgs84 units that bursaWolf
        // and sevenArray expect.
        Parameters.Seven seven = new Parameters.Seven(q[0] - k * rc[0], q[1] - k * rc[1], q[2] - k * rc[2],
                q[3] / SEC, q[4] / SEC, q[5] / SEC, q[6] * 1e6);
        // For each pair, the transformed source is compared with the destination. The difference
        // is turned into east, north, up at the destination, and the code stores the horizontal
        // length and the absolute vertical part per point.
        double[] t = sevenArray(seven);
        double[] hr = new double[n], vr = new double[n];
        for (int i = 0; i < n; i++) {
            double[] m = bursaWolf(new double[] {src[i].getX(), src[i].getY(), src[i].getZ()}, t, false);
            double[] enu = enu(dst[i].getX(), dst[i].getY(), dst[i].getZ(),
                    dst[i].getX() - m[0], dst[i].getY() - m[1], dst[i].getZ() - m[2]);
            hr[i] = Math.hypot(enu[0], enu[1]);
            vr[i] = Math.abs(enu[2]);
        }
        seven.setHrms(hr);
        seven.setVrms(vr);
        JniResult r = ok(0, 0, 0);
        r.setSeven(seven);
        return r;
    }

    /** The shift taking one geocentric point onto another, as seven parameters. */
    public JniResult PcThreeParameter(Coordinates.Point.XYZ from, Coordinates.Point.XYZ to) {
        if (from == null || to == null) return fail(-1, "PcThreeParameter parameter error!");
        JniResult r = ok(0, 0, 0);
        // Rotations and scale are 0, so bursaWolf reduces to adding to − from.
        r.setSeven(new Parameters.Seven(to.getX() - from.getX(), to.getY() - from.getY(), to.getZ() - from.getZ(), 0, 0, 0, 0));
        return r;
    }

    /** Least-squares plane similarity taking src onto dst, about the src centroid. */
    public JniResult PcFourParameter(Coordinates.Point.xyh[] src, Coordinates.Point.xyh[] dst) {
        int n = src.length;
        if (n < 2 || dst.length != n) return fail(-1, "PcFourParameter needs two or more point pairs");
        // x0, y0 is the source centroid and cx, cy the destination centroid.
        double x0 = 0, y0 = 0, cx = 0, cy = 0;
        for (int i = 0; i < n; i++) {
            x0 += src[i].getx() / n;
            y0 += src[i].gety() / n;
            cx += dst[i].getx() / n;
            cy += dst[i].gety() / n;
        }
        // Closed-form least squares on centred points: a = k cos r = Σ(u u2 + v v2)/Σ(u² + v²) and
        // b = k sin r = Σ(u v2 − v u2)/Σ(u² + v²). If dst is src turned 90° (u2 = −v, v2 = u),
        // then a = 0 and b = 1, so r = 90° and k = 1.
        double sa = 0, sb = 0, ss = 0;
        for (int i = 0; i < n; i++) {
            double u = src[i].getx() - x0, v = src[i].gety() - y0;
            double u2 = dst[i].getx() - cx, v2 = dst[i].gety() - cy;
            sa += u * u2 + v * v2;
            sb += u * v2 - v * u2;
            ss += u * u + v * v;
        }
        // ss is 0 only when every source point is the same, leaving rotation and scale
        // undetermined.
        if (ss == 0) return fail(-2, "PcFourParameter: points coincide");
        double a = sa / ss, b = sb / ss;
        // Because the rotation runs about the source centroid, the shift is cx − x0, cy − y0;
        // xyh2xyh maps (x0, y0) to (cx, cy). The rotation is in radians.
        Parameters.Four four = new Parameters.Four(cx - x0, cy - y0, Math.atan2(b, a), Math.hypot(a, b));
        four.setX0(x0);
        four.setY0(y0);
        // hr holds each pair's horizontal distance between the destination and the transformed
        // source.
        double[] hr = new double[n];
        for (int i = 0; i < n; i++) {
            JniResult m = xyh2xyh(src[i], four, false);
            hr[i] = Math.hypot(dst[i].getx() - m.getX(), dst[i].gety() - m.getY());
        }
        four.setHrms(hr);
        JniResult r = ok(0, 0, 0);
        r.setFour(four);
        return r;
    }

    /**
     * Fits the anomaly known[i].h - other[i].h over the known points: order 0 (constant, one point
     * or more), 1 (plane, three or more) or 2 (quadratic, six or more).
     */
    public JniResult calHeightFitting(Coordinates.Point.xyh[] known, Coordinates.Point.xyh[] other, int type) {
        // type ≤ 0 gives 1 term, type 1 gives 3, and any other value gives 6, so type 5 also fits
        // a quadratic.
        int terms = type <= 0 ? 1 : type == 1 ? 3 : 6;
        // A null known array counts as zero points and fails the count check.
        int n = known == null ? 0 : known.length;
        if (n < terms || other == null || other.length != n) return fail(-1, "calHeightFitting: not enough point pairs");
        // Basis terms are taken about the centroid of the known points.
        double x0 = 0, y0 = 0;
        for (Coordinates.Point.xyh p : known) {
            x0 += p.getx() / n;
            y0 += p.gety() / n;
        }
        double[][] nn = new double[terms][terms];
        double[] rhs = new double[terms];
        for (int i = 0; i < n; i++) {
            double[] row = basis(known[i].getx() - x0, known[i].gety() - y0, terms);
            // Each observation is the height difference of the pair.
            double obs = known[i].geth() - other[i].geth();
            for (int u = 0; u < terms; u++) {
                rhs[u] += row[u] * obs;
                for (int v = 0; v < terms; v++) nn[u][v] += row[u] * row[v];
            }
        }
        double[] a = solve(nn, rhs);
        if (a == null) return fail(-2, "calHeightFitting: points are degenerate");
        Parameters.HeightFitting hf = new Parameters.HeightFitting();
        // Coefficients beyond the fitted terms stay 0, so a plane fit sets A3 to A5 to 0.
        double[] c = new double[6];
        System.arraycopy(a, 0, c, 0, terms);
        hf.setA0(c[0]);
        hf.setA1(c[1]);
        hf.setA2(c[2]);
        hf.setA3(c[3]);
        hf.setA4(c[4]);
        hf.setA5(c[5]);
        hf.setX0(x0);
        hf.setY0(y0);
        double[] vr = new double[n];
        for (int i = 0; i < n; i++) {
            // Signed residual per point: the observed difference minus hf.valueAt at that point's
            // x, y.
            vr[i] = known[i].geth() - other[i].geth() - hf.valueAt(known[i].getx(), known[i].gety());
        }
        hf.setVrms(vr);
        JniResult r = ok(0, 0, 0);
        r.setHeightFitting(hf);
        return r;
    }

    /**
     * Terms in the order 1, dx, dy, dx², dy², dx·dy, cut to the first terms entries. terms = 3
     * gives {1, dx, dy}.
     */
    private static double[] basis(double dx, double dy, int terms) {
        double[] all = {1, dx, dy, dx * dx, dy * dy, dx * dy};
        double[] row = new double[terms];
        System.arraycopy(all, 0, row, 0, terms);
        return row;
    }

    /** Adds the fitted anomaly (source to destination) or takes it off (the other way). */
    public JniResult calNoramlHeight(Coordinates.Point.BLH blh, Parameters.HeightFitting hf, boolean isSor2Dec) {
        if (blh == null || hf == null) return fail(-1, "calNoramlHeight parameter error!");
        // valueAt receives B and L, and only the height changes. B and L go back as given.
        double z = hf.valueAt(blh.getB(), blh.getL());
        return ok(blh.getB(), blh.getL(), blh.getH() + (isSor2Dec ? z : -z));
    }

    // ---------------------------------------------------------------- angles

    static double toDegrees(Units u) {
        // Converts from the Units' source format. Any format other than D_M_S, D_MS or RADIAN is
        // read from its Ddd field.
        switch (u.getSrcformat()) {
            case D_M_S: {
                // The angle is negative if any part is negative, and the magnitudes are summed. D
                // = −30, M = 15, S = 0 gives −30.25.
                double sign = u.getD() < 0 || u.getM() < 0 || u.getS() < 0 ? -1 : 1;
                return sign * (Math.abs(u.getD()) + Math.abs(u.getM()) / 60 + Math.abs(u.getS()) / 3600);
            }
            case D_MS: {
                // Packed D.MMSS: whole degrees, then two digits of minutes, then seconds. 30.1530
                // gives d = 30, mm = 15, ss = 30, so 30.258333°. The small epsilons keep values
                // like 30.99999999 from flooring a unit low.
                double v = Math.abs(u.getD_ms());
                double d = Math.floor(v + 1e-12);
                double mm = Math.floor((v - d) * 100 + 1e-9);
                double ss = ((v - d) * 100 - mm) * 100;
                return Math.signum(u.getD_ms()) * (d + mm / 60 + ss / 3600);
            }
            case RADIAN:
                return u.getRadian() * RHO;
            default:
                return u.getDdd();
        }
    }

    /**
     * Splits decimal degrees into degree, minute and second magnitudes, with the sign carried on
     * the degrees only. 30.2583333 gives about 30, 15, 30.
     */
    static double[] dms(double ddd) {
        double v = Math.abs(ddd);
        double d = Math.floor(v);
        double m = Math.floor((v - d) * 60);
        double s = ((v - d) * 60 - m) * 60;
        // Carries rounding: seconds within 1e-9 of 60 become 0 and add a minute, and 60 minutes
        // roll into a degree.
        if (s >= 60 - 1e-9) {
            s = 0;
            m += 1;
        }
        if (m >= 60) {
            m = 0;
            d += 1;
        }
        return new double[] {ddd < 0 ? -d : d, m, s};
    }

    /**
     * Fills every representation from one decimal value, repacking D.MMSS as |d| + m/100 + s/10000
     * with the sign of ddd. 30.2583333 gives 30.1530.
     */
    static Units units(double ddd, Units.Format format) {
        Units u = new Units();
        u.setSrcformat(format);
        double[] dms = dms(ddd);
        u.setDdd(ddd);
        u.setD(dms[0]);
        u.setM(dms[1]);
        u.setS(dms[2]);
        u.setD_ms(Math.signum(ddd) * (Math.abs(dms[0]) + dms[1] / 100 + dms[2] / 10000));
        u.setRadian(ddd / RHO);
        return u;
    }

    /**
     * The clockwise form is the angle itself and the anticlockwise form is 360 − ddd, with 0 kept
     * as 0. So 90 gives 270.
     */
    static GeoMetry.Angle angle(double ddd) {
        GeoMetry.Angle a = new GeoMetry.Angle(units(ddd, Units.Format.DDD));
        a.setClockWise(units(ddd, Units.Format.DDD));
        a.setAntiClockWise(units(ddd == 0 ? 0 : 360 - ddd, Units.Format.DDD));
        return a;
    }

    /**
     * The result holds degrees in X, minutes in Y and seconds in Z.
     */
    public JniResult Ddd2Dms(double ddd) {
        double[] d = dms(ddd);
        return ok(d[0], d[1], d[2]);
    }

    public JniResult Dms2Ddd(Units.DMS dms) {
        Units u = new Units();
        u.setSrcformat(Units.Format.D_M_S);
        u.setD(dms.getD());
        u.setM(dms.getM());
        u.setS(dms.getS());
        return ok(toDegrees(u), 0, 0);
    }

    /** Fills every format of the angle from the one it was given in. */
    public JniResult AngleTransfor(GeoMetry.Angle angle) {
        if (angle == null || angle.getSrc() == null) return fail(-1, "AngleTransfor parameter error!");
        // Converts from the given format to decimal degrees, then rebuilds every format from that
        // value.
        double ddd = toDegrees(angle.getSrc());
        JniResult r = ok(ddd, 0, 0);
        GeoMetry.Angle out = angle(ddd);
        // angle() tags its source as DDD, so the caller's original format tag is put back.
        out.getSrc().setSrcformat(angle.getSrc().getSrcformat());
        r.setAngle(out);
        return r;
    }

    /**
     * atan2 of the east difference over the north difference gives the angle clockwise from north,
     * folded into [0, 360). From (0, 0), the point (0, 1) gives 90 and (−1, 0) gives 180.
     */
    private static double azimuth(GeoMetry.Point a, GeoMetry.Point b) {
        double az = Math.atan2(b.getY() - a.getY(), b.getX() - a.getX()) * RHO;
        return az < 0 ? az + 360 : az;
    }

    // ---------------------------------------------------------------- plane geometry

    public JniResult CalAzimuth(GeoMetry.Point p1, GeoMetry.Point p2) {
        double az = azimuth(p1, p2);
        JniResult r = ok(az, 0, 0);
        r.setAngle(angle(az));
        return r;
    }

    /**
     * Plane distance. With b3D set, the height difference is added by Pythagoras.
     */
    public JniResult CalDist(GeoMetry.Point p1, GeoMetry.Point p2, boolean b3D) {
        double d = Math.hypot(p2.getX() - p1.getX(), p2.getY() - p1.getY());
        if (b3D) d = Math.hypot(d, p2.getZ() - p1.getZ());
        return ok(d, 0, 0);
    }

    public JniResult CalBrokenLineDist(GeoMetry.Point[] pts) {
        double d = 0;
        // Sums the plane segment lengths. Fewer than two points gives 0.
        for (int i = 1; i < pts.length; i++) d += CalDist(pts[i - 1], pts[i], false).getX();
        return ok(d, 0, 0);
    }

    /** Area of the closed polygon in m², hm² and mu (X, Y, Z) and its perimeter (Dx). */
    public JniResult Polygon_C_S(GeoMetry.Point[] pts) {
        if (pts == null || pts.length < 3) return fail(-1, "Polygon_C_S needs three or more points");
        double twice = 0, perimeter = 0;
        // Shoelace sum. The modulo pairs the last point with the first, closing the ring. The
        // absolute value makes either winding order work: a unit square gives twice = ±2, so 1 m².
        for (int i = 0; i < pts.length; i++) {
            GeoMetry.Point p = pts[i], q = pts[(i + 1) % pts.length];
            twice += p.getX() * q.getY() - q.getX() * p.getY();
            perimeter += Math.hypot(q.getX() - p.getX(), q.getY() - p.getY());
        }
        double m2 = Math.abs(twice) / 2;
        // Hectares are m²/10000 and mu are m²·15/10000, so 10 000 m² gives 1 hm² and 15 mu.
        JniResult r = ok(m2, m2 / 10000, m2 * 15 / 10000);
        r.setDx(perimeter);
        return r;
    }

    public JniResult CoordinateReverse(GeoMetry.Point p1, GeoMetry.Point p2) {
        double d2 = Math.hypot(p2.getX() - p1.getX(), p2.getY() - p1.getY());
        double dh = p2.getZ() - p1.getZ();
        GeoMetry.Result.CoordinateReverse cr = new GeoMetry.Result.CoordinateReverse();
        cr.setD2D(d2);
        cr.setD3D(Math.hypot(d2, dh));
        cr.setdH(dh);
        // The slope ratio is dH over the horizontal distance, and 0 when the points share x and y.
        cr.setSlopeRatio(d2 == 0 ? 0 : dh / d2);
        cr.setAzimuth(angle(azimuth(p1, p2)));
        JniResult r = ok(0, 0, 0);
        r.setCoordinateReverse(cr);
        return r;
    }

    /** The point at dist from pt along the azimuth of pt to ref turned by angle. */
    public JniResult CoordinateForward(GeoMetry.Point pt, GeoMetry.Point ref, GeoMetry.Angle angle, double dist) {
        // Adds the turn angle to the azimuth from pt to ref. The cosine goes into X (north) and
        // the sine into Y (east), matching azimuths measured clockwise from north.
        double az = (azimuth(pt, ref) + toDegrees(angle.getSrc())) / RHO;
        return ok(pt.getX() + dist * Math.cos(az), pt.getY() + dist * Math.sin(az), pt.getZ());
    }

    public JniResult calEndPoint(GeoMetry.Point pt, GeoMetry.Angle angle, double dist) {
        // The angle is used directly as the azimuth from pt. The height is copied.
        double az = toDegrees(angle.getSrc()) / RHO;
        return ok(pt.getX() + dist * Math.cos(az), pt.getY() + dist * Math.sin(az), pt.getZ());
    }

    /** The point at horizontal distance k along azimuth theta (radians), m above pt. */
    public JniResult ByPoint2(GeoMetry.Point pt, double theta, double k, double m) {
        // theta is already in radians, so it goes straight into cos and sin.
        return ok(pt.getX() + k * Math.cos(theta), pt.getY() + k * Math.sin(theta), pt.getZ() + m);
    }

    /** The point on the line a to b at slope distance dd + ext from a, where dd is |ab|. */
    public JniResult ByPoint(GeoMetry.Point a, GeoMetry.Point b, double dd, double ext, boolean withHeight) {
        // t scales the vector from a to b. With dd = 10 and ext = 5, t = 1.5 and the point lies
        // halfway past b. dd is not checked against the actual length of ab.
        if (dd == 0) return fail(-1, "ByPoint: zero distance");
        double t = (dd + ext) / dd;
        return ok(a.getX() + (b.getX() - a.getX()) * t, a.getY() + (b.getY() - a.getY()) * t,
                withHeight ? a.getZ() + (b.getZ() - a.getZ()) * t : a.getZ());
    }

    public JniResult GetFootOfPerpendicular2D(GeoMetry.Point k, GeoMetry.Point a, GeoMetry.Point b) {
        // t is the projection of k onto the direction of ab. It is not clamped, so the foot can
        // lie beyond a or b. The height is interpolated with the same t.
        double dx = b.getX() - a.getX(), dy = b.getY() - a.getY(), l2 = dx * dx + dy * dy;
        if (l2 == 0) return fail(-1, "GetFootOfPerpendicular2D: the line has no length");
        double t = ((k.getX() - a.getX()) * dx + (k.getY() - a.getY()) * dy) / l2;
        return ok(a.getX() + t * dx, a.getY() + t * dy, a.getZ() + t * (b.getZ() - a.getZ()));
    }

    /**
     * Point k against the line a to b: along-line distances from a and from b to the foot,
     * distances from k to a and to b, the offset (right of a to b positive) and the angles at a and b.
     */
    public JniResult PointToLine(GeoMetry.Point k, GeoMetry.Point a, GeoMetry.Point b) {
        double len = Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
        if (len == 0) return fail(-1, "PointToLine: the line has no length");
        double ux = (b.getX() - a.getX()) / len, uy = (b.getY() - a.getY()) / len;
        double px = k.getX() - a.getX(), py = k.getY() - a.getY();
        // along is negative when the foot falls before a. len − along turns negative once the foot
        // passes b.
        double along = px * ux + py * uy;
        GeoMetry.Result.PointToLine pl = new GeoMetry.Result.PointToLine();
        pl.setDStartBy(along);
        pl.setDEndBy(len - along);
        // The cross product is positive when k lies right of a→b. With b due north of a and k due
        // east, ux = 1 and py = 1, giving +1.
        pl.setDByFoot(ux * py - uy * px);
        // DStartFoot and DEndFoot receive the straight distances from k to a and from k to b.
        pl.setDStartFoot(Math.hypot(px, py));
        pl.setDEndFoot(Math.hypot(k.getX() - b.getX(), k.getY() - b.getY()));
        pl.setAStart(angleBetween(a, b, k));
        pl.setAEnd(angleBetween(b, a, k));
        JniResult r = ok(0, 0, 0);
        r.setPointToLine(pl);
        return r;
    }

    /** The angle at vertex between the rays to p and q, in degrees 0..180. */
    private static double angleBetween(GeoMetry.Point vertex, GeoMetry.Point p, GeoMetry.Point q) {
        // The difference of two azimuths folded into 0..180. Azimuths of 350 and 10 differ by 340,
        // which folds to 20.
        double d = Math.abs(azimuth(vertex, p) - azimuth(vertex, q));
        return d > 180 ? 360 - d : d;
    }

    public JniResult IntersectionAngle(GeoMetry.Point k, GeoMetry.Point l, GeoMetry.Point p) {
        // The vertex is p, and the angle is between the rays to k and to l.
        return ok(angleBetween(p, k, l), 0, 0);
    }

    /** Where the line pts[0]-pts[1] meets the line sec[0]-sec[1]; the height follows the first line. */
    public JniResult Intersection(GeoMetry.Point[] pts, GeoMetry.Point[] sec) {
        if (pts == null || sec == null || pts.length < 2 || sec.length < 2) return fail(-1, "Intersection parameter error!");
        double x1 = pts[0].getX(), y1 = pts[0].getY(), dx1 = pts[1].getX() - x1, dy1 = pts[1].getY() - y1;
        double dx2 = sec[1].getX() - sec[0].getX(), dy2 = sec[1].getY() - sec[0].getY();
        // den is the cross product of the two directions. Near 0 the lines are parallel or one has
        // no length, and the method fails with −2.
        double den = dx1 * dy2 - dy1 * dx2;
        if (Math.abs(den) < 1e-12) return fail(-2, "Intersection: the lines are parallel");
        // Cramer's rule gives the parameter t along the first line, with t = 0 at pts[0] and t = 1
        // at pts[1]. The height is interpolated with the same t.
        double t = ((sec[0].getX() - x1) * dy2 - (sec[0].getY() - y1) * dx2) / den;
        JniResult r = ok(x1 + t * dx1, y1 + t * dy1, pts[0].getZ() + t * (pts[1].getZ() - pts[0].getZ()));
        // The direction difference is folded modulo 180 but not into 0..90, so azimuths of 350 and
        // 10 give 160.
        double between = Math.abs(azimuth(pts[0], pts[1]) - azimuth(sec[0], sec[1])) % 180;
        r.setAngle(angle(between));
        return r;
    }

    /** Forward intersection from a and b with the angles alpha at a and beta at b (cotangent formula). */
    public JniResult ForwardIntersection(GeoMetry.Point a, GeoMetry.Point b, GeoMetry.Angle alpha, GeoMetry.Angle beta, boolean noH) {
        // Cotangents of the two angles. When they sum to 0, the rays are parallel.
        double ca = 1 / Math.tan(toDegrees(alpha.getSrc()) / RHO), cb = 1 / Math.tan(toDegrees(beta.getSrc()) / RHO);
        if (Math.abs(ca + cb) < 1e-12) return fail(-2, "ForwardIntersection: the rays do not meet");
        // With a = (0, 0), b = (100, 0) and both angles 45°, ca = cb = 1, giving (50, −50). That
        // is west of a line running north, so left of a→b.
        double x = (a.getX() * cb + b.getX() * ca + (b.getY() - a.getY())) / (ca + cb);
        double y = (a.getY() * cb + b.getY() * ca - (b.getX() - a.getX())) / (ca + cb);
        return ok(x, y, noH ? 0 : (a.getZ() + b.getZ()) / 2);
    }

    /** Distance intersection: the point s1 from a and s2 from b, on the left of a to b. */
    public JniResult BackIntersection(GeoMetry.Point a, GeoMetry.Point b, double s1, double s2, boolean noH) {
        double dx = b.getX() - a.getX(), dy = b.getY() - a.getY(), d = Math.hypot(dx, dy);
        if (d == 0) return fail(-1, "BackIntersection: the known points coincide");
        // Law of cosines: along is the distance from a to the foot of the sought point on ab. h2
        // goes negative when the two circles do not meet.
        double along = (s1 * s1 - s2 * s2 + d * d) / (2 * d);
        double h2 = s1 * s1 - along * along;
        if (h2 < 0) return fail(-2, "BackIntersection: the distances do not meet");
        double h = Math.sqrt(h2), ux = dx / d, uy = dy / d;
        // The offset runs along (uy, −ux), to the left of a→b. With a = (0, 0), b = (10, 0) and s1
        // = s2 = √50, along = 5 and h = 5, giving (5, −5).
        return ok(a.getX() + along * ux + h * uy, a.getY() + along * uy - h * ux, noH ? 0 : (a.getZ() + b.getZ()) / 2);
    }

    /**
     * Points dividing from-to into n equal parts (or, when n is 0, every dist metres), each handed
     * to QxAlgoManager's callback when there is one; the result is the last point.
     */
    public JniResult DividePoints(GeoMetry.Point from, GeoMetry.Point to, int n, double dist, boolean notify) {
        double len = Math.hypot(to.getX() - from.getX(), to.getY() - from.getY());
        List<Double> ts = new ArrayList<>();
        if (n > 0) {
            // n parts give the n − 1 interior points at i/n. n = 1 gives none, so from is
            // returned.
            for (int i = 1; i < n; i++) ts.add((double) i / n);
        } else if (dist > 0 && len > 0) {
            // Points sit every dist metres from from, excluding the end. len 10 and dist 3 give 3,
            // 6 and 9.
            for (double s = dist; s < len; s += dist) ts.add(s / len);
        } else {
            return fail(-1, "DividePoints: nothing to divide");
        }
        // Starts as from, so an empty list of points returns the start point.
        JniResult last = ok(from.getX(), from.getY(), from.getZ());
        for (double t : ts) {
            last = ok(from.getX() + t * (to.getX() - from.getX()), from.getY() + t * (to.getY() - from.getY()),
                    from.getZ() + t * (to.getZ() - from.getZ()));
            // The callback is read again for each point, so it reflects the manager's value at
            // that moment.
            QxAlgoManager.Callback cb = QxAlgoManager.getInstance().mCallback;
            if (notify && cb != null) {
                GeoMetry.Result r = new GeoMetry.Result();
                r.setPoint(new GeoMetry.Point(last.getX(), last.getY(), last.getZ()));
                cb.onDividePointChanged(r);
            }
        }
        return last;
    }

    public void removeGeoCallback(QxAlgoManager.Callback callback) {
    }

    // ---------------------------------------------------------------- stake-out

    /** Differences p2 - p1 in Dx, Dy, Dz. */
    public JniResult calSOCoordDiff(GeoMetry.Point p1, GeoMetry.Point p2) {
        JniResult r = ok(0, 0, 0);
        r.setDx(p2.getX() - p1.getX());
        r.setDy(p2.getY() - p1.getY());
        r.setDz(p2.getZ() - p1.getZ());
        return r;
    }

    /** Along-line distance, offset and height difference of point against the line p1 to p2. */
    public JniResult calSORefDist(GeoMetry.Point point, GeoMetry.Point p1, GeoMetry.Point p2) {
        // Reuses PointToLine and passes its failure, such as a zero-length line, straight back.
        JniResult pl = PointToLine(point, p1, p2);
        if (pl.getStatus() != 0) return pl;
        JniResult r = ok(0, 0, 0);
        // Dx is the along-line distance from p1, Dy the offset to the right of p1→p2, and Dz the
        // height of point above p1.
        r.setDx(pl.getPointToLine().getDStartBy());
        r.setDy(pl.getPointToLine().getDByFoot());
        r.setDz(point.getZ() - p1.getZ());
        return r;
    }

    /** How far p2 lies short of (positive) the reference distance from p1, with no offset. */
    public JniResult calSORefDistWithRefHz(double refDist, GeoMetry.Point p1, GeoMetry.Point p2) {
        JniResult r = ok(0, 0, 0);
        // Positive when p2 is horizontally closer to p1 than refDist.
        r.setDx(refDist - Math.hypot(p2.getX() - p1.getX(), p2.getY() - p1.getY()));
        r.setDz(p2.getZ() - p1.getZ());
        return r;
    }

    // ---------------------------------------------------------------- tilt

    /** Unit pole vector (east, north, up) for a posture in degrees. */
    private static double[] pole(Posture p) {
        // Heading, pitch and roll arrive in degrees and are converted to radians.
        double h = p.getHeadAng() / RHO, pi = p.getPitchAng() / RHO, r = p.getRollAng() / RHO;
        // The pole in the body frame after pitch and roll, then turned by the heading into east
        // and north. Zero pitch and roll give (0, 0, 1), straight up, whatever the heading.
        double x = Math.sin(r), y = -Math.cos(r) * Math.sin(pi), z = Math.cos(r) * Math.cos(pi);
        return new double[] {x * Math.cos(h) + y * Math.sin(h), -x * Math.sin(h) + y * Math.cos(h), z};
    }

    /** Moves a point (B, L in radians) by length along the posture's pole; the result in radians. */
    private static JniResult alongPole(int rtkType, Posture posture, Coordinates.Point.BLH pt, double length) {
        // rtkType 1 uses the GRS80/CGCS2000 inverse flattening; any other value uses WGS84.
        Ellps e = rtkType == 1 ? Ellps.ofRf(6378137, 298.257222101) : Ellps.ofRf(6378137, 298.257223563);
        double b = pt.getB(), l = pt.getL();
        // B and L arrive in radians and are turned into degrees for geodeticToGeocentric.
        double[] xyz = geodeticToGeocentric(e, b * RHO, l * RHO, pt.getH());
        double[] v = pole(posture);
        double de = v[0] * length, dn = v[1] * length, du = v[2] * length;
        // Rotates the local east, north, up offset into geocentric axes at (b, l). This is the
        // transpose of the rotation in enu().
        xyz[0] += -Math.sin(l) * de - Math.sin(b) * Math.cos(l) * dn + Math.cos(b) * Math.cos(l) * du;
        xyz[1] += Math.cos(l) * de - Math.sin(b) * Math.sin(l) * dn + Math.cos(b) * Math.sin(l) * du;
        xyz[2] += Math.cos(b) * dn + Math.sin(b) * du;
        double[] out = geocentricToGeodetic(e, xyz[0], xyz[1], xyz[2]);
        // B and L go back in radians and the height in metres.
        return ok(out[0] / RHO, out[1] / RHO, out[2]);
    }

    /** The ground point under a tilted pole whose length is measuredHeight - measureTime. */
    public JniResult adjustGroundBLH(int rtkType, Posture posture, double measureTime, double measuredHeight, Coordinates.Point.BLH pt) {
        // The length is measureTime − measuredHeight, so a negative value moves the point down the
        // pole.
        return alongPole(rtkType, posture, pt, measureTime - measuredHeight);
    }

    public JniResult transAntCenterBLH2GroundBLH(int rtkType, Posture posture, Coordinates.Point.BLH pt, double measuredHeight) {
        // A negative length moves from the antenna toward the ground, against the pole's
        // direction.
        return alongPole(rtkType, posture, pt, -measuredHeight);
    }

    public JniResult transGroundBLH2AntCenterBLH(int rtkType, Posture posture, Coordinates.Point.BLH pt, double measuredHeight) {
        // A positive length moves from the ground up the pole to the antenna.
        return alongPole(rtkType, posture, pt, measuredHeight);
    }

    /** The pole's tilt from the vertical and the azimuth it leans toward, in radians. */
    public TitleAngle calTitleAngle(Posture posture) {
        // A null posture returns a TitleAngle with its default values.
        TitleAngle t = new TitleAngle();
        if (posture == null) return t;
        double[] v = pole(posture);
        // Clamping keeps acos from NaN when rounding pushes the up component slightly past ±1.
        t.setTitleVerAng(Math.acos(Math.max(-1, Math.min(1, v[2]))));
        // atan2 of east over north measures clockwise from north, folded into [0, 2π).
        double az = Math.atan2(v[0], v[1]);
        t.setTitleAziAng(az < 0 ? az + 2 * Math.PI : az);
        return t;
    }

    /** A diagnostic hook of the engine; it computes nothing the caller reads. */
    public void test(Posture posture, Coordinates.Point.BLH base, double measuredHeight, Coordinates.Point.BLH rover) {
    }

    /**
     * Normal height H - N, with the geoid undulation N interpolated (inverse distance, four
     * nearest) from a text file of "B L N" lines.
     */
    public double geoidCalculate(Coordinates.Point.BLH pt, String file) {
        List<double[]> samples = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = in.readLine()) != null) {
                // Fields are split on whitespace or commas. Lines with fewer than three fields are
                // skipped, and lines that fail to parse are dropped.
                String[] f = line.trim().split("[\\s,]+");
                if (f.length < 3) continue;
                try {
                    samples.add(new double[] {Double.parseDouble(f[0]), Double.parseDouble(f[1]), Double.parseDouble(f[2])});
                } catch (NumberFormatException ignored) {
                    // a header line
                }
            }
        } catch (IOException e) {
            // If the file cannot be read, the height is returned unchanged.
            return pt.getH();
        }
        if (samples.isEmpty()) return pt.getH();
        // Sorts by squared distance in the file's B, L units, which must match the point's units.
        samples.sort((p, q) -> Double.compare(d2(p, pt), d2(q, pt)));
        double w = 0, sum = 0;
        // Uses up to four nearest samples weighted by 1/d², where d is the squared distance from
        // d2. Two samples at equal distance simply average.
        for (int i = 0; i < Math.min(4, samples.size()); i++) {
            double d = d2(samples.get(i), pt);
            // An exact hit uses that sample's value directly, avoiding division by zero.
            if (d == 0) return pt.getH() - samples.get(i)[2];
            w += 1 / d;
            sum += samples.get(i)[2] / d;
        }
        return pt.getH() - sum / w;
    }

    private static double d2(double[] s, Coordinates.Point.BLH pt) {
        return (s[0] - pt.getB()) * (s[0] - pt.getB()) + (s[1] - pt.getL()) * (s[1] - pt.getL());
    }

    // ---------------------------------------------------------------- linear algebra

    private static double[] mul(double[][] m, double[] v) {
        return new double[] {m[0][0] * v[0] + m[0][1] * v[1] + m[0][2] * v[2],
                m[1][0] * v[0] + m[1][1] * v[1] + m[1][2] * v[2],
                m[2][0] * v[0] + m[2][1] * v[1] + m[2][2] * v[2]};
    }

    /** Gaussian elimination with partial pivoting; null when the system is singular. */
    static double[] solve(double[][] a0, double[] b0) {
        // Works on copies, so the caller's matrix and vector are left untouched.
        int n = b0.length;
        double[][] a = new double[n][];
        for (int i = 0; i < n; i++) a[i] = a0[i].clone();
        double[] b = b0.clone();
        for (int c = 0; c < n; c++) {
            int p = c;
            // Partial pivoting: picks the row with the largest absolute value in the current
            // column.
            for (int r = c + 1; r < n; r++) if (Math.abs(a[r][c]) > Math.abs(a[p][c])) p = r;
            // Only a pivot below 1e-300 counts as singular. Nearly singular systems are still
            // solved.
            if (Math.abs(a[p][c]) < 1e-300) return null;
            double[] t = a[c]; a[c] = a[p]; a[p] = t;
            double tb = b[c]; b[c] = b[p]; b[p] = tb;
            for (int r = c + 1; r < n; r++) {
                double f = a[r][c] / a[c][c];
                for (int k = c; k < n; k++) a[r][k] -= f * a[c][k];
                b[r] -= f * b[c];
            }
        }
        double[] x = new double[n];
        // Back substitution on the upper-triangular system.
        for (int r = n - 1; r >= 0; r--) {
            double s = b[r];
            for (int k = r + 1; k < n; k++) s -= a[r][k] * x[k];
            x[r] = s / a[r][r];
        }
        return x;
    }

    /** A geocentric difference turned into east, north, up at the given geocentric point. */
    private static double[] enu(double x, double y, double z, double dx, double dy, double dz) {
        // The latitude here is geocentric, atan2(z, p), not geodetic. At (a, 0, 0), l = b = 0, so
        // east = dy, north = dz and up = dx.
        double l = Math.atan2(y, x), b = Math.atan2(z, Math.hypot(x, y));
        return new double[] {-Math.sin(l) * dx + Math.cos(l) * dy,
                -Math.sin(b) * Math.cos(l) * dx - Math.sin(b) * Math.sin(l) * dy + Math.cos(b) * dz,
                Math.cos(b) * Math.cos(l) * dx + Math.cos(b) * Math.sin(l) * dy + Math.sin(b) * dz};
    }
}
