/*
 * Feeds reply text to the parsers and checks what they publish on the default EventBus.
 * Registering this class in setUp makes the bus call onEvent, so every TpsDataNotifier.Event lands
 * in the events list, and each test reads that list after handing over a line. A line reaches a
 * parser in one of two ways: processLine takes one whole reply, while feed hands raw ASCII bytes
 * to a LaserManager parser, which must assemble them into lines itself. tearDown unregisters and
 * turns the swap-sides setting back off, because SystemConfig is reached through getInstance and a
 * flipped setting would carry into the next test.
 */
package com.melvilor.device.tps.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvilor.base.AppUtils;
import com.melvilor.software.settings.SystemConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import geo.core.event.TpsDataNotifier;

/** The reply rules the parsers rest on: refusals, return codes, split lines and swapped sides. */
@RunWith(RobolectricTestRunner.class)
public class TpsReplyParsersTest {
    /**
     * Events stay in arrival order, so a test that publishes more than one reads by position; the
     * swap-sides test takes the last entry for that reason.
     */
    private final List<TpsDataNotifier.Event> events = new ArrayList<>();

    /**
     * The bus finds this method by its onEvent name when the class registers. The tests assert
     * straight after the parser call returns, so the event is already in the list by then.
     */
    public void onEvent(TpsDataNotifier.Event event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        SystemConfig.getInstance().setTpsSwapSides(false);
    }

    /**
     * Converts the text to US-ASCII bytes and hands over the whole array with its length. Calling
     * it twice on the same parser delivers one reply in two pieces.
     */
    private static void feed(LaserManager parser, String text) {
        byte[] data = text.getBytes(StandardCharsets.US_ASCII);
        parser.feed(data, data.length);
    }

    @Test
    public void aRefusedShotIsNotifiedWithoutAResult() {
        // A refusal with code 8704 still yields exactly one distance event, but with a null
        // distance, so a listener learns the shot ended without a result.
        new TpsResponseParser().processLine("@TPDIST,ERROR,8704");
        assertEquals(1, events.size());
        assertEquals(TpsDataNotifier.TYPE_DISTANCE, events.get(0).type);
        assertNull(events.get(0).distance);
    }

    @Test
    public void swappedSidesMirrorTheHorizontalReading() {
        // With swap sides on, the horizontal 30 comes out as 330 (360 − 30), while the vertical 85
        // passes through unchanged.
        SystemConfig.getInstance().setTpsSwapSides(true);
        new TpsResponseParser().processLine("@TPANGLE,85.0,30.0,0.001,0.002");
        TpsDataNotifier.Event angle = events.get(events.size() - 1);
        assertEquals(TpsDataNotifier.TYPE_ANGLE, angle.type);
        assertEquals(330.0, angle.first, 1e-9);
        assertEquals(85.0, angle.second, 1e-9);
    }

    @Test
    public void aGeocomReplyIsReadWhenWholeAndOnlyWithReturnCodeZero() {
        TpsAlphaParser parser = new TpsAlphaParser();
        // This fragment has no line end, so nothing may be published yet.
        feed(parser, "%V1T,0,5100:0,12.3450,0.5");
        assertTrue(events.isEmpty());
        // This completes the line: 0.5235987756 rad is 30 degrees, so the joined reply gives slope
        // 12.345 m and Hz 30.
        feed(parser, "235987756,1.5707963\r\n");
        assertEquals(1, events.size());
        assertEquals(12.345, events.get(0).distance.slopeDistance, 1e-9);
        assertEquals(30.0, events.get(0).distance.horizontalAngle, 1e-4);

        // Return code 1 after the colon makes the parser drop the reply, so the count stays at 1.
        feed(parser, "%V1T,0,5100:1\r\n");
        assertEquals(1, events.size());
    }

    @Test
    public void aGeocomShotBelowTheHorizonHasANegativeHeightDifference() {
        // 17017 reply: horizontal and zenith angle in radians (97.25 = 1.69733), then the slope distance
        new TpsPadParser().processLine("%R1P,0,17017:0,0.5,1.69733,41.808");
        // Zenith 97.25 lies 7.25 degrees below the horizon: 41.808 × sin 7.25° ≈ 5.2762, which
        // gives −5.2762.
        assertEquals(-5.2762, events.get(0).distance.heightDifference, 1e-3);
    }

    @Test
    public void anAngleReplyIsPublishedHorizontalFirst() {
        // Hz 0.5 rad = 28.6479 degrees, zenith 1.69733 rad = 97.25 degrees: the pad's code 3 and the Alpha's 5101
        new TpsPadParser().processLine("%R1P,0,3:0,0.5,1.69733,0,0,0,0,0,0");
        new TpsAlphaParser().processLine("%V1T,0,5101:0,0.5,1.69733");
        // Filters the list down to angle events, so that any other event types in it do not
        // disturb the count.
        List<TpsDataNotifier.Event> angles = new ArrayList<>();
        for (TpsDataNotifier.Event event : events) {
            if (event.type == TpsDataNotifier.TYPE_ANGLE) {
                angles.add(event);
            }
        }
        // Expects one angle event from each of the two parsers.
        assertEquals(2, angles.size());
        for (TpsDataNotifier.Event angle : angles) {
            assertEquals(28.648, angle.first, 1e-3);
            assertEquals(97.25, angle.second, 1e-3);
        }
    }

    @Test
    public void anF310DistanceInUsFeetIsTakenToMetres() {
        // unit digit 1: the instrument reads in US feet; 10 US ft = 3.048006 m
        feed(new TpsFoifCommand(), "Ea 1000,0,0,0,10.0000,30.0000,90.0000\r\n");
        // 10 US ft × 1200/3937 = 3.048006 m, while the angle of 30 passes through as degrees.
        assertEquals(1, events.size());
        assertEquals(3.048006, events.get(0).distance.slopeDistance, 1e-6);
        assertEquals(30.0, events.get(0).distance.horizontalAngle, 1e-9);
    }
}
