// Stand-in for the instrument-service SDK's atmospheric distance correction.
package com.rentalix.core.correct.edm;

import com.rentalix.core.bean.tp.TpValue;

public class DistanceCorrect {
    /** Atmospheric correction in ppm for the dry temperature (°C) and pressure (hPa), rounded to 0.1. */
    public static double calculatePPM(TpValue tp) {
        double ppm = 282.324 - 0.294362 * tp.mPressure / (1 + 0.003661 * tp.mTemperature);
        return Math.round(ppm * 10.0) / 10.0;
    }
}
