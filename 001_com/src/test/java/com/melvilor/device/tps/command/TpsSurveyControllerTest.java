/*
 * Runs one full distance shot in each of five dialects against a TotalStationStandIn that listens
 * on a local port. selectProvider picks the dialect's command set, TpsCommandSender connects to
 * the station's port, and switchSurveyMode makes the controller send the measure command; the
 * parser then publishes the answer as a TpsDataNotifier.Event on the bus. After each dialect, the
 * finally block stops the survey and the sender, so the next dialect starts unconnected. tearDown
 * stops the sender again in case an assertion left the loop early.
 */
package com.melvilor.device.tps.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melvilor.base.AppUtils;
import com.melvilor.device.command.CommandSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import geo.core.device.tps.model.SurveyMode;
import geo.core.event.TpsDataNotifier;
import standin.tps.TotalStationStandIn;

/** A distance shot: the controller's tick sends the dialect's command, the parser notifies the instrument's answer. */
@RunWith(RobolectricTestRunner.class)
public class TpsSurveyControllerTest {
    /**
     * This is a blocking queue so that the test thread can wait for events that are posted while
     * it waits.
     */
    private final BlockingQueue<TpsDataNotifier.Event> events = new LinkedBlockingQueue<>();

    public void onEvent(TpsDataNotifier.Event event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        TpsCommandSender.getInstance().stop();
    }

    /**
     * Skips events of other types and returns the first one of the wanted type. It returns null
     * once a single poll waits 10 s with nothing arriving; each new event restarts that wait, so a
     * steady stream of other events keeps it looping.
     */
    private TpsDataNotifier.Event next(int type) throws InterruptedException {
        TpsDataNotifier.Event event;
        do {
            event = events.poll(10, TimeUnit.SECONDS);
        } while (event != null && event.type != type);
        return event;
    }

    @Test
    public void aDistanceShotComesBackFromTheInstrumentInEachDialect() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // switching to distance while connected goes through the function menu, which opens its screen from the front one
        AppUtils.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        EventBus.getDefault().register(this);
        // Each row pairs the app's model type with the dialect the station speaks.
        Object[][] dialects = {
                {CommandSupport.TYPE_MODEL_TPS_ALPHA, TotalStationStandIn.Dialect.ALPHA},
                {CommandSupport.TYPE_MODEL_TPS_ALPHA_PAD, TotalStationStandIn.Dialect.GEOCOM},
                {CommandSupport.TYPE_MODEL_TPS_CUSTOM, TotalStationStandIn.Dialect.TS},
                {CommandSupport.TYPE_MODEL_TPS_F310, TotalStationStandIn.Dialect.F310},
                {CommandSupport.TYPE_MODEL_TPS_ASCII, TotalStationStandIn.Dialect.ASCII}};
        for (Object[] dialect : dialects) {
            try (TotalStationStandIn station = new TotalStationStandIn((TotalStationStandIn.Dialect) dialect[1])) {
                // These are the values the station reports: Hz 30, zenith 85, slope 123.456. The
                // assertions below check the first and the last.
                station.aim(30.0, 85.0, 123.456);
                TpsDataSource.getInstance().selectProvider((CommandSupport) dialect[0]);
                assertTrue(TpsCommandSender.getInstance().connect("127.0.0.1", station.getPort()));
                // Drops events left over from connecting or from the previous dialect, so next
                // sees only this shot.
                events.clear();

                TpsSurveyController.getInstance().switchSurveyMode(SurveyMode.MODE_SURVEY_DISTANCE);

                TpsDataNotifier.Event shot = next(TpsDataNotifier.TYPE_DISTANCE);
                // The message carries the model and what the station received, so a failure shows
                // what the dialect actually sent. The null guard keeps building the argument from
                // throwing before assertNotNull can report.
                assertNotNull(dialect[0] + " " + station.getReceived(), shot == null ? null : shot.distance);
                assertEquals(dialect[0].toString(), 123.456, shot.distance.slopeDistance, 1e-3);
                assertEquals(dialect[0].toString(), 30.0, shot.distance.horizontalAngle, 1e-3);
            } finally {
                TpsSurveyController.getInstance().stopSurvey();
                TpsCommandSender.getInstance().stop();
            }
        }
    }
}
