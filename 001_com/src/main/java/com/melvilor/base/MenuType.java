/*
 * Names the ways a menu can be laid out, a list or one of two grids, and gives each the integer
 * code it is stored under. Each also carries the column count, span count, item layout resource
 * and label that callers read. Codes are assigned as in UnitType: 0 explicitly, then 1 and 2 from
 * the counter in MenuIndexHolder.
 */
package com.melvilor.base;

import com.example.surveyor.R;

public enum MenuType {
    MENU_TYPE_LIST(0),
    MENU_TYPE_GRID(),
    MENU_TYPE_GRID_SIMPLE();

    private final int menuTypeCode;

    private MenuType() {
        this.menuTypeCode = MenuIndexHolder.nextCode++;
    }

    private MenuType(int code) {
        this.menuTypeCode = code;
        MenuIndexHolder.nextCode = code + 1;
    }

    /**
     * Codes equal ordinals, so 0 to 2 are found by the index guess; anything else returns
     * MENU_TYPE_LIST.
     */
    public static MenuType fromCode(int code) {
        MenuType[] arrayTypes = MenuType.class.getEnumConstants();
        if (code < arrayTypes.length && code >= 0) {
            MenuType item = arrayTypes[code];
            if (item.menuTypeCode == code) {
                return item;
            }
        }

        for (MenuType item : arrayTypes) {
            if (item.menuTypeCode == code) {
                return item;
            }
        }

        // return default value when no type has the code
        return MENU_TYPE_LIST;
    }

    /**
     * The list gives 2 and both grids 5. The two grid styles are treated alike here, in
     * getSpanCount and in getItemLayout, so only getDisplayName separates them.
     */
    public int getColumnCount() {
        switch (this) {
            case MENU_TYPE_LIST:
                return 2;
            case MENU_TYPE_GRID:
            case MENU_TYPE_GRID_SIMPLE:
                return 5;
            default:
                return 5;
        }
    }

    public int getMenuTypeCode() {
        return menuTypeCode;
    }

    /**
     * For grids the span depends on the running product: 4 for the three products tested, 3
     * otherwise. Adding a product to that test raises its grid span from 3 to 4.
     */
    public int getSpanCount() {
        switch (this) {
            case MENU_TYPE_LIST:
                return 1;
            case MENU_TYPE_GRID:
            case MENU_TYPE_GRID_SIMPLE:
                return ( AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CLOUD_MAP 
                || AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_JALREZA_HUASI|| AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_TX_INPAD )
                        ? 4
                        : 3;
            default:
                return 3;
        }
    }

    public int getItemLayout() {
        switch (this) {
            case MENU_TYPE_LIST:
                return R.layout.layout_gridview_menu_list_item;
            case MENU_TYPE_GRID:
            case MENU_TYPE_GRID_SIMPLE:
                return R.layout.layout_gridview_menu_grid_item;
            default:
                return R.layout.layout_gridview_menu_grid_item;
        }
    }

    /**
     * The empty string is returned only for a constant without a case.
     */
    public String getDisplayName() {
        switch (this) {
            case MENU_TYPE_LIST:
                return AppUtils.getString(R.string.string_menu_type_list);
            case MENU_TYPE_GRID:
                return AppUtils.getString(R.string.string_menu_type_grid);
            case MENU_TYPE_GRID_SIMPLE:
                return AppUtils.getString(R.string.string_menu_type_simple);
            default:
                return "";
        }
    }

    private static class MenuIndexHolder {
        private static int nextCode;
    }
}
