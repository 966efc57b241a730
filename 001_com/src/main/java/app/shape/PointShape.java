/*
 * A Point, PointZ or PointM record: x and y, then z for PointZ and the measure for PointZ and
 * PointM (the measure of PointZ is optional and ends the record).
 */
package app.shape;

import java.io.IOException;
import java.io.InputStream;

import app.io.StreamIntReader;

public class PointShape extends AbstractShape {
    private final double x;
    private final double y;
    private double z = Double.NaN;
    private double m = Double.NaN;

    public PointShape(ShapeContext context, InputStream is) throws IOException {
        super(context);
        x = StreamIntReader.readLittleEndianDouble(is);
        y = StreamIntReader.readLittleEndianDouble(is);
        // content length counts 16-bit words: type 2, x/y 8, z 4, m 4
        if (context.shapeType == ShapeType.POINT_Z) {
            z = StreamIntReader.readLittleEndianDouble(is);
            if (context.contentLength >= 18) {
                m = StreamIntReader.readLittleEndianDouble(is);
            }
        } else if (context.shapeType == ShapeType.POINT_M) {
            m = StreamIntReader.readLittleEndianDouble(is);
        }
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getM() {
        return m;
    }

    @Override
    protected String getShapeTypeName() {
        return context.shapeType == ShapeType.POINT ? "Point" : context.shapeType == ShapeType.POINT_Z ? "PointZ" : "PointM";
    }
}
