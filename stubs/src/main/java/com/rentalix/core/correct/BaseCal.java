// Stand-in for the instrument-service SDK's unit conversions: the hardware counts angles in tenths of a degree and lengths in tenths of a millimetre.
package com.rentalix.core.correct;

public class BaseCal {
    public static double TenthDegreeToRadian(double tenthDegree) {
        return Math.toRadians(tenthDegree / 10.0);
    }

    public static double RadianToTenthDegree(double radian) {
        return Math.toDegrees(radian) * 10.0;
    }

    public static double tenthMillimeter2meter(double tenthMillimeter) {
        return tenthMillimeter / 10000.0;
    }

    public static int meter2tenthMillimeter(double meter) {
        return (int) Math.round(meter * 10000.0);
    }
}
