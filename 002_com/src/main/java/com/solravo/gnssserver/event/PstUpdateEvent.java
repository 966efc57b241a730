package com.solravo.gnssserver.event;

import android.os.Bundle;

/** EventBus carrier of one service push to MainActivity. */
public class PstUpdateEvent {
    private final Bundle bundle;

    public PstUpdateEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
