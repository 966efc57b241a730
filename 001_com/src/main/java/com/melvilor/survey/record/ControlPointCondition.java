/*
 * How a control point is measured: groups of points (named a1, a2.. b1..), the wait after fixing and
 * between records, whether the receiver is re-initialised between groups, and the tolerances and
 * sample count the records are checked against. One shared condition; a session takes it on reset.
 */
package com.melvilor.survey.record;

public class ControlPointCondition {
    private static final ControlPointCondition current = new ControlPointCondition();

    public int groupCount = 2;
    public int pointCount = 2;
    public int fixDelaySeconds = 0;
    public int recordIntervalSeconds = 0;
    /** Above 0: the init commands are sent again between groups. */
    public int reinitMode = 0;
    public double heightTolerance = 0.03;
    public double planarTolerance = 0.02;
    public int sampleCount = 4;
    public int minSatellites = 4;

    public static ControlPointCondition getInstance() {
        return current;
    }
}
