/*
 * The texts of CAD export (layer and label names) in the app's language. SystemConfig.setLanguage calls reload after a language switch.
 * Its texts come from the app's resources, which follow the switched locale, so none is cached
 * here and reload has nothing to drop.
 */
package cad.export.data.text;

public class TextLibrary {
    private static final TextLibrary instance = new TextLibrary();

    public static TextLibrary getInstance() {
        return instance;
    }

    public void reload() {
    }
}
