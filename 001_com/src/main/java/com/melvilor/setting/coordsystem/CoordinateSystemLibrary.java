/*
 * The names of the predefined coordinate systems in the app's language. SystemConfig.setLanguage calls reload after a language switch.
 * Its texts come from the app's resources, which follow the switched locale, so none is cached
 * here and reload has nothing to drop.
 */
package com.melvilor.setting.coordsystem;

public class CoordinateSystemLibrary {
    private static final CoordinateSystemLibrary instance = new CoordinateSystemLibrary();

    public static CoordinateSystemLibrary getInstance() {
        return instance;
    }

    public void reload() {
    }
}
