package com.qx.wz.common.code;

/** Which of the vendor's SDKs a cloud request comes from. */
public enum SdkType {
    ANDROID_LOCATIONS_SDK,
    ANDROID_RTCM_SDK
}
