// Stand-in for the MxCAD engine's block definition, reached by its id.
package com.LandaRex;

public class McDbBlockTableRecord {
    private final long id;

    public McDbBlockTableRecord(long id) {
        this.id = id;
    }

    /** Puts a copy of the drawn entity into the block. */
    public void addCloneEntity(Long entityId) {
        synchronized (MxDrawing.class) {
            MxDrawing.Entity entity = MxDrawing.entities.get(entityId);
            if (entity != null && MxDrawing.blockEntities.containsKey(id)) {
                MxDrawing.blockEntities.get(id).add(entity.copy());
            }
        }
    }
}
