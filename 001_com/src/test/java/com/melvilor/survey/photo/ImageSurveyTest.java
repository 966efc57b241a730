package com.melvilor.survey.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;
import com.melvilor.base.StringUtils;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.laser.CameraHosts;
import com.melvilor.device.location.LocationManager;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;
import com.melvilor.survey.ReceiverFixes;
import com.melvilor.survey.record.CameraPositionRecord;
import com.melvilor.survey.record.PointRecord;
import com.prirara.lib.imagesurvey.TxImageSurveyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.camera.ReceiverCameraStandIn;
import standin.gnss.GnssReceiverStandIn;

/** Image survey: frames of the receiver's camera (TX image core) recorded into a task folder, listed, picked and saved. */
@RunWith(RobolectricTestRunner.class)
public class ImageSurveyTest {
    private ReceiverCameraStandIn camera;
    private final List<Bitmap> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        assertTrue(ProjectManager2.getInstance().open("survey"));
        camera = new ReceiverCameraStandIn(64, 48);
        System.setProperty(CameraHosts.PROPERTY, camera.hostsSetting());
    }

    @After
    public void tearDown() throws Exception {
        HomeTaps.disconnectAll();
        // the next test starts with no fix and no tilt state, as the app does
        Field instance = LocationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        TxImageSurveyManager.getInstance().disconnect();
        System.clearProperty(CameraHosts.PROPERTY);
        camera.close();
    }

    private static String[] images(File task) {
        String[] names = new File(task, "Images").list();
        return names == null ? new String[0] : names;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Records frames into the task as the image-survey screen does with the receiver's camera (TX). */
    private File record(String name) throws Exception {
        File task = new File(ProjectManager2.getInstance().getImageSurveyPath(), name);
        TxImageSurveyManager manager = TxImageSurveyManager.getInstance();
        manager.initContext(RuntimeEnvironment.getApplication());
        manager.setSurveyType(0);
        manager.intCorsParams(0, 0, 0, 0, 64, 48, 0, 0, 0, new double[15]);
        manager.setGpsTime("120000.00");
        manager.setTxImageSurveyListener(shown::add);
        manager.setClientConnectParams("192.168.10.1", 8082, "192.168.10.1", 8083);
        manager.startClient();
        manager.setImageSurveyImagePath(task.getPath());
        manager.startCollect();
        waitFor(() -> images(task).length >= 12 && !shown.isEmpty());
        manager.stopCollect();
        return task;
    }

    private static final String GGA = "GNGGA,120000.00,3130.0000,N,12115.0000,E,4,18,0.7,12.500,M,8.000,M,1.5,0012";

    /** The receiver puts out its fix (GGA, the screens' clock tick) and its inertial unit's levelled state. */
    private static void fixAndLevel(GnssReceiverStandIn receiver) throws Exception {
        receiver.emit(ReceiverFixes.nmea(GGA));
        receiver.emitInsNavi("0002,0.0,0.0,0.0,0.0,90.0,0.01,0.01,0.05");
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTaskCapturedWithATxReceiverOpensFromTheTaskLibraryAndTwoPicksAreSaved() throws Exception {
        MainActivity home = HomeTaps.startHome();
        HomeTaps.openProject(home, "survey");
        try (GnssReceiverStandIn receiver = new GnssReceiverStandIn(GnssReceiverStandIn.Dialect.TX)) {
            // its vision camera: 64 x 48 frames, no rotation, offset or rectification
            receiver.put("CAMERA.VISION.PARA", "0|0|0|0|64|48|0|0|0" + "|0".repeat(15));
            HomeTaps.connectReceiver(home, DeviceCommandType.TYPE_COMMAND_TX, DeviceType2.TYPE_TX, receiver.getPort());
            for (int i = 0; i < 100 && (LocationManager.getInstance().getTiltState() != 2 || DeviceManager.getInstance().getConfigLine().isEmpty()); i++) {
                fixAndLevel(receiver);
            }

            // the image survey entry opens the capture screen; its camera client starts a second later
            CameraSurveyActivity capture = HomeTaps.openScreen(home, MenuType.MENU_TYPE_DEVICE_CAMERA_SURVEY, CameraSurveyActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((TextView) capture.findViewById(R.id.editText_Name)).setText("task1");
            capture.findViewById(R.id.button_Start).performClick();
            File task = new File(ProjectManager2.getInstance().getImageSurveyPath(), "task1");
            long end = System.currentTimeMillis() + 20000;
            while ((images(task).length < 12 || !capture.findViewById(R.id.button_Stop).isEnabled()) && System.currentTimeMillis() < end) {
                fixAndLevel(receiver); // about 50 ms of the screen's clock
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            capture.findViewById(R.id.button_Stop).performClick();
            assertTrue(images(task).length >= 12);
            capture.finish();
        }

        // the task library (home menu) lists the task; a tap opens it
        CameraSurveyTaskLibraryActivity library = HomeTaps.openScreen(home, MenuType.MENU_TYPE_PROJECT_IMAGE_LIBRARY, CameraSurveyTaskLibraryActivity.class);
        GridView grid = library.findViewById(R.id.gridView);
        assertEquals("task1", grid.getAdapter().getItem(0));
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent open = shadowOf(library).getNextStartedActivity();
        assertEquals(CameraSurveyTaskActivity.class.getName(), open.getComponent().getClassName());
        CameraSurveyTaskActivity screen = Robolectric.buildActivity(CameraSurveyTaskActivity.class, open).setup().get();

        // the reticle's picks on the first image and on the second are positioned by the engine, then saved
        TextView north = screen.findViewById(R.id.textView_North);
        waitFor(() -> ((TextView) screen.findViewById(R.id.textView_Count)).getText().toString().startsWith("1/"));
        screen.findViewById(R.id.button_Select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) screen.findViewById(R.id.imageHorizontalLayout)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.button_Select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(north.getText().toString().contains("?"));
        screen.findViewById(R.id.button_Save).performClick();
        Intent save = shadowOf(screen).getNextStartedActivity();
        CameraPointSaveActivity saveScreen = Robolectric.buildActivity(CameraPointSaveActivity.class, save).setup().get();
        saveScreen.findViewById(R.id.button_OK).performClick();

        long id = shadowOf(saveScreen).getResultIntent().getLongExtra("ObjectID", -1);
        PointRecord point = PointDataManager2.getInstance().getPointRecord(id);
        assertEquals(PointType.POINT_TYPE_CAMERA, point.getPointType());
        assertEquals(save.getStringExtra("PointName"), point.name);
        CameraPositionRecord picks = (CameraPositionRecord) point.record;
        assertEquals("task1", picks.taskName);
        assertEquals(2, picks.imagePoints.size());
        assertEquals(picks.secondaryPoints.get(0).imageName, picks.imagePoints.get(1).imageName);
        assertTrue(north.getText().toString().contains(StringUtils.formatDouble(point.getNEhCoord().getNorth())));
    }

    @Test
    public void taskLibraryListsTheTaskAndDeletesIt() throws Exception {
        File task = record("task1");
        CameraSurveyTaskLibraryActivity library = Robolectric.buildActivity(CameraSurveyTaskLibraryActivity.class).setup().get();
        GridView grid = library.findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("task1", grid.getAdapter().getItem(0));

        // a long press ticks the task, the select bar's delete removes it
        grid.getAdapter().getView(0, null, grid).performLongClick();
        library.findViewById(R.id.button_DeleteSelected).performClick();
        assertFalse(task.exists());
        assertEquals(0, grid.getAdapter().getCount());
    }

}
