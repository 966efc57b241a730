/*
 * Defines the PolylineM shape: the base class MPolylineBase reads it from the given stream, and
 * getShapeTypeName reports PolylineM as its type name.
 */
package app.shape.polyline;

import java.io.IOException;
import java.io.InputStream;

import app.ShapeErrorHandler;
import app.exception.ShapeFormatException;
import app.shape.ShapeContext;
import app.shape.ShapeFactory;

public class PolylineMShape extends MPolylineBase
{
    public PolylineMShape(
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
        return "PolylineM";
    }
}
