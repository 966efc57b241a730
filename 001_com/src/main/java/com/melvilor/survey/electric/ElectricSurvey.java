/*
 * Power line survey: the target's name and the result of the latest position, set by its survey
 * screen.
 */
package com.melvilor.survey.electric;

import com.melvilor.lineroadlib.tagStakeResult;

public class ElectricSurvey {
    private static final ElectricSurvey instance = new ElectricSurvey();
    private tagStakeResult stakeResult = null;
    private String targetName = "";

    public tagStakeResult getStakeResult() {
        return stakeResult;
    }

    public String getTargetName() {
        return targetName;
    }

    public static ElectricSurvey getInstance() {
        return instance;
    }
}
