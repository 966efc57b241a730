/*
 * Builds the AT command lists that drive this receiver for initialization, status queries, base,
 * rover, static and antenna setup. Every item carries the command text, an expected reply,
 * resendInterval 3 and a retry count, and each list is returned in sending order. The base, rover
 * and static builders also copy the shared DeviceManager session into a CorsConfig, change its
 * role, copy it back and save it under the current device id. Building one of those lists
 * therefore changes the stored session even if nothing is sent. Battery handling and other
 * behaviour come from BatteryCommand.
 */
package com.melvilor.device.command;

import com.example.surveyor.R;
import com.melvilor.base.AppProduct;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.device.setting.DeviceSettingManager;
import com.melvilor.software.DeviceInfo;
import com.melvilor.software.settings.AntennaSettingManager;
import com.melvilor.software.settings.CorsProfileManager;
import com.melvilor.software.settings.SensorMode;
import com.melvilor.software.settings.SystemConfig;

import java.util.ArrayList;

import core.gnss.device.data.AntennaInfo;
import core.gnss.device.data.BasePosition;
import core.gnss.device.data.BaseStartMode;
import core.gnss.device.data.ConnectionType;
import core.gnss.device.data.CorsConfig;
import core.gnss.device.data.DataLinkType;
import core.gnss.device.data.NtripSource;
import core.gnss.device.data.RoleType;
import core.gnss.device.data.SetupParams;
import core.gnss.device.data.SourceConfig;
import core.gnss.device.data.StaticParams;

public class IceGpsCommand extends BatteryCommand {

    @Override
    public DeviceCommandType getCommandType() {
        return DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW;
    }

    @Override
    public ArrayList<CommandItem> buildInitCommands() {
        ArrayList<CommandItem> pItems = new ArrayList<>();
        if (AppUtils.getAppProduct() != AppProduct.APP_ID_FACTORY_CALIBRATION) {
            // Queried only when the device reports an AR camera.
            if (DeviceManager.getInstance().hasArCamera()) {
                CommandItem pItem = new CommandItem();
                pItem.command = "AT+ARCAMERAPARAM=?";
                pItem.response = "+ARCAMERAPARAM";
                pItem.resendInterval = 3;
                pItem.retryCount = 9;
                pItem.description = AppUtils.getString(R.string.command_function_set_getall_output);

                pItems.add(pItem);
            }

            // The laser camera query depends on the device type rather than on a capability check.
            if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_FMI_ICEGPS) {
                CommandItem pItem = new CommandItem();
                pItem.command = "AT+LASERCAMERAPARAM=?";
                pItem.response = "+LASERCAMERAPARAM";
                pItem.resendInterval = 3;
                pItem.retryCount = 9;
                pItem.description = AppUtils.getString(R.string.command_function_set_getall_output);

                pItems.add(pItem);
            }

            // Passes the stored antenna info, mode and height, but buildAntennaCommands reads the
            // height from the settings itself.
            pItems.addAll(buildAntennaCommands(AntennaSettingManager.getInstance().getAntennaInfo(),
                    AntennaSettingManager.getInstance().getMeasureMode(),
                    AntennaSettingManager.getInstance().getAntennaHeight()));
        }
        return pItems;
    }

    @Override
    public ArrayList<CommandItem> sendCommands() {
        ArrayList<CommandItem> pItems = new ArrayList<>();
        CommandItem pItem = new CommandItem();
        pItem.command = "AT+VER";
        pItem.response = "+VER";
        pItem.resendInterval = 3;
        pItem.retryCount = 9;
        pItem.description = AppUtils.getString(R.string.command_function_set_getall_output);

        pItems.add(pItem);

        // A fresh object is needed for each command; reusing one would put the same item in the
        // list several times.
        pItem = new CommandItem();
        pItem.command = "AT+DTYPE";
        pItem.response = "+DTYPE";
        pItem.resendInterval = 3;
        pItem.retryCount = 5;
        pItem.description = AppUtils.getString(R.string.command_function_set_getall_output);

        pItems.add(pItem);

        pItem = new CommandItem();
        pItem.command = "AT+MODE";
        pItem.response = "+MODE";
        pItem.resendInterval = 3;
        pItem.retryCount = 5;
        pItem.description = AppUtils.getString(R.string.command_function_set_getall_output);

        pItems.add(pItem);

        pItem = new CommandItem();
        pItem.command = "AT+CAMERASETUP=?";
        pItem.response = "+CAMERASETUP";
        pItem.resendInterval = 3;
        pItem.retryCount = 9;
        pItem.description = AppUtils.getString(R.string.command_function_set_getall_output);

        pItems.add(pItem);

        return pItems;
    }

    @Override
    public ArrayList<CommandItem> buildPositionCommands(BasePosition basePosition, NtripSource ntripSource) {
        ArrayList<CommandItem> pItems = new ArrayList<>();
        CommandItem pItem = new CommandItem();
        // A fixed position is sent only in REPEAT mode, with latitude and longitude to 9 decimals
        // and height to 4, e.g. AT+BASEPOS=31.123456789,121.123456789,12.3456.
        if (basePosition.startMode == BaseStartMode.REPEAT) {
            pItem.command = StringUtils.format("AT+BASEPOS=%.9f,%.9f,%.4f", basePosition.position.getLatitude(), basePosition.position.getLongitude(), basePosition.position.getHeight());
            pItem.response = "+BASEPOS";
            pItem.resendInterval = 3;
            pItem.retryCount = 9;
            pItem.description = AppUtils.getString(R.string.command_function_set_base_mode);

            pItems.add(pItem);
        }

        // A fresh object replaces the first one; outside REPEAT mode that first object was never
        // added.
        pItem = new CommandItem();
        // Mode 2 for REPEAT and 1 otherwise; this item is added in every case.
        pItem.command = StringUtils.format("AT+MODE=%d", ((basePosition.startMode == BaseStartMode.REPEAT) ? 2 : 1));
        pItem.response = "OK";
        pItem.resendInterval = 3;
        pItem.retryCount = 9;
        pItem.description = AppUtils.getString(R.string.command_function_set_base_mode);

        pItems.add(pItem);

        // The protocol code stays 4 unless the link is UHF, where it becomes 6; every other link
        // sends 4.
        int nProtocol = 4;
        if (ntripSource.dataLink == DataLinkType.Network) {
            SourceConfig sourceConfig = ntripSource.sourceConfig;
            // The WIFI item is added only for a WiFi connection and always precedes NTRIP.
            if (sourceConfig.connectionType == ConnectionType.TYPE_WIFI) {
                // AT+WIFI=${ssid},${password}

                pItem = new CommandItem();
                pItem.command = StringUtils.format("AT+WIFI=%s,%s", sourceConfig.wifi.ssid, sourceConfig.wifi.password);
                pItem.response = "OK";
                pItem.resendInterval = 3;
                pItem.retryCount = 9;
                pItem.description = AppUtils.getString(R.string.command_function_set_base_mode);

                pItems.add(pItem);
            }
            // AT+NTRIP=${host},${port},${user},${password},${mountPoint}

            pItem = new CommandItem();
            // NTRIP is sent for every Network link, whatever the connection type, with the port
            // formatted as an integer.
            pItem.command = StringUtils.format("AT+NTRIP=%s,%d,%s,%s,%s", sourceConfig.host,
                    sourceConfig.port,
                    sourceConfig.user, sourceConfig.password, sourceConfig.mountPoint);
            pItem.response = "OK";
            pItem.resendInterval = 3;
            pItem.retryCount = 9;
            pItem.description = AppUtils.getString(R.string.command_function_set_base_mode);

            pItems.add(pItem);
        } else if (ntripSource.dataLink == DataLinkType.UHF) {
            nProtocol = 6;
        }

        pItem = new CommandItem();
        // Sent last, after any network configuration.
        pItem.command = StringUtils.format("AT+PROTOCOL=%d", nProtocol);
        pItem.response = "OK";
        pItem.resendInterval = 3;
        pItem.retryCount = 9;
        pItem.description = AppUtils.getString(R.string.command_function_set_base_mode);

        pItems.add(pItem);

        // store setting
        CorsConfig corsConfig = new CorsConfig();
        // The session is copied, changed and copied back, so the saved config and the live session
        // end up identical, with role Base and the new base position.
        corsConfig.copyFrom(DeviceManager.getInstance().corsConfig);
        corsConfig.role = RoleType.Base;
        corsConfig.baseSettings.update(basePosition);

        DeviceManager.getInstance().corsConfig.copyFrom(corsConfig);

        // Persisted under the current device id every time the list is built.
        DeviceSettingManager.getInstance().saveCorsConfig(DeviceInfo.getInstance().getDeviceId(), corsConfig);

        return pItems;
    }

    @Override
    public ArrayList<CommandItem> buildAntennaCommands(AntennaInfo antennaInfo, double measureMode, double antennaHeight) {
        ArrayList<CommandItem> pItems = new ArrayList<>();
        CommandItem pItem = new CommandItem();
        // The first field is 1 only in INS sensor mode and 0 for every other mode.
        pItem.command = StringUtils.format("AT+TILT=%d,%.2f", (SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS) ? 1 : 0, AntennaSettingManager.getInstance().getAntennaHeight() * 1000.0);
        pItem.response = "OK";
        pItem.resendInterval = 3;
        pItem.retryCount = 9;
        pItem.description = AppUtils.getString(R.string.command_function_set_ant_height);

        pItems.add(pItem);

        return pItems;
    }

    @Override
    public ArrayList<CommandItem> buildSetupCommands(SetupParams setupParams, NtripSource ntripSource) {
        ArrayList<CommandItem> pItems = new ArrayList<>();
        CommandItem pItem = new CommandItem();
        pItem.command = StringUtils.format("AT+MODE=%d", (ntripSource.dataLink == DataLinkType.PPP) ? 6 : 0);
        pItem.response = "OK";
        pItem.resendInterval = 3;
        pItem.retryCount = 9;
        pItem.description = AppUtils.getString(R.string.command_function_set_rover_mode);

        pItems.add(pItem);

        int nProtocol = 4;
        if (ntripSource.dataLink == DataLinkType.Network) {
            SourceConfig sourceConfig = ntripSource.sourceConfig;
            if (sourceConfig.connectionType == ConnectionType.TYPE_WIFI) {
                // AT+WIFI=${ssid},${password}

                pItem = new CommandItem();
                pItem.command = StringUtils.format("AT+WIFI=%s,%s", sourceConfig.wifi.ssid, sourceConfig.wifi.password);
                pItem.response = "OK";
                pItem.resendInterval = 3;
                // Starts at -1, so the first checkRetry while this item is current reports a
                // timeout instead of decrementing or resending.
                pItem.retryCount = -1;
                pItem.description = AppUtils.getString(R.string.command_function_set_rover_mode);

                pItems.add(pItem);
            }

            // AT+NTRIP=${host},${port},${user},${password},${mountPoint}

            pItem = new CommandItem();
            pItem.command = StringUtils.format("AT+NTRIP=%s,%d,%s,%s,%s", sourceConfig.host,
                    sourceConfig.port,
                    sourceConfig.user, sourceConfig.password, sourceConfig.mountPoint);
            pItem.response = "OK";
            pItem.resendInterval = 3;
            pItem.retryCount = 9;
            pItem.description = AppUtils.getString(R.string.command_function_set_rover_mode);

            pItems.add(pItem);
        } else if (ntripSource.dataLink == DataLinkType.UHF) {
            nProtocol = 6;
        }

        pItem = new CommandItem();
        pItem.command = StringUtils.format("AT+PROTOCOL=%d", nProtocol);
        pItem.response = "OK";
        pItem.resendInterval = 3;
        pItem.retryCount = 9;
        pItem.description = AppUtils.getString(R.string.command_function_set_rover_mode);

        pItems.add(pItem);

        // Unlike the base builder, this also writes the chosen data link to the current CORS
        // profile and saves it.
        CorsProfileManager.getCurrentProfile().setDataLinkType(ntripSource.dataLink);
        CorsProfileManager.getInstance().save();

        // store setting
        CorsConfig corsConfig = new CorsConfig();
        corsConfig.copyFrom(DeviceManager.getInstance().corsConfig);
        // Only the role changes to Rover; the base position is kept as it was in the session.
        corsConfig.role = RoleType.Rover;

        DeviceManager.getInstance().corsConfig.copyFrom(corsConfig);

        DeviceSettingManager.getInstance().saveCorsConfig(DeviceInfo.getInstance().getDeviceId(), corsConfig);

        return pItems;
    }

    @Override
    public ArrayList<CommandItem> buildCommandList(StaticParams staticParam) {
        ArrayList<CommandItem> pItems = new ArrayList<>();

        CommandItem pItem = new CommandItem();
        // The point name is inserted as given.
        pItem.command = StringUtils.format("AT+POINT=%s", staticParam.pointName);
        pItem.response = "OK";
        pItem.resendInterval = 3;
        pItem.retryCount = 9;
        pItem.description = AppUtils.getString(R.string.command_function_set_static_mode_output);

        pItems.add(pItem);

        pItem = new CommandItem();
        // PDOP limit to 3 decimals, so 3.0 gives AT+PDOP=3.000.
        pItem.command = StringUtils.format("AT+PDOP=%.3f", staticParam.pdopLimit);
        pItem.response = "OK";
        pItem.resendInterval = 3;
        pItem.retryCount = 9;
        pItem.description = AppUtils.getString(R.string.command_function_set_static_mode_output);

        pItems.add(pItem);

        pItem = new CommandItem();
        // The interval is divided by 1000 before formatting, so 5000 becomes 5.
        pItem.command = StringUtils.format("AT+INTERVAL=%s", StringUtils.formatDouble(staticParam.interval / 1000.0));
        pItem.response = "OK";
        pItem.resendInterval = 3;
        pItem.retryCount = 9;
        pItem.description = AppUtils.getString(R.string.command_function_set_static_mode_output);

        pItems.add(pItem);

        pItem = new CommandItem();
        // Uses the antenna height from staticParam, unlike TILT, sent to 4 decimals.
        pItem.command = StringUtils.format("AT+ANTENNAHEIGHT=%.4f", staticParam.antenna.getHeight());
        pItem.response = "OK";
        pItem.resendInterval = 3;
        pItem.retryCount = 9;
        pItem.description = AppUtils.getString(R.string.command_function_set_static_mode_output);

        pItems.add(pItem);

        pItem = new CommandItem();
        // STATICBASE comes last, after every parameter has been set.
        pItem.command = "AT+STATICBASE";
        pItem.response = "OK";
        pItem.resendInterval = 3;
        pItem.retryCount = 9;
        pItem.description = AppUtils.getString(R.string.command_function_set_static_mode_output);

        pItems.add(pItem);

        // store setting
        CorsConfig corsConfig = new CorsConfig();
        // Same pattern as the base builder: copy, set role and static config, copy back, then
        // save.
        corsConfig.copyFrom(DeviceManager.getInstance().corsConfig);
        corsConfig.role = RoleType.Static;
        corsConfig.staticConfig.update(staticParam);

        DeviceManager.getInstance().corsConfig.copyFrom(corsConfig);

        DeviceSettingManager.getInstance().saveCorsConfig(DeviceInfo.getInstance().getDeviceId(), corsConfig);

        return pItems;
    }

    @Override
    public boolean supportsReconnect() {
        return true;
    }
}
