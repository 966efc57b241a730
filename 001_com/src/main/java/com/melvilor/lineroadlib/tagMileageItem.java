/*
 * A mileage (chainage) format as the settings list shows it: a sample chainage written in it.
 */
package com.melvilor.lineroadlib;

import java.util.Locale;

public class tagMileageItem {
    private final MileageType type;

    public tagMileageItem(MileageType type) {
        this.type = type;
    }

    /** The sample 1234.567 m in this format: whole kilometres after K, then the metres, "K1+234.567". */
    public String getDisplayName() {
        double mileage = 1234.567;
        int km = (int) (mileage / 1000);
        return String.format(Locale.ENGLISH, "K%d+%07.3f", km, mileage - km * 1000.0);
    }
}
