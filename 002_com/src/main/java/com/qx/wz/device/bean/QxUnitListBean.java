/*
 * Holds one firmware unit's code and version, copied from Device.Ota.Firmware.UnitListBean.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Device;

public class QxUnitListBean {

    private String unitCode;
    private String unitVersion;

    public QxUnitListBean() {
    }

    /**
     * A null argument leaves both fields null, the same as the default constructor.
     */
    public QxUnitListBean(Device.Ota.Firmware.UnitListBean unitListBean) {
        if (null == unitListBean) {
            return;
        }
        unitCode = unitListBean.getUnitCode();
        unitVersion = unitListBean.getUnitVersion();
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getUnitVersion() {
        return unitVersion;
    }

    public void setUnitVersion(String unitVersion) {
        this.unitVersion = unitVersion;
    }

    @Override
    public String toString() {
        // The printed label is UnitListBean, not this class's name.
        return "UnitListBean{" +
               "unitCode='" + unitCode + '\'' +
               ", unitVersion='" + unitVersion + '\'' +
               '}';
    }
}
