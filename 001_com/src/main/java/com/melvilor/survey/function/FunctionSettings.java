/*
 * How the survey screens lay out their function bars: in full-screen mode (a landscape screen, set by
 * the screen as it starts) the information bar keeps to one row.
 */
package com.melvilor.survey.function;

public class FunctionSettings {
    public static boolean fullScreenMode = false;
}
