/*
 * Tracks a cellular network that has internet capability and tells registered listeners when one
 * appears or is lost. init creates the single instance from the application context, and its
 * constructor asks ConnectivityManager for such a network at once. The request's callback stores
 * the latest Network and LinkProperties in shared fields. It then posts the listener notifications
 * to a main-looper Handler, so listeners are called on the main thread. getInstance returns null
 * until init has run, and the getters return null while no network is held.
 */
package com.qx.wz.device;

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
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 4G网络变化监听
 */
public class NetworkMonitor {

	private final String TAG = "NetworkMonitor";
	private static NetworkMonitor instance;
	private ConnectivityManager connectivityManager;
	private Context mContext;
	private Network mNetwork;
	private LinkProperties mLinkProperties;
	private List<OnCellularChangeListener> listeners = new ArrayList<OnCellularChangeListener>();

	private static final int MSG_CHECK_4G_NETWORK = 1;


	/**
	 * Bound to the main looper, so the posted listener notifications and any MSG_CHECK_4G_NETWORK
	 * message are handled on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_CHECK_4G_NETWORK) {
				check4gNetWork();
			}
		}
	};
	
	private NetworkMonitor(Context context ) {
		mContext = context.getApplicationContext();
		connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		check4gNetWork();
	}
	
	/**
	 * Only the first call creates the instance; later calls, even with another context, are
	 * ignored.
	 */
	public static synchronized void init(Context cxt) {
		if(instance== null){
			instance = new NetworkMonitor(cxt);
		}
	}
	
	public synchronized static NetworkMonitor getInstance() {
		return instance;
	}

	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	/**
	 * Builds a request for a cellular transport with internet capability and gives
	 * ConnectivityManager a new callback for it; the callback, not this method, updates mNetwork
	 * and notifies listeners.
	 */
	public void check4gNetWork() {
		Log.i(TAG,"check4gNetWork");
		NetworkRequest.Builder builder = new NetworkRequest.Builder();
		//设置指定网络信号传输类型
		builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
		//设置具备的网络能力
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		NetworkRequest build = builder.build();
		ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {

			@Override
			public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
				// Networks are compared by their string form, so a link-property change on the
				// network already held is ignored. For example, while holding network 100, an
				// update for 100 does nothing, while one for 101 replaces both fields and notifies
				// listeners.
				if (mNetwork == null || !mNetwork.toString().equals(network.toString())) {
					mNetwork = network;
					mLinkProperties = linkProperties;
					Log.d(TAG, "NetworkMonitor4g network" + network.toString() + " name : " + linkProperties.getInterfaceName() + "   " + mLinkProperties.toString());
					List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
					for (int i = 0; i < linkAddresses.size(); i++) {
						Log.d(TAG, "NetworkMonitor LinkAddress : " + linkAddresses.get(i).getAddress());
					}
					// The posted task reads mNetwork and mLinkProperties when it runs, not when it
					// is posted, so it passes whatever the fields hold at that moment.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for (OnCellularChangeListener onCellularChangeListener : listeners) {
								Log.d(TAG, "NetworkMonitor cellularChanged : " + mNetwork);
								onCellularChangeListener.cellularChanged(mNetwork, mLinkProperties);
							}
						}
					});
				}
			}

			@Override
			public void onUnavailable() {
				super.onUnavailable();
				Log.d(TAG, "NetworkMonitoronUnavailable");
			}

			@Override
			public void onLost(Network network) {
				Log.d(TAG, "NetworkMonitoronLost" + network.toString());
				// The fields are cleared only when the lost network matches the one held, but
				// listeners below receive (null, null) for any lost network.
				if (mNetwork != null && network != null && mNetwork.toString().equals(network.toString())) {
					Log.d(TAG, "NetworkMonitorclear network" + network.toString());
					mNetwork = null;
					mLinkProperties = null;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (OnCellularChangeListener onCellularChangeListener : listeners) {
							onCellularChangeListener.cellularChanged(null, null);
						}
					}
				});
			}
		};
		connectivityManager.requestNetwork(build, callback);

	}

	/**
	 * Duplicates are skipped by equals; the plain ArrayList is iterated on the main thread by the
	 * posted notifications.
	 */
	public void addListener(OnCellularChangeListener onCellularChangeListener) {
		if (! listeners.contains(onCellularChangeListener)) {
			listeners.add(onCellularChangeListener);
		}
	}

	public void removeListener(OnCellularChangeListener onCellularChangeListener) {
		listeners.remove(onCellularChangeListener);
	}

	public Network getNetwork() {
		return mNetwork;
	}

	public LinkProperties getLinkProperties() {
		return mLinkProperties;
	}

	public interface OnCellularChangeListener {
		void cellularChanged(Network network, LinkProperties linkProperties);
	}
}
