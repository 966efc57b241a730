/*
 * Stake point details: a screen that the function menu opens (MenuActionDispatcher, point
 * stakeout's target info) and whose own code is not part of this program. This is its plain form:
 * the base screen with its title; the caller hands the point over in stakePoint.
 */
package com.melvilor.project.data;

import com.melvilor.base.CommonBaseActivity;
import com.melvilor.survey.record.PointRecord;

public class StakePointDetailsActivity extends CommonBaseActivity {
    /** The point being staked out, set by the caller before the screen opens. */
    public static PointRecord stakePoint = null;
}
