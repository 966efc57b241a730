/*
 * Replays a recorded file through the SDK's mock transport. It checks that each NMEA sentence
 * reaches a method registered with the device manager, in file order. The class runs with a shadow
 * that passes the package white list, and a temporary folder holds the recording. The test writes
 * three CRLF-separated sentences, enables the shadow Bluetooth adapter, starts a server client and
 * registers this object. It then switches the send handler to mock mode pointing at the file and
 * waits up to the client's limit. tearDown unregisters this object and closes the client.
 */
package com.qx.wz.deviceadapter.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.device.annotion.Attr;
import com.qx.wz.device.annotion.AttrName;
import com.qx.wz.device.bean.MockOption;
import com.solravo.gnssserver.client.GnssServerClient;
import com.solravo.gnssserver.client.PassingWhiteList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Behind the package white list (test-only shadow): the mock transport replays a recorded file to the SDK's listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PassingWhiteList.class)
public class MockReplayTest {
    /**
     * The sentences are compared verbatim with what is heard, so any rewrite during replay would
     * show.
     */
    private static final List<String> RECORDED = Arrays.asList(
            "$GPGGA,010203.00,3113.8167,N,12128.4167,E,4,12,0.8,20.5,M,8.0,M,1.0,0000*46",
            "$GPRMC,010203.00,A,3113.8167,N,12128.4167,E,0.0,0.0,161226,,,D*5F",
            "$GPGSA,A,3,01,02,03,04,05,06,,,,,,,1.5,0.8,1.2*3A");

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private GnssServerClient client;
    /**
     * Filled by the annotated callback; a copy-on-write list can be read by the test while the
     * callback appends.
     */
    public final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * The annotation routes manager data of this attribute here; the value arrives as an Object
     * and is kept in its string form.
     */
    @Attr(attrName = AttrName.QXNMEADATA)
    public void onNmea(Object nmea) {
        heard.add(String.valueOf(nmea));
    }

    @After
    public void tearDown() {
        QxDeviceManager.getInstance().unregister(this);
        if (client != null) {
            client.close();
        }
    }

    @Test
    public void recordedSentencesReachTheListenerOneByOneInOrder() throws Exception {
        File recording = dir.newFile("receiver_mock_01");
        Files.write(recording.toPath(), (String.join("\r\n", RECORDED) + "\r\n").getBytes(StandardCharsets.UTF_8));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // else the server starts no SDK
        client = new GnssServerClient();
        QxDeviceManager.getInstance().register(this);

        MockOption replay = new MockOption();
        // Mock type 1 is passed as is; the device, folder and file name select the recording to
        // replay.
        replay.setMockType(1);
        replay.setDevice("SR6");
        replay.setPath(dir.getRoot().getPath());
        replay.setFileName(recording.getName());
        QxDeviceManager.getInstance().getSendHandler().switchToMockConnent(replay);

        assertTrue(GnssServerClient.until(() -> heard.size() >= RECORDED.size(), GnssServerClient.LIMIT));
        // Only the first three entries are compared, so anything heard after them is ignored;
        // order and content of those three must match.
        assertEquals(RECORDED, heard.subList(0, RECORDED.size()));
    }
}
