/*
 * The road being designed: the design screens edit it in place, and a multi-road design keeps its
 * roads here until the road list takes them.
 */
package com.melvilor.survey.road;

import com.melvilor.lineroadlib.CRoadDesignManage;
import com.melvilor.lineroadlib.CStakeRoadManage;

import java.util.ArrayList;
import java.util.List;

public class RoadDesignHolder extends CRoadDesignManage {
    private static final RoadDesignHolder instance = new RoadDesignHolder();
    private final List<CStakeRoadManage> roads = new ArrayList<>();

    public static RoadDesignHolder getInstance() {
        return instance;
    }

    public int getRoadCount() {
        return roads.size();
    }

    public CStakeRoadManage getRoad(int index) {
        return roads.get(index);
    }

    public void addRoad(CStakeRoadManage road) {
        roads.add(road);
    }

    /** Empties the design and its roads. */
    @Override
    public void clear() {
        super.clear();
        roads.clear();
    }
}
