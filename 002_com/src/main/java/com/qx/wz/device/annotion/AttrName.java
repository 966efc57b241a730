/*
 * Each constant pairs a numeric code with the class of the value its subscribers receive, and the
 * three getters read those back. The first ten constants name concrete bean classes and the rest
 * carry Object.class.
 */
package com.qx.wz.device.annotion;

import com.qx.wz.device.bean.QxAntenna;
import com.qx.wz.device.bean.QxBSPosition;
import com.qx.wz.device.bean.QxBattery;
import com.qx.wz.device.bean.QxDevInfo;
import com.qx.wz.device.bean.QxImuReport;
import com.qx.wz.device.bean.QxPosition;
import com.qx.wz.device.bean.QxRegValid;
import com.qx.wz.device.bean.QxSatellites;
import com.qx.wz.device.bean.QxSystem;
import com.qx.wz.device.bean.StatusDataInt;

/** The device data an @Attr method subscribes to: a key and the class of the value it receives. */
public enum AttrName {
    /**
     * Codes run from 1 to 69 in declaration order with no gaps, so each one is ordinal()+1 here.
     * Nothing checks for duplicates, so a new constant needs an unused code.
     */
    STATUS(1, StatusDataInt.class),
    POSITION(2, QxPosition.class),
    SATELLITES(3, QxSatellites.class),
    ANTENNA(4, QxAntenna.class),
    DEVINFO(5, QxDevInfo.class),
    REGVALID(6, QxRegValid.class),
    BSPOSITION(7, QxBSPosition.class),
    BATTERY(8, QxBattery.class),
    SYSTEM(9, QxSystem.class),
    REPORT(10, QxImuReport.class),
    /**
     * From here on every constant carries Object.class, so getCls tells a subscriber nothing about
     * the value it will get.
     */
    ACTIVESTATUS(11, Object.class),
    Advanced(12, Object.class),
    CHLIST(13, Object.class),
    COORD_V2(14, Object.class),
    CURRENT(15, Object.class),
    CUTANGLE(16, Object.class),
    DEVICECAP(17, Object.class),
    DEVICEREGREPORT(18, Object.class),
    DEVICESTATUS(19, Object.class),
    DEVICEWORKMODE(20, Object.class),
    FEATURE(21, Object.class),
    FINDCM(22, Object.class),
    FINDCMCOORD(23, Object.class),
    GETQXDEVOTAFIRMWARE(24, Object.class),
    GNSS_CLEAR(25, Object.class),
    IMUMODE(26, Object.class),
    IMUSTATUS(27, Object.class),
    LINKSTATUS(28, Object.class),
    LINKTYPECNMEACAP(29, Object.class),
    LinkTypeCSetting(30, Object.class),
    MODE(31, Object.class),
    MOVEDWARN(32, Object.class),
    NETWORK(33, Object.class),
    NMEA(34, Object.class),
    PDOPTHRESHOLD(35, Object.class),
    POSITIONINTERVAL(36, Object.class),
    POWER(37, Object.class),
    QXAUDIT(38, Object.class),
    QXCONTROLLERNTRIPNETSEVENPARAM(39, Object.class),
    QXCONTROLLERNTRIPSTATUS(40, Object.class),
    QXFINISH(41, Object.class),
    QXGETADDR(42, Object.class),
    QXLINKSETTING(43, Object.class),
    QXNMEADATA(44, Object.class),
    QXOCCRFILE(45, Object.class),
    QXOCCRPOINT(46, Object.class),
    QXOCCRRESOLVE(47, Object.class),
    QXOTAFIRMWARE(48, Object.class),
    QXOTAUPDATE2(49, Object.class),
    QXOTAUPDATEASK(50, Object.class),
    QXOTAUPDATEINFO(51, Object.class),
    QXOTSLOGUPLOAD(52, Object.class),
    QXOTSSTATUS(53, Object.class),
    QXSWITCH(54, Object.class),
    QXTYPECNMEA(55, Object.class),
    REGISTER(56, Object.class),
    REPORTINTERVAL(57, Object.class),
    REPORTSTATUS(58, Object.class),
    SELFTESTRESULT(59, Object.class),
    SETQXDEVWORKMODE(60, Object.class),
    SETQXGNSSNMEA(61, Object.class),
    SETQXGNSSPOSITION(62, Object.class),
    SETQXGNSSSYSTEM(63, Object.class),
    SETQXLINKCURRENT(64, Object.class),
    SETQXLINKRADIOSETTING(65, Object.class),
    SETTING(66, Object.class),
    TILTANGLE(67, Object.class),
    WIFISETTING(68, Object.class),
    WIFISTATUS(69, Object.class);

    /**
     * Unique only because the constants are declared that way; the enum does not enforce it.
     */
    private final int code;
    private final Class<?> cls;

    AttrName(int code, Class<?> cls) {
        this.code = code;
        this.cls = cls;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the identifier exactly as declared, mixed case included (Advanced,
     * LinkTypeCSetting), not a separate display name.
     */
    public String getName() {
        return name();
    }

    public Class<?> getCls() {
        return cls;
    }
}
