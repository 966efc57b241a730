/*
 * Runs a local HTTP server that answers /wms with a fixed WMS 1.3.0 capabilities document, then
 * drives the add-server screen against it under Robolectric. The connect helper presses OK and
 * polls the main looper until the screen finishes, a toast appears or ten seconds pass. The
 * success test feeds the returned name and URL into the settings page's result handler, presses OK
 * there and reads the saved list back from its default path. The failure test stops the server
 * first, so the same path ends in the failure toast.
 */
package com.melvilor.layer.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.example.surveyor.R;
import com.melvilor.layer.NetworkServerConfigActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A WMS server on this machine: added once its capabilities answer, then listed and saved by the WMS/WFS server screen. */
@RunWith(RobolectricTestRunner.class)
public class WmsServerAddTest {
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request under /wms gets the same body whatever its query string: one service
        // titled City maps and one layer named roads, which the assertions below expect.
        server.createContext("/wms", exchange -> {
            byte[] body = ("<WMS_Capabilities version=\"1.3.0\"><Service><Title>City maps</Title></Service><Capability>"
                    + "<Layer><Name>roads</Name><Title>Roads</Title><CRS>EPSG:3857</CRS></Layer></Capability></WMS_Capabilities>")
                    .getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte length of the UTF-8 body, and close ends the
            // exchange so the client sees a complete response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/wms";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void serverIsAddedAfterItsCapabilitiesAnswerAndListed() throws Exception {
        AddWmsServerActivity add = connect(url);
        assertTrue(add.isFinishing());
        assertEquals(998, shadowOf(add).getResultCode());
        Intent result = shadowOf(add).getResultIntent();
        assertEquals("City maps", result.getStringExtra("ServerName"));
        assertEquals(url, result.getStringExtra("ServerUrl"));

        NetworkServerConfigActivity settings = Robolectric.buildActivity(NetworkServerConfigActivity.class).setup().get();
        WmsConfigSettingFragment page = (WmsConfigSettingFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.frameLayout_SettingPage);
        ListView list = page.getView().findViewById(R.id.listView);
        // Counting first lets the test find the new server at index before without assuming the
        // list starts empty.
        int before = list.getAdapter().getCount();
        // Stands in for the layer-select step's answer, reusing the add screen's name, user name
        // and password. AllLayerValue roads is what the saved entry's extra must hold.
        Intent selected = new Intent().putExtra("ServerName", result.getStringExtra("ServerName"))
                .putExtra("BaseUrl", url).putExtra("ConfigUrl", url + "?REQUEST=GetMap&LAYERS=roads")
                .putExtra("AllLayerValue", "roads").putExtra("Remark", "")
                .putExtra("UserName", result.getStringExtra("UserName")).putExtra("Password", result.getStringExtra("Password"));
        page.onActivityResult(196, 998, selected);
        assertEquals(before + 1, list.getAdapter().getCount());
        assertTrue(page.isModified());

        // The activity's OK writes the list, and a fresh WmsConfigList loaded from the default
        // path checks what was stored rather than the adapter.
        settings.findViewById(R.id.button_OK).performClick();
        WmsConfigList saved = new WmsConfigList();
        assertTrue(saved.load(WmsConfigList.getDefaultPath()));
        assertEquals("City maps", saved.get(before).label);
        assertEquals("roads", saved.get(before).extra);
    }

    @Test
    public void wrongAddressIsReportedAndNothingAdded() throws Exception {
        // With nothing listening, the request fails, so the screen must stay open and the static
        // client stay null.
        server.stop(0);
        AddWmsServerActivity add = connect(url);
        assertFalse(add.isFinishing());
        assertNull(WmsLayerSelectActivity.wmsClient);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_prompt_connect_failed),
                ShadowToast.getTextOfLatestToast());
    }

    /** Opens the add screen on the address, presses connect and waits for the answer. */
    private AddWmsServerActivity connect(String address) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddWmsServerActivity.class).putExtra("ServerUrl", address);
        AddWmsServerActivity add = Robolectric.buildActivity(AddWmsServerActivity.class, intent).setup().get();
        // Resetting first means any toast the loop sees comes from this connect attempt.
        ShadowToast.reset();
        add.findViewById(R.id.button_OK).performClick();
        // Each pass sleeps 20 ms so the background request can progress, then idles the main
        // looper so posted results run.
        long end = System.currentTimeMillis() + 10000;
        while (!add.isFinishing() && ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return add;
    }
}
