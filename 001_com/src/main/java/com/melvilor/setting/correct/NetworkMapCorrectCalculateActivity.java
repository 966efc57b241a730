/*
 * Network map correction: the screen that the function menu's map-type dialog opens ("map setting")
 * to fit the online map onto the project's grid from pairs of points, and whose own code is not
 * part of this program. This is its plain form: the base screen with its title, and the shared
 * correction data (the point pairs) that the menu clears before opening it.
 */
package com.melvilor.setting.correct;

import com.melvilor.base.CommonBaseActivity;

import java.util.ArrayList;

public class NetworkMapCorrectCalculateActivity extends CommonBaseActivity {
    public static final CorrectData correctData = new CorrectData();

    /** Pairs of a map position and its grid position, {mapX, mapY, gridX, gridY}. */
    public static class CorrectData {
        public final ArrayList<double[]> pointPairs = new ArrayList<>();

        public void reset() {
            pointPairs.clear();
        }
    }
}
