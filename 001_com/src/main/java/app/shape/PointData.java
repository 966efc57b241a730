/*
 * One x/y vertex of a shape record; x is the east, y the north coordinate.
 */
package app.shape;

public class PointData {
    private final double x;
    private final double y;

    public PointData(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
