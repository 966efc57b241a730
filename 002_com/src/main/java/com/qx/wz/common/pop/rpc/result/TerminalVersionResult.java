/*
 * Extends Result with a terminal upgrade answer: whether upgrading is compulsory, the latest
 * server version, and a download link.
 */
package com.qx.wz.common.pop.rpc.result;

public class TerminalVersionResult extends Result {

    /**
     * 是否强制要求升级.
     */
    private boolean upgradeRequired;

    /**
     * 服务器上的最新版本
     */
    private String serverVersion;

    /**
     * 升级下载url
     */
    private String downloadUrl;

    public TerminalVersionResult() {
    }

    /**
     * Reports a status only, so upgradeRequired stays false and both strings stay null; a caller
     * checking isUpgradeRequired on an error result sees no forced upgrade.
     */
    public TerminalVersionResult(int code, String msg) {
        super(code, msg);
    }

    /**
     * Fills the three upgrade fields and leaves code and msg to Result's no-argument constructor.
     */
    public TerminalVersionResult(boolean upgradeRequired, String serverVersion, String downloadUrl) {
        this.upgradeRequired = upgradeRequired;
        this.serverVersion = serverVersion;
        this.downloadUrl = downloadUrl;
    }

    public boolean isUpgradeRequired() {
        return upgradeRequired;
    }

    public void setUpgradeRequired(boolean upgradeRequired) {
        this.upgradeRequired = upgradeRequired;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
