/*
 * Base of the screens that follow live data. While the screen exists it is registered on the
 * default EventBus (EventBus 2 naming: its public onEventMainThread(SomeEvent) methods, no
 * annotation), so device, position and laser events posted anywhere reach it on the main thread.
 */
package com.melvilor.base;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

public class CommonEventBaseActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** The screen's record button; a screen that records overrides it (true: the press was handled). */
    protected boolean onRecordPressed() {
        return false;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
