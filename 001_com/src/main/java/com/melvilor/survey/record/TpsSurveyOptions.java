/*
 * How rounds of total-station shots are reduced (TpsMultipleRecord): the face that shots of the
 * other face are turned into before they are averaged.
 */
package com.melvilor.survey.record;

public class TpsSurveyOptions {
    private static final TpsSurveyOptions instance = new TpsSurveyOptions();

    public boolean preferWithLeftFace = true;

    public static TpsSurveyOptions getInstance() {
        return instance;
    }
}
