/*
 * Holds one mount point's columns exactly as text: every field is a String, nothing here splits,
 * trims or converts them, and each getter returns what its setter stored, null until then. The
 * fields follow the column order of an STR record, from the record type through to the free-form
 * misc column.
 */
package com.qx.wz.ntripx;

/** One STR line of an NTRIP source table, field by field. */
public class NtripMountPoint {
    /**
     * The record tag, which for a mount point line is the text STR.
     */
    private String type;
    private String mountpoint;
    private String identifier;
    private String diffFormat;
    private String formatDetails;
    private String carrierData;
    private String system;
    private String net;
    private String country;
    /**
     * Latitude stays text such as "31.20"; a caller needing a number parses it and must handle
     * null or non-numeric values.
     */
    private String lat;
    /**
     * Longitude, kept as text in the same way as lat.
     */
    private String lon;
    /**
     * The table's flag for whether the caster expects the client to send its position as an NMEA
     * GGA sentence, kept as raw text, typically "0" or "1".
     */
    private String needNmea;
    /**
     * Whether the stream comes from a single base or a network solution, kept as the table's raw
     * code.
     */
    private String baseType;
    private String software;
    private String compression;
    /**
     * The table's authentication column as raw text; nothing here checks it against the account in
     * a setting.
     */
    private String authentication;
    private String fee;
    private String bitrate;
    private String misc;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getDiffFormat() {
        return diffFormat;
    }

    public void setDiffFormat(String diffFormat) {
        this.diffFormat = diffFormat;
    }

    public String getFormatDetails() {
        return formatDetails;
    }

    public void setFormatDetails(String formatDetails) {
        this.formatDetails = formatDetails;
    }

    public String getCarrierData() {
        return carrierData;
    }

    public void setCarrierData(String carrierData) {
        this.carrierData = carrierData;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getNeedNmea() {
        return needNmea;
    }

    public void setNeedNmea(String needNmea) {
        this.needNmea = needNmea;
    }

    public String getBaseType() {
        return baseType;
    }

    public void setBaseType(String baseType) {
        this.baseType = baseType;
    }

    public String getSoftware() {
        return software;
    }

    public void setSoftware(String software) {
        this.software = software;
    }

    public String getCompression() {
        return compression;
    }

    public void setCompression(String compression) {
        this.compression = compression;
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getMisc() {
        return misc;
    }

    public void setMisc(String misc) {
        this.misc = misc;
    }

    @Override
    public String toString() {
        // Only mountpoint, diffFormat (printed as format), lat and lon are shown, so two points
        // that differ in other columns print alike.
        return "NtripMountPoint{mountpoint=" + mountpoint + ", format=" + diffFormat + ", lat=" + lat + ", lon=" + lon + '}';
    }
}
