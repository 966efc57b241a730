/*
 * Tap on an item of a list, grid or tool menu: the tapped view and its position (or, for a tool
 * menu, the function code in the button's tag).
 */
package com.melvilor.base.widget;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
