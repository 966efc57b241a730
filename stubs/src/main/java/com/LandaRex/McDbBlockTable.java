// Stand-in for the MxCAD engine's block table: block definitions by name.
package com.LandaRex;

import java.util.Map;

public class McDbBlockTable {

    /** The id of the block of that name, 0 when there is none. */
    public long getAt(String name) {
        synchronized (MxDrawing.class) {
            for (Map.Entry<Long, String> block : MxDrawing.blocks.entrySet()) {
                if (block.getValue().equals(name)) {
                    return block.getKey();
                }
            }
        }
        return 0;
    }

    public long add(String name) {
        return MxDrawing.addBlock(name);
    }
}
