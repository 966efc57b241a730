/*
 * Extends Result with the newest SDK version known to the server and a configuration string, both
 * plain text set through the constructor or the setters.
 */
package com.qx.wz.common.pop.rpc.result;

public class SDKVersionResult extends Result {

    /**
     * 服务器的sdk最新版本
     */
    private String serverVersion;

    /**
     * 服务器的采样和自定义的配置信息
     */
    private String serverConfig;

    public SDKVersionResult() {
    }

    /**
     * Used for the status-only case: code and msg go to Result, and both strings stay null.
     */
    public SDKVersionResult(int code, String msg) {
        super(code, msg);
    }

    public SDKVersionResult(boolean upgradeRequired, String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(String serverConfig) {
        this.serverConfig = serverConfig;
    }

    @Override
    public String toString() {
        // Prints only this class's two strings; none of Result's state appears.
        return "SDKVersionResult{" +
                ", serverVersion='" + serverVersion + '\'' +
                ", serverConfig='" + serverConfig + '\'' +
                '}';
    }
}
