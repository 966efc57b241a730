/*
 * The fixed layer of the polyline and polygon survey modes (layer modes 129 and 130, that is 128
 * plus LayerTable's mode 1 or 2): one layer of that entity type with a Name text attribute and the
 * measured length (and for polygons the area) filled from the entity's geometry. The layer takes
 * row 1 of the mode's dictionary table, so it is written once and then reused.
 */
package app.gis.layertable.library;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.survey.function.DisplayItemType;

import cad.export.model.EntityType;

public class LayerFactory {
    public static void loadLayers(int layerMode, LayerListBase target) {
        boolean polygon = layerMode == 130;
        EntityLibrary library = new EntityLibrary();
        library.setId(1);
        library.setEntityType(polygon ? EntityType.ENTITY_TYPE_POLYGON : EntityType.ENTITY_TYPE_POLYLINE);
        library.setName(AppUtils.getString(polygon ? R.string.cad_entity_type_polygon : R.string.cad_entity_type_polyline));
        library.setLabel1(0);

        TextAttribute name = new TextAttribute();
        name.setName(AppUtils.getString(R.string.string_name));
        library.addAttribute(name);
        library.addAttribute(measured(R.string.string_length,
                polygon ? DisplayItemType.DISPLAY_ITEM_TYPE_POLYGON_LENGTH : DisplayItemType.DISPLAY_ITEM_TYPE_LENGTH));
        if (polygon) {
            library.addAttribute(measured(R.string.string_area, DisplayItemType.DISPLAY_ITEM_TYPE_POLYGON_AREA));
        }
        target.addLibrary(library);
    }

    private static EntityAttribute measured(int nameId, DisplayItemType item) {
        DoubleAttribute attribute = new DoubleAttribute();
        attribute.setName(AppUtils.getString(nameId));
        attribute.setDefaultType(FieldDefaultType.DEFAULT_TYPE_REAL);
        attribute.setDisplayItem(item);
        return attribute;
    }
}
