/*
 * The receiver's settings (MenuManager, MENU_TYPE_DEVICE_SETTING): hosts the basic-info page of
 * the connected receiver's command set, hands it the receiver's replies, and on OK sends the
 * commands the page builds from what changed, through the command waiting screen.
 */
package com.melvilor.device.setting;

import android.content.Intent;
import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSendActivity;
import com.melvilor.device.command.CommandSender2;

import java.util.ArrayList;

import lib.gnss.event.ConfigParamEvent;

public class DeviceSettingActivity extends CommonEventBaseActivity {
    private DeviceSettingBasicInfoFragment page = null;

    /** Good Survey receivers get their own page, Alpha and Unicore theirs, the others the common one. */
    static DeviceSettingBasicInfoFragment createPage() {
        switch (CommandManager.getInstance().getCommandType()) {
            case TYPE_COMMAND_GOOD_SURVEY:
            case TYPE_COMMAND_GOOD_SURVEY_K6:
                return new DeviceSettingBasicInfoFragment_GartaTor();
            case TYPE_COMMAND_ALPHA:
            case TYPE_COMMAND_LOCAL_UNICORE:
                return new DeviceSettingBasicInfoFragment_Alpha();
            default:
                return new DeviceSettingBasicInfoFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        page = createPage();
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_Setting, page).commitNow();
        setViewClickListener(R.id.button_OK, v -> save());
    }

    private void save() {
        if (!page.canSaveSettings()) {
            return;
        }
        ArrayList<CommandItem> commands = page.buildCommandList();
        if (!commands.isEmpty()) {
            CommandSender2.getInstance().setCommands(commands);
            startActivity(new Intent(this, CommandSendActivity.class));
        }
        finish();
    }

    public void onEventMainThread(ConfigParamEvent event) {
        if (event.getType() == ConfigParamEvent.TYPE_TEXT) {
            page.onDeviceResponse(event.getParam());
        }
    }
}
