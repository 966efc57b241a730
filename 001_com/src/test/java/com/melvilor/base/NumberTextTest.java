/*
 * Checks NumberParser's lenient number reading and plane geometry, and StringUtils' number
 * formatting, point-name counting and file-name checks.
 */
package com.melvilor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Numbers typed and received, numbers shown, point names and file names. */
public class NumberTextTest {

    @Test
    public void parsesUserAndDeviceNumbers() {
        // Blanks are trimmed and a comma reads as the decimal point. Unparsable text and null give
        // 0, and parseInt drops the fraction.
        assertEquals(12.5, NumberParser.parseDouble(" 12,5 "), 0);
        assertEquals(0, NumberParser.parseDouble("N/A"), 0);
        assertEquals(0, NumberParser.parseDouble(null), 0);
        assertEquals(12, NumberParser.parseInt("12.7"));
        assertEquals(-3, NumberParser.parseInt("-3"));
        assertEquals(7, NumberParser.parseInt("+7"));
    }

    @Test
    public void formatsWithDecimalsAndTrimming() {
        // The double nearest 2.675 lies just below it, yet the expected text rounds up. A tiny
        // negative value prints without a minus sign.
        assertEquals("2.68", StringUtils.formatDouble(2.675, 2));
        assertEquals("0.000", StringUtils.formatDouble(-0.0001, 3));
        assertEquals("1.5", StringUtils.formatDouble(1.50, 3, true));
        assertEquals("2", StringUtils.formatDouble(2.0, 3, true));
        assertEquals("1234567.891", StringUtils.formatDouble(1234567.8912));
        assertEquals("10", StringUtils.format("%s", StringUtils.formatDouble(1000.0 / 100, true)));
    }

    @Test
    public void countsPointNamesAndChecksFileNames() {
        // The last run of digits counts up, keeping its width and the letters around it. A name
        // with no digits gets 1 appended.
        assertEquals("P010", StringUtils.incrementName("P009"));
        assertEquals("A2B", StringUtils.incrementName("A1B"));
        assertEquals("P1", StringUtils.incrementName("P"));
        assertEquals("P15", StringUtils.incrementName("P10", 5));
        assertTrue(StringUtils.hasIllegalChars("a/b"));
        assertFalse(StringUtils.hasIllegalChars("Road 12-A"));
        assertEquals("a_b_", StringUtils.toValidFileName("a:b?"));
    }

    @Test
    public void planeGeometry() {
        // Arguments go north then east, with azimuth clockwise from north, so due west (0,-5) is
        // 270°.
        assertEquals(45.0, NumberParser.azimuth(0, 0, 10, 10), 1e-9);
        assertEquals(270.0, NumberParser.azimuth(0, 0, 0, -5), 1e-9);
        assertEquals(350.0, NumberParser.normalizeAngle(-10), 1e-9);
        assertEquals(0.0, NumberParser.normalizeAngle(720), 1e-9);
        assertEquals(5.0, NumberParser.distance(1, 1, 4, 5), 1e-9);
        double[] x = new double[1], y = new double[1], z = new double[1];
        // Latitude 0, longitude 90 and height 0 lie on the Y axis at the WGS84 semi-major axis,
        // 6378137 m.
        NumberParser.blhToXyz(0, 90, 0, x, y, z);
        assertEquals(6378137.0, y[0], 1e-6);
    }
}
