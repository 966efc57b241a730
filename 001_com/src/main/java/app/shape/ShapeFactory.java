/*
 * Makes the shape object for a record header; the record's content is read from the stream by
 * that object's constructor. Types with no reader here go to the error handler; if it lets the
 * read go on, their content is skipped and a bare shape of the record's type is returned.
 */
package app.shape;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.ShapeErrorHandler;
import app.exception.ShapeFormatException;
import app.shape.polyline.PolylineMShape;
import app.shape.polyline.PolylineShape;
import app.shape.polyline.PolylineZShape;

public class ShapeFactory {
    public AbstractShape create(ShapeContext context, InputStream is, ShapeErrorHandler errorHandler)
            throws IOException, ShapeFormatException {
        if (context.shapeType != null) {
            switch (context.shapeType) {
                case POINT:
                case POINT_Z:
                case POINT_M:
                    return new PointShape(context, is);
                case POLYLINE:
                case POLYGON:
                    return new PolylineShape(context, this, is, errorHandler);
                case POLYLINE_Z:
                case POLYGON_Z:
                    return new PolylineZShape(context, this, is, errorHandler);
                case POLYLINE_M:
                case POLYGON_M:
                    return new PolylineMShape(context, this, is, errorHandler);
                default:
                    break;
            }
        }
        errorHandler.error(new ShapeFormatException("Unsupported shape type in record " + context.recordNumber));
        // A lenient handler goes on: the content after the type is skipped and the record comes back
        // bare, so the reader neither takes it for the end nor reads its content as the next record.
        new DataInputStream(is).skipBytes(context.contentLength * 2 - 4);
        return new AbstractShape(context) {
            @Override
            protected String getShapeTypeName() {
                return String.valueOf(context.shapeType);
            }
        };
    }
}
