/*
 * Adapts the SendHandler interface to an SR6 device by forwarding each command to a QxReceiver,
 * often after unwrapping a bean argument into the value the receiver takes. A receiver is injected
 * through setQxReceiver, which also clears the connection flag, and setConnected(true) must follow
 * before the gated commands reach it; while the flag is false those commands stop early through
 * wrongSend. A smaller group of authentication, registration, OTS and OTA calls skips the flag and
 * goes straight to the stored receiver, while the switchTo methods use the shared
 * QxReceiver.getInstance() instead. Every method here that returns QxResult returns null on both
 * paths, so any reply has to arrive through the receiver rather than the return value.
 */
package com.qx.wz.device.sr6;

import android.net.LinkProperties;
import android.net.Network;
import android.text.TextUtils;

import com.qx.wz.device.DeviceStatus;
import com.qx.wz.device.SendHandler;
import com.qx.wz.device.bean.BluetoothOption;
import com.qx.wz.device.bean.QxAdvanced;
import com.qx.wz.device.bean.QxAntenna;
import com.qx.wz.device.bean.QxAuth;
import com.qx.wz.device.bean.QxCoord;
import com.qx.wz.device.bean.QxMode;
import com.qx.wz.device.bean.QxNmea;
import com.qx.wz.device.bean.QxPoint;
import com.qx.wz.device.bean.QxRegister;
import com.qx.wz.device.bean.QxResult;
import com.qx.wz.device.bean.QxRtcm;
import com.qx.wz.device.bean.QxSelfTestNotify;
import com.qx.wz.device.bean.QxSetting;
import com.qx.wz.device.bean.QxSystem;
import com.qx.wz.device.bean.QxTransparent;
import com.qx.wz.device.bean.QxTypeCNmea;
import com.qx.wz.device.bean.QxTypeCSetting;
import com.qx.wz.device.bean.QxUpdate;
import com.qx.wz.device.bean.QxWifiSetting;
import com.qx.wz.device.bean.RtcmOption;
import com.qx.wz.device.bean.WifiOption;
import com.qx.wz.magic.receiver.Commad;
import com.qx.wz.magic.receiver.QxReceiver;
import com.qx.wz.magic.receiver.bean.Link;
import com.qx.wz.magic.receiver.bean.Occr;
import com.qx.wz.magic.receiver.bean.Options;
import com.qx.wz.magic.receiver.bean.Ota;
import com.qx.wz.magic.receiver.bean.Ots;

import java.util.List;
import java.util.Map;

/**
 * Holds only two pieces of state, the receiver reference and the connection flag. Until
 * setQxReceiver runs, the object is not bound to any receiver.
 */
public class SendHandlerSr6 implements SendHandler {
    /**
     * Target of both gated and ungated commands. It stays null until setQxReceiver runs, so an
     * ungated method or configDevice called before then throws a NullPointerException when it
     * dereferences this field.
     */
    private QxReceiver mReceiver;
    /**
     * Gate for most commands. It is false after construction and after each setQxReceiver call,
     * and only setConnected sets it to true. The switchTo and configDevice methods neither read
     * nor change it.
     */
    private boolean isConnected;

    /**
     * Binding a receiver always drops the connection flag. A caller that swaps receivers must
     * therefore call setConnected(true) again before gated commands are forwarded to the new one.
     */
    public void setQxReceiver(QxReceiver receiver) {
        mReceiver = receiver;
        isConnected = false;
    }

    @Override
    public QxReceiver getQxReceiver() {
        return null;
    }

    /**
     * This is the pattern shared by the gated methods. Each checks isConnected and returns early
     * through wrongSend when it is false; otherwise it issues the receiver call and returns null.
     * Because both branches yield null, the result says nothing about whether the command went
     * out.
     */
    @Override
    public QxResult getQxDevStatus() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxDevStatus();
        return null;
    }

    @Override
    public QxResult exeQxDevTransparent(QxTransparent trans) {
        if (!isConnected) {
            return wrongSend();
        }
        // The bean is unwrapped only after the connection check. A null trans is therefore
        // harmless while disconnected but throws from getTransparent once connected. The other
        // bean-taking setters that call a getter on their argument follow the same order.
        mReceiver.exeQxDevTransparent(trans.getTransparent());
        return null;
    }

    @Override
    public QxResult getQxDevInfo() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxDevInfo();
        return null;
    }

    @Override
    public QxResult setQxDevAntenna(QxAntenna antenna) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.setQxDevAntenna(antenna.getAntenna());
        return null;
    }

    @Override
    public QxResult getQxDevAntenna() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxDevAntenna();
        return null;
    }

    @Override
    public QxResult setQxDevRegister(QxRegister register) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.setQxDevRegister(register.getRegister());
        return null;
    }

    @Override
    public QxResult getQxDevRegister() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxDevRegister();
        return null;
    }

    @Override
    public QxResult getQxDevRegValid() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxDevRegValid();
        return null;
    }

    @Override
    public QxResult setQxDevRegReport(int report) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.setQxDevRegReport(report);
        return null;
    }

    @Override
    public QxResult getQxDevRegReport() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxDevRegReport();
        return null;
    }

    @Override
    public QxResult getQxDevBattery() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxDevBattery();
        return null;
    }

    /**
     * sec is passed through unchanged, with no range check here, so zero or negative values reach
     * the receiver exactly as given.
     */
    @Override
    public QxResult exeQxDevPwrOff(int sec) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.exeQxDevPwrOff(sec);
        return null;
    }

    @Override
    public QxResult exeQxDevReset() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.exeQxDevReset();
        return null;
    }

    @Override
    public QxResult exeQxDevReboot() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.exeQxDevReboot();
        return null;
    }

    @Override
    public QxResult setQxDevWorkMode(int mode) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.setQxDevWorkMode(mode);
        return null;
    }

    @Override
    public QxResult getQxDevWorkMode() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxDevWorkMode();
        return null;
    }

    @Override
    public QxResult getQxDevFeature() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxDevFeature();
        return null;
    }

    @Override
    public QxResult getQxDevAll() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxDevAll();
        return null;
    }

    @Override
    public QxResult exeQxGnssClear() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.exeQxGnssClear();
        return null;
    }

    @Override
    public QxResult setQxGnssSystem(QxSystem system) {
        if (!isConnected) {
            return wrongSend();
        }
        // Only the value returned by getSystem is sent, not the QxSystem bean itself. A null
        // system throws here once the gate is open.
        mReceiver.setQxGnssSystem(system.getSystem());
        return null;
    }

    @Override
    public QxResult getQxGnssSystem() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxGnssSystem();
        return null;
    }

    @Override
    public QxResult setQxGnssPosition(int position) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.setQxGnssPosition(position);
        return null;
    }

    @Override
    public QxResult getQxGnssPosition() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxGnssPosition();
        return null;
    }

    @Override
    public QxResult setQxGnssSatellite(int satellite) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.setQxGnssSatellite(satellite);
        return null;
    }

    @Override
    public QxResult getQxGnssSatellite() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxGnssSatellite();
        return null;
    }

    @Override
    public QxResult setQxGnssNmea(QxNmea nmea) {
        if (!isConnected) {
            return wrongSend();
        }
        // The NMEA configuration sent is whatever getNmea returns; this layer adds no defaults or
        // filtering.
        mReceiver.setQxGnssNmea(nmea.getNmea());
        return null;
    }

    @Override
    public QxResult getQxGnssNmea() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxGnssNmea();
        return null;
    }

    /**
     * The angle is forwarded as a raw double, with no clamping or unit conversion at this layer.
     */
    @Override
    public QxResult setQxGnssCutangle(double cutAngle) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.setQxGnssCutangle(cutAngle);
        return null;
    }

    @Override
    public QxResult getQxGnssCutangle() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxGnssCutangle();
        return null;
    }

    @Override
    public QxResult setQxGnssPdopThreshold(double pdopThres) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.setQxGnssPdopThreshold(pdopThres);
        return null;
    }

    @Override
    public QxResult getQxGnssPdopThreshold() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxGnssPdopThreshold();
        return null;
    }

    @Override
    public QxResult getQxGnssAll() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxGnssAll();
        return null;
    }

    /**
     * The link selector is an int passed straight through; no mapping to link names happens in
     * this class.
     */
    @Override
    public QxResult setQxLinkCurrent(int link) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.setQxLinkCurrent(link);
        return null;
    }

    @Override
    public QxResult getQxLinkCurrent() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxLinkCurrent();
        return null;
    }

    @Override
    public QxResult getQxLinkNetWorkStatus() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxLinkNetWorkStatus();
        return null;
    }

    @Override
    public QxResult exeQxLinkNetWorkDial(int dial) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.exeQxLinkNetWorkDial(dial);
        return null;
    }

    /**
     * Unlike the neighbouring setters, this passes the whole QxCoord rather than an unwrapped
     * field. A null coord therefore reaches the receiver as null instead of throwing here.
     */
    @Override
    public QxResult setQxLinkNetWorkCoord(QxCoord coord) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.setQxLinkNetWorkCoord(coord);
        return null;
    }
    @Override
    public QxResult getQxLinkNetWorkFindCM(String usr) {
        if (!isConnected) {
            return wrongSend();
        }
        // The log line runs only after the connection check passes, so it marks calls that
        // actually reach the receiver, not every attempt.
        DeviceStatus.logD("really getQxLinkNetWorkFindCM");

        mReceiver.getQxLinkNetWorkFindCM(usr);
        return null;
    }
    @Override
    public QxResult getQxLinkNetWorkCoord(String usr) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxLinkNetWorkCoord(usr);
        return null;
    }

    @Override
    public QxResult setQxLinkRadioSetting(QxSetting radio) {
        if (!isConnected) {
            return wrongSend();
        }
        // Sends the value returned by the bean's getSetting. The Wi-Fi and Type-C setters below
        // unwrap their own beans in the same way.
        mReceiver.setQxLinkRadioSetting(radio.getSetting());
        return null;
    }

    @Override
    public QxResult getQxLinkRadioSetting() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxLinkRadioSetting();
        return null;
    }

    @Override
    public QxResult getQxLinkRadioChList() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxLinkRadioChList();
        return null;
    }

    @Override
    public QxResult getQxLinkRadioStatus() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxLinkRadioStatus();
        return null;
    }

    /**
     * power is forwarded unchecked; any value, including zero or negative, reaches the receiver.
     */
    @Override
    public QxResult exeQxLinkRadioPower(int power) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.exeQxLinkRadioPower(power);
        return null;
    }

    @Override
    public QxResult setQxImuMode(int mode) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.setQxImuMode(mode);
        return null;
    }

    @Override
    public QxResult getQxImuMode() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxImuMode();
        return null;
    }

    @Override
    public QxResult exeQxImuWork(int work) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.exeQxImuWork(work);
        return null;
    }

    @Override
    public QxResult exeQxImuCal(int cal) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.exeQxImuCal(cal);
        return null;
    }

    @Override
    public QxResult getQxImuStatus() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxImuStatus();
        return null;
    }

    @Override
    public QxResult setQxImuReport(int report) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.setQxImuReport(report);
        return null;
    }

    @Override
    public QxResult getQxImuReport() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxImuReport();
        return null;
    }

    @Override
    public QxResult getQxLinkWifiStatus() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxLinkWifiStatus();
        return null;
    }

    @Override
    public QxResult setQxLinkWifiSetting(QxWifiSetting wifi) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.setQxLinkWifiSetting(wifi.getSetting());
        return null;
    }

    @Override
    public QxResult getQxLinkWifiSetting() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxLinkWifiSetting();
        return null;
    }

    @Override
    public QxResult getQxLinkWifiAll() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxLinkWifiAll();
        return null;
    }

    @Override
    public QxResult exeQxRecordPoint(QxPoint point) {
        if (!isConnected) {
            return wrongSend();
        }
        // The point data comes from getPoint on the bean, read only after the gate passes.
        mReceiver.exeQxRecordPoint(point.getPoint());
        return null;
    }

    @Override
    public QxResult getQxRecordStatus() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxRecordStatus();
        return null;
    }

    @Override
    public QxResult setQxBaseStationMode(QxMode mode) {
        if (!isConnected) {
            return wrongSend();
        }
        // The value sent is what getModews returns from the QxMode bean.
        mReceiver.setQxBaseStationMode(mode.getModews());
        return null;
    }

    @Override
    public QxResult getQxBaseStationMode() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxBaseStationMode();
        return null;
    }

    /**
     * The interface name getQxBSPosition maps onto the receiver's getQxBaseStationPosition, so a
     * search for one name will not find the other.
     */
    @Override
    public QxResult getQxBSPosition() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxBaseStationPosition();
        return null;
    }

    @Override
    public QxResult setQxBaseStationMovedWarn(int warn) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.setQxBaseStationMovedWarn(warn);
        return null;
    }

    @Override
    public QxResult getQxBaseStationMovedWarn() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxBaseStationMovedWarn();
        return null;
    }

    @Override
    public QxResult getQxBaseStationPower() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxBaseStationPower();
        return null;
    }

    @Override
    public QxResult setQxBaseStationAdvanced(QxAdvanced advanced) {
        if (!isConnected) {
            return wrongSend();
        }
        // The advanced settings are read through the bean's getAdanced accessor, spelled as on the
        // bean.
        mReceiver.setQxBaseStationAdvanced(advanced.getAdanced());
        return null;
    }

    @Override
    public QxResult getQxBaseStationAdvanced() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxBaseStationAdvanced();
        return null;
    }

    @Override
    public QxResult getQxDevOtaFirmware() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxDevOtaFirmware();
        return null;
    }

    @Override
    public QxResult exeQxDevOtaUpdate(QxUpdate update) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.exeQxDevOtaUpdate(update.getUpdate());
        return null;
    }

    /**
     * The list reference is forwarded as is. An empty or null list is not rejected here, and no
     * copy is made at this layer.
     */
    @Override
    public QxResult exeQxDevSelfTest(List<Integer> list) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.exeQxDevSelfTest(list);
        return null;
    }

    @Override
    public QxResult exeQxDevSelfTestNotify(QxSelfTestNotify qxSelfTestNotify) {
        if (!isConnected) {
            return wrongSend();
        }
        // The notify bean itself is passed whole rather than unwrapped.
        mReceiver.exeQxDevSelfTestNotify(qxSelfTestNotify);
        return null;
    }
    @Override
    public QxResult exeQxGnssSendData(QxRtcm qxRtcm) {
        return null;
    }
    /**
     * Not gated by isConnected, this tells the stored receiver to configure for Commad.Device.SR6.
     * It is also called by each switchTo…Connent method before the switch, so mReceiver must be
     * set before any of those run.
     */
    @Override
    public QxResult configDevice() {
        mReceiver.configDevice(Commad.Device.SR6);
        return null;
    }
    @Override
    public QxResult setQxLinkTypeCSetting(QxTypeCSetting qxTypeCSetting){
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.setQxLinkTypeCSetting(qxTypeCSetting.getSetting());
        return null;
    }
    @Override
    public QxResult getQxLinkTypeCSetting() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxLinkTypeCSetting();
        return null;
    }

    /**
     * Stamps the options with RTCM type 0, then hands them to the shared QxReceiver instance,
     * bypassing both mReceiver and the connection gate. The caller's object is changed in place. A
     * null option skips the stamp and is still forwarded as null.
     */
    @Override
    public QxResult switchToQxOssRtcm(RtcmOption qxOssOpts) {
        if (qxOssOpts != null) {
            qxOssOpts.setRtcmType(0);
        }
        QxReceiver.getInstance().switchToQxOssRtcm(qxOssOpts);
        return null;
    }

    /**
     * Stamps RTCM type 2 and overwrites device id, device type, app key and app secret with the
     * literal "unused". Any values the caller set there are lost, on the caller's own object as
     * well. Like the OSS variant, it ignores isConnected and uses QxReceiver.getInstance().
     */
    @Override
    public QxResult switchToLocalCorsNtripRtcm(RtcmOption option) {
        if (option != null) {
            option.setRtcmType(2);
            option.setDeviceId("unused");
            option.setDeviceType("unused");
            option.setAppKey("unused");
            option.setAppSecret("unused");
        }
        QxReceiver.getInstance().switchToLocalCorsNtripRtcm(option);
        return null;
    }

    /**
     * Order matters here: configDevice runs first, on mReceiver, and the Wi-Fi switch then goes to
     * QxReceiver.getInstance(). Neither step checks the connection flag.
     */
    @Override
    public QxResult switchToWifiConnent(WifiOption wifiOptions) {
        configDevice();
        QxReceiver.getInstance().switchToWifiConnent(wifiOptions);
        return null;
    }

    @Override
    public QxResult switchToBtConnent(BluetoothOption btOptions) {
        // Follows the same sequence as the Wi-Fi switch: configure through mReceiver, then switch
        // on the shared instance.
        configDevice();
        QxReceiver.getInstance().switchToBtConnent(btOptions);
        return null;
    }

    @Override
    public QxResult switchToMockConnent(Options.Mock mockOptions) {
        // The mock connection also needs configDevice first, so even a test setup requires a
        // receiver set through setQxReceiver.
        configDevice();
        QxReceiver.getInstance().switchToMockConnent(mockOptions);
        return null;
    }

    /**
     * Unlike the matching getter below, this setter has no connection gate. It only checks the
     * bean for null, dropping a null one silently, and otherwise forwards getData().
     */
    @Override
    public void setQxLinkTypeCNmea(QxTypeCNmea qxTypeCNmea) {
        if (qxTypeCNmea != null) {
            mReceiver.setQxLinkTypeCNmea(qxTypeCNmea.getData());
        }
    }

    @Override
    public QxResult getQxLinkTypeCNmea() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxLinkTypeCNmea();
        return null;
    }

    @Override
    public QxResult getQxLinkTypecNmeaCap() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxLinkTypecNmeaCap();
        return null;
    }

    @Override
    public QxResult getQxDevCap() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxDevCap();
        return null;
    }

    @Override
    public void setQxLinkWifiAuth(QxAuth auth) {
        // The auth bean goes straight to mReceiver whether or not the connection flag is set. The
        // two void exe methods that follow behave the same way.
        mReceiver.setQxLinkWifiAuth(auth);

    }

    @Override
    public void exeQxLinkNetWorkFindCMActive(Link.NetWork.FindCM.Active fcm) {
        mReceiver.exeQxLinkNetWorkFindCMActive(fcm);
    }

    @Override
    public void exeQxDevRegister(int result) {
        // result is forwarded unchanged and without the connection check. The method is void, so
        // it has no early-return path at all.
        mReceiver.exeQxDevRegister(result);
    }

    @Override
    public QxResult getQxOtsUploadGetAddr() {
        // Like the OTS and OTA calls that forward to the receiver after it, this skips the
        // isConnected check and reaches mReceiver even while the flag is false.
        mReceiver.getQxOtsUploadGetAddr();
        return null;
    }

    @Override
    public QxResult exeQxOtsUploadFinish(Ots.Upload.Finish finish){
        return null;
    }

    @Override
    public QxResult getOtsStatus() {
        mReceiver.getOtsStatus();
        return null;
    }

    @Override
    public QxResult exeQxOtsGnssRecordSwitch(Ots.Gnss.Record.Switch aSwitch) {
        mReceiver.exeQxOtsGnssRecordSwitch(aSwitch);
        return null;
    }

    @Override
    public QxResult getOtaUpdateAsk() {
        mReceiver.getOtaUpdateAsk();
        return null;
    }

    @Override
    public QxResult exeQxOtaUpdateInfo() {
        // Takes no argument, so the receiver decides what update information to send.
        mReceiver.exeQxOtaUpdateInfo();
        return null;
    }

    @Override
    public QxResult exeQxOtsLogUpload(Ots.Log.LogInfo logInfo) {
        mReceiver.exeQxOtsLogUpload(logInfo);
        return null;
    }

    @Override
    public QxResult exeQxLinkNetworkFindcmAudit(Link.NetWork.FindCM.Audit audit) {
        mReceiver.exeQxLinkNetworkFindcmAudit(audit);
        return null;
    }

    @Override
    public QxResult exeOtaAppFirmware(Ota.App.Firmware firmware) {
        mReceiver.exeOtaAppFirmware(firmware);
        return null;
    }

    @Override
    public QxResult exeQxOtaUpdate2(Ota.Update2 update2) {
        mReceiver.exeQxOtaUpdate2(update2);
        return null;
    }


    /**
     * Besides setQxReceiver, which resets the flag, this is the only writer of isConnected. Call
     * it after setQxReceiver; the reverse order leaves the flag false and every gated command
     * stops early.
     */
    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    /**
     * This is the single exit used by every gated method while disconnected. Changing what it
     * returns changes the refused-path result for all of them at once.
     */
    private QxResult wrongSend() {
        return null;
    }

    @Override
    public QxResult exeQxLinkAuthHello(Link.Auth.Hello.Send hello) {
        // The hello step bypasses the connection gate, so the handshake can run before
        // setConnected(true).
        mReceiver.exeQxLinkAuthHello(hello);
        return null;
    }

    @Override
    public QxResult exeQxLinkAuthChallenge(int response, String agcy, String did, String err, String signer) {
        // The receiver derives the challenge string from the five arguments, and the same receiver
        // then sends it. This is the only method here whose forwarded value comes back from the
        // receiver itself.
        String challenge = mReceiver.getQxOpensslCryptoString(response, agcy, did, err, signer);
        // TextUtils.isEmpty is true for both null and a zero-length string. If the derivation
        // yields nothing, nothing is sent, and the method still returns null.
        if (!TextUtils.isEmpty(challenge)) {
            mReceiver.exeQxLinkAuthChallenge(challenge);
        }
        return null;
    }

    /**
     * From here to the end of the class, every method is gated on isConnected again, including the
     * option, OCCR and socket-binding calls.
     */
    @Override
    public QxResult setQxLinkOptionSetting(Link.LinkSetting setting) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.setQxLinkOptionSetting(setting);
        return null;
    }

    @Override
    public QxResult getQxLinkOptionSetting() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxLinkOptionSetting();
        return null;
    }

    @Override
    public QxResult getQxDevActiveStatus() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getQxDevActiveStatus();
        return null;
    }

    @Override
    public QxResult exeOccrOpen() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.exeOccrOpen();
        return null;
    }

    @Override
    public QxResult exeOccrClose() {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.exeOccrClose();
        return null;
    }


    @Override
    public QxResult exeOccrPointStart(Occr.Point.Start start) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.exeOccrPointStart(start);
        return null;
    }

    @Override
    public QxResult exeOccrPointStop(Occr.Point.Stop stop) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.exeOccrPointStop(stop);
        return null;

    }

    @Override
    public QxResult exeOccrResolveStart(String uuid) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.exeOccrResolveStart(uuid);
        return null;
    }

    @Override
    public QxResult exeOccrResolveStop(String uuid) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.exeOccrResolveStop(uuid);
        return null;
    }

    @Override
    public QxResult getOccrResolveQuery(Occr.Resolve.Query query) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getOccrResolveQuery(query);
        return null;
    }

    @Override
    public QxResult getOccrResultGetName(Occr.File.GetName getName) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getOccrResultGetName(getName);
        return null;
    }


    @Override
    public QxResult bindNtripSocket(Network network, LinkProperties linkProperties, Map<String, Object> hostOption) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.bindNtripSocket(network,linkProperties,hostOption);
        return null;
    }

    @Override
    public QxResult getOccrFileGetData(Occr.File.GetData getData) {
        if (!isConnected) {
            return wrongSend();
        }
        mReceiver.getOccrFileGetData(getData);
        return null;
    }

}
