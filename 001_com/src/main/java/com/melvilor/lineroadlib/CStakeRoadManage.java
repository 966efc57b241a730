/*
 * A road ready for stakeout: its design (name) with the stake points and transects laid out on it.
 */
package com.melvilor.lineroadlib;

public class CStakeRoadManage {
    private String name = "";
    private final ItemVector<String> stakePoints = new ItemVector<>();
    private final ItemVector<String> transects = new ItemVector<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public ItemVector<String> getStakePoints() {
        return stakePoints;
    }

    public ItemVector<String> getTransects() {
        return transects;
    }
}
