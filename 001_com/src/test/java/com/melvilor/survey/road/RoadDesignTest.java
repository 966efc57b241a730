package com.melvilor.survey.road;

import static org.junit.Assert.assertEquals;

import com.melvilor.lineroadlib.CRoadDesignManage;
import com.melvilor.lineroadlib.CStakeRoadManage;
import com.melvilor.lineroadlib.DesignType;
import com.melvilor.lineroadlib.SuperItemMode;
import com.melvilor.lineroadlib.tagElementItem;
import com.melvilor.lineroadlib.tagIntersectItem;
import com.melvilor.lineroadlib.tagRoadSectionItem;
import com.melvilor.lineroadlib.tagSlopeCrossSectionItem;
import com.melvilor.lineroadlib.tagSuperHighItem;
import com.melvilor.lineroadlib.tagSuperWidenItem;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** A road built in the design screens is kept in the holder, taken into the road list and reopened. */
public class RoadDesignTest {
    private static tagElementItem element(String text) {
        tagElementItem item = new tagElementItem();
        item.parse(text);
        return item;
    }

    @Test
    public void designIsKeptTakenAndReopened() {
        RoadDesignHolder holder = RoadDesignHolder.getInstance();
        holder.clear();
        holder.setName("K1");
        // flat curve: start point with a line, then a right arc of radius 200 (as the edit screens return them)
        tagElementItem start = element("0,1000,5000,3000,90,100,0,0,1");
        holder.setStartMileage(start.getMileage());
        holder.insertElementItem(start, -1);
        holder.insertElementItem(element("1,1100,5000,3100,0,157.0796,200,200,1"), -1);
        tagRoadSectionItem lane = new tagRoadSectionItem();
        lane.setName("Carriageway");
        lane.setWidth(3.75);
        lane.setSlope(-0.02);
        holder.setSectionItems(Collections.singletonList(lane));
        tagSuperHighItem high = new tagSuperHighItem();
        high.setMileage(1120);
        high.setMode(SuperItemMode.SUPER_ITEM_MODE_LINEAR);
        high.setSlopeRatio(0.04);
        holder.setSuperHighItems(Collections.singletonList(high));
        tagSuperWidenItem widen = new tagSuperWidenItem();
        widen.setWiden(0.6);
        holder.setSuperWidenItems(Arrays.asList(widen, widen));
        tagSlopeCrossSectionItem fill = new tagSlopeCrossSectionItem();
        fill.parseString("1.5,8,2");
        holder.insertSlopeItem(true, true, fill, -1);

        // The road list takes the design (RoadMultiDesignActivity on the design screen's result).
        CRoadDesignManage road = new CStakeRoadManage();
        road.copyFrom(holder);
        holder.clear();
        assertEquals(0, holder.getElementCount());
        assertEquals("K1", road.getName());
        assertEquals(1257.0796, road.getEndMileage(), 1e-6);
        assertEquals(1, road.getCrossSectionCount());
        assertEquals(1, road.getSuperElevationCount());
        assertEquals(2, road.getWideningCount());
        assertEquals(1, road.getSlopeCount());

        // Reopened for editing: the holder gets the road back, item for item.
        holder.copyFrom(road);
        tagElementItem arc = new tagElementItem();
        holder.getElementItem(1, arc);
        assertEquals(200, arc.getStartRadius(), 0);
        assertEquals(0.04, holder.getSuperHighItems().get(0).getSlopeRatio(), 0);
        assertEquals(0.6, holder.getSuperWidenItems().get(1).getWiden(), 0);
        assertEquals("Carriageway", holder.getSectionItems().get(0).getName());
        tagSlopeCrossSectionItem slope = new tagSlopeCrossSectionItem();
        holder.getSlopeItem(true, true, 0, slope);
        assertEquals(1.5, slope.getRatio(), 0);
        assertEquals(0, holder.getSlopeItemCount(false, true));
    }

    /** Azimuths run on along the elements: an arc of length L and radius R turns by L/R; reset carries them on. */
    @Test
    public void elementAzimuthsFollowTheCurvature() {
        CRoadDesignManage design = new CRoadDesignManage();
        design.insertElementItem(element("0,0,0,0,350,50,0,0,1"), -1);
        design.insertElementItem(element("1,50,0,0,0,314.15927,200,200,1"), -1);
        design.insertElementItem(element("2,364.15927,0,0,0,60,200,0,-1"), -1);
        assertEquals(350, design.getElementAzimuth(0), 1e-9);
        assertEquals(90, design.getElementAzimuth(1), 1e-4); // its own start azimuth 0, turned 90 degrees right
        design.resetElementAzimuth();
        assertEquals(80, design.getElementAzimuth(1), 1e-4); // 350 + 90, wrapped
        // a left spiral from R 200 to straight turns by L/(2R) = 0.15 rad
        assertEquals(80 - Math.toDegrees(0.15), design.getElementAzimuth(2), 1e-4);
        // an insert past the end appends; a set or remove outside the list changes nothing
        design.insertElementItem(element("0,424.15927,0,0,0,10,0,0,1"), 99);
        design.removeElementItem(7);
        assertEquals(4, design.getElementCount());
        assertEquals(434.15927, design.getEndMileage(), 1e-9);
    }

    /** Along intersection points each inner curve replaces its two tangents by its arc. */
    @Test
    public void intersectAlignmentLengthCountsItsCurves() {
        CRoadDesignManage design = new CRoadDesignManage();
        design.setDesignType(DesignType.DESIGN_TYPE_INTERSECT);
        design.setStartMileage(500);
        double[][] points = {{0, 0, 0}, {0, 100, 50}, {100, 100, 0}};
        for (double[] p : points) {
            tagIntersectItem item = new tagIntersectItem();
            item.setNorth(p[0]);
            item.setEast(p[1]);
            item.setRadius(p[2]);
            design.insertIntersectItem(item, design.getIntersectCount());
        }
        // 200 of tangents, less 2 * 50 * tan(45 deg), plus 50 * pi / 2
        assertEquals(500 + 200 - 100 + 25 * Math.PI, design.getEndMileage(), 1e-9);
    }
}
