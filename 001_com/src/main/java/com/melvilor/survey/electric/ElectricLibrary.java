/*
 * The electric-line survey library's texts (tower and line type names) in the app's language. SystemConfig.setLanguage calls reload after a language switch.
 * Its texts come from the app's resources, which follow the switched locale, so none is cached
 * here and reload has nothing to drop.
 */
package com.melvilor.survey.electric;

public class ElectricLibrary {
    private static final ElectricLibrary instance = new ElectricLibrary();

    public static ElectricLibrary getInstance() {
        return instance;
    }

    public void reload() {
    }
}
