/*
 * Holds an update response with a code, a message and a list of QxDataBean entries. getUpdate
 * converts it back into the receiver model's Device.Ota.Update, copying nine fields from each
 * entry into a new DataBean.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Device;

import java.util.ArrayList;
import java.util.List;

public class QxUpdate {
    /**
     * The value stored here is passed to setCode in getUpdate and printed as code in toString.
     */
    private String codes;
    private String msg;
    private List<QxDataBean> data;

    /**
     * Builds a new Device.Ota.Update on each call; the entries are new DataBean objects filled
     * from the local list.
     */
    public Device.Ota.Update getUpdate() {
        Device.Ota.Update update = new Device.Ota.Update();
        update.setCode(codes);
        update.setMsg(msg);
        // Null data leaves the update's data unset, while an empty list gives an empty list.
        if (null != data) {
            // The list is created with room for every entry, so adding the entries does not resize
            // it.
            List<Device.Ota.Update.DataBean> beans = new ArrayList<>(data.size());
            for (QxDataBean source : data) {
                Device.Ota.Update.DataBean bean = new Device.Ota.Update.DataBean();
                bean.setPackageId(source.getPackageId());
                bean.setType(source.getType());
                bean.setVersion(source.getVersion());
                bean.setVersionDesc(source.getVersionDesc());
                bean.setChecksum(source.getChecksum());
                bean.setSize(source.getSize());
                bean.setUrl(source.getUrl());
                bean.setForceUpdate(source.isForceUpdate());
                bean.setUnitCode(source.getUnitCode());
                beans.add(bean);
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
        return "Update{" +
               "code='" + codes + '\'' +
               ", msg='" + msg + '\'' +
               ", data=" + data +
               '}';
    }
}
