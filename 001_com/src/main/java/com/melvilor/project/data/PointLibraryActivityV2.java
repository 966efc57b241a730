/*
 * Point library: a screen that the main menu opens (MenuManager, MENU_TYPE_PROJECT_POINT_LIBRARY) and whose own code is not
 * part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.project.data;

import com.melvilor.base.CommonBaseActivity;

import java.util.ArrayList;

public class PointLibraryActivityV2 extends CommonBaseActivity {

    /** The ids picked in a list selection (MODE_SELECT_POINT_LIST, MODE_SELECT_RESTORE_DELETE_POINT), read by the opener. */
    public static ArrayList<Long> selectedIds = null;
}
