/*
 * Declares a getter and setter for BAP.TargetTypeForNTS; the setter returns only a success or
 * error code.
 */
package com.rentalix.aidl.func;

import com.rentalix.aidl.bean.Response;
import com.rentalix.aidl.para.BAP;

/** Basic applications of the instrument. */
public interface IBaseFuncService {
    Response<BAP.TargetTypeForNTS> getTargetTypeForNTS();

    Response<Void> setTargetTypeForNTS(BAP.TargetTypeForNTS type);
}
