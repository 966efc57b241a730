/*
 * Checks each AngleFormat constant on one angle held as decimal degrees. It covers the text each
 * gives, rounding that carries into higher units, and parsing the shown text back to the angle.
 */
package com.melvilor.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Angles shown and typed in each format, held in decimal degrees. */
public class AngleFormatTest {

    /**
     * 120 + 30/60 + 30.5/3600 = 120.508472…
     */
    private static final double ANGLE = 120 + 30 / 60.0 + 30.5 / 3600.0;

    @Test
    public void formatsEachStyle() {
        assertEquals("120\u00b030'30.5000\"", AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.format(ANGLE, AngleFormat.TYPE_ANGLE));
        assertEquals("120:30:30.5", AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_COLON.format(ANGLE, AngleFormat.TYPE_ANGLE, 4, true));
        // This is the ddd.mmss form: 120°, 30' and 30.5" packed as 120.30305000; in the grad case
        // 180° is 200 gon.
        assertEquals("120.30305000", AngleFormat.FORMAT_ANGLE_DU_FENMIAO.format(ANGLE, AngleFormat.TYPE_ANGLE));
        assertEquals("120.50847222", AngleFormat.FORMAT_ANGLE_DECIMAL_DU.format(ANGLE, AngleFormat.TYPE_ANGLE));
        assertEquals("200.0000", AngleFormat.FORMAT_ANGLE_G.format(180, AngleFormat.TYPE_ANGLE, 0));
        // Latitude keeps its sign, while azimuth wraps -10° into the 0 to 360 range as 350°.
        assertEquals("-31\u00b015'00.0\"", AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.format(-31.25, AngleFormat.TYPE_LATITUDE, 1));
        assertEquals("350\u00b000'00.0\"", AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.format(-10, AngleFormat.TYPE_AZIMUTH, 1));
    }

    @Test
    public void roundingCarriesIntoMinutesAndDegrees() {
        double almost = 10 + 59 / 60.0 + 59.99996 / 3600.0;
        // 59.99996" rounds to 60.0000" at four places, so it carries into a minute, and 60'
        // carries into 11°.
        assertEquals("11\u00b000'00.0000\"", AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.format(almost, AngleFormat.TYPE_ANGLE));
        assertEquals("11.000000", AngleFormat.FORMAT_ANGLE_DU_FENMIAO.format(almost, AngleFormat.TYPE_ANGLE, 2));
    }

    @Test
    public void parsesWhatItShows() {
        for (AngleFormat format : AngleFormat.values()) {
            String text = format.format(ANGLE, AngleFormat.TYPE_ANGLE);
            assertEquals(format + " " + text, ANGLE, format.parseAngle(text), 1e-6);
        }
        assertEquals(-ANGLE, AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.parseAngle("-120 30 30.5"), 1e-9);
        assertEquals(120.5, AngleFormat.FORMAT_ANGLE_DU_FENMIAO.parseAngle("120.3"), 1e-9);
        assertEquals(0, AngleFormat.FORMAT_ANGLE_DECIMAL_DU.parseAngle(""), 0);
    }
}
