/*
 * Connects to an NTRIP caster through a WzRtcmManager from WzRtcmFactory and passes RTCM data and
 * status codes on to listeners. doStart checks the options and the network, builds a
 * WzNtripSetting, requests updates with mWzRtcmListener and arms a 10-second timeout message on
 * mHandler. mWzRtcmListener cancels that timeout on any status, maps caster replies to WzRtcmCode
 * statuses, and parses source tables into MountPoint lists. mStatus > 0 marks a started instance:
 * doStart sets it, doStop clears it, and sendGga, getRtcmAccount and bindNtripSocket refuse to run
 * without it. With forced network binding and no network, the request waits until bindNtripSocket
 * supplies one.
 */
package com.qx.wz.brtcm.ntrip;

import android.content.Context;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qx.wz.bizutils.BLog;
import com.qx.wz.bizutils.CloudLogUtil;
import com.qx.wz.bizutils.PLog;
import com.qx.wz.brtcm.MountPoint;
import com.qx.wz.brtcm.Option;
import com.qx.wz.brtcm.RealRtcm;
import com.qx.wz.brtcm.RtcmListener;
import com.qx.wz.common.bean.QxRtcmAccount;
import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.ntripx.WzNtripSetting;
import com.qx.wz.xutils.NetUtil;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class RealRtcmLocalCors extends RealRtcm {

    /**
     * Timeout in milliseconds (10000 ms = 10 s) between issuing an RTCM request and the first
     * status from the caster.
     */
    public static final int EQUEST_SERVER_TIMEOUT_TIME = 10000;

    private static final String TAG = "RealRtcmLocalCors";

    /**
     * Created on each successful doStart; doStop closes it and sets it back to null.
     */
    private WzRtcmManager mRtcmManager;

    public static final int MSG_REQUEST_SERVER_TIMEOUT = 0;

    // Reports a request timeout and stops when the server has not answered in time
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // doStart and bindNtripSocket post this message only after a request is actually
            // issued. Any status through mWzRtcmListener, or doStop, removes it first, so it fires
            // only if the caster stays silent for the whole delay.
            switch (message.what) {
                case MSG_REQUEST_SERVER_TIMEOUT:
                    if (mWzRtcmListener != null) {
                        // The timeout goes through the same status path as real replies, so it is
                        // reported as REQUEST_FAIL and then as the timeout code, the connection
                        // flag is set to false, and only after that does stop() run.
                        mWzRtcmListener.onStatusChanaged(
                                WzRtcmCode.QXWZ_STATUS_NTRIP_REQUEST_TIMEOUT.getCode(),
                                WzRtcmCode.QXWZ_STATUS_NTRIP_REQUEST_TIMEOUT.getMessage());
                        stop();
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    /**
     * Callback handed to every requestRtcmUpdate call and removed in doStop; it is the single
     * place where caster output reaches this class.
     */
    private WzRtcmListener mWzRtcmListener = new WzRtcmListener() {

        @Override
        public void onRtcmDatachanged(RtcmSnippet rtcmSnippet) {
            // Any arriving data counts as connected, which is what isStarted reports.
            setConnected(true);
            if (mRtcmListener != null) {
                mRtcmListener.onRtcmDataChanged(rtcmSnippet);
                // isFirstRtcm is set back to true in doStart and doStop, so each start reports
                // REQUEST_RTCM_DATA_SUCCESS once, on its first snippet.
                if (isFirstRtcm) {
                    mRtcmListener.onStatusChanged(QxSdkStatus.QXWZ_STATUS_REQUEST_RTCM_DATA_SUCCESS.getCode(),
                            QxSdkStatus.QXWZ_STATUS_REQUEST_RTCM_DATA_SUCCESS.getMessage());
                    isFirstRtcm = false;
                }
            }
        }

        @Override
        public void onStatusChanaged(int status, String errorMes) {
            Log.w(TAG, "startRtcm onStatusChanaged code: " + status + "  message: " + errorMes);

            // A reply of any kind, including an error, means the server answered, so the pending
            // timeout must not fire afterwards.
            if (mHandler != null) {
                mHandler.removeMessages(MSG_REQUEST_SERVER_TIMEOUT);
            }

            // Replies are matched by substrings of the message text, in this order. Any status
            // that matches none of the branches is forwarded unchanged with its original code and
            // message.
            if (errorMes.contains("SOURCETABLE 200 OK")) {

                if (mOption != null && mOption.getRtcmListener() != null) {
                    mOption.getRtcmListener().onSourceTableChanaged(getMountPoints(errorMes));
                }
                status = WzRtcmCode.QXWZ_STATUS_NTRIP_SOURCETABLE_OK.getCode();
                errorMes = WzRtcmCode.QXWZ_STATUS_NTRIP_SOURCETABLE_OK.getMessage();
                setConnected(true);

            } else if (errorMes.contains("ICY 200 OK")) {
                status = WzRtcmCode.QXWZ_STATUS_NTRIP_AUTH_OK.getCode();
                errorMes = WzRtcmCode.QXWZ_STATUS_NTRIP_AUTH_OK.getMessage();
                setConnected(true);

            } else if (errorMes.contains("HTTP/1.0 401 Unauthorized")) {
                // mRtcmListener receives two callbacks here: REQUEST_FAIL from broadcastStatus,
                // then AUTH_FAIL at the end of the method.
                status = WzRtcmCode.QXWZ_STATUS_NTRIP_AUTH_FAIL.getCode();
                errorMes = WzRtcmCode.QXWZ_STATUS_NTRIP_AUTH_FAIL.getMessage();
                broadcastStatus(WzRtcmCode.QXWZ_STATUS_NTRIP_REQUEST_FAIL);
                setConnected(true);

            } else if (status == WzRtcmCode.QXWZ_STATUS_NTRIP_REQUEST_TIMEOUT.getCode()
                    || status == WzRtcmCode.QXWZ_STATUS_NETWORK_UNAVAILABLE.getCode()) {
                // Both the local timeout and the no-network check in doStart arrive here, so each
                // of them yields REQUEST_FAIL before the specific code is forwarded.
                broadcastStatus(WzRtcmCode.QXWZ_STATUS_NTRIP_REQUEST_FAIL);
                setConnected(false);
            }

            // Both the listener stored in the option and mRtcmListener receive the mapped code, in
            // that order.
            if (mOption != null && mOption.getRtcmListener() != null) {
                mOption.getRtcmListener().onStatusChanged(status, errorMes);
            }

            if (mRtcmListener != null) {
                mRtcmListener.onStatusChanged(status, errorMes);
            }
        }

        // Parses the NTRIP source table lines into mount points
        private List<MountPoint> getMountPoints(String errorMes) {
            List<MountPoint> mountPoints = new ArrayList<>();
            // As a regex this matches a carriage return followed by a line feed, so the reply is
            // cut into the caster's CRLF lines.
            String s = "\\r\\n";
            String[] s_strs = errorMes.split(s);
            Log.w(TAG, "getMountPoints s_strs: " + Arrays.toString(s_strs));
            for (int i = 0; i < s_strs.length; i++) {
                String[] m_strs = s_strs[i].split(";");
                // Lines with fewer than 18 semicolon-separated fields are skipped, such as the
                // status line or an end marker. For example, a 19-field STR line also fills misc
                // from field 18, and fields after that are ignored.
                if (m_strs != null && m_strs.length >= 18) {
                    MountPoint mountPoint = new MountPoint();
                    mountPoint.setType(m_strs[0]);
                    mountPoint.setMountpoint(m_strs[1]);
                    mountPoint.setIdentifier(m_strs[2]);
                    mountPoint.setDiffFormat(m_strs[3]);
                    mountPoint.setFormatDetails(m_strs[4]);
                    mountPoint.setCarrierData(m_strs[5]);
                    mountPoint.setSystem(m_strs[6]);
                    mountPoint.setNet(m_strs[7]);
                    mountPoint.setCountry(m_strs[8]);
                    mountPoint.setLat(m_strs[9]);
                    mountPoint.setLon(m_strs[10]);
                    mountPoint.setNeedNmea(m_strs[11]);
                    mountPoint.setBaseType(m_strs[12]);
                    mountPoint.setSoftware(m_strs[13]);
                    mountPoint.setCompression(m_strs[14]);
                    mountPoint.setAuthentication(m_strs[15]);
                    mountPoint.setFee(m_strs[16]);
                    mountPoint.setBitrate(m_strs[17]);
                    if (m_strs.length > 18) {
                        mountPoint.setMisc(m_strs[18]);
                    }
                    Log.w(TAG, "getMountPoints mountPoint: " + mountPoint.toString());
                    mountPoints.add(mountPoint);
                }
                Log.w(TAG, "getMountPoints m_strs: " + Arrays.toString(s_strs[i].split(";")));

            }
            return mountPoints;

        }
    };

    @Override
    public void close() {

    }

    @Override
    public void doStart(Option options, RtcmListener listener) {

        PLog.w(TAG, "startRtcm, options: " + options);
        isFirstRtcm = true;
        setConnected(false);
        // A missing option or listener fails silently; a missing context is reported to
        // mRtcmListener by checkOptions.
        if (!checkOptions(options)) {
            return;
        }

        // With no network the start ends here, leaving mStatus unchanged, so a later doStart can
        // try again.
        if (!NetUtil.isNetConnected(mOption.getContext())) {
            if (mWzRtcmListener != null) {
                mWzRtcmListener.onStatusChanaged(
                        WzRtcmCode.QXWZ_STATUS_NETWORK_UNAVAILABLE.getCode(),
                        WzRtcmCode.QXWZ_STATUS_NETWORK_UNAVAILABLE.getMessage());
            }
            return;
        }

        // A second doStart without doStop is refused and reported, so the existing manager is not
        // replaced.
        if (mStatus > 0) {
            new IllegalStateException(QxSdkStatus.QXWZ_STATUS_REALRTCM_ALREADY_START.toString())
                    .printStackTrace();
            broadcastStatus(QxSdkStatus.QXWZ_STATUS_REALRTCM_ALREADY_START);
            return;
        }

        try {
            mRtcmManager = WzRtcmFactory.getWzRtcmManager(options.getContext(),
                    options.getAppKey(),
                    options.getAppSecret(),
                    options.getDeviceId(),
                    options.getDeviceType(),
                    getWzNtripSetting(options));

            // With forced binding and no network yet, no request is made and isRtcmRequest stays
            // false. Initialization is still reported as successful, and bindNtripSocket issues
            // the request later.
            if (mOption.isForceBindNetWork()) {
                if (!ObjectUtil.nonNull(mOption.getNetwork())) {
                    isRtcmRequest = false;
                } else {
                    mRtcmManager.requestRtcmUpdate(mWzRtcmListener, 0, 0, null,
                            mOption.getNetwork(), mOption.isForceBindNetWork());
                    isRtcmRequest = true;
                }
            } else {
                if (ObjectUtil.nonNull(mOption.getNetwork())) {
                    mRtcmManager.requestRtcmUpdate(mWzRtcmListener, 0, 0, null,
                            mOption.getNetwork());
                } else {
                    mRtcmManager.requestRtcmUpdate(mWzRtcmListener, 0, 0, null);
                }
                isRtcmRequest = true;
            }

            CloudLogUtil.saveAlways("10301",
                    QxSdkStatus.QXWZ_STATUS_REALRTCM_INITIAL_SUCCESS.getCode());
            BLog.e("10301",
                    QxSdkStatus.QXWZ_STATUS_REALRTCM_INITIAL_SUCCESS);
            // The timeout is armed only if a request actually went out; a deferred request gets
            // its timer in bindNtripSocket.
            if (isRtcmRequest) {
                mHandler.sendEmptyMessageDelayed(MSG_REQUEST_SERVER_TIMEOUT,
                        EQUEST_SERVER_TIMEOUT_TIME);
            }
            broadcastStatus(QxSdkStatus.QXWZ_STATUS_REALRTCM_INITIAL_SUCCESS);
            // Set only after the request calls have returned; if any of them throws, the catch
            // branch leaves mStatus as it was.
            mStatus = 1;
        } catch (Exception e) {
            new Exception(QxSdkStatus.QXWZ_STATUS_REALRTCM_INITIAL_FAILURE.toString()).printStackTrace();
            BLog.e("70200",
                    QxSdkStatus.QXWZ_STATUS_REALRTCM_INITIAL_FAILURE);
            CloudLogUtil.saveOnlyOneException("70200",
                    e);
            broadcastStatus(QxSdkStatus.QXWZ_STATUS_REALRTCM_INITIAL_FAILURE);
            e.printStackTrace();
        }
    }

    @Override
    public void doStop() {

        CloudLogUtil.saveAlways("10304", null);
        BLog.e("10304", "doStop");
        try {
            // Stopping an instance that was never started only logs a stack trace and sends no
            // status.
            if (mStatus <= 0) {
                new IllegalStateException(QxSdkStatus.QXWZ_STATUS_REALRTCM_NOT_INITIAL.toString())
                        .printStackTrace();
                return;
            }
            mHandler.removeMessages(MSG_REQUEST_SERVER_TIMEOUT);
            if (mRtcmManager != null) {
                if (mWzRtcmListener != null) {
                    mRtcmManager.removeUpdate(mWzRtcmListener);
                }
                mRtcmManager.close();
                mStatus = 0;
            }
            CloudLogUtil.saveAlways("10305", null);
            BLog.e("10305", QxSdkStatus.QXWZ_STATUS_REALRTCM_STOP_SUCCESS);
            broadcastStatus(QxSdkStatus.QXWZ_STATUS_REALRTCM_STOP_SUCCESS);
            mRtcmManager = null;

        } catch (Exception e) {
            new Exception(QxSdkStatus.QXWZ_STATUS_REALRTCM_STOP_FAILURE.toString()).printStackTrace();
            broadcastStatus(QxSdkStatus.QXWZ_STATUS_REALRTCM_STOP_FAILURE);
            CloudLogUtil.saveOnlyOneException("70202", e);
            BLog.e("70202", e.toString());
            e.printStackTrace();
        }

        // Runs on every path, including the early return, so the next start reports its first RTCM
        // snippet again.
        isFirstRtcm = true;
    }

    @Override
    public boolean isStarted() {
        // Reports the connection flag set by the callbacks, not mStatus. It is false between
        // doStart and the first caster reply or data, and becomes true even on a 401 reply.
        return isConnected();
    }

    @Override
    public void sendGga(String gga) {
        if (mStatus <= 0) {
            new IllegalStateException(QxSdkStatus.QXWZ_STATUS_REALRTCM_NOT_INITIAL.toString())
                    .printStackTrace();
            return;
        }
        if (mRtcmManager != null) {
            try {
                // Failures are logged and not rethrown, so callers receive no error from a failed
                // GGA send.
                mRtcmManager.sendGGA(gga);
                CloudLogUtil.saveOnlyOne("10303", null);
                BLog.e("10303", "send gga: " + gga);
            } catch (Exception e) {
                new Exception(QxSdkStatus.QXWZ_STATUS_SEND_GGA_FAILURE.toString()).printStackTrace();
                CloudLogUtil.saveOnlyOneException("70201", e);
                BLog.e("70201", e.toString());
            }
        }
    }

    @Override
    public QxRtcmAccount getRtcmAccount() {
        // Returns null in every case, because getQxRtcmAccount yields no account.
        if (mStatus <= 0) {
            new IllegalStateException(QxSdkStatus.QXWZ_STATUS_REALRTCM_NOT_INITIAL.toString())
                    .printStackTrace();
            return null;
        }
        if (mRtcmManager != null) {
            return getQxRtcmAccount();
        }
        return null;
    }

    @Override
    public void bindNtripSocket(Network network, LinkProperties linkProperties,
            Map<String, Object> params) {
        PLog.w(TAG, "bindNtripSocket : mStatus " + (mStatus <= 0)
                + "  network  " + network
                + "   " + mRtcmManager + ""
                + "   " + isRtcmRequest + "  " + mOption.isForceBindNetWork());
        if (mStatus <= 0) {
            new IllegalStateException(QxSdkStatus.QXWZ_STATUS_REALRTCM_NOT_INITIAL.toString())
                    .printStackTrace();
            return;
        }
        try {
            if (ObjectUtil.nonNull(mRtcmManager) && ObjectUtil.nonNull(mOption)) {
                // The first call after a deferred start issues the RTCM request on this network
                // and arms the timeout. Later calls only rebind the existing socket through the
                // manager.
                if (!isRtcmRequest) {
                    mRtcmManager.requestRtcmUpdate(mWzRtcmListener, 0, 0, null, network,
                            mOption.isForceBindNetWork());
                    isRtcmRequest = true;
                    if (isRtcmRequest)
                        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_SERVER_TIMEOUT,
                                EQUEST_SERVER_TIMEOUT_TIME);
                } else {
                    mRtcmManager.bindNtripSocket(network, linkProperties, params);
                }
            }
        } catch (Exception e) {
            // Exceptions here are only printed; the caller and the listeners are not told.
            e.printStackTrace();
        }
    }

    private WzNtripSetting getWzNtripSetting(Option options) {
        WzNtripSetting wzNtripSetting = new WzNtripSetting();
        // Blank strings and a port of 0 are not copied, so WzNtripSetting keeps its own defaults
        // for those fields.
        if (StringUtil.isNotBlank(options.getMountpoint())) {
            wzNtripSetting.setMountPoint(options.getMountpoint());
        }
        if (options.getPort() != 0) {
            wzNtripSetting.setPort(options.getPort());
        }
        if (StringUtil.isNotBlank(options.getFormat())) {
            wzNtripSetting.setFormat(options.getFormat());
        }
        if (StringUtil.isNotBlank(options.getHost())) {
            wzNtripSetting.setHost(options.getHost());
        }
        if (StringUtil.isNotBlank(options.getUser())) {
            wzNtripSetting.setUser(options.getUser());
        }
        if (StringUtil.isNotBlank(options.getPassword())) {
            wzNtripSetting.setPassword(options.getPassword());
        }

        // Request type 1 asks for the source table, whose reply goes through the SOURCETABLE
        // branch and getMountPoints. Any other value requests the RTCM stream.
        if (options.getRequstType() == 1) {
            wzNtripSetting.setRequestProtocol("ntripsourcetable");
        } else {
            wzNtripSetting.setRequestProtocol("rtcm_std");
        }
        Log.w(TAG, "getWzNtripSetting  wzNtripSetting: " + wzNtripSetting.toString());
        return wzNtripSetting;
    }

    private boolean checkOptions(Option option) {
        if (ObjectUtil.isNull(option)) {
            new IllegalArgumentException("RtcmOptions == null").printStackTrace();
            return false;
        }

        Context context = option.getContext();

        // There is no listener to report to yet, so a missing mRtcmListener can only be printed.
        if (ObjectUtil.isNull(mRtcmListener)) {
            new IllegalArgumentException(QxSdkStatus.QXWZ_STATUS_ILLEGAL_LISTENER.toString()).printStackTrace();
            return false;
        }

        if (ObjectUtil.isNull(context)) {
            mRtcmListener.onStatusChanged(QxSdkStatus.QXWZ_STATUS_NULL_CONTEXT.getCode(),
                    QxSdkStatus.QXWZ_STATUS_NULL_CONTEXT.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Does nothing when the code or mRtcmListener is null; the overload below does the same for
     * WzRtcmCode values.
     */
    private void broadcastStatus(QxSdkStatus status) {
        if (ObjectUtil.isNull(status)) {
            return;
        }

        if (ObjectUtil.nonNull(mRtcmListener)) {
            mRtcmListener.onStatusChanged(status.getCode(), status.getMessage());
        }
    }

    private void broadcastStatus(WzRtcmCode status) {
        if (ObjectUtil.isNull(status)) {
            return;
        }

        if (ObjectUtil.nonNull(mRtcmListener)) {
            mRtcmListener.onStatusChanged(status.getCode(), status.getMessage());
        }
    }

    // No account is available for a local CORS connection
    private QxRtcmAccount getQxRtcmAccount() {
        return null;
    }

}
