/*
 * Live state of the receiver's laser and camera that the drivers set from the receiver's replies
 * and the laser screens read: power and measuring flags, the last range and signal, the laser
 * spot and cursor in the camera image, and which shots an intersection uses; and the guides drawn
 * on camera frames.
 */
package com.melvilor.device.setting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DeviceSetting {
    public static boolean laserEnabled = false;
    public static boolean laserPowerOn = false;
    public static boolean laserOn = false;
    public static boolean laserRunning = false;
    public static boolean laserMeasuring = false;
    public static boolean laserMeasureEnabled = false;
    public static boolean laserIntersect = false;
    public static boolean useDeviceMode = false;
    public static int laserRange = 0;
    public static int laserSignal = 0;
    public static int laserErrorCount = 0;
    public static int laserPointCount = 0;
    public static int laserIndexA = 0;
    public static int laserIndexB = 0;
    /** Laser spot in the camera image (pixels). */
    public static int laserY = 0;
    public static int laserZ = 0;
    /** Aim cursor in the camera image (pixels). */
    public static int cursorX = 0;
    public static int cursorY = 0;
    /** Aim correction of the camera (pixels). */
    public static int cameraOffsetX = 0;
    public static int cameraOffsetY = 0;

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
