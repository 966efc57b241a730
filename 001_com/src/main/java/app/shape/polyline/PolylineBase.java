/*
 * Reads the part of a Polyline or Polygon record that all their kinds share: the bounding box, the
 * part and point counts, the start index of each part and the x/y points. Counts that are negative,
 * or part starts outside the points, go to the error handler.
 */
package app.shape.polyline;

import java.io.IOException;
import java.io.InputStream;

import app.ShapeErrorHandler;
import app.exception.ShapeFormatException;
import app.io.StreamIntReader;
import app.shape.AbstractShape;
import app.shape.PointData;
import app.shape.ShapeContext;
import app.shape.ShapeFactory;

public abstract class PolylineBase extends AbstractShape {
    protected final double[] box = new double[4];
    protected final int[] partStarts;
    protected final PointData[] points;

    protected PolylineBase(ShapeContext context, ShapeFactory factory, InputStream is, ShapeErrorHandler errorHandler)
            throws IOException, ShapeFormatException {
        super(context);
        for (int i = 0; i < 4; i++) {
            box[i] = StreamIntReader.readLittleEndianDouble(is);
        }
        int numParts = StreamIntReader.readLittleEndianInt(is);
        int numPoints = StreamIntReader.readLittleEndianInt(is);
        if (numParts < 0 || numPoints < 0) {
            errorHandler.error(new ShapeFormatException("Negative part or point count in record " + context.recordNumber));
            numParts = Math.max(numParts, 0);
            numPoints = Math.max(numPoints, 0);
        }
        partStarts = new int[numParts];
        for (int i = 0; i < numParts; i++) {
            partStarts[i] = StreamIntReader.readLittleEndianInt(is);
            if (partStarts[i] < 0 || partStarts[i] > numPoints || (i > 0 && partStarts[i] < partStarts[i - 1])) {
                errorHandler.error(new ShapeFormatException("Bad part start in record " + context.recordNumber));
            }
        }
        points = new PointData[numPoints];
        for (int i = 0; i < numPoints; i++) {
            points[i] = new PointData(StreamIntReader.readLittleEndianDouble(is), StreamIntReader.readLittleEndianDouble(is));
        }
    }

    public int getNumberOfParts() {
        return partStarts.length;
    }

    public int getNumberOfPoints() {
        return points.length;
    }

    public PointData[] getPointsOfPart(int part) {
        PointData[] result = new PointData[partEnd(part) - partStarts[part]];
        System.arraycopy(points, partStarts[part], result, 0, result.length);
        return result;
    }

    protected int partEnd(int part) {
        return part + 1 < partStarts.length ? partStarts[part + 1] : points.length;
    }

    /** Reads a range and one value per point, as the Z and M blocks are laid out. */
    protected double[] readValues(InputStream is, double[] range) throws IOException {
        range[0] = StreamIntReader.readLittleEndianDouble(is);
        range[1] = StreamIntReader.readLittleEndianDouble(is);
        double[] values = new double[points.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = StreamIntReader.readLittleEndianDouble(is);
        }
        return values;
    }

    protected double[] valuesOfPart(double[] values, int part) {
        double[] result = new double[partEnd(part) - partStarts[part]];
        System.arraycopy(values, partStarts[part], result, 0, result.length);
        return result;
    }

    /** Content length in 16-bit words up to the end of the x/y points. */
    protected int xyLengthInWords() {
        return (4 + 32 + 8 + 4 * partStarts.length + 16 * points.length) / 2;
    }
}
