package com.solravo.gnssserver.event;

import android.os.Bundle;

/** EventBus carrier of one service push to MainActivity. */
public class TcmUpdateEvent {
    private final Bundle bundle;

    public TcmUpdateEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
