/*
 * One elevation-control area: its name, its type (1: one point with north and east grades, 2: two
 * points with a grade across them, 3: three points of a plane) and its points. toString gives the
 * record's text form, which parseString reads back ("NetTriangleItem" extra, triangle files).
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

    @Override
    public String toString() {
        return name + "," + type + "," + pointA.north + "," + pointA.east + "," + pointA.height + "," + pointA.gradeNorth + ","
                + pointA.gradeEast + "," + pointB.north + "," + pointB.east + "," + pointB.height + "," + pointB.gradeNorth + ","
                + pointB.gradeEast + "," + pointC.north + "," + pointC.east + "," + pointC.height;
    }
}
