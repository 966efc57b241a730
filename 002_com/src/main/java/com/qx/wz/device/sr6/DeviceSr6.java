/*
 * Connects one GNSS receiver to the device framework: it starts a location manager over a Wi-Fi or
 * Bluetooth link, handles connect and disconnect reports, and turns each receiver report into a
 * typed bean passed to onDataChanged under an AttrName key. Commands go through a caching proxy
 * around one SendHandlerSr6, and callers can also get a second, uncached handler and a
 * set-with-result proxy. After each connect it sends an authentication hello, queries work mode,
 * link source and network settings, and queryEnd decides, once both modes are known, whether the
 * user's commands still need sending. Correction streams are started from link-setting replies,
 * with NTRIP credentials or FindCM keys, only while isInitNtrip is set.
 */
package com.qx.wz.device.sr6;

import android.content.pm.PackageManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qx.wz.brtcm.MountPoint;
import com.qx.wz.brtcm.RtcmListener;
import com.qx.wz.brtcm.ntrip.RtcmSnippet;
import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.device.AbDevice;
import com.qx.wz.device.DeviceStatus;
import com.qx.wz.device.NetworkMonitor;
import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.device.SendHandler;
import com.qx.wz.device.SendHandlerCache;
import com.qx.wz.device.annotion.AttrName;
import com.qx.wz.device.bean.CoordSystem;
import com.qx.wz.device.bean.DeviceInfo;
import com.qx.wz.device.bean.GnssClearStatus;
import com.qx.wz.device.bean.Ntrip;
import com.qx.wz.device.bean.NtripExtra;
import com.qx.wz.device.bean.Option;
import com.qx.wz.device.bean.QxActiveStatus;
import com.qx.wz.device.bean.QxAdvanced;
import com.qx.wz.device.bean.QxAntenna;
import com.qx.wz.device.bean.QxAudit;
import com.qx.wz.device.bean.QxAuth;
import com.qx.wz.device.bean.QxBSPosition;
import com.qx.wz.device.bean.QxBattery;
import com.qx.wz.device.bean.QxChList;
import com.qx.wz.device.bean.QxCoord;
import com.qx.wz.device.bean.QxCurrent;
import com.qx.wz.device.bean.QxDevInfo;
import com.qx.wz.device.bean.QxDeviceCap;
import com.qx.wz.device.bean.QxFeature;
import com.qx.wz.device.bean.QxFindCM;
import com.qx.wz.device.bean.QxFinish;
import com.qx.wz.device.bean.QxFirmware;
import com.qx.wz.device.bean.QxGetAddr;
import com.qx.wz.device.bean.QxImuReport;
import com.qx.wz.device.bean.QxImuStatus;
import com.qx.wz.device.bean.QxLinkSetting;
import com.qx.wz.device.bean.QxMode;
import com.qx.wz.device.bean.QxNetSevenParam;
import com.qx.wz.device.bean.QxNetWorkStatus;
import com.qx.wz.device.bean.QxNmea;
import com.qx.wz.device.bean.QxNmeaCap;
import com.qx.wz.device.bean.QxOccrFile;
import com.qx.wz.device.bean.QxOccrPoint;
import com.qx.wz.device.bean.QxOccrResolve;
import com.qx.wz.device.bean.QxOtaFirmware;
import com.qx.wz.device.bean.QxOtaUpdate2;
import com.qx.wz.device.bean.QxOtaUpdateAsk;
import com.qx.wz.device.bean.QxOtaUpdateInfo;
import com.qx.wz.device.bean.QxOtsLogUpload;
import com.qx.wz.device.bean.QxOtsStatus;
import com.qx.wz.device.bean.QxPoint;
import com.qx.wz.device.bean.QxPosition;
import com.qx.wz.device.bean.QxPower;
import com.qx.wz.device.bean.QxRecordStatus;
import com.qx.wz.device.bean.QxRegValid;
import com.qx.wz.device.bean.QxRegister;
import com.qx.wz.device.bean.QxSatellites;
import com.qx.wz.device.bean.QxSelfTestResult;
import com.qx.wz.device.bean.QxSetting;
import com.qx.wz.device.bean.QxSwitch;
import com.qx.wz.device.bean.QxSystem;
import com.qx.wz.device.bean.QxTileAngle;
import com.qx.wz.device.bean.QxTypeCNmea;
import com.qx.wz.device.bean.QxTypeCSetting;
import com.qx.wz.device.bean.QxWifiSetting;
import com.qx.wz.device.bean.QxWifiStatus;
import com.qx.wz.device.bean.RtcmOption;
import com.qx.wz.device.bean.StatusDataDouble;
import com.qx.wz.device.bean.StatusDataInt;
import com.qx.wz.device.enumeration.DeviceDiffMode;
import com.qx.wz.device.enumeration.DeviceWorkMode;
import com.qx.wz.device.enumeration.MeasureMode;
import com.qx.wz.device.enumeration.StartUpType;
import com.qx.wz.device.enumeration.TaskMode;
import com.qx.wz.device.util.DeviceUtil;
import com.qx.wz.device.util.FunctionUtil;
import com.google.gson.Gson;
import com.qx.wz.loggerx.BLogger;
import com.qx.wz.magic.location.Options;
import com.qx.wz.magic.location.QxFactory;
import com.qx.wz.magic.location.QxLocationListener;
import com.qx.wz.magic.location.QxLocationManager;
import com.qx.wz.magic.receiver.QxReceiver;
import com.qx.wz.magic.receiver.ReceiverListener;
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
import com.qx.wz.xutils.ObjectUtil;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.List;

/**
 * cellularChanged is only called while this object is registered with NetworkMonitor, which
 * happens in reallyInit and is undone in reallyStop.
 */
public class DeviceSr6 extends AbDevice implements
		NetworkMonitor.OnCellularChangeListener {

	/**
	 * Gates every setInitNtrip call; nothing in this class sets it to anything but true, so each
	 * call to setInitNtrip takes effect.
	 */
	private boolean isUseDskSwitch = true;
	private final String TAG = "DeviceSr6";
	private boolean isReConntected = false;
	/**
	 * Last differential source taken from a link-current reply, reset to DEFAULT on disconnect.
	 * The settings branch of LinkDataChanged reads this field, while queryEnd reads the copy kept
	 * in mDeviceInfo.
	 */
	private DeviceDiffMode mDiffMode = DeviceDiffMode.DEFAULT;
	/**
	 * Nonce put into the hello sent on connect and reused when the hello response arrives, so the
	 * challenge carries the same value the device saw; null until the first connect.
	 */
	private String appRandomStr;
	/**
	 * One SecureRandom shared by all instances, used only for the hello nonce.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Coordinate system index from the last network coordinate reply, used as the coordinate index
	 * of the OSS correction login; reset to the DEFAULT type on disconnect.
	 */
	private int mFindcmCoord = CoordSystem.DEFAULT.getType();

	/**
	 * 用于处理配置
	 */
	private SendHandlerSr6 mSendHandlerSr6;

	/**
	 * 用于处理查询(无cache)
	 */
	private SendHandlerSr6 mNoCacheSendHandlerSr;

	/**
	 * 用于处理操作缓存
	 */
	private SendHandlerCache mCache;

	/**
	 * 供外部调用
	 */
	private SendHandler mHandler;

	/**
	 * 用于发送配置并且获取输出LINK INFO
	 */
	private SendHandler mSetWithResultHandler;

	/**
	 * 发送配置并且获取输出处理类
	 */
	private Sr6SetWithResult mSetWithResult;

	/**
	 * Key, secret, device id and device type from the last FindCM reply; the OSS correction login
	 * in LinkDataChanged cannot start while this is null.
	 */
	private QxFindCM findCM;

	/**
	 * Set when a type-1 link setting arrives before findCM does; the FindCM reply clears it and
	 * asks for the link settings again, so the login is retried once the keys are there.
	 */
	private boolean mOssLoginPending = false;

	/**
	 * Receiver service shared by both SendHandlerSr6 instances, written to directly by startMoving
	 * and used to register receiverListener in reallyInit.
	 */
	private QxReceiver qxReceiver = (QxReceiver) QxFactory.getQxService(0);
	/**
	 * Bound to the main looper; NTRIP status callbacks are posted through it so their
	 * onDataChanged call runs on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The caching proxy mHandler and the set-with-result proxy both wrap mSendHandlerSr6, so a
	 * command sent through either reaches the same handler. mNoCacheSendHandlerSr is a separate
	 * instance on the same receiver. The inherited mDataFilter is pointed at the same
	 * Sr6SetWithResult object.
	 */
	public DeviceSr6() {
		mSendHandlerSr6 = new SendHandlerSr6();
		mSendHandlerSr6.setQxReceiver(qxReceiver);

		mNoCacheSendHandlerSr = new SendHandlerSr6();
		mNoCacheSendHandlerSr.setQxReceiver(qxReceiver);
		mCache = new SendHandlerCache(mSendHandlerSr6);// 给SendHandlerCache
														// 添加一个OutHandler
														// 执行动作
		mHandler = (SendHandler) mCache.getProxy();
		mSetWithResult = new Sr6SetWithResult(mSendHandlerSr6, this);
		mSetWithResultHandler = (SendHandler) mSetWithResult.getProxy();
		mDataFilter = mSetWithResult;
	}

	@Override
	protected boolean reallyInit(Option option) {
		// The monitor listener added here is removed in reallyStop, not in reallyClose.
		NetworkMonitor.init(option.getContext());
		NetworkMonitor.getInstance().addListener(this);
		// The cache keeps the option; its context is used later to read the app version for the
		// authentication hello.
		mCache.setOption(option);

		Bundle bundle = new Bundle();
		int connect = 0;
		// Connect type 1 fills the IP, SSID and PORT keys, with the option's mac field as the IP,
		// and uses connect value 3; any other type fills the Bluetooth name and mac keys and uses
		// 5.
		if (option.getConntectType() == 1) {
			bundle.putString("IP", option.getMac());
			bundle.putString("SSID", option.getName());
			bundle.putInt("PORT", option.getKeyPort());
			connect = 3;
		} else {
			bundle.putString("BTNAME", option.getName());
			bundle.putString("BTMAC", option.getMac());
			connect = 5;
		}
		Options options = new Options.Builder().context(option.getContext())
				.appKey(option.getAppkey())
				.appSecret(option.getAppSecret())
				.deviceId(option.getDeviceId())
				.deviceType(option.getQxDeviceType())
				.logPath(QxDeviceManager.getInstance().getLogPath())
				.extra(bundle).connect(connect).dataSource(2).build();
		// mDeviceInfo keeps the app credentials and context; the context is later copied into each
		// RtcmOption built in LinkDataChanged.
		mDeviceInfo.setContext(option.getContext());
		mDeviceInfo.setAppkey(option.getAppkey());
		mDeviceInfo.setAppSecret(option.getAppSecret());
		mDeviceInfo.setDeviceId(option.getDeviceId());
		mDeviceInfo.setDeviceType(option.getQxDeviceType());
		QxLocationManager.getInstance().init(options);

		// Registered after the location manager is initialised, so every receiver report
		// afterwards reaches receiverListener.
		qxReceiver.addReceiverCallback(receiverListener);
		DeviceStatus.logD("init option:" + options.toString());
		return true;
	}

	@Override
	protected boolean reallyStart(Bundle arg) {
		DeviceStatus.logD("sr6 start");
		// Connect and disconnect events only arrive through locationListener, which is registered
		// here, so before start no connect is handled.
		QxLocationManager.getInstance().requestLocationUpdates(1000, 0,
				locationListener, null);
		return true;
	}

	@Override
	protected boolean reallyStop(Bundle arg) {
		DeviceStatus.logD("sr6 stop");
		// Disconnect handling runs before the listeners are removed, so flags, cached commands and
		// FindCM state are reset even if no disconnect status ever arrives.
		connectChanged(false);
		QxLocationManager.getInstance().removeUpdates(locationListener);
		NetworkMonitor.getInstance().removeListener(this);
		return true;
	}

	@Override
	protected boolean reallyClose() {
		DeviceStatus.logD("sr6 close");
		QxLocationManager.getInstance().close();
		return true;
	}

	/**
	 * On disconnect, clears the per-session state (diff mode, coordinate index, FindCM keys,
	 * queued commands) so a reconnect has to learn it again. On connect, runs connected(). Both
	 * send handlers learn the new state before connected() sends anything; the cache and the
	 * result proxy are updated last.
	 */
	private void connectChanged(boolean isConncet) {
		DeviceStatus.logD("sr6 onConnectChanged:" + isConncet);
		this.isConnected = isConncet;
		mSendHandlerSr6.setConnected(isConnected);
		mNoCacheSendHandlerSr.setConnected(isConnected);
		if (!isConnected) {
			mDiffMode = DeviceDiffMode.DEFAULT;
			mFindcmCoord = CoordSystem.DEFAULT.getType();
			findCM = null;
			// Drops commands queued for the lost session.
			mCache.clearCacheCommand();
		} else {
			connected();
		}
		mCache.setConnected(isConnected);
		mSetWithResult.setConnected(isConnected);
	}

	@Override
	public SendHandler getSendHandler() {
		return mHandler;
	}

	/**
	 * 获取不带缓存的发送管理器
	 */
	@Override
	public SendHandler getNoCacheSendHandler() {
		return mNoCacheSendHandlerSr;
	}

	/**
	 * 获取发送配置并且获取输出管理器
	 */
	@Override
	public SendHandler getSetGetResultSendHandler() {
		return mSetWithResultHandler;
	}

	@Override
	public void setConnectedCommands(DeviceInfo deviceInfo) {
		// Keeps a copy in mUserSendDeviceInfo. When connected, the commands go out at once and are
		// marked used, so queryEnd will not send them again. Otherwise mDeviceInfo is marked
		// unused, so queryEnd applies the copy once a work mode and a diff mode have both been
		// reported after the next connect.
		super.setConnectedCommands(deviceInfo);
		BLogger.d("user setConnectedCommands:"
				+ (deviceInfo == null ? "" : deviceInfo.toString()));
		mUserSendDeviceInfo = new DeviceInfo();
		mUserSendDeviceInfo.clone(deviceInfo);
		BLogger.d("user setConnectedCommands clone : " + mUserSendDeviceInfo);
		// 根据设置的命令发送可用的命令
		if (isConnected()) {
			mUserSendDeviceInfo.setUsed(true);
			sendCommands(mUserSendDeviceInfo);
			// Running connected() again re-queries work mode and link source, so queryEnd checks
			// the state the new commands produce.
			connected();
		} else {
			mDeviceInfo.setUsed(false);
		}
	}

	/**
	 * Marking mDeviceInfo unused lets queryEnd run once more for this session. The controller
	 * serial, project number and Wi-Fi MAC go out as link authentication, and isInitNtrip is set
	 * so the next matching link-settings reply starts a correction login.
	 */
	private void connected() {
		mDeviceInfo.setUsed(false);

		QxAuth qxAuth = new QxAuth();
		qxAuth.setControllerSn(FunctionUtil.getAuthSn());
		qxAuth.setControllerPn(DeviceUtil.getProjectNumber());
		qxAuth.setControllerMac(DeviceUtil.getWifiMac());
		BLogger.d("qxAuth : " + qxAuth);
		mHandler.setQxLinkWifiAuth(qxAuth);
		mHandler.getQxDevWorkMode();
		mHandler.getQxLinkCurrent();
		setInitNtrip(true);
		getBaseData();
	}

	/**
	 * Replies reach receiverListener: work mode through DeviceDataChanged; link current,
	 * coordinate, FindCM and link settings through LinkDataChanged; base position through
	 * BaseStationDataChanged. Also called again on device event 6002 and on event 6012 with error
	 * code 2.
	 */
	private void getBaseData(){
		/**
		 * 初始化获取一些配置信息
		 */
		mHandler.getQxDevWorkMode();
		mHandler.getQxLinkCurrent();
		mHandler.getQxLinkNetWorkCoord("1");
		mHandler.getQxLinkNetWorkFindCM("1");
		mHandler.getQxLinkOptionSetting();
        mHandler.getQxBSPosition();
	}

	/**
	 * 设置是否初始化登录ntrip
	 *
	 * @param isInitNtrip
	 */
	public void setInitNtrip(boolean isInitNtrip) {
		// Only stores the flag while isUseDskSwitch is true.
		if (isUseDskSwitch) {
			this.isInitNtrip = isInitNtrip;
		}
	}

	/**
	 * Runs its body once per session: only when mDeviceInfo is unused and both work mode and diff
	 * mode are no longer DEFAULT. For example, after a work-mode reply of MOVING_STATION and a
	 * link-current reply of THIN_HAND, a user copy with the same two modes only triggers
	 * setOssCommand. A user copy with different modes is sent if unused, and connected() then
	 * marks mDeviceInfo unused again for a fresh check.
	 */
	private void queryEnd() {
		if (!mDeviceInfo.isUsed()
				&& mDeviceInfo.getDeviceWorkMode() != DeviceWorkMode.DEFAULT
				&& mDeviceInfo.getDeviceDiffMode() != DeviceDiffMode.DEFAULT) {

			mDeviceInfo.setUsed(true);

			if (mUserSendDeviceInfo != null) {
				if (mUserSendDeviceInfo.getDeviceDiffMode() == mDeviceInfo
						.getDeviceDiffMode()
						&& mUserSendDeviceInfo.getDeviceWorkMode() == mDeviceInfo
								.getDeviceWorkMode()) {
					DeviceStatus.logD("user command already set, clear user command");
					setOssCommand();
				} else {
					if (!mUserSendDeviceInfo.isUsed()) {
						mUserSendDeviceInfo.setUsed(true);
						sendCommands(mUserSendDeviceInfo);
						connected();
					}
				}
			} else {
				setOssCommand();
			}
		}
	}

	/**
	 * Only a MOVING_STATION work mode reconfigures GNSS output; other modes send nothing here.
	 */
	private void setOssCommand() {
		DeviceStatus.logD("aaa setOssCommand");
		if (mDeviceInfo.getDeviceWorkMode() == DeviceWorkMode.MOVING_STATION) {
			DeviceStatus.logD("aaa setOssCommand MOVING_STATION");
			configGnss();
		}
	}

	/**
	 * For THIN_HAND with isInitNtrip set, requests FindCM and the link settings; their replies
	 * drive the correction login in LinkDataChanged.
	 */
	private void setNtrip(DeviceDiffMode mDiffMode){
        if (mDiffMode == DeviceDiffMode.THIN_HAND) {
            DeviceStatus.logD("aaa setOssCommand THIN_HAND");
            if (isInitNtrip) {
                QxDeviceManager.getInstance().getSendHandler()
                        .getQxLinkNetWorkFindCM("1");
                QxDeviceManager.getInstance().getSendHandler()
                        .getQxLinkOptionSetting();
            }
        }
    }

	/**
	 * Order of sends: antenna height first, static point recording for STATIC_STATION, then the
	 * work mode, then the moving or base setup, and the cut-off angle last for every work mode.
	 * The work mode is sent as the enum's type value.
	 */
	private void sendCommands(DeviceInfo deviceInfo) {
		BLogger.d("sendCommands deviceInfo : " + deviceInfo);
		int deviceWorkMode = deviceInfo.getDeviceWorkMode().getType();
		if (deviceInfo.getDeviceWorkMode() == DeviceWorkMode.MOVING_STATION) {
			sendMovingAntenna(deviceInfo);
		} else if (deviceInfo.getDeviceWorkMode() == DeviceWorkMode.REFERENCE_STATION) {
			sendBaseAntenna(deviceInfo);
		} else if (deviceInfo.getDeviceWorkMode() == DeviceWorkMode.STATIC_STATION) {
			sendStaticAntenna(deviceInfo);
		}

		if (deviceInfo.getDeviceWorkMode() == DeviceWorkMode.STATIC_STATION) {
			startStatic(deviceInfo);
		}

		QxDeviceManager.getInstance().getSendHandler()
				.setQxDevWorkMode(deviceWorkMode);

		if (deviceInfo.getDeviceWorkMode() == DeviceWorkMode.MOVING_STATION) {
			startMoving(deviceInfo);
		} else if (deviceInfo.getDeviceWorkMode() == DeviceWorkMode.REFERENCE_STATION) {
			startBase(deviceInfo);
		}

		QxDeviceManager.getInstance().getSendHandler()
				.setQxGnssCutangle(deviceInfo.getCutAngel());
	}

	private void movingModeJudge(DeviceInfo deviceInfo) {
	}

	private void referenceModeJudge(DeviceInfo deviceInfo) {

	}

	private void staticModeJudge(DeviceInfo deviceInfo) {

	}

	/**
	 * Asks for GGA NMEA at interval 1000, satellites at 5000 and position at 1000, then queries
	 * all three back; the replies arrive in GnssDataChanged.
	 */
	private void configGnss() {

		QxNmea qxGnssNmea = new QxNmea();
		qxGnssNmea.setInterval(1000);
		qxGnssNmea.setType("GGA");
		QxDeviceManager.getInstance().getSendHandler().setQxGnssNmea(qxGnssNmea);

		QxDeviceManager.getInstance().getSendHandler()
				.setQxGnssSatellite(5000);

		QxDeviceManager.getInstance().getSendHandler()
				.setQxGnssPosition(1000);

		SendHandler handler = QxDeviceManager.getInstance().getSendHandler();
		handler.getQxGnssPosition();
		handler.getQxGnssSatellite();
		handler.getQxGnssNmea();
	}

	/**
	 * Configures GNSS output, then the differential link for the chosen diff mode.
	 * RADIO_STATION_OUTER sends nothing beyond GNSS output, and a diff mode outside the five
	 * branches sends nothing at all.
	 */
	private void startMoving(DeviceInfo deviceInfo) {
		configGnss();
		BLogger.d("DeviceInfo : " + deviceInfo);

		// The mode-2 link setting built here decides which login LinkDataChanged starts later:
		// type 1 leads to the OSS login with FindCM keys, type 2 to a local NTRIP connection with
		// these host and account fields.
		if (deviceInfo.getDeviceDiffMode() == DeviceDiffMode.THIN_HAND) {
			QxDeviceManager.getInstance().getSendHandler()
					.setQxLinkCurrent(4);
			QxCoord openoord = new QxCoord();
			openoord.setCoord(deviceInfo.getCoordSystem().getType());
			openoord.setCapType(0);
			QxDeviceManager.getInstance().getSendHandler().setQxLinkNetWorkCoord(openoord);

			Link.LinkSetting settings = new Link.LinkSetting();
			settings.setMode(2);
			settings.setServer_type(Ntrip.getNtripValue(deviceInfo.getNtripType()));
			settings.setServer_name(deviceInfo.getNtripName());
			// The OSS case leaves server, mount point and account blank, because the login
			// credentials come from the FindCM reply instead.
			if(deviceInfo.ntripType == Ntrip.QX_OSS.getCode()){
				settings.setType(1);
				settings.setServer_addr("");
				settings.setServer_port(0);
				settings.setMount_point("");
				settings.setBase_type(1);
				settings.setUser("");
				settings.setPwd("");

				NtripExtra ntripExtra = new NtripExtra();
				ntripExtra.setNtrip_1021_1022(false);
				settings.setTrans_data(new Gson().toJson(ntripExtra));
				BLogger.d("DeviceSr6set oss : " + settings);
			}else{
				settings.setType(2);
				settings.setServer_addr(deviceInfo.getNtripHost());
				settings.setServer_port(deviceInfo.getNtripPort());
				settings.setMount_point(deviceInfo.getNtripMount());
				settings.setBase_type(deviceInfo.getNtripBaseType());
				settings.setUser(deviceInfo.getNtripAccount());
				settings.setPwd(deviceInfo.getNtripPwd());
				NtripExtra ntripExtra = new NtripExtra();
				ntripExtra.setNtrip_1021_1022(deviceInfo.isNtrip1021_1022());
				settings.setTrans_data(new Gson().toJson(ntripExtra));
				BLogger.d("DeviceSr6set ntrip : " + settings);
			}
			// Sent straight to the receiver, not through the caching send handler.
			qxReceiver.setQxLinkOptionSetting(settings);

		} else if (deviceInfo.getDeviceDiffMode() == DeviceDiffMode.STAR_MOMENT) {
			// Stops any OSS correction stream first, then writes a mode-1 link setting; unlike the
			// THIN_HAND branch, no trans_data is set.
			QxDeviceManager.getInstance().getSendHandler().switchToQxOssRtcm(null);
			QxDeviceManager.getInstance().getSendHandler()
					.setQxLinkCurrent(3);

			QxCoord openoord = new QxCoord();
			openoord.setCoord(deviceInfo.getCoordSystem().getType());
			openoord.setJustNotify(0);
			openoord.setCapType(0);
			QxDeviceManager.getInstance().getSendHandler().setQxLinkNetWorkCoord(openoord);
			Link.LinkSetting settings = new Link.LinkSetting();
			settings.setMode(1);
			settings.setServer_type(Ntrip.getNtripValue(deviceInfo.getNtripType()));
			settings.setServer_name(deviceInfo.getNtripName());
			if(deviceInfo.ntripType == Ntrip.QX_OSS.getCode()){
				settings.setType(1);
				settings.setServer_addr("");
				settings.setServer_port(0);
				settings.setMount_point("");
				settings.setBase_type(1);
				settings.setUser("");
				settings.setPwd("");
				BLogger.d("DeviceSr6set oss : " + settings);
			}else{
				settings.setType(2);
				settings.setServer_addr(deviceInfo.getNtripHost());
				settings.setServer_port(deviceInfo.getNtripPort());
				settings.setMount_point(deviceInfo.getNtripMount());
				settings.setBase_type(deviceInfo.getNtripBaseType());
				settings.setUser(deviceInfo.getNtripAccount());
				settings.setPwd(deviceInfo.getNtripPwd());
				BLogger.d("DeviceSr6set ntrip : " + settings);
			}
			qxReceiver.setQxLinkOptionSetting(settings);


		} else if (deviceInfo.getDeviceDiffMode() == DeviceDiffMode.RADIO_STATION_INNER) {
			// Stops the OSS stream; the radio power is fixed at 0 here, while startBase picks it
			// from the task mode.
			QxDeviceManager.getInstance().getSendHandler().switchToQxOssRtcm(null);

			QxDeviceManager.getInstance().getSendHandler()
					.setQxLinkCurrent(2);// 设置内置电台模式

			QxSetting qxLinkRadioSetting = new QxSetting();
			qxLinkRadioSetting.setProtocol(deviceInfo.getRadioProtocol());
			qxLinkRadioSetting.setChannel(String.valueOf(deviceInfo
					.getRadioFrequency()));
			qxLinkRadioSetting.setBaudRate(deviceInfo.getRadioBaudrate());
			qxLinkRadioSetting.setPower(0);
			qxLinkRadioSetting.setMode(4);
			qxLinkRadioSetting.setAutoPower(1);

			BLogger.d("QxSetting : " + qxLinkRadioSetting);

			QxDeviceManager.getInstance().getSendHandler()
					.setQxLinkRadioSetting(qxLinkRadioSetting);

		} else if (deviceInfo.getDeviceDiffMode() == DeviceDiffMode.RADIO_STATION_OUTER) {
			// 外接电台无需额外配置

		} else if (deviceInfo.getDeviceDiffMode() == DeviceDiffMode.STAR_STAION) {
			// Only the link source and a coordinate request with capType 1 are sent; no link
			// setting is written.
			QxDeviceManager.getInstance().getSendHandler()
					.setQxLinkCurrent(6);

			QxCoord openoord = new QxCoord();
			openoord.setCoord(deviceInfo.getCoordSystem().getType());
			openoord.setJustNotify(0);
			openoord.setCapType(1);
			QxDeviceManager.getInstance().getSendHandler().setQxLinkNetWorkCoord(openoord);
		}
	}

	/**
	 * AUTO start sends mode 1 with zero coordinates, and MANUAL sends mode 0 with the user's L, B
	 * and H. Any other start mode sends a QxMode with no fields set.
	 */
	private void startBase(DeviceInfo deviceInfo) {
		QxMode qxMode = new QxMode();
		if (deviceInfo.getStartMode() == StartUpType.AUTO) {
			qxMode.setMode(1);
			qxMode.setLongitude(0);
			qxMode.setLatitude(0);
			qxMode.setAltitude(0);
		} else if (deviceInfo.getStartMode() == StartUpType.MANUAL) {
			qxMode.setMode(0);
			qxMode.setLongitude(deviceInfo.getL());
			qxMode.setLatitude(deviceInfo.getB());
			qxMode.setAltitude(deviceInfo.getH());
		}

		QxDeviceManager.getInstance().getSendHandler()
				.setQxBaseStationMode(qxMode); // 启动模式

		// Unlike startMoving, the link source sent here is the diff mode's own type value.
		QxDeviceManager.getInstance()
				.getSendHandler()
				.setQxLinkCurrent(
						deviceInfo.getDeviceDiffMode().getType());// 差分连接模式
		BLogger.d("deviceDiffMode : " + deviceInfo.getDeviceDiffMode().getType());
        if (deviceInfo.getDeviceDiffMode().getType() == DeviceDiffMode.RADIO_STATION_INNER
                .getType()) {// 当内置电台时,检查电台的内容,并下发
            QxDeviceManager.getInstance().getSendHandler()
                    .setQxBaseStationMovedWarn(1); // 内置电台有漂移预警功能

            QxSetting qxLinkRadioSetting = new QxSetting();
            qxLinkRadioSetting.setProtocol(deviceInfo.getRadioProtocol());

            qxLinkRadioSetting.setChannel(String.valueOf(deviceInfo
                    .getRadioFrequency()));
            qxLinkRadioSetting.setBaudRate(deviceInfo.getRadioBaudrate());
            // LONG_DISTANCE selects power 1; any other task mode selects 0.
            if (deviceInfo.getTaskMode() == TaskMode.LONG_DISTANCE) {
                qxLinkRadioSetting.setPower(1);
            } else {
                qxLinkRadioSetting.setPower(0);
            }
            qxLinkRadioSetting.setMode(4);
            qxLinkRadioSetting.setAutoPower(1);

            QxDeviceManager.getInstance().getSendHandler()
                    .setQxLinkRadioSetting(qxLinkRadioSetting);
            BLogger.d("QxSetting : " + qxLinkRadioSetting);

        }

		// 设置卫星信号输出频率
		configGnss();
	}

	/**
	 * Starts recording a point with the user's name and collection gap as interval in format 0,
	 * then sets up GNSS output.
	 */
	private void startStatic(DeviceInfo deviceInfo) {
        QxPoint qxPoint = new QxPoint();
        qxPoint.setPointName(deviceInfo.getPointName());
        qxPoint.setFormat(0);
        qxPoint.setInterval(deviceInfo.getCollectionGap());
        QxDeviceManager.getInstance().getSendHandler().exeQxRecordPoint(qxPoint);
        configGnss();
	}

	/**
	 * The height is scaled to thousandths through BigDecimal so binary rounding does not cut a
	 * digit: 1.005 times 1000 as a double is 1004.9999999999999 and would truncate to 1004, while
	 * BigDecimal.valueOf(1.005).movePointRight(3) gives 1005. Measurement type is always 0 here.
	 */
	private void sendMovingAntenna(DeviceInfo deviceInfo) {
		int workMode = deviceInfo.getDeviceWorkMode().getType();
		double antennaHeight = deviceInfo.getHeight();
		QxAntenna qxDevAntenna = new QxAntenna();
		qxDevAntenna.setMode(workMode);
		qxDevAntenna.setHeight(BigDecimal.valueOf(antennaHeight).movePointRight(3).intValue());
		qxDevAntenna.setMeasumentType(0);
		qxDevAntenna.setExt(0);
		QxDeviceManager.getInstance().getSendHandler()
				.setQxDevAntenna(qxDevAntenna);

	}

	private void sendBaseAntenna(DeviceInfo deviceInfo) {
		int workMode = deviceInfo.getDeviceWorkMode().getType();

		// Only a MANUAL start sends an antenna setting; an AUTO base station sends none.
		if (deviceInfo.getStartMode() == StartUpType.MANUAL) {
			QxAntenna qxDevAntenna = new QxAntenna();
			int height = 0;
			// If the conversion throws, the height stays 0 and the setting is still sent; a height
			// of 2.3 becomes 2300.
			try {
				height = BigDecimal.valueOf(deviceInfo.getAntennaHeight()).movePointRight(3).intValue();
			} catch (Exception e) {

			}

			qxDevAntenna.setHeight(height);
			qxDevAntenna.setMeasumentType(1);
			qxDevAntenna.setExt(0);
			qxDevAntenna.setMode(workMode);
			QxDeviceManager.getInstance().getSendHandler()
					.setQxDevAntenna(qxDevAntenna);
		}
	}

	private void sendStaticAntenna(DeviceInfo deviceInfo) {
		int workMode = deviceInfo.getDeviceWorkMode().getType();

		QxAntenna qxDevAntenna = new QxAntenna();

		qxDevAntenna.setHeight(BigDecimal.valueOf(deviceInfo.getAntennaHeight()).movePointRight(3).intValue());

		// TILT_HEIGHT maps to measurement type 1; every other measure mode maps to 0.
		if (deviceInfo.getMeasureMode() == MeasureMode.TILT_HEIGHT) {
			qxDevAntenna.setMeasumentType(1);
		} else {
			qxDevAntenna.setMeasumentType(0);
		}
		qxDevAntenna.setExt(0);
		qxDevAntenna.setMode(workMode);
		QxDeviceManager.getInstance().getSendHandler()
				.setQxDevAntenna(qxDevAntenna);

	}

	/**
	 * Location fixes are ignored; only connection status and raw NMEA are used.
	 */
	QxLocationListener locationListener = new QxLocationListener() {

		@Override
		public void onLocationChanged(QxLocation location) {
		}

		@Override
		public void onStatusChanged(int status, Bundle extras) {
			BLogger.d(TAG +"onStatusChanged:" + status + " " + (extras == null ? "" : extras.toString()));
			StatusDataInt data;
			String message = null;
			// message is null when no extras are given, and is passed on unchanged in the
			// forwarded status.
			if (extras != null) {
				message = extras.getString("message");
			}
			if (status == QxSdkStatus.QXWZ_STATUS_DEVICE_CONNECT_SUCESS
					.getCode()) {
				// A connect reported while the device is not started is forwarded as a status but
				// does not change the connection state or send a hello.
				if (DeviceSr6.this.isStarted()) {
					Option option = QxDeviceManager.getInstance().getOption();
					// On connect the message text is stored as the option's device name.
					option.setName(message);
					QxDeviceManager.getInstance().setOption(option);
					connectChanged(true);

					/*****************设备认证框架协议与千寻认证协议*********************/
					Link.Auth.Hello.Send hello = new Link.Auth.Hello.Send();
					hello.setAppName("com.qx.wz.controller");
					hello.setAppSn(FunctionUtil.getAuthSn());
					hello.setAuthVer("1.0");
					// Masking with Long.MAX_VALUE clears the sign bit, so the nonce is always a
					// non-negative decimal string.
					appRandomStr = String.valueOf(RANDOM.nextLong() & Long.MAX_VALUE);
					hello.setAppRandomStr(appRandomStr);
					PackageManager pm = mCache.getContext().getPackageManager();
					// If the package is not found, appVersion stays unset and the hello is still
					// sent.
					try {
						hello.setAppVer(pm.getPackageInfo(mCache.getContext().getPackageName(), 0).versionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					BLogger.d("Hello : " + hello);
					QxDeviceManager.getInstance().getSendHandler()
							.exeQxLinkAuthHello(hello);
				}
			} else if (status == QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT
					.getCode()
					|| status == QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT_ABNORMAL.getCode()) {
				connectChanged(false);
			}
			// Every status is forwarded, whether or not it changed the connection; only the two
			// disconnect statuses get a result code and the normal-disconnect flag.
			data = new StatusDataInt(status);
			if (status == QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT_ABNORMAL
					.getCode()) {
				data.setNormalDisconnect(false);
				data.setResult(11018);
			} else if (status == QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT
					.getCode()) {
				data.setNormalDisconnect(true);
				data.setResult(11018);
			}
			data.setMessage(message);
			onDataChanged(AttrName.STATUS, data);
		}

		@Override
		public void onNmeaReceived(String nmea) {
			onDataChanged(AttrName.QXNMEADATA, nmea);
		}
	};
	/**
	 * Counts position reports at 5 Hz so that only every fifth one is forwarded.
	 */
	private int positionFrequeceCount = 0;
	/**
	 * Volatile because it is written by setInitNtrip from several paths and read inside receiver
	 * callbacks.
	 */
	private volatile boolean isInitNtrip;

	/**
	 * For primitive fields the receiver marks "not present" with Integer.MAX_VALUE or
	 * Double.MAX_VALUE, and for objects with null; only present parts are forwarded.
	 */
	ReceiverListener receiverListener = new ReceiverListener() {

		@Override
		public void BaseStationDataChanged(BaseStation baseStation) {

			DeviceStatus.logD(baseStation.toString());

			if (baseStation.getMode() != null) {
				onDataChanged(AttrName.MODE, new QxMode(baseStation.getMode()));
			}

			if (baseStation.getPosition() != null) {
				onDataChanged(AttrName.BSPOSITION,
						new QxBSPosition(baseStation.getPosition()));
			}

			if (baseStation.getAdvanced() != null) {
				onDataChanged(AttrName.Advanced, new QxAdvanced(
						baseStation.getAdvanced()));
			}

			if (baseStation.getMovedWarn() != Integer.MAX_VALUE) {
				onDataChanged(AttrName.MOVEDWARN,
						new StatusDataInt(baseStation.getMovedWarn()));
			}

			if (baseStation.getPower() != null) {
				onDataChanged(AttrName.POWER,
						new QxPower(baseStation.getPower()));
			}

		}

		@Override
		public void DeviceDataChanged(Device device) {

			if (device.getStatus() != Integer.MAX_VALUE) {
				onDataChanged(AttrName.DEVICESTATUS,
						new StatusDataInt(device.getStatus()));
			}

			if (device.getWorkMode() != Integer.MAX_VALUE) {
				// Maps the reported number onto the enum; a number that matches no type leaves the
				// previous work mode in mDeviceInfo.
				for (DeviceWorkMode deviceWorkMode : DeviceWorkMode.values()) {
					if (device.getWorkMode() == deviceWorkMode.getType()) {
						mDeviceInfo.setDeviceWorkMode(deviceWorkMode);
					}
				}
				// queryEnd runs before the work mode is forwarded, so any user commands it sends
				// go out first.
				queryEnd();
				onDataChanged(AttrName.DEVICEWORKMODE,
						new StatusDataInt(device.getWorkMode()));
			}

			if (device.getRegReport() != Integer.MAX_VALUE) {
				onDataChanged(AttrName.DEVICEREGREPORT,
						new StatusDataInt(device.getRegReport()));
			}

			device.getTransparent();

			if (device.getDevInfo() != null) {
				onDataChanged(AttrName.DEVINFO,
						new QxDevInfo(device.getDevInfo()));
			}

			if (device.getAntenna() != null) {
				onDataChanged(AttrName.ANTENNA,
						new QxAntenna(device.getAntenna()));
			}

			if (device.getRegister() != null) {
				onDataChanged(AttrName.REGISTER,
						new QxRegister(device.getRegister()));
			}

			if (device.getRegValid() != null) {
				onDataChanged(AttrName.REGVALID,
						new QxRegValid(device.getRegValid()));
			}

			if (device.getBattery() != null) {
				onDataChanged(AttrName.BATTERY,
						new QxBattery(device.getBattery()));
			}

			if (device.getFeature() != null) {
				onDataChanged(AttrName.FEATURE,
						new QxFeature(device.getFeature()));
			}

			if (device.getActiveStatus() != null) {
				onDataChanged(AttrName.ACTIVESTATUS,
						new QxActiveStatus(device.getActiveStatus()));
			}

			if (device.getDeviceCap() != null) {
				onDataChanged(AttrName.DEVICECAP,
						new QxDeviceCap(device.getDeviceCap()));
			}

			if (device.getOta() != null) {

				if (device.getOta().getFirmware() != null) {
					onDataChanged(AttrName.GETQXDEVOTAFIRMWARE,
							new QxFirmware(device.getOta().getFirmware()));
				}
				device.getOta().getUpdate();
			}

			if (device.getSelfTest() != null) {
				if (device.getSelfTest().getResult() != null) {
					onDataChanged(
							AttrName.SELFTESTRESULT,
							new QxSelfTestResult(device.getSelfTest()
									.getResult()));
				}
			}

			if (device.getEvent() != null) {
				if (device.getEvent().getStatus() != null) {
					// Event codes are matched as strings. 6003 forwards two statuses; most others
					// forward their code with the info parsed by DeviceUtil.getInfo.
					if("6002".equals(device.getEvent().getStatus().getCode())){
						BLogger.d("DeviceSr66002 :");
						getBaseData();
					}else if("6003".equals(device.getEvent().getStatus().getCode())) {
						onDataChanged(AttrName.STATUS,
								new StatusDataInt(6003));
						onDataChanged(AttrName.STATUS,
								new StatusDataInt(11018, true));
					}else if("6004".equals(device.getEvent().getStatus().getCode())){
						String info = device.getEvent().getStatus().getInfo();
						onDataChanged(AttrName.STATUS,
								new StatusDataInt(6004, DeviceUtil.getInfo(info)));
					}else if("6005".equals(device.getEvent().getStatus().getCode())){
						String info = device.getEvent().getStatus().getInfo();
						onDataChanged(AttrName.STATUS,
								new StatusDataInt(6005, DeviceUtil.getInfo(info)));
					}else if("6006".equals(device.getEvent().getStatus().getCode())){
						String info = device.getEvent().getStatus().getInfo();
						onDataChanged(AttrName.STATUS,
								new StatusDataInt(6006, DeviceUtil.getInfo(info)));
					}else if("6007".equals(device.getEvent().getStatus().getCode())){
						String info = device.getEvent().getStatus().getInfo();
						onDataChanged(AttrName.STATUS,
								new StatusDataInt(6007, DeviceUtil.getInfo(info)));
					}else if("6008".equals(device.getEvent().getStatus().getCode())){
						String info = device.getEvent().getStatus().getInfo();
						onDataChanged(AttrName.STATUS,
								new StatusDataInt(6008, DeviceUtil.getInfo(info)));
					}else if("6009".equals(device.getEvent().getStatus().getCode())){
						String info = device.getEvent().getStatus().getInfo();
						BLogger.d("DeviceSr66009 : " + info);
						onDataChanged(AttrName.STATUS,
								new StatusDataInt(6009, DeviceUtil.getInfo(info)));
					}else if("6010".equals(device.getEvent().getStatus().getCode())){
						String info = device.getEvent().getStatus().getInfo();
						onDataChanged(AttrName.STATUS,
								new StatusDataInt(6010, DeviceUtil.getInfo(info)));
					}else if("6012".equals(device.getEvent().getStatus().getCode())){
						StatusDataInt.Info info = DeviceUtil.getInfo(device.getEvent().getStatus().getInfo());
						BLogger.d("DeviceSr66012 : " + info);
						onDataChanged(AttrName.STATUS,
								new StatusDataInt(6012,info));
						// Results 1 and 2 with error code 2 set isInitNtrip again and re-query
						// base data; result 3 asks for active status, result 4 for device
						// capability.
						if(info.getResult() == 1 || info.getResult() == 2){
							// 千寻认证数据
							if (info.getErrorCode() == 2) {
								setInitNtrip(true);
								getBaseData();
							}
						}else if(info.getResult() == 3){
							mHandler.getQxDevActiveStatus();
						}else if(info.getResult() == 4){
							mHandler.getQxDevCap();
						}
					}else if("6013".equals(device.getEvent().getStatus().getCode())){
						String info = device.getEvent().getStatus().getInfo();
						onDataChanged(AttrName.STATUS,
								new StatusDataInt(6013, DeviceUtil.getInfo(info)));
					}else if("6014".equals(device.getEvent().getStatus().getCode())){
						String info = device.getEvent().getStatus().getInfo();
						onDataChanged(AttrName.STATUS,
								new StatusDataInt(6014, DeviceUtil.getInfo(info)));
					}else if("6015".equals(device.getEvent().getStatus().getCode())){
						String info = device.getEvent().getStatus().getInfo();
						onDataChanged(AttrName.STATUS,
								new StatusDataInt(6015, DeviceUtil.getInfo(info)));
					}else if("6016".equals(device.getEvent().getStatus().getCode())){
						String info = device.getEvent().getStatus().getInfo();
						onDataChanged(AttrName.STATUS,
								new StatusDataInt(6016, DeviceUtil.getInfo(info)));
					}else if("6017".equals(device.getEvent().getStatus().getCode())){
						String info = device.getEvent().getStatus().getInfo();
						onDataChanged(AttrName.STATUS,
								new StatusDataInt(6017, DeviceUtil.getInfo(info)));
					}else if("6018".equals(device.getEvent().getStatus().getCode())){
						String info = device.getEvent().getStatus().getInfo();
						onDataChanged(AttrName.STATUS,
								new StatusDataInt(6018, DeviceUtil.getInfo(info)));
					}else {
						// Any other code is parsed as an int and forwarded; a non-numeric code
						// throws, is only printed and nothing is forwarded.
						try{
							String info = device.getEvent().getStatus().getInfo();
							int code = Integer.parseInt(device.getEvent().getStatus().getCode());
							onDataChanged(AttrName.STATUS,
									new StatusDataInt(code, DeviceUtil.getInfo(info)));
						}catch (Exception e){
							e.printStackTrace();
						}
					}

				}
			}

		}

		@Override
		public void GnssDataChanged(Gnss gnss) {

			// The tilt angle is forwarded for every position report, before the position
			// throttling below.
			if (gnss.getPosition() != null) {
				onDataChanged(AttrName.TILTANGLE,
						new QxTileAngle(gnss.getPosition()));

				// At 5 Hz the count goes 0 (forward), 1, 2, 3, 4, then reaches 5 and resets, so
				// reports 1, 6, 11 and so on are forwarded, about one per second. At 1 Hz every
				// report is forwarded and the count resets; any other frequency forwards no
				// position.
				if(gnss.getPosition().getPositionFreq() == 5.0){
					if(positionFrequeceCount == 0){
						onDataChanged(AttrName.POSITION,
								new QxPosition(gnss.getPosition()));
					}

					positionFrequeceCount++;
					if(positionFrequeceCount >= 5){
						positionFrequeceCount = 0;
					}

				}else if(gnss.getPosition().getPositionFreq() == 1.0){
					positionFrequeceCount = 0;
					onDataChanged(AttrName.POSITION,
							new QxPosition(gnss.getPosition()));
				}

			}

			if (gnss.getSystem() != null) {
				onDataChanged(AttrName.SYSTEM,
						new QxSystem(gnss.getSystem()));
			}

			if (gnss.getSatellites() != null) {
				onDataChanged(AttrName.SATELLITES,
						new QxSatellites(gnss.getSatellites()));
			}

			if (gnss.getNmea() != null) {
				onDataChanged(AttrName.NMEA,
						new QxNmea(gnss.getNmea()));
			}

			if (gnss.getCutangle() != Double.MAX_VALUE) {
				onDataChanged(AttrName.CUTANGLE,
						new StatusDataDouble(gnss.getCutangle()));
			}

			if (gnss.getPdopThreshold() != Double.MAX_VALUE) {
				onDataChanged(AttrName.PDOPTHRESHOLD,
						new StatusDataDouble(gnss.getPdopThreshold()));
			}

			if (gnss.getPositionInterval() != Integer.MAX_VALUE) {
				onDataChanged(AttrName.POSITIONINTERVAL,
						new StatusDataInt(gnss.getPositionInterval()));
			}
			// Only a positive clear status is forwarded.
			if(gnss.getGnssClearStatus() > 0){
				onDataChanged(AttrName.GNSS_CLEAR,
						new GnssClearStatus(gnss));
			}
		}

		@Override
		public void ImuChanged(Imu imu) {

			// A report with an interval is the answer to an interval query; one without is a plain
			// report.
			if (imu.getReport() != null) {
				if (imu.getReport().getInterval() != Integer.MAX_VALUE) {
					onDataChanged(AttrName.REPORTINTERVAL,
							new QxImuReport(imu.getReport()));
				} else {
					onDataChanged(AttrName.REPORT,
							new QxImuReport(imu.getReport()));
				}
			}

			if (imu.getStatus() != null) {
				onDataChanged(AttrName.IMUSTATUS,
						new QxImuStatus(imu.getStatus()));
			}

			if (imu.getMode() != Integer.MAX_VALUE) {
				onDataChanged(AttrName.IMUMODE,
						new StatusDataInt(imu.getMode()));
			}

		}

		@Override
		public void RecordDataChanged(Record record) {

			if (record.getStatus() != null) {
				onDataChanged(AttrName.REPORTSTATUS,
						new QxRecordStatus(record.getStatus()));
			}

		}

		@Override
		public void OtsDataChanged(Ots ots) {
			// Only the first present part is handled, in the order status, upload, GNSS record,
			// log upload.
			if (ObjectUtil.isNull(ots))
				return;
			if (ots.getStatus() != null) {
				onDataChanged(AttrName.QXOTSSTATUS,
						new QxOtsStatus(ots.getStatus()));
			} else if (ots.getUpload() != null) {
				if (ots.getUpload().getGetAddr() != null) {
					onDataChanged(AttrName.QXGETADDR, new QxGetAddr(ots
							.getUpload().getGetAddr()));
				} else if (ots.getUpload().getFinish() != null) {
					onDataChanged(AttrName.QXFINISH, new QxFinish(ots
							.getUpload().getFinish()));
				}
			} else if (ots.getGnss() != null) {
				if (ots.getGnss().getRecord() != null) {
					if (ots.getGnss().getRecord().getSwitch_() != null)
						onDataChanged(AttrName.QXSWITCH, new QxSwitch(ots
								.getGnss().getRecord().getSwitch_()));
				}
			} else if (ots.getLog() != null) {
				if (ots.getLog().getUpload() != null) {
					onDataChanged(AttrName.QXOTSLOGUPLOAD,
							new QxOtsLogUpload(ots.getLog().getUpload()));
				}
			}
		}

		@Override
		public void OtaDataChanged(Ota ota) {
			// Only the first present part is handled, in the order update2, app firmware, update
			// ask or info.
			if (ObjectUtil.isNull(ota))
				return;
			if (ota.getUpdate2() != null) {
				onDataChanged(AttrName.QXOTAUPDATE2,
						new QxOtaUpdate2(ota.getUpdate2()));
			} else if (ota.getApp() != null) {
				if (ota.getApp().getFirmware() != null) {
					onDataChanged(AttrName.QXOTAFIRMWARE, new QxOtaFirmware(
							ota.getApp().getFirmware()));
				}
			} else if (ota.getUpdate() != null) {
				if (ota.getUpdate().getAsk() != null) {
					onDataChanged(AttrName.QXOTAUPDATEASK,
							new QxOtaUpdateAsk(ota.getUpdate().getAsk()));
				} else if (ota.getUpdate().getInfo() != null) {
					onDataChanged(AttrName.QXOTAUPDATEINFO,
							new QxOtaUpdateInfo(ota.getUpdate().getInfo()));
				}
			}
		}

		@Override
		public void LinkDataChanged(Link link) {

			// A link source that matches none of the four modes leaves both mDiffMode and
			// mDeviceInfo unchanged, but queryEnd still runs and the reply is still forwarded.
			if(link.getCurrent() != null){
				int currSrc = link.getCurrent().getMode();
                if (currSrc == DeviceDiffMode.THIN_HAND.getType()) {
                    mDiffMode = DeviceDiffMode.THIN_HAND;
                    mDeviceInfo.setDeviceDiffMode(DeviceDiffMode.THIN_HAND);
                } else if (currSrc == DeviceDiffMode.RADIO_STATION_INNER.getType()) {//内置电台
                    mDeviceInfo.setDeviceDiffMode(DeviceDiffMode.RADIO_STATION_INNER);
                    mDiffMode = DeviceDiffMode.RADIO_STATION_INNER;
                } else if(currSrc == DeviceDiffMode.STAR_MOMENT.getType()){
					mDiffMode = DeviceDiffMode.STAR_MOMENT;
					mDeviceInfo.setDeviceDiffMode(DeviceDiffMode.STAR_MOMENT);
				}else if(currSrc == DeviceDiffMode.RADIO_STATION_OUTER.getType()){//外接电台
                    mDeviceInfo.setDeviceDiffMode(DeviceDiffMode.RADIO_STATION_OUTER);
                    mDiffMode = DeviceDiffMode.RADIO_STATION_OUTER;
                }

                queryEnd();
                onDataChanged(AttrName.CURRENT,
                        new QxCurrent(link.getCurrent()));
			}

			// Settings replies start or stop correction streams. With a THIN_HAND source and a
			// moving work mode, a login starts only while isInitNtrip is set. With any other
			// source or work mode, both streams are stopped and the flag is set again.
			if(link.getSettings() != null && link.getSettings().getSettings() != null){

				onDataChanged(AttrName.QXLINKSETTING,
						new QxLinkSetting(link.getSettings()));
				if(mDiffMode == DeviceDiffMode.THIN_HAND && mDeviceInfo.getDeviceWorkMode() == DeviceWorkMode.MOVING_STATION){
					if (isInitNtrip) {
						// Only the first mode-2 entry of type 1 or 2 is acted on; the loop breaks
						// after it.
						for(Link.LinkSetting item : link.getSettings().getSettings()){
							if(item.getMode() == 2){
								if(item.getType() == 1){
									// 打开OSS账号
									if (findCM == null) {
										mOssLoginPending = true;
										break;
									}
									// Cleared before the login so later settings replies do not
									// start it again until something sets the flag.
									setInitNtrip(false);
									// Stops the local NTRIP stream before starting OSS
									// corrections.
									QxDeviceManager.getInstance().getSendHandler().switchToLocalCorsNtripRtcm(null);
									RtcmOption option = new RtcmOption();
									option.setKeyType(2);
									option.setContext(mDeviceInfo.getContext());
									// findCM comes from a FINDCM reply, which getBaseData
									// requests. findCM is reset to null on every disconnect; until
									// it arrives, login waits and the settings are asked for again.
									option.setAppKey(findCM.getKey());
									option.setAppSecret(findCM.getSecret());
									option.setDeviceId(findCM.getDeviceId());
									option.setDeviceType(findCM.getDeviceType());
									Log.w(TAG, "setConnectedCommands this22:" + String.valueOf(this));
									if(mUserSendDeviceInfo != null){
										Log.w(TAG, "mUserSendDeviceInfo22:" + mUserSendDeviceInfo.toString());
									}
									//如果用户链接是wlan设置强制走wifi做为传输链路
									if(mUserSendDeviceInfo != null && mUserSendDeviceInfo.getConnectType() == 1){
										Log.w(TAG, "setForceBindNetWork(true):");
										option.setForceBindNetWork(true);
									}else {
										Log.w(TAG, "setForceBindNetWork(false):");
										option.setForceBindNetWork(false);
									}


									option.setRtcmListener(new RtcmListener() {

										@Override
										public void onStatusChanged(int code,
																	String message) {
											BLogger.d("rtcm onStatusChanged : "
													+ code + " " + message);
										}

										@Override
										public void onRtcmDataChanged(
												RtcmSnippet snippet) {
										}

										@Override
										public void onSourceTableChanaged(
												List<MountPoint> list) {

										}
									});
									Log.d(TAG, "mFindcmCoord : " + mFindcmCoord);
									// Only CGCS2000, WGS84 and ITRF2008 pass through; any other
									// index from the coordinate reply is replaced by CGCS2000 and
									// logged.
									if (mFindcmCoord == CoordSystem.CGCS2000.getType()
											|| mFindcmCoord == CoordSystem.WGS84.getType()
											|| mFindcmCoord == CoordSystem.ITRF2008.getType()) {
										option.setCoordSysIndex(mFindcmCoord);
									} else {
										option.setCoordSysIndex(CoordSystem.CGCS2000.getType());
										BLogger.d("DeviceSr6excepition Coord : " + mFindcmCoord);
									}
									BLogger.d("DeviceSr6RtcmOption: findcm " + option.toString());
									QxDeviceManager.getInstance().getSendHandler().switchToQxOssRtcm(option);
									break;
								}else if(item.getType() == 2){
									// Stops both correction sources, then builds a local NTRIP
									// option from this setting entry.
									setInitNtrip(false);
									mHandler.switchToQxOssRtcm(null);
									mHandler.switchToLocalCorsNtripRtcm(null);
									RtcmOption option = new RtcmOption();
									option.setContext(mDeviceInfo.getContext());
									option.setUser(item.getUser());
									option.setPassword(item.getPwd());
									option.setHost(item.getServer_addr());
									option.setPort(item.getServer_port());
									option.setMountpoint(item.getMount_point());
									DeviceInfo infox = mUserSendDeviceInfo;
									//如果用户链接是wlan设置强制走wifi做为传输链路
									if(mUserSendDeviceInfo != null && mUserSendDeviceInfo.getConnectType() == 1){
										//根据网络和代理信息
										Network currentNetwork = NetworkMonitor.getInstance().getNetwork();
										LinkProperties properties = NetworkMonitor.getInstance().getLinkProperties();
										if(currentNetwork != null && properties != null){
											BLogger.d("DeviceSr6RtcmOption: ntrip bindNtripSocket 111 network : " + currentNetwork + " linkProperties : " + properties.getInterfaceName());
										}
										// With connect type 1, the option is bound to
										// NetworkMonitor's current network, which may be null.
										option.setNetwork(currentNetwork);
										option.setForceBindNetWork(true);
									}else {
										option.setNetwork(null);
										option.setForceBindNetWork(false);
									}

									// The NTRIP user and password are also copied into the app
									// key, secret, device type and device id.
									option.setAppKey(item.getUser());
									option.setAppSecret(item.getPwd());
									option.setDeviceType(item.getUser());
									option.setDeviceId(item.getPwd());
									option.setRtcmListener(new RtcmListener() {

										@Override
										public void onStatusChanged(final int i, final String s) {
											BLogger.d("DeviceSr6rtcm onStatusChanged : " + i + "    " + s);
											// Posted to the main looper so the status forward runs
											// on the main thread.
											handler.post(new Runnable() {
												@Override
												public void run() {
													onDataChanged(AttrName.QXCONTROLLERNTRIPSTATUS,
															new StatusDataInt(i));
												}
											});
										}

										@Override
										public void onRtcmDataChanged(RtcmSnippet snippet) {
										}

										@Override
										public void onSourceTableChanaged(
												List<MountPoint> list) {

										}
									});
									option.setRequstType(2);
									BLogger.d("DeviceSr6RtcmOption: ntrip bindNtripSocket " + option.toString());
									QxDeviceManager.getInstance().getSendHandler().switchToLocalCorsNtripRtcm(option);
									break;
								}
							}
						}



					}
				}else{
					// Reached whenever the source is not THIN_HAND or the work mode is not moving:
					// both correction sources stop and the next valid settings reply may log in
					// again.
					BLogger.d("DeviceSr6other datalink " + String.valueOf(mDiffMode));
					mHandler.switchToQxOssRtcm(null);
					mHandler.switchToLocalCorsNtripRtcm(null);
					setInitNtrip(true);
				}
			} else {
				DeviceStatus.logD("getSettings:" + link.getSettings());
			}

			if(link.getNetWork() != null){
				if(link.getNetWork().getStatus() != null){
					onDataChanged(AttrName.NETWORK,
							new QxNetWorkStatus(link.getNetWork().getStatus()));
				}

				if(link.getNetWork().getFindCM() != null){

					if(link.getNetWork().getFindCM().getAudit() != null){
						onDataChanged(AttrName.QXAUDIT,
								new QxAudit(link.getNetWork().getFindCM().getAudit()));
					}

					// Replaces the stored keys on each FindCM reply, whether or not an audit part
					// is present.
					findCM = new QxFindCM(link.getNetWork().getFindCM());
					onDataChanged(AttrName.FINDCM, findCM);
					// Re-requesting the settings lets the waiting OSS login go through
					// LinkDataChanged again, now with findCM set.
					if (mOssLoginPending) {
						mOssLoginPending = false;
						mHandler.getQxLinkOptionSetting();
					}
				}

				// The stored index is read by the next OSS login; getBaseData asks for the
				// coordinate before FindCM.
				if(link.getNetWork().getCoord() != Integer.MAX_VALUE){
					mFindcmCoord = link.getNetWork().getCoord();
					onDataChanged(AttrName.FINDCMCOORD,
							new StatusDataInt(link.getNetWork().getCoord()));
					Link.NetWork.Coord qxCoord = link.getNetWork().getCoordinate();
					if (qxCoord != null) {
						onDataChanged(AttrName.COORD_V2, new QxCoord(qxCoord));
					}
				}

			}

			if(link.getRadio() != null){

				if(link.getRadio().getSetting() != null){
					onDataChanged(AttrName.SETTING,
							new QxSetting(link.getRadio().getSetting()));
				}

				if(link.getRadio().getChList() != null){
					onDataChanged(AttrName.CHLIST,
							new QxChList(link.getRadio().getChList()));
				}

				if(link.getRadio().getStatus() != Integer.MAX_VALUE){
					onDataChanged(AttrName.LINKSTATUS,
							new StatusDataInt(link.getRadio().getStatus()));
				}

			}

			if(link.getWifi() != null){
				if(link.getWifi().getStatus() != null){
					onDataChanged(AttrName.WIFISTATUS,
							new QxWifiStatus(link.getWifi().getStatus()));
				}

				if(link.getWifi().getSetting() != null){
					onDataChanged(AttrName.WIFISETTING,
							new QxWifiSetting(link.getWifi().getSetting()));
				}
			}

			if(link.getTypeC() != null){
				if(link.getTypeC().getSetting() != null){
					onDataChanged(AttrName.LinkTypeCSetting,
							new QxTypeCSetting(link.getTypeC().getSetting()));
				}

				if(link.getTypeC().getNmeas() != null){
					onDataChanged(AttrName.QXTYPECNMEA,
							new QxTypeCNmea(link.getTypeC().getNmeas()));
				}

			}

			if(link.getNmeaCap() != null){
				onDataChanged(AttrName.LINKTYPECNMEACAP,
						new QxNmeaCap(link.getNmeaCap()));
			}
			// Answers the device's hello response with a challenge carrying the controller serial
			// and the nonce stored at connect; it relies on the hello having been sent in this
			// session.
			if(link.getAuth() != null
					&& link.getAuth().getHello() != null
					&& link.getAuth().getHello().getResponse() != null){
				// 执行认证挑战
				Link.Auth.Hello.Response response = link.getAuth().getHello().getResponse();
				QxDeviceManager.getInstance().getSendHandler().exeQxLinkAuthChallenge(response.getMethod(), FunctionUtil.getAuthSn(), appRandomStr, response.getSrxSn(), response.getRandomStr());
			}
		}

		/**
		 * 上报网络七参数
		 */
		@Override
		public void GnssRtcmDataChanged(GnssRtcm gnssRtcm) {
			BLogger.d(TAG + "GnssRtcm " + gnssRtcm);
			// Forwarded only when seven parameters are present.
			if (gnssRtcm != null && gnssRtcm.getSevenParameters() != null)
				onDataChanged(AttrName.QXCONTROLLERNTRIPNETSEVENPARAM,
						new QxNetSevenParam(gnssRtcm));
		}

		@Override
		public void OccrDataChanged(Occr occr) {
			// File, point and resolve parts are checked separately, so one report can forward up
			// to three beans.
			if (ObjectUtil.isNull(occr)) {
				return;
			}
			if (ObjectUtil.nonNull(occr.getFile()))
				onDataChanged(AttrName.QXOCCRFILE, new QxOccrFile(occr));

			if (ObjectUtil.nonNull(occr.getPoint()))
				onDataChanged(AttrName.QXOCCRPOINT, new QxOccrPoint(occr));

			if (ObjectUtil.nonNull(occr.getResolve()))
				onDataChanged(AttrName.QXOCCRRESOLVE, new QxOccrResolve(occr));

		}
	};

	@Override
	public void cellularChanged(Network network, LinkProperties linkProperties) {
		BLogger.d("DeviceSr6 cellularChanged :" + network);

		QxDeviceManager.getInstance().getSendHandler()
				.bindNtripSocket(network, linkProperties, null);

	}

	private void getNtripConfig() {

	}
}
