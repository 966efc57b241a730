/*
 * The receiver's settings (MenuManager, MENU_TYPE_DEVICE_SETTING): hosts the basic-info page of
 * the connected receiver's command set, hands it the receiver's replies, and on OK sends the
 * commands the page builds from what changed, through the command waiting screen. With only a
 * total station connected (MENU_TYPE_TPS_DEVICE_SETTING) the page, replies and commands are the
 * total station's.
 */
package com.melvilor.device.setting;

import android.content.Intent;
import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSendActivity;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.device.tps.command.TpsCommandSendActivity;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.device.tps.command.TpsCommandSession;
import com.melvilor.device.tps.setting.TpsDeviceSettingBasicInfoFragment;

import java.util.ArrayList;

import app.tps.rentalix.ConnectionCallback.ConnectionResult;
import geo.core.event.TpsDataNotifier;
import lib.gnss.event.ConfigParamEvent;

public class DeviceSettingActivity extends CommonEventBaseActivity {
    private DeviceSettingBasicInfoFragment page = null;

    /** Good Survey receivers get their own page, Alpha and Unicore theirs, the others the common one. */
    static DeviceSettingBasicInfoFragment createPage() {
        if (TpsCommandSender.getInstance().isConnected() && CommandSender.getInstance().getConnectionResult() != ConnectionResult.SUCCESS) {
            return new TpsDeviceSettingBasicInfoFragment();
        }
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
        if (!commands.isEmpty() && page instanceof TpsDeviceSettingBasicInfoFragment) {
            TpsCommandSession.getInstance().enqueue(commands);
            startActivity(new Intent(this, TpsCommandSendActivity.class));
        } else if (!commands.isEmpty()) {
            CommandSender2.getInstance().setCommands(commands);
            startActivity(new Intent(this, CommandSendActivity.class));
        }
        finish();
    }

    /** The total station's settings replies (kind 0x40). */
    public void onEventMainThread(TpsDataNotifier.Event event) {
        if (event.type == TpsDataNotifier.TYPE_MESSAGE && event.value == 0x40) {
            page.onDeviceResponse(event.message);
        }
    }

    public void onEventMainThread(ConfigParamEvent event) {
        if (event.getType() == ConfigParamEvent.TYPE_TEXT) {
            page.onDeviceResponse(event.getParam());
        }
    }
}
