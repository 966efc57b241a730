/*
 * Tells the survey screens what happened to a survey (for example 2: a record ended, 10: a stake
 * result came from the instrument), as one Event posted on the app's EventBus (subscribers:
 * onEventMainThread(SurveyEventManager.Event)).
 */
package com.melvilor.survey;

import de.greenrobot.event.EventBus;

public class SurveyEventManager {
    private static final SurveyEventManager instance = new SurveyEventManager();

    public static class Event {
        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public static SurveyEventManager getInstance() {
        return instance;
    }

    public void notifyEvent(int type) {
        EventBus.getDefault().post(new Event(type));
    }
}
