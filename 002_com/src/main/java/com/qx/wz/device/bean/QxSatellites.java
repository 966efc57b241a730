/*
 * Converts a receiver satellite snapshot into a list of Satellite beans plus two counts, then
 * flattens that list into parallel arrays for display. The converting constructor fills the list
 * and both counts in one pass. The array methods all walk the same list in the same order, so
 * position i in each returned array refers to the same satellite. Every array method returns null
 * if setSatellites has stored a null list.
 */
package com.qx.wz.device.bean;

import android.text.TextUtils;

import com.qx.wz.magic.receiver.bean.Gnss;

import java.util.ArrayList;
import java.util.List;

public class QxSatellites extends Status {
    /**
     * Set by the converting constructor to the number of source entries whose lock value is 1; it
     * is not recomputed when the list changes later.
     */
    private int workNumber;//工作卫星数  数目
    /**
     * Set to the full size of the source list, locked or not. Neither count changes when
     * addSatellites or setSatellites alters the list.
     */
    private int availableNumber;//可用卫星数  数目
    private List<Satellite> satellites;//卫星信号信息 列表

    public QxSatellites() {
        satellites = new ArrayList<>();
    }

    /**
     * A null argument leaves an empty list and both counts at 0. Example: 5 source satellites, 3
     * of them with lock 1, give availableNumber 5 and workNumber 3.
     */
    public QxSatellites(Gnss.Satellites satellite) {
        satellites = new ArrayList<>();
        if (null == satellite) {
            return;
        }
        workNumber = 0;
        List<Gnss.Satellite> list = satellite.getSatellites();
        if (null != list) {
            availableNumber = list.size();
            for (Gnss.Satellite gnssSatellite : list) {
                satellites.add(new Satellite(gnssSatellite));
                if (gnssSatellite.getLock() == 1) {
                    workNumber++;
                }
            }
        }
    }

    /**
     * 获得卫星号 列表
     *
     * @return
     */
    public int[] getQxGNSSPrnList() {
        // setSatellites can store null, so the list is checked before its size is read.
        if (null == satellites) {
            return null;
        }
        int length = satellites.size();
        // Sizing the array to the list keeps its positions aligned with the other arrays; a null
        // entry is left as 0 instead of being skipped.
        int[] prns = new int[length];
        for (int i = 0; i < satellites.size(); i++) {
            prns[i] = null != satellites.get(i) ? satellites.get(i).getPrn() : 0;
        }
        return prns;
    }

    /**
     * 根据索引获得方位角 列表；
     *
     * @return
     */
    public float[] getQxGNSSAzimuthList() {
        if (null == satellites) {
            return null;
        }
        int length = satellites.size();
        float[] azimuths = new float[length];
        for (int i = 0; i < satellites.size(); i++) {
            azimuths[i] = null != satellites.get(i) ? (float) satellites.get(i).getAzimuth() : 0;
        }
        return azimuths;
    }

    /**
     * 根据索引获得  高度角 列表
     *
     * @return
     */
    public float[] getQxGNSSElevationList() {
        if (null == satellites) {
            return null;
        }
        int length = satellites.size();
        float[] elevationAngles = new float[length];
        for (int i = 0; i < satellites.size(); i++) {
            elevationAngles[i] = null != satellites.get(i) ? (float) satellites.get(i).getElevationAngle() : 0;
        }
        return elevationAngles;
    }

    /**
     * index selects the index-th signal of every satellite. A signal list with fewer than
     * index + 1 entries leaves 0 at that position, as does a null satellite, signal list or
     * signal.
     */
    private float[] getQxGNSSSrnList(int index) {
        if (null == satellites) {
            return null;
        }
        int length = satellites.size();
        float[] signalStrength = new float[length];
        for (int i = 0; i < satellites.size(); i++) {
            if (null == satellites.get(i)) {
                continue;
            }
            List<QxSignal> signalList = satellites.get(i).getSignals();
            // A satellite with fewer signals than index + 1 is skipped. Example: with index 2 and
            // only two signals, position i stays 0.
            if (null == signalList || signalList.size() <= index) {
                continue;
            }
            QxSignal signal = signalList.get(index);
            if (null == signal) {
                continue;
            }
            // cn0 is a double in QxSignal and is narrowed to float here.
            signalStrength[i] = (float) signal.getCn0();
        }
        return signalStrength;
    }

    /**
     * 根据索引获得信号强度列表
     *
     * @return
     */
    public float[] getQxGNSSSrn1List() {
        // Index 0 gives the cn0 of each satellite's first signal; the next two methods use the
        // second and third signals.
        return getQxGNSSSrnList(0);
    }

    public float[] getQxGNSSSrn2List() {
        return getQxGNSSSrnList(1);
    }

    public float[] getQxGNSSSrn3List() {
        return getQxGNSSSrnList(2);
    }

    /**
     * 各个卫星状态 列表   0定位不可用，1定位可用
     *
     * @return
     */
    public int[] getQxGNSSStatusList() {
        if (null == satellites) {
            return null;
        }
        int length = satellites.size();
        int[] i_workModes = new int[length];
        for (int i = 0; i < satellites.size(); i++) {
            // The raw lock value is copied. The constructor counts a satellite as working when
            // this value is 1.
            i_workModes[i] = null != satellites.get(i) ? satellites.get(i).getLock() : 0;
        }
        return i_workModes;
    }

    /**
     * 根据索引获得系统
     *
     * @return
     */
    public int[] getQxGNSSSateSysList() {
        if (null == satellites) {
            return null;
        }
        int length = satellites.size();
        int[] satelliteSystems = new int[length];
        for (int i = 0; i < satellites.size(); i++) {
            // Converts the satellite's system name to the numeric code chosen by
            // getSatelliteIndex.
            satelliteSystems[i] = getSatelliteIndex(satellites.get(i).getSystem());
        }
        return satelliteSystems;
    }

    /**
     * 通过 系统名 获取该系统的卫星数 正确码值如下：
     * “GPS”
     * “BDS”
     * “GLO”
     * “GAL”
     * “SBAS”
     * “QZS”
     *
     * @param param
     * @return
     */
    public int getQxGNSSInLockCount(String param) throws Exception {
        // A null list or an empty or null name gives 0.
        if (null == satellites || TextUtils.isEmpty(param)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < satellites.size(); i++) {
            if (null == satellites.get(i)) {
                continue;
            }
            // Counts every non-null satellite whose system name matches param, ignoring case; the
            // lock value is not checked.
            if (satellites.get(i).getSystem().equalsIgnoreCase(param)) {
                count++;
            }
        }
        return count;
    }


    /**
     * 根据索引获得 卫星系统
     *
     * @param sky
     * @return
     */
    private int getSatelliteIndex(String sky) {
        // Maps GPS to 1, GLO to 2, SBAS to 3, GAL to 4, BDS to 5 and QZS to 6, ignoring case; any
        // other name stays 0. Example: "bds" gives 5.
        int result = 0;
        if (sky.equalsIgnoreCase("GPS")) {
            result = 1;
        }
        if (sky.equalsIgnoreCase("GLO")) {
            result = 2;
        }
        if (sky.equalsIgnoreCase("SBAS")) {
            result = 3;
        }
        if (sky.equalsIgnoreCase("GAL")) {
            result = 4;
        }
        if (sky.equalsIgnoreCase("BDS")) {
            result = 5;
        }
        if (sky.equalsIgnoreCase("QZS")) {
            result = 6;
        }
        return result;
    }


    public int getWorkNumber() {
        return workNumber;
    }

    public void setWorkNumber(int workNumber) {
        this.workNumber = workNumber;
    }

    public int getAvailableNumber() {
        return availableNumber;
    }

    public void setAvailableNumber(int availableNumber) {
        this.availableNumber = availableNumber;
    }

    public List<Satellite> getSatellites() {
        return satellites;
    }

    /**
     * A null list stored here makes every array getter return null.
     */
    public void setSatellites(List<Satellite> satellites) {
        this.satellites = satellites;
    }

    /**
     * Appends to the current list without changing workNumber or availableNumber.
     */
    public void addSatellites(Satellite satellite) {
        satellites.add(satellite);
    }

    @Override
    public String toString() {
        return "QxSatellites{" +
                "workNumber=" + workNumber +
                ", availableNumber=" + availableNumber +
                ", satellites=" + satellites +
                '}';
    }
}
