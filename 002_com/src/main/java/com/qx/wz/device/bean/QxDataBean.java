/*
 * Read-only holder for one package's metadata: identifier, type, version and its description,
 * checksum, size, download URL, force flag and unit code. There are no setters and no constructor
 * arguments, so every field stays null, 0 or false unless something sets it by reflection.
 */
package com.qx.wz.device.bean;

/** One package of an update offer. */
public class QxDataBean {
    private String packageId;
    private int type;
    private String version;
    private String versionDesc;
    private String checksum;
    private long size;
    private String url;
    private boolean forceUpdate;
    private String unitCode;

    public String getPackageId() {
        return packageId;
    }

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public String getChecksum() {
        return checksum;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getUnitCode() {
        return unitCode;
    }
}
