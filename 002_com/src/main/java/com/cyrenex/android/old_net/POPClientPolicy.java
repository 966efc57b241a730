package com.cyrenex.android.old_net;

/** Where and how a POP API call goes: server host and port, credentials, timeouts, caching. */
public class POPClientPolicy {
    public String serverHost;
    public int port;
    public String appKey;
    public String appSecret;
    public int connTimeout = 10000;
    public int readTimeout = 10000;
    /** Ignore a cached answer and ask the server again. */
    public boolean refreshCache;
}
