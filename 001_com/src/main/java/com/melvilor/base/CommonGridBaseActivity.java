/*
 * Base of the list screens (task, design, photo and file libraries): it shows getLayoutId
 * (base_grid_activity by default) with the grid (gridView, or listView) and a tool bar, holds the
 * adapter that initData creates, and routes taps and tool-bar buttons to the hooks below. Tapping a
 * row selects it, or ticks it in select mode; the delete button removes the ticked rows, else the
 * selected one. Screens spell the same hook in several ways, so each default hands on to the next
 * spelling.
 */
package com.melvilor.base;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.surveyor.R;
import com.melvilor.base.custom.CommonGridAdapter;
import com.melvilor.base.widget.ItemClickListener;

import java.util.ArrayList;

/**
 * Connects a library screen's layout to one CommonGridAdapter held in adapter. onCreate binds the
 * tool-bar buttons, lets the subclass build its views and adapter, and then draws the list with
 * nothing selected. Taps, long presses, select-all and deletes all work through the adapter's
 * selected index and ticked positions. While adapter is null, the hooks still run but nothing is
 * ticked or selected. Most hooks forward by default to another spelling that ends in an empty
 * method, so a subclass overrides whichever spelling it uses. After a delete, the screen leaves
 * select mode and no row stays selected.
 */
public class CommonGridBaseActivity extends CommonBaseActivity implements ItemClickListener {

    /**
     * Set by the subclass in initView or initData. While it is null, the select, tick and delete
     * steps are skipped but the hooks are still called.
     */
    protected CommonGridAdapter adapter;
    /**
     * Either one may be null when getLayoutId's layout lacks that id; a layout may carry both.
     */
    protected GridView gridView;
    protected ListView listView;

    protected int getLayoutId() {
        return R.layout.base_grid_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which look only in this layout.
        setContentView(getLayoutId());
        gridView = findViewById(R.id.gridView);
        listView = findViewById(R.id.listView);
        // A layout without one of these ids simply has no such button, because
        // setViewClickListener skips missing views. Both delete buttons go through
        // deleteSelection.
        setViewClickListener(R.id.button_Add, v -> onAddClick());
        setViewClickListener(R.id.button_Edit, v -> onEditClick());
        setViewClickListener(R.id.button_Delete, v -> deleteSelection());
        setViewClickListener(R.id.button_DeleteSelected, v -> deleteSelection());
        setViewClickListener(R.id.button_Import, v -> onImportClick());
        setViewClickListener(R.id.button_Export, v -> onExportClick());
        setViewClickListener(R.id.button_Share, v -> onShareClick());
        setViewClickListener(R.id.button_Sort, v -> onSortClick());
        setViewClickListener(R.id.button_SelectAll, v -> onSelectAll());
        setViewClickListener(R.id.button_SelectNone, v -> onSelectNone());
        setViewClickListener(R.id.button_Select, v -> enterSelectMode());
        setViewClickListener(R.id.button_Cancel, v -> onExitSelectMode());
        setViewClickListener(R.id.button_OK, v -> onConfirm());
        // The subclass hooks run after the buttons are bound and before the first draw, so
        // initData can create adapter and bind the list before the list-or-grid check.
        initView();
        initData();
        // A screen that binds its rows to the list shows the list in place of the grid.
        if (listView != null && listView.getAdapter() != null) {
            listView.setVisibility(View.VISIBLE);
            setViewVisibility(R.id.gridView, View.GONE);
        }
        // The first draw clears any selection and lets the subclass react through onListChanged.
        updateList(-1);
    }

    protected void initView() {
    }

    protected void initData() {
    }

    /** Redraws the grid with the given row selected (-1: none). */
    public void updateList(int selectIndex) {
        // onListChanged runs even when there is no adapter.
        if (adapter != null) {
            adapter.setSelectedIndex(selectIndex);
        }
        onListChanged();
    }

    public void onListChanged() {
    }

    public void onDataChanged() {
    }

    public void onTitleBarClick() {
    }

    /**
     * Swaps the normal tool bar for the select tool bar; either may be absent from the layout.
     */
    protected void enterSelectMode() {
        if (adapter != null) {
            adapter.setEditMode(true);
        }
        setViewVisibility(R.id.layout_function_normal, View.GONE);
        setViewVisibility(R.id.layout_function_select, View.VISIBLE);
    }

    /** A long press enters select mode with the row ticked (the way in where a screen hides the tool bar). */
    public boolean onItemLongClick(int position) {
        enterSelectMode();
        // The pressed row is ticked only after select mode is on. Returning true consumes the long
        // press.
        adapter.setChecked(position, true);
        return true;
    }

    public void onExitSelectMode() {
        if (adapter != null) {
            adapter.setEditMode(false);
        }
        setViewVisibility(R.id.layout_function_normal, View.VISIBLE);
        setViewVisibility(R.id.layout_function_select, View.GONE);
    }

    protected void onSelectAll() {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.setChecked(i, true);
            }
        }
        onSelectionChanged();
    }

    protected void onSelectNone() {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.setChecked(i, false);
            }
        }
        onSelectionChanged();
    }

    public void onSelectionChanged() {
    }

    @Override
    public void onItemClick(View view, int position) {
        onItemClick(position);
    }

    public void onItemClick(int position) {
        onItemClicked(position);
    }

    public void onItemClicked(int position) {
        // In select mode a tap only flips the row's tick and returns, so the row is neither
        // selected nor passed to selectItem.
        if (adapter != null && adapter.isSelectMode()) {
            adapter.toggleSelected(position);
            onSelectionChanged();
            return;
        }
        // Otherwise the row becomes the selected one before the subclass hears of it, so
        // getSelectedIndex already returns it inside onGridItemSelected.
        if (adapter != null) {
            adapter.setSelectedIndex(position);
        }
        selectItem(position);
    }

    protected void selectItem(int position) {
        onSelectItem(position);
    }

    protected void onSelectItem(int position) {
        onGridItemSelected(position);
    }

    public void onGridItemSelected(int position) {
    }

    protected void openItem(int position) {
        onShowItem(position);
    }

    protected void onShowItem(int position) {
        onViewItem(position);
    }

    protected void onViewItem(int position) {
    }

    public int getSelectedIndex() {
        return adapter == null ? -1 : adapter.getSelectedIndex();
    }

    protected void deleteSelection() {
        // Ticked rows win; the selected row is used only when none are ticked. With nothing ticked
        // and nothing selected, the method returns and changes nothing.
        ArrayList<Integer> list = adapter == null ? new ArrayList<>() : adapter.getSelectedPositions();
        if (list.isEmpty() && getSelectedIndex() >= 0) {
            list.add(getSelectedIndex());
        }
        if (list.isEmpty()) {
            return;
        }
        // A single row skips deleteItems and any override of it.
        if (list.size() == 1) {
            deleteItem(list.get(0));
        } else {
            deleteItems(list);
        }
        // Leaves select mode and clears the selection, since the old index may now point past the
        // end or at another row. Only then is the subclass told that the data changed.
        if (adapter != null && adapter.isSelectMode()) {
            onExitSelectMode();
        }
        updateList(-1);
        onDataChanged();
    }

    protected void deleteItem(int position) {
        onDeleteItem(position);
    }

    protected void onDeleteItem(int position) {
        onItemDelete(position);
    }

    public void onItemDelete(int position) {
        onGridItemDelete(position);
    }

    public void onGridItemDelete(int position) {
    }

    protected void deleteItems(ArrayList<Integer> positions) {
        onDeleteItems(positions);
    }

    /** Deletes back to front, so the ascending positions stay valid. */
    protected void onDeleteItems(ArrayList<Integer> positions) {
        // With ticked rows 1 and 3, row 3 goes first. Removing row 1 first would shift the old row
        // 3 to index 2, and the wrong row would then be deleted.
        for (int i = positions.size() - 1; i >= 0; i--) {
            deleteItem(positions.get(i));
        }
    }

    protected void onAddClick() {
        onAdd();
    }

    protected void onAdd() {
        onAddItem();
    }

    protected void onAddItem() {
        onInsertItem();
    }

    public void onInsertItem() {
    }

    protected void onEditClick() {
        // Does nothing while no row is selected (index -1).
        if (getSelectedIndex() >= 0) {
            onEditItem(getSelectedIndex());
        }
    }

    protected void onEditItem(int position) {
    }

    protected void onCopyItem(int position) {
    }

    protected void onMoveItem(int position) {
    }

    protected void onImportClick() {
        onImport();
    }

    protected void onImport() {
        onImportData();
    }

    protected void onImportData() {
    }

    protected void onExportClick() {
        onExport();
    }

    protected void onExport() {
        onExportData();
    }

    protected void onExportData() {
    }

    protected void onShareClick() {
    }

    protected void onSortClick() {
    }

    protected void onSearch() {
        onSearchData();
    }

    protected void onSearchData() {
    }

    protected void onSetting() {
    }

    protected void onRefreshData() {
        // A refresh reloads starting from the first row, index 0.
        onLoadData(0);
    }

    protected void onLoadData(int startIndex) {
    }

    protected void onConfirm() {
        // By default the OK button just closes the screen, through saveAndExit's finish.
        saveAndExit();
    }

    protected void saveAndExit() {
        finish();
    }
}
