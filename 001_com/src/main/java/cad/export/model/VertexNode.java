/*
 * A vertex of a GIS entity: its point and the id of the survey record it was taken from in the
 * layer's backup table, or -1 when it was not taken from one.
 */
package cad.export.model;

public class VertexNode extends GeoPoint2 {
    public int pointId = -1;
}
