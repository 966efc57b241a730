/*
 * Keeps at most one mount point fetcher in a static volatile field shared by every manager
 * instance. A request with a non-null listener, context and setting stops any current fetcher and
 * starts a new one; a request missing any of those, or close(), just stops the current one.
 */
package com.qx.wz.ntripx;

import android.content.Context;
import android.net.Network;

import com.qx.wz.cbexception.WzException;
import com.qx.wz.xutils.ObjectUtil;

public class NtripMountPointManagerImpl implements NtripMountPointManager {

    private static final String TAG = "QxMountPointManagerImpl";
    private static volatile NtripMountPointAlgo mNtripMountPointAlgo;

    @Override
    public void requestMountPointUpdate(Context context, WzNtripSetting wzNtripSetting, Network network, boolean isForceBindNetWork, NtripMountPointListener listener) {
        if (ObjectUtil.nonNull(listener) && ObjectUtil.nonNull(context) && ObjectUtil.nonNull(wzNtripSetting) ){
            startNtripMountPointAlgo(context,wzNtripSetting,network,isForceBindNetWork,listener);
        }else{
            doStopNtripMountPointAlgo();
        }
    }

    @Override
    public void close() {
        doStopNtripMountPointAlgo();
    }

    private void startNtripMountPointAlgo(Context context, WzNtripSetting wzNtripSetting, Network network, boolean isForceBindNetWork,
                                          NtripMountPointListener listener){
        try {
            doStopNtripMountPointAlgo();
            // The constructor already starts the worker thread, and start() lets it begin
            // connecting. Errors are printed and any half-started fetcher is stopped.
            mNtripMountPointAlgo = new NtripMountPointAlgo(context.getApplicationContext(), wzNtripSetting, 0.d,0.d, network,isForceBindNetWork,listener);
            mNtripMountPointAlgo.start();
        } catch (Exception e) {
            e.printStackTrace();
            doStopNtripMountPointAlgo();
        }
    }

    /**
     * The reference is cleared only after stop() returns normally; if it throws WzException, the
     * old fetcher stays referenced and is retried on the next stop.
     */
    private void doStopNtripMountPointAlgo(){
        try {
            if( ObjectUtil.nonNull(mNtripMountPointAlgo) ){
                mNtripMountPointAlgo.stop();
                mNtripMountPointAlgo = null;
            }
        } catch (WzException e) {
            e.printStackTrace();
        }
    }

}
