/*
 * The map projection math behind CCoordinateConvert: geodetic latitude and longitude (radians) on
 * a given ellipsoid to grid north and east (metres) and back. The transverse Mercator family uses
 * Krueger's series to the sixth order of n in both directions; the other projections give their
 * forward formulas (EPSG Guidance Note 7-2 forms) and are inverted by Newton iteration on them.
 * Projection types without formulas (PRJ_RESERVED_n) are refused with IllegalArgumentException.
 */
package com.melvilor.coordconvert;

/**
 * Only the constants of the chosen projection family are set; all the others stay 0. Both forward
 * and inverse read them, and nothing changes them after construction.
 */
final class MapProjection {
    private final ProjectType type;
    /**
     * a includes the projection height for the transverse Mercator family. k0, lat0 and lon0 are
     * the effective scale and origin after the UTM overrides, with angles in radians.
     */
    private final double a;
    private final double e2;
    private final double e;
    private final double k0;
    private final double lat0;
    private final double lon0;
    private final double fn;
    private final double fe;
    /**
     * The parameters are kept so that setUp can read the standard parallels, azimuth and grid
     * angle.
     */
    private final tagProjectParameter p;

    // transverse Mercator (Krueger) constants
    private double tmA;
    /**
     * tmA is the rectifying radius, and tmXi0 is the xi of the origin latitude, so northings count
     * from lat0. alpha holds the forward series coefficients and beta the inverse ones, at indices
     * 1 to 6; index 0 is unused.
     */
    private double tmXi0;
    private final double[] alpha = new double[7];
    private final double[] beta = new double[7];
    /**
     * south makes forward and inverse flip both axes about the false origin.
     */
    private boolean south;

    // Lambert conformal conic
    private double lccN;
    private double lccF;
    private double lccR0;

    // oblique stereographic (double)
    private double stR;
    private double stN;
    private double stC;
    private double stChi0;

    // stereographic on the conformal sphere
    private double sChi1;
    private double sM1;

    // Hotine oblique Mercator (variant B)
    private double omA;
    private double omB;
    private double omH;
    private double omGamma0;
    private double omLon0;
    private double omUc;
    private double omGammaC;
    private double omSign;

    // Krovak
    private double krB;
    private double krT0;
    private double krN;
    private double krR0;
    private double krAlpha;
    private double krLatP;

    MapProjection(tagEllipsoidParameter ellipsoid, tagProjectParameter p) {
        this.p = p;
        this.type = p.getProjectionType();
        double f = ellipsoid.getFlattening();
        double aa = ellipsoid.getSemiMajorAxis();
        // A stored scale of 0 is read as 1 rather than collapsing the grid to a point.
        double scale = p.getScale() == 0 ? 1.0 : p.getScale();
        double falseNorthing = p.getFalseNorthing();
        double falseEasting = p.getFalseEasting();
        double originLat = Math.toRadians(p.getOriginLatitude());
        switch (type) {
            case ProjectType_Gauss:
            case PRJ_TRANSVERSE_MERCATOR:
            case PRJ_TRANSVERSE_MERCATOR_SOUTH:
                // The projection surface lies projectionHeight above the ellipsoid.
                aa += p.getProjectionHeight();
                south = type == ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH;
                break;
            case PRJ_UTM:
                // UTM fixes k0, the false easting and the origin latitude regardless of the stored
                // values. The false northing and central meridian still come from the parameters.
                scale = 0.9996;
                falseEasting = 500000.0;
                originLat = 0;
                break;
            default:
                break;
        }
        this.a = aa;
        this.e2 = f * (2 - f);
        this.e = Math.sqrt(e2);
        this.k0 = scale;
        this.lat0 = originLat;
        this.lon0 = Math.toRadians(p.getCentralMeridian());
        this.fn = falseNorthing;
        this.fe = falseEasting;
        // setUp must run last, because it reads a, e, e2, lat0, lon0 and k0.
        setUp(f);
    }

    private void setUp(double f) {
        switch (type) {
            case ProjectType_Gauss:
            case PRJ_TRANSVERSE_MERCATOR:
            case PRJ_TRANSVERSE_MERCATOR_SOUTH:
            case PRJ_UTM: {
                // n is the third flattening. All the series below are polynomials in n.
                double n = f / (2 - f);
                double n2 = n * n, n3 = n2 * n, n4 = n3 * n, n5 = n4 * n, n6 = n5 * n;
                tmA = a / (1 + n) * (1 + n2 / 4 + n4 / 64 + n6 / 256);
                alpha[1] = n / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180 - 127 * n5 / 288 + 7891 * n6 / 37800;
                alpha[2] = 13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440 + 281 * n5 / 630 - 1983433 * n6 / 1935360;
                alpha[3] = 61 * n3 / 240 - 103 * n4 / 140 + 15061 * n5 / 26880 + 167603 * n6 / 181440;
                alpha[4] = 49561 * n4 / 161280 - 179 * n5 / 168 + 6601661 * n6 / 7257600;
                alpha[5] = 34729 * n5 / 80640 - 3418889 * n6 / 1995840;
                alpha[6] = 212378941 * n6 / 319334400;
                beta[1] = n / 2 - 2 * n2 / 3 + 37 * n3 / 96 - n4 / 360 - 81 * n5 / 512 + 96199 * n6 / 604800;
                beta[2] = n2 / 48 + n3 / 15 - 437 * n4 / 1440 + 46 * n5 / 105 - 1118711 * n6 / 3870720;
                beta[3] = 17 * n3 / 480 - 37 * n4 / 840 - 209 * n5 / 4480 + 5569 * n6 / 90720;
                beta[4] = 4397 * n4 / 161280 - 11 * n5 / 504 - 830251 * n6 / 7257600;
                beta[5] = 4583 * n5 / 161280 - 108847 * n6 / 3991680;
                beta[6] = 20648693 * n6 / 638668800;
                // tmForward reads alpha, so this line must stay after the coefficients are filled.
                tmXi0 = tmForward(lat0, 0)[0];
                break;
            }
            case PRJ_LAMBERT_CONFORMAL_CONIC_1SP: {
                // The one-parallel cone touches at the origin latitude. Its scale k0 goes into
                // lccR0 here and into r in forward, so the origin itself maps to (fn, fe).
                lccN = Math.sin(lat0);
                lccF = m(lat0) / (lccN * Math.pow(t(lat0), lccN));
                lccR0 = a * lccF * Math.pow(t(lat0), lccN) * k0;
                break;
            }
            case PRJ_LAMBERT_CONFORMAL_CONIC_2SP: {
                double p1 = Math.toRadians(p.getParallel1());
                double p2 = Math.toRadians(p.getParallel2());
                // Equal parallels would make the log ratio 0/0, so the tangent-cone constant of
                // that parallel is used instead.
                if (Math.abs(p1 - p2) < 1e-12) {
                    lccN = Math.sin(p1);
                } else {
                    lccN = (Math.log(m(p1)) - Math.log(m(p2))) / (Math.log(t(p1)) - Math.log(t(p2)));
                }
                lccF = m(p1) / (lccN * Math.pow(t(p1), lccN));
                // The two-parallel form takes no k0, either here or in forward, where kk is 1.
                lccR0 = a * lccF * Math.pow(t(lat0), lccN);
                break;
            }
            case PRJ_STEREA:
            case ProjectType_Romania_30:
            case ProjectType_Romania_70: {
                // The double stereographic maps the ellipsoid to a conformal sphere of radius
                // sqrt(rho0 * nu0) at the origin. stN and stC are chosen so that the origin
                // latitude maps to stChi0. The Romania types use these same formulas with their
                // own parameters.
                double s0 = Math.sin(lat0);
                double w = 1 - e2 * s0 * s0;
                double rho0 = a * (1 - e2) / Math.pow(w, 1.5);
                double nu0 = a / Math.sqrt(w);
                stR = Math.sqrt(rho0 * nu0);
                stN = Math.sqrt(1 + e2 * Math.pow(Math.cos(lat0), 4) / (1 - e2));
                double s1 = (1 + s0) / (1 - s0);
                double s2 = (1 - e * s0) / (1 + e * s0);
                double w1 = Math.pow(s1 * Math.pow(s2, e), stN);
                double sinChi00 = (w1 - 1) / (w1 + 1);
                stC = (stN + s0) * (1 - sinChi00) / ((stN - s0) * (1 + sinChi00));
                double w2 = stC * w1;
                stChi0 = Math.asin((w2 - 1) / (w2 + 1));
                break;
            }
            case PRJ_STERE: {
                // The conformal latitude and m at the origin are all the oblique stereographic
                // needs; forward handles the polar case separately.
                sChi1 = chi(lat0);
                sM1 = m(lat0);
                break;
            }
            case PRJ_OMERC:
                // The azimuth and grid angle come from the parameters in degrees.
                setUpOblique(Math.toRadians(p.getAzimuth()), Math.toRadians(p.getGridAngle()));
                break;
            case PRJ_SOMERC:
                // The Swiss oblique Mercator is the Hotine projection with its initial line
                // running east-west through the centre: azimuth and grid angle 90 degrees.
                setUpOblique(Math.PI / 2, Math.PI / 2);
                break;
            case PRJ_KROVAK: {
                double sc = Math.sin(lat0);
                krB = Math.sqrt(1 + e2 * Math.pow(Math.cos(lat0), 4) / (1 - e2));
                double aBar = a * Math.sqrt(1 - e2) / (1 - e2 * sc * sc);
                double g0 = Math.asin(sc / krB);
                krT0 = Math.tan(Math.PI / 4 + g0 / 2) * Math.pow((1 + e * sc) / (1 - e * sc), e * krB / 2)
                        / Math.pow(Math.tan(Math.PI / 4 + lat0 / 2), krB);
                krLatP = Math.toRadians(p.getParallel1());
                krN = Math.sin(krLatP);
                krR0 = k0 * aBar / Math.tan(krLatP);
                krAlpha = Math.toRadians(p.getAzimuth());
                break;
            }
            case PRJ_CASSINI:
                break;
            default:
                throw new IllegalArgumentException("no formulas for projection " + type);
        }
    }

    private void setUpOblique(double alphaC, double gammaC) {
        double sc = Math.sin(lat0);
        double cc = Math.cos(lat0);
        // omSign carries the hemisphere of the origin into fF and the centre offset omUc.
        omSign = lat0 < 0 ? -1 : 1;
        omB = Math.sqrt(1 + e2 * Math.pow(cc, 4) / (1 - e2));
        omA = a * omB * k0 * Math.sqrt(1 - e2) / (1 - e2 * sc * sc);
        double t0 = t(lat0);
        double d = omB * Math.sqrt(1 - e2) / (cc * Math.sqrt(1 - e2 * sc * sc));
        // Clamping d² to at least 1 keeps the square roots below from being given a negative
        // argument through rounding.
        double d2 = Math.max(d * d, 1);
        double fF = d + Math.sqrt(d2 - 1) * omSign;
        omH = fF * Math.pow(t0, omB);
        double g = (fF - 1 / fF) / 2;
        omGamma0 = Math.asin(Math.sin(alphaC) / d);
        omLon0 = lon0 - Math.asin(g * Math.tan(omGamma0)) / omB;
        // At an azimuth of 90 degrees, cos(alphaC) is zero in the atan form. The centre offset is
        // then taken straight from the longitude shift.
        if (Math.abs(Math.abs(alphaC) - Math.PI / 2) < 1e-12) {
            omUc = omA * (lon0 - omLon0);
        } else {
            omUc = omA / omB * Math.atan(Math.sqrt(d2 - 1) / Math.cos(alphaC)) * omSign;
        }
        omGammaC = gammaC;
    }

    /** m = cos(lat) / sqrt(1 - e^2 sin^2(lat)). */
    private double m(double lat) {
        double s = Math.sin(lat);
        return Math.cos(lat) / Math.sqrt(1 - e2 * s * s);
    }

    /** The isometric function t of the conformal projections. */
    private double t(double lat) {
        double s = Math.sin(lat);
        // t at latitude 0 is 1, and at latitude ±90 the tangent term reaches 0 or infinity.
        return Math.tan(Math.PI / 4 - lat / 2) / Math.pow((1 - e * s) / (1 + e * s), e / 2);
    }

    /** The conformal latitude. */
    private double chi(double lat) {
        return Math.PI / 2 - 2 * Math.atan(t(lat));
    }

    /** Meridian arc length from the equator. */
    private double meridianArc(double lat) {
        double e4 = e2 * e2, e6 = e4 * e2;
        // This is a series in e² up to e⁶, used only by Cassini, and meridianArc(0) is 0.
        return a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * lat
                - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * lat)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * lat)
                - (35 * e6 / 3072) * Math.sin(6 * lat));
    }

    private static double wrap(double lon) {
        // The loops handle any number of turns and leave ±π itself as it is. Example: 190 degrees,
        // about 3.316 rad, becomes -170 degrees.
        while (lon > Math.PI) {
            lon -= 2 * Math.PI;
        }
        while (lon < -Math.PI) {
            lon += 2 * Math.PI;
        }
        return lon;
    }

    /** Krueger: returns {xi, eta}, the scaled northing and easting before k0 * A. */
    private double[] tmForward(double lat, double dLon) {
        double s = Math.sin(lat);
        // tau is the tangent of the conformal latitude. xiP and etaP are the spherical transverse
        // Mercator coordinates that the alpha series then corrects.
        double tau = Math.sinh(atanh(s) - e * atanh(e * s));
        double xiP = Math.atan2(tau, Math.cos(dLon));
        double etaP = atanh(Math.sin(dLon) / Math.sqrt(1 + tau * tau));
        double xi = xiP;
        double eta = etaP;
        for (int j = 1; j <= 6; j++) {
            xi += alpha[j] * Math.sin(2 * j * xiP) * Math.cosh(2 * j * etaP);
            eta += alpha[j] * Math.cos(2 * j * xiP) * Math.sinh(2 * j * etaP);
        }
        return new double[] {xi, eta};
    }

    private static double atanh(double x) {
        // This is only finite for |x| < 1, so dLon = ±90 degrees in tmForward gives an infinite
        // eta.
        return 0.5 * Math.log((1 + x) / (1 - x));
    }

    /** Geodetic latitude and longitude (radians) to {north, east}. */
    double[] forward(double lat, double lon) {
        double dLon = wrap(lon - lon0);
        switch (type) {
            case ProjectType_Gauss:
            case PRJ_TRANSVERSE_MERCATOR:
            case PRJ_TRANSVERSE_MERCATOR_SOUTH:
            case PRJ_UTM: {
                double[] r = tmForward(lat, dLon);
                // Subtracting tmXi0 makes the origin latitude map to northing 0 before the false
                // northing is added.
                double north = k0 * tmA * (r[0] - tmXi0);
                double east = k0 * tmA * r[1];
                // The south-orientated grid counts westing and southing.
                return south ? new double[] {fn - north, fe - east} : new double[] {fn + north, fe + east};
            }
            case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
            case PRJ_LAMBERT_CONFORMAL_CONIC_2SP: {
                double kk = type == ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP ? k0 : 1.0;
                // r equals lccR0 at the origin latitude for both forms, so with dLon 0 the result
                // is (fn, fe).
                double r = a * lccF * Math.pow(t(lat), lccN) * kk;
                double theta = lccN * dLon;
                return new double[] {fn + lccR0 - r * Math.cos(theta), fe + r * Math.sin(theta)};
            }
            case PRJ_CASSINI: {
                double s = Math.sin(lat);
                double c = Math.cos(lat);
                double nu = a / Math.sqrt(1 - e2 * s * s);
                double aa = dLon * c;
                double tt = Math.tan(lat) * Math.tan(lat);
                double cc = e2 * c * c / (1 - e2);
                // Cassini uses series in A = dLon·cos(lat), T = tan²(lat) and C = e'²·cos²(lat).
                // The northing is the meridian arc from lat0 plus a correction, so the origin maps
                // to (fn, fe).
                double x = nu * (aa - tt * Math.pow(aa, 3) / 6 - (8 - tt + 8 * cc) * tt * Math.pow(aa, 5) / 120);
                double y = meridianArc(lat) - meridianArc(lat0)
                        + nu * Math.tan(lat) * (aa * aa / 2 + (5 - tt + 6 * cc) * Math.pow(aa, 4) / 24);
                return new double[] {fn + y, fe + x};
            }
            case PRJ_STEREA:
            case ProjectType_Romania_30:
            case ProjectType_Romania_70: {
                double s = Math.sin(lat);
                double sa = (1 + s) / (1 - s);
                double sb = (1 - e * s) / (1 + e * s);
                // This maps the geodetic latitude to the conformal-sphere latitude chi using the
                // stN and stC fixed in setUp. It then projects stereographically from the sphere's
                // origin point.
                double w = stC * Math.pow(sa * Math.pow(sb, e), stN);
                double chi = Math.asin((w - 1) / (w + 1));
                double dl = stN * dLon;
                double b = 1 + Math.sin(chi) * Math.sin(stChi0) + Math.cos(chi) * Math.cos(stChi0) * Math.cos(dl);
                double east = 2 * stR * k0 * Math.cos(chi) * Math.sin(dl) / b;
                double north = 2 * stR * k0 * (Math.sin(chi) * Math.cos(stChi0) - Math.cos(chi) * Math.sin(stChi0) * Math.cos(dl)) / b;
                return new double[] {fn + north, fe + east};
            }
            case PRJ_STERE: {
                // An origin within 1e-10 rad of a pole uses the polar form. sign mirrors the south
                // polar case, so t is taken of -lat there and the north axis is flipped.
                if (Math.abs(Math.abs(lat0) - Math.PI / 2) < 1e-10) {
                    double sign = lat0 > 0 ? 1 : -1;
                    double tt = t(sign * lat);
                    double rho = 2 * a * k0 * tt / Math.sqrt(Math.pow(1 + e, 1 + e) * Math.pow(1 - e, 1 - e));
                    return new double[] {fn - sign * rho * Math.cos(dLon), fe + rho * Math.sin(dLon)};
                }
                double chi = chi(lat);
                // aa is the radial scale of the oblique case, on the conformal sphere tangent at
                // chi1.
                double aa = 2 * a * k0 * sM1 / (Math.cos(sChi1)
                        * (1 + Math.sin(sChi1) * Math.sin(chi) + Math.cos(sChi1) * Math.cos(chi) * Math.cos(dLon)));
                return new double[] {fn + aa * (Math.cos(sChi1) * Math.sin(chi) - Math.sin(sChi1) * Math.cos(chi) * Math.cos(dLon)),
                        fe + aa * Math.cos(chi) * Math.sin(dLon)};
            }
            case PRJ_OMERC:
            case PRJ_SOMERC: {
                // q, s and tt are the exponential, sinh and cosh of the scaled isometric latitude.
                // uu runs along the initial line, shifted by the centre offset so the centre lies
                // at the origin. vv runs across it, and the pair is turned by the grid angle.
                double q = omH / Math.pow(t(lat), omB);
                double s = (q - 1 / q) / 2;
                double tt = (q + 1 / q) / 2;
                double bl = omB * wrap(lon - omLon0);
                double v = Math.sin(bl);
                double u = (-v * Math.cos(omGamma0) + s * Math.sin(omGamma0)) / tt;
                double vv = omA * Math.log((1 - u) / (1 + u)) / (2 * omB);
                double uu = omA * Math.atan2(s * Math.cos(omGamma0) + v * Math.sin(omGamma0), Math.cos(bl)) / omB
                        - Math.abs(omUc) * omSign;
                return new double[] {fn + uu * Math.cos(omGammaC) - vv * Math.sin(omGammaC),
                        fe + vv * Math.cos(omGammaC) + uu * Math.sin(omGammaC)};
            }
            case PRJ_KROVAK: {
                double s = Math.sin(lat);
                // uu is the latitude on the conformal sphere and vv the longitude scaled by krB.
                // tt and d then locate the point on the oblique cone through krLatP.
                double uu = 2 * (Math.atan(krT0 * Math.pow(Math.tan(lat / 2 + Math.PI / 4), krB)
                        / Math.pow((1 + e * s) / (1 - e * s), e * krB / 2)) - Math.PI / 4);
                double vv = krB * (-dLon);
                double tt = Math.asin(Math.cos(krAlpha) * Math.sin(uu) + Math.sin(krAlpha) * Math.cos(uu) * Math.cos(vv));
                double d = Math.asin(Math.cos(uu) * Math.sin(vv) / Math.cos(tt));
                double theta = krN * d;
                double r = krR0 * Math.pow(Math.tan(Math.PI / 4 + krLatP / 2), krN) / Math.pow(Math.tan(tt / 2 + Math.PI / 4), krN);
                // Krovak counts southing and westing; the grid here is its east-north form.
                return new double[] {-(r * Math.cos(theta) + fn), -(r * Math.sin(theta) + fe)};
            }
            default:
                throw new IllegalArgumentException("no formulas for projection " + type);
        }
    }

    /** Grid {north, east} back to geodetic {latitude, longitude} in radians. */
    double[] inverse(double north, double east) {
        switch (type) {
            case ProjectType_Gauss:
            case PRJ_TRANSVERSE_MERCATOR:
            case PRJ_TRANSVERSE_MERCATOR_SOUTH:
            case PRJ_UTM: {
                // This undoes the false origin, with the south grid flipped the same way as in
                // forward, before the Krueger values are rescaled.
                double dn = south ? fn - north : north - fn;
                double de = south ? fe - east : east - fe;
                double xi = dn / (k0 * tmA) + tmXi0;
                double eta = de / (k0 * tmA);
                double xiP = xi;
                double etaP = eta;
                for (int j = 1; j <= 6; j++) {
                    xiP -= beta[j] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
                    etaP -= beta[j] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
                }
                // These reverse the spherical step to get the conformal latitude. The longitude is
                // added to lon0 without wrapping.
                double chi = Math.asin(Math.sin(xiP) / Math.cosh(etaP));
                double dLon = Math.atan2(Math.sinh(etaP), Math.cos(xiP));
                return new double[] {latitudeFromConformal(chi), lon0 + dLon};
            }
            default:
                return newtonInverse(north, east);
        }
    }

    /** Geodetic latitude from conformal latitude, iterating the isometric latitude. */
    private double latitudeFromConformal(double chi) {
        // Newton's method on tau = tan(lat) solves for the tau whose conformal tangent tauI equals
        // tan(chi), starting from tau = tan(chi). d is the derivative of tauI, and the loop stops
        // after the step falls below 1e-15 relative or after 10 passes.
        double tauP = Math.tan(chi);
        double tau = tauP;
        for (int i = 0; i < 10; i++) {
            double sig = Math.sinh(e * atanh(e * tau / Math.sqrt(1 + tau * tau)));
            double tauI = tau * Math.sqrt(1 + sig * sig) - sig * Math.sqrt(1 + tau * tau);
            double d = (1 - e2) * Math.sqrt(1 + tauI * tauI) * Math.sqrt(1 + tau * tau) / (1 + (1 - e2) * tau * tau);
            double f = tauI - tauP;
            double step = f / d;
            tau -= step;
            if (Math.abs(step) < 1e-15 * Math.max(1, Math.abs(tau))) {
                break;
            }
        }
        return Math.atan(tau);
    }

    private double[] newtonInverse(double north, double east) {
        // At a polar origin the longitude derivatives vanish, so start from the equator there.
        double lat = Math.abs(Math.abs(lat0) - Math.PI / 2) < 1e-10 ? 0 : lat0;
        double lon = lon0;
        // The Jacobian comes from forward differences of 1e-7 rad, so each pass calls forward
        // three times.
        double h = 1e-7;
        for (int i = 0; i < 60; i++) {
            double[] f = forward(lat, lon);
            double rn = north - f[0];
            double re = east - f[1];
            double[] fLat = forward(lat + h, lon);
            double[] fLon = forward(lat, lon + h);
            double a11 = (fLat[0] - f[0]) / h, a12 = (fLon[0] - f[0]) / h;
            double a21 = (fLat[1] - f[1]) / h, a22 = (fLon[1] - f[1]) / h;
            double det = a11 * a22 - a12 * a21;
            // The 2x2 system is solved by Cramer's rule for the latitude and longitude step.
            double dLat = (rn * a22 - a12 * re) / det;
            double dLon = (a11 * re - a21 * rn) / det;
            double big = Math.max(Math.abs(dLat), Math.abs(dLon));
            // The step is limited to 0.1 rad in its larger component, with both parts scaled
            // alike. Example: (0.3, -0.05) becomes (0.1, -0.0167).
            if (big > 0.1) {
                dLat *= 0.1 / big;
                dLon *= 0.1 / big;
            }
            // Latitude is kept 1e-9 rad inside the poles, where t and the Jacobian break down.
            lat = Math.max(-Math.PI / 2 + 1e-9, Math.min(Math.PI / 2 - 1e-9, lat + dLat));
            lon += dLon;
            // The search ends after the step falls below 1e-14 rad or after 60 passes, whichever
            // comes first. In the latter case the last estimate is returned.
            if (big < 1e-14) {
                break;
            }
        }
        return new double[] {lat, wrap(lon)};
    }
}
