/*
 * Declares two user-setting calls; each takes an AUS.OnOffType and returns only a success or error
 * code.
 */
package com.rentalix.aidl.func;

import com.rentalix.aidl.bean.Response;
import com.rentalix.aidl.para.AUS;

/** Automation user settings. */
public interface IAUSService {
    Response<Void> setUserAtrState(AUS.OnOffType state);

    Response<Void> setUserLockState(AUS.OnOffType state);
}
