package com.qx.wz.brtcm.ntrip;

/** The kinds of client the correction service knows. */
public enum WzSdkType {
    ANDROID_RTCM_SDK
}
