package com.melvilor.software;

import java.util.ArrayList;

/** A survey function the user put together: its name, whether the home menu lists it, and its layers. */
public class CustomFunction {
    public String name = "";
    public boolean enabled = true;
    public final ArrayList<String> layers = new ArrayList<>();

    public String getName() {
        return name;
    }

    public int getLayerCount() {
        return layers.size();
    }

    public String getLayer(int index) {
        return layers.get(index);
    }
}
