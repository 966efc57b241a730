/*
 * Moves a single baud rate between Link.TypeC.Setting and this bean in both directions.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Link;

public class QxTypeCSetting {

    private int buadrate = 0;                       //波特率
    /**
     * A null argument leaves the baud rate at 0.
     */
    public QxTypeCSetting(Link.TypeC.Setting data) {
        if (null == data) {
            return;
        }
        buadrate = data.getBuadrate();
    }

    public int getBuadrate() {
        return buadrate;
    }

    public void setBuadrate(int buadrate) {
        this.buadrate = buadrate;
    }

    public QxTypeCSetting() {

    }

    /**
     * Builds a new Link.TypeC.Setting on each call, carrying only the baud rate.
     */
    public Link.TypeC.Setting getSetting() {
        Link.TypeC.Setting data = new Link.TypeC.Setting();
        data.setBuadrate(buadrate);
        return data;
    }

    @Override
    public String toString() {
        // Prints only the number, with no label. Example: 115200 gives "115200".
        return buadrate + "";
    }
}
