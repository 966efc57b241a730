package app.measure.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.melvilor.base.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The map's scale bar and north needle, drawn for a known zoom. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapDecorationsTest {

    @Test
    public void scaleBarShowsARoundLengthAtTheZoomAndNeedlePointsNorth() {
        AppUtils.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        MapProjector projector = new DefaultLayer();
        projector.setViewBounds(new Rect(0, 0, 400, 300));
        projector.setExtent(0, 150, 0, 200, false); // 2 pixels a meter
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.WHITE);

        MapDecorations decorations = new MapDecorations();
        decorations.drawScaleBar(canvas, projector);
        // 52 px cover 26 m, rounded down to 20 m: a 40 px bar ending 12 px from the right edge,
        // its base line 2 px above the bottom
        assertTrue(isRed(bitmap.getPixel(368, 298)));
        assertTrue(isRed(bitmap.getPixel(348, 295)));
        assertTrue(isRed(bitmap.getPixel(388, 295)));
        assertEquals(Color.WHITE, bitmap.getPixel(340, 298));
        assertEquals(Color.WHITE, bitmap.getPixel(395, 298));

        decorations.drawCompass(canvas);
        // top right: the red half above the axle, the grey tail below it
        assertTrue(isRed(bitmap.getPixel(374, 20)));
        int tail = bitmap.getPixel(374, 34);
        assertTrue(Color.red(tail) == Color.green(tail) && Color.red(tail) < 200);
    }

    private static boolean isRed(int pixel) {
        return Color.red(pixel) > 150 && Color.green(pixel) < 150;
    }
}
