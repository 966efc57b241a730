/*
 * WMS/WFS server management: the screen that the base-map menu's WMS/WFS entry opens
 * (NETWORK_MAP_WMS_WFS_SETTING). It hosts the WMS server page; OK saves the server list when the
 * page changed it, Cancel reads the saved list back.
 */
package com.melvilor.layer;

import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.layer.wms.WmsConfigList;
import com.melvilor.layer.wms.WmsConfigSettingFragment;

public class NetworkServerConfigActivity extends CommonBaseActivity {
    private WmsConfigSettingFragment page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_software);
        page = new WmsConfigSettingFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_SettingPage, page).commitNow();
        setViewClickListener(R.id.button_OK, v -> {
            if (page.isModified()) {
                WmsConfigList.getInstance().save(WmsConfigList.getDefaultPath());
            }
            finish();
        });
        setViewClickListener(R.id.button_Cancel, v -> {
            if (page.isModified()) {
                WmsConfigList.getInstance().load(WmsConfigList.getDefaultPath());
            }
            finish();
        });
    }
}
