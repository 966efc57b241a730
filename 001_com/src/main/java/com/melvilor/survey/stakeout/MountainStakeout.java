/*
 * Mountain (terrain) stakeout: the result of the latest position, set by its stakeout screen.
 */
package com.melvilor.survey.stakeout;

import com.melvilor.lineroadlib.tagStakeResult;

public class MountainStakeout {
    private static final MountainStakeout instance = new MountainStakeout();
    private tagStakeResult stakeResult = null;

    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    public static MountainStakeout getInstance() {
        return instance;
    }
}
