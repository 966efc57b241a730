/*
 * Describes this receiver model to the shared device framework. configure runs after the parent
 * defaults and sets the receiver name, accuracy coefficients, radio modulation entries and
 * correction protocol names. getDataLinkTypes offers the same four links for every role.
 * fillDeviceInfo turns deviceInfo and session fields into parallel label/value rows, and replies
 * from the device are accepted but ignored.
 */
package com.melvilor.device.command;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;

import java.util.ArrayList;

import core.gnss.device.data.DataLinkType;
import core.gnss.device.data.RadioItem;
import core.gnss.device.data.RoleType;

public class FoifA30Command extends DeviceManager {

    @Override
    public ParseType getParseType() {
        return ParseType.PARSE_TYPE_FOIF;
    }

    @Override
    public void configure() {
        super.configure();
        // These assignments run after super.configure, so they override whatever the parent set
        // for the same fields.
        deviceState.receiverInfo.name = "FOIF A30";
        deviceState.receiverInfo.verticalCoef = 0.09;
        deviceState.receiverInfo.horizontalCoef = 0.08600000000000001;
        deviceState.receiverInfo.staticHorizontalCoef = 0.056;
        deviceState.receiverInfo.staticVerticalCoef = 0.097;

        // Cleared first so the parent's radio entries are replaced rather than extended; each new
        // entry pairs a display name with its code.
        radioTypeList.clear();

        radioTypeList.add(new RadioItem("3AS", 0x30));
        radioTypeList.add(new RadioItem("4FSK", 0x31));
        radioTypeList.add(new RadioItem("GMSK", 0x32));
        radioTypeList.add(new RadioItem("TrimTalk", 0x33));

        // The whole string is upper-cased before splitting on '|', so the entries are RTCM2.X,
        // RTCM3.X, CMR and RTCA. protocolNames is not cleared here, so these are appended to
        // whatever it already holds.
        String[] names = "RTCM2.x|RTCM3.x|CMR|RTCA".toUpperCase().trim().split("\\|");
        for (int i = 0; i < names.length; i++) {
            diffFormatList.add(names[i]);
        }
    }

    @Override
    public ArrayList<DataLinkType> getDataLinkTypes(RoleType roleType) {
        ArrayList<DataLinkType> datalinkTypes = new ArrayList<>();
        datalinkTypes.add(DataLinkType.Network);
        datalinkTypes.add(DataLinkType.UHF);
        datalinkTypes.add(DataLinkType.ExtendSerialPort);
        datalinkTypes.add(DataLinkType.ExtendSource);
        return datalinkTypes;
    }

    @Override
    public boolean fillDeviceInfo(ArrayList<String> nameList, ArrayList<String> valueList) {
        nameList.clear();
        valueList.clear();

        nameList.add(AppUtils.getString(R.string.label_detail_device_info_serial));
        valueList.add(deviceState.serialNumber);

        nameList.add(AppUtils.getString(R.string.label_device_board));
        valueList.add(deviceState.boardName);

        nameList.add(AppUtils.getString(R.string.label_detail_device_info_hardware_version));
        valueList.add(deviceState.hardwareVersion);

        nameList.add(AppUtils.getString(R.string.label_detail_device_info_firmware_version));
        valueList.add(deviceState.firmwareVersion);

        // The current data link row appears only for Base or Rover, so any other role gets one row
        // fewer.
        if (corsConfig.role == RoleType.Base || corsConfig.role == RoleType.Rover) {
            nameList.add(AppUtils.getString(R.string.label_detail_device_info_current_datalink));
            valueList.add(corsConfig.datalink.current.getName());
        }

        nameList.add(AppUtils.getString(R.string.label_detail_device_info_battery_power));
        // Any percent signs are stripped and exactly one is appended, so both 85 and 85% display
        // as 85%.
        valueList.add(StringUtils.format("%s%s", deviceState.batteryPower.replace("%", ""), "%"));

        return true;
    }

    @Override
    public void processGnssLine(String reply) {

    }
}
