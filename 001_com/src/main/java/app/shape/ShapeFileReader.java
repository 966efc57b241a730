/*
 * Reads a .shp stream: the 100-byte header (file code 9994, big-endian lengths, little-endian
 * version, type and bounding box), then one record after another through ShapeFactory until the
 * stream ends.
 */
package app.shape;

import java.io.IOException;
import java.io.InputStream;

import app.ShapeErrorHandler;
import app.exception.ShapeEndException;
import app.exception.ShapeFormatException;
import app.io.StreamIntReader;

public class ShapeFileReader {
    private final InputStream is;
    private final ShapeFactory factory = new ShapeFactory();
    private final ShapeErrorHandler errorHandler;
    private final ShapeType shapeType;
    private final double[] bounds = new double[8];

    public ShapeFileReader(InputStream is) throws IOException, ShapeFormatException {
        this(is, ShapeErrorHandler.STRICT);
    }

    public ShapeFileReader(InputStream is, ShapeErrorHandler errorHandler) throws IOException, ShapeFormatException {
        this.is = is;
        this.errorHandler = errorHandler;
        if (StreamIntReader.readBigEndianInt(is) != 9994) {
            throw new ShapeFormatException("Not a shapefile: wrong file code");
        }
        for (int i = 0; i < 5; i++) {
            StreamIntReader.readBigEndianInt(is);
        }
        StreamIntReader.readBigEndianInt(is); // file length in 16-bit words
        if (StreamIntReader.readLittleEndianInt(is) != 1000) {
            throw new ShapeFormatException("Unsupported shapefile version");
        }
        shapeType = ShapeType.fromCode(StreamIntReader.readLittleEndianInt(is));
        for (int i = 0; i < bounds.length; i++) {
            bounds[i] = StreamIntReader.readLittleEndianDouble(is);
        }
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    /** Xmin, Ymin, Xmax, Ymax, Zmin, Zmax, Mmin, Mmax of the header. */
    public double[] getBounds() {
        return bounds;
    }

    /** The next record, or null at the end of the stream. */
    public AbstractShape next() throws IOException, ShapeFormatException {
        int recordNumber;
        try {
            recordNumber = StreamIntReader.readBigEndianIntChecked(is);
        } catch (ShapeEndException e) {
            return null;
        }
        int contentLength = StreamIntReader.readBigEndianInt(is);
        ShapeType type = ShapeType.fromCode(StreamIntReader.readLittleEndianInt(is));
        return factory.create(new ShapeContext(recordNumber, contentLength, type), is, errorHandler);
    }
}
