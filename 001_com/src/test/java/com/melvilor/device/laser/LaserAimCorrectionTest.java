package com.melvilor.device.laser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.camera.ReceiverCameraStandIn;
import standin.gnss.GnssReceiverStandIn;

/** Laser aim correction on a TX receiver: camera and laser switched on, the moved aim sent as the offset. */
@RunWith(RobolectricTestRunner.class)
public class LaserAimCorrectionTest {
    private GnssReceiverStandIn receiver;
    private ReceiverCameraStandIn camera;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.TX);
        camera = new ReceiverCameraStandIn(64, 48);
        // The camera host setting must be in place before the activity is built; tearDown clears
        // it again.
        System.setProperty(CameraHosts.PROPERTY, camera.hostsSetting());
        DeviceManager.select(DeviceCommandType.TYPE_COMMAND_TX, DeviceType2.TYPE_TX);
        assertTrue(CommandSender.getInstance().connect("127.0.0.1", receiver.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        CommandSender.getInstance().disconnect();
        System.clearProperty(CameraHosts.PROPERTY);
        camera.close();
        receiver.close();
        DeviceManager.select(DeviceCommandType.TYPE_COMMAND_UNKNOWN, DeviceType2.TYPE_NULL);
    }

    /**
     * Polls until done holds or 20 seconds pass. Each round sleeps 20 ms of real time so the
     * socket threads can answer, then advances the main looper by 100 ms so posted UI work runs.
     * The final assert fails the test on timeout.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private boolean received(String command) {
        return receiver.getReceived().stream().anyMatch(line -> line.startsWith(command));
    }

    @Test
    public void sendsTheMovedAimAsTheCameraCorrection() throws Exception {
        LaserAimCorrectionActivity screen = Robolectric.buildActivity(LaserAimCorrectionActivity.class).setup().get();
        waitFor(() -> received("SET,CAMERA,AIM,ON") && received("SET,LASER,ON"));

        // At zoom 1 each press moves the aim two pixels.
        screen.findViewById(R.id.button_MoveRight).performClick();
        screen.findViewById(R.id.button_MoveRight).performClick();
        screen.findViewById(R.id.button_MoveUp).performClick();
        screen.findViewById(R.id.button_OK).performClick();

        // Two right presses give x = 2 + 2 = 4 and one up press gives y = −2, hence "4|-2".
        waitFor(() -> received("SET,CAMERA,AIM,CORRECTION,4|-2") && received("GET,CAMERA,AIM,CORRECTION"));
    }
}
