/*
 * A shape record read from a stream, under the record header it was read with.
 */
package app.shape;

public abstract class AbstractShape {
    protected final ShapeContext context;

    protected AbstractShape(ShapeContext context) {
        this.context = context;
    }

    public ShapeType getShapeType() {
        return context.shapeType;
    }

    public int getRecordNumber() {
        return context.recordNumber;
    }

    protected abstract String getShapeTypeName();
}
