/*
 * Rover mode setting (MenuManager, MENU_TYPE_DEVICE_WORKING_MODE_ROVER): sets the connected
 * receiver up as a rover. The user picks the correction source and the data link, edits the link
 * in the data-link screen (EditBaseDataLinkParamActivity with RoverModeSetting) and the rover
 * options in EditRoverBasicParamActivity, each handing its edits back with result 998, and ticks
 * the constellations tracked. OK sends the command set's rover set-up, constellation mask and PPP
 * commands (buildSetupCommands, buildGnssMaskCommands, buildPppCommands) through the command
 * waiting screen, as the receiver settings screen does.
 */
package com.melvilor.device.setting;

import android.content.Intent;
import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSendActivity;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.device.command.DeviceManager;

import java.util.ArrayList;

import core.gnss.config.datalink.NetworkParam;
import core.gnss.device.data.DataLinkType;
import core.gnss.device.data.NtripSource;
import core.gnss.device.data.RoleType;
import core.gnss.device.data.SetupParams;
import lib.gnss.device.model.GnssMask;
import lib.gnss.device.model.NetworkMode;
import lib.gnss.device.model.ReceiverConfig;

/**
 * Keeps the rover set-up as screen state: ntripSource and setupParams are filled in onCreate,
 * changed by the two editor screens' results and the pickers, then read once when OK is tapped.
 * Each editor is started with startActivityForResult using its button's view id as request code,
 * and onActivityResult matches that id to decide which state to update. The pickers and check
 * boxes are read only in sendSetup, which turns the state into one command list for CommandSender2
 * and closes the screen.
 */
public class RoverModeSettingActivity extends CommonBaseActivity {
    /**
     * Filled by setFrom in onCreate from the receiver's CORS source; its mode, dataLink and
     * sourceConfig are what the command builders get at OK.
     */
    private final NtripSource ntripSource = new NtripSource();
    /**
     * Starts at SetupParams' own defaults and changes only through the rover options screen's
     * result.
     */
    private final SetupParams setupParams = new SetupParams();
    /** The data-link screen's extras: handed to it, and replaced by its answer. */
    private Bundle dataLinkParams = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rover_mode_setting);
        ntripSource.setFrom(DeviceManager.getInstance().corsConfig.ntripSource);
        // Must follow setFrom, since the network parameter text is derived from the copied
        // sourceConfig.
        dataLinkParams.putString("NetworkParam", ntripSource.sourceConfig.toNetworkParam().toString());

        CustomTextViewLayoutSelect dataSource = findViewById(R.id.layoutSelect_DataSource);
        // Item ids are enum ordinals, which sendSetup maps back with NetworkMode.values(). A list
        // offering only some modes still works: a mode with ordinal 3 keeps id 3 even when it is
        // listed first.
        for (NetworkMode mode : DeviceManager.getInstance().getDataSources(RoleType.Rover)) {
            dataSource.addItem(mode.name(), mode.ordinal());
        }
        dataSource.setSelectedId(ntripSource.mode.ordinal());
        CustomTextViewLayoutSelect dataLink = findViewById(R.id.layoutSelect_DataLink);
        for (DataLinkType type : DeviceManager.getInstance().getDataLinkTypes(RoleType.Rover)) {
            dataLink.addItem(type.getName(), type.getValue());
        }
        // Ids here are DataLinkType values rather than ordinals; DataLinkType.fromValue reverses
        // them at OK.
        dataLink.setSelectedId(ntripSource.dataLink.getValue());

        // Only sets the check boxes; sendSetup builds a new GnssMask and does not write back to
        // this one.
        GnssMask mask = DeviceManager.getInstance().gnssMask;
        setViewChecked(R.id.checkBox_GPS, mask.gpsEnabled);
        setViewChecked(R.id.checkBox_BDS, mask.beidouEnabled);
        setViewChecked(R.id.checkBox_GLONASS, mask.glonassEnabled);
        setViewChecked(R.id.checkBox_Galileo, mask.galileoEnabled);
        setViewChecked(R.id.checkBox_QZSS, mask.qzssEnabled);
        setViewChecked(R.id.checkBox_SBAS, mask.sbasEnabled);

        // The link type passed is the picker's selection when the button is tapped, so changing
        // the picker first changes what the editor opens with.
        setViewClickListener(R.id.button_DataLink, v -> startActivityForResult(new Intent(this, EditBaseDataLinkParamActivity.class)
                .putExtras(dataLinkParams).putExtra("DataLinkType", dataLink.getSelectedId()).putExtra("RoverModeSetting", true), R.id.button_DataLink));
        setViewClickListener(R.id.button_RoverParam, v -> startActivityForResult(new Intent(this, EditRoverBasicParamActivity.class)
                .putExtra("ElevationMask", setupParams.elevationMask).putExtra("SignalMask", setupParams.signalMask)
                .putExtra("DiffAge", setupParams.diffAge).putExtra("PPKEnable", setupParams.ppkEnabled)
                .putExtra("PointName", setupParams.pointName).putExtra("RecordInterval", setupParams.recordInterval), R.id.button_RoverParam));
        setViewClickListener(R.id.button_OK, v -> sendSetup());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as leaving an editor with Back, keeps the current state
        // unchanged.
        if (resultCode != 998 || data == null) {
            return;
        }
        if (requestCode == R.id.button_DataLink) {
            // Replaces every extra, so reopening the data-link screen starts from its last answer.
            dataLinkParams = data.getExtras();
            NetworkParam networkParam = new NetworkParam();
            networkParam.parse(data.getStringExtra("NetworkParam"));
            ntripSource.sourceConfig.setFrom(networkParam);
        } else if (requestCode == R.id.button_RoverParam) {
            setupParams.elevationMask = data.getIntExtra("ElevationMask", setupParams.elevationMask);
            setupParams.signalMask = data.getIntExtra("SignalMask", setupParams.signalMask);
            setupParams.diffAge = data.getIntExtra("DiffAge", setupParams.diffAge);
            setupParams.ppkEnabled = data.getBooleanExtra("PPKEnable", setupParams.ppkEnabled);
            // No fallback here: if the extra is missing, the point name becomes null.
            setupParams.pointName = data.getStringExtra("PointName");
            setupParams.recordInterval = data.getIntExtra("RecordInterval", setupParams.recordInterval);
        }
    }

    private void sendSetup() {
        // The pickers are read only now, so earlier selection changes have no effect until OK.
        ntripSource.mode = NetworkMode.values()[((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_DataSource)).getSelectedId()];
        ntripSource.dataLink = DataLinkType.fromValue(((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_DataLink)).getSelectedId());
        GnssMask mask = new GnssMask();
        mask.gpsEnabled = isViewChecked(R.id.checkBox_GPS);
        mask.beidouEnabled = isViewChecked(R.id.checkBox_BDS);
        mask.glonassEnabled = isViewChecked(R.id.checkBox_GLONASS);
        mask.galileoEnabled = isViewChecked(R.id.checkBox_Galileo);
        mask.qzssEnabled = isViewChecked(R.id.checkBox_QZSS);
        mask.sbasEnabled = isViewChecked(R.id.checkBox_SBAS);

        CommandManager commandSet = CommandManager.getInstance();
        // Commands are queued in this order: set-up, then the constellation mask, then the PPP
        // commands, which get a new ReceiverConfig.
        ArrayList<CommandItem> commands = commandSet.buildSetupCommands(setupParams, ntripSource);
        commands.addAll(commandSet.buildGnssMaskCommands(mask));
        commands.addAll(commandSet.buildPppCommands(new ReceiverConfig(), ntripSource));
        // With an empty list nothing is sent and no sending screen opens, but the screen still
        // closes.
        if (!commands.isEmpty()) {
            CommandSender2.getInstance().setCommands(commands);
            startActivity(new Intent(this, CommandSendActivity.class));
        }
        finish();
    }
}
