/*
 * Device information, opened by the main menu (MenuManager, MENU_TYPE_DEVICE_INFORMATION, with a
 * receiver connected): lists the connected receiver's identity rows, "title: value", as the driver
 * in use gives them (DeviceManager.fillDeviceInfo: serial, model, versions, battery...).
 */
package com.melvilor.device.setting;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.device.command.DeviceManager;

import java.util.ArrayList;

public class DeviceInformationActivity extends CommonBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_information);
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        DeviceManager.getInstance().fillDeviceInfo(titles, values);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            rows.add(titles.get(i) + ": " + values.get(i));
        }
        ((ListView) findViewById(R.id.listView)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
