// Stand-in for the instrument-service SDK's temperature/pressure reading (°C, hPa).
package com.rentalix.core.bean.tp;

public class TpValue {
    public double mTemperature = 20.0;
    public double mPressure = 1013.25;
}
