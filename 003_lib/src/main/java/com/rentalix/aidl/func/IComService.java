package com.rentalix.aidl.func;

import com.rentalix.aidl.bean.Response;
import com.rentalix.aidl.para.TMC;

/** Communication and system functions of the instrument. */
public interface IComService {
    Response<TMC.Incline> getIncline();

    Response<Void> switchOffTps();
}
