/*
 * Makes the shape object for a record header; the record's content is read from the stream by
 * that object's constructor. Types with no reader here go to the error handler.
 */
package app.shape;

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
        return null;
    }
}
