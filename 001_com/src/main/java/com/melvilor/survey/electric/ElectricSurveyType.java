/*
 * Which electric-line survey the project runs: plain points, one of the two line standards with
 * a tower library of its own (DH, SW), or a custom library; the value is what the settings keep.
 */
package com.melvilor.survey.electric;

public enum ElectricSurveyType {
    SURVEY_TYPE_NORMAL(0),
    SURVEY_TYPE_DH(1),
    SURVEY_TYPE_SW(2),
    SURVEY_TYPE_CUSTOM(3);

    private final int value;

    ElectricSurveyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown values give SURVEY_TYPE_NORMAL. */
    public static ElectricSurveyType fromValue(int value) {
        for (ElectricSurveyType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return SURVEY_TYPE_NORMAL;
    }
}
