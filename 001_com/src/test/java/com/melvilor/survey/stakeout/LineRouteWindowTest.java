/*
 * Checks that getRouteNodes clips the current line to a rectangle. The route starts where the line
 * enters the rectangle, follows the vertices inside, and stops where the line first leaves, even
 * when a later stretch comes back in.
 */
package com.melvilor.survey.stakeout;

import static org.junit.Assert.assertEquals;

import com.melvilor.lineroadlib.VectorNodeNE;
import com.melvilor.lineroadlib.tagPolylineItem;
import com.melvilor.lineroadlib.tagRect;

import org.junit.Test;

/** The photo stakeout draws the part of the staked line that runs through the window around the target. */
public class LineRouteWindowTest {
    @Test
    public void routeIsCutAtTheWindowAndEndsWhereItLeaves() {
        tagPolylineItem line = new tagPolylineItem("L", 0.0);
        line.addVertex(0.0, -20.0, 0.0);
        line.addVertex(0.0, 0.0, 0.0);
        line.addVertex(5.0, 5.0, 0.0);
        line.addVertex(5.0, 30.0, 0.0);
        line.addVertex(-5.0, 0.0, 0.0); // back into the window: not joined to the first stretch
        LineStakeout stakeout = LineStakeout.getInstance();
        stakeout.addItem(line);
        // Steps nextSegment until this line is the current one, whichever line was current before.
        while (stakeout.getPolylineItem() != line) {
            stakeout.nextSegment();
        }
        tagRect rect = new tagRect();
        rect.setMinN(-10.0);
        rect.setMaxN(10.0);
        rect.setMinE(-10.0);
        rect.setMaxE(10.0);

        VectorNodeNE route = new VectorNodeNE();
        stakeout.getRouteNodes(rect, route);
        // Vertices are north, east. The first stretch enters at east −10, passes (0, 0) and (5,
        // 5), and leaves at east 10 on its way to (5, 30). The return toward (−5, 0) is not added.
        double[][] expected = {{0.0, -10.0}, {0.0, 0.0}, {5.0, 5.0}, {5.0, 10.0}};
        assertEquals(expected.length, route.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], route.get(i).getN(), 1e-9);
            assertEquals(expected[i][1], route.get(i).getE(), 1e-9);
        }
    }
}
