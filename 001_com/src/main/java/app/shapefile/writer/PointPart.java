/*
 * One vertex written to a shapefile: x (east or longitude), y (north or latitude) and z.
 */
package app.shapefile.writer;

public class PointPart {
    public final double x;
    public final double y;
    public final double z;

    public PointPart(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
