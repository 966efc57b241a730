/*
 * The names of the coordinate parameter kinds in the app's language. SystemConfig.setLanguage calls reload after a language switch.
 * Its texts come from the app's resources, which follow the switched locale, so none is cached
 * here and reload has nothing to drop.
 */
package com.melvilor.setting.coordsystem;

public class CoordinateParameterLibrary {
    private static final CoordinateParameterLibrary instance = new CoordinateParameterLibrary();

    public static CoordinateParameterLibrary getInstance() {
        return instance;
    }

    public void reload() {
    }
}
