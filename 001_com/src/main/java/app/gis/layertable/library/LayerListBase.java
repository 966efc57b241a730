/*
 * The list of GIS layer definitions (libraries) that LayerTable keeps in step with the database.
 */
package app.gis.layertable.library;

import java.util.ArrayList;

public class LayerListBase {
    protected final ArrayList<EntityLibrary> libraries = new ArrayList<>();

    public boolean addLibrary(EntityLibrary library) {
        return libraries.add(library);
    }

    public boolean removeLibrary(EntityLibrary library) {
        return libraries.remove(library);
    }

    public void clear() {
        libraries.clear();
    }

    public int getCount() {
        return libraries.size();
    }

    public EntityLibrary getLibrary(int index) {
        return libraries.get(index);
    }
}
