/*
 * Declares reading the motor lock status and stopping the controller in a given stop mode.
 */
package com.rentalix.aidl.func;

import com.rentalix.aidl.bean.Response;
import com.rentalix.aidl.para.MOT;

/** Motorisation. */
public interface IMOTService {
    Response<MOT.LockStatus> readLockStatus();

    Response<Void> stopController(MOT.StopMode mode);
}
