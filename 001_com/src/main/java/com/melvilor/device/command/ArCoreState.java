package com.melvilor.device.command;

/**
 * The receiver camera's AR engine (LibARCore) as the driver set it up: initialised once the
 * receiver's camera parameters were loaded into it, calibrated when those were the AR camera's
 * own calibration.
 */
public class ArCoreState {
    boolean initialized = false;
    boolean calibrated = false;

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isCalibrated() {
        return calibrated;
    }
}
