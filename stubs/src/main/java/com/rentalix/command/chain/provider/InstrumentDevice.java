// Stand-in for a total station's hardware (angle encoders, tilt sensor, distance meter, T/P sensor, servo): it answers from what it is told.
package com.rentalix.command.chain.provider;

/**
 * Telescope direction and target direction in tenths of a degree (Hz clockwise, V from the
 * zenith), distances in metres. aim turns the telescope; placeTarget puts a target in the field.
 */
public class InstrumentDevice {
    /** How far the line of sight may miss the target and still get a return signal. */
    public static final double BEAM_WIDTH = 0.05;

    public double hz;
    public double v = 900.0;
    public double hzOffset;
    public double tiltCross;
    public double tiltLength;
    public double temperature = 20.0;
    public double pressure = 1013.25;
    public boolean edmRunning;
    public int shots;
    public String firmwareVersion = "1.0.0";
    public String a1InstType = "";

    private boolean hasTarget;
    private double targetHz;
    private double targetV;
    private double targetDistance;

    public synchronized void aim(double hzTenthDegree, double vTenthDegree) {
        hz = normalize(hzTenthDegree);
        v = vTenthDegree;
    }

    public synchronized void placeTarget(double hzTenthDegree, double vTenthDegree, double slopeMeters) {
        hasTarget = true;
        targetHz = normalize(hzTenthDegree);
        targetV = vTenthDegree;
        targetDistance = slopeMeters;
    }

    public synchronized void removeTarget() {
        hasTarget = false;
    }

    /** Target recognition: turns the telescope onto the target, if one is in the field. */
    public synchronized boolean lockOnTarget() {
        if (hasTarget) {
            aim(targetHz, targetV);
        }
        return hasTarget;
    }

    /** The slope distance along the line of sight, or a negative value with no return signal. */
    public synchronized double measureDistance() {
        if (!hasTarget) {
            return -1;
        }
        double dHz = Math.abs(normalize(hz - targetHz));
        dHz = Math.min(dHz, 3600.0 - dHz);
        if (dHz > BEAM_WIDTH || Math.abs(v - targetV) > BEAM_WIDTH) {
            return -1;
        }
        return targetDistance;
    }

    public String readA1InstType() {
        return a1InstType;
    }

    static double normalize(double tenthDegree) {
        double value = tenthDegree % 3600.0;
        return value < 0 ? value + 3600.0 : value;
    }
}
