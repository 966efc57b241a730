/*
 * The receiver laser's and camera's live state that the driver, the laser screens and the
 * calibration screen share: laser switched on / running / measuring, the laser spot and cursor in
 * the camera image, the camera aim offset, intersection slots; and the guides drawn on camera
 * frames.
 */
package com.melvilor.device.setting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DeviceSetting {
    public static boolean laserOn;
    public static boolean laserRunning;
    public static boolean laserEnabled;
    public static boolean laserPowerOn;
    public static boolean laserMeasuring;
    public static boolean laserMeasureEnabled;
    public static boolean laserIntersect;
    public static boolean useDeviceMode;
    public static int laserIndexA;
    public static int laserIndexB;
    public static int laserPointCount;
    public static int laserErrorCount;
    public static int laserRange;
    public static int laserSignal;
    public static int laserY;
    public static int laserZ;
    public static int cursorX;
    public static int cursorY;
    public static int cameraOffsetX;
    public static int cameraOffsetY;

    private static Paint paint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        return paint;
    }

    /** A copy of the frame with a cross at (x, y). */
    public static Bitmap drawMarker(Bitmap bitmap, int color, float x, float y) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        float size = Math.max(copy.getWidth(), copy.getHeight()) / 40f;
        canvas.drawLine(x - size, y, x + size, y, paint(color));
        canvas.drawLine(x, y - size, x, y + size, paint(color));
        return copy;
    }

    /** A copy of the frame with the AR calibration guide: a frame at the middle half of the image. */
    public static Bitmap drawArGuide(Bitmap bitmap, int color) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = copy.getWidth(), h = copy.getHeight();
        new Canvas(copy).drawRect(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f, paint(color));
        return copy;
    }

    /** A copy of the frame with the image-survey calibration guide: the image's centre lines. */
    public static Bitmap drawIsGuide(Bitmap bitmap, int color) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = copy.getWidth(), h = copy.getHeight();
        Canvas canvas = new Canvas(copy);
        canvas.drawLine(w / 2f, 0, w / 2f, h, paint(color));
        canvas.drawLine(0, h / 2f, w, h / 2f, paint(color));
        return copy;
    }
}
