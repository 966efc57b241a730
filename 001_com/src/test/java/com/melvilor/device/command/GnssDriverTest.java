/*
 * Runs the Unicore driver and the two command senders under Robolectric against a
 * GnssReceiverStandIn reached over loopback. setUp seeds the receiver's identity values, selects
 * the Unicore driver and command set into the DeviceManager and CommandManager singletons,
 * connects CommandSender to the receiver's port and subscribes this test to the default EventBus.
 * Replies come back on other threads, either as changes to the driver's deviceState or as
 * ConfigParamEvent posts that land in events, so tests poll with waitFor. tearDown unsubscribes,
 * disconnects and closes the receiver.
 */
package com.melvilor.device.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvilor.base.AppUtils;
import com.melvilor.device.setting.DeviceSettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import core.gnss.device.data.NtripSource;
import de.greenrobot.event.EventBus;
import lib.gnss.device.model.GnssMask;
import lib.gnss.device.model.NetworkMode;
import lib.gnss.event.ConfigParamEvent;
import standin.gnss.GnssReceiverStandIn;

/** The receiver drivers and the command senders, against the receiver stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class GnssDriverTest {
    private GnssReceiverStandIn receiver;
    /**
     * onEvent runs on the thread that posts the event, so this list is written there while the
     * test thread reads its size and iterates it.
     */
    private final List<ConfigParamEvent> events = new CopyOnWriteArrayList<>();

    /**
     * EventBus of this generation finds subscriber methods by the name onEvent, so renaming it
     * stops delivery.
     */
    public void onEvent(ConfigParamEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // The application context is held in a static field, so it is initialised only when no
        // earlier test has done so.
        if (AppUtils.context == null) {
            AppUtils.init(RuntimeEnvironment.getApplication());
        }
        receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.UNICORE);
        receiver.put("PRODUCT", "UM980");
        receiver.put("FIRMWARE", "R4.10Build7923");
        receiver.put("PN", "UB4B0");
        receiver.put("SERIAL", "2310415000001");
        receiver.put("BUILD_DATE", "2022/06/30");
        // Sets the driver and command set that DeviceManager.getInstance() and
        // CommandManager.getInstance() return in every test below.
        DeviceManager.select(DeviceCommandType.TYPE_COMMAND_LOCAL_UNICORE, DeviceType2.TYPE_SOUTH_V2);
        assertTrue(CommandSender.getInstance().connect("127.0.0.1", receiver.getPort()));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        CommandSender.getInstance().disconnect();
        receiver.close();
    }

    /**
     * Returns quietly after 10 s even if the condition never held; a timeout then shows up as the
     * following assertion failing.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void unicoreDriverReadsIdentityFromReceiver() throws Exception {
        DeviceManager driver = DeviceManager.getInstance();
        assertTrue(driver instanceof UnicoreCommand);

        SessionManager.getInstance().sendCommand("VERSIONA\r\n");
        // Waits on the serial number, the field the VERSIONA reply fills; the values list below
        // expects serial, PN and firmware in that order.
        waitFor(() -> !driver.deviceState.serialNumber.isEmpty());

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        assertTrue(driver.fillDeviceInfo(titles, values));
        assertEquals(Arrays.asList("2310415000001", "UB4B0", "R4.10Build7923"), values);
        assertEquals("UM980", driver.deviceState.versionInfo.productName);
        assertEquals("2022/06/30", driver.deviceState.versionInfo.buildDate);
    }

    @Test
    public void versionLinesWithoutTagOrDashChangeNothing() {
        DeviceManager driver = DeviceManager.getInstance();
        driver.deviceState.serialNumber = "OLD";
        // A line that does not begin with the VERSIONA tag, here a GGA sentence, changes nothing.
        driver.processGnssLine("$GPGGA,#VERSIONA,\"UM980\"");
        // Here the fourth field has no dash, so the serial is left as it was, while the second
        // field is still taken as the firmware version.
        driver.processGnssLine("#VERSIONA,97;\"UM980\",\"R5\",\"HW\",\"NODASH\",\"2023/01/01\"");
        assertEquals("OLD", driver.deviceState.serialNumber);
        assertEquals("R5", driver.deviceState.firmwareVersion);
    }

    @Test
    public void maskCommandsAreAnsweredAndTheMaskKeptForTheReceiver() throws Exception {
        // The mask is stored under the driver's serial number and is read back under the same
        // serial at the end of this test.
        DeviceManager.getInstance().deviceState.serialNumber = "2310415000001";
        GnssMask mask = new GnssMask();
        mask.glonassEnabled = false;
        mask.qzssEnabled = false;
        // With GLONASS and QZSS turned off, the list has seven commands: index 5 disables SBAS and
        // index 6 is SAVECONFIG.
        ArrayList<CommandItem> commands = CommandManager.getInstance().buildGnssMaskCommands(mask);
        assertEquals("CONFIG SBAS DISABLE", commands.get(5).command);
        assertEquals("SAVECONFIG", commands.get(6).command);

        CommandSender2.getInstance().sendCommands(commands);
        // One ConfigParamEvent is expected per answered command, so the wait ends when the counts
        // match.
        waitFor(() -> events.size() == commands.size());

        assertEquals(7, events.size());
        for (ConfigParamEvent event : events) {
            // Type 0 marks an answered command; the param holds the receiver's reply, which begins
            // with the prefix the sender matched on.
            assertEquals(0, event.getType());
            assertTrue(event.getParam().startsWith("@GEAN00;"));
        }
        assertEquals("MASKED", receiver.get("MASK.GLO"));
        assertEquals("USED", receiver.get("MASK.GPS"));
        GnssMask saved = DeviceSettingManager.getInstance().getGnssMask("2310415000001");
        assertFalse(saved.glonassEnabled);
        assertTrue(saved.galileoEnabled);
    }

    @Test
    public void pppModeBuildsSignalGroupEnableAndConvergeElseDisable() {
        NtripSource source = new NtripSource();
        source.mode = NetworkMode.PPP;
        source.protocol = new core.gnss.device.data.ProtocolItem("B2b", 0x01);
        // In PPP mode the protocol name becomes "B2b-PPP" in the enable command. The source is
        // also copied into the driver's corsConfig.
        ArrayList<CommandItem> ppp = CommandManager.getInstance().buildPppCommands(null, source);
        assertEquals(Arrays.asList("CONFIG SIGNALGROUP 3 6", "CONFIG PPP ENABLE B2b-PPP", "CONFIG PPP CONVERGE 15 25", "SAVECONFIG"),
                Arrays.asList(ppp.get(0).command, ppp.get(1).command, ppp.get(2).command, ppp.get(3).command));
        assertEquals(NetworkMode.PPP, DeviceManager.getInstance().corsConfig.ntripSource.mode);

        source.mode = NetworkMode.Network;
        // Outside PPP mode only two commands are built, and the first switches PPP off.
        ArrayList<CommandItem> off = CommandManager.getInstance().buildPppCommands(null, source);
        assertEquals(2, off.size());
        assertEquals("CONFIG PPP DISABLE", off.get(0).command);
    }

    @Test
    public void receiverWithoutCommandSetGetsThePhoneBatteryAndKeepsTheNetworkMode() {
        DeviceManager.select(DeviceCommandType.TYPE_COMMAND_UNKNOWN, DeviceType2.TYPE_NULL);
        android.os.BatteryManager battery = (android.os.BatteryManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.BATTERY_SERVICE);
        // Robolectric's shadow sets the phone's reported battery capacity to 85.
        org.robolectric.Shadows.shadowOf(battery).setIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY, 85);

        assertTrue(CommandManager.getInstance().sendCommands().isEmpty());
        // Without a command set, sendCommands returns an empty list, and the driver takes its
        // battery level from the phone, with a percent sign added.
        assertEquals("85%", DeviceManager.getInstance().deviceState.batteryPower);

        NtripSource source = new NtripSource();
        source.mode = NetworkMode.PPP;
        assertTrue(CommandManager.getInstance().buildPppCommands(null, source).isEmpty());
        assertEquals(NetworkMode.PPP, com.melvilor.software.settings.CorsProfileManager.getInstance().getNetworkMode());
        // No PPP commands are built, yet the network mode is still stored in the CORS profile and
        // in the driver's corsConfig.
        assertEquals(NetworkMode.PPP, DeviceManager.getInstance().corsConfig.ntripSource.mode);
    }

    @Test
    public void anUnansweredCommandIsSentAgainThenGivenUp() throws Exception {
        // The receiver stops answering, so every attempt runs into the 1-unit timeout.
        receiver.setSilent(true);
        CommandItem item = new CommandItem();
        item.command = "SAVECONFIG";
        item.response = "@GEAN00;";
        item.retryCount = 2;
        item.timeout = 1;
        CommandSender2.getInstance().sendCommands(Arrays.asList(item));
        waitFor(() -> !events.isEmpty());

        assertEquals(ConfigParamEvent.TYPE_TIMEOUT, events.get(0).getType());
        // A retryCount of 2 leads to two transmissions and then a single TIMEOUT event, after
        // which the sender is idle again.
        assertEquals(Arrays.asList("SAVECONFIG", "SAVECONFIG"), receiver.getReceived());
        assertFalse(CommandSender2.getInstance().isBusy());
    }
}
