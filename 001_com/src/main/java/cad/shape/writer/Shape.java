/*
 * One shapefile record: a point (type 11, PointZ) or a line of one part (type 13, PolyLineZ).
 */
package cad.shape.writer;

import java.util.ArrayList;

public class Shape {

    private final int shapeType;
    private final ArrayList<ShapePoint> points = new ArrayList<>();

    public Shape(int shapeType) {
        this.shapeType = shapeType;
    }

    public int getShapeType() {
        return shapeType;
    }

    public void addPoint(ShapePoint point) {
        points.add(point);
    }

    public ArrayList<ShapePoint> getPoints() {
        return points;
    }
}
