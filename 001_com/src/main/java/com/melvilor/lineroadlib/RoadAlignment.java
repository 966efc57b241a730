/*
 * The road engine's plane alignment of one road design: its centre line as pieces (lines, arcs,
 * spirals) with their start mileage, point and azimuth and their start and end curvature (right
 * turns positive). Elements chain on from the first element's point and azimuth; intersection
 * points become tangents with the circular curve of each inner point; coordinate items become
 * straight pieces between them. getPoint gives the centre-line point at a mileage and locate the
 * mileage and offset (right positive) of a position.
 */
package com.melvilor.lineroadlib;

import java.util.ArrayList;
import java.util.List;

class RoadAlignment {
    private static final class Piece {
        double mileage;
        double length;
        double north;
        double east;
        /** Azimuth at the start, in radians. */
        double azimuth;
        double k0;
        double k1;

        /** {north, east, azimuth} at the distance s along the piece. */
        double[] at(double s) {
            double dk = length > 0 ? (k1 - k0) / length : 0.0;
            double angle = azimuth + k0 * s + dk * s * s / 2;
            if (dk == 0.0 && k0 == 0.0) {
                return new double[] {north + s * Math.cos(azimuth), east + s * Math.sin(azimuth), angle};
            }
            if (dk == 0.0) {
                return new double[] {north + (Math.sin(angle) - Math.sin(azimuth)) / k0,
                        east - (Math.cos(angle) - Math.cos(azimuth)) / k0, angle};
            }
            // a spiral: Simpson's rule over the direction along it
            int n = 2 * Math.max(4, (int) Math.ceil(s / 5.0));
            double h = s / n;
            double sumN = 0.0;
            double sumE = 0.0;
            for (int i = 0; i <= n; i++) {
                double t = i * h;
                double a = azimuth + k0 * t + dk * t * t / 2;
                double w = (i == 0 || i == n) ? 1 : (i % 2 == 1 ? 4 : 2);
                sumN += w * Math.cos(a);
                sumE += w * Math.sin(a);
            }
            return new double[] {north + sumN * h / 3, east + sumE * h / 3, angle};
        }
    }

    private final List<Piece> pieces = new ArrayList<>();

    RoadAlignment(CRoadDesignManage design) {
        switch (design.getDesignType()) {
            case DESIGN_TYPE_INTERSECT:
                fromIntersects(design);
                break;
            case DESIGN_TYPE_COORDINATE:
                fromCoordinates(design);
                break;
            default:
                fromElements(design);
                break;
        }
    }

    private Piece add(double mileage, double length, double[] start, double k0, double k1) {
        Piece piece = new Piece();
        piece.mileage = mileage;
        piece.length = length;
        piece.north = start[0];
        piece.east = start[1];
        piece.azimuth = start[2];
        piece.k0 = k0;
        piece.k1 = k1;
        pieces.add(piece);
        return piece;
    }

    private static double curvature(double radius, int turn) {
        return radius > 0 ? (turn < 0 ? -1 : 1) / radius : 0.0;
    }

    private void fromElements(CRoadDesignManage design) {
        double[] start = null;
        tagElementItem item = new tagElementItem();
        for (int i = 0; i < design.getElementCount(); i++) {
            design.getElementItem(i, item);
            if (start == null) {
                start = new double[] {item.getNorth(), item.getEast(), Math.toRadians(item.getAzimuth())};
            }
            double k0 = curvature(item.getStartRadius(), item.getTurn());
            double k1 = item.getType() == tagElementItem.TYPE_SPIRAL ? curvature(item.getEndRadius(), item.getTurn())
                    : item.getType() == tagElementItem.TYPE_ARC ? k0 : 0.0;
            if (item.getType() == tagElementItem.TYPE_LINE) {
                k0 = 0.0;
            }
            start = add(item.getMileage(), item.getLength(), start, k0, k1).at(item.getLength());
        }
    }

    private void fromIntersects(CRoadDesignManage design) {
        int count = design.getIntersectCount();
        double[][] p = new double[count][];
        tagIntersectItem item = new tagIntersectItem();
        for (int i = 0; i < count; i++) {
            design.getIntersectItem(i, item);
            p[i] = new double[] {item.getNorth(), item.getEast(), item.getRadius()};
        }
        double mileage = design.getStartMileage();
        double[] from = count > 0 ? new double[] {p[0][0], p[0][1], 0.0} : null;
        for (int i = 1; i < count; i++) {
            double in = Math.atan2(p[i][1] - p[i - 1][1], p[i][0] - p[i - 1][0]);
            double tangent = 0.0;
            double turn = 0.0;
            if (i + 1 < count && p[i][2] > 0) {
                double out = Math.atan2(p[i + 1][1] - p[i][1], p[i + 1][0] - p[i][0]);
                turn = Math.IEEEremainder(out - in, 2 * Math.PI);
                tangent = p[i][2] * Math.tan(Math.abs(turn) / 2);
            }
            double length = Math.hypot(p[i][0] - from[0], p[i][1] - from[1]) - tangent;
            from = add(mileage, length, new double[] {from[0], from[1], in}, 0.0, 0.0).at(length);
            mileage += length;
            if (turn != 0.0) {
                double k = Math.signum(turn) / p[i][2];
                double arc = p[i][2] * Math.abs(turn);
                from = add(mileage, arc, from, k, k).at(arc);
                mileage += arc;
            }
        }
    }

    private void fromCoordinates(CRoadDesignManage design) {
        tagCoordinateItem a = new tagCoordinateItem();
        tagCoordinateItem b = new tagCoordinateItem();
        for (int i = 1; i < design.getCoordinateCount(); i++) {
            design.getCoordinateItem(i - 1, a);
            design.getCoordinateItem(i, b);
            double length = Math.hypot(b.getNorth() - a.getNorth(), b.getEast() - a.getEast());
            double azimuth = Math.atan2(b.getEast() - a.getEast(), b.getNorth() - a.getNorth());
            add(a.getMileage(), length, new double[] {a.getNorth(), a.getEast(), azimuth}, 0.0, 0.0);
        }
    }

    boolean isEmpty() {
        return pieces.isEmpty();
    }

    /** {north, east, azimuth in degrees} of the centre line at the mileage; null off the alignment. */
    double[] getPoint(double mileage) {
        for (Piece piece : pieces) {
            if (mileage >= piece.mileage - 1e-9 && mileage <= piece.mileage + piece.length + 1e-9) {
                double[] p = piece.at(Math.max(0.0, Math.min(piece.length, mileage - piece.mileage)));
                p[2] = (Math.toDegrees(p[2]) % 360.0 + 360.0) % 360.0;
                return p;
            }
        }
        return null;
    }

    /**
     * {mileage, offset} of the position against the nearest piece, offset right positive; the
     * offset is NONE when the position lies before the start or past the end.
     */
    double[] locate(double north, double east) {
        double best = Double.MAX_VALUE;
        double[] result = null;
        for (Piece piece : pieces) {
            // the nearest of points 2 m apart, then steps along the tangent to the foot
            int steps = Math.max(1, (int) Math.ceil(piece.length / 2.0));
            double s = 0.0;
            double nearest = Double.MAX_VALUE;
            for (int i = 0; i <= steps; i++) {
                double[] p = piece.at(piece.length * i / steps);
                double d = Math.hypot(north - p[0], east - p[1]);
                if (d < nearest) {
                    nearest = d;
                    s = piece.length * i / steps;
                }
            }
            double along = 0.0;
            double offset = 0.0;
            for (int i = 0; i < 20; i++) {
                double[] p = piece.at(s);
                along = (north - p[0]) * Math.cos(p[2]) + (east - p[1]) * Math.sin(p[2]);
                offset = -(north - p[0]) * Math.sin(p[2]) + (east - p[1]) * Math.cos(p[2]);
                double next = Math.max(0.0, Math.min(piece.length, s + along));
                if (Math.abs(next - s) < 1e-7) {
                    break;
                }
                s = next;
            }
            double distance = Math.hypot(along - (Math.max(0.0, Math.min(piece.length, s + along)) - s), offset);
            if (distance < best) {
                best = distance;
                boolean outside = (piece == pieces.get(0) && s + along < -1e-6)
                        || (piece == pieces.get(pieces.size() - 1) && s + along > piece.length + 1e-6);
                result = new double[] {piece.mileage + s, outside ? tagStakeResult.NONE : offset};
            }
        }
        return result;
    }
}
