/*
 * Groups a server's host, port, user and password into an immutable Endpoint that ServerConfig
 * wraps. The values are stored exactly as given, with no range or null checks at construction.
 */
package com.melvelia.sdk.config;

/** The correction server the RTCM SDK connects to. */
public final class ServerConfig {
    public final Endpoint endpoint;

    public ServerConfig(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public static final class Endpoint {
        public final String host;
        public final int port;
        public final String user;
        public final String password;

        public Endpoint(String host, int port, String user, String password) {
            this.host = host;
            this.port = port;
            this.user = user;
            this.password = password;
        }
    }
}
