/*
 * Lists the entities of one entity library in a grid and turns grid actions into `LayerTable`
 * operations on that library's layer. The caller must first pass in the library and its layer
 * index. `initAdapter` then binds the shared `entities` list, and `refreshData` refills it from
 * the layer in reverse order. Because of that reversal, every action maps a grid row back to a
 * layer position with `count - row - 1` before it looks up, deletes, edits or opens an item.
 */
package com.melvilor.gis.activity;

import android.content.Intent;

import com.melvilor.base.CommonGridBaseFragment;
import com.melvilor.base.custom.EntityListAdapter;

import app.gis.layertable.LayerTable;
import app.gis.layertable.library.EntityLibrary;
import app.survey.entity.EntityItem;
import app.survey.entity.EntityLayer;

import java.util.ArrayList;

public class GisEntityLibraryFragment extends CommonGridBaseFragment {

  /**
   * Filled newest-first, so row 0 holds the layer's last item. The adapter is built on this same
   * list instance, so clearing and refilling it here changes what the grid shows.
   */
  private ArrayList<EntityItem> entities = new ArrayList<EntityItem>();
  private EntityLibrary library = null;
  /**
   * Sent to the detail activity as its entity index. It stays -1 until `setEntityLibrary` runs.
   */
  private int layerIndex = -1;
  
  @Override
  public void onImport() { }

  @Override
  protected void onEdit() { }

  @Override
  public boolean isEditable() {
    return true;
  }

  @Override
  public void onAdd() {}

  @Override
  public void showDetail() {
    int nCurrentIndex = adapter.getSelectedIndex();
    if (nCurrentIndex < 0) {
      return;
    }

    EntityLayer entityLayer = LayerTable.getInstance().findLayerItem(library);
    if (null==entityLayer) {
      return;
    }
    
    Intent intent = new Intent(getContext(), GisEntityItemDetailActivity.class);
    intent.putExtra("IndexDetailEntity", layerIndex);
    // Row p maps to layer item `count - p - 1`: with 5 items, row 0 opens item 4 and row 4 opens
    // item 0. Request code 225 identifies this launch when the result comes back.
    intent.putExtra("IndexDetailShpObject", entityLayer.getEntityCount() - nCurrentIndex - 1);
    getHostActivity().startActivityForResult(intent, 225);
  }

  @Override
  public void deleteItem(int index) {
    EntityLayer entityLayer = LayerTable.getInstance().findLayerItem(library);
    if (null==entityLayer) {
      return;
    }
    
    // Same reversal as in `showDetail`: the row index becomes a layer position before the lookup.
    EntityItem entityItem = entityLayer.getEntity(entityLayer.getEntityCount() - index - 1);
    
    LayerTable.getInstance().removeEntity(library, entityItem);
    
    refreshData();
  }

  @Override
  public void refreshData() {
    if (null != adapter && library != null) {
      ((EntityListAdapter)adapter).setLibrary(library);

      entities.clear();
      // Walks the layer from its last item to its first, so the grid lists entities in reverse
      // layer order.
      EntityLayer entityLayer = LayerTable.getInstance().findLayerItem(library);
      for (int i = (null == entityLayer) ? -1 : entityLayer.getEntityCount() - 1; i >= 0; i--) {
        entities.add(entityLayer.getEntity(i));
      }
      // Clears the selection, since the old selected row may now point at a different entity.
      adapter.setSelectedIndex(-1);
    }
  }

    @Override
    protected void deleteItems(ArrayList<Integer> numbers) {
        EntityLayer entityLayer = LayerTable.getInstance().findLayerItem(library);
        if (null == entityLayer) {
            return;
        }

        // When every row is checked, the whole layer table is dropped instead of removing items
        // one at a time.
        if (entityLayer.getEntityCount() == numbers.size()) {
            LayerTable.getInstance().dropLayerTable(library);
        } else {
            // The count is read once, before any removal, so every checked row is mapped against
            // the ordering the user saw.
            int nCount = entityLayer.getEntityCount();
            for (int i = 0; i < numbers.size(); i++) {
                EntityItem entityItem = entityLayer.getEntity(nCount - numbers.get(i) - 1);

                LayerTable.getInstance().removeEntity(library, entityItem);
            }
        }
        refreshData();
    }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
  }

  public ArrayList<Long> getEntityIndices() {
    ArrayList<Long> arrayList = new ArrayList<Long>();

    EntityLayer entityLayer = LayerTable.getInstance().findLayerItem(library);
    if (null != entityLayer) {
      ArrayList<Integer> numbers = getSelectedPositions();
      for (int i = 0; i < numbers.size(); i++) {
        // Turns each checked row into its layer position: with 3 items, checked rows {0, 2} give
        // {2, 0}.
        arrayList.add(Long.valueOf(entityLayer.getEntityCount() - numbers.get(i) - 1));
      }
    }
    return arrayList;
  }

    @Override
    protected void selectItem(int nCurrentIndex) {
      if (null == library)
      {
          return;
      }
      
      if (nCurrentIndex < 0)
      {
          return;
      }
      // Marks the library as the selected layer before the entity lookup; it is set again just
      // before `beginEdit`.
      LayerTable.getInstance().setSelectedLayer(library);
      
      EntityLayer entityLayer = LayerTable.getInstance().findLayerItem(library);
      if (null == entityLayer)
      {
          return;
      }
      
      EntityItem entityItem = entityLayer.getEntity(entityLayer.getEntityCount() - nCurrentIndex - 1);
      
      LayerTable.getInstance().setSelectedLayer(library);
      LayerTable.getInstance().beginEdit(library, entityItem);

      // Result code 998 is set before either branch, so the caller receives it both when a
      // listener handles the pick and when the host finishes.
      getHostActivity().setResult(998);
      if (selectListener != null) {
        selectListener.onItemSelected();
      } else {
        getHostActivity().finish();
      }
    }
    
    @Override
    protected void initAdapter() {

      try {
        if (adapter == null)
        {
          // Built only once and bound to `entities`; later refreshes reuse it.
          adapter = new EntityListAdapter(getContext(), this, entities);
        }
      } catch (Exception e) {
        e.printStackTrace();
        return;
      }

      gridView.setAdapter(adapter);

      refreshData();
    }
  
    /**
     * Must be called before `initAdapter`, because `refreshData` does nothing while `library` is
     * null.
     */
    public void setEntityLibrary(int entityLayerIndex, EntityLibrary vectorLibrary) {
        layerIndex = entityLayerIndex;
        library = vectorLibrary;
    }
    
    public String getTitleName() {
      
      if (null != library)
      {
          return library.getName();
      }
      
        return "";
    }
  
}
