/*
 * Driver of SINGULAR receivers (the plain info driver besides): the intrinsics of its AR camera,
 * which the photo stakeout hands to the AR-RTK projection, and the base start from a surveyed point
 * that its work-mode screen (WorkModeSettingActivity_Singular) records before it starts the base.
 */
package com.melvilor.device.command;

import com.brametor.arrtksdk.algo.ArRtkCameraPara;

import java.util.ArrayList;

import core.gnss.device.data.BaseStartMode;

public class SingularCommandDevice extends DeviceInfoCommand {
    private final ArRtkCameraPara cameraPara = new ArRtkCameraPara();

    public ArRtkCameraPara getCameraPara() {
        return cameraPara;
    }

    @Override
    public ArrayList<BaseStartMode> getMeasureModes() {
        ArrayList<BaseStartMode> modes = super.getMeasureModes();
        modes.add(BaseStartMode.SURVEY_POINT);
        return modes;
    }
}
