package com.melvilor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import com.example.surveyor.R;
import com.melvilor.layer.NetworkMapType;
import com.melvilor.software.settings.SystemConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The online map screen: the tile map framed on its points, and the overlay drawing them where the map puts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkMapViewTest {

    private final NetworkMapType picked = SystemConfig.getInstance().getNetworkMapType();

    @After
    public void restoreBaseMap() {
        SystemConfig.getInstance().setNetworkMapType(picked);
    }

    @Test
    public void overlayShowsThePointsWhereTheMapProjectsThem() {
        SystemConfig.getInstance().setNetworkMapType(NetworkMapType.NETWORK_MAP_TYPE_OSM_NORMAL); // the base map picked
        NetworkMapViewActivity activity = Robolectric.buildActivity(NetworkMapViewActivity.class).setup().get();
        DrawPointLocationView overlay = activity.findViewById(R.id.pointLocationView);
        assertTrue(overlay.getWidth() > 0);

        Point b1 = activity.toScreenPoint(39.798152, 116.176973);
        Point l21 = activity.toScreenPoint(39.998152, 116.376973);
        assertNotNull(b1);
        // framed on the two points: their midpoint in the middle, B1 south-west of L21
        Point middle = activity.toScreenPoint(39.898152, 116.276973);
        assertEquals(overlay.getWidth() / 2.0, middle.x, 2);
        assertEquals(overlay.getHeight() / 2.0, middle.y, 2);
        assertTrue(b1.x < l21.x && b1.y > l21.y);

        // zoom 15 leaves them off screen; zoomed out they come into view
        MapView map = activity.findViewById(R.id.mapView_google_tile);
        map.getController().setZoom(9.0);
        b1 = activity.toScreenPoint(39.798152, 116.176973);
        l21 = activity.toScreenPoint(39.998152, 116.376973);
        Bitmap bitmap = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(bitmap));
        assertEquals(Color.BLUE, bitmap.getPixel(b1.x, b1.y));
        assertEquals(Color.BLUE, bitmap.getPixel(l21.x, l21.y));
        assertEquals(0, Color.alpha(bitmap.getPixel(middle.x, middle.y)));
    }
}
