package com.melvilor.device.tps.command;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import geo.core.device.tps.model.SurveyMode;

/** The framed ASCII dialect: letters, a three-digit XOR checksum and 03 0D 0A, written as hex pairs. */
public class TpsAsciiCommandTest {
    private final TpsAsciiCommand ascii = new TpsAsciiCommand();

    @Test
    public void framesEachCommandWithItsChecksum() {
        assertEquals("43 30 36 37 03 0D 0A", ascii.getMeasureCommand());
        assertEquals("5A 33 34 30 39 33 03 0D 0A", ascii.getModeInitCommand(SurveyMode.MODE_SURVEY_DISTANCE_PRECISION));
        assertEquals("5A 33 31 30 38 38 03 0D 0A", ascii.getModeInitCommand(SurveyMode.MODE_SURVEY_DISTANCE_TRACKING));
        assertEquals("5A 33 32 30 39 31 03 0D 0A", ascii.getModeInitCommand(SurveyMode.MODE_SURVEY_DISTANCE_AVERAGE));
    }

    @Test
    public void sendsAnOrientationAsSignedPackedDegreesMinutesSeconds() {
        // J+0123000d: 12.5 degrees
        assertEquals("4A 2B 30 31 32 33 30 30 30 64 30 35 33 03 0D 0A", ascii.getOrientationCommand(12.5));
        // seconds that round to 60 carry into the minutes and the degrees
        assertEquals("4A 2B 30 31 33 30 30 30 30 64 30 35 35 03 0D 0A", ascii.getOrientationCommand(12.99999999));
        // a negative angle keeps its sign; one past a full turn is brought back
        assertEquals("4A 2D 30 33 30 31 35 30 30 64 30 35 32 03 0D 0A", ascii.getOrientationCommand(-30.25));
        assertEquals("4A 2B 33 33 30 30 30 30 30 64 30 35 33 03 0D 0A", ascii.getOrientationCommand(690.0));
    }
}
