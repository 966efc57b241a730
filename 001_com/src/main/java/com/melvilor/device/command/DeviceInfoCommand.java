/*
 * Shows the connected receiver's identity as two index-aligned lists of localized titles and
 * values, all read from the shared deviceState. It reports the HUACE parse type, keeps the base
 * reset as it is, and ignores incoming lines. Every value shown must therefore already have been
 * set in deviceState by other code.
 */
package com.melvilor.device.command;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;

import java.util.ArrayList;

public class DeviceInfoCommand extends DeviceManager {
    @Override
    public ParseType getParseType() {
        return ParseType.PARSE_TYPE_HUACE;
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public boolean fillDeviceInfo(ArrayList<String> infoTitleList, ArrayList<String> infoContentList) {
        // Both lists are cleared first so that title i always pairs with content i, even when a
        // caller reuses the lists.
        infoTitleList.clear();
        infoContentList.clear();

        infoTitleList.add(AppUtils.getString(R.string.label_detail_device_info_serial));
        infoContentList.add(deviceState.serialNumber);

        infoTitleList.add(AppUtils.getString(R.string.label_detail_device_info_model));
        infoContentList.add(deviceState.model);

        infoTitleList.add(AppUtils.getString(R.string.label_detail_device_info_firmware_version));
        infoContentList.add(deviceState.firmwareVersion);

        infoTitleList.add(AppUtils.getString(R.string.label_detail_device_info_hardware_version));
        infoContentList.add(deviceState.hardwareVersion);

        infoTitleList.add(AppUtils.getString(R.string.label_detail_device_info_bios_version));
        infoContentList.add(deviceState.biosVersion);

        infoTitleList.add(AppUtils.getString(R.string.label_detail_device_info_oem_serial));
        infoContentList.add(deviceState.oemInfo.serialNumber);

        infoTitleList.add(AppUtils.getString(R.string.label_detail_device_info_oem_version));
        infoContentList.add(deviceState.oemInfo.version);

        infoTitleList.add(AppUtils.getString(R.string.label_detail_device_info_battery_power));
        // Any percent signs are stripped before one is appended, so both "85" and "85%" display as
        // "85%".
        infoContentList.add(StringUtils.format("%s%s", deviceState.batteryPower.replace("%", ""), "%"));

        return true;
    }

    @Override
    public void processGnssLine(String gnssLine) {

    }
}
