/*
 * A road ready for stakeout: its design with the stake points and transects laid out on it. stake
 * works a position out against the road's centre line (the road engine, RoadAlignment): its
 * mileage and offset (right positive), and the moves to the centre-line point at that mileage,
 * faced along the road, and the design height there: the profile's (NONE without one).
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

    /** The result of the position against the road; null when the road has no alignment. */
    public tagStakeResult stake(double north, double east, double height) {
        RoadAlignment alignment = new RoadAlignment(this);
        double[] located = alignment.locate(north, east);
        if (located == null) {
            return null;
        }
        double[] center = alignment.getPoint(located[0]);
        tagStakeResult result = tagStakeResult.toTarget(getName(), north, east, height, center[0], center[1], getDesignHeight(located[0]), center[2]);
        result.mileage = located[0];
        result.offset = located[1];
        return result;
    }
}
