// Stand-in for the instrument-service SDK's measurement helpers: metres, and the vertical angle in its display mode.
package com.rentalix.service.middleware

import com.rentalix.aidl.bean.Response
import com.rentalix.core.bean.AngleResult
import com.rentalix.core.bean.MeasureResult
import com.rentalix.service.core.fram.para.SetEnum

/** Turns the zenith angle into the angle from the horizon when that is the display mode. */
fun adjustVaDisplayMode(angle: AngleResult, mode: Response<SetEnum.VaDisplayMode>) {
    if (mode.data == SetEnum.VaDisplayMode.VA_HORIZON && !angle.vaAdjusted) {
        angle.va = 900.0 - angle.va
        angle.vaAdjusted = true
    }
}

fun MeasureResult.adjustVaDisplayMode() {
    adjustVaDisplayMode(angleResult, Response(angleResult.displayMode, 0, ""))
    mVa = angleResult.va
}

/** Lengths from tenths of a millimetre to metres, once. */
fun MeasureResult.adjustToM() {
    if (!inMeters) {
        mSd /= 10000.0
        e /= 10000.0
        n /= 10000.0
        z /= 10000.0
        inMeters = true
    }
}
