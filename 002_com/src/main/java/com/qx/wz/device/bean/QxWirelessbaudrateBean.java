/*
 * Holds three lists of strings copied from Device.RADIOBean.WirelessbaudrateBean. It stores
 * whatever lists the source getters return, and the getters and setters pass them through
 * unchanged.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Device;

import java.util.List;

public class QxWirelessbaudrateBean {

    private List<String> TRANSEOT;
    private List<String> TRIMTALK;
    private List<String> TRIMMK3;

    public QxWirelessbaudrateBean() {

    }

    /**
     * A null argument leaves all three lists null, the same as the default constructor.
     */
    public QxWirelessbaudrateBean(Device.RADIOBean.WirelessbaudrateBean bean) {
        if (null == bean) {
            return;
        }
        TRANSEOT = bean.getTRANSEOT();
        TRIMTALK = bean.getTRIMTALK();
        TRIMMK3 = bean.getTRIMMK3();
    }

    public List<String> getTRANSEOT() {
        return TRANSEOT;
    }

    public void setTRANSEOT(List<String> TRANSEOT) {
        this.TRANSEOT = TRANSEOT;
    }

    public List<String> getTRIMTALK() {
        return TRIMTALK;
    }

    public void setTRIMTALK(List<String> TRIMTALK) {
        this.TRIMTALK = TRIMTALK;
    }

    public List<String> getTRIMMK3() {
        return TRIMMK3;
    }

    public void setTRIMMK3(List<String> TRIMMK3) {
        this.TRIMMK3 = TRIMMK3;
    }
}
