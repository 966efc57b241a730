/*
 * Binds the held socket to a Wi-Fi network so its traffic goes over Wi-Fi instead of the default
 * route. The first call searches all networks and caches the one it picks in network; later calls
 * bind straight to that cached network. AppContext.context must be set before the first call.
 */
package evlarex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import java.net.Socket;

public class NetworkBinder {
    public ConnectivityManager connectivityManager;
    public Network network;
    public Socket socket;

    public final void bindToWifi() {
        // Fast path: the cached network is reused without checking that it still offers Wi-Fi, and
        // failures are logged only when debug logging is on.
        if (network != null) {
            try {
                network.bindSocket(socket);
            } catch (Exception e) {
                String message = e.getMessage();
                if(LogUtil.debug) {
                    Log.e("绑定Wifi网络失败", message);
                }
            }
            return;
        }

        connectivityManager = (ConnectivityManager)
                AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 尝试绑定到WIFI网络
        boolean wifiBound = false;

        // The loop has no break, so when several Wi-Fi networks exist the last one listed is kept.
        for (Network candidate : connectivityManager.getAllNetworks()) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(candidate);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                wifiBound = true;
                network = candidate;
            }
        }

        String bindMessage;
        if (wifiBound && network != null) {
            try {
                network.bindSocket(socket);
                bindMessage = "Socket成功绑定到WIFI网络";
            } catch (Exception e) {
                bindMessage = "Socket绑定到WIFI网络失败: " + e.getMessage();
            }
        } else {
            // When no Wi-Fi network is found, the socket is left unbound and only a message is
            // logged.
            bindMessage = "使用默认网络连接Socket";
        }
        LogUtil.debug(bindMessage);
    }

}
