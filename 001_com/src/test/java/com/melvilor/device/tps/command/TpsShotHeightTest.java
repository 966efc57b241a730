package com.melvilor.device.tps.command;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import geo.core.device.tps.model.DistanceResult;
import lib.tps.event.StakeResultEvent;

/** A shot's height difference and horizontal distance come from its vertical angle above the horizon, in either face and dialect. */
@RunWith(RobolectricTestRunner.class)
public class TpsShotHeightTest {
    private final ArrayList<DistanceResult> shots = new ArrayList<>();

    public void onEvent(StakeResultEvent event) {
        shots.add(event.getDistanceResult());
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aNearlyLevelShotIsLowAndFarInBothFaces() {
        // %V1T distance reply: slope distance, then horizontal and zenith angle in radians
        TpsAlphaParser alpha = new TpsAlphaParser();
        alpha.processLine(String.format(Locale.ROOT, "%%V1T,0,5100:0,42.137,%.10f,%.10f", Math.toRadians(30.0), Math.toRadians(87.25)));
        alpha.processLine(String.format(Locale.ROOT, "%%V1T,0,5100:0,42.137,%.10f,%.10f", Math.toRadians(210.0), Math.toRadians(272.75)));
        // the TS dialect reduces its zenith angle the same way
        new TpsResponseParser().processLine("@TPDIST,OK,30.0,87.25,42.137,0.0");

        assertEquals(3, shots.size());
        for (DistanceResult shot : shots) {
            assertEquals(2.75, shot.getVerticalAngle(), 1e-6);
            assertEquals(2.0216, shot.heightDifference, 1e-4);
            assertEquals(42.0885, shot.horizontalDistance, 1e-4);
        }
    }
}
