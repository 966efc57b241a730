/*
 * Declares the light, pointer and plummet settings; each returns only success or an error code.
 */
package com.rentalix.aidl.func;

import com.rentalix.aidl.bean.Response;
import com.rentalix.aidl.para.EDM;

/** Distance meter lights and pointers. */
public interface IEDMService {
    Response<Void> setEglOnOff(boolean on);

    Response<Void> setLaserPointer(boolean on);

    Response<Void> setNightLightOnOff(boolean on);

    /**
     * Proxies send this name as written, capital S included.
     */
    Response<Void> SetLaserPlummet(EDM.LaserPlummetIntensityType intensity);
}
