/*
 * Reads the target name and MAC from the option's extra Bundle, falling back to the default name.
 * It parses incoming bytes only for dataType 2. Each sentence is checked and broadcast on its own,
 * then the GGA and RMC sentences are paired to build a location. getSupportedDevices registers the
 * adapter with ProbeTable under its module.
 */
package com.qx.wz.deviceadapter.bluetooth;

import android.os.Bundle;

import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.deviceadapter.util.DeviceUtils;
import com.qx.wz.parser.sentence.SentenceValidator;
import com.qx.wz.xutils.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bluetooth adapter for YunZhuo GNSS receivers (module "YUNZHUO"): they send plain NMEA text, which
 * is handed on sentence by sentence, and each GGA+RMC pair becomes a fix.
 */
public class YunZhuoBtDeviceAdapter extends BaseBtDeviceAdapter {
    private static final String MODULE = "YUNZHUO";
    public static final String DEFAULT_TARGET_NAME = "YunZhuo";

    public YunZhuoBtDeviceAdapter(BtDeviceOption option) {
        super(option);
        mTargetName = DEFAULT_TARGET_NAME;
        // A null option or a missing Bundle keeps the default name and leaves mTargetMac as the
        // base class set it.
        Bundle bundle = option != null ? option.getExtra() : null;
        if (bundle != null) {
            String name = bundle.getString(BluetoothProber.KEY_TARGET_NAME);
            String mac = bundle.getString(BluetoothProber.KEY_TARGET_MAC);
            // Blank values are ignored, so an empty name never replaces the default.
            if (StringUtil.isNotBlank(name)) {
                mTargetName = name;
            }
            if (StringUtil.isNotBlank(mac)) {
                mTargetMac = mac;
            }
        }
    }

    @Override
    public void parseRawData(byte[] buffer, int dataType) {
        // Other data types and null buffers are dropped silently. This override never calls
        // onDataChanged, unlike the base parseRawData.
        if (dataType != 2 || buffer == null) {
            return;
        }
        List<String> nmeas = DeviceUtils.splitNmeasFromString(new String(buffer, StandardCharsets.US_ASCII));
        for (String nmea : nmeas) {
            // Each sentence gets its own validity flag; passing the whole list at once would tag
            // every sentence with a single flag.
            broadcastNmeas(Collections.singletonList(nmea), SentenceValidator.isValid(nmea));
        }
        List<String> ggaAndRmc = DeviceUtils.syncGgaAndRmc(nmeas);
        // A fix is attempted only when the pairing returns at least two sentences.
        if (ggaAndRmc.size() >= 2) {
            QxLocation location = DeviceUtils.transferLocationFromNmeas(ggaAndRmc);
            if (location != null) {
                onLocationChanged(location);
            }
        }
    }

    public static Map<String, String[]> getSupportedDevices() {
        Map<String, String[]> result = new LinkedHashMap<>();
        result.put(MODULE, new String[]{DEFAULT_TARGET_NAME});
        return result;
    }
}
