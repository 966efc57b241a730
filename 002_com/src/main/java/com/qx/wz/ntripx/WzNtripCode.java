package com.qx.wz.ntripx;

import com.qx.wz.brtcm.ntrip.WzRtcmCode;

/** The NTRIP client's status codes; each equals the WzRtcmCode of the same name it is passed on as. */
public enum WzNtripCode {
    QXWZ_STATUS_NTRIP_AUTH_OK(WzRtcmCode.QXWZ_STATUS_NTRIP_AUTH_OK),
    QXWZ_STATUS_NTRIP_SOURCETABLE_OK(WzRtcmCode.QXWZ_STATUS_NTRIP_SOURCETABLE_OK),
    QXWZ_STATUS_NTRIP_AUTH_FAIL(WzRtcmCode.QXWZ_STATUS_NTRIP_AUTH_FAIL),
    QXWZ_STATUS_NTRIP_REQUEST_FAIL(WzRtcmCode.QXWZ_STATUS_NTRIP_REQUEST_FAIL),
    QXWZ_STATUS_NTRIP_NO_ICY_OK(WzRtcmCode.QXWZ_STATUS_NTRIP_NO_ICY_OK),
    QXWZ_STATUS_NETWORK_UNAVAILABLE(WzRtcmCode.QXWZ_STATUS_NETWORK_UNAVAILABLE);

    private final WzRtcmCode code;

    WzNtripCode(WzRtcmCode code) {
        this.code = code;
    }

    public int getCode() {
        return code.getCode();
    }

    public String getMessage() {
        return code.getMessage();
    }
}
