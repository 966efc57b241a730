/*
 * Runs a foreground Android service that bridges a GNSS receiver SDK (QxDeviceManager) and one
 * bound client process, using Messenger-based IPC. Clients bind through onBind and send bundles
 * keyed by a "type" string; ServiceHandler turns each one into a device command or a
 * configuration, and it remembers the sender's replyTo messenger. Device reports reach the
 * @Attr-annotated methods. Each of them flattens its report into a Bundle with its own "type" and
 * pushes it back through sendMsg. Position and satellite bundles are also posted on EventBus for
 * in-process subscribers. onCreate must show the foreground notification and, when Bluetooth is
 * on, initialise, start and register with the SDK; onDestroy releases the device and unregisters.
 */
package com.solravo.gnssserver.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;

import com.solravo.gnssserver.R;
import com.solravo.gnssserver.event.ExitAppEvent;
import com.solravo.gnssserver.event.GsvUpdateEvent;
import com.solravo.gnssserver.event.PstUpdateEvent;
import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.device.annotion.Attr;
import com.qx.wz.device.annotion.AttrName;
import com.qx.wz.device.bean.BluetoothOption;
import com.qx.wz.device.bean.Option;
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
import com.qx.wz.device.enumeration.StartUpType;
import com.qx.wz.device.enumeration.TaskMode;
import com.qx.wz.sdk.bean.BaseStationType;
import com.qx.wz.sdk.bean.DeviceConfig;
import com.qx.wz.sdk.bean.NtripType;
import com.qx.wz.sdk.bean.StationCoordinateType;
import com.qx.wz.sdk.bean.StationWorkMode;
import com.qx.wz.sdk.util.AntennaUtil;
import com.qx.wz.sdk.util.AppUtil;

import org.greenrobot.eventbus.EventBus;

public class QxwzMessengerService extends Service {

    /**
     * The two Message.what codes of the protocol. Only messages whose what is RECEIVE_MESSAGE_CODE
     * (1) are read as commands, and every message the service sends out carries SEND_MESSAGE_CODE
     * (2).
     */
    private static final int RECEIVE_MESSAGE_CODE = 1, SEND_MESSAGE_CODE = 2;

    /**
     * Overwritten at the end of every handled message, so replies always go to whichever client
     * messaged most recently. It stays null until the first client message arrives, and until then
     * sendMsg drops everything.
     */
    private Messenger clientMessenger = null;//与客户端交互的Messenger, 用最新的设备连接的Client的Messenger
    /**
     * Its binder is what onBind hands to clients, so every incoming command is processed by
     * ServiceHandler on the thread whose looper that handler captured at construction.
     */
    private final Messenger serviceMessenger = new Messenger(new ServiceHandler());//与客户端交互的Messenger
    /**
     * Notification id passed to startForeground; the ongoing notification is updated or removed
     * through this same id.
     */
    private static final int NOTICE_ID = 1771;

    /**
     * Shared exit point for every report method: wraps the bundle in a SEND_MESSAGE_CODE message
     * and sends it to the last known client. With no client, the bundle is silently discarded
     * rather than queued.
     */
    private void sendMsg(final Bundle bundle) {
        if (clientMessenger != null) {
            Log.d("QxServer", "gnssserver send to client");
            Message msg = Message.obtain();
            msg.what = SEND_MESSAGE_CODE;
            msg.setData(bundle);
            // A RemoteException here, for example after the client process has died, is only
            // logged; clientMessenger keeps pointing at the dead client until another message
            // replaces it.
            try {
                clientMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.e("QxServer", "gnssserver send to client failed: " + e.getMessage());
            }
        }
    }

    @Override
    public void onCreate() {
        Log.d("QxServer", "Server -> onCreate");
        super.onCreate();
        // Relaunch intent for the notification tap. It targets the top activity when one exists,
        // otherwise it stays a bare MAIN/LAUNCHER intent.
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity != null) {
            notificationIntent.setComponent(new ComponentName(this, topActivity.getClass()));
        }
        // NEW_TASK is required because the activity is started from outside an activity context,
        // while RESET_TASK_IF_NEEDED brings an existing task forward instead of stacking a new
        // copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 5 together with FLAG_UPDATE_CURRENT means a later service creation replaces
        // the extras and component of this same PendingIntent. Android 12 and later require
        // FLAG_IMMUTABLE or FLAG_MUTABLE to be given explicitly.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 5, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The channel id "fore_service" must match the id given to the NotificationCompat.Builder
        // below, or the notification has no valid channel on Android 8 and later. Creating a
        // channel that already exists has no effect, so repeated onCreate calls do no harm.
        NotificationChannel notificationChannel = new NotificationChannel("fore_service", "前台服务", NotificationManager.IMPORTANCE_HIGH);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = new NotificationCompat.Builder(this, "fore_service")
            .setContentTitle(AppUtils.getAppName())
            .setContentText(getString(R.string.gnss_server_is_running))
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.app_logo)
            .setContentIntent(pendingIntent)
            .setOnlyAlertOnce(true)
            .build();
        // Promotes the service to the foreground before any SDK work. A service started with
        // startForegroundService must do this promptly or the system stops it.
        startForeground(NOTICE_ID, notification);

        // Without an adapter, or with Bluetooth switched off, onCreate returns here: the SDK is
        // never initialised or registered in this service instance, so no @Attr reports arrive.
        // Nothing in this class retries if Bluetooth is switched on later.
        if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) return;
        // The builder is spelled "Buidler" in the SDK and must be used as written.
        Option option = new Option.Buidler().setAk("0").setAs("0").setDi("0").setDt("0").setContext(this).build();
        // The SDK is set up in a fixed order: context, then init with the option, then start, and
        // last register(this), which makes the @Attr-annotated methods of this instance receivers
        // of device reports.
        QxDeviceManager.initContext(this);
        QxDeviceManager.getInstance().init(option);
        QxDeviceManager.getInstance().start(null);
        QxDeviceManager.getInstance().register(this);
    }

    /**
     * Blocking pause used between device queries. Any exception, including interruption, is
     * swallowed, so the wait simply ends early.
     */
    private void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
        }
    }

    /**
     * Handles connection status reports and forwards only three results to the client, all with
     * the type "gnss_server_qxwz_device_connect_status_change": disconnected, connected and
     * grabDisconnect (result 6003). Any other result code is ignored.
     */
    @Attr(attrName = AttrName.STATUS)
    public void getQxDeviceStatus(StatusDataInt statusData) {
        if (statusData.getResult() == QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT.getCode()) {
            Log.d("isDeviceConnected", "" + false);

            Bundle bundle = new Bundle();
            bundle.putString("type", "gnss_server_qxwz_device_connect_status_change");
            bundle.putString("status", "disconnected");
            sendMsg(bundle);

            Log.d("QxDeviceStatus", "连接状态 :disconnected ");
        } else if (statusData.getResult() == QxSdkStatus.QXWZ_STATUS_DEVICE_CONNECT_SUCESS.getCode()) {
            Log.d("isDeviceConnected", "" + true);

            Bundle bundle = new Bundle();
            bundle.putString("type", "gnss_server_qxwz_device_connect_status_change");
            bundle.putString("status", "connected");
            sendMsg(bundle);

            // Right after connecting, it queries device info, registration validity, antenna and
            // GNSS system in turn. Their answers come back through getQxDevInfo, getQxRegValid,
            // getQxAntenna and getQxSystem. The three 500 ms sleeps block the calling thread for
            // about 1.5 s in total. An exception stops the remaining queries but is only printed.
            try {
                QxDeviceManager.getInstance().getSendHandler().getQxDevInfo();
                sleep(500);
                QxDeviceManager.getInstance().getSendHandler().getQxDevRegValid();
                sleep(500);
                QxDeviceManager.getInstance().getSendHandler().getQxDevAntenna();
                sleep(500);
                QxDeviceManager.getInstance().getSendHandler().getQxGnssSystem();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("QxDeviceStatus", "连接状态 :connected ");
        } else if (statusData.getResult() == 6003) {
            ToastUtils.showShort("连接失败,所选设备已被其他手簿连接占用");

            Bundle bundle = new Bundle();
            bundle.putString("type", "gnss_server_qxwz_device_connect_status_change");
            bundle.putString("status", "grabDisconnect");
            sendMsg(bundle);

            Log.d("QxDeviceStatus", "连接状态 :grabDisconnect ");
        }
    }

    @Attr(attrName = AttrName.REPORT)
    public void getQxImuReport(QxImuReport qxImuReport) {
        // Tilt counts as enabled only when the report exists, its status is 4, 5 or 6, and its
        // code is 90000 or 92002. For example, status 5 with code 91005 gives false, and status 4
        // with code 92002 gives true.
        boolean enable = qxImuReport != null && (qxImuReport.getStatus() == 4 || qxImuReport.getStatus() == 5 || qxImuReport.getStatus() == 6) && (qxImuReport.getCodes() == 90000 || qxImuReport.getCodes() == 92002);
        Bundle bundle = new Bundle();
        bundle.putString("type", "gnss_server_qxwz_tilt_report");
        bundle.putBoolean("enable", enable);
        // A null report sends enable=false with a null errorMsg. Otherwise the code goes through
        // getErrorMsg, so an enabled report with code 90000 carries the default text ending in
        // "code:90000".
        bundle.putString("errorMsg", qxImuReport != null ? getErrorMsg(qxImuReport.getCodes()) : null);
        sendMsg(bundle);
    }

    /**
     * Maps an IMU report code to the user-facing message. Codes 1 to 4 and the listed 91xxx, 92xxx
     * and 93xxx codes have fixed texts, and 91001 to 91004 share one. Any other code falls to the
     * default, which appends the raw number, e.g. code 7 gives "需重新初始化code:7".
     */
    private String getErrorMsg(int code) {
        String msg;
        switch (code) {
            case 1:
                msg = "等待固定";
                break;
            case 2:
                msg = "请前后摇晃设备";
                break;
            case 3:
                msg = "请旋转90度并前后晃动设备";
                break;
            case 4:
                msg = "初始化完成";
                break;
            case 91001:
            case 91002:
            case 91003:
            case 91004:
                msg = "请对中测量，或重新初始化后继续倾斜测量";
                break;
            case 91005:
                msg = "当前晃动过快，精度可能较差";
                break;
            case 91006:
                msg = "卫星信号较差，请到空旷处初重新始化";
                break;
            case 92001:
                msg = "请对中测量，或简单晃动后继续倾斜测量";
                break;
            case 92002:
                msg = "倾斜角度过大";
                break;
            case 93001:
                msg = "硬件故障，请关机重试，如仍有问题请联系售后技术支持";
                break;
            default:
                msg = "需重新初始化code:" + code;
                break;
        }
        return msg;
    }

    /**
     * Several SDK names are renamed on the way out: getAge becomes "diffAge" and getType becomes
     * "solution". Clients must use the bundle keys, not the SDK getter names.
     */
    @Attr(attrName = AttrName.POSITION)
    public void getQxPosition(QxPosition qxPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "gnss_server_qx_position");
        bundle.putDouble("latitude", qxPosition.getLatitude());
        bundle.putDouble("longitude", qxPosition.getLongitude());
        bundle.putDouble("altitude", qxPosition.getAltitude());
        bundle.putDouble("diffAge", qxPosition.getAge());
        bundle.putDouble("hrms", qxPosition.getHrms());
        bundle.putDouble("vrms", qxPosition.getVrms());
        bundle.putInt("solution", qxPosition.getType());
        bundle.putDouble("undulation", qxPosition.getUndulation());
        bundle.putLong("utcTime", qxPosition.getUtcTime());
        sendMsg(bundle);
        // The same Bundle object goes to the client and into PstUpdateEvent, so in-process
        // subscribers see exactly the values that were sent.
        EventBus.getDefault().post(new PstUpdateEvent(bundle));
    }

    /**
     * Satellite counts and per-satellite arrays are copied unchanged from the SDK report. The
     * arrays are passed through as returned, with no length check between them.
     */
    @Attr(attrName = AttrName.SATELLITES)
    public void getQxSatellites(QxSatellites qxSatellites) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "gnss_server_qx_satellites");
        bundle.putInt("satelliteTrackNumber", qxSatellites.getAvailableNumber());
        bundle.putInt("satelliteSolutionNumber", qxSatellites.getWorkNumber());
        bundle.putIntArray("prnList", qxSatellites.getQxGNSSPrnList());
        bundle.putIntArray("sateSysList", qxSatellites.getQxGNSSSateSysList());
        bundle.putFloatArray("azimuthList", qxSatellites.getQxGNSSAzimuthList());
        bundle.putFloatArray("elevationList", qxSatellites.getQxGNSSElevationList());
        bundle.putFloatArray("srn1List", qxSatellites.getQxGNSSSrn1List());
        bundle.putFloatArray("srn2List", qxSatellites.getQxGNSSSrn2List());
        bundle.putFloatArray("srn3List", qxSatellites.getQxGNSSSrn3List());
        bundle.putIntArray("statusList", qxSatellites.getQxGNSSStatusList());
        sendMsg(bundle);
        // Mirrors the satellite bundle to in-process subscribers through GsvUpdateEvent, the same
        // way positions use PstUpdateEvent.
        EventBus.getDefault().post(new GsvUpdateEvent(bundle));
    }

    @Attr(attrName = AttrName.ANTENNA)
    public void getQxAntenna(QxAntenna qxAntenna) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "gnss_server_qx_rover_pole_height");
        // The rover height is divided by 1000 before sending, so a device value of 1800 goes out
        // as 1.8f. getRover() must be non-null here or the call throws.
        bundle.putFloat("height", qxAntenna.getRover().getHeight() / 1000f);
        sendMsg(bundle);
    }

    /**
     * Reply to the getQxDevInfo query issued on connect. All version and identity strings are
     * forwarded as the SDK returns them, including nulls.
     */
    @Attr(attrName = AttrName.DEVINFO)
    public void getQxDevInfo(QxDevInfo qxDevInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "gnss_server_qx_device_info");
        bundle.putString("serialNumber", qxDevInfo.getSerialNumber());
        bundle.putString("model", qxDevInfo.getModel());
        bundle.putString("partNumber", qxDevInfo.getPartNumber());
        bundle.putString("hardwareVersion", qxDevInfo.getHardwareVersion());
        bundle.putString("firmwareVersion", qxDevInfo.getFirmwareVersion());
        bundle.putString("osVersion", qxDevInfo.getOsVersion());
        bundle.putString("protocolVersion", qxDevInfo.getProtocolVersion());
        bundle.putString("gnssVersion", qxDevInfo.getGnssVersion());
        bundle.putString("imuVersion", qxDevInfo.getImuVersion());
        bundle.putString("radioVersion", qxDevInfo.getRadioVersion());
        bundle.putString("rfVersion", qxDevInfo.getRfVersion());
        sendMsg(bundle);
    }

    /**
     * Reply to the registration-validity query issued on connect. Both expiry timestamps are
     * forwarded as longs, unchanged, so any unit conversion is left to the client.
     */
    @Attr(attrName = AttrName.REGVALID)
    public void getQxRegValid(QxRegValid qxRegValid) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "gnss_server_qx_reg_valid");
        bundle.putLong("eSimExpireTimestamp", qxRegValid.geteSimExpireTimestamp());
        bundle.putInt("eSimStatus", qxRegValid.geteSimStatus());
        bundle.putInt("authtype", qxRegValid.getAuthtype());
        bundle.putLong("devExpireTimestamp", qxRegValid.getDevExpireTimestamp());
        bundle.putInt("valid", qxRegValid.getValid());
        sendMsg(bundle);
    }

    /**
     * Answers the "gnss_server_qx_get_base_info" command: the outgoing type equals the incoming
     * command string, so the client can match reply to request. The coordinates x, y and z are
     * forwarded unchanged.
     */
    @Attr(attrName = AttrName.BSPOSITION)
    public void getQxBSPosition(QxBSPosition qxBSPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "gnss_server_qx_get_base_info");
        bundle.putInt("id", qxBSPosition.getId());
        bundle.putDouble("x", qxBSPosition.getX());
        bundle.putDouble("y", qxBSPosition.getY());
        bundle.putDouble("z", qxBSPosition.getZ());
        sendMsg(bundle);
    }

    /**
     * Answers the "gnss_server_qx_get_battery" command with the same type string. It carries the
     * levels of batteries A and B and the available time.
     */
    @Attr(attrName = AttrName.BATTERY)
    public void getQxBattery(QxBattery qxBattery) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "gnss_server_qx_get_battery");
        bundle.putInt("batteryA", qxBattery.getABatteryLevel());
        bundle.putInt("batteryB", qxBattery.getBBatteryLevel());
        bundle.putInt("availableTime", qxBattery.getAvailableTime());
        sendMsg(bundle);
    }

    /**
     * Reply to the GNSS system query issued on connect. The same six flags are what the
     * "gnss_server_qx_set_gnss_system" command reads back in when the client changes them.
     */
    @Attr(attrName = AttrName.SYSTEM)
    public void getQxSystem(QxSystem qxSystem) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "gnss_server_qx_gnss_system");
        bundle.putBoolean("supportBeiDou", qxSystem.isSupportBeiDou());
        bundle.putBoolean("supportGps", qxSystem.isSupportGps());
        bundle.putBoolean("supportGlonass", qxSystem.isSupportGlonass());
        bundle.putBoolean("supportGalileo", qxSystem.isSupportGalileo());
        bundle.putBoolean("supportQzss", qxSystem.isSupportQzss());
        bundle.putBoolean("supportSbas", qxSystem.isSupportSbas());
        sendMsg(bundle);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("QxServer", "Server -> onBind");
        return serviceMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        Log.d("QxServer", "Server -> onDestroy");
        super.onDestroy();
        // Only when a device is connected does it make the same null-argument switchToBtConnent
        // call that the disconnect command uses. Unregistering happens in every case.
        if (QxDeviceManager.getInstance().isConnected()) {
            QxDeviceManager.getInstance().getSendHandler().switchToBtConnent(null);
        }
        QxDeviceManager.getInstance().unregister(this);
    }


    /**
     * Dispatches client commands. Each command is a bundle whose "type" string selects a case; a
     * missing bundle, a missing type or an unknown type does nothing. After any break, replyTo is
     * stored as the new reply target.
     */
    private class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.d("QxServer", "handleMessage");
            if (msg.what == RECEIVE_MESSAGE_CODE) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String type = bundle.getString("type");
                    if (type != null) {
                        Log.d("cmdtype", type);
                        switch (type) {
                            case "gnss_server_qx_disconnect_device": {
                                QxDeviceManager.getInstance().getSendHandler().switchToBtConnent(null);
                                break;
                            }
                            // Both name and MAC are required. If either is missing the command is
                            // dropped without any feedback to the client.
                            case "gnss_server_qx_connect_device":
                                String mac = bundle.getString("deviceMacAddress");
                                String blueName = bundle.getString("deviceBlueName");
                                if (blueName == null || mac == null) {
                                    break;
                                }
                                BluetoothOption bluetoothOption = new BluetoothOption();
                                bluetoothOption.setName(blueName);
                                bluetoothOption.setMac(mac);
                                QxDeviceManager.getInstance().getSendHandler().switchToBtConnent(bluetoothOption);
                                break;
                            case "gnss_server_qx_set_tilt_on": {
                                QxDeviceManager.getInstance().getSendHandler().exeQxImuWork(1);
                                break;
                            }
                            case "gnss_server_qx_set_tilt_off": {
                                QxDeviceManager.getInstance().getSendHandler().exeQxImuWork(0);
                                break;
                            }
                            case "gnss_server_qx_set_pole_height": {
                                // A missing "poleHeight" key falls back to 0.0, which is then
                                // written as the antenna height.
                                double poleHeight = bundle.getDouble("poleHeight", 0.0);
                                AntennaUtil.updateMovingStationAntennaHeight(poleHeight);
                                break;
                            }
                            case "gnss_server_qx_set_rover_internal": {
                                // Each configuration command first checks for a connected device.
                                // Because this branch uses return instead of break, it also skips
                                // the replyTo update at the end of handleMessage.
                                if (!QxDeviceManager.getInstance().isConnected()) {
                                    ToastUtils.showShort(R.string.no_device_connected);
                                    return;
                                }
                                String coordinateFrame = bundle.getString("coordinateFrame");
                                String eleMask = bundle.getString("eleMask");
                                if (coordinateFrame == null || eleMask == null) break;
                                DeviceConfig deviceConfig = new DeviceConfig();
                                deviceConfig.gmtCreate = System.currentTimeMillis();
                                deviceConfig.gmtModified = System.currentTimeMillis();
                                // Shared rover setup: moving station, STAR_MOMENT work mode and
                                // the QX_OSS ntrip type, with both timestamps set to now.
                                deviceConfig.deviceType = BaseStationType.MOVING_STATION.getCode();
                                deviceConfig.workMode = StationWorkMode.STAR_MOMENT.getCode();
                                deviceConfig.ntripType = NtripType.QX_OSS.getCode();
                                // The match is case-sensitive. "WGS84" and "ITRF2008" select their
                                // own systems, and every other value, e.g. "wgs84" or "CGCS2000",
                                // falls through to QXWZ_2000.
                                switch (coordinateFrame) {
                                    case "WGS84":
                                        deviceConfig.hostCoorSys = StationCoordinateType.QXWZ_84.getCode();
                                        break;
                                    case "ITRF2008":
                                        deviceConfig.hostCoorSys = StationCoordinateType.ITRF2008.getCode();
                                        break;
                                    default:
                                        deviceConfig.hostCoorSys = StationCoordinateType.QXWZ_2000.getCode();
                                        break;
                                }
                                // The elevation mask defaults to 10. A string such as "15" gives
                                // 15.0, while an unparsable one such as "abc" silently keeps 10. A
                                // null eleMask never reaches this point because of the break
                                // above.
                                double heightAngle = 10;
                                try {
                                    heightAngle = Double.parseDouble(eleMask);
                                } catch (Exception e) {
                                }
                                deviceConfig.heightAngle = heightAngle;
                                AppUtil.setDeviceConfigToDevice(deviceConfig);
                                break;
                            }
                            case "gnss_server_qx_set_rover_ntrip": {
                                if (!QxDeviceManager.getInstance().isConnected()) {
                                    ToastUtils.showShort(R.string.no_device_connected);
                                    return;
                                }
                                String eleMask = bundle.getString("eleMask");
                                String ntripName = bundle.getString("ntripName");
                                String ntripHost = bundle.getString("ntripHost");
                                // getInt returns 0 when "ntripPort" is absent, and the port is not
                                // part of the null check below. ntripAccount is also unchecked, so
                                // it may be stored as null.
                                int ntripPort = bundle.getInt("ntripPort");
                                String ntripMount = bundle.getString("ntripMount");
                                String ntripAccount = bundle.getString("ntripAccount");
                                String ntripPwd = bundle.getString("ntripPwd");
                                if (eleMask == null || ntripName == null || ntripHost == null || ntripMount == null || ntripPwd == null)
                                    break;
                                DeviceConfig deviceConfig = new DeviceConfig();
                                deviceConfig.gmtCreate = System.currentTimeMillis();
                                deviceConfig.gmtModified = System.currentTimeMillis();
                                deviceConfig.deviceType = BaseStationType.MOVING_STATION.getCode();
                                deviceConfig.workMode = StationWorkMode.STAR_MOMENT.getCode();
                                // OTHER_NTRIP and the explicit host, port, mount and credentials
                                // replace the QX_OSS service used by the internal-rover case.
                                // ntripBaseType is fixed at 1.
                                deviceConfig.ntripType = NtripType.OTHER_NTRIP.getCode();
                                deviceConfig.ntripName = ntripName;
                                deviceConfig.ntripHost = ntripHost;
                                deviceConfig.ntripPort = ntripPort;
                                deviceConfig.ntripMount = ntripMount;
                                deviceConfig.ntripAccount = ntripAccount;
                                deviceConfig.ntripPwd = ntripPwd;
                                deviceConfig.ntripBaseType = 1;
                                double heightAngle = 10;
                                try {
                                    heightAngle = Double.parseDouble(eleMask);
                                } catch (Exception e) {
                                }
                                deviceConfig.heightAngle = heightAngle;
                                AppUtil.setDeviceConfigToDevice(deviceConfig);
                                break;
                            }
                            case "gnss_server_qx_set_rover_uhf": {
                                if (!QxDeviceManager.getInstance().isConnected()) {
                                    ToastUtils.showShort(R.string.no_device_connected);
                                    return;
                                }
                                String eleMask = bundle.getString("eleMask");
                                // Missing channel, frequency or baud-rate keys read as 0 and are
                                // sent to the device as is; only eleMask is required.
                                int radioChannel = bundle.getInt("radioChannel");
                                double radioFrequency = bundle.getDouble("radioFrequency");
                                int air_baud_rate = bundle.getInt("airBaudRate");
                                if (eleMask == null) break;
                                DeviceConfig deviceConfig = new DeviceConfig();
                                deviceConfig.gmtCreate = System.currentTimeMillis();
                                deviceConfig.gmtModified = System.currentTimeMillis();
                                deviceConfig.deviceType = BaseStationType.MOVING_STATION.getCode();
                                deviceConfig.workMode = StationWorkMode.RADIO_STATION_INNER.getCode();
                                // Radio protocol code 5 is paired with its display name, and the
                                // base-station case below uses the same pair.
                                deviceConfig.radioProtocolCode = 5;
                                deviceConfig.radioProtocolName = "透明传输";
                                deviceConfig.radioChannel = radioChannel;
                                deviceConfig.radioFrequency = radioFrequency;
                                deviceConfig.radioBaudrate = air_baud_rate;
                                double heightAngle = 10;
                                try {
                                    heightAngle = Double.parseDouble(eleMask);
                                } catch (Exception e) {
                                }
                                deviceConfig.heightAngle = heightAngle;
                                AppUtil.setDeviceConfigToDevice(deviceConfig);
                                break;
                            }
                            case "gnss_server_qx_set_base_uhf": {
                                if (!QxDeviceManager.getInstance().isConnected()) {
                                    ToastUtils.showShort(R.string.no_device_connected);
                                    return;
                                }
                                String eleMask = bundle.getString("eleMask");
                                int radioChannel = bundle.getInt("radioChannel");
                                double radioFrequency = bundle.getDouble("radioFrequency");
                                int air_baud_rate = bundle.getInt("airBaudRate");
                                String power = bundle.getString("power");
                                if (eleMask == null || power == null) break;
                                DeviceConfig deviceConfig = new DeviceConfig();
                                deviceConfig.gmtCreate = System.currentTimeMillis();
                                deviceConfig.gmtModified = System.currentTimeMillis();
                                // Unlike the rover UHF case, this one configures a reference
                                // station, starts it automatically and also requires the "power"
                                // string.
                                deviceConfig.deviceType = BaseStationType.REFERENCE_STATION.getCode();
                                deviceConfig.workMode = StationWorkMode.RADIO_STATION_INNER.getCode();
                                deviceConfig.radioProtocolCode = 5;
                                deviceConfig.radioProtocolName = "透明传输";
                                deviceConfig.radioChannel = radioChannel;
                                deviceConfig.radioFrequency = radioFrequency;
                                deviceConfig.radioBaudrate = air_baud_rate;
                                deviceConfig.startMode = StartUpType.AUTO.getCode();
                                // Only the exact string "LOW" selects LONG_ENDURANCE. Anything
                                // else, such as "HIGH" or "low", selects LONG_DISTANCE.
                                TaskMode taskMode = "LOW".equals(power) ? TaskMode.LONG_ENDURANCE : TaskMode.LONG_DISTANCE;
                                deviceConfig.taskMode = taskMode.getCode();
                                double heightAngle = 10;
                                try {
                                    heightAngle = Double.parseDouble(eleMask);
                                } catch (Exception e) {
                                }
                                deviceConfig.heightAngle = heightAngle;
                                AppUtil.setDeviceConfigToDevice(deviceConfig);
                                break;
                            }
                            case "gnss_server_qx_set_gnss_system": {
                                // Any flag missing from the bundle reads as false, so a partial
                                // bundle switches those constellations off.
                                QxSystem qxSystem = new QxSystem();
                                qxSystem.setSupportBeiDou(bundle.getBoolean("supportBeiDou"));
                                qxSystem.setSupportGps(bundle.getBoolean("supportGps"));
                                qxSystem.setSupportGlonass(bundle.getBoolean("supportGlonass"));
                                qxSystem.setSupportGalileo(bundle.getBoolean("supportGalileo"));
                                qxSystem.setSupportQzss(bundle.getBoolean("supportQzss"));
                                qxSystem.setSupportSbas(bundle.getBoolean("supportSbas"));
                                QxDeviceManager.getInstance().getNoCacheSendHandler().setQxGnssSystem(qxSystem);
                                break;
                            }
                            case "gnss_server_qx_get_battery": {
                                // The result arrives asynchronously through getQxBattery, not as a
                                // return value here.
                                QxDeviceManager.getInstance().getNoCacheSendHandler().getQxDevBattery();
                                break;
                            }
                            case "gnss_server_qx_get_base_info": {
                                QxDeviceManager.getInstance().getNoCacheSendHandler().getQxBSPosition();
                                break;
                            }
                            case "gnss_server_qx_power_off": {
                                // Powers off the receiver with argument 0. The service itself and
                                // its client connection stay alive.
                                QxDeviceManager.getInstance().getNoCacheSendHandler().exeQxDevPwrOff(0);
                                break;
                            }
                            case "exitGnssServer": {
                                // Only posts ExitAppEvent on the in-process EventBus; shutting
                                // down is left to whichever subscriber receives it.
                                EventBus.getDefault().post(new ExitAppEvent());
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            }
            // Runs for every message, whatever its what code, including unknown types. A message
            // sent without replyTo sets this to null and stops all further reports until another
            // client message supplies one.
            clientMessenger = msg.replyTo;
        }
    }

}
