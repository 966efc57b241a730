/*
 * The record header a shape is read under: its record number, its content length in 16-bit words
 * and the shape type read from its first content bytes.
 */
package app.shape;

public class ShapeContext {
    public final int recordNumber;
    public final int contentLength;
    public final ShapeType shapeType;

    public ShapeContext(int recordNumber, int contentLength, ShapeType shapeType) {
        this.recordNumber = recordNumber;
        this.contentLength = contentLength;
        this.shapeType = shapeType;
    }
}
