/*
 * Saves a moving-station pole height locally, then sends it to the connected device as an antenna
 * setting in moving-station mode and asks the device to report its antenna setting back.
 */
package com.qx.wz.sdk.util;

import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.device.bean.QxAntenna;
import com.qx.wz.sdk.bean.BaseStationType;

import java.math.BigDecimal;

public class AntennaUtil {

    /**
     * 更新移动站的杆高到设备
     */
    public static void updateMovingStationAntennaHeight(double height){
        //更新本地杆高
        DeviceConfigUtil.setAntennHeight(height);

        QxAntenna qxAntenna = new QxAntenna();
        qxAntenna.setMode(BaseStationType.MOVING_STATION.getCode());
        // Shifts the decimal point three places and truncates, so 1.8 becomes 1800 and 1.8005 also
        // becomes 1800.
        qxAntenna.setHeight(BigDecimal.valueOf(height).movePointRight(3).intValue());
        qxAntenna.setMeasumentType(0);
        qxAntenna.setExt(0);
        QxDeviceManager.getInstance().getNoCacheSendHandler().setQxDevAntenna(qxAntenna);
        // Requests the antenna setting right after setting it, so the device reports the stored
        // value.
        QxDeviceManager.getInstance().getNoCacheSendHandler().getQxDevAntenna();
    }
}
