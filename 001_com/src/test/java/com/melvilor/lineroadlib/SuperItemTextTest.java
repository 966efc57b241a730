package com.melvilor.lineroadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SuperItemTextTest {
    /** The road section editor sends an item as its text and rebuilds it with parseString. */
    @Test
    public void itemSurvivesItsTextForm() {
        tagSuperHighItem high = new tagSuperHighItem();
        high.setMileage(1250.5);
        high.setMode(SuperItemMode.SUPER_ITEM_MODE_CUBIC);
        high.setSlopeRatio(-0.04);
        high.parseString("1250.5,1");
        tagSuperHighItem copy = new tagSuperHighItem();
        copy.parseString(high.toString());
        assertEquals(1250.5, copy.getMileage(), 0);
        assertTrue(copy.isAfterMileage());
        assertEquals(SuperItemMode.SUPER_ITEM_MODE_CUBIC, copy.getMode());
        assertEquals(-0.04, copy.getSlopeRatio(), 0);

        tagSuperWidenItem widen = new tagSuperWidenItem();
        widen.parseString("88.25,0,0,1.75");
        tagSuperWidenItem widenCopy = new tagSuperWidenItem();
        widenCopy.parseString(widen.toString());
        assertEquals(88.25, widenCopy.getMileage(), 0);
        assertFalse(widenCopy.isAfterMileage());
        assertEquals(SuperItemMode.SUPER_ITEM_MODE_LINEAR, widenCopy.getMode());
        assertEquals(1.75, widenCopy.getWiden(), 0);
    }

    /** Separate items keep separate records; a released item reads empty and ignores writes. */
    @Test
    public void itemsAreIndependentAndReleaseFreesTheRecord() {
        tagSuperWidenItem a = new tagSuperWidenItem();
        tagSuperWidenItem b = new tagSuperWidenItem();
        a.setWiden(3.5);
        b.setWiden(0.5);
        assertEquals(3.5, a.getWiden(), 0);
        a.release();
        a.setWiden(9);
        assertEquals(0, a.getWiden(), 0);
        assertEquals(0.5, b.getWiden(), 0);
        // Text it cannot read leaves the fields as they were.
        b.parseString("x,y");
        assertEquals(0.5, b.getWiden(), 0);
    }
}
