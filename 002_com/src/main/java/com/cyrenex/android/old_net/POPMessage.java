package com.cyrenex.android.old_net;

import java.util.Map;

/** One POP API call: the data source named, the wire protocol (rest, string, binary), its parameters and caching. */
public class POPMessage {
    public String name;
    public String protocol = "rest";
    public Map<String, Object> params;
    public POPClientPolicy policy;
    /** The client's defaults, used where policy leaves a value unset. */
    public Client client;
    /** 0 for no cache; otherwise the answer is cached under cacheKey. */
    public int cacheType;
    public String cacheKey;
    private String deviceId;

    public POPMessage(String name, Map<String, Object> params, POPClientPolicy policy, String deviceId) {
        this.name = name;
        this.params = params;
        this.policy = policy;
        this.deviceId = deviceId;
        this.client = new Client(policy);
    }

    public String deviceId() {
        return deviceId;
    }

    /** The default settings of the client that sends the message. */
    public static class Client {
        public POPClientPolicy policy;

        public Client(POPClientPolicy policy) {
            this.policy = policy;
        }
    }
}
