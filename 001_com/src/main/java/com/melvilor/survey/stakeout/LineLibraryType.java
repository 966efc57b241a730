/*
 * Which lines the stakeout line library lists (its "LineLibraryType" extra).
 */
package com.melvilor.survey.stakeout;

public enum LineLibraryType {
    LineLibraryType_Lines,
    LineLibraryType_Excavation;

    public int getValue() {
        return ordinal();
    }
}
