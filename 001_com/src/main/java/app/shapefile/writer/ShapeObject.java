/*
 * One shapefile record of the writer's shape type: its vertices in order, as one part.
 */
package app.shapefile.writer;

import java.util.ArrayList;
import java.util.List;

public class ShapeObject {
    final int shapeType;
    final List<PointPart> points = new ArrayList<>();

    public ShapeObject(int shapeType) {
        this.shapeType = shapeType;
    }

    public void addPoint(PointPart point) {
        points.add(point);
    }
}
