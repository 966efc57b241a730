/*
 * Walks through adding a WMS server and picking its layers as a user does, starting from the
 * survey screen's base-map key. The key opens the WMS settings page, then the layer screen, which
 * first asks for the server address. The test fetches the capabilities from a local server, ticks
 * a layer, saves, and then opens the map screen to check the GetMap address and that tiles arrive.
 * The second test changes which layers a stored server uses and checks that the rest of its
 * address is kept. Both tests change the shared server list, and the first also changes the system
 * config's base-map type. Each restores what it changed in finally.
 */
package com.melvilor.layer.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.EditText;
import android.widget.ListView;

import com.example.surveyor.R;
import com.melvilor.layer.NetworkMapType;
import com.melvilor.layer.NetworkServerConfigActivity;
import com.melvilor.network.NetworkMapViewActivity;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.MainPointSurveyActivity;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.maptile.WmsTileSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import hosts.WmsServer;

/** WMS layers picked from a server: the survey screen's base-map menu, its WMS/WFS entry, the server's layer list, the map screen. */
@RunWith(RobolectricTestRunner.class)
public class WmsLayerSelectTest {

    @Test
    public void aLayerOfTheServerIsPickedAndShownAsTheBaseMap() throws Exception {
        // The size before the test is the index the new server will get. It is also the size that
        // restoreServerList trims back to.
        int before = WmsConfigList.getInstance().size();
        NetworkMapType mapBefore = SystemConfig.getInstance().getNetworkMapType();
        // The local server answers with the title City maps, CRS EPSG:3857 and the layers roads
        // and rivers. It is closed when the try block ends.
        try (WmsServer server = new WmsServer("City maps", "EPSG:3857", "roads", "rivers")) {
            ActivityController<MainPointSurveyActivity> survey = openSurvey();
            NetworkServerConfigActivity settings = openWmsSettings(survey.get());
            WmsConfigSettingFragment page = (WmsConfigSettingFragment) settings.getSupportFragmentManager()
                    .findFragmentById(R.id.frameLayout_SettingPage);

            // the page's add button opens the layer screen, which asks for the server first
            page.getView().findViewById(R.id.button_Add).performClick();
            Intent selectIntent = shadowOf(settings).getNextStartedActivity();
            WmsLayerSelectActivity select = Robolectric.buildActivity(WmsLayerSelectActivity.class, selectIntent).setup().get();
            // A layer screen started with no server at once starts the add-server screen.
            Intent addIntent = shadowOf(select).getNextStartedActivity();
            assertEquals(AddWmsServerActivity.class.getName(), addIntent.getComponent().getClassName());
            AddWmsServerActivity add = Robolectric.buildActivity(AddWmsServerActivity.class, addIntent).setup().get();
            ((EditText) add.findViewById(R.id.editText_URL)).setText(server.url());
            add.findViewById(R.id.button_OK).performClick();
            // OK fetches the capabilities off the main thread, so the test waits for the screen to
            // finish and does not assert right away.
            waitUntilFinished(add);
            // The add screen's result goes back to the layer screen by hand, which then fills its
            // list and name from the server.
            shadowOf(select).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

            // the server's layers are listed under its title; the second is ticked
            ListView layers = select.findViewById(R.id.listView_Layer);
            assertEquals(2, layers.getAdapter().getCount());
            assertEquals("rivers", layers.getAdapter().getItem(1));
            assertEquals("City maps", ((EditText) select.findViewById(R.id.editText_Name)).getText().toString());
            // The third argument is the row id. Ticking row 1 picks rivers only.
            layers.performItemClick(null, 1, 1);
            select.findViewById(R.id.button_OK).performClick();
            assertTrue(select.isFinishing());
            shadowOf(settings).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

            // the page lists the server; OK stores it with the GetMap address of the picked layer
            assertEquals(before + 1, ((ListView) page.getView().findViewById(R.id.listView)).getAdapter().getCount());
            settings.findViewById(R.id.button_OK).performClick();
            // A new list is read from the default file, so the checks below show that OK wrote the
            // server to storage.
            WmsConfigList saved = new WmsConfigList();
            assertTrue(saved.load(WmsConfigList.getDefaultPath()));
            WmsServerConfig config = saved.get(before);
            assertEquals("City maps", config.label);
            assertEquals(server.url(), config.code);
            // extra keeps the names of every layer the server offers, here both of them, not only
            // the ticked one.
            assertEquals("roads,rivers", config.extra);

            // back on the survey screen, the base-map key lists the server: picked, the map screen shows its layer's tiles
            survey.pause().resume();
            // Each stored server's type code is the custom WMS code plus its index. If the list
            // held 2 servers before, the new one is at index 2, and its code is the custom code
            // plus 2.
            Intent mapIntent = pickBaseMap(survey.get(), NetworkMapType.fromCode(NetworkMapType.NETWORK_MAP_TYPE_WMS_CUSTOM.getCode() + before));
            assertEquals(NetworkMapViewActivity.class.getName(), mapIntent.getComponent().getClassName());
            MapView map = Robolectric.buildActivity(NetworkMapViewActivity.class, mapIntent).setup().get().findViewById(R.id.mapView_google_tile);
            // Tile 0,0 at zoom 15 is asked for. Its address must request only the ticked layer,
            // rivers, from the server's GetMap.
            assertTrue(((WmsTileSource) map.getTileProvider().getTileSource()).getTileURLString(MapTileIndex.getTileIndex(15, 0, 0))
                    .startsWith(server.url() + "?SERVICE=WMS&VERSION=1.3.0&REQUEST=GetMap&LAYERS=rivers&"));
            Bitmap screen = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
            long end = System.currentTimeMillis() + 10000;
            // Each draw makes the map ask for tiles, and idling the looper delivers loaded tiles
            // to the cache. The loop stops at the first cached tile or after 10 s.
            while (map.getTileProvider().getTileCache().getSize() == 0 && System.currentTimeMillis() < end) {
                map.draw(new Canvas(screen)); // the map asks its tiles while it draws
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(map.getTileProvider().getTileCache().getSize() > 0);
        } finally {
            // This runs even when an assert fails, so the shared list and the map type go back to
            // how they were.
            restoreServerList(before);
            SystemConfig.getInstance().setNetworkMapType(mapBefore);
            SystemConfig.getInstance().saveConfig();
        }
    }

    @Test
    public void editingAStoredServerChangesItsLayersOnly() throws Exception {
        int before = WmsConfigList.getInstance().size();
        try {
            WmsServerConfig stored = new WmsServerConfig();
            stored.label = "Parcels";
            stored.code = "http://127.0.0.1:9/wms";
            // The stored unit asks for layer a with version 1.1.1, PNG format and SRS EPSG:4326.
            // The check at the end shows that only the LAYERS value changes.
            stored.unit = stored.code + "?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&LAYERS=a&STYLES=&FORMAT=image/png&SRS=EPSG:4326";
            stored.extra = "a,b,c";
            // The server is added only in memory, and restoreServerList removes it and saves the
            // list as it was.
            WmsConfigList.getInstance().add(stored);
            NetworkServerConfigActivity settings = openWmsSettings(openSurvey().get());
            WmsConfigSettingFragment page = (WmsConfigSettingFragment) settings.getSupportFragmentManager()
                    .findFragmentById(R.id.frameLayout_SettingPage);
            page.onItemClick(before);
            Intent editIntent = shadowOf(settings).getNextStartedActivity();
            WmsLayerSelectActivity select = Robolectric.buildActivity(WmsLayerSelectActivity.class, editIntent).setup().get();
            ListView layers = select.findViewById(R.id.listView_Layer);
            // Row 0 starts ticked because layer a is the one named in the stored unit's LAYERS.
            assertTrue(layers.isItemChecked(0));
            layers.performItemClick(null, 0, 0);
            // The toast record is cleared so that the latest toast checked below is the one from
            // this OK.
            ShadowToast.reset();
            // With layer a unticked nothing is ticked, and the screen refuses to close.
            select.findViewById(R.id.button_OK).performClick();
            // nothing ticked: refused
            assertFalse(select.isFinishing());
            assertEquals(select.getString(R.string.wms_prompt_select_layer), ShadowToast.getTextOfLatestToast());
            layers.performItemClick(null, 1, 1);
            layers.performItemClick(null, 2, 2);
            select.findViewById(R.id.button_OK).performClick();
            // The screen's result is handed back to the settings page, which changes the stored
            // config object itself. That is why the checks read stored.
            shadowOf(settings).receiveResult(editIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

            assertEquals("Parcels", stored.label);
            // The new LAYERS value is b,c, the ticked rows joined by a comma, and the rest of the
            // unit stays as it was.
            assertEquals(stored.code + "?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&LAYERS=b,c&STYLES=&FORMAT=image/png&SRS=EPSG:4326", stored.unit);
            assertTrue(page.isModified());
        } finally {
            restoreServerList(before);
        }
    }

    /** Home, a project, the point survey screen. */
    private static ActivityController<MainPointSurveyActivity> openSurvey() throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "Wms");
        // The point survey screen is built from the intent that the home menu entry gives.
        return Robolectric.buildActivity(MainPointSurveyActivity.class, HomeTaps.tap(home, MenuType.MENU_TYPE_SURVEY_POINT_SURVEY)).setup();
    }

    /** The survey screen's base-map key, the dialog's entry of that type: the screen it starts. */
    private static Intent pickBaseMap(MainPointSurveyActivity survey, NetworkMapType type) {
        // The base-map key is found in the left tool menu by its function code, which is used as
        // the view's tag.
        survey.findViewById(R.id.tool_menu_left).findViewWithTag(FunctionType.FUNCTION_TYPE_NETWORK_MAP_DISPLAY.getCode()).performClick();
        // The type's index in getSelectableTypes is used as the dialog row, so the dialog must
        // list its entries in that same order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(NetworkMapType.getSelectableTypes().indexOf(type));
        return shadowOf(survey).getNextStartedActivity();
    }

    /** The survey screen's base-map key, the WMS/WFS entry: the WMS server screen. */
    private static NetworkServerConfigActivity openWmsSettings(MainPointSurveyActivity survey) {
        Intent intent = pickBaseMap(survey, NetworkMapType.NETWORK_MAP_WMS_WFS_SETTING);
        // The class name is checked before the cast, so the test fails with a clear message if the
        // entry starts a different screen.
        assertEquals(NetworkServerConfigActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NetworkServerConfigActivity.class, intent).setup().get();
    }

    private static void waitUntilFinished(AddWmsServerActivity add) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Every 20 ms the loop idles the main looper so posted results run, and it stops after 10
        // s at most.
        while (!add.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(add.isFinishing());
    }

    /** Drops the servers a test added and saves the list as it was. */
    private static void restoreServerList(int size) {
        // Servers are removed from the end, so this only works when a test appended its servers
        // after the first size entries.
        while (WmsConfigList.getInstance().size() > size) {
            WmsConfigList.getInstance().remove(WmsConfigList.getInstance().size() - 1);
        }
        // The trimmed list is saved so the file matches the list as it was before the test.
        WmsConfigList.getInstance().save(WmsConfigList.getDefaultPath());
    }
}
