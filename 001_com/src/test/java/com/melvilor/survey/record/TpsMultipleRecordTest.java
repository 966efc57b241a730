package com.melvilor.survey.record;

import static org.junit.Assert.assertEquals;

import geo.core.device.tps.model.DistanceResult;

import org.junit.Test;

/** Rounds of total-station shots are turned to one face, averaged, and kept through the record's bytes. */
public class TpsMultipleRecordTest {

    private static DistanceResult shot(double hz, double zenith, double sd) {
        DistanceResult shot = new DistanceResult();
        shot.horizontalAngle = hz;
        shot.verticalAngle = zenith;
        shot.slopeDistance = sd;
        return shot;
    }

    @Test
    public void roundsOfBothFacesAreAveragedAndKeptThroughTheBytes() {
        TpsMultipleRecord record = new TpsMultipleRecord();
        record.samples.add(shot(30.0, 85.0, 100.0));
        record.samples.add(shot(210.0004, 275.0004, 100.004));

        // the face I shot is turned to face II (the other face) before the mean is taken
        DistanceResult mean = record.getResult();
        assertEquals(210.0002, mean.horizontalAngle, 1e-9);
        assertEquals(275.0002, mean.verticalAngle, 1e-9);
        assertEquals(100.002, mean.slopeDistance, 1e-9);
        double zenith = Math.toRadians(275.0002);
        assertEquals(Math.abs(Math.sin(zenith)) * 100.002, mean.horizontalDistance, 1e-9);
        assertEquals(Math.cos(zenith) * 100.002, mean.heightDifference, 1e-9);

        TpsMultipleRecord copy = new TpsMultipleRecord();
        copy.fromBytes(record.toBytes());
        assertEquals(2, copy.samples.size());
        assertEquals(275.0004, copy.samples.get(1).verticalAngle, 0);
        assertEquals(100.0, copy.samples.get(0).slopeDistance, 0);
        DistanceResult again = copy.getResult();
        assertEquals(mean.horizontalAngle, again.horizontalAngle, 1e-12);
        assertEquals(mean.slopeDistance, again.slopeDistance, 1e-12);
    }

    @Test
    public void roundsOfOneFaceStayInThatFace() {
        TpsMultipleRecord record = new TpsMultipleRecord();
        record.samples.add(shot(359.9998, 90.0, 50.0));
        record.samples.add(shot(0.0004, 90.0002, 50.002));

        // no shot in the preferred face: the rounds are averaged as taken, across north
        DistanceResult mean = record.getResult();
        assertEquals(0.0001, mean.horizontalAngle, 1e-9);
        assertEquals(90.0001, mean.verticalAngle, 1e-9);
    }
}
