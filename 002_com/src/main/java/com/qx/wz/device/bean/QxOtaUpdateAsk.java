/*
 * Copies the two unknown-command strings out of an Ota.Update.Ask into a plain bean with getters
 * and setters.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Ota;

public class QxOtaUpdateAsk {
    private String unknown_cmd_action;
    private String unknown_cmd_name;

    /**
     * ask is dereferenced with no null check, so a null argument throws NullPointerException here.
     */
    public QxOtaUpdateAsk(Ota.Update.Ask ask) {
        unknown_cmd_action = ask.getUnknown_cmd_action();
        unknown_cmd_name = ask.getUnknown_cmd_name();
    }

    public String getUnknown_cmd_action() {
        return unknown_cmd_action;
    }

    public void setUnknown_cmd_action(String unknown_cmd_action) {
        this.unknown_cmd_action = unknown_cmd_action;
    }

    public String getUnknown_cmd_name() {
        return unknown_cmd_name;
    }

    public void setUnknown_cmd_name(String unknown_cmd_name) {
        this.unknown_cmd_name = unknown_cmd_name;
    }
}
