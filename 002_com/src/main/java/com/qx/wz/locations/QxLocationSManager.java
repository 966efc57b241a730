/*
 * A process-wide singleton that passes each session call to one ManagerService and keeps a
 * separate NtripMountPointManagerImpl for source-table fetches. service() builds the engine on
 * first use, so any forwarding call can create it, not only init. A call made after close()
 * without a new init therefore reaches a fresh ManagerService on which init has not been called.
 * The two getters read the current engine without creating one. close() shuts down both helpers
 * and drops them, so later calls start from new objects.
 */
package com.qx.wz.locations;

import android.content.Context;
import android.net.LinkProperties;
import android.net.Network;

import com.qx.wz.brtcm.Option;
import com.qx.wz.deviceadapter.DeviceAdapter;
import com.qx.wz.locations.internal.ManagerService;
import com.qx.wz.ntripx.NtripMountPointListener;
import com.qx.wz.ntripx.NtripMountPointManagerImpl;
import com.qx.wz.ntripx.WzNtripSetting;

import java.util.Map;

/**
 * The device session facade: each call goes to a ManagerService, the engine that runs the session
 * on its work thread. close() ends that engine (its thread quits), so the next init starts a new one.
 */
public final class QxLocationSManager {

    /**
     * Double-checked locking: volatile makes the fully built instance visible to threads that skip
     * the synchronized block.
     */
    private static volatile QxLocationSManager sInstance;

    /**
     * Guarded by this object's monitor, which service(), both getters and close() take. It is null
     * before first use and again after close().
     */
    private ManagerService mService;
    private NtripMountPointManagerImpl mMountPointManager;

    private QxLocationSManager() {
    }

    public static QxLocationSManager getInstance() {
        if (sInstance == null) {
            synchronized (QxLocationSManager.class) {
                if (sInstance == null) {
                    sInstance = new QxLocationSManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized so that two threads racing on first use can't each build an engine and lose one
     * of them.
     */
    private synchronized ManagerService service() {
        if (mService == null) {
            mService = new ManagerService();
        }
        return mService;
    }

    public void init(Options options) {
        service().init(options);
    }

    public void setDeviceAdapter(DeviceAdapter adapter) {
        service().setDeviceAdapter(adapter);
    }

    /**
     * Doesn't create an engine: before first use or after close() this returns null instead of
     * starting one.
     */
    public synchronized DeviceAdapter getDeviceAdapter() {
        return mService != null ? mService.getDeviceAdapter() : null;
    }

    public synchronized QxLocationSListener getQxLocationSListener() {
        return mService != null ? mService.getLocationSListener() : null;
    }

    public void connect() {
        service().connect();
    }

    public void disconnect() {
        service().disconnect();
    }

    public void sendGga(String gga) {
        service().sendGga(gga);
    }

    public void sendRawData(byte[] data, int len) {
        service().sendRawData(data, len);
    }

    public void startRtcm(Option option) {
        service().startRtcm(option);
    }

    public void stopRtcm(Option option) {
        service().stopRtcm(option);
    }

    public void bindNtripSocket(Network network, LinkProperties linkProperties, Map<String, Object> extraInfo) {
        service().bindNtripSocket(network, linkProperties, extraInfo);
    }

    /** Fetches a caster's source table; a null listener, context or setting stops a running fetch. */
    public synchronized void requestMountPointUpdate(Context context, WzNtripSetting setting, Network network,
                                                     boolean forceBindNetwork, NtripMountPointListener listener) {
        // Built lazily, separate from the engine, so a fetch doesn't start a ManagerService.
        // close() drops it, so the next request builds a new one.
        if (mMountPointManager == null) {
            mMountPointManager = new NtripMountPointManagerImpl();
        }
        mMountPointManager.requestMountPointUpdate(context, setting, network, forceBindNetwork, listener);
    }

    public synchronized void close() {
        // The field is cleared after the engine is closed, so the next service() call builds a new
        // one.
        if (mService != null) {
            mService.close();
            mService = null;
        }
        if (mMountPointManager != null) {
            mMountPointManager.close();
            mMountPointManager = null;
        }
    }
}
