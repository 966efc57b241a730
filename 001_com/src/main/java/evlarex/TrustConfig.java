/*
 * Trust managers for the time request over HTTPS; null keeps the platform's own.
 */
package evlarex;

import javax.net.ssl.TrustManager;

public final class TrustConfig {
    public static TrustManager[] trustManagers;

    private TrustConfig() {
    }
}
