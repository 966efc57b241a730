package com.solravo.gnssserver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.widget.TextView;

import com.qx.wz.magic.receiver.Protocol;
import com.qx.wz.magic.receiver.bean.CmdResult;
import com.qx.wz.magic.receiver.bean.Occr;
import com.solravo.gnssserver.MainActivity;
import com.solravo.gnssserver.R;
import com.solravo.gnssserver.client.GnssServerClient;
import com.solravo.gnssserver.client.PassingWhiteList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import hosts.ReceiverSr6;

/** Behind the package white list (opened by a test-only shadow): the service drives the receiver stand-in over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PassingWhiteList.class)
public class ReceiverPathTest {
    static final String MAC = "00:11:22:33:44:55";
    private GnssServerClient client;

    private void connect() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        client = new GnssServerClient();
        Bundle extras = new Bundle();
        extras.putString("deviceMacAddress", MAC);
        extras.putString("deviceBlueName", "QX11000022");
        client.send("gnss_server_qx_connect_device", extras);
        assertNotNull(client.await("gnss_server_qxwz_device_connect_status_change",
                b -> "connected".equals(b.getString("status")), GnssServerClient.LIMIT));
    }

    /** Sends a request and returns the commands the receiver got for it, once the expected ones have come (or the limit passed). */
    private List<String> request(String type, Bundle extras, String... expected) throws Exception {
        ReceiverSr6 receiver = ReceiverSr6.at(MAC);
        int before = receiver.commands().size();
        client.send(type, extras);
        GnssServerClient.pass(500);
        GnssServerClient.until(() -> since(receiver, before).containsAll(Arrays.asList(expected)), GnssServerClient.LIMIT);
        return since(receiver, before);
    }

    private static List<String> since(ReceiverSr6 receiver, int before) {
        List<String> commands = receiver.commands();
        // the SDK polls the receiver's status every second; those polls are not the request's
        return commands.subList(before, commands.size()).stream()
                .filter(c -> !c.equals("QX+get,DEV.STATUS")).collect(java.util.stream.Collectors.toList());
    }

    private static Bundle radio(String eleMask) {
        Bundle b = new Bundle();
        b.putString("eleMask", eleMask);
        b.putInt("radioChannel", 3);
        b.putDouble("radioFrequency", 463.125);
        b.putInt("airBaudRate", 9600);
        return b;
    }

    @After
    public void tearDown() {
        if (client != null) {
            client.close();
        }
        ReceiverSr6.stopAll();
    }

    @Test
    public void positionAndSatellitesReachTheClientAndTheScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        connect();

        Bundle position = client.await("gnss_server_qx_position", GnssServerClient.LIMIT);
        assertNotNull(position);
        assertEquals(31.2304160, position.getDouble("latitude"), 1e-8);
        assertEquals(121.4737010, position.getDouble("longitude"), 1e-8);
        assertEquals(1, position.getInt("solution"));
        Bundle satellites = client.await("gnss_server_qx_satellites", GnssServerClient.LIMIT);
        assertNotNull(satellites);
        assertEquals(13, satellites.getInt("satelliteTrackNumber"));
        assertEquals(11, satellites.getInt("satelliteSolutionNumber"));
        assertEquals(13, satellites.getIntArray("prnList").length);

        GnssServerClient.idle();
        assertEquals("Latitude: 31.2304160000", ((TextView) activity.findViewById(R.id.latitude)).getText().toString());
    }

    @Test
    public void roverModesReachTheReceiverAsLinkCommands() throws Exception {
        connect();
        Bundle internal = new Bundle();
        internal.putString("coordinateFrame", "WGS84");
        internal.putString("eleMask", "15");
        List<String> sent = request("gnss_server_qx_set_rover_internal", internal,
                "QX+set,DEV.WORKMODE,1", "QX+set,LINK.NETWORK.COORD,1,0,0", "QX+set,GNSS.CUTANGLE,15.0");
        assertTrue(sent.toString(), sent.contains("QX+set,DEV.WORKMODE,1"));
        assertTrue(sent.toString(), sent.contains("QX+set,LINK.NETWORK.COORD,1,0,0"));
        assertTrue(sent.toString(), sent.contains("QX+set,GNSS.CUTANGLE,15.0"));

        Bundle ntrip = new Bundle();
        ntrip.putString("eleMask", "10");
        ntrip.putString("ntripName", "caster");
        ntrip.putString("ntripHost", "127.0.0.1");
        ntrip.putInt("ntripPort", 2101);
        ntrip.putString("ntripMount", "RTCM32");
        ntrip.putString("ntripAccount", "user");
        ntrip.putString("ntripPwd", "pw");
        sent = request("gnss_server_qx_set_rover_ntrip", ntrip,
                "QX+set,LINK.OPTION.SETTING,1,2,2,caster,127.0.0.1,2101,RTCM32,user,pw,1,null");
        assertTrue(sent.toString(), sent.contains("QX+set,LINK.OPTION.SETTING,1,2,2,caster,127.0.0.1,2101,RTCM32,user,pw,1,null"));

        sent = request("gnss_server_qx_set_rover_uhf", radio("10"),
                "QX+set,LINK.CURRENT,2", "QX+set,LINK.RADIO.SETTING,4,5,9600,0,463.125,1");
        assertTrue(sent.toString(), sent.contains("QX+set,LINK.CURRENT,2"));
        assertTrue(sent.toString(), sent.contains("QX+set,LINK.RADIO.SETTING,4,5,9600,0,463.125,1"));

        // with a correction link set, the receiver's fix turns RTK-fixed
        assertNotNull(client.await("gnss_server_qx_position", b -> b.getInt("solution") == 4, GnssServerClient.LIMIT));
    }

    @Test
    public void baseRequestStartsTheBaseAndItsPositionComesBack() throws Exception {
        connect();
        Bundle base = radio("10");
        base.putString("power", "HIGH");
        List<String> sent = request("gnss_server_qx_set_base_uhf", base, "QX+set,DEV.WORKMODE,2",
                "QX+set,BASESTATION.MODE,1,0.0,0.0,0.0", "QX+set,LINK.RADIO.SETTING,4,5,9600,1,463.125,1");
        assertTrue(sent.toString(), sent.contains("QX+set,DEV.WORKMODE,2"));
        assertTrue(sent.toString(), sent.contains("QX+set,BASESTATION.MODE,1,0.0,0.0,0.0"));
        assertTrue(sent.toString(), sent.contains("QX+set,LINK.RADIO.SETTING,4,5,9600,1,463.125,1"));

        client.replies.clear();
        assertTrue(request("gnss_server_qx_get_base_info", null, "QX+get,BASESTATION.POSITION").contains("QX+get,BASESTATION.POSITION"));
        Bundle info = client.await("gnss_server_qx_get_base_info", GnssServerClient.LIMIT);
        assertNotNull(info);
        // ECEF of the receiver's own fix (31.230416 N, 121.473701 E, 20 m), where an AUTO base starts
        assertEquals(-2850082.0386, info.getDouble("x"), 1e-3);
        assertEquals(4655706.6313, info.getDouble("y"), 1e-3);
        assertEquals(3287775.0426, info.getDouble("z"), 1e-3);
    }

    @Test
    public void tiltPoleHeightAndSystemsChangeWhatTheReceiverReports() throws Exception {
        connect();
        assertTrue(request("gnss_server_qx_set_tilt_on", null, "QX+exe,IMU.WORK,1").contains("QX+exe,IMU.WORK,1"));
        assertNotNull(client.await("gnss_server_qxwz_tilt_report", b -> b.getBoolean("enable"), GnssServerClient.LIMIT));

        Bundle pole = new Bundle();
        pole.putDouble("poleHeight", 1.8);
        List<String> sent = request("gnss_server_qx_set_pole_height", pole, "QX+set,DEV.ANTENNA,1,1800,0,0");
        assertTrue(sent.toString(), sent.contains("QX+set,DEV.ANTENNA,1,1800,0,0"));
        assertNotNull(client.await("gnss_server_qx_rover_pole_height", b -> b.getFloat("height") == 1.8f, GnssServerClient.LIMIT));

        Bundle systems = new Bundle();
        systems.putBoolean("supportGps", true);
        systems.putBoolean("supportBeiDou", true);
        assertTrue(request("gnss_server_qx_set_gnss_system", systems, "QX+set,GNSS.SYSTEM,BDS+GPS").contains("QX+set,GNSS.SYSTEM,BDS+GPS"));
        client.replies.clear();
        assertNotNull(client.await("gnss_server_qx_satellites", b -> b.getInt("satelliteTrackNumber") == 7, GnssServerClient.LIMIT));
    }

    @Test
    public void aPoleHeightToTheMillimetreReachesTheReceiverWhole() throws Exception {
        connect();
        Bundle pole = new Bundle();
        pole.putDouble("poleHeight", 2.01);     // 2.01 * 1000 is 2009.999... as a double
        List<String> sent = request("gnss_server_qx_set_pole_height", pole, "QX+set,DEV.ANTENNA,1,2010,0,0");
        assertTrue(sent.toString(), sent.contains("QX+set,DEV.ANTENNA,1,2010,0,0"));
    }

    @Test
    public void queriesComeBackWithTheReceiversValues() throws Exception {
        connect();
        Bundle info = client.await("gnss_server_qx_device_info", GnssServerClient.LIMIT);
        assertNotNull(info);
        assertEquals("SR6", info.getString("model"));
        assertEquals("v1.1.85", info.getString("firmwareVersion"));

        assertTrue(request("gnss_server_qx_get_battery", null, "QX+get,DEV.BATTERY").contains("QX+get,DEV.BATTERY"));
        Bundle battery = client.await("gnss_server_qx_get_battery", GnssServerClient.LIMIT);
        assertNotNull(battery);
        assertEquals(87, battery.getInt("batteryA"));
        assertEquals(64, battery.getInt("batteryB"));
        assertEquals(453, battery.getInt("availableTime"));
    }

    @Test
    public void disconnectEndsTheLinkAndALaterConnectIsReportedAgain() throws Exception {
        connect();
        client.send("gnss_server_qx_disconnect_device", null);
        assertNotNull(client.await("gnss_server_qxwz_device_connect_status_change",
                b -> "disconnected".equals(b.getString("status")), GnssServerClient.LIMIT));

        GnssServerClient.pass(3000); // the link winds down before the user connects again
        client.replies.clear();
        Bundle extras = new Bundle();
        extras.putString("deviceMacAddress", MAC);
        extras.putString("deviceBlueName", "QX11000022");
        client.send("gnss_server_qx_connect_device", extras);
        assertNotNull(client.await("gnss_server_qxwz_device_connect_status_change",
                b -> "connected".equals(b.getString("status")), GnssServerClient.LIMIT));
    }

    @Test
    public void receiverTakenByAnotherControllerIsReportedAsGrabbed() throws Exception {
        connect();
        ReceiverSr6.at(MAC).takenByAnotherController();
        assertNotNull(client.await("gnss_server_qxwz_device_connect_status_change",
                b -> "grabDisconnect".equals(b.getString("status")), GnssServerClient.LIMIT));
    }

    @Test
    public void powerOffSilencesTheReceiverAndTheClientHearsItGo() throws Exception {
        connect();
        assertTrue(request("gnss_server_qx_power_off", null, "QX+exe,DEV.PWROFF,0").contains("QX+exe,DEV.PWROFF,0"));
        assertTrue(!ReceiverSr6.at(MAC).isPowered());
        assertNotNull(client.await("gnss_server_qxwz_device_connect_status_change",
                b -> "disconnected".equals(b.getString("status")), GnssServerClient.LIMIT));
    }

    @Test
    public void aFileTheReceiverSendsInChunksIsAskedForOnceFromPastEachChunk() throws Exception {
        connect();
        ReceiverSr6 receiver = ReceiverSr6.at(MAC);
        // the receiver names a 6-byte file, then answers OCCR.FILE.GETDATA three bytes at a time
        Occr occr = new Occr();
        occr.fillData(Protocol.QX_OCCR_FILE_GETNAME, occrReply(Protocol.QX_OCCR_FILE_GETNAME, "T1,a.taid,6"));
        occr.fillData(Protocol.QX_OCCR_FILE_GETDATA, occrReply(Protocol.QX_OCCR_FILE_GETDATA, "T1,a.taid,6,3,QUJD"));
        occr.fillData(Protocol.QX_OCCR_FILE_GETDATA, occrReply(Protocol.QX_OCCR_FILE_GETDATA, "T1,a.taid,6,3,REVG"));
        assertEquals("ABCDEF", occr.getFile().getGetData().getOutStream().toString());

        GnssServerClient.pass(1000);
        List<String> asked = receiver.commands().stream()
                .filter(c -> c.startsWith("QX+get,OCCR.FILE.GETDATA")).collect(Collectors.toList());
        assertEquals(Arrays.asList("QX+get,OCCR.FILE.GETDATA,T1,a.taid,0,100",
                "QX+get,OCCR.FILE.GETDATA,T1,a.taid,4,100"), asked);
    }

    private static CmdResult occrReply(Protocol protocol, String content) {
        CmdResult result = new CmdResult();
        result.setCmdId(protocol.getCode());
        result.setAck("OK");
        result.setContent(content);
        return result;
    }
}
