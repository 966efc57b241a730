/*
 * Builds a device-layer DeviceInfo from an SDK DeviceConfig plus the current network, in one
 * conversion call. deviceConfig2Info compares each integer code in the config with getCode() of
 * the SDK enums and sets the matching device enum. A code that matches nothing leaves that setting
 * unset, except task mode and measure mode, which fall back to a default. The coordinate system
 * comes from the phone or the host coordinate code depending on work mode, and NTRIP settings are
 * copied only for the two network-based modes.
 */
package com.qx.wz.sdk.util;

import android.net.Network;

import com.qx.wz.device.bean.CoordSystem;
import com.qx.wz.device.bean.DeviceInfo;
import com.qx.wz.device.enumeration.DeviceDiffMode;
import com.qx.wz.device.enumeration.DeviceWorkMode;
import com.qx.wz.device.enumeration.StartUpType;
import com.qx.wz.device.enumeration.TaskMode;
import com.qx.wz.loggerx.BLogger;
import com.qx.wz.sdk.bean.BaseStationType;
import com.qx.wz.sdk.bean.DeviceConfig;
import com.qx.wz.sdk.bean.MeasureMode;
import com.qx.wz.sdk.bean.StationCoordinateType;
import com.qx.wz.sdk.bean.StationWorkMode;

public class DeviceTransitionUtil {

    /**
     * 设备配置转换为设备信息
     * @param deviceConfig    设备配置
     * @param network 网络状况
     * @return 设备信息
     */
    public static DeviceInfo deviceConfig2Info(DeviceConfig deviceConfig, Network network) {
        BLogger.d("DeviceConfig : " + deviceConfig + " network : " + network);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setNetwork(network);

        // A deviceType matching none of the three station codes leaves the device work mode unset
        // here.
        if (deviceConfig.deviceType == BaseStationType.MOVING_STATION.getCode()) {
            deviceInfo.setDeviceWorkMode(DeviceWorkMode.MOVING_STATION);
        } else if (deviceConfig.deviceType == BaseStationType.REFERENCE_STATION.getCode()) {
            deviceInfo.setDeviceWorkMode(DeviceWorkMode.REFERENCE_STATION);
        } else if (deviceConfig.deviceType == BaseStationType.STATIC_STATION.getCode()) {
            deviceInfo.setDeviceWorkMode(DeviceWorkMode.STATIC_STATION);
        }

        // 天线高
        deviceInfo.setHeight(DeviceConfigUtil.getAntennHeight());

        // Stays -1 for the radio modes and for unmatched work modes, so the coordinate-system step
        // below sets a system only if a StationCoordinateType code matches.
        int mobileCoorSys = -1;
        // Thin-hand mode takes the phone coordinate code, copies the NTRIP settings and is the
        // only mode that copies connectType.
        if (deviceConfig.workMode == StationWorkMode.THIN_HAND.getCode()) {
            // 薄型手簿
            deviceInfo.setDeviceDiffMode(DeviceDiffMode.THIN_HAND);
            //获取手机坐标系统
            mobileCoorSys = deviceConfig.mobileCoorSys;
            //设置网络参数
            deviceInfo.ntripType = deviceConfig.ntripType;
            deviceInfo.ntripName = deviceConfig.ntripName;
            deviceInfo.ntripHost = deviceConfig.ntripHost;
            deviceInfo.ntripPort = deviceConfig.ntripPort;
            deviceInfo.ntripMount = deviceConfig.ntripMount;
            deviceInfo.ntripBaseType = deviceConfig.ntripBaseType;
            deviceInfo.ntripAccount = deviceConfig.ntripAccount;
            deviceInfo.ntripPwd = deviceConfig.ntripPwd;
            deviceInfo.ntrip1021_1022 = deviceConfig.ntrip1021_1022;
            deviceInfo.setConnectType(deviceConfig.connectType);
        } else if (deviceConfig.workMode == StationWorkMode.STAR_MOMENT.getCode()) {
            //星动
            deviceInfo.setDeviceDiffMode(DeviceDiffMode.STAR_MOMENT);
            // Star-moment mode takes the host coordinate code instead of the phone one, and copies
            // the same NTRIP settings without connectType.
            mobileCoorSys = deviceConfig.hostCoorSys;

            deviceInfo.ntripType = deviceConfig.ntripType;
            deviceInfo.ntripName = deviceConfig.ntripName;
            deviceInfo.ntripHost = deviceConfig.ntripHost;
            deviceInfo.ntripPort = deviceConfig.ntripPort;
            deviceInfo.ntripMount = deviceConfig.ntripMount;
            deviceInfo.ntripBaseType = deviceConfig.ntripBaseType;
            deviceInfo.ntripAccount = deviceConfig.ntripAccount;
            deviceInfo.ntripPwd = deviceConfig.ntripPwd;
            deviceInfo.ntrip1021_1022 = deviceConfig.ntrip1021_1022;
        } else if (deviceConfig.workMode == StationWorkMode.RADIO_STATION_INNER.getCode()) {
            //电台 内置
            deviceInfo.setDeviceDiffMode(DeviceDiffMode.RADIO_STATION_INNER);
        } else if (deviceConfig.workMode == StationWorkMode.RADIO_STATION_OUTER.getCode()) {
            //电台 外置
            deviceInfo.setDeviceDiffMode(DeviceDiffMode.RADIO_STATION_OUTER);
        }

        // Maps QXWZ_84 to WGS84, QXWZ_2000 to CGCS2000 and ITRF2008 to ITRF2008.
        if (mobileCoorSys == StationCoordinateType.ITRF2008.getCode()) {
            deviceInfo.setCoordSystem(CoordSystem.ITRF2008);
        } else if (mobileCoorSys == StationCoordinateType.QXWZ_84.getCode()) {
            deviceInfo.setCoordSystem(CoordSystem.WGS84);
        } else if (mobileCoorSys == StationCoordinateType.QXWZ_2000.getCode()) {
            deviceInfo.setCoordSystem(CoordSystem.CGCS2000);
        }
        // 收发协议
        deviceInfo.setRadioProtocol(deviceConfig.radioProtocolCode);

        // 发射频率
        deviceInfo.setRadioFrequency(deviceConfig.radioFrequency);

        // 波特率
        deviceInfo.setRadioBaudrate(deviceConfig.radioBaudrate);

        // 差分基准站启动模式 自动 手动
        if (deviceConfig.startMode == StartUpType.AUTO.getCode()) {
            // A startMode matching neither AUTO nor MANUAL leaves the start mode unset. The radio
            // protocol, frequency and baud rate above are copied in every work mode.
            deviceInfo.setStartMode(StartUpType.AUTO);
        } else if (deviceConfig.startMode == StartUpType.MANUAL.getCode()) {
            deviceInfo.setStartMode(StartUpType.MANUAL);
            String coordinate = "Base Station MANUAL: x = %.10f, y = %.10f, z = %.10f, B = %.10f, L = %.10f, H = %.10f";
            String value = String.format(coordinate, deviceConfig.localNorth,
                    deviceConfig.localEast,
                    deviceConfig.localHeight,
                    deviceInfo.getB(),
                    deviceInfo.getL(),
                    deviceInfo.getH());
        }
        //本地基站的高程
        deviceInfo.setLocalHeight(deviceConfig.localHeight);
        // 任务模式：长距离，否则长续航
        if (deviceConfig.taskMode == TaskMode.LONG_DISTANCE.getCode()) {
            deviceInfo.setTaskMode(TaskMode.LONG_DISTANCE);
        } else {
            deviceInfo.setTaskMode(TaskMode.LONG_ENDURANCE);
        }
        // 天线测量模式：斜高，否则垂高
        if (deviceConfig.measureMode == MeasureMode.TILT_HEIGHT.getCode()) {
            deviceInfo.setMeasureMode(com.qx.wz.device.enumeration.MeasureMode.TILT_HEIGHT);
            deviceInfo.setAntennaHeight(deviceConfig.antennaTiltHeight);
        } else {
            deviceInfo.setMeasureMode(com.qx.wz.device.enumeration.MeasureMode.ALTITUDE_HEIGHT);
            deviceInfo.setAntennaHeight(deviceConfig.antennaAltitudeHeight);
        }
        // 测区高度角
        deviceInfo.setCutAngel((int) deviceConfig.heightAngle);

        //设置点名
        deviceInfo.setPointName(deviceConfig.pointName);
        //采集间隔
        deviceInfo.setCollectionGap(deviceConfig.collectionGap);

        BLogger.d("DeviceConfig :  deviceInfo : " + deviceInfo);
        return deviceInfo;
    }
}
