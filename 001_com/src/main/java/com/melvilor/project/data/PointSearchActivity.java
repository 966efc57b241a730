/*
 * Point search: a screen that the function menu opens (MenuActionDispatcher, for a result) and
 * whose own code is not part of this program. This is its plain form: the base screen with its
 * title.
 */
package com.melvilor.project.data;

import com.melvilor.base.CommonBaseActivity;

public class PointSearchActivity extends CommonBaseActivity {
}
