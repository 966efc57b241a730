/*
 * Identifies the controller by matching the device's product model against each constant's
 * description, with HC6 as the fallback.
 */
package com.qx.wz.device.util;

import android.text.TextUtils;

public enum ControllerModel {
    HC5(1, "HC5"),
    HC6(10, "HC6");

    private int code;
    private String description;

    ControllerModel(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    /**
     * These setters change enum constants shared across the whole process; changing a description
     * changes what isHC5 and isHC6 match.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Exact, case-sensitive match; null or empty input gives false.
     */
    public static boolean isHC5(String projectNumber) {
        return !TextUtils.isEmpty(projectNumber) && projectNumber.equals(HC5.getDescription());
    }

    public static boolean isHC6(String projectNumber) {
        return !TextUtils.isEmpty(projectNumber) && projectNumber.equals(HC6.getDescription());
    }

    /**
     * Reads the model again on every call through DeviceUtil.getProjectNumber.
     */
    public static ControllerModel getControllerModel() {
        String projectNumber = DeviceUtil.getProjectNumber();
        if (isHC5(projectNumber)) {
            return HC5;
        } else if (isHC6(projectNumber)) {
            return HC6;
        }
        return HC6; // 默认返回HC6
    }

    /**
     * Returns 0 for HC5 and 1 for everything else, including devices that matched neither model.
     */
    public static int getWifiDeviceType() {
        if (getControllerModel() == HC5) {
            return 0;
        } else {
            return 1;
        }
    }
}
