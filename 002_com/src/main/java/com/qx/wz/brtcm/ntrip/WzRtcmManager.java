/*
 * Declares the session contract with no behaviour of its own. Each of the three requestRtcmUpdate
 * overloads takes the same listener, latitude, longitude and extras. The second adds a Network,
 * and the third adds the force-bind flag. The interface itself imposes no call order.
 */
package com.qx.wz.brtcm.ntrip;

import android.net.LinkProperties;
import android.net.Network;

import java.util.Map;

/** An NTRIP correction session: request updates, feed GGA, stop. */
public interface WzRtcmManager {
    void setServerConfig(ServerConfig serverConfig);

    void bindNtripSocket(Network network, LinkProperties linkProperties, Map<String, Object> rtcmServerConfigs);

    void requestRtcmUpdate(WzRtcmListener rtcmListener, double lat, double lng, Map<String, String> extras) throws Exception;

    void requestRtcmUpdate(WzRtcmListener rtcmListener, double lat, double lng, Map<String, String> extras, Network network) throws Exception;

    void requestRtcmUpdate(WzRtcmListener rtcmListener, double lat, double lng, Map<String, String> extras, Network network,
            boolean isForceBindNetWork) throws Exception;

    void sendGGA(String gga) throws Exception;

    void removeUpdate(WzRtcmListener rtcmListener);

    WzRtcmAccount getRtcmAccount();

    void close();
}
