/*
 * Both methods return void, so the mount points and any failure reach the caller only through the
 * listener.
 */
package com.qx.wz.ntripx;

import android.content.Context;
import android.net.Network;

/** Fetches a caster's source table. */
public interface NtripMountPointManager {
    void requestMountPointUpdate(Context context, WzNtripSetting wzNtripSetting, Network network,
            boolean isForceBindNetWork, NtripMountPointListener listener);

    void close();
}
