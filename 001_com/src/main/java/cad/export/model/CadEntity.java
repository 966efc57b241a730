/*
 * One drawn object of a CAD layer (a polyline, a WFS feature...): whether it can be drawn and how
 * it draws itself into the CAD engine's current layer.
 */
package cad.export.model;

public abstract class CadEntity {

    public String name = "";
    public String code = "";

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public abstract boolean isValid();

    /** flags: 0x80 keeps heights (3D); textHeight sizes any label. */
    public abstract void drawToCad(int flags, double textHeight);
}
