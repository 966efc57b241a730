/*
 * The auxiliary roads of a railway stakeout: lines parallel to the track at the offsets the user
 * adds (right positive), each known by its index.
 */
package com.melvilor.survey.railway;

import java.util.ArrayList;
import java.util.List;

public class AuxiliaryRoads {
    private final List<Double> offsets = new ArrayList<>();

    /** Adds an auxiliary road at the offset and gives its index. */
    public int addOffset(double offset) {
        offsets.add(offset);
        return offsets.size() - 1;
    }

    public int getCount() {
        return offsets.size();
    }

    public double getOffset(int index) {
        return offsets.get(index);
    }
}
