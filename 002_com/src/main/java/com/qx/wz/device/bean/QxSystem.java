/*
 * Holds six flags for whether the BDS, GPS, GLONASS, Galileo, QZSS and SBAS systems are supported,
 * and converts them to and from Gnss.System. There are three ways to build it: the default
 * constructor leaves every flag false, the converting constructor copies the receiver model, and
 * the last constructor takes the flags directly. getSystem builds a new Gnss.System from the
 * current flags. equals and hashCode compare the flags by value.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Gnss;

import java.util.Objects;

public class QxSystem extends Status {

    private boolean supportBeiDou = false;          //BDS系统支持的设置
    private boolean supportGps = false;             //GPS系统支持的设置
    private boolean supportGlonass = false;         //GLONASS系统支持的设置
    private boolean supportGalileo = false;         //GALILEO系统支持的设置
    private boolean supportQzss = false;            //QZSS系统支持的设置
    private boolean supportSbas = false;            //SBAS系统支持的设置

    public QxSystem() {

    }

    /**
     * A null argument leaves all six flags false, the same as the default constructor.
     */
    public QxSystem(Gnss.System data) {
        if (null == data) {
            return;

        }
        supportBeiDou = data.isSupportBeiDou();
        supportGps = data.isSupportGps();
        supportGlonass = data.isSupportGlonass();
        supportGalileo = data.isSupportGalileo();
        supportQzss = data.isSupportQzss();
        supportSbas = data.isSupportSbas();
    }

    /**
     * The arguments are all booleans, in the order BeiDou, GPS, GLONASS, Galileo, QZSS, SBAS.
     * Passing them in a different order still compiles but sets the wrong flags.
     */
    public QxSystem(boolean supportBeiDou, boolean supportGps, boolean supportGlonass, boolean supportGalileo, boolean supportQzss, boolean supportSbas) {
        this.supportBeiDou = supportBeiDou;
        this.supportGps = supportGps;
        this.supportGlonass = supportGlonass;
        this.supportGalileo = supportGalileo;
        this.supportQzss = supportQzss;
        this.supportSbas = supportSbas;
    }

    /**
     * Builds a new Gnss.System on each call, so changing it does not affect this bean.
     */
    public Gnss.System getSystem() {
        Gnss.System system = new Gnss.System();
        system.setSupportBeiDou(supportBeiDou);
        system.setSupportGps(supportGps);
        system.setSupportGlonass(supportGlonass);
        system.setSupportGalileo(supportGalileo);
        system.setSupportQzss(supportQzss);
        system.setSupportSbas(supportSbas);
        return system;
    }

    /**
     * Two instances are equal only when all six flags match and both are exactly QxSystem.
     * Inherited Status fields are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QxSystem qxSystem = (QxSystem) o;
        return supportBeiDou == qxSystem.supportBeiDou &&
               supportGps == qxSystem.supportGps &&
               supportGlonass == qxSystem.supportGlonass &&
               supportGalileo == qxSystem.supportGalileo &&
               supportQzss == qxSystem.supportQzss &&
               supportSbas == qxSystem.supportSbas;
    }

    /**
     * Hashes the same six flags that equals compares, keeping equal objects in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {

        return Objects.hash(supportBeiDou, supportGps, supportGlonass, supportGalileo, supportQzss, supportSbas);
    }

    public boolean isSupportBeiDou() {
        return supportBeiDou;
    }

    public void setSupportBeiDou(boolean supportBeiDou) {
        this.supportBeiDou = supportBeiDou;
    }

    public boolean isSupportGps() {
        return supportGps;
    }

    public void setSupportGps(boolean supportGps) {
        this.supportGps = supportGps;
    }

    public boolean isSupportGlonass() {
        return supportGlonass;
    }

    public void setSupportGlonass(boolean supportGlonass) {
        this.supportGlonass = supportGlonass;
    }

    public boolean isSupportGalileo() {
        return supportGalileo;
    }

    public void setSupportGalileo(boolean supportGalileo) {
        this.supportGalileo = supportGalileo;
    }

    public boolean isSupportQzss() {
        return supportQzss;
    }

    public void setSupportQzss(boolean supportQzss) {
        this.supportQzss = supportQzss;
    }

    public boolean isSupportSbas() {
        return supportSbas;
    }

    public void setSupportSbas(boolean supportSbas) {
        this.supportSbas = supportSbas;
    }

    @Override
    public String toString() {
        return "QxSystem{" +
               "supportBeiDou=" + supportBeiDou +
               ", supportGps=" + supportGps +
               ", supportGlonass=" + supportGlonass +
               ", supportGalileo=" + supportGalileo +
               ", supportQzss=" + supportQzss +
               ", supportSbas=" + supportSbas +
               '}';
    }
}
