/*
 * Converts a receiver-side Gnss.Satellite into a flat bean that holds the system, PRN, elevation,
 * azimuth, lock flag and a list of signals. The converting constructor copies the scalar fields
 * and then fills exactly three signal slots in a fixed order: first band, second band, third band.
 * Each slot is picked by a substring match on the signal name, and GAL and BDS use different
 * search names. A band with no match gets an empty QxSignal, so a non-null source always yields
 * three entries.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Gnss;

import java.util.ArrayList;
import java.util.List;

public class Satellite {
    private String system; //系统名
    private int prn;//卫星号
    private double elevationAngle;//卫星高度角
    private double azimuth; //卫星方位角
    private int lock; //失锁标记
    private List<QxSignal> signals = new ArrayList<>();

    public Satellite(){}

    /**
     * A null source returns early, leaving the default field values and an empty signal list.
     */
    public Satellite(Gnss.Satellite gsatellite) {
        if (gsatellite == null) {
            return;
        }
        system = gsatellite.getSystem();
        prn = gsatellite.getPrn();
        elevationAngle = gsatellite.getElevationAngle();
        azimuth = gsatellite.getAzimuth();
        lock = gsatellite.getLock();
        List<Gnss.Satellite.Signal> gsignals = gsatellite.getSignals();
        if (gsignals != null) {
            // The order of these adds fixes each band's index in the list: 0, 1 and 2.
            signals.add(getSignal(gsignals, 1));
            signals.add(getSignalL2(system, gsignals));
            signals.add(getL5(system, gsignals));
        } else {
            // With no source signals, three empty slots keep the list the same size as in the
            // populated case.
            signals.add(new QxSignal());
            signals.add(new QxSignal());
            signals.add(new QxSignal());
        }
    }

    public List<QxSignal> getSignals() {
        return signals;
    }

    public void setSignals(List<QxSignal> signals) {
        this.signals = signals;
    }

    /**
     * Returns the first signal whose name contains the digit of type, so type 1 matches a name
     * such as "L1". The first match wins, so the source list order decides between candidates.
     */
    private QxSignal getSignal(List<Gnss.Satellite.Signal> gssignals, int type) {
        QxSignal signal = null;
        for (Gnss.Satellite.Signal gsignal : gssignals) {
            if (gsignal.getName().contains(String.valueOf(type))) {
                signal = new QxSignal(gsignal);
                break;
            }
        }
        // A missing match becomes an empty QxSignal rather than null, so no slot is ever null.
        return signal == null ? new QxSignal() : signal;
    }

    /**
     * The second slot searches for "2", except GAL, which searches for "5a".
     */
    private QxSignal getSignalL2(String system, List<Gnss.Satellite.Signal> gssignals) {
        String name = "2";
        if (system.equals("GAL")) {
            name = "5a";
        }
        QxSignal signal = null;
        for (Gnss.Satellite.Signal gsignal : gssignals) {
            if (gsignal.getName().contains(name)) {
                signal = new QxSignal(gsignal);
                break;
            }
        }
        return signal == null ? new QxSignal() : signal;
    }

    /**
     * The third slot searches for "5", or "3" for BDS. GAL uses "5b", which keeps it apart from
     * the "5a" of the second slot.
     */
    private QxSignal getL5(String system, List<Gnss.Satellite.Signal> gssignals) {
        String name = "5";
        if (system.equals("BDS")) {
            name = "3";
        } else if (system.equals("GAL")) {
            name = "5b";
        }
        QxSignal signal = null;
        for (Gnss.Satellite.Signal gsignal : gssignals) {
            if (gsignal.getName().contains(name)) {
                signal = new QxSignal(gsignal);
                break;
            }
        }
        return signal == null ? new QxSignal() : signal;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public int getPrn() {
        return prn;
    }

    public void setPrn(int prn) {
        this.prn = prn;
    }

    public double getElevationAngle() {
        return elevationAngle;
    }

    public void setElevationAngle(double elevationAngle) {
        this.elevationAngle = elevationAngle;
    }

    public double getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    @Override
    public String toString() {
        return "Satellite{" +
            "system='" + system + '\'' +
            ", prn=" + prn +
            ", elevationAngle=" + elevationAngle +
            ", azimuth=" + azimuth +
            ", lock=" + lock +
            ", signals=" + signals +
            '}';
    }
}
