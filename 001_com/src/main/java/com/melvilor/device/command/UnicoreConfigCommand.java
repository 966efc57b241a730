/*
 * Builds the text commands that set a receiver's constellation mask and PPP mode under the local
 * Unicore command type, and writes the chosen settings back to shared device state and per-device
 * storage. Every CommandItem here has the same header, a timeout of 3, a reply index of -1 and a
 * localized label, and every list ends with SAVECONFIG. Before delegating to the base
 * sendCommands, the mask saved for the current device id is loaded into DeviceManager. Both
 * builders update shared state as soon as the list is built, not after the receiver answers.
 */
package com.melvilor.device.command;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.device.setting.DeviceSettingManager;
import com.melvilor.software.DeviceInfo;
import com.melvilor.software.settings.CorsProfileManager;

import java.util.ArrayList;

import core.gnss.device.data.CorsConfig;
import lib.gnss.device.model.GnssMask;
import lib.gnss.device.model.NetworkMode;
import core.gnss.device.data.NtripSource;
import lib.gnss.device.model.ReceiverConfig;

public class UnicoreConfigCommand extends BaseConfigCommand {
    @Override
    public boolean needsResponse() { return true; }

    @Override
    public DeviceCommandType getCommandType() {
        return DeviceCommandType.TYPE_COMMAND_LOCAL_UNICORE;
    }

    @Override
    public ArrayList<CommandItem> sendCommands() {
        // Loads the saved mask into the shared DeviceManager mask before the base sendCommands
        // runs, so the shared mask already holds the saved choice when that call starts.
        DeviceManager.getInstance().gnssMask.setMask(DeviceSettingManager.getInstance().getGnssMask(DeviceInfo.getInstance().getDeviceId()));

        return super.sendCommands();
    }

    /**
     * Emits one UNMASK or MASK command per constellation in the fixed order GPS, BDS, GLO, GAL,
     * QZSS, then an SBAS command and SAVECONFIG. Example: only GPS and Galileo enabled with SBAS
     * off gives UNMASK GPS, MASK BDS, MASK GLO, UNMASK GAL, MASK QZSS, CONFIG SBAS DISABLE,
     * SAVECONFIG.
     */
    @Override
    public ArrayList<CommandItem> buildGnssMaskCommands(GnssMask mask) {
        ArrayList<CommandItem> commandList = new ArrayList<>();
        {
            CommandItem commandItem = new CommandItem();
            commandItem.command = (mask.gpsEnabled ? "UNMASK" : "MASK") + " GPS";
            commandItem.response = "@GEAN00;";
            commandItem.timeout = 3;
            commandItem.replyIndex = -1;
            commandItem.description = AppUtils.getString(R.string.command_function_set_used_gps);
            commandList.add(commandItem);
        }
        {
            CommandItem commandItem = new CommandItem();
            commandItem.command = (mask.isBeidouEnabled() ? "UNMASK" : "MASK") + " BDS";
            commandItem.response = "@GEAN00;";
            commandItem.timeout = 3;
            commandItem.replyIndex = -1;
            commandItem.description = AppUtils.getString(R.string.command_function_set_used_beidou);
            commandList.add(commandItem);
        }
        {
            CommandItem commandItem = new CommandItem();
            commandItem.command = (mask.glonassEnabled ? "UNMASK" : "MASK") + " GLO";
            commandItem.response = "@GEAN00;";
            commandItem.timeout = 3;
            commandItem.replyIndex = -1;
            commandItem.description = AppUtils.getString(R.string.command_function_set_used_glonass);
            commandList.add(commandItem);
        }
        {
            CommandItem commandItem = new CommandItem();
            commandItem.command = (mask.galileoEnabled ? "UNMASK" : "MASK") + " GAL";
            commandItem.response = "@GEAN00;";
            commandItem.timeout = 3;
            commandItem.replyIndex = -1;
            commandItem.description = AppUtils.getString(R.string.command_function_set_used_galileo);
            commandList.add(commandItem);
        }
        {
            CommandItem commandItem = new CommandItem();
            commandItem.command = (mask.qzssEnabled ? "UNMASK" : "MASK") + " QZSS";
            commandItem.response = "@GEAN00;";
            commandItem.timeout = 3;
            commandItem.replyIndex = -1;
            commandItem.description = AppUtils.getString(R.string.command_function_set_used_qzss);
            commandList.add(commandItem);
        }
        {
            CommandItem commandItem = new CommandItem();
            // SBAS uses a CONFIG command instead of MASK/UNMASK: enabled gives "CONFIG SBAS ENABLE
            // AUTO", and disabled gives "CONFIG SBAS DISABLE".
            commandItem.command = StringUtils.format("CONFIG SBAS %s", mask.isSbasEnabled() ? "ENABLE AUTO" : "DISABLE");
            commandItem.response = "@GEAN00;";
            commandItem.timeout = 3;
            commandItem.replyIndex = -1;
            commandItem.description = AppUtils.getString(R.string.command_function_set_used_sbas);
            commandList.add(commandItem);
        }
        {
            CommandItem commandItem = new CommandItem();
            // SAVECONFIG is added after every mask command, so it follows all of the changes above
            // it in the list.
            commandItem.command = "SAVECONFIG";
            commandItem.response = "@GEAN00;";
            commandItem.timeout = 3;
            commandItem.replyIndex = -1;
            commandItem.description = AppUtils.getString(R.string.command_function_set_data_output);
            commandList.add(commandItem);
        }

        // The shared mask and the stored copy change while the list is only being built, before
        // any command is sent or answered. The stored copy is keyed by deviceState.serialNumber.
        DeviceManager.getInstance().gnssMask.setMask(mask);
        DeviceSettingManager.getInstance().saveGnssMask(DeviceManager.getInstance().deviceState.serialNumber, mask);
        return commandList;
    }

    /**
     * In PPP mode this emits signal-group, PPP-enable and converge commands; in any other mode it
     * emits a single PPP disable. SAVECONFIG follows in both cases, giving four items or two.
     */
    @Override
    public ArrayList<CommandItem> buildPppCommands(ReceiverConfig receiverConfig, NtripSource ntripSource) {
        ArrayList<CommandItem> commandList = new ArrayList<>();
        if (ntripSource.mode == NetworkMode.PPP) {
            {
                CommandItem commandItem = new CommandItem();
                // A protocol type code of 1 selects "CONFIG SIGNALGROUP 3 6" here and the B2b-PPP
                // variant below. Any other code selects "CONFIG SIGNALGROUP 2" and E6-HAS. Both
                // checks read the same code, so the two choices always match.
                if (ntripSource.protocol.getType().getCode() == 1) {
                    commandItem.command = "CONFIG SIGNALGROUP 3 6";
                } else {
                    commandItem.command = "CONFIG SIGNALGROUP 2";
                }
                commandItem.response = "@GEAN00;";
                commandItem.timeout = 3;
                commandItem.replyIndex = -1;
                commandItem.description = AppUtils.getString(R.string.command_function_south_set_network_ppp);
                commandList.add(commandItem);
            }

            {
                CommandItem commandItem = new CommandItem();

                if (ntripSource.protocol.getType().getCode() == 1) {
                    commandItem.command = "CONFIG PPP ENABLE B2b-PPP";
                } else {
                    commandItem.command = "CONFIG PPP ENABLE E6-HAS";
                }
                commandItem.response = "@GEAN00;";
                commandItem.timeout = 3;
                commandItem.replyIndex = -1;
                commandItem.description = AppUtils.getString(R.string.command_function_south_set_network_ppp);
                commandList.add(commandItem);
            }

            {
                CommandItem commandItem = new CommandItem();

                commandItem.command = "CONFIG PPP CONVERGE 15 25";
                commandItem.response = "@GEAN00;";
                commandItem.timeout = 3;
                commandItem.replyIndex = -1;
                commandItem.description = AppUtils.getString(R.string.command_function_south_set_network_ppp);
                commandList.add(commandItem);
            }

        } else {
            {
                CommandItem commandItem = new CommandItem();
                commandItem.command = "CONFIG PPP DISABLE";
                commandItem.response = "@GEAN00;";
                commandItem.timeout = 3;
                commandItem.replyIndex = -1;
                commandItem.description = AppUtils.getString(R.string.command_function_south_set_network_ppp);
                commandList.add(commandItem);
            }
        }

        {
            CommandItem commandItem = new CommandItem();
            commandItem.command = "SAVECONFIG";
            commandItem.response = "@GEAN00;";
            commandItem.timeout = 3;
            commandItem.replyIndex = -1;
            commandItem.description = AppUtils.getString(R.string.command_function_set_data_output);
            commandList.add(commandItem);
        }

        // A copy of the current shared CORS config receives the new NTRIP source and is then
        // written back into DeviceManager and saved under the device id, so memory and storage
        // hold the same settings. The network mode is also saved to the CORS profile.
        CorsConfig corsConfig = new CorsConfig();
        corsConfig.setFrom(DeviceManager.getInstance().corsConfig);
        corsConfig.ntripSource.setFrom(ntripSource);

        DeviceManager.getInstance().corsConfig.setFrom(corsConfig);

        CorsProfileManager.getInstance().setNetworkMode(ntripSource.mode);
        CorsProfileManager.getInstance().save();

        DeviceSettingManager.getInstance().saveCorsConfig(DeviceInfo.getInstance().getDeviceId(), corsConfig);

        return commandList;
    }

}
