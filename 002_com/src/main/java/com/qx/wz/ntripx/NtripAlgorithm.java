/*
 * Runs an NTRIP client on its own worker thread. The client opens a TCP connection to the host and
 * port in WzNtripSetting, optionally bound to a given Network, and sends either a source-table
 * request or a mount-point request. It checks the status line of the first reply, then passes
 * every later chunk of bytes to the NtripChangedCallback as an NtripSnippet. The volatile
 * mRunningStatus is the shared switch: the thread starts in the constructor but only connects
 * after start(), and stop() ends it for good. sendGGA writes on the live connection's stream from
 * the caller's thread. bindNtripSocket tears the connection down so the worker reconnects on the
 * new network.
 */
package com.qx.wz.ntripx;

import android.content.Context;
import android.net.LinkProperties;
import android.net.Network;
import android.util.Base64;

import com.qx.wz.bizutils.PLog;
import com.qx.wz.cbexception.WzException;
import com.qx.wz.common.ConditionsTrueDo;
import com.qx.wz.common.WzUtils;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;
import com.qx.wz.xutils.network.NetworkManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Map;

/**
 * Status codes from ConditionsTrueDo reach this class through getParam and are reported through
 * the same de-duplicating onStatusBack path as its own statuses.
 */
public class NtripAlgorithm implements ConditionsTrueDo.ConditionsTrueListener<Integer>, Runnable {

    /**
     * Any protocol value other than these two sends no request at all, and the connection is
     * treated as raw TCP.
     */
    public static final String NTRIP_SOURCETABLE = "ntripsourcetable";
    public static final String NTRIP_RTCM_STD = "rtcm_std";
    /**
     * The reply's status is matched against these prefixes using only its first 25 bytes; the
     * longest of them, "HTTP/1.1 401 Unauthorized", is exactly 25 characters.
     */
    private static final String NTRIP_SOURCETABLE_200_OK = "SOURCETABLE 200 OK";
    private static final String NTRIP_ICY_200_OK = "ICY 200 OK";
    private static final String NTRIP_UNAUTHORIZED = "HTTP/1.0 401 Unauthorized";
    private static final String NTRIP_UNAUTHORIZED_2 = "HTTP 401 Unauthorized";
    private static final String NTRIP_UNAUTHORIZED_3 = "HTTP/1.1 401 Unauthorized";

    /**
     * CREATED keeps the worker idling and STARTED makes it connect. STOPPED makes it exit, and a
     * start() call after the worker has exited does not bring it back.
     */
    public static final int RUNNING_STATUS_CREATED = 1;
    public static final int RUNNING_STATUS_STARTED = 2;
    public static final int RUNNING_STATUS_STOPPED = 3;

    private static final String TAG = "NtripAlgorithm";
    /**
     * Volatile because start() and stop() write it from caller threads while the worker thread
     * polls it.
     */
    private volatile int mRunningStatus = RUNNING_STATUS_CREATED;

    private String nProtocol = NTRIP_SOURCETABLE;
    /**
     * A new socket is created for every connection attempt, and stop() and bindNtripSocket close
     * it from other threads.
     */
    private volatile Socket nsocket = null;
    private InputStream nis = null;
    private OutputStream nos = null;
    /**
     * Set only after a GGA write succeeds; it arms the no-data watchdog in processNtrip.
     */
    private volatile boolean isSendGGA = false;
    private NtripChangedCallback mWzRtcmChangedCallback;
    private Context mApplicationContext;
    private WzNtripSetting mWzNtripSetting;
    private double initLat, initLon;
    private ConditionsTrueDo<Integer> mConditions;
    /**
     * Last status code handed to the callback; -1 matches no code, so the first status always goes
     * through.
     */
    private int mLastFlag = -1;

    public NtripAlgorithm(Context context, WzNtripSetting mWzNtripSetting) {

        // Starts with zero initial coordinates and no network, so the socket is never bound to a
        // specific Network.
        this(context, mWzNtripSetting, 0, 0);
    }

    public NtripAlgorithm(Context context, WzNtripSetting setting, double minLat, double minLon) {
        // The worker thread is started at the end of the constructor, but it sleeps in one-second
        // steps until start() is called.
        mApplicationContext = context.getApplicationContext();
        mWzNtripSetting = setting;
        setProtocol(setting.getRequestProtocol());
        initLat = minLat;
        initLon = minLon;
        mConditions = new ConditionsTrueDo<>(this);
        NetworkManager.init(context);
        mNetworkManager = NetworkManager.getIntance();
        new Thread(this).start();
    }


    NetworkManager mNetworkManager;
    private Network network;
    /**
     * When true, a connection is attempted only if network is non-null; otherwise the socket stays
     * unconnected.
     */
    boolean isForceBindNetWork;

    public NtripAlgorithm(Context context, WzNtripSetting setting, double minLat, double minLon, Network network, boolean forceBindNetWork) {
        this.network = network;
        this.isForceBindNetWork = forceBindNetWork;
        mApplicationContext = context.getApplicationContext();
        mWzNtripSetting = setting;
        setProtocol(setting.getRequestProtocol());
        initLat = minLat;
        initLon = minLon;
        mConditions = new ConditionsTrueDo<>(this);
        NetworkManager.init(context);
        mNetworkManager = NetworkManager.getIntance();
        new Thread(this).start();
        PLog.w(TAG, "intial   network " + network + "   forceBindNetWork " + forceBindNetWork);
    }


    public String getProtocol() {
        return nProtocol;
    }


    @Override
    public void run() {
        while (mRunningStatus != RUNNING_STATUS_STOPPED) {
            try {
                if (mRunningStatus == RUNNING_STATUS_STARTED) {
                    if (mNetworkManager.isNetworkAvailable()) {
                        processNtrip();
                    } else {
                        onStatusBack(WzNtripCode.QXWZ_STATUS_NETWORK_UNAVAILABLE.getCode(), WzNtripCode.QXWZ_STATUS_NETWORK_UNAVAILABLE.getMessage());
                    }
                    Thread.sleep(500);
                } else {
                    Thread.sleep(1000);
                }
            } catch (IOException e) {
                // Any failure of a connection attempt is swallowed, and the loop retries after 500
                // ms until stop() is called.
                WzUtils.sleepInMillis(500);
            } catch (Exception e) {
                WzUtils.sleepInMillis(500);
            }
        }
        PLog.i(TAG, "WzOutLocationChipDiffAlgorithm stopped!");
    }

    public void setProtocol(String protocol) {
        nProtocol = protocol;
    }

    public void start() {
        mRunningStatus = RUNNING_STATUS_STARTED;
    }

    /**
     * Closing the socket makes a read that is blocked in the worker throw at once, so processNtrip
     * sees the closed socket and returns without waiting up to 20 s for the read timeout.
     */
    public void stop() throws WzException {
        mRunningStatus = RUNNING_STATUS_STOPPED;
        Socket socket = nsocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setChangedCallback(NtripChangedCallback WzRtcmChangedCallback) {
        // A null callback is ignored, so the one already set stays in place.
        if (WzRtcmChangedCallback != null) {
            mWzRtcmChangedCallback = WzRtcmChangedCallback;
            mConditions.setFlag(true);
        }
    }

    /**
     * Callers pass the sentence without a line terminator; CRLF is appended here. With no open
     * connection the sentence is dropped silently.
     */
    public void sendGGA(String gga) {
        sendGga(gga + "\r\n");
    }

    /**
     * The connect timeout is 10 s. In forced mode with a null network nothing happens here, so
     * processNtrip finds the socket unconnected and reports QXWZ_STATUS_NTRIP_REQUEST_FAIL.
     */
    private void doBindSocket(SocketAddress sockaddr) throws IOException {
        if (isForceBindNetWork) {
            if (ObjectUtil.nonNull(network)) {
                network.bindSocket(nsocket);
                PLog.w("bindNtripSocket", "wf_bindSocket 22 network = " + network + "  success ");
                PLog.w("bindNtripSocket", "Ntrip nsocket1 sockaddr = " + sockaddr);
                nsocket.connect(sockaddr, 10000);
            }
        } else {
            if (ObjectUtil.nonNull(network)) {
                network.bindSocket(nsocket);
                PLog.w("bindNtripSocket", "wf_bindSocket 22 network = " + network + "  success ");
            }
            PLog.w("bindNtripSocket", "Ntrip nsocket1 sockaddr = " + sockaddr);
            nsocket.connect(sockaddr, 10000);
        }
    }

    /**
     * Covers one connection from connect to teardown and returns when its read loop ends. The
     * finally block closes and nulls the streams and socket, and run() then reconnects after 500
     * ms.
     */
    private void processNtrip() throws Exception {
        try {
            // Host, port and mount point are read from the current setting on every attempt, so
            // setWzNtripSetting takes effect at the next reconnect.
            SocketAddress sockaddr = new InetSocketAddress(mWzNtripSetting.getHost(), mWzNtripSetting.getPort());
            PLog.d(TAG, "HOST : " + mWzNtripSetting.getHost() + "  Port : " + mWzNtripSetting.getPort() + "  " + mWzNtripSetting.getUser());

            nsocket = new Socket();
            PLog.w("bindNtripSocket", "wf_bindSocket 11 network = " + network + "   " + isForceBindNetWork + "   true");
            doBindSocket(sockaddr);
            PLog.i(TAG, "Ntrip nsocket2 = " + nsocket.toString());
            if (nsocket.isConnected()) {
                // Each 20 s without data makes read throw, and that is counted in isNoDataNum
                // below.
                nsocket.setSoTimeout(20 * 1000);
                nis = nsocket.getInputStream();
                nos = nsocket.getOutputStream();
                PLog.i(TAG, "nProtocol : " + nProtocol);

                if (NtripAlgorithm.NTRIP_SOURCETABLE.equals(getProtocol())) {
                    prepareReqPramasSourceTable();
                } else if (NtripAlgorithm.NTRIP_RTCM_STD.equals(getProtocol())) {
                    prepareReqPramasStd();
                } else {
                    PLog.i(TAG, "This is a raw TCP/IP connection");
                }

                byte[] buffer = new byte[4096];

                boolean beginReadData = false;
                boolean isNeedRespHeard = true;
                long timeNow = 0, timelast = 0;
                int isNoDataNum = 0;
                while (mRunningStatus != RUNNING_STATUS_STOPPED) {
                    int read = 0;
                    try {
                        timeNow = System.currentTimeMillis();
                        // The watchdog runs only after one read has returned and a GGA was sent.
                        // It fires when more than 150000 ms passed since the last read returned,
                        // or, once data has started, after 7 read timeouts in a row, about 140 s
                        // of silence. It then disarms itself until the next GGA, reports failure
                        // and drops the connection so it is reopened.
                        if (timelast != 0 && isSendGGA && (timeNow - timelast > 2.5 * 60 * 1000 || (beginReadData && isNoDataNum > 6))) {//no data so long
                            isSendGGA = false;
                            onStatusBack(WzNtripCode.QXWZ_STATUS_NTRIP_REQUEST_FAIL.getCode(), WzNtripCode.QXWZ_STATUS_NTRIP_REQUEST_FAIL.getMessage());
                            break;
                        }
                        read = nis.read(buffer, 0, buffer.length);
                        PLog.d(TAG, "Rtmc read ================");
                        timelast = System.currentTimeMillis();
                    } catch (Exception e) {//read timeout
                        // A timeout just counts and retries. A socket closed by stop() or
                        // bindNtripSocket ends the loop instead.
                        isNoDataNum++;
                        if (nsocket.isClosed() || nsocket.isOutputShutdown()) {
                            break;
                        }
                        continue;
                    }
                    // -1 means the caster closed the stream, so the connection is dropped and
                    // reopened.
                    if (read < 0) {//server close stream
                        break;
                    }

                    if (0 < read) {
                        isNoDataNum = 0;
                        if (!beginReadData) {
                            // The status is checked only on the first chunk, and that includes raw
                            // TCP mode. So any reply not starting with one of the known prefixes
                            // ends the connection.
                            if (isNeedRespHeard) {
                                String hear = new String(buffer, 0, read);
                                PLog.i(TAG, "Ntrip received first line: " + hear);
                                int start = 25;
                                // For a 10-byte first chunk, start becomes 10 and the status is
                                // those 10 bytes.
                                if (start > read)
                                    start = read;
                                String status = new String(buffer, 0, start);
                                PLog.i(TAG, "Ntrip received status: " + status);
                                if (status.startsWith(NTRIP_UNAUTHORIZED) ||
                                        status.startsWith(NTRIP_UNAUTHORIZED_2) ||
                                        status.startsWith(NTRIP_UNAUTHORIZED_3)) {
                                    onStatusBack(WzNtripCode.QXWZ_STATUS_NTRIP_AUTH_FAIL.getCode(), NTRIP_UNAUTHORIZED);
                                    break;
                                } else if (status.startsWith(NTRIP_SOURCETABLE_200_OK)) {
                                    onStatusBack(WzNtripCode.QXWZ_STATUS_NTRIP_SOURCETABLE_OK.getCode(), hear);
                                    break;
                                } else if (status.startsWith(NTRIP_ICY_200_OK)) {
                                    onStatusBack(WzNtripCode.QXWZ_STATUS_NTRIP_AUTH_OK.getCode(), NTRIP_ICY_200_OK);
                                } else {
                                    onStatusBack(WzNtripCode.QXWZ_STATUS_NTRIP_NO_ICY_OK.getCode(), "NO NTRIP_ICY_200_OK");
                                    break;
                                }

                                isNeedRespHeard = false;
                            }

                            // offset just past the "\r\n\r\n" header terminator, 0 if none was found
                            int lenHead = 0;
                            // Stopping at read - 3 keeps buffer[i + 3] in bounds. For example,
                            // "ICY 200 OK\r\n\r\n" followed by 5 data bytes gives read = 19 and a
                            // terminator at i = 10, so lenHead = 14 and the 5 bytes are delivered.
                            for (int i = 0; i < read - 3; i++) {
                                if (buffer[i] == 13 && buffer[i + 1] == 10 && buffer[i + 2] == 13 && buffer[i + 3] == 10) {
                                    lenHead = i + 4;
                                    break;
                                }
                            }

                            // From here on every chunk is delivered whole, even when this chunk
                            // held no terminator.
                            beginReadData = true;
                            if (lenHead > 0 && lenHead < read) {
                                try {
                                    byte[] buff = new byte[read - lenHead];
                                    System.arraycopy(buffer, lenHead, buff, 0, read - lenHead);
                                    beginReadData = true;
                                    onCallBack(new NtripSnippet(buff, 0, buff.length));
                                } catch (Exception e) {

                                }
                            } else {
                                // nothing to deliver from this chunk
                                // start reading binary data in the next round
                            }
                        } else {
                            // The copy is needed because buffer is overwritten by the next read
                            // while the callback may still hold the snippet.
                            byte[] buff = new byte[read];
                            System.arraycopy(buffer, 0, buff, 0, read);
                            onCallBack(new NtripSnippet(buff, 0, buff.length));
                        }
                    }
                }

            } else {
                // Reached when the connect did not happen without throwing, as in forced binding
                // with no network.
                onStatusBack(WzNtripCode.QXWZ_STATUS_NTRIP_REQUEST_FAIL.getCode(), WzNtripCode.QXWZ_STATUS_NTRIP_REQUEST_FAIL.getMessage());
            }
        } finally {
            try {
                // Nulling nos makes sendGga drop sentences until the next connection opens new
                // streams.
                if (nis != null) {
                    nis.close();
                    nis = null;
                }
                if (nos != null) {
                    nos.close();
                    nos = null;
                }
                if (nsocket != null) {
                    nsocket.close();
                    nsocket = null;
                }
            } catch (Exception e) {
            }
        }
    }

    private void onCallBack(NtripSnippet ntripSnippet) {
        // Exceptions thrown by the callback are swallowed so they cannot end the read loop.
        if (mWzRtcmChangedCallback != null) {
            try {
                mWzRtcmChangedCallback.onRtcmDatachanged(ntripSnippet);
            } catch (Exception e) {

            }
        }
    }

    private void onStatusBack(int status, String message) {
        // Only a change of status code is reported. The same code twice in a row goes out once,
        // and the second message is lost. With no callback set, mLastFlag is not updated, so the
        // first status after setChangedCallback is still delivered.
        if (mWzRtcmChangedCallback != null && mLastFlag != status) {
            mLastFlag = status;
            try {
                mWzRtcmChangedCallback.onStatusChanged(status, message);
            } catch (Exception e) {

            }
        }
    }


    void error(NtripErrorCode error, String message, Throwable throwable) {
        // Only NtripRunError is passed on; any other code is ignored.
        if (mWzRtcmChangedCallback != null && error == NtripErrorCode.NtripRunError) {
            WzException exception = new WzException(error.getCode(), message, throwable);
            mWzRtcmChangedCallback.onErrorChanged(message, exception);
        }
    }


    private void sendGga(String nmeaGGA) {

        // The stream is copied to a local first so a concurrent teardown that nulls nos cannot
        // cause a NullPointerException halfway through.
        OutputStream os = nos;
        if (os == null)
            return;

        try {
            if (mWzRtcmChangedCallback != null) {
                // The callback sees each sentence, with its CRLF, before it is written.
                mWzRtcmChangedCallback.getGGA(nmeaGGA);
            }
            os.write(nmeaGGA.getBytes());
            os.flush();
            isSendGGA = true;
        } catch (IOException e) {
            // A failed write disarms the watchdog until a later write succeeds.
            isSendGGA = false;
            return;
        }
    }

    // the encoded value ends with "\r\n", which terminates the Authorization header line
    private String ToBase64(String auth) {
        return Base64.encodeToString(auth.getBytes(), Base64.CRLF);
    }


    public void setWzNtripSetting(WzNtripSetting mWzNtripSetting) {
        // A null setting is ignored and the current one kept.
        if (mWzNtripSetting != null) {
            this.mWzNtripSetting = mWzNtripSetting;
        }
    }


    public boolean getSendGGAStatus() {
        // True from the last successful GGA write until a write fails or the watchdog fires.
        return isSendGGA;
    }


    @Override
    public void getParam(Integer integer) {
        // Passes a ConditionsTrueDo code on with a null message, subject to the same repeat
        // suppression.
        onStatusBack(integer, null);
    }


    /**
     * Builds the request line for the mount point plus fixed headers. Basic authorization is added
     * only when the user is not blank; "u" with password "p" encodes "u:p" as "dTpw". The CRLF
     * that ToBase64 appends ends that header line, so the final "\r\n" is always the blank line
     * that ends the request.
     */
    public void prepareReqPramasStd() {
        StringBuilder request = new StringBuilder();
        request.append("GET /" + mWzNtripSetting.getMountPoint() + " HTTP/1.0" + "\r\n");
        request.append("User-Agent: NTRIP GNSSInternetRadio/1.4.10" + "\r\n");
        request.append("Accept: */*" + "\r\n");
        request.append("Connection: close" + "\r\n");
        PLog.i(TAG, "Ntrip pramas mWzNtripSetting.getUser()= " + mWzNtripSetting.getUser());
        if (StringUtil.isNotBlank(mWzNtripSetting.getUser())) {
            request.append("Authorization: Basic " + ToBase64(mWzNtripSetting.getUser() + ":" + mWzNtripSetting.getPassword()));
        }

        request.append("\r\n");

        PLog.i(TAG, "Ntrip pramas 4= GET /" + mWzNtripSetting.getMountPoint());
        try {
            // On a failed write the socket is closed, so the first read in processNtrip fails,
            // sees the closed socket and ends the connection.
            nos.write(request.toString().getBytes());
        } catch (IOException e) {
            e.getStackTrace();
            try {
                nsocket.close();
            } catch (IOException ignored) {
            }
        }
    }


    /**
     * The source table is requested at the root path with no authorization, even when a user is
     * configured.
     */
    public void prepareReqPramasSourceTable() {
        String url = "GET / HTTP/1.0" + "\r\n" +
                "User-Agent: NTRIP GNSSInternetRadio/1.4.10" + "\r\n" +
                "Accept: */*" + "\r\n" +
                "Connection: close" + "\r\n" +
                "\r\n";
        PLog.i(TAG, "Ntrip pramas 4= " + url);
        try {
            nos.write(url.getBytes());
        } catch (IOException e) {
            e.getStackTrace();
            try {
                nsocket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private LinkProperties linkProperties;
    private Map<String, Object> extrasMap;

    //when the network changes, rebind it: close the current connection so that it is reopened
    public void bindNtripSocket(Network network,LinkProperties linkProperties, Map<String, Object> extrasMap) {
        // The new network is used by doBindSocket on the next connection attempt. A null network
        // there means no binding in normal mode and no connection in forced mode.
        this.network = network;
        this.linkProperties = linkProperties;
        this.extrasMap = extrasMap;
        PLog.w("bindNtripSocket", "wf_bindSocket ###bindNtripSocket## 00 network = " + network);

        if (nis != null) {
            try {
                nis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            nis = null;
        }
        if (nos != null) {
            try {
                nos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            nos = null;
        }
        // Closing the socket makes the worker's blocked read fail, processNtrip return and run()
        // reconnect, with no stop() needed.
        Socket socket = nsocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            nsocket = null;
        }


    }


}
