/*
 * One elevation-control area: its name, its type (1: one point with north and east grades, 2: two
 * points with a grade across them, 3: three points of a plane) and its points. toString gives the
 * record's text form, which parseString reads back ("NetTriangleItem" extra, triangle files).
 * getDesignHeight gives the area's height at a plane position.
 */
package com.melvilor.survey.triangle;

public class TriangleItem {
    /** A reference point of the area, with the grades a type-1 or type-2 area takes from it. */
    public static class TrianglePoint {
        private double north;
        private double east;
        private double height;
        private double gradeNorth;
        private double gradeEast;

        public double getNorth() { return north; }
        public void setNorth(double north) { this.north = north; }
        public double getEast() { return east; }
        public void setEast(double east) { this.east = east; }
        public double getHeight() { return height; }
        public void setHeight(double height) { this.height = height; }
        public double getGradeNorth() { return gradeNorth; }
        public void setGradeNorth(double gradeNorth) { this.gradeNorth = gradeNorth; }
        public double getGradeEast() { return gradeEast; }
        public void setGradeEast(double gradeEast) { this.gradeEast = gradeEast; }
    }

    public String name = "";
    public int type = 1;
    public TrianglePoint pointA = new TrianglePoint();
    public TrianglePoint pointB = new TrianglePoint();
    public TrianglePoint pointC = new TrianglePoint();

    public boolean parseString(String text) {
        if (text == null) {
            return false;
        }
        String[] parts = text.split(",", -1);
        if (parts.length < 15) {
            return false;
        }
        try {
            double[] v = new double[13];
            for (int i = 0; i < 13; i++) {
                v[i] = Double.parseDouble(parts[i + 2].trim());
            }
            type = Integer.parseInt(parts[1].trim());
            name = parts[0];
            set(pointA, v, 0);
            set(pointB, v, 5);
            pointC.north = v[10];
            pointC.east = v[11];
            pointC.height = v[12];
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static void set(TrianglePoint p, double[] v, int i) {
        p.north = v[i];
        p.east = v[i + 1];
        p.height = v[i + 2];
        p.gradeNorth = v[i + 3];
        p.gradeEast = v[i + 4];
    }

    /**
     * The design height at the position: type 1 rises from A by its north and east grades; type 2
     * runs from A's height to B's along AB and rises by the grade (A's east grade) to the right of
     * A to B; type 3 is the plane through A, B and C. NaN where the points give no surface.
     */
    public double getDesignHeight(double north, double east) {
        double dn = north - pointA.north;
        double de = east - pointA.east;
        switch (type) {
            case 1:
                return pointA.height + pointA.gradeNorth * dn + pointA.gradeEast * de;
            case 2: {
                double bn = pointB.north - pointA.north;
                double be = pointB.east - pointA.east;
                double length = Math.hypot(bn, be);
                if (length == 0.0) {
                    return Double.NaN;
                }
                double along = (dn * bn + de * be) / (length * length);
                double right = (de * bn - dn * be) / length;
                return pointA.height + along * (pointB.height - pointA.height) + pointA.gradeEast * right;
            }
            case 3: {
                double un = pointB.north - pointA.north, ue = pointB.east - pointA.east, uh = pointB.height - pointA.height;
                double vn = pointC.north - pointA.north, ve = pointC.east - pointA.east, vh = pointC.height - pointA.height;
                double normalN = ue * vh - uh * ve;
                double normalE = uh * vn - un * vh;
                double normalH = un * ve - ue * vn;
                if (normalH == 0.0) {
                    return Double.NaN;
                }
                return pointA.height - (normalN * dn + normalE * de) / normalH;
            }
            default:
                return Double.NaN;
        }
    }

    @Override
    public String toString() {
        return name + "," + type + "," + pointA.north + "," + pointA.east + "," + pointA.height + "," + pointA.gradeNorth + ","
                + pointA.gradeEast + "," + pointB.north + "," + pointB.east + "," + pointB.height + "," + pointB.gradeNorth + ","
                + pointB.gradeEast + "," + pointC.north + "," + pointC.east + "," + pointC.height;
    }
}
