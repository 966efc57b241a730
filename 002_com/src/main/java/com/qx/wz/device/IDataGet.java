package com.qx.wz.device;

import com.qx.wz.device.annotion.AttrName;

/** Receives device data as it changes, keyed by its AttrName. */
public interface IDataGet {
    void onDataChanged(AttrName attrName, Object object);
}
