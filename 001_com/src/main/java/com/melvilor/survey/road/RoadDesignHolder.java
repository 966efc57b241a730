/*
 * The road being designed: the design screens edit it in place. A multi-road design's roads are
 * RoadManager's road list, so the roads it confirms are the ones road stakeout reads.
 */
package com.melvilor.survey.road;

import com.melvilor.lineroadlib.CRoadDesignManage;
import com.melvilor.lineroadlib.CStakeRoadManage;

public class RoadDesignHolder extends CRoadDesignManage {
    private static final RoadDesignHolder instance = new RoadDesignHolder();

    public static RoadDesignHolder getInstance() {
        return instance;
    }

    public int getRoadCount() {
        return RoadManager.getInstance().getRoadCount();
    }

    public CStakeRoadManage getRoad(int index) {
        return RoadManager.getInstance().getRoad(index);
    }

    public void addRoad(CStakeRoadManage road) {
        RoadManager.getInstance().addRoad(road);
    }

    /** Empties the design and its roads. */
    @Override
    public void clear() {
        super.clear();
        RoadManager.getInstance().clearRoads();
    }
}
