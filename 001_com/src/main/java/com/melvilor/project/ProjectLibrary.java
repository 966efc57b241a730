/*
 * The project library's texts (the names of project kinds) in the app's language. SystemConfig.setLanguage calls reload after a language switch.
 * Its texts come from the app's resources, which follow the switched locale, so none is cached
 * here and reload has nothing to drop.
 */
package com.melvilor.project;

public class ProjectLibrary {
    private static final ProjectLibrary instance = new ProjectLibrary();

    public static ProjectLibrary getInstance() {
        return instance;
    }

    public void reload() {
    }
}
