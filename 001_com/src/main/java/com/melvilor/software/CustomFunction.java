package com.melvilor.software;

import java.util.ArrayList;

import app.gis.layertable.library.EntityLibrary;

/** A survey function the user put together: its name, whether the home menu lists it, and its layers. */
public class CustomFunction {
    public String name = "";
    public boolean enabled = true;
    public final ArrayList<EntityLibrary> layers = new ArrayList<>();

    public String getName() {
        return name;
    }

    public int getLayerCount() {
        return layers.size();
    }

    public EntityLibrary getLayer(int index) {
        return layers.get(index);
    }
}
