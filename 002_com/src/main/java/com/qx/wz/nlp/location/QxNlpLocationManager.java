/*
 * Front end for location requests. init, the request methods, removeUpdates, close and sendData
 * each post a Message to one HandlerThread, and ForwardCallback there runs the matching do-method
 * against a single NlpLocationManagerService, so service calls happen in the order they were
 * posted. The constructor posts MSG_OPEN first; it creates the service and the listener map before
 * any queued call is handled. init must come before requests and removals, because it sets the
 * provider and the context they read. Each listener is wrapped in a ListenerTransport stored in a
 * shared map, and the transport re-posts service callbacks to the listener's looper.
 */
package com.qx.wz.nlp.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.qx.wz.bizutils.BLog;
import com.qx.wz.bizutils.CloudLogUtil;
import com.qx.wz.bizutils.PLog;
import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.common.config.Config;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QxNlpLocationManager {

    private static final String TAG = "NLPLM";

    //网络定位
    public static final String NETWORK_PROVIDER = "network";
    public static final String GPS_PROVIDER = "gps";
    public static final String MOCK_PROVIDER = "mock";
    public static final String DEVICE_PROVIDER = "device";
    public static final String TYPE_GLP = "QXGLP";

    // 外部接口开放 open, init, requestLocationUpdates, removeUpdates, close
    private static final int MSG_OPEN = 100;
    private static final int MSG_INIT = 101;
    private static final int MSG_REQUEST_LOCATION_UPDATES = 102;
    private static final int MSG_REQUEST_LOCATION_UPDATES_BY_OPTIONS = 103;
    private static final int MSG_REMOVE_UPDATES = 104;
    private static final int MSG_CLOSE = 105;
    private static final int MSG_SET_POSITION_MODE = 106;
    private static final int MSG_SEND_DATA = 107;

    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile QxNlpLocationManager sInstance = null;
    /**
     * Static, and created by doOpen on the forward thread. It is keyed by the caller's listener,
     * so removeUpdates can find the transport the service knows. Access locks on the map itself,
     * because ListenerTransport also removes entries from it.
     */
    private static HashMap<NlpLocationListener, ListenerTransport> mListeners;

    /**
     * Set by doInit and cleared by doClose. doRemoveUpdates treats null as "not initialised or
     * closed".
     */
    private Context mContext;
    private String mProvider;
    /**
     * Target for every queued call. Public methods copy it to a local variable before the null
     * check.
     */
    private Handler mForwardHandler;
    private NlpLocationManagerService mQxService;

    /**
     * The thread is started before the Handler is created, so getLooper returns a running looper.
     * MSG_OPEN is posted before sInstance is assigned, so no other message can be queued ahead of
     * it.
     */
    private QxNlpLocationManager() {
        HandlerThread handlerThread = new HandlerThread(
                "nlp-location-manager");
        handlerThread.start();
        mForwardHandler = new Handler(handlerThread.getLooper(),
                new ForwardCallback());
        Message.obtain(mForwardHandler, MSG_OPEN).sendToTarget();
    }

    /**
     * The check, lock and re-check create at most one instance; after the first call, callers skip
     * the lock.
     */
    public static QxNlpLocationManager getInstance() {
        if (sInstance == null) {
            synchronized (QxNlpLocationManager.class) {
                if (sInstance == null) {
                    sInstance = new QxNlpLocationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化qxService
     */
    public void init(Options options) {
        // Runs on the caller's thread before anything is posted, so the Config log folders are set
        // by the time init returns.
        initFolderPath(options);
        // The debug flag is forced off on every init, whatever its earlier value.
        Config.sIsDebug = false;
        Log.w("qxsdk", "version: 1.0,buildtime: 20211210-145355,isDebug: false,tag: f74f1080ac40a0ba841a30c4e7198cd4b7442061 , sJavaLogFolder: " + Config.sJavaLogFolder);
        BLog.e("qxsdk", "version: 1.0,buildtime: 20211210-145355,isDebug: false,tag: f74f1080ac40a0ba841a30c4e7198cd4b7442061");
        Log.w("qxsdk", "init,BuildConfig, mSerialPath:" + options.getSerialPath() + " sIsQxGlp: " + Config.sIsQxGlp);
        BLog.e("qxsdk", "init,BuildConfig, mSerialPath:" + options.getSerialPath() + " sIsQxGlp: " + Config.sIsQxGlp);
        // Options.toString masks the secret, so the whole options object can be written to the
        // cloud log.
        CloudLogUtil.saveAlways("11000", "options: " + options + ",version: 1.0,buildtime: 20211210-145355,tag: f74f1080ac40a0ba841a30c4e7198cd4b7442061");
        PLog.e("11000", "options: " + options);
        final Handler forwardHandler = mForwardHandler;
        if (ObjectUtil.isNull(forwardHandler)) {
            new IllegalStateException("QxNlpLocationManager has been closed")
                    .printStackTrace();
            return;
        }
        // The service's own init happens later, on the forward thread through doInit, after
        // MSG_OPEN has been handled.
        Message.obtain(forwardHandler, MSG_INIT, options).sendToTarget();
    }

    /**
     * 请求位置更新。最小时间minTime(ms)，最小距离minDistance(m)
     */
    public void requestLocationUpdates(NlpLocationListener listener, RequestOptions requestOptions) {
        final Handler forwardHandler = mForwardHandler;
        // A null requestOptions is rejected here on the caller thread, so the forward thread only
        // ever receives non-null options on this path. A null listener is caught later, in
        // doRequestLocationUpdates.
        if (ObjectUtil.isNull(requestOptions)) {
            new IllegalStateException("requestOptions is null!").printStackTrace();
            return;
        }
        if (ObjectUtil.isNull(forwardHandler)) {
            return;
        }
        // ForwardCallback reads this list back by index: 0 is the listener and 1 is the options.
        List<Object> args = new ArrayList<>(2);
        args.add(listener);
        args.add(requestOptions);
        Message.obtain(forwardHandler, MSG_REQUEST_LOCATION_UPDATES_BY_OPTIONS, args)
            .sendToTarget();
    }

    /**
     * 请求位置更新。最小时间minTime(ms)，最小距离minDistance(m)
     */
    public void requestLocationUpdates(long minTime, float minDistance,
                                       NlpLocationListener listener) {
        // Delegates with a null looper, which later resolves to the main looper, and with
        // singleShot false.
        requestLocationUpdates(minTime, minDistance, listener, null);
    }

    /**
     * 请求位置更新。最小时间minTime(ms)，最小距离minDistance(m)，looper为callback线程
     */
    public void requestLocationUpdates(long minTime, float minDistance,
                                       NlpLocationListener listener, Looper looper) {
        requestLocationUpdates(minTime, minDistance, listener, looper,
                false);
    }

    /**
     * 请求位置更新。最小时间minTime(ms)，最小距离minDistance(m)，looper为callback线程,singleShot为单次定位
     */
    public void requestLocationUpdates(long minTime, float minDistance,
                                       NlpLocationListener listener, Looper looper, boolean singleShot) {
        CloudLogUtil.saveAlways("11002","minTime: "+minTime+" minDistance: "+minDistance+" listener: "+listener+" looper: "+looper+" singleshot: "+singleShot);
        BLog.e("11002","minTime: "+minTime+" minDistance: "+minDistance+" listener: "+listener+" looper: "+looper+" singleshot: "+singleShot);

        final Handler forwardHandler = mForwardHandler;
        if (ObjectUtil.isNull(forwardHandler)) {
            new IllegalStateException("QxNlpLocationManager has been closed")
                    .printStackTrace();
            return;
        }
        // The order must match the casts in ForwardCallback: 0 minTime, 1 minDistance, 2 listener,
        // 3 looper, 4 singleShot. The primitives are boxed here as Long, Float and Boolean and
        // unboxed by those casts.
        List<Object> args = new ArrayList<>(5);
        args.add(minTime);
        args.add(minDistance);
        args.add(listener);
        args.add(looper);
        args.add(singleShot);
        Message.obtain(forwardHandler, MSG_REQUEST_LOCATION_UPDATES, args)
                .sendToTarget();
    }

    /**
     * 取消位置更新
     */
    public void removeUpdates(final NlpLocationListener listener) {
        CloudLogUtil.saveAlways("11004","listener: "+listener);
        BLog.e("11004","listener: "+listener);
        final Handler forwardHandler = mForwardHandler;
        if (ObjectUtil.isNull(forwardHandler)) {
            return;
        }
        // The removal is queued behind any pending request, so a request followed at once by a
        // removal of the same listener is registered and then removed, in that order.
        Message.obtain(forwardHandler, MSG_REMOVE_UPDATES, listener)
               .sendToTarget();
    }

    /**
     * 关闭qxservice
     */
    public void close() {
        CloudLogUtil.saveAlways("11006",null);
        BLog.e("11006","close");
        final Handler forwardHandler = mForwardHandler;
        if (ObjectUtil.isNull(forwardHandler)) {
            return;
        }
        // Like every other call, close is only queued. Messages already in the queue are handled
        // before the service is closed.
        Message.obtain(forwardHandler, MSG_CLOSE).sendToTarget();
    }

    /**
     * A listener that is already registered keeps its existing transport, so a second request with
     * a different looper still delivers on the first looper. put then stores the same object
     * again.
     */
    private ListenerTransport wrapListener(NlpLocationListener listener,
                                           Looper looper) {
        ListenerTransport transport = null;
        synchronized (mListeners) {
            transport = mListeners.get(listener);
            if (transport == null) {
                transport = new ListenerTransport(listener, looper);
            }
            mListeners.put(listener, transport);
        }
        return transport;
    }

    /**
     * Runs once, from the message the constructor posts. doClose calls close on the service but
     * keeps the reference, so an init after close reuses the same service object.
     */
    private void doOpen() {
        if (null == mQxService) {
            mQxService = new NlpLocationManagerService();
        }
        mListeners = new HashMap<>();
    }

    /**
     * checkOptions runs before any field is read. The provider saved here is the one every later
     * ServiceRequest is built from.
     */
    private void doInit(Options options) {
        PLog.e("11001","options: "+options);
        checkOptions(options);
        mContext = options.getContext();
        mProvider = options.getProvider();
        mQxService.init(options);
    }

    /**
     * 增加監聽
     */
    private void doRequestLocationUpdates(long minTime, float minDistance,
                                          NlpLocationListener listener, Looper looper, boolean singleShot) {
        BLog.e("11003","minTime: "+minTime+" minDistance: "+minDistance+" listener: "+listener+" looper: "+looper+" singleshot: "+singleShot);
        if (ObjectUtil.isNull(listener)) {
            new IllegalArgumentException("listener == null")
                    .printStackTrace();
            return;
        }
        // The cap counts map entries, not requests. With 20 entries a new listener is accepted and
        // makes 21; with 21 entries any request is dropped, including one for a listener that is
        // already registered, because this check comes before the lookup.
        if (mListeners.size() > 20) {
            new IllegalStateException("the maximum of NlpLocationListener is 20")
                    .printStackTrace();
            return;
        }
        // A null looper falls back to the main looper, so callbacks reach the listener on the UI
        // thread.
        if (null == looper) {
            looper = Looper.getMainLooper();
        }
        ListenerTransport transport = wrapListener(listener, looper);
        // This overload builds its request without a RequestOptions, using only the provider,
        // time, distance and singleShot values.
        ServiceRequest request = ServiceRequest.createFromServiceProvider(mProvider, minTime, minDistance, null, singleShot);
        if (null != mQxService) {
            mQxService.requestLocationUpdates(request, transport);
        }
    }

    /**
     * 增加监听
     */
    private void doRequestLocationUpdates(NlpLocationListener listener, RequestOptions requestOptions) {
        if (ObjectUtil.isNull(listener)) {
            new IllegalArgumentException("listener == null")
                .printStackTrace();
            return;
        }
        if (mListeners.size() > 20) {
            new IllegalStateException("the maximum of NlpLocationListener is 20")
                .printStackTrace();
            return;
        }
        // These defaults mirror the field defaults of RequestOptions: 1000 ms, 0 m, repeated
        // updates, and no looper until the main-looper fallback below.
        Looper looper = null;
        long minTime = 1000L;
        float minDistance = 0;
        boolean singleShot = false;
        if (requestOptions != null) {
            looper = requestOptions.getLooper();
            minTime = requestOptions.getMinTime();
            minDistance = requestOptions.getMinDistance();
            singleShot = requestOptions.isSingleShot();
        }
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        ListenerTransport transport = wrapListener(listener, looper);
        // The whole options object goes into the request, so fields this method does not read,
        // such as extra, enableAddress, locationMode and locationProvider, travel with it to the
        // service.
        ServiceRequest request = ServiceRequest.createFromServiceProvider(mProvider, minTime, minDistance, requestOptions, singleShot);
        request.requestOptions = requestOptions;
        if (null != mQxService) {
            mQxService.requestLocationUpdates(request, transport);
        }
    }

    /**
     * 移除監聽
     */
    private void doRemoveUpdates(final NlpLocationListener listener) {
        BLog.e("11005","listener: "+listener);
        if (ObjectUtil.isNull(listener)) {
            new IllegalArgumentException("listener == null")
                    .printStackTrace();
            return;
        }
        // mContext is null before init and after close. In either case nothing is removed and the
        // service is not called.
        Context context = mContext;
        if (null == context) {
            new IllegalStateException("QxNlpLocationManager already closed")
                    .printStackTrace();
            return;
        }
        String packageName = context.getPackageName();
        ListenerTransport transport = null;
        synchronized (mListeners) {
            transport = mListeners.remove(listener);
        }
        // A listener that is not in the map returns here, so removing twice, or removing one that
        // was never registered, never reaches the service.
        if (null == transport) {
            return;
        }
        if (mQxService != null) {
            mQxService.removeUpdates(transport, packageName);
        }
    }

    private void doSetPositionMode(int mode, int freq) {
        if (mQxService != null) {
            mQxService.setPositionMode(mode, freq);
        }
    }

    /**
     * Clears the map without notifying the transports. Nulling the context makes later
     * removeUpdates calls stop early until init runs again.
     */
    private void doClose() {
        BLog.e("11007","doClose");
        if (mQxService != null) {
            mQxService.close();
        }
        mListeners.clear();
        mContext = null;
    }

    private void checkOptions(Options options) {
        ObjectUtil.checkNonNull(options, "options == null");
    }

    /**
     * Unpacks each message into the matching do-method on the forward thread. Returning false lets
     * Handler.handleMessage run as well, which does nothing for a plain Handler.
     */
    @SuppressWarnings("unchecked")
    private final class ForwardCallback implements Handler.Callback {

        @Override
        public final boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN: {
                    doOpen();
                }
                break;
                case MSG_INIT: {
                    doInit((Options) msg.obj);
                }
                break;
                case MSG_REQUEST_LOCATION_UPDATES: {
                    List<Object> args = (List<Object>) msg.obj;
                    // The casts unbox the Long, Float and Boolean that requestLocationUpdates
                    // boxed into the list; a different order there would fail with
                    // ClassCastException here.
                    long minTime = (long) args.get(0);
                    float minDistance = (float) args.get(1);
                    NlpLocationListener listener = (NlpLocationListener) args.get(2);
                    Looper looper = (Looper) args.get(3);
                    boolean singleShot = (boolean) args.get(4);
                    doRequestLocationUpdates(minTime, minDistance, listener, looper, singleShot);
                }
                break;
                case MSG_REQUEST_LOCATION_UPDATES_BY_OPTIONS: {
                    List<Object> args = (List<Object>) msg.obj;
                    NlpLocationListener listener = (NlpLocationListener) args.get(0);
                    RequestOptions requestOptions = (RequestOptions) args.get(1);
                    doRequestLocationUpdates(listener, requestOptions);
                }
                break;
                case MSG_REMOVE_UPDATES: {
                    NlpLocationListener listener = (NlpLocationListener) msg.obj;
                    doRemoveUpdates(listener);
                }
                break;
                case MSG_CLOSE: {
                    doClose();
                }
                break;
                case MSG_SET_POSITION_MODE: {
                    Bundle bundle = (Bundle) msg.obj;
                    // Bundle.getInt returns 0 for a missing key, so an absent mode or freq reaches
                    // doSetPositionMode as 0.
                    int mode = bundle.getInt("mode");
                    int freq = bundle.getInt("freq");
                    doSetPositionMode(mode, freq);
                }
                break;
                case MSG_SEND_DATA: {
                    // The instanceof test also rejects null, so sendData(null) is dropped here
                    // without reaching the service.
                    if (msg.obj != null && msg.obj instanceof Bundle) {
                        Bundle extras = (Bundle) msg.obj;
                        doSendData(extras);
                    }
                }
                break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Implements the listener interface itself, so the service calls the transport instead of the
     * app's listener. Each callback becomes a message on mListenerHandler and is handed to the
     * real listener on the looper given at wrap time. The real listener is held only through a
     * WeakReference. Once the app drops its last reference, callbacks stop reaching it, but its
     * map entry is not removed here.
     */
    private static final class ListenerTransport implements NlpLocationListener {

        // 消息类型
        private static final int TYPE_LOCATION_CHANGED = 1;
        private static final int TYPE_STATUS_CHANGED = 2;
        private static final int TYPE_PROVIDER_ENABLED = 3;
        private static final int TYPE_PROVIDER_DISABLED = 4;
        private static final int TYPE_NMEA_CHANGED = 5;
        private final Handler mListenerHandler;

        private WeakReference<NlpLocationListener> mListener;

        /**
         * 构造传输
         */
        ListenerTransport(NlpLocationListener listener, Looper looper) {
            mListener = new WeakReference<>(listener);
            // Both do-methods replace a null looper with the main looper before wrapping, so the
            // shown callers never take this branch. If it were taken, it would bind to the looper
            // of the constructing thread.
            if (null == looper) {
                mListenerHandler = new ListenerHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        _handleMessage(msg);
                    }
                };
            } else {
                mListenerHandler = new ListenerHandler(looper) {
                    @Override
                    public void handleMessage(Message msg) {
                        _handleMessage(msg);
                    }
                };
            }
        }

        /**
         * 位置更新
         */
        @Override
        public final void onLocationChanged(QxLocation location) {
            // The location object is passed on as received; nothing here copies it.
            Message msg = Message.obtain();
            msg.what = TYPE_LOCATION_CHANGED;
            msg.obj = location;
            mListenerHandler.sendMessage(msg);
        }

        @Override
        public final void onStatusChanged(int status, Bundle extras) {
            // status 8000 with "removelistener" asks to drop this listener
            if (status == 8000
                && extras != null && extras.getBoolean("removelistener")) {
                // Removes the entry keyed by the listener's referent, and the status is not
                // forwarded to the listener. If the listener was already collected, get() returns
                // null; no null key is ever stored, so nothing is removed.
                synchronized (mListeners) {
                    mListeners.remove(mListener.get());
                }
                return;
            }
            Message msg = Message.obtain();
            msg.what = TYPE_STATUS_CHANGED;
            // Status and extras are packed into a fresh Bundle so both fit in msg.obj. extras is
            // only added when non-null, and getBundle in _handleMessage then returns null for it.
            Bundle bundle = new Bundle();
            bundle.putInt("status", status);
            if (extras != null) {
                bundle.putBundle("extras", extras);
            }
            msg.obj = bundle;
            mListenerHandler.sendMessage(msg);
        }

        /**
         * Runs on the listener's looper. Each branch re-reads the weak reference, so a listener
         * that was collected after the message was queued is skipped.
         */
        private void _handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_LOCATION_CHANGED:
                    QxLocation location = (QxLocation) msg.obj;
                    NlpLocationListener locationListener = mListener.get();
                    if (locationListener != null) {
                        locationListener.onLocationChanged(location);
                    }
                    break;
                case TYPE_STATUS_CHANGED:
                    Bundle bundle = (Bundle) msg.obj;
                    int status = bundle.getInt("status");
                    Bundle extras = bundle.getBundle("extras");
                    NlpLocationListener statusListener = mListener.get();
                    if (statusListener != null) {
                        statusListener.onStatusChanged(status, extras);
                    }
                    break;
                case TYPE_NMEA_CHANGED:
                    Object nmeaSentence = msg.obj;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The looper constructor pins delivery to that looper's thread. The no-argument constructor
     * uses the looper of the thread that creates the handler.
     */
    private static class ListenerHandler extends Handler {

        public ListenerHandler(Looper looper) {
            super(looper);
        }

        public ListenerHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Sets the shared Config folders: the given log path if it is not blank, otherwise a "nlp"
     * folder on external storage, each followed by the package name. For example, log path
     * "/sdcard/logs" and package "com.example.app" give sJavaLogFolder
     * "/sdcard/logs/com.example.app/". Any exception is swallowed, so a failure part way keeps
     * whatever was already assigned.
     */
    private void initFolderPath(Options options) {
        if (options == null) {
            return;
        }
        try {
            if (!StringUtil.isBlank(options.getLogPath())) {
                Config.sLogFolder = options.getLogPath();
                Config.sJavaLogFolder = Config.sLogFolder + File.separator +
                    options.getContext().getPackageName() + File.separator;
            } else {
                Config.sLogFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nlp";
                Config.sJavaLogFolder = Config.sLogFolder + File.separator +
                    options.getContext().getPackageName() + File.separator;
            }
        } catch (Exception e) {
        }

    }

    /**
     * 发送数据
     */
    public void sendData(Bundle bundle) {
        final Handler forwardHandler = mForwardHandler;
        if (ObjectUtil.isNull(forwardHandler)) {
            new IllegalStateException("QxNlpLocationManager has been closed")
                .printStackTrace();
            return;
        }

        // Drops any MSG_SEND_DATA still waiting, so only the newest bundle is delivered. If three
        // calls arrive before the thread runs, only the third reaches the service.
        forwardHandler.removeMessages(MSG_SEND_DATA);
        Message.obtain(forwardHandler, MSG_SEND_DATA, bundle)
               .sendToTarget();
    }

    /**
     * Runs on the forward thread and only for Bundle payloads; the service was created by the
     * earlier MSG_OPEN.
     */
    private void doSendData(Bundle bundle) {
        mQxService.sendData(bundle);
    }

}
