/*
 * Copies device identity and version strings from a Device.DevInfo into a Status subclass with
 * getters, setters and a readable toString. The copying constructor takes every field across one
 * to one. If its argument is null it returns at once, leaving every field null, just like the
 * no-argument constructor.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Device;

public class QxDevInfo extends Status {

    private String serialNumber;
    private String partNumber;
    private String hardwareVersion;
    private String firmwareVersion;
    private String osVersion;
    private String protocolVersion;
    private String gnssVersion;
    private String imuVersion;
    private String radioVersion;
    private String rfVersion;
    private String model;

    /**
     * Leaves all eleven fields null, ready to be filled through the setters.
     */
    public QxDevInfo() {
    }

    /**
     * A null devInfo is tolerated, not rejected: the early return yields an object whose fields
     * are all null.
     */
    public QxDevInfo(Device.DevInfo devInfo) {
        if (devInfo == null){
            return;
        }
        // Each value is the source getter's result as-is, with no trimming, defaulting or
        // validation.
        this.serialNumber = devInfo.getSerialNumber();
        this.partNumber = devInfo.getPartNumber();
        this.hardwareVersion = devInfo.getHardwareVersion();
        this.firmwareVersion = devInfo.getFirmwareVersion();
        this.osVersion = devInfo.getOsVersion();
        this.protocolVersion = devInfo.getProtocolVersion();
        this.gnssVersion = devInfo.getGnssVersion();
        this.imuVersion = devInfo.getImuVersion();
        this.radioVersion = devInfo.getRadioVersion();
        this.rfVersion = devInfo.getRfVersion();
        this.model = devInfo.getModel();
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getGnssVersion() {
        return gnssVersion;
    }

    public void setGnssVersion(String gnssVersion) {
        this.gnssVersion = gnssVersion;
    }

    public String getImuVersion() {
        return imuVersion;
    }

    public void setImuVersion(String imuVersion) {
        this.imuVersion = imuVersion;
    }

    public String getRadioVersion() {
        return radioVersion;
    }

    public void setRadioVersion(String radioVersion) {
        this.radioVersion = radioVersion;
    }

    public String getRfVersion() {
        return rfVersion;
    }

    public void setRfVersion(String rfVersion) {
        this.rfVersion = rfVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Prints every field with single quotes around it, so a null field appears as 'null'. Example:
     * serialNumber "A1" with the rest null gives QxDevInfo{serialNumber='A1', partNumber='null',
     * ...}.
     */
    @Override
    public String toString() {
        return "QxDevInfo{" +
                "serialNumber='" + serialNumber + '\'' +
                ", partNumber='" + partNumber + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", gnssVersion='" + gnssVersion + '\'' +
                ", imuVersion='" + imuVersion + '\'' +
                ", radioVersion='" + radioVersion + '\'' +
                ", rfVersion='" + rfVersion + '\'' +
                ", model='" + model + '\'' +
                '}';
    }
}
