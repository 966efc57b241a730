/*
 * A PolylineM or PolygonM record: the shared part, then the M range and one measure per point.
 */
package app.shape.polyline;

import java.io.IOException;
import java.io.InputStream;

import app.ShapeErrorHandler;
import app.exception.ShapeFormatException;
import app.shape.ShapeContext;
import app.shape.ShapeFactory;

public abstract class MPolylineBase extends PolylineBase {
    protected final double[] mRange = new double[2];
    protected final double[] m;

    protected MPolylineBase(ShapeContext context, ShapeFactory factory, InputStream is, ShapeErrorHandler errorHandler)
            throws IOException, ShapeFormatException {
        super(context, factory, is, errorHandler);
        m = readValues(is, mRange);
    }

    public double[] getMOfPart(int part) {
        return valuesOfPart(m, part);
    }
}
