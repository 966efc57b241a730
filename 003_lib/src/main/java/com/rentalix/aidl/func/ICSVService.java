/*
 * Declares the identity, power and firmware calls; through IMLibClient's proxy each one becomes an
 * AIDLData carrying the method name and parameter types.
 */
package com.rentalix.aidl.func;

import android.content.Context;

import com.rentalix.aidl.bean.LongArrayBean;
import com.rentalix.aidl.bean.Response;
import com.rentalix.aidl.para.CSV;
import com.rentalix.core.bean.EnumCommons;
import com.rentalix.core.bean.VersionValue;

/** Central services: instrument identity, power, firmware. */
public interface ICSVService {
    Response<LongArrayBean> checkPower();

    Response<String> getInstrumentName();

    /**
     * This shares its name with the overload that takes no arguments, so only the Context
     * parameter type in AIDLData tells the two apart.
     */
    Response<String> getInstrumentName(Context context);

    Response<Long> getInstrumentNo();

    Response<VersionValue> getFirmwareVersion(EnumCommons.ICSVDeviceType type);

    Response<CSV.DownLaserDeviceType> getDownLaserDeviceType();

    Response<Boolean> getIsGuideLight();

    Response<Boolean> getIsRegister();

    /**
     * Declaring IOException lets the proxy pass an IOException from the invoker straight to the
     * caller, unwrapped.
     */
    Response<String> getUpdateFileVersion(String path) throws java.io.IOException;

    Response<Void> setSingleScreenDisplay(Boolean isSingleScreenDisplay);
}
