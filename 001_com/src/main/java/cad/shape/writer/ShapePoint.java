/*
 * One vertex of a shapefile shape: x (east or longitude), y (north or latitude) and z (height).
 */
package cad.shape.writer;

public class ShapePoint {
    public final double x;
    public final double y;
    public final double z;

    public ShapePoint(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
