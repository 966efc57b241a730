package com.rentalix.aidl.para;

/** Automation: positioning, fine adjustment and target recognition. */
public class AUT {
    public enum ADJMode { AUT_NORM_MODE, AUT_POINT_MODE, AUT_DEFINE_MODE }

    public enum ATRMode { AUT_POSISION }

    public enum ATRTargetType { AUT_TARGET_REFLECTOR, AUT_TARGET_PRISM_ROUND, AUT_TARGET_PRISM_360 }

    public enum PosMode { AUT_NORMAL }
}
