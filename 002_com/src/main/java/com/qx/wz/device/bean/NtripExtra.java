package com.qx.wz.device.bean;

/** Extra NTRIP options sent as JSON in a link setting's trans_data: whether to use RTCM 1021/1022. */
public class NtripExtra {
    private boolean ntrip_1021_1022;

    public boolean isNtrip_1021_1022() {
        return ntrip_1021_1022;
    }

    public void setNtrip_1021_1022(boolean ntrip_1021_1022) {
        this.ntrip_1021_1022 = ntrip_1021_1022;
    }
}
