/*
 * A plain mutable holder for the settings that start a correction stream: the caller fills it with
 * setters and the source reads them back with getters. No setter checks or converts its argument.
 * Anything left unset keeps the Java default: the ints (rtcmType, keyType, coordSysIndex, port,
 * requstType) read as 0, forceBindNetWork as false, and every reference as null.
 */
package com.qx.wz.brtcm;

import android.content.Context;
import android.net.Network;

/**
 * How to start a correction stream: the source (rtcmType, see RtcmFactory), the caller's identity,
 * the caster (host, port, mountpoint, user, password, format) or the vendor key type and coordinate
 * system, the network to bind to, and the listener that receives the RTCM.
 */
public class Option {
    private Context context;
    private String appKey;
    private String appSecret;
    private String deviceId;
    private String deviceType;
    private int rtcmType;
    private int keyType;
    private int coordSysIndex;
    private boolean forceBindNetWork;
    private RtcmListener rtcmListener;
    /**
     * May be null. This class does not tie network to forceBindNetWork, so either one can be set
     * without the other.
     */
    private Network network;
    /**
     * The caster fields, host through format, are stored exactly as given. Nothing here checks
     * that host is non-null, that port lies in 1 to 65535, or that the fields are set together.
     */
    private String host;
    private int port;
    private String mountpoint;
    private String user;
    private String password;
    private String format;
    /**
     * Used as the odd name stands; this class gives it no meaning beyond storing the int.
     */
    private int requstType;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getRtcmType() {
        return rtcmType;
    }

    public void setRtcmType(int rtcmType) {
        this.rtcmType = rtcmType;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public int getCoordSysIndex() {
        return coordSysIndex;
    }

    public void setCoordSysIndex(int coordSysIndex) {
        this.coordSysIndex = coordSysIndex;
    }

    public boolean isForceBindNetWork() {
        return forceBindNetWork;
    }

    public void setForceBindNetWork(boolean forceBindNetWork) {
        this.forceBindNetWork = forceBindNetWork;
    }

    public RtcmListener getRtcmListener() {
        return rtcmListener;
    }

    public void setRtcmListener(RtcmListener rtcmListener) {
        this.rtcmListener = rtcmListener;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getRequstType() {
        return requstType;
    }

    public void setRequstType(int requstType) {
        this.requstType = requstType;
    }

    /**
     * Lists only rtcmType, host, port, mountpoint, user and requstType. The password, app key and
     * secret, device fields, context, network and listener are left out, so an unset host prints
     * as "host=null".
     */
    @Override
    public String toString() {
        return "Option{rtcmType=" + rtcmType + ", host=" + host + ", port=" + port + ", mountpoint=" + mountpoint
                + ", user=" + user + ", requstType=" + requstType + '}';
    }
}
