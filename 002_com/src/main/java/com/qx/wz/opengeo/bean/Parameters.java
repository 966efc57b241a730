/*
 * Holds the parameter sets that the geodesy code passes around as plain mutable beans: a
 * seven-parameter datum shift, a plane four-parameter fit, a quadratic height-anomaly surface and
 * the projection settings. Each nested class stands alone and shares no state with the others.
 * Values go in through constructors or setters and come back out through getters. Seven and
 * ProjectParameter can also render themselves as proj4 fragments, and HeightFitting evaluates its
 * own surface, so these three carry logic beyond storage.
 */
package com.qx.wz.opengeo.bean;

/**
 * Base of the geodesy parameter types, with the transform and projection parameter sets nested.
 */
public class Parameters {

    /**
     * Bursa-Wolf seven parameters: shifts in metres, rotations in arc seconds, scale in ppm
     * (the order and units of a proj4 +towgs84 list). Hrms and Vrms hold the fit's residuals
     * per point.
     */
    public static class Seven {
        private double ddx, ddy, ddz;
        private double drx, dry, drz;
        /**
         * dk starts at 0, which in ppm means no scale change; Four keeps its scale as a factor
         * instead and so defaults it to 1.
         */
        private double dk;
        /**
         * Both residual arrays stay null until set, and the setters keep the caller's array
         * reference, so later writes to that array show through here.
         */
        private double[] hrms;
        private double[] vrms;

        public Seven() {
        }

        /**
         * The arguments follow the +towgs84 order, and the residual arrays are left null.
         */
        public Seven(double ddx, double ddy, double ddz, double drx, double dry, double drz, double dk) {
            this.ddx = ddx;
            this.ddy = ddy;
            this.ddz = ddz;
            this.drx = drx;
            this.dry = dry;
            this.drz = drz;
            this.dk = dk;
        }

        public double getDdx() { return ddx; }

        public void setDdx(double ddx) { this.ddx = ddx; }

        public double getDdy() { return ddy; }

        public void setDdy(double ddy) { this.ddy = ddy; }

        public double getDdz() { return ddz; }

        public void setDdz(double ddz) { this.ddz = ddz; }

        public double getDrx() { return drx; }

        public void setDrx(double drx) { this.drx = drx; }

        public double getDry() { return dry; }

        public void setDry(double dry) { this.dry = dry; }

        public double getDrz() { return drz; }

        public void setDrz(double drz) { this.drz = drz; }

        public double getDk() { return dk; }

        public void setDk(double dk) { this.dk = dk; }

        public double[] getHrms() { return hrms; }

        public void setHrms(double[] hrms) { this.hrms = hrms; }

        public double[] getVrms() { return vrms; }

        public void setVrms(double[] vrms) { this.vrms = vrms; }

        public String toProjStr() {
            // The doubles are concatenated through Double.toString without rounding, so ddx = 1.5
            // with the rest zero gives "+towgs84=1.5,0.0,0.0,0.0,0.0,0.0,0.0".
            return "+towgs84=" + ddx + "," + ddy + "," + ddz + "," + drx + "," + dry + "," + drz + "," + dk;
        }

        @Override
        public String toString() {
            return "Seven{" + toProjStr() + '}';
        }
    }

    /**
     * Plane four parameters about the origin (x0, y0): shifts in metres, rotation in radians,
     * scale as a factor. Hrms holds the fit's residuals per point.
     */
    public static class Four {
        private double ddx, ddy;
        private double dr;
        /**
         * Defaults to 1 so that a Four built with the no-argument constructor leaves coordinates
         * unscaled.
         */
        private double dk = 1;
        /**
         * The four-argument constructor does not set the origin, so it stays at (0, 0) until setX0
         * and setY0 are called.
         */
        private double x0, y0;
        private double[] hrms;

        public Four() {
        }

        public Four(double ddx, double ddy, double dr, double dk) {
            this.ddx = ddx;
            this.ddy = ddy;
            this.dr = dr;
            this.dk = dk;
        }

        public double getDdx() { return ddx; }

        public void setDdx(double ddx) { this.ddx = ddx; }

        public double getDdy() { return ddy; }

        public void setDdy(double ddy) { this.ddy = ddy; }

        public double getDr() { return dr; }

        public void setDr(double dr) { this.dr = dr; }

        public double getDk() { return dk; }

        public void setDk(double dk) { this.dk = dk; }

        public double getX0() { return x0; }

        public void setX0(double x0) { this.x0 = x0; }

        public double getY0() { return y0; }

        public void setY0(double y0) { this.y0 = y0; }

        public double[] getHrms() { return hrms; }

        public void setHrms(double[] hrms) { this.hrms = hrms; }

        @Override
        public String toString() {
            return "Four{ddx=" + ddx + ", ddy=" + ddy + ", dr=" + dr + ", dk=" + dk + ", x0=" + x0 + ", y0=" + y0 + '}';
        }
    }

    /**
     * Height anomaly surface a0 + a1·dx + a2·dy + a3·dx² + a4·dy² + a5·dx·dy with dx = x - x0,
     * dy = y - y0; Vrms holds the residual per known point.
     */
    public static class HeightFitting {
        /**
         * All coefficients and the origin start at 0 and no constructor sets them, so an
         * unconfigured instance evaluates to 0 everywhere.
         */
        private double a0, a1, a2, a3, a4, a5;
        private double x0, y0;
        private double[] hrms;
        private double[] vrms;

        public double getA0() { return a0; }

        public void setA0(double a0) { this.a0 = a0; }

        public double getA1() { return a1; }

        public void setA1(double a1) { this.a1 = a1; }

        public double getA2() { return a2; }

        public void setA2(double a2) { this.a2 = a2; }

        public double getA3() { return a3; }

        public void setA3(double a3) { this.a3 = a3; }

        public double getA4() { return a4; }

        public void setA4(double a4) { this.a4 = a4; }

        public double getA5() { return a5; }

        public void setA5(double a5) { this.a5 = a5; }

        public double getX0() { return x0; }

        public void setX0(double x0) { this.x0 = x0; }

        public double getY0() { return y0; }

        public void setY0(double y0) { this.y0 = y0; }

        public double[] getHrms() { return hrms; }

        public void setHrms(double[] hrms) { this.hrms = hrms; }

        public double[] getVrms() { return vrms; }

        public void setVrms(double[] vrms) { this.vrms = vrms; }

        /** The anomaly at (x, y). */
        public double valueAt(double x, double y) {
            // Example: with a0 = 1, a1 = 0.5, the other coefficients 0 and x0 = 100, the point x =
            // 102 gives dx = 2 and a result of 1 + 0.5·2 = 2.
            double dx = x - x0, dy = y - y0;
            return a0 + a1 * dx + a2 * dy + a3 * dx * dx + a4 * dy * dy + a5 * dx * dy;
        }
    }

    /**
     * Projection settings: transverse Mercator (Gauss or UTM) about DCentralMeridian and
     * DRefLatitude, with scale Dk and false easting/northing Dx/Dy.
     */
    public static class ProjectParameter {
        private String units;
        private String proj;
        private String ellps;
        private String datum;
        /**
         * Chooses the first token that toProjStr writes, and a null value falls back to the proj
         * string.
         */
        private Coordinates.ProjType NProjType;
        private double DCentralMeridian;
        private double Dx, Dy;
        /**
         * The default scale of 1 keeps +k neutral when no scale is set.
         */
        private double Dk = 1;
        private double DRefLatitude;
        /**
         * toProjStr reads neither DRefHeight nor FullProj.
         */
        private double DRefHeight;
        private String FullProj;

        public String getUnits() { return units; }

        public void setUnits(String units) { this.units = units; }

        public String getProj() { return proj; }

        public void setProj(String proj) { this.proj = proj; }

        public String getEllps() { return ellps; }

        public void setEllps(String ellps) { this.ellps = ellps; }

        public String getDatum() { return datum; }

        public void setDatum(String datum) { this.datum = datum; }

        public Coordinates.ProjType getNProjType() { return NProjType; }

        public void setNProjType(Coordinates.ProjType NProjType) { this.NProjType = NProjType; }

        public double getDCentralMeridian() { return DCentralMeridian; }

        public void setDCentralMeridian(double DCentralMeridian) { this.DCentralMeridian = DCentralMeridian; }

        public double getDx() { return Dx; }

        public void setDx(double dx) { Dx = dx; }

        public double getDy() { return Dy; }

        public void setDy(double dy) { Dy = dy; }

        public double getDk() { return Dk; }

        public void setDk(double dk) { Dk = dk; }

        public double getDRefLatitude() { return DRefLatitude; }

        public void setDRefLatitude(double DRefLatitude) { this.DRefLatitude = DRefLatitude; }

        public double getDRefHeight() { return DRefHeight; }

        public void setDRefHeight(double DRefHeight) { this.DRefHeight = DRefHeight; }

        public String getFullProj() { return FullProj; }

        public void setFullProj(String fullProj) { FullProj = fullProj; }

        /**
         * The proj4 tokens after "+proj=": a projection name unless the type is GAUSS (the
         * caller writes "tmerc" then), followed by the origin, scale and false offsets.
         */
        public String toProjStr() {
            String s = "";
            if (NProjType == Coordinates.ProjType.UTM) {
                s += "tmerc ";
            } else if (NProjType == null) {
                s += (proj != null && proj.length() > 0 ? proj : "longlat") + " ";
            }
            // Example: UTM with lat 0, lon 117, k 0.9996, x 500000 and y 0 gives "tmerc +lat_0=0.0
            // +lon_0=117.0 +k=0.9996 +x_0=500000.0 +y_0=0.0".
            s += "+lat_0=" + DRefLatitude + " +lon_0=" + DCentralMeridian + " +k=" + Dk
                    + " +x_0=" + Dx + " +y_0=" + Dy;
            // Ellipsoid and units are appended only when non-null and non-empty, so an empty
            // string counts as absent.
            if (ellps != null && ellps.length() > 0) s += " +ellps=" + ellps;
            if (units != null && units.length() > 0) s += " +units=" + units;
            return s;
        }
    }
}
