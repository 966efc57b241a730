/*
 * Checks the talker-id lookup on standard, proprietary and unknown sentences, and the GGA parser's
 * round trip. The parser reads latitude and fix quality, its position is replaced, and the text it
 * writes is parsed again. That second parse confirms the new position, the satellite count and the
 * DGPS age, and that the checksum was recomputed. A sentence with a wrong checksum is refused with
 * IllegalArgumentException.
 */
package com.qx.wz.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qx.wz.parser.sentence.TalkerId;
import com.qx.wz.parser.util.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Talker ids and the GGA sentence the NTRIP clients send and check. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NmeaTest {
    private static final String GGA = "$GPGGA,000001,3100.0000,N,12100.0000,E,1,8,1,0,M,-32,M,3,0*4B";

    @Test
    public void talkerIdsOfStandardProprietaryAndUnknownSentences() {
        assertEquals(TalkerId.GP, TalkerId.parse(GGA));
        assertEquals(TalkerId.GN, TalkerId.parse("$GNRMC,,V,,,,,,,,,,N*4D"));
        // A sentence with P right after the dollar sign maps to the proprietary id, whatever
        // letters follow.
        assertEquals(TalkerId.P, TalkerId.parse("$PQTMVER,1*00"));
        // An unknown two-letter prefix gives null rather than an exception.
        assertNull(TalkerId.parse("$QQGGA,1*00"));
    }

    @Test
    public void aMovedGgaKeepsItsFieldsAndGetsANewChecksum() {
        GGAParser parser = new GGAParser(GGA);
        // 3100.0000 N is 31 degrees and 0 minutes in degrees-and-minutes form, hence 31.0.
        assertEquals(31.0, parser.getPosition().getLatitude(), 1e-12);
        assertEquals(GGAParser.FixQuality.GPS, parser.getFixQuality());
        parser.setPosition(new Position(-33.8568, 151.2153));
        // toString writes the sentence with the new position and a recomputed checksum, which the
        // constructor below must accept.
        String moved = parser.toString();
        GGAParser again = new GGAParser(moved);
        // The 1e-8 tolerance allows for rounding when the degrees are written as degrees and
        // decimal minutes.
        assertEquals(-33.8568, again.getPosition().getLatitude(), 1e-8);
        assertEquals(151.2153, again.getPosition().getLongitude(), 1e-8);
        assertEquals(8, again.getSatelliteCount());
        assertEquals(3.0, again.getDgpsAge(), 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aWrongChecksumIsRefused() {
        new GGAParser(GGA.replace("*4B", "*4C"));
    }
}
