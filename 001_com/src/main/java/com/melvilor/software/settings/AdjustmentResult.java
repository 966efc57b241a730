/*
 * The correction a GNSS point got from a calibration (point correction): the offset applied
 * (north, east, height), the corrected coordinate, the known point the calibration was made on
 * (null without one), and the shift of the base position between set-ups (latitude, longitude,
 * height).
 */
package com.melvilor.software.settings;

import com.melvilor.coordconvert.tagBLHCoord;
import com.melvilor.coordconvert.tagNEhCoord;

public class AdjustmentResult {
    public tagNEhCoord correction = new tagNEhCoord();
    public tagNEhCoord coord = new tagNEhCoord();
    public tagNEhCoord calibratePoint = null;
    public tagBLHCoord baseChangeCorrection = new tagBLHCoord();

    public tagNEhCoord getCorrection() {
        return correction;
    }

    public tagNEhCoord getCoord() {
        return coord;
    }

    public tagNEhCoord getCalibratePoint() {
        return calibratePoint;
    }

    /** Made on a calibration point. */
    public boolean isValid() {
        return calibratePoint != null;
    }
}
