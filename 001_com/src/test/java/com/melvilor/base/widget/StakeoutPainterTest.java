/*
 * Renders the stakeout overlay into a white 240 by 240 bitmap through a default map layer and
 * samples pixels; NATIVE graphics mode makes real pixels available. The layer's 20 m square extent
 * fills the view, so 1 m is 12 pixels. The painter keeps the previous target in the base
 * coordinate passed to it. The first call therefore only stores the target, and the second call, 1
 * m east, draws the red marker on the target and a green arrow on its east side.
 */
package com.melvilor.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.melvilor.base.AppUtils;
import com.melvilor.coordconvert.tagNEhCoord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.measure.tools.DefaultLayer;
import app.measure.tools.MapProjector;

/** The stakeout overlay: a target that moved gets its marker and a green arrow the way it went. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StakeoutPainterTest {

    @Test
    public void movedTargetIsMarkedWithAnArrowTheWayItWent() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        MapProjector projector = new DefaultLayer();
        projector.setViewBounds(new Rect(0, 0, 240, 240));
        // An extent of -10..10 in both axes over 240 pixels gives 12 pixels per metre, with the
        // origin at pixel (120, 120).
        projector.setExtent(-10, 10, -10, 10, false);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);

        // base is the state shared between the two calls; drawStakeOut reads the last target from
        // it and updates it.
        tagNEhCoord base = new tagNEhCoord();
        // the first frame only remembers the target
        StakeoutPainter.drawStakeOut(canvas, projector, new tagNEhCoord(0, 0, 0), base);
        // The centre pixel is still white, which shows nothing was drawn on the first frame.
        assertEquals(Color.WHITE, bitmap.getPixel(120, 120));

        // moved 1 m east: marker on the target, arrow pointing east (right)
        StakeoutPainter.drawStakeOut(canvas, projector, new tagNEhCoord(0, 1, 0), base);
        Point target = projector.toScreenPoint(0, 1);
        assertEquals(Color.RED, bitmap.getPixel(target.x, target.y));
        // Ten pixels right of the target lie on the arrow; thresholds rather than an exact colour
        // allow for antialiased edges.
        int ahead = bitmap.getPixel(target.x + 10, target.y);
        assertTrue(Color.green(ahead) > 200 && Color.red(ahead) < 150);
        // The west side stays white, so the arrow extends only in the direction of the movement.
        assertEquals(Color.WHITE, bitmap.getPixel(target.x - 10, target.y));
    }
}
