/*
 * Groups app-level device helpers around values stored through SharedUtil. They restore the last
 * connection (Bluetooth, Wi-Fi or mock) from saved JSON options, and load, build or save a
 * DeviceConfig. A config is pushed to the device as a DeviceInfo carrying the static app
 * credentials, followed by the stored pole height. The remaining helpers open the pole-height
 * input dialog, gate actions on connection state and keep the tilt-measure height.
 */
package com.qx.wz.sdk.util;

import android.content.Context;
import android.text.InputType;

import com.alibaba.fastjson.JSON;
import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.device.bean.BluetoothOption;
import com.qx.wz.device.bean.DeviceInfo;
import com.qx.wz.device.bean.MockOption;
import com.qx.wz.device.bean.WifiOption;
import com.qx.wz.loggerx.BLogger;
import com.qx.wz.sdk.Static;
import com.qx.wz.sdk.bean.BaseStationType;
import com.qx.wz.sdk.bean.DeviceConfig;
import com.qx.wz.sdk.bean.StationCoordinateType;
import com.qx.wz.sdk.bean.StationWorkMode;
import com.qx.wz.sdk.tile.InputDialog;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

public class AppUtil {
    public static final String TAG = "AppUtil";
    /**
     * Copied onto every DeviceInfo in setDeviceConfigToDevice, so they must be assigned before a
     * config is pushed; until then each is "0".
     */
    public static String mAppKey = "0";
    public static String mAppSecret = "0";
    public static String mDeviceType = "0";
    public static String mDeviceId = "0";

    /**
     * Does nothing when already connected or when auto-connect is off; the saved type picks which
     * JSON option to parse, and a blank or missing option, or an unknown type, leaves the device
     * unconnected.
     */
    public static void appAutoStartDeviceConnect() {
        if (QxDeviceManager.getInstance().isConnected()) {
            return;
        }
        boolean bool = SharedUtil.getPreferBool("QX_DEVICE_CONNECT", false);
        if (bool) {
            String typece = SharedUtil.getPreferStr("QX_DEVICE_CONNECT_TYPE");
            if (StringUtil.isNotBlank(typece)) {
                if (typece.equalsIgnoreCase("QX_DEVICE_CONNECT_BT")) {
                    String optionStr = SharedUtil.getPreferStr("QX_DEVICE_CONNECT_BLUETOOTHOPTION");
                    BluetoothOption bluetoothOption = null;
                    if (StringUtil.isNotBlank(optionStr)) {
                        bluetoothOption = JSON.parseObject(optionStr, BluetoothOption.class);
                    }
                    if (ObjectUtil.nonNull(bluetoothOption)) {
                        QxDeviceManager.getInstance().getSendHandler().switchToBtConnent(bluetoothOption);
                    }
                    return;
                }
                if (typece.equalsIgnoreCase("QX_DEVICE_CONNECT_WIFI")) {
                    String optionStr = SharedUtil.getPreferStr("QX_DEVICE_CONNECT_WIFIOPTION");
                    WifiOption wifiOption = null;
                    if (StringUtil.isNotBlank(optionStr)) {
                        wifiOption = JSON.parseObject(optionStr, WifiOption.class);
                    }
                    if (ObjectUtil.nonNull(wifiOption)) {
                        QxDeviceManager.getInstance().getSendHandler().switchToWifiConnent(wifiOption);
                    }
                    return;
                }
                if (typece.equalsIgnoreCase("QX_DEVICE_CONNECT_MOCK")) {
                    String optionStr = SharedUtil.getPreferStr("QX_DEVICE_CONNECT_MOCKOPTION");
                    MockOption mockOption = null;
                    if (StringUtil.isNotBlank(optionStr)) {
                        mockOption = JSON.parseObject(optionStr, MockOption.class);
                    }
                    if (ObjectUtil.nonNull(mockOption)) {
                        QxDeviceManager.getInstance().getSendHandler().switchToMockConnent(mockOption);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Pushes the stored config without saving it again; with nothing stored it returns null and
     * sends nothing.
     */
    public static DeviceConfig setDeviceConfigToDevice() {
        DeviceConfig config = getDeviceConfig();
        if (ObjectUtil.isNull(config)) {
            return null;
        }
        DeviceInfo deviceInfo = DeviceTransitionUtil.deviceConfig2Info(config, null);
        BLogger.d("setDeviceConfigToDevice : " + deviceInfo);
        deviceInfo.setContext(Static.CONTEXT);
        deviceInfo.setAppkey(mAppKey);
        deviceInfo.setAppSecret(mAppSecret);
        deviceInfo.setDeviceId(mDeviceId);
        deviceInfo.setDeviceType(mDeviceType);
        // The config commands go out before the pole height, which is sent on every push.
        QxDeviceManager.getInstance().setConnectedCommands( deviceInfo);
        //更新移动站的杆高到设备
        AntennaUtil.updateMovingStationAntennaHeight(DeviceConfigUtil.getAntennHeight());
        return config;
    }

    /**
     * Pushes the given config, then saves it as JSON so a later getDeviceConfig returns it.
     */
    public static DeviceConfig setDeviceConfigToDevice(DeviceConfig config) {
        if (ObjectUtil.isNull(config)) {
            return null;
        }
        DeviceInfo deviceInfo = DeviceTransitionUtil.deviceConfig2Info(config, null);
        BLogger.d("setDeviceConfigToDevice : " + deviceInfo);
        deviceInfo.setContext(Static.CONTEXT);
        deviceInfo.setAppkey(mAppKey);
        deviceInfo.setAppSecret(mAppSecret);
        deviceInfo.setDeviceId(mDeviceId);
        deviceInfo.setDeviceType(mDeviceType);
        QxDeviceManager.getInstance().setConnectedCommands(deviceInfo);

        // 下发杆高到设备
        AntennaUtil.updateMovingStationAntennaHeight(DeviceConfigUtil.getAntennHeight());
        SharedUtil.setPreferStr("QX_DEVICE_CONFIG", ObjectUtil.nonNull(config) ? JSON.toJSONString(config) : "");
        return config;
    }

    public static DeviceConfig getDeviceConfig() {
        String mDeviceConfigStr = SharedUtil.getPreferStr("QX_DEVICE_CONFIG");
        BLogger.d("mDeviceConfigStr : " + mDeviceConfigStr);
        DeviceConfig config = null;
        // A blank stored string gives null rather than an empty config.
        if (StringUtil.isNotBlank(mDeviceConfigStr)) {
            config = JSON.parseObject(mDeviceConfigStr, DeviceConfig.class);
        }
        BLogger.d("mDeviceConfig : " + config);
        return config;
    }

    /**
     * Builds a moving-station config from fixed defaults; it is neither saved nor sent.
     */
    public static DeviceConfig getDefaultDeviceConfig() {
        DeviceConfig config = new DeviceConfig();
        config.deviceType = BaseStationType.MOVING_STATION.getCode();
        config.heightAngle = 10;
        config.workMode = StationWorkMode.STAR_MOMENT.getCode();
        config.hostCoorSys = StationCoordinateType.QXWZ_2000.getCode();//默认千寻2000
        config.registerMode = 1111;
        config.deviceName = "默认配置";
        return config;
    }

    public static void changeAntennaHeight(Context context, InputDialog.ConfirmListener listener) {
        // Opens an unsigned decimal input with no unit, no range and no empty input, filled with
        // the current pole height.
        InputDialog dialog = InputDialog.showDialog(context
                , "杆高(米)"
                , String.valueOf(DeviceConfigUtil.getAntennHeight())
                , InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                , ""
                , listener);
    }

    /**
     *  设备未连接或处于演示模式时提示并返回true
     */
    public static boolean isDeviceDisconOrMock(Context context) {
        // Disconnection is checked first, so only one toast is shown.
        if (!QxDeviceManager.getInstance().isConnected()) {
            AppToast.showToast(context, "请先进行设备连接");
            return true;
        }
        if (isConMock()) {
            AppToast.showToast(context, "演示模式不支持此操作");
            return true;
        }
        return false;
    }

    public static boolean isConMock() {
        // Reads the saved connection type, not the live link, to decide mock mode.
        String s = SharedUtil.getPreferStr("QX_DEVICE_CONNECT_TYPE");
        if (StringUtil.isNotBlank(s) && s.equalsIgnoreCase("QX_DEVICE_CONNECT_MOCK")) {
            return true;
        }
        return false;
    }

    public static void saveTiltMeasureHeight(double upHeight) {
        // Stored as a string, for example 1.5 becomes "1.5".
        SharedUtil.setPreferStr("TILTMEASURE_HEIGHT", upHeight + "");
    }

    public static double getTiltMeasureHeight() {
        double upHeight = 0;
        String tiltHeightStr = SharedUtil.getPreferStr("TILTMEASURE_HEIGHT");
        // A missing or unparsable value yields 0.
        if (StringUtil.isNotBlank(tiltHeightStr)) {
            try {
                upHeight = StrParserUtil.parserDouble(tiltHeightStr);
            } catch (Exception e) {
                upHeight = 0;
            }
        }

        return upHeight;
    }
}
