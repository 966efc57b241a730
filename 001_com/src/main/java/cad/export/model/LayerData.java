/*
 * One CAD layer of the project: its name and colour, the point display style it carries
 * (PointStyleInfo as text) and the entities drawn on it.
 */
package cad.export.model;

import java.util.ArrayList;

public class LayerData {

    private final long id;
    private final String name;
    private String displayStyle = "";
    /** The layer's CAD colour index (7: black on white). */
    private int color = 7;
    private final ArrayList<CadEntity> entities = new ArrayList<>();

    public LayerData(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public String getDisplayStyle() {
        return displayStyle;
    }

    public void setDisplayStyle(String displayStyle) {
        this.displayStyle = displayStyle;
    }

    public int getEntityCount() {
        return entities.size();
    }

    public CadEntity getEntity(int index) {
        return entities.get(index);
    }

    public void addEntity(CadEntity entity) {
        entities.add(entity);
    }

    public boolean removeEntity(CadEntity entity) {
        return entities.remove(entity);
    }
}
