/*
 * Acts as a command manager that sends nothing: it reports not connected, not ready, not busy,
 * unsupported and disabled, and returns empty command lists and the unknown command type. Its only
 * effects come from two methods. sendCommands refreshes the battery text in the shared deviceState
 * from the host's Android battery. buildPppCommands records the chosen network mode in the CORS
 * profile and in the shared CORS config.
 */
package com.melvilor.device.command;

import android.content.Context;
import android.os.BatteryManager;

import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.software.settings.CorsProfileManager;

import java.util.ArrayList;

import app.tps.rentalix.ConnectionCallback.ConnectionResult;
import core.gnss.device.data.BasePosition;
import core.gnss.device.data.StaticParams;
import lib.gnss.device.model.CommandTiming;
import lib.gnss.device.model.GnssMask;
import core.gnss.device.data.NtripSource;
import lib.gnss.device.model.RadioChannelTable;
import lib.gnss.device.model.ReceiverConfig;
import lib.gnss.device.model.TrackingConfig;
import lib.gnss.device.model.TrackingOptions;

public class BatteryCommand extends CommandManager {
    @Override
    public boolean isConnected()
    {
        return false;
    }

    @Override
    public boolean isReady()
    {
        return false;
    }

    @Override
    public boolean isBusy()
    {
        return false;
    }

    @Override
    public boolean isSupported()
    {
        return false;
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }

    @Override
    public byte[] encodeData(byte[] data, int length)
    {
        return null;
    }

    @Override
    public int getVersion()
    {
        return 0;
    }

    @Override
    public ArrayList<CommandItem> buildNameCommands(String rname)
    {
        return new ArrayList<>();
    }

    @Override
    public ArrayList<CommandItem> buildInfoCommands(String info)
    {
        return new ArrayList<>();
    }

    @Override
    public ArrayList<CommandItem> buildTrackingCommands(TrackingConfig trackingConfig, TrackingOptions trackingOptions, CommandTiming timing)
    {
        return new ArrayList<>();
    }

    @Override
    public ArrayList<CommandItem> buildCommandList(StaticParams request)
    {
        return new ArrayList<>();
    }

    @Override
    public ArrayList<CommandItem> buildGnssMaskCommands(GnssMask mask)
    {
        return new ArrayList<>();
    }

    @Override
    public ArrayList<CommandItem> buildOutputCommands(RadioChannelTable table)
    {
        return new ArrayList<>();
    }

    /**
     * Persists the network mode and copies it into the shared NTRIP source even though no command
     * is produced, so later readers of either one see the selection.
     */
    @Override
    public ArrayList<CommandItem> buildPppCommands(ReceiverConfig config, NtripSource ntripSource)
    {
        CorsProfileManager.getInstance().setNetworkMode(ntripSource.mode);
        CorsProfileManager.getInstance().save();

        DeviceManager.getInstance().corsConfig.ntripSource.mode = ntripSource.mode;

        return new ArrayList<>();
    }

    @Override
    public ArrayList<CommandItem> buildQueryCommands()
    {
        return new ArrayList<>();
    }

    @Override
    public DeviceCommandType getCommandType()
    {
        return DeviceCommandType.TYPE_COMMAND_UNKNOWN;
    }

    @Override
    public ArrayList<CommandItem> sendCommands()
    {
        // sendCommands only triggers the battery refresh; the list it returns is always empty.
        updateBatteryLevel();
        return new ArrayList<>();
    }

    @Override
    public String updateBatteryLevel()
    {
        // The battery text is refreshed only when the network is available and the session
        // connected successfully. Otherwise deviceState.batteryPower keeps its previous value.
        if (SessionManager.getInstance().getNetworkState().isAvailable() &&
                SessionManager.getInstance().getConnectionResult() == ConnectionResult.SUCCESS)
        {
            // Stays 0 when the capacity cannot be read: on Android below API 21, or when the
            // service lookup throws, because the exception is discarded and the text becomes "0%".
            int percentage = 0;

            try {
                BatteryManager bm = (BatteryManager) AppUtils.context.getSystemService(Context.BATTERY_SERVICE);
                // use with API 21 - example for battery charge
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    //获取电池剩余电量
                    percentage = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                }
            } catch (Exception exception) {
            }

            // Stored as an integer followed by a percent sign, e.g. capacity 57 gives "57%"; the
            // method itself always returns null.
            DeviceManager.getInstance().deviceState.batteryPower = StringUtils.valueOf(percentage) + "%";
        }

        return null;
    }

    @Override
    public ArrayList<CommandItem> buildPositionCommands(BasePosition positionConfig, NtripSource ntripSource)
    {
        return new ArrayList<>();
    }
}
