/*
 * Copies firmware identity strings and a list of units from a Device.Ota.Firmware into a Status
 * subclass. The constructor wraps each non-null source unit in a QxUnitListBean and keeps their
 * order. A null firmware returns early and leaves every field null.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Device;

import java.util.ArrayList;
import java.util.List;

public class QxFirmware extends Status {

    private String productCode;
    private String modelCode;
    private String pn;
    private String sn;
    private String currentVersion;
    /**
     * Null both when the source has no unit list and after the no-argument constructor; an empty
     * source list gives an empty list.
     */
    private List<QxUnitListBean> unitList;

    public QxFirmware() {
    }

    public QxFirmware(Device.Ota.Firmware firmware) {
        if (firmware == null){
            return;
        }
        this.productCode = firmware.getProductCode();
        this.modelCode = firmware.getModelCode();
        this.pn = firmware.getPn();
        this.sn = firmware.getSn();
        this.currentVersion = firmware.getCurrentVersion();
        if (firmware.getUnitList() != null) {
            // Sized to the source count, which is an upper bound because null entries are skipped.
            unitList = new ArrayList<>(firmware.getUnitList().size());
            for (Device.Ota.Firmware.UnitListBean bean: firmware.getUnitList()) {
                // Example: source units [a, null, b] give a two-element list wrapping a and b.
                if (bean != null){
                    unitList.add(new QxUnitListBean(bean));
                }
            }
        }
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getModelCode() {
        return modelCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public List<QxUnitListBean> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<QxUnitListBean> unitList) {
        this.unitList = unitList;
    }

    /**
     * unitList is printed through the list's own toString, which calls each QxUnitListBean's
     * toString.
     */
    @Override
    public String toString() {
        return "Firmware{" +
                "productCode='" + productCode + '\'' +
                ", modelCode='" + modelCode + '\'' +
                ", pn='" + pn + '\'' +
                ", sn='" + sn + '\'' +
                ", currentVersion='" + currentVersion + '\'' +
                ", unitList=" + unitList +
                '}';
    }

}
