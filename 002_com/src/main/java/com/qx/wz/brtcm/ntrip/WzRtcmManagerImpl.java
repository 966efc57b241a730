/*
 * Manages an RTCM correction stream for a client app. It checks the caller, builds NTRIP settings,
 * starts an NtripAlgorithm once a network is available, forwards GGA positions to it, and passes
 * the RTCM snippets and status codes it returns to registered listeners. Serialized work runs on a
 * private HandlerThread, whose Handler both retries startup and delivers snippets through
 * handleResult. The integer mStatus moves from RTCMINIT to RTCMREQUESTUPDATE to RTCMCLOSE and
 * gates requestRtcmUpdate and sendGGA. Network callbacks either restart the stream or refresh the
 * server configuration, and close tears everything down on the handler thread; the expected order
 * is construct, requestRtcmUpdate, repeated sendGGA, then close.
 */
package com.qx.wz.brtcm.ntrip;

import android.content.Context;
import android.location.Location;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.cyrenex.android.old_net.WzSdkSwitcher;
import com.qx.wz.bizutils.BLog;
import com.qx.wz.bizutils.PLog;
import com.qx.wz.cbexception.WzException;
import com.qx.wz.common.bean.WzOutLocation;
import com.qx.wz.common.pop.PopApiServiceFactory;
import com.qx.wz.common.pop.rpc.dto.NtripAccount;
import com.qx.wz.common.pop.rpc.result.NtripAccountResult;
import com.google.gson.Gson;
import com.qx.wz.ntripx.NtripAlgorithm;
import com.qx.wz.ntripx.NtripChangedCallback;
import com.qx.wz.ntripx.NtripSnippet;
import com.qx.wz.ntripx.WzNtripSetting;
import com.qx.wz.parser.GGAParser;
import com.qx.wz.wznativeglue.WzNativeGlueUtil;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.network.NetworkChangedCallback;
import com.qx.wz.xutils.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class WzRtcmManagerImpl implements WzRtcmManager, NtripChangedCallback, NetworkChangedCallback {

    private static final String TAG                       = "WzRtcmManagerImpl";
    /**
     * Freshness window in milliseconds: onRtcmDatachanged drops any snippet arriving more than
     * this long after the last valid GGA, so with 25000 a snippet 30 s after a GGA is discarded.
     */
    private              long   mUserSetGgaTime           = 25 * 1000L;           //单位ms
    public               static final int CONNECT_STEP_SOURCETABLE = 0;
    public               static final int CONNECT_STEP_RTCM_STD    = 1;
    /**
     * Time of the last valid GGA. sendGGAAndStoreLocation writes it on the caller's thread and
     * onRtcmDatachanged reads it on the algorithm's callback thread, hence volatile. Because it
     * starts at 0, every snippet is dropped until the first valid GGA has been sent.
     */
    volatile             long   mLastRtcmUpdate           = 0;
    private              long   mLastGGASend              = 0;

    private Context           mApplicationContext;
    private String            mAppKey;
    private String            mAppSecret;
    //获取RTCM账户ID和密码信息

    private String            mDeviceId;
    private String            mDeviceType;
    private WzRtcmAccount     mRtcmAccount;
    //NTRIP协议解码器
    NtripAlgorithm mNtripAlgorithm;
    private Map<String, String> extras;
    private double mInitLat;
    private double mInitLng;

    private HandlerThread    handlerThread;
    private Handler          mHandler;
    /**
     * Copy-on-write, so handleResult and onStatusToUser can iterate while other threads add or
     * remove listeners; adding the same listener twice keeps one entry. close sets the field to
     * null, and every reader checks for that.
     */
    Set<WzRtcmListener> mRtcmListeners = new CopyOnWriteArraySet<>();
    private boolean             isStartedRtcmSdk;
    /**
     * Most recent listener passed to requestRtcmUpdate, reused when bindNtripSocket or
     * onNetworkChanged restart the stream.
     */
    WzRtcmListener        mLatestRtcmLister;
    /**
     * Status values are ordered, and requestRtcmUpdate and sendGGA compare mStatus with <= and <,
     * so any new state must keep this numeric order.
     */
    final int             RTCMNOFLAG         = 0;
    final int             RTCMINIT           = 1;
    final int             RTCMREQUESTUPDATE  = 2;
    final int             RTCMSEND           = 3;
    final int             RTCMREMOVEUPDATE   = 4;
    final int             RTCMCLOSE          = 5;

    volatile int mStatus          = RTCMNOFLAG;
    /**
     * Message what codes for mHandler: onRtcmDatachanged posts ACTIONUSERLOCATION, onErrorChanged
     * posts ACTIONERROR, and storeLocation posts ACTIONWAYPOINT.
     */
    final    int ACTIONCLOUDLOG   = 1;
    final    int ACTIONERROR      = 2;
    final    int ACTIONUSERLOCATION     = 3;
    final    int ACTIONUSERSTATUS = 4;
    final    int ACTIONWAYPOINT   = 5;
    //服务器配置
    ServerConfig mServerConfig;
    Network      mNetwork;
    NetworkManager mNetworkManager;
    boolean        mConnected     = false;
    /**
     * True while mServerConfig holds the built-in JSON defaults, so getServerConfig tries the
     * remote fetch again on the next network change.
     */
    boolean        isDefaultConfig;
    /**
     * When true, startRtcmFetchAlgorithm creates an algorithm only if mNetwork is set.
     */
    boolean        isForceBindNetWork;
    /**
     * Starts true and is cleared by the constructor; close sets it back, after which
     * requestRtcmUpdate throws QXWZ_STATUS_RTCM_ALREADY_CLOSE.
     */
    private boolean isClosed      = true;

    PopApiServiceFactory mService;
    private final String VERSION = "2.1.7";
    private final String URL                      = "rtd.ntrip.melvelia.com";      //服务器域名
    private final String MOUNT_POINT              = "RTCM32_RTD_15";           //安装点
    private final String FORMAT                      = "RTCM3";               //数据流
    private boolean isSaveTrackSuccess;
    private long mTrackId;
    /**
     * Set from NtripAlgorithm.getSendGGAStatus right after each forwarded GGA.
     */
    private boolean doesSendGGASuccessfully; // 发送GGA 数据返回成功的标志
    private WzNtripSetting mWzNtripSetting;

    /**
     * deviceId and deviceType are trimmed before initWzNtripSetting runs because the device info
     * string it builds reads both fields; a null value for either throws at the trim. Every
     * message on the new looper goes to handleResult. The network callback registered here is
     * removed only in close.
     */
    public WzRtcmManagerImpl(Context context, String appKey, String appSecret, String deviceId, String deviceType, WzNtripSetting ntripSetting) throws WzException {
        isClosed = false;
        mStatus = RTCMINIT;
        mApplicationContext = context.getApplicationContext();
        this.mAppKey = appKey;
        this.mAppSecret = appSecret;
        this.mDeviceId = deviceId.trim();
        this.mDeviceType = deviceType.trim();
        this.initWzNtripSetting(ntripSetting);

        handlerThread = new HandlerThread(context.getPackageName());
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleResult(msg);
            }
        };

        NetworkManager.init(context);
        mNetworkManager = NetworkManager.getIntance();
        mNetworkManager.registerCallback(this);
    }

    @Override
    public void setServerConfig(ServerConfig serverConfig) {
        this.mServerConfig = serverConfig;
    }

    /**
     * @param network           设置获取rtcm数据的network
     * @param linkProperties
     * @param rtcmServerConfigs
     */
    @Override
    public void bindNtripSocket(Network network, LinkProperties linkProperties, Map<String, Object> rtcmServerConfigs) {
        // The network is stored first, so a restart through requestRtcmUpdate or a later
        // startRtcmFetchAlgorithm uses it.
        mNetwork = network;
        try {
            // If the stream has started but no algorithm exists, for example after a forced bind
            // that had no network, the request is reissued with this network; otherwise the
            // existing algorithm rebinds its socket. Exceptions are swallowed.
            if (isStartedRtcmSdk && mNtripAlgorithm == null) {
                requestRtcmUpdate(mLatestRtcmLister, 0.0, 0.0, null, network, isForceBindNetWork);
            } else {
                mNtripAlgorithm.bindNtripSocket(network, linkProperties, rtcmServerConfigs);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void requestRtcmUpdate(WzRtcmListener rtcmListener, double lat, double lng, Map<String, String> extras) throws Exception {
        // Each failed check calls notifyUserAndStop, which reports to listeners and then throws
        // WzException, so no later step runs for that call. A null listener is therefore rejected
        // before it is stored.
        if (rtcmListener == null) {
            notifyUserAndStop(WzRtcmCode.QXWZ_STATUS_ILLEGAL_RTCM_LISTENER.getCode(), WzRtcmCode.QXWZ_STATUS_ILLEGAL_RTCM_LISTENER.getMessage());
        }
        mLatestRtcmLister = rtcmListener;
        // close nulls the set, so it is rebuilt here; if close has run, the closed check below
        // still throws.
        if (mRtcmListeners == null) {
            mRtcmListeners = new CopyOnWriteArraySet<>();
        }
        mRtcmListeners.add(rtcmListener);

        if (mStatus <= RTCMNOFLAG) {
            notifyUserAndStop(WzRtcmCode.QXWZ_STATUS_RTCM_INITIAL_FAILURE.getCode(), WzRtcmCode.QXWZ_STATUS_RTCM_INITIAL_FAILURE.getMessage());
        }
        if (mStatus == RTCMCLOSE || isClosed) {
            notifyUserAndStop(WzRtcmCode.QXWZ_STATUS_RTCM_ALREADY_CLOSE.getCode(), WzRtcmCode.QXWZ_STATUS_RTCM_ALREADY_CLOSE.getMessage());
        }

        try {
            // State is recorded before the work is posted, so sendGGA already accepts GGA
            // sentences while the algorithm waits to start.
            mStatus = RTCMREQUESTUPDATE;
            this.extras = extras;
            this.mInitLat = lat;
            this.mInitLng = lng;

            // The first attempt runs on the handler thread after 1000 ms. If no network is
            // available, the runnable reposts itself every 1000 ms while networkNoCounter goes
            // from 0 to 5. The sixth failed check, about 6 s after the call, reports
            // QXWZ_STATUS_NETWORK_UNAVAILABLE and stops retrying; onNetworkChanged can restart the
            // request later.
            mHandler.postDelayed(new Runnable() {
                int networkNoCounter = 0;

                void noNetwork() {
                    if (networkNoCounter == 5) {
                        onStatusToUser(WzRtcmCode.QXWZ_STATUS_NETWORK_UNAVAILABLE.getCode(), WzRtcmCode.QXWZ_STATUS_NETWORK_UNAVAILABLE.getMessage());
                    } else {
                        networkNoCounter++;
                        mHandler.postDelayed(this, 1000);
                    }
                }

                @Override
                public void run() {
                    try {
                        if (!mNetworkManager.isNetworkAvailable()) {
                            noNetwork();
                        } else {
                            mConnected = true;
                            // startRtcmFetchAlgorithm reuses an existing algorithm, so repeated
                            // requests register the callback on the same instance.
                            startRtcmFetchAlgorithm();
                            mNtripAlgorithm.setChangedCallback(WzRtcmManagerImpl.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Set in finally after every attempt, including attempts without a
                        // network, so onNetworkChanged and bindNtripSocket treat the stream as
                        // started and may restart it.
                        isStartedRtcmSdk = true;
                    }
                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param rtcmListener
     * @param lat
     * @param lng
     * @param extras
     * @param network      设置获取rtcm数据的network
     * @throws Exception
     */
    @Override
    public void requestRtcmUpdate(WzRtcmListener rtcmListener, double lat, double lng, Map<String, String> extras, Network network) throws Exception {
        // Stores the network without touching isForceBindNetWork, so the last forced-bind choice
        // still applies.
        PLog.w(TAG, "requestRtcmUpdate   network " + network);
        this.mNetwork = network;
        requestRtcmUpdate(rtcmListener, lat, lng, extras);
    }

    /**
     * @param rtcmListener       rtcm数据监听器
     * @param lat                当前纬度
     * @param lng                当前经度
     * @param extras             用户自定义数据
     * @param network            设置强制获取rtcm数据的绑定的网络Network
     * @param isForceBindNetWork 是否强制绑定:
     *                           true 强制绑定参数中传递的network,也就是使用network获取rtcm数据
     *                           false 不强制绑定参数中传递的network,也就是尝试使用network获取rtcm数据
     * @throws Exception
     */
    @Override
    public void requestRtcmUpdate(WzRtcmListener rtcmListener, double lat, double lng, Map<String, String> extras, Network network, boolean isForceBindNetWork) throws Exception {
        // Both values are kept so later restarts from onNetworkChanged and bindNtripSocket repeat
        // the same binding.
        this.mNetwork = network;
        this.isForceBindNetWork = isForceBindNetWork;
        requestRtcmUpdate(rtcmListener, lat, lng, extras);
    }

    @Override
    public void getGGA(String gga) {
    }

    @Override
    public void sendGGA(String gga) throws Exception {
        // Throws if requestRtcmUpdate has not yet moved the status to RTCMREQUESTUPDATE.
        if (mStatus < RTCMREQUESTUPDATE) {
            notifyUserAndStop(WzRtcmCode.QXWZ_STATUS_RTCM_INITIAL_FAILURE.getCode(), WzRtcmCode.QXWZ_STATUS_RTCM_INITIAL_FAILURE.getMessage());
        }
        // An empty sentence is only reported; the method does not return and still calls
        // sendGGAAndStoreLocation.
        if (TextUtils.isEmpty(gga)) {
            onStatusToUser(WzRtcmCode.QXWZ_STATUS_ILLEGAL_GGA.getCode(), WzRtcmCode.QXWZ_STATUS_ILLEGAL_GGA.getMessage());
        }
        this.sendGGAAndStoreLocation(gga);
    }

    /**
     * 校验gga数据，有效时发送gga数据
     *
     * @param gga
     */
    void sendGGAAndStoreLocation(final String gga) throws Exception {
        try {
            // Parsing serves only as validation. A sentence GGAParser cannot turn into a position
            // is logged and dropped without updating mLastRtcmUpdate, so it does not extend the
            // RTCM delivery window.
            new GGAParser(gga).getPosition();
        } catch (Exception e) {
            PLog.e("RtcmManager", "gga is invalid:" + e.getMessage());
            return;
        }
        // The timestamp is set before the send, whether or not an algorithm exists, so snippets
        // keep flowing for mUserSetGgaTime after each valid GGA.
        mLastRtcmUpdate = System.currentTimeMillis();
        if (mNtripAlgorithm != null) {
            // The sentence is trimmed before sending, which strips surrounding whitespace and line
            // breaks; the send status is read immediately afterwards.
            this.mNtripAlgorithm.sendGGA(gga.trim());
            doesSendGGASuccessfully = mNtripAlgorithm.getSendGGAStatus();
        }
    }


    @Override
    public void removeUpdate(WzRtcmListener rtcmListener) {
        try {
            // Removing an absent listener, or removing after close has nulled the set, does
            // nothing.
            if (mRtcmListeners != null && !mRtcmListeners.isEmpty()) {
                mRtcmListeners.remove(rtcmListener);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public WzRtcmAccount getRtcmAccount() {
        // Created lazily and shared with setRtmcAccount, which fills in the NTRIP name, password
        // and expiry; this method refreshes the app key and device fields on every call.
        if (mRtcmAccount == null) {
            mRtcmAccount = new WzRtcmAccount();
        }
        mRtcmAccount.setWzAppkey(mAppKey);
        mRtcmAccount.setWzDeviceID(mDeviceId);
        mRtcmAccount.setWzDeviceType(mDeviceType);
        return mRtcmAccount;
    }

    @Override
    public void close() {
        // Posted at the front of the queue so teardown runs before pending snippet deliveries and
        // retries. removeCallbacksAndMessages then drops what remains and the looper quits, so
        // mHandler takes no further work. close returns immediately, and isClosed becomes true
        // only once this runnable has run.
        mHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                try {
                    mConnected = false;
                    mStatus = RTCMCLOSE;
                    if (mNtripAlgorithm != null) {
                        mNtripAlgorithm.stop();
                    }
                    PLog.w(TAG, "GGA,close ???");
                    mNtripAlgorithm = null;
                    isStartedRtcmSdk = false;
                    mRtcmListeners = null;
                    mHandler.removeCallbacksAndMessages(null);
                    mNetworkManager.unregisterCallback(WzRtcmManagerImpl.this);
                    mHandler.getLooper().quit();
                    isClosed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 创建并启动NTRIP解码器（已存在时不做处理）
     *
     * @throws Exception
     */
    private void startRtcmFetchAlgorithm() throws Exception {
        PLog.w(TAG, "requestRtcmUpdate   startRtcmFetchAlgorithm    " + mNtripAlgorithm + "     " + isForceBindNetWork + "     " + mNetwork);
        try {
            // Does nothing when an algorithm already exists. With a forced bind but no network,
            // none is created and mNtripAlgorithm stays null. Without a forced bind, a known
            // network is bound non-forcibly; otherwise the shorter constructor is used.
            if (mNtripAlgorithm == null) {
                if (isForceBindNetWork) {
                    if (ObjectUtil.nonNull(mNetwork)) {
                        mNtripAlgorithm = new NtripAlgorithm(mApplicationContext, mWzNtripSetting, mInitLat, mInitLng, mNetwork, isForceBindNetWork);
                    } else {
                        //强制绑定 但是没有提供 Network 不需要操作

                    }
                } else {
                    if (ObjectUtil.nonNull(mNetwork)) {
                        mNtripAlgorithm = new NtripAlgorithm(mApplicationContext, mWzNtripSetting, mInitLat, mInitLng, mNetwork, false);
                    } else {
                        mNtripAlgorithm = new NtripAlgorithm(mApplicationContext, mWzNtripSetting, mInitLat, mInitLng);
                    }
                }
                PLog.w(TAG, "GGA,startRtcmFetchAlgorithm mNtripAlgorithm=" + mNtripAlgorithm);

                // start is called only for an instance created in this call.
                if (ObjectUtil.nonNull(mNtripAlgorithm)) {
                    mNtripAlgorithm.start();
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns null when getNtripUserByStrategy obtained no account.
     */
    private WzNtripAccount getNtripUser(String appKey, String appSecret) {
        WzNtripAccount usr = getNtripUserByStrategy(appKey, appSecret);
        return usr;
    }

    private WzNtripAccount getNtripUserByStrategy(String appKey, String appSecret) {
        // A WzException with an unrecognized code increments retryCount and repeats while it is at
        // most 5, so there are at most six requests. The five recognized codes are each reported
        // once and end the loop. Success, or a response with null data, also ends it with usr
        // unchanged.
        int retryCount = 0;
        WzNtripAccount usr = null;
        // 未知错误码时重试，其余情况结束
        while (retryCount <= 5) {
            try {
                NtripAccountResult response = mService.getSdkService().acquireDsk(appKey, appSecret);
                // WzException from the fetch or from this check is classified in the catch below;
                // other exception types are not caught and propagate to the caller.
                ResultUtil.checkApiResult(response);
                NtripAccount data = response.getData();
                if (data != null) {
                    // An account that is about to expire is still used; listeners only receive the
                    // warning status.
                    if (data.isToExpire()) {
                        this.onStatusToUser(WzRtcmCode.QXWZ_STATUS_OPENAPI_ACCOUNT_WILL_EXPIRE.getCode(), WzRtcmCode.QXWZ_STATUS_OPENAPI_ACCOUNT_WILL_EXPIRE.getMessage());
                    }
                    usr = new WzNtripAccount(data.getId(), data.getName(), data.getPassword(), data.getExpireTime(), data.isToExpire());
                    BLog.d("NtripAccount", "NAME = " + data.getName()
                            + " ID = " + data.getId());
                    setRtmcAccount(usr);
                }
            } catch (WzException e) {
                retryCount++;
                if (e.getCode() == WzRtcmCode.QXWZ_STATUS_NTRIP_USER_MAX.getCode()) {
                    onStatusToUser(WzRtcmCode.QXWZ_STATUS_NTRIP_USER_MAX.getCode(), WzRtcmCode.QXWZ_STATUS_NTRIP_USER_MAX.getMessage());
                }else if(e.getCode() == WzRtcmCode.QXWZ_STATUS_ILLEGAL_APP_KEY.getCode()){
                    onStatusToUser(WzRtcmCode.QXWZ_STATUS_ILLEGAL_APP_KEY.getCode(), WzRtcmCode.QXWZ_STATUS_ILLEGAL_APP_KEY.getMessage());
                }else if(e.getCode() == WzRtcmCode.QXWZ_STATUS_OPENAPI_DISABLED_ACCOUNT.getCode()){
                    onStatusToUser(WzRtcmCode.QXWZ_STATUS_OPENAPI_DISABLED_ACCOUNT.getCode(), WzRtcmCode.QXWZ_STATUS_OPENAPI_DISABLED_ACCOUNT.getMessage());
                }else if(e.getCode() == WzRtcmCode.QXWZ_STATUS_OPENAPI_NO_AVAILABLE_ACCOUNT.getCode()){
                    onStatusToUser(WzRtcmCode.QXWZ_STATUS_OPENAPI_NO_AVAILABLE_ACCOUNT.getCode(), WzRtcmCode.QXWZ_STATUS_OPENAPI_NO_AVAILABLE_ACCOUNT.getMessage());
                }else if(e.getCode() == WzRtcmCode.QXWZ_STATUS_OPENAPI_ACCOUNT_EXPIRE.getCode()){
                    onStatusToUser(WzRtcmCode.QXWZ_STATUS_OPENAPI_ACCOUNT_EXPIRE.getCode(), WzRtcmCode.QXWZ_STATUS_OPENAPI_ACCOUNT_EXPIRE.getMessage());
                }else {
                    // continue skips the break below, so the request is repeated.
                    continue;
                }
            }
            break;
        }
        return usr;
    }

    /**
     * 设置 RTCM账户信息
     *
     * @param usr
     */
    private void setRtmcAccount(WzNtripAccount usr) {
        // A null account leaves the stored credentials unchanged.
        if (usr != null) {
            if (mRtcmAccount == null) {
                mRtcmAccount = new WzRtcmAccount();
            }
            mRtcmAccount.setWzNtripUserName(usr.getWzNtripUserName());
            mRtcmAccount.setWzNtripPassword(usr.getWzNtrippd());
            mRtcmAccount.setExpireTime(usr.getExpireTime());
        }
    }

    @Override
    public void onRtcmDatachanged(NtripSnippet snippet) {

        // Example: with the last GGA at 100000 ms, a snippet at 126000 ms gives 26000 > 25000 and
        // is dropped, so snippets are passed on only while GGA keeps arriving.
        if (System.currentTimeMillis() - mLastRtcmUpdate > mUserSetGgaTime) {
            return;
        }
        if (snippet != null && mHandler != null) {
            // The buffer, offset and count are wrapped and handed to the handler thread, so
            // listener code runs there rather than on the algorithm's callback thread.
            RtcmSnippet rtcmSnippet = new RtcmSnippet(snippet.getBuffer(), snippet.getOffset(), snippet.getCount());
            Message msg = Message.obtain();
            msg.what = ACTIONUSERLOCATION;
            msg.obj = rtcmSnippet;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 上/更新 运行状态回调
     *
     * @param code
     * @param extras
     */
    @Override
    public void onStatusChanged(int code, String extras) {
        PLog.w(TAG, "startRtcm code: " + code + " extras: " + extras);
        onStatusToUser(code, extras);
    }


    public void onStatusToUser(int code, String msg) {
        // Reads the field once into a local, so a concurrent close that nulls it cannot cause a
        // null dereference between the check and the loop.
        Set<WzRtcmListener> listeners = mRtcmListeners;
        if (listeners != null && !listeners.isEmpty()) {
            // An empty message is replaced with the app key and device ID, so listeners always
            // receive some text.
            if (TextUtils.isEmpty(msg)) {
                msg = "appKey:" + mAppKey + "," + "deviceId:" + this.mDeviceId;
            }
            for (WzRtcmListener listener : listeners) {
                listener.onStatusChanaged(code, msg);
            }
        }
    }

    /**
     * Reports first and then throws, so listeners see the code even if the caller ignores the
     * exception. For code c and text t the exception message is "c:t".
     */
    public void notifyUserAndStop(int code, String msg) throws WzException {
        this.onStatusToUser(code, msg);
        throw new WzException(code, code + ":" + msg);
    }

    /**
     * 上报错误信息
     *
     * @param msg
     * @param e
     */
    @Override
    public void onErrorChanged(String msg, WzException e) {
        try {
            // Errors are queued as ACTIONERROR messages on the handler thread; a null exception or
            // a missing handler drops the report.
            if (mHandler != null && e != null) {
                Message message = Message.obtain();
                message.what = ACTIONERROR;
                message.obj = e;
                mHandler.sendMessage(message);
            }
        } catch (Exception exception) {

        }
    }

    /**
     * 网络 状态改变的通知
     *
     * @param conn
     */
    @Override
    public void onNetworkChanged(boolean conn) {
        if (conn) {
            // Acts only after requestRtcmUpdate has run at least once. A restart reuses the last
            // listener, coordinates and extras, and also the saved network and forced-bind choice
            // when a network is stored.
            if (isStartedRtcmSdk) {
                if (mNtripAlgorithm == null) {
                    try {
                        if (ObjectUtil.nonNull(mNetwork)) {
                            requestRtcmUpdate(mLatestRtcmLister, mInitLat, mInitLng, extras, mNetwork, isForceBindNetWork);
                        } else {
                            requestRtcmUpdate(mLatestRtcmLister, mInitLat, mInitLng, extras);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else { //网络改变的情况
                    // With a running algorithm, a network change only refreshes the server
                    // configuration and leaves the algorithm in place.
                    this.getServerConfig();
                }
            }
        } else {
            onStatusToUser(WzRtcmCode.QXWZ_STATUS_NETWORK_UNAVAILABLE.getCode(), WzRtcmCode.QXWZ_STATUS_NETWORK_UNAVAILABLE.getMessage());
        }
    }

    /**
     * synchronized because network callbacks can arrive from other threads and this method both
     * reads and writes mServerConfig and isDefaultConfig. Once a remote configuration is held, no
     * further fetch is made.
     */
    synchronized void getServerConfig() {
        if (mServerConfig == null || isDefaultConfig) { //没有服务器配置或当前为默认配置时重新获取，失败则使用默认服务器配置
            try {
                mServerConfig = mService.getServerConfigService().getConfigByAllConditions(this.mDeviceId, this.mAppKey, WzSdkType.ANDROID_RTCM_SDK.name(), ServerConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed fetch is printed and treated like a null result: the built-in JSON defaults
            // are parsed with Gson and isDefaultConfig becomes true, so the next call retries.
            if (mServerConfig == null) {
                isDefaultConfig = true;
                mServerConfig = new Gson().fromJson(
                        "{\"needUploadLocation\":true,\"needUploadLog\":true,\"quickUploadLocationSecond\":10,\"slowUploadLocationSecond\":30,\"uploadLocationSecond\":60,\"uploadLogLevel\":\"DEBUG\",\"uploadLogSecond\":60,\"quickUploadMinDistance\":50,\"slowUploadMinDistance\":100,\"waypointSendTime\":300,\"cloudLogSendTime\":300,\"networkFlowSendTime\":300,\"sendGGASendTime\":60,\"isUploadWaypoint\":true,\"locationUploadMinTime\":10,\"locationUploadMinDistance\":50,\"isUploadCloudLog\":true,\"isUploadNetworkFlow\":true,\"isUploadWarning\":true,\"userSetGGATime\":120}"
                        , ServerConfig.class);
                return;
            }
            isDefaultConfig = false;
        }
    }


    public void initWzNtripSetting(WzNtripSetting setting) {
        // The port comes from WzSdkSwitcher and goes into the service info string in the form
        // gnss|1.0.0|port|mount point.
        int default_prot = WzSdkSwitcher.getInstance().getDefault_port();

        // A caller-supplied setting is modified in place with SDK type, version, service, device
        // and client info, but its mount point and format stay as given; only the built default
        // sets MOUNT_POINT and FORMAT.
        if (setting != null) {
            this.mWzNtripSetting = setting;
            this.mWzNtripSetting.setSdkType(WzSdkType.ANDROID_RTCM_SDK.name());
            this.mWzNtripSetting.setSdkVersion(VERSION);
            this.mWzNtripSetting.setServiceInfo("gnss|1.0.0|" + default_prot + "|" + MOUNT_POINT);
            this.mWzNtripSetting.setDeviceInfo(mDeviceId + "|" + mDeviceType);
            this.mWzNtripSetting.setClientInfo("Android_rtcm_Client|" + VERSION);
        } else {

            mWzNtripSetting = new WzNtripSetting.Builder()
                    .sdkType(WzSdkType.ANDROID_RTCM_SDK.name())    //客户端类型：如ANDROID_RTCM_SDK
                    .sdkVersion(VERSION)   //客户端版本
                    .serviceInfo("gnss|1.0.0|" + default_prot + "|" + MOUNT_POINT) //服务器信息：gnss|1.0.0|端口|安装点
                    .deviceInfo(mDeviceId + "|" + mDeviceType)   //设备信息：设备ID|设备类型
                    .clientInfo("Android_rtcm_Client|" + VERSION)   //客户端信息：Android_rtcm_Client|版本号
                    .mountpoint(MOUNT_POINT)
                    .format(FORMAT)
                    .build();
        }

    }

    void storeLocation(GGAParser parser, Location loc) throws Exception {
        // Wraps the platform Location. When a parser is given, it adds fix quality, satellite
        // count, HDOP and differential age to the extra map, each in its own try so one missing
        // value does not stop the rest.
        WzOutLocation wzLocation = new WzOutLocation(loc);
        if (parser != null) {
            if (wzLocation.getExtraMap() == null) {
                wzLocation.setExtraMap(new HashMap<String, String>());
            }
            try {
                wzLocation.getExtraMap().put(WzOutLocation.FIX_QUALITY, String.valueOf(parser.getFixQuality().toInt()) + "");     //定解状态
            } catch (Exception e) {
            }

            try {
                wzLocation.getExtraMap().put(WzOutLocation.SATELLITES_IN_USE, String.valueOf(parser.getSatelliteCount()));    //卫星数量
            } catch (Exception e) {
            }

            try {
                wzLocation.getExtraMap().put(WzOutLocation.HORIZONTAL_DILUTION, String.valueOf(parser.getHorizontalDOP())); // 水平精度因子
            } catch (Exception e) {
            }

            try {
                wzLocation.getExtraMap().put(WzOutLocation.DGPS_AGE, String.valueOf(parser.getDgpsAge()));    //差分数据龄期
            } catch (Exception e) {
            }

            try {
                wzLocation.getExtraMap().put(WzOutLocation.QUALITY_FLAG, String.valueOf(parser.getFixQuality().toInt()));     //定解类型
            } catch (Exception e) {
            }

            // The remaining keys get fixed values: empty strings, plus 00 for the error flag.
            wzLocation.getExtraMap().put(WzOutLocation.BEIDOU_IN_USE, "");//可见北斗卫星数
            wzLocation.getExtraMap().put(WzOutLocation.CN0_GREAT_THAN_40, "");//CN0大于40的卫星数量
            wzLocation.getExtraMap().put(WzOutLocation.ERROR_FLAG, "00");  //错误标志位
            wzLocation.getExtraMap().put(WzOutLocation.GNSS_CPU, "");          //GNSS CPU使用率
            wzLocation.getExtraMap().put(WzOutLocation.INS_CPU, "");           //ins CPU使用率
            wzLocation.getExtraMap().put(WzOutLocation.LIVE_COUNT, "");        //存活天数
            wzLocation.getExtraMap().put(WzOutLocation.ACCURACY_RANGE, "");    //精度范围

            wzLocation.setTech(5);
        }

        // The finished location is posted as an ACTIONWAYPOINT message; without a handler it is
        // discarded.
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = ACTIONWAYPOINT;
            message.obj = wzLocation;
            mHandler.sendMessage(message);
        }
    }


    void handleResult(final Message msg) {
        try {
            // Only ACTIONUSERLOCATION messages carrying an RtcmSnippet reach listeners. The same
            // snippet object goes to each listener in set order, and an exception from one
            // listener is swallowed, which also skips the remaining listeners for that message.
            if (msg.what == ACTIONUSERLOCATION && msg.obj instanceof RtcmSnippet) {
                Set<WzRtcmListener> listeners = mRtcmListeners;
                if (listeners != null && !listeners.isEmpty()) {
                    for (WzRtcmListener rtcmListener : listeners) {
                        rtcmListener.onRtcmDatachanged((RtcmSnippet) msg.obj);
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    private String getSignatureSoVersion() {
        String signatureSoVersion = null;
        // Catching Throwable rather than Exception also covers Errors thrown when a native library
        // cannot be linked. Such a failure is reported as QXWZ_STATUS_SO_LOADED_FAILURE and null
        // is returned.
        try {
            signatureSoVersion = WzNativeGlueUtil.getVersion();
        } catch (Throwable throwable) {
            onStatusToUser(WzRtcmCode.QXWZ_STATUS_SO_LOADED_FAILURE.getCode(), WzRtcmCode.QXWZ_STATUS_SO_LOADED_FAILURE.getMessage());
            signatureSoVersion = null;
        }
        return signatureSoVersion;
    }

    private boolean isSignatureSoLoaded() {
        boolean isSignatureSoLoaded = false;
        // Any Throwable from the native check, Errors included, is reported as
        // QXWZ_STATUS_SO_LOADED_FAILURE and yields false.
        try {
            isSignatureSoLoaded = WzNativeGlueUtil.isLibLoadedSuccess();
        } catch (Throwable throwable) {
            onStatusToUser(WzRtcmCode.QXWZ_STATUS_SO_LOADED_FAILURE.getCode(), WzRtcmCode.QXWZ_STATUS_SO_LOADED_FAILURE.getMessage());
            isSignatureSoLoaded = false;
        }
        return isSignatureSoLoaded;
    }

}
