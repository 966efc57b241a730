/*
 * The outcome of the last laser intersection the laser survey screen tried to store: 0 none yet,
 * 1 stored, 2 not stored (no intersection layout, or its save was refused).
 */
package com.melvilor.survey;

public class IntersectResultManager {
    private static final IntersectResultManager instance = new IntersectResultManager();
    private int intersectResult = 0;

    public static IntersectResultManager getInstance() {
        return instance;
    }

    public void setIntersectResult(int result) {
        intersectResult = result;
    }
}
