/*
 * A shapefile whose header or record does not follow the format: a wrong file code, an unknown
 * shape type or counts that do not fit the record.
 */
package app.exception;

public class ShapeFormatException extends Exception {
    public ShapeFormatException(String message) {
        super(message);
    }
}
