/*
 * The map form of the CAD stakeout screen, which the total-station control-point input opens to pick
 * a point from the drawing. Its plain form: the CAD stakeout screen with its title.
 */
package com.melvilor.survey;

public class MainCadStakeoutActivity_Map extends MainCadStakeoutActivity {
}
