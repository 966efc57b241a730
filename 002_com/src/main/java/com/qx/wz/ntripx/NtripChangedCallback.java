package com.qx.wz.ntripx;

import com.qx.wz.cbexception.WzException;

/** What the NTRIP client reports: correction data, status, errors and each GGA it sends. */
public interface NtripChangedCallback {
    void onRtcmDatachanged(NtripSnippet snippet);

    void onStatusChanged(int code, String message);

    void onErrorChanged(String message, WzException e);

    void getGGA(String gga);
}
