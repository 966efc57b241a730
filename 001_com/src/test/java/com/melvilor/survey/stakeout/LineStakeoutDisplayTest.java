package com.melvilor.survey.stakeout;

import static com.melvilor.survey.ReceiverFixes.nmea;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvilor.device.location.LocationManager;
import com.melvilor.lineroadlib.tagPolylineItem;
import com.melvilor.survey.SurveyManager;
import com.melvilor.survey.WorkMode;
import com.melvilor.survey.function.DisplayItemType;
import com.melvilor.survey.function.StakeDisplayFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The display bar shows where the position lies against the line being staked out. */
@RunWith(RobolectricTestRunner.class)
public class LineStakeoutDisplayTest {

    private static String show(DisplayItemType item) {
        return StakeDisplayFormatter.getInstance().getDisplayText(item);
    }

    @Test
    public void lineStakeoutShowsMileageOffsetAndTheMoveToTheNode() {
        assertTrue(LocationManager.getInstance().processNmea(nmea("GNGGA,023040.00,2230.0000,N,11400.0000,E,4,16,0.8,30.000,M,-2.000,M,1.0,0007")));
        SurveyManager.getInstance().setWorkMode(WorkMode.WORK_MODE_STAKEOUT_LINE);
        // a line due east from mileage 100, staked at its end vertex
        tagPolylineItem line = new tagPolylineItem("L1", 100.0);
        line.addVertex(0.0, 0.0, 10.0);
        line.addVertex(0.0, 100.0, 10.0);
        LineStakeout stakeout = LineStakeout.getInstance();
        stakeout.addItem(line);
        stakeout.stakeNext();
        // the node is known before a position is: its name shows, the moves to it do not yet
        assertEquals("Peg:L1-2", show(DisplayItemType.DISPLAY_ITEM_TYPE_TARGET_PEG));
        assertEquals("Distance:?", show(DisplayItemType.DISPLAY_ITEM_TYPE_DISTANCE));

        // 3 m south of the line (its right side), 40 m along it, 0.5 m above the design
        stakeout.stake(-3.0, 40.0, 10.5);
        assertEquals("Mileage:0+140.000", show(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE));
        assertEquals("Offset:[Right]3.000", show(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET));
        assertEquals("Distance:60.075", show(DisplayItemType.DISPLAY_ITEM_TYPE_DISTANCE));
        assertEquals("Azimuth:87\u00b008'15.3412\"", show(DisplayItemType.DISPLAY_ITEM_TYPE_TARGET_AZIMUTH));
        assertEquals("To north:3.000", show(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N));
        assertEquals("To east:60.000", show(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E));
        assertEquals("Fill/Cut:-0.500", show(DisplayItemType.DISPLAY_ITEM_TYPE_HEIGHT_DIFF));
        assertEquals("To End Mileage:60.000", show(DisplayItemType.DISPLAY_ITEM_TYPE_TO_END_MILEAGE));

        // without a fixed position the moves are not shown
        assertTrue(LocationManager.getInstance().processNmea(nmea("GPGGA,023041.00,,,,,0,00,,,M,,M,,")));
        assertEquals("Distance:?", show(DisplayItemType.DISPLAY_ITEM_TYPE_DISTANCE));
    }
}
