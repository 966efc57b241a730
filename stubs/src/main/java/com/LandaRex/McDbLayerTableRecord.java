// Stand-in for the MxCAD engine's layer record, reached by its id.
package com.LandaRex;

public class McDbLayerTableRecord {
    private final long id;

    public McDbLayerTableRecord(long id) {
        this.id = id;
    }

    public String getName() {
        synchronized (MxDrawing.class) {
            String name = MxDrawing.layers.get(id);
            return name != null ? name : "";
        }
    }
}
