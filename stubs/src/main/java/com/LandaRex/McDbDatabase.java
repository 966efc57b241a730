// Stand-in for the MxCAD engine's open drawing.
package com.LandaRex;

public class McDbDatabase {

    public McDbBlockTable getBlockTable() {
        return new McDbBlockTable();
    }
}
