/*
 * The home screen: the main menu of the configured product. MenuManager builds the menu lists and
 * installs them in its adapter (bindMenu), and a tapped entry goes to openMenu, which starts its
 * screen or says why it can't. The lists depend on the product, the connected device and the
 * custom functions, so they are built again each time the screen comes to the front. The home
 * screen is the app's main activity (AppUtils.mainActivity).
 */
package com.melvilor.splash;

import android.os.Bundle;
import android.widget.GridView;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.custom.CustomMenuGridAdapter;

public class MainActivity extends CommonBaseActivity {

    private MenuManager menuManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity_main);
        AppUtils.mainActivity = this;

        menuManager = new MenuManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        CustomMenuGridAdapter adapter = menuManager.bindMenu(MenuType.MENU_TYPE_NULL);
        if (null == adapter) {
            return;
        }
        CustomMenuGridAdapter.OnMenuClickListener<MenuType> listener = menuType -> {
            if (!menuManager.isDuplicateClick(menuType)) {
                menuManager.openMenu(menuType);
            }
        };
        menuManager.setOnMenuClickListener(listener);
        GridView gridView = findViewById(R.id.gridView_Menu);
        gridView.setNumColumns(menuManager.getColumnCount());
        gridView.setAdapter(adapter);
    }
}
