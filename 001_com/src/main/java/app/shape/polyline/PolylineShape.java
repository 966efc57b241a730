/*
 * Defines the plain Polyline shape: PolylineBase reads it from the given stream, and
 * getShapeTypeName reports Polyline as its type name.
 */
package app.shape.polyline;

import java.io.IOException;
import java.io.InputStream;

import app.ShapeErrorHandler;
import app.exception.ShapeFormatException;
import app.shape.ShapeContext;
import app.shape.ShapeFactory;

public class PolylineShape extends PolylineBase
{
    public PolylineShape(
            ShapeContext shpDisplayContext,
            ShapeFactory shpFactory,
            InputStream is,
            ShapeErrorHandler errorHandler)
            throws IOException, ShapeFormatException
    {
        // The base constructor does all reading and error reporting, and may throw IOException or
        // ShapeFormatException on bad input.
        super(shpDisplayContext, shpFactory, is, errorHandler);
    }

    @Override
    protected String getShapeTypeName() {
        return "Polyline";
    }
}
