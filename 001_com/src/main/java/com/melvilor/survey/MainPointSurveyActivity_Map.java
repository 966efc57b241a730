/*
 * The map form of the main point survey screen, which the elevation-control editor opens to pick a
 * point (work mode WORK_MODE_SELECT_POINT). Its plain form: the survey screen with its title.
 */
package com.melvilor.survey;

public class MainPointSurveyActivity_Map extends MainPointSurveyActivity {
}
