/*
 * The entities of the active GIS layer (the survey screen's attribute select function opens it for
 * a result): it hosts the layer's GisEntityLibraryFragment under the layer's name. Picking an
 * entity there starts its edit and closes the screen with result 998.
 */
package com.melvilor.gis.activity;

import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;

import app.gis.layertable.LayerTable;
import app.gis.layertable.library.EntityLibrary;

public class GisEntityLibraryActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gis_entity_library);
        LayerTable table = LayerTable.getInstance();
        table.loadLayers();
        EntityLibrary library = table.getActiveLayer();
        GisEntityLibraryFragment page = new GisEntityLibraryFragment();
        page.setEntityLibrary(library == null ? -1 : table.indexOfLayer(table.findLayerItem(library)), library);
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_EntityLibrary, page).commitNow();
        setTitleText(page.getTitleName());
    }
}
