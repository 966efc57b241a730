package com.melvilor.survey.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.tps.command.TpsAlphaParser;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.device.tps.command.TpsDataSource;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointQueryType;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.record.PointRecord2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import de.greenrobot.event.EventBus;
import lib.tps.event.StakeResultEvent;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.camera.PhoneCameraStandIn;
import standin.tps.TotalStationStandIn;

/** The total-station camera screen: the phone camera's frame on screen, a shot of the instrument kept as a point. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = {PhoneCameraStandIn.Session.class, PhoneCameraStandIn.Frame.class})
public class TpsCameraSurveyTest {
    private volatile StakeResultEvent shot;

    public void onEventMainThread(StakeResultEvent event) {
        shot = event;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        TpsCommandSender.getInstance().stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void recordsAPointFromACameraFrameAndAnInstrumentShot() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        assertTrue(ProjectManager2.getInstance().open("tps"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PhoneCameraStandIn.install((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE), new Size(64, 48));
        EventBus.getDefault().register(this);
        try (TotalStationStandIn station = new TotalStationStandIn(TotalStationStandIn.Dialect.ALPHA)) {
            station.aim(30.0, 85.0, 123.456);
            new TpsAlphaParser();
            TpsDataSource.getInstance().selectProvider(CommandSupport.TYPE_MODEL_TPS_ALPHA);
            assertTrue(TpsCommandSender.getInstance().connect("127.0.0.1", station.getPort()));

            TpsCameraSurveyActivity screen = Robolectric.buildActivity(TpsCameraSurveyActivity.class).setup().get();
            TpsImageBitmapView image = screen.findViewById(R.id.imageView_Image);
            waitFor(() -> image.getImageBitmap() != null);
            assertEquals(64, image.getImageBitmap().getWidth());

            // the record button takes one shot, the save button keeps it under the typed name
            ((TextView) screen.findViewById(R.id.editText_Name)).setText("C7");
            tap(screen.findViewById(R.id.imageButton_Record));
            waitFor(() -> shot != null);
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.imageButton_Save).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            ArrayList<Long> ids = PointDataManager2.getInstance().queryIds(PointQueryType.TYPE_EQUAL_NAME, "C7");
            assertEquals(1, ids.size());
            PointRecord point = PointDataManager2.getInstance().getPointRecord(ids.get(0));
            assertEquals(123.456, ((PointRecord2) point.record).measureData.slopeDistance, 1e-4);
            assertEquals(30.0, ((PointRecord2) point.record).measureData.horizontalAngle, 1e-6);
            screen.finish();
        }
    }
}
