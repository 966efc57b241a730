/*
 * Declares the automation calls that client proxies send by method name. Only getFineAdjustMode
 * returns data; the others report success or an error code through an empty Response.
 */
package com.rentalix.aidl.func;

import com.rentalix.aidl.bean.Response;
import com.rentalix.aidl.para.AUT;

/** Automation: positioning, fine adjustment, face change and lock. Angles in radians. */
public interface IAUTService {
    Response<AUT.ADJMode> getFineAdjustMode();

    Response<Void> setFineAdjustMode(AUT.ADJMode mode);

    Response<Void> setAtrTargetType(AUT.ATRTargetType type);

    Response<Void> changeFace(AUT.PosMode posMode, AUT.ATRMode atrMode);

    Response<Void> makePositioning(double hz, double v, AUT.PosMode posMode, AUT.ATRMode atrMode);

    Response<Void> fineAdjust(double searchHz, double searchV);

    Response<Void> lockIn();
}
