/*
 * A curve of the curve library, by its name.
 */
package com.melvilor.survey.curve;

public class CurveItem {
    public String name = "";
}
