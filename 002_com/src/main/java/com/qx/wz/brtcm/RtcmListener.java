package com.qx.wz.brtcm;

import com.qx.wz.brtcm.ntrip.RtcmSnippet;

import java.util.List;

/** What an RTCM correction source reports. */
public interface RtcmListener {
    void onRtcmDataChanged(RtcmSnippet snippet);

    void onStatusChanged(int code, String message);

    void onSourceTableChanaged(List<MountPoint> list);
}
