/*
 * The observations a point was averaged from, stored apart under their own ids: GNSS epochs of a
 * smoothed point, laser shots, or the total-station shots of a point measured in rounds. type is
 * the kind of those observations.
 */
package com.melvilor.survey.record;

import com.melvilor.base.PointType;

import java.util.ArrayList;

public class ObservationGroup {

    public PointType type = PointType.POINT_TYPE_SURVEY_SMOOTH;
    public ArrayList<Long> recordIds = new ArrayList<>();

    public ObservationGroup() {
    }

    public ObservationGroup(PointType type) {
        this.type = type;
    }

    public boolean isValid() {
        return !recordIds.isEmpty();
    }

    public boolean isGnssSmooth() {
        return type.isGnss();
    }

    public boolean isLaserSmooth() {
        return type == PointType.POINT_TYPE_LASER_SURVEY;
    }

    public boolean isTpsGroup() {
        return type.isTps();
    }
}
