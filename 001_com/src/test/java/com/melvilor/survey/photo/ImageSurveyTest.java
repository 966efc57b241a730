package com.melvilor.survey.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.melvilor.base.AppUtils;
import com.melvilor.device.laser.CameraHosts;
import com.melvilor.project.ProjectManager2;
import com.prirara.lib.imagesurvey.TxImageSurveyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.camera.ReceiverCameraStandIn;

/** Image survey: frames of the receiver's camera (TX image core) recorded into a task folder. */
@RunWith(RobolectricTestRunner.class)
public class ImageSurveyTest {
    private ReceiverCameraStandIn camera;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        assertTrue(ProjectManager2.getInstance().open("survey"));
        camera = new ReceiverCameraStandIn(64, 48);
        System.setProperty(CameraHosts.PROPERTY, camera.hostsSetting());
    }

    @After
    public void tearDown() throws Exception {
        TxImageSurveyManager.getInstance().disconnect();
        System.clearProperty(CameraHosts.PROPERTY);
        camera.close();
    }

    private static String[] images(File task) {
        String[] names = new File(task, "Images").list();
        return names == null ? new String[0] : names;
    }

    @Test
    public void recordsCameraFramesIntoTaskFolder() throws Exception {
        File task = new File(ProjectManager2.getInstance().getImageSurveyPath(), "task1");
        List<Bitmap> shown = new ArrayList<>();
        // As the image-survey screen starts the receiver's camera (TX).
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

        long end = System.currentTimeMillis() + 15000;
        while ((images(task).length < 12 || shown.isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        manager.stopCollect();
        assertTrue(images(task).length >= 12);
        assertTrue(new File(task, "task1.dat").isFile());
        assertFalse(shown.isEmpty()); // the first ten decoded frames are held back

    }
}
