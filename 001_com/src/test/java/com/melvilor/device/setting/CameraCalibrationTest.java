package com.melvilor.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.laser.CameraHosts;
import com.melvilor.project.ProjectManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.camera.ReceiverCameraStandIn;
import standin.gnss.GnssReceiverStandIn;

/** AR camera calibration on an ALPHA receiver: frames from its camera, six captures, the result uploaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCalibrationTest {
    private GnssReceiverStandIn receiver;
    private ReceiverCameraStandIn camera;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // Calibration runs inside an open project, and opening it must report success.
        assertTrue(ProjectManager2.getInstance().open("calibration"));
        receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.ALPHA);
        camera = new ReceiverCameraStandIn(64, 48);
        // Published before the screen is built, since the screen reaches the camera through this
        // setting; tearDown clears it.
        System.setProperty(CameraHosts.PROPERTY, camera.hostsSetting());
        DeviceManager.select(DeviceCommandType.TYPE_COMMAND_ALPHA, DeviceType2.TYPE_FMI_ALPHA);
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
     * Each round sleeps 20 ms, then advances the main looper 100 ms, with a 20 s limit; the final
     * assert fails on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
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
    public void calibratesTheArCameraAndUploadsTheEngineResult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraCalibrationActivity_Fmi.class);
        // The screen reads the camera type to calibrate from this extra.
        intent.putExtra("CalibrationCameraType", 0);
        CameraCalibrationActivity_Fmi screen = Robolectric.buildActivity(CameraCalibrationActivity_Fmi.class, intent).setup().get();

        // Once the camera link is up the receiver is told to start the AR camera's calibration.
        waitFor(() -> received("SET,ARCAMERA.CALIB,START") && received("SET,ARCAMERA.START"));
        screen.findViewById(R.id.button_Start).performClick();
        // Each capture is taken with the next frame through the engine, which finishes at six.
        long end = System.currentTimeMillis() + 30000;
        // Clicking until the upload appears, rather than a fixed number of times, tolerates clicks
        // that land before a new frame arrives. Each round allows 150 ms of real time and 100 ms
        // of looper time, within 30 s.
        while (!received("SET,ARCAMERA.PARA,") && System.currentTimeMillis() < end) {
            screen.findViewById(R.id.button_Camera).performClick();
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // The frames are 64x48, turned a quarter: the engine's pinhole camera is 48 wide and 64 high.
        assertTrue(received("SET,ARCAMERA.PARA,"));
        String upload = receiver.getReceived().stream().filter(line -> line.startsWith("SET,ARCAMERA.PARA,")).findFirst().get();
        // The first two values are both 48. The next two are the image centre: 48 / 2 = 24 and 64
        // / 2 = 32.
        assertTrue(upload, upload.startsWith("SET,ARCAMERA.PARA,48.0000|48.0000|24.0000|32.0000|"));
        // The whole parameter list has 15 pipe-separated fields.
        assertEquals(15, upload.substring("SET,ARCAMERA.PARA,".length()).split("\\|").length);
    }
}
