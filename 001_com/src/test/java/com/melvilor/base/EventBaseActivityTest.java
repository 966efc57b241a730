/*
 * Checks that a CommonEventBaseActivity subclass is registered on the default EventBus once set up
 * and becomes AppUtils.currentActivity. It also checks that the subclass gets no events after
 * destroy.
 */
package com.melvilor.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/** A live-data screen gets EventBus 2 events by its onEventMainThread methods while it exists. */
@RunWith(RobolectricTestRunner.class)
public class EventBaseActivityTest {

    public static class LiveScreen extends CommonEventBaseActivity {
        final ArrayList<String> received = new ArrayList<>();

        /**
         * EventBus 2 finds handlers by this method name and calls them on the main thread. The
         * test posts from the main thread, so delivery happens before post returns.
         */
        public void onEventMainThread(String event) {
            received.add(event);
        }
    }

    @Test
    public void receivesEventsUntilDestroyed() {
        ActivityController<LiveScreen> controller = Robolectric.buildActivity(LiveScreen.class).setup();
        LiveScreen screen = controller.get();
        EventBus.getDefault().post("fix");
        assertEquals(1, screen.received.size());
        assertEquals(screen, AppUtils.currentActivity);

        controller.pause().stop().destroy();
        EventBus.getDefault().post("later");
        assertEquals(1, screen.received.size());
    }
}
