/*
 * Adapts a BLE receiver whose default name is "BLE_GLEAD" to BaseBtDeviceAdapter. The constructor
 * takes the target name and MAC from the option's extras, and getInstance shares one instance.
 * parseRawData turns NMEA text into broadcast sentences and QxLocation updates and passes every
 * other data type through unchanged. getSupportedDevices reports the "GMOUSE" module key with that
 * default name.
 */
package com.qx.wz.deviceadapter.bluetooth;

import android.os.Bundle;
import android.util.Log;

import com.qx.wz.bizutils.BLog;
import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.deviceadapter.util.DeviceUtils;
import com.qx.wz.xutils.StringUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GmouseBtDeviceAdapter extends BaseBtDeviceAdapter {

    private static final String TAG = "GmouseBtDeviceAdapter";
    //device type为Gmouse
    private static final String MODULE = "GMOUSE";
    private static final int STATUS_CODE = 0x189E;

    private static final int MAX_MTU_SIZE = 253;
    private static final int MAX_WRITE_SIZE = 200;//(20 < MAX_WRITE_SIZE) && (MAX_WRITE_SIZE < MAX_MTU_SIZE).
    private static UUID UUID_FW_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static UUID UUID_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static UUID UUID_DESC_CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static UUID UUID_WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static UUID UUID_NOTITY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static UUID UUID_CONFIG = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e0014");
    private static UUID UUID_VERSION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    public static final String DEFAULT_TARGET_NAME = "BLE_GLEAD";

    private static volatile GmouseBtDeviceAdapter sInstance;
    private List<String> mGgaRmcBuffer = new LinkedList<>();


    /**
     * The name falls back to "BLE_GLEAD" when the KEY_TARGET_NAME extra is blank or there are no
     * extras. The MAC is taken only when KEY_TARGET_MAC is not blank; otherwise the inherited
     * value stays.
     */
    public GmouseBtDeviceAdapter(BtDeviceOption option) {
        super(option);
        Bundle bundle = null;
        if (option != null) {
            bundle = option.getExtra();
            if (bundle == null)
                mTargetName = DEFAULT_TARGET_NAME;
            else {
                String name = bundle.getString(BluetoothProber.KEY_TARGET_NAME);

                String mac = bundle.getString(BluetoothProber.KEY_TARGET_MAC);

                if (StringUtil.isNotBlank(name)) {
                    mTargetName = name;
                } else {
                    mTargetName = DEFAULT_TARGET_NAME;
                }

                if (StringUtil.isNotBlank(mac)) {
                    mTargetMac = mac;
                }
            }
        }
    }

    /**
     * Only the first call constructs the adapter. Every later call returns the same instance after
     * resetDeviceOption applies the new option.
     */
    public static GmouseBtDeviceAdapter getInstance(BtDeviceOption btDeviceOption) {
        if (sInstance == null) {
            synchronized (GmouseBtDeviceAdapter.class) {
                if (sInstance == null) {
                    sInstance = new GmouseBtDeviceAdapter(btDeviceOption);
                    return sInstance;
                }
            }
        }
        sInstance.resetDeviceOption(btDeviceOption);
        return sInstance;
    }

    @Override
    protected void preInit() {
        super.preInit();
    }

    @Override
    public void parseRawData(byte[] buffer, int dataType) {
        // NMEA数据解析后广播，其他类型直接透传
        if (dataType == 2) {
            // The whole buffer is treated as NMEA text with no header bytes skipped. It is decoded
            // with the platform default charset and trimmed, which removes leading and trailing
            // whitespace and line breaks before splitting.
            String nmeastr = new String(buffer, 0, buffer.length).trim();
            Log.w(TAG, "splitNmeasFromRawDataForGmouse  nmeastr :" + nmeastr);
            List<String> nemas = DeviceUtils.splitNmeasFromString(nmeastr);
            // A null split result ends processing with nothing broadcast and no location
            // attempted.
            if (nemas == null) {
                return;
            }
            broadcastNmeas(nemas, true);

            List<String> ggaAndRmcs = DeviceUtils.syncGgaAndRmc(nemas);
            // At least two sentences must come back from syncGgaAndRmc before converting. A
            // location that converts to null is logged with STATUS_CODE, not delivered.
            if(ggaAndRmcs != null && ggaAndRmcs.size() >= 2){
                // 将GGA数字形式的转换成 QxLocation
                QxLocation qxLocation = DeviceUtils.transferLocationFromNmeas(ggaAndRmcs);
                if (qxLocation != null) {
                    onLocationChanged(qxLocation);
                } else {
                    BLog.e(STATUS_CODE, "GmouseBtDeviceAdapterinvalid qxLocation : " + qxLocation);
                }

                ggaAndRmcs.clear();
            }
            // Returning here keeps NMEA buffers from also reaching onDataChanged.
            return;
        }
        // Buffers of any type other than 2 are handed on as they arrive, with their original
        // dataType.
        onDataChanged(buffer, dataType);

    }


    /**
     * Only logs and always returns true.
     */
    public boolean setConfigs() {
        boolean result = true;
        BLog.w(TAG, "setConfigs writeCharacteristic  data size==: ");
        return result;
    }

    /**
     * Maps the module key "GMOUSE" to a one-element array holding "BLE_GLEAD".
     */
    public static Map<String, String[]> getSupportedDevices() {
        Map<String, String[]> result = new LinkedHashMap<>();
        String[] devices = {DEFAULT_TARGET_NAME};
        result.put(MODULE, devices);
        return result;
    }

}
