/*
 * Piling stakeout: the result of the latest position against the pile, set by the piling stakeout
 * screen.
 */
package com.melvilor.survey.piling;

import com.melvilor.lineroadlib.tagStakeResult;

public class PilingStake {
    private static final PilingStake instance = new PilingStake();
    private tagStakeResult stakeResult = null;

    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    public static PilingStake getInstance() {
        return instance;
    }
}
