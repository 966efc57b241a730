/*
 * A polyline of the line library (a line to stake out, a power line): its name, the mileage of
 * its first vertex and its vertices (north, east, height).
 */
package com.melvilor.lineroadlib;

import java.util.ArrayList;
import java.util.List;

public class tagPolylineItem {
    private String name = "";
    private double startMileage;
    private final List<double[]> vertices = new ArrayList<>();

    public tagPolylineItem(String name, double startMileage) {
        this.name = name == null ? "" : name;
        this.startMileage = startMileage;
    }

    public void addVertex(double north, double east, double height) {
        vertices.add(new double[]{north, east, height});
    }

    public int getVertexCount() {
        return vertices.size();
    }

    /** The vertex as {north, east, height}. */
    public double[] getVertex(int index) {
        return vertices.get(index);
    }

    public String getName() { return name; }
    public double getStartMileage() { return startMileage; }
    /** The first vertex's coordinates (a tower's position when the polyline is one tower). */
    public double getNorth() { return vertices.isEmpty() ? 0.0 : vertices.get(0)[0]; }
    public double getEast() { return vertices.isEmpty() ? 0.0 : vertices.get(0)[1]; }
    public double getHeight() { return vertices.isEmpty() ? 0.0 : vertices.get(0)[2]; }

    /** Plane length along the vertices. */
    public double getLength() {
        double length = 0.0;
        for (int i = 1; i < vertices.size(); i++) {
            length += Math.hypot(vertices.get(i)[0] - vertices.get(i - 1)[0], vertices.get(i)[1] - vertices.get(i - 1)[1]);
        }
        return length;
    }

    /** The vertex as a stake node, named after the polyline and its vertex number. */
    public tagStakeNode getNode(int index) {
        double mileage = startMileage;
        for (int i = 1; i <= index; i++) {
            mileage += Math.hypot(vertices.get(i)[0] - vertices.get(i - 1)[0], vertices.get(i)[1] - vertices.get(i - 1)[1]);
        }
        double[] v = vertices.get(index);
        return new tagStakeNode(name + "-" + (index + 1), mileage, v[0], v[1], v[2]);
    }

    /**
     * Stakes the position out against the polyline and its node: the moves to the node, faced
     * along the segment nearest the position, with the position's mileage and offset (right
     * positive) on that segment and its plane distances to the first and last vertex.
     */
    public tagStakeResult stake(double north, double east, double height, tagStakeNode node) {
        int best = 0;
        double bestDistance = Double.MAX_VALUE;
        double bestAlong = 0.0;
        double bestOffset = 0.0;
        double mileage = startMileage;
        double bestMileage = startMileage;
        for (int i = 1; i < vertices.size(); i++) {
            double[] a = vertices.get(i - 1);
            double[] b = vertices.get(i);
            double length = Math.hypot(b[0] - a[0], b[1] - a[1]);
            double cos = (b[0] - a[0]) / length;
            double sin = (b[1] - a[1]) / length;
            double along = (north - a[0]) * cos + (east - a[1]) * sin;
            double offset = -(north - a[0]) * sin + (east - a[1]) * cos;
            double clamped = Math.max(0.0, Math.min(length, along));
            double distance = Math.hypot(along - clamped, offset);
            if (distance < bestDistance) {
                best = i;
                bestDistance = distance;
                bestAlong = along;
                bestOffset = offset;
                bestMileage = mileage;
            }
            mileage += length;
        }
        double direction = 0.0;
        if (best > 0) {
            double[] a = vertices.get(best - 1);
            double[] b = vertices.get(best);
            direction = Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
        }
        tagStakeResult result = tagStakeResult.toTarget(node.getName(), north, east, height, node.getNorth(), node.getEast(), node.getHeight(), direction);
        result.mileage = bestMileage + bestAlong;
        result.offset = bestOffset;
        if (!vertices.isEmpty()) {
            double[] first = vertices.get(0);
            double[] last = vertices.get(vertices.size() - 1);
            result.startDistance = Math.hypot(north - first[0], east - first[1]);
            result.endDistance = Math.hypot(north - last[0], east - last[1]);
        }
        return result;
    }
}
