/*
 * Base of the list pages: it inflates getLayoutResId (base_grid_fragment by default), holds the
 * grid (gridView, or listView when the layout has a list) and the adapter that initAdapter
 * creates, and routes taps and the page buttons to the hooks below. Tapping a row selects it, or
 * ticks it in select mode; the delete button removes the ticked rows, else the selected one.
 * Pages spell the same hook in several ways, so each default hands on to the next spelling.
 */
package com.melvilor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.example.surveyor.R;
import com.melvilor.base.custom.CommonGridAdapter;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.base.widget.ItemClickListener;

import java.util.ArrayList;

public class CommonGridBaseFragment extends CommonV4Fragment implements ItemClickListener {

    /** Told when a row is chosen on a page that picks an item for its host. */
    public interface SelectListener {
        void onItemSelected();
    }

    protected CommonGridAdapter adapter;
    protected GridView gridView;
    protected ListView listView;
    protected CustomInputView searchInputView;
    protected SelectListener selectListener;
    protected boolean initialized = false;
    protected boolean selectable = false;

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
        this.selectable = listener != null;
    }

    /** A page with its own header (hasCustomView) gets the list form with a type picker and a label. */
    protected int getLayoutResId() {
        return hasCustomView() ? R.layout.base_list_fragment : R.layout.base_grid_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        gridView = rootView.findViewById(R.id.gridView);
        listView = rootView.findViewById(R.id.listView);
        setViewClickListener(R.id.button_Add, v -> onAddClick());
        setViewClickListener(R.id.button_Edit, v -> onEdit());
        setViewClickListener(R.id.button_Delete, v -> deleteSelection());
        if (hasCustomView()) {
            initCustomView();
        }
        setupViews();
        initData();
        initAdapter();
        updateButtons();
        return rootView;
    }

    protected void setupViews() {
    }

    protected void initData() {
    }

    protected void initAdapter() {
    }

    public boolean hasCustomView() {
        return false;
    }

    protected void initCustomView() {
    }

    public boolean isSearchEnabled() {
        return false;
    }

    /** The host's search box that filters this page. */
    public void bindSearchView(CustomInputView view) {
        searchInputView = view;
    }

    public boolean isMultiSelectable() {
        return false;
    }

    public boolean isEditable() {
        return true;
    }

    public void updateButtons() {
        setViewVisibility(R.id.button_Edit, isEditable() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, int position) {
        onItemClick(position);
    }

    public void onItemClick(int position) {
        if (adapter != null && adapter.isSelectMode()) {
            adapter.toggleSelected(position);
            onItemCheck(position);
            return;
        }
        if (adapter != null) {
            adapter.setSelectedIndex(position);
        }
        selectItem(position);
    }

    protected void selectItem(int position) {
        onItemSelected(position);
    }

    public void onItemSelected(int position) {
    }

    public void onItemCheck(int position) {
    }

    public void onItemDeselected(int position) {
    }

    /** A long press enters select mode with the row ticked, where the page allows several. */
    public void onItemLongClick(int position) {
        if (adapter != null && isMultiSelectable()) {
            adapter.setEditMode(true);
            adapter.setChecked(position, true);
            updateButtons();
        }
    }

    public void determineSelection() {
    }

    protected void onSelectionCleared() {
    }

    public void resetSelection() {
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.setSelectedIndex(-1);
        }
        onSelectionCleared();
        updateButtons();
    }

    public int getSelectedPosition() {
        return adapter == null ? -1 : adapter.getSelectedIndex();
    }

    /** The ticked rows in select mode, else the selected row, ascending. */
    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> list = adapter == null ? new ArrayList<>() : adapter.getSelectedPositions();
        if (list.isEmpty() && getSelectedPosition() >= 0) {
            list.add(getSelectedPosition());
        }
        return list;
    }

    protected void deleteSelection() {
        ArrayList<Integer> list = getSelectedPositions();
        if (list.isEmpty()) {
            return;
        }
        if (list.size() == 1) {
            deleteItem(list.get(0));
        } else {
            deleteItems(list);
        }
        resetSelection();
        refreshList();
    }

    /** The page buttons, for a page that routes them through its own click listener. */
    public void onClick(View v) {
        if (v.getId() == R.id.button_Add) {
            onAddClick();
        } else if (v.getId() == R.id.button_Edit) {
            onEdit();
        } else if (v.getId() == R.id.button_Delete) {
            deleteSelection();
        }
    }

    public void onAddClick() {
        onAdd();
    }

    public void onAdd() {
        addItem();
    }

    public void addItem() {
        onAddItem();
    }

    public void onAddItem() {
        addPoint();
    }

    public void addPoint() {
    }

    public void insertItem() {
        onInsertItem();
    }

    public void onInsertItem() {
    }

    protected void onEdit() {
        if (getSelectedPosition() >= 0) {
            editItem(getSelectedPosition());
        }
    }

    protected void editItem(int position) {
        onEditItem(position);
    }

    protected void onEditItem(int position) {
        editPointAt(position);
    }

    protected void editPointAt(int position) {
        editAttribute(position);
    }

    protected void editAttribute(int position) {
    }

    protected void deleteItem(int position) {
        removeItem(position);
    }

    protected void removeItem(int position) {
        onDeleteItem(position);
    }

    protected void onDeleteItem(int position) {
        deletePointAt(position);
    }

    protected void deletePointAt(int position) {
    }

    protected void deleteItems(ArrayList<Integer> positions) {
        removeItems(positions);
    }

    protected void removeItems(ArrayList<Integer> positions) {
        onDeleteItems(positions);
    }

    protected void onDeleteItems(ArrayList<Integer> positions) {
        deleteSelectedPoints(positions);
    }

    protected void deleteSelectedPoints(ArrayList<Integer> positions) {
        deleteSelected(positions);
    }

    protected void deleteSelected(ArrayList<Integer> positions) {
    }

    public void refreshList() {
        refreshData();
    }

    public void refreshData() {
        refreshItems();
    }

    protected void refreshItems() {
        refreshAdapter();
    }

    public void refreshAdapter() {
        onRefresh();
    }

    public void onRefresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onDataChanged() {
    }

    public void onShow() {
    }

    public void onFragmentHidden() {
        onPageHidden();
    }

    public void onPageHidden() {
    }

    public void onClose() {
    }

    public void onImport() {
    }

    protected void onExport() {
    }

    public void sharePointList() {
    }

    protected void shareSelectedList() {
        sharePointList();
    }

    protected void sortPoints() {
    }

    protected void uploadSelected() {
    }

    public void showDetail() {
    }

    public void navigateToPoint() {
    }

    public boolean saveAttributes() {
        return true;
    }

    public void openAddAttribute() {
    }
}
