/*
 * Couples a positioning device adapter and an internet RTCM correction client to one worker
 * thread, and relays their events to a user listener. Public methods may be called from any
 * thread: each checks that the work handler still exists and posts a message, and the matching do*
 * method runs it serially on the work thread. Device and RTCM callbacks become listener-handler
 * messages, which run on the looper given in the options (or the main looper), where the broadcast
 * methods call the user listener. init must be processed before the other requests, because until
 * then most work steps log a not-initialized error and drop the request. After close the work
 * handler is gone, so most public calls log that the SDK is closed and return.
 */
package com.qx.wz.locations.internal;

import android.net.LinkProperties;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.qx.wz.bizutils.BLog;
import com.qx.wz.bizutils.CloudLogUtil;
import com.qx.wz.bizutils.PLog;
import com.qx.wz.brtcm.IRtcm;
import com.qx.wz.brtcm.MountPoint;
import com.qx.wz.brtcm.Option;
import com.qx.wz.brtcm.RtcmFactory;
import com.qx.wz.brtcm.RtcmListener;
import com.qx.wz.brtcm.ntrip.RtcmSnippet;
import com.qx.wz.cloudlog.InitParams;
import com.qx.wz.cloudlog.utils.CommonUtil;
import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.common.bean.QxRtcmAccount;
import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.common.code.SdkType;
import com.qx.wz.deviceadapter.DeviceAdapter;
import com.qx.wz.deviceadapter.QxDeviceListener;
import com.qx.wz.locations.Options;
import com.qx.wz.locations.QxLocationSListener;
import com.qx.wz.loggerx.Logger;
import com.qx.wz.track.TrackThread;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.SharedUtil;
import com.qx.wz.xutils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.qx.wz.common.code.QxSdkStatus.*;

/**
 * 功能：集成设备适配器 deviceadapter
 */
public final class ManagerService {

    private static final String TAG = "ManagerService";

    /*
     * QxLocationSListener Handler message type
     */
    private static final int LH_MSG_INITIALIZED = 200; // 已初始化
    private static final int LH_MSG_SET_NULL_DEVICE_ADAPTER = 201; // 设备接口为空
    private static final int LH_MSG_SET_NULL_DEVICE_ID = 202; // 设备ID为空
    private static final int LH_MSG_NULL_RTCM_SNIPPET = 203; // Rtcm差分数据为空
    private static final int LH_MSG_EMPTY_RTCM_DATA = 204; // Rtcm差分数据为空
    private static final int LH_MSG_RTCM_ON_STATUS_CHANGED = 205; // Rtcm差分数据状态改变
    private static final int LH_MSG_DEVICE_ON_STATUS_CHANGED = 206; // 设备状态改变
    private static final int LH_MSG_DEVICE_ON_DATA_CHANGED = 207; // 设备数据改变
    private static final int LH_MSG_NOT_USE_INTERNAL_RTCM = 208; // 未使用内部差分
    private static final int LH_MSG_INVALID_GGA_FORMAT = 209; // 非法GGA格式
    private static final int LH_MSG_SET_DEVICE_ID_SUCCESS = 210; // 设置设备ID成功
    private static final int LH_MSG_DEVICE_ON_LOCATION_CHANGED = 211; // 设备位置改变
    private static final int LH_MSG_DEVICE_ON_NMEA_CHANGED = 212; // 设备NMEA数据改变
    private static final int LH_MSG_DEVICE_ON_SOURCETABLE_CHANGED = 213; // 差分基站列表改变

    /**
     * WorkHandler message type
     */
    private static final int WH_MSG_INIT = 100;
    private static final int WH_MSG_SET_DEVICE_ADAPTER = 101;
    private static final int WH_MSG_SET_DEVICE_ID = 102;
    private static final int WH_MSG_SEND_GGA = 103;
    private static final int WH_MSG_CLOSE = 104;
    private static final int WH_MSG_STOP_RTCM_AND_NOTIFY = 105; // 断开连接之后定时停止差分
    private static final int WH_MSG_CONNECT = 106;
    private static final int WH_MSG_DISCONNECT = 107;
    private static final int WH_MSG_SEND_RAW_DATA = 108;
    private static final int WH_MSG_START_RTCM = 109; // 启动内部rtcm
    private static final int WH_MSG_STOP_RTCM = 110; // 停止内部rtcm
    private static final int WH_MSG_BIND_NTRIP_SOCKET = 111; //绑定ntrip本地socket
    /*
     * Track的接口
     */
    private static final int WH_MSG_TRACK_RESULT = 24; // 通用轨迹任务结果

    /*
     * 内部服务状态
     */
    private static final int STATE_NONE = 300;
    /**
     * mCurrentState goes from STATE_NONE to STATE_INITIALIZED in doInit, to CONNECTING and
     * CONNECTED in doConnect, to DISCONNECTED in doDisconnect, and back to STATE_NONE in doClose.
     * STATE_NONE is the guard most work steps test, and only doConnect looks at STATE_CONNECTING.
     */
    private static final int STATE_INITIALIZED = 301;
    private static final int STATE_CONNECTING = 302;
    private static final int STATE_CONNECTED = 303;
    private static final int STATE_DISCONNECTED = 304;

    /*
     * 私有变量
     */
    private final static String WORK_THREAD_NAME = "work-thread"; // 线程名
    /**
     * Set by doInit and cleared by doClose. onNmeaChanged reads it from the device callback thread
     * to decide on GGA forwarding, and the track and cloud-log code reads context and keys from
     * it.
     */
    private Options mOptions; // SDK入参，本次服务缓存下来的
    /**
     * These volatile fields are written on the work thread but read from caller threads and device
     * or RTCM callbacks. Readers copy them into a local first, so a concurrent doClose that nulls
     * them cannot strike between the null check and the use.
     */
    private volatile Handler mListenerHandler; // 将消息转发到用户侧的Handler
    /**
     * Created and started in the constructor and quit in doClose, so each instance owns one worker
     * thread for its whole life and cannot be restarted after close.
     */
    HandlerThread mWorkThread; // 工作线程
    private volatile Handler mWorkHandler; // 负责处理工作线程消息的Handler
    private volatile QxLocationSListener mLocationSListener; // 用户侧监听器
    private volatile DeviceAdapter mDeviceAdapter; // 设备适配器
    private volatile IRtcm mRtcm; // Internet Rtcm 适配器
    /**
     * Starts empty and takes the ID from the options at init, then from setDeviceId. The value
     * QXSDKAUTO lets onReportDeviceId replace it with the ID the device reports. It is reset to
     * empty on close and on the delayed stop message.
     */
    private String mCurrentDeviceId = ""; // 当前在用的设备ID
    /**
     * Read and written only inside do* methods on the work thread, through updateState.
     */
    private int mCurrentState = STATE_NONE;
    private boolean mIsTracking;

    /**
     * Runs on the listener looper chosen in doInit and turns each LH code into a call on the user
     * listener. For the error and device-status codes it also writes BLog and cloud-log records
     * under fixed codes.
     */
    private class ListenerHandlerCallback implements Handler.Callback {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case LH_MSG_INITIALIZED:
                broadcastStatus(QXWZ_STATUS_LOCATIONS_INITIALIZED);
                break;
            case LH_MSG_SET_NULL_DEVICE_ADAPTER:
                broadcastStatus(QXWZ_STATUS_LOCATIONS_NULL_DEVICE_ADAPTER);
                break;
            case LH_MSG_SET_NULL_DEVICE_ID:
                broadcastStatus(QXWZ_STATUS_NULL_DEVICE_ID);
                CloudLogUtil.saveOnlyOne("70102", null);
                BLog.e("70102", "NULL_DEVICE_ID");
                break;
            case LH_MSG_NULL_RTCM_SNIPPET:
                broadcastStatus(QXWZ_STATUS_NULL_RTCM_SNIPPET);
                CloudLogUtil.saveOnlyOne("70100", null);
                BLog.e("70100", "NULL_RTCM_SNIPPET");
                break;
            case LH_MSG_EMPTY_RTCM_DATA:
                broadcastStatus(QXWZ_STATUS_EMPTY_RTCM_DATA);
                CloudLogUtil.saveOnlyOne("70103", null);
                BLog.e("70103", "EMPTY_RTCM_DATA");
                break;
            case LH_MSG_RTCM_ON_STATUS_CHANGED:
                broadcastStatus(msg.arg1, (String) msg.obj);
                break;
            case LH_MSG_DEVICE_ON_STATUS_CHANGED:
                broadcastStatus(msg.arg1, (String) msg.obj);
                BLog.e("10208", String.format("%s %s", msg.arg1, msg.obj));
                CloudLogUtil.saveOnlyOne("10208", String.format("%s %s", msg.arg1, msg.obj));
                break;
            case LH_MSG_DEVICE_ON_DATA_CHANGED:
                // The list is built by DeviceListener.onDataChanged with the byte array at index 0
                // and the boxed length at index 1, so these two casts depend on that order.
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) msg.obj;
                byte[] buffer = (byte[]) list.get(0);
                int length = ((Integer) list.get(1)).intValue();
                broadcastDeviceData(buffer, length);
                break;
            case LH_MSG_NOT_USE_INTERNAL_RTCM:
                broadcastStatus(QXWZ_STATUS_NOT_USE_INTERNAL_RTCM);
                break;
            case LH_MSG_INVALID_GGA_FORMAT:
                broadcastStatus(QXWZ_STATUS_INVALID_GGA_FORMAT);
                break;
            case LH_MSG_DEVICE_ON_LOCATION_CHANGED:
                broadcastDeviceLocation((QxLocation) msg.obj);
                break;
            case LH_MSG_DEVICE_ON_NMEA_CHANGED:
                broadcastDeviceNmea((String) msg.obj);
                break;
            case LH_MSG_SET_DEVICE_ID_SUCCESS:
                broadcastStatus(QXWZ_STATUS_SET_DEVICEID_SUCCESS);
                BLog.e("10215", QXWZ_STATUS_SET_DEVICEID_SUCCESS);
                CloudLogUtil.saveOnlyOne("10215", null);
                break;
            default:
                break;
            }
            return false; // 给其他监听器分发处理机会
        }
    }

    /**
     * Executes each request on the single work thread in posting order, so do* methods never
     * overlap and can change mCurrentState and mCurrentDeviceId without locks. Payloads that carry
     * several values are unpacked here before the do* call.
     */
    private final class WorkHandlerCallback implements Handler.Callback {
        public final boolean handleMessage(Message msg) {
            switch (msg.what) {
            case WH_MSG_INIT:
                doInit((Options) msg.obj);
                break;
            case WH_MSG_SET_DEVICE_ADAPTER:
                doSetDeviceAdapter((DeviceAdapter) msg.obj);
                break;
            case WH_MSG_SET_DEVICE_ID:
                doSetDeviceId((String) msg.obj);
                break;
            case WH_MSG_SEND_GGA:
                doSendGga((String) msg.obj);
                break;
            case WH_MSG_CLOSE:
                doClose();
                break;
            case WH_MSG_CONNECT:
                doConnect();
                break;
            case WH_MSG_DISCONNECT:
                doDisconnect();
                break;
            case WH_MSG_SEND_RAW_DATA:
                // The Bundle comes from sendRawData with the keys data and len. A null array
                // posted by the caller arrives here as null and is dropped by doSendRawData.
                final Bundle data = (Bundle) msg.obj;
                final byte[] bufData = data.getByteArray("data");
                final int len = data.getInt("len");
                doSendRawData(bufData, len);
                break;
            case WH_MSG_START_RTCM:
                doSartRtcm((Option) msg.obj);
                break;
            case WH_MSG_STOP_RTCM:
                doStopRtcm();
                break;
            case WH_MSG_BIND_NTRIP_SOCKET:
                // The list comes from bindNtripSocket in the order network, link properties, local
                // IP map. Any slot may hold null and is passed on as null.
                if(ObjectUtil.nonNull(msg)&&ObjectUtil.nonNull(msg.obj)){
                    final List<Object> dataList = (List<Object>) msg.obj;
                    Network network = ObjectUtil.nonNull(dataList.get(0))?(Network)dataList.get(0) :null;
                    LinkProperties linkProperties = ObjectUtil.nonNull(dataList.get(1))?(LinkProperties)dataList.get(1):null;
                    Map<String, Object>localIp = ObjectUtil.nonNull(dataList.get(2))?(Map<String, Object>)dataList.get(2):null;
                    doBindNtripSocket(network,linkProperties,localIp);
                }
                break;
            // Stops the RTCM client and forgets the device ID, so a later setDeviceId with the
            // same value is accepted again. The timeout status is then reported directly from the
            // work thread.
            case WH_MSG_STOP_RTCM_AND_NOTIFY:
                doStopRtcm();
                mCurrentDeviceId = "";
                broadcastStatus(QXWZ_STATUS_STOP_INTERNAL_RTCM_AFTER_DEVICE_DISCONNECTED_TIME_OUT);
                CloudLogUtil.saveAlways("10213", QXWZ_STATUS_STOP_INTERNAL_RTCM_AFTER_DEVICE_DISCONNECTED_TIME_OUT.getCode());
                BLog.e("10213", QXWZ_STATUS_STOP_INTERNAL_RTCM_AFTER_DEVICE_DISCONNECTED_TIME_OUT);
                break;
            // The payload is the Boolean result of the track task, unboxed here.
            case WH_MSG_TRACK_RESULT:
                boolean success = (boolean) msg.obj;
                doTrackResult(success);
            default:
                break;
            }
            return false; // 给其他监听器分发处理机会
        }
    }

    /*
     * 设备接口回调。
     */
    private class DeviceListener implements QxDeviceListener {

        /**
         * Posts the device status code and message to the listener looper, where they are
         * broadcast and logged under 10208.
         */
        @Override
        public void onStatusChanged(int code, String message) {
            Handler listenerHandler = mListenerHandler;
            if (ObjectUtil.nonNull(listenerHandler)) {
                Message msg = Message.obtain();
                msg.what = LH_MSG_DEVICE_ON_STATUS_CHANGED;
                msg.arg1 = code;
                msg.obj = message;
                listenerHandler.sendMessage(msg);
            }
            final Handler workHandler = mWorkHandler;
            if (ObjectUtil.isNull(workHandler)) {
            }
        }

        @Override
        public void onDataChanged(byte[] data, int len) {
            // A Message carries one object, so the buffer and its length are wrapped in a
            // two-element list. The array reference is posted as is.
            Handler listenerHandler = mListenerHandler;
            if (ObjectUtil.nonNull(listenerHandler)) {
                List<Object> list = new ArrayList<>(2);
                list.add(data);
                list.add(len);
                Message.obtain(listenerHandler, LH_MSG_DEVICE_ON_DATA_CHANGED, list).sendToTarget();
            }
        }

        @Override
        public void onNmeaChanged(String nmea, boolean forwardGga) {
            final Handler listenerHandler = mListenerHandler;
            if (ObjectUtil.nonNull(listenerHandler)) {
                Message.obtain(listenerHandler, LH_MSG_DEVICE_ON_NMEA_CHANGED, nmea).sendToTarget();
            }
            if (forwardGga && mOptions != null && mOptions.isUseInternalRtcm() && nmea != null && nmea.contains("GGA")) {
                sendGga(nmea);
            }
        }

        @Override
        public void onLocationChanged(QxLocation location) {
            Handler listenerHandler = mListenerHandler;
            if (ObjectUtil.nonNull(listenerHandler)) {
                Message.obtain(listenerHandler, LH_MSG_DEVICE_ON_LOCATION_CHANGED, location).sendToTarget();
            }
        }

        @Override
        public void onReportDeviceId(String deviceId) {
            if ("QXSDKAUTO".equals(mCurrentDeviceId) && StringUtil.isNotBlank(deviceId)) {
                setDeviceId(deviceId);
            }
        }

    }

    /**
     * Receives corrections and status from the client started in doSartRtcm. A null snippet and an
     * empty buffer are reported as two separate errors, and only a non-empty buffer is passed on
     * to the user.
     */
    private class QxRtcmListener implements RtcmListener {

        @Override
        public void onRtcmDataChanged(RtcmSnippet rtcmSnippet) {
            if (ObjectUtil.isNull(rtcmSnippet)) {
                Handler listenerHandler = mListenerHandler;
                if (ObjectUtil.nonNull(listenerHandler)) {
                    Message.obtain(listenerHandler, LH_MSG_NULL_RTCM_SNIPPET).sendToTarget();
                }
                return;
            }
            byte[] buffer = rtcmSnippet.getBuffer();
            if (ObjectUtil.isNull(buffer) || buffer.length == 0) {
                Handler listenerHandler = mListenerHandler;
                if (ObjectUtil.nonNull(listenerHandler)) {
                    Message.obtain(listenerHandler, LH_MSG_EMPTY_RTCM_DATA).sendToTarget();
                }
                return;
            }
            // Unlike the error paths, this call runs on the RTCM callback thread rather than being
            // posted to the listener looper.
            broadcastDeviceData(buffer, 5);
        }

        @Override
        public void onStatusChanged(int code, String message) {
            Logger.e("onStatusChanged code: "+code+" message: "+message);
            Handler listenerHandler = mListenerHandler;
            if (ObjectUtil.nonNull(listenerHandler)) {
                Message msg = Message.obtain();
                msg.what = LH_MSG_RTCM_ON_STATUS_CHANGED;
                msg.arg1 = code;
                msg.obj = message;
                listenerHandler.sendMessage(msg);
            }
        }

        @Override
        public void onSourceTableChanaged(List<MountPoint> list) {
            Handler listenerHandler = mListenerHandler;
            if (ObjectUtil.nonNull(listenerHandler)) {
                Message msg = Message.obtain();
                msg.what = LH_MSG_DEVICE_ON_SOURCETABLE_CHANGED;
                msg.obj = list;
                listenerHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The work thread starts at construction, so requests can be queued before init. The listener
     * handler exists only once doInit has run.
     */
    public ManagerService() {

        /*
         * 工作线程
         */
        mWorkThread = new HandlerThread(WORK_THREAD_NAME);
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper(), new WorkHandlerCallback());

    }

    /**
     * Only logs and queues the options. Validation and setup happen in doInit on the work thread,
     * not on the caller's thread.
     */
    public final void init(Options options) {
        CloudLogUtil.saveAlways("10200", "options: " + options);
        PLog.e("10200", "options: " + options);
        final Handler workHandler = mWorkHandler;
        if (ObjectUtil.isNull(workHandler)) {
            new IllegalStateException(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString()).printStackTrace();
            Logger.e(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString());
            return;
        }

        Message.obtain(workHandler, WH_MSG_INIT, options).sendToTarget();
    }

    public final void setDeviceAdapter(DeviceAdapter adapter) {
        CloudLogUtil.saveAlways("10202", null);
        PLog.e("10202", "deviceAdapter: "+adapter);
        final Handler workHandler = mWorkHandler;
        if (ObjectUtil.isNull(workHandler)) {
            new IllegalStateException(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString()).printStackTrace();
            Logger.e(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString());
            return;
        }
        Message.obtain(workHandler, WH_MSG_SET_DEVICE_ADAPTER, adapter).sendToTarget();
    }

    /**
     * Reads the volatile adapter directly on the caller's thread, so an adapter still queued by
     * setDeviceAdapter is not yet visible. Returns null after close.
     */
    public final DeviceAdapter getDeviceAdapter() {
        final Handler workHandler = mWorkHandler;
        if (ObjectUtil.isNull(workHandler)) {
            new IllegalStateException(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString()).printStackTrace();
            Logger.e(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString());
            return null;
        }
        return mDeviceAdapter;
    }

    public final void setDeviceId(String deviceId) {
        CloudLogUtil.saveAlways("10216", "deviceId: "+deviceId);
        PLog.e("10216", "deviceId: "+deviceId);
        final Handler workHandler = mWorkHandler;
        if (ObjectUtil.isNull(workHandler)) {
            new IllegalStateException(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString()).printStackTrace();
            Logger.e(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString());
            return;
        }
        // Blank and repeated IDs are filtered in doSetDeviceId, and the result reaches the user as
        // a status.
        Message.obtain(workHandler, WH_MSG_SET_DEVICE_ID, deviceId).sendToTarget();
    }

    public final void sendGga(String gga) {
        final Handler workHandler = mWorkHandler;
        if (ObjectUtil.isNull(workHandler)) {
            new IllegalStateException(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString()).printStackTrace();
            Logger.e(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString());
            return;
        }
        Message.obtain(workHandler, WH_MSG_SEND_GGA, gga).sendToTarget();
    }

    /**
     * Returns null when the SDK is closed or no RTCM client exists: before startRtcm's delayed
     * start has run, and after stopRtcm, disconnect or close.
     */
    public final QxRtcmAccount getRtcmAccount() {
        final Handler worker = mWorkHandler;
        if (ObjectUtil.isNull(worker)) {
            new IllegalStateException(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString()).printStackTrace();
            Logger.e(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString());
            return null;
        }
        final IRtcm rtcm = mRtcm;
        if (ObjectUtil.isNull(rtcm)) {
            new IllegalStateException(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString() + " or "
                    + QXWZ_STATUS_NOT_USE_INTERNAL_RTCM.toString() + " or " + QXWZ_STATUS_NULL_DEVICE_ID.toString())
                            .printStackTrace();
            Logger.e(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString() + " or " + QXWZ_STATUS_NOT_USE_INTERNAL_RTCM.toString()
                    + " or " + QXWZ_STATUS_NULL_DEVICE_ID.toString());
            return null;
        }
        return rtcm.getRtcmAccount();
    }

    /**
     * Any pending start is removed and the new one is delayed by 3000 ms, so calls within that
     * window collapse into the last option. For example, calls at 0 ms and 1000 ms lead to a
     * single start at 4000 ms using the second option. A null option or a closed SDK is ignored
     * without a log.
     */
    public final void startRtcm(Option rtcmOption) {
        final Handler worker = mWorkHandler;
        if (ObjectUtil.isNull(worker) || ObjectUtil.isNull(rtcmOption)) {
            return;
        }
        worker.removeMessages(WH_MSG_START_RTCM);
        Message msg = Message.obtain();
        msg.what = WH_MSG_START_RTCM;
        msg.obj = rtcmOption;
        worker.sendMessageDelayed(msg, 3000);
    }

    /**
     * The binding is applied only if an RTCM client exists when the message runs. A bind posted
     * during the 3000 ms start delay finds no client and is not kept.
     */
    public final void bindNtripSocket(Network network, LinkProperties linkProperties, Map<String, Object> localIp) {
        final Handler workHandler = mWorkHandler;
        if (ObjectUtil.isNull(workHandler)) {
            new IllegalStateException(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString()).printStackTrace();
            Logger.e(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString());
            return;
        }
        List<Object> dataList = new ArrayList<>(3);
        dataList.add(network);
        dataList.add(linkProperties);
        dataList.add(localIp);
        PLog.w(TAG, "bindNtripSocket  network  "+network);
        Message.obtain(workHandler, WH_MSG_BIND_NTRIP_SOCKET, dataList).sendToTarget();
    }

    /**
     * Cancels a start still waiting out its delay before queuing the stop, so a start followed
     * quickly by a stop never opens a connection.
     */
    public final void stopRtcm(Option rtcmOption) {
        final Handler worker = mWorkHandler;
        if (ObjectUtil.isNull(worker)) {
            return;
        }
        worker.removeMessages(WH_MSG_START_RTCM);
        Message.obtain(worker, WH_MSG_STOP_RTCM, rtcmOption).sendToTarget();
    }

    public final void sendRawData(byte[] buffer, int len) {
        final Handler worker = mWorkHandler;
        if (ObjectUtil.isNull(worker)) {
            new IllegalStateException(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString()).printStackTrace();
            Logger.e(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString());
            return;
        }

        // The Bundle only carries the reference. doSendRawData writes the whole array and skips
        // null or empty buffers and a missing adapter.
        final Bundle data = new Bundle();
        data.putByteArray("data", buffer);
        data.putInt("len", len);
        Message.obtain(worker, WH_MSG_SEND_RAW_DATA, data).sendToTarget();
    }

    /**
     * Not guarded by the work handler check: returns null before init has been processed and after
     * close.
     */
    public final QxLocationSListener getLocationSListener() {
        return mLocationSListener;
    }

    /**
     * Requests queued before this one still run first, because the queue is first-in first-out.
     * doClose then clears whatever remains and drops the work handler.
     */
    public final void close() {
        CloudLogUtil.saveAlways("10212", null);
        BLog.e("10212","ManagerService close");
        final Handler workHandler = mWorkHandler;
        if (ObjectUtil.isNull(workHandler)) {
            new IllegalStateException(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString()).printStackTrace();
            Logger.e(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString());
            return;
        }
        // Removing earlier close requests leaves one close in the queue, however many times close
        // is called before it runs.
        workHandler.removeMessages(WH_MSG_CLOSE);
        Message.obtain(workHandler, WH_MSG_CLOSE).sendToTarget();
    }

    public final void connect() {
        CloudLogUtil.saveAlways("10204", null);
        BLog.e("10204","connect");
        final Handler workHandler = mWorkHandler;
        if (ObjectUtil.isNull(workHandler)) {
            new IllegalStateException(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString()).printStackTrace();
            Logger.e(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString());
            return;
        }
        // Repeated connect calls made before the first one runs collapse into a single queued
        // request. disconnect below does the same.
        workHandler.removeMessages(WH_MSG_CONNECT);
        Message.obtain(workHandler, WH_MSG_CONNECT).sendToTarget();
    }

    public final void disconnect() {
        CloudLogUtil.saveAlways("10210", null);
        BLog.e("10210","ManagerService disconnect");
        final Handler workHandler = mWorkHandler;
        if (ObjectUtil.isNull(workHandler)) {
            new IllegalStateException(QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString()).printStackTrace();
            Log.e(TAG, QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString());
            return;
        }
        workHandler.removeMessages(WH_MSG_DISCONNECT);
        Message.obtain(workHandler, WH_MSG_DISCONNECT).sendToTarget();
    }

    /**
     * After initialization, a second init only re-announces LH_MSG_INITIALIZED to the listener.
     * The first init installs the crash hook, creates the listener handler, stores the listener,
     * options and device ID, and moves to STATE_INITIALIZED. It cannot run after close, because
     * the work thread is gone by then.
     */
    private void doInit(Options options) {
        if (mCurrentState != STATE_NONE) {
            Message.obtain(mListenerHandler, LH_MSG_INITIALIZED).sendToTarget();
            return;
        }

        setupDefaultUncaughtExceptionHandler();
        Logger.e("doInit: " + options);
        checkOptions(options); // 检测参数有效性。如果无效，则抛出异常

        Looper looper = options.getLooper(); // 获取发送监听事件的looper，如果没有设置，默认为主线程
        // Listener events are delivered on the looper from the options, or on the main looper when
        // none is given.
        mListenerHandler = new Handler(looper == null ? Looper.getMainLooper() : looper, new ListenerHandlerCallback());
        mLocationSListener = options.getQxLocationSListener();

        mOptions = options;
        if (options != null)
            mCurrentDeviceId = options.getDeviceId();

        updateState(STATE_INITIALIZED);

        CloudLogUtil.saveAlways("10206", QXWZ_STATUS_LOCATIONS_INITIAL_SUCCESS.getCode());
        BLog.e("10206", QXWZ_STATUS_LOCATIONS_INITIAL_SUCCESS);
    }

    /**
     * Requires a prior init, and a null adapter is reported to the user. The adapter receives a
     * new DeviceListener before init() is called on it, so the listener is in place for anything
     * init produces.
     */
    private void doSetDeviceAdapter(DeviceAdapter adapter) {
        if (mCurrentState == STATE_NONE) {
            new IllegalStateException(QXWZ_STATUS_LOCATIONS_NOT_INITIAL.toString()).printStackTrace();
            Logger.e(QXWZ_STATUS_LOCATIONS_NOT_INITIAL.toString());
            return;
        }
        if (ObjectUtil.isNull(adapter)) {
            Message.obtain(mListenerHandler, LH_MSG_SET_NULL_DEVICE_ADAPTER).sendToTarget();
            return;
        }

        mDeviceAdapter = adapter;
        mDeviceAdapter.setListener(new DeviceListener());
        mDeviceAdapter.init();

        BLog.e("10207", QXWZ_STATUS_DEVICEADAPTER_TYPE.toString() + " " + mDeviceAdapter.getClass().getSimpleName() );
        CloudLogUtil.saveAlways("10207", QXWZ_STATUS_DEVICEADAPTER_TYPE.getCode() + " " + mDeviceAdapter.getClass().getSimpleName());
    }

    /**
     * A blank ID raises LH_MSG_SET_NULL_DEVICE_ID, and an ID equal to the current one is dropped
     * with only a log. For example, with current ID A, setDeviceId(A) does nothing, while
     * setDeviceId(B) stores B and reports success.
     */
    private void doSetDeviceId(String deviceId) {
        BLog.w("10217", "deviceId: "+deviceId);
        if (mCurrentState == STATE_NONE) {
            new IllegalStateException(QXWZ_STATUS_LOCATIONS_NOT_INITIAL.toString()).printStackTrace();
            Logger.e(QXWZ_STATUS_LOCATIONS_NOT_INITIAL.toString());
            return;
        }

        if (StringUtil.isBlank(deviceId)) {
            Message.obtain(mListenerHandler, LH_MSG_SET_NULL_DEVICE_ID).sendToTarget();
            Logger.e(QXWZ_STATUS_SET_DEVICEID_FAILURE.toString() + "deviceId:" + deviceId + " mPrevDeviceId:" + mCurrentDeviceId);
            return;
        }
        if (deviceId.equals(mCurrentDeviceId)) {
            Logger.e(QXWZ_STATUS_SET_DEVICEID_FAILURE.toString() + "deviceId:" + deviceId + " mPrevDeviceId:" + mCurrentDeviceId);
            return;
        }
        mCurrentDeviceId = deviceId;

        Message.obtain(mListenerHandler, LH_MSG_SET_DEVICE_ID_SUCCESS).sendToTarget();

    }

    /**
     * GGA reaches the RTCM client only when the service is initialized, a client exists, GgaUtil
     * accepts the sentence and the client reports it has started. A missing client drops the
     * sentence silently, while a bad format is reported to the user.
     */
    private void doSendGga(String gga) {
        if (mCurrentState == STATE_NONE) {
            new IllegalStateException(QXWZ_STATUS_LOCATIONS_NOT_INITIAL.toString()).printStackTrace();
            Logger.e(QXWZ_STATUS_LOCATIONS_NOT_INITIAL.toString());
            return;
        }
        if (ObjectUtil.isNull(mRtcm))
            return;
        if (!GgaUtil.isGgaSentence(gga)) {
            Message.obtain(mListenerHandler, LH_MSG_INVALID_GGA_FORMAT).sendToTarget();
            return;
        }
        if (mRtcm.isStarted()) {
            mRtcm.sendGga(gga);
        }
    }

    /**
     * The whole array is written to the adapter. Null or zero-length buffers and a missing adapter
     * are skipped.
     */
    private void doSendRawData(byte[] buffer, int len) {
        if (mCurrentState == STATE_NONE) {
            new IllegalStateException(
                    QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString() + "or " + QXWZ_STATUS_LOCATIONS_NOT_INITIAL.toString())
                            .printStackTrace();
            Log.e(TAG, QXWZ_STATUS_LOCATIONS_NOT_INITIAL.toString());
            return;
        }
        if (ObjectUtil.nonNull(mDeviceAdapter) && ( buffer != null && buffer.length > 0)) {
            mDeviceAdapter.writeData(buffer);
        }
    }

    /**
     * Quits the work looper first; the current message still completes, then the remaining queue
     * is cleared. If the service was never initialized it stops there. Otherwise it stops RTCM,
     * closes the device and cloud logging, clears pending listener events and resets the fields.
     */
    private void doClose() {
        BLog.w("10213","ManagerService  doClose");
        if (mWorkThread != null) {
            mWorkThread.getLooper().quit();
            mWorkThread = null;
        }
        if (mWorkHandler != null) {
            mWorkHandler.removeCallbacksAndMessages(null);
            mWorkHandler = null;
        }
        if (mCurrentState == STATE_NONE) {
            new IllegalStateException(
                    QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString() + "or " + QXWZ_STATUS_LOCATIONS_NOT_INITIAL.toString())
                            .printStackTrace();
            Logger.e(QXWZ_STATUS_LOCATIONS_NOT_INITIAL.toString());
            return;
        }
        doStopRtcm();
        closeDevice();// 断开设备
        CloudLogUtil.close();
        // Listener events still queued are discarded, so the user receives none of them after
        // close.
        mListenerHandler.removeCallbacksAndMessages(null);

        mWorkHandler = null;
        mListenerHandler = null;
        mLocationSListener = null;
        mOptions = null;
        mDeviceAdapter = null;
        mRtcm = null;
        mCurrentDeviceId = "";
        mIsTracking = false;

        updateState(STATE_NONE);
    }

    /**
     * Calls connect on the adapter only when one is set and the state is not already
     * STATE_CONNECTING. The state ends as STATE_CONNECTED in every initialized case, with or
     * without an adapter. For example, INITIALIZED with an adapter goes to CONNECTING, then
     * connect() is called, then CONNECTED.
     */
    private void doConnect() {
        BLog.w("10205", "doConnect mDeviceAdapter: "+mDeviceAdapter);
        BLog.w("10205", "doConnect mCurrentState: "+mCurrentState);
        if (mCurrentState == STATE_NONE) {
            new IllegalStateException(
                    QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString() + "or " + QXWZ_STATUS_LOCATIONS_NOT_INITIAL.toString())
                            .printStackTrace();
            Log.e(TAG, QXWZ_STATUS_LOCATIONS_NOT_INITIAL.toString());
            return;
        }
        if (ObjectUtil.nonNull(mDeviceAdapter) && mCurrentState != STATE_CONNECTING) {
            updateState(STATE_CONNECTING);
            mDeviceAdapter.connect();
        }

        updateState(STATE_CONNECTED);
    }

    /**
     * Disconnects the adapter but keeps it for a later connect, and also stops the RTCM client.
     * After reconnecting, corrections must be started again with startRtcm.
     */
    private void doDisconnect() {
        BLog.w("10211", "ManagerService  doDisconnect mDeviceAdapter: "+mDeviceAdapter+" mCurrentState: "+mCurrentState);
        if (mCurrentState == STATE_NONE) {
            new IllegalStateException(
                    QXWZ_STATUS_LOCATIONS_SDK_CLOSED.toString() + "or " + QXWZ_STATUS_LOCATIONS_NOT_INITIAL.toString())
                            .printStackTrace();
            Log.e(TAG, QXWZ_STATUS_LOCATIONS_NOT_INITIAL.toString());
            return;
        }
        if (ObjectUtil.nonNull(mDeviceAdapter)) {
            BLog.w("10211","ManagerService  real disconnectDevice mDeviceAdapter == "+mDeviceAdapter.toString());
            mDeviceAdapter.disconnect();
        }
        doStopRtcm();
        updateState(STATE_DISCONNECTED);
    }

    /**
     * 开启上传任务
     */
    private void doSaveTrack() {
        Logger.e("doSaveTrack: " + mIsTracking);
        if (!mIsTracking) {
            mIsTracking = true;
            new TrackThread(mOptions.getContext(), mOptions.getAppKey(), mOptions.getAppSecret(), mCurrentDeviceId, mOptions.getDeviceType(),
                    "3.0.2", SdkType.ANDROID_LOCATIONS_SDK, CommonUtil.getGlobalTrackId(), 0, mWorkHandler).start();
        }
    }

    /**
     * 开启通用上传任务后的结果回调
     */
    private void doTrackResult(boolean success) {
        // Handles WH_MSG_TRACK_RESULT. On success it starts cloud logging with buildInitParams and
        // records the stored resultMessage preference. Any Throwable is logged and swallowed, so
        // it cannot end the work thread.
        Logger.e("doTrackResult: " + success);
        try {
            if (success) {
                CloudLogUtil.init(buildInitParams());
                Logger.e(QXWZ_STATUS_CREATE_TRACK_SUCESS.toString() + SharedUtil.getPreferStr(mOptions.getContext(), "resultMessage"));
                CloudLogUtil.saveAlways("" + QXWZ_STATUS_CREATE_TRACK_SUCESS.getCode(), QXWZ_STATUS_CREATE_TRACK_SUCESS.getMessage()
                        + SharedUtil.getPreferStr(mOptions.getContext(), "resultMessage"));
            } else {
                Logger.e(QXWZ_STATUS_CREATE_TRACK_FAILURE.toString());
            }
        } catch (Throwable e) {
            Logger.e("doTrackResult failed: " + e);
        }
    }

    private void checkOptions(Options options) {
        ObjectUtil.checkNonNull(options, QXWZ_STATUS_NULL_OPTIONS.toString());
    }

    /**
     * Logs the exception and the thread name, then passes both to the handler that was the default
     * when this wrapper was installed, so the existing crash handling still runs.
     */
    private static class WrapperExceptionHandler implements Thread.UncaughtExceptionHandler {

        private Thread.UncaughtExceptionHandler mDefaultHandler;

        public WrapperExceptionHandler(Thread.UncaughtExceptionHandler handler) {
            mDefaultHandler = handler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            CloudLogUtil.saveOnlyOneException("70101", ex);
            BLog.e("70101","Thread : " + thread.getName() + " " + ex);
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void setupDefaultUncaughtExceptionHandler() {
        // Wraps whatever default handler is set when doInit runs. The hook is process-wide, so it
        // sees uncaught exceptions from every thread, not only the work thread.
        Thread.setDefaultUncaughtExceptionHandler(new WrapperExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    /**
     * Builds cloud-log parameters from the cached options plus the process-wide track ID, so it
     * needs mOptions and works only between init and close. It uses the device ID given in the
     * options, not mCurrentDeviceId.
     */
    private InitParams buildInitParams() {
        return new InitParams.Builder().setContext(mOptions.getContext())
                .setAppKey(mOptions.getAppKey())
                .setDeviceId(mOptions.getDeviceId())
                .setAppSecret(mOptions.getAppSecret())
                .setTrackId(CommonUtil.getGlobalTrackId())
                .setSdkType(SdkType.ANDROID_LOCATIONS_SDK)
                .setLimit(20)
                .bulid();
    }

    /**
     * Disconnects the adapter only if it is connected, then destroys it. doClose uses this path,
     * while doDisconnect leaves the adapter alive.
     */
    private void closeDevice() {
        BLog.w("11111","ManagerService closeDevice  mDeviceAdapter: "+mDeviceAdapter);
        if (ObjectUtil.nonNull(mDeviceAdapter)) {
            if (mDeviceAdapter.isConnected())
                mDeviceAdapter.disconnect();
            mDeviceAdapter.destroy();
        }
    }

    /**
     * Runs once startRtcm's delay has passed. Any running client is stopped and closed first, so
     * only one client exists at a time. The factory picks the implementation from the option's
     * RTCM type, and a new QxRtcmListener receives its output.
     */
    private void doSartRtcm(Option option) {
        if (ObjectUtil.isNull(option)) {
            BLog.w(TAG, "startRtcm option： "+option);
            return;
        }
        BLog.w(TAG, "startRtcm option： "+option.toString());
        if (ObjectUtil.nonNull(mRtcm))
            doStopRtcm(); // 先停掉前面的rtcm
        mRtcm = RtcmFactory.getRealRtcm(option.getRtcmType());
        mRtcm.startRtcm(option, new QxRtcmListener());
    }

    /**
     * Stops, closes and drops the client. With no client it does nothing, so the disconnect, close
     * and restart paths can all call it.
     */
    private void doStopRtcm() {
        Logger.w("stopRtcm: " + mRtcm);
        if (ObjectUtil.nonNull(mRtcm)) {
            mRtcm.stop();
            mRtcm.close();
            mRtcm = null;
            Logger.w("real stopRtcm");
        }
    }

    private void writeRtcmDataToDevice(byte[] data) {
        Logger.w("writeRtcmDataToDevice rtcmData: " + data.length);
        final DeviceAdapter deviceAdapter = mDeviceAdapter;
        if (ObjectUtil.nonNull(deviceAdapter)) {
            Logger.w("real writeRtcmDataToDevice");
            deviceAdapter.writeData(data);
        }
    }

    /**
     * mRtcm is read here on the work thread, where it is also replaced, so the check and the call
     * see the same client.
     */
    private void doBindNtripSocket(Network network, LinkProperties linkProperties, Map<String, Object> localIp) {
        PLog.w(TAG, "doBindNtripSocket: "+mRtcm+"  "+network);
        if (ObjectUtil.nonNull(mRtcm)) {
            mRtcm.bindNtripSocket(network,linkProperties, localIp);
            Logger.w("real doBindNtripSocket");
        }
    }

    private void updateState(int state) {
        this.mCurrentState = state;
    }

    /**
     * 回调状态改变事件给用户
     * 
     * @param status
     */
    private void broadcastStatus(QxSdkStatus status) {
        // Null statuses are ignored. Otherwise the status is split into the code and message form
        // the user listener receives.
        if (ObjectUtil.isNull(status))
            return;
        final QxLocationSListener nl = mLocationSListener;
        if (ObjectUtil.nonNull(nl)) {
            nl.onStatusChanged(status.getCode(), status.getMessage());
        }
    }

    private void broadcastStatus(int code, String message) {
        final QxLocationSListener nl = mLocationSListener;
        if (ObjectUtil.nonNull(nl)) {
            nl.onStatusChanged(code, message);
        }
    }

    /**
     * 回调设备数据改变事件给用户
     * 
     * @param data
     * @param len
     */
    private void broadcastDeviceData(byte[] data, int len) {
        final QxLocationSListener nl = mLocationSListener;
        if (ObjectUtil.nonNull(nl)) {
            nl.onDeviceDataChanged(data, len);
        }
    }

    /**
     * 回调设备位置改变事件给用户
     * 
     * @param location
     */
    private void broadcastDeviceLocation(QxLocation location) {
        final QxLocationSListener nl = mLocationSListener;
        if (ObjectUtil.nonNull(nl)) {
            nl.onLocationChanged(location);
        }
    }

    private void broadcastSourceTable(List<MountPoint> mountPoints) {
        ObjectUtil.nonNull(mLocationSListener);
    }

    /**
     * 回调设备NMEA改变事件给用户
     * 
     * @param nmea
     */
    private void broadcastDeviceNmea(String nmea) {
        // The user listener receives only the NMEA text; the GGA forwarding flag is used inside
        // DeviceListener and is not passed on.
        final QxLocationSListener nl = mLocationSListener;
        if (ObjectUtil.nonNull(nl)) {
            nl.onNmeaChanged(nmea);
        }
    }

}
