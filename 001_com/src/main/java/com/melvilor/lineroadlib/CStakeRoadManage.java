/*
 * A road ready for stakeout: its design with the stake points and transects laid out on it.
 */
package com.melvilor.lineroadlib;

public class CStakeRoadManage extends CRoadDesignManage {
    private final ItemVector<String> stakePoints = new ItemVector<>();
    private final ItemVector<String> transects = new ItemVector<>();

    public ItemVector<String> getStakePoints() {
        return stakePoints;
    }

    public ItemVector<String> getTransects() {
        return transects;
    }

    @Override
    public int getStakeCount() {
        return stakePoints.getCount();
    }
}
