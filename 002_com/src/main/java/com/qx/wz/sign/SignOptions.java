/*
 * A plain holder of getters and setters with no checks, whose fields stay null until set. SignUtil
 * passes signPath, params, timestamp, appKey and appSecret, in that order, to the native signer.
 */
package com.qx.wz.sign;

import java.util.Map;

/** What a REST request's signature covers: the API, the app's key and secret, the path, parameters and time. */
public class SignOptions {
    private String api;
    private String appKey;
    private String appSecret;
    private String signPath;
    private String timestamp;
    /**
     * The map is stored as given, not copied, so changes made to it after setParams show up in
     * what is later signed.
     */
    private Map<String, String> params;

    public String getApi() { return api; }

    public void setApi(String api) { this.api = api; }

    public String getAppKey() { return appKey; }

    public void setAppKey(String appKey) { this.appKey = appKey; }

    public String getAppSecret() { return appSecret; }

    public void setAppSecret(String appSecret) { this.appSecret = appSecret; }

    public String getSignPath() { return signPath; }

    public void setSignPath(String signPath) { this.signPath = signPath; }

    public String getTimestamp() { return timestamp; }

    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }

    public Map<String, String> getParams() { return params; }

    public void setParams(Map<String, String> params) { this.params = params; }
}
