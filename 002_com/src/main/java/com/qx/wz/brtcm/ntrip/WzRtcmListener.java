package com.qx.wz.brtcm.ntrip;

/** Receives correction data and status from a WzRtcmManager. */
public interface WzRtcmListener {
    void onRtcmDatachanged(RtcmSnippet rtcmSnippet);

    void onStatusChanaged(int status, String message);
}
