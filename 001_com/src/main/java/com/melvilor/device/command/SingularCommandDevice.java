/*
 * Driver of SINGULAR receivers (the plain info driver besides): the intrinsics of its AR camera,
 * which the photo stakeout hands to the AR-RTK projection.
 */
package com.melvilor.device.command;

import com.brametor.arrtksdk.algo.ArRtkCameraPara;

public class SingularCommandDevice extends DeviceInfoCommand {
    private final ArRtkCameraPara cameraPara = new ArRtkCameraPara();

    public ArRtkCameraPara getCameraPara() {
        return cameraPara;
    }
}
