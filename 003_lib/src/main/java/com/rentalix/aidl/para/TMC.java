/*
 * Holds the enums and value holders that ITMCService and IComService pass and return inside
 * Response. The holders are bare public fields with only the default constructor and no checks, so
 * a fresh holder reads as zeros and null until the service fills it.
 */
package com.rentalix.aidl.para;

/** Theodolite measurement and calculation: angles, distances, corrections and station. */
public class TMC {
    /**
     * Taken by ITMCService.doMeasure as its command.
     */
    public enum MeasurePrg { TMC_STOP, TMC_DEF_DIST, TMC_CLEAR }

    /**
     * Taken by doMeasure and by every angle, coordinate and measurement read in ITMCService.
     */
    public enum InclinePrg { TMC_MEA_INC, TMC_AUTO_INC }

    public enum EdmMode {
        EDM_MODE_NOT_USED, EDM_SINGLE_TAPE, EDM_SINGLE_STANDARD, EDM_SINGLE_FAST, EDM_SINGLE_LRANGE,
        EDM_SINGLE_SRANGE, EDM_CONT_STANDARD, EDM_CONT_DYNAMIC, EDM_CONT_REFLESS, EDM_CONT_FAST,
        EDM_AVERAGE_IR, EDM_AVERAGE_SR, EDM_AVERAGE_LR, EDM_PRECISE_IR, EDM_PRECISE_TAPE
    }

    /**
     * Read and set by the ForNTS pair of methods, separately from EdmMode.
     */
    public enum EdmModeForNTS { NTS_EDM_MODE_N_TIMES, NTS_EDM_MODE_CONT, NTS_EDM_MODE_CONT_TRACK, NTS_EDM_MODE_AVERAGE }

    /**
     * Read by getInclineSwitch and written by setInlineSwitch.
     */
    public enum TiltSwitch { TILT_SWITCH_OFF, TILT_SWITCH_X, TILT_SWITCH_XY }

    public enum PpmAutoSwitch { PPM_AUTO_SWITCH_OFF, PPM_AUTO_SWITCH_ON }

    public enum Face { TMC_FACE_1, TMC_FACE_2 }

    /** Horizontal and vertical angle, radians. */
    public static class HVAngle {
        public double dha;
        public double dv;
    }

    /** Angles with their tilt, radians. */
    public static class Angle {
        public double dHz;
        public double dV;
    }

    /** Tilt along and across the line of sight, radians. */
    public static class Incline {
        public double dCrossIncline;
        public double dLengthIncline;
    }

    public static class AngSwitch {
    }

    /** Dry temperature (°C) and pressure (hPa). */
    public static class AtomsTemperature {
        public double dDryTemperature;
        public double dPressure;
    }

    public static class SimpleMeaBean {
        /**
         * Null in a new holder until it is filled.
         */
        public HVAngle angle;
        public double dSlopeDistance;
    }

    /**
     * Returned by both getFullMeas and getFullMeasForNTS.
     */
    public static class FullMeaBean {
        public double rdHzAngle;
        public double rdVAngle;
        public double rdAccuracyAngle;
        public double rdCrossIncl;
        public double rdLengthIncl;
        public double rdDistTime;
        public double rdSlopeDist;
        public double dN;
        public double dE;
        public double dH;
    }

    public static class Coordinate {
        public double dE;
        public double dN;
        public double dH;
        public long CoordTime;
        public long CoordContTime;
    }

    public static class Height {
        /**
         * getHeight returns this holder, while setHeight takes a bare double.
         */
        public double dHr;
    }

    public static class SlopDistCorr {
        /**
         * ITMCService has no setter that takes this holder.
         */
        public double dPrismCorr;
        public double dPpmCorr;
    }

    /** Station coordinates and instrument height, metres. */
    public static class Station {
        /**
         * Read by getStation and written whole by setStation.
         */
        public double de0;
        public double dn0;
        public double dh0;
        public double dhi;
    }
}
