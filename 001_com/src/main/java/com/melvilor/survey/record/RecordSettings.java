/*
 * Settings a control-point session is started with (setStartTime); when given they take the place
 * of the recorder's own coordinate system, precision, tolerances, code, sample count and satellites.
 */
package com.melvilor.survey.record;

import com.melvilor.setting.coordsystem.CoordSystemType;

public class RecordSettings {
    public CoordSystemType coordSystem;
    public int precision = 3;
    public double heightTolerance = 0.03;
    public double planarTolerance = 0.02;
    public String codeName = "";
    public int sampleCount = 4;
    public int minSatellites = 4;
}
