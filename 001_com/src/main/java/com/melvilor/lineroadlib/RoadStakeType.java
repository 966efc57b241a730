/*
 * How a road is staked out (the road library's stake modes): by mileage along the way, stake
 * points, transects, cross sections, assist roads, skew bridges and skew objects, conical slopes.
 */
package com.melvilor.lineroadlib;

public enum RoadStakeType {
    ROAD_STAKE_TYPE_WAY,
    ROAD_STAKE_TYPE_POINT,
    ROAD_STAKE_TYPE_TRANSECT,
    ROAD_STAKE_TYPE_CROSS_SECTION,
    ROAD_STAKE_TYPE_ASSIST_ROAD,
    ROAD_STAKE_TYPE_SKEW_BRIDGE,
    ROAD_STAKE_TYPE_SKEW_OJBECT,
    ROAD_STAKE_TYPE_CONICAL_SLOPE;

    public int getValue() {
        return ordinal();
    }

    public static RoadStakeType fromValue(int value) {
        for (RoadStakeType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return ROAD_STAKE_TYPE_WAY;
    }
}
