/*
 * Setting software: the host of the software setting pages that the main menu opens (MenuManager,
 * MENU_TYPE_SOFTWARE_SETTING). It shows one page, chosen by the "FragmentType" extra (2: the system
 * page, else the voice prompt page), loads its settings into it, and on OK applies and saves them
 * (the app-wide ones in ConfigSystem.ini) before closing; Cancel closes without saving.
 */
package com.melvilor.software.setting;

import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.CommonV4Fragment;
import com.melvilor.software.settings.SystemConfig;

public class SettingSoftwareActivity extends CommonBaseActivity {
    private CommonV4Fragment page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_software);
        page = getIntent().getIntExtra("FragmentType", 0) == 2 ? new SettingSystemFragmentV2() : new SettingTTSFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_SettingPage, page).commitNow();
        setTitleText(page.getTitle());
        setViewClickListener(R.id.button_OK, v -> {
            if (page.applySettings()) {
                SystemConfig.getInstance().saveConfig();
                finish();
            }
        });
        setViewClickListener(R.id.button_Cancel, v -> finish());
    }

    /** The page's views exist once the screen has started. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        page.loadSettings();
    }
}
