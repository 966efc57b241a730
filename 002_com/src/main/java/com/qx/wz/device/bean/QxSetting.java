/*
 * Converts a radio link setting both ways between the receiver model and a local bean of six
 * values, and gives the bean value equality. The converting constructor reads Link.Radio.Setting,
 * and getSetting builds a new one from the same six fields. A field added here has to be added to
 * both conversions, equals, hashCode and toString to stay consistent.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Link;

import java.util.Objects;

public class QxSetting extends Status {

    private int mode = 0;
    private int protocol = 0;
    private int baudRate = 0;
    private int power = 0;
    private String channel;
    private int autoPower = 0;

    public QxSetting() {

    }

    /**
     * A null argument leaves every int at 0 and channel null, which match the default constructor.
     */
    public QxSetting(Link.Radio.Setting data) {
        if (null == data) {
            return;
        }
        mode = data.getMode();
        protocol = data.getProtocol();
        baudRate = data.getBaudRate();
        power = data.getPower();
        channel = data.getChannel();
        autoPower = data.getAutoPower();
    }

    /**
     * Each call builds a new Link.Radio.Setting, so changing the result does not change this bean.
     */
    public Link.Radio.Setting getSetting() {
        Link.Radio.Setting data = new Link.Radio.Setting();
        data.setMode(mode);
        data.setProtocol(protocol);
        data.setBaudRate(baudRate);
        data.setPower(power);
        data.setChannel(channel);
        data.setAutoPower(autoPower);
        return data;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getAutoPower() {
        return autoPower;
    }

    public void setAutoPower(int autoPower) {
        this.autoPower = autoPower;
    }

    @Override
    public String toString() {
        return "QxSetting{" +
                "mode=" + mode +
                ", protocol=" + protocol +
                ", baudRate=" + baudRate +
                ", power=" + power +
                ", channel='" + channel + '\'' +
                ", autoPower=" + autoPower +
                '}';
    }

    /**
     * Compares all six fields; channel uses Objects.equals, so two null channels count as equal.
     * The getClass check means a subclass instance is never equal, and inherited Status fields are
     * not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QxSetting setting = (QxSetting) o;
        return mode == setting.mode &&
               protocol == setting.protocol &&
               baudRate == setting.baudRate &&
               power == setting.power &&
               autoPower == setting.autoPower &&
               Objects.equals(channel, setting.channel);
    }

    /**
     * Hashes the same six fields that equals compares, so equal settings always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mode, protocol, baudRate, power, channel, autoPower);
    }
}
