package com.melvilor.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import cad.export.model.GeoCenter;

import com.example.surveyor.R;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.splash.MainActivity;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.function.MenuActionDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The photo stakeout screen points its view at the target of the current stake result. */
@RunWith(RobolectricTestRunner.class)
public class PhotoStakeoutViewTest {
    /** A canvas that keeps the lines and texts drawn on it. */
    private static class Recorder extends Canvas {
        final List<float[]> lines = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        Recorder(int width, int height) {
            super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines.add(new float[]{startX, startY, stopX, stopY, paint.getColor()});
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text + "@" + Math.round(x) + "," + Math.round(y));
        }
    }

    @Test
    public void compassDialPointsAtTheStakeTarget() {
        // a receiver without a camera: the photo stakeout shows the compass dial
        DeviceManager.select(DeviceCommandType.TYPE_COMMAND_GEO, DeviceType2.TYPE_NULL);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPointSurveyActivity.class)
                .putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_POINT.getCode());
        MainPointSurveyActivity survey = Robolectric.buildActivity(MainPointSurveyActivity.class, intent).setup().get();
        GeoCenter target = new GeoCenter();
        target.name = "P1";
        target.north = 101.0;
        target.east = 200.0;
        PointDataManager.getInstance().setStakePoint(target);
        // standing 1 m south of it
        PointDataManager.getInstance().stake(100.0, 200.0, 0.0);

        MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_OPEN_CAMERA.getCode());
        Intent opened = Shadows.shadowOf(survey).getNextStartedActivity();
        assertEquals(PhotoStakeoutActivity.class.getName(), opened.getComponent().getClassName());
        PhotoStakeoutActivity screen = Robolectric.buildActivity(PhotoStakeoutActivity.class, opened).setup().get();
        DrawPanelPhotoView view = screen.findViewById(R.id.drawPanelPhotoView);
        Recorder canvas = new Recorder(1080, 2160);
        view.draw(canvas);

        // dial of radius 180 centred at (540, 1908); with the phone level a 1 m target lies
        // 1080 / (1.2 / cos 30°) + (1908 - 1080) = 1607.4 px straight up (north, no compass turn)
        float[] line = canvas.lines.get(0);
        assertEquals(540f, line[0], 0.01f);
        assertEquals(1908f, line[1], 0.01f);
        assertEquals(540f, line[2], 0.01f);
        assertEquals(1908f - 1607.43f, line[3], 0.01f);
        assertEquals(0xffff0000, (int) line[4]);
        // the target's name below the centre, the distance left above the dial
        assertTrue(canvas.texts.contains("P1@540,2052"));
        assertTrue(canvas.texts.contains("1.000m@540,1638"));
    }
}
