/*
 * Declares the command set that callers use to query, configure and drive the device, mostly get,
 * set and exe operations that return a QxResult. QxDeviceManager hands out implementations through
 * its three send-handler getters, and SendHandlerCache can wrap an implementation in a dynamic
 * proxy. Through such a proxy, calls made while not connected are queued and return null instead
 * of a result. The exceptions are the five switchTo methods, which run at once, and configDevice,
 * which is queued at the front.
 */
package com.qx.wz.device;

import android.net.LinkProperties;
import android.net.Network;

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
import com.qx.wz.magic.receiver.QxReceiver;
import com.qx.wz.magic.receiver.bean.Link;
import com.qx.wz.magic.receiver.bean.Occr;
import com.qx.wz.magic.receiver.bean.Options;
import com.qx.wz.magic.receiver.bean.Ota;
import com.qx.wz.magic.receiver.bean.Ots;

import java.util.List;
import java.util.Map;

public interface SendHandler {

	/**
	 * Like the other QxResult methods, this returns null when a SendHandlerCache proxy queues the
	 * call, or when the target method throws while the proxy is caching, because the proxy then
	 * logs the error and returns null.
	 */
	public QxResult getQxDevInfo();

	public QxResult getQxDevCap();

	public QxResult getQxDevFeature();

	public QxResult getQxDevStatus();

	public QxResult getQxDevAll();

	public QxResult getQxDevOtaFirmware();

	public QxResult exeQxDevPwrOff(int type);

	public QxResult exeQxDevReboot();

	/**
	 * When a proxy queues this call, the list is held by reference, so changing it before replay
	 * changes what the target receives.
	 */
	public QxResult exeQxDevSelfTest(List<Integer> selfTestList);

	public QxResult getQxDevAntenna();

	public QxResult setQxDevAntenna(QxAntenna antenna);

	public QxResult getQxDevBattery();

	public QxResult getQxGnssPosition();

	public QxResult getQxGnssAll();

	public QxResult getQxGnssPdopThreshold();

	public QxResult getQxGnssNmea();

	public QxResult setQxGnssNmea(QxNmea qxnmea);

	public QxResult getQxGnssSystem();

	public QxResult setQxGnssSystem(QxSystem system);

	public QxResult getQxGnssCutangle();

	public QxResult setQxGnssCutangle(double cutangle);

	public QxResult getQxGnssSatellite();

	public QxResult setQxGnssSatellite(int satellite);

	public QxResult setQxGnssPosition(int position);

	public QxResult exeQxGnssClear();

	public QxResult setQxGnssPdopThreshold(double pdopThreshold);

	public QxResult exeQxGnssSendData(QxRtcm rtcm);

	public QxResult getQxBaseStationPower();

	public QxResult getQxBaseStationMode();

	public QxResult setQxBaseStationMode(QxMode mode);

	public QxResult getQxBaseStationAdvanced();

	public QxResult setQxBaseStationAdvanced(QxAdvanced advanced);

	public QxResult getQxBSPosition();

	public QxResult setQxBaseStationMovedWarn(int movedWarn);

	public QxResult getQxBaseStationMovedWarn();

	public QxResult getQxLinkOptionSetting();

	public QxResult setQxLinkOptionSetting(Link.LinkSetting setting);

	public QxResult getQxDevWorkMode();

	public QxResult setQxDevWorkMode(int mode);

	public QxResult getQxLinkCurrent();

	public QxResult setQxLinkCurrent(int current);

	public QxResult getQxLinkWifiAll();

	public QxResult getQxLinkWifiSetting();

	public QxResult setQxLinkWifiSetting(QxWifiSetting wifiSetting);

	public QxResult getQxLinkWifiStatus();

	/**
	 * Returns nothing, so the caller cannot tell from the call whether it ran or was queued by a
	 * proxy.
	 */
	void setQxLinkWifiAuth(QxAuth qxAuth);

	public QxResult getQxLinkRadioSetting();

	public QxResult setQxLinkRadioSetting(QxSetting setting);

	public QxResult getQxLinkRadioStatus();

	public QxResult getQxLinkRadioChList();

	public QxResult getQxLinkNetWorkStatus();

	public QxResult exeQxLinkNetWorkDial(int operator);

	/**
	 * Another void command; like setQxLinkWifiAuth, its outcome is not reported back to the
	 * caller.
	 */
	void exeQxDevRegister(int opcode);

	public QxResult getQxDevRegister();

	public QxResult setQxDevRegister(QxRegister register);

	public QxResult getQxDevRegValid();

	public QxResult setQxDevRegReport(int report);

	public QxResult getQxDevRegReport();

	public QxResult getQxImuStatus();

	public QxResult getQxImuReport();

	public QxResult setQxImuReport(int report);

	public QxResult getQxImuMode();

	public QxResult setQxImuMode(int mode);

	public QxResult exeQxImuCal(int calop);

	public QxResult exeQxImuWork(int isWork);

	public QxResult exeQxRecordPoint(QxPoint point);

	public QxResult getQxRecordStatus();

	public QxResult exeQxDevReset();
	
	public QxResult getOtaUpdateAsk();
	
	public QxResult exeOtaAppFirmware(Ota.App.Firmware otaAppFirmware);
	
	public QxResult exeQxOtaUpdate2(Ota.Update2 update2);
	
	public QxResult exeQxOtaUpdateInfo();
	
	/**
	 * Returns a QxReceiver rather than a QxResult; through a proxy that is not yet connected, it
	 * is queued and also returns null.
	 */
	public QxReceiver getQxReceiver();

	public QxResult getOccrFileGetData(Occr.File.GetData getData);

	public QxResult getOccrResultGetName(Occr.File.GetName occrName);

	QxResult exeOccrOpen();

	QxResult exeOccrClose();

	QxResult exeOccrResolveStart(String algorithm);

	QxResult exeOccrResolveStop(String algorithm);

	QxResult exeOccrPointStart(Occr.Point.Start start);

	QxResult exeOccrPointStop(Occr.Point.Stop stop);

	QxResult exeQxLinkRadioPower(int operator);

	/**
	 * These five switchTo methods are on SendHandlerCache's white list and run immediately even
	 * while not connected. A connection can therefore be set up through a proxy that is still
	 * queuing other calls.
	 */
	QxResult switchToQxOssRtcm(RtcmOption option);

	QxResult switchToLocalCorsNtripRtcm(RtcmOption option);

	QxResult switchToWifiConnent(WifiOption option);

	/**
	 * Through a proxy that has an Option, the BluetoothOption's name and MAC are copied into that
	 * Option with connect type 0 before the call runs.
	 */
	QxResult switchToBtConnent(BluetoothOption option);

	QxResult switchToMockConnent(Options.Mock option);

	QxResult exeQxDevOtaUpdate(QxUpdate update);

	QxResult getOtsStatus();

	QxResult exeQxOtsUploadFinish(Ots.Upload.Finish finish);

	QxResult exeQxOtsGnssRecordSwitch(Ots.Gnss.Record.Switch aSwitch);

	QxResult exeQxOtsLogUpload(Ots.Log.LogInfo logInfo);

	QxResult getOccrResolveQuery(Occr.Resolve.Query query);

	QxResult getQxLinkNetWorkCoord(String coord);

	QxResult setQxLinkNetWorkCoord(QxCoord qxCoord);

	QxResult exeQxLinkAuthChallenge(int networkType, String username, String password, String connectUrl, String ntrip);

	QxResult getQxDevActiveStatus();

	QxResult exeQxLinkNetworkFindcmAudit(Link.NetWork.FindCM.Audit audit);

	QxResult getQxLinkTypecNmeaCap();

	void setQxLinkTypeCNmea(QxTypeCNmea qxTypeCNmea);

	QxResult setQxLinkTypeCSetting(QxTypeCSetting qxTypeCSetting);

	QxResult getQxLinkTypeCSetting();

	QxResult getQxLinkTypeCNmea();

	QxResult exeQxLinkAuthHello(Link.Auth.Hello.Send send);

	QxResult getQxOtsUploadGetAddr();

	QxResult getQxLinkNetWorkFindCM(String findcm);

	void exeQxLinkNetWorkFindCMActive(Link.NetWork.FindCM.Active active);

	QxResult exeQxDevTransparent(QxTransparent qxTransparent);

	/**
	 * Through a proxy that is not connected, this call goes to the head of the queue, so it
	 * replays first; a later configDevice call goes ahead of an earlier one.
	 */
	QxResult configDevice();

	QxResult exeQxDevSelfTestNotify(QxSelfTestNotify selfTestNotify);

    /**
     * Takes the same Network and LinkProperties pair that NetworkMonitor passes to its listeners,
     * plus a map named interfaceName.
     */
    QxResult bindNtripSocket(Network network, LinkProperties linkProperties, Map<String, Object> interfaceName);
}
