/* The electric-line survey the project runs (its survey type picks the tower library); kept with the project. */
package com.melvilor.project.settings;

import com.melvilor.survey.electric.ElectricSurveyType;

public class ElectricSettings extends ProjectIniSettings {
    private static final ElectricSettings instance = new ElectricSettings();

    private ElectricSettings() {
        super("Electric.ini");
    }

    public static ElectricSettings getInstance() {
        return instance;
    }

    public ElectricSurveyType getSurveyType() {
        return ElectricSurveyType.fromValue(file().getInt("[SurveyType]", ElectricSurveyType.SURVEY_TYPE_NORMAL.getValue()));
    }
}
