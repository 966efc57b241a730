package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Update response model. It can only be converted to Device.Ota.Update; there is no constructor
 * from one.
 */
public class QxUpdate {
    private String codes;
    private String msg;
    private List<QxDataBean> data;

    /**
     * Builds a new Device.Ota.Update. codes goes into code. When data is null, setData is not
     * called.
     */
    public Device.Ota.Update getUpdate() {
        Device.Ota.Update update = new Device.Ota.Update();
        update.setCode(codes);
        update.setMsg(msg);
        if (null != data) {
            // Sized to the input, and element order is preserved. Each bean is copied field by
            // field.
            List<Device.Ota.Update.DataBean> beans = new ArrayList<>(data.size());
            for (QxDataBean usb : data) {
                Device.Ota.Update.DataBean b1 = new Device.Ota.Update.DataBean();
                b1.setPackageId(usb.getPackageId());
                b1.setType(usb.getType());
                b1.setVersion(usb.getVersion());
                b1.setVersionDesc(usb.getVersionDesc());
                b1.setChecksum(usb.getChecksum());
                b1.setSize(usb.getSize());
                b1.setUrl(usb.getUrl());
                b1.setForceUpdate(usb.isForceUpdate());
                b1.setUnitCode(usb.getUnitCode());
                beans.add(b1);
            }
            update.setData(beans);
        }
        return update;
    }

    public String getCodes() {
        return codes;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<QxDataBean> getData() {
        return data;
    }

    public void setData(List<QxDataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints codes under the label "code".
        return "Update{" +
               "code='" + codes + '\'' +
               ", msg='" + msg + '\'' +
               ", data=" + data +
               '}';
    }
}
