/*
 * Sends one GET to the time server (the address through the camera-hosts setting) and logs the
 * answer.
 */
package evlarex;

import com.melvilor.device.laser.CameraHosts;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class SysTimeTask implements Runnable {
    public final String url;
    public final SysTimeCallback callback;

    public SysTimeTask(String url, SysTimeCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // A URL with a non-HTTP scheme fails this cast, and the catch below logs the failure.
            HttpURLConnection connection = (HttpURLConnection) new URL(CameraHosts.url(url)).openConnection();
            // The TLS context is replaced only for HTTPS when TrustConfig holds managers;
            // otherwise the default socket factory stays.
            if (connection instanceof HttpsURLConnection && TrustConfig.trustManagers != null) {
                SSLContext context = SSLContext.getInstance("TLS");
                // Null key managers and a null SecureRandom take the provider's defaults.
                context.init(null, TrustConfig.trustManagers, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
            }
            // A stalled server therefore ends the task after about ten seconds per phase.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getInputStream throws on HTTP error statuses, which reaches the catch. The stream is
            // closed even when a read fails.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is decoded with the platform charset and logged only while debug is on.
            LogUtil.debug("getSysTime -> " + body);
        } catch (Exception e) {
            LogUtil.error("getSysTime -> " + e.getMessage());
        }
    }
}
