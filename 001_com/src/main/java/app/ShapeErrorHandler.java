/*
 * Decides what a shape reader does with a format fault: the strict handler throws it, so the read
 * stops; a lenient one may let the reader go on with what it has.
 */
package app;

import app.exception.ShapeFormatException;

public interface ShapeErrorHandler {
    ShapeErrorHandler STRICT = e -> {
        throw e;
    };

    void error(ShapeFormatException e) throws ShapeFormatException;
}
