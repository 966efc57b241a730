package com.qx.wz.ntripx;

import java.util.List;

/** Receives a caster's mount points and the source-table request's status. */
public interface NtripMountPointListener {
    void onSourceTableChanaged(List<NtripMountPoint> mountPoints);

    void onStatusChanged(int code, String message);
}
