/*
 * The user's custom survey functions (made in CustomFunctionManageActivity). The home menu lists
 * the enabled ones; opening one makes it the current function the survey screen runs.
 */
package com.melvilor.software;

import java.util.ArrayList;

public class CustomFunctionManager {
    private static final CustomFunctionManager instance = new CustomFunctionManager();
    private final ArrayList<CustomFunction> functions = new ArrayList<>();
    private int currentIndex = -1;

    public static CustomFunctionManager getInstance() {
        return instance;
    }

    public int getCount() {
        return functions.size();
    }

    public CustomFunction getFunction(int index) {
        return functions.get(index);
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /** The function opened last (null when none is). */
    public CustomFunction getCurrent() {
        return currentIndex >= 0 && currentIndex < functions.size() ? functions.get(currentIndex) : null;
    }
}
