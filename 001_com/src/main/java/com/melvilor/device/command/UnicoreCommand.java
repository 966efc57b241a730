/*
 * Configures a receiver parsed as Unicore and reads its identity from VERSIONA replies. configure
 * adjusts the current CORS profile for one app product and replaces the protocol items. onReply
 * fills the firmware, part number, serial, product name and build date in deviceInfo, and
 * fillDeviceInfo shows three of these as label/value rows.
 */
package com.melvilor.device.command;

import com.example.surveyor.R;
import com.melvilor.base.AppProduct;
import com.melvilor.base.AppUtils;
import com.melvilor.software.settings.CorsProfileManager;

import java.util.ArrayList;

import core.gnss.device.data.ProtocolItem;

public class UnicoreCommand extends CommonCommand {
    @Override
    public ParseType getParseType() {
        return ParseType.PARSE_TYPE_UNICORE;
    }

    @Override
    public void configure() {
        super.configure();

        // Only for the PING_GIS product: if either the host or the port differs from the fixed
        // pair, host, port and mount point are all overwritten on the current profile.
        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_PING_GIS &&
                (!CorsProfileManager.getCurrentProfile().host.equals("sdk.pnt.10086.cn") || CorsProfileManager.getCurrentProfile().port != 8001)
        ) {
            CorsProfileManager.getCurrentProfile().host = "sdk.pnt.10086.cn";
            CorsProfileManager.getCurrentProfile().port = 8001;
            CorsProfileManager.getCurrentProfile().mountPoint = "RTCM33_GRCEJ";
        }

        // Cleared so that only these two entries remain after the parent's configure.
        protocolItems.clear();
        protocolItems.add(new ProtocolItem("B2b", 0x01));
        protocolItems.add(new ProtocolItem("E6-has", 0x02));
    }

    @Override
    public boolean fillDeviceInfo(ArrayList<String> nameList, ArrayList<String> valueList) {

        nameList.clear();
        valueList.clear();

        nameList.add(AppUtils.getString(R.string.label_detail_device_info_serial));
        valueList.add(deviceState.serialNumber);

        nameList.add("PN");
        valueList.add(deviceState.partNumber);

        nameList.add(AppUtils.getString(R.string.label_detail_device_info_firmware_version));
        valueList.add(deviceState.firmwareVersion);

        return true;
    }

    @Override
    public void processGnssLine(String messageText) {
        // Only messages that begin with #VERSIONA are handled; anything else, including text where
        // the tag appears later, is ignored.
        if (messageText.indexOf("#VERSIONA") != 0) {
            return;
        }
        // The shared parser is split twice: first on ';' to isolate field 1, then on ',' with
        // quotes removed. Every getField after the second split reads the comma-separated fields.
        ParseUtils.parser.split(messageText, ";");

        String versionText = ParseUtils.parser.getString(1);
        ParseUtils.parser.split(versionText.replace("\"", ""), ",");
        deviceState.firmwareVersion = ParseUtils.parser.getString(1);

        // Field 3 holds "<PN>-<serial>"
        String snText = ParseUtils.parser.getString(3);
        int spliterPos = snText.indexOf('-');
        // Splits at the first '-': ABC-123 gives part number ABC and serial 123. With no dash, or
        // a leading one, both previous values stay unchanged.
        if (spliterPos > 0) {
            deviceState.partNumber = snText.substring(0, spliterPos);
            deviceState.serialNumber = snText.substring(spliterPos + 1);
        }

        deviceState.versionInfo.productName = ParseUtils.parser.getString(0);

        deviceState.versionInfo.buildDate = ParseUtils.parser.getString(4);
    }
}
