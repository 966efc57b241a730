/*
 * The home screen's menu grid: the entries MenuManager builds (setMenuList), each shown with the
 * item layout of the current menu style (setItemLayout: an icon over or beside the entry's title)
 * and reported to the OnMenuClickListener when tapped. The entries are the splash menu enum, which
 * implements MenuItem.
 */
package com.melvilor.base.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.MenuType;

import java.util.ArrayList;
import java.util.List;

public class CustomMenuGridAdapter<T extends CustomMenuGridAdapter.MenuItem> extends BaseAdapter {

    /** A menu entry: the title under its icon. */
    public interface MenuItem {
        String getTitle();
    }

    public interface OnMenuClickListener<T> {
        void onMenuClick(T menu);
    }

    private final ArrayList<T> menuList = new ArrayList<>();
    private int itemLayout = R.layout.layout_gridview_menu_grid_item;
    private int selectedIndex = -1;
    /** Set when the list joins several sections (project, device, survey, tools) in one grid. */
    private boolean grouped = false;
    private OnMenuClickListener<T> listener;

    public void setMenuList(List<T> menus) {
        menuList.clear();
        menuList.addAll(menus);
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    public void setItemLayout(int layoutId) {
        itemLayout = layoutId;
        notifyDataSetChanged();
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    /** Columns of the style whose item layout is in use. */
    public int getColumnCount() {
        return (itemLayout == R.layout.layout_gridview_menu_list_item ? MenuType.MENU_TYPE_LIST
                : MenuType.MENU_TYPE_GRID).getColumnCount();
    }

    public void setOnMenuClickListener(OnMenuClickListener<T> listener) {
        this.listener = listener;
    }

    public void setSelectedMenu(T menu) {
        setSelectedIndex(menuList.indexOf(menu));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /** Redraws the grid after an entry's state (and so its look) changed. */
    public void updateMenuItem(T menu) {
        if (menuList.contains(menu)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public T getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null || !Integer.valueOf(itemLayout).equals(view.getTag())) {
            view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            view.setTag(itemLayout);
        }
        final T menu = menuList.get(position);
        ((TextView) view.findViewById(R.id.textView_MenuTitle)).setText(menu.getTitle());
        view.setSelected(position == selectedIndex);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                if (listener != null) {
                    listener.onMenuClick(menu);
                }
            }
        });
        return view;
    }
}
