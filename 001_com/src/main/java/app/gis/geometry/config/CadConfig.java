/*
 * Drawing options of the map editor: whether the entity being edited is drawn (it is unless
 * hidden).
 */
package app.gis.geometry.config;

public class CadConfig {
    private static final CadConfig instance = new CadConfig();

    private boolean editingHidden = false;

    public static CadConfig getInstance() {
        return instance;
    }

    public boolean isEditingHidden() {
        return editingHidden;
    }
}
