/*
 * Holds the LinkSetting list taken from a Link.Settings, stored by reference with no copy.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Link;

import java.util.ArrayList;

public class QxLinkSetting extends Status {

    private ArrayList<Link.LinkSetting> settings;

    public ArrayList<Link.LinkSetting> getSettings() {
        return settings;
    }

    public void setSettings(ArrayList<Link.LinkSetting> settings) {
        this.settings = settings;
    }

    /**
     * settingObject must not be null: unlike the other beans here, this constructor dereferences
     * it without a check.
     */
    public QxLinkSetting(Link.Settings settingObject) {
        this.settings = settingObject.getSettings();
    }

    @Override
    public String toString() {
        return "QxLinkSetting{" +
                "settings=" + settings +
                '}';
    }
}
