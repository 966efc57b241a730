/*
 * Checks TpsSetupRecord by writing a record with toBytes and reading it into a new one with
 * fromBytes, then comparing the height offset, the known points and the observation fields. It
 * also checks that solve() returns false when the only known point is shot twice. A last check
 * shows that a point with no sample between two shot ones keeps its place and the points after it.
 */
package com.melvilor.survey.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cad.export.model.GeoCenter;
import engine.survey.station.measure.model.Observation;
import geo.core.device.tps.model.TargetType;
import geo.core.device.tps.model.VerticalAngleMode;

import org.junit.Test;

/** A station set-up keeps its known points and their observations through the record's bytes. */
public class TpsSetupRecordTest {

    @Test
    public void pointsAndObservationsAreKeptThroughTheBytes() {
        TpsSetupRecord setup = new TpsSetupRecord();
        setup.heightOffset = 1.5;
        GeoCenter known = new GeoCenter();
        known.name = "K1";
        known.north = 100.0;
        known.east = 200.0;
        known.height = 12.0;
        setup.points.add(known);
        Observation shot = new Observation();
        shot.tracking = true;
        shot.angleMode = VerticalAngleMode.TYPE_HORIZONTAL;
        // add takes its values in another order than the sample keeps them: the read-back below
        // finds 141.42 as first and 88.5 as third, and the last test finds the first argument,
        // 100.0, as second.
        shot.add(45.0, 88.5, 141.42);
        shot.scale = 1.000012;
        shot.temperature = 21.5;
        // The target type read back is compared with equals against the same fromValue(1).
        shot.distance.targetType = TargetType.fromValue(1);
        shot.distance.horizontalAngle = 45.0;
        setup.observations.add(shot);

        TpsSetupRecord copy = new TpsSetupRecord();
        copy.fromBytes(setup.toBytes());
        // Zero tolerance: the round trip must give back the exact doubles.
        assertEquals(1.5, copy.heightOffset, 0);
        assertEquals(1, copy.points.size());
        assertEquals("K1", copy.points.get(0).name);
        assertEquals(200.0, copy.points.get(0).east, 0);
        Observation back = copy.observations.get(0);
        assertTrue(back.tracking);
        assertEquals(VerticalAngleMode.TYPE_HORIZONTAL, back.angleMode);
        assertEquals(1, back.getSampleCount());
        assertEquals(141.42, back.getSample(0).first, 0);
        assertEquals(88.5, back.getSample(0).third, 0);
        assertEquals(1.000012, back.scale, 0);
        assertEquals(21.5, back.temperature, 0);
        assertEquals(TargetType.fromValue(1), back.distance.targetType);
        assertEquals(45.0, back.distance.horizontalAngle, 0);
    }

    @Test
    public void oneKnownPointShotTwiceSolvesNoStation() {
        TpsSetupRecord setup = new TpsSetupRecord();
        for (int i = 0; i < 2; i++) {
            GeoCenter known = new GeoCenter();
            known.name = "K1";
            known.north = 100.0;
            known.east = 200.0;
            known.height = 12.0;
            setup.points.add(known);
            Observation shot = new Observation();
            // The same point with the same coordinates twice, at distances 30 and 31, is all that
            // solve() has to work with.
            shot.add(50.0, 90.0, 30.0 + i);
            setup.observations.add(shot);
        }
        assertFalse(setup.solve());
    }

    /** A set-up solved with a known point not shot yet (the free set-up lets one stay so) keeps the points after it. */
    @Test
    public void aKnownPointNotShotYetKeepsThePointsAfterIt() {
        TpsSetupRecord setup = new TpsSetupRecord();
        for (String name : new String[] {"K1", "K2", "K3"}) {
            GeoCenter known = new GeoCenter();
            known.name = name;
            setup.points.add(known);
            Observation shot = new Observation();
            // K2 gets no sample, so its observation is written with a sample count of zero.
            if (!name.equals("K2")) {
                shot.add(100.0, 90.0, 30.0);
                shot.distance.horizontalAngle = 30.0;
            }
            setup.observations.add(shot);
        }

        TpsSetupRecord copy = new TpsSetupRecord();
        copy.fromBytes(setup.toBytes());
        assertEquals(3, copy.observations.size());
        assertEquals("K3", copy.points.get(2).name);
        // The empty observation stays at index 1, and K3's sample and horizontal angle come back
        // at index 2.
        assertEquals(0, copy.observations.get(1).getSampleCount());
        assertEquals(100.0, copy.observations.get(2).getSample(0).second, 0);
        assertEquals(30.0, copy.observations.get(2).distance.horizontalAngle, 0);
    }
}
