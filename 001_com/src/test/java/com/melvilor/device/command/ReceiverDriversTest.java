/*
 * Each test starts a GnssReceiverStandIn in one dialect and seeds its values. It then selects the
 * driver by command type, connects CommandSender over loopback and waits until the replies have
 * reached the driver's deviceState. tearDown disconnects, closes the receiver and selects the
 * UNKNOWN type with TYPE_NULL, so the next test does not inherit this test's driver singleton.
 */
package com.melvilor.device.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.gnss.GnssReceiverStandIn;

/** The Alpha and ICEGPS drivers, chosen by command type, read the receiver stand-in's replies into the device state. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverDriversTest {
    private GnssReceiverStandIn receiver;

    @After
    public void tearDown() throws Exception {
        CommandSender.getInstance().disconnect();
        receiver.close();
        DeviceManager.select(DeviceCommandType.TYPE_COMMAND_UNKNOWN, DeviceType2.TYPE_NULL);
    }

    /**
     * Unlike the helper in GnssDriverTest, this one asserts the condition after its 20 s limit, so
     * a timeout fails here.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void alphaDriverClassifiesTheReceiverAndKeepsItsLicenceLimits() throws Exception {
        receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.ALPHA);
        receiver.put("DEVICE.INFO.SERIAL", "A30S2212345678");
        receiver.put("DEVICE.POWER_LEVEL", "80");
        DeviceManager driver = DeviceManager.select(DeviceCommandType.TYPE_COMMAND_ALPHA, DeviceType2.TYPE_NULL);
        assertTrue(driver instanceof AlphaDeviceCommand);
        assertTrue(CommandSender.getInstance().connect("127.0.0.1", receiver.getPort()));

        // Four GET queries go out in one write, separated by CRLF; the receiver answers them in
        // the order sent.
        SessionManager.getInstance().sendCommand("GET,NTRIP.AUTH\r\nGET,DEVICE.INFO.PN\r\nGET,DEVICE.INFO.SERIAL\r\nGET,DEVICE.POWER_LEVEL\r\n");
        // The replies are read in order: once the last one is in, the serial's has been handled.
        waitFor(() -> !driver.deviceState.batteryPower.isEmpty());
        assertEquals("A30S2212345678", driver.deviceState.serialNumber);

        // The expected model, A30S, matches the first four characters of the seeded serial, and
        // the same name is used for the antenna.
        assertEquals("A30S", driver.deviceState.model);
        assertEquals(DeviceType2.TYPE_FMI_ALPHA, driver.getDeviceType());
        assertEquals("A30S", driver.deviceState.antenna.name);
        // The stand-in's NTRIP is locked to the maker's account and its part number is no Alpha's.
        assertTrue(driver.isLicenseLimited());
        assertFalse(driver.isSupportedModel());
        // The receiver is licence-limited and its model is unsupported, and with both of these the
        // driver reports that it is not ready to measure.
        assertFalse(driver.isReadyToMeasure());
    }

    @Test
    public void iceGpsCommandSetQueriesTheReceiverAndTheTiltDriverReadsIt() throws Exception {
        receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.ICEGPS);
        receiver.put("VER", "V2.1.0,210,20240501");
        receiver.put("DTYPE", "iRTK5");
        receiver.put("MODE", "1");
        receiver.put("CAMERASETUP", "DUAL");
        // The ICEGPS_NEW type gives the TiltSurveyCommand driver together with the IceGpsCommand
        // command set.
        DeviceManager driver = DeviceManager.select(DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW, DeviceType2.TYPE_NULL);
        assertTrue(driver instanceof TiltSurveyCommand);
        assertTrue(CommandManager.getInstance() instanceof IceGpsCommand);
        assertTrue(CommandSender.getInstance().connect("127.0.0.1", receiver.getPort()));

        // Here the queries come from the command set's own list rather than a raw string, so this
        // checks the commands the set builds.
        CommandSender2.getInstance().sendCommands(CommandManager.getInstance().sendCommands());
        // Waits both for the CAMERASETUP reply to register and for the sender to go idle, so
        // hasFailed covers the whole batch.
        waitFor(() -> driver.isDualCamera() && !CommandSender2.getInstance().isBusy());

        // The seeded VER value is split on commas: the first field gives the firmware and the
        // second the version number.
        assertEquals("V2.1.0", driver.deviceState.firmwareVersion);
        assertEquals("210", driver.deviceState.versionInfo.versionNumber);
        assertEquals("iRTK5", driver.deviceState.model);
        assertEquals(DeviceType2.TYPE_FMI_ICEGPS, driver.getDeviceType());
        assertFalse(CommandSender2.getInstance().hasFailed());
    }
}
