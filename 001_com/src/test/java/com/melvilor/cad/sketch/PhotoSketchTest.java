/*
 * Checks that a sketch saved over a point's photo carries the point's position and time in EXIF.
 * It adds a survey point with geodetic coordinates to a fresh project and writes a green 64 by 48
 * JPEG named by the point's id into the project's photo folder. The sketch screen is opened with
 * the point set in a static field; a text label is added and the sketch is saved and closed.
 * Reading the EXIF back, the test checks the software tag, latitude and longitude, and the time
 * part of the DateTime tag. NATIVE graphics mode lets the bitmaps really encode and decode.
 */
package com.melvilor.cad.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.exifinterface.media.ExifInterface;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.survey.record.PointRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A sketch drawn on a point's photo is saved back beside it with the point's position and time in EXIF. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSketchTest {

    @Test
    public void sketchIsSavedOverThePhotoWithExif() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        assertTrue(ProjectManager2.getInstance().open("SketchTest"));
        PointRecord point = new PointRecord(PointType.POINT_TYPE_SURVEY_SMOOTH);
        point.name = "P1";
        point.getBLHCoord().setLatitude(30.5);
        point.getBLHCoord().setLongitude(114.25);
        point.getBLHCoord().setHeight(50);
        // addPoint assigns point.id, which names the photo file below.
        PointDataManager2.getInstance().addPoint(point);

        File photo = new File(ProjectManager2.getInstance().getPhotoPath(), point.id + ".jpg");
        // The photo folder of a freshly opened project may not exist yet, so it is created before
        // writing.
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // The screen takes its point from this static field rather than from intent extras, so it
        // must be set before the activity is built.
        PhotoSketchActivity.currentPoint = point;
        PhotoSketchActivity screen = Robolectric.buildActivity(PhotoSketchActivity.class).setup().get();
        DrawPhotoSketchView view = screen.findViewById(R.id.custom_photo_sketch_view);
        view.addObject(new TextLabelObject("note"));
        view.clearSelection();
        screen.saveAndExit();

        // 100 is the result code the screen sets after saving.
        assertEquals(100, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        ExifInterface exif = new ExifInterface(photo.getPath());
        assertEquals(AppUtils.getAppName(), exif.getAttribute(ExifInterface.TAG_SOFTWARE));
        // getLatLong returns null when the GPS tags are missing, so the null check fails clearly
        // before the array is indexed.
        double[] latLong = exif.getLatLong();
        assertNotNull(latLong);
        // The 1e-4 degree tolerance covers rounding in EXIF's rational degree, minute and second
        // form.
        assertEquals(30.5, latLong[0], 1e-4);
        assertEquals(114.25, latLong[1], 1e-4);
        // the point's time ("yyyy-MM-dd HH:mm:ss"; EXIF keeps the date with colons)
        assertTrue(exif.getAttribute(ExifInterface.TAG_DATETIME).endsWith(point.getTime().toString().substring(11)));
    }
}
