/*
 * Holds one angle in several representations side by side, plus small value types for
 * degree-minute-second triples, areas and distances. The setters only assign and none of them
 * derives the other representations. Whoever converts must therefore fill every field that readers
 * should see, and the fields can disagree if only some of them are set.
 */
package com.qx.wz.opengeo.bean;

/**
 * An angle in the format it was given (srcformat) and, once converted, in all the others:
 * decimal degrees, degrees/minutes/seconds, the packed d.mmss form and radians.
 * Nested: DMS, Area and Distance.
 */
public class Units {
    public enum Format {
        /**
         * Each code equals the constant's declaration position and is what getSrcformatCode hands
         * out, so changing a code changes what callers receive.
         */
        DDD(0), D_M_S(1), D_MS(2), RADIAN(3);

        private final int code;

        Format(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Starts as DDD, so an instance whose format is never set reports decimal degrees as its
     * source.
     */
    private Format srcformat = Format.DDD;
    private double ddd;
    private double d, m, s;
    private double d_ms;
    private double radian;

    public Format getSrcformat() { return srcformat; }

    public void setSrcformat(Format srcformat) { this.srcformat = srcformat; }

    public int getSrcformatCode() { return srcformat.getCode(); }

    public double getDdd() { return ddd; }

    public void setDdd(double ddd) { this.ddd = ddd; }

    public double getD() { return d; }

    public void setD(double d) { this.d = d; }

    public double getM() { return m; }

    public void setM(double m) { this.m = m; }

    public double getS() { return s; }

    public void setS(double s) { this.s = s; }

    public double getD_ms() { return d_ms; }

    public void setD_ms(double d_ms) { this.d_ms = d_ms; }

    public double getRadian() { return radian; }

    public void setRadian(double radian) { this.radian = radian; }

    @Override
    public String toString() {
        return "Units{srcformat=" + srcformat + ", ddd=" + ddd + ", d=" + d + ", m=" + m + ", s=" + s
                + ", d_ms=" + d_ms + ", radian=" + radian + '}';
    }

    /** Degrees, minutes, seconds; a negative angle carries its sign on d. */
    public static class DMS {
        /**
         * These fields are public and have no setters, so callers write them directly.
         */
        public double d;
        public double m;
        public double s;

        public DMS() {
        }

        public DMS(double d, double m, double s) {
            this.d = d;
            this.m = m;
            this.s = s;
        }

        public double getD() { return d; }

        public double getM() { return m; }

        public double getS() { return s; }
    }

    /** An area in square metres, hectares and mu (1 mu = 10000/15 m²). */
    public static class Area {
        private final double m2;
        private final double hm2;
        private final double mu;

        /**
         * Stores the three values as given without checking that they agree; consistent input for
         * 10000 m² is 1 hectare and 15 mu.
         */
        public Area(double m2, double hm2, double mu) {
            this.m2 = m2;
            this.hm2 = hm2;
            this.mu = mu;
        }

        public double getM2() { return m2; }

        public double getHm2() { return hm2; }

        public double getMu() { return mu; }

        @Override
        public String toString() {
            return "Area{m2=" + m2 + ", hm2=" + hm2 + ", mu=" + mu + '}';
        }
    }

    /** A distance in metres. */
    public static class Distance {
        private final double m;

        public Distance(double m) {
            this.m = m;
        }

        public double getM() { return m; }

        @Override
        public String toString() {
            return "Distance{m=" + m + '}';
        }
    }
}
