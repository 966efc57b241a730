/*
 * Maps each receiver command key to its numeric id and to an instance of the bean family that
 * parses its reply. getProtocol turns an id from the engine back into a key by scanning values().
 * Beans such as Device then switch on the key in fillData to choose which part of the reply to
 * read. The sample objects are built once, when the enum class loads, and every caller of
 * getObject shares them.
 */
package com.qx.wz.magic.receiver;

import com.qx.wz.magic.receiver.bean.BaseStation;
import com.qx.wz.magic.receiver.bean.Device;
import com.qx.wz.magic.receiver.bean.Gnss;
import com.qx.wz.magic.receiver.bean.GnssRtcm;
import com.qx.wz.magic.receiver.bean.Imu;
import com.qx.wz.magic.receiver.bean.Link;
import com.qx.wz.magic.receiver.bean.Occr;
import com.qx.wz.magic.receiver.bean.Ota;
import com.qx.wz.magic.receiver.bean.Ots;
import com.qx.wz.magic.receiver.bean.Record;

/**
 * The receiver protocol keys. The code is the command id the protocol engine (Asdk) uses for the
 * key in both directions; the object is a sample of the bean that a reply with this id fills.
 */
public enum Protocol {
    /**
     * Ids must stay unique: getProtocol returns the first key whose code matches, so a duplicate
     * would hide the later key.
     */
    QX_BASESTATION_ADVANCED(1, new BaseStation()),
    QX_BASESTATION_MODE(2, new BaseStation()),
    QX_BASESTATION_MOVEDWARN(3, new BaseStation()),
    QX_BASESTATION_POSITION(4, new BaseStation()),
    QX_BASESTATION_POWER(5, new BaseStation()),
    QX_DEV(6, new Device()),
    QX_DEV_ACTIVE_STATUS(7, new Device()),
    QX_DEV_ANTENNA(8, new Device()),
    QX_DEV_BATTERY(9, new Device()),
    QX_DEV_CAP(10, new Device()),
    QX_DEV_DOWNLOAD(11, new Device()),
    QX_DEV_FEATURE(12, new Device()),
    QX_DEV_INFO(13, new Device()),
    QX_DEV_OTA_FIRMWARE(14, new Device()),
    QX_DEV_OTA_UPDATE(15, new Device()),
    QX_DEV_PWROFF(16, new Device()),
    QX_DEV_REBOOT(17, new Device()),
    QX_DEV_REGISTER(18, new Device()),
    QX_DEV_REGREPORT(19, new Device()),
    QX_DEV_REGVALID(20, new Device()),
    QX_DEV_RESET(21, new Device()),
    QX_DEV_SELFTEST(22, new Device()),
    QX_DEV_SELFTEST_NOTIFY(23, new Device()),
    QX_DEV_STATUS(24, new Device()),
    QX_DEV_TRANSPARENT(25, new Device()),
    QX_DEV_WORKMODE(26, new Device()),
    QX_GNSS(27, new Gnss()),
    QX_GNSS_CLEAR(28, new Gnss()),
    QX_GNSS_CUTANGLE(29, new Gnss()),
    QX_GNSS_NMEA(30, new Gnss()),
    QX_GNSS_PDOPTHRESHOLD(31, new Gnss()),
    QX_GNSS_POSITION(32, new Gnss()),
    /**
     * The one key whose replies fill GnssRtcm instead of Gnss, even though it shares the GNSS
     * prefix.
     */
    QX_GNSS_RTCM_1021(33, new GnssRtcm()),
    QX_GNSS_SATELLITE(34, new Gnss()),
    QX_GNSS_SENDDATA(35, new Gnss()),
    QX_GNSS_SYSTEM(36, new Gnss()),
    QX_IMU_CALI(37, new Imu()),
    QX_IMU_MODE(38, new Imu()),
    QX_IMU_REPORT(39, new Imu()),
    QX_IMU_STATUS(40, new Imu()),
    QX_IMU_WORK(41, new Imu()),
    QX_LINK_AUTH_CHALLENGE(42, new Link()),
    QX_LINK_AUTH_HELLO(43, new Link()),
    QX_LINK_CURRENT(44, new Link()),
    QX_LINK_NETWORK_COORD(45, new Link()),
    QX_LINK_NETWORK_DIAL(46, new Link()),
    QX_LINK_NETWORK_FINDCM(47, new Link()),
    QX_LINK_NETWORK_FINDCM_ACTIVE(48, new Link()),
    QX_LINK_NETWORK_FINDCM_AUDIT(49, new Link()),
    QX_LINK_NETWORK_STATUS(50, new Link()),
    QX_LINK_OPTION_SETTING(51, new Link()),
    QX_LINK_RADIO_CHLIST(52, new Link()),
    QX_LINK_RADIO_POWER(53, new Link()),
    QX_LINK_RADIO_SETTING(54, new Link()),
    QX_LINK_RADIO_STATUS(55, new Link()),
    QX_LINK_TYPEC_NMEA(56, new Link()),
    QX_LINK_TYPEC_NMEA_CAP(57, new Link()),
    QX_LINK_TYPEC_SETTING(58, new Link()),
    QX_LINK_WIFI_AUTH(59, new Link()),
    /**
     * Uses 85, out of declaration order, while ids 60 to 84 follow the keys listed below it.
     * Lookup compares codes only, so declaration order has no effect on it.
     */
    QX_OCCR_AVAILABILITY(85, new Occr()),
    QX_OCCR_AVAILTIME(60, new Occr()),
    QX_OCCR_CLOSE(61, new Occr()),
    QX_OCCR_FILE_GETDATA(62, new Occr()),
    QX_OCCR_FILE_GETNAME(63, new Occr()),
    QX_OCCR_OPEN(64, new Occr()),
    QX_OCCR_POINT_START(65, new Occr()),
    QX_OCCR_POINT_STOP(66, new Occr()),
    QX_OCCR_RESOLVE(67, new Occr()),
    QX_OCCR_RESOLVE_QUERY(68, new Occr()),
    QX_OCCR_RESOLVE_START(69, new Occr()),
    QX_OCCR_RESOLVE_STOP(70, new Occr()),
    QX_OTA_APP_FIRMWARE(71, new Ota()),
    QX_OTA_UPDATE2(72, new Ota()),
    QX_OTA_UPDATE_ASK(73, new Ota()),
    QX_OTA_UPDATE_INFO(74, new Ota()),
    QX_OTS_GNSS_RECORD_SWITCH(75, new Ots()),
    QX_OTS_LOG_UPLOAD(76, new Ots()),
    QX_OTS_STATUS(77, new Ots()),
    QX_OTS_UPLOAD_FINISH(78, new Ots()),
    QX_OTS_UPLOAD_GETADDR(79, new Ots()),
    QX_RECORD_POINT(80, new Record()),
    QX_RECORD_STATUS(81, new Record()),
    /**
     * The WIFI keys fill Link beans, just as the LINK keys do.
     */
    QX_WIFI(82, new Link()),
    QX_WIFI_SETTING(83, new Link()),
    QX_WIFI_STATUS(84, new Link());

    private final int code;
    /**
     * One instance per key, built when the enum class loads; every call to getObject returns that
     * same object.
     */
    private final Object object;

    Protocol(int code, Object object) {
        this.code = code;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }

    /** The key for a command id, or null for an id the engine doesn't know. */
    public static Protocol getProtocol(int code) {
        // A linear scan over the 85 keys on each call. An unknown id, such as 0 or 86, gives null.
        // A switch on that null, as in Device.fillData, throws NullPointerException, so callers
        // must check the result first.
        for (Protocol protocol : values()) {
            if (protocol.code == code) {
                return protocol;
            }
        }
        return null;
    }
}
