/*
 * A PolylineZ or PolygonZ record: the shared part, then the Z range and one Z per point, then the
 * M range and values when the record's length says they are there.
 */
package app.shape.polyline;

import java.io.IOException;
import java.io.InputStream;

import app.ShapeErrorHandler;
import app.exception.ShapeFormatException;
import app.shape.ShapeContext;
import app.shape.ShapeFactory;

public abstract class ZPolylineBase extends PolylineBase {
    protected final double[] zRange = new double[2];
    protected final double[] z;
    protected final double[] mRange = new double[2];
    protected double[] m;

    protected ZPolylineBase(ShapeContext context, ShapeFactory factory, InputStream is, ShapeErrorHandler errorHandler)
            throws IOException, ShapeFormatException {
        super(context, factory, is, errorHandler);
        z = readValues(is, zRange);
        int words = xyLengthInWords() + (16 + 8 * points.length) / 2;
        m = context.contentLength > words ? readValues(is, mRange) : null;
    }

    public double[] getZOfPart(int part) {
        return valuesOfPart(z, part);
    }

    public double[] getMOfPart(int part) {
        return m == null ? null : valuesOfPart(m, part);
    }
}
