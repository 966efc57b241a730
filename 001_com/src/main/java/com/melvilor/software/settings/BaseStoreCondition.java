/*
 * When a base or control point measurement may be stored: the least fix quality, the largest
 * PDOP, HRMS and VRMS, the delay (s) and the number of epochs averaged. toString and fromString
 * carry it as "fix,pdop,hrms,vrms,delay,count" (the screens pass it so in an Intent).
 */
package com.melvilor.software.settings;

import com.melvilor.nmeaparse.FixType;

public class BaseStoreCondition {
    public FixType fixType = FixType.FIX_TYPE_FIXED;
    public double pdopLimit = 3.0;
    public double hrmsLimit = 0.02;
    public double vrmsLimit = 0.03;
    public int delayLimit = 0;
    public int averageCount = 10;

    public void copyFrom(BaseStoreCondition other) {
        fromString(other.toString());
    }

    @Override
    public String toString() {
        return fixType.name() + "," + pdopLimit + "," + hrmsLimit + "," + vrmsLimit + "," + delayLimit + "," + averageCount;
    }

    /** Reads what toString wrote; a null or short text leaves the rest as it was. */
    public void fromString(String text) {
        if (text == null) {
            return;
        }
        String[] f = text.split(",");
        try {
            fixType = FixType.valueOf(f[0]);
            pdopLimit = Double.parseDouble(f[1]);
            hrmsLimit = Double.parseDouble(f[2]);
            vrmsLimit = Double.parseDouble(f[3]);
            delayLimit = Integer.parseInt(f[4]);
            averageCount = Integer.parseInt(f[5]);
        } catch (RuntimeException ignored) {
        }
    }
}
