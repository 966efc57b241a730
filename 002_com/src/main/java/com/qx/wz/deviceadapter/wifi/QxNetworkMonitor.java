/*
 * Follows an internet-capable WiFi network through ConnectivityManager and tells registered
 * listeners when that network appears or is lost. init builds the single instance from the
 * application context, and the constructor at once calls check4gNetWork, which files a WiFi plus
 * INTERNET network request with a callback. The callback stores the current Network and
 * LinkProperties in fields that getNetwork and getLinkProperties return, then hands them to every
 * listener. When the stored network is lost, both fields are cleared and listeners get null, null.
 * getInstance returns null until init has run.
 */
package com.qx.wz.deviceadapter.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qx.wz.bizutils.BLog;
import com.qx.wz.bizutils.PLog;
import com.qx.wz.xutils.CollectionUtil;
import com.qx.wz.xutils.ObjectUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QxNetworkMonitor {
    private final String TAG = "QxNetworkMonitor";
    private Context mContext;

    private ConnectivityManager connectivityManager;
    // network变量表示关联状态的网络Network对象
    private Network mNetwork;
    //linkProperties变量保存链路属性
    private LinkProperties mLinkProperties;

    private static QxNetworkMonitor instance;



    /**
     * A copy-on-write list lets addListener and removeListener run while a callback is looping
     * over the listeners, without a ConcurrentModificationException.
     */
    private List<OnCellularChangeListener> listeners = new CopyOnWriteArrayList<>();

    private Handler mHandler;
    private static final int MSG_CHECK_4G_NETWORK = 1;

    private QxNetworkMonitor(Context context) {
        // The handler is bound to the main looper, so a MSG_CHECK_4G_NETWORK message reruns
        // check4gNetWork on the main thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CHECK_4G_NETWORK) {
                    check4gNetWork();
                }
            }
        };
        // Keeping the application context stops this long-lived singleton from holding on to an
        // Activity.
        mContext = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        check4gNetWork();
    }


    /**
     * The method is synchronized, so only the first call builds the monitor; later calls ignore
     * their context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new QxNetworkMonitor(context);
        }
    }

    public static synchronized QxNetworkMonitor getInstance() {
        return instance;
    }

    /**
     * Each call builds a new request and a new callback object and registers them with
     * requestNetwork.
     */
    public void check4gNetWork() {
        BLog.i(TAG, "check4gNetWork");
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);//请求可联网的WiFi网络
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        NetworkRequest request = builder.build();

        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                // Networks are compared through their toString text. Later link-property updates
                // for the same network, such as a new address, return here, so the fields and the
                // listeners keep the first values reported.
                if (mNetwork != null && mNetwork.toString().equals(network.toString())) {
                    //网络未变，无需处理。
                    return;
                }
                mNetwork = network;
                mLinkProperties = linkProperties;
                //打印网络及链路属性信息
                BLog.d(TAG, "QxNetworkMonitor" + "4g network" + network.toString() + " name : " + linkProperties.getInterfaceName() + "   " + mLinkProperties.toString());

                List<LinkAddress> list = linkProperties.getLinkAddresses();
                for (int i = 0; i < list.size(); i++) {
                    PLog.d(TAG, "QxNetworkMonitor" + " LinkAddress : " + list.get(i).getAddress());
                }
                // Listeners are called in the order they were added, with the values just stored.
                if (CollectionUtil.notEmpty(listeners) && listeners.size() > 0) {
                    for (OnCellularChangeListener listener : listeners) {
                        BLog.d(TAG, "QxNetworkMonitor" + " cellularChanged : " + mNetwork);
                        listener.cellularChanged(mNetwork, mLinkProperties);
                    }
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                BLog.d(TAG, "QxNetworkMonitor" + "onUnavailable");
            }

            @Override
            public void onLost(Network network) {
                BLog.d(TAG, "QxNetworkMonitor" + "onLost" + network.toString());

                // Only the loss of the stored network clears state. The loss of any other network
                // is just logged.
                if (mNetwork != null && network != null && mNetwork.toString().equals(network.toString())) {//移除网络
                    BLog.d(TAG, "QxNetworkMonitor" + "clear network" + network.toString());
                    mNetwork = null;
                    mLinkProperties = null;


                    // Listeners receive null, null here only when the lost network was the
                    // tracked one.
                    if (CollectionUtil.notEmpty(listeners) && listeners.size() > 0) {
                        for (OnCellularChangeListener listener : listeners) {
                            BLog.d(TAG, "QxNetworkMonitor" + " cellularChanged : " + mNetwork);
                            listener.cellularChanged(null, null);
                        }
                    }
                }
            }
        };
        connectivityManager.requestNetwork(request, callback);
    }


    /**
     * A null listener is dropped. Adding the same listener twice keeps both entries, so it is
     * notified twice.
     */
    public void addListener(OnCellularChangeListener listener) {
        if (ObjectUtil.nonNull(listeners) && ObjectUtil.nonNull(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * remove takes out one entry that equals the listener; a listener that was never added leaves
     * the list unchanged.
     */
    public void removeListener(OnCellularChangeListener listener) {
        if (CollectionUtil.notEmpty(listeners) && listeners.size() > 0) {
            listeners.remove(listener);
        }
    }

    public Network getNetwork() {
        return mNetwork;
    }

    public LinkProperties getLinkProperties() {
        return mLinkProperties;
    }

    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * The listener gets the new network and its link properties, or null for both when the tracked
     * network is lost.
     */
    public interface OnCellularChangeListener {
        void cellularChanged(Network network, LinkProperties linkProperties);
    }

}
