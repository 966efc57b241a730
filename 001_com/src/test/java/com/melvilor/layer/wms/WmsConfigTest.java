/*
 * Tests WMS server settings and the capabilities client without any network. The first test writes
 * a two-entry server list to a file and reads it back field by field. The second cuts a record
 * short after its unit field to check that older records still load with the later fields empty.
 * The third checks how the client builds its GetCapabilities address from a loose URL. It also
 * checks what the client takes from a capabilities document, a service exception report and an
 * HTML page.
 */
package com.melvilor.layer.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** WMS servers: the stored list, and what the client makes of a server's answer. */
@RunWith(RobolectricTestRunner.class)
public class WmsConfigTest {

    @Test
    public void serverListSurvivesSaveAndLoad() {
        WmsServerConfig a = new WmsServerConfig();
        a.enabled = true;
        a.label = "Roads";
        a.code = "http://127.0.0.1:8600/wms";
        a.unit = a.code + "?VERSION=1.3.0&CRS=EPSG:3857";
        a.owner = "user";
        a.source = "secret";
        a.extra = "roads,rivers";
        // The second entry sets only a label, so the test also shows that unset fields round-trip,
        // such as enabled coming back false.
        WmsServerConfig b = new WmsServerConfig();
        b.label = "Parcels";
        WmsConfigList list = new WmsConfigList();
        list.add(a);
        list.add(b);
        String file = RuntimeEnvironment.getApplication().getFilesDir() + "/Config/ConfigWms.dat";
        assertTrue(list.save(file));

        WmsConfigList read = new WmsConfigList();
        assertTrue(read.load(file));
        assertEquals(2, read.size());
        assertTrue(read.get(0).enabled);
        assertFalse(read.get(1).enabled);
        assertEquals("secret", read.get(0).source);
        assertEquals("roads,rivers", read.get(0).extra);
        assertEquals("Parcels", read.getItem(1).label);
        // An index past the end gives null from getItem, with no exception thrown.
        assertNull(read.getItem(2));
        // A file that does not exist makes load return false.
        assertFalse(read.load(file + ".missing"));
    }

    @Test
    public void olderRecordsWithoutCredentialsReadEmpty() {
        WmsServerConfig full = new WmsServerConfig();
        full.label = "Old";
        full.unit = "http://127.0.0.1/wms";
        full.owner = "x";
        byte[] bytes = full.toBytes();
        // an older record ends after the unit field
        int end = 4 + 4 + 3 + 4 + 4 + 4 + full.unit.length();
        WmsServerConfig read = new WmsServerConfig();
        // Setting owner to a non-empty value first shows that fromBytes clears a field the short
        // record lacks, rather than leaving the old value.
        read.owner = "stale";
        read.fromBytes(Arrays.copyOf(bytes, end));
        assertEquals("Old", read.label);
        assertEquals(full.unit, read.unit);
        assertEquals("", read.owner);
    }

    @Test
    public void clientReadsCapabilitiesAndReportsExceptions() throws Exception {
        WmsClient client = new WmsClient();
        client.setServerUrl("127.0.0.1:8600/geoserver/wms?version=1.1.1&BBOX=1,2,3,4");
        assertEquals("http://127.0.0.1:8600/geoserver/wms?SERVICE=WMS&REQUEST=GetCapabilities&VERSION=1.1.1", client.getRequestUrl());

        // The outer layer titled All has no Name, so only the named inner layer roads is listed.
        client.parse(stream("<WMS_Capabilities version=\"1.3.0\"><Service><Title>City maps</Title></Service><Capability>"
                + "<Layer><Title>All</Title><CRS>EPSG:3857</CRS><Layer><Name>roads</Name><Title>Roads</Title><CRS>EPSG:4326</CRS></Layer></Layer>"
                + "</Capability></WMS_Capabilities>"));
        // A good parse gives an empty error message, so an error from an earlier parse does not
        // remain.
        assertEquals("", client.getErrorMessage());
        assertEquals("City maps", client.getTitle());
        assertEquals(1, client.getLayers().size());
        assertEquals("roads", client.getLayers().get(0).name);

        client.parse(stream("<ServiceExceptionReport><ServiceException>Unknown service</ServiceException></ServiceExceptionReport>"));
        assertEquals("Unknown service", client.getErrorMessage());
        client.parse(stream("<html><body>Login</body></html>"));
        // An HTML page is neither capabilities nor an exception report, and the only check is that
        // some error is reported.
        assertFalse(client.getErrorMessage().isEmpty());
    }

    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
