/*
 * The photo stakeout's scale and offset from the AR engine's image coordinates to the photo's
 * pixels (x = value * scale + offset). The engine works in the photo's own pixels, so the mapping
 * is the identity.
 */
package com.melvilor.survey;

public class MenuType {
    public static double scaleX = 1.0;
    public static double scaleY = 1.0;
    public static double offsetX = 0.0;
    public static double offsetY = 0.0;
}
