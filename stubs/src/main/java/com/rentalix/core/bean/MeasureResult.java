// Stand-in for the instrument-service SDK: one corrected measurement; lengths in tenths of a millimetre until adjustToM.
package com.rentalix.core.bean;

public class MeasureResult {
    public AngleResult angleResult;
    public double mHa;
    public double mVa;
    public double mSd;
    public double e;
    public double n;
    public double z;
    public int mCurMeasTimes;
    public boolean inMeters;
}
