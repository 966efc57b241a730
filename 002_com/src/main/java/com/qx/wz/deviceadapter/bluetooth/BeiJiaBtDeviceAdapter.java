/*
 * Adapts a BLE receiver whose default advertised name is "Q.Noah" to BaseBtDeviceAdapter. The
 * constructor picks the target name and MAC from the option's extras, and getInstance keeps one
 * shared instance. parseRawData turns incoming NMEA payloads into broadcast sentences and
 * QxLocation updates. readFwVersion asks the GATT firmware service for its version characteristic,
 * and getSupportedDevices reports the module key with its one default device name. Connecting,
 * broadcasting and location delivery are inherited from the base class.
 */
package com.qx.wz.deviceadapter.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.util.Log;

import com.qx.wz.bizutils.BLog;
import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.deviceadapter.util.DeviceUtils;
import com.qx.wz.xutils.HexDump;
import com.qx.wz.xutils.StringUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 描述:蓝牙设备适配器，处理北基设备的蓝牙数据
 */

public class BeiJiaBtDeviceAdapter extends BaseBtDeviceAdapter {

    private static final String TAG = "BeiJiaBtDeviceAdapter";
    private static final String MODULE = "BEIJIA";
    private static final int STATUS_CODE = 0x189D;

    private static final int MAX_MTU_SIZE = 253;
    private static final int MAX_WRITE_SIZE = 200;//(20 < MAX_WRITE_SIZE) && (MAX_WRITE_SIZE < MAX_MTU_SIZE).

    //北基 Q.Noah的专用uuid
    private static final UUID UUID_FW_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_SERVICE = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e1011");
    private static final UUID UUID_DESC_CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_WRITE = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e0011");
    private static final UUID UUID_NOTITY = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e0012");
    private static final UUID UUID_CONFIG = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e0014");
    private static final UUID UUID_VERSION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    private static final String DEFAULT_TARGET_NAME = "Q.Noah";

    private static final byte[] CONFIG_DUMP = {0x01, 0x01, 0x01, 0x02};
    private static final byte[] CONFIG_DEFUALT = {0x00, 0x01, 0x00, 0x01};
    private static final byte[] CONFIG_GSA = {0x00, 0x01, 0x01, 0x02};
    private static final byte[] CONFIG_GLL = {0x00, 0x01, 0x02, 0x03};
    private static final byte[] CONFIG_GPGSV = {0x00, 0x01, 0x04, 0x05};
    private static final byte[] CONFIG_ALLGSV = {0x00, 0x01, 0x78, 0x79};
    private static final byte[][] CONFIGS = {CONFIG_DEFUALT};

    private int mConfigIndex = 0;

    private static volatile BeiJiaBtDeviceAdapter sInstance;

    private List<String> mGgaRmcBuffer = new LinkedList<>();

    /**
     * The target name comes from the KEY_TARGET_NAME extra and falls back to "Q.Noah" when that
     * extra is blank or there is no extra Bundle at all. The MAC is set from KEY_TARGET_MAC only
     * when it is not blank; otherwise the inherited value stays. A null option leaves both as the
     * base class set them.
     */
    public BeiJiaBtDeviceAdapter(BtDeviceOption option) {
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
     * Double-checked singleton: the first call builds the instance from option and returns it
     * without calling resetDeviceOption. Every later call reuses that same instance and passes the
     * new option to resetDeviceOption, so callers get one shared adapter, not a fresh one per
     * option.
     */
    public static BeiJiaBtDeviceAdapter getInstance(BtDeviceOption option) {
        if (sInstance == null) {
            synchronized (BeiJiaBtDeviceAdapter.class) {
                if (sInstance == null) {
                    sInstance = new BeiJiaBtDeviceAdapter(option);
                    return sInstance;
                }
            }
        }
        sInstance.resetDeviceOption(option);
        return sInstance;

    }

    @Override
    protected void preInit() {
        super.preInit();
    }

    /**
     * Only dataType 2 is handled and every other type is ignored here. The first 4 bytes of each
     * buffer are skipped before the rest is read as NMEA text, so the buffer is expected to hold
     * at least 4 bytes; for example, a 40-byte buffer yields 36 bytes of text.
     */
    @Override
    public void parseRawData(byte[] buffer, int dataType) {
        Log.w(TAG, "handleRawDataIfNeed");
        // 仅处理NMEA数据，跳过前4个字节
        if (dataType == 2) {
            String nmeastr = HexDump.bytes2String(buffer, 4, buffer.length - 4);
            List<String> nemas = DeviceUtils.splitNmeasFromString(nmeastr);
            // 开始广播nmea
            broadcastNmeas(nemas, true);

            // A location is attempted only when DeviceUtils.syncGgaAndRmc returns two or more
            // sentences. A null result from transferLocationFromNmeas is logged with STATUS_CODE
            // rather than passed to onLocationChanged.
            List<String> ggaAndRmcs = DeviceUtils.syncGgaAndRmc(nemas);
            if(ggaAndRmcs != null && ggaAndRmcs.size() >= 2){
                // 将GGA数字形式的转换成 QxLocation
                QxLocation qxLocation = DeviceUtils.transferLocationFromNmeas(ggaAndRmcs);
                if (qxLocation != null) {
                    onLocationChanged(qxLocation);
                } else {
                    BLog.e(STATUS_CODE, "BeiJiaBtDeviceAdapterinvalid qxLocation : " + qxLocation);
                }

                ggaAndRmcs.clear();
            }
        }

    }


    /**
     * Returns false only if CONFIGS is null. Otherwise it waits 100 ms for each CONFIGS entry and
     * returns true; CONFIGS holds the single entry CONFIG_DEFUALT, so the call takes about 100 ms.
     */
    public boolean setConfigs() {
        BLog.e(STATUS_CODE, "BeiJiaBtDeviceAdapter   setConfigs??");
        if (CONFIGS == null)
            return false;

        for (int index = 0; index < CONFIGS.length; index++) {
            sleep(100);
        }
        return true;
    }

    /**
     * When the GATT, the firmware service and its version characteristic all exist, this reads
     * that characteristic. The boolean only says whether Android accepted the read request, and
     * the value itself arrives later through the GATT callback. If any of the three is missing,
     * the base class implementation decides the result.
     */
    @Override
    public boolean readFwVersion(BluetoothGatt bluetoothGatt) {
        if (UUID_VERSION != null && UUID_FW_SERVICE != null) {
            if (bluetoothGatt != null) {
                BluetoothGattService service = bluetoothGatt.getService(UUID_FW_SERVICE);
                if (service != null) {
                    BluetoothGattCharacteristic ch = service.getCharacteristic(UUID_VERSION);
                    if (ch != null) {
                        return bluetoothGatt.readCharacteristic(ch);
                    }
                }
            }

            return super.readFwVersion(bluetoothGatt);
        } else {
            return false;
        }
    }

    /**
     * Maps the module key "BEIJIA" to a one-element array holding "Q.Noah".
     */
    public static Map<String, String[]> getSupportedDevices() {
        Map<String, String[]> result = new LinkedHashMap<String, String[]>();
        String[] devices = {DEFAULT_TARGET_NAME};
        result.put(MODULE, devices);
        return result;
    }

}
