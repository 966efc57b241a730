/*
 * Fetches an NTRIP caster's source table over a raw TCP socket and reports the parsed mount points
 * to a listener. Each constructor starts a worker thread running run(), which idles until start()
 * and then, while the network is up, repeats processMountPoint(): connect, send a GET request, and
 * collect the response chunks between the source-table status line and the end marker. Results and
 * failures go through onStatusBack(), which drops a status code equal to the last one reported and
 * calls stop() once a non-empty mount point list is parsed. stop() and bindNtripSocket() close the
 * shared socket from other threads so that a blocked read ends early.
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
import com.qx.wz.parser.GGAParser;
import com.qx.wz.parser.util.Position;
import com.qx.wz.xutils.CollectionUtil;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;
import com.qx.wz.xutils.network.NetworkManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.qx.wz.ntripx.WzNtripCode.QXWZ_STATUS_NETWORK_UNAVAILABLE;
import static com.qx.wz.ntripx.WzNtripCode.QXWZ_STATUS_NTRIP_AUTH_FAIL;
import static com.qx.wz.ntripx.WzNtripCode.QXWZ_STATUS_NTRIP_REQUEST_FAIL;
import static com.qx.wz.ntripx.WzNtripCode.QXWZ_STATUS_NTRIP_SOURCETABLE_OK;

public class NtripMountPointAlgo implements ConditionsTrueDo.ConditionsTrueListener<Integer>, Runnable {

    /**
     * Status and error prefixes are matched with startsWith against at most the first 25 bytes of
     * each received chunk, so a marker that begins later in a chunk is not seen; the end marker
     * alone is searched in the whole chunk.
     */
    private static final String NTRIP_SOURCETABLE_200_OK = "SOURCETABLE 200 OK";
    private static final String NTRIP_SOURCETABLE_END = "ENDSOURCETABLE";
    private static final String NTRIP_ERROR = "ERROR";

    private static final String NTRIP_UNAUTHORIZED = "HTTP/1.0 401 Unauthorized";
    private static final String NTRIP_UNAUTHORIZED_2 = "HTTP 401 Unauthorized";

    private static final String NTRIP_UNAUTHORIZED_3 = "HTTP/1.1 401 Unauthorized";

    private static final String NTRIP_ICY_200_OK = "ICY 200 OK";

    public static final String NTRIP_SOURCETABLE = "ntripsourcetable";
    private String nProtocol = NTRIP_SOURCETABLE;
    private WzNtripSetting mWzNtripSetting;
    private ConditionsTrueDo<Integer> mConditions;
    private double initLat;
    private double initLon;

    private Context mApplicationContext;
    private NtripMountPointListener mNtripMountPointListener;
    private static final String TAG = "NtripMountPointAlgo";
    NetworkManager mNetworkManager;
    /**
     * Volatile because run() on the worker thread polls it while start() and stop() set it from
     * other threads; once STOPPED, the loop exits and cannot be restarted on this instance.
     */
    private volatile int mRunningStatus = RUNNING_STATUS_CREATED;
    public final static int RUNNING_STATUS_CREATED = 1;
    public final static int RUNNING_STATUS_STARTED = 2;
    public final static int RUNNING_STATUS_STOPPED = 3;

    /**
     * Static, so it is shared by every instance: sendGga(lat, lon) sets its position and sends its
     * string form, and concurrent calls from two instances can interleave on the same object.
     */
    private static GGAParser parser = new GGAParser("$GPGGA,000001,3100.0000,N,12100.0000,E,1,8,1,0,M,-32,M,3,0*4B");

    /**
     * Volatile so that stop() sees the socket the worker created; closing it from another thread
     * is what interrupts a blocking read in processMountPoint().
     */
    private volatile Socket nsocket = null;
    private InputStream nis = null;
    private OutputStream nos = null;
    private StringBuffer mountPointStrBuffer;
    /**
     * Set after a successful GGA write and cleared on a write failure; while true, it arms the 150
     * s read watchdog in processMountPoint().
     */
    private volatile boolean isSendGGA = false;
    /**
     * Last status code passed to the listener; onStatusBack() skips a call whose code equals it,
     * so a condition repeated every loop is reported once until another code arrives.
     */
    private int mLastFlag = -1;
    private Network network;
    private LinkProperties linkProperties;
    private Map<String, Object> extrasMap;
    boolean isForceBindNetWork ;

    /**
     * Also keeps the network to bind to and the force flag that doBindSocket() reads; the worker
     * thread starts here but does nothing beyond 1 s sleeps until start() is called.
     */
    public NtripMountPointAlgo(Context context, WzNtripSetting wzNtripSetting, double latitude,
                               double longitude, Network network, boolean forceBindNetWork,NtripMountPointListener listener) {

        this.network = network;
        isForceBindNetWork = forceBindNetWork;
        mApplicationContext = context.getApplicationContext();
        mWzNtripSetting = wzNtripSetting;
        mNtripMountPointListener = listener;
        setProtocol(wzNtripSetting.getRequestProtocol());
        this.initLat = latitude;
        this.initLon = longitude;
        mConditions = new ConditionsTrueDo<>(this);
        NetworkManager.init(context);
        mNetworkManager = NetworkManager.getIntance();
        Thread t = new Thread(this);
        t.start();
    }

    /**
     * Leaves network null and the force flag false, so connections use the default route.
     */
    public NtripMountPointAlgo(Context context, WzNtripSetting wzNtripSetting, double latitude, double longitude,NtripMountPointListener listener) {
        mApplicationContext = context.getApplicationContext();
        mWzNtripSetting = wzNtripSetting;
        mNtripMountPointListener = listener;
        setProtocol(wzNtripSetting.getRequestProtocol());
        this.initLat = latitude;
        this.initLon = longitude;
        mConditions = new ConditionsTrueDo<>(this);
        NetworkManager.init(context);
        mNetworkManager = NetworkManager.getIntance();
        Thread t = new Thread(this);
        t.start();
    }

    public NtripMountPointAlgo(Context context, WzNtripSetting wzNtripSetting,NtripMountPointListener listener) {
       this(context,wzNtripSetting,0.d,0.d,listener);
    }

    public String getProtocol() {
        return nProtocol;
    }


    /**
     * Each pass while STARTED makes one full fetch attempt and then waits 500 ms; IOException and
     * other exceptions, including the IllegalStateException thrown by
     * prepareReqPramasSourceTable(), are reported as a request failure followed by a 500 ms pause
     * before the next attempt.
     */
    @Override
    public void run() {
        while (mRunningStatus != RUNNING_STATUS_STOPPED) {
            try {
                if (mRunningStatus == RUNNING_STATUS_STARTED) {
                    if (mNetworkManager.isNetworkAvailable()) {
                        processMountPoint();
                    } else {
                        onStatusBack(QXWZ_STATUS_NETWORK_UNAVAILABLE.getCode(),
                                QXWZ_STATUS_NETWORK_UNAVAILABLE.getMessage());
                    }
                    Thread.sleep(500);
                } else {
                    Thread.sleep(1000);
                }
            } catch (IOException e) {
                onStatusBack(QXWZ_STATUS_NTRIP_REQUEST_FAIL.getCode(),
                        QXWZ_STATUS_NTRIP_REQUEST_FAIL.getMessage());
                WzUtils.sleepInMillis(500);
            } catch (Exception e) {
                onStatusBack(QXWZ_STATUS_NTRIP_REQUEST_FAIL.getCode(),
                        QXWZ_STATUS_NTRIP_REQUEST_FAIL.getMessage());
                WzUtils.sleepInMillis(500);
            }
        }
        PLog.i(TAG, "NtripMountPointAlgo stopped!");
    }

    public void setProtocol(String protocol) {
        nProtocol = protocol;
    }

    public void start() {
        mRunningStatus = RUNNING_STATUS_STARTED;
    }

    /**
     * Closing the socket makes a pending read throw, and the catch in processMountPoint() then
     * sees a closed socket and leaves its loop.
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

    /**
     * A non-null listener replaces the current one, and the condition flag is raised; a null
     * listener changes nothing.
     */
    public void setChangedCallback(NtripMountPointListener listener) {
        if (null != listener) {
            mNtripMountPointListener = listener;
            mConditions.setFlag(true);
        }
    }

    /**
     * The line terminator is added before the bytes are written, for both this method and
     * sendGGA(String).
     */
    public void sendGga(double lat, double lon) {
        parser.setPosition(new Position(lat, lon));
        sendGga(parser.toString() + "\r\n");
    }

    public void sendGGA(String gga) {
        sendGga(gga + "\r\n");
    }

    /**
     * With binding forced and no network, connect is never called, so processMountPoint() finds
     * the socket unconnected and reports a request failure. Without forcing, the socket is bound
     * only when a network is present, otherwise it connects over the default route, in both cases
     * with a 10 s connect timeout.
     */
    private void doBindSocket(SocketAddress sockaddr)  throws IOException {
        if (isForceBindNetWork ){
            // when binding is forced, connect only through the given network
            if( ObjectUtil.nonNull(network) ){
                network.bindSocket(nsocket);
                PLog.w(TAG, "wf_bindSocket 22 network = " + network + "  " + "success ");
                PLog.w(TAG, "Ntrip nsocket1 sockaddr = "+sockaddr);
                nsocket.connect(sockaddr,10 * 1000);
            }
        }else{
            if (ObjectUtil.nonNull(network)) {

                network.bindSocket(nsocket);
                PLog.w(TAG, "wf_bindSocket 22 network = " + network + "  " + "success ");
            }
            PLog.w(TAG, "Ntrip nsocket1 sockaddr = "+sockaddr);
            nsocket.connect(sockaddr, 10 * 1000);
        }

    }

    /**
     * Runs one connect-request-read cycle on a fresh socket; the finally block closes and nulls
     * the streams and socket on every exit path, so the next cycle starts from scratch.
     */
    private void processMountPoint() throws Exception {
        try {
            InetSocketAddress sockaddr = new InetSocketAddress(mWzNtripSetting.getHost(), mWzNtripSetting.getPort());
            nsocket = new Socket();
            PLog.w(TAG,"wf_bindSocket processMountPoint network = "+network+"   "+isForceBindNetWork+ "   true");
            doBindSocket(sockaddr);

            PLog.i(TAG, "Ntrip processMountPoint nsocket2 = "+nsocket.toString());

            if (nsocket.isConnected()) {
                // A 20 s read timeout makes read() throw periodically; the inner catch continues
                // unless the socket was closed, so the stop flag and the GGA watchdog are
                // rechecked at least that often.
                nsocket.setSoTimeout(1000*20);

                nis = nsocket.getInputStream();
                nos = nsocket.getOutputStream();
                PLog.i(TAG, "processMountPoint nProtocol : " + nProtocol);
                prepareReqPramasSourceTable();
                byte[] inBuffer = new byte[4096];
                long lastReadTime = 0;

                while (true) {
                    if (mRunningStatus == RUNNING_STATUS_STOPPED){
                        break;
                    }
                    int numbytes = 0;
                    try {
                        long nTime = System.currentTimeMillis() - lastReadTime;

                        // Fails the attempt when a GGA was sent and more than 150 000 ms have
                        // passed since the previous read returned; the flag is cleared so the next
                        // attempt does not trip at once.
                        if (lastReadTime != 0 && isSendGGA == true && nTime > 1000 * 150) {
                            isSendGGA = false;
                            onStatusBack(QXWZ_STATUS_NTRIP_REQUEST_FAIL.getCode(),
                                    QXWZ_STATUS_NTRIP_REQUEST_FAIL.getMessage());
                            break;
                        }
                        numbytes = nis.read(inBuffer, 0, 4096);
                        PLog.d(TAG, "Rtmc read ================");
                        lastReadTime = System.currentTimeMillis();

                        // A negative count means the caster closed the stream, which ends this
                        // attempt without a status report.
                        if (numbytes < 0) {
                            break;
                        }
                        if (numbytes <= 0) {
                            continue;
                        }
                    } catch (Exception e) {
                        if (nsocket.isClosed() || nsocket.isOutputShutdown()) {
                            break;
                        }
                        continue;
                    }

                    String firstLineStr = new String(inBuffer, 0, numbytes);
                    PLog.i(TAG, "Ntrip received first line: " + firstLineStr);

                    // Only the first 25 bytes, or fewer if the chunk is shorter, are used for the
                    // status checks, e.g. a 10-byte chunk is checked in full.
                    int length = 25;
                    if (length > numbytes) {
                        length = numbytes;
                    }
                    String str_d = new String(inBuffer, 0, length);
                    PLog.i(TAG, "Ntrip received status: "+str_d);
                    if (str_d.startsWith(NTRIP_UNAUTHORIZED)
                            || str_d.startsWith(NTRIP_UNAUTHORIZED_2)
                            || str_d.startsWith(NTRIP_ERROR)
                            || str_d.startsWith(NTRIP_UNAUTHORIZED_3)) {
                        // Any of the four prefixes is reported with the same HTTP/1.0 message text
                        // rather than the line actually received.
                        onStatusBack(QXWZ_STATUS_NTRIP_AUTH_FAIL.getCode(), NTRIP_UNAUTHORIZED);
                        break;
                    }

                    // The status line opens a fresh buffer, and its chunk and later chunks are
                    // appended until the end marker.
                    if (str_d.startsWith(NTRIP_SOURCETABLE_200_OK)) {
                        mountPointStrBuffer = new StringBuffer();
                    }
                    // Text before the marker is appended and reported, then the buffer is reset.
                    // If the status line and the marker arrive in one chunk, the whole chunk up to
                    // the marker, header included, is reported; header lines are later dropped by
                    // getMountPoints() because they lack 17 fields.
                    if (firstLineStr.contains(NTRIP_SOURCETABLE_END)) {
                        if(ObjectUtil.isNull( mountPointStrBuffer )){
                            mountPointStrBuffer = new StringBuffer();
                        }
                        mountPointStrBuffer.append(firstLineStr.substring(0, firstLineStr.indexOf(NTRIP_SOURCETABLE_END)));
                        PLog.i(TAG, "Ntrip END_SOURCETABLE "+mountPointStrBuffer.toString());
                        onStatusBack(QXWZ_STATUS_NTRIP_SOURCETABLE_OK.getCode(), mountPointStrBuffer.toString());
                        mountPointStrBuffer = null;
                       break;
                    }

                    // Chunks arriving before any status line leave the buffer null and are
                    // discarded.
                    if (ObjectUtil.nonNull(mountPointStrBuffer)) {
                        mountPointStrBuffer.append(firstLineStr);
                    }
                }

            } else {
                onStatusBack(QXWZ_STATUS_NTRIP_REQUEST_FAIL.getCode(),
                        QXWZ_STATUS_NTRIP_REQUEST_FAIL.getMessage());
            }
        } finally {
            try {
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
                onStatusBack(QXWZ_STATUS_NTRIP_REQUEST_FAIL.getCode(),
                        QXWZ_STATUS_NTRIP_REQUEST_FAIL.getMessage());
            }
        }
    }

    /**
     * Runs on whichever thread raises the status. For a non-blank source table it parses the mount
     * points, stops this fetcher when at least one was found, and passes the list, possibly empty,
     * to the listener before the status call; exceptions thrown by the listener are swallowed.
     */
    private void onStatusBack(int code, String msg) {
        if (null != mNtripMountPointListener && mLastFlag != code) {
            mLastFlag = code;
            try {
                if (code == QXWZ_STATUS_NTRIP_SOURCETABLE_OK.getCode() && StringUtil.isNotBlank(msg)) {
                    List<NtripMountPoint> list = getMountPoints(msg);
                    if (CollectionUtil.notEmpty(list) && list.size() > 0) {
                        stop();
                    }
                    mNtripMountPointListener.onSourceTableChanaged(list);
                }
                mNtripMountPointListener.onStatusChanged(code, msg);
            } catch (Exception e) {
                /**DoNothing**/
            }
        }
    }

    /**
     * Copies nos to a local because bindNtripSocket() or the worker's cleanup can null the field
     * concurrently; with no open connection the GGA is silently dropped.
     */
    private void sendGga(String string) {
        OutputStream os = nos;
        if (os == null) return;

        try {
            os.write(string.getBytes());
            os.flush();
            isSendGGA = true;
        } catch (IOException e) {
            isSendGGA = false;
            return;
        }
    }

    private String ToBase64(String string) {
        return Base64.encodeToString(string.getBytes(), Base64.CRLF);
    }

    public void setWzNtripSetting(WzNtripSetting wzNtripSetting) {
        if (null != wzNtripSetting) {
            mWzNtripSetting = wzNtripSetting;
        }
    }

    public boolean getSendGGAStatus() {
        return isSendGGA;
    }

    /**
     * Forwards the flag as a status code with no message, subject to the same duplicate-code check
     * as every other status.
     */
    @Override
    public void getParam(Integer flag) {
        onStatusBack(flag, null);
    }

    /**
     * A bare HTTP/1.0 GET of the root path is the NTRIP request for the caster's source table; no
     * credentials are sent.
     */
    public void prepareReqPramasSourceTable() {
        String ntripSourcetable = null;

        ntripSourcetable = "GET / HTTP/1.0\r\n"
                + "User-Agent: NTRIP GNSSInternetRadio/1.4.10\r\n" + "Accept: */*\r\n" + "Connection: close\r\n"
                + "\r\n";
        PLog.i(TAG, "Ntrip pramas 4= " + ntripSourcetable);

        try {
            // nos must already be open. A write failure fails the current attempt.
            nos.write(ntripSourcetable.getBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The streams and socket are closed and nulled so the current attempt ends, and the next
     * attempt in run() creates a socket using the network stored here; linkProperties and
     * extrasMap are only stored.
     */
    public void bindNtripSocket(Network network, LinkProperties linkProperties, Map<String, Object> extrasMap) {
        this.network = network;
        this.linkProperties  = linkProperties;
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

    /**
     * Each CRLF-separated line is split on semicolons, and lines with fewer than 17 fields are
     * skipped. Because String.split drops trailing empty strings, a line ending in several empty
     * fields can fall below 17 and be skipped. A 19-field line also fills bitrate and misc.
     */
    private List<NtripMountPoint> getMountPoints(String msg) {
        Map<String, NtripMountPoint> map = new HashMap<String, NtripMountPoint>();
        List<NtripMountPoint> list = new ArrayList<NtripMountPoint>();
        String[] s_strs = msg.split("\\r\\n");
        PLog.w(TAG, "getMountPoints s_strs: " + Arrays.toString(s_strs));
        for (int i = 0; i < s_strs.length; i++) {
            String[] m_strs = s_strs[i].split(";");
            if (m_strs != null && m_strs.length >= 17) {
                NtripMountPoint mountPoint = new NtripMountPoint();
                mountPoint.setType(m_strs[0]);                // index-0
                mountPoint.setMountpoint(m_strs[1]);          // index-1
                mountPoint.setIdentifier(m_strs[2]);          // index-2
                mountPoint.setDiffFormat(m_strs[3]);          // index-3
                mountPoint.setFormatDetails(m_strs[4]);       // index-4
                mountPoint.setCarrierData(m_strs[5]);         // index-5
                mountPoint.setSystem(m_strs[6]);              // index-6
                mountPoint.setNet(m_strs[7]);                 // index-7
                mountPoint.setCountry(m_strs[8]);             // index-8
                mountPoint.setLat(m_strs[9]);                 // index-9
                mountPoint.setLon(m_strs[10]);                // index-10
                mountPoint.setNeedNmea(m_strs[11]);           // index-11
                mountPoint.setBaseType(m_strs[12]);           // index-12
                mountPoint.setSoftware(m_strs[13]);           // index-13
                mountPoint.setCompression(m_strs[14]);        // index-14
                mountPoint.setAuthentication(m_strs[15]);     // index-15
                mountPoint.setFee(m_strs[16]);                // index-16
                if (m_strs.length > 17) {
                    mountPoint.setBitrate(m_strs[17]);        // index-17
                }
                if (m_strs.length > 18) {
                    mountPoint.setMisc(m_strs[18]);           // index-18
                }
                // Keyed by mount point name, so a repeated name keeps the last line's entry, and
                // list order follows HashMap iteration rather than the order in the table.
                map.put(mountPoint.getMountpoint(), mountPoint);
                PLog.w(TAG, "getMountPoints mountPoint: " + mountPoint.toString());
            }
            PLog.w(TAG, "getMountPoints m_strs: " + Arrays.toString(m_strs));
        }
        for (String key : map.keySet()) {
            // Entries with a blank mount point name are left out of the result.
            if (StringUtil.isNotBlank(key)) {
                list.add(map.get(key));
            }
        }
        return list;
    }

}
