/*
 * Base mode setting (MenuManager, MENU_TYPE_DEVICE_WORKING_MODE_BASE): starts the connected
 * receiver as a base. The user picks how the base takes its position and edits that position in
 * the base coordinate screen (BaseCoordinateSettingActivity), picks the data link and edits it in
 * the data-link screen (EditBaseDataLinkParamActivity), the radio's channel frequencies in
 * EditRadioChannelActivity and the raw recording in EditPPKRecordParamActivity, each handing its
 * edits back with result 998. OK sends the command set's base commands (buildPositionCommands)
 * through the command waiting screen, as the receiver settings screen does.
 */
package com.melvilor.device.setting;

import android.content.Intent;
import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.CsvParser;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSendActivity;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.device.command.DeviceManager;

import java.util.ArrayList;

import core.gnss.config.datalink.NetworkParam;
import core.gnss.device.data.BasePosition;
import core.gnss.device.data.BaseStartMode;
import core.gnss.device.data.CorsConfig;
import core.gnss.device.data.DataLinkType;
import core.gnss.device.data.NtripSource;
import core.gnss.device.data.RoleType;
import lib.gnss.device.model.RadioChannelTable;

public class BaseModeSettingActivity extends CommonBaseActivity {
    /**
     * This is the working base position: it is filled from the CORS config on create, changed by
     * the coordinate screen's answer, and sent on OK.
     */
    private final BasePosition basePosition = new BasePosition();
    /**
     * sourceConfig takes the data-link screen's network parameters, and dataLink takes the
     * selected link type at OK.
     */
    private final NtripSource ntripSource = new NtripSource();
    /** The data-link screen's extras: handed to it, and replaced by its answer. */
    private Bundle dataLinkParams = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_mode_setting);
        final CorsConfig corsConfig = DeviceManager.getInstance().corsConfig;
        basePosition.update(corsConfig.baseSettings);
        ntripSource.setFrom(corsConfig.ntripSource);
        // The bundle is seeded under the same NetworkParam key that the data-link screen answers
        // with, so it opens with the current parameters.
        dataLinkParams.putString("NetworkParam", ntripSource.sourceConfig.toNetworkParam().toString());

        CustomTextViewLayoutSelect startMode = findViewById(R.id.layoutSelect_BaseStartMode);
        for (BaseStartMode mode : DeviceManager.getInstance().getMeasureModes()) {
            startMode.addItem(mode.getName(), mode.getId());
        }
        // The stored start mode is selected only after all the modes from the device manager have
        // been added under their ids.
        startMode.setSelectedId(basePosition.startMode.getId());
        CustomTextViewLayoutSelect dataLink = findViewById(R.id.layoutSelect_DataLink);
        // Only the link types offered for the Base role are listed.
        for (DataLinkType type : DeviceManager.getInstance().getDataLinkTypes(RoleType.Base)) {
            dataLink.addItem(type.getName(), type.getValue());
        }
        dataLink.setSelectedId(ntripSource.dataLink.getValue());

        // The button's view id is the request code that onActivityResult matches. The screen is
        // sent the currently selected start mode, not the stored one, with StartUpLimit 0.
        setViewClickListener(R.id.button_BasePosition, v -> startActivityForResult(new Intent(this, BaseCoordinateSettingActivity.class)
                .putExtra("BaseStartUpType", startMode.getSelectedId()).putExtra("StartUpLimit", 0)
                .putExtra("StartCoordinate", basePosition.position.toString()), R.id.button_BasePosition));
        setViewClickListener(R.id.button_DataLink, v -> startActivityForResult(new Intent(this, EditBaseDataLinkParamActivity.class)
                .putExtras(dataLinkParams).putExtra("DataLinkType", dataLink.getSelectedId()), R.id.button_DataLink));
        setViewClickListener(R.id.button_RadioChannel, v -> {
            // The channel frequencies travel as a labelled SettingValueList text and come back in
            // the same form under RadioChannel.
            SettingValueList channels = new SettingValueList();
            channels.label = getString(R.string.string_radio_channel_setting);
            for (double frequency : RadioChannelTable.getFrequencyList()) {
                channels.values.add(frequency);
            }
            startActivityForResult(new Intent(this, EditRadioChannelActivity.class).putExtra("RadioChannel", channels.toString()), R.id.button_RadioChannel);
        });
        setViewClickListener(R.id.button_PPKRecord, v -> startActivityForResult(new Intent(this, EditPPKRecordParamActivity.class)
                .putExtra("PPKEnable", corsConfig.record.logging).putExtra("PointName", corsConfig.record.pointName)
                .putExtra("RecordInterval", corsConfig.record.interval), R.id.button_PPKRecord));
        setViewClickListener(R.id.button_OK, v -> sendSetup());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any answer other than 998, such as backing out, leaves every value as it was.
        if (resultCode != 998 || data == null) {
            return;
        }
        if (requestCode == R.id.button_BasePosition) {
            CsvParser coordinate = new CsvParser();
            // For example, "30.5,114.3,20.0" sets latitude 30.5, longitude 114.3 and height 20.0.
            coordinate.split(data.getStringExtra("StartCoordinate"), ",");
            basePosition.position.setLatitude(coordinate.getDouble(0));
            basePosition.position.setLongitude(coordinate.getDouble(1));
            basePosition.position.setHeight(coordinate.getDouble(2));
        } else if (requestCode == R.id.button_DataLink) {
            // All the extras are kept, so the next opening of the data-link screen starts from its
            // last answer.
            dataLinkParams = data.getExtras();
            NetworkParam networkParam = new NetworkParam();
            networkParam.parse(data.getStringExtra("NetworkParam"));
            ntripSource.sourceConfig.setFrom(networkParam);
        } else if (requestCode == R.id.button_RadioChannel) {
            SettingValueList channels = new SettingValueList();
            channels.parse(data.getStringExtra("RadioChannel"));
            // The list is copied in order into a primitive array; an empty list sets an empty
            // frequency table.
            double[] frequencies = new double[channels.values.size()];
            for (int i = 0; i < frequencies.length; i++) {
                frequencies[i] = channels.values.get(i);
            }
            RadioChannelTable.setFrequencyList(frequencies);
        } else if (requestCode == R.id.button_PPKRecord) {
            // This answer is written straight into the shared CORS config's record, so it takes
            // effect without OK.
            CorsConfig.Record record = DeviceManager.getInstance().corsConfig.record;
            record.logging = data.getBooleanExtra("PPKEnable", record.logging);
            record.pointName = data.getStringExtra("PointName");
            record.interval = data.getIntExtra("RecordInterval", record.interval);
        }
    }

    private void sendSetup() {
        // The selections are read at OK time, so the lists' current choices replace what was
        // loaded on create.
        basePosition.startMode = BaseStartMode.fromId(((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_BaseStartMode)).getSelectedId());
        ntripSource.dataLink = DataLinkType.fromValue(((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_DataLink)).getSelectedId());
        ArrayList<CommandItem> commands = CommandManager.getInstance().buildPositionCommands(basePosition, ntripSource);
        // When buildPositionCommands gives an empty list, nothing is queued and no waiting screen
        // opens.
        if (!commands.isEmpty()) {
            CommandSender2.getInstance().setCommands(commands);
            startActivity(new Intent(this, CommandSendActivity.class));
        }
        // The screen closes either way; when commands exist, the command waiting screen has
        // already been started, so it takes over the display.
        finish();
    }
}
