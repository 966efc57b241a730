/*
 * Maps a correction type code to a newly built IRtcm on each call and remembers the last requested
 * type in a static field that getCurrentRtcm reports.
 */
package com.qx.wz.brtcm;

import com.qx.wz.brtcm.ntrip.RealRtcmLocalCors;
import com.qx.wz.brtcm.qxoss.RealRtcmOss;

/**
 * 差分工厂
 */
public class RtcmFactory {
    public static final int RTCM_OSS           = 0X0000;

    public static final int RTCM_NTRIP_QX      = 0x0001;

    public static final int RTCM_NTRIP_LOCAL_CORS = 0X0002;

    private static  int mCurrentRtcm = RTCM_OSS;

    public static int getCurrentRtcm() {
        return mCurrentRtcm;
    }

    public static IRtcm getRealRtcm(int rtcmType) {
        IRtcm iRtcm = null;
        // Unknown codes fall through to the OSS source, like RTCM_OSS; RTCM_NTRIP_QX records its
        // type but returns null, so callers must handle a null result.
        switch (rtcmType) {
            case RTCM_NTRIP_LOCAL_CORS:
                mCurrentRtcm = RTCM_NTRIP_LOCAL_CORS;
                iRtcm = new RealRtcmLocalCors();
                break;
            case RTCM_NTRIP_QX:
                mCurrentRtcm = RTCM_NTRIP_QX;
                iRtcm = null; // 暂不支持
                break;
            case RTCM_OSS:
            default:
               mCurrentRtcm = RTCM_OSS;
               iRtcm = new RealRtcmOss();
               break;
        }

        return iRtcm;
    }
}
