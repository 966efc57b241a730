/*
 * The project's code library: the feature codes points are given, each with its name, layer,
 * symbol and how points of that code are joined (CodeType). Looked up by code.
 */
package com.melvilor.project;

import java.util.ArrayList;

public class ProjectCodeLibrary {

    private final ArrayList<CodeEntry> entries = new ArrayList<>();

    public int getCount() {
        return entries.size();
    }

    public CodeEntry get(int index) {
        return entries.get(index);
    }

    public void add(CodeEntry entry) {
        entries.add(entry);
    }

    /** The entry of that code (case as typed), or null. */
    public CodeEntry findCode(String code) {
        for (CodeEntry entry : entries) {
            if (entry.code.equals(code)) {
                return entry;
            }
        }
        return null;
    }
}
